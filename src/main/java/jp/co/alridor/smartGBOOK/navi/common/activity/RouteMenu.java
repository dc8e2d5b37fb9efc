/*
 * Shows the route menu over the map and wires its buttons. They open departure/arrival time
 * settings, route editing, demo guidance, traffic-jam notice settings and my-route registration.
 * initViews picks one of two button panels, depending on whether my-route registration is
 * available, and must run before updateViews, which reads btnLayout, layout_2 and the button
 * fields it sets. Registration runs as confirm dialog, then progress dialog, then a background
 * HandlerThread that builds an SPML XML string from native route points 1 to 8 and sends it
 * through SmartGbookDelegate. The result is posted back to the UI thread, which picks a completion
 * or error dialog.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.GuideView;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.maps.TrafficJamNoticeSettingActivity;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteEdit;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteWalkEdit;

/**
 * ルートメニューActivity.
 */
public class RouteMenu extends MenuBaseActivity implements NaviRun.PoiEventListener {
	/**
	 * Dialog IDs passed to showDialog and removeDialog and switched on in onCreateDialog; any
	 * other id falls through to the superclass.
	 */
	private static final int DIALOG_ERROR_OTHERS = 53;
	private static final int DIALOG_ERROR_EXCEED_STORAGE = 52;
	private static final int DIALOG_COMPLETED_TO_REGISTER = 51;
	private static final int DIALOG_MY_ROUTE_EXCEED_VIA_POINT_ERROR = 50;
	private static final int DIALOG_MY_ROUTE_REGISTER = 49;
	private static final int DIALOG_MY_ROUTE_REGISGTERING = 54;
	
	/**
	 * Two alternative button panels inside route_menu; initViews shows one and sets the other to
	 * GONE.
	 */
	LinearLayout layoutMyRouteEnable,layoutMyRouteDisable;
	
	private Button mMyRouteRegisterButton;
	private Button mTrafficJamNoticeSetting;
	private Button mDepAndArvlTimeButton;
	private Button mRouteEditButton;
	private Button mDemoPlayButton;
	private GuideView guideView;
	
	private LinearLayout layout_2;
	
	public static final int POI_TOP_NORMAL = 0;
	public final static int POI_TOP_ROUTE_EDIT = 1;
	public static final String POI_TOP_TYPE  = "INQUIRY_POI_TOP_TYPE";
	/**
	 * Checked in onCreate and updateSlideMenuBtn; only POI_TOP_ROUTE_EDIT skips the translucent
	 * window background and the slide menu button setup.
	 */
	private int mPoiTopType = POI_TOP_NORMAL;
	/**
	 * Latch that stops a second demo tap from starting demo guidance again before finish takes
	 * effect; initViews resets it to false each time it attaches the listener.
	 */
	private boolean onClickDemoBtn = false;
	/**
	 * Created lazily by postMyRouteThreadHandler and bound to handlerThread's looper, so
	 * registration work runs off the UI thread.
	 */
	private Handler myRouteThreadHandler;

	private HandlerThread handlerThread = new HandlerThread("myRouteThread");
	@SuppressWarnings("unused")
	private final String LOG_TAG = "RouteMenu";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the normal menu type gets the translucent background and the go-back button mode.
		if (mPoiTopType != POI_TOP_ROUTE_EDIT){
			setGoBackBtnMode(1);
		
			//検索画面の背景色を戻す
			int bc = getResources().getColor(R.color.menu_bg);
			
			// The base layout is made fully transparent and the window gets menu_bg at alpha 200
			// of 255, so the map behind stays partly visible.
			mBaseLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
			PaintDrawable bg = new PaintDrawable(Color.argb(200, Color.red(bc), Color.green(bc), Color.blue(bc)));
			getWindow().setBackgroundDrawable( bg );
		}
		
