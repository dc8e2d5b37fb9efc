package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScreenAdapter;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteEdit;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteWalkEdit;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTraffic;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficIF;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity 
                         implements MapListener, CarMountStatusEventListener, WalkingStatusEventListener
                                   ,MapDownloadListener, NaviRun.PoiEventListener {

	private MapView mapView;
	private MapTopView m_oTopView;
	
	private GuideView guide_Info;
	private boolean isApproachDestination = false;
	private boolean mCurPosNameTemporaryForceHiding = false;
	
	private String strFromMode;
	private int preMapViewType;
	
	// 0: none, 1: route calculation, 2: favorite, 3: route edit, 4: drop pin
	private int mAddrLocResulType = 0;
	
	private boolean mIsEnableCalcRoute;
	
	private TurnByTurnActivity turnByTurnActivity= null;

	private static int m_iLastArrivalTime;
	
	boolean isRendering;
	
	private int iDirectionBoardWidth;
	private int iDirectionBoardHeight;
	
	// Road number text picked up by getDispParam, consumed by getShieldType
	private String paramStrRN;

	/**
	 * Returns the map centre position to the route edit screen.
	 * @param pointName name of the selected point
	 */
	private void goBackRouteEdit(String pointName) {
		mapView.getMapCentrePos();

		long mlLong = mapView.getCoordinate().getM_lLong();
		long mlLat = mapView.getCoordinate().getM_lLat();
		
		CommonLib.setChangePos(false);
		CommonLib.setChangePosFromSearch(false);
		
		strFromMode = null;
		Intent intent = null;

		if (!CommonLib.routeSearchFlag) {
			intent = new Intent();
			intent.putExtra("IntentLongitude", mlLong);
			intent.putExtra("IntentLatitude", mlLat);
			intent.putExtra("PointName", pointName);
			intent.putExtra("MapViewType", preMapViewType);
			setResult(11, intent);
			finish();
		} else {
			mapView.setMap_view_flag(preMapViewType);
			intent = new Intent();
			if(CommonLib.getNaviMode() == 1){
				intent.setClass(this, RouteEdit.class);
				
			} else {
				intent.setClass(this, RouteWalkEdit.class);
			}
			long lon = mlLong;
			long lat = mlLat;
			
			intent.putExtra("IntentLongitude", lon);
			intent.putExtra("IntentLatitude", lat);
			intent.putExtra("PointName", pointName);
			intent.putExtra("params_route_mod_flag", true);
			intent.putExtra("ROUTE_TYPE", "btnNowRoute");
			startActivityForResult(intent, 87);
		}
	}

	private Intent setInfoForSubmit(){
		SubmitTrafficIF.setSubmitParam(SubmitTrafficIF.SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT,
									   SubmitTrafficIF.SUBMIT_TRAFFIC_KIND_REQUEST);
		
		Intent intent = new Intent();
		intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
		intent.setClass(this,SubmitTraffic.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}
	
	public void goSubmit(){
		if(!isShowingRouteSearchDialog() && canNextShowing()){
			Intent intent = setInfoForSubmit();
			intent.putExtra("key_lon_for_submit_to_other_place", 0);
			intent.putExtra("key_lat_for_submit_to_other_place", 0);
			
			JNITwoLong GPSPos = new JNITwoLong();
			// Current vehicle position
			NaviRun.GetNaviRunObj().JNI_NE_DG_getVehiclePosition(GPSPos);
			
			JNITwoLong preWGS84Pos = new JNITwoLong();
			CommonLib.convertDBCoordinateSystemToWGS(GPSPos.getM_lLong(), GPSPos.getM_lLat(), preWGS84Pos);
			intent.putExtra("EXTRA_NORMAL_PLACE_LAT", preWGS84Pos.getM_lLat());
			intent.putExtra("EXTRA_NORMAL_PLACE_LON", preWGS84Pos.getM_lLong());
			
			JNIString oJNIString = new JNIString();
			
			NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(GPSPos.getM_lLong(), GPSPos.getM_lLat(),
					oJNIString);
			
			intent.putExtra("EXTRA_KEY_STR_SNS_ADDRESS", oJNIString.getM_StrAddressString());
			
			startActivity(intent);
		}
		
	}
	
	public void goSubmitToOtherPlace(){
		if(canNextShowing()){
			Intent intent = setInfoForSubmit();
			
			JNILong Index= new JNILong();
			JNITwoLong GPSPos = new JNITwoLong();
			JNIString name= new JNIString();
			JNIString addr= new JNIString();
			long lon = 0;
			long lat = 0;
			NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(Index, GPSPos, name, addr);
			
			// Convert the selected point to WGS84
			JNITwoLong preWGS84Pos = new JNITwoLong();
			CommonLib.convertDBCoordinateSystemToWGS( GPSPos.getM_lLong(), GPSPos.getM_lLat(), preWGS84Pos);
			lon = preWGS84Pos.getM_lLong();
			lat = preWGS84Pos.getM_lLat();
			
			if(lon > 0 && lat > 0){
				intent.putExtra("key_lon_for_submit_to_other_place", lon);
				intent.putExtra("key_lat_for_submit_to_other_place", lat);

				JNIString oJNIString = new JNIString();
				
				NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(GPSPos.getM_lLong(), GPSPos.getM_lLat(),
						oJNIString);
				
				intent.putExtra("EXTRA_KEY_STR_SNS_ADDRESS", oJNIString.getM_StrAddressString());
			}
			startActivity(intent);
		}
		
	}
	
	public void askSubmitToOtherPlace(){
		showDialog(57);
	}
	
	@Override
	public void onCallBack(int arg0, int arg1){
		
		if (mAddrLocResulType == 4) {
			onAddressLocResultForDropPin(arg0, arg1);
			return;
		}
		switch (arg0) {
		case 269027585:
			if (mAddrLocResulType == 1) {
				onAddressLocResultRouteCalc(arg0, arg1);
			} else if (mAddrLocResulType == 2) {
				onAddressLocResultFavorite(arg0, arg1);
			} else if (mAddrLocResulType == 3) {
				onAddressLocResultRouteEdit(arg0, arg1);
			}
			break;
		case 269027586:
			if (mAddrLocResulType == 1) {
				mIsEnableCalcRoute = true;
			}
			break;
		case 269027587:
			if (mAddrLocResulType == 1) {
				onAddressLocResultRouteCalc(arg0, arg1);
			} else {
				removeDialog(31);
				mAddrLocResulType = 0;
				showDialog(32);
			}
			
			break;
		case 269027588:
			if (mAddrLocResulType == 1) {
				onAddressLocResultRouteCalc(arg0, arg1);
			} else {
				removeDialog(31);
				mAddrLocResulType = 0;
				showDialog(33);
			}
			
			break;
		default:
			break;
		}
	}

	public void speakNextGuideVoiceData() {
		int mode = CommonLib.getNaviMode();
		if(mode == 1){
			NaviRun.GetNaviRunObj().JNI_DG_RepeatVoice();
		} else if(mode == 2) {
			NaviRun.GetNaviRunObj().JNI_WG_RepeatVoice();   
		}
	}

	public void showRepeatImage() {
		if(guide_Info != null) guide_Info.showRepeatImage();
		
	}
	
	void onWGModeEvent() {
		sendBroadcast(new Intent());
	}
	void initIModeEvent(){
		sendBroadcast(new Intent());
	}

	private void setCurPosNameTemporaryForceHide(){
		mCurPosNameTemporaryForceHiding = true;
	}
	
	public void hideGoalLayout(){
		if(guide_Info != null) guide_Info.hideGoalLayout();
	}
	
	public void showArrivalForecastInfo(int time, ZNUI_DESTINATION_DATA destinationData){
		
		if (CommonLib.isNaviStart() && isApproachDestination) {
			if(guide_Info != null) guide_Info.showApproachDestinationInfo();
		} else {
			if(guide_Info != null) guide_Info.showArrivalForecastInfo(time, destinationData);
			if(turnByTurnActivity != null) {
				turnByTurnActivity.showArrivalForecastInfo(time, destinationData);
			}
			m_iLastArrivalTime = time;
		}
		
	}
	
	public void hideArrivalForecastInfo(){
		if(guide_Info != null) guide_Info.hideArrivalForecastInfo();
	}
	
	public void updateSimpleGuideInfo() {
		if (CommonLib.isNaviStart() && isApproachDestination) {
			if(guide_Info != null) guide_Info.showApproachDestinationInfo();
		} else {
			if(guide_Info != null) guide_Info.updateSimpleGuideInfo();
			if(turnByTurnActivity != null) {
				turnByTurnActivity.updateSimpleGuideInfo();
			}
		}
	}
	
	public void updateLaneInfo(){
		if(guide_Info != null) guide_Info.updateLaneInfo();
	}

	public void updateLaneDis(){
		if(guide_Info != null) guide_Info.updateLaneDis();
	}
	public void hideImageGuide(){
		if(guide_Info != null) guide_Info.hideImageGuide();
	}
	public void showImageGuide(){
		if(guide_Info != null) guide_Info.showImageGuide();
	}
	public void showIntersectionInfo(){
		if(guide_Info != null) guide_Info.showIntersectionInfo();
	}
	public void hideIntersectionInfo(){
		if(guide_Info != null) guide_Info.hideIntersectionInfo();
	}
	
	public boolean showImageDirectionBoard() {
		if(guide_Info != null){
			return guide_Info.showImageDirectionBoard();
		} else {
			return true;
		}
	}
	
	/*
	 * Splits the "|" separated board data into groups whose items share the
	 * same "n." prefix, numbered from 1.
	 */
	private void getDispSeparate(String strRawBuff, List<String> oStrlTextPara)
	{
		String[] strInputBuff;
		
		int nIndex = 1;
		String strNumber = null ,strSP = null;
		
		strInputBuff = strRawBuff.split("\\|");
		
		for (int i = 0; i < strInputBuff.length;) {
			strNumber = nIndex + ".";
			if(strInputBuff[i].startsWith(strNumber)){
				
				if(strSP == null || strSP.equals(null)){
					strSP = strInputBuff[i];
				}else {
					strSP = strSP + "|" + strInputBuff[i];
				}
			}else {
				oStrlTextPara.add(strSP);
				Log.d("wkStr",strSP);
				strSP = strInputBuff[i];
				nIndex++;
			}
			i++;
			if(i == strInputBuff.length){
				oStrlTextPara.add(strSP);
				Log.d("wkStr",strSP);
			}
		}
		
	}
	/*
	 * Collects the texts of one group and returns the number of lines they need;
	 * the road number text is left in paramStrRN.
	 */
	private int getDispParam(String strRawBuff, List<String> oStrlRN, List<String> oStrlTh)
	{
		int iSpaceLine = 0;
		int iTH = 0;
		String strtempRN;
		
		String strInputBuff[] = strRawBuff.split("\\|");
		
		strtempRN = null;
		
		for (int i = 0; i < strInputBuff.length; i++) {
			String strTemp[] = strInputBuff[i].split(";");
			
			if (strTemp[1].equals("RN")|
				strTemp[1].equals("4E")) {
				strtempRN = strTemp[2];
			}
			
			if (strTemp[1].equals("9D")|
				strTemp[1].equals("4G")|
				strTemp[1].equals("6T")) {
						
				oStrlRN.add(strTemp[2]);
				// Characters per line depend on the font kind
				if (strTemp[3].length()!= 0) {
					if (strTemp[3].equals("THA")) {
						iTH = 22;
					} else if (strTemp[3].equals("THL")) {
						iTH = 16;
					}
					
					if ((strTemp[2].length()%iTH) <= 0) {
						iSpaceLine = iSpaceLine + (strTemp[2].length()/iTH);
					} else {
						iSpaceLine = iSpaceLine + (strTemp[2].length()/iTH) + 1;
					}
				}
				else {
					iSpaceLine = iSpaceLine + 1;
				}
			}
			
			if (strTemp[1].equals("4I")) {
				
				oStrlRN.add(strTemp[2]);
				if (strTemp[3].length()!= 0) {
					if (strTemp[3].equals("THA")) {
						iTH = 22;
					} else if (strTemp[3].equals("THL")) {
						iTH = 16;
					}
					if ((strTemp[2].length()%iTH) <= 0) {
						iSpaceLine = iSpaceLine + (strTemp[2].length()/iTH);
					} else {
						iSpaceLine = iSpaceLine + (strTemp[2].length()/iTH) + 1;
					}
				}
				else {
					iSpaceLine = iSpaceLine + 1;
				}
			}

		}
		
		Log.d("getDispParam", "iLineCount:" + iSpaceLine);
		paramStrRN = strtempRN;
		return iSpaceLine;
	}

	// Index into the shield image table, derived from the first letter and length of paramStrRN
	private int getShieldType(){
		String strShieldType = null;
		
		if(paramStrRN == null)
			return -1;
		
		if(paramStrRN.length() <= 1) 
			return -1;
		 
		switch(paramStrRN.charAt(0)){ 
		case 'B': 
			strShieldType = "01";
			break; 
		case 'C': 
			strShieldType = "02";
			break; 
		case 'A': 
		default: 
			strShieldType = "00";
			break; 
		} 
		
		int iShieldType = Integer.parseInt(strShieldType)*4 + (paramStrRN.length()-2);
		paramStrRN = paramStrRN.substring(1);
		
		return iShieldType;
	}
	
	/**
	 * Checks whether at least one group of the board data fits on the direction board.
	 * @param strRawBuff board data
	 * @return true if something can be displayed
	 */
	public boolean dispDirectionBoardCheck(String strRawBuff) {
		String strTemp = new String();
		List<String> oStrlTemp= new ArrayList<String>();
		List<String> oStrlRN= new ArrayList<String>();
		List<String> oStrlTh= new ArrayList<String>();
		int iLandScapeFlg = ScreenAdapter.isLandMode() ? 1 : 0;
		boolean isDisp = false;
		int iMaxLineNum;	// maximum number of lines on the board
		int i;
		int iSpaceLineTemp = 0;
		
		if(iLandScapeFlg != 0){
			iMaxLineNum = 8;
		} else {
			iMaxLineNum = 7;
		}
		
		int iFrLineNum = 0;

		getDispSeparate(strRawBuff, oStrlTemp);

		for (i = 0; i < oStrlTemp.size(); i++) {
			strTemp = oStrlTemp.get(i);
			iSpaceLineTemp = getDispParam(strTemp,oStrlRN,oStrlTh);
            
            if(paramStrRN != null){
				getShieldType();
				String strShieldText = paramStrRN;
			
            	// A road number alone still takes two lines
            	if (iSpaceLineTemp == 0) {
            		iSpaceLineTemp = 2;
            	}
            }
            	paramStrRN = null;
            	
			if (((iFrLineNum + iSpaceLineTemp) <= iMaxLineNum) && (iSpaceLineTemp > 0)){
				iFrLineNum += iSpaceLineTemp;
				
				isDisp = true;
			}
		}
		
		return isDisp;
	}

	/**
	 * Builds the direction board HTML from the asset template and loads it into the board WebView.
	 * @param iDirectionBoardWidth board width
	 * @param iDirectionBoardHeight board height
	 */
	public void loadDirectionBoardImage(int iDirectionBoardWidth,int iDirectionBoardHeight,String strData, JNIInt jniDisp) {
		
		isRendering = false;
		
		String strShieldTextColor = "white";
		String html = "";
		String shi[] = {"A1.png","A2.png","A3.png","A4.png",
						"B1.png","B2.png","B3.png","B4.png",
						"C1.png","C2.png","C3.png","C4.png", ""};
		WebView directionBoardWebView = guide_Info.getDirectionBoardWebView();
		
		this.iDirectionBoardWidth = iDirectionBoardWidth;
		this.iDirectionBoardHeight = iDirectionBoardHeight;
		
	    InputStream is = null;
	    try {
	    	is = getAssets().open("NaviResource/index.html");
		} catch (IOException e) {
			e.printStackTrace();
		}
	        
	    List<String> oStrlTemp= new ArrayList<String>();
	    
		getDispSeparate(strData, oStrlTemp);
		
		try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is,"UTF-8"));
			StringBuffer strBuf = new StringBuffer();
			List<String> oStrlRN= new ArrayList<String>();
			List<String> oStrlTh= new ArrayList<String>();
			String strRN = new String();
            List<String> oList = new ArrayList<String>();	// template lines between @loop_start@ and @loop_end@
            int iLineNum = 8;
            
            if(!ScreenAdapter.isLandMode()){
            	iLineNum = 7;
            }
            
            int m = 0;
            boolean bLoopInnerFlag = false;
            int iCurrentLineNum = 0;	// lines already used on the board
            String sThl = null;
            String sTh = null;
            int iShieldType;
            while (true) {
				String line = br.readLine();
				if(line == null) {
					break;
				}
				
				if(line.indexOf("@loop_start@") != -1
						&& oList.size() == 0) {
					bLoopInnerFlag = true;
				}
				
				if (bLoopInnerFlag) {
					oList.add(line);
				}
				
				if(line.indexOf("@loop_end@") != -1) {
					Log.d("strlBuf", m+":"+oStrlTemp.size());
					
					// Expand the loop template once for every group that still fits
					for (m = 0; m < oStrlTemp.size(); m++) {
						int iSpaceLineTemp = getDispParam(oStrlTemp.get(m),oStrlRN,oStrlTh);
						
		            	if(paramStrRN != null){
		            		iShieldType = getShieldType();
		            		strRN = paramStrRN;
		            		
		            		if(iShieldType >= 4 && iShieldType <= 11){
		            			strShieldTextColor = "black";
		            		} else {
		            			strShieldTextColor = "white";
		            		}
		            		
		    				if (iSpaceLineTemp == 0) {
		    					iSpaceLineTemp = 2;
				        	}
		            	} else {
		            		iShieldType = -1;
		            	}
		            	paramStrRN = null;
		            	
						if (((iCurrentLineNum + iSpaceLineTemp) <= iLineNum) && (iSpaceLineTemp > 0)){
							
							for(int j=0;j<oList.size();j++)
							{
								String strTemp = oList.get(j);
								
								if(strTemp.indexOf("@txtcont_rn@") != -1){
									if (strRN!=null) {
										String strTemp2 = strTemp.replaceAll("@txtcont_rn@", strRN);
										strTemp2 = strTemp2.replaceAll("@txt_color@", strShieldTextColor);
										strBuf.append(strTemp2).append("\n");
									}
			                    }else if(strTemp.indexOf("@txtcont_tha@")!=-1)
			                    {
			                        sTh = strTemp;
			                    }
			                    else if(strTemp.indexOf("@txtcont_thl@")!=-1)
			                    {
			                        for(int d=0;d<oStrlRN.size();d++)
			                        {
			                            if((d%2)==0 )
			                                strBuf.append(sTh.replaceAll("@txtcont_tha@", oStrlRN.get(d))).append("\n");
			                            else
			                                strBuf.append(strTemp.replaceAll("@txtcont_thl@", oStrlRN.get(d))).append("\n");
			                        }
			                        sThl = strTemp;
			                    }
			                    else if(strTemp.indexOf("@count@")!=-1){
			                        strBuf.append(sThl.replaceAll("@count@", Integer.valueOf(oStrlRN.size()+1).toString())).append("\n");
			                    }
			                    else if(strTemp.indexOf("@bg_color@") != -1) {
	                                strBuf.append(strTemp.replaceAll("@bg_color@", "#005900")).append("\n");
	                            }
	                            else if(strTemp.indexOf("@shield_type@") != -1) {
	                            	if(iShieldType >= 0) {
	                            		strBuf.append(strTemp.replaceAll("@shield_type@", shi[iShieldType])).append("\n");
	                            		iShieldType = -1;
	                            	}
	                            } else {
			                		strBuf.append(strTemp).append("\n");
			                	}
			                }
			                
							iCurrentLineNum += iSpaceLineTemp;
		                    
		                }

						oStrlRN.clear();
						oStrlTh.clear();
						strRN = null;
					}
					
					bLoopInnerFlag = false;
				} 
				else if(!bLoopInnerFlag)
				{
					// Lines outside the loop block are copied as they are
					strBuf.append(line).append("\n");
				}
				
			}
			html = strBuf.toString();
			
		} catch (IOException e) {
			Log.e("HelloLocalFile", e.toString());
		}
		
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		directionBoardWebView.setPictureListener(new MyPictureListener());
		isRendering = true;
		
		directionBoardWebView.clearView();
		directionBoardWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
	}
	
	public void setJunctionVisible(boolean Vflag){
		if(mapView != null){
			mapView.setJunctionVisible(Vflag);
		}
	}
	
	public void showGuidanceList(){
		if(guide_Info != null){
			guide_Info.showGuidanceList();
		}
	}
	
	public void initGuideICList(){
		if(guide_Info != null){
			guide_Info.initGuideList();
		}
	}
	
	public void hideGuideList(){
		if(guide_Info != null){
			guide_Info.hideGuideList();
		}
	}
	
	public void hideGuideInfomation(){
		if(guide_Info != null){
			guide_Info.hideGuideInfomation();
		}
		
	}
	// Hides the guidance information when guidance ends and shows the navi buttons again
	public void hideGuideInfomationForGuideEnd(){
		if(guide_Info != null){
			guide_Info.hideGuideInfomationForGuideEnd();
		}
		m_oTopView.setNaviButtonHiddenFlag(false);
		m_oTopView.updateNaviButtons();
	}	
	
}
