package com.fenvozo.ffmob.common.status;

/**
 * The mobile operator that DeviceStatus reads from the network operator code.
 */
public enum Carrier {
    CMCC, UNICOM, TELECOM, UNKNOWN
}
