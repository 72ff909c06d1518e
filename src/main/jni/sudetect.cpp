/*
 * libsudetect: native part of com.quaroren.opencvcamera.FaceSuDetector.
 *
 * eyesDetect locates both eye centres inside a face found by the face cascade. Each eye is
 * searched in its own part of the face box (where a frontal face cascade puts the eyes) and its
 * centre is taken where most image gradients point to, weighted by darkness: the iris and pupil
 * are a dark disc whose edge gradients all point away from the centre (Timm and Barth, "Accurate
 * eye centre localisation by means of gradients", 2011).
 */
#include <jni.h>
#include <algorithm>
#include <cmath>
#include <vector>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>
#include "cvjni.h"

namespace {

// Eye search areas as fractions of the face box.
const double EYE_TOP = 0.25, EYE_SIDE = 0.13, EYE_WIDTH = 0.35, EYE_HEIGHT = 0.30;
// Each eye area is scaled to this width before the search, which keeps the cost fixed.
const int FAST_EYE_WIDTH = 50;
// Gradients weaker than mean + GRADIENT_THRESHOLD * stddev / sqrt(area) are ignored.
const double GRADIENT_THRESHOLD = 50.0;
// Maxima within this fraction of the best one that touch the border are dropped.
const double POSTPROCESS_THRESHOLD = 0.97;

// Central differences along x, one-sided at the borders.
cv::Mat gradientX(const cv::Mat &m) {
	cv::Mat out(m.rows, m.cols, CV_64F);
	for (int y = 0; y < m.rows; ++y) {
		const uchar *mr = m.ptr<uchar>(y);
		double *or_ = out.ptr<double>(y);
		if (m.cols == 1) {
			or_[0] = 0;
			continue;
		}
		or_[0] = mr[1] - mr[0];
		for (int x = 1; x < m.cols - 1; ++x) {
			or_[x] = (mr[x + 1] - mr[x - 1]) / 2.0;
		}
		or_[m.cols - 1] = mr[m.cols - 1] - mr[m.cols - 2];
	}
	return out;
}

cv::Point findEyeCenter(const cv::Mat &face, const cv::Rect &eye) {
	cv::Mat eyeROIUnscaled = face(eye);
	cv::Mat eyeROI;
	const double scale = (double) FAST_EYE_WIDTH / eyeROIUnscaled.cols;
	cv::resize(eyeROIUnscaled, eyeROI,
			cv::Size(FAST_EYE_WIDTH, std::max(1, (int) std::lround(eyeROIUnscaled.rows * scale))));

	cv::Mat gradX = gradientX(eyeROI);
	cv::Mat gradY = gradientX(eyeROI.t()).t();
	cv::Mat mags;
	cv::magnitude(gradX, gradY, mags);
	cv::Scalar mean, stddev;
	cv::meanStdDev(mags, mean, stddev);
	const double threshold = GRADIENT_THRESHOLD * stddev[0] / std::sqrt((double) mags.total()) + mean[0];
	for (int y = 0; y < eyeROI.rows; ++y) {
		double *xr = gradX.ptr<double>(y), *yr = gradY.ptr<double>(y);
		const double *mr = mags.ptr<double>(y);
		for (int x = 0; x < eyeROI.cols; ++x) {
			if (mr[x] > threshold) {
				xr[x] /= mr[x];
				yr[x] /= mr[x];
			} else {
				xr[x] = 0.0;
				yr[x] = 0.0;
			}
		}
	}

	// Dark pixels are likelier centres.
	cv::Mat weight;
	cv::GaussianBlur(eyeROI, weight, cv::Size(5, 5), 0, 0);
	weight.convertTo(weight, CV_64F);
	weight = 255.0 - weight;

	cv::Mat outSum = cv::Mat::zeros(eyeROI.rows, eyeROI.cols, CV_64F);
	for (int y = 0; y < weight.rows; ++y) {
		const double *xr = gradX.ptr<double>(y), *yr = gradY.ptr<double>(y);
		for (int x = 0; x < weight.cols; ++x) {
			const double gx = xr[x], gy = yr[x];
			if (gx == 0.0 && gy == 0.0) {
				continue;
			}
			for (int cy = 0; cy < outSum.rows; ++cy) {
				double *or_ = outSum.ptr<double>(cy);
				const double *wr = weight.ptr<double>(cy);
				for (int cx = 0; cx < outSum.cols; ++cx) {
					if (x == cx && y == cy) {
						continue;
					}
					double dx = x - cx, dy = y - cy;
					const double len = std::sqrt(dx * dx + dy * dy);
					const double dot = std::max(0.0, (dx * gx + dy * gy) / len);
					or_[cx] += dot * dot * wr[cx];
				}
			}
		}
	}

	double maxVal;
	cv::Point maxP;
	cv::minMaxLoc(outSum, NULL, &maxVal, NULL, &maxP);

	// A maximum reached from the border is an edge of the area (brow, hair), not an eye.
	cv::Mat floodClone;
	cv::threshold(outSum, floodClone, maxVal * POSTPROCESS_THRESHOLD, 0.0, cv::THRESH_TOZERO);
	cv::Mat mask(floodClone.rows, floodClone.cols, CV_8U, cv::Scalar(255));
	std::vector<cv::Point> todo;
	for (int x = 0; x < floodClone.cols; ++x) {
		todo.push_back(cv::Point(x, 0));
		todo.push_back(cv::Point(x, floodClone.rows - 1));
	}
	for (int y = 0; y < floodClone.rows; ++y) {
		todo.push_back(cv::Point(0, y));
		todo.push_back(cv::Point(floodClone.cols - 1, y));
	}
	while (!todo.empty()) {
		cv::Point p = todo.back();
		todo.pop_back();
		if (p.x < 0 || p.y < 0 || p.x >= floodClone.cols || p.y >= floodClone.rows) {
			continue;
		}
		if (floodClone.at<double>(p) == 0.0) {
			continue;
		}
		floodClone.at<double>(p) = 0.0;
		mask.at<uchar>(p) = 0;
		todo.push_back(cv::Point(p.x + 1, p.y));
		todo.push_back(cv::Point(p.x - 1, p.y));
		todo.push_back(cv::Point(p.x, p.y + 1));
		todo.push_back(cv::Point(p.x, p.y - 1));
	}
	if (cv::countNonZero(mask) > 0) {
		cv::minMaxLoc(outSum, NULL, &maxVal, NULL, &maxP, mask);
	}

	return cv::Point((int) std::lround(maxP.x / scale), (int) std::lround(maxP.y / scale));
}

/**
 * Finds both eyes in the region (x, y, width, height) of the gray face image and fills out with
 * left eye x, y, right eye x, y, relative to that region. "Left" is the eye on the left of the
 * image.
 */
void eyes(const cv::Mat &gray, const cv::Rect &region, int out[4]) {
	cv::Mat face = gray(region);
	const int w = (int) std::lround(region.width * EYE_WIDTH);
	const int h = (int) std::lround(region.width * EYE_HEIGHT);
	const int top = (int) std::lround(region.height * EYE_TOP);
	const int side = (int) std::lround(region.width * EYE_SIDE);
	cv::Rect bounds(0, 0, face.cols, face.rows);
	cv::Rect leftRegion = cv::Rect(side, top, w, h) & bounds;
	cv::Rect rightRegion = cv::Rect(face.cols - w - side, top, w, h) & bounds;

	cv::Point left = findEyeCenter(face, leftRegion);
	cv::Point right = findEyeCenter(face, rightRegion);
	out[0] = left.x + leftRegion.x;
	out[1] = left.y + leftRegion.y;
	out[2] = right.x + rightRegion.x;
	out[3] = right.y + rightRegion.y;
}

}  // namespace

extern "C" JNIEXPORT jintArray JNICALL
Java_com_quaroren_opencvcamera_FaceSuDetector_eyesDetect(JNIEnv *env, jobject, jlong grayAddr, jint x,
		jint y, jint width, jint height) {
	return guarded(env, (jintArray) NULL, [&]() -> jintArray {
		const cv::Mat &gray = *reinterpret_cast<cv::Mat *>(grayAddr);
		int out[4];
		eyes(gray, cv::Rect(x, y, width, height), out);
		jintArray result = env->NewIntArray(4);
		env->SetIntArrayRegion(result, 0, 4, out);
		return result;
	});
}
