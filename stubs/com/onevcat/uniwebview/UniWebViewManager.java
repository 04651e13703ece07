// Stand-in for the UniWebView plug-in's manager: knows each UniWebViewDialog by its name.
package com.onevcat.uniwebview;

import java.util.HashMap;

public class UniWebViewManager {
    private static final UniWebViewManager instance = new UniWebViewManager();

    final HashMap<String, UniWebViewDialog> dialogs = new HashMap<>();

    public static UniWebViewManager Instance() {
        return instance;
    }

    public UniWebViewDialog getUniWebViewDialog(String name) {
        return dialogs.get(name);
    }
}
