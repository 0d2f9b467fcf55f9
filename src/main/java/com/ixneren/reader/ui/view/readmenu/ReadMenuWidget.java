package com.ixneren.reader.ui.view.readmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.ChapterContentActivity;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.view.widget.ReadProgressPopWidget;
import com.mianfei.book.R;

/**
 * The reader's menu over the page: a top bar (back, more) and a bottom bar (the chapter progress,
 * catalog, settings, night mode). A tap outside the bars hides it. Each button opens its panel.
 */
public class ReadMenuWidget extends FrameLayout implements View.OnClickListener {

    /** A menu row: its id, title and icon. */
    public static class MenuItem {
        public int menuId;
        public String title;
        public int iconResId;
        public boolean selected;

        public MenuItem(int menuId, String title, int iconResId) {
            this.menuId = menuId;
            this.title = title;
            this.iconResId = iconResId;
        }
    }

    private ReadMenuCallback callback;
    private ShelfBook shelfBook;
    private Chapter chapter;
    private ReadProgressPopWidget progressWidget;
    private MoreMenuPopupWindow morePopup;
    private SettingsPopupWindow settingsPopup;

    public ReadMenuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.read_menu_widget, this);
        progressWidget = (ReadProgressPopWidget) findViewById(R.id.read_menu_progress);
        setOnClickListener(this);
        int[] buttons = {R.id.read_menu_back, R.id.read_menu_more, R.id.read_menu_catalog, R.id.read_menu_setting, R.id.read_menu_night};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.read_menu_top).setClickable(true);
        findViewById(R.id.read_menu_bottom).setClickable(true);
        setVisibility(GONE);
    }

    public void setCallback(ReadMenuCallback callback) {
        this.callback = callback;
    }

    /** The open book and the chapter on the page. */
    public void setBook(ShelfBook shelfBook, Chapter chapter) {
        this.shelfBook = shelfBook;
        this.chapter = chapter;
    }

    /** The chapter progress bubble shows above the bottom bar. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        progressWidget.setReadProgressTop(findViewById(R.id.read_menu_bottom).getHeight());
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        progressWidget.applyTheme();
        progressWidget.attachReader();
        setVisibility(VISIBLE);
    }

    public void hide() {
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
        if (settingsPopup != null && settingsPopup.isShowing()) {
            settingsPopup.dismiss();
        }
        setVisibility(GONE);
    }

    /** Hides the menu, then runs the action. */
    public void hideAndRun(Runnable action) {
        hide();
        action.run();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.read_menu_back:
                ((Activity) getContext()).finish();
                break;
            case R.id.read_menu_more:
                if (morePopup == null) {
                    morePopup = new MoreMenuPopupWindow(getContext(), this, callback);
                }
                morePopup.setBook(shelfBook);
                morePopup.showAsDropDown(v, 0, 0);
                break;
            case R.id.read_menu_catalog:
                hideAndRun(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getContext(), ChapterContentActivity.class);
                        intent.putExtra("book_data", shelfBook);
                        intent.putExtra("intentReaderChapterKey", chapter);
                        getContext().startActivity(intent);
                    }
                });
                break;
            case R.id.read_menu_setting:
                if (settingsPopup == null) {
                    settingsPopup = new SettingsPopupWindow(getContext(), callback);
                }
                settingsPopup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.read_menu_night:
                ReadSettings.getInstance().setScreenStatus(!ReadSettings.getInstance().isDayMode());
                callback.onWallpaperChanged();
                hide();
                break;
            default:
                hide();
                break;
        }
    }
}
