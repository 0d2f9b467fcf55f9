package com.ixneren.reader.index;

import com.android.volley.Request;
import com.ixneren.reader.index.entity.BookStoreClassificationBean;
import com.ixneren.readerapi.network.ApiTask;
import com.ixneren.readerapi.network.UrlManager.ApiEndpoint;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The store's channels with their categories, as last loaded from the server, by channel name in
 * the server's order.
 */
public class RankDataManager {
    private static final RankDataManager instance = new RankDataManager();
    private final LinkedHashMap<String, List<BookStoreClassificationBean.DataBean.ListBean.ItemBean>> rankItems = new LinkedHashMap<>();

    public interface LoadListener {
        /** success false: the request failed, and the channels last loaded stay. */
        void onRankDataLoaded(boolean success);
    }

    public static RankDataManager getInstance() {
        return instance;
    }

    public List<BookStoreClassificationBean.DataBean.ListBean.ItemBean> getRankItems(String channelName) {
        return rankItems.get(channelName);
    }

    public List<String> getChannelNames() {
        return new ArrayList<>(rankItems.keySet());
    }

    public void load(final Object tag, final LoadListener listener) {
        ApiTask<BookStoreClassificationBean> task = new ApiTask<BookStoreClassificationBean>(BookStoreClassificationBean.class,
                new ResponseListener<BookStoreClassificationBean>() {
                    @Override
                    public void onResponse(BookStoreClassificationBean response, RequestDataException exception) {
                        boolean success = response != null && response.getData() != null && response.getData().getList() != null;
                        if (success) {
                            rankItems.clear();
                            for (BookStoreClassificationBean.DataBean.ListBean channel : response.getData().getList()) {
                                rankItems.put(channel.getName(), channel.getItems());
                            }
                        }
                        listener.onRankDataLoaded(success);
                    }
                }, RequestManager.request(ApiEndpoint.getRankItems(), Request.Method.GET));
        task.setTag(tag);
        RequestManager.enqueue(task);
    }
}
