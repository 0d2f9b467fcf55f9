package com.ixneren.readerapi.comment;

import com.google.gson.Gson;
import com.ixneren.dbservice.entity.comment.CommentBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/** Writes a comment list as one text for the chapter comment cache: URL-encoded JSON. */
public class CommentDataCodec {

	public static String encode(List<CommentBean> comments) throws UnsupportedEncodingException {
		return URLEncoder.encode(new Gson().toJson(comments), "UTF-8");
	}
}
