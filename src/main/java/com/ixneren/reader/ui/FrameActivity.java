/*
 * Hosts the app's main screen: a bottom menu drives setCurrentView, which creates one fragment per
 * tab on first use and switches between them by hiding the previous one and adding or showing the
 * next, while onTabChanged records each switch for statistics. At startup it binds the chapter
 * download service, requests sidebar/user data and version info, and registers an ActivityHandler
 * with MessageCenter so version results and other dispatched messages come back on the main
 * thread. Incoming intents are routed through onNewIntent, jumpWeb and onResume, which read tab
 * flags, web URLs, target activity names and book ids from extras. The bookshelf's multi-select
 * mode is state shared by the shelf fragment, the group overlay layout and the bottom move/delete
 * menu, kept in step through selectMode and BookSelectionUtil. A static instance reference lets
 * fetchDownloadState query the bound service from anywhere until onDestroy clears it.
 */
package com.ixneren.reader.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.AdvertisementService;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdInitializer;
import com.ixneren.ads.view.AdvtisementShelfPopupView;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.AddShelfData;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;
import com.ixneren.live.LiveFragment;
import com.ixneren.live.LivePluginManager;
import com.ixneren.live.LiveRouter;
import com.ixneren.reader.index.BookShelfManager;
import com.ixneren.reader.index.adapter.BookAdapter;
import com.ixneren.reader.index.entity.BookShelfVipInfo;
import com.ixneren.reader.index.entity.LiveTab;
import com.ixneren.reader.index.entity.SidebarData;
import com.ixneren.reader.index.entity.SliderBean;
import com.ixneren.reader.index.entity.TaskInfoBean;
import com.ixneren.reader.index.fragment.BaseMainPageFragment;
import com.ixneren.reader.index.fragment.BookRankingsFragment;
import com.ixneren.reader.index.fragment.BookShelfFragment;
import com.ixneren.reader.index.fragment.BookStoreFragment_;
import com.ixneren.reader.index.fragment.CompetitiveFragment;
import com.ixneren.reader.index.fragment.FragmentTabIndex;
import com.ixneren.reader.index.fragment.LeftMenuFragment;
import com.ixneren.reader.index.fragment.MyCenterFragment;
import com.ixneren.reader.index.fragment.SearchFragment;
import com.ixneren.reader.index.view.IndexGuideView;
import com.ixneren.reader.search.HotWordManager;
import com.ixneren.reader.ui.dialog.CommonGiftBagDialog;
import com.ixneren.reader.ui.dialog.LiveDownloadApkDialog;
import com.ixneren.reader.ui.dialog.LoadingDialog;
import com.ixneren.reader.ui.dialog.SampleConfirmDialog;
import com.ixneren.reader.ui.dialog.VersionUpdateDialog;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.BookSelectionUtil;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.StatusBarUtils;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.ShelfBooksGroupLayout;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.ui.view.widget.BottomMenuView;
import com.ixneren.reader.ui.view.widget.RoundCornerFrameLayout;
import com.ixneren.reader.util.AppInstallReporter;
import com.ixneren.reader.util.DateUtils2;
import com.ixneren.reader.util.EarnMoneyUtil;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.reader.util.PermissionHelper;
import com.ixneren.reader.util.PluginFileUtils;
import com.ixneren.reader.util.encrypt.ClientDataBackUtil;
import com.ixneren.readerapi.ReaderService;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.content.ChapterDownloadManager;
import com.ixneren.readerapi.content.DownloadState;
import com.ixneren.readerapi.encript.PluginInfoBean;
import com.ixneren.readerapi.entity.VersionInfo;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.ixneren.readerapi.network.ResponseHelper;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.VersionParser;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;
import com.ixneren.readerapi.utils.CacheHelper;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Implements the click listener for the bottom move and delete buttons, and LoadingHost for the
 * loading dialog methods below.
 */
