package com.mirelio.mppt.bluetooth;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;
import com.mirelio.mppt.App;

/**
 * Holds the one Bluetooth client of the app, made with the application context.
 */
public class ClientManager {
    private static BluetoothClient mClient;
    private static Context mContext;

    public static BluetoothClient getClient() {
        // A new Application (a new process, or a new test) gets a new client.
        if (mClient == null || mContext != App.getContext()) {
            mContext = App.getContext();
            mClient = new BluetoothClient(mContext);
        }
        return mClient;
    }
}
