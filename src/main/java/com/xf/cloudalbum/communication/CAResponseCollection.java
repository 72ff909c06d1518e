package com.xf.cloudalbum.communication;

import java.util.Collection;

/**
 * Answer carrying a list of values.
 */
public class CAResponseCollection<T> extends CAResponse {
	private Collection<T> data;

	public Collection<T> getData() {
		return data;
	}

}
