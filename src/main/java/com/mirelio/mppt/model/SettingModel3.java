package com.mirelio.mppt.model;

/**
 * One output type: index 0..6, its label, close voltage value1 and open voltage value2.
 */
public class SettingModel3 {
    public int index;
    public String text;
    public String value1;
    public String value2;

    public SettingModel3(int index, String text, String value1, String value2) {
        this.index = index;
        this.text = text;
        this.value1 = value1;
        this.value2 = value2;
    }
}
