/*
 * Builds XML requests for a set of vehicle-related server calls, sends each through the shared
 * HttpConnector, and parses the XML responses with an Android pull parser into result codes and
 * caller-supplied output containers. The work is split into request/receive pairs. Each requestXxx
 * method wraps a fixed SPML body, passes it with an id string to HttpConnector.requestXml, and
 * returns the raw response, or "" when the call does not report 1. Each receiveXxx method takes
 * such a string, returns the CODE text and fills lists, maps, builders or FormItems. One eagerly
 * created instance is shared, and its only state kept between calls is the five remote-control
 * flags, which receiveGetMyCar rewrites whenever a response contains an RMTCTRL element.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * MyCar設定。
 *
 */
public class MyCarSettingConnector {

	/** 結果コード：正常終了。 */
	public static final String RESULT_OK		= "011000";
	/**
	 * Result codes are compared as plain strings against the CODE text that the receive methods
	 * return. Those methods return "" when they get no response, and "" matches none of these
	 * constants.
	 */
	public static final String RESULT_SUPPORTADDRESS_UNREGISTERED	= "111001";
	public static final String RESULT_ENGINE_START_NOTICE_CHECK_ERROR = "111002";
	public static final String RESULT_REMOTE_INFO_NOT_FOUND = "111003";
	public static final String RESULT_REMOTE_RESULT_CHECK_FAILED = "111004";
	public static final String RESULT_REMOTE_NOW_OPERATION = "111005";
	public static final String RESULT_REMOTE_NOW_CANCEL_OPERATION = "111006";
	public static final String RESULT_REMOTE_NOW_CARFINDER = "111007";
	public static final String RESULT_REMOTE_NOW_PURSUIT = "111008";
	public static final String RESULT_REMOTE_NOW_REMOTECONTROL_LOCK = "111009";
	public static final String RESULT_REMOTE_CANCEL_OPERATION_NOT_FOUND = "111010";
	public static final String RESULT_CAR_POSITION_NOT_FOUND = "111020";

	/** 結果コード：XMLファイルのフォーマットが正しくない場合。 */
	public static final String RESULT_XML_FORMAT_ERROR = "211000";
	/** 結果コード：入力パラメータ異常。 */
	public static final String RESULT_INPUT_PARAM_ERROR = "211001";
	/** 結果コード：データベース接続エラー、データベースアクセスエラー。 */
	public static final String RESULT_DB_ERROR	= "211002";
	/** 結果コード：外部API接続エラー、外部API正常応答なし。 */
	public static final String RESULT_API_ERROR = "211003";
	/** 結果コード：XMLファイルの読み込み、セーブエラー */
	public static final String RESULT_FILE_ACCESS_ERROR = "211004";
	/** 結果コード：整合性エラー */
	public static final String RESULT_DATA_MISMATCH = "211011";
	/**   結果コード：タイミングエラー */
	public static final String RESULT_TIMING_OBSTACLE = "211010";

	/** タイプコード。 */
	public static final String TYPE_ENGINE_STARTED = "engine_started";
	public static final String TYPE_OPTION_ACCOFF = "option_accoff";
	public static final String TYPE_OPTION_TENMINITES = "option_tenminutes";
	public static final String TYPE_ALARM_MAIL = "alarm_mail";
	public static final String TYPE_ALARM_TEL = "alarm_tel";
	public static final String TYPE_CARELESS_MAIL = "careless_mail";

	/** 値：ON/OFF/SUSPEND。 */
	public static final String VALUE_ON		= "ON";
	public static final String VALUE_OFF		= "OFF";
	public static final String VALUE_SUSPEND	= "SUSPEND";

	//遠隔サービス実行結果状態定義
	public static final String KEY_DOORLOCK_INFO = "keyDoorLockInfo";
	public static final String KEY_POWERWINDOW_INFO = "keyPowerWindowInfo";
	public static final String KEY_HAZARDLAMP_INFO = "keyHazardLampInfo";
	public static final String KEY_DOORLOCK_OPEDATE = "keyDoorLockOpeDate";
	public static final String KEY_DOORLOCK_RESULTSTATUS = "keyDoorLockResultStatus";
	public static final String KEY_POWERWINDOW_OPEDATE = "keyPowerWindowOpeDate";
	public static final String KEY_POWERWINDOW_RESULTSTATUS = "keyPowerWindowResultStatus";
	public static final String KEY_HAZARDLAMP_OPEDATE = "keyHazardLampOpeDate";
	public static final String KEY_HAZARDLAMP_RESULTSTATUS = "keyHazardLampResultStatus";
	public static final String KEY_TARGET_NAME = "keyTargetName";
	/**
	 * This is the key under which receiveGetOPSTelInfo stores the OPS_TEL text in the caller's
	 * map, so callers must look the number up with this exact literal.
	 */
	public static final String KEY_OPS_TELINFO = "kyeOpsTelInfo";

	/** 自身のインスタンス。 */
	private static MyCarSettingConnector connector = new MyCarSettingConnector();
	/** 遠隔操作サービス使用可否 */
	private String rmotectlDoorlock = "";
	/**
	 * All five flags start as "" and only ever hold "" or "1" when filled by parsing.
	 * setRemoteItemInfo clears them on each RMTCTRL element and sets "1" only for items whose
	 * trimmed text is exactly "1". Because the instance is shared, every caller sees the values
	 * from the last parsed response.
	 */
	private String rmotectlHazard= "";
	private String rmotectlWindow = "";
	private String rmotectlCarfinder = "";
	private String rmotectlRemotestart = "";

	/**
	 * 遠隔操作サービス使用可否 Getter
	 * 1の時、使用可能とする
	 * @return rmotectlDoorlock
	 */
	public String getRmotectlDoorlock()
	{
		// Reads the shared flag without parsing anything. It returns "" until a receiveGetMyCar
		// call has met an RMTCTRL element whose doorlock item is 1, or until a caller has set the
		// flag directly.
		return rmotectlDoorlock;
	}

	/**
	 * 遠隔操作サービス使用可否 Setter
	 * 1の時、使用可能とする
	 * @param rmotectlDoorlock 設定する rmotectlDoorlock
	 */
	public void setRmotectlDoorlock( String rmotectlDoorlock )
	{
		// A value set here lasts only until the next RMTCTRL element is parsed, because
		// setRemoteItemInfo resets every flag to "" first.
		this.rmotectlDoorlock = rmotectlDoorlock;
	}

	/**
	 * 遠隔操作サービス使用可否 Getter
	 * 1の時、使用可能とする
	 * @return rmotectlHazard
	 */
	public String getRmotectlHazard()
	{
		return rmotectlHazard;
	}

	/**
	 * 遠隔操作サービス使用可否 Setter
	 * 1の時、使用可能とする
	 * @param rmotectlHazard 設定する rmotectlHazard
	 */
	public void setRmotectlHazard( String rmotectlHazard )
	{
		this.rmotectlHazard = rmotectlHazard;
	}

	/**
	 * 遠隔操作サービス使用可否 Getter
	 * 1の時、使用可能とする
	 * @return rmotectlWindow
	 */
	public String getRmotectlWindow()
	{
		return rmotectlWindow;
	}

	/**
	 * 遠隔操作サービス使用可否 Setter
	 * 1の時、使用可能とする
	 * @param rmotectlWindow 設定する rmotectlWindow
	 */
	public void setRmotectlWindow( String rmotectlWindow )
	{
		this.rmotectlWindow = rmotectlWindow;
	}

	/**
	 * 遠隔操作サービス使用可否 Getter
	 * 1の時、使用可能とする
	 * @return rmotectlCarfinder
	 */
	public String getRmotectlCarfinder()
	{
		return rmotectlCarfinder;
	}

