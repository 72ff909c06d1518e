/*
 * libhistogram: native part of com.quaroren.opencvcamera.quality.Histogram. Each function draws
 * a histogram of the given image into a new image and returns the address of that new cv::Mat,
 * which the Java side wraps in an org.opencv.core.Mat (and so owns). Colour images are RGB or
 * RGBA, as everywhere on the Java side; the drawings are RGB.
 */
#include <jni.h>
#include <vector>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>
#include "cvjni.h"

namespace {

const int HIST_W = 512, HIST_H = 400, BINS = 256;

// One curve per channel, each scaled to the drawing's height by its own peak.
void drawCurve(cv::Mat &canvas, const cv::Mat &channel, const cv::Scalar &color) {
	int histSize = BINS;
	float range[] = {0, 256};
	const float *ranges[] = {range};
	cv::Mat hist;
	cv::calcHist(&channel, 1, 0, cv::Mat(), hist, 1, &histSize, ranges);
	cv::normalize(hist, hist, 0, canvas.rows, cv::NORM_MINMAX);
	const int binW = cvRound((double) canvas.cols / BINS);
	for (int i = 1; i < BINS; ++i) {
		cv::line(canvas, cv::Point(binW * (i - 1), canvas.rows - cvRound(hist.at<float>(i - 1))),
				cv::Point(binW * i, canvas.rows - cvRound(hist.at<float>(i))), color, 2);
	}
}

}  // namespace

/**
 * Gray images: the histogram of the gray values, drawn white. Colour images: one curve per
 * channel, drawn in red, green and blue.
 */
extern "C" JNIEXPORT jlong JNICALL
Java_com_quaroren_opencvcamera_quality_Histogram_generateHistogram(JNIEnv *env, jobject, jlong addr) {
	return guarded(env, (jlong) 0, [&]() -> jlong {
		const cv::Mat &src = *reinterpret_cast<cv::Mat *>(addr);
		cv::Mat *canvas = new cv::Mat(HIST_H, HIST_W, CV_8UC3, cv::Scalar(0, 0, 0));
		std::vector<cv::Mat> planes;
		cv::split(src, planes);
		if (planes.size() == 1) {
			drawCurve(*canvas, planes[0], cv::Scalar(255, 255, 255));
		} else {
			drawCurve(*canvas, planes[0], cv::Scalar(255, 0, 0));
			drawCurve(*canvas, planes[1], cv::Scalar(0, 255, 0));
			drawCurve(*canvas, planes[2], cv::Scalar(0, 0, 255));
		}
		return reinterpret_cast<jlong>(canvas);
	});
}

/**
 * The 2-D hue/saturation histogram of a colour image (30 hue bins across, 32 saturation bins
 * down): each cell is as bright as the share of pixels in it.
 */
extern "C" JNIEXPORT jlong JNICALL
Java_com_quaroren_opencvcamera_quality_Histogram_hsvHistogram(JNIEnv *env, jobject, jlong addr) {
	return guarded(env, (jlong) 0, [&]() -> jlong {
		const cv::Mat &src = *reinterpret_cast<cv::Mat *>(addr);
		cv::Mat hsv;
		cv::cvtColor(toRgb(src), hsv, cv::COLOR_RGB2HSV);
		const int hbins = 30, sbins = 32, scale = 10;
		int histSize[] = {hbins, sbins};
		float hranges[] = {0, 180};
		float sranges[] = {0, 256};
		const float *ranges[] = {hranges, sranges};
		int channels[] = {0, 1};
		cv::Mat hist;
		cv::calcHist(&hsv, 1, channels, cv::Mat(), hist, 2, histSize, ranges);
		double maxVal = 0;
		cv::minMaxLoc(hist, 0, &maxVal);
		cv::Mat *canvas = new cv::Mat(sbins * scale, hbins * scale, CV_8UC3, cv::Scalar(0, 0, 0));
		for (int h = 0; h < hbins; ++h) {
			for (int s = 0; s < sbins; ++s) {
				const int intensity = maxVal > 0 ? cvRound(hist.at<float>(h, s) * 255 / maxVal) : 0;
				cv::rectangle(*canvas, cv::Point(h * scale, s * scale),
						cv::Point((h + 1) * scale - 1, (s + 1) * scale - 1),
						cv::Scalar::all(intensity), cv::FILLED);
			}
		}
		return reinterpret_cast<jlong>(canvas);
	});
}
