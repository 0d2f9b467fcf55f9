package com.ixneren.dbservice.aidl;

/**
 * One queued crash report (row of CRASH_LOG), waiting to be uploaded.
 */
public class CrashLog {
    private Long id;
    private String msg;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
