package com.ixneren.reader.index.entity;

import java.util.List;

/**
 * The server's answer for boards: a page of boards, each with its books, and whether more
 * pages follow.
 */
public class BoardList {
    private int code;
    private int page;
    private boolean hasMore;
    private List<Board> data;

    public int getCode() {
        return code;
    }

    public int getPage() {
        return page;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public List<Board> getData() {
        return data;
    }

    public static class Board {
        private String id;
        private String name;
        private List<Book> books;
        private List<BoardTag> tags;

        public List<BoardTag> getTags() {
            return tags;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Book> getBooks() {
            return books;
        }
    }

    public static class Book {
        private String bookId;
        private String bookName;
        private String authorName;
        private String bookImg;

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
    }
}
