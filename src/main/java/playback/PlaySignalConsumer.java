/*
 * Reacts, for one list row, to each position pushed on a shared play signal: the matching row
 * plays its example through the hosting activity and highlights itself, and every other row clears
 * its highlight. Each row's consumer keeps its own position, view holder and adapter, and writes
 * the row item's isPending flag so that a later rebind shows the same state.
 */
package playback;

import android.graphics.Color;

import app.pridero.ToeicStudyAdapter;

import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.ToeicStudyActivity;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * One row's reaction to the play signal: its own position plays the row's example through the
 * activity and marks the row; any other value unmarks it.
 */
public final class PlaySignalConsumer implements Consumer<Integer> {
    public final int position;
    public final ToeicStudyAdapter.ToeicRowViewHolder holder;
    public final ToeicStudyAdapter adapter;

    public PlaySignalConsumer(int position, ToeicStudyAdapter.ToeicRowViewHolder holder,
                              ToeicStudyAdapter adapter) {
        this.position = position;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void accept(Integer value) {
        // With position 3, a signal of 3 plays and marks this row, while a signal of 5 clears it,
        // so across all consumers only one row is marked at a time.
        boolean own = value == position;
        if (own) {
            ((ToeicStudyActivity) adapter.context).playExample(position, adapter.items);
            holder.itemRow.setBackgroundColor(
                    adapter.context.getResources().getColor(R.color.toeic_study_play_bg));
        } else {
            holder.itemRow.setBackgroundColor(Color.TRANSPARENT);
        }
        // isPending is what onBindViewHolder shows on the speaker, so a redraw keeps the mark.
        adapter.items.get(position).isPending = own;
        holder.speakerImage.setSelected(own);
    }
}
