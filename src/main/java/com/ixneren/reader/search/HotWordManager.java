package com.ixneren.reader.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.JsonUtils;
import com.ixneren.readerapi.entity.BookDetail;
import com.ixneren.readerapi.network.ApiTask;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ApiRequest;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The search hot words, kept in memory while the app runs; cleared when the app exits.
 * It also runs the searches for the search screen (books by keyword or tag, the recommended
 * books and words, more hot books) and tells its listeners the results, and keeps the search
 * history.
 */
public class HotWordManager {

    private static final HotWordManager INSTANCE = new HotWordManager();

    private static final String TAG = "HotWordManager";
    private static final int MAX_HISTORY = 10;

    private final List<String> hotWords = new ArrayList<>();
    /** The page of hot words shown; each change asks for the next. */
    private int hotWordPage = 1;

    private final List<SearchDataListener> listeners = new ArrayList<>();
    private final List<SearchBookItem> recommendData = new ArrayList<>();

    public interface SearchDataListener {
        void onRecommendLoaded(boolean success, List<SearchKeyword> keywords, List<BookDetail> books);

        void onBookResult(boolean success, String key, int total, int pages, int page, List<SearchBookItem> books);

        void onBookWithTagResult(boolean success, String key, int total, int pages, int page, List<SearchBookItem> books,
                                 SearchTagInfo tagInfo, SearchNoResultRecommendInfo noResultRecommendInfo);

        void onTagResult(boolean success, String key, int total, int pages, int page, SearchTagInfo tagInfo);

        void onKeywordsLoaded(List<SearchKeyword> keywords);

        void showEmptyKeywords();

        void onMoreBooksLoaded(boolean success, List<SearchBookItem> books, int index);
    }

    /** Told the first hot word when the hot words change. */
    public interface Listener {
        void onHotWordChanged(String word);
    }

    private final List<Listener> hotWordListeners = new ArrayList<>();

    interface ResultHandler {
        void onResult(JSONObject result) throws JSONException;
    }

    public static HotWordManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setHotWords(List<String> words) {
        hotWords.clear();
        if (words != null) {
            hotWords.addAll(words);
        }
        for (Listener listener : new ArrayList<>(hotWordListeners)) {
            listener.onHotWordChanged(getDefaultKeyword());
        }
    }

    public synchronized void clear() {
        hotWords.clear();
    }

    public void addListener(SearchDataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SearchDataListener listener) {
        listeners.remove(listener);
    }

    public void addListener(Listener listener) {
        hotWordListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        hotWordListeners.remove(listener);
    }

    public void cancelRequests() {
        RequestManager.cancelByTag(TAG);
    }

    public synchronized String getDefaultKeyword() {
        return hotWords.isEmpty() ? "" : hotWords.get(0);
    }

    public List<SearchBookItem> getRecommendData() {
        return recommendData;
    }

