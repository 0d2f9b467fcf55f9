// Stand-in for the 360 Torch ad SDK: what a click on an ad led to.
package com.ak.torch.common.base;

import org.json.JSONObject;

public interface ActionCallBack {
    void onAction(int action, JSONObject info);
}
