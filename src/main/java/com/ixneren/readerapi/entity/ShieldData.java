package com.ixneren.readerapi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The ad positions the server shields for the user, as AdvertManager fills and reads it.
 */
public class ShieldData implements Serializable {

    private int code;
    private boolean isNew;
    private boolean isVip;
    private DataBean data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String channelId;
        private List<String> advId;

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public List<String> getAdvId() {
            return advId;
        }

        public void setAdvId(List<String> advId) {
            this.advId = advId;
        }
    }
}
