/*
 * Forwards a tap on a day row's quiz button to chooseStudyMode with study type 1, which
 * startStudySession maps to TestActivity.
 */
package app.pridero;

import android.view.View;

public final class QuizButtonListener
        implements View.OnClickListener {
    public final StudyMenuAdapter owner;
    public final int position;

    public QuizButtonListener(StudyMenuAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        StudyMenuAdapter.chooseStudyMode(
                this.owner,
                1,
                this.position);
    }
}
