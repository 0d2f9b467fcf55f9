/*
 * Gathers shared constants: numeric codes, short string tags, single-bit flag and mode values,
 * timing and priority numbers, two URL strings, and the Event enum of trackable steps. Every
 * member is static, so callers read them through the class name and no instance state is involved.
 * All fields are final except BASE_URL, which any code may reassign while the program runs.
 * REPORTABLE_CODES ties the code groups together by collecting eleven of the declared codes into
 * one array.
 */
package com.us.api;

public final class Const {

    /**
     * Each code constant is named after its own value, so the name never says what the code means.
     * The declarations follow no numeric order, and no code value is declared twice in the class.
     */
    public static final int CODE_60005 = 60005;
    public static final int CODE_1070 = 1070;
    public static final int CODE_60020 = 60020;
    public static final int CODE_50018 = 50018;
    public static final int CODE_4009 = 4009;
    public static final int CODE_50012 = 50012;
    public static final int CODE_4011 = 4011;
    public static final int CODE_4010 = 4010;
    public static final int CODE_50013 = 50013;
    public static final int CODE_70017 = 70017;
    public static final int CODE_70018 = 70018;
    public static final int CODE_50014 = 50014;
    public static final int CODE_60021 = 60021;
    public static final String PLATFORM_CM = "cm";
    public static final String AD_TYPE_VAST = "vav";
    public static final String AD_TYPE_BRAND = "brand";
    /**
     * The FLAG values are each a single power of two (8, 64, 256, 512), so each sits on its own
     * bit. They can be combined with bitwise OR, e.g. FLAG_8 | FLAG_64 = 72, and each can then be
     * tested apart with AND.
     */
    public static final int FLAG_8 = 8;
    public static final int FLAG_64 = 64;
    public static final int FLAG_256 = 256;
    public static final int FLAG_512 = 512;
    /**
     * TYPE_ constants are plain numbers named by value and declared out of numeric order; nothing
     * in this class links them to the FLAG or BIT groups.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_5 = 5;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    /**
     * BIT_1 through BIT_8 are the four lowest bits, and masking with one of them tests a single
     * bit, e.g. 6 & BIT_4 = 4 means that bit is set, while 6 & BIT_1 = 0 means it is not.
     */
    public static final int BIT_1 = 1;
    public static final String SDK_TAG = "ADSDK";
    public static final int BIT_2 = 2;
    public static final int BIT_4 = 4;
    /**
     * BIT_8 is the top bit of the group, so ORing all four gives 1 | 2 | 4 | 8 = 15. Masking with
     * that sum keeps only the low four bits, e.g. 0x3A & 15 = 10.
     */
    public static final int BIT_8 = 8;
    // all four bits combined
    public static final int BIT_ALL = 15;
    /**
     * MODE_SECONDARY is 1 << 1 = 2, the bit just above MODE_PRIMARY, so both modes fit in one int
     * as 1 | 2 = 3 and each can still be tested apart with AND.
     */
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 1 << 1;
    /**
     * Priorities grow with the number, so PRIORITY_HIGH (2) compares greater than PRIORITY_LOW
     * (1).
     */
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_HIGH = 2;
    public static final int DURATION_2000 = 2000;
    public static final int DURATION_3000 = 3000;
    /**
     * SDK_VERSION is a dotted string, so comparing it with String.compareTo orders by characters,
     * not by the numbers between the dots.
     */
    public static final String SDK_VERSION = "4.3.5.3";
    public static final int VERSION_CODE_2 = 2;
    public static final String LOCAL_URL = "http://127.0.0.1/";
    /**
     * The VAST tracking event of a click on the ad.
     */
    public static final String PROGRESS_CLICK = "clickTracking";

    /**
     * Event constants take their ordinal from declaration order, so inserting one in the middle
     * renumbers every later constant. name() and valueOf() use the identifiers exactly as spelled,
     * case included.
     */
    public enum Event {
        DEFAULT,
        NO_LOAD,                              //没有调用load接口
        LOAD,                                 //调用load方法
        LOADED,                               //上报调用load成功
        LOADFAIL,                             //上报调用load失败
        DATA_ERROR,
        GET_VIEW,                             //get view
        SHOW,                                 //调用show
        SHOW_FAIL,                            //调用show失败
        SHOW_SUCCESS,                         //调用show成功
        PARSE_START,                          //解析数据开始
        PARSE_SUCCESS,                          //解析数据成功
        PARSE_FAIL,                          //解析数据失败
        LOAD_KB,                             // 下载Kb
        REPORT_SHOW,                          //广告已展示
        REPORT_CLICK,                         //广告被点击
        DATA_LOADED,
        STATIC_IMAGE_LOADED,                  //静态图片加载成功
        GIF_IMAGE_LOADED,                     //GIF图片下载成功
        DATA_STATIC_IMAGE_LOADED,
        DATA_GIF_IMAGE_LOADED,
        IMPRESSION,
        END_IMPRESSION,
        CLICKVIEW,
        CLICKSKIP,
        TIPS_IMPRESSION,                            //提示展示
        TIPS_CLICK,
        MEDIA_PLAYBACK_ERROR,                    //播放出错

