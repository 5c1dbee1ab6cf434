/*
 * Shows TOEIC words in one of three modes picked by studyType. In mode 0 the meaning and the word
 * are both shown; in mode 1 a tap covers or uncovers the first text; in mode 2 the word comes
 * first and a tap covers or uncovers the second text. Each bind wires bookmark, play and hide
 * listeners that work on the shared items list. Each word is subscribed once to positionSubject,
 * so a play tap on any row reaches every subscribed row on the main thread. The constructor also
 * subscribes two Callback objects to the mode and filter values.
 */
package app.pridero;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.runtime.MainThreadExecutor;
import app.worddb.WordSelection;

import callbacks.Callback;

import com.pelmera.etsvoca2022.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

import live.LiveValue;
import observer.Subscription;
import playback.PlaySignalConsumer;

public final class ToeicStudyAdapter
        extends RecyclerView.Adapter {
    public ArrayList<WordSelection> items;
    public Context context;
    /**
     * Read on every bind. A value outside 0 to 2 leaves the texts and covers untouched, but the
     * bookmark and speaker are still wired.
     */
    public int studyType = 0;
    public boolean bookmarkOnly = false;
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The same LiveValue passed in as signal. PlayClickListener writes positions into it, and the
     * bound rows subscribe to it.
     */
    public final LiveValue<Integer>  positionSubject;

    public ToeicStudyAdapter(Context context,
                             ArrayList<WordSelection> items,
                             LiveValue<Integer> studyMode,
                             LiveValue<Boolean> bookmarkFilter,
                             LiveValue<Integer> signal) {
        this.context = context;
        this.items = items;
        // Both constructor subscriptions go into disposables, as do the rows' below, so that
        // onDetachedFromRecyclerView releases them together.
        Subscription<Integer> modeSubscription = new Subscription<>(new Callback(7, this));
        studyMode.subscribe(modeSubscription);


        Subscription<Boolean> filterSubscription = new Subscription<>(new Callback(9, this));
        bookmarkFilter.subscribe(filterSubscription);

        this.positionSubject = signal;
        this.disposables.add(modeSubscription);
        this.disposables.add(filterSubscription);
    }

    @Override
    public final int getItemCount() {
        // An empty list gives zero rows; otherwise this is the list size.
        return this.items.isEmpty() ? 0 : this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only when the same position is
        // rebound.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int positionnow) {
        ToeicRowViewHolder rv = (ToeicRowViewHolder) holder;
        // The position comes from the holder rather than from the parameter.
        int position = rv.getAdapterPosition();
        switch (this.studyType) {
            case 0:
                rv.text1
                        .setText(this.items.get(position).word.meaning);
                rv.text2
                        .setText(this.items.get(position).word.word);
                // Mode 0 removes any tap listener left by an earlier bind in mode 1 or 2, so taps
                // on the row stop toggling covers.
                rv.itemView
                        .setOnClickListener(null);
                rv.hide1Image
                        .setVisibility(View.GONE);
                rv.hide2Image
                        .setVisibility(View.GONE);
                break;
            case 1:
                rv.text1
                        .setText(this.items.get(position).word.meaning);
                rv.text2
                        .setText(this.items.get(position).word.word);
                rv.hide2Image
                        .setVisibility(View.GONE);
                // In mode 1, isDone true means the first cover is gone. ToggleFirstHideListener
                // keeps this flag in step with the cover's visibility.
                if (this.items.get(position).isDone) {
                    rv.hide1Image
                            .setVisibility(View.GONE);
                } else {
                    rv.hide1Image
                            .setVisibility(View.VISIBLE);
                }
                rv.itemView
                        .setOnClickListener(new ToggleFirstHideListener(position, rv, this));
                break;
            case 2:
                rv.text1
                        .setText(this.items.get(position).word.word);
                rv.text2
                        .setText(this.items.get(position).word.meaning);
                rv.hide1Image
                        .setVisibility(View.GONE);
                // In mode 2, isHidden true means the second cover is gone, as kept by
                // ToggleSecondHideListener.
                if (this.items.get(position).isHidden) {
                    rv.hide2Image
                            .setVisibility(View.GONE);
                } else {
                    rv.hide2Image
                            .setVisibility(View.VISIBLE);
                }
                rv.itemView
                        .setOnClickListener(new ToggleSecondHideListener(position, rv, this));
        }
        rv.bookmarkImage
                .setSelected(this.items.get(position).selected);
        rv.bookmarkImage
                .setOnClickListener(new ToeicBookmarkListener(position, rv, this));
        // The speaker icon's selected state is taken from the item's isPending flag.
        rv.speakerImage
                .setSelected(this.items.get(position).isPending);
        rv.speakerImage
                .setOnClickListener(new PlayClickListener(position, rv, this));
        // A non-null playSubscription means this row already subscribed to the play signal. Only
        // the first bind subscribes, so rebinding does not stack consumers.
        if (this.items.get(position).playSubscription == null) {
            Subscription<Integer> s = new Subscription<>(new PlaySignalConsumer(position, rv, this));
            // Subscribes on an io thread; the row sees each signal on the main thread.
            this.positionSubject.subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.from(MainThreadExecutor.INSTANCE)).subscribe(s);

            // The subscription is stored on the item, not on the holder, so the once-only rule
            // follows the word across every holder that shows it.
            this.items.get(position).playSubscription = s;
            this.disposables.add(s);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All view types use the same row layout.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_toeic_study, parent, false);
        return new ToeicRowViewHolder(view);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Releases the constructor's and the rows' subscriptions.
     */
    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // RecyclerView calls this when the adapter is removed from it, for example when setAdapter
        // replaces it.
        this.disposables.dispose();
    }

    /**
     * Holds the views of item_toeic_study. Listeners receive the holder so they can change the
     * row's images directly.
     */
    public final class ToeicRowViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout itemRow;
        public ImageView bookmarkImage;
        public ImageView speakerImage;
        public TextView text1;
        public TextView text2;
        public ImageView hide1Image;
        public ImageView hide2Image;

        public ToeicRowViewHolder(View view) {
            super(view);
            itemRow = view.findViewById(R.id.item_row);
            bookmarkImage = view.findViewById(R.id.img_item_bookmark);
            speakerImage = view.findViewById(R.id.img_item_spk);
            text1 = view.findViewById(R.id.txt_toeic_text1);
            text2 = view.findViewById(R.id.txt_toeic_text2);
            hide1Image = view.findViewById(R.id.img_hide1);
            hide2Image = view.findViewById(R.id.img_hide2);
        }
    }
}
