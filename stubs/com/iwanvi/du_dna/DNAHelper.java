// Stand-in for the iwanvi device-fingerprint SDK (DNA): BaseApplication starts it when the
// manifest asks for it; nothing is collected or sent here.
package com.iwanvi.du_dna;

import android.content.Context;

public class DNAHelper {

    public static void init(Context context, String channelId) {
    }
}
