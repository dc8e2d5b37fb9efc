/*
 * Carries out requests from the voice agent or the navigation app. Each request arrives as an XML
 * string and is answered with one of the result codes from CallLauncherInterface. Screen IDs are
 * mapped to form actions and opened through ActivityFactory, and authorization and destination
 * replies are assembled as SPML text. GMemory updates run on a GNaviAsyncTaskManager, whose
 * outcome is passed back through a Handler. All methods read the current user, navigation licence
 * and top Activity from the static AppMain state, so that state must be set up before any call.
 */
package jp.co.alridor.smartGBOOK.launcher.navi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import java.io.StringReader;
import java.util.Date;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.VoiceAgent.CallLauncherAbstract;
import jp.co.alridor.smartGBOOK.activity.ActivityFactory;
import jp.co.alridor.smartGBOOK.activity.BaseFormActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.GNaviAsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.HomeLocationConnector;
import jp.co.alridor.smartGBOOK.launcher.net.HttpConnector;
import jp.co.alridor.smartGBOOK.launcher.util.GXmlBase;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.va.CallVa;
import jp.co.alridor.smartGBOOK.launcher.va.CallVaInterface;
import jp.co.alridor.smartGBOOK.launcher.vc.NaviConLauncher;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * GビークルコネクトとVAアプリ間のAPIを実行するクラスです。<br>
 */
public class CallLauncherVA extends CallLauncherAbstract implements CallLauncherInterface {
    /**
     * Created eagerly when the class loads, so every getInstance call returns this same stateless
     * object.
     */
    private static CallLauncherVA mLauncher = new CallLauncherVA();
    /**
     * インスタンス取得
     * 
     * @return インスタンス
     */
    public static CallLauncherVA getInstance() {
        return mLauncher;
    }

    /**
     * スクリーンＩＤに応じた画面を起動します。<br>
     * @param context コンテキスト
     * @param clipedXml 条件ＸＭＬ
     * @return 応答コード
     */
    @Override
    public String startLauncherFromNavi(Context context, String clipedXml) {
        Log4z.trace("### START CallLauncherVA.startLauncherFromNavi");
        if (context == null) {
            Log4z.error("wrong input");
            return RESULT_WRONG_INPUT;
        }

        // A null context and a blank XML string, including one made only of whitespace, are both
        // rejected with RESULT_WRONG_INPUT before any parsing.
        if (clipedXml == null || clipedXml.trim().length() == 0) {
            Log4z.error("wrong input");
            return RESULT_WRONG_INPUT;
        }
        Log4z.trace(clipedXml);

        String screenId = null;

        // INPUT XMLチェック
        try {
            // スクリーンＩＤ
            screenId = GXmlBase.getXmlElement(clipedXml, "SCRN_ID");
            // A null result from the SCRN_ID lookup is reported as RESULT_WRONG_XML, but an
            // element that is present and empty is reported as RESULT_WRONG_INPUT.
            if (screenId == null) {
                Log4z.error("error screenId null");
                return RESULT_WRONG_XML;
            }

            if (screenId.length() == 0) {
            	Log4z.error("error screenId ", screenId);
                return RESULT_WRONG_INPUT;
            }
            
            String action = null;
            // Only the VA variants are accepted for menu, operator and option product. For
            // example, "301" gives "menu-from-outside", while "201", "205", "208", "207" and "211"
            // all fall through to the else branch and return RESULT_WRONG_INPUT.
            if (screenId.equals(ScreenId.MENU_FROM_VA)) {
            	action = "menu-from-outside";
            } else if (screenId.equals(ScreenId.GMEMORY)) {
            	action = "g-memory";
            } else if (screenId.equals(ScreenId.MYROUTE)) {
            	action = "myroute";
            } else if (screenId.equals(ScreenId.OPERATOR_LIST)) {
            	action = "ops-receives";
            } else if (screenId.equals(ScreenId.OPERATOR_FROM_VA)) {
            	action = "ops-call-smartphone";
            } else if (screenId.equals(ScreenId.HELPNET)) {
            	action = "helpnet";
            } else if (screenId.equals(ScreenId.OPTION_PRODUCT_FROM_VA)) {
            	action = "navi-guide";
            } else if (screenId.equals(ScreenId.AGENT)) {
            	action = "va";
            } else if (screenId.equals(ScreenId.SNS_SETTINGS)) {
            	action = "settings-sns";
            } else {
                Log4z.error("error wrong screenId ", screenId);
                return RESULT_WRONG_INPUT;
            }
            
            // Navigation runs inside the try block, so any runtime exception raised while building
            // or opening the form turns into RESULT_API_ERROR instead of RESULT_OK.
            startActivity(action);

		} catch (Exception e) {
			Log4z.fatal(e);
			return RESULT_API_ERROR;
		}

		Log4z.trace("normal end");
		return RESULT_OK;
    }

