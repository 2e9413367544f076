/*
 * Drives the History tab against a simulated charge controller and checks the 7-day line and bar
 * charts, the totals above them, the date window and the marker on a tapped point. Each test
 * connects a controller (0 for one battery, 1 for two), opens tab 1 and waits for the reads. It
 * then compares chart entries with the controller's per-day records, where day(n) is the record n
 * days before today and it lands at chart x = 6 - n. The default zone is pinned to UTC for the
 * whole class and put back afterwards. date() and pick() read that same default zone, so expected
 * and picked dates agree with what the page shows.
 */
package com.mirelio.mppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.mirelio.mppt.dialog.DateDialog;
import com.mirelio.mppt.fragment.HistoryFragment;
import com.mirelio.mppt.wheeliview.WheelPicker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.TimeZone;

import device.ChargeController;

/** The History tab's 7-day charts, its date window and its chart controls. */
public class HistoryTest extends AppTestBase {
    /**
     * Default zone in force before the class ran, put back by restoreZone once every test is done.
     */
    private static TimeZone zone;

    /** Whole days are 24 h apart (no DST), as the app's day arithmetic assumes. */
    @BeforeClass
    public static void utc() {
        // Saved before the switch so that the surrounding run's zone, not UTC, is what gets
        // restored.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @AfterClass
    public static void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void enteringTheTabReadsSevenDaysAndTotals() {
        ChargeController c = connect(0);
        // Marks the record 3 days back; it should land at chart x = 3, since x = 6 - 3.
        c.day(3)[0] = 4321;
        // Opening tab 1 and then waiting lets the page's reads reply before anything is checked.
        tab(1);
        settle(1000);

        // With no date picked, the window ends today.
        assertEquals(date(0, "dd-MM-yyyy"), text(R.id.date));
        assertEquals("123 Days", text(R.id.days));
        assertEquals("12345WH", text(R.id.fangdian));
        assertEquals("69420WH", text(R.id.fadian));
        LineChart chart = shown(R.id.chart1);
        assertFalse(page().findViewById(R.id.record_barchart).isShown());
        assertFalse(page().findViewById(R.id.doublelayout).isShown());
        // One battery gives five series, one per record field 0 to 4; fields 3 and 4 are held in
        // tenths, so the chart shows them divided by 10 (136 raw is 13.6).
        assertEquals(5, chart.getData().getDataSetCount());
        for (int x = 0; x < 7; x++) {
            // Chart x counts from the oldest day: x = 0 is 6 days back and x = 6 is today.
            int[] w = c.day(6 - x);
            assertEquals(w[0], y(chart, 0, x), 0);
            assertEquals(w[1], y(chart, 1, x), 0);
            assertEquals(w[2], y(chart, 2, x), 0);
            assertEquals(w[3] / 10f, y(chart, 3, x), 0.001);
            assertEquals(w[4] / 10f, y(chart, 4, x), 0.001);
        }
        assertEquals(4321, y(chart, 0, 3), 0);
        // The X labels follow the same order: label 0 is 6 days back, label 6 is today.
        assertEquals(date(6, "dd-MM"), chart.getXAxis().getValueFormatter().getFormattedValue(0));
        assertEquals(date(0, "dd-MM"), chart.getXAxis().getValueFormatter().getFormattedValue(6));
    }

    @Test
    public void dualBatteryFillsBothCharts() {
        // The dual record maps differently: fields 4 and 5 lead chart1, field 8 is in hundredths,
        // fields 9 to 12 are in tenths, and fields 6 and 7 go to chart2.
        ChargeController c = connect(1);
        tab(1);
        settle(1000);

        assertEquals("45 Days", text(R.id.days));
        assertEquals("15000WH", text(R.id.fangdian));
        // The discharge row is hidden in dual mode even though its text is still filled in.
        assertFalse(page().findViewById(R.id.fangdianlayout).isShown());
        LineChart chart = shown(R.id.chart1);
        LineChart chart2 = page().findViewById(R.id.chart2);
        assertTrue(chart2.isShown());
        assertEquals("PV->B1 Charge", ((TextView) page().findViewById(R.id.checkbox1)).getText().toString());
        assertEquals(7, chart.getData().getDataSetCount());
        assertEquals(2, chart2.getData().getDataSetCount());
        for (int x = 0; x < 7; x++) {
            int[] w = c.day(6 - x);
            assertEquals(w[4], y(chart, 0, x), 0);
            assertEquals(w[5], y(chart, 1, x), 0);
            assertEquals(w[8] / 100f, y(chart, 2, x), 0.001);
            // Series s reads field s + 6, so series 3 takes field 9 and series 6 takes field 12.
            for (int s = 3; s < 7; s++) assertEquals(w[s + 6] / 10f, y(chart, s, x), 0.001);
            assertEquals(w[6], y(chart2, 0, x), 0);
            assertEquals(w[7], y(chart2, 1, x), 0);
        }
    }

    @Test
    public void pickedDateBecomesTheWindowEnd() {
        ChargeController c = connect(0);
        tab(1);
        settle(1000);
        // Set after the first load, so only a read made for the picked window can show it.
        c.day(198)[0] = 4321;

        click(shown(R.id.date));
        assertTrue(dialog() instanceof DateDialog);
        pick(198);
        click(dialog().findViewById(R.id.next));
        settle(1000);

        assertNull(dialog());
        assertEquals(date(198, "dd-MM-yyyy"), text(R.id.date));
        LineChart chart = shown(R.id.chart1);
        // The picked day is the window's last point (x = 6), and x = 0 is six days earlier, 204
        // days back.
        assertEquals(4321, y(chart, 0, 6), 0);
        assertEquals(c.day(204)[1], y(chart, 1, 0), 0);
        assertEquals(date(204, "dd-MM"), chart.getXAxis().getValueFormatter().getFormattedValue(0));
    }

    /** A date picked before the clocks went forward (a 23 h day) still asks for that day's records. */
    @Test
    public void pickedDateBeforeAClockChangeReadsThatDay() {
        try {
            TimeZone.setDefault(springForwardWithin(198));
            // Tears down the activity started under UTC, so the next launch() starts under the new
            // default zone.
            controller.pause().stop().destroy();
            launch();
            ChargeController c = connect(0);
            tab(1);
            settle(1000);
            c.day(198)[0] = 4321;
            click(shown(R.id.date));
            pick(198);
            click(dialog().findViewById(R.id.next));
            settle(1000);
            // The record marked 198 days back must still reach the last chart point, even with a
            // 23 h day inside the window.
            assertEquals(4321, y(shown(R.id.chart1), 0, 6), 0);
        } finally {
            // Back to UTC, not to the saved zone, so later tests in this class still run without
            // clock changes.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        }
    }

    /** A zone whose clocks went forward between days days ago and today. */
    private static TimeZone springForwardWithin(int days) {
        // Scans every zone id known to TimeZone; SHORT_IDS lets ZoneId.of accept the three-letter
        // ids, which it would otherwise reject.
        for (String id : TimeZone.getAvailableIDs()) {
            ZoneId z = ZoneId.of(id, ZoneId.SHORT_IDS);
            LocalDate today = LocalDate.now(z);
            // Fewer hours than days * 24 between the two midnights means an hour was lost in
            // between; for example, 198 days with one spring-forward gives 4751 h instead of 4752.
            if (Duration.between(today.minusDays(days).atStartOfDay(z), today.atStartOfDay(z)).toHours() < days * 24L)
                return TimeZone.getTimeZone(id);
        }
        // Fails the test rather than run it under UTC, where no day is short.
        throw new AssertionError("no zone put its clocks forward in the last " + days + " days");
    }

    /** The date window's limits: the picker's 200-day and future checks, previous and next day, and not connected. */
    @Test
    public void dateWindowStaysWithinTheLast200Days() {
        // The tab is opened before connecting, so the first part checks the page with no
        // controller.
        tab(1);
        String today = date(0, "dd-MM-yyyy");
        click(shown(R.id.date));
        pick(3);
        click(dialog().findViewById(R.id.next));
        assertNull(dialog());
        assertEquals(today, text(R.id.date)); // not connected: nothing changes
        click(shown(R.id.up));
        assertEquals(today, text(R.id.date));
        assertNull(lastToast());

        connect(0);
        tab(1);
        settle(1000);
        // Next from today would go past today, so the window stays put and a toast says so.
        click(shown(R.id.next));
        assertEquals("No more history data", lastToast());
        assertEquals(today, text(R.id.date));

        click(shown(R.id.date));
        // 199 days back is rejected while 198 is accepted below, which places the limit between
        // them; a rejected date leaves the dialog open.
        pick(199);
        click(dialog().findViewById(R.id.next));
        assertTrue(dialog() instanceof DateDialog);
        assertEquals("Date out of range", lastToast());
        // DAY_OF_YEAR below the year's maximum means tomorrow still falls in this year, e.g. day
        // 200 of 365.
        if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) < Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR)) {
            pick(-1); // the year wheel ends with this year: tomorrow is there unless today is 31 December
            // Comparing toast counts shows that a new toast appeared, not just the earlier one
            // with the same text.
            int toasts = ShadowToast.shownToastCount();
            click(dialog().findViewById(R.id.next));
            assertTrue(dialog() instanceof DateDialog);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("Date out of range", lastToast());
        }
        pick(198);
        click(dialog().findViewById(R.id.next));
        settle(1000);
        assertEquals(date(198, "dd-MM-yyyy"), text(R.id.date));

