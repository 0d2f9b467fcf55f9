package com.ixneren.reader.search;

import java.util.List;

/**
 * What to offer when a search finds nothing: a word to show and books.
 */
public class SearchNoResultRecommendInfo {
    private String recommendation;
    private List<ResultsBean> results;

    public String getRecommendation() {
        return recommendation;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private String bookId;
        private String bookName;
        private String cover;
        private String readPv;
        private String readRate;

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
