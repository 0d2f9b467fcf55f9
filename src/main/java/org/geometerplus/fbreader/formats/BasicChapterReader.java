/*
 * Abstract base for reading a book one chapter at a time. It keeps the current chapter, the book
 * model and a BookReader built on that model, and it links chapters into a chain through their
 * previous and next references. Subclasses supply navigation and loading. Once a chapter's text is
 * fetched, setChapterContent detaches the view's model, clears the caches, resets the model,
 * writes the title and paragraphs through setContent, and then reattaches the text model. doEnd
 * handles reaching the last chapter.
 */
package org.geometerplus.fbreader.formats;

import android.text.TextUtils;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.readerapi.utils.CacheHelper;
import com.mianfei.book.R;

import java.util.List;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.BookReader;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;

public abstract class BasicChapterReader {
	protected BookReader mBookReader;
	protected BookModel mBookModel;
	protected Chapter mReadingChapter;

	protected String myBookName;
	protected String myBookId;

	/**
	 * Cached chapter list that hasPreviousChapter loads on its first call; it is never reloaded
	 * afterwards.
	 */
	private List<Chapter> chapters;

	public BasicChapterReader(String bookId,String bookName,BookModel bookModel){
		this.myBookId = bookId;
		this.myBookName = bookName;
		setMyBookModel(bookModel);
	}

	public abstract void gotoChapter(Chapter chapter, boolean cache,
			ReadActivity.RepaintListener repaintListener);

	public abstract void gotoNextChapter(ReadActivity.RepaintListener repaintListener, boolean cache);

	public abstract void gotoPreChapter(boolean cache, ReadActivity.RepaintListener repaintListener);

	protected abstract void doReadChapter(String bookId, String chapterId,
			boolean cache, ReadActivity.RepaintListener repaintListener);

	protected abstract void doReadChapter4NetError(final FBReaderApp fbreader,
			final Chapter chapter);

	public abstract boolean readChapter(String bookId, String chapterId,
			boolean cache, ReadActivity.RepaintListener repaintListener);

	/**
	 * Only inspects the existing next link; it is true when that link exists and has a non-empty
	 * id, and it loads nothing.
	 */
	public boolean hasNextChapter() {
		return mReadingChapter != null
				&& mReadingChapter.getNextChapter() != null
				&& !TextUtils.isEmpty(mReadingChapter.getNextChapter().getId());
	}

