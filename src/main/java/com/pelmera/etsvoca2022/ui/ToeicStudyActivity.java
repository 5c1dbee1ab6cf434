/*
 * Shows one day's words in a list, each paired with a saved checked flag, and plays
 * example-sentence audio for them. onCreate loads the words and saved numbers, builds
 * WordSelection items and hands them to ToeicStudyAdapter with three LiveValue objects. It also
 * wires the radio group, checkbox and auto-play toggle. Playback runs as a loop through
 * playStateLive: playExample plays a file and posts -2 or -1 on completion, and onPlayState,
 * subscribed in onCreate, stops the audio or plays the next row. The lifecycle methods post their
 * own codes into the same LiveValue.
 */
package com.pelmera.etsvoca2022.ui;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.pridero.ToeicStudyAdapter;
import app.ui.listeners.AutoPlayToggleListener;
import app.ui.listeners.BookmarkToggleListener;
import app.ui.listeners.RootCheckGuard;
import app.ui.listeners.ToeicStudyBackClickListener;
import app.ui.listeners.ToeicStudyRadioListener;
import callbacks.Callback;
import disposal.RxUtil;
import live.LiveValue;
import observer.Subscription;
import util.AppPaths;
import util.AudioPlayer;
import util.StatusBarHelper;
import app.worddb.WordDatabase;
import app.worddb.WordItem;
import app.worddb.WordSelection;

import com.google.android.material.snackbar.Snackbar;
import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.custom.CenterLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 토익 실전 Day 상세 화면
 */
public class ToeicStudyActivity extends RootCheckGuard {
    public static final int DEFAULT_MODE = 0;

    /**
     * Every word of the day with its checked flag, built once in onCreate and given to the
     * adapter.
     */
    public ArrayList<WordSelection> itemList;
    public ArrayList<WordSelection> filteredItems;
    public TextView infoText;
    public RecyclerView recyclerView;
    public Snackbar snackbar;
    /**
     * Starts from the saved auto_play preference and is read again each time a clip completes.
     */
    public boolean autoPlay = false;
    public LiveValue<Integer> studyModeLive;
    public LiveValue<Boolean> bookmarkFilterLive;
    public LiveValue<Integer> playStateLive;
    public Subscription<Integer> playbackSubscription;
    // The row playExample last played and the list it came from (the adapter's).
    public int playingIndex;
    public ArrayList<WordSelection> playingList;
    
    /**
     * Turns saved 1-based word numbers into a 0-based flag array and uses only the map's keys.
     * Example: size 3 with keys {1, 3} gives [true, false, true]. A key of 0 or a key above size
     * throws ArrayIndexOutOfBoundsException.
     */
    public static boolean[] buildCheckedFlags(int size, HashMap selections) {
        boolean[] flags = new boolean[size];
        for (Iterator iter = selections.keySet().iterator(); iter.hasNext();) {
            int selectedIndex = ((Integer)iter.next()).intValue();
            flags[selectedIndex - 1] = true;
        }
        return flags;
    }

