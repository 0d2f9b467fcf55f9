package com.ixneren.reader.index.entity;

import com.ixneren.dbservice.entity.AccountData;

import java.io.Serializable;
import java.util.List;

/**
 * The side menu's data from the server (kept in the cache under "slider_json_data", with a copy
 * in the app's assets).
 */
public class SliderBean implements Serializable {
    private int code;
    private AccountData user;
    private List<String> hotWords;
    private BookShelfVipInfo.DataBean popup;

    public int getCode() {
        return code;
    }

    public AccountData getUser() {
        return user;
    }

    public List<String> getHotWords() {
        return hotWords;
    }

    public BookShelfVipInfo.DataBean getPopup() {
        return popup;
    }
}
