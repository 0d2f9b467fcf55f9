package com.cm.base.infoc.model;

import android.content.ContentValues;

/**
 * One report: its table, its values and its type (4 posted at once, 1 posted with the next batch).
 */
public class InfocRecord {
    public int type;
    public ContentValues values;
    public String tableName;
}
