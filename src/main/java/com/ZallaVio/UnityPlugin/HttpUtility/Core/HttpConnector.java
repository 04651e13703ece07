/*
 * Builds one POST from a setup and runs it on a new default HttpClient. With no files, the posts
 * go as a URL-encoded UTF-8 form; otherwise each post becomes a UTF-8 text part and each file
 * path's contents a binary part of a multipart body. connect sets a volatile flag only after
 * execute returns, so another thread can poll isResponsed. close releases the client that connect
 * made, and does nothing if connect never got that far.
 */
package com.ZallaVio.UnityPlugin.HttpUtility.Core;

import com.ZallaVio.UnityPlugin.HttpUtility.HttpLoaderSetup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts a setup's fields, and its files as a multipart request when there are any, to its baseUrl.
 */
public class HttpConnector {

	private HttpLoaderSetup setup = null;

	private CloseableHttpClient client = null;

	/**
	 * Volatile so a thread polling isResponsed sees the write from the thread in connect; it stays
	 * false when execute throws.
	 */
	private volatile boolean responsed = false;

	public HttpConnector(HttpLoaderSetup setup) {
		this.setup = setup;
	}

	public HttpResponse connect() throws IOException {
		HttpPost post = new HttpPost(setup.baseUrl);
		// Choose the body type by files alone: posts mid="m 7" and type="2" with no files give the
		// body mid=m+7&type=2.
		if (setup.files.isEmpty()) {
			ArrayList<NameValuePair> fields = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> e : setup.posts.entrySet())
				fields.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			post.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
		} else {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			for (Map.Entry<String, String> e : setup.posts.entrySet())
				builder.addTextBody(e.getKey(), e.getValue(), ContentType.TEXT_PLAIN.withCharset("UTF-8"));
			for (Map.Entry<String, String> e : setup.files.entrySet())
				builder.addBinaryBody(e.getKey(), new File(e.getValue()));
			post.setEntity(builder.build());
		}

		// Closing this client also shuts its connections, so the response content is read before
		// close is called.
		client = HttpClients.createDefault();
		HttpResponse response = client.execute(post);
		responsed = true;
		return response;
	}

	public boolean isResponsed() {
		return responsed;
	}

	public void close() {
		try {
			if (client != null)
				client.close();
		} catch (IOException e) {
			// A failure to close is only printed, never thrown to the caller.
			e.printStackTrace();
		}
	}
}
