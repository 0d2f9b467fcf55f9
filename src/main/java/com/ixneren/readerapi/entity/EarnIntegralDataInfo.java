/*
 * Serializable data holder for one earn-integral entry that extends EarnBaseInfo with ids, links,
 * point amounts, type codes and app details. Values go in and out through getter and setter pairs,
 * and toString writes out every field declared here for logging.
 */
package com.ixneren.readerapi.entity;

import java.io.Serializable;

public class EarnIntegralDataInfo extends EarnBaseInfo implements Serializable{
	/**
	 * Fixed version id, so serialized copies stay readable across builds; changing it makes
	 * objects serialized earlier fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String advId;
	private String downUrl;
	private String earnName;
	/**
	 * The int fields, such as earnType, id, integral and azIntegral, read as 0 until they are set,
	 * so a 0 cannot be told apart from a value that was never supplied.
	 */
	private int earnType;
	private int id;
	private String logoUrl;
	private String videoBanne;
	private String videoUrl;
	private int integral;
	private int azIntegral;
	private int earnContentType;
	private int earnTimeLong;
	private String appSize;
	private String bak;
	private String packageName;
	private String appName;
	public String getAdvId() {
		return advId;
	}
	public void setAdvId(String advId) {
		this.advId = advId;
	}
	public String getDownUrl() {
		return downUrl;
	}
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
	public String getEarnName() {
		return earnName;
	}
	public void setEarnName(String earnName) {
		this.earnName = earnName;
	}
	public int getEarnType() {
		return earnType;
	}
	public void setEarnType(int earnType) {
		this.earnType = earnType;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public String getVideoBanne() {
		return videoBanne;
	}
	public void setVideoBanne(String videoBanne) {
		this.videoBanne = videoBanne;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public int getIntegral() {
		return integral;
	}
	public void setIntegral(int integral) {
		this.integral = integral;
	}
	public int getAzIntegral() {
		return azIntegral;
	}
	public void setAzIntegral(int azIntegral) {
		this.azIntegral = azIntegral;
	}
	public int getEarnContentType() {
		return earnContentType;
	}
	public void setEarnContentType(int earnContentType) {
		this.earnContentType = earnContentType;
	}
	public int getEarnTimeLong() {
		return earnTimeLong;
	}
	public void setEarnTimeLong(int earnTimeLong) {
		this.earnTimeLong = earnTimeLong;
	}
	public String getAppSize() {
		return appSize;
	}
	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}
   
	
	public String getBak() {
		return bak;
	}
	public void setBak(String bak) {
		this.bak = bak;
	}
	
	
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	/**
	 * Strings are shown in single quotes and ints bare, and a null String prints as 'null'; for
	 * example, an unset advId gives advId='null'. Fields inherited from EarnBaseInfo are not
	 * included.
	 */
	@Override
	public String toString() {
		return "EarnIntegralDataInfo{" +
				"advId='" + advId + '\'' +
				", downUrl='" + downUrl + '\'' +
				", earnName='" + earnName + '\'' +
				", earnType=" + earnType +
				", id=" + id +
				", logoUrl='" + logoUrl + '\'' +
				", videoBanne='" + videoBanne + '\'' +
				", videoUrl='" + videoUrl + '\'' +
				", integral=" + integral +
				", azIntegral=" + azIntegral +
				", earnContentType=" + earnContentType +
				", earnTimeLong=" + earnTimeLong +
				", appSize='" + appSize + '\'' +
				", bak='" + bak + '\'' +
				", packageName='" + packageName + '\'' +
				", appName='" + appName + '\'' +
				'}';
	}
}
