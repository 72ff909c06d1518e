/*
 * Holds the outcome of evaluating one frame: frame size, crop rectangle, detected face, a focus
 * value, brightness and colour results, plus threshold, contour and ellipse data. It is
 * Parcelable, so it can pass between Android components; writeToParcel and the Parcel constructor
 * handle the same seven fields in the same order. ThresholdBalance values, eroded contours and the
 * head ellipse are not written, so a copy rebuilt from a Parcel has them null.
 */
package com.quaroren.opencvcamera.quality;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.quaroren.opencvcamera.Defrtodetect;
import com.quaroren.opencvcamera.Face;

import java.util.List;

import org.opencv.core.RotatedRect;

public class EvaluateResult implements Parcelable {

	private Rect cropRect;
	private int frameWidth,frameHeight;
	private Face face;
	/**
	 * NaN until setFocus is called; writeDouble carries NaN through a Parcel unchanged.
	 */
	private double focus=Double.NaN;
	private Defrtodetect.BrightnessExceptionResult brightness;
	private Defrtodetect.ColorExceptionResult colorException;

	public EvaluateResult() {
	}
	
	/**
	 * Reads must follow writeToParcel's order exactly: cropRect, frameWidth, frameHeight, face,
	 * focus, brightness, colorException; a new field has to be added at the same position in both.
	 */
	public EvaluateResult(Parcel source) {
		this();
		cropRect = source.readParcelable(Rect.class.getClassLoader());
		frameWidth = source.readInt();
		frameHeight = source.readInt();
		face = source.readParcelable(Face.class.getClassLoader());
		focus = source.readDouble();
		brightness = source.readParcelable(Defrtodetect.BrightnessExceptionResult.class.getClassLoader());
		colorException = source.readParcelable(Defrtodetect.ColorExceptionResult.class.getClassLoader());

	}
	
	public boolean hasFace(){
		return face!=null;
	}
	
	public int getFrameWidth() {
		return frameWidth;
	}
	
	public void setFrameWidth(int frameWidth) {
		this.frameWidth = frameWidth;
	}
	
	public int getFrameHeight() {
		return frameHeight;
	}
	
	public void setFrameHeight(int frameHeight) {
		this.frameHeight = frameHeight;
	}
	
	public Face getFace() {
		return face;
	}
	
	public void setFace(Face face) {
		this.face = face;
	}
	
	public Rect getCropRect() {
		return cropRect;
	}
	
	public void setCropRect(Rect cropRect) {
		this.cropRect = cropRect;
	}
	
	public double getFocus() {
		return focus;
	}
	
	public void setFocus(double focus) {
		this.focus = focus;
	}
	
	public Defrtodetect.BrightnessExceptionResult getBrightness() {
		return brightness;
	}
	
	public void setBrightness(Defrtodetect.BrightnessExceptionResult brightness) {
		this.brightness = brightness;
	}
	
	public Defrtodetect.ColorExceptionResult getColorException() {
		return colorException;
	}
	
	public void setColorException(Defrtodetect.ColorExceptionResult colorException) {
		this.colorException = colorException;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable accepts null and the matching readParcelable returns null, so unset
		// fields round-trip as null.
		dest.writeParcelable(cropRect, flags);
		dest.writeInt(frameWidth);
		dest.writeInt(frameHeight);
		dest.writeParcelable(face, flags);
		dest.writeDouble(focus);
		dest.writeParcelable(brightness, flags);
		dest.writeParcelable(colorException, flags);
	}
	
	public static final Creator<EvaluateResult> CREATOR = new Creator<EvaluateResult>() {

		@Override
		public EvaluateResult[] newArray(int size) {
			return new EvaluateResult[size];
		}

		@Override
		public EvaluateResult createFromParcel(Parcel source) {
			return new EvaluateResult(source);
		}
	};
	
	/**
	 * These fields and the two below exist only in memory and are lost when the object is sent as
	 * a Parcel.
	 */
	private ThresholdBalance tbFull,tbHead,tbBody;
	
	private List<Point> erodedContours;

	private RotatedRect headEllipse;

	public RotatedRect getHeadEllipse() {
		return headEllipse;
	}
	
	public void setHeadEllipse(RotatedRect headEllipse) {
		this.headEllipse = headEllipse;
	}
	
	public ThresholdBalance getTbFull() {
		return tbFull;
	}
	
	public void setTbFull(ThresholdBalance tbFull) {
		this.tbFull = tbFull;
	}
	
	public ThresholdBalance getTbHead() {
		return tbHead;
	}
	
	public void setTbHead(ThresholdBalance tbHead) {
		this.tbHead = tbHead;
	}
	
	public ThresholdBalance getTbBody() {
		return tbBody;
	}
	
	public void setTbBody(ThresholdBalance tbBody) {
		this.tbBody = tbBody;
	}
	
	public List<Point> getErodedContours() {
		return erodedContours;
	}
	
	public void setErodedContours(List<Point> erodedContours) {
		this.erodedContours = erodedContours;
	}
	
}
