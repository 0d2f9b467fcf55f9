// Stand-in for the reading library's boolean option (org.geometerplus, not here), held in memory.
package org.geometerplus.zlibrary.core.options;

public final class ZLBooleanOption {
    private boolean value;

    public ZLBooleanOption(boolean defaultValue) {
        value = defaultValue;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
