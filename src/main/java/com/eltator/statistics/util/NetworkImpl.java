package com.eltator.statistics.util;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * HTTP client for the statistics uploads.
 */
public class NetworkImpl {

	private static final String TAG = "NetworkImpl";
	/**
	 * Ten seconds, for both the connect and each socket read.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * A client that honours the JVM proxy settings; null when there is no network connection.
	 */
	public static HttpClient getHttpClient(Context context) {
		// Callers must handle null: no client is built without a context or offline.
		if (context == null || !Util.isNetworkConnected(context)) {
			return null;
		}
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(TIMEOUT)
				.setSocketTimeout(TIMEOUT)
				.build();
		// Each call builds a new client with its own connection pool. useSystemProperties makes it
		// follow http.proxyHost and http.proxyPort.
		return HttpClientBuilder.create()
				.useSystemProperties()
				.setConnectionManager(new PoolingHttpClientConnectionManager(
						socketFactories().build()))
				.setDefaultRequestConfig(config)
				.build();
	}

	/**
	 * http, and https where the TLS factory can be loaded: Android's own (legacy) copy of
	 * org.apache.http.conn.ssl lacks fields that httpclient 4.5's SSLConnectionSocketFactory reads.
	 * The statistics hosts are plain http.
	 */
	private static RegistryBuilder<ConnectionSocketFactory> socketFactories() {
		RegistryBuilder<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory());
		try {
			// A LinkageError leaves the registry with http only; https requests through this
			// client then fail for want of a scheme.
			registry.register("https", SSLConnectionSocketFactory.getSystemSocketFactory());
		} catch (LinkageError e) {
			android.util.Log.w(TAG, "https unavailable: " + e);
		}
		return registry;
	}
}
