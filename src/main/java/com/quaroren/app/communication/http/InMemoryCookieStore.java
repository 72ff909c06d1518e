package com.quaroren.app.communication.http;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * A simple in-memory implementation of CookieStore and supporting an in-memory
 * cookie storage using ArrayList.
 */
public class InMemoryCookieStore implements CookieStore {

	// In-memory storage for cookies
	private ArrayList<Cookie> cookies = new ArrayList<Cookie>();

	@Override
	public void addCookie(Cookie cookie) {
		// No de-duplication: cookies with the same name are all kept.
		this.cookies.add(cookie);
	}

	@Override
	public void clear() {
		cookies.clear();
	}

	@Override
	public boolean clearExpired(Date date) {
		if (cookies.isEmpty()) {
			return false;
		}
		// Expired cookies are collected first and removed afterwards, so the list is never changed
		// while it is iterated.
		ArrayList<Cookie> remove = new ArrayList<Cookie>(cookies.size());
		for (Cookie cookie : cookies) {
			if (cookie.isExpired(date)) {
				remove.add(cookie);
			}
		}

		for (Cookie cookie : remove) {
			this.cookies.remove(cookie);
		}
		// Returns true whenever the list was non-empty, even if nothing expired.
		return true;
	}

	@Override
	public List<Cookie> getCookies() {
		// Returns the live list, so caller changes affect the store.
		return this.cookies;
	}

}
