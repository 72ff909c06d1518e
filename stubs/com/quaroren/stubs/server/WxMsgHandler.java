package com.quaroren.stubs.server;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/** PLACEHOLDER, to be written. */
class WxMsgHandler implements HttpHandler {

	private final ReplacementServer server;

	WxMsgHandler(ReplacementServer server) {
		this.server = server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		ReplacementServer.send(exchange, 404, null, new byte[0]);
	}
}
