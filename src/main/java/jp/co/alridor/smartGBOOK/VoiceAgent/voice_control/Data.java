package jp.co.alridor.smartGBOOK.VoiceAgent.voice_control;

/**
 * Speexコーデック用に使用するパラメータのデータクラス.
 *
 */
public class Data {
	/** 発話検出用に使用するパラメータ. */
	public int detection = 0;
	/** データの長さ. */
	public int distLength = 0;
}
