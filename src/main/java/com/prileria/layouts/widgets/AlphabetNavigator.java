/*
 * Draws a vertical strip of characters, one per slot of alphaSize pixels, and scrolls a ListView
 * to the matching section when the strip is touched or dragged. An optional top entry (topChar) is
 * put in front of the alphabet and drawn as a wrapped StaticLayout label instead of a character.
 * onTouchEvent maps the touch y to a slot, asks the list adapter (used as a SectionIndexer) for a
 * position, and can show the character in a separate TextView. onMeasure derives the slot size
 * from the available space when no text size was given, finds the list and TextView by resource id
 * in the ancestors, and builds the top label. The alphabet, a non-zero alphaSize and the list view
 * are expected to be set before the first touch.
 */
package com.prileria.layouts.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.prileria.layouts.R;

import java.util.ArrayList;

public class AlphabetNavigator  extends View {
	private final static String TAG=AlphabetNavigator.class.getSimpleName();
	
	private float textsize = 0;
	/**
	 * Height of one character slot in pixels: text size plus alphaSpace above and below.
	 */
	private int alphaSize;
	private int alphaSpace;
	/**
	 * Zero means there is no top entry; any other value becomes slot 0 of combineAlphabet.
	 */
	private char topChar;
	private String topLabel;
	/**
	 * Resource ids of the list and the bubble TextView, looked up during measure; 0 means none.
	 */
	private int alphalist;
	private int alphadialog;
	private ListView listview;
	private TextView alphaTextView;
	
	private char[] alphabet;
	/**
	 * The entries actually drawn and touched: topChar (if set) followed by alphabet.
	 */
	private char[] combineAlphabet;
	
	private char selectedSection;
	
	private TextPaint textPaint;
	private TextPaint topTextPaint;
	private StaticLayout topLabelLayout;
	
	/**
	 * Target number of characters per line in the top label; it divides the width to size that
	 * label's font.
	 */
	private int topTextLenght = 2;
	
	public AlphabetNavigator(Context context) {
		this(context, null);
	}

