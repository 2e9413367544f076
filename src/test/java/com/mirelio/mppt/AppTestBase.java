/*
 * Base for the app tests: before each test the Controllers registry is reset and a fresh
 * MainActivity is set up. The helpers then act as a user would. settle moves the main looper's
 * clock in 100 ms steps and calls computeScroll over the activity and any showing dialog. click,
 * clickRow, scan and connect all build on settle. shown and top look only in the topmost window
 * for a view that is actually on screen.
 */
package com.mirelio.mppt;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import device.ChargeController;
import device.Controllers;

/** Drives MainActivity as a user would, with the stand-in controllers as the devices in range. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The three permissions granted to the app; the same array is passed back to
     * onRequestPermissionsResult.
     */
    protected static final String[] BLUETOOTH = {Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void launch() {
        // Controllers is reached through static calls, so it is reset before the activity is built
        // and can find any controller.
        Controllers.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Even settle(0) runs the queued main-looper work and does one scroll pass.
        settle(0);
    }

    /** Lets ms pass on the main looper's clock, scrolling what drawing would scroll (drawers, pages). */
    protected void settle(long ms) {
        // t counts elapsed milliseconds. Each round idles the looper and scrolls, and the loop
        // returns once t reaches ms, so ms = 0 still does one round. For ms = 250 it idles for
        // 100, 100 and 50 ms, doing four rounds.
        for (long t = 0; ; t += 100) {
            shadowOf(getMainLooper()).idle();
            // Scrollers advance in computeScroll, which a draw pass would normally trigger, so it
            // is called by hand on the whole tree.
            computeScroll(main.getWindow().getDecorView());
            Dialog d = dialog();
            // The topmost showing dialog's tree is scrolled too.
            if (d != null) computeScroll(d.getWindow().getDecorView());
            if (t >= ms) return;
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
        }
    }

    private static void computeScroll(View v) {
        // Walks the tree depth-first, parents before their children.
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            computeScroll(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Taps the Bluetooth button, allows the permissions and lets the scan run to its end. */
    protected void scan() {
        click(main.findViewById(R.id.blue));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BLUETOOTH);
        // One result per entry of BLUETOOTH, in the same order.
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Calls the activity's own callback with request code 1001, as the system would after the
        // user allows.
        main.onRequestPermissionsResult(1001, BLUETOOTH, granted);
        settle(11000);
    }

    /** Scans, then taps Connect on the row of the given stand-in controller (0..3). */
    protected ChargeController connect(int index) {
        scan();
        // The right drawer's device list; paid is the row's Connect button.
        clickRow((RecyclerView) main.findViewById(R.id.drawerright).findViewById(R.id.inRecyclerView), index, R.id.paid);
        settle(3000);
        // Assumes the row index equals the index in Controllers.all(), which holds while the scan
        // list follows that list's order.
        return Controllers.all().get(index);
    }

    /** A user's tap: the view, or its nearest clickable parent. */
    protected void click(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        // The wait afterwards lets work that the click posts, such as a drawer opening or a dialog
        // appearing, run before the test looks.
        v.performClick();
        settle(600);
    }

    protected void clickRow(RecyclerView list, int position, int childId) {
        // Scrolling first makes sure the row is bound; findViewHolderForAdapterPosition gives null
        // for an unbound position.
        list.scrollToPosition(position);
        settle(0);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // childId 0 means tap the row itself.
        click(childId == 0 ? row : row.findViewById(childId));
    }

    /** The first view with this id that is on screen in the top window (ids repeat across pages). */
    protected <V extends View> V shown(int id) {
        V v = find(top(), id);
        if (v == null) throw new AssertionError("no view on screen with id " + main.getResources().getResourceEntryName(id));
        return v;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View v, int id) {
        // Branches that are hidden or have no on-screen area are pruned, so a matching view on an
        // off-screen page is skipped.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return null;
        // The view is checked before its children, depth-first, and the first match wins.
        if (v.getId() == id) return (V) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    protected String text(int id) {
        return ((TextView) shown(id)).getText().toString();
    }

    protected View top() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : main.getWindow().getDecorView();
    }

    protected Dialog dialog() {
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        // Walks from the newest recorded dialog back to the oldest and returns the latest one
        // still showing.
        for (int i = ds.size() - 1; i >= 0; i--) if (ds.get(i).isShowing()) return ds.get(i);
        return null;
    }

    /** Taps a bottom tab: 0 Home, 1 History, 2 Settings. */
    protected void tab(int n) {
        // The tab bar is the last child of the pager's parent.
        ViewGroup content = (ViewGroup) main.findViewById(R.id.vp_2).getParent();
        ViewGroup tabs = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        click(tabs.getChildAt(n));
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
