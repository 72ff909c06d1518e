/*
 * Wraps one open android.hardware.Camera and its CameraInfo behind a per-feature API. The
 * constructor reads a single Parameters snapshot and caches what the camera supports: boolean
 * ability flags, numeric limits, and tables of sizes. The isAbility… and is…Supported getters
 * return these cached values. Setters and state queries instead fetch fresh Parameters on each
 * call, change one key and write the whole set back. Preview and picture sizes are wrapped in
 * SizeCompareable and kept in sorted arrays for the size pickers. adjustOrientation must run
 * before previewAspectRatio gives oriented results, and release ends all use of the camera.
 */
package com.quaroren.opencvcamera.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.quaroren.opencvcamera.utils.TakePictureHandler.ITakenPicListener;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * A AppCamera Manager.
 */
public class CameraDeviceController {

	private static final String TAG = "CameraDeviceController";
	/**
	 * Every setter, query and lifecycle call goes through this instance, so it has to stay open
	 * until release is called.
	 */
	private final Camera camera;
	/**
	 * Read for the lens facing (isFront), the intrinsic mounting angle (intrinsicOrientation) and
	 * as input to adjustOrientation.
	 */
	private CameraInfo cameraInfo;
	/**
	 * Null until the first takeRawPicture call creates it; release stops it if it exists.
	 */
	private TakePictureHandler takePictureHanlder;
	/**
	 * Both orientation fields are written only by adjustOrientation and read as 0 before that
	 * call.
	 */
	private int screenRotation;
	private int cameraOrientation;

	/**
	 * The capability fields below are filled once by the constructor and never refreshed. Any
	 * field whose query is missing on the running platform keeps its Java default of false or 0.
	 */
	private boolean smoothZoomSupported;
	private boolean autoWhiteBalanceLockSupported;
	private boolean autoExposureLockSupported;
	/**
	 * Upper bound for the index passed to zoom() and startSmoothZoom(); valid indexes run from 0
	 * to this value.
	 */
	private int maxZoom;
	private float focalLength;
	private boolean videoSnapshotSupported;
	private boolean zoomSupported;
	private int maxNumDetectedFaces;
	private boolean abilityDetectedFaces;
	private int maxNumFocusAreas;
	private boolean abilityFocusAreas;
	/**
	 * The exposure compensation range is in steps; a step value multiplied by
	 * exposureCompensationStep gives EV.
	 */
	private int minExposureCompensation;
	private int maxExposureCompensation;
	private float exposureCompensationStep;
	private boolean abilityExposureCompensation;
	private int maxNumMeteringAreas;
	private boolean abilityMeteringAreas;
	/**
	 * Filled only by focusDistances(); the three getters below return 0 until that method has run
	 * at least once.
	 */
	private float focusDistanceFarIndex;
	private float focusDistanceNearIndex;
	private float focusDistanceOptimaIndex;

	// Abilities
	private boolean flashAbility;
	private boolean flashAbilityTorch;
	private boolean flashAbilityAuto;
	private boolean flashAbilityRedeye;

	private boolean abilityAntibandingAuto;
	private boolean abilityAntibanding50Hz;
	private boolean abilityAntibanding60Hz;

	private boolean abilityColorEffectMono;
	private boolean abilityColorEffectNegative;
	private boolean abilityColorEffectSolarize;
	private boolean abilityColorEffectSepia;
	private boolean abilityColorEffectPosterize;
	private boolean abilityColorEffectWhiteboard;
	private boolean abilityColorEffectBlackBoard;
	private boolean abilityColorEffectAqua;

	private boolean abilityFocusModeAuto;
	private boolean abilityFocusModeContinuousVideo;
	private boolean abilityFocusModeEdof;
	private boolean abilityFocusModeFixed;
	private boolean abilityFocusModeInfinity;
	private boolean abilityFocusModeMacro;
	private boolean abilityFocusModeConinuousPicture;

	/**
	 * Thumbnail sizes indexed three ways. Sizes sharing an area, width or height overwrite one
	 * another in that table, so the later entry in the platform list wins.
	 */
	private SparseArray<Size> jpegThumbailSizeOfArea;
	private SparseArray<Size> jpegThumbailSizeOfWidth;
	private SparseArray<Size> jpegThumbailSizeOfHeight;

	private boolean abilityPicFormatJpeg;
	private boolean abilityPicFormatNv16;
	private boolean abilityPicFormatNv21;
	private boolean abilityPicFormatRgb565;
	private boolean abilityPicFormatYuy2;
	private boolean abilityPicFormatYv12;
	private boolean abilityPicFormatUnkown;

	/**
	 * Both arrays hold the same SizeCompareable objects, one sorted by area and one by aspect
	 * rate. Both stay null when the camera reports no picture sizes.
	 */
	private SizeCompareable[] pictureSizesSortByArea;

	private SizeCompareable[] pictureSizesSortByRate;

	private boolean abilityPreviewFormatJpeg;
	private boolean abilityPreviewFormatNv16;
	private boolean abilityPreviewFormatNv21;
	private boolean abilityPreviewFormatRgb565;
	private boolean abilityPreviewFormatYuy2;
	private boolean abilityPreviewFormatYv12;
	private boolean abilityPreviewFormatUnkown;

	/**
	 * Derived only from the first fps range reported, in the 1000× units noted on the getters.
	 */
	private boolean fixedPreviewFps;
	private int previewFpsMax;
	private int previewFpsMin;

	private boolean fixedPreviewFrame;
	private int previewFrameMin;
	private int previewFrameMax;
	/**
	 * Unmodifiable view over the platform list, or null when the camera reported none. In that
	 * case the min and max fields stay 0.
	 */
	private List<Integer> previewFrameRates;

	/**
	 * Same pairing as the picture arrays, over the preview sizes. smallerSize reads the
	 * area-sorted one for previewSize(Point).
	 */
	private SizeCompareable[] previewSizesSortByArea;

	private SizeCompareable[] previewSizesSortByRate;

	private boolean sceneModeAction;
	private boolean sceneModeAuto;
	private boolean sceneModeBarcode;
	private boolean sceneModeBeach;
	private boolean sceneModeCandlelight;
	private boolean sceneModeFireworks;
	private boolean sceneModeLandscape;
	private boolean sceneModeNight;
	private boolean sceneModeNightPortrait;
	private boolean sceneModeParty;
	private boolean sceneModePortrait;
	private boolean sceneModeSnow;
	private boolean sceneModeSports;
	private boolean sceneModeSteadyPhoto;
	private boolean sceneModeSunset;
	private boolean sceneModeTheatre;

	/**
	 * Remain null when getSupportedVideoSizes is absent on the platform or returns an empty list.
	 */
	private SparseArray<Size> videoSizeOfArea;
	private SparseArray<Size> videoSizeOfWidth;
	private SparseArray<Size> videoSizeOfHeight;

	private boolean abilityWhiteBalance;
	private boolean alibltyWhiteBalanceAuto;
	private boolean abilityWhiteBalanceCloudyDayLight;
	private boolean abilityWhiteBalanceDayLight;
	private boolean abilityWhiteBalanceFluorescent;
	private boolean abilityWhiteBalanceIncandescent;
	private boolean abilityWhiteBalanceShade;
	private boolean abilityWhiteBalanceTwilight;
	private boolean abilityWhiteBalanceWarmFluorescent;

	// the low version , may be not support function.
	private Method methodAddRawImageCallbackBuffer;

