/*
 * Models one book entry on the user's shelf: its identity, author, reading and update times,
 * charge flags, chapter markers and status. It implements IBook and Serializable. Two entries
 * count as the same book when bookId and bookName match, whatever their id or reading state, so
 * hash-based collections keep one of them. getBookImg fills an empty cover URL from BookCoverUrls
 * on first call and stores it in the field. Static helpers read the buyout and status codes.
 */
package com.ixneren.dbservice.aidl;

import android.text.TextUtils;

import com.ixneren.dbservice.common.BookCoverUrls;
import com.ixneren.dbservice.entity.IBook;

import java.io.Serializable;

public class ShelfBook implements IBook, Serializable {
    private Long id;
    private String bookId;
    private String bookName;
    private String authorId;
    private String authorName;
    /**
     * Boxed, so it may be null when no read time was recorded; callers that unbox it must check
     * first.
     */
    private Long lastReadTime;
    private int bookType;
    private int updateCount;
    private Long updateTime;
    //新章节有标记？1标记
    private int isRed;
    //vip章节？1是vip
    private int markCharge;
    private String groupId;
    //是否为整本购买
    private int buyout;
    //首章
    private String firstChapter;
    //最后一章
    private String lastChapter;
    private String status;   // 书籍状态：01-连载，02-出版，03-完结，04-免费
    private int offStatus; //0-在架，1-下架
    private String bookImgUrl;
    private ShelfBookGroup shelfBookGroup;
    /**
     * Printed by toString alongside shelfBookGroup.
     */
    private String shelfBookGroup__resolvedKey;

    /**
     * Holds one of the AUTO_BUY_NEXT_* values below.
     */
    private int autoBuyNextFlag;

    // 列表显示的阅读章节
    private String readChapter;

    public int getAutoBuyNextFlag() {
        return autoBuyNextFlag;
    }

    public void setAutoBuyNextFlag(int autoBuyNextFlag) {
        this.autoBuyNextFlag = autoBuyNextFlag;
    }


    /**
     * The three values are 0, 1 and 2, since YES << 1 is 2. Note that each explanatory comment
     * here sits below the constant it describes, not above it.
     */
    public static final int AUTO_BUY_NEXT_NO = 0;
    //默认状态
    public static final int AUTO_BUY_NEXT_YES = 1;
    //可以自动订阅下一章
    public static final int AUTO_BUY_NEXT_DISABLE = AUTO_BUY_NEXT_YES << 1;
    //不能自动订阅下一章

    public static final String STATUS_END = "03";

    /**
     * Every field keeps its default: boxed fields null, ints 0, status null so isEnd is false.
     */
    public ShelfBook() {
    }

    /**
     * Only id is set; every other field stays at its default.
     */
    public ShelfBook(Long id) {
        this.id = id;
    }

    /**
     * Sets every field except shelfBookGroup and its resolved key. bookImgUrl may be passed empty;
     * getBookImg then derives it.
     */
    public ShelfBook(Long id, String bookId, String bookName, String authorId, String authorName,
                     Long lastReadTime, int bookType, int updateCount, Long updateTime, int isRed, int markCharge,
                     String groupId, int autoBuyNextFlag, String bookImgUrl, int buyout,
                     String firstChapter, String lastChapter, String status, int offStatus, String readChapter) {
        this.id = id;
        this.bookId = bookId;
        this.bookName = bookName;
        this.authorId = authorId;
        this.authorName = authorName;
        this.lastReadTime = lastReadTime;
        this.bookType = bookType;
        this.updateCount = updateCount;
        this.updateTime = updateTime;
        this.isRed = isRed;
        this.markCharge = markCharge;
        this.groupId = groupId;
        this.autoBuyNextFlag = autoBuyNextFlag;
        this.bookImgUrl = bookImgUrl;
        this.buyout = buyout;
        this.firstChapter = firstChapter;
        this.lastChapter = lastChapter;
        this.status = status;
        this.offStatus = offStatus;
        this.readChapter = readChapter;
    }

