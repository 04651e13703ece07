/*
 * UniImageButton with no behaviour of its own, told apart only by its class.
 */
package com.ZallaVio.UnityPlugin.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;

public class UniHomeButton extends UniImageButton {
    public UniHomeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
