/*
 * Lists second-level category titles and draws one selected index in the selected colour with its
 * bottom line shown. setItems keeps only entries of type 11 and numbers them in the order they are
 * kept. setSelectedPosition changes the highlight. A click reports the row's layout position to
 * OnItemClickListener.
 */
package com.ixneren.reader.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.reader.index.entity.BookStoreClassificationBean;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

public class BookStoreSecondClassificationAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<BookStoreClassificationBean.DataBean.ListBean.ItemBean> items;
    private int normalColor;
    private int selectedColor;
    /**
     * Starts at 0, so the first row is highlighted. It is compared with each holder's layout
     * position, not with the position stored on the bean.
     */
    private int selectedPosition = 0;
    private OnItemClickListener itemClickListener;

    public BookStoreSecondClassificationAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        selectedColor = context.getResources().getColor(R.color.orange_9c);
        normalColor = Color.parseColor("#333333");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_store_board_title_child_layout, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps only entries of type 11 and gives each one its index among the kept entries: types
     * [11, 5, 11] keep two entries, with positions 0 and 1. A null or empty list leaves the
     * adapter empty. selectedPosition is not reset here.
     */
    public void setItems(List<BookStoreClassificationBean.DataBean.ListBean.ItemBean> originList) {
        items.clear();
        if (originList != null && !originList.isEmpty()) {
            List<BookStoreClassificationBean.DataBean.ListBean.ItemBean> filterList = new ArrayList<>(originList.size());
            filterList.addAll(originList);
            int position = 0;
            for (BookStoreClassificationBean.DataBean.ListBean.ItemBean itemBean : filterList) {
                if (itemBean.getType() == 11) {
                    // This writes the position onto the caller's bean objects.
                    itemBean.setPosition(position);
                    items.add(itemBean);
                    position++;
                }
            }
            filterList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws every row, because both the old and the new selected rows change how they look.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    /**
     * The index is into the filtered list; an index outside it throws IndexOutOfBoundsException.
     */
    public BookStoreClassificationBean.DataBean.ListBean.ItemBean getItem(int position) {
        return items.get(position);
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        View bottomLine;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_board_title_child);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }

        public void bind(BookStoreClassificationBean.DataBean.ListBean.ItemBean itemBean) {
            // A new listener is attached on each bind. It reads the layout position and the
            // current itemClickListener at click time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
            titleView.setText(itemBean.getName());
            // Both branches set the text colour and the line visibility, because a reused holder
            // keeps the last row's look.
            if (selectedPosition == getLayoutPosition()) {
                titleView.setTextColor(selectedColor);
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                titleView.setTextColor(normalColor);
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
