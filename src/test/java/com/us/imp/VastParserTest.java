package com.us.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import contentserver.ContentServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class VastParserTest {

    @Test
    public void readsTheServedVastDocumentIntoTheModel() throws Exception {
        ContentServer server = ContentServer.start(0);
        String us = "http://127.0.0.1:" + server.port() + "/us/";
        try (InputStream is = new URL(us + "b?pos=reward_video").openStream()) {
            JSONObject ad = new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next()).getJSONArray("ads").getJSONObject(0);
            VastParser parser = new VastParser();
            assertEquals(0, parser.parse(VastHandler.decodeBase64(ad.getString("vastTag"))));
            VastModel model = parser.getModel();
            assertEquals(us + "video.mp4", model.getMediaUrl(null));
            assertEquals(2000, model.getDuration());
            assertEquals(-1, model.getSkipOffsetInt());
            assertEquals(us + "landing?ad=us-1", model.getClickUrl());
            assertEquals("立即领取", model.getButtonText());
            assertEquals(32, model.getVideoSize(null).getWidth());
            assertEquals(us + "track?ad=us-1&ev=complete", model.tracking("complete", null).getUrls().get(0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void answersTheVastErrorCodeOfABrokenDocument() {
        VastParser parser = new VastParser();
        assertEquals(100, parser.parse("<VAST version=\"3.0\"><Ad>"));
        assertNull(parser.getModel());
        assertEquals(303, parser.parse("<VAST version=\"3.0\"></VAST>"));
        assertEquals(403, parser.parse("<VAST><Ad><InLine><Creatives><Creative><Linear><Duration>00:00:05</Duration>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>"));
        assertEquals(5000, parser.getModel().getDuration());
    }
}
