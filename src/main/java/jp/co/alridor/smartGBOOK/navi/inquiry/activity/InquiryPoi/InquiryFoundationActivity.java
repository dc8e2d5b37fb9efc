/*
 * Base activity for the inquiry POI screens. onCreate restores the search-top flag, inflates the
 * subclass layout into the work area, runs the view hooks in a fixed order and registers the
 * shared responder as the POI event listener. It builds the common search-error dialogs, each of
 * which calls goBack when dismissed, and a confirmation dialog shown before going to the map while
 * a route exists that is not being guided. Map display converts inquiry POIs into POIData, sets
 * the change-position flags from the intent's routeFlag extra, then hands off to OpenMap;
 * multi-point display also builds pin records. Child screens are started for a result so that
 * route-edit results can unwind the screen chain.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.MenuBaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.utils.TrackingHelper;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

/**
 * InquiryPoi配下の画面のベースActivityクラス
 */
public abstract class InquiryFoundationActivity extends MenuBaseActivity {

    // 親からの引数
    /** 検索トップ画面経由のアクセスかどうかフラグ */
    public static final String PARAM_CALL_FROM_SEARCH_TOP = "PARAM_CALL_FROM_SEARCH_TOP";
    /** メインメニュー経由のアクセスかどうかフラグ */
    public static final String PARAM_CALL_FROM_MAIN_MENU = "PARAM_CALL_FROM_MAIN_MENU";


    // 共通で利用するダイアログID
    /** 検索タイムアウトのダイアログ */
    public static final int DIALOG_ID_SEARCH_FAILED_ON_TIMEOUT = 1;
    /** 検索サーバーエラーのダイアログ */
    public static final int DIALOG_ID_SEARCH_FAILED_ON_SERVER_ERR = 2;
    /** 検索OUT_OF_RANGEエラーのダイアログ */
    public static final int DIALOG_ID_SEARCH_FAILED_ON_OUT_OF_RANGE_NET = 3;
    /** 地点未発見のダイアログ */
    public static final int DIALOG_ID_SEARCH_FAILED_ON_ITEM_NOT_FOUND = 4;

    // InquiryPOI 下位Activityで利用するダイアログID
    /** お気に入り確認「全消去」 */
    public static final int DIALOG_ID_FAVORITE_CONFIRM_ALL_DELETE          = 5;
    /** お気に入り確認「ジャンル削除」 */
    public static final int DIALOG_ID_FAVORITE_CONFIRM_GENRE_DELETE        = 6;
    /** お気に入り確認「項目削除」 */
    public static final int DIALOG_ID_FAVORITE_CONFIRM_ITEM_DELETE         = 7;
    /** 地図表示確認ダイアログ */
    public static final int DIALOG_ID_GO_MAP_CONFIRM         = 8;
    
    /** 下位Activityで利用するダイアログIDの開始値 */
    public static final int INHERITED_ACTIVITY_DIALOG_ID_START     = 1000;

    // InquiryPOI 内の各検索で利用するタイトルキー
    public static final String KEY_DIALOG_TITLE  = "KEY_DIALOG_TITLE";    // 検索エラー用
    public static final String KEY_DIALOG_MSG    = "KEY_DIALOG_MSG";      // 検索エラー用

    public static final String KEY_DIALOG_GENRE_INDEX    = "KEY_DIALOG_GENRE_INDEX";     // お気に入り「全消去」/「ジャンル」/「削除」用
    public static final String KEY_DIALOG_ITEM_INDEX     = "KEY_DIALOG_ITEM_INDEX";      // お気に入り「削除」用

    // startActivityForResult用requestCode
    public static final int REQUESTCODE_NORMAL_SEARCH  = 0;
    /** 検索結果一覧から、「エリアを選択して検索」より地域選択画面へ行く場合 */
    public static final int REQUESTCODE_SELECT_AREA    = 1;
    /** 下位Activityで利用するrequestCodeの開始値 */
    public static final int INHERITED_REQUESTCODE_START        = 1000;

    /**
     * Read from the intent on first creation and from the saved bundle after recreation, and
     * written back in onSaveInstanceState.
     */
    private boolean mCallFromSearchTop = false; // Intent パラメータ
    /**
     * Root of the inflated main layout. initLayout sets it before initPrepareViews and initViews
     * run, so subclasses can look up their views in it from those hooks.
     */
    protected ViewGroup	mLayoutBody;

