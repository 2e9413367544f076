// Plain stand-in for MPAndroidChart (v3.1.0 API shape): only what the app calls.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
