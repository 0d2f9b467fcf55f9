package com.ixneren.dbservice.aidl;

/**
 * An "earn integral" offer (row of EARN_INTEGRAL_ITEM), keyed by channelId.
 */
public class EarnIntegralItem {
    private String channelId;
    private String type;
    private String status;
    private String pack;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }
}
