package com.prileria.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout with a one-pixel grey border drawn over its edges.
 */
public class BorderLinearLayout extends LinearLayout {

	private final Paint border = new Paint();

	public BorderLinearLayout(Context context) {
		this(context, null);
	}

	public BorderLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		border.setStyle(Paint.Style.STROKE);
		border.setColor(Color.LTGRAY);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, border);
	}
}
