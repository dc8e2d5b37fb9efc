/*
 * Decides whether to show a forced or an optional update dialog after login, using versions that
 * callers pass in through the setters. The optional-update version and its message live only in
 * static fields. The forced-update version and its message are also written to the "PrefSettings"
 * preferences, and are read back lazily when the fields are empty.
 * handleLoginResponseWithVersionCheck parses the login response and chooses a path: a forced
 * dialog, an optional dialog, or straight to VersionCheckListener.onCompleteVersionCheck. The
 * setters must run before it for the checks to see the server's values. The last optional version
 * shown is stored, so the same version is not offered again.
 */
package jp.co.alridor.smartGBOOK.launcher.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.lib.GbmoInterface;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * 任意アップデート、強制アップデートに対応するためのcheckルール
 */
public class VersionChecker {
    /**
     * Preference key for the highest optional-update version whose dialog has already been handed
     * to the listener.
     */
    private static final String SHOWED_VERSION_KEY = "showedVersion";
    private static final String COM_UPDATE_VERSION_KEY = "comAppVer";
    private static final String COM_UPDATE_MSG_KEY = "comMsg";
    /**
     * Held in memory only, so it is null in a new process until setCheckAppVer is called, and no
     * optional dialog can be chosen before then.
     */
    private static String mAppVer;
    private static String mAppVerMessage;
    /**
     * This field and mComAppVerMessage cache preference values; each is filled lazily by its
     * getter when null.
     */
    private static String mComAppVer;
    private static String mComAppVerMessage;

    public interface VersionCheckListener {
        void onShowDialog(Dialog dialog);
        /**
         * Receives the parse result of the login response; in VersionChecker it is called only
         * when no dialog blocks progress, or when the user declines the optional update.
         */
        void onCompleteVersionCheck(String resultCode, GBookUser gBookUser);
    }

    /**
     * 任意アップデートが必要か？
     *
     * @return true:アップデートダイアログ表示 false:アップデートダイアログ表示しない
     */
    public static boolean isNeedShowOptionalUpdateDialog() {
        /*
         表示タイミングルール
         未取得の場合:非表示
         アップデート済み:非表示
         表示済みのversion以下:非表示
         それ以外:表示
          */
        if (mAppVer == null) {
            // With no version known, the optional dialog is never requested.
            return false;
        }

        // The sign is read as: non-negative means the installed version is not below mAppVer, so
        // the user already has it.
        int myAppVersion = Utility.compareTo(AppMain.getVersion(), mAppVer);
        if (myAppVersion >= 0) {
            return false;
        }

        // The default "0" stands for "nothing shown yet", so the first known version normally
        // compares above it; if the stored version equals mAppVer, diff is 0 and the dialog stays
        // hidden.
        String oldVersion = getSettingsPref().getString(SHOWED_VERSION_KEY, "0");
        int diff = Utility.compareTo(mAppVer, oldVersion);
        return diff > 0;
    }

    /**
     * アプリのVersion情報を更新(メモリに保持するだけ)
     *
     * @param contentVer
     */
    public static void setCheckAppVer(String contentVer) {
        mAppVer = contentVer;
    }
    /**
     * 任意アップデートダイアログを表示したバージョンを保存する
     */
    static void updateShowCheckAppVerDialog() {
        // commit() writes synchronously, so the record survives even if the activity is finished
        // right after the dialog.
        getSettingsPref().edit().putString(SHOWED_VERSION_KEY, mAppVer).commit();
    }

    /**
     * 強制アップデートが必要か？
     * <p/>
     * 以下の条件でアップデートダイアログを表示する。そうでない場合は表示しない
     * ・自アプリが強制アップデートバージョンより古いならtrue
     *
     * @return true:アップデートダイアログ表示
     */
    public static boolean isNeedShowForceUpdateDialog() {
        // With nothing stored, the default "0" is compared, so the check returns true only if the
        // installed version compares below "0".
        if (mComAppVer == null) {
            mComAppVer = getSettingsPref().getString(COM_UPDATE_VERSION_KEY, "0");
        }
        // True only when the installed version compares below the forced version.
        return Utility.compareTo(AppMain.getVersion(), mComAppVer) < 0;
    }

    /**
     * アプリバージョン更新のメッセージを取得
     *
     * @return アプリバージョン更新のメッセージ
     */
    public static String getAppVerMessage() {
        return mAppVerMessage;
    }

    /**
     * アプリバージョン更新のメッセージを格納
     *
     * メモリ内のAppVerMessageを更新する
     *
     * @param appVer Appバージョン更新のメッセージ
     */
    public static void setAppVerMessage(String appVer) {
        mAppVerMessage = appVer;
    }

    /**
     * 強制アップデートのVersion情報を記録
     */
    public static void setCheckCompulsionAppVer(String ComAppVer) {
        // The in-memory value and the stored value are set together, so a later process still sees
        // the forced version before any new server response.
        mComAppVer = ComAppVer;
        getSettingsPref().edit().putString(COM_UPDATE_VERSION_KEY, ComAppVer).commit();
    }

    /**
     * アプリバージョン強制更新のメッセージを返す
     *
     * @return アプリバージョン強制更新のメッセージ
     */
    public static String getComAppVerMessage() {
        if (mComAppVerMessage == null) {
            // Falls back to the bundled default message when the server never supplied one.
            mComAppVerMessage = getSettingsPref().getString(COM_UPDATE_MSG_KEY, getString(R.string.dlg_msg_force_update_default));
        }
        return mComAppVerMessage;
    }

