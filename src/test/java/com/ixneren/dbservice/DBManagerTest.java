package com.ixneren.dbservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.ixneren.dbservice.aidl.LogItem;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.common.AidlServiceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DBManager as the app calls it: JSON strings in and out, over a real SQLite file. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private DBManager db;

    @Before
    public void setUp() {
        DBManager.instance = null;
        db = DBManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static String book(String bookId, String name, long lastRead, String groupId) {
        return "{\"bookId\":\"" + bookId + "\",\"bookName\":\"" + name + "\",\"lastReadTime\":" + lastRead
                + (groupId == null ? "" : ",\"groupId\":\"" + groupId + "\"") + "}";
    }

    private ShelfBook read(String json) {
        return AidlServiceHelper.fromJson(json, ShelfBook.class);
    }

    @Test
    public void shelfBookSavedReadUpdatedDeleted() throws Exception {
        db.saveShelfBook(book("b1", "One", 100, null));
        db.saveShelfBook(book("b2", "Two", 200, null));
        assertTrue(db.hasShelfBook("b1"));
        assertEquals("One", read(db.getShelfBookByKey("b1")).getBookName());
        assertEquals("b2", read(db.getFirstShelfBook()).getBookId());

        db.updateShelfBook(book("b1", "One+", 300, null));
        db.saveShelfBook(book("b1", "One+", 300, null));
        assertEquals("One+", read(db.getShelfBookByKey("b1")).getBookName());
        assertEquals("b1", read(db.getFirstShelfBook()).getBookId());
        assertEquals(2, AidlServiceHelper.fromJson(db.getAllShelfBooks(), ShelfBook[].class).length);

        db.deleteShelfBook(db.getShelfBookByKey("b1"));
        assertFalse(db.hasShelfBook("b1"));
        assertTrue(db.deleteShelfBookByKey("b2"));
        assertNull(db.getFirstShelfBook());
    }

    @Test
    public void groupSavedWithItsBooks() throws Exception {
        db.saveShelfBookGroup("{\"groupId\":\"g1\",\"groupName\":\"Fav\"}");
        db.saveShelfBook(book("b1", "One", 100, "g1"));
        db.saveShelfBook(book("b2", "Two", 200, null));

        ShelfBookGroup group = AidlServiceHelper.fromJson(db.getShelfBookGroupByKey("g1"), ShelfBookGroup.class);
        assertEquals("Fav", group.getGroupName());
        assertEquals(1, group.getBooks().size());
        assertEquals("b1", group.getBooks().get(0).getBookId());
        ShelfBookGroup[] all = AidlServiceHelper.fromJson(db.getAllShelfBookGroups(), ShelfBookGroup[].class);
        assertEquals("b1", all[0].getBooks().get(0).getBookId());

        db.updateShelfBookGroup("{\"groupId\":\"g1\",\"groupName\":\"Top\"}");
        assertEquals("Top", AidlServiceHelper.fromJson(db.getShelfBookGroupByKey("g1"), ShelfBookGroup.class).getGroupName());
        db.deleteShelfBookGroup("{\"groupId\":\"g1\"}");
        assertFalse(db.hasShelfBookGroup("g1"));
    }

    /** Clicks count per user, ad and day; unnamed users are not counted; both resets work. */
    @Test
    public void adClicksCountPerDay() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        db.recordAdClick("u", "ad", "7", "ch", 1);
        db.recordAdClick("u", "ad", "7", "ch", 1);
        db.recordAdClick("", "ad", "7", "ch", 1);
        assertEquals(2, db.getAdClickedCount("u", "ad", "7", "ch", 1));
        assertEquals(0, db.getAdClickedCount("u", "ad", "8", "ch", 1));

        db.deleteAdClickedInfo("19990101");
        assertEquals(2, db.getAdClickedCount("u", "ad", "7", "ch", 1));
        db.deleteAdClickedInfo(today);
        assertEquals(0, db.getAdClickedCount("u", "ad", "7", "ch", 1));
        db.recordAdClick("u", "ad", "7", "ch", 1);
        db.clearAdClickedInfo();
        assertEquals(0, db.getAdClickedCount("u", "ad", "7", "ch", 1));
    }

    /** The log queue hands out the oldest items up to the limit, and deletes just those. */
    @Test
    public void logQueueLimitAndDelete() throws Exception {
        for (String msg : new String[]{"a", "b", "c"}) {
            db.saveLogItem("{\"msg\":\"" + msg + "\"}");
        }
        String first = db.getLogItems(2);
        List<LogItem> items = (List<LogItem>) AidlServiceHelper.fromJsonByType(first, new TypeToken<List<LogItem>>() {
        }.getType());
        assertEquals(2, items.size());
        assertEquals("a", items.get(0).getMsg());

        db.deleteLogItems(first);
        items = (List<LogItem>) AidlServiceHelper.fromJsonByType(db.getLogItems(10), new TypeToken<List<LogItem>>() {
        }.getType());
        assertEquals(1, items.size());
        assertEquals("c", items.get(0).getMsg());
    }

    /** The comment cache keeps only the pages cached on the given day. */
    @Test
    public void chapterCommentsOfOtherDaysDropped() throws Exception {
        db.saveChapterComment("{\"id\":11,\"bookId\":\"1\",\"chapterId\":\"1\",\"count\":5,\"day\":\"20260101\"}");
        db.saveChapterComment("{\"id\":12,\"bookId\":\"1\",\"chapterId\":\"2\",\"count\":3,\"day\":\"20260102\"}");
        db.deleteChapterComments("20260102");
        assertEquals(0, db.countChapterComments("1", "1"));
        assertEquals(3, db.countChapterComments("1", "2"));
    }
}
