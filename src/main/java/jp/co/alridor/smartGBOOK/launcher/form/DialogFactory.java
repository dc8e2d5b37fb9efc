/*
 * Builds the app's alert dialogs and a single shared progress dialog. Each public show overload
 * turns message resource IDs into text and can join a sub-message on a new line. All of them
 * funnel into the private show, which picks the title, the buttons and an optional "do not show
 * again" check box from the DialogType. It then reports the chosen button to the caller's Handler.
 * A null context or a finishing Activity skips the dialog and sends nothing. getErrMeg maps server
 * result codes to message resources, separately from the dialogs.
 */
package jp.co.alridor.smartGBOOK.launcher.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import jp.co.alridor.smartGBOOK.R;

/**
 * 共通ダイアログ
 * <p>
 * 閉じた結果は指定のハンドラへ {@code Message.what} で通知する。
 * 0：OK／閉じる、1：肯定（はい・設定・案内へ・完了の OK）、-1：「今後表示しない」の状態（obj に Boolean、0/1 の前に通知）。
 */
public class DialogFactory {

	/** ダイアログの種類 */
	public enum DialogType {
		/** エラー */
		ERROR,
		/** お知らせ */
		INFORMATION,
		/** 確認（はい／いいえ） */
		CONFIRMATION,
		/** 完了 */
		COMPLETION,
		/** 案内（今後表示しない付き） */
		GUIDE,
		/** ヘルプ案内（今後表示しない付き） */
		HELP_GUIDE,
		/** 端末設定へ */
		SETTING,
		/** アプリ終了 */
		TERMINATE,
		/** ルート検索結果（案内開始／閉じる） */
		ROUTE,
		/** 期限のお知らせ */
		ANNOUNCEMENT_EXPIRATION,
		/** ニュースのお知らせ */
		ANNOUNCEMENT_INFO,
		/** 画像を既定に戻す確認 */
		IMAGE_GET_DEFAULT
	}

	/** 肯定 */
	private static final int WHAT_OK = 0;
	/**
	 * Sent for the affirmative button; WHAT_OK (0) is sent for close, no, cancel and the back key.
	 */
	private static final int WHAT_POSITIVE = 1;
	/**
	 * Sent first, carrying the check box state as a Boolean, and only for GUIDE and HELP_GUIDE
	 * button clicks.
	 */
	private static final int WHAT_CHECK = -1;

	/** 表示中の処理中ダイアログ */
	private static ProgressDialog progress = null;

	private DialogFactory() {
	}

	//==========================================================
	// show
	//==========================================================
	public static void show(Context context, DialogType type, int messageId) {
		// Every public overload passes a null title, so the title comes from the type. Unless a
		// parameter says otherwise, the dialog is cancelable and uses the default button text.
		show(context, type, null, text(context, messageId), null, true, null);
	}

	public static void show(Context context, DialogType type, int messageId, Handler handler) {
		show(context, type, null, text(context, messageId), handler, true, null);
	}

	/**
	 * @param messageId メッセージ
	 * @param subMessageId 補足（項目名など、メッセージの下に表示）
	 */
	public static void show(Context context, DialogType type, int messageId, int subMessageId) {
		// A zero subMessageId yields empty text, so join leaves the message alone and no extra
		// line appears.
		show(context, type, null, join(text(context, messageId), text(context, subMessageId)), null, true, null);
	}

	public static void show(Context context, DialogType type, String message, Handler handler) {
		show(context, type, null, message, handler, true, null);
	}

	public static void show(Context context, DialogType type, String title, String message, Handler handler) {
		show(context, type, title, message, handler, true, null);
	}

	/**
	 * @param cancelable 戻るキーで閉じられる
	 */
	public static void show(Context context, DialogType type, int messageId, boolean cancelable, Handler handler) {
		show(context, type, null, text(context, messageId), handler, cancelable, null);
	}

	/**
	 * @param buttonText OKボタンの文言
	 */
	public static void show(Context context, DialogType type, int messageId, int subMessageId,
			boolean cancelable, Handler handler, String buttonText) {
		show(context, type, null, join(text(context, messageId), text(context, subMessageId)), handler,
				cancelable, buttonText);
	}

	/**
	 * @param subMessage 補足（メッセージの下に表示）
	 */
	public static void show(Context context, DialogType type, int messageId, Handler handler, String subMessage) {
		show(context, type, null, join(text(context, messageId), subMessage), handler, true, null);
	}

