package com.ZallaVio.UnityPlugin.HttpUtility.Core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Reads a response's content and counts what it has read.
 */
public class HttpContentReceiver {

	private HttpEntity entity = null;

	/**
	 * Volatile so progress() on another thread sees the count while read() runs.
	 */
	private volatile long read = 0;

	public HttpContentReceiver(HttpResponse response) {
		entity = response.getEntity();
	}

	/**
	 * Bytes read over the content length; 0 while the length is unknown.
	 */
	public float progress() {
		long length = entity == null ? 0 : entity.getContentLength();
		// E.g. 4096 of 8192 bytes gives 0.5. An unknown length (negative) or 0 gives 0.
		return length > 0 ? (float) read / length : 0;
	}

	public byte[] read() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A response without an entity reads as an empty array.
		if (entity != null) {
			InputStream in = entity.getContent();
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					read += n;
				}
			} finally {
				in.close();
			}
		}
		return out.toByteArray();
	}
}
