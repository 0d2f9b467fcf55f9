// Stand-in for the reading library's integer option (org.geometerplus, not here): a value kept
// within min..max, held in memory.
package org.geometerplus.zlibrary.core.options;

public final class ZLIntegerRangeOption {
    public final int MinValue;
    public final int MaxValue;
    private int value;

    public ZLIntegerRangeOption(int minValue, int maxValue, int defaultValue) {
        MinValue = minValue;
        MaxValue = maxValue;
        value = defaultValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = Math.max(MinValue, Math.min(MaxValue, value));
    }
}
