package com.quaroren.app.communication.http;

import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Sends one request with the shared client and cookie store. A status outside 2xx throws
 * HttpResponseException; otherwise the response is returned with its entity unread, and the caller
 * reads or closes it, which frees the pooled connection.
 */
public class HttpServiceAgent {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final CloseableHttpClient client;

	private final CookieStore cookieStore;

	HttpServiceAgent(CloseableHttpClient client, CookieStore cookieStore) {
		this.client = client;
		this.cookieStore = cookieStore;
	}

	/**
	 * POST of a JSON text, UTF-8.
	 */
	public HttpResponseResult post(String url, String json, Header... headers)
			throws ClientProtocolException, IOException, HttpResponseException {
		StringEntity entity = new StringEntity(json, UTF8);
		return post(url, entity, MimeType.APPLICATION_JSON, headers);
	}

	/**
	 * POST of an entity sent as contentType.
	 */
	public HttpResponseResult post(String url, HttpEntity entity, String contentType, Header... headers)
			throws ClientProtocolException, IOException, HttpResponseException {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		post.setHeaders(headers);
		post.setHeader(HTTP.CONTENT_TYPE, contentType);
		return execute(post);
	}

	/**
	 * GET with params as the query string.
	 */
	public HttpResponseResult get(String url, Header[] headers, RequestParams params)
			throws ClientProtocolException, IOException, HttpResponseException {
		String query = params == null ? "" : params.getParamString();
		if (query.length() > 0) {
			url = new StringBuilder(url).append(url.indexOf('?') < 0 ? '?' : '&').append(query).toString();
		}
		HttpGet get = new HttpGet(url);
		if (headers != null) {
			get.setHeaders(headers);
		}
		return execute(get);
	}

	private HttpResponseResult execute(HttpUriRequest request)
			throws ClientProtocolException, IOException, HttpResponseException {
		HttpClientContext context = HttpClientContext.create();
		context.setCookieStore(cookieStore);
		HttpResponse response = client.execute(request, context);
		StatusLine status = response.getStatusLine();
		if (status.getStatusCode() < 200 || status.getStatusCode() >= 300) {
			// read to the end so the connection goes back to the pool
			EntityUtils.consume(response.getEntity());
			throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
		}
		return new HttpResponseResult(response);
	}
}
