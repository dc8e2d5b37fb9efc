package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.route.data.RouteNodeData;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;
import net.lorlalio.v2.naviengine.MapDownloadListener;

/**
 * Screen that owns turn-by-turn display state and walk/car mode switching; most state is static,
 * so it is shared by every instance and outlives any one of them.
 */
public class MapActivity extends BaseActivity
		implements MapListener, CarMountStatusEventListener, WalkingStatusEventListener, MapDownloadListener,
		NaviRun.PoiEventListener {

	private static boolean mIsUpdate = false;

	private static Handler mHandler;

	public static boolean isUpdate() {
		return mIsUpdate;
	}

	private TurnByTurnActivity turnByTurnActivity = null;

	private Timer rerouteTbtTimer = null;

	/** 通信経路でのターンバイターン表示要求フラグ */
	private static boolean m_isRequestShowTurnByTurnAtNetwork = false;

	/** 通常時のターンバイターン自動表示フラグ */
	private static boolean m_isTurnByTurnAutoStart = false;

	/** 再ルート時のターンバイターン表示フラグ */
	private static boolean m_isRerouteTurnByTurnMode = false;

	/** 案内状態変更時のアクティブガイド再取得フラグ */
	private static boolean m_isGetActiveGuideTurnByTurnMode = false;

	private static int navi_mode_state = 0;
	private static List<RouteNodeData> lstRouteNodeData = new ArrayList<RouteNodeData>();
	private static String carSearchProperty = null;
	private static String manSearchProperty = null;

	private PowerManager.WakeLock wakeLock = null;
	private PowerManager.WakeLock wakeLock_dialog = null;

	private Timer releaseWakeLockTimer = null;

	public void notifyUpdateSimpleGuideInfo() {
		// Auto start of turn-by-turn applies only to car mode (1) outside hybrid navigation.
		if ((CommonLib.getNaviMode() != 1) || (NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi())) {
			// 自車モード以外の場合
			// Hybridの場合
			clearAutoTbtStartMode();
		}
	}

	public void clearAutoTbtStartMode() {
		m_isTurnByTurnAutoStart = false;
	}

	public void setAutoTbtStartMode() {
		m_isTurnByTurnAutoStart = true;
	}

	private boolean isPossibleTurnByTurn() {
		// 歩行者モードの時
		int iNaviMode = CommonLib.getNaviMode();
		// Mode 2 is walking, where turn-by-turn is not offered.
		if (iNaviMode == 2) {
			return false;
		}

		// Hybridの時
		if (NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
			return false;
		}

		// 目的地に到着している場合
		if (CommonLib.isApproachDestination()) {
			return false;
		}

		// 大災害シミュレーション時
		if (NaviRun.instance().JNI_CT_IsDisasterNavi()) {
			return false;
		}

		if (NaviRun.instance().JNI_CT_IsSelectMeshMapMode()) {
			return false;
		}

		return true;
	}

	public void notifyStartAutoRerouteCalc() {
		if (turnByTurnActivity != null && turnByTurnActivity.notifyStartReroute()) {
			// 再ルート後にターンバイターンを再表示する
			m_isRerouteTurnByTurnMode = true;
		}
	}

	public void notifyFinishAutoRerouteCalc() {
		if (m_isRerouteTurnByTurnMode) {
			if (NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
				// Hybridの場合
				m_isRerouteTurnByTurnMode = false;
				m_isRequestShowTurnByTurnAtNetwork = true;
				// In hybrid navigation turn-by-turn is not reopened directly; the network request
				// flag is set before dialog 49 is shown.
				this.showDialog(49);
			}
		} else {
			if (NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
				m_isRerouteTurnByTurnMode = false;
				if (this.turnByTurnActivity != null) {
					this.turnByTurnActivity.endTurnByTurn();
					m_isRequestShowTurnByTurnAtNetwork = true;

					this.showDialog(49);
				}
			}
		}
	}

	public void notifyStartNeedActiveGuideData() {

		// Recorded only when turn-by-turn is open, so the finish notification reopens it just in
		// that case.
		if (this.turnByTurnActivity != null) {
			// ターンバイターン表示中の場合、一旦画面を閉じる
			this.turnByTurnActivity.endTurnByTurn();
			m_isGetActiveGuideTurnByTurnMode = true;
		}
	}

	public void notifyFinishNeedActiveGuideData() {
		if (m_isGetActiveGuideTurnByTurnMode) {
			m_isGetActiveGuideTurnByTurnMode = false;
			// Hybridの場合はTbTを表示しない
			if (!NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
				showTurnByTurnActivity();
			}
		}
	}

	public void notifyFinishGetFirstActiveGuideData() {
		if (m_isTurnByTurnAutoStart && CommonLib.isNaviStart() && CommonLib.getNaviMode() == 1
				&& !CommonLib.isBIsDemo()) {
			// 自車モードで表示条件を満たしている場合
			// ターンバイターンを表示する

			// フラグを初期化
			clearAutoTbtStartMode();
			if (turnByTurnActivity == null) {
				showTurnByTurnActivity();
			}

		} else if (m_isRerouteTurnByTurnMode) {
			m_isRerouteTurnByTurnMode = false;
			// Both reroute and network flags are cleared before the delayed open, so a second
			// notification in the meantime takes the auto-start or no-op path instead of queueing
			// another timer.
			m_isRequestShowTurnByTurnAtNetwork = false;
			// フラグを初期化
			if (rerouteTbtTimer != null) {
				rerouteTbtTimer.cancel();
				rerouteTbtTimer = null;
			}
			// 1秒後にTbTを開く
			rerouteTbtTimer = new Timer();
			// Runs every 1000 ms after a 1000 ms delay, but the task cancels its own timer on the
			// first run, so it fires once; it then posts to mHandler because Timer threads must
			// not touch the UI.
			rerouteTbtTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// rerouteTbtTimer is cleared from the Timer thread, so a later call can start
					// a new timer without cancelling this one.
					rerouteTbtTimer.cancel();
					rerouteTbtTimer = null;
					// UIスレッドで実行
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Hybridの場合はTbTを表示しない
							if (!NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
								showTurnByTurnActivity();
							}
						}
					});
				}
			}, 1000, 1000);
		} else if (m_isRequestShowTurnByTurnAtNetwork) {
			if (!NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
				m_isRerouteTurnByTurnMode = false;
				m_isRequestShowTurnByTurnAtNetwork = false;
				// フラグを初期化
				if (rerouteTbtTimer != null) {
					rerouteTbtTimer.cancel();
					rerouteTbtTimer = null;
				}
				// 1秒後にTbTを開く
				rerouteTbtTimer = new Timer();
				rerouteTbtTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						rerouteTbtTimer.cancel();
						rerouteTbtTimer = null;
						// UIスレッドで実行
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Hybridの場合はTbTを表示しない
								if (!NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi() && CommonLib.isNaviFront()) {
									showTurnByTurnActivity();
								}
							}
						});
					}
				}, 1000, 1000);

			}
		}
	}

	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerMgr.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		// Cleared only when held; a lock that is no longer held stays assigned and blocks a new
		// acquire.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * ダイアログ表示中用のWakeLock取得
	 */
	private void acquireWakeLockForDialog() {
		if (wakeLock_dialog == null) {

			PowerManager powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);

			// A fixed tag separate from the class-name tag of wakeLock, so the two locks can be
			// told apart.
			final String LOCK_NAME = "ItsmoNavi_MapActivity";
			wakeLock_dialog = powerMgr.newWakeLock(PowerManager.FULL_WAKE_LOCK, LOCK_NAME);
			wakeLock_dialog.acquire();
		}
	}

	private void releaseWakeLockForDialog() {
		if (wakeLock_dialog != null && wakeLock_dialog.isHeld()) {
			wakeLock_dialog.release();
			wakeLock_dialog = null;
		}
	}

	private void startReleaseWakeLockForDialog() {

		// Only one release timer at a time, and only if a dialog lock is held; the release runs on
		// the UI thread 3000 ms later.
		if (releaseWakeLockTimer == null && wakeLock_dialog != null) {
			// 3秒後にWakeLockを解除する
			releaseWakeLockTimer = new Timer();
			releaseWakeLockTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					releaseWakeLockTimer = null;
					// ハンドラに登録して、UIスレッドで実行
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							releaseWakeLockForDialog();
						}
					});
				}
			}, 3000);
		}
	}

	public void notifyGuideEnd() {
		/*
		 * 手動検索モードを初期化する
		 */
		initManualSearchProperty();
		/*
		 * ルート再探索のパラメータ初期化
		 */
		resetNaviModeData();
	}

	private void initManualSearchProperty() {
		/*
		 * CommonLibに保存されている検索条件を初期化
		 */
		CommonLib.setManualSearchProperty(0);
	}

	/**
	 * Engine route point indexes run from 1 to 8, so slots 1 to 8 are all deleted.
	 */
	private static void clearRouteData() {
		for (int i = 0; i < 8; i++) {
			NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(i + 1);
		}
	}

	private static void setRoutePoint(int index, RouteNodeData data) {
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(index, Long.parseLong(data.getLon()),
				Long.parseLong(data.getLat()), data.getName(), data.getIpass());
	}

	/** 歩行者モードと自車モードの切り替え状態を初期化 */
	public static void initChangeNaviState() {
		navi_mode_state = 0;
	}

	private static void resetNaviModeData() {
		lstRouteNodeData.clear();
		// Null backups make the next restore fall back to defaults: car property 1, and a fresh
		// engine read for walking.
		carSearchProperty = null;
		manSearchProperty = null;

		// 自車モードに戻す
		CommonLib.setNaviMode(1);
		MapView.getInstance().onNaviModeChange();
		// モード切替フラグを初期化
		initChangeNaviState();
	}

	private RouteNodeData getPointRouteNodeData(int index) {
		JNITwoLong ret_pos = new JNITwoLong();
		JNIString gridid = new JNIString();
		JNIInt popflag = new JNIInt();
		JNITwoLong sApoPosition = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(index, ret_pos, gridid, popflag);
		// A point counts as set only when both latitude and longitude are non-zero; otherwise null
		// is returned and the caller skips it.
		if (ret_pos.getM_lLat() != 0 && ret_pos.getM_lLong() != 0) {
			String lat = String.valueOf(ret_pos.getM_lLat());
			String lon = String.valueOf(ret_pos.getM_lLong());

			String name = "";

			// With no stored address, the name is looked up from the coordinates; index 1 is
			// always renamed to the start-point label, whatever address was found.
			if ("".equals(gridid.getM_StrAddressString()) || gridid.getM_StrAddressString() == null) {
				NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(sApoPosition);
				if (ret_pos.getM_lLong() == sApoPosition.getM_lLong()
						&& ret_pos.getM_lLat() == sApoPosition.getM_lLat()) {
					JNIString gridID = new JNIString();
					NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(sApoPosition.getM_lLong(),
							sApoPosition.getM_lLat(), gridID);
					name = gridID.getM_StrAddressString();
					if (index == 1) {
						name = getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name));
					}
				} else {
					JNIString gridID = new JNIString();
					NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(ret_pos.getM_lLong(), ret_pos.getM_lLat(), gridID);
					name = gridID.getM_StrAddressString();
					if (index == 1) {
						name = getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name));
					}
				}
			} else {
				name = gridid.getM_StrAddressString();
			}
			// Null or blank names fall back to the name_null label, so RouteNodeData never carries
			// an empty name.
			if (name == null || "".equals(name.trim())) {
				name = getResources().getString(ResourceManager.getStringID(R.string.name_null));
			}

			RouteNodeData data = new RouteNodeData();
			data.setDate("");
			data.setLat(lat);
			data.setLon(lon);
			data.setMode("");
			data.setName(name);
			data.setStatus("");
			data.setIpass(popflag.getM_iCommon());
			return data;
		}
		return null;
	}

	private boolean getRouteInfo(int index) {
		RouteNodeData data = getPointRouteNodeData(index);
		if (data != null) {
			lstRouteNodeData.add(data);
			return true;
		}
		return false;
	}

	/** 自車のルートをバックアップ */
	private void backupCarRoute() {
		// Index 1 is the start and 3 to 8 are via points to goal; index 2 is never read. Unset
		// points are skipped, so list positions do not match route indexes.
		int i;
		/* 現在地 */
		getRouteInfo(1);
		/* 経由地～目的地 */
		for (i = 3; i <= 8; i++) {
			getRouteInfo(i);
		}
	}

	private boolean hasViaPoint() {
		JNITwoLong ret_pos = new JNITwoLong();
		JNIString gridid = new JNIString();
		JNIInt popflag = new JNIInt();
		// 現在地とRoutePoint1を読み出さないようにする
		int route_index = 3;

		/* 経由地を取得 */
		for (int i = route_index; i < 7; i++) {
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, ret_pos, gridid, popflag);
			if (ret_pos.getM_lLong() != 0 || ret_pos.getM_lLat() != 0) {
				return true;
			}
		}

		return false;
	}

	/** 検索条件を保存する */
	private void backupCarSearchProperty() {
		int sp;
		JNIInt iSP = new JNIInt();

		if (CommonLib.isNaviStart() && (CommonLib.getNaviMode() == 1)) {
			sp = CommonLib.getManualSearchProperty();

			// A manual property of 0 means none is chosen yet, so the engine's current value is
			// read and stored back as the manual choice.
			if (sp == 0) {
				NaviRun.GetNaviRunObj().JNI_NE_Drv_GetSectionSearchProperty(1, 8, iSP);
				sp = iSP.getM_iCommon();

				CommonLib.setManualSearchProperty(sp);
			}

		} else {
			NaviRun.GetNaviRunObj().JNI_NE_Drv_GetSectionSearchProperty(1, 8, iSP);
			sp = iSP.getM_iCommon();
		}

		carSearchProperty = String.valueOf(sp);
	}

	/** 自車のルートを復元 */
	private void restoreCarRoute() {
		CommonLib.setBIsReserveSearchRoute(true);

		/*
		 * 案内状態を取得し、0以外の場合は徒歩ルートを消去する
		 */
		JNIInt iLG = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_Java_GetGuideState(iLG);

		if (iLG.getM_iCommon() != 0) {
			/*
			 * 徒歩ルートの消去処理
			 */
			NaviRun.GetNaviRunObj().JNI_NE_StopGuidance();
		}

		/*
		 * 徒歩ルートの経由地を消去
		 */
		for (int i = 0; i < 8; i++) {
			// パラメータは1～
			NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(i + 1);
		}

		/*
		 * 自車ルートの経由地を設定
		 */
		String nodeLon = lstRouteNodeData.get(0).getLon();
		// Assumes lstRouteNodeData has at least one entry; the first is the start and the last is
		// the goal. With one entry both are the same node.
		String nodeLat = lstRouteNodeData.get(0).getLat();
		String nodeName = lstRouteNodeData.get(0).getName().trim();
		int nodeIpass = lstRouteNodeData.get(0).getIpass();

		// If the saved start is the current position, fresh coordinates are used instead of the
		// stale backup.
		if (nodeName.contains(getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name)))) {
			// 出発地が現在地の場合、現在地の緯度経度を使用する
			JNITwoLong pos = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(pos);
			nodeLon = String.valueOf(pos.getM_lLong());
			nodeLat = String.valueOf(pos.getM_lLat());
		}

		// During guidance the vehicle position overrides the value above, so it wins even when the
		// start was a named point.
		if (CommonLib.isNaviMode() == true) {
			JNITwoLong position = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_DG_getVehiclePosition(position);
			nodeLon = String.valueOf(position.getM_lLong());
			nodeLat = String.valueOf(position.getM_lLat());
		}
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1, Long.parseLong(nodeLon), Long.parseLong(nodeLat), nodeName,
				nodeIpass);
		setRoutePoint(8, lstRouteNodeData.get(lstRouteNodeData.size() - 1));
		// Middle entries go to indexes 3 onward in list order, e.g. a 4-entry list puts entries 1
		// and 2 at indexes 3 and 4.
		for (int i = 1; i < (lstRouteNodeData.size() - 1); i++) {
			setRoutePoint(i + 2, lstRouteNodeData.get(i));
		}
	}

	/** 自車ルートの検索条件を復元 */
	private void restoreCarSearchProperty() {
		int sp;
		if (carSearchProperty == null) {
			sp = 1;
		} else {
			sp = Integer.parseInt(carSearchProperty);
			// Only 1 to 5 are accepted; anything else, and a missing backup, falls back to 1.
			// Integer.parseInt throws if carSearchProperty is not numeric.
			switch (sp) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				break;
			default:
				sp = 1;

				break;
			}
		}
		CommonLib.setManualSearchProperty(sp);

		// Route type is zero-based, so property 1 maps to type 0.
		CommonLib.setRouteType((sp - 1), true);
		// 復帰フラグをtrue
		CommonLib.setBIsRestoreRoute(true);

		NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, sp);

		// Stores the raw backup string, which can still be null or out of range even though sp was
		// corrected.
		CommonLib.SEARCHP_ROPERTY = carSearchProperty;
	}

	/** 歩行者ルートの検索条件をバックアップ */
	private void backupManSearchProperty() {
		JNIInt iSP = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_Man_GetPointSearchProperty(8, iSP);
		int sp = iSP.getM_iCommon();

		// The walking property is kept only as 3, 4 or 5; any other engine value, including 2, is
		// saved as 1.
		switch (sp) {
		case 3:
			manSearchProperty = String.valueOf(3);
			break;
		case 4:
			manSearchProperty = String.valueOf(4);
			break;
		case 5:
			manSearchProperty = String.valueOf(5);
			break;
		default:
			manSearchProperty = String.valueOf(1);
			break;
		}
	}

	/** 歩行者ルートの検索条件を復元 */
	private void restoreManSearchProperty() {
		// Without a backup the engine's current value is captured first, so parseInt always sees
		// one of 1, 3, 4 or 5.
		if (manSearchProperty == null) {
			backupManSearchProperty();
		}
		int sp = Integer.parseInt(manSearchProperty);
		int changeSP = 1;
		switch (sp) {
		case 1:
			changeSP = 1;
			break;
		case 3:
			changeSP = 3;
			break;
		case 4:
			changeSP = 4;
			break;
		case 5:
			changeSP = 5;
			break;
		default:
			break;
		}

		CommonLib.setManualSearchProperty(changeSP);

		CommonLib.setRouteType((changeSP - 1), true);
		// 復帰フラグをtrue
		CommonLib.setBIsRestoreRoute(true);

		NaviRun.GetNaviRunObj().JNI_NE_Man_SetPointSearchProperty(8, changeSP);

		CommonLib.SEARCHP_ROPERTY = manSearchProperty;
	}

	/** 現在のナビモードから次のナビモードに切り替え */
	public void cahngeNaviMode(int mode) {
		int naviMode = CommonLib.getNaviMode();
		// Same mode is a no-op; only walk (2) and car (1) transitions are handled, and anything
		// else is just logged.
		if (naviMode == mode) {
			return;
		}

		if (naviMode == 2 && mode == 1) {
			cahngeNaviModeWalkToCar();
		} else if (naviMode == 1 && mode == 2) {
			// Walking can only start without via points, so the user is asked to confirm clearing
			// them first.
			if (hasViaPoint()) {
				// 経由地がある場合,経由地をクリアするか確認するダイアログを表示

				showConfirmClearViaPointDialog();
			} else {
				cahngeNaviModeCarToWalk();
			}
		} else {
			debugLog("cahngeNaviMode: error currentMode=" + naviMode + " targetMode=" + mode);
		}
	}

	/** 歩行者ルートから自車ルート切り替えを実行 */
	private void cahngeNaviModeWalkToCar() {
		// navi_mode_state 0 or 1 moves to 2, and 3 moves to 6; any other state counts as
		// inconsistent and resets all mode data without switching.
		switch (navi_mode_state) {
		case 0:
		case 1:
			navi_mode_state = 2;
			break;
		case 3:
			navi_mode_state = 6;
			break;
		default:
			Log.d("ItsmoNavi", "[RouteEdit] " + "cahngeNaviModeWalkToCar: error currentMode=" + CommonLib.getNaviMode()
					+ " navi_mode_state=" + navi_mode_state);
			resetNaviModeData();
			return;
		}

		/*
		 * 経由地を一時保存
		 */
		RouteNodeData startNodeData = getPointRouteNodeData(1);
		RouteNodeData goalNodeData = getPointRouteNodeData(8);

		/*
		 * 徒歩ルートの情報を保存
		 */
		backupManSearchProperty();

		/*
		 * 自車モードに戻す
		 */
		CommonLib.setNaviMode(1);

		/*
		 * 歩行者ルートの経由地を消去
		 */
		clearRouteData();

		/*
		 * 自車のルート探索の検索条件を復元
		 */
		restoreCarSearchProperty();

		if (lstRouteNodeData.size() == 0) {
			/*
			 * バックアップがない場合は出発地と目的地のみ設定
			 */
			setRoutePoint(1, startNodeData);
			setRoutePoint(8, goalNodeData);
			onRouteResume();
			RouteDetermination();
		} else {
			/*
			 * バックアップがある場合、出発地と目的地を更新して自車ルートを復元
			 */
			lstRouteNodeData.get(0).setLon(startNodeData.getLon());
			lstRouteNodeData.get(0).setLat(startNodeData.getLat());
			lstRouteNodeData.get(0).setName(startNodeData.getName());
			lstRouteNodeData.get(0).setIpass(startNodeData.getIpass());

			lstRouteNodeData.get(lstRouteNodeData.size() - 1).setLon(goalNodeData.getLon());
			lstRouteNodeData.get(lstRouteNodeData.size() - 1).setLat(goalNodeData.getLat());
			lstRouteNodeData.get(lstRouteNodeData.size() - 1).setName(goalNodeData.getName());
			lstRouteNodeData.get(lstRouteNodeData.size() - 1).setIpass(goalNodeData.getIpass());

			restoreCarRoute();
			/*
			 * ルート再探索のパラメータ初期化
			 */
			lstRouteNodeData.clear();
			onRouteResume();
			RouteDetermination();
		}

	}

}
