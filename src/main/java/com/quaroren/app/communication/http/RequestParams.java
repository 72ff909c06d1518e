package com.quaroren.app.communication.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Key/value pairs sent as the query string of a GET request.
 */
public class RequestParams {

	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	/**
	 * A null key or value is not added.
	 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * The pairs URL-encoded in UTF-8, e.g. "a=1&b=x+y"; empty when there are none.
	 */
	public String getParamString() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(urlParams.size());
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return URLEncodedUtils.format(pairs, "UTF-8");
	}

	@Override
	public String toString() {
		return getParamString();
	}
}
