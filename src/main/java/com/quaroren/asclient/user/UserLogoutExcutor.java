/*
 * Logs the current user out on the access server. It sends a CommRequest with no payload and
 * parses the reply as a plain CommResponse. consume is overridden to re-decode the body text as
 * UTF-8 before parsing, and it wraps every read or parse failure in ExecuteException.
 */
package com.quaroren.asclient.user;

import com.google.gson.reflect.TypeToken;
import com.quaroren.app.communication.CommRequest;
import com.quaroren.app.communication.CommResponse;
import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.quaroren.app.communication.jsonclient.JsonServiceClientExecutor;
import com.quaroren.asclient.AccessServer;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class UserLogoutExcutor extends
		JsonServiceClientExecutor<CommRequest<Void>, CommResponse> {

	private static final String endpoint = "as/logout";
	private static TypeToken<CommResponse> token = new TypeToken<CommResponse>() {};
	
	public UserLogoutExcutor() {
		// The Void-typed CommRequest carries no body object, because logout needs no parameters.
		super(AccessServer.append(endpoint), new CommRequest<Void>());
	}
	
	
	/**
	 * Reads the body, re-decodes it and parses it with gson(); both RuntimeException and
	 * IOException are rethrown as ExecuteException.
	 */
	@Override
	protected CommResponse consume(HttpEntity response) throws ExecuteException {
		try {
			String json = EntityUtils.toString(response);
			// If the body was decoded as ISO-8859-1, turning it back into ISO-8859-1 bytes
			// recovers the raw bytes, which are then read as UTF-8. For example, the two chars Ã©
			// (0xC3 0xA9) become é.
			String afterStr =  new String(json.getBytes("ISO-8859-1"), "utf-8");
			return this.gson().fromJson(afterStr, getResultType());
		} catch (RuntimeException e) {
			throw new ExecuteException(e);
		} catch (IOException e) {
			throw new ExecuteException(e);
		}
	}
	

	@Override
	protected Type getResultType() {
		return token.getType();
	}
}
