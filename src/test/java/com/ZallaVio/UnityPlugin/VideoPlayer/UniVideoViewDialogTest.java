/*
 * Drives UniVideoViewDialog end to end under UnityRunner. Each test starts a MediaWebServer over a
 * temp folder of small fake .mp4 files, opens the dialog on a Robolectric activity, and reaches
 * the dialog's private views by field name. A test plays a SongListSetup, then stands in for the
 * media player by firing the ShadowVideoView's prepared, completion and error listeners and by
 * tapping buttons. It then checks which file the view's URL names, the play state, panel and
 * spinner visibility, and the message sent to Unity.
 */
package com.ZallaVio.UnityPlugin.VideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ZallaVio.UnityPlugin.Main.Setup;
import com.ZallaVio.UnityPlugin.UnityRunner;
import com.ZallaVio.UnityPlugin.WebServer.MediaWebServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(UnityRunner.class)
public class UniVideoViewDialogTest {

    /**
     * These hold the dialog under test, its video view, and that view's Robolectric shadow, which
     * lets tests set a duration and call the listeners the dialog registered.
     */
    private UniVideoViewDialog dialog;
    private UniVideoView view;
    private ShadowVideoView video;

    @Before
    public void setUp() throws Exception {
        // Each file holds "bytes of " plus its own name, so reading a served URL shows which file
        // came back.
        File folder = Files.createTempDirectory("media").toFile();
        for (String name : new String[] {"a.mp4", "b.mp4", "c.mp4", "my song #1.mp4"})
            Files.write(new File(folder, name).toPath(), ("bytes of " + name).getBytes("UTF-8"));
        Setup.mediaWebServer = new MediaWebServer(folder);
        Setup.mediaWebServer.start();
        // The dialog is built on UnityPlayer.currentActivity, so the activity must be set before
        // the dialog is created.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new UniVideoViewDialog(UnityPlayer.currentActivity);
        dialog.show();
        view = UnityRunner.field(dialog, "videoView");
        video = shadowOf(view);
    }

    @After
    public void tearDown() {
        // Stopping the server on each teardown lets every setUp start its own server.
        dialog.dismiss();
        Setup.mediaWebServer.stop();
    }

    /**
     * Builds a playlist of a, b and c in that order, starting at first and reporting to
     * Game.OnPlayed; the mode stays at whatever SongListSetup starts with.
     */
    private SongListSetup songs(String first) {
        SongListSetup setup = new SongListSetup();
        setup.addVideoList("a.mp4");
        setup.addVideoList("b.mp4");
        setup.addVideoList("c.mp4");
        setup.setVideo(first);
        setup.setGameObjectName("Game");
        setup.setFunctionName("OnPlayed");
        return setup;
    }

    private String playing() {
        String url = video.getVideoURIString();
        return url.substring(url.lastIndexOf('/') + 1, url.indexOf('?'));
    }

    /**
     * Stands in for the player finishing loading; the duration is set first so the dialog's
     * prepared handler reads it.
     */
    private void prepared(int duration) {
        video.setDuration(duration);
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
    }

    private void touch(String button) throws Exception {
        View view = UnityRunner.field(dialog, button);
        long now = SystemClock.uptimeMillis();
        // A down and then an up at the same point and time make one tap on the named private view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void playsTheListFromTheServerAndTellsUnityWhatWasPlayed() throws Exception {
        dialog.play(songs("b.mp4"));
        String url = video.getVideoURIString();
        // The view plays from the local server, with the file name as the path and an access token
        // as the query.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + Setup.mediaWebServer.getListeningPort() + "/b.mp4?token="));
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("bytes of b.mp4", new String(in.readAllBytes(), "UTF-8"));
        }

