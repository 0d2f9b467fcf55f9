package com.ixneren.reader.search;

import java.util.List;

/**
 * Books found under a tag of the search word, with the tags to switch to and the titles to show.
 */
public class SearchTagInfo {
    private List<ListBean> list;
    private String tags;
    private String showTags;
    private String showText;

    SearchTagInfo(List<ListBean> list, String tags) {
        this.list = list;
        this.tags = tags;
        this.showTags = tags;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getTags() {
        return tags;
    }

    public String getShowTags() {
        return showTags;
    }

    public String getShowText() {
        return showText;
    }

    public static class ListBean {
        private String bookId;
        private String bookName;
        private String cover;
        private String readPv;
        private String readRate;

        ListBean(String bookId, String bookName, String cover) {
            this.bookId = bookId;
            this.bookName = bookName;
            this.cover = cover;
        }

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getCover() {
            return cover;
        }

        public String getReadPv() {
            return readPv;
        }

        public String getReadRate() {
            return readRate;
        }
    }
}
