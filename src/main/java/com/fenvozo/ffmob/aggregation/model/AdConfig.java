/*
 * Plain mutable holder for an app id, position id and token; the empty constructor leaves all
 * three null until the setters fill them.
 */
package com.fenvozo.ffmob.aggregation.model;

public class AdConfig {
    private String appId;
    private String posId;
    private String token;

    public AdConfig() {

    }

    /**
     * Stores the values as given, without null or format checks.
     */
    public AdConfig(String appId, String posId, String token) {
        this.appId = appId;
        this.posId = posId;
        this.token = token;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
