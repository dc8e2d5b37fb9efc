/*
 * Connects launcher form items to the navigation module (PNDNavi). request turns a CallNaviId into
 * an action name and opens the next form with that name and the item list in its extras. request2
 * dispatches on the same action names to builder methods. Most builders read map info from the
 * current GBookUser, write an SPML XML string into a StringBuffer, pass it to the matching PNDNavi
 * call, and log any result that is null or does not start with "0". A null result means there was
 * no GBookUser, no matching action, or PNDNavi returned nothing.
 */
package jp.co.alridor.smartGBOOK.launcher.navi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.activity.ActivityFactory;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.HttpConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;

/**
 * ナビ連携
 */
public class CallNavi implements CallNaviInterface {
    /**
     * Navigates to another form instead of calling the navi directly, and returns "999" when it
     * does. NAVI_DISASTER is the only id that calls PNDNavi here. ctx must be an Activity, because
     * the cast when going to the next form throws ClassCastException for any other Context.
     */
    public static String request(Context ctx, CallNaviId id, ArrayList<FormItem> items) {
        Log4z.trace("START");
        String result = null;

        FormItem item = new FormItem("fakenavi");

        String constId = null;
        switch (id) {
        case NAVI_START:
            constId = "NAVI_START";
            break;
        case NAVI_SET_DESTINATION_ON_CAR:
            constId = "NAVI_SET_DESTINATION_ON_CAR";
            break;
        case NAVI_SET_DESTINATION_ON_WALK:
            constId = "NAVI_SET_DESTINATION_ON_WALK";
            break;
        case NAVI_SET_DESTINATION_TURN_BY_TURN:
            constId = "NAVI_SET_DESTINATION_TURN_BY_TURN";
            break;
        case NAVI_SET_DESTINATION_HAMO:
            constId = "NAVI_SET_DESTINATION_HAMO";
            break;
        case NAVI_DISP_POINT:
            constId = "NAVI_DISP_POINT";
            break;
        case NAVI_SUBMIT_START:
            constId = "NAVI_SUBMIT_START";
            break;
        case NAVI_LAST_SCREEN_START:
            constId = "NAVI_LAST_SCREEN_START";
            break;
		case NAVI_DISASTER:
			// Disaster mode needs no item list and no form change, so it returns the PNDNavi
			// result code directly and never reaches "999".
			result =startNaviDisasterFromLauncher( ctx );
			return result;
		case NAVI_JAM_PUSH:
			constId = "NAVI_JAM_PUSH";
			break;
        // NAVI_GET_MAP_VERSION has no case and ends up here, so constId stays null and a null
        // action is still put into the extras.
        default:
            break;
        }

        Bundle myExtras = ActivityFactory.getInstance().prepareNextFormParams(item);
        // The next form reads the action name and the serialized item list from these two keys.
        myExtras.putString("truenaviaction", constId);
        myExtras.putSerializable("truenaviactionlist", items);
        ActivityFactory.getInstance().gotoNextForm((Activity) ctx, myExtras);
        // "999" signals that control moved to another form; it is not a result code from the navi.
        result = "999";

        return result;
    }

    /**
     * url must be non-null because equals is called on it. Any name that matches no branch leaves
     * the result null, so the last selected action is not recorded.
     */
    public static String request2(Context ctx, String url, ArrayList<FormItem> items) {
        Log4z.trace("START");
        String result = null;

        if (url.equals("NAVI_START")) {
            result = startNaviFromLauncher(ctx);
        } else if (url.equals("NAVI_SET_DESTINATION_ON_CAR")) {
            // The mode string goes into the SPML as NAVI_KIND and also decides how RUTE_COND and
            // the POI types are filled in.
            result = setDestinationFromLauncher(ctx, items, "car");
        } else if (url.equals("NAVI_SET_DESTINATION_ON_WALK")) {
            result = setDestinationFromLauncher(ctx, items, "walk");
        } else if (url.equals("NAVI_SET_DESTINATION_TURN_BY_TURN")) {
            result = setDestinationFromLauncher(ctx, items, "tbt");
        } else if (url.equals("NAVI_SET_DESTINATION_HAMO")) {
            result = setDestinationFromLauncher(ctx, items, "hamo");
        } else if (url.equals("NAVI_DISP_POINT")) {
            result = dispPointFromLauncher(ctx, items);
        } else if (url.equals("NAVI_SUBMIT_START")) {
            result = startSubmitFromLauncher(ctx);
        } else if (url.equals("NAVI_LAST_SCREEN_START")) {
            result = startNaviLastScreenFromLauncher(ctx);
        } else if (url.equals("NAVI_JAM_PUSH")) {
			result = startNaviJamPushFromLauncher(ctx, items);
		}

        Log4z.trace("result ", result);

        // Any non-null result records "navi" as the last selected action, including an error code
        // that does not start with "0".
        if (result != null) {
            AppMain.setLastSelectedAction("navi");
        }

        return result;
    }

