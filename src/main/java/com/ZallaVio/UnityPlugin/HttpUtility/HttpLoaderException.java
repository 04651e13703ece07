package com.ZallaVio.UnityPlugin.HttpUtility;

/**
 * Any failure of an HttpLoader, wrapping its cause.
 */
public class HttpLoaderException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * getCause() holds the original failure, e.g. a ConnectException.
	 */
	public HttpLoaderException(Throwable cause) {
		super(cause);
	}
}