	/**
	 * Helpnet, myroute and the smartphone operator call need FormItems built from the user's
	 * membership, Helpnet status, navigation flags and phone-number state. Every other action gets
	 * a plain FormItem named after the action. Every bundle is tagged with paramCaller "callerVA"
	 * so that the opened form can tell it was started by the voice agent.
	 */
	private static void startActivity(String action) {
		Activity activity = AppMain.getActivity();
		FormItem currentFormItem = null;
		if (action.equals("helpnet")) {
			currentFormItem = ActivityFactory.getInstance()
					.getFormItemHelpNet(AppMain.getGBookUser().isPreMember(),
							AppMain.getGBookUser().getHelpNetStatus());
		} else if (action.equals("myroute")) {
			currentFormItem = ActivityFactory.getInstance()
					.getFormItemMyRoute(AppMain.getGBookUser().isPreMember());
		} else if (action.equals("ops-call-smartphone")) {
			GBookUser gBookUser = AppMain.getGBookUser();
			currentFormItem = ActivityFactory.getInstance().getFormItemOPS(
					gBookUser.getOpsNaviFlag(),
					AppMain.getNaviUser().getNaviEnabled(),
					AppMain.getGBookUser().isTelNoDisabled());
		} else {
			currentFormItem = new FormItem(action);
		}
		Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(
				currentFormItem);
		bundle.putString("paramCaller", "callerVA");

		if (action.equals("operator-service-call-from-navi")
				|| action.equals("helpnet-call-from-navi")) {
			boolean isPlay = true;
			ActivityFactory.getInstance().gotoNextForm(activity, bundle, false,
					isPlay);
		} else if (action.equals("ops-call-smartphone")) {
			// Only the operator call gets a second tag, marking the caller of the operator service
			// as the voice agent.
			bundle.putString("paramOpsCaller",
					"opsCallerVA");
			ActivityFactory.getInstance().gotoNextForm(activity, bundle);
		} else if (action.equals("navi-guide")) {
			// The bundle is not used here: the root action runs only when the current top Activity
			// is a BaseFormActivity, and otherwise nothing opens even though the caller still
			// receives RESULT_OK.
			if (activity instanceof BaseFormActivity) {
				((BaseFormActivity) activity).performRootAction("navi-guide");
			}
		} else {
			ActivityFactory.getInstance().gotoNextForm(activity, bundle);
		}
	}
    
    /**
     * ナビの有効期限チェックを行う。<br>
     * 期限切れの場合はVAを起動する。<br>
     * @param context コンテキスト
     * @param type 種別（未使用）
     * @return 応答コード
     */
    @SuppressWarnings("unused")
	private static String checkExpireForNavi(Context context, int type) {

		// A NaviEnabled value of "0" counts as within the licence term, and any other value takes
		// the expired path. On that path the voice agent is started, and an error dialog is shown
		// when its reply is null or begins with "1" or "2". RESULT_EXPIRED is returned no matter
		// what the voice agent replied.
		if (AppMain.getNaviUser().getNaviEnabled().equals("0")) {

			// 規約内なら成功を返す
			return RESULT_OK;
		} else {

			// ###期限切れの場合######################
			// 有効期限が切れている
			Log4z.trace("##### RESULT_EXPIRED ");
			String response = null;
			response = CallVa.request(context, CallVaInterface.CallVaId.VA_START, null);
			if (response == null) {
				Log4z.fatal("CallLauncherVA.checkExpireForNavi Error:" + response);
				handleError(R.string.dlg_msg_error_default);
			} else if (response.startsWith("1")) {
				Log4z.fatal("CallLauncherVA.checkExpireForNavi Error:" + response);
				handleError(R.string.dlg_msg_error_default);
			} else if (response.startsWith("2")) {
				Log4z.fatal("CallLauncherVA.checkExpireForNavi Error:" + response);
				handleError(R.string.dlg_msg_error_default);
			}

			return RESULT_EXPIRED;

		}
	}

