/*
 * Follows the snackbar that the auto-play toggle of ToeicStudyActivity shows, from its entry
 * animation through timeout, accessibility dismissal and removal from the window. setUp opens the
 * study screen for day 1 with select type 1 on a fresh WordDatabase. toggle clicks the button and
 * returns the activity's snackbar, and run advances Robolectric's paused main looper so animations
 * and the manager's timeout fire. Each test then checks the bar's view parent and
 * SnackbarManager's record of the current bar.
 */
package com.pelmera.etsvoca2022.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import app.worddb.WordDatabase;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.snackbar.SnackbarManager;
import com.pelmera.etsvoca2022.AppHost;
import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.ToeicStudyActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bar the TOEIC auto-play toggle shows, as app/snackbar's listeners move it. */
@RunWith(RobolectricTestRunner.class)
public class SnackbarTest {
    private ToeicStudyActivity activity;
    private ViewGroup content;

    @Before
    public void setUp() {
        AppHost.start();
        // Reset so a WordDatabase held from an earlier test is not reused with this test's
        // application.
        WordDatabase.instance = null;
        Intent intent = new Intent().putExtra("day", 1).putExtra("select_type", 1);
        activity = Robolectric.buildActivity(ToeicStudyActivity.class, intent).setup().get();
        content = activity.findViewById(android.R.id.content);
    }

    private Snackbar toggle() {
        activity.findViewById(R.id.tg_autoplay).performClick();
        // The activity keeps the bar it showed last in its snackbar field.
        return activity.snackbar;
    }

    private static void run(long millis) {
        // Advancing by a set time fires only the animation frames and timeouts due by then, which
        // lets the tests check each stage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void barShowsThenHidesAfterItsTimeout() {
        Snackbar bar = toggle();
        TextView message = ((SnackbarContentLayout) bar.contentViewCallback).messageView;
        // 400 ms covers the entry animation, so the bar is attached with its message set.
        run(400);
        assertSame(content, bar.view.getParent());
        assertEquals(activity.getString(R.string.toast_txt1), message.getText().toString());
        // Still attached at 1.4 s and gone by 2.4 s, so the timeout falls between the two.
        run(1000);
        assertSame(content, bar.view.getParent());
        run(1000);
        assertNull(bar.view.getParent());
        // The message has faded out by the time the bar is removed.
        assertEquals(0f, message.getAlpha(), 0f);

        // With touch exploration on, the bar fades in and out in place.
        shadowOf((AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE)).setTouchExplorationEnabled(true);
        bar = toggle();
        run(400);
        assertSame(content, bar.view.getParent());
        // Alpha 1 after 400 ms shows the fade-in has finished.
        assertEquals(1f, bar.view.getAlpha(), 0f);
        run(2000);
        assertNull(bar.view.getParent());
        assertEquals(0f, bar.view.getAlpha(), 0f);
    }

    @Test
    public void barKeepsClearOfInsetsAndDismissesByAccessibility() {
        Snackbar bar = toggle();
        run(400);
        // Insets of 10 left, 20 right and 30 bottom come back as the view's margins, keeping the
        // bar clear of the system bars.
        bar.view.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(10, 0, 20, 30)).build());
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) bar.view.getLayoutParams();
        assertEquals(List.of(10, 20, 30), List.of(margins.leftMargin, margins.rightMargin, margins.bottomMargin));

        AccessibilityNodeInfo info = bar.view.createAccessibilityNodeInfo();
        assertTrue(info.isDismissable());
        assertTrue(info.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_DISMISS));
        // The dismiss action is accepted and starts the exit, which 400 ms completes.
        assertTrue(bar.view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_DISMISS, null));
        run(400);
        assertNull(bar.view.getParent());
    }

    @Test
    public void barWhoseViewLeavesTheWindowIsDropped() {
        Snackbar bar = toggle();
        run(400);
        // While the bar is shown, the manager holds it as current.
        assertTrue(SnackbarManager.getInstance().isCurrentSnackbarLocked(bar.managerCallback));
        // The view is removed directly rather than through the snackbar; the manager must still
        // let it go within 100 ms.
        content.removeView(bar.view);
        run(100);
        assertFalse(SnackbarManager.getInstance().isCurrentSnackbarLocked(bar.managerCallback));
    }
}
