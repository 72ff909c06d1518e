package org.opencv.android;

/**
 * Stand-in for org.opencv.android.FpsMeter of OpenCV's Android SDK (not in Debian's desktop
 * OpenCV), with the one member the project calls. CameraBridgeViewBase here never creates one (the
 * project never enables the frame-rate display), so its mFpsMeter stays null.
 */
public class FpsMeter {

	/**
	 * The frame size shown with the rate; nothing is shown here.
	 */
	public void setResolution(int width, int height) {
	}
}
