/*
 * libyuv420utils: native part of com.quaroren.opencvcamera.YUV420Utils. Both functions return
 * the address of a new BGR cv::Mat, which the Java side wraps in an org.opencv.core.Mat (and so
 * owns).
 */
#include <jni.h>
#include <opencv2/core.hpp>
#include <opencv2/imgcodecs.hpp>
#include <opencv2/imgproc.hpp>
#include "cvjni.h"

/**
 * An NV21 camera frame (width x height Y plane, then interleaved V/U pairs at half resolution) as
 * a BGR image of width x height.
 */
extern "C" JNIEXPORT jlong JNICALL
Java_com_quaroren_opencvcamera_YUV420Utils_saveNv21ToJpeg(JNIEnv *env, jclass, jbyteArray yuvData,
		jint width, jint height) {
	jbyte *data = env->GetByteArrayElements(yuvData, NULL);
	jlong result = guarded(env, (jlong) 0, [&]() -> jlong {
		cv::Mat nv21(height + height / 2, width, CV_8UC1, reinterpret_cast<uchar *>(data));
		cv::Mat bgr;
		cv::cvtColor(nv21, bgr, cv::COLOR_YUV2BGR_NV21);
		return reinterpret_cast<jlong>(new cv::Mat(bgr));
	});
	env->ReleaseByteArrayElements(yuvData, data, JNI_ABORT);
	return result;
}

/**
 * The JPEG (or any image) file at that path as a BGR image; empty when it cannot be read.
 */
extern "C" JNIEXPORT jlong JNICALL
Java_com_quaroren_opencvcamera_YUV420Utils_jpegToMat(JNIEnv *env, jclass, jstring fileName) {
	const char *path = env->GetStringUTFChars(fileName, NULL);
	jlong result = guarded(env, (jlong) 0, [&]() -> jlong {
		return reinterpret_cast<jlong>(new cv::Mat(cv::imread(path, cv::IMREAD_COLOR)));
	});
	env->ReleaseStringUTFChars(fileName, path);
	return result;
}
