/*
 * Static helpers for reading and writing whole files as byte arrays, creating directory chains,
 * and deleting files or directory trees. readFile and saveFile print the stack trace and return
 * null or false instead of throwing. saveFile calls createDir before writing. readFile drains the
 * stream through readBtyeStream in 4096-byte chunks.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileService {

	/**
	 * キャッシュサイズ(byte)
	 */
	private static final int SIZE = 1024 * 4;


	/**
	 * ファイルの読み込み.
	 *
	 * @param fullPathStr ファイルパス
	 * @return データ
	 */
	public static byte[] readFile(String fullPathStr) {
		byte[] data = null;

		// ファイルオブジェクト生成
		File file = new File(fullPathStr);
		// A missing path or a directory returns null, the same value as a read failure.
		if (!file.exists() || !file.isFile()) {
			return data;
		}

		InputStream is = null;
		try {
			is = new FileInputStream(file);
			// A 10,000-byte file is read as 4096, 4096 and 1808 bytes, and then read returns -1.
			data = readBtyeStream(is, SIZE);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	/**
	 * ファイルの書き込み.
	 *
	 * @param dir      パス
	 * @param filename ファイル名
	 * @param data     書き込みデータ
	 * @return true:成功 false:失敗
	 */
	public static boolean saveFile(String dir, String filename, byte[] data) {
		boolean isSuccess = false;
		// Any null argument returns false before any directory is created.
		if (dir == null || filename == null || data == null) {
			return isSuccess;
		}

		// ディレクトリ作成
		createDir(dir);

		File file = new File(dir, filename);
		FileOutputStream fos = null;
		try {
			if (!file.exists() && !file.createNewFile()) {
				// ファイル作成出来なかった、処理中止
				return false;
			}
			// FileOutputStream truncates an existing file, so its old contents are replaced.
			fos = new FileOutputStream(file);
			fos.write(data);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		return isSuccess;
	}

	/**
	 * ディレクトリ作成.存在しない場合は、補足ディレクトリ含め自動的に作成されます.
	 *
	 * @param dir パス
	 */
	public static void createDir(String dir) {
		// "/a/b/c" becomes "a/b/c", then mkdir runs on "a", "a/b" and finally "a/b/c"; mkdir
		// results are ignored.
		if (dir.startsWith("/")) {
			dir = dir.substring(1);
		}

		int pos = dir.indexOf('/');
		String path;
		File mFile;
		while (pos != -1) {
			path = dir.substring(0, pos);
			mFile = new File(path);
			if (!mFile.exists()) {
				mFile.mkdir();
			}
			// Stepping past the slash just found lets indexOf find the next one; without it the
			// loop would never end.
			pos++;
			pos = dir.indexOf('/', pos);
		}
		mFile = new File(dir);
		if (!mFile.exists()) {
			mFile.mkdir();
		}
	}

	/**
	 * 削除ファイル
	 *
	 * @param dir      ディレクトリ
	 * @param filename ファイル名
	 */
	public static void delete(String dir, String filename) {
		if (dir == null) {
			return;
		}

		// dir and filename are joined without a separator, so dir must end with one; the recursive
		// call adds File.separator for that reason.
		File mFile = new File(dir + filename);
		if (mFile.isDirectory()) {
			// ディレクトリ
			String[] entries = mFile.list();
			for (int i = 0; i < entries.length; i++) {
				delete(mFile.getPath() + File.separator, entries[i]);
			}
			mFile.delete();
		} else if (mFile.isFile()) {
			mFile.delete();
		}
	}

	/**
	 * 該当ファイルが存在確認
	 *
	 * @param fileFullPath ファイルパス
	 * @return true:存在する false:存在しない
	 */
	public static boolean isExist(String fileFullPath) {
		File f = new File(fileFullPath);
		return f.exists();
	}

	/**
	 * InputStreamをbyte[]配列へ変換
	 *
	 * @param is         InputStream
	 * @param bufferSize キャッシュサイズ[byte]
	 * @return byte 配列
	 * @throws Exception 例外
	 */
	private static byte[] readBtyeStream(InputStream is, int bufferSize) throws Exception {
		if (is == null) {
			return null;
		}

		// A buffer size of zero or less falls back to 1024.
		if (bufferSize <= 0) {
			bufferSize = 1024;
		}

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] readdata = new byte[bufferSize];
		while (true) {
			int size = is.read(readdata, 0, bufferSize);
			if (size == -1) {
				break;
			}
			bout.write(readdata, 0, size);
		}
		bout.flush();
		return bout.toByteArray();
	}

}
