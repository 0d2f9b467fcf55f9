package com.ixneren.reader.index.entity;

import java.util.List;

/**
 * The server's answer for a store category's books: a page of books and the category's filter
 * (sort, third-level category, status) with its third-level categories.
 */
public class BookStoreListBean {
    private List<DataListBean> dataList;
    private CateListTwoBean cateListTwo;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public CateListTwoBean getCateListTwo() {
        return cateListTwo;
    }

    public static class CateListTwoBean {
        private int sortType;
        private int thirdCateId;
        private int bookStatus;
        private List<ThirdCateListBean> thirdCateList;

        public int getSortType() {
            return sortType;
        }

        public void setSortType(int sortType) {
            this.sortType = sortType;
        }

        public int getThirdCateId() {
            return thirdCateId;
        }

        public void setThirdCateId(int thirdCateId) {
            this.thirdCateId = thirdCateId;
        }

        public int getBookStatus() {
            return bookStatus;
        }

        public void setBookStatus(int bookStatus) {
            this.bookStatus = bookStatus;
        }

        public List<ThirdCateListBean> getThirdCateList() {
            return thirdCateList;
        }

        public static class ThirdCateListBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }

    public static class DataListBean {
        private String bookid;
        private String newBookName;
        private String authorName;
        private String cover;
        private String wordCount;
        private String categoryName;
        private String categoryColor;
        private String intro;
        private String grade;

        public String getBookid() {
            return bookid;
        }

        public String getNewBookName() {
            return newBookName;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getCover() {
            return cover;
        }

        public String getWordCount() {
            return wordCount;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCategoryColor() {
            return categoryColor;
        }

        public String getIntro() {
            return intro;
        }

        public String getGrade() {
            return grade;
        }
    }
}
