/*
 * Callback interface through which CredCameraAssembly reports face, pose, orientation, brightness,
 * colour and sharpness findings, capture progress and results, and units that fail to start.
 */
package com.quaroren.opencvcamera.controller;

import android.net.Uri;

import com.quaroren.opencvcamera.Face;
import com.quaroren.opencvcamera.quality.EvaluateResult;

import java.io.File;
import java.io.FileNotFoundException;

public interface ICredCameraAssemblyListener {

	/** 提示脸晃动 */
	void hintFaceShaking();

	/** 提示未检测到人脸 */
	void hintFaceNotFound();

	/**
	 * Called at the start of a capture, before the raw picture is requested.
	 */
	void beforeCapture();

	/**
	 * Called from the shutter callback before feature detection and the focus manager are stopped.
	 */
	void onShutter();

	/** 提示向前俯 */
	void hintOrientForerakeSlight();

	/** 提示朝右侧倾 */
	void hintOrientInclinedRightSlight();

	/** 提示朝左侧倾 */
	void hintOrientInclinedLeftSlight();

	/** 提示向后仰 */
	void hintOrientBackwardSlight();

	/** 提示背景杂乱 */
	void hintBackgroundMess();

	/** 提示向前俯 */
	void hintOrientForerakeGrievous();

	/** 提示朝右侧倾 */
	void hintOrientInclinedRightGrievous();

	/** 提示朝左侧倾 */
	void hintOrientInclinedLeftGrievous();

	/** 提示向后仰 */
	void hintOrientBackwardGrievous();

	/** 环境亮度异常 */
	void onEnvBrightnessException(boolean sunlight);

	/** 拍完照片后的通知 */
	void onTakenPic(Uri uri, EvaluateResult evaluate);

	/** 照片保存失败通知 */
	void onSaveFailure(File file, FileNotFoundException e);

	/** 发现人脸 */
	void onFaceDetected(Face face);

	/** 第一次发现人脸 */
	void onFirstFace(Face face);

	/**
	 * The dark flag comes unchanged from the evaluator, unlike the inverted light-detector flag
	 * passed to onEnvBrightnessException.
	 */
	void onBrightnessException(boolean dark);

	void onSharpnessException();

	/**
	 * 眼睛中心静止不动
	 */
	void onEyeCenterStill();

	/** 色彩异常检测 */
	void onColorException(byte colorType);

	/**
	 * 人脸朝向异常
	 */
	void onEyesLineAngelException(PoseType poseType);

	/**
	 * 人脸距离异常
	 */
	void onDistanceException(PoseType poseType);

	/**
	 * CredCameraAssembly calls this with ENV_BRIGHTNESS when its light detector cannot start
	 * during init.
	 */
	void onUnitTypeFailed(FramingUnitDetectType unitDetect);

	
}
