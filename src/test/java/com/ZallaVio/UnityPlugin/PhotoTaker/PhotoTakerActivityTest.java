/*
 * Drives PhotoTakerActivity through its flows. UnityRunner stands in for the camera, album and
 * crop apps, a replyServer stands in for the upload target, and Robolectric's log records what
 * Unity is told. A flow is started from UnityPlayer.currentActivity, whose next started intent is
 * then built into a PhotoTakerActivity; each answer call completes one pending
 * startActivityForResult, in order. The tests check the intents sent, the cut sizes, where the cut
 * is kept, what Unity or the web page is told, and that the activity finishes.
 */
package com.ZallaVio.UnityPlugin.PhotoTaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.ZallaVio.UnityPlugin.UnityRunner;
import com.onevcat.uniwebview.UniWebViewDialog;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(UnityRunner.class)
public class PhotoTakerActivityTest {

    private File photo;

    @Before
    public void setUp() throws Exception {
        // start reads the launched intent from this activity, so it must be set before any flow
        // starts.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "PHOTO-BYTES".getBytes("UTF-8"));
    }

    private Activity start(boolean camera, String cutMode) {
        PhotoTakerSetup setup = new PhotoTakerSetup();
        setup.cutMode = cutMode;
        setup.gameObjectName = "Game";
        setup.memberId = "m7";
        setup.memberType = "2";
        setup.webViewDialogName = "Page";
        if (camera)
            PhotoTakerActivity.startCameristFlow(setup);
        else
            PhotoTakerActivity.startAlbumFlow(setup);
        Intent intent = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        return Robolectric.buildActivity(PhotoTakerActivity.class, intent).setup().get();
    }

    @Test
    public void cameraBackgroundIsCutAtScreenSizeAndKept() throws Exception {
        Activity activity = start(true, "Background");
        // First answer plays the camera: the photo is copied to the EXTRA_OUTPUT the request
        // names, which ends in _org.jpg.
        Intent camera = UnityRunner.answer(activity, Activity.RESULT_OK, null, photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri original = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(original.getPath().endsWith("_org.jpg"));

        // Second answer plays the crop app with an empty result intent; its input is the camera's
        // original file.
        Intent crop = UnityRunner.answer(activity, Activity.RESULT_OK, new Intent(), photo);
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        assertEquals(original, crop.getData());
        // A background is cut landscape at screen size, the longer side as outputX: a 480x800
        // screen gives 800 by 480.
        assertEquals(Math.max(size.x, size.y), crop.getIntExtra("outputX", 0));
        assertEquals(Math.min(size.x, size.y), crop.getIntExtra("outputY", 0));

        // The cut's path is kept under the same preferences file and key that
        // Background.setUserDefine writes. Its bytes equal the photo because answer copied it
        // there.
        String kept = activity.getSharedPreferences("Background", Context.MODE_PRIVATE).getString("userDefine", null);
        Uri cut = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(cut.getPath(), kept);
        assertTrue(kept.endsWith("_cut.jpg"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(kept).toPath()));
        // Exactly one OnFinish to the setup's game object, read from the Unity log tag.
        assertEquals(Collections.singletonList("Game.OnFinish()"), UnityRunner.unityReceived());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void albumHeadShotIsUploadedAndThePageToldTheReply() throws Exception {
        // A JSON reply is reported to the page as true, and a reply that is not JSON as false.
        assertEquals("javascript:OnFinish(true)", headShot("{\"valid\":true}"));
        assertEquals("javascript:OnFinish(false)", headShot("<html>not json</html>"));
    }

    private String headShot(String reply) throws Exception {
        // Named as the setup's webViewDialogName; the test reads the last URL loaded into it.
        UniWebViewDialog page = new UniWebViewDialog(RuntimeEnvironment.getApplication(), "Page");
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        HttpServer server = UnityRunner.replyServer(reply, received);
        try {
            // Set before the flow starts, so the upload goes to this server's port.
            Setup.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
            Activity activity = start(false, "HeadShot");
            // The album returns the photo's file URI as data, and the crop is then asked to read
            // that same URI.
            Intent album = UnityRunner.answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)), photo);
            assertEquals("image/*", album.getType());
            Intent crop = UnityRunner.answer(activity, Activity.RESULT_OK, new Intent(), photo);
            assertEquals(Uri.fromFile(photo), crop.getData());
            // A head shot is cut to a fixed 150 by 150 square, unlike the screen-sized background.
            assertEquals(Arrays.asList(150, 150), Arrays.asList(crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0)));

            // Idles the main looper until the activity finishes or 10 seconds pass, letting the
            // upload's result be handled.
            for (long end = System.currentTimeMillis() + 10000; !activity.isFinishing() && System.currentTimeMillis() < end; )
                shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            String body = received.toString("UTF-8");
            assertTrue(body, body.contains("name=\"mid\"") && body.contains("m7") && body.contains("name=\"type\""));
            assertTrue(body, body.contains("name=\"img\"") && body.contains("PHOTO-BYTES"));
            // A head shot's result goes to the web page only, never to Unity.
            assertTrue(UnityRunner.unityReceived().isEmpty());
            return shadowOf(page).getLastLoadedUrl();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aCancelledStepFinishesWithNothingForUnity() throws Exception {
        Activity activity = start(true, "Background");
        // The camera step succeeds, then the crop is cancelled.
        UnityRunner.answer(activity, Activity.RESULT_OK, null, photo);
        UnityRunner.answer(activity, Activity.RESULT_CANCELED, null, photo);
        assertTrue(activity.isFinishing());
        assertTrue(UnityRunner.unityReceived().isEmpty());
    }
}
