/*
 * Shows and edits the settings of a connected charge controller. Incoming arrays of hex words are
 * parsed into three lists: main setting rows, timed output stages and one output-type row. Edits
 * can only happen while the panel is unlocked. On submit, the rows are packed back into
 * space-separated hex frames, each ending with Utils.getCRC, and handed to mOnSendMsg. In
 * dual-battery mode a child SettingFragment2 holds the second battery, and updateData interleaves
 * its bytes with this fragment's. stopTime and startTime clear isGetSetting while a dialog or
 * submit is in progress and restore it about 60 seconds later.
 */
package com.mirelio.mppt.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.mppt.R;
import com.mirelio.mppt.adapter.SettingAdapter;
import com.mirelio.mppt.adapter.SettingAdapter3;
import com.mirelio.mppt.adapter.SettingAdapter4;
import com.mirelio.mppt.dialog.LoadDialog;
import com.mirelio.mppt.dialog.OutDialog;
import com.mirelio.mppt.dialog.SetTimeDialog;
import com.mirelio.mppt.dialog.SetTimeDialog2;
import com.mirelio.mppt.dialog.SetVolageDialog;
import com.mirelio.mppt.dialog.SetVolageDialog2;
import com.mirelio.mppt.dialog.TipsDialog;
import com.mirelio.mppt.dialog.VolDialog;
import com.mirelio.mppt.model.SettingModel;
import com.mirelio.mppt.model.SettingModel2;
import com.mirelio.mppt.model.SettingModel3;
import com.mirelio.mppt.util.T;
import com.mirelio.mppt.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives clicks on its own views, child clicks from all three adapters, and lock-state changes
 * from the child fragment through OpenChange.
 */
public class SettingFragment extends BFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, SettingFragment2.OnOpenChanged {
    FragmentManager fManager;
    /**
     * Created lazily by setDoubleBattery the first time dual mode is turned on, then only shown or
     * hidden, so every dual-mode call that dereferences it depends on that call having happened.
     */
    private SettingFragment2 settingFragment2;
    //是否解锁
    private boolean isOpen = false;
    private TextView mTextView1, mTextView2, mTextView3, mTextView4, mTextView8, mTextComit;
    private ImageView mImageLock;
    private RecyclerView recyclerView, recyclerView2,recyclerView3;
    private SettingAdapter mSettingAdapter;
    private SettingAdapter4 mSettingAdapter2;
    private SettingAdapter3 mSettingAdapter3;
    private LoadDialog mLoadDialog;
    private TextView mT1, mT2;
    /**
     * Ratio of the previously selected system voltage to 12V, as computed in setBattery; voltage
     * rows are divided by it before being multiplied by the new mVoltageRatio.
     */
    private double mVoltageMultiple = 1.0;
    /**
     * Multiple of 12V of the system voltage (1 for AUTO or 12V, 2 for 24V). Displayed voltages are
     * the device's per-12V values times this, and submit divides by it again.
     */
    private int mVoltageRatio = 1;
    // 电池模式
    private String mBatteryMode;
    //负载模式
    private int LoadMode;
    /**
     * Defaults used by VolDialog until setMaxVol overwrites them from a device reply.
     */
    private int mMaxVoltage = 48;//最大电压
    private int mMinVoltage = 12;//最小电压
    private int mDoubleCurrent;
    /**
     * Raw four-character word from the dual-battery reply, written back unchanged in updateData.
     */
    private String mDoubleOverVoltage;
    /**
     * Last reading passed to setData, kept so showBatModeDialog can restore the values and getHex
     * can copy the other battery's half of each word.
     */
    private String[] mData;
    /**
     * Temperature-compensation word copied into the submit frame. The row dialog sets it to "0000"
     * or "000" plus the chosen step, and setData takes it straight from data[15].
     */
    private String mTemperature;
    private String mAlarmVoltage;
    /**
     * Read from the Timer thread in startTime and written on the UI thread, hence volatile. It is
     * false while the user edits or waits on a submit, and true otherwise.
     */
    private volatile boolean isGetSetting = true;

    /**
     * Master list of every setting row in the fixed order built by initList. intData filters it
     * into what the adapter shows, while submit walks it in full, so its order is the order of
     * words in the outgoing frame.
     */
    private List<SettingModel> list;
    private View mLayout3, mLayout4, mLayout5,mLayout6,mLayout7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds every view and wires the three lists. It then sets the defaults (USE battery mode,
        // LoadMode 1, AUTO voltage) before initList, because initList reads LoadMode through
        // getModel and intData reads both mBatteryMode and list.
        super.onViewCreated(view, savedInstanceState);
        fManager = getChildFragmentManager();
        mLayout3 = view.findViewById(R.id.layout3);
        mLayout4 = view.findViewById(R.id.tmrelayout);
        mLayout5 = view.findViewById(R.id.layout5);
        mLayout6 = view.findViewById(R.id.layout6);
        mLayout7 = view.findViewById(R.id.layout7);
        mImageLock = view.findViewById(R.id.lockimage);
        mTextView1 = view.findViewById(R.id.text1);
        mTextView1.setOnClickListener(this);
        mTextView2 = view.findViewById(R.id.text2);
        mTextView3 = view.findViewById(R.id.text3);
        mTextView4 = view.findViewById(R.id.text4);
        mTextView8 = view.findViewById(R.id.text8);
        mTextComit = view.findViewById(R.id.commit);
        mTextComit.setOnClickListener(this);
        mT1 = view.findViewById(R.id.tv_1);
        mT1.setOnClickListener(this);
        mT2 = view.findViewById(R.id.tv_2);
        mT2.setOnClickListener(this);
        view.findViewById(R.id.locklayout).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        // Each list sits inside an outer scroller, so nested scrolling is disabled to let the page
        // scroll as one.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSettingAdapter = new SettingAdapter();
        recyclerView.setAdapter(mSettingAdapter);
        mSettingAdapter.setOnItemChildClickListener(this);

        recyclerView2 = view.findViewById(R.id.recyclerview2);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setNestedScrollingEnabled(false);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
        mSettingAdapter2 = new SettingAdapter4();
        recyclerView2.setAdapter(mSettingAdapter2);
        mSettingAdapter2.setOnItemChildClickListener(this);

        recyclerView3 = view.findViewById(R.id.recyclerview3);
        recyclerView3.setHasFixedSize(true);
        recyclerView3.setNestedScrollingEnabled(false);
        recyclerView3.setLayoutManager(new LinearLayoutManager(getContext()));
        mSettingAdapter3 = new SettingAdapter3();
        recyclerView3.setAdapter(mSettingAdapter3);
        mSettingAdapter3.setOnItemChildClickListener(this);
        // USE is assigned both to the label and to mBatteryMode in one expression, so the two
        // start in step.
        mT2.setText(mBatteryMode = Utils.USE);
        LoadMode = 1;
        mT1.setText("AUTO");
        initList();
        intData();
        setBackGround();
    }

    public void refresh() {
        // Reapplies localized strings after a language change. It returns early when detached,
        // because getResources would throw without a context.
        if(getContext() == null){
            return;
        }
        Resources resources = getResources();
        mTextView1.setText(resources.getString(R.string.Regular_Settings));
        mTextView2.setText(resources.getString(R.string.System_Voltage));
        mTextView3.setText(resources.getString(R.string.Battery_Type));
        mTextView4.setText(resources.getString(R.string.Advanced_Settings));
        mTextView8.setText(resources.getString(R.string.Locked));
        mTextComit.setText(resources.getString(R.string.Submit));
        mSettingAdapter.notifyDataSetChanged();
        mSettingAdapter2.notifyDataSetChanged();
        mSettingAdapter3.notifyDataSetChanged();
        if(isDoubleBattery){
            if(settingFragment2!= null){
                settingFragment2.refresh();
            }
        }
    }

