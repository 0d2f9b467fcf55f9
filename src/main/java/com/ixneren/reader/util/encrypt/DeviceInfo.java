package com.ixneren.reader.util.encrypt;

/**
 * One device record for the client-data upload: what it describes, its value, when it was taken,
 * and whether it changed since the last upload.
 */
public class DeviceInfo {
    private final String name;
    private final String value;
    private final long time = System.currentTimeMillis();
    private boolean dirty;

    public DeviceInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public void setDirtyFlag() {
        dirty = true;
    }
}
