package com.ixneren.readerapi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.ixneren.readerapi.entity.VersionInfo;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.network.request.ApiRequest;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseListener;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the network layer reads answers: success conventions, refusals, and ApiTask's parsing. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @Test
    public void versionInfoNeedsCodeZero() throws Exception {
        assertEquals(1, VersionParser.parseVersionInfo("{\"code\":0,\"isUpdate\":1}").getIsUpdate());
        try {
            VersionParser.parseVersionInfo("{\"code\":1,\"msg\":\"busy\"}");
            fail();
        } catch (ErrorMsgException e) {
            assertEquals("busy", e.getMessage());
        }
    }

    @Test
    public void volumesNeedErrorCodeZero() throws Exception {
        List<Volume> volumes = VersionParser.parseVolumes("{\"error_code\":\"0\",\"data\":[{\"name\":\"V1\","
                + "\"chapters\":[{\"id\":\"11\",\"nextChapter\":{\"id\":\"12\"}},{\"id\":\"12\",\"nextChapter\":null}]}]}");
        assertEquals("V1", volumes.get(0).getName());
        assertEquals("12", volumes.get(0).getChapters().get(1).getId());
        try {
            VersionParser.parseVolumes("{\"error_code\":\"1\",\"error_msg\":\"off shelf\"}");
            fail();
        } catch (ErrorMsgException e) {
            assertEquals("off shelf", e.getMessage());
        }
    }

    static class Bean {
        int code;
    }

    private static <T> Response<T> parse(Class<T> clazz, String body) {
        ApiRequest request = new ApiRequest("http://127.0.0.1:1", 0) {
            public String getPath() { return "/x"; }
            public Map<String, String> getFormParamsMap() { return null; }
            public Map<String, String> getQueryParamsMap() { return null; }
        };
        ApiTask<T> task = new ApiTask<T>(clazz, new ResponseListener<T>() {
            public void onResponse(T response, RequestDataException e) { }
        }, request);
        return task.parseNetworkResponse(new NetworkResponse(body.getBytes()));
    }

    @Test
    public void apiTaskGivesTextForStringAndGsonObjectsElse() {
        assertEquals("{\"code\":\"SUCCESS\"}", parse(String.class, "{\"code\":\"SUCCESS\"}").result);
        assertEquals(0, parse(Bean.class, "{\"code\":0}").result.code);
        Response<Bean> bad = parse(Bean.class, "<html>");
        assertNull(bad.result);
        assertTrue(bad.error != null);
    }
}
