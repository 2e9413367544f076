/* Stands in for BluetoothKit's BluetoothClient: in place of a radio it reaches the stand-in
 * controllers of package device. Every callback comes on the main looper, and a controller's
 * reply to a write comes after that write's answer, in one notification. The BLE module offers
 * Generic Access, the serial service 0000ffe0 and Device Information; only 0000ffe0 takes writes. */
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import device.ChargeController;
import device.Controllers;

import static com.inuker.bluetooth.library.Constants.REQUEST_FAILED;
import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

public class BluetoothClient {
    private static final UUID ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID MODBUS = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID AT = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object searchToken = new Object();
    private SearchResponse searching;
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private final Map<String, BleNotifyResponse> notifies = new HashMap<>();

    public BluetoothClient(Context context) {
    }

    /**
     * Fixed true here; the library checks the device's Bluetooth hardware and adapter state.
     */
    public boolean isBleSupported() {
        return true;
    }

    public boolean isBluetoothOpened() {
        return true;
    }

    /** The stand-in radio is never switched off, so nothing is ever reported. */
    public void registerBluetoothStateListener(BluetoothStateListener listener) {
    }

    /**
     * Nothing is scanned here: every controller is reported once, right after onSearchStarted, and
     * onSearchStopped comes when the summed duration ends.
     */
    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        searching = response;
        long now = SystemClock.uptimeMillis();
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                response.onSearchStarted();
                for (ChargeController c : Controllers.all()) {
                    response.onDeviceFounded(new SearchResult(c.getName(), c.getAddress(), c.getRssi()));
                }
            }
        }, searchToken, now);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                searching = null;
                response.onSearchStopped();
            }
        }, searchToken, now + request.getDuration());
    }

    public void stopSearch() {
        handler.removeCallbacksAndMessages(searchToken);
        if (searching != null) {
            final SearchResponse response = searching;
            searching = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    response.onSearchCanceled();
                }
            });
        }
    }

    /**
     * The options are ignored here; the library uses them for connect and service-discovery
     * retries and timeouts.
     */
    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        ChargeController c = find(mac);
        if (c == null) {
            post(response, REQUEST_FAILED, null);
            return;
        }
        c.link(new Runnable() {
            @Override
            public void run() {
                lost(mac);
            }
        });
        List<BleGattCharacter> characters = Arrays.asList(new BleGattCharacter(MODBUS), new BleGattCharacter(AT));
        List<BleGattService> services = new ArrayList<>();
        services.add(new BleGattService(ACCESS, new ArrayList<BleGattCharacter>()));
        services.add(new BleGattService(SERVICE, characters));
        services.add(new BleGattService(INFO, new ArrayList<BleGattCharacter>()));
        post(response, REQUEST_SUCCESS, new BleGattProfile(services));
    }

    public void disconnect(String mac) {
        ChargeController c = find(mac);
        if (c != null && c.isLinked()) {
            c.unlink();
            lost(mac);
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            statusListeners.put(mac, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * This stub answers with the MTU that was asked for; the library reports the MTU the device
     * agreed to.
     */
    public void requestMtu(String mac, final int mtu, final BleMtuResponse response) {
        final ChargeController c = find(mac);
        handler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(c != null && c.isLinked() ? REQUEST_SUCCESS : REQUEST_FAILED, mtu);
            }
        });
    }

    /**
     * Subscribing succeeds here for any characteristic of the serial service and fails elsewhere,
     * unlike a real device, where only characteristics that support notification can be
     * subscribed.
     */
    public void notify(String mac, UUID service, UUID character, final BleNotifyResponse response) {
        ChargeController c = find(mac);
        final boolean ok = c != null && c.isLinked() && SERVICE.equals(service);
        if (ok) {
            notifies.put(mac + service + character, response);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(ok ? REQUEST_SUCCESS : REQUEST_FAILED);
            }
        });
    }

    public void write(final String mac, final UUID service, final UUID character, byte[] value, final BleWriteResponse response) {
        ChargeController c = find(mac);
        final boolean ok = c != null && c.isLinked() && SERVICE.equals(service) && (MODBUS.equals(character) || AT.equals(character));
        handler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(ok ? REQUEST_SUCCESS : REQUEST_FAILED);
            }
        });
        if (!ok) {
            return;
        }
        if (AT.equals(character)) {
            c.command(value);
            return;
        }
        final byte[] reply = c.receive(value);
        if (reply == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                BleNotifyResponse notify = notifies.get(mac + service + character);
                if (notify != null) {
                    notify.onNotify(service, character, reply);
                }
            }
        });
    }

    private void lost(final String mac) {
        Iterator<String> keys = notifies.keySet().iterator();
        while (keys.hasNext()) {
            if (keys.next().startsWith(mac)) {
                keys.remove();
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<BleConnectStatusListener> list = statusListeners.get(mac);
                if (list != null) {
                    for (BleConnectStatusListener l : new ArrayList<>(list)) {
                        l.onConnectStatusChanged(mac, STATUS_DISCONNECTED);
                    }
                }
            }
        });
    }

    private void post(final BleConnectResponse response, final int code, final BleGattProfile profile) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code, profile);
            }
        });
    }

    private ChargeController find(String mac) {
        for (ChargeController c : Controllers.all()) {
            if (c.getAddress().equals(mac)) {
                return c;
            }
        }
        return null;
    }
}
