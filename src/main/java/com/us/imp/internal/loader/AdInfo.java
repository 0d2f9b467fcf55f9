package com.us.imp.internal.loader;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One ad of the ad server's list, as AdListRequest reads it.
 */
public class AdInfo implements Serializable {

    private String id;
    private String posId;
    private String title;
    private String pkgName;
    private int appShowType;
    private int landingType;
    private int source;
    private String adsetId;
    private String vastTag;
    private String materialUrl;
    private String extension;
    /**
     * When this ad stops being shown, in milliseconds.
     */
    private long expiresAt;

    public static AdInfo fromJson(JSONObject o, String posId) {
        AdInfo ad = new AdInfo();
        ad.id = o.optString("id");
        ad.posId = o.optString("posId", posId);
        ad.title = o.optString("title");
        ad.pkgName = o.optString("pkg");
        ad.appShowType = o.optInt("appShowType");
        ad.landingType = o.optInt("landingType");
        ad.source = o.optInt("source");
        ad.adsetId = o.optString("adsetId");
        ad.vastTag = o.optString("vastTag");
        ad.materialUrl = o.optString("materialUrl");
        ad.extension = o.optString("extension");
        ad.expiresAt = System.currentTimeMillis() + o.optLong("ttl", 3600) * 1000;
        return ad;
    }

    public String getId() {
        return id;
    }

    public String getPosId() {
        return posId;
    }

    public String getTitle() {
        return title;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getAppShowType() {
        return appShowType;
    }

    public int getLandingType() {
        return landingType;
    }

    public int getSource() {
        return source;
    }

    public String getAdsetId() {
        return adsetId;
    }

    /**
     * The VAST document, base64-encoded.
     */
    public String getVastTag() {
        return vastTag;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Keeps the cached VAST models of one tag apart per placement.
     */
    public String getKeySuffix() {
        return "_" + posId;
    }

    public boolean isAvailable() {
        return System.currentTimeMillis() < expiresAt;
    }
}
