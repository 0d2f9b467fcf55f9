package com.ixneren.readerapi.comment;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.dbservice.DBManager;
import com.ixneren.dbservice.common.AidlServiceHelper;
import com.ixneren.dbservice.entity.comment.CommentBeanForDB;
import com.ixneren.dbservice.entity.comment.CommentItem;
import com.ixneren.reader.util.CommentParser;
import com.ixneren.readerapi.comment.view.CommentWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chapter's comments as the server lists them reach the reader's popup through the cache. */
@RunWith(RobolectricTestRunner.class)
public class ChapterCommentsTest {

    @Test
    public void cachedPageShowsInTheCommentWindow() throws Exception {
        DBManager.instance = null;
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        CommentBeanForDB page = CommentParser.parseCommentBeanForDb("{\"code\":0,\"count\":2,\"data\":{\"showStatus\":1},"
                + "\"list\":[{\"commentId\":\"1\",\"topicId\":\"chapter_5_51\",\"content\":\"好看\",\"user\":{\"id\":7,\"nickName\":\"书友7\"}},"
                + "{\"commentId\":\"2\",\"topicId\":\"chapter_5_51\",\"content\":\"追更\"}]}", "chapter_5_51");
        db.saveChapterComment(AidlServiceHelper.toJson(page));

        LinearLayout list = (LinearLayout) ((ScrollView) new CommentWindow(RuntimeEnvironment.getApplication(), "5", "51", -1)
                .getContentView()).getChildAt(0);
        assertEquals(2, list.getChildCount());
        assertEquals("书友7：好看", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void entryWithoutIdLeavesTheRestOfThePage() {
        CommentItem page = CommentParser.parseCommentItem("{\"code\":0,\"count\":2,\"data\":{\"showStatus\":1},"
                + "\"list\":[{\"topicId\":\"chapter_5_51\",\"content\":\"好看\"},"
                + "{\"commentId\":\"2\",\"topicId\":\"chapter_5_51\",\"content\":\"追更\"}]}");
        assertEquals(1, page.getData().size());
        assertEquals("追更", page.getData().get(0).getContent());
    }
}
