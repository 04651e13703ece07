// Stand-in for the Unity engine's UnityPlayer: only the members the plug-in calls. Unity itself is
// not rebuilt; a message that Unity would receive is logged under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /** The activity that hosts the game; set by whoever plays Unity's part. */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
