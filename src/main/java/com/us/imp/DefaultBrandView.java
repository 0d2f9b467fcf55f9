package com.us.imp;

/**
 * Adds nothing; it inherits the empty click handler and the null-Context constructor.
 */
public class DefaultBrandView extends ClickableRelativeLayout {
}
