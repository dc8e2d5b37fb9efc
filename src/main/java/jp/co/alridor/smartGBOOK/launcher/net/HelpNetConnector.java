/*
 * Builds requests for the HelpNet emergency-call service and its management site, and parses the
 * replies. Each requestX method is paired with a receiveX method. Emergency and test calls send a
 * form body through requestHttp to Constants.URL_HELPNET. The management calls send an SPML XML
 * body through requestXml under function IDs 01004 to 01007. All calls go through one
 * HttpConnector fetched when the single instance is built. An XML request method returns the reply
 * text, or an empty string when requestXml does not return 1. The caller passes that string to the
 * matching receive method. That method returns an empty string for empty input; otherwise it
 * extracts Judge or CODE and fills caller-supplied builders or a HelpNetUser.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 提供されるウェブサービスからのデータ取得などを行います。
 *
 */
public class HelpNetConnector {

	/**
	 * サーバから返される処理結果の判定値。
	 */
	public static final String RESULT_OK          = "001000";
	/**
	 * These are public values for callers to compare with returned codes; no method in this class
	 * compares against them.
	 */
	public static final String RESULT_CALL_OK     = "OK";
	public static final String RESULT_DUPLICATED  = "203007";

	/**
	 * Created when the class loads, so getInstance never returns null and the connector below is
	 * fetched only once.
	 */
	private static HelpNetConnector connector = new HelpNetConnector();
  /**
   * HttpConnectorインスタンス。
   */
  private HttpConnector httpConnector = null;

	/**
	 * インスタンスのコンストラクタ。
	 */
	private HelpNetConnector() {

	    httpConnector = HttpConnector.getInstance();
	}

	/**
	 * インスタンスを取得します。
	 * @return このクラスのインスタンス
	 */
	public static HelpNetConnector getInstance() {

		return connector;
	}
	   /**
     * 通信のキャンセル処理を実行します。
     */
    public void cancel() {

        httpConnector.cancel();
    }
	//--------------------------------------------------------------------------
	// ヘルプネットアプリ用
	//--------------------------------------------------------------------------

	/**
	 * 緊急通報の発信を要求します。最大3回まで再試行します。
	 * @param emType 緊急コール種別。ユーザ操作による緊急コールは"0"。
   * @param tel 電話番号
   * @param userID ユーザID
   * @param yyyyMMdd 送信時間。yyyyMMdd形式の時刻（8桁の数字）を表す文字列
   * @param HHmmss 送信時間。HHmmss形式の時刻（6桁の数字）を表す文字列
	 * @return サーバ側から返されたデータ
	 */
	public String requestEmergency(String emType, String tel, String userID, String yyyyMMdd, String HHmmss, String ss, String SSS) {

		// POSTデータ生成
		String body = "";
		// E_ID 00 distinguishes this body from requestTest's 11. Only emType goes through encode;
		// tel and userID are appended as given.
		body += "E_ID=" +  "00"  + "&";
		body += "SQ_NO=" + "01" + "&";
		body += "E_TIM=" + httpConnector.encode(emType)   + "&";
		body += "TEL=" + tel + "&";
		body += "U_ID=" + userID + "&";
		body += "S_ID=501&"; //固定値501
		body += "T_TYPE=C&"; //固定値C
		body += "D_TYPE=0&"; //固定値0
		body += "C_TYPE=0&"; //固定値0
		body += "S_KIND=00000000&"; //固定値00000000
		body += "UNIT=0&"; //固定値0
		body += "DTUM=0&"; //固定値0
		body += "FORM=2&"; //固定値2
		body += "P_NO=2&"; //固定値2
		// P_NO=2 matches the two time fields P_TIM1 and P_TIM2, which here carry identical values.
		// Each is six comma-separated parts: date, time, ss, 0, 0, SSS.
		body += "P_TIM1=" + yyyyMMdd + "," + HHmmss + "," + ss +",0,0," + SSS + "&";
    body += "P_TIM2=" + yyyyMMdd + "," + HHmmss + "," + ss +",0,0," + SSS;

		String ret = "";
		// Up to three attempts. An attempt is repeated after a one-second sleep when the connector
		// reports an HTTP error or the reply is null or empty. The sleep also follows the third
		// failure, and the last reply, possibly null or empty, is returned. An interrupt during
		// the sleep is swallowed, and the next attempt follows at once.
		for (int i=0; i<3; i++) {
		    ret =httpConnector.requestHttp(Constants.URL_HELPNET, body,"");

			if (httpConnector.hasHttpError() || ret == null || ret.equals("")) {
				try { Thread.sleep(1000); } catch (InterruptedException e) {}
				continue;
			}
			break;
		}
		return ret;
	}

