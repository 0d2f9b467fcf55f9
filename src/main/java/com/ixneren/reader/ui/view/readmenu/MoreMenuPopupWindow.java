/*
 * Shows a drop-down list of reading actions for the current book: add or remove a bookmark, open
 * the book's message page, and open a report page. Every show override rebuilds the items from the
 * book given to setBook, marks the bookmark item by whether the current page has bookmarks, sizes
 * the list to its rows and reapplies the day or night look. A click dismisses the popup, logs a
 * statistics event and hands the action to readMenuWidget.hideAndRun, which leads to the reader
 * callback, a web page or the book message screen. MoreMenuAdapter holds the items and binds one
 * icon-and-title row per item.
 */
package com.ixneren.reader.ui.view.readmenu;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.adapter.BaseListAdapter;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;
import org.geometerplus.fbreader.library.MTxtBook;
import org.geometerplus.zlibrary.core.application.ZLApplication;

public class MoreMenuPopupWindow extends ReadMenuBasePopupWindow implements AdapterView.OnItemClickListener {

    /**
     * Ids stored in each MenuItem.menuId; onItemClick switches on them, and an item whose id
     * matches no case does nothing when clicked.
     */
    private static final int MENU_MARK = 3;
    private static final int MENU_BOOK_MSG = 2;
    private static final int MENU_REPORT = 4;
    private static final int MENU_SHARE = 5;

    private ReadMenuWidget readMenuWidget;
    private ReadMenuCallback readMenuCallback;
    /**
     * Null until setBook is called, and refreshMoreItems builds no items while it is null, so the
     * click actions can read it without a check.
     */
    private ShelfBook shelfBook;
    /**
     * Assigned only inside the report action, just before getCurrentChapter reads it; until then
     * getCurrentChapter returns null.
     */
    private FBReaderApp fbReaderApp;

    private ListView listView;
    private LinearLayout containerLayout;
    private MoreMenuAdapter adapter;
    private ReadSettings themeHelper = null;

    public MoreMenuPopupWindow(Context context, ReadMenuWidget readMenuWidget, ReadMenuCallback readMenuCallback) {
        super(context);
        this.readMenuWidget = readMenuWidget;
        this.readMenuCallback = readMenuCallback;
        setFocusable(true);
        setOutsideTouchable(true);

        setWidth(context.getResources().getDimensionPixelOffset(R.dimen.rv3_read_more_width));
        themeHelper = ReadSettings.getInstance();
        View view = LayoutInflater.from(context).inflate(R.layout.rv3_reader_setting_more_layout, null);
        setContentView(view);
        listView = (ListView) findView(R.id.rv_read_setting_more_listview);
        containerLayout = (LinearLayout) findView(R.id.layout);
        adapter = new MoreMenuAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The theme is applied here and again on every show, so a day/night switch made while the
        // popup is hidden still shows.
        applyTheme();
    }

    private void applyTheme() {
        if (!themeHelper.isDayMode()) {
            containerLayout.setBackgroundResource(R.drawable.bg_book_mark_list_night);
            listView.setDivider(new ColorDrawable(Color.parseColor("#FF353535")));
            // The height is set after each setDivider because ListView.setDivider takes the
            // drawable's intrinsic height, which a ColorDrawable does not have.
            listView.setDividerHeight(1);
        } else {
            containerLayout.setBackgroundResource(R.drawable.bg_book_mark_list);
            listView.setDivider(new ColorDrawable(Color.parseColor("#FFE3E6E9")));
            listView.setDividerHeight(1);
        }
    }

    @Override
    protected void applyAnimationStyle() {
        super.setAnimationStyle(R.style.top_right_popwin_ani_style);
    }

