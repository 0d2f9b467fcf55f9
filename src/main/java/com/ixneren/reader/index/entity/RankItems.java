package com.ixneren.reader.index.entity;

import java.util.List;

/**
 * The server's answer for rankings: each ranking with its books in order, and the book
 * categories of the store.
 */
public class RankItems {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<BoardList.Board> rankings;
        private List<Category> list;

        public List<BoardList.Board> getRankings() {
            return rankings;
        }

        public List<Category> getList() {
            return list;
        }
    }

    public static class Category {
        private String id;
        private String name;
        private String thirdCateListContent;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThirdCateListContent() {
            return thirdCateListContent;
        }
    }
}
