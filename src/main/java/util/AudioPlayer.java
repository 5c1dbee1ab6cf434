/*
 * Keeps one lazily created MediaPlayer behind a process-wide singleton, and plays, pauses and
 * stops it under the object's lock so that calls from different threads do not interleave. Every
 * play releases the old player and builds a fresh one, so only the newest sound is audible.
 */
package util;

import android.media.MediaPlayer;

/**
 * The one player of the process, so a new sound always cuts off the last one. Callers that use
 * player directly lock this object first.
 */
public final class AudioPlayer {
    public static AudioPlayer instance;
    /** Null until the first play. */
    public MediaPlayer player;

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * Replaces the current player with one for the file at path and starts it. A file that cannot
     * be played is only printed; listener may be null.
     */
    public synchronized void play(String path, MediaPlayer.OnCompletionListener listener) {
        if (player != null) {
            // A released player cannot be used again, which is why a new object is built below.
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(listener);
            // prepare is synchronous, so the calling thread waits until the file is ready to
            // start.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /** Stops and resets the player; the object stays, so player is not null afterwards. */
    public synchronized void stop() {
        if (player != null) {
            player.reset();
        }
    }
}
