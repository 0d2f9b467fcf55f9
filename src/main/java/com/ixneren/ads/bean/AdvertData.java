package com.ixneren.ads.bean;

import com.ixneren.dbservice.entity.IBook;

import java.io.Serializable;

/**
 * One ad slot answer from the app's server (AdvertManager parses it): which network or own ad
 * fills the slot, and its texts, images, links and limits. The shelf shows one among its books:
 * as a shelf item it has the ad's name and image, and no book behind it.
 */
public class AdvertData implements IBook, Serializable {

    private String advId;
    private String sdkId;
    private int adId;
    private int id;
    private String adName;
    private String adText;
    private int adUrlType;
    private int adType;
    private String iconUrl;
    private String imageUrl;
    private int maxClick;
    private String quoteUrl;
    private int showChapterCount;
    private int showTime;
    private int cyynum;
    private int videoAdRate;
    private int videoAdSet;
    private int shieldAdTime;
    private int netState;
    private int adStatus;
    private int carouselTime;
    private int bookLocation;
    private long requestTime;
    private boolean visiable;
    private boolean error;
    /** The SDK's own ad object behind an SDK advert (type 4); not serialized. */
    private transient Object extra;
    private boolean limitClick;
    private boolean limitShow;
    /** The ADX ad in the reader's insert page came in style 17 (source and picture only). */
    private boolean adxStyle17;

    public String getAdvId() {
        return advId;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public String getSdkId() {
        return sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    @Override
    public String getBookId() {
        return null;
    }

    @Override
    public String getBookName() {
        return adName;
    }

    @Override
    public String getAuthorName() {
        return null;
    }

    @Override
    public String getBookImg() {
        return imageUrl;
    }

    @Override
    public Long getLastReadTime() {
        return 0L;
    }

    @Override
    public String getPinYinHeadChar() {
        return null;
    }

    @Override
    public int getSort() {
        return 0;
    }

    @Override
    public String getReadChapter() {
        return null;
    }

    @Override
    public int getUpdateCount() {
        return 0;
    }

    @Override
    public int getBookType() {
        return 0;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public int getAdUrlType() {
        return adUrlType;
    }

    public void setAdUrlType(int adUrlType) {
        this.adUrlType = adUrlType;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getMaxClick() {
        return maxClick;
    }

    public void setMaxClick(int maxClick) {
        this.maxClick = maxClick;
    }

    public String getQuoteUrl() {
        return quoteUrl;
    }

    public void setQuoteUrl(String quoteUrl) {
        this.quoteUrl = quoteUrl;
    }

    public int getShowChapterCount() {
        return showChapterCount;
    }

    public void setShowChapterCount(int showChapterCount) {
        this.showChapterCount = showChapterCount;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public int getCyynum() {
        return cyynum;
    }

    public void setCyynum(int cyynum) {
        this.cyynum = cyynum;
    }

    public int getVideoAdRate() {
        return videoAdRate;
    }

    public void setVideoAdRate(int videoAdRate) {
        this.videoAdRate = videoAdRate;
    }

    public int getVideoAdSet() {
        return videoAdSet;
    }

    public void setVideoAdSet(int videoAdSet) {
        this.videoAdSet = videoAdSet;
    }

    public int getShieldAdTime() {
        return shieldAdTime;
    }

    public void setShieldAdTime(int shieldAdTime) {
        this.shieldAdTime = shieldAdTime;
    }

    /** A reward video's entrance (watch it, no reader ads for shieldAdTime minutes) needs that time. */
    public boolean isEntranceShow() {
        return shieldAdTime > 0;
    }

    public int getNetState() {
        return netState;
    }

    public void setNetState(int netState) {
        this.netState = netState;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public int getCarouselTime() {
        return carouselTime;
    }

    public void setCarouselTime(int carouselTime) {
        this.carouselTime = carouselTime;
    }

    public int getBookLocation() {
        return bookLocation;
    }

    public void setBookLocation(int bookLocation) {
        this.bookLocation = bookLocation;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public boolean isVisiable() {
        return visiable;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setLimitClick(boolean limitClick) {
        this.limitClick = limitClick;
    }

    public void setLimitShow(boolean limitShow) {
        this.limitShow = limitShow;
    }

    public void setADXStyle17(boolean adxStyle17) {
        this.adxStyle17 = adxStyle17;
    }
}