        //品牌广告
        BS_LOAD,                             //请求brand广告
        BS_LOAD_SUCCESS,					 //请求brand广告成功
        BS_LOAD_FAIL,						 //请求brand广告失败
        BS_PRELOAD,                          //预加载brand广告
        BS_PRELOAD_SUCCESS,                    //预加载brand广告成功
        BS_PRELOAD_FAIL,                    //预加载brand广告失败
        BS_IMAGE_DOWNLOAD_SUCCESS,            //brand图片加载成功
        BS_IMAGE_DOWNLOAD_FAIL,                //brand图片加载失败
        BS_VIDEO_DOWNLOAD_SUCCESS,            //brand视频加载成功
        BS_VIDEO_DOWNLOAD_FAIL,                //brand视频加载失败
        BS_IMPRESSION,
        BS_LEARN_MORE,                          //brand广告点击了learn more
        BS_REPLAY,                              //brand广告点击了replay
        BS_SKIP,
        BS_FINISHED,                             //brand广告正常播放结束完成
        BS_PLAYBACK_ERROR,                       //brand广告播放错误次数
        BS_LIMITE_FREQUENCY,                    //brand广告触发最大次数限制
        // vast
        VAST_PARSE_SUCCESS,                     //vast 解析成功
        VAST_PARSE_START,                       //vast 开始解析
        VAST_PARSE_FAIL,                        //vast 解析失败
        BOX_DEFAULT_IAMG_IMPRESSION_FOR_DATA_TIME_OUT,
        BOX_DEFAULT_IAMG_IMPRESSION_FOR_IMAGE_TIME_OUT,
        DOWNLOAD_START,
        DOWNLOAD_SUCCESS,
        DOWNLOAD_FAIL,

        GET_Ad,
        AD_EXPIRED,
        CREATE_VIEW_SUCCESS,
        CREATE_VIEW_FAIL,
        CREATE_VIEW_DETAIL_INFO,

        CONFIG_START,
        CONFIG_SUCCESS,
        CONFIG_FAIL,
        GET_CONFIG_NULL,
        // picks
        LOAD_START,
        LOAD_PICKS_AD_START,                   //开始请求广告
        LOAD_PICKS_AD_SUCCESS,
        LOAD_PICKS_AD_FAIL,
        LOAD_TOTAL,
        CALLBACK_SUCCESS,
        CALLBACK_FAILED,
        CLICKED,


        //us
        GET_AD_SUCCESS,
        GET_AD_FAIL,

        FEED_IMAGE_LOAD,
        FEED_IMAGE_LOADED,
        FEED_IMAGE_LOADFAIL,
        FEED_BIT_SAVE,
        FEED_BIT_SAVE_SUCCESS,
        FEED_BIT_SAVE_FAIL,

        //picks 缓存
        LOAD_PICKS_NET_SUCCESS,
        LOAD_PICKS_NET_FAIL,
        LOAD_PICKS_CACHE_SUCCESS,
        LOAD_PICKS_CACHE_FAIL,

        //获取广告
        GET_FEED_AD,
        GET_FEED_AD_SUCCESS,
        GET_FEED_AD_FAIL,

        FEED_AD_REQUEST_NUM,
        FEED_AD_DUPLICATE_NUM,	  //广告重复次数
        FEED_AD_REQUEST_FAIL_NUM,
        FEED_AD_REQUEST_SUCCESS_NUM,
        FEED_AD_FAIL,
        FEED_AD_TITLE_CACHE_DELETE_NUM,
        FEED_AD_REQUEST_MAX_TIME_NUM,   //触发获取广告最大次数失败


        GET_FEED_AD_FAIL_FROM_CACHE,
        GET_FEED_AD_FAIL_FROM_JUHE_CACHE,
        GET_FEED_AD_FAIL_FROM_DUPLE_CACHE,

        GET_FEED_AD_SUCCESS_FROM_CACHE,
        GET_FEED_AD_SUCCESS_FROM_JUHE_CACHE,
        GET_FEED_AD_SUCCESS_FROM_DUPLE_CACHE,

        /**
         * The numeric suffixes of these four are only part of the identifiers. The enum holds no
         * fields, so FEED_AD_REQUEST_16 carries no value 16, and its ordinal is unrelated to the
         * suffix.
         */
        FEED_AD_REQUEST_2,
        FEED_AD_REQUEST_4,
        FEED_AD_REQUEST_8,
        FEED_AD_REQUEST_16,

