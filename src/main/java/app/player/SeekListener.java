/*
 * Links the seek bar to playback. Touching the bar pauses the player and stops progress updates,
 * and moving it stores the chosen second in the dialog's seekPosition. Releasing it resumes
 * through playOrResume, seeks to that second and refreshes the time label.
 */
package app.player;

import android.widget.SeekBar;

import util.AudioPlayer;

import java.util.Timer;

public final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayerDialog dialog;

    public SeekListener(PlayerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only moves made by the user are kept. ProgressTask's setProgress calls arrive with
        // fromUser false, so they cannot overwrite the target.
        if (fromUser)
            dialog.seekPosition = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Setting paused makes the playOrResume call on release resume the same player instead of
        // loading the track again.
        dialog.paused = true;
        AudioPlayer
            .getInstance()
            .pause();
        dialog.playButton.setSelected(false);
        Timer timer = dialog.progressTimer;
        if (timer != null) {
            timer.cancel();
            dialog.progressTimer = null;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Resumes first, then seeks. For example, a bar value of 42 seeks to 42000 ms.
        dialog.playOrResume();
        AudioPlayer audioPlayer = AudioPlayer.getInstance();
        int seconds = dialog.seekPosition;
        audioPlayer.player
                   .seekTo(seconds * 1000);
        // The label shows the position read back from the player, not the raw bar value.
        seconds = AudioPlayer.getInstance()
                             .player
                             .getCurrentPosition()
                             / 1000;
        dialog.currentTimeView
              .setText(String.valueOf(PlayerDialog.formatTime(seconds)));
    }
}
