/*
 * Drives a full-screen turn-by-turn guidance panel that shows the remaining trip distance, the
 * arrival time, the distance and direction to the next guide point, that point's name, and a
 * vertical progress bar. The activity registers itself with the MapView singleton as its listener
 * and clears that registration when it leaves. The listener then pushes updates through the public
 * update and notify methods. Distances and direction codes come from the native NaviRun object,
 * and the last distance state, direction icon and distance are kept in static fields between
 * updates. Most exits return to the map by finishing this activity.
 */
package jp.co.alridor.smartGBOOK.navi.turnbyturn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoInt;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

/**
 * ターンバイターン画面のActivityクラスです。
 */
public class TurnByTurnActivity extends BaseActivity {
	/**
	 * Distance in metres that spans the whole progress bar on a highway; it matches the 1.5km
	 * bottom scale label.
	 */
	private static final long DEF_PROGRESS_MAX_DISTANCE_HIGHWAY = 1500L;			// 高速道路上での最大距離
	/**
	 * Full-bar distance in metres off the highway, matching the 300m bottom label.
	 */
	private static final long DEF_PROGRESS_MAX_DISTANCE_GENERAL = 300L;				// 一般道路上での最大距離

	/**
	 * The four labels per road type run from the top of the bar downward, with 0m at the top,
	 * because the icon's vertical offset grows with distance.
	 */
	private static final String DEF_PROGRESS_SCALE_GENERAL_TOP = "0m";				// 上から１つ目
	private static final String DEF_PROGRESS_SCALE_GENERAL_SEC1 = "100m";			// 上から２つ目
	private static final String DEF_PROGRESS_SCALE_GENERAL_SEC2 = "200m";			// 上から３つ目
	private static final String DEF_PROGRESS_SCALE_GENERAL_BOTTOM = "300m";			// 上から４つ目
	private static final String DEF_PROGRESS_SCALE_HIGH_TOP = "0m";					// 上から１つ目
	private static final String DEF_PROGRESS_SCALE_HIGH_SEC1 = "0.5km";				// 上から２つ目
	private static final String DEF_PROGRESS_SCALE_HIGH_SEC2 = "1.0km";				// 上から３つ目
	private static final String DEF_PROGRESS_SCALE_HIGH_BOTTOM = "1.5km";			// 上から４つ目
	
	private static final int BK_COLOR_GENERAL = Color.rgb(0x00, 0x00, 0x40);		// 一般道の場合のパネル背景色
	private static final int BK_COLOR_HIGHWAY = Color.rgb(0x09, 0x32, 0x15);		// 高速道の場合のパネル背景色

	/**
	 * The literal is an int, so it widens to the long -2147483648. Native distances are compared
	 * against that negative value to detect leaving the route.
	 */
	private static final long DEF_OFF_ROUTE_DISTANCE = 0x80000000;					// 経路から外れた場合の距離値
		
	/**
	 * Guide types are bit flags tested with a bitwise AND, so one native value can carry several
	 * of them at once.
	 */
	private static final long DEF_GUIDE_TYPE_HIGH_ENTRY = 0x00000002;				// 「高速入り口」ガイド
	private static final long DEF_GUIDE_TYPE_TOLL_ENTRY = 0x00200000;				// 「有料道路入り口」ガイド
	private static final long DEF_GUIDE_TYPE_GOAL = 0x00000400;						// 「目的地」ガイド
	private static final long DEF_GUIDE_TYPE_VIA1 = 0x00008000;						// 「経由点１付近」ガイド
	private static final long DEF_GUIDE_TYPE_VIA2 = 0x00010000;						// 「経由点２付近」ガイド
	private static final long DEF_GUIDE_TYPE_VIA3 = 0x00020000;						// 「経由点３付近」ガイド
	private static final long DEF_GUIDE_TYPE_VIA4 = 0x00040000;						// 「経由点４付近」ガイド
	private static final long DEF_GUIDE_TYPE_VIA5 = 0x00080000;						// 「経由点５付近」ガイド

	/**
	 * A formatted distance of up to five characters uses the large font, and any longer string
	 * uses the small one.
	 */
	private static final long DEF_NEXT_DISTANCE_USE_L_SIZE_MAX_STRING_NUM = 5L;		// 次案内までの距離表示部分をLサイズにする最大文字列数
	private static final long DEF_NEXT_DISTANCE_FONT_SIZE_S = 36L;					// 次案内までの距離表示部分のフォントSサイズ
	private static final long DEF_NEXT_DISTANCE_FONT_SIZE_L = 52L;					// 次案内までの距離表示部分のフォントLサイズ
	private static final long DEF_NEXT_DISTANCE_FONT_SIZE_S_HDPI = 28L;					// 次案内までの距離表示部分のフォントSサイズ(hdpi)
	private static final long DEF_NEXT_DISTANCE_FONT_SIZE_L_HDPI = 40L;					// 次案内までの距離表示部分のフォントLサイズ(hdpi)

