/*
 * Stores fetched bitmaps as PNG files in a subdirectory of a given cache directory, one file per
 * URL named by Util.md5 of the URL, and decodes them back with a caller-chosen sample size. Every
 * read and write resolves the path through getCacheFile, so a URL whose name cannot be built
 * counts as absent. deleteOldCaches prunes that subdirectory by file modification time.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.UIAsyncImageView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.alridor.smartGBOOK.VoiceAgent.util.Util;

/**
 * 取得した画像をキャッシュディレクトリにファイルとして保存する。
 */
public final class ImageCache {

    /** キャッシュの保存先（キャッシュディレクトリ配下） */
    private static final String CACHE_DIR_NAME = "UIAsyncImageView";
    /** この時間[ms]より古いキャッシュは削除する */
    private static final long CACHE_LIFETIME_MILLIS = 24L * 60 * 60 * 1000;

    /** デコード時の密度 */
    public static int densityDpi = DisplayMetrics.DENSITY_DEFAULT;

    private ImageCache() {
    }

    /**
     * キャッシュから画像を読み込む。無ければ null。
     */
    public static Bitmap getImage(File cacheDir, String url, int sample) {
        File file = getCacheFile(cacheDir, url);
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The request's sample goes straight through; 2 decodes a 400x300 file at about 200x150.
        options.inSampleSize = sample;
        // Tags the decoded bitmap with the shared densityDpi, which sets how it is scaled when
        // drawn.
        options.inDensity = densityDpi;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * 画像をキャッシュに保存する。
     */
    public static void saveBitmap(File cacheDir, String url, Bitmap bitmap) {
        File file = getCacheFile(cacheDir, url);
        if (file == null) {
            return;
        }
        // Only saving creates the subdirectory; getImage never does.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 期限切れのキャッシュを削除する。
     */
    public static void deleteOldCaches(File cacheDir) {
        File[] files = new File(cacheDir, CACHE_DIR_NAME).listFiles();
        // listFiles gives null when the subdirectory does not exist yet, for example before the
        // first save.
        if (files == null) {
            return;
        }
        // With the 24-hour lifetime, a file last modified 25 hours ago is below limit and deleted,
        // while one modified 23 hours ago is kept.
        long limit = System.currentTimeMillis() - CACHE_LIFETIME_MILLIS;
        for (File file : files) {
            if (file.lastModified() < limit) {
                file.delete();
            }
        }
    }

    private static File getCacheFile(File cacheDir, String url) {
        try {
            return new File(new File(cacheDir, CACHE_DIR_NAME), Util.md5(url));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
