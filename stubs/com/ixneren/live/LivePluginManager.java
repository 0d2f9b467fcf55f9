// Stand-in for the live plug-in's manager (com.ixneren.live; the plug-in host is not here): the
// plug-in is never ready and no plug-in information is delivered.
package com.ixneren.live;

import com.ixneren.readerapi.encript.PluginInfoBean;

public class LivePluginManager {

    private static final LivePluginManager INSTANCE = new LivePluginManager();

    public static LivePluginManager getInstance() {
        return INSTANCE;
    }

    public boolean isPluginReady() {
        return false;
    }

    public void refreshPluginInfo() {
    }

    public void requestPluginInfo(PluginInfoCallback callback) {
    }

    public interface PluginInfoCallback {
        void onPluginInfo(PluginInfoBean plugin);
    }
}
