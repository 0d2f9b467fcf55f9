// Stand-in for the SlidingMenu library's activity (com.jeremyfeinstein.slidingmenu, not on Maven
// Central): a FragmentActivity whose app subclass shows and hides a loading indicator.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

public abstract class SlidingFragmentActivity extends FragmentActivity {

    public abstract void showLoading();

    public abstract void dismissLoading();
}
