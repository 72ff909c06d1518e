package com.quaroren.app.communication.jsonclient;

import com.google.gson.Gson;
import com.quaroren.app.communication.http.HttpClientException;
import com.quaroren.app.communication.http.HttpClientFactory;
import com.quaroren.app.communication.http.HttpResponseException;
import com.quaroren.app.communication.http.HttpResponseResult;
import com.quaroren.app.communication.http.HttpServiceAgent;
import com.quaroren.app.communication.http.RequestParams;
import com.quaroren.app.communication.utils.TmriRequestParamUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

/**
 * GET executor: the query parameters are built from P, and the JSON body is decoded into
 * getResultType via GsonFactory.
 */
public abstract class GetServiceClientExecutor<P, T> implements IExecutor<T> {
	private static final TmriRequestParamUtils requestParamsUtils = new TmriRequestParamUtils();
	/**
	 * Creates a new GetExecutor that executes the GET to endpoint
	 * @param endpoint
	 */
	public GetServiceClientExecutor(String endpoint, P param) {
		this.endpoint = endpoint;
		this.params = requestParamsUtils.param(param);
	}
	private String endpoint;
	private RequestParams params;

	@Override
	public T execute() throws ExecuteException {
		try {
			HttpEntity response = get();
			T result = consume(response);
			// This fallback runs only when a subclass's consume returns null. It parses the body
			// with getResultType.
			if(result == null) {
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
	 * @return
	 */
	protected Gson gson() {
		// This builds a new Gson from the shared builder, so adapters registered later through
		// GsonFactory also apply.
		return GsonFactory.SingleTon.create();
	}

	/**
	 * the consume method is a protected api for all the children class, if it
	 * can provide you consume the entity, please don't return null at this method;
	 * otherwise, the elementary to consume response must provide you!
	 * @param response
	 * @return
	 */
	protected T consume(HttpEntity response) throws ExecuteException {
		try {
			// This turns the first "data":"" into "data":null, so an empty string is not decoded
			// as the data type. It matches only with no spaces around the colon.
			String str = EntityUtils.toString(response)
					.replaceFirst("\"data\":\"\"","\"data\":null");
			return GsonFactory.SingleTon.create()
					.fromJson(str, getResultType());
		} catch (Exception e) {
			throw new ExecuteException(e);
		}
	}

	/**
	 * this method doesn't consume the entity to close, thus this must be necessary
	 * for children's protected consume method to consume the entity
	 * @return the http response
	 */
	private HttpEntity get() throws ClientProtocolException, IOException, HttpResponseException, HttpClientException {
		// Response headers go to header() before the entity is returned. The entity is left unread
		// for consume.
		HttpResponseResult result = createAgent().get(endpoint, headers(), params);
		header(result.getHeader());
		return result.getEntity();
	}

	/**
	 * init {@link HttpServiceAgent}
	 */
	protected HttpServiceAgent createAgent() throws HttpClientException {
		return HttpClientFactory.get().create();
	}

	/**
	 * This method must return the result type
	 * @return
	 */
	protected abstract Type getResultType();

	protected abstract void header(Header[] resultHeaders);

	protected abstract Header[] headers();
}
