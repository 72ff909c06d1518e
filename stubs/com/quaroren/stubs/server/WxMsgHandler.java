package com.quaroren.stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stands in for the WeChat message back-end (service.weixin.AccessServer, ".../app/wxmsg/"). Only
 * uploadCertLink: the body is a bare EntitySelectCloundAlbum; the link is stored as one JSON line
 * in dataDir()/wxmsg/certlinks.jsonl and the stored entity is the answer. The back-end
 * would pass the link on to the WeChat user; here it stays on record.
 */
class WxMsgHandler implements HttpHandler {

	private final ReplacementServer server;

	WxMsgHandler(ReplacementServer server) {
		this.server = server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String endpoint = exchange.getRequestURI().getPath().substring(ReplacementServer.WXMSG_PATH.length());
		if (!"POST".equals(exchange.getRequestMethod()) || !"uploadCertLink".equals(endpoint)) {
			ReplacementServer.send(exchange, 404, null, new byte[0]);
			return;
		}
		JsonObject entity;
		try {
			entity = JsonParser.parseString(ReplacementServer.readBody(exchange)).getAsJsonObject();
		} catch (RuntimeException e) {
			entity = null;
		}
		if (entity == null || !entity.has("certLink") || !entity.has("openid")) {
			ReplacementServer.send(exchange, 400, "text/plain;charset=UTF-8", "certLink and openid needed".getBytes(StandardCharsets.UTF_8));
			return;
		}
		synchronized (this) {
			File dir = new File(server.dataDir(), "wxmsg");
			dir.mkdirs();
			Files.write(new File(dir, "certlinks.jsonl").toPath(), (entity + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		ReplacementServer.sendJson(exchange, entity.toString());
	}
}
