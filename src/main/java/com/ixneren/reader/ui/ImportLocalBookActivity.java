package com.ixneren.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.readerapi.common.GlobalConstants;
import com.mianfei.book.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.formats.txt.ChapterParser;

/**
 * Lists the .txt files in the app's local-book folder (GlobalConstants.LOCAL_BOOK_DIR); the
 * chosen ones are split into chapters and added to the shelf as local books (their id the file's
 * name).
 */
public class ImportLocalBookActivity extends AnalyticsSupportedActivity {
    private final List<String> names = new ArrayList<String>();
    private ListView listView;

    public static Intent newIntent(Context context) {
        return new Intent(context, ImportLocalBookActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_import_local_book);
        File[] files = new File(GlobalConstants.LOCAL_BOOK_DIR).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && file.getName().endsWith(".txt")) {
                names.add(file.getName());
            }
        }
        listView = (ListView) findViewById(R.id.import_book_list);
        listView.setEmptyView(findViewById(R.id.import_book_empty));
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.import_book_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importChecked();
            }
        });
    }

    private void importChecked() {
        int count = 0;
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            if (listView.isItemChecked(i) && !ShelfBookHelper.getInstance().containsBook(name)) {
                new ChapterParser(name.hashCode()).loadDir();
                ShelfBook book = new ShelfBook();
                book.setBookId(name);
                book.setBookName(name.substring(0, name.length() - 4));
                book.setBookType(IBook.BookType.Type_Txt.ordinal());
                book.setLastReadTime(System.currentTimeMillis());
                ShelfBookHelper.getInstance().addBook(book);
                count++;
            }
        }
        ToastUtils.showShort(getString(R.string.txt_import_done, count));
        finish();
    }

    @Override
    public String getPageId() {
        return null;
    }
}
