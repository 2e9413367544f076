/*
 * Displays device settings that arrive as an array of hex-like string fields, lets the user edit
 * them behind a lock toggle, and rebuilds a command payload from the edited values. Incoming
 * arrays go through setData, which always delegates to setDaoubleData in the two-byte-field mode
 * turned on in onViewCreated. Both loaders fill the shared list of SettingModel rows, scaling
 * voltages by mVoltageRatio, and intData then pushes the rows that fit the battery type to the
 * adapter. Dialog callbacks write back into those same row objects, and getData later calls
 * updateData, which uses getHex to splice each new byte into the matching field kept in mData.
 * Every editor calls stopTime to clear isGetSetting before it opens, and startTime sets the flag
 * again about a minute after the editor closes.
 */
package com.mirelio.mppt.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.mppt.R;
import com.mirelio.mppt.adapter.SettingAdapter;
import com.mirelio.mppt.dialog.LoadDialog;
import com.mirelio.mppt.dialog.SetTimeDialog;
import com.mirelio.mppt.dialog.SetVolageDialog;
import com.mirelio.mppt.dialog.TipsDialog;
import com.mirelio.mppt.dialog.VolDialog;
import com.mirelio.mppt.model.SettingModel;
import com.mirelio.mppt.util.T;
import com.mirelio.mppt.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for the header views and as the adapter's child-click listener for
 * rows; edits through tv_1, tv_2 and rows are ignored while isOpen is false, but the lock row
 * always responds.
 */
public class SettingFragment2 extends BFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {


    /**
     * Callback for the lock state, fired after the user confirms a lock or unlock in TipsDialog;
     * the argument is the new isOpen value.
     */
    public interface OnOpenChanged {
        void OpenChange(boolean isOpen);
    }

    private SettingAdapter mSettingAdapter;
    /**
     * Becomes true only after the user confirms unlocking, and it gates every edit path; the
     * confirm dialog or lock() sets it back to false.
     */
    private boolean isOpen = false;

    /**
     * Master row list, with the row types labelled in initList. The adapter holds these same
     * SettingModel instances, so a change made through either one is seen by updateData.
     */
    private List<SettingModel> list;
    /**
     * Previous system voltage divided by 12, set in setBattery so the old scaling can be undone
     * before the new mVoltageRatio is applied.
     */
    private double mVoltageMultiple = 1.0;
    /**
     * Multiplier for the voltages shown in rows: 1 for AUTO, otherwise system voltage over 12, so
     * 24V gives 2. Submitted voltages are divided by it again.
     */
    private int mVoltageRatio = 1;
    private View mLayout3;
    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;
    private TextView mTextView4;
    private TextView mTextView8;
    private TextView mT1;
    private TextView mT2;
    /**
     * Battery type text shown in mT2; comparisons against Utils.LI and Utils.USE decide which rows
     * are visible, the default voltages and whether validation runs.
     */
    private String mBatteryMode;
    private LoadDialog mLoadDialog;
    /**
     * Load mode code read from the device. At 0xFF the load row is removed and its editor refuses
     * to open.
     */
    private int LoadMode;
    /**
     * Bounds handed to VolDialog; setMaxVol replaces them.
     */
    private int mMaxVoltage = 48, mMinVoltage = 12;
    private View mLayout4;
    private View mLayout5;
    private View mLayout6;
    private View mLayout7;
    private ImageView mImageLock;
    private String mAlarmVoltage;
    /**
     * Temperature compensation as a digit string; updateData passes it to Integer.parseInt, so it
     * must hold values such as "0" or "3".
     */
    private String mTemperature;
    /**
     * light_V and light_time are filled by setDaoubleData from fields 14 and 13 with their unit
     * suffixes, and updateData re-encodes them after the type 11 row.
     */
    private String light_V;
    private String light_time;
    /**
     * Countdown timer that runs after an edit; it is null whenever no countdown is active, and
     * both stopTime and the final tick clear it while holding the fragment monitor.
     */
    private Timer mTimer;
    private RecyclerView recyclerView;
    private OnOpenChanged mOnOpenChanged;
    /**
     * volatile because the Timer thread sets it while the UI thread reads and clears it.
     */
    private volatile boolean isGetSetting = true;
    /**
     * Last received field array. getHex copies the untouched byte of each field from it, so
     * setData must have run before getData.
     */
    private String[] mData;
    /**
     * Ticks counted by the current timer task; startTime resets it to 0.
     */
    private int seconds = 0;

