package com.ZallaVio.UnityPlugin.PhotoTaker;

/**
 * Settings that Unity sets by name.
 */
public class Setup {
	/** Where a head shot is posted. **/
	public static String uploadUrl = null;
}
