/* Stands in for BluetoothKit (com.inuker.bluetooth.library): the scan request: BLE scans of a duration, repeated. */
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    private int duration;

    /** The whole scan time in milliseconds. */
    public int getDuration() {
        return duration;
    }

    public static class Builder {
        private final SearchRequest request = new SearchRequest();

        public Builder searchBluetoothLeDevice(int duration, int times) {
            request.duration += duration * times;
            return this;
        }

        public SearchRequest build() {
            return request;
        }
    }
}
