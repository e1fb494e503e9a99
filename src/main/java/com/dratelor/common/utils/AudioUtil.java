/*
 * Wraps one shared MediaPlayer and the AudioManager music stream behind a lazily created
 * singleton. init must run first: it gets the asset manager, creates the player and caches the
 * stream's maximum and current volume, and every other method dereferences those fields. Each
 * playback call resets and reloads the same player. The volume methods set the music stream to a
 * floor, to the maximum, or back to the cached volume.
 */
package com.dratelor.common.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

public class AudioUtil {
	private static AudioUtil mediaUtil = null;

	/**
	 * Refreshed only by init and getCurrentVolume; changeToMinVolume reads it and resetVolume
	 * restores it.
	 */
	private int currentVolume;// 系统当前音量
	private AudioManager mAudioManager;
	private int maxVolume;// 系统最大音量
	/**
	 * Public, so callers can drive the player directly; each init call assigns a new player.
	 */
	public MediaPlayer mediaPlayer;
	/**
	 * Floor used by changeToMinVolume, counted in the music stream's volume steps.
	 */
	private final int MIN_VOLUME = 5;// 预览界面最小音量
	private AssetManager assetMgr = null;

	private AudioUtil() {

	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards; it cannot play
	 * anything until init has run.
	 */
	public static AudioUtil getInstance() {
		if (mediaUtil != null) {
			return mediaUtil;
		} else {
			synchronized (AudioUtil.class) {
				/**
				 * 进入同步块后，再检查一次mediaUtil是否已经被实例化，如果没有被实例化，才创建.
				 */
				if (mediaUtil != null) {
					return mediaUtil;
				}

				mediaUtil = new AudioUtil();
				return mediaUtil;
			}
		}
	}

	public void init(Context context) {
		assetMgr = context.getAssets();
		mediaPlayer = new MediaPlayer();
		mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public int getCurrentVolume() {
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		return currentVolume;
	}

	/**
	 * 播放assets中的声音文件
	 * 
	 * @param filePath
	 */
	public void playSoundOfAsset(String filePath) {
		AssetFileDescriptor assetFileDesciptor = null;
		try {
			// openFd works only for assets stored uncompressed in the APK; a compressed asset
			// throws and is caught below.
			assetFileDesciptor = assetMgr.openFd(filePath);
			// reset returns the player to the idle state, so setDataSource is allowed even after
			// an earlier sound has played or failed.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(
					assetFileDesciptor.getFileDescriptor(),
					assetFileDesciptor.getStartOffset(),
					assetFileDesciptor.getLength());
			// prepare blocks until the source is ready; any failure goes to the catch, and the
			// sound is simply not played.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The descriptor is closed whether or not playback started, after setDataSource has
			// already received it.
			if (assetFileDesciptor != null) {
				try {
					assetFileDesciptor.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 播放本地的声音文件
	 * 
	 * @param filePath
	 */
	public void playSoundOfFile(String filePath) {
		try {
			// Only IOException is caught, so an IllegalStateException or IllegalArgumentException
			// from the player reaches the caller.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到采样率
	 * 
	 * @param filePath
	 *            音频路径
	 * @return int sample
	 */
	public int getSampleRate(String filePath) {
		// 8000 is returned when the API level is below Jelly Bean or when the path or its first
		// track cannot be read.
		int sampleRate = 8000;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				MediaExtractor extractor = new MediaExtractor();
				try {
					extractor.setDataSource(filePath);
					// Only track 0 is read; if it has no sample rate key, getInteger throws and
					// the 8000 default is kept.
					MediaFormat format = extractor.getTrackFormat(0);
					sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
					Log.e("sdgksdjhgd", "sampleRate=" + sampleRate + ";path="
							+ filePath);
				} finally {
					// Released in finally, so the extractor is freed even when reading fails.
					extractor.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sampleRate;
	}

	/**
	 * 播放
	 */
	public void start() {
		mediaPlayer.start();
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		try {
			// stop throws IllegalStateException when the player is not prepared, for example right
			// after reset or in the error state; the exception is printed rather than passed on.
			mediaPlayer.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放多媒体资源
	 */
	public void release() {
		// A released player cannot be used again; init must run again to create a new one.
		mediaPlayer.release();
	}

	/**
	 * 判断是否正在播放
	 * 
	 * @return
	 */
	public Boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	public void changeToMinVolume() {
		// Compares against the cached volume, so a change made elsewhere since the last refresh is
		// not seen. Example: cached 3 sets the stream to 5, while cached 7 leaves it unchanged.
		if (currentVolume < MIN_VOLUME) {
			mAudioManager
					.setStreamVolume(AudioManager.STREAM_MUSIC, MIN_VOLUME, 0);
		}
	}

	public void changeToMaxVolume() {
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
	}

	public void resetVolume() {
		// Restores the volume cached by init or by the last getCurrentVolume call, which undoes
		// changeToMinVolume or changeToMaxVolume.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				currentVolume, 0);
	}

}
