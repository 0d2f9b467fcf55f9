/*
 * Final, member-less class that cannot be subclassed.
 */
package com.fenvozo.ffmob.aggregation.loader;

public final class LoaderUtils {
}
