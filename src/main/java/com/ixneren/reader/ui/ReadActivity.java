package com.ixneren.reader.ui;

import com.swipe.SwipeBackActivity;

/**
 * The reading screen. Only what the app's start path needs is here yet (the status bar helper
 * tells it apart); the reader's issue brings the rest.
 */
public abstract class ReadActivity extends SwipeBackActivity {
}
