/*
 * Hosts three pages (home, history, setting fragments) in a ViewPager switched by a RadioGroup,
 * plus a left drawer view and a right drawer view that searches for and connects to a Bluetooth
 * device. Fragments and the left drawer call back into this activity, which forwards command
 * strings to drawerright.sendMsg only while connected. Replies come back through Response, where
 * the request string decides which fragment receives the reply words. The reply to "01 03 00 0A 00
 * 10 64 04" sets isDoubleBattery, doubleType and isPwd, and every later query picks its command
 * variant from those fields. After connecting, a BleTimer drives periodic queries through handler.
 */
package com.mirelio.mppt;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mirelio.mppt.activity.BActivity;
import com.mirelio.mppt.adapter.VpAdapter;
import com.mirelio.mppt.fragment.BFragment;
import com.mirelio.mppt.fragment.HistoryFragment;
import com.mirelio.mppt.fragment.HomeFragment;
import com.mirelio.mppt.fragment.SettingFragment;
import com.mirelio.mppt.util.BleTimer;
import com.mirelio.mppt.util.T;
import com.mirelio.mppt.util.Utils;
import com.mirelio.mppt.view.LeftLayout;
import com.mirelio.mppt.view.RightLayout;
import com.mirelio.mppt.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One object receives callbacks from the drawers, the radio group, all three fragments and the
 * timer, so it is the single place where connection state and battery layout are known.
 */
public class MainActivity extends BActivity implements View.OnClickListener, DrawerLayout.DrawerListener, LeftLayout.OnChanged, RadioGroup.OnCheckedChangeListener, RightLayout.OnMsgResponse, BFragment.OnSendMsg, BleTimer.OnTimeReceive {
    private DrawerLayout drawerLayout;
    private View mLayout;
    private ImageView mImageLeft, mImageRight, mViewDisconnect;
    private TextView mTextTitle;
    private LeftLayout drawerleft;
    private View mViewBak;
    private RadioButton radioButton1, radioButton2, radioButton3;
    private RadioGroup radioGroup;
    private ViewPager mViewPager;
    /**
     * Set true by canSendMsg and isConnect(true). When the next device-info reply arrives while it
     * is true, Response calls canMsg to query the visible page. canMsg and connectException clear
     * it, so later timer refreshes of that reply do not re-query the page.
     */
    private boolean isFirstConnect;
    private HomeFragment mHomeFragment;
    private HistoryFragment mHistoryFragment;
    private SettingFragment mSettingFragment;
    private RightLayout drawerright;
    private Context mContext;
    /**
     * Read from word 14 of the device-info reply. A value of 1 sets isDoubleBattery, and a value
     * of 3 suppresses the "01 03 01 21" query on the home page.
     */
    private int doubleType;
    /**
     * Chooses between the paired command strings and reply layouts used throughout. Cleared only
     * by a later device-info reply.
     */
    private boolean isDoubleBattery = false;
    /**
     * When true, Response discards the received words and uses fixed hex strings cut into
     * 4-character slices, in the same shape the branches index.
     */
    private boolean isSampleData = false;
    /**
     * Set from word 15 of the device-info reply when that word exists. It adds the "01 03 03 10"
     * query to the home-page polling.
     */
    private boolean isPwd = false;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity. Message 0 comes from OnFive, 1 from OnThree and 2 from OnFiveMinute.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The setting query is added to the five-second poll only while the setting
                    // fragment reports isGetSetting. canMsg sends it unconditionally.
                    if (mSettingFragment.isGetSetting()) {
                        drawerright.sendMsg(isDoubleBattery ? "01 03 01 FF 00 11 B4 0A" : "01 03 02 00 00 18 44 78");
                    }
                    drawerright.sendMsg(isDoubleBattery ? "01 03 01 00 00 17 04 38" : "01 03 01 01 00 16 94 38");
                    // Unlike the fixed strings, this command is assembled from its six-byte prefix
                    // plus whatever Utils.getCRC returns for that prefix.
                    drawerright.sendMsg("01 03 04 00 00 05 " + Utils.getCRC("01 03 04 00 00 05"));
                    if (isDoubleBattery) {
                        drawerright.sendMsg("01 03 02 10 00 01 84 77");
                    }
                    if (isPwd) {
                        drawerright.sendMsg("01 03 03 10 00 08 45 8D");
                    }
                    break;
                case 1:
                    if (!isDoubleBattery) {
                        if (doubleType !=3) {
                            drawerright.sendMsg("01 03 01 21 00 01 D5 FC");
                        }
                    }
                    break;
                case 2:
                    if (!isDoubleBattery) {
                        // The five-minute refresh resends the device-info query. Its reply reruns
                        // the whole info branch of Response, including setSendmsg(true) on every
                        // fragment and mSettingFragment.clear().
                        drawerright.sendMsg("01 03 00 0A 00 10 64 04");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after it.
        Utils.onLanguageChange(this);
        setContentView(R.layout.activity_main);

        mContext = this;
        StatusBarUtil.setTranslucentForImageView(this, 255, findViewById(R.id.view));
        mViewPager = findViewById(R.id.vp_2);
        mViewPager.setAdapter(new VpAdapter(getSupportFragmentManager(), getFragmentList()));
        // There are only three pages, so a limit of 3 keeps every page retained instead of rebuilt
        // when swiped away.
        mViewPager.setOffscreenPageLimit(3);

        mHomeFragment.setOnSendMsgListener(this);
        mHistoryFragment.setOnSendMsgListener(this);
        mSettingFragment.setOnSendMsgListener(this);
        radioButton1 = findViewById(R.id.radio1);
        radioButton2 = findViewById(R.id.radio2);
        radioButton3 = findViewById(R.id.radio3);
        radioButton1.setChecked(true);

        mImageLeft = findViewById(R.id.menu);
        mImageLeft.setOnClickListener(this);
        mImageRight = findViewById(R.id.blue);
        mImageRight.setOnClickListener(this);

        mLayout = findViewById(R.id.toplayout);

        mViewBak = findViewById(R.id.bakview);
        mViewDisconnect = findViewById(R.id.blueclose);
        mViewDisconnect.setOnClickListener(this);

        drawerLayout = findViewById(R.id.drawerLayout);
        drawerLayout.addDrawerListener(this);
        drawerleft = findViewById(R.id.drawerleft);
        drawerright = findViewById(R.id.drawerright);
        drawerleft.setOnChangedListener(this);

        mTextTitle = findViewById(R.id.title);

        radioGroup = findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(this);

        drawerright.setOnMsgResponseListener(this);

        // Needs radioGroup, mLayout, the three images and mTextTitle already found, which is why
        // it runs last.
        setBackGround();
    }

