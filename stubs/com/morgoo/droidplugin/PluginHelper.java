// Stand-in for the DroidPlugin plug-in framework: BaseApplication notifies it of its start; no
// plug-ins are hosted here, so it has nothing to hook.
package com.morgoo.droidplugin;

import android.content.Context;

public class PluginHelper {

    private static final PluginHelper INSTANCE = new PluginHelper();

    public static PluginHelper getInstance() {
        return INSTANCE;
    }

    public void applicationOnCreate(Context baseContext) {
    }

    public void applicationAttachBaseContext(Context baseContext) {
    }
}
