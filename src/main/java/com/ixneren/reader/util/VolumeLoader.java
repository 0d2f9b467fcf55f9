/*
 * Loads a book's table of contents, a list of volumes holding chapters, and hands it to the
 * callback registered for that book id. requestLoadBook and requestUpdateVolumes queue messages
 * that handleMessage turns into loadBook or a plain remote fetch, and notifyCallback posts every
 * result. loadBook reads plain-text books with ChapterParser. For other books it prefers the
 * CacheHelper copy and goes to the server when the red flag is set, the cache is empty or an
 * update is reported. getVolumes and loadLocalVolumes run synchronously on the caller's thread.
 */
package com.ixneren.reader.util;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.AidlServiceHelper;
import com.ixneren.dbservice.common.BookFileChecker;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.common.BaseHandler;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.entity.VolumeListBean;
import com.ixneren.readerapi.entity.VolumeUpdateBean;
import com.ixneren.readerapi.network.ChapterApi;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.ixneren.readerapi.network.VersionParser;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.utils.CacheHelper;
import com.ixneren.readerapi.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geometerplus.fbreader.formats.txt.ChapterParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolumeLoader extends BaseHandler {
	private static final int MSG_LOAD_BOOK = 100;
	private static final int MSG_LOAD_BOOK_ID = 101;

	private static VolumeLoader instance;

	/**
	 * Holds one callback per book id, and registering again for the same id replaces the earlier
	 * one.
	 */
	private Map<String, VolumeCallback> callbacks = new HashMap<String, VolumeCallback>();

	public static synchronized VolumeLoader getInstance() {
		if (instance == null) {
			instance = new VolumeLoader();
		}
		return instance;
	}

	private VolumeLoader() {

	}

	public void registerCallback(String bookId, VolumeCallback callback) {
		callbacks.put(bookId, callback);
	}

	public void unregisterCallback(String bookId) {
		callbacks.remove(bookId);
	}

	/**
	 * The book must be non-null. Only its type, id and name travel in the message Bundle.
	 */
	public void requestLoadBook(ShelfBook book) {
		Message msg = Message.obtain();
		msg.what = MSG_LOAD_BOOK;
		Bundle data = new Bundle();
		data.putInt("type", book.getBookType());
		data.putString("id", book.getBookId());
		data.putString("name", book.getBookName());
		msg.setData(data);

		sendMessage(msg);
	}

	// 将一本书的目录，和 剩下的章节信息加载起来
	private void loadBook(String bookId, String name, int bookType) {
		List<Volume> volumes = null;
		if (bookType == IBook.BookType.Type_Txt.ordinal()) {
			loadTxtBook(bookId, name);
		} else {
			// 判断本地是否存在目录数据
			CacheHelper cacheHelper = CacheHelper.getInstance(GlobalApp.getInstance());
			VolumeListBean volumesBean = (VolumeListBean) cacheHelper.get(bookId);
			if (volumesBean != null) {
				volumes = volumesBean.getList();
			}
			boolean needRemote = false;
			// consumeRedFlag is always evaluated first and clears the shelf flag, so a flagged
			// book forces one remote load.
			if (consumeRedFlag(bookId)) {
				needRemote = true;
			} else if (volumes == null || volumes.isEmpty()) {
				needRemote = true;
			}
			VolumeUpdateBean volumeUpdateBean = null;
			// Only a usable cached list is checked against the server, which receives the stored
			// updatetime, or -1 when none was saved.
			if (!needRemote && NetworkUtil.isOnline()) {
				// 判断是否需要重新加载服务数据
				VolumeUpdateBean updateBean = (VolumeUpdateBean) cacheHelper
						.get(VolumeUpdateBean.class.getSimpleName() + bookId);
				long updateTime = -1;
				if (updateBean != null) {
					updateTime = updateBean.getUpdatetime();
				}
				volumeUpdateBean = RequestManager.checkVolumeUpdate(bookId, updateTime);
				if (volumeUpdateBean != null && volumeUpdateBean.getCode() == 0
						&& volumeUpdateBean.getIsUpdate() == 1) {
					needRemote = true;
				}
				// 在本地更新章节列表
				ArrayList<Object> chapters = new ArrayList<Object>();
				if (volumes != null) {
					for (Volume volume : volumes) {
						for (Chapter chapter : volume.getChapters()) {
							chapters.add(chapter);
						}
					}
				}
				// The flat chapter list under bookId + "chapters" is rebuilt from the cached
				// volumes, even when an update is about to replace them.
				cacheHelper.put(bookId + "chapters", chapters);
			}
			if (needRemote) {
				if (NetworkUtil.isOnline()) {
					volumes = fetchVolumesRemote(bookId);
					// Only a non-empty fetch is cached. The update bean, non-null only when the
					// update check ran, is stored with it, so a failed fetch keeps the old
					// updatetime and the check repeats.
					if (volumes != null && !volumes.isEmpty()) {
						// 保存目录更新信息
						if (volumeUpdateBean != null) {
							cacheHelper.put(VolumeUpdateBean.class.getSimpleName() + bookId, volumeUpdateBean);
						}
						// 缓存服务器章节目录数据
						volumesBean = new VolumeListBean();
						volumesBean.setList(volumes);
						cacheHelper.put(bookId, volumesBean);
						ArrayList<Object> chapters = new ArrayList<Object>();
						if (volumes != null) {
							for (Volume volume : volumes) {
								for (Chapter chapter : volume.getChapters()) {
									chapters.add(chapter);
								}
							}
						}
						cacheHelper.put(bookId + "chapters", chapters);
					}
				}
				// The update flag is true whenever the remote path was chosen. Offline, volumes is
				// still the cached list. After a failed fetch, it is the failed result.
				notifyCallback(bookId, volumes, true);
			} else {
				notifyCallback(bookId, volumes, false);
			}
		}
	}

	/**
	 * Only online IxneRen-type books are queued. The fetched list goes to the callback without
	 * being cached.
	 */
	public void requestUpdateVolumes(ShelfBook book) {
		if (!NetworkUtil.isOnline()) {
			return;
		}
		if (book == null || book.getBookType() != IBook.BookType.Type_IxneRen.ordinal()) {
			return;
		}
		String bookId = book.getBookId();
		Message msg = Message.obtain();
		msg.what = MSG_LOAD_BOOK_ID;
		msg.obj = bookId;
		sendMessage(msg);
	}

	/**
	 * Any exception from the fetch is printed and null is returned.
	 */
	private List<Volume> fetchVolumesRemote(String bookId) {
		List<Volume> remote = null;

		// 加载服务器章节目录数据
		try {
			remote = ChapterApi.fetchVolumes(bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return remote;
	}

	/**
	 * Returns true once per flag: when online and the shelf record has isRed 1, the flag is reset
	 * to 0 and saved. When offline, it returns false without reading the record.
	 */
	private boolean consumeRedFlag(String bookId) {
		if (NetworkUtil.isOnline()) {
			try {
				ShelfBook shelfBook = AidlServiceHelper.fromJson(GlobalApp.getDBManager().getShelfBookByKey(bookId),
						ShelfBook.class);
				if (shelfBook != null && shelfBook.getIsRed() == 1) {
					// 修改isred状态
					shelfBook.setIsRed(0);
					ShelfBookHelper.getInstance().updateBook(shelfBook);
					return true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private void loadTxtBook(String bookId, String bookName) {
		List<Volume> volumes = new ArrayList<Volume>();
		Volume volume = new Volume();
		volume.setName(bookName);
		// The parser is keyed by the hash of the book id. The whole chapter list goes into one
		// volume named after the book and is reported with update false.
		ChapterParser parser = new ChapterParser(bookId.hashCode());
		volume.setChapters(parser.loadDir());
		volumes.add(volume);
		notifyCallback(bookId, volumes, false);
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOAD_BOOK:
			Bundle bundle = msg.getData();
			if (bundle != null) {
				loadBook(bundle.getString("id"), bundle.getString("name"), bundle.getInt("type"));
			}
			break;
		case MSG_LOAD_BOOK_ID:
			// Connectivity is checked again when the message is handled. Offline, no callback is
			// made.
			if (NetworkUtil.isOnline()) {
				String bookId = (String) msg.obj;
				notifyCallback(bookId, fetchVolumesRemote(bookId), true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads BOOK_DATA_PATH/bookId/VOLUMES_FILE_NAME, first copying it from assets under
	 * book_data/bookId for built-in books when it is absent. Returns null when the file is still
	 * missing or parsing fails.
	 */
	public List<Volume> loadLocalVolumes(String bookId) {
		List<Volume> volumes = null;
		String localVolumesPath = GlobalConstants.BOOK_DATA_PATH + "/" + bookId + "/"
				+ GlobalConstants.VOLUMES_FILE_NAME;
		boolean hitCache = BookFileChecker.fileExists(localVolumesPath);
		if (!hitCache) {
			if (ShelfBookHelper.getInstance().isBuiltInBook(bookId)) {
				// 从assets复制缓存文件到 本地
				BookFileChecker.copyAssetFile(GlobalApp.getInstance(),
						"book_data/" + bookId, GlobalConstants.BOOK_DATA_PATH + "/" + bookId,
						GlobalConstants.VOLUMES_FILE_NAME);
				hitCache = BookFileChecker.fileExists(localVolumesPath);
			}
		}

		try {
			if (hitCache) {
				// 加载 book缓存文件
				volumes = VersionParser.parseVolumes(BookFileChecker.readFile(localVolumesPath, "utf-8"));
			}
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (com.ixneren.dbservice.Exception.ErrorMsgException e) {
			e.printStackTrace();
		}
		return volumes;
	}

	/**
	 * Takes JSON text missing its closing brace: a trailing comma is dropped and a brace added, so
	 * {"page1":[...], becomes {"page1":[...]}. Arrays page1, page2 and onward are read until the
	 * first missing or empty one, all into one volume, and feeType 0 marks a free chapter. Invalid
	 * JSON gives null.
	 */
	private List<Volume> parseVolumesJson(String bookId, String jsonStr) {
		Volume volume = new Volume();
		List<Volume> volumes = null;

		List<Chapter> chapters = null;
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				StringBuilder json = new StringBuilder();
				json.append(jsonStr);
				if (json.charAt(json.length() - 1) == ',') {
					json.deleteCharAt(json.length() - 1);
				}
				json.append("}");
				JSONObject root = new JSONObject(json.toString());
				chapters = new ArrayList<Chapter>();
				int page = 1;
				JSONArray pageArray = null;
				while (true) {
					pageArray = root.optJSONArray("page" + page);
					if (pageArray != null && pageArray.length() > 0){
						for (int j = 0; j < pageArray.length(); j++){
							JSONObject obj = pageArray.getJSONObject(j);
							Chapter chapter = new Chapter();
							//章节id
							chapter.setId(obj.optString("cid"));
							// 章节所在book id
							chapter.setBookId(bookId);
							// 名称
							chapter.setName(obj.optString("chapterName"));
							// 是否免费
							chapter.setFree(obj.optInt("feeType") == 0);
							chapters.add(chapter);
						}
					}else{
						break;
					}
					page ++;
				}
				volume.setChapters(chapters);
				volumes = new ArrayList<Volume>();
				volumes.add(volume);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return volumes;
	}

	/**
	 * Runs synchronously. A set red flag goes straight to the server. Otherwise the local volumes
	 * file is tried first, and the server only when that gives nothing. CacheHelper is not
	 * consulted.
	 */
	public List<Volume> getVolumes(String bookId) {
		List<Volume> volumes = null;

		// 如果有标记，直接获取服务器的章节目录
		if (consumeRedFlag(bookId)) {
			volumes = fetchVolumesRemote(bookId);
		} else {
			volumes = loadLocalVolumes(bookId);
			if (volumes == null || volumes.isEmpty()) {
				volumes = fetchVolumesRemote(bookId);
			}
		}
		return volumes;
	}

	/**
	 * Posts the call instead of making it directly. It checks the map both before posting and when
	 * the runnable runs, so a book unregistered in between is skipped.
	 */
	private void notifyCallback(final String bookId, final List<Volume> volumes, final boolean update) {
		if (callbacks.containsKey(bookId)) {
			post(new Runnable() {
				@Override
				public void run() {
					if (callbacks.containsKey(bookId)) {
						callbacks.get(bookId).onVolumesLoaded(volumes, update);
					}
				}
			});
		}
	}

	public interface VolumeCallback {
		/**
		 * The second argument carries the update flag from notifyCallback, which is true when the
		 * remote path was chosen.
		 */
		public void onVolumesLoaded(List<Volume> remote, boolean saved);
	}
}
