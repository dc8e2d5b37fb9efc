/*
 * Copies one asset folder under NaviResource into a folder of the same name in the app's files
 * directory, file by file, skipping names already there. init must set appContext before any other
 * call.
 */
package net.lorlalio.v2.naviengine;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ナビエンジン用リソースデータをアセットからアプリのローカル領域へコピーする.
 */
public class ResourceDataProcess {
	public static Context appContext;
	private static int DEFAULT_BUFFER_SIZE = 50 * 1024;

	public static void init(final Context context){
		appContext = context;
	}

	public static String GetAssetFilePath(String str)
	{
		// E.g. str "x" gives the files directory path followed by "/x/".
		return new String(getAssetFilePath()+"/"+str+"/");
	}

	public static String getAssetFilePath()
	{
		//INTERNAL アプリ用データ格納場所
		return appContext.getFilesDir().getAbsolutePath();
	}

	public static void CopyResourceToLocalData(String mapFileName) {
		String[] files = null;

		try {
			files = appContext.getResources().getAssets().list("NaviResource/"+mapFileName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A listing error, a missing folder or an empty folder all end the copy without creating
		// anything.
		if (files == null || files.length == 0) return;
		AssetManager asset = appContext.getAssets();
		// 在来マップが格納されているフォルダパスにあるファイルと一覧を比較し
		// 存在しないファイルのみコピーを行う
		File fileDir = new File("/data/data/"+ appContext.getPackageName()+"/files/" + mapFileName + "/");
		if(!fileDir.exists()) fileDir.mkdir();
		File[] fileList = fileDir.listFiles();

		InputStream input = null;
		FileOutputStream output = null;

		for (String tempFile : files) {
			boolean isFind = false;

			// Only names are compared, so an existing file is never overwritten, even if its
			// content differs from the asset.
			for (File destFile : fileList) {
				if (tempFile != null && destFile != null && tempFile.equals(destFile.getName())) {
					isFind = true;
					break;
				}
			}

			if (isFind == true) continue;

			try {
				// ファイルを開く
				input = asset.open("NaviResource/"+mapFileName + "/" + tempFile);
				// コピー先のファイルを開く
				output = new FileOutputStream(
						new String("/data/data/"+ appContext.getPackageName()+"/files/" + mapFileName + "/" + tempFile));
				// ファイルのコピー
				byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
				int len = 0;

				// Copies in 50 KiB chunks until read returns -1.
				while (-1 != (len = input.read(buffer))) {
					output.write(buffer, 0, len);
				}

				Log.d("test", "copied filename = " + tempFile + " size = " + len);

				// ファイルを閉じる
				output.close();
				input.close();

			} catch (IOException e) {
				// On a read or write error both streams are closed and the partly written file is
				// deleted, so a later call copies it again.
				e.printStackTrace();

				try {
					// ファイルを閉じる
					if (input != null) {
						input.close();
					}

					if (output != null) {
						output.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				// 途中までのファイルを削除する
				new File(fileDir, tempFile).delete();
			}
		}
	}

}