		initViews();
	}
	
	@Override
	public void onOrientationChanged() {
		// initViews re-inflates the panel and re-attaches every listener for the new orientation;
		// updateViews must follow because the new buttons start with their layout defaults.
		initViews();
		updateViews();
		updateSlideMenuBtn();
	}
	
	private void initViews(){
	    layout_2 = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.route_menu, null);
	    
		// initBehavior is called before each getBehavior so the behavior object exists even on the
		// first call.
		NaviAppBehavior.initBehavior(getApplicationContext());
		boolean myRouteEnable=NaviAppBehavior.getBehavior().isMyRouteRegistrationAvailable();
		
		layoutMyRouteEnable=(LinearLayout) layout_2.findViewById(R.id.id_myroute_enable);
		layoutMyRouteDisable=(LinearLayout) layout_2.findViewById(R.id.id_myroute_disable);
		if(myRouteEnable)
		{
			layoutMyRouteEnable.setVisibility(View.VISIBLE);
			layoutMyRouteDisable.setVisibility(View.GONE);
			// btnLayout records the visible panel, and the other four buttons and the labels in
			// updateViews are looked up inside it.
			btnLayout = layoutMyRouteEnable; 
			mMyRouteRegisterButton = (Button) btnLayout.findViewById(R.id.menu_icon5);
		    // マイルート登録
		    mMyRouteRegisterButton.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        // Registration goes ahead only while a MapView instance exists;
		        // checkExceedViaPoint then chooses between the confirmation dialog and the
		        // via-point error dialog.
		        MapView mapView = MapView.getInstance();
				if(mapView != null) {
					MapActivity mapActivity = (MapActivity)mapView.getContext();
					if(mapActivity != null) {
						if (checkExceedViaPoint()){
							showDialog(DIALOG_MY_ROUTE_REGISTER);
						} else {
							showDialog(DIALOG_MY_ROUTE_EXCEED_VIA_POINT_ERROR);
							
						}
					}
				}
		        }
		    });
		}
		else
		{
			layoutMyRouteEnable.setVisibility(View.GONE);
			layoutMyRouteDisable.setVisibility(View.VISIBLE);
			btnLayout = layoutMyRouteDisable; 
		}

	    mDepAndArvlTimeButton = (Button) btnLayout.findViewById(R.id.menu_icon1);
	    mRouteEditButton = (Button) btnLayout.findViewById(R.id.menu_icon2);
	    mDemoPlayButton = (Button) btnLayout.findViewById(R.id.menu_icon3);
	    mTrafficJamNoticeSetting = (Button) btnLayout.findViewById(R.id.menu_icon4);

	    // Tap-to-close: ACTION_DOWN stores the start point and ACTION_UP closes the menu only if
	    // both axes moved less than 20 px. Down at (100,100) and up at (110,115) closes it; up at
	    // (100,125) does not, since 25 is not below 20. Returning true consumes every event on the
	    // base layout.
	    mBaseLayout.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		switch(event.getAction()) {
	    		case MotionEvent.ACTION_DOWN:
	    			touchX = event.getX();
	    			touchY = event.getY();
	    			break;
	    		case MotionEvent.ACTION_MOVE:
	    			break;
	    		case MotionEvent.ACTION_UP:
	    			distantX = event.getX();
	    			distantY = event.getY();
	    			if((Math.abs(touchX - distantX) < 20.0f) && (Math.abs(touchY - distantY) < 20.0f)){
	    				goBack();
	    			}
	    			break;
	    		default:
	    			break;
	    		}
	    		return true;
	    	}
	    });

	    mDepAndArvlTimeButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View view) {
	    		Intent intent = new Intent();
	    		intent.setClass(getApplicationContext(), DepartureAndArrivalTimeSetting.class);
	    		startActivity(intent);
	    	}
	    });

	    mRouteEditButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View view) {
	    		Intent intent = new Intent();
	    		// Navi mode 1 opens the driving route editor and any other mode opens the walking
	    		// one. Both get ROUTE_TYPE "btnNowRoute" and the AddressString from onGoRoute, and
	    		// their result reaches onActivityResult.
	    		if(CommonLib.getNaviMode() == 1) {
	    			intent.setClass(RouteMenu.this, RouteEdit.class);
	    		} else {
	    			intent.setClass(RouteMenu.this, RouteWalkEdit.class);
	    		}
	    		intent.putExtra("ROUTE_TYPE","btnNowRoute");
	    		onGoRoute(intent);
	    		startActivityForResult(intent,87);
	    	}
	    });
	    
	    // The demo button is hidden in navi mode; in hybrid navigation it is disabled and gets no
	    // click listener.
	    if(mDemoPlayButton != null){
	    	if(CommonLib.isNaviMode()){
	    		mDemoPlayButton.setVisibility(View.GONE);
	    	}else{
	    		mDemoPlayButton.setVisibility(View.VISIBLE);
	    	}

			if (NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
				mDemoPlayButton.setEnabled(false);
			}
			else {
				mDemoPlayButton.setEnabled(true);	
			
				onClickDemoBtn = false;

				mDemoPlayButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						
						MapView mapView = MapView.getInstance();
						
						if (!onClickDemoBtn) {
							onClickDemoBtn = true;
							
							// The guide view is made visible before startDemoGuide is called, and
							// the menu finishes once the latch is set even if no guide view
							// exists.
							guideView = mapView.getMapTopView().getGuideView();
			               	if( guideView != null ){
			               		guideView.setVisible(true);
			               		guideView.getView().setVisibility(View.VISIBLE);
			               		MapActivity mapActivity = (MapActivity)mapView.getContext();
			               		mapActivity.startDemoGuide();
		                   }

						finish();
						}
					}
				});
			}
		}
	    
	    // The button gets a listener only when traffic-jam push is enabled; otherwise the btn_4
	    // container is made INVISIBLE, which keeps its space in the layout.
	    if(NaviAppBehavior.getBehavior().isTrafficJamPushEnable()){
	    	mTrafficJamNoticeSetting.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	// isFirstTap filters repeated taps so the settings screen is not stacked
		        	// twice.
		        	if(CommonLib.isFirstTap()){
		        		String routeID = null;
		        		// In five-route mode the route ID comes from the search property in this
		        		// activity's intent, and routeID stays null if that extra is absent.
		        		// Otherwise the route-name out-parameter of JNI_DG_GetRouteID serves as
		        		// the ID.
		        		if(CommonLib.is5RouteMode())
		        		{
		        			final String keySearchProperty = "jp.co.alridor.smartGBOOK.navi.maps.keySearchProperty";
		        			if(getIntent().hasExtra(keySearchProperty)){
		        				int property = getIntent().getIntExtra(keySearchProperty, 0);
		        				routeID = NaviRun.GetNaviRunObj().JNI_NE_GeNaviIdBySearchProperty(property);
		        			}
		        		}
		        		else
		        		{
		        			JNILong plAgainWord =new JNILong();
		    				JNILong plAgainMesh =new JNILong();
		    				JNIString strRouteName =new JNIString(); 
		    				NaviRun.GetNaviRunObj().JNI_DG_GetRouteID(plAgainWord, plAgainMesh, strRouteName);
		    				routeID = strRouteName.getM_StrAddressString();
		        		}
		        		// A null or empty route ID opens nothing.
		        		if(!TextUtils.isEmpty(routeID)){
							Intent intent = new Intent();
							intent.setClass(RouteMenu.this, TrafficJamNoticeSettingActivity.class);
							intent.putExtra("PARAM_NAVI_ID", routeID);
							// ルート全長を渡す
							final String keyRouteLength = "jp.co.alridor.smartBBOOK.navi.keyRouteLength";
							// Forwards the route length from the launching intent, or 0 if it is
							// absent.
							intent.putExtra(keyRouteLength, getIntent().getLongExtra(keyRouteLength,0));
							startActivityForResult(intent, 108);
		        		}
		        	}
		        }
		    });
	    }else{
	    	LinearLayout tmp = (LinearLayout)btnLayout.findViewById(R.id.btn_4);
			if(tmp != null)
			tmp.setVisibility(View.INVISIBLE);
	    }
	    
	    setViewInWorkArea(layout_2);
	    // The back button label is changed only if the base layout provides btnGoBack.
	    Button btn = (Button)findViewById(R.id.btnGoBack);
	    if (btn != null){
	    	btn.setText(ResourceManager.getStringID(R.string.backbtn_to_map));
	    }
	    
	    NaviAppBehavior.initBehavior(getApplicationContext());
	    NaviAppBehavior targetBehavior = NaviAppBehavior.getBehavior();
	    int helpStrId;
	    // Help text precedence: always-available navigation wins, then the lack of my-route
	    // registration, then the default. With both flags true the au text is shown; with neither,
	    // the glink text.
	    if(targetBehavior.isNavigationAlwaysAvailable()){
	    	helpStrId = R.string.str_route_menu_help_au;
	    }else if(!targetBehavior.isMyRouteRegistrationAvailable()){
	    	helpStrId = R.string.str_route_menu_help_glink;
	    }else{
	    	helpStrId = R.string.str_route_menu_help;
	    }    
	    setTitleString(getResources().getString(ResourceManager.getStringID(R.string.str_route_menu_title)));
	    showHelpButton(true);
	    setTitleAreaTransparent(true);
		setHelpString(ResourceManager.getStringID(helpStrId));
	}
	
	/**
	 * Static fields, so all instances share them; only the base layout touch listener writes them.
	 */
	private static float touchX, touchY, distantX, distantY;
	
	/**
	 * The back key finishes this activity directly instead of going through goBack.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	LinearLayout btnLayout;
	
	/**
	 * Puts AddressString into the intent: the map centre name, or "not from search" when that name
	 * is null or the literal "MapPointName". No extra is added when no MapView instance exists.
	 */
	private void onGoRoute(Intent intent) {
		MapView mapView = MapView.getInstance();
		if(mapView != null) {
			String pCentreName = mapView.getMapCentreName();
			if(pCentreName != null && !"MapPointName".equals(pCentreName)) {
				intent.putExtra("AddressString", pCentreName);
			} else {
				intent.putExtra("AddressString", "not from search");
			}	
		}
}