	/**
	 * 遠隔操作サービス使用可否 Setter
	 * 1の時、使用可能とする
	 * @param rmotectlCarfinder 設定する rmotectlCarfinder
	 */
	public void setRmotectlCarfinder( String rmotectlCarfinder )
	{
		this.rmotectlCarfinder = rmotectlCarfinder;
	}
	/**
	 * 遠隔操作サービス使用可否 Getter
	 * 1の時、使用可能とする
	 * @return rmotectlRemotestart
	 */
	public String getRmotectlRemotestart()
	{
		return rmotectlRemotestart;
	}

	/**
	 * 遠隔操作サービス使用可否 Setter
	 * 1の時、使用可能とする
	 * @param rmotectlRemotestart 設定する rmotectlRemotestart
	 */
	public void setRmotectlRemotestart( String rmotectlRemotestart )
	{
		this.rmotectlRemotestart = rmotectlRemotestart;
	}

	/** 通信用インスタンス。 */
	private HttpConnector httpConnector = null;

	/**
	 * コンストラクタ。
	 */
	private MyCarSettingConnector() {
		// The connector is fetched once here, and all request methods reuse it. The constructor
		// runs from the static field initializer during class initialization, so
		// HttpConnector.getInstance must already work at that point.
		httpConnector = HttpConnector.getInstance();
	}

	/**
	 * このクラスのインスタンスを取得する。
	 * @return このクラスのインスタンス。
	 */
	public static MyCarSettingConnector getInstance() {
		// Returns the same eagerly created object on every call, so the remote-control flags are
		// shared by all callers.
		return connector;
	}

	/**
	 * MyCar情報取得リクエストXMLを生成し、通信からレスポンスを取得し、レスポンス内容を返す。
	 * @param context	コンテキスト。
	 * @return レスポンス内容。
	 */
	public String requestGetMyCar( Context context ) {

		String result = "";

		// XML生成
		final StringBuilder sbResponseXml = new StringBuilder();

		// パラメータで与えられたものから、XMLの文字列を生成する
		final StringBuffer sb = new StringBuffer()
			.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" )
			.append( "<SPML>" )
			.append( "<COMMON />" )
			.append( "</SPML>" );

		// サーバー接続
		final int connectionResult = httpConnector.requestXml( sbResponseXml, "11001", sb.toString(), context );
		// Only a return of exactly 1 counts as success. Any other value discards whatever
		// sbResponseXml holds and returns "", which every receive method treats as no response and
		// turns into an empty result.
		if ( connectionResult != 1 ) {
			// 通信エラー
			return "";
		}

		// Nothing but requestXml touches the builder, so the response body is whatever the
		// connector wrote into it.
		result = sbResponseXml.toString();

		return result;
	}

	/**
	 * MyCar情報取得レスポンスXMLについて、レスポンス内容を判定し、結果コードを返す。
	 * @param xml				レスポンスXMLを含む文字列。
	 * @param customizeList   ( 出力 )値を格納する。
	 *            customizeList.get( 0 )  リモートフラグ。
	 * @return 結果コード。
	 */
	public String receiveGetMyCar( String xml, ArrayList<String> customizeList ) {

		// XML解析
		String result   = "";
		// Holds the raw REMOTE_FLG text. The last REMOTE_FLG in the document wins, and the value
		// stays "" if none appears.
		String remoteFlg = "" ;	// remoteFlg Trueの場合リモートコントロール機能が使用可能

		// レスポンスがない場合は終了する。
		if ( xml.equals( "" ) ) return "";

		// xml must be non-null because the empty check calls equals on it. An empty string returns
		// "" without touching customizeList.
		final XmlPullParser parserXml = Xml.newPullParser();

		try {
			parserXml.setInput( new StringReader( xml ) );

			// Walks every event up to END_DOCUMENT. nextText leaves the parser on the matched
			// element's end tag, so the loop's next() resumes just after that element.
			for ( int eventType = parserXml.getEventType();
			      eventType != XmlPullParser.END_DOCUMENT; eventType = parserXml.next() ) {
				switch ( eventType ) {
				case ( XmlPullParser.START_TAG ): {
					final String tagStartOnParsing = parserXml.getName();

					// ステータスコード。
					if ( tagStartOnParsing.equals( "CODE" ) ) {
						// Each CODE overwrites the previous one, so with several CODE elements the
						// last one is returned.
						result = parserXml.nextText();
					} else if ( tagStartOnParsing.equals( "CUSTOMIZE_FLG" ) ) {
						// カスタマイズフラグは読み取らない。
					} else if ( tagStartOnParsing.equals( "REMOTE_FLG" ) ) {
						remoteFlg = parserXml.nextText();
					} else if ( tagStartOnParsing.equals( "RMTCTRL" ) ) {
						// Hands over the parser while it sits on the RMTCTRL start tag;
						// setRemoteItemInfo consumes events up to the matching end tag. A false
						// return aborts with "" before customizeList is filled.
						if ( setRemoteItemInfo( parserXml ) == false ) {
							return "";
						}

					}
				} break;

				case ( XmlPullParser.END_TAG ): {
					final String tagEndOnParsing =
						parserXml.getName();
				} break;
				} // switch
			} // for

		} catch ( final IOException e ) {
			// A read or parse error is logged and swallowed. The method still appends the
			// REMOTE_FLG seen so far and returns whatever CODE was read before the error, possibly
			// "".
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCar" );
		} catch ( final XmlPullParserException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCar" );
		}

		// Exactly one entry is appended after whatever the caller already put in the list, so the
		// javadoc's get(0) holds only if the list arrives empty.
		customizeList.add( remoteFlg );

		Log4z.trace( "### MyCarSettingConnector.receiveGetMyCar result: " + result );

		return result;
	}

	/**
	 * RMTCTRLタグの各ITEMから遠隔操作サービスの使用可否を設定する。
	 * @param parserXml		RMTCTRL開始タグ上にあるパーサー。
	 * @return 処理結果。
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private boolean setRemoteItemInfo( XmlPullParser parserXml )
	    throws XmlPullParserException, IOException {

		// The guard checks the precondition that the parser is on the RMTCTRL start tag, which is
		// the state receiveGetMyCar calls from.
		int     eventType = parserXml.getEventType();

		// RMTCTRLタグではない場合。
		if ( eventType != XmlPullParser.START_TAG || !parserXml.getName().equals(
		            "RMTCTRL" ) ) {
			Log4z.fatal( "AuthConnector.setCarInfo: parser is not RMTCTRL tag" );
			return false;
		}

		// Clearing all five flags before reading items makes a service missing from this response
		// read as "" rather than keeping an earlier "1".
		setRmotectlDoorlock( "" );
		setRmotectlHazard("");
		setRmotectlWindow("");
		setRmotectlCarfinder("");
		setRmotectlRemotestart("");

		// If the document ends before an RMTCTRL end tag, the loop stops at END_DOCUMENT and the
		// flags set so far remain.
		while ( eventType != XmlPullParser.END_DOCUMENT ) {
			final String tagStartOnParsing = parserXml.getName();
			switch ( eventType ) {
			case ( XmlPullParser.START_TAG ): {
				if ( tagStartOnParsing.equals( "ITEM" ) ) {
					// アクセスキーを保持する。
					String accSKey = parserXml.getAttributeValue(  0 );
						// The key is the first attribute of ITEM, whatever its name. Example: an
						// ITEM whose first attribute is window and whose text is " 1 " trims to
						// "1" and sets the window flag. Text 0 or ON, or an unknown key, leaves
						// the flag at "". Items with other keys are skipped without reading their
						// text.
						if ( accSKey.equals( "doorlock" ) ) {
							// nextText consumes the text and the ITEM end tag, so the next() at
							// the bottom of the loop moves past this item.
							String value = parserXml.nextText();
							if ( value.trim().equals( "1" ) ) {
								setRmotectlDoorlock("1");
							}
						} else if( accSKey.equals( "hazard" ) ) {
			                String value = parserXml.nextText();
			                if ( value.trim().equals( "1" ) ) {
			                	setRmotectlHazard("1");
			                }
			            } else if( accSKey.equals( "window" ) ) {
			                String value = parserXml.nextText();
			                if ( value.trim().equals( "1" ) ) {
			                	setRmotectlWindow("1");
			                }
		                } else if( accSKey.equals( "carfinder" ) ) {
			                String value = parserXml.nextText();
			                if ( value.trim().equals( "1" ) ) {
			                	setRmotectlCarfinder("1");
			                }
		                } else if( accSKey.equals( "remotestart" ) ) {
			                String value = parserXml.nextText();
			                if ( value.trim().equals( "1" ) ) {
			                	setRmotectlRemotestart("1");
			                }
		                }
				}
			} break;

			case ( XmlPullParser.END_TAG ): {
				// The RMTCTRL end tag ends the walk. Returning while the parser sits on it lets
				// the caller's next() continue with the content after RMTCTRL.
				if ( tagStartOnParsing.equals( "RMTCTRL" ) ) {
					return true;
				}
			} break;

			default:
				break;
			}

			// Advancing only at the bottom lets the first pass look at the RMTCTRL start tag
			// itself, which is not ITEM and is skipped.
			eventType = parserXml.next();
		}

		// 終了タグが見つからなかった場合も正常終了とする
		return true;
	}

	/**
	 * 遠隔サービス用認証コード通知リクエストXMLを生成し、通信からレスポンスを取得し、レスポンス内容を返す。
	 * @param context	コンテキスト。
	 * @return レスポンス内容。
	 */
	public String requestGetMyCarRemote( Context context ) {

		String result = "";

		// XML生成
		final StringBuilder sbResponseXml = new StringBuilder();

		// パラメータで与えられたものから、XMLの文字列を生成する
		final StringBuffer sb = new StringBuffer()
			.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" )
			.append( "<SPML>" )
			.append( "<COMMON />" )
			.append( "</SPML>" );

		// サーバー接続
		final int connectionResult = httpConnector.requestXml( sbResponseXml, "11005", sb.toString(), context );
		// Same success rule as requestGetMyCar: only 1 returns the response text, and any other
		// value returns "".
		if ( connectionResult != 1 ) {
			// 通信エラー
			return "";
		}

		result = sbResponseXml.toString();

		return result;
	}

