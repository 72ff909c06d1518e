/*
 * Builds service URLs by appending an endpoint to a base URL read from a system property, reusing
 * one StringBuffer per thread.
 */
package com.xf.cloudalbum.service.weixin;

public class AccessServer {
	private static final String ASURL = System.getProperty("kzxg.wxmsg.url", "http://service.example/app/wxmsg/");
	private static final int pos = ASURL.length();
	private static ThreadLocal<StringBuffer> tlsb = new ThreadLocal<StringBuffer>();

	private AccessServer() {
	}

	public static final String append(String endpoint) {
		if (null == tlsb.get())
			tlsb.set(new StringBuffer(ASURL));
		String result;
		try {
			result = tlsb.get().append(endpoint).toString();
		} finally {
			// Truncating back to the base length in finally leaves only ASURL in the buffer for
			// the next call, even if appending throws.
			tlsb.get().delete(pos, tlsb.get().length());
		}

		return result;
	}
}
