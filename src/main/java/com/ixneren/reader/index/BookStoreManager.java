package com.ixneren.reader.index;

import com.android.volley.Request;
import com.ixneren.reader.index.entity.BookStoreListBean;
import com.ixneren.readerapi.network.ApiTask;
import com.ixneren.readerapi.network.UrlManager.ApiEndpoint;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a page of a store category's books with its filter and hands the answer (null when the
 * request failed) to every listener, with the category it was asked for.
 */
public class BookStoreManager {
    private static final BookStoreManager instance = new BookStoreManager();
    private final List<BookListListener> listeners = new ArrayList<>();

    public static BookStoreManager getInstance() {
        return instance;
    }

    public static class BookListListener {
        public void onBookListLoaded(BookStoreListBean bookStoreListBean, boolean isLoadMore, int categoryId, boolean isVisible) {
        }
    }

    public void addListener(BookListListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BookListListener listener) {
        listeners.remove(listener);
    }

    public void loadBookList(final int categoryId, int thirdCateId, int sortType, int bookStatus, final int page, final boolean isVisible) {
        RequestManager.enqueue(new ApiTask<BookStoreListBean>(BookStoreListBean.class, new ResponseListener<BookStoreListBean>() {
            @Override
            public void onResponse(BookStoreListBean response, RequestDataException exception) {
                for (BookListListener listener : new ArrayList<>(listeners)) {
                    listener.onBookListLoaded(response, page > 1, categoryId, isVisible);
                }
            }
        }, RequestManager.request(ApiEndpoint.getBookList(), Request.Method.GET, "categoryId", String.valueOf(categoryId),
                "thirdCateId", String.valueOf(thirdCateId), "sortType", String.valueOf(sortType),
                "bookStatus", String.valueOf(bookStatus), "page", String.valueOf(page))));
    }
}
