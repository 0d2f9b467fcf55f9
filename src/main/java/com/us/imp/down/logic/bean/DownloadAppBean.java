package com.us.imp.down.logic.bean;

/**
 * The app of a download, as MaterialCallback.getAppBean names it.
 */
public class DownloadAppBean {
}