    public static String requestFromVA(Context ctx, String updes) {
        Log4z.trace("START");

        // updes goes to PNDNavi exactly as given; no SPML is built around it here.
        String result = PNDNavi.setDestinationFromLauncher(ctx, updes);

        Log4z.trace("result ", result);

        if (result != null) {
            AppMain.setLastSelectedAction("navi");
        }

        return result;
    }

    /**
     * Builds SPML that holds only MAP_INF. Each map field that is null or empty is written as "0".
     * setDestinationFromLauncher and dispPointFromLauncher write the raw values instead.
     */
    private static String startNaviFromLauncher(Context ctx) {
        Log4z.trace("START");

        HttpConnector connector = HttpConnector.getInstance();
        String result = null;

        GBookUser gbUser = AppMain.getGBookUser();

        if (gbUser == null) {
            Log4z.error("ERROR GBookUser");
            return result;
        }

        StringBuffer buf = new StringBuffer();

        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>").append("\n");
        buf.append("<SPML>").append("\n");
        buf.append("  <MAP_INF>").append("\n");

        // MAP_FLG
        String flg = gbUser.getMapUpdateFlag();
        if (flg != null && !flg.equals("")) {
            buf.append("    <MAP_FLG>" + flg + "</MAP_FLG>").append("\n");
        } else {
            buf.append("    <MAP_FLG>" + "0" + "</MAP_FLG>").append("\n");
        }
        // MAP_VER
        String ver = gbUser.getMapVersion();
        if (ver != null && !ver.equals("")) {
            buf.append("    <MAP_VER>" + ver + "</MAP_VER>").append("\n");
        } else {
            buf.append("    <MAP_VER>" + "0" + "</MAP_VER>").append("\n");
        }
        // MAP_URL
        String url = gbUser.getMapUrl();
        if (url != null && !url.equals("")) {
            // The URL is embedded as element text, so it goes through HttpConnector.escape first;
            // the flag and version are not escaped.
            buf.append("    <MAP_URL>" + connector.escape(url) + "</MAP_URL>").append("\n");
        } else {
            buf.append("    <MAP_URL>" + "0" + "</MAP_URL>").append("\n");
        }

        buf.append("  </MAP_INF>").append("\n");
        buf.append("</SPML>").append("\n");

        Log4z.trace(buf.toString());

        result = PNDNavi.startNaviFromLauncher(ctx, buf.toString());

        // A code starting with "0" counts as success. Any other code is only logged and is still
        // returned to the caller.
        if (result == null) {
            Log4z.error("RETURN null");
        } else if (!result.startsWith("0")) {
            Log4z.error("RETURN " + result);
        }

        return result;
    }

    @Deprecated
    private static String setDestinationFromLauncher(Context ctx, ArrayList<FormItem> items) {
        return setDestinationFromLauncher(ctx, items, "car");
    }

