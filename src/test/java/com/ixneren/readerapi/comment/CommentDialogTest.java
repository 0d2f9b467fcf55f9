package com.ixneren.readerapi.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.mianfei.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Writing a comment: the text and the rating picked in the dialog reach the host's onPost. */
@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {

    public static class Host extends FragmentActivity implements CommentDialogFragment.CommentCallback {
        String posted;
        int rating = -2;

        public void onPost(String text, int position) {
            posted = text;
            rating = position;
        }

        public void onCancel(String text, int position) {
        }
    }

    @Test
    public void postGivesTextAndPickedRating() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        CommentDialogFragment dialog = new CommentDialogFragment();
        Bundle args = new Bundle();
        args.putString("EDIT", "好书");
        args.putInt("POSITION", -1);
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "comment");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView ratings = (RecyclerView) dialog.getDialog().findViewById(R.id.rating_recycleview);
        ratings.measure(0, 0);
        ratings.layout(0, 0, 1000, 100);
        ratings.getChildAt(3).performClick();
        ((EditText) dialog.getDialog().findViewById(R.id.chapter_comment_edit_view)).append("！");
        dialog.getDialog().findViewById(R.id.chapter_comment_post_btn).performClick();

        assertEquals("好书！", host.posted);
        assertEquals(3, host.rating);
    }
}
