/*
 * Builds a horizontal row of equal-width tab labels from a list of MenuItem values, where each
 * label's text color and top icon switch with the view's selected state. setBottomItem creates one
 * TextView per item in list order and tags it with its MenuItem, so child index i and menuItems
 * index i refer to the same tab. The selection methods and ItemClickListener rely on that pairing
 * and must run after setBottomItem. A click or setCheckIndex(FragmentTabIndex) selects the
 * matching tab, clears the others and reports the index and item to the registered
 * OnItemSelectedListener. BottomMenu supplies ready-made item lists for a default and a holiday
 * theme, chosen by a code string.
 */
package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.reader.index.fragment.FragmentTabIndex;
import com.ixneren.reader.ui.AppInfoActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Children are added only by setBottomItem, so none of the selection methods have anything to act
 * on before it runs.
 */
public class BottomMenuView extends LinearLayout {
    private List<MenuItem> menuItems;
    private OnItemSelectedListener itemSelectedListener;
    /**
     * Time in ms of the previous bookshelf tap, 0 until the first tap, so the first tap always
     * starts a fresh count.
     */
    private long lastClickTime = 0;
    /**
     * Number of consecutive bookshelf taps that each arrived within 800 ms of the one before, not
     * counting the first tap of the series.
     */
    private int clickCount = 0;
    /**
     * Last tab given to setCheckIndex(FragmentTabIndex); null until then, and refreshCheckIndex
     * reuses it.
     */
    private FragmentTabIndex currentTab;
    public BottomMenuView(Context context) {
        super(context);
    }
    public BottomMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBottomItemOnClickListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Replaces every existing child, so calling it again rebuilds the whole row; a null list
     * throws at size() after the old tabs have already been removed.
     */
    public void setBottomItem(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
        removeAllViews();
        for (int i = 0; i < menuItems.size(); i++) {
            TextView textView = new TextView(getContext());
            // Width 0 with weight 1 gives each tab an equal share of the row, e.g. five tabs in a
            // 1000 px row get 200 px each.
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setText(menuItems.get(i).getTitle());
            ColorStateList colorStateList = createTextColors(menuItems.get(i).getSelectedColor(),
                    menuItems.get(i).getNormalColor());
            // TextView.setTextSize(float) takes scaled pixels, so the default of 9 means 9 sp.
            textView.setTextSize(menuItems.get(i).getTextSize());
            textView.setTextColor(colorStateList);
            textView.setBackgroundDrawable(null);
            // The selector goes in the top slot, which places the icon above the label, and its
            // intrinsic size sets its bounds.
            textView.setCompoundDrawablesWithIntrinsicBounds(null,
                    createIconSelector(ContextCompat.getDrawable(getContext(), menuItems.get(i).getPressedIcon()),
                            ContextCompat.getDrawable(getContext(), menuItems.get(i).getNormalIcon())),
                    null, null);
            textView.setCompoundDrawablePadding(NetworkUtil.dpToPx(4));
            // The MenuItem itself is the tag; ItemClickListener finds the clicked tab by comparing
            // tags by reference, so the same MenuItem instance listed twice makes one click select
            // both tabs.
            textView.setTag(menuItems.get(i));
            // Each tab gets its own listener instance, but every instance scans all children, so
            // any one of them handles whichever tab was clicked.
            textView.setOnClickListener(new ItemClickListener());
            addView(textView);
        }
    }

    /**
     * Marks child i selected without touching the other tabs and without notifying the listener;
     * an index outside the children makes getChildAt return null and the call throw.
     */
    public void setCheckIndex(int i) {
        TextView textView = (TextView) getChildAt(i);
        textView.setSelected(true);
    }

    /**
     * Selects every tab whose MenuItem.tabIndex is the same enum constant, clears the rest and
     * calls the listener once per match. Items built without a FragmentTabIndex hold null, so
     * passing null selects all of them.
     */
    public void setCheckIndex(FragmentTabIndex currentTab) {
        this.currentTab=currentTab;
        for (int i=0; i<getChildCount(); i++){
            TextView textView=(TextView) getChildAt(i);
            if(currentTab==menuItems.get(i).getTabIndex()){
                textView.setSelected(true);
                if (itemSelectedListener!=null){
                    itemSelectedListener.onItemSelected(i,menuItems.get(i));
                }
            }else {
                textView.setSelected(false);
            }
        }
    }