	/**
	 * MyCar遠隔認証コード通知レスポンスXMLについて、レスポンス内容を判定し、結果コードを返す。
	 * @param xml				レスポンスXMLを含む文字列。
	 * @param strList			( 出力 )日時、緯度、経度を格納する。
	 * @return 結果コード。
	 */
	public String receiveGetMyCarRemote( String xml, ArrayList<String> strList ) {

		// XML解析
		String result   = "";
		// DATETIME, LAT and LON each keep their last occurrence anywhere in the document, whatever
		// their parent element.
		String dateTime = "";
		String lat		= "";
		String lon		= "";

		// レスポンスがない場合は終了する。
		if ( xml.equals( "" ) ) return "";

		final XmlPullParser parserXml = Xml.newPullParser();

		try {
			parserXml.setInput( new StringReader( xml ) );

			for ( int eventType = parserXml.getEventType();
				  eventType != XmlPullParser.END_DOCUMENT; eventType = parserXml.next() ) {
				switch ( eventType ) {
				case ( XmlPullParser.START_TAG ): {
					// リクエスト時間、地点情報。
					final String tagStartOnParsing = parserXml.getName();
					if ( tagStartOnParsing.equals( "CODE" ) ) {
						result = parserXml.nextText();
					}
					else if ( tagStartOnParsing.equals( "DATETIME" ) ) {
						dateTime = parserXml.nextText();
					}
					else if ( tagStartOnParsing.equals( "LAT" ) ) {
						lat = parserXml.nextText();
					}
					else if ( tagStartOnParsing.equals( "LON" ) ) {
						lon = parserXml.nextText();
					}
				} break;

				case ( XmlPullParser.END_TAG ): {
					final String tagEndOnParsing =
						parserXml.getName();
				} break;
				} // switch
			} // for

		} catch ( final IOException e ) {
			// Errors are logged and the method falls through, so strList still gets its three
			// entries with whatever was read before the failure.
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCarRemote" );
		} catch ( final XmlPullParserException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCarRemote" );
		}

		// 情報の収納
		strList.add( dateTime );
		// The order is fixed as date-time, latitude, longitude, appended after any entries already
		// in strList. A missing element puts "" in its slot.
		strList.add( lat );
		strList.add( lon );

		Log4z.trace( "### MyCarSettingConnector.receiveGetMyCarRemote result: " + result );

		return result;
	}

	/**
	 * MyCar遠隔操作リクエストXMLを生成し、通信からレスポンスを取得し、レスポンス内容を返す。
	 * @param context	コンテキスト。
	 * @param strDL	ドアロックの値。
	 * @param strPW	パワーウィンドウの値。
	 * @param strHZ	ハザードランプの値。
	 * @return レスポンス内容。
	*/
	public String requestExecuteMyCarRemoteOperation(
											final Context context,
											final String strDL,
											final String strPW,
											final String strHZ ) {

		// The body carries strDL, strPW and strHZ as the text of DL, PW and HZ elements, in that
		// order. A null argument becomes the text null through string concatenation.
		String result = "";

		// XML生成
		final StringBuilder sbResponseXml = new StringBuilder();

		// パラメータで与えられたものから、XMLの文字列を生成する
		final StringBuffer sb = new StringBuffer()
			.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" )
			.append( "<SPML>" )
			.append( "<COMMON />" )
			.append( "<DL>" + strDL + "</DL>" )
			.append( "<PW>" + strPW + "</PW>" )
			.append( "<HZ>" + strHZ + "</HZ>" )
			.append( "</SPML>" );

		// サーバー接続
		final int connectionResult = httpConnector.requestXml( sbResponseXml, "11006", sb.toString(), context );
		if ( connectionResult != 1 ) {
			// 通信エラー
			return "";
		}

		result = sbResponseXml.toString();

		return result;
	}

	/**
	 * MyCar遠隔操作レスポンスXMLについて、レスポンス内容を判定し、結果コードを返す。
	 * @param xml				レスポンスXMLを含む文字列。
	 * @param datetime			( 出力 )日時
	 * @return 結果コード。
	 */
	public String receiveExecuteMyCarRemoteOperation( final String xml, final StringBuilder datetime ) {

		// XML解析
		String result   = "";
		// Collected locally and appended to datetime only once after parsing, so the builder gains
		// one date-time string, the last DATETIME seen, even if the element repeats.
		String dateTime = "";

		// レスポンスがない場合は終了する。
		if ( xml.equals( "" ) ) return "";

		final XmlPullParser parserXml = Xml.newPullParser();

		try {
			parserXml.setInput( new StringReader( xml ) );

			for ( int eventType = parserXml.getEventType();
				  eventType != XmlPullParser.END_DOCUMENT; eventType = parserXml.next() ) {
				switch ( eventType ) {
				case ( XmlPullParser.START_TAG ): {
					// リクエスト時間。
					final String tagStartOnParsing = parserXml.getName();
					if ( tagStartOnParsing.equals( "CODE" ) ) {
						result = parserXml.nextText();
					}
					else if ( tagStartOnParsing.equals( "DATETIME" ) ) {
						dateTime = parserXml.nextText();
					}
				} break;

				case ( XmlPullParser.END_TAG ): {
					final String tagEndOnParsing =
						parserXml.getName();
				} break;
				} // switch
			} // for

		} catch ( final IOException e ) {
			// After an error, the date-time read so far is still appended and the partial CODE is
			// returned.
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCarRemoteOperation" );
		} catch ( final XmlPullParserException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCarRemoteOperation" );
		}

		// 情報の収納
		datetime.append( dateTime );

		Log4z.trace( "### MyCarSettingConnector.receiveGetMyCarRemoteOperation result: " + result );

		return result;
	}

