// Plain stand-in for MPAndroidChart (v3.1.0 API shape): only what the app calls.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
