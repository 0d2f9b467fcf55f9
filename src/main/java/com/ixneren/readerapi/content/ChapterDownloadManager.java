package com.ixneren.readerapi.content;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.network.ChapterApi;
import com.ixneren.readerapi.utils.ChapterCacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads whole books into the chapter cache, one book after the other. Started with the
 * book's id in the extra "bookId"; bound (LocalBinder) to read a book's DownloadState. Posts
 * through MessageCenter: 516 after each chapter and 517 at the end (obj the book id), 521 on a
 * failure (obj {bookId, message}).
 */
public class ChapterDownloadManager extends Service {
	public static final String EXTRA_BOOK_ID = "bookId";
	private final LocalBinder binder = new LocalBinder();
	private final Map<String, DownloadState> states = new ConcurrentHashMap<String, DownloadState>();
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	public class LocalBinder extends Binder {
		public ChapterDownloadManager getService() {
			return ChapterDownloadManager.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String bookId = intent == null ? null : intent.getStringExtra(EXTRA_BOOK_ID);
		if (bookId != null && !states.containsKey(bookId)) {
			states.put(bookId, new DownloadState(0, 1));
			worker.execute(new Runnable() {
				@Override
				public void run() {
					download(bookId);
				}
			});
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		worker.shutdownNow();
		super.onDestroy();
	}

	/** The book's download progress, or null when it is not being downloaded. */
	public DownloadState getDownloadState(String bookId) throws RemoteException {
		return states.get(bookId);
	}

	private void download(String bookId) {
		try {
			List<Chapter> chapters = new ArrayList<Chapter>();
			for (Volume volume : ChapterApi.fetchVolumes(bookId)) {
				if (volume.getChapters() != null) {
					chapters.addAll(volume.getChapters());
				}
			}
			for (int i = 0; i < chapters.size(); i++) {
				String chapterId = chapters.get(i).getId();
				if (!ChapterCacheUtil.isChapterCached(bookId, chapterId)) {
					ChapterApi.getChapter(bookId, chapterId);
				}
				states.put(bookId, new DownloadState(i + 1, chapters.size()));
				post(MessageCenter.CODE_516, bookId);
			}
			post(MessageCenter.CODE_517, bookId);
		} catch (Exception e) {
			e.printStackTrace();
			post(MessageCenter.CODE_521, new String[]{bookId, e.getMessage()});
		} finally {
			states.remove(bookId);
		}
	}

	private static void post(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		MessageCenter.dispatch(msg);
	}
}
