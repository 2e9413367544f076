package com.mirelio.mppt.model;

/**
 * One row of the left drawer. secondname is a string resource id (Integer) or display text.
 */
public class InBean {
    public int type;
    public int name;
    public Object secondname;
    public int drawable;

    public InBean(int type, int name, Object secondname, int drawable) {
        this.type = type;
        this.name = name;
        this.secondname = secondname;
        this.drawable = drawable;
    }
}
