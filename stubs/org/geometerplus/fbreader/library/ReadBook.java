// Stand-in for the reading library's book records (org.geometerplus, not here): the book of a
// file, of the kind its format plug-in reads (an online book or a local text book), with the
// reading position stored per file in the app's preferences.
package org.geometerplus.fbreader.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixneren.reader.ui.util.GlobalApp;

import org.geometerplus.android.fbreader.SQLiteBooksDatabase;
import org.geometerplus.fbreader.formats.JavaFormatPlugin;
import org.geometerplus.fbreader.formats.PluginCollection;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public class ReadBook {
    public final ZLFile File;
    private String myTitle;

    protected ReadBook(ZLFile file) {
        File = file;
    }

    public static ReadBook getByFile(ZLFile file) {
        JavaFormatPlugin plugin = PluginCollection.Instance().getPlugin(file);
        if (plugin == null) {
            return null;
        }
        ReadBook book = file instanceof ZL17KPlainTxtFile ? new M17kPlainTxtBook(file) : new MTxtBook(file);
        plugin.readMetaInfo(book);
        return book;
    }

    /** The book's id in the book database. */
    public long getId() {
        return SQLiteBooksDatabase.Instance().getBookId(File.getPath());
    }

    public String getTitle() {
        return myTitle;
    }

    public void setTitle(String title) {
        myTitle = title;
    }

    private static SharedPreferences positions() {
        return GlobalApp.getInstance().getSharedPreferences("book_positions", Context.MODE_PRIVATE);
    }

    public ZLTextPosition getStoredPosition() {
        String stored = positions().getString(File.getPath(), null);
        if (stored == null) {
            return null;
        }
        String[] parts = stored.split("\t");
        return new ZLTextFixedPosition(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
    }

    /** A position without a chapter is not stored. */
    public void storePosition(ZLTextPosition position) {
        if (position != null && position.getTag() != null) {
            positions().edit().putString(File.getPath(), position.getTag() + "\t" + position.getParagraphIndex()
                    + "\t" + position.getElementIndex() + "\t" + position.getCharIndex()).apply();
        }
    }
}
