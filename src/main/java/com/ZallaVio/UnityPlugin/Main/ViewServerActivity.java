package com.ZallaVio.UnityPlugin.Main;

import android.app.Activity;

/**
 * Base Activity of the plug-in's own activities.
 */
public class ViewServerActivity extends Activity {
}