    /**
     * Reapplies the last tab given to setCheckIndex, which also fires the listener again for that
     * tab.
     */
    public void refreshCheckIndex(){
        setCheckIndex(currentTab);
    }

    /**
     * The two entries cover mutually exclusive states, so exactly one matches at any time; the
     * icon named pressed is shown while the tab is selected, not while a finger is down.
     */
    private StateListDrawable createIconSelector(Drawable pressed, Drawable normal) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_selected}, pressed);
        selector.addState(new int[]{-android.R.attr.state_selected}, normal);
        return selector;
    }

    /**
     * Row 0 pairs the selected state with the first color and row 1 the unselected state with the
     * second; the one-element rows allocated first are simply replaced.
     */
    private ColorStateList createTextColors(int pressedStateColor, int normalStateColor) {
        int[][] state = new int[2][1];
        state[0] = new int[]{android.R.attr.state_selected};
        state[1] = new int[]{-android.R.attr.state_selected};
        int colors[] = new int[]{pressedStateColor, normalStateColor};
        return new ColorStateList(state, colors);
    }

    /**
     * One tab: label, two drawable resource ids, two color ints, text size in sp and the tab it
     * stands for. The five-argument constructor defaults the text size to 9, and only the
     * seven-argument one sets tabIndex; otherwise it stays null until setTabIndex.
     */
    public static class MenuItem{
        private String title;
        private int normalIcon;
        private int pressedIcon;
        private int normalColor;
        private int selectedColor;
        private int textSize;
        private FragmentTabIndex tabIndex;

        public MenuItem(String title, int normalIcon, int pressedIcon, int normalColor, int selectedColor) {
            this.title = title;
            this.normalIcon = normalIcon;
            this.pressedIcon = pressedIcon;
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
            textSize= 9;
        }

        public MenuItem(String title, int normalIcon, int pressedIcon, int normalColor, int selectedColor, int textSize) {
            this.title = title;
            this.normalIcon = normalIcon;
            this.pressedIcon = pressedIcon;
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
            this.textSize = textSize;
        }

        public MenuItem(String title, int normalIcon, int pressedIcon, int normalColor, int selectedColor, int textSize,FragmentTabIndex fragmentTabIndex) {
            this.title = title;
            this.normalIcon = normalIcon;
            this.pressedIcon = pressedIcon;
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
            this.textSize = textSize;
            this.tabIndex=fragmentTabIndex;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getNormalIcon() {
            return normalIcon;
        }

        public void setNormalIcon(int normalIcon) {
            this.normalIcon = normalIcon;
        }

        public int getPressedIcon() {
            return pressedIcon;
        }

        public void setPressedIcon(int pressedIcon) {
            this.pressedIcon = pressedIcon;
        }

        public int getNormalColor() {
            return normalColor;
        }

        public void setNormalColor(int normalColor) {
            this.normalColor = normalColor;
        }

        public int getSelectedColor() {
            return selectedColor;
        }

        public void setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public FragmentTabIndex getTabIndex() {
            return tabIndex;
        }

        public void setTabIndex(FragmentTabIndex tabIndex) {
            this.tabIndex = tabIndex;
        }
    }

    public interface OnStringSelectedListener {
        void onStringSelected(String type);
    }

    /**
     * Receives the child index and its MenuItem whenever a tab is chosen, either by a click or by
     * setCheckIndex(FragmentTabIndex).
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index,MenuItem menuItem);
    }

    /**
     * Each constant builds its own tab list, and festivalActivities holds the code string that
     * getCurrentButtom matches against.
     */
    public enum BottomMenu {
        CONVEN("0") {
            @Override
            public ArrayList<MenuItem> getButtomItem() {
                ArrayList<MenuItem> menuItems = new ArrayList<>();
                // Takes resources from the application object, so the list can be built without a
                // view or activity context.
                Resources resources = GlobalApp.getInstance().getResources();
                // Order and membership of the tabs come from this string array: each recognised
                // name adds one item in array order, unrecognised names add nothing, and a
                // repeated name adds the same tab twice.
                String tabNames[] = resources.getStringArray(R.array.bottom_tab_name);
                for (String str : tabNames) {
                    switch (str) {
                        case "BOOKSHELF":
                            menuItems.add(new MenuItem(resources.getString(R.string.txt_shelf),
                                    R.drawable.tab_icon_bookshelf_nor,
                                    R.drawable.tab_icon_bookshelf_press,
                                    resources.getColor(R.color.tab_normal_color),
                                    resources.getColor(R.color.tab_select_color), 9,
                                    FragmentTabIndex.BOOKSHELF
                            ));
                            break;
                        case "BOUTIQUE":
                            menuItems.add(new MenuItem(resources.getString(R.string.txt_competitive),
                                    R.drawable.tab_icon_competitive_nor,
                                    R.drawable.tab_icon_competitive_press,
                                    resources.getColor(R.color.tab_normal_color),
                                    resources.getColor(R.color.tab_select_color), 9,
                                    FragmentTabIndex.BOUTIQUE
                            ));
                            break;
                        case "BOOK_STACKS":
                            menuItems.add(new MenuItem(resources.getString(R.string.txt_ranking),
                                    R.drawable.tab_icon_store_nor,
                                    R.drawable.tab_icon_store_press,
                                    resources.getColor(R.color.tab_normal_color),
                                    resources.getColor(R.color.tab_select_color), 9,
                                    FragmentTabIndex.BOOK_STACKS
                            ));
                            break;
                        case "MAKE_MONEY":
                            menuItems.add(new MenuItem(resources.getString(R.string.txt_book_ranking),
                                    R.drawable.tab_icon_book_rankings_normal,
                                    R.drawable.tab_icon_book_rankings_press,
                                    resources.getColor(R.color.tab_normal_color),
                                    resources.getColor(R.color.tab_select_color), 9,
                                    FragmentTabIndex.MAKE_MONEY
                            ));
                            break;

                        case "MY_CENTER":
                            menuItems.add(new MenuItem(resources.getString(R.string.txt_my_center),
                                    R.drawable.tab_icon_my_center_normal,
                                    R.drawable.tab_icon_my_center_press,
                                    resources.getColor(R.color.tab_normal_color),
                                    resources.getColor(R.color.tab_select_color), 9,
                                    FragmentTabIndex.MY_CENTER
                            ));
                            break;
                    }
                }
                return menuItems;
            }
        },

        NEWYEAR2019("1") {
            @Override
            public ArrayList<MenuItem> getButtomItem() {
                // Same array-driven mapping as CONVEN; these tabs differ only in their icons and
                // in using fixed parsed colors instead of color resources.
                ArrayList<MenuItem> menuItems = new ArrayList<>();
                Resources resources = GlobalApp.getInstance().getResources();
                String tabNames[] = resources.getStringArray(R.array.bottom_tab_name);
                for (String str : tabNames) {
                    switch (str) {
                        case "BOOKSHELF":
                            menuItems.add(new MenuItem(resources.getString(R.string.txt_shelf),
                                    R.drawable.tab_icon_bookshelf_nor_newyear,
                                    R.drawable.tab_icon_bookshelf_press_newyear,
                                    Color.parseColor("#999999"),
                                    Color.parseColor("#333333"), 9,
                                    FragmentTabIndex.BOOKSHELF
                            ));
                            break;
                        case "BOUTIQUE":
                            menuItems.add(new MenuItem(resources.getString(R.string.txt_competitive),
                                    R.drawable.tab_icon_competitive_nor_newyear,
                                    R.drawable.tab_icon_competitive_press_newyear,
                                    Color.parseColor("#999999"),
                                    Color.parseColor("#333333"), 9,
                                    FragmentTabIndex.BOUTIQUE
                            ));
                            break;
                        case "BOOK_STACKS":
                            menuItems.add(new MenuItem(resources.getString(R.string.txt_ranking),
                                    R.drawable.tab_icon_store_nor_newyear,
                                    R.drawable.tab_icon_store_press_newyear,
                                    Color.parseColor("#999999"),
                                    Color.parseColor("#333333"), 9,
                                    FragmentTabIndex.BOOK_STACKS
                            ));
                            break;
                        case "MAKE_MONEY":
                            menuItems.add(new MenuItem(resources.getString(R.string.txt_book_ranking),
                                    R.drawable.tab_icon_book_rankings_normal_newyear,
                                    R.drawable.tab_icon_book_rankings_press_newyear,
                                    Color.parseColor("#999999"),
                                    Color.parseColor("#333333"), 9,
                                    FragmentTabIndex.MAKE_MONEY
                            ));
                            break;

                        case "MY_CENTER":
                            // The my-center tab keeps the default icons in this theme.
                            menuItems.add(new MenuItem(resources.getString(R.string.txt_my_center),
                                    R.drawable.tab_icon_my_center_normal,
                                    R.drawable.tab_icon_my_center_press,
                                    Color.parseColor("#999999"),
                                    Color.parseColor("#333333"), 9,
                                    FragmentTabIndex.MY_CENTER
                            ));
                            break;
                    }
                }
                return menuItems;
            }
        };

        /**
         * Code string given to each constant, e.g. "0" for CONVEN and "1" for NEWYEAR2019.
         */
        String festivalActivities;

        BottomMenu(String button) {
            this.festivalActivities = button;
        }


        public abstract ArrayList<MenuItem> getButtomItem();

        /**
         * Scans all constants and returns the last whose code equals the argument; no match,
         * including null, leaves the default CONVEN. For example "1" gives NEWYEAR2019 and "2"
         * gives CONVEN.
         */
        public static BottomMenu getCurrentButtom(String festivalActivities) {
            BottomMenu bottomMenu = BottomMenu.CONVEN;
            for (BottomMenu item : BottomMenu.values()) {
                if (TextUtils.equals(item.festivalActivities, festivalActivities)) {
                    bottomMenu = item;
                }
            }
            return bottomMenu;
        }
    }
    /**
     * 底部菜单点击事件
     */
    public class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Walks every child so the clicked tab ends selected and all others unselected; the
            // clicked one is found by reference comparison of tags, which setBottomItem set to
            // each MenuItem.
            for (int index = 0; index < getChildCount(); index++) {
                TextView textView = (TextView) getChildAt(index);
                if (v.getTag() == textView.getTag()) {
                    // Bookshelf taps also drive a hidden counter: a tap within 800 ms of the
                    // previous one increments it, a slower tap resets it to 0.
                    if(menuItems.get(index).getTabIndex()==FragmentTabIndex.BOOKSHELF) {
                        long clickTime = System.currentTimeMillis();
                        if (clickTime - lastClickTime <= 800) {
                            clickCount++;
                        } else {
                            clickCount = 0;
                        }
                        lastClickTime=clickTime;
                        // The count reaches 8 on the ninth tap of an unbroken quick series, e.g.
                        // taps 0.5 s apart: first tap 0, second 1, ninth 8. That tap opens
                        // AppInfoActivity instead of selecting, the bookshelf tab keeps its
                        // previous state while the loop still clears the others, and both counters
                        // reset so the next tap starts over.
                        if(clickCount==8){
                            Intent intent=new Intent(getContext(), AppInfoActivity.class);
                            getContext().startActivity(intent);
                            clickCount=0;
                            lastClickTime=0;
                        }else{
                            textView.setSelected(true);
                            if (itemSelectedListener != null) {
                                itemSelectedListener.onItemSelected(index,menuItems.get(index));
                            }
                        }
                    }else {
                        textView.setSelected(true);
                        if (itemSelectedListener != null) {
                            itemSelectedListener.onItemSelected(index,menuItems.get(index));
                        }
                    }
                } else {
                    textView.setSelected(false);
                }
            }
        }
    }
}