/**
 * Restores the VICS settings before ending guidance, then returns to the map.
 */
protected void guideEnd() {
	
	CommonLib.rollbackVicsOriginalSettings();
	CommonLib.guideEnd(true);
	goMap();
}


@Override
protected Dialog onCreateDialog(int id) {
	
	Dialog dialog = null;
	// Each known id builds a fresh CustomDialog and shows it here. Every dialog is closed with
	// removeDialog, so the next showDialog builds it again instead of reusing a cached one. For
	// the default case the CustomDialog is dropped in favour of the superclass result.
	CustomDialog dlg = new CustomDialog(this);
	dialog = dlg;
	switch(id){
	
		// Non-cancelable progress dialog; the UI-thread runnable posted by
		// registerMyRouteToLauncher removes it when the result arrives.
		case DIALOG_MY_ROUTE_REGISGTERING:
			dlg.setTitle(ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
			dlg.setMessage(ResourceManager.getStringID(R.string.dialog_msg_registering_myroute));
			dlg.setShowProGressBar(true);
			dlg.setCancelable(false);
			dlg.show();
			break;
		case DIALOG_MY_ROUTE_REGISTER:
			dlg.setTitle(ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title));
			dlg.setMessage(ResourceManager.getStringID(R.string.dialog_msg_confirm_register_myroute));
			// OK starts registration, and registerMyRouteToLauncher removes this dialog itself.
			dlg.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					registerMyRouteToLauncher();
				}
			});
			dlg.addCancelButton(new View.OnClickListener() {
				public void onClick(View v) {
					removeDialog(DIALOG_MY_ROUTE_REGISTER);
				}
			});
			dlg.show();
			break;
		case DIALOG_MY_ROUTE_EXCEED_VIA_POINT_ERROR:
			dlg.setTitle(ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title));
			dlg.setMessage(ResourceManager.getStringID(R.string.dialog_msg_exceed_via_point_error));
			// OK takes the same registration path; registerMyRouteToLauncher removes this dialog
			// when checkExceedViaPoint returns false.
			dlg.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					registerMyRouteToLauncher();
				}
			});
			dlg.addCancelButton(new View.OnClickListener() {
				public void onClick(View v) {
					removeDialog(DIALOG_MY_ROUTE_EXCEED_VIA_POINT_ERROR);
					
				}
			});
			dlg.show();
			break;
		case DIALOG_COMPLETED_TO_REGISTER:
			dlg.setTitle(ResourceManager.getStringID(R.string.str_dialog_title_confirm));
			dlg.setMessage(ResourceManager.getStringID(R.string.dialog_msg_complete_register_myroute));
			dlg.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					removeDialog(DIALOG_COMPLETED_TO_REGISTER);
				}
			});
			dlg.show();
			break;
		case DIALOG_ERROR_EXCEED_STORAGE:
			dlg.setTitle(ResourceManager.getStringID(R.string.dialog_title_error));
			dlg.setMessage(ResourceManager.getStringID(R.string.dialog_msg_exceed_storage));
			dlg.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					removeDialog(DIALOG_ERROR_EXCEED_STORAGE);
				}
			});
			dlg.show();
			break;
		case DIALOG_ERROR_OTHERS:
			dlg.setTitle(ResourceManager.getStringID(R.string.dialog_title_error));
			dlg.setMessage(ResourceManager.getStringID(R.string.dialog_msg_fail_register_myroute));
			dlg.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					removeDialog(DIALOG_ERROR_OTHERS);
				}
			});
			dlg.show();
			break;
		default:
			dialog = super.onCreateDialog(id);
	}

	return dialog;
}

