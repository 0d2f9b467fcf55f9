package com.ixneren.readerapi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.readerapi.utils.ChapterCacheUtil;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's requests against the content server's stand-in, as the screens make them. */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(0);
        UrlManager.init("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void chapterIsFetchedAndReadBackFromTheCache() throws Exception {
        Chapter chapter = ChapterApi.getChapter("10001", "1000102");
        assertEquals("第二章 夜半剑鸣", chapter.getName());
        assertTrue(ChapterCacheUtil.isChapterCached("10001", "1000102"));
        Chapter cached = ChapterCacheUtil.findCachedChapter("10001", "1000102");
        assertTrue(ChapterCacheUtil.decodeText(cached.getContent()).startsWith("夜深时"));
        try {
            ChapterApi.getChapter("10001", "42");
            fail();
        } catch (ErrorMsgException e) {
            assertNotNull(e.getMessage());
        }
    }
}
