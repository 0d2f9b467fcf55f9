// Stand-in for the iclicash (DianGuan) ad SDK: takes a delivered ad's exposure and click (nothing is
// counted or opened here).
package com.iclicash.advlib.core;

import android.view.View;

public class MaterialAdapter {

    public MaterialAdapter(ICliBundle bundle) {
    }

    public void onShowedReport() {
    }

    public void doClick(View view) {
    }
}
