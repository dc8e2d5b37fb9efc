/*
 * Lets the user edit a place name of 1 to 40 characters and then either save it as a favourite in
 * the native navigation engine's user POI box or register it with a server through a delegate.
 * onCreate builds and pre-fills the input view, and the + button opens confirm dialog 12311. That
 * dialog's OK button checks genreIndex from the intent: 0 or above adds or renames a favourite,
 * and a negative value goes down the server path. The server path picks coordinates, an address
 * and a phone number, then calls registerToGmemoryViaLauncher, whose Handler turns the result code
 * into one of four result dialogs. mDialogID holds the last created dialog id (-1 when none) and
 * survives recreation, and onStart reads it to decide whether to force the keyboard open. The
 * POI-search branch runs asynchronously: it registers this activity as the engine's
 * PoiEventListener and continues in onCallBack.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAController;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_DataIF;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InputText;
import jp.co.alridor.smartGBOOK.navi.maps.MapTopView;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

/**
 * お気に入り 登録／編集
 * 		イベント対応クラス
 */
public class FavoritesModInquiry extends InquiryBaseLoading
		implements
        NaviRun.PoiEventListener {

    /**
     * Input view holding the name; every registration path reads its current text as the name to
     * store or send.
     */
    private InputText 			oView 					= null;
    /**
     * The + button, looked up in the input view's layout by initTwoBtn; clicking it opens the
     * confirm dialog.
     */
    private Button 				oLoadBtn 				= null;
    private int 				MIN_LIMITED 			= 1;
    /**
     * Upper bound enforced twice: the initial text is truncated to it and a LengthFilter stops
     * further typing past it.
     */
    private int 				MAX_LIMITED 			= 40;
    /**
     * Id of the dialog last built by onCreateDialog, reset to -1 when a dialog is closed by its
     * own buttons; saved in the Bundle so a recreated screen does not pop the keyboard over a
     * restored dialog.
     */
    private int 				mDialogID				= -1;
    /**
     * Written in onCreate from the intent; the confirm dialog reads same-named locals that shadow
     * these fields.
     */
    private int					genreIndex              = -1;
    private int					recordIndex				= -1;
    /**
     * Set when the delayed keyboard toggle is scheduled and cleared in onPause, so the toggle does
     * nothing if the screen left within the delay.
     */
    private boolean 			mKeyboardShowFlg		= false;

    private final int 			CALC_STRING_LAT			= 1;
    private final int 			CALC_STRING_LON		    = 2;
    /**
     * Ids of the result dialogs chosen by the server result code; the confirm dialog uses the
     * literal 12311.
     */
    private final int			DIALOG_REG_GMEMORY_SUCCESS		= 51;
    private final int			DIALOG_REG_GMEMORY_EXCEED_ERR	= 52;
    private final int			DIALOG_REG_GMEMORY_ERROR		= 53;
    private final int			DIALOG_REG_GMEMORY_SYS_ERR 		= 54;
    /**
     * Tag read from the server's XML reply to get the result code.
     */
    private final String		TAG_CODE						= "CODE";

    /**
     * Overriden method for initializing
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            // Falls back to -1 when the key is missing, which lets onStart show the keyboard.
            mDialogID = savedInstanceState.getInt("mDialogID", -1);
        } else {
            mDialogID = -1;
        }

        // The InputText is built before initTwoBtn because the button is looked up inside its
        // view.
        oView 		= new InputText (this, 0, oLoadBtn);

        // ButtonBarにボタンを追加
        initTwoBtn(oView);

        oView.setType(oView.FAVORITES);
        oView.setMinLimited(MIN_LIMITED, oLoadBtn);
        oView.setMaxLimited(MAX_LIMITED, oLoadBtn);
        oView.setPermitAllSpace(false);
        oView.getTextObj().setBackgroundColor(Color.WHITE);
        oView.getTextObj().setTextColor(Color.BLACK);

        Intent intent = getIntent();

        // Both extras default to 0 when absent.
        genreIndex  	= intent.getIntExtra("params_search_genre_index", 0);
        recordIndex  	= intent.getIntExtra("params_list_index", 0);

        // Initial text is taken from FAVORITE_MODD_NAME, then params_addr_from_cgi, then the
        // name_null resource string.
        String oValue = intent.getStringExtra("FAVORITE_MODD_NAME");

        if(oValue == null) {
            oValue = getIntent().getStringExtra("params_addr_from_cgi");
            if(oValue == null)
                oValue = getResources().getString(ResourceManager.getStringID(R.string.name_null));
        }
        // Truncates to the limit, e.g. a 55-character value becomes its first 40 characters;
        // substring is safe because iLen never exceeds the length.
        int iLen = oValue.length();
        if(iLen > MAX_LIMITED){
            iLen = MAX_LIMITED;
        }
        oView.getTextObj().setText(oValue.substring(0, iLen));

        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        oView.getTextObj().setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LIMITED) });
        setViewInWorkArea(oView.getView());

        if(oView.getTextObj() != null) {

            // On the Done action the keyboard is hidden both through the InputMethodManager and
            // the DAController; returning true consumes every editor action, not only Done.
            oView.getTextObj().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean ret = true;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // Hide the keyboard.
                        DAController.getInstance().setSoftInputOff();
                    }
                    return ret;
                }
            });
        }
    }

    /**
     * 覆写的方法，用于保存对话框ID
     * @param saveInstanceState　覆写的方法类型：Bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle saveInstanceState) {
        // Stores the open dialog id before the base class saves its state.
        saveInstanceState.putInt("mDialogID", mDialogID);
        super.onSaveInstanceState(saveInstanceState);
    }

    /**
     * 覆写的方法，用于启动事件
     */
    @Override
    protected void onStart(){
        // Only when no dialog is open: forces the soft keyboard open after 200 ms, unless onPause
        // has cleared the flag in the meantime.
        if(mDialogID == -1)
        {
            mKeyboardShowFlg = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mKeyboardShowFlg){
                        ((InputMethodManager)getSystemService(
                                Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                                InputMethodManager.SHOW_FORCED, 0);
                    }
                }
            }, 200);
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Marks soft input as on in the DAController every time the screen resumes; onPause and
        // onStop hide the keyboard again.
        DAController.getInstance().setSoftInputOn();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Clearing the flag cancels the pending keyboard toggle scheduled in onStart.
        mKeyboardShowFlg = false;
        AppInfo.hiddenSoftInputMethod(this, true);
        super.onPause();
    }

    @Override
    protected void onStop() {
        AppInfo.hiddenSoftInputMethod(this, true);
        super.onStop();
    }

    /**
     * +ボタンイベントリスナー
     */
    private View.OnClickListener onLoadClickListener = new View.OnClickListener(){
        public void onClick(View v) {
            // キーボード入力終了
            AppInfo.hiddenSoftInputMethod(FavoritesModInquiry.this, true);
            // Hides the keyboard, then shows confirm dialog 12311, which onCreateDialog builds.
            showDialog(12311);
        }
    };

    /**
     * 追加ボタンを設定
     * @param oText 入力ビュー
     */
    private void initTwoBtn(InputText oText) {
        // +ボタン
        oLoadBtn = (Button)oText.findViewById(FavoritesModInquiry.this, R.id.Button_search);
        // The button shows only its drawable, with no text.
        oLoadBtn.setText("");
        oLoadBtn.setBackgroundResource(R.drawable.btn_map_add);
        oLoadBtn.setOnClickListener(onLoadClickListener);
    }

    /**
     * 地点名登録確認ダイアログ及び登録結果ダイアログの生成
     */
    protected Dialog onCreateDialog(int id) {
        // Records every id passed in, including ids handed on to the base class.
        this.mDialogID = id;

        // Confirm dialog: shows the entered name and the search key, and its OK button runs the
        // favourite or server registration.
        if (id == 12311) {
            // 検索用のIntent
            Intent intent = getIntent();
            //画面から遷移してくる項目番号
            final int genreIndex = intent.getIntExtra("params_search_genre_index", 0);
            //画面から遷移してくる項目番号
            final int recordIndex = intent.getIntExtra("params_list_index", 0);
            final String oKey  = intent.getStringExtra("params_search_key");
            final String oValue = oView.getText();
            //名称入力制限関数抜粋
            final int iLen = CommonMethd.reSetlen(oValue);

            //ダイアログを表示
            CustomDialog addDialog = new CustomDialog(this);

            addDialog.setTitle(ResourceManager.getStringID(R.string.load_favorites_title));
            addDialog.setMessage(CommonMethd.reSetMsg(oValue ,oKey , getResources().getString(ResourceManager.getStringID(R.string.load_favorites_msg))));

            WindowManager.LayoutParams params = addDialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            addDialog.getWindow().setAttributes(params);
            //OK ボタンを設置
            addDialog.addOkButton(new View.OnClickListener() {
                private Dialog mDialog;
                public void onClick(View v) {
                        // Genre index 0 or above saves into the engine's favourite box; a negative
                        // index registers the point with the server instead.
                        if (genreIndex >= 0)
                            AddFavorites();
                        else {
                            AddGmemory();
                        }
                }

                // Opens dialog 12320 and keeps it in mDialog, which ModFavoritesGenre dismisses.
                // An intent extra "from" equal to 38 adds a new record; any other value, including
                // a missing extra (-1), renames an existing record.
                private void AddFavorites() {
                    //ダイアログを表示
                    mDialog = createDialog(12320, -1);

                    Intent intent = getIntent();

                    int key = intent.getIntExtra("from", -1);

                    // Debug output to standard out only.
                    System.out.println("key=====" + key);
                    System.out.println("genreIndex=====" + genreIndex);
                    if ((-1 != key) && (key == 38)) {
                        AddFavoritesGenre(intent);
                    } else {
                        ModFavoritesGenre(intent);
                    }
                }

                // Closes the confirm dialog, asks the engine for the item under the current point,
                // and takes the favourite centre, asking the engine for the map centre if either
                // coordinate is 0 or below.
                private void AddGmemory() {

                    removeDialog(12311);

                    JNITwoLong oPoint = new JNITwoLong();
                    JNILong oCnt = new JNILong();
                    JNIString oAddrInfo = new JNIString();
                    JNIString JNISPoiinfo = new JNIString();
                    NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(oCnt, oPoint, oAddrInfo, JNISPoiinfo);

                    JNITwoLong centerPoint = MapView.getInstance()
                            .getMapTopView().getFavCenterCoordinate();
                    if(centerPoint.getM_lLat() <= 0 || centerPoint.getM_lLong() <= 0){
                        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(centerPoint);
                    }
                    // The address left by PropertyDetails is read and then cleared (set to an
                    // empty string), so it is used by one registration only.
                    String detailsAddress = PropertyDetails.getAddress();
                    String detailsTelNo = "";
                    PropertyDetails.setAddress(detailsTelNo);
                    // Three routes: a POI string plus a details address registers with the
                    // details; a POI string without one uses the EXT_POI lookup or an asynchronous
                    // POI search; no POI string registers the map point.
                    if(!"".equals(JNISPoiinfo.getM_StrAddressString())
                            && !"".equals(detailsAddress)){
                        registerGmemoryOnDetails(centerPoint, detailsAddress);
                    }
                    else if(!"".equals(JNISPoiinfo.getM_StrAddressString())
                            && "".equals(detailsAddress)){

                        if (JNISPoiinfo.getM_StrAddressString().startsWith("EXT_POI")){
                            // getExtPoiCode returns -1 when the string has no colon, which falls
                            // back to the map point; a code of exactly 0 does neither.
                            if(registerGmemoryOnToyota(JNISPoiinfo) < 0){
                                registerGmemoryOnLocalPoint(centerPoint);
                            }
                        }
                        else {
                            registerGmemoryOnPoiPoint(JNISPoiinfo);
                        }
                    }
                    else{
                        registerGmemoryOnLocalPoint(centerPoint);
                    }
                }

                // Builds a new favourite record at the favourite centre and stores it in the
                // engine under the intent's genre and list indexes.
                private void AddFavoritesGenre(Intent intent) {
                    int genreIndex = intent.getIntExtra("params_search_genre_index", 0);
                    int recordIndex = intent.getIntExtra("params_list_index", 0);

                    JNITwoLong oPoint = new JNITwoLong();
                    JNILong oCnt = new JNILong();
                    JNIString oAddrInfo = new JNIString();
                    JNIString JNISPoiinfo = new JNIString();
                    NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(oCnt, oPoint, oAddrInfo, JNISPoiinfo);

                    String detailPoi = "";
                    // A POI code is kept only when an address exists at the point and the engine
                    // reports item oCnt as a destination icon; otherwise oPoint is filled with the
                    // map centre.
                    if(oAddrInfo.getM_StrAddressString() != null  && oAddrInfo.getM_StrAddressString().length() > 0){
                        if(NaviRun.GetNaviRunObj().JNI_NE_IsDestinationIcon(oCnt.getLcount())){
                            detailPoi = JNISPoiinfo.getM_StrAddressString();
                        }
                        else{
                            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(oPoint);
                        }
                    }
                    else{
                        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(oPoint);
                    }


                    MapTopView mapTopView	= MapView.getInstance().getMapTopView();

                    // When no favourite centre is stored, the engine centre is written into
                    // oPoint, and lat and lon are read from it below.
                    JNITwoLong favCenter = mapTopView.getFavCenterCoordinate();
                    if(favCenter == null){
                        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(oPoint);
                        favCenter = oPoint;
                    }
                    long lLat	= favCenter.getM_lLat();
                    long lLon	= favCenter.getM_lLong();
                    POI_UserFile_RecordIF	oFavoritesRecordIF	= new POI_UserFile_RecordIF();


                    // Name comes from the input, date, user flag and import are 0, and the icon
                    // code is fixed at 1.
                    oFavoritesRecordIF.m_DispName = oView.getText().toString();
                    oFavoritesRecordIF.m_lDate = 0L;
                    oFavoritesRecordIF.m_lLon = lLon;
                    oFavoritesRecordIF.m_lLat = lLat;
                    oFavoritesRecordIF.m_lUserFlag = 0L;
                    oFavoritesRecordIF.m_lImport = 0L;
                    oFavoritesRecordIF.m_lIconCode = 1L;
                    // The list index is narrowed to short.
                    oFavoritesRecordIF.m_sDataNo = (short)recordIndex;
                    oFavoritesRecordIF.m_PoiCode = detailPoi;

                    POI_UserFile_DataIF m_vecUserDatafile = new POI_UserFile_DataIF();
                    m_vecUserDatafile.m_sDataIndex = 0;
                    // Size is counted in bytes of the platform default charset, not in characters,
                    // e.g. a 3-character Japanese name in UTF-8 gives 9.
                    m_vecUserDatafile.m_sDataSize = (short)(oView.getText().getBytes().length);
                    m_vecUserDatafile.m_Data = oView.getText().toString();

                    //それをC++内のお気に入りメモリーに保存
                    NaviRun.GetNaviRunObj().JNI_NE_POIMybox_SetRec(genreIndex, oFavoritesRecordIF, 1, m_vecUserDatafile);

                    // Runs only after SetRec; the record holds the coordinates and POI code used
                    // to move the map.
                    onAddSucc(oFavoritesRecordIF);
                }

                private void ModFavoritesGenre(Intent intent) {
                    // Renames record recordIndex of genre genreIndex in place using the typed name
                    // and the reSetlen length. It then closes both dialogs, returns RESULT_OK with
                    // the original intent and finishes.
                    NaviRun.GetNaviRunObj().JNI_NE_POI_Mybox_ChangeData(genreIndex, recordIndex, oValue, iLen);

                    removeDialog(12311);
                    mDialogID = -1;
                    setResult(RESULT_OK, intent);
                    mDialog.dismiss();
                    finish();
                }

                // Turns the saved record into POIData, using the name as the address too. It flags
                // the screen's own intent to keep the map scale and mark a favourite, clears the
                // engine's favourite buffer, and moves the map to the point.
                private void onAddSucc(POI_UserFile_RecordIF record) {
                    removeDialog(12311);
                    mDialogID = -1;
                    POIData data = new POIData();
                    data.m_sName = record.getM_DispName();
                    data.m_sAddress = data.m_sName;
                    data.m_wLong = record.getM_lLon();
                    data.m_wLat = record.getM_lLat();
                    data.m_sPoiCode = record.getM_PoiCode();
                    Intent i = getIntent();
                    // getIntent may return null here, so a fresh intent carries the flags instead.
                    if (i == null) {
                        i = new Intent();
                    }
                    i.putExtra("map_scale_no_change", true);//該当データ追加成功後地図移動処理に進み、元のズームスケールを変わらない
                    i.putExtra("favorite_map", true);
                    NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
                    OpenMap.moveMapTo(FavoritesModInquiry.this, data, i, 0, 25);
                }
            });
            //キャンセル ボタンを設置
            addDialog.addCancelButton(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cancel only closes the dialog and clears the id; the entered text stays.
                    removeDialog(12311);
                    mDialogID = -1;
                }
            });

            return addDialog;
        }

        // Success result dialog; its OK button moves the map to the registered point.
        if (id == DIALOG_REG_GMEMORY_SUCCESS) {
            CustomDialog mDialog = new CustomDialog(this);
            //登録成功 ダイアログを設置
            mDialog.setTitle(ResourceManager.getStringID(R.string.str_dialog_title_confirm));
            mDialog.setMessage(ResourceManager.getStringID(R.string.favorite_register_gmemory_result_ok));
            // The message view is found by R.id.context inside the dialog and left-aligned; the
            // other result dialogs do the same.
            TextView textView = (TextView) mDialog.findViewById(R.id.context);
            textView.setGravity(Gravity.LEFT );
            mDialog.addOkButton(new View.OnClickListener() {
                public void onClick(View v) {
                    //登録地点に移動
                    moveToMap();
                }

                /** 登録完了時の処理 */
                private void moveToMap() {
                    // Builds the POI code as AddFavoritesGenre does (destination-icon check), and
                    // takes coordinates from the favourite centre with the engine map centre as
                    // fallback when either is 0 or below.
                    removeDialog(DIALOG_REG_GMEMORY_SUCCESS);
                    mDialogID = -1;
                    JNITwoLong oPoint = new JNITwoLong();
                    JNILong oCnt = new JNILong();
                    JNIString oAddrInfo = new JNIString();
                    JNIString JNISPoiinfo = new JNIString();
                    NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(oCnt, oPoint, oAddrInfo, JNISPoiinfo);

                    String poi = "";
                    if(oAddrInfo.getM_StrAddressString() != null  && oAddrInfo.getM_StrAddressString().length() > 0){
                        if(NaviRun.GetNaviRunObj().JNI_NE_IsDestinationIcon(oCnt.getLcount())){
                            poi = JNISPoiinfo.getM_StrAddressString();
                        }
                        else{
                            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(oPoint);
                        }
                    }
                    else{
                        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(oPoint);
                    }

                    JNITwoLong centerPoint = MapView.getInstance()
                            .getMapTopView().getFavCenterCoordinate();
                    if(centerPoint.getM_lLat() <= 0 || centerPoint.getM_lLong() <= 0){
                        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(centerPoint);
                    }
                    POIData data = new POIData();
                    data.m_sName = oView.getText();
                    data.m_sAddress = data.m_sName;
                    data.m_wLong = centerPoint.getM_lLong();
                    data.m_wLat = centerPoint.getM_lLat();
                    data.m_sPoiCode = poi;
                    Intent intent = getIntent();
                    if (intent == null) {
                        intent = new Intent();
                    }
                    intent.putExtra("map_scale_no_change", true);//該当データ追加成功後地図移動処理に進み、元のズームスケールを変わらない
                    intent.putExtra("favorite_map", true);
                    OpenMap.moveMapTo(FavoritesModInquiry.this, data, intent, 0, 25);
                }
            });
            return mDialog;
        }
        // Limit-exceeded dialog; OK closes it and finishes the screen. The two error dialogs below
        // behave the same way.
        if (id == DIALOG_REG_GMEMORY_EXCEED_ERR) {
            CustomDialog mDialog = new CustomDialog(this);
            //登録件数上限超え ダイアログを設置
            mDialog.setTitle(ResourceManager.getStringID(R.string.submit_traffic_fail_dialog_error));
            mDialog.setMessage(ResourceManager.getStringID(R.string.favorite_register_gmemory_exceed_error));
            TextView textView = (TextView) mDialog.findViewById(R.id.context);
            textView.setGravity(Gravity.LEFT );
            mDialog.addOkButton(new View.OnClickListener() {
                public void onClick(View v) {
                    removeDialog(DIALOG_REG_GMEMORY_EXCEED_ERR);
                    mDialogID = -1;
                    finish();
                }
            });
            return mDialog;
        }
        if (id == DIALOG_REG_GMEMORY_ERROR) {
            CustomDialog mDialog = new CustomDialog(this);
            //登録エラー ダイアログを設置
            mDialog.setTitle(ResourceManager.getStringID(R.string.submit_traffic_fail_dialog_error));
            mDialog.setMessage(ResourceManager.getStringID(R.string.favorite_register_gmemory_error));
            TextView textView = (TextView) mDialog.findViewById(R.id.context);
            textView.setGravity(Gravity.LEFT );
            mDialog.addOkButton(new View.OnClickListener() {
                public void onClick(View v) {
                    removeDialog(DIALOG_REG_GMEMORY_ERROR);
                    mDialogID = -1;
                    finish();
                }
            });
            return mDialog;
        }
        if (id == DIALOG_REG_GMEMORY_SYS_ERR) {
            CustomDialog mDialog = new CustomDialog(this);
            //システムエラー ダイアログを設置
            mDialog.setTitle(ResourceManager.getStringID(R.string.submit_traffic_fail_dialog_error));
            mDialog.setMessage(ResourceManager.getStringID(R.string.favorite_register_gmemory_system_error));
            TextView textView = (TextView) mDialog.findViewById(R.id.context);
            textView.setGravity(Gravity.LEFT );
            mDialog.addOkButton(new View.OnClickListener() {
                public void onClick(View v) {
                    removeDialog(DIALOG_REG_GMEMORY_SYS_ERR);
                    mDialogID = -1;
                    finish();
                }
            });
            return mDialog;
        }

		// Any other id, including 12320, goes to the base class.
		return super.onCreateDialog(id);
	}

    /**
     * 住所検索・地点レコードとしての登録
     * @param gmemoryPoint 中心座標
     */
    private void registerGmemoryOnLocalPoint(JNITwoLong gmemoryPoint){
        // Registers the map point itself: no phone number, type "001", and coordinates converted
        // to WGS and written as "+h.m.s.ms".
        String name = oView.getText();
        String telNo = "";
        JNITwoLong transCoord = new JNITwoLong();
        CommonLib.convertDBCoordinateSystemToWGS(gmemoryPoint.getM_lLong(), gmemoryPoint.getM_lLat(), transCoord);
        String lat = "+" + convertMStoDMS(transCoord.getM_lLat());
        String lon = "+" + convertMStoDMS(transCoord.getM_lLong());
        // Reverse-geocodes the point and cuts the result to 100 characters, e.g. 130 characters
        // become the first 100.
        String addr = getAddressWithMapCenter(gmemoryPoint);
        if(addr.length() > 100){
            addr = addr.substring(0, 100);
        }
        registerToGmemoryViaLauncher("001", name, telNo, lat, lon, addr);
    }

    /**
     * 周辺検索・詳細情報画面の地点としての登録
     * @param detailsPoint 中心座標
     * @param detailsAddress 住所
     */
    private void registerGmemoryOnDetails(JNITwoLong detailsPoint, String detailsAddress){
        String name = oView.getText();
        // The phone number stored by PropertyDetails is read and then cleared, like the address in
        // AddGmemory.
        String telNo = PropertyDetails.getTelephoneNumber();
        PropertyDetails.setTelephoneNumber("");
        JNITwoLong transCoord = new JNITwoLong();
        CommonLib.convertDBCoordinateSystemToWGS(detailsPoint.getM_lLong(), detailsPoint.getM_lLat(), transCoord);
        String lat = "+" + convertMStoDMS(transCoord.getM_lLat());
        String lon = "+" + convertMStoDMS(transCoord.getM_lLong());
        String addr = detailsAddress;
        // An empty details address is replaced by a reverse-geocoded one.
        if("".equals(detailsAddress)){
            addr = getAddressWithMapCenter(detailsPoint);
        }
        if(addr.length() > 100){
            addr = addr.substring(0, 100);
        }
        registerToGmemoryViaLauncher("001", name, telNo, lat, lon, addr);
    }

    /**
     * POI地点のお気に入り登録
     * @param JNISPoiinfo POI情報
     */
    private void registerGmemoryOnPoiPoint(JNIString JNISPoiinfo){
        //周辺検索結果リストより選択したPOI地点の場合
        NaviRun.GetNaviRunObj().setPoiEventListener(this);
        // Asynchronous: the result arrives in onCallBack, which calls search or searchError.
        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_POISearch(JNISPoiinfo.getM_StrAddressString());
    }

    /**
     * 地点をサーバーに送信の際に指定するデータを設定し、サーバーに送信。
     * @param address 住所
     * @param telNo 電話番号
     */
    private void setParameterToRegisterGmemoryViaServer(String address, String telNo){
        // Coordinates always come from the engine's current map centre, not from the favourite
        // centre.
        JNITwoLong oPoint = new JNITwoLong();
        JNILong oCnt = new JNILong();
        JNIString oAddrInfo = new JNIString();
        JNIString JNISPoiinfo = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(oCnt, oPoint, oAddrInfo, JNISPoiinfo);
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(oPoint);
        String addr = address;
        // A null, empty or literal "null" address is replaced by a reverse-geocoded one, then cut
        // to 100 characters.
        if(addr == null || "".equals(addr) || "null".equals(addr)){
            addr = getAddressWithMapCenter(oPoint);
        }

        if(addr.length() > 100){
            addr = addr.substring(0, 100);
        }
        String name = oView.getText();
        // The phone number gets the same null, empty and "null" handling, then its hyphens are
        // removed, e.g. "12-34-56" becomes "123456".
        if(telNo == null || "".equals(telNo) || "null".equals(telNo)){
            telNo = "";
        }
        if(telNo != null){
            telNo = telNo.replace("-", "");
        }
        JNITwoLong transCoord = new JNITwoLong();
        CommonLib.convertDBCoordinateSystemToWGS(oPoint.getM_lLong(), oPoint.getM_lLat(), transCoord);
        String lat = "+" + convertMStoDMS(transCoord.getM_lLat());
        String lon = "+" + convertMStoDMS(transCoord.getM_lLong());
        registerToGmemoryViaLauncher("001", name, telNo, lat, lon, addr);
    }

    /**
     * POI地点のお気に入り登録
     * Toyotaデータ地点の場合
     * @param JNISPoiinfo POI情報
     * @return int
     */
    private int registerGmemoryOnToyota(JNIString JNISPoiinfo){
        //周辺検索結果リストより選択したPOI地点の場合
        int nExtPoiCode = getExtPoiCode(JNISPoiinfo.getM_StrAddressString());
        // Only a positive code starts the detail lookup and registration; the code is returned so
        // AddGmemory can fall back when it is negative.
        if (nExtPoiCode > 0){
            showExtPoiDetailInfo(nExtPoiCode);
        }
        return nExtPoiCode;
    }

    /**
     * POIコード情報取得
     * @param strResult 検索結果文字列
     * @return int
     */
    private int getExtPoiCode(String strResult)
    {
        // Parses the text after the first colon as an int, e.g. "EXT_POI:123" gives 123; with no
        // colon it returns -1, and text that is not a number throws NumberFormatException.
        int nIndex = strResult.indexOf(":");
        if(nIndex >= 0 && nIndex < strResult.length()) {
            String strExtPoiCode = strResult.substring(nIndex + 1, strResult.length());
            return Integer.parseInt(strExtPoiCode);
        }
        return -1;
    }

    /**
     * 詳細情報取得処理を実施。
     * @param nExtPoiCode ポイントコード
     */
    private void showExtPoiDetailInfo(int nExtPoiCode)
    {
        String telNo = "";
        String address = "";

        JNIString JNISPoiType = new JNIString();
        // The engine fills JNISPoiType with the detail string for this code.
        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_EXT_POI_DetailInfo(nExtPoiCode, JNISPoiType);

        String strResult = JNISPoiType.getM_POIXMLString();

        // The detail string is split at its first two colons into a type, a phone number and an
        // address, e.g. "A:12-34:Somewhere" gives "12-34" and "Somewhere"; if a colon is missing,
        // both stay empty and the address is later reverse-geocoded.
        int nIndex = strResult.indexOf(":");
        String strPOIType;
        String strPOICode;
        if(nIndex >= 0 && nIndex < strResult.length())
        {
            strPOIType = strResult.substring(0, nIndex);
            strPOICode = strResult.substring(nIndex + 1, strResult.length());
            nIndex = strPOICode.indexOf(":");
            if(nIndex >= 0 && nIndex < strPOICode.length()) {
                telNo = strPOICode.substring(0, nIndex);
                address = strPOICode.substring(nIndex + 1, strPOICode.length());
            }
        }
        //サーバーに送信
        setParameterToRegisterGmemoryViaServer(address, telNo);
    }

    /**
     * POI検索のコールバック関数
     * @param eventType イベント種類
     * @param lResult 処理結果
     */
    @Override
    public void onCallBack(int eventType, int lResult) {
        // Two pairs of event codes are ignored, one pair leads to searchError, and every other
        // event is treated as a finished search whose first result is read.
        switch(eventType)
        {
            case 269027585:
            case 269027586:
                break;
            case 269090817:
            case 269090818:
            {
                searchError(eventType);
            }
            break;
            case 269090819:
            case 269090820:
                break;
            default:
                search();
                break;
        }
    }

    /**
     * 住所/POI検索失敗時
     * @param lEventType イベント種類
     */
    protected void searchError(int lEventType) {
        // Registers the engine's map centre as a plain point when the search fails.
        JNITwoLong oPoint = new JNITwoLong();
        JNILong oCnt = new JNILong();
        JNIString oAddrInfo = new JNIString();
        JNIString JNISPoiinfo = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(oCnt, oPoint, oAddrInfo, JNISPoiinfo);
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(oPoint);
        registerGmemoryOnLocalPoint(oPoint);
    }

    /**
     * 住所/POI検索正常時の処理
     */
    protected void search() {
        //検索結果取得
        JNIString JNISPoiinfo = new JNIString();
        // Reads only result record 0 and takes its telNo1 and address tags.
        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_POIGetRecItem(0, JNISPoiinfo);
        String strAddressInfo = JNISPoiinfo.getM_POIXMLString();
        //電話番号
        String telNo = CommonLib.parseXmlCode(strAddressInfo, "telNo1");
        //住所
        String address = CommonLib.parseXmlCode(strAddressInfo, "address");
        //サーバーに送信
        setParameterToRegisterGmemoryViaServer(address, telNo);
    }

    /**
     * 地理座標(ミリ秒)を度分秒に変換する。
     *
     * @param ms
     *            地理座標(ミリ秒)
     * @return String 変換された地理座標
     */
    private String convertMStoDMS(long ms) {
        // Splits milliseconds into degrees, minutes, seconds and milliseconds without zero
        // padding, e.g. 503000000 gives 139.43.20.0.
        int mSec = (int) (ms % 1000l);
        long sec = ms / 1000l;
        int s = (int) (sec % 60l);
        long min = sec / 60l;
        int m = (int) (min % 60l);
        int h = (int) (min / 60l);
        return Integer.toString(h) + "." + Integer.toString(m) + "."
                + Integer.toString(s) + "." + Integer.toString(mSec);
    }

    /**
     * 地点の住所を取得
     * @param gmemoryPoint 地点中心座標
     * @return 住所
     */
    protected String getAddressWithMapCenter(JNITwoLong gmemoryPoint) {
        // Reverse-geocodes synchronously. If that gives an empty string, it also starts an engine
        // address lookup with this activity as listener, but still returns the empty result from
        // the first call.
        JNIString oAddrInfo = new JNIString();
        //ミリ秒座標を住所文字列に変換
        NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(gmemoryPoint.getM_lLong(),gmemoryPoint.getM_lLat(),oAddrInfo);
        if (oAddrInfo.getM_StrAddressString().isEmpty()) {
            //POI住所の場合
            NaviRun.GetNaviRunObj().setPoiEventListener(this);
            NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Clear();
            NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_GetAddressString(gmemoryPoint.getM_lLat(), gmemoryPoint.getM_lLong());
        }
        return oAddrInfo.getM_StrAddressString();
    }

    /**
     * 地点登録
     * @param gmemoryType 登録する地点の種類
     * @param name 登録する地点の名称
     * @param telNo 登録する地点の電話番号
     * @param latitude 地点の緯度
     * @param longitude 地点の経度
     * @param address 地点の住所
     */
    private void registerToGmemoryViaLauncher(String gmemoryType, String name, String telNo, String latitude, String longitude, String address) {
        // The delegate sends the registration; the Handler gets the XML reply in msg.obj, hides
        // the keyboard and shows the result dialog chosen by the CODE value.
        SmartGbookDelegate.reqRegistGmemory(this, gmemoryType, name, telNo, latitude, longitude, address,
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        String xmlStr = (String) msg.obj;
                        String code = CommonLib.parseXmlCode(xmlStr, TAG_CODE);
                        AppInfo.hiddenSoftInputMethod(FavoritesModInquiry.this, true);
                        // "002000" leads to success, "102001" to the limit dialog and "202001" to
                        // the system error dialog; any other or missing code shows the generic
                        // error dialog.
                        if("002000".equals(code)){
                            //登録成功の場合、
                            showDialog(DIALOG_REG_GMEMORY_SUCCESS);
                        }
                        else if("102001".equals(code)){
                            //登録件数上限超えの場合、
                            showDialog(DIALOG_REG_GMEMORY_EXCEED_ERR);
                        }
                        else if("202001".equals(code)){
                            //システムエラーの場合、、
                            showDialog(DIALOG_REG_GMEMORY_SYS_ERR);
                        }
                        else{
                            //その他エラーの場合、
                            showDialog(DIALOG_REG_GMEMORY_ERROR);
                        }
                    }
                });
    }

    /**
     * Base-class page hooks: this screen returns false from both boolean hooks and does nothing
     * when the page finishes.
     */
    @Override
    protected boolean onStartShowPage() throws Exception {
        return false;
    }

    @Override
    protected boolean isDaInteractive() {
        return false;
    }

    @Override
    protected void onFinishShowPage(boolean arg0) throws Exception {
	}

}
