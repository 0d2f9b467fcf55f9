/*
 * Shows a modal dialog for writing a comment and picking a rating, then reports the result to the
 * hosting activity. The "EDIT" and "POSITION" arguments read in onCreate prefill the text and the
 * preselected rating before onCreateDialog builds the layout, themes it for day or night mode and
 * wires the rating list. The host must implement CommentCallback, which onAttach enforces; the
 * cancel and post buttons both hand text and rating position to it and dismiss. The back key and
 * outside touches are ignored, so only those buttons close the dialog.
 */
package com.ixneren.readerapi.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.readerapi.comment.view.RatingAdapter;
import com.mianfei.book.R;

import java.util.Arrays;

public class CommentDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView cancelButton;
    private TextView postButton;
    private EditText commentEdit;
    private TextView countView;
    private View divider;
    private RecyclerView ratingRecycler;

    private InputMethodManager inputMethodManager;
    private CommentCallback callback;
    /**
     * Shown as the denominator of the counter label, e.g. "37/200".
     */
    private static final int MAX_LENGTH = 200;
    private String editContent;
    private FrameLayout childLayout;
    private RatingAdapter ratingAdapter;
    /**
     * Set only by a tap in the rating list, so an untouched dialog reports the position it was
     * opened with rather than reading it back from the adapter.
     */
    private boolean ratingChanged = false;

    /**
     * -1 unless arguments are present; with arguments but no "POSITION" key, Bundle.getInt yields
     * 0.
     */
    private int position = -1;

    @Override
    public void onAttach(Context context) {
        // super.onAttach runs only when the check passes; otherwise the exception stops
        // attachment, which lets setupCallback cast the activity later without a check.
        if (getActivity() instanceof CommentCallback) {
            super.onAttach(context);
        } else {
            throw new IllegalStateException("DialogFragment 所在的 activity 必须实现 CommentCallback 接口");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            editContent = arguments.getString("EDIT");
            position = arguments.getInt("POSITION");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Despite the name this holds the screen width, so the dialog takes 90% of it, e.g.
            // 1080 px wide gives 972 px.
            int height = dm.widthPixels;
            dialog.getWindow().setLayout((int) (height * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background lets the drawables set on rootContainer and childLayout
        // show as the visible shape; the content view itself comes from onCreateDialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CommentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.act_post_rating_comment_layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(attributes);
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key, together with setCancelable(false), keeps the dialog
                // open until a button is pressed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        LinearLayout rootContainer = (LinearLayout) dialog.findViewById(R.id.chapter_comment_edit_ll);
        //评分的recylerview
        ratingRecycler = (RecyclerView) dialog.findViewById(R.id.rating_recycleview);
        childLayout = (FrameLayout) dialog.findViewById(R.id.fl_child_layout_comment);
        commentEdit = (EditText) dialog.findViewById(R.id.chapter_comment_edit_view);
        commentEdit.setHint("请输入评论或者点击评分");
        countView = (TextView) dialog.findViewById(R.id.chapter_comment_txt_count_view);
        cancelButton = (TextView) dialog.findViewById(R.id.chapter_comment_cancel_btn);
        postButton = (TextView) dialog.findViewById(R.id.chapter_comment_post_btn);
        divider = dialog.findViewById(R.id.diver_bg);
        countView.setText("0/" + MAX_LENGTH);
        setupCallback();
        setupInput();
        // Added before the prefill below, so setting editContent also updates the counter to its
        // length.
        commentEdit.addTextChangedListener(textWatcher);
        cancelButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
        if (!ReadSettings.getInstance().isDayMode()) {
            divider.setBackgroundColor(Color.parseColor("#ff18191a"));
            rootContainer.setBackgroundResource(R.drawable.bg_chapter_comment_night);
            childLayout.setBackgroundResource(R.drawable.bg_chapter_comment_night);
            commentEdit.setHintTextColor(getResources().getColor(R.color.menu_title_color_night_555));
            cancelButton.setTextColor(getResources().getColor(R.color.menu_title_color_night_555));
            postButton.setTextColor(getResources().getColor(R.color.menu_item_font_size_defalut));
        } else {
            divider.setBackgroundColor(Color.parseColor("#ffeeeeee"));
            rootContainer.setBackgroundResource(R.drawable.bg_chapter_comment);
            childLayout.setBackgroundResource(R.drawable.bg_chapter_comment);
            commentEdit.setHintTextColor(Color.parseColor("#909599"));
            cancelButton.setTextColor(getResources().getColor(R.color.gray_666));
            postButton.setTextColor(getResources().getColor(R.color.write_comment));
        }
        // One rating item per string in the array, laid out in a horizontal row.
        String[] textArry = getResources().getStringArray(R.array.rating_text_array);
        ratingRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ratingAdapter = new RatingAdapter(getActivity());
        ratingAdapter.setData(Arrays.asList(textArry));
        ratingRecycler.setAdapter(ratingAdapter);
        ratingAdapter.setOnItemClickListener(new RatingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object mData, int pos) {
                // Updates the highlighted item and flags the change so the button handlers take
                // the adapter's selection instead of the original position.
                ratingAdapter.setSelectedPosition(pos, true);//修改
                ratingChanged = true;
            }
        });
        if (!TextUtils.isEmpty(editContent)) {
            commentEdit.setText(editContent);
        }
        // Preselects directly on the adapter rather than through the click listener, so
        // ratingChanged stays false and an unchanged rating is reported as the original position.
        ratingAdapter.setSelectedPosition(position, true);
        return dialog;
    }

    private void setupCallback() {
        callback = (CommentCallback) getActivity();
    }

    private void setupInput() {
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        // Focus is requested first so the keyboard shown below attaches to this field.
        commentEdit.requestFocus();
        commentEdit.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    public void onGlobalLayout() {
                        inputMethodManager = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            // Called on every layout pass; the listener removes itself only once
                            // showSoftInput returns true, so it keeps retrying until the keyboard
                            // actually opens.
                            boolean result = inputMethodManager.showSoftInput(
                                    commentEdit, 0);
                            if (result)
                                commentEdit.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            int len = s.length();
            // Counts every character, spaces included, whereas the post check below trims before
            // testing for emptiness.
            countView.setText(len + "/" + MAX_LENGTH);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chapter_comment_cancel_btn:
                // Without a tap on a rating, the position passed in the arguments is reported
                // unchanged.
                if (ratingChanged) {
                    position = ratingAdapter.getSelectedPosition();
                }
                // Cancel reports the trimmed text, e.g. "  good " becomes "good", so the host can
                // keep a draft.
                String s = commentEdit.getText().toString().trim();
                callback.onCancel(s,position);
                dismiss();
                break;
            case R.id.chapter_comment_post_btn:
                //如果评论为空，并且用户什么没有做
                if (TextUtils.isEmpty(commentEdit.getText().toString().trim()) && ratingAdapter.getSelectedPosition() < 0) {
                    ToastUtils.showResourceShort(R.string.comment_not_input);
                } else {
                    if (ratingChanged) {
                        position = ratingAdapter.getSelectedPosition();
                    }
                    // Unlike cancel, post passes the text untrimmed.
                    callback.onPost(commentEdit.getText().toString(), position);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }


    /**
     * The hosting activity receives both outcomes; position is the rating index, which may be -1
     * when no rating was chosen.
     */
    public interface CommentCallback {
        //textEdit 评论内容，position 评论分值
        void onPost(String textEdit, int position);

        void onCancel(String textEdit, int position);
    }
}
