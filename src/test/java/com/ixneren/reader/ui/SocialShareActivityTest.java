package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.mianfei.book.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocialShareActivityTest {

    @Test
    public void sharingAPageToWechatTellsTheCallerAndReturnsTheSharedResult() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        ContentValues content = new ContentValues();
        content.put("share_title", "积分规则");
        content.put("share_targeturl", "http://127.0.0.1:8089/integralRules");
        content.put("share_id", 7);
        Intent intent = new Intent().putExtra("share", "h5Web").putExtra("content_value", content)
                .putExtra("callback_action", "share_done");
        SocialShareActivity activity = Robolectric.buildActivity(SocialShareActivity.class, intent).setup().get();

        activity.findViewById(R.id.umeng_share_wechat).performClick();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("share_done", last.getAction());
        assertEquals("WEIXIN", last.getStringExtra("share"));
        assertEquals(1, last.getIntExtra("result", -1));
        assertEquals(200, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
