package jp.co.alridor.smartGBOOK.launcher.util;

import android.util.Log;

/**
 * Logクラス.<br>
 * 現在のログレベル以上の要求レベルのログのみ出力する。
 */
public class Log4z {
    /**
     * ログタグ
     */
    private final static String TAG = "smart G-BOOK";

    // 精密チェック
    private final static boolean EXACT_CHECK = false;

    /**
     * 現在のログレベル
     */
    private static int level = Constants.LOG_LEVEL;

    /**
     * Set the LogLevel.
     * @param newLevel The log level.
     */
    public static void setLogLevel(final int newLevel) {
        level = newLevel;
    }

    /**
     * Get the LogLevel.
     * @return The log level.
     */
    public static int getLogLevel(){
        return level;
    }

    /**
     * bench用ログ.<br>
     *
     * @param messages
     *            デバックメッセージ・エラーメッセージ。
     */
    public static void bench(final String... messages) {
        // Thresholds: bench 1, fatal 2, error 4, warn 8, info 16, debug 224, trace 256. Level 0
        // silences everything, and trace needs 256 or more.
        if (!matchLevel(1)) {
            return;
        }
        Log.i(TAG, getString(messages));
    }

	/**
     * 致命的エラー用ログ.<br>
     *
     * @param messages
     *            デバックメッセージ・エラーメッセージ。
     */
    public static void fatal(final String... messages) {
        if (!matchLevel(2)) {
            return;
        }
        Log.e(TAG, getString(messages));
    }

    /**
     * 致命的エラー用ログ.<br>
     *
     * @param e
     *            例外
     * @param messages
     *            デバックメッセージ・エラーメッセージ。
     */
    public static void fatal(final Exception e, final String... messages) {
        if (!matchLevel(2)) {
            return;
        }
        Log.e(TAG, getString(messages), e);
    }

    /**
     * エラー用のログ.<br>
     *
     * @param messages
     *            デバックメッセージ・エラーメッセージ。
     */
    public static void error(final String... messages) {
        if (!matchLevel(4)) {
            return;
        }
        Log.e(TAG, getString(messages));
    }

    /**
     * 警告用のログ.<br>
     *
     * @param messages
     *            デバックメッセージ・エラーメッセージ。
     */
    public static void warn(final String... messages) {
        if (!matchLevel(8)) {
            return;
        }
        Log.w(TAG, getString(messages));
    }

    /**
     * 情報用のログ.<br>
     *
     * @param messages
     *            デバックメッセージ・エラーメッセージ。
     */
    public static void info(final String... messages) {
        if (!matchLevel(16)) {
            return;
        }
        Log.i(TAG, getString(messages));
    }

    /**
     * 開発用のログ.<br>
     *
     * @param messages
     *            デバックメッセージ・エラーメッセージ。
     */
    public static void debug(final String... messages) {
        // 224 is the sum of 32, 64 and 128, but it is used only as a plain threshold.
        if (!matchLevel(224)) {
            return;
        }
        Log.d(TAG, getString(messages));
    }

    /**
     * 開発用のログ.<br>
     *
     * @param requiredLevel
     *            ログレベル
     * @param messages
     *            デバックメッセージ・エラーメッセージ。
     */
    public static void debug(final int requiredLevel, final String... messages) {
        if (!matchLevel(requiredLevel)) {
            return;
        }
        Log.d(TAG, getString(messages));
    }

	/**
     * トレース用ログ.<br>
     *
     * @param messages
     *            デバックメッセージ・エラーメッセージ。
     */
    public static void trace(final String... messages) {
        if (!matchLevel(256)) {
            return;
        }
        Log.v(TAG, getString(messages));
    }

	/**
     * ログレベル比較
     * @param reqLevel
     *            ログレベル
     * @return true：表示
     */
    private static boolean matchLevel(final int reqLevel) {
        // 指定のログレベル以上では出力
        return level >= reqLevel;
    }

	/**
     * 複数の文字列を連結する
     * @param messages
     *            連結したい文字列
     * @return 文字列
     */
    private static String getString(final String... messages) {
        StringBuilder builder = new StringBuilder();
        // A null element appends "null". A null array passed in place of the varargs would throw.
        for (String str : messages) {
            builder.append(str);
        }
        return builder.toString();
    }
}
