/*
 * UniImageButton with no behaviour of its own, told apart only by its class.
 */
package com.ZallaVio.UnityPlugin.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;

public class UniPrevButton extends UniImageButton {
    public UniPrevButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
