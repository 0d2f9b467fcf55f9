package com.ixneren.reader.ui.config;

import com.ixneren.reader.ui.util.ReadSettings;

/**
 * The reader's line space, kept in the reading library's base text style.
 */
public class LineSpaceConfig {

    public static int getLineSpace() {
        return ReadSettings.getLineSpace();
    }

    public void setLineSpace(int lineSpace) {
        ReadSettings.setLineSpace(lineSpace);
    }
}