	/**
	 * 次案内ポイントまでの距離、次案内地点、方向の状態列挙型
	 */
	private static final int DEF_NEXT_GUIDE_VALID = 0;								// 次案内ポイントまでの距離、案内地点名、方向ともに有効
	private static final int DEF_NEXT_GUIDE_STRIGHT = 1;							// 「直進」表示
	private static final int DEF_NEXT_GUIDE_OFF_ROUTE = 2;							// 経路から外れた
	private static final int DEF_NEXT_GUIDE_INVALID = -1;							// 次案内ポイントまでの距離、案内地点名、方向ともに無効

	/**
	 * In car mode, a remaining distance of at least 5000 m is shown as a "straight ahead" string
	 * instead of a number.
	 */
	private static final int DEF_STRIGHT_DISTANCE_CAR = 5000;						// 車で「直進」に変換する距離
	private static final int DEF_STRIGHT_DISTANCE_WALK = 2000;						// 徒歩で「直進」に変換する距離
	private static final long DEF_DEFAULT_INVALID_DISTANCE = -1L;					// 距離が無効な場合の値

	/**
	 * Longer names are cut to nine characters plus an ellipsis by adornCrossName.
	 */
	private static final int DEF_CROSSNAME_STRING_MAX = 10;							// 案内地点名の表示可能な最大文字数

	private boolean m_isOnHighway = false;											// 現在高速道路を走っているか

	/**
	 * The field is static, so the last state outlives this instance. notifyOnHighway reads it to
	 * ignore highway changes while the vehicle is off route.
	 */
	private static int m_lastDistanceState = 0;										// 前回の「次案内箇所までの距離」が取得できたか、あるいは経路外れたかの状態
	/**
	 * Caches the drawable currently shown so an unchanged direction is not reloaded. Lifecycle
	 * methods reset it to -1 to force the next update to set the image again.
	 */
	private static int m_lastDirectionId = -1;										// 前回の案内方向のリソースID。無効な場合は-1
	/**
	 * Last distance drawn on the progress bar, replayed by redrawProgressBar. It starts at the
	 * off-route value, which is negative, so the icon stays hidden until a real distance arrives.
	 */
	private static long m_lastDistance = DEF_OFF_ROUTE_DISTANCE;

	private ImageView imageBk = null;
	private ImageView imageGps = null;
	private ImageView imageHamoRideLogo = null;

	private PowerManager.WakeLock wakeLock = null;
	private Timer timer = null;

	private TextView txtDistance;
	private TextView txtArrivalTime;
	private TextView txtNextGuidePointDistance;
	private ImageView imageNextGuidePoinrDirection;
	private TextView txtGettingActiveGuide;
	private TextView txtNextGuidePointName;
	private TextView txtSpeakNextGuide;

	private TextView txtProgressTop;		// 上から１つ目
	private TextView txtProgressSec1;		// 上から２つ目
	private TextView txtProgressSec2;		// 上から３つ目
	private TextView txtProgressBottom;		// 上から４つ目

	private ImageView imageProgressBar;		// プログレスバー本体
	private ImageView imageProgressIcon;	// プログレスバー上のアイコン

