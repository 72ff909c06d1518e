/*
 * Pairs a consume step with close; both may throw IOException.
 */
package com.quaroren.app.communication.jsonclient;

import java.io.IOException;

public interface IConsumeCloseable {
	void consume() throws IOException;
	void close() throws IOException;
}