	/**
	 * MyCar遠隔解説解説文リクエストXMLを生成し、通信からレスポンスを取得し、レスポンス内容を返す。
	 * @param context	コンテキスト。
	 * @return レスポンス内容。
	 */
	public String requestGetMyCarRemoteExplainText( final Context context ) {

		String result = "";

		// XML生成
		final StringBuilder sbResponseXml = new StringBuilder();

		// パラメータで与えられたものから、XMLの文字列を生成する
		final StringBuffer sb = new StringBuffer()
			.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" )
			.append( "<SPML>" )
			.append( "<COMMON />" )
			.append( "</SPML>" );

		// サーバー接続
		final int connectionResult = httpConnector.requestXml( sbResponseXml, "11009", sb.toString(), context );
		// Same empty-body request as requestGetMyCar; only the id string passed to requestXml
		// differs.
		if ( connectionResult != 1 ) {
			// 通信エラー
			return "";
		}

		result = sbResponseXml.toString();

		return result;
	}

	/**
	 * MyCar遠隔解説解説文レスポンスXMLについて、レスポンス内容を判定し、結果コードを返す。
	 * @param xml				レスポンスXMLを含む文字列。
	 * @param dateTime			( 出力 )説明文
	 * @return 結果コード。
	 */
	public String receiveGetMyCarRemoteExplainText( String xml, StringBuilder dateTime ) {

		// XML解析
		String result   = "";
		// Holds the DESCRIPTION text, which is what gets appended to the dateTime builder. The
		// last DESCRIPTION wins.
		String texttime = "";

		// レスポンスがない場合は終了する。
		if ( xml.equals( "" ) ) return "";

		final XmlPullParser parserXml = Xml.newPullParser();

		try {
			parserXml.setInput( new StringReader( xml ) );

			for ( int eventType = parserXml.getEventType();
				  eventType != XmlPullParser.END_DOCUMENT; eventType = parserXml.next() ) {
				switch ( eventType ) {
				case ( XmlPullParser.START_TAG ): {
					// ステータスコード、説明文。
					final String tagStartOnParsing = parserXml.getName();
					if ( tagStartOnParsing.equals( "CODE" ) ) {
						result = parserXml.nextText();
					}
					else if ( tagStartOnParsing.equals( "DESCRIPTION" ) ) {
						texttime = parserXml.nextText();
					}
				} break;

				case ( XmlPullParser.END_TAG ): {
					final String tagEndOnParsing =
						parserXml.getName();
				} break;
				} // switch
			} // for

		} catch ( final IOException e ) {
			// Errors are logged, and the description read before the failure is still appended.
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCarRemoteExplainText" );
		} catch ( final XmlPullParserException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCarRemoteExplainText" );
		}

		// 情報の収納
		dateTime.append( texttime );

		Log4z.trace( "### MyCarSettingConnector.receiveGetMyCarRemoteExplainText result: " + result );

		return result;
	}

	/**
	 * MyCar遠隔操作取消状態取得リクエストXMLを生成し、通信からレスポンスを取得し、レスポンス内容を返す。
	 * @param context	コンテキスト。
	 * @return レスポンス内容。
	 */
	public String requestGetMyCarRemoteCancel( Context context ) {

		String result = "";

		// XML生成
		final StringBuilder sbResponseXml = new StringBuilder();

		// パラメータで与えられたものから、XMLの文字列を生成する
		final StringBuffer sb = new StringBuffer()
			.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" )
			.append( "<SPML>" )
			.append( "<COMMON />" )
			.append( "</SPML>" );

		// サーバー接続
		final int connectionResult = httpConnector.requestXml( sbResponseXml, "11007", sb.toString(), context );
		// Same empty-body pattern; only the id string differs, and any result other than 1 yields
		// "".
		if ( connectionResult != 1 ) {
			// 通信エラー
			return "";
		}

		result = sbResponseXml.toString();

		return result;
	}

	/**
	 * MyCar遠隔操作取消状態取得レスポンスXMLについて、レスポンス内容を判定し、結果コードを返す。
	 * @param xml				レスポンスXMLを含む文字列。
	 * @param lstMycar			( 出力 )日時、緯度、経度を格納する。
	 * @param al				( 出力 )DL、PW、HZごとの操作日時と結果状態を格納する。
	 * @return 結果コード。
	 */
	public String receiveGetMyCarRemoteCancel( String xml, ArrayList<String> lstMycar, ArrayList<Map<String, String>> al ) {

		// XML解析
		String result   = "";
		String dateTime = "";
		String lat		= "";
		String lon		= "";
		// strDate and strRst are per-operation scratch values. They are cleared when a DL, PW or
		// HZ element starts, filled by DATE and STATUS inside it, and copied into a map when that
		// element ends.
		String strDate  = "";
		String strRst   = "";

		// レスポンスがない場合は終了する。
		if ( xml.equals( "" ) ) return "";

		final XmlPullParser parserXml = Xml.newPullParser();

		try {
			parserXml.setInput( new StringReader( xml ) );

			for ( int eventType = parserXml.getEventType();
				  eventType != XmlPullParser.END_DOCUMENT; eventType = parserXml.next() ) {
				switch ( eventType ) {
				case ( XmlPullParser.START_TAG ): {
					// リクエスト時間、地点情報。
					final String tagStartOnParsing = parserXml.getName();
					if ( tagStartOnParsing.equals( "CODE" ) ) {
						result = parserXml.nextText();
					}
					else if ( tagStartOnParsing.equals( "DATETIME" ) ) {
						dateTime = parserXml.nextText();
					}
					else if ( tagStartOnParsing.equals( "LAT" ) ) {
						lat = parserXml.nextText();
					}
					else if ( tagStartOnParsing.equals( "LON" ) ) {
						lon = parserXml.nextText();
					}
					else if ( tagStartOnParsing.equals( "DL" ) || tagStartOnParsing.equals( "PW" ) || tagStartOnParsing.equals( "HZ" ) ) {
						// Resetting here keeps a DATE or STATUS from an earlier operation from
						// leaking into a later one whose element lacks them.
						strDate = "";
						strRst  = "";
					}
					else if ( tagStartOnParsing.equals( "DATE" ) ) {
						strDate = parserXml.nextText();
					}
					else if ( tagStartOnParsing.equals( "STATUS" ) ) {
						strRst  = parserXml.nextText();
					}
				} break;

				case ( XmlPullParser.END_TAG ): {
					final String tagEndOnParsing =
						parserXml.getName();
					// Each closing DL, PW or HZ appends one map to al, in document order. Example:
					// DL containing DATE d and STATUS s adds {keyTargetName: keyDoorLockInfo,
					// keyDoorLockOpeDate: d, keyDoorLockResultStatus: s}. An operation listed
					// twice yields two maps.
					if( tagEndOnParsing.equals( "DL" ) ) {
						Map<String,String> hm = new HashMap<String,String>();
						hm.put(KEY_TARGET_NAME, KEY_DOORLOCK_INFO);
						hm.put(KEY_DOORLOCK_OPEDATE, strDate);
						hm.put(KEY_DOORLOCK_RESULTSTATUS,strRst);

						al.add(hm);
					}
					else if ( tagEndOnParsing.equals( "PW" ) ) {
						Map<String,String> hm = new HashMap<String,String>();
						hm.put(KEY_TARGET_NAME, KEY_POWERWINDOW_INFO);
						hm.put(KEY_POWERWINDOW_OPEDATE, strDate);
						hm.put(KEY_POWERWINDOW_RESULTSTATUS,strRst);

						al.add(hm);
					}
					else if ( tagEndOnParsing.equals( "HZ" ) ) {
						Map<String,String> hm = new HashMap<String,String>();
						hm.put(KEY_TARGET_NAME, KEY_HAZARDLAMP_INFO);
						hm.put(KEY_HAZARDLAMP_OPEDATE, strDate);
						hm.put(KEY_HAZARDLAMP_RESULTSTATUS,strRst);

						al.add(hm);
					}
				} break;
				} // switch
			} // for

		} catch ( final IOException e ) {
			// On a parse error, maps already added stay in al, and lstMycar still receives its
			// three entries.
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCarRemoteCancel" );
		} catch ( final XmlPullParserException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCarRemoteCancel" );
		}

		// 情報の収納
		lstMycar.add( dateTime );
		// Uses the same fixed order as receiveGetMyCarRemote: date-time, latitude, longitude.
		lstMycar.add( lat );
		lstMycar.add( lon );


		Log4z.trace( "### MyCarSettingConnector.receiveGetMyCarRemoteCancel result: " + result );

		return result;
	}

