/*
 * TextView with only the inflation constructor; its own class lets LayoutUtility.getView(Class)
 * find it.
 */
package com.ZallaVio.UnityPlugin.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class UniTotalTimeTextView extends TextView {
    public UniTotalTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
