/*
 * Abstract activity base for a screen that edits an ordered list of route points, where index 0 is
 * the start and the last entry is the goal. On a fresh start, onCreate fills lstRouteNodeData from
 * one of three sources chosen by the ROUTE_TYPE extra: the current position, the navigation
 * engine's active route points, or a route stored in the text file at filePath. Every change
 * rebuilds lstAddBean through getAdapterList and then redraws through rebuildScrollView, which
 * fills a fixed pool of alternating point rows and button rows. Points are picked in other
 * activities and come back through onActivityResult, which inserts at addItemIndex or replaces at
 * modifyItemIndex. Saving rewrites the file with line-based string parsing, and subclasses supply
 * the search-condition view, the mode handling, route determination and the row capacity.
 */
package jp.co.alridor.smartGBOOK.navi.route.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.SwitchGroup;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;
import jp.co.alridor.smartGBOOK.navi.route.data.AddBean;
import jp.co.alridor.smartGBOOK.navi.route.data.RouteNodeData;

/**
 * Base screen for editing the points of a route.
 */
public abstract class RouteEditBase extends InquiryBaseLoading {

	private static final String LOG_TAG = "RouteEditBase";
	/**
	 * Mode value that the walk-too-long dialog switches strMode to before it runs determineRoute
	 * again.
	 */
	protected static final String CarMode = "0";
	/**
	 * Working list of route points and the source of truth for the screen. Index 0 is the start
	 * and the last index is the goal; lstAddBean is always derived from this list.
	 */
	protected List<RouteNodeData> lstRouteNodeData = new ArrayList<RouteNodeData>();
	/**
	 * Snapshot taken after the current route is loaded and after each save. Only the list is new;
	 * its elements are the same node objects as in lstRouteNodeData, so later add, remove or swap
	 * on the working list leaves it alone.
	 */
	protected List<RouteNodeData> lstRouteNodeDateSave = new ArrayList<RouteNodeData>();
	protected Bundle bundle = null;
	protected String routeType = null;
	/**
	 * Display rows built from lstRouteNodeData by getAdapterList. Its size decides whether back
	 * and map navigation ask for confirmation first.
	 */
	protected List<AddBean> lstAddBean = null;
	/**
	 * Set in onCreate only on a fresh start; after recreation it comes back through
	 * onRestoreInstanceState.
	 */
	protected String filePath = "";
	protected String strMode = null;
	protected String strSearchProperty = null;
	/**
	 * Insertion index for the next result of request 89. It is taken as is when
	 * addButtonFromAddflag is set and clamped otherwise.
	 */
	protected int addItemIndex = 0;
	/**
	 * Index of the point that a result of request 97 replaces. It is set by modifyItem and
	 * editItem.
	 */
	protected int modifyItemIndex = 0;
	protected boolean addItemFlag = false;
	protected boolean modifyItemFlag = false;
	protected String routeName = null;
	protected boolean firstInitFlag = true;
	/**
	 * Set by addItem so that onActivityResult inserts exactly at addItemIndex instead of clamping
	 * it. The flag is cleared once that result has been used.
	 */
	protected boolean addButtonFromAddflag = false;
	/**
	 * Filled by the navigation engine with the address of the current position in the btnNewRoute
	 * branch.
	 */
	protected JNIString Address = new JNIString();
	protected LinearLayout oLayout;
	protected SwitchGroup btnModeSearch = null;
	protected Button mBtnSaveRoute;
	protected View mSearchConditionView = null;
	/**
	 * Fixed pool of row views built once in initViews with 2 * getRoutePointCount entries. Rows
	 * sit at even positions and button rows at odd positions, and every rebuild reuses these same
	 * objects.
	 */
	private List<ViewItem> mRouteListViewArray;
	protected ScrollTool oTool = null;
	/**
	 * Return codes of checkDistanceBetweenRoutePoint.
	 */
	protected static final int ROUTE_CHECK_SUCCESS = 0;
	protected static final int ROUTE_NEAR_DESTINATION_ERROR = -1;
	protected static final int ROUTE_NEAR_POINT_ERROR = -2;
	protected static final int ROUTE_UNKNOWN_ERROR = -9999;
	/**
	 * Dialog ids handled by onCreateDialog and shown with showDialog.
	 */
	protected static final int DIALOG_SAVE = 1;
	protected static final int DIALOG_ROUTE_FAILURE = 3;
	protected static final int DIALOG_WALK_ROUTE_TOO_LONG = 4;
	protected static final int DIALOG_ROUTE_NEAR_FAILURE = 5;
	protected static final int DIALOG_DEBUG_MODE_SAVE = 6;
	protected static final int DIALOG_ROUTE_NEAR_POINT_FAILURE = 7;
	protected static final int DIALOG_CONNECTION_ERROR = 8;
	protected static final int DIALOG_GO_MAP_CONFIRM = 9;
	protected static final int DIALOG_BACK_CONFIRM = 10;
	protected MapActivity activity;
	protected MapView mapView;
	protected Intent preIntent;
	/**
	 * True only when btnNowRoute is opened with ROUTE_EDIT_REQCODE equal to 1. It makes
	 * forceGoBack and forceBackToMap clear the active route through clearSetting.
	 */
	protected boolean isNeedClearIfCanceled = false;

	/**
	 * Called once in initViews, and the same view is reused on every rebuild.
	 * setSearchConditionView casts it to LinearLayout, so it must be one.
	 */
	protected abstract View createSearchConditionView();

	/**
	 * Called from the walk-too-long dialog with CarMode before determineRoute runs again.
	 */
	protected abstract void modeChange(String mode);

	/**
	 * Called on every rebuildScrollView with the shared search-condition layout.
	 */
	protected abstract void initSearchCondition(LinearLayout layout);

	/**
	 * Bound to the right title-bar button and rerun by the walk-too-long dialog.
	 */
	protected abstract void determineRoute();

	/**
	 * Run when the OK button of dialog 12290 is pressed.
	 */
	protected abstract void guideEnd();

	/**
	 * Called right after InitRouteDate, and only on a fresh start.
	 */
	protected abstract void InitMode();

	/**
	 * Row capacity. It fixes the size of the view pool, and reaching it turns off every add
	 * button.
	 */
	protected abstract int getRoutePointCount();

	/**
	 * Common handle so the pool can hold both point rows and button rows.
	 */
	private static interface ViewItem {
		public View getView();
	}

