package com.ixneren.readerapi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One store behind CacheHelper's call styles: what one name writes, the others read. */
@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {

    @Test
    public void everyCallStyleReachesTheSameEntry() throws Exception {
        CacheHelper writer = CacheHelper.get(RuntimeEnvironment.getApplication());
        writer.put("recently_read", new ArrayList<String>(Arrays.asList("a", "b")));
        writer.saveObject("v", "Chapters");

        CacheHelper reader = CacheHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("a", "b"), reader.readObject("recently_read"));
        List<String> chapters = reader.getCachedList("recently_read");
        assertEquals("b", chapters.get(1));
        assertEquals("v", reader.getObject("Chapters"));

        reader.remove("recently_read");
        assertNull(writer.getAsObject("recently_read"));
    }
}
