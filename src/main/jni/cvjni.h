/*
 * Shared by the JNI libraries: a C++ exception (an OpenCV error above all) must not cross into
 * the JVM, where it would abort the process. guarded() runs the body and turns such an exception
 * into a Java org.opencv.core.CvException, as OpenCV's own Java wrappers do.
 */
#ifndef CVJNI_H
#define CVJNI_H

#include <jni.h>
#include <exception>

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

#endif
