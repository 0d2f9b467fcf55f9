/*
 * Holds app-wide values read at startup (version, package name, label, channel id and name, build
 * target, ad-close and single flags, display metrics) together with the signed-in account.
 * onCreate creates the cache and then calls init(), which fills the fields from package info and
 * manifest metadata. Most string getters, and the version code getter, call init() again while
 * their field is still empty. The account lives in mUser and is backed by the cache: setUser only
 * broadcasts message 1538 over IPC, while saveUser writes memory and cache and resets earnings and
 * push registration when the user id changes.
 */
package com.ixneren.reader.ui.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ixneren.dbservice.common.Constants;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.push.jpush.JPushManager;
import com.ixneren.reader.util.EarnMoneyUtil;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.utils.CacheHelper;
import com.common.libraries.log.Logger;
import com.iwanvi.du_dna.DNAHelper;
import com.morgoo.droidplugin.PluginHelper;

/**
 * 基础Application
 * 放一些软件的通用信息
 */
public class BaseApplication extends MultiDexApplication {
    private String mAppName;

    private String mVersionName;

    /**
     * -1 marks the version code as not yet read, so getVersionCode knows to call init().
     */
    private int mVersionCode = -1;

    /**
     * Manifest TARGET value, compared case-insensitively with alpha, beta, qa and release; it
     * chooses the channel-name suffix and the log setup.
     */
    private String mTarget;

    private String mApplicationName;

    private CacheHelper mACache;

    private String mCnId;

    private String mCnName;

    private int mScreenWidth;

    private int mScreenHeight;

    /**
     * In-memory copy of the account stored in the cache under USER_INFO_KEY; it is filled lazily
     * by getCurrentUser.
     */
    private AccountData mUser;

    private boolean isShowAdCloseBtn;

    private boolean isSingle;

    /**
     * Filled only by init() and read by getRealScreenSize, so the screen-size getters need init()
     * to have run first.
     */
    private DisplayMetrics dm;

    @Override
    public void onCreate() {
        PluginHelper.getInstance().applicationOnCreate(getBaseContext());
        super.onCreate();
        // The cache has to exist before getCurrentUser() or saveUser() is called. init() then reads the
        // package info and manifest metadata that the getters return.
        mACache = CacheHelper.getInstance(this);
        init();

        // This runs after init() because it copies from dm, which init() creates.
        getRealScreenSize();

    }

    @Override
    protected void attachBaseContext(Context base) {
        PluginHelper.getInstance().applicationAttachBaseContext(base);
        super.attachBaseContext(base);

    }

    /**
     * Reads package info and manifest metadata into the fields, configures logging, measures the
     * display and may start DNA. The getters call it again when a value is empty, which repeats
     * every one of these steps.
     */
    private void init() {
        PackageManager packageManager = getPackageManager();
        boolean hasDNA = false;
        try {
            PackageInfo info = packageManager.getPackageInfo(getPackageName(),
                    0);

            this.mVersionName = info.versionName;
            this.mVersionCode = info.versionCode;

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            mAppName = this.getResources().getString(applicationInfo.labelRes);
            mApplicationName = getPackageName();
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // String.valueOf turns a missing key into the text "null", which is not empty, so
                // getCnid and getCnName will not rerun init() for it.
                mCnId = String
                        .valueOf(applicationInfo.metaData.get("APP_CNID"));
                mCnName = String.valueOf(applicationInfo.metaData
                        .getString("UMENG_CHANNEL"));
                // 获取 当前 的 target
                this.mTarget = applicationInfo.metaData.getString("TARGET");
                // The suffix is chosen from mTarget set just above; for example, channel "abc"
                // with TARGET "alpha" becomes "abc_test", and with "beta" becomes "abc_beta".
                if (isDebug()) {
                    mCnName += "_test";
                } else if (isBeta()) {
                    mCnName += "_beta";
                }

                isShowAdCloseBtn = applicationInfo.metaData
                        .getBoolean("IS_SHOW_CLOSE");

                // init_log reads mTarget, so it has to run after TARGET has been read.
                init_log();
                // 读取是否使用 DNA 信息
                if (applicationInfo.metaData != null)
                    hasDNA = applicationInfo.metaData.getBoolean("USE_DU_DNA");

                isSingle = applicationInfo.metaData.getBoolean("IS_SINGLE");
            }

        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is turned into an unchecked exception, which ends startup.
            throw new RuntimeException(
                    "Could not read the name in the manifest file.", e);
        }



        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        dm = new DisplayMetrics();

