package com.ixneren.readerapi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixneren.readerapi.entity.VolumeListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the reader finds offline: a chapter as the server sent it, and the book's first chapter. */
@RunWith(RobolectricTestRunner.class)
public class ChapterCacheUtilTest {

    @Test
    public void savedChapterIsFoundAndDecoded() throws Exception {
        assertFalse(ChapterCacheUtil.isChapterCached("7", "71"));
        // "第一章\n正文" as Base64 of its UTF-8 bytes
        ChapterCacheUtil.saveChapter("7", "71", "{\"id\":\"71\",\"bookId\":\"7\",\"content\":\"56ys5LiA56ugCuato+aWhw==\"}");
        assertTrue(ChapterCacheUtil.isChapterCached("7", "71"));
        String text = ChapterCacheUtil.decodeText(ChapterCacheUtil.findCachedChapter("7", "71").getContent());
        assertEquals("第一章\n正文", text);
        assertEquals(2, ChapterCacheUtil.splitToCharArrays(text).length);
    }

    @Test
    public void firstChapterComesFromTheCachedCatalogue() {
        assertEquals("", ChapterCacheUtil.getChapterIdByBook("8"));
        VolumeListBean volumes = new Gson().fromJson(
                "{\"list\":[{\"name\":\"V0\",\"chapters\":[]},{\"name\":\"V1\",\"chapters\":[{\"id\":\"81\"},{\"id\":\"82\"}]}]}",
                VolumeListBean.class);
        CacheHelper.getInstance(RuntimeEnvironment.getApplication()).put("8", volumes);
        assertEquals("81", ChapterCacheUtil.getChapterIdByBook("8"));
    }
}
