package com.quaroren.opencvcamera.utils;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one short sound (the focus sound) from a raw resource, as often as asked.
 */
class SoundPlayer {
	private static final String TAG = "SoundPlayer";
	private final AssetFileDescriptor afd;
	private SoundPool soundPool;
	private final int soundId;

	/**
	 * Takes over afd: it is closed by release().
	 */
	@SuppressWarnings("deprecation")
	SoundPlayer(AssetFileDescriptor afd) {
		this.afd = afd;
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
		soundId = soundPool.load(afd, 1);
	}

	void play() {
		if (soundPool != null) {
			soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
		}
	}

	void release() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		try {
			afd.close();
		} catch (IOException e) {
			Log.w(TAG, "close sound file failure", e);
		}
	}
}
