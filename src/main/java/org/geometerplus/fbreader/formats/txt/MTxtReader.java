/*
 * Serves a locally stored text book to the reader one chapter at a time. The constructor fills the
 * chapter list from a ChapterParser keyed by the book id's hash code, and mReadIndex marks the
 * current chapter in that list. The next and previous checks and lookups all step from that index.
 * Reading a chapter loads its file, splits it into char arrays for the base class, positions the
 * FBReaderApp text view at the chapter's start or end, and then notifies the view, the listener
 * and ReadActivity.
 */
package org.geometerplus.fbreader.formats.txt;

import android.text.TextUtils;

import com.ixneren.dbservice.common.BookFileChecker;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.ReadActivity.RepaintListener;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.utils.CacheHelper;
import com.ixneren.readerapi.utils.ChapterCacheUtil;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.BasicChapterReader;

public class MTxtReader extends BasicChapterReader {
  /**
   * Index of the current chapter in mChapters. Only readChapter sets it, so it stays 0 until a
   * chapter has been read.
   */
  private int mReadIndex = 0;
  private List<Chapter> mChapters = new ArrayList<Chapter>();

  MTxtReader(String bookID, String bookName, BookModel bookModel) {
    super(bookID, bookName, bookModel);
    mChapters.addAll(new ChapterParser(bookID.hashCode()).loadDir());
  }

  public String getBookName() {
    return myBookName;
  }

