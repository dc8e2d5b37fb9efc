/*
 * Takes a name from a text field and, after a confirmation dialog, stores a point either as a
 * local favorite record in the native navigation engine or as a registration sent to a remote
 * server. restoreSaveInstanceState reads the launch options from intent extras, initViews fills
 * the input, and the register button opens the confirm dialog, whose OK listener picks the path.
 * The local path writes a record, redraws the map and moves it to the new point. The server path
 * gathers coordinates, telephone number and address from static values left by the details screen,
 * from an engine POI search or from the map center. It converts the coordinates to WGS
 * degree.minute.second strings and shows a progress dialog until a Handler receives the reply code
 * and shows a result dialog.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_DataIF;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.PropertyDetails;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

public class InquiryFavoriteRegistActivity extends InquiryFoundationActivity implements NaviRun.PoiEventListener {

    /**
     * Intent extra keys read in restoreSaveInstanceState. A caller sets them to pass the default
     * name, the genre label, the target genre and item slot, and the overwrite and shortcut flags.
     */
    public static final String PARAM_DEFAULT_TEXT = "PARAM_DEFAULT_TEXT";
    public static final String PARAM_GENRE_NAME = "PARAM_GENRE_NAME";
    public static final String PARAM_GENRE_INDEX = "PARAM_GENRE_INDEX";
    public static final String PARAM_ITEM_INDEX = "PARAM_ITEM_INDEX";
    public static final String PARAM_IS_OVERWRITE = "PARAM_IS_OVERWRITE";
    public static final String PARAM_IS_SHORTCUT = "PARAM_IS_SHORTCUT";
    /**
     * XML tag whose text is the result code in the server reply; the Handler in
     * registerToGmemoryViaLauncher parses it.
     */
    private static final String TAG_CODE = "CODE";

    /**
     * Ids for the managed dialogs built in onCreateDialog. Each is shown with showDialog and
     * dropped with removeDialog, so the next showDialog with that id builds it again.
     */
    private static final int DIALOG_ID_CONFIRM_REGISTER = 1000;
    private static final int DIALOG_ID_GMEMORY_SUCCESS = 1001;
    private static final int DIALOG_ID_GMEMORY_EXCEED_ERR = 1003;
    private static final int DIALOG_ID_GMEMORY_SYS_ERR = 1004;
    private static final int DIALOG_ID_GMEMORY_ERROR = 1005;
    private static final int DIALOG_ID_REGISTERING_GMEMORY = 1006;

    private EditText mInputText;
    private Button mBtnRegister;
    private String mDefaultText;

    /**
     * Never null after restoreSaveInstanceState, which turns a missing extra into an empty string
     * before it is passed to CommonMethd.reSetMsg.
     */
    private String mGenreName;

    private boolean mIsOverWrite;
    private boolean mIsShortcut;
    /**
     * Genre slot for the local record. The value -1 selects server registration instead, and a
     * missing extra gives 0, so the server path runs only when the caller passes -1 explicitly.
     */
    private int mGenreIndex;
    private int mItemIndex;

    /**
     * Point passed by the caller under the "poi_data" extra; when it is null, the local record
     * takes its coordinates from the map instead.
     */
    private PoiBaseData mPoiData = null;

    /**
     * Only opens the confirmation dialog; nothing is registered until its OK button runs
     * mRegisterDialogOkListener.
     */
    private View.OnClickListener mOnClickBtnRegister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showDialog(DIALOG_ID_CONFIRM_REGISTER);
        }
    };

    private View.OnClickListener mRegisterDialogOkListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Shortcut mode writes into the given genre and item slot and removes the old record
            // first when overwrite is set; the plain local path always uses item 0 and never
            // removes anything.
            if (mIsShortcut) {
                addFavoriteShortcutWithItemName(
                        mInputText.getText().toString(),
                        mGenreIndex, mItemIndex, mIsOverWrite);

            } else {
                if (mGenreIndex == -1) {
                    addFavoriteToGmemory();
                } else {
                    addFavoriteWithItemName(
                            mInputText.getText().toString(), mGenreIndex);
                }
            }
        }
    };

    /**
     * Every value comes from the launching intent, not from the bundle, so after a restore the
     * fields again hold the caller's original options.
     */
    @Override
    protected void restoreSaveInstanceState(Bundle savedInstanceState) {
        super.restoreSaveInstanceState(savedInstanceState);
        Intent i = getIntent();
        mPoiData = (PoiBaseData) i.getSerializableExtra("poi_data");

        mDefaultText = i.getStringExtra(PARAM_DEFAULT_TEXT);
        mGenreName = i.getStringExtra(PARAM_GENRE_NAME);
        mGenreIndex = i.getIntExtra(PARAM_GENRE_INDEX, 0);
        mItemIndex = i.getIntExtra(PARAM_ITEM_INDEX, 0);
        mIsOverWrite = i.getBooleanExtra(PARAM_IS_OVERWRITE, false);
        mIsShortcut = i.getBooleanExtra(PARAM_IS_SHORTCUT, false);

        if (mGenreName == null) {
            mGenreName = "";
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The message is left unset here; onPrepareDialog fills it on every show, because a
        // managed dialog is built only once.
        if (id == DIALOG_ID_CONFIRM_REGISTER) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(getLangString(R.string.load_favorites_title));
            dialog.addOkButton(mRegisterDialogOkListener);
            dialog.addCancelButton();
            return dialog;
        } else if (id == DIALOG_ID_REGISTERING_GMEMORY) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(ResourceManager
                    .getStringID(R.string.cn_dialog_title_connecting));
            dialog.setMessage(ResourceManager
                    .getStringID(R.string.favorite_register_registering_gmemory));
            return dialog;
        } else if (id == DIALOG_ID_GMEMORY_SUCCESS) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(ResourceManager
                    .getStringID(R.string.btn_poi_title_detail_info));
            dialog.setMessage(ResourceManager
                    .getStringID(R.string.favorite_register_gmemory_result_ok));
            // On OK the map moves to the favorite center coordinate, or to the map center when
            // either component is not positive, and the entered name is used as both name and
            // address.
            dialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeDialog(DIALOG_ID_GMEMORY_SUCCESS);

                    JNITwoLong tl = new JNITwoLong();
                    JNILong dl = new JNILong();
                    JNIString str1 = new JNIString();
                    JNIString str2 = new JNIString();

                    String address = "";

                    NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(dl, tl, str1, str2);

                    if (str1.getM_StrAddressString() == null || str1.getM_StrAddressString().length() <= 0) {
                        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(tl);
                    } else {
                        // The item found at the point supplies a POI code only when the engine
                        // reports it as a destination icon; otherwise address stays empty.
                        if(NaviRun.GetNaviRunObj().JNI_NE_IsDestinationIcon(dl.getLcount())){
                            address = str2.getM_StrAddressString();
                        }else{
                            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(tl);
                        }
                    }

                    JNITwoLong twolong = MapView.getInstance().getMapTopView().getFavCenterCoordinate();
                    if (twolong.getM_lLat() <= 0 || twolong.getM_lLong() <= 0) {
                        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(twolong);
                    }

                    POIData parentData = new POIData();
                    parentData.m_sName = mInputText.getText().toString();
                    parentData.m_sAddress = parentData.m_sName;
                    parentData.m_wLong = twolong.getM_lLong();
                    parentData.m_wLat = twolong.getM_lLat();
                    parentData.m_sPoiCode = address;

                    // Reusing the launching intent carries its existing extras, such as poi_data,
                    // along to the map screen.
                    Intent i = getIntent();
                    if (i == null) {
                        i = new Intent();
                    }
                    i.putExtra("map_scale_no_change", true);
                    i.putExtra("favorite_map", true);
                    OpenMap.moveMapTo(InquiryFavoriteRegistActivity.this, parentData,
                            i, 0, 25);
                }
            });
            return dialog;
        } else if (id == DIALOG_ID_GMEMORY_EXCEED_ERR) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(ResourceManager
                    .getStringID(R.string.submit_traffic_fail_dialog_error));
            dialog.setMessage(ResourceManager
                    .getStringID(R.string.favorite_register_gmemory_exceed_error));
            dialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each of the three error dialogs closes this screen when OK is pressed.
                    removeDialog(DIALOG_ID_GMEMORY_EXCEED_ERR);
                    finish();
                }
            });
            return dialog;

        } else if (id == DIALOG_ID_GMEMORY_ERROR) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(ResourceManager
                    .getStringID(R.string.submit_traffic_fail_dialog_error));
            dialog.setMessage(ResourceManager
                    .getStringID(R.string.favorite_register_gmemory_error));
            dialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeDialog(DIALOG_ID_GMEMORY_ERROR);
                    finish();
                }
            });
            return dialog;
        } else if (id == DIALOG_ID_GMEMORY_SYS_ERR) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(ResourceManager
                    .getStringID(R.string.submit_traffic_fail_dialog_error));
            dialog.setMessage(ResourceManager
                    .getStringID(R.string.favorite_register_gmemory_system_error));
            dialog.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeDialog(DIALOG_ID_GMEMORY_SYS_ERR);
                    finish();
                }
            });
            return dialog;
        }

        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Builds the message from the current text on every show, so the dialog reflects edits
        // made after an earlier show.
        if (id == DIALOG_ID_CONFIRM_REGISTER) {
            CustomDialog d = (CustomDialog) dialog;
            d.setMessage(CommonMethd.reSetMsg(mInputText.getText().toString(),
                    mGenreName, getLangString(R.string.load_favorites_msg)));
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mInputText = (EditText) mLayoutBody.findViewById(R.id.text_input);
        mBtnRegister = (Button) mLayoutBody.findViewById(R.id.btn_register);

        setTitleString(" ");
        mInputText.setText(mDefaultText);
        mBtnRegister.setOnClickListener(mOnClickBtnRegister);
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.inquirypoi_text_input;
    }

    private void addFavoriteToGmemory() {

        JNITwoLong twoLong = new JNITwoLong();
        JNILong id = new JNILong();
        JNIString nameString = new JNIString();
        JNIString addressString = new JNIString();

        // Removes the confirm dialog before any progress or result dialog can appear.
        removeDialog(DIALOG_ID_CONFIRM_REGISTER);

        NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(id, twoLong, nameString, addressString);

        // Favorite center coordinate; the map center replaces it when either component is not
        // positive.
        JNITwoLong centerPosition = MapView.getInstance().getMapTopView().getFavCenterCoordinate();
        if (centerPosition.getM_lLat() <= 0 || centerPosition.getM_lLong() <= 0) {
            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(centerPosition);
        }

        // The details screen leaves its map code in a static field. Clearing it right after
        // reading stops a later registration from reusing a stale value.
        String mapCode = PropertyDetails.getAddress();
        PropertyDetails.setAddress("");

        // 戻り値addressStrには住所文字列が空で返ってくるパターンあり。非通信で地名住所文字列が取得できないとか？
        if (!"".equals(addressString.getM_StrAddressString()) && !"".equals(mapCode)) { // 詳細情報押下からの登録
            registerGmemoryOnDetails(centerPosition, mapCode);
        } else if (!"".equals(addressString.getM_StrAddressString()) && "".equals(mapCode)) { // 自車位置、アイコンタッチ押下からの登録
            // EXT_POI entries carry a numeric code after a colon. A negative result, which happens
            // when there is no colon, falls back to registering the center point.
            if (addressString.getM_StrAddressString().startsWith("EXT_POI")) {
                if((registerGmemoryOnToyota(addressString)) < 0){
                    registerGmemoryOnLocalPoint(centerPosition);
                }
            } else {
                // Any other string goes to an engine POI search. Its events arrive in onCallBack,
                // which either registers the first result or falls back to the map center.
                registerGmemoryOnPoiPoint(addressString);
            }
        } else { // 地図スクロール押下からの登録
            registerGmemoryOnLocalPoint(centerPosition);
        }
    }

    private String convertMStoDMS(long ms) {

        int hundredMilliSecond = (int) (ms % 1000);
        int second = (int) ((ms / 1000) % 60);
        int minute = (int) ((ms / 1000 / 60) % 60);
        int degree = (int) ((ms / 1000 / 60) / 60);

        StringBuilder sb = new StringBuilder()
                .append(Integer.toString(degree)).append(".")
                .append(Integer.toString(minute)).append(".")
                .append(Integer.toString(second)).append(".")
                .append(Integer.toString(hundredMilliSecond));

        return sb.toString();
    }

    private void registerGmemoryOnPoiPoint(JNIString addressString) {
        // The listener must be set before the search starts so that its completion and error
        // events reach onCallBack.
        NaviRun.GetNaviRunObj().setPoiEventListener(this);
        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_POISearch(
                addressString.getM_StrAddressString());
    }

    /**
     * Registers the location with no POI data: an empty telephone number and the engine's address
     * for the point.
     */
    private void registerGmemoryOnLocalPoint(JNITwoLong centerPoint) {
        String name = mInputText.getText().toString();
        String telephoneNo = "";
        JNITwoLong centerPointOnWGS = new JNITwoLong();
        // Only the sent latitude and longitude use WGS; the address lookup below still uses the
        // unconverted point.
        CommonLib.convertDBCoordinateSystemToWGS(centerPoint.getM_lLong(),
                centerPoint.getM_lLat(), centerPointOnWGS);
        String latitude = "+"
                + convertMStoDMS(centerPointOnWGS.getM_lLat());
        String longitude = "+"
                + convertMStoDMS(centerPointOnWGS.getM_lLong());
        String address = getAddressWithMapCenter(centerPoint);
        
        // The address is cut to its first 100 characters before it is sent; the other two request
        // builders apply the same limit.
        if( address.length() > 100 ){
            address = address.substring(0, 100);
        }
        
        registerToGmemoryViaLauncher("001", name,
                telephoneNo, latitude, longitude, address);
    }

    /**
     * Splits the detail string at its first two colons: "A:12-34:B:C" yields telephone "12-34" and
     * address "B:C". With no colon, both stay empty, so the next step looks the address up from
     * the map center.
     */
    private void showExtPoiDetailInfo(int extPoiCode) {
        JNIString extPoiInfo = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_EXT_POI_DetailInfo(extPoiCode, extPoiInfo);
        String xmlString = extPoiInfo.getM_POIXMLString();
        int startIndex = 0;
        int commaIndex = 0;
        String telNo = "";
        String address = "";
        String name = "";
        // Format is "name:telNo:address"
        commaIndex = xmlString.indexOf(":");
        if (commaIndex >= startIndex && commaIndex < xmlString.length()) {
            name = xmlString.substring(startIndex, commaIndex);
            startIndex = commaIndex + 1;
            String str = xmlString.substring(startIndex, xmlString.length());
            commaIndex = str.indexOf(":");
            if (commaIndex >= 0 && commaIndex < str.length()) {
                telNo = str.substring(0, commaIndex);
                address = str.substring(commaIndex + 1, str.length());
            }
        }
        setParameterToRegisterGmemoryViaServer(address, telNo);
    }

    private void setParameterToRegisterGmemoryViaServer(String address,
            String telephoneNo) {
        JNITwoLong centerPoint = new JNITwoLong();
        JNILong id = new JNILong();
        JNIString nameString = new JNIString();
        JNIString addressString = new JNIString();
        
        NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(id, centerPoint, nameString, addressString);
        // The registered position is the map center; GetMapCenter overwrites the coordinate filled
        // by the item query above.
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(centerPoint);
        // An empty address, a null one or the literal text "null" is replaced by the engine
        // address at the map center.
        if ((address == null) || "".equals(address) || "null".equals(address)) {
            address = getAddressWithMapCenter(centerPoint);
        }
        if( address.length() > 100 ){
            address = address.substring(0, 100);
        }
        
        String name = mInputText.getText().toString();
        String telephoneNoChanges = "";
        // The telephone number follows the same missing-value rule and then loses its hyphens, so
        // "12-34" becomes "1234".
        if ((telephoneNo != null) && !"".equals(telephoneNo) && !"null".equals(telephoneNo)) {
            telephoneNoChanges = telephoneNo;
        }
        if (telephoneNoChanges != null) {
            telephoneNoChanges = telephoneNoChanges.replace("-", "");
        }

        JNITwoLong centerPointOnWGS = new JNITwoLong();
        CommonLib.convertDBCoordinateSystemToWGS(centerPoint.getM_lLong(), centerPoint.getM_lLat(), centerPointOnWGS);
        String latitude = "+" + convertMStoDMS(centerPointOnWGS.getM_lLat());
        String longitude = "+" + convertMStoDMS(centerPointOnWGS.getM_lLong());

        registerToGmemoryViaLauncher("001", name, telephoneNoChanges, latitude, longitude, address);
    }

    /**
     * Returns the parsed code so the caller can fall back on a negative value; only a positive
     * code leads to the detail lookup and server registration.
     */
    private int registerGmemoryOnToyota(JNIString addressString) {
        int extPoiCode = getExtPoiCode(addressString
                .getM_StrAddressString());
        if (extPoiCode > 0) {
            showExtPoiDetailInfo(extPoiCode);
        }
        return extPoiCode;
    }

    /**
     * For "EXT_POI:123" the colon is at index 7, the text after it is "123" and the result is 123.
     * With no colon the result is -1, and Integer.parseInt throws NumberFormatException on a
     * non-numeric suffix.
     */
    private int getExtPoiCode(String fullExtPoiCode) {
        int startIndex = 0;
        startIndex = fullExtPoiCode.indexOf(":");
        if (startIndex >= 0 && startIndex < fullExtPoiCode.length()) {
            String strPoiCode = fullExtPoiCode.substring(++startIndex, fullExtPoiCode.length());
            return Integer.parseInt(strPoiCode);
        } else {
            return -1;
        }
    }

    /**
     * Tries the synchronous engine address first. When that is empty, it starts an asynchronous
     * lookup with this screen as listener but still returns the empty synchronous value; the
     * lookup's events later reach onCallBack.
     */
    private String getAddressWithMapCenter(JNITwoLong twoLong) {
        JNIString addressString = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(
                twoLong.getM_lLong(), twoLong.getM_lLat(), addressString);
        if (addressString.getM_StrAddressString().isEmpty()) {
            NaviRun.GetNaviRunObj().setPoiEventListener(this);
            NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Clear();
            NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_GetAddressString(twoLong.getM_lLat(), twoLong.getM_lLong());
        }
        return addressString.getM_StrAddressString();
    }

    private void registerGmemoryOnDetails(JNITwoLong centerPosition,
            String mapCode) {
        String name = mInputText.getText().toString();

        // The telephone number left by the details screen is consumed once, like the map code, so
        // the next registration starts empty.
        String telephoneNo = PropertyDetails.getTelephoneNumber();
        PropertyDetails.setTelephoneNumber("");

        JNITwoLong centerPointOnWGS = new JNITwoLong();
        CommonLib.convertDBCoordinateSystemToWGS(
                centerPosition.getM_lLong(), centerPosition.getM_lLat(),
                centerPointOnWGS);
        String latitude = "+"
                + convertMStoDMS(centerPointOnWGS.getM_lLat());
        String longitude = "+"
                + convertMStoDMS(centerPointOnWGS.getM_lLong());
        String address = mapCode;
        if ("".equals(address)) {
            address = getAddressWithMapCenter(centerPosition);
        }
        
        if( address.length() > 100 ){
            address = address.substring(0, 100);
        }
        
        registerToGmemoryViaLauncher("001", name,
                telephoneNo, latitude, longitude, address);
    }

    /**
     * Builds one engine record and its data block from the name and a position, stores it in the
     * genre, redraws the map and moves the map to the stored point.
     */
    private void addFavoriteShortcutWithItemName(String itemName,
            int genreIndex, int itemIndex, boolean isOverWrite) {

        // Removing first frees the slot, so the new record replaces the old one at that genre and
        // item.
        if (isOverWrite) {
            NaviRun.GetNaviRunObj()
                    .JNI_NE_POIMybox_RemoveRec(genreIndex, itemIndex);
        }

        POI_UserFile_RecordIF recordIF = new POI_UserFile_RecordIF();
        recordIF.m_DispName = itemName;
        recordIF.m_lDate = 0;
        recordIF.m_lUserFlag = 0;
        recordIF.m_lImport = 0;
        recordIF.m_lIconCode = 1;
        recordIF.m_sDataNo = (short) itemIndex;

        if (mPoiData != null) {
            recordIF.m_lLon = mPoiData.m_wLong;
            recordIF.m_lLat = mPoiData.m_wLat;
            recordIF.m_PoiCode = mPoiData.m_sPoiCode;
        } else {
	        // The position comes from the favorite center coordinate, or from the map center when
	        // either component is not positive; the POI code is empty on this path.
	        JNITwoLong twolong = MapView.getInstance().getMapTopView().getFavCenterCoordinate();
	        if (twolong == null || twolong.getM_lLat() <= 0 || twolong.getM_lLong() <= 0) {
	            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(twolong);
	        }

            recordIF.m_lLon = twolong.getM_lLong();
            recordIF.m_lLat = twolong.getM_lLat();

            recordIF.m_PoiCode = "";
        }

        POI_UserFile_DataIF dataIF = new POI_UserFile_DataIF();
        // The data block holds the name and its length in chars, for example 5 for "Cafe1". The
        // record's display name is then set from that block, so both carry the same text.
        createPOI_UserFile_DataIF(itemName, dataIF);
        recordIF.setM_DispName(dataIF.getM_Data());

        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_SetRec(genreIndex, recordIF, 1, dataIF);
        // Forces a redraw so the map shows the newly stored record before it moves.
        NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();

        goMapOnAddFavorite(recordIF);
    }

    private void createPOI_UserFile_DataIF(String data, POI_UserFile_DataIF dataIF) {
        dataIF.m_sDataIndex = 0;
        dataIF.m_sDataSize = (short) data.length();
        dataIF.m_Data = data;
    }

    private void addFavoriteWithItemName(String itemName, int genreIndex) {
        // A plain favorite goes through the shortcut path with item 0 and overwrite off.
        addFavoriteShortcutWithItemName(itemName, genreIndex, 0, false);
    }

    /**
     * Centers the map on the stored record and uses the display name as both name and address.
     */
    private void goMapOnAddFavorite(POI_UserFile_RecordIF recordIF) {
        POIData parentData = new POIData();

        parentData.m_sName = recordIF.getM_DispName();
        parentData.m_sAddress = parentData.m_sName;
        parentData.m_wLong = recordIF.getM_lLon();
        parentData.m_wLat = recordIF.getM_lLat();
        parentData.m_sPoiCode = recordIF.getM_PoiCode();

        Intent i = getIntent();
        if (i == null) {
            i = new Intent();
        }
        i.putExtra("map_scale_no_change", true);
        i.putExtra("favorite_map", true);

        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();

        OpenMap.moveMapTo(InquiryFavoriteRegistActivity.this, parentData, i,
                0, 25);
    }

    /**
     * The no-argument Handler is bound to the calling thread's Looper, so the reply is handled on
     * this screen's thread. The progress dialog is shown before the request is sent.
     */
    private void registerToGmemoryViaLauncher(String category, String name,
            String telephoneNo, String latitude, String longitude, String address) {

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String strXml = (String) msg.obj;
                String code = CommonLib.parseXmlCode(strXml, TAG_CODE);
                AppInfo.hiddenSoftInputMethod(InquiryFavoriteRegistActivity.this, true);

                removeDialog(DIALOG_ID_REGISTERING_GMEMORY);
                // "002000" shows the success dialog, "102001" the exceed dialog and "202001" the
                // system error dialog; any other value shows the generic error dialog.
                if ("002000".equals(code)) {
                    showDialog(DIALOG_ID_GMEMORY_SUCCESS);
                } else if ("102001"
                        .equals(code)) {
                    showDialog(DIALOG_ID_GMEMORY_EXCEED_ERR);
                } else if ("202001".equals(code)) {
                    showDialog(DIALOG_ID_GMEMORY_SYS_ERR);
                } else {
                    showDialog(DIALOG_ID_GMEMORY_ERROR);
                }
            }
        };

        showDialog(DIALOG_ID_REGISTERING_GMEMORY);

        SmartGbookDelegate.reqRegistGmemory(this, category, name, telephoneNo,
                latitude, longitude, address, handler);
    }

    /**
     * Receives events from both the POI search and the address lookup started in this class. Two
     * pairs of ids are ignored, one pair runs the map-center fallback through searchError, and any
     * other id reads the first search record through search().
     */
    @Override
    public void onCallBack(int in_reason_id, int in_data) {
        switch (in_reason_id) {
            case 269027585:
            case 269027586:
                break;
            case 269090817:
            case 269090818:
                searchError(in_reason_id);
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
     * The reason is not used; either error id registers the map center as a bare location.
     */
    private void searchError(int reason){
        JNITwoLong centerPosition = new JNITwoLong();
        JNILong id = new JNILong();
        JNIString nameString = new JNIString();
        JNIString addressString = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(id, centerPosition, nameString, addressString);
        
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(centerPosition);
        registerGmemoryOnLocalPoint(centerPosition);
    }

    /**
     * Reads record 0 of the search results and takes its "address" and "telNo1" values from the
     * XML. Both then pass through the same missing-value rules as the EXT_POI path.
     */
    private void search(){
        JNIString poiInfo = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_POIGetRecItem(0, poiInfo);

        String str = poiInfo.getM_POIXMLString();
        String address = CommonLib.parseXmlCode(str, "address");
        String telNo = CommonLib.parseXmlCode(str, "telNo1");
        setParameterToRegisterGmemoryViaServer(address, telNo);
    }
}
