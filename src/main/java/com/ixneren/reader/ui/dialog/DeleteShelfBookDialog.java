package com.ixneren.reader.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixneren.reader.ui.util.BookSelectionUtil;
import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfei.book.R;

/**
 * Asks before the selected shelf books are deleted, and whether their downloaded chapters go too.
 */
public class DeleteShelfBookDialog extends BaseDialog {
    private ShelfDialogListener listener;

    public static DeleteShelfBookDialog newInstance(ShelfDialogListener listener) {
        DeleteShelfBookDialog dialog = new DeleteShelfBookDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dlg_delete_shelf_book;
    }

    @Override
    protected void initWithArguments(Bundle args) {
        ((TextView) findViewById(R.id.delete_message)).setText(getString(R.string.txt_delete_books,
                BookSelectionUtil.getSelectedCount()));
        final CheckBox deleteFile = (CheckBox) findViewById(R.id.delete_file_checkbox);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteConfirmed(deleteFile.isChecked());
                }
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }
}
