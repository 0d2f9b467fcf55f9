/*
 * Shows the user's bookshelf in a draggable grid and drives its toolbar, select mode, gift icon,
 * night-mode button and ad clicks. Book data comes from the shared ShelfBooksManager: onCreate
 * registers this fragment as its listener and starts a load, and onBooksLoaded posts the loaded
 * list to the main thread. Network replies and app-wide messages arrive through ShelfHandler,
 * which is registered with MessageCenter in onCreate and unregistered in onDestroy, and which
 * updates bookshelfBooks, the adapter or the manager depending on msg.what. Select mode is shared
 * with FrameActivity and ShelfSelectionUtils: enterSelectMode swaps the toolbar buttons, while
 * exitSelectMode and handleBackPressed restore them and clear the selection. Views are bound in
 * onCreateView, so every method that touches a view needs it to have run first.
 */
package com.ixneren.reader.ui;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.reader.ui.dialog.ShelfMenuDialog;
import com.ixneren.reader.ui.dialog.ShelfOptionsDialog;
import com.ixneren.reader.ui.dialog.ShelfSelectionListener;
import com.ixneren.reader.ui.util.ADVData;
import com.ixneren.reader.ui.util.ActionLogger;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettingsSharedPreferencesUtils;
import com.ixneren.reader.ui.util.ShelfBooksManager;
import com.ixneren.reader.ui.util.ShelfSelectionUtils;
import com.ixneren.reader.ui.util.SystemSettingSharedPreferencesUtils;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.BookShelfAdapter;
import com.ixneren.reader.ui.view.DragGridView;
import com.ixneren.reader.ui.view.SearchWebViewActivity;
import com.ixneren.reader.ui.view.ShelfFloatMenuWidget;
import com.ixneren.reader.ui.view.ShelfLoadingWidget;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.util.AdvertisementService;
import com.ixneren.reader.util.BingRuUtils;
import com.ixneren.reader.util.DateUtils;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.reader.util.ShelfBookActionHelper;
import com.ixneren.readerapi.entity.AdvertisementData;
import com.ixneren.readerapi.entity.AdvertisementUrl;
import com.ixneren.readerapi.entity.BingRuNativeAd;
import com.ixneren.readerapi.entity.IBook;
import com.ixneren.readerapi.entity.LogItem;
import com.ixneren.readerapi.entity.ShelfBook;
import com.ixneren.readerapi.network.BookUpdateParser;
import com.ixneren.readerapi.network.HttpRequester;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.Logger;
import com.ixneren.readerapi.utils.NetworkUtils;
import com.ixneren.readerapi.utils.UserDataStore;
import com.mediav.ads.sdk.interfaces.IMvNativeAd;
import com.mianfei.book.R;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookShelfFragment extends Fragment implements View.OnClickListener,
        ShelfSelectionListener, ShelfBooksManager.ShelfBooksListener {

    /**
     * List handed to the adapter by reference in initGridView; ShelfHandler edits it in place and
     * then only notifies the adapter.
     */
    List<IBook> bookshelfBooks = new ArrayList<IBook>();
    /**
     * Copy of bookshelfBooks, rebuilt in onResume and passed to adapter.setBooks, so the adapter
     * is given a separate list from the one ShelfHandler edits.
     */
    private List<IBook> bookshelfFakeBooks = new ArrayList<IBook>();

    Dialog dialog;

    private View containerView;
    private DragGridView contentGridView;

    /**
     * Bound to the main looper so ShelfBooksUpdateTask runs on the UI thread whichever thread the
     * manager calls onBooksLoaded from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private PopupWindow.OnDismissListener floatingMenuDismissListener = new FloatingMenuDismissListener(
            this);
    private TextView titleView;
    private ImageView searchButton;
    private ImageView floatMenuButton;
    private TextView completeButton;
    private TextView selectAllButton;
    ImageView packageImageView;
    SystemSettingSharedPreferencesUtils settingsUtils;
    /**
     * Time of the previous title tap, compared in onClick to detect a rapid series of taps.
     */
    private long lastClickTime = 0;
    private int continueClickTimes = 0; // 书架界面连续点击次数,达到连续8次，进入应用信息界面

    private ShelfLoadingWidget loadingWidget;

    BookShelfAdapter adapter;

    private ShelfHandler shelfHandler;

    private ShelfBooksManager booksManager;
    private ShelfOptionsDialog booksOptionsDialog;

    private UserDataStore userDataStore;

    private ShelfFloatMenuWidget floatMenuWidget;

    private ImageView nightImageButton;

    AnimationDrawable packageAnim;

    /**
     * Static so the static receiver below can compare clicked notification ids against it without
     * holding a fragment.
     */
    private static long downloadId;

    private ShelfGuidePopup guidePopup;
    private ShelfBookActionHelper actionHelper;

    /**
     * Reacts only to download-notification clicks: if any clicked id equals downloadId, it opens
     * the system downloads list through the FrameActivity given at construction. Other actions are
     * ignored.
     */
    public static class DownloadnotifyReciver extends BroadcastReceiver {

        private FrameActivity frameActivity;

        public DownloadnotifyReciver(FrameActivity frameActivity) {
            this.frameActivity = frameActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                long ids[] = intent
                        .getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                if (ids.length > 0) {
                    for (long id : ids) {
                        if (id == downloadId) {
                            Intent viewDownloadIntent = new Intent();
                            viewDownloadIntent
                                    .setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                            frameActivity.startActivity(viewDownloadIntent);
                        }
                    }
                }
            }
        }

    }

    /**
     * Dispatches on the clicked view's id; most cases also record an action code through
     * logAction.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.txt_title:// 书架标题
                // A tap within 800 ms of the previous one increments the counter, and a slower tap
                // resets it to 0. Since the first tap only sets it to 0, nine quick taps are
                // needed: the ninth brings it to 8 and opens AppInfoActivity, after which the
                // count starts over.
                long nowTime = System.currentTimeMillis();
                int second = 800;
                if ((nowTime - lastClickTime) <= second) {
                    continueClickTimes++;
                } else {
                    continueClickTimes = 0;
                }
                lastClickTime = nowTime;
                int th = 8;
                if (continueClickTimes == th) {
                    startActivity(new Intent(getActivity(), AppInfoActivity.class));
                    continueClickTimes = 0;
                }
                break;
            case R.id.more_view:// 右上角菜单
                toggleFloatMenu();
                logAction("2001", "1-73", "");
                break;
            case R.id.search_view:// 右上角搜索按钮
                Intent intent = new Intent(getActivity(), SearchWebViewActivity.class);
                intent.putExtra("url", UrlManager.getSearchHostUrl());
                getActivity().startActivity(intent);
                logAction("2001", "1-67", "");
                break;
            case R.id.select_complete_text:
                logAction("2001", "1-78", "");
                exitSelectMode();
                getFrameActivity().setSelectMode(false);
                setNightModeVisible(true);
                break;
            case R.id.select_all_text:
                logAction("2001","1-79","");
                // Direction is chosen by the button's current label: the literal text selects
                // everything, and any other label clears the selection.
                if (selectAllButton.getText().equals("全选")) {
                    // Only ShelfBook entries are collected, so other IBook kinds in the list are
                    // never selected.
                    List<ShelfBook> shelfBooks = new ArrayList<>();
                    for (IBook book : bookshelfBooks) {
                        if (book instanceof ShelfBook) {
                            shelfBooks.add((ShelfBook) book);
                        }
                    }
                    ShelfSelectionUtils.selectAll(shelfBooks);
                    selectAllButton.setText(R.string.do_set_un_all);
                } else {
                    ShelfSelectionUtils.clearSelection();
                    selectAllButton.setText(R.string.do_set_all);
                }
                // The activity's menu and the grid are refreshed so the new selection state
                // becomes visible.
                getFrameActivity().initMenuLayout();
                adapter.notifyDataSetChanged();
                break;
            case R.id.shelf_gift_view:// 跳转我的礼物
                // Today's date is saved in the same yyyy-MM-dd form that updateGiftIcon parses, so
                // the call that follows shows the static icon instead of the animation.
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                settingsUtils.setGiftClickDate(today);
                updateGiftIcon();
                logAction("2001", "1-115", "");
                Intent intentMyGift = new Intent(getActivity(), StartNewWebActivity.class);
                String giftUrl = UrlManager.getCommonUrl("cx/userscore/myscore");
                intentMyGift.putExtra("url", giftUrl);
                Logger.debug(this, "我的礼物：" + giftUrl);
                getActivity().startActivity(intentMyGift);
                break;
            // 夜间模式
            case R.id.night_mode_img_btn:
                // The button hides itself, the reading setting "screenstatus" is stored as true,
                // and FrameActivity switches back to the light theme.
                nightImageButton.setVisibility(View.GONE);
                new ReadSettingsSharedPreferencesUtils(getActivity()).putValue("screenstatus", true);
                ((FrameActivity) getActivity()).toLight();
                logAction("2001", "1-80", "");
                break;
        }
    }

    /**
     * A tap while the popup is showing dismisses it. The popup is created on first use and then
     * reused, with the shared dismiss listener attached only once.
     */
    private void toggleFloatMenu() {
        if (floatMenuWidget != null && floatMenuWidget.isShowing()) {
            floatMenuWidget.dismiss();
            return;
        }
        if (floatMenuWidget == null) {
            floatMenuWidget = new ShelfFloatMenuWidget(getActivity());
            floatMenuWidget.setOnDismissListener(floatingMenuDismissListener);
        }
        if (!floatMenuWidget.isShowing()) {
            floatMenuWidget.updateMenu();
            // Offset example: a 48 px button gives width 24 and an x offset of -24 + 6 = -18,
            // which moves the popup left under the button.
            int width = floatMenuButton.getWidth() / 2;
            floatMenuWidget.showAsDropDown(floatMenuButton, -width + 6, 0);
        }
    }

    /**
     * Undoes enterSelectMode and also hides FrameActivity's select menu and clears the shared
     * selection. updateGiftIcon always makes the gift icon visible again.
     */
    public void exitSelectMode() {
        adapter.setSelectMode(false);
        adapter.notifyDataSetChanged();
        selectAllButton.setVisibility(View.GONE);
        completeButton.setVisibility(View.GONE);
        selectAllButton.setText(R.string.do_set_all);
        searchButton.setVisibility(View.VISIBLE);
        floatMenuButton.setVisibility(View.VISIBLE);
        getFrameActivity().showSelectMenuLayout(false);
        ShelfSelectionUtils.clearSelection();
        updateGiftIcon();
    }

    /**
     * When mode is true, visibility follows NightModeUtils. When mode is false, the button is
     * always hidden.
     */
    public void setNightModeVisible(boolean mode) {
        if (mode) {
            nightImageButton.setVisibility(NightModeUtils.shouldShowNightButton(getActivity()) ? View.VISIBLE : View.GONE);
        } else {
            nightImageButton.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is done once the activity is gone or finishing. Otherwise the manager's current list
     * is posted to the main thread for the UI update.
     */
    @Override
    public void onBooksLoaded() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        List shelfBooks = booksManager.getLoadedBooks();
        Logger.debug(this, "ShelfBooksManager.ShelfBooksUpdateListener onLoadBooksComplete >>>>>>>"
                + shelfBooks.size());
        handler.post(new ShelfBooksUpdateTask(this, shelfBooks));
    }

    /**
     * Returns true unless FrameActivity reports its group view as shown. In that case it resets
     * the adapter, toolbar, selection and gift icon as exitSelectMode does, but leaves
     * FrameActivity's select menu and the night button untouched, and returns false.
     */
    public boolean handleBackPressed() {
        boolean result = true;
        FrameActivity frameActivity = (FrameActivity) getActivity();
        if (frameActivity != null && frameActivity.isGroupShow()) {
            result = false;
            adapter.setSelectMode(false);
            adapter.notifyDataSetChanged();
            selectAllButton.setVisibility(View.GONE);
            completeButton.setVisibility(View.GONE);
            selectAllButton.setText(R.string.do_set_all);
            searchButton.setVisibility(View.VISIBLE);
            floatMenuButton.setVisibility(View.VISIBLE);
            ShelfSelectionUtils.clearSelection();
            updateGiftIcon();
        }
        return result;
    }

    /**
     * The listener is registered only when this instance has no manager yet, while loadBooks runs
     * on every onCreate. shelfHandler must exist before requestBooksUpdate, because the update
     * reply is delivered to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(this, ">>>>>>>>>>onCreate");
        userDataStore = UserDataStore.getInstance(getActivity());

        if (booksManager == null) {
            booksManager = ShelfBooksManager.getInstance();
            // 注册书籍加载事件
            booksManager.registerListener(this);
        }

        // 加载书籍
        booksManager.loadBooks(false);

        if (shelfHandler == null) {
            shelfHandler = new ShelfHandler(this);
        }

        requestBooksUpdate();

        MessageCenter.register(shelfHandler);

        // Built after booksManager is set, because the helper receives the manager.
        actionHelper = new ShelfBookActionHelper(getActivity(), booksManager);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        Logger.debug(this, "devuser sign here onCreateView method >>>>>>>>>>" + this);
        // settingsUtils must be assigned before initViews, because updateGiftIcon reads the stored
        // gift date from it.
        containerView = inflater.inflate(R.layout.tab_content_book_shelf, null);
        settingsUtils = new SystemSettingSharedPreferencesUtils(getActivity());

        initViews();
        return containerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(this, "devuser sign here onresunme method >>>>>>>>>>");
        // Broadcasts message 1282 through MessageCenter after a 200 ms delay.
        MessageCenter.sendDelayed(Message.obtain(null, 1282), 200L);

        // The adapter is switched to a fresh copy only when there are books; with an empty list it
        // keeps its current data.
        if (bookshelfBooks != null && !bookshelfBooks.isEmpty()) {
            bookshelfFakeBooks.clear();
            bookshelfFakeBooks.addAll(bookshelfBooks);
            adapter.setBooks(bookshelfFakeBooks);
        }

        nightImageButton.setVisibility(NightModeUtils.shouldShowNightButton(getActivity()) ? View.VISIBLE : View.GONE);

        // Paired with onPageEnd in onPause. Any exception from the analytics call is swallowed so
        // the lifecycle continues.
        try {
            MobclickAgent.onPageStart(this.toString());
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPageEnd(this.toString());
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered first so no further MessageCenter messages reach this fragment while it is
        // torn down.
        MessageCenter.unregister(shelfHandler);
        Logger.debug(this, "onDestroy");

        if (booksManager != null) {
            booksManager.release();
        }

        if (actionHelper != null) {
            actionHelper.release();
            actionHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        Logger.debug(this, "onStop");
        // The widget is dropped here and a new one is created the next time initViews runs in
        // onCreateView.
        if (loadingWidget != null) {
            loadingWidget.release();
            loadingWidget = null;
        }
        super.onStop();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Binds the toolbar views and routes their clicks to onClick. It then sets up the grid,
        // sets the gift icon, and shows the guide if needed.
        Logger.debug(this, "BookshelfFragment initview  method >>>>>>>>>>>>>>>>");
        loadingWidget = new ShelfLoadingWidget(getActivity());
        completeButton = (TextView) containerView
                .findViewById(R.id.select_complete_text); // 完成按钮
        selectAllButton = (TextView) containerView
                .findViewById(R.id.select_all_text); // 全选按钮
        searchButton = (ImageView) containerView.findViewById(R.id.search_view); // 搜索按钮
        floatMenuButton = (ImageView) containerView.findViewById(R.id.more_view); // 菜单按钮
        titleView = (TextView) containerView.findViewById(R.id.txt_title);
        packageImageView = (ImageView) containerView.findViewById(R.id.shelf_gift_view);
        nightImageButton = (ImageView) containerView.findViewById(R.id.night_mode_img_btn);

        nightImageButton.setVisibility(NightModeUtils.shouldShowNightButton(getActivity()) ? View.VISIBLE : View.GONE);

        nightImageButton.setOnClickListener(this);

        searchButton.setOnClickListener(this);
        floatMenuButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        packageImageView.setOnClickListener(this);
        initGridView();

        // The gift icon is set before the guide because updateGiftIcon makes it visible, while a
        // showing guide hides it afterwards.
        updateGiftIcon();
        showGuideIfNeeded();
    }

    /**
     * 初始化书架视图
     */
    private void initGridView() {
        contentGridView = (DragGridView) containerView.findViewById(R.id.content_grid_view);
        // The adapter receives bookshelfBooks itself, so in-place edits appear after
        // notifyDataSetChanged.
        adapter = new BookShelfAdapter(getActivity(), bookshelfBooks, contentGridView);
        contentGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新礼物图标
     */
    private void updateGiftIcon() {
        // 检查礼物图标逻辑是否满足条件
        String lastDate = settingsUtils.getGiftClickDate();
        // True means animate the icon. It stays true when no click date is stored, so a first run
        // animates.
        boolean result = true;
        packageImageView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(lastDate)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String current = format.format(new Date());
            Date currentDate = DateUtils.parse(current, "yyyy-MM-dd");
            Date lastDateFormat = DateUtils.parse(lastDate, "yyyy-MM-dd");
            // The icon animates when the stored click day is before today. A click saved yesterday
            // animates again, while one saved today shows the static icon.
            boolean f = DateUtils.isBefore(lastDateFormat, currentDate);
            result = f;
        }
        // 今天尚未点击礼物图标时播放动画
        if (result) {
            // A running animation is stopped before start so it restarts from its first frame. The
            // drawable is loaded only once and then kept.
            if (packageAnim != null) {
                packageAnim.stop();
            } else {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.anim_package_list_item);
                packageAnim = (AnimationDrawable) drawable;
            }
            packageImageView.setImageDrawable(packageAnim);
            packageAnim.start();
        } else {
            // The animation is released so the next animated case loads it again.
            if (packageAnim != null) {
                packageAnim.stop();
                packageAnim = null;
            }
            packageImageView.setImageDrawable(getResources().getDrawable(
                    R.drawable.package1));
        }

    }

    /**
     * deleteFiles is passed straight to the manager. A null or empty selection deletes nothing.
     */
    private void deleteSelectedBooks(boolean deleteFiles) {
        List<ShelfBook> booksDelList = ShelfSelectionUtils.getSelectedBooks();
        // 删除书籍
        if (booksDelList != null && !booksDelList.isEmpty()) {
            booksManager.deleteBooks(booksDelList, deleteFiles);
        }
    }

    /**
     * 书籍选择改变事件
     *
     * @param shelfBook 当前选择项
     */
    public void onBookSelectionChanged(ShelfBook shelfBook, boolean isSelectAllItem) {
        // For the select-all item, only the button label and grid are refreshed to match whether
        // every book is selected. Any other item is handed to actionHelper, but only when
        // NetworkUtils reports the SD card as available.
        if (isSelectAllItem) {
            if (ShelfSelectionUtils.isAllSelected(bookshelfBooks)) {
                selectAllButton.setText(R.string.do_set_un_all);
            } else {
                selectAllButton.setText(R.string.do_set_all);
            }
            adapter.notifyDataSetChanged();
        } else {
            if (NetworkUtils.isSdCardAvailable()) {
                if (actionHelper != null) {
                    actionHelper.onBookClicked(shelfBook);
                }
            } else {
                // SDCARD 不可用
                ToastUtils.showToast(getActivity(),
                        "无法检测到手机SDCard,请仔细检查自己的手机扩展卡是否正常");
            }
        }
    }

    /**
     * Uses only the first URL entry of the ad. For GDT and JUXIAO it only reports the click to
     * their native object. For BINGRU and any other source it also follows quoteUrl. A log item
     * tagged with the source is recorded when ADVData knows the ad id.
     */
    public void onAdvertisementClick(AdvertisementData advertisementData) {
        if (advertisementData != null) {
            LogItem lg = new LogItem();
            List<AdvertisementUrl> l = advertisementData.getUrlsdata();
            String advId = advertisementData.getAdvId();
            if (l != null && !l.isEmpty()) {
                AdvertisementUrl ad = l.get(0);
                String quoteUrl = ad.getQuoteUrl();
                int arul = ad.getAdurltype();// 点击链接的类型
                String sdkId = ad.getSdkId();// 来自哪个平台的广告
                if (sdkId.equals("GDT")) {
                    lg.setMsg("GDT");
                    if (ad.getNativeObj() != null) {
                        NativeADDataRef nat = (NativeADDataRef) ad
                                .getNativeObj();
                        nat.onClicked(containerView);
                    }
                } else if (sdkId.equals("JUXIAO")) {
                    lg.setMsg("JUXIAO");
                    if (ad.getNativeObj() != null) {
                        IMvNativeAd adv = (IMvNativeAd) ad.getNativeObj();
                        adv.onAdClicked();
                    }
                } else {
                    if (sdkId.equals("BINGRU")) {
                        lg.setMsg("BINGRU");
                        if (ad.getNativeObj() != null) {
                            BingRuNativeAd adv = (BingRuNativeAd) ad.getNativeObj();
                            BingRuUtils utils = new BingRuUtils(getFrameActivity());
                            utils.onAdClicked(adv);
                        }
                    } else {
                        lg.setMsg("Native");
                    }

                    if (!TextUtils.isEmpty(quoteUrl)) {
                        // With type 0 the URL is passed to AdvertisementService as a download and
                        // a toast is shown. Any other type opens the URL.
                        if (arul == 0) {
                            Intent i = new Intent(getActivity(),
                                    AdvertisementService.class);
                            i.putExtra("Down_App_Action", quoteUrl);
                            getActivity().startService(i);
                            Toast.makeText(getActivity(), "应用下载中",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // 跳转到指定url
                            if (!TextUtils.isEmpty(quoteUrl)) {
                                // For this prefix, the text after the last slash is loaded as a
                                // class name and started as an activity. For example,
                                // "FREEBOOK/EarnIntegral/a.b.C" starts a.b.C. An unknown class is
                                // only printed and nothing opens.
                                if (quoteUrl
                                        .startsWith("FREEBOOK/EarnIntegral/")) {
                                    quoteUrl = quoteUrl.substring(quoteUrl
                                            .lastIndexOf("/") + 1);
                                    Class<?> clazz;
                                    try {
                                        clazz = Class.forName(quoteUrl);
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                        clazz = null;
                                    }
                                    if (clazz != null) {
                                        Intent i = new Intent(getActivity(),
                                                clazz);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getActivity().startActivity(i);
                                    }
                                } else {

                                    Intent intent = new Intent(getActivity(),
                                            WebViewActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("url", quoteUrl);
                                    getActivity().startActivity(intent);
                                }
                            }
                        }
                    }

                }

                // The log is sent only when ADVData has data for this id, using its first two
                // entries as pft and pfp.
                String[] s = ADVData.getData(advId);
                if (s != null) {
                    lg.setDid(advId);
                    lg.setPft(s[0]);
                    lg.setPfp(s[1]);
                    ActionLogger.getInstance().log(lg);
                }

            }

        }
    }

    /**
     * Only true has any effect, because enterSelectMode ignores false. Leaving select mode goes
     * through exitSelectMode.
     */
    public void setSelectMode(boolean selected) {
        enterSelectMode(selected);
    }

    private void enterSelectMode(boolean addMode) {
        if (addMode) {
            adapter.setSelectMode(addMode);
            selectAllButton.setVisibility(View.VISIBLE);
            completeButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
            floatMenuButton.setVisibility(View.GONE);
            setNightModeVisible(false);
            updateGiftIcon();
            // Hidden after updateGiftIcon because that method always sets the icon visible.
            packageImageView.setVisibility(View.GONE);
        }

    }

    /**
     * 显示确认对话框
     */
    private void showDeleteConfirmDialog(final ShelfBook shelfBook) {
        // Builds a bottom-anchored confirm dialog whose two buttons call back into this fragment
        // through the listener classes.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.exit_bottom_layout, null);

        dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(layout);

        LinearLayout confirm = (LinearLayout) layout
                .findViewById(R.id.btn_yes);
        LinearLayout cancel = (LinearLayout) layout.findViewById(R.id.btn_no);

        TextView confirmText = (TextView) layout
                .findViewById(R.id.message_one_tip);
        confirmText.setText("移除书架同时删除已下载文件？");

        TextView confirmText2 = (TextView) layout
                .findViewById(R.id.message_two_tip);
        confirmText2.setVisibility(View.GONE);

        TextView confirmTextView = (TextView) layout
                .findViewById(R.id.common_dialog_confirm);
        confirmTextView.setText("确定");

        TextView cancelTextView = (TextView) layout
                .findViewById(R.id.common_dialog_cancel);
        cancelTextView.setText("取消");

        confirm.setOnClickListener(new DeleteConfirmListener(this));
        cancel.setOnClickListener(new DeleteCancelListener(this));

        dialog.show();

        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        // Layout parameters are applied after show(). The dialog spans the full screen width and
        // 32% of the height, so a 1920 px screen gives (int)(1920 * 0.32) = 614 px.
        params.width = GlobalApp.getInstance().getScreenWidth();
        float rate2 = (float) 0.32;
        params.height = (int) (GlobalApp.getInstance().getScreenHeight() * rate2);
        dialog.getWindow().setWindowAnimations(
                R.style.rv3_common_dialog_style);
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 显示书籍操作选项对话框
     */
    protected void showOptionsDialog() {
        // The options dialog is created once and reused, while showMenuDialog builds a new menu
        // dialog on each call.
        if (booksOptionsDialog == null) {
            booksOptionsDialog = new ShelfOptionsDialog(getActivity(), this);
        }
        booksOptionsDialog.show();
    }

    public void showMenuDialog() {
        new ShelfMenuDialog(getActivity(), this).show();
    }

    /**
     * 删除位置信息
     */
    private void clearLocation() {
        // The reply goes to shelfHandler, whose branch for msg.what 200 recognises this URL and
        // removes the stored location.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            String delLocationUrl = UrlManager.getLBSDelLocationUrl();
            HttpRequester.request(getActivity(), shelfHandler, delLocationUrl, null, null, true);
        } else {
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求书籍更新数据
     */
    private void requestBooksUpdate() {
        // Sends the shelf's book ids with their update times so the server can report new
        // chapters. The reply is handled in ShelfHandler's branch for msg.what 200.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            StringBuilder books = new StringBuilder();
            books.append("[");
            List<ShelfBook> dis = booksManager.getShelfBooks();
            if (dis != null && !dis.isEmpty()) {
                for (ShelfBook shelfBook : dis) {
                    // Each book adds "[id,time],", with -1 when the update time is null. Times are
                    // appended unquoted, so ids 11 and 12 with times null and 5 give
                    // "[[11,-1],[12,5]]".
                    books.append("[")
                            .append(shelfBook.getBookId())
                            .append(",")
                            .append(
                                    shelfBook.getUpdateTime() == null ? "-1"
                                            : shelfBook.getUpdateTime()).append(
                            "],");
                }
            }
            // Removes only the last comma. For an empty shelf the last character is '[', so the
            // result is "[]".
            if (books.charAt(books.length() - 1) == ',') {
                books.deleteCharAt(books.length() - 1);
            }
            books.append("]");
            String url = UrlManager.getBooksUpdateUrl(books.toString());
            HttpRequester.request(getActivity(), shelfHandler, url, null, null, false);
        } else {
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the fragment weakly and drops every message once that reference is cleared.
     */
    private class ShelfHandler extends Handler {

        WeakReference<Fragment> activityRef;

        public ShelfHandler(final Fragment act) {
            activityRef = new WeakReference<Fragment>(act);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            // The book in msg.obj is removed and reinserted at index 0, which moves it to the
            // front without duplicating it. Failures during the move are swallowed, but the shelf
            // is still marked changed and reloaded.
            if (msg.what == 513) {
                try {
                    bookshelfBooks.remove(((ShelfBook) msg.obj));
                    bookshelfBooks.add(0, (ShelfBook) msg.obj);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
                GlobalApp.getInstance().setShelfChanged(true);
                booksManager.loadBooks(false);
            } else if (msg.what == 518) {
                // Deletes the current selection and keeps the downloaded files.
                deleteSelectedBooks(false);
            } else if (msg.what == 514) {
                // 重新加载
                if (booksManager == null) {
                    // Registers the listener here as well, so the reload still reports back if
                    // onCreate's setup was missed.
                    booksManager = ShelfBooksManager.getInstance();
                    // 注册书籍加载事件
                    booksManager.registerListener(BookShelfFragment.this);
                }
                booksManager.loadBooks(false);
            } else if (msg.what == 515) {// 开始下载，通知界面实时更新
                Toast.makeText(getActivity(), "开始下载…", Toast.LENGTH_SHORT).show();
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            } else if (msg.what == 517) {// 下载完成，通知界面实时更新
                Toast.makeText(getActivity(), "下载完成…", Toast.LENGTH_SHORT).show();
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }

                // msg.obj holds a book id. A probe ShelfBook carrying only that id is used for
                // contains and indexOf to find the shelf entry and its name.
                String downId = (String) msg.obj;

                ShelfBook book = new ShelfBook();
                book.setBookId(downId);

                if (bookshelfBooks.contains(book)) {// 如果书架上正好有这本书，下载完成，提示“xx书下载完成”

                    String name = ((ShelfBook) bookshelfBooks.get(
                            bookshelfBooks.indexOf(book))).getBookName();
                    Toast.makeText(getActivity(), "《" + name + "》下载完成",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 516) {
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            } else if (msg.what == 1031) {
                if (booksManager == null) {
                    booksManager = ShelfBooksManager.getInstance();
                    booksManager.registerListener(BookShelfFragment.this);
                }
                // Passes the message payload to the manager unchanged, creating and registering
                // the manager first if needed.
                booksManager.updateData(msg.obj);
            } else if (msg.what == 1047) {
                // The network is checked here and again inside clearLocation, with a different
                // toast for each failure.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    clearLocation();
                } else {
                    Toast.makeText(getActivity(), "网络异常，清除位置失败", Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (msg.what == 200) {
                // msg.obj is the requested URL, and the reply is dispatched by comparing it with
                // the known endpoints. An exact match with the location-delete URL removes the
                // stored location. A URL starting with the chapter-count endpoint is parsed and
                // applied through updateBooks. Parse errors are only logged.
                String url = (String) msg.obj;
                if (!TextUtils.isEmpty(url)) {
                    String jsonStr = HttpRequester.getResponse(msg);
                    if (url.equals(UrlManager.getLBSDelLocationUrl())) {
                        // 删除成功
                        Logger.info("BookShlefFragment.class", "删除位置成功");
                        Toast.makeText(getActivity(), "清除位置成功", Toast.LENGTH_SHORT).show();
                        if (userDataStore == null) {
                            userDataStore = UserDataStore.getInstance(getActivity());
                        }
                        userDataStore.remove("lbs_location_data");
                    } else if (url.startsWith(UrlManager
                            .getUrl("update_chapter_count"))) {
                        Logger.debug(this, "request book updates chapters "
                                + jsonStr);
                        if (!TextUtils.isEmpty(jsonStr)) {
                            try {
                                List<ShelfBook> updatedBooks = BookUpdateParser
                                        .parseUpdatedBooks(jsonStr);
                                if (updatedBooks != null
                                        && !updatedBooks.isEmpty()) {
                                    booksManager
                                            .updateBooks(updatedBooks, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.debug(this, "获取章节更新接口异常");
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Returns null when the fragment is detached, so callers assume it is attached.
     */
    final FrameActivity getFrameActivity() {
        return ((FrameActivity) getActivity());
    }

    /**
     * Books are deleted before exitSelectMode because that method clears the selection the
     * deletion reads. The flag is passed through as deleteFiles.
     */
    @Override
    public void onDeleteMenuConfirmed(boolean expandAll) {
        getFrameActivity().setGroupHide();
        deleteSelectedBooks(expandAll);
        exitSelectMode();
    }

    @Override
    public void onSelectMenuRequested() {
        // Shows FrameActivity's select menu and redraws the grid.
        getFrameActivity().showSelectMenuLayout(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupChosen(String groupName) {
        // As with deletion, the selected books are read and moved before exitSelectMode clears the
        // selection.
        getFrameActivity().setGroupHide();
        List<ShelfBook> movedBooks = ShelfSelectionUtils.getSelectedBooks();
        booksManager.moveBooksToGroup(movedBooks, groupName);
        exitSelectMode();
    }

    /**
     * 记录日志
     *
     * @param pft pft值
     * @param pfp pfp值
     * @param did did值
     */
    private void logAction(String pft, String pfp, String did) {
        // Packs the three values into a LogItem for ActionLogger.
        LogItem lg = new LogItem();
        lg.setDid(did);
        lg.setPft(pft);
        lg.setPfp(pfp);
        ActionLogger.getInstance().log(lg);
    }

    /**
     * The guide is shown once, after which the stored flag is cleared whether or not the popup
     * actually appeared. The gift icon is hidden only while the guide is showing.
     */
    public void showGuideIfNeeded() {
        SystemSettingSharedPreferencesUtils utils = new SystemSettingSharedPreferencesUtils(GlobalApp.getInstance());
        if (utils.shouldShowGuide()) {
            guidePopup = new ShelfGuidePopup(getActivity());
            guidePopup.setOnDismissListener(new GuideDismissListener(this));
            guidePopup.showGuide();

            if (guidePopup.isShowing()) {
                packageImageView.setVisibility(View.GONE);
            }
            utils.setShowGuide(false);
        }
    }

    /**
     * Returns null for a null book. Otherwise the grid looks up the view that shows the book.
     */
    public View getBookView(IBook book) {
        return book == null ? null : contentGridView.getViewForBook(book);
    }

}
