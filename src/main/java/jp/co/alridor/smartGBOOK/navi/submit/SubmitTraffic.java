/*
 * Runs the screen for posting a road report and keeps the map's markers of posted reports in sync.
 * Each of eight category buttons stores its category in mSelectedSubmitCategory and opens a shared
 * selection dialog. That dialog's buttons turn the category and button position into a
 * contribution type and subtype, which requestSubmit stores in SubmitTrafficIF with the intent's
 * coordinates before queuing the send. The queued work checks the GPS values, submits, and posts a
 * sending, sent, failed or no-GPS dialog back through a handler bound to the UI thread. After a
 * successful post, the static list refresh clears and redraws map icons through the static
 * 100-slot mIconArray, which is shared with SubmitTrafficIF. Static helpers map a contribution
 * type and subtype to a title and an icon number.
 */
package jp.co.alridor.smartGBOOK.navi.submit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.StringReader;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.MainMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.MapSetting;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_DataIF;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 交通情報投稿画面
 */
public class SubmitTraffic extends MainMenu {
    /**
     * Static, so it outlives any one screen and is reachable from the static list helpers. Three
     * places create its 100 slots on first use. setMapIcon fills slots from index 0 upward, and
     * clearAllIcon empties a slot by setting its identifier to null. The clearing loops stop at
     * the first slot whose identifier is null, so they depend on used slots being contiguous from
     * 0.
     */
    private static SubmitIconArray[] mIconArray = null;
    /**
     * Parsed from the launching intent in onCreate and again at the end of every onResume. It
     * supplies mIsGoMap for the back button and the longitude and latitude sent by requestSubmit.
     * The tab switches copy it into the next screen's intent.
     */
    private SubmitTrafficIF.SubmitCommonParams params;

    static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    static final int FP = ViewGroup.LayoutParams.FILL_PARENT;

    // サブ種別ボタン番号

    public static final int SUBMIT_BUTTON_SUBTYPE_UNKNOWN = 0x0;

    /**
     * Button positions 1 to 4 in the selection dialog. getContributeTypeById uses the position to
     * pick a contribution type. The position itself is sent as the substitute type only for the
     * falling-object, traffic-jam and accident categories; every other category sends
     * SUBMIT_BUTTON_SUBTYPE_UNKNOWN (0).
     */
    private static final int SUBMIT_BUTTON_SUBTYPE_1 = 0x1;

    private static final int SUBMIT_BUTTON_SUBTYPE_2 = 0x2;

    private static final int SUBMIT_BUTTON_SUBTYPE_3 = 0x3;

    private static final int SUBMIT_BUTTON_SUBTYPE_4 = 0x4;

    /**
     * Inflated once in onCreate and handed to the base class's work area. initParts later finds
     * the buttons and tabs inside it with findViewById.
     */
    TableLayout layout_2 = null;
    /**
     * Three tab containers, looked up once in initParts. The traffic tab starts selected, and the
     * two spot tabs replace this screen with other activities.
     */
    ViewGroup btnTabTraffic = null;
    ViewGroup btnTabSpot1 = null;
    ViewGroup btnTabSpot2 = null;

    /**
     * Category buttons, resolved lazily in initParts. onResume attaches a listener to each of them
     * on every resume.
     */
    ImageButton btnFalling = null;
    ImageButton btnAccident = null;
    ImageButton btnTrafficJam = null;
    ImageButton btnDisaster = null;
    ImageButton btnRegulation = null;
    ImageButton btnSafeDriving = null;
    ImageButton btnWeather = null;
    ImageButton btnCaution = null;

    boolean isEnabledTraffic = true;

    LinearLayout detailLayout = null;

    /**
     * Category ids 1 to 8 kept in mSelectedSubmitCategory. They are not the contribution type
     * codes sent to the server; getContributeTypeById translates a category plus a button position
     * into one of those codes.
     */
    private static final int SUBMIT_TRAFFIC_BTN_FALLING = 1;
    private static final int SUBMIT_TRAFFIC_BTN_TRAFFIC_JAM = 2;
    private static final int SUBMIT_TRAFFIC_BTN_REGULATION = 3;
    private static final int SUBMIT_TRAFFIC_BTN_ACCIDENT = 4;
    private static final int SUBMIT_TRAFFIC_BTN_DISASTER = 5;
    private static final int SUBMIT_TRAFFIC_BTN_SAFETY = 6;
    private static final int SUBMIT_TRAFFIC_BTN_WEATHER = 7;
    private static final int SUBMIT_TRAFFIC_BTN_CAUTION = 8;
    /**
     * 0 means no category has been chosen. It is written before
     * showDialog(SUBMIT_TRAFFIC_DIALOG_SUBSELECT) and read again in each dialog's onShow, so it
     * has to be set before the dialog appears. It is saved and restored with the instance state so
     * that recreated dialogs still show the right texts.
     */
    int mSelectedSubmitCategory = 0;

    /**
     * 投稿情報種別: 落下物
     */
    private static final int SUBMIT_TRAFFIC_TYPE_FALLING = 2;
    /**
     * 投稿情報種別: 渋滞
     */
    private static final int SUBMIT_TRAFFIC_TYPE_TRAFFIC_JAM = 13;
    /**
     * 投稿情報種別: 交通規制：片側通行止め
     */
    private static final int SUBMIT_TRAFFIC_TYPE_REGULATION_ONEWAY = 19;
    /**
     * 投稿情報種別: 交通規制：全面通行止め
     */
    private static final int SUBMIT_TRAFFIC_TYPE_REGULATION_CLOSED = 11;
    /**
     * 投稿情報種別: 交通規制：チェーン規制
     */
    private static final int SUBMIT_TRAFFIC_TYPE_REGULATION_CHAIN = 20;
    /**
     * 投稿情報種別: 事故
     */
    private static final int SUBMIT_TRAFFIC_TYPE_ACCIDENT = 5;
    /**
     * 投稿情報種別: 火災
     */
    private static final int SUBMIT_TRAFFIC_TYPE_DISASTER_FIRE = 14;
    /**
     * 投稿情報種別: 水害
     */
    private static final int SUBMIT_TRAFFIC_TYPE_DISASTER_WATER = 16;
    /**
     * 投稿情報種別: 土砂崩れ
     */
    private static final int SUBMIT_TRAFFIC_TYPE_DISASTER_COLLAPSE = 17;
    /**
     * 投稿情報種別: 落石
     */
    private static final int SUBMIT_TRAFFIC_TYPE_DISASTER_STONE = 18;
    /**
     * 投稿情報種別: オービス
     */
    private static final int SUBMIT_TRAFFIC_TYPE_ORBIS = 8;
    /**
     * 投稿情報種別: 取締り
     */
    private static final int SUBMIT_TRAFFIC_TYPE_CONTROL = 9;
    /**
     * 投稿情報種別: 強風
     */
    private static final int SUBMIT_TRAFFIC_TYPE_STRONG_WIND = 21;
    /**
     * 投稿情報種別: 激しい雨
     */
    private static final int SUBMIT_TRAFFIC_TYPE_HEAVY_RAIN = 22;
    /**
     * 投稿情報種別: 濃霧
     */
    private static final int SUBMIT_TRAFFIC_TYPE_DENSE_FOG = 23;
    /**
     * 投稿情報種別: 駐停車禁止
     */
    private static final int SUBMIT_TRAFFIC_TYPE_ILLEGAL_PARKING = 25;
    /**
     * 投稿情報種別: 故障車
     */
    private static final int SUBMIT_TRAFFIC_TYPE_DISABLED_CAR = 6;

    /**
     * No switch in this class matches 15. getTypes and getPoiTitleName therefore return the
     * unknown title for it, and getCommonIconNoWithType returns its default icon number.
     */
    public static final int SUBMIT_TRAFFIC_TYPE_RELEASE = 15;

    /**
     * 投稿情報種別: 不明
     */
    public static final int SUBMIT_TRAFFIC_TYPE_UNKNOWN = 0;

    /**
     * 投稿情報種別: 一時駐車中
     */
    public static final int SUBMIT_TRAFFIC_TYPE_TEMPORARY_PARKING = 0x18;

    /**
     * 投稿情報種別: 踏切(踏切非開放)
     */
    public static final int SUBMIT_TRAFFIC_TYPE_NON_OPEN_RAIL_CROSSING = 0x1a;
    
    /**
     * 投稿情報種別: 動物注意
     */
    public static final int SUBMIT_TRAFFIC_TYPE_ANIMAL_CAUTION = 0x1b;
    
    /**
     * 投稿情報種別: 花見・花畑
     */
    public static final int SUBMIT_TRAFFIC_TYPE_FLOWER_VIEWING = 0x1c;

    /**
     * 投稿情報種別: もみじ
     */
    public static final int SUBMIT_TRAFFIC_TYPE_MAPLE = 0x1d;
    
    /**
     * 投稿情報種別: まつり・イベント/ごちそう
     */
    public static final int SUBMIT_TRAFFIC_TYPE_FESTIVAL = 0x1e;

    /**
     * 投稿情報種別: 景色
     */
    public static final int SUBMIT_TRAFFIC_TYPE_PRETTY_VIEW = 0x1f;

    /**
     * 投稿情報種別: 夜景
     */
    public static final int SUBMIT_TRAFFIC_TYPE_BEAUTIFUL_NIGHT_VIEW = 0x20;

    /**
     * 投稿情報種別: 心霊スポット
     */
    public static final int SUBMIT_TRAFFIC_TYPE_PSYCHIC_SPOT = 0x21;

    /**
     * 投稿情報種別: イベント
     */
    public static final int SUBMIT_TRAFFIC_TYPE_EVENT = 0x22;

    /**
     * 投稿情報種別: 花火大会
     */
    public static final int SUBMIT_TRAFFIC_TYPE_FIREWORKS = 0x23;

    /**
     * 投稿情報種別: 人だかり
     */
    public static final int SUBMIT_TRAFFIC_TYPE_CROWD = 0x24;

    /**
     * 投稿情報種別: 行列
     */
    public static final int SUBMIT_TRAFFIC_TYPE_PROCESSION = 0x25;

    /**
     * 投稿情報種別: 気になったスポット
     */
    public static final int SUBMIT_TRAFFIC_TYPE_LOCATION_SITE = 0x26;

    /**
     * 投稿情報種別: アウトレット
     */
    public static final int SUBMIT_TRAFFIC_TYPE_OUTLET = 0x27;

