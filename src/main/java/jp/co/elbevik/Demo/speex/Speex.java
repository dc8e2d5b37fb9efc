package jp.co.elbevik.Demo.speex;

public class Speex {

	static {
		// The native library is loaded once, when the class is first initialised; if it is absent,
		// that initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("speex");
	}

	/*
	 * int samplerate : サンプリングレート byte[] buffer : エンコードデータ 格納バッファ Object obj
	 * null：今までのエンコードをクローズして、エンコード設定の初期化を行う -1：エンコードをクローズする 正常：WAVデータ
	 * 返り値：エンコードデータの長さ
	 */
	public native int encode(int samplerate, byte[] buffer, byte[] buffer2,
			Object obj);

	/*
	 * 	String wavfilename : エンコードWAVファイル名
	 *	String speexfilename : エンコード後のSpeexファイル名
	 *	Object obj null：今までのエンコードをクローズして、エンコード設定の初期化を行う -1：エンコードをクローズする 
	 *					正常：speexfilenameに入力されたファイル名（相対パスでも絶対パスでもよい）
	 */
	public native int encodefile(String wavfilename, String speexfilename,
			Object obj);

	public native void initialize();
}
