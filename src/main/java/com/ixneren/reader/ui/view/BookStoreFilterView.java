/*
 * Book store filter header with two faces: a top bar that shows a one-line summary of the filters,
 * and a panel with a sort radio group, a status radio group and a flex row of type buttons.
 * setState switches between hide, reset, collapse, expand and hide-top, sliding the top bar 45 dp
 * in a one-second animation; tapping the bar collapses it to reveal the panel. User choices become
 * the numeric codes sortType, typeId and statusType, which are reported together to
 * OnFilterChangedListener. updateFilters pushes codes from outside into the controls and rebuilds
 * the summary text.
 */
package com.ixneren.reader.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixneren.readerapi.utils.NetworkUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.mianfei.book.R;

public class BookStoreFilterView extends FrameLayout {
    /**
     * Codes for setState. Any other int is recorded as the current state and cancels a running
     * animation without changing visibility.
     */
    public static final int STATE_HIDE = 1;
    public static final int STATE_RESET = 2;
    public static final int STATE_COLLAPSE = 3;
    public static final int STATE_HIDE_TOP = 4;
    public static final int STATE_EXPAND = 5;

    public @interface UIState {
    }

    private FrameLayout topLayout;
    private TextView topFilterText;
    private LinearLayout filterLayout;
    private RadioGroup sortGroup;// 排序规则
    private RadioGroup statusGroup;// 更新类型
    private FlexboxLayout typeFlexLayout;// 书籍类型

    /**
     * Codes sent to the listener: sortType 1 is hot, 2 is newest, 0 means none chosen; statusType
     * 0 is all, 1 is serialization, 3 is end; typeId is the key of the chosen type button,
     * initially 0.
     */
    private int sortType = 0;
    private int typeId = 0;
    private int statusType = 0;
    /**
     * Starts at -1 so the first setState call is never skipped as a repeat.
     */
    private int currentState = -1;
    /**
     * Kept so that a new state can cancel the slide still running.
     */
    private ObjectAnimator animator;

    public interface OnFilterChangedListener {
        void onFilterChanged(int sortType, int typeId, int statusType);
    }

    private OnFilterChangedListener filterListener;
    /**
     * Checked in setState; the publishing channel hides the whole view.
     */
    private String channelType;

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public BookStoreFilterView(Context context) {
        super(context);
        init();
    }

