/*
 * Runs the plug-in end to end as a printed example rather than a checked test. It serves the given
 * folder through a MediaWebServer and plays every file through UniVideoViewDialog in name order,
 * then presses home. Next it runs an album background cut of the given photo. As it goes, it
 * prints each URI the video view loads, the crop request, and every message Unity received. With
 * no real decoder, it fires the video view's prepared and completion listeners itself for each
 * file.
 */
package com.ZallaVio.UnityPlugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.ZallaVio.UnityPlugin.PhotoTaker.PhotoTakerActivity;
import com.ZallaVio.UnityPlugin.PhotoTaker.PhotoTakerSetup;
import com.ZallaVio.UnityPlugin.VideoPlayer.SongListSetup;
import com.ZallaVio.UnityPlugin.VideoPlayer.UniHomeButton;
import com.ZallaVio.UnityPlugin.VideoPlayer.UniVideoView;
import com.ZallaVio.UnityPlugin.VideoPlayer.UniVideoViewDialog;
import com.ZallaVio.UnityPlugin.WebServer.MediaWebServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Plays Unity's part, and the other apps' and the video decoder's where Robolectric has
 * none. mvn -q test -Dtest=UnityExample -Dmedia.dir=FOLDER -Dphoto=FILE [-Dupload.url=URL]
 */
@RunWith(UnityRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        if (System.getProperty("upload.url") != null)
            com.ZallaVio.UnityPlugin.PhotoTaker.Setup.uploadUrl = System.getProperty("upload.url");

        File folder = new File(System.getProperty("media.dir"));
        // Port 0 lets the server take a free port on start; Main.Setup is where the video player
        // finds it.
        MediaWebServer server = new MediaWebServer(folder);
        server.start();
        com.ZallaVio.UnityPlugin.Main.Setup.mediaWebServer = server;

        UniVideoViewDialog dialog = new UniVideoViewDialog(game);
        dialog.show();
        SongListSetup songs = new SongListSetup();
        String[] names = folder.list();
        // File.list gives no set order, so it is sorted. An empty folder fails at names[0], and a
        // path that is not a folder fails at the sort.
        Arrays.sort(names);
        for (String name : names)
            songs.addVideoList(name);
        songs.setVideo(names[0]);
        songs.setGameObjectName("Player");
        songs.setFunctionName("OnPlayed");
        songs.setAllMode();
        dialog.play(songs);
        // Reads the dialog's private videoView by reflection to reach Robolectric's shadow of it.
        ShadowVideoView video = shadowOf((UniVideoView) UnityRunner.field(dialog, "videoView"));
        for (String name : names) {
            System.out.println("video view loads: " + video.getVideoURIString());
            // Prepared then completed, standing in for one whole video played by the decoder.
            video.getOnPreparedListener().onPrepared(new MediaPlayer());
            video.getOnCompletionListener().onCompletion(null);
        }
        UniHomeButton home = UnityRunner.field(dialog, "homeButton");
        // An ACTION_UP alone is enough to run UniImageButton's onClick runnables.
        home.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        server.stop();

        File photo = new File(System.getProperty("photo"));
        PhotoTakerSetup setup = new PhotoTakerSetup();
        setup.cutMode = "Background";
        setup.gameObjectName = "Photo";
        PhotoTakerActivity.startAlbumFlow(setup);
        Intent started = shadowOf(game).getNextStartedActivity();
        Activity taker = Robolectric.buildActivity(PhotoTakerActivity.class, started).setup().get();
        // The album answer carries the photo's URI; the next answer plays the crop app and copies
        // the photo to its output.
        UnityRunner.answer(taker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)), photo);
        Intent crop = UnityRunner.answer(taker, Activity.RESULT_OK, new Intent(), photo);
        System.out.println("crop of " + crop.getData() + " at " + crop.getIntExtra("outputX", 0) + "x" + crop.getIntExtra("outputY", 0)
                + " into " + crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // Each message has the form object.method(message).
        for (String message : UnityRunner.unityReceived())
            System.out.println("Unity received: " + message);
    }
}
