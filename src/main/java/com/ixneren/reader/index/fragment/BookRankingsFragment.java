package com.ixneren.reader.index.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixneren.reader.index.RankDataManager;
import com.ixneren.reader.index.adapter.TitleClassificationAdapter;
import com.ixneren.reader.ui.view.BookRankScroll;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import java.util.Collections;

/**
 * The rankings: each channel's label over its categories (BookRankScroll). With the argument
 * "currentBookRankType" (client://ranking) only that channel shows, under the channels' titles
 * that switch it.
 */
public class BookRankingsFragment extends BaseMainPageFragment implements RankDataManager.LoadListener {

    private BookRankScroll rankScroll;
    private TitleClassificationAdapter titleAdapter;
    private RecyclerView titleList;
    private EmptyView emptyView;
    private String rankType;

    @Override
    protected int getLayoutId() {
        return R.layout.tab_book_rankings;
    }

    @Override
    public boolean isTransparentTitle() {
        return false;
    }

    @Override
    protected void initViews() {
        titleBar.setTitle(getString(R.string.txt_tab_rankings));
        Bundle arguments = getArguments();
        rankType = arguments == null ? null : arguments.getString("currentBookRankType");
        rankScroll = (BookRankScroll) findView(R.id.rank_scroll);
        titleList = (RecyclerView) findView(R.id.rank_title_list);
        titleList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        titleAdapter = new TitleClassificationAdapter(getActivity());
        titleAdapter.setOnTitleSelectedListener(new TitleClassificationAdapter.OnTitleSelectedListener() {
            @Override
            public void onTitleSelected(String title) {
                showChannel(title);
            }
        });
        titleList.setAdapter(titleAdapter);
        emptyView = (EmptyView) findView(R.id.rank_empty_view);
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                load();
            }
        });
        load();
    }

    private void load() {
        emptyView.setVisibility(View.GONE);
        showLoading();
        RankDataManager.getInstance().load(this, this);
    }

    @Override
    public void onRankDataLoaded(boolean success) {
        dismissLoading();
        if (rankScroll == null) {
            return;
        }
        if (!success || RankDataManager.getInstance().getChannelNames().isEmpty()) {
            emptyView.show(NetworkUtil.isOnline() ? EmptyView.EmptyViewType.NET_ERR : EmptyView.EmptyViewType.NO_NET);
            return;
        }
        if (rankType == null) {
            rankScroll.setData(RankDataManager.getInstance().getChannelNames());
        } else {
            titleList.setVisibility(View.VISIBLE);
            titleAdapter.setTitles(RankDataManager.getInstance().getChannelNames());
            showChannel(rankType);
        }
    }

    private void showChannel(String title) {
        titleAdapter.setSelectedTitle(title);
        rankScroll.setData(Collections.singletonList(title));
        // On the channel's own page its label has no "more", which would open the page again.
        View label = rankScroll.getmBookRankView().getChildAt(0);
        if (label != null) {
            label.setOnClickListener(null);
            label.findViewById(R.id.tv_label_more).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        RequestManager.cancelByTag(this);
        rankScroll = null;
        super.onDestroyView();
    }
}