        FEED_AD_PRELOAD_NUM,//预加载次数
        FEED_AD_ONCE_GETAD_LOAD_NUM,
        FEED_AD_ONCE_LOAD_NUM,
        FEED_AD_ONCE_GETAD_LOAD_FAIL_NUM,
        FEED_AD_ONCE_GETAD_LOAD_SUCCESS_NUM,
        FEED_AD_ONCE_LOAD_FAIL_NUM,
        FEED_AD_ONCE_LOAD_SUCCESS_NUM,

        DELETE_AD_FROM_CACHE,
        DELETE_AD_FROM_DUPL_AD_CACHE,
        DELETE_EXPIRED_AD,

        DOWNLOAD_REMOVE,
        APP_INSTALL_REPORT,
        WEBVIEW_REPORT,

        //banner
        BANNER_WEB_VIEW_PREPARED,
        /**
         * These constants keep mixed case with underscores, so valueOf must be given that exact
         * spelling, e.g. "UsBannerView_loadAd". Any other casing throws IllegalArgumentException.
         */
        UsBannerView_loadAd,
        UsBannerView_onLoaded,
        UsBannerView_onFailed,
        UsBannerView_onAdPrepareFail,
        UsBannerView_onAdPrepared,
        UsBannerView_onClicked,
        UsBannerViewController_loadAd,
        UsBannerViewController_onFailed,
        UsBannerViewController_onAdLoaded,
        UsBannerViewController_loadBannerFromAd,
        UsBannerViewController_parseHtmlData,
        HtmlBanner_loadBanner,
        AppLoader_doTransport,


        RewardView_onClick,
        /**
         * The ten onCreate constants and the ten onDestroy constants below name the same screens
         * in the same order, so each onDestroy ordinal is its onCreate ordinal plus 10. Adding a
         * screen to only one list breaks that pairing.
         */
        AppWallActivity_onCreate,
        RewardLoginActivity_onCreate,
        RewardObtainRecordActivity_onCreate,
        RewardExchangeActivity_onCreate,
        RewardExchangeRecordActivity_onCreate,
        RewardResetPasswordActivity_onCreate,
        RewardSignUpActivity_onCreate,
        RewardUserCenterActivity_onCreate,
        RewardVerifyEmailActivity_onCreate,
        RewardWebShellActivity_onCreate,

        AppWallActivity_onDestroy,
        RewardLoginActivity_onDestroy,
        RewardObtainRecordActivity_onDestroy,
        RewardExchangeActivity_onDestroy,
        RewardExchangeRecordActivity_onDestroy,
        RewardResetPasswordActivity_onDestroy,
        RewardSignUpActivity_onDestroy,
        RewardUserCenterActivity_onDestroy,
        RewardVerifyEmailActivity_onDestroy,
        /**
         * The semicolon closes the constant list, and the enum declares no fields, constructors or
         * methods, so each Event is just a name and an ordinal.
         */
        RewardWebShellActivity_onDestroy;
    }

    /**
     * BASE_URL is the only non-final field. Any class may reassign it, and code that reads it
     * afterwards gets the new value rather than the initial one.
     */
    public static String BASE_URL = "http://ad.cmcm.com/"; //default base url

    /**
     * A second group of codes, again named by value; unlike the first group, several of these are
     * collected below in REPORTABLE_CODES.
     */
    public static final int CODE_50000 = 50000;
    public static final int CODE_50001 = 50001;
    public static final int CODE_70003 = 70003;
    public static final int CODE_70002 = 70002;
    public static final int CODE_70008 = 70008;
    public static final int CODE_1090 = 1090;
    public static final int CODE_50006 = 50006;
    public static final int CODE_50007 = 50007;
    public static final int CODE_50004 = 50004;
    public static final int CODE_70009 = 70009;
    public static final int CODE_70005 = 70005;
    public static final int CODE_70006 = 70006;
    public static final int CODE_70007 = 70007;
    public static final int CODE_70010 = 70010;

    /**
     * The codes from 60011 to 60016 run consecutively and all six appear in REPORTABLE_CODES,
     * while CODE_60001 does not.
     */
    public static final int CODE_60011 = 60011;
    public static final int CODE_60012 = 60012;
    public static final int CODE_60013 = 60013;
    public static final int CODE_60014 = 60014;
    public static final int CODE_60015 = 60015;
    public static final int CODE_60016 = 60016;
    public static final int CODE_60001 = 60001;

    /**
     * Entries follow their listed order, not numeric order (70009 comes before 70005), so a lookup
     * with Arrays.binarySearch would need a sorted copy, while a linear scan works as is. Any code
     * outside these eleven, such as CODE_60001, is absent from the list.
     */
    public final static int[] REPORTABLE_CODES = {CODE_70009,
            CODE_70005,
            CODE_70006,
            CODE_70007,
            CODE_70010,
            CODE_60011,
            CODE_60012,
            CODE_60013,
            CODE_60014,
            CODE_60015,
            CODE_60016};
}