    /**
     * アプリバージョン強制更新のメッセージを格納
     *
     * @param comAppVerMsg アプリバージョン強制更新のメッセージ
     */
    public static void setComAppVerMessage(String comAppVerMsg) {
        mComAppVerMessage = comAppVerMsg;
        getSettingsPref().edit().putString(COM_UPDATE_MSG_KEY, comAppVerMsg).commit();
    }

    /**
     * Every persisted key in this class uses this one private preferences file, reached through
     * the application from AppMain.getApp().
     */
    private static SharedPreferences getSettingsPref() {
        return AppMain.getApp().getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);
    }

    private static String getString(int resId) {
        return AppMain.getApp().getString(resId);
    }


    /**
     * ログインAPIからのレスポンスをバージョンチェック付きで処理する
     *
     * 1.レスポンスをパースし、GBookUserに詰める
     * 2.強制アップデートが必要かチェックし、必要ならダイアログ表示
     * 3.強制アップデート不要な場合、バージョンアップ確保時、選択肢を表示する
     * 4.その後、resultCodeをlistener経由で返す
     *
     * @param response log in処理のbody
     * @param listener 選択時動作のコマンドpattern
     */
    public static void handleLoginResponseWithVersionCheck(final String response, final VersionCheckListener listener) {
        // The listener itself must be an Activity, although the dialogs are built on
        // AppMain.getActivity().
        if (listener == null || !(listener instanceof Activity)) {
            throw new IllegalArgumentException("listener needs Activity Context, Because show Dialog");
        }

        final Activity activity = AppMain.getActivity();

        final GBookUser additionalRequest = new GBookUser();
        // Fills additionalRequest from the response and returns the result code that decides every
        // branch below.
        final String resultCode = AuthConnector.getInstance().receiveLogin(response, additionalRequest);
        // Only these result codes count as a successful login; any other code skips both dialogs
        // and goes straight to onCompleteVersionCheck.
        final List<String> progressGoNextCodeList = new ArrayList<String>() {{
            add("001000");

            add("101005");
            add("101007");
            add("101008");
            add("101009");
            add("101010");
        }};

        final boolean isSuccessfulLogin = progressGoNextCodeList.contains(resultCode);
        // The forced check wins over the optional one. In this branch onCompleteVersionCheck is
        // never called, so the flow ends at the dialog: cancelling it or pressing update finishes
        // the activity.
        if (isSuccessfulLogin && VersionChecker.isNeedShowForceUpdateDialog()) {
            final Dialog forceUpdateDialog = VersionChecker.getForceUpdateDialog(activity);
            listener.onShowDialog(forceUpdateDialog);
        } else if (isSuccessfulLogin && VersionChecker.isNeedShowOptionalUpdateDialog()) {
            // Not cancelable, so the user must choose. "Yes" opens the store without finishing and
            // does not continue the login flow; "No" continues it.
            final AlertDialog optionalUpdateDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.dlg_title_announcement)
                    .setMessage(VersionChecker.getAppVerMessage()).setCancelable(false)
                    .setPositiveButton(R.string.form_btn_first_time_yes,
                            new MoveToPlayStoreListener(activity, false))
                    .setNegativeButton(R.string.form_btn_first_time_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ignore version update, so, go next progress.
                            listener.onCompleteVersionCheck(resultCode, additionalRequest);
                        }
                    })
                    .create();
            listener.onShowDialog(optionalUpdateDialog);
            // Recorded as soon as the dialog is handed over, whatever the user later chooses, so
            // this version is not offered again.
            VersionChecker.updateShowCheckAppVerDialog();
        } else {
            // Reached on failure codes, or when neither update is needed.
            listener.onCompleteVersionCheck(resultCode, additionalRequest);
        }
    }

    /**
     * Cancelable, unlike the optional dialog, but cancelling dismisses the dialog and finishes the
     * activity, so the user cannot continue without updating.
     */
    public static AlertDialog getForceUpdateDialog(final Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dlg_title_announcement)
                .setMessage(VersionChecker.getComAppVerMessage()).setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setPositiveButton(R.string.form_btn_Update, new MoveToPlayStoreListener(activity, true))
                .create();
        return dialog;
    }

    /**
     * Opens the URL for service key "05008" in a viewing intent. With isTaskFinishing set, it also
     * enables AppMain's terminate flag and finishes the activity.
     */
    private static class MoveToPlayStoreListener implements DialogInterface.OnClickListener {
        private final Activity activity;
        private final boolean isTaskFinishing;

        /**
         * play storeへ
         * @param activity
         * @param isTaskFinishing finishするか？
         */
        private MoveToPlayStoreListener (final Activity activity, final boolean isTaskFinishing) {
            this.activity = activity;
            this.isTaskFinishing = isTaskFinishing;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            final String url = GbmoInterface.getUrlWithServiceKey("05008", activity);
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed so the viewer can start in its own task, apart from the activity that may be
            // finishing.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);

            // Only the forced dialog passes true. The optional path keeps the activity alive.
            if (isTaskFinishing) {
                AppMain.setTerminateEnabled(true);
                activity.finish();
            }
        }
    }
}
