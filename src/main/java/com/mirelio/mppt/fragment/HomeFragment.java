/*
 * Turns arrays of reading strings into the values shown in two WaveView gauges and in the rows of
 * a RecyclerView driven by HomeAdapter. It also sends fixed command frames through mOnSendMsg once
 * the user confirms in a dialog. onViewCreated builds the views and the first row list, and
 * setDoubleBattery rebuilds that list. The host then pushes readings through setData,
 * setTodayData, setShort, setBattery, setLoadModel and setBattState, and reports command results
 * through ForceSucess, setModelSucess, setDCSucess, setStates and timeOut. The inherited
 * isDoubleBattery and doubleType pick both which rows exist and which array index feeds each
 * value.
 */
package com.mirelio.mppt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.mppt.R;
import com.mirelio.mppt.adapter.HomeAdapter;
import com.mirelio.mppt.dialog.CStateDialog;
import com.mirelio.mppt.dialog.TipsDialog;
import com.mirelio.mppt.model.HomeBean;
import com.mirelio.mppt.util.T;
import com.mirelio.mppt.util.Utils;
import com.mirelio.mppt.view.WaveHelper;
import com.mirelio.mppt.view.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's child-click callback; initList registers this fragment on every adapter
 * it creates, so switch taps inside rows arrive at onItemChildClick.
 */
public class HomeFragment extends BFragment implements BaseQuickAdapter.OnItemChildClickListener {


    /**
     * Set once in onViewCreated; initList attaches a fresh adapter to it each time the row list is
     * rebuilt.
     */
    RecyclerView recyclerView;

    /**
     * Replaced on every initList call, and every update method reads this field at call time, so
     * changes always go to the adapter currently on screen.
     */
    HomeAdapter mHomeAdapter;

