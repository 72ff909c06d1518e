package com.prileria.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout under the name that CredCamResultFragment's retake field is declared with; nothing
 * inflates one.
 */
public class BorderLinearLayout extends LinearLayout {

	public BorderLinearLayout(Context context) {
		super(context);
	}

	public BorderLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
