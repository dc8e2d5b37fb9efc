/*
 * Builds a non-cancelable dialog from a fixed layout holding a message, a progress bar and two
 * buttons, with labels that default to キャンセル and OK through the chained constructors. A mode value
 * picks whether the OK button and the progress bar show, and no branch changes the cancel button's
 * visibility. Button presses go to the caller's callback together with the dialog itself. Nothing
 * here dismisses the dialog, so the callback must do that.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.VoiceAgent.R;

/**
 * 通信中、エラー等の表示を行うアラートダイアログ.
 */
public class VAAlertDialog extends Dialog {
    //------------------------------------------------------------
    // フィールド変数
    //------------------------------------------------------------
    /** 表示モード(プログレスバー). */
    public static final int MODE_PROGRESS = 0x0;
    /** 表示モード(確認ダイアログ). */
    public static final int MODE_ASK = 0x1;
    /** 表示モード(エラーダイアログ). */
    public static final int MODE_ERROR = 0x2;
    /**
     * Views are public so callers can change the text or buttons after construction, for example
     * to update the message while the dialog shows.
     */
    public final TextView mText;
    public final Button mBtnCancel;
    public final Button mBtnOk;

    //------------------------------------------------------------
    // コンストラクタ
    //------------------------------------------------------------
    /**
     * コンストラクタ.
     * 
     * @param context
     * @param mode 表示モード
     * @param cb 押下ボタン通知用コールバック
     * @param message メッセージ
     */
    public VAAlertDialog(Context context, int mode,
            VAAlertDialogCallback cb, String message) {
        // Uses キャンセル as the cancel label, then chains on to add the default OK label.
        this(context, mode, cb, message, "キャンセル");
    }

    /**
     * コンストラクタ.
     * 
     * @param context
     * @param mode 表示モード
     * @param cb 押下ボタン通知用コールバック
     * @param message メッセージ
     * @param cancel キャンセルボタン表示名
     */
    public VAAlertDialog(Context context, int mode,
            VAAlertDialogCallback cb, String message, String cancel) {
        this(context, mode, cb, message, cancel, "OK");
    }

    /**
     * コンストラクタ.
     * 
     * @param context
     * @param mode 表示モード
     * @param cb 押下ボタン通知用コールバック
     * @param message メッセージ
     * @param cancel キャンセルボタン表示名
     * @param ok OKボタン表示名
     */
    public VAAlertDialog(Context context, int mode,
            final VAAlertDialogCallback cb, String message, String cancel, String ok) {
        // The dialog theme must be set in the super call, since a Dialog's theme can't be changed
        // once it is built.
        super(context, R.style.VADialogTheme);

        setContentView(R.layout.va_alert_layout);
        // With cancel disabled, back presses and outside touches do nothing, so only the two
        // buttons, or code holding the dialog, can end it.
        setCancelable(false);

        mText = (TextView) findViewById(R.id.va_alert_text);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.va_alert_progressBar);
        mBtnCancel = (Button) findViewById(R.id.va_alert_btn1);
        mBtnOk = (Button) findViewById(R.id.va_alert_btn2);

        // Each listener passes this dialog to the callback so one callback can serve several
        // dialogs; cb is not checked, so a null callback fails only when a button is pressed.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.onVAAlertDialogCancel(VAAlertDialog.this);
            }
        });

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.onVAAlertDialogOk(VAAlertDialog.this);
            }
        });

        mText.setText(message);
        mBtnCancel.setText(cancel);
        mBtnOk.setText(ok);

        // A mode other than the three constants matches no case, which leaves the OK button and
        // progress bar as the layout defines them.
        switch (mode) {
            case MODE_PROGRESS:
                // Progress mode shows the spinner with only the cancel button, so the operation
                // can be aborted.
                mBtnOk.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            // Ask mode shows both buttons; INVISIBLE keeps the progress bar's space in the layout,
            // while GONE would remove it.
            case MODE_ASK:
                mBtnOk.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                break;
            // Error mode leaves only the cancel button, which acts as the dismiss button whatever
            // label it has.
            case MODE_ERROR:
                mBtnOk.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    //------------------------------------------------------------
    // インタフェース
    //------------------------------------------------------------
    /**
     * ダイアログコールバックインタフェース.
     */
    public interface VAAlertDialogCallback {
        /**
         * キャンセルボタン押下コールバックメソッド.
         * 
         * @param vad
         */
        public void onVAAlertDialogCancel(VAAlertDialog vad);

        /**
         * OKボタン押下コールバックメソッド.
         * 
         * @param vad
         */
        public void onVAAlertDialogOk(VAAlertDialog vad);
    }
}
