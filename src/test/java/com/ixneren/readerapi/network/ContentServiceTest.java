package com.ixneren.readerapi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixneren.readerapi.entity.ChapterContentV220;

import contentserver.ContentServer;

import java.util.List;

import org.geometerplus.fbreader.formats.m17k.ChapterReader;
import org.geometerplus.fbreader.formats.m17k.ChapterReadingPreloader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The binary multi-chapter download of ContentService against the content server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentServiceTest {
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

    /** As the preloader asks: the slot of a chapter it already has stays null. */
    @Test
    public void fetchChapterContentsSavesAndCachesTheBodies() throws Exception {
        ContentService service = new ContentService(RuntimeEnvironment.getApplication());
        List<ChapterContentV220> contents = service.fetchChapterContents("10001", new String[]{"1000101", null, "1000102"});
        assertEquals(2, contents.size());
        assertEquals("1000102", contents.get(1).getChapterId());
        assertTrue(new String(contents.get(1).getContents(), "UTF-8").startsWith("夜深时"));
        assertTrue(ChapterReader.readContent("10001", "1000101").startsWith("北风卷着黄沙"));
        assertEquals("夜深时", new String(ChapterReadingPreloader.Instance().getChapterContentByChapterId("1000102")[0], 0, 3));
    }

    @Test
    public void unknownBookGivesTheServersMessage() throws Exception {
        try {
            new ContentService(RuntimeEnvironment.getApplication()).fetchChapterContents("999", new String[]{"1"});
            fail();
        } catch (ErrorMsgException e) {
            assertEquals("该书不存在或已下架", e.getMessage());
        }
    }
}
