package app.pridero;

import android.view.View;

/**
 * Handles a mode-2 row tap. It shows or hides the second cover and stores the new state in the
 * item's isHidden flag, true when the cover is gone, so onBindViewHolder restores the same look on
 * rebind.
 */
public final class ToggleSecondHideListener implements View.OnClickListener {
    public final ToeicStudyAdapter adapter;
    public final ToeicStudyAdapter.ToeicRowViewHolder holder;
    public final int position;

    public ToggleSecondHideListener(int position, ToeicStudyAdapter.ToeicRowViewHolder holder,
                                    ToeicStudyAdapter adapter) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The view's current visibility, not the stored flag, decides which way the toggle goes.
        if (this.holder.hide2Image.getVisibility() == View.GONE) {
            this.holder.hide2Image.setVisibility(View.VISIBLE);
            this.adapter.items.get(position).isHidden = false;
        } else {
            this.holder.hide2Image.setVisibility(View.GONE);
            this.adapter.items.get(position).isHidden = true;
        }
    }
}