/**
 * Saves the native configuration after any child activity returns, whatever the request or result
 * code; the returned data is ignored.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	//設定値を保存する.
	NaviRun.GetNaviRunObj().saveConfige();
}

protected void onResume() {
	super.onResume();
	// The slide menu button is re-evaluated because the orientation may have changed while another
	// screen was on top.
	updateSlideMenuBtn();
	
	NaviAppBehavior.initBehavior(getApplicationContext());
	updateViews();
	
}

/**
 * In portrait the slide menu button is shown and opens the launcher; in landscape it is GONE.
 */
private void updateSlideMenuBtn() {

	if (mPoiTopType != POI_TOP_ROUTE_EDIT){
		Button slideMenuBtn = (Button)findViewById(R.id.btn_slide_menu);
		Configuration config = getResources().getConfiguration();
		if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
			slideMenuBtn.setVisibility(View.VISIBLE);
			slideMenuBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					//スライドメニュー画面へ遷移
		        	Context context = RouteMenu.this;
		        	SmartGbookDelegate.startLauncher( context,201 );
				}
			});
		}else{
			slideMenuBtn.setVisibility(View.GONE);
		}
	}
}

/**
 * enable here is true when hybrid navigation is active. The setters then disable the buttons and
 * grey their labels; otherwise the buttons are enabled and the labels white. Label texts are reset
 * from ResourceManager on every call.
 */
