/*
 * Version update dialog with one button and a status text; the setter stores the button listener
 * and onCreate attaches it, so it must be set before the dialog is first shown.
 */
package com.quaroren.credentials.camera.update;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prileria.layouts.dialogs.FixedWidthDialog;
import com.quaroren.kzxg.R;

public class CredCamUpdateVersionDialog extends FixedWidthDialog {
	
	private View.OnClickListener updateListener;
    private Button btn;
    private TextView progressTv;
    private Context context;

	public CredCamUpdateVersionDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credcam_grade);
		progressTv = (TextView) this.findViewById(R.id.credcam_lb_delete_hint);
		btn = (Button) this.findViewById(R.id.credcam_ok);
		btn.setOnClickListener(updateListener);
	}

	public CredCamUpdateVersionDialog setUpdateBtnListenter(
			View.OnClickListener updateListener) {
		this.updateListener = updateListener;
		return this;
	}

	/**
	 * Uses views found in onCreate, so call it only after the dialog has been created; it swaps in
	 * the downloading texts and disables the button so it can't be pressed again.
	 */
	public void setUpdating() {
		progressTv.setText(context.getString(R.string.string_download));
		btn.setText(context.getString(R.string.updating));
		btn.setEnabled(false);
	}

}
