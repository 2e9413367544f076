/*
 * Stands in for com.ajguan.library.LoadModel of EasyRefreshLayout: how the layout loads more at
 * the bottom. The app only turns loading more off (NONE), so this layout has no footer.
 */
package com.ajguan.library;

public enum LoadModel {
    NONE
}
