/*
 * Forwards a tap on a day row's study button to chooseStudyMode with study type 0, which
 * startStudySession maps to StudyActivity.
 */
package app.pridero;

import android.view.View;

public final class StudyButtonListener
        implements View.OnClickListener {
    public final StudyMenuAdapter owner;
    public final int position;

    public StudyButtonListener(StudyMenuAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        StudyMenuAdapter.chooseStudyMode(
                this.owner,
                0,
                this.position);
    }
}
