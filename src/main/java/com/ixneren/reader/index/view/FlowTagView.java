/*
 * Places up to five tag labels at random in a loose cloud: one in the center, the rest in the four
 * corner zones of a 5-by-5 grid. setTags posts to the main thread, truncates the new list and
 * compares it with the current one. On a change it queues every tag, resets the state to UNDO and
 * calls layoutTags, which posts a pass that consumes the queue once the view has a size. A
 * global-layout listener, registered while attached, calls layoutTags again, so a pass that found
 * zero width retries on the next layout, while DOING and COMPLETED stop repeated passes.
 */
package com.ixneren.reader.index.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixneren.reader.index.entity.BoardTag;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class FlowTagView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Gates layoutTags: only UNDO starts a pass, and after construction only setTags sets it back
     * to UNDO.
     */
    enum LayoutState {

        UNDO,
        DOING,
        COMPLETED
    }

    /**
     * Zone a label goes to; addTag centers a CENTER label on the given point and treats the point
     * as the top-left corner for the others.
     */
    enum TagPosition {

        CENTER, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    /**
     * Cap applied in setTags; five also equals the number of tag backgrounds, which addTag draws
     * without replacement.
     */
    private static final int MAX_TAGS = 5;
    private int horizontalPadding;
    private int verticalPadding;
    private int viewWidth;
    private int viewHeight;
    private int tagPaddingHorizontal;
    private int tagHeight;
    private LayoutState state;

    /**
     * Tags still waiting to be placed; layoutTags removes them one at a time in random order as it
     * places or drops them.
     */
    private List<BoardTag> pendingTags;
    /**
     * The current tag set, kept so setTags can tell whether a new list differs.
     */
    private List<BoardTag> tags;
    /**
     * Drawable ids not yet used in the current pass, refilled by initBackgrounds at the start of
     * each pass.
     */
    private List<Integer> tagBackgrounds;
    /**
     * Bounds of the centered label, set when it is added and read by later corner labels to avoid
     * overlapping it.
     */
    private Rect centerRect;

    // [x, y]
    private LinkedList<int[]> leftTopSlots;
    /**
     * Each corner list holds the grid cells of its zone, filled and consumed within one layout
     * pass.
     */
    private LinkedList<int[]> rightTopSlots;
    private LinkedList<int[]> leftBottomSlots;
    private LinkedList<int[]> rightBottomSlots;
    private Random random;

    /**
     * Main-thread handler through which all tag and layout work is posted; its queue is cleared on
     * detach.
     */
    private Handler handler;

    public FlowTagView(Context context) {
        super(context);
        initView();
    }

    public FlowTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FlowTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        state = LayoutState.UNDO;
        leftTopSlots = new LinkedList<>();
        rightTopSlots = new LinkedList<>();
        leftBottomSlots = new LinkedList<>();
        rightBottomSlots = new LinkedList<>();
        tagBackgrounds = new ArrayList<>();
        tagPaddingHorizontal
                = getResources().getDimensionPixelSize(R.dimen.board_tag_padding_left_right);
        tagHeight = getResources().getDimensionPixelSize(R.dimen.board_tag_height);
        random = new Random();
        pendingTags = new ArrayList<>();
        tags = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Five colors in a fixed order; addTag removes a random one per label, so labels in one pass
     * never share a color.
     */
    private void initBackgrounds() {
        tagBackgrounds.clear();
        tagBackgrounds.add(R.drawable.bg_tag_green);
        tagBackgrounds.add(R.drawable.bg_tag_blue);
        tagBackgrounds.add(R.drawable.bg_tag_red);
        tagBackgrounds.add(R.drawable.bg_tag_purple);
        tagBackgrounds.add(R.drawable.bg_tag_orange);
    }

    /**
     * The comparison uses size and List.contains, so the same tags in another order count as
     * unchanged and trigger no relayout. A null or empty list leaves different true and cTags
     * null, which clears the tags and the views.
     */
    public void setTags(final List<BoardTag> items) {
        if (handler != null) {
            handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 boolean different = true;
                                 List<BoardTag> cTags = null;
                                 if (items != null && !items.isEmpty()) {
                                     if (items.size() > MAX_TAGS) {
                                         // subList is a view of the caller's list; tags.addAll
                                         // below copies its elements into tags.
                                         cTags = items.subList(0, MAX_TAGS);
                                     } else {
                                         cTags = items;
                                     }
                                     if (cTags.size() == tags.size()) {
                                         different = false;
                                         for (BoardTag cTag : cTags) {
                                             if (!tags.contains(cTag)) {
                                                 different = true;
                                                 break;
                                             }
                                         }
                                     }
                                 }

                                 if (different) {
                                     tags.clear();
                                     if (cTags != null) {
                                         tags.addAll(cTags);
                                     }
                                     pendingTags.clear();
                                     pendingTags.addAll(tags);
                                     // Old labels are dropped before the new pass, and UNDO lets
                                     // layoutTags run again.
                                     removeAllViews();
                                     state = LayoutState.UNDO;
                                     layoutTags();
                                 }
                             }
                         }
            );
        }
    }

    /**
     * The work is posted, so it runs on the main thread after any runnable already queued,
     * including the setTags one that filled the queue.
     */
    private synchronized void layoutTags() {
        if (handler != null) {
            handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 // Returns early while the view has no size, while a pass is
                                 // running or done, or when nothing is queued. onGlobalLayout
                                 // calls back here, so tags set before the first layout are placed
                                 // once width and height are known.
                                 if (getWidth() <= 0 || getHeight() <= 0
                                         || state != LayoutState.UNDO || pendingTags == null || pendingTags.isEmpty()) {
                                     return;
                                 }

                                 // Backgrounds and corner slots are rebuilt for each pass because
                                 // addTag and the loop below remove entries as they use them.
                                 initBackgrounds();
                                 leftTopSlots.clear();
                                 rightTopSlots.clear();
                                 leftBottomSlots.clear();
                                 rightBottomSlots.clear();
                                 state = LayoutState.DOING;

                                 viewWidth = getWidth();
                                 viewHeight = getHeight();
                                 horizontalPadding = getPaddingRight() + getPaddingLeft();
                                 verticalPadding = getPaddingBottom() + getPaddingTop();

                                 // The first tag is picked at random from the queue and goes to
                                 // the center of the view.
                                 BoardTag tag = pendingTags.remove(random.nextInt(pendingTags.size()));
                                 int leftMargin = viewWidth / 2;
                                 int topMargin = viewHeight / 2;
                                 addTag(tag, new int[]{leftMargin, topMargin}, TagPosition.CENTER);

                                 // Cell size of the padded area split into five columns and five
                                 // rows; e.g. a 520 by 270 view with 20 px padding each way gives
                                 // 100 by 50 px cells.
                                 int itemW = (viewWidth - horizontalPadding) / 5;
                                 int itemH = (viewHeight - verticalPadding) / 5;
                                 //在宽度和高度上分别都平分5份
                                 // The middle columns are left free for the center tag
                                 for (int i = 1; i <= 5; i++) {
                                     for (int j = 1; j <= 5; j++) {
                                         // With bounds 2.5 and 3.5, indices 1 and 2 are left or
                                         // top, 4 and 5 are right or bottom, and 3 falls in
                                         // neither, so each corner list gets four cells; e.g. i =
                                         // 4, j = 1 adds (3 * itemW, 0) to rightTopSlots.
                                         float left = 2.5F;
                                         float right = 2.5F + 1;
                                         int[] curSlot = new int[]{(i - 1) * itemW, (j - 1) * itemH};
                                         if (!(i >= left && i <= right)) {
                                             if (i < left) {
                                                 if (j < left) {
                                                     leftTopSlots.add(curSlot);
                                                 } else if (j > right) {
                                                     leftBottomSlots.add(curSlot);
                                                 }
                                             } else if (i > right) {
                                                 if (j < left) {
                                                     rightTopSlots.add(curSlot);
                                                 } else if (j >= right) {
                                                     rightBottomSlots.add(curSlot);
                                                 }
                                             }
                                         }
                                     }
                                 }

                                 // pos counts the remaining tags in pick order: 1 goes top left, 2
                                 // bottom right, 3 top right and 4 bottom left, each to a random
                                 // cell of that zone.
                                 int pos = 1, offset = 2;
                                 while (!pendingTags.isEmpty()) {
                                     int[] coord = null;
                                     TagPosition curPos = null;
                                     tag = pendingTags.remove(
                                             random.nextInt(pendingTags.size()));
                                     if (pos == 1 && !leftTopSlots.isEmpty()) {
                                         //左上角
                                         coord = leftTopSlots.remove(
                                                 random.nextInt(leftTopSlots.size()));
                                         curPos = TagPosition.LEFT_TOP;
                                     } else if (pos == offset && !rightBottomSlots.isEmpty()) {
                                         //右下角
                                         coord = rightBottomSlots.remove(
                                                 random.nextInt(rightBottomSlots.size()));
                                         curPos = TagPosition.RIGHT_BOTTOM;
                                     } else if (pos == offset + 1 && !rightTopSlots.isEmpty()) {
                                         //右上角
                                         coord = rightTopSlots.remove(
                                                 random.nextInt(rightTopSlots.size()));
                                         curPos = TagPosition.RIGHT_TOP;
                                     } else if (pos == offset + 2 && !leftBottomSlots.isEmpty()) {
                                         //左下角
                                         coord = leftBottomSlots.remove(
                                                 random.nextInt(leftBottomSlots.size()));
                                         curPos = TagPosition.LEFT_BOTTOM;
                                     }

                                     // A tag gets no coordinate when its zone is empty or pos is 5
                                     // or more, and it then leaves the queue without a view; with
                                     // at most five tags, four follow the center one, so pos
                                     // reaches at most 4.
                                     if (coord != null) {
                                         addTag(tag, coord, curPos);
                                     }
                                     pos++;
                                 }

                                 // COMPLETED makes later global-layout callbacks return early
                                 // until setTags resets the state.
                                 state = LayoutState.COMPLETED;
                             }
                         }
            );
        }
    }

    /**
     * The label's width comes from an unbounded measure while its height is always tagHeight; the
     * computed left and top become FrameLayout margins.
     */
    private void addTag(final BoardTag tag, int[] coord, TagPosition position) {
        TextView tagView = new TextView(getContext());
        tagView.setText(tag.getName());
        tagView.setTextColor(Color.WHITE);
        // Picks and removes a random background id; with five ids and at most five labels per
        // pass, the list does not run out.
        int backgroundIndex = tagBackgrounds.remove(random.nextInt(tagBackgrounds.size()));
        tagView.setBackgroundResource(backgroundIndex);
        tagView.setPadding(tagPaddingHorizontal, NetworkUtil.dpToPx(8),
                tagPaddingHorizontal, NetworkUtil.dpToPx(12));
        tagView.setSingleLine(true);
        tagView.setGravity(Gravity.CENTER_HORIZONTAL);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tagView.setIncludeFontPadding(false);
        // Passing UNSPECIFIED as the whole spec means size 0 with no limit, so the measured width
        // is the natural single-line text width plus padding.
        tagView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = tagView.getMeasuredWidth();
        int left = coord[0];
        int top = coord[1];
        if (position == TagPosition.CENTER) {
            // Example: a 500 px wide view with 20 px total horizontal padding and a 100 px label
            // gives left = 250 - 50 - 10 = 190.
            left = coord[0] - width / 2 - horizontalPadding / 2;
            top = coord[1] - tagHeight / 2 - verticalPadding / 2;
            centerRect = new Rect(left, top, left + width, top + tagHeight);
        } else {
            // Corner labels are pulled back so their right and bottom edges stay within the size
            // minus the summed padding; e.g. a 100 px label at x 400 in a 500 px view with 20 px
            // padding moves to 380.
            if (left + width > (viewWidth - horizontalPadding)) {
                left = viewWidth - width - horizontalPadding;
            }
            if (top + tagHeight > (viewHeight - verticalPadding)) {
                top = viewHeight - tagHeight - verticalPadding;
            }

            // Each case tests overlap with the center rect only on the sides that zone can reach,
            // and on overlap moves the label vertically to sit 2 px above or below it, keeping its
            // x.
            if (centerRect != null) {
                switch (position) {
                    case LEFT_TOP: {
                        if (top + tagHeight > centerRect.top
                                && left + width > centerRect.left) {
                            top = centerRect.top - tagHeight - 2;
                        }
                    }
                    break;
                    case LEFT_BOTTOM: {
                        if (top < centerRect.bottom
                                && left + width > centerRect.left) {
                            top = centerRect.bottom + 2;
                        }
                    }
                    break;
                    case RIGHT_TOP: {
                        if (left < centerRect.right
                                && top + tagHeight > centerRect.top) {
                            top = centerRect.top - tagHeight - 2;
                        }
                    }
                    break;
                    case RIGHT_BOTTOM: {
                        if (left < centerRect.right
                                && top < centerRect.bottom) {
                            top = centerRect.bottom + 2;
                        }
                    }
                    break;
                }
            }
        }
        FrameLayout.LayoutParams params =
                new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, tagHeight);
        params.leftMargin = left;
        params.topMargin = top;
        addView(tagView, params);
        // A click opens the captured tag's target through the navigator.
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                com.ixneren.reader.ui.ActivityNavigator.handleUrl(getContext(), tag.getTarget());
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so layoutTags is retried on each layout; on detach it is
        // removed together with all posted runnables, so a setTags still queued at detach is lost.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onGlobalLayout() {
        layoutTags();
    }

}
