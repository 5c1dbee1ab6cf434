/*
 * Robolectric tests of the MP3 menu and its file list. Mp3MenuActivity starts a DownloadActivity
 * for a result; the download helper answers it and feeds the result back. After that, the set's
 * preference flag and the selected state of each row's btnDownload show which sets are stored. The
 * list test fills the version-1 folder with empty files that ShadowMediaPlayer reports as
 * 60-second tracks. It then drives Mp3ListActivity and its PlayerDialog, and reads what is playing
 * from the shared AudioPlayer instance's data source.
 */
package com.pelmera.etsvoca2022.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.pelmera.etsvoca2022.AppHost;
import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.DownloadActivity;
import com.pelmera.etsvoca2022.ui.Mp3ListActivity;
import com.pelmera.etsvoca2022.ui.Mp3MenuActivity;

import app.player.PlayerDialog;
import util.AppPaths;
import util.AudioPlayer;
import util.PrefsHelper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** MP3 sets: download, open and delete a set; the file list and its player. */
@RunWith(RobolectricTestRunner.class)
public class Mp3Test {
    @Before
    public void setUp() {
        // Every test gets a fresh app, so the paths are set up again for it.
        AppPaths.init(AppHost.start());
    }

    /** The selected flag of the given view in each row the list shows. */
    private static List<Boolean> selected(ListView list, int view) {
        // Idling for 50 ms lets the list redraw its rows before they are read. getChildCount
        // counts only rows that are attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<Boolean> flags = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            flags.add(list.getChildAt(i).findViewById(view).isSelected());
        }
        return flags;
    }

    /** Answers the DownloadActivity the menu started with the given button. */
    private static void download(Mp3MenuActivity menu, String button) {
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        // Taking the download launch off the app's queue means a later nextStarted returns the
        // screen started after it.
        AppHost.nextStarted();
        DownloadActivity downloader = Robolectric.buildActivity(DownloadActivity.class, started.intent).setup().get();
        AppHost.tap(downloader, button);
        AppHost.waitUntil("the download", downloader::isFinishing);
        shadowOf(menu).receiveResult(started.intent, shadowOf(downloader).getResultCode(), shadowOf(downloader).getResultIntent());
    }

    @Test
    public void setDownloadsOpensAndDeletes() {
        Mp3MenuActivity menu = Robolectric.buildActivity(Mp3MenuActivity.class).setup().get();
        assertTrue(AppHost.texts(menu).containsAll(List.of("Version 1", "Version 2", "Version 3", "Version 4")));
        // Tapping the row of a set that is not yet stored starts that set's download.
        menu.listView.performItemClick(null, 0, 0);
        download(menu, "예");
        assertTrue(PrefsHelper.getBoolean(menu, "mp3_ver1_download_v1.0.3", false));
        assertEquals(List.of(true, false, false, false), selected(menu.listView, R.id.btnDownload));
        File set = new File(AppPaths.mp3Version1Path);
        assertEquals(30, set.list().length);

        // Once the set is stored, the same row opens its file list; row 0 is passed as mp3_index
        // 1.
        menu.listView.performItemClick(null, 0, 0);
        Intent opened = AppHost.nextStarted();
        assertEquals(Mp3ListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("mp3_index", 0));

        // On a stored set the download icon asks before deleting. "아니오" keeps all 30 files, while
        // "예" empties the folder and clears the flag.
        menu.listView.getChildAt(0).findViewById(R.id.btnDownload).performClick();
        AppHost.tap(menu, "아니오");
        assertEquals(30, set.list().length);
        menu.listView.getChildAt(0).findViewById(R.id.btnDownload).performClick();
        AppHost.tap(menu, "예");
        assertEquals(0, set.list().length);
        // The default of true means this passes only if the flag was actually written as false,
        // not just removed.
        assertFalse(PrefsHelper.getBoolean(menu, "mp3_ver1_download_v1.0.3", true));
        assertEquals(List.of(false, false, false, false), selected(menu.listView, R.id.btnDownload));
    }

    @Test
    public void iconStartsDownloadAndRefusalLeavesSetUnmarked() {
        Mp3MenuActivity menu = Robolectric.buildActivity(Mp3MenuActivity.class).setup().get();
        // The icon in row 3 starts the Version 4 download. DownloadActivity's static fields record
        // the file name and target folder it was given.
        menu.listView.getChildAt(3).findViewById(R.id.btnDownload).performClick();
        download(menu, "아니오");
        assertEquals("Version4_v1.0.3.zip", DownloadActivity.downloadFileName);
        assertEquals(AppPaths.mp3Version4Path, DownloadActivity.baseDir);
        assertEquals(List.of(false, false, false, false), selected(menu.listView, R.id.btnDownload));
    }

    @Test
    public void aDownloadStartedBeforeTheMenuIsRecreatedIsStillRecorded() {
        ActivityController<Mp3MenuActivity> screen = Robolectric.buildActivity(Mp3MenuActivity.class).setup();
        // Row 1 starts the Version 2 download. The menu is then recreated, and the result with
        // request code 1 reaches the new instance, which still records ver2.
        screen.get().listView.performItemClick(null, 1, 1);
        screen.recreate();
        // DownloadActivity's answer for a finished download.
        screen.get().onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("down", true));
        assertTrue(PrefsHelper.getBoolean(screen.get(), "mp3_ver2_download_v1.0.3", false));
    }

    private static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String playing() {
        MediaPlayer player = AudioPlayer.getInstance().player;
        // Files are compared only while the player is playing; otherwise the loop runs over an
        // empty array and null is returned.
        for (String name : player.isPlaying() ? new File(AppPaths.mp3Version1Path).list() : new String[0]) {
            if (DataSource.toDataSource(AppPaths.mp3Version1Path + name).equals(shadowOf(player).getDataSource())) {
                return name;
            }
        }
        return null;
    }

    @Test
    public void listSelectsAndPlaysInTapOrder() throws Exception {
        // The names are created out of order and in mixed case; the list must show a, B, c, so its
        // sort ignores case.
        for (String name : new String[]{"B.mp3", "c.mp3", "a.mp3"}) {
            File file = new File(AppPaths.mp3Version1Path, name);
            file.createNewFile();
            // Each file is registered with a 60000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ActivityController<Mp3ListActivity> controller = Robolectric.buildActivity(Mp3ListActivity.class, new Intent().putExtra("mp3_index", 1)).setup();
        Mp3ListActivity list = controller.get();
        assertTrue(String.join(",", AppHost.texts(list)).contains("a.mp3,B.mp3,c.mp3"));

        list.findViewById(R.id.btnPlay).performClick();
        assertTrue(AppHost.texts(list).contains("재생할 파일을 선택해주세요."));
        AppHost.tap(list, "확인");
        list.findViewById(R.id.btnAll).performClick();
        assertEquals(List.of(true, true, true), selected(list.listView, R.id.imgSelect));
        list.findViewById(R.id.btnCancel).performClick();
        assertEquals(List.of(false, false, false), selected(list.listView, R.id.imgSelect));

        // The taps go to rows 2, 1, 0, 1. The second tap on row 1 unselects it, leaving c and then
        // a selected, and the playback order follows the tap order.
        list.listView.performItemClick(null, 2, 2);
        list.listView.performItemClick(null, 1, 1);
        list.listView.performItemClick(null, 0, 0);
        list.listView.performItemClick(null, 1, 1);
        assertEquals(List.of(true, false, true), selected(list.listView, R.id.imgSelect));
        click(list.findViewById(R.id.btnPlay));
        PlayerDialog player = list.playerDialog;
        assertEquals("c.mp3", playing());
        assertEquals("c.mp3", player.titleView.getText().toString());
        // The 60000 ms duration shows as one minute.
        assertEquals("1:00", player.totalTimeView.getText().toString());
        // c is first in the tap order, so there is nothing before it and the left arrow is
        // disabled.
        assertFalse(player.leftButton.isEnabled());
        assertEquals(2131231017, drawable(player.leftButton));
        assertTrue(player.rightButton.isEnabled());
        AppHost.waitUntil("the time label", () -> !"0:00".equals(player.currentTimeView.getText().toString()));

        // Pausing and resuming keep the same MediaPlayer, which the identity check below confirms.
        MediaPlayer current = AudioPlayer.getInstance().player;
        click(player.playButton);
        assertNull(playing());
        click(player.playButton);
        assertEquals("c.mp3", playing());
        assertTrue(current == AudioPlayer.getInstance().player);

        click(player.rightButton);
        assertEquals("a.mp3", playing());
        // Moving to the next file releases the old player, so AudioPlayer now holds a new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(current).getState());
        assertFalse(player.rightButton.isEnabled());
        assertEquals(2131231013, drawable(player.rightButton));
        assertTrue(player.leftButton.isEnabled());
        // The arrows' listeners wrap around at the ends.
        click(player.rightButton);
        assertEquals("c.mp3", playing());
        click(player.leftButton);
        assertEquals("a.mp3", playing());
        click(player.leftButton);
        assertEquals("c.mp3", playing());

        click(player.loopButton);
        assertTrue(AudioPlayer.getInstance().player.isLooping());
        assertEquals(2131231018, drawable(player.loopButton));
        click(player.loopButton);
        assertFalse(AudioPlayer.getInstance().player.isLooping());
        assertEquals(2131231019, drawable(player.loopButton));

        SeekBar.OnSeekBarChangeListener seek = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        // Starting a drag pauses playback. A user change to 30 then seeks to 30000 ms, so each
        // unit of progress counts as one second (30 × 1000), not a percentage of the 60-second
        // track.
        seek.onStartTrackingTouch(player.seekBar);
        assertNull(playing());
        seek.onProgressChanged(player.seekBar, 30, true);
        seek.onStopTrackingTouch(player.seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c.mp3", playing());
        assertEquals(30000, AudioPlayer.getInstance().player.getCurrentPosition());
        AppHost.waitUntil("the time label", () -> player.currentTimeView.getText().toString().startsWith("0:3"));

        // At the end of a file the next selected one plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("a.mp3", playing());

        // Leaving the screen and destroying it stops playback, so nothing is playing afterwards.
        list.onBackPressed();
        controller.pause().stop().destroy();
        assertNull(playing());
    }
}
