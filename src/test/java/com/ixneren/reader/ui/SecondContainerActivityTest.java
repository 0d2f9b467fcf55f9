package com.ixneren.reader.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecondContainerActivityTest {

    /** The store and a ranking opened from their links go back from the left button of their page's title bar. */
    @Test
    public void storeAndRankingPagesGoBackFromTheirTitleBar() {
        UrlManager.init("http://127.0.0.1:1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (String link : new String[]{"client://store", "client://ranking?currentBookRankType=男生"}) {
            ActivityNavigator.handleUrl(host, link);
            SecondContainerActivity page = Robolectric.buildActivity(SecondContainerActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            ((TitleBarView) page.findViewById(R.id.base_title_view)).getChildAt(0).performClick();
            assertTrue(link, page.isFinishing());
        }
    }
}
