/*
 * Shared by the JNI libraries: a C++ exception (an OpenCV error above all) must not cross into
 * the JVM, where it would abort the process. guarded() runs the body and turns such an exception
 * into a Java org.opencv.core.CvException, as OpenCV's own Java wrappers do. Colour images come in
 * the orders the Java side uses: RGB or RGBA.
 */
#ifndef CVJNI_H
#define CVJNI_H

#include <jni.h>
#include <exception>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

static void throwJavaException(JNIEnv *env, const char *message) {
	jclass cls = env->FindClass("org/opencv/core/CvException");
	if (cls == NULL) {
		env->ExceptionClear();
		cls = env->FindClass("java/lang/RuntimeException");
	}
	env->ThrowNew(cls, message);
}

template <typename R, typename F>
static R guarded(JNIEnv *env, R fallback, F body) {
	try {
		return body();
	} catch (const std::exception &e) {
		throwJavaException(env, e.what());
	} catch (...) {
		throwJavaException(env, "unknown native error");
	}
	return fallback;
}

// A gray copy of a gray, RGB or RGBA image.
static cv::Mat toGray(const cv::Mat &src) {
	CV_Assert(!src.empty());
	cv::Mat gray;
	if (src.channels() == 4) {
		cv::cvtColor(src, gray, cv::COLOR_RGBA2GRAY);
	} else if (src.channels() == 3) {
		cv::cvtColor(src, gray, cv::COLOR_RGB2GRAY);
	} else {
		gray = src;
	}
	return gray;
}

// An RGB copy of a gray, RGB or RGBA image.
static cv::Mat toRgb(const cv::Mat &src) {
	CV_Assert(!src.empty());
	cv::Mat rgb;
	if (src.channels() == 4) {
		cv::cvtColor(src, rgb, cv::COLOR_RGBA2RGB);
	} else if (src.channels() == 1) {
		cv::cvtColor(src, rgb, cv::COLOR_GRAY2RGB);
	} else {
		rgb = src;
	}
	return rgb;
}

#endif
