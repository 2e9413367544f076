/*
 * Drives the Settings tab the way a user would, on whichever controller connect picks, and checks
 * both what the panels show and what ends up in that controller's registers. Each test connects,
 * switches to tab 2 and reads rows through the helpers. Before any edit it unlocks the panel,
 * opens a row's dialog, changes the value with add, sub, slide or wheel and confirms with comit,
 * then submits and compares registers. Reading helpers call settle first so the lists reflect
 * pending updates, and a dual controller's second battery is a child fragment reached through
 * panel2. Battery voltages are stored in tenths of a volt at the 12 V scale, so a 24 V system
 * shows each one doubled.
 */
package com.mirelio.mppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelio.mppt.fragment.SettingFragment;
import com.mirelio.mppt.fragment.SettingFragment2;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.ChargeController;
import device.Controllers;

/** The Settings tab read, edited and submitted by a user, with the stand-in controllers. */
public class SettingsTest extends AppTestBase {
    /**
     * Row labels exactly as the parameter list prints them; tapRow matches a row by the text
     * before "=", and assertions compare whole "label=value" strings.
     */
    private static final String EQ = "Equalize Charge Voltage", BOOST = "Boost Charge Voltage", FLOAT = "Float Charge Voltage",
            RETURN = "Boost Return Voltage", OVER = "Over-discharge Voltage", OVER_REC = "Over-discharge Recovery Voltage";

    /**
     * Controller 0 opens at 12 V with type USE and shows these thirteen rows in this order. It
     * starts Locked, and the commit button is gone until the panel is unlocked.
     */
    @Test
    public void enteringSettingsReadsSingleControllerAndLocks() {
        connect(0);
        tab(2);
        assertEquals("12V", text(R.id.tv_1));
        assertEquals("USE", text(R.id.tv_2));
        assertEquals(Arrays.asList("Load Mode=Manual", EQ + "=14.6V", BOOST + "=14.4V", FLOAT + "=13.8V", RETURN + "=13.2V",
                OVER + "=12.6V", OVER_REC + "=11.1V", "Equalize Charge Time=120Min", "Boost Charge Time=120Min",
                "Light Control Delay=10s", "Light Control Voltage=5.0V", "Temperature Compensation=-3Mv/2V/℃",
                "Equalize Charge Interval=30 Days"), rows(panel()));
        assertEquals("Locked", text(R.id.text8));
        assertEquals(View.GONE, panel().findViewById(R.id.commit).getVisibility());
    }

    @Test
    public void enteringSettingsReadsBothBatteriesOfDualController() {
        ChargeController c = Controllers.all().get(1);
        c.setReg(0x0204, 0x9290); // equalize: battery 1 14.6 V, battery 2 14.4 V
        c.setReg(0x0202, 0x0C18); // system voltage: 12 V and 24 V
        // The registers are set before connect, so the first read of the page already picks up the
        // packed values.
        connect(1);
        tab(2);
        // Battery 2's equalize of 14.4 V appears on its 24 V panel doubled to 28.8 V. The main
        // panel has no Load Mode row, while battery 2's list carries Max Charge Current.
        List<String> main = rows(panel());
        assertEquals("12V", ((TextView) panel().findViewById(R.id.tv_1)).getText().toString());
        assertEquals(EQ + "=14.6V", main.get(0));
        assertTrue(main.contains("Equalize Charge Interval=30 Days"));
        assertFalse(main.toString().contains("Load Mode"));
        assertEquals("24V", ((TextView) panel2().findViewById(R.id.tv_1)).getText().toString());
        assertEquals("USE", ((TextView) panel2().findViewById(R.id.tv_2)).getText().toString());
        List<String> second = rows(panel2());
        assertEquals(EQ + "=28.8V", second.get(0));
        assertTrue(second.contains("Max Charge Current=20A"));
    }

