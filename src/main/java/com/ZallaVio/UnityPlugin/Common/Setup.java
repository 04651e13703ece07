package com.ZallaVio.UnityPlugin.Common;

/**
 * Settings that Unity sets by name.
 */
public class Setup {
    /** Logger writes only while this is on. **/
    public static boolean debugMode = false;
}
