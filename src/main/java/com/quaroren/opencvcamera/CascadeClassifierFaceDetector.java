/*
 * Finds faces in each grayscale camera frame with a cascade classifier and works out eye positions
 * inside each face. For the first five face detections after start or relearn(), it cuts an eye
 * template around the darkest pixel of each detected eye. After that, it finds the eyes by
 * template matching inside fixed bands of the face. Results go to an optional listener, whose
 * returned Mat is shown in place of the color frame. onCameraViewStarted must run before frames
 * arrive, and relearn() restarts template capture.
 */
package com.quaroren.opencvcamera;

import android.content.Context;
import android.util.Log;
import android.view.View;

import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewListener2;
import org.opencv.core.Core;
import org.opencv.core.Core.MinMaxLocResult;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;
import org.opencv.objdetect.Objdetect;

public class CascadeClassifierFaceDetector implements CvCameraViewListener2 {
	private static final String TAG = "CascadeClassifierFaceDetector";
	private static final Scalar FACE_RECT_COLOR = new Scalar(0, 255, 0, 255);

	public static final int JAVA_DETECTOR = 0;

	/**
	 * Fraction of the frame height used as the smallest face size the detector will accept.
	 */
	private float mRelativeFaceSize = 0.2f;
	/**
	 * Set once, from the first frame whose height times mRelativeFaceSize rounds above zero; a
	 * 480-row frame gives 96 pixels.
	 */
	private int mAbsoluteFaceSize = 0;
	/**
	 * Counts template captures; while it is below five, templates are captured again instead of
	 * matched.
	 */
	private int learn_frames = 0;
	private String[] mDetectorName = new String[2];

	private Mat mGray;

	/**
	 * Grayscale crops around each iris, cloned so they outlive the per-frame gray Mat they were
	 * cut from.
	 */
	private Mat teplateR, teplateL;

	public interface IFaceDetectorListener {
		Mat faces(Face[] detectedFaces, CvCameraViewFrame cvCameraViewFrame);
	}

	private IFaceDetectorListener faceDetectorListener;
	private int matchTemplateMethod;

	public CascadeClassifierFaceDetector(Context context) {
		mDetectorName[JAVA_DETECTOR] = "Java";
		matchTemplateMethod = Imgproc.TM_SQDIFF;
		Log.i(TAG, "Instantiated new " + this.getClass());
	}

	@Override
	public void onCameraViewStarted(int width, int height) {
		mGray = new Mat();

	}

	@Override
	public void onCameraViewStopped() {
		mGray.release();
	}

	@Override
	public Mat onCameraFrame(CvCameraViewFrame inputFrame) {
		mGray = inputFrame.gray();
		try {

			if (mAbsoluteFaceSize == 0) {
				int height = mGray.rows();
				if (Math.round(height * mRelativeFaceSize) > 0) {
					mAbsoluteFaceSize = Math.round(height * mRelativeFaceSize);
				}
			}

			MatOfRect faces = new MatOfRect();
			CVLoader.Loader.getSufaceDetector() // 使用级联分器进行人脸检测
					.detectMultiScale(mGray, // 被检测的图片
							faces, // 检测到的人脸区域
							1.1d, // 每次缩小图像的比例
							2, // 最少相邻检测数
							Objdetect.CASCADE_SCALE_IMAGE, // 检测标志
							new Size(mAbsoluteFaceSize, mAbsoluteFaceSize), new Size());

			// The rects are copied out so the native MatOfRect can be released at once.
			Rect[] facesArray = faces.toArray();
			faces.release();
			Face[] facesResult = null;
			if (facesArray.length > 0) {

				facesResult = new Face[facesArray.length];

				for (int i = 0; i < facesArray.length; i++) {
					Rect faceArea = facesArray[i];
					double x1 = (faceArea.x + faceArea.width + faceArea.x) / 2;
					double y1 = (faceArea.y + faceArea.y + faceArea.height) / 2;
					Point center = new Point(x1, y1);

					// 截取人脸上部的左右眼区域
					/* eye */

					Rect eyearea_right = new Rect(
							faceArea.x + faceArea.width / 16,
							(int) (faceArea.y + faceArea.height / 4.5),
							(faceArea.width - 2 * faceArea.width / 16) / 2,
							(int) (faceArea.height / 3.0));
					// Both eye areas use the face's band from height/4.5 down for height/3 rows,
					// inside a width/16 margin on each side; the right-eye area is the image-left
					// half and this one the image-right half. For a 160x180 face at (0,0): margin
					// 10, halves 70 wide, band rows 40..100, so columns 10..80 and 80..150.
					Rect eyearea_left = new Rect(
							faceArea.x + faceArea.width / 16 + (faceArea.width - 2 * faceArea.width / 16) / 2,
							(int) (faceArea.y + faceArea.height / 4.5),
							(faceArea.width - 2 * faceArea.width / 16) / 2, (int) (faceArea.height / 3.0));

					Face face = new Face(faceArea);
					facesResult[i] = face;
					// learn_frames grows once per detected face, not per frame, so with several
					// faces the kept templates come from the last face processed.
					if (learn_frames < 5) {

						teplateR = get_template(CVLoader.Loader.getRighteye2SplitsDetector(), eyearea_right, 24);
						teplateL = get_template(CVLoader.Loader.getLefteye2SplitsDetector(), eyearea_left, 24);
						learn_frames++;
					} else {
						/* 模板匹配方法 */
						face.eyeRight(match_eye(eyearea_right, teplateR, matchTemplateMethod));
						face.eyeLeft(match_eye(eyearea_left, teplateL, matchTemplateMethod));
					}

				}

			}
			// The listener receives null, not an empty array, when no face is found.
			if (faceDetectorListener != null)
				return faceDetectorListener.faces(facesResult, inputFrame);
		} catch (Exception e) {
			// Any failure is only logged, and the frame falls through to the color image.
			Log.e(TAG, "face detect error " + e.getMessage());
		} finally {
			// Runs on success, on exception and when the listener's result is returned.
			mGray.release();
		}
		return inputFrame.rgba();
	}

