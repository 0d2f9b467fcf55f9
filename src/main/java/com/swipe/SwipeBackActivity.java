package com.swipe;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.ixneren.reader.ui.LoadingHost;
import com.ixneren.reader.ui.dialog.LoadingDialog;
import com.mianfei.book.R;

/**
 * Base of the app's screens: a drag from the left edge to the right closes the screen (when
 * isCanSwipeBack()), and a loading dialog can be shown over it.
 */
public abstract class SwipeBackActivity extends AppCompatActivity implements LoadingHost {

    private boolean swipeBackEnable = true;

    private float downX = -1;

    private LoadingDialog loadingDialog;

    /**
     * The screen's id in reports; a screen without one reports none.
     */
    public String getPageId() {
        return null;
    }

    public void toFinish() {
        finish();
    }

    protected boolean isCanSwipeBack() {
        return swipeBackEnable;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isCanSwipeBack()) {
            float edge = getResources().getDisplayMetrics().density * 20;
            int width = getWindow().getDecorView().getWidth();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX() <= edge ? ev.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    if (downX >= 0 && ev.getX() - downX > width / 3) {
                        downX = -1;
                        toFinish();
                        return true;
                    }
                    downX = -1;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showLoading() {
        showLoading(getString(R.string.txt_loading));
    }

    public void showLoading(String tips) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = LoadingDialog.newInstance(tips);
        loadingDialog.showIn(this);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isDialogShowing()) {
            loadingDialog.dismiss();
        }
    }
}
