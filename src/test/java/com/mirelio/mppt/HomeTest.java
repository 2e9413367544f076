/*
 * Checks the Home dashboard against a simulated controller: the wave figures, the rows of the
 * recycler list, fault and temperature texts, the switches and their confirm dialogs, the dual
 * charge-mode picker, and a reply that never arrives. Rows are fetched by adapter position, and
 * findViewHolderForAdapterPosition returns only rows that are laid out; the class runs at a 1600
 * dp screen height. A switch test taps a control, reads the tip and confirms. It then checks the
 * register the controller received and the icon, and waits past a poll to see that the read back
 * keeps that state.
 */
package com.mirelio.mppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.mirelio.mppt.bluetooth.ClientManager;
import com.mirelio.mppt.wheeliview.WheelPicker;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.UUID;

import device.ChargeController;

/** The Home dashboard, its switches, polling and the reply timeout. */
@Config(qualifiers = "h1600dp")
public class HomeTest extends AppTestBase {
    private View row(int position) {
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // Throws NullPointerException when the row is not laid out, because
        // findViewHolderForAdapterPosition then returns null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String at(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private boolean on(int position, int id) {
        ImageView v = row(position).findViewById(id);
        // A switch counts as on only when its drawable came from icon_switch_open; any other image
        // reads as off.
        return shadowOf(v.getDrawable()).getCreatedFromResId() == R.mipmap.icon_switch_open;
    }

    private String wave(int id) {
        // The wave views expose their figures through the content description, such as "13.2V
        // 85%".
        return shown(id).getContentDescription().toString();
    }

    /** Taps a switch of a row and confirms with the dialog's tip; returns the tip. */
    private String tapAndConfirm(int position, int id) {
        click(row(position).findViewById(id));
        // The tip is read before confirming, while the dialog still shows it.
        String tip = text(R.id.tip);
        click(dialog().findViewById(R.id.sure));
        return tip;
    }

    /** Connects to the single-battery controller and waits for the 5 s poll: the DC load row comes back
     * with the first live read after the settings read (the first live read comes before it). */
    private ChargeController single() {
        ChargeController c = connect(0);
        settle(2000);
        return c;
    }

    @Test
    public void singleDashboardShowsTheControllersFigures() {
        single();
        // In single mode, row 0 shows a voltage and state, 1 the battery, 2 the DC load, 3 the
        // status text and 4 the figures.
        assertEquals("13.2V 85%", wave(R.id.wave));
        assertFalse(main.findViewById(R.id.wave2).isShown());
        assertEquals("18.2V", at(0, R.id.dianya));
        assertEquals("MPPT", at(0, R.id.state));
        assertEquals("Battery", at(1, R.id.text1));
        assertEquals("5.2A", at(1, R.id.poewe));
        assertEquals("13.2V", at(1, R.id.dianya));
        assertEquals("69W", at(1, R.id.gonglv));
        assertEquals("25℃", at(1, R.id.temper));
        // Fahrenheit is ℃ × 9 / 5 + 32 with one decimal: 25 ℃ gives 77.0 ℉.
        assertEquals("77.0℉", at(1, R.id.temper2));
        assertEquals("DC Load", at(2, R.id.text1));
        assertEquals("1.5A", at(2, R.id.poewe));
        assertEquals("13.2V", at(2, R.id.dianya));
        assertEquals("20W", at(2, R.id.gonglv));
        assertEquals("System Normal", at(3, R.id.dianya));
        assertEquals("30℃", at(3, R.id.temper));
        assertEquals("86.0℉", at(3, R.id.temper2));
        assertEquals("14.4V", at(4, R.id.value1));
        assertEquals("12.4V", at(4, R.id.value2));
        assertEquals("800WH", at(4, R.id.value3));
        assertEquals("300WH", at(4, R.id.value4));
        assertEquals("150W", at(4, R.id.value5));
    }

    @Test
    public void dualDashboardShowsBothBatteriesAndTheChargingOption() {
        // Dual mode adds a second wave and another battery row, which moves the charging option to
        // row 4 and the figures to row 5.
        connect(1);
        assertEquals("13.4V 90%", wave(R.id.wave));
        assertEquals("12.8V 70%", wave(R.id.wave2));
        assertEquals("18.5V", at(0, R.id.dianya));
        assertEquals("MPPT", at(0, R.id.state));
        assertEquals("13.8V", at(1, R.id.dianya));
        assertEquals("Float", at(1, R.id.state));
        assertEquals("5.0A", at(2, R.id.poewe));
        assertEquals("13.4V", at(2, R.id.dianya));
        assertEquals("0.0A", at(3, R.id.poewe));
        assertEquals("12.8V", at(3, R.id.dianya));
        assertEquals("24℃", at(3, R.id.temper));
        assertEquals("PV->B1", at(4, R.id.chongdian));
        assertEquals("12.5V", at(5, R.id.value1));
        assertEquals("800WH", at(5, R.id.value6));
    }

