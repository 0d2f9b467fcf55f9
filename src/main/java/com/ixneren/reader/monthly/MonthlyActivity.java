package com.ixneren.reader.monthly;

import android.os.Bundle;

import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.readerapi.network.UrlManager;

/**
 * The monthly VIP page ("cx/user/myVip", the side menu's "my VIP"): the server's page with the
 * user's VIP state. Nothing is bought or unlocked here.
 */
public class MonthlyActivity extends StartNewWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", UrlManager.getCommonUrl("cx/user/myVip"));
        super.onCreate(savedInstanceState);
    }
}
