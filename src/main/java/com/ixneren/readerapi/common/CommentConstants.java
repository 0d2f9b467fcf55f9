package com.ixneren.readerapi.common;

/** Codes the comment requests send (value) and the comment answers carry. */
public class CommentConstants {

	/** Which listing: a book's detail page, or newest first (chapter comments). */
	public enum FUN_TYPE {
		DETAIL_TYPE(1), TIME_TYPE(2);

		public final int value;

		FUN_TYPE(int value) {
			this.value = value;
		}
	}

	/** Order of the comments: by time, or hottest (most thumbs-up) first. */
	public enum SORT_TYPE {
		TIME_TYPE(0), HOT_TYPE(1);

		public final int value;

		SORT_TYPE(int value) {
			this.value = value;
		}
	}

	/** What is commented on. */
	public enum COMMENT_TYPE {
		BOOK_TYPE(1);

		public final int value;

		COMMENT_TYPE(int value) {
			this.value = value;
		}
	}

	/** Whether the user has given a comment a thumbs-up (thumbupStatus). */
	public enum THUMBUP_STATUS {
		THUMBUP_NO(0), THUMBUP(1);

		public final int value;

		THUMBUP_STATUS(int value) {
			this.value = value;
		}
	}
}
