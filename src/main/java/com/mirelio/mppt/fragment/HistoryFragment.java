/*
 * Shows a seven-day history window ending at the date in mTextDate, as line or bar charts in two
 * pairs: chart/mBarChart for series one to seven and chart2/mBarChart2 for series eight and nine.
 * setMsg sends one request string per day through mOnSendMsg and keeps them in mListCommand,
 * oldest first. setData matches each reply string against that list to pick the day slot in
 * mList1–mList9. The up and next buttons move the window one day, send one request, and shift the
 * lists when its reply arrives, steered by datatype.
 */
package com.mirelio.mppt.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.mirelio.mppt.R;
import com.mirelio.mppt.dialog.DateDialog;
import com.mirelio.mppt.util.T;
import com.mirelio.mppt.util.Utils;
import com.mirelio.mppt.view.AxisValueFormatter;
import com.mirelio.mppt.view.CenteredImageSpan;
import com.mirelio.mppt.view.MyMarkerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the listener for the date and arrow clicks, chart value selection, both radio groups and
 * all nine checkboxes, so each callback tells its sources apart by view id.
 */
public class HistoryFragment extends BFragment implements View.OnClickListener,
        OnChartValueSelectedListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the selected end date as dd-MM-yyyy text. getDays, setWinData, the arrow buttons and
     * every AxisValueFormatter re-parse this text, so it serves as the window's state and not just
     * a label.
     */
    private TextView mTextDate;

    /**
     * Shows alldays followed by the localized "Days" word; it starts at "0" until setDays supplies
     * a count.
     */
    private TextView mTextDays;

    private TextView mText1;
    private TextView mText2;
    private TextView mText3;

    private TextView mTextF;

    private TextView mTextFa;

    private TextView mTextTagDay;

    /**
     * Pattern for mTextDate and for the DateDialog result, so parse and format calls across the
     * fragment must stay on this one pattern for dates to round-trip.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Short month/day pattern used only for the date header of the two marker views.
     */
    private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM/dd");

    private DateDialog mDateDialog;

    private LineChart chart;
    private LineChart chart2;

    private BarChart mBarChart;

    private BarChart mBarChart2;

    private View mViewLayout;

    private View mViewfragment;

    private View mViewLayout2;

    private View mLayoutFangdian;

    private View mLayoutDouble;

    private RadioButton radioButton1;

    private RadioButton radioButton2;

    private RadioButton radioButton3;

    private RadioButton radioButton4;

    /**
     * Per-day values for each series, always seven slots after initList: slot 0 is the oldest day
     * and slot 6 the date in mTextDate, matching chart x values 0 to 6 and the order of
     * mListCommand.
     */
    private List<Float> mList1 = new ArrayList<>();
    private List<Float> mList2 = new ArrayList<>();
    private List<Float> mList3 = new ArrayList<>();
    private List<Float> mList4 = new ArrayList<>();
    private List<Float> mList5 = new ArrayList<>();
    private List<Float> mList6 = new ArrayList<>();
    private List<Float> mList7 = new ArrayList<>();
    private List<Float> mList8 = new ArrayList<>();
    private List<Float> mList9 = new ArrayList<>();

    /**
     * The seven request strings, in the same oldest-to-newest order as the value lists; setData
     * finds a reply's slot by string equality against these entries.
     */
    private List<String> mListCommand = new ArrayList<>();


    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;
    private CheckBox checkBox5;

    /**
     * Series six and seven are only shown, plotted and listed in the marker when isDoubleBattery
     * is set.
     */
    private CheckBox checkBox6;
    private CheckBox checkBox7;
    private CheckBox checkBox8; //ext_b1
    private CheckBox checkBox9; //ext_b2


    /**
     * Last running-day count from setDays, kept as text so refresh can rebuild the label after a
     * language change.
     */
    private String alldays = "0";

    /**
     * Tells setData how to treat the reply at slot 0 or slot 6: 0 means a full reload written in
     * place, 1 means the window moved back one day and the lists shift right, 2 means it moved
     * forward and the lists shift left.
     */
    private int datatype;

    /**
     * One marker shared by chart and mBarChart; setChartData and setBarData rebind it to whichever
     * chart they fill, and its text views are captured below for setWinData to write into.
     */
    private MyMarkerView mMyMarkerView;

    /**
     * Second marker shared by chart2 and mBarChart2; only its date view and first two data views
     * are used here.
     */
    private MyMarkerView mMyMarkerView2;


    /**
     * Date headers of the two markers, both set to the same day by setWinData.
     */
    private TextView mTopDate;
    private TextView mTopDate2;

    private TextView mData1;
    private TextView mData2;
    private TextView mData3;
    private TextView mData4;
    private TextView mData5;
    private TextView mData6;
    private TextView mData7;

    /**
     * mData8 and mData9 are the first two data rows of mMyMarkerView2, holding series eight and
     * nine.
     */
    private TextView mData8;

    private TextView mData9;

    /**
     * Window length in days. The index chains in setData and setDoubleBatteryData test slots 0 to
     * 6 one by one and its guard needs more than six commands, so they assume this stays 7.
     */
    private int MaxDays = 7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextTagDay = view.findViewById(R.id.tagday);
        // Adjusts the bottom margin of the day-unit label, taking a smaller dimension when
        // Utils.isPad reports a tablet.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTextTagDay.getLayoutParams();
        if (Utils.isPad(getContext())) {
            layoutParams.bottomMargin = Utils.dip2px(getContext(), getResources().getDimension(R.dimen.dp_2));
        } else {
            layoutParams.bottomMargin = Utils.dip2px(getContext(), getResources().getDimension(R.dimen.sp_5_5));
        }

        mViewLayout = view.findViewById(R.id.backlayout);

        mViewfragment = view.findViewById(R.id.fragment);

        mViewLayout2 = view.findViewById(R.id.viewlahout);

        mTextDate = view.findViewById(R.id.date);

        mText1 = view.findViewById(R.id.text1);
        mText2 = view.findViewById(R.id.text2);
        mText3 = view.findViewById(R.id.text3);

        mTextDays = view.findViewById(R.id.days);
        // Shown as zero until setDays brings the real count.
        mTextDays.setText("0" + getResources().getString(R.string.Days));

        mTextF = view.findViewById(R.id.fangdian);

        mTextFa = view.findViewById(R.id.fadian);

        mLayoutFangdian = view.findViewById(R.id.fangdianlayout);

        checkBox1 = view.findViewById(R.id.checkbox1);
        checkBox2 = view.findViewById(R.id.checkbox2);
        checkBox3 = view.findViewById(R.id.checkbox3);
        checkBox4 = view.findViewById(R.id.checkbox4);
        checkBox5 = view.findViewById(R.id.checkbox5);

        checkBox6 = view.findViewById(R.id.checkbox6);
        checkBox7 = view.findViewById(R.id.checkbox7);

        checkBox8 = view.findViewById(R.id.checkbox8);
        checkBox9 = view.findViewById(R.id.checkbox9);

        mLayoutDouble = view.findViewById(R.id.doublelayout);

        checkBox1.setOnCheckedChangeListener(this);
        checkBox2.setOnCheckedChangeListener(this);
        checkBox3.setOnCheckedChangeListener(this);
        checkBox4.setOnCheckedChangeListener(this);
        checkBox5.setOnCheckedChangeListener(this);

        checkBox6.setOnCheckedChangeListener(this);
        checkBox7.setOnCheckedChangeListener(this);

        checkBox8.setOnCheckedChangeListener(this);
        checkBox9.setOnCheckedChangeListener(this);

        radioButton1 = view.findViewById(R.id.radio1);
        radioButton2 = view.findViewById(R.id.radio2);
        radioButton3 = view.findViewById(R.id.radio3);
        radioButton4 = view.findViewById(R.id.radio4);

        mTextDate.setOnClickListener(this);
        view.findViewById(R.id.up).setOnClickListener(this);
        view.findViewById(R.id.next).setOnClickListener(this);
        // The initial window ends today. The text must be set before the chart setup below,
        // because each AxisValueFormatter and the date arithmetic parse it.
        mTextDate.setText(simpleDateFormat.format(new Date()));

        RadioGroup radioGroup = view.findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        RadioGroup radioGroup2 = view.findViewById(R.id.radiogroup2);
        radioGroup2.setOnCheckedChangeListener(this);
        //第一个表
        chart = getView().findViewById(R.id.chart1);
        //第二个表
        chart2 = getView().findViewById(R.id.chart2);
        // Markers are built before setChartData and setChartData2, which bind them to the line
        // charts; the getters that follow read views inside them.
        mMyMarkerView = new MyMarkerView(getContext(), R.layout.chart_markview);
        mMyMarkerView2 = new MyMarkerView(getContext(), R.layout.chart_markview);

        mTopDate = mMyMarkerView.getmTopDate();

        mData1 = mMyMarkerView.getmData1();
        mData2 = mMyMarkerView.getmData2();
        mData3 = mMyMarkerView.getmData3();
        mData4 = mMyMarkerView.getmData4();
        mData5 = mMyMarkerView.getmData5();

        mData6 = mMyMarkerView.getmData6();
        mData7 = mMyMarkerView.getmData7();

        mTopDate2 = mMyMarkerView2.getmTopDate();

        mData8 = mMyMarkerView2.getmData1();
        mData9 = mMyMarkerView2.getmData2();

        // Fills every list with seven zeros; setChartData reads indexes 0 to 6, so without this
        // the first draw would fail on empty lists.
        initList();

        // Axis and style setup runs before the first data so the formatters and ranges apply to
        // it.
        initchart();
        initchart2();

        // Draws the zero-filled lists; real values arrive only after setMsg is triggered and
        // replies reach setData.
        setChartData();
        setChartData2();


        //第一个柱状图
        mBarChart = view.findViewById(R.id.record_barchart);
        //第二个柱状图
        mBarChart2 = view.findViewById(R.id.record_barchart2);

        // Only style is set for the bar charts here; they get data the first time radio2 or radio4
        // is picked or a final reply redraws them.
        initBarChart();
        initBarChart2();
        // Runs last because it recolours axes of chart and mBarChart, both looked up above.
        setBackGround();
    }

    /**
     * Appends and does not reset, so callers must clear the lists first or they grow past seven
     * slots.
     */
    private void initList() {
        //7天全部填0
        for (int i = 0; i < MaxDays; i++) {
            mList1.add(0f);
            mList2.add(0f);
            mList3.add(0f);
            mList4.add(0f);
            mList5.add(0f);
            mList6.add(0f);
            mList7.add(0f);
            mList8.add(0f);
            mList9.add(0f);
        }
    }


    @Override
    public void onClick(View v) {
        // Each branch checks isConnect before changing the date, so with no connection the window
        // and lists stay as they are.
        switch (v.getId()) {
            case R.id.date:
                // A fresh dialog is created on each tap and its listener is attached after show. A
                // commit made while disconnected is dropped and the old date stays.
                mDateDialog = new DateDialog(getContext());
                mDateDialog.setSimpleDateFormat(simpleDateFormat);
                mDateDialog.show();
                mDateDialog.setOnDateCommitListener(new DateDialog.OnDateCommit() {
                    @Override
                    public void DateCommit(String date) {
                        if (!isConnect()) {
                            return;
                        }
                        // The text changes before setMsg because getDays inside it reads
                        // mTextDate; datatype 0 makes every reply write in place.
                        mTextDate.setText(date);
                        datatype = 0;
                        showDialog();
                        setMsg();
                    }
                });
                break;
            case R.id.up:
                if (!isConnect()) {
                    return;
                }
                try {
                    // Moves the end date one day earlier, parsed from the current text, which is
                    // midnight of that day in the default time zone.
                    long date = simpleDateFormat.parse(mTextDate.getText().toString()).getTime() - DateUtils.DAY_IN_MILLIS;
                    // Refuses once the new end date lies more than 200 days before now; for
                    // example 201 days back gives a difference above the limit and shows the
                    // out-of-history message.
                    if (new Date().getTime() - date > 200 * DateUtils.DAY_IN_MILLIS) {
                        T.showShort(getContext(), getResources().getString(R.string.out_history));

                        return;
                    }

                    // The new text must be in place before sendUpdata, whose getDays call reads it
                    // to compute the new oldest day.
                    mTextDate.setText(simpleDateFormat.format(new Date(date)));
                    datatype = 1;
                    showDialog();
                    sendUpdata();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.next:
                if (!isConnect()) {
                    return;
                }
                try {
                    // Moves the end date one day later.
                    long date = simpleDateFormat.parse(mTextDate.getText().toString()).getTime() + DateUtils.DAY_IN_MILLIS;
                    // Refuses when the new date's midnight is after the current time: showing
                    // today, next gives tomorrow's midnight and is refused; showing yesterday, it
                    // gives today's midnight, which has passed, and is allowed.
                    if (date - new Date().getTime() > 0) {
                        T.showLong(getContext(), getResources().getString(R.string.out_history));
                        return;
                    }
                    showDialog();
                    datatype = 2;
                    // As with up, the text is updated before sendNextdata so getDays sees the new
                    // end date.
                    mTextDate.setText(simpleDateFormat.format(new Date(date)));
                    sendNextdata();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    //初始化柱状图 1
    private void initBarChart() {
        // Zoom, double-tap zoom, description and legend are off, so the chart always shows the
        // fixed seven-day slots.
        mBarChart.setScaleEnabled(false);
        mBarChart.setOnChartValueSelectedListener(this);
        //关闭双击
        mBarChart.setDoubleTapToZoomEnabled(false);
        //表下边补齐
        mBarChart.setExtraOffsets(0, 0, 0, 17.5f);
        //去除右上角描述
        mBarChart.getDescription().setEnabled(false);
        mBarChart.getXAxis().setDrawGridLines(false);
        mBarChart.getLegend().setEnabled(false);   //不显示图例
        //设置动画，柱状图从底部开始长高
        mBarChart.animateXY(2500, 2500);
        XAxis bottomAxis = mBarChart.getXAxis();
        //设置X轴在底部显示
        bottomAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //X轴的字体大小设置
        bottomAxis.setTextSize(getContext().getResources().getDimension(R.dimen.dp_4));
        //X轴字体颜色设置
        bottomAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));

        // A granularity of 1 keeps one label per whole day index, which is where each bar or group
        // is centred.
        bottomAxis.setGranularity(1f);
        //X轴标签格式
        AxisValueFormatter axisValueFormatter = new AxisValueFormatter(mTextDate.getText().toString(), simpleDateFormat);
        bottomAxis.setValueFormatter(axisValueFormatter);
        //不显示右边y轴
        mBarChart.getAxisRight().setEnabled(false);
        //获取左边的Y轴
        YAxis leftAxis = mBarChart.getAxisLeft();
        //设置左边y轴字体大小
        leftAxis.setTextSize(getContext().getResources().getDimension(R.dimen.dp_4));
        //设置Y轴虚线样式
        leftAxis.enableGridDashedLine(10, 10, 0);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
    }

    //初始化柱状图 2
    private void initBarChart2() {
        // Mirrors initBarChart for the second bar chart; keep the two in step when changing axis
        // styling.
        mBarChart2.setScaleEnabled(false);
        mBarChart2.setOnChartValueSelectedListener(this);
        mBarChart2.setDoubleTapToZoomEnabled(false);
        mBarChart2.setExtraOffsets(0, 0, 0, 17.5f);
        mBarChart2.getXAxis().setDrawGridLines(false);
        mBarChart2.getDescription().setEnabled(false);
        mBarChart2.getLegend().setEnabled(false);   //不显示图例
        //设置动画，柱状图从底部开始长高
        mBarChart2.animateXY(2500, 2500);
        XAxis bottomAxis = mBarChart2.getXAxis();
        //设置X轴在底部显示
        bottomAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //X轴的字体大小设置
        bottomAxis.setTextSize(getContext().getResources().getDimension(R.dimen.dp_4));
        //X轴字体颜色设置
        bottomAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));

        bottomAxis.setGranularity(1f);
        //X轴标签格式
        AxisValueFormatter axisValueFormatter = new AxisValueFormatter(mTextDate.getText().toString(), simpleDateFormat);
        bottomAxis.setValueFormatter(axisValueFormatter);
        //不显示右边y轴
        mBarChart2.getAxisRight().setEnabled(false);
        //获取左边的Y轴
        YAxis leftAxis = mBarChart2.getAxisLeft();
        //设置左边y轴字体大小
        leftAxis.setTextSize(getContext().getResources().getDimension(R.dimen.dp_4));
        //设置Y轴虚线样式
        leftAxis.enableGridDashedLine(10, 10, 0);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
    }

    /**
     * 柱形图颜色属性值设置
     */
    private BarDataSet getBarDataSet(List<BarEntry> barEntries, int color) {
        // The empty label is enough because the legend is disabled; color is a resource id
        // resolved here, not a packed color value.
        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setDrawValues(false);
        barDataSet.setColor(ContextCompat.getColor(getContext(), color));
        return barDataSet;
    }

    //第一个
    private void setBarData() {
        // Clearing first drops the old data set before a new BarData is built from the current
        // lists and checkboxes.
        mBarChart.clear();
        //设置X轴标签
        AxisValueFormatter axisValueFormatter = new AxisValueFormatter(mTextDate.getText().toString(), simpleDateFormat);
        mBarChart.getXAxis().setValueFormatter(axisValueFormatter);

        // Rebinds the shared marker to the bar chart; chart uses the same marker, so whichever
        // pair member was drawn last owns it.
        mMyMarkerView.setChartView(mBarChart);
        mBarChart.setMarker(mMyMarkerView);
        ArrayList<BarEntry> barEntries1 = new ArrayList<>();
        // Day slot i becomes x = i, so x 0 is the oldest day and x 6 the end date. max starts at 0
        // and min at the largest float, ready for the scans below.
        float x = 0;
        float max = 0;
        float min = Float.MAX_VALUE;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList1.get(i - 1);
            // Only checked series affect the range, so a hidden series with large values does not
            // stretch the axis of the visible ones.
            if (checkBox1.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            barEntries1.add(new BarEntry(x, value));
            x = x+1;
        }

        ArrayList<BarEntry> barEntries2 = new ArrayList<>();
        float x2 = 0;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList2.get(i - 1);
            if (checkBox2.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            barEntries2.add(new BarEntry(x2, value));
            x2 = x2+1;
        }

        ArrayList<BarEntry> barEntries3 = new ArrayList<>();
        float x3 = 0;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList3.get(i - 1);
            if (checkBox3.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            barEntries3.add(new BarEntry(x3, value));
            x3 = x3+1;
        }

        ArrayList<BarEntry> barEntries4 = new ArrayList<>();
        float x4 = 0;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList4.get(i - 1);
            if (checkBox4.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            barEntries4.add(new BarEntry(x4, value));
            x4 = x4+1;
        }

        ArrayList<BarEntry> barEntries5 = new ArrayList<>();
        float x5 = 0;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList5.get(i - 1);
            if (checkBox5.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            barEntries5.add(new BarEntry(x5, value));
            x5 = x5+1;
        }

        ArrayList<BarEntry> barEntries6 = new ArrayList<>();
        float x6 = 0;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList6.get(i - 1);
            if (checkBox6.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            barEntries6.add(new BarEntry(x6, value));
            x6 = x6+1;
        }

        ArrayList<BarEntry> barEntries7 = new ArrayList<>();
        float x7 = 0;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList7.get(i - 1);
            if (checkBox7.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            barEntries7.add(new BarEntry(x7, value));
            x7 = x7+1;
        }

        ArrayList<BarEntry> barEntries8 = new ArrayList<>();
        float x8 = 0;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList8.get(i - 1);
            barEntries8.add(new BarEntry(x8, value));
            x8 = x8+1;
        }

        // Sets the left axis from the largest checked value; see setYMax for the rounding.
        setYMax(mBarChart.getAxisLeft(), max,min);
        // Each series keeps a fixed colour across line and bar views so the marker dots in
        // setWinData match.
        BarDataSet barDataSet1 = getBarDataSet(barEntries1, R.color.color_4e88ff);
        BarDataSet barDataSet2 = getBarDataSet(barEntries2, R.color.color_5ad8a6);
        BarDataSet barDataSet3 = getBarDataSet(barEntries3, R.color.color_f6bd16);
        BarDataSet barDataSet4 = getBarDataSet(barEntries4, R.color.color_e8684a);
        BarDataSet barDataSet5 = getBarDataSet(barEntries5, R.color.color_bb66f6);


        BarDataSet barDataSet6 = getBarDataSet(barEntries6, R.color.color_09c585);

        BarDataSet barDataSet7 = getBarDataSet(barEntries7, R.color.color_bdbfc5);

        List<IBarDataSet> barDataSet = new ArrayList<>();

        if (checkBox1.isChecked())
            barDataSet.add(barDataSet1);

        if (checkBox2.isChecked())
            barDataSet.add(barDataSet2);

        if (checkBox3.isChecked())
            barDataSet.add(barDataSet3);

        if (checkBox4.isChecked())
            barDataSet.add(barDataSet4);


        if (checkBox5.isChecked())
            barDataSet.add(barDataSet5);

        // Series six and seven are added only for a double battery, even if their checkboxes are
        // ticked.
        if (isDoubleBattery) {

            if (checkBox6.isChecked())
                barDataSet.add(barDataSet6);

            if (checkBox7.isChecked())
                barDataSet.add(barDataSet7);

        }


        // With no checked series the data list is empty and the chart draws nothing.
        BarData barData = new BarData(barDataSet);
        mBarChart.setData(barData);
        // With n series, each bar is 0.8/n − 0.01 wide and groupBars gets groupspace 0.01 as the
        // space between bars and 0.2 between groups, so a group spans n·(0.8/n) + 0.2 = 1.0.
        // Starting at −0.5, group i covers i−0.5 to i+0.5, centred on its day label; for n = 3
        // each bar is about 0.257 wide.
        if (barDataSet.size() > 1){
            float groupspace = 0.01f;
            float barspace = (float) (0.8 / barDataSet.size() - groupspace);
            barData.setBarWidth(barspace);
            mBarChart.groupBars(-0.5f,0.2f,groupspace);
        } else
            barData.setBarWidth(0.8f); //设置每个柱状图的宽度
        mBarChart.invalidate();
    }

    //第二个
    private void setBarData2() {
        // Same build as setBarData for the second pair: mList8 and mList9 under checkBox8 and
        // checkBox9, with mMyMarkerView2 and the same grouping arithmetic for two bars.
        mBarChart2.clear();

        //设置X轴标签
        AxisValueFormatter axisValueFormatter = new AxisValueFormatter(mTextDate.getText().toString(), simpleDateFormat);
        mBarChart2.getXAxis().setValueFormatter(axisValueFormatter);


        mMyMarkerView2.setChartView(mBarChart2);
        mBarChart2.setMarker(mMyMarkerView2);

        ArrayList<BarEntry> barEntries1 = new ArrayList<>();
        float x = 0;
        float max = 0;
        float min = Float.MAX_VALUE;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList8.get(i - 1);
            if (checkBox8.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            barEntries1.add(new BarEntry(x, value));
            x = x+1;
        }

        ArrayList<BarEntry> barEntries2 = new ArrayList<>();
        float x2 = 0;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList9.get(i - 1);
            if (checkBox9.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            barEntries2.add(new BarEntry(x2, value));
            x2 = x2+1;
        }

        setYMax(mBarChart2.getAxisLeft(), max,min);
        BarDataSet barDataSet1 = getBarDataSet(barEntries1, R.color.color_4e88ff);
        BarDataSet barDataSet2 = getBarDataSet(barEntries2, R.color.color_5ad8a6);

        List<IBarDataSet> barDataSet = new ArrayList<>();

        if (checkBox8.isChecked())
            barDataSet.add(barDataSet1);

        if (checkBox9.isChecked())
            barDataSet.add(barDataSet2);

        BarData barData = new BarData(barDataSet);
        mBarChart2.setData(barData);
        if (barDataSet.size() > 1){
            float groupspace = 0.01f;
            float barspace = (float) (0.8 / barDataSet.size() - groupspace);
            barData.setBarWidth(barspace);
            mBarChart2.groupBars(-0.5f,0.2f,groupspace);
        } else
            barData.setBarWidth(0.8f); //设置每个柱状图的宽度

        mBarChart2.invalidate();
    }


    //初始化 第一个表样式
    private void initchart() {
        // 不显示描述
        chart.getDescription().setEnabled(false);

        // enable touch gestures
        chart.setTouchEnabled(true);

        // Chart selection events feed onValueSelected, which sets markIndex for the marker rows.
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);

        // Extra right offset keeps room beside the last point, whose x is 6.
        chart.setExtraOffsets(0,0,16.3f,0);

        // disable dragging
        chart.setDragEnabled(false);
        //缩放控制
        chart.setScaleEnabled(false);

        chart.setPinchZoom(true);

        // - - - - - - X轴 - - - - - - - - -
        XAxis xAxis = chart.getXAxis();
        // 竖表格线
        xAxis.enableGridDashedLine(10, 10, 0);
        // X轴设置显示位置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //取消x轴方向的竖表格线
        xAxis.setDrawGridLines(false);
        //x轴标签颜色
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));

        // Six labels plus the 0.5 space at the minimum and a maximum of 7 frame the seven points
        // at x 0 to 6 with margins on both sides.
        xAxis.setLabelCount(MaxDays-1);

        xAxis.setAxisMaximum(MaxDays);//设置x最大值
        xAxis.setSpaceMin(0.5f);
        xAxis.setTextSize(getContext().getResources().getDimension(R.dimen.dp_4));

        xAxis.setGranularity(1f);

        // Limits the visible span to 6.5 units so the whole window fits without scrolling, since
        // dragging is off.
        chart.setVisibleXRange(0f,6.5f);
        // - - - - - - Y轴 - - - - - - - - -
        YAxis leftAxis = chart.getAxisLeft();

        // 右侧Y轴
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);   // 这边选择了不显示右侧

        // 修改左侧Y轴：标签颜色和字体大小
        leftAxis.enableGridDashedLine(10, 10, 0);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextSize(getContext().getResources().getDimension(R.dimen.dp_4));
        //Y轴标签颜色
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));

        // 设置动画
        chart.animateX(1500);
        //设置图例
        Legend l = chart.getLegend();
        // The legend stays enabled but draws no shapes; the checkbox texts carry the series names.
        l.setForm(Legend.LegendForm.NONE);//设置图例的形状
    }

    /**
     * Mirrors initchart for chart2; axis limits and offsets must stay in step for the two line
     * charts to look alike.
     */
    private void initchart2 (){
        // 不显示描述
        chart2.getDescription().setEnabled(false);

        // enable touch gestures
        chart2.setTouchEnabled(true);

        chart2.setOnChartValueSelectedListener(this);
        chart2.setDrawGridBackground(false);

        chart2.setExtraOffsets(0,0,16.3f,0);

        // disable dragging
        chart2.setDragEnabled(false);
        //缩放控制
        chart2.setScaleEnabled(false);

        chart2.setPinchZoom(true);

        // - - - - - - X轴 - - - - - - - - -
        XAxis xAxis = chart2.getXAxis();
        // 竖表格线
        xAxis.enableGridDashedLine(10, 10, 0);
        // X轴设置显示位置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //取消x轴方向的竖表格线
        xAxis.setDrawGridLines(false);
        //x轴标签颜色
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));

        xAxis.setLabelCount(MaxDays-1);

        xAxis.setAxisMaximum(MaxDays);//设置x最大值
        xAxis.setSpaceMin(0.5f);
        xAxis.setTextSize(getContext().getResources().getDimension(R.dimen.dp_4));

        xAxis.setGranularity(1f);
        chart2.setVisibleXRange(0f,6.5f);

        // - - - - - - Y轴 - - - - - - - - -
        YAxis leftAxis = chart2.getAxisLeft();


        // 右侧Y轴
        YAxis rightAxis = chart2.getAxisRight();
        rightAxis.setEnabled(false);   // 这边选择了不显示右侧

        // 修改左侧Y轴：标签颜色和字体大小
        leftAxis.enableGridDashedLine(10, 10, 0);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextSize(getContext().getResources().getDimension(R.dimen.dp_4));
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));  //Y轴字体颜色

        // 设置动画
        chart2.animateX(1500);
        //设置图例
        Legend l = chart2.getLegend();
        l.setForm(Legend.LegendForm.NONE);//设置图例的形状
    }

    //第一个表格数据添加

    private void setChartData() {
        // Rebuilds the first line chart from mList1–mList7 and the checkboxes, replacing any
        // earlier data.
        chart.clear();

        //设置X轴标签
        AxisValueFormatter axisValueFormatter = new AxisValueFormatter(mTextDate.getText().toString(), simpleDateFormat);
        chart.getXAxis().setValueFormatter(axisValueFormatter);

        // Rebinds the shared marker to the line chart so the highlight on chart shows
        // mMyMarkerView.
        mMyMarkerView.setChartView(chart);
        chart.setMarker(mMyMarkerView);

        ArrayList<Entry> entries1 = new ArrayList<>();
        float x = 0;
        float max = 0;
        // min is collected alongside max, but setYMax sets the lower bound from its own rules.
        float min =Float.MAX_VALUE;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList1.get(i - 1);
            // Only checked series take part in the range, as in setBarData.
            if (checkBox1.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            entries1.add(new Entry(x, value));
            x = x+1;
        }

        ArrayList<Entry> entries2 = new ArrayList<>();
        float x2 = 0;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList2.get(i - 1);
            if (checkBox2.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            entries2.add(new Entry(x2, value));
            x2 = x2+1;
        }

        ArrayList<Entry> entries3 = new ArrayList<>();
        float x3 = 0;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList3.get(i - 1);
            if (checkBox3.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            entries3.add(new Entry(x3, value));
            x3 = x3+1;
        }

        ArrayList<Entry> entries4 = new ArrayList<>();
        float x4 = 0;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList4.get(i - 1);
            if (checkBox4.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            entries4.add(new Entry(x4, value));
            x4 = x4+1;
        }

        ArrayList<Entry> entries5 = new ArrayList<>();
        float x5 = 0;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList5.get(i - 1);
            if (checkBox5.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            entries5.add(new Entry(x5, value));
            x5 = x5+1;
        }

        ArrayList<Entry> entries6 = new ArrayList<>();
        float x6 = 0;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList6.get(i - 1);
            if (checkBox6.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            entries6.add(new Entry(x6, value));
            x6 = x6+1;
        }

        ArrayList<Entry> entries7 = new ArrayList<>();
        float x7 = 0;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList7.get(i - 1);
            if (checkBox7.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            entries7.add(new Entry(x7, value));
            x7 = x7+1;
        }
        // Range is applied before the data is set so the first frame uses the new limits.
        setYMax(chart.getAxisLeft(),max,min);

        LineDataSet set1 = getLineDataSet(entries1,R.color.color_4e88ff);
        LineDataSet set2 = getLineDataSet(entries2,R.color.color_5ad8a6);
        LineDataSet set3 = getLineDataSet(entries3,R.color.color_f6bd16);
        LineDataSet set4 = getLineDataSet(entries4,R.color.color_e8684a);
        LineDataSet set5 = getLineDataSet(entries5,R.color.color_bb66f6);
        LineDataSet set6 = getLineDataSet(entries6,R.color.color_09c585);
        LineDataSet set7 = getLineDataSet(entries7,R.color.color_bdbfc5);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (checkBox1.isChecked())
            dataSets.add(set1);
        if (checkBox2.isChecked())
            dataSets.add(set2);
        if (checkBox3.isChecked())
            dataSets.add(set3);
        if (checkBox4.isChecked())
            dataSets.add(set4);
        if (checkBox5.isChecked())
            dataSets.add(set5);
        // Series six and seven only join in double-battery mode.
        if (isDoubleBattery){
            if (checkBox6.isChecked())
                dataSets.add(set6);
            if (checkBox7.isChecked())
                dataSets.add(set7);
        }
        // An empty data set list leaves the chart blank but still replaces the old lines.
        chart.setData(new LineData(dataSets));
        chart.invalidate();
    }


    //第二个表格数据
    private void setChartData2() {
        // Line version of the second pair, fed from mList8 and mList9 under checkBox8 and
        // checkBox9 with mMyMarkerView2.
        chart2.clear();

        //设置X轴标签
        AxisValueFormatter axisValueFormatter = new AxisValueFormatter(mTextDate.getText().toString(), simpleDateFormat);
        chart2.getXAxis().setValueFormatter(axisValueFormatter);

        mMyMarkerView2.setChartView(chart2);
        chart2.setMarker(mMyMarkerView2);


        ArrayList<Entry> entries1 = new ArrayList<>();
        float x = 0;
        float max = 0;
        float min = Float.MAX_VALUE;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList8.get(i - 1);
            if (checkBox8.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            entries1.add(new Entry(x, value));
            x = x+1;
        }

        ArrayList<Entry> entries2 = new ArrayList<>();
        float x2 = 0;
        for (int i = 1; i <= MaxDays; i++) {
            float value = mList9.get(i - 1);
            if (checkBox9.isChecked()){
                if (max < value) {
                    max = value;
                }
                if (min > value) {
                    min = value;
                }
            }
            entries2.add(new Entry(x2, value));
            x2 = x2+1;
        }

        // With both boxes unchecked max stays 0, so setYMax falls back to a 0 to 1 axis.
        setYMax(chart2.getAxisLeft(),max,min);

        LineDataSet set1 = getLineDataSet(entries1,R.color.color_4e88ff);
        LineDataSet set2 = getLineDataSet(entries2,R.color.color_5ad8a6);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (checkBox8.isChecked())
            dataSets.add(set1);
        if (checkBox9.isChecked())
            dataSets.add(set2);

        chart2.setData(new LineData(dataSets));
        chart2.invalidate();
    }


    private LineDataSet getLineDataSet(ArrayList<Entry> list, int color) {
        // Builds the common look for all line series; only the colour differs between callers, and
        // the empty label relies on the legend showing no shapes.
        LineDataSet lineDataSet = new LineDataSet(list, "");

        lineDataSet.setDrawValues(false);

        lineDataSet.setDrawIcons(false);
        // 是否绘制点
        lineDataSet.setDrawCircles(true);

        // 线模式为圆滑曲线（默认折线）
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        lineDataSet.setColor(ContextCompat.getColor(getContext(),color));

        lineDataSet.setCircleColor(ContextCompat.getColor(getContext(),color));

        // 宽度
        lineDataSet.setLineWidth(1f);
        // 显示的圆形大小
        lineDataSet.setCircleRadius(1.5f);
        // 不绘制空心圆点
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        lineDataSet.setFormSize(15.f);
        // 值的字体大小
        lineDataSet.setValueTextSize(9f);
        // 点击后的高亮线的显示样式
        lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);
        // 不填充背景颜色
        lineDataSet.setDrawFilled(false);
        // The fill formatter is only used when filling is on; setDrawFilled(false) above keeps it
        // and the fill colour idle.
        lineDataSet.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return chart.getAxisLeft().getAxisMinimum();
            }
        });
        // 范围背景填充
        lineDataSet.setFillColor(Color.BLACK);
        return lineDataSet;
    }


    /**
     * 设置Y轴最大显示的值
     */
    private void setYMax(YAxis yAxis, float totalMax, float min) {
        // At or below 1, including when nothing is checked and max stays 0, the axis is fixed at 0
        // to 1.
        if (totalMax <= 1.0f){
            yAxis.setAxisMaximum(1.0f);
            yAxis.setAxisMinimum(0);
            return;
        } else  if (totalMax == 0.0f){
            float max = totalMax/yAxis.getLabelCount();
            yAxis.setAxisMaximum((float) Math.ceil(totalMax) + (float) Math.ceil(max));
            yAxis.setAxisMinimum((float) Math.floor(0) - (float) Math.ceil(max));
            return;
        } else {
            // Otherwise the top gets one extra step: with totalMax 23.4 and six labels, the step
            // is 3.9, so the maximum is ceil(23.4) + ceil(3.9) = 24 + 4 = 28 and the minimum 0.
            float max = (totalMax - 0.0f) / yAxis.getLabelCount();
            yAxis.setAxisMaximum( (float) Math.ceil(totalMax) + (float) Math.ceil(max));
            yAxis.setAxisMinimum((float) Math.floor(0));
        }
    }

    public void refresh(){
        // Returns when the fragment is not attached, since getResources would have no context.
        if (getContext() == null)
            return;
        Resources resources = getResources();
        // In double-battery mode the first seven checkboxes carry the double-battery series names,
        // matching setDoubleBattery.
        if (isDoubleBattery){
                //光伏特选项
                checkBox1.setText(resources.getString(R.string.pv_chong));
                checkBox2.setText(resources.getString(R.string.pv_chong2));
                checkBox3.setText(resources.getString(R.string.pv_max_current));
                checkBox4.setText(resources.getString(R.string.home_double_2));
                checkBox5.setText(resources.getString(R.string.home_double_1));
                checkBox6.setText(resources.getString(R.string.home_double_4));
                checkBox7.setText(resources.getString(R.string.home_double_3));
        } else {
            checkBox1.setText(resources.getString(R.string.Day_Charge_Amount));
            checkBox2.setText(resources.getString(R.string.Day_Discharge_Amount));
            // When the inherited doubleType is 3, the third series and the total labels use their
            // alternative texts.
            if (doubleType == 3) {
                checkBox3.setText(resources.getString(R.string.Max_Charge_Power2));
            } else {
                checkBox3.setText(resources.getString(R.string.Max_Charge_Power));
            }
            checkBox4.setText(resources.getString(R.string.Highest_Battery_Voltage));
            checkBox5.setText(resources.getString(R.string.Lowest_Battery_Voltage));

            checkBox6.setText(resources.getString(R.string.Day_Charge_Amount));
            checkBox7.setText(resources.getString(R.string.Highest_Battery_Voltage));

        }
        checkBox8.setText(resources.getString(R.string.ext_b1));
        checkBox9.setText(resources.getString(R.string.ext_b2));

        mText1.setText(resources.getString(R.string.Total_Running_Days));
        if (doubleType == 3) {
            mText3.setText(resources.getString(R.string.dc_dianl));
            mText2.setText(resources.getString(R.string.dc_dianl2));
        } else {
            mText3.setText(resources.getString(R.string.Total_Discharge_Amount));
            mText2.setText(resources.getString(R.string.Total_Charge_Amount));
        }



        // Uses the stored alldays so the count survives the relabel.
        mTextDays.setText(alldays + getResources().getString(R.string.Days));
        mTextTagDay.setText(resources.getString(R.string.Days));
        // Rebuilds the marker rows for the new language and invalidates both line charts.
        setWinData(true);
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Rounding maps the touched x back to a day slot; grouped bars sit inside their day's
        // one-unit slot, so x 1.73 rounds to 2.
        markIndex = Math.round(e.getX());
        // The library calls this listener before it redraws the highlight, so the texts set here
        // show without an extra invalidate.
        setWinData(false);
    }
    /**
     * Day slot, 0 to 6, shown by both markers; it stays 0, the oldest day, until something is
     * selected.
     */
    private int markIndex;

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this callback: radio1/radio2 switch the first pair between line
        // and bar, radio3/radio4 the second pair, each redrawing the chart it reveals.
        if (checkedId == R.id.radio1){
            chart.setVisibility(View.VISIBLE);
            mBarChart.setVisibility(View.GONE);
            setChartData();
        } else if (checkedId == R.id.radio2 ){
            chart.setVisibility(View.GONE);
            mBarChart.setVisibility(View.VISIBLE);
            setBarData();
        } else if (checkedId == R.id.radio3){
            chart2.setVisibility(View.VISIBLE);
            mBarChart2.setVisibility(View.GONE);
            setChartData2();
        } else if (checkedId == R.id.radio4){
            chart2.setVisibility(View.GONE);
            mBarChart2.setVisibility(View.VISIBLE);
            setBarData2();
        }
    }

    public void setDays(String days, String f, String fa) {
        // Stores the count so refresh can rebuild the label later.
        alldays = "" + Utils.getTen(days);
        mTextDays.setText(alldays + getResources().getString(R.string.Days));
        // Double battery hides the second total row and shows both inputs in mTextF; otherwise
        // each total gets its own row and the labels follow doubleType.
        if (isDoubleBattery) {
            mLayoutFangdian.setVisibility(View.GONE);
            mTextF.setText(Utils.getTen(fa) + Utils.getTen(f) + "WH");
        } else {
            mLayoutFangdian.setVisibility(View.VISIBLE);
            mTextF.setText(Utils.getTen(fa) + "WH");
            mTextFa.setText(Utils.getTen(f) + "WH");
            if (doubleType == 3) {
                mText3.setText(getResources().getString(R.string.dc_dianl));
                mText2.setText(getResources().getString(R.string.dc_dianl2));
            } else {
                mText3.setText(getResources().getString(R.string.Total_Discharge_Amount));
                mText2.setText(getResources().getString(R.string.Total_Charge_Amount));
            }
        }

    }

    public void setMsg() {

        // All slots go back to zero, so a day whose reply never comes shows 0.
        mList1.clear();
        mList2.clear();
        mList3.clear();
        mList4.clear();
        mList5.clear();
        mList6.clear();
        mList7.clear();
        mList8.clear();
        mList9.clear();
        //7天全部填0
        for (int i = 0; i < MaxDays; i++) {
            mList1.add(0f);
            mList2.add(0f);
            mList3.add(0f);
            mList4.add(0f);
            mList5.add(0f);
            mList6.add(0f);
            mList7.add(0f);
            mList8.add(0f);
            mList9.add(0f);
        }
        // getDays turns the end date into whole days before today.
        int day = getDays();
        mListCommand.clear();
        // Sends oldest first: with an end date two days back, offsets 8 down to 2 are sent, so
        // command slot 0 asks for 8 days back and slot 6 for the end date, matching the list
        // slots.
        for (int i = day + MaxDays - 1; i >= day; i--) {
            // Each request carries the day offset through Utils.hexToT10, and Utils.getCRC of the
            // text so far is appended after a space.
            String s = "01 03 04 " + Utils.hexToT10(i) + " 00 05";
            s = s + " " + Utils.getCRC(s);
            mListCommand.add(s);
            // Each request goes out as soon as it is built and recorded, so the list is complete
            // before any reply can be matched against it.
            mOnSendMsg.sendMsg(s);
        }
    }

    private void sendUpdata() {
        // Called after the end date moved back a day, so getDays() + 6 is the new oldest day, the
        // only one not yet loaded.
        String s = "01 03 04 " + Utils.hexToT10(getDays() + MaxDays - 1) + " 00 05";
        s = s + " " + Utils.getCRC(s);
        // Dropping the last command and inserting at the front keeps seven commands in
        // oldest-to-newest order; the new request becomes slot 0.
        mListCommand.remove(MaxDays - 1);
        mListCommand.add(0, s);
        mOnSendMsg.sendMsg(s);
    }

    private void sendNextdata() {
        // Called after the end date moved forward, so getDays() is the new end date.
        String s = "01 03 04 " + Utils.hexToT10(getDays()) + " 00 05";
        s = s + " " + Utils.getCRC(s);
        // Appending then removing the front keeps seven commands in order, with the new request as
        // slot 6.
        mListCommand.add(s);
        mListCommand.remove(0);
        mOnSendMsg.sendMsg(s);
    }

    private int getDays() {
        int day = 0;
        try {
            Date selectedDate = simpleDateFormat.parse(mTextDate.getText().toString());
            // Formatting now and parsing it back gives today's midnight, matching the midnight
            // that parsing the selected date yields.
            long today = simpleDateFormat.parse(simpleDateFormat.format(new Date())).getTime();
            // Rounding absorbs 23- or 25-hour days around clock changes; two days back gives 2,
            // and a date after today would give a negative value.
            day = (int) Math.round((today - selectedDate.getTime()) / (60 * 60 * 24 * 1000.0));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return day;
    }

    @Override
    public void setDoubleBattery(boolean isDoubleBattery, int type) {
        // Both markers learn the mode, with 1 and 2 telling them apart.
        mMyMarkerView.setDoubleBattery(isDoubleBattery, 1);
        mMyMarkerView2.setDoubleBattery(isDoubleBattery, 2);
        if (isDoubleBattery) {
            mLayoutDouble.setVisibility(View.VISIBLE);
            checkBox6.setVisibility(View.VISIBLE);
            checkBox7.setVisibility(View.VISIBLE);
            checkBox1.setText(getResources().getString(R.string.pv_chong));
            checkBox2.setText(getResources().getString(R.string.pv_chong2));
            checkBox3.setText(getResources().getString(R.string.pv_max_current));
            checkBox4.setText(getResources().getString(R.string.home_double_2));
            checkBox5.setText(getResources().getString(R.string.home_double_1));
            checkBox6.setText(getResources().getString(R.string.home_double_4));
            checkBox7.setText(getResources().getString(R.string.home_double_3));

            checkBox8.setText(getResources().getString(R.string.ext_b1));
            checkBox9.setText(getResources().getString(R.string.ext_b2));
        } else {
            mLayoutDouble.setVisibility(View.GONE);
            checkBox6.setVisibility(View.GONE);
            checkBox7.setVisibility(View.GONE);
            checkBox1.setText(getResources().getString(R.string.Day_Charge_Amount));
            checkBox2.setText(getResources().getString(R.string.Day_Discharge_Amount));
            // Tests the type argument directly, while refresh reads the inherited doubleType.
            if (type == 3) {
                checkBox3.setText(getResources().getString(R.string.Max_Charge_Power2));
            } else {
                checkBox3.setText(getResources().getString(R.string.Max_Charge_Power));
            }
            checkBox4.setText(getResources().getString(R.string.Highest_Battery_Voltage));
            checkBox5.setText(getResources().getString(R.string.Lowest_Battery_Voltage));
        }
        // The inherited state is updated last, after the views are switched.
        super.setDoubleBattery(isDoubleBattery, type);
    }

    private void setDoubleBatteryData(String msgInfo, String[] msgs) {
        // In double-battery mode each reply carries the nine series at msgs[4] to msgs[12]; the
        // matching command's slot picks the list index.
        if (msgInfo.equals(mListCommand.get(0))) {
            // After a move back the reply for slot 0 is the new oldest day, so each list drops its
            // last value and takes the new one at the front; this reply finishes the step, so the
            // dialog closes and both pairs redraw.
            if (datatype == 1) {
                closeDialog();
                mList1.remove(mList1.size() - 1);
                mList1.add(0, (float) getTen(msgs[4]));
                mList2.remove(mList2.size() - 1);
                mList2.add(0, (float) getTen(msgs[5]));
                mList3.remove(mList3.size() - 1);
                // Series three is passed through Utils.div with 100 and series four to seven with
                // 10, while series one, two, eight and nine are stored as converted.
                mList3.add(0, (float) Utils.div(getTen(msgs[8]), 100, 1));
                mList4.remove(mList4.size() - 1);
                mList4.add(0, (float) Utils.div(getTen(msgs[9]), 10, 1));
                mList5.remove(mList5.size() - 1);
                mList5.add(0, (float) Utils.div(getTen(msgs[10]), 10, 1));
                mList6.remove(mList6.size() - 1);
                mList6.add(0, (float) Utils.div(getTen(msgs[11]), 10, 1));
                mList7.remove(mList7.size() - 1);
                mList7.add(0, (float) Utils.div(getTen(msgs[12]), 10, 1));
                mList8.remove(mList8.size() - 1);
                mList8.add(0, (float) getTen(msgs[6]));
                mList9.remove(mList9.size() - 1);
                mList9.add(0, (float) getTen(msgs[7]));
                if (radioButton1.isChecked()) {
                    setChartData();
                } else {
                    setBarData();
                }

                if (radioButton3.isChecked()) {
                    setChartData2();
                }else {
                    setBarData2();
                }

            } else {
                // In a full reload, slot 0 is written in place like the other slots and nothing is
                // drawn yet.
                mList1.set(0, (float) getTen(msgs[4]));
                mList2.set(0, (float) getTen(msgs[5]));
                mList3.set(0, (float) Utils.div(getTen(msgs[8]), 100, 1));
                mList4.set(0, (float) Utils.div(getTen(msgs[9]), 10, 1));
                mList5.set(0, (float) Utils.div(getTen(msgs[10]), 10, 1));
                mList6.set(0, (float) Utils.div(getTen(msgs[11]), 10, 1));
                mList7.set(0, (float) Utils.div(getTen(msgs[12]), 10, 1));
                mList8.set(0, (float)  getTen(msgs[6]));
                mList9.set(0, (float)  getTen(msgs[7]));
            }
        } else if (msgInfo.equals(mListCommand.get(1))) {
            mList1.set(1, (float) getTen(msgs[4]));
            mList2.set(1, (float) getTen(msgs[5]));
            mList3.set(1, (float) Utils.div(getTen(msgs[8]), 100, 1));
            mList4.set(1, (float) Utils.div(getTen(msgs[9]), 10, 1));
            mList5.set(1, (float) Utils.div(getTen(msgs[10]), 10, 1));
            mList6.set(1, (float) Utils.div(getTen(msgs[11]), 10, 1));
            mList7.set(1, (float) Utils.div(getTen(msgs[12]), 10, 1));
            mList8.set(1, (float)  getTen(msgs[6]));
            mList9.set(1, (float)  getTen(msgs[7]));
        } else if (msgInfo.equals(mListCommand.get(2))) {
            mList1.set(2, (float) getTen(msgs[4]));
            mList2.set(2, (float) getTen(msgs[5]));
            mList3.set(2, (float) Utils.div(getTen(msgs[8]), 100, 1));
            mList4.set(2, (float) Utils.div(getTen(msgs[9]), 10, 1));
            mList5.set(2, (float) Utils.div(getTen(msgs[10]), 10, 1));
            mList6.set(2, (float) Utils.div(getTen(msgs[11]), 10, 1));
            mList7.set(2, (float) Utils.div(getTen(msgs[12]), 10, 1));
            mList8.set(2, (float)  getTen(msgs[6]));
            mList9.set(2, (float)  getTen(msgs[7]));
        } else if (msgInfo.equals(mListCommand.get(3))) {
            mList1.set(3, (float) getTen(msgs[4]));
            mList2.set(3, (float) getTen(msgs[5]));
            mList3.set(3, (float) Utils.div(getTen(msgs[8]), 100, 1));
            mList4.set(3, (float) Utils.div(getTen(msgs[9]), 10, 1));
            mList5.set(3, (float) Utils.div(getTen(msgs[10]), 10, 1));
            mList6.set(3, (float) Utils.div(getTen(msgs[11]), 10, 1));
            mList7.set(3, (float) Utils.div(getTen(msgs[12]), 10, 1));
            mList8.set(3, (float)  getTen(msgs[6]));
            mList9.set(3, (float)  getTen(msgs[7]));
        } else if (msgInfo.equals(mListCommand.get(4))) {
            mList1.set(4, (float) getTen(msgs[4]));
            mList2.set(4, (float) getTen(msgs[5]));
            mList3.set(4, (float) Utils.div(getTen(msgs[8]), 100, 1));
            mList4.set(4, (float) Utils.div(getTen(msgs[9]), 10, 1));
            mList5.set(4, (float) Utils.div(getTen(msgs[10]), 10, 1));
            mList6.set(4, (float) Utils.div(getTen(msgs[11]), 10, 1));
            mList7.set(4, (float) Utils.div(getTen(msgs[12]), 10, 1));
            mList8.set(4, (float)  getTen(msgs[6]));
            mList9.set(4, (float)  getTen(msgs[7]));
        } else if (msgInfo.equals(mListCommand.get(5))) {
            mList1.set(5, (float) getTen(msgs[4]));
            mList2.set(5, (float) getTen(msgs[5]));
            mList3.set(5, (float) Utils.div(getTen(msgs[8]), 100, 1));
            mList4.set(5, (float) Utils.div(getTen(msgs[9]), 10, 1));
            mList5.set(5, (float) Utils.div(getTen(msgs[10]), 10, 1));
            mList6.set(5, (float) Utils.div(getTen(msgs[11]), 10, 1));
            mList7.set(5, (float) Utils.div(getTen(msgs[12]), 10, 1));
            mList8.set(5, (float)  getTen(msgs[6]));
            mList9.set(5, (float)  getTen(msgs[7]));
        } else if (msgInfo.equals(mListCommand.get(6))) {
            // Slot 6 is the last request of a full reload and the only one of a move forward, so
            // the dialog closes here and both pairs are drawn.
            closeDialog();
            if (datatype == 2) {
                // After a move forward, each list drops its oldest value and appends the reply,
                // keeping seven slots in order.
                mList1.remove(0);
                mList2.remove(0);
                mList3.remove(0);
                mList4.remove(0);
                mList5.remove(0);
                mList6.remove(0);
                mList7.remove(0);
                mList8.remove(0);
                mList9.remove(0);
                mList1.add((float) getTen(msgs[4]));
                mList2.add((float) getTen(msgs[5]));
                mList3.add((float) Utils.div(getTen(msgs[8]), 100, 1));
                mList4.add((float) Utils.div(getTen(msgs[9]), 10, 1));
                mList5.add((float) Utils.div(getTen(msgs[10]), 10, 1));
                mList6.add((float) Utils.div(getTen(msgs[11]), 10, 1));
                mList7.add((float) Utils.div(getTen(msgs[12]), 10, 1));
                mList8.add((float)  getTen(msgs[6]));
                mList9.add((float)  getTen(msgs[7]));
            } else {
                mList1.set(6, (float) getTen(msgs[4]));
                mList2.set(6, (float) getTen(msgs[5]));
                mList3.set(6, (float) Utils.div(getTen(msgs[8]), 100, 1));
                mList4.set(6, (float) Utils.div(getTen(msgs[9]), 10, 1));
                mList5.set(6, (float) Utils.div(getTen(msgs[10]), 10, 1));
                mList6.set(6, (float) Utils.div(getTen(msgs[11]), 10, 1));
                mList7.set(6, (float) Utils.div(getTen(msgs[12]), 10, 1));

                mList8.set(6, (float)  getTen(msgs[6]));
                mList9.set(6, (float)  getTen(msgs[7]));
            }
            // Redraws are only triggered from here and from the move-back case, so replies that
            // arrive after this one stay in the lists until the next redraw.
            if (radioButton1.isChecked()) {
                setChartData();
            } else {
                setBarData();
            }

            if (radioButton3.isChecked()) {
                setChartData2();
            } else {
                setBarData2();
            }

            // Back to in-place writes for later replies.
            datatype = 0;
        }
    }

    public void setData(String msgInfo, String[] msgs) {
        // Replies before the first setMsg are ignored, because command slots 0 to 6 must all exist
        // for the matching below.
        if (mListCommand == null || mListCommand.size() <= 6) {
            return;
        }
        if (isDoubleBattery) {
            setDoubleBatteryData(msgInfo, msgs);
        } else {
            // Single-battery replies carry five series at msgs[0] to msgs[4]; series four and five
            // go through Utils.div with 10, and mList6 to mList9 are not written.
            if (msgInfo.equals(mListCommand.get(0))) {
                // Move back in single mode: shift right, close the dialog and redraw only the
                // first pair, since the second pair's lists are not fed here.
                if (datatype == 1) {
                    closeDialog();
                    mList1.remove(mList1.size() - 1);
                    mList1.add(0, (float) getTen(msgs[0]));
                    mList2.remove(mList2.size() - 1);
                    mList2.add(0, (float) getTen(msgs[1]));
                    mList3.remove(mList3.size() - 1);
                    mList3.add(0, (float) getTen(msgs[2]));
                    mList4.remove(mList4.size() - 1);
                    mList4.add(0, (float) Utils.div(getTen(msgs[3]), 10, 1));
                    mList5.remove(mList5.size() - 1);
                    mList5.add(0, (float) Utils.div(getTen(msgs[4]), 10, 1));
                    if (radioButton1.isChecked()) {
                        setChartData();
                    } else {
                        setBarData();
                    }
                } else {
                    mList1.set(0, (float) getTen(msgs[0]));
                    mList2.set(0, (float) getTen(msgs[1]));
                    mList3.set(0, (float) getTen(msgs[2]));
                    mList4.set(0, (float) Utils.div(getTen(msgs[3]), 10, 1));
                    mList5.set(0, (float) Utils.div(getTen(msgs[4]), 10, 1));
                }
            } else if (msgInfo.equals(mListCommand.get(1))) {
                mList1.set(1, (float) getTen(msgs[0]));
                mList2.set(1, (float) getTen(msgs[1]));
                mList3.set(1, (float) getTen(msgs[2]));
                mList4.set(1, (float) Utils.div(getTen(msgs[3]), 10, 1));
                mList5.set(1, (float) Utils.div(getTen(msgs[4]), 10, 1));
            } else if (msgInfo.equals(mListCommand.get(2))) {
                mList1.set(2, (float) getTen(msgs[0]));
                mList2.set(2, (float) getTen(msgs[1]));
                mList3.set(2, (float) getTen(msgs[2]));
                mList4.set(2, (float) Utils.div(getTen(msgs[3]), 10, 1));
                mList5.set(2, (float) Utils.div(getTen(msgs[4]), 10, 1));
            } else if (msgInfo.equals(mListCommand.get(3))) {
                mList1.set(3, (float) getTen(msgs[0]));
                mList2.set(3, (float) getTen(msgs[1]));
                mList3.set(3, (float) getTen(msgs[2]));
                mList4.set(3, (float) Utils.div(getTen(msgs[3]), 10, 1));
                mList5.set(3, (float) Utils.div(getTen(msgs[4]), 10, 1));
            } else if (msgInfo.equals(mListCommand.get(4))) {
                mList1.set(4, (float) getTen(msgs[0]));
                mList2.set(4, (float) getTen(msgs[1]));
                mList3.set(4, (float) getTen(msgs[2]));
                mList4.set(4, (float) Utils.div(getTen(msgs[3]), 10, 1));
                mList5.set(4, (float) Utils.div(getTen(msgs[4]), 10, 1));
            } else if (msgInfo.equals(mListCommand.get(5))) {
                mList1.set(5, (float) getTen(msgs[0]));
                mList2.set(5, (float) getTen(msgs[1]));
                mList3.set(5, (float) getTen(msgs[2]));
                mList4.set(5, (float) Utils.div(getTen(msgs[3]), 10, 1));
                mList5.set(5, (float) Utils.div(getTen(msgs[4]), 10, 1));
            } else if (msgInfo.equals(mListCommand.get(6))) {
                // Final reply of a full reload or the only reply of a move forward, so the dialog
                // closes here.
                closeDialog();
                if (datatype == 2) {
                    mList1.remove(0);
                    mList2.remove(0);
                    mList3.remove(0);
                    mList4.remove(0);
                    mList5.remove(0);
                    mList1.add((float) getTen(msgs[0]));
                    mList2.add((float) getTen(msgs[1]));
                    mList3.add((float) getTen(msgs[2]));
                    mList4.add((float) Utils.div(getTen(msgs[3]), 10, 1));
                    mList5.add((float) Utils.div(getTen(msgs[4]), 10, 1));
                } else {
                    mList1.set(6, (float) getTen(msgs[0]));
                    mList2.set(6, (float) getTen(msgs[1]));
                    mList3.set(6, (float) getTen(msgs[2]));
                    mList4.set(6, (float) Utils.div(getTen(msgs[3]), 10, 1));
                    mList5.set(6, (float) Utils.div(getTen(msgs[4]), 10, 1));
                }
                if (radioButton1.isChecked()) {
                    setChartData();
                } else {
                    setBarData();
                }
                // Returns to in-place writes once the step is done.
                datatype = 0;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // checkBox8 and checkBox9 drive the second pair; every other checkbox redraws the first
        // pair, each in the form its radio group shows.
        if (buttonView.getId() == R.id.checkbox8){
            if (radioButton3.isChecked()) {
                setChartData2();
            } else {
                setBarData2();
            }
        } else if (buttonView.getId() == R.id.checkbox9){
            if (radioButton3.isChecked()) {
                setChartData2();
            } else {
                setBarData2();
            }
        } else {
            if (radioButton1.isChecked()) {
                setChartData();
            } else {
                setBarData();
            }
        }
    }
    //设置默认选中的数据

    private void setWinData(boolean invalidate) {

        try {
            long date = simpleDateFormat.parse(mTextDate.getText().toString()).getTime() ;
            // Days back from the end date are 6 − markIndex: markIndex 6 gives the end date itself
            // and markIndex 2 gives four days earlier.
            mTopDate.setText(simpleDateFormat2.format(new Date(date - (MaxDays - 1 - markIndex) * DateUtils.DAY_IN_MILLIS)));

            mTopDate2.setText(simpleDateFormat2.format(new Date(date - (MaxDays - 1 - markIndex) * DateUtils.DAY_IN_MILLIS)));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // A marker row shows only while its series checkbox is ticked, matching the series
        // actually plotted.
        if (checkBox1.isChecked()) {
            mData1.setVisibility(View.VISIBLE);
            // Because of the brackets, the unit suffix is appended only to the single-battery
            // label; the double-battery names get none.
            setCData(R.drawable.shape_cir_1, mData1, (isDoubleBattery ? getResources().getString(R.string.pv_chong) : getResources().getString(R.string.Day_Charge_Amount) + "(W)") + ":" + mList1.get(markIndex));
        } else {
            mData1.setVisibility(View.GONE);
        }

        if (checkBox2.isChecked()) {
            mData2.setVisibility(View.VISIBLE);
            setCData(R.drawable.shape_cir_2, mData2, (isDoubleBattery ? getResources().getString(R.string.pv_chong2) : getResources().getString(R.string.Day_Discharge_Amount) + "(W)") + ":" + mList2.get(markIndex));
        } else {
            mData2.setVisibility(View.GONE);
        }
        if (checkBox3.isChecked()) {
            mData3.setVisibility(View.VISIBLE);
            setCData(R.drawable.shape_cir_3, mData3, (isDoubleBattery ? getResources().getString(R.string.pv_max_current) : getResources().getString(R.string.Max_Charge_Power) + "(W)") + ":" + mList3.get(markIndex));
        } else {
            mData3.setVisibility(View.GONE);
        }
        if (checkBox4.isChecked()) {
            mData4.setVisibility(View.VISIBLE);
            setCData(R.drawable.shape_cir_4, mData4, (isDoubleBattery ? getResources().getString(R.string.home_double_2) : getResources().getString(R.string.Highest_Battery_Voltage) + "(V)") + ":" + mList4.get(markIndex));
        } else {
            mData4.setVisibility(View.GONE);
        }
        if (checkBox5.isChecked()) {
            mData5.setVisibility(View.VISIBLE);
            setCData(R.drawable.shape_cir_5, mData5, (isDoubleBattery ? getResources().getString(R.string.home_double_1) : getResources().getString(R.string.Lowest_Battery_Voltage) + "(V)") + ":" + mList5.get(markIndex));
        } else {
            mData5.setVisibility(View.GONE);
        }
        // Rows six and seven are hidden in single-battery mode whatever their checkboxes say.
        if (isDoubleBattery){
            if (checkBox6.isChecked()) {
                mData6.setVisibility(View.VISIBLE);
                setCData(R.drawable.shape_cir_6, mData6, (isDoubleBattery ? getResources().getString(R.string.home_double_4) : getResources().getString(R.string.Lowest_Battery_Voltage) + "(V)") + ":" + mList6.get(markIndex));
            } else {
                mData6.setVisibility(View.GONE);
            }

            if (checkBox7.isChecked()) {
                mData7.setVisibility(View.VISIBLE);
                setCData(R.drawable.shape_cir_7, mData7, (isDoubleBattery ? getResources().getString(R.string.home_double_3) : getResources().getString(R.string.Highest_Battery_Voltage) + "(V)") + ":" + mList7.get(markIndex));
            } else {
                mData7.setVisibility(View.GONE);
            }
        } else {
            mData6.setVisibility(View.GONE);
            mData7.setVisibility(View.GONE);
        }

        // Rows eight and nine, on the second marker, likewise only show in double-battery mode.
        if (isDoubleBattery){
            if (checkBox8.isChecked()) {
                mData8.setVisibility(View.VISIBLE);
                setCData(R.drawable.shape_cir_1, mData8, (isDoubleBattery ? getResources().getString(R.string.ext_b1) : getResources().getString(R.string.Day_Charge_Amount) + "(W)") + ":" + mList8.get(markIndex));
            } else {
                mData8.setVisibility(View.GONE);
            }

            if (checkBox9.isChecked()) {
                mData9.setVisibility(View.VISIBLE);
                setCData(R.drawable.shape_cir_2, mData9, (isDoubleBattery ? getResources().getString(R.string.ext_b2) : getResources().getString(R.string.Day_Discharge_Amount) + "(W)") + ":" + mList9.get(markIndex));
            } else {
                mData9.setVisibility(View.GONE);
            }
        } else {
            mData9.setVisibility(View.GONE);
            mData8.setVisibility(View.GONE);
        }



        // Only the line charts are invalidated, so the callers that pass true refresh the line
        // views.
        if (invalidate) {
            chart.invalidate();
        }


        if (invalidate) {
            chart2.invalidate();
        }

    }


    private void setCData(int drawable, TextView t, String s) {
        CenteredImageSpan span = new CenteredImageSpan(getContext(), drawable);
        // Two leading spaces: the image span covers the first, and the second keeps the coloured
        // dot apart from the text.
        SpannableString spanString = new SpannableString("  "+s);
        spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        t.setText(spanString);
    }

    public void timeOut() {
        // Only the dialog is closed; the lists and commands are left as they are.
        closeDialog();
    }

    public void setBackGround (){
        // Theme values 0, 1 and 2 each set backgrounds and text colours; any other value leaves
        // the layout's own colours.
        int theme = Utils.getTheme(getContext());
        YAxis yAxis_l_1 = chart.getAxisLeft();
        XAxis xAxis_b_1 = chart.getXAxis();
        YAxis yAxis_l_2 = mBarChart.getAxisLeft();
        XAxis xAxis_b_2 = mBarChart.getXAxis();
        switch (theme) {
            case 0:
                mViewLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_f6f5f8));
                mViewfragment.setBackgroundResource(R.drawable.shape_white_5);
                mViewLayout2.setBackgroundResource(R.drawable.shape_white_5);
                xAxis_b_1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                yAxis_l_1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                xAxis_b_2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                yAxis_l_2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));

                mText1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mText2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mText3.setTextColor(ContextCompat.getColor(getContext(),R.color.color_666666));
                mTextDays.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mTextF.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                mTextFa.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));


                break;
            case 1:
                mViewLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_0b1026));
                mViewfragment.setBackgroundResource(R.drawable.shape_days_5);
                mViewLayout2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_0b1026));
                xAxis_b_1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                yAxis_l_1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                xAxis_b_2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                yAxis_l_2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

                mText1.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                mText2.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                mText3.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                mTextDays.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mTextF.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mTextFa.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            case 2:
                mViewLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_5666e8));
                mViewfragment.setBackgroundResource(R.drawable.shape_white_5);
                mViewLayout2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_5666e8));
                xAxis_b_1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                yAxis_l_1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                xAxis_b_2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                yAxis_l_2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

                mText1.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                mText2.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                mText3.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                mTextDays.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mTextF.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                mTextFa.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

                break;
        }

    }

    public void clearChartData() {
        // Resets every series to seven zeros, as on first display.
        mList1.clear();
        mList2.clear();
        mList3.clear();
        mList4.clear();
        mList5.clear();
        mList6.clear();
        mList7.clear();
        mList8.clear();
        mList9.clear();
        initList();
        // Only one chart is redrawn: the first pair's current form when radio1 or radio2 is
        // checked, otherwise the second pair's.
        if (radioButton1.isChecked()) {
            setChartData();
        } else if (radioButton2.isChecked()){
            setBarData();
        } else  if (radioButton3.isChecked()){
            setChartData2();
        } else {
            setBarData2();
        }
    }
}
