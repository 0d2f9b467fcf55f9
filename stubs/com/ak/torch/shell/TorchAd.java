// Stand-in for the 360 Torch ad SDK: the app starts it; it delivers no ads here.
package com.ak.torch.shell;

import android.content.Context;

public class TorchAd {

    public static void initSdk(Context context, boolean debug, boolean useTestServer) {
    }
}