        prepared(3725000);
        assertTrue(view.isPlaying());
        // 3725000 ms is 1 h 2 min 5 s, and the total-time label is expected to show 02:05.
        assertEquals("02:05", ((TextView) UnityRunner.field(dialog, "totalTimeTextView")).getText().toString());
        View panel = UnityRunner.field(dialog, "bottomPanel");
        // Runs pending main-looper tasks until the panel hides itself. It gives up after 12 s of
        // real time, so a panel that never hides fails the assert instead of hanging.
        for (long end = System.currentTimeMillis() + 12000; panel.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end; )
            shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        touch("videoView");
        assertEquals(View.VISIBLE, panel.getVisibility());

        touch("playButton");
        assertFalse(view.isPlaying());
        touch("playButton");
        assertTrue(view.isPlaying());
        // Next and previous wrap around the list: c goes to a, and a goes back to c.
        touch("nextButton");
        assertEquals("c.mp4", playing());
        touch("nextButton");
        assertEquals("a.mp4", playing());
        touch("prevButton");
        assertEquals("c.mp4", playing());
        // A known length gives the seek bar a range, so one D-pad step right moves it past 0 and
        // the view seeks to the same position.
        prepared(65000);
        SeekBar seekBar = UnityRunner.field(dialog, "seekBar");
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(seekBar.getProgress(), view.getCurrentPosition());
        assertTrue(view.getCurrentPosition() > 0);
        // Stop, unlike the play toggle, also rewinds the position to 0.
        touch("stopButton");
        assertFalse(view.isPlaying());
        assertEquals(0, view.getCurrentPosition());

        touch("homeButton");
        assertFalse(dialog.isShowing());
        String received = UnityRunner.unityReceived().get(0);
        assertTrue(received, received.startsWith("Game.OnPlayed("));
        // "Game.OnPlayed(" is 14 characters, and what remains without the closing parenthesis is a
        // comma list. The list is sorted because its order is not checked, and c, played twice,
        // appears only once.
        String[] played = received.substring(14, received.length() - 1).split(",");
        Arrays.sort(played);
        assertEquals("[a.mp4, b.mp4, c.mp4]", Arrays.toString(played));
    }

    @Test
    public void completionFollowsTheMode() {
        SongListSetup setup = songs("a.mp4");
        dialog.play(setup);
        prepared(1000);
        // In the mode SongListSetup starts in, completion keeps a and stops instead of advancing.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("a.mp4", playing());
        assertFalse(view.isPlaying());

        setup.setAllMode();
        dialog.play(setup);
        // All mode advances a to b, but it stops at the last file, c, rather than wrapping.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("b.mp4", playing());
        setup.setVideo("c.mp4");
        dialog.play(setup);
        prepared(1000);
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("c.mp4", playing());
        assertFalse(view.isPlaying());

        setup.setRepeatAllMode();
        // The setup still starts at c, so repeat-all wraps to a.
        dialog.play(setup);
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("a.mp4", playing());

        setup.setRepeatSingleMode();
        setup.setVideo("b.mp4");
        dialog.play(setup);
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("b.mp4", playing());
        // Repeat-single replays b, and the shadow shows the view was stopped before it restarted.
        assertEquals(ShadowVideoView.STOP, video.getPrevVideoState());
    }

    @Test
    public void loadsAnyNameAndTheSpinnerGoesOnErrorOrHome() throws Exception {
        // A name with spaces and '#' must be encoded in the URL, since a raw '#' would start a
        // fragment. songs() only lists a, b and c, so the name is added to the list as well.
        SongListSetup setup = songs("my song #1.mp4");
        setup.addVideoList("my song #1.mp4");
        dialog.play(setup);
        try (InputStream in = new URL(video.getVideoURIString()).openStream()) {
            assertEquals("bytes of my song #1.mp4", new String(in.readAllBytes(), "UTF-8"));
        }
        ProgressDialog spinner = UnityRunner.field(dialog, "spinner");
        // The spinner shows while a file loads, hides on an error, shows again when next starts
        // another file, and hides when home closes the dialog.
        assertTrue(spinner.isShowing());
        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(spinner.isShowing());
        touch("nextButton");
        assertTrue(spinner.isShowing());
        touch("homeButton");
        assertFalse(spinner.isShowing());
    }
}
