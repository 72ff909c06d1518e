/*
 * libdefrtodetect: native part of com.quaroren.opencvcamera.Defrtodetect, the photo checks of the
 * framing evaluation and of the quality evaluation. Colour images come in the order the Java side
 * uses: RGB (3 channels, from EvaluateAssembly) or RGBA (4 channels, preview frames and bitmaps).
 */
#include <jni.h>
#include <algorithm>
#include <cmath>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>
#include "cvjni.h"

namespace {

// Mean gradient magnitude (Sobel) of a gray image.
double meanGradient(const cv::Mat &gray) {
	cv::Mat gx, gy, mag;
	cv::Sobel(gray, gx, CV_32F, 1, 0);
	cv::Sobel(gray, gy, CV_32F, 0, 1);
	cv::magnitude(gx, gy, mag);
	return cv::mean(mag)[0];
}

jfloatArray floats(JNIEnv *env, const float *values, int n) {
	jfloatArray result = env->NewFloatArray(n);
	env->SetFloatArrayRegion(result, 0, n, values);
	return result;
}

}  // namespace

/**
 * Defocus value, 0 to 100: how much of the image's detail a further blur takes away, in percent.
 * A sharp image loses much of its gradient energy when blurred again, a defocused one hardly any,
 * so the value sinks towards 0 as the image gets blurrier. It does not depend on the image size
 * or its contrast.
 */
extern "C" JNIEXPORT jdouble JNICALL
Java_com_quaroren_opencvcamera_Defrtodetect_detectRto(JNIEnv *env, jclass, jlong srcAddr) {
	return guarded(env, (jdouble) 0, [&]() -> jdouble {
		const cv::Mat &src = *reinterpret_cast<cv::Mat *>(srcAddr);
		cv::Mat gray = toGray(src);
		const double sharp = meanGradient(gray);
		if (sharp <= 0) {
			return 0;
		}
		cv::Mat blurred;
		cv::GaussianBlur(gray, blurred, cv::Size(0, 0), 2.0);
		const double reblurred = meanGradient(blurred);
		return std::max(0.0, 100.0 * (sharp - reblurred) / sharp);
	});
}

/**
 * Brightness cast of the gray image: offset is the mean distance of the gray values from the
 * middle (128), negative when the image is dark; cast is |offset| divided by the mean spread of
 * the values around that offset. A cast of 1 or more means the whole image is shifted to one
 * side: too dark or too bright. Returns {cast, offset}.
 */
extern "C" JNIEXPORT jfloatArray JNICALL
Java_com_quaroren_opencvcamera_Defrtodetect_brightnessException(JNIEnv *env, jclass, jlong imageAddr) {
	return guarded(env, (jfloatArray) NULL, [&]() -> jfloatArray {
		const cv::Mat &image = *reinterpret_cast<cv::Mat *>(imageAddr);
		cv::Mat gray = toGray(image);
		double hist[256] = {0};
		double sum = 0;
		for (int y = 0; y < gray.rows; ++y) {
			const uchar *row = gray.ptr<uchar>(y);
			for (int x = 0; x < gray.cols; ++x) {
				hist[row[x]]++;
				sum += row[x] - 128;
			}
		}
		const double n = (double) gray.total();
		const double da = sum / n;
		double ma = 0;
		for (int i = 0; i < 256; ++i) {
			ma += std::fabs(i - 128 - da) * hist[i];
		}
		ma /= n;
		const float values[2] = {(float) (ma > 0 ? std::fabs(da) / ma : (da == 0 ? 0 : 1e6)), (float) da};
		return floats(env, values, 2);
	});
}

/**
 * Colour cast in the Lab space: the mean a and b offsets (da, db) from neutral, and their spread
 * around those means (ma, mb). cast = sqrt(da^2 + db^2) / sqrt(ma^2 + mb^2); 1 or more means the
 * whole image leans to one colour. The red/green offset is da (positive: red, negative: green);
 * the yellow/blue offset is -db (positive: blue, negative: yellow), the sign convention of
 * Defrtodetect.ColorExceptionResult. Returns {cast, red/green offset, yellow/blue offset}.
 */