    /**
     * 目的地設定
     * @param ctx
     * @param items
     * @param mode ナビ種別（car / walk / tbt / hamo）
     */
    private static String setDestinationFromLauncher(Context ctx, ArrayList<FormItem> items, String mode) {
        Log4z.trace("START");

        HttpConnector connector = HttpConnector.getInstance();
        String result = null;

        GBookUser gbUser = AppMain.getGBookUser();
        if (gbUser == null) {
            Log4z.error("ERROR GBookUser");
            return result;
        }
        // Route condition defaults to "0", and walk mode keeps that value.
        String ramp = "0";

        // walk・hamo以外はフォームのデータを見て経路条件を決定
        if (mode.equals("walk")) {
        } else if (mode.equals("hamo")) {
            ramp = "1";
        } else {
            // For car and tbt modes, the first item that has a "type" key supplies the route
            // condition. That item must also hold a String itemRouteCond, because equals is called
            // on it.
            FormItem trackpoint = null;
            for (FormItem item : items) {
                if (item.map.containsKey("type")) {
                    trackpoint = item;
                    break;
                }
            }
            if (trackpoint != null) {
                String modelNum = (String)trackpoint.map.get("itemRouteCond");
                // Form values map to RUTE_COND as 0→0, 1→2, 2→1, so itemRouteCond "1" sends
                // RUTE_COND 2. Any other value keeps "0".
                if (modelNum.equals("0")) {
                    ramp = "0";
                } else if (modelNum.equals("1")) {
                    ramp = "2";
                } else if (modelNum.equals("2")) {
                    ramp = "1";
                }
            }
        }
        StringBuffer buf = new StringBuffer();

        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>").append("\n");
        buf.append("<SPML>").append("\n");
        buf.append("  <MAP_INF>").append("\n");
        // MAP_FLG
        buf.append("    <MAP_FLG>" + gbUser.getMapUpdateFlag() + "</MAP_FLG>").append("\n");
        // MAP_VER
        buf.append("    <MAP_VER>" + gbUser.getMapVersion() + "</MAP_VER>").append("\n");
        // MAP_URL
        buf.append("    <MAP_URL>" + connector.escape(gbUser.getMapUrl()) + "</MAP_URL>").append("\n");
        buf.append("  </MAP_INF>").append("\n");
        buf.append("  <NAVI_KIND>" + mode + "</NAVI_KIND>").append("\n");
        buf.append("  <USR_POS_DTM>" + "wgs" + "</USR_POS_DTM>").append("\n");
        buf.append("  <USR_POS_UNT>" + "deg" + "</USR_POS_UNT>").append("\n");
        buf.append("  <RUTE_COND>" + ramp + "</RUTE_COND>").append("\n");
        // POI_NUM counts every item, including the ones that only carry route settings, and one
        // POI_LST is written per item.
        buf.append("  <POI_NUM>" + String.valueOf(items.size()) + "</POI_NUM>").append("\n");
        for (int i = 0; i < items.size(); i++) {
            FormItem cur = items.get(i);
            buf.append("  <POI_LST>").append("\n");
            // In hamo mode each item's own "type" is copied. Otherwise every item except the last
            // uses its "type" or "pass", and the last is always "dist". For example, three items
            // with no type produce pass, pass, dist.
            if (mode.equals("hamo")) {
                buf.append("    <POI_TYPE>" + cur.map.get("type") + "</POI_TYPE>").append("\n");
            } else {
                if (i < items.size()-1) {
                    String type = "pass";
                    if (cur.map.containsKey("type")) {
                        type = (String)cur.map.get("type");
                    }
                    buf.append("    <POI_TYPE>" + type + "</POI_TYPE>").append("\n");
                } else {
                    buf.append("    <POI_TYPE>dist</POI_TYPE>").append("\n");
                }
            }
            buf.append("    <POI_ICN_ID></POI_ICN_ID>").append("\n");
            if (mode.equals("hamo")) {
                // Hamo items bring their own "seqno" value. Other modes number the POIs from 1 in
                // list order.
                buf.append("    <POI_SEQ_NO>" + (String)cur.map.get("seqno") + "</POI_SEQ_NO>").append("\n");
            } else {
                buf.append("    <POI_SEQ_NO>" + String.valueOf(i+1) + "</POI_SEQ_NO>").append("\n");
            }
            buf.append("    <POI_NAM>" + connector.escape(cur.getValue()) + "</POI_NAM>").append("\n");
            String lat = "";
            String lon = "";

            String location = getItem(cur, "location");
            // location is "lat,lon" in integer millionths of a degree. For example,
            // "35681236,139767125" becomes 35.681236 and 139.767125 before formatting. A missing
            // location gives "" from getItem, which splits into one part, so POI_LAT and POI_LON
            // stay empty.
            String[] split = location.split(",");
            if (split != null && split.length == 2) {

                lat = Utility.formatDouble((double)Utility.parseInt(split[0]) / 1000000);
                lon = Utility.formatDouble((double)Utility.parseInt(split[1]) / 1000000);

            }
            buf.append("    <POI_LAT>" + lat + "</POI_LAT>").append("\n");
            buf.append("    <POI_LON>" + lon + "</POI_LON>").append("\n");
            buf.append("    <POI_ADR>" + connector.escape(cur.getExtra()) + "</POI_ADR>").append("\n");
            buf.append("    <POI_TEL>" + connector.escape(getItem(cur, "telno")) + "</POI_TEL>").append("\n");
            buf.append("    <POI_TXT>" + connector.escape(getItem(cur, "text")) + "</POI_TXT>");
            buf.append("  </POI_LST>").append("\n");
        }

        buf.append("</SPML>").append("\n");

        // The assembled destination SPML is handed to PNDNavi, and its result code is returned
        // after logging.
        result = PNDNavi.setDestinationFromLauncher(ctx, buf.toString());

        if (result == null) {
            Log4z.error("RETURN null");
        } else if (!result.startsWith("0")) {
            Log4z.error("RETURN " + result);
        }

        return result;
    }

