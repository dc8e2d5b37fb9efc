package jp.co.alridor.smartGBOOK.launcher.va;

/**
 * VA呼び出しクラス
 *
 */
public interface CallVaInterface {
	/*
	 * VA呼び出しID
	 */
	enum CallVaId {
		// VA機能起動
		VA_START
	};

	// VA結果コード(成功)
	public static final String VA_RESULT_OK = "011300020000";

	// VA起動
	public static final String VA_START = "LV-01";
}
