/*
 * Runs the destination search top screen. From here a free word, shortcut slots, a home button and
 * menu buttons lead to other search screens or to the map. getMainLayoutId reads the screen type
 * from the intent and a LOM flag from the authorization reply, then picks the layout. initViews
 * binds the views, fills the seven shortcut slots from Mybox records through native calls and
 * wires the listeners. A search word goes to a telephone, postal code or free-word search, or
 * fires the home shortcut. The LOM button shows a wait dialog and posts a message to a handler,
 * which requests the destination and reports any error code as a dialog.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.DestinationHistoryList;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.SyncHomeInfo;
import jp.co.alridor.smartGBOOK.navi.common.utils.TrackingHelper;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIThreeShort;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

/**
 * POI検索画面
 */
public class InquiryPoiTopActivity extends InquiryFoundationActivity
        implements DestinationHistoryList.DestinationHistoryListListener {
    /** 画面種別:目的地編集 */
    public static final int POI_TOP_ROUTE_EDIT = 1;
    /** 画面種別のIntentキー */
    public static final String POI_TOP_TYPE = "INQUIRY_POI_TOP_TYPE";
    /** 通常 */
    public static final int POI_TOP_NORMAL = 0;
    /** 最小検索条件文字数 */
    private static final int SEARCH_WORD_MIN_LENGTH = 1;

    /** MyHome/ShortCut最大数 */
    private static final int MAX_SHORTCUT_NUM = 7;
    /** キーボードが上がっているときの余白判定値(dp) */
    private static final float KEYBOARD_DETECT_BOTTOM_THRESHOLD_DP = 100.0f;

    /** 画面種別 */
    private int mPoiTopType;
    /** テキストボックス */
    private EditText mInputText;
    /** お気に入りボタン */
    private ImageButton mBtnFavorite;
    /** 履歴ボタン */
    private ImageButton mBtnHistory;
    /** マルチボタン(Gメモリー/地図から探す) */
    private ImageButton mBtnMulti;
    /**ジャンル検索ボタン */
    private ImageButton mBtnGenreSearch;
    /** LOMボタン */
    private ImageButton mBtnLom;
    /** 受信履歴ボタン */
    private ImageButton mReceiveListButton;
    /** MyHomeボタン */
    private ImageButton mBtnMyhome;
    /** ショートカットボタン */
    private ShortCutButton[] mBtnShortcut = new ShortCutButton[MAX_SHORTCUT_NUM];
    /** MyHome/ShortCutPOIリスト */
    private InquiryPoi.Poi[] mShortcuts = new InquiryPoi.Poi[MAX_SHORTCUT_NUM];
    /** オペレーターボタン */
    private Button mBtnOps;
    /** ボイスエージェントボタン */
    private  Button mBtnVa;
    /** MyHomeボタンのテキスト */
    private TextView tvMyHome;
    /** タッチ開始位置X */
    private static float touchX;
    /** タッチ開始位置Y */
    private static float touchY;
    /** タッチ終了位置X */
    private static float distantX;
    /** タッチ終了位置Y */
    private static float distantY;
    /** LOM処理用ハンドラ */
    private Handler mHandler;
    /** LOMメッセージダイアログ */
    private static CustomDialog lomDialog;
    /** LOM利用可否フラグ */
    private static boolean lom_TCflg;

    /**
     * After the superclass call, styles the background by screen type. On the normal screen the
     * base layout is fully transparent and the window gets the menu_bg color at alpha 200 of 255.
     * On the route edit screen the base layout gets an opaque menu_bg. The LOM handler is then
     * created; it must exist before any LOM click posts to it.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mPoiTopType == POI_TOP_NORMAL) {
            setGoBackBtnMode(1);

            int semiTransparent = getResources().getColor(R.color.menu_bg);
            mBaseLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
            PaintDrawable shader = new PaintDrawable(Color.argb(200, Color.red(semiTransparent),
                    Color.green(semiTransparent),
                    Color.blue(semiTransparent)));
            getWindow().setBackgroundDrawable(shader);
        } else if (mPoiTopType == POI_TOP_ROUTE_EDIT) {
            mBaseLayout.setBackgroundColor(getResources().getColor(R.color.menu_bg));
        }

        // LOM用ハンドラー初期化
        initEventHandler();

        // Asks the navigation core for the current map center, then for the address code at those
        // coordinates.
        JNITwoLong center = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(center);

        // 住所コードを取得
        JNIThreeShort addressCode = new JNIThreeShort();
        NaviRun.GetNaviRunObj().JNI_NE_GetAddressCode(center.getM_lLong(), center.getM_lLat(), addressCode);
    }

    /**
     * Rebuilds the screen for the new orientation. The keyboard is hidden while the current field
     * is still bound. The typed text is read before the rebuild and written back afterwards,
     * because initViews looks mInputText up again.
     */
    @Override
    public void onOrientationChanged() {
        hideSoftInputMethod();

        final String text = mInputText.getText().toString();
        initLayout();

        initPrepareViews();
        initViews();
        mInputText.setText(text);

        // Re-runs the same refresh as onResume, since the slide menu button depends on the new
        // orientation.
        updateSlideMenuBtn();
        updateHomeAndHistoryInfo();
    }

    /**
     * Hides the keyboard only when this activity is hosted in a parent activity. super.finish runs
     * only while the activity is not already finishing, so a repeated call, such as Back pressed
     * twice, is ignored.
     */
    @Override
    public void finish() {
        if (this.getParent() != null) {
            hideSoftInputMethod();
        }
        if (isFinishing() == false) {
            super.finish();
        }
    }

    /**
     * ソフトキーボードを非表示にする
     */
    private void hideSoftInputMethod() {
        // hideSoftInputFromWindow uses mInputText's window token, so initViews must have bound
        // mInputText before this runs.
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
        }
    }

    /**
     * Refreshes the slide menu and the home/history state each time the screen comes to the front,
     * then registers for history events. onPause removes the same listener, so history callbacks
     * arrive only while the screen is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateSlideMenuBtn();
        updateHomeAndHistoryInfo();
        DestinationHistoryList.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        DestinationHistoryList.getInstance().removeListener(this);
        super.onPause();
    }

    /**
     * <p>縦画面時：スライドメニューボタンを表示。</p>
     * <p>横画面時：スライドメニューボタンを非表示。</p>
     * <p>(目的地編集画面時は何もしない)</p>
     */
    private void updateSlideMenuBtn() {
        // Does nothing on the route edit screen. Otherwise it reads the current configuration on
        // every call, so calling it again after a rotation shows or hides the button to match.
        if (mPoiTopType != POI_TOP_ROUTE_EDIT) {
            final Button btnMenu = (Button) findViewById(R.id.btn_slide_menu);
            final boolean isPortraitOrientation = (getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_PORTRAIT);
            if (isPortraitOrientation == true) {
                btnMenu.setVisibility(View.VISIBLE);
                btnMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        SmartGbookDelegate.startLauncher(InquiryPoiTopActivity.this, 201);
                    }
                });
            } else {
                btnMenu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the views, texts and listeners of the inflated body.
     */
    @Override
    protected void initViews() {
        super.initViews();

        // Re-reads the screen type here because the listeners and visibilities set below depend on
        // it. A missing extra gives 0, which is POI_TOP_NORMAL.
        mPoiTopType = getIntent().getIntExtra(POI_TOP_TYPE, 0);

        // タイトル
        setTitleString(getLangString(R.string.navimenu_search_destination_title));
        // タイトル部分の背景を透過
        setTitleAreaTransparent(true);
        // 「走行画面に戻る」ボタン非表示
        showGoMapButton(false);

        NaviAppBehavior.initBehavior(getApplicationContext());
        final NaviAppBehavior behavior = NaviAppBehavior.getBehavior();
        // Picks the help text in priority order: the always-available variant, then the variant
        // used when My Route registration is unavailable, and otherwise the default.
        int helpText = R.string.str_search_menu_help;
        if (behavior.isNavigationAlwaysAvailable()) {
        	helpText = R.string.str_search_menu_help_au;
        } else if (!behavior.isMyRouteRegistrationAvailable()) {
            helpText = R.string.str_search_menu_help_glink;
        }
        setHelpString(helpText);

        mInputText = (EditText) mLayoutBody.findViewById(R.id.inquiry_edit_text);

        mBtnFavorite = (ImageButton) mLayoutBody.findViewById(R.id.btn_inquiry_favorite);
        mBtnHistory = (ImageButton) mLayoutBody.findViewById(R.id.btn_inquiry_history);
        mBtnMulti = (ImageButton) mLayoutBody.findViewById(R.id.btn_inquiry_multi);
        mBtnGenreSearch = (ImageButton) mLayoutBody.findViewById(R.id.btn_inquiry_genre);
        mBtnLom = (ImageButton) mLayoutBody.findViewById(R.id.btn_inquiry_lom);
        mReceiveListButton = (ImageButton) mLayoutBody.findViewById(R.id.btn_receive_list);

        // ShortCutオブジェクトを生成
        mBtnShortcut [0] = new ShortCutButton(mLayoutBody, R.id.btn_inquiry_home);
        // Slot i of mBtnShortcut pairs with mShortcuts[i] and with Mybox data number i. Slot 0,
        // created above, is the home slot, and initShortCutButton relies on this order.
        mBtnShortcut [1] = new ShortCutButton(mLayoutBody, R.id.btn_inquiry_shortcut1);
        mBtnShortcut [2] = new ShortCutButton(mLayoutBody, R.id.btn_inquiry_shortcut2);
        mBtnShortcut [3] = new ShortCutButton(mLayoutBody, R.id.btn_inquiry_shortcut3);
        mBtnShortcut [4] = new ShortCutButton(mLayoutBody, R.id.btn_inquiry_shortcut4);
        mBtnShortcut [5] = new ShortCutButton(mLayoutBody, R.id.btn_inquiry_shortcut5);
        mBtnShortcut [6] = new ShortCutButton(mLayoutBody, R.id.btn_inquiry_shortcut6);

        // The home button stays disabled until setProcessForHome(false, ...) enables it.
        mBtnMyhome = (ImageButton)mLayoutBody.findViewById(R.id.btn_inquiry_home_button);
        // 起動直後はMyHomeボタンは押せないようにしておく
        mBtnMyhome.setEnabled(false);

        tvMyHome  = (TextView)findViewById(R.id.txt_inquiry_home_button);
        tvMyHome .setText(getLangString(R.string.my_home_button_text));
        tvMyHome.setTextColor(Color.GRAY);

        // テキスト
        final TextView txtFavorite = (TextView) mLayoutBody.findViewById(R.id.txt_inquiry_favorite);
        final TextView txtHistory = (TextView) mLayoutBody.findViewById(R.id.txt_inquiry_history);
        final TextView txtGenreSearch = (TextView) mLayoutBody.findViewById(R.id.txt_inquiry_genre);

        txtFavorite.setText(getLangString(R.string.str_registered_point));
        txtHistory.setText(getLangString(R.string.menu_history_text));
        txtGenreSearch.setText(getLangString(R.string.search_genre_text));

        final TextView txtReceiveList = (TextView)mLayoutBody.findViewById(R.id.txt_receive_list);
        txtReceiveList.setText(getLangString(R.string.gbookmenu_receive_list_title));

        // initShortCutButton needs the seven ShortCutButton objects built above.
        // initOperatorButton and initMenuButtons read mPoiTopType, which was set at the top of
        // this method.
        initShortCutButton();
        initInputText();
        initOperatorButton();

        initMenuButtons();

        mBaseLayout.setOnTouchListener(mOnTouchListener);

        mBtnFavorite.setOnClickListener(mOnClickFavorite);
        mBtnHistory.setOnClickListener(mOnClickHistory);
        mBtnGenreSearch.setOnClickListener(mOnClickSearchGenreButton);

        // findViewById returns null when the inflated layout has no such id, hence the check. The
        // button stays visible only on the normal screen with lom_TCflg set, the same condition
        // getMainLayoutId uses to choose the hdpi LOM layout.
        if (mBtnLom != null) {
            mBtnLom.setOnClickListener(mOnClickLom);
            if (!((mPoiTopType == POI_TOP_NORMAL) && lom_TCflg)) {
            	mBtnLom.setVisibility(View.GONE);
            }
        }

        mReceiveListButton.setOnClickListener(mOnReceiveListButton);
        mBtnMyhome.setOnClickListener(mOnMyhomeButton);
    }

    /**
     * Sends an SPML request with a GPS_TIME element through checkAuthorization. The text between
     * the first <LASTONEMILE_FLG> and the first </LASTONEMILE_FLG> of the reply sets lom_TCflg:
     * "1" gives true, and any other text gives false. If either tag is missing, the static flag
     * keeps whatever value it held before.
     */
    @Override
    protected int getMainLayoutId() {
        mPoiTopType = getIntent().getIntExtra(POI_TOP_TYPE, 0);

        // LOM利用可否を認証情報から取得
        final String gps_time = new String();

        final StringBuffer xmlLomInfo = new StringBuffer();
        xmlLomInfo.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        xmlLomInfo.append("<SPML>\n");
        xmlLomInfo.append("  <GPS_TIME>" + gps_time + "</GPS_TIME>\n");
        xmlLomInfo.append("</SPML>\n");

        String str = SmartGbookDelegate.checkAuthorization(this, xmlLomInfo.toString());
        Pattern p = Pattern.compile("<LASTONEMILE_FLG>");
        Matcher m = p.matcher(str.toString());
        Matcher m2 = Pattern.compile("</LASTONEMILE_FLG>").matcher(str.toString());
        if (m.find() && m2.find()) {
            str = str.substring(m.end(), m2.start());
            if (str.equals("1")) {
                lom_TCflg = true;
            }
            else {
            	lom_TCflg = false;
            }
        }

        // Only the hdpi density has a LOM variant. hdpi with the normal screen type and the flag
        // set gives the LOM layout, and hdpi otherwise gives the plain hdpi layout. Any other
        // density gives the base layout whatever the flag says.
        if (CommonLib.isHdpiDensity(getApplicationContext())) {

            if ((mPoiTopType == POI_TOP_NORMAL) && lom_TCflg) {
                return R.layout.inquirypoi_layout_poi_top_hdpi_lom;
            } else {
                return R.layout.inquirypoi_layout_poi_top_hdpi;
            }
        } else {
            return R.layout.inquirypoi_layout_poi_top;
        }
    }

    /**
     * Back goes through finish, which also hides the keyboard, and the event is consumed. Other
     * keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            return true;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 自宅ショートカットを設定する
     * @param record Myboxのレコード
     */
    public void setHomeShortcut(final POI_UserFile_RecordIF record) {
        // Any record whose data number lies in 0..6 is stored, always into slot 0, and records
        // outside that range are ignored. Only mShortcuts is updated; no button state is touched
        // here.
        final short dataNo = record.getM_sDataNo();
        if ((dataNo >= 0) && (dataNo < MAX_SHORTCUT_NUM)) {
            final InquiryPoi.Poi poi = new InquiryPoi.Poi();
            poi.set("item_name", record.getM_DispName());
            poi.set("item_latitude", record.getM_lLat());
            poi.set("item_longitude", record.getM_lLon());
            poi.set("item_poicode", record.getM_PoiCode());
            poi.set("item_dataNo", dataNo);
            mShortcuts[0] = poi;
        }
    }

    /**
     * タッチイベントの動作
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        // Treats a down/up pair that moves less than 20 pixels on both axes as a tap on the
        // background. For example, down at (100, 300) and up at (112, 315) gives differences of 12
        // and 15, which is a tap; up at (130, 300) gives 30 on X, which is not. A tap goes back
        // only on the normal screen with the keyboard hidden. The start and end points live in
        // static fields, and every event is consumed.
        public boolean onTouch(final View v, final MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // タッチ開始位置保持
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // タッチ終了位置保持
                distantX = event.getX();
                distantY = event.getY();

                // タッチ開始位置と終了位置の差が20未満ならタップとみなす
                if ((Math.abs(touchX - distantX) < 20) && (Math.abs(touchY - distantY) < 20)) {
                    // 入力補助パネルが表示されていない場合に限り[走行画面に戻る]
                    // 目的地編集画面では戻らない
                    if ((mPoiTopType == POI_TOP_NORMAL) && (isKeyboardShowing(mBaseLayout) == false)) {
                        goBack();
                    }
                }
                break;
            default:
            	break;
            }
            return true;
        }
    };
    /**
     * お気に入りボタンの動作
     */
    private View.OnClickListener mOnClickFavorite = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            TrackingHelper.tapRegistrationPoint(InquiryPoiTopActivity.this);

            // Opens the simple list with adapter kind 3 and the Mybox count shown, started for a
            // result with request code 0.
            final Intent intent = createIntent();
            intent.setClass(InquiryPoiTopActivity.this, InquirySimpleListActivity.class);
            intent.putExtra("PARAM_CALL_FROM_SEARCH_TOP", true);
            intent.putExtra("KEY_ADAPTER_KIND", 3);
            intent.putExtra("MYBOX_COUNT_SHOW", true);
            startActivityForResult(intent, 0);
        }
    };

    /**
     * [履歴]ボタンの動作
     */
    private View.OnClickListener mOnClickHistory = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            TrackingHelper.tapHistory(InquiryPoiTopActivity.this);

            // Opens the simple list with adapter kind 11, the same list historyTransitions opens
            // from the LOM error dialogs.
            final Intent intent = createIntent();
            intent.setClass(InquiryPoiTopActivity.this, InquirySimpleListActivity.class);
            intent.putExtra("PARAM_CALL_FROM_SEARCH_TOP", true);
            intent.putExtra("KEY_ADAPTER_KIND", 11);
            startActivityForResult(intent, 0);
        }
    };

    /**
     * [地図]検索の動作
     */
    private View.OnClickListener mOnClickSearchFromMap = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // 地図表示の中心点を取得
            final JNITwoLong mapCenter = new JNITwoLong();
            // Used only on the route edit screen (see initMenuButtons). Sets the navigation core's
            // around-search position to the map center. It then moves the map to a POI built from
            // the same coordinates. This activity's own intent, with routeFlagFromMap added, is
            // handed to OpenMap so the map screen receives the extras this screen was started
            // with.
            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapCenter);
            // naviの周辺検索中心点を地図表示の中心にセットする。
            NaviRun.GetNaviRunObj().JNI_NE_POIArnd_SetPosition(mapCenter.getM_lLong(), mapCenter.getM_lLat());

            // 地図画面のPOIに設定する情報を作成
            final POIData mapPoi = new POIData();
            mapPoi.m_sName = "";
            mapPoi.m_sAddress = "";
            mapPoi.m_wLong = mapCenter.getM_lLong();
            mapPoi.m_wLat = mapCenter.getM_lLat();
            mapPoi.m_sPoiCode = "";

            // 位置変更状態を更新
            evalChangePosStatus();

            // 目的地編集メニューのIntentを利用して地図画面へ遷移
            final Intent intent = getIntent();
            intent.putExtra("routeFlagFromMap", true);
            OpenMap.moveMapTo(InquiryPoiTopActivity.this, mapPoi, intent, 0, 21);
        }
    };

    /**
     * Gメモリーボタンの動作
     */
    private View.OnClickListener mOnClickGMemory = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // CommonLib.isFirstTap gates the launch, as it does for the receive list button. The
            // source-screen value is set before the launcher starts.
            if (CommonLib.isFirstTap()) {
                TrackingHelper.tapGMemory(InquiryPoiTopActivity.this);
                PNDNavi.setSrcScree(1);
                SmartGbookDelegate.startLauncher(InquiryPoiTopActivity.this, 202);
            }
        }
    };

    /**
     * ジャンル検索の動作
     */
    private View.OnClickListener mOnClickSearchGenreButton = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
        	TrackingHelper.tapSearchGenre(InquiryPoiTopActivity.this);
            final Intent intent = createIntent();
            intent.setClass(InquiryPoiTopActivity.this, InquiryGenreTopActivity.class);
            intent.putExtra("PARAM_CALL_FROM_SEARCH_TOP", true);
            startActivityForResult(intent, 0);
        }
    };

    /**
     * LOMボタンの動作
     */
    private View.OnClickListener mOnClickLom = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            TrackingHelper.tapLom(InquiryPoiTopActivity.this);

            // showDialog(12369) creates the wait dialog synchronously, which assigns lomDialog,
            // before the message is posted. The handler runs later on the main thread and
            // dismisses lomDialog, so these two steps must stay in this order.
            showDialog(12369);

            // 目的地設定メッセージを送信する
            final Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * 情報受信履歴タップの動作
     */
    private View.OnClickListener mOnReceiveListButton = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (CommonLib.isFirstTap()) {
            	PNDNavi.setSrcScree(3);
                SmartGbookDelegate.startLauncher(InquiryPoiTopActivity.this, 204);
            }
        }
    };

    /**
     * MyHomeボタンの動作
     */
    private View.OnClickListener mOnMyhomeButton = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Goes to the home record when slot 0 holds one; otherwise shows the
            // unregistered-shortcut dialog 12331.
            if (mShortcuts[0] != null) {
                goMap(mShortcuts[0], false);
            } else {
                showDialog(12331);
            }
        }
    };

    /**
     * ショートカットボタン
     */
    private View.OnClickListener mOnClickShortcutButton = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // MyHomeボタン，ShortcutボタンのTAGに登録した情報よりindexを取得
            if (!(v.getTag() instanceof ShortcutBtnHolder)) {
                return;
            }
            final ShortcutBtnHolder info = (ShortcutBtnHolder) v.getTag();

            final int index = info.index;
            if ((index < 0) || (MAX_SHORTCUT_NUM <= index)) {
                return;
            }
            goMap(mShortcuts[index], false);
        }
    };

    /**
     * MyHome/ShortCutボタン
     */
    private class ShortCutButton implements View.OnClickListener {
    	/** FrameLayout */
        private FrameLayout fl;
        /** ボタンテキスト */
        private TextView tv;
        /** ボタン画像 */
        private ImageView iv;
        /** クリックリスナー */
        private View.OnClickListener mListener;
        /** ボタン有効フラグ */
        private boolean isEnable = false;
        /** 指定のボタン文字列 */
        private String orgBtnString = "";

        /**
         * コンストラクタ
         * @param root ルート
         * @param id   ボタンレイアウトID
         */
        ShortCutButton(final ViewGroup root, final int id) {
            // Wraps a FrameLayout that holds button_text and button_image. The frame itself takes
            // the clicks and routes them through onClick below. The frame is never disabled; the
            // enabled state lives in isEnable and is only shown on the child views.
            fl = (FrameLayout)root.findViewById(id);
            tv = (TextView)fl.findViewById(R.id.button_text);
            iv = (ImageView)fl.findViewById(R.id.button_image);
            fl.setOnClickListener(this);
            tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                }
            });
        }
        /**
         * タグセッター
         * @param obj ボタンに持たせる任意のインスタンス
         */
        void setTag(final Object obj) {
            fl.setTag(obj);
        }
        /**
         * リスナーセッター
         * @param listener クリック時に動作させるリスナーを設定
         */
        void setOnClickListener(final View.OnClickListener listener) {
            mListener = listener;
        }
        /**
         * ボタン有効化セッター
         * @param enabled ボタン有効フラグ
         */
        void setEnabled(final boolean enabled) {
            // Because only the children change state, clicks still reach onClick. There a disabled
            // button shows dialog 12331 instead of calling the listener.
            isEnable = enabled;
            tv.setEnabled(enabled);
            iv.setEnabled(enabled);
        }
        /**
         * ボタン文字列セッター
         * @param btnString 設定する文字列
         */
        void setText(final String btnString) {
            // Skips setText when the same string is set again, such as when initShortCutButton
            // runs after a rotation.
            if (btnString.equals(orgBtnString)) {
                return;
            }
            orgBtnString = btnString;
            tv.setText(btnString);
        }
        @Override
        public void onClick(final View source) {
            // An enabled button forwards the click to the listener set through setOnClickListener,
            // if one is set. A disabled button shows dialog 12331 whatever listener it has.
            if (isEnable == true) {
                if (mListener != null) {
                    mListener.onClick(source);
                }
            } else {
                showDialog(12331);
            }
        }

        /**
         * Runs the same path as a real tap, with the frame as the source view. startInquiry uses
         * it when the free word names the home.
         */
        public void callOnClick() {
            onClick(fl);
        }
    };

    /**
     * Carries a slot index as a view tag, so the single shared click listener knows which
     * mShortcuts entry to open.
     */
    private static class ShortcutBtnHolder {
        int index;
    }

    /**
     * ショートカットボタンの初期化
     * <pre>
     * Myboxからショートカット情報を取得し、各ボタンに設定する
     * </pre>
     */
    private void initShortCutButton() {
    	// 初期化
    	NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
        // 取得レコード格納リスト
        final POI_UserFile_RecordIF[] fileList = new POI_UserFile_RecordIF[InquiryPoiTopActivity.MAX_SHORTCUT_NUM];
        // The native call fills record objects supplied by the caller, so all seven are allocated
        // up front.
        for (int i = 0; i < InquiryPoiTopActivity.MAX_SHORTCUT_NUM; i++) {
            fileList[i] = new POI_UserFile_RecordIF();
        }
        // 取得件数
        final JNILong recordNum = new JNILong();
        // Myboxの先頭からMAX_SHORTCUT_NUMの件数を取得
        final int ERROR_NUMBER = 0;
        final long LONG_MAX_SHORTCUT_NUM = 7L;
        // Requests up to 7 records from the head of Mybox. recordNum receives how many were
        // actually filled.
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecList(ERROR_NUMBER, ERROR_NUMBER, LONG_MAX_SHORTCUT_NUM, fileList, recordNum);
        // ナビコアからの情報をショートカットに設定(設定されていないものは未登録のショートカット)
        for (int i = 0; i < InquiryPoiTopActivity.MAX_SHORTCUT_NUM; i++) {
            // Clears every slot first, so data numbers with no record end up null and their
            // buttons disabled.
            mShortcuts[i] = null;
        }
        final long count = recordNum.getLcount();
        // Each record goes to the slot given by its own data number, not by its position in the
        // list. For example, a record with data number 4 fills slot 4 and button 4 even if it came
        // back first. Records with data numbers outside 0..6 are skipped.
        for (int i = 0; i < count; i++) {
            final POI_UserFile_RecordIF shortcut = fileList[i];
            // shortcutからPoiのデータを取得
            final int currentDataNo = shortcut.getM_sDataNo();
            // データ番号が範囲外の場合
            if ((currentDataNo < 0)
                    || (MAX_SHORTCUT_NUM <= currentDataNo)) {
                continue;
            }
            // mShortcutsに登録
            final InquiryPoi.Poi poi = new InquiryPoi.Poi();
            poi.set("item_name", shortcut.getM_DispName());
            poi.set("item_latitude", shortcut.getM_lLat());
            poi.set("item_longitude", shortcut.getM_lLon());
            poi.set("item_poicode", shortcut.getM_PoiCode());
            poi.set("item_dataNo", shortcut.getM_sDataNo());
            mShortcuts[currentDataNo] = poi;
        }

        // ショートカットボタンのTAGを登録とクリックイベントを登録
        for (int i = 0; i < InquiryPoiTopActivity.MAX_SHORTCUT_NUM; i++) {
            final ShortCutButton button  = mBtnShortcut[i];
            final InquiryPoi.Poi poi = mShortcuts[i];

            final ShortcutBtnHolder holder = new ShortcutBtnHolder();
            holder.index = i;

            button.setTag(holder);
            button.setOnClickListener(mOnClickShortcutButton);

            if (poi != null) {
                // Slot 0, the home slot, keeps its layout text; other registered slots show the
                // record name. A slot with no record is disabled.
                if (poi.getAsInt("item_dataNo") != 0) {
                    button.setText(poi.get("item_name"));
                }
                button.setEnabled(true);
            } else {
                button.setEnabled(false);
            }
        }
    }

    /**
     * フリーワード入力欄の設定
     */
    private void initInputText() {
    	mInputText.setHint(getLangString(R.string.tb_freeword_hint));
        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
            }

            @Override
            public void beforeTextChanged(final CharSequence input, final int start, final int before, final int count) {
            }

            @Override
            public void onTextChanged(final CharSequence input, final int start, final int before, final int count) {
                // 指定の文字のみが入力されたらテキストフィールドを空にする
                if (isOnlySpecifiedString(input.toString(), "@＠　") == true) {
                    mInputText.setText("");
                }
            }
        });

        // 検索実行
        mInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Only the IME search action starts a search. That action is consumed even when
                // startInquiry declines a blank word, and the keyboard is hidden only when a
                // search actually started.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	// 検索を開始したらソフトキーボード(IME)を非表示にする
                    if (startInquiry() == true) {
                        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * オペレーター/ボイスエージェントボタンの初期化
     */
    private void initOperatorButton() {
        // Shows exactly one of the two buttons. The voice agent button appears only when the
        // behavior allows it and the stored voice agent kind is 0; otherwise the operator button
        // appears. Both are clickable only on the normal screen.
        mBtnOps = (Button) mLayoutBody.findViewById(R.id.btn_ops);
        // ボイスエージェントボタン
        mBtnVa = (Button) mLayoutBody.findViewById(R.id.btn_va);

        // 設定情報取得
        final SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(MapActivity.sKeyVoiceAgent,
                Context.MODE_PRIVATE);
        final int voceSetting = sharedPref.getInt(MapActivity.sKeyVoiceAgentKind, 0);
        final boolean flg = (voceSetting == 0);

        NaviAppBehavior.initBehavior(getApplicationContext());
        final NaviAppBehavior appBehavior = NaviAppBehavior.getBehavior();

        if (!appBehavior.isVoceAgentAvailable() || !flg) {
            mBtnOps.setVisibility(View.VISIBLE);
            mBtnVa.setVisibility(View.GONE);
        } else {
            mBtnVa.setVisibility(View.VISIBLE);
            mBtnOps.setVisibility(View.GONE);
        }

        mBtnVa.setEnabled(mPoiTopType == POI_TOP_NORMAL);
        mBtnOps.setEnabled(mPoiTopType == POI_TOP_NORMAL);

        mBtnVa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                TrackingHelper.tapAgent(InquiryPoiTopActivity.this);
                SmartGbookDelegate.startLauncher(InquiryPoiTopActivity.this, 209);
            }
        });

        mBtnOps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                TrackingHelper.tapOperator(InquiryPoiTopActivity.this);
                SmartGbookDelegate.startLauncher(InquiryPoiTopActivity.this, 205);
            }
        });
    }

    /**
     * <p>マルチボタンの初期化</p>
     * <p>・目的地編集時：[地図から探す]</p>
     * <p>・通常時：Gメモリー</p>
     */
    private void initMenuButtons() {
    	// The multi button changes role by screen type. Route edit gives search-from-map; the
    	// normal screen gives Gメモリー, whose label depends on whether My Route registration is
    	// available.
    	NaviAppBehavior.initBehavior(getApplicationContext());
        final NaviAppBehavior appBehavior = NaviAppBehavior.getBehavior();

        final TextView txtMulti = (TextView) mLayoutBody.findViewById(R.id.txt_inquiry_multi);

        if (mPoiTopType == POI_TOP_ROUTE_EDIT) {
            // 目的地編集時は[地図から探す]ボタンにする
            txtMulti.setText(getLangString(R.string.route_edit_search_from_map));
            mBtnMulti.setImageResource(R.drawable.btn_des_map);
            mBtnMulti.setOnClickListener(mOnClickSearchFromMap);
        } else {
            final int myCarMemoryText = (appBehavior.isMyRouteRegistrationAvailable() == true) ? R.string.str_gmemory_myroute : R.string.favorite_register_gmemory;
            txtMulti.setText(getLangString(myCarMemoryText));

            mBtnMulti.setImageResource(R.drawable.btn_des_gme);
            mBtnMulti.setOnClickListener(mOnClickGMemory);
        }
    }

    /**
     * POI検索開始
     * @return true: 検索開始, false: 検索しない
     */
    private boolean startInquiry() {
        // 前後の空白文字を削除する
        final String freeword = mInputText.getText().toString().trim();

        // trim removes leading and trailing ASCII whitespace, so a word made only of such spaces
        // is rejected here, and nothing starts.
        if (freeword.length() < SEARCH_WORD_MIN_LENGTH) {
            return false;
        }

        // フリーワードが自宅を示す場合
        final ShortCutButton goMyHome = checkShortcutMyHome(freeword);
        // The home check comes before classification, so a home word opens the home shortcut and
        // never becomes a search.
        if (goMyHome != null) {
            goMyHome.callOnClick();
            return true;
        }

        // 検索条件文の判定
        final Intent intent = createIntent();
        Class<?> nextClass;
        int resultListKind = -1;
        // Telephone is checked before postal code; their hyphen-free lengths of 10–11 and 7 never
        // overlap. For example, "03-1234-5678" gives a telephone search with adapter kind 12, and
        // "100-0001" gives a postal code search with kind 13. A word such as "station" goes to
        // InquiryResultTabActivity with KEY_SEARCH_WORD set.
        if (canTelNumerInquiry(freeword)) {
            nextClass = InquiryResultListActivity.class;
            resultListKind = 12;
            intent.putExtra("PARAM_TELNUMBER", freeword);
            TrackingHelper.inquiryTelNumer(getString(R.string.screenName_K_T0), freeword);
        } else if (canZipcodeInquiry(freeword)) {
            nextClass = InquiryResultListActivity.class;
            resultListKind = 13;
            intent.putExtra("PARAM_ZIPCODE", freeword);
            TrackingHelper.inquiryZipcode(getString(R.string.screenName_K_T0), freeword);
        } else {
            nextClass = InquiryResultTabActivity.class;
            intent.putExtra("KEY_SEARCH_WORD", freeword);
            TrackingHelper.inquiryAddress(getString(R.string.screenName_K_T0), freeword);
        }

        // -1 marks the free-word case, where no adapter kind extra is passed.
        if (resultListKind != -1) {
            intent.putExtra("KEY_ADAPTER_KIND", resultListKind);
        }

        intent.setClass(this, nextClass);
        intent.putExtra("PARAM_CALL_FROM_SEARCH_TOP", true);
        startActivityForResult(intent, 0);
        return true;
    }

    /**
     * フリーワードが自宅を示す語と一致するかをチェック
     * @param freeword フリーワード
     * @return ShortCutButton:自宅の場合、null:自宅でない場合
     */
    private ShortCutButton checkShortcutMyHome(final String freeword) {
        // Removes full-width spaces anywhere in the word, so a word typed with a full-width space
        // between its characters still matches the unspaced form. The resource string is split on
        // commas into candidate words, and each must equal the cleaned word exactly. Only an
        // enabled slot whose record has data number 0 can match; the first such match is returned.
        String inWord = "";
        if (freeword != null) {
            inWord  = freeword.trim().replaceAll("　", "");
        }
        if ((mBtnShortcut != null) && (mBtnShortcut.length > 0)
                && (mShortcuts != null) && (mShortcuts.length > 0)
                && (inWord != null) && (inWord.length() > 0)) {
            final String ME_HOME_WORD = getString(R.string.freeword_search_words_myhome);
            String[] homeWords = null;
            if (ME_HOME_WORD != null) {
                homeWords = ME_HOME_WORD.split(",");
            }
            if ((homeWords != null) && (homeWords.length > 0)) {
                ShortCutButton myHome = null;
                // 先頭からデータ番号0(自宅)のボタンを探す
                for (int i = 0; i < mBtnShortcut.length; i++) {
                    final ShortCutButton item = mBtnShortcut[i];
                    final InquiryPoi.Poi poi = mShortcuts[i];
                    // 有効な自宅ボタンのみ対象
                    if ((item != null) && (item.isEnable == true)
                            && (poi != null) && (poi.getAsInt("item_dataNo") == 0)) {
                        for (final String word : homeWords) {
                            if ((word != null) && (word.length() > 0) && (word.equals(inWord))) {
                                myHome = item;
                                break;
                            }
                        }
                        if (myHome != null) {
                            break;
                        }
                    }
                } // for
                return myHome;
            } // if
        } // if
        return null;
    }

    /**
     * 数値判定
     * @param text 判定対象テキスト
     * @return 数字またはハイフンが一つでも含まれていればtrue それ以外false
     */
    private boolean checkNumberText(final String text) {
        // find succeeds on any single digit or hyphen, so one such character anywhere is enough:
        // "abc1" passes and "abc" does not.
        final Pattern numPattern = Pattern.compile("[0-9\\-]");
        final Matcher numMatcher = numPattern.matcher(text);
        if (numMatcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * 電話番号による問い合わせ判定
     * @param freeword フリーワード
     * @return 電話番号問い合わせする場合:true、しない場合:false
     */
    private boolean canTelNumerInquiry(final String freeword) {
        // Counts the characters left after removing hyphens; that count must be 10 or 11. The raw
        // word's first character must also be "0", and it must contain a digit or hyphen. For
        // example, "090-1234-5678" gives 11 and passes; "90-1234-5678" gives 10 but fails because
        // it does not start with "0".
        final int length = freeword.replaceAll("-", "").length();
        if (((length == 10) || (length == 11))
                && (freeword.indexOf("0") == 0)
                && checkNumberText(freeword)) {
            return true;
        }
        return false;
    }

    /**
     * 郵便番号による問い合わせ判定
     * <pre>
     * '-'を除いて7文字で、数字または'-'を含む場合、郵便番号問い合わせが可能と判断する
     * </pre>
     * @param freeword フリーワード
     * @return 郵便番号問い合わせする場合:true、しない場合:false
     */
    private boolean canZipcodeInquiry(final String freeword) {
        // For example, "100-0001" gives 7 after removing hyphens and contains digits, so it
        // passes. "100-00012" gives 8 and fails.
        final int length = freeword.replaceAll("-", "").length();
        if (length == 7) {
            if (checkNumberText(freeword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ソフトキーボードが表示されているかを調べる
     * @param baseView : 画面上の任意のView
     * @return ソフトキーボードが表示されている場合true、表示されていない場合false
     */
    public static boolean isKeyboardShowing(final View baseView) {
        // Compares the bottom of the window's visible frame with the full display height. For
        // example, at density 2.0 the threshold is 200 pixels. With a height of 1920 and a visible
        // bottom of 1100, the gap is 820, so the keyboard counts as shown; a gap of 48 would not.
        // A null context or root view gives false.
        final Context context = baseView.getContext();
        if (context == null) {
            return false;
        }
        final View contentView = baseView.getRootView();
        if (contentView == null) {
            return false;
        }
        final Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        final DisplayMetrics dispMetrics = context.getResources().getDisplayMetrics();
        final float height = dispMetrics.heightPixels;
        // 表示領域の下端と画面の高さの差がKEYBOARD_DETECT_BOTTOM_THRESHOLD_DPを超えるとき、キーボードは表示されていると判断する
        if (Math.abs(r.bottom - height) > KEYBOARD_DETECT_BOTTOM_THRESHOLD_DP * dispMetrics.density) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * LOM処理用ハンドラーの初期化
     */
    private void initEventHandler() {
        // Handles only message 1, which the LOM button posts. Other values are ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                case 1:
                    // フラグを設定
                    CommonLib.setInquiryPoiTopActivityStart(true);

                    // XMLデータ
                    final String xmlStr = "<?xml version=\"1.0\" " + "encoding=\"utf-8\"?>"
                        + "<SPML>" + "<MAP_INF>"
                        + "<MAP_FLG></MAP_FLG>"
                        + "<MAP_VER></MAP_VER>"
                        + "<MAP_URL></MAP_URL>"
                        + "</MAP_INF>"
                        + "<NAVI_KIND>lom</NAVI_KIND>"
                        + "<USR_POS_DTM></USR_POS_DTM>"
                        + "<USR_POS_UNT></USR_POS_UNT>"
                        + "<RUTE_COND></RUTE_COND>"
                        + "<POI_NUM></POI_NUM>"
                        + "<POI_LST>"
                        + "<POI_TYPE></POI_TYPE>"
                        + "<POI_ICN_ID></POI_ICN_ID>"
                        + "<POI_SEQ_NO></POI_SEQ_NO>"
                        + "<POI_NAM></POI_NAM>"
                        + "<POI_LAT></POI_LAT>"
                        + "<POI_LON></POI_LON>"
                        + "<POI_ADR></POI_ADR>"
                        + "<POI_TEL></POI_TEL>"
                        + "<POI_TXT></POI_TXT>"
                        + "</POI_LST>"
                        + "</SPML>";

                    // Runs synchronously on the main thread, and the start flag is set only for
                    // the duration of this call. It must return before the wait dialog is
                    // dismissed and PNDNavi.lom_err_code is read.
                    PNDNavi.setDestinationFromLauncher(InquiryPoiTopActivity.this, xmlStr);

                    // フラグ戻す
                    CommonLib.setInquiryPoiTopActivityStart(false);

                    // lom待ち合わせダイアログ解除
                    lomDialog.dismiss();
                    // エラーがある場合はエラーダイアログを表示
                    if (PNDNavi.lom_err_code != 0) {
                        // A non-zero code is passed straight to showDialog as a dialog id.
                        // onCreateDialog builds 12370 through 12374 here, and any other id goes to
                        // the superclass.
                        showDialog(PNDNavi.lom_err_code);
                    }
                    break;
                default:
                	break;
                }
            }
        };
    }

    /**
     * Builds a CustomDialog for each known id, and unknown ids fall back to the superclass.
     * Managed dialogs are created once per id and then reused by showDialog. So lomDialog keeps
     * the first wait dialog, and later LOM taps show and dismiss that same instance.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        boolean flg = true;
        String title = "";
        String text = "";

        final CustomDialog dialog = new CustomDialog(this);

        switch (id) {

        case 12370:
        	dialog.setTitle(ResourceManager.getStringID(R.string.search_result_error_title));
        	dialog.setMessage(R.string.lom_error_dialog_msg_out_of_network);
        	dialog.addOkDismissButton();
        	break;

        case 12331:
            title = getResources().getString(ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title));
            text = getResources().getString(ResourceManager.getStringID(R.string.dialog_msg_unregister_shortcut_data)); // テキスト
            dialog.setTitle(title);
            dialog.setMessage(text);
            dialog.addOkDismissButton();
            break;

        // LOM待ち合わせ
        case 12369:
            dialog.setTitle(ResourceManager.getStringID(R.string.lom_action_dialog_title));
            dialog.setMessage(ResourceManager.getStringID(R.string.lom_action_dialog_msg));
            // 戻るを無効にする
            dialog.setCancelable(false);
            dialog.setShowProGressBar(true);
            // Stores the wait dialog so the LOM handler can dismiss it; back is disabled, so only
            // the handler closes it.
            lomDialog = dialog;
            break;

        // LOMエラー:フラグなし
        case 12371:
            // Each of the four LOM error dialogs, 12371 to 12374, has a history button that opens
            // the history list and a cancel button that dismisses the dialog. They differ only in
            // their message and in the tracking call made by three of them.
            dialog.setTitle(ResourceManager.getStringID(R.string.lom_error_dialog_title));
            dialog.setMessage(R.string.lom_error_dialog_msg_not);
            dialog.addButton("履歴", new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    historyTransitions(dialog);
                }
            });
            dialog.addButtonDismiss("キャンセル");
            break;

        // LOMエラー:近距離
        case 12372:
            // トラッキング送信
            TrackingHelper.errorLomNear(this);

            dialog.setTitle(ResourceManager.getStringID(R.string.lom_error_dialog_title));
            dialog.setMessage(R.string.lom_error_dialog_msg_near);
            dialog.addButton("履歴", new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    historyTransitions(dialog);
                }
            });
            dialog.addButtonDismiss("キャンセル");
            break;

        // LOMエラー:遠距離
        case 12373:
            // トラッキング送信
            TrackingHelper.errorLomFar(this);

            dialog.setTitle(ResourceManager.getStringID(R.string.lom_error_dialog_title));
            dialog.setMessage(R.string.lom_error_dialog_msg_far);
            dialog.addButton("履歴", new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    historyTransitions(dialog);
                }
            });
            dialog.addButtonDismiss("キャンセル");
            break;

        // LOMエラー:データが古い
        case 12374:
            // トラッキング送信
            TrackingHelper.errorLomOld(this);

            dialog.setTitle(ResourceManager.getStringID(R.string.lom_error_dialog_title));
            dialog.setMessage(R.string.lom_error_dialog_msg_old);
            dialog.addButton("履歴", new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    historyTransitions(dialog);
                }
            });
            dialog.addButtonDismiss("キャンセル");
            break;

        // 空き容量不足の警告
        case 12356:
            dialog.setTitle(ResourceManager.getStringID(R.string.warning_free_storage_space_title));
            dialog.setMessage(ResourceManager.getStringID(R.string.warning_free_storage_space_text));
            dialog.addOkDismissButton();
            break;
        default:
        	flg = false;
            break;

        }

        if (flg == false) {
            return super.onCreateDialog(id);
        }

        return dialog;
    }

    /**
     * ヒストリー遷移
     * @param dialog カスタムダイアログ
     */
    private void historyTransitions(final CustomDialog dialog) {
        // Opens the same list as the history button, with adapter kind 11. It uses a plain Intent,
        // closes the error dialog first and starts the list without expecting a result.
        final Intent intent = new Intent();
        intent.setClass(this, InquirySimpleListActivity.class);

        // 遷移元画面フラグ
        intent.putExtra("PARAM_CALL_FROM_SEARCH_TOP", true);
        intent.putExtra("KEY_ADAPTER_KIND", 11);

        // ダイアログを閉じる
        dialog.dismiss();

        // 履歴へ遷移
        startActivity(intent);
    }

    /**
     * 自宅情報と履歴の更新
     */
    private void updateHomeAndHistoryInfo() {
        // 履歴アップデートダイアログを表示する
        DestinationHistoryList destList = DestinationHistoryList.getInstance();
        // Clears the updated flag before showing the dialog, so each update is announced once.
        // historyUpdatedEnd does the same when an update finishes while the screen is resumed.
        if (destList.isUpdated() == true) {
            destList.setUpdated(false);
            showDialog(12332);
        }
        final  SyncHomeInfo syncHome = SyncHomeInfo.getInstance(getApplicationContext());
        // When no SyncHomeInfo is available, the home button is enabled with the unregistered
        // image.
        if (syncHome != null) {
            // On first boot the local home record is written to JSON before any server sync below.
            if (syncHome.checkFirstBoot() == true) {
                // 初回起動時はローカルの自宅情報をJSONに書き出す
                syncHome.writeHomeFromLocalToJson();
            }
            NaviAppBehavior.initBehavior(this);
            final NaviAppBehavior appBehavior = NaviAppBehavior.getBehavior();
            // With home sync available, the home record is sent to the server and then refreshed.
            // Otherwise only the in-progress state is cleared.
            if (appBehavior.isSyncHomeInfoAvailable()) {
                // 自宅情報をサーバーへ送信する
                syncHome.writeDataToServer(50, this);
                // 自宅情報を更新する
                syncHome.updateHomeInfo(this);
            } else {
                // 同期しない場合は処理中状態を解除する
                syncHome.setProgress(this, new Handler(), false);
            }
        } else {
            // SyncHomeInfoを取得できない場合
            setProcessForHome(false, false);
        }
    }

    @Override
    public void historyUpdated() {
    }

    @Override
    public void historyUpdatedEnd() {
        // Runs when a history update ends; it shows the update dialog once under the same flag
        // rule as updateHomeAndHistoryInfo.
        final DestinationHistoryList destList =  DestinationHistoryList.getInstance();
        if (destList.isUpdated() == true) {
            destList.setUpdated(false);
            showDialog(12332);
        }
    }

    @Override
    public void historyRemoveResult(final boolean isRemoved) {
    }

    /**
     * MyHomeの登録処理中状態を設定する（UIスレッドで実行）
     * @param isProccess 処理中か
     * @param isRegistered 登録されているか
     */
    public void setProcessForHome(final boolean isProccess, final boolean isRegistered) {
        // Posts the work to the UI thread, so callers on any thread can use it. While processing,
        // the button is disabled, the text is grey and the progress bar is shown. Otherwise the
        // button is enabled, the text is white and the image follows registration; for example,
        // (false, true) shows the registered image.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProgressBar prgBar = (ProgressBar)mLayoutBody.findViewById(R.id.home_progress);
                final ImageButton btn = mBtnMyhome;
                final TextView tv = tvMyHome;

                if (isProccess == true) {
                    btn.setEnabled(false);
                    btn.setImageResource(R.drawable.btn_inquiry_hom_non);
                    tv.setTextColor(Color.GRAY);
                    prgBar.setVisibility(View.VISIBLE);
                } else {
                    btn.setEnabled(true);
                    if (isRegistered == true) {
                        btn.setImageResource(R.drawable.btn_inquiry_hom);
                    } else {
                        btn.setImageResource(R.drawable.btn_inquiry_hom_non);
                    }
                    tv.setTextColor(Color.WHITE);
                    prgBar.setVisibility(View.GONE);
                }
            }
        });
    }

}
