package jp.co.alridor.smartGBOOK.navi.maps;

import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.widget.FrameLayout;
import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import net.lorlalio.v2.naviengine.MapDownloadListener;
import net.lorlalio.v2.naviengine.PlatformWrapper;
import net.lorlalio.v2.naviengine.ResourceDataProcess;

public class MapActivity extends BaseActivity implements MapListener, CarMountStatusEventListener,
		WalkingStatusEventListener,MapDownloadListener, NaviRun.PoiEventListener {

    private final List<Runnable> mReservedDaStatusChanged;
    private static Handler mHandler = null;
	private static boolean isStorageCapacityChecking = false;
	private int mShowingDialogId = -1;

	private MapView mapView;
    private GuideView guide_Info;
    private int mRequestedNaviMode 											= 0;
	private MapTopView m_oTopView;
	private CountDownLatch mInitializedLatch;
	private boolean showingPoiTop 											= false;

	String mapDownloadErrorTitle;
	String mapDownloadErrorText;
	boolean notifiedStorageCapacityFail;

	private void createMapVersionDownloadErrorMessage(int code) {
		switch(code) {
		// Codes 5 and 6 share the no service message, and unknown codes fall to the default text
		// with the code value filled in.
		case 5:
        case 6:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_failure_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_noservice_text));
			break;
        case 2:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.dialog_title_error));
			// Code 2 uses the file open failure text with the numeric code filled in.
			mapDownloadErrorText = CommonMethd.reSetMsg(String.format("%d", code), this.getResources().getString(ResourceManager.getStringID(R.string.download_map_version_fileopen_failure_text)));
			break;
		case 1:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_cancel_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_cancel_text));
			break;			
		case 7:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_failure_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_timeout_text));
			break;
		default:
			mapDownloadErrorTitle =getResources().getString(ResourceManager.getStringID(R.string.download_map_version_failure_title));
			mapDownloadErrorText = CommonMethd.reSetMsg(String.format("%d", code), getResources().getString(ResourceManager.getStringID(R.string.download_map_version_failure_text)));
			break;
		}
	}
	
	private void createMapDataDownloadErrorMessage(int code) {
		switch(code) {
		case 5:
        case 6:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_failure_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_noservice_text));
			break;
        case 2:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.dialog_title_error));
			// The map data case also uses the map version file open failure text.
			mapDownloadErrorText = CommonMethd.reSetMsg(String.format("%d", code), getResources().getString(ResourceManager.getStringID(R.string.download_map_version_fileopen_failure_text)));
			break;
		case 1:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_cancel_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_cancel_text));
			break;			
		case 7:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_failure_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_timeout_text));
			break;
		default:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_failure_title));
			mapDownloadErrorText = CommonMethd.reSetMsg(String.format("%d", code), getResources().getString(ResourceManager.getStringID(R.string.download_map_data_failure_text)));
			break;
		}
	}
	
	/**
	 * MapDownloadListener インターフェース実装<br>
	 *
	 */
	@Override
    public void notifyUpdatingMapChache(int part, int total) {
		Log.d("ItsmoNavi", "MapActivity.() notifyUpdatingMapChache[" + part + " / " + total + "]");
	}

	public void checkStorageCapacity() {
		// The flag is static, so only one polling thread is started per process even if several
		// MapActivity instances call this.
		if ( isStorageCapacityChecking ) return;

		isStorageCapacityChecking = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop has no exit and an interrupt is only logged, so once started this
				// thread checks free space every five minutes for the life of the process.
				while (true) {
					try {
						Thread.sleep(1000 * 60 * 5);
					} catch ( InterruptedException ie ) {
						ie.printStackTrace();
					}

					double sdSpace = getFreeSpace();
					// getFreeSpace returns -1.0 when StatFs rejects the path, so the sdSpace > 0
					// test keeps an unreadable storage from being reported as full; the limit is
					// 150 * 1024 * 1024 = 157286400 bytes.
					if ( sdSpace > 0 && sdSpace < (150 * 1024 * 1024) )  {
						// The check runs off the main thread, so the dialog is posted through
						// mHandler to reach the UI thread; mHandler must be set before the first
						// check, five minutes after start.
						mHandler.post(new Runnable(){
							@Override
							public void run() {
								showStorageCapacityFailDialig();							}
						});
					}
				}
			}
		}).start();

	}


	private double getFreeSpace() {
		File extStorage = Environment.getExternalStorageDirectory();
		double retSpace = -1.0;

		try {
			StatFs sdFs = new StatFs(extStorage.getAbsolutePath());
			// Blocks are multiplied as doubles so that large cards do not overflow int arithmetic.
			retSpace  = (double)sdFs.getAvailableBlocks()*sdFs.getBlockSize();

			Log.d("", "[SDCard] path="+extStorage.getAbsolutePath());
			Log.d("", "[SDCard] block size="+sdFs.getBlockSize()+"/AvailableBlocks="+sdFs.getAvailableBlocks());
			Log.d("", "[SDCard] free size="+retSpace);
		} catch ( IllegalArgumentException ie ) {
			Log.d("", "[SDCard] IllegalArgumentException="+ie.getMessage());
		}

		return retSpace;

	}

	public void showStorageCapacityFailDialig() {
		if ( notifiedStorageCapacityFail ) {
			Log.d("","[SDCard] Notified Storage Capacity Fail");
			return;
		}

		// A dialog already on screen blocks this one, and the check simply runs again on the next
		// five-minute poll.
		if ( mShowingDialogId != -1) {
			Log.d("","[SDCard] Dialog Showing="+mShowingDialogId);
			return;
		}

		// While the POI top screen is in front, the request is handed to that activity instead of
		// being shown here.
		if ( this.showingPoiTop ) {
			InquiryPoiTopActivity.sendShowDialog(12356);
		} else {
			showDialog(34);
		}

	}

	/**
	 * 初期化処理<br>
	 * 
	 */
	private void onInit() {
		String dirName = CommonLib.getMapDirPath();
		
		PlatformWrapper.init(getApplicationContext());
		ResourceDataProcess.init(getApplicationContext());
		
		initEventHandler();
		
		//Navigation初期化済みかをチェックする
        if(!NaviRun.instance().JNI_NE_IsInitialized()) {
        	// キャッシュエリア作成
			NaviRun.GetNaviRunObj().JNI_MAPDL_CreateMapCacheDirectory(dirName);

            // In disaster navigation the map is shown at once with no download step; otherwise the
            // map opens after the version check finishes.
            if(NaviRun.instance().JNI_CT_IsDisasterNavi()) {
            	//災害時ナビゲーション時、地図ダウンロードは行わない
            	initializeMapView();
            } else {
            	// 地図ダウンロードダイアログを表示する
        		showDialog(22);

				//ダウンロード可能な地図バージョン確認を行う
				NaviRun.GetNaviRunObj().JNI_MAPDL_StartCheckUpdatedMapVersion(this, dirName);
            }
        } else {
        	// When the engine is already initialised, the cache directory and version check are
        	// skipped.
        	initializeMapView();
        }
	}

	private void initNaviView( boolean create ) {
		Log.d("ItsmoNavi", "MapActivity.initNaviView() isCreate=" + create);
		if ( create ) {
			// NaviViewの設定を行う
			guide_Info = m_oTopView.getGuideView();
			// A GuideView is created only when the top view does not already hold one.
			if ( guide_Info == null ) {
				guide_Info = new GuideView(this);
			}
			m_oTopView.initGuideInfo(guide_Info);
		}
	}

	/**
	 * 地図画面の初期化処理<br>
	 * 
	 */
	private void initializeMapView() {
		NaviRun.instance().init();
		MapView.init(this);
		
		mapView = MapView.getInstance();
		
		// 地図画面のリスナを設定しておく。
		mapView.setMapListener(this);
		
		initView();

		showOpenMap();

		showMapView();

		// 初期化完了を通知する
		if(null != mInitializedLatch){
			mInitializedLatch.countDown();
			mInitializedLatch = null;
		}

        // 音声リソースをローカルデータへコピーする
		ResourceDataProcess.CopyResourceToLocalData("VOICE");

        // 遅延処理実行
        synchronized(mReservedDaStatusChanged){
        	// Runnables queued before the map was ready are posted to the main looper in their
        	// queued order and then cleared, all under the list lock so no new entry is lost
        	// between posting and clearing.
        	if ( mReservedDaStatusChanged.size() > 0 ) {
        		Handler h = new Handler(getMainLooper());
        		for (Runnable r: mReservedDaStatusChanged){
        			h.post(r);
        		}
        		mReservedDaStatusChanged.clear();
        	}
        }

		// A mode asked for before the engine was initialised is applied here; only 1 and 2 are
		// passed on, and the request is always reset to 0 afterwards.
		if (mRequestedNaviMode == 1) {
			NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(1);
	    } else if(mRequestedNaviMode == 2) {
	    	NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(2);
	    }
	    mRequestedNaviMode = 0;
		
		if(NaviRun.instance().JNI_NE_CT_GetDisplaymode2D3D() == 1) { // 3D表示設定時
			mapView.setMapTo3D();
		}

		//容量の確認
		checkStorageCapacity();
	}

	private void showMapView() {
		// The view is first removed from any earlier layout, since addView on a view that already
		// has a parent fails.
		CommonLib.clearViewInLayout(mapView);
		setMapView(mapView);
	}
	/**
	 * MapViewをレイアウトに追加する
	 */
	public void setMapView(MapView mapView) {
		FrameLayout container = (FrameLayout)findViewById(R.id.mapview_layer);
		container.addView(mapView);
	}


	private void setNaviModeExceptNavigation(int priorityMode) {
		// Before initialisation the request is only stored, and initializeMapView applies it
		// later.
		if ( !NaviRun.instance().JNI_NE_IsInitialized()) {
			mRequestedNaviMode = priorityMode;
			return;
		}

		if ( CommonLib.isNaviStart() ) {
			// 既にナビ開始しているため、要求は破棄する
			mRequestedNaviMode = 0;
			return;
		}

		if (priorityMode == 1) {
			NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(1);
	    } else if (priorityMode == 2) {
	    	NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(2);
	    }
	    mRequestedNaviMode = 0;

	}

}
