package com.ixneren.reader.index.entity;

import java.util.List;

/**
 * One row of a board list. The id is the board's for a title or change row, the book's for a
 * book row, and the next page for the load-more footer.
 */
public class BoardItem {
    private final BoardType boardType;
    private final String id;
    private final String name;
    private final BoardList.Book book;
    private List<BoardTag> tags;
    private AdItem ad;

    public BoardItem(BoardType boardType, String id, String name, BoardList.Book book) {
        this.boardType = boardType;
        this.id = id;
        this.name = name;
        this.book = book;
    }

    /** The tags row of the board with that id. */
    public BoardItem(String id, List<BoardTag> tags) {
        this(BoardType.TAGS, id, null, null);
        this.tags = tags;
    }

    /** An ad row, for the ad of its position. */
    public BoardItem(AdItem ad) {
        this(BoardType.AD, ad.getAdvId(), null, null);
        this.ad = ad;
    }

    public AdItem getAd() {
        return ad;
    }

    public List<BoardTag> getTags() {
        return tags;
    }

    public BoardType getBoardType() {
        return boardType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BoardList.Book getBook() {
        return book;
    }
}
