/*
 * A Runnable that ProgressTask posts to the UI thread, which writes a captured seconds value into
 * the dialog's current-time label through formatTime.
 */
package app.player;

public final class TimeLabelUpdater implements Runnable {
    public final PlayerDialog dialog;
    public final int seconds;

    public TimeLabelUpdater(PlayerDialog dialog, int seconds) {
        this.dialog = dialog;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        dialog.currentTimeView.setText(
            String.valueOf(
                PlayerDialog.formatTime(seconds)
            )
        );
    }
}