	/**
	 * ボタン1つの簡易ダイアログ
	 */
	public static void showSimple(Activity activity, int messageId) {
		showSimple(activity, text(activity, messageId));
	}

	/**
	 * ボタン1つの簡易ダイアログ
	 */
	public static void showSimple(Activity activity, String message) {
		// Unlike show, this builds a plain one-button dialog with no title and no handler.
		if (!canShow(activity)) {
			return;
		}
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(R.string.dlg_btn_ok, null).show();
	}

	/**
	 * 画像の追加方法（既定画像に戻す／選択）
	 * 1：画像を選ぶ、0：既定の画像に戻す
	 */
	public static void showDefaultAddDialog(Activity activity, final Handler handler) {
		if (!canShow(activity)) {
			return;
		}
		// The item order fixes the reported codes: index 0 (select) sends 1 and index 1 (default
		// image) sends 0.
		String[] items = { activity.getString(R.string.dlg_btn_image_select),
				activity.getString(R.string.dlg_btn_image_default) };
		// The cancel button has no listener and no cancel listener is set, so cancelling sends the
		// handler nothing.
		new AlertDialog.Builder(activity)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						send(handler, which == 0 ? WHAT_POSITIVE : WHAT_OK, null);
					}
				})
				.setNegativeButton(R.string.dlg_btn_cancel, null)
				.show();
	}

	/**
	 * 処理中ダイアログを表示する
	 */
	public static void startProgress(Activity activity) {
		// Dismissing first keeps at most one progress dialog in the static field, so a second
		// start replaces the first rather than leaving it on screen untracked.
		stopProgress(activity);
		if (!canShow(activity)) {
			return;
		}
		progress = new ProgressDialog(activity);
		progress.setMessage(activity.getString(R.string.dlg_msg_progress));
		progress.setCancelable(false);
		progress.show();
	}

	/**
	 * 処理中ダイアログを閉じる
	 */
	public static void stopProgress(Activity activity) {
		if (progress != null) {
			// dismiss can throw when the window that showed the dialog is gone. The field is
			// cleared either way, so the next start begins fresh.
			try {
				progress.dismiss();
			} catch (RuntimeException e) {
				// 表示元の画面が既に無い
			}
			progress = null;
		}
	}

	/**
	 * サーバの結果コード（2VVnnn）のメッセージ
	 * @param resultCode 結果コード
	 * @return 文字列リソースID
	 */
	public static int getErrMeg(String resultCode) {
		// Only the part after the first three characters is compared. "2VV005" gives "005" and its
		// own message. Codes shorter than six characters, codes not starting with 2, and codes
		// with extra characters such as "2VV0051" all fall to the default.
		String code = resultCode == null || resultCode.length() < 6 ? "" : resultCode.substring(3);
		if (resultCode == null || !resultCode.startsWith("2")) {
			return R.string.dlg_msg_error_default;
		}
		switch (code) {
		case "000": return R.string.dlg_msg_error_result_code_2VV000;
		case "001": return R.string.dlg_msg_error_result_code_2VV001;
		case "002": return R.string.dlg_msg_error_result_code_2VV002;
		case "003": return R.string.dlg_msg_error_result_code_2VV003;
		case "004": return R.string.dlg_msg_error_result_code_2VV004;
		case "005": return R.string.dlg_msg_error_result_code_2VV005;
		case "006": return R.string.dlg_msg_error_result_code_2VV006;
		case "007": return R.string.dlg_msg_error_result_code_2VV007;
		case "008": return R.string.dlg_msg_error_result_code_2VV008;
		case "009": return R.string.dlg_msg_error_result_code_2VV009;
		case "010": return R.string.dlg_msg_error_result_code_2VV010;
		case "011": return R.string.dlg_msg_error_result_code_2VV011;
		default: return R.string.dlg_msg_error_default;
		}
	}

	//==========================================================
	// private
	//==========================================================
	private static void show(Context context, final DialogType type, String title, String message,
			final Handler handler, boolean cancelable, String buttonText) {
		if (!canShow(context)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// An explicit title wins; otherwise titleOf picks one from the type.
		builder.setTitle(title != null ? title : context.getString(titleOf(type)));
		builder.setMessage(message);
		builder.setCancelable(cancelable);

		final CheckBox check;
		// Only the guide types get the check box, and both of their buttons read the same box.
		if (type == DialogType.GUIDE || type == DialogType.HELP_GUIDE) {
			check = new CheckBox(context);
			check.setText(R.string.dlg_check_not_show_again);
			LinearLayout layout = new LinearLayout(context);
			layout.setPadding(40, 0, 40, 0);
			layout.addView(check);
			builder.setView(layout);
		} else {
			check = null;
		}

		// CONFIRMATION, ROUTE and IMAGE_GET_DEFAULT share the 1/0 pair and differ only in labels:
		// ROUTE shows start-guidance and close, the others show yes and no.
		switch (type) {
		case CONFIRMATION:
		case ROUTE:
		case IMAGE_GET_DEFAULT:
			builder.setPositiveButton(type == DialogType.ROUTE ? R.string.dlg_btn_route_start : R.string.dlg_btn_yes,
					listener(handler, WHAT_POSITIVE, null));
			builder.setNegativeButton(type == DialogType.ROUTE ? R.string.dlg_btn_close : R.string.dlg_btn_no,
					listener(handler, WHAT_OK, null));
			break;
		case GUIDE:
		case HELP_GUIDE:
			builder.setPositiveButton(R.string.dlg_btn_guide, listener(handler, WHAT_POSITIVE, check));
			builder.setNegativeButton(R.string.dlg_btn_close, listener(handler, WHAT_OK, check));
			break;
		case SETTING:
			builder.setPositiveButton(R.string.dlg_btn_setting, listener(handler, WHAT_POSITIVE, null));
			builder.setNegativeButton(R.string.dlg_btn_cancel, listener(handler, WHAT_OK, null));
			break;
		// Covers ERROR, INFORMATION, COMPLETION, TERMINATE and both announcement types, each with
		// a single button.
		default:
			// 完了の OK は肯定として通知する（納車日設定は what 1 で画面を閉じる）
			int what = type == DialogType.COMPLETION ? WHAT_POSITIVE : WHAT_OK;
			// Custom button text only affects this single-button branch; the two-button types
			// ignore it.
			if (buttonText != null) {
				builder.setPositiveButton(buttonText, listener(handler, what, null));
			} else {
				builder.setPositiveButton(R.string.dlg_btn_ok, listener(handler, what, null));
			}
			break;
		}
		// 戻るキーで閉じた場合は「閉じる」と同じ
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling sends no WHAT_CHECK message, so a guide dialog closed with back does
				// not report its check box.
				send(handler, WHAT_OK, null);
			}
		});
		builder.show();
	}

	private static DialogInterface.OnClickListener listener(final Handler handler, final int what,
			final CheckBox check) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The check state is queued before the button code, so a handler sees -1 and then
				// 0 or 1, in that order.
				if (check != null) {
					send(handler, WHAT_CHECK, Boolean.valueOf(check.isChecked()));
				}
				send(handler, what, null);
			}
		};
	}

	private static void send(Handler handler, int what, Object obj) {
		// With a null handler the dialog only informs and reports nothing.
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, what, obj));
		}
	}

	/**
	 * INFORMATION and both announcement types fall through to the information title.
	 */
	private static int titleOf(DialogType type) {
		switch (type) {
		case ERROR: return R.string.dlg_title_error;
		case CONFIRMATION:
		case IMAGE_GET_DEFAULT: return R.string.dlg_title_confirmation;
		case COMPLETION: return R.string.dlg_title_completion;
		case GUIDE:
		case HELP_GUIDE: return R.string.dlg_title_guide;
		case SETTING: return R.string.dlg_title_setting;
		case TERMINATE: return R.string.dlg_title_terminate;
		case ROUTE: return R.string.dlg_title_route;
		default: return R.string.dlg_title_information;
		}
	}

	private static boolean canShow(Context context) {
		// Any non-Activity context passes, while a finishing Activity is refused, so no dialog is
		// attached to a closing window.
		return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
	}

	private static String text(Context context, int resId) {
		// Resource ID 0 means no text rather than a lookup.
		return context == null || resId == 0 ? "" : context.getString(resId);
	}

	private static String join(String message, String sub) {
		if (sub == null || sub.length() == 0) {
			return message;
		}
		return message + "\n" + sub;
	}
}