    // 対応するダイアログ画面の分岐フラグ
    private static final int SUBMIT_TRAFFIC_DIALOG_SUBSELECT = 50;
    /**
     * All five dialog ids use the same submit_dialog layout. onCreateDialog gives them different
     * show, key and cancel listeners, and those listeners decide which of the three layout
     * sections is visible.
     */
    public static final int SUBMIT_TRAFFIC_DIALOG_CONNECTING = 51; // 送信中
    public static final int SUBMIT_TRAFFIC_DIALOG_CONNECTED = 52; // ...送信済み(2秒後に消える)
    public static final int SUBMIT_TRAFFIC_DIALOG_CONNECFAIL = 53;// ...送信失敗
    public static final int SUBMIT_TRAFFIC_DIALOG_UNCAUGHT_GPS = 54;// GPS未捕捉で送信しない

    /**
     * True from onCreate, onStart or onResume until onPause, onStop or onDestroy. The worker's
     * result runnables test it, so a result that arrives while the screen is not in front is
     * dropped and no dialog is shown.
     */
    private boolean isForeground = false;
    /**
     * Static flag read only on the GPS-failure path. When it is true, that path shows no error
     * dialog and resets the flag to false through cancelDialog, so each true value suppresses one
     * error dialog.
     */
    private static boolean mIsCancelDialog;
    /**
     * Static holder read and written only through setLocation and getLocation.
     */
    private static Location mLocation;

    //============================================================================================

    // 画面の作成
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsAbnormalActivityStart(false);
        super.onCreate(savedInstanceState);

        isForeground = true;
        {
            // Inflating with a null root means the parent's layout_* attributes on the root
            // element are not applied. The view gets its layout from the work area it is added to.
            layout_2 = (TableLayout) LayoutInflater.from(this).inflate(R.layout.submit_traffic_menu, null);
            setViewInWorkArea(layout_2);
        }

        Button btnGoBack = (Button) findViewById(R.id.btnGoBack); // 戻るボタン
        // Built from the same intent that onResume parses again later. Here it decides which
        // back-button style to use.
        params = new SubmitTrafficIF.SubmitCommonParams(this.getIntent());

