package com.ZallaVio.UnityPlugin.HttpUtility;

import java.util.LinkedHashMap;

/**
 * What an HttpLoader posts: fields and files, to baseUrl.
 */
public class HttpLoaderSetup {

	/** request url **/
	public String baseUrl = null;

	/** posted fields, by name **/
	public LinkedHashMap<String, String> posts = new LinkedHashMap<String, String>();

	/** posted files' paths, by name **/
	public LinkedHashMap<String, String> files = new LinkedHashMap<String, String>();

	/**
	 * A repeated name replaces the earlier value but keeps its first place; LinkedHashMap keeps
	 * insertion order.
	 */
	public void addPost(String name, String value) {
		posts.put(name, value);
	}

	public void addFile(String name, String path) {
		files.put(name, path);
	}
}