private void updateViews(){
	NaviAppBehavior targetBehavior = NaviAppBehavior.getBehavior();
	
	boolean enable = isHybridMode();

	ResourceManager.setTextForTextView(btnLayout, R.id.menu_by_text1_title, R.string.route_menu_str_arrival_depart_time);
	ResourceManager.setTextForTextView(btnLayout, R.id.menu_by_text2_title, R.string.edit_route_setting_title);
	ResourceManager.setTextForTextView(btnLayout, R.id.menu_by_text3_title, R.string.menu_title_demo);
	ResourceManager.setTextForTextView(btnLayout, R.id.menu_by_text4_title, R.string.menu_str_congestion_notification);
	if(targetBehavior.isMyRouteRegistrationAvailable()){
		// The my-route label is looked up in layout_2, where only the enabled panel contains it.
		ResourceManager.setTextForTextView(layout_2, R.id.menu_by_text5_title, R.string.menu_title_my_route);
		setMyRouteButtonEnable(enable);
	}
	
	setTrafficJamNoticeSettingButtonEnable(enable);
	setDemoStartButtonEnable(enable);
}

/**
 * Inverted flag: true disables the demo button and greys its label.
 */
private void setDemoStartButtonEnable(boolean enable) {
	TextView demoTestView = (TextView)layout_2.findViewById(R.id.menu_by_text3_title);
	mDemoPlayButton.setEnabled(!enable);
	if(enable){
		demoTestView.setTextColor(Color.GRAY);
	}else{
		demoTestView.setTextColor(Color.WHITE);
	}
}

private void setMyRouteButtonEnable(boolean enable) {
	TextView myRouteView = (TextView)layout_2.findViewById(R.id.menu_by_text5_title);
	mMyRouteRegisterButton.setEnabled(!enable);
	if(enable){
		myRouteView.setTextColor(Color.GRAY);
	}else{
		myRouteView.setTextColor(Color.WHITE);
	}
}

private boolean isHybridMode(){
	NaviRun naviRun = NaviRun.GetNaviRunObj();
	return naviRun.JNI_DG_IsHybridNavi();
}

/**
 * Acts only when traffic-jam push is enabled and the button exists; btn_4 is then made visible and
 * the same inverted rule applies.
 */
private void setTrafficJamNoticeSettingButtonEnable(boolean enable) {
	if(NaviAppBehavior.getBehavior().isTrafficJamPushEnable() && mTrafficJamNoticeSetting != null){

		NaviAppBehavior targetBehavior = NaviAppBehavior.getBehavior();
	  LinearLayout tmpForEllipsize = (LinearLayout)layout_2.findViewById(R.id.btn_4);
		if(tmpForEllipsize != null && targetBehavior != null){
			tmpForEllipsize.setVisibility(View.VISIBLE);

			TextView tmpView = (TextView)layout_2.findViewById(R.id.menu_by_text4_title);
			mTrafficJamNoticeSetting.setEnabled(!enable);
			if(enable){
				tmpView.setTextColor(Color.GRAY);
			}else{
				tmpView.setTextColor(Color.WHITE);
			}
		}else{
			tmpForEllipsize.setVisibility(View.INVISIBLE);
		}
	}
}

/**
 * Maximum UTF-8 byte length of a point name in the my-route XML; longer names are shortened by
 * cutOffExceedSpecifiedMaxBytes.
 */
private final int MAX_BYTES_INPUTABLE_POSNAME_MYROUTE = 70;

/**
 * Builds the full SPML string: the header, then START fields from route point 1, then VIA1 to VIA5
 * from points 3 to 7, then the closing tags. Points 2 and 8 write no tags of their own.
 */
