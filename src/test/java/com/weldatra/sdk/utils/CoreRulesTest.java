/*
 * Robolectric tests for three helpers: AppUtil.isBelongTime at chosen wall-clock times, the
 * AppManager activity stack, and a DialogUtil message dialog. The clock test shifts local time by
 * swapping the JVM's default time zone, not by faking the clock. restoreZone therefore puts the
 * saved zone back after every test, so later tests see the real local time.
 */
package com.weldatra.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.wwhd.zqxz.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Two empty activity types let the stack test finish activities by class. A is started twice,
     * B once.
     */
    public static class A extends Activity {
    }

    public static class B extends Activity {
    }

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Moves the device's local clock to hh:mm:30 by choosing the default time zone. */
    private static void clockAt(int hh, int mm) {
        long day = 24 * 3600 * 1000L;
        long target = (hh * 60 + mm) * 60000L + 30000;
        // Takes the gap to the target time of day modulo one day. Adding day and taking % again
        // keeps it non-negative, since Java's % can return a negative value. For example, at
        // 06:00:00 UTC a target of 08:00:30 (28,830,000 ms) gives 7,230,000 ms, so the zone is
        // UTC+2:00:30.
        long offset = ((target - System.currentTimeMillis()) % day + day) % day;
        // Offsets over half a day are turned negative so the zone stays within ±12 hours. Aiming
        // at second 30 leaves half a minute before the local minute changes during a case.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "T"));
    }

    @Test
    public void belongTimeIncludesStartAndExcludesEnd() {
        // Each row is hour, minute, expected (1 for inside). They show that 08:00 counts, while
        // 22:00 and midnight do not.
        int[][] cases = {{7, 59, 0}, {8, 0, 1}, {21, 59, 1}, {22, 0, 0}, {0, 0, 0}};
        for (int[] c : cases) {
            clockAt(c[0], c[1]);
            assertEquals(c[0] + ":" + c[1], c[2] == 1, AppUtil.isBelongTime("08:00", "22:00"));
        }
    }

    private static Activity start(Class<? extends Activity> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    @Test
    public void activityStack() {
        AppManager stack = AppManager.getInstance();
        // exitApp first empties the shared stack so entries from earlier tests cannot change
        // currentActivity.
        stack.exitApp();
        Activity a1 = start(A.class), b = start(B.class),
                a2 = start(A.class);
        stack.addActivity(a1);
        stack.addActivity(b);
        stack.addActivity(a2);
        assertSame(a2, stack.currentActivity());
        // Finishing by class hits both A instances, not only the newest, and leaves b as the
        // current one.
        stack.finishActivity(A.class);
        assertTrue(a1.isFinishing() && a2.isFinishing());
        assertFalse(b.isFinishing());
        assertSame(b, stack.currentActivity());
        stack.finishActivity(b);
        assertTrue(b.isFinishing());
        assertNull(stack.currentActivity());

        // After the stack was emptied it accepts new entries. a1 is added again although it is
        // already finishing, and exitApp must finish c as well.
        Activity c = start(B.class);
        stack.addActivity(c);
        stack.addActivity(a1);
        stack.exitApp();
        assertTrue(c.isFinishing());
        assertNull(stack.currentActivity());
    }

    @Test
    public void messageDialogWithoutCallbackOnlyCloses() {
        Activity activity = start(A.class);
        // The null argument is the callback. Without one, the ok button must still close the
        // dialog.
        Dialog dialog = DialogUtil.showCustomMessage(activity, false, "t", "m", "ok", "no", null,
                "sdk_dialog_mch_alert_custom_main_light2");
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