    @Test
    public void lockRowAsksThenUnlocksAndEditorsOpenOnlyUnlocked() {
        connect(0);
        tab(2);
        // While locked, taps on the battery type, the system voltage and a row leave no dialog
        // open.
        click(panel().findViewById(R.id.tv_2));
        click(panel().findViewById(R.id.tv_1));
        tapRow(BOOST);
        assertNull(dialog());

        // The lock row asks before changing state: cancle leaves it Locked, while sure (as in
        // unlock) unlocks it and shows commit.
        click(panel().findViewById(R.id.locklayout));
        assertEquals("Unlock the settings?", text(R.id.tip));
        click(shown(R.id.cancle));
        assertEquals("Locked", text(R.id.text8));
        unlock(panel());
        assertEquals("Unlocked", text(R.id.text8));
        assertEquals(View.VISIBLE, panel().findViewById(R.id.commit).getVisibility());
        tapRow(BOOST);
        assertEquals("Boost Charge Voltage", text(R.id.title));
        click(shown(R.id.cancle));

        click(panel().findViewById(R.id.locklayout));
        assertEquals("Lock the settings?", text(R.id.tip));
        click(shown(R.id.sure));
        assertEquals("Locked", text(R.id.text8));
        assertEquals(View.GONE, panel().findViewById(R.id.commit).getVisibility());

        // Leaving the tab and coming back relocks the panel even though it was left unlocked.
        unlock(panel());
        tab(0);
        tab(2);
        assertEquals("Locked", text(R.id.text8));
        assertEquals(View.GONE, panel().findViewById(R.id.commit).getVisibility());
    }

    @Test
    public void systemVoltageListFollowsBatteryTypeAndRescales() {
        connect(0);
        tab(2);
        unlock(panel());
        click(panel().findViewById(R.id.tv_1));
        // The USE voltage list starts with AUTO, so position 2 is 24V.
        assertEquals(Arrays.asList("AUTO", "12V", "24V", "36V", "48V"), items());
        pick(2);
        assertEquals("24V", text(R.id.tv_1));
        // Rescaling doubles every shown voltage: equalize 14.6 becomes 29.2, recovery 11.1 becomes
        // 22.2 and light voltage 5.0 becomes 10.0.
        assertTrue(rows(panel()).containsAll(Arrays.asList(EQ + "=29.2V", OVER_REC + "=22.2V", "Light Control Voltage=10.0V")));

        chooseBatteryType(3); // LI: 12 V, no AUTO
        assertEquals("12V", text(R.id.tv_1));
        click(panel().findViewById(R.id.tv_1));
        assertEquals(Arrays.asList("12V", "24V", "36V", "48V"), items());
        // The LI list has no AUTO, so position 3 is 48V, and boost 14.4 is shown four times over
        // as 57.6.
        pick(3);
        assertEquals("48V", text(R.id.tv_1));
        assertTrue(rows(panel()).contains(BOOST + "=57.6V"));

        chooseBatteryType(2); // GEL: AUTO, and no voltage choice
        assertEquals("AUTO", text(R.id.tv_1));
        click(panel().findViewById(R.id.tv_1));
        // With GEL the system voltage is fixed at AUTO, so tapping it opens nothing.
        assertNull(dialog());
    }

    @Test
    public void batteryTypeShowsThatTypesRows() {
        connect(0);
        tab(2);
        unlock(panel());
        click(panel().findViewById(R.id.tv_2));
        // The battery-type chooser is an AlertDialog list, unlike the system-voltage list dialog,
        // so it is read through alertItems and clicked through shadowOf.
        assertEquals(Arrays.asList("FLD", "SEL", "GEL", "LI", "USE"), alertItems());
        shadowOf((AlertDialog) dialog()).clickOnItem(3);
        // Waiting 600 ms lets the choice apply before the rows are read.
        settle(600);
        assertEquals("LI", text(R.id.tv_2));
        // Each type keeps its own subset of rows: LI keeps boost and the over-discharge pair,
        // while FLD keeps only load mode and the two light rows.
        assertEquals(Arrays.asList("Load Mode=Manual", BOOST + "=14.4V", OVER + "=12.6V", OVER_REC + "=11.1V",
                "Light Control Delay=10s", "Light Control Voltage=5.0V"), rows(panel()));
        chooseBatteryType(0);
        assertEquals("FLD", text(R.id.tv_2));
        assertEquals(Arrays.asList("Load Mode=Manual", "Light Control Delay=10s", "Light Control Voltage=5.0V"), rows(panel()));
    }

    /** Back on either panel's battery-type list lets its 60 s hold run out, so the polls read the settings again. */
    @Test
    public void cancelledBatteryTypeListLetsSettingsBeReadAgain() throws InterruptedException {
        ChargeController c = connect(1);
        tab(2);
        unlock(panel());
        click(panel().findViewById(R.id.tv_2));
        dialog().onBackPressed();
        unlock(panel2());
        click(panel2().findViewById(R.id.tv_2));
        dialog().onBackPressed();
        // Processes both dismissals; no dialog may remain open.
        settle(0);
        assertNull(dialog());
        ReflectionHelpers.setField(settings(), "seconds", 59); // the holds count real seconds
        // The same counter is set on the first child fragment of the settings page.
        ReflectionHelpers.setField(settings().getChildFragmentManager().getFragments().get(0), "seconds", 59);
        // Sleeping 2.5 s of wall-clock time takes both counters from 59 past 60.
        Thread.sleep(2500);
        // 0x9190 moves battery 1's equalize to 14.5 V (0x91 = 145) and keeps battery 2 at 14.4 V
        // (0x90 = 144).
        c.setReg(0x0204, 0x9190);
        settle(5000);
        assertEquals(EQ + "=14.5V", rows(panel()).get(0));
        assertEquals(EQ + "=14.4V", rows(panel2()).get(0));
    }

