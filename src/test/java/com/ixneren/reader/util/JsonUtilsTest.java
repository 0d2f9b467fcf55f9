package com.ixneren.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A missing key, another type or no object at all reads as the default, never an exception. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void readsValuesOrDefaults() throws Exception {
        JSONObject json = new JSONObject("{\"code\":\"SUCCESS\",\"result\":1,\"data\":{\"totalPage\":\"3\"}}");
        assertEquals("SUCCESS", JsonUtils.getString(json, "code"));
        assertEquals("1", JsonUtils.getString(json, "result"));
        assertEquals(0, JsonUtils.getInt(json, "code"));
        assertEquals(3, JsonUtils.getInt(JsonUtils.getJSONObject(json, "data"), "totalPage"));
        assertEquals("", JsonUtils.getString(json, "msg"));
        assertNull(JsonUtils.getJSONArray(json, "datalist"));
        assertEquals(0, JsonUtils.getInt(JsonUtils.getJSONObject(json, "none"), "totalPage"));
        assertEquals("", JsonUtils.getString(null, "code"));
    }
}
