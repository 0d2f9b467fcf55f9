package com.ixneren.reader.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.ixneren.dbservice.DBManager;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.AidlServiceHelper;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.network.ResponseHelper;
import com.ixneren.readerapi.network.UrlManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pull-to-refresh of the shelf: asks the server which shelf books have new chapters
 * ("[[bookId,updateTime|-1],...]"), stores their update count and time and marks them red, then
 * reloads the shelf and sends 1056 (refresh done), also when the request failed.
 */
public class ShelfSyncManager {
    private static final ShelfSyncManager INSTANCE = new ShelfSyncManager();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String body = ResponseHelper.getResponseBody(msg);
            DBManager db = GlobalApp.getDBManager();
            try {
                JSONArray data = body == null ? null : new JSONObject(body).optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    String json = db.getShelfBookByKey(item.getString("bookId"));
                    if (json != null) {
                        ShelfBook book = AidlServiceHelper.fromJson(json, ShelfBook.class);
                        book.setUpdateCount(item.optInt("updateCount"));
                        book.setUpdateTime(item.optLong("updateTime"));
                        book.setLastChapter(item.optString("lastChapter"));
                        book.setIsRed(1);
                        db.updateShelfBook(AidlServiceHelper.toJson(book));
                    }
                }
            } catch (JSONException | RemoteException e) {
                e.printStackTrace();
            }
            ShelfBookHelper.getInstance().refresh(false);
            MessageCenter.dispatch(Message.obtain(null, 1056));
        }
    };

    public static ShelfSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        StringBuilder books = new StringBuilder("[");
        try {
            String json = GlobalApp.getDBManager().getAllShelfBooks();
            ShelfBook[] all = json == null ? new ShelfBook[0] : AidlServiceHelper.fromJson(json, ShelfBook[].class);
            for (ShelfBook book : all) {
                books.append(books.length() > 1 ? "," : "").append("[").append(book.getBookId()).append(",")
                        .append(book.getUpdateTime() == null ? "-1" : book.getUpdateTime()).append("]");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        ResponseHelper.request(null, handler, UrlManager.getBooksUpdateUrl(books.append("]").toString()), null, null, true);
    }
}