    /**
     * Builds SPML that shows the items as points on the map. It has no NAVI_KIND or RUTE_COND,
     * leaves ORG_LAT, ORG_LON and MAP_SCL empty, and gives each POI an icon id. items must be
     * non-null.
     */
    private static String dispPointFromLauncher(Context ctx, ArrayList<FormItem> items) {
        Log4z.trace("START");

        HttpConnector connector = HttpConnector.getInstance();
        String result = null;

        GBookUser gbUser = AppMain.getGBookUser();
        if (gbUser == null) {
            Log4z.error("ERROR GBookUser");
            return result;
        }

        StringBuffer buf = new StringBuffer();

        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>").append("\n");
        buf.append("<SPML>").append("\n");
        buf.append("  <MAP_INF>").append("\n");
        // MAP_FLG
        buf.append("    <MAP_FLG>" + gbUser.getMapUpdateFlag() + "</MAP_FLG>").append("\n");
        // MAP_VER
        buf.append("    <MAP_VER>" + gbUser.getMapVersion() + "</MAP_VER>").append("\n");
        // MAP_URL
        buf.append("    <MAP_URL>" + connector.escape(gbUser.getMapUrl()) + "</MAP_URL>").append("\n");
        buf.append("  </MAP_INF>").append("\n");
        buf.append("  <USR_POS_DTM>" + "wgs" + "</USR_POS_DTM>").append("\n");
        buf.append("  <USR_POS_UNT>" + "deg" + "</USR_POS_UNT>").append("\n");
        buf.append("  <ORG_LAT></ORG_LAT>").append("\n");
        buf.append("  <ORG_LON></ORG_LON>").append("\n");
        buf.append("  <MAP_SCL></MAP_SCL>").append("\n");
        buf.append("  <POI_NUM>" + String.valueOf(items.size()) + "</POI_NUM>").append("\n");
        for (int i = 0; i < items.size(); i++) {
            FormItem cur = items.get(i);
            buf.append("  <POI_LST>").append("\n");
            String iconid = getItem(cur, "iconid");
            // An item with no iconid (or an empty one) gets the default icon "SG000002".
            if (iconid != null && !iconid.equals("")) {
                buf.append("    <POI_ICN_ID>" + iconid + "</POI_ICN_ID>").append("\n");
            } else {
                buf.append("    <POI_ICN_ID>" + "SG000002" + "</POI_ICN_ID>").append("\n");
            }
            buf.append("    <POI_NAM>" + connector.escape(cur.getValue()) + "</POI_NAM>").append("\n");
            String lat = "";
            String lon = "";
            String location = getItem(cur, "location");
            // Converts the position the same way as setDestinationFromLauncher: two
            // comma-separated integers are divided by 1,000,000, and any other shape leaves both
            // coordinates empty.
            String[] split = location.split(",");
            if (split != null && split.length == 2) {

                lat = Utility.formatDouble((double)Utility.parseInt(split[0]) / 1000000);
                lon = Utility.formatDouble((double)Utility.parseInt(split[1]) / 1000000);

            }
            buf.append("    <POI_LAT>" + lat + "</POI_LAT>").append("\n");
            buf.append("    <POI_LON>" + lon + "</POI_LON>").append("\n");
            buf.append("    <POI_ADR>" + connector.escape(cur.getExtra()) + "</POI_ADR>").append("\n");
            buf.append("    <POI_TEL>" + connector.escape(getItem(cur, "telno")) + "</POI_TEL>").append("\n");
            buf.append("    <POI_TXT>" + connector.escape(getItem(cur, "text")) + "</POI_TXT>");
            buf.append("  </POI_LST>").append("\n");
        }

        buf.append("</SPML>").append("\n");

        Log4z.trace("PARAM=" + buf.toString());

        result = PNDNavi.dispPointFromLauncher(ctx, buf.toString());

        if (result == null) {
            Log4z.error("RETURN null");
        } else if (!result.startsWith("0")) {
            Log4z.error("RETURN " + result);
        }

        return result;
    }

    /**
     * PNDNavi writes the map version details into response, and the method returns only the result
     * code. response must be non-null because its toString is logged afterwards.
     */
    public static String getMapVersionFromLauncher(Context ctx, StringBuilder response) {
        Log4z.trace("START");

        String result = PNDNavi.getMapVersionFromLauncher(ctx, response);

        if (result == null) {
            Log4z.error("RETURN null");
        } else if (!result.startsWith("0")) {
            Log4z.error("RETURN " + result);
        }

        Log4z.trace("result ", result);
        Log4z.trace("response ", response.toString());

        return result;
    }

