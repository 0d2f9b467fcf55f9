/*
 * Process-wide singleton that keeps recently read chapter text and requests missing chapters in
 * the background. Chapter text is split into paragraphs and stored as char[][] in a five-entry LRU
 * cache keyed by chapter id. Requests go as messages to a handler on a dedicated HandlerThread, so
 * network fetches run off the caller's thread. loadReadResource ties the singleton to one book:
 * switching to another book id tears down the instance, dropping its cache and worker thread,
 * before a new one is made.
 */
package org.geometerplus.fbreader.formats.m17k;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.entity.Chapter;
import com.ixneren.readerapi.network.ContentService;
import com.ixneren.readerapi.network.ErrorMsgException;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Pattern;

import org.geometerplus.fbreader.fbreader.FBView;

public class ChapterReadingPreloader {
	/**
	 * Default LruCache sizing counts entries, so at most five chapters stay cached, and putting a
	 * sixth evicts the least recently used one.
	 */
	private LruCache<String, char[][]> chapterContentCache = new LruCache<String, char[][]>(5);
	private HandlerThread mWorkThread;
	private WorkingHandler mWorkingHandler;
	
	static Pattern whitespacePattern = Pattern.compile("\\s+");
	/**
	 * The worker thread is started before its Looper is read, because getLooper blocks until the
	 * thread has prepared it.
	 */
	private ChapterReadingPreloader(){
		mWorkThread = new HandlerThread("resource_load_thread",1);
		mWorkThread.start();
		mWorkingHandler = new WorkingHandler(mWorkThread.getLooper());
	}
	
	private static ChapterReadingPreloader instance = null;
	
	/**
	 * Creates the singleton lazily; synchronized so that concurrent first calls do not start two
	 * worker threads.
	 */
	public static synchronized ChapterReadingPreloader Instance() {
		if (instance == null)
			instance = new ChapterReadingPreloader();
		
		return instance;
	}
	
	public static synchronized void deleteInstance() {
		if (instance != null) {
			instance.close();
		}
		System.gc();
		instance = null;
	}
	
	/**
	 * Quitting the thread discards messages still queued, so chapter fetches that have not yet
	 * been handled are dropped.
	 */
	private void close() {
		chapterContentCache.evictAll();

		if (mWorkThread != null) {
			mWorkThread.quit();
		}

		mWorkThread = null;
	}	
		
	public void putChapterContentToCache(String chapterId,String content){
		putChapterContentToCache(chapterId, content, true);
	}
	
	private static String formatParagraph(String string) {
		return whitespacePattern.matcher(string).replaceAll("");
	}
	
	/**
	 * @param chapterId
	 * @param content
	 * @param split
	 * 是否需要去除段落中的空白字符
	 */
	public void putChapterContentToCache(String chapterId,String content, boolean split){
		// A null chapterId is ignored. Null or empty content caches FBView.emptyContents, so later
		// lookups still find an entry. Otherwise each line becomes one row; with split true, "a
		// b\nc" yields the rows "ab" and "c", since all whitespace is removed, not just the ends.
		if(chapterId != null){
			
			
			if(content!=null && !content.equals("")){
				String[] messages = content.split("\n");
				char[][] pageBufferData = new char[messages.length][];
				for (int i = 0; i < messages.length; i++) {
					if(split)
						messages[i] = formatParagraph(messages[i]);
					pageBufferData[i] = messages[i].toCharArray();
					// Clearing each source string once it is copied lets it become unreachable
					// before the whole array is finished.
					messages[i] = null;
				}
				
				chapterContentCache.put(chapterId, pageBufferData);
			}else{
				chapterContentCache.put(chapterId, FBView.emptyContents);
			}
		}
	}
	
	/**
	 * Returns null both for a null id and for a chapter that was never cached or has been evicted.
	 */
	public char[][] getChapterContentByChapterId(String chapterId){
		if(chapterId!=null){
			return chapterContentCache.get(chapterId);
		}
		return null;
	}
	
	private String mWorkingBookId;
	
	public static synchronized void loadReadResource(String bookId,String token) {
		if(bookId==null)
			return;
		// A different book id, compared ignoring case, discards the current instance before
		// Instance() below creates a fresh one.
		if(instance!=null && instance.mWorkingBookId!=null && !instance.mWorkingBookId.equalsIgnoreCase(bookId)){
			deleteInstance();
		}
		
		Instance().mWorkingBookId = bookId;
		Message msg = Message.obtain();
		msg.what = 101;
		msg.obj = new String[]{bookId,token};
		Instance().mWorkingHandler.sendMessage(msg);
	}
	
	/**
	 * Null or empty lists are ignored; otherwise the list itself is handed to the worker thread,
	 * so it should not be modified until it has been handled.
	 */
	public void loadChapter(List<Chapter> chapters) {
		if (chapters != null && !chapters.isEmpty()) {
			Message msg = Message.obtain();
			msg.what = 100;
			msg.obj = chapters;
			mWorkingHandler.sendMessage(msg);
		}
	}
	
	private class WorkingHandler extends Handler {
		private WeakReference<Looper> mRefAct;
		public WorkingHandler(Looper looper) {
			super(looper);
			mRefAct = new WeakReference<Looper>(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mRefAct != null) {
				Looper act = mRefAct.get();
				if (act != null) {
					// Builds an id array as long as the list; chapters already downloaded leave a
					// null slot, so ids [a, b] with b downloaded give [a, null]. bookId comes from
					// the first chapter that has a non-empty one.
					if (msg.what == 100) {
						List<Chapter> chapterlist = (List<Chapter>) msg.obj;
						
						int i = 0;
						String bookId = null;
						String[] chapterIds = new String[chapterlist.size()];
						for (i = 0; i < chapterlist.size(); i++) {
							
							Chapter chapter = chapterlist.get(i);
							if(TextUtils.isEmpty(bookId))
								bookId =chapter.getBookId();
							if (!Chapter.hasDownload(chapter.getBookId(),
									chapter.getId())) {
								chapterIds[i] = chapter.getId();
							}
						}
	
						try {
							ContentService contentService = new ContentService(
									GlobalApp.getInstance());
							// An ErrorMsgException is printed and dropped, and the request is not
							// retried.
							contentService.fetchChapterContents(bookId, chapterIds);
						} catch (ErrorMsgException e) {
							e.printStackTrace();
						}
					} 
					super.handleMessage(msg);
				}
			}
		}
	}
}
