package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.reader.ui.util.AppPrefs;
import com.mianfei.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hidden info screen lists the app's facts; eight quick taps on the version row toggle the ad log. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoActivityTest {

    @Test
    public void listsInfoAndEightTapsToggleAdLog() {
        AppInfoActivity activity = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.act_app_info_lv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(activity.getPackageName(),
                ((TextView) list.getChildAt(4).findViewById(R.id.item_app_info_value_tv)).getText().toString());

        boolean before = AppPrefs.getInstance().isOutputAdLog();
        for (int i = 0; i < 8; i++) {
            list.performItemClick(list.getChildAt(1), 1, 1);
        }
        assertTrue(before != AppPrefs.getInstance().isOutputAdLog());
    }
}
