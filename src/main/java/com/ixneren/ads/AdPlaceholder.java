/*
 * Declares a public class with no fields, methods or explicit constructors.
 */
package com.ixneren.ads;

public class AdPlaceholder {
}
