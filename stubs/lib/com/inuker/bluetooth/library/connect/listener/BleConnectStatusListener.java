/* Stands in for BluetoothKit (com.inuker.bluetooth.library): the connect status listener. */
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
