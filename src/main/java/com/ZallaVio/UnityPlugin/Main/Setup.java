package com.ZallaVio.UnityPlugin.Main;

import com.ZallaVio.UnityPlugin.WebServer.MediaWebServer;

/**
 * Settings that Unity sets by name.
 */
public class Setup {
    /** The started media web server that the video player streams from. **/
    public static MediaWebServer mediaWebServer = null;
}
