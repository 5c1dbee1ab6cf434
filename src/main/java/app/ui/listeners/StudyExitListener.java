/*
 * Dialog button handler that closes the study activity, whichever button index it receives, and
 * returns to the screen underneath.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.pelmera.etsvoca2022.ui.StudyActivity;

public final class StudyExitListener implements DialogInterface.OnClickListener {

    public final StudyActivity studyActivity;

    public StudyExitListener(StudyActivity studyActivity) {
        this.studyActivity = studyActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        studyActivity.finish();
    }
}
