/* Stands in for BluetoothKit (com.inuker.bluetooth.library): the write answer. */
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
