package com.ixneren.reader.index.entity;

import java.util.List;

/**
 * The server's answer for the store's classification: each channel (男生, 女生, 出版) with its
 * categories; a category of type 11 is a store category that opens its book list.
 */
public class BookStoreClassificationBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String name;
            private List<ItemBean> items;

            public String getName() {
                return name;
            }

            public List<ItemBean> getItems() {
                return items;
            }

            public static class ItemBean {
                private int id;
                private String name;
                private int type;
                /** Cover URLs, comma-separated. */
                private String img;
                private String thirdCateListContent;
                private int position;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public int getType() {
                    return type;
                }

                public String getImg() {
                    return img;
                }

                public String getThirdCateListContent() {
                    return thirdCateListContent;
                }

                public void setPosition(int position) {
                    this.position = position;
                }
            }
        }
    }
}
