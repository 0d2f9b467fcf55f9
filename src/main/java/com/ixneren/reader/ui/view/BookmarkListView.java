/*
 * Shows the bookmarks saved for one shelf book in a list themed for day or night mode, and lets
 * the user open or delete them. A caller passes the book to setData, which starts a background
 * task. The task resolves the book file to a ReadBook, loads its bookmarks from
 * SQLiteBooksDatabase, and then, on the main thread, replaces the shared bookmarks list and
 * refreshes the adapter. Tapping a row builds a read intent that uses the bookmark as its start
 * position. A long press asks for confirmation, then removes the bookmark from the open model, the
 * database and the list.
 */
package com.ixneren.reader.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.dialog.LoadingDialog;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.util.DateUtils2;
import com.ixneren.readerapi.entity.ReadIntent;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.SQLiteBooksDatabase;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.filesystem.ZLTxtFile;

/**
 * Takes an Activity in its only constructor. The click and loading code checks getContext() for
 * ReadActivity or Activity, so the host decides whether a tap reopens the book in place or
 * launches the reader.
 */
public class BookmarkListView extends RelativeLayout {

    ///////////////////////////////////////////////////
    //              数据、状态                       //
    ///////////////////////////////////////////////////
    private View topLine;
    private ListView listView;

    /**
     * Set by setData and cleared on detach. The load task and createReadIntent read it to pick the
     * book, its file type and the source type.
     */
    private ShelfBook shelfBook;// 书架上的某一本书籍

    /**
     * Backing list for the adapter. Within this class it is only changed in place (cleared,
     * refilled, items removed) and never reassigned, so the adapter always reads the current
     * contents.
     */
    List<Bookmark> bookmarks = new ArrayList<Bookmark>();
    BookmarkAdapter adapter;

    /**
     * Read-settings singleton. It is checked for day mode once in initView and again on every row
     * bind.
     */
    private ReadSettings themeManager = null;

    ///////////////////////////////////////////////////
    //              初始化                          //
    ///////////////////////////////////////////////////
    public BookmarkListView(Activity ctx) {
        super(ctx);
        themeManager = ReadSettings.getInstance();
        // Inflating with this as the root attaches the layout to this view, so initView's
        // findViewById calls must run after this line.
        LayoutInflater.from(ctx).inflate(R.layout.bookmark_list_content_view, this);

        initView();
    }

    ///////////////////////////////////////////////////
    //                  加载数据                     //
    ///////////////////////////////////////////////////

    /**
     * 外部调用此方法加载数据
     *
     * @param shelfBook 阅读对象
     */
    public void setData(ShelfBook shelfBook) {
        this.shelfBook = shelfBook;
        // Each call starts a new background load. Its results replace bookmarks when it
        // finishes.
        new BookmarkLoadTask().execute("");
    }

    ////////////////////////////////////////////////////////
    //                创建阅读跳转                  //
    ///////////////////////////////////////////////////////
    private Intent createReadIntent(String chapterId, Bookmark bmk) {
        ReadIntent readIntent = new ReadIntent();
        readIntent.setStartPosition(bmk);
        readIntent.setChapterId(chapterId);
        readIntent.setSourceType(SOURCE_TYPE.ST_BOOKDIRECTORY);
        Bundle bdl = new Bundle();
        Intent intent = new Intent();
        // NEW_TASK together with CLEAR_TOP lets the intent start ReadActivity from a non-Activity
        // context and clear anything stacked above an existing reader.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (this.shelfBook != null) {
            readIntent.setShelfBook(shelfBook);
            if (shelfBook.getBookType() == IBook.BookType.Type_Txt.ordinal()) {
                readIntent.setSourceType(SOURCE_TYPE.ST_LOCALFILE_TXT);
                readIntent.setChapterId(bmk.getTag());
            }

        }

