// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.Entry): a value at an x index.
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;

    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
