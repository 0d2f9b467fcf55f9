// Stand-in for the Sigmob ad SDK: why a load or a play failed.
package com.sigmob.windad;

public enum WindAdError {
    ERROR_SIGMOB_PLACEMENTID_EMPTY
}
