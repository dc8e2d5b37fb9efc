/*
 * Plays spoken route guidance through one shared MediaPlayer. play asks the native navigation
 * engine for the path of a generated sound file, prepares it at the engine's volume, starts it,
 * and reports playing, finished or stopped to two engine state setters. stop reports stopped and
 * deletes the file, and release frees the player so the next play builds a new one.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAController;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

/**
 * 音声誘導を再生するクラス
 */
public class AudioGuidancePlayer {
	private static final String LOG_TAG = "AudioGuidancePlayer";
	private static final boolean DEBUG = true;
	/**
	 * State codes sent to both JNI_DG_SetVoicePlayState and JNI_WG_SetVoicePlayState.
	 */
	private static final int PLAYING = 1; //再生中
	private static final int PLAY_FINISH = 2; //再生完了
	private static final int PLAY_STOP = 3; //再生停止・強制停止

	private static AudioGuidancePlayer mAudioGuidancePlayer = null;

	private MediaPlayer mPlayer = null;
	/**
	 * Path of the loaded file; stop deletes the file and sets this back to null.
	 */
	private static String mWavFile = null;

	/**
	 * インスタンス生成
	 */
	public static AudioGuidancePlayer getInstance() {
		// Created on the first call and reused after that.
		if (mAudioGuidancePlayer == null) {
			mAudioGuidancePlayer = new AudioGuidancePlayer();
		}
		return mAudioGuidancePlayer;
	}
	/**
	 * 音声再生メソッド
	 * 再生状態をナビエンジン側へ通知する
	 */
	public void play(){

		Log.d(LOG_TAG, "[AudioGuidancePlayer] play() ");
		// Playback is skipped while DAController reports a connection, and in the background
		// unless either speak-voice flag allows it.
		if (DAController.getInstance().isDAConnected()) {
			Log.d(LOG_TAG, "[AudioGuidancePlayer] play return: DA connected.");
			return;
		}else if(CommonLib.isBIsBackground() && !CommonLib.isSpeakVoiceOK() && !CommonLib.isSpeakVoiceOK_ActivityChanging()){
			Log.d(LOG_TAG, "[AudioGuidancePlayer] play return: application background.");
			return;
		}

		// An earlier file still pending is stopped, reported as stopped and deleted before a new
		// one is fetched.
		if (mPlayer != null && mWavFile != null) {
			//プレイヤーを組む時点で停止処理を行う
			stop();
		}

		JNIString tempfile = new JNIString();
		NaviRun.GetNaviRunObj().JNI_Java_GetVSFileName(tempfile);
		mWavFile = tempfile.getM_StrAddressString();
		if (mWavFile == null) {
			Log.e(LOG_TAG, "[AudioGuidancePlayer] play mWavFile == null");
			return;
		}

		// A reused player is stopped and reset back to the idle state that setDataSource requires.
		if (mPlayer == null) {
			//プレイヤ生成
			mPlayer = new MediaPlayer();
			//音声再生完了
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					NaviRun.GetNaviRunObj().JNI_DG_SetVoicePlayState(PLAY_FINISH);
					NaviRun.GetNaviRunObj().JNI_WG_SetVoicePlayState(PLAY_FINISH);
					//再生停止とWAVファイルの削除
					stop();
				}
			});
			//エラー発生
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					//音声再生停止（エラー時）
					NaviRun.GetNaviRunObj().JNI_DG_SetVoicePlayState(PLAY_STOP);
					NaviRun.GetNaviRunObj().JNI_WG_SetVoicePlayState(PLAY_STOP);
					Log.e(LOG_TAG, "[AudioGuidancePlayer] onError()");
					// Only frees the player; the sound file is not deleted here.
					release();
					return true;
				}
			});

		} else {
			mPlayer.stop();
			mPlayer.reset();
		}


		try {
			JNILong nlg =new JNILong();
			NaviRun.GetNaviRunObj().JNI_GetVolumeScale(nlg);
			// The engine's scale is divided by 100, so a reported 80 becomes 0.8 for both
			// channels.
			float volume = nlg.getLcount() / (float)100;
			Log.d(LOG_TAG, "[AudioGuidancePlayer] setVolume volume="+volume);
			mPlayer.setVolume(volume, volume);
			Log.d(LOG_TAG, "[AudioGuidancePlayer] setDataSource mWavFile="+mWavFile);
			mPlayer.setDataSource(mWavFile);
			mPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// release runs first and sets the player to null, so stop then only reports stopped
			// and deletes the file.
			release();
			stop();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			release();
			stop();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			release();
			stop();
			return;
		}


		//音声再生（再生中）
		NaviRun.GetNaviRunObj().JNI_DG_SetVoicePlayState(PLAYING);
		NaviRun.GetNaviRunObj().JNI_WG_SetVoicePlayState(PLAYING);

		//音声再生
		mPlayer.start();
	}

	public void stop() {
		//音声再生停止（停止時）
		NaviRun.GetNaviRunObj().JNI_DG_SetVoicePlayState(PLAY_STOP);
		NaviRun.GetNaviRunObj().JNI_WG_SetVoicePlayState(PLAY_STOP);
		Log.d(LOG_TAG, "[AudioGuidancePlayer] stop()");
		if (mPlayer != null) {
			mPlayer.stop();
		}

		//WAVの実体を削除
		if (mWavFile != null) {
			File wavfile = new File(mWavFile);
			wavfile.delete();
			mWavFile = null;
		}
	}

	/**
	 * メディアプレイヤーをclose
	 */
	public void release() {
		Log.d(LOG_TAG, "[AudioGuidancePlayer] release()");
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
