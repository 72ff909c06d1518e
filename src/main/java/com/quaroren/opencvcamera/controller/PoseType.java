package com.quaroren.opencvcamera.controller;

/**
 * One enum shared by the eye-line and distance callbacks, so receivers may see any value.
 */
public enum PoseType {

	/** 距离过近 */
	DISTANCE_CLOSED,
	/** 距离过远 */
	DISTANCE_FAR,
	/** 眼睛向左倾 */
	EYE_INCLINE_LEFT,
	/** 眼睛向右倾 */
	EYE_INCLINE_RIGHT,
	/** 脸朝左偏 */
	FACE_DEFLECTION_LEFT,
	/** 脸朝右偏 */
	FACE_DEFLECTION_RIGHT,
	/** 身体往左歪 */
	BODY_INCLINE_LEFT,
	/** 身体往右歪 */
	BODY_INCLINE_RIGHT
}
