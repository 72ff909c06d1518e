/*
 * Builds server URLs by appending paths to one base URL, which is read from a system property with
 * a fixed default.
 */
package com.xf.cloudalbum.communication;

public final class CAServer {

	/**
	 * Read once when the class loads, so later changes to the property have no effect; the default
	 * ends in a slash, so endpoints should not start with one.
	 */
	private final static String BASE_URL = System.getProperty("kzxg.cloudalbum.url", "http://192.168.0.152:8080/cloudalbum-server/");

	public final static String append(String endpoint) {
		return BASE_URL + endpoint;
	}

	/**
	 * 生成原图的URL路径
	 */
	public final static String picUrl(String pickey) {
		StringBuffer sb = new StringBuffer(BASE_URL);
		sb.append("photo/show/").append(pickey);
		return sb.toString();
	}

	/**
	 * One size gives a width-only URL; two or more delegate to the width-height form with the
	 * first two and ignore the rest, e.g. (k, 100, 80) gives base +
	 * photo/thumb/k?width=100&height=80.
	 */
	public final static String thumbUrl(String pickey, int... sizes) {
		if (sizes == null || sizes.length < 1) {
			throw new IllegalArgumentException("illegal sizes");
		}
		if (sizes.length > 1) {
			return thumbUrl(pickey, sizes[0], sizes[1]);
		}
		StringBuffer sb = new StringBuffer(BASE_URL);
		sb.append("photo/thumb/").append(pickey).append("?width=")
				.append(sizes[0]);
		return sb.toString();
	}

	private final static String thumbUrl(String pickey, int width, int height) {
		StringBuffer sb = new StringBuffer(BASE_URL);
		sb.append("photo/thumb/").append(pickey).append("?width=").append(width)
				.append("&height=").append(height);
		return sb.toString();
	}

	/**
	 * Uses the show path rather than thumb and adds only a height, e.g. (120, k) gives base +
	 * photo/show/k?height=120.
	 */
	public final static String thumbUrl(int height, String pickey) {
		StringBuffer sb = new StringBuffer(BASE_URL);
		sb.append("photo/show/").append(pickey).append("?height=")
				.append(height);
		return sb.toString();
	}
}
