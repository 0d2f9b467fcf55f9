package com.ixneren.reader.search;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions while the search word is typed: the books whose name, author or category holds it.
 */
public class SearchSuggestApi {

    public interface SuggestListener {
        void onSuggestResult(String key, List<SearchMindItem> result);
    }

    public static void requestSuggestions(final String text, final SuggestListener listener) {
        final HotWordManager manager = HotWordManager.getInstance();
        manager.request(text, 1, new HotWordManager.ResultHandler() {
            @Override
            public void onResult(JSONObject result) throws JSONException {
                List<SearchMindItem> items = new ArrayList<>();
                if (result != null) {
                    for (SearchBookItem book : manager.readBooks(result)) {
                        items.add(new SearchMindItem(1, book.getBookName(), book.getBookId()));
                    }
                }
                listener.onSuggestResult(text, items);
            }
        });
    }
}
