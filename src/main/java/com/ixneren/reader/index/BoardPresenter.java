package com.ixneren.reader.index;

import android.content.Intent;

import com.android.volley.Request;
import com.ixneren.reader.index.adapter.BookAdapter;
import com.ixneren.reader.index.entity.BoardItem;
import com.ixneren.reader.index.entity.BoardList;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.network.ApiTask;
import com.ixneren.readerapi.network.UrlManager.ApiEndpoint;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads boards from the server into the view's BookAdapter: type 0 is the boutique list of all
 * boards a page at a time, another type the board with that id.
 */
public class BoardPresenter {

    public interface Callback {
        BookAdapter getAdapter();

        void onLoadFinished(boolean showNodata);
    }

    private final int type;
    private Callback callback;
    private final Object tag = new Object();
    /** The page of its books that a board's next "change" asks for; the shown ones are page 1. */
    private final Map<String, Integer> exchangePages = new HashMap<>();

    public BoardPresenter(int type, Callback callback) {
        this.type = type;
        this.callback = callback;
    }

    public void loadData() {
        exchangePages.clear();
        request(type == 0 ? null : String.valueOf(type), "1", false);
    }

    public void refresh() {
        loadData();
    }

    /** Asks for the page that the load-more item names. */
    public void loadMore(BoardItem item) {
        request(type == 0 ? null : String.valueOf(type), item.getId(), true);
    }

    /** Shows the board on its own page. */
    public void openBoard(String id) {
        Intent intent = new Intent();
        intent.setClassName(GlobalApp.getInstance(), "com.ixneren.reader.ui.BoardActivity");
        intent.putExtra("flag", Integer.parseInt(id));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApp.getInstance().startActivity(intent);
    }

    /** Puts the board's next page of books in place of the ones shown, after the last its first. */
    public void openExchangeBook(final String id) {
        Integer page = exchangePages.get(id);
        enqueue(new ApiTask<BoardList>(BoardList.class, new ResponseListener<BoardList>() {
            @Override
            public void onResponse(BoardList response, RequestDataException exception) {
                if (callback != null && response != null && response.getData() != null && !response.getData().isEmpty()) {
                    exchangePages.put(id, response.isHasMore() ? response.getPage() + 1 : 1);
                    callback.getAdapter().replaceBooks(response.getData().get(0), response.isHasMore() ? response.getPage() + 1 : 0);
                }
            }
        }, RequestManager.request(ApiEndpoint.getBoards(), Request.Method.GET, "id", id, "page", String.valueOf(page == null ? 2 : page))));
    }

    private void request(String id, String page, final boolean more) {
        String[] params = id == null ? new String[]{"page", page} : new String[]{"id", id, "page", page};
        enqueue(new ApiTask<BoardList>(BoardList.class, new ResponseListener<BoardList>() {
            @Override
            public void onResponse(BoardList response, RequestDataException exception) {
                if (callback == null) {
                    return;
                }
                BookAdapter adapter = callback.getAdapter();
                if (response != null && response.getCode() == 0 && response.getData() != null) {
                    if (more && id != null) {
                        exchangePages.put(id, response.isHasMore() ? response.getPage() + 1 : 1);
                    }
                    adapter.setBoards(response.getData(), response.isHasMore() ? response.getPage() + 1 : 0, more);
                } else if (more) {
                    adapter.setBoards(null, 0, true);
                }
                callback.onLoadFinished(more);
            }
        }, RequestManager.request(ApiEndpoint.getBoards(), Request.Method.GET, params)));
    }

    private void enqueue(ApiTask<BoardList> task) {
        task.setTag(tag);
        RequestManager.enqueue(task);
    }

    public void destroy() {
        callback = null;
        RequestManager.cancelByTag(tag);
    }
}
