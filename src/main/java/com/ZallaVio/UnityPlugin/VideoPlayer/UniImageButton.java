/*
 * Runs every runnable in onClick, in list order, on each ACTION_UP this view receives. A touch
 * that ends in ACTION_CANCEL runs none.
 */
package com.ZallaVio.UnityPlugin.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import java.util.ArrayList;

/**
 * ImageButton that runs its onClick runnables when a touch on it ends.
 */
public class UniImageButton extends ImageButton {

    public interface OnTouchUpRunnable {
        public void run();
    }

    public ArrayList<OnTouchUpRunnable> onClick = new ArrayList<>();

    public UniImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (OnTouchUpRunnable r : onClick) {
                r.run();
            }
        }
        // The event still goes to ImageButton afterwards, so the pressed state and any click
        // listener keep working.
        return super.onTouchEvent(event);
    }
}