    /**
     * Rebuilds the items from shelfBook and the day/night mode, then sizes the list to its
     * content. A book whose type equals the Type_Txt ordinal gets only the bookmark item; any
     * other type gets bookmark, book message and report, in that order; no book gives an empty
     * list. The bookmark title is reset to the add-mark text here, so updateBookmarkItem must run
     * after this call.
     */
    private void refreshMoreItems() {
        ArrayList<ReadMenuWidget.MenuItem> menuItems = new ArrayList<>();
        if (shelfBook != null) {
            if (shelfBook.getBookType() == IBook.BookType.Type_Txt.ordinal()) {
                if (themeHelper.isDayMode() == false) {
                    menuItems.add(new ReadMenuWidget.MenuItem(MENU_MARK, context.getString(R.string.txt_mark), R.drawable.rv3_btn_read_mark_selector_hight));
                } else {
                    menuItems.add(new ReadMenuWidget.MenuItem(MENU_MARK, context.getString(R.string.txt_mark), R.drawable.rv3_btn_read_mark_selector));
                }
            } else {
                if (themeHelper.isDayMode() == false) {
                    menuItems.add(new ReadMenuWidget.MenuItem(MENU_MARK, context.getString(R.string.txt_mark), R.drawable.rv3_btn_read_mark_selector_hight));
                    menuItems.add(new ReadMenuWidget.MenuItem(MENU_BOOK_MSG, context.getString(R.string.txt_book_msg), R.drawable.read_book_msg_hgith));
                    menuItems.add(new ReadMenuWidget.MenuItem(MENU_REPORT, context.getString(R.string.txt_book_report), R.drawable.read_book_report_hight));
                } else {
                    menuItems.add(new ReadMenuWidget.MenuItem(MENU_MARK, context.getString(R.string.txt_mark), R.drawable.rv3_btn_read_mark_selector));
                    menuItems.add(new ReadMenuWidget.MenuItem(MENU_BOOK_MSG, context.getString(R.string.txt_book_msg), R.drawable.read_book_msg));
                    menuItems.add(new ReadMenuWidget.MenuItem(MENU_REPORT, context.getString(R.string.txt_book_report), R.drawable.read_book_report));
                }
            }
        }
        adapter.setData(menuItems);
        // 重新动态设定popupwindow的高度
        int totalHeight = 0;
        // Each row is built through the adapter and measured with measure(0, 0), an UNSPECIFIED
        // spec in both directions, so it reports its natural height.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Row heights plus one divider between each pair of rows: three rows of 48 px with 1 px
        // dividers give 144 + 2 = 146 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Rebuilds at once; the show methods rebuild again, so the list also follows later mode
     * changes.
     */
    public void setBook(ShelfBook shelfBook) {
        this.shelfBook = shelfBook;
        refreshMoreItems();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Rebuild comes first because it resets the bookmark item's title and selection; a null or
        // empty bookmark list for the current view's page counts as no bookmark.
        refreshMoreItems();
        List<org.geometerplus.fbreader.library.Bookmark> bmList = ZLApplication.Instance().getCurrentView().getBookmarksInCurPage();
        adapter.updateBookmarkItem(bmList != null && !bmList.isEmpty());
        applyTheme();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Same sequence as showAsDropDown, for placement at an absolute location.
        refreshMoreItems();
        List<org.geometerplus.fbreader.library.Bookmark> bmList = ZLApplication.Instance().getCurrentView().getBookmarksInCurPage();
        adapter.updateBookmarkItem(bmList != null && !bmList.isEmpty());
        applyTheme();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Same sequence again, for the overload that also takes a gravity.
        refreshMoreItems();
        List<org.geometerplus.fbreader.library.Bookmark> bmList = ZLApplication.Instance().getCurrentView().getBookmarksInCurPage();
        adapter.updateBookmarkItem(bmList != null && !bmList.isEmpty());
        applyTheme();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is dismissed first; each action is then wrapped in a Runnable and passed to
        // readMenuWidget.hideAndRun instead of being run here.
        dismiss();
        ReadMenuWidget.MenuItem item = adapter.getItem(position);
        switch (item.menuId) {
            case MENU_MARK:
                readMenuWidget.hideAndRun(new Runnable() {
                    @Override
                    public void run() {
                        StatisticsManager.getInstance().logEvent(shelfBook.getBookId(), "2004", "4-155");
                        readMenuCallback.toggleBookmark();
                    }
                });

                break;
            case MENU_REPORT:

                readMenuWidget.hideAndRun(new Runnable() {
                    @Override
                    public void run() {
                        StatisticsManager.getInstance().logEvent(shelfBook.getBookId(), "2004", "4-157");
                        // Must be assigned before getCurrentChapter, which reads this field and
                        // returns null while it is unset.
                        fbReaderApp = (FBReaderApp) FBReaderApp.Instance();
                        Chapter currentChapter = getCurrentChapter();
                        // No chapter gives an empty id; for example book 42 in chapter c7 appends
                        // &bookId=42&chapterId=c7 to the report URL.
                        String currentChapterId = currentChapter == null ? "" : currentChapter.getId();
                        String url = UrlManager.getReportUrl() + "&bookId=" + shelfBook.getBookId() + "&chapterId=" + currentChapterId;
                        Intent intent = new Intent(context, StartNewWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("web_refresh_flag", 111);
                        if (context != null)
                            context.startActivity(intent);
                    }
                });
                break;
            case MENU_BOOK_MSG:
                readMenuWidget.hideAndRun(new Runnable() {
                    @Override
                    public void run() {
                        StatisticsManager.getInstance().logEvent(shelfBook.getBookId(), "2004", "4-156");
                        ActivityNavigator.openBookMessage(context, shelfBook.getBookId());
                    }
                });
                break;
            case MENU_SHARE:
                readMenuWidget.hideAndRun(new Runnable() {
                    @Override
                    public void run() {
                        StatisticsManager.getInstance().logEvent(shelfBook.getBookId(), "2004", "4-154");
                        readMenuCallback.share(buildShareValues());
                    }
                });

                break;
            default:

                break;
        }
    }

    /**
     * Returns the reading chapter only when the open book is an M17kPlainTxtBook or MTxtBook with
     * a reader attached; any other book type, a missing model, book or reader, or an unset
     * fbReaderApp gives null.
     */
    public Chapter getCurrentChapter() {
        if (fbReaderApp != null && fbReaderApp.Model != null && fbReaderApp.Model.Book != null) {
            if (fbReaderApp.Model.Book instanceof M17kPlainTxtBook) {
                M17kPlainTxtBook m17kPlainTxtBook = (M17kPlainTxtBook) fbReaderApp.Model.Book;
                if (m17kPlainTxtBook.getReader() != null) {
                    return m17kPlainTxtBook.getReader().getReadingChapter();
                }
            } else if (fbReaderApp.Model.Book instanceof MTxtBook) {
                MTxtBook mTxtBook = (MTxtBook) fbReaderApp.Model.Book;
                if (mTxtBook.getReader() != null) {
                    return mTxtBook.getReader().getReadingChapter();
                }
            }
        }
        return null;
    }

    @Override
    public void release() {
        // Drops the callback and clears and drops the adapter after the base release;
        // refreshMoreItems and the show methods use adapter, so the window must not be shown after
        // this.
        super.release();
        readMenuCallback = null;
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
    }

    /**
     * Builds the values the share callback reads, or null when no book is set; the title wraps the
     * book name in title brackets and the description is a fixed sentence.
     */
    private ContentValues buildShareValues() {
        ContentValues shareValues = null;
        if (shelfBook != null) {
            shareValues = new ContentValues();
            shareValues.put("share_title", "《" + shelfBook.getBookName() + "》");
            shareValues.put("share_desc", "这是一本好书，很值得你读一读！");
            // The book image is used as the content URL unless it contains no "http", when a fixed
            // default image URL replaces it; getBookImg must be non-null here.
            shareValues.put("share_contenturl", shelfBook.getBookImg());
            if (!shelfBook.getBookImg().contains("http")) {
                shareValues.put("share_contenturl", "http://images.example/static/images/ico.png");
            }
            shareValues.put("share_targeturl", UrlManager.getShareLandingUrl(shelfBook.getBookId()));
            shareValues.put("share_bookId", shelfBook.getBookId());
        }
        return shareValues;
    }


    /**
     * Adapter over the MenuItem objects kept in the base adapter's items; each row shows the
     * item's icon and title.
     */
    class MoreMenuAdapter extends BaseListAdapter<ReadMenuWidget.MenuItem> {

        public MoreMenuAdapter(Context context) {
            super(context);
        }

        /**
         * Only the bookmark item changes: its selected flag follows exist and its title switches
         * between the delete-mark and add-mark texts; the notify call rebinds the rows so the new
         * state shows.
         */
        public void updateBookmarkItem(boolean exist) {
            for (ReadMenuWidget.MenuItem item : items) {
                if (item.menuId == MENU_MARK) {
                    item.selected = exist;
                    if (exist) {
                        item.title = context.getString(R.string.txt_delete_mark);
                    } else {
                        item.title = context.getString(R.string.txt_mark);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a row is inflated only when none is passed in, and every field
            // below is reset so a reused row keeps nothing from its previous item.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_rv3_reader_setting_more_layout, null);
            }
            ReadMenuWidget.MenuItem item = getItem(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.item_rv3_more_icon);
            imageView.setImageResource(item.iconResId);
            TextView titleTv = (TextView) convertView.findViewById(R.id.item_rv3_more_title);
            titleTv.setText(item.title);
            if (!themeHelper.isDayMode()) {
                titleTv.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            } else {
                titleTv.setTextColor(Color.parseColor("#FF5C6773"));
            }

            // Selection is set both ways because a recycled row may carry it over from another
            // item; the row's icon and title views get the same state.
            if (item.selected) {
                imageView.setSelected(true);
                titleTv.setSelected(true);
            } else {
                imageView.setSelected(false);
                titleTv.setSelected(false);
            }
            return convertView;
        }
    }

}
