package com.ixneren.ads.bean;

import java.util.Map;

/**
 * The server's ad configuration: per network key (such as "TT_SDK") its ADBean.
 */
public class AdConfigBean {

    private int code;

    private Map<String, ADBean> data;

    public int getCode() {
        return code;
    }

    public Map<String, ADBean> getData() {
        return data;
    }
}
