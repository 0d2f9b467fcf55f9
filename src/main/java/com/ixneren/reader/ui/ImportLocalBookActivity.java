package com.ixneren.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Placeholder (importing local TXT books belongs to the reading engine's issue): only the intent
 * the shelf menu builds. The shelf menu lists no import entry yet (R.array.MenuItemView).
 */
public class ImportLocalBookActivity extends Activity {

    public static Intent newIntent(Context context) {
        return new Intent(context, ImportLocalBookActivity.class);
    }
}
