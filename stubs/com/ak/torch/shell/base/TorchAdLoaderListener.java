// Stand-in for the 360 Torch ad SDK: a loader's answer.
package com.ak.torch.shell.base;

import java.util.List;

public interface TorchAdLoaderListener<T> {
    void onAdLoadFailed(int code, String message);

    void onAdLoadSuccess(List<T> ads);
}
