/*
 * Shows a message with a title resource and content given as a resource id or a string, with an
 * optional display time. The panel uses that time in milliseconds.
 */
package com.quaroren.credentials.camera;

/**
 * 弹出消息
 */
public interface IDialogToastAware {
	void show(int titleId, int contentId);
	
	void show(int titleId, int contentId, int showLength);
	
	void show(int titleId, String content);
	
	void show(int titleId, String content, int showLength);

}
