/*
 * Keeps the navigation app's home location in sync between three places: the navigator's first
 * shortcut list (read and written through NaviRun JNI calls), a local JSON file under the app's
 * external-storage directory, and a remote store reached through SmartGbookDelegate with small XML
 * payloads. The local JSON holds one object under LOCAL_HOME_DATA with degree coordinates and a
 * REG_FLAG that is false while the local value still has to be registered remotely. Remote calls
 * run serially on one lazily started background HandlerThread. Their results are posted back to
 * the thread that queued them, where the JSON, the shortcut record and home.dat are rewritten and
 * the calling screen's dialogs or progress are updated. getInstance must be called first, because
 * every path reads the static context it stores.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_DataIF;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.FavoritesAddGenreInquiry;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryEditFavoriteAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryFoundationActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SyncHomeInfo {
	
	/**
	 * Operation codes passed to reqRegHomeInfo; they decide what happens after a successful
	 * registration request.
	 */
	public static final int OPERATION_FROM_SYNCHRONIZATION = 50;
	public static final int OPERATION_FROM_UPDATE = 51;
	public static final int OPERATION_FROM_REGISTRATION = 52;
	public static final int REGISTER_HOME_INFO_NONE = 60;
	
	/**
	 * Process-wide singleton; mContext is replaced on every getInstance call, so the most recent
	 * caller's context is used by all later work.
	 */
	private static SyncHomeInfo instance = null;
	private static Context mContext;
	
	/**
	 * Size of the record array read from shortcut list 0 when looking for the home record.
	 */
	private int MAX_SHORTCUT_NUM = 7;
	
	/**
	 * JSON keys; the file layout is
	 * {"LOCAL_HOME_DATA":[{"LATITUDE":d,"LONGITUDE":d,"REG_FLAG":b}]}, and only element 0 is ever
	 * read or written.
	 */
	private final String LOCAL_HOME_DATA      = "LOCAL_HOME_DATA";
	private final String LOCAL_HOME_LAT       = "LATITUDE";
	private final String LOCAL_HOME_LON       = "LONGITUDE";
	private final String LOCAL_HOME_REG_FLAG  = "REG_FLAG";
	
	private final String XML_TAG_LAT    = "LATITUDE";
	private final String XML_TAG_LON    = "LONGITUDE";
	
	/**
	 * Coordinate that fails every "> 0" check, so it produces empty XML tags, removes the JSON
	 * coordinates and clears the shortcut.
	 */
	private final double LONLAT_FOR_DELETE_HOME_INFO = -1.0;
	
	/**
	 * Paths relative to the app directory; the tmp file is written first and then renamed over the
	 * main file.
	 */
	private final String FILENAME_LOCAL_JSON     = "/User/localhome.json";
	private final String FILENAME_LOCAL_TMP_JSON = "/User/localhome_tmp.json";
	
	private Handler syncHomeInfoThreadHandler;
	/**
	 * Created with the instance but started only on the first post in
	 * postSyncHomeInfoThreadHandler.
	 */
	private HandlerThread handlerThread = new HandlerThread("syncHomeInfoThread");
	/**
	 * Home point in the navigator's DB coordinate system, saved before a delete request so
	 * restoreFromBackup can re-create the shortcut if the request fails.
	 */
	private JNITwoLong mBackupLonLat = null;

	private final String LOG_TAG = "SyncHomeInfo";
	
	/**
     * インスタンス取得
     */
    public static synchronized SyncHomeInfo getInstance(Context context) {
    	// Creates the instance by reflection; if that throws, the exception is printed and null is
    	// returned on this call.
    	if (null == instance) {
	        try {
	            instance = SyncHomeInfo.class.newInstance();
	        } catch (InstantiationException e) {
	            e.printStackTrace();
	        } catch (IllegalAccessException ex) {
	        	ex.printStackTrace();
	        }
    	}
    	SyncHomeInfo.mContext = context;
        return instance;
    }
    
    /**
     * 共有ディレクトリ取得
     */
    private File getFilePathStoredJson(String fname) {
    	// Uses the app directory name from NaviAppBehavior, or "smartGBOOK_jp" when no behavior is
    	// available; fname already starts with "/", so the result is <external storage>/<app
    	// dir>/User/....
    	NaviAppBehavior.initBehavior(mContext);
    	NaviAppBehavior in = NaviAppBehavior.getBehavior();
    	String appDirectoryName = "smartGBOOK_jp";
    	if (null != in) {
        	appDirectoryName = in.getAppDirectoryName();
    	}
		return new File(Environment.getExternalStorageDirectory() +"/"+appDirectoryName+ fname);
    }
    
    /**
     * home情報の登録要求パラメータの作成
     */
	private String createParamHome(double dbLongitude, double dbLatitude) {
        // Builds the registration XML; latitude is written before longitude, e.g. (lon 139.7, lat
        // 35.6) gives <LATITUDE>35.6</LATITUDE><LONGITUDE>139.7</LONGITUDE>.
        StringBuilder paramHome = new StringBuilder();
        
        paramHome.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        paramHome.append("<SPML>");
        paramHome.append("<LOCATION>");
        // Both values must be positive; otherwise (including the -1 delete marker) empty tags are
        // sent, which the delete path relies on.
        if (dbLongitude > 0 && dbLatitude > 0) {
        	paramHome.append("<LATITUDE>"+dbLatitude+"</LATITUDE>");
        	paramHome.append("<LONGITUDE>"+dbLongitude+"</LONGITUDE>");
        } else {
        	paramHome.append("<LATITUDE></LATITUDE>");
        	paramHome.append("<LONGITUDE></LONGITUDE>");
        }
        paramHome.append("</LOCATION>");
        paramHome.append("</SPML>");

        return paramHome.toString();
	}
	
	
	/**
     * ローカルのhome情報をサーバーに書き込む
     */
	public void writeDataToServer(final int operationFlag, final BaseActivity activity) {
		//1.ローカルのhome情報を取り出す
		//2.ローカルのhome情報の「登録済の可否(REG_FLAG)」を参照し、登録されていなければ登録する
		
		try {
			// If the file cannot be read, jsonFileOpen returns "", the JSONObject constructor
			// throws, and the exception is caught below, so nothing is sent.
			String jsonString = jsonFileOpen();
			JSONObject jsonResult = new JSONObject(jsonString);
			JSONArray jsonDataArray = jsonResult.getJSONArray(LOCAL_HOME_DATA);
			
			JSONObject jsonData = jsonDataArray.getJSONObject(0);
			
			// getBoolean throws when REG_FLAG is absent, which also ends this method through the
			// catch.
			boolean _registFlag = jsonData.getBoolean(LOCAL_HOME_REG_FLAG);
			
			// Only an unregistered local value is sent, and the stored coordinates are sent
			// unchanged.
			if (!_registFlag) {//未登録の場合
				String navipara; 
				
				double hLongitude = jsonData.getDouble(LOCAL_HOME_LON);
				double hlatitude = jsonData.getDouble(LOCAL_HOME_LAT);
				
				navipara = createParamHome(hLongitude, hlatitude);
				
				reqRegHomeInfo(navipara, operationFlag, activity, this.REGISTER_HOME_INFO_NONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * ナビのhome座標からJSONの要素を作成し、配列に追加する
	 */
	private void writeHistoryFromLocal(JSONArray jsonArray, JNITwoLong HomePointTky) {
		
		// Converts the shortcut point from the DB coordinate system to WGS, then to degrees,
		// because the JSON stores degrees.
		JNITwoLong hHomePointWgs84 = new JNITwoLong();
		CommonLib.convertDBCoordinateSystemToWGS(HomePointTky.getM_lLong(), HomePointTky.getM_lLat(), hHomePointWgs84);
		
		double degreeHomePoint_Lon = CommonLib.MSToDegree(hHomePointWgs84.getM_lLong());
		double degreeHomePoint_Lat = CommonLib.MSToDegree(hHomePointWgs84.getM_lLat());
		
		JSONObject jsonData;
		try {
			jsonData = new JSONObject();
			
			// A home point that is missing (either component below 1) is stored with REG_FLAG true
			// and no coordinates, so writeDataToServer sends nothing for it; a real point is
			// stored as still unregistered.
			if(HomePointTky.getM_lLat() < 1 || HomePointTky.getM_lLong() < 1){//未登録
				jsonData.put(LOCAL_HOME_REG_FLAG, true);
			} else {
				//登録済
				jsonData.put(LOCAL_HOME_LAT, degreeHomePoint_Lat);
				jsonData.put(LOCAL_HOME_LON, degreeHomePoint_Lon);
				jsonData.put(LOCAL_HOME_REG_FLAG, false);
			}
			
			jsonArray.put(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ローカルのJSONファイルが無ければ初回起動とみなす
	 */
	public boolean checkFirstBoot() {
		// True only when localhome.json does not exist yet.
		boolean bRet = false;
		File file = getFilePathStoredJson(this.FILENAME_LOCAL_JSON);
		if (!file.exists()) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * ナビのhome情報を取り出し、JSONファイルに書き出す
	 */
	public void writeHomeFromLocalToJson() {
		// Rebuilds the JSON from the current shortcut home and overwrites the main file directly,
		// without the tmp-file step.
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonResult = new JSONObject();
		
		
		JNITwoLong HomePointTkyD = checkLocalHomeDataAvailable();
		
		writeHistoryFromLocal(jsonArray,HomePointTkyD);
		
		try {
			jsonResult.put(LOCAL_HOME_DATA, jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonFileWrite(getFilePathStoredJson(this.FILENAME_LOCAL_JSON),jsonResult);
	}
	
	/**
	 * Write failures are only printed; callers that need the result check whether the file exists
	 * afterwards.
	 */
	private void jsonFileWrite(File file,JSONObject jsonResult)
	{
		try {
            FileWriter filewriter = new FileWriter(file);
            BufferedWriter bfw = new BufferedWriter(filewriter);
            PrintWriter pw = new PrintWriter(bfw);
            pw.write(jsonResult.toString());
            pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launcherからhome情報を取得する
	 */
	private void getHomeInfoViaLauncher(final BaseActivity activity) {
		// Runs the fetch on the background thread; the Handler field is created when this Runnable
		// is constructed, so it is bound to the caller's thread, and results are posted back
		// there.
		postSyncHomeInfoThreadHandler(new Runnable() {
			final Handler handler = new Handler();
			public void run() {
				final StringBuilder paramHome = new StringBuilder();
				final String returnCode = SmartGbookDelegate.getDriveplanHomeFromNavi(mContext, paramHome);

				Log.d(LOG_TAG, "getDriveplanHomeFromNavi : ("+returnCode+")\n"+paramHome.toString());

				//情報の取得が成功しているか判定し、情報のローカルストレージ保存
				if ("011300010000".equals(returnCode)) {//成功
					handler.post(new Runnable() {
						public void run() {
				
							// Missing or empty tags parse to 0, which storeHomeInfoToLocal and
							// updateHomeInfoBinary treat as "no home" and clear.
							final double hLongitude = getHomeInfoLon(paramHome.toString());
							final double hlatitude = getHomeInfoLat(paramHome.toString());
							
							if ("011300010000".equals(returnCode)) {
								storeHomeInfoToLocal(hLongitude, hlatitude);
							}
							
							updateHomeInfoBinary(activity, hLongitude, hlatitude);
							updateHomeInfoHomeDat();
						}
					});
					
				}
				
				// Posted after the update runnable on the same handler, so the screen's progress
				// state is refreshed after the new shortcut has been written.
				setProgress(activity, handler, false);
			}
		});

		// Blocks the calling thread for one second when home sync is enabled, giving the
		// background request time to start.
		sleepTimer(1000);
	}
	
	/**
	 * Posts the screen update to the given handler; the home is reported as registered only when
	 * processing has finished and the shortcut list holds a positive home point.
	 */
	public void setProgress(final BaseActivity activity, Handler handler, final boolean processing) {
		handler.post(new Runnable() {
			public void run() {
				boolean isHomeInfoRegistered = false; 
				if (!processing && checkHomeInfoIsRegistered(activity)){
					isHomeInfoRegistered = true;
				}
				// Only these two screen types receive the update; any other activity is ignored.
				if (activity instanceof InquiryPoiTopActivity) {
					((InquiryPoiTopActivity)activity).setProcessForHome(processing, isHomeInfoRegistered);
				} else if (activity instanceof FavoritesAddGenreInquiry) {
					((FavoritesAddGenreInquiry)activity).setProcessForHome(processing, isHomeInfoRegistered);
				}
			}
		});
	}
	
	/**
	 * Reads the shortcut list, not the JSON, so it reflects what updateHomeInfoBinary last wrote.
	 */
	private boolean checkHomeInfoIsRegistered(BaseActivity activity) {
		boolean bRet = false;
		JNITwoLong HomePointTkyD = checkLocalHomeDataAvailable();
		if (HomePointTkyD.getM_lLat() > 0 && HomePointTkyD.getM_lLong() > 0) {//home情報あり
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * ローカルのhome情報を登録する
	 */
	private void storeHomeInfoToLocal(double hLongitude, double hlatitude) {
		
			String jsonString = "";
			
			try {
				jsonString = jsonFileOpen();
				
				JSONObject jsonResult = new JSONObject(jsonString);
				JSONArray jsonDataArray = jsonResult.getJSONArray(LOCAL_HOME_DATA);
				
				JSONObject jsonData = jsonDataArray.getJSONObject(0);
				
				// Positive coordinates are stored; anything else removes both keys and keeps
				// REG_FLAG as it was.
				if ((hlatitude>0) & (hLongitude>0)) {//home情報あり
					jsonData.put(this.LOCAL_HOME_LAT, hlatitude);
					jsonData.put(this.LOCAL_HOME_LON, hLongitude);
				} else {//home情報なし
					jsonData.remove(LOCAL_HOME_LAT);
					jsonData.remove(LOCAL_HOME_LON);
				}
				jsonResult.put(LOCAL_HOME_DATA, jsonDataArray);
				
				// Writes the tmp file, then replaces the main file only if both files exist; if
				// the main file is missing, the update stays in the tmp file.
				File jsonTmpFile = getFilePathStoredJson(this.FILENAME_LOCAL_TMP_JSON);
				jsonFileWrite(jsonTmpFile,jsonResult);
				if (jsonTmpFile.exists()) {
					File jsonFile = getFilePathStoredJson(this.FILENAME_LOCAL_JSON);
					if (jsonFile.exists()) {
						jsonFile.delete();
						jsonTmpFile.renameTo(jsonFile);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	
	/**
	 * home情報の登録要求
	 */
	private void reqRegHomeInfo(final String navipara, final int operationFlag, final BaseActivity activity, final int sourceScreen) {
		// Shows the in-progress dialog only for an explicit registration, and the result runnables
		// close it only in that case.
		final int operationFlag_ = operationFlag;
		
		if (operationFlag == OPERATION_FROM_REGISTRATION) {
			activity.showDialog(12337); // 登録中
		}
		
		postSyncHomeInfoThreadHandler(new Runnable() {
			final Handler handler = new Handler();
			public void run() {
		
				final StringBuilder paramResult = new StringBuilder();
				
				Log.d(LOG_TAG, "reqRegistDriveplanHomeFromNavi : "+navipara);
				
				final String returnCode = SmartGbookDelegate.reqRegistDriveplanHomeFromNavi(mContext, navipara, paramResult);
				
				Log.d(LOG_TAG, "reqRegistDriveplanHomeFromNavi : RESULT = "+returnCode);
				// home情報の登録要求の結果を判定
				
				NaviAppBehavior.initBehavior(activity);
				NaviAppBehavior in = NaviAppBehavior.getBehavior();
				// Both codes are treated as success; any other result, including null, goes to the
				// failure branch.
				if ("011300010000".equals(returnCode) || "011300010001".equals(returnCode)) {
									
					handler.post(new Runnable() {
						public void run() {
				
							//ローカルのhome情報の先頭要素の"REG_FLAG"をtrueとする(＝登録済とする)
							updateRegFlag();
							
							// For an update, the remote value is fetched back; for a registration,
							// the coordinates are parsed back out of the sent XML and applied
							// locally.
							if (operationFlag_ == OPERATION_FROM_UPDATE) {
								//home情報を取得する
								acquireHomeInfo(activity);
							} else if (operationFlag_ == OPERATION_FROM_REGISTRATION) {
								// Empty tags in navipara parse to 0, so registering an empty
								// location clears the local JSON and shortcut.
								final double hLongitude = getHomeInfoLon(navipara);
								final double hlatitude = getHomeInfoLat(navipara) ;
								updateHomeInfoJson(hLongitude, hlatitude);
								updateHomeInfoBinary(activity, hLongitude, hlatitude);
								
								updateHomeInfoHomeDat();
								
								activity.removeDialog(12337);
								activity.showDialog(12338); // 登録完了
							}
							
						}
					});
					
				} else {
					handler.post(new Runnable() {
						public void run() {
				
							if (operationFlag_ == OPERATION_FROM_REGISTRATION) {
								activity.removeDialog(12337);
								activity.showDialog(12339); // 登録失敗
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * バックアップしたhome座標でショートカットを復元する
	 */
	public void restoreFromBackup() {
		
		// 全レコード削除
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_RemoveRec(0, 0); // 1面ｼｮｰﾄｶｯﾄを全削除
		
		// The backup is already in DB coordinates, so it is stored without conversion; when there
		// is no backup, the list simply stays empty.
		if (mBackupLonLat != null) {
			POI_UserFile_RecordIF mRec = new POI_UserFile_RecordIF();
	
			mRec.m_DispName = mContext.getResources().getString(ResourceManager.getStringID(R.string.gohome_point_as_routeedit));
			mRec.m_lDate    = 0;
			mRec.m_lLon     = mBackupLonLat.getM_lLong();
			mRec.m_lLat     = mBackupLonLat.getM_lLat();
			mRec.m_lUserFlag= 0;
			mRec.m_lImport  = 0;
			mRec.m_lIconCode= 0;
			mRec.m_sDataNo  = 0;
			
			//登録
			String mGroupName = mContext.getResources().getString(ResourceManager.getStringID(R.string.gohome_point_as_routeedit));
			POI_UserFile_DataIF mMemoData = new POI_UserFile_DataIF();
			mMemoData.m_sDataIndex = 0;
			mMemoData.m_sDataSize = (short) mGroupName.length();
			mMemoData.m_Data = mGroupName;
			NaviRun.GetNaviRunObj().JNI_NE_POIMybox_SetRec(0,
												mRec,
												1,
												mMemoData);
			NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
		}
	}
	
	/**
	 * home情報をhome.datに書き出す
	 */
	private void updateHomeInfoHomeDat() {
		// Asks the navigator to persist its home data to home.dat; called after the shortcut has
		// been rewritten.
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_WriteHomeDat();
	}
	
	/**
	 * バイナリデータを上書きする
	 */
	protected void updateHomeInfoBinary(BaseActivity activity, double longitude, double latitude) {
		// 全レコード削除
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_RemoveRec(0, 0); // 1面ｼｮｰﾄｶｯﾄを全削除
		
		// Clears the list first, then adds a single home record only for positive coordinates, so
		// at most one record remains after this call.
		if (longitude > 0 && latitude > 0) {
			// Degrees are converted to the unit used by CommonLib, then from WGS to the DB
			// coordinate system, which is what the shortcut records store.
			long lWgsLongitude = CommonLib.degreeToMS(longitude);
			long lWgsLatitude = CommonLib.degreeToMS(latitude);
			
			JNITwoLong outPoint = new JNITwoLong();
			CommonLib.convertWGSToDBCoordinateSystem(lWgsLongitude, lWgsLatitude, outPoint);
			
			POI_UserFile_RecordIF mRec = new POI_UserFile_RecordIF();
	
			//ｼｮｰﾄｶｯﾄに登録
			mRec.m_DispName = mContext.getResources().getString(ResourceManager.getStringID(R.string.gohome_point_as_routeedit));
			mRec.m_lDate    = 0;
			mRec.m_lLon     = outPoint.getM_lLong();
			mRec.m_lLat     = outPoint.getM_lLat();
			mRec.m_lUserFlag= 0;
			mRec.m_lImport  = 0;
			mRec.m_lIconCode= 0;
			// Data number 0 marks the record that checkLocalHomeDataAvailable reads back as home.
			mRec.m_sDataNo  = 0;
			
			//登録
			String mGroupName = mContext.getResources().getString(ResourceManager.getStringID(R.string.gohome_point_as_routeedit));
			POI_UserFile_DataIF mMemoData = new POI_UserFile_DataIF();
			mMemoData.m_sDataIndex = 0;
			mMemoData.m_sDataSize = (short) mGroupName.length();
			mMemoData.m_Data = mGroupName;
			NaviRun.GetNaviRunObj().JNI_NE_POIMybox_SetRec(0,
												mRec,
												1,
												mMemoData);
			NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
			
			// Only the top inquiry screen is handed the new record; other activities see the
			// change on their next read.
			if (activity instanceof InquiryPoiTopActivity) {
				InquiryPoiTopActivity pActivity = (InquiryPoiTopActivity)activity;
				if (pActivity != null){
					pActivity.setHomeShortcut(mRec);
				}
			}
		} else {//home情報なし
			
			NaviRun.GetNaviRunObj().JNI_NE_POIMybox_RemoveRec(0, 0);	// 1面ｼｮｰﾄｶｯﾄを全削除
			NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
		}
	}
	
	/**
	 * JSONファイルを上書きする
	 */
	protected void updateHomeInfoJson(double longitude, double latitude) {
		// Positive values are stored; the -1 delete marker removes the coordinates.
		storeHomeInfoToLocal(longitude, latitude);
	}
	
	/**
	 * ローカルのhome情報の先頭要素の"REG_FLAG"をtrueとする(＝登録済とする)
	 */
	private void updateRegFlag() {
		String jsonString = "";
		
		try {
			jsonString = jsonFileOpen();
			
			JSONObject jsonResult = new JSONObject(jsonString);
			JSONArray jsonDataArray = jsonResult.getJSONArray(LOCAL_HOME_DATA);
			
			JSONObject jsonData = jsonDataArray.getJSONObject(0);
			
			// Only the flag changes; the coordinates are left as they were and saved with the same
			// tmp-file swap as storeHomeInfoToLocal.
			jsonData.put(LOCAL_HOME_REG_FLAG, true);
			
			jsonResult.put(LOCAL_HOME_DATA, jsonDataArray);
			
			File jsonTmpFile = getFilePathStoredJson(this.FILENAME_LOCAL_TMP_JSON);
			jsonFileWrite(jsonTmpFile,jsonResult);

			if (jsonTmpFile.exists()) {
				File jsonFile = getFilePathStoredJson(this.FILENAME_LOCAL_JSON);
				if (jsonFile.exists()) {
					jsonFile.delete();
					jsonTmpFile.renameTo(jsonFile);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * XMLからhome情報緯度を取得する
	 */
	private double getHomeInfoLat(String paramHome) {
		
		// Parses the first text found after a LATITUDE start tag; when there is no text, 0 is
		// returned.
		String result = analyzeSpecifiedXmlTag(paramHome, XML_TAG_LAT);
		double hLatitude;
		if (!result.isEmpty()) {
			hLatitude = Double.parseDouble(result);
		}
		else {
			hLatitude = 0;
		}
		return hLatitude;

	}

	/**
	 * XMLからhome情報経度を取得する
	 */
	private double getHomeInfoLon(String paramHome) {
		
		String result = analyzeSpecifiedXmlTag(paramHome, XML_TAG_LON);
		double hLongitude;
		if (!result.isEmpty()) {
			hLongitude = Double.parseDouble(result);
		}
		else {
			hLongitude = 0.0f;
		}
		return hLongitude;

	}
	
	/**
	 * Pull-parses the string and returns the first TEXT event after a start tag named _tag; parse
	 * errors are swallowed and give "".
	 */
	private String analyzeSpecifiedXmlTag(String _string, String _tag) {
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(new StringReader(_string));
		} catch (XmlPullParserException e) {
		}

		int eventType;
		try {
			eventType = parser.getEventType();
			boolean inTargetTag = false; // 対象のタグ内にいるか判断するフラグ

			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_TAG) {

					if (_tag.equals(parser.getName())) {
						inTargetTag = true;
					}

				} else if (eventType == XmlPullParser.TEXT) {

					if (inTargetTag) {
						return parser.getText();
					}

				}

				eventType = parser.next();

			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * ナビのショートカットからhome座標を取得する
	 */
	private JNITwoLong checkLocalHomeDataAvailable() {
		
		// Clears the navigator's buffer, then reads up to MAX_SHORTCUT_NUM records from list 0
		// into pre-allocated objects.
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
		POI_UserFile_RecordIF[] mRecordList = new POI_UserFile_RecordIF[MAX_SHORTCUT_NUM];
		for(int i=0; i<MAX_SHORTCUT_NUM; i++){
			mRecordList[i] = new POI_UserFile_RecordIF();
		}
		JNILong mCount = new JNILong();
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecList(
				0,
				0,	// レコード列
				MAX_SHORTCUT_NUM,			// 最大件数
				mRecordList,// 返却先配列（レコード部）
				mCount);	// 外部取得数
		
		JNITwoLong mHomePoint = new JNITwoLong();
		// Only the first mCount entries are valid; among them, the last record with data number 0
		// gives the home point, and if there is none the returned point keeps its initial values.
		for(int i = 0; i < mCount.getLcount(); i++){
			POI_UserFile_RecordIF mRec = mRecordList[i];
			if(mRec.getM_sDataNo() == 0){
				mHomePoint.setM_lLat(mRec.getM_lLat());
				mHomePoint.setM_lLong(mRec.getM_lLon());
			}
		}
		return mHomePoint;
	}
	

	/**
	 * jsonファイルを開く
	 */
	private String jsonFileOpen() {
		
		String setStr = "";
		
		try {
			// Reads the file in one go, sized by available(); decoding uses the platform default
			// charset, and any I/O failure returns "".
			FileInputStream fis = new FileInputStream(getFilePathStoredJson(FILENAME_LOCAL_JSON));
			
			byte[] result  = new byte[fis.available()];
			fis.read(result);
			fis.close();
			
			setStr = new String(result);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return setStr;
	}
	
	/**
	 * home情報を更新する
	 */
	public void updateHomeInfo(final BaseActivity activity) {
		// 先頭要素の「REG_FLAG」が
		// 「true」→「home情報を取得する」
		// 「false」→「『home情報の登録要求』の後、home情報を取得する」

		try {
			String		jsonString		= jsonFileOpen();
			JSONObject	jsonResult		= new JSONObject(jsonString);
			JSONArray	jsonDataArray	= jsonResult.getJSONArray(LOCAL_HOME_DATA);
			JSONObject	jsonData		= jsonDataArray.getJSONObject(0);
			
			// An empty first element means there is no local data yet, so the remote value is
			// fetched.
			if (jsonData.length() == 0) {
				//home情報を取得する
				acquireHomeInfo(activity);
			} else {
				boolean bRegFlag = jsonData.getBoolean(LOCAL_HOME_REG_FLAG);
				
				if (bRegFlag) {
					//home情報を取得する
					acquireHomeInfo(activity);
				} else {
					//home情報の登録要求
					double dbLongitude = jsonData.optDouble(LOCAL_HOME_LON, LONLAT_FOR_DELETE_HOME_INFO);
					double dbLatitude = jsonData.optDouble(LOCAL_HOME_LAT, LONLAT_FOR_DELETE_HOME_INFO);
					
					String navipara = createParamHome(dbLongitude, dbLatitude);
					
					reqRegHomeInfo(navipara, OPERATION_FROM_UPDATE, activity, REGISTER_HOME_INFO_NONE);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * home情報を取得する
	 */
	private void acquireHomeInfo(final BaseActivity activity) {
		// Launcherからhome情報を取得する
		getHomeInfoViaLauncher(activity);
	}

	/**
	 * ローカルJSONのhome座標をDB座標系に変換して返す
	 */
	public JNITwoLong getHomeCoordinateTky() {
		
		// Reads degrees from the JSON and converts them to the DB coordinate system; if the file
		// or keys are missing, outPoint is returned as constructed.
		JNITwoLong outPoint = new JNITwoLong();
		double degreeDbClickedPoint_Lon = 0D;
		double degreeDbClickedPoint_Lat = 0D;
		long nLon = 0;
		long nLat = 0;
		
		try {
			String jsonString = jsonFileOpen();
			JSONObject jsonResult = new JSONObject(jsonString);
			JSONArray jsonDataArray = jsonResult.getJSONArray(LOCAL_HOME_DATA);
			JSONObject jsonData = jsonDataArray.getJSONObject(0);
			
			degreeDbClickedPoint_Lon = jsonData.getDouble(LOCAL_HOME_LON);
			degreeDbClickedPoint_Lat = jsonData.getDouble(LOCAL_HOME_LAT);
			
			nLon = CommonLib.degreeToMS(degreeDbClickedPoint_Lon);
			nLat = CommonLib.degreeToMS(degreeDbClickedPoint_Lat);
			
			CommonLib.convertWGSToDBCoordinateSystem(nLon, nLat, outPoint);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return outPoint;
	}
	
	/**
	 * ランチャーに対するhome情報登録要求
	 */
	public void registerHomeInfo(JNITwoLong HomePointTky, final FavoritesAddGenreInquiry activity) {
		final Double degreeDbClickedPoint_Lon;
		final Double degreeDbClickedPoint_Lat;

		//緯度経度
		JNITwoLong inPoint2 = new JNITwoLong();
		// Copies the input point and converts it from the DB coordinate system to WGS degrees, the
		// unit used in the XML.
		inPoint2.setM_lLong(HomePointTky.getM_lLong());
		inPoint2.setM_lLat(HomePointTky.getM_lLat());
		
		JNITwoLong outPoint2 = new JNITwoLong();
		
		CommonLib.convertDBCoordinateSystemToWGS(inPoint2.getM_lLong(), inPoint2.getM_lLat(), outPoint2);
		degreeDbClickedPoint_Lon = CommonLib.MSToDegree(outPoint2.getM_lLong());
		degreeDbClickedPoint_Lat = CommonLib.MSToDegree(outPoint2.getM_lLat());
		
		//home情報の登録要求
		String navipara = createParamHome(degreeDbClickedPoint_Lon, degreeDbClickedPoint_Lat);
		
		reqRegHomeInfo(navipara, OPERATION_FROM_REGISTRATION, activity, REGISTER_HOME_INFO_NONE);
		return;
	}
	
	private boolean mIsDeleteSuccess = false;
	/**
	 * ホーム位置削除 
	 */
	public boolean deleteHomeInfo(final InquiryFoundationActivity activity) {
		
		// The backup comes from the JSON through getHomeCoordinateTky, not from the shortcut list.
		mBackupLonLat = backupHome();
		
		final double dbLongitude = LONLAT_FOR_DELETE_HOME_INFO;
		final double dbLatitude = LONLAT_FOR_DELETE_HOME_INFO;
		
		// Both values are -1, so the request carries empty LATITUDE and LONGITUDE tags.
		String navipara = createParamHome(dbLongitude, dbLatitude);
		
		delHomeInfo(navipara, activity);
		
		// Returns the flag's value at the time of return; the result runnables in delHomeInfo set
		// it later, on the calling thread.
		return getIsDeleteSuccess();
	}
	
	/**
	 * Uses the same remote call as registration; only the empty-coordinate payload makes it a
	 * deletion.
	 */
	private void delHomeInfo(final String navipara, final BaseActivity activity) {
		activity.showDialog(12342); // 削除中
		
		postSyncHomeInfoThreadHandler(new Runnable() {
			final Handler handler = new Handler();
			public void run() {
		
				final StringBuilder paramResult = new StringBuilder();
				
				Log.d(LOG_TAG, "reqRegistDriveplanHomeFromNavi : "+navipara);
				
				final String returnCode = SmartGbookDelegate.reqRegistDriveplanHomeFromNavi(mContext, navipara, paramResult);
				
				Log.d(LOG_TAG, "reqRegistDriveplanHomeFromNavi : RESULT = "+returnCode);
				// home情報の登録要求の結果を判定
				
				NaviAppBehavior.initBehavior(activity);
				NaviAppBehavior in = NaviAppBehavior.getBehavior();
				if ("011300010000".equals(returnCode) || "011300010001".equals(returnCode)) {
									
					handler.post(new Runnable() {
						public void run() {
				
							// On success, clears the JSON coordinates, the shortcut and home.dat,
							// then refetches from the remote side and drops the backup.
							updateHomeInfoJson(LONLAT_FOR_DELETE_HOME_INFO, LONLAT_FOR_DELETE_HOME_INFO);
							updateHomeInfoBinary(activity, LONLAT_FOR_DELETE_HOME_INFO, LONLAT_FOR_DELETE_HOME_INFO);
							updateHomeInfoHomeDat();
							
							getHomeInfoViaLauncher(activity);
							mBackupLonLat = null;
							mIsDeleteSuccess = true;
							activity.removeDialog(12342);
							activity.showDialog(12343); // 削除完了
							
							// The reload listener set through setRelode is notified after either
							// outcome.
							if (mCallReload != null) {
								mCallReload.onResumeCallback();
							}
						}
					});
					
				} else {
					handler.post(new Runnable() {
						public void run() {
				
							mIsDeleteSuccess = false;
							// On failure, the shortcut is rebuilt from the backup; the JSON is
							// left untouched.
							restoreFromBackup();
							activity.removeDialog(12342);
							activity.showDialog(12344); // 削除失敗
							
							if (mCallReload != null) {
								mCallReload.onResumeCallback();
							}
						}
					});
				}
			}
		});

		sleepTimer(1000);
	}
	
	/**
	 * Sleeps only when NaviAppBehavior reports that home sync is available; an interrupt is
	 * printed and the method returns early.
	 */
	private void sleepTimer(long _sleepTime){
		NaviAppBehavior.initBehavior(mContext);
		NaviAppBehavior in = NaviAppBehavior.getBehavior();
		boolean sync = in.isSyncHomeInfoAvailable();
		if(sync){
			try {
				Thread.sleep(_sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean getIsDeleteSuccess() {
		return mIsDeleteSuccess;
	}
	
	/**
	 * Returns the JSON home point in DB coordinates, the form restoreFromBackup writes back into
	 * the shortcut.
	 */
	public JNITwoLong backupHome() {
		return getHomeCoordinateTky();
	}
	
	/**
	 * Synchronized so that the thread is started only once; all tasks then run one at a time in
	 * posting order on its looper.
	 */
	private synchronized void postSyncHomeInfoThreadHandler(Runnable r){
		if (syncHomeInfoThreadHandler == null) {
			handlerThread.start();
			syncHomeInfoThreadHandler = new Handler(handlerThread.getLooper());
		}
		
		syncHomeInfoThreadHandler.post(r);
	}
	
	/** リロード通知先を設定する */
	private InquiryEditFavoriteAdapter mCallReload = null;
	/**
	 * Listener notified after a delete finishes; passing null turns notification off.
	 */
	public void setRelode(InquiryEditFavoriteAdapter callReload) {
		mCallReload = callReload;
	}
}
