package com.prileria.android.utils;

/**
 * Something that holds resources until its owner is destroyed.
 */
public interface IDestroy {

	void onDestroy();
}