    /**
     * Keeps the helper for the first gauge; the second gauge's helper is held only in a local
     * variable in onViewCreated.
     */
    private WaveHelper mWaveHelper;
    private View mViewTheme;
    private TextView mTextBattery;
    private WaveView mWaveView;
    /**
     * Container whose visibility follows isDoubleBattery in showAndHideDoubleBattery.
     */
    private View mWaveLayout;
    private WaveView mWaveView2;
    /**
     * Mode strings filled by setBattery; mBatteryMode2 is assigned only in double-battery mode.
     */
    private String mBatteryMode;
    private String mBatteryMode2;
    /**
     * Starts false, so in single-battery mode with doubleType other than 3 the first setData call
     * drops the DC load row until setLoadModel receives a value other than 255.
     */
    private boolean showDcLoad = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewTheme = view.findViewById(R.id.themelayout);
        mTextBattery = view.findViewById(R.id.battery);
        mWaveView = view.findViewById(R.id.wave);
        // Both gauges start full at ratio 100 until setData supplies a real level.
        mWaveView.setWaterLevelRatio(100);
        mWaveHelper = new WaveHelper(mWaveView);
        mWaveHelper.start();
        mWaveLayout = view.findViewById(R.id.wavelayout);
        mWaveView2 = view.findViewById(R.id.wave2);
        mWaveView2.setWaterLevelRatio(100);
        WaveHelper waveHelper = new WaveHelper(mWaveView2);
        waveHelper.start();

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // initList needs recyclerView assigned above, and setBackGround must come after it because
        // it calls notifyDataSetChanged on the adapter that initList creates.
        initList();
        setBackGround();
    }



    /**
     * 刷新界面
     */
    public void refresh(){
        // Re-reads the battery label from the current resources, then redraws every row.
        mTextBattery.setText(getResources().getString(R.string.home_battery));
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * 设置当前统计数据
     * @param strings
     */
    public void setTodayData(String[] strings){
        // Only the type 5 row is filled, and which index feeds which field depends on
        // isDoubleBattery, so the caller must send the array layout of the current mode.
        List<HomeBean> data = mHomeAdapter.getData();
        for (HomeBean homeBean:data){
            if (isDoubleBattery){
                if (homeBean.type == 5) {
                    // Double-battery layout: indexes 9 to 12 are voltages passed through Utils.div
                    // with divisor 10, and the two energy fields each add a pair of readings.
                    homeBean.value1 = Utils.div(Utils.getTen(strings[10]), 10, 1)+"V";
                    homeBean.value2 = Utils.div(Utils.getTen(strings[9]), 10, 1)+"V";
                    homeBean.value3 = Utils.div(Utils.getTen(strings[12]), 10, 1)+"V";
                    homeBean.value4 = Utils.div(Utils.getTen(strings[11]), 10, 1)+"V";
                    // Utils.getTen returns a number, as the comparisons with 0 further down show,
                    // so the two readings are added before WH is appended: 3 and 250 give 253WH.
                    homeBean.value5 = Utils.getTen(strings[6])+Utils.getTen(strings[7])+"WH";
                    homeBean.value6 = Utils.getTen(strings[4])+Utils.getTen(strings[5])+"WH";
                }
            }else{
                if (homeBean.type == 5) {
                    // Single-battery layout: indexes 3 and 4 are voltages passed through Utils.div
                    // with divisor 10, and indexes 0 to 2 are shown as they come.
                    homeBean.value1 = Utils.div(Utils.getTen(strings[3]), 10, 1) + "V";
                    homeBean.value2 = Utils.div(Utils.getTen(strings[4]), 10, 1) + "V";
                    homeBean.value3 = Utils.getTen(strings[0]) + "WH";
                    homeBean.value4 = Utils.getTen(strings[1]) + "WH";
                    homeBean.value5 = Utils.getTen(strings[2])+"W";
                }
            }

        }
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * 设置短路信息
     * @param strings
     */
    public void setShort(String[] strings){
        // The first two characters of strings[0] set the switch flag when they equal 1, and
        // characters 2 to 4 set the switch model flag when they are zero; strings[0] needs at
        // least four characters or substring throws.
        mHomeAdapter.setSwitch(1 == getTen(strings[0].substring(0, 2)));


        mHomeAdapter.setSwitchModel(getTen(strings[0].substring(2, 4))  == 0);

        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * 设置电池状态
     * @param strings
     */
    public void setBattery(String[] strings){
        if (isDoubleBattery){
            // Double mode packs both batteries into strings[2], two characters each; single mode
            // reads the whole field for the first battery.
            mBatteryMode = Utils.getBatteryMode(getTen(strings[2].substring(0, 2)));
            mBatteryMode2 = Utils.getBatteryMode(getTen(strings[2].substring(2, 4)));
        }else{
            mBatteryMode = Utils.getBatteryMode(getTen(strings[2]));
        }

        // Each gauge gets a flag telling whether its mode equals Utils.LI; in single mode
        // mBatteryMode2 still holds its last double-mode value, or null if it was never set.
        mWaveView.setBattaryMode(Utils.LI.equals(mBatteryMode));
        mWaveView2.setBattaryMode(Utils.LI.equals(mBatteryMode2));

        // Only the first battery's mode reaches the adapter.
        mHomeAdapter.setBatteryMode(mBatteryMode);

        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * 设置负载模式
     * @param s
     */
    public void setLoadModel(String s) {
        int ten = getTen(s);
        mHomeAdapter.setModel(ten);

        // 255 hides the DC load row and clears showDcLoad; any other value sets showDcLoad, so a
        // later setData can add the row back.
        if (ten == 255) {
            showDcLoad = false;
            List<HomeBean> data = mHomeAdapter.getData();
            for (HomeBean h : data){
                if(h.type == 3){
                    // The break right after remove leaves the for-each before its iterator looks
                    // at the changed list again.
                    data.remove(h);
                    break;
                }
            }
        }else{
            showDcLoad = true;
        }
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * 设置显示数据
     * @param vals
     */
    public void setData(String[] vals) {
        // The mode goes to the adapter first, so rows redrawn after this call match the layout
        // used to parse vals below.
        mHomeAdapter.setDoubleBattery(isDoubleBattery);
        if (isDoubleBattery){
            // Double mode: vals[2] and vals[3] are the two gauge voltages, and vals[1] holds both
            // levels, two characters each.
            mWaveView.setBattary(Utils.div(Utils.getTen(vals[2]), 10, 1) + "V");
            mWaveView.setWaterLevelRatio(Utils.getTen(vals[1].substring(0, 2)));
            mWaveView2.setBattary(Utils.div(Utils.getTen(vals[3]),10,1)+"V");
            mWaveView2.setWaterLevelRatio(Utils.getTen(vals[1].substring(2,4)));
        }else{
            // Single mode: the first two characters of vals[12] give the DC switch state, and the
            // rest of that field gives chargeState1 below.
            mHomeAdapter.setSwitchDc(getTen(vals[12].substring(0,2)) != 0);
            mWaveView.setBattary(Utils.div(Utils.getTen(vals[1]), 10, 1) + "V");
            mWaveView.setWaterLevelRatio(Utils.getTen(vals[0]));
        }



        // These defaults stay when the bit string is not 16 characters long: flag clear and state
        // 0 for both batteries.
        boolean highBitClear = true;
        int chargeState1 = 0;
        int chargeState2 = 0;


        if (isDoubleBattery){
            // 16-bit word: bit 15 flag, bits 14..8 first state, bits 6..0 second state
            String s = Utils.hexStringtobit(vals[8]);
            // Left-pads with '0' to 16 characters. For example "101" becomes "0000000000000101",
            // giving highBitClear true, chargeState1 0 from characters 1 to 7 and chargeState2 5
            // from characters 9 to 15. Character 8 is never read, and a string longer than 16
            // fails the length check.
            s = String.format("%16s",s).replace(' ','0');

            if(s.length() == 16){
                highBitClear = "0".equals(s.substring(0,1));
                chargeState1 = Integer.parseInt(s.substring(1, 8),2);
                chargeState2 = Integer.parseInt(s.substring(9, 16),2);
            }
        }else{
            chargeState1 = Utils.getTen(vals[12].substring(2));
        }

        List<HomeBean> data = mHomeAdapter.getData();

        // Only single mode with doubleType other than 3 lets showDcLoad add or remove the type 3
        // row; index 2 puts it back where initList places it, after the type 1 and type 2 rows.
        if (!isDoubleBattery && doubleType != 3) {
            int removeIndex = -1;
            boolean isHave = false;
            for (int j = 0;j < data.size();j++) {
                HomeBean h = data.get(j);
                if (h.type == 3) {
                    removeIndex = j;
                    isHave = true;
                    break;
                }
            }

            if (showDcLoad && !isHave) {
                HomeBean dc_load_info = new HomeBean(3, R.mipmap.icon_work_type, R.string.DC_Load, R.string.Protection,
                        R.string.Current, R.string.home_val, R.string.Power);
                dc_load_info.value3 = "0.0A";
                dc_load_info.value4 = "0.0V";
                dc_load_info.value5 = "0.0W";
                data.add(2, dc_load_info);
            }else if(!showDcLoad && isHave){
                data.remove(removeIndex);
            }
        }

        // A type 11 row exists only when initList ran with doubleType 3. vals[20] carries a 32768
        // offset, so a reading of 32893 gives 125 before Utils.div with divisor 10. Zero or below
        // removes the row, and nothing here adds it back, so it stays gone until initList rebuilds
        // the list.
        for (int j = 0;j < data.size();j++) {
            HomeBean h = data.get(j);
            if(h.type == 11){
                // value is sent with a 32768 offset
                int val = Utils.getTen(vals[20]) - 32768;

                if(val <= 0){
                    data.remove(j);
                }else{
                    h.value1 = Utils.div(val, 10, 1) + "V";
                }
                // Stops at the first type 11 row, which also keeps the index loop from moving on
                // after a removal.
                break;
            }
        }



        // Each row type reads fixed positions in vals, and the same index means different data in
        // single and double mode, so vals must follow the layout of the current mode.
        for (HomeBean h : data){
            switch (h.type) {
                case 1:
                    if (isDoubleBattery) {
                        h.value2 = Utils.div(Utils.getTen(vals[6]), 10, 1)+"V";
                    }else {
                        h.value2 = Utils.div(Utils.getTen(vals[8]), 10, 1) + "V";
                    }
                    // States 0 to 6 pick a status string; any other value leaves the row's
                    // previous status, which starts as VALUES from initList.
                    switch (chargeState1){
                        case 0:
                            h.values = R.string.no_work;
                            break;
                        case 1:
                            h.values = R.string.start_charge;
                            break;
                        case 2:
                            h.values = R.string.MPPT;
                            break;
                        case 3:
                            h.values = R.string.EQUALIZE;
                            break;
                        case 4:
                            h.values = R.string.BOOST;
                            break;
                        case 5:
                            h.values = R.string.FLOAT;
                            break;
                        case 6:
                            h.values = R.string.Curren;
                            break;
                    }
                    break;
                case 2:
                    // Later assignments win. The value starts at 0.0A, becomes the sum of vals[4]
                    // and vals[5] when the flag bit is clear, and is then overridden when
                    // chargeState2 is nonzero and vals[21] is 1 or 2. Type 7 applies the sum when
                    // the flag is set, so the flag picks which battery row shows the summed
                    // current.
                    if (isDoubleBattery){
                        h.value4 = "0.0A";
                        if(highBitClear) {
                            h.value4 = Utils.div(Utils.getTen(vals[4]) + Utils.getTen(vals[5]), 100, 2)+"A";
                        }
                        if (chargeState2 != 0 && getTen(vals[21]) == 1) {
                            // Negated product of vals[5] and vals[3], divided by vals[2] and then
                            // passed through Utils.div with divisor 100: raw 200, 240 and 120 give
                            // -(200 × 240) / 120 = -400 before that last step.
                            h.value4 = Utils.div(Utils.div(- Utils.mul(Utils.getTen(vals[5]),Utils.getTen(vals[3])), Utils.getTen(vals[2]), 2),100,2)+"A";
                        }
                        if (chargeState2 != 0 && getTen(vals[21]) == 2) {
                            h.value4 = Utils.div(Utils.getTen(vals[4]) + Utils.getTen(vals[5]), 100, 2)+"A";
                        }
                        h.value5 = Utils.div(Utils.getTen(vals[2]), 10, 1)+"V";
                        // vals[9] packs two values: characters 2 to 4 are this row's temperature,
                        // and characters 0 to 2 feed the type 4 row.
                        h.temperature = Utils.getTen(vals[9].substring(2,4));
                    }else{
                        // vals[19] picks the direction. At 0 the current adds vals[2] and vals[6]
                        // and the power adds vals[7] and vals[3]. Any other value converts the
                        // vals[6] current from the vals[5] voltage to the vals[1] voltage at equal
                        // power.
                        if (doubleType == 3){
                            if(Utils.getTen(vals[19]) == 0){
                                h.value4 = Utils.div(Utils.getTen(vals[2])+Utils.getTen(vals[6]),100,2)+"A";
                                h.value6 = Utils.getTen(vals[7])+Utils.getTen(vals[3])+"W";
                            }else{
                                double sourceCurrent = -Utils.div(Utils.getTen(vals[6]),100,2);
                                double sourceVoltage = Utils.div(Utils.getTen(vals[5]),10,2);
                                double targetVoltage = Utils.div(Utils.getTen(vals[1]),10,2);
                                // With source current -5.00, source voltage 24.0 and target
                                // voltage 12.0, the target current is -10.0 and the power -120.00.
                                // %.2f formats with the device's default locale, so the decimal
                                // separator can be a comma.
                                double targetCurrent = Utils.div(Utils.mul(sourceCurrent,sourceVoltage),targetVoltage,2);
                                h.value4 = targetCurrent+"A";
                                h.value6 =String.format("%.2f", Utils.mul(targetCurrent,targetVoltage)) +"W";
                            }
                        }else{
                            h.value4 = Utils.div(Utils.getTen(vals[2]), 100, 2) + "A";
                            h.value6 = Utils.getTen(vals[3])+"W";
                        }
                        h.value5 = Utils.div(Utils.getTen(vals[1]), 10, 1)+"V";
                        // vals[4] packs two values: characters 2 to 4 are this row's temperature,
                        // and characters 0 to 2 feed the type 4 row.
                        h.temperature = Utils.getTen(vals[4].substring(2,4));
                    }
                    break;
                case 6:
                    // Type 6 exists only in double mode. A nonzero chargeState2 with vals[21]
                    // equal to 1 or 2 shows a direction string instead of the state; otherwise
                    // states 0 to 6 map as for type 1, and other values keep the old status.
                    h.value2 = Utils.div(Utils.getTen(vals[7]), 10, 1)+"V";
                    if (chargeState2 != 0 && getTen(vals[21]) == 1) {
                        h.values = R.string.B1_B2;
                    } else if (chargeState2 != 0 && getTen(vals[21]) == 2) {
                        h.values = R.string.B2_B1;
                    } else {
                        switch (chargeState2){
                            case 0:
                                h.values = R.string.no_work;
                                break;
                            case 1:
                                h.values = R.string.start_charge;
                                break;
                            case 2:
                                h.values = R.string.MPPT;
                                break;
                            case 3:
                                h.values = R.string.EQUALIZE;
                                break;
                            case 4:
                                h.values = R.string.BOOST;
                                break;
                            case 5:
                                h.values = R.string.FLOAT;
                                break;
                            case 6:
                                h.values = R.string.Curren;
                                break;
                        }
                    }
                    break;
                case 7:
                    // Mirror of the double-mode type 2 branch with the roles swapped: the sum
                    // shows when the flag bit is set. Here vals[21] equal to 1 gives the sum, and
                    // 2 gives the negated vals[5] times vals[2] over vals[3].
                    h.value4 = "0.0A";
                    if (!highBitClear) {
                        h.value4 = Utils.div(Utils.getTen(vals[4]) + Utils.getTen(vals[5]), 100, 2)+"A";
                    }
                    if (chargeState2 != 0 && getTen(vals[21]) == 1) {
                        h.value4 = Utils.div(Utils.getTen(vals[4]) + Utils.getTen(vals[5]), 100, 2)+"A";
                    }
                    if (chargeState2 != 0 && getTen(vals[21]) == 2) {
                        h.value4 = Utils.div(Utils.div(- Utils.mul(Utils.getTen(vals[5]),Utils.getTen(vals[2])), Utils.getTen(vals[3]), 2),100,2)+"A";
                    }
                    h.value5 = Utils.div(Utils.getTen(vals[3]), 10, 1)+"V";
                    // This row takes its temperature from the whole of vals[20].
                    h.temperature = Utils.getTen(vals[20]);
                    break;
                case 3:
                    // When doubleType is 3, a load state above zero from the first two characters
                    // of vals[12] sets the direction label from vals[19], with 0 giving B2->B1; at
                    // zero the label is cleared. In the converting branch the voltages swap roles
                    // against the type 2 row: vals[1] is the source and vals[5] the target.
                    if (doubleType == 3) {
                        int loadState = Utils.getTen(vals[12].substring(0, 2));
                        int direction = Utils.getTen(vals[19]);
                        if (loadState > 0) {
                            h.doubleB1B2 = direction == 0 ? "B2->B1" : "B1->B2";
                            if (direction == 0) {
                                double sourceCurrent = -Utils.div(Utils.getTen(vals[6]),100,2);
                                double sourceVoltage = Utils.div(Utils.getTen(vals[1]),10,2);
                                double targetVoltage = Utils.div(Utils.getTen(vals[5]),10,2);
                                double targetCurrent = Utils.div(Utils.mul(sourceCurrent,sourceVoltage),targetVoltage,2);
                                h.value3 = targetCurrent+"A";
                                h.value5 = String.format("%.2f", Utils.mul(targetCurrent,targetVoltage)) +"W";
                            } else {
                                // Any nonzero direction adds vals[6] and vals[2] for current and
                                // vals[7] and vals[3] for power, the same inputs the type 2 row
                                // uses when vals[19] is 0.
                                h.value3 = Utils.div(Utils.getTen(vals[6]) + Utils.getTen(vals[2]),100,1)+"A";
                                h.value5 = Utils.getTen(vals[7]) + Utils.getTen(vals[3])+"W";
                            }
                        } else {
                            h.doubleB1B2 = "";
                            if (direction == 0) {
                                h.value3 = Utils.div(Utils.getTen(vals[6]),100,1)+"A";
                                h.value5 = Utils.getTen(vals[7])+"W";
                            } else {
                                h.value3 = Utils.div(Utils.getTen(vals[6]) + Utils.getTen(vals[2]),100,1)+"A";
                                h.value5 = Utils.getTen(vals[7]) + Utils.getTen(vals[3])+"W";
                            }
                        }
                    }else{
                        // Other doubleType values show vals[6] and vals[7] alone; the vals[5]
                        // voltage below is set in every case.
                        h.value3 = Utils.div(Utils.getTen(vals[6]), 100, 1)+"A";
                        h.value5 = Utils.getTen(vals[7])+"W";
                    }
                    h.value4 = Utils.div(Utils.getTen(vals[5]),10,1)+"V";
                    break;
                case 4:
                    // The first two characters of vals[9] or vals[4] give the temperature, the
                    // half of the field the type 2 row does not read.
                    h.temperature = Utils.getTen((isDoubleBattery ? vals[9] : vals[4]).substring(0, 2));

                    String s = isDoubleBattery ? vals[10] : vals[13];
                    StringBuffer stringBuffer = new StringBuffer();
                    // Turns each hex character into four binary digits. toBinaryString of 3 is
                    // "11", which is read back as the decimal 11 and padded by %04d to "0011"; "A"
                    // gives "1010". A four-character field therefore yields 16 digits.
                    for (int i = 0; i < s.length(); i = i + 1) {
                        stringBuffer.append(String.format("%04d",
                                Integer.parseInt(Integer.toBinaryString(
                                        Integer.parseInt(s.substring(i, i + 1), 16)
                                ))
                        ));
                    }
                    List<Integer> list = new ArrayList<>();

                    // at most two fault messages, lowest bit first
                    for (int bit = 0; bit < stringBuffer.length();bit++) {
                        // Bit 0 is the last character, the lowest bit. In single mode "0009" sets
                        // bits 0 and 3, giving Battery_discharge then DC_Load_Short. A third set
                        // bit stops the scan, and set bits with no case (10, 11 and above 13 in
                        // single mode, 16 and above in double mode) add nothing and do not count
                        // toward the two.
                        if (stringBuffer.charAt(stringBuffer.length() - bit - 1) != '0') {
                            if (list.size() >= 2) {
                                break;
                            }
                            if (isDoubleBattery) {
                                switch (bit) {
                                    case 0:
                                        list.add(R.string.exction_0);
                                        break;
                                    case 1:
                                        list.add(R.string.exction_1);
                                        break;
                                    case 2:
                                        list.add(R.string.exction_2);
                                        break;
                                    case 3:
                                        list.add(R.string.exction_3);
                                        break;
                                    case 4:
                                        list.add(R.string.exction_4);
                                        break;
                                    case 5:
                                        list.add(R.string.exction_5);
                                        break;
                                    case 6:
                                        list.add(R.string.exction_6);
                                        break;
                                    case 7:
                                        list.add(R.string.exction_7);
                                        break;
                                    case 8:
                                        list.add(R.string.exction_8);
                                        break;
                                    case 9:
                                        list.add(R.string.exction_9);
                                        break;
                                    case 10:
                                        list.add(R.string.exction_10);
                                        break;
                                    case 11:
                                        list.add(R.string.exction_11);
                                        break;
                                    case 12:
                                        list.add(R.string.exction_12);
                                        break;
                                    case 13:
                                        list.add(R.string.exction_13);
                                        break;
                                    case 14:
                                        list.add(R.string.exction_14);
                                        break;
                                    case 15:
                                        list.add(R.string.exction_15);
                                        break;
                                }
                            } else {
                                switch (bit) {
                                    case 0:
                                        list.add(R.string.Battery_discharge);
                                        break;
                                    case 1:
                                        list.add(R.string.Battery_voltage);
                                        break;
                                    case 2:
                                        list.add(R.string.Battery_WARN);
                                        break;
                                    case 3:
                                        list.add(R.string.DC_Load_Short);
                                        break;
                                    case 4:
                                        list.add(R.string.DC_Load_Over);
                                        break;
                                    case 5:
                                        list.add(R.string.Controller_Over);
                                        break;
                                    case 6:
                                        list.add(R.string.Ambient_Over_temperature);
                                        break;
                                    case 7:
                                        list.add(R.string.PV_Over_load);
                                        break;
                                    case 8:
                                        list.add(R.string.PV_Short);
                                        break;
                                    case 9:
                                        list.add(R.string.PV_Over);
                                        break;
                                    case 12:
                                        list.add(R.string.PV_Reverse_Connection);
                                        break;
                                    case 13:
                                        list.add(R.string.Battery_Reverse_Connection);
                                        break;
                                }
                            }
                        }
                    }
                    // With no mapped bit set, the row shows System_Normal.
                    if (list.size() == 0) {
                        list.add(R.string.System_Normal);
                    }
                    // The fresh list replaces the old one, so faults that clear disappear on the
                    // next update.
                    h.list = list;
                    break;
            }

        }


        // data is the adapter's own list, edited in place above, and replaceData hands it back for
        // redrawing.
        mHomeAdapter.replaceData(data);
    }

    public void ForceSucess() {
        // Result of the frame sent from the item type 2 switch: it closes the dialog opened by
        // showDialog and sets the switch flag, after which taps on that switch do nothing.
        closeDialog();
        T.showShort(getContext(),getResources().getString(R.string.sucess));
        mHomeAdapter.setSwitch(true);
        mHomeAdapter.notifyDataSetChanged();
    }

    public void setModelSucess(){
        closeDialog();
        T.showShort(getContext(),getResources().getString(R.string.sucess));

        // Flips the model flag instead of reading it from the device, so it stays correct only
        // while each success matches one send from the item type 3 switch; setShort later
        // overwrites it with the device's value.
        mHomeAdapter.setSwitchModel(!mHomeAdapter.isSwitchModel());
        mHomeAdapter.notifyDataSetChanged();
    }

    public void setDCSucess(){
        closeDialog();
        T.showShort(getContext(),getResources().getString(R.string.sucess));
        // Flips the DC flag the same way; in single mode setData later resets it from vals[12].
        mHomeAdapter.setSwitchDc(!mHomeAdapter.isSwitchDc());
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * 设置电池设置项状态
     * @param strings
     */
    public void setBattState(String[] strings){
        // Stores the device's value for the state chosen through the chongdian control, the same
        // value that control sets just before it sends.
        mHomeAdapter.setCState(getTen(strings[0]));
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * 设置电池项成功
     */
    public void setStates(){
        // Only closes the dialog and reports success; the adapter already holds the chosen state
        // from the chongdian flow.
        closeDialog();
        T.showShort(getContext(),getResources().getString(R.string.sucess));
    }


    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Taps are dropped while isConnect is false, so no dialog opens and nothing is sent.
        if (!isConnect()){
            return;
        }
        switch (view.getId()){
            case R.id.swith:
                // For rows of item type 2, a set switch flag makes the tap do nothing. Otherwise
                // the user confirms and a fixed frame is sent, with ForceSucess expected to
                // follow.
                if (mHomeAdapter.getData().get(position).getItemType() == 2) {
                    if(mHomeAdapter.isSwitch()) {
                        return;
                    }
                    TipsDialog tipsDialog = new TipsDialog(getContext());
                    tipsDialog.show();
                    tipsDialog.setOnCommitListener(new TipsDialog.Commit() {
                        @Override
                        public void commit() {
                            showDialog();
                            mOnSendMsg.sendMsg("01 06 01 21 01 FF 99 EC");
                        }
                    });
                    tipsDialog.setTips(R.string.sure_close);
                }
                if (mHomeAdapter.getData().get(position).getItemType() == 3) {
                    TipsDialog tipsDialog = new TipsDialog(getContext());
                    tipsDialog.show();
                    tipsDialog.setOnCommitListener(new TipsDialog.Commit() {
                        @Override
                        public void commit() {
                            showDialog();
                            // Both the frame and the prompt follow the current model flag, and
                            // setModelSucess flips that flag after success.
                            mOnSendMsg.sendMsg(mHomeAdapter.isSwitchModel() ? "01 06 01 21 FF 01 58 0C" : "01 06 01 21 FF 00 99 CC");
                        }
                    });
                    tipsDialog.setTips(mHomeAdapter.isSwitchModel() ? R.string.sure_close : R.string.sure_open);
                }
                break;
            case R.id.chongdian:
                TipsDialog tipsDialog = new TipsDialog(getContext());
                tipsDialog.show();
                tipsDialog.setOnCommitListener(new TipsDialog.Commit() {
                    @Override
                    public void commit() {
                        CStateDialog cStateDialog = new CStateDialog(getContext());
                        cStateDialog.show();
                        cStateDialog.setOnStateChangedListener(new CStateDialog.OnStateChange() {
                            @Override
                            public void change(int position) {
                                showDialog();
                                // Here position is the value CStateDialog passes back, and it
                                // shadows the clicked row's position. The frame is a fixed prefix
                                // plus that value run through Utils.hexToT10 and
                                // Utils.getThreeHex, then Utils.getCRC of the text after a space.
                                // The adapter is updated before sending, so the chosen state stays
                                // on screen even if timeOut follows.
                                String s = "01 06 02 10"+Utils.getThreeHex(Utils.hexToT10(position));
                                mHomeAdapter.setCState(position);
                                mHomeAdapter.notifyDataSetChanged();
                                mOnSendMsg.sendMsg(s+" "+Utils.getCRC(s));
                            }
                        });
                    }
                });
                tipsDialog.setTips(R.string.sure_set);
                break;
            case R.id.dcloadswith:
                TipsDialog tipsDialog1 = new TipsDialog(getContext());
                tipsDialog1.show();
                tipsDialog1.setOnCommitListener(new TipsDialog.Commit() {
                    @Override
                    public void commit() {
                        showDialog();
                        // Sends one of two fixed frames chosen by the DC switch flag; setDCSucess
                        // flips the flag on success.
                        mOnSendMsg.sendMsg(mHomeAdapter.isSwitchDc() ? "01 06 01 20 00 00 89 FC" : "01 06 01 20 00 01 48 3C");
                    }
                });
                tipsDialog1.setTips(mHomeAdapter.isSwitchDc() ? R.string.sure_close : R.string.sure_open);
                break;
        }
    }

    public void timeOut() {
        // Only closes the dialog; flags or states set before sending are not rolled back.
        closeDialog();
    }

    public void setBackGround() {
        // Themes 0 to 2 set the background and label colour, and any other value leaves them as
        // they were; the adapter is redrawn in every case.
        switch (Utils.getTheme(getContext())){
            case 0:
                mViewTheme.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.color_f6f5f8));
                mTextBattery.setTextColor(ContextCompat.getColor(getContext(),R.color.color_666666));
                break;
            case 1:
                mViewTheme.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.color_0a1124));
                mTextBattery.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                break;
            case 2:
                mViewTheme.setBackgroundResource(R.drawable.shape_home_bac);
                mTextBattery.setTextColor(ContextCompat.getColor(getContext(),R.color.color_5666e8));
                break;
            default:
                break;
        }
        mHomeAdapter.notifyDataSetChanged();
    }

    private void showAndHideDoubleBattery(){
        // Shows the extra gauge layout only in double mode and hides it otherwise.
        if (isDoubleBattery){
            if (mWaveLayout.getVisibility() == View.GONE){
                mWaveLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if (mWaveLayout.getVisibility() == View.VISIBLE){
                mWaveLayout.setVisibility(View.GONE);
            }
        }
        // initList makes a new adapter, so every row goes back to its placeholder values and flags
        // set through the old adapter's setters are left behind until the next updates refill
        // them.
        initList();
    }

    @Override
    public void setDoubleBattery(boolean doubleBattery, int doubleType) {
        // The base call runs first because the rebuild reads isDoubleBattery and doubleType.
        super.setDoubleBattery(doubleBattery, doubleType);
        showAndHideDoubleBattery();
    }

    private void initList(){
        // Row order is type 1, type 6 in double mode, type 2, type 11 when doubleType is 3, type 7
        // in double mode, type 3 in single mode, then types 4 and 5. In single mode with
        // doubleType other than 3 this puts type 3 at index 2, where setData also re-inserts it.
        List<HomeBean> homeBeans = new ArrayList<>();
        HomeBean bean1 = new HomeBean(1, R.mipmap.icon_light_ban, R.string.home_ba, R.string.home_val,
                R.string.home_statuc, 0, 0);
        bean1.value2 = "0.0V";
        bean1.values = R.string.VALUES;
        homeBeans.add(bean1);
        if (isDoubleBattery){
            HomeBean bean7 = new HomeBean(6, R.mipmap.icon_ext, R.string.home_ba2, R.string.home_val,
                    R.string.home_statuc, 0, 0);
            bean7.value2 = "0.0V";
            bean7.values = R.string.VALUES;
            homeBeans.add(bean7);
        }


        HomeBean bean = new HomeBean(2,R.mipmap.icon_battery_big,R.string.home_batt,R.string.charge,
                R.string.Current,R.string.home_val,R.string.Power);
        bean.value4 = "0.0A";
        bean.value5="0.0V";
        bean.value6 = "0.0W";
        homeBeans.add(bean);

        if (doubleType == 3){
            HomeBean bean8 = new HomeBean(11, R.string.waibu);
            bean8.value1 = "0.0V";
            homeBeans.add(bean8);
        }


        if(isDoubleBattery) {
            HomeBean bean6 = new HomeBean(7, R.mipmap.icon_battery_big, R.string.battary_2, R.string.charge,
                    R.string.Current, R.string.home_val, R.string.Power);
            bean6.value4 = "0.0A";
            bean6.value5 = "0.0V";
            bean6.value6 = "0.0W";
            homeBeans.add(bean6);
        }

        if (!isDoubleBattery) {
            // The same type 3 row carries the start_volit label when doubleType is 3.
            HomeBean bean2 = new HomeBean(3, R.mipmap.icon_work_type, doubleType == 3 ? R.string.start_volit : R.string.DC_Load, R.string.Protection,
                    R.string.Current, R.string.home_val, R.string.Power);
            bean2.value3 = "0.0A";
            bean2.value4 = "0.0V";
            bean2.value5 = "0.0W";
            homeBeans.add(bean2);
        }



        HomeBean bean3 = new HomeBean(4,R.string.Controller);
        List<Integer> list = new ArrayList<>();
        list.add(R.string.System_Normal);
        bean3.list = list;
        homeBeans.add(bean3);
        HomeBean bean4 = new HomeBean(5, R.mipmap.icon_form,
                R.string.tdaya, R.string.Highest_Voltage, R.string.Lowest_Voltage,
                R.string.Charge_Amount, R.string.Discharge_Amount, R.string.Max_Charge_Power
                );
        bean4.value1 = "0V";
        bean4.value2 = "0V";
        bean4.value3 = "0WH";
        bean4.value4 = "0WH";
        bean4.value5 = "0W";
        homeBeans.add(bean4);
        // Only doubleType is passed to the new adapter here; double-battery mode reaches it later
        // through setData.
        mHomeAdapter = new HomeAdapter(homeBeans);
        mHomeAdapter.setDoubleType(doubleType);
        recyclerView.setAdapter(mHomeAdapter);
        // Registering here means each rebuilt adapter routes child clicks to onItemChildClick.
        mHomeAdapter.setOnItemChildClickListener(this);
    }



}
