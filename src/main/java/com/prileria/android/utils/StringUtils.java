package com.prileria.android.utils;

public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Half-width to full-width (SBC): the space becomes U+3000 and the other printable ASCII
	 * characters (! to ~) their full-width forms, so text of mixed widths wraps evenly. Null stays
	 * null.
	 */
	public static String ToSBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > ' ' && c[i] < '\u007f') {
				c[i] = (char) (c[i] + 0xFEE0);
			}
		}
		return new String(c);
	}
}