    /**
     * アラートダイアログ表示
     * 
     * @param msgId メッセージＩＤ
     */
	private static void handleError(int msgId) {
		// The dialog's callback messages are discarded. A Handler built with the no-argument
		// constructor binds to the calling thread's Looper, so this must run on a thread that has
		// one, such as the UI thread.
		Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// ignore!
			}};
		DialogFactory.show(AppMain.getActivity(),
				DialogFactory.DialogType.ERROR, msgId, handler);
	}

    
    /**
     * ＶＡ経由でＧメモリ更新します。<br>
     * @param context コンテキスト
     * @param requestXml リクエストＸＭＬ
     * @param uiHandler ＵＩハンドラ
     * @return 応答コード
     */
    @Override
    public String reqRegistGmemory(Context context, String requestXml, Handler uiHandler) {
       Log4z.trace("### START");
       // Each failure is both posted to uiHandler with what=0 and returned, so a caller that only
       // listens on the handler still sees rejected input.
       if (context == null) {
           Log4z.error("error wrong context");
           if (uiHandler != null) {
               uiHandler.sendMessage(Message.obtain(uiHandler, 0, RESULT_WRONG_INPUT));
           }           
           return RESULT_WRONG_INPUT;
       }
       
       if (requestXml == null || requestXml.trim().length() == 0) {
           Log4z.error("error wrong uploadpara");
           if (uiHandler != null) {
               uiHandler.sendMessage(Message.obtain(uiHandler, 0, RESULT_WRONG_INPUT));
           }           
           return RESULT_WRONG_INPUT;
       }
       Log4z.trace(requestXml);
       
       String result = null;
       
       try {
           // GMemory API実行
           result = handleConnect(context, "02003", requestXml, uiHandler);
       } catch (Exception e) {
           Log4z.fatal(e);
           if (uiHandler != null) {
               uiHandler.sendMessage(Message.obtain(uiHandler, 0, RESULT_API_ERROR));
           }           
           return RESULT_API_ERROR;
       }
       Log4z.trace("return ", result);
       
       return result; 

    }

    /**
     * ＶＡ経由のナビ起動リクエスト
     * @param context コンテキスト
     * @return 応答コード
     */
    @Override
    public String startNaviOverLauncher(Context context) {
        Log4z.trace("START");
		// The licence check comes first, so an expired licence returns RESULT_EXPIRED without
		// asking the navigation app to start.
		String retStr = checkExpireForNavi(context, 0);
		if(retStr.equals(RESULT_EXPIRED)) {
			Log4z.trace("CallLauncherVA.startNaviOverLauncher:" + retStr);
			return RESULT_EXPIRED;
		}
        
        String response = null;
        response = CallNavi.request(context, CallNaviInterface.CallNaviId.NAVI_START, null);
        // Null replies and replies beginning with "1" or "2" show an error dialog, but the raw
        // reply, which may be null, is still returned unchanged to the caller.
        if (response == null) {
			Log4z.fatal("CallLauncherVA.startNaviOverLauncher:" + response);
			handleError(R.string.dlg_msg_error_default);
		} else if (response.startsWith("1")) {
			Log4z.fatal("CallLauncherVA.startNaviOverLauncher:" + response);
			handleError(R.string.dlg_msg_error_default);
		} else if (response.startsWith("2")) {
			Log4z.fatal("CallLauncherVA.startNaviOverLauncher:" + response);
			handleError(R.string.dlg_msg_error_default);
		}

        return response;
    }

    /**
     * ＶＡ経由の目的地設定リクエスト
     * @param context コンテキスト
     * @param naviPara SPML
     * @return 応答コード
     */
    @Override
    public String setDestinationOverLauncher (Context context, String naviPara) {
        Log4z.trace("START");
		String naviKind = "";
		// NAVI_KIND is read before any input check because the expired branch depends on it. For
		// kind "lom", an expired licence opens the spot screen through the root action and reports
		// RESULT_OK instead of RESULT_EXPIRED.
		naviKind = GXmlBase.clipXmlElement(naviPara, "NAVI_KIND", false);
		String retStr = checkExpireForNavi(context, 0);
		if(retStr.equals(RESULT_EXPIRED)) {
            if(naviKind.equals("lom")){
    			Activity activity = AppMain.getActivity();
    			if (activity instanceof BaseFormActivity) {
    				((BaseFormActivity) activity).performRootAction("spot2fromva");
    			}
    			return RESULT_OK;
            }else{
			Log4z.trace("CallLauncherVA.setDestinationOverLauncher:" + retStr);
			return RESULT_EXPIRED;
            }
		}
		
	    HttpConnector connector = HttpConnector.getInstance();
	    GBookUser gBookUser = AppMain.getGBookUser();
	    // The checks run in this order: licence, then user, then context, then XML. A missing user
	    // returns null rather than a result code.
	    if(gBookUser == null){
	    	Log4z.error("ERROR GBookUser");
	    	return null;
	    }
        if (context == null) {
            Log4z.error("error wrong context");
            return RESULT_WRONG_INPUT;
        }

        if (naviPara == null || naviPara.equals("")) {
           return RESULT_WRONG_XML;
        }
        // ＶＡからのSPMLとMap更新有無を組み合わせる
        String spml = GXmlBase.clipXmlElement(naviPara, "SPML", false);
        
        if (spml == null || spml.equals("")) {
           return RESULT_WRONG_XML;
        }
        // Wraps the voice agent's SPML content in a new SPML root, preceded by MAP_INF built from
        // the user's map settings. Each missing or empty map value becomes "0", and the URL is
        // escaped. For example, a null flag, version "5" and an empty URL give MAP_FLG 0, MAP_VER
        // 5 and MAP_URL 0.
        StringBuffer setdestinationpara = new StringBuffer();
        setdestinationpara.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        setdestinationpara.append("<SPML>\n");
        setdestinationpara.append("  <MAP_INF>\n");
        String map_flg = gBookUser.getMapUpdateFlag();
        if (map_flg == null || map_flg.equals("")) {
            setdestinationpara.append("    <MAP_FLG>" + "0" + "</MAP_FLG>\n");
        }
        else {
            setdestinationpara.append("    <MAP_FLG>" + map_flg + "</MAP_FLG>\n");            
        }
        String map_ver = gBookUser.getMapVersion();
        if (map_ver == null || map_ver.equals("")) {
            setdestinationpara.append("    <MAP_VER>" + "0" + "</MAP_VER>\n");
        }
        else {
            setdestinationpara.append("    <MAP_VER>" + map_ver + "</MAP_VER>\n");            
        }
        String map_url = gBookUser.getMapUrl();
        if (map_url == null || map_url.equals("")) {
            setdestinationpara.append("    <MAP_URL>" + "0" + "</MAP_URL>\n");
        }
        else {
            setdestinationpara.append("    <MAP_URL>" + connector.escape(map_url) + "</MAP_URL>\n");            
        }
        setdestinationpara.append("  </MAP_INF>\n");
        setdestinationpara.append(spml);
        setdestinationpara.append("</SPML>\n");
        
        Log4z.trace(setdestinationpara.toString());

        // 目的地設定に遷移
        FormItem currentFormItem = new FormItem("fakenavi");
        // The target is the "fakenavi" form. The real action and the assembled XML travel in the
        // bundle, and the context is cast to Activity, so the caller must pass an Activity.
        Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(
                               currentFormItem);
        bundle.putString("truenaviaction", "NAVI_SET_DESTINATION_FROM_VA");
        bundle.putString("callvaactionnavipara", setdestinationpara.toString());
        ActivityFactory.getInstance().gotoNextForm((Activity) context, bundle);
            
        return RESULT_OK;
        
    }
    
    /**
     * GビークルコネクトへVAが起動されたことを返却します。<br>
     * VALancherアプリからVAアプリの起動しようとした場合に、VAアプリの通信有効/無効を確認のために呼び出されます。<br>
     * @param context コンテキスト
     * @param clipedXml 条件ＸＭＬ
     * @param authoriData 認証データ
     * @return 応答コード
     */
	@Override
	public String checkAuthorizationFromNavi(Context context, String clipedXml,
			StringBuilder authoriData) {
        Log4z.trace("### START");
        if (context == null) {
            Log4z.error("error wrong context");
            return RESULT_WRONG_INPUT;
        }

        if (clipedXml == null || clipedXml.trim().length() == 0) {
            Log4z.error("error wrong authoripara");
            return RESULT_WRONG_INPUT;
        }
        
        if(authoriData == null){
        	Log4z.error("error wrong authoridata");
        	return RESULT_WRONG_INPUT;
        }

        // The caller's buffer is cleared only after the arguments pass validation. Because the
        // reply is appended in a single step at the end, any later failure leaves the buffer
        // empty.
        authoriData.setLength(0);

        Log4z.trace(clipedXml);
        
        // ＸＭＬチェック
        try { 
            // GPS時刻
        	String clipGpstime = GXmlBase.getXmlElement(clipedXml, "GPS_TIME");
        	// A missing, empty or "0" GPS_TIME is replaced by the current time in milliseconds. A
        	// non-numeric value returns RESULT_WRONG_INPUT, and so does a padded value, since " 0
        	// " is trimmed for the comparison but " 123 " is passed to parseLong untrimmed and
        	// fails.
        	if (clipGpstime == null) {		
        		Log4z.error("error wrong GPS_TIME null");
        		clipGpstime = String.valueOf(new Date().getTime());
        	} else if (clipGpstime.length() == 0) {
        		Log4z.error("error wrong GPS_TIME");
        		clipGpstime = String.valueOf(new Date().getTime());
        	} else if (clipGpstime.trim().equals("0")) {
        		Log4z.error("error wrong GPS_TIME 0");
        		clipGpstime = String.valueOf(new Date().getTime());
        	}
            long gpsTime = 0;
            try {
            	gpsTime = Long.parseLong(clipGpstime);
            } catch (Exception e) {
                Log4z.error("error wrong GPS_TIME ", clipGpstime);
                return RESULT_WRONG_INPUT;
            }

        	StringBuffer resp = new StringBuffer();

    		resp.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
    		resp.append("<SPML>\n");

    		// ＊＊＊＊＊＊ユーザID＊＊＊＊＊＊＊＊
            resp.append(" <USER_ID>" + AppMain.getGBookUser().getUserId() + "</USER_ID>\n");
    	    
    	    // ＊＊＊＊＊＊ＤＣＭ会員フラグ＊＊＊＊＊＊＊＊
    		switch (AppMain.getGBookUser().getUserClassfication()) {
            // LASTONEMILE_FLG is 1 only for the two TCONNECT classifications and 0 for every other
            // user classification.
            case TCONNECT_DCM:
            case TCONNECT_MOBILE:
                resp.append("  <LASTONEMILE_FLG>1</LASTONEMILE_FLG>\n");
                break;
            default:
                resp.append("  <LASTONEMILE_FLG>0</LASTONEMILE_FLG>\n");
                break;
    		}
    		
    		// ＊＊＊＊＊＊購入期限＊＊＊＊＊＊＊＊
    		resp.append(" <CHARGED_ITEMS>\n");

    	    // Each CHARGED_ITEM is evaluated at gpsTime. "navi" is added when the navigation
    	    // licence is enabled, and each other item is added when getStatus for its product ID
    	    // returns "0". An empty CHARGED_ITEMS element means none of these apply.
    	    if (AppMain.getNaviUser().isNaviEnabled(gpsTime)) {
    	    	resp.append("  <CHARGED_ITEM TYPE=\"navi\"></CHARGED_ITEM>\n");
    	    }
    	    
    	    String clearDateStr =AppMain.getNaviUser().getStatus("jp.co.alridor.smart_gbook.android.vics.365days", gpsTime);
    	    if (clearDateStr.equals("0")) {
    	    	resp.append("  <CHARGED_ITEM TYPE=\"vics\"></CHARGED_ITEM>\n");
    	    }
    	    
    	    clearDateStr =AppMain.getNaviUser().getStatus("jp.co.alridor.smart_gbook.android.gas_station.365days", gpsTime);
    	    if (clearDateStr.equals("0")) {
    	    	resp.append("  <CHARGED_ITEM TYPE=\"gasolineprice\"></CHARGED_ITEM>\n");
    	    }
    	    
    	    clearDateStr =AppMain.getNaviUser().getStatus("jp.co.alridor.smart_gbook.android.orbis.365days", gpsTime);
    	    if (clearDateStr.equals("0")) {
    	    	resp.append("  <CHARGED_ITEM TYPE=\"orbisinfo\"></CHARGED_ITEM>\n");
    	    }
    	    
    	    clearDateStr =AppMain.getNaviUser().getStatus("jp.co.alridor.smart_gbook.android.city_area.365days", gpsTime);
    	    if (clearDateStr.equals("0")) {
    	    	resp.append("  <CHARGED_ITEM TYPE=\"citymap\"></CHARGED_ITEM>\n");
    	    }
    	    
    		resp.append(" </CHARGED_ITEMS>\n");

    	    resp.append("</SPML>\n");
    	    
    	    authoriData.append(resp.toString());
    	       Log4z.trace("authoridata ", authoriData.toString());
               

		} catch (Exception e) {
			Log4z.fatal(e);
			return RESULT_API_ERROR;
		}

		Log4z.trace("normal end");
		return RESULT_OK;
	}

    /**
     * ＶＡ経由の指令を実行します。<br>
     * @param context コンテキスト
     * @param historyId API種別
     * @param backupPara リクエストＸＭＬ
     * @param uiHandler ＵＩハンドラ
     * @return 応答コード
     */
    private String handleConnect(Context context, final String historyId,  
        String backupPara, Handler uiHandler ) {
        Log4z.trace("###START handleConnect");
        
        final Handler fHandler = uiHandler;

        // Relays the task's result to uiHandler, always with what=0. A code of 0 forwards the
        // response text unchanged, 1 becomes RESULT_CANCEL, 3 becomes RESULT_API_ERROR, and any
        // other code is dropped without notifying the caller. This Handler binds to the calling
        // thread's Looper.
        Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
                Log4z.trace("###START");
                
                switch (msg.what) {
                case 0:
                    String response = (String)msg.obj;
                    if (fHandler != null) {
                        fHandler.sendMessage(Message.obtain(fHandler, 0, response));
                    }
                    break;
                case 1:
                    if (fHandler != null) {
                        fHandler.sendMessage(Message.obtain(fHandler, 0, RESULT_CANCEL));
                    }
                    break;
                case 3:
                    if (fHandler != null) {
                        fHandler.sendMessage(Message.obtain(fHandler, 0, RESULT_API_ERROR));
                    }
                    break;
                default:
                    break;
                } 
                
            }
        };

        // The context is cast to Activity, and the request XML is the task's only argument.
        new GNaviAsyncTaskManager((Activity)context, 
        			historyId, handler, false, false, null).execute(backupPara);	
        
        return RESULT_OK;
        
    }

	@Override
	public String startNaviConFromNavi(Context context, String input) {
		
		// The install check runs before input validation, so a device without the app gets this
		// code even for null input. The literal equals RESULT_NOT_INSTALLED.
		if (!AppMain.isAppInstalled("jp.co.denso.navicon.view")) {
			return "211300010010";
		}
		
		if (context == null || input == null) {
			return RESULT_WRONG_INPUT;
		}
		
		String lat = null;
		String lon = null;
		String name = null;
		String telno = "";
		
		try {
			// Walks every start tag other than SPML itself at any depth, and reads the text of
			// POI_LAT, POI_LON, POI_NAM and POI_TEL. If a tag repeats, the last occurrence wins.
			// Malformed XML gives RESULT_WRONG_XML, and any other exception gives
			// RESULT_API_ERROR.
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(new StringReader(input));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name0 = xmlPullParser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (!name0.equals("SPML")) {
						if (name0.equals("POI_LAT")) {
							lat = xmlPullParser.nextText();
						} else if (name0.equals("POI_LON")) {
							lon = xmlPullParser.nextText();
						} else if (name0.equals("POI_NAM")) {
							name = xmlPullParser.nextText();
						} else if (name0.equals("POI_TEL")) {
							telno = xmlPullParser.nextText();
						}
					}
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			return RESULT_WRONG_XML;
		} catch (Exception e) {
			return RESULT_API_ERROR;
		}
		
		// Latitude and longitude are both required. A missing name is replaced with a fixed
		// placeholder, and the phone number stays "" when absent.
		if (lat != null && lon != null) {
			if (name == null) {
				name = "名称未設定";
			}
        	NaviConLauncher.NaviConPoiInfo poiInfo
        			= new NaviConLauncher.NaviConPoiInfo(lat, lon, name, telno);
        	NaviConLauncher.launchNaviCon(context, poiInfo);
        	return RESULT_OK;
		} else {
			return RESULT_WRONG_INPUT;
		}
	}

	@Override
	public String getDestinationInfoFromLauncher(Context context, StringBuilder responseBuff) {
		
		// Destination info is produced by CallNavi and written into responseBuff, and its result
		// code is returned unchanged.
		return CallNavi.getDestinationInfoFromLauncher(context, responseBuff);
	}

	@Override
	public String getDriveplanHomeFromNavi(Context context, StringBuilder responseBuff){
		
		// A null buffer is reported as RESULT_API_ERROR, not RESULT_WRONG_INPUT. The context is
		// handed on without a check.
		if (responseBuff == null) {
			return RESULT_API_ERROR;
		}
		
		return HomeLocationConnector.getHomeLocation(context, responseBuff);
	}
	

	
}
