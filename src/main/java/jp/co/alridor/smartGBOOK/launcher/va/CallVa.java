/*
 * Starts the voice feature from the launcher. request dispatches on the CallVaId. For VA_START,
 * startVaFromLauncher reads the signed-in user from AppMain, builds an SPML XML document and
 * passes it to VAActivity.startVAFromLauncher. The document holds the user's identifiers, the
 * device ID, an escaped navigation URL and the SAML assertion. Any non-null result then records
 * "va" as the last selected action in AppMain.
 */
package jp.co.alridor.smartGBOOK.launcher.va;

import android.content.Context;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.HttpConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * VoiceAgent(VA)を呼び出すクラス
 *
 */
public class CallVa implements CallVaInterface {

	/**
	 * VAを起動する
	 *
	 * @param context 呼び出し元Context
	 * @param ID 処理ID
	 * @param formitem パラメータ
	 * @return VA結果コード
	 */
	public static String request(Context context, CallVaId ID,
			ArrayList<FormItem> formitem) {
		Log4z.trace("START");

		// Stays null for any ID other than VA_START, so the last-selected action is not changed in
		// that case.
		String result = null;
		switch (ID) {
		case VA_START:
			// VA起動(シンプルランチャー用)
			result = startVaFromLauncher(context);
			break;
		default:
			break;
		}

		Log4z.trace("result ", result);

		// Any non-null code counts here, including codes not starting with "0". A null means the
		// user or assertion was missing, or the launch itself returned null.
		if (result != null) {
			// 最後に選択された機能「音声による操作」
			AppMain.setLastSelectedAction("va");
		}

		return result;
	}

	/**
	 * VAを起動する(シンプルランチャー用)
	 *
     * @param context 呼び出し元Context
	 * @return VA結果コード
	 */
	private static String startVaFromLauncher(Context context) {
		Log4z.trace("START");

		// コネクタ
		HttpConnector conn = HttpConnector.getInstance();

		// g-bookユーザを取得
		GBookUser guser = AppMain.getGBookUser();
		// Both guards return null before any XML is built, so nothing is launched without a user
		// and a non-empty assertion.
		if (guser == null) {
			Log4z.error("ERROR GBookUser");
			return null;
		}
		if (guser.getAssertion() == null || guser.getAssertion().equals("")) {
			Log4z.error("ERROR Assertion");
			return null;
		}

		// VA起動
		StringBuffer param = new StringBuffer();
		param.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		param.append("<SPML>\n");
		param.append("<IDENTIFICATIONINFO>\n");
		param.append("<MEMBERID>" + guser.getUserId() + "</MEMBERID>\n");
		param.append("<ESPO_USE>" + guser.getEspoUse() + "</ESPO_USE>\n");
		param.append("<CARD_ID>" + guser.getCardId() + "</CARD_ID>\n");
		param.append("<USER_TYPE>" + guser.getUserType() + "</USER_TYPE>\n");
		param.append("<DEVICEID>" + AppMain.getDeviceId_2() + "</DEVICEID>\n");
		param.append("</IDENTIFICATIONINFO>\n");
		param.append("<URL>" + conn.escape(conn.getFreeNaviUrl(context)) + "</URL>\n");
		String assertion = guser.getAssertion();

		param.append("<SAML>" + assertion + "</SAML>\n");
		param.append("</SPML>\n");

		String ret = VAActivity.startVAFromLauncher(context, param.toString());

		// A code starting with "0" is not logged. Any other code is logged as an error but is
		// still returned unchanged to request.
		if (ret == null) {
			Log4z.error("RETURN null");
		} else if (!ret.startsWith("0")) {
			Log4z.error("RETURN " + ret);
		}

		return ret;
	}
}
