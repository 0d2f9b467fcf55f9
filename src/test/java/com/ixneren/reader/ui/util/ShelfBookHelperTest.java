package com.ixneren.reader.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.dbservice.DBManager;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.readerapi.network.UrlManager;

import contentserver.ContentServer;

import java.net.URL;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the shelf tab shows: the books of the shelf database, grouped. */
@RunWith(RobolectricTestRunner.class)
public class ShelfBookHelperTest {
    private DBManager db;
    private final ShelfBookHelper shelf = ShelfBookHelper.getInstance();
    private int refreshed;

    @Before
    public void setUp() {
        DBManager.instance = null;
        db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        shelf.setListener(new ShelfBookHelper.ShelfDataListener() {
            @Override
            public void refreshBooks() {
                refreshed++;
            }
        });
    }

    @Test
    public void bookSavedInDatabaseShowsOnShelf() throws Exception {
        db.saveShelfBook("{\"bookId\":\"b1\",\"bookName\":\"One\",\"lastReadTime\":100}");
        shelf.refresh(false);
        shadowOf(Looper.getMainLooper()).idle();
        List<IBook> items = shelf.getBooks();
        assertEquals(1, refreshed);
        assertEquals(1, items.size());
        assertEquals("One", items.get(0).getBookName());
    }

    @Test
    public void groupedBooksShowInTheirGroupUntilMovedOut() throws Exception {
        db.saveShelfBookGroup("{\"groupId\":\"g1\",\"groupName\":\"G\"}");
        db.saveShelfBookGroup("{\"groupId\":\"g2\",\"groupName\":\"Empty\"}");
        db.saveShelfBook("{\"bookId\":\"b1\",\"bookName\":\"One\",\"lastReadTime\":100,\"groupId\":\"g1\"}");
        db.saveShelfBook("{\"bookId\":\"b2\",\"bookName\":\"Two\",\"lastReadTime\":200}");
        shelf.refresh(false);
        List<IBook> items = shelf.getBooks();
        assertEquals(2, items.size());
        ShelfBookGroup group = (ShelfBookGroup) items.get(0);
        assertEquals("g1", group.getGroupId());
        assertEquals("b1", group.getBooks().get(0).getBookId());
        assertEquals("b2", items.get(1).getBookId());

        shelf.moveBooks(Collections.singletonList(group.getBooks().get(0)), "");
        items = shelf.getBooks();
        assertEquals(2, items.size());
        assertTrue(items.get(0) instanceof ShelfBook && items.get(1) instanceof ShelfBook);
        assertEquals("b2", items.get(0).getBookId());
    }

    /** The shelf's feed ad goes before the books in place of an earlier one; a reload (no ad, 1032) drops it. */
    @Test
    public void feedAdGoesFirstUntilTheShelfReloads() throws Exception {
        db.saveShelfBook("{\"bookId\":\"b1\",\"bookName\":\"One\",\"lastReadTime\":100}");
        shelf.refresh(false);
        AdvertData second = new AdvertData();
        shelf.addBook(new AdvertData());
        shelf.addBook(second);
        assertEquals(2, shelf.getBooks().size());
        assertSame(second, shelf.getBooks().get(0));

        shelf.reloadGroups();
        assertEquals(1, shelf.getBooks().size());
        assertEquals("b1", shelf.getBooks().get(0).getBookId());
    }

    /** A book added from search (SearchAdapter's add button) shows on the shelf at once, with its cover served. */
    @Test
    public void bookAddedShowsAtOnceWithItsCover() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            ShelfBook book = new ShelfBook();
            book.setBookId("10001");
            shelf.addBook(book);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, refreshed);
            IBook shown = shelf.getBooks().get(0);
            assertEquals("10001", shown.getBookId());
            assertEquals("image/png", new URL(shown.getBookImg()).openConnection().getContentType());
        } finally {
            server.stop();
        }
    }
}
