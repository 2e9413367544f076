package com.mirelio.mppt.wheeliview;

/**
 * help to show some debug info
 */
public interface IDebug {
    /**
     * set debug flag
     *
     * @param debug true to show debug info
     */
    void setDebug(boolean debug);
}