    /**
     * 投稿画面へ遷移
     */
    public static String startSubmitFromLauncher(Context ctx) {
        Log4z.trace("START");

        HttpConnector connector = HttpConnector.getInstance();
        String result = null;

        GBookUser gbUser = AppMain.getGBookUser();

        if (gbUser == null) {
            Log4z.error("ERROR GBookUser");
            return result;
        }

        StringBuffer buf = new StringBuffer();

        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>").append("\n");
        buf.append("<SPML>").append("\n");
        buf.append("  <MAP_INF>").append("\n");

        // MAP_FLG
        String flg = gbUser.getMapUpdateFlag();
        if (flg != null && !flg.equals("")) {
            buf.append("    <MAP_FLG>" + flg + "</MAP_FLG>").append("\n");
        } else {
            buf.append("    <MAP_FLG>" + "0" + "</MAP_FLG>").append("\n");
        }
        // MAP_VER
        String ver = gbUser.getMapVersion();
        if (ver != null && !ver.equals("")) {
            buf.append("    <MAP_VER>" + ver + "</MAP_VER>").append("\n");
        } else {
            buf.append("    <MAP_VER>" + "0" + "</MAP_VER>").append("\n");
        }
        // MAP_URL
        String url = gbUser.getMapUrl();
        if (url != null && !url.equals("")) {
            buf.append("    <MAP_URL>" + connector.escape(url) + "</MAP_URL>").append("\n");
        } else {
            buf.append("    <MAP_URL>" + "0" + "</MAP_URL>").append("\n");
        }

        buf.append("  </MAP_INF>").append("\n");
        buf.append("  <SCRN_ID>" + NAVI_SUBMIT_SCREEN_ID + "</SCRN_ID>").append("\n");
        buf.append("</SPML>").append("\n");

        result = PNDNavi.startSubmitFromLauncher(ctx, buf.toString());

        if (result == null) {
            Log4z.error("RETURN null");
        } else if (!result.startsWith("0")) {
            Log4z.error("RETURN " + result);
        }

        return result;
    }

    /**
     * Takes no XML. It forwards ctx to PNDNavi and only logs a result that is null or does not
     * start with "0".
     */
    public static String startNaviLastScreenFromLauncher(Context ctx) {
        Log4z.trace("START");

        String result = PNDNavi.startNaviLastScreenFromLauncher(ctx);

        if (result == null) {
            Log4z.error("RETURN null");
        } else if (!result.startsWith("0")) {
            Log4z.error("RETURN " + result);
        }

        return result;
    }

    /**
     * Naviの災害モードへの遷移
     * @param ctx
     * @return 結果コード
     */
    public static String startNaviDisasterFromLauncher(Context ctx) {
        Log4z.trace("START");

        String result = PNDNavi.startNaviDisasterFromLauncher(ctx);

        if (result == null) {
            Log4z.error("RETURN null");
        } else if (!result.startsWith("0")) {
            Log4z.error("RETURN " + result);
        }

        return result;
    }

    /**
     * Unlike the other wrappers, this one neither logs nor checks the result; PNDNavi fills
     * response and returns its result code.
     */
    public static String getDestinationInfoFromLauncher(Context ctx, StringBuilder response) {
        return PNDNavi.getDestinationInfoFromLauncher(ctx, response);
    }

	/**
	 * Only the first item's value is used. It is placed unquoted as the "tpn" member of a JSON
	 * object, so the value "12" gives {  "tpn":12}. A null or empty list, or an empty first value,
	 * returns null without calling PNDNavi.
	 */
	public static String startNaviJamPushFromLauncher(Context ctx, ArrayList<FormItem> arrayList) {
		if (arrayList == null || arrayList.size() == 0) {
			return null;
		}
		if (TextUtils.isEmpty(arrayList.get(0).getValue())) {
			return null;
		}
		String param = "{  \"tpn\":" + arrayList.get(0).getValue() + "}";
		
		return PNDNavi.startNaviJamPushFromLauncher(ctx, param);
	}

    /**
     * Never returns null: a null item, a null or empty key, or a missing value all give "". A
     * present value is cast to String.
     */
    private static String getItem(FormItem item, String key) {
        if (item == null || key == null || key.length() < 1) {
            return "";
        }
        String value = (String)item.map.get(key);
        if (value != null) {
            return value;
        } else {
            return "";
        }
    }
}
