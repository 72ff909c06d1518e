/*
 * Shows focus feedback by swapping the view's background drawable, using resource ids read from
 * the FocusIndicator styleable attributes in the constructor. Each show method applies its
 * drawable only when that attribute was set, and clear removes the background.
 */
package com.quaroren.opencvcamera.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.quaroren.opencvcamera.R;
import com.quaroren.opencvcamera.utils.IFocusIndicator;

public class FocusIndicatorView extends View implements IFocusIndicator {

	private int drawableFocusing;
	private int drawableFocused;
	private int drawableFocusFailed;

	public FocusIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FocusIndicator, 0, 0);
		int n = attributes.getIndexCount();

		// Loops only over the attributes given in XML; missing ones keep id 0, which the show
		// methods treat as unset.
		for (int i = 0; i < n; i++) {
			int attr = attributes.getIndex(i);
			if (attr == R.styleable.FocusIndicator_drawableFocusing) {
				drawableFocusing = attributes.getResourceId(attr, 0);
			} else if (attr == R.styleable.FocusIndicator_drawableFocused) {
				drawableFocused = attributes.getResourceId(attr, 0);
			} else if (attr == R.styleable.FocusIndicator_drawableFocusFailed) {
				drawableFocusFailed = attributes.getResourceId(attr, 0);
			}
		}
		// Returns the TypedArray for reuse once all ids have been read.
		attributes.recycle();
	}

	@SuppressWarnings("deprecation")
	private void setDrawable(int res) {
		setBackgroundDrawable(getResources().getDrawable(res));
	}

	@Override
	public void showStart() {
		// When no drawable was set, the current background is left as it is.
		if (drawableFocusing > 0) {
			setDrawable(drawableFocusing);
		}

	}

	@Override
	public void showSuccess() {
		if (drawableFocused > 0) {
			setDrawable(drawableFocused);
		}

	}

	@Override
	public void showFail() {
		if (drawableFocusFailed > 0) {
			setDrawable(drawableFocusFailed);
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public void clear() {
		setBackgroundDrawable(null);
	}

}
