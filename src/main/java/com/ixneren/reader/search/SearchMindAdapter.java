package com.ixneren.reader.search;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestions under the search input, the typed word marked in each.
 */
public class SearchMindAdapter extends BaseListAdapter<SearchMindItem> {
    private String key;

    public SearchMindAdapter(Context context) {
        super(context);
    }

    public void setItems(List<SearchMindItem> list) {
        setData(list == null ? new ArrayList<SearchMindItem>() : list);
    }

    public void showResults(List<SearchMindItem> list, String key) {
        this.key = key;
        setItems(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_mind_layout, parent, false);
        }
        String text = getItem(position).getKeyword();
        SpannableString span = new SpannableString(text == null ? "" : text);
        int start = TextUtils.isEmpty(key) || text == null ? -1 : text.indexOf(key);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(Color.RED), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) convertView.findViewById(R.id.search_mind_text_view)).setText(span);
        return convertView;
    }
}
