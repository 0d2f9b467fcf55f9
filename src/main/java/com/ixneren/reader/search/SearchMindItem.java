package com.ixneren.reader.search;

/**
 * A suggestion under the search input: type 1 book, 2 author, 3 category, other a keyword.
 */
public class SearchMindItem {
    private final int type;
    private final String keyword;
    private final String targetId;

    public SearchMindItem(int type, String keyword, String targetId) {
        this.type = type;
        this.keyword = keyword;
        this.targetId = targetId;
    }

    public int getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTargetId() {
        return targetId;
    }
}