	public AlphabetNavigator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AlphabetNavigator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each setter used here recomputes alphaSize from both text size and spacing, so the
		// result is the same whichever attribute is read first.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlphabetNavigator, defStyle, 0);
		for (int n = a.getIndexCount(), i=0 ; i < n; i++) {
			int attr = a.getIndex(i);
			if (attr==R.styleable.AlphabetNavigator_android_textSize) {
				setTextSize(a.getDimensionPixelSize(attr, -1));
			} else if (attr==R.styleable.AlphabetNavigator_android_textColor) {
				setTextColor(a.getColor(attr, Color.BLACK));
			} else if (attr==R.styleable.AlphabetNavigator_alphaspace) {
				setAlphaSpace(a.getDimensionPixelSize(attr, 0));
			} else if (attr==R.styleable.AlphabetNavigator_alphabet) {
				// Each string in the array adds its characters in order, so entries "AB" and "C"
				// give the alphabet A, B, C.
				CharSequence[] charts = a.getTextArray(attr);
				ArrayList<Character> chars = new ArrayList<Character>();
				for (CharSequence chart : charts) {
					for(int j=0;j<chart.length();j++) {
						chars.add(chart.charAt(j));
					}
				}
				alphabet = new char[chars.size()];
				for(int j=0;j<chars.size();j++) {
					alphabet[j] = chars.get(j);
				}
				combineAlphabet();
			} else if (attr == R.styleable.AlphabetNavigator_alphadialog) {
				alphadialog = a.getResourceId(attr, 0);
			} else if (attr == R.styleable.AlphabetNavigator_alphalist) {
				alphalist = a.getResourceId(attr, 0);
			} else if (attr == R.styleable.AlphabetNavigator_alphatoptextlinelen) {
				setTopTextLenght(a.getInt(attr, 2));
			}
		}
		a.recycle();		
	}
	
	public void setAlphabet(char[] alphabet) {
		this.alphabet = alphabet;
		combineAlphabet();
	}
	
	public void setAlphabetTop(char c, String text) {
		this.topChar=c;
		this.topLabel=text;
		combineAlphabet();
	}
	
	private void combineAlphabet() {
		// With alphabet "ABC" and topChar '#', the combined list is "#ABC"; without a top char the
		// alphabet array itself is used.
		if (topChar>0) {
			if (alphabet!=null) {
				combineAlphabet = new char[alphabet.length+1];
				System.arraycopy(alphabet, 0, combineAlphabet, 1, alphabet.length);
			} else {
				combineAlphabet = new char[1];
			}
			combineAlphabet[0]=topChar;
		} else {
			combineAlphabet = alphabet;
		}
		
		// Changing the list resets the selection to its first entry.
		if (combineAlphabet.length>=1) {
			selectedSection = combineAlphabet[0];
			invalidate();
		}
	}
	
	public void setAlphaTextView(TextView alphaTextView) {
		this.alphaTextView=alphaTextView;
	}
	
	public void setListView(ListView listview) {
		this.listview = listview;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		int pos = (int) event.getY();
		// Slot index is the integer division of y by the slot height, e.g. y 95 with alphaSize 30
		// gives slot 3; values past either end are clamped, so dragging off the strip keeps the
		// first or last entry.
		int selalph = pos/alphaSize;
		if (selalph>=combineAlphabet.length) {
			selalph = combineAlphabet.length-1;
		} else if (selalph<0) {
			selalph = 0;
		}
		if (event.getAction()==MotionEvent.ACTION_DOWN ||
				event.getAction()==MotionEvent.ACTION_MOVE) {
			
			if (alphaTextView!=null) {
				// The top entry hides the bubble instead of showing its character.
				if (topChar>0 && selalph==0) {
					alphaTextView.setVisibility(View.INVISIBLE);
				} else {
					alphaTextView.setVisibility(View.VISIBLE);
					alphaTextView.setText(""+combineAlphabet[selalph]);
				}
			}
			char section = combineAlphabet[selalph];
			// The character's code is passed as the section index, so the adapter must number its
			// sections by character code.
			int position = getSectionIndexter().getPositionForSection(section);
			
			// A result of -1 leaves the list, the pressed state and the current section unchanged.
			if (position!=-1) {
				listview.setSelection(position);
				setPressed(true);
				setCurrentSection(section);
			}					
		} else {
			if (alphaTextView!=null) {
				alphaTextView.setVisibility(View.INVISIBLE);
			}		
			setPressed(false);
		}		
	
		// Returning true for every event keeps the move events of the gesture coming to this view.
		return true;
	}
	
	private void setCurrentSection(char section) {
		this.selectedSection = section;
	}
	
	public char getSelectedSection() {
		return this.selectedSection;
	}
	
	private SectionIndexer getSectionIndexter() {
		return SectionIndexer.class.cast(this.listview.getAdapter());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if (combineAlphabet!=null) {
			// Horizontal x used for the text; the paint centres each character on it.
			float middle = (getMeasuredWidth()-8)/2;
			TextPaint tp = getTextPaint();
			for(int i=0;i<combineAlphabet.length;i++) {
				// When the top label layout exists, slot 0 shows that layout, shifted right to the
				// same x, instead of the top character.
				if (i==0 && topLabelLayout!=null) {
					canvas.save();
					canvas.translate(middle, 0);
					topLabelLayout.draw(canvas);
					canvas.restore();
				} else {
					// Baseline of slot i is its bottom edge less the spacing, so each letter sits
					// in the slot that a touch maps to it.
					canvas.drawText(String.valueOf(combineAlphabet[i]), middle, 
						alphaSize + alphaSize*i - alphaSpace, tp);	
				}
			}
			
		}
		
		super.onDraw(canvas);
	}
	
	public void setTextColor(int color) {
		// Both paints share one colour, so the top label matches the letters.
		getTextPaint().setColor(color);
		getTopTextPaint().setColor(color);
	}
	
	public void setTextSize(int textsize) {
		// Zero (the default) means no fixed size: onMeasure then derives the text size from the
		// view's width and height.
		this.textsize = textsize;
		updateAlphaSize();
	}
	
	private void updateAlphaSize() {
		getTextPaint().setTextSize(this.textsize);
		// E.g. text size 24 and spacing 3 give a slot of 24 + 2*3 = 30 pixels.
		alphaSize = Float.valueOf(getTextPaint().getTextSize()+alphaSpace*2).intValue();
	}
	
	private TextPaint getTextPaint() {
		if (textPaint==null) {
			textPaint = new TextPaint();
			textPaint.setTextAlign(Paint.Align.CENTER);  
			textPaint.setAntiAlias(true);  
			textPaint.setTypeface(Typeface.MONOSPACE);
		}
		return textPaint;
	}
	
	private TextPaint getTopTextPaint() {
		if (topTextPaint==null) {
			topTextPaint = new TextPaint();
			topTextPaint.setTextAlign(Paint.Align.CENTER);  
			topTextPaint.setAntiAlias(true);  
			topTextPaint.setTypeface(Typeface.MONOSPACE);
		}
		return topTextPaint;
	}
	
	public void setTopTextLenght(int lenght) {
		topTextLenght=lenght;
	}
	
	private void setAlphaSpace(int spaceSize) {
		alphaSpace = spaceSize;
		updateAlphaSize();
	}
	
	@Override
	protected boolean isPaddingOffsetRequired() {
		return true;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Margins come only from RelativeLayout, LinearLayout, FrameLayout or GridLayout params;
		// with any other params they stay 0.
		int desiredWidth = alphaSize;
		int lblCount = this.combineAlphabet==null?0:this.combineAlphabet.length;
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        int topMargin = 0;
        int bottomMargin = 0;
        
        int leftMargin = 0;
        int rightMargin = 0;
		
        ViewGroup.LayoutParams layout = getLayoutParams();
        if (layout!=null) {
        	if (layout instanceof RelativeLayout.LayoutParams) {
        		RelativeLayout.LayoutParams rlayout = RelativeLayout.LayoutParams.class.cast(layout);
        		topMargin = rlayout.topMargin;
        		bottomMargin = rlayout.bottomMargin;
        		leftMargin = rlayout.leftMargin;
        		rightMargin = rlayout.rightMargin;
        	} else
	        if (layout instanceof LinearLayout.LayoutParams) {
	        	LinearLayout.LayoutParams rlayout = LinearLayout.LayoutParams.class.cast(layout);
	        	topMargin = rlayout.topMargin;
	    		bottomMargin = rlayout.bottomMargin;
	    		leftMargin = rlayout.leftMargin;
	    		rightMargin = rlayout.rightMargin;
	        } else
	        if (layout instanceof FrameLayout.LayoutParams) {
	        	FrameLayout.LayoutParams rlayout = FrameLayout.LayoutParams.class.cast(layout);
	        	topMargin = rlayout.topMargin;
	    		bottomMargin = rlayout.bottomMargin;
	    		leftMargin = rlayout.leftMargin;
	    		rightMargin = rlayout.rightMargin;
	        } else if (layout instanceof GridLayout.LayoutParams) {
	        	GridLayout.LayoutParams rlayout = GridLayout.LayoutParams.class.cast(layout);
	        	topMargin = rlayout.topMargin;
	    		bottomMargin = rlayout.bottomMargin;
	    		leftMargin = rlayout.leftMargin;
	    		rightMargin = rlayout.rightMargin;
	        }
        }

        int width;
        // With an exact width and no text size, the text is as large as fits both the width and
        // the height share of one slot. E.g. width 40, spacing 2, height 620, margins 10 and 10,
        // 27 entries: min(36, 600/27 - 4 = 18) = 18, so alphaSize is 22. With no entries the size
        // is capped at 12.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
            if (textsize==0f) {
            	int tsize = width-alphaSpace*2;
            	if (lblCount>0) {
            		tsize = Math.min(tsize, (heightSize-topMargin-bottomMargin)/lblCount -alphaSpace*2);
            	} else {
            		tsize = Math.min(tsize, 12);
            	}
            	getTextPaint().setTextSize(tsize);
            	alphaSize = alphaSpace*2 + tsize;
            }
        } else if (widthMode == MeasureSpec.AT_MOST) {
        	if (textsize==0f) {
        		// Without a text size, the slot takes the whole offered width and the text fills
        		// it less the spacing.
        		alphaSize = widthSize;
        		getTextPaint().setTextSize(alphaSize-alphaSpace*2);
        		width = widthSize;
        	} else {
        		width = Math.min(desiredWidth, widthSize);
        	}            
        } else {
            width = desiredWidth;
        }
        
        // The desired height fits every slot, e.g. 27 entries of 30 pixels give 810.
        int desiredHeight = Float.valueOf(alphaSize*lblCount).intValue();
        
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }
        
        /**
         * Halt, you need to always call this or android freaks out and tortures you
         */
        setMeasuredDimension(width, height);
        // The lookups run on each measure until the view is found, so ids of views added later are
        // still picked up.
        if (listview==null && alphalist > 0) {
			setListView( ListView.class.cast(findViewByIdInParents(alphalist)) );
		}
		if (alphaTextView==null && alphadialog > 0) {
			setAlphaTextView(TextView.class.cast(findViewByIdInParents(alphadialog)));
		}
		
		if (topChar>0) {
			// Font size lets about topTextLenght characters fit per line: width 40, length 2,
			// spacing 2 gives 18. The label wraps at the full width with 1.3 line spacing.
			getTopTextPaint().setTextSize(width/topTextLenght-alphaSpace);
			topLabelLayout = new StaticLayout(topLabel, 
					getTopTextPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0.0f, true);
		}
	}

	/**
	 * Searches this view's subtree, then each ancestor's subtree in turn, so a sibling or cousin
	 * view can be found. Stops at the first match, or when a parent is missing or isn't a View,
	 * and then returns null.
	 */
	private View findViewByIdInParents(int id) {
		View result = null;
		View view = this;
		do {		
			result = view.findViewById(id);
			if (result==null) {
				ViewParent parent = view.getParent();
				if (parent==null) break;
				if (parent instanceof View) {
					view = View.class.cast(parent);
				} else break;
			} else break;
		} while(result==null);
		
		return result;
	}
}
