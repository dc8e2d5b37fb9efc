/*
 * Runs the system logcat tool as a separate process that writes rotating files into the app's log
 * directory. startLog first kills any logcat processes owned by this app's UID, which it finds by
 * scanning /proc/<pid>/status. It then starts a fresh process and sets a running flag in
 * SharedPreferences; stopLog kills the processes and clears the flag. If the flag is still set at
 * the next startLog, the previous session ended without stopLog. In that case the existing Logcat*
 * files are first concatenated into one UploadLogcat file. The log directory path is joined
 * directly to file names, so it must end with a separator.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;

public class LogcatManager {
    private static final String LOGCAT_FILE_NAME = "Logcat";
    private static final String UPLOAD_FILE_NAME = "UploadLogcat";

    /**
     * Passed to logcat as -r (rotation size, in kilobytes) and -n (number of rotated files kept),
     * so the log holds at most the current file plus three of about 1024 KB each.
     */
    private static final String FILE_SIZE = "1024";
    private static final String GENERATION = "3";
    private static final String FORMAT = "time";
    private static final String LOGCAT_PRG_NAME = "logcat";

    /**
     * These patterns match whole lines of /proc/<pid>/status. The Uid pattern captures only the
     * first number on the line, which is the real UID.
     */
    private static final Pattern PROCESS_NAME_PATTERN = Pattern.compile("Name:\\s+(\\w+)");
    private static final Pattern UID_PATTERN = Pattern.compile("Uid:\\s+(\\d+).*");
    private static final Pattern PID_PATTERN = Pattern.compile("^\\d+$");
    /**
     * Only logcat processes whose real UID equals this app's UID are treated as ours and killed.
     */
    private final static int MY_UID = android.os.Process.myUid();
    
    private static final String PREF_NAME = "LogcatManagerPref";
    private static final long UPLOAD_DELAY = 1000 * 30;

    private static final String TAG = LogcatManager.class.getSimpleName();

    /**
     * When true, an existing UploadLogcat is deleted before being recreated.
     */
    private static boolean enableDeleteLog;
    /**
     * True from startLog until stopLog; reading true at the next startLog is what triggers
     * building the upload file.
     */
    private static final String RUNNING = "running";

	public static void startLog(Context context) {
		String logcatDir = CommonLib.getLogOutDirPath();
		File dir = new File(logcatDir);
	    // Without an existing output directory, nothing is started and the running flag is left
	    // untouched.
	    if(!dir.exists()){
	        // ログ出力先がなければ何もしない
	        return;
	    }

		try {
			//エラーが発生していれば、それまでに出力したログのUploadファイルを生成する
			if (wasOccuredError(context)) {
				// The upload file must be built before the old process is killed and the new one
				// starts writing, so it captures the previous session's files.
				createUploadFile();
			}
			
			// 古いプロセスは停止しておく
			stopLogcat();
			// Stopping first leaves only one logcat of this UID writing to the Logcat files.
			startLogcat();
			setRunning(context, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void stopLog(Context context) {
		try {
			stopLogcat();
			// The flag is cleared only if stopping threw no IOException, so a failed stop is
			// reported as an error at the next start.
			setRunning(context, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * アプリが最後にディアクティブになったとき、きちんとログ取得を停止したかを判定
	 * Flagとしてsharedpreferenceに保持
	 */
	private static boolean wasOccuredError(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(RUNNING, false);
	}
	
	/*
	 * サーバーにLogcatをUploadするスレッド
	 * 30秒遅延させてから実行する
	 */
	private static void uploadLogcat(final Context context) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(UPLOAD_DELAY);
					String result = SmartGbookDelegate.reqUploadErrorData(context,CommonLib.getLogOutDirPath());
					Log.i(TAG, "LogcatUpload finished. result: " + result);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		t.setName("LogcatUpload");
		t.start();
	}
	
	/*
	 * ログ取得開始時/終了時にフラグを立てる。
	 */
	private static void setRunning(Context context, boolean isRunning) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(RUNNING, isRunning);
		editor.commit();
	}

	/**
	 * ログ取得開始コマンドを実行する
	 * @throws IOException
	 */
	private static void startLogcat() throws IOException {
		// Starts logcat writing to <dir>Logcat in time format without waiting for it. The process
		// is not kept, and it is found again later only through /proc.
		Log.d("LogcatManager", "Starting logcatProcess.");
		// 起動
		Runtime.getRuntime().exec(new String[]{
				LOGCAT_PRG_NAME,
				"-f", CommonLib.getLogOutDirPath() + LOGCAT_FILE_NAME,
				"-r", FILE_SIZE,
				"-n", GENERATION,
				"-v", FORMAT});
		Log.d("LogcatManager", "Starting logcatProcess done.");
	}
	
	/**
	 * ログ取得停止コマンドを実行する。
	 * 起動時に起動済プロセスを停止させるためにも使用する
	 * @throws IOException
	 */
	private static void stopLogcat() throws IOException {
		//自分のUIDで動いているlogcatのプロセス全てに対しkillする。
		for (String pid : getMyLogcatPids()) {
            // The PID string is all digits because getProcDirs filtered directory names by
            // PID_PATTERN.
            android.os.Process.killProcess(Integer.valueOf(pid));
        }
	}
	
	private static List<String> getMyLogcatPids() throws IOException {
        List<String> myLogcatPids = new ArrayList<String>();

        for (File file : getProcDirs()) {
            final File status = new File(file, "status");
            if (isMyLogcat(status)) {
                final String pid = file.getName();
                myLogcatPids.add(pid);
            }
        }

        return myLogcatPids;
    }
	
	private static boolean isMyLogcat( File statusFile) throws IOException {
        boolean uidFound = false;
        boolean processNameFound = false;

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(statusFile));
            for (String line = null; (line = br.readLine()) != null;) {
                final Matcher processNameMachter = PROCESS_NAME_PATTERN.matcher(line);
                if (processNameMachter.matches()) {
                    processNameFound = processNameMachter.group(1).equals(LOGCAT_PRG_NAME);
                    if (!processNameFound) {
                        continue;
                    }

                    // Once the Name line is logcat, this inner loop reads the rest of the file
                    // looking for the Uid line. If none matches, the outer loop also ends and
                    // false is returned.
                    while ((line = br.readLine()) != null) {
                        final Matcher uidMatcher = UID_PATTERN.matcher(line);
                        if (uidMatcher.matches()) {
                            final int uid = Integer.valueOf(uidMatcher.group(1));
                            uidFound = uid == MY_UID;
                            if (uidFound) {
                                return true;
                            }
                        }
                    }
                }
            }

            return false;           
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }
	
	private static List<File> getProcDirs() {
        final File procDir = new File("/proc");
        final List<File> procDirs = new ArrayList<File>();
        // Only the numeric entries of /proc, which are per-process directories, are kept.
        for (File file : procDir.listFiles()) {
            final String fileName = file.getName();
            if (PID_PATTERN.matcher(fileName).matches()) {
                procDirs.add(file);
            }
        }

        return procDirs;
    }
	
	private static void createUploadFile() throws IOException {
		FileChannel fich = null;
		FileChannel foch = null;
		
		try{
			String logcatDir = CommonLib.getLogOutDirPath();
			File dir = new File(logcatDir);
			File[] files = dir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File file, String name) {
					// Matches Logcat and its rotated siblings, but not UploadLogcat, whose name
					// starts with Upload.
					return name.startsWith(LOGCAT_FILE_NAME);
				}
			});

			if (files.length == 0) return;

			File uploadFile = new File(logcatDir + UPLOAD_FILE_NAME);
			// ログ出力を開始する前に古いファイルは削除しておく
			if (enableDeleteLog) {
				if (uploadFile.exists()) {
					uploadFile.delete();
				}
			}
			
			uploadFile.createNewFile();
			// FileOutputStream opens in overwrite mode, so any earlier UploadLogcat contents are
			// replaced even without the delete above.
			foch = new FileOutputStream(uploadFile).getChannel();
			
			for ( int i = 0; i < files.length; i++ ) {
		    	fich = new FileInputStream(files[i]).getChannel();
		    	// Each source file is appended whole, one after another, into the single output
		    	// channel.
		    	fich.transferTo(0, fich.size(), foch);
		    	fich.close();
			}
		} finally {
			if (foch != null) {
				foch.close();
			}
			
			if (fich != null) {
				fich.close();
			}
		}
	}
}
