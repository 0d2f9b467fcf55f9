package com.ixneren.reader.index;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixneren.reader.index.entity.BoardType;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

/**
 * Lays out a board list, whose view types are BoardType ordinals: books three to a row, every
 * other row across the whole width; and the small labels of book rows.
 */
public class BoardLayouts {

    private static final int SPAN_COUNT = 3;

    public static GridLayoutManager createLayoutManager(Context context, final RecyclerView.Adapter adapter) {
        GridLayoutManager manager = new GridLayoutManager(context, SPAN_COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == BoardType.BOOK.ordinal() ? 1 : SPAN_COUNT;
            }
        });
        return manager;
    }

    public static BoardDecoration createItemDecoration(RecyclerView.Adapter adapter) {
        return new BoardDecoration(adapter);
    }

    /**
     * A rounded frame of 1 px in the given colour, for the small labels of a book row.
     */
    public static Drawable createStrokeBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(GlobalApp.getInstance().getResources().getDimension(R.dimen.dp_2));
        drawable.setStroke(1, color);
        return drawable;
    }

    /** Spaces the book cells apart. */
    public static class BoardDecoration extends RecyclerView.ItemDecoration {
        private RecyclerView.Adapter adapter;
        private final int space = NetworkUtil.dpToPx(8);

        BoardDecoration(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (adapter != null && position != RecyclerView.NO_POSITION
                    && adapter.getItemViewType(position) == BoardType.BOOK.ordinal()) {
                outRect.set(space, space / 2, space, space / 2);
            }
        }

        public void release() {
            adapter = null;
        }
    }

    /**
     * The grey frame of a book row's tag (word count).
     */
    public static Drawable createTagBackground() {
        return createStrokeBackground(GlobalApp.getInstance().getResources().getColor(R.color.item_stroke_back));
    }
}
