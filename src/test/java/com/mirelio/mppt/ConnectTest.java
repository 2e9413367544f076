/*
 * Connection tests that scan, connect, drop and disconnect Controllers entries. They check the
 * right drawer's list, the blueclose disconnect button, the left drawer's device-info rows, the
 * home list for each device kind, and whether the activity's mBleTimer poll runs. Every wait is
 * looper time moved by settle, including the reconnect and the five-minute device-info reread. The
 * 1600 dp tall screen lets rows that are read without scrolling, as in textOfRow, be laid out.
 */
package com.mirelio.mppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelio.mppt.util.BleTimer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import device.ChargeController;
import device.Controllers;

/** Scan, connect to each kind, reconnect once, disconnect, tabs, the 5-minute device-info poll. */
@Config(qualifiers = "h1600dp")
public class ConnectTest extends AppTestBase {
    private DrawerLayout drawers() {
        return main.findViewById(R.id.drawerLayout);
    }

    /**
     * The left drawer holds a list with the same id, so the right drawer is looked up first.
     */
    private RecyclerView devices() {
        return main.findViewById(R.id.drawerright).findViewById(R.id.inRecyclerView);
    }

    private String row(int position, int id) {
        // Throws if the row is not bound; the rows read here are ones the scan has just laid out.
        View row = devices().findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String drawerRow(int position) {
        RecyclerView list = main.findViewById(R.id.drawerleft).findViewById(R.id.inRecyclerView);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }

    /**
     * Sends a down 40 px from the top at the horizontal centre, two moves totalling dy, and an up,
     * which drags the layout down far enough to start a new scan.
     */
    private void pull(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = 40;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private boolean polling() {
        // Reads the activity's private timer by reflection; a null timer counts as not polling.
        BleTimer timer = ReflectionHelpers.getField(main, "mBleTimer");
        return timer != null && timer.isStart();
    }

    @Test
    public void scanListsTheControllersPullScansAgainAndCloseCloses() {
        scan();
        assertTrue(drawers().isDrawerOpen(Gravity.RIGHT));
        assertEquals(4, devices().getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            ChargeController c = Controllers.all().get(i);
            assertEquals(c.getName(), row(i, R.id.text));
            assertEquals("Connect", row(i, R.id.paid));
            // The signal column shows rssi + 100 in parentheses; rssi −60 would show "(40)".
            assertEquals("(" + (c.getRssi() + 100) + ")", row(i, R.id.text_sgin));
        }

        Controllers.all().remove(3); // out of range now
        // Pulls, then allows 11 s for the new scan to finish; the removed controller is no longer
        // listed.
        pull(main.findViewById(R.id.easylayout), 400);
        settle(11000);
        assertEquals(3, devices().getAdapter().getItemCount());

        click(shown(R.id.close));
        // isDrawerVisible is false only once the drawer is fully closed, not while it is still
        // sliding.
        assertFalse(drawers().isDrawerVisible(Gravity.RIGHT));
    }

    @Test
    public void denyOpensNothing() {
        click(main.findViewById(R.id.blue));
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Denied results go through the same callback; no drawer opens and the list stays empty.
        main.onRequestPermissionsResult(1001, BLUETOOTH, denied);
        settle(1000);
        assertFalse(drawers().isDrawerVisible(Gravity.RIGHT));
        assertEquals(0, devices().getAdapter().getItemCount());
    }

    @Test
    public void connectToEachKindSetsItsLayoutAndDeviceInfo() {
        // Expected left-drawer type and version for each row index 0..3.
        String[] types = {"MPPT-40A", "DC-DC-30", "MPPT-40A", "DCMPPT30"};
        String[] versions = {"1.05", "1.0", "1.05", "1.0"};
        for (int i = 0; i < 4; i++) {
            if (i > 0) { // Connect on another row while connected only offers to disconnect
                scan();
                clickRow(devices(), i, R.id.paid);
                // Confirming with sure drops the old link without linking the new row; connect(i)
                // then scans and connects from scratch.
                assertEquals("Disconnect Bluetooth?", text(R.id.tip));
                click(dialog().findViewById(R.id.sure));
                assertFalse(Controllers.all().get(i - 1).isLinked());
                assertFalse(Controllers.all().get(i).isLinked());
            }
            ChargeController c = connect(i);
            assertTrue(c.isLinked());
            assertFalse(drawers().isDrawerVisible(Gravity.RIGHT));
            assertNull(dialog());
            // The right list marks the linked row Connected even after its drawer has closed.
            assertEquals("Connected", row(i, R.id.paid));
            assertEquals(View.VISIBLE, shown(R.id.blueclose).getVisibility());

            click(shown(R.id.menu));
            // Each info row puts two spaces after the colon.
            assertEquals("Bluetooth Name:  " + c.getName(), drawerRow(0));
            assertEquals("Device Type:  " + types[i], drawerRow(1));
            assertEquals("Version:  " + versions[i], drawerRow(2));
            click(shown(R.id.close));

            // Each kind is told apart by something only its layout shows: rows of the home list,
            // the second gauge, or the settings page.
            switch (i) {
                case 0:
                    assertEquals("DC Load", textOfRow(2, R.id.text1));
                    break;
                case 1:
                    assertEquals("External Input", textOfRow(1, R.id.text1));
                    assertEquals("Battery 1", textOfRow(2, R.id.text1));
                    assertEquals("Battery 2", textOfRow(3, R.id.text1));
                    // wave2 is the second battery gauge, shown for this kind.
                    assertTrue(shown(R.id.wave2).isShown());
                    break;
                case 2:
                    tab(2);
                    // recyclerview3 is the Settings page's list.
                    assertTrue(main.findViewById(R.id.recyclerview3).isShown());
                    tab(0);
                    break;
                case 3:
                    assertEquals("External", textOfRow(2, R.id.text1));
                    assertEquals("12.5V", textOfRow(2, R.id.temper));
                    assertEquals("Starter Battery", textOfRow(3, R.id.text1));
                    break;
            }
        }
    }

    /** A device-info reply of 15 words, without the password word, still sets the kind it names. */
    @Test
    public void shortDeviceInfoReplyStillSetsTheKind() {
        connect(0);
        // Builds 15 four-digit hex words from controller 1's registers 0x000A..0x0018, one fewer
        // than the 0x0010 words the request asks for; %04X turns 255 into "00FF".
        String[] words = new String[15];
        for (int i = 0; i < words.length; i++) words[i] = String.format("%04X", Controllers.all().get(1).reg(0x000A + i));
        // Feeds the request and the words straight to the reply handler. Controller 1 is the kind
        // with a second gauge, so wave2 being shown proves the kind was set.
        main.Response("01 03 00 0A 00 10 64 04", "", words);
        settle(0);
        assertTrue(shown(R.id.wave2).isShown());
    }

    @Test
    public void repliesComeThroughTheSerialServiceAmongTheModulesServices() {
        ChargeController c = connect(0);
        // Register 0x0101 set to 40 shows up as the percent after the poll within 5 s; the
        // description reads voltage, then percent, as WaveView builds it.
        c.setReg(0x0101, 40);
        settle(5000);
        assertEquals("13.2V 40%", shown(R.id.wave).getContentDescription().toString());
    }

    @Test
    public void aControllerGoneOutOfRangeFailsToConnect() {
        scan();
        // Removed after the scan listed it, so the tap targets a controller that is no longer in
        // range.
        Controllers.all().remove(0);
        clickRow(devices(), 0, R.id.paid);
        settle(3000);
        assertEquals("Connection failed", lastToast());
        assertNull(dialog());
        assertEquals("Connect", row(0, R.id.paid));
        // Uses findViewById because shown cannot find a gone view.
        assertEquals(View.GONE, main.findViewById(R.id.blueclose).getVisibility());
        assertFalse(polling());
    }

    @Test
    public void deviceInfoIsReadAgainEveryFiveMinutes() {
        ChargeController c = connect(0);
        // 110 is expected to read as version 1.1. At 290 s after connecting the drawer still shows
        // 1.05; ten seconds later, past five minutes, the reread shows 1.1.
        c.setReg(0x0014, 110);
        settle(290000);
        click(shown(R.id.menu));
        assertEquals("Version:  1.05", drawerRow(2));
        click(shown(R.id.close));
        settle(10000);
        click(shown(R.id.menu));
        assertEquals("Version:  1.1", drawerRow(2));
    }

    private String textOfRow(int position, int id) {
        // The home list is read without scrolling, which relies on the tall screen.
        RecyclerView list = main.findViewById(R.id.recyclerview);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aDroppedLinkIsReconnectedOnce() {
        ChargeController c = connect(0);
        // drop cuts the link from the controller's side; within 3 s the activity relinks and
        // polling resumes.
        Controllers.drop();
        settle(3000);
        assertTrue(c.isLinked());
        assertEquals(View.VISIBLE, shown(R.id.blueclose).getVisibility());
        c.setReg(0x0101, 40);
        settle(5000);
        assertEquals("13.2V 40%", shown(R.id.wave).getContentDescription().toString());

        // A second drop is not retried: the link stays down, the button goes and polling stops.
        Controllers.drop();
        settle(3000);
        assertFalse(c.isLinked());
        assertEquals(View.GONE, main.findViewById(R.id.blueclose).getVisibility());
        assertFalse(polling());
    }

    @Test
    public void aReconnectAfterANewScanKeepsTheControllersName() {
        ChargeController c = connect(1);
        Controllers.all().remove(0); // out of range now, the list shifts up
        // The rescan lists c at a new row; the reconnect after the drop must still pick c and show
        // c's name, not that of whichever controller now sits at c's old row.
        scan();
        Controllers.drop();
        settle(3000);
        assertTrue(c.isLinked());
        click(shown(R.id.menu));
        assertEquals("Bluetooth Name:  " + c.getName(), drawerRow(0));
    }

    @Test
    public void disconnectAsksThenDropsTheLinkAndStopsPolling() {
        ChargeController c = connect(0);
        assertTrue(polling());
        click(shown(R.id.blueclose));
        assertEquals("Disconnect Bluetooth?", text(R.id.tip));
        // cancle closes the dialog and keeps the link; sure, below, drops it.
        click(dialog().findViewById(R.id.cancle));
        assertTrue(c.isLinked());

        click(shown(R.id.blueclose));
        click(dialog().findViewById(R.id.sure));
        assertFalse(c.isLinked());
        assertEquals(View.GONE, main.findViewById(R.id.blueclose).getVisibility());
        assertFalse(polling());
        scan();
        // After a disconnect, a fresh scan offers Connect on the row again.
        assertEquals("Connect", row(0, R.id.paid));
    }

    @Test
    public void tabsSwitchPageAndTitleAndSendTheirReads() {
        ChargeController c = connect(0);
        // Registers are set just before each tab is opened: 0x010F = 200 heads History's days text
        // and 0x0202 = 24 shows as 24V on Settings, so each tab reads when it opens.
        c.setReg(0x010F, 200);
        tab(1);
        assertEquals("History", text(R.id.title));
        assertTrue(text(R.id.days).startsWith("200"));
        c.setReg(0x0202, 24);
        tab(2);
        assertEquals("Settings", text(R.id.title));
        assertEquals("24V", text(R.id.tv_1));
        tab(0);
        assertEquals("Home", text(R.id.title));
    }
}
