/*
 * Host operations that FocusManager drives: focus commands, capture, indicator layout and state
 * notices. The boolean from capture decides whether FocusManager goes back to idle.
 */
package com.quaroren.opencvcamera.utils;

import android.hardware.Camera.Area;

import java.util.List;

public interface IFocusCallback {
		public abstract boolean capture();
		public abstract boolean needAutoFocusCall();
		public abstract void onFocusStateChanged(int state,List<Area> areaes);
		public boolean isfocusInContinuousPicMode();
		public void autoFocus();
		public void cancelAutoFocus();
		public void setFocusParameters();
		public void resetTouchFocus();
		public void layoutFocusIndicator(int x,int y, int previewWidth,int previewHeight);
}
