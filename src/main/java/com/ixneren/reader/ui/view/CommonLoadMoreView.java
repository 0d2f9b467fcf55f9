/*
 * Footer view for paged lists that shows either a spinner with a loading text or a "load more"
 * prompt. initView inflates the tip layout and keeps its message TextView and ProgressBar. The
 * show methods switch between the two states, and isLoading reads the state back from the
 * spinner's visibility.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mianfei.book.R;

public class CommonLoadMoreView extends LinearLayout {

    private TextView    messageView;
    private ProgressBar progressBar;
    private String message = "";
    private Context context;

    public CommonLoadMoreView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommonLoadMoreView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initView();
    }

    public CommonLoadMoreView(Context context, String message) {
        super(context);
        this.context = context;
        // Stored before initView, so the refreshMessage call inside initView can show it.
        this.message = message;
        initView();
    }

    public void setMessage(String msg) {
        message = msg;
        refreshMessage();
    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.load_data_tip_layout, this, true);
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        progressBar = (ProgressBar) view.findViewById(R.id.pb);
        refreshMessage();
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        // The fixed texts in both show methods replace any custom message set earlier.
        messageView.setText("加载中...");
    }

    public void showLoadMore() {
        progressBar.setVisibility(View.GONE);
        messageView.setText("加载更多");
    }

    private void refreshMessage() {
        // A null or empty message leaves the text that is already in the view untouched; the
        // messageView check covers calls before inflation.
        if (messageView != null && message != null && !"".equals(message)) {
            messageView.setText(message);
        }
    }

    public boolean isLoading() {
        // There is no separate flag. Before either show method runs, the answer depends on the
        // progress bar's initial visibility in the layout.
        return progressBar.getVisibility() == View.VISIBLE;
    }

}
