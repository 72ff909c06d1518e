/*
 * Executor variant whose execute overload receives a publisher for progress values of type P.
 */
package com.quaroren.app.communication.jsonclient;

import com.prileria.android.runtime.IPublishProgress;

public interface IExecutorProgressaware<T, P> extends IExecutor<T> {
	T execute(IPublishProgress<P> publisher) throws ExecuteException;
}
