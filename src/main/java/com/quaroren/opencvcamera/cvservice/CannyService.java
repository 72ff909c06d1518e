/*
 * Draws an edge-and-hull diagram of the image at the stored Uri and returns it as a Bitmap, as an
 * IExecutor job. execute passes the Uri and resolver to cannyImage, which reads and grays the
 * image through the base class, runs cannyContours over the whole frame, and paints the results
 * onto the cleared gray Mat.
 */
package com.quaroren.opencvcamera.cvservice;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import com.quaroren.app.communication.jsonclient.ExecuteException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public class CannyService extends
								CVCredService<Bitmap> {

	public CannyService(CascadeClassifier detector, Uri file, ContentResolver contentResolver, boolean mouth) {
		super(detector, file, contentResolver, mouth);
	}

	@Override
	public Bitmap execute() throws ExecuteException {
		try {
			return cannyImage(contentResolver,file);
		} catch (IOException e) {
			// A missing or unreadable file surfaces as ExecuteException.
			throw new ExecuteException("canny image failure.", e);
		}


	}

	private Bitmap cannyImage(ContentResolver resolver, Uri uri)throws IOException {

		Mat read = readRGB(resolver, uri);
		Mat mGray = readGray(read);
		read.release();
		
		List<MatOfPoint> contours = new ArrayList<>();
		List<MatOfPoint> outlinepts = new ArrayList<>();
		cannyContours(mGray, contours, outlinepts);
		// mGray has one channel, so only the first Scalar component counts: a white background,
		// contours at gray 128 and the closed hull in black, all one pixel wide.
		mGray.setTo(new Scalar(255,255,255,255));
		Imgproc.drawContours(mGray, contours, -1, new Scalar(128,0,255),1);
		Imgproc.polylines(mGray, outlinepts, true, new Scalar(0));
		
		// matToBitmap fills the RGB_565 bitmap from the one-channel Mat, so the bitmap must match
		// mGray's size.
		Bitmap obitmap = Bitmap.createBitmap(mGray.width(),mGray.height(), Bitmap.Config.RGB_565);
		
		Utils.matToBitmap(mGray, obitmap);
		mGray.release();
		// Contour and hull Mats hold native memory and are released once they have been drawn.
		for(MatOfPoint ct:contours){
			ct.release();
		}
		for(MatOfPoint ct:outlinepts){
			ct.release();
		}
		
		return obitmap;
	}

	

}