        // The ReadIntent travels as a Serializable extra under this key, so whatever reads the
        // intent must use the same key.
        bdl.putSerializable("ChapterIntent",
                readIntent);
        intent.putExtras(bdl);
        return intent;
    }

    ///////////////////////////////////////////////////////
    //                      初始化视图                   //
    ///////////////////////////////////////////////////////

    private void initView() {
        topLine = this.findViewById(R.id.chaptercontent_top_line);
        listView = (ListView) this.findViewById(R.id.chaptercontent_chapterlist);
        adapter = new BookmarkAdapter();
        listView.setAdapter(adapter);
        EmptyView emptyView = (EmptyView) this.findViewById(R.id.ll_empty_view);
        // The ListView shows this view whenever the adapter count is zero, which covers both the
        // time before the first load finishes and the state after the last bookmark is deleted.
        emptyView.showEmpty(EmptyView.EmptyViewType.NO_DATA, R.drawable.no_book_marks, "暂无书签\n阅读时下拉页面可以添加书签", "");
        listView.setEmptyView(emptyView);
        // These colours are chosen only once, at construction. Rows re-check the mode on every
        // bind, but this background and top line keep the mode that was active when the view was
        // built.
        if (themeManager.isDayMode()) {
            setBackgroundResource(R.color.color_FFF4F6F9);
            topLine.setBackgroundColor(getResources().getColor(R.color.divider_top));
        } else {
            setBackgroundResource(R.color.menu_item_bg_color_night);
            topLine.setBackgroundColor(Color.parseColor("#FF353535"));
        }
        adapter.notifyDataSetChanged();
        // 设置单击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The Chapter is built only to carry the bookmark tag as its id; only that id is
                // passed on to createReadIntent.
                Chapter chapter = new Chapter();
                chapter.setBookId(shelfBook.getBookId());
                Bookmark bookmark = adapter.getBookmark(position);
                chapter.setId(bookmark.getTag());
                chapter.setName(bookmark.getBookTitle());
                Context context = getContext();
                // Inside ReadActivity the book is reopened in place: the file comes from the
                // intent, Model is cleared, openFile is called and the widget repainted.
                // onBookmarkOpened is called even when the file or the reader instance is missing.
                if (context instanceof ReadActivity) {
                    Intent intent = createReadIntent(chapter.getId(), bookmark);
                    ZLFile bookFile = ((ReadActivity) context).fileFromIntent(intent);
                    if (bookFile != null) {
                        FBReaderApp fbreader = (FBReaderApp) FBReaderApp.Instance();
                        if (fbreader != null) {
                            fbreader.Model = null;
                            fbreader.openFile(bookFile, null);
                            if (fbreader.getViewWidget() != null) {
                                fbreader.getViewWidget().repaint();
                            }
                        }

                    }
                    ((ReadActivity) context).onBookmarkOpened();
                } else {
                    // Outside the reader, ReadActivity is launched with the same intent and the
                    // host Activity is finished, so Back does not return to it.
                    Intent intent = createReadIntent(chapter.getId(), bookmark);
                    intent.setClass(context, ReadActivity.class);
                    context.startActivity(intent);
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        });

        // 创建滑动删除菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem();
                openItem.b(new ColorDrawable(Color.rgb(0xD9, 0x45,
                        0x3B)));
                openItem.b(20);
                openItem.setTitle("删除");
                openItem.c(Color.WHITE);
                openItem.g(dpToPx(90));
                menu.a(openItem);
            }
        };

        // 设置长按删除
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                showDeleteDialog(position);

                // Returning true consumes the long press, so no item click fires after it.
                return true;
            }
        });
    }

    /**
     * The position is captured when the dialog opens and looked up again on confirm. getBookmark
     * returns null for an out-of-range position, and then nothing is deleted.
     */
    private void showDeleteDialog(final int position) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm_open, null);
        final Dialog dialog = new Dialog(getContext(), R.style.dialog);
        dialog.setContentView(dialogView);

        TextView tvMain = (TextView) dialogView.findViewById(R.id.tv_open_info1);
        TextView tvSub = (TextView) dialogView.findViewById(R.id.tv_open_info2);
        tvMain.setText("请确认删除书签");
        tvSub.setVisibility(GONE);

        LinearLayout lyYes = (LinearLayout) dialogView.findViewById(R.id.btn_yes);
        LinearLayout lyNo = (LinearLayout) dialogView.findViewById(R.id.btn_no);
        lyYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // On confirm the bookmark is removed in three places: the open model's bookmark
                // list (only when a model is loaded), the database, and this view's list. Then the
                // adapter is refreshed.
                Bookmark item = adapter.getBookmark(position);
                if (item != null) {
                    FBReaderApp fbreader = (FBReaderApp) FBReaderApp.Instance();
                    List<Bookmark> bookmarks = null;
                    if (fbreader != null && fbreader.Model != null) {
                        bookmarks = fbreader.Model.getAllBookmarks();
                    }
                    if (bookmarks != null) {
                        bookmarks.remove(item);
                    }
                    SQLiteBooksDatabase.Instance().deleteBookmark(item);
                    // 删除数据
                    if (BookmarkListView.this.bookmarks != null && !BookmarkListView.this.bookmarks.isEmpty()) {
                        BookmarkListView.this.bookmarks.remove(item);

                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        lyNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The window attributes are changed after show(), so the size below applies to the dialog
        // window that is already displayed.
        dialog.show();

        //设置对话框的宽高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        int screenWidth = GlobalApp.getInstance().getScreenWidth();
        // For example, a 1080 px wide and 1920 px tall screen gives a width of (int)(1080 / 1.3) =
        // 830 px and a height of 1920 / 5 = 384 px.
        p.width = (int) (screenWidth / 1.3); //宽度设置为屏幕宽度除以1.3
        int screenHeight = GlobalApp.getInstance().getScreenHeight();
        p.height = screenHeight / 5;//高度
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Count and items are read straight from the outer bookmarks list, so changes there appear
     * after notifyDataSetChanged. Every row reports id 0.
     */
    private class BookmarkAdapter extends com.baoyz.swipemenulistview.a_2 {

        /* 第一个书签item顶部的内边距 */
        private int firstItemPaddingTop;

        @Override
        public Object getItem(int index) {
            return getBookmark(index);
        }

        @Override
        public int getCount() {
            return bookmarks.size();
        }

        /**
         * Returns null instead of throwing when the index is outside the current list.
         */
        public Bookmark getBookmark(int index) {
            if (index < 0 || index >= bookmarks.size()) {
                return null;
            }
            return bookmarks.get(index);
        }

        @Override
        public long getItemId(int index) {
            return 0;
        }

        class BookmarkViewHolder {
            TextView contentView;// 书签摘要
            TextView chapterTitleView;// 章节名称
            TextView dateView;//更改日期
            LinearLayout itemLayout;//item的最外层layout
            ImageView markIcon;
            View divider;

            BookmarkViewHolder(View view) {
                contentView = (TextView) view.findViewById(R.id.mark_content);
                chapterTitleView = (TextView) view.findViewById(R.id.mark_chapter_title);
                dateView = (TextView) view.findViewById(R.id.mark_date);
                itemLayout = (LinearLayout) view.findViewById(R.id.layout);
                markIcon = (ImageView) view.findViewById(R.id.iv_mark);
                divider = view.findViewById(R.id.line);
            }

            void bindBookmark(Bookmark bookmark) {
                // Trims the text and collapses each whitespace run of two or more characters into
                // one space. For example, "  a \n\n b " becomes "a b". An ellipsis is always
                // appended.
                String text = bookmark.getText().trim().replaceAll("\\s{2,}", " ");
                contentView.setText(text + "…");
                // 章节名称
                chapterTitleView.setText(bookmark.getBookTitle());
                // The bookmark's Date is converted to epoch milliseconds before formatting.
                String date = DateUtils2.formatTime(bookmark.getTime().getTime(), null);
                dateView.setText(date);

                // Both branches set every view's colour or drawable, because rows are recycled and
                // a reused row must not keep the other mode's look.
                if (themeManager.isDayMode()) {
                    chapterTitleView.setTextColor(getResources().getColor(R.color.black_main));
                    dateView.setTextColor(getResources().getColor(R.color.black_main));
                    contentView.setTextColor(getResources().getColor(R.color.black_main));
                    itemLayout.setBackgroundResource(R.drawable.bg_book_mark_list);
                    divider.setBackgroundColor(getResources().getColor(R.color.common_divider));
                    markIcon.setImageResource(R.drawable.icon_book_mark);
                } else {
                    chapterTitleView.setTextColor(getResources().getColor(R.color.menu_title_color_night_555));
                    dateView.setTextColor(getResources().getColor(R.color.menu_title_color_night_555));
                    contentView.setTextColor(getResources().getColor(R.color.menu_title_color_night_555));
                    itemLayout.setBackgroundResource(R.drawable.bg_book_mark_list_night);
                    markIcon.setImageResource(R.drawable.icon_book_mark_night);
                    divider.setBackgroundColor(Color.parseColor("#FF353535"));
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // A row is inflated only when there is no convertView to reuse. Its holder is stored
            // in the tag so later binds skip the findViewById lookups.
            if (rowView == null) {
                rowView = LayoutInflater.from(getContext()).inflate(
                        R.layout.book_mark_list_item, null);
                BookmarkViewHolder holder = new BookmarkViewHolder(rowView);
                rowView.setTag(holder);
                // The zero check means the padding is captured from the first row that has a
                // non-zero top padding.
                if (firstItemPaddingTop == 0) {
                    firstItemPaddingTop = rowView.getPaddingTop();
                }
            }

            BookmarkViewHolder holder = (BookmarkViewHolder) rowView.getTag();
            holder.bindBookmark(getBookmark(position));
            // Top padding is reset on every bind, because a recycled view that was once row 0 may
            // be reused at another position.
            rowView.setPadding(rowView.getPaddingLeft(), position == 0 ? firstItemPaddingTop : 0, rowView.getPaddingRight(), rowView.getPaddingBottom());
            return rowView;
        }

    }

    /**
     * The loading dialog appears in onPreExecute only when the host is a live Activity. The worker
     * thread collects results into a task-private list, and onPostExecute copies them into the
     * shared list on the main thread, so the adapter's data is never touched off the main thread.
     */
    private class BookmarkLoadTask extends AsyncTask<String, String, Boolean> {

        /* 从数据库加载到的书签 */
        private List<Bookmark> loadedBookmarks = new ArrayList<Bookmark>();

        private LoadingDialog loadingDialog = null;

        // 在主线程运行操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Context ctx = getContext();
            if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
                loadingDialog = LoadingDialog.newInstance("正在加载书签…");
                loadingDialog.setCancelable(true);
                loadingDialog.showIn((Activity) ctx);
            }
        }

        /**
         * This returns false only when there is no shelf book, which empties the list. Book types
         * other than IxneRen or TXT pass null to getByFile.
         */
        protected Boolean loadBookmarks(String... params) {
            // Reads the field once into a local, so a detach on the main thread that nulls
            // shelfBook cannot change the book partway through the load.
            final ShelfBook book = shelfBook;
            if (book == null) {
                return false;
            }
            // The file class is chosen by book type: IxneRen maps to ZL17KPlainTxtFile, and TXT
            // maps to ZLTxtFile.
            ReadBook rBook = ReadBook.getByFile(book.getBookType() == IBook.BookType.Type_IxneRen.ordinal()
                    ? new ZL17KPlainTxtFile(book.getBookId(), book.getBookName(), null)
                    : book.getBookType() == IBook.BookType.Type_Txt.ordinal()
                    ? new ZLTxtFile(book.getBookId(), book.getBookName(), null) : null);
            // When no ReadBook exists the method still returns true with an empty result, so
            // handleResult clears the shown list.
            if (rBook == null) {
                return true;
            }
            long bookId = rBook.getId();
            loadedBookmarks
                    .addAll(SQLiteBooksDatabase.Instance().loadBookmarks(
                            bookId, true));
            return true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return loadBookmarks(params);
        }

        /**
         * The dialog is dismissed only while the host is alive and the dialog is showing. Any
         * exception from dismissing is swallowed so that the list update below still runs.
         */
        protected void handleResult(Boolean result) {
            try {
                Context ctx = BookmarkListView.this.getContext();
                if (ctx instanceof Activity && !((Activity) ctx).isFinishing() && loadingDialog != null && loadingDialog.isDialogShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } catch (Exception e) {
            }

            // Both branches leave the list holding exactly this task's results: the loaded
            // bookmarks when true, and nothing when false.
            if (result) {
                // 加载书签
                if (bookmarks != null) {
                    bookmarks.clear();
                    bookmarks.addAll(loadedBookmarks);
                    adapter.notifyDataSetChanged();
                }
            } else {
                bookmarks.clear();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

    }

    /**
     * dp转px
     */
    private int dpToPx(int dp) {
        // The result is truncated toward zero. At a density of 3.0, 90 dp becomes 270 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the book and empties the shared list. setData must be called again to show
        // bookmarks after the view is reattached.
        super.onDetachedFromWindow();
        shelfBook = null;
        if (bookmarks != null) {
            bookmarks.clear();
        }
    }

}
