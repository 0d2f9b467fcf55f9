package com.ixneren.reader.ui.view.readmenu;

import android.content.ContentValues;

/**
 * What the reader's menus ask of the reading screen: apply a changed setting to the page, toggle
 * the bookmark of the page, share the book.
 */
public interface ReadMenuCallback {

    void onWallpaperChanged();

    void onTextStyleChanged();

    void onPageAnimationChanged();

    void onVolumeKeyFlipChanged(boolean enabled);

    void toggleBookmark();

    void share(ContentValues values);
}
