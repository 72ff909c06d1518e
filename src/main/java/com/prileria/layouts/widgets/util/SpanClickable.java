/*
 * A URLSpan whose click calls the given listener with the clicked view instead of opening its URL.
 */
package com.prileria.layouts.widgets.util;

import android.text.style.URLSpan;
import android.view.View;

public class SpanClickable extends URLSpan {

	private View.OnClickListener listener;

	public SpanClickable(String url, View.OnClickListener listener) {
		super(url);
		this.listener = listener;
	}
	
	@Override
	public void onClick(View widget) {
		listener.onClick(widget);
	}

	
}
