/*
 * LinearLayout with only the inflation constructor; its own class lets
 * LayoutUtility.getView(Class) find it.
 */
package com.ZallaVio.UnityPlugin.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class UniTopPanel extends LinearLayout {
    public UniTopPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
