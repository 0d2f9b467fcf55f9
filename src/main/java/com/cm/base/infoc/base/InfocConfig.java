package com.cm.base.infoc.base;

import android.content.ContentValues;

/**
 * What InfocManager.init was given: the table, its field names and how many reports may wait.
 */
public class InfocConfig {
    private static final InfocConfig INSTANCE = new InfocConfig();

    public String tableName;
    public ContentValues fieldValues;
    public int cacheLimit;
    public boolean initialized;

    public static InfocConfig getInstance() {
        return INSTANCE;
    }
}