    public BookStoreFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookStoreFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 吃掉事件，防止穿透
            }
        });
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.wgt_book_store_filter_view, this, true);
        topLayout = (FrameLayout) findViewById(R.id.layout_top);
        topFilterText = (TextView) findViewById(R.id.top_filter);
        filterLayout = (LinearLayout) findViewById(R.id.layout_filter);

        sortGroup = (RadioGroup) findViewById(R.id.filter_group_1);
        typeFlexLayout = (FlexboxLayout) findViewById(R.id.filter_group_2);
        statusGroup = (RadioGroup) findViewById(R.id.filter_group_3);

        // Type buttons are not in a RadioGroup; they report through typeClickListener instead.
        sortGroup.setOnCheckedChangeListener(checkedChangeListener);
        statusGroup.setOnCheckedChangeListener(checkedChangeListener);

        topLayout.setOnClickListener(topClickListener);
    }

    public void setState(@UIState int state) {
        // "出版" is the same text as BookRankScroll.PUBLISHER_CATEGORY. For that channel the view is
        // hidden and currentState is left unchanged.
        if (!TextUtils.isEmpty(channelType) && TextUtils.equals(channelType, "出版")) {
            setVisibility(GONE);
        } else {
            // Three guards: a repeat of the current state is ignored, RESET is ignored while this
            // view is visible, and HIDE_TOP is ignored when the top bar and panel are both already
            // gone. A state that passes is recorded and the running animator is cancelled.
            // ObjectAnimator.cancel still calls onAnimationEnd, so a cancelled collapse or
            // hide-top still hides the top bar.
            if (currentState != state) {
                if (state != STATE_RESET || getVisibility() != VISIBLE) {
                    if (state != STATE_HIDE_TOP || (topLayout.getVisibility() == VISIBLE || filterLayout.getVisibility() == VISIBLE)) {
                        currentState = state;
                        if (animator != null) {
                            animator.cancel();
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }

            if (state == STATE_HIDE) {
                setVisibility(View.GONE);
            } else if (state == STATE_RESET) {
                // RESET hides both parts but keeps this view visible.
                filterLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            } else if (state == STATE_COLLAPSE) {
                // The bar slides from 0 up to -45 dp. The panel is shown at the start, so it is
                // visible while the bar leaves, and the bar is set to GONE at the end.
                animator = ObjectAnimator.ofFloat(topLayout, TRANSLATION_Y, 0, -NetworkUtil.dpToPx(45));
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(1000);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        filterLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        topLayout.setVisibility(View.GONE);
                    }
                });
                animator.start();
            } else if (state == STATE_EXPAND) {
                // Reverse of the collapse slide, from -45 dp back to 0. The bar is made visible
                // and the panel hidden at the start, so the bar slides down into view.
                animator = ObjectAnimator.ofFloat(topLayout, TRANSLATION_Y, -NetworkUtil.dpToPx(45), 0);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(1000);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        filterLayout.setVisibility(View.GONE);
                        topLayout.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
            } else if (state == STATE_HIDE_TOP) {
                // Same upward slide as COLLAPSE, but the panel is hidden at the start as well, so
                // both parts end up gone.
                animator = ObjectAnimator.ofFloat(topLayout, TRANSLATION_Y, 0, -NetworkUtil.dpToPx(45));
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(1000);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        filterLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        topLayout.setVisibility(View.GONE);
                    }
                });
                animator.start();
            }
        }
    }

    private OnClickListener topClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Registered only on topLayout; tapping the bar collapses it and reveals the panel.
            if (v.getId() == R.id.layout_top) {
                setState(STATE_COLLAPSE);
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Codes are only updated while a listener is set, and every change reports all three
            // codes. clearCheck delivers checkedId -1, which matches no branch, so the unchanged
            // codes are reported.
            if (filterListener != null) {
                if (checkedId == R.id.filter_hot) {
                    sortType = 1;
                } else if (checkedId == R.id.filter_newest) {
                    sortType = 2;
                } else if (checkedId == R.id.filter_all) {
                    statusType = 0;
                } else if (checkedId == R.id.filter_end) {
                    statusType = 3;
                } else if (checkedId == R.id.filter_serialization) {
                    statusType = 1;
                }
                filterListener.onFilterChanged(sortType, typeId, statusType);
            }
        }
    };

    private OnClickListener typeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the SparseArray key set in setTypeFilterButton.
            Object obj = v.getTag();
            if (obj instanceof Integer) {
                int targetId = (int) obj;
                // Tapping the current type sets it checked again, so it stays selected. Tapping
                // another type unchecks the old button, stores the new id and notifies the
                // listener, so the listener fires only when the type changes.
                if (targetId == typeId) {
                    setTypeButtonChecked(typeId, true);
                } else {
                    setTypeButtonChecked(typeId, false);
                    typeId = targetId;
                    if (filterListener != null) {
                        filterListener.onFilterChanged(sortType, typeId, statusType);
                    }
                }
            }
        }
    };

    public void setTypeFilterButton(SparseArray<String> bookTypes) {
        // Replaces all type buttons, one per entry, in the SparseArray's ascending key order.
        typeFlexLayout.removeAllViews();
        for (int i = 0; i < bookTypes.size(); i++) {
            int key = bookTypes.keyAt(i);
            String typeName = bookTypes.valueAt(i);
            View btnView = LayoutInflater.from(getContext()).inflate(R.layout.item_store_filter_button_view, null);
            CustomRadioButton btn = (CustomRadioButton) btnView.findViewById(R.id.filter_radio_button);
            // The tag is a boxed Integer, and findViewWithTag compares with equals, so lookups by
            // an int id match it.
            btn.setTag(key);
            btn.setText(typeName);
            btn.setOnClickListener(typeClickListener);
            typeFlexLayout.addView(btnView);
        }
    }

    /**
     * Pushes codes into the controls without user input. clearCheck and check notify
     * checkedChangeListener, so a set listener is also called here, with whatever the three fields
     * hold at each step.
     */
    public void updateFilters(int sortType, int typeId, int statusType) {
        this.sortType = sortType;
        sortGroup.clearCheck();
        if (this.sortType == 1) {
            sortGroup.check(R.id.filter_hot);
        } else if (this.sortType == 2) {
            sortGroup.check(R.id.filter_newest);
        }


        // The old type button is unchecked before switching ids, so only one type appears checked.
        setTypeButtonChecked(this.typeId, false);
        this.typeId = typeId;
        setTypeButtonChecked(this.typeId, true);

        this.statusType = statusType;
        statusGroup.clearCheck();
        if (this.statusType == 0) {
            statusGroup.check(R.id.filter_all);
        } else if (this.statusType == 3) {
            statusGroup.check(R.id.filter_end);
        } else if (this.statusType == 1) {
            statusGroup.check(R.id.filter_serialization);
        }

        // Builds the summary "type·status·sort". For example, typeId 5 labeled X, statusType 3 and
        // sortType 2 give "X·(end label)·(newest label)". An unknown type id or an unchecked
        // status falls back to book_store_all; a sortType other than 1 or 2 leaves the sort group
        // unchecked and shows book_store_hot.
        String sp = "";
        // type
        View btnView = typeFlexLayout.findViewWithTag(this.typeId);
        if (btnView != null && btnView instanceof CustomRadioButton) {
            sp += ((CustomRadioButton) btnView).getText();
        } else {
            sp += getContext().getString(R.string.book_store_all);
        }
        // status
        sp += "·";
        btnView = statusGroup.findViewById(statusGroup.getCheckedRadioButtonId());
        if (btnView != null && btnView instanceof RadioButton) {
            sp += ((RadioButton) btnView).getText();
        } else {
            sp += getContext().getString(R.string.book_store_all);
        }
        // sortType
        sp += "·";
        btnView = sortGroup.findViewById(sortGroup.getCheckedRadioButtonId());
        if (btnView != null && btnView instanceof RadioButton) {
            sp += ((RadioButton) btnView).getText();
        } else {
            sp += getContext().getString(R.string.book_store_hot);
        }

        topFilterText.setText(sp);
    }

    private void setTypeButtonChecked(int typeId, boolean checked) {
        // Does nothing when no button carries this id, for example before setTypeFilterButton has
        // added any buttons.
        View v = typeFlexLayout.findViewWithTag(typeId);
        if (v != null && v instanceof CustomRadioButton) {
            ((CustomRadioButton) v).setCheckedState(checked, false);
        }
    }

    /**
     * Until this is set, radio group changes are not recorded into the codes.
     */
    public void setOnBookStoreCheckedListener(OnFilterChangedListener listener) {
        filterListener = listener;
    }

}
