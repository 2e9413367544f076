package com.mirelio.mppt.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One row of the Home list. type is the view type of HomeAdapter; drawable and key1..key6 are
 * resource ids, values is a string resource id and value1..value6 are display texts.
 */
public class HomeBean implements MultiItemEntity {
    public int type;
    public int drawable;
    public int key1, key2, key3, key4, key5, key6;
    public int values;
    public String value1, value2, value3, value4, value5, value6;
    public int temperature;
    public String doubleB1B2;
    public List<Integer> list;

    public HomeBean(int type, int key1) {
        this.type = type;
        this.key1 = key1;
    }

    public HomeBean(int type, int drawable, int key1, int key2, int key3, int key4, int key5) {
        this.type = type;
        this.drawable = drawable;
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.key4 = key4;
        this.key5 = key5;
    }

    public HomeBean(int type, int drawable, int key1, int key2, int key3, int key4, int key5, int key6) {
        this(type, drawable, key1, key2, key3, key4, key5);
        this.key6 = key6;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
