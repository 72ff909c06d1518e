package com.prileria.android.utils;

import java.util.ArrayDeque;

/**
 * Queue of the latest values: append drops the oldest once more than length values are held
 * before the new one, so a full queue holds length + 1 values, the newest and the length before
 * it. Iteration runs from the oldest.
 */
public class FixLenghtQueue<E> extends ArrayDeque<E> {

	private static final long serialVersionUID = 1L;

	private final int length;

	public FixLenghtQueue(int length) {
		super(length + 1);
		this.length = length;
	}

	public void append(E e) {
		if (size() > length) {
			poll();
		}
		offer(e);
	}
}