        // Up moves one day back: from 198 to 199 with no toast, then a second step to 200 is
        // refused with a toast and the date stays at 199.
        int toasts = ShadowToast.shownToastCount();
        click(shown(R.id.up));
        settle(1000);
        assertEquals(date(199, "dd-MM-yyyy"), text(R.id.date));
        assertEquals(toasts, ShadowToast.shownToastCount());
        click(shown(R.id.up));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("No more history data", lastToast());
        assertEquals(date(199, "dd-MM-yyyy"), text(R.id.date));
    }

    @Test
    public void previousAndNextDayMoveTheWindow() {
        ChargeController c = connect(0);
        tab(1);
        settle(1000);
        // Marks 7 days back, outside the first window (0 to 6 back), so it shows only after
        // stepping back a day.
        c.day(7)[0] = 4321;
        LineChart chart = shown(R.id.chart1);

        // Up shifts the whole window one day back: it ends 1 day back and starts 7 days back at x
        // = 0.
        click(shown(R.id.up));
        settle(1000);
        assertEquals(date(1, "dd-MM-yyyy"), text(R.id.date));
        assertEquals(4321, y(chart, 0, 0), 0);
        assertEquals(c.day(1)[0], y(chart, 0, 6), 0);
        assertEquals(date(7, "dd-MM"), chart.getXAxis().getValueFormatter().getFormattedValue(0));

        // Today's value is changed before returning, so the next-day step must read it afresh.
        c.day(0)[0] = 1234;
        click(shown(R.id.next));
        settle(1000);
        assertEquals(date(0, "dd-MM-yyyy"), text(R.id.date));
        assertEquals(c.day(6)[0], y(chart, 0, 0), 0);
        assertEquals(c.day(1)[0], y(chart, 0, 5), 0);
        assertEquals(1234, y(chart, 0, 6), 0);

        settle(12000); // the 5-s reads of today's record refresh the last day and move nothing
        assertEquals(c.day(6)[0], y(chart, 0, 0), 0);
        assertEquals(c.day(1)[0], y(chart, 0, 5), 0);
        assertEquals(1234, y(chart, 0, 6), 0);
    }

    /** The line/bar toggle and the series boxes on both charts of a dual-battery controller, with the Y axis range they set. */
    @Test
    public void lineBarToggleAndSeriesBoxesRedrawTheCharts() {
        ChargeController c = connect(1);
        tab(1);
        settle(1000);
        View page = page();
        LineChart line = page.findViewById(R.id.chart1);
        BarChart bar = page.findViewById(R.id.record_barchart);
        BarChart bar2 = page.findViewById(R.id.record_barchart2);

        // radio2 switches the first chart to bars, and the bar form keeps all seven dual series.
        click(page.findViewById(R.id.radio2));
        assertFalse(line.isShown());
        assertTrue(bar.isShown());
        assertEquals(7, bar.getData().getDataSetCount());
        assertEquals(c.day(0)[4], bar.getData().getDataSetByIndex(0).getEntryForIndex(6).getY(), 0);
        // Unchecking the first series box removes it, so field 5 becomes series 0.
        click(page.findViewById(R.id.checkbox1));
        assertEquals(6, bar.getData().getDataSetCount());
        assertEquals(c.day(0)[5], bar.getData().getDataSetByIndex(0).getEntryForIndex(6).getY(), 0);

        // radio4 does the same for the second chart.
        click(page.findViewById(R.id.radio4));
        assertFalse(page.findViewById(R.id.chart2).isShown());
        assertTrue(bar2.isShown());
        // checkbox8 removes one of chart2's two series, leaving field 7 alone.
        click(page.findViewById(R.id.checkbox8));
        assertEquals(1, bar2.getData().getDataSetCount());
        assertEquals(c.day(0)[7], bar2.getData().getDataSetByIndex(0).getEntryForIndex(6).getY(), 0);
        // Expected top of the Y axis is the largest field 7 of the seven days plus max / labels
        // rounded up; max 120 with 6 labels gives 120 + 20 = 140.
        int max = 0;
        for (int d = 0; d < 7; d++) max = Math.max(max, c.day(d)[7]);
        float labels = bar2.getAxisLeft().getLabelCount();
        assertEquals(max + (float) Math.ceil(max / labels), bar2.getAxisLeft().getAxisMaximum(), 0);
        assertEquals(0, bar2.getAxisLeft().getAxisMinimum(), 0);
        // With no series left, the axis falls back to a range of 0 to 1.
        click(page.findViewById(R.id.checkbox9));
        assertEquals(0, bar2.getData().getDataSetCount());
        assertEquals(1, bar2.getAxisLeft().getAxisMaximum(), 0);

        // Back to lines: the unchecked box stays off, so the line chart also has six series.
        click(page.findViewById(R.id.radio1));
        assertTrue(line.isShown());
        assertFalse(bar.isShown());
        assertEquals(6, line.getData().getDataSetCount());
        assertEquals(c.day(0)[5], y(line, 0, 6), 0);
        settle(6000); // a poll's reply redraws each chart in the form chosen
        assertEquals(6, line.getData().getDataSetCount());
        assertEquals(0, bar2.getData().getDataSetCount());
    }

    @Test
    public void tappedPointShowsTheMarkerWithThatDaysValues() {
        ChargeController c = connect(0);
        tab(1);
        settle(1000);
        LineChart chart = shown(R.id.chart1);
        // checkbox2 turns off the second series, and the marker then hides its row.
        click(page().findViewById(R.id.checkbox2));

        // Highlight(x, y, dataSetIndex) at x = 3, which is 3 days back; passing true also notifies
        // the chart's selection listener.
        chart.highlightValue(new Highlight(3, 0, 0), true);
        assertEquals(3, chart.getHighlighted().getX(), 0);
        // The chart keeps its marker in the private field mMarker, which is read here by
        // reflection.
        MarkerView marker = ReflectionHelpers.getField(chart, "mMarker");
        int[] w = c.day(3);
        assertEquals(date(3, "MM/dd"), markerText(marker, R.id.date));
        // Counts are shown as floats (4321 shows as 4321.0), and voltages as tenths divided by 10.
        assertEquals("Daily Charge(W):" + (float) w[0], markerText(marker, R.id.textdata1));
        assertEquals(View.GONE, marker.findViewById(R.id.textdata2).getVisibility());
        assertEquals("Max Charge Power(W):" + (float) w[2], markerText(marker, R.id.textdata3));
        assertEquals("Highest Battery Voltage(V):" + w[3] / 10f, markerText(marker, R.id.textdata4));
        assertEquals("Lowest Battery Voltage(V):" + w[4] / 10f, markerText(marker, R.id.textdata5));
        assertEquals(View.GONE, marker.findViewById(R.id.textdata6).getVisibility());

        click(page().findViewById(R.id.radio2)); // grouped bars: the day's left bar stands left of its day
        BarChart bar = shown(R.id.record_barchart);
        // The highlight uses the bar's own X, not 3, so the marker must still work out which day
        // it belongs to.
        Entry left = bar.getData().getDataSetByIndex(0).getEntryForIndex(3);
        bar.highlightValue(new Highlight(left.getX(), left.getY(), 0), true);
        assertEquals(date(3, "MM/dd"), markerText(marker, R.id.date));
        assertEquals("Daily Charge(W):" + (float) w[0], markerText(marker, R.id.textdata1));
    }

    /**
     * Returns the root view of the attached History fragment and fails if none is attached.
     */
    private View page() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryFragment) return f.getView();
        }
        throw new AssertionError("no History page");
    }

    /**
     * Y of entry x in data set set; with seven entries per set, the entry index is the day
     * position.
     */
    private static float y(Chart<?> chart, int set, int x) {
        return chart.getData().getDataSetByIndex(set).getEntryForIndex(x).getY();
    }

    private static String markerText(View marker, int id) {
        // Trimmed so that surrounding whitespace in a marker label does not affect comparisons.
        return ((TextView) marker.findViewById(id)).getText().toString().trim();
    }

    /** The date daysBack days before today, in the given pattern. */
    private static String date(int daysBack, String pattern) {
        // Uses the default zone, which is UTC here unless a test has changed it.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** Turns the open date dialog's wheels, as a user drags them, to the date daysBack days before today. */
    private void pick(int daysBack) {
        // The year wheel is taken to hold last year at 0 and this year at 1; the month wheel is
        // zero-based like Calendar.MONTH, and the day wheel starts at day 1.
        Calendar c = Calendar.getInstance();
        int thisYear = c.get(Calendar.YEAR);
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        turn(R.id.year, c.get(Calendar.YEAR) == thisYear ? 1 : 0);
        turn(R.id.month, c.get(Calendar.MONTH));
        turn(R.id.day, c.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private void turn(int id, int position) {
        WheelPicker wheel = dialog().findViewById(id);
        // Each item is taken as 40 dp tall, so dy is one item height per step; it is positive, a
        // downward drag, when the target is an earlier item. From 5 to 2 at density 1, dy is 120
        // px.
        float dy = (wheel.getCurrentItemPosition() - position) * 40 * main.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, 10, action == MotionEvent.ACTION_DOWN ? 100 : 100 + dy, 0);
            wheel.dispatchTouchEvent(e);
            // Recycled after dispatch, since MotionEvent.obtain takes events from a shared pool.
            e.recycle();
        }
        // Fails here if the drag landed elsewhere, so a bad pick is not blamed on the app.
        assertEquals(position, wheel.getCurrentItemPosition());
    }
}
