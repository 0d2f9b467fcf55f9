// Stand-in for the iclicash (DianGuan) ad SDK: the listener an ad request delivers to.
package com.iclicash.advlib.core;

public class ICliUtils {

    public interface AdContentListener {
        void onContentDelivered(ICliBundle bundle);
    }
}
