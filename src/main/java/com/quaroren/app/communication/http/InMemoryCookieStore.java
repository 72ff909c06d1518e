package com.quaroren.app.communication.http;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieIdentityComparator;

/**
 * A simple in-memory implementation of CookieStore and supporting an in-memory
 * cookie storage using ArrayList.
 */
public class InMemoryCookieStore implements CookieStore {

	// In-memory storage for cookies
	private ArrayList<Cookie> cookies = new ArrayList<Cookie>();
	private final CookieIdentityComparator identity = new CookieIdentityComparator();

	@Override
	public void addCookie(Cookie cookie) {
		// A cookie replaces the one of the same name, domain and path.
		for (Iterator<Cookie> it = cookies.iterator(); it.hasNext();) {
			if (identity.compare(it.next(), cookie) == 0) {
				it.remove();
			}
		}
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
		// True only when some cookie expired and was removed.
		return !remove.isEmpty();
	}

	@Override
	public List<Cookie> getCookies() {
		// Returns the live list, so caller changes affect the store.
		return this.cookies;
	}

}