    @Test
    public void voltageDialogRangeStepsLinkageAndWarnings() {
        connect(0);
        tab(2);
        unlock(panel());
        tapRow(BOOST);
        // At 12 V the range is 7 to 15 V in 0.1 V steps, so progress is (volts − 7) × 10: 14.4 V
        // gives 74.
        assertEquals("7", text(R.id.min));
        assertEquals("15", text(R.id.max));
        assertEquals("14.4V", text(R.id.text));
        assertEquals(74, ((SeekBar) shown(R.id.seekbar)).getProgress());
        click(shown(R.id.add));
        assertEquals("14.5V", text(R.id.text));
        click(shown(R.id.sub));
        click(shown(R.id.sub));
        assertEquals("14.3V", text(R.id.text));
        // Progress 80 is 7 + 8.0 = 15.0 V, the top of the range, so add there stays at 15.0.
        slide(80);
        assertEquals("15.0V", text(R.id.text));
        click(shown(R.id.add));
        assertEquals("15.0V", text(R.id.text));
        click(shown(R.id.comit));
        // USE: boost above equalize marks boost; float above boost would mark float
        assertTrue(rows(panel()).contains(BOOST + "=15.0V!"));
        tapRow(FLOAT);
        // Progress 0 is the 7.0 V floor, and sub cannot go below it.
        slide(0);
        assertEquals("7.0V", text(R.id.text));
        click(shown(R.id.sub));
        assertEquals("7.0V", text(R.id.text));
        click(shown(R.id.comit));
        List<String> rows = rows(panel());
        assertTrue(rows.contains(FLOAT + "=7.0V"));
        // Once float drops to 7.0 V, the row marked is boost return at 13.2 V.
        assertTrue(rows.contains(RETURN + "=13.2V!"));

        click(panel().findViewById(R.id.tv_1));
        pick(2); // 24 V: the range doubles, light voltage steps by 2 V
        tapRow("Light Control Voltage");
        // Light control voltage 5.0 shows as 10.0 at 24 V, and add moves it one 2 V step to 12.0.
        assertEquals("10", text(R.id.min));
        assertEquals("30", text(R.id.max));
        click(shown(R.id.add));
        assertEquals("12.0V", text(R.id.text));
        click(shown(R.id.cancle));

        // LI: boost sets equalize and float; over-discharge sets boost return
        chooseBatteryType(3);
        tapRow(OVER);
        // Progress 73 is 14.3 V.
        slide(73);
        click(shown(R.id.comit));
        assertTrue(rows(panel()).contains(OVER + "=14.3V"));
        tapRow(BOOST);
        // Boost at progress 72 is 14.2 V. Over-discharge at 14.3 V now sits above it and is
        // marked, while recovery stays at 11.1 V unmarked.
        slide(72);
        click(shown(R.id.comit));
        rows = rows(panel());
        assertTrue(rows.contains(BOOST + "=14.2V"));
        assertTrue(rows.contains(OVER + "=14.3V!"));
        assertTrue(rows.contains(OVER_REC + "=11.1V"));
        tapRow(OVER_REC);
        slide(80);
        click(shown(R.id.comit));
        assertTrue(rows(panel()).contains(OVER_REC + "=15.0V!"));
        ChargeController c = Controllers.all().get(0);
        tapRow(OVER);
        // Over-discharge goes to 12.5 V (progress 55) and recovery to 11.0 V (progress 40), which
        // clears every mark before the submit.
        slide(55);
        click(shown(R.id.comit));
        tapRow(OVER_REC);
        slide(40);
        click(shown(R.id.comit));
        assertEquals(Arrays.asList("Load Mode=Manual", BOOST + "=14.2V", OVER + "=12.5V", OVER_REC + "=11.0V",
                "Light Control Delay=10s", "Light Control Voltage=5.0V"), rows(panel()));
        submit();
        assertEquals("Success", lastToast());
        // After submit, in tenths: type 3 (LI's index in the type list); boost 142 copied into
        // 0x0204 to 0x0206; over-discharge 125 into 0x0207 and 0x0208; recovery 110 into 0x020A.
        assertEquals(3, c.reg(0x0203));
        assertEquals(142, c.reg(0x0204));
        assertEquals(142, c.reg(0x0205));
        assertEquals(142, c.reg(0x0206));
        assertEquals(125, c.reg(0x0207));
        assertEquals(125, c.reg(0x0208));
        assertEquals(110, c.reg(0x020A));
    }

