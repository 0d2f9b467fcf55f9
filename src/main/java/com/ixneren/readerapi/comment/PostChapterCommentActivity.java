package com.ixneren.readerapi.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixneren.reader.ui.ThemeUtil;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.NetworkUtil;

/**
 * Writes a comment on a topic (commentKey, e.g. "book_<bookId>") and posts it through
 * CommentManager; the screen that opened it hears doWriteComment and reloads its comments.
 */
public class PostChapterCommentActivity extends Activity implements View.OnClickListener {
	private static final String EXTRA_SORT_TYPE = "sortType";
	private static final String EXTRA_FUN_TYPE = "funType";
	private static final String EXTRA_COMMENT_KEY = "commentKey";
	private static final int MAX_LENGTH = 200;
	private EditText commentEdit;

	/** The post names its topic by commentKey; bookId, packId and commentType are not sent. */
	public static Intent newIntent(Context context, String bookId, Integer packId, int commentType, int sortType,
			int funType, String commentKey) {
		Intent intent = new Intent(context, PostChapterCommentActivity.class);
		intent.putExtra(EXTRA_SORT_TYPE, sortType);
		intent.putExtra(EXTRA_FUN_TYPE, funType);
		intent.putExtra(EXTRA_COMMENT_KEY, commentKey);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int padding = NetworkUtil.dpToPx(16);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		commentEdit = new EditText(this);
		commentEdit.setMinLines(5);
		commentEdit.setHint("写下你的评论（" + MAX_LENGTH + "字以内）");
		commentEdit.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(MAX_LENGTH)});
		root.addView(commentEdit);
		Button postButton = new Button(this);
		postButton.setText("发表");
		postButton.setOnClickListener(this);
		root.addView(postButton);
		setContentView(root);
		ThemeUtil.attach(this);
	}

	@Override
	public void onClick(View v) {
		String text = commentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = getIntent();
		CommentManager.getInstance().postComment(intent.getIntExtra(EXTRA_FUN_TYPE, 0),
				intent.getIntExtra(EXTRA_SORT_TYPE, 0), intent.getStringExtra(EXTRA_COMMENT_KEY),
				String.valueOf(GlobalApp.getInstance().getMyUserId()), "0", text, "0");
		finish();
	}
}
