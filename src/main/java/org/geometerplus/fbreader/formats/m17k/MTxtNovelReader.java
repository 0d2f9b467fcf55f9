/*
 * Loads a chapter-based online novel into the reader's text model. Each chapter is served from the
 * chapter cache when it can be, and fetched over the network otherwise. Every navigation call ends
 * in doReadChapter, which first tries doReadLocal; on a miss it fetches the chapter in a
 * background task and then calls doReadLocal again. The tempChapter field carries a chapter
 * between these steps as fallback content. The isLoading flag makes doReadChapter return at once
 * while a local read is in progress. After a cached chapter is shown while online, up to three
 * following chapters are requested ahead of time.
 */
package org.geometerplus.fbreader.formats.m17k;

import android.text.TextUtils;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.util.VolumeLoader;
import com.ixneren.readerapi.comment.CommentManager;
import com.ixneren.readerapi.common.CommentConstants;
import com.ixneren.readerapi.network.ChapterApi;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.ixneren.readerapi.utils.CacheHelper;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.ixneren.readerapi.utils.ChapterCacheUtil;
import com.mianfei.book.R;

import java.io.IOException;
import java.util.List;

import org.geometerplus.android.util.UIUtil;
import org.geometerplus.android.util.UiRunAction;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.formats.BasicChapterReader;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.json.JSONException;

public class MTxtNovelReader extends BasicChapterReader {
    /**
     * Chapter list read lazily from CacheHelper under the key bookId + "chapters". It is filled by
     * getChapters and by the offline branch of gotoNextChapter.
     */
    private List<Chapter> chapters;

    public MTxtNovelReader(String bookId, String bookName, BookModel model) {
        super(bookId, bookName, model);
    }

    /**
     * Returns null when no chapter is being read.
     */
    public String getChapterId() {
        Chapter chapter = getReadingChapter();
        return chapter != null ? chapter.getId() : null;
    }

    /**
     * Only triggers the shelf request through loadChapters with reload set to false, so that
     * request is issued on every call.
     */
    public void load() throws ErrorMsgException {
        loadChapters(false);
    }

    /**
     * With reload set to true nothing happens. Otherwise the shelf entry is looked up, or a new
     * one is built; its id and name are refreshed, and it is passed to VolumeLoader.
     */
    private void loadChapters(boolean reload) {
        if (!reload) {
            ShelfBook shelfBook = ShelfBookHelper.getInstance().findBook(myBookId);
            if(null == shelfBook){
                shelfBook = new ShelfBook();
                // Only a newly built entry gets this book type; an entry found on the shelf keeps
                // the type it already has.
                shelfBook.setCustomBookType(IBook.BookType.Type_IxneRen);
            }
            shelfBook.setBookId(myBookId);
            shelfBook.setBookName(getBookName());
            VolumeLoader.getInstance().requestLoadBook(shelfBook);
        }
    }

