/*
 * libnative: native part of com.quaroren.opencvcamera.quality.CannyDetect, Canny edge images.
 * The thresholds follow the image: 0.66 and 1.33 times the median gray value.
 */
#include <jni.h>
#include <algorithm>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>
#include "cvjni.h"

namespace {

double median(const cv::Mat &gray) {
	int histSize = 256;
	float range[] = {0, 256};
	const float *ranges[] = {range};
	cv::Mat hist;
	cv::calcHist(&gray, 1, 0, cv::Mat(), hist, 1, &histSize, ranges);
	const double half = gray.total() / 2.0;
	double count = 0;
	for (int i = 0; i < 256; ++i) {
		count += hist.at<float>(i);
		if (count >= half) {
			return i;
		}
	}
	return 255;
}

void edges(const cv::Mat &gray, cv::Mat &out) {
	cv::Mat blur;
	cv::GaussianBlur(gray, blur, cv::Size(3, 3), 0);
	const double med = median(blur);
	cv::Canny(blur, out, std::max(0.0, 0.66 * med), std::min(255.0, 1.33 * med));
}

}  // namespace

/**
 * The Canny edges (255 on 0) of a gray, RGB or RGBA image, as the address of a new 8-bit cv::Mat
 * owned by the caller.
 */
extern "C" JNIEXPORT jlong JNICALL
Java_com_quaroren_opencvcamera_quality_CannyDetect_canny(JNIEnv *env, jclass, jlong matAddr) {
	return guarded(env, (jlong) 0, [&]() -> jlong {
		const cv::Mat &src = *reinterpret_cast<cv::Mat *>(matAddr);
		cv::Mat out;
		edges(toGray(src), out);
		return reinterpret_cast<jlong>(new cv::Mat(out));
	});
}

/**
 * buf holds w x h pixels as Android color ints (ARGB, as Bitmap.getPixels gives them). Returns
 * the edge image in the same form: opaque white edges on opaque black.
 */
extern "C" JNIEXPORT jintArray JNICALL
Java_com_quaroren_opencvcamera_quality_CannyDetect_cannyDetect(JNIEnv *env, jclass, jintArray buf, jint w,
		jint h) {
	return guarded(env, (jintArray) NULL, [&]() -> jintArray {
		jint *pixels = env->GetIntArrayElements(buf, NULL);
		cv::Mat gray(h, w, CV_8UC1);
		for (int y = 0; y < h; ++y) {
			uchar *row = gray.ptr<uchar>(y);
			for (int x = 0; x < w; ++x) {
				const unsigned int c = (unsigned int) pixels[y * w + x];
				const int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
				row[x] = (uchar) ((r * 299 + g * 587 + b * 114 + 500) / 1000);
			}
		}
		env->ReleaseIntArrayElements(buf, pixels, JNI_ABORT);
		cv::Mat out;
		edges(gray, out);
		jintArray result = env->NewIntArray(w * h);
		jint *res = env->GetIntArrayElements(result, NULL);
		for (int y = 0; y < h; ++y) {
			const uchar *row = out.ptr<uchar>(y);
			for (int x = 0; x < w; ++x) {
				res[y * w + x] = row[x] ? (jint) 0xFFFFFFFF : (jint) 0xFF000000;
			}
		}
		env->ReleaseIntArrayElements(result, res, 0);
		return result;
	});
}
