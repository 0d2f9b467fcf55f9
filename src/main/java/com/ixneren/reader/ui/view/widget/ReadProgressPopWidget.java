/*
 * Shows a chapter-level seek bar with previous and next buttons for the reading menu, plus a popup
 * bubble that names the chapter under the thumb while it is dragged. attachReader takes the
 * FBReaderApp singleton. It then loads the book's chapter list, current chapter and book id on a
 * new thread, and posts the bar's max and progress to the UI thread. Dragging updates the bubble
 * from another new thread. Releasing looks up the chapter at the bar's position and asks the
 * current FBView to go to it by book id and chapter id. The buttons move the bar by one and ask
 * the book's chapter reader to turn the chapter. The chapters, readingChapter and bookId fields
 * are written by the loader thread and read from the UI thread and from the bubble threads.
 */
package com.ixneren.reader.ui.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixneren.ads.utils.ClickThrottle;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.readmenu.ReadProgressPop;
import com.mianfei.book.R;

import java.util.ArrayList;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.formats.BasicChapterReader;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.fbreader.formats.m17k.MTxtNovelReader;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;
import org.geometerplus.fbreader.library.MTxtBook;
import org.geometerplus.zlibrary.core.application.ZLApplication;

/**
 * 阅读页面的章节进度条，拖动时显示进度提示气泡
 */
public class ReadProgressPopWidget extends LinearLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, EasyProgress.OnProgressListener {
    private Button preChapterButton;
    private Button nextChapterButton;
    private TextView lineView;
    private EasyProgress progressBar;

    /**
     * Shown over the activity's decor view while the bar is touched, and dismissed only after a
     * jump succeeds.
     */
    private ReadProgressPop progressPop;

    private FBReaderApp fbReaderApp;

    /**
     * Offset from the window bottom passed to showAtLocation with Gravity.BOTTOM; it stays 0 until
     * setReadProgressTop is called.
     */
    private int readProgressTop;

    private String bookId;
    private boolean repainted = false;

    /**
     * Stays null until the background load finishes, and also stays null when the book is of
     * neither supported type or has no reader.
     */
    private ArrayList<Chapter> chapters = null;
    private Chapter readingChapter = null;

    /**
     * Passed to the reader's chapter turns so the reader can report back that it repainted.
     */
    private ReadActivity.RepaintListener repaintListener = new ReadActivity.RepaintListener() {
        @Override
        public void repaint() {
            repainted = true;
        }
    };

    public ReadProgressPopWidget(Context context) {
        super(context);
        initViews();
    }

