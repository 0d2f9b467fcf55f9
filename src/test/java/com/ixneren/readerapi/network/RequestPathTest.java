package com.ixneren.readerapi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.readerapi.network.request.ApiRequest;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;
import com.ixneren.readerapi.utils.ChapterCacheUtil;

import contentserver.ContentServer;

import java.util.Map;

import org.json.JSONObject;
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

    /** The book detail request of BookDetailActivity, through the Volley queue. */
    private JSONObject bookDetail(final String bookId) throws Exception {
        final String[] answer = new String[1];
        ApiRequest request = new ApiRequest(UrlManager.ApiEndpoint.getCurrent().getDomainName(), 0) {
            public String getPath() { return UrlManager.ApiEndpoint.getCurrent().getRequestAddress() + "?bookid=" + bookId; }
            public Map<String, String> getFormParamsMap() { return null; }
            public Map<String, String> getQueryParamsMap() { return null; }
        };
        RequestManager.enqueue(new ApiTask<String>(String.class, new ResponseListener<String>() {
            public void onResponse(String response, RequestDataException e) { answer[0] = response; }
        }, request));
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new JSONObject(answer[0]);
    }

    @Test
    public void bookDetailComesFromTheServer() throws Exception {
        JSONObject detail = bookDetail("10001");
        assertEquals("SUCCESS", detail.getString("code"));
        assertEquals("星河剑主", detail.getJSONObject("data").getJSONObject("bookVo").getString("bookName"));
        JSONObject unknown = bookDetail("999");
        assertEquals("SUCCESS", unknown.getString("code"));
        assertTrue(unknown.isNull("data"));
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
