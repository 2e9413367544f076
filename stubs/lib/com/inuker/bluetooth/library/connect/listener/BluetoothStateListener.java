/* Stands in for BluetoothKit (com.inuker.bluetooth.library): the Bluetooth on/off listener. */
package com.inuker.bluetooth.library.connect.listener;

public abstract class BluetoothStateListener {
    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