public class FrameActivity extends AppCompatActivity implements View.OnClickListener,
        LoadingHost, Serializable {
    private static final String TAG = FrameActivity.class.getSimpleName();

    /**
     * Extra keys shared by the instance factories and onNewIntent: a book id, a source type code
     * and an int tab flag.
     */
    public static final String JUMP_EXTRA_FLAG = "exra";
    public static final String JUMP_EXTRA_TYPE = "TYPE";
    public static final String JUMP_FLAG = "flag";

    /**
     * Created once in onCreate before the version request needs it, registered with MessageCenter,
     * and unregistered, drained and nulled in onDestroy.
     */
    private ActivityHandler mHandler;
    /**
     * Set in onCreate and cleared in onDestroy; fetchDownloadState reaches the bound service only
     * through it, so it returns null whenever no instance is alive.
     */
    private static FrameActivity mInstance = null;

    /**
     * true表示处于书架选择模式
     */
    private boolean selectMode = false;

    /**
     * Each tab fragment is created by setCurrentView on its first visit and added under its
     * FragmentTabIndex name as tag, the same tag onCreate uses to find restored copies.
     */
    private BookShelfFragment mShelfFragment;
    private CompetitiveFragment mCompFragment;
    private LiveFragment mLiveFragment;
    private BookRankingsFragment mEarnFragment;
    private BookStoreFragment_ mRankFragment;
    private MyCenterFragment myCenterFragment;

    /**
     * The fragment currently shown; setCurrentView hides it before showing another, and back
     * presses, button clicks and onActivityResult use it to decide what to do.
     */
    private BaseMainPageFragment mLastFragment;
    private LeftMenuFragment mLeftFragment;

    // 主框架主体部分
    private RoundCornerFrameLayout mainLayout;

    // 全选-底部按钮图
    private LinearLayout menuLayout;

    //底部移动布局
    private RelativeLayout mShelfMove;
    // 底部移动数量提示
    private TextView mBookMoveCountView;

    // 底部删除布局
    private RelativeLayout mShelfDelete;
    // 底部删除数量提示
    private TextView mBookDeleteCountView;


    //广告弹屏
    private AdvtisementShelfPopupView mShelfDialog;
    //版本更新
    private VersionUpdateDialog mVersionDialog;
    //礼包弹屏
    private CommonGiftBagDialog mCommonGiftBagDialog;

    private View mCurrentLayout;
    /**
     * Set by madeShelfMenuIsNotice when any sidebar entry carries a notice, and forwarded to the
     * shelf fragment.
     */
    private boolean hasTips;
    /**
     * Today's date as yyyy-MM-dd, captured in getTaskList and reused in its callback as part of
     * the key that marks the day's task fetch as done.
     */
    private String dateStr;

    // 书架书集布局
    private ShelfBooksGroupLayout mGroupLayout;
    private AppPrefs preferences;

    private BottomMenuView buttomView;
    /**
     * Loaded on the first entry to or exit from select mode and reused afterwards.
     */
    private Animation mSelectMenuShowAni, mSelectMenuHideAni;

    private ImageView mOverlay;
    private Animation mOverlayInAni, mOverlayOutAni;

    /**
     * Current avatar, set by resetUserHeader (null clears it), returned by getUserHeader and
     * recycled in onDestroy.
     */
    private Bitmap mHeaderBitmap;
    private LoadingDialog mLoadingDialog;
    /**
     * Only set on the first run; onBackPressed dismisses it before handling anything else.
     */
    private IndexGuideView mGuideView;
    private RelativeLayout mBottomLayout;

    /**
     * Set by the handler whenever an update message arrives, even if the dialog is then not shown
     * because the gift bag dialog is up.
     */
    public VersionInfo versionInfo;
    /**
     * Released, with its listener removed, in onDestroy when set.
     */
    private BookShelfManager mBookShelfManager;

    private com.ygzhang.multithread.manager.MultiThreadSupportManager multiThreadSupportManager;

    private boolean isdraw = true;
    private int adPosition = 1;

    private LiveTab liveTab;

    /**
     * Plain stored index read and written through getTitleTabIndex and setTitleTabIndex; nothing
     * else in this class reads it.
     */
    private int titleTabIndex = 0;

    private Float startFloatScaleY;
    private float startFloatScale = 0.0F;
    private float startFloatTransX = 0.0F;
    private float bg = 0.0F;
    private long eggs_when = 0L;
    private int eggs_times = 0;

    private ThemeUtil mNightHelper;
    private AppInstallReporter appUtils;

    /**
     * Builds an intent that reuses an existing instance in the task (CLEAR_TOP) and carries a tab
     * flag; onNewIntent maps flag values 0 to 3 to tabs and onResume maps 0, 1 and 3.
     */
    public static Intent instance(Context context, int flag) {
        Intent intent = new Intent(context, FrameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(JUMP_FLAG, flag);
        return intent;
    }

    /**
     * Same as above plus a book id and source type; onNewIntent logs a statistics event for the
     * book only when both are non-empty.
     */
    public static Intent instance(Context context, int flag, String bookId, String type) {
        Intent intent = new Intent(context, FrameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(JUMP_FLAG, flag);
        intent.putExtra(JUMP_EXTRA_FLAG, bookId);
        intent.putExtra(JUMP_EXTRA_TYPE, type);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.host_layout);
        StatusBarUtils.applyTransparentStatusBar(this);
        //广告加载初始化
        AdInitializer.init();

        // Published first so fetchDownloadState can answer as soon as the download service
        // connects.
        mInstance = this;
        // On recreation the fragment manager restores tab fragments by tag while the fields here
        // start out null, so each restored one is hidden to keep it from being drawn over the tab
        // chosen later; the locals only shadow the fields and do not fill them.
        if (savedInstanceState != null) {
            // 状态恢复时先隐藏已存在的各Tab Fragment
            Fragment mShelfFragment = getSupportFragmentManager().findFragmentByTag(FragmentTabIndex.BOOKSHELF.name());
            if (null != mShelfFragment) {
                getSupportFragmentManager().beginTransaction().hide(mShelfFragment).commitAllowingStateLoss();
            }
            Fragment mCompFragment = getSupportFragmentManager().findFragmentByTag(FragmentTabIndex.BOUTIQUE.name());
            if (null != mCompFragment) {
                getSupportFragmentManager().beginTransaction().hide(mCompFragment).commitAllowingStateLoss();
            }
            Fragment mLiveFragment = getSupportFragmentManager().findFragmentByTag(FragmentTabIndex.LIVE.name());
            if (null != mLiveFragment) {
                getSupportFragmentManager().beginTransaction().hide(mLiveFragment).commitAllowingStateLoss();
            }
            Fragment mRankFragment = getSupportFragmentManager().findFragmentByTag(FragmentTabIndex.BOOK_STACKS.name());
            if (null != mRankFragment) {
                getSupportFragmentManager().beginTransaction().hide(mRankFragment).commitAllowingStateLoss();
            }
            Fragment mEarnFragment = getSupportFragmentManager().findFragmentByTag(FragmentTabIndex.MAKE_MONEY.name());
            if (null != mEarnFragment) {
                getSupportFragmentManager().beginTransaction().hide(mEarnFragment).commitAllowingStateLoss();
            }
            Fragment myCenterFragment = getSupportFragmentManager().findFragmentByTag(FragmentTabIndex.MY_CENTER.name());
            if (null != myCenterFragment) {
                getSupportFragmentManager().beginTransaction().hide(myCenterFragment).commitAllowingStateLoss();
            }
        }

        ClientDataBackUtil mEncrypUtil = new ClientDataBackUtil(this);
        mEncrypUtil.startWork();

        GlobalApp.getInstance().addActivity(this);
        preferences = AppPrefs.getInstance();

        // 绑定下载服务
        bindDownloadService();

        // Views must exist before the requests below, because the slider callback touches
        // mShelfDialog and the handler touches dialogs and the bottom menu.
        initView();

        // The handler must exist before requestVersionUpdata, which hands it to ResponseHelper to
        // receive the response.
        if (mHandler == null) {
            mHandler = new ActivityHandler(this);
        }

        requestSliderData();
        requestVersionUpdata();
        // Registered so locally dispatched messages, including the version results this handler
        // re-posts itself, reach handleMessage.
        MessageCenter.addHandler(mHandler);

        // The night mode helper is used by onResume, onPause and handler messages and released in
        // onDestroy, so it must be attached before any of those run.
        mNightHelper = ThemeUtil.attach(this);

        // Acts on any launch-time URL, target activity or book extras of the starting intent.
        jumpWeb();

        liveTab = (LiveTab) CacheHelper.get(this).getAsObject("live_tab_dynamic_img");
        com.common.util.ActivityHelper.setup(this, 0, null);

        // Created here although requestSliderData ran earlier; its callback only uses this object
        // once the asynchronous response arrives.
        appUtils = new AppInstallReporter();
    }

    /**
     * Shows a permission dialog only when PermissionHelper reports a permission is still needed;
     * the left button finishes this activity, the right one opens the system permission settings
     * page.
     */
    public void isCanWrite() {
        if (PermissionHelper.needRequestPermission((Context) this)) {

            // Fills the app name into the permission message template.
            String body = String.format(getResources().getString(R.string.permission_body), getResources().getString(com.ly.adpoymer.R.string.app_name));

            SampleConfirmDialog.newInstance(getResources().getString(R.string.permission_title),
                    body,
                    getResources().getString(R.string.permission_cancel),
                    getResources().getString(R.string.permission_setting),
                    getResources().getColor(R.color.gray_cc), new SampleConfirmDialog.ConfirmListener() {
                        @Override
                        public void onLeftClick() {
                            finish();
                        }

                        @Override
                        public void onRightClick() {
                            PermissionHelper.openPermissionSetting(FrameActivity.this);
                        }
                    }).showIn(FrameActivity.this);
        }
    }

    @Override
    public String getPageId() {
        // Returns null, and that null is what onPause passes to onPageFinished when finishing.
        return null;
    }

    @Override
    public void showLoading(String tips) {
        // Any dialog already showing is dismissed first, so a second call replaces the message
        // instead of stacking two dialogs.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = LoadingDialog.newInstance(tips);
        mLoadingDialog.showIn(this);
    }

    @Override
    public void showLoading() {
        showLoading(getString(R.string.txt_loading));
    }

    @Override
    public void dismissLoading() {
        // Checks the showing state so a dismiss after the dialog already closed is skipped.
        if (mLoadingDialog != null && mLoadingDialog.isDialogShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    //直播下载插件通知刷新数据
    private void requestPluginWork() {
        LivePluginManager.getInstance().refreshPluginInfo();
    }


    /**
     * 获取版本更新信息
     */
    public void requestVersionUpdata() {
        // Sends the request only when online, otherwise just shows a toast; the response arrives
        // in ActivityHandler under the what value 200, where it is matched against this same URL.
        if (NetworkUtil.isOnline()) {
            String url = UrlManager.getVersionInfoUrl();
            ResponseHelper.request(this, mHandler, url, null, null, true);
        } else {
            ToastUtils.showResourceShort(R.string.txt_network_exception);
        }
    }

    /**
     * 请求侧边栏数据
     */
    private void requestSliderData() {
        if (NetworkUtil.isOnline()) {
            RequestManager.getSliderData(new ResponseListener<SliderBean>() {
                @Override
                public void onResponse(SliderBean data, RequestDataException e) {
                    // A non-null exception shows a failure toast; a response is used only if it is
                    // non-null, its code is 0 and the activity is not finishing.
                    if (e == null) {
                        if (data != null && !isFinishing() && data.getCode() == 0) {
                            AccountData accountData = data.getUser();
                            // With a user present, the account becomes the global user, install
                            // reporting starts for its id and the day's task list is fetched.
                            if (accountData != null) {
                                GlobalApp.getInstance().setUser(accountData);
                                appUtils.startReporting(accountData.getId() + "");
                                getTaskList(accountData.getId() + "");
                            }

                            // Sidebar data, hot words and the shield list fetch are handled
                            // whether or not a user came back.
                            GlobalApp.getInstance().saveSliderBean(data);
                            HotWordManager.getInstance().setHotWords(data.getHotWords());
                            AdvertManager.fetchShieldList();
                            BookShelfVipInfo.DataBean popup = data.getPopup();
                            // The gift bag popup is shown only for non-VIP users (isVip 0) with a
                            // gift bag; the shelf ad popup and any version dialog are dismissed
                            // first so only the gift dialog is visible, and the null check means
                            // it is created at most once per activity instance.
                            if (popup != null && popup.getIsVip() == 0) {
                                if (popup.getGiftBag() != null) {
                                    if (mShelfDialog.isDialogShowing()) {
                                        mShelfDialog.dismissDialog();
                                    }
                                    if (isVersionDialogShow()) {
                                        mVersionDialog.dismiss();
                                    }
                                    if (mCommonGiftBagDialog == null) {
                                        mCommonGiftBagDialog = CommonGiftBagDialog.newInstance(popup.getGiftBag().getDays(), popup.getGiftBag().getId());
                                        mCommonGiftBagDialog.showIn(FrameActivity.this);
                                        sendDataLog("2001", "1-115", "");
                                    }
                                }
                            }
                        }
                    } else {
                        ToastUtils.showResourceShort(R.string.txt_get_userinfo_fail);
                    }
                }
            });
        } else {
            ToastUtils.showResourceShort(R.string.txt_network_exception);
        }
    }

    /**
     * Fetches tasks at most once per account per calendar day: the preference flag is keyed by
     * account id and date string, and it is set only when a non-null response comes back, so a
     * failed request is retried on a later call.
     */
    private void getTaskList(final String accountId) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateStr = sdf.format(new Date());
        if (!preferences.isReadTaskFlag(accountId, dateStr)) {
            if (NetworkUtil.isOnline()) {
                RequestManager.getTaskList(accountId, new ResponseListener<TaskInfoBean>() {
                    @Override
                    public void onResponse(TaskInfoBean data, RequestDataException e) {
                        if (data != null) {
                            // The previous task config is cleared before each task of the new list
                            // is saved under the account id.
                            EarnMoneyUtil.EarnMoneyConfig.clear();
                            preferences.setReadTaskFlag(accountId, dateStr, true);
                            for (TaskInfoBean.DataBean dataBean : data.getData()) {

                                EarnMoneyUtil.EarnMoneyConfig.saveTask(accountId, dataBean);
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Loads the signed-in user's avatar asynchronously through ImageLoader; with no user or an
     * empty logo URL the header is reset to null at once, and headerLoadListener does the same on
     * failure.
     */
    private void loadHeaderImage() {
        AccountData accountData = GlobalApp.getInstance().getCurrentUser();
        if (accountData != null && !TextUtils.isEmpty(accountData.getLogo())) {
            ImageLoader.getInstance().loadImage(accountData.getLogo(), headerLoadListener);
        } else {
            resetUserHeader(null);
        }
    }

    /**
     * 判断版本更新弹屏是否显示
     */
    public boolean isVersionDialogShow() {
        // False when the version dialog was never created.
        if (mVersionDialog != null) {
            return mVersionDialog.isDialogShowing();
        } else {
            return false;
        }
    }

    /**
     * Looks up the views, wires the shelf menu buttons and group layout, sets up the bottom menu
     * and its starting tab, and shows the first-run guide.
     */
    public void initView() {
        mainLayout = (RoundCornerFrameLayout) findViewById(R.id.host_main_drawerlayout);
        buttomView = (BottomMenuView) findViewById(R.id.buttom_view);
        menuLayout = (LinearLayout) findViewById(R.id.shelf_menu_layout);
        mShelfMove = (RelativeLayout) findViewById(R.id.shelf_menu_move_layout);
        mBookMoveCountView = (TextView) findViewById(R.id.tab_move_tv);
        mShelfDelete = (RelativeLayout) findViewById(R.id.shelf_menu_del_layout);
        mBookDeleteCountView = (TextView) findViewById(R.id.tab_delete_tv);
        mShelfDialog = (AdvtisementShelfPopupView) findViewById(R.id.layout_popup_view);
        mShelfMove.setOnClickListener(this);
        mShelfDelete.setOnClickListener(this);

        mGroupLayout = (ShelfBooksGroupLayout) findViewById(R.id.group_layout);
        mGroupLayout.setShelfGroupLayoutListener(updateListener);

        mBottomLayout = (RelativeLayout) findViewById(R.id.host_bottom_layout);

        // Created eagerly here but not added to the fragment manager; setCurrentView's isAdded
        // check covers its first add.
        if (myCenterFragment == null)
            myCenterFragment = new MyCenterFragment();

        // The starting tab is the bookshelf unless the check below switches it.
        FragmentTabIndex currentTab = FragmentTabIndex.BOOKSHELF;
        boolean isOldSingle = GlobalApp.getInstance().isSingle();
        // The switch to BOUTIQUE happens at most once a day: only outside single mode, when the
        // stored first-network time is not today and the network type matches; the time is then
        // saved, so later starts the same day open on the shelf.
        if (!isOldSingle && !DateUtils.isToday(preferences.getFirstWifiOr4gTime())) {
            String netType = NetworkUtil.getNetworkType();
            boolean isWifiOr4g = ("wifi".equalsIgnoreCase(netType) || "".equalsIgnoreCase(netType));
            if (isWifiOr4g) {
                //设置 wifi或4g下的时间
                preferences.setFirstWifiOr4gTime(System.currentTimeMillis());
                currentTab = FragmentTabIndex.BOUTIQUE;
            }
        }
        //获取底部图标的初始状态
        buttomView.setBottomItem(BottomMenuView.BottomMenu.getCurrentButtom(preferences.getNewYearLogo()).getButtomItem());
        // Every bottom item selection goes straight to setCurrentView with that item's tab.
        buttomView.setBottomItemOnClickListener(new BottomMenuView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, BottomMenuView.MenuItem item) {
                setCurrentView(item.getTabIndex());
            }
        });
        // The starting tab is handed only to the bottom menu here; this method starts no fragment
        // transaction itself.
        buttomView.setCheckIndex(currentTab);

        // The shown flag is written before the guide view is created, so the guide appears on one
        // launch only even if it is never dismissed.
        if (!preferences.isIndexGuide()) {
            preferences.setIndexGuideShown();
            mGuideView = new IndexGuideView(this);
            // Dismissing the guide calls openSlideAll.
            mGuideView.setOnDismissListener(new IndexGuideView.DismissListener() {
                @Override
                public void onDismiss() {
                    openSlideAll();
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mainLayout.addView(mGuideView, params);
        }
        forbidSlideAll();
    }

    /**
     * Linear interpolation: fraction 0.25 from 10 to 30 gives 10 + 0.25 × 20 = 15; fractions
     * outside 0..1 extrapolate past the ends.
     */
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }

    /**
     * 根据侧边栏数据判断是否需要显示提示
     */
    public void madeShelfMenuIsNotice(List<SidebarData> datas) {
        // Reset first so a null list, an empty list or one without any notice clears an earlier
        // tip; the loop stops at the first entry with a notice.
        hasTips = false;
        if (datas != null && !datas.isEmpty()) {
            for (SidebarData data : datas) {
                if (data.isNotice()) {
                    hasTips = true;
                    break;
                }
            }
        }
        if (mShelfFragment != null) {
            mShelfFragment.setHasTips(hasTips);
        }
    }

    public boolean isHasTips() {
        return hasTips;
    }

    /**
     * Returns false, so the close-left-view branches in onResume and onBackPressed are not taken.
     */
    public boolean isLeftVisiable() {
        return false;
    }

    public void closeOrOpenLeftView() {

    }

    private void forbidSliding() {

    }

    private void openSliding() {
        forbidSlideAll();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag defaults to -1 when absent, which matches no case below and keeps the current
        // tab.
        int flag = intent.getIntExtra(JUMP_FLAG, -1);
        String bookId = intent.getStringExtra(JUMP_EXTRA_FLAG);
        String type = intent.getStringExtra(JUMP_EXTRA_TYPE);
        // A statistics event is logged only when both book id and type are present; a type outside
        // the listed ones logs with empty event and page codes.
        if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(type)) {
            String pageCode = "";
            String eventCode = "";
            switch (type) {
                case "10":
                    eventCode = "2515";
                    pageCode = "2-2";
                    break;
                case "15":
                    eventCode = "2515";
                    pageCode = "2-13";
                    break;
                case "30":
                    eventCode = "2515";
                    pageCode = "2-15";
                    break;
                case "60":
                    eventCode = "2515";
                    pageCode = "2-17";
                    break;
                case "comment":
                    eventCode = "2515";
                    pageCode = "2-8";
                    break;
                default:
                    break;
            }
            StatisticsManager.getInstance().logBookAction("", eventCode, pageCode, bookId);
        }
        // Values 0 to 3 select the shelf, boutique, stacks and center tabs through the bottom
        // menu; other values leave the tab alone.
        switch (flag) {
            case 0:
                buttomView.setCheckIndex(FragmentTabIndex.BOOKSHELF);
                break;
            case 1:
                buttomView.setCheckIndex(FragmentTabIndex.BOUTIQUE);
                break;
            case 2:
                buttomView.setCheckIndex(FragmentTabIndex.BOOK_STACKS);
                break;
            case 3:
                buttomView.setCheckIndex(FragmentTabIndex.MY_CENTER);
                break;
        }
        // The new intent replaces the stored one so jumpWeb below and the onResume that follows
        // read its extras.
        setIntent(intent);
        jumpWeb();
    }

    /**
     * A URL extra takes priority and opens in StartNewWebActivity; only without it are the
     * target-activity, ShelfBook and bookId extras handled, each one independently of the others.
     */
    private void jumpWeb() {
        String jumpUrl = getIntent().getStringExtra("url");
        Logger.debug(TAG, "FlashActivity传递到frameActivity的url:" + jumpUrl);
        if (!TextUtils.isEmpty(jumpUrl)) {
            Intent intent = new Intent(this, StartNewWebActivity.class);
            intent.putExtra("url", jumpUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            String jumpActivity = getIntent().getStringExtra("other_activity");
            if (!TextUtils.isEmpty(jumpActivity)) {
                // Names containing FrameActivity pick a tab from the text after the last dot, e.g.
                // a name ending in ".SearchFragment" yields "SearchFragment" and opens MAKE_MONEY;
                // unknown names change nothing.
                if (jumpActivity.contains("FrameActivity")) {
                    String mainName = jumpActivity.substring(jumpActivity.lastIndexOf(".") + 1);
                    if (mainName.equals("BookShelfFragment")) {
                        setCurrentView(FragmentTabIndex.BOOKSHELF);
                    } else if (mainName.equals("CompetitiveFragment")) {
                        setCurrentView(FragmentTabIndex.BOUTIQUE);
                    } else if (mainName.equals("ClassifyFragment")) {
                        setCurrentView(FragmentTabIndex.BOUTIQUE);
                    } else if (mainName.equals("LiveFragment")) {
                        setCurrentView(FragmentTabIndex.LIVE);
                    } else if (mainName.equals("RankingsFragment")) {
                        setCurrentView(FragmentTabIndex.BOOK_STACKS);
                    } else if (mainName.equals("SearchFragment")) {
                        setCurrentView(FragmentTabIndex.MAKE_MONEY);
                    } else if (mainName.equals("MyCenter")) {
                        setCurrentView(FragmentTabIndex.MY_CENTER);
                    }
                } else {
                    // Live activities go through LiveRouter only once the plugin is ready;
                    // otherwise the name is loaded by reflection, and a class that cannot be found
                    // is logged and skipped.
                    if (LiveRouter.isLiveActivity(jumpActivity) && LivePluginManager.getInstance().isPluginReady()) {
                        LiveRouter.startLiveActivity(this, jumpActivity);
                    } else {
                        Class<?> activityClass = null;
                        try {
                            activityClass = Class.forName(jumpActivity);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (activityClass != null) {
                            Intent intent = new Intent(this, activityClass);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                }
            }

            // A ShelfBook extra opens that book in ReadActivity with the book-introduction source
            // type.
            ShelfBook shelfBook = (ShelfBook) getIntent().getSerializableExtra("h5_post_activity");
            if (shelfBook != null) {
                Intent startAct = ActivityNavigator.buildReadIntent("", shelfBook,
                        SOURCE_TYPE.ST_BOOKINTRODUCTION, false);
                startAct.setClass(FrameActivity.this, ReadActivity.class);
                startActivity(startAct);
            }

            // A bookId extra is logged as a deep-link event and then opened through
            // ActivityNavigator.
            String bookId = (String) getIntent().getSerializableExtra("bookId");
            if (bookId != null) {
                StatisticsManager.getInstance().logBookAction(bookId, "2201",
                        "", "Deeplink跳转");
                ActivityNavigator.openBook(this, bookId);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Night mode is re-applied on every resume.
        mNightHelper.applyNightMode();
        // Analytics failures are swallowed so they cannot interrupt resuming.
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }

        // The flag is read and then removed so it switches the tab only once; later resumes
        // without a new intent keep the tab the user picked.
        int flag = getIntent().getIntExtra(JUMP_FLAG, -1);
        if (getIntent() != null) {
            getIntent().removeExtra(JUMP_FLAG);
        }
        if (flag == 1) {
            if (isLeftVisiable())
                closeOrOpenLeftView();
            setCurrentView(FragmentTabIndex.BOUTIQUE);
        } else if (flag == 3) {
            if (isLeftVisiable()) {
                closeOrOpenLeftView();
            }
            setCurrentView(FragmentTabIndex.MY_CENTER);
        } else if (flag == 0) {
            if (isLeftVisiable()) {
                closeOrOpenLeftView();
            }
            setCurrentView(FragmentTabIndex.BOOKSHELF);
        }

        // A group overlay whose book list from the database became empty while away is closed on
        // return.
        if (isGroupShow()) {
            ShelfBookGroup group = mGroupLayout.getShelfGroup();
            if (group != null) {
                List<ShelfBook> books = group.getDataBaseBooks();
                if (books == null || books.isEmpty()) {
                    mGroupLayout.hideGroup();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mNightHelper.pause();
        try {
            MobclickAgent.onPause(this);
        } catch (Exception e) {
        }
        // Only when finishing is the database manager told that this page ended; a RemoteException
        // is only logged.
        if (isFinishing()) {
            try {
                GlobalApp.getDBManager().onPageFinished(this.getPageId());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result for request code 256 exits the whole app; codes 5 and 6 are not
        // forwarded; every other result goes to the tab fragment currently shown, if any.
        if (requestCode == 256
                && resultCode == RESULT_CANCELED) {
            GlobalApp.getInstance().exitApp();
            finish();
        } else if (requestCode != 5 && requestCode != 6) {
            if (mLastFragment != null) {
                mLastFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCommonGiftBagDialog = null;

        // The listener is removed before release so no callback reaches this activity after
        // teardown.
        if (mBookShelfManager != null) {
            mBookShelfManager.removeListener(mBookShelfListener);
            mBookShelfManager.release();
            mBookShelfManager = null;
        }
        // The avatar bitmap is recycled unless it already was.
        if (mHeaderBitmap != null && !mHeaderBitmap.isRecycled()) {
            mHeaderBitmap.recycle();
        }
        mNightHelper.release();
        mNightHelper = null;
        // 注销消息监听
        MessageCenter.removeHandler(mHandler);
        // 清除Handler消息队列
        mHandler.removeCallbacksAndMessages(null);
        // 释放handle
        mHandler = null;

        // Unbinds if a connection was made and stops the download service; with mInstance cleared
        // below, fetchDownloadState returns null from then on.
        unBindAndStopDownloadService();
        if (mInstance != null) {
            mInstance = null;
        }
        if (multiThreadSupportManager != null) {
            multiThreadSupportManager.release();
            multiThreadSupportManager = null;
        }
        // Destroying this activity also stops ReaderService and runs the global exitApp.
        stopService(new Intent(this, ReaderService.class));

        GlobalApp.getInstance().exitApp();
        System.gc();
        System.gc();
        System.gc();
    }

    /**
     * 结束书架选择
     */
    public void endSelectOperate() {
        // Clears the selection and turns select mode off in the group layout and shelf fragment
        // before hiding the menu.
        selectMode = false;
        BookSelectionUtil.clearSelection();
        if (mGroupLayout != null) {
            mGroupLayout.setSelectMode(selectMode);
        }
        if (mShelfFragment != null) {
            mShelfFragment.setEditMode(false);
        }
        if (mSelectMenuHideAni == null) {
            mSelectMenuHideAni = AnimationUtils.loadAnimation(this, R.anim.rv3_common_dialog_exit);
        }
        // The menu is set GONE before its exit animation starts, and the bottom tab bar is shown
        // at once rather than when the animation ends.
        menuLayout.clearAnimation();
        menuLayout.setVisibility(View.GONE);
        menuLayout.startAnimation(mSelectMenuHideAni);
        mBottomLayout.setVisibility(View.VISIBLE);
        openSlideAll();
    }

    // 书架长按后进入选择模式
    public void startSelectOperate() {
        // The visibility check turns repeated long presses into no-ops while the menu is already
        // up.
        if (menuLayout.getVisibility() != View.VISIBLE) {
            forbidSlideAll();
            selectMode = true;
            // Counts are refreshed right after selectMode turns true, since doSelectChanged does
            // nothing outside select mode.
            doSelectChanged();
            if (mGroupLayout != null) {
                mGroupLayout.setSelectMode(selectMode);
            }
            if (mSelectMenuShowAni == null) {
                mSelectMenuShowAni = AnimationUtils.loadAnimation(this, R.anim.rv3_common_dialog_enter);
                // The bottom tab bar is hidden only when the show animation ends, so the menu
                // slides in over it first.
                mSelectMenuShowAni.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBottomLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            // A running animation is cleared first so a quick exit and re-entry do not leave the
            // hide animation playing.
            menuLayout.clearAnimation();
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.startAnimation(mSelectMenuShowAni);

        }

    }

    // 全选
    public void doSelectAll() {
        // Only refreshes counts and button states from the current BookSelectionUtil selection; it
        // selects nothing itself.
        doSelectChanged();
    }

    // 取消全选
    public void doCancelSelectAll() {
        // Clears, then refreshes, so both labels read 0 and both buttons become unclickable.
        BookSelectionUtil.clearSelection();
        doSelectChanged();
    }

    /**
     * With 3 books selected both labels are formatted with "3" and the delete button is marked
     * selected and, like move, made clickable; with 0 both become unclickable; outside select mode
     * nothing changes.
     */
    private void doSelectChanged() {
        if (selectMode) {
            int count;
            count = BookSelectionUtil.getSelectedCount();
            mBookMoveCountView.setText(getString(R.string.txt_move_count, count + ""));
            mBookDeleteCountView.setText(getString(R.string.txt_delete_count, count + ""));
            if (count > 0) {
                mShelfDelete.setSelected(true);
                mShelfDelete.setClickable(true);
                mShelfMove.setClickable(true);
            } else {
                mShelfDelete.setSelected(false);
                mShelfDelete.setClickable(false);
                mShelfMove.setClickable(false);
            }
            if (mShelfFragment != null) {
                mShelfFragment.setEditMode(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling order: the guide view first, then on the shelf tab the group overlay,
        // select mode and finally the exit dialog; any other tab returns to the bookshelf instead
        // of leaving.
        if (mGuideView != null && mGuideView.isShowing()) {
            mGuideView.dismiss();
        } else {
            // With no tab shown yet the default back behaviour applies.
            if (mLastFragment == null) {
                super.onBackPressed();
            } else if (mLastFragment instanceof BookShelfFragment) {
                if (isGroupShow()) {
                    // Closing the group while selecting refreshes the counts so the bottom menu
                    // reflects selections made inside the group.
                    mGroupLayout.hideGroup();
                    if (isSelectMode()) {
                        updateListener.onSelectModeChanged();
                    }
                } else if (isSelectMode()) {
                    endSelectOperate();
                } else if (isLeftVisiable()) {
                    closeOrOpenLeftView();
                } else {
                    showExitDialog();
                    StatisticsManager.getInstance().logAction("2001", "1-62");
                }
            } else {
                // Both the fragment and the bottom menu are switched so they stay in agreement.
                setCurrentView(FragmentTabIndex.BOOKSHELF);
                buttomView.setCheckIndex(FragmentTabIndex.BOOKSHELF);
            }
        }
    }

    /**
     * The dialog text and the right button depend on whether the current user is bound: the left
     * button exits the app, the right one opens the task center when bound or the bind page
     * otherwise.
     */
    private void showExitDialog() {
        AccountData userInfo = GlobalApp.getInstance().getCurrentUser();
        if (userInfo != null) {
            // isBind keeps its previous value when no user is signed in.
            isBind = userInfo.isBind();
        }
        SampleConfirmDialog.newInstance(null,
                isBind ? "今日还有未领取的积分\n\n" +
                        "免费看书还能领积分！领积分还能抽大奖！" : "",
                "",
                isBind ? "" : "",
                getResources().getColor(R.color.gray_cc), new SampleConfirmDialog.ConfirmListener() {
            @Override
            public void onLeftClick() {
                GlobalApp.getInstance().exitApp();
                sendDataLog("2001", "1-63", null);
                finish();
            }

            @Override
            public void onRightClick() {
                if (isBind) {
                    startActivity(new Intent(FrameActivity.this, TaskCenterActivity.class));
                } else {
                    Intent intent = new Intent(FrameActivity.this,StartNewWebActivity.class);
                    intent.putExtra("url", UrlManager.getBindThidWxUrl());
                    startActivity(intent);
                }
                GlobalApp.getInstance().overrideActivityTransition((Context) FrameActivity.this);
                sendDataLog("2001", "1-64", null);
            }
        }).showIn(this);
    }

    /**
     * 判断lastFragment是否为书架搜索界面
     */
    public boolean isSearchFragmentVisiable() {
        return mLastFragment != null && (mLastFragment instanceof SearchFragment);
    }

    private void forbidSlideAll() {
        forbidSliding();
    }

    private void openSlideAll() {
        openSliding();
    }

    /**
     * Resets the static BookAdapter.pageSource, then sets it per tab and logs a tab view event;
     * LIVE has no case, so it leaves pageSource empty and logs nothing.
     */
    public void onTabChanged(FragmentTabIndex tabIndex) {
        BookAdapter.pageSource = "";
        switch (tabIndex) {
            case BOOKSHELF: {
                BookAdapter.pageSource = "";
                sendDataLog("2007", "1-1", "");
                break;
            }
            case BOUTIQUE: {
                BookAdapter.pageSource = "2022";
                sendDataLog("2022", "", "");
                break;
            }
            case BOOK_STACKS: {
                BookAdapter.pageSource = "";
                sendDataLog("5053", "1-1", "");
                break;
            }
            case MAKE_MONEY: {
                BookAdapter.pageSource = "5036";
                sendDataLog("5036", "", "");
                break;
            }
            case MY_CENTER: {
                BookAdapter.pageSource = "";
                sendDataLog("2007", "1-6", "");
                break;
            }
        }

    }

    /**
     * Each tab fragment is created on first request and isNeedAdd marks that it must be added;
     * e.g. the first switch to BOUTIQUE creates it, hides the current fragment and adds it under
     * tag "BOUTIQUE", and a later switch back only shows it.
     */
    public void setCurrentView(FragmentTabIndex tabIndex) {
        BaseMainPageFragment showFragment = null;
        boolean isNeedAdd = false;
        switch (tabIndex) {
            case BOOKSHELF: {
                if (mShelfFragment == null) {
                    mShelfFragment = new BookShelfFragment();
                    isNeedAdd = true;
                }
                showFragment = mShelfFragment;
                break;
            }
            case BOUTIQUE: {
                if (mCompFragment == null) {
                    mCompFragment = new CompetitiveFragment();
                    isNeedAdd = true;
                }
                // The boutique scroll offset is reset on every request for this tab, even when it
                // is already shown.
                mCompFragment.resetScrollOffset();
                showFragment = mCompFragment;
                // Every tab other than the shelf removes the shelf's advert item when requested.
                hideBookShelfAd();
                break;
            }
            case LIVE: {
                if (mLiveFragment == null) {
                    mLiveFragment = new LiveFragment();
                    isNeedAdd = true;
                }
                showFragment = mLiveFragment;
                hideBookShelfAd();
                break;
            }
            case BOOK_STACKS: {
                if (mRankFragment == null) {
                    mRankFragment = new BookStoreFragment_();
                    isNeedAdd = true;
                }
                showFragment = mRankFragment;
                hideBookShelfAd();
                break;
            }
            case MAKE_MONEY: {
                if (mEarnFragment == null) {
                    mEarnFragment = new BookRankingsFragment();
                    isNeedAdd = true;
                }
                showFragment = mEarnFragment;
                hideBookShelfAd();
                break;
            }
            case MY_CENTER: {
                if (myCenterFragment == null) {
                    myCenterFragment = new MyCenterFragment();
                    isNeedAdd = true;
                } else if (!myCenterFragment.isAdded()) {
                    isNeedAdd = true;
                }
                showFragment = myCenterFragment;
                hideBookShelfAd();
                break;
            }
        }

        // Requesting the tab already shown starts no transaction and logs nothing.
        if (mLastFragment != showFragment) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            if (mLastFragment != null) {
                trans.hide(mLastFragment);
            }
            if (!showFragment.isAdded() && isNeedAdd) {
                trans.add(R.id.tab_pager, showFragment, tabIndex.name());
            } else {
                trans.show(showFragment);
            }
            // Skipped while finishing; commitAllowingStateLoss avoids the exception a plain commit
            // throws after state is saved, and executing pending transactions applies the switch
            // at once. mLastFragment and the tab log are updated even when the commit is skipped.
            if (!isFinishing()) {
                trans.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }

            mLastFragment = showFragment;
            onTabChanged(tabIndex);
        }
    }

    /**
     * Opens the standalone live app if installed; otherwise fetches plugin info, installs a
     * downloaded file that passes the name and MD5 check at once, and if none is valid asks
     * through a dialog off Wi-Fi or downloads straight away through AdvertisementService on Wi-Fi.
     */
    private void checkInstallDL() {
        // 已安装独立版时直接打开
        if (NetworkUtil.isAppInstalled("")) {
            Logger.debug(TAG, "安装了独立版，直接打开独立版::" + NetworkUtil.isAppInstalled(""));
            LiveRouter.startLiveActivity(this, "");
        } else {
            if (!NetworkUtil.isWifiConnected()) {
                LivePluginManager.getInstance().requestPluginInfo(new LivePluginManager.PluginInfoCallback() {
                    @Override
                    public void onPluginInfo(PluginInfoBean plugin) {
                        if (PluginFileUtils.isValidInStaticDir
                                (NetworkUtil.getFileNameFromPath(plugin.getUrl()), plugin.getMd5())) {
                            File distFile = new File(GlobalConstants.PLUGIN_DIR + "/" + NetworkUtil.getFileNameFromPath(plugin.getUrl()));
                            Intent installIntent = new Intent(Intent.ACTION_VIEW);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                String authority = GlobalApp.getInstance().getPackageName() + ".fileprovider";
                                uri = FileProvider.getUriForFile(FrameActivity.this, authority, distFile);
                            } else {
                                uri = Uri.fromFile(distFile);
                            }
                            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(installIntent);
                        } else {
                            LiveDownloadApkDialog.newInstance(plugin).showIn(FrameActivity.this);
                        }
                    }
                });
            } else {
                LivePluginManager.getInstance().requestPluginInfo(new LivePluginManager.PluginInfoCallback() {
                    @Override
                    public void onPluginInfo(PluginInfoBean plugin) {
                        if (PluginFileUtils.isValidInStaticDir
                                (NetworkUtil.getFileNameFromPath(plugin.getUrl()), plugin.getMd5())) {
                            File distFile = new File(GlobalConstants.PLUGIN_DIR + "/" + NetworkUtil.getFileNameFromPath(plugin.getUrl()));
                            Intent installIntent = new Intent(Intent.ACTION_VIEW);
                            Uri uri;
                            // Same URI choice as in the branch off Wi-Fi.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                String authority = GlobalApp.getInstance().getPackageName() + ".fileprovider";
                                uri = FileProvider.getUriForFile(FrameActivity.this, authority, distFile);
                            } else {
                                uri = Uri.fromFile(distFile);
                            }
                            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(installIntent);
                        } else {
                            Intent intentDownload = new Intent(FrameActivity.this, AdvertisementService.class);
                            intentDownload.putExtra("Down_App_Action", plugin.getUrl());
                            intentDownload.putExtra("Down_apk_plugin_Action", "plugin_dl");
                            startService(intentDownload);
                            ToastUtils.showResourceShort(R.string.txt_app_downing);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons log first and then act only when the shelf fragment is the one shown.
        switch (view.getId()) {
            case R.id.shelf_menu_move_layout:
                sendDataLog("2001", "1-68", "");
                if (mLastFragment != null && mLastFragment instanceof BookShelfFragment) {
                    ((BookShelfFragment) mLastFragment).showMoveDialog();
                }
                break;
            case R.id.shelf_menu_del_layout:
                sendDataLog("2001", "1-9", "");
                if (mLastFragment != null && mLastFragment instanceof BookShelfFragment) {
                    ((BookShelfFragment) mLastFragment).showDeleteDialog();
                }
                break;
        }
    }


    /**
     * Ignored in select mode or while the group layout shows all books; otherwise toggles the
     * pressed book's selection before entering select mode, so it starts as the first selected
     * item.
     */
    public void onItemLongClick(ShelfBook shelfBook) {
        if (!selectMode) {
            if (!mGroupLayout.isShowingAllBooks()) {
                if (BookSelectionUtil.isSelected(shelfBook)) {
                    BookSelectionUtil.unselect(shelfBook);
                } else {
                    BookSelectionUtil.select(shelfBook);
                }
                startSelectOperate();
                sendDataLog("2001", "1-21", "");
            }
        }
    }

    /**
     * 书籍点击事件监听
     */
    public void onItemClick(IBook book) {
        // A ShelfBook toggles its selection in select mode or starts a download otherwise; a group
        // opens in the overlay only when none is showing and, while selecting, only if editable;
        // an advert goes to the shelf fragment; the add tile jumps to the boutique tab when not
        // selecting.
        if (book instanceof ShelfBook) {
            if (selectMode) {
                if (BookSelectionUtil.isSelected((ShelfBook) book)) {
                    BookSelectionUtil.unselect((ShelfBook) book);
                } else {
                    BookSelectionUtil.select((ShelfBook) book);
                }
                if (isGroupShow()) {
                    // The open group is told the mode again so its items redraw their selection
                    // state.
                    mGroupLayout.setSelectMode(selectMode);
                }
                doSelectChanged();
            } else if (mShelfFragment != null) {
                mShelfFragment.downloadBook((ShelfBook) book);
            }
        } else if (book instanceof ShelfBookGroup) {
            if (!isGroupShow() && (!selectMode || isGroupEdit((ShelfBookGroup) book))) {
                forbidSliding();
                mGroupLayout.showGroup((ShelfBookGroup) book, selectMode);
            }
        } else if (book instanceof AdvertData) {
            if (mShelfFragment != null) {
                mShelfFragment.showAdvert((AdvertData) book);
            }
        } else if (book instanceof AddShelfData) {
            if (!selectMode) {
                StatisticsManager.getInstance().logAction("2001", "1-103");
                setCurrentView(FragmentTabIndex.BOUTIQUE);
                buttomView.setCheckIndex(FragmentTabIndex.BOUTIQUE);
            }
        }
    }

    /**
     * 书架书集布局监听
     */
    ShelfBooksGroupLayout.ShelfGroupListener updateListener = new ShelfBooksGroupLayout.ShelfGroupListener() {
        @Override
        public void onSelectModeChanged() {
            // Selections changed inside the group update the bottom counts.
            if (isSelectMode()) {
                doSelectChanged();
            }
        }

        @Override
        public void onGroupNameChanged() {

        }

        @Override
        public void onGroupHidden() {
            // Sliding is reopened only when not selecting, matching startSelectOperate, which
            // forbids it.
            if (!isSelectMode())
                openSliding();
        }

        @Override
        public void onOkClicked() {
            // The group's OK button ends select mode.
            if (isSelectMode()) {
                endSelectOperate();
            }
        }

    };

    public void scroll2GroupTop() {
        mGroupLayout.setSelection(0);
    }

    public boolean isGroupShow() {
        // Reads the overlay's visibility; back, resume and click handling all branch on it.
        return mGroupLayout.isGroupVisible();
    }

    public View getBookItemView(IBook obj) {
        return mGroupLayout.findBookView(obj);
    }

    public boolean isGroupEdit(ShelfBookGroup group) {
        // A null group counts as editable; only the group whose id equals RECOMMEND_KEY does not,
        // so it cannot be opened in select mode.
        return group == null || !group.getGroupId().equals(GlobalConstants.RECOMMEND_KEY);
    }

    public void notifyGroup() {
        if (mGroupLayout != null) {
            // Passes the current select mode to the reload.
            mGroupLayout.reloadBooks(isSelectMode());
        }
    }

    public void setGroupHide() {
        mGroupLayout.hideGroup();
    }

    public boolean isSelectMode() {
        return selectMode;
    }


    /**
     * The arguments are reordered for logActionWithExtra: the extra string first, then action and
     * page ids.
     */
    private void sendDataLog(String actionId, String pageId, String s) {
        StatisticsManager.getInstance().logActionWithExtra(s, actionId, pageId);
    }

    private ChapterDownloadManager mRemoteService;
    /**
     * Whether the current user is bound; refreshed only when the exit dialog is built and read by
     * its button handler.
     */
    boolean isBind = false;

    /**
     * 获取下载状态
     */
    public static DownloadState fetchDownloadState(String bookId) {
        // Returns null when no activity instance exists; otherwise delegates to the bound service.
        if (mInstance != null) {
            return mInstance.getDownloadState(bookId);
        }
        return null;
    }

    private DownloadState getDownloadState(String bookId) {
        // Null until the service connects, after a disconnect, or when the remote call throws.
        if (mRemoteService != null) {
            try {
                return mRemoteService.getDownloadState(bookId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 绑定下载服务
     */
    private void bindDownloadService() {
        // BIND_AUTO_CREATE creates the service if needed; mRemoteService stays null until
        // onServiceConnected runs.
        Intent intent = new Intent(getApplicationContext(), ChapterDownloadManager.class);
        bindService(intent, mRemoteConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑并停止下载服务
     */
    private void unBindAndStopDownloadService() {
        // unbindService is called only after a connection was made.
        if (mRemoteService != null && mRemoteConnection != null) {
            unbindService(mRemoteConnection);
        }

        // Stop is requested whether or not a connection was made.
        stopService(new Intent(getApplicationContext(), ChapterDownloadManager.class));
    }

    // 下载任务远程服务
    private ServiceConnection mRemoteConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mRemoteService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's LocalBinder, so the service must run in this
            // process.
            mRemoteService = ((ChapterDownloadManager.LocalBinder) service).getService();
        }
    };

    /**
     * Failure clears the header; a loaded bitmap is stored unless the activity is finishing or the
     * bitmap is null or recycled, in which case nothing changes.
     */
    private ImageLoadingListener headerLoadListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            resetUserHeader(null);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            if (isFinishing()) {
                return;
            }
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            resetUserHeader(bitmap);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }

    };

    /**
     * 初始化用户信息
     */
    public void initLoginInfo(String dateSign) {
        // Keeps a stored date sign and a counter keyed by that date; uses dateSign when non-empty,
        // otherwise the device's date. With no stored sign the date is stored and its counter
        // zeroed; with a different stored date the new one is stored and its counter zeroed only
        // if DateUtils2.isNextDayOrLater reports it as following the stored day, e.g. stored day D
        // and new day D+1 gives sign D+1 with counter 0.
        loadHeaderImage();
        if (TextUtils.isEmpty(dateSign)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String today = sdf.format(new Date());
            String lastDate = preferences.getEarnTaskDateSign();
            if (TextUtils.isEmpty(lastDate)) {
                preferences.setEarnTaskDateSign(today);
                preferences.putIntValue(today, 0);
            } else if (!today.equals(lastDate)) {
                Date mToday = DateUtils2.parseDate(today, "yyyy-MM-dd");
                boolean isNextDay = DateUtils2.isNextDayOrLater(DateUtils2.parseDate(lastDate, "yyyy-MM-dd"), mToday);
                preferences.setEarnTaskDateSign(today);
                if (isNextDay) {
                    preferences.putIntValue(today, 0);
                }
            }
        } else {
            String lastDate = preferences.getEarnTaskDateSign();
            if (TextUtils.isEmpty(lastDate)) {
                preferences.setEarnTaskDateSign(dateSign);
                preferences.putIntValue(dateSign, 0);
            } else if (!dateSign.equals(lastDate)) {
                Date mToday = DateUtils2.parseDate(dateSign, "yyyy-MM-dd");
                boolean isNextDay = DateUtils2.isNextDayOrLater(DateUtils2.parseDate(lastDate, "yyyy-MM-dd"), mToday);
                preferences.setEarnTaskDateSign(dateSign);
                if (isNextDay) {
                    preferences.putIntValue(dateSign, 0);
                }
            }
        }
    }

    /**
     * Fades a black dimming overlay in or out over 200 ms and does nothing while mOverlay is null.
     * Fading in uses alpha (int)(255 × t × 0.3): t = 0.5 gives 38, t = 1 gives 76, about 30%
     * black. Fading out sets transparency at once and hides the view on the final frame.
     */
    public void toggleOverlay() {
        if (mOverlay != null) {
            if (mOverlay.getVisibility() == View.VISIBLE) {
                // Each animation is built on first use and reused afterwards.
                if (mOverlayOutAni == null) {
                    mOverlayOutAni = new Animation() {

                        @Override
                        protected void applyTransformation(float interpolatedTime,
                                                           Transformation t) {
                            super.applyTransformation(interpolatedTime, t);
                            mOverlay.setBackgroundColor(Color.TRANSPARENT);
                            if (interpolatedTime == 1.0f) {
                                mOverlay.setVisibility(View.GONE);
                            }
                        }
                    };
                    mOverlayOutAni.setDuration(200);
                }
                mOverlay.startAnimation(mOverlayOutAni);
            } else {
                mOverlay.setBackgroundColor(Color.TRANSPARENT);
                mOverlay.setVisibility(View.VISIBLE);
                if (mOverlayInAni == null) {
                    mOverlayInAni = new Animation() {

                        @Override
                        protected void applyTransformation(float interpolatedTime,
                                                           Transformation t) {
                            super.applyTransformation(interpolatedTime, t);
                            mOverlay.setBackgroundColor(Color.argb(
                                    (int) (255 * Math.abs(interpolatedTime) * 0.3), 0, 0, 0));
                        }
                    };
                    mOverlayInAni.setDuration(200);
                }
                mOverlay.startAnimation(mOverlayInAni);
            }
        }
    }

    public Bitmap getUserHeader() {
        return mHeaderBitmap;
    }

    private void resetUserHeader(Bitmap bitmap) {
        // Stores the avatar (null clears it) and asks every tab fragment created so far, except
        // the live one, to hide its overlay.
        mHeaderBitmap = bitmap;
        if (mShelfFragment != null) {
            mShelfFragment.hideOverlay();
        }
        if (mCompFragment != null) {
            mCompFragment.hideOverlay();
        }
        if (mRankFragment != null) {
            mRankFragment.hideOverlay();
        }
        if (mEarnFragment != null) {
            mEarnFragment.hideOverlay();
        }
        if (myCenterFragment != null) {
            myCenterFragment.hideOverlay();
        }
    }

    /**
     * Both callbacks only pass through to the base implementation; onDestroy removes this listener
     * from the manager.
     */
    private BookShelfManager.BookShelfListener mBookShelfListener = new BookShelfManager.BookShelfListener() {
        @Override
        public void onVipInfoLoaded(@Nullable BookShelfVipInfo vipInfo) {
            super.onVipInfoLoaded(vipInfo);
        }

        @Override
        public void onBookCountChanged(int count) {
            super.onBookCountChanged(count);
        }
    };


    /**
     * 移除所用Fragment
     */
    private void removeFragment() {
        // Queues removal of each added tab fragment that is not already being removed, commits and
        // runs it at once, then nulls the fields so setCurrentView builds fresh fragments next
        // time.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (trans != null && !trans.isEmpty()) {
            if (mEarnFragment != null && mEarnFragment.isAdded() && !mEarnFragment.isRemoving()) {
                trans.remove(mEarnFragment);
            }
            if (mShelfFragment != null && mShelfFragment.isAdded() && !mShelfFragment.isRemoving()) {
                trans.remove(mShelfFragment);
            }
            if (mCompFragment != null && mCompFragment.isAdded() && !mCompFragment.isRemoving()) {
                trans.remove(mCompFragment);
            }
            if (mLiveFragment != null && mLiveFragment.isAdded() && !mLiveFragment.isRemoving()) {
                trans.remove(mLiveFragment);
            }
            if (mRankFragment != null && mRankFragment.isAdded() && !mRankFragment.isRemoving()) {
                trans.remove(mRankFragment);
            }
            trans.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        mEarnFragment = null;
        mShelfFragment = null;
        mCompFragment = null;
        mLiveFragment = null;
        mRankFragment = null;
        mLastFragment = null;
    }

    /**
     * Called for every non-shelf tab in setCurrentView.
     */
    private void hideBookShelfAd() {
        if (mShelfFragment != null) {
            mShelfFragment.removeAdvertItem();
        }
    }

    public int getTitleTabIndex() {
        return titleTabIndex;
    }

    public void setTitleTabIndex(int titleTabIndex) {
        this.titleTabIndex = titleTabIndex;
    }

    /**
     * Runs on the main looper and holds the activity weakly, so queued messages do not keep a
     * destroyed activity alive; messages arriving after it is collected are dropped.
     */
    private static class ActivityHandler extends Handler {

        private WeakReference<FrameActivity> activityRef;

        public ActivityHandler(FrameActivity frameActivity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<FrameActivity>(frameActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            FrameActivity activity = activityRef == null ? null : activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 200:
                        String jsonStr = ResponseHelper.getResponseBody(msg);
                        String url = (String) msg.obj;
                        // Only responses for the version URL are parsed; the result is
                        // re-dispatched through MessageCenter under a what value chosen by
                        // isUpdate, so it returns here as a separate message; parse errors are
                        // only logged.
                        if (url.equals(UrlManager.getVersionInfoUrl())) {
                            try {
                                VersionInfo info = VersionParser.parseVersionInfo(jsonStr);
                                if (info != null) {
                                    if (info.getIsUpdate() == 1) {
                                        //需要更新
                                        Message hintMsg = Message.obtain();
                                        hintMsg.what = 1025;
                                        hintMsg.obj = info;
                                        MessageCenter.dispatchLocally(hintMsg);
                                    } else {
                                        Message hintMsg = Message.obtain();
                                        hintMsg.what = 1026;
                                        hintMsg.obj = info;
                                        MessageCenter.dispatchLocally(hintMsg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ErrorMsgException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Stores the info and shows the update dialog unless the gift bag dialog is
                    // showing, closing the shelf ad popup; with the check in requestSliderData
                    // this keeps the gift and version dialogs from both being shown.
                    case 1025:
                        VersionInfo vInfo = (VersionInfo) msg.obj;
                        activity.versionInfo = vInfo;
                        if (vInfo != null) {
                            if (activity.mCommonGiftBagDialog == null || !activity.mCommonGiftBagDialog.isDialogShowing()) {
                                activity.mVersionDialog = VersionUpdateDialog.newInstance(vInfo);
                                activity.mVersionDialog.showIn(activity);
                                if (activity.mShelfDialog.isDialogShowing()) {
                                    activity.mShelfDialog.dismissDialog();
                                }
                            }
                        }
                        break;

                    // Re-applies night mode when this message arrives.
                    case 1284:
                        activity.mNightHelper.applyNightMode();
                        break;
                    // Reloads the avatar through loadHeaderImage.
                    case 1537:
                        activity.loadHeaderImage();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