	/**
	 * Returns the Judge text found after a Result start tag, or an empty string when there is
	 * none. A TelNo after that tag is appended to telNo. Reason and Detail are read wherever they
	 * appear but are only logged. inResult is never reset, so any later Judge or TelNo also
	 * counts. A parse error is logged, and whatever was read before it is still returned.
	 */
	public String receiveEmergency(String result, StringBuilder telNo) {

		String judge = "";
		String reason = "";
		String detail = "";

		// result must be non-null; an empty reply returns an empty judge without parsing.
		if (result.equals("")) {
			return "";
		}

		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(new StringReader(result));

			boolean inResult = false;

			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {

				switch (eventType) {
					case XmlPullParser.START_TAG :
						String tagName = parser.getName();

						if (tagName.equals("Result")) {
							inResult = true;

						} else if (tagName.equals("Judge") && inResult == true) {
							// nextText reads up to and including the element's end tag, so the
							// loop resumes after the element.
							judge = parser.nextText();

						} else if (tagName.equals("TelNo") && inResult == true) {
							// The number is appended rather than set, so a reused builder or
							// several TelNo elements accumulate text.
							telNo.append(parser.nextText());

						} else if (tagName.equals("Reason")) {
							reason = parser.nextText();

						} else if (tagName.equals("Detail")) {
							detail = parser.nextText();

						}
						break;

			}
		}

		} catch (IOException e) {
			Log4z.fatal(e, "HelpNetConnector.receiveEmergency");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "HelpNetConnector.receiveEmergency");
		}
		
		Log4z.trace("### HelpNetConnector.receiveEmergency: " + judge + ", " + reason + ", "+ detail);

		return judge;
	}
	    /**
   * テスト通報の発信を要求します。
   * @param emType 緊急コール種別。ユーザ操作による緊急コールは"0"。
   * @param yyyyMMdd 送信時間。yyyyMMdd形式の時刻（8桁の数字）を表す文字列
   * @param HHmmss 送信時間。HHmmss形式の時刻（6桁の数字）を表す文字列
   * @return サーバ側から返されたデータ
   */
  public String requestTest(String emType, String userID, String yyyyMMdd, String HHmmss, String ss, String SSS) {

    // POSTデータ生成
    String body = "";
    // Differs from requestEmergency in four ways: E_ID is 11, the phone number comes from the
    // stored GBookUser rather than a parameter, P_NO is 1 with a single P_TIM1, and the request is
    // sent once with no retry.
    body += "E_ID=" + "11"  + "&";
    body += "SQ_NO=" + "01" + "&";
    body += "E_TIM=" + httpConnector.encode(emType)   + "&";
    body += "TEL=" + AppMain.getGBookUser().getTelNo() + "&";
    body += "U_ID=" + userID + "&";
    body += "S_ID=501&"; //固定値501
    body += "T_TYPE=C&"; //固定値C
    body += "D_TYPE=0&"; //固定値0
    body += "C_TYPE=0&"; //固定値0
    body += "S_KIND=00000000&"; //固定値00000000
    body += "UNIT=0&"; //固定値0
    body += "DTUM=0&"; //固定値0
    body += "FORM=2&"; //固定値2
    body += "P_NO=1&"; //固定値1
    body += "P_TIM1=" + yyyyMMdd + "," + HHmmss + "," + ss +",0,0," + SSS ;

    return httpConnector.requestHttp(Constants.URL_HELPNET, body,"");
  }
  /**
   * Same parsing as receiveEmergency. Judge and TelNo count only after a Result start tag, Reason
   * and Detail are only logged, and empty input returns an empty string.
   */
  public String receiveTest(String result, StringBuilder telNo) {

    String judge = "";
    String reason = "";
    String detail = "";

    if (result.equals("")) {
      return "";
    }

    XmlPullParser parser = Xml.newPullParser();

    try {
      parser.setInput(new StringReader(result));

      boolean inResult = false;

      for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {

        switch (eventType) {
          case XmlPullParser.START_TAG :
            String tagName = parser.getName();

            if (tagName.equals("Result")) {
              inResult = true;

            } else if (tagName.equals("Judge") && inResult == true) {
              judge = parser.nextText();

            } else if (tagName.equals("TelNo") && inResult == true) {
              telNo.append(parser.nextText());

            } else if (tagName.equals("Reason")) {
              reason = parser.nextText();

            } else if (tagName.equals("Detail")) {
              detail = parser.nextText();

            }
            break;

      }
    }

    } catch (IOException e) {
      Log4z.fatal(e, "HelpNetConnector.receiveTest");
    } catch (XmlPullParserException e) {
      Log4z.fatal(e, "HelpNetConnector.receiveTest");
    }
    
    Log4z.trace("### HelpNetConnector.receiveTest: " + judge + ", " + reason + ", "+ detail);

    return judge;
  }

	//--------------------------------------------------------------------------
	// ヘルプネット管理サイト用
	//--------------------------------------------------------------------------

    //--------------------------------------------------------------------------
    // 01004_GetTermsOfService
    //--------------------------------------------------------------------------
    /**
     * 利用規約の取得を要求します。
     * @param context コンテキスト
     * @return サーバ側から返されたデータ
     */
    public String requestGetTermsOfService(Context context) {

      // Sends function 01004 with a body that holds only the empty COMMON element. The reply text
      // is returned only when requestXml returns 1, otherwise an empty string, which
      // receiveGetTermsOfService turns back into an empty code.
      StringBuilder response = new StringBuilder();

      // POSTデータ生成
      StringBuffer param = new StringBuffer();
      param.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
      param.append("<SPML>");
      param.append("<COMMON />");
      param.append("</SPML>");

      String ret = "";

      int result = httpConnector.requestXml(response, "01004", param.toString(), context);

      if (result == 1) {
        ret = response.toString();
      }

      return ret;
    }
    /**
     * 利用規約取得の戻りを解析します。
     * @param result 戻り値あるいはそのxmlデータ
     * @param response 利用規約本文
     * @return 処理結果コード
     */
    public String receiveGetTermsOfService(String result, StringBuilder response) {

      // CODE and HELPNET_AGREEMENT_CONTENT are read wherever they appear. The terms text is
      // appended, so a builder that is not empty keeps its earlier contents in front. If the
      // content element holds child tags, nextText throws; the error is logged and the code read
      // so far is returned.
      String result_cd = "";

      if (result.equals("")) {
        return "";
      }

      XmlPullParser parser = Xml.newPullParser();

      try {
        parser.setInput(new StringReader(result));

        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {

          switch (eventType) {
            case XmlPullParser.START_TAG :
              String tagName = parser.getName();

              if (tagName.equals("CODE")) { //処理結果コード
                result_cd = parser.nextText();

              } else if (tagName.equals("HELPNET_AGREEMENT_CONTENT")) { //利用規約本文
                response.append(parser.nextText());

              }
              break;

          }
        }

      } catch (IOException e) {
        Log4z.fatal(e, "HelpNetConnector.receiveGetTermsOfService");

      } catch (XmlPullParserException e) {
        Log4z.fatal(e, "HelpNetConnector.receiveGetTermsOfService");
      }

      return result_cd;
    }

  //--------------------------------------------------------------------------
  // 01005_GetUserInfo
  //--------------------------------------------------------------------------
  /**
   * ヘルプネット利用ユーザ情報の取得を要求します。
   * @param context コンテキスト
   * @return サーバ側から返されたデータ
   */
  public String requestGetUserInfo(Context context) {

    // Same empty-body pattern as 01004, under function ID 01005.
    StringBuilder response = new StringBuilder();

    // POSTデータ生成
    StringBuffer param = new StringBuffer();
    param.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    param.append("<SPML>");
    param.append("<COMMON />");
    param.append("</SPML>");

    String ret = "";

    int result = httpConnector.requestXml(response, "01005", param.toString(), context);

    if (result == 1) {
      ret = response.toString();
    }

    return ret;
  }
  /**
   * GetUserInfo機能の戻りの解析。
   * @param result 戻り値あるいはそのxmlデータ
   * @param user ヘルプネット利用ユーザ情報
   * @return 処理結果コード
   */
  public String receiveGetUserInfo(String result, HelpNetUser user) {

    // Each recognised tag overwrites one HelpNetUser field through its setter. Fields whose tags
    // are absent keep their previous values, so the caller's object is updated in place rather
    // than replaced. The returned value is the CODE text, or empty when CODE is missing.
    String result_cd = "";

    if (result.equals("")) {
      return "";
    }

    XmlPullParser parser = Xml.newPullParser();

    try {
      parser.setInput(new StringReader(result));

      for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {

        switch (eventType) {
          case XmlPullParser.START_TAG :
            String tagName = parser.getName();

            if (tagName.equals("CODE")) { //処理結果コード
              result_cd = parser.nextText();

            } else if (tagName.equals("MEM_STATUS")) { //会員ステータス
              user.setStatus(parser.nextText());

            } else if (tagName.equals("MEM_NAME")) { //ユーザ名
              user.setName(parser.nextText());

            } else if (tagName.equals("MEM_NAME_KANA_SEI")) { //ユーザ名（セイ）
              user.setNameKanaFamily(parser.nextText());

            } else if (tagName.equals("MEM_NAME_KANA_MEI")) { //ユーザ名（メイ）
              user.setNameKanaFirst(parser.nextText());

            } else if (tagName.equals("MEM_SEX")) { //ユーザ性別
              user.setGender(parser.nextText());

            } else if (tagName.equals("MEM_BIRTHDAY")) { //生年月日
              user.setBirthday(parser.nextText());

            } else if (tagName.equals("TEL_NO")) { //電話番号
              user.setTelNo(parser.nextText());

            }
            break;

        }
      }

    } catch (IOException e) {
      Log4z.fatal(e, "HelpNetConnector.receiveGetUserInfo");

    } catch (XmlPullParserException e) {
      Log4z.fatal(e, "HelpNetConnector.receiveGetUserInfo");
    }

    return result_cd;
  }

  //--------------------------------------------------------------------------
  // 01006_EntryServices
  //--------------------------------------------------------------------------
  /**
   * 利用登録を要求します。
   * @param name ユーザ名
   * @param nameKanaFamily ユーザ姓（ふりがな）
   * @param nameKanaFirst ユーザ名（ふりがな）
   * @param gender ユーザ性別
   * @param birthday 生年月日
   * @param telNo 電話番号
   * @param naviStatus 車載器接続状態
   * @param context コンテキスト
   * @return サーバ側から返されたデータ
   */
  public String requestEntry(String name, String nameKanaFamily, String nameKanaFirst, String gender, String birthday, String telNo, String naviStatus, Context context) {

    // Builds the 01006 body from the given profile. The three name fields pass through
    // httpConnector.escape; gender, birthday and phone number are inserted as given.
    StringBuilder response = new StringBuilder();

    // POSTデータ生成
    StringBuffer param = new StringBuffer();

    GBookUser user = AppMain.getGBookUser();
    // The HelpNetUser is used only to hand the arguments back through its getters for the XML
    // below.
    HelpNetUser helpNetUser = new HelpNetUser(name, nameKanaFamily,nameKanaFirst, gender, birthday, telNo );

    //ユーザ種別が"1"で車載器接続状態が"2"の場合、"1"で登録
    String param_naviStatus = "";

    // NAVI_STATUS is 1 only when the stored user's type is 1 and the naviStatus argument is 2. For
    // example, type 1 with naviStatus 0 sends the stored user's own navi status instead. The
    // argument itself is never sent. Both the stored user and naviStatus must be non-null here.
    boolean ifGonet = user.getUserType().equals("1");
    boolean ifOnvehicle = naviStatus.equals("2");

    if (ifGonet && ifOnvehicle) {
      param_naviStatus = "1";

    } else {
      param_naviStatus = user.getNaviStatus();
    }

    // XMLパラメータ生成
    param.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    param.append("<SPML>");
    param.append("<COMMON />");
    param.append("<NAVI_STATUS>" + param_naviStatus + "</NAVI_STATUS>");
    param.append("<MEM_NAME>" + httpConnector.escape(helpNetUser.getName()) + "</MEM_NAME>");
    param.append("<MEM_NAME_KANA_SEI>" + httpConnector.escape(helpNetUser.getNameKanaFamily()) + "</MEM_NAME_KANA_SEI>");
    param.append("<MEM_NAME_KANA_MEI>" + httpConnector.escape(helpNetUser.getNameKanaFirst()) + "</MEM_NAME_KANA_MEI>");
    param.append("<MEM_SEX>" + helpNetUser.getGender() + "</MEM_SEX>");
    param.append("<MEM_BIRTHDAY>" + helpNetUser.getBirthday() + "</MEM_BIRTHDAY>");
    param.append("<DEVICE_TEL>" + helpNetUser.getTelNo() + "</DEVICE_TEL>");
    param.append("</SPML>");

    String ret = "";

    // As in the other XML requests, only a return of 1 yields the reply text; anything else leaves
    // ret empty.
    int result = httpConnector.requestXml(response, "01006", param.toString(), context);

    if (result == 1) {
      ret = response.toString();
    }

    return ret;
  }
  /**
   * Entry機能の戻りの解析。
   * @param result 戻り値あるいはそのxmlデータ
   * @param helpNetId ヘルプネットID
   * @return 処理結果コード
   */
  public String receiveEntry(String result, StringBuilder helpNetId) {

    // HELPNET_ID is appended to the caller's builder. The CODE text is logged and returned, or an
    // empty string when the input is empty or CODE is missing.
    String result_cd = "";

    if (result.equals("")) {
      return "";
    }

    XmlPullParser parser = Xml.newPullParser();

    try {
      parser.setInput(new StringReader(result));

      for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {

        switch (eventType) {
          case XmlPullParser.START_TAG :
            String tagName = parser.getName();

            if (tagName.equals("CODE")) { //処理結果コード
              result_cd = parser.nextText();

            } else if (tagName.equals("HELPNET_ID")) { //ヘルプネットID
              helpNetId.append(parser.nextText());

            }
            break;

        }
      }

    } catch (IOException e) {
      Log4z.fatal(e, "HelpNetConnector.receiveEntry");

    } catch (XmlPullParserException e) {
      Log4z.fatal(e, "HelpNetConnector.receiveEntry");
    }
    
    Log4z.trace("### HelpNetConnector.receiveEntry result: " + result_cd);

    return result_cd;
  }



  //--------------------------------------------------------------------------
  // 01007_InformTestCompleted
  //--------------------------------------------------------------------------
  /**
   * 接続テスト完了を要求します。
   * @param context コンテキスト
   * @return サーバ側から返されたデータ
   */
  public String requestInformTestCompleted(Context context) {

    // Function 01007; the body carries no fields beyond the empty COMMON element.
    StringBuilder response = new StringBuilder();

    // POSTデータ生成
    StringBuffer param = new StringBuffer();
    param.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    param.append("<SPML>");
    param.append("<COMMON />");
    param.append("</SPML>");

    String ret = "";

    int result = httpConnector.requestXml(response, "01007", param.toString(), context);

    if (result == 1) {
      ret = response.toString();
    }

    return ret;
  }
  /**
   * InformTestCompleted機能の戻りの解析。
   * @param result 戻り値あるいはそのxmlデータ
   * @return 処理結果コード
   */
  public String receiveInformTestCompleted(String result) {

    // Reads only CODE; every other element is skipped. Empty input, or a parse failure before CODE
    // is reached, gives an empty string.
    String result_cd = "";

    if (result.equals("")) {
      return "";
    }

    XmlPullParser parser = Xml.newPullParser();

    try {
      parser.setInput(new StringReader(result));

      for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {

        switch (eventType) {
          case XmlPullParser.START_TAG :
            String tagName = parser.getName();

            if (tagName.equals("CODE")) { //処理結果コード
              result_cd = parser.nextText();
            }
            break;

        }
      }

    } catch (IOException e) {
      Log4z.fatal(e, "HelpNetConnector.receiveInformTestCompleted");

    } catch (XmlPullParserException e) {
      Log4z.fatal(e, "HelpNetConnector.receiveInformTestCompleted");
    }

    return result_cd;
  }

}
