/*
 * Holds the action ids that CallNavi.request switches on and string codes for the navi link;
 * CallNavi reads NAVI_SUBMIT_SCREEN_ID as SCRN_ID.
 */
package jp.co.alridor.smartGBOOK.launcher.navi;

public interface CallNaviInterface {
    /**
     * request2 uses these constant names as its action strings. NAVI_GET_MAP_VERSION has no case
     * in request.
     */
    public enum CallNaviId {
         NAVI_START
        ,NAVI_SET_DESTINATION_ON_CAR
        ,NAVI_SET_DESTINATION_ON_WALK
        ,NAVI_SET_DESTINATION_TURN_BY_TURN
        ,NAVI_SET_DESTINATION_HAMO
        ,NAVI_DISP_POINT
        ,NAVI_GET_MAP_VERSION
        ,NAVI_SUBMIT_START
        ,NAVI_LAST_SCREEN_START
		,NAVI_DISASTER
		,NAVI_JAM_PUSH // 渋滞pushサービス画面表示
    }

    public static final String NAVI_START = "LN-01";
    public static final String NAVI_SET_DESTINATION = "LN-02";
    public static final String NAVI_DISP_POINT = "LN-03";
    public static final String NAVI_GET_MAP_VERSION = "LN-04";
    public static final String NAVI_SUBMIT_SCREEN_ID = "701";

    public static final String NAVI_RESULT_OK = "011300020000";
}
