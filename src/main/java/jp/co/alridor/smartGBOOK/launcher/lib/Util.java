/*
 * Small helpers for the communication library: quiet closing, null-skipping XML output,
 * form-encoding of POST data and a debug file dump.
 */
package jp.co.alridor.smartGBOOK.launcher.lib;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * 通信ライブラリ内の共通処理
 */
class Util {
	/** 既定の文字コード */
	private static final String DEFAULT_ENCODE = "UTF-8";

	private Util() {
	}

	/**
	 * ストリームを閉じる（例外は無視する）
	 * @param closeable 対象ストリーム（null可）
	 */
	static void closeQuietly(Closeable closeable) {
		// Catches every Exception, runtime ones included, so cleanup in finally blocks never hides
		// an earlier error.
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * テキストを書き込む（nullは書き込まない）
	 */
	static void setText(XmlSerializer serializer, String text) throws IOException {
		if (text != null) {
			serializer.text(text);
		}
	}

	/**
	 * 属性を書き込む（nullは書き込まない）
	 */
	static void setAttribute(XmlSerializer serializer, String ns, String name, String value) throws IOException {
		if (value != null) {
			serializer.attribute(ns, name, value);
		}
	}

	/**
	 * キーと値をフォーム形式（key=value&amp;...）のPOSTデータに変換する
	 * @param datas POSTデータ
	 * @return エンコード済みのバイト列
	 */
	static byte[] convertRawPostData(Map<String, String> datas) {
		return convertRawPostData(datas, DEFAULT_ENCODE);
	}

	/**
	 * キーと値をフォーム形式（key=value&amp;...）のPOSTデータに変換する
	 * @param datas POSTデータ
	 * @param encode 文字コード
	 * @return エンコード済みのバイト列
	 */
	static byte[] convertRawPostData(Map<String, String> datas, String encode) {
		// Pairs follow the map's iteration order, and each key and value is URL-encoded: {"a b":
		// "x&y"} becomes "a+b=x%26y", and a null value gives "key=".
		StringBuilder builder = new StringBuilder();
		try {
			if (datas != null) {
				for (Map.Entry<String, String> entry : datas.entrySet()) {
					if (builder.length() > 0) {
						builder.append('&');
					}
					builder.append(URLEncoder.encode(entry.getKey(), encode));
					builder.append('=');
					builder.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encode));
				}
			}
			return builder.toString().getBytes(encode);
		} catch (UnsupportedEncodingException e) {
			// With an unknown charset, the text built so far is returned in the platform default
			// charset.
			return builder.toString().getBytes();
		}
	}

	/**
	 * 文字列をファイルへ書き出す（デバッグ用）
	 * @param path 出力先パス
	 * @param text 内容
	 */
	static void debugWriteFile(String path, String text) throws IOException {
		// Replaces any existing file at the path.
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(text.getBytes(DEFAULT_ENCODE));
		} finally {
			// Runs even when write throws, so the file handle is released; close errors are
			// dropped.
			closeQuietly(out);
		}
	}
}