    @Test
    public void timeDialogEditsTimesAndInterval() {
        ChargeController c = connect(0);
        tab(2);
        unlock(panel());
        tapRow("Equalize Charge Time");
        // Equalize time runs from 0 to 250 minutes in steps of 1 minute.
        assertEquals("0", text(R.id.min));
        assertEquals("250", text(R.id.max));
        assertEquals("120Min", text(R.id.text));
        click(shown(R.id.add));
        assertEquals("121Min", text(R.id.text));
        click(shown(R.id.comit));
        tapRow("Light Control Delay");
        // Light control delay has a 5 s floor; sub takes 10 s to 9 s.
        assertEquals("5", text(R.id.min));
        click(shown(R.id.sub));
        click(shown(R.id.comit));
        tapRow("Equalize Charge Interval");
        assertEquals("200", text(R.id.max));
        assertEquals("30 Days", text(R.id.text));
        // Progress maps one-to-one onto days, so 45 shows 45 Days.
        slide(45);
        assertEquals("45 Days", text(R.id.text));
        click(shown(R.id.comit));
        List<String> rows = rows(panel());
        assertTrue(rows.containsAll(Arrays.asList("Equalize Charge Time=121Min", "Light Control Delay=9s", "Equalize Charge Interval=45 Days")));
        submit();
        // Each value is stored as shown: 0x020B holds minutes, 0x020D seconds and 0x0211 days.
        assertEquals(121, c.reg(0x020B));
        assertEquals(9, c.reg(0x020D));
        assertEquals(45, c.reg(0x0211));
    }

    @Test
    public void temperatureCompensationOffersOffThreeFourFive() {
        ChargeController c = connect(0);
        tab(2);
        unlock(panel());
        tapRow("Temperature Compensation");
        assertEquals(Arrays.asList("off", "3", "4", "5"), alertItems());
        // Item 3 is "5". The row shows it as -5Mv/2V/℃, and 0x0210 stores 5.
        shadowOf((AlertDialog) dialog()).clickOnItem(3);
        settle(600);
        assertTrue(rows(panel()).contains("Temperature Compensation=-5Mv/2V/℃"));
        submit();
        assertEquals(5, c.reg(0x0210));
        // Submit relocks the panel, so the next edit goes through tapRowUnlocked.
        tapRowUnlocked("Temperature Compensation");
        shadowOf((AlertDialog) dialog()).clickOnItem(0);
        settle(600);
        assertTrue(rows(panel()).contains("Temperature Compensation=off"));
        submit();
        assertEquals(0, c.reg(0x0210));
        // After the read-back the row still shows off, so 0 round-trips.
        assertTrue(rows(panel()).contains("Temperature Compensation=off"));
    }

    @Test
    public void loadModeDialogPicksLightHours() {
        ChargeController c = connect(0);
        tab(2);
        unlock(panel());
        tapRow("Load Mode");
        // Each wheel reports its selected item through its content description.
        assertEquals("Manual", shown(R.id.year).getContentDescription());
        wheel(R.id.year, 3); // Manual -> Light On + 14 Hours
        wheel(R.id.month, 4);
        assertEquals("5", shown(R.id.month).getContentDescription());
        click(shown(R.id.next));
        assertTrue(rows(panel()).contains("Load Mode=Light On +  5  Hours"));
        submit();
        // Light On + 5 Hours is stored in 0x020F as 5.
        assertEquals(5, c.reg(0x020F));

        tapRowUnlocked("Load Mode");
        // On reopening, the hours wheel starts at the read-back 5, and four items back on the mode
        // wheel reaches Dusk to Dawn.
        assertEquals("5", shown(R.id.month).getContentDescription());
        wheel(R.id.year, -4);
        assertEquals("Dusk to Dawn", shown(R.id.year).getContentDescription());
        click(shown(R.id.next));
        assertTrue(rows(panel()).contains("Load Mode=Dusk to Dawn"));
    }

