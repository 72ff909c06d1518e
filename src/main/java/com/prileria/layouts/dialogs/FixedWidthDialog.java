/*
 * Dialog whose window is sized to 90% of the screen width, with height wrapping its content. The
 * size is applied each time the dialog is attached to its window, before the superclass handles
 * the attach.
 */
package com.prileria.layouts.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.prileria.android.net.os.JoyeEnvironment;

public class FixedWidthDialog extends Dialog {

	public FixedWidthDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public FixedWidthDialog(Context context, int theme) {
		super(context, theme);
	}

	public FixedWidthDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttachedToWindow() {
		// Subclasses can override adjustWidth to size the window another way.
		adjustWidth();
		super.onAttachedToWindow();
	}

	
	protected void adjustWidth() {
		Window dialogWindow = getWindow();

		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// For example, a 1080-pixel-wide screen gives 972 pixels; the cast drops any fraction.
		p.width = (int) (JoyeEnvironment.Instance.getScreenWidth() * 0.9);
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(p);
	}
}
