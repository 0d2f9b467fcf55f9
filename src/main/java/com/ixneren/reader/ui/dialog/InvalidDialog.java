package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfei.book.R;

import java.util.Collections;

/**
 * A local book whose file is gone: tells so and offers to take it off the shelf.
 */
public class InvalidDialog extends BaseDialog {
    private ShelfBook book;

    public static InvalidDialog newInstance(ShelfBook book) {
        InvalidDialog dialog = new InvalidDialog();
        dialog.book = book;
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dlg_delete_shelf_book;
    }

    @Override
    protected void initWithArguments(Bundle args) {
        ((TextView) findViewById(R.id.delete_message)).setText(getString(R.string.txt_book_file_missing,
                book == null ? "" : book.getBookName()));
        findViewById(R.id.delete_file_checkbox).setVisibility(View.GONE);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (book != null) {
                    ShelfBookHelper.getInstance().deleteBooks(Collections.singletonList(book), true);
                }
                dismiss();
            }
        });
    }
}
