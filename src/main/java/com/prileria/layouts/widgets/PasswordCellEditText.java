/*
 * Draws a PIN-style field: a bordered box split into passwordLength equal cells, one per typed
 * character. init reads the attributes and creates the border paint, onMeasure fits an outer and
 * an inset inner rectangle to the view, and onDraw paints everything itself without calling the
 * superclass. Each cell shows the password drawable, a mask string or the real character,
 * depending on showPassword and whether a mask string was set. The cell count comes from the
 * android:maxLength attribute.
 */
package com.prileria.layouts.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.prileria.layouts.R;

public class PasswordCellEditText extends EditText {
	private int borderColor = Color.LTGRAY;
	private int passwordSeperatorColor = 0x8FA0A0A0;
	/* Enable border */
	private Paint borderPaint;
	
	/**
	 * Eight values, an x and y radius for each of the four corners, as Path.addRoundRect expects.
	 */
	private float[] borderRadii;
	private float borderWidth = 5f;
	private float borderRadius = 3f;
	private RectF borderRect;
	private RectF borderInnerRect;
	private Path borderPath;
	
	/* Enable password char */
	private TextPaint paintPasswdChar;
	private String passwordChar;
	private float charWidth;
	
	/* Enable password resource */
	private Drawable passwordResource;
	private int passwordWidth = 0;
	private int passwordHeight = 0;
	private int passwordSeperatorWidth = 1;
	/* Enable show password */
	private boolean showPassword;
	
	/**
	 * Number of cells, read from android:maxLength; it stays 0 when that attribute is absent.
	 */
	private int passwordLength;
	
	public PasswordCellEditText(Context context) {
		super(context);
		showPassword = false;
		init(context, null, 0);
	}
	
