package com.ixneren.readerapi.entity;

/** An answer that parses itself from the server's JSON. */
public abstract class BaseBean {
	public abstract Object parseJson(String json);
}
