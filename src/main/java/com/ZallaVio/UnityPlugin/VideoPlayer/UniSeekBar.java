/*
 * SeekBar with only the inflation constructor; its own class lets LayoutUtility.getView(Class)
 * find it.
 */
package com.ZallaVio.UnityPlugin.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class UniSeekBar extends SeekBar {
    public UniSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
