/*
 * Launches the platform speech recognizer from an activity and turns its result into a single
 * string delivered to a Handler. recognize starts the recognizer for a result, and the caller must
 * pass the returned result code and Intent to getResult, which hands the candidate list to
 * selectResult. No candidates or a cancel send an empty string, one candidate is sent directly,
 * and two or more are offered in a single-choice dialog. Every message uses what, arg1 and arg2 of
 * 0, so the receiver tells outcomes apart only by the obj string.
 */
package jp.co.alridor.smartGBOOK.launcher.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * 音声検索用クラス
 */
public class VoiceRecognizer {
	/**
	 * Upper bound on candidates requested through EXTRA_MAX_RESULTS; the recognizer may return
	 * fewer.
	 */
	private static final int MAX_RESULTS = 10;
	
	private VoiceRecognizer() {}
	
	public static void recognize(Activity activity){
		String prompt = activity.getString(R.string.form_msg_voice_search);
		try {
	        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
	        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULTS);
	        // The activity receives request code 5 in onActivityResult and must match it to route
	        // the result to getResult.
	        activity.startActivityForResult(intent, 5);
	    } catch (ActivityNotFoundException e) {
	    	Log4z.fatal(e, "VoiceRecognizer.recognize");
	    	DialogFactory.showSimple(activity, R.string.dlg_msg_voice_recognition_error1);
	    }
	}
	
	public static void getResult(int resultCode, Intent data, Handler h,
			Activity activity) {

		// Result codes other than OK and CANCELED send nothing to the Handler.
		if (resultCode == Activity.RESULT_OK) {

			// data is read without a null check, so an OK result needs a non-null Intent.
			ArrayList<String> resultList = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			selectResult(resultList, h, activity);

		} else if (resultCode == Activity.RESULT_CANCELED) {
			// キャンセル処理
			h.sendMessage(Message.obtain(h, 0, 0, 0, ""));
		}
	}

	private static void selectResult(final ArrayList<String> listItems, final Handler handler, final Activity activity) {

		if (listItems == null || listItems.size() < 1) {
			// 結果がない場合
			handler.sendMessage(Message.obtain(handler, 0, 0, 0, ""));
		} else if (listItems.size() == 1) {
			// 1つしか結果がないときはそのまま入れる
			handler.sendMessage(Message.obtain(handler, 0, 0, 0, listItems.get(0)));
		} else {
			// 2つ以上ある場合はリスト表示する

			final CharSequence[] items = new CharSequence[listItems.size()];
			for (int i =0; i < items.length; i++) {
				items[i] = listItems.get(i);
			}

			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setTitle(R.string.dlg_title_single_choice);
			// With -1 no item starts checked; tapping an item sends its text at once and closes
			// the dialog, with no OK button needed.
			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					handler.sendMessage(Message.obtain(handler, 0, 0, 0, items[whichButton]));
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.dlg_common_cancel, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					// cancel() is used rather than dismiss() so the OnCancelListener below runs
					// and sends the empty string, the same as a back press.
					dialog.cancel();
				}
			});

			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					handler.sendMessage(Message.obtain(handler, 0, 0, 0, ""));
				}
			});
			// The dialog is shown only while the activity window is active; otherwise no dialog
			// appears and no message is sent.
			if (activity.getWindow().isActive()){
				builder.create().show();
			}
		}
	}
}
