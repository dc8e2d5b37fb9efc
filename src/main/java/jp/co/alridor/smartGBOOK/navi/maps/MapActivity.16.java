package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.MapMatchingLocationData;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGBOOK.navi.route.data.RouteNodeData;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements MapListener, CarMountStatusEventListener, WalkingStatusEventListener, MapDownloadListener, NaviRun.PoiEventListener {
	static public boolean isMergeMyboxFinished = false;

	private static MapMatchingLocationData hamoData = new MapMatchingLocationData();
	private static boolean hamoRegulation_flg;		//ハンドルロック制御用フラグ
	private static boolean regulationSpeed_flg;		//規制速度判断フラグ
	private static Timer hamo_Timer;				//ハンドルロック解除判断用タイマー
	private MapView mapView;						// 地図エンジン
	private MapTopView m_oTopView;					// 地図Top
	private int mShowingDialogId = -1;				// マップ画面の上に表示されるダイアログID
	private static int navi_mode_state; // 車←→歩き経路探索後のmodeState
	private GuideView guide_Info;							//案内情報の表示
	private int mAddrLocResulType = 0;	//0以外の時に外部コンポーネントから以下のAPIがコールされた事を表す
											// 外部コンポーネントから呼ばれる。
											// JNI_NE_POIAddrLoc_GetAddressStringでタッチ位置の住所サーチ中にJNI_NE_POIAddrLoc_GetCurrentAddressStringが呼ばれたときにそれを区別するために使う。
	private TurnByTurnActivity turnByTurnActivity = null;

	/** POIトップ画面を表示したか */
	private boolean showingPoiTop = false;
	
	private static List<RouteNodeData> lstRouteNodeData = new ArrayList<RouteNodeData>();
	/** 行図画像の描画待ちか */
	boolean isRendering; 

	private int iDirectionBoardWidth; //行図画像の幅サイズ
	private int iDirectionBoardHeight; //行図画像の高さサイズ
	private RelativeLayout mLocalActivityArea;		//	ローカルアクティビティを表示する領域
	private RelativeLayout mLocalActivityLayout;	//	ローカルアクティビティ用のレイアウト
	int speed;										//規制速度
	private Handler handlerUp;


	private void cahngeNaviModeCarToWalk() {
		// Only states 0, 2 and 4 may switch from car to walk: 0 and 2 become 1, and 4 becomes 5.
		// Any other state is logged, the mode data is reset and no route is rebuilt.
		switch (navi_mode_state) {
		case 0:
		case 2:
			navi_mode_state = 1;
			break;
		case 4:
			navi_mode_state = 5;
			break;

		default:
			Log.d("ItsmoNavi", "[RouteEdit] cahngeNaviModeCarToWalk: error currentMode=" + CommonLib.getNaviMode()
					+ " navi_mode_state=" + navi_mode_state);
			resetNaviModeData();
			return;
		}

		// 変更前のルートの出発地、目的地情報を取得
		RouteNodeData oStartPoint = this.getPointRouteNodeData(1);
		RouteNodeData oEndPoint = this.getPointRouteNodeData(8);

		// 車→歩き経路設定前の直線距離チェック
		if (!isManNaviSupportStrightDistance(Long.parseLong(oStartPoint.getLon()), Long.parseLong(oStartPoint.getLat()),
				Long.parseLong(oEndPoint.getLon()), Long.parseLong(oEndPoint.getLat()))) {
			this.showWalkSearchRouteDistanceOverFlowBeforeNaviModeChangeDialog();
			return;
		}

		// From here the order matters. The car route and its search conditions are saved before
		// the mode switches to 2 and the points are cleared, so the car route can be restored
		// later.
		lstRouteNodeData.clear();
		// 全経由地情報を退避
		backupCarRoute();

		// 車モードの探索条件を退避
		backupCarSearchProperty();

		// ナビモード変更
		CommonLib.setNaviMode(2);

		// 経由地情報のクリア
		this.clearRouteData();

		// 歩行者モードの探索条件を復元
		restoreManSearchProperty();
		this.setRoutePoint(1, oStartPoint);
		this.setRoutePoint(8, oEndPoint);
		onRouteResume();
		RouteDetermination();
	}

	/** TBT画面での表示次元選択ダイアログ表示 */
	public void goSelectDimensionTbt(){
		showDialog(54);
	}

	/**
	 * ランチャーから渋滞プッシュでナビ起動されたか
	 */
	private boolean isStartNaviJamPushFromLauncher(Intent intent) {
		/* 渋滞プッシュが有効な場合 */
		if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable() && intent != null) {
			//ランチャーからの操作情報を取得
			String strLuuncerOParation = intent.getStringExtra("LUNCHER_OPERATION");
			//ランチャーからの操作情報が空ではない、且つstrがstartNaviJamPushFromLauncherの時
			if (!TextUtils.isEmpty(strLuuncerOParation) && strLuuncerOParation.equals("startNaviJamPushFromLauncher")) {
				return true;
			}
		}
		return false;
	}

	/** POIトップ画面をローカルアクティビティとして起動する */
	private void launchPoiTop() {
		// The POI top screen is not launched during disaster navi, mesh-select mode, a voice-agent
		// start, or a start from a launcher jam push.
		if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() || NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()) {
			return;
		}
		Log.d("VoiceAgentStartCheck", "launchPoiTop isVoiceAgentStart["
				+ getIntent().getBooleanExtra("jp.co.alridor.smartGBOOK.navi.keyIsVoiceAgentFromNaviFirst", false) + "]");
		if (getIntent().getBooleanExtra("jp.co.alridor.smartGBOOK.navi.keyIsVoiceAgentFromNaviFirst", false)) {
			return;
		}
		if (!isStartNaviJamPushFromLauncher(getIntent())) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), InquiryPoiTopActivity.class);
			startTranslucentActivity(intent);
			showingPoiTop = true;
		}
	}

	public void shwoViaPointSettingOberDialog() {
		showDialog(55);
	}

	/** ドロップピン位置の住所を取得する */
	public void getAddressForDropPin(int x, int y) {
		// Type 4 marks the address result as belonging to a drop pin, so it is not confused with a
		// current-address lookup that may be running at the same time.
		mAddrLocResulType = 4;
		NaviRun.GetNaviRunObj().setPoiEventListener(this);
		NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Clear();
		NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_GetAddressString(x, y);
		showDialog(31);
	}

	private boolean isShowingRouteSearchDialog() {
		// Dialog ids 1 and 27 are both treated as route-search dialogs.
		return mShowingDialogId == 1 || mShowingDialogId == 27;
	}

	public void showDialogStartTrafficJamPush() {
		if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (CommonLib.isNaviStart()) {
						showDialog(12358);
					} else {
						showDialog(12357);
					}
				}
			});
		}
	}

	public void showDialogJamPushGoBackNormalNavi() {
		if (TrafficJamHelper.isJamPushMode()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialog(56);
				}
			});
		}
	}

	public void finishJamPushMode() {
		// Leaving jam push mode shows the dimension button again and sets the forced view flag to
		// 0.
		if (TrafficJamHelper.isJamPushMode()) {
			TrafficJamHelper.disposeJamPushMode();
			mapView.setVisibleBtnDimension(true);
			mapView.setMap_view_flag_force(0);
		}
	}

	/** 渋滞プッシュ用のルートを自動登録する */
	public void autoRegisterTrafficJamRouteCreate() {
		// Auto registration runs only when jam push is enabled, the navi mode is 1 and the
		// engine's auto-create setting is 1.
		if (!NaviAppBehavior.getBehavior().isTrafficJamPushEnable() || CommonLib.getNaviMode() != 1) {
			return;
		}
		JNIInt autoCreate = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetTrafficJamAutoCreate(autoCreate);
		if (autoCreate.getM_iCommon() != 1) {
			return;
		}
		String naviId;
		// In 5-route mode the id comes from the search property passed in the intent, and without
		// that extra there is no id. In other modes the id comes from the route guidance id.
		if (CommonLib.is5RouteMode()) {
			if (getIntent().hasExtra("jp.co.alridor.smartGBOOK.navi.maps.keySearchProperty")) {
				int searchProperty = getIntent().getIntExtra("jp.co.alridor.smartGBOOK.navi.maps.keySearchProperty", 0);
				naviId = NaviRun.GetNaviRunObj().JNI_NE_GeNaviIdBySearchProperty(searchProperty);
			} else {
				naviId = null;
			}
		} else {
			JNILong routeIdHigh = new JNILong();
			JNILong routeIdLow = new JNILong();
			JNIString routeId = new JNIString();
			NaviRun.GetNaviRunObj().JNI_DG_GetRouteID(routeIdHigh, routeIdLow, routeId);
			naviId = routeId.getM_StrAddressString();
		}
		// A null or empty id means nothing is registered, and the log shows which of the two it
		// was.
		if (naviId == null || naviId.isEmpty()) {
			Log.d("ItsmoNavi", "MapActivity.autoRegisterTrafficJamRouteCreate() \u81ea\u52d5\u6e0b\u6ede\u8a2d\u5b9a\u7121\u52b9 naviid="
					+ (naviId == null ? "\"null\"" : "\"\""));
			return;
		}
		JNITwoLong startPos = new JNITwoLong();
		JNIString startName = new JNIString();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(1, startPos, startName, new JNIInt());
		String startAddress = startName.getM_StrAddressString();
		// 出発地名が無い場合は住所を使う
		if (TextUtils.isEmpty(startAddress) || startAddress.equals(getLangString(R.string.route_start_point_name))) {
			JNIString addressString = new JNIString();
			NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(startPos.getM_lLong(), startPos.getM_lLat(), addressString);
			startAddress = addressString.getM_StrAddressString();
		}
		JNITwoLong goalPos = new JNITwoLong();
		JNIString goalName = new JNIString();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, goalPos, goalName, new JNIInt());
		TrafficJamHelper.executeAutoRouteCreate(this, naviId, startAddress,
				TrafficJamHelper.toCoordString(startPos.getM_lLat(), startPos.getM_lLong()),
				goalName.getM_StrAddressString(),
				TrafficJamHelper.toCoordString(goalPos.getM_lLat(), goalPos.getM_lLong()));
	}
	  
	    @Override
	    public void finishFromChild(Activity child) {
	    	super.finishFromChild(child);
			// When a child finishes, the area is hidden and emptied so the map underneath receives
			// touches again.
			hideTranslucentWindow();
			if(mLocalActivityArea != null)
			{
				mLocalActivityArea.removeAllViews();
			}
	    }
	    
		private void addTranslucentView(View v) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mLocalActivityArea.addView(v, lp);
		}

		private void removeTranslucentView(View v) {
			mLocalActivityArea.removeView(v);
		}

		/**	ローカルアクティビティを起動する
		 * @param intent	起動用Intent
		 */
		private void startTranslucentActivity(Intent intent) {
			// Any child that is already running is destroyed first, because every child is started
			// under the single id "LocalActivity".
			finishTranslucentActivity();
			Window window = getLocalActivityManager().startActivity("LocalActivity", intent);
			// If no window is returned, nothing is added and the area stays hidden.
			if (window == null) {
				Log.e("ItsmoNavi", "LocalActivityManager().startActivity(launchPoiTop) fail!");
				return;
			}
			addTranslucentView(window.getDecorView());
			showTranslucentWindow();
			this.mIsNextShowing = false;
		}

		private void startTranslucentActivityForResult(Intent intent, int requestCode) {
			startTranslucentActivity(intent);
			Activity child = getCurrentActivity();
			if (child instanceof BaseActivity) {
				BaseActivity base = (BaseActivity) child;
				base.setLocalRequestCode(requestCode);
			}
		}

		private void releaseTranslucentWindow()
		{
		}

		/**	ローカルアクティビティのウィンドウ領域を初期化する
		 */
		private void initTranslucentWindow() {
			mLocalActivityLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.translucent_window_layout, null);
			((FrameLayout) findViewById(R.id.local_activity_layer)).addView(mLocalActivityLayout);
			mLocalActivityArea = (RelativeLayout) mLocalActivityLayout.findViewById(R.id.local_activity_area);
		}

		public void onInitScreenInfo() {
			
		}

		/**	ローカルアクティビティのウィンドウ領域のコンフィグレーションを更新する
		 * @param c	コンフィグレーション
		 */
		private void updateTranslucentWindow(final Configuration c){

			Handler handler = new Handler();
			// The 30 ms delay gives the child a moment before the new configuration is passed on.
			// BaseActivity children get dispatchChangeOrientation, and other children get
			// onConfigurationChanged.
			handler.postDelayed(new Runnable() {
						@Override
						public void run() {
				
							
							Activity child = getCurrentActivity();
				
							if (child != null) {
								child.getResources().updateConfiguration(c, null);
								if (child instanceof BaseActivity) {
									// 向きの変更をアクティビティに通知する
									BaseActivity base = (BaseActivity) child;
									base.dispatchChangeOrientation();
								}
								else{
									child.onConfigurationChanged(c);
								}
							}
			
						}
			}, 30);
		}

		/**	ローカルアクティビティのウィンドウを表示する
		 */
		private void showTranslucentWindow()
		{
			// The area is shown only when it actually holds a child view.
			if(mLocalActivityArea!= null && mLocalActivityArea.getChildCount() != 0) {
				mLocalActivityArea.setVisibility(View.VISIBLE);
				mLocalActivityArea.setClickable(true);
			}
		}

		/**	ローカルアクティビティのウィンドウを非表示する
		 */
		private void hideTranslucentWindow()
		{
			if(mLocalActivityArea!= null){
				mLocalActivityArea.setVisibility(View.INVISIBLE);
				mLocalActivityArea.setClickable(false);
			}
		}

		/**	ローカルアクティビティを終了する
		 */
		private void finishTranslucentActivity()
		{
			hideTranslucentWindow();
			String curId = getLocalActivityManager().getCurrentId();
			if (curId != null) {
				getLocalActivityManager().destroyActivity(curId, true);
			}
			getLocalActivityManager().removeAllActivities();
			if(mLocalActivityArea!= null){
				mLocalActivityArea.removeAllViews();
			}
		}
		
		public void showCurrentLocation(){	
			m_oTopView.showCurrentLocation();
		}
		
		@Override
		protected boolean isRegulationScr() {
			return false;
		}
		
		/** 自車位置ヘディングアップが可能ならtrueを返す。 */
		boolean isEnableRatote()
		{
			return true;
		}

		/**
		 * 現在地を編集したまま保持するか
		 * @return	true:ルート編集・追加中、または現在地変更中
		 */
		public boolean isCurrentPosKeepEdit() {
			// Once navigation has started, the current position is never kept in edit.
			if(CommonLib.isNaviStart()){
				return  false;
			}
			else{
				/* ルート編集・追加中 */
				if(isFromRouteEditOrAdd()){
					return true;
				}
				/* 現在地変更中 */
				else if( CommonLib.isChangePos()){
					return true;
				}
				else{
					return false;
				}
			}
		}

		public void hamoCheckTurnByTurn() {
			if (!CommonLib.isHamoRideMode()) {
				return;
			}

			/** ナビ画面が前面の時のみ有効 */
			if (!CommonLib.isNaviFront()) {
				return;
			}

			//現在地データ取得
			NaviRun.GetNaviRunObj().JNI_VP_GetMatchingData(hamoData);

			//規制速度データ取得間隔を設定
			int speedCheckInterval = NaviRun.instance().JNI_NE_DAL_GetCheckInterval() * 1000;

			//規制速度の取得
			speed = NaviRun.instance().JNI_NE_DAL_GetLimitSpeed();

			//規制速度の境界を跨いだか判定
			int flg = 0;
			// The flag flips only when the matched speed crosses the limit in either direction.
			// Readings that stay on one side of the limit leave the timer running as it is.
			if (regulationSpeed_flg == false && hamoData.speed >= speed) {
				regulationSpeed_flg = true;
				flg = 1;
			} else if( regulationSpeed_flg == true && hamoData.speed < speed){
				regulationSpeed_flg = false;
				flg = 1;
			}

			//画面ロック解除用タイマーの設定
			if(flg == 1){
				hamoRegulation_flg = false;
				hamo_TimerCancel();
				// The timer is a daemon, so it does not keep the process alive. Its task runs on
				// the timer thread, which is why the view work is posted to the UI thread.
				hamo_Timer = new Timer(true);
				hamo_Timer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								/** ナビ画面が前面の時のみ有効 */
								if (!CommonLib.isNaviFront()) {
									return;
								}

								//現在地データ取得
								NaviRun.GetNaviRunObj().JNI_VP_GetMatchingData(hamoData);

								// Turn-by-turn opens only when it is not already shown, the speed
								// is at or above the limit and hybrid navi is off. Once it is
								// open, only the location button follows the speed.
								if(turnByTurnActivity == null && hamoData.speed >= speed && NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi() == false){
									hamoRegulation_flg = true;
									showTurnByTurnActivity();
								}
								if (turnByTurnActivity != null) {
									if (hamoData.speed >= speed) {
										hamoRegulation_flg = true;
										turnByTurnActivity.setLocationButtonActive(false);
									} else {
										turnByTurnActivity.setLocationButtonActive(true);
									}
								}
							}
						});
					}
				}, speedCheckInterval, speedCheckInterval);
			}
		}

		public static boolean ishamoRegulation_flg() {
			return hamoRegulation_flg;
		}

		public static void hamo_TimerCancel() {
			if (hamo_Timer != null) {
				hamo_Timer.cancel();
				hamo_Timer = null;
			}
		}

		public void mergeMybox() {
			if(isMergeMyboxFinished){
				return;
			}

			// The flag is set before the copy, so the merge is tried at most once per process even
			// if the copy or the download fails.
			isMergeMyboxFinished = true;

			// 車機存储路径（文件名：smt_myfavorite）
			String saveDir = Environment.getExternalStorageDirectory() + Constants.getFavoriteFileName();
			// 車機存储路径（文件名：smt_myfavorite.local）
			String target =  Environment.getExternalStorageDirectory() + Constants.getFavoriteFileName() + ".local";

			// 复制本地文件（smt_myfavorite -> smt_myfavorite.local）
			boolean isSuccess = copyFile(saveDir, target);
			// The backup download is requested only after the local file has been copied to the
			// ".local" name.
			if(isSuccess == false){
				return;
			}

			// マイボックス：お気に入り情報をダウンロード
			SmartGbookDelegate.reqDownloadDataAutoBackup(this, this.handlerUp);
		}
		
		/**
		 * Returns false if the copy fails or if either channel fails to close. A source that
		 * cannot be opened also ends up here as false.
		 */
		private static boolean copyFile(String source, String target) {
	        boolean isSuccess = true;
	        FileChannel in = null;
	        FileChannel out = null;
	        FileInputStream inStream = null;
	        FileOutputStream outStream = null;

	        try {
	            inStream = new FileInputStream(source);
	            in = inStream.getChannel();
	            outStream = new FileOutputStream(target);
	            out = outStream.getChannel();

	            // The whole source is transferred in a single call, starting at offset 0 and
	            // running for in.size() bytes.
	            in.transferTo(0, in.size(), out);
	        } catch (IOException e) {
	            isSuccess = false;
	            e.printStackTrace();
	        } finally {
	            if (in != null) {
	                try {
	                    in.close();
	                } catch (IOException e) {
	                    isSuccess = false;
	                }
	            }
	            if (out != null) {
	                try {
	                    out.close();
	                } catch (IOException e) {
	                    isSuccess = false;
	                }
	            }
	        }

	        return isSuccess;
	    }
		
		 private class MyPictureListener implements WebView.PictureListener {
			 @Override
		  public void onNewPicture(WebView view, Picture picture) {
				 // The flag makes sure each requested render is drawn only once. Later picture
				 // callbacks are ignored until isRendering is set again.
				 if(isRendering) {
					 isRendering = false;
					 
					 ImageView iv = guide_Info.getDirectionDisplayBoard();
					 Bitmap bmpDest = null;
					 Drawable drw = iv.getDrawable();
					 if (drw != null && drw instanceof BitmapDrawable) {
						 bmpDest = ((BitmapDrawable)drw).getBitmap();
						 // The existing bitmap is reused only when it already has the board size.
						 // Otherwise it is detached from the view before recycle, so the view
						 // never draws a recycled bitmap.
						 if (bmpDest.getWidth() != iDirectionBoardWidth || bmpDest.getHeight() != iDirectionBoardHeight) {
							 iv.setImageBitmap(null);
							 bmpDest.recycle();

							 bmpDest = Bitmap.createBitmap(iDirectionBoardWidth, iDirectionBoardHeight, Bitmap.Config.ARGB_8888);
						 }
						 // A reused bitmap is cleared to transparent so the previous board image
						 // does not show through.
						 bmpDest.eraseColor(0);
					 } else {
						 bmpDest = Bitmap.createBitmap(iDirectionBoardWidth, iDirectionBoardHeight, Bitmap.Config.ARGB_8888);
					 }

					 Picture pic = view.capturePicture();
					 float rateW = (float)iDirectionBoardWidth; 
					 // The scale fits the page to the board. For example, a 600x400 picture on a
					 // 300x200 board gives 0.5 on both axes, and the two axes may differ.
					 rateW = rateW / pic.getWidth();
					 float rateH = (float)iDirectionBoardHeight; 
					 rateH = rateH / pic.getHeight();
					 Canvas canvas = new Canvas(bmpDest);
					 canvas.scale(rateW, rateH);
					 pic.draw(canvas);
					 // 変形した行図画像の密度を設定する
					 bmpDest.setDensity(DisplayMetrics.DENSITY_HIGH);

					 guide_Info.showDirectionBoardImage(bmpDest);
				 }
		  }
		 }

		public void notifyFinishManualRerouteCalc() {
			
		}
		
		public void updateWeather(long enginesid, long ruleid) {
	        
	    }

		public void intentAreaMoved() {
			
		}

		public void intentNavigation() {
			
		}

		public void intentRoadInfo() {
			
		}

		public void intentRoadNameChange() {
			
		}

		public void intentRouteGuide() {
			
		}

		public void intentNaviStart() {
			
		}

		public int convertWalkRouteCondLauncherToNavi(int walkingRouteSearchCond) {
			// Launcher walking condition 1 maps to 4, 2 maps to 3 and 3 maps to 5. Any other value
			// maps to 1.
			switch (walkingRouteSearchCond) {
			case 1:
				return 4;
			case 2:
				return 3;
			case 3:
				return 5;
			default:
				return 1;
			}
		}
		
		private void onRouteResume(){
		}

		private Object setBackgroundResource(int resId) {
			return null;
		}

		private void setLimit() {
		}
		
		private Activity getActivity(){
			return(Activity) this;
		}
		
	 
}
