/*
 * Receives each finished executor along with its result; both async task classes here pass null as
 * data when execution fails.
 */
package com.quaroren.asynctask;

import com.quaroren.app.communication.jsonclient.IExecutor;

public interface IDataPopulate<T> {

    void onData(IExecutor<T>  iprovider, T data);
}