    /**
     * Reloads from the cache only when the list is null or empty, so a non-empty list is never
     * refreshed here. On a reflection exception the error is logged and whatever the field already
     * held is returned, which can be null.
     */
    public List<Chapter> getChapters() {
        if (null == chapters || chapters.size() == 0) {
            CacheHelper helper = CacheHelper.getInstance(GlobalApp.getInstance());
            try {
                chapters = helper.getChapterList(getBookId() + "chapters");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return chapters;
    }

    public String getBookName() {
        return myBookName;
    }
    @Override
    public synchronized boolean setContent(String title, char[][] bodyLines) {
        boolean rs = false;
        if (mBookReader != null) {
            if (null == bodyLines) {
                bodyLines = FBView.emptyContents;
            }
            // Selects the main text model before any paragraph is added, so that the title and
            // body land in it.
            mBookReader.setMainTextModel();
            mBookReader.pushKind((byte) 0);
            mBookReader.beginParagraph();
            mBookReader.addTitle("", title);
            mBookReader.endParagraph();
            mBookReader.popKind();
            mBookReader.pushKind((byte) 0);
            formatAndSetChapterCotentData(bodyLines);
            mBookReader.popKind();
            rs = true;
        }
        return rs;
    }
    /**
     * Chapter last handed to gotoChapter, or fetched in the background. doReadLocal falls back to
     * its content when the requested chapter is not in the cache, and drops it when its id does
     * not match the requested id.
     */
    private Chapter tempChapter;
    @Override
    public boolean readChapter(String bookId, String chapterId, boolean isEnd, ReadActivity.RepaintListener cb) {
        doReadChapter(bookId, chapterId, isEnd, cb);
        return true;
    }
    @Override
    protected void doReadChapter4NetError(FBReaderApp fbreader, Chapter tempChapter) {
        BookModel mModel = fbreader.Model;
        if (mModel.Book != null) {
            IChapterReadBook book = (IChapterReadBook) mModel.Book;
            book.getReader().setReadChapter(tempChapter);
        }
    }
    @Override
    public void gotoChapter(Chapter chapter, boolean isEnd, ReadActivity.RepaintListener cb) {
        if (null != chapter) {
            this.tempChapter = chapter;
            doReadChapter(chapter.getBookId(), chapter.getId(), isEnd, cb);
        }
    }
    @Override
    public void gotoPreChapter(boolean isEnd, ReadActivity.RepaintListener cb) {
        if (hasPreviousChapter()) {
            gotoChapter(getPreviousChapter(),isEnd,cb);
        }else{
            String writeBookId = ChapterCacheUtil.getChapterIdByBook(myBookId);
            if (getReadingChapter() != null && getReadingChapter().getId().equals(writeBookId)) {
                ToastUtils.showResourceShort(R.string.txt_book_first_chapter);
                return;
            }
            if (!TextUtils.isEmpty(writeBookId) && getReadingChapter() != null) {
                FBReaderApp mReader = (FBReaderApp) FBReaderApp.Instance();
                FBView mView = (FBView) mReader.getCurrentView();
                mView.reset();
                mView.initChapterTips(this.getReadingChapter());
            } else {
                ToastUtils.showResourceShort(R.string.txt_book_first_chapter);
            }
        }
    }

    @Override
    public void gotoNextChapter(final ReadActivity.RepaintListener cb, final boolean force) {
        if (this.hasNextChapter()) {//有下一章
            Chapter chapter = this.getNextChapter();
            if(ShelfBookHelper.getInstance().isFirstRead(myBookId,chapter.getId())){
                //记录到统计系统
                StatisticsManager.getInstance().logEvent(chapter.getBookId(),"2015","1-1",chapter.getId());
            }
            this.gotoChapter(chapter, false, cb);
        } else {
            final Chapter current = this.getReadingChapter();
            if (null != current) {
                ShelfBook shelfBook = ShelfBookHelper.getInstance().findBook(myBookId);
                // Stays true unless the shelf entry names the current chapter as its last chapter
                // and the book is marked as ended. True leads to a search for a following chapter;
                // false leads to end handling.
                boolean isLastChapter = true;
                if (null != shelfBook && //
                        (current.getId().equals(shelfBook.getLastChapter()) && shelfBook
                                .isEnd())) {
                    isLastChapter = false;
                }
                if (isLastChapter) {
                    if (NetworkUtil.isOnline()) {
                        if (FBReaderApp.Instance() != null) {
                            // The background step asks the server for the current chapter's info,
                            // and the foreground step acts on the chapter it returned, or on null.
                            UIUtil.doRun(new UiRunAction<Chapter>(FBReaderApp.Instance().getAppContext()) {
                                @Override
                                protected Chapter doInBackground() {
                                    Chapter chapter = null;
                                    try {
                                        chapter = ChapterApi
                                                .fetchChapterInfo(myBookId, current.getId());
                                        //最后一章
                                        if (null != chapter && chapter.getNextChapter() == null) {
                                            // When the server reports no chapter after the current
                                            // one, the shelf entry is updated to record the
                                            // current chapter as its last chapter. It is written
                                            // only when that value changes.
                                            ShelfBook book = ShelfBookHelper.getInstance()
                                                    .findBook(myBookId);
                                            if (null != book && !current.getId().equals(book.getLastChapter())) {
                                                book.setLastChapter(current.getId());
                                                ShelfBookHelper.getInstance().updateBook(book);
                                            }
                                        }
                                    } catch (ErrorMsgException e) {
                                        // Any of these exceptions is logged and null is returned,
                                        // which leads the foreground step to show the load-failure
                                        // toast.
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    return chapter;
                                }

                                @Override
                                protected void doInForeground(Chapter result) {
                                    if (null != result) {
                                        // Calls doEnd when the fetched info has no next chapter
                                        // id. Otherwise it reads that next id. doReadLocal will
                                        // then drop this tempChapter, because its id is the
                                        // current chapter's id and not the requested one.
                                        tempChapter = result;
                                        if (null == result.getNextChapter() || TextUtils.isEmpty(result.getNextChapter().getId())) {
                                            doEnd(false, myBookId, myBookName);
                                        } else {
                                            doReadChapter(myBookId, tempChapter.getNextChapter()
                                                    .getId(), false, cb);
                                        }
                                    } else {
                                        ToastUtils.showResourceShort(R.string.txt_load_fail);
                                    }
                                }
                            });
                        }
                    } else {//无网络
                        // Offline, and the shelf says the current chapter is the last one, so the
                        // reader goes straight to the end handling.
                        if (null != shelfBook && current.getId().equals(shelfBook.getLastChapter())) {
                            doEnd(false, getBookId(), getBookName());
                        } else {
                            FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
                            // Defaults to the current chapter. If the cached list is missing or
                            // does not contain the current chapter, the current chapter is loaded
                            // again.
                            Chapter read =current;
                            try {
                                // Only a null list is reloaded here, while getChapters also
                                // reloads an empty list.
                                if(null ==chapters){
                                    CacheHelper helper = CacheHelper.getInstance(GlobalApp.getInstance());
                                    chapters = helper.getChapterList(getBookId() + "chapters");
                                }
                                if(null != chapters && !chapters.isEmpty()){
                                    int position =0;
                                    // Linear search by chapter key. With keys [a, b, c] and the
                                    // current key b, the match is found at position 1 and read
                                    // becomes c at position 2. With the current key c at position
                                    // 2, 3 < 3 fails and read stays on the current chapter.
                                    for (Chapter c : chapters) {
                                            String key = c.getChapterKey();
                                        if(key.equals(current.getChapterKey())
                                                ){
                                            // Moves to the next entry when there is one. Otherwise
                                            // the current chapter is shown again.
                                            if(position+1 < chapters.size()){
                                                    read = chapters.get(position+1);
                                            }
                                            break;
                                        }
                                        position++;
                                    }
                                }
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            }
                            // Stores the target so that doReadLocal keeps it as fallback content,
                            // since its id equals the requested id.
                            tempChapter = read;
                            // doReadLocal returns true only when the chapter was shown from the
                            // cache. On false, which includes the tempChapter fallback, the view
                            // is reset and the tips for read are shown.
                            if(!doReadLocal(reader,read.getBookId(),read.getId(),false,cb)){
                                FBView mView = (FBView) reader.getCurrentView();
                                mView.reset();
                                mView.initChapterTips(read);
                            }
                        }
                    }
                } else {
                    if (force) {
                        // With force set, the current chapter is recorded as the shelf's last
                        // chapter when the stored id is empty or different, and then doEnd runs.
                        // Without force only a toast is shown.
                        ShelfBook book = ShelfBookHelper.getInstance().findBook(getBookId());
                        if (null != book) {
                            String id = book.getLastChapter();
                            if (TextUtils.isEmpty(id) || !id.equals(current.getId())) {
                                book.setLastChapter(current.getId());
                                ShelfBookHelper.getInstance().updateBook(book);
                            }
                        }
                        doEnd(false, getBookId(), getBookName());
                    } else {
                        ToastUtils.showResourceShort(R.string.txt_book_end_chapter);
                    }
                }
            }
        }
    }

    /**
     * Builds the comment key from the ids; for example, book 12 and chapter 34 give
     * "chapter_12_34". The user id is sent only for a signed-in user whose id is above 0, and an
     * empty string is sent otherwise.
     */
    private void getChapterComments(String bookId, String chapterId) {
        String mpId = "chapter_"+bookId+"_"+chapterId;
        AccountData user = GlobalApp.getInstance().getCurrentUser();
        String id ="";
        if(null !=user && user.getId()>0){
            id =String.valueOf(user.getId());
        }
        CommentManager.getInstance().loadComments(CommentConstants.FUN_TYPE.TIME_TYPE.value,mpId,id,0,10,0,1);
    }
    /**
     * Returns true only when the chapter was found in the cache and shown. When it is shown from
     * tempChapter instead, the method still returns false, so callers also show chapter tips. A
     * null or empty chapterId is replaced with the id ChapterCacheUtil keeps for the book, or with
     * "" if there is none.
     */
    private boolean doReadLocal(FBReaderApp mReader, String bookId, String chapterId, boolean isEnd, ReadActivity.RepaintListener cb) {
        if (chapterId == null || chapterId.isEmpty()) {
            chapterId = ChapterCacheUtil.getChapterIdByBook(bookId);
        }
        if (TextUtils.isEmpty(chapterId)) {
            chapterId = "";
        }
        //若果参数带入的章节和已经存在的不同则忽略前面获取的章节
        if(null !=tempChapter && !chapterId.equals(""+tempChapter.getId())){
            tempChapter =null;
        }

        if(ChapterCacheUtil.isChapterCached(bookId,chapterId)){
            //有缓存使用缓存
            Chapter indexChapter = ChapterCacheUtil.findCachedChapter(getBookId(), chapterId);
            if(null !=indexChapter ){
                // An empty chapter name is replaced with the book name, so the title paragraph has
                // text.
                if (TextUtils.isEmpty(indexChapter.getName())) {
                    indexChapter.setName(myBookName);
                }
                // The cached content is decoded before it is set. setReadChapter then records this
                // chapter as the one being read.
                setChapterContent(indexChapter.getName(), ChapterCacheUtil
                        .decodeContent(indexChapter.getContent()));
                setReadChapter(indexChapter);
    
                // The activity is updated only while it is alive and not finishing.
                ReadActivity readActivity = (ReadActivity) mReader.getAppContext();
                if (readActivity != null && !readActivity.isFinishing()) {
                    readActivity.setChapter(indexChapter);
                    readActivity.setChapterIds(bookId, chapterId);
                    readActivity.setLoading(true);
                    readActivity.showChapter(indexChapter, isEnd);
                    readActivity.refreshMenu();
                }
                getChapterComments(bookId,chapterId);
                // With isEnd set, the end cursor moves to the end of the last paragraph and the
                // view is placed by that end, so the chapter opens on its final page. Otherwise
                // both cursors move to the start of a paragraph and the view opens at the start
                // cursor.
                if (isEnd) {
                    mReader.BookTextView.getEndCursor().moveToParagraph(
                            mReader.BookTextView.getModel().getParagraphsNumber() - 1);
                    mReader.BookTextView.getEndCursor().moveToParagraphEnd();
    
                    mReader.BookTextView.gotoPositionByEnd(mReader.BookTextView.getEndCursor()
                            .getParagraphIndex(),mReader.BookTextView.getEndCursor()
                            .getElementIndex(), mReader.BookTextView.getEndCursor()
                            .getCharIndex());
                } else {
                    mReader.BookTextView.getStartCursor().moveToParagraphStart();
                    mReader.BookTextView.getEndCursor().moveToParagraphStart();
                    mReader.BookTextView.gotoPosition(mReader.BookTextView.getStartCursor());
                }
                if (mReader.getViewWidget() != null) {
                    mReader.getViewWidget().repaint();
                }
                // The callback is posted to the UI thread with runOnUiThread, because this method
                // is also reached from the foreground step of a background fetch.
                if (cb != null) {
                    mReader.getAppContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cb.repaint();
                        }
                    });
                }
    
                // Clears the flag set in doReadChapter so that the next read can proceed.
                isLoading = false;
                // Chapters are fetched ahead only while online.
                if (NetworkUtil.isOnline()) {
                    downloadChapter(indexChapter);
                }
                // Resets the current view of the running app instance after the chapter is shown.
                FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
                FBView mView = (FBView) reader.getCurrentView();
                mView.reset();
                return true;
            }
        } else {
            if (this.tempChapter != null) {//判断在程序内部有没有缓存
                if (TextUtils.isEmpty(tempChapter.getName())) {
                    tempChapter.setName(myBookName);
                }
                setChapterContent(tempChapter.getName(), ChapterCacheUtil
                        .decodeContent(tempChapter.getContent()));
                setReadChapter(tempChapter);
    
                ReadActivity readActivity = (ReadActivity) mReader.getAppContext();
                if (readActivity != null && !readActivity.isFinishing()) {
                    readActivity.setChapter(tempChapter);
                    readActivity.setChapterIds(bookId, chapterId);
                    readActivity.setLoading(true);
                    readActivity.showChapter(tempChapter, isEnd);
                }
                getChapterComments(bookId,chapterId);
                if (isEnd) {
                    mReader.BookTextView.getEndCursor().moveToParagraph(
                            mReader.BookTextView.getModel().getParagraphsNumber() - 1);
                    mReader.BookTextView.getEndCursor().moveToParagraphEnd();
    
                    mReader.BookTextView.gotoPositionByEnd(mReader.BookTextView.getEndCursor()
                            .getParagraphIndex(),mReader.BookTextView.getEndCursor()
                            .getElementIndex(), mReader.BookTextView.getEndCursor()
                            .getCharIndex());
                } else {
                    mReader.BookTextView.getStartCursor().moveToParagraphStart();
                    mReader.BookTextView.getEndCursor().moveToParagraphStart();
                    mReader.BookTextView.gotoPosition(mReader.BookTextView.getStartCursor());
                }
                if (mReader.getViewWidget() != null) {
                    mReader.getViewWidget().repaint();
                }
                if (cb != null) {
                    mReader.getAppContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cb.repaint();
                        }
                    });
                }
            }
            // Also cleared on a miss. While doReadChapter's network fetch is running, the flag is
            // therefore already false, and another read may start.
            isLoading = false;
        }
        return false;
    }
    /**
     * Set by doReadChapter before the local read. Cleared by doReadLocal and by the fetch's
     * foreground step. While it is true, doReadChapter returns without doing anything.
     */
    private boolean isLoading = false;

    /**
     * 加载章节
     * 
     * @param bookId
     * @param chapterId
     */
    @Override
    protected void doReadChapter(String bookId, final String chapterId, final boolean isEnd, final ReadActivity.RepaintListener cb) {
        // Falls back to this reader's book id when the caller passes an empty one.
        final String finalBookId = TextUtils.isEmpty(bookId) ?"" + myBookId : bookId;
        // Returns silently when a read is in progress, the id is empty, no app instance exists, or
        // the activity is gone.
        if (isLoading) {
            return;
        }
        if (TextUtils.isEmpty(finalBookId)) {
            return;
        }
        if (FBReaderApp.Instance() == null) {
            return;
        }
        
        final FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
        ReadActivity readActivity = (ReadActivity) reader.getAppContext();
        if (readActivity == null || readActivity.isFinishing()) {
            isLoading = false;
            return;
        }
        isLoading = true;
        //读取本地章节
        if (doReadLocal(reader,finalBookId, chapterId, isEnd, cb)) {//加载本地成功
            return;
        }
        // Runs only after a local miss. It fetches the chapter from the network and then retries
        // doReadLocal with the result.
        UIUtil.doRun(new UiRunAction<Chapter>(readActivity) {

            @Override
            protected Chapter doInBackground() {
                Chapter cp = null;
                try {
                    FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
                    if (reader != null) {
                        ReadActivity readActivity = (ReadActivity) reader.getAppContext();
                        if (readActivity != null && !readActivity.isFinishing()) {
                            // Progress display is set to false before the request and back to true
                            // in the foreground step.
                            readActivity.setProgressShown(false);
                            cp = ChapterApi.getChapter(finalBookId, chapterId);
                        }
                    }
                } catch (ErrorMsgException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return cp;
            }

            @Override
            protected void doInForeground(Chapter result) {
                FBReaderApp app = (FBReaderApp) FBReaderApp.Instance();
                if (app != null) {
                    ReadActivity readActivity = (ReadActivity) app.getAppContext();
                    if (readActivity == null || readActivity.isFinishing()) {
                        return;
                    }
                    readActivity.setProgressShown(true);
                    FBView mView = (FBView) app.getCurrentView();
                    mView.reset();
                    if (null != result) {
                        // An existing tempChapter is kept. doReadLocal then discards it if its id
                        // does not match the fetched chapter's id.
                        if (tempChapter == null)
                            tempChapter = result;
                        // Reads again by the fetched chapter's id. If that does not come from the
                        // cache, the tips for the fetched chapter are shown.
                        if (!doReadLocal(reader,finalBookId, result.getId(), isEnd, cb)) {
                            mView.initChapterTips(result);
                        }
                    } else {
                        // No chapter came back. The tempChapter's content is shown through
                        // doReadLocal, together with its tips; if there is no tempChapter, the
                        // network error toast is shown.
                        Chapter cp = tempChapter;
                        if (cp != null) {
                            doReadLocal(reader,cp.getBookId(), cp.getId(), isEnd, cb);
                            mView.initChapterTips(cp);
                        } else {
                            ToastUtils.showResourceShort(R.string.txt_network_exception);
                        }
                    }
                    // Reached on every path that gets past the activity check, so the flag is
                    // always released after a fetch completes.
                    isLoading = false;
                }
            }

        });
    }

    /**
     * Prefetches the chapters that follow result in a background task, but only while the activity
     * is alive.
     */
    private void downloadChapter(Chapter result) {
        FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
        if (reader != null) {
            ReadActivity readActivity = (ReadActivity) reader.getAppContext();
            if (readActivity == null || readActivity.isFinishing()) {
                return;
            }
            final Chapter chapter = result;
            // 预先下载后面的章节
            UIUtil.doRun(new UiRunAction<Void>(readActivity) {

                // Returns a fresh fetch when the chapter is not cached, or the cached copy when it
                // is. Either way the chain can continue through getNextChapter. Returns null when
                // canRunn() is false or the chapter is null, and that null ends the chain.
                private Chapter download(Chapter chapter) throws JSONException, ErrorMsgException,
                        IOException {
                    if(canRunn() && null != chapter){
                        if(!ChapterCacheUtil.isChapterCached(chapter.getBookId(),chapter.getId())){
                            return ChapterApi.getChapter(chapter.getBookId(), chapter.getId());
                        }else{
                            return ChapterCacheUtil.findCachedChapter(chapter.getBookId(), chapter.getId());
                        }
                    }else{
                        return null;
                    }
                }
                @Override
                protected Void doInBackground() {
                    try {
                        // For chapter 5, this downloads 6, and then the loop downloads 7 and 8, so
                        // at most three requests are made. The chain stops early at the first
                        // null.
                        if (chapter != null && chapter.getNextChapter() != null) {
                            Chapter k = download(chapter.getNextChapter());
                            for (int i = 1; i <= 2; i++) {
                                if (k != null) {
                                    k = download(k.getNextChapter());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // The first exception ends the whole chain; chapters already downloaded
                        // before it stay as they are.
                        e.printStackTrace();
                    } catch (ErrorMsgException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void doInForeground(Void result) {
                }
            });
        }
    }

}
