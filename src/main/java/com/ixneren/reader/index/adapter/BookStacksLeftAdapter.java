/*
 * Shows a column of string labels and highlights the one equal to the selected value. The
 * highlighted row gets a white background, orange text and a visible indicator. setSelectedItem
 * stores the value and redraws the list. getView reuses row views and keeps their child views in a
 * holder stored as the view's tag.
 */
package com.ixneren.reader.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.mianfei.book.R;

public class BookStacksLeftAdapter extends BaseListAdapter<String> {

    private String selectedItem;

    public BookStacksLeftAdapter(Context context) {
        super(context);
    }


    /**
     * Rows are matched to the selection with String.equals, so every label equal to it is
     * highlighted and a null selection highlights none.
     */
    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_book_stacks_left_layout, null);
            holder = new ItemHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.item_stacks_left_tv);
            holder.indicatorView = convertView.findViewById(R.id.item_stacks_left_iv);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        String item = getItem(position);
        holder.titleView.setText(getItem(position));

        // Both branches set the background, text colour and indicator, because a reused row keeps
        // whatever styling the last row drawn in it had.
        if (item.equals(selectedItem)) {
            convertView.setBackgroundColor(Color.WHITE);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.orange_font));
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.black_main));
            holder.indicatorView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ItemHolder{
        TextView titleView;
        View indicatorView;
    }
}
