/*
 * Binds home dashboard rows by item type into five layouts: status cards, switchable power panels
 * with temperature, a status/fault panel with a charge-state line, and summary tables. The owning
 * screen pushes device state through the setters (battery mode, doubleType, model, the three
 * switch states, the dual-battery flag and CState). convert reads those fields on every bind, so
 * visible rows change only after the owner notifies. Taps on the switch images and on chongdian
 * are registered as child clicks for the owner to handle. Temperatures arrive as raw bytes where
 * values above 128 are negative, and are shown in both ℃ and ℉.
 */
package com.mirelio.mppt.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.mppt.R;
import com.mirelio.mppt.model.HomeBean;
import com.mirelio.mppt.util.Utils;

import java.math.BigDecimal;
import java.util.List;

public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeBean, BaseViewHolder> {

    /**
     * Index 0–10 that picks one of the double_pv strings for the type 4 row in dual-battery mode.
     * Any other value leaves that text untouched.
     */
    public int CState = 0;
    /**
     * The value 3 switches rows to an alternate arrangement. Power rows hide shortlayout, type 3
     * shows the item's doubleB1B2 text, and the type 5 summary prefixes its labels 4 and 5 with PV
     * and DC.
     */
    private int doubleType;
    /**
     * In single-battery mode with doubleType other than 3, shortlayout on type 2/7 rows is shown
     * only while this equals Utils.USE, SEL or FLD. It starts at FLD, so that layout is visible
     * until another mode is set.
     */
    private String mBatteryMode = Utils.FLD;
    private boolean mSwitch;
    private boolean mSwitchModel;
    private boolean mSwitchDc;
    /**
     * Read only by type 3 rows. 15 shows the DC load switch, and 255 hides shortlayout when not in
     * dual mode and doubleType is not 3.
     */
    private int model;
    private boolean isDoubleBattery;

    /**
     * Several types share a layout: 1 and 6 use home_item_1, 2, 7, 3 and 8 use home_item_2, and 4
     * and 9 use home_item_3.
     */
    public HomeAdapter(List<HomeBean> data) {
        super(data);
        addItemType(1, R.layout.home_item_1);
        addItemType(6, R.layout.home_item_1);
        addItemType(2, R.layout.home_item_2);
        addItemType(7, R.layout.home_item_2);
        addItemType(3, R.layout.home_item_2);
        addItemType(8, R.layout.home_item_2);
        addItemType(4, R.layout.home_item_3);
        addItemType(9, R.layout.home_item_3);
        addItemType(5, R.layout.home_item_4);
        addItemType(11, R.layout.home_item_5);
    }

    public void setDoubleType(int type) {
        doubleType = type;
    }


    public void setSwitch(boolean aSwitch) {
        mSwitch = aSwitch;
    }

    public boolean isSwitch() {
        return mSwitch;
    }


    public void setBatteryMode(String kind) {
        mBatteryMode = kind;
    }


    public void setModel(int model) {
        this.model = model;
    }


    public boolean isSwitchModel() {
        return mSwitchModel;
    }

    public void setSwitchModel(boolean aSwitch) {
        mSwitchModel = aSwitch;
    }

    public boolean isSwitchDc() {
        return mSwitchDc;
    }

    public void setSwitchDc(boolean aSwitch) {
        mSwitchDc = aSwitch;
    }

    public void setDoubleBattery(boolean isDoubleBattery) {
        this.isDoubleBattery = isDoubleBattery;
    }

    public void setCState(int cState) {
        CState = cState;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean item) {
        // The background is applied to every row before the type switch, whatever branch follows.
        Utils.setBackGroundHomeItem(mContext, helper.itemView);
        Resources resources = mContext.getResources();
        switch (item.getItemType()) {
            case 1:
            case 6:
                // Types 1 and 6: the key fields and values are string resource IDs resolved here,
                // while value2 is already display text.
                ImageView imageView = helper.getView(R.id.drawable);
                imageView.setImageResource(item.drawable);
                helper.setText(R.id.text1, resources.getString(item.key1))
                        .setText(R.id.text2, resources.getString(item.key2))
                        .setText(R.id.text3, resources.getString(item.key3))
                        .setText(R.id.dianya, item.value2)
                        .setText(R.id.state, resources.getString(item.values));
                break;
            case 2:
            case 7:
                // setGone shows a view on true and removes it on false. playout therefore appears
                // only in single-battery mode. shortlayout appears only in single-battery mode
                // with doubleType not 3 and a battery mode of USE, SEL or FLD.
                helper.setGone(R.id.playout, !isDoubleBattery);
                if (isDoubleBattery) {
                    helper.setGone(R.id.shortlayout, false);
                } else {
                    if (doubleType == 3) {
                        helper.setGone(R.id.shortlayout, false);
                    } else {
                        if (Utils.USE.equals(mBatteryMode) || Utils.SEL.equals(mBatteryMode) || Utils.FLD.equals(mBatteryMode)) {
                            helper.setGone(R.id.shortlayout, true);
                        } else {
                            helper.setGone(R.id.shortlayout, false);
                        }
                    }
                }
                // The DC load switch is always removed on these rows; only type 3 can show it.
                helper.setGone(R.id.dcloadswith, false);
                ImageView swith = helper.getView(R.id.swith);
                // The icon mirrors mSwitch. The tap goes to the owner, which must call setSwitch
                // and rebind for the icon to flip.
                swith.setImageResource(mSwitch ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close);
                helper.addOnClickListener(R.id.swith);
                ImageView image = helper.getView(R.id.image);
                image.setImageResource(item.drawable);
                helper.setText(R.id.text2, resources.getString(item.key2))
                        .setText(R.id.text3, resources.getString(item.key3))
                        .setText(R.id.text4, resources.getString(item.key4))
                        .setText(R.id.text5, resources.getString(item.key5))
                        .setText(R.id.poewe, item.value4)
                        .setText(R.id.dianya, item.value5)
                        .setText(R.id.gonglv, item.value6);
                TextView temper = helper.getView(R.id.temper);
                ImageView temperimage = helper.getView(R.id.temperimage);
                TextView temp2 = helper.getView(R.id.temper2);
                // The thresholds test the raw value before conversion. Below 65 shows the normal
                // icon, 65 to 254 the second icon, and exactly 255 removes the temperature views.
                if (item.temperature < 65) {
                    temperimage.setVisibility(View.VISIBLE);
                    temper.setVisibility(View.VISIBLE);
                    temp2.setVisibility(View.VISIBLE);
                    temperimage.setImageResource(R.mipmap.icon_temperature);
                } else if (item.temperature < 255) {
                    temperimage.setImageResource(R.mipmap.icon_temperature2);
                    temperimage.setVisibility(View.VISIBLE);
                    temper.setVisibility(View.VISIBLE);
                    temp2.setVisibility(View.VISIBLE);
                } else {
                    temperimage.setVisibility(View.GONE);
                    temper.setVisibility(View.GONE);
                    temp2.setVisibility(View.GONE);
                }
                // Example: raw 25 shows "25℃" and "77.0℉"; raw 138 becomes -10, shown as "-10℃"
                // and "14.0℉".
                int newTemp = getNewTemp(item.temperature);
                temper.setText(newTemp + "℃");
                temp2.setText(toFahrenheit(newTemp) + "℉");
                // In dual-battery mode the title comes from fixed strings: type 2 is battery 1 and
                // type 7 is battery 2. In single mode the item's own key1 is used.
                if (isDoubleBattery) {
                    if (item.getItemType() == 2) {
                        helper.setText(R.id.text1, resources.getString(R.string.battary_1));
                    } else {
                        helper.setText(R.id.text1, resources.getString(R.string.battary_2));
                    }
                } else {
                    helper.setText(R.id.text1, resources.getString(item.key1));
                }
                break;
            case 3:
                // The DC load switch is shown only for model 15.
                helper.setGone(R.id.dcloadswith, model == 15);
                // shortlayout is removed in dual mode and when doubleType is 3. Otherwise it is
                // shown unless model is 255. textB appears only in the doubleType 3 case.
                if (isDoubleBattery) {
                    helper.setGone(R.id.shortlayout, false);
                    helper.setGone(R.id.textB, false);
                } else {
                    if (doubleType == 3) {
                        helper.setGone(R.id.shortlayout, false);
                        helper.setGone(R.id.textB, true);
                        helper.setText(R.id.textB, item.doubleB1B2);
                    } else {
                        helper.setGone(R.id.shortlayout, model != 255);
                        helper.setGone(R.id.textB, false);
                    }
                }
                // This row's main switch mirrors mSwitchModel, not mSwitch, and the second switch
                // mirrors mSwitchDc. Both are child clicks with distinct view IDs, so the owner
                // can tell them apart.
                swith = helper.getView(R.id.swith);
                swith.setImageResource(mSwitchModel ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close);
                ImageView dcloadswith = helper.getView(R.id.dcloadswith);
                dcloadswith.setImageResource(mSwitchDc ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close);
                helper.addOnClickListener(R.id.swith)
                        .addOnClickListener(R.id.dcloadswith);
                // This row has no temperature, so the temperature views inherited from the shared
                // layout are removed.
                helper.setGone(R.id.temper, false);
                helper.setGone(R.id.temper2, false);
                helper.setGone(R.id.temperimage, false);
                image = helper.getView(R.id.image);
                image.setImageResource(item.drawable);
                helper.setText(R.id.text1, resources.getString(item.key1))
                        .setText(R.id.text2, resources.getString(item.key2))
                        .setText(R.id.text3, resources.getString(item.key3))
                        .setText(R.id.text4, resources.getString(item.key4))
                        .setText(R.id.text5, resources.getString(item.key5))
                        .setText(R.id.poewe, item.value3)
                        .setText(R.id.dianya, item.value4)
                        .setText(R.id.gonglv, item.value5);
                break;
            case 4:
                TextView dianya = helper.getView(R.id.dianya);
                helper.setText(R.id.text1, resources.getString(item.key1));
                temper = helper.getView(R.id.temper);
                View layout = helper.getView(R.id.temperlayout);
                temperimage = helper.getView(R.id.temperimage);

                // Same raw thresholds as types 2/7, but here the whole temperature layout is
                // toggled.
                if (item.temperature < 65) {
                    layout.setVisibility(View.VISIBLE);
                    temperimage.setVisibility(View.VISIBLE);
                    temperimage.setImageResource(R.mipmap.icon_temperature);
                } else if (item.temperature < 255) {
                    temperimage.setImageResource(R.mipmap.icon_temperature2);
                    layout.setVisibility(View.VISIBLE);
                    temperimage.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                    temperimage.setVisibility(View.GONE);
                }
                newTemp = getNewTemp(item.temperature);
                temper.setText(newTemp + "℃");
                temp2 = helper.getView(R.id.temper2);
                temp2.setText(toFahrenheit(newTemp) + "℉");
                // Joins each status string resource in item.list with commas and then strips the
                // final comma, so entries A and B give "A,B". Only text exactly equal to
                // System_Normal (a single normal entry) drops the error icon.
                StringBuffer buffer = new StringBuffer();
                for (Integer integer : item.list) {
                    buffer.append(resources.getString(integer)).append(",");
                }
                buffer.delete(buffer.length() - 1, buffer.length());
                if (!buffer.toString().equals(resources.getString(R.string.System_Normal))) {
                    Drawable drawable = resources.getDrawable(R.mipmap.icon_error);
                    // setCompoundDrawables uses the drawable's bounds as given, so they are set to
                    // the intrinsic size first or the icon would not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    dianya.setCompoundDrawables(drawable, null, null, null);
                } else {
                    dianya.setCompoundDrawables(null, null, null, null);
                }
                dianya.setText(buffer.toString());
                TextView chongdian = helper.getView(R.id.chongdian);
                // The charge-state line is shown only in dual-battery mode, and only then is its
                // text chosen from CState.
                helper.setGone(R.id.chongdianlayout, isDoubleBattery);
                helper.addOnClickListener(R.id.chongdian);
                if (isDoubleBattery) {
                    switch (CState) {
                        case 0:
                            chongdian.setText(resources.getString(R.string.double_pv_0));
                            break;
                        case 1:
                            chongdian.setText(resources.getString(R.string.double_pv_1));
                            break;
                        case 2:
                            chongdian.setText(resources.getString(R.string.double_pv_2));
                            break;
                        case 3:
                            chongdian.setText(resources.getString(R.string.double_pv_3));
                            break;
                        case 4:
                            chongdian.setText(resources.getString(R.string.double_pv_4));
                            break;
                        case 5:
                            chongdian.setText(resources.getString(R.string.double_pv_5));
                            break;
                        case 6:
                            chongdian.setText(resources.getString(R.string.double_pv_6));
                            break;
                        case 7:
                            chongdian.setText(resources.getString(R.string.double_pv_7));
                            break;
                        case 8:
                            chongdian.setText(resources.getString(R.string.double_pv_8));
                            break;
                        case 9:
                            chongdian.setText(resources.getString(R.string.double_pv_9));
                            break;
                        case 10:
                            chongdian.setText(resources.getString(R.string.double_pv_10));
                            break;
                    }
                }
                break;
            case 5:
                helper.setText(R.id.text1, resources.getString(item.key1));
                // layout6 appears only in dual mode, which fills six fixed labels and six values.
                // Single mode takes labels 2–6 from the item and fills values 1–5.
                helper.setGone(R.id.layout6, isDoubleBattery);
                if (isDoubleBattery) {
                    helper.setText(R.id.text2, resources.getString(R.string.home_double_1))
                            .setText(R.id.text3, resources.getString(R.string.home_double_2))
                            .setText(R.id.text4, resources.getString(R.string.home_double_3))
                            .setText(R.id.text5, resources.getString(R.string.home_double_4))
                            .setText(R.id.text6, resources.getString(R.string.home_double_5))
                            .setText(R.id.text7, resources.getString(R.string.home_double_6))
                            .setText(R.id.value1, item.value1)
                            .setText(R.id.value2, item.value2)
                            .setText(R.id.value3, item.value3)
                            .setText(R.id.value4, item.value4)
                            .setText(R.id.value5, item.value5)
                            .setText(R.id.value6, item.value6);
                } else {
                    helper.setText(R.id.text2, resources.getString(item.key2))
                            .setText(R.id.text3, resources.getString(item.key3));
                    if (doubleType == 3) {
                        // With doubleType 3, labels 4 and 5 get "PV" and "DC" prepended to the
                        // resolved strings.
                        helper.setText(R.id.text4, "PV" + resources.getString(item.key4))
                                .setText(R.id.text5, "DC" + resources.getString(item.key5));
                    } else {
                        helper.setText(R.id.text4, resources.getString(item.key4))
                                .setText(R.id.text5, resources.getString(item.key5));
                    }
                    helper.setText(R.id.text6, resources.getString(item.key6))
                            .setText(R.id.value1, item.value1)
                            .setText(R.id.value2, item.value2)
                            .setText(R.id.value3, item.value3)
                            .setText(R.id.value4, item.value4)
                            .setText(R.id.value5, item.value5);
                }
                break;
            case 10:
                helper.setText(R.id.text1, resources.getString(item.key1))
                        .setText(R.id.text2, resources.getString(item.key2))
                        .setText(R.id.text3, resources.getString(item.key3))
                        .setText(R.id.text4, resources.getString(item.key4));
                // Type 10 removes rows 4 and 5, so only three labelled values remain.
                helper.setGone(R.id.layout4, false);
                helper.setGone(R.id.layout5, false);
                helper.setText(R.id.value1, item.value1)
                        .setText(R.id.value2, item.value2)
                        .setText(R.id.value3, item.value3);
                break;
            case 11:
                helper.setText(R.id.text1, resources.getString(item.key1));
                // value1 is shown as given, without the byte-to-℃ conversion used by other rows.
                helper.setText(R.id.temper, item.value1);
                break;
        }
    }

    /**
     * Converts ℃ to ℉ as temp × 1.8 + 32 with BigDecimal, so the text keeps exactly one decimal
     * place. For example, 25 gives 45.0 + 32 = "77.0".
     */
    private String toFahrenheit(int temp) {
        return new BigDecimal("" + temp)
                .multiply(new BigDecimal("1.8"))
                .add(new BigDecimal(32)).toString();
    }

    /**
     * Raw values above 128 encode a negative temperature of magnitude temp - 128, so 138 gives
     * -10. 128 and below pass through unchanged.
     */
    private int getNewTemp(int temp) {
        int newtemp;
        if (temp > 128) {
            newtemp = temp - 128;
            newtemp = -newtemp;
        } else {
            newtemp = temp;
        }
        return newtemp;
    }

}