    /**
     * Compares only bookId and bookName, and TextUtils.equals counts two nulls as equal. The
     * exact-class check means an instance of any subclass never equals a plain ShelfBook.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ShelfBook shelfBook = (ShelfBook) o;
        return TextUtils.equals(bookId, shelfBook.bookId)
                && TextUtils.equals(bookName, shelfBook.bookName);
    }

    /**
     * Agrees with equals, with a null field adding 0. For example, bookId null and bookName null
     * give 31*0+0 = 0.
     */
    @Override
    public int hashCode() {
        int result = bookId != null ? bookId.hashCode() : 0;
        result = 31 * result + (bookName != null ? bookName.hashCode() : 0);
        return result;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /**
     * May return null; see the field.
     */
    @Override
    public Long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(Long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public int getIsRed() {
        return isRed;
    }

    public void setIsRed(int isRed) {
        this.isRed = isRed;
    }

    public int getMarkCharge() {
        return markCharge;
    }

    public void setMarkCharge(int markCharge) {
        this.markCharge = markCharge;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getBuyout() {
        return buyout;
    }

    public void setBuyout(int buyout) {
        this.buyout = buyout;
    }

    public String getFirstChapter() {
        return firstChapter;
    }

    public void setFirstChapter(String firstChapter) {
        this.firstChapter = firstChapter;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getOffStatus() {
        return offStatus;
    }

    public void setOffStatus(int offStatus) {
        this.offStatus = offStatus;
    }


    /**
     * Fixed answers for IBook: no pinyin head character, and sort value 0 for every instance.
     */
    @Override
    public String getPinYinHeadChar() {
        return null;
    }

    @Override
    public int getSort() {
        return 0;
    }

    /**
     * Has a side effect: an empty URL is replaced with BookCoverUrls.buildCoverUrl(null, bookId),
     * which gives host + bookId + ".jpg". For example, bookId "123" gives host + "123.jpg", and a
     * null bookId gives host + "null.jpg". The result is cached in the field, so a later change to
     * BookCoverUrls.host does not reach this entry.
     */
    @Override
    public String getBookImg() {
        if (TextUtils.isEmpty(bookImgUrl)) {
            bookImgUrl = BookCoverUrls.buildCoverUrl(null, bookId);
        }
        return bookImgUrl;
    }

    public void setBookImgUrl(String bookImgUrl) {
        this.bookImgUrl = bookImgUrl;
    }

    /**
     * Stores the enum's ordinal, so reordering BookType's constants changes what existing stored
     * values mean. A null argument throws.
     */
    public void setCustomBookType(BookType bookType) {
        setBookType(bookType.ordinal());
    }

    /**
     * 原样返回传入的书id
     */
    public static String paresBookId(String multiBookId) {
        // Returns the argument unchanged, including null or empty.
        String bookId = multiBookId;
        if (!TextUtils.isEmpty(bookId)) {
        }
        return bookId;
    }

    /**
     * True only when status is exactly "03". Null, empty or any other code gives false.
     */
    public boolean isEnd() {
        return !TextUtils.isEmpty(status) && status.equals(STATUS_END);
    }


    /**
     * Static, so it checks the value passed in rather than this entry's field; pass getBuyout() to
     * test this book. Only 0 counts as bought out.
     */
    public static boolean isBuyout(int buyout) {
        return buyout == 0;
    }

    public String getReadChapter() {
        return readChapter;
    }

    public void setReadChapter(String readChapter) {
        this.readChapter = readChapter;
    }

    /**
     * Shows bookImgUrl as stored, which stays null or empty until getBookImg has run.
     */
    @Override
    public String toString() {
        return "ShelfBook{" +
                "id=" + id +
                ", bookId='" + bookId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", authorId='" + authorId + '\'' +
                ", authorName='" + authorName + '\'' +
                ", lastReadTime=" + lastReadTime +
                ", bookType=" + bookType +
                ", updateCount=" + updateCount +
                ", updateTime=" + updateTime +
                ", isRed=" + isRed +
                ", markCharge=" + markCharge +
                ", groupId='" + groupId + '\'' +
                ", buyout=" + buyout +
                ", firstChapter='" + firstChapter + '\'' +
                ", lastChapter='" + lastChapter + '\'' +
                ", status='" + status + '\'' +
                ", offStatus=" + offStatus +
                ", bookImgUrl='" + bookImgUrl + '\'' +
                ", autoBuyNextFlag=" + autoBuyNextFlag +
                ", shelfBookGroup=" + shelfBookGroup +
                ", shelfBookGroup__resolvedKey='" + shelfBookGroup__resolvedKey + '\'' +
                ", readChapter='" + readChapter + '\'' +
                '}';
    }
}
