/*
 * Mirrors every cookie change into a private SharedPreferences file, keyed by name@domain followed
 * by path, with each cookie Java-serialized and Base64-encoded. The constructor reloads the stored
 * entries, skipping values that no longer decode, then purges expired ones. addCookie,
 * clearExpired and clear update the map and the file together through commit, so the file write
 * happens on the calling thread.
 */
package com.quaroren.app.communication.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * A CookieStore kept in SharedPreferences, so the session cookie outlives the process. A cookie
 * replaces the one of the same name, domain and path; an expired one removes it.
 */
public class PersistentCookieStore implements CookieStore {

	private static final String PREFS_NAME = "CookiePrefsFile";

	private final SharedPreferences prefs;

	private final Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			// Values are cast to String, the form encode stores them in; ones that fail to decode
			// stay in the file but are not loaded.
			Cookie cookie = decode((String) entry.getValue());
			if (cookie != null) {
				cookies.put(entry.getKey(), cookie);
			}
		}
		// Cookies that expired while the process was not running are dropped from both the map and
		// the file here.
		clearExpired(new Date());
	}

	@Override
	public void addCookie(Cookie cookie) {
		String key = key(cookie);
		// A server deletes a cookie by sending it already expired, so such a cookie removes the
		// stored entry instead of being kept.
		if (cookie.isExpired(new Date())) {
			cookies.remove(key);
			prefs.edit().remove(key).commit();
		} else {
			cookies.put(key, cookie);
			prefs.edit().putString(key, encode(cookie)).commit();
		}
	}

	@Override
	public List<Cookie> getCookies() {
		// A copy, so callers may iterate while other threads add cookies.
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public boolean clearExpired(Date date) {
		boolean cleared = false;
		// One editor gathers all removals so the file is written at most once, and only when
		// something expired.
		SharedPreferences.Editor editor = prefs.edit();
		for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Cookie> entry = it.next();
			if (entry.getValue().isExpired(date)) {
				it.remove();
				editor.remove(entry.getKey());
				cleared = true;
			}
		}
		if (cleared) {
			editor.commit();
		}
		return cleared;
	}

	@Override
	public void clear() {
		cookies.clear();
		prefs.edit().clear().commit();
	}

	private static String key(Cookie cookie) {
		// For example, cookie SID with domain host and path / gives the key SID@host/.
		return new StringBuilder(cookie.getName()).append('@').append(cookie.getDomain()).append(cookie.getPath())
				.toString();
	}

	/**
	 * httpclient's cookies are Serializable; the bytes are kept as Base64.
	 */
	private static String encode(Cookie cookie) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(cookie);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			// Wrapping the checked IOException lets addCookie keep CookieStore's signature.
			throw new IllegalStateException("cookie not serializable: " + cookie, e);
		}
	}

	/**
	 * null for a value that no longer reads back as a cookie.
	 */
	private static Cookie decode(String text) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			try {
				return (Cookie) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Bad Base64, an unreadable stream or an object that is not a Cookie all end here.
			return null;
		}
	}
}