    public void setMaxV(String[] data) {
        String value = data[1];
    }

    /**
     * Called after a write is acknowledged. It re-enables polling in this fragment and, in dual
     * mode, in the child, then sends a read request so the lists reload from the device; the
     * request string depends on the mode.
     */
    public void sucess() {
        closeDialog();
        T.showShort(getContext(), getResources().getString(R.string.sucess));
        isGetSetting = true;
        if (isDoubleBattery) {
            settingFragment2.setGetSetting(true);
        }
        mOnSendMsg.sendMsg(isDoubleBattery ? "01 03 01 FF 00 11 B4 0A" : "01 03 02 00 00 18 44 78");
    }

    public void setMaxVol(String[] data) {
        // data[0] packs two values in one four-character word: the first two characters give the
        // maximum system voltage and the last two the minimum. In dual mode the child is always
        // given 24 and 12 instead.
        mMaxVoltage = getTen(data[0].substring(0, 2));
        mMinVoltage = getTen(data[0].substring(2, 4));
        if (settingFragment2 != null) {
            if (isDoubleBattery) {
                settingFragment2.setMaxVol(24, 12);
            }
        }
    }

    public void setData(String[] data) {
        mData = data;

        // Dual-mode replies use a different word layout, so they go to setDaoubleData and to the
        // child; the branch below handles the single-controller layout.
        if (isDoubleBattery) {
            setDaoubleData(data);
            settingFragment2.setData(data);
        } else {
            //系统电压
            //AUTO
            int voltage = getTen(data[1]);
            // 255 in the voltage word means automatic detection. Otherwise the ratio is the
            // voltage over 12 cut to an int, e.g. 24 gives 2 and 48 gives 4.
            if (255 == voltage) {
                mT1.setText("AUTO");
                mVoltageRatio = 1;
            } else {
                mT1.setText(voltage + "V");
                mVoltageRatio = (int) Utils.div(voltage, 12.0, 1);
            }
            mT2.setText(mBatteryMode = Utils.getBatteryMode(getTen(data[2])));
            mAlarmVoltage = data[8];
            mTemperature = data[15];
            LoadMode = getTen(data[14]);

            // Index 0 is type 1 (load mode) only while that row is present. It is dropped when the
            // load word is 0xff or 0x55 and put back at the front otherwise, so it never appears
            // twice.
            SettingModel model = list.get(0);
            if (model.type == 1) {
                if (LoadMode == 0xff || LoadMode == 0x55) {
                    list.remove(model);
                }
            } else {
                if (LoadMode != 0xff && LoadMode != 0x55) {
                    list.add(0, new SettingModel(1, R.mipmap.icon_work_type, R.string.dc_mode, "-"));
                }
            }
            // In mode 0x55 the timed-stage list is shown and a separate request for its values is
            // sent; setDataH receives that reply.
            if (LoadMode == 0x55) {
                recyclerView2.setVisibility(View.VISIBLE);
                mOnSendMsg.sendMsg("01 03 03 00 00 0C 45 8B");
            } else {
                recyclerView2.setVisibility(View.GONE);
            }

            // Each row is filled from a fixed slot of the reply and its warning flag is cleared.
            // Voltage slots are tenths of a volt per 12V and are scaled by mVoltageRatio.
            for (SettingModel model1 : list) {
                model1.isWarn = false;
                switch (model1.type) {
                    case 1:
                        LoadMode = getTen(data[14]);
                        model1.value = getModel();
                        break;
                    case 2:
                        model1.value = getTen(data[12]) + "s";
                        break;
                    case 3:
                        // Unlike the other voltage rows, the light-load voltage is not divided by
                        // 10; e.g. a value of 12 at ratio 2 displays as 24V-style output from
                        // Utils.mul.
                        model1.value = Utils.mul(Utils.getTen(data[13]), mVoltageRatio) + "V";
                        break;
                    case 4:
                        // Example: a raw value of 144 becomes 14.4 after the division and 28.8 at
                        // ratio 2, shown as about "28.8V".
                        model1.value = Utils.mul(Utils.div(Utils.getTen(data[3]), 10.0, 1), mVoltageRatio) + "V";
                        break;
                    case 5:
                        model1.value = Utils.mul(Utils.div(Utils.getTen(data[4]), 10.0, 1), mVoltageRatio) + "V";
                        break;
                    case 6:
                        model1.value = Utils.mul(Utils.div(Utils.getTen(data[5]), 10.0, 1), mVoltageRatio) + "V";
                        break;
                    case 7:
                        model1.value = Utils.mul(Utils.div(Utils.getTen(data[6]), 10.0, 1), mVoltageRatio) + "V";
                        break;
                    case 8:
                        model1.value = Utils.mul(Utils.div(Utils.getTen(data[7]), 10.0, 1), mVoltageRatio) + "V";
                        break;
                    case 9:
                        model1.value = Utils.mul(Utils.div(Utils.getTen(data[9]), 10.0, 1), mVoltageRatio) + "V";
                        break;
                    case 10:
                        model1.value = Utils.getTen(data[10]) + "Min";
                        break;
                    case 11:
                        model1.value = Utils.getTen(data[11]) + "Min";
                        break;
                    case 12:
                        // Zero disables temperature compensation; any other step n is shown as
                        // "-n" followed by the unit text.
                        if (Utils.getTen(data[15]) == 0) {
                            model1.value = "off";
                        } else {
                            model1.value = "-" + Utils.getTen(data[15]) + "Mv/2V/℃";
                        }
                        break;
                    case 13:
                        model1.value = Utils.getTen(data[16]);
                        break;
                    case 15:
                         // The raw word from slot 17 is saved so commit can echo it back after the
                         // equalize-interval word when doubleType is 3. Rows 15 to 19 are not
                         // scaled by the system voltage ratio.
                         pv = data[17];
                        model1.value = Utils.mul(Utils.div(Utils.getTen(data[18]), 10.0, 1), 1.0) + "V";
                        break;
                    case 16:
                        model1.value = Utils.mul(Utils.div(Utils.getTen(data[19]), 10.0, 1), 1.0) + "V";
                        break;
                    case 17:
                        model1.value = Utils.mul(Utils.div(Utils.getTen(data[20]), 10.0, 1), 1.0) + "V";
                        break;
                    case 18:
                        model1.value = Utils.mul(Utils.div(Utils.getTen(data[21]), 10.0, 1), mVoltageRatio) + "V";
                        break;
                    case 19:
                        model1.value = Utils.mul(Utils.div(Utils.getTen(data[22]), 10.0, 1), 1.0) + "V";
                        break;
                }
            }

            // Rebuilds the visible list, because the battery mode or the presence of the load-mode
            // row may have changed above.
            intData();
            // The output-type row is only parsed when setShowType enabled it and the reply is long
            // enough. Types 1 to 5 get fixed voltage pairs, and type 6 reads its pair from slots
            // 18 and 19.
            if (data.length > 17) {
                if (isShowType) {
                    int type = getTen(data[17]);
                    SettingModel3 model3 = null;
                    List<SettingModel3> list = new ArrayList<>();
                    switch (type) {
                        case 0:
                            model3 = new SettingModel3(type, Utils.getTT(type), "-", "-");
                            break;
                        case 1:
                            model3 = new SettingModel3(type, Utils.getTT(type), "11.7", "13.6");
                            break;
                        case 2:
                            model3 = new SettingModel3(type, Utils.getTT(type), "23.4", "27.2");
                            break;
                        case 3:
                            model3 = new SettingModel3(type, Utils.getTT(type), "46.8", "54.4");
                            break;
                        case 4:
                            model3 = new SettingModel3(type, Utils.getTT(type), "58.5", "68");
                            break;
                        case 5:
                            model3 = new SettingModel3(type, Utils.getTT(type), "70.2", "81.6");
                            break;
                        case 6:
                            int closeVoltage = Utils.getTen(data[18]);
                            int openVoltage = Utils.getTen(data[19]);
                            // Example: raw 117 and 136 become "11.7" and "13.6".
                            model3 = new SettingModel3(type, Utils.getTT(type), "" + Utils.div(closeVoltage, 10.0, 1), Utils.div(openVoltage, 10.0, 1) + "");
                            break;
                    }
                    list.add(model3);
                    mSettingAdapter3.replaceData(list);
                }
            }
        }
    }

