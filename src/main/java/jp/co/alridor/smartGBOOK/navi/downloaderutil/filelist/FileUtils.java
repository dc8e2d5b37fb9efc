/*
 * Static helpers for the downloader's file handling: reading a file as text or bytes, writing a
 * string as UTF-8, moving, creating and deleting files and directories, listing files by regular
 * expression, and formatting byte counts for a download confirmation dialog. Readers first pass
 * the file through check, which rejects null, missing, directory and unreadable files, and the
 * streams opened here are released through close in a finally block. I/O failures are rethrown as
 * unchecked RuntimeException, often keeping only the message. Size text flows from displayFileSize
 * through createFilesizeNum to displayNumber.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * ファイルに関するUtilクラス
 * 
 * 
 */
public class FileUtils {
    public static final int BUFFER_SIZE = 1024 * 8;
    public static final String DEFAULT_ENC = "UTF-8";

    /**
     * Used by displayNumber: a rounded value gets decimals only when its digit count falls more
     * than this many short of the four digits of "1024", which means only single-digit values do.
     */
    private static final int SIGNIFICANT_FIGURE = 2;
    private static final long KBYTE = 1024;
    private static final long MBYTE = KBYTE * 1024;
    private static final long GBYTE = MBYTE * 1024;

    /** ファイルサイズ 50MByte */
    private static final long FIFTY_MB = 52428800;

    /**
     * 文字列化（連結）
     * 
     * @param file
     *            ファイル
     * @param enc
     *            エンコード
     * @return 文字列
     */
    public static String readFileToString(File file, String enc) {
        InputStreamReader in = null;
        StringBuilder rtn = new StringBuilder();

        check(file);

        try {
            // With enc null the reader uses the platform default charset; an unknown enc name
            // throws UnsupportedEncodingException, which is an IOException and is caught below.
            if (enc == null) {
                in = new InputStreamReader(new FileInputStream(file));
            } else {
                in = new InputStreamReader(new FileInputStream(file), enc);
            }

            char[] buffer = new char[BUFFER_SIZE];
            int read;
            while (-1 != (read = in.read(buffer))) {
                rtn.append(buffer, 0, read);
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex.getMessage());
        } finally {
            close(in);
        }
        return rtn.toString();
    }

    /**
     * 文字列化（連結）
     * 
     * @param inputStream
     * @param bytes
     * @param enc
     * @return
     */
    public static String readInputStreamToString(InputStream inputStream, int bytes, String enc) {
        byte[] b;
        BufferedInputStream in;
        String rtn;
        int i = 0;

        if (inputStream == null) {
            throw new NullPointerException("inputStream is null.");
        }
        in = new BufferedInputStream(inputStream);

        // All content goes into an array of exactly bytes, so the caller must pass at least the
        // stream's length.
        b = new byte[bytes];

        try {
            in = new BufferedInputStream(inputStream);

            byte read;
            while ((byte) -1 != (read = (byte) in.read())) {
                b[i++] = read;
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex.getMessage());
        } finally {
            // Closing the buffered wrapper also closes the caller's stream, so it cannot be read
            // again afterwards.
            FileUtils.close(in);
        }
        if (enc == null) {
            rtn = new String(b);
        } else {
            try {
                rtn = new String(b, enc);
            } catch (UnsupportedEncodingException ex) {
                throw new RuntimeException(ex.getMessage());
            }
        }
        return rtn;
    }

    public static byte[] readFileToByteArray(File file) {
        InputStream in = null;
        byte[] result = null;

        check(file);

        try {
            in = new FileInputStream(file);
            // The output buffer grows as needed, so unlike readInputStreamToString no size must be
            // known beforehand.
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];

            int read;
            while (-1 != (read = in.read(buffer))) {
                bo.write(buffer, 0, read);
            }
            result = bo.toByteArray();
        } catch (FileNotFoundException ex) {
            throw new RuntimeException(ex.getMessage());
        } catch (IOException ex) {
            throw new RuntimeException(ex.getMessage());
        } finally {
            FileUtils.close(in);
        }

