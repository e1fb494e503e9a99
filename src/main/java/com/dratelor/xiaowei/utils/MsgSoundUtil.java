package com.dratelor.xiaowei.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dratelor.xiaowei.R;

/**
 * Plays the alert sounds: type 1 the alarm tone, type 2 the doorbell/call ring. loop 0 plays
 * once, -1 repeats until paused or released.
 */
public class MsgSoundUtil {
	private static final String TAG = "MsgSoundUtil";
	public static final int TYPE_ALARM = 1;
	public static final int TYPE_CALL = 2;

	private final Context context;
	private MediaPlayer player;
	private boolean paused;

	public MsgSoundUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public void play(int type, int loop) {
		release();
		int resId = type == TYPE_CALL ? R.raw.call_ring : R.raw.alarm_sound;
		try {
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
			if (afd == null) {
				MyLog.e(TAG, "can't play sound " + type);
				return;
			}
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			try {
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			player.prepare();
			player.setLooping(loop == -1);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (!mp.isLooping()) {
						release();
					}
				}
			});
			player.start();
			paused = false;
		} catch (Exception e) {
			MyLog.e(TAG, "play failed: " + e.getMessage());
		}
	}

	public void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
			paused = true;
		}
	}

	public void resume() {
		if (player != null && paused) {
			player.start();
			paused = false;
		}
	}

	/** Whether a sound was paused and can be resumed. */
	public boolean isPause() {
		return player != null && paused;
	}

	public void release() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException ignored) {
			}
			player.release();
			player = null;
		}
		paused = false;
	}
}