	/**
	 * MyCar遠隔操作取消リクエストXMLを生成し、通信からレスポンスを取得し、レスポンス内容を返す。
	 * @param context	コンテキスト。
	 * @param strDL	ドアロックの値。
	 * @param strPW	パワーウィンドウの値。
	 * @param strHZ	ハザードランプの値。
	 * @return レスポンス内容。
	*/
	public String requestExecuteMyCarRemoteOperationCancel(
											final Context context,
											final String strDL,
											final String strPW,
											final String strHZ ) {

		String result = "";

		// XML生成
		final StringBuilder sbResponseXml = new StringBuilder();

		// パラメータで与えられたものから、XMLの文字列を生成する
		final StringBuffer sb = new StringBuffer()
			.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" )
			.append( "<SPML>" )
			.append( "<COMMON />" )
			.append( "<DL>" + strDL + "</DL>" )
			.append( "<PW>" + strPW + "</PW>" )
			.append( "<HZ>" + strHZ + "</HZ>" )
			.append( "</SPML>" );

		// サーバー接続
		final int connectionResult = httpConnector.requestXml( sbResponseXml, "11008", sb.toString(), context );
		// Operation values go out as DL, PW and HZ text exactly as in
		// requestExecuteMyCarRemoteOperation; only the id string differs.
		if ( connectionResult != 1 ) {
			// 通信エラー
			return "";
		}

		result = sbResponseXml.toString();

		return result;
	}

	/**
	 * MyCar遠隔操作取消レスポンスXMLについて、レスポンス内容を判定し、結果コードを返す。
	 * @param xml				レスポンスXMLを含む文字列。
	 * @param datetime			( 出力 )日時
	 * @return 結果コード。
	 */
	public String receiveExecuteMyCarRemoteOperationCancel( final String xml, final StringBuilder datetime ) {

		// XML解析
		String result   = "";

		// レスポンスがない場合は終了する。
		if ( xml.equals( "" ) ) return "";

		final XmlPullParser parserXml = Xml.newPullParser();

		try {
			parserXml.setInput( new StringReader( xml ) );

			for ( int eventType = parserXml.getEventType();
				  eventType != XmlPullParser.END_DOCUMENT; eventType = parserXml.next() ) {
				switch ( eventType ) {
				case ( XmlPullParser.START_TAG ): {
					// リクエスト時間。
					final String tagStartOnParsing = parserXml.getName();
					if ( tagStartOnParsing.equals( "CODE" ) ) {
						result = parserXml.nextText();
					}
					else if ( tagStartOnParsing.equals( "DATETIME" ) ) {
						// Each DATETIME is appended to the caller's builder as soon as it is read.
						// Repeated DATETIME elements are therefore concatenated, and text read
						// before a parse error stays in the builder.
						datetime.append( parserXml.nextText() );
					}
				} break;

				case ( XmlPullParser.END_TAG ): {
					final String tagEndOnParsing =
						parserXml.getName();
				} break;
				} // switch
			} // for

		} catch ( final IOException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCarRemoteOperationCancel" );
		} catch ( final XmlPullParserException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCarRemoteOperationCancel" );
		}

		Log4z.trace( "### MyCarSettingConnector.receiveGetMyCarRemoteOperationCancel result: " + result );

		return result;
	}

	/**
	 * MyCar遠隔操作取消情報取得リクエストXMLを生成し、通信からレスポンスを取得し、レスポンス内容を返す。
	 * @param context	コンテキスト。
	 * @return レスポンス内容。
	 */
	public String requestGetMyCarRemoteCancelExplainText( Context context ) {

		String result = "";

		// XML生成
		final StringBuilder sbResponseXml = new StringBuilder();

		// パラメータで与えられたものから、XMLの文字列を生成する
		final StringBuffer sb = new StringBuffer()
			.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" )
			.append( "<SPML>" )
			.append( "<COMMON />" )
			.append( "</SPML>" );

		// サーバー接続
		final int connectionResult = httpConnector.requestXml( sbResponseXml, "11010", sb.toString(), context );
		// Same empty-body pattern with its own id string; "" signals any connector result other
		// than 1.
		if ( connectionResult != 1 ) {
			// 通信エラー
			return "";
		}

		result = sbResponseXml.toString();

		return result;
	}

	/**
	 * MyCar遠隔操作取消説明文レスポンスXMLについて、レスポンス内容を判定し、結果コードを返す。
	 * @param xml				レスポンスXMLを含む文字列。
	 * @param explain			( 出力 )説明文
	 * @return 結果コード。
	 */
	public String receiveGetMyCarRemoteCancelExplainText( String xml, StringBuilder explain ) {

		// XML解析
		String result_code   = "";
		// The handling matches receiveGetMyCarRemoteExplainText: the last CODE and the last
		// DESCRIPTION win, and the description is appended once after parsing.
		String rmte_exp_txt = "";

		// レスポンスがない場合は終了する。
		if ( xml.equals( "" ) ) return "";

		final XmlPullParser parserXml = Xml.newPullParser();

		try {
			parserXml.setInput( new StringReader( xml ) );

			for ( int eventType = parserXml.getEventType();
				  eventType != XmlPullParser.END_DOCUMENT; eventType = parserXml.next() ) {
				switch ( eventType ) {
				case ( XmlPullParser.START_TAG ): {
					// ステータスコード、説明文。
					final String tagStartOnParsing = parserXml.getName();
					if ( tagStartOnParsing.equals( "CODE" ) ) {
						result_code = parserXml.nextText();
					}
					else if ( tagStartOnParsing.equals( "DESCRIPTION" ) ) {
						rmte_exp_txt = parserXml.nextText();
					}
				} break;

				case ( XmlPullParser.END_TAG ): {
					final String tagEndOnParsing =
						parserXml.getName();
				} break;
				} // switch
			} // for

		} catch ( final IOException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCarRemoteExplainText" );
		} catch ( final XmlPullParserException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCarRemoteExplainText" );
		}

		// 情報の収納
		explain.append( rmte_exp_txt );


		Log4z.trace( "### MyCarSettingConnector.receiveGetMyCarRemoteExplainText result: " + result_code );

		return result_code;
	}

