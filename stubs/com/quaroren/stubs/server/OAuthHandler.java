package com.quaroren.stubs.server;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/** PLACEHOLDER, to be written. */
class OAuthHandler implements HttpHandler {

	private final ReplacementServer server;

	OAuthHandler(ReplacementServer server) {
		this.server = server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		ReplacementServer.send(exchange, 404, null, new byte[0]);
	}
}
