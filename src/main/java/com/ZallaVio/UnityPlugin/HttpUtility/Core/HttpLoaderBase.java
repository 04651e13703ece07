package com.ZallaVio.UnityPlugin.HttpUtility.Core;

import java.util.concurrent.Callable;

/**
 * A load that can run on an executor or, through get(), on the caller's thread.
 */
public abstract class HttpLoaderBase<TResult> implements Callable<TResult> {

	/** share of the content read so far, 0 to 1 **/
	public abstract float progress();

	/** true once the response has come **/
	public abstract boolean isResponsed();

	/**
	 * Runs the load and returns its result.
	 */
	public TResult get() throws Exception {
		// Runs on the caller's thread and blocks until the load ends. Whatever call() throws
		// passes straight through.
		return call();
	}
}
