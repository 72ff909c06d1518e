/*
 * Base for JSON calls to the cloud album server. It resolves a relative endpoint against the
 * server base URL, posts the inherited JSON text with an APPID header carrying the app id, and
 * returns the response entity. Subclasses supply the result type used to parse that entity.
 */
package com.xf.cloudalbum.communication;

import com.google.gson.Gson;
import com.quaroren.app.communication.http.HttpClientException;
import com.quaroren.app.communication.http.HttpResponseException;
import com.quaroren.app.communication.http.HttpResponseResult;
import com.quaroren.app.communication.jsonclient.GsonFactory;
import com.quaroren.app.communication.jsonclient.JsonServiceClientExecutor;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicHeader;

public abstract class CAJsonServiceClientExecutor<P, T> extends
		JsonServiceClientExecutor<P, T> {

	public final static String HEADER_APPID = "APPID";

	private Header appidheader;

	public CAJsonServiceClientExecutor(String endpoint, String appid, P param) {
		// The endpoint is relative; CAServer.append prefixes the base URL before the superclass
		// stores it.
		super(CAServer.append(endpoint), param);
		// Built once and sent with every post from this executor.
		appidheader = new BasicHeader(HEADER_APPID, appid);
	}

	/**
	 * Takes Gson from GsonFactory rather than a default instance, so serialization settings come
	 * from that factory.
	 */
	protected Gson gson() {
		return GsonFactory.SingleTon.create();
	}

	@Override
	protected HttpEntity post() throws ClientProtocolException, IOException,
			HttpResponseException, HttpClientException {
		HttpResponseResult result = createAgent().post(endpoint, jsontext,
				appidheader);
		return result.getEntity();
	}

	@Override
	protected abstract Type getResultType();

}
