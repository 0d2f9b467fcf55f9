package com.ixneren.readerapi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every address is built on the one base setting; the content request is signed over its query. */
@RunWith(RobolectricTestRunner.class)
public class UrlManagerTest {

    @Test
    public void addressesFollowTheBaseSetting() {
        UrlManager.init(RuntimeEnvironment.getApplication());
        assertEquals("http://127.0.0.1:8089/versionInfo?versionCode=1", UrlManager.getVersionInfoUrl());
        UrlManager.init("http://10.0.2.2:9000");
        assertEquals("http://10.0.2.2:9000/bookInfo", UrlManager.ApiEndpoint.getCurrent().getDomainName()
                + UrlManager.ApiEndpoint.getCurrent().getRequestAddress());
        Pair<String, String> content = UrlManager.getChapterContentUrl("5", new String[]{"51", "52"});
        assertEquals("http://10.0.2.2:9000/chapterContent?bookId=5&chapterIds=51%2C52", content.first);
        assertEquals(UrlManager.md5("bookId=5&chapterIds=51%2C52"), content.second);
        assertEquals("5", UrlManager.isBookDetailUrl(UrlManager.getDetailUrl("5")));
        assertNull(UrlManager.isBookDetailUrl("http://10.0.2.2:9000/board?id=5"));
    }
}
