/*
 * Checks that adding a cookie whose name matches a stored one replaces it. The store still holds
 * two cookies, and the new value comes after the untouched cookie rather than taking the old one's
 * place.
 */
package com.quaroren.app.communication.http;

import static org.junit.Assert.assertEquals;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;

public class InMemoryCookieStoreTest {

	/**
	 * Every cookie gets the same domain and path, so only the name tells them apart.
	 */
	private static BasicClientCookie cookie(String name, String value) {
		BasicClientCookie cookie = new BasicClientCookie(name, value);
		cookie.setDomain("photo-service.example");
		cookie.setPath("/");
		return cookie;
	}

	@Test
	public void aNewValueOfASessionCookieReplacesTheOldOne() {
		InMemoryCookieStore store = new InMemoryCookieStore();
		store.addCookie(cookie("JSESSIONID", "old"));
		store.addCookie(cookie("other", "kept"));
		store.addCookie(cookie("JSESSIONID", "new"));
		assertEquals(2, store.getCookies().size());
		assertEquals("kept", store.getCookies().get(0).getValue());
		assertEquals("new", store.getCookies().get(1).getValue());
	}
}
