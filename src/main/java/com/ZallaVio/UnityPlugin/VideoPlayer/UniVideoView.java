/*
 * A VideoView subclass with no added behavior; the two-argument constructor forwards to the
 * three-argument one with a default style of 0.
 */
package com.ZallaVio.UnityPlugin.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniVideoView extends VideoView {
    public UniVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
