/*
 * Binds book records into list rows, each with a name, a time, a cost prefixed with a minus sign,
 * a cover image and a struck-through price next to a "free" label. A cover comes from
 * BookCoverRenderer's cache when it is there. Otherwise the row shows the default cover while
 * ImageLoader fetches the image, and the shared listener builds the final cover. The listener
 * applies that cover only if the view's tag still equals the loaded URL. getView gives the first
 * row the layout's own top padding and gives every other row zero.
 */
package com.ixneren.reader.integral.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.reader.integral.model.IntegralBookRecord;
import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.ixneren.reader.util.BookCoverRenderer;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class IntegralBookRecordAdapter extends BaseListAdapter<IntegralBookRecord> {

    /**
     * Set from the first getView call. The load listener treats a null value as a sign that no row
     * has been shown yet and drops the result.
     */
    private ViewGroup listParent;

    public IntegralBookRecordAdapter(Context context) {
        super(context);
    }

    /**
     * Top padding of the row layout, read from the first inflated row; 0 means it has not been
     * read yet.
     */
    private int paddingTop = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (listParent == null) {
            listParent = parent;
        }
        BookRecordHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_integral_book_layout, null);
            holder = new BookRecordHolder();
            convertView.setTag(holder);
            holder.costView = (TextView) convertView.findViewById(R.id.integral_book_cost_view);
            holder.timeView = (TextView) convertView.findViewById(R.id.integral_book_time_view);
            holder.nameView = (TextView) convertView.findViewById(R.id.integral_book_name_view);
            holder.coverView = (ImageView) convertView.findViewById(R.id.integral_book_cover_view);
            holder.priceView = (TextView) convertView.findViewById(R.id.integral_book_price_view);

            if (paddingTop == 0) {
                paddingTop = convertView.getPaddingTop();
            }
        } else {
            holder = (BookRecordHolder) convertView.getTag();
        }
        // Padding is set in both branches because rows are recycled. A view inflated for position
        // 0 and reused at position 5 would otherwise keep its top gap.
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

    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Completions that arrive with no context or no listParent are dropped before any
            // cover is built.
            if (context == null || listParent == null)
                return;
            Bitmap realCover = BookCoverRenderer.buildCover(imageUri, loadedImage);
            // bind sets the tag to the item's URL before starting the load. If the row is rebound
            // to book B while book A's image is still loading, the tag is B's URL, so A's callback
            // does not replace the cover.
            if (view != null && view instanceof ImageView && imageUri.equals(view.getTag())) {
                ((ImageView) view).setImageBitmap(realCover);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    private class BookRecordHolder {
        TextView timeView;
        TextView costView;
        TextView nameView;
        ImageView coverView;
        TextView priceView;

        void bind(IntegralBookRecord item) {
            nameView.setText(item.getBookName());
            timeView.setText(item.getTime());
            costView.setText("-" + item.getCost());
            // The tag is set before any branch so the load listener's URL check always compares
            // against the item now bound.
            coverView.setTag(item.getCoverUrl());
            if (TextUtils.isEmpty(item.getCoverUrl())) {
                coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
            } else {
                Bitmap bmp = BookCoverRenderer.getCachedBitmap(item.getCoverUrl());
                if (bmp != null) {
                    // Cancels any pending load on this recycled view so the cached cover is shown
                    // directly.
                    ImageLoader.getInstance().cancelDisplayTask(coverView);
                    coverView.setImageBitmap(bmp);
                } else {
                    coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
                    ImageLoader.getInstance().displayImage(item.getCoverUrl(), coverView, imageLoadingListener);
                }
            }
            // The price gets a fullwidth yen sign in front, for example 12 becomes "￥12". The
            // whole span is grayed and struck through, then appended after the "free" label.
            SpannableString priceSpan = new SpannableString("\uffe5" + item.getPrice());
            priceSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_999)), 0, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new StrikethroughSpan(), 0, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder builder = new SpannableStringBuilder("金额：免费 ");
            builder.append(priceSpan);
            priceView.setText(builder);
        }
    }
}
