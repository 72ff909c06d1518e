/*
 * Configurable update prompt dialog with a title, a content title, content text, an update button
 * and an optional cancel image; chained setters hold the values and click listeners in fields.
 * onCreate inflates the layout and copies those fields into the views once, so the setters that
 * store values must run before the dialog is first created; later calls change the fields but not
 * the views.
 */
package com.quaroren.credentials.camera.update;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prileria.layouts.dialogs.FixedWidthDialog;
import com.quaroren.kzxg.R;

public class AppUpdateDialog extends FixedWidthDialog {

	private Button updateBtn;
	private ImageView cancelBtn;
	private TextView titleTV,contentTitleTV,contentTextTV;
	//标题
	private String titleText;
	//内容标题
	private String contentTitle;
	//内容文字
	private String contentText;
	private boolean cancelBtnVisibility;
	//更新按钮监听
	private View.OnClickListener updateListener;
	//取消按钮监听
	private View.OnClickListener cancelListener;
	
	public AppUpdateDialog(Context context) {
		super(context, R.style.dialog);
	}

	/**
	 * Empty or null texts leave the layout's own text in place. A hidden cancel image is set
	 * INVISIBLE rather than GONE, so it keeps its space in the layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_update_dialog);
		updateBtn = (Button) findViewById(R.id.updateBtn);
		cancelBtn = (ImageView) findViewById(R.id.cancelBtn);
		titleTV = (TextView) findViewById(R.id.titleTV);
		contentTitleTV = (TextView) findViewById(R.id.contentTitleTV);
		contentTextTV = (TextView) findViewById(R.id.contentTextTV);
		
		if (!TextUtils.isEmpty(titleText)) {
			titleTV.setText(titleText);
		}
		if (!TextUtils.isEmpty(contentTitle)) {
			contentTitleTV.setText(contentTitle);
		}
		if (!TextUtils.isEmpty(contentText)) {
			contentTextTV.setText(contentText);
		}
		if(cancelBtnVisibility){
			cancelBtn.setVisibility(View.VISIBLE);
		}else{
			cancelBtn.setVisibility(View.INVISIBLE);
		}
		updateBtn.setOnClickListener(updateListener);
		cancelBtn.setOnClickListener(cancelListener);
	}
	
	public AppUpdateDialog setTitleText(String titleText) {
		this.titleText = titleText;
		return this;
	}
	public AppUpdateDialog setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
		return this;
	}
	public AppUpdateDialog setContentText( String contentText) {
		this.contentText = contentText;
		return this;
	}
	/**
	 * Unlike the other setters this acts on the view at once, looking it up by id in the current
	 * content view, and nothing is stored for onCreate.
	 */
	public AppUpdateDialog setViewBackground(int id, int background){
		findViewById(id).setBackgroundResource(background);
		return this;
	}
	public AppUpdateDialog setCancelBtnListenter(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
		return this;
	}
	public AppUpdateDialog setCancelBtnVisiable(boolean visible) {
		this.cancelBtnVisibility = visible;
		return this;
	}
	
	
	public AppUpdateDialog setUpdateBtnListenter(View.OnClickListener updateListener) {
		this.updateListener = updateListener;
		return this;
	}

}
