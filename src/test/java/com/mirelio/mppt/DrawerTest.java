/*
 * Left-drawer tests: each opens the drawer with the menu button, taps a row by its position,
 * answers the dialog the row opens, then checks the toast, the controller's registers and the
 * screen. Rename, reset and clear are tried both linked and unlinked. The language test drags the
 * wheel by whole rows, then relaunches and compares every text. The theme test runs ThemeActivity
 * on its own and hands its result back to the main activity by hand.
 */
package com.mirelio.mppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.mirelio.mppt.activity.ThemeActivity;
import com.mirelio.mppt.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import device.ChargeController;
import device.Controllers;

/** The left drawer's rows (rename, type and version, reset, clear history, language, theme) and the double Back exit. */
public class DrawerTest extends AppTestBase {
    private DrawerLayout drawers() {
        return main.findViewById(R.id.drawerLayout);
    }

    /**
     * The right drawer holds a list with the same id, so the left drawer is looked up first.
     */
    private RecyclerView leftList() {
        return main.findViewById(R.id.drawerleft).findViewById(R.id.inRecyclerView);
    }

    /** Opens the left drawer with the menu button and taps row n (0 name ... 6 theme). */
    private void leftRow(int n) {
        click(main.findViewById(R.id.menu));
        // Position n with childId 0 taps the whole row.
        clickRow(leftList(), n, 0);
    }

