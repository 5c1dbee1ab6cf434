/*
 * Maps the study-mode radio buttons to a mode value. rb_type1, rb_type2 and rb_type3 each set the
 * info text to their own string and publish 0, 1 and 2 on studyModeLive, which the adapter built
 * in BookmarkToggleListener also receives.
 */
package app.ui.listeners;

import android.widget.RadioGroup;

import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.ToeicStudyActivity;

public final class ToeicStudyRadioListener implements RadioGroup.OnCheckedChangeListener {

	public final ToeicStudyActivity activity;

	public ToeicStudyRadioListener(ToeicStudyActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id, including -1 when the group is cleared, changes nothing.
        if (checkedId == R.id.rb_type1){
            activity.infoText.setText(activity.getString(R.string.txt_type1_info));
            activity.studyModeLive.setValue(0);
        }else if (checkedId == R.id.rb_type2){
            activity.infoText.setText(activity.getString(R.string.txt_type2_info));
            activity.studyModeLive.setValue(1);
        }else if (checkedId == R.id.rb_type3){
            activity.infoText.setText(activity.getString(R.string.txt_type3_info));
            activity.studyModeLive.setValue(2);
        }
    }
}
