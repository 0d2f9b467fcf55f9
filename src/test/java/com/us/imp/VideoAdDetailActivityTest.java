package com.us.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.us.api.CachedAd;
import com.us.api.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAdDetailActivityTest {

    @Test
    public void opensTheAdsPageAndPaysNoRewardWhenClosedBeforeItsEnd() {
        VastParser parser = new VastParser();
        parser.parse("<VAST><Ad><InLine><AdTitle>Game</AdTitle><Creatives><Creative><Linear><Duration>00:00:05</Duration>"
                + "<VideoClicks><ClickThrough>http://127.0.0.1/landing</ClickThrough></VideoClicks><MediaFiles>"
                + "<MediaFile type=\"video/mp4\">http://127.0.0.1/v.mp4</MediaFile></MediaFiles></Linear></Creative>"
                + "</Creatives></InLine></Ad></VAST>");
        List<String> results = new ArrayList<>();
        VideoAdDetailActivity.setCallback(new CachedAd.AdCallback() {
            @Override
            public void onComplete() {
                results.add("complete");
            }

            @Override
            public void onError(String error) {
                results.add(error);
            }
        });
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAdDetailActivity.start(player, new VastTracker(parser.getModel()));
        Intent started = shadowOf(player).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(VideoAdDetailActivity.class, started).setup().get();
        assertEquals("Game", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        detail.findViewById(R.id.vast_install).performClick();
        assertEquals("http://127.0.0.1/landing", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.iv_close).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(List.of(), results);
    }
}
