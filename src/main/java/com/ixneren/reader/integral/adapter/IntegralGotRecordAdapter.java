/*
 * Binds earned records into list rows, each with a comment, a time and a count prefixed with a
 * plus sign, for example 5 shows as "+5". When the app name resource matches one value, the count
 * text is colored orange on each bind.
 */
package com.ixneren.reader.integral.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.reader.integral.model.IntegralGotRecord;
import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.mianfei.book.R;

public class IntegralGotRecordAdapter extends BaseListAdapter<IntegralGotRecord> {

    public IntegralGotRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GotRecordHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_integral_got_record_layout, null);
            holder = new GotRecordHolder();
            convertView.setTag(holder);
            holder.countView = (TextView) convertView.findViewById(R.id.got_integral_count_view);
            holder.timeView = (TextView) convertView.findViewById(R.id.got_integral_time_view);
            holder.commentView = (TextView) convertView.findViewById(R.id.got_integral_comment_view);
        } else {
            holder = (GotRecordHolder) convertView.getTag();
        }
        holder.bind(getItem(position));
        return convertView;
    }

    private class GotRecordHolder {
        TextView timeView;
        TextView countView;
        TextView commentView;

        void bind(IntegralGotRecord item) {
            // The app name is read from resources on every bind and is the same for every row. The
            // color set below therefore never has to be undone for a recycled view.
            String appName = context.getResources().getString(com.ly.adpoymer.R.string.app_name);
            if (appName.equals("免费追书")) {
                countView.setTextColor(Color.parseColor("#FF980A"));
            }
            commentView.setText(item.getComment());
            timeView.setText(item.getTime());
            countView.setText("+" + item.getCount());
        }
    }
}
