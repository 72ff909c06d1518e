/*
 * Receives activity results forwarded to it, and the boolean decides whether the caller's own
 * handling still runs.
 */
package com.quaroren.credentials.camera;

import android.content.Intent;

public interface IActivityResultDelegate {
	/**
	 * 返回true,结果以托管,否则等待父类处理
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
