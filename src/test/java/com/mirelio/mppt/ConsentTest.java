/*
 * Runs the splash consent flow over three launches in one test, sharing the app's stored
 * preferences. A deny finishes the activity without starting anything. An accept finishes it into
 * MainActivity. The third launch skips the dialog and starts MainActivity only after a delay.
 * launch sets up a new SplshActivity and runs the pending main-looper work.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Deny closes the app and the next launch asks again; once accepted, a relaunch goes straight on. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private Activity launch() {
        Activity splash = Robolectric.buildActivity(SplshActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return splash;
    }

    private Dialog shownDialog() {
        // Returns the first showing dialog; dialogs from earlier launches stay recorded until
        // ShadowDialog is reset.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return d;
        return null;
    }

    @Test
    public void denyClosesAndAsksAgainAcceptIsRemembered() {
        Activity first = launch();
        shownDialog().findViewById(R.id.deny).performClick();
        // Two seconds of looper time lets any delayed finish or start run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        Activity second = launch();
        Dialog consent = shownDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.accept).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(second.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        // Clears the dialogs recorded by the first two launches, so shownDialog sees only the
        // third launch's.
        ShadowDialog.reset();
        Activity third = launch();
        assertNull(shownDialog());
        assertNull(shadowOf(third).getNextStartedActivity()); // only after the splash delay
        // 1500 ms gets past the splash delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        assertTrue(third.isFinishing());
        // Read with a default of true, so false proves that the acceptance was stored under
        // isfirst.
        assertFalse(third.getSharedPreferences("GP_MSC_MPTT", Activity.MODE_PRIVATE).getBoolean("isfirst", true));
    }
}
