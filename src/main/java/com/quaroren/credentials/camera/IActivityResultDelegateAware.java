/*
 * Lets a component accept an IActivityResultDelegate and expose its host Activity.
 */
package com.quaroren.credentials.camera;

import android.app.Activity;

public interface IActivityResultDelegateAware {
	void setActivityResultDelegate(IActivityResultDelegate delegate);
	Activity getActivity();
}
