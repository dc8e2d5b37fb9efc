package jp.co.alridor.smartGBOOK.dcmqr.qrtools;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 提示音管理 (beep sound of the scan screen). The volume keys of the screen control the music
 * stream the beep is played on; {@link #close()} releases the player.
 */
public final class BeepManager {

	private MediaPlayer mediaPlayer;

	public BeepManager(Activity activity) {
		// While this activity is in front, its volume keys adjust the music stream.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 释放播放器
	 */
	public synchronized void close() {
		// Safe to call repeatedly; after the first call the player is null.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
