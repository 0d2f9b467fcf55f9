package com.us.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    @Test
    public void thePublisherIdIsSetReadAndCleared() {
        AdSdk.setPublisherId("pub-7");
        assertEquals("pub-7", AdSdk.getPublisherId());
        AdSdk.clearPublisherId();
        assertNull(AdSdk.getPublisherId());
    }
}
