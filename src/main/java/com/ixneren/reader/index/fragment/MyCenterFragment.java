/*
 * Builds the personal center page: a header with the signed-in user's avatar, nickname and login
 * count, above a RecyclerView of sidebar entries taken from a SliderBean. Sidebar rows are first
 * filled from the locally saved SliderBean, and replaced when a MessageCenter message triggers a
 * server request whose response also updates the stored user, hot words, festival listener and
 * live tab, and starts reading-task claims. A row tap dispatches on the row's url string to the
 * live router, native screens, web pages, the version-update dialog or a reflectively loaded
 * activity, then reports a click statistic. A MainHandler on the main looper is registered with
 * MessageCenter in initViews and removed in onDestroy; it carries version-check results and
 * refresh requests back into the fragment.
 */
package com.ixneren.reader.index.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.live.LivePluginManager;
import com.ixneren.live.LiveRouter;
import com.ixneren.reader.index.adapter.SidebarAdapter;
import com.ixneren.reader.index.entity.EarnReadTimeBean;
import com.ixneren.reader.index.entity.EarnReadTimeData;
import com.ixneren.reader.index.entity.LiveTab;
import com.ixneren.reader.index.entity.SidebarData;
import com.ixneren.reader.index.entity.SliderBean;
import com.ixneren.reader.integral.IntegralRecordActivity;
import com.ixneren.reader.monthly.MonthlyActivity;
import com.ixneren.reader.search.HotWordManager;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.SocialShareActivity;
import com.ixneren.reader.ui.dialog.VersionUpdateDialog;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LiveTabView;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.ui.view.widget.BottomMenuView;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.entity.TaskValidData;
import com.ixneren.readerapi.entity.VersionInfo;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;
import com.ixneren.readerapi.utils.CacheHelper;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */

public class MyCenterFragment extends BaseMainPageFragment implements View.OnClickListener {

    /**
     * Also returned by getPageId as this page's identifier.
     */
    private static final String TAG = "MyCenterFragment";
    /**
     * Suffix checked against class-name urls so that one extra statistic is logged before the
     * activity is launched by reflection.
     */
    private static final String JX_NEWS_ACTIVITY_NAME = "JXNewsEmbedPortalActivity";
    private NestedScrollView scrollView;
    private RecyclerView recyclerView;
    private SidebarAdapter sidebarAdapter;
    /**
     * Backing list handed to SidebarAdapter's constructor; the code changes it in place with
     * addAll and clear and then notifies the adapter, instead of passing it a new list.
     */
    private List<SidebarData> sidebarData;
    private View headerView;
    private LinearLayout loginNumberLayout;
    private ImageView navHeadView;
    private TextView navNameView;
    private TextView navIntegralView;
    private View integralIconView;
    private RelativeLayout navHeadLayout;
    private RelativeLayout headerLayout;
    private LinearLayout statusView;
    /**
     * Created in onCreate, registered with MessageCenter in initViews, and removed and set to null
     * in onDestroy.
     */
    private MainHandler handler;
    private VersionUpdateDialog versionUpdateDialog;
    private BottomMenuView.OnStringSelectedListener festivalListener;
    private LiveTabView liveTabView;
    private TextView signButton;
    private CacheHelper cacheManager;
    private AppPrefs appPrefs;
    /**
     * Index of the last tapped sidebar row, so the handler can redraw that row when a
     * version-check result arrives; stays -1 until the first tap.
     */
    private int clickedPosition = -1;


