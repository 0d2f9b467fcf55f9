// Stand-in for the SlidingMenu library's activity (com.jeremyfeinstein.slidingmenu, not here), with
// the loading calls BookOpener makes on it. No screen of the app extends it.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

public class SlidingFragmentActivity extends FragmentActivity {

    public void showLoading() {
    }

    public void dismissLoading() {
    }
}
