/*
 * Runs a bottom dialog with year, month and day wheels for choosing a recent date. init offers
 * last year and this year, months 1 to 12, and a day list that is rebuilt whenever year or month
 * changes so its length fits that month, then selects today. Confirming builds a two-digit
 * day-month-year string, parses it with the format given through setSimpleDateFormat, rejects
 * dates out of range with a toast, and otherwise dismisses and passes the string to the commit
 * listener. Both setSimpleDateFormat and setOnDateCommitListener need to be called before the
 * confirm button is pressed.
 */
package com.mirelio.mppt.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mirelio.mppt.R;
import com.mirelio.mppt.util.T;
import com.mirelio.mppt.wheeliview.WheelPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateDialog extends BaseButtomDialog implements View.OnClickListener{

    private TextView mTextTitle;
    private TextView mTextCancle;
    private OnDateCommit mOnDateCommit;


    WheelPicker year;
    WheelPicker month;
    WheelPicker day;
    /**
     * Each list holds the values its wheel shows, and wheel positions index straight into them, so
     * a list must be rebuilt before its wheel's setData.
     */
    List<Integer> listyear=new ArrayList<>();
    List<Integer> listmonth=new ArrayList<>();
    List<Integer> listday=new ArrayList<>();

    /**
     * Read once in init, so "today" means the moment the dialog was set up.
     */
    Calendar calendar;

    Context context;

    /**
     * Only used to parse the string built in onClick, so its pattern must read two-digit day,
     * two-digit month and year separated by dashes.
     */
    SimpleDateFormat simpleDateFormat;

    public void setSimpleDateFormat(SimpleDateFormat simpleDateFormat) {
        this.simpleDateFormat = simpleDateFormat;
    }

    public DateDialog(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_money_date;
    }

    @Override
    public void init() {
        this.mTextTitle = this.findViewById(R.id.title);
        this.mTextCancle = this.findViewById(R.id.cancle);
        this.mTextCancle.setOnClickListener(this);
        this.findViewById(R.id.next).setOnClickListener(this);

        calendar=Calendar.getInstance();

        year=findViewById(R.id.year);
        month=findViewById(R.id.month);
        day=findViewById(R.id.day);

        year.setWheelType(1);

        month.setWheelType(2);
        day.setWheelType(3);
        setYear();
        setMonth();
        // The year wheel is still at position 0 (last year) here, so this first day list is built
        // for last year's month; setDefaultDate below rebuilds it for today.
        setDay(listmonth.get(month.getCurrentItemPosition()),listyear.get(year.getCurrentItemPosition()),true);
        year.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Rebuilds the days for the new year with the current month kept, so February
                // follows the leap-year rule.
                setDay(listmonth.get(month.getCurrentItemPosition()),listyear.get(position),false);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        month.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Same for a month change, e.g. going from March to April shortens the day list
                // from 31 to 30.
                setDay(listmonth.get(position),listyear.get(year.getCurrentItemPosition()),false);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        day.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        // Calendar.MONTH is zero-based, so +1 matches the 1 to 12 month list.
        setDefaultDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH));

    }


    private void setYear(){
        listyear.clear();
        // Offers exactly two years, the previous one at position 0 and the current one at position
        // 1.
        int end=calendar.get(Calendar.YEAR);
        int start=end-1;
        for(int i=start;i<=end;i++)
            listyear.add(i);

        year.setData(listyear);
        year.setSelectedItemPosition(0);
    }
    private void setMonth(){

        listmonth.clear();

        for(int i=1;i<=12;i++)
            listmonth.add(i);

        month.setData(listmonth);
        // A zero-based Calendar.MONTH equals that month's index in the 1-based list, e.g. MONTH 2
        // selects the entry 3.
        month.setSelectedItemPosition(calendar.get(Calendar.MONTH));
    }

    private void setDay(int month,int year,boolean today){

        listday.clear();

      int days=getDaysInMonth(month,year);

      for(int i=1;i<=days;i++)
        listday.add(i);

      day.setData(listday);
      // With today set, the day wheel moves to today's day of month, e.g. the 15th is position 14;
      // otherwise it keeps its current position on the new list.
      if(today)
          day.setSelectedItemPosition(calendar.get(Calendar.DAY_OF_MONTH)-1);
      else
          day.setSelectedItemPosition(day.getCurrentItemPosition());
  }

    /**
     * Reads year from characters 0 to 3, month from 5 to 6 and day from 8 to 9, as in yyyy-MM-dd;
     * strings shorter than 10 are ignored, and non-digits in those places throw
     * NumberFormatException.
     */
    public   void setDefaultDate(String date){
        if(date.length()>=10){
            setDefaultDate(Integer.parseInt(date.substring(0,4)),Integer.parseInt(date.substring(5,7)),Integer.parseInt(date.substring(8,10)));
        }
    }
    /**
     * A year or month missing from its list leaves that wheel where it is, yet the day list is
     * still rebuilt from the given month and year (a month outside 1 to 12 makes getDaysInMonth
     * throw) before the matching day is selected.
     */
    public  void setDefaultDate(int year,int month,int day){
        for(int i=0;i<listyear.size();i++){
            if(listyear.get(i)==year){
                this.year.setSelectedItemPosition(i);
                break;
            }
        }

        for(int i=0;i<listmonth.size();i++){
            if(listmonth.get(i)==month){
                this.month.setSelectedItemPosition(i);
                break;
            }
        }
        setDay(month,year,true);

        for(int i=0;i<listday.size();i++){
            if(listday.get(i)==day){
                this.day.setSelectedItemPosition(i);
                break;
            }
        }
    }

    private void setMaxDay(int month,int year){

        int position=day.getCurrentItemPosition();

        listday.clear();

        int days=getDaysInMonth(month,year);

        for ( int j = 1; j <= days; j++) {

            listday.add(j) ;
        }


        day.setData(listday);



        day.setSelectedItemPosition(position);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            case R.id.next:

                // Zero-pads day and month, e.g. day 5 and month 3 give "05-03-" followed by the
                // year.
                String date=String.format("%02d",listday.get(day.getCurrentItemPosition()))+"-"+String.format("%02d",listmonth.get(month.getCurrentItemPosition()))+"-"+listyear.get(year.getCurrentItemPosition());


                try {
                    //只能选择最近200天内且不晚于当前时间的日期

                    long chooseday=   simpleDateFormat.parse(date).getTime();

                    // Moving the chosen time back one day before the 200-day test rejects dates
                    // more than 199 days before now: 199.5 days back becomes 200.5 > 200 and is
                    // rejected, while 150 days passes; any time after now is rejected too.
                    if((new Date().getTime()-(chooseday-24*60*60*1000))>24L*60*60*1000*200||(chooseday-new Date().getTime())>0)
                    {
                                                    T.showShort(getContext(), getContext().getResources().getString(R.string.Out_range));
                                                    return;

                    }

                    dismiss();
                    // The listener is called without a null check, so one has to be registered
                    // first.
                    mOnDateCommit.DateCommit(date);
                } catch (ParseException e) {
                    // A string the format cannot parse leaves the dialog open, with only a printed
                    // stack trace.
                    e.printStackTrace();
                }


                break;

            default:
                break;
        }
    }

    public void setOnDateCommitListener(OnDateCommit onDateCommit) {
        this.mOnDateCommit = onDateCommit;
    }

    public interface OnDateCommit {
        void DateCommit(String date);
    }
    public int getDaysInMonth(int month, int year)
    {


        // month is 1-based and the Calendar constants are 0-based, hence month-1, e.g. 2 maps to
        // FEBRUARY.
        switch (month-1) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            case Calendar.FEBRUARY:
                // Gregorian leap rule: 2000 gives 29 days and 1900 gives 28.
                return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0) ? 29 : 28;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }
}