	/**
	 * Activity recreation skips both fresh-start blocks below; its lists arrive later through
	 * onRestoreInstanceState, and onResume then draws them with views that initViews built here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			addItemFlag = false;
			modifyItemFlag = false;
			filePath = CommonLib.getUserDataDirPath() + "RouteData.xml";
		}

		if (savedInstanceState == null) {
			preIntent = getIntent();
			bundle = preIntent.getExtras();
			if (bundle.get("ROUTE_TYPE") != null) {
				routeType = (String) bundle.get("ROUTE_TYPE");
				// Loads the points first, so that InitMode and the first rebuild in onResume see a
				// populated lstAddBean.
				InitRouteDate();
				InitMode();
			}
		}
		initViews();
	}

	/**
	 * Fills lstRouteNodeData according to routeType and then derives lstAddBean. getRouteInfo
	 * appends only points whose coordinates are both nonzero, so the engine-based branches can
	 * produce fewer entries than indexes they query.
	 */
	protected void InitRouteDate() {
		JNITwoLong pTwoLong = new JNITwoLong();

		// New route: one start point at the current engine position. Its name is pre-marked with
		// "[S] ", which getAdapterList strips so it is not doubled.
		if (routeType.equals("btnNewRoute")) {
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(pTwoLong);
			NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(
					pTwoLong.getM_lLong(), pTwoLong.getM_lLat(), Address);
			String strlon = String.valueOf(pTwoLong.getM_lLong());
			String strlat = String.valueOf(pTwoLong.getM_lLat());
			RouteNodeData rn0 = new RouteNodeData();
			rn0.setName("[S] " + getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name)));
			rn0.setLat(strlat);
			rn0.setLon(strlon);
			rn0.setDate("");
			rn0.setStatus("0");
			rn0.setMode("0");
			lstRouteNodeData.add(rn0);
		} else if (routeType.equals("btnNowRoute")) {
			int calledFlag = getIntent().getIntExtra("ROUTE_EDIT_REQCODE", 0);
			if(calledFlag == 1){
				isNeedClearIfCanceled = true;
			}			
			// Engine point index 1 is read first and then 3 to 8; index 2 is never queried.
			int nodeCount = 1;
			getRouteInfo(nodeCount);
			nodeCount = 3;
			while (nodeCount <= 8) {
				getRouteInfo(nodeCount);
				nodeCount++;
			}
			// Records the loaded route before routeSearchFrom may add a point to it.
			lstRouteNodeDateSave = new ArrayList<RouteNodeData>();
			for (int index = 0; index < lstRouteNodeData.size(); index++) {
				lstRouteNodeDateSave.add(index, lstRouteNodeData.get(index));
			}
			routeSearchFrom();
		} else if (routeType.equals("btnAddRoute")) {
			// The point passed in by the caller is built first and placed into the route list
			// below.
			RouteNodeData rn1 = new RouteNodeData();
			rn1.setName(bundle.getString("PointName"));
			rn1.setLon(preIntent.getLongExtra("IntentLongitude", 0) + "");
			rn1.setLat(preIntent.getLongExtra("IntentLatitude", 0) + "");
			rn1.setDate("");
			rn1.setStatus("0");
			rn1.setMode("0");

			int nodeCount = 1;
			getRouteInfo(nodeCount);
			nodeCount = 3;
			while (nodeCount <= 8) {
				getRouteInfo(nodeCount);
				nodeCount++;
			}
			// Rebuild the list keeping index 0 and put rn1 just before the first later point whose
			// ipass is 0. Example: [S, A(ipass 1), B(0), G(0)] becomes [S, A, rn1, B, G].
			ArrayList<RouteNodeData> tmpRouteNodeDate = new ArrayList<RouteNodeData>(
					lstRouteNodeData);
			lstRouteNodeData.clear();
			lstRouteNodeData.add(tmpRouteNodeDate.get(0));
			boolean bReplace = false;
			for (int index = 1; index < tmpRouteNodeDate.size(); index++) {
				RouteNodeData rData = tmpRouteNodeDate.get(index);
				// insert the new point before the first point not yet passed
				if (!bReplace && rData.getIpass() == 0) {
					lstRouteNodeData.add(rn1);
					rn1 = null;
					bReplace = true;
				}
				lstRouteNodeData.add(rData);
			}
			// With no unpassed point after the start, rn1 is dropped. The screen then falls back
			// to the current-route behavior, where routeSearchFrom adds the point only if
			// params_route_mod_flag is set.
			if (!bReplace) {
				Log.d(LOG_TAG, "[RouteEdit] routeType:Constants_ROUTE_TYPE_ADD Error");
				routeType = "btnNowRoute";
				routeSearchFrom();
			}
		} else if (routeType.equals("btnEditRoute")) {
			// ReadEditRoute clears and refills lstRouteNodeData and returns that same list.
			lstRouteNodeData = ReadEditRoute((String) bundle.get("ItemData"));
		}
		lstAddBean = getAdapterList(lstRouteNodeData);
	}

	/**
	 * When params_route_mod_flag is set, puts the point from the intent just before the goal. At 7
	 * points it takes the place of index 5: [S,1,2,3,4,5,G] keeps 7 entries with the new point at
	 * 5. Otherwise it is inserted at size-1, so [S,G] becomes [S,new,G].
	 */
	protected void routeSearchFrom() {
		if (bundle.getBoolean("params_route_mod_flag", false)) {
			RouteNodeData rn1 = new RouteNodeData();
			rn1.setName(bundle.getString("PointName"));
			rn1.setLon(preIntent.getLongExtra("IntentLongitude", 0) + "");
			rn1.setLat(preIntent.getLongExtra("IntentLatitude", 0) + "");
			rn1.setDate("");
			rn1.setStatus("0");
			rn1.setMode("0");
			int iPos = -1;
			if (lstRouteNodeData.size() == 7) {
				iPos = 5;
				lstRouteNodeData.remove(iPos);
			} else {
				iPos = lstRouteNodeData.size() - 1;
			}
			lstRouteNodeData.add(iPos, rn1);
		}
	}

	@Override
	protected void onDestroy() {
		Intent mIntent = new Intent();
		mIntent.putExtra("routeFlag", 0);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// onActivityResult closes the waiting dialog again when the screen returns.
		closeWaitingDialog();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume(); // Always call the superclass method first
		// Redraws each time the screen comes back, which shows changes from onActivityResult and
		// state restored after recreation. The CommonLib position flags that modifyItem, editItem
		// and addItem set before leaving are then reset.
		rebuildScrollView();
		CommonLib.setChangePos(false);
		CommonLib.setChangePosFromSearch(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the ScrollTool adjust its scroll box to the new configuration.
		oTool.updateScrollBox(this.getApplicationContext());
	}

	/**
	 * The casts expect ArrayList instances, and every list assigned to these fields in this class
	 * is one. RouteNodeData and AddBean must be Parcelable.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("lstRouteNodeDate",
				(ArrayList<RouteNodeData>) lstRouteNodeData);
		outState.putParcelableArrayList("lstRouteNodeDateSave",
				(ArrayList<RouteNodeData>) lstRouteNodeDateSave);
		outState.putParcelable("bundle", bundle);
		outState.putString("routeType", routeType);
		outState.putParcelableArrayList("lstAddBean",
				(ArrayList<AddBean>) lstAddBean);
		outState.putString("filePath", filePath);
		outState.putString("strMode", strMode);
		outState.putString("strSearchProperty", strSearchProperty);
		outState.putInt("addItemIndex", addItemIndex);
		outState.putInt("modifyItemIndex", modifyItemIndex);
		outState.putBoolean("addItemFlag", addItemFlag);
		outState.putBoolean("modifyItemFlag", modifyItemFlag);
		outState.putString("routeName", routeName);
		outState.putBoolean("firstInitFlag", firstInitFlag);
		outState.putBoolean("addButtonFromAddflag", addButtonFromAddflag);
		outState.putParcelable("preIntent", preIntent);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		lstRouteNodeData = savedInstanceState
				.getParcelableArrayList("lstRouteNodeDate");
		lstRouteNodeDateSave = savedInstanceState
				.getParcelableArrayList("lstRouteNodeDateSave");
		bundle = savedInstanceState.getParcelable("bundle");
		routeType = savedInstanceState.getString("routeType");
		lstAddBean = savedInstanceState.getParcelableArrayList("lstAddBean");
		filePath = savedInstanceState.getString("filePath");
		strMode = savedInstanceState.getString("strMode");
		strSearchProperty = savedInstanceState.getString("strSearchProperty");
		addItemIndex = savedInstanceState.getInt("addItemIndex");
		modifyItemIndex = savedInstanceState.getInt("modifyItemIndex");
		addItemFlag = savedInstanceState.getBoolean("addItemFlag");
		modifyItemFlag = savedInstanceState.getBoolean("modifyItemFlag");
		routeName = savedInstanceState.getString("routeName");
		firstInitFlag = savedInstanceState.getBoolean("firstInitFlag");
		addButtonFromAddflag = savedInstanceState
				.getBoolean("addButtonFromAddflag");
		preIntent = savedInstanceState.getParcelable("preIntent");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// RESULT_CANCELED means the picker was left without a choice. The list is only redrawn and is
		// not changed.
		closeWaitingDialog();
		String strCheckName = "";
		String strTitleName = "";
		// rn2 is filled from data only when data is non-null. Date, status and mode are set on it
		// in every case.
		RouteNodeData rn2 = new RouteNodeData();
		if (resultCode == RESULT_CANCELED) {
			lstAddBean = getAdapterList(lstRouteNodeData);
			rebuildScrollView();
			return;
		}

		// RESULTCODE_FINISH_EXCEPT_MAPVIEW carries a map view type back, and that type is applied
		// before the request-specific handling.
		if (resultCode == Constants.RESULTCODE_FINISH_EXCEPT_MAPVIEW) {
			mapView.setMap_view_flag(data.getIntExtra("MapViewType", 0));
		}

		switch (requestCode) {
		// Result of addItem: a new point chosen in the search screen. A blank or missing name
		// becomes the name_null string.
		case 89:
			if (data != null) {
				strCheckName = data.getStringExtra("PointName");
				if (strCheckName == null || "".equals(strCheckName.trim())) {
					strCheckName = getResources().getString(
							ResourceManager.getStringID(R.string.name_null));
				}
				strTitleName = strCheckName;
				rn2.setName(strTitleName);
				rn2.setLon(data.getLongExtra("IntentLongitude", 0) + "");
				rn2.setLat(data.getLongExtra("IntentLatitude", 0) + "");
			}
			rn2.setDate("");
			rn2.setStatus("0");
			rn2.setMode("0");
			// A full list of 7 loses the point at addItemIndex first, so the new point replaces it
			// and the count stays 7.
			if (lstRouteNodeData.size() == 7) {
				lstRouteNodeData.remove(addItemIndex);
			}
			// Without the add-button flag the index is clamped: past the end it becomes 1 for 1 or
			// 2 points, otherwise size-1, just before the goal. Example: size 4 with addItemIndex
			// 6 becomes 3. From the add button the index is used unchanged and the flag is
			// cleared.
			if (!addButtonFromAddflag) {
				if (addItemIndex >= lstRouteNodeData.size()) {
					if (lstRouteNodeData.size() == 1
							|| lstRouteNodeData.size() == 2) {
						addItemIndex = 1;
					} else {
						addItemIndex = lstRouteNodeData.size() - 1;
					}
				}
			} else {
				addButtonFromAddflag = false;
			}
			addItemFlag = true;
			modifyItemFlag = false;
			lstRouteNodeData.add(addItemIndex, rn2);
			lstAddBean = getAdapterList(lstRouteNodeData);
			rebuildScrollView();
			break;
		// Result of editItem: replaces the point at modifyItemIndex with the chosen one.
		case 97:
			if (data != null) {
				strCheckName = data.getStringExtra("PointName");
				if (strCheckName == null || "".equals(strCheckName.trim())) {
					strCheckName = getResources().getString(
							ResourceManager.getStringID(R.string.name_null));
				}
				strTitleName = strCheckName;
				rn2.setName(strTitleName);
				rn2.setLon(data.getLongExtra("IntentLongitude", 0) + "");
				rn2.setLat(data.getLongExtra("IntentLatitude", 0) + "");
			}
			// An out-of-range index is clamped to size-1 and nothing is removed, so the point is
			// inserted before the last one and the list grows. Example: size 3 with index 5
			// inserts at 2, giving size 4.
			if (modifyItemIndex >= lstRouteNodeData.size()) {
				modifyItemIndex = lstRouteNodeData.size() - 1;
			} else {
				lstRouteNodeData.remove(modifyItemIndex);
			}
			modifyItemFlag = true;
			addItemFlag = false;
			rn2.setDate("");
			rn2.setStatus("0");
			rn2.setMode("0");
			lstRouteNodeData.add(modifyItemIndex, rn2);
			lstAddBean = getAdapterList(lstRouteNodeData);
			rebuildScrollView();
			break;
		// Saves the route under the name returned in ROUTE_NAME_EDIT_KEY. For an edited route,
		// EditXmlData first removes the old entry with the same date key and the file is then read
		// again. Both branches otherwise run the same steps.
		case 90:
			routeName = data.getStringExtra("ROUTE_NAME_EDIT_KEY");
			if (routeType.equals("btnEditRoute")) {
				EditXmlData((String) bundle.get("ItemData"));
				List<String> readlist = ReadXmlData();
				// A read list of size 1 holds only the appended closing tag, so the file had no
				// lines before it. The file is recreated and read again, because writerXml needs
				// at least two lines.
				if (readlist.size() == 1) {
					CommonLib.creatXml();
					readlist = new ArrayList<String>();
					readlist = ReadXmlData();
				}
				List<String> newlist = getAddRouteData();
				// The file is deleted before writing, so the RandomAccessFile writes a fresh file
				// rather than overwriting from offset 0 over old bytes.
				CommonLib.deleteRouteFile();
				writerXml(readlist, newlist);
				Constants.ROUTE_EXIST = CommonLib.XmlRead();
			} else {
				List<String> readlist = ReadXmlData();
				if (readlist.size() == 1) {
					CommonLib.creatXml();
					readlist = new ArrayList<String>();
					readlist = ReadXmlData();
				}
				List<String> newlist = getAddRouteData();
				CommonLib.deleteRouteFile();
				writerXml(readlist, newlist);
				Constants.ROUTE_EXIST = CommonLib.XmlRead();
			}
			// After a save the snapshot is refreshed from the working list.
			lstRouteNodeDateSave = new ArrayList<RouteNodeData>();
			for (int index = 0; index < lstRouteNodeData.size(); index++) {
				lstRouteNodeDateSave.add(index, lstRouteNodeData.get(index));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the route whose opening line contains Date into lstRouteNodeData and returns that
	 * list. Lines up to the literal "</ROUTE_DATA>" line are joined with ";" and split again. This
	 * is line-exact only because the writers strip ";" from what they write.
	 */
	protected List<RouteNodeData> ReadEditRoute(String Date) {
		// clear RouteNodeData
		if (lstRouteNodeData.size() > 0) {
			lstRouteNodeData.clear();
		}
		List<String> list = new ArrayList<String>();
		StringBuffer sbf = new StringBuffer();
		File file = new File(filePath);
		BufferedReader bf = null;
		try {
			InputStreamReader reader = new InputStreamReader(
					new FileInputStream(file), "UTF-8");
			bf = new BufferedReader(reader);
			String line;
			while ((line = bf.readLine()) != null) {
				if (line.equals("</ROUTE_DATA>")) {
					break;
				} else {
					sbf.append(line);
					sbf.append(";");
					line = null;
				}
			}
			sbf.append("</ROUTE_DATA>");
			String[] strs = sbf.toString().split(";");

			reader.close();
			boolean writeFlag = false;
			String mode = null;
			String lon = null;
			String lat = null;
			String name = null;
			String status = null;
			for (int i = 0; i < strs.length; i++) {
				String str = strs[i];
				// A line containing the date text opens the block, and its Mode attribute applies
				// to every node in it. The following lines up to "</Route>" are each parsed as one
				// node.
				if (-1 != str.indexOf(Date)) {
					writeFlag = true;
					mode = getSubRouteString("Mode=\"", "\" Name", str);
					list.add(str);
				} else if (writeFlag && -1 == str.indexOf("</Route>")) {
					RouteNodeData rn = new RouteNodeData();
					// Node attributes are cut by their neighbours, so a node line must keep the
					// order Lon, Lat, Name, Status as getAddRouteData writes it.
					lon = getSubRouteString("Lon=\"", "\" Lat", str);
					lat = getSubRouteString("Lat=\"", "\" Name", str);
					name = getSubRouteString("Name=\"", "\" Status", str);
					status = getSubRouteString("Status=\"", "\"/>", str);
					rn.setDate(Date);
					rn.setLat(lat);
					rn.setLon(lon);
					rn.setMode(mode);
					rn.setStatus(status);
					rn.setName(name);
					lstRouteNodeData.add(rn);
					list.add(str);
				} else if (writeFlag && -1 != str.indexOf("</Route>")) {
					writeFlag = false;
					list.add(str);
				}
				str = null;
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bf = null;
		}
		// On a read error the list holds whatever was parsed before the exception, possibly
		// nothing.
		return lstRouteNodeData;
	}

	/**
	 * Strips tabs and returns the text between the first start marker and the first end marker.
	 * Example: with start Lat=" and end " Name on <Node Lon="1" Lat="2" Name="X" Status="0"/> it
	 * returns 2. The end marker is searched from the beginning of the line, so it must first occur
	 * after start.
	 */
	protected String getSubRouteString(String start, String end, String str) {
		str = str.replaceAll("\\t", "");
		int fromIndex = str.indexOf(start);
		int toIndex = str.indexOf(end);
		return str.substring(fromIndex + start.length(), toIndex);
	}

	/**
	 * Returns {mode, status} for the route matching Date. The status comes from the line right
	 * after the route line, which is its first node. A later match overwrites an earlier one, and
	 * with no match both entries stay null.
	 */
	protected String[] getEditMode(String Date) {
		String[] mode_status = new String[2];
		StringBuffer sbf = new StringBuffer();
		File file = null;
		BufferedReader bf = null;
		try {
			file = new File(filePath);
			InputStreamReader reader = new InputStreamReader(
					new FileInputStream(file), "UTF-8");
			bf = new BufferedReader(reader);

			String line;
			while ((line = bf.readLine()) != null) {
				if (line.equals("</ROUTE_DATA>")) {
					break;
				} else {
					sbf.append(line);
					sbf.append(";");
					line = null;
				}
			}
			sbf.append("</ROUTE_DATA>");
			String[] strs = sbf.toString().split(";");
			reader.close();
			String mode = null;
			String status = null;
			for (int i = 0; i < strs.length; i++) {
				String str = strs[i];
				if (-1 != str.indexOf(Date)) {
					mode = getSubRouteString("Mode=\"", "\" Name", str);
					status = getSubRouteString("Status=\"", "\"/>", strs[i + 1]);
					mode_status[0] = mode;
					mode_status[1] = status;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mode_status;
	}

	/**
	 * Builds display rows with position prefixes: "[S] " for index 0, "[G] " for the last index
	 * and "[i] " in between. Example: Home, Shop, Park give "[S] Home", "[1] Shop", "[G] Park". A
	 * single point gets only "[S] ", because index 0 is checked first. While i is one digit the
	 * prefix is four characters, which setRouteInfo splits on.
	 */
	protected List<AddBean> getAdapterList(List<RouteNodeData> rdList) {
		int routelistsize = rdList.size();
		RouteNodeData rn;
		AddBean aBean;
		List<AddBean> adapterList = new ArrayList<AddBean>();
		for (int i = 0; i < routelistsize; i++) {
			aBean = new AddBean();
			rn = rdList.get(i);
			aBean.setIndex(i);
			if (i == 0) {
				aBean.setText("[S] " + rn.getName().replace("[S] ", "").trim());
			} else if (i == routelistsize - 1) {
				aBean.setStrTextNo(rn.getName().trim());
				if (rn.getName() != null) {
					aBean.setText("[G] "
							+ rn.getName().replace("[S] ", "").trim());
				}
			} else {
				aBean.setStrTextNo(rn.getName().trim());
				if (rn.getName() != null) {
					aBean.setText("[" + i + "] "
							+ rn.getName().replace("[S] ", "").trim());
				}
			}
			aBean.setIpass(rn.getIpass());
			adapterList.add(aBean);
		}
		rn = null;
		aBean = null;
		return adapterList;
	}

	/**
	 * Counts points whose ipass is anything but 1, so points not yet passed.
	 */
	protected int getUnpassedRouteNodeCount() {
		int count = 0;
		for (int index = 0; index < lstRouteNodeData.size(); index++) {
			if (lstRouteNodeData.get(index).getIpass() != 1) {
				count++;
			}
		}
		Log.d(LOG_TAG, "getUnpassedRouteNodeCount return=" + count);
		return count;
	}

	/**
	 * Builds the fixed parts of the screen once: the title bar, the right button that runs
	 * determineRoute, the ScrollTool, the shared search-condition view and the row pool.
	 * rebuildScrollView fills them with data later.
	 */
	protected void initViews() {
		oLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.route_edit, null);
		setTitleString(ResourceManager.getString(this.getApplicationContext(),
				R.string.edit_route_setting_title));
		setGoBackBtnString(R.string.btn_cancel);
		setRightButtonText(ResourceManager.getString(
				this.getApplicationContext(), R.string.str_route_edit_ok));
		setRightButtonDrawable(null, null, getResources().getDrawable(
				R.drawable.btn_arw_rig), null);
		setRightButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				determineRoute();
			}
		});
		mapView = MapView.getInstance();
		oTool = new ScrollTool(this);
		this.setViewInOperArea(oTool);
		this.setViewInWorkArea(oLayout);

		mSearchConditionView = createSearchConditionView();
		mRouteListViewArray = new ArrayList<ViewItem>();
		// point rows and button rows alternate
		int nItem = getRoutePointCount();
		// Capacity n gives n point rows, each followed by a button row. rebuildScrollView hides
		// the very last button row.
		int nCount = nItem * 2;
		for (int i = 0; i < nCount; i++) {
			switch (i % 2) {
			case 0:
				mRouteListViewArray.add(new RouteNodeViewItem());
				break;
			case 1:
				mRouteListViewArray.add(new EditViewItem());
			default:
				break;
			}
		}

		ScrollBox box = (ScrollBox) findViewById(R.id.scrollRouteBox);
		box.setBackgroundColor(getResources().getColor(
				R.color.list_menu_item_back_normal));
		oTool.bindView(box);
		mBtnSaveRoute = (Button) oLayout.findViewById(R.id.debug_route_save);

		// The debug save button is never shown.
		mBtnSaveRoute.setVisibility(View.GONE);
	}

	/**
	 * Clears the scroll box and adds rows again in order. The search-condition view comes first,
	 * then the pool entries. An even pool position i shows point i/2, or a blank row past the end.
	 * An odd position is the gap after point i/2, and its insertion index i/2+1 goes to the add
	 * and swap buttons.
	 */
	protected void rebuildScrollView() {
		ScrollBox box = (ScrollBox) findViewById(R.id.scrollRouteBox);
		box.removeAllChildView();
		int nItem = lstAddBean.size();
		box.addChildView(setSearchConditionView(mSearchConditionView));

		for (int i = 0; i < mRouteListViewArray.size(); i++) {
			if (i == (mRouteListViewArray.size() - 1)) {
				View view = mRouteListViewArray.get(i).getView();
				view.setVisibility(View.INVISIBLE);
				box.addChildView(view);
			} else {
				if (i % 2 == 0) {
					if (i - i / 2 < nItem) {
						box.addChildView(setRoutePointInfoView(
								(RouteNodeViewItem) mRouteListViewArray.get(i),
								lstAddBean, i - i / 2));
					} else {
						box.addChildView(setBlankRoutePointInfoView((RouteNodeViewItem) mRouteListViewArray
								.get(i)));
					}
				} else {
					int size = (i / 2) + 1;
					
					// The gap right after the real goal, at i = 2*nItem-1, for example i = 5 for 3
					// points. Here add appends a new last point unless the list is full, and swap
					// is always off.
					if (i == nItem - 1 + nItem) {// buttons after the last point
						boolean isadd = true;
						if (nItem == getRoutePointCount()) {
							isadd = false;
						}
						box.addChildView(setAddRoutePointButtonView(
								(EditViewItem) mRouteListViewArray.get(i), size,
								isadd, false));
					} else if (i > nItem - 1 + nItem) {
						box.addChildView(setAddRoutePointButtonView(
								(EditViewItem) mRouteListViewArray.get(i), size,
								false, false));
					} else {
						// For a gap between real points, swap is off for the first gap when the
						// start text contains the start-point name, or when either neighbour is
						// passed. Add is off when the list is full or the following point is
						// passed.
						boolean isswitch = true;
						boolean isadd = true;
						if (i == 1
								&& lstAddBean.get(0).getText().toString().contains(getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name)))) {
							isswitch = false;
						} else {
							if (lstAddBean.get(size).getIpass() == 1) {// next point already passed
								isswitch = false;
							} else if (lstAddBean.get(size - 1).getIpass() == 1) {// previous point already passed
								isswitch = false;
							}
						}

						if (nItem == getRoutePointCount()) {
							isadd = false;
						} else {
							if (lstAddBean.get(size).getIpass() == 1) {
								isadd = false;
							}
						}
						box.addChildView(setAddRoutePointButtonView(
								(EditViewItem) mRouteListViewArray.get(i), size,
								isadd, isswitch));
					}
				}
			}
		}

		// Enables or disables the right button to match the new list.
		UpdateDetermineButton();
	}

	protected View setSearchConditionView(View view) {
		// The cast fails unless createSearchConditionView returned a LinearLayout.
		LinearLayout layout = (LinearLayout) (view);
		initSearchCondition(layout);
		return layout;
	}

	protected View setRoutePointInfoView(RouteNodeViewItem item, List<AddBean> data, int nPos) {
		boolean isdel = true;
		// The delete button is off when only one point is left.
		if (data.size() == 1) {
			isdel = false;
		}
		item.setRouteInfo(nPos, data.get(nPos), isdel);
		return item.getView();
	}

	/**
	 * Removes one point and redraws. The goal role moves to whatever is now last.
	 */
	protected void deleteRoutePointInfo(int nPosition) {
		lstRouteNodeData.remove(nPosition);
		lstAddBean = getAdapterList(lstRouteNodeData);
		rebuildScrollView();
	}

	protected View setBlankRoutePointInfoView(RouteNodeViewItem item) {
		item.clearInfo();
		return item.getView();
	}

	protected View setAddRoutePointButtonView(EditViewItem item,
			int nPosition, boolean hasNewPointBtn, boolean isHasEdit) {
		item.update(nPosition, hasNewPointBtn, isHasEdit);
		return item.getView();
	}

	/**
	 * Swaps the points at nPosition-1 and nPosition. Example: [S,A,B,G] with nPosition 2 becomes
	 * [S,B,A,G]. Each remove is followed by an add at the same index, so the size never changes in
	 * between.
	 */
	protected void switchRouteePointInfo(int nPosition) {
		RouteNodeData nodeInfo = lstRouteNodeData.get(nPosition -1);
		
		RouteNodeData _nodeInfo = lstRouteNodeData.get(nPosition);

		lstRouteNodeData.remove(nPosition - 1);
		lstRouteNodeData.add(nPosition - 1, _nodeInfo);
		lstRouteNodeData.remove(nPosition);
		lstRouteNodeData.add(nPosition, nodeInfo);
				
		lstAddBean = getAdapterList(lstRouteNodeData);
		rebuildScrollView();
	}

	/**
	 * The right button stays off with a single point or when every point has ipass 1.
	 */
	protected void UpdateDetermineButton() {
		if (lstRouteNodeData.size() == 1) {
			setRightButtonEnabled(false);
		} else {
			if (getUnpassedRouteNodeCount() == 0) {
				setRightButtonEnabled(false);
			} else {
				setRightButtonEnabled(true);
			}
		}
	}

	/**
	 * One reusable row for a route point. clearInfo turns it into a blank row, and setRouteInfo
	 * binds it to one AddBean.
	 */
	private class RouteNodeViewItem implements ViewItem {
		private TextView txtTitle;
		private Button btnDestination;
		private TextView txtContent;
		private Button btnRouteEdit;
		private Button imgDel;
		private LinearLayout routeAddItemView;
		private LinearLayout routeAddItemContentView;
		private LinearLayout layEdit;
		private LinearLayout layAdddress;

		public RouteNodeViewItem() {
			routeAddItemView = (LinearLayout) LayoutInflater.from(
					RouteEditBase.this).inflate(R.layout.route_add_list_item,
					null);
			routeAddItemContentView = (LinearLayout) routeAddItemView
					.findViewById(R.id.route_item_content);
			txtTitle = (TextView) routeAddItemView
					.findViewById(R.id.btn_Destination_title);
			txtContent = (TextView) routeAddItemView
					.findViewById(R.id.btn_Destination_content);
			btnDestination = (Button) routeAddItemView
					.findViewById(R.id.btn_Destination);
			layAdddress = (LinearLayout) routeAddItemView
					.findViewById(R.id.btnadddress);
			btnRouteEdit = (Button) routeAddItemView
					.findViewById(R.id.btn_RouteEditEdit);
			imgDel = (Button) routeAddItemView
					.findViewById(R.id.btn_RouteEditDelete);
			layEdit = (LinearLayout) routeAddItemView
					.findViewById(R.id.layout_edit_buttons);
		}

		@Override
		public View getView() {
			return routeAddItemView;
		}

		/**
		 * A blank row keeps its layout but disables every button and hides its content, which
		 * keeps row heights steady.
		 */
		public void clearInfo() {
			layEdit.setVisibility(View.VISIBLE);
			btnDestination.setVisibility(View.VISIBLE);
			layAdddress.setVisibility(View.VISIBLE);
			btnDestination.setEnabled(false);
			imgDel.setEnabled(false);
			btnRouteEdit.setEnabled(false);
			layAdddress.setVisibility(View.VISIBLE);
			txtTitle.setText("");
			txtTitle.setCompoundDrawables(null, null, null, null);
			txtContent.setText("");
			routeAddItemContentView.setVisibility(View.INVISIBLE);
		}

		/**
		 * Passed points are drawn grey with every button off. Other points are white and their
		 * listeners are bound to nPos. That is correct because every list change runs
		 * rebuildScrollView, which binds every row again.
		 */
		public void setRouteInfo(final int nPos, AddBean aBean, boolean isDel) {
			routeAddItemContentView.setVisibility(View.VISIBLE);
			if (aBean.getIpass() == 1) { // point already passed: shown greyed out
				btnDestination.setEnabled(false);
				btnRouteEdit.setEnabled(false);
				String txtAddBeanContent = "";
				String txtAddBeanTitle = "";
				if (aBean.getText() == null || "".equals(aBean.getText())) {

				} else {
					// The first four characters hold the prefix; "[S] " and "[G] " are shown as
					// icons, and other prefixes are shown as text.
					txtAddBeanContent = aBean.getText().substring(4);
					txtAddBeanTitle = aBean.getText().substring(0, 4);
				}
				if (txtAddBeanTitle.equals("[S] ")) {
					Drawable drawable = getResources().getDrawable(R.drawable.icn_gid_sta);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					txtTitle.setCompoundDrawables(drawable, null, null, null);
					txtTitle.setText("");
				} else if (txtAddBeanTitle.equals("[G] ")) {
					Drawable drawable = getResources().getDrawable(R.drawable.icn_gid_des);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					txtTitle.setCompoundDrawables(drawable, null, null, null);
					txtTitle.setText("");
				} else {
					txtTitle.setCompoundDrawables(null, null, null, null);
					txtTitle.setText(txtAddBeanTitle);
				}
				txtTitle.setTextColor(Color.GRAY);
				txtContent.setText(txtAddBeanContent);
				txtContent.setTextColor(Color.GRAY);
				imgDel.setEnabled(false);
			} else {
				btnDestination.setEnabled(true);
				btnRouteEdit.setEnabled(true);
				btnDestination.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the map for this point only when CommonLib.isFirstTap returns
						// true.
						if(CommonLib.isFirstTap()){
							modifyItem(nPos);	
						}
							
					}
				});
				btnRouteEdit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(CommonLib.isFirstTap()){
							editItem(nPos);	
						}
						
					}
				});

				String txtAddBeanContent = "";
				String txtAddBeanTitle = "";
				if (aBean.getText() == null || "".equals(aBean.getText())) {

				} else {
					txtAddBeanContent = aBean.getText().substring(4);
					txtAddBeanTitle = aBean.getText().substring(0, 4);
				}
				if (txtAddBeanTitle.equals("[S] ")) {
					Drawable drawable = getResources().getDrawable(R.drawable.icn_gid_sta);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					txtTitle.setCompoundDrawables(drawable, null, null, null);
					txtTitle.setText("");
				} else if (txtAddBeanTitle.equals("[G] ")) {
					Drawable drawable = getResources().getDrawable(R.drawable.icn_gid_des);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					txtTitle.setCompoundDrawables(drawable, null, null, null);
					txtTitle.setText("");
				} else {
					txtTitle.setCompoundDrawables(null, null, null, null);
					txtTitle.setText(txtAddBeanTitle);
				}
				txtContent.setText(txtAddBeanContent);
				txtTitle.setTextColor(Color.WHITE);
				txtContent.setTextColor(Color.WHITE);

				// Listeners from an earlier bind are left in place, but a disabled button does not
				// fire them.
				if (isDel) {
					imgDel.setEnabled(true);
					imgDel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteRoutePointInfo(nPos);
						}
					});
				}

				else {
					imgDel.setEnabled(false);
				}
			}

		}

	}

	/**
	 * One reusable row between two points, with an add button and a swap button.
	 */
	private class EditViewItem implements ViewItem {
		private LinearLayout editButtons = (LinearLayout) LayoutInflater.from(
				RouteEditBase.this).inflate(R.layout.route_edit_buttons, null);
		private RelativeLayout laySwitch;
		private LinearLayout imgSwitch;
		private LinearLayout imgAdd;

		public EditViewItem() {
			laySwitch = (RelativeLayout) editButtons
					.findViewById(R.id.btnswitch);
			imgSwitch = (LinearLayout) editButtons
					.findViewById(R.id.imgswitch);
			imgAdd = (LinearLayout) editButtons.findViewById(R.id.imgadd);
		}

		@Override
		public View getView() {
			return editButtons;
		}

		/**
		 * Add inserts a new point at nPosistion through addItem. Swap exchanges the points at
		 * nPosistion-1 and nPosistion.
		 */
		public void update(final int nPosistion, boolean isadd, boolean isswitch) {
			laySwitch.setVisibility(View.VISIBLE);

			if (isadd) {
				imgAdd.setEnabled(true);
				imgAdd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(CommonLib.isFirstTap()){
							addItem(nPosistion);	
						}
						
					}
				});
			} else {
				imgAdd.setEnabled(false);
			}

			if (isswitch) {
				imgSwitch.setEnabled(true);
				imgSwitch.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						switchRouteePointInfo(nPosistion);
					}
				});
			} else {
				imgSwitch.setEnabled(false);
			}
		}
	}

	/**
	 * Remembers which point is being changed and sets the CommonLib flags for a position change.
	 * It then moves the map to the point through OpenMap. Lon and lat are parsed with
	 * Long.parseLong, so they must stay integer strings, as every producer in this class writes
	 * them.
	 */
	protected void modifyItem(final int nData) {
		createDialog(12320, -1);
		modifyItemIndex = nData;
		CommonLib.setChangePos(true);
		CommonLib.setChangePosFromSearch(false);
		CommonLib.routeSearchFlag = false;
		POIData _PoiData = new POIData();
		_PoiData.m_sName = lstRouteNodeData.get(nData).getName().trim();
		_PoiData.m_sAddress = lstRouteNodeData.get(nData).getName().trim();
		_PoiData.m_wLong = Long.parseLong(lstRouteNodeData.get(nData).getLon());
		_PoiData.m_wLat = Long.parseLong(lstRouteNodeData.get(nData).getLat());
		
		Intent intent = new Intent();
		intent.putExtra("routeFlag", "1");
		
		OpenMap.moveMapTo(this, _PoiData, intent,
				0, 21);
	}

	/**
	 * Starts the search screen with request 89. The flag makes the result go in at exactly nData,
	 * the insertion index of the tapped gap. The MapActivity is taken from the map view's context
	 * on first use, and its POI data is released before leaving.
	 */
	protected void addItem(final int nData) {
		addButtonFromAddflag = true;
		addItemIndex = nData;
		Intent mIntent = new Intent();
		mIntent.putExtra("routeFlag", "ROUTE_ADD");
		mIntent.putExtra("from", 87);
		mIntent.putExtra("INQUIRY_POI_TOP_TYPE", 1);
		mIntent.setClass(this, InquiryPoiTopActivity.class);
		
		CommonLib.clearGenreMultiple();
		CommonLib.setChangePosFromSearch(true);
		CommonLib.setChangePos(false);
		CommonLib.routeSearchFlag = false;
		
		if (activity == null) {
			activity = (MapActivity) mapView.getContext();
		}
		activity.releasePoiData();
		
		startActivityForResult(mIntent, 89);
	}
	/**
	 * Starts the search screen with request 97, whose result replaces the point at
	 * modifyItemIndex.
	 */
	protected void editItem(final int nData) {
		createDialog(12320, -1);
		modifyItemIndex = nData;
		CommonLib.setChangePos(true);
		CommonLib.setChangePosFromSearch(false);
		CommonLib.routeSearchFlag = false;
		POIData _PoiData = new POIData();
		_PoiData.m_sName = lstRouteNodeData.get(nData).getName().trim();
		_PoiData.m_sAddress = lstRouteNodeData.get(nData).getName().trim();
		_PoiData.m_wLong = Long.parseLong(lstRouteNodeData.get(nData).getLon());
		_PoiData.m_wLat = Long.parseLong(lstRouteNodeData.get(nData).getLat());
		
		Intent intent = new Intent();
		intent.putExtra("routeFlag", "1");
		intent.putExtra("INQUIRY_POI_TOP_TYPE", 1);
		intent.setClass(this.getApplicationContext(), InquiryPoiTopActivity.class);
		
		startActivityForResult(intent, 97);
	}

	/**
	 * Builds a fresh CustomDialog for each known id. Each button calls removeDialog, so the next
	 * showDialog builds the dialog again rather than reusing a cached one. Ids not handled here go
	 * to the superclass.
	 */
	protected Dialog onCreateDialog(int id) {

		final CustomDialog oDialog = new CustomDialog(this);
		this.getResources();
		if (id == DIALOG_SAVE) {

			oDialog.setMessage(CommonMethd
					.reSetMsg(
							100,
							getResources()
									.getString(
											ResourceManager
													.getStringID(R.string.favorite_login_over_load))));
			oDialog.addOkButton(new OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
					removeDialog(DIALOG_SAVE);
				}
			});
		}

		else if (id == 12292) {
			oDialog.addOkButton(new OnClickListener() {
				public void onClick(View view) {
					oDialog.dismiss();
					removeDialog(12292);
				}
			});
		}

		else if (id == DIALOG_ROUTE_FAILURE) {

			oDialog.setTitle(ResourceManager
					.getStringID(R.string.route_failure_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.route_failure_message));
			oDialog.addOkButton(new OnClickListener() {

				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					removeDialog(DIALOG_ROUTE_FAILURE);
				}
			});
		}

		else if (id == DIALOG_CONNECTION_ERROR) {
			oDialog.setTitle(ResourceManager.getStringID(R.string.route_failure_connection_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.route_failure_network_connection_message));
			oDialog.addOkButton(new OnClickListener() {

				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					removeDialog(DIALOG_CONNECTION_ERROR);
				}
			});
		}

		else if (id == DIALOG_WALK_ROUTE_TOO_LONG) {
			// OK switches to CarMode through modeChange and runs determineRoute again. Cancel only
			// closes the dialog.
			oDialog.addOkButton(new OnClickListener() {
				public void onClick(View view) {
					oDialog.dismiss();
					removeDialog(DIALOG_WALK_ROUTE_TOO_LONG);
					strMode = CarMode;
					modeChange(strMode);
					determineRoute();
				}
			});
			oDialog.addCancelButton(new OnClickListener() {
				public void onClick(View view) {
					oDialog.dismiss();
					removeDialog(DIALOG_WALK_ROUTE_TOO_LONG);
				}
			});
		}

		else if (id == DIALOG_ROUTE_NEAR_FAILURE) {

			oDialog.setTitle(ResourceManager
					.getStringID(R.string.route_failure_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.route_failure_message_near));
			oDialog.addOkButton(new OnClickListener() {

				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					removeDialog(DIALOG_ROUTE_NEAR_FAILURE);
				}
			});
		}

		else if (id == DIALOG_ROUTE_NEAR_POINT_FAILURE) {

			oDialog.setTitle(ResourceManager
					.getStringID(R.string.route_failure_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.edit_route_failure_message_near));
			oDialog.addOkButton(new OnClickListener() {

				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					removeDialog(DIALOG_ROUTE_NEAR_POINT_FAILURE);
				}
			});
		}

		else if (id == 12290) {
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.txt_navi_exit_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.txt_navi_exit));
			oDialog.addOkButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					guideEnd();
					oDialog.dismiss();
				}
			});
			oDialog.addCancelDismissButton();
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {

				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});
		}

		else if (id == DIALOG_DEBUG_MODE_SAVE) {
			oDialog.setTitle("");
			oDialog.setMessage("Save Route");
			oDialog.addOkButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					removeDialog(DIALOG_DEBUG_MODE_SAVE);
				}
			});
		} else if (id == DIALOG_GO_MAP_CONFIRM) {
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.dialog_warning_confirm_regulation_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.dialog_msg_confirm_dismiss_route));
			// Confirming leaves for the map through forceBackToMap, which may first clear the
			// active route.
			oDialog.addOkButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					removeDialog(DIALOG_GO_MAP_CONFIRM);
					forceBackToMap();
				}
			});
			oDialog.addCancelButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(DIALOG_GO_MAP_CONFIRM);
				}
			});
		}else if (id == DIALOG_BACK_CONFIRM) {
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.dialog_warning_confirm_regulation_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.dialog_msg_confirm_back_dismiss_route));
			// Confirming goes back through forceGoBack, which may first clear the active route.
			oDialog.addOkButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					removeDialog(DIALOG_BACK_CONFIRM);
					forceGoBack();
				}
			});
			oDialog.addCancelButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(DIALOG_BACK_CONFIRM);
				}
			});
		} else {
			return super.onCreateDialog(id);
		}
		return oDialog;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is always consumed. With more than one row it shows the go-to-map confirmation;
		// with one row it does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(lstAddBean.size() > 1){
				showDialog(DIALOG_GO_MAP_CONFIRM);
			}
			return true;			
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Clears the route held by MapActivity only for screens opened with ROUTE_EDIT_REQCODE 1.
	 */
	protected void clearSetting(){
		if(isNeedClearIfCanceled){
			if (activity == null) {
				activity = (MapActivity) mapView.getContext();
			}
			activity.clearRoute();
		}	
	}
	@Override
	protected void goBack() {
		// With more than one point, asks for confirmation first; otherwise goes back right away.
		if(lstAddBean != null && lstAddBean.size() > 1){
			showDialog(DIALOG_BACK_CONFIRM);
		}else{
			super.goBack();
		}
	}
	
	/**
	 * Skips the confirmation in goBack by calling the superclass directly.
	 */
	protected void forceGoBack() {
		clearSetting();
		super.goBack();
	}
	
	@Override
	protected void goMap() {
		// With more than one point, asks for confirmation first; otherwise goes to the map right
		// away.
		if(lstAddBean != null && lstAddBean.size() > 1){
			showDialog(DIALOG_GO_MAP_CONFIRM);
		}else{
			super.goMap();
		}	
		
	}
	/**
	 * Skips the confirmation in goMap by calling the superclass directly.
	 */
	protected void forceBackToMap(){
		clearSetting();
		super.goMap();
	}
	

	// rewrites the route file without the route saved under the given date
	protected void EditXmlData(String Date) {
		List<String> list = new ArrayList<String>();
		StringBuffer sbf = new StringBuffer();
		File file = new File(filePath);
		BufferedReader bf = null;
		try {
			InputStreamReader reader = new InputStreamReader(
					new FileInputStream(file), "UTF-8");
			bf = new BufferedReader(reader);

			String line;
			while ((line = bf.readLine()) != null) {
				if (line.equals("</ROUTE_DATA>")) {
					break;
				} else {
					sbf.append(line);
					sbf.append(";");
					line = null;
				}
			}
			sbf.append("</ROUTE_DATA>");
			String[] strs = sbf.toString().split(";");

			reader.close();
			// Lines are copied while writeFlag is set and the line is not the opening line of the
			// target route. The matching opening line clears writeFlag. Each later line sets it to
			// whether that line holds "</Route>", so the whole block up to and including its
			// closing line is dropped.
			boolean writeFlag = true;
			String Date1 = "";
			for (int i = 0; i < strs.length; i++) {
				String str = strs[i];
				if (str.trim().startsWith("<Route ")) {
					Date1 = getSubRouteString("Date=\"", "\" Mode", str);
				}

				if (writeFlag && ("" == Date1 || Date1.equals("") || !Date1.equals(Date))) {
					list.add(str +"\r\n");
				} else {
					writeFlag = -1 != str.indexOf("</Route>");
				}
				// Date1 is reset on every line, so only "<Route " lines are ever tested against
				// the key.
				Date1 = "";
				str = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bf = null;
		}

		// The delete and rewrite run even after a read failure, writing only the lines collected
		// before it.
		CommonLib.deleteRouteFile();
		writerEditXml(list);
		Constants.ROUTE_EXIST = CommonLib.XmlRead();
	}

	/**
	 * Writes each line as UTF-8 from offset 0 and strips ";" so that later reads split lines
	 * exactly. Mode "rw" does not truncate, which is why callers delete the file first.
	 */
	protected void writerEditXml(List<String> list) {
		RandomAccessFile raf = null;
		File file = new File(filePath);
		try {
			raf = new RandomAccessFile(file, "rw");
			for (int i = 0, size = list.size(); i < size; i++) {
				try {
					String str = list.get(i);
					if (-1 != str.indexOf(";")) {
						str = str.replaceAll(";", "");
					}
					raf.write(str.getBytes("UTF-8"));
					str = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			raf = null;
		}
	}

	/**
	 * Returns the number of saved routes, counted as lines containing "<Route". The closing
	 * "</Route>" does not contain that text. The result is 0 when the file cannot be read.
	 */
	public int readData() {

		List<String> list = new ArrayList<String>();
		StringBuffer sbf = new StringBuffer();
		File file = null;
		String route = null;
		BufferedReader bf = null;
		try {
			file = new File(filePath);
			InputStreamReader reader = new InputStreamReader(
					new FileInputStream(file), "UTF-8");
			bf = new BufferedReader(reader);

			String line;
			while ((line = bf.readLine()) != null) {
				if (line.equals("</ROUTE_DATA>")) {
					break;
				} else {

					sbf.append(line);
					sbf.append(";");
					line = null;
				}
			}
			sbf.append("</ROUTE_DATA>");
			String[] strs = sbf.toString().split(";");
			reader.close();
			for (int i = 0; i < strs.length; i++) {
				String str = strs[i];
				if (-1 != str.indexOf("<Route")) {
					route = getSubRouteString("Date=\"", "\" Mode", str);
					list.add(route);
				}
				str = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list.size();
	}

	/**
	 * Returns every line before "</ROUTE_DATA>" with "\r\n" added, followed by that closing tag. A
	 * missing file is created first through CommonLib.creatXml, so size 1 means the file had no
	 * other lines.
	 */
	protected List<String> ReadXmlData() {
		List<String> list = new ArrayList<String>();
		StringBuffer sbf = new StringBuffer();
		File file = new File(filePath);
		if (file.exists() == false) {
			CommonLib.creatXml();
		}
		BufferedReader bf = null;

		try {
			InputStreamReader reader = new InputStreamReader(
					new FileInputStream(file), "UTF-8");
			bf = new BufferedReader(reader);

			String str;
			while ((str = bf.readLine()) != null) {
				if (str.equals("</ROUTE_DATA>")) {
					break;
				} else {
					sbf.append(str);
					sbf.append(";");
					str = null;
				}
			}
			sbf.append("</ROUTE_DATA>");
			String[] strs = sbf.toString().split(";");

			reader.close();
			for (int i = 0; i < strs.length; i++) {
				list.add(strs[i] +"\r\n");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bf = null;
		}

		return list;
	}

	/**
	 * Builds the lines of the route to save. An edited route keeps its ItemData key. A new route
	 * gets a timestamp key from the pattern yyyyMMddHHmmSS, where SS is the millisecond field in
	 * SimpleDateFormat.
	 */
	protected List<String> getAddRouteData() {
		List<String> list;
		list = new ArrayList<String>();
		String Date = "";
		Date date = new Date(System.currentTimeMillis());
		if (routeType.equals("btnEditRoute")) {
			Date = (String) bundle.get("ItemData");
		} else {
			Date = new SimpleDateFormat("yyyyMMddHHmmSS").format(date);
		}

		for (int i = 0; i < lstRouteNodeData.size(); i++) {
			if (i == 0) {
				// Attributes are written in the order Date, Mode, Name, which is the order the
				// readers' marker pairs need.
				list.add("<Route Date=\"" + Date + "\" Mode=\"" + strMode
						+ "\" Name=\"" + routeName +"\">\r\n");
			}
			// Points with blank names are skipped, and every node gets the same Status,
			// strSearchProperty. The closing line is added even when the list is empty.
			if (!"".equals(lstRouteNodeData.get(i).getName().trim())) {
				list.add("<Node Lon=\"" + lstRouteNodeData.get(i).getLon()
						+ "\" Lat=\"" + lstRouteNodeData.get(i).getLat()
						+ "\" Name=\"" + lstRouteNodeData.get(i).getName().trim()
						+ "\" Status=\"" + strSearchProperty + "\"/>\r\n");
			}
		}
		list.add("</Route>\r\n");
		return list;
	}

	/**
	 * Puts the new route's lines into the read list starting at index 2, right after the first two
	 * lines. Example: 4 new lines take positions 2 to 5 and push the older routes down. It then
	 * writes the whole list as writerEditXml does, so the file must have been deleted beforehand.
	 */
	protected void writerXml(List<String> readList, List<String> newList) {
		for (int i = 0; i < newList.size(); i++) {
			readList.add(i + 2, newList.get(i));
		}

		RandomAccessFile raf = null;
		File file = new File(filePath);
		try {
			raf = new RandomAccessFile(file, "rw");
			for (int i = 0, size = readList.size(); i < size; i++) {
				try {
					String str = readList.get(i);
					if (-1 != str.indexOf(";")) {
						str = str.replaceAll(";", "");
					}
					raf.write(str.getBytes("UTF-8"));
					str = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			raf = null;
		}

	}

	/**
	 * Asks the engine for point index and appends it only when latitude and longitude are both
	 * nonzero. The name is the engine's address string. When that is empty, the address is looked
	 * up from the coordinates, index 1 is forced to the start-point name, and a name still blank
	 * falls back to name_null. ipass comes from the engine. Returns whether a point was added.
	 */
	protected boolean getRouteInfo(int index) {
		boolean retval = false;
		JNITwoLong pLongLatInfo = new JNITwoLong();
		JNIString pStrAddressString = new JNIString();
		JNIInt _pRetIpass = new JNIInt();
		JNITwoLong CenterInfo = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(index, pLongLatInfo,
				pStrAddressString, _pRetIpass);
		if (pLongLatInfo.getM_lLat() != 0 && pLongLatInfo.getM_lLong() != 0) {
			String strlat = String.valueOf(pLongLatInfo.getM_lLat());
			String strlon = String.valueOf(pLongLatInfo.getM_lLong());
			String strCheckName = "";
			if ("".equals(pStrAddressString.getM_StrAddressString())
					|| pStrAddressString.getM_StrAddressString() == null) {
				NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(CenterInfo);
				if (pLongLatInfo.getM_lLong() == CenterInfo.getM_lLong()
						&& pLongLatInfo.getM_lLat() == CenterInfo.getM_lLat()) {
					JNIString stName = new JNIString();
					NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(
							CenterInfo.getM_lLong(), CenterInfo.getM_lLat(),
							stName);
					strCheckName = stName.getM_StrAddressString();
					if (index == 1) {
						strCheckName = getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name));
					}
				} else {
					JNIString stName = new JNIString();
					NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(
							pLongLatInfo.getM_lLong(), pLongLatInfo.getM_lLat(),
							stName);
					strCheckName = stName.getM_StrAddressString();
					if (index == 1) {
						strCheckName = getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name));
					}
				}
			} else {
				strCheckName = pStrAddressString.getM_StrAddressString();
			}
			if (strCheckName == null || "".equals(strCheckName.trim())) {
				strCheckName = getResources().getString(
						ResourceManager.getStringID(R.string.name_null));
			}
			RouteNodeData rn = new RouteNodeData();
			rn.setDate("");
			rn.setLat(strlat);
			rn.setLon(strlon);
			rn.setMode("");
			rn.setName(strCheckName);
			rn.setStatus("");
			rn.setIpass(_pRetIpass.getM_iCommon());
			lstRouteNodeData.add(rn);
			retval = true;
			strlat = null;
			strlon = null;
			strCheckName = null;
		}
		pLongLatInfo = null;
		pStrAddressString = null;
		_pRetIpass = null;
		CenterInfo = null;
		return retval;
	}
	/**
	 * With fewer than 2 points the result is ROUTE_UNKNOWN_ERROR. With exactly 2, a calcDist
	 * result below 50 gives ROUTE_NEAR_DESTINATION_ERROR. With more, the first neighbouring pair
	 * under 50 gives ROUTE_NEAR_POINT_ERROR. Example: distances of 120 and 30 for three points
	 * return -2.
	 */
	protected int checkDistanceBetweenRoutePoint(){
		int nCount = lstRouteNodeData.size();
		if(nCount < 2){
			return ROUTE_UNKNOWN_ERROR;
		}else if(nCount == 2){
			long lLon1 = Long.parseLong(lstRouteNodeData.get(0).getLon());
			long lLat1 = Long.parseLong(lstRouteNodeData.get(0).getLat());
			long lLon2 = Long.parseLong(lstRouteNodeData.get(1).getLon());
			long lLat2 = Long.parseLong(lstRouteNodeData.get(1).getLat());
			long distance = CommonLib.calcDist(lLon1, lLat1, lLon2, lLat2);
			if(distance < 50){
				return ROUTE_NEAR_DESTINATION_ERROR;
			}	
		}else{
			for(int i = 0; i < lstRouteNodeData.size() - 1; i++){
				long lLon1 = Long.parseLong(lstRouteNodeData.get(i).getLon());
				long lLat1 = Long.parseLong(lstRouteNodeData.get(i).getLat());
				long lLon2 = Long.parseLong(lstRouteNodeData.get(i + 1).getLon());
				long lLat2 = Long.parseLong(lstRouteNodeData.get(i + 1).getLat());
				long distance = CommonLib.calcDist(lLon1, lLat1, lLon2, lLat2);
				if(distance < 50){
					return ROUTE_NEAR_POINT_ERROR;
				}
			}
		}
		return ROUTE_CHECK_SUCCESS;
	}

	@Override
	protected void onFinishShowPage(boolean bShow) throws Exception {
	}

	@Override
	protected boolean onStartShowPage() throws Exception {
		return false;
	}

}
