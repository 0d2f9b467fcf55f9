/*
 * Serializable holder for one advertisement task: image and icon links, text, reward amounts, view
 * and share counters, status codes and share links. It has no logic; values go in and out through
 * getter and setter pairs.
 */
package com.ixneren.readerapi.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding,
 * removing or retyping a field changes it and breaks the reading of copies serialized earlier.
 */
public class FingerAdBean implements Serializable {

	private String ad;//广告图的url
	private String icon;//ICON URL
	private String title;//标题
	private String content;//内容
	private int shareReveune;// 分享给朋友的奖励
	private int browserReward;//浏览广告的奖励
	/**
	 * browserTimes is a String while leftTimes is an int, so code that compares viewed and
	 * remaining counts has to parse this value first.
	 */
	private String browserTimes;//已浏览次数
	private int leftTimes;//剩余浏览次数
	/**
	 * taskStatus and adStatus are raw int codes with no constants defined in this class; when
	 * unset they read as 0.
	 */
	private int taskStatus;//任务状态
	private int adStatus;//广告状态
	private int adSharedTimes;//当前广告分享次数
	private String taskIntro ;//任务介绍
	private String imapurl;// 广告地址
	
	/**
	 * shareLinkUrl and shareLink are separate fields with separate accessors; setting one does not
	 * update the other.
	 */
	private String shareLinkUrl;//分享地址
	private String shareLink;//分享地址 分享URL地址
	/**
	 * expLvPercent is stored as text and is not computed from adSharedTimes, so whoever fills this
	 * object has to keep the two consistent.
	 */
	private String expLvPercent;//当前分享次数和总分享次数
	private String shareTargetType ;//分享目标类型
	/**
	 * 广告图的url
	 */
	public String getAd() {
		return ad;
	}
	public void setAd(String ad) {
		this.ad = ad;
	}
	/**
	 * ICON URL
	 */
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	/**
	 * 标题
	 */
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * 内容
	 */
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * 分享给朋友的奖励
	 */
	public int getShareReveune() {
		return shareReveune;
	}
	public void setShareReveune(int shareReveune) {
		this.shareReveune = shareReveune;
	}
	/**
	 * 浏览广告的奖励
	 */
	public int getBrowserReward() {
		return browserReward;
	}
	public void setBrowserReward(int browserReward) {
		this.browserReward = browserReward;
	}
	/**
	 * 已浏览次数
	 */
	public String getBrowserTimes() {
		return browserTimes;
	}
	public void setBrowserTimes(String browserTimes) {
		this.browserTimes = browserTimes;
	}
	/**
	 * 剩余浏览次数
	 */
	public int getLeftTimes() {
		return leftTimes;
	}
	public void setLeftTimes(int leftTimes) {
		this.leftTimes = leftTimes;
	}
	/**
	 * 任务状态
	 */
	public int getTaskStatus() {
		return taskStatus;
	}
	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}
	/**
	 * 广告状态
	 */
	public int getAdStatus() {
		return adStatus;
	}
	public void setAdStatus(int adStatus) {
		this.adStatus = adStatus;
	}
	
	
	public int getAdSharedTimes() {
		return adSharedTimes;
	}
	public void setAdSharedTimes(int adSharedTimes) {
		this.adSharedTimes = adSharedTimes;
	}
	public String getTaskIntro() {
		return taskIntro;
	}
	public void setTaskIntro(String taskIntro) {
		this.taskIntro = taskIntro;
	}
	
	/**
	 *广告地址
	 */
	public String getImapurl() {
		return imapurl;
	}
	public void setImapurl(String imapurl) {
		this.imapurl = imapurl;
	}
	
	/**
	 * 分享地址
	 */
	public String getShareLinkUrl() {
		return shareLinkUrl;
	}
	public void setShareLinkUrl(String shareLinkUrl) {
		this.shareLinkUrl = shareLinkUrl;
	}
	
	
	public String getShareLink() {
		return shareLink;
	}
	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}
	
	public String getExpLvPercent() {
		return expLvPercent;
	}
	public void setExpLvPercent(String expLvPercent) {
		this.expLvPercent = expLvPercent;
	}
	/**
	 * 分享目标类型
	 */
	public String getShareTargetType() {
		return shareTargetType;
	}
	public void setShareTargetType(String shareTargetType) {
		this.shareTargetType = shareTargetType;
	}
}