    @Test
    public void loadMode55ShowsTwelveEditableStages() {
        ChargeController c = Controllers.all().get(0);
        // Load mode 0x55, set before connect, replaces the Load Mode row with the twelve-stage
        // list in recyclerview2.
        c.setReg(0x020F, 0x55);
        connect(0);
        tab(2);
        RecyclerView stages = panel().findViewById(R.id.recyclerview2);
        assertEquals(View.VISIBLE, stages.getVisibility());
        assertEquals(12, stages.getAdapter().getItemCount());
        // Each stage reads as its number, minutes and watts.
        assertEquals("1 60 1000", stage(stages, 0));
        assertEquals("2 120 600", stage(stages, 1));
        assertEquals("12 0 0", stage(stages, 11));
        assertFalse(rows(panel()).toString().contains("Load Mode"));
        unlock(panel());
        clickRow(stages, 1, R.id.text2);
        assertEquals("Stage 2", text(R.id.title));
        assertEquals("120Min", text(R.id.text));
        // Stage time tops out at 240 minutes; add takes 120 to 121.
        assertEquals("240", text(R.id.max));
        click(shown(R.id.add));
        click(shown(R.id.comit));
        clickRow(stages, 0, R.id.text3);
        // Power tops out at 1000 W, so add is ignored there and sub takes a 10 W step down to 990.
        assertEquals("1000", text(R.id.max));
        assertEquals("1000W", text(R.id.text));
        click(shown(R.id.add));
        assertEquals("1000W", text(R.id.text));
        click(shown(R.id.sub));
        assertEquals("990W", text(R.id.text));
        click(shown(R.id.comit));
        assertEquals("1 60 990", stage(stages, 0));
        assertEquals("2 121 600", stage(stages, 1));
        submit();
        assertEquals("Success", lastToast());
        // 0x020F keeps 0x55 while the stage edits land in the registers from 0x0300 on, and the
        // list still shows the edited stage after the read-back.
        assertEquals(0x55, c.reg(0x020F));
        assertEquals(0x3C63, c.reg(0x0300));
        assertEquals(0x793C, c.reg(0x0301));
        assertEquals(0xF01E, c.reg(0x0302));
        assertEquals("1 60 990", stage(stages, 0));
    }

    @Test
    public void outputTypeControllerShowsTypeWithCloseAndOpenVoltages() {
        ChargeController c = connect(2);
        tab(2);
        RecyclerView out = panel().findViewById(R.id.recyclerview3);
        // The output row reads type, turn-off voltage and turn-on voltage.
        assertEquals("USE 11.7V 13.6V", output(out));
        unlock(panel());
        clickRow(out, 0, R.id.type);
        assertEquals(Arrays.asList("Type：OFF", "Type：12V", "Type：24V", "Type：48V", "Type：60V", "Type：72V", "Type：USE"), items());
        // Picking 24V loads that type's fixed pair, 23.4 V and 27.2 V.
        pick(2);
        assertEquals("24V 23.4V 27.2V", output(out));
        clickRow(out, 0, R.id.text6);
        assertNull(dialog()); // preset voltages are fixed
        submit();
        // 0x0212 stores the type's index in the list (24V is 2), and 0x0213 and 0x0214 store the
        // pair in tenths without scaling.
        assertEquals(2, c.reg(0x0212));
        assertEquals(234, c.reg(0x0213));
        assertEquals(272, c.reg(0x0214));

        unlock(panel());
        clickRow(out, 0, R.id.type);
        // USE, index 6, makes both voltages editable again.
        pick(6);
        clickRow(out, 0, R.id.text6);
        assertEquals("Turn-off Voltage", text(R.id.title));
        assertEquals("9.0", text(R.id.min));
        assertEquals("105.0", text(R.id.max));
        click(shown(R.id.add));
        // Turn-off moves from 11.7 V to 11.8 V.
        assertEquals("11.8V", text(R.id.text));
        click(shown(R.id.comit));
        clickRow(out, 0, R.id.text3);
        assertEquals("13.6", text(R.id.min));
        assertEquals("110.0", text(R.id.max));
        slide(((SeekBar) shown(R.id.seekbar)).getMax());
        assertEquals("110.0V", text(R.id.text)); // the slider ends at its own maximum
        // Progress 0 is the 13.6 V minimum, and add gives 13.7.
        slide(0);
        click(shown(R.id.add));
        click(shown(R.id.comit));
        assertEquals("USE 11.8V 13.7V", output(out));
        submit();
        assertEquals(6, c.reg(0x0212));
        assertEquals(118, c.reg(0x0213));
        assertEquals(137, c.reg(0x0214));
        assertEquals("USE 11.8V 13.7V", output(out));
    }

