package com.ixneren.reader.index.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The reading-time tasks taken by the user, cached under "earn_read_task_key".
 */
public class EarnReadTimeBean implements Serializable {
    private List<EarnReadTimeData> data;

    public List<EarnReadTimeData> getData() {
        return data;
    }

    public void setData(List<EarnReadTimeData> data) {
        this.data = data;
    }
}