    /**
     * 地図表示しても、ルートを外れないか 確認をだすか
     */
    private boolean isConfirmGoMap = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoration must come first because initViews reaches initTopMenu, which reads
        // mCallFromSearchTop.
        restoreSaveInstanceState(savedInstanceState);   // onCreate(Bundle状態)から状態を復元
        initLayout();       // レイアウト処理
        // Empty here; subclasses can use it for setup that has to happen after inflation but
        // before initViews.
        initPrepareViews();
        initViews();        // View関連の初期設定

        // The singleton responder is registered on the shared NaviRun object again each time one
        // of these screens is created.
        NaviRun.GetNaviRunObj().setPoiEventListener(InquiryResponder.getInstance());
    }

    /**
     * ダイアログを生成する.
     *
     * InquiryPOI 共通のダイアログを生成する
     *
     * 以下の場合には共通処理で自動的に画面を閉じる
     * ・検索タイムアウト
     * ・サーバーエラー
     * ・アウトオブレンジ
     * ・地点未発見
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        // パラメータ構築
        CustomDialog dialog = new CustomDialog(this);

        // 閉じるボタンが押下された際の処理設定
        View.OnClickListener closePushedCallback = new View.OnClickListener() {

            // Only dismisses the dialog; the dismiss listener attached to each error dialog then
            // performs goBack.
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        };

        // ダイアログが閉じられた際の処理を設定
        DialogInterface.OnDismissListener closedCallback = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // Because this runs on any dismissal, an error dialog closes the screen whether it
                // goes away through OK or by other means.
                InquiryFoundationActivity.this.goBack();
            }
        };

        // The four search-failure ids share one pattern (error title, OK button, closing dismiss
        // listener) and differ only in message text; the not-found case also records a tracking
        // event.
        if (id == DIALOG_ID_SEARCH_FAILED_ON_TIMEOUT) {
            /// 検索ダイアログエラー_タイトル
            dialog.setTitle(ResourceManager.getStringID(R.string.search_result_error_title));
            /// 検索エラーダイアログ_タイムアウト_メッセージ本文
            dialog.setMessage(getLangString(R.string.search_result_timeout));
            // OKボタン設定
            dialog.addOkButton(closePushedCallback);
            // 閉じた際のリスナー設定
            dialog.setOnDismissListener(closedCallback);
            return dialog;
        }
        else if (id == DIALOG_ID_SEARCH_FAILED_ON_SERVER_ERR) {
            /// タイトル設定
            dialog.setTitle(ResourceManager.getStringID(R.string.search_result_error_title));
            /// メッセージ設定
            dialog.setMessage(getLangString(R.string.search_result_server_err));
            // OKボタン設定
            dialog.addOkButton(closePushedCallback);
            // 閉じた際のリスナー設定
            dialog.setOnDismissListener(closedCallback);
            return dialog;
        }
        else if (id == DIALOG_ID_SEARCH_FAILED_ON_OUT_OF_RANGE_NET) {
            /// タイトル設定
            dialog.setTitle(ResourceManager.getStringID(R.string.search_result_error_title));
            /// メッセージ設定
            dialog.setMessage(getLangString(R.string.search_result_error));
            // OKボタン設定
            dialog.addOkButton(closePushedCallback);
            // 閉じた際のリスナー設定
            dialog.setOnDismissListener(closedCallback);
            return dialog;
        }
        else if (id == DIALOG_ID_SEARCH_FAILED_ON_ITEM_NOT_FOUND) {
            // INTパラメータ取得
            Intent intent = getIntent();
            // アダプター種別取得
            int adaptKind = intent.getIntExtra("KEY_ADAPTER_KIND", -1);
            // 電話(LocalSearch)か？
            if(12 == adaptKind) {
                // Adapter kind 12 passes the PARAM_TELNUMBER extra to the not-found tracking call,
                // and kind 13 passes PARAM_ZIPCODE. Any other kind records nothing, including the
                // default -1 used when the extra is absent.
                String zipCode = intent.getStringExtra("PARAM_TELNUMBER");
                // 地点未発見 計測
                TrackingHelper.inquiryNotFound(getString(R.string.screenName_K_T0), zipCode);
            }
            // 郵便番号(LocalSearch)か？
            else if(13 == adaptKind) {
                String zipCode = intent.getStringExtra("PARAM_ZIPCODE");
                // 地点未発見 計測
                TrackingHelper.inquiryNotFound(getString(R.string.screenName_K_T0), zipCode);
            }
            
            /// タイトル設定
            dialog.setTitle(ResourceManager.getStringID(R.string.around_search_no_data_title));
            /// メッセージ設定
            dialog.setMessage(getLangString(R.string.dialog_nodata_msg));
            // OKボタン設定
            dialog.addOkButton(closePushedCallback);
            // 閉じた際のリスナー設定
            dialog.setOnDismissListener(closedCallback);
            return dialog;
        }
        else if (id == DIALOG_ID_GO_MAP_CONFIRM) {
        	// 地図画面への遷移確認ダイアログの表示です。
        	
            dialog.setTitle(ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title));
            // Unlike the error dialogs, this one has no dismiss listener, so Cancel only closes
            // the dialog and the screen stays open.
            dialog.setMessage(ResourceManager.getStringID(R.string.dialog_msg_confirm_dismiss_route));
            dialog.addOkButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Clearing the flag makes the next onClickGoMap skip the confirmation.
					// onClickGoMap sets it back to true when it proceeds, so the bypass lasts for
					// one call.
					isConfirmGoMap = false;
					goMap();
				}
			});
            dialog.addCancelButton(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
        	
        	return dialog;
        }

		// Any other id is left to the parent implementation.
		return super.onCreateDialog(id);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the search-top flag is persisted; restoreSaveInstanceState reads it back under the
        // same key.
        outState.putBoolean(PARAM_CALL_FROM_SEARCH_TOP, mCallFromSearchTop);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only normal-search results and request codes 97 and 89 are examined here;
        // REQUESTCODE_SELECT_AREA and any other code go straight to the parent.
        if (requestCode == REQUESTCODE_NORMAL_SEARCH || requestCode == 97 || requestCode == 89) {
            String routeFlagKey = getRouteFlagKey();
            // When a route was being added or changed and the child returns
            // RESULTCODE_FINISH_EXCEPT_MAPVIEW, that result is passed up and this screen closes too,
            // so the whole chain unwinds.
            if ((routeFlagKey.equals("ROUTE_ADD") || routeFlagKey.equals("1")) && resultCode == Constants.RESULTCODE_FINISH_EXCEPT_MAPVIEW) {
                // The child's result code and data are forwarded unchanged to this screen's caller
                // before this screen goes back.
                setResult(resultCode, data);
                goBack();
            }
        }
        // The parent handler runs in every case, including after goBack above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Intercepts the map action. When the confirmation is armed, a route exists, guidance has not
     * started and disaster navigation is off, it shows the confirm dialog and returns true without
     * moving to the map. Otherwise it re-arms the confirmation, clears both change-position flags
     * and defers to the parent.
     */
    @Override
    protected boolean onClickGoMap() {
    	
    	// 第２項：ルートがあるか？
        // 第３項：案内開始していないか？
    	// 第４項：災害時ナビ中でないか？
        if(isConfirmGoMap && CommonLib.hasRoute() && !CommonLib.isNaviStart() && !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()){
        	
        	showDialog(DIALOG_ID_GO_MAP_CONFIRM);
        	
        	return true;
        
        }
    	isConfirmGoMap = true;
    	/* 地点変更フラグをクリア */
        CommonLib.setChangePos(false);
        CommonLib.setChangePosFromSearch(false);
    	
    	return super.onClickGoMap();
    }
    
    /**
     * "onCreate"時に保存状態メソッドから画面の状態を復元する
     * @param savedInstanceState 保存された状態
     */
    protected void restoreSaveInstanceState(Bundle savedInstanceState) {

        // The intent is consulted only when there is no saved state; after recreation the bundle
        // value is used even if the intent still carries the extra.
        Intent intent = getIntent();

        if (savedInstanceState != null) {
            /**
             * 1. 画面定義およびレイアウトXMLに依存しないメンバ変数(Intentパラメータ)に関する処理
             */
            mCallFromSearchTop = savedInstanceState.getBoolean(PARAM_CALL_FROM_SEARCH_TOP, false);

        } else {

            /**
             * 1. 画面定義およびレイアウトXMLに依存しないメンバ変数(Intentパラメータ)に関する処理
             */
            mCallFromSearchTop = intent.getBooleanExtra(PARAM_CALL_FROM_SEARCH_TOP, false);
        }
    }

    /**
     * レイアウトの処理を実行する
     */
    protected void initLayout() {

        // メインエリアを構成する
        LayoutInflater inflater = LayoutInflater.from(this);
        // The inflated root is cast to LinearLayout, so each subclass's main layout needs a
        // LinearLayout root or a ClassCastException is thrown.
        mLayoutBody = (LinearLayout)inflater.inflate(getMainLayoutId(), null);
        setViewInWorkArea(mLayoutBody);
    }

    /**
     * View関連の初期化
     */
    protected void initViews() {
        initTopMenu();
    }

    /**
     * 共通メニュー関連の初期化
     * initViewsから呼び出される
     */
    protected void initTopMenu() {
        if (mCallFromSearchTop) {
            /// 戻るボタンを取得
            Button goBackButton = (Button)findViewById(R.id.btnGoBack);
        }
    }

    /**
     * 当該Activity用のメインレイアウトIDを返す
     */
    protected abstract int getMainLayoutId();

    /**
     * Empty hook run after initLayout and before initViews.
     */
    protected void initPrepareViews() {}


    /**
     * 戻り値設定付きトップ画面IntentCreate
     *
     * @return Intent作成されたIntent
     */
    public Intent createIntent() {

        // Child screens started with this intent receive the same routeFlag, so one built on this
        // class gets the same result from getRouteFlagKey. With no flag, the intent carries no
        // extras.
        Intent intent = new Intent();

        String routeFlagKey = getRouteFlagKey();
        if (!TextUtils.isEmpty(routeFlagKey)) {
            // 広域向けスタートルート種
            intent.putExtra("routeFlag", routeFlagKey);
        }

        return intent;
    }

    /**
     * InquiryPOI 用のPoi -> GBUP用のPOIDataへの変換を行う
     * @param poi 変換元のPoi
     * @return GBUP用のPOIData
     */
    private POIData convert(InquiryPoi.Poi poi) {
        // Only the name, coordinates and POI code are copied. Long.valueOf throws
        // NumberFormatException if a coordinate value is not a decimal integer string, for example
        // "35.6".
        POIData data = new POIData();
        data.m_sName   = poi.get( "item_name" );
        data.m_wLat = Long.valueOf( poi.get( "item_latitude" ) );
        data.m_wLong = Long.valueOf( poi.get( "item_longitude" ) );
        data.m_sPoiCode = poi.get( "item_poicode" );
        return data;
    }
    /**
     * InquryPOIからGBUPへのデータ変換を行い地図表示をする
     * @param poi 地図表示するPOIを指定
     */
    public void goMap(InquiryPoi.Poi poi) {
        // By default the point is pinned and the current map scale is kept.
        goMap(convert(poi), true, false);
    }

    /**
     * InquryPOIからGBUPへのデータ変換を行い地図表示をする
     * @param poi 地図表示するPOIを指定
     * @param isChangePOSI 目的地変更をするかをを指定
     */
    public void goMap(InquiryPoi.Poi poi, boolean isChangePOSI) {
        goMap(convert(poi), isChangePOSI, false);
    }
    /**
     * InquryPOIからGBUPへのデータ変換を行い地図表示をする
     * @param poi 地図表示するPOIを指定
     * @param isChangePOSI 目的地変更をするかをを指定
     * @param isResetMapScale 地図倍率をリセットするかを指定
     */
    public void goMap(InquiryPoi.Poi poi, boolean isChangePOSI, boolean isResetMapScale) {
        goMap(convert(poi), isChangePOSI, isResetMapScale);
    }

    /**
     * GBUP用のPOIDataを指定して地図表示をする
     * ・複数ポイント表示する場合には呼び出さないように注意すること
     * @param selectedPoiData 表示するPoiData
     * @param isChangePOSI 目的地変更をするかをを指定
     * @param isResetMapScale 地図倍率をリセットするかを指定。
     */
    public void goMap(POIData selectedPoiData, boolean isChangePOSI, boolean isResetMapScale) {
        // The change-position flags are refreshed from routeFlag before the scale, pin or map are
        // touched.
        evalChangePosStatus();

        // 地図倍率を固定値に設定する
        if(isResetMapScale) {
            NaviRun.GetNaviRunObj().JNI_NE_SetMapScale(3);
        }

        /* フォーカス表示 */
        if(isChangePOSI)
            CommonLib.setPinDisp(selectedPoiData);

        OpenMap.moveMapTo(this, selectedPoiData, getIntent(), 0,21);

    }

    /**
     * 複数の地点を地図上に表示します.
     * 1件の場合はその地点、それ以外は現在地を中心に表示します.
     */
    public void goMapMultiWithItemList(List<InquiryPoi.Poi> list) {
        // An empty list gives size 0. It takes the current-position branch and produces
        // zero-length record arrays.
        int size = list.size();

        POIData poiData = new POIData();
        
        // 自車位置取得
        JNITwoLong myPosiBaseTwoLong = new JNITwoLong();
        // The vehicle position is fetched every time, but it is used only when the list does not
        // hold exactly one item.
        NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(myPosiBaseTwoLong);
        
        // 地点が1件の時
        if (size == 1) {
            poiData = convert(list.get(0));
            // With one item, the name also serves as the address of the centre point.
            poiData.m_sAddress = poiData.m_sName;
        }else{
            // 現在地中心
            poiData.m_sName = "";
            // With zero items or two or more, the map centres on the current position with an
            // empty name, address and code.
            poiData.m_sAddress = "";
            poiData.m_wLong = myPosiBaseTwoLong.getM_lLong();
            poiData.m_wLat = myPosiBaseTwoLong.getM_lLat();
            poiData.m_sPoiCode = "";
        }
        evalChangePosStatus();

        OpenMap.setMaptoMultiple(this, poiData, getIntent(), 0,21);

        // Each POI becomes a pin record with genre 9, icon code 1, zero date and flags, and its
        // own name, coordinates and POI code. Unlike convert, the coordinates here come from
        // getAsLong. No cap is applied here, so callers limit the list length.
        POI_UserFile_RecordIF[] userFileRecords = new POI_UserFile_RecordIF[size];
        int[] genres = new int[size];
        for (int i = 0; i < size; i++) {
            InquiryPoi.Poi poi = list.get(i);
            // ジャンルコードは固定値
            genres[i] = 9;
            userFileRecords[i] = new POI_UserFile_RecordIF();
            userFileRecords[i].m_DispName = poi.get( "item_name" );
            userFileRecords[i].m_lDate = 0;
            userFileRecords[i].m_lLon = poi.getAsLong("item_longitude");
            userFileRecords[i].m_lLat = poi.getAsLong("item_latitude");
            userFileRecords[i].m_lUserFlag = 0;
            userFileRecords[i].m_lImport = 0;
            // アイコンコードは固定値
            userFileRecords[i].m_lIconCode = 1L;
            userFileRecords[i].m_PoiCode = poi.get( "item_poicode" );
        }
        // The pins are handed over only after setMaptoMultiple has opened the map with the centre
        // point.
        CommonLib.setGenreMultipleGoMap(genres, userFileRecords, size, true);
        MapView.getInstance().setMapScrolled(true);
    }
    
    /**
     * 経路フラグから地点変更状態を設定する
     */
    protected void evalChangePosStatus() {
        // An empty routeFlag sets both flags false. "ROUTE_ADD" sets only the from-search flag and
        // "1" sets only the change-position flag, so at most one of them is ever true.
        String routeFlagKey = getRouteFlagKey();
        CommonLib.setChangePosFromSearch(routeFlagKey.equals( "ROUTE_ADD" ));
        CommonLib.setChangePos(routeFlagKey.equals( "1" ));
    }

    /**
     * executeStartActivityForResultを参照
     */
    public void executeStartActivity(Intent intent) {
        // Screens started this way use REQUESTCODE_NORMAL_SEARCH, so their route-unwinding result
        // is handled by onActivityResult.
        executeStartActivityForResult(intent, REQUESTCODE_NORMAL_SEARCH);
    }

    /**
     * startActivityForResultを実行します
     * @param intent startActivityに渡すIntent
     * @param requestCode startActivityに渡すrequestCode
     */
    public void executeStartActivityForResult(Intent intent, int requestCode) {
            startActivityForResult(intent, requestCode);
    }

    /**
     * Intentから導出元のフラグを取り出す
     * @return 導出元のフラグ（未指定の場合は空文字列）
     */
    public String getRouteFlagKey() {
        // Never returns null: a missing or empty extra becomes an empty string, which lets callers
        // call equals on the result directly.
        String routeFlagKey = getIntent().getStringExtra( "routeFlag" );
        if (TextUtils.isEmpty(routeFlagKey)) {
            routeFlagKey = "";
        }
        return routeFlagKey;
    }
    
    /**
     * 文字列が全て任意の文字列で構成されているか否かを判断します.
     *
     * @param src - チェック対象文字列
     * @param str - チェック用文字列群
     * @retval true   - 全て任意の文字列で構成されている場合
     * @retval false  - 構成されていない場合
     */
    protected boolean isOnlySpecifiedString(String src, String str)
    {
      /* 空文字列であるか否か */
      if ( TextUtils.isEmpty(src) || TextUtils.isEmpty(str) ) {
            /* NGを返却 */
            return false;
      }

      /* オリジナル文字列を保持 */
        String orgStr = new String(src);

      /* チェック文字列群の文字数分だけループ */
      for (int j=0; j<str.length(); j++) {
          /* 文字列から比較文字を削除 */
          orgStr = orgStr.replace("" + str.charAt(j), "");
      }

      /* 文字列が完全に削除されていなければfalse */
      if (!TextUtils.isEmpty(orgStr.trim())) {
          /* NGを返却 */
          return false;
      }

      /* OKを返却 */
      return true;
    }

}
