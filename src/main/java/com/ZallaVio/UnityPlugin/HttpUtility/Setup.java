package com.ZallaVio.UnityPlugin.HttpUtility;

/**
 * Settings that Unity sets by name.
 */
public class Setup {
	/** HttpLoader prints the stack trace of a failure while this is on. **/
	public static boolean debugMode = false;
}
