package com.ixneren.readerapi.comment.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.dbservice.DBManager;
import com.ixneren.dbservice.common.AidlServiceHelper;
import com.ixneren.dbservice.entity.comment.CommentBean;
import com.ixneren.dbservice.entity.comment.CommentBeanForDB;
import com.ixneren.readerapi.comment.CommentDataCodec;
import com.ixneren.readerapi.utils.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader's popup with a chapter's comments, as the chapter comment cache holds them (the
 * reader loads them into it when the chapter opens).
 */
public class CommentWindow extends PopupWindow {

	public CommentWindow(Context context, String bookId, String chapterId, int sourceId) {
		super(context);
		int padding = NetworkUtil.dpToPx(12);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setPadding(padding, padding, padding, padding);
		for (CommentBean comment : cachedComments(bookId, chapterId)) {
			TextView item = new TextView(context);
			String name = comment.getUser() == null ? "" : comment.getUser().getNickName();
			item.setText(name + "：" + comment.getContent());
			item.setPadding(0, padding / 2, 0, padding / 2);
			list.addView(item);
		}
		ScrollView content = new ScrollView(context);
		content.setBackgroundColor(Color.WHITE);
		content.addView(list);
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	private static List<CommentBean> cachedComments(String bookId, String chapterId) {
		try {
			String json = DBManager.peekInstance().getChapterComments(bookId, chapterId);
			CommentBeanForDB page = json == null ? null : AidlServiceHelper.fromJson(json, CommentBeanForDB.class);
			if (page != null && page.getData() != null) {
				return CommentDataCodec.decode(page.getData());
			}
		} catch (RemoteException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new ArrayList<CommentBean>();
	}
}
