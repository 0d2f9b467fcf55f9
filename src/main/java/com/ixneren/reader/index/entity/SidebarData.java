package com.ixneren.reader.index.entity;

import java.io.Serializable;

/**
 * One row of the side menu (my centre): its title (empty for a separator), tips, icon key
 * ("R.drawable.x") and link; isNotice 1 asks for a tip mark on the shelf.
 */
public class SidebarData implements Serializable {
    private String name = "";
    private String tips;
    private String icon;
    private String url;
    private int isNotice;

    public String getName() {
        return name;
    }

    public String getTips() {
        return tips;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNotice() {
        return isNotice == 1;
    }
}