    /**
     * Stores data in the fragment arguments under "key".
     */
    public static SettingFragment2 getInstance(String[] data) {
        SettingFragment2 fragment = new SettingFragment2();
        Bundle args = new Bundle();
        args.putStringArray("key", data);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the link as connected and switches on the two-byte-field mode, so every later
        // setData runs through setDaoubleData and VolDialog opens in that mode.
        setConnect(true);
        isDoubleBattery = true;
        mLayout3 = view.findViewById(R.id.layout3);
        mLayout4 = view.findViewById(R.id.tmrelayout);
        mLayout5 = view.findViewById(R.id.layout5);
        mLayout6 = view.findViewById(R.id.layout6);
        mLayout7 = view.findViewById(R.id.layout7);
        mTextView1 = view.findViewById(R.id.text1);
        mTextView1.setOnClickListener(this);
        mTextView2 = view.findViewById(R.id.text2);
        mTextView3 = view.findViewById(R.id.text3);
        mTextView4 = view.findViewById(R.id.text4);
        mTextView8 = view.findViewById(R.id.text8);
        mImageLock = view.findViewById(R.id.lockimage);
        mT1 = view.findViewById(R.id.tv_1);
        mT1.setOnClickListener(this);
        mT2 = view.findViewById(R.id.tv_2);
        mT2.setOnClickListener(this);
        view.findViewById(R.id.locklayout).setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSettingAdapter = new SettingAdapter();
        recyclerView.setAdapter(mSettingAdapter);
        // Child clicks inside rows arrive at onItemChildClick.
        mSettingAdapter.setOnItemChildClickListener(this);
        // Defaults before any data arrives: USE shows every row, AUTO means a ratio of 1, and
        // LoadMode must be set before initList because getModel reads it for the first row.
        mT2.setText(mBatteryMode = Utils.USE);
        LoadMode = 1;
        mT1.setText("AUTO");
        // initList must run before intData, which filters list into the adapter; setBackGround and
        // refresh then style and label the bound views.
        initList();
        intData();
        setBackGround();
        refresh();


    }

    /**
     * Reapplies the header strings from the current resources and redraws the rows. It returns
     * early when there is no context, because getResources would throw on a detached fragment.
     */
    public void refresh() {
        if (getContext() == null) {
            return;
        }
        Resources resources = getResources();
        mTextView1.setText(resources.getString(R.string.Regular_Settings2));
        mTextView2.setText(resources.getString(R.string.System_Voltage));
        mTextView3.setText(resources.getString(R.string.Battery_Type));
        mTextView4.setText(resources.getString(R.string.Advanced_Settings2));
        mTextView8.setText(resources.getString(R.string.Locked));
        mSettingAdapter.notifyDataSetChanged();
    }

    public void setMaxV(final String[] data) {
        String hex = data[1];
    }

    public int mMaxCurrent;

    /**
     * Upper limit handed to SetTimeDialog when a time or current row is edited.
     */
    public void setMaxCurrent(int maxCurrent) {
        mMaxCurrent = maxCurrent;
    }

    /**
     * Runs after a write succeeds. It calls closeDialog, shows a toast, then sends one of two
     * fixed command strings through mOnSendMsg, picked by isDoubleBattery; mOnSendMsg must already
     * be set.
     */
    public void sucess() {
        closeDialog();
        T.showShort(getContext(), getResources().getString(R.string.sucess));
        mOnSendMsg.sendMsg(isDoubleBattery ? "01 03 01 FF 00 11 B4 0A" : "01 03 02 00 00 18 44 78");
    }

    /**
     * Sets the polling flag directly, outside the timer.
     */
    public void setGetSetting(boolean getSetting) {
        this.isGetSetting = getSetting;
    }
    public void setMaxVol(int maxVoltage, int minVoltage) {
        this.mMaxVoltage = maxVoltage;
        this.mMinVoltage = minVoltage;
    }

    /**
     * Stores data and, in the two-byte-field mode, hands it to setDaoubleData. Otherwise getTen
     * decodes one whole field per value: field 1 is the system voltage, 2 the battery type and 14
     * the load mode, and the rows read the fields used below.
     */
    public void setData(final String[] data) {
        this.mData = data;
        if (isDoubleBattery) {
            setDaoubleData(data);
            return;
        }
        int voltage = getTen(data[1]);
        // 255 means AUTO, shown as such with a ratio of 1. Any other reading is shown as, for
        // example, "24V", and its ratio is 24 / 12 = 2, truncated to int.
        if (255 == voltage) {
            mT1.setText("AUTO");
            mVoltageRatio = 1;
        } else {
            mT1.setText(voltage+"V");
            mVoltageRatio = (int) Utils.div(voltage, 12, 1);
        }
        mBatteryMode = Utils.getBatteryMode(getTen(data[2]));
        mT2.setText(mBatteryMode);
        mAlarmVoltage = data[8];
        mTemperature = data[15];
        LoadMode = getTen(data[14]);
        // Keeps the load row in step with the device. The row is removed from the top when
        // LoadMode is 0xFF and re-inserted at index 0 otherwise; list.get(0) relies on initList
        // having filled the list.
        SettingModel firstModel = list.get(0);
        if (firstModel.type == 1) {
            if (LoadMode == 0xFF) {
                list.remove(firstModel);
            }
        } else {
            if (LoadMode != 0xFF) {
                list.add(0, new SettingModel(1, R.mipmap.icon_work_type, R.string.dc_mode, "-"));
            }
        }
        // Clears warnings left by earlier edits and refreshes each row. Type 3 scales its whole
        // raw value, while types 4–9 read tenths of a volt, so a raw 144 at ratio 2 becomes 14.4 ×
        // 2 = 28.8V.
        for (SettingModel model : list) {
            model.isWarn = false;
            switch (model.type) {
                case 1:
                    LoadMode = getTen(data[14]);
                    model.value = getModel();
                    break;
                case 3:
                    model.value = Utils.mul(Utils.getTen(data[13]), mVoltageRatio) + "V";
                    break;
                case 2:
                    model.value = getTen(data[12]) + "s";
                    break;
                case 4:
                    model.value = Utils.mul(Utils.div(Utils.getTen(data[3]), 10, 1), mVoltageRatio) + "V";
                    break;
                case 5:
                    model.value = Utils.mul(Utils.div(Utils.getTen(data[4]), 10, 1), mVoltageRatio) + "V";
                    break;
                case 6:
                    model.value = Utils.mul(Utils.div(Utils.getTen(data[5]), 10, 1), mVoltageRatio) + "V";
                    break;
                case 7:
                    model.value = Utils.mul(Utils.div(Utils.getTen(data[6]), 10, 1), mVoltageRatio) + "V";
                    break;
                case 8:
                    model.value = Utils.mul(Utils.div(Utils.getTen(data[7]), 10, 1), mVoltageRatio) + "V";
                    break;
                case 9:
                    model.value = Utils.mul(Utils.div(Utils.getTen(data[9]), 10, 1), mVoltageRatio) + "V";
                    break;
                case 10:
                    model.value = Utils.getTen(data[10]) + "Min";
                    break;
                case 11:
                    model.value = Utils.getTen(data[11]) + "Min";
                    break;
                case 12:
                    model.value = "-" + Utils.getTen(data[15]) + "Mv/2V/℃";
                    break;
                case 13:
                    model.value = Utils.getTen(data[16]);
                    break;
            }
        }

        // Filters again, because the battery type may have changed.
        intData();
    }

