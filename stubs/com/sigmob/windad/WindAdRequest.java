// Stand-in for the Sigmob ad SDK: a request for one placement.
package com.sigmob.windad;

import java.util.Map;

public class WindAdRequest {

    private final String placementId;

    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