    /** The bottom tab bar (the History page has a radiogroup of its own). */
    private ViewGroup tabs() {
        ViewGroup content = (ViewGroup) main.findViewById(R.id.vp_2).getParent();
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private String rowText(int n) {
        // Scrolled first so the row is bound before it is read.
        leftList().scrollToPosition(n);
        settle(0);
        return ((TextView) leftList().findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void menuOpensDrawerWithDeviceRowsAndCloseClosesIt() {
        click(main.findViewById(R.id.menu));
        assertTrue(drawers().isDrawerOpen(Gravity.LEFT));
        assertEquals("Device Info", text(R.id.message));
        assertEquals("Bluetooth Name:  --", rowText(0));
        assertEquals("Device Type:  --", rowText(1));
        assertEquals("Version:  --", rowText(2));
        assertEquals("Theme", rowText(6));
        // The footer has no space after the colon, unlike the rows.
        assertEquals("Version:1.0", text(R.id.version));
        click(main.findViewById(R.id.drawerleft).findViewById(R.id.close));
        assertFalse(drawers().isDrawerOpen(Gravity.LEFT));

        // After connecting to controller 0, the same rows show its name, type and version.
        connect(0);
        click(main.findViewById(R.id.menu));
        assertEquals("Bluetooth Name:  MPPT-40A", rowText(0));
        assertEquals("Device Type:  MPPT-40A", rowText(1));
        assertEquals("Version:  1.05", rowText(2));
    }

    @Test
    public void renameWritesAtNameAndNextScanListsTheNewName() {
        ChargeController c = connect(0);
        leftRow(0);
        ((EditText) shown(R.id.edit_query)).setText("Garage");
        click(shown(R.id.sure));
        // The new name reaches the controller, so the next scan lists it too.
        assertEquals("Garage", c.getName());
        assertEquals("Success", lastToast());
        assertEquals("Bluetooth Name:  Garage", rowText(0));

        click(main.findViewById(R.id.drawerleft).findViewById(R.id.close));
        scan();
        RecyclerView found = main.findViewById(R.id.drawerright).findViewById(R.id.inRecyclerView);
        assertEquals("Garage", ((TextView) found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void renameResetAndClearNeedAConnection() {
        leftRow(0);
        ((EditText) shown(R.id.edit_query)).setText("Garage");
        click(shown(R.id.sure));
        assertEquals("Bluetooth not connected", lastToast());
        // Without a link the controller keeps its first name.
        assertEquals("MPPT-40A", Controllers.all().get(0).getName());
        // Row 3 resets and row 4 clears history; each asks in a dialog, and the toast is reset so
        // each check sees its own.
        for (int row : new int[]{3, 4}) {
            ShadowToast.reset();
            clickRow(leftList(), row, 0);
            click(shown(R.id.sure));
            assertEquals("Bluetooth not connected", lastToast());
        }
        // A nonzero first day shows the history was not cleared.
        assertNotEquals(0, Controllers.all().get(0).day(0)[0]);
    }

    @Test
    public void factoryResetBringsTheSettingsBackToDefaults() {
        // Set before connecting, so the Settings page reads 24V and LI when first shown.
        Controllers.all().get(0).setReg(0x0202, 24);
        Controllers.all().get(0).setReg(0x0203, 3);
        ChargeController c = connect(0);
        tab(2);
        settle(1000);
        assertEquals("24V", text(R.id.tv_1));
        assertEquals("LI", text(R.id.tv_2));

        leftRow(3);
        assertEquals("Restore factory settings?", text(R.id.tip));
        click(shown(R.id.sure));
        assertEquals("Success", lastToast());
        // The reset puts register 0x0202 back to 12.
        assertEquals(12, c.reg(0x0202));
        click(main.findViewById(R.id.drawerleft).findViewById(R.id.close));
        // The drawer is closed and 5 s pass so the Settings page shows the reset values.
        settle(5000);
        assertEquals("12V", text(R.id.tv_1));
        assertEquals("USE", text(R.id.tv_2));
    }

    @Test
    public void clearHistoryZerosTheCharts() {
        ChargeController c = connect(0);
        tab(1);
        settle(3000);
        // The History chart holds data once its read has come back.
        assertTrue(sumOfChart() > 0);

        leftRow(4);
        assertEquals("Clear all history data?", text(R.id.tip));
        click(shown(R.id.sure));
        assertEquals("Success", lastToast());
        assertEquals(0, c.day(0)[0]);
        assertEquals(0f, sumOfChart(), 0f);
    }

    private float sumOfChart() {
        LineChart chart = main.findViewById(R.id.chart1);
        float sum = 0;
        for (ILineDataSet set : chart.getData().getDataSets()) {
            // Absolute values keep negative points from cancelling positive ones.
            for (int i = 0; i < set.getEntryCount(); i++) sum += Math.abs(((Entry) set.getEntryForIndex(i)).getY());
        }
        return sum;
    }

    @Test
    public void languageWheelSwitchesEveryTextAtOnce() {
        leftRow(5);
        View wheel = shown(R.id.year);
        // The same 40 dp row pitch as WheelPicker's, so drags move by whole rows.
        float item = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, main.getResources().getDisplayMetrics());
        assertEquals("中文", wheel.getContentDescription());
        // Dragging up 10 rows asks for index 10, which is clamped to the last item; the seventh
        // language at index 6 means the list has seven entries.
        drag(wheel, -item * 10); // past the end: the seventh entry
        assertEquals("Français", wheel.getContentDescription());
        // Down 3 rows from index 6 gives 6 − 3 = 3.
        drag(wheel, item * 3);
        assertEquals("Deutsch", wheel.getContentDescription());
        click(shown(R.id.next));

        assertFalse(drawers().isDrawerOpen(Gravity.LEFT));
        assertEquals("Start", text(R.id.title));
        assertEquals("Einstellungen", ((TextView) tabs().getChildAt(2)).getText().toString());
        assertEquals("Batterie", text(R.id.battery));
        assertEquals("Bluetooth-Geräte", ((TextView) main.findViewById(R.id.drawerright).findViewById(R.id.message)).getText().toString());
        leftList().scrollToPosition(0);
        settle(0);
        // The left list is scrolled back to the top so both launches are read in the same state;
        // the list comparison also checks order.
        List<String> switched = texts(main.getWindow().getDecorView(), new ArrayList<>());

        // the language is kept: a new launch builds the same screen, drawers and tabs in German
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        settle(0);
        assertEquals(texts(main.getWindow().getDecorView(), new ArrayList<>()), switched);
    }

    /** Every text of the window, History's date (today's) left out. */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.getId() != R.id.date) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // A down at y 100, one move by dy, then an up. WheelPicker only counts it as a drag
        // because of the move, and rounds the offset to rows on the up.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
        settle(0);
    }

    @Test
    public void themeNextRepaintsMainScreenCloseKeepsTheOld() {
        leftRow(6);
        assertFalse(drawers().isDrawerOpen(Gravity.LEFT));
        // The start is only recorded; the test builds ThemeActivity from that intent itself.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ThemeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1000, started.requestCode);

        Activity theme = Robolectric.buildActivity(ThemeActivity.class, started.intent).setup().get();
        RecyclerView grid = theme.findViewById(R.id.recyclerview);
        settle(0);
        // Three themes, with the first one checked on open.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, check(grid, 0));
        // Tapping row 2 moves the check mark from row 0 to row 2.
        clickRow(grid, 2, 0);
        assertEquals(View.GONE, check(grid, 0));
        assertEquals(View.VISIBLE, check(grid, 2));
        click(theme.findViewById(R.id.next));
        assertTrue(theme.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(theme).getResultCode());
        // The result is delivered to the main activity by hand, using the same intent.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        settle(0);
        int blue = ContextCompat.getColor(main, R.color.color_5666e8);
        // The chosen theme repaints the tab bar, the battery text and the back layout in 5666e8,
        // and the top bar in white.
        assertEquals(blue, ((ColorDrawable) tabs().getBackground()).getColor());
        assertEquals(ContextCompat.getColor(main, R.color.white), ((ColorDrawable) main.findViewById(R.id.toplayout).getBackground()).getColor());
        assertEquals(blue, ((TextView) shown(R.id.battery)).getCurrentTextColor());
        assertEquals(blue, ((ColorDrawable) main.findViewById(R.id.backlayout).getBackground()).getColor());

        Intent again = new Intent(main, ThemeActivity.class);
        // Row 2 being checked in the second run shows the pick was saved. Picking row 1 and
        // closing returns RESULT_CANCELED and leaves the saved theme at 2.
        theme = Robolectric.buildActivity(ThemeActivity.class, again).setup().get();
        grid = theme.findViewById(R.id.recyclerview);
        settle(0);
        assertEquals(View.VISIBLE, check(grid, 2));
        clickRow(grid, 1, 0);
        click(theme.findViewById(R.id.close));
        assertTrue(theme.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(theme).getResultCode());
        assertEquals(2, Utils.getTheme(main));
    }

    private static int check(RecyclerView grid, int position) {
        // A visible imagecheck marks the chosen theme.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imagecheck).getVisibility();
    }

    @Test
    public void backTwiceDisconnectsAndCloses() {
        ChargeController c = connect(0);
        // The first Back only shows a toast; the activity stays open and linked.
        back();
        assertEquals("Press return again to exit", lastToast());
        assertFalse(main.isFinishing());
        assertTrue(c.isLinked());
        back();
        assertTrue(main.isFinishing());
        // The second Back drops the link and finishes the activity.
        assertFalse(c.isLinked());
        assertEquals(View.GONE, main.findViewById(R.id.blueclose).getVisibility());
    }

    private void back() {
        // A down and up together make one key press; the settle afterwards lets the toast or the
        // finish run.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(600);
    }
}
