package com.ixneren.reader.index.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.LoadingHost;
import com.ixneren.reader.ui.view.widget.SearchBarView;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import de.greenrobot.event.EventBus;

/**
 * Base of the main tabs of FrameActivity: a title bar with a search bar over the page's own layout
 * (getLayoutId), a status-bar spacer, and an ad layer over the page. The page's views are set up
 * in initViews, at once or, for lazy pages, when the page is first shown.
 */
public abstract class BaseMainPageFragment extends Fragment {
    protected View rootView;
    protected TitleBarView titleBar;
    protected SearchBarView searchBar;
    protected AppBarLayout appBarLayout;
    protected FrameLayout adContainer;
    protected View statusBarView;
    protected ViewGroup.LayoutParams statusBarParams;
    protected int statusBarHeight;
    private boolean viewsReady;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected String getPageId() {
        return getClass().getSimpleName();
    }

    protected boolean needLoadingView() {
        return true;
    }

    protected boolean isSwipeDisabled() {
        return true;
    }

    protected boolean isLazyLoad() {
        return true;
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    public boolean isTransparentTitle() {
        return true;
    }

    protected boolean isAdsEnabled() {
        return true;
    }

    public void onRetry() {
    }

    public void onRefresh() {
    }

    public void onLoadFinished() {
    }

    public boolean canScrollUp() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_base_main_page, container, false);
        ViewGroup content = (ViewGroup) rootView.findViewById(R.id.base_page_content);
        inflater.inflate(getLayoutId(), content, true);
        if (!isTransparentTitle()) {
            ((RelativeLayout.LayoutParams) content.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.base_title_layout);
        }
        titleBar = (TitleBarView) rootView.findViewById(R.id.base_title_view);
        if (getArguments() != null && !getArguments().getBoolean("isMain", true)) {
            // A page on a screen of its own (SecondContainerActivity) goes back from its title bar.
            titleBar.setLeftDrawable(R.drawable.icon_back);
            titleBar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
                @Override
                public void onLeftClick() {
                    getActivity().finish();
                }
            });
        }
        searchBar = new SearchBarView(getActivity(), false);
        statusBarView = rootView.findViewById(R.id.base_status_bar);
        statusBarParams = statusBarView.getLayoutParams();
        statusBarHeight = NetworkUtil.getStatusBarHeight();
        if (isAdsEnabled()) {
            adContainer = (FrameLayout) rootView.findViewById(R.id.base_ad_container);
        }
        appBarLayout = (AppBarLayout) findView(R.id.app_bar_layout);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBar, int verticalOffset) {
                    BaseMainPageFragment.this.onOffsetChanged(verticalOffset);
                }
            });
        }
        viewsReady = false;
        if (!isLazyLoad()) {
            setUpViews();
        }
        return rootView;
    }

    private void setUpViews() {
        if (!viewsReady && rootView != null) {
            viewsReady = true;
            initViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            setUpViews();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setUpViews();
        }
    }

    public View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /** Called with the app bar's offset: 0 expanded, negative while collapsing. */
    protected boolean onOffsetChanged(int verticalOffset) {
        onAppBarOffsetChanged(appBarLayout, verticalOffset);
        return true;
    }

    protected void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }

    /** Takes down the ad shown over the page. */
    public void hideOverlay() {
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    public FrameActivity getMainActivity() {
        return (FrameActivity) getActivity();
    }

    public LoadingHost getLoadingHost() {
        return getActivity() instanceof LoadingHost ? (LoadingHost) getActivity() : null;
    }

    public void showLoading() {
        if (needLoadingView() && getLoadingHost() != null) {
            getLoadingHost().showLoading();
        }
    }

    public void dismissLoading() {
        if (getLoadingHost() != null) {
            getLoadingHost().dismissLoading();
        }
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