extern "C" JNIEXPORT jfloatArray JNICALL
Java_com_quaroren_opencvcamera_Defrtodetect_colorException(JNIEnv *env, jclass, jlong imageAddr) {
	return guarded(env, (jfloatArray) NULL, [&]() -> jfloatArray {
		const cv::Mat &image = *reinterpret_cast<cv::Mat *>(imageAddr);
		cv::Mat lab;
		cv::cvtColor(toRgb(image), lab, cv::COLOR_RGB2Lab);
		double suma = 0, sumb = 0;
		double hista[256] = {0}, histb[256] = {0};
		for (int y = 0; y < lab.rows; ++y) {
			const cv::Vec3b *row = lab.ptr<cv::Vec3b>(y);
			for (int x = 0; x < lab.cols; ++x) {
				suma += row[x][1] - 128;
				sumb += row[x][2] - 128;
				hista[row[x][1]]++;
				histb[row[x][2]]++;
			}
		}
		const double n = (double) lab.total();
		const double da = suma / n, db = sumb / n;
		double ma = 0, mb = 0;
		for (int i = 0; i < 256; ++i) {
			ma += std::fabs(i - 128 - da) * hista[i];
			mb += std::fabs(i - 128 - db) * histb[i];
		}
		ma /= n;
		mb /= n;
		const double d = std::sqrt(da * da + db * db);
		const double m = std::sqrt(ma * ma + mb * mb);
		const float values[3] = {(float) (m > 0 ? d / m : (d == 0 ? 0 : 1e6)), (float) da, (float) -db};
		return floats(env, values, 3);
	});
}

/**
 * Centre of gravity of the non-zero pixels (an edge or threshold image): {x, y}. Without any
 * such pixel the image centre is returned.
 */
extern "C" JNIEXPORT jdoubleArray JNICALL
Java_com_quaroren_opencvcamera_Defrtodetect_gravityCenter(JNIEnv *env, jclass, jlong edgesAddr) {
	return guarded(env, (jdoubleArray) NULL, [&]() -> jdoubleArray {
		const cv::Mat &edges = *reinterpret_cast<cv::Mat *>(edgesAddr);
		cv::Mat gray = toGray(edges);
		cv::Moments m = cv::moments(gray, true);
		double values[2];
		if (m.m00 > 0) {
			values[0] = m.m10 / m.m00;
			values[1] = m.m01 / m.m00;
		} else {
			values[0] = gray.cols / 2.0;
			values[1] = gray.rows / 2.0;
		}
		jdoubleArray result = env->NewDoubleArray(2);
		env->SetDoubleArrayRegion(result, 0, 2, values);
		return result;
	});
}

/**
 * Similarity of two binary (threshold) images, 0 to 1: the overlap of their non-zero pixels
 * divided by their union (1 when both are empty). The callers pass the two halves of a shape
 * split at its centre of gravity, the right one mirrored, so both end at the split line: images
 * of different size are compared on their right-aligned common part.
 */
extern "C" JNIEXPORT jdouble JNICALL
Java_com_quaroren_opencvcamera_Defrtodetect_similar(JNIEnv *env, jclass, jlong leftAddr, jlong rightAddr) {
	return guarded(env, (jdouble) 0, [&]() -> jdouble {
		cv::Mat a = toGray(*reinterpret_cast<cv::Mat *>(leftAddr));
		cv::Mat b = toGray(*reinterpret_cast<cv::Mat *>(rightAddr));
		const int w = std::min(a.cols, b.cols), h = std::min(a.rows, b.rows);
		const double na = a.empty() ? 0 : cv::countNonZero(a), nb = b.empty() ? 0 : cv::countNonZero(b);
		double inter = 0;
		if (w > 0 && h > 0) {
			cv::Mat ma = a(cv::Rect(a.cols - w, 0, w, h)) > 0;
			cv::Mat mb = b(cv::Rect(b.cols - w, 0, w, h)) > 0;
			inter = cv::countNonZero(ma & mb);
		}
		// |A u B| = |A| + |B| - |A n B|, pixels outside the common part included.
		const double uni = na + nb - inter;
		return uni > 0 ? inter / uni : 1.0;
	});
}
