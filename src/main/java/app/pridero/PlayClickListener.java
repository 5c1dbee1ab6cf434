/*
 * Marks one TOEIC row as playing when its speaker icon is tapped. It tints the row, selects the
 * speaker icon, and pushes the row's position into the adapter's shared positionSubject.
 */
package app.pridero;

import android.view.View;

import com.pelmera.etsvoca2022.R;

public final class PlayClickListener implements View.OnClickListener {
    public final ToeicStudyAdapter adapter;
    public final ToeicStudyAdapter.ToeicRowViewHolder holder;
    public final int position;

    public PlayClickListener(int position, ToeicStudyAdapter.ToeicRowViewHolder holder,
                             ToeicStudyAdapter adapter) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        this.holder.itemRow.setBackgroundColor(
                this.adapter.context.getResources().getColor(R.color.toeic_study_play_bg));
        this.holder.speakerImage.setSelected(true);
        // The position is the one captured when the row was bound. Each PlaySignalConsumer that
        // onBindViewHolder subscribed to positionSubject receives this value.
        this.adapter.positionSubject.setValue(position);
    }
}
