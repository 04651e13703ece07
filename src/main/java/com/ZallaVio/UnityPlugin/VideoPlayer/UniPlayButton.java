/*
 * Toggles between playing and paused on each touch-up, and the selected state means playing: a tap
 * while selected calls pause, otherwise play. Each of these sets the state first and then runs its
 * own runnable list.
 */
package com.ZallaVio.UnityPlugin.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * Play/pause toggle; its selected state shows playing apart from paused.
 */
public class UniPlayButton extends UniImageButton {

    public ArrayList<OnTouchUpRunnable> onPlay = new ArrayList<>();
    public ArrayList<OnTouchUpRunnable> onPause = new ArrayList<>();

    public UniPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added in the constructor, so this toggle runs before any onClick runnable added later.
        onClick.add(new OnTouchUpRunnable() {
            @Override
            public void run() {
                if (isSelected()) {
                    pause();
                } else {
                    play();
                }
            }
        });
    }

    /**
     * Also callable from code; it runs onPlay even when already selected.
     */
    public void play() {
        setSelected(true);
        for (OnTouchUpRunnable r : onPlay) {
            r.run();
        }
    }

    public void pause() {
        setSelected(false);
        for (OnTouchUpRunnable r : onPause) {
            r.run();
        }
    }
}
