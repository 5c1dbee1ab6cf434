/*
 * Dialog button handler that ends the study activity on any button press, so control goes back to
 * the screen that launched it.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.pelmera.etsvoca2022.ui.StudyActivity;

public final class StudyFinishListener implements DialogInterface.OnClickListener {

    public final StudyActivity studyActivity;

    public StudyFinishListener(StudyActivity studyActivity) {
        this.studyActivity = studyActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        studyActivity.finish();
    }
}
