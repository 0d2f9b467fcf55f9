// Stand-in for the reading library's enum option (org.geometerplus, not here), held in memory.
package org.geometerplus.zlibrary.core.options;

public final class ZLEnumOption<T extends Enum<T>> {
    private T value;

    public ZLEnumOption(T defaultValue) {
        value = defaultValue;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
