// Stand-in for the UniWebView plug-in's dialog: a real android.webkit.WebView that Unity creates
// under a name, known to UniWebViewManager by that name.
package com.onevcat.uniwebview;

import android.content.Context;
import android.webkit.WebView;

public class UniWebViewDialog extends WebView {
    public UniWebViewDialog(Context context, String name) {
        super(context);
        UniWebViewManager.Instance().dialogs.put(name, this);
    }

    public void load(String url) {
        loadUrl(url);
    }
}
