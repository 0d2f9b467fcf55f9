package com.ixneren.reader.index.entity;

import java.io.Serializable;

/**
 * A task the user has taken (valid tasks answer): its id and type (1 reading time, 3 live time).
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
