package com.ixneren.dbservice.common;

public class BookCoverUrls {
    /** Where the covers are served; UrlManager.init points it at the content server. */
    public static String host = "http://images.covers.example/book_covers/";

    public static String fromCoverName(String coverName) {
        return host + coverName;
    }

    /**
     * A non-empty coverUrl is used as a cover name. Otherwise bookId + ".jpg" is used.
     */
    public static String buildCoverUrl(String coverUrl, String bookId) {
        if (coverUrl != null && coverUrl.length() != 0) {
            return fromCoverName(coverUrl);
        }

        return fromCoverName(bookId + ".jpg");
    }
}
