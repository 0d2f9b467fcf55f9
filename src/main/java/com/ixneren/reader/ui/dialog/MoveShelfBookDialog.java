package com.ixneren.reader.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.readerapi.common.GlobalConstants;
import com.mianfei.book.R;

/**
 * Moves the selected shelf books: into one of the shelf's groups, into a new group named here, or
 * out of their group.
 */
public class MoveShelfBookDialog extends BaseDialog {
    private ShelfDialogListener listener;

    public static MoveShelfBookDialog newInstance(ShelfDialogListener listener) {
        MoveShelfBookDialog dialog = new MoveShelfBookDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dlg_move_shelf_book;
    }

    @Override
    protected void initWithArguments(Bundle args) {
        LinearLayout groupList = (LinearLayout) findViewById(R.id.group_list);
        addRow(groupList, getString(R.string.txt_move_out_group), "");
        for (IBook item : ShelfBookHelper.getInstance().getBooks()) {
            if (item instanceof ShelfBookGroup && !GlobalConstants.RECOMMEND_KEY.equals(((ShelfBookGroup) item).getGroupId())) {
                addRow(groupList, ((ShelfBookGroup) item).getGroupName(), ((ShelfBookGroup) item).getGroupId());
            }
        }
        final EditText nameEdit = (EditText) findViewById(R.id.group_name_edit);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onSearchChanged(s.toString());
                }
            }
        });
        findViewById(R.id.btn_new_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    ShelfBookGroup group = new ShelfBookGroup("group_" + System.currentTimeMillis(), name);
                    ShelfBookHelper.getInstance().saveGroup(group);
                    move(group.getGroupId());
                }
            }
        });
    }

    private void addRow(LinearLayout groupList, String name, final String groupId) {
        TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_move_group, groupList, false);
        row.setText(name);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                move(groupId);
            }
        });
        groupList.addView(row);
    }

    private void move(String groupId) {
        if (listener != null) {
            listener.moveSelectedToGroup(groupId);
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }
}
