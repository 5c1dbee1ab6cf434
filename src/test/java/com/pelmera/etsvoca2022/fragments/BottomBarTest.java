/*
 * Checks BottomAppBar's combined change of FAB alignment and menu, letting its animators run on
 * Robolectric's paused main looper. The bar and button are laid out in a 1000 by 100 frame, so the
 * end position has a fixed offset. setFabAlignmentModeAndReplaceMenu starts a menu animator and a
 * mode animator. After a second of looper time both are cleared, the pending menu id is back to
 * zero, and the translations show where the button and menu settled.
 */
package com.pelmera.etsvoca2022.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {
    @Test
    public void modeChangeMovesTheButtonAndSwapsTheMenu() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        BottomAppBar bar = new BottomAppBar(context, null);
        FloatingActionButton fab = new FloatingActionButton(context, null);
        // Fixed sizes give the bar 1000 px and the button 100 px, which set the offsets asserted
        // below.
        parent.addView(bar, 1000, 100);
        parent.addView(fab, 100, 100);
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1000, 100);
        // Taken before the change, so the same child is checked after the menu is replaced.
        View menuView = bar.getChildAt(0);

        // To the end with a new menu: the button hides, moves and shows; the menu is swapped while
        // faded and moves left of the button.
        bar.setFabAlignmentModeAndReplaceMenu(1, Resources.getSystem().getIdentifier("webview_find", "menu", "android"));
        assertNotNull(bar.menuAnimator);
        assertNotNull(bar.modeAnimator);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(bar.menuAnimator);
        assertNull(bar.modeAnimator);
        assertEquals(0, bar.pendingMenuResId);
        assertEquals(2, bar.getMenu().size());
        // From center to end the button moves 400 px, and the menu, placed left of it, ends at
        // -150.
        assertEquals(400f, fab.getTranslationX(), 0f);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(-150f, menuView.getTranslationX(), 0f);

        // Back to the center without a menu: the menu stays, button and menu move back.
        bar.setFabAlignmentModeAndReplaceMenu(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, bar.getMenu().size());
        assertEquals(0f, fab.getTranslationX(), 0f);
        assertEquals(0f, menuView.getTranslationX(), 0f);
    }
}
