package com.mirelio.mppt.model;

/**
 * One row of the Settings list. value is display text ("14.4V") or an Integer.
 */
public class SettingModel {
    public int type;
    public int drawable;
    public int key;
    public Object value;
    public Object value2;
    public boolean isWarn;

    public SettingModel(int type, int drawable, int key, Object value) {
        this.type = type;
        this.drawable = drawable;
        this.key = key;
        this.value = value;
    }
}
