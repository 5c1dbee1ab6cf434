/*
 * Runnable that resets the test board and moves the test forward once a page is done. It
 * re-enables and deselects all buttons, hides the correct icon, then checks whether any word
 * button is still visible. If none is, it advances currentPage. It then either saves progress and
 * loads the next page or, once past pageCount, records completion and shows the final score.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.pelmera.etsvoca2022.ui.TestActivity;

public final class TestResultRunnable implements Runnable {

    public final TestActivity testActivity;

    public TestResultRunnable(TestActivity testActivity) {
        this.testActivity = testActivity;
    }

    @Override
    public void run() {
        for (Button button : testActivity.wordButtons) {
            button.setEnabled(true);
            button.setSelected(false);
        }
        for (Button button : testActivity.meaningButtons) {
            button.setEnabled(true);
            button.setSelected(false);
        }
        testActivity.correctIcon.setVisibility(View.INVISIBLE);

        // The page is done once every word button has been hidden
        boolean allAnswered = true;
        for (Button button : testActivity.wordButtons) {
            if (button.getVisibility() == View.VISIBLE) {
                allAnswered = false;
            }
        }

        if (allAnswered) {
            // Incrementing first means the saved value is the page about to be shown. With
            // pageCount 3, finishing page 3 makes it 4, which exceeds 3 and ends the test.
            testActivity.currentPage++;
            if (testActivity.currentPage > testActivity.pageCount) {
                String dayKey = String.valueOf(testActivity.day);

                // Completion stores 1 under the day key, and commit writes synchronously before
                // the dialog appears.
                testActivity.testPrefsEditor.putInt(dayKey, 1);
                testActivity.testPrefsEditor.commit();
                float correctCount = (float) testActivity.correctCount;
                float totalCount = testActivity.wrongCount + correctCount;
                // For example, 7 correct and 3 wrong give 70, and 2 correct out of 3 give 66.67,
                // which the cast truncates to 66. With no answers, 0/0 is NaN, which casts to 0.
                float accuracy = (correctCount / totalCount) * 100;
                int score = (int) accuracy;

                AlertDialog.Builder builder = new AlertDialog.Builder(testActivity.activityRef);
                builder.setMessage("Test가 완료 되었습니다.\n최종 점수 " + score + "점");
                builder.setCancelable(false);
                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        testActivity.onBackPressed();
                    }
                });
                if (!testActivity.isFinishing()) {
                    builder.create().show();
                }
            } else {
                String dayKey = String.valueOf(testActivity.day);
                int nextPage = testActivity.currentPage;

                testActivity.testPrefsEditor.putInt(dayKey, nextPage);
                testActivity.testPrefsEditor.commit();

                testActivity.populateWordsPage();
            }
        }
    }
}
