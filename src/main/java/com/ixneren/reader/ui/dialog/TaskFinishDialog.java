package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfei.book.R;

/**
 * Tells the user a task is done and how many points it brings; the button closes it.
 */
public class TaskFinishDialog extends BaseDialog {

    public static TaskFinishDialog newInstance(int awardNum) {
        TaskFinishDialog dialog = new TaskFinishDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("awardNum", awardNum);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_task_finish;
    }

    @Override
    protected void initWithArguments(Bundle args) {
        ((TextView) findViewById(R.id.task_finish_award)).setText("+" + args.getInt("awardNum") + "积分");
        findViewById(R.id.task_finish_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
