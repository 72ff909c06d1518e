package com.quaroren.app.communication.http;

import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The one pooled HttpClient of the process. onCreate builds it; every HttpServiceAgent from
 * create() shares it and the cookie store, which carries the login session.
 */
public class HttpClientFactory {

	private static final HttpClientFactory INSTANCE = new HttpClientFactory();

	/** ms to wait for a connection to the server, and for a free one in the pool */
	private static final int TIMEOUT = 30000;

	private CloseableHttpClient client;

	private CookieStore cookieStore = new BasicCookieStore();

	private HttpClientFactory() {
	}

	public static HttpClientFactory get() {
		return INSTANCE;
	}

	/**
	 * Builds the client.
	 *
	 * @param maxConnections
	 *            size of the connection pool
	 */
	public synchronized HttpClientFactory onCreate(int maxConnections) {
		// the servers are reached over http only; no SSL socket factory is set up (under Robolectric
		// httpclient's SSLConnectionSocketFactory meets android-all's older org.apache.http.conn.ssl)
		PoolingHttpClientConnectionManager pool = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.build());
		pool.setMaxTotal(maxConnections);
		pool.setDefaultMaxPerRoute(maxConnections);
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(TIMEOUT)
				.setConnectionRequestTimeout(TIMEOUT)
				.build();
		client = HttpClients.custom()
				.setConnectionManager(pool)
				.setDefaultRequestConfig(config)
				.build();
		return this;
	}

	/**
	 * The store whose cookies go with every request made from now on.
	 */
	public synchronized HttpClientFactory setCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		return this;
	}

	public synchronized HttpServiceAgent create() throws HttpClientException {
		if (client == null) {
			throw new HttpClientException("HttpClientFactory.onCreate has not been called");
		}
		return new HttpServiceAgent(client, cookieStore);
	}
}
