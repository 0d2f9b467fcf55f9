package com.ixneren.reader.ui.util;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.readerapi.common.GlobalConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shelf books chosen in the shelf's selection mode (to move or delete), by book id.
 */
public class BookSelectionUtil {

    private static final Map<String, ShelfBook> SELECTED = new LinkedHashMap<>();

    public static synchronized boolean isSelected(ShelfBook book) {
        return SELECTED.containsKey(book.getBookId());
    }

    /**
     * True when every one of the books (a shelf group's) is selected.
     */
    public static synchronized boolean isSelected(List<ShelfBook> books) {
        for (ShelfBook book : books) {
            if (!isSelected(book)) {
                return false;
            }
        }
        return !books.isEmpty();
    }

    public static synchronized List<ShelfBook> isSelected() {
        return new ArrayList<>(SELECTED.values());
    }

    /**
     * True when every book of the shelf's items is selected: the loose books and the books of each
     * group but the recommend group.
     */
    public static synchronized boolean isAllSelected(List<IBook> items) {
        List<ShelfBook> books = new ArrayList<>();
        for (IBook item : items) {
            if (item instanceof ShelfBook) {
                books.add((ShelfBook) item);
            } else if (item instanceof ShelfBookGroup && !GlobalConstants.RECOMMEND_KEY.equals(((ShelfBookGroup) item).getGroupId())) {
                books.addAll(((ShelfBookGroup) item).getBooks());
            }
        }
        return isSelected(books);
    }

    public static synchronized void select(ShelfBook book) {
        SELECTED.put(book.getBookId(), book);
    }

    public static synchronized void unselect(ShelfBook book) {
        SELECTED.remove(book.getBookId());
    }

    public static synchronized void clearSelection() {
        SELECTED.clear();
    }

    public static synchronized void selectAll(List<ShelfBook> books) {
        for (ShelfBook book : books) {
            select(book);
        }
    }

    public static synchronized void clearSelection(List<ShelfBook> books) {
        for (ShelfBook book : books) {
            unselect(book);
        }
    }

    /**
     * How many books of one shelf group are selected (the group cell's count); the selection stays.
     */
    public static synchronized int clearSelection(String groupId) {
        int count = 0;
        for (ShelfBook book : SELECTED.values()) {
            if (groupId != null && groupId.equals(book.getGroupId())) {
                count++;
            }
        }
        return count;
    }

    public static synchronized int getSelectedCount() {
        return SELECTED.size();
    }

    public static synchronized int getSelectedCount(List<ShelfBook> books) {
        int count = 0;
        for (ShelfBook book : books) {
            if (isSelected(book)) {
                count++;
            }
        }
        return count;
    }
}