	/**
	 * MyCarZOneG-Securityリクエストを実行し、レスポンス内容を返す。
	 *
	 * @param context		画面のコンテキスト。
	 * @return レスポンス内容。
	 */
	public String requestGetMyCarGSecurity( final Context context ) {

		String result = "";

		// XML生成
		final StringBuilder sbResponseXml = new StringBuilder();

		// パラメータで与えられたものから、XMLの文字列を作成する。
		final StringBuffer sb = new StringBuffer()
			.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" )
			.append( "<SPML>" )
			.append( "<COMMON />" )
			.append( "</SPML>" );

		// サーバー接続
		final int connectionResult = httpConnector.requestXml( sbResponseXml, "11002", sb.toString(), context )
					    ;

		// 通信エラーの場合は、終了する。
		if ( connectionResult != 1 ) {
			// An unsuccessful call returns "", and every receive method here stops at once on ""
			// input.
			return "";
		}

		result = sbResponseXml.toString();

		return result;
	}
	/**
	 * MyCarZOneG-Securityレスポンスを解析し、fixFormに対してレスポンス内容を設定する。
	 *
	 * @param xml		レスポンス内容を含む文字列。
	 * @param fixForm	レスポンス内容が設定されるfixForm。
	 * @return 処理結果。
	 */
	public String receiveGetMyCarGSecurity(
					final String xml,
					final ArrayList<FormItem> fixForm ) {

		// XML解析
		String result   = "";
		// These four values describe the SERVICE element currently being read. They are cleared at
		// each SERVICE start, so a field missing from one service reads as "" instead of the
		// previous service's value.
		String typecode = "";
		String typevalue= "";
		String datetime = "";
		String id		= "";

		// レスポンスがない場合は終了する。
		if( xml.equals( "" ) ) return "";

		final XmlPullParser parserXml = Xml.newPullParser();

		try {
			parserXml.setInput( new StringReader( xml ) );

			for ( int eventType = parserXml.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parserXml.next() ) {
				switch ( eventType ) {
				case ( XmlPullParser.START_TAG ): {
					// レスポンスフォームのKey部分を取得する。
					final String tagStartOnParsing = parserXml.getName();
					if ( tagStartOnParsing.equals( "CODE" ) ) {
						// Only the first CODE is kept; later CODE elements are skipped without
						// reading their text. Example: CODE A then CODE B returns A. If the first
						// CODE is empty, result stays "" and the next CODE is read.
						if( result.equals( "" ) ) {
							result = parserXml.nextText();
						}
					} else if ( tagStartOnParsing.equals( "SERVICE" ) ) {
						datetime = "";
						typecode ="";
						typevalue = "";
						id = "";
					} else if ( tagStartOnParsing.equals( "NAME" ) ) {
						// NAME, TYPE, VALUE and RESUME_TIME are matched by tag name alone. The
						// same tags outside a SERVICE still overwrite the current values, but
						// nothing is emitted for them after the last SERVICE end tag.
						id = parserXml.nextText();
					} else if ( tagStartOnParsing.equals( "TYPE" ) ) {
						typecode = parserXml.nextText();
					} else if ( tagStartOnParsing.equals( "VALUE" ) ) {
						typevalue = parserXml.nextText();
					} else if ( tagStartOnParsing.equals( "RESUME_TIME" ) ) {
						datetime = parserXml.nextText();
					}
				} break;

				case ( XmlPullParser.END_TAG ): {
					final String tagEndOnParsing = parserXml.getName();
					if( tagEndOnParsing.equals( "SERVICE" ) ) {
						// Builds one FormItem per closing SERVICE from "id", the NAME text and "",
						// with the other three values under the map keys typecode, typevalue and
						// datetime. requestUpdateGSecurity reads back the typecode and typevalue
						// keys, so these names must stay in step.
						final FormItem item = new FormItem( "id", id, "" );
						//　それぞれ追加する
						item.map.put( "typecode", typecode );
						item.map.put( "typevalue", typevalue );
						item.map.put( "datetime", datetime );
						fixForm.add( item );
					}

				} break;
				} // switch
			} // for
		} catch ( final IOException e ) {
			// After an error, items already added stay in fixForm and the first CODE read is
			// returned.
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCarGSecurity" );
		} catch ( final XmlPullParserException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCarGSecurity" );
		}
		Log4z.trace( "### MyCarSettingConnector.receiveGetMyCarGSecurity result: " + result );
		return result;
	}


	/**
	 * MyCarZOneG-Security説明文取得リクエストを実行し、レスポンス内容を返す。
	 *
	 * @param context		画面のコンテキスト。
	 * @return レスポンス内容。
	 */
	public String requestGetMyCarGSecurityExplainText( final Context context ) {

		String result = "";

		// XML生成
		final StringBuilder sbResponseXml = new StringBuilder();

		// パラメータで与えられたものから、XMLの文字列を作成する。
		final StringBuffer sb = new StringBuffer()
			.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" )
			.append( "<SPML>" )
			.append( "<COMMON />" )
			.append( "</SPML>" );

		// サーバー接続
		final int connectionResult = httpConnector.requestXml( sbResponseXml, "11004", sb.toString(), context )
					    ;

		// 通信エラーの場合は、終了する。
		if ( connectionResult != 1 ) {
			// Same request pattern; only the id string differs.
			return "";
		}

		result = sbResponseXml.toString();

		return result;
	}

	/**
	 * カーファインダー利用可否確認リクエストを実行し、レスポンス内容を返す。
	 *
	 * @param context		画面のコンテキスト。
	 * @return レスポンス内容。
	 */
	public String requestGetCarFinder( final Context context ) {

		String result = "";

		// XML生成
		final StringBuilder sbResponseXml = new StringBuilder();

		// パラメータで与えられたものから、XMLの文字列を作成する。
		final StringBuffer sb = new StringBuffer()
			.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" )
			.append( "<SPML>" )
			.append( "<COMMON />" )
			.append( "</SPML>" );

		// サーバー接続
		final int connectionResult = httpConnector.requestXml( sbResponseXml, "11021", sb.toString(), context )
					    ;

		// 通信エラーの場合は、終了する。
		if ( connectionResult != 1 ) {
			// Same request pattern; only the id string differs, and a result other than 1 gives
			// "".
			return "";
		}

		result = sbResponseXml.toString();

		return result;
	}
	/**
	 * カーファインダー説明文取得リクエストを実行し、レスポンス内容を返す。
	 *
	 * @param context		画面のコンテキスト。
	 * @return レスポンス内容。
	 */
	public String requestGetCarFinderExplainText( final Context context ) {

		String result = "";

		// XML生成
		final StringBuilder sbResponseXml = new StringBuilder();

		// パラメータで与えられたものから、XMLの文字列を作成する。
		final StringBuffer sb = new StringBuffer()
			.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" )
			.append( "<SPML>" )
			.append( "<COMMON />" )
			.append( "</SPML>" );

		// サーバー接続
		final int connectionResult = httpConnector.requestXml( sbResponseXml, "11020", sb.toString(), context )
					    ;

		// 通信エラーの場合は、終了する。
		if ( connectionResult != 1 ) {
			return "";
		}

		result = sbResponseXml.toString();

		return result;
	}

	/**
	 * MyCarZOneG-Security説明文レスポンスを解析し、説明文を設定する。
	 *
	 * @param xml		レスポンス内容を含む文字列。
	 * @param result_explain	レスポンス説明文が設定される変数。
	 * @return 処理結果。
	 */
	public String receiveGetMyCarGSecurityExplainText( final String xml, final StringBuilder result_explain ) {

		// XML解析
		String result   = "";
		// The last CODE and the last DESCRIPTION win. The description is appended to
		// result_explain once, after parsing, even when a parse error cut it short.
		String explain  = "";

		// レスポンスがない場合は終了する。
		if( xml.equals( "" ) ) return "";

		final XmlPullParser parserXml = Xml.newPullParser();

		try {
			parserXml.setInput( new StringReader( xml ) );

			for ( int eventType = parserXml.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parserXml.next() ) {
				switch ( eventType ) {
				case ( XmlPullParser.START_TAG ): {
					// ステータスコード。
					final String tagStartOnParsing = parserXml.getName();
					if ( tagStartOnParsing.equals( "CODE" ) ) {
						result = parserXml.nextText();
					} else if ( tagStartOnParsing.equals( "DESCRIPTION" ) ) {
						explain = parserXml.nextText();
					}
				} break;

				case ( XmlPullParser.END_TAG ): {
					final String tagStartOnParsing = parserXml.getName();

				} break;
				} // switch
			} // for
		} catch ( final IOException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCarGSecurityExplainText" );
		} catch ( final XmlPullParserException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetMyCarGSecurityExplainText" );
		}

		result_explain.append( explain );

		Log4z.trace( "### MyCarSettingConnector.receiveGetMyCarGSecurityExplainText result: " + result );

		return result;
	}

