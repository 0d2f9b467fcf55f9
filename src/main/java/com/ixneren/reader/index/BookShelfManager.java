package com.ixneren.reader.index;

import android.support.annotation.Nullable;

import com.ixneren.reader.index.entity.BookShelfVipInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf's state that the main frame listens to: the user's VIP information and the number of
 * books on the shelf.
 */
public class BookShelfManager {

    private final List<BookShelfListener> listeners = new ArrayList<>();

    public void removeListener(BookShelfListener listener) {
        listeners.remove(listener);
    }

    public void release() {
        listeners.clear();
    }

    public abstract static class BookShelfListener {

        public void onVipInfoLoaded(@Nullable BookShelfVipInfo vipInfo) {
        }

        public void onBookCountChanged(int count) {
        }
    }
}
