package com.ixneren.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.ads.bean.AdvertData;
import com.mianfei.book.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvtisementMarqueeLayoutTest {

    /** The shelf's notice strip shows its ad's text with the notice icon animating. */
    @Test
    public void showsItsAdWithTheIconAnimating() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvtisementMarqueeLayout marquee = new AdvtisementMarqueeLayout(activity);
        activity.setContentView(marquee);
        AdvertData ad = new AdvertData();
        ad.setAdvId(AdvtisementMarqueeLayout.AD_POSITION_ID);
        ad.setAdType(2);
        ad.setVisiable(true);
        ad.setAdText("读书季 免费好书天天读");
        EventBus.getDefault().post(ad);

        assertEquals(View.VISIBLE, marquee.getVisibility());
        assertEquals("读书季 免费好书天天读", ((TextView) marquee.findViewById(R.id.adv_notice_content)).getText().toString());
        assertTrue(((AnimationDrawable) ((ImageView) marquee.findViewById(R.id.adv_notice_icon_view)).getDrawable()).isRunning());
    }
}
