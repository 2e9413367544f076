/* Stands in for BluetoothKit (com.inuker.bluetooth.library): the MTU request answer. */
package com.inuker.bluetooth.library.connect.response;

public interface BleMtuResponse {
    void onResponse(int code, Integer data);
}