  @Override
  public boolean hasNextChapter() {
    // With 5 chapters and index 3, 3 < 4 gives true; at index 4 it gives false. An empty list
    // gives -1, so this is false.
    if (mReadIndex < mChapters.size() - 1) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public Chapter getNextChapter() {
    if (hasNextChapter()) {
      return mChapters.get(mReadIndex + 1);
    }
    return null;
  }

  @Override
  public boolean hasPreviousChapter() {
    // Only index 0 has no previous chapter.
    if (mReadIndex > 0) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public Chapter getPreviousChapter() {
    if (hasPreviousChapter()) {
      return mChapters.get(mReadIndex - 1);
    }
    return null;
  }

  @Override
  public boolean readChapter(String bookId, String chapterId, boolean fromEnd, RepaintListener listener) {
    // The caller always gets true; an unknown id or a missing chapter file is dropped without a
    // signal.
    doReadChapter(bookId, chapterId, fromEnd, listener);
    return true;
  }

  private Chapter getChapterById(String chapterId) {
    // A null or empty id, or an id not in the list, yields null, and readChapter then does
    // nothing.
    if (!TextUtils.isEmpty(chapterId)) {
      for (Chapter chapter : mChapters) {
        if (chapterId.equals(chapter.getId())) {
          return chapter;
        }
      }
    }
    return null;
  }

  public Chapter getFirstChapter() {
    if (!mChapters.isEmpty()) {
      return mChapters.get(0);
    }
    return null;
  }

  private char[][] loadChapterContent(Chapter chapter) {
    if (chapter == null) {
      return null;
    }

    //判断章节文件是否存在
    String bookDir = GlobalConstants.LOCAL_BOOK_DIR + "/" + chapter.getBookId();
    // Chapter files sit at LOCAL_BOOK_DIR/bookId/chapterId. If the file is absent, null content is
    // passed on rather than read.
    String chapterPath = bookDir + "/" + chapter.getId();
    if (!BookFileChecker.fileExists(chapterPath)) {
      return null;
    }
    String content = ChapterReader.readContent(chapter);
    char[][] chapterContent = null;
    if (content != null) {
      chapterContent = ChapterCacheUtil.splitToCharArrays(content);
    }
    return chapterContent;
  }

  @Override
  protected void doReadChapter(String bookId, String chapterId, boolean fromEnd, RepaintListener listener) {
    Chapter chapter = getChapterById(chapterId);
    readChapter(chapter, fromEnd, listener);
  }

  private void readChapter(Chapter chapter, boolean fromEnd, final RepaintListener listener) {
    if (chapter == null) {
      return;
    }
    // The index is updated before loading, so later next and previous calls step from this
    // chapter.
    mReadIndex = mChapters.indexOf(chapter);
    setReadChapter(chapter);
    char[][] content = loadChapterContent(chapter);
    // 设置章节内容
    setChapterContent(chapter.getName(), content);
    final FBReaderApp fbreader = (FBReaderApp) FBReaderApp.Instance();
    if (fbreader != null) {
      // When fromEnd is set, the view opens on the chapter's last page. With 40 paragraphs, the
      // end cursor moves to the end of paragraph 39 and the view is laid out backward from there.
      if (fromEnd) {
        fbreader.BookTextView.getEndCursor().moveToParagraph(fbreader.BookTextView.getModel().getParagraphsNumber() - 1);
        fbreader.BookTextView.getEndCursor().moveToParagraphEnd();
        fbreader.BookTextView.gotoPositionByEnd(fbreader.BookTextView.getEndCursor().getParagraphIndex(), fbreader.BookTextView.getEndCursor().getElementIndex(), fbreader.BookTextView.getEndCursor().getCharIndex());
      } else {
        // Otherwise both cursors reset to a paragraph start and the view opens at the start
        // cursor.
        fbreader.BookTextView.getStartCursor().moveToParagraphStart();
        fbreader.BookTextView.getEndCursor().moveToParagraphStart();
        fbreader.BookTextView.gotoPosition(fbreader.BookTextView.getStartCursor());
      }
      if (fbreader.getViewWidget() != null) {
        fbreader.getViewWidget().repaint();
      }
      if (listener != null) {
        // The listener is posted to the UI thread through the app context rather than called
        // directly.
        fbreader.getAppContext().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            listener.repaint();
          }
        });
      }

      // The context is cast to ReadActivity, and the loaded callback is skipped while that
      // activity is finishing.
      ReadActivity context = (ReadActivity) fbreader.getAppContext();
      if (context != null && !context.isFinishing()) {
        context.onChapterLoaded(true);
      }
    }
  }

  @Override
  protected void doReadChapter4NetError(FBReaderApp fbreader, Chapter chapter) {

  }

  @Override
  public void gotoNextChapter(RepaintListener listener, boolean end) {
    if (hasNextChapter()) {
      // 跳到下一章的第一页
      Chapter chapter = getNextChapter();
      gotoChapter(chapter, false, listener);
    } else {
      // At the last chapter, end selects between running doEnd and showing an end-of-book toast.
      if (end) {
        doEnd(false, myBookId, myBookName);
      } else {
        ToastUtils.showResourceShort(R.string.txt_book_end_chapter);
      }
    }
  }

  @Override
  public void gotoPreChapter(boolean fromEnd, RepaintListener listener) {
    if (hasPreviousChapter()) {
      // 跳到上一章
      Chapter chapter = getPreviousChapter();
      gotoChapter(chapter, fromEnd, listener);
    } else {
      ToastUtils.showResourceShort(R.string.txt_book_first_chapter);
    }
  }

  @Override
  public void gotoChapter(Chapter chapter, boolean fromEnd, RepaintListener listener) {
    if (chapter != null) {
      readChapter(chapter, fromEnd, listener);
    }
  }

  public List<Chapter> getmChapters() {
    // Reloads from CacheHelper under the key bookId + "chapters" only when the list is null or
    // empty. If the load throws, mChapters keeps its previous value.
    if (mChapters == null || mChapters.size() == 0) {
      CacheHelper cacheHelper = CacheHelper.getInstance(GlobalApp.getInstance());
      try {
        mChapters = cacheHelper.loadChapters(getBookId() + "chapters");
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InstantiationException e) {
        e.printStackTrace();
      }
    }
    return mChapters;
  }
  @Override
  public void destory(){
    super.destory();
    // Clears the list and then drops it; getmChapters treats the resulting null like an empty
    // list.
    if(mChapters != null){
      mChapters.clear();
      mChapters = null;
    }
  }
}
