/*
 * Shows one shelf group's books as a full-screen overlay, with a three-column grid, an editable
 * group name, an optional select mode, and enter and exit animations. showGroup stores the group
 * and the select flag, builds a private copy of the book list and animates the panel in if it is
 * not already visible. hideGroup notifies the listener and runs the exit animation, whose listener
 * finally hides the whole layout and clears shelfGroup. dispatchTouchEvent hit-tests each
 * ACTION_DOWN against the name field, the clear, select and ok buttons and the grid cells, and on
 * ACTION_UP treats any other tap as outside the panel. The group name is committed on the IME done
 * action or Enter, on back, on an outside tap, or on a tap on the layout itself, and changes are
 * reported through ShelfGroupListener.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.entity.AddShelfData;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.util.BookSelectionUtil;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

public class ShelfBooksGroupLayout extends FrameLayout implements View.OnClickListener {

    private TextView selectView;
    private View okView;
    private EditText nameEdit;
    private RelativeLayout editLayout;
    private ImageView cleanView;
    private RelativeLayout titleLayout;
    private ImageView backView;
    private RecyclerView gridView;
    private ShelfAdapter adapter;
    private boolean selectMode;//是否处于选择状态
    private boolean editing;//是否是编辑状态
    private View groupBgView;
    private View groupView;
    private TextView countView;
    private Context context;
    /**
     * Hit flags set on ACTION_DOWN and read on ACTION_UP; they decide whether the gesture goes on
     * to the children or is taken as an outside tap.
     */
    private boolean touchOnName;
    private boolean touchOnSelect;
    /**
     * Scratch buffer for screen coordinates; dispatchTouchEvent fills it first for the grid and
     * then for each cell in turn.
     */
    private int[] gridLocation = new int[2];
    /**
     * Set by any ACTION_MOVE, so a drag never counts as an outside tap.
     */
    private boolean scrolled;
    private boolean touchOnClean;
    private ShelfGroupListener groupListener;
    private ShelfBookGroup shelfGroup;
    /**
     * Screen-position buffers, allocated lazily on the first ACTION_DOWN and then reused.
     */
    private int[] nameLocation;
    private int[] cleanLocation;
    private int[] selectLocation;
    private int[] okLocation;
    private Animation showAnimation, hideAnimation;

    public ShelfBooksGroupLayout(Context context) {
        super(context);
        init(context);
    }

    public ShelfBooksGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShelfBooksGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // A tap that reaches the layout itself commits the name while editing, otherwise hands the
        // tap to the listener in select mode, and otherwise closes the panel.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editing) {
                    if (selectMode && groupListener != null) {
                        groupListener.onSelectModeChanged();
                    } else {
                        hideGroup();
                    }
                } else {
                    commitGroupName();
                }
            }
        });
        LayoutInflater.from(context).inflate(R.layout.ygz220_shelf_group_layout, this);
        groupBgView = findViewById(R.id.wgt_group_bg_view);
        cleanView = (ImageView) findViewById(R.id.img_clean);
        cleanView.setOnClickListener(this);
        titleLayout = (RelativeLayout) findViewById(R.id.linear_title);
        editLayout = (RelativeLayout) findViewById(R.id.relative_edit_);
        backView = (ImageView) findViewById(R.id.img_back);
        countView = (TextView) findViewById(R.id.tv_group_book_count);
        backView.setOnClickListener(this);
        backView.setVisibility(GONE);
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
        // Pushes the header below the status bar: status bar height plus dp_15.
        titleParams.topMargin = (int) (NetworkUtil.getStatusBarHeight() + context.getResources().getDimension(R.dimen.dp_15));
        groupView = findViewById(R.id.wgt_group_layout);
        FrameLayout.LayoutParams lp = (LayoutParams) groupView.getLayoutParams();
        // The panel takes 85% of the screen height, e.g. a 2000 px screen gives (int)(2000 * 0.85)
        // = 1700 px.
        int groupHeight = (int) (GlobalApp.getInstance().getScreenHeight() * 0.85);
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, groupHeight);
        } else {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = groupHeight;
        }
        titleLayout.setVisibility(View.VISIBLE);
        groupView.setLayoutParams(lp);
        findViewById(R.id.wgt_group_title_layout).setOnClickListener(this);
        selectView = (TextView) findViewById(R.id.wgt_group_select_view);
        selectView.setVisibility(INVISIBLE);
        selectView.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.wgt_group_name_view);
        nameEdit.setFocusable(true);
        nameEdit.setEnabled(true);
        cleanView.setVisibility(GONE);
        nameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Gaining focus enters edit mode: ok and select are hidden, the text is left-aligned, the
        // keyboard opens, and the clear button shows only for non-blank text. Losing focus
        // reverses this and brings ok and select back only in select mode.
        nameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editing = true;
                    nameEdit.setSelected(true);
                    okView.setVisibility(INVISIBLE);
                    selectView.setVisibility(INVISIBLE);
                    nameEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    NetworkUtil.showSoftInput(ShelfBooksGroupLayout.this.context, nameEdit);
                    cleanView.setVisibility(nameEdit.getText().toString().trim().length() > 0 ? VISIBLE : INVISIBLE);
                } else {
                    cleanView.setVisibility(GONE);
                    editing = false;
                    NetworkUtil.hideSoftInput(ShelfBooksGroupLayout.this.context, nameEdit);
                    if (selectMode) {
                        okView.setVisibility(VISIBLE);
                        selectView.setVisibility(VISIBLE);
                    }
                    nameEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                }
            }
        });
        nameEdit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                // Reacts to the send or done IME action or to a hardware Enter key-down; it
                // returns false, so the editor still runs its default handling.
                if (id == EditorInfo.IME_ACTION_SEND
                        || id == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    commitGroupName();
                }
                return false;
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked only while editing, so the setText in showGroup does not reveal the
                // clear button.
                if (editing) {
                    cleanView.setVisibility(s.length() > 0 ? VISIBLE : INVISIBLE);
                }
            }
        });
        okView = findViewById(R.id.wgt_group_ok_view);
        okView.setVisibility(INVISIBLE);
        okView.setOnClickListener(this);
        gridView = (RecyclerView) findViewById(R.id.wgt_group_gridview);
        gridView.setLayoutManager(new GridLayoutManager(this.context,3));
        // Starts with no books; the list is filled later through refreshBooks.
        adapter = new ShelfAdapter(this.context, null, true);
        gridView.setAdapter(adapter);
    }

    /**
     * True while the enter or exit animation runs; onClick ignores every click during that time.
     */
    private boolean animating;
    /**
     * Listener for the exit animation only: when it ends, the whole layout goes GONE and
     * shelfGroup is dropped, so getShelfGroup returns null once the panel has closed.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setVisibility(GONE);
            shelfGroup = null;
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public void onClick(View view) {
        if (animating) return;
        switch (view.getId()) {
            case R.id.img_back:
                if (editing) {
                    commitGroupName();
                } else {
                    hideGroup();
                }
                break;
            case R.id.wgt_group_select_view:
                if (selectMode && !editing) {
                    // If BookSelectionUtil reports the group's books as selected, this clears
                    // them; otherwise it selects them all. The header label and the grid are then
                    // refreshed to match.
                    if (BookSelectionUtil.isSelected(shelfGroup.getBooks())) {
                        BookSelectionUtil.clearSelection(shelfGroup.getBooks());
                    } else {
                        BookSelectionUtil.selectAll(shelfGroup.getBooks());
                    }
                    updateHeader();
                    // selectMode is true here, so reloadBooks keeps the panel open even if the
                    // group is empty and passes true on to refreshBooks as the select flag.
                    reloadBooks(selectMode);
                    groupListener.onSelectModeChanged();
                }
                break;
            case R.id.wgt_group_ok_view:
                if (groupListener != null) {
                    groupListener.onOkClicked();
                } else {
                    hideGroup();
                }
                break;
            case R.id.img_clean:
                nameEdit.setText("");
                break;
        }
    }

    /**
     * Compares raw screen coordinates with getLocationOnScreen of each target. Name, select and ok
     * use strict bounds, so a touch on an edge misses; the grid and its cells use inclusive
     * bounds.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchOnName = false;
            scrolled = false;
            touchOnClean = false;
            touchOnSelect = false;
            float x = event.getRawX();
            float y = event.getRawY();

            if (selectLocation == null) {
                selectLocation = new int[2];
            }
            if (okLocation == null) {
                okLocation = new int[2];
            }
            selectView.getLocationOnScreen(selectLocation);
            okView.getLocationOnScreen(okLocation);

            // While editing, an ACTION_DOWN outside the name, clear, select and ok areas commits
            // the name and consumes the event. touchOnName is set so the matching ACTION_UP is
            // passed through and does not close the panel.
            if (editing) {
                if (nameLocation == null) {
                    nameLocation = new int[2];
                }
                if (cleanLocation == null) {
                    cleanLocation = new int[2];
                }
                cleanView.getLocationOnScreen(cleanLocation);
                nameEdit.getLocationOnScreen(nameLocation);

                if (x > nameLocation[0] && x < nameLocation[0] + nameEdit.getWidth() && y > nameLocation[1] && y < nameLocation[1] + nameEdit.getHeight()) {
                    touchOnName = true;
                } else if (x > cleanLocation[0] && x < cleanLocation[0] + cleanView.getWidth() && y > cleanLocation[1] && y < cleanLocation[1] + cleanView.getHeight()) {
                    Logger.log("jdoe", "click img clean ");
                    touchOnClean = true;
                } else if (x > selectLocation[0] && x < selectLocation[0] + selectView.getWidth() && y > selectLocation[1] && y < selectLocation[1] + selectView.getHeight()) {
                    // The ok button is tracked through touchOnSelect as well; both only make
                    // ACTION_UP go to the children.
                    touchOnSelect = true;
                } else if (x > okLocation[0] && x < okLocation[0] + okView.getWidth() && y > okLocation[1] && y < okLocation[1] + okView.getHeight()) {
                    touchOnSelect = true;
                } else {
                    // 点击其它区域时提交分类名称
                    commitGroupName();
                    touchOnName = true;
                    return true;
                }
            } else {
                if (nameLocation == null) {
                    nameLocation = new int[2];
                }
                nameEdit.getLocationOnScreen(nameLocation);
                if (x > nameLocation[0] && x < nameLocation[0] + nameEdit.getWidth() && y > nameLocation[1] && y < nameLocation[1] + nameEdit.getHeight()) {
                    touchOnName = true;
                } else if (x > selectLocation[0] && x < selectLocation[0] + selectView.getWidth() && y > selectLocation[1] && y < selectLocation[1] + selectView.getHeight()) {
                    touchOnSelect = true;
                } else if (x > okLocation[0] && x < okLocation[0] + okView.getWidth() && y > okLocation[1] && y < okLocation[1] + okView.getHeight()) {
                    touchOnSelect = true;
                }
            }
            // Only cells whose view holders are attached can be matched. A touch in the gap
            // between cells sets no flag, so releasing it counts as an outside tap.
            gridView.getLocationOnScreen(gridLocation);
            if (x >= gridLocation[0] && x <= gridLocation[0] + gridView.getWidth() && y >= gridLocation[1] && y <= gridLocation[1] + gridView.getHeight()) {
                int count = adapter.getItemCount();
                for (int i = 0; i < count; i++) {
                    RecyclerView.ViewHolder holder = gridView.findViewHolderForAdapterPosition(i);
                    if (holder == null) continue;
                    View view = holder.itemView;
                    view.getLocationOnScreen(gridLocation);
                    if (x >= gridLocation[0] && x <= gridLocation[0] + view.getWidth() && y >= gridLocation[1] && y <= gridLocation[1] + view.getHeight()) {
                        touchOnName = true;
                        break;
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            scrolled = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A flagged touch, or any drag, is dispatched normally. Any other tap is consumed here
            // and closes the panel unless it is in select mode.
            if (touchOnClean) {
                return super.dispatchTouchEvent(event);
            } else if (touchOnName || scrolled || touchOnSelect) {
                return super.dispatchTouchEvent(event);
            }
            if (!selectMode) {
                hideGroup();
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A blank trimmed name shows a toast and leaves editing on. An unchanged name just clears
     * focus. A new name already used by another group shows a toast and keeps focus. Otherwise the
     * name is saved and reported, and clearing focus ends edit mode through the focus listener.
     * For example, "  Fiction " is compared as "Fiction".
     */
    private void commitGroupName() {
        String name = nameEdit.getEditableText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showResourceShort(R.string.txt_group_name_notnull);
        } else {
            if (!name.equals(shelfGroup.getGroupName())) {
                if(ShelfBookHelper.getInstance().containsGroupName(name)){
                    ToastUtils.showResourceShort(R.string.txt_group_name_notrepeat);
                    return;
                }
                shelfGroup.setGroupName(name);
                ShelfBookHelper.getInstance().saveGroup(shelfGroup);
                groupListener.onGroupNameChanged();
            }
            nameEdit.clearFocus();
        }
    }

    /**
     * The listener is told first; the title and panel are then hidden and the exit animation
     * started. The background fades from 1 to 0 over 300 ms using an AlphaAnimation that is
     * created once and reused.
     */
    public void hideGroup() {
        if (groupListener != null) {
            groupListener.onGroupHidden();
        }
        titleLayout.setVisibility(View.GONE);
        groupView.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rv3_common_dialog_exit);
        animation.setAnimationListener(animationListener);
        groupView.clearAnimation();
        groupView.startAnimation(animation);
        if (hideAnimation == null) {
            hideAnimation = new AlphaAnimation(1.0f, 0.0f);
            hideAnimation.setDuration(300);
        }
        groupBgView.clearAnimation();
        groupBgView.startAnimation(hideAnimation);
    }

    private boolean isAllBooksGroup() {
        // False when no group is set; otherwise the group id is compared with RECOMMEND_KEY.
        return shelfGroup != null && shelfGroup.getGroupId().equals(GlobalConstants.RECOMMEND_KEY);
    }

    public void showGroup(ShelfBookGroup group, boolean selectMode) {
        this.selectMode = selectMode;
        this.shelfGroup = group;
        titleLayout.setVisibility(View.VISIBLE);
        // With a null group only the header and the animation are touched; the grid keeps its
        // previous contents.
        if (shelfGroup != null) {
            nameEdit.setFocusableInTouchMode(true);
            nameEdit.setText(shelfGroup.getGroupName());
            // The books are copied into a new list, so the extra AddShelfData entry is never added
            // to the group's own list.
            List<IBook> books = new ArrayList<>();
            books.addAll(shelfGroup.getBooks());
            // For the RECOMMEND_KEY group select mode is forced off, the name cannot be focused by
            // touch, an add entry is appended and a statistics event is logged.
            if (isAllBooksGroup()) {
                this.selectMode = false;
                selectView.setVisibility(INVISIBLE);
                nameEdit.setFocusableInTouchMode(false);
                books.add(new AddShelfData());
                StatisticsManager.getInstance().logEvent("2001","1-101");
            }
            ShelfBookHelper.getInstance().prepareBooks(books);
            refreshBooks(books, this.selectMode);
        }
        // Enter animation only when the layout is hidden; calling this while it is visible just
        // swaps the content. animating is set by hand so clicks are blocked before the animation's
        // own start callback runs.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            groupView.setVisibility(View.VISIBLE);
            animating = true;
            Animation ani = AnimationUtils.loadAnimation(context, R.anim.rv3_common_dialog_enter);
            groupView.clearAnimation();
            groupView.startAnimation(ani);
            ani.setAnimationListener(new GroupAnimationEndListener());

            if (showAnimation == null) {
                showAnimation = new AlphaAnimation(0.0f, 1.0f);
                showAnimation.setDuration(300);
            }
            groupBgView.clearAnimation();
            groupBgView.startAnimation(showAnimation);
        }
    }

    public ShelfBookGroup getShelfGroup() {
        return shelfGroup;
    }

    public void setSelection(int selection) {
        gridView.scrollToPosition(selection);
    }

    /**
     * Turns the adapter position into a child index by subtracting the first visible position,
     * e.g. position 7 with position 3 first visible gives child 4. Returns null when the adapter
     * does not hold the book.
     */
    public View findBookView(IBook book) {
        View view = null;
        if (adapter != null) {
            int pos = adapter.indexOfBook(book);
            if (pos >= 0) {
                GridLayoutManager layoutManager = (GridLayoutManager) gridView.getLayoutManager();
                view = gridView.getChildAt(pos - layoutManager.findFirstVisibleItemPosition());
            }
        }
        return view;
    }

    /**
     * The count text uses books.size(), so for the RECOMMEND_KEY group it includes the add entry:
     * 5 books display as 6.
     */
    private void refreshBooks(List<IBook> books, boolean selectMode) {
        if (isAllBooksGroup()) {
            this.selectMode = false;
        } else {
            this.selectMode = selectMode;
        }
        titleLayout.setVisibility(View.VISIBLE);
        updateHeader();
        countView.setText(String.format(context.getResources().getString(R.string.txt_group_number), "" + books.size()));
        adapter.setBooksWithSelectMode(books, this.selectMode);
    }

    /**
     * In select mode, select and ok are shown and back is hidden. The select label reads "unselect
     * all" or "select all" depending on the group's current selection, which needs shelfGroup to
     * be set. Outside select mode only back is shown.
     */
    private void updateHeader() {
        if (selectMode) {
            selectView.setVisibility(VISIBLE);
            if (selectMode) {
                if (BookSelectionUtil.isSelected(shelfGroup.getBooks())) {
                    selectView.setText(R.string.do_set_un_all);
                } else {
                    selectView.setText(R.string.do_set_all);
                }
            }
            okView.setVisibility(VISIBLE);
            backView.setVisibility(GONE);
        } else {
            backView.setVisibility(VISIBLE);
            selectView.setVisibility(INVISIBLE);
            okView.setVisibility(INVISIBLE);
        }
    }


    /**
     * Callbacks from the panel to its host: name saved, ok tapped, panel closing, and select state
     * changed.
     */
    public interface ShelfGroupListener {
        public void onGroupNameChanged();

        public void onOkClicked();

        public void onGroupHidden();

        public void onSelectModeChanged();
    }

    public void setShelfGroupLayoutListener(ShelfGroupListener listener) {
        this.groupListener = listener;
    }

    /**
     * For the RECOMMEND_KEY group, turning select mode on is ignored and leaves the flag, adapter
     * and header unchanged.
     */
    public void setSelectMode(boolean selectMode) {
        if (selectMode && isAllBooksGroup()) {
            return;
        }
        this.selectMode = selectMode;
        if (adapter != null) {
            adapter.setSelectMode(this.selectMode);
        }
        // The header is refreshed only while the panel is visible; a hidden panel gets its header
        // set again on the next showGroup.
        if (isGroupVisible()) {
            updateHeader();
        }
    }

    public ShelfAdapter getAdapter() {
        return adapter;
    }

    public boolean isShowingAllBooks() {
        return isAllBooksGroup();
    }

    public boolean isGroupVisible() {
        return getVisibility() == VISIBLE && groupView.getVisibility() == VISIBLE;
    }

    /**
     * Reads the group's books again from getDataBaseBooks. An empty or null list closes the panel
     * unless hideIfEmpty is true. The same flag is passed to refreshBooks as the select state.
     */
    public void reloadBooks(boolean hideIfEmpty) {
        if (shelfGroup != null) {
            List<ShelfBook> dataBaseBooks = shelfGroup.getDataBaseBooks();
            if (dataBaseBooks == null || dataBaseBooks.isEmpty()) {
                if (!hideIfEmpty) {
                    hideGroup();
                }
            } else {
                List<IBook> list = new ArrayList<>();
                list.addAll(dataBaseBooks);
                if (isAllBooksGroup()) {
                    list.add(new AddShelfData());
                }
                ShelfBookHelper.getInstance().prepareBooks(list);
                refreshBooks(list, hideIfEmpty);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Listener for the enter animation; unlike the exit listener it only clears animating.
     */
    private class GroupAnimationEndListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Drops context, listener, animations, group, adapter and grid. After detach, methods that use
     * gridView, adapter or context throw NullPointerException.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context = null;
        groupListener=null;
        showAnimation = null;
        hideAnimation = null;
        shelfGroup = null;
        if(adapter!=null){
            adapter.release();
            adapter=null;
        }
        gridView = null;
        System.gc();
        System.gc();
        System.gc();
    }

}