    @Test
    public void dcDcControllerShowsFiveExtraVoltages() {
        ChargeController c = connect(3);
        tab(2);
        List<String> rows = rows(panel());
        // The five DC-DC rows close the list, and neither a load mode row nor a max charge current
        // row appears.
        assertEquals(Arrays.asList("Battery Cut-off Voltage=10.5V", "Battery Start Voltage=12.7V", "Battery Low Voltage=11.8V",
                "House Battery Start Voltage=13.2V", "Battery Stop Voltage=14.4V"), rows.subList(rows.size() - 5, rows.size()));
        assertFalse(rows.toString().contains("Load Mode"));
        assertFalse(rows.toString().contains("Max Charge Current"));
        unlock(panel());
        tapRow("Battery Cut-off Voltage");
        // The cut-off range is 9 to 15 V; add takes 10.5 to 10.6.
        assertEquals("9", text(R.id.min));
        assertEquals("15", text(R.id.max));
        click(shown(R.id.add));
        click(shown(R.id.comit));
        tapRow("Battery Stop Voltage");
        click(shown(R.id.sub));
        click(shown(R.id.comit));
        submit();
        assertEquals("Success", lastToast());
        // On this controller 0x0213, 0x0214 and 0x0217 hold cut-off, start and stop, while on
        // controller 2 the first two hold the output voltages.
        assertEquals(106, c.reg(0x0213));
        assertEquals(127, c.reg(0x0214));
        assertEquals(143, c.reg(0x0217));
        assertTrue(rows(panel()).contains("Battery Cut-off Voltage=10.6V"));
    }

    /** With its load output off (no Load Mode row), the DC-DC controller's USE type still lists the equalize and cut-off rows. */
    @Test
    public void dcDcControllerWithLoadOffKeepsUserTypeRows() {
        ChargeController c = connect(3);
        // The register is set before tab 2 opens, so the page's first read already sees the load
        // as off.
        c.setReg(0x020F, 0xFF);
        tab(2);
        unlock(panel());
        chooseBatteryType(4);
        List<String> rows = rows(panel());
        // USE's list then starts with equalize, and the five DC-DC rows still close it.
        assertTrue(rows.get(0).startsWith(EQ + "="));
        assertTrue(rows.get(rows.size() - 5).startsWith("Battery Cut-off Voltage="));
    }

    @Test
    public void houseBatteryStartSliderEndsAtItsMaximumOn24V() {
        // A plain 24 in 0x0202 sets this controller's system voltage to 24 V.
        Controllers.all().get(3).setReg(0x0202, 24);
        connect(3);
        tab(2);
        unlock(panel());
        tapRow("House Battery Start Voltage");
        assertEquals("30", text(R.id.max));
        // The slider's own maximum must land exactly on 30.0 V.
        slide(((SeekBar) shown(R.id.seekbar)).getMax());
        assertEquals("30.0V", text(R.id.text));
    }

    @Test
    public void submitOnSingleControllerStoresAndReadsBack() {
        ChargeController c = connect(0);
        tab(2);
        // Snapshots 0x0200 to 0x0217 so the test can show that submit changed only the two edited
        // registers.
        int[] before = regs(c, 0x0200, 0x0218);
        unlock(panel());
        click(panel().findViewById(R.id.tv_1));
        pick(2);
        // At 24 V, equalize 29.2 plus one 0.2 V step shows 29.4 and is stored as 147 at the 12 V
        // scale.
        tapRow(EQ);
        click(shown(R.id.add));
        click(shown(R.id.comit));
        submit();
        assertEquals("Success", lastToast());
        assertNull(dialog());
        int[] after = regs(c, 0x0200, 0x0218);
        // Index 2 is register 0x0202 (system voltage 24), and index 4 is 0x0204 (equalize 147).
        before[2] = 24;
        before[4] = 147;
        assertEquals(Arrays.toString(before), Arrays.toString(after));
        assertEquals("24V", text(R.id.tv_1));
        assertTrue(rows(panel()).containsAll(Arrays.asList(EQ + "=29.4V", BOOST + "=28.8V")));
        // A successful submit leaves the panel locked again.
        assertEquals("Locked", text(R.id.text8));
    }

