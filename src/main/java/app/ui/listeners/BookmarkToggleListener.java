/*
 * Responds to the bookmark filter switch by publishing the new filter state, setting the play
 * state to -1 and rebuilding the word list and its adapter. When filtering and no numbers are
 * saved for studyType, only the empty-bookmark layout is shown. Otherwise words are reloaded from
 * WordDatabase, flagged by the saved numbers, and either narrowed to the selected items or shown
 * in full. Each rebuild reinitialises the activity's live data and subscribes a fresh playback
 * subscription before the adapter is created.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CompoundButton;

import app.pridero.ToeicStudyAdapter;
import app.worddb.WordDatabase;
import app.worddb.WordItem;

import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.ToeicStudyActivity;

import callbacks.Callback;
import observer.Subscription;

import java.util.ArrayList;

public final class BookmarkToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Passed to every WordDatabase query as the study type.
     */
    public final int studyType;
    public final ToeicStudyActivity activity;

    public BookmarkToggleListener(ToeicStudyActivity activity, int studyType) {
        this.activity = activity;
        this.studyType = studyType;
    }
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.bookmarkFilterLive.setValue(isChecked);
        activity.playStateLive.setValue(-1);

        if (isChecked){
            // The saved numbers are queried here and again when the flags are built below.
            if (WordDatabase.getInstance(activity).getSavedNumbers(studyType).size() == 0){
                activity.findViewById(R.id.layout_empty_bookmark).setVisibility(View.VISIBLE);
                activity.recyclerView.setVisibility(View.GONE);
            }else{
                activity.recyclerView.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.layout_empty_bookmark).setVisibility(View.GONE);

                // select_type falls back to -1 when the launching intent lacks it.
                ArrayList<WordItem> words = WordDatabase.getInstance(activity).getWords(
                        studyType,activity.getIntent().getIntExtra("select_type",-1),2);
                // buildCheckedFlags receives the word count and saved numbers, and buildItemList
                // pairs the flags with the words. The loop below keeps only items whose selected
                // field is true.
                activity.itemList = activity.buildItemList(words, activity.buildCheckedFlags(words.size(), WordDatabase.getInstance(activity).getSavedNumbers(studyType)));

                // 필터처리
                activity.filteredItems = new ArrayList<>();
                for (int i=0; i< activity.itemList.size() ;i++){
                    if ( activity.itemList.get(i).selected){
                        activity.filteredItems.add( activity.itemList.get(i));
                    }
                }

                // The order is initLiveData, then a new Subscription on playStateLive stored as
                // playbackSubscription, then the adapter, which receives the same live data
                // objects.
                activity.initLiveData();
                Subscription<Integer> subscription = new Subscription<>(new Callback(8, activity));
                activity.playStateLive.subscribe(subscription);

                activity.playbackSubscription = subscription;

                ToeicStudyAdapter adapter = new ToeicStudyAdapter(activity, activity.filteredItems, activity.studyModeLive, activity.bookmarkFilterLive, activity.playStateLive);
                activity.recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        }else{
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.layout_empty_bookmark).setVisibility(View.GONE);

            ArrayList<WordItem> words = WordDatabase.getInstance(activity).getWords(
                    studyType,activity.getIntent().getIntExtra("select_type",-1),2);
            activity.itemList = activity.buildItemList(words, activity.buildCheckedFlags(words.size(), WordDatabase.getInstance(activity).getSavedNumbers(studyType)));


            activity.initLiveData();
            Subscription<Integer> subscription = new Subscription<>(new Callback(8, activity));
            activity.playStateLive.subscribe(subscription);

            activity.playbackSubscription = subscription;

            // Unfiltered branch: the adapter gets the full itemList, and filteredItems is left as
            // it was.
            ToeicStudyAdapter adapter = new ToeicStudyAdapter(activity, activity.itemList, activity.studyModeLive, activity.bookmarkFilterLive, activity.playStateLive);
            activity.recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
