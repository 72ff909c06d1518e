/*
 * Logs a user in against the access server. It posts a LoginParam in a CommRequest and parses the
 * reply into a ResponseObject holding a String array. consume is overridden so the whole body is
 * read as text and parsed with the executor's Gson instance. Any read or parse failure comes out
 * as ExecuteException.
 */
package com.quaroren.asclient.user;

import com.google.gson.reflect.TypeToken;
import com.quaroren.app.communication.CommRequest;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.ExecuteException;
import com.quaroren.app.communication.jsonclient.JsonServiceClientExecutor;
import com.quaroren.asclient.AccessServer;
import com.quaroren.bean.common.req.LoginParam;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class UserLoginExcutor extends JsonServiceClientExecutor<CommRequest<LoginParam>, ResponseObject<String[]>>{

	private static final String endpoint = "as/login";
	private static TypeToken<ResponseObject<String[]>> token = new TypeToken<ResponseObject<String[]>>() {};
	
	public UserLoginExcutor(LoginParam user) {
		super(AccessServer.append(endpoint), new CommRequest<LoginParam>(user));
	}
	
	/**
	 * A convenience form that builds the LoginParam from the two strings; the request body is the
	 * same as with the other constructor.
	 */
	public UserLoginExcutor(String userName,String passWord) {
		super(AccessServer.append(endpoint), new CommRequest<LoginParam>(new LoginParam(userName, passWord)));
	}
	
	/**
	 * Reads the whole entity into a String, then parses it with gson() against getResultType.
	 * RuntimeException, which includes Gson parse errors, and IOException are both wrapped, so
	 * callers handle only ExecuteException.
	 */
	@Override
	protected ResponseObject<String[]> consume(HttpEntity response)
			throws ExecuteException {
		try {
			// EntityUtils.toString decodes with the charset the entity declares, or ISO-8859-1
			// when it declares none.
			String json = EntityUtils.toString(response);
			return this.gson().fromJson(json, getResultType());
		} catch (RuntimeException e) {
			throw new ExecuteException(e);
		} catch (IOException e) {
			throw new ExecuteException(e);
		}
	}
	

	/**
	 * Supplies ResponseObject<String[]> for the parse in consume.
	 */
	@Override
	protected Type getResultType() {
		return token.getType();
	}

}