    @Test
    public void submitOnDualControllerStoresBothBatteries() {
        ChargeController c = connect(1);
        tab(2);
        unlock(panel());
        tapRow("Equalize Charge Time");
        click(shown(R.id.add));
        click(shown(R.id.comit));
        unlock(panel2());
        tapRow(panel2(), "Equalize Charge Interval");
        click(shown(R.id.add));
        click(shown(R.id.comit));
        tapRow(panel2(), FLOAT);
        click(shown(R.id.sub));
        click(shown(R.id.comit));
        tapRow(panel2(), "Max Charge Current");
        assertEquals("3", text(R.id.min));
        assertEquals("30", text(R.id.max));
        click(shown(R.id.add));
        click(shown(R.id.comit));
        submit();
        assertEquals("Success", lastToast());
        // Each register pairs battery 1 in the high byte with battery 2 in the low byte. 0x7978 is
        // 121 (battery 1's edited equalize time) and 120. 0x1E1F is 30 and battery 2's new
        // interval of 31. 0x8A89 is 138 and battery 2's float of 137. 0x1E15 ends in battery 2's
        // 21 A.
        assertEquals(0x7978, c.reg(0x020A));
        assertEquals(0x1E1F, c.reg(0x020F));
        assertEquals(0x8A89, c.reg(0x0206));
        assertEquals(0x1E15, c.reg(0x0200));
        assertEquals(0x0404, c.reg(0x0201));
        assertEquals(0xA0A0, c.reg(0x0203));
        assertTrue(rows(panel()).contains("Equalize Charge Time=121Min"));
        assertTrue(rows(panel2()).containsAll(Arrays.asList("Equalize Charge Interval=31 Days", FLOAT + "=13.7V", "Max Charge Current=21A")));
    }

    @Test
    public void submitRefusesVoltagesInWrongOrderAndOutputCloseNotBelowOpen() {
        ChargeController c = connect(2);
        tab(2);
        int[] before = regs(c, 0x0200, 0x0218);
        unlock(panel());
        tapRow(FLOAT); // USE: float above boost
        // On the USE type, progress 75 is 14.5 V, which puts float above boost at 14.4 V.
        slide(75);
        click(shown(R.id.comit));
        click(panel().findViewById(R.id.commit));
        settle(3000);
        // A refused submit toasts Invalid value, opens no dialog and leaves every snapshotted
        // register as it was.
        assertEquals("Invalid value", lastToast());
        assertNull(dialog());
        assertEquals(Arrays.toString(before), Arrays.toString(regs(c, 0x0200, 0x0218)));

        chooseBatteryType(3); // LI: over-discharge recovery must stay below over-discharge
        tapRow(OVER_REC);
        // Progress 60 is 13.0 V, above over-discharge at 12.6 V.
        slide(60);
        click(shown(R.id.comit));
        click(panel().findViewById(R.id.commit));
        settle(3000);
        assertEquals("Invalid value", lastToast());
        assertEquals(Arrays.toString(before), Arrays.toString(regs(c, 0x0200, 0x0218)));

        chooseBatteryType(0); // FLD: no order check, but the output's turn-off voltage must be below turn-on
        RecyclerView out = panel().findViewById(R.id.recyclerview3);
        clickRow(out, 0, R.id.text6);
        // Progress 960 from the 9.0 V floor in 0.1 V steps is 105.0 V, above the 13.6 V turn-on.
        slide(960);
        click(shown(R.id.comit));
        click(panel().findViewById(R.id.commit));
        settle(3000);
        assertEquals("Invalid value", lastToast());
        assertEquals(Arrays.toString(before), Arrays.toString(regs(c, 0x0200, 0x0218)));

        // Switching the output to 12V (index 1) brings that type's preset pair, so this submit
        // passes, and 0x0203 stores FLD as 0.
        clickRow(out, 0, R.id.type);
        pick(1);
        submit();
        assertEquals("Success", lastToast());
        assertEquals(0, c.reg(0x0203));
        assertEquals(1, c.reg(0x0212));
    }

    @Test
    public void submitOnDualRefusesWrongOrderOnBattery2() {
        ChargeController c = connect(1);
        tab(2);
        unlock(panel2());
        tapRow(panel2(), OVER_REC);
        slide(80);
        click(shown(R.id.comit));
        submit();
        assertEquals("Invalid value", lastToast());
        // 0x6F = 111 and 0x7E = 126 match the read values 11.1 V and 12.6 V for both batteries, so
        // neither register was written.
        assertEquals(0x6F6F, c.reg(0x0209));
        assertEquals(0x7E7E, c.reg(0x0208));
    }

    // ---- helpers ----

    private View panel() {
        return settings().getView();
    }

