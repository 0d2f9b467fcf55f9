/*
 * Holds a book's detail data for display and carries part of it across a Parcel. Several getters
 * do more than read: status text and colour are recomputed from statusCode on each call, and the
 * update-date and count getters turn an empty value into "0" and store it back. The alias
 * accessors read and write the same fields as the primary ones, so a change through either name
 * shows in both. writeToParcel and the Parcel constructor must keep the same field order;
 * sourceType, chapterCount, subtitle and the list fields are not carried, so a copy from a Parcel
 * has them at their defaults.
 */
package com.ixneren.readerapi.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.ChineseNumberUtils;
import com.mianfei.book.R;

public class BookDetail implements Parcelable {
	
	private String bookId;
	
	private String bookName;
	
	private String author;
	
	private String cover;
	
	private String description;

	private String category;
	
	private String statusText;
	
	private int statusColor;
	
	private int sourceType;
	
	private int readCount;
	
	private String tags;
	
	private String statusCode;
	
	private String lastUpdate;
	
	private String wordCount;
	
	private String followCount;
	
	private String extraInfo;
	
	private int chapterCount;
	
	private String subtitle;
	// Fields of the detail page's list (BookDetailActivity, SearchActivity); not parceled.
	private String categoryName;
	private String grade;
	private String online;
	private String popularity;
	private String updateDateTime;
	private String trackInfo;
	private int index;
	private int itemType;
	
	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * Stores "" over a null or empty subtitle, so this never returns null.
	 */
	public String getSubtitle() {
		if (TextUtils.isEmpty(subtitle)) {
			subtitle = "";
		}
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public BookDetail() {
		
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, including followCount before
	 * wordCount before lastUpdate; any change to one side must be mirrored in the other.
	 */
	BookDetail(Parcel source) {
		bookId = source.readString();
		bookName = source.readString();
		author = source.readString();
		cover = source.readString();
		description = source.readString();
		category = source.readString();
		statusText = source.readString();
		statusColor = source.readInt();
		readCount = source.readInt();
		tags = source.readString();
		statusCode = source.readString();
		followCount = source.readString();
		wordCount = source.readString();
		lastUpdate = source.readString();
		extraInfo = source.readString();
	}
	
	/**
	 * Zero because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bookId);
		dest.writeString(bookName);
		dest.writeString(author);
		dest.writeString(cover);
		dest.writeString(description);
		dest.writeString(category);
		dest.writeString(statusText);
		dest.writeInt(statusColor);
		dest.writeInt(readCount);
		dest.writeString(tags);
		dest.writeString(statusCode);
		dest.writeString(followCount);
		dest.writeString(wordCount);
		dest.writeString(lastUpdate);
		dest.writeString(extraInfo);
	}

	/**
	 * Rebuilds instances through the package-private Parcel constructor.
	 */
	public static final Parcelable.Creator<BookDetail> CREATOR = new Creator<BookDetail>() {
		
		@Override
		public BookDetail[] newArray(int size) {
			return new BookDetail[size];
		}
		
		@Override
		public BookDetail createFromParcel(Parcel source) {
			return new BookDetail(source);
		}
	}; 
	
	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	/**
	 * Empty or null becomes "0" and is stored, whereas getUpdateDate returns the raw field and can
	 * still return null.
	 */
	public String getLastUpdate() {
		if (TextUtils.isEmpty(lastUpdate)) {
			lastUpdate = "0";
		}
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * The raw count is kept, and formatting happens on each read; an empty value is first stored
	 * as "0" and then formatted.
	 */
	public String getWordCount() {
		if (TextUtils.isEmpty(wordCount)) {
			wordCount = "0";
		}
		return ChineseNumberUtils.formatWordCount(wordCount);
	}

	public void setWordCount(String wordCount) {
		this.wordCount = wordCount;
	}

	/**
	 * Formatted with the same word-count formatter as getWordCount.
	 */
	public String getFollowCount() {
		if (TextUtils.isEmpty(followCount)) {
			followCount = "0";
		}
		return ChineseNumberUtils.formatWordCount(followCount);
	}

	public void setFollowCount(String followCount) {
		this.followCount = followCount;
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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Overwrites statusText on every call, so a value from setStatusText or setTypeName is
	 * replaced: statusCode "03" gives "完结" (finished), anything else, null included, gives "连载"
	 * (ongoing).
	 */
	public String getStatusText() {
		if (isCompleted()) {
			statusText = "完结";
		} else {
			statusText = "连载";
		}
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	/**
	 * Also overwrites the field, resolving the finished or ongoing colour from app resources on
	 * each call.
	 */
	public int getStatusColor() {
		if (isCompleted()) {
			statusColor = GlobalApp.getInstance().getResources().getColor(R.color.end_color); 
		} else {
			statusColor = GlobalApp.getInstance().getResources().getColor(R.color.serial_color);
		}
		return statusColor;
	}

	public void setStatusColor(int statusColor) {
		this.statusColor = statusColor;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * Only the exact string "03" counts, so "3" or null gives false.
	 */
	public boolean isCompleted() {
		return "03".equals(statusCode);
	}
	
	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public int getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

	// The detail page's names for the fields above: author, cover image (kept in category),
	// introduction (description), status code, type name and colour (statusText, statusColor).
	public String getAuthorName() {
		return author;
	}

	public void setAuthorName(String authorName) {
		this.author = authorName;
	}

	public String getBookImg() {
		return category;
	}

	public void setBookImg(String bookImg) {
		this.category = bookImg;
	}

	public String getIntroduction() {
		return description;
	}

	public void setIntroduction(String introduction) {
		this.description = introduction;
	}

	public String getBookStatus() {
		return statusCode;
	}

	public void setBookStatus(String bookStatus) {
		this.statusCode = bookStatus;
	}

	public boolean isFinished() {
		return isCompleted();
	}

	/**
	 * Returns the stored field, which holds the computed text only after getStatusText has run.
	 */
	public String getTypeName() {
		return statusText;
	}

	public void setTypeName(String typeName) {
		this.statusText = typeName;
	}

	/**
	 * Stays 0 until getStatusColor, setStatusColor or setTypeColor writes the field.
	 */
	public int getTypeColor() {
		return statusColor;
	}

	public void setTypeColor(int typeColor) {
		this.statusColor = typeColor;
	}

	public String getUpdateDate() {
		return lastUpdate;
	}

	public void setUpdateDate(String updateDate) {
		this.lastUpdate = updateDate;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getPopularity() {
		return popularity;
	}

	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}

	public String getUpdateDateTime() {
		return updateDateTime;
	}

	public void setUpdateDateTime(String updateDateTime) {
		this.updateDateTime = updateDateTime;
	}

	public String getTrackInfo() {
		return trackInfo;
	}

	/**
	 * index and itemType default to 0 until set.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

}
