package com.ixneren.readerapi.comment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixneren.dbservice.entity.comment.CommentBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/** A comment list as one text for the chapter comment cache: URL-encoded JSON. */
public class CommentDataCodec {

	public static String encode(List<CommentBean> comments) throws UnsupportedEncodingException {
		return URLEncoder.encode(new Gson().toJson(comments), "UTF-8");
	}

	public static List<CommentBean> decode(String data) throws UnsupportedEncodingException {
		return new Gson().fromJson(URLDecoder.decode(data, "UTF-8"), new TypeToken<List<CommentBean>>() {
		}.getType());
	}
}
