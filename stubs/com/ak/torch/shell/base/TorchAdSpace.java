// Stand-in for the 360 Torch ad SDK: the ad space (slot) asked for.
package com.ak.torch.shell.base;

public class TorchAdSpace {

    private final String spaceId;

    public TorchAdSpace(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceId() {
        return spaceId;
    }
}
