// Plain stand-in for MPAndroidChart (v3.1.0 API shape): only what the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    private final List<T> mEntries;
    private int mColor = Color.rgb(140, 234, 255);

    /**
     * Drops the label, unlike the library, where getLabel returns it.
     */
    public DataSet(List<T> entries, String label) {
        mEntries = entries;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public List<T> getEntries() {
        return mEntries;
    }

    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    public void setDrawValues(boolean enabled) {
    }
}
