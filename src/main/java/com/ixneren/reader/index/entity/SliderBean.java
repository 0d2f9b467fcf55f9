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
    private List<SidebarData> data;
    private List<String> hotWords;
    private String festivalActivities;
    private LiveTab live;
    private BookShelfVipInfo.DataBean popup;

    public int getCode() {
        return code;
    }

    public AccountData getUser() {
        return user;
    }

    public List<SidebarData> getData() {
        return data;
    }

    public List<String> getHotWords() {
        return hotWords;
    }

    public BookShelfVipInfo.DataBean getPopup() {
        return popup;
    }

    /** The tab bar's look (BottomMenuView.BottomMenu code). */
    public String getFestivalActivities() {
        return festivalActivities;
    }

    public LiveTab getLive() {
        return live;
    }
}
