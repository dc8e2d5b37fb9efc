/*
 * Returns canned successful server responses for navi linkage without any communication. Each
 * request method appends a fixed SPML reply to the caller's StringBuilder and returns 1, and the
 * map-version method returns a fixed SMGBML document. All arguments other than the builder and the
 * transaction code are ignored. One instance is created eagerly when the class loads.
 */
package jp.co.alridor.smartGBOOK.launcher.debug;

import android.content.Context;

/**
 * ナビゲーション制御クラス.
 * ナビゲーション連携用スタブ
 */
public class StubNaviControl {
	/**
	 * Created during static initialisation, so getInstance never needs to create one lazily.
	 */
	private static StubNaviControl stubCtrl = new StubNaviControl();

	private StubNaviControl() {
		// This runs while the static field is still being initialised, so it reads null. The
		// initialiser's own assignment completes afterwards and stores this instance.
		stubCtrl = getInstance();
	}
	public static StubNaviControl getInstance() {
		return stubCtrl;
	}
	/**
	 * XML通信要求API
	 */
	public int ReqXml(final StringBuilder sbRequestXml, final String pTrxCD, final String ownerKey, final Context appContext ) {
		// ResponseXMLを作る
		final StringBuilder sbResponseXml = new StringBuilder();
		sbResponseXml.append("");
		sbResponseXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sbResponseXml.append("<SPML>");
		sbResponseXml.append("<RESULT>");
		sbResponseXml.append("<RES_CD>");
		sbResponseXml.append("000000000000");
		sbResponseXml.append("</RES_CD>");
		sbResponseXml.append("</RESULT>");
		sbResponseXml.append("</SPML>");
		sbResponseXml.append("");

		sbRequestXml.append(sbResponseXml.toString());
		// 成功
		return 1;
	}
	/**
	 * サーバーへのアップロード通信要求API
	 */
	public int ReqUpload(final StringBuilder sbRequestXml, final String pTrxCD, final String pIdKey,final Context appContext ) {
		final StringBuilder sbResponseXml = new StringBuilder();

		// Only transaction code 21001 gets a reply. Any other code appends an empty string and
		// still returns 1. A null pTrxCD throws NullPointerException here.
		if (pTrxCD.equals("21001")) { // 投稿情報登録
			sbResponseXml.append("");
			sbResponseXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sbResponseXml.append("<SPML>");
			sbResponseXml.append("<RESULT>");
			sbResponseXml.append("<RES_CD>");
			sbResponseXml.append("000000000000");
			sbResponseXml.append("</RES_CD>");
			sbResponseXml.append("</RESULT>");
			sbResponseXml.append("</SPML>");
			sbResponseXml.append("");

		}
		sbRequestXml.append(sbResponseXml.toString());
		// 成功
		return 1;
	}

	/**
	 * サーバーからのダウンロード通信要求API
	 */
	public int ReqDownload(final StringBuilder sbRequestXml, final String pTrxCD, final String ownerKey, final String pAgreementObtainDate, final String pWhereFileDataWanted, final Context appContext ) {
		final StringBuilder sbResponseXml = new StringBuilder();

		// Only code 21002 gets a reply. It adds a DOWN_RES_INF block with file kind 01 and a fixed
		// NAV_DAT payload. Other codes leave the buffer unchanged and still return 1.
		if (pTrxCD.equals("21002")) { // 投稿情報取得
			sbResponseXml.append("");
			sbResponseXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sbResponseXml.append("<SPML>");
			sbResponseXml.append("<RESULT>");
			sbResponseXml.append("<RES_CD>");
			sbResponseXml.append("000000000000");
			sbResponseXml.append("</RES_CD>");
			sbResponseXml.append("</RESULT>");
			sbResponseXml.append("<DOWN_RES_INF>");
			sbResponseXml.append("<NAV_FILE_KIND>");
			sbResponseXml.append("01");
			sbResponseXml.append("</NAV_FILE_KIND>");
			sbResponseXml.append("<NAV_DAT>");
			sbResponseXml.append("44GT44KM44Gv44OG44K544OI44Gn44GZLW15ZmF2b3JpdGU=");
			sbResponseXml.append("</NAV_DAT>");
			sbResponseXml.append("</DOWN_RES_INF>");
			sbResponseXml.append("</SPML>");
			sbResponseXml.append("");

		}
		sbRequestXml.append(sbResponseXml.toString());
		// 成功
		return 1;
	}

	/**
	 * ナビ連携(ランチャー)の地図バージョンを返す
	 *
	 * @return 地図バージョン
	 */
	public String getMapVersionFromLauncher() {
		// Always returns the same version document, built fresh on each call.
		final StringBuilder strBuff = new StringBuilder();
		strBuff.append("");
		strBuff.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		strBuff.append("<SMGBML>");
		strBuff.append("<MAP_VER>");
		strBuff.append("KIWI-ZDC-THA-V01-00-00-201110004-001");
		strBuff.append("</MAP_VER>");
		strBuff.append("</SMGBML>");
		strBuff.append("");
		return strBuff.toString();
	}
}
