/*
 * A full-width dialog pinned to the bottom of the screen that plays the audio files in the static
 * paths list through the shared AudioPlayer singleton's MediaPlayer. The constructor wires the
 * buttons and seek bar, then starts playback through playOrResume. playOrResume either restarts a
 * paused player or calls loadTrack to build and prepare a new MediaPlayer for the track at index.
 * While a track plays, a java.util.Timer runs ProgressTask every 100 ms to move the seek bar and
 * the time label. The fields paused, index, looping, seekPosition and progressTimer are shared
 * with SeekListener and ProgressTask, which read and change them directly.
 */
package app.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import util.AudioPlayer;

import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.Mp3ListActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public final class PlayerDialog extends Dialog
        implements View.OnClickListener
{
    /**
     * ProgressTask casts this to Activity to reach the UI thread. The constructor only accepts an
     * Mp3ListActivity, so the cast holds.
     */
    public Context context;
    /**
     * Static, so every dialog shares it. loadTrack reads titles at the same index as paths, so
     * titles needs an entry for each index of paths.
     */
    public static ArrayList<String> paths
        = new ArrayList<>();
    public static ArrayList<String> titles
        = new ArrayList<>();
    /**
     * Null whenever no progress updates are scheduled. It is set by onPrepared and by the resume
     * branch of playOrResume, and cleared by whichever path cancels it.
     */
    public Timer progressTimer;

    public TextView currentTimeView;
    public TextView totalTimeView;

    public ImageView closeButton;
    public ImageView leftButton;
    public ImageView rightButton;
    public ImageView playButton;
    public ImageView loopButton;
    public SeekBar seekBar;
    public TextView titleView;

    // Media properties
    public int seekPosition=0;
    /**
     * The position in paths of the current track. After the last track completes it can equal
     * paths.size(), and playOrResume pulls it back to the last index.
     */
    public int index = 0;
    /**
     * Set by pause and by a seek drag. It makes playOrResume restart the existing player instead
     * of loading a new one, and it stops ProgressTask from treating the stop as the end of a
     * track.
     */
    public boolean paused = false;
    /**
     * Applied to each new player in loadTrack and to the current player when the loop button is
     * pressed.
     */
    public boolean looping = false;

    /**
     * Playback starts from index as soon as the dialog is built, so paths and titles should be
     * filled before construction.
     */
    public PlayerDialog(Mp3ListActivity ctx) {
        super(ctx, R.style.MatchWidth_Dialog);
        this.context = ctx;
        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_player);

        // Gravity plus MATCH_PARENT width and WRAP_CONTENT height make the dialog a full-width
        // strip at the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        );

        closeButton = findViewById(R.id.btnClose);
        leftButton = findViewById(R.id.btnLeft);
        rightButton = findViewById(R.id.btnRight);
        playButton = findViewById(R.id.btnPlay);
        loopButton = findViewById(R.id.btn_recursive);

        closeButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        loopButton.setOnClickListener(this);

        TextView txtTitle = findViewById(R.id.txtTitle);
        titleView = findViewById(R.id.txtFile);
        currentTimeView = findViewById(R.id.txtCurrentTime);
        totalTimeView = findViewById(R.id.txtTotalTime);

        seekBar = findViewById(R.id.playSeekbar);
        seekBar.setOnSeekBarChangeListener(
            new SeekListener(this)
        );

        // paused is still false here, so this goes to loadTrack for the track at index.
        playOrResume();
    }

    /**
     * Splits whole seconds into minutes and zero-padded seconds. For example, 125 becomes "2:05"
     * and 59 becomes "0:59".
     */
    public static String formatTime(int seconds)
    {
        int minutes = seconds / 60;
        seconds %= 60;
        return String.format(
            "%d:%02d",
            minutes,
            seconds
        );
    }

    /**
     * Does nothing when already paused. Cancelling the timer keeps ProgressTask from seeing a
     * non-playing player and clearing the play state itself.
     */
    public void pause()
    {
        if (!paused)
        {
            paused = true;
            AudioPlayer
                .getInstance()
                .pause();
            playButton.setSelected(false);
            // The field is read once into a local because ProgressTask can null it from the timer
            // thread between the check and the cancel.
            Timer timer = progressTimer;
            if (timer != null)
            {
                timer.cancel();
                progressTimer = null;
            }
        }
    }

    /**
     * Shows the title and stops the old player if it is playing. It then builds, configures and
     * synchronously prepares a new MediaPlayer for paths[index], and sets the seek bar range and
     * both time labels in seconds from the new player.
     */
    public void loadTrack()
    {
        titleView.setText(String.valueOf(titles.get(index)));
        AudioPlayer current = AudioPlayer.getInstance();
        // Released once the timer that reads it is stopped below.
        MediaPlayer previous = current.player;
        // Locks the singleton so the check and the pause/reset act on one player while other
        // locked blocks wait.
        synchronized (current)
        {
            try
            {
                MediaPlayer mediaPlayer = current.player;
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                {
                    current.player.pause();
                    current.player.reset();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        AudioPlayer audioPlayer = AudioPlayer.getInstance();
        String path = paths.get(index);
        // When a track finishes, index moves forward and the next track plays if there is one. For
        // example, with 3 tracks the last completion leaves index at 3 and nothing plays.
        // ProgressTask then clears the play button, and pressing play runs playOrResume, which
        // sets index back to 2 and reloads that track.
        MediaPlayer.OnCompletionListener onCompletion =
                       completed ->
                       {
                           ++index;
                           if (index < paths.size())
                             playOrResume();
                       };
        // Starts playback and schedules ProgressTask with no delay and a 100 ms period.
        MediaPlayer.OnPreparedListener onPrepared =
                       mp ->
                       {
                           // Ignore players that were replaced before they finished preparing
                           if (AudioPlayer.getInstance().player == mp) {
                               mp.start();
                               progressTimer = new Timer();
                               progressTimer
                                 .schedule(new ProgressTask(), 0l, 100l);
                           }
                       };
        try
        {
            audioPlayer.player = new MediaPlayer();
            audioPlayer.player.setOnCompletionListener(onCompletion);
            audioPlayer.player.setDataSource(path);
            audioPlayer.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            audioPlayer.player.setOnPreparedListener(onPrepared);
            // prepare() blocks until the source is ready. The prepared listener set just above is
            // what starts playback and the timer.
            audioPlayer.player.prepare();
            // Every new track loops as the loop button shows.
            audioPlayer.player.setLooping(looping);
        }
        catch (Exception e)
        {
            // Any failure from creation through prepare is printed and play shows as stopped. The
            // code below still reads the player.
            e.printStackTrace();
            playButton.setSelected(false);
        }
        // Position and duration are in milliseconds, and dividing by 1000 gives the seek bar's
        // unit of seconds. For example, a duration of 185000 ms gives max 185 and the label
        // "3:05".
        int i = AudioPlayer.getInstance()
                           .player
                           .getCurrentPosition()
                           / 1000;
        int max = AudioPlayer.getInstance()
                             .player
                             .getDuration()
                             / 1000;
        seekBar.setProgress(i);
        seekBar.setMax(max);
        currentTimeView.setText(
            String.valueOf(PlayerDialog.formatTime(i))
        );
        totalTimeView.setText(
            String.valueOf(PlayerDialog.formatTime(max))
        );
        // Cancels any timer still running before the old player is released just below.
        Timer timer = progressTimer;
        if (timer != null)
        {
            timer.cancel();
            progressTimer = null;
        }
        if (previous != null)
            previous.release();
    }

    /**
     * In the paused state it only restarts the current player and a fresh progress timer.
     * Otherwise it loads the track at index and enables or disables the arrow buttons for the ends
     * of the list.
     */
    public void playOrResume() {
        playButton.setSelected(true);
        if (paused)
        {
            paused = false;
            AudioPlayer audioPlayer = AudioPlayer.getInstance();
            synchronized (audioPlayer)
            {
                try
                {
                    MediaPlayer mediaPlayer = audioPlayer.player;
                    if (mediaPlayer != null && !mediaPlayer.isPlaying())
                    {
                        audioPlayer.player.start();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // The old timer is cancelled first so that only one ProgressTask updates the views.
            Timer timer = progressTimer;
            if (timer != null)
            {
                timer.cancel();
                progressTimer = null;
            }
            progressTimer = new Timer();
            progressTimer.schedule(
                new ProgressTask(),
                0l,
                100l
            );
        } else {
            // An index one past the end, left by onCompletion, is stepped back so that the last
            // track is reloaded.
            if (index < paths.size())
              loadTrack();
            else if (index == paths.size()) {
              --index;
              loadTrack();
            }
            // Both arrows are reset to enabled, then turned off at the ends of the list. For
            // example, with a single track index 0 disables both arrows.
            rightButton.setImageResource(R.drawable.btn_dialog_right);
            leftButton.setImageResource(R.drawable.btn_dialog_left);
            rightButton.setEnabled(true);
            leftButton.setEnabled(true);
            if (index >= paths.size() - 1) {
              rightButton.setImageResource(R.drawable.btn_right_off);
              rightButton.setEnabled(false);
            }
            if (index == 0) {
              leftButton.setImageResource(R.drawable.btn_left_off);
              leftButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Resets the paused flag and cancels progress updates before the singleton is stopped,
        // then lets the base class handle the back press.
        paused = false;
        Timer timer = progressTimer;
        if (timer != null) {
            timer.cancel();
            progressTimer = null;
        }
        AudioPlayer
            .getInstance()
            .stop();
        playButton.setSelected(false);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                onBackPressed();
                break;
            case R.id.btnPlay:
                // A selected play button means playing, so a press toggles between pause and
                // playOrResume.
                if (playButton.isSelected()) {
                    pause();
                    break;
                }
                playOrResume();
                break;
            case R.id.btnLeft:
                // Steps back one track. Below 0 it wraps to the last track. Clearing paused makes
                // playOrResume load the new track instead of resuming the old one.
                if (--index >= 0) {
                    paused = false;
                    Timer timer = progressTimer;
                    if (timer != null) {
                        timer.cancel();
                        progressTimer = null;
                    }
                    playOrResume();
                    break;
                }
                index = paths.size() - 1;
                if (index < paths.size()) {
                    Timer timer = progressTimer;
                    if (timer != null) {
                        timer.cancel();
                        progressTimer = null;
                    }
                    playOrResume();
                }
                break;

            case R.id.btnRight:
                // Steps forward one track, wrapping to the first track past the end. The wrap only
                // plays when the list is not empty.
                if (++index < paths.size()) {
                    paused = false;
                    Timer timer = progressTimer;
                    if (timer != null) {
                        timer.cancel();
                        progressTimer = null;
                    }
                    playOrResume();
                    break;
                }
                index = 0;
                if (paths.size() > 0) {
                    Timer timer = progressTimer;
                    if (timer != null) {
                        timer.cancel();
                        progressTimer = null;
                    }
                    playOrResume();
                }
                break;

            // Sets looping on the current player. loadTrack sets it again for each new track.
            case R.id.btn_recursive:
                // Flips the looping flag, pushes the new value to the current player under the
                // singleton lock, and swaps the loop icon to match.
                if (looping) {
                    looping = false;
                    AudioPlayer audioPlayer = AudioPlayer.getInstance();
                    synchronized (audioPlayer) {
                        try {
                            MediaPlayer mediaPlayer = audioPlayer.player;
                            if (mediaPlayer != null) {
                                mediaPlayer.setLooping(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    loopButton.setImageResource(R.drawable.btn_loop_off);
                    break;
                }
                looping = true;
                AudioPlayer audioPlayer = AudioPlayer.getInstance();
                synchronized (audioPlayer) {
                    try {
                        MediaPlayer mediaPlayer = audioPlayer.player;
                        if (mediaPlayer != null) {
                            mediaPlayer.setLooping(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                loopButton.setImageResource(R.drawable.btn_loop_on);
                break;
        }
    }

    /**
     * Runs on the Timer thread every 100 ms. It sets the seek bar directly but posts the time
     * label and the play button to the UI thread.
     */
    public final class ProgressTask
            extends TimerTask
    {
        @Override public void run()
        {
            // Reads the singleton's player on each tick, so after loadTrack replaces the player
            // the task follows the new one.
            MediaPlayer mediaPlayer = AudioPlayer.getInstance().player;
            // Once the player stops playing, whether it completed or was replaced, the task cancels
            // its own timer and clears the play state. A pause has already done that itself.
            if (mediaPlayer != null && mediaPlayer.isPlaying())
            {
                // Converts the current position to whole seconds. For example, 61500 ms gives 61,
                // shown as "1:01".
                int seconds = AudioPlayer
                              .getInstance()
                              .player
                              .getCurrentPosition() / 1000;
                seekBar.setProgress(seconds);
                int finalSeconds = seconds;
                ((Activity) context).runOnUiThread(
                    new TimeLabelUpdater(
                        PlayerDialog.this,
                        finalSeconds
                    )
                );
            }
            else if (!paused)
            {
                paused = false;
                ((Activity) context).runOnUiThread(() -> playButton.setSelected(false));
                // The task cancels its own timer, so no ticks run until playback starts again.
                Timer timer = progressTimer;
                if (timer != null) {
                    timer.cancel();
                    progressTimer = null;
                }
            }
        }
    }
}