	/**
	 * BroadcastReceiver 受信用Definition
	 */
	private BroadcastReceiver mDataReceiver = new BroadcastReceiver() {
		// Registered in onResume and unregistered in onPause, so the receiver is only active while
		// the screen is in the foreground.
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	/**
	 * 表示時に呼び出されます
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Raised before the listener is attached. The timer task reads this flag and re-registers
		// the listener whenever the flag has been cleared.
		CommonLib.setShowTurnByTurn(true);

		setContentView(R.layout.turnbyturn_activity);

		// コントロールの初期化を行います。
		initCtrls();

		// The MapView singleton now sends guidance callbacks to this activity until it is detached
		// in goMap or onDestroy.
		setTurnByTurnListener(true);

		if (MapActivity.ishamoRegulation_flg()) {
			// Disabling the location button also blocks the back key, because onKeyDown checks the
			// button's enabled state.
			setLocationButtonActive(false);
		}
	}

	/**
	 * 破棄時に呼び出されます
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		MapActivity.hamo_TimerCancel();

		// Dropping the drawables on destroy releases their bitmaps from the views before the
		// activity goes away.
		imageNextGuidePoinrDirection.setImageDrawable(null);
		imageProgressIcon.setImageDrawable(null);
		imageProgressBar.setImageDrawable(null);
		imageBk.setImageDrawable(null);

		setTurnByTurnListener(false);

		CommonLib.setShowTurnByTurn(false);
	}

	/**
	 * レジューム時に呼び出されます
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// スリープさせないよう、WAKE_LOCKを有効に（解除はonPause()で）
		acquireWakeLock();
		// バッテリー監視用BroadcastReceiver登録
		registerBatteryDataReceiver(this);

		// The speech flag is set on resume and cleared on pause. The activity-changing flag raised
		// by goMap is reset here.
		CommonLib.setIsSpeakVoiceOK(true);
		CommonLib.setIsSpeakVoiceOK_ActivityChanging(false);

		startTimer();
		// Forces the next direction update to set the icon even if its id matches the cached one.
		m_lastDirectionId = -1;
	}

	/**
	 * ポーズ時に呼び出されます
	 */
	@Override
	protected void onPause() {
		super.onPause();
		releaseWakeLock();
		unregisterBatteryDataReceiver(this);

		CommonLib.setIsSpeakVoiceOK(false);

		stopTimer();
		m_lastDirectionId = -1;
	}

	/**
	 * フォーカス変化時に呼び出されます
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Reset on any focus change. Gaining focus also re-attaches the listener, which restores
		// it if another screen cleared it.
		m_lastDirectionId = -1;

		if (!hasFocus) {
			return;
		}

		setTurnByTurnListener(true);
	}

	/**
	 * キー押下時に呼び出されます
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Button locBtn = (Button)findViewById(R.id.location);
			// While the location button is disabled, back is consumed without leaving, so the user
			// stays on this screen.
			if (locBtn.isEnabled() == false) {
				return true;
			}
			goMap();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * GPS情報の受信状態をアイコンで表示します。
	 */
	public void updateGPSIcon(int status) {
		// A status outside 0 to 3 leaves the id at -1, so the current icon is kept unchanged.
		int iconResouceId = -1;

		// GPS受信状況をアイコンで表示する
		switch (status) {
		case 0:
			iconResouceId = R.drawable.gps_receive;
			break;
		case 1:
			iconResouceId = R.drawable.gps_no;
			break;
		case 2:
			iconResouceId = R.drawable.gps_bad;
			break;
		case 3:
			iconResouceId = R.drawable.gps_good;
			break;
		}
		if (iconResouceId != -1) {
			imageGps.setImageResource(iconResouceId);
		}
	}

	/**
	 * 到着予定情報を表示します
	 */
	public void showArrivalForecastInfo(int arrivalTime, ZNUI_DESTINATION_DATA destData) {
		
		long distance = destData.getLnDistance();

		// Distances between 11 and 999 m are rounded down to the nearest 10, so 457 becomes 450.
		// Values of 10 or less and of 1000 or more pass through unchanged.
		if(distance < 1000 && distance > 10){

			distance = distance - (distance%10); 
		}

		String distString = CommonLib.getFormatDistance(distance);
		int textSize = 10;
		// The font shrinks as the formatted string grows: 2 to 5 characters use 18dip, 6 or 7 use
		// 13dip, 8 uses 12dip. Any other length keeps 10dip.
		switch (distString.length()) {
		case 2:
		case 3:
		case 4:
		case 5:
			textSize = 18;
			break;
		case 6:
		case 7:
			textSize = 13;
			break;
		case 8:
			textSize = 12;
			break;
		}
		txtDistance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		txtDistance.setText(distString);

		// arrivalTime is split into hours and minutes, so 615 gives 10 and 15. The distance text
		// is already set before the early return below.
		int hour = arrivalTime/60;
		int minute = arrivalTime - hour*60;

		if (NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
			// In hybrid mode, when the native side reports its link as maxed out, a placeholder
			// replaces the time.
			if  (NaviRun.GetNaviRunObj().JNI_DG_IsActiveRSLinkMaxedOut()) {
				txtArrivalTime.setText("--:--");
				return;
			}
		}
		txtArrivalTime.setText(CommonLib.getFormatTime(hour, minute));
	}

	/**
	 * 案内ポイント情報を表示します。
	 */
	public void updateSimpleGuideInfo() {
		// Runs the distance step first, because its state decides whether direction and name are
		// drawn, a retrieving message is shown, or nothing more happens when off route.
		m_lastDistanceState = showGuidePointDistance();
		
		if (m_lastDistanceState == DEF_NEXT_GUIDE_OFF_ROUTE) {
			return;
		}

		if (m_lastDistanceState == DEF_NEXT_GUIDE_INVALID) {
			showGettingActiveData();
			
			return;
		}

		// 距離が取得できたので、方向と案内地点名を表示
		showGuidePointDirection(m_lastDistanceState);
		showGuidePointCrossName(m_lastDistanceState);
	}

	/**
	 * 目的地接近時に通知されます。
	 */
	public void notifyApproachDestination() {
		goMap();
	}

	/**
	 * 案内終了時に通知されます。
	 */
	public void endTurnByTurn() {
		goMap();
	}

	/**
	 * 高速道路に入った場合に通知されます。引数がtrueの場合、高速に入ります。
	 * 引数がfalseの場合は高速道路を出ます。
	 */
	public void notifyOnHighway(boolean isEnterHighway) {
		// While off route, highway changes are ignored, and m_isOnHighway, the background colour
		// and the scale labels stay as they were.
		if (m_lastDistanceState == DEF_NEXT_GUIDE_OFF_ROUTE) {
			return;
		}

		m_isOnHighway = isEnterHighway;

		LinearLayout baseView = (LinearLayout) findViewById(R.id.tbt_base);

		if (isEnterHighway) {
			baseView.setBackgroundColor(TurnByTurnActivity.BK_COLOR_HIGHWAY);
		} else {
			baseView.setBackgroundColor(TurnByTurnActivity.BK_COLOR_GENERAL);
		}
		// Relabels the progress scale. The icon position uses m_isOnHighway on the next distance
		// update or redraw.
		updateProgressScale(isEnterHighway);
	}

	/**
	 * 各コントロールのイベント設定を行います。
	 */
	private void initCtrls() {
		imageGps = (ImageView) findViewById(R.id.gps);

		Button locBtn = (Button) findViewById(R.id.location);
		locBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goMap();
			}
		});

		FrameLayout nextGuidePoint = (FrameLayout) findViewById(R.id.btn_tbt_next_guide);
		// The repeat-voice area may be absent from the layout, so its listener is only attached
		// when the view exists.
		if (nextGuidePoint != null) {
			nextGuidePoint.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					MapView mapView = MapView.getInstance();
					mapView.speakNextGuideVoiceData();
				}
			});
		}

		imageBk = (ImageView) findViewById(R.id.image_bk);

		txtDistance = (TextView) findViewById(R.id.dist_info);
		txtArrivalTime = (TextView) findViewById(R.id.dest_time_info);
		txtNextGuidePointDistance = (TextView) findViewById(R.id.next_guide_point_distance);
		imageNextGuidePoinrDirection = (ImageView) findViewById(R.id.next_guide_point_direction);
		txtGettingActiveGuide = (TextView) findViewById(R.id.getting_active_data);
		txtNextGuidePointName = (TextView) findViewById(R.id.cross_name);

		// ボイス案内リピートボタンタイトル
		txtSpeakNextGuide = (TextView) findViewById(R.id.txt_next_guide_title);
		String sendGuideText = getResources()
				.getString(ResourceManager.getStringID(R.string.tbt_voice_guide_button_title));
		txtSpeakNextGuide.setText(sendGuideText);

		imageProgressIcon = (ImageView)findViewById(R.id.tbt_progress_icon);
		// Starts hidden. updateProgressCurrentPos makes the icon visible only when a distance
		// falls within the bar's range.
		imageProgressIcon.setVisibility(View.INVISIBLE);
		imageProgressBar = (ImageView)findViewById(R.id.tbt_progress_bar);

		int defSize = 12;
		
		txtProgressTop = (TextView)findViewById(R.id.tbt_progress_top_txt);
		txtProgressTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defSize);
		txtProgressSec1 = (TextView)findViewById(R.id.tbt_progress_sec1_txt);
		txtProgressSec1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defSize);
		txtProgressSec2 = (TextView)findViewById(R.id.tbt_progress_sec2_txt);
		txtProgressSec2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defSize);
		txtProgressBottom = (TextView)findViewById(R.id.tbt_progress_bottom_txt);
		txtProgressBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defSize);

		imageHamoRideLogo = (ImageView)findViewById(R.id.image_hamo_ride_logo);
		if (CommonLib.isHamoRideMode()) {
			imageHamoRideLogo.setVisibility(View.VISIBLE);
		} else {
			imageHamoRideLogo.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * マップ画面へ遷移します。
	 */
	private void goMap() {
		// Marks the change of screen and detaches the listener before finishing, so callbacks stop
		// reaching this activity. onPause and onDestroy then run as usual.
		CommonLib.setIsSpeakVoiceOK_ActivityChanging(true);
		setTurnByTurnListener(false);

		CommonLib.setShowTurnByTurn(false);

		finish();
	}

	/**
	 * ターンバイターンリスナーのセットを行います
	 */
	private void setTurnByTurnListener(boolean enabled) {
		MapView mapView = MapView.getInstance();
		if (enabled) {
			mapView.setTurnByTurnActivity(this);
		} else {
			mapView.setTurnByTurnActivity(null);
		}
	}

	/**
	 * 次案内ポイントまでの距離情報を表示します
	 */
	private int showGuidePointDistance() {
		// The native call fills this holder. Car mode (1) and every other mode use different
		// native getters.
		JNILong guidePointDistance = new JNILong();
		// ナビモード 1: 車
		if(CommonLib.getNaviMode() == 1){
			NaviRun.GetNaviRunObj().JNI_Java_GetRestDistance(guidePointDistance);	
		}else{
			NaviRun.GetNaviRunObj().JNI_WG_GetRestDistance(guidePointDistance);
		}
		long distance = guidePointDistance.getLcount();
		int distanceState = DEF_NEXT_GUIDE_INVALID;

		// Negative results are classified. The off-route value and -1 return at once without
		// touching the views. Any other negative value is clamped to 0 and drawn, but the state
		// stays invalid, so updateSimpleGuideInfo then shows the retrieving message.
		if (distance < 0) {
			if (distance == DEF_OFF_ROUTE_DISTANCE) {
				return DEF_NEXT_GUIDE_OFF_ROUTE;
			} else if (distance == DEF_DEFAULT_INVALID_DISTANCE) {
				return DEF_NEXT_GUIDE_INVALID;
			}
			distance = 0;
		} else {
			// 成功
			distanceState = DEF_NEXT_GUIDE_VALID;
		}

		if (distance < 1000 && distance > 10) {
			distance = distance - (distance % 10);
		}

		String strDistance;

		// ナビモード 2: 徒歩
		if (CommonLib.getNaviMode() == 2) {
			if (distance >= DEF_STRIGHT_DISTANCE_WALK && distance != DEF_OFF_ROUTE_DISTANCE) {
				strDistance = ResourceManager.getString(getApplicationContext(), R.string.straight_distance_walk);
				distanceState = DEF_NEXT_GUIDE_STRIGHT;
			} else {
				if (distance == DEF_OFF_ROUTE_DISTANCE) {
					return DEF_NEXT_GUIDE_OFF_ROUTE;
				}
				strDistance = CommonLib.getFormatDistance(distance);
			}
		} else {
			if (distance >= DEF_STRIGHT_DISTANCE_CAR && distance != DEF_OFF_ROUTE_DISTANCE) {
				strDistance = ResourceManager.getString(getApplicationContext(), R.string.straight_distance_car);
				distanceState = DEF_NEXT_GUIDE_STRIGHT;
			} else {
				if (distance == DEF_OFF_ROUTE_DISTANCE) {
					return DEF_NEXT_GUIDE_OFF_ROUTE;
				}
				strDistance = CommonLib.getFormatDistance(distance);
			}
		}

		// Stored only after the off-route and invalid cases have returned, so redrawProgressBar
		// replays the last distance actually drawn.
		m_lastDistance = distance;

		if (strDistance.length() <= DEF_NEXT_DISTANCE_USE_L_SIZE_MAX_STRING_NUM) {
			// The large and small sizes each have a smaller variant at high density or below.
			if (isHdpiDensity()) {
				txtNextGuidePointDistance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEF_NEXT_DISTANCE_FONT_SIZE_L_HDPI);
			} else {
				txtNextGuidePointDistance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEF_NEXT_DISTANCE_FONT_SIZE_L);
			}
		} else {
			if (isHdpiDensity()) {
				txtNextGuidePointDistance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEF_NEXT_DISTANCE_FONT_SIZE_S_HDPI);
			} else {
				txtNextGuidePointDistance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEF_NEXT_DISTANCE_FONT_SIZE_S);
			}
		}
		txtNextGuidePointDistance.setText(strDistance);
		txtNextGuidePointDistance.setVisibility(View.VISIBLE);

		imageNextGuidePoinrDirection.setVisibility(View.VISIBLE);
		txtGettingActiveGuide.setVisibility(View.GONE);

		// プログレスバーにも反映させる
		updateProgressBar(distance, m_isOnHighway);

		return distanceState;
	}

	/**
	 * 次案内ポイントまでの方向情報を表示します
	 */
	private void showGuidePointDirection(int distanceInfo) {
		JNITwoInt directionInfo = new JNITwoInt();
		int directionType = -1;
		// ナビモード 1: 車
		if(CommonLib.getNaviMode() == 1){
			NaviRun.GetNaviRunObj().JNI_Java_GetJCTDirectionInfo(directionInfo);
			directionType = directionInfo.getM_iSizeX();
		}

		int nextGuideType = directionType;
		// A straight-ahead state forces type 1, the same icon used for a native direction of 1.
		if (distanceInfo == DEF_NEXT_GUIDE_STRIGHT) {
			nextGuideType = 1;
		}
		int directionResouceId = -1;

		// 次案内箇所の方向のアイコン選択
		switch (nextGuideType) {
		case 1:
			directionResouceId = R.drawable.tbt_dir_178;
			break;
		case 2:
			directionResouceId = R.drawable.tbt_dir_183;
			break;
		case 3:
			directionResouceId = R.drawable.tbt_dir_182;
			break;
		case 4:
			directionResouceId = R.drawable.tbt_dir_184;
			break;
		case 5:
			directionResouceId = R.drawable.tbt_dir_180;
			break;
		case 6:
			directionResouceId = R.drawable.tbt_dir_181;
			break;
		case 7:
			directionResouceId = R.drawable.tbt_dir_185;
			break;
		case 8:
			directionResouceId = R.drawable.tbt_dir_179;
			break;
		case 9:
			directionResouceId = R.drawable.tbt_dir_bunki_2;
			break;
		case 10:
			directionResouceId = R.drawable.tbt_dir_bunki_1;
			break;
		default:
			break;
		}

		// The image is only set when a known icon differs from the cached one. An unknown type
		// keeps whatever icon is currently shown.
		if(directionResouceId != -1 && m_lastDirectionId != directionResouceId) {
			imageNextGuidePoinrDirection.setImageResource(directionResouceId);
			
			m_lastDirectionId = directionResouceId;
		}
		txtGettingActiveGuide.setVisibility(View.GONE);
	}

	/**
	 * 次案内ポイントの案内地点名を表示します
	 */
	private void showGuidePointCrossName(int distanceInfo) {
		// Only a valid state shows a real name. The straight state shows a fixed string, and any
		// other state clears the text.
		if (distanceInfo == DEF_NEXT_GUIDE_VALID) {

			JNIString nxtname = new JNIString();
			long lnextguidetype = NaviRun.GetNaviRunObj()
					.JNI_Java_GetNextGuidePointInfo(nxtname);
			
			// 案内ポイント名を取得
			String cross_name = nxtname.getM_StrAddressString();
			
			// 表示対象がない場合、「交差点」「ジャンクション」と表示する
			if (cross_name == null) {
				if(m_isOnHighway){
					cross_name = getResources().getString(ResourceManager.getStringID(R.string.tbt_point_name_junction));
				}else{
					cross_name = getResources().getString(ResourceManager.getStringID(R.string.tbt_point_name_cross));
				}
			}

			String cross_name_view = cross_name.trim();
			
			if(cross_name_view.length() > 0){
				txtNextGuidePointName.setText(adornCrossName(cross_name_view));
			} else {
				if(m_isOnHighway){
					cross_name = getResources().getString(ResourceManager.getStringID(R.string.tbt_point_name_junction));
				}else{
					cross_name = getResources().getString(ResourceManager.getStringID(R.string.tbt_point_name_cross));
				}
				txtNextGuidePointName.setText(cross_name);
			}

			// 経由地や目的地の場合、案内地点名表示を"目的地"などにする
			if((lnextguidetype&DEF_GUIDE_TYPE_GOAL) != 0){
				txtNextGuidePointName.setText(getResources().getString(ResourceManager.getStringID(R.string.tbt_point_name_goal)));
			}
			else if((lnextguidetype&DEF_GUIDE_TYPE_HIGH_ENTRY) != 0){
				txtNextGuidePointName.setText(getResources().getString(ResourceManager.getStringID(R.string.tbt_point_name_high_entry)));
			}
			else if((lnextguidetype&DEF_GUIDE_TYPE_TOLL_ENTRY) != 0){
				txtNextGuidePointName.setText(getResources().getString(ResourceManager.getStringID(R.string.tbt_point_name_toll_entry)));
			}
			else if((lnextguidetype&DEF_GUIDE_TYPE_VIA1) != 0){
				txtNextGuidePointName.setText(getResources().getString(ResourceManager.getStringID(R.string.tbt_point_name_via1)));
			}
			else if((lnextguidetype&DEF_GUIDE_TYPE_VIA2) != 0){
				txtNextGuidePointName.setText(getResources().getString(ResourceManager.getStringID(R.string.tbt_point_name_via2)));
			}
			else if((lnextguidetype&DEF_GUIDE_TYPE_VIA3) != 0){
				txtNextGuidePointName.setText(getResources().getString(ResourceManager.getStringID(R.string.tbt_point_name_via3)));
			}
			else if((lnextguidetype&DEF_GUIDE_TYPE_VIA4) != 0){
				txtNextGuidePointName.setText(getResources().getString(ResourceManager.getStringID(R.string.tbt_point_name_via4)));
			}
			else if((lnextguidetype&DEF_GUIDE_TYPE_VIA5) != 0){
				txtNextGuidePointName.setText(getResources().getString(ResourceManager.getStringID(R.string.tbt_point_name_via5)));
			}

		}
		else if (distanceInfo == DEF_NEXT_GUIDE_STRIGHT) {
			// 「直進」表示の場合、テキストを「直進」に変更
			txtNextGuidePointName.setText(
					getResources().getString(
							ResourceManager.getStringID(R.string.tbt_point_name_stright)));
		} else {
			txtNextGuidePointName.setText("");
		}
	}

	/**
	 * プログレスバーの目盛りを更新します
	 */
	private void updateProgressScale(boolean isOnHighway) {
		if (!isOnHighway) {
			txtProgressTop.setText(TurnByTurnActivity.DEF_PROGRESS_SCALE_GENERAL_TOP);
			txtProgressSec1.setText(TurnByTurnActivity.DEF_PROGRESS_SCALE_GENERAL_SEC1);
			txtProgressSec2.setText(TurnByTurnActivity.DEF_PROGRESS_SCALE_GENERAL_SEC2);
			txtProgressBottom.setText(TurnByTurnActivity.DEF_PROGRESS_SCALE_GENERAL_BOTTOM);
		} else {
			txtProgressTop.setText(TurnByTurnActivity.DEF_PROGRESS_SCALE_HIGH_TOP);
			txtProgressSec1.setText(TurnByTurnActivity.DEF_PROGRESS_SCALE_HIGH_SEC1);
			txtProgressSec2.setText(TurnByTurnActivity.DEF_PROGRESS_SCALE_HIGH_SEC2);
			txtProgressBottom.setText(TurnByTurnActivity.DEF_PROGRESS_SCALE_HIGH_BOTTOM);
		}

		updateProgressScalePos();
	}

	// 目盛りの位置はレイアウトで対応する
	private void updateProgressScalePos() {
	}

	/**
	 * プログレスバーを更新します
	 */
	private void updateProgressBar(long distance, boolean isOnHighway) {
		long range = DEF_PROGRESS_MAX_DISTANCE_HIGHWAY;
		if ( ! isOnHighway) {
			range = DEF_PROGRESS_MAX_DISTANCE_GENERAL;
		}

		// Returns before layout when the bar has no height yet, since the icon position is
		// computed from that height.
		if (imageProgressBar.getHeight() <= 0) {
			return;
		}

		updateProgressScalePos();
		updateProgressCurrentPos(distance, range);
	}

	private void updateProgressCurrentPos(long distance, long range) {
		// Distances below 0 or beyond the range hide the icon. For example, 400 m on a general
		// road exceeds 300 and hides it.
		if (distance < 0 || distance > range) {
			imageProgressIcon.setVisibility(View.INVISIBLE);

			return;
		}

		imageProgressIcon.setVisibility(View.VISIBLE);

		final float pxOrigin = 0.5f;
		// The offset is rounded to the nearest pixel. With a bar 300 px tall, range 300 and
		// distance 150, paddingY = (int)(300 * 150 / 300 + 0.5) = 150.
		int paddingY = (int)(1.0f * imageProgressBar.getHeight() * distance / range + pxOrigin);

		final int OFFSET_X = 13;
		final int IMAGE_WIDTH = 35;
		// Shifts the icon right by 13/35 of its own width from the bar's left edge, so a 35 px
		// wide icon sits 13 px in.
		int paddingX = imageProgressBar.getLeft() + imageProgressIcon.getWidth() * OFFSET_X / IMAGE_WIDTH;

		// Placing the icon with layout() bypasses its layout parameters, and the next layout pass
		// of its parent may move it again. redrawProgressBar re-applies the position.
		imageProgressIcon.layout(paddingX, paddingY, paddingX + imageProgressIcon.getWidth(), paddingY + imageProgressIcon.getHeight());
	}

	/**
	 * Re-positions the icon from the stored distance and current road type, without querying the
	 * native side.
	 */
	public void redrawProgressBar() {
		long customRange = m_isOnHighway ? DEF_PROGRESS_MAX_DISTANCE_HIGHWAY : DEF_PROGRESS_MAX_DISTANCE_GENERAL;

		updateProgressCurrentPos(m_lastDistance, customRange);
	}

	/**
	 * 案内ポイント情報取得中メッセージを表示します。
	 */
	private void showGettingActiveData() {
		// 自車位置の住所をポイント名とする
		String myPosAddressName = getMyPosAddress();
		// While no guide point is available, the current position's address takes the name slot.
		txtNextGuidePointName.setText(myPosAddressName);

		String strRetreving = getResources().getString(ResourceManager.getStringID(R.string.tbt_getting_active_guide_msg));
		txtGettingActiveGuide.setText(strRetreving);

		txtNextGuidePointDistance.setVisibility(View.GONE);
		imageNextGuidePoinrDirection.setVisibility(View.GONE);
		txtGettingActiveGuide.setVisibility(View.VISIBLE);
		// The image is cleared and the cache reset, so the next valid direction is always set
		// again.
		imageNextGuidePoinrDirection.setImageResource(0);

		m_lastDirectionId = -1;

		// プログレスバー上アイコンを隠す
		imageProgressIcon.setVisibility(View.INVISIBLE);
	}

	/**
	 * 自車位置情報の住所を取得します
	 */
	private String getMyPosAddress() {

		JNITwoLong tmpNowPointLL = new JNITwoLong();
		// The native call fills the current longitude and latitude, which are then passed to the
		// native reverse address lookup.
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(tmpNowPointLL);
		JNIString nowaddressName = new JNIString();
		long gnLong = tmpNowPointLL.getM_lLong();
		long gnLat = tmpNowPointLL.getM_lLat();
		NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(gnLong, gnLat, nowaddressName);
		String myPosAddressName = nowaddressName.getM_StrAddressString();

		// A null or blank address is replaced by the name_null resource before shortening.
		if (myPosAddressName == null || "".equals(myPosAddressName.trim())) {
			myPosAddressName = getResources().getString(ResourceManager.getStringID(R.string.name_null));
		}

		myPosAddressName = adornCrossName(myPosAddressName);

		return myPosAddressName;
	}

	/**
	 * リルート開始時に通知されます。
	 */
	public boolean notifyStartReroute() {
		goMap();
		
		return true;
	}

	/**
	 * WakeLockを有効にします
	 */
	private void acquireWakeLock() {
		// A lock is only created when none is held. releaseWakeLock nulls the field, so each
		// resume acquires a fresh full wake lock.
		if ( null == wakeLock ) {
			PowerManager pm = (PowerManager)getSystemService( POWER_SERVICE );
			wakeLock = pm.newWakeLock( PowerManager.FULL_WAKE_LOCK, getClass().getCanonicalName() );
			wakeLock.acquire();
		}
	}

	/**
	 * WakeLockを解除します
	 */
	private void releaseWakeLock(){
		if(wakeLock != null && wakeLock.isHeld()){
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * バッテリーデータレシーバーを登録します
	 */
	private void registerBatteryDataReceiver(Context context){
		// The action is the package name with a fixed suffix appended, so only broadcasts with
		// that exact action reach the receiver.
		String intentServiceName = getPackageName() + "BatteryServiceChanged";
		IntentFilter filter = new IntentFilter(intentServiceName);
		context.registerReceiver(mDataReceiver, filter);
	}

	/**
	 * バッテリーデータレシーバーを解除します
	 */
	private void unregisterBatteryDataReceiver(Context context){
		context.unregisterReceiver(mDataReceiver);
	}

	/**
	 * hdpiの解像度か返します
	 */
	private boolean isHdpiDensity() {
		// True for any density up to and including DENSITY_HIGH, so lower densities also get the
		// smaller fonts.
		return (getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH);
	}

	/**
	 * ポイント名を修飾します
	 */
	private String adornCrossName(String orgString) {
		// For example, a 12-character name becomes its first 9 characters plus the ellipsis, 10 in
		// total.
		if (orgString.length() <= DEF_CROSSNAME_STRING_MAX) {
			return orgString;
		}

		String ellipse = "\u2026";
		final int DEF_SHORT_LEN = DEF_CROSSNAME_STRING_MAX - 1;
		orgString = orgString.substring(0, DEF_SHORT_LEN) + ellipse;
		return orgString;
	}

	/**
	 * タイマーを起動します
	 */
	private void startTimer() {
		// A running timer is kept, so repeated resumes do not start a second one.
		if (timer != null) {
			return;
		}

		timer = new Timer();

		// Runs at once and then every 500 ms on the Timer's own thread. Whenever the shared flag
		// has been cleared, it restores the flag and re-attaches this activity as the listener.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// ターンバイターンフラグが降りていたら、立ててリスナに登録する
				if (!CommonLib.isShowTurnByTurn()) {
					CommonLib.setShowTurnByTurn(true);
					// リスナに登録
					setTurnByTurnListener(true);
				}
			}
		}, 0, 500);
	}

	/**
	 * タイマーを破棄します
	 */
	private void stopTimer() {
		// Cancelling stops future runs, and nulling the field lets startTimer create a new Timer
		// on the next resume.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 現在地ボタンの有効/無効を設定します。
	 */
	public void setLocationButtonActive(boolean _active) {
		Button locBtn = (Button)findViewById(R.id.location);
		// Disabling the button also makes onKeyDown swallow the back key.
		locBtn.setEnabled(_active);
	}

}
