// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Legend): the chart stand-in draws no legend.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
