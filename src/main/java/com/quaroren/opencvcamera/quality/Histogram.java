package com.quaroren.opencvcamera.quality;

import org.opencv.core.Mat;

/**
 * Wraps native histogram routines; each returns a native Mat address wrapped in a new Mat.
 */
public class Histogram{
	
	public Mat generateHistogram(Mat mat){
		long add = generateHistogram(mat.nativeObj);
		return new Mat(add);
	}
	
	public Mat hsvHistogram(Mat mat){
		long add = hsvHistogram(mat.getNativeObjAddr());
		
		return new Mat(add);
	}

	private native long generateHistogram(long  addr);
	private native long hsvHistogram(long  addr);
}
