/*
 * Shows up to five tags as an evenly spaced row of items, each an icon over a caption. setTags
 * records the list as pending and posts a step that copies it, truncates it and resets the state;
 * layoutTags then posts a rebuild that runs once the view has a width and height. The
 * global-layout listener added while attached retries layoutTags, and reattaching posts again a
 * list whose update was dropped on detach.
 */
package com.ixneren.reader.index.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.reader.index.entity.BoardTag;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageTagView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final int MAX_TAGS = 5;
    /**
     * Gap between items as a fraction of item width; five items and four gaps span 5 + 4 * 0.6 =
     * 7.4 item widths, the divisor used in layoutTags.
     */
    private static final float MARGIN_RATIO = 0.6F;

    private List<BoardTag> tags;
    /**
     * Only UNDO lets a rebuild run; setTags resets it, while DOING and COMPLETED make
     * global-layout callbacks return early.
     */
    private LayoutState state;
    private Handler handler;
    private List<BoardTag> pendingTags;
    /**
     * Set while a list given to setTags has not yet been applied; onAttachedToWindow uses it to
     * post that list again after detach cleared the handler queue.
     */
    private boolean tagsPending;

    enum LayoutState {
        UNDO,
        DOING,
        COMPLETED
    }

    public ImageTagView(Context context) {
        super(context);
        initView();
    }

    public ImageTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ImageTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        tags = new ArrayList<>();
        state = LayoutState.UNDO;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        if (tagsPending) {
            setTags(pendingTags);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The tags are kept, and an update still queued is posted again on reattach.
    }

    public void setTags(final List<BoardTag> tags) {
        if (handler != null) {
            pendingTags = tags;
            tagsPending = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Clears the pending marker only if no newer list arrived meanwhile, compared
                    // by identity, so a later call still queued keeps its own list pending.
                    if (pendingTags == tags) {
                        pendingTags = null;
                        tagsPending = false;
                    }
                    // Every call replaces the tags and triggers a rebuild, even with an unchanged
                    // list; a null or empty list leaves no items.
                    ImageTagView.this.tags.clear();
                    if (tags != null && !tags.isEmpty()) {
                        int size = tags.size();
                        if (size > MAX_TAGS) {
                            size = MAX_TAGS;
                        }

                        for (int i = 0; i < size; i++) {
                            ImageTagView.this.tags.add(tags.get(i));
                        }
                    }

                    state = LayoutState.UNDO;
                    layoutTags();
                }
            });
        }
    }

    private synchronized void layoutTags() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Without a size the pass is skipped and the state stays UNDO, so the next
                    // global layout tries again.
                    if (getWidth() <= 0 || getHeight() <= 0 || state != LayoutState.UNDO) {
                        return;
                    }

                    state = LayoutState.DOING;
                    removeAllViews();
                    if (tags != null && !tags.isEmpty()) {
                        int width = getWidth() - getPaddingRight() - getPaddingLeft();
                        // Example: 740 px of inner width gives 100 px items and 60 px gaps, so
                        // five items fill 500 + 4 * 60 = 740 px.
                        int itemWidth = (int)(width / 7.4F);
                        int margins = (int) (itemWidth * MARGIN_RATIO);
                        for (int i = 0, size = tags.size(); i < size; i++) {
                            addTagItem(itemWidth, margins, i, tags.get(i));
                        }
                    }
                    state = LayoutState.COMPLETED;
                }
            });
        }
    }

    private void addTagItem(int itemWidth, int margins, int index, final BoardTag tag) {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 on every item shares any spare row width equally, which spreads fewer than five
        // items across the row.
        params.weight = 1;
        // The first item gets no left margin, so n items use n - 1 gaps.
        if (index > 0) {
            params.leftMargin = margins;
        }
        addView(container, params);

        ImageView iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Placeholder icons cycle by position: indices 0 and 3 use the first, 1 and 4 the second,
        // 2 the third; a non-empty image URL then loads over it through the image loader.
        if (index == 0 || index == 3) {
            iconView.setImageResource(R.drawable.icon_board_tag1);
        } else if (index == 1 || index == 4) {
            iconView.setImageResource(R.drawable.icon_board_tag2);
        } else if (index == 2) {
            iconView.setImageResource(R.drawable.icon_board_tag3);
        } else {
            iconView.setImageResource(R.drawable.icon_board_tag1);
        }
        container.addView(iconView, new LinearLayout.LayoutParams(itemWidth, itemWidth));
        if (!TextUtils.isEmpty(tag.getImageUrl())) {
            ImageLoader.getInstance().displayImage(tag.getImageUrl(), iconView);
        }

        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setTextColor(getResources().getColor(R.color.gray_999));
        textView.setText(tag.getName());
        // Caps the caption width at about four characters, and the single-line setting keeps it to
        // one row.
        textView.setMaxEms(4);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
        container.addView(textView, tvParams);

        // The whole item is clickable and opens the tag's target.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                com.ixneren.reader.ui.ActivityNavigator.handleUrl(getContext(), tag.getTarget());
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        layoutTags();
    }

}
