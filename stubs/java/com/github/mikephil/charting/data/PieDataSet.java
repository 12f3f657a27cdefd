// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.PieDataSet): keeps the entries
// and slice colours it is given.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<Entry> yVals;
    private final List<Integer> colors = new ArrayList<>();

    /**
     * The label is dropped in this stub, while the library keeps it for the legend.
     */
    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
    }

    public void setColors(int[] colors) {
        this.colors.clear();
        for (int c : colors) this.colors.add(c);
    }

    public List<Integer> getColors() {
        return colors;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public int getEntryCount() {
        return yVals.size();
    }
}