    /**
     * Maps LoadMode to what the load row shows: string resource ids for 0, 1, 15, 16 and 17, the
     * bare number for 2–14, and No_DC_Load_Control for everything else, including 0xFF and
     * negatives. Both kinds of int end up in the same value field.
     */
    private int getModel() {
        int load = LoadMode;
        if (load == 0) {
            load = R.string.Dusk_to_Dawn;
        } else if (1 == load) {
            load = R.string.Light_hour;
        } else if (load > 1 && load <= 14) {
            // values 2..14 are returned unchanged
        } else if (load == 15) {
            load = R.string.Manual;
        } else if (load == 16) {
            load = R.string.Debugging;
        } else if (load == 17) {
            load = R.string.Always_On;
        } else {
            load = R.string.No_DC_Load_Control;
        }
        return load;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locklayout:
                // Both directions ask for confirmation first; the state, label, icon and listener
                // change only inside commit.
                if (isOpen) {
                    TipsDialog tipsDialog = new TipsDialog(getContext());
                    tipsDialog.show();
                    tipsDialog.setOnCommitListener(new TipsDialog.Commit() {
                        @Override
                        public void commit() {
                            isOpen = false;
                            mTextView8.setText(getResources().getString(R.string.Locked));
                            mImageLock.setImageResource(R.mipmap.icon_lock);
                            if (mOnOpenChanged != null) {
                                mOnOpenChanged.OpenChange(isOpen);
                            }
                        }
                    });
                    tipsDialog.setTips(R.string.close_set);
                } else {
                    TipsDialog tipsDialog = new TipsDialog(getContext());
                    tipsDialog.show();
                    tipsDialog.setOnCommitListener(new TipsDialog.Commit() {
                        @Override
                        public void commit() {
                            isOpen = true;
                            mTextView8.setText(getResources().getString(R.string.Unlocked));
                            mImageLock.setImageResource(R.mipmap.icon_lock_black);
                            if (mOnOpenChanged != null) {
                                mOnOpenChanged.OpenChange(isOpen);
                            }

                        }
                    });
                    tipsDialog.setTips(R.string.open_set);
                }

                break;
            case R.id.tv_1:
                // tv_1 needs the settings unlocked, a battery type that Utils.isVoltageClick
                // accepts, and a non-empty type.
                if (!isOpen) {
                    break;
                }
                if (!Utils.isVoltageClick(mBatteryMode)) {
                    break;
                }
                if (TextUtils.isEmpty(mBatteryMode)) {
                    break;
                }
                // Polling pauses before the dialog opens. Dismiss restarts the countdown only
                // while connected, so a lost link leaves isGetSetting false.
                stopTime();
                VolDialog dialog = new VolDialog(getContext(), mBatteryMode, mMinVoltage, mMaxVoltage, isDoubleBattery);
                dialog.show();
                dialog.setOnItemListener(new VolDialog.OnItem() {
                    @Override
                    public void Item(final int voltage, final String bat) {
                        if (!isConnect()) {
                            return;
                        }
                        // Only rescales the voltage rows to the chosen system voltage; nothing is
                        // sent from here.
                        setBattery(voltage, bat);
                    }

                    @Override
                    public void Dismiss() {
                        if (!isConnect()) {
                            return;
                        }
                        startTime();
                    }
                });
                break;
            case R.id.tv_2:
                if (!isOpen) {
                    return;
                }
                showBatModeDialog();
                break;
        }
    }

    /**
     * Builds the full row set in the order updateData encodes it: rows 4–9 fill fields 5–10, rows
     * 10–11 fill fields 11–12, light time, light voltage and temperature follow row 11, and row 13
     * fills field 16. Reordering these entries reorders the payload.
     */
    private void initList() {
        list = new ArrayList<>();
        list.add(new SettingModel(1, R.mipmap.icon_work_type, R.string.dc_mode, getModel()));
        list.add(new SettingModel(4, R.mipmap.icon_dianya, R.string.Equalize_Charge_Voltage, "0V"));
        list.add(new SettingModel(5, R.mipmap.icon_dianya, R.string.Boost_Charge_Voltage, "0V"));
        list.add(new SettingModel(6, R.mipmap.icon_dianya, R.string.Float_Charge_Voltage, "0V"));
        list.add(new SettingModel(7, R.mipmap.icon_dianya, R.string.Boost_Charge_Recovery_Voltage, "0V"));
        list.add(new SettingModel(8, R.mipmap.icon_dianya, R.string.Over_Voltage, "0V"));
        list.add(new SettingModel(9, R.mipmap.icon_dianya, R.string.Over_D_Voltage, "0V"));
        list.add(new SettingModel(10, R.mipmap.icon_time, R.string.Equalize_Charge_Time, "0Min"));
        list.add(new SettingModel(11, R.mipmap.icon_time, R.string.Boost_Charge_Time, "0Min"));
        list.add(new SettingModel(12, R.mipmap.icon_temperature_2, R.string.Temperature_Compensation, "off"));
        list.add(new SettingModel(13, R.mipmap.icon_time, R.string.Equalize_Charge_Interval, 0));
        list.add(new SettingModel(14, R.mipmap.icon_dianliu, R.string.max_current, "0A"));

    }

    /**
     * Chooses the visible rows by battery type. LI shows types 1, 2, 3, 5, 8 and 9, plus 14 in the
     * two-byte-field mode; USE shows every row; any other type shows only 1, 2 and 3. Hidden rows
     * stay in list and updateData still encodes them.
     */
    private void intData() {
        List<SettingModel> data = new ArrayList<>();
        if (Utils.LI.equals(mBatteryMode)) {
            for (SettingModel model : list) {
                if (model.type == 1 || model.type == 2 || model.type == 3 || model.type == 5 || model.type == 8 || model.type == 9) {
                    data.add(model);
                } else if (model.type == 14) {
                    if (isDoubleBattery) {
                        data.add(model);
                    }
                }
            }
        } else if (Utils.USE.equals(mBatteryMode)) {
            data.addAll(list);
        } else {
            for (SettingModel model : list) {
                if (model.type == 1 || model.type == 2 || model.type == 3) {
                    data.add(model);
                }
            }
        }
        // The rows passed on are the objects from list, so edits made through
        // mSettingAdapter.getData() reach list as well.
        this.mSettingAdapter.replaceData(data);
    }


    /**
     * Polling flag: false from stopTime until the countdown finishes.
     */
    public boolean isGetSetting() {
        return isGetSetting;
    }

    /**
     * Starts a countdown that sets isGetSetting back to true. The first tick runs at once and
     * makes seconds 1, tick 60 comes about 59 s later, and that tick also cancels the timer.
     */
    private void startTime() {
        seconds = 0;
        mTimer = new Timer();
        TimerTask timetask = new TimerTask() {
            @Override
            public void run() {
                seconds++;
                if (seconds == 60) {
                    // Takes the fragment monitor, as stopTime does, while it flips the flag and
                    // releases mTimer.
                    synchronized (SettingFragment2.this) {
                        isGetSetting = true;
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                    }
                }

            }
        };
        mTimer.schedule(timetask, 0, 1000);
    }

    /**
     * Character offset of the byte read from each field. At 2, getTenDouble reads characters 2–3
     * and getHex keeps characters 0–1; any other value makes getHex keep the pair after the read
     * position instead.
     */
    public int doubleBatteryIndex = 2;


    /**
     * Clears isGetSetting and cancels any pending countdown; every editor calls it before opening.
     */
    private synchronized void stopTime() {
        isGetSetting = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Offers the five battery types. Picking one reloads the last received values, applies the new
     * type and a default system voltage, and restarts the countdown; cancelling only restarts the
     * countdown.
     */
    private void showBatModeDialog() {
        stopTime();
        final String[] items = new String[]{Utils.FLD, Utils.SEL, Utils.GEL, Utils.LI, Utils.USE};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                if (!isConnect()) {
                    return;
                }

                // Reapplying mData resets the rows and mT1 to the device values, so setBattery
                // below rescales from the device's voltage rather than from earlier unsent edits.
                if (mData != null)
                    setData(mData);
                // Overrides the type that setData just loaded, so it must come after that call.
                mT2.setText(mBatteryMode = items[which]);
                startTime();
                intData();
                String bat;
                // USE, FLD, SEL and GEL fall back to AUTO and LI to 12V; the last branch keeps the
                // mT1 text that setData has just set.
                if (Utils.USE.equals(mBatteryMode)) {
                    bat = "AUTO";
                } else if (Utils.LI.equals(mBatteryMode)) {
                    bat = "12V";
                } else if (Utils.FLD.equals(mBatteryMode) || Utils.SEL.equals(mBatteryMode) || Utils.GEL.equals(mBatteryMode)) {
                    bat = "AUTO";
                } else {
                    bat = mT1.getText().toString();
                }
                int voltage;
                // AUTO counts as 12V; otherwise the first two characters are the voltage, so "12V"
                // gives 12.
                if ("AUTO".equals(bat)) {
                    voltage = 12;
                } else {
                    voltage = Integer.parseInt(bat.substring(0, 2));
                }
                setBattery(voltage, bat);

            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!isConnect()) {
                    return;
                }
                startTime();
            }
        });
        builder.create().show();
    }

    /**
     * Converts the voltage rows (types 3–9) from the current system voltage to a new one by
     * dividing by old/12 and multiplying by new/12. For example, 28.8V at 24V becomes 28.8 / 2 × 4
     * = 57.6V at 48V. Values of these types must be strings ending in V.
     */
    private void setBattery(int voltage, String bat) {
        String oldBat = mT1.getText().toString();
        double value;
        if ("AUTO".equals(oldBat)) {
            value = 12;
        } else {
            value = Double.parseDouble(oldBat.replace("V", ""));
        }
        // Integer division: 24 gives 2 and 36 gives 3.
        mVoltageRatio = voltage / 12;
        mVoltageMultiple = Utils.div(value, 12, 1);
        // mT1 is overwritten only after oldBat has been read from it, because until then it holds
        // the previous voltage.
        mT1.setText(bat);
        for (SettingModel model : list) {
            switch (model.type) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    double v = Double.parseDouble(((String) model.value).replace("V", ""));
                    v = Utils.div(v, mVoltageMultiple, 1);
                    model.value = Utils.mul(v, mVoltageRatio) + "V";
                    break;
            }
        }
        mSettingAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
        if (!isOpen) {
            return;
        }
        // Polling pauses for every editor; each one restarts the countdown from its Dismiss or
        // selection callback.
        stopTime();
        final SettingModel model = mSettingAdapter.getData().get(position);
        switch (model.type) {
            case 1:
                // Without load control there is nothing to edit, so the countdown restarts at
                // once.
                if (LoadMode == 0xFF) {
                    startTime();
                    return;
                }
                stopTime();
                mLoadDialog = new LoadDialog(getContext());
                mLoadDialog.show();
                // LoadDialog gets only a commit listener, so the countdown restarts when a mode is
                // chosen but not when the dialog closes without one.
                mLoadDialog.setOnLoadComitListener(new LoadDialog.OnLoadComit() {
                    @Override
                    public void Load(int load) {
                        if (!isConnect()) {
                            return;
                        }
                        startTime();
                        LoadMode = load;

                        model.value = getModel();
                        mSettingAdapter.notifyDataSetChanged();
                    }
                });
                // Runs after show and preselects the current mode.
                mLoadDialog.setItem(LoadMode);
                break;
            case 2:
            case 10:
            case 11:
            case 13:
            case 14:
                // One dialog serves seconds, minutes, interval and current rows, with mMaxCurrent
                // as its limit. The commit formats by type: s, a plain int, A, or Min; type 14
                // also updates mDoubleCurrent for getDoubleCurrent.
                SetTimeDialog dialog = new SetTimeDialog(getContext(), mMaxCurrent, new SetTimeDialog.OnComit() {
                    @Override
                    public void Comit(int value) {
                        if (!isConnect()) {
                            return;
                        }
                        if (model.type == 2) {
                            model.value = value + "s";
                        } else if (model.type == 13) {
                            model.value = value;
                        } else if (model.type == 14) {
                            model.value = value + "A";
                            mDoubleCurrent = value;
                        } else {
                            model.value = value + "Min";
                        }
                        mSettingAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void Dismiss() {
                        if (!isConnect()) {
                            return;
                        }
                        startTime();
                    }
                });
                dialog.show();
                dialog.setMsg(model.type, model.key, model.value);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // Voltage editor; setMsg gives it mVoltageRatio and the current text, and the cast
                // there needs a String value.
                SetVolageDialog dialog1 = new SetVolageDialog(getContext(), new SetVolageDialog.OnComit() {
                    @Override
                    public void Comit(String value) {
                        if (!isConnect()) {
                            return;
                        }
                        model.value = value;
                        //锂电池
                        if (Utils.LI.equals(mBatteryMode)) {
                            if (model.type == 5) {
                                for (SettingModel settingModel : list) {
                                    if (settingModel.type == 4 || settingModel.type == 6) {
                                        settingModel.value = value;
                                    }
                                }
                            } else if (model.type == 8) {
                                for (SettingModel settingModel : list) {
                                    if (settingModel.type == 7) {
                                        settingModel.value = value;
                                    }
                                }
                            }
                        }

                        // Collects all six voltages as displayed, with the V stripped, so the
                        // warnings can be recomputed.
                        double equlizationChargeVoltage = 0;
                        double boostCharging = 0;
                        double floatCharging = 0;
                        double boostChargingRecovery = 0;
                        double overVoltage = 0;
                        double overDVoltage = 0;

                        for (SettingModel settingModel : list) {
                            switch (settingModel.type) {
                                case 4:
                                    equlizationChargeVoltage = getSubmitValue(String.valueOf(settingModel.value));
                                    break;
                                case 5:
                                    boostCharging = getSubmitValue(String.valueOf(settingModel.value));
                                    break;
                                case 6:
                                    floatCharging = getSubmitValue(String.valueOf(settingModel.value));
                                    break;
                                case 7:
                                    boostChargingRecovery = getSubmitValue(String.valueOf(settingModel.value));
                                    break;
                                case 8:
                                    overVoltage = getSubmitValue(String.valueOf(settingModel.value));
                                    break;
                                case 9:
                                    overDVoltage = getSubmitValue(String.valueOf(settingModel.value));
                                    break;
                            }
                        }
                        // LI checks only two pairs. Other types flag each row that breaks the
                        // chain equlizationChargeVoltage ≥ boostCharging ≥ floatCharging >
                        // boostChargingRecovery ≥ overVoltage > overDVoltage; for example, float
                        // 13.8 with recovery 13.8 marks type 7.
                        if (Utils.LI.equals(mBatteryMode)) {
                            for (SettingModel settingModel : list) {
                                switch (settingModel.type) {
                                    case 8:
                                        settingModel.isWarn = boostChargingRecovery > boostCharging;
                                        break;
                                    case 9:
                                        settingModel.isWarn = overVoltage <= overDVoltage;
                                        break;
                                }
                            }
                        } else {
                            for (SettingModel settingModel : list) {
                                switch (settingModel.type) {
                                    case 5:
                                        settingModel.isWarn = equlizationChargeVoltage < boostCharging;
                                        break;
                                    case 6:
                                        settingModel.isWarn = boostCharging < floatCharging;
                                        break;
                                    case 7:
                                        settingModel.isWarn = floatCharging <= boostChargingRecovery;
                                        break;
                                    case 8:
                                        settingModel.isWarn = boostChargingRecovery < overVoltage;
                                        break;
                                    case 9:
                                        settingModel.isWarn = overVoltage <= overDVoltage;
                                        break;
                                }


                            }
                        }
                        mSettingAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void Dismiss() {
                        if (!isConnect()) {
                            return;
                        }
                        startTime();
                    }
                });
                dialog1.show();
                dialog1.setMsg(model.type, model.key, mVoltageRatio, (String) model.value);
                break;
            case 12:
                stopTime();
                // Temperature compensation: "off" stores "0" in mTemperature, and any other choice
                // stores its digit and shows it with the units.
                final String[] items = new String[]{"off", "3", "4", "5"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        if (!isConnect()) {
                            return;
                        }
                        if (which == 0) {
                            model.value = "off";
                            mTemperature = "0";
                        } else {
                            mTemperature = items[which];
                            model.value = "-" + items[which] + "Mv/2V/℃";
                        }
                        mSettingAdapter.notifyDataSetChanged();
                    }
                });
                AlertDialog build = builder.create();
                build.show();
                // Choosing an item dismisses the dialog, so this listener restarts the countdown
                // after both a choice and a cancel.
                build.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        if (!isConnect()) {
                            return;
                        }
                        startTime();
                    }
                });
                break;
        }
    }

    /**
     * Closes the pending dialog when a request times out.
     */
    public void timeOut() {
        closeDialog();
    }

    private double getSubmitValue(String item, StringBuilder builder) {
        double value = Double.parseDouble(String.valueOf(item).replace("V", ""));

        double v = Utils.div(value, mVoltageRatio, 1);
        builder.append(" 00 ").append(Utils.hexToT10((int) (v * 10)));
        return value;
    }

    /**
     * Undoes the display scaling and encodes tenths of a volt into field index. For example,
     * "28.8V" at ratio 2 gives 14.4 and then 144 for getHex; the displayed 28.8 is returned for
     * validation.
     */
    private double getSubmitValue2(int index, String item, StringBuilder builder) {
        double value = Double.parseDouble(String.valueOf(item).replace("V", ""));
        double v = Utils.div(value, mVoltageRatio, 1);
        builder.append(getHex(index, (int) (v * 10)));
        return value;
    }

    /**
     * Returns the displayed number with the V removed, so the comparisons work on scaled values.
     */
    private double getSubmitValue(String item) {
        double value = Double.parseDouble(String.valueOf(item).replace("V", ""));
        Utils.div(value, mVoltageRatio, 1);
        return value;
    }

    /**
     * Forces the locked state without a confirmation and without calling mOnOpenChanged; it does
     * nothing when the fragment is not attached.
     */
    public void lock() {
        if (isAdded()) {
            isOpen = false;
            mTextView8.setText(getResources().getString(R.string.Locked));
            mImageLock.setImageResource(R.mipmap.icon_lock);
        }
    }

    /**
     * Styles the header and card backgrounds for theme codes 0, 1 and 2 from Utils.getTheme; any
     * other code keeps the current colours.
     */
    public void setBackGround() {
        int theme = Utils.getTheme(getContext());
        mSettingAdapter.notifyDataSetChanged();
        switch (theme) {
            case 0:
                mLayout3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f6f5f8));
                mTextView1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mTextView8.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mTextView2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mTextView3.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mT1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mT2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mTextView4.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mLayout4.setBackgroundResource(R.drawable.shape_white_5_top);
                mLayout5.setBackgroundResource(R.drawable.shape_white_5_top);
                mLayout6.setBackgroundResource(R.drawable.shape_white_5_bottom);
                mLayout7.setBackgroundResource(R.drawable.shape_white_5_bottom);
                break;
            case 1:
                mLayout3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_0a1124));
                mTextView1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mTextView8.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mTextView2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mTextView3.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mT1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mT2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mTextView4.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mLayout4.setBackgroundResource(R.drawable.shape_set_item);
                mLayout5.setBackgroundResource(R.drawable.shape_set_item);
                mLayout6.setBackgroundResource(R.drawable.shape_set_item2);
                mLayout7.setBackgroundResource(R.drawable.shape_set_item2);
                break;
            case 2:
                mLayout3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f6f5f8));
                mTextView1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mTextView8.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mTextView2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mTextView3.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mT1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mT2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mTextView4.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mLayout4.setBackgroundResource(R.drawable.shape_blue_5_top);
                mLayout5.setBackgroundResource(R.drawable.shape_blue_5_top);
                mLayout6.setBackgroundResource(R.drawable.shape_white_5_bottom);
                mLayout7.setBackgroundResource(R.drawable.shape_white_5_bottom);
                // Theme 2 then turns three header labels white, over the blue tops set just above.
                mTextView1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mTextView8.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mTextView4.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
        }
    }


    /**
     * Decodes the two characters at doubleBatteryIndex with Utils.getTen; for a four-character
     * field at index 2 these are its last two characters. A field shorter than index + 2 throws.
     */
    public int getTenDouble(String data) {
        return Utils.getTen(data.substring(doubleBatteryIndex, doubleBatteryIndex + 2));
    }

    /**
     * Current limit, taken from field 1 or from the type 14 editor.
     */
    private int mDoubleCurrent;

    /**
     * Field 4 is stored verbatim, and updateData sends it back unchanged.
     */
    private String mDoubleOverVoltage;

    /**
     * Two-byte-field counterpart of setData. Every value comes from getTenDouble, and the field
     * numbers differ: current is in 1, battery type in 2, voltage in 3 and the charge voltages in
     * 5–10.
     */
    private void setDaoubleData(final String[] data) {
        this.mData = data;
        mDoubleCurrent = getTenDouble(data[1]);
        mDoubleOverVoltage = data[4];
        int voltage = getTenDouble(data[3]);
        if (255 == voltage) {
            mT1.setText("AUTO");
            mVoltageRatio = 1;
        } else {
            mT1.setText(voltage+"V");
            mVoltageRatio = (int) Utils.div(voltage, 12, 1);
        }
        mBatteryMode = Utils.getBatteryMode(getTenDouble(data[2]));
        mT2.setText(mBatteryMode);
        mTemperature = data[15].substring(doubleBatteryIndex, doubleBatteryIndex + 2);
        // Drops the load row. The break right after remove ends the for-each before its iterator
        // is used again, which could otherwise throw ConcurrentModificationException.
        for (SettingModel model : list) {
            if (model.type == 1) {
                list.remove(model);
                break;
            }
        }
        // These two decode the whole field with getTen rather than getTenDouble, and they keep
        // unit suffixes that updateData strips again.
        light_time = getTen(data[13]) + "s";
        light_V = Utils.mul(getTen(data[14]), mVoltageRatio) + "V";
        for (SettingModel model : list) {
            model.isWarn = false;
            switch (model.type) {
                case 14:
                    model.value = getTenDouble(data[1]) + "A";
                    break;
                case 4:
                    model.value = Utils.mul(Utils.div(getTenDouble(data[5]), 10, 1), mVoltageRatio) + "V";
                    break;
                case 5:
                    model.value = Utils.mul(Utils.div(getTenDouble(data[6]), 10, 1), mVoltageRatio) + "V";
                    break;
                case 6:
                    model.value = Utils.mul(Utils.div(getTenDouble(data[7]), 10, 1), mVoltageRatio) + "V";
                    break;
                case 7:
                    model.value = Utils.mul(Utils.div(getTenDouble(data[8]), 10, 1), mVoltageRatio) + "V";
                    break;
                case 8:
                    model.value = Utils.mul(Utils.div(getTenDouble(data[9]), 10, 1), mVoltageRatio) + "V";
                    break;
                case 9:
                    model.value = Utils.mul(Utils.div(getTenDouble(data[10]), 10, 1), mVoltageRatio) + "V";
                    break;
                case 10:
                    model.value = getTenDouble(data[11]) + "Min";
                    break;
                case 11:
                    model.value = getTenDouble(data[12]) + "Min";
                    break;
                case 12:
                    // A value of 0 shows as off, matching the off choice in the temperature
                    // editor.
                    if (getTenDouble(data[15]) == 0) {
                        model.value = "off";
                    } else {
                        model.value = "-" + getTenDouble(data[15]) + "Mv/2V/℃";
                    }
                    break;
                case 13:
                    model.value = getTenDouble(data[16]);
                    break;
            }
        }

        intData();
    }

    public int getDoubleCurrent() {
        return mDoubleCurrent;
    }

    /**
     * Payload buffer reused by every getData call; updateData clears it first.
     */
    StringBuilder sb = new StringBuilder();

    /**
     * Set when updateData rejects the voltage order; read through isExcption().
     */
    private boolean isExcption = false;

    /**
     * Rebuilds the payload as space-separated hex: the battery type into field 2, the system
     * voltage into field 3 (0xFF for AUTO), field 4 unchanged, then the row fields in list order.
     */
    private void updateData() {
        sb.delete(0, sb.length());
        isExcption = false;
        sb.append(getHex(2, Utils.getBatteryMode(mBatteryMode)));

        String voltage = mT1.getText().toString();
        if ("AUTO".equals(voltage)) {
            sb.append(getHex(3, 0xFF));
        } else {
            // "24V" gives 24.
            sb.append(getHex(3, Integer.parseInt(voltage.replace("V", ""))));
        }
        // Appends the raw field, then splits its last two characters off with a space, so a tail
        // of 1234 becomes 12 34.
        sb.append(" " + mDoubleOverVoltage);
        sb.insert(sb.length() - 2, " ");


        double equlizationChargeVoltage = 0;
        double boostCharging = 0;
        double floatCharging = 0;
        double boostChargingRecovery = 0;
        double overVoltage = 0;
        double overDVoltage = 0;


        // The order of rows in list sets the byte order; voltage rows return their displayed
        // values for the check below.
        for (SettingModel model : list) {
            switch (model.type) {
                case 4:
                    equlizationChargeVoltage = getSubmitValue2(5, String.valueOf(model.value), sb);
                    break;
                case 5:
                    boostCharging = getSubmitValue2(6, String.valueOf(model.value), sb);
                    break;
                case 6:
                    floatCharging = getSubmitValue2(7, String.valueOf(model.value), sb);
                    break;
                case 7:
                    boostChargingRecovery = getSubmitValue2(8, String.valueOf(model.value), sb);
                    break;
                case 8:
                    overVoltage = getSubmitValue2(9, String.valueOf(model.value), sb);
                    break;
                case 9:
                    overDVoltage = getSubmitValue2(10, String.valueOf(model.value), sb);
                    break;
                case 10:
                case 11:
                    // parseFloat accepts a value with a decimal point, which is then truncated;
                    // type + 1 is the field index, so 10 maps to 11 and 11 maps to 12.
                    int minutes = (int) Float.parseFloat(String.valueOf(model.value).replace("Min", ""));
                    sb.append(getHex(model.type + 1, minutes));
                    // After the last minutes row come the light time through Utils.getThreeHex,
                    // the light voltage unscaled by mVoltageRatio behind " 00 ", and the
                    // temperature into field 15.
                    if (model.type == 11) {
                        int setTime = (int) Float.parseFloat(String.valueOf(light_time).replace("s", ""));
                        sb.append(Utils.getThreeHex(Utils.hexToT10(setTime)));
                        int lightV = (int) Utils.div(Double.parseDouble(String.valueOf(light_V).replace("V", "")), mVoltageRatio, 1);
                        sb.append(" 00 ").append(Utils.hexToT10(lightV));
                        sb.append(getHex(15, Integer.parseInt(mTemperature)));
                    }
                    break;
                case 13:
                    // The cast needs the type 13 value to be an Integer, as the loaders and
                    // SetTimeDialog set it.
                    sb.append(getHex(16, (int) model.value));
                    break;
            }
        }
        // Only LI and USE are validated, using the same chain as the warnings. On failure a toast
        // shows, isExcption is set, and the fully built sb stays, so callers must check
        // isExcption() after getData; mBatteryMode must not be null here.
        if (mBatteryMode.equals(Utils.LI) || mBatteryMode.equals(Utils.USE)) {
            if (equlizationChargeVoltage < boostCharging) {
                T.showShort(getContext(), getResources().getString(R.string.error));
                isExcption = true;
                return;
            } else if (boostCharging < floatCharging) {
                T.showShort(getContext(), getResources().getString(R.string.error));
                isExcption = true;
                return;
            } else if (floatCharging <= boostChargingRecovery) {
                T.showShort(getContext(), getResources().getString(R.string.error));
                isExcption = true;
                return;
            } else if (boostChargingRecovery < overVoltage) {
                T.showShort(getContext(), getResources().getString(R.string.error));
                isExcption = true;
                return;
            } else if (overVoltage <= overDVoltage) {
                T.showShort(getContext(), getResources().getString(R.string.error));
                isExcption = true;
                return;
            }
        }
    }

    // replaces one byte of the received field and keeps the other byte as received
    private String getHex(int index, int value) {
        // Encodes value with Utils.hexToT10, then attaches the kept byte from mData[index], which
        // must exist.
        String hex = Utils.hexToT10(value);
        String start = "";
        String end = "";
        // At index 2 the result reads " XX hh"; otherwise it reads " hh YY", with YY taken from
        // characters index+2 to index+4 of the received field.
        if (doubleBatteryIndex == 2) {
            start = mData[index].substring(0, doubleBatteryIndex);
            start = " " + start + " ";
        } else {
            end = mData[index].substring(doubleBatteryIndex + 2, doubleBatteryIndex + 4);
            end = " " + end;
            start = " ";
        }
        return start + hex + end;
    }


    public boolean isExcption() {
        return isExcption;
    }

    /**
     * Encodes the current rows and returns the buffer even when validation failed, so check
     * isExcption() afterwards.
     */
    public String getData() {
        updateData();
        return sb.toString();
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOnOpenChangedListener(OnOpenChanged listener) {
        this.mOnOpenChanged = listener;
    }
}
