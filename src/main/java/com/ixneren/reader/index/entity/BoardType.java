package com.ixneren.reader.index.entity;

/**
 * The rows of a board list: a board's title, one of its books, its "change" row, the load-more
 * footer, its tags, an ad.
 */
public enum BoardType {
    BOARD_TITLE, BOOK, EXCHANGE_BOOK, LOAD_MORE, TAGS, AD
}
