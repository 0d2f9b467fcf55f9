/*
 * Lists six tab identifiers; ordinal() follows their declaration order.
 */
package com.ixneren.reader.index.fragment;

public enum FragmentTabIndex {
    BOOKSHELF, BOUTIQUE, LIVE, BOOK_STACKS, MAKE_MONEY, MY_CENTER;
}
