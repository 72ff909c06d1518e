/*
 * Callback receiving either the executor with its result, or the exception.
 */
package com.quaroren.app.communication.jsonclient;

public interface IResultHandler<R> {
	void onResult(IExecutor<R> executor, R result);

	void onError(Exception e);
}
