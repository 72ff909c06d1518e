package com.quaroren.stubs.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the display surface of a SurfaceView under Robolectric, whose own shadow never
 * creates a surface nor gives a canvas. As on a device, the surface exists while the view is
 * attached, visible and laid out: SurfaceHolder.Callback gets surfaceCreated, then surfaceChanged
 * with the view's size (again when the size changes), and surfaceDestroyed when the view goes.
 * lockCanvas draws into a bitmap of that size, the screen; getScreen() gives it to tests, with the
 * number of frames posted. Apply with @Config(shadows = ShadowSurfaceStandIn.class).
 */
@Implements(SurfaceView.class)
public class ShadowSurfaceStandIn extends ShadowSurfaceView {

	@RealObject
	private SurfaceView surfaceView;
	private final Screen screen = new Screen();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return screen;
	}

	public Screen getScreen() {
		return screen;
	}

	/**
	 * Called by SurfaceView on layout and on visibility changes.
	 */
	@Implementation
	protected void updateSurface() {
		final int w = surfaceView.getWidth();
		final int h = surfaceView.getHeight();
		if (w > 0 && h > 0 && surfaceView.isAttachedToWindow() && surfaceView.getVisibility() == View.VISIBLE) {
			if (!screen.created) {
				screen.created = true;
				for (SurfaceHolder.Callback cb : screen.callbacks()) {
					cb.surfaceCreated(screen);
				}
			}
			if (w != screen.width || h != screen.height) {
				screen.resize(w, h);
				for (SurfaceHolder.Callback cb : screen.callbacks()) {
					cb.surfaceChanged(screen, PixelFormat.RGBA_8888, w, h);
				}
			}
		} else {
			destroy();
		}
	}

	@Implementation
	protected void onDetachedFromWindow() {
		destroy();
	}

	private void destroy() {
		if (screen.created) {
			screen.created = false;
			for (SurfaceHolder.Callback cb : screen.callbacks()) {
				cb.surfaceDestroyed(screen);
			}
			screen.resize(0, 0);
		}
	}

	/**
	 * The surface: a bitmap of the view's size.
	 */
	public static class Screen extends FakeSurfaceHolder {
		private boolean created;
		private int width;
		private int height;
		private Bitmap bitmap;
		private int posted;

		private List<SurfaceHolder.Callback> callbacks() {
			return new ArrayList<SurfaceHolder.Callback>(getCallbacks());
		}

		private synchronized void resize(int w, int h) {
			width = w;
			height = h;
			bitmap = null;
		}

		@Override
		public synchronized Canvas lockCanvas() {
			if (!created || width == 0) {
				return null;
			}
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			posted++;
		}

		@Override
		public synchronized Rect getSurfaceFrame() {
			return new Rect(0, 0, width, height);
		}

		/**
		 * What is on the screen (null before the first lockCanvas).
		 */
		public synchronized Bitmap getBitmap() {
			return bitmap;
		}

		public synchronized int getPostedFrames() {
			return posted;
		}
	}
}