	/**
	 * ZOne-G-Security設定変更を行う
	 *
	 * @param context		コンテキスト
	 * @param changedForm	変更するサービス（typecode、typevalue）の一覧
	 * @return レスポンス内容。
	 */
	public String requestUpdateGSecurity( final Context context, final ArrayList<FormItem> changedForm ) {


		// The body wraps one SERVICE per changedForm entry inside LIST, each carrying the entry's
		// typecode as TYPE and its typevalue as VALUE. Example: items engine_started/ON and
		// alarm_mail/OFF produce two SERVICE elements in list order. An empty list sends an empty
		// LIST element.
		String result = "";

		// XML生成
		final StringBuilder sbResponseXml = new StringBuilder();

		// パラメータで与えられたものから、XMLの文字列を作成する。
		final StringBuffer sb = new StringBuffer();

		sb.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" );
		sb.append( "<SPML>" );
		sb.append( "<COMMON />" );

		sb.append( "<LIST>" );

		// 変更部分を追加
		for ( final FormItem item : changedForm ) {
			sb.append( "<SERVICE>" );
			// A null returned by map.get is written as the text null through string concatenation.
			sb.append( "<TYPE>" + item.map.get( "typecode" ) + "</TYPE>" );
			sb.append( "<VALUE>" + item.map.get( "typevalue" ) + "</VALUE>" );
			sb.append( "</SERVICE>" );
		}
		sb.append( "</LIST>" );
		sb.append( "</SPML>" );

		// サーバー接続
		final int connectionResult = httpConnector.requestXml( sbResponseXml, "11003", sb.toString(), context )
					    ;

		// 通信エラーの場合は、終了する。
		if ( connectionResult != 1 ) {
			// Only 1 from requestXml counts as success.
			return "";
		}

		result = sbResponseXml.toString();

		return result;




	}

	/**
	 * ZOne-G-Security設定変更のレスポンス
	 * 解析処理
	 *
	 * @param xml			レスポンス内容を含む文字列。
	 * @return 処理結果。
	 */
	public String receiveUpdateGSecurity( final String xml ) {

		// XML解析
		String result   = "";

		// レスポンスがない場合は終了する。
		if( xml.equals( "" ) ) return "";

		final XmlPullParser parserXml = Xml.newPullParser();

		try {
			parserXml.setInput( new StringReader( xml ) );

			for ( int eventType = parserXml.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parserXml.next() ) {
				switch ( eventType ) {
				case ( XmlPullParser.START_TAG ): {
					// レスポンスフォームのKey部分を取得する。
					final String tagStartOnParsing = parserXml.getName();
					if ( tagStartOnParsing.equals( "CODE" ) ) {
						// Only the CODE text is taken, the last CODE wins, and the rest of the
						// body is ignored.
						result = parserXml.nextText();
					}
					} break;
				case ( XmlPullParser.END_TAG ): {
					final String tagEndOnParsing = parserXml.getName();
				} break;
				} // switch
			} // for
		} catch ( final IOException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveUpdateGSecurity" );
		} catch ( final XmlPullParserException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveUpdateGSecurity" );
		}
		Log4z.trace( "### MyCarSettingConnector.receiveUpdateGSecurity result: " + result );

		return result;

	}

	/**
	 * OPS電話番号取得。
	 * @param xml レスポンス文字列。
	 * @param mapOPS ( 出力 )OPS電話番号が格納される場所を示す。
	 * @return 処理結果。
	 */
	public String receiveGetOPSTelInfo(
									   final String xml,
									   final HashMap<String, String> mapOPS ) {
		// SPOPSIFTELINFOの処理。
		String telNumber	= "";
		// telNumber and result are filled only inside an SPOPSIFTELINFO element, so CODE elements
		// outside it are never read.
		String result	= "";
		if ( xml.equals( "" ) ) return "";

		final XmlPullParser parserXml = Xml.newPullParser();

		try {
			parserXml.setInput( new StringReader( xml ) );

			for ( int eventType = parserXml.getEventType();
				  eventType != XmlPullParser.END_DOCUMENT; eventType = parserXml.next() ) {
				switch ( eventType ) {
				case ( XmlPullParser.START_TAG ): {
					// <SPOPSIFTELINFO />を見つけたら処理対象。
					final String tagStartOnParsing = parserXml.getName();
					if ( tagStartOnParsing.equals( "SPOPSIFTELINFO" ) ) {
							// The inner loop advances the same parser by hand, starting with the
							// event right after the SPOPSIFTELINFO start tag.
							int subEventType = parserXml.next();
							String endTag = parserXml.getName();
							boolean subCheck = true;

							// The inner loop ends at OPS_TEL or at the end of the document. If no
							// OPS_TEL follows, telNumber stays "".
							while ( subCheck && subEventType != XmlPullParser.END_DOCUMENT ) {
								switch ( subEventType ) {
								case ( XmlPullParser.START_TAG ): {
									final String subStartTagOnParsing =
										parserXml.getName();

									// ステータスコード。
									if ( subStartTagOnParsing.equals( "CODE" ) ) {
										// A CODE after OPS_TEL is not read, because the inner loop
										// has already stopped and the outer loop ignores CODE.
										// Example: CODE then OPS_TEL yields both values; OPS_TEL
										// then CODE yields only the number.
										result = parserXml.nextText();
									}
									// OPS電話番号。
									else if ( subStartTagOnParsing.equals( "OPS_TEL" ) ) {
										telNumber		= parserXml.nextText();
										// Clearing subCheck stops the inner loop without another
										// next(). The parser stays on the OPS_TEL end tag left by
										// nextText, and the outer loop's next() continues from
										// there.
										subCheck = false;
									}
								} break;

								case ( XmlPullParser.END_TAG ): {
									final String subEndTagOnParsing =
										parserXml.getName();

								} break;
								} // switch

								if ( subCheck ) {
									// 次のイベントへ
									subEventType = parserXml.next();
								}
							} // while
					}
				} break;

				case ( XmlPullParser.END_TAG ): {
					final String tagEndOnParsing =
						parserXml.getName();
					} break;
				} // switch
			} // for

		} catch ( final IOException e ) {
			Log4z.fatal( e, "MyCarInfoConnector.receiveGetOPSTelInfo" );
		} catch ( final XmlPullParserException e ) {
			Log4z.fatal( e, "MyCarInfoConnector.receiveGetOPSTelInfo" );
		}

		Log4z.trace( "### MyCarInfoConnector.receiveGetOPSTelInfo result: " + result );

		// The entry is written whenever the input is non-empty, even after a parse error or when
		// no OPS_TEL was found, in which case the value is "". Any existing value under the key is
		// replaced.
		mapOPS.put( KEY_OPS_TELINFO, telNumber );

		return result;
	}

	/**
	 * カーファインダーレスポンス解析処理
	 * @param xml          レスポンス文字列。
	 * @param checkList (出力) 解析結果の格納先。
	 *                    ※checklist.get(0) : 取得結果ステータス
	 *                    ※checklist.get(1) : カーファインダーフラグ
	 *                    ※checklist.get(2) : 日時
	 *                    ※checklist.get(3) : 緯度
	 *                    ※checklist.get(4) : 経度
	 */
	public void receiveGetCarFinder(final String xml, ArrayList<String> checkList ) {
		String result = "";
		String carflg = "";
		String datatime =  "";
		String lat = "";
		String lon = "";
		if ( xml.equals( "" ) ) return;

		final XmlPullParser parserXml = Xml.newPullParser();

		try {
			parserXml.setInput( new StringReader( xml ) );

			// Only start tags matter because the values are flat, and each tag's last occurrence
			// wins.
			for ( int eventType = parserXml.getEventType();
				  eventType != XmlPullParser.END_DOCUMENT; eventType = parserXml.next() ) {
				switch ( eventType ) {
				case ( XmlPullParser.START_TAG ): {
					final String tagStartOnParsing = parserXml.getName();
					if ( tagStartOnParsing.equals( "CODE" ) ) {
						result = parserXml.nextText();
					}
					else  if ( tagStartOnParsing.equals( "MYCARFINDER_FLG" ) ) {
						carflg = parserXml.nextText();
					}
					else  if ( tagStartOnParsing.equals( "DATETIME" ) ) {
						datatime = parserXml.nextText();
					}
					else  if ( tagStartOnParsing.equals( "LAT" ) ) {
						lat = parserXml.nextText();
					}
					else  if ( tagStartOnParsing.equals( "LON" ) ) {
						lon = parserXml.nextText();
					}

				} break;
				} // switch
			} // for

			// The adds sit inside the try, so a parse error skips all five and leaves checkList
			// unchanged, while the other parsers fill their outputs after the catch. Callers must
			// check the size before reading get(0).
			checkList.add( result );
			checkList.add( carflg );
			checkList.add( datatime );
			checkList.add( lat );
			checkList.add( lon );


		} catch( final IOException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetCarFinder" );
		} catch( final XmlPullParserException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetCarFinder" );
		}

		Log4z.trace( "### MyCarSettingConnector.receiveGetCarFinder result: " + result );
	}


