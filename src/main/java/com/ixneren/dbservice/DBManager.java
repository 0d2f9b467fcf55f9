/*
 * Maps string-based requests onto per-table DAOs for shelf books, shelf groups, log items, crash
 * logs, earn-integral items, ad clicks, chapter comments and chapter download tasks, plus an
 * in-memory key/value cache. Callers pass entities as JSON, and each write decodes it with
 * AidlServiceHelper.fromJson or fromJsonByType before handing the object to a DAO. Each read turns
 * the DAO result back into JSON with toJson. One shared instance is built by getInstance, which
 * must run before any data method because it alone fills the DAO fields. Every write locks on the
 * DAO it touches, so writes to one table run one at a time while other tables proceed, and most
 * reads take no lock.
 */
package com.ixneren.dbservice;

import android.content.Context;
import android.os.RemoteException;

import com.ixneren.dbservice.aidl.CrashLog;
import com.ixneren.dbservice.aidl.EarnIntegralItem;
import com.ixneren.dbservice.aidl.LogItem;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.common.AidlServiceHelper;
import com.ixneren.dbservice.common.Constants;
import com.ixneren.dbservice.db.AdClickedInfoDao;
import com.ixneren.dbservice.db.ChapterCommentDao;
import com.ixneren.dbservice.db.ChapterDownloadTaskDao;
import com.ixneren.dbservice.db.ChapterSubsidizationDao;
import com.ixneren.dbservice.db.CrashLogDao;
import com.ixneren.dbservice.db.DaoProvider;
import com.ixneren.dbservice.db.DownloadItemDao;
import com.ixneren.dbservice.db.EarnIntegralItemDao;
import com.ixneren.dbservice.db.LogItemDao;
import com.ixneren.dbservice.db.ShelfBookDao;
import com.ixneren.dbservice.db.ShelfBookGroupDao;
import com.ixneren.dbservice.entity.ChapterDownloadTask;
import com.ixneren.dbservice.entity.comment.CommentBeanForDB;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager {

    /**
     * Public and static, so other code can read it directly without the class lock that
     * getInstance and peekInstance hold; it stays null until the first getInstance call.
     */
    public static DBManager instance = null;
    /**
     * Each DAO field is null after the constructor and is filled only by initDaos, so a DBManager
     * made with the public constructor alone hits a NullPointerException on its first data call.
     */
    private ShelfBookDao shelfBookDao = null;
    private ShelfBookGroupDao shelfBookGroupDao = null;
    private LogItemDao logItemDao = null;
    private CrashLogDao crashLogDao = null;
    private EarnIntegralItemDao earnIntegralItemDao = null;
    private AdClickedInfoDao adClickedInfoDao = null;
    private ChapterCommentDao chapterCommentDao = null;
    private ChapterDownloadTaskDao chapterDownloadTaskDao = null;
    private DownloadItemDao downloadItemDao = null;
    private ChapterSubsidizationDao chapterSubsidizationDao = null;
    public Context context = null;
    /**
     * Lives only in memory: values go away with the instance and never pass through a DAO. Every
     * access locks on this map because HashMap is not synchronised.
     */
    private Map<String, String> cachedValues;

    public DBManager(Context context) {
        cachedValues = new HashMap<String, String>();
        this.context = context;
        // Runs once per constructed manager, before getInstance fetches any DAO.
        Constants.setVersionedDirFileName(this.context);
    }

    /**
     * Takes every DAO from DaoProvider's static getters; only getInstance calls it, right after
     * construction.
     */
    private void initDaos() {
        this.shelfBookDao = DaoProvider.getShelfBookDao();
        this.shelfBookGroupDao = DaoProvider.getShelfBookGroupDao();
        this.logItemDao = DaoProvider.getLogItemDao();
        this.crashLogDao = DaoProvider.getCrashLogDao();
        this.earnIntegralItemDao = DaoProvider.getEarnIntegralItemDao();
        this.adClickedInfoDao = DaoProvider.getAdClickedInfoDao();
        this.chapterCommentDao = DaoProvider.getChapterCommentDao();
        this.chapterDownloadTaskDao = DaoProvider.getChapterDownloadTaskDao();
        this.downloadItemDao = DaoProvider.getDownloadItemDao();
        this.chapterSubsidizationDao = DaoProvider.getChapterSubsidizationDao();
    }

    /**
     * Builds the one shared manager on first use, and the class-level lock keeps two threads from
     * building two. Only the first call's context is kept: a later call with another context still
     * gets the first instance.
     */
    synchronized public static DBManager getInstance(Context context) {
        if (null == instance) {
            instance = new DBManager(context);
            // The DAOs are filled before the lock is released, so peekInstance, which holds the
            // same lock, never sees an instance without them.
            instance.initDaos();
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run once and never creates the manager.
     */
    synchronized public static DBManager peekInstance() {
        return instance;
    }

    /**
     * A null or empty id returns false without touching the DAO; the other id lookups use the same
     * guard.
     */
    public boolean hasShelfBook(String bookId) throws RemoteException {
        if (null != bookId && !bookId.isEmpty()) {
            return this.shelfBookDao.hasBook(bookId);
        }
        return false;
    }

    /**
     * Decoding and saving both run under the shelfBookDao lock, so this waits for other shelf-book
     * writes; a null or empty string is ignored without error.
     */
    public void saveShelfBook(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            synchronized (this.shelfBookDao) {
                this.shelfBookDao.saveBook(AidlServiceHelper.fromJson(json, ShelfBook.class));
            }
        }
    }

    /**
     * A null list from the DAO becomes a null string; a non-null list, even an empty one, goes to
     * toJson.
     */
    public String getAllShelfBooks() throws RemoteException {
        List<ShelfBook> result = this.shelfBookDao.loadAllBooks();
        if (null == result) {
            return null;
        }
        return AidlServiceHelper.toJson(result);
    }

    public String getFirstShelfBook() throws RemoteException {
        ShelfBook result = this.shelfBookDao.loadFirstBook();
        if (null == result) {
            return null;
        }
        return AidlServiceHelper.toJson(result);
    }

    public void deleteShelfBook(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            synchronized (this.shelfBookDao) {
                this.shelfBookDao.delete(AidlServiceHelper.fromJson(json, ShelfBook.class));
            }
        }
    }

    public String getAllShelfBookGroups() throws RemoteException {
        List<ShelfBookGroup> result = this.shelfBookGroupDao.loadAll();
        if (null == result) {
            return null;
        }
        return AidlServiceHelper.toJson(result);
    }

    public void deleteShelfBookGroup(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            synchronized (this.shelfBookGroupDao) {
                this.shelfBookGroupDao.delete(AidlServiceHelper.fromJson(json, ShelfBookGroup.class));
            }
        }
    }

    public String getShelfBookList() throws RemoteException {
        List<ShelfBook> result = this.shelfBookDao.loadBookList();
        if (null == result) {
            return null;
        }
        return AidlServiceHelper.toJson(result);
    }

    public String getShelfBookByKey(final String bookId) throws RemoteException {
        if (null != bookId && !bookId.isEmpty()) {
            ShelfBook result = this.shelfBookDao.loadBookByKey(bookId);
            if (null != result) {
                return AidlServiceHelper.toJson(result);
            }
        }
        return null;
    }

    public boolean hasShelfBookGroup(String groupId) throws RemoteException {
        if (null != groupId && !groupId.isEmpty()) {
            return this.shelfBookGroupDao.hasGroup(groupId);
        }
        return false;
    }

    public void saveShelfBookGroup(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            synchronized (this.shelfBookGroupDao) {
                this.shelfBookGroupDao.insertOrReplace(AidlServiceHelper.fromJson(json, ShelfBookGroup.class));
            }
        }
    }


    public String getShelfBookGroupByKey(final String groupId) throws RemoteException {
        if (null != groupId && !groupId.isEmpty()) {
            ShelfBookGroup result = this.shelfBookGroupDao.loadGroupByKey(groupId);
            if (null != result) {
                return AidlServiceHelper.toJson(result);
            }
        }
        return null;
    }

    public void removeShelfBook(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            synchronized (this.shelfBookDao) {
                this.shelfBookDao.removeBook(AidlServiceHelper.fromJson(json, ShelfBook.class));
            }
        }
    }

    /**
     * The JSON must be an array. The anonymous TypeToken subclass keeps the element type ShelfBook
     * at runtime so the decoder builds ShelfBook objects, and decoding happens before the lock so
     * the lock covers only the delete.
     */
    public void deleteShelfBooksInTx(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            List<ShelfBook> list = (List<ShelfBook>) AidlServiceHelper.fromJsonByType(json, new TypeToken<List<ShelfBook>>() {
            }.getType());
            synchronized (this.shelfBookDao) {
                this.shelfBookDao.deleteInTx(list);
            }
        }
    }

    /**
     * Here the JSON decodes to a single ShelfBookGroup, not a list, and that one object is what
     * deleteInTx receives.
     */
    public void deleteShelfBookGroupInTx(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            synchronized (this.shelfBookGroupDao) {
                this.shelfBookGroupDao.deleteInTx(AidlServiceHelper.fromJson(json, ShelfBookGroup.class));
            }
        }
    }

    public boolean existsShelfBookGroup(String groupId) throws RemoteException {
        if (null != groupId && !groupId.isEmpty()) {
            return this.shelfBookGroupDao.existsGroup(groupId);
        }
        return false;
    }

    public void updateShelfBookGroup(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            synchronized (this.shelfBookGroupDao) {
                this.shelfBookGroupDao.updateGroup(AidlServiceHelper.fromJson(json, ShelfBookGroup.class));
            }
        }
    }

    /**
     * Unlike the JSON writers there is no null or empty check: bookId reaches the DAO as given,
     * and the DAO's boolean is returned.
     */
    public boolean deleteShelfBookByKey(String bookId) throws RemoteException {
        synchronized (this.shelfBookDao) {
            return this.shelfBookDao.deleteBookByKey(bookId);
        }
    }

    /**
     * Neither guarded nor locked; hasShelfBook, by contrast, returns false for a null or empty id
     * before querying.
     */
    public boolean isShelfBookInShelf(String bookId) throws RemoteException {
        return this.shelfBookDao.isBookInShelf(bookId);
    }

    public void updateShelfBook(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            synchronized (this.shelfBookDao) {
                this.shelfBookDao.update(AidlServiceHelper.fromJson(json, ShelfBook.class));
            }
        }
    }

    public String getShelfBookGroupList() throws RemoteException {
        List<ShelfBookGroup> result = this.shelfBookGroupDao.loadGroupList();
        if (null != result) {
            return AidlServiceHelper.toJson(result);
        }
        return null;
    }

    public void saveLogItem(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            synchronized (this.logItemDao) {
                this.logItemDao.insertOrReplace(AidlServiceHelper.fromJson(json, LogItem.class));
            }
        }
    }

    /**
     * limit goes to the DAO unchanged, with no range check here.
     */
    public String getLogItems(int limit) throws RemoteException {
        List<LogItem> result = this.logItemDao.loadLogItems(limit);
        if (null != result) {
            return AidlServiceHelper.toJson(result);
        }
        return null;
    }

    public void deleteLogItems(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            List<LogItem> result = (List<LogItem>) AidlServiceHelper.fromJsonByType(json, new TypeToken<List<LogItem>>() {
            }.getType());
            synchronized (this.logItemDao) {
                this.logItemDao.deleteInTx(result);
            }
        }
    }

    /**
     * Returns the DAO's insertOrReplace result for the decoded log, or 0L when json is null or
     * empty, so 0L by itself doesn't tell a skipped call from a DAO that returned 0.
     */
    public long saveCrashLog(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            synchronized (this.crashLogDao) {
                return this.crashLogDao.insertOrReplace(AidlServiceHelper.fromJson(json, CrashLog.class));
            }
        }
        return 0L;
    }

    public String getCrashLogs(int limit) throws RemoteException {
        List<CrashLog> result = this.crashLogDao.loadCrashLogs(limit);
        if (null == result) {
            return null;
        }
        return AidlServiceHelper.toJson(result);
    }

    public void deleteCrashLogs(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            synchronized (this.crashLogDao) {
                // Decoding happens inside the lock here, unlike deleteShelfBooksInTx and
                // deleteLogItems, so a long parse keeps other crash-log writes waiting.
                List<CrashLog> result = (List<CrashLog>) AidlServiceHelper.fromJsonByType(json, new TypeToken<List<CrashLog>>() {
                }.getType());
                this.crashLogDao.deleteInTx(result);
            }
        }
    }

    public boolean hasEarnIntegralItem(String channelId) throws RemoteException {
        if (null != channelId && !channelId.isEmpty()) {
            return this.earnIntegralItemDao.hasItem(channelId);
        }
        return false;
    }

    public void deleteEarnIntegralItem(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            synchronized (this.earnIntegralItemDao) {
                this.earnIntegralItemDao.deleteItem(AidlServiceHelper.fromJson(json, EarnIntegralItem.class));
            }
        }
    }

    public String getAllEarnIntegralItems() throws RemoteException {
        List<EarnIntegralItem> list = this.earnIntegralItemDao.loadAll();
        if (null != list) {
            return AidlServiceHelper.toJson(list);
        }
        return null;
    }

    /**
     * Takes no argument and has no guard: every call reaches deleteAll under the lock.
     */
    public void clearEarnIntegralItems() throws RemoteException {
        synchronized (this.earnIntegralItemDao) {
            this.earnIntegralItemDao.deleteAll();
        }
    }

    public void deleteEarnIntegralItems(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            List<EarnIntegralItem> list = (List<EarnIntegralItem>) AidlServiceHelper.fromJsonByType(json, new TypeToken<List<EarnIntegralItem>>() {
            }.getType());
            synchronized (this.earnIntegralItemDao) {
                this.earnIntegralItemDao.deleteItems(list);
            }
        }
    }

    /**
     * Whatever loadItem returns goes straight to toJson, whereas getShelfBookByKey returns null
     * itself when no row is found.
     */
    public String getEarnIntegralItem(String channelId) throws RemoteException {
        if (null != channelId && !channelId.isEmpty()) {
            return AidlServiceHelper.toJson(this.earnIntegralItemDao.loadItem(channelId));
        }
        return null;
    }

    /**
     * The only DAO read here that takes its DAO's lock. The guard is tested inside the lock, so
     * even a null channelId holds it briefly.
     */
    public boolean isEarnIntegralItemSaved(String channelId) throws RemoteException {
        synchronized (this.earnIntegralItemDao) {
            if (null != channelId && !channelId.isEmpty()) {
                return this.earnIntegralItemDao.isItemSaved(channelId);
            }
            return false;
        }
    }

    /**
     * All four strings must be non-empty; typeId is not checked. For example ("u", "t", "", "c",
     * 1) returns 0 without a query, the same value as a real count of zero.
     */
    public int getAdClickedCount(String userNickname, String objType, String objId, String channel, int typeId) throws RemoteException {
        if (null == userNickname || userNickname.isEmpty()
                || null == objType || objType.isEmpty()
                || null == objId || objId.isEmpty()
                || null == channel || channel.isEmpty()) {
            return 0;
        }
        return this.adClickedInfoDao.getClickedCount(userNickname, objType, objId, channel, typeId);
    }

    /**
     * The same guard as getAdClickedCount, inverted: any null or empty string makes the call do
     * nothing.
     */
    public void recordAdClick(String userNickname, String objType, String objId, String channel, int typeId) throws RemoteException {
        if (null != userNickname && !userNickname.isEmpty()
                && null != objType && !objType.isEmpty()
                && null != objId && !objId.isEmpty()
                && null != channel && !channel.isEmpty()) {
            synchronized (this.adClickedInfoDao) {
                this.adClickedInfoDao.recordClick(userNickname, objType, objId, channel, typeId);
            }
        }
    }

    public void clearAdClickedInfo() throws RemoteException {
        synchronized (this.adClickedInfoDao) {
            this.adClickedInfoDao.clearAll();
        }
    }

    /**
     * The string reaches deleteByDate unchanged; only null and empty are rejected, and its format
     * is not checked here.
     */
    public void deleteAdClickedInfo(String yyyyMMdd) throws RemoteException {
        if (null != yyyyMMdd && !yyyyMMdd.isEmpty()) {
            synchronized (this.adClickedInfoDao) {
                this.adClickedInfoDao.deleteByDate(yyyyMMdd);
            }
        }
    }

    /**
     * Missing ids give null; otherwise the DAO result goes to toJson with no null check.
     */
    public String getChapterComments(String bookId, String chapterId) throws RemoteException {
        if (null == bookId || bookId.isEmpty()
                || null == chapterId || chapterId.isEmpty()) {
            return null;
        }
        return AidlServiceHelper.toJson(this.chapterCommentDao.loadComments(bookId, chapterId));
    }

    public void deleteChapterComments(String nowDayParam) throws RemoteException {
        if (null != nowDayParam && !nowDayParam.isEmpty()) {
            synchronized (this.chapterCommentDao) {
                this.chapterCommentDao.deleteComments(nowDayParam);
            }
        }
    }

    public int countChapterComments(String bookId, String chapterId) throws RemoteException {
        if (null == bookId || bookId.isEmpty()
                || null == chapterId || chapterId.isEmpty())
            return 0;
        else
            return this.chapterCommentDao.countComments(bookId, chapterId);
    }

    public void saveChapterComment(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            synchronized (this.chapterCommentDao) {
                this.chapterCommentDao.saveComment(AidlServiceHelper.fromJson(json, CommentBeanForDB.class));
            }
        }
    }

    /**
     * Only bookId and chapterId are checked; pageNum and json go to the DAO raw, so json is
     * neither decoded nor null-checked here, unlike saveChapterComment, which first decodes a
     * CommentBeanForDB.
     */
    public void updateChapterComment(String bookId, String chapterId, int pageNum, String json) throws RemoteException {
        if (null != bookId && !bookId.isEmpty()
                && null != chapterId && !chapterId.isEmpty()) {
            synchronized (this.chapterCommentDao) {
                this.chapterCommentDao.updateComment(bookId, chapterId, pageNum, json);
            }
        }
    }

    public void deleteChapterDownloadTask(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            synchronized (this.chapterDownloadTaskDao) {
                this.chapterDownloadTaskDao.delete(AidlServiceHelper.fromJson(json, ChapterDownloadTask.class));
            }
        }
    }

    public void saveChapterDownloadTask(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            synchronized (this.chapterDownloadTaskDao) {
                this.chapterDownloadTaskDao.insertOrReplace(AidlServiceHelper.fromJson(json, ChapterDownloadTask.class));
            }
        }
    }

    public String getAllChapterDownloadTasks() throws RemoteException {
        List<ChapterDownloadTask> taskList = this.chapterDownloadTaskDao.loadAll();
        if (null == taskList) {
            return null;
        }
        return AidlServiceHelper.toJson(taskList);
    }

    /**
     * Like deleteCrashLogs, this decodes the array inside the lock, so the lock is held for the
     * parse as well as the delete.
     */
    public void deleteChapterDownloadTasks(String json) throws RemoteException {
        if (null != json && !json.isEmpty()) {
            synchronized (this.chapterDownloadTaskDao) {
                List<ChapterDownloadTask> taskList = (List<ChapterDownloadTask>) AidlServiceHelper.fromJsonByType(json, new TypeToken<List<ChapterDownloadTask>>() {
                }.getType());
                this.chapterDownloadTaskDao.deleteInTx(taskList);
            }
        }
    }

    /**
     * result is not checked before toJson, so an absent task is left to the serializer instead of
     * becoming null here.
     */
    public String getChapterDownloadTask(String bookId) throws RemoteException {
        if (null != bookId && !bookId.isEmpty()) {
            ChapterDownloadTask result = chapterDownloadTaskDao.loadTask(bookId);
            return AidlServiceHelper.toJson(result);
        }
        return null;
    }

    /**
     * HashMap accepts null keys and values, and putting an existing key overwrites its earlier
     * value.
     */
    public void putCachedValue(String cachedKey, String cachedValue) throws RemoteException {
        synchronized (this.cachedValues) {
            this.cachedValues.put(cachedKey, cachedValue);
        }
    }

    /**
     * Checking containsKey first doesn't change what the caller sees: after putCachedValue("k",
     * null) this returns null just as for an absent key, while hasCachedValue("k") returns true.
     */
    public String getCachedValue(String cachedKey) throws RemoteException {
        synchronized (this.cachedValues) {
            if (this.cachedValues.containsKey(cachedKey)) {
                return this.cachedValues.get(cachedKey);
            }
            return null;
        }
    }

    /**
     * Returns true whether or not the key existed, so a caller that needs to know must call
     * hasCachedValue first, and the two calls together are not atomic.
     */
    public boolean removeCachedValue(String cachedKey) throws RemoteException {
        synchronized (this.cachedValues) {
            if (this.cachedValues.containsKey(cachedKey)) {
                this.cachedValues.remove(cachedKey);
            }
        }
        return true;
    }

    public boolean hasCachedValue(String cachedKey) throws RemoteException {
        synchronized (this.cachedValues) {
            return this.cachedValues.containsKey(cachedKey);
        }
    }

    /**
     * A page that finishes leaves nothing behind: the value kept under its page id is dropped.
     */
    public void onPageFinished(String pageId) throws RemoteException {
        // Goes through removeCachedValue, which takes the cache lock, and discards its result,
        // which is always true.
        removeCachedValue(pageId);
    }
}
