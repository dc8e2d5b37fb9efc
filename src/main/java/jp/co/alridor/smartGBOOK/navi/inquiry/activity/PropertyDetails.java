/*
 * Shows the details of one point of interest and the actions on it. onCreate takes the POI object
 * from the saved bundle or the launching intent and picks a path from the code prefix before the
 * first colon. A disaster entry is read from a local reader. An EXT_POI entry asks native code for
 * a "zip:tel:address" string. Every other entry starts a native search whose callback search()
 * parses the returned XML into poiDataList. poiDataRead then renders labelled rows for that
 * prefix's tag list, records phone, address and URL in pdd and the static fields, and sets the
 * button states, while downloadShopImage fetches ImageUrl on a worker thread for setShopImage to
 * scale. The buttons start a call, a browser, the favorites screen, destination setting, or the
 * external app call that runs on the shared handler thread.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.WaitDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

import net.lorlalio.v2.naviengine.data.DisasterPOIDefaultDatabaseReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PropertyDetails extends InquiryBaseLoading {
    protected Constants.POI_Item launcherPoiData = null;
    /** Dialog 表示：目的地設定できません */
    private static final int DIALOG_DURING_NAVIGATION = 51;
    /** Dialog 表示: NaviCon未インストール */
    private static final int DIALOG_NO_INSTALL_NAVICON = 52;
    /**
     * Holds the no-data or network-error dialog created by search, searchError or createDialog, so
     * onPause can remove and dismiss it; null while no such dialog is open.
     */
    private Dialog mNodataDialog = null;
    /**
     * Set by onCancel when the waiting dialog is cancelled. searchEndOther reads it, resets it to
     * false and skips building the screen for that one search result.
     */
    private boolean bIsCancel = false;
    /**
     * True only when onCreate received a bundle. onCreate then rebuilds the screen from restored
     * data instead of searching again, and onResume uses it to reopen the dialog that was showing.
     */
    private boolean hasSavedInstanceState = false;
    /**
     * Raw serializable values read in onCreate from the bundle or intent extras;
     * restoreSavedInstanceState casts them into pdd, poiDataList and poiPriceDataList.
     */
    private Serializable detailObject, poiObject, poiDataListObject, poiPiceDataListObject;
    /**
     * Defaults to 3 when neither bundle nor intent carries "poi_type"; onClickFavoriteTo passes it
     * on unchanged to the favorites screen.
     */
    private int poi_Type;

    //get the image url
    private String ImageUrl = "";
    //get the image from server
    private Bitmap shopImage = null;
    /* ckbn type taken from the head of the POI code */
    private String ckbnType = "";

    /** 電話番号 */
    private static String mTelephoneNumber = "";
    /** 住所 */
    private static String mAddress = "";

    /** 選択レストランのmapDBの詳細データ POI_DETAILS情報 */
    private PoiDetailData pdd;
    /**
     * Filled by native code in search(); getM_POIXMLString gives the XML fragment that xmlAnlysis
     * parses.
     */
    private JNIString xmlData;
    /**
     * The POI being shown. Its m_sPoiCode decides the display branch, and it is what onClickGoTo
     * and onClickFavoriteTo hand back or forward.
     */
    private PoiBaseData mPoiData;

    /**
     * Element name to element text, filled by xmlAnlysis with non-empty texts only. When a name
     * appears twice, the later text overwrites the earlier one. containsTag and getValue read this
     * map.
     */
    private HashMap<String, String> poiDataList = new HashMap<String, String>();

    //Parking
    private HashMap<String, ArrayList<String>> poiPriceDataList = new HashMap<String, ArrayList<String>>();

    //Field for constants
    private static final String CKBN_GRM_HP = "GRM_HP";
    /**
     * Values compared with the prefix that getCkbn takes from the POI code; buildDetailTextView
     * selects one build method per value, and an unmatched prefix goes to buildOther.
     */
    private static final String CKBN_HTL_JALAN = "HTL_JALAN";
    private static final String CKBN_GRM_GNAVI = "GRM_GNAVI";
    private static final String CKBN_HTL_RKT = "HTL_RKT"; // ホテルリザーブ
    private static final String CKBN_GLF_RKT = "GLF_RKT"; // ゴルフリザーブ
    private static final String CKBN_EXT_POI = "EXT_POI"; // トヨタ店舗
    private static final String CKBN_PRK_PARK = "PPK_PARK"; // parking
    private static final String CKBN_PRK_MKS = "PPK_MKS"; // maikura
    private static final String CKBN_PRK_REPARK = "PPK_REPARK"; // repark
    public static final String CKBN_WP_ORBIS = "WP_ORBIS"; // ORBIS


    //CKBNなし
    private final XmlTag TAG_ADDRESS = new XmlTag("address", R.string.poi_detail_address);//住所
    /**
     * Each XmlTag pairs an XML element name with the string resource used as the row heading. A
     * nameId of 0 makes getStringFromRes return "", which marks tags that are only read for their
     * value and never used as a heading.
     */
    private final XmlTag TAG_TELNO = new XmlTag("telNo1", R.string.poi_detail_telno);//電話番号
    private final XmlTag TAG_PR = new XmlTag("pr", R.string.poi_detail_pr);//宣伝文
    private final XmlTag TAG_OPENTIME = new XmlTag("open_time",R.string.poi_detail_opentime);//営業時間
    private final XmlTag TAG_CPG_FLG = new XmlTag("cpGFlg", 0);
    private final XmlTag TAG_CPG_URL = new XmlTag("cpGUrl",R.string.poi_detail_url);//Ｇ－ＢＯＯＫＵＲＬ
    private final XmlTag TAG_CPH_FLG = new XmlTag("cpHFlg", 0);
    private final XmlTag TAG_CPH_URL = new XmlTag("cpHUrl",R.string.poi_detail_url);// Ｇ－ＢＯＯＫＵＲＬ（アプリ内ブラウザ用）
    private final XmlTag TAG_DTLURL = new XmlTag("dtlUrl",R.string.poi_detail_url);//情報ＵＲＬ
    private final XmlTag TAG_SHURL = new XmlTag("shUrl", 0);
    private final XmlTag TAG_SHURL_M = new XmlTag("shUrlM",0);
    private final XmlTag TAG_PRVFLG = new XmlTag("prvFlg",R.string.poi_detail_private);//個人経営
    private final XmlTag TAG_PRKFLG = new XmlTag("prkFlg", R.string.poi_detail_park);//駐車場有無
    private final XmlTag TAG_NSFLG = new XmlTag("nsFlg",R.string.poi_detail_nosmoking);//禁煙
    private final XmlTag TAG_GLFDTL_URL = new XmlTag("evUrl",R.string.poi_detail_url);//詳細情報ＵＲＬ

    //見取り図（GRM_GNAVI、GRM_HP）
    private final XmlTag TAG_HOLIDAY = new XmlTag("holiday",R.string.poi_detail_holiday);//定休日
    private final XmlTag TAG_BUDGET = new XmlTag("budget",R.string.poi_detail_budget);//予算
    private final XmlTag TAG_CAPACITY = new XmlTag("capacity",R.string.poi_detail_capacity);//最大収容人数
    private final XmlTag TAG_CARD = new XmlTag("card",R.string.poi_detail_card);//使用カード

    //見取り図（HTL_RKT）
    private final XmlTag TAG_CI_TIME = new XmlTag("ciTime",R.string.poi_detail_checkin_time); // チェックイン時間
    private final XmlTag TAG_CO_TIME = new XmlTag("coTime",R.string.poi_detail_checkout_time);// チェックアウト時間
    private final XmlTag TAG_ROOM_CNT = new XmlTag("roomCnt",R.string.poi_detail_roomcnt);// 部屋数
    private final XmlTag TAG_DTLTRAFFIC = new XmlTag("dtlInfoTraffic",R.string.poi_detail_dtlinfo_trffc);//アクセス情報
    private final XmlTag TAG_PARK_COST = new XmlTag("prkPayInfo",R.string.poi_detail_parkcost);// 駐車場コスト 運転時

    //見取り図（HTL_JALAN）
    private final XmlTag TAG_NOTE = new XmlTag("note",R.string.poi_detail_note);// 備考

    //見取り図（GLF_RKT）
    private final XmlTag TAG_FAX = new XmlTag("fax",R.string.poi_detail_fax);// FAX
    private final XmlTag TAG_CLOSE = new XmlTag("close",R.string.poi_detail_close);// 定休日
    private final XmlTag TAG_OPEN = new XmlTag("open",R.string.poi_detail_open_date);// 管理開始日
    private final XmlTag TAG_SHOES = new XmlTag("shoes",R.string.poi_detail_shoes);// 靴
    private final XmlTag TAG_DRESS = new XmlTag("dress",R.string.poi_detail_dress);// ドレス
    private final XmlTag TAG_TRAINING = new XmlTag("training",R.string.poi_detail_training);//練習場
    private final XmlTag TAG_HOLE = new XmlTag("hole",R.string.poi_detail_hole);//ホール数
    private final XmlTag TAG_COURSE = new XmlTag("course",R.string.poi_detail_course);//在籍
    private final XmlTag TAG_YARD = new XmlTag("yard",R.string.poi_detail_yard);// yard
    private final XmlTag TAG_COURSERATE = new XmlTag("course_rate",R.string.poi_detail_course_rate);//rate
    private final XmlTag TAG_NROAD = new XmlTag("nroad",R.string.poi_detail_nroad);// 関連道路
    private final XmlTag TAG_NIC = new XmlTag("nic",R.string.poi_detail_nic);// IC
    private final XmlTag TAG_NIC_DIST = new XmlTag("nicDist",R.string.poi_detail_nic_dist);// ICまでの距離

    //トヨタ系
    private final XmlTag TAG_POSTALCODE = new XmlTag("", R.string.poi_detail_postalcode); // 郵便番号

    //見取り図 共通
    private final XmlTag TAG_IMGURL1 = new XmlTag("image_url1", 0);

    //GRM_GNAVI、GRM_HP、HTL_RKT共通
    //見取り図
    private final XmlTag[] GRM_Keys = { TAG_ADDRESS, TAG_TELNO, TAG_PR, TAG_OPENTIME, TAG_HOLIDAY, TAG_BUDGET, TAG_CAPACITY, TAG_PRVFLG, TAG_PRKFLG, TAG_CARD, TAG_NSFLG };
    /**
     * The order of each key array is the order of the rows on screen; a key missing from
     * poiDataList is skipped without leaving a gap.
     */
    private final XmlTag[] HTL_RKT_Keys = { TAG_ADDRESS, TAG_TELNO, TAG_DTLURL, TAG_PR, TAG_CI_TIME, TAG_CO_TIME, TAG_ROOM_CNT, TAG_DTLTRAFFIC, TAG_PARK_COST };
    private final XmlTag[] HTL_JLN_Keys = { TAG_ADDRESS, TAG_TELNO, TAG_DTLURL, TAG_PR, TAG_CI_TIME, TAG_CO_TIME, TAG_ROOM_CNT, TAG_DTLTRAFFIC, TAG_PARK_COST, TAG_NOTE };
    private final XmlTag[] GLF_RKT_Keys = { TAG_ADDRESS, TAG_TELNO,TAG_GLFDTL_URL,TAG_FAX,TAG_CLOSE,TAG_OPEN,TAG_CARD,
            TAG_SHOES,TAG_DRESS,TAG_TRAINING,TAG_HOLE,TAG_COURSE,TAG_YARD,TAG_COURSERATE,TAG_NROAD,TAG_NIC,TAG_NIC_DIST, TAG_NOTE };
    // パーク系
    private final XmlTag TAG_CATEGORY = new XmlTag ("category", R.string.drive_contents_detail_parking_category); // カテゴリ
    private final XmlTag TAG_UNIT_TIME = new XmlTag("unit_time", R.string.drive_contents_detail_parking_unit_time ); // 単位時間
    private final XmlTag TAG_CHARGE = new XmlTag("charge", R.string.drive_contents_detail_parking_charge ); // 駐車料金
    private final XmlTag TAG_S_TIME = new XmlTag("s_time", R.string.drive_contents_detail_parking_start_time ); // 開始時間
    private final XmlTag TAG_E_TIME = new XmlTag("e_time", R.string.drive_contents_detail_parking_end_time ); // 終了時間
    private final XmlTag TAG_COMMENT = new XmlTag("comment", R.string.poi_detail_note ); // コメント

    private final XmlTag TAG_VACODE = new XmlTag("vaCode", R.string.drive_contents_parking_empty_info_title ); // 空き情報
    private final XmlTag TAG_B_CAR_LIMIT = new XmlTag("bigcarlimit", R.string.drive_contents_detail_parking_3number_limitation ); // 3ナンバー有無
    private final XmlTag TAG_1BOX_LIMIT = new XmlTag("oneboxlimit", R.string.drive_contents_detail_parking_1box_limitation ); // 1BOX有無
    private final XmlTag TAG_ORBIS_LOC = new XmlTag("lnm", R.string.poi_detail_orbis_location ); // 所在地名称
    /**
     * The three parking arrays differ only in that PRK_MKS_Keys also holds TAG_TELNO.
     * bulidParkingInfo renders just the address and phone keys directly and turns vaCode and the
     * two limit flags into computed rows.
     */
    private final XmlTag[] PRK_REPARK_Keys = { TAG_ADDRESS, TAG_CATEGORY, TAG_UNIT_TIME, TAG_CHARGE,
            TAG_S_TIME, TAG_E_TIME, TAG_COMMENT, TAG_VACODE, TAG_B_CAR_LIMIT, TAG_1BOX_LIMIT };
    private final XmlTag[] PRK_MKS_Keys = { TAG_ADDRESS, TAG_TELNO, TAG_CATEGORY, TAG_UNIT_TIME, TAG_CHARGE,
            TAG_S_TIME, TAG_E_TIME, TAG_COMMENT, TAG_VACODE, TAG_B_CAR_LIMIT, TAG_1BOX_LIMIT };
    private final XmlTag[] PRK_PARK_Keys= { TAG_ADDRESS, TAG_CATEGORY, TAG_UNIT_TIME, TAG_CHARGE,
            TAG_S_TIME, TAG_E_TIME, TAG_COMMENT, TAG_VACODE, TAG_B_CAR_LIMIT, TAG_1BOX_LIMIT };
    private final XmlTag[] WP_ORBIS_Keys = { TAG_ORBIS_LOC };
    /**
     * Fallback for unmatched prefixes: only address and phone are shown.
     */
    private final XmlTag[] otherKeys = {TAG_ADDRESS, TAG_TELNO};

    /**
     * Created lazily by postThreadHandler on its first call and static, so every instance of this
     * screen posts to the same background looper.
     */
    private static Handler mThreadHandler;
    /**
     * Started at most once, inside postThreadHandler; a HandlerThread can be started only once, so
     * the null check on mThreadHandler guards that start.
     */
    private static HandlerThread handlerThread = new HandlerThread("propertyDetailsThread");

    //Field for Constants of intent
    private static final String KEY_IMAGE_URL = "KEY_IMAGE_URL";
    /**
     * Bundle keys that onCreate reads for the image URL, the decoded bitmap and the two parsed
     * data maps.
     */
    private static final String KEY_SHOP_IMAGE = "KEY_SHOP_IMAGE";
    private static final String KEY_POI_DATA = "KEY_POI_DATA";
    private static final String KEY_POI_PRICE_DATA = "KEY_POI_PRICE_DATA";

    /**
     * Element names whose whole inner markup xmlAnlysis copies as a string into mPriceArray or
     * mPriceMaxArray; setPoiPriceDataList stores both lists under these same names.
     */
    private String mTag_Price = "price";
    private String mTag_PriceMax = "price_max";
    private ArrayList<String> mPriceArray = new ArrayList<String>();
    private ArrayList<String> mPriceMaxArray = new ArrayList<String>();

    /**
     * Child element names expected inside one price fragment; buildToPriceText compares the
     * current tag with each of them.
     */
    private final String mTagCategory = "category";
    private final String mTagUnitTime = "unit_time";
    private final String mTagCharge = "charge";
    private final String mTagStartTime = "s_time";
    private final String mTagEndTime = "e_time";
    private final String mTagComment = "comment";

    /**
     * Scratch values for one price fragment. buildToPriceText fills them, and the two-argument
     * buildContentText prints each non-null one and resets it to null, so values never carry into
     * the next fragment.
     */
    private String mStrCategory = null;
    private String mStrUnitTime = null;
    private String mStrCharge = null;
    private String mStrStartTime = null;
    private String mStrEndTime = null;
    private String mStrComment = null;

    private final String LOG_TAG = "PropertyDetails";

    /** 電話をかけるボタン */
    private Button btnPhoneTo;
    /** WEBを開くボタン */
    private Button btnWebTo;
    /** 登録ボタン */
    private Button btnFavoriteTo;
    /** 目的地設定ボタン */
    private Button btnGoTo;
    /** NaviConボタン */
    private Button btnNaviCon;

    /**
     * Restores or reads the POI, registers for native POI callbacks, and builds the screen along
     * one of three paths chosen by the POI code type and prefix.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            hasSavedInstanceState = true;
            // mShowDialogID records which dialog was up; onResume uses it to rerun search for the
            // no-data dialog or to reopen the waiting dialog 12320.
            mShowDialogID = savedInstanceState.getInt("mShowDialogID", -1);
            detailObject = savedInstanceState.getSerializable("poi_details_data");
            poiObject = savedInstanceState.getSerializable("poi_data");
            poi_Type = savedInstanceState.getInt("poi_type", 3);
            ImageUrl = savedInstanceState.getString(KEY_IMAGE_URL);
            shopImage = savedInstanceState.getParcelable(KEY_SHOP_IMAGE);
            poiDataListObject = savedInstanceState.getSerializable(KEY_POI_DATA);
            poiPiceDataListObject = savedInstanceState.getSerializable(KEY_POI_PRICE_DATA);
        } else {
            oIntent = getIntent();
            detailObject = oIntent.getSerializableExtra("poi_details_data");
            poiObject = oIntent.getSerializableExtra("poi_data");
            poi_Type = oIntent.getIntExtra("poi_type", 3);
        }

        // Registers this screen as the POI event listener, so the native search started below
        // reports back through search() or searchError().
        NaviRun.GetNaviRunObj().setPoiEventListener(this);
        // For types 0 and 2 the object is cast directly. For any other type the null check below
        // casts it too, so a non-null poiObject always ends up in mPoiData whatever poi_Type is.
        if (poiObject != null) {
            if (poi_Type != 3) {
                if (poi_Type == 0 || poi_Type == 2) {
                    mPoiData = (PoiBaseData) poiObject;
                }
            }

            if (mPoiData == null) {
                mPoiData = (PoiBaseData) poiObject;
            }
        }

        // getCkbn keeps the text before the first colon; for example "GRM_HP:12345" gives
        // "GRM_HP", and a code with no colon is used whole.
        ckbnType = getCkbn(mPoiData.m_sPoiCode);

        // Must run before the branches: it sets pdd from detailObject, so the EXT_POI and restored
        // paths reuse the earlier detail data, and it restores the price lists that the parking
        // rows need.
        restoreSavedInstanceState();

        if (mPoiData.getPoiCodeType().equals("Disaster")) {
            // initConsole runs before buildDisasterPOI because it inflates the layout holding
            // R.id.contentView and the buttons that btnCheck then updates. No image URL is set on
            // this path, so nothing is downloaded.
            pdd = DisasterPOIDefaultDatabaseReader.search(mPoiData.getPoiCodeData());
            initConsole();
            buildDisasterPOI();
        } else if (ckbnType.equals(CKBN_EXT_POI)) {
            // getExtPoiCode parses the digits after the colon, for example "EXT_POI:105" gives
            // 105, and gives -1 when there is no colon, in which case showExtPoiDetailInfo returns
            // without rendering.
            int code = getExtPoiCode (mPoiData.m_sPoiCode);
            // Without a restored detail object, the name, ID, coordinates, address and code are
            // copied from mPoiData so the title and later steps have a pdd to work with.
            if( pdd == null ){
                pdd = new PoiDetailData();
                pdd.m_sName	   = mPoiData.m_sName;
                pdd.m_lPoiID   = mPoiData.m_lPoiID;
                pdd.m_wLat		= mPoiData.m_wLat;
                pdd.m_wLong	   = mPoiData.m_wLong;
                pdd.m_sAddress = mPoiData.m_sAddress;
                pdd.m_sPoiCode = mPoiData.m_sPoiCode;
            }
            detailObject = pdd;
            initConsole();
            showExtPoiDetailInfo (code);
        } else {
            // A fresh start runs an asynchronous native search: a title of -1 makes the waiting
            // dialog cancelable, and the screen is built later in searchEndOther. A restored start
            // rebuilds the screen at once from the restored map and image.
            if (!hasSavedInstanceState) {
				if( pdd == null ){
					pdd = new PoiDetailData();
					pdd.m_sName	   = mPoiData.m_sName;
					pdd.m_lPoiID   = mPoiData.m_lPoiID;
					pdd.m_wLat		= mPoiData.m_wLat;
					pdd.m_wLong	   = mPoiData.m_wLong;
					pdd.m_sAddress = mPoiData.m_sAddress;
					pdd.m_sPoiCode = mPoiData.m_sPoiCode;
				}
                // 待機ダイアログ
                createDialog(12320, -1);
                startSearch();
            } else {
                initConsole();
                poiDataRead();
                downloadShopImage();
            }
        }

        // The back button is set up on every path, after the branch above has run.
        Button back = (Button) findViewById(R.id.btnGoBack);
        back.setText(ResourceManager.getStringID(R.string.backbtn_to_map));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Casts the raw serializables into typed fields. The price map is copied back into mPriceArray
     * and mPriceMaxArray only when it was present, so the parking builder sees the same fragments
     * as before.
     */
    private void restoreSavedInstanceState() {
        if (detailObject != null) {
            pdd = (PoiDetailData) detailObject;
        }
        if (poiDataListObject != null) {
            poiDataList = getPoiDataListFromSerialObj(poiDataListObject);
        }
        if(poiPiceDataListObject != null){
            poiPriceDataList = getPoiPriceDataListFromSerialObj(poiPiceDataListObject);
            if(poiPriceDataList != null){
                getPoiPriceData();
            }
        }
    }

    /**
     * Inflates a fresh detail layout, sets the title from pdd, wires the five action buttons and
     * sets their enabled states from the current navigation state, then installs the scroll tool
     * and the layout. Each call replaces the button fields, so code that runs after a rebuild,
     * such as onConfigurationChanged, acts on the new views.
     */
    private void initConsole() {
        LinearLayout parents = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.property_details, null);

        ScrollBox scrollBox = (ScrollBox)parents.findViewById(R.id.search_main_menu);
        // タイトルをセットする
        TextView tv = (TextView) parents.findViewById(R.id.inquiry_title);
        if (pdd != null) {
            tv.setText(pdd.m_sName);
        }

        // 電話をかけるボタン
        btnPhoneTo = (Button) parents.findViewById(R.id.btn_phone_to);
        // 電話をかけるボタン（ラベル）
        btnPhoneTo.setText(ResourceManager.getString(getApplicationContext(), R.string.point_menu_str_tel));
        btnPhoneTo.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickPhoneTo();
            }
        });
        // WEBを開くボタン
        btnWebTo = (Button) parents.findViewById(R.id.btn_web_to);
        // WEBを開くボタン（ラベル）
        btnWebTo.setText(ResourceManager.getString(getApplicationContext(), R.string.point_menu_str_web));
        btnWebTo.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(CommonLib.isFirstTap()) {
                    onClickWebTo();
                }
            }
        });
        // 登録ボタン
        btnFavoriteTo = (Button) parents.findViewById(R.id.btn_favorite_to);
        btnFavoriteTo.setText(ResourceManager.getString(getApplicationContext(), R.string.point_menu_str_register_point));
        // ナビ案内中・経由地変更中・災害ナビ中は無効
        if(!CommonLib.isNaviStart() && !CommonLib.isChangePos() && !CommonLib.isChangePosFromSearch()
            && !NaviRun.instance().JNI_CT_IsDisasterNavi()) {
            btnFavoriteTo.setEnabled(true);
        } else {
            btnFavoriteTo.setEnabled(false);
        }
        btnFavoriteTo.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(CommonLib.isFirstTap()) {
                    onClickFavoriteTo();
                }
            }
        });
        // 目的地設定ボタン
        btnGoTo = (Button) parents.findViewById(R.id.btn_go_to);
        btnGoTo.setText(ResourceManager.getString(getApplicationContext(), R.string.point_menu_str_arraival_point));

        MapView mapView = MapView.getInstance();
        // 経由地変更中・地図表示状態4の間は非活性
        if(CommonLib.isChangePos() || CommonLib.isChangePosFromSearch()) {
            btnGoTo.setEnabled(false);
        } else {
            if (mapView.getMap_view_flag() == 4) {
                btnGoTo.setEnabled(false);
            } else {
                btnGoTo.setEnabled(true);
            }
        }
        btnGoTo.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // During guidance the tap opens the DIALOG_DURING_NAVIGATION confirmation, whose
                // OK ends guidance and returns RESULT_OK; otherwise onClickGoTo returns the POI at
                // once.
                if (CommonLib.isNaviStart()) {
                    // メッセージポップアップを表示
                    showDialog(DIALOG_DURING_NAVIGATION);
                } else {
                    // 目的地再設定(再ルート探索)
                    if(CommonLib.isFirstTap()) {
                        onClickGoTo();
                    }
                }
            }
        });

        // NaviConボタン
        btnNaviCon = (Button) parents.findViewById(R.id.btn_navicon);

        // NaviConボタン（ラベル）
        btnNaviCon.setText(ResourceManager.getString(getApplicationContext(), R.string.point_menu_str_navi_con));

        // 仕向け地により表示を切り替える
        NaviAppBehavior.initBehavior(getApplicationContext());
        // initBehavior must run before getBehavior; the button stays GONE unless the behavior
        // reports the external app as available.
        if(NaviAppBehavior.getBehavior().isNaviConAvailable()) {
            // NaviCon表示
            btnNaviCon.setVisibility(View.VISIBLE);
            // 経由地変更中・地図表示状態4の間は無効
            if(!CommonLib.isChangePos() && !CommonLib.isChangePosFromSearch()
                && (mapView.getMap_view_flag() != 4)) {
                // When shown, the button is disabled during a position change, when the map view
                // flag is 4, or when the POI code starts with CKBN_WP_ORBIS; a null mPoiData
                // leaves it enabled.
                if(mPoiData == null || !mPoiData.m_sPoiCode.startsWith(CKBN_WP_ORBIS)) {     // ORBISは無効
                    btnNaviCon.setEnabled(true);
                } else {
                    btnNaviCon.setEnabled(false);
                }
            } else {
                btnNaviCon.setEnabled(false);
            }
        } else {
            // NaviCon非表示
            btnNaviCon.setVisibility(View.GONE);
        }

        btnNaviCon.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonLib.isFirstTap()) {
                    launchNaviConApp();
                }
            }
        });

        // The scroll tool is bound to the ScrollBox before both areas are handed to the base
        // class, so the operation area can scroll the content in the work area.
        ScrollTool st = new ScrollTool(this);
        st.bindView(scrollBox);

        setViewInOperArea(st);
        setViewInWorkArea(parents);
    }

    // ボタン活性制御
    private void btnCheck() {
        // 電話をかけるボタン
        if(pdd.tel_no != null){
            // telNoCheck is true when at least one digit or hyphen appears anywhere; for example
            // "03-1234" enables the button, while "" and "none" disable it, and so does a null
            // number.
            if(telNoCheck(pdd.tel_no)){
                btnPhoneTo.setEnabled(true);
            } else {
                btnPhoneTo.setEnabled(false);
            }
        } else {
            btnPhoneTo.setEnabled(false);
        }

        // WEBを開くボタン
        if(pdd.hp_url != null && pdd.hp_url.length() > 0){
            // A non-empty hp_url enables the web button; buildOther sets hp_url to "", so the
            // button is always disabled for unmatched prefixes.
            btnWebTo.setEnabled(true);
        } else {
            btnWebTo.setEnabled(false);
        }
    }
    /**
     * start searching
     */

    private void startSearch() {
        // Hands the full POI code to the native search and returns at once; the result comes back
        // through search() or searchError().
        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_POISearch(mPoiData.m_sPoiCode);
    }

    /**
     * 検索エラー時の処理
     * @param err エラーコード
     */
    @Override
    protected void searchError(int err){
        // Null checks are needed because on a fresh start initConsole has not run before the
        // search, so the buttons may not exist yet.
        if(btnPhoneTo != null){
            btnPhoneTo.setEnabled(false);
        }
        if(btnWebTo != null){
            btnWebTo.setEnabled(false);
        }
        if(btnFavoriteTo != null){
            btnFavoriteTo.setEnabled(false);
        }
        if(btnGoTo != null){
            btnGoTo.setEnabled(false);
        }

        // The waiting dialog is closed first, so that the error dialog is not left underneath it.
        this.closeWaitingDialog();
        // The first code is logged as a network timeout and opens dialog 12327, the second is
        // logged as a network error and opens 12326; any other code is only logged, with no
        // dialog.
        if(err == 269090817){
            Log.d("PropertyDeatils", "onCallBack: Network timeout.");

            mNodataDialog = this.createDialog(12327, ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
        } else if (err == 269090818) {
            Log.d("PropertyDeatils", "onCallBack: Network error.");

            mNodataDialog = this.createDialog(12326, ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
        } else {
            Log.d("PropertyDeatils", "onCallBack: not found error type.");
        }
    }
    /**
     * search POI data (xml file)
     */
    @Override
    protected void search(){
        // Reads record 0 of the search result, parses it, and treats it as found only if the XML
        // string is non-empty and at least one element had text. Otherwise the no-data dialog
        // opens, and its OK button finishes the activity.
        xmlData = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_POIGetRecItem(0, xmlData);
        xmlAnlysis(xmlData.getM_POIXMLString());
        if((!xmlData.getM_POIXMLString().isEmpty()) && poiDataList.size() != 0){
            searchEndOther();

        } else {
            this.closeWaitingDialog();
            mNodataDialog = this.createDialog(DIALOG_NODATA_ALARM, ResourceManager.getStringID(R.string.around_search_no_data_title));
        }
    }

    private void searchEndOther() {
        // Clears mShowDialogID so that onResume does not reopen the waiting dialog. A pending
        // cancel is consumed here, and the screen is then left unbuilt for this result.
        closeWaitingDialog();
        mShowDialogID = -1;
        // キャンセルした
        if(bIsCancel) {
            bIsCancel = false;
            return;
        }
        // Saves pdd into detailObject, then builds the console, the rows and the image in that
        // order; poiDataRead needs the views from initConsole, and downloadShopImage needs the
        // ImageUrl that poiDataRead sets.
        detailObject = pdd;

        initConsole();

        poiDataRead();
        downloadShopImage();
    }
    /**
     * download the shop image from server
     */
    private void downloadShopImage() {
        // ダウンロード済の場合は、再保持上の問題でスレッドの実行しない
        if (shopImage == null) {
            new Thread(new Runnable() {

                public void run() {
                    if (ImageUrl != null && !ImageUrl.isEmpty()) {
                        shopImage = getBitmapFromUrl(ImageUrl);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PropertyDetails.this.setShopImage();
                            }
                        });
                    }
                }
            }).start();
        }
    }
    /**
     * read the data from poiDataList
     *
     */
    protected void poiDataRead(){
        // Rows go into R.id.contentView with the menu's left and right padding as margins.
        // setTelephoneNumber and btnCheck must come after buildDetailTextView, because the build
        // methods are what set pdd.tel_no and pdd.hp_url.
        LinearLayout moveToContentLayout = (LinearLayout)findViewById(R.id.contentView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.menu_left_padding),
                layoutParams.topMargin,
                getResources().getDimensionPixelOffset(R.dimen.menu_right_padding),
                layoutParams.bottomMargin);
        buildDetailTextView (moveToContentLayout, layoutParams);

        // 電話番号
        setTelephoneNumber(pdd.tel_no);

        // ボタン活性判定
        btnCheck();
    }
    /**
     * 店舗画像を表示幅に合わせて縮小し表示する
     */
    private void setShopImage() {
        // Scales the bitmap to the spot image width and centres it. It is called again on focus
        // and configuration changes and always scales from the unscaled shopImage, so repeated
        // calls do not shrink the image further.
        if (shopImage != null) {
            ScrollBox scrollBox = (ScrollBox)this.getWorkArea().findViewById(R.id.search_main_menu);
            if (scrollBox == null) {

                debugLog("scrollBoxWidth is 0");
                return;
            }

            float imageWidth = CommonLib.getSpotImageWidth(getApplicationContext());
            scrollBox.updateAfterLoading();

            int originalWidth = shopImage.getWidth();
            int originalHeight = shopImage.getHeight();

            // imageWidth is a float, so the division is not truncated; for example a width of 600
            // and a 400 px image give a scale of 1.5, and a 300 px tall image is laid out 600 by
            // 450.
            float scale = imageWidth / originalWidth;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            Bitmap resizeBmp = Bitmap.createBitmap(shopImage, 0, 0, originalWidth, originalHeight, matrix, true);

            BitmapDrawable scaledIcon = new BitmapDrawable(resizeBmp);

            ImageView imageView = (ImageView) findViewById(R.id.imageDat);

            imageView.setVisibility(View.VISIBLE);
            // 画像をセット
            imageView.setImageDrawable(scaledIcon);

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)imageView.getLayoutParams();

            layout.width = (int)(originalWidth * scale);
            layout.height = (int) (originalHeight * scale);
            layout.gravity = android.view.Gravity.CENTER_HORIZONTAL;

            imageView.setLayoutParams(layout);
        }
    }

    private void buildDetailTextView (LinearLayout targetLayout, LinearLayout.LayoutParams layoutParams) {
        // Selects the row builder from ckbnType. The three parking prefixes share one builder,
        // which receives the prefix, and any other prefix, including a code whose prefix is empty,
        // goes to buildOther.
        if(ckbnType.equals(CKBN_GRM_GNAVI) || ckbnType.equals(CKBN_GRM_HP)) {
            //Ｇ－ｇｕｉｄｅ、Ｇ－ＢＯＯＫからきた場合
            buildGNaviOrGrmHp(targetLayout, layoutParams);
        } else if(ckbnType.equals(CKBN_HTL_RKT)) {
            //ホテルリザーブからきた場合
            buildHtlRkt(targetLayout, layoutParams);
        } else if(ckbnType.equals(CKBN_HTL_JALAN)) {
            //HTL_JALAN(ジャラン)からきた場合
            buildHtlJalan(targetLayout, layoutParams);
        } else if(ckbnType.equals(CKBN_GLF_RKT)) {
            //ゴルフリザーブからきた場合
            buildGlfRkt(targetLayout, layoutParams);
        } else if(ckbnType.equals(CKBN_EXT_POI)) {
            //トヨタ店舗からきた場合
            buildToyotaDealer(targetLayout, layoutParams);
        } else if(ckbnType.equals(CKBN_PRK_REPARK) || ckbnType.equals(CKBN_PRK_MKS) || ckbnType.equals(CKBN_PRK_PARK)) {
            // パーク系
            bulidParkingInfo( targetLayout, layoutParams, ckbnType );
        } else if(ckbnType.equals(CKBN_WP_ORBIS)) {
            // ORBIS
            buildOrbis(targetLayout, layoutParams);
        } else {
            //OTHERS
            buildOther(targetLayout, layoutParams);
        }
    }

    /**
     * Ｇ－ｇｕｉｄｅ、Ｇ－ＢＯＯＫからきた場合
     */
    private void buildGNaviOrGrmHp (LinearLayout targetLayout, LinearLayout.LayoutParams layoutParams) {
        // index counts keys from 1, so the URL block runs just before the third key, TAG_PR; the
        // URL row therefore appears after address and phone and before the PR text.
        int index = 0;
        XmlTag cpFlagTag, cpUrlTag;
        // CKBN_GRM_GNAVI uses the cpG flag and URL pair, and every other caller of this method
        // (CKBN_GRM_HP) uses the cpH pair.
        if(ckbnType.equals(CKBN_GRM_GNAVI)) {
            // ＧＮＡＶＩの場合
            cpFlagTag = TAG_CPG_FLG;
            cpUrlTag = TAG_CPG_URL;
        } else {
            // ＧＢＯＯＫの場合
            cpFlagTag = TAG_CPH_FLG;
            cpUrlTag = TAG_CPH_URL;
        }
        for (XmlTag key : GRM_Keys) {
            index++;
            if (index == 3) {
                if (containsTag (cpFlagTag)){
                    int flg = 0;
                    try{
                        flg = Integer.valueOf(getValue (cpFlagTag));
                    }catch(NumberFormatException e){
                        e.printStackTrace();
                    }
                    if(flg != 0){
                        pdd.hp_url = getValue (cpUrlTag);
                        if(pdd.hp_url == null){
                            pdd.hp_url = "";
                        }
                    }
                }
                if (pdd.hp_url.length() == 0) {
                    pdd.hp_url = getValue (TAG_DTLURL);
                    if(pdd.hp_url == null){
                        pdd.hp_url = "";
                    }
                }

                // The URL row appears only for a non-empty URL, with TAG_DTLURL's heading
                // whichever tag the URL came from.
                if(pdd.hp_url.length() > 0) {
                    buildWebToText(targetLayout, layoutParams, getStringFromRes(TAG_DTLURL.getNameId()), pdd.hp_url);
                }
            }

            if (containsTag (key)) {
                if (key.isEqualKey(TAG_TELNO)) {
                    buildPhoneToText(targetLayout, layoutParams, getStringFromRes(key.getNameId()), getValue(key));
                } else if (key.isEqualKey(TAG_CAPACITY)) {
                    // Capacity is shown only when it parses to a positive number; "0" gives no
                    // row, and non-numeric text prints the stack trace and gives no row.
                    try {
                        int capacity = Integer.parseInt(getValue(key));
                        if(capacity > 0) {
                            targetLayout.addView(createContentTextView(
                                    getStringFromRes(key.getNameId()) + "\n" + capacity), layoutParams);
                            insertSeparator(targetLayout);
                        }
                    } catch(NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    String display = getValue(key);
                    // The three flag tags are shown as yes or no words through getFlagStr instead
                    // of their raw numbers.
                    if(key.isEqualKey(TAG_PRVFLG) || key.isEqualKey(TAG_PRKFLG) || key.isEqualKey(TAG_NSFLG)) {
                        display = getFlagStr(getValue(key));
                    }
                    // The address is also stored in the static field that getAddress returns to
                    // other code.
                    if (key.isEqualKey(TAG_ADDRESS)) {
                        setAddress(getValue(key));
                    }
                    targetLayout.addView(createContentTextView(getStringFromRes(key.getNameId()) + "\n" + display), layoutParams);
                    insertSeparator(targetLayout);
                }
            }
        }
        // Adds the source credit row for the two prefixes after all data rows.
        if (ckbnType.equals(CKBN_GRM_GNAVI)) {
            targetLayout.addView(createContentTextView(getStringFromRes(R.string.poi_detail_provide_grm_gnavi)), layoutParams);
            insertSeparator(targetLayout);
        } else if (ckbnType.equals(CKBN_GRM_HP)) {
            targetLayout.addView(createContentTextView(getStringFromRes(R.string.poi_detail_provide_grm_hp)), layoutParams);
            insertSeparator(targetLayout);
        }

        // Read after the rows are built; getValue gives null for a missing tag, so a POI without
        // telNo leaves tel_no null and btnCheck disables the phone button.
        ImageUrl = getValue (TAG_SHURL);
        pdd.tel_no = getValue (TAG_TELNO);
    }

    /**
     * ホテルリザーブからきた場合
     */
    private void buildHtlRkt(LinearLayout targetLayout, LinearLayout.LayoutParams layoutParams) {
        // Renders the HTL_RKT keys in order, with phone and detail URL as tappable links, adds the
        // credit row, then takes the image from shUrlM and phone and web values from telNo and
        // dtlUrl.
        for (XmlTag key : HTL_RKT_Keys) {
            if (containsTag (key)) {
                if (key.isEqualKey(TAG_TELNO)) {
                    buildPhoneToText(targetLayout, layoutParams, getStringFromRes(key.getNameId()), getValue(key));
                } else if (key.isEqualKey(TAG_DTLURL)) {
                    buildWebToText(targetLayout, layoutParams, getStringFromRes(key.getNameId()), getValue(key));
                } else {
                    if (key.isEqualKey(TAG_ADDRESS)) {
                        setAddress(getValue(key));
                    }
                    targetLayout.addView(createContentTextView(getStringFromRes(key.getNameId()) + "\n"+ getValue(key)), layoutParams);
                    insertSeparator(targetLayout);
                }
            }
        }
        targetLayout.addView(createContentTextView(getStringFromRes(R.string.poi_detail_provide_htl_rkt)), layoutParams);
        insertSeparator(targetLayout);

        ImageUrl = getValue (TAG_SHURL_M);
        pdd.tel_no = getValue (TAG_TELNO);
        pdd.hp_url = getValue (TAG_DTLURL);
    }
    /**
     * HTL_JALAN(ジャラン)からきた場合
     */
    private void buildHtlJalan(LinearLayout targetLayout, LinearLayout.LayoutParams layoutParams) {
        // Same flow as buildHtlRkt with the extra note key, and a credit text that ends with a
        // newline.
        for (XmlTag key : HTL_JLN_Keys) {
            if (containsTag (key)) {
                if (key.isEqualKey(TAG_TELNO)) {
                    buildPhoneToText(targetLayout, layoutParams, getStringFromRes(key.getNameId()), getValue(key));
                } else if (key.isEqualKey(TAG_DTLURL)) {
                    buildWebToText(targetLayout, layoutParams, getStringFromRes(key.getNameId()), getValue(key));
                } else {
                    if (key.isEqualKey(TAG_ADDRESS)) {
                        setAddress(getValue(key));
                    }
                    targetLayout.addView(createContentTextView(getStringFromRes(key.getNameId()) + "\n" + getValue(key)), layoutParams);
                    insertSeparator(targetLayout);
                }
            }
        }
        targetLayout.addView(createContentTextView(getStringFromRes(R.string.poi_detail_provide_htl_jalan) + "\n"), layoutParams);
        insertSeparator(targetLayout);

        ImageUrl = getValue (TAG_SHURL_M);
        pdd.tel_no = getValue (TAG_TELNO);
        pdd.hp_url = getValue (TAG_DTLURL);
    }

    /**
     * ゴルフリザーブからきた場合
     */
    private void buildGlfRkt(LinearLayout targetLayout, LinearLayout.LayoutParams layoutParams) {
        // Renders the GLF_RKT keys, treating evUrl as the web link; the image comes from
        // image_url1 and hp_url from evUrl.
        for (XmlTag key : GLF_RKT_Keys) {
            if (containsTag (key)) {
                if (key.isEqualKey(TAG_TELNO)) {
                    buildPhoneToText(targetLayout, layoutParams, getStringFromRes(key.getNameId()), getValue(key));
                } else if (key.isEqualKey(TAG_GLFDTL_URL)) {
                    buildWebToText(targetLayout, layoutParams, getStringFromRes(key.getNameId()), getValue(key));
                } else {
                    String display = getValue(key);
                    if (key.isEqualKey(TAG_ADDRESS)) {
                        setAddress(getValue(key));
                    }
                    targetLayout.addView(createContentTextView(getStringFromRes(key.getNameId()) + "\n" + display), layoutParams);
                    insertSeparator(targetLayout);
                }
            }
        }
        // This addView call passes no parameters, so the credit row keeps the layout parameters
        // set inside createContentTextView instead of the menu padding margins.
        targetLayout.addView(createContentTextView(getStringFromRes(R.string.poi_detail_provide_glf_rkt)));
        insertSeparator(targetLayout);

        ImageUrl = getValue (TAG_IMGURL1);
        pdd.tel_no = getValue (TAG_TELNO);
        pdd.hp_url = getValue (TAG_GLFDTL_URL);
    }

    /**
     * トヨタ店舗からきた場合
     */
    private void buildToyotaDealer (LinearLayout targetLayout, LinearLayout.LayoutParams layoutParams) {
        // Reached through poiDataRead on the EXT_POI path, using the zip, address and phone that
        // showExtPoiDetailInfo stored in pdd. Each field gets a row only when non-empty, and a
        // placeholder row appears when all three are empty.
        if (pdd.zip_code.length() > 0){
            targetLayout.addView(createContentTextView(getStringFromRes(TAG_POSTALCODE.getNameId()) + "\n" + pdd.zip_code), layoutParams);
            insertSeparator(targetLayout);
        }
        if (pdd.addr_1.length() > 0){
            targetLayout.addView(createContentTextView(getStringFromRes(TAG_ADDRESS.getNameId()) + "\n" + pdd.addr_1), layoutParams);
            setAddress(pdd.addr_1);
            insertSeparator(targetLayout);
        }
        if (pdd.tel_no.length() > 0) {
            buildPhoneToText(targetLayout, layoutParams, getStringFromRes(TAG_TELNO.getNameId()), pdd.tel_no);
        }
        //全てが空の場合（DBには存在するが詳細情報の空白の場合）
        if(pdd.zip_code.length() == 0 && pdd.addr_1.length() == 0 && pdd.tel_no.length() == 0) {
            targetLayout.addView(createContentTextView("詳細情報無し"), layoutParams);
            insertSeparator(targetLayout);
        }
    }

    /**
     * 災害POI用
     */
     private void buildDisasterPOI() {

        // Builds rows straight into the content view without going through poiDataRead or
        // poiDataList, using only the address and phone held by the disaster record in pdd. It
        // ends with btnCheck, as poiDataRead does.
        LinearLayout targetLayout = (LinearLayout)findViewById(R.id.contentView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.menu_left_padding),
                layoutParams.topMargin,
                getResources().getDimensionPixelOffset(R.dimen.menu_right_padding),
                layoutParams.bottomMargin);

        if (pdd.m_sAddress.length() > 0){
            buildContentText(targetLayout, layoutParams,
                    getStringFromRes(TAG_ADDRESS.getNameId()), pdd.m_sAddress);

            setAddress(pdd.m_sAddress);
        }

        // The phone row and the static phone number are both set only for a non-empty number.
        if ((pdd.tel_no.length( ) > 0)) {
            buildPhoneToText(targetLayout, layoutParams,
                    getStringFromRes(TAG_TELNO.getNameId()), pdd.tel_no);

            // 電話番号
            setTelephoneNumber(pdd.tel_no);
        }

        // ボタン活性判定
        btnCheck();
    }
    /**
     * ORBISの場合
     */
    private void buildOrbis(LinearLayout targetLayout, LinearLayout.LayoutParams layoutParams) {
        // Shows only the location name row and the credit row, then disables four buttons.
        // Favorite and destination stay disabled, while phone and web are set again by btnCheck,
        // which poiDataRead calls after this builder returns.
        for (XmlTag key : WP_ORBIS_Keys) {
            if (containsTag (key)) {
                buildContentText(targetLayout, layoutParams, getStringFromRes(key.getNameId()), getValue(key));
            }
        }
        targetLayout.addView(createContentTextView(getStringFromRes(R.string.poi_detail_provide_orbis)), layoutParams);
        insertSeparator(targetLayout);

        // ボタン活性判定
        btnPhoneTo.setEnabled(false);    //電話をかけるボタン
        btnWebTo.setEnabled(false);    //WEBを開くボタン
        btnFavoriteTo.setEnabled(false);    //登録ボタン
        btnGoTo.setEnabled(false);    //目的地設定ボタン
    }

    // パーク系
    private void buildToPriceText( LinearLayout targetLayout, String tag, String text ){
        // Stores one child value by its tag; unit time gets the minute suffix and charge the yen
        // suffix appended, so "30" becomes "30" plus the minute string. An unknown tag is ignored.
        if( mTagCategory.equals( tag ) ){
            mStrCategory = text;
        } else if( mTagUnitTime.equals( tag ) ){
            mStrUnitTime = text + ResourceManager.getString(getApplicationContext(), R.string.drive_contents_detail_unit_min);
        } else if( mTagCharge.equals( tag ) ){
            mStrCharge = text + ResourceManager.getString(getApplicationContext(), R.string.character_yen);
        } else if( mTagStartTime.equals( tag ) ){
            mStrStartTime = text;
        } else if( mTagEndTime.equals( tag ) ){
            mStrEndTime = text;
        } else if( mTagComment.equals( tag ) ){
            mStrComment = text;
        }
    }

    // パーク系
    private void buildParkingInfoPrice( LinearLayout targetLayout, LinearLayout.LayoutParams layoutParams, String string ){
        String tag = null;
        String text = null;

        try {
            // A new parser is made for each fragment; an XmlPullParserException from the factory
            // or the input ends this fragment without rows.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(string));

            int eventType= xpp.getEventType();
            // Pairs the most recent start tag with a text event. When both are set, the value is
            // handed over and both are reset. For example, "<charge>300</charge>" gives charge =
            // "300". An exception inside one step is printed and the loop stops.
            while(eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    if(eventType== XmlPullParser.START_TAG) {
                        tag = xpp.getName();
                    } else if(eventType== XmlPullParser.TEXT) {
                        text = xpp.getText();
                    }

                    if( tag != null && null != text ){
                        buildToPriceText( targetLayout, tag, text );
                        tag = null;
                        text = null;
                    }
                    eventType= xpp.next();
                } catch(Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            // Prints whatever this fragment supplied, then resets the scratch fields.
            buildContentText( targetLayout, layoutParams );
        } catch( XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints in the fixed order category, unit time, charge, start, end, comment, whatever their
     * order in the XML, and nulls each field after printing it.
     */
    private void buildContentText( LinearLayout targetLayout, LinearLayout.LayoutParams layoutParams ){
        if( mStrCategory != null ){
            buildContentText( targetLayout, layoutParams, getStringFromRes(TAG_CATEGORY.getNameId()), mStrCategory);
            mStrCategory = null;
        }
        if( mStrUnitTime != null ){
            buildContentText( targetLayout, layoutParams, getStringFromRes(TAG_UNIT_TIME.getNameId()), mStrUnitTime);
            mStrUnitTime = null;
        }
        if( mStrCharge != null ){
            buildContentText( targetLayout, layoutParams, getStringFromRes(TAG_CHARGE.getNameId()), mStrCharge);
            mStrCharge = null;
        }
        if( mStrStartTime != null ){
            buildContentText( targetLayout, layoutParams, getStringFromRes(TAG_S_TIME.getNameId()), mStrStartTime);
            mStrStartTime = null;
        }
        if( mStrEndTime != null ){
            buildContentText( targetLayout, layoutParams, getStringFromRes(TAG_E_TIME.getNameId()), mStrEndTime);
            mStrEndTime = null;
        }
        if( mStrComment != null ){
            buildContentText( targetLayout, layoutParams, getStringFromRes(TAG_COMMENT.getNameId()), mStrComment);
            mStrComment = null;
        }
    }

    // パーク系
    private void parseParkingInfoPrice( LinearLayout targetLayout, LinearLayout.LayoutParams layoutParams ){
        // Every price fragment is printed before any price_max fragment, and each fragment becomes
        // its own group of rows.
        for( int i = 0; i < mPriceArray.size(); i++ ){
            String priceString = mPriceArray.get( i );
            buildParkingInfoPrice( targetLayout, layoutParams, priceString );
        }
        for( int i = 0; i < mPriceMaxArray.size(); i++ ){
            String priceString = mPriceMaxArray.get( i );
            buildParkingInfoPrice( targetLayout, layoutParams, priceString );
        }
    }

    // パーク系
    private void bulidParkingInfo(LinearLayout targetLayout, LinearLayout.LayoutParams layoutParams, String inquiryType ){
        // The status and limit words are read once from resources before the loop; the three
        // result strings start empty, so a missing tag leaves its row out or shows it as unknown.
        String strValCard = "";
        String strCar3Limit = "";
        String str1BoxLimit = "";
        String statusFull       = ResourceManager.getString( getApplicationContext(), R.string.drive_contents_parking_empty_info_full );
        String statusCongestion = ResourceManager.getString( getApplicationContext(), R.string.drive_contents_parking_empty_info_congestion );
        String statusEmpty      = ResourceManager.getString( getApplicationContext(), R.string.drive_contents_parking_empty_info_empty );
        String statusClosed     = ResourceManager.getString( getApplicationContext(), R.string.drive_contents_parking_empty_info_closed );
        String statusUnknown    = ResourceManager.getString( getApplicationContext(), R.string.drive_contents_detail_unknown );
        String strLimitAri      = ResourceManager.getString( getApplicationContext(), R.string.poi_detail_ari );
        String strLimitNashi    = ResourceManager.getString( getApplicationContext(), R.string.poi_detail_nashi );

        XmlTag[] keys = null;
        // Picks the key array by prefix; only the three parking prefixes reach this method from
        // buildDetailTextView, so the early return guards other callers.
        if( CKBN_PRK_REPARK.equals( inquiryType ) ){   // リパーク
            keys = PRK_REPARK_Keys;
        } else if( CKBN_PRK_MKS.equals( inquiryType ) ){   // マイクロ
            keys = PRK_MKS_Keys;
        } else if( CKBN_PRK_PARK.equals( inquiryType ) ){   // PARK
            keys = PRK_PARK_Keys;
        }
        if( keys == null ){
            return;
        }

        for ( XmlTag key : keys ) {
            if (containsTag (key)) {
                if (key.isEqualKey(TAG_ADDRESS)) {
                    buildContentText(targetLayout, layoutParams, getStringFromRes(key.getNameId()), getValue(key));
                    setAddress(getValue(key));
                } else if (key.isEqualKey(TAG_TELNO)) {
                    buildPhoneToText(targetLayout, layoutParams, getStringFromRes(key.getNameId()), getValue(key));
                } else if( key.isEqualKey( TAG_VACODE ) ){
                    // 空き情報コード
                    switch( Integer.parseInt(getValue(key)) ){
                        case 2:
                            strValCard = statusFull;
                            break;
                        case 1:
                            strValCard = statusCongestion;
                            break;
                        case 0:
                            strValCard = statusEmpty;
                            break;
                        case 3:
                            strValCard = statusClosed;
                            break;
                        case 7:
                            strValCard = statusUnknown;
                            break;
                        default:
                            strValCard = "";
                            break;
                    }
                } else if( key.isEqualKey( TAG_B_CAR_LIMIT ) ){
                    // "0" gives the no word and "1" the yes word; any other text leaves the string
                    // empty, and no row is added for it.
                    if( "0".equals( getValue (key) ) ){
                        strCar3Limit = strLimitNashi;
                    } else if( "1".equals( getValue (key) ) ){
                        strCar3Limit = strLimitAri;
                    } else {
                        strCar3Limit = "";
                    }
                } else if( key.isEqualKey( TAG_1BOX_LIMIT ) ){
                    if( "0".equals( getValue (key) ) ){
                        str1BoxLimit = strLimitNashi;
                    } else if( "1".equals( getValue (key) ) ){
                        str1BoxLimit = strLimitAri;
                    } else {
                        str1BoxLimit = "";
                    }
                }
            }
        }
        // Price groups come after the address and phone rows and before the availability, limit
        // and credit rows.
        parseParkingInfoPrice( targetLayout, layoutParams );

        // The availability row is always added, with the unknown text when no known code was read.
        if( "".equals( strValCard ) ){
            strValCard = statusUnknown;
        }
        buildContentText( targetLayout, layoutParams, getStringFromRes(TAG_VACODE.getNameId()), strValCard );

        if( !"".equals( strCar3Limit ) ){
            buildContentText( targetLayout, layoutParams, getStringFromRes(TAG_B_CAR_LIMIT.getNameId()), strCar3Limit );
        }
        if( !"".equals( str1BoxLimit ) ){
            buildContentText( targetLayout, layoutParams, getStringFromRes(TAG_1BOX_LIMIT.getNameId()), str1BoxLimit );
        }

        if(ckbnType.equals(CKBN_PRK_REPARK) ){
            targetLayout.addView(createContentTextView(getStringFromRes(R.string.poi_detail_provide_repark)), layoutParams);
            insertSeparator(targetLayout);
        } else if(ckbnType.equals(CKBN_PRK_MKS)) {
            targetLayout.addView(createContentTextView(getStringFromRes(R.string.poi_detail_provide_mks)), layoutParams);
            insertSeparator(targetLayout);

            // Only CKBN_PRK_MKS copies telNo into pdd.tel_no, and only when non-empty; the other
            // parking prefixes keep whatever tel_no pdd already held.
            String tel = getValue( TAG_TELNO );
            if( null != tel && !"".equals( tel ) ){
                pdd.tel_no = tel;
            }
        } else if(ckbnType.equals(CKBN_PRK_PARK)) {
            targetLayout.addView(createContentTextView(getStringFromRes(R.string.poi_detail_provide_park)), layoutParams);
            insertSeparator(targetLayout);
        }
    }

    /**
     * OTHERSの場合
     */
    private void buildOther(LinearLayout targetLayout, LinearLayout.LayoutParams layoutParams) {
        // Renders address and phone only, then clears ImageUrl and hp_url, so no image is fetched
        // and the web button stays disabled.
        for (XmlTag key : otherKeys) {
            if (containsTag (key)) {
                if (key.isEqualKey(TAG_TELNO)) {
                    buildPhoneToText(targetLayout, layoutParams, getStringFromRes(key.getNameId()), getValue(key));
                } else {
                    if(key.isEqualKey(TAG_ADDRESS)) {
                        setAddress(getValue(key));
                    }
                    buildContentText(targetLayout, layoutParams, getStringFromRes(key.getNameId()), getValue(key));
                }
            }
        }
        ImageUrl = "";
        pdd.tel_no = getValue (TAG_TELNO);
        // getValue gives null when there is no address; "".equals(null) is false, so
        // setAddress(null) runs and resets the static address to "".
        if (!"".equals(getValue(TAG_ADDRESS))) {
            setAddress(getValue(TAG_ADDRESS));
        }
        pdd.hp_url = "";
    }

    /**
     * One TextView holding "heading\ncontent", followed by a divider.
     */
    private void buildContentText (LinearLayout targetLayout, LinearLayout.LayoutParams layoutParams, String headLine, String content) {
        targetLayout.addView(createContentTextView(headLine + "\n" + content), layoutParams);
        insertSeparator(targetLayout);
    }

    /**
     * The heading view is created without link margins, then the tappable number, then a divider.
     */
    private void buildPhoneToText (LinearLayout targetLayout, LinearLayout.LayoutParams layoutParams, String headLine, String phoneNo) {
        targetLayout.addView(createContentTextView(headLine, false), layoutParams);
        targetLayout.addView(createLinkPhoneToTextView(phoneNo), layoutParams);
        insertSeparator(targetLayout);
    }

    private void buildWebToText (LinearLayout targetLayout, LinearLayout.LayoutParams layoutParams, String headLine, String url) {
        targetLayout.addView(createContentTextView(headLine, false), layoutParams);
        targetLayout.addView(createLinkWebToTextView(url), layoutParams);
        insertSeparator(targetLayout);
    }

    /**
     * An anchor with an empty href gives the number link styling. The click stores this number in
     * pdd.tel_no before opening dialog 12328, so onPrepareDialog shows the number that was tapped.
     */
    private TextView createLinkPhoneToTextView(final String phone_no) {
        TextView textView = createLinkBaseTextView(true);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(Html.fromHtml("<a href=\"\">" + phone_no + "</a>"));
        createNewLine();
        textView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pdd.tel_no = phone_no;
                // 電話確認ダイアログ
                showDialog(12328);
            }
        });
        return textView;
    }

    private TextView createNewLine() {
        return createLinkBaseTextView(false);
    }

    /**
     * Linkify.WEB_URLS makes any web address in the text tappable and opened by the system; text
     * without a recognisable URL stays plain.
     */
    private TextView createLinkWebToTextView(final String url) {
        TextView textView = createLinkBaseTextView(true);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        textView.setText(url);
        return textView;
    }

    /**
     * The touch listener only swaps the link colour, to selected on down or move and normal on any
     * other action, and returns false so the normal click and link handling still run.
     */
    private TextView createLinkBaseTextView(boolean isSetLinkAttribute) {
        TextView tv = createContentTextView(null, isSetLinkAttribute);
        tv.setLinksClickable(true); // Linkを有効にする
        tv.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    tv.setLinkTextColor(getResources().getColor(R.color.linkText_selected));
                } else {
                    tv.setLinkTextColor(getResources().getColor(R.color.linkText_nom));
                }
                return false;
            }
        });
        return tv;
    }

    private TextView createContentTextView(String message) {
        return createContentTextView(message, true);
    }

    /**
     * With link attributes on, a bottom margin and a 26.143 dp left indent are added, for example
     * about 52 px at density 2.0. A null or empty message leaves the view without text. Callers
     * that pass their own parameters to addView replace these.
     */
    private TextView createContentTextView(String message, boolean isSetLinkAttribute) {
        //Constants setup
        Resources resources = getResources();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //Constants setup
        int contentTextColor = resources.getColor(R.color.text);
        if (isSetLinkAttribute) {
            layoutParams.bottomMargin = (int) resources.getDimension(R.dimen.poi_dtl_text_bottom_margin);
            layoutParams.leftMargin = (int) (26.143 * getResources().getDisplayMetrics().density);	//先頭の丸に合わせる
        }

        //New TextView
        TextView contentTextView = new TextView(this);
        contentTextView.setLayoutParams(layoutParams);
        contentTextView.setTextColor(contentTextColor);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        if (message != null && !message.isEmpty()) {
            contentTextView.setText(message);
        }
        return contentTextView;
    }

    /**
     * "0" gives the no word, any other integer such as "1" or "2" gives the yes word, and text
     * that does not parse gives "".
     */
    private String getFlagStr(String indexStr) {
        try {
            int index = Integer.parseInt(indexStr);
            if (index == 0) {
                return getStringFromRes(R.string.poi_detail_nashi);
            } else {
                return getStringFromRes(R.string.poi_detail_ari);
            }
        } catch (NumberFormatException ex) {
            return "";
        }
    }

    /**
     * Prepends an XML declaration, since the native string has none, then walks the events. Each
     * start tag's text goes into poiDataList when non-empty, and a price or price_max element also
     * has its inner markup copied into the price lists. An exception at one event is printed and
     * the walk continues with the next event.
     */
    protected void xmlAnlysis(String poiDataString){

        //先頭にXMLヘッダを入れる
        poiDataString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + poiDataString;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(poiDataString));

            String tag = null;
            int eventType= xpp.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    if(eventType== XmlPullParser.START_TAG) {
                        tag = xpp.getName();

                        String text = CommonLib.getTagText(xpp, tag);

                        if(text.length() >= 1){
                            // 「\」→「￥」に置換
                            text = text.replace('\\', '\uFFE5');
                            poiDataList.put(tag, text);
                        }
                        // From the next event on, start tags are appended as "<name>", end tags as
                        // "</name>" and text with tabs removed, stopping at the closing price tag
                        // without appending it; events <charge>, "300", </charge>, </price> give
                        // "<charge>300</charge>".
                        if(tag.equals(mTag_Price)){
                            String val = "";
                            String lastTag = "";
                            int eventTag = xpp.next();
                            while (true) {
                                if(lastTag.equals(mTag_Price)){
                                    break;
                                } else {
                                    tag = "";
                                    if(eventTag== XmlPullParser.START_TAG) {
                                        tag = "<"+xpp.getName() + ">";
                                    } else if(eventTag== XmlPullParser.END_TAG) {
                                        tag = "</"+xpp.getName() + ">";
                                        lastTag = xpp.getName();
                                        if(lastTag.equals(mTag_Price))
                                            break;
                                    } else if(eventTag== XmlPullParser.TEXT) {
                                        tag = xpp.getText().replace("\t", "");
                                    }
                                    val += tag;
                                    eventTag = xpp.next();
                                }
                            }
                            mPriceArray.add(val);

                        } else if(tag.equals(mTag_PriceMax)){
                            String val = "";
                            String lastTag = "";
                            int eventTag = xpp.next();
                            while (true) {
                                if(lastTag.equals(mTag_PriceMax)){
                                    break;
                                } else {
                                    tag = "";
                                    if(eventTag== XmlPullParser.START_TAG) {
                                        tag = "<"+xpp.getName() + ">";
                                    } else if(eventTag== XmlPullParser.END_TAG) {
                                        tag = "</"+xpp.getName() + ">";
                                        lastTag = xpp.getName();
                                        if(lastTag.equals(mTag_PriceMax))
                                            break;
                                    } else if(eventTag== XmlPullParser.TEXT) {
                                        tag = xpp.getText().replace("\t", "");
                                    }
                                    val += tag;
                                    eventTag = xpp.next();
                                }
                            }
                            mPriceMaxArray.add(val);
                        }

                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                eventType   = xpp.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stores references to the two lists in poiPriceDataList, so later additions to the lists
        // also appear in the map.
        setPoiPriceDataList();
    }
    /**
     * 先頭のString取得する
     */
    private String getCkbn( String poiCode){
        // The condition pos < length always holds once pos >= 0, so any colon splits the code and
        // only a code with no colon is returned whole.
        String ckbn;

        int pos = poiCode.indexOf(":");

        if(pos >=0 && pos < poiCode.length()){
            ckbn = poiCode.substring(0, pos);
        }else{
            ckbn = poiCode;
        }

        return ckbn;
    }

    /**
     * 後ろの数値取得する
     */
    private int getExtPoiCode( String poiCode){
        // "EXT_POI:105" gives 105; the text after the colon must be a plain integer for parseInt,
        // and a code with no colon gives -1.
        String value = "";
        int code = -1;
        int pos = poiCode.indexOf(":");

        if(pos >=0 && pos < poiCode.length()){
            value = poiCode.substring(pos+1, poiCode.length());
            code = Integer.parseInt (value);
        }else{
            code = -1;
        }

        return code;
    }

    /**
     * Fetches the detail string from native code for the numeric code and splits it into pdd's
     * zip, phone and address before rendering. The web button ends up disabled on every path that
     * renders rows.
     */
    private int showExtPoiDetailInfo(int code) {
        if(code < 0){
            return -1;
        }

        JNIString xml = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_POIFacility_EXT_POI_DetailInfo(code, xml);
        String poiDataString = xml.getM_POIXMLString();
        // An empty string still renders through poiDataRead, using whatever pdd already holds, and
        // returns -1.
        if(poiDataString.length() <= 0){
            poiDataRead();
            btnWebTo.setEnabled(false);
            return -1;
        }

        // 「郵便番号:電話番号:住所」の形式
        int pos;
        String zip="",addr="",tel="",telBuf ="";

        // Splits at the first colon and then at the next one, so the address keeps any later
        // colons; "100-0001:03-1234-5678:A:B" gives zip "100-0001", phone "03-1234-5678" and
        // address "A:B". With a single colon, phone and address stay "".
        pos = poiDataString.indexOf(":");
        if(pos >=0 && pos < poiDataString.length()){
            zip = poiDataString.substring(0, pos);
            telBuf  = poiDataString.substring(pos+1, poiDataString.length());

            pos = telBuf.indexOf(":");
            if(pos >=0 && pos < telBuf.length()){
                tel = telBuf.substring(0, pos);
                addr = telBuf.substring(pos+1, telBuf.length());
            }
        }

        if( pdd != null ) {
            pdd.tel_no = tel;
            pdd.zip_code    = zip;
            pdd.addr_1      = addr;

            // Clears the bitmap before rendering; this path never calls downloadShopImage.
            shopImage = null;
            poiDataRead();
        }
        if (btnWebTo != null) {
            btnWebTo.setEnabled(false);
        }
        return 0;
    }
    /**
     * 後ろ数値を取得する
     */
    protected String getPoiCode(String poiCode){
        // Returns the part after the first colon, for example "GRM_HP:12" gives "12", or the input
        // unchanged when there is no colon.
        int pos = poiCode.indexOf(":");
        if(pos >=0 && pos < poiCode.length()){
            poiCode = poiCode.substring(pos + 1);
        }

        return poiCode;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // Only sets the flag; searchEndOther later checks and clears it.
        bIsCancel = true;
    }

    // 作成Dialog
    @Override
    public Dialog createDialog(int id, int title) {
        // Unlike onCreateDialog, these dialogs are shown here at once and their IDs recorded in
        // mShowDialogID. In the no-data dialog, OK closes the screen, a cancel only dismisses, and
        // releasing the back key marks the search cancelled and finishes.
        if(id == DIALOG_NODATA_ALARM) {
            final int oTitle = title;
            final CustomDialog oDialog = new CustomDialog(this);

            oDialog.setTitle(oTitle);
            oDialog.setMessage(getResources().
                    getString(ResourceManager.getStringID(R.string.dialog_nodata_msg)));
            oDialog.addOkButton(new View.OnClickListener() {

                public void onClick(View v) {
                    removeDialog(DIALOG_NODATA_ALARM);
                    mShowDialogID = -1;
                    oDialog.dismiss();
                    finish();
                }
            });

            oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    removeDialog(DIALOG_NODATA_ALARM);
                    mShowDialogID = -1;
                    oDialog.dismiss();
                }
            });

            oDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            mShowDialogID = -1;
                            PropertyDetails.this.onCancel(dialog);
                            finish();
                        }
                    }
                    return false;
                }
            });

            oDialog.show();
            mNodataDialog = oDialog;
            mShowDialogID = id;
            return oDialog;
        }else if( id == 12320 ){
            // 待機ダイアログ
            WaitDialog waitDialog = new WaitDialog(this);
            // A title of -1 makes the waiting dialog cancelable. Any earlier waiting dialog is
            // closed and this one stored in oWaitingDialog, so closeWaitingDialog can find it.
            // Back is always consumed; it finishes the screen only when cancelable.
            final boolean bIsCancelable = (title == -1) ? true : false;

            // Dialogを閉じる
            closeWaitingDialog();

            // ダイアログを参照
            this.oWaitingDialog = waitDialog;
            // ProgressBarは表示
            waitDialog.setShowProGressBar(true);

            waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {

                            if(bIsCancelable) {
                                mShowDialogID = -1;
                                PropertyDetails.this.onCancel(dialog);
                                finish();
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });

            waitDialog.setCancelable(bIsCancelable);
            if(bIsCancelable) waitDialog.setOnCancelListener(this);

            waitDialog.show();
            mShowDialogID = id;

            return waitDialog;

        }  else if (id == 12326) {
            // ネットワークエラー
            mNodataDialog = super.createDialog(id, title);
            return mNodataDialog;

        }  else if (id == 12327) {
            // ネットワークタイムアウト
            mNodataDialog = super.createDialog(id, title);
            return mNodataDialog;
        } else{
            return super.onCreateDialog(id);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialogs opened through showDialog. The during-navigation OK reserves a route search,
        // rolls back the VICS settings, ends guidance and returns RESULT_OK with a copy of the
        // launching intent. The phone dialog's title and message are set in onPrepareDialog, so
        // they are updated each time it opens.
        final CustomDialog oDialog = new CustomDialog(this);
        //目的地設定ダイアログ
        if (id == DIALOG_DURING_NAVIGATION) {
            mShowDialogID = id;
            oDialog.setTitle(getResources().
                    getString(ResourceManager.getStringID(R.string.drive_contents_dialog_change_destination_title)));
            oDialog.setMessage(getResources().
                    getString(ResourceManager.getStringID(R.string.drive_contents_dialog_change_destination_content)));
            oDialog.addOkButton(new View.OnClickListener() {
                public void onClick(View v) {
                    CommonLib.setBIsReserveSearchRoute(true);
                    // 経由地変更中フラグOFF、VICS設定値を戻し、自車位置保持を解除する
                    CommonLib.rollbackVicsOriginalSettings();
                    // 案内終了
                    CommonLib.guideEnd(true);
                    Intent intent = new Intent(getIntent());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            oDialog.addCancelDismissButton();
        } else if (id == 12328) {
            // 電話確認ダイアログ
            oDialog.addOkButton(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens an ACTION_VIEW intent on a tel: URI built from pdd.tel_no, the number
                    // last stored by a build method or a tapped phone link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:<" + pdd.tel_no + ">"));
                    startActivity(intent);
                    mShowDialogID = -1;
                    oDialog.dismiss();
                }
            });
            oDialog.addCancelDismissButton();
            return oDialog;
        } else if (id == DIALOG_NO_INSTALL_NAVICON) {
            mShowDialogID = id;
            oDialog.setTitle(getResources().
                    getString(ResourceManager.getStringID(R.string.dialog_title_error)));
            oDialog.setMessage(getResources().
                    getString(ResourceManager.getStringID(R.string.dialog_no_install_navicon)));
            oDialog.addOkDismissButton();
        }
        return oDialog;
    }

    /**
     * Synchronized so that two first calls cannot both start handlerThread, which would throw
     * IllegalThreadStateException. All tasks then run one at a time on that thread's looper.
     */
    public static synchronized void postThreadHandler(Runnable run) {
        if (mThreadHandler == null) {
            handlerThread.start();
            mThreadHandler = new Handler(handlerThread.getLooper());
        }
        mThreadHandler.post(run);
    }

    private void launchNaviConApp() {
        // The Handler field is created when this Runnable is built, on the calling UI thread, so
        // the result check posted through it runs on the UI thread, while the parameter building
        // and the delegate call run on the background thread.
        postThreadHandler(new Runnable() {
            final Handler handler = new Handler();

            @Override
            public void run() {
                final String naviParam = getNaviParameter();
                Log.d(LOG_TAG, "startNaviConFromNavi :" + naviParam);
                final String ret = SmartGbookDelegate.startNaviConFromNavi(PropertyDetails.this.getApplicationContext(),
                        naviParam);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only this exact return code opens the not-installed dialog; any other
                        // result is ignored here.
                        if ("211300010010".equals(ret)) {
                            // 連携先未インストールエラー
                            showDialog(DIALOG_NO_INSTALL_NAVICON);
                        }
                    }
                });
            }
        });
    }

    /**
     * NaviCon用パラメータを取得する
     * @return NaviCon用パラメータ（XML）
     */
    protected String getNaviParameter() {
        // Converts the stored coordinates to WGS and builds the SPML request with latitude,
        // longitude, and the name and phone elements when present; with a null mPoiData the
        // conversion is skipped and the JNITwoLong values are used unconverted.
        JNITwoLong	disLongitudeLatitude = new JNITwoLong();
        if(mPoiData != null) {
            CommonLib.convertDBCoordinateSystemToWGS(mPoiData.m_wLong, mPoiData.m_wLat, disLongitudeLatitude);
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<SPML>"
                    + getLatitudeNaviCon(disLongitudeLatitude.getM_lLat())
                    + getLongitudeNaviCon(disLongitudeLatitude.getM_lLong())
                    + getPoiNameNaviCon()
                    + getTelNumberNaviCon()
                    + "</SPML>";
    }

    /**
     * NaviCon用電話番号の取得
     * @return 電話番号
     */
    private String getTelNumberNaviCon() {
        String value = "";
        // Hyphens are removed, so "03-1234-5678" becomes "0312345678"; the element is left out
        // when pdd is null or the number is empty.
        if (pdd != null && !pdd.tel_no.isEmpty()) {
            value = "<POI_TEL>" + pdd.tel_no.replace("-", "") + "</POI_TEL>";
        }
        return value;
    }

    /**
     * ミリ秒を度に変換する
     * @param value ミリ秒
     * @return 度の値
     */
    private String convertMStoDegree(long value) {
        // One degree is 3,600,000 milliseconds, so 126,000,000 gives "35.0". The division is done
        // in float and then widened, so the string carries float precision.
        return String.valueOf((double) (value / 3600000f));
    }

    /**
     *NaviCon用POI名
     *@return POI名
     */
    private String getPoiNameNaviCon() {
        String value = "";
        // The element is left out when there is no POI or its name is empty.
        if(mPoiData != null && !mPoiData.m_sName.isEmpty()) {
            value = "<POI_NAM>" + mPoiData.m_sName + "</POI_NAM>";
        }
        return value;
    }

    /**
     *NaviCon用経度
     *@param value 経度
     *@return 経度値
     */
    private String getLongitudeNaviCon(long value) {
        return "<POI_LON>" + convertMStoDegree(value) + "</POI_LON>";
    }

    /**
     *NaviCon用緯度
     *@param value 緯度
     *@return 緯度値
     */
    private String getLatitudeNaviCon(long value) {
        return "<POI_LAT>" + convertMStoDegree(value) + "</POI_LAT>";
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs each time dialog 12328 opens, so the message shows the current pdd.tel_no followed
        // by the prompt text.
        if (id == 12328 && dialog instanceof CustomDialog) {
            CustomDialog oDialog = (CustomDialog) dialog;
            mShowDialogID = id;
            oDialog.setTitle(getResources().
                    getString(ResourceManager.getStringID(R.string.telephone_text)));
            oDialog.setMessage(pdd.tel_no + "\n" + getResources().
                    getString(ResourceManager.getStringID(R.string.poi_detail_phoneto_message)));
        }
        super.onPrepareDialog(id, dialog);
    }

    //get the image from url string
    private Bitmap getBitmapFromUrl(String url) {
        // Runs on the download thread. Any IOException is printed and null returned; BitmapFactory
        // also gives null for data it cannot decode.
        Bitmap bitmap = null;
        try {
            URL imgUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) imgUrl.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            InputStream input = urlConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //get the data map from the serialized object
    private HashMap<String, String> getPoiDataListFromSerialObj(Serializable seril) {
        // The cast checks only that the object is a HashMap; its key and value types are not
        // checked here.
        HashMap<String, String> result = null;
        result = (HashMap<String, String>) seril;
        return result;
    }

    //get the price map from the serialized object
    private HashMap<String, ArrayList<String>> getPoiPriceDataListFromSerialObj(Serializable seril) {
        HashMap<String, ArrayList<String>> result = null;
        result = (HashMap<String, ArrayList<String>>) seril;
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result from a child screen, such as the favorites screen started with
        // request code 38, makes this screen the POI listener again.
        if (resultCode==RESULT_CANCELED) {
            NaviRun.GetNaviRunObj().setPoiEventListener(this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After a restore, a no-data state runs search() again on the current native result, and a
        // pending search reopens the waiting dialog; the title is set on every resume.
        if (hasSavedInstanceState) {
            if (mShowDialogID == DIALOG_NODATA_ALARM) {
                search();
            } else if (mShowDialogID == 12320) {
                createDialog(12320, -1);
            }
        }
		setTitleString (ResourceManager.getString(this.getApplicationContext(),R.string.str_property_detail_title));
        showbackButton (true);
    }

    @Override
    protected void onPause() {
        // Closes the waiting dialog and removes the no-data or network dialog, so neither stays
        // open while the screen is paused.
        closeWaitingDialog();
        if (mNodataDialog != null) {
            this.removeDialog(DIALOG_NODATA_ALARM);
            mNodataDialog.dismiss();
            mNodataDialog = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        // Tries to place the image on every focus change once the work area holds the ScrollBox;
        // setShopImage does nothing while the bitmap is still null.
        ScrollBox scrollBox = (ScrollBox)this.getWorkArea().findViewById(R.id.search_main_menu);
        if (scrollBox != null) {
            setShopImage();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected boolean onStartShowPage() throws Exception {
        // Always reports the page as ready to show.
        return true;
    }

    @Override
    protected void onFinishShowPage(boolean arg0) throws Exception {
    }

    /**
     * Pairs an XML element name with a heading resource ID. isEqualKey compares names only, so
     * TAG_COMMENT and TAG_NOTE, which share a heading, are still different keys.
     */
    private static class XmlTag {
        private String mKey;
        private int mNameId;

        public XmlTag(String key, int nameId) {
            mKey = key;
            mNameId = nameId;
        }

        public String getKey() {
            return mKey;
        }

        public int getNameId() {
            return mNameId;
        }

        public boolean isEqualKey(XmlTag tag) {
            return mKey.equals(tag.getKey());
        }
    }

    /**
     * 電話をかけるボタンクリック
     */
    private void onClickPhoneTo() {
        // Posted to the UI thread before showDialog; the dialog reads pdd.tel_no when it is
        // prepared.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 電話確認ダイアログ
                showDialog(12328);
            }
        });
    }

    /**
     * WEBを開くボタンクリック
     */
    private void onClickWebTo() {
        // WEB表示
        Uri webURI = Uri.parse(pdd.hp_url);
        // The button is enabled only for a non-empty hp_url, and the system picks the app that
        // views the parsed URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, webURI);
        startActivity(intent);
    }

    /**
     * 登録ボタンクリック
     */
    private void onClickFavoriteTo() {

        // Clears and recounts the native favorites, sums the record counts per genre and opens
        // FavoritesAddGenreInquiry with the totals. Genre code 0 counts as home; for example
        // genres {0:1, 5:3, 7:2} give home 1 and others 5.
        JNILong count = new JNILong();
        int dataNum = 0;
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetGenreCount(count);

        // マップ表示上の中心座標の配信
        MapView.getInstance().getMapTopView().setFavCenterCoordinate();

        dataNum = (int) count.lcount;

        int recCount = 0;
        int myhomeCount = 0;

        for(int i = 0; i < dataNum; i++){
            POI_Mybox_ListGenreCount genreCount = new POI_Mybox_ListGenreCount();
            //	全レコード数取得
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(i, genreCount);
            if(genreCount.getM_lGenreCode() == 0){
                myhomeCount += genreCount.getM_sRecordCount();
            }else{
                recCount	+= genreCount.getM_sRecordCount();
            }
        }

        Intent intent = new Intent();

        intent.putExtra("params_addr_from_cgi", mPoiData.m_sName );
        intent.putExtra("params_record_count",recCount);
        intent.putExtra("params_myhome_record_count",myhomeCount);
        intent.putExtra("poi_type", poi_Type);
        intent.putExtra("poi_data", mPoiData);
        intent.setClass(this, FavoritesAddGenreInquiry.class);

        startActivityForResult(intent, 38);

    }

    /**
     * 目的地設定ボタンクリック
     */
    private void onClickGoTo() {
        // Reserves a route search and returns the POI to the caller with RESULT_OK; the caller
        // performs the destination setting.
        CommonLib.setBIsReserveSearchRoute(true);
        Intent intentBack = new Intent(getIntent());
        intentBack.putExtra("poi_data", mPoiData );
        setResult(RESULT_OK, intentBack);
        finish();
    }

    public static boolean telNoCheck (String telNo) {
        // find() succeeds on a single digit or hyphen anywhere, so "abc1" is true while "" and
        // "abc" are false.
        Pattern pattern = Pattern.compile ("[0-9\\-]");
        Matcher matcher = pattern.matcher (telNo);
        return matcher.find ();
    }

    /**
     * 戻るボタン押下処理
     */
    @Override
    protected boolean onClickGoMap() {
        // When the map is holding an edited own-car position, that position is restored and this
        // screen closes without calling the base method; otherwise the base handling runs.
        MapView mapView = MapView.getInstance();
        if(mapView != null) {
            MapActivity mapContext = (MapActivity) mapView.getContext();
            if(mapContext != null && mapContext.isCurrentPosKeepEdit()) {
                // 自車位置保持を元に戻し、自車位置に移動する
                mapContext.showCurrentLocation();
                goBack();
                return true;
            }
        }
        return super.onClickGoMap();
    }

    /**
     * リソースIDに対応する文字列をリソースから取得する。
     * @param strId 文字列リソースID
     * @return 文字列
     */
    private String getStringFromRes(int strId) {
        // IDs of 0 or less give "", which is how the value-only tags with nameId 0 avoid a
        // heading; positive IDs are mapped through ResourceManager before lookup.
        if (strId > 0) {
            return getResources ().getString(ResourceManager.getStringID (strId));
        } else {
            return "";
        }
    }

    /**
     * 指定タグがXMLデータに存在するかどうかの判定を行う。
     * @param tag 指定タグ
     * @return 存在する場合、true; 存在しない場合、false
     */
    private boolean containsTag (XmlTag tag) {
        // Only non-empty texts were stored by xmlAnlysis, so an empty element counts as absent.
        return poiDataList.containsKey(tag.getKey());
    }

    /**
     * タグに格納されている値を取得する。
     * @param tag 指定タグ
     * @return 取得した文字列
     */
    private String getValue (XmlTag tag) {
        // Returns null for a tag that is not in the map.
        return poiDataList.get(tag.getKey());
    }

    /**
     * 電話番号の取得.
     * @return 電話番号
     */
    public static String getTelephoneNumber() {
        return mTelephoneNumber;
    }

    /**
     * 電話番号の設定.
     * @param telephoneNumber 設定する電話番号
     */
    public static void setTelephoneNumber(String telephoneNumber) {
        // Stored without hyphens, for example "03-1234-5678" becomes "0312345678"; null stores "".
        mTelephoneNumber = "";
        if (telephoneNumber != null) {
            mTelephoneNumber = telephoneNumber.replace("-", "");
        }
    }

    /**
     * 住所の取得.
     * @return 住所
     */
    public static String getAddress() {
        return mAddress;
    }

    /**
     * 住所の設定.
     * @param address 設定する住所
     */
    public static void setAddress(String address) {
        // Null and "" both store "".
        mAddress = "";
        if (address != null && !"".equals(address)) {
            mAddress = address;
        }
    }

    /**
     * 追加のXMLデータ区切にインセットする
     * @param layout 区切りを追加するLinearLayout
     */
    void insertSeparator(LinearLayout layout) {
        // Adds a full-width divider of the dimen height with 10 dp above and below, for example 30
        // px each at density 3.0.
        int DividerHeight = getResources().getDimensionPixelSize(R.dimen.list_divider_height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DividerHeight);
        // 上下マージンは10dp
        lp.topMargin = lp.bottomMargin = (int)(10.0f * this.getResources().getDisplayMetrics().density);

        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(R.color.list_divider_color));

        layout.addView(view, lp);
    }

    // パーク系
    private void setPoiPriceDataList (String tag, ArrayList<String> list) {
        // Stores the list reference itself, not a copy.
        poiPriceDataList.put(tag, list);
    }

    // パーク系
    private void setPoiPriceDataList () {
        // Called at the end of xmlAnlysis so that the map holds the current price lists.
        setPoiPriceDataList(mTag_Price, mPriceArray);
        setPoiPriceDataList(mTag_PriceMax, mPriceMaxArray);
    }

    // パーク系
    private void getPoiPriceData() {
        // Replaces both arrays with the lists kept in the map.
        mPriceArray = poiPriceDataList.get(mTag_Price);
        mPriceMaxArray = poiPriceDataList.get(mTag_PriceMax);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Waits for the next global layout, then rebuilds both areas from scratch and refills them
        // from pdd and poiDataList without a new search, removing the listener so it runs once per
        // change. Disaster entries use buildDisasterPOI, because poiDataRead would pick a builder
        // by prefix.
        final ViewTreeObserver vto = ((ScrollBox)findViewById(R.id.search_main_menu)).getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                removeOperArea();
                removeWorkArea();
                initConsole();
                if(mPoiData != null && mPoiData.getPoiCodeType().equals("Disaster")) {
                    buildDisasterPOI();
                } else {
                    poiDataRead();
                    setShopImage();
                }
                vto.removeOnGlobalLayoutListener(this);
            }
        });
    }
}
