package com.ixneren.reader.index.entity;

import java.io.Serializable;

/**
 * A reading task the user may take (valid tasks): type 1 reading time, 2 other, 3 live time.
 */
public class EarnReadTimeData implements Serializable {
    private int id;
    private int type;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
