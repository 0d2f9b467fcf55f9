/*
 * Shows the detail screen for one redeemed record. createIntent stores a single string under the
 * "text" extra, and onCreate reads that same key into the name view. The screen sits under a title
 * bar whose left button closes it and whose right button does nothing. Callers should launch it
 * through createIntent so both sides use the same key.
 */
package com.ixneren.reader.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.mianfei.book.R;

public class IntegralChangeDetailActivity extends AnalyticsSupportedActivity {

    /**
     * The "text" key must match the one read back in onCreate; the string passed here is the only
     * data the screen shows.
     */
    public static Intent createIntent(Context context, String text) {
        Intent intent = new Intent(context, IntegralChangeDetailActivity.class);
        intent.putExtra("text", text);
        return intent;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_integral_change_detail_layout);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBarView.setLeftDrawable(R.drawable.icon_back);
        titleBarView.setTitle("记录详情");
        titleBarView.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick(int id) {
            }
        });

        TextView nameView = (TextView) findViewById(R.id.integral_change_detail_name_view);
        // Reads the extra written by createIntent, so an intent built any other way leaves the
        // name view without that text.
        nameView.setText(getIntent().getStringExtra("text"));
    }

    @Override
    public String getPageId() {
        return null;
    }

}
