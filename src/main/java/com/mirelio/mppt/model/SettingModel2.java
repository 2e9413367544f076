package com.mirelio.mppt.model;

/**
 * One timed load stage: value1 minutes, value2 power in W x10.
 */
public class SettingModel2 {
    public int index;
    public int value1;
    public int value2;

    public SettingModel2(int index, int value1, int value2) {
        this.index = index;
        this.value1 = value1;
        this.value2 = value2;
    }
}
