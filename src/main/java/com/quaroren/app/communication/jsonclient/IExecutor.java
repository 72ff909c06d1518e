/*
 * Runs one operation, returning its typed result or throwing ExecuteException.
 */
package com.quaroren.app.communication.jsonclient;

public interface IExecutor<T> {

	T execute() throws ExecuteException;
}