    /**
     * Creates new fragments on every call and overwrites the fields. The list order fixes the page
     * indexes (0 home, 1 history, 2 setting) that setTextTitle and canMsg rely on.
     */
    public List<Fragment> getFragmentList() {
        List<Fragment> fragmentList = new ArrayList<>();
        mHomeFragment = new HomeFragment();
        mHistoryFragment = new HistoryFragment();
        mSettingFragment = new SettingFragment();
        fragmentList.add(mHomeFragment);
        fragmentList.add(mHistoryFragment);
        fragmentList.add(mSettingFragment);
        return fragmentList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.blue:
                permission();
                break;
            case R.id.blueclose:
                drawerright.disconnect(mViewDisconnect);
                break;
        }
    }

    /**
     * Request code 1001 ties this to onRequestPermissionsResult, which opens the right drawer and
     * starts a search.
     */
    private void permission() {
        List<String> mPermissionList = new ArrayList<>();
        mPermissionList.add(Manifest.permission.BLUETOOTH_SCAN);
        mPermissionList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
        mPermissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
        ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[]{}), 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            // Only the first result (BLUETOOTH_SCAN) is inspected. If it is denied, nothing
            // happens and the drawer stays closed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                drawerLayout.openDrawer(Gravity.RIGHT);
                drawerright.searchDevice();
            }
        }
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        // Fires for either drawer, so closing the left drawer also stops any running device
        // search.
        drawerright.stopSearch();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void DClose() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    public void LaunChange() {
        drawerLayout.closeDrawer(Gravity.LEFT);
        radioButton1.setText(getResources().getString(R.string.main_1));
        radioButton2.setText(getResources().getString(R.string.main_2));
        radioButton3.setText(getResources().getString(R.string.main_3));
        setTextTitle(mViewPager.getCurrentItem());

        mHomeFragment.refresh();
        mSettingFragment.refresh();
        mHistoryFragment.refresh();
        drawerright.refresh();

    }

    @Override
    public void clearData() {
        // clearData, reset and upName share this guard: when not connected they only show a toast
        // and send nothing.
        if (!drawerright.isConnected()) {
            T.showShort(MainActivity.this, getResources().getString(R.string.Blue_NO_CONNECT));
            return;
        }
        drawerright.clearData();
    }

    @Override
    public void reset() {

        if (!drawerright.isConnected()) {
            T.showShort(MainActivity.this, getResources().getString(R.string.Blue_NO_CONNECT));

            return;
        }
        drawerright.reset();
    }

    @Override
    public void upName(String name) {
        if (!drawerright.isConnected()) {
            T.showShort(MainActivity.this, getResources().getString(R.string.Blue_NO_CONNECT));
            return;
        }
        // The dialog shown here is closed in upNameState, whatever the outcome.
        showDialog();
        drawerright.upBleName(name);
    }

    /**
     * The index must match the page order from getFragmentList.
     */
    private void setTextTitle(int item) {
        int title = 0;
        switch (item) {
            case 0:
                title = R.string.main_1;
                break;
            case 1:
                title = R.string.main_2;
                break;
            case 2:
                title = R.string.main_3;
                break;
        }

        mTextTitle.setText(getResources().getString(title));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab switches the pager and, if that page's fragment still has its sendmsg flag set
        // by a device-info reply, sends that page's first queries through canMsg.
        if (checkedId == R.id.radio1) {
            setTextTitle(0);
            mViewPager.setCurrentItem(0);
            if (mHomeFragment.isSendmsg()) {
                canMsg();
            }
        }
        if (checkedId == R.id.radio2) {
            setTextTitle(1);
            mViewPager.setCurrentItem(1);
            if (mHistoryFragment.isSendmsg()) {
                canMsg();
            }
        }
        if (checkedId == R.id.radio3) {
            setTextTitle(2);
            mViewPager.setCurrentItem(2);

            // Only the setting tab calls lock on its fragment each time it is selected.
            mSettingFragment.lock();

            if (mSettingFragment.isSendmsg()) {
                canMsg();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        drawerright.close();
    }

    @Override
    public void Response(String msg, String response, String[] words) {

        if (msg.equals("01 79 FF FF FF FF 9D 94") || msg.equals("01 78 FF FF FF FF A0 54")) {
            T.showShort(MainActivity.this, getResources().getString(R.string.sucess));

            // Both commands produce the same success toast, but only this one also clears the
            // history chart.
            if (msg.equals("01 79 FF FF FF FF 9D 94")) {
                if (mHistoryFragment != null) {
                    mHistoryFragment.clearChartData();
                }
            }
        }

        // Device-info reply. With the sample data, the 60-character string gives 15 words. There
        // is no word 15, so isPwd becomes false and only doubleType and isDoubleBattery come from
        // word 14.
        if (msg.equals("01 03 00 0A 00 10 64 04")) {
            if (isSampleData) {
                String temp = "1EFF180C202044432D44432D333020202020200000640064000000000001";
                words = new String[15];
                for (int i = 0; i < words.length; i++) {
                    words[i] = temp.substring((4 * i), (4 * i) + 4);
                }
            }

            if (words.length >= 15) {
                doubleType = Utils.getTen(words[14]);
                isDoubleBattery = doubleType == 1;
                isPwd = words.length > 15 && Utils.getTen(words[15]) == 1;
            }

            // Words 2 to 9 (32 hex characters) are joined and converted to text, and double spaces
            // are removed to form blueCode.
            String blueCode = Utils.convertHexToString(words[2] + words[3] + words[4] + words[5] + words[6] + words[7] + words[8] + words[9]).replace("  ", "");

            // A blueCode containing either pattern forces single-battery handling even when
            // doubleType is 1. doubleType itself is still passed on unchanged below.
            if (blueCode.contains("100F") || blueCode.contains("80F")) {
                isDoubleBattery = false;
            }

            // Fragments get the battery layout before their sendmsg flags are set, so any query
            // they trigger already sees it.
            mHomeFragment.setDoubleBattery(isDoubleBattery, doubleType);
            mHistoryFragment.setDoubleBattery(isDoubleBattery, doubleType);
            mSettingFragment.setDoubleBattery(isDoubleBattery, doubleType);
            mSettingFragment.setShowType(doubleType);

            mSettingFragment.setMaxCurrent(words[0]);
            drawerleft.setBlueCode(blueCode, Utils.div(Utils.getTen(words[10]), 100.0, 2));
            mSettingFragment.setMaxV(words);

            // Marks every page as needing its first query. canMsg clears the flag for the page it
            // queries, and onCheckedChanged clears it for other pages when they are first shown.
            mHomeFragment.setSendmsg(true);
            mHistoryFragment.setSendmsg(true);
            mSettingFragment.setSendmsg(true);

            mSettingFragment.clear();

            // Only the first info reply after connecting queries the current page at once. Later
            // five-minute refreshes leave it to tab changes.
            if (isFirstConnect) {
                canMsg();
            }
        }

        // Data reply, in either its double or single-battery variant. The offsets depend on
        // isDoubleBattery at the time the reply arrives.
        if (msg.equals("01 03 01 00 00 17 04 38") || msg.equals("01 03 01 01 00 16 94 38")) {
            if (isSampleData) {
                words = new String[22];
                String temp = "0C0C640001210122000100020086002100001CFF000000000000000000000000000000000000000000FF0001";
                for (int i = 0; i < words.length; i++) {
                    words[i] = temp.substring((4 * i), (4 * i) + 4);
                    // Logs each sample word index and its Utils.getTen value under the tag "xxx".
                    Log.e("xxx", i + "," + Utils.getTen(words[i]));
                }
            }

            if (isDoubleBattery) {//是双电池调用030100
                mHistoryFragment.setDays(words[11], words[18] + words[19], words[14] + words[15]);
            } else {//不是双电池调用030101
                // Single-battery layout: word 14, then words 17 and 18 concatenated (8 hex
                // characters), then words 15 and 16 concatenated.
                mHistoryFragment.setDays(words[14], words[17] + words[18], words[15] + words[16]);
            }

            mHomeFragment.setData(words);
        }

        // Every request with this prefix goes to the history fragment together with msg so it can
        // tell them apart. Only the exact "01 03 04 00 00 05" prefix also feeds the home page's
        // today data.
        if (msg.startsWith("01 03 04")) {
            if (isSampleData) {
                words = new String[13];
                String temp = "0000000000000000000000000000000000000000000000800081";
                for (int i = 0; i < words.length; i++) {
                    words[i] = temp.substring((4 * i), (4 * i) + 4);
                }
            }
            if (msg.startsWith("01 03 04 00 00 05")) {
                mHomeFragment.setTodayData(words);
            }
            mHistoryFragment.setData(msg, words);
        }

        if (msg.equals("01 03 02 00 00 18 44 78") || msg.equals("01 03 01 FF 00 11 B4 0A")) {
            if (isSampleData) {
                words = new String[17];
                String temp = "00011E1E0404FFFFA0A08E8E8E8E8A8A848480806E6E00007878000A000503030000";
                for (int i = 0; i < words.length; i++) {
                    words[i] = temp.substring((4 * i), (4 * i) + 4);
                }
            }

            String[] ss;
            // In the single-battery layout the first word is dropped, so both layouts index alike
            // afterwards. With the sample, 17 words become 16 and ss[14] is the original
            // words[15].
            if (!isDoubleBattery) {
                ss = new String[words.length - 1];
                for (int i = 0; i < ss.length; i++) {
                    ss[i] = words[i + 1];
                }

            } else {
                ss = words;
            }

            mSettingFragment.setData(ss);
            mHomeFragment.setBattery(ss);
            if (!isDoubleBattery) {
                // The load model is read only from the single-battery layout.
                mHomeFragment.setLoadModel(ss[14]);
            }
        }

        if (msg.equals("01 03 00 0B 00 01 F5 C8")) {
            mSettingFragment.setMaxVol(words);
        }

        // The literal has its spaces stripped before comparing, so this part matches only a
        // response string without spaces. The other two conditions match on the request prefix.
        if ((response.equals("01 10 02 00 00 15 00 7E".replace(" ", "")) || msg.startsWith("01 10 02 00 00 10 20")|| msg.startsWith("01 10 02 01 00 17 2E 00 01"))) {
            mSettingFragment.sucess();
        }

        if (msg.equals("01 03 01 21 00 01 D5 FC")) {
            mHomeFragment.setShort(words);
        }

        // These write confirmations act on the request string alone and ignore the reply words.
        if (msg.equals("01 06 01 21 01 FF 99 EC")) {
            mHomeFragment.ForceSucess();
        }

        if (msg.equals("01 06 01 21 FF 01 58 0C") || msg.equals("01 06 01 21 FF 00 99 CC")) {
            mHomeFragment.setModelSucess();
        }

        if (msg.equals("01 06 01 20 00 00 89 FC") || msg.equals("01 06 01 20 00 01 48 3C")) {
            mHomeFragment.setDCSucess();
        }

        if (msg.startsWith("01 06 02 10")) {
            mHomeFragment.setStates();
        }

        if (msg.equals("01 03 02 10 00 01 84 77")) {
            mHomeFragment.setBattState(words);
        }

        if (msg.equals("01 03 03 00 00 0C 45 8B")) {
            mSettingFragment.setDataH(words);
        }
    }

    @Override
    public void TimeOut() {
        if (mHistoryFragment != null) {
            mHistoryFragment.timeOut();
        }

        if (mHomeFragment != null) {
            mHomeFragment.timeOut();
        }

        if (mSettingFragment != null) {
            mSettingFragment.timeOut();
        }
    }

    @Override
    public void onStartConnect() {
        // Stops the previous timer before a new connection, so old polling does not continue. The
        // dialog is closed by OnConnect or connectException.
        showDialog();
        cancle();
    }

    /**
     * Stops the timer but keeps the object. canSendMsg later replaces it through startTimer
     * because isStart then reports false.
     */
    public void cancle() {
        if (mBleTimer != null) {
            mBleTimer.stop();
        }
    }

    @Override
    public void OnConnect(String blueName) {
        // Closes the connect dialog and the right drawer, and marks all three fragments as
        // connected.
        closeDialog();
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerleft.setBlueName(blueName);

        mHomeFragment.setConnect(true);
        mHistoryFragment.setConnect(true);
        mSettingFragment.setConnect(true);
        mViewDisconnect.setVisibility(View.VISIBLE);

    }

    @Override
    public void canSendMsg() {//连接成功,启动定时查询并查询设备信息
        // Starts a timer only when none is running, so repeated calls never leave two timers
        // polling.
        if (mBleTimer == null || !mBleTimer.isStart()) {
            startTimer();
        }

        isFirstConnect = true;
        // The reply to this query sets the battery layout and, because isFirstConnect was just
        // set, triggers canMsg for the visible page.
        drawerright.sendMsg("01 03 00 0A 00 10 64 04");
    }

    private BleTimer mBleTimer;

    /**
     * Sends only the visible page's queries and clears that page's sendmsg flag, so
     * onCheckedChanged will not resend them. Returns silently when not connected.
     */
    private void canMsg() {
        if (!drawerright.isConnected()) {
            return;
        }

        isFirstConnect = false;
        switch (mViewPager.getCurrentItem()) {
            case 0:
                mHomeFragment.setSendmsg(false);
                if (!isDoubleBattery) {
                    if (doubleType !=3) {
                        drawerright.sendMsg("01 03 01 21 00 01 D5 FC");
                    }
                }

                drawerright.sendMsg(isDoubleBattery ? "01 03 01 00 00 17 04 38" : "01 03 01 01 00 16 94 38");

                drawerright.sendMsg("01 03 04 00 00 05 " + Utils.getCRC("01 03 04 00 00 05"));

                // Unlike handler case 0, the home page's first query always includes the setting
                // query.
                drawerright.sendMsg(isDoubleBattery ? "01 03 01 FF 00 11 B4 0A" : "01 03 02 00 00 18 44 78");

                if (isDoubleBattery) {
                    drawerright.sendMsg("01 03 02 10 00 01 84 77");
                }

                if (isPwd) {
                    drawerright.sendMsg("01 03 03 10 00 08 45 8D");
                }

                break;
            case 1:
                mHistoryFragment.setSendmsg(false);
                drawerright.sendMsg(isDoubleBattery ? "01 03 01 00 00 17 04 38" : "01 03 01 01 00 16 94 38");
                mHistoryFragment.setMsg();
                break;
            case 2:
                mSettingFragment.setSendmsg(false);
                drawerright.sendMsg(isDoubleBattery ? "01 03 01 FF 00 11 B4 0A" : "01 03 02 00 00 18 44 78");
                drawerright.sendMsg("01 03 00 0B 00 01 F5 C8");
                break;
        }
    }

    @Override
    public void isConnect(boolean success) {
        // On failure the timer is stopped. isPwd and the battery layout are kept here, unlike in
        // connectException, which clears isPwd.
        isFirstConnect = success;
        mHomeFragment.setConnect(success);
        mHistoryFragment.setConnect(success);
        mSettingFragment.setConnect(success);
        mViewDisconnect.setVisibility(success ? View.VISIBLE : View.GONE);

        if (!success) {
            cancle();
        }
    }

    @Override
    public void upNameState(boolean state, String name) {
        closeDialog();
        if (state) {
            T.showShort(mContext, getResources().getString(R.string.sucess));
            drawerleft.setBlueName(name);
        }

    }

    @Override
    public void DRightClose() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    @Override
    public void connectException() {
        // Resets connection flags and isPwd. isDoubleBattery and doubleType stay until the next
        // device-info reply.
        closeDialog();
        isFirstConnect = false;
        isPwd = false;
        mHomeFragment.setConnect(false);
        mHistoryFragment.setConnect(false);
        mSettingFragment.setConnect(false);
        mViewDisconnect.setVisibility(View.GONE);
        T.showShort(mContext, getResources().getString(R.string.connect_exception));
    }

    @Override
    public void sendMsg(String msg) {
        // Closes every fragment's dialog when not connected, so none is left waiting for a reply
        // that will never come.
        if (!drawerright.isConnected()) {
            mHomeFragment.closeDialog();
            mHistoryFragment.closeDialog();
            mSettingFragment.closeDialog();
            return;
        }
        drawerright.sendMsg(msg);
    }

    /**
     * Always creates a new timer and drops the reference to the old one.
     */
    private void startTimer() {
        mBleTimer = new BleTimer();
        mBleTimer.setOnTimeReceiveListener(this);
        mBleTimer.start();
    }

    @Override
    public void OnThree() {
        // Timer callbacks only post a message, so the actual sending runs on handler's thread
        // instead of the timer's calling thread.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void OnFive() {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void OnFiveMinute() {//5分钟更新一次
        handler.sendEmptyMessage(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful result for request 1000, the activity and all three fragments reapply
        // their theme.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                setBackGround();
                if (mHomeFragment != null) {
                    mHomeFragment.setBackGround();
                }
                if (mHistoryFragment != null) {
                    mHistoryFragment.setBackGround();
                }
                if (mSettingFragment != null) {
                    mSettingFragment.setBackGround();
                }
            }
        }
    }

    /**
     * Themes 0 and 1 differ only in the tab bar colour. Any value other than 0 to 2 changes
     * nothing.
     */
    private void setBackGround() {
        int theme = Utils.getTheme(mContext);
        switch (theme) {
            case 0:
                radioGroup.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                mLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_334499));
                mImageLeft.setImageResource(R.mipmap.icon_menu);
                mImageRight.setImageResource(R.mipmap.icon_blue);
                mViewDisconnect.setImageResource(R.mipmap.icon_cbleclose);
                mTextTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                break;
            case 1:
                radioGroup.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_21283b));
                mLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_334499));
                mImageLeft.setImageResource(R.mipmap.icon_menu);
                mImageRight.setImageResource(R.mipmap.icon_blue);
                mViewDisconnect.setImageResource(R.mipmap.icon_cbleclose);
                mTextTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                break;
            case 2:
                radioGroup.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_5666e8));
                mLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                mImageLeft.setImageResource(R.mipmap.icon_menu2);
                mImageRight.setImageResource(R.mipmap.icon_blue2);
                mViewDisconnect.setImageResource(R.mipmap.icon_cbleclose2);
                mTextTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                break;
        }
    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and only shows the
     * toast.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // For example, presses at t and t+1500 exit. A press at t+2500 shows the toast again
            // and becomes the new reference time.
            if (secondTime - firstTime > 2000) {
                T.showShort(mContext, "Press return again to exit");
                firstTime = secondTime;
                return true;
            } else {
                Utils.SaveLog("退出程序");
                // After finish, control falls through to super.onKeyDown with the same back event.
                drawerright.dis();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
