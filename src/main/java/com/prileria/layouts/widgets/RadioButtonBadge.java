/*
 * A radio button that paints a bitmap badge with text in its top-right corner and, while checked,
 * turns taps on that badge into calls to a separate click handler. init reads styled attributes
 * into a lazily built paint, a margin and a decoded bitmap. onMeasure turns these into badge and
 * text positions, and onDraw and onTouchEvent both read those positions. The badge appears only
 * after text, paint and bitmap all exist and a measure pass has run.
 */
package com.prileria.layouts.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.prileria.layouts.R;

public class RadioButtonBadge extends RadioButton {

	public RadioButtonBadge(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}
	
	public RadioButtonBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}
	
	/**
	 * Skips init, so the paint and bitmap stay null and the badge is never drawn or hit-tested.
	 */
	public RadioButtonBadge(Context context) {
		super(context);
	}
	
	private String badgeText;
	private Paint paint;
	private Bitmap badgebackground;
	private int badgemargin;
	private float badgeLeft;
	private float badgeTop;
	private float textX;
	private float textY;
	private Rect textbounds;
	
	private void init(Context context, AttributeSet attrs, int defStyle){
		TypedArray attributes =  context.obtainStyledAttributes(attrs, R.styleable.RadioBadgeView, defStyle, 0);
		// getIndexCount counts only attributes actually set, so an absent badge attribute leaves
		// its default: no paint, zero margin, no bitmap.
		int N = attributes.getIndexCount();
		for(int i = 0; i<N; i++){
			int attr = attributes.getIndex(i);
			if(attr == R.styleable.RadioBadgeView_badgetextsize){
				setPaintTextSize(attributes.getDimensionPixelSize(attr,-0x01));
				continue;
			}else if(attr == R.styleable.RadioBadgeView_badgetextcolor){
				setPaintTextColor(attributes.getColor(attr, Color.BLACK));
				continue;
			}else if(attr == R.styleable.RadioBadgeView_badgemargin){
				badgemargin = attributes.getDimensionPixelSize(attr, 0);
			}else if(attr == R.styleable.RadioBadgeView_badgebackground){
				// A missing resource yields -1, which setBadgeBackground ignores because it
				// accepts only non-negative ids.
				int resId = attributes.getResourceId(attr, -1);
				setBadgeBackground(resId);
				continue;
			}
		}
		attributes.recycle();
	}
	
	private void setPaintTextSize(int textSize) {
		getBadgePaint().setTextSize(textSize);
		getBadgePaint().setTextAlign(Paint.Align.LEFT);
	}
	
	private void setPaintTextColor(int textColor) {
		getBadgePaint().setColor(textColor);
	}
	
	/**
	 * Creates the paint and the text bounds rect together, so a non-null paint means onMeasure can
	 * rely on textbounds existing.
	 */
	private Paint getBadgePaint(){
		if(paint == null){
			paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
			textbounds = new Rect();
		}
		return paint;
	}
	
	private void setBadgeBackground(int resId){
		if(resId >= 0){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inInputShareable = true;
			// Frees the old bitmap's pixels before it is replaced.
			if(badgebackground != null && !badgebackground.isRecycled())
				badgebackground.recycle();
			badgebackground = BitmapFactory.decodeResource(getResources(), resId, opts);
		}
	}

	public void setBadgeText(String text){
		this.badgeText = text;
		// Positions are computed only in onMeasure, so new text needs a layout pass before it is
		// placed.
		requestLayout();
		invalidate();
	}
	
	public void setOnBadgeClickHandler(OnClickListener handler){
		this.badgeClickHandler = handler;
	}
	
	private OnClickListener badgeClickHandler;
	private boolean badgeClicked;
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(paint!=null && badgeText != null && badgebackground != null){
			canvas.drawBitmap(badgebackground, badgeLeft, badgeTop, paint);
			if(null != badgeText)
				canvas.drawText(badgeText, textX, textY, paint);
		}
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(null != badgeText && null != paint && null != badgebackground){
			int right = getMeasuredWidth();
			// Anchors the badge top-right, inset by the margin; e.g. width 200, bitmap 40x30 and
			// margin 5 give left 155 and top 5.
			badgeLeft = right - badgebackground.getWidth() - badgemargin;
			badgeTop = badgemargin;
			paint.getTextBounds(badgeText, 0, badgeText.length(), textbounds);
			// Centers the text on the bitmap; bounds are relative to the baseline, so bounds top
			// -20 and bottom 0 give centerY -10 and textY 5+15+10=30.
			textX = badgeLeft + badgebackground.getWidth()/2 - textbounds.centerX();
			textY = badgeTop + badgebackground.getHeight()/2 - textbounds.centerY();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Badge taps count only while checked; otherwise the event goes straight to the radio
		// button.
		if(this.isChecked()){
			final int action = event.getAction();
			// After a down on the badge, the rest of the gesture is consumed so the button never
			// sees it; up fires the handler wherever the finger lifts.
			if(badgeClicked){
				if(MotionEvent.ACTION_CANCEL == action){
					badgeClicked = false;
					return true;
				}else if(MotionEvent.ACTION_UP == action){
					if(null != badgeClickHandler){
						badgeClickHandler.onClick(this);
					}
					badgeClicked = false;
					return true;
				}
				// the badge keeps the gesture until it ends
				return true;
			}
			else if(null != badgebackground && null != badgeClickHandler){
				// A single-pointer down strictly inside the bitmap rectangle claims the gesture.
				if(action == MotionEvent.ACTION_DOWN){
					if(event.getPointerCount()==1){
						float x = event.getX();
						float y = event.getY();
						if(x>badgeLeft && x<(badgeLeft+badgebackground.getWidth())){
							if(y>badgeTop && y<(badgeTop+badgebackground.getHeight())){
								badgeClicked = true;
								return true;
							}
						}
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	
}
