package com.ixneren.reader.index.entity;

import java.util.List;

/**
 * The book end page's answer: the finished book's state and the books recommended after it.
 */
public class BookRecommendBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ThisBookInfoBean thisBookInfo;
        private List<OtherBookInfoBean> otherBookInfo;

        public ThisBookInfoBean getThisBookInfo() {
            return thisBookInfo;
        }

        public List<OtherBookInfoBean> getOtherBookInfo() {
            return otherBookInfo;
        }

        public static class ThisBookInfoBean {
            private String bookStatue;

            public String getBookStatue() {
                return bookStatue;
            }
        }

        public static class OtherBookInfoBean {
            private String bookId;
            private String bookName;
            private String authorName;
            private String bookImg;
            private String introduction;
            private String categoryName;
            private String categoryColor;
            private String popularity;
            private String wordCount;

            public String getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public String getAuthorName() {
                return authorName;
            }

            public String getBookImg() {
                return bookImg;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getCategoryColor() {
                return categoryColor;
            }

            public String getPopularity() {
                return popularity;
            }

            public String getWordCount() {
                return wordCount;
            }
        }
    }
}
