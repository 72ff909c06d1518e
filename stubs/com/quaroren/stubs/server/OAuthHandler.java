package com.quaroren.stubs.server;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for WeChat's OAuth access-token service (GET
 * https://api.weixin.qq.com/sns/oauth2/access_token?appid=&amp;secret=&amp;code=&amp;grant_type=authorization_code):
 * exchanges an OAuth code for a unionid and openid.
 * <p>
 * Apps are registered with their secret ({@link #registerApp}). The WeChat stand-in
 * (com.tencent.mm.sdk.openapi.WXAPIFactory) gets a one-time code for the signed-in account and the
 * requesting app ({@link #issueCode}). The exchange takes the code once, for the app it was issued
 * to and with that app's secret, and answers the account's ids: the unionid follows the account
 * alone, the openid the account within that app. Anything else gets WeChat's error JSON
 * (errcode/errmsg).
 */
public class OAuthHandler implements HttpHandler {

	private static final Map<String, String> SECRETS = new ConcurrentHashMap<String, String>();
	private static final Map<String, Grant> CODES = new ConcurrentHashMap<String, Grant>();
	private static final SecureRandom RANDOM = new SecureRandom();

	OAuthHandler(ReplacementServer server) {
	}

	/** Registers an app id with its secret, as on WeChat's open platform. */
	public static void registerApp(String appid, String secret) {
		SECRETS.put(appid, secret);
	}

	/** A one-time code authorizing the app for the account's ids, or null for an unregistered app. */
	public static String issueCode(String appid, String account, String scope) {
		if (!SECRETS.containsKey(appid)) {
			return null;
		}
		String code = new BigInteger(130, RANDOM).toString(32);
		CODES.put(code, new Grant(appid, account, scope));
		return code;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = ReplacementServer.query(exchange);
		String appid = query.get("appid");
		JsonObject answer = new JsonObject();
		if (appid == null || !SECRETS.containsKey(appid)) {
			error(answer, 40013, "invalid appid");
		} else if (!SECRETS.get(appid).equals(query.get("secret"))) {
			error(answer, 40125, "invalid appsecret");
		} else if (!"authorization_code".equals(query.get("grant_type"))) {
			error(answer, 40002, "invalid grant_type");
		} else {
			// a code is good for one exchange
			Grant grant = query.get("code") == null ? null : CODES.remove(query.get("code"));
			if (grant == null || !grant.appid.equals(appid)) {
				error(answer, 40029, "invalid code");
			} else {
				answer.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
				answer.addProperty("expires_in", 7200);
				answer.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
				answer.addProperty("openid", "o" + digest(appid + "/" + grant.account));
				answer.addProperty("scope", grant.scope);
				answer.addProperty("unionid", "u" + digest(grant.account));
			}
		}
		ReplacementServer.sendJson(exchange, answer.toString());
	}

	private static void error(JsonObject answer, int errcode, String errmsg) {
		answer.addProperty("errcode", errcode);
		answer.addProperty("errmsg", errmsg);
	}

	/** 27 url-safe characters of the SHA-256 of the text, like the length of WeChat's ids. */
	private static String digest(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(hash).substring(0, 27);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static class Grant {
		final String appid;
		final String account;
		final String scope;

		Grant(String appid, String account, String scope) {
			this.appid = appid;
			this.account = account;
			this.scope = scope;
		}
	}
}
