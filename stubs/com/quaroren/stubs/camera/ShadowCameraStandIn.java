package com.quaroren.stubs.camera;

import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Handler;
import android.os.Looper;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the camera device (android.hardware.Camera) under Robolectric. There is one back
 * camera, id 0, mounted like a phone's at 90 degrees, that films a still scene: the image file named
 * by the system property camera.image (e.g. -Dcamera.image=src/test/resources/messi5.jpg). Without
 * a readable file, open() fails as a camera in use does.
 *
 * The scene fills the frame upright (scaled, centred, the overflow cut) once the frame is turned by
 * the mounting angle, as the app does with CameraInfo.orientation. Preview frames are NV21
 * (BT.601, video range) of the preview size, served at the preview frame rate while the preview
 * runs, through setPreviewCallback or setPreviewCallbackWithBuffer/addCallbackBuffer. takePicture
 * serves the shutter, the raw picture as NV21 of the picture size (into a buffer given with
 * addRawImageCallbackBuffer, else null, as on a device) and the JPEG of the picture size at the
 * JPEG quality set; the preview stops, as on a device. autoFocus reports success after 200 ms (the
 * scene is still and sharp). Callbacks arrive on the looper of the thread that opened the camera,
 * or the main looper. Apply with @Config(shadows = ShadowCameraStandIn.class).
 */
@Implements(Camera.class)
public class ShadowCameraStandIn {

	public static final String IMAGE_PROPERTY = "camera.image";

	private static final int ORIENTATION = 90;
	private static final int FOCUS_MILLIS = 200;
	private static final String DEFAULT_PARAMETERS = "preview-size=640x480;"
			+ "preview-size-values=176x144,320x240,640x480,1280x720,1920x1080;"
			+ "preview-format=yuv420sp;preview-format-values=yuv420sp;"
			+ "preview-frame-rate=30;preview-frame-rate-values=15,30;"
			+ "preview-fps-range=15000,30000;preview-fps-range-values=(15000,30000);"
			+ "picture-size=2592x1944;picture-size-values=640x480,1280x960,1920x1080,2592x1944;"
			+ "picture-format=jpeg;picture-format-values=jpeg,yuv420sp;jpeg-quality=95;"
			+ "focus-mode=auto;focus-mode-values=auto;max-num-focus-areas=1;max-num-metering-areas=1;"
			+ "focal-length=4.0;exposure-compensation=0;min-exposure-compensation=-4;"
			+ "max-exposure-compensation=4;exposure-compensation-step=0.5";