    /**
     * 車種判定とカーファインダー状態・車両位置のレスポンスを解析する。
     * @param xml           レスポンス文字列。
     * @param pCheckList    (出力) ステータス、リモートフラグ、カーファインダーフラグ。
     * @param pPositionList (出力) ステータス、カーファインダーフラグ、日時、緯度、経度。
     */
    public void receiveGetCarFinder(String xml, ArrayList<String> pCheckList, ArrayList<String> pPositionList){

        String result           = "";
        String remoteFlag       = "";
        String carfinderFlag    = "";
        String time             = "";
        String lat              = "";
        String lon              = "";

        // An empty string returns before either list is touched.
        if(xml.equals(""))return;

        final XmlPullParser parserXML = Xml.newPullParser();

        try{
            parserXML.setInput( new StringReader(xml) );

            for(int eventType = parserXML.getEventType();
                eventType != XmlPullParser.END_DOCUMENT;
                eventType = parserXML.next() ){

                switch(eventType)
                {
                case(XmlPullParser.START_TAG):
                {
                    final String startTag = parserXML.getName();
                    // Entering either section clears all six values, so each section reports only
                    // what it contains, and a CODE or flag from the other section cannot carry
                    // over.
                    if(startTag.equals("CHECKCARTYPE"))
                    {
                        result      = "";
                        remoteFlag  = "";
                        carfinderFlag = "";
                        time        = "";
                        lat         = "";
                        lon         = "";
                    }
                    else if(startTag.equals("GETCARFINDERSTATUSANDCARPOSITION"))
                    {
                        result      = "";
                        remoteFlag  = "";
                        carfinderFlag = "";
                        time        = "";
                        lat         = "";
                        lon         = "";
                    }
                    else if(startTag.equals("CODE"))
                    {
                        result = parserXML.nextText();
                    }
                    else if(startTag.equals("DATETIME"))
                    {
                        time = parserXML.nextText();
                    }
                    else if(startTag.equals("LAT"))
                    {
                        lat = parserXML.nextText();
                    }
                    else if(startTag.equals("LON"))
                    {
                        lon = parserXML.nextText();
                    }
                    else if(startTag.equals("REMOTE_FLG"))
                    {
                        remoteFlag = parserXML.nextText();
                    }
                    else if(startTag.equals("MYCARFINDER_FLG"))
                    {
                        carfinderFlag = parserXML.nextText();
                    }
                }break;
                case(XmlPullParser.END_TAG):
                {
                    final String startTag = parserXML.getName();
                    // Closing CHECKCARTYPE appends three entries, and closing
                    // GETCARFINDERSTATUSANDCARPOSITION appends five. Example: both sections give
                    // pCheckList [code1, remote flag, finder flag] and pPositionList [code2,
                    // finder flag, date-time, lat, lon]. A repeated section appends another group,
                    // and a missing section leaves its list unchanged.
                    if(startTag.equals("CHECKCARTYPE"))
                    {
                        pCheckList.add(result);
                        pCheckList.add(remoteFlag);
                        pCheckList.add(carfinderFlag);
                    }
                    else if(startTag.equals("GETCARFINDERSTATUSANDCARPOSITION"))
                    {
                        pPositionList.add(result);
                        pPositionList.add(carfinderFlag);
                        pPositionList.add(time);
                        pPositionList.add(lat);
                        pPositionList.add(lon);
                    }
                }break;
                }
            }
        }
        catch(final IOException e)
        {
            Log4z.fatal( e, "MyCarSettingConnector.receiveGetCarFinder" );
        }
        catch(final XmlPullParserException e)
        {
            Log4z.fatal( e, "MyCarSettingConnector.receiveGetCarFinder" );
        }

        // The size checks keep the trace from calling get(0) on a list that no section filled. If
        // the caller passed a non-empty list, its first existing entry is logged rather than the
        // new code.
        if(pCheckList.size() > 0)
        {
            Log4z.trace( "### MyCarSettingConnector.receiveGetCarFinder CHECKCARTYPE result: " + pCheckList.get(0));
        }
        if(pPositionList.size() > 0)
        {
            Log4z.trace( "### MyCarSettingConnector.receiveGetCarFinder GETREMOTECONTROLINFO result: " + pPositionList.get(0));
        }
    }





	/**
	 * カーファインダー説明文取得レスポンスXMLを解析し、説明文を格納して結果コードを返す。
	 * @param xml		レスポンス文字列。
	 * @param pMessage	( 出力 )説明文。
	 * @return 結果コード。
	 */
	@SuppressWarnings( "unused" )
	public String receiveGetCarFinderExplainText( String xml, final StringBuilder pMessage ) {

		String result  = "";
		String message = "";

		if ( xml.equals( "" ) ) return "";

		final XmlPullParser parserXML = Xml.newPullParser();

		try {
			parserXML.setInput( new StringReader(xml) );

			for ( int eventType = parserXML.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parserXML.next() ) {

				switch ( eventType ) {
				case ( XmlPullParser.START_TAG ): {
					final String startTag = parserXML.getName();
					if ( startTag.equals( "CODE" ) ) {
						result = parserXML.nextText();
					}
					else if ( startTag.equals( "DESCRIPTION" ) ) {
						// The last DESCRIPTION wins. It is appended to pMessage once after
						// parsing, after whatever the builder already holds.
						message = parserXML.nextText();
					}
				}break;
				case ( XmlPullParser.END_TAG ): {
					final String startTag = parserXML.getName();
				} break;
				} // switch
			} // for

		}
		catch ( final IOException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetCarFinderExplainText" );
		}
		catch ( final XmlPullParserException e ) {
			Log4z.fatal( e, "MyCarSettingConnector.receiveGetCarFinderExplainText" );
		}

		pMessage.append( message );

		Log4z.trace( "### MyCarSettingConnector.receiveGetCarFinderExplainText result: " + result );

		return result;
	}
	/**
	 * カーファインダー利用可否確認とMyCar情報のリクエストを実行し、レスポンス内容を返す。
	 *
	 * @param context		画面のコンテキスト。
	 * @return レスポンス内容。
	 */
	public String requestGetCarFinderAndMyCar( final Context context ){
		String result = "";

		// XML生成
		final StringBuilder sbResponseXml = new StringBuilder();

		// パラメータで与えられたものから、XMLの文字列を作成する。
		final StringBuffer sb = new StringBuffer()
			.append( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" )
			.append( "<SPML>" )
			.append( "<COMMON />" )
			.append( "</SPML>" );

		// サーバー接続
		final int connectionResult = httpConnector.requestXml( sbResponseXml, "11022", sb.toString(), context )
					    ;

		// 通信エラーの場合は、終了する。
		if ( connectionResult != 1 ) {
			// Same request pattern with its own id string; "" signals any connector result other
			// than 1.
			return "";
		}

		result = sbResponseXml.toString();

		return result;
	}
}