    @Override
    public void onCreate(Bundle savedInstanceMate) {
        super.onCreate(savedInstanceMate);
        cacheManager = CacheHelper.get(GlobalApp.getInstance());
        // Created only when absent, so a second onCreate on the same instance keeps the handler
        // already registered with MessageCenter.
        if (handler == null) {
            handler = new MainHandler(this);
        }
        appPrefs = AppPrefs.getInstance();
    }


    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_center;
    }

    @Override
    protected void initViews() {
        sidebarData = new ArrayList<>();
        // Registers before any request is made, so messages posted through MessageCenter reach
        // this fragment's handler.
        MessageCenter.addHandler(handler);
        titleBar.setVisibility(View.GONE);
        statusView = (LinearLayout) findView(R.id.status_view);
        // The status placeholder is as tall as the system status bar; the same height is added to
        // the head layout's top margin below, so header content starts under the bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        layoutParams.height = NetworkUtil.getStatusBarHeight();
        headerLayout = (RelativeLayout) findView(R.id.header_layout);
        scrollView = (NestedScrollView) findView(R.id.nestedscrollview);
        sidebarAdapter = new SidebarAdapter(getActivity(), sidebarData);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(sidebarAdapter);
        //添加头部
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.host_navigation_header, null);
        headerView.findViewById(R.id.head_layout).setOnClickListener(this);
        loginNumberLayout = (LinearLayout) headerView.findViewById(R.id.linear_login_number);
        navHeadView = (ImageView) headerView.findViewById(R.id.navi_head_view);
        navNameView = (TextView) headerView.findViewById(R.id.navi_name_view);
        navNameView.setOnClickListener(this);
        signButton = (TextView) headerView.findViewById(R.id.btn_sign);
        signButton.setOnClickListener(this);
        navIntegralView = (TextView) headerView.findViewById(R.id.navi_integral_view);
        integralIconView = headerView.findViewById(R.id.img_integral_view);
        navHeadLayout = (RelativeLayout) headerView.findViewById(R.id.navi_head_layout);
        headerView.findViewById(R.id.integral_layout).setOnClickListener(this);
        headerLayout.addView(headerView);
        // Head layout offset: left 15dp, top status-bar height plus 20dp, right and bottom zero.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) navHeadLayout.getLayoutParams();
        layoutParams1.setMargins(getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_15),
                NetworkUtil.getStatusBarHeight() + getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_20),
                0, 0);
        // Each tap stores its position first, so a later version-check result can refresh the same
        // row; the position must be a valid index into sidebarData.
        sidebarAdapter.setOnItemClickListener(new SidebarAdapter.OnSidebarItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clickedPosition = position;
                SidebarData data = sidebarData.get(position);
                if (data != null) {
                    String url = data.getUrl();
                    // Live urls go to LiveRouter; when the live plugin is not ready, the router is
                    // opened without the row's url. This branch never reaches the click report at
                    // the end.
                    if (LiveRouter.isLiveUrl(url)) {

                        if (!LivePluginManager.getInstance().isPluginReady()) {
                            LiveRouter.open(getActivity(), "");
                        } else {
                            if (!url.contains("")) {
                                url += "?a0=cebianlan";
                            }
                            LiveRouter.open(getActivity(), url);
                        }

                    } else if (!TextUtils.isEmpty(url)) {
                        // Exact-match urls are tested before the prefix branches, so these two
                        // paths open native screens rather than web pages.
                        if("cx/intShop/integralGetList".equals(url)) {
                            getActivity().startActivity(new Intent(getActivity(), IntegralRecordActivity.class));
                        } else if ("cx/user/myVip".equals(url)) {
                            Intent intent = new Intent(getActivity(), MonthlyActivity.class);
                            intent.putExtra("from", "MyCenter");
                            startActivity(intent);
                        } else if (url.startsWith("")) {
                            // Joins the main url, a slash and the row's path, e.g. path cx/a
                            // becomes main url + "/cx/a", then lets UrlManager add its extra
                            // parameters.
                            String urlForMoreParams = UrlManager.getUrlForMoreParams(UrlManager.getMainUrl() + "/" + url);
                            Intent intent;
                            // dbredirect pages need a signed-in user; without one a toast is shown
                            // and the method returns, so no click is reported.
                            if (url.contains("dbredirect")) {
                                if (GlobalApp.getInstance().getCurrentUser() == null) {
                                    ToastUtils.showShort("");
                                    return;
                                }
                                StatisticsManager.getInstance().logEvent("2043", "1-1");
                                intent = new Intent(getActivity(), StartNewWebActivity.class);
                                // Adds a duiba_from extra of 1 for the web activity to read.
                                intent.putExtra("duiba_from", 1);
                            } else if (url.contains("discover")) {
                                intent = new Intent(getActivity(), StartNewWebActivity.class);
                            } else {
                                intent = new Intent(getActivity(), StartNewWebActivity.class);
                            }
                            // NEW_TASK is added on every web and reflective launch path in this
                            // listener.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", urlForMoreParams);
                            // The raw relative path travels as "from" next to the expanded
                            // address.
                            intent.putExtra("from", url);
                            if (getActivity() != null) {
                                getActivity().startActivity(intent);
                            }
                        } else if (url.startsWith("http")) {
                            // Absolute http addresses are used as given, apart from the parameters
                            // UrlManager adds.
                            String urlForMoreParams = UrlManager.getUrlForMoreParams(url);
                            Intent intent = new Intent(getActivity(), StartNewWebActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", urlForMoreParams);
                            if (getActivity() != null) {
                                getActivity().startActivity(intent);
                            }
                        } else if (url.startsWith("")) {
                            if (url.endsWith(JX_NEWS_ACTIVITY_NAME)) {
                                StatisticsManager.getInstance().logEvent("2018", "1-1");
                            }
                            if (url.equals("com.iwanvi.lygamesdk.LyGameListActivity")) {
                                url = "";
                                StatisticsManager.getInstance().logEvent("2516", "1-1");
                            }
                            // The url is treated as a fully qualified class name; if loading it
                            // throws ClassNotFoundException, the trace is printed, nothing is
                            // launched, and the click is still reported.
                            Class activityClass = null;
                            try {
                                activityClass = Class.forName(url);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (activityClass != null) {
                                Intent intent = new Intent(getActivity(), activityClass);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("from", "MyCenter");
                                if (getActivity() != null) {
                                    getActivity().startActivity(intent);
                                }
                                // The app's activity transition is applied right after starting
                                // the loaded activity.
                                GlobalApp.getInstance().overrideActivityTransition(MyCenterFragment.this.getActivity());
                            }
                        } else if (url.startsWith("set/check_update_app")) {
                            // With a VersionInfo already held by the main activity, the dialog
                            // opens at once; otherwise a check is requested and this row shows an
                            // updating state until MainHandler's 1025 case clears it.
                            if (getMainActivity().versionInfo != null) {
                                versionUpdateDialog = VersionUpdateDialog.newInstance(getMainActivity().versionInfo);
                                versionUpdateDialog.showIn(getActivity());
                            } else {
                                getMainActivity().requestVersionUpdata();
                                if (sidebarAdapter != null) {
                                    sidebarAdapter.setUpdating(true);
                                    sidebarAdapter.notifyItemChanged(position);
                                }
                            }
                        } else if (url.startsWith("set/bind_phone")) {
                            // Binding a phone needs a signed-in user; otherwise a toast is shown
                            // and the method returns before any report.
                            if (GlobalApp.getInstance().getCurrentUser() == null) {
                                ToastUtils.showShort("");
                                return;
                            }
                            Intent intent = new Intent(getActivity(), StartNewWebActivity.class);
                            intent.putExtra("url", UrlManager.getNewBindMobileNumberUrl());
                            if (getActivity() != null) {
                                getActivity().startActivity(intent);
                            }
                        } else if (url.startsWith("set/bind_weixin")) {
                            Intent intent = new Intent(getActivity(), StartNewWebActivity.class);
                            intent.putExtra("url", UrlManager.getBindThidWxUrl());
                            if (getActivity() != null) {
                                getActivity().startActivity(intent);
                            }
                        } else if (url.startsWith("set/about_us")) {
                            Intent intent = new Intent(getActivity(), StartNewWebActivity.class);
                            intent.putExtra("url", UrlManager.getNewAboutUs());
                            if (getActivity() != null) {
                                getActivity().startActivity(intent);
                            }
                        } else if (url.startsWith("set/friends_share")) {
                            Intent intent = new Intent(getActivity(), SocialShareActivity.class);
                            intent.putExtra("url", "");
                            if (getActivity() != null) {
                                getActivity().startActivity(intent);
                            }

                        } else if (url.startsWith("set/suggest_back")) {
                            StatisticsManager.getInstance().logEvent("2514", "1-1");
                            Intent intent = new Intent(getActivity(), StartNewWebActivity.class);
                            intent.putExtra("url", UrlManager.geteedbackUrl());
                            if (getActivity() != null) {
                                getActivity().startActivity(intent);
                            }
                        }
                        // Reached by every non-live, non-empty url unless a branch above returned
                        // early.
                        reportSidebarClick(url);
                    }
                }
            }
        });
        // Fills the list from the saved SliderBean at once, before any server data arrives.
        refreshSidebar();
        // The status strip starts fully transparent and fades in as the page scrolls.
        statusView.setAlpha(0f);
        // Fade rule: alpha = scrollY / threshold, so with a 150dp threshold a 75dp scroll gives
        // 0.5 and 150dp or more gives 1; negative scrollY leaves alpha as it was.
        final int threshold = NetworkUtil.dpToPx(150);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= 0 && scrollY < threshold) {
                    float alpha = (float) scrollY / threshold;
                    statusView.setAlpha(alpha);
                } else if (scrollY >= threshold) {
                    statusView.setAlpha(1f);
                }
            }
        });

    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected String getPageId() {
        return TAG;
    }

    @Override
    protected void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // 不处理AppBarLayout的位移
    }

    @Override
    public boolean isTransparentTitle() {
        return false;
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the fragment alive;
     * bound to the main looper, so handling runs on the UI thread whatever thread posted the
     * message.
     */
    private static class MainHandler extends Handler {
        private WeakReference<MyCenterFragment> fragmentRef;

        public MainHandler(MyCenterFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyCenterFragment fragment = fragmentRef == null ? null : fragmentRef.get();
            // Drops the message once the fragment is collected, detached, or its activity is
            // finishing.
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1025:
                    // msg.obj must be a VersionInfo or null, or the cast throws.
                    VersionInfo versionInfo = (VersionInfo) msg.obj;
                    if (fragment.sidebarAdapter != null) {
                            // Hands the result to the adapter, clears the updating state and
                            // redraws the row that started the check.
                            fragment.sidebarAdapter.setVersionInfo(versionInfo);
                            fragment.sidebarAdapter.setUpdating(false);
                            fragment.sidebarAdapter.notifyItemChanged(fragment.clickedPosition);
                    }
                    break;
                // Does nothing itself; it breaks to the shared step after the switch that clears
                // the updating state.
                case 1026:
                    break;
                // This case, 1537 and default return, so they skip the updating reset after the
                // switch.
                case 1288:
                    fragment.refreshSidebar();
                    return;
                case 1537:
                    // A server refresh runs only when this message arrives; the response in turn
                    // calls refreshSidebar.
                    fragment.requestSliderData();//请求个人中心数据
                    return;
                default:
                    return;
            }
            //版本消息处理后结束更新状态
            if (fragment.sidebarAdapter != null) {
                fragment.sidebarAdapter.setUpdating(false);
                fragment.sidebarAdapter.notifyItemChanged(fragment.clickedPosition);
            }
        }
    }

    /**
     * Refreshes the header from the current user, then loads the saved SliderBean only when the
     * list is empty, so a list already filled from the server is neither replaced nor doubled.
     */
    private void refreshSidebar() {
        updateUserView();
        if (sidebarData == null || sidebarData.isEmpty()) {//加载本地的颗粒
            SliderBean sliderBean = GlobalApp.getInstance().loadSliderBean();
            if (sliderBean != null) {
                sidebarData.addAll(sliderBean.getData());
                // Hot words from the saved bean are set together with the saved rows.
                HotWordManager.getInstance().setHotWords(sliderBean.getHotWords());
            }
        }
        if (sidebarAdapter != null) {
            sidebarAdapter.notifyDataSetChanged();
        }
    }

    private int countDigits(int num) {
        if (num < 10) {
            return 1;
        } else {
            return 1 + countDigits(num / 10);
        }
    }

    /**
     * Signed-in state: avatar from the logo url or a default drawable, nickname, login count and
     * tap targets. Signed-out state: login prompt text and hidden count, a text that onClick later
     * compares against.
     */
    private void updateUserView() {
        AccountData user = GlobalApp.getInstance().getCurrentUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getLogo())) {
                ImageLoader.getInstance().displayImage(user.getLogo(), navHeadView, GlobalApp.getInstance().getSliderHeaderOptions());
            } else {
                navHeadView.setImageResource(R.drawable.img_slider_header);
            }
            navNameView.setText(user.getNickName());
            navNameView.setBackgroundColor(Color.TRANSPARENT);
            navIntegralView.setVisibility(View.VISIBLE);
            loginNumberLayout.setVisibility(View.VISIBLE);
            // The login count is turned into a string and used as the argument of the
            // txt_multiple_info format.
            SpannableString spOld = new SpannableString(GlobalApp.getInstance().getString(R.string.txt_multiple_info, user.getLoginNum() + ""));
            navIntegralView.setText(spOld);
            navIntegralView.setOnClickListener(this);
            integralIconView.setVisibility(View.VISIBLE);
            integralIconView.setOnClickListener(this);
            String lastLoginTime = user.getLastLoginTime();
            // The host activity must be a FrameActivity, or this cast throws; it receives the last
            // login time, or an empty string when signed out.
            if (getActivity() != null) {
                ((FrameActivity) getActivity()).initLoginInfo(lastLoginTime);
            }
        } else {
            loginNumberLayout.setVisibility(View.GONE);
            navNameView.setText(GlobalApp.getInstance().getString(R.string.txt_login));
            navNameView.setBackgroundResource(R.drawable.navi_name_unlogin_background);
            navIntegralView.setVisibility(View.INVISIBLE);
            integralIconView.setVisibility(View.GONE);
            if (getActivity() != null) {
                ((FrameActivity) getActivity()).initLoginInfo("");
            }

        }
    }

    /**
     * Offline, it shows a network toast and redraws from local data. Online, it shows a loading
     * indicator and requests the slider data; the callback dismisses the indicator first in every
     * outcome.
     */
    private void requestSliderData() {
        if (NetworkUtil.isOnline()) {
            showLoading();
            RequestManager.getSliderData(new ResponseListener<SliderBean>() {
                @Override
                public void onResponse(SliderBean data, RequestDataException exception) {
                    dismissLoading();
                    if (exception == null) {
                        // Null data or a finishing activity leaves the page as it is, except for
                        // the redraw at the end.
                        if (data == null || getActivity() == null || getActivity().isFinishing()) {
                        } else if (data.getCode() == 0) {
                            AccountData user = data.getUser();
                            if (user != null) {
                                // Stores the returned user globally so the refreshSidebar call
                                // below shows it in the header.
                                GlobalApp.getInstance().setUser(user);
                                VersionInfo versionInfo = getMainActivity().versionInfo;
                                if (sidebarAdapter != null) {
                                    sidebarAdapter.setUserPhone(user.getTel());
                                    if (versionInfo != null) {
                                        sidebarAdapter.setVersionInfo(versionInfo);
                                    }
                                }
                            }

                            //领取阅读任务
                            requestEarnReadTasks();
                            List<SidebarData> sidebars = data.getData();
                            // Old rows are cleared even when the response has none; the redraw
                            // below then refills an empty list from the saved bean.
                            if (sidebarData != null && !sidebarData.isEmpty()) {
                                sidebarData.clear();
                            }
                            // The bean is saved only when it carries rows, so an empty response
                            // never overwrites the saved copy.
                            if (sidebars != null && !sidebars.isEmpty()) {
                                GlobalApp.getInstance().saveSliderBean(data);
                                sidebarData.addAll(sidebars);
                            }
                            if (festivalListener != null) {
                                // The listener is called with the festival activities from every
                                // successful response.
                                festivalListener.onStringSelected(data.getFestivalActivities());
                            }
                            HotWordManager.getInstance().setHotWords(data.getHotWords());
                            LiveTab live = data.getLive();
                            if (live != null) {
                                // The live tab is cached under "live_tab_dynamic_img" and pushed
                                // to the live tab view when one was set.
                                cacheManager.put("live_tab_dynamic_img", live);
                                if (liveTabView != null) {
                                    liveTabView.setLiveTab(live);
                                }
                            }
                        }
                    } else {
                        // Any request exception only shows a toast; the redraw below still runs.
                        ToastUtils.showResourceShort(R.string.txt_get_userinfo_fail);
                    }
                    // Redraws in every outcome, as long as the activity is still alive.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        refreshSidebar();
                    }
                }
            });
        } else {
            ToastUtils.showResourceShort(R.string.txt_network_exception);
            refreshSidebar();
        }
    }

    /**
     * Claims tasks only when neither the reading flag nor the live flag is set, the saved finish
     * date is empty or both AppPrefs comparisons return zero or less, and the device is online;
     * the local appPrefs hides the field of the same name.
     */
    private void requestEarnReadTasks() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        String earnTaskFinishDate = appPrefs.getEarnTaskDateSign();
        //阅读任务是否被领取过
        boolean earnTaskFlag = appPrefs.isEarnTaskFlag();
        //直播任务是否被领取过
        boolean liveEarnTaskFlag = appPrefs.isLiveEarnTaskFlag();

        if (!earnTaskFlag && !liveEarnTaskFlag && (TextUtils.isEmpty(earnTaskFinishDate)
                || ((appPrefs.compareToday(earnTaskFinishDate) <= 0) && (appPrefs.compareNow(earnTaskFinishDate) <= 0))) && NetworkUtil.isOnline()) {
            RequestManager.requestValidTasks(new ResponseListener<TaskValidData>() {
                @Override
                public void onResponse(TaskValidData data, RequestDataException exception) {
                    // Acts only on code 0 with a non-empty list; every task is cached, type 1 sets
                    // the reading flag and starts read timing, type 3 sets the live flag, and type
                    // 2 does nothing. A set flag blocks later requests through the check above.
                    if (data != null && data.getCode() == 0 && !data.getData().isEmpty()) {
                        List<EarnReadTimeData> taskData = data.getData();
                        for (EarnReadTimeData earnReadTimeData : taskData) {
                            //缓存有效的领取阅读任务
                            saveEarnReadTask(earnReadTimeData);
                            //阅读时长任务
                            if (earnReadTimeData.getType() == 1) {
                                AppPrefs.getInstance().setEarnTaskFlag(true);
                                StatisticsManager.getInstance().startReadTiming();
                            } else if (earnReadTimeData.getType() == 2) {

                            } else if (earnReadTimeData.getType() == 3) {
                                //直播时长任务
                                AppPrefs.getInstance().setLiveEarnTaskFlag(true);
                            }

                        }
                    }
                }
            });
        }
    }

    /**
     * 存缓存有效的领取阅读任务
     */
    private void saveEarnReadTask(EarnReadTimeData earnReadTimeData) {
        // The cache helper is created here if onCreate has not set it yet.
        if (cacheManager == null) {
            cacheManager = CacheHelper.get(GlobalApp.getInstance());
        }

        // Reads, changes and writes back the whole task bean under "earn_read_task_key"; with
        // nothing cached, a new bean holds just this task.
        EarnReadTimeBean cachedTasks = (EarnReadTimeBean) cacheManager.getAsObject("earn_read_task_key");
        if (cachedTasks == null) {
            cachedTasks = new EarnReadTimeBean();
            ArrayList<EarnReadTimeData> taskList = new ArrayList<>();
            taskList.add(earnReadTimeData);
            cachedTasks.setData(taskList);
        } else {
            List<EarnReadTimeData> taskList = cachedTasks.getData();
            // Duplicates are found by task id: with cached ids [5, 7], a new id 7 leaves the list
            // unchanged and id 9 makes it [5, 7, 9].
            int index = findTaskIndex(taskList, earnReadTimeData.getId());
            //判断有无当前任务，需要做去重处理
            if (index < 0) {
                taskList.add(earnReadTimeData);
            }
            cachedTasks.setData(taskList);
        }
        cacheManager.put("earn_read_task_key", cachedTasks);
    }

    /**
     * Linear scan returning the first index whose task id matches; null entries are skipped, and a
     * null list, an empty list or no match gives -1.
     */
    public int findTaskIndex(List<EarnReadTimeData> taskList, int taskId) {
        if (taskList == null || taskList.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < taskList.size(); i++) {
            EarnReadTimeData task = taskList.get(i);
            if (task != null && task.getId() == taskId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is removed from MessageCenter before the reference is dropped, so no later
        // message reaches this fragment; the row list is then cleared and released.
        MessageCenter.removeHandler(handler);
        handler = null;
        if (sidebarData != null) {
            sidebarData.clear();
            sidebarData = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        AccountData user;
        String loginUrl;
        Intent intent;

        // Header taps open the profile or start a refresh, the three points views open the points
        // rules, and the sign button opens sign-in.
        switch (v.getId()) {
            case R.id.head_layout:
            case R.id.navi_name_view:
                user = GlobalApp.getInstance().getCurrentUser();
                loginUrl = UrlManager.getNewMyCenterUrl();
                // With no user, it shows the login prompt and requests slider data, whose response
                // may supply a user and refresh the header.
                if (user == null) {
                    navNameView.setText(GlobalApp.getInstance().getString(R.string.txt_login));
                    requestSliderData();
                } else {
                    // A signed-in user while the header still reads the login prompt means the
                    // header is stale, so only a redraw happens.
                    if (navNameView.getText().equals(GlobalApp.getInstance().getString(R.string.txt_login))) {
                        refreshSidebar();
                        return;
                    }
                    intent = new Intent(getActivity(), StartNewWebActivity.class);
                    intent.putExtra("url", loginUrl);
                    if (getActivity() != null) {
                        getActivity().startActivity(intent);
                    }
                }
                break;

            case R.id.integral_layout:
            case R.id.navi_integral_view:
            case R.id.img_integral_view:
                // The points-rules address is wrapped by UrlManager.getCommonUrl before it is
                // opened.
                String url = UrlManager.getIntegralRulesUrl();
                intent = new Intent(getActivity(), StartNewWebActivity.class);
                intent.putExtra("url", UrlManager.getCommonUrl(url));
                if (getActivity() != null) {
                    getActivity().startActivity(intent);
                }
                break;


            case R.id.btn_sign:
                // Sign-in needs a network connection first, then a signed-in user; failing the
                // user check shows a toast and returns.
                if (NetworkUtil.isOnline()) {
                    if (GlobalApp.getInstance().getCurrentUser() == null) {
                        ToastUtils.showShort("");
                        return;
                    }
                    ActivityNavigator.startSignIn(getMainActivity());
                } else {
                    ToastUtils.showResourceShort(R.string.txt_network_exception);
                }
                break;
        }
    }

    /**
     * This listener receives the festival activities from each successful slider response.
     */
    public void setFestivalListener(BottomMenuView.OnStringSelectedListener listener) {
        this.festivalListener = listener;
    }

    /**
     * This view receives the live tab from each successful slider response that includes one.
     */
    public void setLiveTabListener(LiveTabView listener) {
        this.liveTabView = listener;
    }

    /**
     * 侧边栏点击上报
     */
    private void reportSidebarClick(String url) {
        // Trimmed, then matched exactly against known urls; an unmatched url logs no event, and
        // the update-check event also carries the app's version name.
        url = url.trim();
        if ("cx/user/myVip".equals(url)) {
            StatisticsManager.getInstance().logEvent("2502", "1-1");
        } else if ("cx/intShop/duibashop".equals(url)) {
            StatisticsManager.getInstance().logEvent("2503", "1-1");
        } else if ("cx/intShop/integralGetList".equals(url)) {
            StatisticsManager.getInstance().logEvent("2504", "1-1");
        } else if ("set/bind_phone".equals(url)) {
            StatisticsManager.getInstance().logEvent("2505", "1-1");
        } else if ("set/bind_weixin".equals(url)) {
            StatisticsManager.getInstance().logEvent("2506", "1-1");
        } else if ("set/check_update_app".equals(url)) {
            StatisticsManager.getInstance().logEvent("2509", "1-1", GlobalApp.getInstance().getVersionName());
        } else if ("set/friends_share".equals(url)) {
            StatisticsManager.getInstance().logEvent("2513", "1-1");
        } else if ("cx/user/toAbout".equals(url)) {
        } else if ("com.ixneren.reader.ui.RecentlyReadActivity".equals(url)) {
            StatisticsManager.getInstance().logEvent("2500", "1-1");
        } else if ("com.ixneren.setting.SettingActivity".equals(url)) {
            StatisticsManager.getInstance().logEvent("2510", "1-1");
        } else if ("com.ixneren.reader.ui.TaskCenterActivity".equals(url)) {
            StatisticsManager.getInstance().logEvent("2515", "1-1");
        }
    }
}