	@RealObject
	private Camera camera;
	private Scene scene;
	private Camera.Parameters parameters;
	private Handler handler;
	private PreviewCallback previewCallback;
	private boolean withBuffer;
	private final ArrayDeque<byte[]> previewBuffers = new ArrayDeque<byte[]>();
	private final ArrayDeque<byte[]> rawBuffers = new ArrayDeque<byte[]>();
	private boolean previewing;
	private Runnable focusResult;
	private final List<Runnable> pictureSteps = new ArrayList<Runnable>();
	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			deliverFrame();
		}
	};

	@Implementation
	protected static int getNumberOfCameras() {
		return 1;
	}

	@Implementation
	protected static void getCameraInfo(int cameraId, CameraInfo cameraInfo) {
		checkId(cameraId);
		cameraInfo.facing = CameraInfo.CAMERA_FACING_BACK;
		cameraInfo.orientation = ORIENTATION;
		cameraInfo.canDisableShutterSound = true;
	}

	@Implementation
	protected static Camera open(int cameraId) {
		checkId(cameraId);
		Scene scene = Scene.load(System.getProperty(IMAGE_PROPERTY));
		Camera camera = Shadow.newInstanceOf(Camera.class);
		ShadowCameraStandIn device = Shadow.extract(camera);
		device.scene = scene;
		device.parameters = Camera.getEmptyParameters();
		device.parameters.unflatten(DEFAULT_PARAMETERS);
		Looper looper = Looper.myLooper();
		device.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		return camera;
	}

	private static void checkId(int cameraId) {
		if (cameraId != 0) {
			throw new RuntimeException("Unknown camera ID " + cameraId);
		}
	}

	@Implementation
	protected Camera.Parameters getParameters() {
		Camera.Parameters copy = Camera.getEmptyParameters();
		copy.copyFrom(parameters);
		return copy;
	}

	@Implementation
	protected void setParameters(Camera.Parameters params) {
		Camera.Parameters copy = Camera.getEmptyParameters();
		copy.copyFrom(params);
		parameters = copy;
	}

	@Implementation
	protected void startPreview() {
		handler.removeCallbacks(nextFrame);
		previewing = true;
		handler.post(nextFrame);
	}

	/**
	 * As on a device, pending focus and picture callbacks are dropped too.
	 */
	@Implementation
	protected void stopPreview() {
		previewing = false;
		if (handler == null) {
			// a Camera that was never opened (e.g. the one behind Camera.getEmptyParameters)
			return;
		}
		handler.removeCallbacks(nextFrame);
		cancelAutoFocus();
		for (Runnable step : pictureSteps) {
			handler.removeCallbacks(step);
		}
		pictureSteps.clear();
	}

	@Implementation
	protected void release() {
		stopPreview();
		previewCallback = null;
		synchronized (previewBuffers) {
			previewBuffers.clear();
			rawBuffers.clear();
		}
	}

	@Implementation
	protected void setPreviewCallback(PreviewCallback cb) {
		previewCallback = cb;
		withBuffer = false;
		synchronized (previewBuffers) {
			previewBuffers.clear();
		}
	}

	@Implementation
	protected void setPreviewCallbackWithBuffer(PreviewCallback cb) {
		previewCallback = cb;
		withBuffer = true;
	}

	@Implementation
	protected void addCallbackBuffer(byte[] callbackBuffer) {
		if (callbackBuffer != null) {
			synchronized (previewBuffers) {
				previewBuffers.add(callbackBuffer);
			}
		}
	}

	@Implementation
	protected void addRawImageCallbackBuffer(byte[] callbackBuffer) {
		if (callbackBuffer != null) {
			synchronized (previewBuffers) {
				rawBuffers.add(callbackBuffer);
			}
		}
	}

	@Implementation
	protected void autoFocus(final AutoFocusCallback cb) {
		cancelAutoFocus();
		focusResult = new Runnable() {
			@Override
			public void run() {
				focusResult = null;
				cb.onAutoFocus(true, camera);
			}
		};
		handler.postDelayed(focusResult, FOCUS_MILLIS);
	}

	@Implementation
	protected void cancelAutoFocus() {
		if (focusResult != null) {
			handler.removeCallbacks(focusResult);
			focusResult = null;
		}
	}

	@Implementation
	protected void takePicture(final ShutterCallback shutter, final PictureCallback raw,
			final PictureCallback postview, final PictureCallback jpeg) {
		if (!previewing) {
			throw new RuntimeException("takePicture failed");
		}
		previewing = false;
		handler.removeCallbacks(nextFrame);
		final Camera.Size size = parameters.getPictureSize();
		final int quality = parameters.getJpegQuality();
		pictureStep(new Runnable() {
			@Override
			public void run() {
				if (shutter != null) {
					shutter.onShutter();
				}
			}
		});
		pictureStep(new Runnable() {
			@Override
			public void run() {
				if (raw != null) {
					byte[] picture = scene.nv21(size.width, size.height);
					byte[] buffer = pollBuffer(rawBuffers, picture.length);
					if (buffer != null) {
						System.arraycopy(picture, 0, buffer, 0, picture.length);
					}
					raw.onPictureTaken(buffer, camera);
				}
			}
		});
		pictureStep(new Runnable() {
			@Override
			public void run() {
				if (postview != null) {
					postview.onPictureTaken(null, camera);
				}
			}
		});
		pictureStep(new Runnable() {
			@Override
			public void run() {
				if (jpeg != null) {
					jpeg.onPictureTaken(scene.jpeg(size.width, size.height, quality), camera);
				}
			}
		});
	}

	private void pictureStep(final Runnable step) {
		pictureSteps.add(step);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pictureSteps.remove(step)) {
					step.run();
				}
			}
		});
	}

	private void deliverFrame() {
		if (!previewing) {
			return;
		}
		PreviewCallback cb = previewCallback;
		if (cb != null) {
			Camera.Size size = parameters.getPreviewSize();
			byte[] frame = scene.nv21(size.width, size.height);
			byte[] data;
			if (withBuffer) {
				data = pollBuffer(previewBuffers, frame.length);
				if (data != null) {
					System.arraycopy(frame, 0, data, 0, frame.length);
				}
			} else {
				data = frame.clone();
			}
			if (data != null) {
				cb.onPreviewFrame(data, camera);
			}
		}
		if (previewing) {
			handler.removeCallbacks(nextFrame);
			handler.postDelayed(nextFrame, 1000 / Math.max(1, parameters.getPreviewFrameRate()));
		}
	}

	/**
	 * The first queued buffer that holds length bytes; smaller ones are dropped, as on a device.
	 */
	private byte[] pollBuffer(ArrayDeque<byte[]> buffers, int length) {
		synchronized (previewBuffers) {
			byte[] buffer;
			while ((buffer = buffers.poll()) != null) {
				if (buffer.length >= length) {
					return buffer;
				}
			}
			return null;
		}
	}

	/**
	 * The filmed image and the frames made from it, per size.
	 */
	static class Scene {
		private static final Map<String, Scene> loaded = new HashMap<String, Scene>();
		private final BufferedImage image;
		private final Map<String, byte[]> frames = new HashMap<String, byte[]>();

		private Scene(BufferedImage image) {
			this.image = image;
		}

		static synchronized Scene load(String path) {
			if (path == null) {
				throw new RuntimeException("Fail to connect to camera service: no " + IMAGE_PROPERTY + " set");
			}
			String key = new File(path).getAbsolutePath();
			Scene scene = loaded.get(key);
			if (scene == null) {
				BufferedImage image;
				try {
					image = ImageIO.read(new File(key));
				} catch (IOException e) {
					image = null;
				}
				if (image == null) {
					throw new RuntimeException("Fail to connect to camera service: can't read " + key);
				}
				scene = new Scene(image);
				loaded.put(key, scene);
			}
			return scene;
		}

		/**
		 * The w x h sensor frame, as RGB ints: the scene filling an upright h x w view, turned by
		 * the mounting angle (90 degrees counter-clockwise).
		 */
		private int[] sensor(int w, int h) {
			final int uw = h, uh = w;
			BufferedImage upright = new BufferedImage(uw, uh, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = upright.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			double s = Math.max((double) uw / image.getWidth(), (double) uh / image.getHeight());
			int dw = (int) Math.ceil(image.getWidth() * s);
			int dh = (int) Math.ceil(image.getHeight() * s);
			g.drawImage(image, (uw - dw) / 2, (uh - dh) / 2, dw, dh, null);
			g.dispose();
			int[] up = upright.getRGB(0, 0, uw, uh, null, 0, uw);
			int[] sensor = new int[w * h];
			for (int sy = 0; sy < h; sy++) {
				for (int sx = 0; sx < w; sx++) {
					sensor[sy * w + sx] = up[sx * uw + (uw - 1 - sy)];
				}
			}
			return sensor;
		}

		synchronized byte[] nv21(int w, int h) {
			String key = "nv21 " + w + "x" + h;
			byte[] nv21 = frames.get(key);
			if (nv21 == null) {
				int[] rgb = sensor(w, h);
				nv21 = new byte[w * h * 3 / 2];
				for (int i = 0; i < w * h; i++) {
					int c = rgb[i];
					int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
					nv21[i] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				}
				for (int y = 0; y < h - 1; y += 2) {
					for (int x = 0; x < w - 1; x += 2) {
						int r = 0, g = 0, b = 0;
						for (int dy = 0; dy < 2; dy++) {
							for (int dx = 0; dx < 2; dx++) {
								int c = rgb[(y + dy) * w + x + dx];
								r += (c >> 16) & 0xFF;
								g += (c >> 8) & 0xFF;
								b += c & 0xFF;
							}
						}
						r /= 4;
						g /= 4;
						b /= 4;
						int uv = w * h + (y / 2) * w + x;
						nv21[uv] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
						nv21[uv + 1] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
					}
				}
				frames.put(key, nv21);
			}
			return nv21;
		}

		synchronized byte[] jpeg(int w, int h, int quality) {
			String key = "jpeg " + w + "x" + h + " q" + quality;
			byte[] jpeg = frames.get(key);
			if (jpeg == null) {
				BufferedImage picture = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				picture.setRGB(0, 0, w, h, sensor(w, h), 0, w);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
				try {
					MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out);
					writer.setOutput(stream);
					ImageWriteParam param = writer.getDefaultWriteParam();
					param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					param.setCompressionQuality(quality / 100f);
					writer.write(null, new IIOImage(picture, null, null), param);
					stream.close();
				} catch (IOException e) {
					throw new RuntimeException("jpeg encoding failure", e);
				} finally {
					writer.dispose();
				}
				jpeg = out.toByteArray();
				frames.put(key, jpeg);
			}
			return jpeg;
		}

		private static int clamp(int v) {
			return v < 0 ? 0 : (v > 255 ? 255 : v);
		}
	}
}
