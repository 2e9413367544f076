/* Stands in for BluetoothKit (com.inuker.bluetooth.library): the notify answer and the notifications. */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onResponse(int code);

    void onNotify(UUID service, UUID character, byte[] value);
}