        return result;
    }

    public static void writeStringToFile(String path, String str) {
        File f = null;
        OutputStream out = null;

        f = new File(path);
        try {
            // An existing target must be a writable regular file; for a new one, missing parent
            // directories are created first so FileOutputStream can open the path.
            if (f.exists()) {
                if (f.isDirectory()) {
                    throw new RuntimeException(f.getAbsolutePath() + " is a directory.");
                } else if (!f.canWrite()) {
                    throw new RuntimeException(f.getAbsolutePath() + " cannot write.");
                }
            } else {
                File p = f.getParentFile();
                if (p != null && !p.exists()) {
                    if (!p.mkdirs()) {
                        throw new RuntimeException(f.getAbsolutePath() + " could not be created.");
                    }
                }
            }
            // Opening truncates any existing content, so a null str leaves an empty file.
            out = new FileOutputStream(f);
            if (null != str) {
                out.write(str.getBytes(DEFAULT_ENC));
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(f.getAbsolutePath() + " could not find file.");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(f.getAbsolutePath() + " " + DEFAULT_ENC + " unsupported.");
        } catch (IOException e) {
            throw new RuntimeException(f.getAbsolutePath() + " could not be write.");
        } finally {
            FileUtils.close(out);
        }
    }

    public static void moveFile(String fromPath, String toPath) {
        moveFile(new File(fromPath), new File(toPath));
    }

    public static void moveFile(File from, File to) {
        check(from);
        // renameTo is tried first; when it returns false, for example across file systems, the
        // content is copied and the source removed instead.
        boolean r = from.renameTo(to);
        if (!r) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            FileChannel input = null, output = null;
            try {
                fis = new FileInputStream(from);
                fos = new FileOutputStream(to);
                input = fis.getChannel();
                output = fos.getChannel();

                long size = input.size();
                long pos = 0;
                long count = 0;
                // 50MBずつ転送する
                while (pos < size) {
                    long remaining = size - pos;
                    count = remaining > FIFTY_MB ? FIFTY_MB : remaining;
                    pos += output.transferFrom(input, pos, count);
                }
            } catch (IOException e) {
                throw new RuntimeException("Failed to copy " + from + " to " + to);
            } finally {
                close(output);
                close(fos);
                close(input);
                close(fis);
            }
            // The length comparison catches a short copy; the source's modification time is then
            // copied onto the target.
            if (from.length() != to.length())
                throw new RuntimeException("Failed to copy " + from + " to " + to);
            to.setLastModified(from.lastModified());
            // If the source cannot be deleted, the copy is removed again before throwing, so the
            // file does not stay in both places.
            if (!from.delete()) {
                to.delete();
                throw new RuntimeException("Failed to delete original file " + from);
            }
        }
    }

    /**
     * ディレクトリ作成
     * 
     * @param dir
     *            ディレクトリ
     */
    public static void mkdir(File dir) {
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new RuntimeException("File " + dir + " exists and is not a directory.");
            }
        } else {
            // mkdirs can return false when the directory exists by the time it runs, so failure is
            // raised only if the path is still not a directory.
            if (!dir.mkdirs() && !dir.isDirectory()) {
                throw new RuntimeException("Unable to create directory " + dir);
            }
        }
    }

    public static void delete(File file) {
        // Null or missing input is a no-op.
        if (null == file || !file.exists()) {
            return;
        }

        if (file.isFile()) {
            if (file.exists()) {
                if (!file.delete()) {
                    // A file that cannot be deleted now is scheduled for deletion at VM exit
                    // instead of raising an error.
                    file.deleteOnExit();
                }
            }
        } else {
            // Children are removed depth-first before the directory itself, since a non-empty
            // directory cannot be deleted.
            File[] targets = file.listFiles();

            for (File f : targets) {
                FileUtils.delete(f);
            }

            if (file.exists()) {
                if (!file.delete()) {
                    file.deleteOnExit();
                }
            }
        }
    }

    /**
     * Checks run in the order null, existence, directory, readability, so the first failing one
     * decides the message; the same file is returned so callers can use the result directly.
     */
    public static File check(File file) {
        if (file == null) {
            throw new NullPointerException("file is null.");
        } else if (!file.exists()) {
            throw new RuntimeException(file.getAbsolutePath() + " is not exist");
        } else if (file.isDirectory()) {
            throw new RuntimeException(file.getAbsolutePath() + " is directory.");
        } else if (!file.canRead()) {
            throw new RuntimeException(file.getAbsolutePath() + " cannot read.");
        }

        return file;
    }

    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ex) {
                // クローズ時の例外は無視する
            }
        }
    }

    /**
     * 
     * 
     * ダウンロード確認ダイアログ用にファイルサイズ数表示の値を作成する
     * 
     * @param size
     * @return 表示用ファイル数量
     */
    public static String displayFileSize(long size) {
        // For example 1536 becomes "（約1.5KB）".
        return "（約" + createFilesizeNum(size) + "）";
    }

    /**
     * 
     * ダウンロード確認ダイアログのサイズ表示を作成
     * 
     * @param size
     * @return
     */
    private static String createFilesizeNum(long size) {
        double s = 0;
        String ret = "";

        // Below 1024 the raw count is shown with "B" and no rounding, e.g. 512 becomes "512B".
        if (KBYTE > size) {
            s = (double) size;

            ret = size + "B";
        } else {
            s = size / (double) KBYTE;

            // Each step divides the original size by a larger unit and keeps the first unit whose
            // value is under 1024; anything from 1024 GB up still shows in GB.
            if (KBYTE > s) {
                // KB
                ret = displayNumber(s) + "KB";

            } else {
                s = size / (double) MBYTE;

                if (KBYTE > s) {
                    // MB
                    ret = displayNumber(s) + "MB";
                } else {
                    // GB
                    s = size / (double) GBYTE;
                    ret = displayNumber(s) + "GB";
                }
            }
        }

        return ret;
    }

    /**
     * ファイルサイズ表示用数値作成
     * 
     * @param size
     *            ファイルサイズ
     * @return String 表示用サイズ文字列
     */
    private static String displayNumber(double size) {
        String ret;

        int int_size_len;
        String int_size;

        // int部分を取り出し
        // 四捨五入でlong型の数値にする
        int_size = String.valueOf(Math.round(size));
        // KBケースで判断
        int_size_len = String.valueOf(KBYTE).length();

        // KBの桁数と整数部の桁数の差
        int_size_len = int_size_len - int_size.length();

        // For 1.5 the rounded text "2" has one digit, 4 - 1 = 3 exceeds 2, so one decimal is kept;
        // for 153.6 the text "154" gives 4 - 3 = 1, so "154" is returned as is.
        if (SIGNIFICANT_FIGURE < int_size_len) {
            // 桁数の差に応じて小数部を四捨五入して表示する
            double work = 0;
            // Scales by 10^(difference - 2), rounds and scales back: 1.5 gives round(15) / 10 =
            // 1.5, and 1024 bytes gives 1.0, shown as "1.0" because String.valueOf on a double
            // keeps ".0".
            work = Math.round(size * Math.pow(10, int_size_len - SIGNIFICANT_FIGURE)) / Math.pow(10, int_size_len - SIGNIFICANT_FIGURE);

            ret = String.valueOf(work);
        } else {
            ret = int_size;
        }

        return ret;
    }

    /**
     * 指定したdirPathに含まれる指定した名前のResourceを取得する
     * 正規表現にマッチしたものを追加する
     * 
     * @param dirPath
     *            検索するディレクトリ
     * @param regExp
     *            正規表現
     * @param subDir
     *            サブディレクトリを処理するかどうか
     * @return 正規表現にマッチしたResource
     */
    public static ArrayList<String> findFiles(String dirPath, final String regExp, boolean subDir) {
        ArrayList<String> res = new ArrayList<String>();
        File dir = new File(dirPath);
        // listFiles returns null when dirPath is not a readable directory, which yields an empty
        // list.
        File[] files = dir.listFiles();
        if (files != null) {
            for (int ix = 0; ix < files.length; ix++) {
                // Anything that is not a regular file is treated as a directory and searched only
                // when subDir is true.
                if (!files[ix].isFile()) {
                    if (subDir) {
                        res.addAll(findFiles(files[ix].getPath(), regExp, subDir));
                    }
                } else {
                    String name = files[ix].getName();
                    // String.matches must match the whole name, e.g. ".*\\.zip" rather than "zip";
                    // a null regExp accepts every file.
                    if (regExp == null || name.matches(regExp)) {
                        res.add(dir.getPath() + "/" + name);
                    }
                }
            }
        }
        return res;
    }

    /**
     * SDカードの存在有無
     * 
     * @return true 存在する. false 存在しない.
     */
    public static boolean isSDMounted() {
        boolean rtn = true;
        // Only the exact MEDIA_MOUNTED state counts; read-only or other states give false.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rtn = false;
        }
        return rtn;
    }

    /**
     * ファイルを削除する。
     * 
     * @param path
     * @return
     */
    public static boolean safeDelete(String path) {
        return safeDelete(new File(path));
    }

    /**
     * 指定のファイルが存在することを確認し、ディレクトリなら再帰して削除する。
     * ファイルが存在しなかった場合falseを返す。
     * 
     * @param file
     * @return
     */
    public static boolean safeDelete(File file) {
        // A missing path is logged at debug level and reported as false.
        if (!file.exists()) {
            Log.d("FileUtils", "safeDelete failed path=" + file.getPath());
            return false;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // Results for children are ignored; the return value reflects only deleting the given
            // path, which fails if any child remained.
            for (int i = 0; i < files.length; i++) {
                safeDelete(files[i]);
            }
        }
        return file.delete();
    }
}
