/*
 * A side panel that scans for Bluetooth LE devices, lists them, and manages one connection at a
 * time to the device the user taps. Pull-to-refresh starts a scan whose results fill mDevices and
 * the adapter. A tap goes through connectDeviceIfNeeded to connectDevice, which looks up the ffe0
 * service and its ffe1/ffe2 characteristics and, when they are found, creates a BluCommt for
 * messaging. The connect-status listener and the disconnect methods keep mConnected, the adapter's
 * highlighted MAC and the host's OnMsgResponse in step. The host must call
 * setOnMsgResponseListener before any tap, connect, disconnect or close, since those paths call it
 * without a null check.
 */
package com.mirelio.mppt.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.mirelio.mppt.R;
import com.mirelio.mppt.adapter.BeAdapter;
import com.mirelio.mppt.bluetooth.ClientManager;
import com.mirelio.mppt.dialog.TipsDialog;
import com.mirelio.mppt.util.T;
import com.mirelio.mppt.util.Utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;

public class RightLayout extends LinearLayout implements EasyRefreshLayout.EasyEvent, BaseQuickAdapter.OnItemChildClickListener {
    private EasyRefreshLayout easyRefreshLayout;
    private BeAdapter mAdapter;
    /**
     * Scan results in arrival order, filtered by List.contains; the adapter is refilled from this
     * list after each change.
     */
    private List<SearchResult> mDevices;
    /**
     * MAC of the last successful connection, used by connectDevice and upBleName, while the
     * teardown paths use the adapter's MAC instead.
     */
    private String mMac;
    /**
     * Service whose UUID string starts with 0000ffe0; it and mCharacter must both be non-null for
     * a connection to count as usable.
     */
    private UUID mService;
    /**
     * Characteristic whose UUID starts with 0000ffe1, handed to BluCommt for messaging.
     */
    private UUID mCharacter;
    private BluCommt mBluCommt;
    private OnMsgResponse mOnMsgResponse;
    private TextView mText;
    private String mName;
    /**
     * True until the first connect-status callback after a row tap; that callback gets one chance
     * to reconnect, and later callbacks only report status.
     */
    private boolean isReconnect = true;

    public RightLayout(Context context) {
        super(context);
        init(context);
    }

