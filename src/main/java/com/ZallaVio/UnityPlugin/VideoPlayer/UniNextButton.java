/*
 * UniImageButton with no behaviour of its own, told apart only by its class.
 */
package com.ZallaVio.UnityPlugin.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;

public class UniNextButton extends UniImageButton {
    public UniNextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