        // getRealMetrics is looked up by reflection; if the lookup or call throws, the resource
        // metrics are used instead.
        try {
            Display.class.getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, dm);
        } catch (Exception e) {
            dm = getResources().getDisplayMetrics();
        }

        // DNA starts with the channel id only when the USE_DU_DNA metadata flag is true.
        if (hasDNA) {
            DNAHelper.init(this, mCnId);
        }

    }

    /**
     * With no TARGET in the metadata, mTarget is null and all four target checks return false.
     */
    public boolean isRelease() {
        return "release".equalsIgnoreCase(mTarget);
    }

    public boolean isBeta() {
        return "beta".equalsIgnoreCase(mTarget);
    }

    public boolean isQa() {
        return "qa".equalsIgnoreCase(mTarget);
    }

    /**
     * The debug build is the one whose target is "alpha".
     */
    public boolean isDebug() {
        return "alpha".equalsIgnoreCase(mTarget);
    }

    public String getCnid() {
        if (TextUtils.isEmpty(mCnId)) {
            init();
        }
        return mCnId;
    }

    public String getVersionName() {
        if (TextUtils.isEmpty(mVersionName)) {
            init();
        }
        return mVersionName;
    }

    public String getApplicationName() {
        if (TextUtils.isEmpty(mApplicationName)) {
            init();
        }
        return mApplicationName;
    }

    public String getCnName() {
        if (TextUtils.isEmpty(mCnName)) {
            init();
        }
        return mCnName;
    }

    public int getVersionCode() {
        if (mVersionCode == -1) {
            init();
        }
        return mVersionCode;
    }

    public boolean isSingle() {
        return isSingle;
    }

    /**
     * Recopies the width from dm on each call, so the value matches dm as of the last init() run.
     */
    public int getScreenWidth() {
        getRealScreenSize();
        return mScreenWidth;
    }

    private void getRealScreenSize() {
            this.mScreenWidth = dm.widthPixels;
            this.mScreenHeight = dm.heightPixels;
    }

    public int getScreenHeight() {
        getRealScreenSize();
        return mScreenHeight;
    }

    /**
     * Sends the account as message 1538 over IPC instead of storing it here; the handler that
     * receives it decides whether to call saveUser.
     */
    public void setUser(AccountData user) {
        Message message = Message.obtain();
        message.what = 1538;
        message.obj = user;
        MessageCenter.broadcastIpc(message);
    }

    /**
     * The old id is read before mUser is overwritten; getMyUserId may load it from the cache
     * first. With cached id 5 and a new id 7, or with no user (-1) and id 7, earnings and the push
     * registration id are reset. A null user stores null and resets nothing.
     */
    protected void saveUser(AccountData user) {
        boolean isSameId = true;
        if(user != null && user.getId() != getMyUserId() ){
            isSameId = false;
        }
        mUser = user;
        mACache.put(GlobalConstants.USER_INFO_KEY, user);

        if(isSameId == false){
            EarnMoneyUtil.Companion.getInstance().reset();
            JPushManager.resetRegistrationId();
        }
    }

    /**
     * Memory first, then the cache; a non-null cached account is kept in mUser. Before onCreate
     * has set mACache, this returns null.
     */
    public AccountData getCurrentUser() {
        if (this.mUser != null) {
            return mUser;
        } else if(mACache != null){
            AccountData user = (AccountData) mACache
                    .get(GlobalConstants.USER_INFO_KEY);
            if (user != null) {
                this.mUser = user;
            }
            return user;
        }
        return this.mUser;
    }

    /**
     * Returns -1 when there is no account in memory or cache; getCurrentUser fills mUser before
     * its id is read.
     */
    public int getMyUserId() {
        if (this.mUser != null) {
            return mUser.getId();
        } else {
            if (getCurrentUser() != null) {
                return mUser.getId();
            } else {
                return -1;
            }
        }
    }

    /**
     * @return the appName
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * @param appName
     *            the appName to set
     */
    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public String getUserName() {
        if (this.mUser != null) {
            return mUser.getName();
        } else {
            if (getCurrentUser() != null) {
                return mUser.getName();
            } else {
                return "";
            }
        }
    }

    /**
     * Uses the name when the nickname is empty, and returns "" when there is no account.
     */
    public String getUserNickName() {
        if (mUser == null) {
            getCurrentUser();
        }
        String nickName = "";
        if (mUser != null) {
            nickName = mUser.getNickName();
            if (TextUtils.isEmpty(nickName))
                nickName = mUser.getName();
        }
        return nickName;
    }

    public boolean getIsShowCloseBtn(){
        return isShowAdCloseBtn;
    }

    /**
     * For the alpha, beta and qa targets, logging is set to disabled with level 2; for any other
     * target, including none, it is enabled with level 6. Logs go under the package's .debug
     * folder in the base directory.
     */
    private void init_log() {
        if(isDebug() || isBeta() || isQa()) {
            Logger.enabled =false;
            Logger.setLevel(2);
        }else {
            Logger.enabled =true;
            Logger.setLevel(6);
        }
        Logger.setLogDir(Constants.BASE_DIR +"/" + this.getPackageName() + "/.debug");
    }
}