	/**
	 * Package-private, so instances come from code in this package that has already opened the
	 * camera. All capability analysis happens here, once. Later calls never re-query support.
	 */
	CameraDeviceController(Camera camera, CameraInfo cameraInfo) {
		this.camera = camera;
		this.cameraInfo = cameraInfo;

		// One snapshot feeds every anlazy… call below, so they all see the same capability set.
		Parameters params = camera.getParameters();

		// ability of Basic.
		anlazyFlashAbility(params.getSupportedFlashModes());
		anlazyAntibandingAbility(params.getSupportedAntibanding());
		anlazyColorEffectsAbility(params.getSupportedColorEffects());
		anlazyFocusModesAbility(params.getSupportedFocusModes());
		anlazyJpegThumbnailSizesAbility(params.getSupportedJpegThumbnailSizes());
		anlazyPictureFormatsAbility(params.getSupportedPictureFormats());
		anlazyPictureSizesAbility(params.getSupportedPictureSizes());
		anlazyPreviewFormatsAbility(params.getSupportedPreviewFormats());
		anlazyPreviewFpsRangeAbility(params.getSupportedPreviewFpsRange());
		anlazyPreviewFrameRatesAbility(params.getSupportedPreviewFrameRates());
		anlazyPreviewSizesAbility(params.getSupportedPreviewSizes());
		anlazySceneModesAbility(params.getSupportedSceneModes());
		// getSupportedVideoSizes does not exist on older platforms. The NoSuchMethodError is
		// swallowed and the video size tables stay null.
		try {
			anlazyVideoSizesAbility(params.getSupportedVideoSizes());
		} catch (NoSuchMethodError e) {
		}

		anlazyWhiteBalanceAbility(params.getSupportedWhiteBalance());

		// these calls may be missing on older platforms.
		try {
			autoWhiteBalanceLockSupported = params.isAutoWhiteBalanceLockSupported();
		} catch (NoSuchMethodError e) {}
		try {
			autoExposureLockSupported = params.isAutoExposureLockSupported();
		} catch (NoSuchMethodError e) {}
		smoothZoomSupported = params.isSmoothZoomSupported();
		maxZoom = params.getMaxZoom();
		focalLength = params.getFocalLength();
		try {
			videoSnapshotSupported = params.isVideoSnapshotSupported();
		} catch (NoSuchMethodError e) {}
		zoomSupported = params.isZoomSupported();
		try {
			maxNumDetectedFaces = params.getMaxNumDetectedFaces();
		} catch (NoSuchMethodError e) {}
		// Computed outside the try so it still gets a value (false) when getMaxNumDetectedFaces is
		// missing.
		abilityDetectedFaces = maxNumDetectedFaces > 0;
		try {
			maxNumFocusAreas = params.getMaxNumFocusAreas();
		} catch (NoSuchMethodError e) {}
		abilityFocusAreas = maxNumFocusAreas > 0;
		minExposureCompensation = params.getMinExposureCompensation();
		maxExposureCompensation = params.getMaxExposureCompensation();
		exposureCompensationStep = params.getExposureCompensationStep();
		// A camera without compensation reports min = max = 0, so the flag is false. A range such
		// as -2..2 makes it true.
		abilityExposureCompensation = minExposureCompensation != maxExposureCompensation;
		try {
			maxNumMeteringAreas = params.getMaxNumMeteringAreas();
		} catch (NoSuchMethodError e) {}
		abilityMeteringAreas = maxNumMeteringAreas > 0;

		// Resolved by reflection because Camera may not declare this method. On failure the stack
		// trace is printed and the field stays null, which makes addRawImageCallbackBuffer a
		// no-op.
		try {
			methodAddRawImageCallbackBuffer = camera.getClass().getMethod("addRawImageCallbackBuffer",
					new Class[] { byte[].class });
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries the live focus distances each call. It also caches them into the three fields read
	 * by the getters below, so those getters are only current after this has run. Indexes come
	 * from the Camera.Parameters FOCUS_DISTANCE_*_INDEX constants.
	 */
	public float[] focusDistances() {
		Parameters params = camera.getParameters();
		float[] distances = new float[3];
		params.getFocusDistances(distances);
		focusDistanceFarIndex = distances[Camera.Parameters.FOCUS_DISTANCE_FAR_INDEX];
		focusDistanceNearIndex = distances[Camera.Parameters.FOCUS_DISTANCE_NEAR_INDEX];
		focusDistanceOptimaIndex = distances[Camera.Parameters.FOCUS_DISTANCE_OPTIMAL_INDEX];
		return distances;
	}

	public float getFocusDistanceFarIndex() {
		return focusDistanceFarIndex;
	}

	public float getFocusDistanceNearIndex() {
		return focusDistanceNearIndex;
	}

	public float getFocusDistanceOptimaIndex() {
		return focusDistanceOptimaIndex;
	}

	/**
	 * Sets the overall flag false and returns early for a null or empty list. The per-mode flags
	 * then keep their defaults. Otherwise each flag records whether that mode string is in the
	 * list.
	 */
	private void anlazyWhiteBalanceAbility(List<String> supportedWhiteBalance) {
		if (null == supportedWhiteBalance || supportedWhiteBalance.isEmpty()) {
			abilityWhiteBalance = false;
			return;
		}

		abilityWhiteBalance = true;
		alibltyWhiteBalanceAuto = supportedWhiteBalance.contains(Camera.Parameters.WHITE_BALANCE_AUTO);
		abilityWhiteBalanceCloudyDayLight =
				supportedWhiteBalance.contains(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
		abilityWhiteBalanceDayLight = supportedWhiteBalance.contains(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
		abilityWhiteBalanceFluorescent = supportedWhiteBalance.contains(Camera.Parameters.WHITE_BALANCE_FLUORESCENT);
		abilityWhiteBalanceIncandescent = supportedWhiteBalance.contains(Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
		abilityWhiteBalanceShade = supportedWhiteBalance.contains(Camera.Parameters.WHITE_BALANCE_SHADE);
		abilityWhiteBalanceTwilight = supportedWhiteBalance.contains(Camera.Parameters.WHITE_BALANCE_TWILIGHT);
		abilityWhiteBalanceWarmFluorescent =
				supportedWhiteBalance.contains(Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT);
	}

	public boolean isAbilityWhiteBalance() {
		return abilityWhiteBalance;
	}

	public boolean isAlibltyWhiteBalanceAuto() {
		return alibltyWhiteBalanceAuto;
	}

	public boolean isAbilityWhiteBalanceCloudyDayLight() {
		return abilityWhiteBalanceCloudyDayLight;
	}

	/**
	 * Each setter in this class follows the same read-modify-write pattern on fresh Parameters.
	 * Apply only modes whose ability flag is true, because the platform rejects unsupported values
	 * in setParameters.
	 */
	public void whiteBalanceAuto() {
		Parameters params = camera.getParameters();
		params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		camera.setParameters(params);
	}

	public void whiteBalanceCloudyDayLight() {
		Parameters params = camera.getParameters();
		params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
		camera.setParameters(params);
	}

	public boolean isAbilityWhiteBalanceDayLight() {
		return abilityWhiteBalanceDayLight;
	}

	public void whiteBalanceDayLight() {
		Parameters params = camera.getParameters();
		params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
		camera.setParameters(params);
	}

	public boolean isAbilityWhiteBalanceFluorescent() {
		return abilityWhiteBalanceFluorescent;
	}

	public void whiteBalanceFluorescent() {
		Parameters params = camera.getParameters();
		params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_FLUORESCENT);
		camera.setParameters(params);
	}

	public boolean isAbilityWhiteBalanceWarmFluorescent() {
		return abilityWhiteBalanceWarmFluorescent;
	}

	public void whiteBalanceWarmFluorescent() {
		Parameters params = camera.getParameters();
		params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT);
		camera.setParameters(params);
	}

	public boolean isAbilityWhiteBalanceIncandescent() {
		return abilityWhiteBalanceIncandescent;
	}

	public void whiteBalanceIncandescent() {
		Parameters params = camera.getParameters();
		params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
		camera.setParameters(params);
	}

	public boolean isAbilityWhiteBalanceShade() {
		return abilityWhiteBalanceShade;
	}

	public void whiteBalanceShade() {
		Parameters params = camera.getParameters();
		params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_SHADE);
		camera.setParameters(params);
	}

	public boolean isAbilityWhiteBalanceTwilight() {
		return abilityWhiteBalanceTwilight;
	}

	public void whiteBalanceTwilight() {
		Parameters params = camera.getParameters();
		params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_TWILIGHT);
		camera.setParameters(params);
	}

	/**
	 * Worth calling only when isAutoWhiteBalanceLockSupported is true. isAutoWhiteBalanceLock
	 * reads the live lock state back.
	 */
	public void whiteBalanceAutoLock() {
		Parameters params = camera.getParameters();
		params.setAutoWhiteBalanceLock(true);
		camera.setParameters(params);
	}
	public void whiteBalanceAutoUnLock() {
		Parameters params = camera.getParameters();
		params.setAutoWhiteBalanceLock(false);
		camera.setParameters(params);
	}
	public boolean isAutoWhiteBalanceLock() {
		Parameters params = camera.getParameters();
		return params.getAutoWhiteBalanceLock();
	}
	public boolean isAutoWhiteBalanceLockSupported() {
		return autoWhiteBalanceLockSupported;
	}

	/**
	 * Builds three lookup tables keyed by area, width and height. For example, 640x480 and 640x360
	 * share width 640, so the width table keeps whichever comes later in the list.
	 */
	private void anlazyVideoSizesAbility(List<Size> supportedVideoSizes) {
		if (null == supportedVideoSizes || supportedVideoSizes.isEmpty()) {
			return;
		}

		videoSizeOfArea = new SparseArray<Size>(supportedVideoSizes.size());
		videoSizeOfWidth = new SparseArray<Size>(supportedVideoSizes.size());
		videoSizeOfHeight = new SparseArray<Size>(supportedVideoSizes.size());
		for (Size s : supportedVideoSizes) {
			videoSizeOfArea.put(s.height * s.width, s);
			videoSizeOfWidth.put(s.width, s);
			videoSizeOfHeight.put(s.height, s);
		}
	}

	/**
	 * A null or empty list leaves every scene flag false. Otherwise each flag is a membership test
	 * for that scene mode string.
	 */
	private void anlazySceneModesAbility(List<String> strings) {
		if (null == strings || strings.isEmpty()) {
			return;
		}
		sceneModeAction = strings.contains(Camera.Parameters.SCENE_MODE_ACTION);
		sceneModeAuto = strings.contains(Camera.Parameters.SCENE_MODE_AUTO);
		sceneModeBarcode = strings.contains(Camera.Parameters.SCENE_MODE_BARCODE);
		sceneModeBeach = strings.contains(Camera.Parameters.SCENE_MODE_BEACH);
		sceneModeCandlelight = strings.contains(Camera.Parameters.SCENE_MODE_CANDLELIGHT);
		sceneModeFireworks = strings.contains(Camera.Parameters.SCENE_MODE_FIREWORKS);
		sceneModeLandscape = strings.contains(Camera.Parameters.SCENE_MODE_LANDSCAPE);
		sceneModeNight = strings.contains(Camera.Parameters.SCENE_MODE_NIGHT);
		sceneModeNightPortrait = strings.contains(Camera.Parameters.SCENE_MODE_NIGHT_PORTRAIT);
		sceneModeParty = strings.contains(Camera.Parameters.SCENE_MODE_PARTY);
		sceneModePortrait = strings.contains(Camera.Parameters.SCENE_MODE_PORTRAIT);
		sceneModeSnow = strings.contains(Camera.Parameters.SCENE_MODE_SNOW);
		sceneModeSports = strings.contains(Camera.Parameters.SCENE_MODE_SPORTS);
		sceneModeSteadyPhoto = strings.contains(Camera.Parameters.SCENE_MODE_STEADYPHOTO);
		sceneModeSunset = strings.contains(Camera.Parameters.SCENE_MODE_SUNSET);
		sceneModeTheatre = strings.contains(Camera.Parameters.SCENE_MODE_THEATRE);
	}

	public boolean isSceneModeAction() {
		return sceneModeAction;
	}

	public void sceneModeAction() {
		Parameters params = camera.getParameters();
		params.setSceneMode(Camera.Parameters.SCENE_MODE_ACTION);
		camera.setParameters(params);
	}

	public boolean isSceneModeAuto() {
		return sceneModeAuto;
	}

	public void sceneModeAuto() {
		Parameters params = camera.getParameters();
		params.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
		camera.setParameters(params);
	}

	public boolean isSceneModeBarcode() {
		return sceneModeBarcode;
	}

	public void sceneModeBarcode() {
		Parameters params = camera.getParameters();
		params.setSceneMode(Camera.Parameters.SCENE_MODE_BARCODE);
		camera.setParameters(params);
	}

	public boolean isSceneModeBeach() {
		return sceneModeBeach;
	}

	public void sceneModeBeach() {
		Parameters params = camera.getParameters();
		params.setSceneMode(Camera.Parameters.SCENE_MODE_BEACH);
		camera.setParameters(params);
	}

	public boolean isSceneModeCandlelight() {
		return sceneModeCandlelight;
	}

	public void sceneModeCandlelight() {
		Parameters params = camera.getParameters();
		params.setSceneMode(Camera.Parameters.SCENE_MODE_CANDLELIGHT);
		camera.setParameters(params);
	}

	public boolean isSceneModeFireworks() {
		return sceneModeFireworks;
	}

	public void sceneModeFireworks() {
		Parameters params = camera.getParameters();
		params.setSceneMode(Camera.Parameters.SCENE_MODE_FIREWORKS);
		camera.setParameters(params);
	}

	public boolean isSceneModeLandscape() {
		return sceneModeLandscape;
	}

	public void sceneModeLandscape() {
		Parameters params = camera.getParameters();
		params.setSceneMode(Camera.Parameters.SCENE_MODE_LANDSCAPE);
		camera.setParameters(params);
	}

	public boolean isSceneModeNight() {
		return sceneModeNight;
	}

	public void sceneModeNight() {
		Parameters params = camera.getParameters();
		params.setSceneMode(Camera.Parameters.SCENE_MODE_NIGHT);
		camera.setParameters(params);
	}

	public boolean isSceneModeNightPortrait() {
		return sceneModeNightPortrait;
	}

	public void sceneModeNightPortrait() {
		Parameters params = camera.getParameters();
		params.setSceneMode(Camera.Parameters.SCENE_MODE_NIGHT_PORTRAIT);
		camera.setParameters(params);
	}

	public boolean isSceneModeParty() {
		return sceneModeParty;
	}

	public void sceneModeParty() {
		Parameters params = camera.getParameters();
		params.setSceneMode(Camera.Parameters.SCENE_MODE_PARTY);
		camera.setParameters(params);
	}

	public boolean isSceneModePortrait() {
		return sceneModePortrait;
	}

	public void sceneModePortrait() {
		Parameters params = camera.getParameters();
		params.setSceneMode(Camera.Parameters.SCENE_MODE_PORTRAIT);
		camera.setParameters(params);
	}

	public boolean isSceneModeSnow() {
		return sceneModeSnow;
	}

	public void sceneModeSnow() {
		Parameters params = camera.getParameters();
		params.setSceneMode(Camera.Parameters.SCENE_MODE_SNOW);
		camera.setParameters(params);
	}

	public boolean isSceneModeSports() {
		return sceneModeSports;
	}

	public void sceneModeSports() {
		Parameters params = camera.getParameters();
		params.setSceneMode(Camera.Parameters.SCENE_MODE_SPORTS);
		camera.setParameters(params);
	}

	public boolean isSceneModeSteadyPhoto() {
		return sceneModeSteadyPhoto;
	}

	public void sceneModeSteadyPhoto() {
		Parameters params = camera.getParameters();
		params.setSceneMode(Camera.Parameters.SCENE_MODE_STEADYPHOTO);
		camera.setParameters(params);
	}

	public boolean isSceneModeSunset() {
		return sceneModeSunset;
	}

	public void sceneModeSunset() {
		Parameters params = camera.getParameters();
		params.setSceneMode(Camera.Parameters.SCENE_MODE_SUNSET);
		camera.setParameters(params);
	}

	public boolean isSceneModeTheatre() {
		return sceneModeTheatre;
	}

	public void sceneModeTheatre() {
		Parameters params = camera.getParameters();
		params.setSceneMode(Camera.Parameters.SCENE_MODE_THEATRE);
		camera.setParameters(params);
	}

	/**
	 * Wraps each preview size once, then sorts two arrays over the same wrappers. One is ordered
	 * by area, ties by width; the other by rate, ties by width.
	 */
	private void anlazyPreviewSizesAbility(List<Size> supportedPreviewSizes) {
		if (null == supportedPreviewSizes || supportedPreviewSizes.isEmpty()) {
			return;
		}
		previewSizesSortByArea = new SizeCompareable[supportedPreviewSizes.size()];
		previewSizesSortByRate = new SizeCompareable[supportedPreviewSizes.size()];
		for (int i = 0; i < supportedPreviewSizes.size(); i++) {
			previewSizesSortByArea[i] = new SizeCompareable(supportedPreviewSizes.get(i));
			// The rate array starts as a copy of the area array's references; each array is then
			// sorted on its own.
			previewSizesSortByRate[i] = previewSizesSortByArea[i];
		}
		Arrays.sort(previewSizesSortByArea, sizeAreaCompareable);
		Arrays.sort(previewSizesSortByRate, sizeRateCompareable);
	}

	/**
	 * Picks the smallest preview size whose area is at least the window area and applies it to the
	 * camera. For example, a 1080x1920 window (area 2073600) chooses 1920x1080 from {640x480,
	 * 1280x720, 1920x1080}. previewSizesSortByArea must be non-null, so the camera must report
	 * preview sizes.
	 */
	public Size previewSize(Point windowSize) {
		Size previewSize = smallerSize(windowSize, previewSizesSortByArea);

		Parameters params = camera.getParameters();
		params.setPreviewSize(previewSize.width, previewSize.height);
		camera.setParameters(params);

		return previewSize;
	}

	/**
	 * Reads the size currently applied on the camera, which may differ from the last value picked
	 * by previewSize(Point) if other code changed it.
	 */
	public Size previewSize() {
		Parameters params = camera.getParameters();
		return params.getPreviewSize();
	}

	/**
	 * Gives the preview's width-to-height ratio as it appears after display rotation. Because it
	 * reads cameraOrientation, call adjustOrientation first.
	 */
	public double previewAspectRatio() {
		Size size = previewSize();
		double aspectRatio;
		// At 0 or 180 degrees the preview keeps its sensor layout; otherwise the sides swap. For
		// example, 1280x720 gives 1.777… unrotated and 0.5625 at 90 degrees.
		if (cameraOrientation == 0 || cameraOrientation == 180)
			aspectRatio = Double.valueOf(size.width) / Double.valueOf(size.height);
		else
			aspectRatio = Double.valueOf(size.height) / Double.valueOf(size.width);
			return aspectRatio;
	}

	/**
	 * Only the first range in the list is read. For example, [15000, 30000] gives min 15000, max
	 * 30000 and fixed false.
	 */
	private void anlazyPreviewFpsRangeAbility(List<int[]> supportedPreviewFpsRange) {
		if (null == supportedPreviewFpsRange || supportedPreviewFpsRange.isEmpty()) {
			return;
		}
		int[] range0 = supportedPreviewFpsRange.get(0);
		previewFpsMin = range0[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
		previewFpsMax = range0[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];

		fixedPreviewFps = previewFpsMax == previewFpsMin;
	}

	/**
	 * the value is 1000x fps.
	 * 
	 * @return
	 */
	public int getPreviewFpsMin() {
		return previewFpsMin;
	}

	/**
	 * the value is 1000x fps.
	 * 
	 * @return
	 */
	public int getPreviewFpsMax() {
		return previewFpsMax;
	}

	public boolean isFixedPreviewFps() {
		return fixedPreviewFps;
	}

	/**
	 * Scans the discrete frame-rate list for its extremes. For example, [15, 24, 30] gives min 15,
	 * max 30 and fixed false; a single [30] gives fixed true.
	 */
	private void anlazyPreviewFrameRatesAbility(List<Integer> supportedPreviewFrameRates) {
		if (null == supportedPreviewFrameRates || supportedPreviewFrameRates.isEmpty()) {
			return;
		}
		previewFrameRates = Collections.unmodifiableList(supportedPreviewFrameRates);
		// Sentinels chosen so the first element replaces both. The list is non-empty here, so they
		// never survive the loop.
		previewFrameMin = Integer.MAX_VALUE;
		previewFrameMax = Integer.MIN_VALUE;
		for (Integer fr : supportedPreviewFrameRates) {
			if (previewFrameMax < fr) {
				previewFrameMax = fr;
			}
			if (previewFrameMin > fr) {
				previewFrameMin = fr;
			}
		}
		fixedPreviewFrame = previewFrameMax == previewFrameMin;
	}

	public int getPreviewFrameMin() {
		return previewFrameMin;
	}

	public int getPreviewFrameMax() {
		return previewFrameMax;
	}

	public boolean isFixedPreviewFrame() {
		return fixedPreviewFrame;
	}

	public List<Integer> getPreviewFrameRates() {
		return previewFrameRates;
	}

	/**
	 * Sets a flag for each known ImageFormat constant in the list. Formats not matched by any
	 * branch are ignored. Flags are only ever set true here, so duplicates are harmless.
	 */
	private void anlazyPreviewFormatsAbility(List<Integer> formats) {
		if (null == formats || formats.isEmpty()) {
			return;
		}
		for (int fm : formats) {
			if (ImageFormat.JPEG == fm) {
				abilityPreviewFormatJpeg = true;
			} else if (ImageFormat.NV16 == fm) {
				abilityPreviewFormatNv16 = true;
			} else if (ImageFormat.NV21 == fm) {
				abilityPreviewFormatNv21 = true;
			} else if (ImageFormat.RGB_565 == fm) {
				abilityPreviewFormatRgb565 = true;
			} else if (ImageFormat.YUY2 == fm) {
				abilityPreviewFormatYuy2 = true;
			} else if (ImageFormat.YV12 == fm) {
				abilityPreviewFormatYv12 = true;
			} else if (ImageFormat.UNKNOWN == fm) {
				abilityPreviewFormatUnkown = true;
			}
		}
	}

	public boolean isAbilityPreviewFormatJpeg() {
		return abilityPreviewFormatJpeg;
	}

	/**
	 * Same read-modify-write pattern as the other setters. Check the matching
	 * isAbilityPreviewFormat… first.
	 */
	public void previewFormatJpeg() {
		Camera.Parameters params = camera.getParameters();
		params.setPreviewFormat(ImageFormat.JPEG);
		camera.setParameters(params);
	}

	public boolean isAbilityPreviewFormatNv16() {
		return abilityPreviewFormatNv16;
	}

	public void previewFormatNv16() {
		Camera.Parameters params = camera.getParameters();
		params.setPreviewFormat(ImageFormat.NV16);
		camera.setParameters(params);
	}

	public boolean isAbilityPreviewFormatNv21() {
		return abilityPreviewFormatNv21;
	}

	public void previewFormatNv21() {
		Camera.Parameters params = camera.getParameters();
		params.setPreviewFormat(ImageFormat.NV21);
		camera.setParameters(params);
	}

	public boolean isAbilityPreviewFormatRgb565() {
		return abilityPreviewFormatRgb565;
	}

		public void previewFormatRgb565() {
		Camera.Parameters params = camera.getParameters();
		params.setPreviewFormat(ImageFormat.RGB_565);
		camera.setParameters(params);
	}

	public boolean isAbilityPreviewFormatYuy2() {
		return abilityPreviewFormatYuy2;
	}

	public void previewFormatYuy2() {
		Camera.Parameters params = camera.getParameters();
		params.setPreviewFormat(ImageFormat.YUY2);
		camera.setParameters(params);
	}

	public boolean isAbilityPreviewFormatYv12() {
		return abilityPreviewFormatYv12;
	}

	public void previewFormatYv12() {
		Camera.Parameters params = camera.getParameters();
		params.setPreviewFormat(ImageFormat.YV12);
		camera.setParameters(params);
	}

	public boolean isAbilityPreviewFormatUnkown() {
		return abilityPreviewFormatUnkown;
	}

	public void previewFormatUnkown() {
		Camera.Parameters params = camera.getParameters();
		params.setPreviewFormat(ImageFormat.UNKNOWN);
		camera.setParameters(params);
	}

	/**
	 * Returns the readable name of the live preview format via formatName.
	 */
	public String previewFormatName() {
		return formatName(previewFormat());
	}

	/**
	 * Maps an ImageFormat constant to its name. Any int outside these seven constants returns the
	 * default string rather than null.
	 */
	private String formatName(int fm) {
		String formatName = "UNKNOWN Not assgin";
		if (ImageFormat.JPEG== fm) {
			formatName =  "JPEG";
		} else if (ImageFormat.NV16 == fm) {
			formatName = "NV16";
		} else if (ImageFormat.NV21 == fm) {
			formatName = "NV21";
		} else if (ImageFormat.RGB_565 == fm) {
			formatName = "RGB_565";
		} else if (ImageFormat.UNKNOWN == fm) {
			formatName = "UNKNOWN";
		} else if (ImageFormat.YUY2 == fm) {
			formatName = "YUY2";
		} else if (ImageFormat.YV12 == fm) {
			formatName = "YV12";
		}
		return formatName;
	}

	public int previewFormat() {
		Camera.Parameters params = camera.getParameters();
		return params.getPreviewFormat();
	}

	/**
	 * Mirrors anlazyPreviewSizesAbility for picture sizes: shared wrappers in two arrays, sorted
	 * by area and by rate.
	 */
	private void anlazyPictureSizesAbility(List<Size> supportedPictureSizes) {
		if (null == supportedPictureSizes || supportedPictureSizes.isEmpty()) {
			return;
		}
		pictureSizesSortByArea = new SizeCompareable[supportedPictureSizes.size()];
		pictureSizesSortByRate = new SizeCompareable[supportedPictureSizes.size()];
		for (int i = 0; i < supportedPictureSizes.size(); i++) {
			pictureSizesSortByArea[i] = new SizeCompareable(supportedPictureSizes.get(i));
			pictureSizesSortByRate[i] = pictureSizesSortByArea[i];
		}
		Arrays.sort(pictureSizesSortByArea, sizeAreaCompareable);
		Arrays.sort(pictureSizesSortByRate, sizeRateCompareable);
	}

	/**
	 * Chooses a picture size by area with the two-argument biggerSize, using expect.x * expect.y,
	 * then applies it. For example, expecting 1000x1000 (area 1000000) from {640x480, 1280x960,
	 * 2592x1944} picks 1280x960.
	 */
	public Size pictureSizes(Point expect) {
		Size biggerSize = biggerSize(expect, pictureSizesSortByArea);
		Parameters params = camera.getParameters();
		params.setPictureSize(biggerSize.width, biggerSize.height);
		camera.setParameters(params);
		return biggerSize;
	}

	public Size pictureSizes() {
		Camera.Parameters params = camera.getParameters();
		return params.getPictureSize();
	}

	/**
	 * Picks a size whose aspect rate matches expectSize, taking the nearest higher rate when no
	 * size matches exactly, then keeps the result from overshooting the expected area. sizesByRate must
	 * be sorted ascending by rate and sizes ascending by area.
	 */
	private Size biggerSize(Point expectSize, SizeCompareable[] sizes, SizeCompareable[] sizesByRate) {
		// Collects every size sharing the matched rate; the loop below fills it.
		List<SizeCompareable> rateMatchSizes = new ArrayList<SizeCompareable>();

		// Side order is normalised so the target rate is always long side over short side, at
		// least 1000.
		int maxSide = Math.max(expectSize.x, expectSize.y);
		int minSide = Math.min(expectSize.x, expectSize.y);

		double factor = 1000.0;
		// Rate is the ratio scaled by 1000 and truncated. For example, 1920x1080 gives 1777 and
		// 4:3 gives 1333, the same scale SizeCompareable uses for width/height.
		int rate = Double.valueOf(Double.valueOf(maxSide) * factor / minSide).intValue();

		SizeCompareable rateLessBiggestSize = null;
		SizeCompareable rateBiggerSmallestSize = null;
		// Walks sizes in ascending rate. Lower rates keep overwriting rateLessBiggestSize, so it
		// ends as the last one below the target. Equal rates are collected. The first higher rate,
		// when nothing matched, is adopted as the new target, so its later equals are collected
		// too.
		for (SizeCompareable s0 : sizesByRate) {
			if (rate > s0.rate) {
				// rate > s0.rate
				rateLessBiggestSize = s0;
			} else if (rate == s0.rate) {
				// rate == s0.rate;
				rateMatchSizes.add(s0);
			} else if (!rateMatchSizes.isEmpty()) {
				// rate < s0.rate;
				if (null != rateBiggerSmallestSize) {
					// A second higher-rate entry after matches were found ends the scan; nothing
					// further can change the result.
					break;
				}
				rateBiggerSmallestSize = s0;
			} else {
				// rate < s0.rate;
				rateMatchSizes.add(s0);
				// Raising the target lets the following sizes with this same rate land in the
				// equal branch.
				rate = s0.rate;
			}
		}

		SizeCompareable s = null;
		// The match list is non-empty whenever any size has a rate at or above the target, so this
		// returns in that case. The code below runs only when every rate is lower.
		if (!rateMatchSizes.isEmpty()) {
			// Ends on the last match. Ties are sorted by width, so this is the widest size with
			// that rate.
			for (int i = 0; i < rateMatchSizes.size(); i++) {
				s = rateMatchSizes.get(i);
			}
			return s.size;
		}

		// On this path the fallback is the highest rate below the target.
		if (null == rateBiggerSmallestSize) {
			s = rateLessBiggestSize;
		} else {
			if (rateBiggerSmallestSize.area < rateLessBiggestSize.area) {
				s = rateBiggerSmallestSize;
			} else {
				s = rateLessBiggestSize;
			}
		}

		// For example, with an expected area of 2073600 the check fires for an area above 3110400.
		// In that case the first size by ascending area that exceeds the expected area is returned
		// instead.
		int expectArea = maxSide * minSide;
		if (s.area > 1.5 * expectArea) {
			for (SizeCompareable s0 : sizes) {
				if (expectArea < s0.area) {
					return s0.size;
				}
			}
		}
		return s.size;
	}

	/**
	 * Returns the first size, in ascending area, that is at least the expected area. For example,
	 * an expected 800x600 (480000) chooses 1280x960 over 640x480.
	 */
	private Size biggerSize(Point expectSize, SizeCompareable[] sizes) {
		int expectArea = expectSize.x * expectSize.y;
		for (SizeCompareable s0 : sizes) {
			if (s0.area >= expectArea) {
				return s0.size;
			}
		}
		// When no size is large enough, the middle of the sorted array is returned. With 5 sizes
		// that is index 2.
		int center = sizes.length / 2;
		return sizes[center].size;
	}

	/**
	 * Returns the smallest size by area that still covers the expected area. If every size is
	 * smaller, it returns the smallest one of all, sizes[0], not the largest.
	 */
	private Size smallerSize(Point expectSize, SizeCompareable[] sizes) {
		int maxSide = Math.max(expectSize.x, expectSize.y);
		int minSide = Math.min(expectSize.x, expectSize.y);
		int expectArea = maxSide * minSide;
		for (SizeCompareable s0 : sizes) {
			if (expectArea <= s0.area) {
				return s0.size;
			}
		}
		return sizes[0].size;
	}
	
	/**
	 * picks a size whose rate is nearest to the rate of expect.
	 */
	private Size rateMatchSize(Point expectSize, SizeCompareable[] sizes, SizeCompareable[] sizesByRate) {
		// Shares the classification logic of the three-argument biggerSize, but returns a
		// different member of the match list and applies no area check.
		List<SizeCompareable> rateMatchSizes = new ArrayList<SizeCompareable>();

		int maxSide = Math.max(expectSize.x, expectSize.y);
		int minSide = Math.min(expectSize.x, expectSize.y);

		double factor = 1000.0;
		int rate = Double.valueOf(Double.valueOf(maxSide) * factor / minSide).intValue();

		SizeCompareable rateLessBiggestSize = null;
		SizeCompareable rateBiggerSmallestSize = null;
		// Iterates previewSizesSortByRate, so the chosen entry always comes from the preview
		// sizes. Branches behave as in biggerSize: lower rates, equal rates, and the first higher
		// rate adopted as the target.
		for (SizeCompareable s0 : previewSizesSortByRate) {
			if (rate > s0.rate) {
				// rate > s0.rate
				rateLessBiggestSize = s0;
			} else if (rate == s0.rate) {
				// rate == s0.rate;
				rateMatchSizes.add(s0);
			} else if (!rateMatchSizes.isEmpty()) {
				// rate < s0.rate;
				if (null != rateBiggerSmallestSize) {
					break;
				}
				rateBiggerSmallestSize = s0;
			} else {
				// rate < s0.rate;
				rateMatchSizes.add(s0);
				rate = s0.rate;
			}
		}

		SizeCompareable size = null;
		if (!rateMatchSizes.isEmpty()) {
			// Counting down ends on index 0, so the result is the narrowest size among those with
			// the matched rate.
			for (int i = rateMatchSizes.size() - 1; i >= 0; i--) {
				size = rateMatchSizes.get(i);
			}
			return size.size;
		}

		// Reached only when every preview rate is below the target. The highest lower rate is
		// returned.
		if (null == rateBiggerSmallestSize) {
			size = rateLessBiggestSize;
			return size.size;
		} else if (rateBiggerSmallestSize.area < rateLessBiggestSize.area) {
			size = rateBiggerSmallestSize;
			return size.size;
		} else {
			size = rateLessBiggestSize;
			return size.size;
		}
	}

	/**
	 * Same flag scan as anlazyPreviewFormatsAbility, for picture formats.
	 */
	private void anlazyPictureFormatsAbility(List<Integer> supportedPictureFormats) {
		if (null == supportedPictureFormats || supportedPictureFormats.isEmpty()) {
			return;
		}
		for (int fm : supportedPictureFormats) {
			if (ImageFormat.JPEG == fm) {
				abilityPicFormatJpeg = true;
			} else if (ImageFormat.NV16 == fm) {
				abilityPicFormatNv16 = true;
			} else if (ImageFormat.NV21 == fm) {
				abilityPicFormatNv21 = true;
			} else if (ImageFormat.RGB_565 == fm) {
				abilityPicFormatRgb565 = true;
			} else if (ImageFormat.YUY2 == fm) {
				abilityPicFormatYuy2 = true;
			} else if (ImageFormat.YV12 == fm) {
				abilityPicFormatYv12 = true;
			} else if (ImageFormat.UNKNOWN == fm) {
				abilityPicFormatUnkown = true;
			}
		}
	}

	public boolean isAbilityPicFormatJpeg() {
		return abilityPicFormatJpeg;
	}

	/**
	 * Sets the format and the JPEG quality in one write. Quality is the platform's JPEG quality
	 * value, normally 1 to 100.
	 */
	public void picFormatJpeg(int jpegQuality) {
		Camera.Parameters params = camera.getParameters();
		params.setPictureFormat(ImageFormat.JPEG);
		params.setJpegQuality(jpegQuality);
		camera.setParameters(params);
	}

	public boolean isAbilityPicFormatNv16() {
		return abilityPicFormatNv16;
	}

	public void picFormatNv16() {
		Camera.Parameters params = camera.getParameters();
		params.setPictureFormat(ImageFormat.NV16);
		camera.setParameters(params);
	}

	public boolean isAbilityPicFormatNv21() {
		return abilityPicFormatNv21;
	}

	public void picFormatNv21() {
		Camera.Parameters params = camera.getParameters();
		params.setPictureFormat(ImageFormat.NV21);
		camera.setParameters(params);
	}

	public boolean isAbilityPicFormatRgb565() {
		return abilityPicFormatRgb565;
	}

	public void picFormatRgb565() {
		Camera.Parameters params = camera.getParameters();
		params.setPictureFormat(ImageFormat.RGB_565);
		camera.setParameters(params);
	}

	public boolean isAbilityPicFormatYuy2() {
		return abilityPicFormatYuy2;
	}

	public void picFormatYuy2() {
		Camera.Parameters params = camera.getParameters();
		params.setPictureFormat(ImageFormat.YUY2);
		camera.setParameters(params);
	}

	public boolean isAbilityPicFormatYv12() {
		return abilityPicFormatYv12;
	}

	public void picFormatYv12() {
		Camera.Parameters params = camera.getParameters();
		params.setPictureFormat(ImageFormat.YV12);
		camera.setParameters(params);
	}

	public boolean isAbilityPicFormatUnkown() {
		return abilityPicFormatUnkown;
	}

	public void picFormatUnkown() {
		Camera.Parameters params = camera.getParameters();
		params.setPictureFormat(ImageFormat.JPEG);
		camera.setParameters(params);
	}

	/**
	 * Live picture format; picFormatName maps it through formatName.
	 */
	public int picFormat() {
		Camera.Parameters params = camera.getParameters();
		return params.getPictureFormat();
	}

	public String picFormatName() {
		return formatName(picFormat());
	}

	/**
	 * Three thumbnail lookup tables, with the same overwrite-on-duplicate-key behaviour as the
	 * video size tables.
	 */
	private void anlazyJpegThumbnailSizesAbility(List<Size> sizes) {
		if (null == sizes || sizes.isEmpty()) {
			return;
		}
		jpegThumbailSizeOfArea = new SparseArray<Size>(sizes.size());
		jpegThumbailSizeOfWidth = new SparseArray<Size>(sizes.size());
		jpegThumbailSizeOfHeight = new SparseArray<Size>(sizes.size());

		for (Size s : sizes) {
			jpegThumbailSizeOfArea.put(s.height * s.width, s);
			jpegThumbailSizeOfWidth.put(s.width, s);
			jpegThumbailSizeOfHeight.put(s.height, s);
		}
	}

	/**
	 * Membership tests for each focus mode string; a null or empty list leaves them all false. The
	 * continuous-picture flag is split out into anlazyFocusModesAbility14.
	 */
	private void anlazyFocusModesAbility(List<String> supportedFocusModes) {
		if (null == supportedFocusModes || supportedFocusModes.isEmpty()) {
			return;
		}
		abilityFocusModeAuto = supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
		abilityFocusModeContinuousVideo = supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		abilityFocusModeEdof = supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_EDOF);
		abilityFocusModeFixed = supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED);
		abilityFocusModeInfinity = supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY);
		abilityFocusModeMacro = supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO);

		// since 14
		anlazyFocusModesAbility14(supportedFocusModes);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void anlazyFocusModesAbility14(List<String> supportedFocusModes) {
		abilityFocusModeConinuousPicture =
				supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
	}

	/**
	 * focus happen in take picture mode.
	 */
	public boolean isAbilityFocusModeAuto() {
		return abilityFocusModeAuto;
	}

	/**
	 * Select AUTO before calling autoFocus. autoFocus reports through the callback; cancelFocus
	 * stops a pending focus run.
	 */
	public void focusModeAuto() {
		Camera.Parameters params = camera.getParameters();
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		camera.setParameters(params);
	}

	public void autoFocus(AutoFocusCallback cb) {
		camera.autoFocus(cb);
	}

	/**
	 * focus happen in video mode.
	 */
	public boolean isAbilityFocusModeContinuousVideo() {
		return abilityFocusModeContinuousVideo;
	}

	public void cancelFocus() {
		camera.cancelAutoFocus();
	}

	public void focusModeContinuousVideo() {
		Camera.Parameters params = camera.getParameters();
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		camera.setParameters(params);
	}

	public boolean isAbilityFocusModeEdof() {
		return abilityFocusModeEdof;
	}

	public void focusModeEdof() {
		Camera.Parameters params = camera.getParameters();
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_EDOF);
		camera.setParameters(params);
	}

	/**
	 * fixed manual focus.
	 */
	public boolean isAbilityFocusModeFixed() {
		return abilityFocusModeFixed;
	}

	public void focusModeFixed() {
		Camera.Parameters params = camera.getParameters();
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
		camera.setParameters(params);
	}

	/**
	 * base :focusModeFixed +
	 */
	public boolean isAbilityFocusModeInfinity() {
		return abilityFocusModeInfinity;
	}

	public void focusModeInfinity() {
		Camera.Parameters params = camera.getParameters();
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
		camera.setParameters(params);
	}

	/**
	 * fit at macro-photography.
	 * since 14
	 */
	public boolean isAbilityFocusModeMacro() {
		return abilityFocusModeMacro;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void focusModeMacro() {
		Camera.Parameters params = camera.getParameters();
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
		camera.setParameters(params);
	}

	/**
	 * continous auto focus take picture.
	 * since 14
	 */
	public boolean isAbilityFocusModeConinuousPicture() {
		return abilityFocusModeConinuousPicture;
	}

	/**
	 * since 14
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void focusModeConinuousPicture() {
		Camera.Parameters params = camera.getParameters();
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		camera.setParameters(params);
	}

	/**
	 * The isfocusIn… checks below all read the live focus mode, treat null as no match, trim it,
	 * and compare with one constant.
	 */
	public boolean isfocusInAutoMode() {
		String str = focusMode();
		if (null == str) {
			return false;
		}
		str = str.trim();
		return Camera.Parameters.FOCUS_MODE_AUTO.equals(str);
	}

	/**
	 * since 14
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean isfocusInContinuousPicMode() {
		String str = focusMode();
		if (null == str) {
			return false;
		}
		str = str.trim();
		return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(str);
	}

	public boolean isfocusInContinuousVideoMode() {
		String str = focusMode();
		if (null == str) {
			return false;
		}
		str = str.trim();
		return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(str);
	}

	public boolean isfocusInEdofMode() {
		String str = focusMode();
		if (null == str) {
			return false;
		}
		str = str.trim();
		return Camera.Parameters.FOCUS_MODE_EDOF.equals(str);
	}

	public boolean isfocusInFixedMode() {
		String str = focusMode();
		if (null == str) {
			return false;
		}
		str = str.trim();
		return Camera.Parameters.FOCUS_MODE_FIXED.equals(str);
	}

	public boolean isfocusInInfinityMode() {
		String str = focusMode();
		if (null == str) {
			return false;
		}
		str = str.trim();
		return Camera.Parameters.FOCUS_MODE_INFINITY.equals(str);
	}

	public boolean isfocusInMacroMode() {
		String str = focusMode();
		if (null == str) {
			return false;
		}
		str = str.trim();
		return Camera.Parameters.FOCUS_MODE_MACRO.equals(str);
	}

	/**
	 * Live read; not cached, so it reflects changes made by any code holding the camera.
	 */
	private String focusMode() {
		Camera.Parameters params = camera.getParameters();
		return params.getFocusMode();
	}

	/**
	 * Membership tests per colour effect. colorEffectOff applies EFFECT_NONE, which has no ability
	 * flag here.
	 */
	private void anlazyColorEffectsAbility(List<String> supportedColorEffects) {
		if (null == supportedColorEffects || supportedColorEffects.isEmpty()) {
			return;
		}
		abilityColorEffectMono = supportedColorEffects.contains(Camera.Parameters.EFFECT_MONO);
		abilityColorEffectNegative = supportedColorEffects.contains(Camera.Parameters.EFFECT_NEGATIVE);
		abilityColorEffectSolarize = supportedColorEffects.contains(Camera.Parameters.EFFECT_SOLARIZE);
		abilityColorEffectSepia = supportedColorEffects.contains(Camera.Parameters.EFFECT_SEPIA);
		abilityColorEffectPosterize = supportedColorEffects.contains(Camera.Parameters.EFFECT_POSTERIZE);
		abilityColorEffectWhiteboard = supportedColorEffects.contains(Camera.Parameters.EFFECT_WHITEBOARD);
		abilityColorEffectBlackBoard = supportedColorEffects.contains(Camera.Parameters.EFFECT_BLACKBOARD);
		abilityColorEffectAqua = supportedColorEffects.contains(Camera.Parameters.EFFECT_AQUA);
	}

	public boolean isAbilityColorEffectMono() {
		return abilityColorEffectMono;
	}

	public void colorEffectMono() {
		Camera.Parameters params = camera.getParameters();
		params.setColorEffect(Camera.Parameters.EFFECT_MONO);
		camera.setParameters(params);
	}

	public boolean isAbilityColorEffectNegative() {
		return abilityColorEffectNegative;
	}

	public void colorEffectNegative() {
		Camera.Parameters params = camera.getParameters();
		params.setColorEffect(Camera.Parameters.EFFECT_NEGATIVE);
		camera.setParameters(params);
	}

	public boolean isAbilityColorEffectSolarize() {
		return abilityColorEffectSolarize;
	}

	public void colorEffectSolarize() {
		Camera.Parameters params = camera.getParameters();
		params.setColorEffect(Camera.Parameters.EFFECT_SOLARIZE);
		camera.setParameters(params);
	}

	public boolean isAbilityColorEffectSepia() {
		return abilityColorEffectSepia;
	}

	public void colorEffectSepia() {
		Camera.Parameters params = camera.getParameters();
		params.setColorEffect(Camera.Parameters.EFFECT_SEPIA);
		camera.setParameters(params);
	}

	public boolean isAbilityColorEffectPosterize() {
		return abilityColorEffectPosterize;
	}

	public void colorEffectPosterize() {
		Camera.Parameters params = camera.getParameters();
		params.setColorEffect(Camera.Parameters.EFFECT_POSTERIZE);
		camera.setParameters(params);
	}

	public boolean isAbilityColorEffectWhiteboard() {
		return abilityColorEffectWhiteboard;
	}

	public void colorEffectWhiteboard() {
		Camera.Parameters params = camera.getParameters();
		params.setColorEffect(Camera.Parameters.EFFECT_WHITEBOARD);
		camera.setParameters(params);
	}

	public boolean isAbilityColorEffectBlackBoard() {
		return abilityColorEffectBlackBoard;
	}

	public void colorEffectBlackBoard() {
		Camera.Parameters params = camera.getParameters();
		params.setColorEffect(Camera.Parameters.EFFECT_BLACKBOARD);
		camera.setParameters(params);
	}

	public boolean isAbilityColorEffectAqua() {
		return abilityColorEffectAqua;
	}

	public void colorEffectAqua() {
		Camera.Parameters params = camera.getParameters();
		params.setColorEffect(Camera.Parameters.EFFECT_AQUA);
		camera.setParameters(params);
	}

	public void colorEffectOff() {
		Camera.Parameters params = camera.getParameters();
		params.setColorEffect(Camera.Parameters.EFFECT_NONE);
		camera.setParameters(params);
	}

	/**
	 * Tracks auto, 50 Hz and 60 Hz only. antibandingOff applies ANTIBANDING_OFF without a matching
	 * flag.
	 */
	private void anlazyAntibandingAbility(List<String> supportAntibandings) {
		if (null == supportAntibandings || supportAntibandings.isEmpty()) {
			return;
		}
		abilityAntibandingAuto = supportAntibandings.contains(Camera.Parameters.ANTIBANDING_AUTO);
		abilityAntibanding50Hz = supportAntibandings.contains(Camera.Parameters.ANTIBANDING_50HZ);
		abilityAntibanding60Hz = supportAntibandings.contains(Camera.Parameters.ANTIBANDING_60HZ);
	}

	public boolean isAbilityAntibandingAuto() {
		return abilityAntibandingAuto;
	}

	public void antibandingAuto() {
		Camera.Parameters params = camera.getParameters();
		params.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
		camera.setParameters(params);
	}

	public boolean isAbilityAntibanding50Hz() {
		return abilityAntibanding50Hz;
	}

	public void antibanding50Hz() {
		Camera.Parameters params = camera.getParameters();
		params.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
		camera.setParameters(params);
	}

	public boolean isAbilityAntibanding60Hz() {
		return abilityAntibanding60Hz;
	}

	public void antibanding60Hz() {
		Camera.Parameters params = camera.getParameters();
		params.setAntibanding(Camera.Parameters.ANTIBANDING_60HZ);
		camera.setParameters(params);
	}

	public void antibandingOff() {
		Camera.Parameters params = camera.getParameters();
		params.setAntibanding(Camera.Parameters.ANTIBANDING_OFF);
		camera.setParameters(params);
	}

	/**
	 * The sensor's fixed mounting angle from CameraInfo, in degrees. It is separate from the
	 * display-adjusted cameraOrientation.
	 */
	public final int intrinsicOrientation() {
		return cameraInfo.orientation;
	}

	/**
	 * For a null or empty list, flashAbility becomes false and the per-mode flags keep their
	 * defaults. Otherwise each records membership of its mode string.
	 */
	private void anlazyFlashAbility(List<String> supportFlashModes) {
		if (null == supportFlashModes || supportFlashModes.isEmpty()) {
			flashAbility = false;
			return;
		}
		flashAbility = true;
		flashAbilityTorch = supportFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
		flashAbilityAuto = supportFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO);
		flashAbilityRedeye = supportFlashModes.contains(Camera.Parameters.FLASH_MODE_RED_EYE);
		flashAbilityAuto = supportFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO);
	}

	public boolean isFlashAbility() {
		return flashAbility;
	}

	public boolean isFlashAbilityTorch() {
		return flashAbilityTorch;
	}

	public boolean isFlashAbilityAuto() {
		return flashAbilityAuto;
	}

	public boolean isFlashAbilityRedeye() {
		return flashAbilityRedeye;
	}

	/**
	 * Check the matching isFlashAbility… flag before applying a flash mode.
	 */
	public final void flashTorchOn() {
		Camera.Parameters params = camera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(params);
	}

	public final void flashAuto() {
		Camera.Parameters params = camera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		camera.setParameters(params);
	}

	public final void flashOn() {
		Camera.Parameters params = camera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		camera.setParameters(params);
	}

	public final void flashRedeye() {
		Camera.Parameters params = camera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
		camera.setParameters(params);
	}

	public final void flashOff() {
		Camera.Parameters params = camera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(params);
	}

	/**
	 * True for any non-blank mode other than off, so auto, torch and red-eye all count as on. A
	 * null or blank mode returns false.
	 */
	public final boolean isFlashOn() {
		String status = flashStatus();
		return null != status && 0!=status.trim().length() && !Camera.Parameters.FLASH_MODE_OFF.equals(status);
	}

	/**
	 * The next three checks require an exact match on one mode. For example, isFlashOn is true in
	 * torch mode, but isFlashAutoOn is false.
	 */
	public final boolean isFlashRedeyeOn() {
		String status = flashStatus();
		return null != status && 0!=status.trim().length() && Camera.Parameters.FLASH_MODE_RED_EYE.equals(status);
	}

	public final boolean isFlashAutoOn() {
		String status = flashStatus();
		return null != status && 0!=status.trim().length() && Camera.Parameters.FLASH_MODE_AUTO.equals(status);
	}

	public final boolean isFlashTorchOn() {
		String status = flashStatus();
		return null != status && 0!=status.trim().length() && Camera.Parameters.FLASH_MODE_TORCH.equals(status);
	}

	/**
	 * Live flash mode from fresh Parameters; may be null on cameras without flash.
	 */
	private String flashStatus() {
		Camera.Parameters params = camera.getParameters();
		return params.getFlashMode();
	}

	public boolean isSmoothZoomSupported() {
		return smoothZoomSupported;
	}

	public int getMaxNumFocusAreas() {
		return maxNumFocusAreas;
	}

	public boolean isAbilityFocusAreas() {
		return abilityFocusAreas;
	}

	/**
	 * List length must not exceed getMaxNumFocusAreas, and areas are worth setting only when
	 * isAbilityFocusAreas is true.
	 */
	public void setFocusAreas(List<Camera.Area> areas) {
		Camera.Parameters params = camera.getParameters();
		params.setFocusAreas(areas);
		camera.setParameters(params);
	}

	public List<Camera.Area> getFocusAreas() {
		Camera.Parameters params = camera.getParameters();
		return params.getFocusAreas();
	}

	public boolean isVideoSnapshotSupported() {
		return videoSnapshotSupported;
	}

	public boolean isZoomSupported() {
		return zoomSupported;
	}

	public int maxZoom() {
		return maxZoom;
	}

	public float getFocalLength() {
		return focalLength;
	}

	/**
	 * Index from 0 to maxZoom(); applied in one step through Parameters, unlike startSmoothZoom.
	 */
	public void zoom(int zoom) {
		Camera.Parameters params = camera.getParameters();
		params.setZoom(zoom);
		camera.setParameters(params);
	}

	/**
	 * Use only when isSmoothZoomSupported is true. Progress arrives through the listener set by
	 * setZoomChangeListener.
	 */
	public void startSmoothZoom(int value) throws IllegalArgumentException, RuntimeException {
		camera.startSmoothZoom(value);
	}

	public void stopSmoothZoom() {
		camera.stopSmoothZoom();
	}

	public void setZoomChangeListener(Camera.OnZoomChangeListener listener) {
		camera.setZoomChangeListener(listener);
	}

	public int getMaxNumMeteringAreas() {
		return maxNumMeteringAreas;
	}

	public boolean isAbilityMeteringAreas() {
		return abilityMeteringAreas;
	}

	/**
	 * Same limits as focus areas, bounded by getMaxNumMeteringAreas.
	 */
	public void setMeteringAreas(List<Camera.Area> meteringAreas) {
		Camera.Parameters params = camera.getParameters();
		params.setMeteringAreas(meteringAreas);
		camera.setParameters(params);
	}

	public List<Camera.Area> getMeteringAreas() {
		Camera.Parameters params = camera.getParameters();
		return params.getMeteringAreas();
	}

	/**
	 * prev to stop a last calling.
	 */
	public void startFaceDetection() {
		camera.startFaceDetection();
	}

	public void stopFaceDetection() {
		camera.stopFaceDetection();
	}

	public int getMaxNumDetectedFaces() {
		return maxNumDetectedFaces;
	}

	public boolean isAbilityDetectedFaces() {
		return abilityDetectedFaces;
	}

	public void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
		camera.setFaceDetectionListener(listener);
	}

	public boolean isAutoExposureLockSupported() {
		return autoExposureLockSupported;
	}

	/**
	 * Use only when isAutoExposureLockSupported is true; exposureLockState reads the live lock
	 * back.
	 */
	public void autoExposureLock() {
		Camera.Parameters params = camera.getParameters();
		params.setAutoExposureLock(true);
		camera.setParameters(params);
	}

	public void autoExposureUnLock() {
		Camera.Parameters params = camera.getParameters();
		params.setAutoExposureLock(false);
		camera.setParameters(params);
	}

	public int minExposureCompensation() {
		return minExposureCompensation;
	}

	public int maxExposureCompensation() {
		return maxExposureCompensation;
	}

	public float getExposureCompensationStep() {
		return exposureCompensationStep;
	}

	public boolean isAbilityExposureCompensation() {
		return abilityExposureCompensation;
	}

	/**
	 * Value is in steps and must lie between minExposureCompensation and maxExposureCompensation.
	 */
	public void exposureCompensation(int value) {
		Camera.Parameters params = camera.getParameters();
		params.setExposureCompensation(value);
		camera.setParameters(params);
	}

	public int exposureCompensation() {
		Camera.Parameters params = camera.getParameters();
		return params.getExposureCompensation();
	}

	public boolean exposureLockState() {
		Camera.Parameters params = camera.getParameters();
		return params.getAutoExposureLock();
	}
	
	/**
	 * The runtime SDK check turns the call into a no-op below API 14, where setRecordingHint is
	 * missing.
	 */
	public void enableRecordingHint(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Camera.Parameters params = camera.getParameters();
			params.setRecordingHint(true);
			camera.setParameters(params);
		}
	}
	public void disableRecordingHint(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Camera.Parameters params = camera.getParameters();
			params.setRecordingHint(false);
			camera.setParameters(params);
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// ///////// OTHER

	public final Camera camera() {
		return camera;
	}

	/**
	 * Stores both the display rotation and the computed display orientation, then applies the
	 * orientation to the preview. Call this before previewAspectRatio, and again after the screen
	 * rotates.
	 */
	public void adjustOrientation(Context context) {
		screenRotation = Util.getDisplayRotation(context);
		cameraOrientation = Util.getDisplayOrientation(screenRotation, cameraInfo);
		camera.setDisplayOrientation(cameraOrientation);
	}

	public int getScreenRotation() {
		return screenRotation;
	}

	public int getCameraOrientation() {
		return cameraOrientation;
	}

	/**
	 * Only the front-facing constant counts; any other facing returns false.
	 */
	public boolean isFront() {
		return cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT;
	}

	public CameraInfo getCameraInfo() {
		return cameraInfo;
	}

	/**
	 * Does nothing when the reflective lookup in the constructor failed. Any exception from invoke
	 * is logged as a warning and swallowed, so callers cannot tell whether the buffer was added.
	 */
	public void addRawImageCallbackBuffer(byte[] buf) {
		if (null != methodAddRawImageCallbackBuffer) {
			try {
				methodAddRawImageCallbackBuffer.invoke(camera, new Object[] { buf });
			} catch (Exception e) {
				Log.w(TAG, "invoke add raw image callback mothed failure.");
			}
		}
	}

	// Action
	public void takeRawPicture(ITakenPicListener takenPicListener) {
		// Convenience overload with no shutter callback.
		takeRawPicture(null, takenPicListener);
	}

	/**
	 * The handler is created only once. Its shutter callback and listener come from the first
	 * call, and the arguments of later calls are ignored.
	 */
	public void takeRawPicture(ShutterCallback shutterCallback, ITakenPicListener takenPicListener) {
		if (null == takePictureHanlder) {
			takePictureHanlder = new TakePictureHandler(this, shutterCallback, takenPicListener);
		}
		takePictureHanlder.takePictureWithRawData();
	}

	/**
	 * Pass-throughs to Camera.takePicture; null callbacks skip those stages.
	 */
	public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		camera.takePicture(shutter, raw, jpeg);
	}

	public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview,
			Camera.PictureCallback jpeg) {
		camera.takePicture(shutter, raw, postview, jpeg);
	}

	/**
	 * Stops the raw-picture handler before releasing so it does not act on a released camera.
	 * After this, every method that touches camera must not be called.
	 */
	public void release() {
		if (null != takePictureHanlder) {
			takePictureHanlder.stop();
		}
		camera.release();
	}

	public void lock() throws RuntimeException {
		camera.lock();
	}

	public void unlock() throws RuntimeException {
		camera.unlock();
	}

	public void reconnect() throws IOException {
		camera.reconnect();
	}
	
	public void startPreview(){
		camera.startPreview();
	}
	public void stopPreview(){
		camera.stopPreview();
		
	}
	
	public void setPreviewDisplay(SurfaceHolder holder) throws IOException{
		camera.setPreviewDisplay(holder);
	}
	
	/**
	 * Buffers queued here are used only after setPreviewCallbackWithBuffer installs a callback.
	 */
	public void addCallbackBuffer(byte[] callbackBuffer){
	     camera.addCallbackBuffer(callbackBuffer);
	}
	/**
	 * Frames are delivered only into buffers added via addCallbackBuffer; setPreviewCallback is
	 * the unbuffered alternative.
	 */
	public void setPreviewCallbackWithBuffer(PreviewCallback previewCallback){
		camera.setPreviewCallbackWithBuffer(previewCallback);
	}
	
	public void setPreviewCallback(PreviewCallback previewCallback){
	    camera.setPreviewCallback(previewCallback);
	}
	
	public void setErrorCallback(ErrorCallback errorCallback){
	     camera.setErrorCallback(errorCallback);
	}
	
	public void setPreviewTexture(SurfaceTexture surfaceTexture) throws IOException{
		camera.setPreviewTexture(surfaceTexture);
		
	}

	// Comparator
	private Comparator<? super SizeCompareable> sizeAreaCompareable = new Comparator<SizeCompareable>() {

		@Override
		public int compare(SizeCompareable lhs, SizeCompareable rhs) {
			// Orders by area, then by width, ascending. For example, 640x480 and 480x640 share
			// area 307200, so 480x640 sorts first; equal area and width compare as 0.
			if (lhs.area > rhs.area) {
				return 1;
			} else if (lhs.area == rhs.area) {
				if (lhs.size.width > rhs.size.width) {
					return 1;
				} else if (lhs.size.width < rhs.size.width) {
					return -1;
				} else {
					return 0;
				}
			} else {
				return -1;
			}
		}
	};
	private Comparator<? super SizeCompareable> sizeRateCompareable = new Comparator<SizeCompareable>() {

		@Override
		public int compare(SizeCompareable lhs, SizeCompareable rhs) {
			// Same shape as the area comparator with rate as the primary key. Among equal rates
			// the widest sorts last, which the three-argument biggerSize relies on.
			if (lhs.rate > rhs.rate) {
				return 1;
			} else if (lhs.rate == rhs.rate) {
				if (lhs.size.width > rhs.size.width) {
					return 1;
				} else if (lhs.size.width < rhs.size.width) {
					return -1;
				} else {
					return 0;
				}
			} else {
				return -1;
			}
		}
	};

	/**
	 * Wraps a camera Size with its precomputed area and rate so sorting and matching avoid
	 * recomputing them.
	 */
	static class SizeCompareable {
		final Size size;
		final int area;
		final int rate;

		SizeCompareable(Size s) {
			this.size = s;
			// Area of a Size; the pickers compare it against width times height of the expected
			// size.
			this.area = s.height * s.width;

			double factor = 1000.0;
			// Width over height scaled by 1000 and truncated. For example, 1280x720 gives 1777 and
			// 640x480 gives 1333. A portrait-shaped size would fall below 1000.
			this.rate = Double.valueOf(Double.valueOf(s.width) * factor / s.height).intValue();
		}
	};
}
