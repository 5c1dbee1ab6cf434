/*
 * Toggles a word's bookmark. It writes flag 0 or 1 to WordDatabase.saveProgress, keyed by the
 * word's unit, number and category, then updates the item's selected flag and the bookmark icon to
 * match.
 */
package app.pridero;

import android.view.View;

import app.worddb.WordDatabase;

public final class ToeicBookmarkListener implements View.OnClickListener {
    public final ToeicStudyAdapter adapter;
    public final int position;
    public final ToeicStudyAdapter.ToeicRowViewHolder holder;

    public ToeicBookmarkListener(int position, ToeicStudyAdapter.ToeicRowViewHolder holder,
                                 ToeicStudyAdapter adapter) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        int flag;
        // The direction comes from the item's selected flag, not from the icon. A selected word is
        // cleared (flag 0) and an unselected word is set (flag 1).
        if (this.adapter.items.get(position).selected) {
            flag = 0;
            // position is the index captured at bind time. If the list changes later, the write
            // targets whichever item is now at that index.
            WordDatabase
                    .getInstance(this.adapter.context)
                    .saveProgress(
                            this.adapter.items.get(position).word.unit,
                            this.adapter.items.get(position).word.number,
                            this.adapter.items.get(position).word.category,
                            flag);
            this.adapter.items.get(position).selected = false;
            this.holder.bookmarkImage.setSelected(false);
        } else {
            flag = 1;
            WordDatabase
                    .getInstance(this.adapter.context)
                    .saveProgress(
                            this.adapter.items.get(position).word.unit,
                            this.adapter.items.get(position).word.number,
                            this.adapter.items.get(position).word.category,
                            flag);
            // The in-memory flag and the icon change only after saveProgress has been called, so
            // both follow the value just written.
            this.adapter.items.get(position).selected = true;
            this.holder.bookmarkImage.setSelected(true);
        }
    }
}
