package com.quaroren.app.communication.jsonclient;

import com.google.gson.Gson;
import com.quaroren.app.communication.http.HttpClientException;
import com.quaroren.app.communication.http.HttpClientFactory;
import com.quaroren.app.communication.http.HttpResponseException;
import com.quaroren.app.communication.http.HttpServiceAgent;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

/**
 * POST executor: param is sent as its JSON text with the AS_NS header, and the JSON body is
 * decoded into getResultType via GsonFactory. The POST twin of GetServiceClientExecutor.
 */
public abstract class JsonServiceClientExecutor<P, T> extends AbstractExecutor<T> {

	/** absolute url */
	protected String endpoint;

	/** the request body */
	protected String jsontext;

	public JsonServiceClientExecutor(String endpoint, P param) {
		this.endpoint = endpoint;
		this.jsontext = gson().toJson(param);
	}

	@Override
	public T execute() throws ExecuteException {
		try {
			HttpEntity response = post();
			T result = consume(response);
			// Only reached when a subclass's consume returns null: the body is parsed with
			// getResultType.
			if (result == null) {
				String entity = EntityUtils.toString(response);
				result = gson().fromJson(entity, getResultType());
			}
			return result;
		} catch (IOException e) {
			throw new ExecuteException(e);
		} catch (ParseException e) {
			throw new ExecuteException(e);
		} catch (HttpResponseException e) {
			throw new ExecuteException(e);
		} catch (HttpClientException e) {
			throw new ExecuteException(e);
		}
	}

	/**
	 * create a gson instance
	 */
	protected Gson gson() {
		return GsonFactory.SingleTon.create();
	}

	/**
	 * Decodes the body; a subclass may read the entity otherwise, and must then consume or hand on
	 * its content.
	 */
	protected T consume(HttpEntity response) throws ExecuteException {
		try {
			// An empty data string stands for no data.
			String str = EntityUtils.toString(response)
					.replaceFirst("\"data\":\"\"", "\"data\":null");
			return gson().fromJson(str, getResultType());
		} catch (Exception e) {
			throw new ExecuteException(e);
		}
	}

	/**
	 * Posts jsontext to endpoint; the returned entity is not yet read.
	 */
	protected HttpEntity post() throws ClientProtocolException, IOException, HttpResponseException, HttpClientException {
		return createAgent().post(endpoint, jsontext, namespaceHeader()).getEntity();
	}

	/**
	 * init {@link HttpServiceAgent}
	 */
	protected HttpServiceAgent createAgent() throws HttpClientException {
		return HttpClientFactory.get().create();
	}

	/**
	 * This method must return the result type
	 */
	protected abstract Type getResultType();
}
