package com.quaroren.gifview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.prileria.android.utils.TaskUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource, scaled to the view's size. From Android 9 on ImageDecoder
 * decodes it into an AnimatedImageDrawable; before that Movie does.
 */
public class GifView extends View {

	private static final String TAG = "GifView";

	private Drawable gif;
	private Movie movie;
	private long movieStart;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Decodes the GIF and starts playing it, in place of any GIF loaded before.
	 */
	public void loadGif(int resId) {
		cancleLoad();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
			} catch (IOException e) {
				Log.e(TAG, "decode gif failure.", e);
				return;
			}
			gif.setCallback(this);
			if (gif instanceof Animatable) {
				((Animatable) gif).start();
			}
		} else {
			InputStream input = getResources().openRawResource(resId);
			try {
				movie = Movie.decodeStream(input);
			} finally {
				TaskUtils.closeSafe(input);
			}
			movieStart = SystemClock.uptimeMillis();
		}
		invalidate();
	}

	/**
	 * Stops the animation and lets the decoded frames go.
	 */
	public void cancleLoad() {
		if (gif != null) {
			if (gif instanceof Animatable) {
				((Animatable) gif).stop();
			}
			gif.setCallback(null);
			gif = null;
		}
		movie = null;
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == gif || super.verifyDrawable(who);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (gif != null) {
			gif.setBounds(0, 0, getWidth(), getHeight());
			gif.draw(canvas);
		} else if (movie != null) {
			int duration = movie.duration();
			movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - movieStart) % duration) : 0);
			canvas.save();
			canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
			movie.draw(canvas, 0, 0);
			canvas.restore();
			// the next frame
			invalidate();
		}
	}
}
