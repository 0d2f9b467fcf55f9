package com.ixneren.reader.search;

/**
 * A recommended search word; type and targetId say what it opens (0 a plain keyword search,
 * 1 book, 2 author, 3 board, 4 category).
 */
public class SearchKeyword {
    private final String keyword;
    private final int type;
    private final String targetId;

    public SearchKeyword(String keyword, int type, String targetId) {
        this.keyword = keyword;
        this.type = type;
        this.targetId = targetId;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }
}