	public void recreateClick(View v) {
		relearn();
	}

	/**
	 * 重新识别人眼
	 */
	public void relearn() {
		// The next five face detections capture new templates before matching resumes.
		learn_frames = 0;
	}

	/**
	 * Returns a size x size crop centred on the darkest pixel of the first eye found in area, cut at
	 * the frame's edges. It returns an empty Mat when no eye of at least 30x30 is detected.
	 */
	private Mat get_template(CascadeClassifier clasificator, Rect area, int size) {
		Mat template = new Mat();
		Mat mROI = new Mat(mGray, area);
		MatOfRect eyes = new MatOfRect();
		Point iris = new Point();
		Rect eye_template = new Rect();
		clasificator.detectMultiScale(mROI, eyes, 1.15, 2, Objdetect.CASCADE_FIND_BIGGEST_OBJECT
				| Objdetect.CASCADE_SCALE_IMAGE, new Size(30, 30), new Size());

		Rect[] eyesArray = eyes.toArray();
		eyes.release();
		for (Rect e : eyesArray) {
			// Detections are relative to the search area, so they are shifted into frame
			// coordinates before cropping from mGray.
			e.x = area.x + e.x;
			e.y = area.y + e.y;
			// Drops the top 40% of the eye box; the darkest pixel of the lower 60% is taken as the
			// iris point.
			Rect eye_only_rectangle = new Rect((int) e.tl().x,
					(int) (e.tl().y + (e.height * 0.4)),
					e.width, (int) (e.height * 0.6));

			mROI = new Mat(mGray, eye_only_rectangle);
			MinMaxLocResult mmG = Core.minMaxLoc(mROI);
			iris.x = mmG.minLoc.x + eye_only_rectangle.x;
			iris.y = mmG.minLoc.y + eye_only_rectangle.y;
			// Clamped at the frame edges: an iris at x=10 with size 24 gives columns 0..22, so
			// templates near a border are smaller than size.
			eye_template = new Rect(new Point(Math.max(iris.x - size / 2, 0), Math.max(iris.y - size / 2, 0)),
					new Point(Math.min(iris.x + size / 2, mGray.cols()), Math.min(iris.y + size / 2, mGray.rows())));
			// clone detaches the pixels from mGray, which is released at the end of each frame.
			template = (new Mat(mGray, eye_template)).clone();
			// Only the first detection is used.
			break;

		}
		return template;
	}

	private Point match_eye(Rect area, Mat mTemplate, int type) {
		Point matchLoc;
		Mat mROI = new Mat(mGray, area);
		int result_cols = mROI.cols() - mTemplate.cols() + 1;
		int result_rows = mROI.rows() - mTemplate.rows() + 1;

		// An empty template, left when learning found no eye, gives null, so that eye gets no
		// position on the Face.
		if (mTemplate.cols() == 0 || mTemplate.rows() == 0) {
			return null;
		}

		Mat mResult = new Mat(result_cols, result_rows, CvType.CV_8U);

		switch (type) {
		case Imgproc.TM_SQDIFF:
			Imgproc.matchTemplate(mROI, mTemplate, mResult, Imgproc.TM_SQDIFF);
			break;
		case Imgproc.TM_SQDIFF_NORMED:
			Imgproc.matchTemplate(mROI, mTemplate, mResult, Imgproc.TM_SQDIFF_NORMED);
			break;
		case Imgproc.TM_CCOEFF:
			Imgproc.matchTemplate(mROI, mTemplate, mResult, Imgproc.TM_CCOEFF);
			break;
		case Imgproc.TM_CCOEFF_NORMED:
			Imgproc.matchTemplate(mROI, mTemplate, mResult, Imgproc.TM_CCOEFF_NORMED);
			break;
		case Imgproc.TM_CCORR:
			Imgproc.matchTemplate(mROI, mTemplate, mResult, Imgproc.TM_CCORR);
			break;
		case Imgproc.TM_CCORR_NORMED:
			Imgproc.matchTemplate(mROI, mTemplate, mResult, Imgproc.TM_CCORR_NORMED);
			break;
		}

		MinMaxLocResult mmres = Core.minMaxLoc(mResult);
		mResult.release();
		// 这里是opencv的坑，6种匹配算法，match的那个最值位置是不同的
		if (type == Imgproc.TM_SQDIFF || type == Imgproc.TM_SQDIFF_NORMED) {
			matchLoc = mmres.minLoc;
		} else {
			matchLoc = mmres.maxLoc;
		}

		Point matchTopLeft = new Point(matchLoc.x + area.x,
				matchLoc.y + area.y);
		Point matchBottomRight = new Point(matchLoc.x + mTemplate.cols() + area.x,
				matchLoc.y + mTemplate.rows() + area.y);
		// Centre of the matched window in frame coordinates: matchLoc (5,7) in an area at (80,40)
		// with a 24x24 template gives (97,59).
		return new Point((matchTopLeft.x + matchBottomRight.x) / 2, (matchTopLeft.y + matchBottomRight.y) / 2);
	}

	/**
	 * Passing null brings back the raw color frame as output.
	 */
	public void setFaceDetectorListener(IFaceDetectorListener faceDetectorListener) {
		this.faceDetectorListener = faceDetectorListener;
	}

}
