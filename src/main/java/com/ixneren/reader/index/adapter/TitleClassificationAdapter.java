/*
 * Shows a row of category titles where the one equal to the selected title is drawn in the
 * selected color, bold, at 15 sp with its underline visible, and the rest in the normal color at
 * 13 sp with the underline hidden. Selection is tracked by title text rather than by position, and
 * every change redraws all rows. Clicking a row only reports its title to the listener; the
 * highlight moves only when setSelectedTitle or selectPosition is called.
 */
package com.ixneren.reader.index.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

public class TitleClassificationAdapter extends RecyclerView.Adapter<TitleClassificationAdapter.TitleViewHolder> {

    private LayoutInflater mInflater;
    private List<String> mTitles;
    /**
     * Null or a title not in the list leaves every row unhighlighted; if the list holds the same
     * title twice, both rows are highlighted.
     */
    private String mSelectedTitle;
    private int mSelectedColor;
    private int mNormalColor;
    private float mSelectedTextSize;
    private float mNormalTextSize;
    private OnTitleSelectedListener mTitleListener;

    public TitleClassificationAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mTitles = new ArrayList<>();
        mSelectedColor = context.getResources().getColor(R.color.orange_font);
        mNormalColor = context.getResources().getColor(R.color.black_33);
        mSelectedTextSize = 15;
        mNormalTextSize = 13;
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public TitleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new TitleViewHolder(mInflater.inflate(R.layout.item_title_classification_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        bindTitleViewHolder(holder, position);
    }

    public void bindTitleViewHolder(TitleViewHolder holder, int position) {
        holder.bind(mTitles.get(position));
    }

    @Override
    public int getItemCount() {
        return mTitles.size();
    }


    public void setTitles(List<String> titles) {
        mTitles.clear();
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // have no effect until setTitles is called again.
        mTitles.addAll(titles);
        notifyDataSetChanged();
    }

    public void setSelectedTitle(String title) {
        mSelectedTitle = title;
        notifyDataSetChanged();
    }

    public void selectPosition(int position) {
        // Throws IndexOutOfBoundsException when position is outside 0 to getItemCount() - 1.
        mSelectedTitle = mTitles.get(position);
        notifyDataSetChanged();
    }

    public int indexOfTitle(String title) {
        // Returns -1 when the title is absent; with duplicates, the first index.
        return mTitles.indexOf(title);
    }

    public String getTitle(int index) {
        return mTitles.get(index);
    }

    public void setOnTitleSelectedListener(OnTitleSelectedListener l) {
        mTitleListener = l;
    }

    public interface OnTitleSelectedListener {
        void onTitleSelected(String title);
    }

    public final class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView mTitleView;
        View mLineView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(R.id.tv_board_title);
            mLineView = itemView.findViewById(R.id.line_board_title);
        }

        public void bind(String title) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTitleListener != null) {
                        mTitleListener.onTitleSelected(title);
                    }
                }
            });
            mTitleView.setText(title);
            // TextUtils.equals is null-safe, so a null selected title matches no non-null title
            // and causes no exception.
            if (TextUtils.equals(mSelectedTitle, title)) {
                mTitleView.setTextColor(mSelectedColor);
                mTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTitleView.setTextSize(mSelectedTextSize);
                mLineView.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setTextColor(mNormalColor);
                mTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mTitleView.setTextSize(mNormalTextSize);
                // INVISIBLE rather than GONE keeps the underline's space in the layout whether or
                // not the row is selected.
                mLineView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
