package com.ixneren.reader.index.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixneren.reader.index.RankDataManager;
import com.ixneren.reader.index.adapter.BookStacksLeftAdapter;
import com.ixneren.reader.index.adapter.BookStoreSecondClassificationAdapter;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

/**
 * The book stacks: the store's channels on the left, the chosen channel's categories as tabs, and
 * the chosen category's books (BookStoreChildFragment) under them.
 */
public class BookStoreFragment_ extends BaseMainPageFragment implements RankDataManager.LoadListener {

    private BookStacksLeftAdapter leftAdapter;
    private BookStoreSecondClassificationAdapter tabAdapter;
    private EmptyView emptyView;
    private String channel;

    @Override
    protected int getLayoutId() {
        return R.layout.tab_book_stacks;
    }

    @Override
    public boolean isTransparentTitle() {
        return false;
    }

    @Override
    protected void initViews() {
        titleBar.setTitle(getString(R.string.txt_tab_book_stacks));
        ListView leftList = (ListView) findView(R.id.stacks_left_list);
        leftAdapter = new BookStacksLeftAdapter(getActivity());
        leftList.setAdapter(leftAdapter);
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showChannel(leftAdapter.getItem(position));
            }
        });
        RecyclerView tabList = (RecyclerView) findView(R.id.stacks_tab_list);
        tabList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new BookStoreSecondClassificationAdapter(getActivity());
        tabAdapter.setItemClickListener(new BookStoreSecondClassificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showCategory(position);
            }
        });
        tabList.setAdapter(tabAdapter);
        emptyView = (EmptyView) findView(R.id.stacks_empty_view);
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
        if (leftAdapter == null) {
            return;
        }
        if (!success || RankDataManager.getInstance().getChannelNames().isEmpty()) {
            emptyView.show(NetworkUtil.isOnline() ? EmptyView.EmptyViewType.NET_ERR : EmptyView.EmptyViewType.NO_NET);
            return;
        }
        leftAdapter.setData(RankDataManager.getInstance().getChannelNames());
        showChannel(RankDataManager.getInstance().getChannelNames().get(0));
    }

    private void showChannel(String name) {
        channel = name;
        leftAdapter.setSelectedItem(name);
        tabAdapter.setItems(RankDataManager.getInstance().getRankItems(name));
        if (tabAdapter.getItemCount() > 0) {
            showCategory(0);
        }
    }

    private void showCategory(int position) {
        tabAdapter.setSelectedPosition(position);
        BookStoreChildFragment fragment = BookStoreChildFragment.newInstance(tabAdapter.getItem(position).getId());
        fragment.getArguments().putString("channelType", channel);
        getChildFragmentManager().beginTransaction().replace(R.id.stacks_child_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        RequestManager.cancelByTag(this);
        leftAdapter = null;
        super.onDestroyView();
    }
}