        // 展開地図から飛んできたフラグが立っている場合は戻るボタンを変更する
        if (params.mIsGoMap) {
            // Only when mIsGoMap is set, the back button is restyled with the map drawable, the
            // back-to-map text, blue text colour and a 16 dip size. Otherwise it keeps the style
            // from the layout.
            btnGoBack.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_des_bck), null, null, null);
            btnGoBack.setText(ResourceManager.getStringID(R.string.backbtn_to_map));
            btnGoBack.setTextColor(getResources().getColor(R.color.menu_blue_text_color));
            btnGoBack.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        }
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // MapButton
        Button btnGoMap = (Button) findViewById(R.id.btnGoMap);
        btnGoMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMap();
            }

        });
        // button icon array
        if (mIconArray == null) {
            mIconArray = new SubmitIconArray[100];
            for (int index = 0; index < 100; index++) {
                mIconArray[index] = new SubmitIconArray();
            }
        }

        setTitleString(ResourceManager.getString(getApplicationContext(), R.string.submit_data_traffic_title));
    }

    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the key read in onRestoreInstanceState, or the restored category
        // falls back to 0.
        outState.putInt("mSelectedSubmitCategory", mSelectedSubmitCategory);
    }

    @Override
    protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, which leaves no category selected.
        mSelectedSubmitCategory = savedInstanceState.getInt("mSelectedSubmitCategory");
    }

    //============================================================================================

    /**
     * 展開地図へ遷移
     */
    private void goToMap() {
        // Does nothing when there is no MapView instance. When the map has been scrolled and the
        // app is in navi mode, it first calls JNI_NE_CT_SetNEActiveType(6) and then opens the map
        // with locusMap.
        if (null != MapView.getInstance()) {
            if (MapView.getInstance().isMapScrolled() && CommonLib.isNaviMode()) {
                NaviRun.GetNaviRunObj().JNI_NE_CT_SetNEActiveType(6);
            }
            CommonLib.locusMap(SubmitTraffic.this);
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // The request and result codes are ignored, so every returned result takes this path. It
        // marks params as coming from the map, applies the language setting from the returned
        // intent and saves the configuration.
        params.mIsGoMap = true;
        MapSetting.setLanguageSetting(this, arg2);
        NaviRun.GetNaviRunObj().saveConfige();
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        
        // Set again here so the flag is correct when the screen comes back after onStop without
        // being recreated.
        isForeground = true;
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();

        // From here on, worker results are no longer shown as dialogs.
        isForeground = false;
    }

    //============================================================================================
    @Override
    protected boolean isRegulationScr() {
        return true;
    }

    //============================================================================================

    @Override
    protected void onDaStatusChanged(final boolean aMyOld, final boolean aMyNew) {
    }

    //============================================================================================

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        isForeground = false;
        // params is released here and is recreated only by onCreate or onResume.
        this.params = null;
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;

        // Must run before the listeners below are attached, because they dereference the fields it
        // fills. Each view is looked up only while its field is still null, so on later resumes
        // this call changes nothing.
        initParts(); // 画面内要素の取得

        // タブのクリック処理を設定
        btnTabTraffic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onClickTab(arg0);
            }
        });

        // onClickTab updates the highlight, and gotoSpot1Tab then runs whatever onClickTab
        // returned early with, so the screen switches even if the tab was already selected.
        btnTabSpot1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onClickTab(arg0);
                gotoSpot1Tab(); // タブ切り替え
            }
        });

        btnTabSpot2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onClickTab(arg0);
                gotoSpot2Tab(); // タブ切り替え
            }
        });

        // The category is stored before showDialog because the dialog's onShow reads it. The
        // Activity creates the dialog once per id and reuses it, but onShow runs on every show, so
        // the texts always follow the latest category.
        btnFalling.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectedSubmitCategory = SUBMIT_TRAFFIC_BTN_FALLING;
                showDialog(SUBMIT_TRAFFIC_DIALOG_SUBSELECT);
            }
        });

        // 事故
        btnAccident.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectedSubmitCategory = SUBMIT_TRAFFIC_BTN_ACCIDENT;
                showDialog(SUBMIT_TRAFFIC_DIALOG_SUBSELECT);
            }

        });

        // 渋滞状況
        btnTrafficJam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectedSubmitCategory = SUBMIT_TRAFFIC_BTN_TRAFFIC_JAM;
                showDialog(SUBMIT_TRAFFIC_DIALOG_SUBSELECT);

            }
        });

        // 災害
        btnDisaster.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectedSubmitCategory = SUBMIT_TRAFFIC_BTN_DISASTER;
                showDialog(SUBMIT_TRAFFIC_DIALOG_SUBSELECT);

            }
        });

        // 交通規制
        btnRegulation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectedSubmitCategory = SUBMIT_TRAFFIC_BTN_REGULATION;
                showDialog(SUBMIT_TRAFFIC_DIALOG_SUBSELECT);

            }
        });

        // 安全運転
        btnSafeDriving.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectedSubmitCategory = SUBMIT_TRAFFIC_BTN_SAFETY;
                showDialog(SUBMIT_TRAFFIC_DIALOG_SUBSELECT);
            }
        });

        // 天候
        btnWeather.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectedSubmitCategory = SUBMIT_TRAFFIC_BTN_WEATHER;
                showDialog(SUBMIT_TRAFFIC_DIALOG_SUBSELECT);
            }
        });

        // 注意
        btnCaution.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectedSubmitCategory = SUBMIT_TRAFFIC_BTN_CAUTION;
                showDialog(SUBMIT_TRAFFIC_DIALOG_SUBSELECT);
            }
        });

        // Rebuilt from the launching intent on every resume, replacing the object built in
        // onCreate.
        this.params = new SubmitTrafficIF.SubmitCommonParams(this.getIntent());
    }

    /**
     * タブがクリックされたときに行う処理。
     * 
     * @param view クリックされたタブ
     */
    private void onClickTab(View view) {
        // 既に選択されている場合は何もしない
        if (view.isSelected())
            return;

        // 選択のハイライト状態を更新
        btnTabTraffic.setSelected(view.getId() == btnTabTraffic.getId());
        // Comparing ids leaves exactly one of the three tabs selected. For example, a click on the
        // middle tab deselects the left and right tabs.
        btnTabSpot1.setSelected(view.getId() == btnTabSpot1.getId());
        btnTabSpot2.setSelected(view.getId() == btnTabSpot2.getId());
    }


    //======================================================

    /**
     * @param dialog 一覧表示モーダルダイアログを表します。
     */
    protected void initializeSubselectDialog(final Dialog dialog) {
        // One layout serves every dialog. Each setup method shows one of the selection, cancel and
        // done sections and hides the other two, and this one shows only the selection section.
        LinearLayout layout_selection = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_selection);
        LinearLayout layout_cancel = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_cancel);
        LinearLayout layout_done = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_done);
        layout_selection.setVisibility(View.VISIBLE);
        layout_cancel.setVisibility(View.GONE);
        layout_done.setVisibility(View.GONE);

        TextView textView = (TextView) dialog.findViewById(R.id.submit_dialog_title);

        // The title follows the chosen category. With category 0 the default branch leaves
        // whatever text the title already had.
        switch(mSelectedSubmitCategory){

        case SUBMIT_TRAFFIC_BTN_FALLING:
            textView.setText(ResourceManager.getStringID(R.string.submit_data_traffic_menu_falling));
            break;

        case SUBMIT_TRAFFIC_BTN_TRAFFIC_JAM:
            textView.setText(ResourceManager.getStringID(R.string.submit_data_traffic_menu_traffic_jam));
            break;

        case SUBMIT_TRAFFIC_BTN_REGULATION:
            textView.setText(ResourceManager.getStringID(R.string.submit_data_traffic_menu_regulation));
            break;

        case SUBMIT_TRAFFIC_BTN_ACCIDENT:
            textView.setText(ResourceManager.getStringID(R.string.submit_data_traffic_menu_accident));
            break;

        case SUBMIT_TRAFFIC_BTN_DISASTER:
            textView.setText(ResourceManager.getStringID(R.string.submit_data_traffic_menu_disaster));
            break;

        case SUBMIT_TRAFFIC_BTN_SAFETY:
            textView.setText(ResourceManager.getStringID(R.string.submit_data_traffic_menu_safe_driving));
            break;

        case SUBMIT_TRAFFIC_BTN_WEATHER:
            textView.setText(ResourceManager.getStringID(R.string.submit_data_traffic_menu_weather));
            break;

        case SUBMIT_TRAFFIC_BTN_CAUTION:
            textView.setText(ResourceManager.getStringID(R.string.submit_data_traffic_menu_caution));
            break;

        default:
            break;
        }

        // Sets the four choice buttons' labels and visibility for the category and binds their
        // clicks, all before the close button is wired.
        behaveDialog(dialog, mSelectedSubmitCategory);

        // dismissDialog keeps the managed dialog, so the next showDialog with this id reuses it
        // and its OnShowListener runs again.
        Button btnClose = (Button) dialog.findViewById(R.id.btn_dialog_close);
        btnClose.setText(ResourceManager.getStringID(R.string.dialog_str_close));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismissDialog(SUBMIT_TRAFFIC_DIALOG_SUBSELECT);
            }
        });
    }

    /**
     * Writes the static flag that the GPS-failure runnable checks. A true value suppresses the
     * next no-GPS dialog once.
     */
    private void cancelDialog(boolean cancelFlag) {
        SubmitTraffic.mIsCancelDialog = cancelFlag;
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // The Activity calls this once per dialog id and caches the result. Every id gets the same
        // custom style, no title bar and the submit_dialog layout. An id not matched below gets a
        // dialog with none of the listeners.
        final int resource = R.layout.submit_dialog;
        final Dialog dialog = new Dialog(this, R.style.custom_dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(resource); // モーダルダイアログのレイアウトを設定します。

        switch (id) {
            case SUBMIT_TRAFFIC_DIALOG_SUBSELECT:// 選択画面
                {
                    // Setup is deferred to onShow so the reused dialog is refilled from the
                    // current mSelectedSubmitCategory each time it is shown.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        public void onShow(DialogInterface dialogInterface) {
                            initializeSubselectDialog(dialog);
                        }
                    });
                }
                break;
            case SUBMIT_TRAFFIC_DIALOG_CONNECTING:// 送信しています... 画面
                {
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        public void onShow(DialogInterface dialogInterface) {
                            setConnectingDialog(dialog);
                        }
                    });
                    // ←キーを無効化
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        // Consumes the back key only on ACTION_UP, where Dialog would otherwise
                        // cancel, so the sending dialog cannot be closed with back. ACTION_DOWN
                        // still returns false.
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return true; // 戻るキーでは何もしない。
                                }
                            }
                            return false;
                        }
                    });
                }
                break;
            case SUBMIT_TRAFFIC_DIALOG_CONNECTED:// 送信完了... 画面
                {
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        public void onShow(DialogInterface dialogInterface) {
                            // The done section gets its texts and click handler, and then the done
                            // button is hidden. The sent dialog therefore has no button and closes
                            // on its own.
                            setConnectedDialog(dialog);

                            // 完了ボタンを非表示に
                            Button done = (Button) dialog.findViewById(R.id.btn_submit_dialog_done);
                            done.setVisibility(View.GONE);

                            // This handler is created in onShow on the UI thread, so the delayed
                            // runnable also runs on the UI thread, 2000 ms later.
                            Handler handler = new Handler();
                            // 2秒後に閉じて前の画面へ戻る
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // If the dialog has already closed by then, nothing happens.
                                    // Otherwise it is dismissed and goBack leaves this screen.
                                    if ((dialog != null) && (dialog.isShowing())) {
                                        dialog.dismiss();
                                        goBack();
                                    }
                                }
                            }, 2000);

                            // ←キーを無効化
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                // Registered inside onShow, so each show of the sent dialog
                                // re-applies the same back-key block.
                                public boolean onKey(DialogInterface dialog, int keyCode,
                                        KeyEvent event) {
                                    if (event.getAction() == KeyEvent.ACTION_UP) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            return true; // 戻るキーでは何もしない。
                                        }
                                    }
                                    return false;
                                }
                            });
                        }
                    });
                    // キャンセル時は送信中ダイアログも閉じる
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // Cancelling the sent dialog also closes the sending dialog. dismissDialog
                        // throws IllegalArgumentException when that id was never shown, and the
                        // empty catch absorbs it.
                        public void onCancel(DialogInterface dialogInterface) {
                            try {
                                dismissDialog(SUBMIT_TRAFFIC_DIALOG_CONNECTING);
                            } catch (IllegalArgumentException e) {
                            }
                        }
                    });
                }
                break;
            case SUBMIT_TRAFFIC_DIALOG_CONNECFAIL:// 通信エラー画面
                {
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        public void onShow(DialogInterface dialogInterface) {
                            // setFailDialog also dismisses the sending dialog when the failure
                            // dialog appears.
                            setFailDialog(dialog);
                        }
                    });
                }
                break;

            case SUBMIT_TRAFFIC_DIALOG_UNCAUGHT_GPS:// GPS取得失敗画面
                {
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        public void onShow(DialogInterface dialogInterface) {
                            // Shown only after the worker's 10-second wait when the GPS check
                            // fails; nothing is sent in that case.
                            setUncatchGpsDialog(dialog);
                        }
                    });
                }
                break;

            default:
                break;
        }

        return dialog; // 生成されたダイアログオブジェクトを返します。
    }

    private void setConnectingDialog(final Dialog dialog) {
        // Stays 0 when no category matched. Otherwise it holds the category-specific message shown
        // under the sending title.
        int stringIdDetail = 0;

        switch (mSelectedSubmitCategory) {

        case SUBMIT_TRAFFIC_BTN_FALLING:
            stringIdDetail = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_falling_msg);
            break;

        case SUBMIT_TRAFFIC_BTN_TRAFFIC_JAM:
            stringIdDetail = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_traffic_jam_msg);
            break;

        case SUBMIT_TRAFFIC_BTN_REGULATION:
            stringIdDetail = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_regulation_msg);
            break;

        case SUBMIT_TRAFFIC_BTN_ACCIDENT:
            stringIdDetail = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_accident_msg);
            break;

        case SUBMIT_TRAFFIC_BTN_DISASTER:
            stringIdDetail = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_disaster_msg);
            break;

        case SUBMIT_TRAFFIC_BTN_SAFETY:
            stringIdDetail = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_safe_driving_msg);
            break;

        case SUBMIT_TRAFFIC_BTN_WEATHER:
            stringIdDetail = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_weather_msg);
            break;

        case SUBMIT_TRAFFIC_BTN_CAUTION:
            stringIdDetail = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_caution_msg);
            break;
        default:
            break;
        }

        LinearLayout layout_selection = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_selection);
        LinearLayout layout_cancel = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_cancel);
        LinearLayout layout_done = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_done);
        // Only the cancel section is visible while sending; the selection and done sections are
        // hidden.
        layout_selection.setVisibility(View.GONE);
        layout_cancel.setVisibility(View.VISIBLE);
        layout_done.setVisibility(View.GONE);

        TextView textView = (TextView) dialog.findViewById(R.id.submit_dialog_title);
        // The title is the same sending text for every category. The content line below carries
        // the category detail.
        textView.setText(ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));

        textView = (TextView) dialog.findViewById(R.id.submit_dialog_content);
        textView.setText(stringIdDetail);
    }

    private void setConnectedDialog(final Dialog dialog) {

        // Same category-to-message mapping as in the sending dialog, but using the sent variants
        // of the strings.
        int stringIdDetail = 0;

        switch (mSelectedSubmitCategory) {

        case SUBMIT_TRAFFIC_BTN_FALLING:
            stringIdDetail = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connected_falling_msg);
            break;

        case SUBMIT_TRAFFIC_BTN_TRAFFIC_JAM:
            stringIdDetail = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connected_traffic_jam_msg);
            break;

        case SUBMIT_TRAFFIC_BTN_REGULATION:
            stringIdDetail = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connected_regulation_msg);
            break;

        case SUBMIT_TRAFFIC_BTN_ACCIDENT:
            stringIdDetail = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connected_accident_msg);
            break;

        case SUBMIT_TRAFFIC_BTN_DISASTER:
            stringIdDetail = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connected_disaster_msg);
            break;

        case SUBMIT_TRAFFIC_BTN_SAFETY:
            stringIdDetail = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connected_safe_driving_msg);

            break;

        case SUBMIT_TRAFFIC_BTN_WEATHER:
            stringIdDetail = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connected_weather_msg);
            break;

        case SUBMIT_TRAFFIC_BTN_CAUTION:
            stringIdDetail = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connected_caution_msg);
            break;
        default:
            break;
        }

        // With no matched category the dialog is left unchanged, so it keeps whatever the reused
        // layout showed last.
        if (stringIdDetail != 0) {
            LinearLayout layout_selection = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_selection);
            LinearLayout layout_cancel = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_cancel);
            LinearLayout layout_done = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_done);
            layout_selection.setVisibility(View.GONE);
            layout_cancel.setVisibility(View.GONE);
            layout_done.setVisibility(View.VISIBLE);

            TextView textView = (TextView) dialog.findViewById(R.id.submit_dialog_done_content);
            // The category's sent message is followed by a common suffix string that is shared by
            // all categories.
            textView.setText(getString(stringIdDetail) + ResourceManager.getString(SubmitTraffic.this.getApplicationContext(), R.string.submit_traffic_connected_dialog_msg));

            textView = (TextView) dialog.findViewById(R.id.submit_dialog_title);
            textView.setText(ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));

            Button done = (Button) dialog.findViewById(R.id.btn_submit_dialog_done);
            done.setText(ResourceManager.getStringID(R.string.btn_ok));
            // The OK button would open the map, but the onShow for this dialog hides it right
            // after this setup.
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToMap();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void setFailDialog(Dialog dialog) {
        // Closes the sending dialog first. requestSubmit shows that dialog before queuing the work
        // that leads here, so it normally exists by then.
        dismissDialog(SUBMIT_TRAFFIC_DIALOG_CONNECTING);

        TextView textView = (TextView) dialog.findViewById(R.id.submit_dialog_title);
        textView.setText(ResourceManager.getStringID(R.string.submit_traffic_fail_dialog_error));
        LinearLayout layout_selection = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_selection);
        LinearLayout layout_cancel = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_cancel);
        LinearLayout layout_done = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_done);
        layout_selection.setVisibility(View.GONE);
        layout_cancel.setVisibility(View.GONE);
        layout_done.setVisibility(View.VISIBLE);

        TextView textContent = (TextView) dialog.findViewById(R.id.submit_dialog_done_content);
        textContent.setText(ResourceManager.getStringID(R.string.submit_traffic_fail_dialog_msg));
        Button done = (Button) dialog.findViewById(R.id.btn_submit_dialog_done);
        done.setText(ResourceManager.getStringID(R.string.btn_ok));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only closes the failure dialog, leaving the user on the category screen to
                // try again.
                dismissDialog(SUBMIT_TRAFFIC_DIALOG_CONNECFAIL);
            }
        });
    }

    private void setUncatchGpsDialog(Dialog dialog) {
        // The no-GPS path also closes the sending dialog before filling in its own texts.
        this.dismissDialog(SUBMIT_TRAFFIC_DIALOG_CONNECTING);

        TextView textView = (TextView) dialog.findViewById(R.id.submit_dialog_title);
        textView.setText(ResourceManager.getStringID(R.string.submit_traffic_fail_dialog_error));
        LinearLayout layout_selection = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_selection);
        LinearLayout layout_cancel = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_cancel);
        LinearLayout layout_done = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_done);
        layout_selection.setVisibility(View.GONE);
        layout_cancel.setVisibility(View.GONE);
        layout_done.setVisibility(View.VISIBLE);

        TextView textContent = (TextView) dialog.findViewById(R.id.submit_dialog_done_content);
        // Same layout as the failure dialog, but the content line uses the position-error message.
        textContent.setText(ResourceManager.getStringID(R.string.submit_traffic_fail_dialog_position_error));
        Button done = (Button) dialog.findViewById(R.id.btn_submit_dialog_done);
        done.setText(ResourceManager.getStringID(R.string.btn_ok));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes just this dialog; the worker has already returned without sending.
                dismissDialog(SUBMIT_TRAFFIC_DIALOG_UNCAUGHT_GPS);
            }
        });
    }


    /**
     * All four buttons are reset to VISIBLE first, because the dialog is reused and an earlier
     * category may have hidden some. For example, after Safety hid buttons 3 and 4, Disaster needs
     * all four again.
     */
    private void behaveDialog(Dialog dialog, int mainCategory) {

        Button oneButton = (Button) dialog.findViewById(R.id.btn_submit_dialog_1);
        Button twoButton = (Button) dialog.findViewById(R.id.btn_submit_dialog_2);
        Button threeButton = (Button) dialog.findViewById(R.id.btn_submit_dialog_3);
        Button fourButton = (Button) dialog.findViewById(R.id.btn_submit_dialog_4);

        if (oneButton != null) {
            oneButton.setVisibility(View.VISIBLE);
        }
        if (twoButton != null) {
            twoButton.setVisibility(View.VISIBLE);
        }
        if (threeButton != null) {
            threeButton.setVisibility(View.VISIBLE);
        }
        if (fourButton != null) {
            fourButton.setVisibility(View.VISIBLE);
        }

        // Falling and accident share the shoulder, driving-lane and overtaking-lane labels.
        // Disaster is the only category that uses all four buttons, and safety and caution use
        // two.
        switch (mainCategory) {

        case SUBMIT_TRAFFIC_BTN_FALLING:
            oneButton.setText(ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_accident_shoulder));
            twoButton.setText(ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_accident_driving_lane));
            threeButton.setText(ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_accident_overtaking_lane));
            // INVISIBLE keeps the button's space in the layout, so the visible buttons stay in the
            // same positions.
            fourButton.setVisibility(View.INVISIBLE);
            break;

        case SUBMIT_TRAFFIC_BTN_TRAFFIC_JAM:
            oneButton.setText(ResourceManager.getStringID(R.string.submit_traffic_traffic_jam_huge));
            twoButton.setText(ResourceManager.getStringID(R.string.submit_traffic_traffic_jam_soso));
            threeButton.setText(ResourceManager.getStringID(R.string.submit_traffic_traffic_jam_alittle));
            fourButton.setVisibility(View.INVISIBLE);
            break;

        case SUBMIT_TRAFFIC_BTN_REGULATION:
            oneButton.setText(ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_regulation_oneway));
            twoButton.setText(ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_regulation_blocked));
            threeButton.setText(ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_regulation_chain));
            fourButton.setVisibility(View.INVISIBLE);
            break;

        case SUBMIT_TRAFFIC_BTN_ACCIDENT:
            oneButton.setText(ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_accident_shoulder));
            twoButton.setText(ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_accident_driving_lane));
            threeButton.setText(ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_accident_overtaking_lane));
            fourButton.setVisibility(View.INVISIBLE);
            break;

        case SUBMIT_TRAFFIC_BTN_DISASTER:
            oneButton.setText(ResourceManager.getStringID(R.string.submit_traffic_disaster_fire));
            twoButton.setText(ResourceManager.getStringID(R.string.submit_traffic_disaster_water));
            threeButton.setText(ResourceManager.getStringID(R.string.submit_traffic_disaster_collapse));
            fourButton.setText(ResourceManager.getStringID(R.string.submit_traffic_disaster_stone));

            break;

        case SUBMIT_TRAFFIC_BTN_SAFETY:
            oneButton.setText(ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_safe_driving_orvising));
            twoButton.setText(ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting_safe_driving_crackdown));
            threeButton.setVisibility(View.INVISIBLE);
            fourButton.setVisibility(View.INVISIBLE);

            break;

        case SUBMIT_TRAFFIC_BTN_WEATHER:
            oneButton.setText(ResourceManager.getStringID(R.string.submit_traffic_type_strong_wind));
            twoButton.setText(ResourceManager.getStringID(R.string.submit_traffic_type_heavy_rain));
            threeButton.setText(ResourceManager.getStringID(R.string.submit_traffic_type_dense_fog));
            fourButton.setVisibility(View.INVISIBLE);
            break;

        case SUBMIT_TRAFFIC_BTN_CAUTION:
            oneButton.setText(ResourceManager.getStringID(R.string.submit_traffic_type_illegal_parking));
            twoButton.setText(ResourceManager.getStringID(R.string.submit_traffic_type_disabled_car));
            threeButton.setVisibility(View.INVISIBLE);
            fourButton.setVisibility(View.INVISIBLE);
            break;
        default: break;
        }
      // Must run after the visibility changes above, because it binds only the buttons that are
      // currently VISIBLE.
      requestForSubmitting(oneButton, twoButton, threeButton, fourButton, mainCategory, dialog);
    }

    private void requestSubmit(final int mainCategory, final int subCategory, final Dialog dialog) {
        // These values are stored in SubmitTrafficIF's static state before the send is queued, so
        // they have to be set before the worker calls syncReqUpdate and submitTrafficInfo. The
        // comment is cleared to null.
        SubmitTrafficIF.setContributeType(mainCategory);
        SubmitTrafficIF.setSubstituteType(subCategory);
        // The coordinates come from params, which is filled from this screen's intent, not from
        // the current GPS fix.
        SubmitTrafficIF.setLonLatToSubmit(params.mOtherPlace_Lon, params.mOtherPlace_Lat);

        SubmitTrafficIF.setComment(null);

        // The sending dialog is shown before any work is queued, so the later result dialogs
        // always have a sending dialog to dismiss.
        this.showDialog(SUBMIT_TRAFFIC_DIALOG_CONNECTING);

        Handler handler = new Handler();
        // The outer runnable runs on the UI thread. That thread constructs the inner runnable, so
        // the inner runnable's handler field binds to the UI looper, and every later handler.post
        // from the submit thread lands back on the UI thread.
        handler.post(new Runnable() { // スレッドハンドラのポスト
            @Override
            public void run() {
                SubmitTrafficIF.postSubmitThreadHandlerNL08(new Runnable(){
                    final Handler handler = new Handler();
                    @Override
                    public void run(){
                        Log.d("SubmitTrafficIF", "DefaultSubmitTraffic post");
                        // Runs before the GPS check, which reads the request XML held by
                        // SubmitTrafficIF.
                        SubmitTrafficIF.syncReqUpdate();
                        // GPS信号捕捉できていない場合
                        if (isGpsReliable() == false) {
                            try {
                                // This blocks whichever thread postSubmitThreadHandlerNL08 uses
                                // for 10 000 ms. An interruption only prints the stack trace, and
                                // the method then continues to the post.
                                Thread.sleep(10 * 1000); // 10秒待つ
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only while the screen is in front: the no-GPS dialog is
                                    // shown, unless mIsCancelDialog is set, in which case the flag
                                    // is reset to false and no dialog appears.
                                    if (isForeground) {
                                        if (!mIsCancelDialog) {
                                            SubmitTraffic.this.showDialog(SUBMIT_TRAFFIC_DIALOG_UNCAUGHT_GPS);
                                        } else {
                                            SubmitTraffic.this.cancelDialog(false);
                                        }
                                    }
                                }
                            });
                            return;
                        }
                        // The call blocks on this thread until a result string is returned. That
                        // string decides which dialog is shown.
                        final String result = SmartGbookDelegate.submitTrafficInfo(SubmitTraffic.this.getApplicationContext());
                        handler.post(new Runnable(){
                            @Override
                            public void run(){
                                if (isForeground) {
                                    // Only an exact match with this fixed result code counts as
                                    // success; any other string, including null, shows the failure
                                    // dialog. On success the sending dialog is swapped for the
                                    // sent dialog, which closes after 2 s, and the list of posted
                                    // reports is fetched again to refresh the map icons.
                                    if("011300010000".equals(result)){
                                        SubmitTraffic.this.dismissDialog(SUBMIT_TRAFFIC_DIALOG_CONNECTING);
                                        SubmitTraffic.this.showDialog(SUBMIT_TRAFFIC_DIALOG_CONNECTED);
                                        getListSubmitInfomation(SubmitTraffic.this.getApplicationContext());
                                    }else{
                                        SubmitTraffic.this.showDialog(SUBMIT_TRAFFIC_DIALOG_CONNECFAIL);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Listeners are attached only to VISIBLE buttons. Each one closes the selection dialog, then
     * derives the contribution type from the category and its own position. The position is sent
     * as the subtype only for traffic jam, falling object and accident; every other category sends
     * 0.
     */
    private void requestForSubmitting(Button oneButton, Button twoButton, Button threeButton, Button fourButton, final int mainCategory, final Dialog dialog) {

        if(oneButton != null && oneButton.getVisibility() == View.VISIBLE){
          oneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitTraffic.this.dismissDialog(SUBMIT_TRAFFIC_DIALOG_SUBSELECT);

              // Examples: traffic jam with button 1 gives type 13 and subtype 1, and disaster with
              // button 1 gives type 14 and subtype 0.
              final int mainCategoryType  =  getContributeTypeById(mainCategory, SUBMIT_BUTTON_SUBTYPE_1);
              final int subCategoryType = (mainCategory == SUBMIT_TRAFFIC_BTN_TRAFFIC_JAM ||  mainCategory == SUBMIT_TRAFFIC_BTN_FALLING
                                               ||  mainCategory == SUBMIT_TRAFFIC_BTN_ACCIDENT)? SUBMIT_BUTTON_SUBTYPE_1 : SUBMIT_BUTTON_SUBTYPE_UNKNOWN;

              requestSubmit(mainCategoryType, subCategoryType, dialog);
            }
        });
    }

      if(twoButton != null && twoButton.getVisibility() == View.VISIBLE){
        twoButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            SubmitTraffic.this.dismissDialog(SUBMIT_TRAFFIC_DIALOG_SUBSELECT);

            final int mainCategoryType = getContributeTypeById(mainCategory, SUBMIT_BUTTON_SUBTYPE_2);
            // Examples: accident with button 2 gives type 5 and subtype 2, and regulation with
            // button 2 gives type 11 and subtype 0.
            final int subCategoryType = (mainCategory == SUBMIT_TRAFFIC_BTN_TRAFFIC_JAM ||  mainCategory == SUBMIT_TRAFFIC_BTN_FALLING
                                               ||  mainCategory == SUBMIT_TRAFFIC_BTN_ACCIDENT)? SUBMIT_BUTTON_SUBTYPE_2 : SUBMIT_BUTTON_SUBTYPE_UNKNOWN;

            requestSubmit(mainCategoryType, subCategoryType,dialog);
         }
        });
    }

      if(threeButton != null && threeButton.getVisibility() == View.VISIBLE){
        threeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            SubmitTraffic.this.dismissDialog(SUBMIT_TRAFFIC_DIALOG_SUBSELECT);

            final int mainCategoryType = getContributeTypeById(mainCategory, SUBMIT_BUTTON_SUBTYPE_3);
              // Examples: weather with button 3 gives type 23 and subtype 0, and falling with
              // button 3 gives type 2 and subtype 3.
              final int subCategoryType = (mainCategory == SUBMIT_TRAFFIC_BTN_TRAFFIC_JAM ||  mainCategory == SUBMIT_TRAFFIC_BTN_FALLING
                                               ||  mainCategory == SUBMIT_TRAFFIC_BTN_ACCIDENT)? SUBMIT_BUTTON_SUBTYPE_3 : SUBMIT_BUTTON_SUBTYPE_UNKNOWN;

              requestSubmit(mainCategoryType, subCategoryType, dialog);
         }
        });
    }

      if(fourButton != null && fourButton.getVisibility() == View.VISIBLE){
        fourButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            SubmitTraffic.this.dismissDialog(SUBMIT_TRAFFIC_DIALOG_SUBSELECT);

            // Only disaster makes button 4 visible, so in practice this gives type 18 with subtype
            // 0.
            final int mainCategoryType = getContributeTypeById(mainCategory, SUBMIT_BUTTON_SUBTYPE_4);
              final int subCategoryType = (mainCategory == SUBMIT_TRAFFIC_BTN_TRAFFIC_JAM ||  mainCategory == SUBMIT_TRAFFIC_BTN_FALLING
                                               ||  mainCategory == SUBMIT_TRAFFIC_BTN_ACCIDENT)? SUBMIT_BUTTON_SUBTYPE_4 : SUBMIT_BUTTON_SUBTYPE_UNKNOWN;

              requestSubmit(mainCategoryType, subCategoryType, dialog);
         }
        });
    }
    }

    /**
     * Reads the request XML and takes the two values parseXmlData returns for the Latitude tag at
     * indices 0 and 1. Each is truncated to an int, and the result is false only when both
     * truncate to 0. For example, "0.9" and "0" give false, while "35.6" and "0" give true.
     * parseDouble throws NumberFormatException on text that is not a number and
     * NullPointerException on null.
     */
    protected boolean isGpsReliable() {
        String reqXmlData = SubmitTrafficIF.getXmlReqData();

        String time = new String();
        String latitude = new String();

        time = SubmitTrafficIF.parseXmlData(reqXmlData, "Latitude", 0);
        latitude = SubmitTrafficIF.parseXmlData(reqXmlData, "Latitude", 1);
        int millisecond = (int) Double.parseDouble(time);
        int latiMillisecond = (int) Double.parseDouble(latitude);
        if ((millisecond == 0) && (latiMillisecond == 0)) {
            return false;
        }
        return true;
    }

    public static void getListSubmitInfomation(final Context context) {
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one; requestSubmit calls it from the UI thread. The fetch itself is
        // queued through postSubmitThreadHandler.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                SubmitTrafficIF.postSubmitThreadHandler(new Runnable() {
                    @Override
                    public void run() {
                        // When the display flag is off, nothing is fetched and the map icons stay
                        // as they are.
                        if (!NaviRun.GetNaviRunObj().JNI_CT_GetContributionDisplayFlag()) {
                            // 投稿情報表示していない場合は戻す
                            return;
                        }
                        // Passed to getListInfoSubmitTraffic, and afterwards its contents are used
                        // as the list XML.
                        StringBuilder strXmllistResultData = new StringBuilder(new String());
                        String result = SmartGbookDelegate.getListInfoSubmitTraffic(context, strXmllistResultData);

                        // Here the count is only logged, as the value minus one. updateListMapIcon
                        // reads it again from the same XML.
                        int mapIconNum = SubmitTrafficIF.getIconNumber(strXmllistResultData.toString(), SubmitTrafficIF.KEY_KIND_MAP_ICON_NUM_LIST);
                        Log.d("SubmitTrafficIF", "Post/Del after get IconNum " + (mapIconNum - 1));
                        // Same success code as the submit call. Only then is the map updated, and
                        // that update runs on this same thread; any other result is logged with
                        // its code.
                        if ("011300010000".equals(result)) {
                            Log.d("SubmitTrafficIF", "Post/Del after get is OK.");
                            updateListMapIcon(context, strXmllistResultData.toString());
                        } else {
                            Log.d("SubmitTrafficIF", "Post/Del after get is ERROR [" + result + "]");
                        }
                    }// run
                });

            }// run
        });
    }
    /**
     * すべてのアイコンを解除する
     *
     */
    public static void clearAllTrafficIcon() {

        // Creates the slots if no screen has created them yet, so the loop below can read
        // identifier without a null check on the array.
        if (mIconArray == null) {
            mIconArray = new SubmitIconArray[100];
            for (int index = 0; index < 100; index++) {
                mIconArray[index] = new SubmitIconArray();
            }
        }

        // 座標リストを解除
        for (int index = 0; index < 100; index++) {
            // The first empty slot ends the scan, so slots after a gap would not be cleared.
            if (mIconArray[index].identifier == null) {
                break;
            }
            clearAllIcon(mIconArray[index]);
        }
    }

    //============================================================================================

    /**
     * 画面内の各種要素を変数に取得する
     */
    private void initParts() {
        // Each view is looked up and labelled only once; the null checks skip this work on later
        // resumes. The traffic tab starts selected and the two spot tabs start deselected.
        if (btnTabTraffic == null) {
            btnTabTraffic = (ViewGroup) findViewById(R.id.btn_tab_left);
            // Each tab container holds a child with id button that carries its label.
            TextView textView = (TextView) btnTabTraffic.findViewById(R.id.button);

            textView.setText(getString(ResourceManager.getStringID(R.string.submit_data_traffic_tab_traffic_info)));
            btnTabTraffic.setSelected(true);
        }

        if (btnTabSpot1 == null) {
            btnTabSpot1 = (ViewGroup) findViewById(R.id.btn_tab_middle);
            TextView textView = (TextView) btnTabSpot1.findViewById(R.id.button);

            textView.setText(getString(ResourceManager.getStringID(R.string.submit_data_traffic_tab_spot1)));
            btnTabSpot1.setSelected(false);
        }

        if (btnTabSpot2 == null) {
            btnTabSpot2 = (ViewGroup) findViewById(R.id.btn_tab_right);
            TextView textView = (TextView) btnTabSpot2.findViewById(R.id.button);

            textView.setText(getString(ResourceManager.getStringID(R.string.submit_data_traffic_tab_spot2)));
            btnTabSpot2.setSelected(false);
        }

        if (btnFalling == null) {
            // Each category button has a matching TextView label that is set from ResourceManager
            // when the button is first found.
            btnFalling = (ImageButton) findViewById(R.id.btn_submit_traffic_falling);

            TextView textView = (TextView) this.findViewById(R.id.tv_submit_traffic_falling);
            textView.setText(ResourceManager.getStringID(R.string.submit_data_traffic_menu_falling));
        }

        if (btnAccident == null) {
            btnAccident = (ImageButton) findViewById(R.id.btn_submit_traffic_accident);

            TextView textView = (TextView) this.findViewById(R.id.tv_submit_traffic_accident);
            textView.setText(ResourceManager.getStringID(R.string.submit_data_traffic_menu_accident));
        }

        if (btnTrafficJam == null) {
            btnTrafficJam = (ImageButton) findViewById(R.id.btn_submit_traffic_jam);

            TextView textView = (TextView) this.findViewById(R.id.tv_submit_traffic_jam);
            textView.setText(ResourceManager.getStringID(R.string.submit_data_traffic_menu_traffic_jam));
        }

        if (btnDisaster == null) {
            btnDisaster = (ImageButton) findViewById(R.id.btn_submit_traffic_disaster);

            TextView tv = (TextView) this.findViewById(R.id.tv_submit_traffic_disaster);
            tv.setText(ResourceManager.getStringID(R.string.submit_data_traffic_menu_disaster));
        }

        if (btnRegulation == null) {
            btnRegulation = (ImageButton) findViewById(R.id.btn_submit_traffic_regulation);

            TextView tv = (TextView) this.findViewById(R.id.tv_submit_traffic_regulation);
            tv.setText(ResourceManager.getStringID(R.string.submit_data_traffic_menu_regulation));

        }

        if (btnSafeDriving == null) {
            btnSafeDriving = (ImageButton) findViewById(R.id.btn_submit_traffic_safe_driving);

            TextView tv = (TextView) this.findViewById(R.id.tv_submit_traffic_safe_driving);
            tv.setText(ResourceManager.getStringID(R.string.submit_data_traffic_menu_safe_driving));

        }

        if (btnWeather == null) {
            btnWeather = (ImageButton) findViewById(R.id.btn_submit_weather);

            TextView tv = (TextView) this.findViewById(R.id.tv_submit_weather);
            tv.setText(ResourceManager.getStringID(R.string.submit_data_traffic_menu_weather));

        }

        if (btnCaution == null) {
            btnCaution = (ImageButton) findViewById(R.id.btn_submit_caution);

            TextView tv = (TextView) this.findViewById(R.id.tv_submit_caution);
            tv.setText(ResourceManager.getStringID(R.string.submit_data_traffic_menu_caution));

        }
    }


    void gotoSpot1Tab() {
        // finish() only schedules teardown, and onDestroy, which nulls params, runs later. params
        // is therefore still usable on the next lines. The spot screen gets the same params
        // through the intent.
        removeOperArea();
        finish();

        Intent intent = new Intent(this, SubmitSns1.class);
        params.setToIntent(intent);
        startActivity(intent);
    }

    void gotoSpot2Tab() {
        // Same pattern as gotoSpot1Tab, but it starts SubmitSns2 instead.
        removeOperArea();
        finish();

        Intent intent = new Intent(this, SubmitSns2.class);

        params.setToIntent(intent);
        startActivity(intent);
    }

    //============================================

    public static void updateListMapIcon(Context context, String listResultData) {
        int mapIconNum = 0;
        POI_UserFile_RecordIF iconRecord = null;
        POI_UserFile_DataIF detail = null;
        String adrsPoiCode = null;
        String longitudeValue = null;
        String latitudeValue = null;
        JNITwoLong geoPosition = new JNITwoLong();
        Location location = new Location("gps");

        // The raw list XML is handed to SubmitTrafficIF before any parsing here.
        SubmitTrafficIF.setXmlListResultData(listResultData);
        // The icon count is one less than the reported number. For example, a reported 4 gives 3
        // icons. The loop then reads coordinates at XML indices 1 to 3 and ids and types at
        // indices 0 to 2. A reported 1 or less places no icons, but the old icons are still
        // cleared. mIconArray has 100 slots, so the list must fit in them.
        mapIconNum = SubmitTrafficIF.getIconNumber(listResultData, SubmitTrafficIF.KEY_KIND_MAP_ICON_NUM_LIST) - 1;

        // アイコン配列情報を初期化
        if (mIconArray == null) {
            mIconArray = new SubmitIconArray[100];
            for (int index = 0; index < 100; index++) {
                mIconArray[index] = new SubmitIconArray();
            }
        }

        // 座標リストを解除
        for (int index = 0; index < 100; index++) {
            if (mIconArray[index].identifier == null) {
                break;
            }
            clearAllIcon(mIconArray[index]);
        }


        // アイコン設置を行う
        for (int index = 0; index < mapIconNum; index++) {
            // Fresh record and detail objects are made for each entry, so no fields carry over
            // from the previous icon.
            iconRecord = new POI_UserFile_RecordIF();// アイコンの種類
            detail = new POI_UserFile_DataIF();// アトリビュート用の詳細情報

            // 経度の取得
            longitudeValue = SubmitTrafficIF.parseXmlData(listResultData, "Longitude", index + 1);

            // 緯度の取得
            latitudeValue = SubmitTrafficIF.parseXmlData(listResultData, "Latitude", index + 1);

            // Longitude and latitude arrive as decimal strings; text that is not a number throws
            // NumberFormatException here.
            double longitude = Double.parseDouble(longitudeValue);
            location.setLatitude(Double.parseDouble(latitudeValue));
            location.setLongitude(longitude);
            // CommonLib converts the Location into a JNITwoLong. Its two fields are then swapped,
            // so setMapIcon copies getM_lLong into m_lLon and getM_lLat into m_lLat from the
            // swapped pair.
            geoPosition = CommonLib.GetIntentLongitudeForRoute(location);

            // 経度と緯度を入れ替える
            long tmpLong = geoPosition.getM_lLong();
            geoPosition.setM_lLong(geoPosition.getM_lLat());
            geoPosition.setM_lLat(tmpLong);

            // The Id attribute of the matching ContributedInformation element becomes the icon's
            // POI code and the slot's identifier.
            adrsPoiCode = SubmitTrafficIF.parseXmlDataWithAttr(listResultData, "ContributedInformation", "Id", index);
            setMapIcon(context, listResultData, geoPosition, iconRecord, detail, adrsPoiCode, index);

        }// for

        // SubmitTrafficIFにmIconArray受け渡す
        SubmitTrafficIF.setIconArray(mIconArray);
        // A single redraw after every icon is set makes the map show the new set.
        NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
    }

    /**
     * Hands the slot's stored values back to the native clear call, then empties the slot. The
     * null identifier marks the slot as free and ends the clearing loops there.
     */
    private static void clearAllIcon(SubmitIconArray iconarray) {
        NaviRun.GetNaviRunObj()
                .JNI_NE_ClearGenreMultiple(iconarray.iconNum, iconarray.longitude, iconarray.latitude, iconarray.name, iconarray.identifier);

        iconarray.iconNum = 0;
        iconarray.longitude = 0L;
        iconarray.latitude = 0L;
        iconarray.name = null;
        iconarray.identifier = null;
    }

    private static void setMapIcon(Context context, String listResultData, JNITwoLong geoPosition, POI_UserFile_RecordIF iconRecord, POI_UserFile_DataIF detail, String adrsPoiCode, int index) {

        int iconNumber = 0;
        String poiTitle = null;
        String attribute = "";

        int contributeType = 0;
        int contributeSubType = 0;
        // An empty string leaves the type at 0, which yields the unknown title and the default
        // icon number. Non-numeric text throws NumberFormatException.
        String contributeTypeAtt = SubmitTrafficIF.parseXmlData(listResultData, "ContributionType", index);
        if (!"".equals(contributeTypeAtt)) {
            contributeType = Integer.parseInt(contributeTypeAtt);
        }
        String conTributeSubTypeAtt = SubmitTrafficIF.parseXmlData(listResultData, "ContributionTypeSubstitute", index);
        if (!"".equals(conTributeSubTypeAtt)) {
            contributeSubType = Integer.parseInt(conTributeSubTypeAtt);
        }

        // The title and the icon number both come from the type and subtype pair. For example,
        // type 13 with subtype 2 gets the traffic-jam title with its detail and icon 0x85.
        poiTitle = getNameWithTypeOnPoiTitle(context, contributeType, contributeSubType);

        iconNumber = getCommonIconNoWithType(contributeType, contributeSubType);

        iconRecord.m_DispName = poiTitle; // Name
        iconRecord.m_lDate = 0L; // Date
        iconRecord.m_lLon = geoPosition.getM_lLong(); // Longitude
        iconRecord.m_lLat = geoPosition.getM_lLat(); // Latitude
        iconRecord.m_lUserFlag = 0L; // userFlag
        iconRecord.m_lImport = 0L; // import
        // Date, user flag and import are set to 0 and the icon code to 1. The empty attribute
        // makes the data size 0.
        iconRecord.m_lIconCode = 1L; // iconCode
        iconRecord.m_PoiCode = adrsPoiCode; // poiCode
        detail.m_sDataIndex = 1;
        detail.m_Data = attribute; // attribute(属性)
        detail.m_sDataSize = (short) detail.m_Data.length();// size

        // One record (count 1L) is set per call under the chosen icon number.
        NaviRun.GetNaviRunObj()
                .JNI_NE_SetGenreMultiple(iconNumber, iconRecord, 1L, detail);
        // The slot keeps exactly the values sent to the native layer, so clearAllIcon can later
        // pass the same values back when removing the icon.
        mIconArray[index].iconNum = iconNumber;
        mIconArray[index].latitude = iconRecord.m_lLat;
        mIconArray[index].longitude = iconRecord.m_lLon;
        mIconArray[index].name = iconRecord.m_DispName;
        mIconArray[index].identifier = iconRecord.m_PoiCode;
    }

    /**
     * xmlから抜き出したタイプ(contributeType)を取得
     * 
     * @param contributeType
     * @return タイプの文字列
     */
    public static String getTypes(Context context, int contributeType) {
        // A null context gives an empty string. Otherwise the unknown title is the default.
        if (context == null) {
            return "";
        }

        String titleResult = ResourceManager.getString(context, R.string.submit_traffic_unknown);

        // Types are grouped into the eight button categories. For example, 11, 19 and 20 give the
        // regulation title, 14, 16, 17 and 18 give disaster, 8 and 9 give safe driving, 21 to 23
        // give weather, and 6 and 25 give caution. The spot types from 0x18 upward get the unknown
        // title.
        if (contributeType == SUBMIT_TRAFFIC_TYPE_FALLING) {
            titleResult = ResourceManager.getString(context, R.string.submit_data_traffic_menu_falling);
        } else if (contributeType == SUBMIT_TRAFFIC_TYPE_TRAFFIC_JAM) {
            titleResult = ResourceManager.getString(context, R.string.submit_data_traffic_menu_traffic_jam);
        } else if (contributeType == SUBMIT_TRAFFIC_TYPE_REGULATION_CLOSED || contributeType == SUBMIT_TRAFFIC_TYPE_REGULATION_ONEWAY || contributeType == SUBMIT_TRAFFIC_TYPE_REGULATION_CHAIN) {
            titleResult = ResourceManager.getString(context, R.string.submit_data_traffic_menu_regulation);
        } else if (contributeType == SUBMIT_TRAFFIC_TYPE_ACCIDENT) {
            titleResult = ResourceManager.getString(context, R.string.submit_data_traffic_menu_accident);
        } else if (contributeType == SUBMIT_TRAFFIC_TYPE_DISASTER_FIRE || contributeType == SUBMIT_TRAFFIC_TYPE_DISASTER_WATER || contributeType == SUBMIT_TRAFFIC_TYPE_DISASTER_COLLAPSE || contributeType == SUBMIT_TRAFFIC_TYPE_DISASTER_STONE) {
            titleResult = ResourceManager.getString(context, R.string.submit_data_traffic_menu_disaster);
        } else if (contributeType == SUBMIT_TRAFFIC_TYPE_ORBIS || contributeType == SUBMIT_TRAFFIC_TYPE_CONTROL) {
            // 安全運転
            titleResult = ResourceManager.getString(context, R.string.submit_data_traffic_menu_safe_driving);
        } else if (contributeType == SUBMIT_TRAFFIC_TYPE_STRONG_WIND || contributeType == SUBMIT_TRAFFIC_TYPE_HEAVY_RAIN || contributeType == SUBMIT_TRAFFIC_TYPE_DENSE_FOG) {
            // 天候
            titleResult = ResourceManager.getString(context, R.string.submit_data_traffic_menu_weather);
        } else if (contributeType == SUBMIT_TRAFFIC_TYPE_DISABLED_CAR || contributeType == SUBMIT_TRAFFIC_TYPE_ILLEGAL_PARKING) {
            // 注意
            titleResult = ResourceManager.getString(context, R.string.submit_data_traffic_menu_caution);
        }

        return titleResult;
    }

    /**
     * xmlから抜き出したサブタイプと種別(contributeType:subType)を取得
     * 
     * @param context
     * @param contributeType
     * @param contributeSubType
     * @return
     */

    private static String getSubtypesWithType(Context context, int contributeType, int contributeSubType) {

        // A null context gives an empty string. Otherwise the detail is placed between the begin
        // and end strings, even when nothing matched; type 5 with subtype 0, for example, gives
        // just the begin and end strings.
        if (context == null) {
            return "";
        }

        String detailBegin = ResourceManager.getString(context, R.string.submit_traffic_detail_info_sub_beginning);
        String detailResult = "";
        String detailEnd = ResourceManager.getString(context, R.string.submit_traffic_detail_info_sub_end);

        switch (contributeType) {
        // There is no break here, so falling objects use the same lane subtypes 1 to 3 as
        // accidents.
        case SUBMIT_TRAFFIC_TYPE_FALLING:

        case SUBMIT_TRAFFIC_TYPE_ACCIDENT:
            if (contributeSubType == 0x1) { // 路肩
                detailResult = ResourceManager.getString(context, R.string.submit_data_traffic_sns_connecting_accident_shoulder);
            } else if (contributeSubType == 0x2) { // 走行車線
                detailResult = ResourceManager.getString(context, R.string.submit_data_traffic_sns_connecting_accident_driving_lane);
            } else if (contributeSubType == 0x3) { // 追い越し車線
                detailResult = ResourceManager.getString(context, R.string.submit_data_traffic_sns_connecting_accident_overtaking_lane);
            }
            
            break;

        case SUBMIT_TRAFFIC_TYPE_TRAFFIC_JAM:
            // Only the traffic-jam and lane types read the subtype. Every other case picks its
            // text from the type alone. For example, type 13 with subtype 1 gives the heavy-jam
            // text.
            if (contributeSubType == 0x1) { // 激混み
                detailResult = ResourceManager.getString(context, R.string.submit_traffic_traffic_jam_huge);
            } else if (contributeSubType == 0x2) { // まあまあ
                detailResult = ResourceManager.getString(context, R.string.submit_traffic_traffic_jam_soso);
            } else if (contributeSubType == 0x3) { // 少々
                detailResult = ResourceManager.getString(context, R.string.submit_traffic_traffic_jam_alittle);
            }

            break;

        case SUBMIT_TRAFFIC_TYPE_REGULATION_ONEWAY: // 片側
            detailResult = ResourceManager.getString(context, R.string.submit_data_traffic_sns_connecting_regulation_oneway);
            break;

        case SUBMIT_TRAFFIC_TYPE_REGULATION_CLOSED: // 全面
            detailResult = ResourceManager.getString(context, R.string.submit_data_traffic_sns_connecting_regulation_blocked);
            break;

        case SUBMIT_TRAFFIC_TYPE_REGULATION_CHAIN: // チェーン
            detailResult = ResourceManager.getString(context, R.string.submit_data_traffic_sns_connecting_regulation_chain);
            break;

        case SUBMIT_TRAFFIC_TYPE_DISASTER_FIRE: // 火災
            detailResult = ResourceManager.getString(context, R.string.submit_traffic_disaster_fire);
            break;

        case SUBMIT_TRAFFIC_TYPE_DISASTER_WATER: // 水害
            detailResult = ResourceManager.getString(context, R.string.submit_traffic_disaster_water);
            break;

        case SUBMIT_TRAFFIC_TYPE_DISASTER_COLLAPSE: // 土砂崩れ
            detailResult = ResourceManager.getString(context, R.string.submit_traffic_disaster_collapse);
            break;

        case SUBMIT_TRAFFIC_TYPE_DISASTER_STONE: // 落石
            detailResult = ResourceManager.getString(context, R.string.submit_traffic_disaster_stone);
            break;

        case SUBMIT_TRAFFIC_TYPE_ORBIS: // オービス
            detailResult = ResourceManager.getString(context, R.string.submit_data_traffic_sns_connecting_safe_driving_orvising);
            break;

        case SUBMIT_TRAFFIC_TYPE_CONTROL: // 取締り
            detailResult = ResourceManager.getString(context, R.string.submit_data_traffic_sns_connecting_safe_driving_crackdown);
            break;

        case SUBMIT_TRAFFIC_TYPE_STRONG_WIND: // 風
            detailResult = ResourceManager.getString(context, R.string.submit_traffic_type_strong_wind);
            break;

        case SUBMIT_TRAFFIC_TYPE_HEAVY_RAIN: // 雨
            detailResult = ResourceManager.getString(context, R.string.submit_traffic_type_heavy_rain);
            break;

        case SUBMIT_TRAFFIC_TYPE_DENSE_FOG: // 霧
            detailResult = ResourceManager.getString(context, R.string.submit_traffic_type_dense_fog);
            break;

        case SUBMIT_TRAFFIC_TYPE_ILLEGAL_PARKING: // 駐停
            detailResult = ResourceManager.getString(context, R.string.submit_traffic_type_illegal_parking);
            break;

        case SUBMIT_TRAFFIC_TYPE_DISABLED_CAR: // 故障車
            detailResult = ResourceManager.getString(context, R.string.submit_traffic_type_disabled_car);
            break;

        default:
            break;
        }

        return detailBegin + detailResult + detailEnd;
    }
    
    /**
     * ポイントのタイトルをつける。
     * resourceのcontributeTypeの文字列からとってくる
     * @param context
     * @param contributeType
     * @param contributeSubType
     * @return タイトル
     */
    public static String getPoiTitleName(Context context, int contributeType, int contributeSubType){
        // contributeSubType does not change the result. Falling, traffic jam and accident are not
        // listed, so they get the unknown title; getNameWithTypeOnPoiTitle sends those three types
        // to getNameWithType instead.
        String poiTitle = null;
        if (context == null) {
            return "";
        }
        
        switch (contributeType) {
        case SUBMIT_TRAFFIC_TYPE_REGULATION_ONEWAY:// 片側通行止め
            poiTitle = ResourceManager.getString(context, R.string.submit_data_traffic_sns_connecting_regulation_oneway);
            break;

        case SUBMIT_TRAFFIC_TYPE_REGULATION_CLOSED:// 全面通行止め
            poiTitle = ResourceManager.getString(context, R.string.submit_data_traffic_sns_connecting_regulation_blocked);
            break;

        case SUBMIT_TRAFFIC_TYPE_REGULATION_CHAIN:// チェーン規制
            poiTitle = ResourceManager.getString(context, R.string.submit_data_traffic_sns_connecting_regulation_chain);
            break;

        case SUBMIT_TRAFFIC_TYPE_DISASTER_FIRE:// 火事
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_disaster_fire);
            break;

        case SUBMIT_TRAFFIC_TYPE_DISASTER_WATER:// 水害
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_disaster_water);
            break;

        case SUBMIT_TRAFFIC_TYPE_DISASTER_COLLAPSE:// 土砂崩れ
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_disaster_collapse);
            break;

        case SUBMIT_TRAFFIC_TYPE_DISASTER_STONE:// 落石
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_disaster_stone);
            break;

        // 安全運転
        case SUBMIT_TRAFFIC_TYPE_ORBIS:// オービス
            poiTitle = ResourceManager.getString(context, R.string.submit_data_traffic_sns_connecting_safe_driving_orvising);
            break;

        case SUBMIT_TRAFFIC_TYPE_CONTROL:// 取締り
            poiTitle = ResourceManager.getString(context, R.string.submit_data_traffic_sns_connecting_safe_driving_crackdown);
            break;

        case SUBMIT_TRAFFIC_TYPE_STRONG_WIND:// 強風
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_strong_wind);
            break;

        case SUBMIT_TRAFFIC_TYPE_DENSE_FOG:// 霧
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_dense_fog);
            break;

        case SUBMIT_TRAFFIC_TYPE_HEAVY_RAIN:// 雨
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_heavy_rain);
            break;

        // 注意
        case SUBMIT_TRAFFIC_TYPE_ILLEGAL_PARKING:// 違法駐車
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_illegal_parking);
            break;

        case SUBMIT_TRAFFIC_TYPE_DISABLED_CAR:// 故障車
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_disabled_car);
            break;

        // From here on the cases are the spot types 0x18 to 0x27, each with its own string. They
        // have no category or subtype wording.
        case SUBMIT_TRAFFIC_TYPE_TEMPORARY_PARKING:// 一時駐車中
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_temporary_parking);
            break;
        case SUBMIT_TRAFFIC_TYPE_NON_OPEN_RAIL_CROSSING:// 踏切非開放
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_non_open_rail_crossing);
            break;
        
        case SUBMIT_TRAFFIC_TYPE_ANIMAL_CAUTION://動物注意
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_animal_caution);
            break;
        case SUBMIT_TRAFFIC_TYPE_FLOWER_VIEWING://花見・花畑
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_flower_viewing);
            break;
        case SUBMIT_TRAFFIC_TYPE_MAPLE://もみじ
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_maple);
            break;
        case SUBMIT_TRAFFIC_TYPE_FESTIVAL://お祭り
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_festival);
            break;
            
        //景色
        case SUBMIT_TRAFFIC_TYPE_PRETTY_VIEW://景色
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_pretty_view);
            break;
        case SUBMIT_TRAFFIC_TYPE_BEAUTIFUL_NIGHT_VIEW://夜景
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_beautiful_night_view);
            break;
            
        //気になったもの・体験
        case SUBMIT_TRAFFIC_TYPE_PSYCHIC_SPOT://心霊スポット
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_psychic_spot);
            break;
        case SUBMIT_TRAFFIC_TYPE_EVENT://イベント
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_event);
            break;
        case SUBMIT_TRAFFIC_TYPE_FIREWORKS://花火大会
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_fireworks);
            break;
        case SUBMIT_TRAFFIC_TYPE_CROWD://人だかり
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_crowd);
            break;
        case SUBMIT_TRAFFIC_TYPE_PROCESSION://行列
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_procession);
            break;
        case SUBMIT_TRAFFIC_TYPE_LOCATION_SITE://気になったスポット
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_location_site);
            break;
        case SUBMIT_TRAFFIC_TYPE_OUTLET://アウトレット
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_type_outlet);
            break;
        default:
            poiTitle = ResourceManager.getString(context, R.string.submit_traffic_unknown);
        }
        return poiTitle;
    }
    
    /**
     * xmlから抜き出したタイプ(contributeType:subType)を取得(ポイントのタイトル用)
     * 
     * @param context
     * @param contributeType
     * @param contributeSubType
     * @return
     */
    public static String getNameWithTypeOnPoiTitle(Context context, int contributeType, int contributeSubType) {
        String poiTitle = new String();

        // These three types are the ones whose subtype carries meaning. For example, type 13 with
        // subtype 1 gives the traffic-jam title followed by the begin string, the heavy-jam text
        // and the end string. Type 16 gives just the water-damage string.
        if (contributeType == SUBMIT_TRAFFIC_TYPE_FALLING 
                || contributeType == SUBMIT_TRAFFIC_TYPE_TRAFFIC_JAM
                || contributeType == SUBMIT_TRAFFIC_TYPE_ACCIDENT) {

            poiTitle = getNameWithType(context, contributeType, contributeSubType);
        } else {
            poiTitle = getPoiTitleName(context, contributeType, contributeSubType);
        }

        return poiTitle;
    }
    
    /**
     * xmlから抜き出したタイプ(contributeType:subType)を取得
     * 
     * @param context
     * @param contributeType
     * @param contributeSubType
     * @return
     */
    public static String getNameWithType(Context context, int contributeType, int contributeSubType) {
        // The detail is appended only when the category title is not the unknown title. For
        // example, type 99 returns the unknown title alone, while type 5 with subtype 1 returns
        // the accident title plus the bracketed shoulder text.
        String titleResult = getTypes(context, contributeType);

        String detailResult = "";
        if (!ResourceManager.getString(context, R.string.submit_traffic_unknown).equals(titleResult)) {
            detailResult = getSubtypesWithType(context, contributeType, contributeSubType);
        }

        // The detail is empty only when getSubtypesWithType returned early for a null context, or
        // when it was skipped above.
        if (!"".equals(detailResult)) {
            titleResult = titleResult + detailResult;
        }

        return titleResult;
    }

    /**
     * 指定IDの投稿情報が現れるまでの投稿情報の個数を返す
     * 
     * @param xmlString
     * @param targetContributeId
     * @return
     */
    public static int checkNumOfInfoFromXml(String xmlString, String targetContributeId) {
        // Counts the ContributedInformation start tags that come before the one whose Id equals
        // the target. This is the target's zero-based position: with ids A, B and C and target C,
        // the result is 2. When the target is absent, every such element is counted, giving 3 for
        // target X. A parser that cannot be created gives 0.
        XmlPullParserFactory parserFactory;
        XmlPullParser parser = null;
        try {
            parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true); // Namespaceを有効にする
            parser = parserFactory.newPullParser();
            parser.setInput(new StringReader(xmlString));
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        if (parser == null) {
            return 0;
        }
        try {
            parser.setInput(new StringReader(xmlString));
        } catch (XmlPullParserException e) {
        }

        int eventType;
        int numOfInfo = 0;
        try {
            eventType = parser.getEventType();

        } catch (Exception e) {
            // If the event type cannot be read, the result is 0 rather than a partial count.
            return 0;
        }

        // 文章列の終端になるまで取得する
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("ContributedInformation".equals(name)
                            && "Id".equals(parser.getAttributeName(0))) {
                        String inputContributeId = parser.getAttributeValue(0);
                        // A null target throws here. The exception is caught below, and the loop
                        // stops with the count so far.
                        if (targetContributeId.equals(inputContributeId)) {
                            break;
                        }
                        ++numOfInfo;
                    }
                }
                eventType = parser.next();
            } catch (Exception e) {
                // Any parse error ends the scan, and the count reached so far is returned.
                break;
            }
        }

        return numOfInfo;
    }


    public static void setLocation(Location location) {
        mLocation = location;
    }

    public static Location getLocation() {
        return mLocation;
    }
    
    /**
     * 種別からポイントアイコンの決定
     * @param contributeType
     * @param contributeSubType
     * @return アイコンの番号
     */
    public static int getCommonIconNoWithType(int contributeType, int contributeSubType){
        
        // This default number is used for any type not listed, and for traffic jam with a subtype
        // other than 1 to 3. For example, type 13 with subtype 0 gives 0x7d. Only the traffic-jam
        // case reads the subtype.
        int IconNo = 0x7d;
        switch (contributeType) {
        case SUBMIT_TRAFFIC_TYPE_ACCIDENT:// 事故
            IconNo = 0x7f;
            break;
        case SUBMIT_TRAFFIC_TYPE_FALLING:// 障害物
            IconNo = 0x7e;
            break;
        case SUBMIT_TRAFFIC_TYPE_TRAFFIC_JAM:// 渋滞状況
            // Traffic-jam subtypes map in reverse order. Subtype 1 gives 0x86, 2 gives 0x85 and 3
            // gives 0x84.
            if(contributeSubType == 1){
                IconNo = 0x86;
            }else if(contributeSubType == 2){
                IconNo = 0x85;
            }else if(contributeSubType == 3){
                IconNo = 0x84;
            }
            break;
        case SUBMIT_TRAFFIC_TYPE_REGULATION_ONEWAY:// 片側交通制限
            IconNo = 0x8b;
            break;
        case SUBMIT_TRAFFIC_TYPE_REGULATION_CLOSED:// 全面通行止め
            IconNo = 0x83;
            break;
        case SUBMIT_TRAFFIC_TYPE_REGULATION_CHAIN:// チェーン規制
            IconNo = 0x8c;
            break;
        case SUBMIT_TRAFFIC_TYPE_DISASTER_FIRE:// 火災
            IconNo = 0x87;
            break;
        case SUBMIT_TRAFFIC_TYPE_DISASTER_WATER:// 水害
            IconNo = 0x88;
            break;
        case SUBMIT_TRAFFIC_TYPE_DISASTER_COLLAPSE:// 土砂崩れ
            IconNo = 0x89;
            break;
        case SUBMIT_TRAFFIC_TYPE_DISASTER_STONE:// 落石
            IconNo = 0x8a;
            break;
        case SUBMIT_TRAFFIC_TYPE_ORBIS:// オービス
            IconNo = 0x81;
            break;
        case SUBMIT_TRAFFIC_TYPE_CONTROL:// 取締り
            IconNo = 0x82;
            break;
        case SUBMIT_TRAFFIC_TYPE_STRONG_WIND:// 強風
            IconNo = 0x8d;
            break;
        case SUBMIT_TRAFFIC_TYPE_DENSE_FOG:// 濃霧
            IconNo = 0x8f;
            break;
        case SUBMIT_TRAFFIC_TYPE_HEAVY_RAIN:// 雨
            IconNo = 0x8e;
            break;
        case SUBMIT_TRAFFIC_TYPE_ILLEGAL_PARKING:// 違法駐車
            IconNo = 0x91;
            break;
        case SUBMIT_TRAFFIC_TYPE_DISABLED_CAR:// 故障車
            IconNo = 0x80;
            break;
        case SUBMIT_TRAFFIC_TYPE_TEMPORARY_PARKING: // 一時駐車中
            IconNo = 0x90;
            break;
        case SUBMIT_TRAFFIC_TYPE_NON_OPEN_RAIL_CROSSING: // 踏切非開放
            IconNo = 0x92;
            break;
        case SUBMIT_TRAFFIC_TYPE_ANIMAL_CAUTION: // 動物注意
            IconNo = 0x93;
            break;
        case SUBMIT_TRAFFIC_TYPE_FLOWER_VIEWING: // 花見・花畑
            IconNo = 0x94;
            break;
        case SUBMIT_TRAFFIC_TYPE_MAPLE: // もみじ
            IconNo = 0x95;
            break;
        case SUBMIT_TRAFFIC_TYPE_FESTIVAL: // お祭り
            IconNo = 0x96;
            break;
        case SUBMIT_TRAFFIC_TYPE_PRETTY_VIEW: // 景色
            IconNo = 0x97;
            break;
        case SUBMIT_TRAFFIC_TYPE_BEAUTIFUL_NIGHT_VIEW: // 夜景
            IconNo = 0x98;
            break;
         case SUBMIT_TRAFFIC_TYPE_PSYCHIC_SPOT: // 心霊スポット
            IconNo = 0x99;
            break;
        case SUBMIT_TRAFFIC_TYPE_EVENT: // イベント
            IconNo = 0x9a;
            break;
         case SUBMIT_TRAFFIC_TYPE_FIREWORKS: // 花火大会
            IconNo = 0x9b;
            break;
        case SUBMIT_TRAFFIC_TYPE_CROWD: // 人だかり
            IconNo = 0x9c;
            break;
         case SUBMIT_TRAFFIC_TYPE_PROCESSION: // 行列
             IconNo = 0x9d;
            break;
        case SUBMIT_TRAFFIC_TYPE_LOCATION_SITE: // 気になったスポット
            IconNo = 0x9e;
            break;
         case SUBMIT_TRAFFIC_TYPE_OUTLET: // アウトレット
            IconNo = 0x9f;
            break;
        default:
            break;
        }
        return IconNo;
    }



    private int getContributeTypeById(final int id, final int selectedType) {
        // Returns 0 when the category or position has no mapping. For example, caution with button
        // 3 gives 0.
        int contributeType = 0;

        switch (id) {
            // Falling, accident and traffic jam ignore the position. Their subtype travels
            // separately in requestSubmit.
            case SUBMIT_TRAFFIC_BTN_FALLING:
                contributeType = SUBMIT_TRAFFIC_TYPE_FALLING;
                break;
            case SUBMIT_TRAFFIC_BTN_ACCIDENT:
                contributeType = SUBMIT_TRAFFIC_TYPE_ACCIDENT;
                break;
            case SUBMIT_TRAFFIC_BTN_TRAFFIC_JAM:
                contributeType = SUBMIT_TRAFFIC_TYPE_TRAFFIC_JAM;
                break;
            case SUBMIT_TRAFFIC_BTN_DISASTER:
                // Positions 1 to 4 map to types 14, 16, 17 and 18. For example, disaster with
                // button 2 gives 16.
                if (selectedType == 1) {
                    contributeType = SUBMIT_TRAFFIC_TYPE_DISASTER_FIRE;
                } else if (selectedType == 2) {
                    contributeType = SUBMIT_TRAFFIC_TYPE_DISASTER_WATER;
                } else if (selectedType == 3) {
                    contributeType = SUBMIT_TRAFFIC_TYPE_DISASTER_COLLAPSE;
                } else if (selectedType == 4) {
                    contributeType = SUBMIT_TRAFFIC_TYPE_DISASTER_STONE;
                }
                break;
            case SUBMIT_TRAFFIC_BTN_REGULATION:
                // Positions 1 to 3 map to types 19, 11 and 20. For example, regulation with button
                // 2 gives 11.
                if (selectedType == 1) {
                    contributeType = SUBMIT_TRAFFIC_TYPE_REGULATION_ONEWAY;
                } else if (selectedType == 2) {
                    contributeType = SUBMIT_TRAFFIC_TYPE_REGULATION_CLOSED;
                } else if (selectedType == 3) {
                    contributeType = SUBMIT_TRAFFIC_TYPE_REGULATION_CHAIN;
                }
                break;
            case SUBMIT_TRAFFIC_BTN_WEATHER:
                if (selectedType == 1) {
                    contributeType = SUBMIT_TRAFFIC_TYPE_STRONG_WIND;
                } else if (selectedType == 2) {
                    contributeType = SUBMIT_TRAFFIC_TYPE_HEAVY_RAIN;
                } else if (selectedType == 3) {
                    contributeType = SUBMIT_TRAFFIC_TYPE_DENSE_FOG;
                }
                break;
            case SUBMIT_TRAFFIC_BTN_CAUTION:
                if (selectedType == 1) {
                    contributeType = SUBMIT_TRAFFIC_TYPE_ILLEGAL_PARKING;
                } else if (selectedType == 2) {
                    contributeType = SUBMIT_TRAFFIC_TYPE_DISABLED_CAR;
                }
                break;
            case SUBMIT_TRAFFIC_BTN_SAFETY:
                if (selectedType == 1) {
                    contributeType = SUBMIT_TRAFFIC_TYPE_ORBIS;
                } else if (selectedType == 2) {
                    contributeType = SUBMIT_TRAFFIC_TYPE_CONTROL;
                }
                break;
            default:
                break;
        }

        return contributeType;
    }

}
