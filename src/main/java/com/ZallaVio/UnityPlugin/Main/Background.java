package com.ZallaVio.UnityPlugin.Main;

import android.content.Context;

/**
 * The game's background picture, kept in the app's SharedPreferences across restarts.
 */
public class Background {

    private Context context = null;

    public Background(Context context) {
        this.context = context;
    }

    /**
     * Keeps the path of the user's own background picture.
     */
    public void setUserDefine(String path) {
        // apply() writes to disk in the background, and later reads in this process already see
        // the new path.
        context.getSharedPreferences("Background", Context.MODE_PRIVATE).edit().putString("userDefine", path).apply();
    }
}
