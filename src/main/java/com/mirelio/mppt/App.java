package com.mirelio.mppt;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps the application context for the Bluetooth client (ClientManager).
 */
public class App extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }
}