    private SettingFragment settings() {
        // Searches the activity's fragments for the settings page and fails the test if it is not
        // attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) return (SettingFragment) f;
        }
        throw new AssertionError("no settings");
    }

    private View panel2() {
        // Battery 2's panel is a SettingFragment2 nested in the settings page's child fragment
        // manager.
        for (Fragment g : settings().getChildFragmentManager().getFragments()) {
            if (g instanceof SettingFragment2) return g.getView();
        }
        throw new AssertionError("no battery-2 panel");
    }

    private void unlock(View panel) {
        // Taps the lock row, then confirms with sure.
        click(panel.findViewById(R.id.locklayout));
        click(shown(R.id.sure));
    }

    private void submit() {
        // Gives the write and its read-back 3000 ms through settle before the caller asserts.
        click(panel().findViewById(R.id.commit));
        settle(3000);
    }

    private void chooseBatteryType(int which) {
        click(panel().findViewById(R.id.tv_2));
        shadowOf((AlertDialog) dialog()).clickOnItem(which);
        // 600 ms lets the new type's rows rebuild before they are read.
        settle(600);
    }

    /** Each row of a panel's parameter list as "label=value", with "!" when its warning mark shows. */
    private List<String> rows(View panel) {
        RecyclerView list = panel.findViewById(R.id.recyclerview);
        // Settles first so pending adapter changes are laid out, since
        // findViewHolderForAdapterPosition only returns rows that are bound and laid out.
        settle(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            out.add(((TextView) row.findViewById(R.id.text5)).getText() + "=" + ((TextView) row.findViewById(R.id.tv_3)).getText()
                    + (row.findViewById(R.id.warn).getVisibility() == View.VISIBLE ? "!" : ""));
        }
        return out;
    }

    private void tapRow(String label) {
        tapRow(panel(), label);
    }

    private void tapRowUnlocked(String label) {
        // Submit relocks the panel, so edits that follow a submit come through here.
        unlock(panel());
        tapRow(label);
    }

    private void tapRow(View panel, String label) {
        RecyclerView list = panel.findViewById(R.id.recyclerview);
        // The label must equal a row's text before "=" exactly.
        int i = rows(panel).stream().map(r -> r.substring(0, r.indexOf('='))).toList().indexOf(label);
        clickRow(list, i, R.id.tv_3);
    }

    private static String stage(RecyclerView list, int i) {
        // Gives a stage's number, minutes and watts separated by spaces, such as "1 60 1000".
        View row = list.findViewHolderForAdapterPosition(i).itemView;
        return ((TextView) row.findViewById(R.id.text1)).getText() + " " + ((TextView) row.findViewById(R.id.text2)).getText()
                + " " + ((TextView) row.findViewById(R.id.text3)).getText();
    }

    private String output(RecyclerView list) {
        settle(0);
        // Reads the first output row's type, turn-off and turn-on texts after settling.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        return ((TextView) row.findViewById(R.id.type)).getText() + " " + ((TextView) row.findViewById(R.id.text6)).getText()
                + " " + ((TextView) row.findViewById(R.id.text3)).getText();
    }

    /** The rows of the showing list dialog (VolDialog, OutDialog). */
    private List<String> items() {
        // Reads the labels of the list dialog that is showing, in adapter order.
        RecyclerView list = shown(R.id.rectangles);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text)).getText().toString());
        }
        return out;
    }

    private void pick(int position) {
        clickRow(shown(R.id.rectangles), position, 0);
    }

    private List<String> alertItems() {
        // Reads each item of the AlertDialog's list adapter as a string.
        AlertDialog d = (AlertDialog) dialog();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < d.getListView().getAdapter().getCount(); i++) out.add(String.valueOf(d.getListView().getAdapter().getItem(i)));
        return out;
    }

    /** Drags the showing dialog's seek bar to progress. */
    private void slide(int progress) {
        SeekBar bar = shown(R.id.seekbar);
        // Holds the bar pressed while the progress changes, as a finger drag does.
        bar.setPressed(true);
        bar.setProgress(progress);
        bar.setPressed(false);
        settle(0);
    }

    /** Drags a wheel by n items (positive: to later items). */
    private void wheel(int id, int n) {
        View w = shown(id);
        // One item is taken as 40 dp, so at density 1.0, n = 3 moves the finger 120 px up.
        float step = 40 * w.getResources().getDisplayMetrics().density, x = w.getWidth() / 2f, y = w.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t and span 100 ms, down then move then up.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - n * step, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - n * step, 0));
        settle(0);
    }

    private static int[] regs(ChargeController c, int from, int to) {
        // Reads a half-open range: regs(c, 0x0200, 0x0218) gives 24 values, with r[i] holding
        // register from + i.
        int[] r = new int[to - from];
        for (int i = 0; i < r.length; i++) r[i] = c.reg(from + i);
        return r;
    }
}
