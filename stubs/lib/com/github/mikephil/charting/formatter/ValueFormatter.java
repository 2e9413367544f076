// Plain stand-in for MPAndroidChart (v3.1.0 API shape): only what the app calls.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.format(java.util.Locale.US, "%.1f", value);
    }
}