	public PasswordCellEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		showPassword = false;
		init(context, attrs, 0);
	}
	
	public PasswordCellEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		showPassword = false;
		init(context, attrs, defStyle);
	}
	
	// 初始化
	private void init(Context context, AttributeSet attrs, int defStyle) {
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Passwordcell, 0, 0);
		// Builds the default corner radii first, so they exist even when no radius attribute is
		// given.
		setBorderRadius(borderRadius);
		
		try {
			for (int n = a.getIndexCount(), i = 0; i < n; i++) {
				int attr = a.getIndex(i);
				if (attr == R.styleable.Passwordcell_passwordBorderColor) {
					borderColor = a.getColor(attr, borderColor);
				} else if (attr == R.styleable.Passwordcell_passwordBorderWidth) {
					borderWidth = a.getDimension(attr, borderWidth);
				} else if (attr == R.styleable.Passwordcell_passwordBorderRadius) {
					setBorderRadius(a.getDimension(attr, borderRadius));
				} else if (attr == R.styleable.Passwordcell_passwordResource) {
					passwordResource = a.getDrawable(attr);
				} else if (attr == R.styleable.Passwordcell_passwordChar) {
					setPasswordChar(a.getString(attr));
				} else if (attr == R.styleable.Passwordcell_passwordWidth) {
					passwordWidth = a.getDimensionPixelSize(attr, passwordWidth);
				} else if (attr == R.styleable.Passwordcell_passwordHeight) {
					passwordHeight = a.getDimensionPixelSize(attr, passwordHeight);
				} else if (attr == R.styleable.Passwordcell_android_maxLength) {
					passwordLength = a.getInt(attr, passwordLength);
				} else if (attr == R.styleable.Passwordcell_passwordSeperatorWidth) {
					passwordSeperatorWidth = a.getDimensionPixelSize(attr, passwordSeperatorWidth);
				} else if (attr == R.styleable.Passwordcell_passwordSeperatorColor) {
					passwordSeperatorColor = a.getColor(attr, passwordSeperatorColor);
				}
			}
		} finally {
			a.recycle();
		}
		
		// 数据初始化
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
		// Left and top stay 0; onMeasure sets the right and bottom edges and the inset inner
		// rectangle.
		borderRect = new RectF(0, 0, 0, 0);
		borderInnerRect = new RectF(0, 0, 0, 0);
		borderPath = new Path();
	}
	
	// 设置边框半径
	private void setBorderRadius(float radius) {
		borderRadius = radius;
		borderRadii = new float[] { radius, radius, radius, radius,
				radius, radius, radius, radius };
	}
	
	// 设置密码字符
	public void setPasswordChar(String character) {
		this.passwordChar = character;
		// The paint and charWidth are set up only on the first call. Charwidth is the width of the
		// first character of the mask string. Once a mask character is set, onDraw uses text
		// instead of the drawable.
		if (paintPasswdChar == null) {
			paintPasswdChar = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			paintPasswdChar.setAntiAlias(true);
			paintPasswdChar.setTypeface(Typeface.MONOSPACE);
			paintPasswdChar.setTextSize(getTextSize());
			
			float[] measurement = new float[passwordChar.length()];
			paintPasswdChar.getTextWidths(this.passwordChar, measurement);
			charWidth = measurement[0];
		}
		invalidate();
	}
	
	public void setShowPassword(boolean showPassword) {
		this.showPassword = showPassword;
		// The typed characters are drawn with the text paint, which a field without a mask
		// character doesn't have yet.
		if (showPassword && paintPasswdChar == null) {
			paintPasswdChar = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			paintPasswdChar.setTypeface(Typeface.MONOSPACE);
			paintPasswdChar.setTextSize(getTextSize());
			charWidth = paintPasswdChar.measureText("0");
		}
		invalidate();
	}
	
	public boolean isShowPassword() {
		return showPassword;
	}
	
	@Override
	public void setTextSize(float size) {
		if (paintPasswdChar != null) {
			// Keeps the character paint in step with the field's text size.
			paintPasswdChar.setTextSize(size);
		}
		super.setTextSize(size);
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		final int width = getWidth();
		final int height = getHeight();
		
		
		// The colour is set again each frame because the same paint is switched to the separator
		// colour and width further down.
		borderPaint.setColor(borderColor);
		borderPath.reset();
		borderPath.addRect(borderRect, Path.Direction.CW);
		// The inner rounded rectangle winds opposite to the outer one, so under the default fill
		// rule the inside is cut out and only a border ring is painted.
		borderPath.addRoundRect(borderInnerRect, borderRadii, Path.Direction.CCW);
		canvas.drawPath(borderPath, borderPaint);
		
		borderPaint.setColor(passwordSeperatorColor);
		borderPaint.setStrokeWidth(passwordSeperatorWidth);
		
		// E.g. width 300, border 5, 6 cells: each cell is (300 - 10) / 6 ≈ 48.3 pixels. Separators
		// go only between cells, at 5 + 48.3*i for i = 1 to 5.
		float totalBlockWidth = (width - borderWidth * 2);
		float blockWidth = totalBlockWidth / passwordLength;
		float blockHeight = borderInnerRect.bottom - borderInnerRect.top;
		float x, offsetX;
		
		for (int i = 1; i < passwordLength; i++) {
			x = borderWidth + i * blockWidth;
			canvas.drawLine(x, borderInnerRect.top, x, borderInnerRect.bottom, borderPaint);
		}
		
		float centerY = height / 2;
		// Starts at the centre of a cell; for text, half a character width is taken off because
		// the paint draws from the left edge.
		offsetX = blockWidth / 2;
		int w = passwordWidth;
		int h = passwordHeight;
		
		// 密码图片
		if (!showPassword && passwordChar == null) {
			if (passwordResource != null) {
				// The drawable's size comes from the attribute, else its intrinsic size, else the
				// cell size less 2 pixels.
				if (w <= 0) {
					w = passwordResource.getIntrinsicWidth();
				}
				if (h <= 0) {
					h = passwordResource.getIntrinsicHeight();
				}
				if (w <= 0)
					w = (int) (blockWidth - 2);
				if (h <= 0)
					h = (int) (blockHeight - 2);
			}
			// 显示字符
		} else {
			// Text colour follows the field's current drawable state.
			paintPasswdChar.setColor(getTextColors().getColorForState(getDrawableState(),
					getTextColors().getDefaultColor()));
			
			offsetX -= charWidth / 2;
		}
		
		int halfWidth = w / 2;
		int halfHeight = h / 2;
		
		Editable text = getText();
		for (int i = 0; i < text.length(); i++) {
			// x of character i: cell centre plus i cells plus the border, e.g. 24.2 + 2*48.3 + 5 ≈
			// 126.
			x = offsetX + i * blockWidth + borderWidth;
			// 未设置显示密码
			if (!showPassword && passwordChar == null) {
				if (passwordResource != null) {
					passwordResource.setBounds((int) x - halfWidth, (int) (centerY - halfHeight),
							(int) (x + halfWidth), (int) (centerY + halfHeight));
					passwordResource.draw(canvas);
				}
				
			} else {
				// Baseline at centre plus half the text size, so the glyph sits about mid-height;
				// the real character is shown only when showPassword is on.
				canvas.drawText(showPassword ? String.valueOf(text.charAt(i)) : passwordChar, x, centerY
						+ paintPasswdChar.getTextSize() / 2, paintPasswdChar);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		borderRect.right = getMeasuredWidth();
		borderRect.bottom = getMeasuredHeight();

		// The inner rectangle is the measured box inset by the border width on every side; the
		// separator lines span its height.
		borderInnerRect.set(borderRect.left + borderWidth, borderRect.top + borderWidth,
				borderRect.right - borderWidth, borderRect.bottom - borderWidth);
	}
}