    public RightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mDevices = new ArrayList<>();
        int width = getResources().getDisplayMetrics().widthPixels;
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.rightlayout, null);
        // The inflated panel takes four fifths of the screen width and the full height, e.g. 1080
        // * 4 / 5 = 864 px on a 1080 px wide display.
        view.setLayoutParams(new LinearLayout.LayoutParams(width * 4 / 5, LayoutParams.MATCH_PARENT));
        addView(view);
        easyRefreshLayout = view.findViewById(R.id.easylayout);
        // Only pull-to-refresh is used; load-more is turned off, so onLoadMore stays empty.
        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
        easyRefreshLayout.addEasyEvent(this);
        mText = view.findViewById(R.id.message);
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a listener from setOnMsgResponseListener before the close button is
                // pressed.
                mOnMsgResponse.DRightClose();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.inRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter = new BeAdapter());
        mAdapter.setOnItemChildClickListener(this);
    }

    //搜索
    public void searchDevice() {
        // Each early return ends the refresh spinner, otherwise it would stay shown with no scan
        // running.
        if (!ClientManager.getClient().isBleSupported()) {
            T.showShort(getContext(), getResources().getString(R.string.no_bluetooth));
            easyRefreshLayout.refreshComplete();
            return;
        }
        if (!ClientManager.getClient().isBluetoothOpened()) {
            Toast.makeText(getContext()
                    , getResources().getString(R.string.isbluetooth)
                    , Toast.LENGTH_SHORT)
                    .show();
            easyRefreshLayout.refreshComplete();
            return;
        }
        // When Bluetooth is switched off, the highlighted MAC and the device list are cleared.
        ClientManager.getClient().registerBluetoothStateListener(new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                BluetoothLog.v(String.format("onBluetoothStateChanged %b", openOrClosed));
                if (!openOrClosed) {
                    mAdapter.setMac("");
                    mDevices.clear();
                    mAdapter.replaceData(mDevices);
                }
            }
        });
        // Two BLE scan rounds of 5000 ms each; results arrive through mSearchResponse.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(5000, 2).build();
        ClientManager.getClient().search(request, mSearchResponse);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefreshing() {
        // Pull-to-refresh triggers a new scan; mSearchResponse ends the spinner when the scan
        // stops or is canceled.
        searchDevice();
    }

    public void stopSearch() {
        easyRefreshLayout.refreshComplete();
        ClientManager.getClient().stopSearch();
    }

    public void refresh() {
        mText.setText(getResources().getString(R.string.Bluetooth_ID_List));
    }

    public void close() {
        // Teardown runs only when the adapter holds a MAC; unlike dis(), it leaves mConnected and
        // the host listener unchanged.
        if (!TextUtils.isEmpty(mAdapter.getMac())) {
            ClientManager.getClient().unregisterConnectStatusListener(mAdapter.getMac(), mConnectStatusListener);
            ClientManager.getClient().disconnect(mAdapter.getMac());
        }
        if (mBluCommt != null) {
            mBluCommt.clear();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The dialog does not block, so while a link is up the code below runs at once and
        // connectDeviceIfNeeded finds mConnected still true and starts no new connection.
        disconnect(null);
        SearchResult result = mAdapter.getData().get(position);
        mName = result.getName();
        // Re-arms the one-shot reconnect in mConnectStatusListener for the newly tapped device.
        isReconnect = true;
        connectDeviceIfNeeded(result.getAddress());
    }

    private void connectDeviceIfNeeded(String mac) {
        // The host is told the current state first; a connection is started only when none is up.
        mOnMsgResponse.isConnect(mConnected);
        if (!mConnected) {
            connectDevice(mac);
        }
    }

    public void disconnect(View v) {
        if (mConnected) {
            // Only a live connection shows the dialog; the teardown happens in its commit
            // callback, and v, if given, is hidden afterward.
            final TipsDialog dialog = new TipsDialog(getContext());
            dialog.show();
            dialog.setOnCommitListener(new TipsDialog.Commit() {
                @Override
                public void commit() {
                    Utils.SaveLog("蓝牙断开------------------------->");
                    ClientManager.getClient().unregisterConnectStatusListener(mAdapter.getMac(), mConnectStatusListener);
                    ClientManager.getClient().disconnect(mAdapter.getMac());
                    mAdapter.setMac("");
                    mAdapter.notifyDataSetChanged();
                    mConnected = false;
                    if (mBluCommt != null) {
                        mBluCommt.clear();
                    }
                    mOnMsgResponse.isConnect(mConnected);
                    if (v != null) {
                        v.setVisibility(GONE);
                    }
                }
            });
            dialog.setTips(R.string.disconnect_bluttoh);
        }
    }

    /**
     * Set true only once both the service and the characteristic are found; status drops, dis and
     * the dialog commit set it false.
     */
    private boolean mConnected = false;
    private void connectDevice(final String mac) {
        mOnMsgResponse.onStartConnect();
        // One retry and a 5000 ms timeout for both connecting and service discovery.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(1)
                .setConnectTimeout(5000)
                .setServiceDiscoverRetry(1)
                .setServiceDiscoverTimeout(5000)
                .build();
        ClientManager.getClient().connect(mac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                if (code == REQUEST_SUCCESS) {
                    Utils.SaveLog("蓝牙链接成功------------------------->");
                    mOnMsgResponse.OnConnect(mName);
                    mMac = mac;
                    mAdapter.setMac(mac);
                    mAdapter.notifyDataSetChanged();
                    // Registered after success so later drops reach mConnectStatusListener; the
                    // teardown paths unregister it by the adapter's MAC.
                    ClientManager.getClient().registerConnectStatusListener(mac, mConnectStatusListener);
                    for (BleGattService service : data.getServices()) {
                        // UUIDs are matched by lowercase string prefix; if several services or
                        // characteristics match, the last one seen wins.
                        if (!service.getUUID().toString().toLowerCase().startsWith("0000ffe0")) continue;
                        mService = service.getUUID();
                        for (BleGattCharacter c : service.getCharacters()) {
                            if (c.getUuid().toString().toLowerCase().startsWith("0000ffe1")) {
                                mCharacter = c.getUuid();
                            }
                            if (c.getUuid().toString().toLowerCase().startsWith("0000ffe2")) {
                                mCharacter2 = c.getUuid();
                            }
                        }
                    }
                    Utils.SaveLog("mService：" + mService);
                    // A link without both the ffe0 service and the ffe1 characteristic keeps
                    // mConnected false and gets no BluCommt, although OnConnect was sent and the
                    // row is highlighted.
                    if (mService != null && mCharacter != null) {
                        mConnected = true;
                        mBluCommt = new BluCommt(getContext(), mMac, mService, mCharacter);
                        mBluCommt.startNotify();
                        mBluCommt.setOnMsgResponseListener(new BluCommt.OnMsgResponse() {
                            @Override
                            public void Response(String msg, String response, String[] words) {
                                mOnMsgResponse.Response(msg, response, words);
                            }

                            @Override
                            public void TimeOut() {
                                // On a BluCommt timeout its state is cleared before the host is
                                // told; mConnected stays as it was.
                                if (mBluCommt != null) {
                                    mBluCommt.clear();
                                }
                                mOnMsgResponse.TimeOut();
                            }
                        });
                        // Signals the host that sendMsg, clearData, reset and upBleName can now be
                        // used.
                        mOnMsgResponse.canSendMsg();
                    }
                } else {
                    // A failed connect clears the highlighted row and reports connectException;
                    // mConnected is not touched.
                    mAdapter.setMac("");
                    mAdapter.notifyDataSetChanged();
                    mOnMsgResponse.connectException();
                }
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void setOnMsgResponseListener(OnMsgResponse onMsgResponse) {
        this.mOnMsgResponse = onMsgResponse;
    }

    public void clearData() {
        // Sends a fixed command string through BluCommt; needs a prior usable connection, since
        // mBluCommt is only created in connectDevice.
        mBluCommt.sendMsg("01 79 FF FF FF FF 9D 94");
    }

    public void reset() {
        // Same precondition as clearData, with a different fixed command string.
        mBluCommt.sendMsg("01 78 FF FF FF FF A0 54");
    }

    public void sendMsg(String msg) {
        // Asks for an MTU of 90 on the adapter's MAC and ignores the result; the message is sent
        // right away, not after that callback.
        ClientManager.getClient().requestMtu(mAdapter.getMac(), 90, new BleMtuResponse() {
            @Override
            public void onResponse(int code, Integer data) {

            }
        });
        mBluCommt.sendMsg(msg);
    }

    /**
     * Characteristic whose UUID starts with 0000ffe2, used only by upBleName.
     */
    private UUID mCharacter2;

    public void upBleName(final String name) {
        // Writes AT+NAME= followed by the name as UTF-8 bytes to the ffe2 characteristic, e.g.
        // name Pump1 sends the bytes of AT+NAME=Pump1; only a successful write updates mName.
        ClientManager.getClient().write(mMac, mService, mCharacter2, ("AT+NAME=" + name).getBytes(StandardCharsets.UTF_8), new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {
                    mName = name;
                    mOnMsgResponse.upNameState(true, name);
                } else {
                    mOnMsgResponse.upNameState(false, name);
                }
            }
        });
    }

    public void dis() {
        // Same teardown as the dialog commit in disconnect, done at once without asking.
        ClientManager.getClient().unregisterConnectStatusListener(mAdapter.getMac(), mConnectStatusListener);
        ClientManager.getClient().disconnect(mAdapter.getMac());
        mAdapter.setMac("");
        mAdapter.notifyDataSetChanged();
        mConnected = false;
        if (mBluCommt != null) {
            mBluCommt.clear();
        }
        mOnMsgResponse.isConnect(mConnected);
    }

    //当前界面
    public interface OnMsgResponse {
        //解析数据
        void Response(String msg, String response, String[] words);

        /**
         * Sent after a successful GATT connect with the tapped row's name, before the service
         * lookup.
         */
        void OnConnect(String name);

        /**
         * Sent when the connect request fails.
         */
        void connectException();

        /**
         * Sent when the panel's close button is pressed.
         */
        void DRightClose();

        /**
         * Result of upBleName's write, carrying the requested name in both cases.
         */
        void upNameState(boolean state, String name);

        /**
         * Sent once messaging is ready after a connect.
         */
        void canSendMsg();

        /**
         * Forwarded from BluCommt after it has been cleared.
         */
        void TimeOut();

        /**
         * Current connection state, sent on taps, status changes and teardown.
         */
        void isConnect(boolean connect);

        /**
         * Sent just before a connect request is issued.
         */
        void onStartConnect();
    }

    //蓝牙搜索监听
    private final SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            BluetoothLog.w("MainActivity.onSearchStarted");
            // A new scan empties the list so devices from earlier scans disappear.
            mDevices.clear();
            mAdapter.replaceData(mDevices);
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            // Devices whose name is the literal string NULL are left out.
            if ("NULL".equals(device.getName())) {
                return;
            }
            // A result equal to one already listed adds no row, so repeated sightings in both scan
            // rounds do not duplicate entries.
            if (!mDevices.contains(device)) {
                mDevices.add(device);
                mAdapter.replaceData(mDevices);
            }
        }

        @Override
        public void onSearchStopped() {
            BluetoothLog.w("MainActivity.onSearchStopped");
            // Ends the refresh spinner that onRefreshing started.
            easyRefreshLayout.refreshComplete();
        }

        @Override
        public void onSearchCanceled() {
            BluetoothLog.w("MainActivity.onSearchCanceled");
            easyRefreshLayout.refreshComplete();
        }
    };
    //蓝牙连接监听
    private final BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            BluetoothLog.v(String.format("DeviceDetailActivity onConnectStatusChanged %d in %s",
                    status, Thread.currentThread().getName()));
            //防止多次执行改代码
            if (!isReconnect) {
                // After the first callback, each status change only updates mConnected, clears the
                // highlight on a drop and informs the host.
                mConnected = (status == STATUS_CONNECTED);
                if (!mConnected) {
                    mAdapter.setMac("");
                    mAdapter.notifyDataSetChanged();
                }
                mOnMsgResponse.isConnect(mConnected);
                return;
            }
            // First callback after a tap: if the status is not connected, connectDeviceIfNeeded
            // retries once, and isReconnect stays false until the next tap.
            isReconnect = false;
            mConnected = (status == STATUS_CONNECTED);
            connectDeviceIfNeeded(mac);
        }
    };
}
