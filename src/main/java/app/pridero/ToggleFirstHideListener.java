/*
 * Handles a mode-1 row tap. It shows or hides the first cover and stores the new state in the
 * item's isDone flag, true when the cover is gone, so onBindViewHolder restores the same look on
 * rebind.
 */
package app.pridero;

import android.view.View;

public final class ToggleFirstHideListener implements View.OnClickListener {
    public final ToeicStudyAdapter adapter;
    public final ToeicStudyAdapter.ToeicRowViewHolder holder;
    public final int position;

    public ToggleFirstHideListener(int position, ToeicStudyAdapter.ToeicRowViewHolder holder,
                                   ToeicStudyAdapter adapter) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The view's current visibility, not the stored flag, decides which way the toggle goes.
        if (this.holder.hide1Image.getVisibility() == View.GONE) {
            this.holder.hide1Image.setVisibility(View.VISIBLE);
            this.adapter.items.get(position).isDone = false;
        } else {
            this.holder.hide1Image.setVisibility(View.GONE);
            this.adapter.items.get(position).isDone = true;
        }
    }
}
