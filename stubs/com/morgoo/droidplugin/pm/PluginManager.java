// Stand-in for the DroidPlugin plug-in framework's package manager: no plug-in host is here, so
// no package is installed (the answer is never INSTALL_SUCCEEDED, 1).
package com.morgoo.droidplugin.pm;

import android.os.RemoteException;

public class PluginManager {

    private static final int INSTALL_FAILED_NOT_SUPPORTED = -110;

    private static final PluginManager INSTANCE = new PluginManager();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public int installPackage(String filepath, int flags) throws RemoteException {
        return INSTALL_FAILED_NOT_SUPPORTED;
    }
}
