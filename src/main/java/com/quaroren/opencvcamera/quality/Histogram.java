/*
 * Each method passes a Mat's native address to native code and wraps the returned address as a new
 * Mat.
 */
package com.quaroren.opencvcamera.quality;

import org.opencv.core.Mat;

public class Histogram{
	
	public Mat generateHistogram(Mat mat){
		return new Mat(generateHistogram(mat.nativeObj));
	}
	
	public Mat hsvHistogram(Mat mat){
		return new Mat(hsvHistogram(mat.getNativeObjAddr()));
	}

	private native long generateHistogram(long  addr);
	private native long hsvHistogram(long  addr);
}
