/*
 * Gets a response as text: the whole body is read through an HttpContentReceiver, and nothing is
 * added to the connector before it connects.
 */
package com.ZallaVio.UnityPlugin.HttpUtility;

import com.ZallaVio.UnityPlugin.HttpUtility.Core.HttpConnector;
import com.ZallaVio.UnityPlugin.HttpUtility.Core.HttpContentReceiver;
import com.ZallaVio.UnityPlugin.HttpUtility.Core.HttpLoader;

import org.apache.http.HttpResponse;

/**
 * HttpTextInspector，以文字取得回應內容。
 */
public class HttpTextInspector extends HttpLoader<String, HttpContentReceiver> {

	public HttpTextInspector(HttpLoaderSetup setup) {
		super(setup);
	}

	@Override
	protected void prepareConnect(HttpConnector connector) throws Exception {
	}

	@Override
	protected String onResponse(HttpResponse response) throws Exception {
		receiver = new HttpContentReceiver(response);
		// Decoded as UTF-8 whatever charset the response declares.
		return new String(receiver.read(), "UTF-8");
	}
}
