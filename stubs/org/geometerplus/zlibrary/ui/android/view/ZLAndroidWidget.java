// Stand-in for the reading library's page widget (org.geometerplus, not here): it paints the
// application's current view on its canvas, tells its window that it has, and hands taps to that
// view.
package org.geometerplus.zlibrary.ui.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;

public class ZLAndroidWidget extends View implements ZLViewWidget {

    public ZLAndroidWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ZLView getView() {
        ZLApplication application = ZLApplication.Instance();
        return application != null ? application.getCurrentView() : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ZLView view = getView();
        if (view != null && getWidth() > 0 && getHeight() > 0) {
            view.paint(new ZLAndroidPaintContext(canvas, getWidth(), getHeight()));
            if (ZLApplication.Instance().getAppContext() != null) {
                ZLApplication.Instance().getAppContext().onPagePainted();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ZLView view = getView();
        if (event.getAction() == MotionEvent.ACTION_UP && view != null) {
            view.onFingerSingleTap((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    /** May be called from any thread. */
    @Override
    public void repaint() {
        postInvalidate();
    }

    @Override
    public void reset() {
        postInvalidate();
    }
}