    public ReadProgressPopWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ReadProgressPopWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called by every constructor. Only the EasyProgress listener is registered here, and its
     * onProgressChanged(int) forwards to the SeekBar-style method.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pop_progress_child, this);

        preChapterButton = (Button) findViewById(R.id.btn_pre_chapter);
        nextChapterButton = (Button) findViewById(R.id.btn_next_chapter);
        lineView = (TextView) findViewById(R.id.tv_line);
        progressBar = (EasyProgress) findViewById(R.id.seekbar);

        preChapterButton.setOnClickListener(this);
        nextChapterButton.setOnClickListener(this);
        progressBar.setOnProgressListener(this);

        progressPop = new ReadProgressPop(getContext());
    }

    /**
     * Picks bar, divider and button colours for day or night mode from the current setting.
     * Nothing here reacts to a mode change, so this must be called again after one.
     */
    public void applyTheme() {
        if (ReadSettings.getInstance().isDayMode()) {
            progressBar.setProgressDrawable(GlobalApp.getInstance().getResources().getColor(R.color.orange_9c));
            progressBar.setThumb(GlobalApp.getInstance().getResources().getColor(R.color.orange_9c));

            progressBar.setProgressBack(Color.parseColor("#FFE3E6E9"));
            lineView.setBackgroundColor(getResources().getColor(R.color.comment_split_line));
            preChapterButton.setTextColor(getResources().getColor(R.color.black_33));
            nextChapterButton.setTextColor(getResources().getColor(R.color.black_33));
        } else {
            progressBar.setProgressDrawable(Color.parseColor("#FF056448"));
            progressBar.setThumb(Color.parseColor("#FF056448"));

            progressBar.setProgressBack(getResources().getColor(R.color.menu_title_color_night_555));
            lineView.setBackgroundColor(getResources().getColor(R.color.black_33));
            preChapterButton.setTextColor(getResources().getColor(R.color.menu_title_color_night_555));
            nextChapterButton.setTextColor(getResources().getColor(R.color.menu_title_color_night_555));
        }
    }

    /**
     * 绑定FBReaderApp
     */
    public void attachReader() {
        fbReaderApp = (FBReaderApp) FBReaderApp.Instance();
        loadChapters();
    }

    /**
     * The model and the current view are checked on the calling thread, and the book itself is
     * read on a new thread.
     */
    private void loadChapters() {
        if (null == fbReaderApp) {
            fbReaderApp = (FBReaderApp) FBReaderApp.Instance();
        }
        if (null != fbReaderApp && null != fbReaderApp.BookTextView && null != fbReaderApp.BookTextView.getModel()) {
            FBView fbView = (FBView) ZLApplication.Instance().getCurrentView();
            if (null != fbView) {
                // 在子线程中读取目录
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (null != fbReaderApp && null != fbReaderApp.Model && null != fbReaderApp.Model.Book) {
                            if (fbReaderApp.Model.Book instanceof M17kPlainTxtBook) {
                                M17kPlainTxtBook book = (M17kPlainTxtBook) fbReaderApp.Model.Book;
                                if (book != null) {
                                    if (book.getReader() != null) {
                                        readingChapter = book.getReader().getReadingChapter();
                                    }
                                    MTxtNovelReader reader = book.getReader();
                                    if (reader != null) {
                                        // Both supported book types take all three values from the
                                        // same reader, so the chapter list, current chapter and id
                                        // belong together.
                                        chapters = (ArrayList<Chapter>) reader.getChapters();
                                        bookId = reader.getBookId();
                                    }
                                }
                            } else if (fbReaderApp.Model.Book instanceof MTxtBook) {
                                MTxtBook book = (MTxtBook) fbReaderApp.Model.Book;
                                if (book.getReader() != null) {
                                    readingChapter = book.getReader().getReadingChapter();
                                    chapters = (ArrayList<Chapter>) book.getReader().getmChapters();
                                    bookId = book.getReader().getBookId();
                                }
                            }
                        }
                        // Runs even when no book was recognised, so the bar is then set to max 0
                        // and progress 0.
                        ReadProgressPopWidget.this.updateProgress();
                    }
                });
            }
        }
    }

    /**
     * The index is computed on the calling thread, but the bar is changed through post so the view
     * is only touched on the UI thread. Max is set before progress so the progress is not clamped
     * to an older, smaller max. For example, with 120 chapters and the current one at index 36,
     * the bar gets max 120 and progress 36. The return value is always true.
     */
    private boolean updateProgress() {
        final int progress = indexOfChapter(chapters, readingChapter);
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setMax(chapters == null ? 0 : chapters.size());
                progressBar.setProgress(progress);
            }
        });
        return true;
    }

    /**
     * 某一章在目录中的index
     */
    private int indexOfChapter(ArrayList<Chapter> chapters, Chapter chapter) {
        // Returns 0 when the chapter is null or the list is null or empty; indexOf matches by
        // Chapter.equals and gives -1 when the chapter is absent.
        return (null != chapter && null != chapters && chapters.size() != 0) ? chapters.indexOf(chapter) : 0;
    }

    /**
     * 切换到上一章或下一章，并更新进度
     */
    private void turnChapter(boolean isGotoNextPage) {
        if (fbReaderApp == null) {
            fbReaderApp = (FBReaderApp) FBReaderApp.Instance();
        }

        if (fbReaderApp != null) {
            // instanceof is false for a null Book, so a model with no book does nothing.
            if (fbReaderApp.Model != null && fbReaderApp.Model.Book instanceof IChapterReadBook) {
                IChapterReadBook book = (IChapterReadBook) fbReaderApp.Model.Book;
                BasicChapterReader reader = book.getReader();
                if (reader == null) {
                    return;
                }
                if (isGotoNextPage) {
                    if (chapters != null && progressBar.getProgress() + 1 < chapters.size()) {
                        progressBar.setProgress((int) (progressBar.getProgress() + 1));
                    }
                    reader.gotoNextChapter(repaintListener, false);
                } else {
                    if (progressBar.getProgress() > 0) {
                        progressBar.setProgress((int) (progressBar.getProgress() - 1));
                    }
                    reader.gotoPreChapter(false, repaintListener);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons log the same event code and area, and they log before the throttle check,
        // so throttled taps are still counted.
        switch (v.getId()) {
            case R.id.btn_pre_chapter: {
                logClick("2001", "1-92", "");
                if (!ClickThrottle.isThrottled(R.id.btn_pre_chapter)) {
                    turnChapter(false);
                }
            }
            break;
            case R.id.btn_next_chapter: {
                logClick("2001", "1-92", "");
                if (!ClickThrottle.isThrottled(R.id.btn_next_chapter)) {
                    turnChapter(true);
                }
            }
            break;
        }
    }

    /**
     * 点击事件统计
     */
    private void logClick(String logcode, String logarea, String logparam) {
        // StatisticsManager takes the parameter first, then the code, then the area, which is a
        // different order from this method's arguments.
        StatisticsManager.getInstance().logEvent(logparam, logcode, logarea);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
        if (null == chapters || chapters.size() == 0) {
            return;
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                int realProgress = progress;
                if (realProgress >= chapters.size()) {
                    realProgress = chapters.size() - 1;
                }
                if (chapters.size() != 0) {
                    Chapter chapter = chapters.get(realProgress);
                    progressPop.setChapterProgress(chapter.getName(), realProgress + 1, chapters.size());
                }
            }
        });
    }

    /**
     * 子线程中执行操作
     */
    public void runInBackground(final Runnable r) {
        // Starts a new unpooled thread for every call.
        new Thread(r).start();
    }

    public void setReadProgressTop(int readProgressTop) {
        this.readProgressTop = readProgressTop;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (!progressPop.isShowing()) {
            int popupY = readProgressTop;
            // Casts the context to Activity, so this widget must be inflated with an activity
            // context.
            progressPop.showAtLocation(((Activity) getContext()).getWindow().getDecorView(), Gravity.BOTTOM, 0, popupY);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The chapter is switched as soon as the thumb is released, with no confirmation step.
        jumpToChapter();
    }

    /**
     * 跳转到目录中的某一章
     */
    private void jumpToChapter() {
        if (fbReaderApp == null) {
            fbReaderApp = (FBReaderApp) FBReaderApp.Instance();
        }
        FBView fbView = (FBView) ZLApplication.Instance().getCurrentView();
        if (null != fbView && chapters != null && !TextUtils.isEmpty(bookId)) {
            int readingIndex = (int) progressBar.getProgress();
            int currentIndex = readingIndex >= chapters.size() ? chapters.size() - 1 : readingIndex;
            Chapter chapter = chapters.get(currentIndex);
            fbView.gotoChapter(bookId, chapter.getId());
            if (fbReaderApp.getViewWidget() != null) {
                fbReaderApp.getViewWidget().repaint();
            }
            repainted = true;

            if (progressPop.isShowing()) {
                progressPop.dismiss();
            }
        }
    }


    @Override
    public void onProgressChanged(int progress) {
        // The SeekBar argument is null here, which is acceptable because the target method does
        // not use it.
        onProgressChanged(null, progress, false);
    }

    @Override
    public void onTouchStart() {
        // Unlike onStartTrackingTouch, this shows the bubble only once chapters have loaded.
        if (null != chapters && chapters.size() != 0) {
            if (!progressPop.isShowing()) {
                int popupY = readProgressTop;
                progressPop.showAtLocation(((Activity) getContext()).getWindow().getDecorView(), Gravity.BOTTOM, 0, popupY);
            }
        }
    }

    @Override
    public void onTouchEnd() {
        if (null != chapters && chapters.size() != 0) {
            jumpToChapter();
        } else {
            // Tells the user the table of contents is still loading, then snaps the bar back to
            // the start.
            ToastUtils.showShort("目录加载中...请稍后再试");
            progressBar.setProgress(0);
        }
    }
}
