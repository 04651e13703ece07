/*
 * Plays a list of media files in a full-screen dialog, streaming each one over HTTP from a local
 * media web server. The constructor loads the layout, onCreate wires the controls through
 * initial(), and play(SongListSetup) then stores the playlist and loads the chosen entry. That
 * call needs initial() to have run, because it uses the video view and the spinner. The completion
 * listener advances through the list according to the play mode. While the dialog is started, two
 * repeating tasks on a shared executor refresh the seek bar and auto-hide the panels. On stop, the
 * names of the files that were loaded go to a Unity callback.
 */
package com.ZallaVio.UnityPlugin.VideoPlayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ZallaVio.UnityPlugin.Common.LayoutUtility;
import com.ZallaVio.UnityPlugin.Common.Logger;
import com.ZallaVio.UnityPlugin.Common.Setup;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class UniVideoViewDialog extends Dialog {

    private LayoutUtility<RelativeLayout> utility = null;
    private UniVideoView videoView = null;
    private UniPlayButton playButton = null;
    private UniNextButton nextButton = null;
    private UniPrevButton prevButton = null;
    private UniHomeButton homeButton = null;
    private UniStopButton stopButton = null;
    private UniBottomPanel bottomPanel = null;
    private UniTopPanel topPanel = null;
    private UniTotalTimeTextView totalTimeTextView = null;
    private UniCurrentTimeTextView currentTimeTextView = null;
    private UniSeekBar seekBar = null;
    private ProgressDialog spinner = null;
    private Animation bottomInAnim = null;
    private Animation bottomOutAnim = null;
    private Animation topInAnim = null;
    private Animation topOutAnim = null;
    private FrameLayout placeHolder = null;
    /**
     * Records whether showUIMenu or hideUIMenu ran last; the touch handler toggles on it, and
     * AutoHideUI counts only while it is true.
     */
    private boolean isUIMenuShow = true;
    private int uIMenuShowDuration = 0;
    /**
     * Holds every path passed to play(String) since the last onStop; as a set it stores a repeat
     * only once and keeps no play order.
     */
    private HashSet<String> playedList = new HashSet<>();
    private SongListSetup setup = null;
    /**
     * Index into setup.videoList of the current entry; playNext and playPrev move it with
     * wrap-around.
     */
    private int songIndex = 0;
    /**
     * Both futures are kept so that onStop can cancel the tasks that onStart scheduled.
     */
    private ScheduledFuture<?> autoHideUiTask = null;
    private ScheduledFuture<?> updateSeekBarProgressTask = null;
    /**
     * Static, so every dialog shares these two threads; the tasks only post their work to the UI
     * thread.
     */
    private static ScheduledExecutorService service = Executors.newScheduledThreadPool(2);

    public UniVideoViewDialog(Context context) {
        super(context, android.R.style.Theme_Holo_NoActionBar_Fullscreen);
        // The layout is inflated here, but its child views are looked up only later, in initial().
        utility = new LayoutUtility<>(context, "videoplayer_activity", RelativeLayout.class);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // With this flag, touches outside the dialog's window go to the windows behind it rather
        // than to the dialog.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setContentView(utility.layout(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initial();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both tasks run at once, then repeat one second after each run ends; each onStart
        // schedules them again.
        autoHideUiTask = service.scheduleWithFixedDelay(new AutoHideUI(), 0, 1, TimeUnit.SECONDS);
        updateSeekBarProgressTask = service.scheduleWithFixedDelay(new UpdateSeekBarProgress(), 0, 1, TimeUnit.SECONDS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // setup must already be set by play(SongListSetup) before the dialog stops. playedList()
        // also empties the set, so the next session reports only its own files.
        UnityPlayer.UnitySendMessage(setup.gameObjectName, setup.functionName, playedList());
        // Passing true interrupts a task that is running at that moment as well as stopping future
        // runs.
        autoHideUiTask.cancel(true);
        updateSeekBarProgressTask.cancel(true);
        // A file still loading leaves the spinner up; play(String) shows it again.
        spinner.dismiss();
    }

    /**
     * Joins the recorded names with commas in the set's iteration order, for example
     * "a.mp4,b.mp3", and returns "" when nothing was played. It clears the set as a side effect.
     */
    private String playedList() {
        String result;

        if (!playedList.isEmpty()) {
            ArrayList<String> names = new ArrayList<>(playedList);
            StringBuilder builder = new StringBuilder();

            // The first name is taken out before the loop, so the commas fall only between names.
            builder.append(names.remove(0));
            for (String s : names) {
                builder.append(",");
                builder.append(s);
            }
            playedList.clear();

            result = builder.toString();
        } else {
            result = "";
        }

        return result;
    }

    private void initial() {
        videoView = utility.getView(UniVideoView.class);
        playButton = utility.getView(UniPlayButton.class);
        nextButton = utility.getView(UniNextButton.class);
        prevButton = utility.getView(UniPrevButton.class);
        homeButton = utility.getView(UniHomeButton.class);
        stopButton = utility.getView(UniStopButton.class);
        bottomPanel = utility.getView(UniBottomPanel.class);
        topPanel = utility.getView(UniTopPanel.class);
        totalTimeTextView = utility.getView(UniTotalTimeTextView.class);
        currentTimeTextView = utility.getView(UniCurrentTimeTextView.class);
        seekBar = utility.getView(UniSeekBar.class);
        // Unlike the views above, the placeholder is looked up by its id name instead of by class.
        placeHolder = utility.getView("placeholder", FrameLayout.class);
        bottomInAnim = utility.getAnimation("bottomin");
        bottomOutAnim = utility.getAnimation("bottomout");
        topInAnim = utility.getAnimation("upin");
        topOutAnim = utility.getAnimation("upout");

        playButton.onPlay.add(new UniImageButton.OnTouchUpRunnable() {
            @Override
            public void run() {
                videoView.start();
            }
        });

        playButton.onPause.add(new UniImageButton.OnTouchUpRunnable() {
            @Override
            public void run() {
                videoView.pause();
            }
        });

        nextButton.onClick.add(new UniImageButton.OnTouchUpRunnable() {
            @Override
            public void run() {
                playNext();
            }
        });

        prevButton.onClick.add(new UniImageButton.OnTouchUpRunnable() {
            @Override
            public void run() {
                playPrev();
            }
        });

        homeButton.onClick.add(new UniImageButton.OnTouchUpRunnable() {
            @Override
            public void run() {
                // The index is reset and playback paused before dismiss() triggers onStop, which
                // reports the played list to Unity.
                songIndex = 0;
                playButton.pause();
                dismiss();
            }
        });

        stopButton.onClick.add(new UniImageButton.OnTouchUpRunnable() {
            @Override
            public void run() {
                stop();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the once-a-second setProgress from UpdateSeekBarProgress
                // also fires this listener and must not seek the video.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration is in milliseconds. For example, 185000 ms shows as "03:05" and
                // sets a seek bar maximum of 184999, so progress maps directly to a seek position.
                int duration = videoView.getDuration();
                totalTimeTextView.setText(durationToTimeString(duration));
                seekBar.setMax(duration - 1);
                currentTimeTextView.setText("00:00");
                playButton.play();
                // The placeholder shows only when there are no video dimensions, so audio-only
                // files show it, even after a video.
                if (mp.getVideoHeight() != 0 || mp.getVideoWidth() != 0) {
                    placeHolder.setVisibility(View.GONE);
                } else {
                    placeHolder.setVisibility(View.VISIBLE);
                }
                spinner.hide();

                // Shows the panels and resets the auto-hide count for each newly loaded file.
                showUIMenu();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // SINGLE rewinds and stops. ALL moves on until the last entry, then stops.
                // REPEAT_ALL wraps through playNext's modulo. REPEAT_SINGLE reloads the same path.
                switch (setup.mode) {
                    case SINGLE:
                        stop();
                        break;
                    case ALL:
                        // With 3 entries and songIndex 2, 3 is not less than 3, so playback stops
                        // instead of wrapping to entry 0.
                        if ((songIndex + 1) < setup.videoList.size()) {
                            playNext();
                        } else {
                            stop();
                            if (Setup.debugMode) {
                                showDialog();
                            }
                        }
                        break;
                    case REPEAT_ALL:
                        playNext();
                        break;
                    case REPEAT_SINGLE:
                        // Reloads the current entry from the server; adding its path to playedList
                        // again leaves the set unchanged.
                        play();
                        break;
                    default:
                        stop();
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Nothing will be prepared; false keeps the view's own error message.
                spinner.hide();
                return false;
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each new press toggles the panels. Returning true for every event consumes the
                // whole gesture, so the view itself never handles these touches.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!isUIMenuShow) {
                            showUIMenu();
                        } else {
                            hideUIMenu();
                        }
                        break;
                }
                return true;
            }
        });

        // The spinner is built here and reused: play(String) shows it, and onPrepared or onError
        // hides it.
        spinner = new ProgressDialog(getContext());
        spinner.setCanceledOnTouchOutside(false);
        spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinner.setMessage("Loading");
    }

    /**
     * Converts milliseconds to "mm:ss", with minutes wrapping each hour. For example, 3725000 ms
     * is 3725 s, and 3725 % 3600 = 125 gives 2 minutes and 5 seconds, or "02:05".
     */
    private String durationToTimeString(int duration) {
        int minNow = (duration / 1000 % 3600) / 60;
        int secNow = (duration / 1000 % 60);
        return String.format(Locale.getDefault(), "%02d:%02d", minNow, secNow);
    }

    private class UpdateSeekBarProgress implements Runnable {
        @Override
        public void run() {

            // The executor thread must not touch views, so the read and update run on the Unity
            // activity's UI thread.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int position = videoView.getCurrentPosition();
                    seekBar.setProgress(position);
                    currentTimeTextView.setText(durationToTimeString(position));
                }
            });
        }
    }

    private class AutoHideUI implements Runnable {
        @Override
        public void run() {
            // uIMenuShowDuration counts seconds of play with the panels shown; after about 6 ticks
            // they hide, and a pause freezes the count. The tick runs on the UI thread, where
            // touches reset the count.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isUIMenuShow && videoView.isPlaying()) {
                        if (uIMenuShowDuration >= 6) {
                            hideUIMenu();
                        } else {
                            ++uIMenuShowDuration;
                        }
                    }
                }
            });
        }
    }

    /**
     * Pausing through the play button also updates the button itself. The video is rewound and the
     * display reset, and the panels stay shown because showUIMenu resets the auto-hide count.
     */
    private void stop() {
        playButton.pause();
        videoView.seekTo(0);
        currentTimeTextView.setText("00:00");
        seekBar.setProgress(0);
        showUIMenu();
    }

    private void playNext() {
        // Wraps forward; for example, with 3 entries, index 2 becomes 0.
        songIndex = (songIndex + 1) % setup.videoList.size();
        play(setup.videoList.get(songIndex));
    }

    private void playPrev() {
        // Adding the size before the modulo keeps the result non-negative; for example, with 3
        // entries, index 0 becomes (0 - 1 + 3) % 3 = 2.
        songIndex = (songIndex - 1 + setup.videoList.size()) % setup.videoList.size();
        play(setup.videoList.get(songIndex));
    }

    /**
     * Each panel starts its slide-in animation and is made visible, and the auto-hide count
     * restarts.
     */
    private void showUIMenu() {
        bottomPanel.startAnimation(bottomInAnim);
        bottomPanel.setVisibility(View.VISIBLE);
        topPanel.startAnimation(topInAnim);
        topPanel.setVisibility(View.VISIBLE);
        isUIMenuShow = true;
        uIMenuShowDuration = 0;
    }

    /**
     * Panels become INVISIBLE rather than GONE, so the layout keeps their space.
     */
    private void hideUIMenu() {
        bottomPanel.startAnimation(bottomOutAnim);
        bottomPanel.setVisibility(View.INVISIBLE);
        topPanel.startAnimation(topOutAnim);
        topPanel.setVisibility(View.INVISIBLE);
        isUIMenuShow = false;
        uIMenuShowDuration = 0;
    }

    /**
     * Builds and shows an alert whose only button dismisses it; the completion listener calls this
     * in debug mode after the last entry.
     */
    protected void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("沒有了");
        builder.setTitle("提示");

        builder.setNegativeButton("了解", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void play(SongListSetup setup) {
        this.setup = setup;
        // setup.video is expected to be an entry of videoList; indexOf gives the position of its
        // first match.
        songIndex = setup.videoList.indexOf(setup.video);
        play();
    }

    private void play() {
        play(setup.videoList.get(songIndex));
    }

    private void play(String path) {
        // Releases the current playback before the next URI is loaded.
        videoView.stopPlayback();

        // The path is recorded when loading starts, whether or not it later prepares.
        playedList.add(path);

        // Uri.encode keeps "/" so that subfolders stay path segments; for example, "My Song/a
        // b.mp4" becomes "My%20Song/a%20b.mp4". The server token goes in the query string.
        String url = String.format(Locale.getDefault(), "http://%s:%d/%s?token=%s",
                com.ZallaVio.UnityPlugin.WebServer.Setup.host,
                com.ZallaVio.UnityPlugin.Main.Setup.mediaWebServer.getListeningPort(), Uri.encode(path, "/"),
                com.ZallaVio.UnityPlugin.WebServer.Setup.token);
        Uri uri = Uri.parse(url);
        // The access token is left out of the log
        String loggedUrl = String.format(Locale.getDefault(), "http://%s:%d/%s",
                com.ZallaVio.UnityPlugin.WebServer.Setup.host,
                com.ZallaVio.UnityPlugin.Main.Setup.mediaWebServer.getListeningPort(), path);
        Logger.v("UniVideoViewDialog::play::url", loggedUrl);
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        // The spinner stays up until onPrepared or onError hides it, or until onStop dismisses it.
        spinner.show();
    }
}