    /**
     * Pairs each word with the flag at the same index, so checked must be at least as long as
     * words; onCreate builds it from words.size().
     */
    public static ArrayList buildItemList(ArrayList words, boolean[] checked) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < words.size(); i++) {
            WordItem word = (WordItem)words.get(i);
            result.add(new WordSelection(word, checked[i]));
        }

        return result;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toeic_study);
        StatusBarHelper.setStatusBarColor(this, getColor(R.color.title_background));

        // Must run before the adapter and subscription below, which take these LiveValue objects
        // and would otherwise receive null.
        initLiveData();
        // 뷰 상태 초기화
        infoText = findViewById(R.id.txt_toeic_info);
        recyclerView = findViewById(R.id.recyclerView_toeic);
        recyclerView.setLayoutManager(new CenterLayoutManager());

        // Day 별 단어 데이터 추출
        int currentDay = getIntent().getIntExtra("day", -1);
        // Both the day and select_type extras default to -1 when the intent lacks them.
        int selectType = getIntent().getIntExtra("select_type", -1);
        ArrayList<WordItem> allWords = WordDatabase.getInstance(this).getWords(currentDay, selectType, 2);
        // The saved numbers for this day supply the keys that buildCheckedFlags turns into flags.
        HashMap savedSelections = WordDatabase.getInstance(this).getSavedNumbers(currentDay);
        boolean[] checked = buildCheckedFlags(allWords.size(), savedSelections);
        itemList = buildItemList(allWords, checked);

        ToeicStudyAdapter adapter = new ToeicStudyAdapter(this, itemList, studyModeLive, bookmarkFilterLive, playStateLive);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The first radio button is checked before ToeicStudyRadioListener is attached, so the
        // initial choice does not reach that listener. The day label pads to two digits, so day 5
        // shows as "Day 05".
        findViewById(R.id.btn_toeic_back).setOnClickListener(new ToeicStudyBackClickListener(this));
        ((TextView) findViewById(R.id.txt_toeic_day)).setText(String.format("Day %02d", currentDay));
        ((RadioGroup) findViewById(R.id.rg_contents_type)).check(((RadioGroup) findViewById(R.id.rg_contents_type)).getChildAt(0).getId());
        ((RadioGroup) findViewById(R.id.rg_contents_type)).setOnCheckedChangeListener(new ToeicStudyRadioListener(this));
        ((CheckBox) findViewById(R.id.cb_toeic_progress)).setOnCheckedChangeListener(new BookmarkToggleListener(this, currentDay));

        // The preference file and its key are both named auto_play. The toggle gets the saved
        // value before AutoPlayToggleListener, which receives this editor, is attached, so
        // restoring the state does not trigger the listener.
        SharedPreferences prefs = getSharedPreferences("auto_play", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // 자동 재생 초기값 반영
        autoPlay = prefs.getBoolean("auto_play", false);
        ((ToggleButton) findViewById(R.id.tg_autoplay)).setChecked(autoPlay);
        ((ToggleButton) findViewById(R.id.tg_autoplay)).setOnCheckedChangeListener(new AutoPlayToggleListener(this, editor));
        Subscription<Integer> subscription = new Subscription<>(new Callback(8, this));
        playStateLive.subscribe(subscription);
        // Stored so onDestroy can dispose this subscription.
        playbackSubscription = subscription;
    }

    // Playback states, delivered by Callback kind 8: -1, -100 and -101 all stop the current audio.
    // -2 means a clip finished with auto-play on, and it advances to the next item.
    public final void onPlayState(Integer state) {
        // Unboxing throws NullPointerException if a null state is delivered.
        int currentIndex = state;
        if(currentIndex == -1 || currentIndex == -100 || currentIndex == -101) {
            AudioPlayer.getInstance().stop();
        }
        else if(currentIndex == -2) { // 오디오 aos 가 재생 완료 후 -2 번을 던진다.
            // Advances from the row that was playing, in the list the adapter shows, and wraps
            // after the last item. For example, with 5 items, position 4 moves to 0.
            currentIndex = playingIndex + 1;
            if(currentIndex >= playingList.size()) currentIndex = 0;
            // Relies on playingIndex and playingList having been set by an earlier playExample
            // call.
            playExample(currentIndex, playingList);
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // -1 is posted before the subscription is disposed, which is the order in which
        // onPlayState can still receive it and stop the audio.
        playStateLive.setValue(-1);
        RxUtil.dispose(playbackSubscription);
    }

    @Override
    public final void onBackPressed() {
        recyclerView.setAdapter(null);
        finish();
    }

    public final void initLiveData() {
        studyModeLive = new LiveValue<>();
        bookmarkFilterLive = new LiveValue<>();
        playStateLive = new LiveValue<>();
    }


    @Override
    public final void onPause() {
        super.onPause();
        // onPlayState treats -100 as a stop, so audio does not keep playing while the screen is
        // paused.
        playStateLive.setValue(-100); // 일시 정지
    }

    @Override
    public final void onResume() {
        super.onResume();
        // -101 is also handled as a stop, so returning to the screen does not resume earlier
        // audio. onResume also runs on the first display.
        playStateLive.setValue(-101); // 재개
    }

    public final void playExample(int exampleIndex, ArrayList<WordSelection> modeItemList) {
        // Stopping first keeps a newly chosen clip from overlapping the one already playing.
        AudioPlayer.getInstance().stop();
        playingIndex = exampleIndex;
        // Stored for onPlayState, which advances from this index in this list when a clip ends
        // with auto-play on.
        playingList = modeItemList;

        // 예문 파일명 형식 조합 → "EX01-03.mp3"
        String audioFileName = "EX" + String.format("%02d", modeItemList.get(exampleIndex).word.unit)
                             + "-" + String.format("%02d", modeItemList.get(exampleIndex).word.number)
                             + ".mp3";

        // %02d pads unit and number to two digits, and values of 100 or more keep all their
        // digits.
        String filePath = AppPaths.soundDir + audioFileName;
        // AudioPlayer（Singleton 패턴）로 재생 위임
        AudioPlayer.getInstance().play(filePath, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // autoPlay is read when the clip ends, so a toggle changed during playback decides
                // what happens next.
                if(autoPlay) playStateLive.setValue(-2);
                else playStateLive.setValue(-1);
            }
        });
    }
}
