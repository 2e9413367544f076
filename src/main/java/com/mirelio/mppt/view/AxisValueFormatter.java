/*
 * Turns a chart x value into a day label: index 6 maps to the parsed base date and each lower
 * index to one earlier day, formatted with the shared pattern.
 */
package com.mirelio.mppt.view;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AxisValueFormatter extends ValueFormatter {
    private String date;
    private int days = 6;
    private SimpleDateFormat simpleDateFormat;

    public AxisValueFormatter(String date, SimpleDateFormat simpleDateFormat) {
        this.date = date;
        this.simpleDateFormat = simpleDateFormat;
    }

    @Override
    public String getFormattedValue(float value) {
        String valueString = null;
        try {
            // Parse the base date, then step back (6 - index) whole days in milliseconds. For
            // example, index 4 lands 2 days, or 172,800,000 ms, before the base date.
            long dateTime = simpleDateFormat.parse(date).getTime() - (days - (int) value) * 86400 * 1000L;
            valueString = simpleDateFormat.format(new Date(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only the first five characters of the formatted date are shown on the axis.
        return valueString.substring(0, 5);
    }

}
