/*
 * Lists the detection units a framing check can be limited to, each tied to a string resource id
 * that also serves as its lookup key.
 */
package com.quaroren.opencvcamera.controller;

import com.quaroren.opencvcamera.R;

public enum FramingUnitDetectType {

	/** 全部 */
	FULL(R.string.framing_unittest_full),
	/** 环境亮度检测 */
	ENV_BRIGHTNESS(R.string.framing_unittest_envbrightness),
	/** 照片亮度检测 */
	PIC_BRIGHTNESS(R.string.framing_unittest_picbrightness),
	/** 照片清晰度 */
	PIC_SHARPNESS(R.string.framing_unittest_picsharpness),
	/** 色彩检测 */
	PIC_COLORBALANCE(R.string.framing_unittest_piccolorbalance),
	/** 环境背景检测 */
	ENV_BACKGROUND(R.string.framing_unittest_envbackground),
	/** 设备角度检测 */
	DEV_GRAVITY(R.string.framing_unittest_devgravity),
	/** 设备是否震动 */
	DEV_SHAKE(R.string.framing_unittest_devshake),
	/** 是否识别出人脸 */
	FACE(R.string.framing_unittest_face),
	/** 是否在屏幕中央 */
	POSITION(R.string.framing_unittest_position),
	/** 距离检测 */
	DISTANCE(R.string.framing_unittest_distance),
	/** 身体姿态检测 */
	POSE(R.string.framing_unittest_pose);

	/**
	 * Holds a string resource id, not an ordinal, so typeOf matches on resource ids.
	 */
	private int type;

	private FramingUnitDetectType(int type) {
		this.type = type;
	}

	public int type() {
		return type;
	}

	/**
	 * Linear search that returns the first constant with this resource id; an id matching none,
	 * such as 0, throws IllegalArgumentException.
	 */
	public static FramingUnitDetectType typeOf(int type) {
		for (FramingUnitDetectType val : values()) {
			if (val.type == type)
				return val;
		}

		throw new IllegalArgumentException("type not define: " + type);
	}
}
