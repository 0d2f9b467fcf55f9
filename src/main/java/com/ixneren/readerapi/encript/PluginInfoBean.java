package com.ixneren.readerapi.encript;

/** A plug-in's download address and the MD5 of its file. */
public class PluginInfoBean {
	private String url;
	private String md5;

	public String getUrl() {
		return url;
	}

	public String getMd5() {
		return md5;
	}
}
