/*
 * Static helpers that show a toast message for a short or long time; the class can't be
 * instantiated.
 */
package com.mirelio.mppt.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper.
 */
public final class T {
    private T() {
    }

    public static void showShort(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