	/**
	 * Before answering, links the current chapter to the entry just before it in the book's cached
	 * chapter list, matched by getI(). The list is loaded once and then kept. A null current
	 * chapter with a non-empty list throws inside the loop; that is caught, and the method returns
	 * false.
	 */
	public boolean hasPreviousChapter() {
		try{
			if(chapters == null){
				chapters = CacheHelper.getInstance(GlobalApp.getInstance()).getCachedList(getBookId() + "chapters");
			}
			if(chapters != null){
				int i = 0;
				for(Chapter ch : chapters){
					// i tracks the index of ch; for example, a match at index 3 links chapters[2]
					// as the previous chapter, while a match at index 0 leaves the link unchanged.
					if(ch.getI().equals(mReadingChapter.getI())){
						if(i - 1 >= 0){
							// An existing previous link is kept unless it is missing or its
							// content is null.
							if(mReadingChapter.getPreChapter() == null || mReadingChapter.getPreChapter().getContent() == null){
								mReadingChapter.setPreChapter(chapters.get(i-1));
							}
						}
						break;
					}
					i++;
				}
			}
		}catch(IllegalAccessException e){
			e.printStackTrace();
		}catch(InstantiationException e){
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return mReadingChapter != null
				&& mReadingChapter.getPreChapter() != null
				&& !TextUtils.isEmpty(mReadingChapter.getPreChapter().getId());
	}

	/**
	 * Back-links the next chapter to the current one when it has no previous link, so stepping
	 * forward and then back returns here.
	 */
	public Chapter getNextChapter() {
		Chapter ch = null;
		if (mReadingChapter != null) {
			ch = mReadingChapter.getNextChapter();
			if (ch != null && ch.getPreChapter() == null) {
				ch.setPreChapter(mReadingChapter);
			}
		}
		return ch;
	}

	/**
	 * Mirror of getNextChapter: gives the previous chapter a next link to the current chapter if
	 * it has none.
	 */
	public Chapter getPreviousChapter() {
		Chapter ch = null;
		if (mReadingChapter != null) {
			ch = mReadingChapter.getPreChapter();
			if (ch != null && ch.getNextChapter() == null) {
				ch.setNextChapter(mReadingChapter);
			}
		}
		return ch;
	}

	public Chapter getReadingChapter() {
		return mReadingChapter;
	}

	public void setReadChapter(Chapter mReadingChapter) {
		this.mReadingChapter = mReadingChapter;
	}

	/**
	 * The view holds no model while the caches are cleared and the model is rebuilt; the text
	 * model is set again only afterwards. Nothing happens if there is no FBReaderApp instance.
	 */
	public void setChapterContent(String title, char[][] chapterContent) {
		FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
		if (reader != null) {
			reader.BookTextView.setModel(null);
			reader.clearTextCaches();
			if (reader.Model != null) {
				reader.Model.reset();
			}
			setContent(title, chapterContent);
			if (reader.Model != null) {
				reader.BookTextView.setModel(reader.Model.getTextModel());
			}
		}
	}

	/**
	 * Returns false only when mBookReader is null, for example after delete or destory. The title
	 * and the body are written in separate kind blocks, and each push is matched by a pop.
	 */
	public synchronized boolean setContent(String title, char[][] chapterContent) {
		boolean success = false;
		if (mBookReader != null) {
			if (chapterContent == null) {
				// A null chapter falls back to FBView.emptyContents, so the body block is still
				// written.
				chapterContent = FBView.emptyContents;
			}
			mBookReader.setMainTextModel();

			mBookReader.pushKind((byte) 34);
			mBookReader.addTitle("", title == null ? "" : title);
			mBookReader.popKind();

			mBookReader.pushKind((byte) 0);
			formatAndSetChapterCotentData(chapterContent);
			mBookReader.popKind();
			success = true;
		}
		return success;
	}

	/**
	 * Each inner array becomes one paragraph that starts with a fixed horizontal space of 2; for
	 * example, three arrays produce three paragraphs.
	 */
	protected void formatAndSetChapterCotentData(char[][] chapterContent) {
		if (chapterContent != null) {
			for (char[] p : chapterContent) {
				mBookReader.beginParagraph();
				mBookReader.addFixedHSpace((short) 2);
				mBookReader.addData(p);
				mBookReader.endParagraph();
			}
		}

		System.gc();
		System.gc();
	}

	/**
	 * Every model change builds a fresh BookReader bound to the new model.
	 */
	public void setMyBookModel(BookModel bookModel) {
		mBookModel = bookModel;
		mBookReader = new BookReader(mBookModel);
	}

	/**
	 * After this call, setContent does nothing until setMyBookModel supplies a new reader.
	 */
	public void delete() {
		mBookReader = null;
	}

	/**
	 * Always shows the end-of-book toast. The statistics event is logged only when a next volume
	 * exists. Without a next volume the activity finishes and the window closes; otherwise the
	 * next volume is opened by its id.
	 */
	public void doEnd(boolean hasNextVolume, String nextVolumeId, String nextVolumeFstChapterId){
		if(hasNextVolume){
			StatisticsManager.getInstance().logEvent(nextVolumeId, "2003", "3-11");
		}
		ToastUtils.showResourceShort(R.string.txt_book_end_chapter);
		FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();

		if (reader != null) {
			if (!hasNextVolume) {
				reader.getAppContext().finish();
				reader.closeWindow();
			} else {
				ActivityNavigator.openBook(reader.getAppContext(), nextVolumeId);
			}
		}
	}
	
	public String getBookId(){
		return myBookId;
	}
	
	public void destory() {
		if (mBookReader != null) {
			mBookReader = null;
		}
	}
}
