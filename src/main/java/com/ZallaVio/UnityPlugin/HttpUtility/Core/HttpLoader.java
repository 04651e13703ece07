/*
 * Base for loaders that run one HTTP exchange per call(): it builds an HttpConnector from the
 * stored setup, lets the subclass configure it through prepareConnect, then passes the connector's
 * response to onResponse. isResponsed reads the live connector, so it returns false before and
 * after a call.
 */
package com.ZallaVio.UnityPlugin.HttpUtility.Core;

import com.ZallaVio.UnityPlugin.HttpUtility.HttpLoaderException;
import com.ZallaVio.UnityPlugin.HttpUtility.HttpLoaderSetup;
import com.ZallaVio.UnityPlugin.HttpUtility.Setup;

import org.apache.http.HttpResponse;

/**
 * HttpLoader，HTTP 資料載入類別。
 *
 */
public abstract class HttpLoader<TResult, TReceiver extends HttpContentReceiver> extends HttpLoaderBase<TResult> {

	/** data receiver **/
	protected TReceiver receiver = null;

	/** http setup **/
	protected HttpLoaderSetup setup = null;

	/** http connector **/
	private HttpConnector connector = null;

	public HttpLoader(HttpLoaderSetup setup) {
		this.setup = setup;
	}

	@Override
	public float progress() {
		return receiver == null ? 0 : receiver.progress();
	}

	@Override
	public boolean isResponsed() {
		return connector != null ? connector.isResponsed() : false;
	}

	@Override
	public TResult call() throws Exception {
		connector = null;

		try {
			connector = new HttpConnector(setup);
			prepareConnect(connector);
			return onResponse(connector.connect());

		} catch (Exception e) {
			// Any failure, including one thrown by prepareConnect or onResponse, is rethrown
			// wrapped in HttpLoaderException.
			HttpLoaderException wrapper = new HttpLoaderException(e);
			if (Setup.debugMode)
				wrapper.printStackTrace();

			throw wrapper;
		} finally {
			// The connector is closed and cleared whether the call succeeds or fails.
			if (connector != null) {
				connector.close();
				connector = null;
			}
		}
	}

	protected abstract TResult onResponse(HttpResponse response) throws Exception;

	protected abstract void prepareConnect(HttpConnector connector) throws Exception;
}
