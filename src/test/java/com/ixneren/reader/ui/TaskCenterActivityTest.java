package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.ui.dialog.TaskFinishDialog;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import contentserver.ContentServer;

/**
 * The task centre lists the user's tasks and points; 每日签到 opens the sign-in page; the task's
 * reward video (the server's GG-82 ad, a Sigmob video) played to the end claims the task's points.
 * Back from the sign-in, the task centre tells of the sign-in's points once.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterActivityTest {

    @Test
    public void listsTasksAndClaimRaisesPoints() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            AccountData user = new AccountData();
            user.setId(10086);
            GlobalApp.getInstance().setUser(user);
            shadowOf(Looper.getMainLooper()).idle();

            TaskCenterActivity activity = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
            TextView points = (TextView) activity.findViewById(R.id.txt_my_integral_count);
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycle_task);
            waitFor(list, points, "200");
            assertEquals(6, list.getAdapter().getItemCount());

            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            View sign = list.getChildAt(3);
            assertEquals("每日签到", ((TextView) sign.findViewById(R.id.earn_dl_view_title)).getText().toString());
            sign.findViewById(R.id.earn_dl_view_btn).performClick();
            String page = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
            assertTrue(page, page.startsWith(UrlManager.getMainUrl() + UrlManager.getDailySignUrl()));

            list.getChildAt(5).findViewById(R.id.earn_dl_view_btn).performClick();
            waitFor(list, points, "205");
            assertEquals("205", points.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void signInShowsTaskFinishOnce() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            AccountData user = new AccountData();
            user.setId(10086);
            GlobalApp.getInstance().setUser(user);
            shadowOf(Looper.getMainLooper()).idle();
            ActivityController<TaskCenterActivity> screen = Robolectric.buildActivity(TaskCenterActivity.class).setup();
            TaskCenterActivity activity = screen.get();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycle_task);
            waitFor(list, (TextView) activity.findViewById(R.id.txt_my_integral_count), "200");
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            list.getChildAt(3).findViewById(R.id.earn_dl_view_btn).performClick();
            // The sign-in page loads as its web view would load it.
            new URL(shadowOf(activity).getNextStartedActivity().getStringExtra("url")).openStream().readAllBytes();

            int[] loads = {0};
            list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    loads[0]++;
                }
            });
            TaskFinishDialog dialog = null;
            for (int i = 1; i <= 2; i++) {
                screen.pause().resume();
                for (int j = 0; j < 300 && loads[0] < i; j++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                shadowOf(Looper.getMainLooper()).idle();
                dialog = (TaskFinishDialog) activity.getFragmentManager().findFragmentByTag(TaskFinishDialog.class.getName());
                if (i == 1) {
                    assertEquals("+10积分", ((TextView) dialog.findViewById(R.id.task_finish_award)).getText().toString());
                    dialog.findViewById(R.id.task_finish_ok).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            assertNull(dialog);
        } finally {
            server.stop();
        }
    }

    private static void waitFor(RecyclerView list, TextView points, String text) throws InterruptedException {
        for (int i = 0; i < 300 && (list.getAdapter().getItemCount() == 0 || !text.equals(points.getText().toString())); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
