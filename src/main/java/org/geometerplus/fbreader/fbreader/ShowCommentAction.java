/*
 * Opens the comment popup for the chapter being read, anchored at the bottom of the activity
 * window. It needs a loaded book whose reader has a current chapter, plus a live activity with a
 * widget, and returns silently otherwise.
 */
package org.geometerplus.fbreader.fbreader;

import android.view.Gravity;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.comment.view.CommentWindow;

import org.geometerplus.fbreader.formats.BasicChapterReader;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidActivity;

/**
 * 评论窗口弹出
 */

public class ShowCommentAction extends FBAction {

    public ShowCommentAction(FBReaderApp fbreader) {
        super(fbreader);
    }

    @Override
    protected void run(Object... params) {

        if(Reader == null
                || Reader.Model == null
                || Reader.Model.Book == null)
            return;

        // The book must implement IChapterReadBook for this cast to succeed.
        BasicChapterReader reader = ((IChapterReadBook)Reader.Model.Book).getReader();

        if(reader != null) {
            Chapter chapter = reader.getReadingChapter();
            ZLAndroidActivity zlAndroidActivity = Reader.getAppContext();
            if (chapter != null && zlAndroidActivity != null && !zlAndroidActivity.isFinishing()) {
                if(zlAndroidActivity.getZLWidget()!=null) {
                    // -1 is sent when the activity supplies no source id.
                    int sourceId = -1;
                    // 仅来源类型为 257 时传入来源 id
                    if(zlAndroidActivity instanceof ReadActivity
                            && 257 == ((ReadActivity) zlAndroidActivity).getSourceType()) {
                        sourceId = ((ReadActivity) zlAndroidActivity).getSourceId();
                    }
                    CommentWindow commentWindow =new CommentWindow(Reader.getAppContext(), chapter.getBookId(),chapter.getId(),sourceId);

                    // With BOTTOM gravity, the y offset counts up from the bottom edge. It is the
                    // screen height minus params[1] plus 10, so on a 1920 px screen with params[1]
                    // of 1500 the popup sits 430 px up. params[1] must be an Integer for the cast
                    // to unbox.
                    int noticeHeight = GlobalApp.getInstance().getScreenHeight();
                    commentWindow.showAtLocation(Reader.getAppContext().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, noticeHeight - (int) params[1]+10);
                }
            }
        }
    }
}