private String getRouteParamForMyRoute(){
	
	StringBuilder myRouteParam = new StringBuilder();
	myRouteParam.append(getHeaderForMyRoute());
	
	// 区間(1-8)のルート探索条件取得し、 現在設定中のルート探索方法を取得する
	JNIInt pnRouteValueInfo = new JNIInt();
	// One search property for sections 1 to 8 is read and converted once, and the same priority
	// value is written for the start and for every named via point.
	NaviRun.GetNaviRunObj().JNI_NE_Drv_GetSectionSearchProperty(1, 8, pnRouteValueInfo);
	int searchMethod = convToMyRouteXMLPriority(pnRouteValueInfo.getM_iCommon());
	
	boolean isAlreadDestLatLon = false;
	int viaNum = 1;
	// Via rule: points 3 to 6 with positive latitude and longitude use their own data. Point 7 and
	// any invalid point take the destination (point 8) once, and later invalid points get empty
	// fields. Example: if points 3 to 6 are all valid, VIA5 holds the destination; if only point 3
	// is valid, VIA1 is point 3, VIA2 is the destination and VIA3 to VIA5 are empty.
	for (int routeInfoElementNum = 1; routeInfoElementNum <= 8; routeInfoElementNum++) {
		
		String strLat = "", strLon = "", name="";
		JNITwoLong plLongLat = new JNITwoLong();
		JNITwoLong plDestLongLat = new JNITwoLong();
		JNIString pstrPOIName = new JNIString();
		JNIInt iInputType = new JNIInt();
		
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(routeInfoElementNum, plLongLat, pstrPOIName, iInputType);
		
		// DB座標系からWGSへ変換
		CommonLib.convertDBCoordinateSystemToWGS(plLongLat.getM_lLong(), plLongLat.getM_lLat(), plDestLongLat);
		
		// ms単位から度単位に変換
		double temp_Lat = CommonLib.MSToDegree(plDestLongLat.getM_lLat());
		double temp_Lon = CommonLib.MSToDegree(plDestLongLat.getM_lLong());

		//1は始点
		if(routeInfoElementNum==1) {
			
			// An empty start name or the default start label is replaced by an address from the
			// native address lookup.
			name = pstrPOIName.getM_StrAddressString(); 

			// POI名称が空または始点の既定名称の場合は住所を取得する
			if(name.length()==0 || name.equals(ResourceManager.getString(getApplicationContext(), R.string.route_start_point_name))) {
				// POI名称取得 ※JNI_NE_GetRoutePoint()で取得できるとは限らない                           
				JNIString pstrAddress = new JNIString();
				NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(
						plLongLat.getM_lLong(), plLongLat.getM_lLat(), pstrAddress);
				
				// With no address available, this class is set as POI listener and a reverse
				// address request is issued. The name used in this call still comes from
				// pstrAddress, and if that is empty the name_null string is used.
				if(pstrAddress.getM_StrAddressString().isEmpty()){
					// マイルート表示用住所取得
					//　※逆ジオコーディング
					NaviRun.GetNaviRunObj().setPoiEventListener(this);
					NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Clear();
					NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_GetAddressString(plLongLat.getM_lLat(), plLongLat.getM_lLong());
				}

				name = pstrAddress.getM_StrAddressString();
				if(name.isEmpty()) {
					name = ResourceManager.getString(getApplicationContext(), R.string.name_null);
				}
			}

			// Names over 70 UTF-8 bytes are shortened; the exception cannot occur for "UTF-8",
			// which the platform always supports.
			try {
				byte[] byte_buf = name.getBytes("UTF-8");
				if(MAX_BYTES_INPUTABLE_POSNAME_MYROUTE < byte_buf.length){
					name = cutOffExceedSpecifiedMaxBytes(name);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			//StartPOI
			myRouteParam.append("<START_ID>").append("").append("</START_ID>");
			// htmlEncode escapes XML-significant characters such as < and & so the name cannot
			// break the markup.
			myRouteParam.append("<STARTNAME>").append(TextUtils.htmlEncode(name)).append("</STARTNAME>");
			myRouteParam.append("<STARTLAT>").append(temp_Lat).append("</STARTLAT>");
			myRouteParam.append("<STARTLON>").append(temp_Lon).append("</STARTLON>");
			myRouteParam.append("<STARTPRIORITY>").append(searchMethod).append("</STARTPRIORITY>");
		} else if( 3 <= routeInfoElementNum && routeInfoElementNum <= 7) {
			/* 経由地は有効な座標を使用する。
			 * 無効な場合(および7番目)は目的地(8)の情報を初回1回のみ使用する。
			 */

			if(0 < plLongLat.getM_lLat() && 0 < plLongLat.getM_lLong() && routeInfoElementNum != 7) 
			{
				//plLongLatが有効な場合はそのデータを使用
				strLat = String.valueOf(temp_Lat);
				strLon = String.valueOf(temp_Lon);
				name = pstrPOIName.getM_StrAddressString();
			} 
			else if( !isAlreadDestLatLon ) 
			{
				//plLongLatが無効な場合は目的地から情報取得しているので初回1回のみ
				NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, plLongLat, pstrPOIName, iInputType);
				
				// DB座標系からWGSへ変換
				CommonLib.convertDBCoordinateSystemToWGS(plLongLat.getM_lLong(), plLongLat.getM_lLat(), plDestLongLat);
				
				// ms単位から度単位に変換
				temp_Lat = CommonLib.MSToDegree(plDestLongLat.getM_lLat());
				// Destination coordinates get the same DB-to-WGS and milliseconds-to-degrees
				// conversion as the point being replaced.
				temp_Lon = CommonLib.MSToDegree(plDestLongLat.getM_lLong());
				
				//DestPOI(8)
				strLon = String.valueOf(temp_Lon);
				strLat = String.valueOf(temp_Lat);
				name = pstrPOIName.getM_StrAddressString();
				// Marks the destination as used so it appears in only one VIA slot.
				isAlreadDestLatLon = true;
			}

			try {
				byte[] byte_buf = name.getBytes("UTF-8");
				if(MAX_BYTES_INPUTABLE_POSNAME_MYROUTE < byte_buf.length){
					name = cutOffExceedSpecifiedMaxBytes(name);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// viaNum counts only points 3 to 7, so the tags run VIA1 to VIA5.
			myRouteParam.append("<VIA").append(viaNum).append("_ID>").append("").append("</VIA").append(viaNum).append("_ID>");
			myRouteParam.append("<NAMEVIA").append(viaNum).append(">").append(TextUtils.htmlEncode(name)).append("</NAMEVIA").append(viaNum).append(">");
			myRouteParam.append("<LATVIA").append(viaNum).append(">").append(strLat).append("</LATVIA").append(viaNum).append(">");
			myRouteParam.append("<LONVIA").append(viaNum).append(">").append(strLon).append("</LONVIA").append(viaNum).append(">");
			// Empty slots get an empty priority; a named slot gets the shared search priority.
			myRouteParam.append("<PRIORITY").append(viaNum).append(">").append(!TextUtils.isEmpty(name) ? searchMethod : "" ).append("</PRIORITY").append(viaNum).append(">");
			viaNum++;
		}
	}
	// Closes the MYROUTEINFO and SPML elements opened by getHeaderForMyRoute.
	myRouteParam.append("</MYROUTEINFO>");
	myRouteParam.append("</SPML>");
	
	return myRouteParam.toString();
}

/**
 * Appends one char at a time while the running UTF-8 total stays within 70 bytes, stopping at the
 * first char that would exceed it. Example: 30 three-byte kana are 90 bytes; 23 chars make 69
 * bytes, and the 24th would make 72, so 23 are kept.
 */
private String cutOffExceedSpecifiedMaxBytes(String name) {
	StringBuffer cutOffName = new StringBuffer();
	try {
		for(int i=0,boundaryBytes=0;i<name.length();i++){
			String charStr = name.substring(i,i+1);
			byte[] charBytes = charStr.getBytes("UTF-8");
			if(MAX_BYTES_INPUTABLE_POSNAME_MYROUTE < charBytes.length + boundaryBytes) break;
			cutOffName.append(charStr);
			boundaryBytes += charBytes.length;
		}
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	return cutOffName.toString();
}

/**
 * Opens the SPML document with TYPE 1 and empty ROUTENO and PLANNAME elements; the caller appends
 * the rest and the closing tags.
 */
private  String getHeaderForMyRoute(){
	StringBuilder header = new StringBuilder();
	header.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	header.append("<SPML>");
	header.append("<TYPE>1</TYPE>");
	header.append("<MYROUTEINFO>");
	header.append("<ROUTENO></ROUTENO>");
	header.append("<PLANNAME></PLANNAME>");
	return header.toString();
}

/**
 * Joins the start name, or the default start label if it is empty, and the point-8 name with a
 * full-width tilde (U+FF5E) inside PLANNAME tags. The names are not escaped.
 */
private String getPlanNameForMyRoute() {

	JNITwoLong plLocation = new JNITwoLong();      //登録地の位置情報(経度、緯度)
	JNIString pcPointName = new JNIString();    //登録地の名称
	JNIString pPointNameEndPoint = new JNIString();    //登録地の名称
	JNIInt piPointInputType = new JNIInt();
	final int ROUTE_ELEMENT_NUM_FOR_STARTPOINT = 1;
	final int ROUTE_ELEMENT_NUM_FOR_ENDPOINT = 8;

	NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(ROUTE_ELEMENT_NUM_FOR_STARTPOINT, plLocation, pcPointName, piPointInputType);
	NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(ROUTE_ELEMENT_NUM_FOR_ENDPOINT, plLocation, pPointNameEndPoint, piPointInputType);
	String startPointName = pcPointName.getM_StrAddressString();
	if("".equals(startPointName)) startPointName = ResourceManager.getString(getApplicationContext(), R.string.route_start_point_name);
	String endPointName = pPointNameEndPoint.getM_StrAddressString();
	StringBuilder rName = new StringBuilder();
	rName.append(startPointName).append("\uff5e").append(endPointName);
	return "<PLANNAME>"+rName.toString()+"</PLANNAME>";
}

/**
 * Returns true when route point 7 has latitude and longitude both 0; true leads to the
 * confirmation dialog and false to the via-point error dialog.
 */
private boolean checkExceedViaPoint(){
	boolean check = false;
	JNITwoLong plLongLat = new JNITwoLong();
	JNIString pstrPOIName = new JNIString();
	JNIInt iInputType = new JNIInt();
	int routePointNumberOfDestPoint = 7;
	NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(routePointNumberOfDestPoint, plLongLat, pstrPOIName, iInputType);
	if(plLongLat.getM_lLat() == 0L && plLongLat.getM_lLong() == 0L){
		check=true;
	}
	return check;
}

/**
 * Removes whichever pre-registration dialog is showing, shows the progress dialog and queues the
 * work on the background thread.
 */
private void registerMyRouteToLauncher (){
	if (checkExceedViaPoint()){
		removeDialog(DIALOG_MY_ROUTE_REGISTER);
	} else {
		removeDialog(DIALOG_MY_ROUTE_EXCEED_VIA_POINT_ERROR);
	}
	showDialog(DIALOG_MY_ROUTE_REGISGTERING);
			postMyRouteThreadHandler(new Runnable() {
				// 呼び出し元(UI)スレッドへ結果を返すためのHandler
				final Handler handler = new Handler();

				// The handler field is created when this Runnable is built on the UI thread, so
				// results posted through it return to the UI thread.
				@Override
				public void run() {
					final String myRouteParam = getRouteParamForMyRoute();
					final StringBuilder uriBuilder = new StringBuilder();
					Log.d("RouteMenu","reqRegistMyrouteFromNavi : "+ myRouteParam);
					// The request blocks the background thread; uriBuilder is passed in but not
					// read afterwards.
					final String result = SmartGbookDelegate.reqRegistMyrouteFromNavi(getApplicationContext(), myRouteParam, uriBuilder);
					handler.post(new Runnable() {
						@Override
						public void run() {
							removeDialog(DIALOG_MY_ROUTE_REGISGTERING);
							// One result code leads to the completion dialog, another to the
							// storage error dialog, and any other value, including null, to the
							// generic failure dialog.
							if ("011300010000".equals(result))
								showDialog(DIALOG_COMPLETED_TO_REGISTER);
							else if("211300010000".equals(result))
								showDialog(DIALOG_ERROR_EXCEED_STORAGE);
							else
								showDialog(DIALOG_ERROR_OTHERS);
						}
					});
				}
			});
}

/**
 * synchronized so concurrent callers cannot start handlerThread twice, which HandlerThread
 * forbids; later calls only post to the existing handler.
 */
public synchronized void postMyRouteThreadHandler(Runnable runnable) {
	if (myRouteThreadHandler == null) {
		handlerThread.start();
		myRouteThreadHandler = new Handler(handlerThread.getLooper());
	}
	myRouteThreadHandler.post(runnable);
}

/**
 * Maps the native search property to the XML priority: 1 and 5 give 0, 4 gives 1, and 2, 3 or any
 * other value gives 2.
 */
private int convToMyRouteXMLPriority(int searchProperties){
	int ret = 0;
	switch(searchProperties){
	case 1:		ret = 0;break;
	case 2:		ret = 2;break;
	case 3:		ret = 2;break;
	case 4:		ret = 1;break;
	case 5:		ret = 0;break;
	default:	ret = 2;break;
	}
	return ret;
}

@Override
protected boolean isRegulationScr() {
	return true;
}

@Override
public void onCallBack(int type,int returnvalue) {
}
}
