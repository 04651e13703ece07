package com.ZallaVio.UnityPlugin.WebServer;

import java.util.UUID;

/**
 * Settings of the media web server.
 */
public class Setup {
    /** The address the server listens on and the player asks; this device's loopback. **/
    public static String host = "127.0.0.1";

    /** Made at random once per run, so only this app's player knows it. **/
    public static String token = UUID.randomUUID().toString();
}