    @Test
    public void faultBitsAndTemperatures() {
        ChargeController c = connect(0);
        c.setReg(0x010E, 0x0007); // bits 0, 1, 2: only the first two are shown
        c.setReg(0x0105, 0x1E8A); // battery 138 raw: -10 ℃
        settle(5000);
        assertEquals("Battery Over-discharge,Battery Over-voltage", at(3, R.id.dianya));
        assertEquals("-10℃", at(1, R.id.temper));
        // -10 × 9 / 5 + 32 = 14.0 ℉.
        assertEquals("14.0℉", at(1, R.id.temper2));

        c.setReg(0x010E, 0x2C00); // bits 10, 11 mean nothing; 13
        c.setReg(0x0105, 0xFF1E); // controller 255 raw: no temperature
        settle(5000);
        assertEquals("Battery Reverse Connection", at(3, R.id.dianya));
        // With no controller temperature, the whole temperature block of the status row is hidden.
        assertEquals(View.GONE, row(3).findViewById(R.id.temperlayout).getVisibility());

        c.setReg(0x010E, 0);
        settle(5000);
        assertEquals("System Normal", at(3, R.id.dianya));
    }

    @Test
    public void batterySwitchTurnsOn() {
        ChargeController c = connect(0);
        assertFalse(on(1, R.id.swith));
        assertEquals("Are you sure you want to turn it off?", tapAndConfirm(1, R.id.swith));
        assertEquals(0x0100, c.reg(0x0121));
        assertEquals("Success", lastToast());
        assertNull(dialog());
        assertTrue(on(1, R.id.swith));
        // Waiting past the next poll shows that the read back keeps the switch on.
        settle(3000);
        assertTrue(on(1, R.id.swith));

        click(row(1).findViewById(R.id.swith)); // already on: it can only be turned on
        assertNull(dialog());
    }

    @Test
    public void loadProtectionSwitchToggles() {
        ChargeController c = single();
        assertTrue(on(2, R.id.swith));
        assertEquals("Are you sure you want to turn it off?", tapAndConfirm(2, R.id.swith));
        // The load protection switch writes the same register 0x0121 as the battery switch, here
        // with 0x0001 and then 0x0000.
        assertEquals(0x0001, c.reg(0x0121));
        assertEquals("Success", lastToast());
        assertFalse(on(2, R.id.swith));
        settle(3000);
        assertFalse(on(2, R.id.swith));

        assertEquals("Are you sure you want to turn it on?", tapAndConfirm(2, R.id.swith));
        assertEquals(0x0000, c.reg(0x0121));
        assertTrue(on(2, R.id.swith));
    }

    @Test
    public void dcLoadSwitchInManualMode() {
        ChargeController c = single();
        assertTrue(on(2, R.id.dcloadswith));
        assertEquals("Are you sure you want to turn it off?", tapAndConfirm(2, R.id.dcloadswith));
        // The DC load switch writes register 0x010D instead.
        assertEquals(0x0002, c.reg(0x010D));
        assertEquals("Success", lastToast());
        assertFalse(on(2, R.id.dcloadswith));
        settle(5000);
        assertFalse(on(2, R.id.dcloadswith));

        c.setReg(0x020F, 17); // Always On: no switch
        settle(5000);
        assertEquals(View.GONE, row(2).findViewById(R.id.dcloadswith).getVisibility());
    }

    @Test
    public void dualChargingOptionIsPickedAndWritten() {
        ChargeController c = connect(1);
        click(row(4).findViewById(R.id.chongdian));
        assertEquals("Change the charge mode?", text(R.id.tip));
        click(dialog().findViewById(R.id.sure));
        assertEquals("Set Charge Mode", text(R.id.title));
        ((WheelPicker) shown(R.id.year)).setSelectedItemPosition(6); // the 7th entry is option 9
        click(dialog().findViewById(R.id.next));
        // The value written is the option number, not the wheel position: position 6 writes 9.
        assertEquals(9, c.reg(0x0210));
        assertEquals("Success", lastToast());
        assertNull(dialog());
        assertEquals("PV+B1->B2", at(4, R.id.chongdian));
        settle(5000);
        assertEquals("PV+B1->B2", at(4, R.id.chongdian));
    }

    @Test
    public void switchesDoNothingWhileNotConnected() {
        // No controller is connected, so the tap opens no dialog.
        click(row(1).findViewById(R.id.swith));
        assertNull(dialog());
    }

    @Test
    public void aReplyThatNeverComesClosesTheLoadingAfterThreeSeconds() {
        ChargeController c = connect(0);
        // the controller still acts on what it gets, but its replies are lost on the way
        ClientManager.getClient().notify(c.getAddress(), UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"), new BleNotifyResponse() {
                    // Both callbacks do nothing, so incoming values are simply dropped.
                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                    }

                    @Override
                    public void onResponse(int code) {
                    }
                });
        // The write still reaches the controller, as register 0x0121 shows, but no reply comes
        // back, so the loading dialog stays open.
        tapAndConfirm(1, R.id.swith);
        assertEquals(0x0100, c.reg(0x0121));
        assertTrue(dialog() != null);
        // Still open after 1800 ms and gone 700 ms later; the switch icon stays off because no
        // success reply was seen.
        settle(1800);
        assertTrue(dialog() != null);
        settle(700);
        assertNull(dialog());
        assertFalse(on(1, R.id.swith));
    }
}
