/*
 * Declares what a view offering a hint must support: setters for the hint's text, look, spacing,
 * position and resource, plus calls to show or hide it.
 */
package com.prileria.layouts;

public interface IHintView {
	/**
	 * The position values are distinct single bits: 1, 2, 4 and 8.
	 */
	static final int POSITION_TOPLEFT =0x01;
	static final int POSITION_TOPRIGHT =0x02;
	static final int POSITION_BOTTOMLEFT =0x04;
	static final int POSITION_BOTTOMRIGHT =0x08;
	
	
	
	public void setHintText(String text);
	public void setHintTextSize(float textSize);
	public void setHintColor(int color);
	public void setHintWidth(int width);	
	public void setHintRadius(int radius);
	public void setHintMargin(int margin);
	
	public void setHintPostion(int position);
	
	public void setHintResource(int resourceId);
	public void setHintPadding(int padding);
	public void showHint();
	public void hideHint();
}
