/*
 * Shows a popup menu for the shelf screen, built from a string-array resource of action names.
 * Each recognised name becomes an item with an id, a title and an icon, and names it does not know
 * are skipped. refreshMenuItems fills the list and sets the ListView height to fit every item.
 * Tapping an item closes the popup, logs a statistics event and opens the matching screen or the
 * shelf selection mode.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.reader.search.SearchActivity;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.ImportLocalBookActivity;
import com.ixneren.reader.ui.RecentlyReadActivity;
import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.view.readmenu.ReadMenuBasePopupWindow;
import com.ixneren.reader.ui.view.readmenu.ReadMenuWidget;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

public class ShelfFloatMenuWidget extends ReadMenuBasePopupWindow implements AdapterView.OnItemClickListener {
    /**
     * Captured once in the constructor and returned by getHeight; buildMenuItems does not update
     * it.
     */
    private int menuHeight = -1;
    private View contentView;
    private ListView listView;
    private MenuItemAdapter menuAdapter;
    /**
     * Item ids that onItemClick switches on.
     */
    private static final int MENU_SHELF_MANAGER = 0x01;
    private static final int MENU_IMPORT_BOOK = 0x02;
    private static final int MENU_SEARCH = 0x03;
    private static final int MENU_RECENTLY_READ = 0x04;

    public ShelfFloatMenuWidget(Context context) {
        super(context);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setWidth(context.getResources().getDimensionPixelOffset(R.dimen.rv3_shelf_manager_more_width));
        contentView = LayoutInflater.from(context).inflate(R.layout.shelf_more_view_list, null);
        setContentView(contentView);

        listView = (ListView) findView(R.id.shelf_more_listview);
        menuAdapter = new MenuItemAdapter(context);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(this);
        menuHeight = contentView.getMeasuredHeight();
    }

    @Override
    public int getHeight() {
        return menuHeight;
    }

    @Override
    protected void applyAnimationStyle() {
        this.setAnimationStyle(R.style.top_right_popwin_ani_style);
    }

    /**
     * Items follow the order of the resource array. The list height is the sum of each item's
     * unconstrained measured height plus one divider between each pair of items, e.g. three 120 px
     * items with a 2 px divider give 360 + 2 * 2 = 364 px.
     */
    private void buildMenuItems() {
        List<ReadMenuWidget.MenuItem> menuItems = new ArrayList<ReadMenuWidget.MenuItem>();
        String[] items = context.getResources().getStringArray(R.array.MenuItemView);
        for (String action : items) {
            switch (action) {
                case "ACTION_SHELF_MANAGER":
                    menuItems.add(new ReadMenuWidget.MenuItem(MENU_SHELF_MANAGER, context.getString(R.string.txt_shelf_manager),
                            R.drawable.icon_float_menu_manager_book));
                    break;
                case "ACTION_IMPORT_BOOK":
                    menuItems.add(new ReadMenuWidget.MenuItem(MENU_IMPORT_BOOK, context.getString(R.string.txt_import_book),
                            R.drawable.icon_float_menu_import_book));
                    break;
                case "ACTION_RECENTLY_READ":
                    menuItems.add(new ReadMenuWidget.MenuItem(MENU_RECENTLY_READ, context.getString(R.string.txt_recently_read),
                            R.drawable.icon_float_menu_recently_read));
                    break;
            }
        }
        menuAdapter.setData(menuItems);

        // 根据各项的高度计算列表总高度
        int totalHeight = 0;
        for (int i = 0; i < menuAdapter.getCount(); i++) {
            View listItem = menuAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (menuAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public void refreshMenuItems() {
        buildMenuItems();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // The adapter is refreshed before each show so the list reflects the current items.
        menuAdapter.notifyDataSetChanged();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    protected void onShowStateChanged(Boolean toShow) {

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        menuAdapter.notifyDataSetChanged();
        // Measures the content with unspecified size and moves y up by its height, so the popup's
        // bottom edge sits at the given y, e.g. y = 1800 with a 400 px menu places the top at
        // 1400.
        contentView.measure(0, 0);
        int measuredHeight = contentView.getMeasuredHeight();
        Logger.logFor(this, ">>>>>>>>showAtLocation measuredHeight = " + measuredHeight);
        super.showAtLocation(parent, gravity, x, y - measuredHeight);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before handling the item, so the popup is closed before any new screen starts.
        dismiss();
        ReadMenuWidget.MenuItem item = menuAdapter.getItem(position);
        switch (item.menuId) {
            case MENU_SHELF_MANAGER:
                trackClick("2001", "1-74", "");
                // The popup's context must be a FrameActivity; the null check does not guard the
                // cast.
                FrameActivity frameActivity = (FrameActivity) context;
                if(frameActivity!=null){
                    frameActivity.startSelectOperate();
                }
                break;
            case MENU_SEARCH:
                trackClick("2001", "1-67", "");
                Intent intent = new Intent(context, SearchActivity.class);
                context.startActivity(intent);
                break;
            case MENU_IMPORT_BOOK:
                trackClick("2001", "1-75", "");
                context.startActivity(ImportLocalBookActivity.newIntent(context));
                break;
            case MENU_RECENTLY_READ:
                trackClick("2001", "1-119", "");
                Intent i = new Intent(context, RecentlyReadActivity.class);
                context.startActivity(i);
                break;
        }
    }

    /**
     * The arguments are passed to logEvent in the order value, position, module.
     */
    private void trackClick(String position, String module, String value) {
        StatisticsManager.getInstance().logEvent(value, position, module);
    }

    @Override
    public void release() {
        super.release();
        if(menuAdapter!=null){
            menuAdapter.release();
        }
    }

    /**
     * Reuses the recycled row view when one is given, otherwise inflates a new row, then sets the
     * item's icon and title.
     */
    class MenuItemAdapter extends BaseListAdapter<ReadMenuWidget.MenuItem> {

        public MenuItemAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_rv3_reader_setting_more_layout, null);
            }
            ReadMenuWidget.MenuItem item = getItem(position);
            ((ImageView) view.findViewById(R.id.item_rv3_more_icon)).setImageResource(item.iconResId);
            ((TextView) view.findViewById(R.id.item_rv3_more_title)).setText(item.title);
            return view;
        }
    }
}
