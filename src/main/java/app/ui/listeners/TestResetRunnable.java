/*
 * Runnable that returns the test board to its unanswered look: every word and meaning button is
 * re-enabled and deselected, and the correct-answer icon is hidden.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Button;

import com.pelmera.etsvoca2022.ui.TestActivity;

public final class TestResetRunnable implements Runnable {

    public final TestActivity testActivity;

    public TestResetRunnable(TestActivity testActivity) {
        this.testActivity = testActivity;
    }

    @Override
    public void run() {
        // Visibility is left alone, so buttons that are already hidden stay hidden.
        for (Button button : testActivity.wordButtons) {
            button.setEnabled(true);
            button.setSelected(false);
        }
        for (Button button : testActivity.meaningButtons) {
            button.setEnabled(true);
            button.setSelected(false);
        }
        testActivity.correctIcon.setVisibility(View.INVISIBLE);
    }
}
