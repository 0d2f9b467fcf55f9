package com.ixneren.reader.ui.util;

import com.ixneren.reader.index.entity.LiveTab;

/**
 * Shows the live tab's look when the side-menu data brings a new one.
 */
public interface LiveTabView {
    void setLiveTab(LiveTab liveTab);
}
