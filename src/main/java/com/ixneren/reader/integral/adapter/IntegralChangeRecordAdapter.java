/*
 * Binds redeemed records into list rows, each with a comment, a time, a count prefixed with a
 * minus sign and an icon loaded from the item's image URL. getView gives the first row the top
 * padding read from the first inflated layout and gives every other row zero. Padding is reset on
 * every bind because views are recycled.
 */
package com.ixneren.reader.integral.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.reader.integral.model.IntegralChangeRecord;
import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class IntegralChangeRecordAdapter extends BaseListAdapter<IntegralChangeRecord> {

    public IntegralChangeRecordAdapter(Context context) {
        super(context);
    }

    /**
     * 0 means the row layout's top padding has not been read yet; the first inflate fills it in.
     */
    private int paddingTop = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChangeRecordHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_integral_change_record_layout, null);
            holder = new ChangeRecordHolder();
            convertView.setTag(holder);
            holder.countView = (TextView) convertView.findViewById(R.id.integral_change_count_view);
            holder.timeView = (TextView) convertView.findViewById(R.id.integral_change_time_view);
            holder.commentView = (TextView) convertView.findViewById(R.id.integral_change_comment_view);
            holder.iconView = (ImageView) convertView.findViewById(R.id.integral_change_image_view);

            if (paddingTop == 0) {
                paddingTop = convertView.getPaddingTop();
            }
        } else {
            holder = (ChangeRecordHolder) convertView.getTag();
        }
        // Both branches set the top padding, so a recycled view never keeps the gap meant only for
        // position 0.
        if (position == 0) {
            convertView.setPadding(convertView.getPaddingLeft(),
                    paddingTop, convertView.getPaddingRight(), convertView.getPaddingBottom());
        } else {
            convertView.setPadding(convertView.getPaddingLeft(),
                    0, convertView.getPaddingRight(), convertView.getPaddingBottom());
        }
        holder.bind(getItem(position));
        return convertView;
    }

    private class ChangeRecordHolder {
        TextView timeView;
        TextView countView;
        TextView commentView;
        private ImageView iconView;

        void bind(IntegralChangeRecord item) {
            commentView.setText(item.getComment());
            timeView.setText(item.getTime());
            countView.setText("-" + item.getCount());
            // The default icon is set on every bind first, so a recycled row never keeps the
            // previous item's image when the new item has no URL.
            iconView.setImageResource(R.drawable.icon_dft_integral_change);
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                // The rounded, placeholder-free options leave the default icon in place until the
                // remote image arrives; no load listener is passed.
                ImageLoader.getInstance().displayImage(item.getImageUrl(), iconView, GlobalApp.getInstance().getRoundedNoPlaceholderOptions(), null);
            }
        }
    }
}
