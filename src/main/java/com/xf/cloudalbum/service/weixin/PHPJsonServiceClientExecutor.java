/*
 * Base for JSON service calls whose URL is AccessServer's base plus an endpoint. Replies are
 * decoded with the singleton Gson from GsonFactory, and subclasses supply the result type.
 */
package com.xf.cloudalbum.service.weixin;

import com.google.gson.Gson;
import com.quaroren.app.communication.jsonclient.GsonFactory;
import com.quaroren.app.communication.jsonclient.JsonServiceClientExecutor;

import java.lang.reflect.Type;

public abstract class PHPJsonServiceClientExecutor<P,T> extends JsonServiceClientExecutor<P,T> {

	public PHPJsonServiceClientExecutor(String endpoint, P param) {
		super(AccessServer.append(endpoint), param);
	}

	@Override
	protected Gson gson(){
		return GsonFactory.SingleTon.create();
	}

	@Override
	protected abstract Type getResultType();
}