    /**
     * Each word holds a stage in four characters: two for time and two for power in tens. E.g. a
     * word "0A05" becomes a stage with time getTen("0A") and power getTen("05") times 10, numbered
     * from 1.
     */
    public void setDataH(String[] data) {
        List<SettingModel2> list = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            String timeHex = data[i].substring(0, 2);
            String powerHex = data[i].substring(2, 4);
            list.add(new SettingModel2(i + 1, getTen(timeHex), getTen(powerHex) * 10));
        }
        mSettingAdapter2.replaceData(list);
    }

    /**
     * Returns a string resource id for the named modes, but the raw number itself for 2 to 14. The
     * same int value in the row therefore holds either a resource id or a count, depending on the
     * mode.
     */
    private int getModel() {
        int load = LoadMode;
        if (load == 0) {
            load = R.string.Dusk_to_Dawn;
        } else if (1 == load) {
            load = R.string.Light_hour;
        } else if (load > 1 && load <= 14) {
            // 2~14 保持原值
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
            case R.id.commit:
                if (!isConnect()) {
                    return;
                }
                // Polling stays off from here until startTime runs after the send, so a read reply
                // cannot overwrite the values being submitted.
                stopTime();
                if (isDoubleBattery) {
                    updateData();
                } else {
                    StringBuilder sb = new StringBuilder();
                    // Fixed header of the single-controller write frame; the words appended below
                    // must follow in the order the header expects.
                    sb.append("01 10 02 01 00 17 2E 00 01");
                    //系统电压
                    //AUTO
                    String bat = mT1.getText().toString();
                    // The system-voltage word is "00 FF" for AUTO, otherwise "00" followed by the
                    // number from the label, e.g. "24V" gives Utils.hexToT10(24).
                    if ("AUTO".equals(bat)) {
                        sb.append(" 00 FF");
                    } else {
                        sb.append(" 00 " + Utils.hexToT10(Integer.parseInt(bat.replace("V", ""))));
                    }
                    //电池类型
                    sb.append(" 00 ");
                    sb.append(Utils.hexToT10(Utils.getBatteryMode(mBatteryMode)));
                    double v0 = 0;//均充充电电压
                    double v1 = 0;//升压充电电压
                    double v2 = 0;//浮充电电压
                    double v3 = 0;//升压回程电压
                    double v4 = 0;//过放电压
                    double v5 = 0;//过放回复
                    int lightV = 0;
                    //循环加载数据
                    for (SettingModel model : list) {
                        switch (model.type) {
                            case 2://轻载延时
                                sb.append(Utils.getThreeHex(Utils.hexToT10((int) Float.parseFloat(String.valueOf(model.value).replace("s", "")))));
                                break;
                            case 3://轻载电压
                                lightV = (int) Utils.div(Double.parseDouble(String.valueOf(model.value).replace("V", "")), mVoltageRatio, 1);
                                sb.append(" 00 ");
                                sb.append(Utils.hexToT10(lightV));
                                if (LoadMode == 255) {
                                    sb.append(" 00 FF");
                                } else {
                                    sb.append(" 00 ");
                                    sb.append(Utils.hexToT10(LoadMode));
                                }
                                // mTemperature is a four-character word. Inserting a space two
                                // characters from the end splits it into two bytes, e.g. "0004"
                                // becomes "00 04". The same trick is used for mAlarmVoltage and
                                // pv.
                                sb.append(" " + mTemperature);
                                sb.insert(sb.length() - 2, " ");
                                break;
                            case 4://均充充电
                                v0 = getSubmitValue(String.valueOf(model.value), sb);
                                break;
                            case 5://升压充电
                                v1 = getSubmitValue(String.valueOf(model.value), sb);
                                break;
                            case 6://浮充电压
                                v2 = getSubmitValue(String.valueOf(model.value), sb);
                                break;
                            case 7://升压回程电压
                                v3 = getSubmitValue(String.valueOf(model.value), sb);
                                break;
                            case 8://过放电压
                                // The alarm-voltage word read in setData is sent back unchanged
                                // right after the over-discharge voltage.
                                v4 = getSubmitValue(String.valueOf(model.value), sb);
                                sb.append(" ");
                                sb.append(mAlarmVoltage);
                                sb.insert(sb.length() - 2, " ");
                                break;
                            case 9://过放回复
                                v5 = getSubmitValue(String.valueOf(model.value), sb);
                                break;
                            case 10://均充时间
                            case 11://升压时间
                                sb.append(Utils.getThreeHex(Utils.hexToT10((int) Float.parseFloat(String.valueOf(model.value).replace("Min", "")))));
                                break;
                            case 13://均充间隔
                                sb.append(Utils.getThreeHex(Utils.hexToT10((Integer) model.value)));
                                // The saved pv word and rows 15 to 19 only belong in the frame for
                                // doubleType 3; other types skip them.
                                if (doubleType == 3) {
                                    sb.append(" " + pv);
                                    sb.insert(sb.length() - 2, " ");
                                }
                                break;
                            case 15:
                                if (doubleType == 3) {
                                    getSubmitValue3(String.valueOf(model.value), sb);
                                }
                                break;
                            case 16:
                                if (doubleType == 3) {
                                    getSubmitValue3(String.valueOf(model.value), sb);
                                }
                                break;
                            case 17:
                                if (doubleType == 3) {
                                    getSubmitValue3(String.valueOf(model.value), sb);
                                }
                                break;
                            case 18:
                                if (doubleType == 3) {
                                    getSubmitValue(String.valueOf(model.value), sb);
                                }
                                break;
                            case 19:
                                if (doubleType == 3) {
                                    getSubmitValue3(String.valueOf(model.value), sb);
                                }
                                break;
                        }
                    }
                    // For lithium and user modes the voltages must fall in order: equalize ≥ boost
                    // ≥ float > boost-return ≥ over-discharge > recovery. E.g. 14.4, 14.4, 13.8,
                    // 13.2, 12.0, 12.6 fails on the last check. Other battery modes skip the
                    // check.
                    if (mBatteryMode.equals(Utils.LI) || mBatteryMode.equals(Utils.USE)) {
                        if (v0 < v1) {
                            T.showShort(getContext(), getResources().getString(R.string.error));
                            return;
                        }
                        if (v1 < v2) {
                            T.showShort(getContext(), getResources().getString(R.string.error));
                            return;
                        }
                        if (v2 <= v3) {
                            T.showShort(getContext(), getResources().getString(R.string.error));
                            return;
                        }
                        if (v3 < v4) {
                            T.showShort(getContext(), getResources().getString(R.string.error));
                            return;
                        }
                        if (v4 <= v5) {
                            T.showShort(getContext(), getResources().getString(R.string.error));
                            return;
                        }
                    }
                    // A custom output type needs its first voltage below its second. Type 0 sends
                    // two zero words; any other type sends both values in tenths, e.g. "11.7"
                    // gives 117.
                    SettingModel3 item = mSettingAdapter3.getItem(0);
                    if (item != null) {
                        if (item.index != 0) {
                            if (Double.parseDouble(item.value1) >= Double.parseDouble(item.value2)) {
                                T.showShort(getContext(), getResources().getString(R.string.error));
                                return;
                            }
                        }
                        sb.append(Utils.getThreeHex(Utils.hexToT10(item.index)));
                        if (item.index == 0) {
                            sb.append(" 00 00");
                            sb.append(" 00 00");
                        } else {
                            sb.append(Utils.getThreeHex(Utils.hexToT10((int) Utils.mul(Double.parseDouble(item.value1), 10.0))));
                            sb.append(Utils.getThreeHex(Utils.hexToT10((int) Utils.mul(Double.parseDouble(item.value2), 10.0))));
                        }
                    }
                    // Utils.getCRC runs over the whole frame text built so far, so nothing may be
                    // appended after this line.
                    sb.append(" " + Utils.getCRC(sb.toString()));
                    showDialog();
                    mOnSendMsg.sendMsg(sb.toString().toUpperCase());
                    // The timed-stage list is only written when it is visible (load mode 0x55).
                    // Power is divided by 10 here, reversing the ×10 done in setDataH.
                    if (recyclerView2.getVisibility() == View.VISIBLE) {
                        StringBuilder sb2 = new StringBuilder("01 10 03 00 00 0C 18");
                        for (SettingModel2 model : mSettingAdapter2.getData()) {
                            sb2.append(" ");
                            sb2.append(Utils.hexToT10(model.value1));
                            sb2.append(" ");
                            sb2.append(Utils.hexToT10(model.value2 / 10));
                        }

                        sb2.append(" ").append(Utils.getCRC(sb2.toString()));
                        mOnSendMsg.sendMsg(sb2.toString().toUpperCase());
                    }
                    // Locks the panel and starts the timer, which restores isGetSetting about 60
                    // seconds after the send.
                    lock();
                    startTime();
                }
                break;
            case R.id.locklayout:
                // Either direction asks for confirmation through TipsDialog. In dual mode the
                // submit button stays visible while this panel or the child is unlocked.
                if (isOpen) {
                    TipsDialog dialog = new TipsDialog(getContext());
                    dialog.show();
                    dialog.setOnCommitListener(new TipsDialog.Commit() {
                        @Override
                        public void commit() {
                            isOpen = false;
                            mTextView8.setText(getResources().getString(R.string.Locked));
                            mImageLock.setImageResource(R.mipmap.icon_lock);
                            if (isDoubleBattery) {
                                setCommitState(isOpen, settingFragment2.isOpen());
                            } else {
                                mTextComit.setVisibility(View.GONE);
                            }
                        }
                    });
                    dialog.setTips(R.string.close_set);
                } else {
                    TipsDialog dialog = new TipsDialog(getContext());
                    dialog.show();
                    dialog.setOnCommitListener(new TipsDialog.Commit() {
                        @Override
                        public void commit() {
                            isOpen = true;
                            mTextView8.setText(getResources().getString(R.string.Unlocked));
                            mImageLock.setImageResource(R.mipmap.icon_lock_black);
                            if (isDoubleBattery) {
                                setCommitState(isOpen, settingFragment2.isOpen());
                            } else {
                                mTextComit.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    dialog.setTips(R.string.open_set);
                }
                break;
            case R.id.tv_1:
                //系统电压
                if (!isOpen) {
                    return;
                }
                if (!Utils.isVoltageClick(mBatteryMode)) {
                    return;
                }
                if (TextUtils.isEmpty(mBatteryMode)) {
                    return;
                }
                stopTime();
                VolDialog dialog;
                // In single mode the dialog gets the range from setMaxVol; in dual mode it gets
                // none. Dismiss restarts the timer, and a chosen voltage rescales the rows through
                // setBattery.
                if (isDoubleBattery) {
                    dialog = new VolDialog(getContext(), mBatteryMode, isDoubleBattery);
                } else {
                    dialog = new VolDialog(getContext(), mBatteryMode, mMinVoltage, mMaxVoltage, isDoubleBattery);
                }
                dialog.show();
                dialog.setOnItemListener(new VolDialog.OnItem() {
                    @Override
                    public void Item(int voltage, String bat) {
                        if (!isConnect()) {
                            return;
                        }
                        //系统电压拟改变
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
                //电池类型
                showBatModeDialog();
                break;
        }
    }

    /**
     * The add order here fixes the order of words in the single-mode commit frame and in
     * updateData. The light-load rows 2 and 3 come after the charge times on purpose of that frame
     * layout.
     */
    private void initList() {
        list = new ArrayList<>();
        list.add(new SettingModel(1, R.mipmap.icon_work_type, R.string.dc_mode, getModel()));
        //均充充电电压
        list.add(new SettingModel(4, R.mipmap.icon_dianya, R.string.Equalize_Charge_Voltage, "0V"));
        //升压充电电压
        list.add(new SettingModel(5, R.mipmap.icon_dianya, R.string.Boost_Charge_Voltage, "0V"));
        //浮充充电电压
        list.add(new SettingModel(6, R.mipmap.icon_dianya, R.string.Float_Charge_Voltage, "0V"));
        //升压回程电压
        list.add(new SettingModel(7, R.mipmap.icon_dianya, R.string.Boost_Charge_Recovery_Voltage, "0V"));
        //过放电压
        list.add(new SettingModel(8, R.mipmap.icon_dianya, R.string.Over_Voltage, "0V"));
        //过放回复
        list.add(new SettingModel(9, R.mipmap.icon_dianya, R.string.Over_D_Voltage, "0V"));
        //均充充电时间
        list.add(new SettingModel(10, R.mipmap.icon_time, R.string.Equalize_Charge_Time, "0Min"));
        //升压充电时间
        list.add(new SettingModel(11, R.mipmap.icon_time, R.string.Boost_Charge_Time, "0Min"));
        //轻载时间
        list.add(new SettingModel(2, R.mipmap.icon_time, R.string.Light_Time, "0s"));
        //轻载电压
        list.add(new SettingModel(3, R.mipmap.icon_dianya, R.string.Light_Voltage, "0V"));

        list.add(new SettingModel(12, R.mipmap.icon_temperature_2, R.string.Temperature_Compensation, "off"));

        // Stored as an Integer, not a string; commit and updateData cast it back to int, and the
        // time dialog keeps it an Integer.
        list.add(new SettingModel(13, R.mipmap.icon_time, R.string.Equalize_Charge_Interval, 0));

        list.add(new SettingModel(14, R.mipmap.icon_dianliu, R.string.max_current, "0A"));

        list.add(new SettingModel(15, R.mipmap.icon_dianya, R.string.dianchi_jiezhi, "0V"));

        list.add(new SettingModel(16, R.mipmap.icon_dianya, R.string.dianchi_qidong, "0V"));

        list.add(new SettingModel(17, R.mipmap.icon_dianya, R.string.dianchi_di, "0V"));

        list.add(new SettingModel(18, R.mipmap.icon_dianya, R.string.shenghuo_qidong, "0V"));

        list.add(new SettingModel(19, R.mipmap.icon_dianya, R.string.dianchi_stop, "0V"));
    }

    /**
     * Builds a new visible list from the master list by battery mode, so row objects are shared
     * and edits to them show in both. Row 14 (max current) is only kept in lithium mode with dual
     * batteries.
     */
    private void intData() {
        List<SettingModel> data = new ArrayList<>();
        // Lithium shows load mode (unless doubleType 3), light delay and voltage, boost,
        // over-discharge and recovery. Rows 15 to 19 appear only for doubleType 3.
        if (Utils.LI.equals(mBatteryMode)) {
            if (doubleType != 3) {
                data.add(list.get(0));
            }
            for (SettingModel model : list) {
                switch (model.type) {
                    case 2://延时时间
                    case 3://轻载电压
                    case 5://升压充电电压
                    case 8://过放电压
                    case 9://过放恢复电压
                        data.add(model);
                        break;
                    case 14:
                        if (isDoubleBattery) {
                            data.add(model);
                        }
                        break;
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        if (doubleType == 3) {
                            data.add(model);
                        }
                        break;
                }
            }
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).type == 4) {//均充电压
                    data.remove(i);
                }
            }
        } else if (Utils.USE.equals(mBatteryMode)) {
            // USE shows every row. In single mode the index removed is that of row 14: 13 when
            // load mode heads the list, 12 when it does not.
            data.addAll(list);
            if (!isDoubleBattery) {
                // Example: with the load-mode row present, index 13 is row 14. Without it every
                // index shifts down one, so 12 is used.
                data.remove(data.get(0).type == 1 ? 13 : 12);
            }
            if (doubleType == 3 && data.get(0).type == 1) {
                data.remove(0);
            }
            if (doubleType != 3) {
                Iterator<SettingModel> iterator = data.iterator();
                while (iterator.hasNext()) {
                    SettingModel m = iterator.next();
                    if (m.type > 14) {
                        iterator.remove();
                    }
                }
            }
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).type == 14) {//最大电流
                    data.remove(i);
                }
            }

        } else {
            // Flooded, sealed and gel modes show only load mode and the two light-load rows, plus
            // rows 15 to 19 when doubleType is 3; load mode is hidden in that case.
            for (SettingModel model : list) {
                if (doubleType == 3) {
                    if (model.type == 2 || model.type == 3) {
                        data.add(model);
                    }
                } else {
                    if (model.type == 1 || model.type == 2 || model.type == 3) {
                        data.add(model);
                    }
                }
                if (model.type == 15 || model.type == 16 || model.type == 17 || model.type == 18 || model.type == 19 ){
                    if (doubleType == 3) {
                        data.add(model);
                    }
                }

            }
        }
        mSettingAdapter.replaceData(data);
    }

    /**
     * In dual mode polling is allowed only when both this fragment and the child allow it.
     */
    public boolean isGetSetting() {
        if (isDoubleBattery) {
            return isGetSetting && settingFragment2.isGetSetting();
        }
        return isGetSetting;
    }

    /**
     * Tick count of the current timer, incremented on the Timer thread only.
     */
    private int seconds;
    private Timer mTimer;

    /**
     * 60s定时器
     */
    private void startTime() {
        // The first tick runs at once and the next ones every second, so the count reaches 60
        // after about 59 seconds. It then re-enables polling and cancels itself under the same
        // lock stopTime uses.
        seconds = 0;
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                seconds++;
                if (seconds == 60) {//60s
                    synchronized (SettingFragment.this) {
                        isGetSetting = true;
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                    }
                }
            }
        };
        mTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Synchronized on the fragment so it cannot interleave with the timer task clearing mTimer.
     */
    private synchronized void stopTime() {
        isGetSetting = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void showBatModeDialog() {
        stopTime();
        // Single-choice list of the five battery modes. Choosing one resets, reapplies and
        // rescales; cancelling only restarts the timer.
        final String[] items = new String[]{Utils.FLD, Utils.SEL, Utils.GEL, Utils.LI, Utils.USE};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!isConnect()) {
                    return;
                }
                // Reapplies the last device reading first, so values edited but not submitted are
                // discarded before switching modes.
                if (mData != null) {
                    setData(mData);
                }
                mT2.setText(mBatteryMode = items[which]);
                startTime();
                intData();
                String bat = "";
                // User, flooded, sealed and gel modes fall back to AUTO, and lithium to 12V; any
                // other mode keeps the current label.
                if (!Utils.USE.equals(mBatteryMode)) {
                    if (Utils.LI.equals(mBatteryMode)) {
                        bat = "12V";
                    } else {
                        if (Utils.FLD.equals(mBatteryMode) || Utils.SEL.equals(mBatteryMode) || Utils.GEL.equals(mBatteryMode)) {
                            bat = "AUTO";
                        } else {
                            bat = mT1.getText().toString();
                        }
                    }
                } else {
                    bat = "AUTO";
                }
                int voltage = 0;
                if ("AUTO".equals(bat)) {
                    voltage = 12;
                } else {
                    // Only the first two characters are parsed, e.g. "24V" gives 24 and "12V"
                    // gives 12.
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

    private void setBattery(int voltage, String bat) {
        // Rescales every voltage row from the old system voltage to the new one. The old value
        // comes from the label before it is overwritten, and AUTO counts as 12.
        String oldBat = mT1.getText().toString();
        //旧系统电压相对12V的倍数,用来换算均充,升压等电压
        double volM;
        if ("AUTO".equals(oldBat)) {
            volM = 12.0;
        } else {
            volM = Double.parseDouble(oldBat.replace("V", ""));
        }
        // Integer division: 24 gives 2, 36 gives 3, 12 gives 1.
        mVoltageRatio = voltage / 12;
        mVoltageMultiple = Utils.div(volM, 12.0, 1);

        mT1.setText(bat);
        for (SettingModel model : list) {
            switch (model.type) {
                case 3://轻载电压
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 18:
                    // Example: "28.8V" under an old 24V system with a new 12V choice becomes 28.8
                    // / 2.0 × 1 = 14.4V. Rows 3 to 9 and 18 are scaled and the others keep their
                    // text.
                    model.value = Utils.mul(Utils.div(Double.parseDouble(((String) model.value).replace("V", "")), mVoltageMultiple, 1), mVoltageRatio) + "V";
                    break;
            }
        }
        mSettingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps are ignored while locked. Otherwise polling stops and every dialog's Dismiss
        // restarts the timer, provided the connection is still up.
        if (!isOpen) {
            return;
        }
        stopTime();
        // Only output type 6 has editable voltages; for other types the timer restarts at once.
        // The numeric arguments to setMsg are passed to SetVolageDialog2 unchanged.
        if (adapter == mSettingAdapter3) {
            switch (view.getId()) {
                case R.id.text6:
                    SettingModel3 model3 = mSettingAdapter3.getItem(position);
                    if (model3.index != 6) {
                        startTime();
                        return;
                    }
                    SetVolageDialog2 dialog3 = new SetVolageDialog2(getContext(), new SetVolageDialog2.OnComit() {
                        @Override
                        public void Comit(double value) {
                            if (!isConnect()) {
                                return;
                            }
                            model3.value1 = value + "";
                            mSettingAdapter3.notifyDataSetChanged();
                        }

                        @Override
                        public void Dismiss() {
                            if (!isConnect()) {
                                return;
                            }
                            startTime();
                        }
                    });
                    dialog3.show();
                    dialog3.setMsg(R.string.close_dianya, 9.0, 105.0, 960, 1, model3.value1);

                    break;
                case R.id.text3:
                    SettingModel3 model31 = mSettingAdapter3.getItem(position);
                    if (model31.index != 6) {
                        startTime();
                        return;
                    }
                    SetVolageDialog2 dialog31 = new SetVolageDialog2(getContext(), new SetVolageDialog2.OnComit() {
                        @Override
                        public void Comit(double value) {
                            if (!isConnect()) {
                                return;
                            }
                            model31.value2 = value + "";
                            mSettingAdapter3.notifyDataSetChanged();
                        }

                        @Override
                        public void Dismiss() {
                            if (!isConnect()) {
                                return;
                            }
                            startTime();
                        }
                    });
                    dialog31.show();
                    dialog31.setMsg(R.string.open_dianya, 13.6, 110.0, 964, 1, model31.value2);

                    break;
                // The output-type dialog replaces the single row with the chosen model; its values
                // are only sent on the next commit.
                case R.id.type:
                    OutDialog dialog2 = new OutDialog(getContext());
                    dialog2.show();
                    dialog2.setOnItemListener(new OutDialog.OnItem() {
                        @Override
                        public void Item(SettingModel3 model) {
                            List<SettingModel3> list = new ArrayList<>();
                            list.add(model);
                            mSettingAdapter3.replaceData(list);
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
            }
            return;
        }
        // Edits the time (text2) or power (text3) of the tapped stage in place; the numbers passed
        // to setMsg are handed to SetTimeDialog2.
        if (adapter == mSettingAdapter2) {
            SettingModel2 model2 = mSettingAdapter2.getData().get(position);
            switch (view.getId()) {
                case R.id.text2:
                    SetTimeDialog2 dialog1 = new SetTimeDialog2(getContext(), new SetTimeDialog2.OnComit() {
                        @Override
                        public void Comit(int value) {
                            if (!isConnect()) {
                                return;
                            }
                            model2.value1 = value;
                            mSettingAdapter2.notifyDataSetChanged();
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
                    dialog1.setMsg(2, R.string.jieduan, position, model2.value1);
                    break;
                case R.id.text3:
                    SetTimeDialog2 dialog2 = new SetTimeDialog2(getContext(), new SetTimeDialog2.OnComit() {
                        @Override
                        public void Comit(int value) {
                            if (!isConnect()) {
                                return;
                            }
                            model2.value2 = value;
                            mSettingAdapter2.notifyDataSetChanged();
                        }

                        @Override
                        public void Dismiss() {
                            if (!isConnect()) {
                                return;
                            }
                            startTime();
                        }
                    });
                    dialog2.show();
                    dialog2.setMsg(1, R.string.jieduan, position, model2.value2);
                    break;
            }
        } else {
            // Rows are looked up in the visible list, but they are the same objects as in the
            // master list, so the value set here is the one commit reads.
            SettingModel model = mSettingAdapter.getData().get(position);
            switch (model.type) {
                case 14:
                case 13:
                case 11:
                case 10:
                case 2:
                    SetTimeDialog dialog = new SetTimeDialog(getContext(), mMaxCurrent, new SetTimeDialog.OnComit() {
                        @Override
                        public void Comit(int value) {
                            if (!isConnect()) {
                                return;
                            }
                            // Each type keeps its own suffix, which commit strips before parsing:
                            // "s" for delay, none for the interval, "A" for current (also saved
                            // for updateData) and "Min" for charge times.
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
                    SetVolageDialog dialog2 = new SetVolageDialog(getContext(), new SetVolageDialog.OnComit() {
                        @Override
                        public void Comit(String value) {
                            if (!isConnect()) {
                                return;
                            }
                            model.value = value;
                            //联动
                            if (Utils.LI.equals(mBatteryMode)) {//锂电
                                // In lithium mode, boost voltage also sets equalize and float, and
                                // over-discharge also sets boost-return. The ordering rules then
                                // reduce to the two rows flagged below.
                                if (model.type == 5) {
                                    for (SettingModel model1 : list) {
                                        switch (model1.type) {
                                            case 4://均充电压
                                            case 6://浮充电压
                                                model1.value = value;
                                                break;
                                        }
                                    }
                                } else if (model.type == 8) {
                                    for (SettingModel model1 : list) {
                                        switch (model1.type) {
                                            case 7://升压回程
                                                model1.value = value;
                                                break;
                                        }
                                    }
                                }
                            }

                            // Re-reads all six voltages from the master list so the warning flags
                            // reflect the edit just made.
                            double v0 = 0;//均充充电电压
                            double v1 = 0;//升压充电电压
                            double v2 = 0;//浮充电电压
                            double v3 = 0;//升压回程电压
                            double v4 = 0;//过放电压
                            double v5 = 0;//过放回复
                            //循环加载数据
                            for (SettingModel model1 : list) {
                                switch (model1.type) {
                                    case 4://均充充电
                                        v0 = getSubmitValue(String.valueOf(model1.value));
                                        break;
                                    case 5://升压充电
                                        v1 = getSubmitValue(String.valueOf(model1.value));
                                        break;
                                    case 6://浮充电压
                                        v2 = getSubmitValue(String.valueOf(model1.value));
                                        break;
                                    case 7://升压回程电压
                                        v3 = getSubmitValue(String.valueOf(model1.value));
                                        break;
                                    case 8://过放电压
                                        v4 = getSubmitValue(String.valueOf(model1.value));
                                        break;
                                    case 9://过放回复
                                        v5 = getSubmitValue(String.valueOf(model1.value));
                                        break;
                                }
                            }
                            // Warning flags only mark rows in the list; the hard check that blocks
                            // a submit is in onClick and updateData.
                            if (Utils.LI.equals(mBatteryMode)) {//锂电
                                for (SettingModel model1 : list) {
                                    switch (model1.type) {
                                        case 8://过放电压
                                            model1.isWarn = v3 > v1;
                                            break;
                                        case 9://过放回复
                                            model1.isWarn = v4 <= v5;
                                            break;
                                    }
                                }
                            } else {
                                for (SettingModel model1 : list) {
                                    switch (model1.type) {
                                        case 5://升压充电
                                            model1.isWarn = v0 < v1;
                                            break;
                                        case 6://浮充电压
                                            model1.isWarn = v1 < v2;
                                            break;
                                        case 7://升压回程电压
                                            model1.isWarn = v2 <= v3;
                                            break;
                                        case 8://过放电压
                                            model1.isWarn = v3 < v4;
                                            break;
                                        case 9://过放回复
                                            model1.isWarn = v4 <= v5;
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
                    dialog2.show();
                    dialog2.setMsg(model.type, model.key, mVoltageRatio, (String) model.value);
                    break;
                case 1:
                    // Load mode 0xff cannot be edited here; the timer restarts right away.
                    if (LoadMode == 0xff) {
                        startTime();
                        break;
                    }
                    stopTime();
                    mLoadDialog = new LoadDialog(getContext());
                    mLoadDialog.show();
                    mLoadDialog.setOnLoadComitListener(new LoadDialog.OnLoadComit() {
                        @Override
                        public void Load(int mod) {
                            if (!isConnect()) {
                                return;
                            }
                            startTime();
                            LoadMode = mod;
                            model.value = getModel();
                            mSettingAdapter.notifyDataSetChanged();
                        }
                    });
                    mLoadDialog.setItem(LoadMode);
                    break;
                case 12:
                    stopTime();
                    // "off" writes "0000" to mTemperature; step n writes "000" plus n, e.g. 4
                    // gives "0004". Commit splits that into "00 04".
                    final String[] items = new String[]{"off", "3", "4", "5"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (!isConnect()) {
                                return;
                            }
                            if (which == 0) {
                                model.value = "off";
                                mTemperature = "0000";
                            } else {
                                mTemperature = "000" + items[which];
                                model.value = "-" + items[which] + "Mv/2V/℃";
                            }
                            mSettingAdapter.notifyDataSetChanged();
                        }
                    });
                    AlertDialog dialog1 = builder.create();
                    dialog1.show();
                    dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!isConnect()) {
                                return;
                            }
                            startTime();
                        }
                    });
                    break;
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                    // Rows 15 to 19 use setMsg2 of the voltage dialog. The new value is stored as
                    // text and sent unscaled by getSubmitValue3, except row 18, which commit
                    // scales by the system ratio.
                    SetVolageDialog dialog5 = new SetVolageDialog(getContext(), new SetVolageDialog.OnComit() {
                        @Override
                        public void Comit(String value) {
                            if (!isConnect()) {
                                return;
                            }
                            model.value = value;
                            //解析各项电压值
                            for (SettingModel model1 : list) {
                                switch (model1.type) {
                                    case 15:
                                        getSubmitValue(String.valueOf(model1.value));
                                        break;
                                    case 16:
                                        getSubmitValue(String.valueOf(model1.value));
                                        break;
                                    case 17:
                                        getSubmitValue(String.valueOf(model1.value));
                                        break;
                                    case 19:
                                        getSubmitValue(String.valueOf(model1.value));
                                        break;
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
                    dialog5.show();

                    dialog5.setMsg2(model.type, model.key, mVoltageRatio, (String) model.value);
                    break;
            }
        }

    }

    /**
     * Called when a sent frame gets no reply in time; only the progress dialog is closed.
     */
    public void timeOut() {
        closeDialog();
    }

    /**
     * Strips "V", divides by mVoltageRatio and sends tenths. E.g. "28.8V" at ratio 2 gives 144,
     * appended after " 00 ". It returns the unscaled 28.8 for the ordering check.
     */
    private double getSubmitValue(String value, StringBuilder sb) {
        double voltage = Double.parseDouble(String.valueOf(value).replace("V", ""));
        int v0 = (int) (Utils.div(voltage, mVoltageRatio, 1) * 10);
        sb.append(" 00 ");
        sb.append(Utils.hexToT10(v0));
        return voltage;
    }

    /**
     * Same scaling as getSubmitValue, but wraps the result with getHex so the other battery's byte
     * of that word is kept.
     */
    private double getSubmitValue2(int index, String value, StringBuilder sb) {
        double voltage = Double.parseDouble(String.valueOf(value).replace("V", ""));
        int v0 = (int) (Utils.div(voltage, mVoltageRatio, 1) * 10);
        sb.append(getHex(index, v0));
        return voltage;
    }

    /**
     * Sends tenths without dividing by the system ratio, e.g. "13.5V" gives 135.
     */
    private double getSubmitValue3(String value, StringBuilder sb) {
        double voltage = Double.parseDouble(String.valueOf(value).replace("V", ""));
        int v0 = (int) (Utils.div(voltage, 1.0, 1) * 10);
        sb.append(" 00 ");
        sb.append(Utils.hexToT10(v0));
        return voltage;
    }

    /**
     * Returns the displayed number after stripping "V", e.g. "28.8V" gives 28.8, for the ordering
     * checks after an edit.
     */
    private double getSubmitValue(String value) {
        double voltage = Double.parseDouble(String.valueOf(value).replace("V", ""));
        Utils.div(voltage, mVoltageRatio, 1);
        return voltage;
    }

    /**
     * Runs only while attached, because getResources needs a context. In dual mode the child is
     * locked too.
     */
    public void lock() {
        if (isAdded()) {
            isOpen = false;
            mTextView8.setText(getResources().getString(R.string.Locked));
            mTextComit.setVisibility(View.GONE);
            mImageLock.setImageResource(R.mipmap.icon_lock);
            if (isDoubleBattery) {
                if (settingFragment2 != null) {
                    settingFragment2.lock();
                }
            }
        }
    }

    /**
     * Theme 0 is light grey with white cards, theme 1 dark with themed cards, and theme 2 light
     * with blue tops. Any other theme value leaves the colours as they were.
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
            case 1://黑色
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
            // Sets the grey text first, then turns the three headers white, because they sit on
            // the blue top backgrounds.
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
                mTextView1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mTextView8.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mTextView4.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
        }
        // The child fragment repaints itself, but only once it exists.
        if(isDoubleBattery){
            if(settingFragment2!= null){
                settingFragment2.setBackGround();
            }
        }
    }

    //////////////////////////////////////////////////////////////////双电池

    public int mMaxCurrent;
    /**
     * Selects which two-character half of each four-character dual-mode word belongs to this
     * battery: 0 for the first half, 2 for the second.
     */
    public int doubleBatteryIndex = 0;
    /**
     * Set by setShowType; setData only builds the output-type row when this is true.
     */
    private boolean isShowType;
    private String pv;

    /**
     * Example: for the word "ABCD", index 0 reads "AB" and index 2 reads "CD".
     */
    public int getTenDouble(String data) {
        return Utils.getTen(data.substring(doubleBatteryIndex, doubleBatteryIndex + 2));
    }

    /**
     * Parses the dual-battery layout, where most words hold one byte per battery. The current and
     * over-voltage words are saved for updateData.
     */
    private void setDaoubleData(String[] data) {
        mData = data;
        mDoubleCurrent = getTenDouble(data[1]);
        mDoubleOverVoltage = data[4];
        //系统电压
        //AUTO
        int voltage = getTenDouble(data[3]);
        if (255 == voltage) {
            mT1.setText("AUTO");
            mVoltageRatio = 1;
        } else {
            mT1.setText(voltage + "V");
            mVoltageRatio = (int) Utils.div(voltage, 12.0, 1);
        }
        mT2.setText(mBatteryMode = Utils.getBatteryMode(getTenDouble(data[2])));
        mTemperature = data[15].substring(doubleBatteryIndex, doubleBatteryIndex + 2);
        // Dual mode has no load-mode row, so it is taken out of the master list. The loop breaks
        // right after removal, so the iterator is not advanced again.
        for (SettingModel model : list) {
            if (model.type == 1) {
                list.remove(model);
                break;
            }
        }
        for (SettingModel model1 : list) {
            model1.isWarn = false;
            switch (model1.type) {
                // Light delay and light voltage are read from the whole word with getTen, not
                // halved with getTenDouble like the other rows.
                case 2:
                    model1.value = getTen(data[13]) + "s";
                    break;
                case 3:
                    model1.value = Utils.mul(getTen(data[14]), mVoltageRatio) + "V";
                    break;
                case 4:
                    model1.value = Utils.mul(Utils.div(getTenDouble(data[5]), 10.0, 1), mVoltageRatio) + "V";
                    break;
                case 5:
                    model1.value = Utils.mul(Utils.div(getTenDouble(data[6]), 10.0, 1), mVoltageRatio) + "V";
                    break;
                case 6:
                    model1.value = Utils.mul(Utils.div(getTenDouble(data[7]), 10.0, 1), mVoltageRatio) + "V";
                    break;
                case 7:
                    model1.value = Utils.mul(Utils.div(getTenDouble(data[8]), 10.0, 1), mVoltageRatio) + "V";
                    break;
                case 8:
                    model1.value = Utils.mul(Utils.div(getTenDouble(data[9]), 10.0, 1), mVoltageRatio) + "V";
                    break;
                case 9:
                    model1.value = Utils.mul(Utils.div(getTenDouble(data[10]), 10.0, 1), mVoltageRatio) + "V";
                    break;
                case 10:
                    model1.value = getTenDouble(data[11]) + "Min";
                    break;
                case 11:
                    model1.value = getTenDouble(data[12]) + "Min";
                    break;
                case 12:
                    if (getTenDouble(data[15]) == 0) {
                        model1.value = "off";
                    } else {
                        model1.value = "-" + getTenDouble(data[15]) + "Mv/2V/℃";
                    }
                    break;
                case 13:
                    model1.value = getTenDouble(data[16]);
                    break;
                case 14:
                    model1.value = getTenDouble(data[1]) + "A";
                    break;
            }
        }
        intData();
    }

    /**
     * Builds this battery's part of the dual write as two-byte tokens, keeping the other half of
     * each word from mData. It then merges them with the child's tokens into one frame.
     */
    private void updateData() {
        StringBuilder sb = new StringBuilder();
        //电池类型,地址2
        sb.append(getHex(2, Utils.getBatteryMode(mBatteryMode)));
        String bat = mT1.getText().toString();
        if ("AUTO".equals(bat)) {
            sb.append(getHex(3, 255));
        } else {
            sb.append(getHex(3, Integer.parseInt(bat.replace("V", ""))));
        }
        // The saved over-voltage word is split into two bytes with the same insert trick used in
        // commit.
        sb.append(" " + mDoubleOverVoltage);
        sb.insert(sb.length() - 2, " ");
        double v0 = 0;//均充充电电压
        double v1 = 0;//升压充电电压
        double v2 = 0;//浮充电电压
        double v3 = 0;//升压回程电压
        double v4 = 0;//过放电压
        double v5 = 0;//过放回复
        //循环加载数据
        for (SettingModel model : list) {
            switch (model.type) {
                case 2://轻载时间
                    sb.append(Utils.getThreeHex(Utils.hexToT10((int) Float.parseFloat(String.valueOf(model.value).replace("s", "")))));
                    break;
                case 3://轻载电压
                    int lightV = (int) Utils.div(Double.parseDouble(String.valueOf(model.value).replace("V", "")), mVoltageRatio, 1);
                    sb.append(" 00 ");
                    sb.append(Utils.hexToT10(lightV));
                    // The temperature word is slot 15, sent with the other battery's byte kept by
                    // getHex.
                    sb.append(getHex(15, Integer.parseInt(mTemperature)));
                    break;
                case 4://均充充电电压
                    v0 = getSubmitValue2(5, String.valueOf(model.value), sb);
                    break;
                case 5://升压充电
                    v1 = getSubmitValue2(6, String.valueOf(model.value), sb);
                    break;
                case 6://浮充电压
                    v2 = getSubmitValue2(7, String.valueOf(model.value), sb);
                    break;
                case 7://升压回程
                    v3 = getSubmitValue2(8, String.valueOf(model.value), sb);
                    break;
                case 8://过放电压
                    v4 = getSubmitValue2(9, String.valueOf(model.value), sb);
                    break;
                case 9://过放回复
                    v5 = getSubmitValue2(10, String.valueOf(model.value), sb);
                    break;
                case 10:
                case 11:
                    //均充/升压充电时间
                    int minutes = (int) (Float.parseFloat(String.valueOf(model.value).replace("Min", "")));
                    // Rows 10 and 11 map to slots 11 and 12 by adding one to the type.
                    sb.append(getHex(model.type + 1, minutes));
                    break;
                case 13:
                    sb.append(getHex(16, (int) model.value));
                    break;
            }
        }

        // The same voltage-order check as single-mode commit, for lithium and user modes only.
        if (mBatteryMode.equals(Utils.LI) || mBatteryMode.equals(Utils.USE)) {
            if (v0 < v1) {
                T.showShort(getContext(), getResources().getString(R.string.error));
                return;
            }
            if (v1 < v2) {
                T.showShort(getContext(), getResources().getString(R.string.error));
                return;
            }
            if (v2 <= v3) {
                T.showShort(getContext(), getResources().getString(R.string.error));
                return;
            }
            if (v3 < v4) {
                T.showShort(getContext(), getResources().getString(R.string.error));
                return;
            }
            if (v4 <= v5) {
                T.showShort(getContext(), getResources().getString(R.string.error));
                return;
            }
        }
        Log.e("@@@", "sb:" + sb.toString().replaceFirst(" ", ""));
        Log.e("@@@", "sb:" + settingFragment2.getData().replaceFirst(" ", ""));
        // replaceFirst removes the leading space so the split does not start with an empty token.
        // Both arrays are expected to line up token for token.
        String[] mainData = sb.toString().replaceFirst(" ", "").split(" ");
        String[] otherData = settingFragment2.getData().replaceFirst(" ", "").split(" ");
        // The child reports a problem of its own, and nothing is sent.
        if(settingFragment2.isExcption()){
            return;
        }
        // The header is followed by both batteries' current words, this fragment's first.
        StringBuffer sb2 = new StringBuffer("01 10 02 00 00 10 20");
        sb2.append(" " + Utils.hexToT10(mDoubleCurrent));
        sb2.append(" " + Utils.hexToT10(settingFragment2.getDoubleCurrent()));
        sb2.append(" ");
        // Even positions take this fragment's token and odd positions the child's. Positions 12
        // and 13 are copied whole from this fragment, so the list order decides which row lands
        // there.
        for (int i = 0; i < mainData.length; i++) {
            if (i == 12 || i == 13) {
                sb2.append(mainData[i]);
                sb2.append(" ");
            } else {
                if (i % 2 == 0) {
                    sb2.append(mainData[i]);
                } else {
                    sb2.append(otherData[i]);
                }
                sb2.append(" ");
            }
        }

        sb2.append(Utils.getCRC(sb2.toString()));
        showDialog();
        mOnSendMsg.sendMsg(sb2.toString().toUpperCase());
        lock();
        startTime();
    }

    /**
     * Returns two tokens for one word. With index 0 it gives " new old", with index 2 it gives "
     * old new", where old is the other battery's byte from mData[index]. mData must hold a
     * dual-mode reply.
     */
    private String getHex(int index, int value) {
        String hex = Utils.hexToT10(value);
        String begin = " ";
        String end = "";
        if (doubleBatteryIndex == 2) {
            begin = " " + mData[index].substring(doubleBatteryIndex - 2, doubleBatteryIndex) + " ";
        } else {
            end = " " + mData[index].substring(doubleBatteryIndex + 2, doubleBatteryIndex + 4);
        }
        return begin + hex + end;
    }


    /**
     * The child's lock changed; the submit button follows both lock states.
     */
    @Override
    public void OpenChange(boolean open) {
        setCommitState(isOpen, open);
    }

    /**
     * Shows submit while at least one of the two panels is unlocked.
     */
    private void setCommitState(boolean isMainOpen, boolean isSubOpen) {
        if (!isMainOpen && !isSubOpen) {
            mTextComit.setVisibility(View.GONE);
        } else {
            mTextComit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In dual mode the connection state is passed on to the child once it exists.
     */
    @Override
    public void setConnect(boolean isConnect) {
        super.setConnect(isConnect);
        if (isDoubleBattery) {
            if (settingFragment2 != null) {
                settingFragment2.setConnect(isConnect);
            }
        }
    }

    /**
     * Only the first two characters of the word are used, and only in dual mode, where the child
     * also receives the limit.
     */
    public void setMaxCurrent(String data) {
        if (isDoubleBattery) {
            mMaxCurrent = getTen(data.substring(0, 2));
            settingFragment2.setMaxCurrent(mMaxCurrent);
        }
    }

    /**
     * Needs fManager, so it must run after onViewCreated. Adds or removes the max-current row in
     * the shown list and attaches, shows or hides the child in R.id.fragment;
     * commitAllowingStateLoss keeps this from throwing after state is saved.
     */
    @Override
    public void setDoubleBattery(boolean isDoubleBattery, int type) {
        super.setDoubleBattery(isDoubleBattery, type);
        FragmentTransaction transaction = fManager.beginTransaction();
        List<SettingModel> data = mSettingAdapter.getData();
        boolean isAdd = false;
        int index = 0;
        for (int i = 0; i < data.size(); i++) {
            SettingModel model = data.get(i);
            if (model.type == 14) {
                isAdd = true;
                index = i;
                break;
            }
        }

        if (isDoubleBattery) {
            if (!isAdd) {
                data.add(new SettingModel(14, R.mipmap.icon_dianliu, R.string.max_current, "0A"));
                mSettingAdapter.replaceData(data);
            }
        } else {
            if (isAdd) {
                data.remove(index);
                mSettingAdapter.replaceData(data);
            }
        }
        // The child is created once, then only shown or hidden. The listener is set again on each
        // show so OpenChange reaches this fragment.
        if (isDoubleBattery) {
            if (settingFragment2 == null) {
                settingFragment2 = new SettingFragment2();
                transaction.add(R.id.fragment, settingFragment2);
            } else {
                transaction.show(settingFragment2);
            }
            settingFragment2.setOnOpenChangedListener(this);
            transaction.commitAllowingStateLoss();
        } else {
            if (settingFragment2 != null) {
                transaction.hide(settingFragment2);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Empties the stage and output-type lists, but only after onViewCreated has built both
     * adapters.
     */
    public void clear() {
        if (mSettingAdapter2 != null && mSettingAdapter3 != null) {
            mSettingAdapter2.getData().clear();
            mSettingAdapter2.notifyDataSetChanged();

            mSettingAdapter3.getData().clear();
            mSettingAdapter3.notifyDataSetChanged();
        }

    }

    /**
     * Only type 2 enables the output-type row that setData builds.
     */
    public void setShowType(int type) {
        isShowType = type == 2 ? true : false;
    }
}
