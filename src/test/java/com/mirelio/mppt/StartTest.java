/*
 * Runs the app from its launcher activity under Robolectric. On first launch the splash shows a
 * consent dialog; accepting it records the first-run flag, finishes the splash and starts
 * MainActivity. The test then builds MainActivity from that same intent and checks its title and
 * bottom tabs. A second test starts the splash as a non-root activity of a running task and checks
 * that it finishes at once without showing a dialog.
 */
package com.mirelio.mppt;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The launcher shows the consent dialog; accepting opens MainActivity with its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void consentThenMainScreenWithThreeTabs() {
        Activity splash = Robolectric.buildActivity(SplshActivity.class).setup().get();
        // Runs posted main-looper work so the consent dialog is showing.
        shadowOf(getMainLooper()).idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        consent.findViewById(R.id.accept).performClick();
        // Advances the looper two seconds so work scheduled after accept has run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(consent.isShowing());
        // Accepting stores isfirst as false in the GP_MSC_MPTT preferences.
        assertFalse(splash.getSharedPreferences("GP_MSC_MPTT", Activity.MODE_PRIVATE).getBoolean("isfirst", true));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Builds MainActivity from the captured intent so it starts the way the splash asked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Home", ((TextView) main.findViewById(R.id.title)).getText().toString());
        ViewGroup content = (ViewGroup) main.findViewById(R.id.vp_2).getParent();
        View tabs = content.getChildAt(content.getChildCount() - 1); // the History page has its own radiogroup
        assertEquals(R.id.radiogroup, tabs.getId());
        assertEquals("Home", ((RadioButton) tabs.findViewById(R.id.radio1)).getText().toString());
        assertEquals("History", ((RadioButton) tabs.findViewById(R.id.radio2)).getText().toString());
        assertEquals("Settings", ((RadioButton) tabs.findViewById(R.id.radio3)).getText().toString());
        assertTrue(((RadioButton) tabs.findViewById(R.id.radio1)).isChecked());
    }

    /** Launched again from the launcher over a running task, the splash only closes. */
    @Test
    public void launcherStartOverARunningTaskOnlyCloses() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplshActivity> splash = Robolectric.buildActivity(SplshActivity.class, launch);
        // Marking the splash as not the task root before create imitates a launcher start over an
        // existing task.
        shadowOf(splash.get()).setIsTaskRoot(false);
        splash.create();
        assertTrue("super.onCreate called, as the framework checks", ReflectionHelpers.getField(splash.get(), "mCalled"));
        assertTrue(splash.get().isFinishing());
        // No consent dialog appears on this path.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