    /**
     * The hot words and the most read books.
     */
    public void loadRecommend() {
        hotWordPage = 1;
        request("", 1, new ResultHandler() {
            @Override
            public void onResult(JSONObject result) throws JSONException {
                List<SearchKeyword> keywords = null;
                List<BookDetail> books = null;
                if (result != null) {
                    keywords = readHotWords(result);
                    books = new ArrayList<>();
                    recommendData.clear();
                    JSONArray array = JsonUtils.getJSONArray(result, "data");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        BookDetail book = new BookDetail();
                        book.setBookId(JsonUtils.getString(obj, "bookId"));
                        book.setBookName(JsonUtils.getString(obj, "bookName"));
                        book.setAuthorName(JsonUtils.getString(obj, "authorName"));
                        book.setBookImg(JsonUtils.getString(obj, "bookImg"));
                        book.setSourceType(i);
                        books.add(book);
                        SearchBookItem item = readBook(obj);
                        item.setRecommend(true);
                        recommendData.add(item);
                    }
                }
                for (SearchDataListener listener : new ArrayList<>(listeners)) {
                    listener.onRecommendLoaded(result != null, keywords, books);
                }
            }
        });
    }

    /**
     * Loads the next page of hot words; with none the listeners show the history alone.
     */
    public void refreshHotWords() {
        request("", ++hotWordPage, new ResultHandler() {
            @Override
            public void onResult(JSONObject result) throws JSONException {
                List<SearchKeyword> keywords = result == null ? null : readHotWords(result);
                for (SearchDataListener listener : new ArrayList<>(listeners)) {
                    if (keywords == null || keywords.isEmpty()) {
                        listener.showEmptyKeywords();
                    } else {
                        listener.onKeywordsLoaded(keywords);
                    }
                }
            }
        });
    }

    /**
     * The books matching keyword, page by page; the keyword goes into the history.
     */
    public void search(final int page, final String keyword) {
        saveHistory(keyword);
        request(keyword, page, new ResultHandler() {
            @Override
            public void onResult(JSONObject result) throws JSONException {
                List<SearchBookItem> books = result == null ? null : readBooks(result);
                int total = result == null ? 0 : JsonUtils.getInt(result, "total");
                int pages = result == null ? 0 : JsonUtils.getInt(result, "pages");
                for (SearchDataListener listener : new ArrayList<>(listeners)) {
                    listener.onBookWithTagResult(result != null, keyword, total, pages, page, books, null, null);
                }
            }
        });
    }

    /**
     * The books under a tag.
     */
    public void searchTag(final String tag, final int page) {
        request(tag, page, new ResultHandler() {
            @Override
            public void onResult(JSONObject result) throws JSONException {
                SearchTagInfo tagInfo = null;
                if (result != null) {
                    List<SearchTagInfo.ListBean> list = new ArrayList<>();
                    for (SearchBookItem book : readBooks(result)) {
                        list.add(new SearchTagInfo.ListBean(book.getBookId(), book.getBookName(), book.getCategory()));
                    }
                    tagInfo = new SearchTagInfo(list, tag);
                }
                for (SearchDataListener listener : new ArrayList<>(listeners)) {
                    listener.onTagResult(result != null, tag,
                            result == null ? 0 : JsonUtils.getInt(result, "total"),
                            result == null ? 0 : JsonUtils.getInt(result, "pages"), page, tagInfo);
                }
            }
        });
    }

    /**
     * The most read books, page index; recommended books, not search hits.
     */
    public void loadMoreBooks(final int index) {
        request("", index, new ResultHandler() {
            @Override
            public void onResult(JSONObject result) throws JSONException {
                List<SearchBookItem> books = result == null ? null : readBooks(result);
                for (int i = 0; books != null && i < books.size(); i++) {
                    books.get(i).setRecommend(true);
                }
                for (SearchDataListener listener : new ArrayList<>(listeners)) {
                    listener.onMoreBooksLoaded(result != null, books, index);
                }
            }
        });
    }

    public List<String> getSearchHistory() {
        String saved = prefs().getString("history", "");
        return TextUtils.isEmpty(saved) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
    }

    /**
     * Puts the word first in the history (once), keeping the newest ten.
     */
    public void saveHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<String> history = getSearchHistory();
        history.remove(keyword);
        history.add(0, keyword.replace('\n', ' '));
        prefs().edit().putString("history", TextUtils.join("\n", history.subList(0, Math.min(MAX_HISTORY, history.size())))).apply();
    }

    public void clearSearchHistory() {
        prefs().edit().remove("history").apply();
    }

    private SharedPreferences prefs() {
        return GlobalApp.getInstance().getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    private List<SearchKeyword> readHotWords(JSONObject result) throws JSONException {
        List<SearchKeyword> keywords = new ArrayList<>();
        JSONArray array = JsonUtils.getJSONArray(result, "hotWords");
        synchronized (this) {
            hotWords.clear();
            for (int i = 0; array != null && i < array.length(); i++) {
                hotWords.add(array.getString(i));
                keywords.add(new SearchKeyword(array.getString(i), 0, ""));
            }
        }
        return keywords;
    }

    List<SearchBookItem> readBooks(JSONObject result) throws JSONException {
        List<SearchBookItem> books = new ArrayList<>();
        JSONArray array = JsonUtils.getJSONArray(result, "data");
        for (int i = 0; array != null && i < array.length(); i++) {
            books.add(readBook(array.getJSONObject(i)));
        }
        return books;
    }

    private SearchBookItem readBook(JSONObject obj) {
        SearchBookItem item = new SearchBookItem();
        item.setBookId(JsonUtils.getString(obj, "bookId"));
        item.setBookName(JsonUtils.getString(obj, "bookName"));
        item.setAuthorName(JsonUtils.getString(obj, "authorName"));
        item.setCategory(JsonUtils.getString(obj, "bookImg"));
        item.setSummary(JsonUtils.getString(obj, "introduction"));
        item.setWords(JsonUtils.getString(obj, "wordCount"));
        item.setTypeName(JsonUtils.getString(obj, "categoryName"));
        String color = JsonUtils.getString(obj, "categoryColor");
        if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
            try {
                item.setTypeColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        item.setScore(JsonUtils.getString(obj, "grade"));
        return item;
    }

    /**
     * Asks the search endpoint for keyword's page; the handler gets the answer, or null when the
     * request or its answer fails.
     */
    void request(final String keyword, final int page, final ResultHandler handler) {
        ApiRequest request = new ApiRequest(UrlManager.ApiEndpoint.getSearch().getDomainName(), 0) {
            @Override
            public String getPath() {
                return UrlManager.ApiEndpoint.getSearch().getRequestAddress();
            }

            @Override
            public Map<String, String> getFormParamsMap() {
                return null;
            }

            @Override
            public Map<String, String> getQueryParamsMap() {
                Map<String, String> params = new HashMap<>();
                params.put("keyword", keyword);
                params.put("page", String.valueOf(page));
                return params;
            }
        };
        ApiTask<String> task = new ApiTask<>(String.class, new ResponseListener<String>() {
            @Override
            public void onResponse(String response, RequestDataException exception) {
                JSONObject result = null;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        result = new JSONObject(response);
                        if (JsonUtils.getInt(result, "code") != 0) {
                            result = null;
                        }
                    }
                    handler.onResult(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        handler.onResult(null);
                    } catch (JSONException ignored) {
                        ignored.printStackTrace();
                    }
                }
            }
        }, request);
        task.setTag(TAG);
        RequestManager.enqueue(task);
    }
}
