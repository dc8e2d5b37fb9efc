/*
 * Shows the navigation menu screen on top of MenuBaseActivity. It inflates the menu layout and
 * keeps one of two button groups, chosen by Helpnet availability. The buttons open other screens
 * with request codes, and any result that comes back saves the navi configuration. onCreate builds
 * the views once, then onResume and orientation changes call updateViews, which relabels the
 * buttons and enables or greys them depending on whether guidance is running. A separate
 * stop-guidance button in the right map-button area opens a confirmation dialog that ends guidance
 * and returns to the map.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquirySimpleListActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.maps.TrafficJamNoticeSettingActivity;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteEdit;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteWalkEdit;

public class NaviMenu extends MenuBaseActivity
{
   /**
    * Intent extra key read in onCreate; its value is one of the two POI_TOP_* constants below.
    */
   public static final String POI_TOP_TYPE = "INQUIRY_POI_TOP_TYPE";
   public static final int POI_TOP_NORMAL = 0;
   public static final int POI_TOP_ROUTE_EDIT = 1;
   
   /**
    * When this equals POI_TOP_ROUTE_EDIT, onCreate skips the translucent window tint and
    * back-button mode, and updateSlideMenuBtn leaves the slide-menu button untouched.
    */
   private int mPoiTopType;
   
    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		
		// A missing extra defaults to POI_TOP_NORMAL, so only an explicit POI_TOP_ROUTE_EDIT skips
		// the block below.
		mPoiTopType = getIntent().getIntExtra(POI_TOP_TYPE, POI_TOP_NORMAL);
		if(mPoiTopType != POI_TOP_ROUTE_EDIT) {
		
		setGoBackBtnMode(1);
        // The base layout is made fully transparent so the window drawable shows through; it uses
        // the menu_bg colour at alpha 200 of 255, about 78% opaque.
        int color = getResources().getColor(R.color.menu_bg);
        mBaseLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        PaintDrawable pd = new PaintDrawable(Color.argb(200, Color.red(color), Color.green(color), Color.blue(color)));
        getWindow().setBackgroundDrawable(pd);
		
		}
        // Views are built here, but labels and enabled states are set only by updateViews, which
        // runs in onResume after onCreate.
        initViews();
		
		addStopGuideButton();
    }
    
    @Override
    public void onOrientationChanged() {
    	// Rebuilds the views for the new orientation first, so updateViews and updateSlideMenuBtn
    	// work on the fresh layout.
    	initViews();
    	updateViews();
    	updateSlideMenuBtn();
    }
    
    /**
     * layout_2 is the inflated menu_setting root, holding both button groups; btnLayout points at
     * whichever group is visible, and every button lookup goes through it.
     */
    LinearLayout layout_2, layoutHelpnetEnable, layoutHelpnetDisable;
    LinearLayout btnLayout;
    /**
     * Static, so the down position recorded by one touch listener is shared by every instance of
     * this screen.
     */
    private static float touchX, touchY, distantX, distantY;
    
    private Button mRouteEditButton;
    private Button mAroundSpotButton;
    private Button mNaviSettingButton;
    private Button mSystemSettingButton;
    private Button mFavoriteEditButton;
    private Button mHelpNetButton;
    private Button mTrafficJamNoticeSetting;
    
    @Override
    protected boolean isRegulationScr() {
    	return true;
    }
    
    /**
     * Inflates a new layout on each call, so every listener is attached again to the new views;
     * the button fields then refer only to the new group.
     */
    private void initViews()
    {
    	LayoutInflater hLayoutInflater_2 = LayoutInflater.from(this);
    	layout_2 = (LinearLayout) hLayoutInflater_2
				.inflate(R.layout.menu_setting, null);
    	
    	// initBehavior runs before getBehavior so the flags below are read from an initialised
    	// behaviour object.
    	NaviAppBehavior.initBehavior(this.getApplicationContext());
    	NaviAppBehavior behavior = NaviAppBehavior.getBehavior();
    	boolean isAuVersion = behavior.isNavigationAlwaysAvailable();
		boolean isHelpnetBtnEnable = behavior.isHelpnetAvailable();
		
		layoutHelpnetEnable = (LinearLayout)layout_2.findViewById(R.id.id_helpnet_enable);
		layoutHelpnetDisable = (LinearLayout)layout_2.findViewById(R.id.id_helpnet_disable);
		int text_id = 0;
		if(!isHelpnetBtnEnable) {
			layoutHelpnetEnable.setVisibility(View.GONE);
			layoutHelpnetDisable.setVisibility(View.VISIBLE);
			btnLayout = layoutHelpnetDisable;
			// With Helpnet unavailable, the help text depends on isNavigationAlwaysAvailable; with
			// Helpnet available, one fixed help string is used.
			text_id = isAuVersion ? R.string.str_navi_menu_help_au : R.string.str_navi_menu_help_glink;
		}
		else {
			layoutHelpnetEnable.setVisibility(View.VISIBLE);
			layoutHelpnetDisable.setVisibility(View.GONE);
			ResourceManager.setTextForTextView(layout_2 , R.id.menu_by_text_title_helpnet ,
	            	R.string.menu_gbook_help_net_text);
			text_id = R.string.str_navi_menu_help;
			btnLayout = layoutHelpnetEnable;
		}
		
		// Both groups reuse the same ids, so looking them up in btnLayout binds the fields to the
		// visible group only.
		mRouteEditButton = (Button)btnLayout.findViewById(R.id.menu_icon_edit_route);
		mAroundSpotButton = (Button)btnLayout.findViewById(R.id.menu_icon_around_spot);
		mNaviSettingButton = (Button)btnLayout.findViewById(R.id.menu_icon_navi_setting);
		mSystemSettingButton = (Button)btnLayout.findViewById(R.id.menu_icon_system_setting);
		mFavoriteEditButton = (Button)btnLayout.findViewById(R.id.menu_icon_point);
		mTrafficJamNoticeSetting = (Button)btnLayout.findViewById(R.id.menu_icon_traffic_jam_notice_setting);
    				
		// A tap on the background without dragging closes the menu
		mBaseLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					touchX = event.getX();
					touchY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					distantX = event.getX();
					distantY = event.getY();
					// Movement under 20 pixels on both axes counts as a tap; for example, down at
					// (100,100) and up at (115,90) gives 15 and 10 and closes the menu, while up
					// at (130,100) gives 30 and does nothing.
					if(Math.abs(touchX-distantX)<20 && Math.abs(touchY-distantY)<20){
						goBack();
					}
					break;
				}
				// Returning true for ACTION_DOWN is what makes Android deliver the matching
				// ACTION_UP to this listener.
				return true;
			}
		});
		
		// The click listener is attached only when traffic-jam push is enabled; otherwise this
		// code leaves the button with no listener.
		boolean isTrafficJamPushEnable = NaviAppBehavior.getBehavior().isTrafficJamPushEnable();
		if(isTrafficJamPushEnable) {
			mTrafficJamNoticeSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The traffic-jam, Helpnet and stop-guidance buttons pass through
					// CommonLib.isFirstTap(); the route, spot, setting and favourites buttons do
					// not.
					if (CommonLib.isFirstTap()) {
						Intent intent = new Intent();
						intent.setClass(NaviMenu.this, TrafficJamNoticeSettingActivity.class);
						startActivityForResult(intent, 108);
					}
				}
			});
		}
		
		mRouteEditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// Navi mode 1 opens RouteEdit; any other mode opens RouteWalkEdit.
				if (CommonLib.getNaviMode() == 1) {
					intent.setClass(NaviMenu.this, RouteEdit.class);
				} else {
					intent.setClass(NaviMenu.this, RouteWalkEdit.class);
				}
				intent.putExtra("ROUTE_TYPE", "btnNowRoute");
				// onGoRoute must run before the start call so the AddressString extra is already
				// in the intent.
				onGoRoute(intent);
				startActivityForResult(intent, 87);

			}
		});
		
		mAroundSpotButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(NaviMenu.this, DriveContentsSettings.class);
				// This request code is shared with the map-setting button; onActivityResult
				// ignores request codes, so the clash has no effect on results.
				startActivityForResult(intent, 105);
			}
		});

		mNaviSettingButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(NaviMenu.this, MapSetting.class);
				startActivityForResult(intent, 105);
			}
		});

		mSystemSettingButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(NaviMenu.this, NaviDetailSetting.class);
				startActivityForResult(intent, 82);
			}
		});

		mFavoriteEditButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(NaviMenu.this, InquirySimpleListActivity.class);
				intent.putExtra("KEY_ADAPTER_KIND", 4);
				intent.putExtra("PARAM_TITLE",
						getLangString(R.string.edit_favorites));
				startActivityForResult(intent, 35);
			}
		});

		// The Helpnet button exists only in the enabled group, so it is looked up and wired only
		// in that case.
		if(isHelpnetBtnEnable) {
			mHelpNetButton = (Button)btnLayout.findViewById(R.id.menu_icon_helpnet);
			updateHelpNetButton();
			mHelpNetButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (CommonLib.isFirstTap()) {
						SmartGbookDelegate.startLauncher(NaviMenu.this, 206);
					}
				}
			});
		}
	
				
		// Title, help text and work-area content are all set after the listeners, so the base
		// class shows a fully wired layout.
		setTitleString(getResources().getString(ResourceManager.getStringID(R.string.str_navi_menu_title)));
		setTitleAreaTransparent(true);
		showHelpButton(true);
		setHelpString(ResourceManager.getStringID(text_id));
		setViewInWorkArea(layout_2);
		
        Button hBackBtnView = (Button) findViewById(R.id.btnGoBack);
        // Some layouts have no back button, so the label is set only when the view is found.
        if (hBackBtnView != null) {
            hBackBtnView.setText(ResourceManager.getStringID(R.string.backbtn_to_map));
        }
    }
	
	/**
	 * Adds a stop-guidance button, inflated from its own layout, to the right map-button area; its
	 * visibility comes from isNaviStart only once, here, and updateViews never changes it.
	 */
	private void addStopGuideButton()
	{		
		LayoutInflater hLayoutInflater = LayoutInflater.from(this);
		LinearLayout btnLayout = (LinearLayout) hLayoutInflater.inflate(R.layout.menu_setting_navi_end_button, null);
		
		addViewInMapBtnAreaRight(btnLayout);
		
		if(btnLayout != null)
		{
			boolean isNaviStart = CommonLib.isNaviStart();
			if (isNaviStart) 
			{
				btnLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				btnLayout.setVisibility(View.GONE);
			}
			
		}
		ResourceManager.setTextForTextView(btnLayout,R.id.tv_navi_stop,R.string.stop_guidance);

		Button btnEnd = (Button)btnLayout.findViewById(R.id.btn_navi_end);
		btnEnd.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (CommonLib.isFirstTap()) {
					// Opens the managed dialog built in onCreateDialog under the GUIDE_END id.
					showDialog(GUIDE_END);
				}
			}
		});
	}
    
    /**
     * Dialog id shared by showDialog and onCreateDialog.
     */
    private static final int  GUIDE_END=12290;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        
        // Back finishes this activity directly and consumes the key; every other key goes to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	finish();
        	return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Adds the map centre name as AddressString when a MapView instance exists; a null name or the
     * "MapPointName" placeholder becomes "not from search", and with no MapView no extra is added
     * at all.
     */
    private void onGoRoute(Intent intent) {
    	MapView mapView = MapView.getInstance();
    	if (mapView != null) {
    		String pointName =mapView.getMapCentreName();
    		if (pointName == null || "MapPointName".equals(pointName)) {
    			intent.putExtra("AddressString", "not from search");
    		} else {
    			intent.putExtra("AddressString", pointName);
    		}
    	}
    }

     
    /**
     * Order matters: the VICS settings are rolled back before guidance ends, then the screen goes
     * to the map.
     */
    protected void guideEnd()
    {
        CommonLib.rollbackVicsOriginalSettings();
        CommonLib.guideEnd(true);
        goMap();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	boolean isHandled = true;
    	
    	// Android calls onCreateDialog only the first time an id is shown and reuses that dialog
    	// afterwards, so this setup runs once per activity instance.
    	final CustomDialog customDialog = new CustomDialog(this);
    	dialog = customDialog;

        switch (id) {
        case GUIDE_END:
			customDialog.setTitle(ResourceManager
					.getStringID(R.string.txt_navi_exit_title));
			customDialog.setMessage(
					ResourceManager.getStringID(R.string.txt_navi_exit));

			customDialog.addOkButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					guideEnd();

					// Guidance is ended before the dialog closes, so goMap has already started
					// when it is dismissed.
					customDialog.dismiss();
				}
			});

			customDialog.addCancelDismissButton();
			
			customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
            break;
        
        default:
            isHandled = false;
            break;
        }
        // Ids other than GUIDE_END go to the base class, and the CustomDialog built above is
        // dropped.
        return isHandled ? dialog: super.onCreateDialog(id);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every returning screen triggers a config save, whatever the request code, result code or
		// data.
		NaviRun.GetNaviRunObj().saveConfige();
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
		updateSlideMenuBtn();
		
    	// The behaviour is initialised again before updateViews reads its flags.
    	NaviAppBehavior.initBehavior(this.getApplicationContext());
    	updateViews();
    }
    /**
     * In portrait, shows the slide-menu button and wires it to start the launcher with 201; in
     * landscape it is hidden; in route-edit mode it is left as it is.
     */
    private void updateSlideMenuBtn() {
    	if (mPoiTopType != POI_TOP_ROUTE_EDIT) {
    		Button hSlideMenuBtn = (Button) findViewById(R.id.btn_slide_menu);
    		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
    			hSlideMenuBtn.setVisibility(Button.VISIBLE);
    			hSlideMenuBtn.setOnClickListener(new View.OnClickListener() {

    				@Override
    				public void onClick(View v) {

    					SmartGbookDelegate
    							.startLauncher(NaviMenu.this, 201);
    				}
    			});
    		} else {
    			hSlideMenuBtn.setVisibility(Button.GONE);
    		}
    	}
    }
    
    /**
     * Refreshes labels, help text and enabled states for the current Helpnet flag and guidance
     * state without inflating a layout, unless the group no longer matches the flag.
     */
    private void updateViews() {
    	NaviAppBehavior behavior = NaviAppBehavior.getBehavior();
    	boolean isAuVersion = behavior.isNavigationAlwaysAvailable();
		boolean isHelpnetBtnEnable = behavior.isHelpnetAvailable();
		// When the Helpnet flag no longer matches the current layout, the views and listeners are rebuilt.
		if (btnLayout != null && btnLayout != layout_2.findViewById(isHelpnetBtnEnable ? R.id.id_helpnet_enable : R.id.id_helpnet_disable)) {
			initViews();
		}

		// Runs the group selection again so btnLayout and the visibilities match the flag even
		// when no rebuild happened.
		layoutHelpnetEnable = (LinearLayout)layout_2.findViewById(R.id.id_helpnet_enable);
		layoutHelpnetDisable = (LinearLayout)layout_2.findViewById(R.id.id_helpnet_disable);
		int text_id = 0;
		if(!isHelpnetBtnEnable) {
			layoutHelpnetEnable.setVisibility(View.GONE);
			layoutHelpnetDisable.setVisibility(View.VISIBLE);
			btnLayout = layoutHelpnetDisable;
			text_id = isAuVersion ? R.string.str_navi_menu_help_au : R.string.str_navi_menu_help_glink;
		}
		else {
			layoutHelpnetEnable.setVisibility(View.VISIBLE);
			layoutHelpnetDisable.setVisibility(View.GONE);
			ResourceManager.setTextForTextView(layout_2 , R.id.menu_by_text_title_helpnet ,
	            	R.string.menu_gbook_help_net_text);
			text_id = R.string.str_navi_menu_help;
			btnLayout = layoutHelpnetEnable;
		}
		
		ResourceManager.setTextForTextView(btnLayout ,R.id.menu_by_text_title_edit_route ,
	            	R.string.edit_route_setting_title);
		ResourceManager.setTextForTextView(btnLayout, R.id.menu_by_text_title_around_spot, 
				R.string.navimenu_around_spot_title);
		ResourceManager.setTextForTextView(btnLayout, R.id.menu_by_text_title_navi_setting,
				R.string.menu_navi_setting_text);
		ResourceManager.setTextForTextView(btnLayout, R.id.menu_by_text_title_system_setting,
				R.string.menu_system_settings_text);
		ResourceManager.setTextForTextView(btnLayout, R.id.menu_by_text_title_point,
				R.string.edit_favorites);	
		ResourceManager.setTextForTextView(btnLayout, R.id.menu_by_text_title_traffic_jam_notice_setting,
				R.string.menu_str_congestion_notification);
		ResourceManager.setTextForButton(btnLayout, R.id.btn_navi_stop,
				R.string.navi_exit);

				
		setTitleString(getResources().getString(ResourceManager.getStringID(R.string.str_navi_menu_title)));
		showHelpButton(true);
		// The help string is chosen by the same rule as in initViews.
		setHelpString(ResourceManager.getStringID(text_id));
		
		// Each helper reads isNaviStart again; for example, while guidance runs, favourites,
		// system settings and traffic-jam are greyed and route edit is enabled.
		setRegistierPointButtonEnable();
		setSystemSettingButtonEnable();
		setTrafficJamNoticeSettingButtonEnable();
		setRouteEditButtonEnable();

    }
    
    /**
     * Does nothing when traffic-jam push is disabled; otherwise the button's row is shown, and the
     * button is enabled with white text only while guidance is not running.
     */
    private void setTrafficJamNoticeSettingButtonEnable() {
		boolean isTrafficJamPushEnable = NaviAppBehavior.getBehavior().isTrafficJamPushEnable();
		if(isTrafficJamPushEnable) {
			TextView tv = (TextView)btnLayout.findViewById(R.id.menu_by_text_title_traffic_jam_notice_setting);
			boolean isNaviStart = CommonLib.isNaviStart();
			boolean isEnable = (!isNaviStart);
			if (mTrafficJamNoticeSetting != null) {
				NaviAppBehavior behavior = NaviAppBehavior.getBehavior();
				LinearLayout mLayout = (LinearLayout)btnLayout.findViewById(R.id.btn_traffic_jam_notice_setting);
				if (mLayout != null && behavior != null) {
					mLayout.setVisibility(View.VISIBLE);
					mTrafficJamNoticeSetting.setEnabled(isEnable);
					if (isEnable) {
						tv.setTextColor(Color.WHITE);
					} else {
						tv.setTextColor(Color.GRAY);
					}
				} else {
					mLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
    }

    /**
     * Enabled with white text only when guidance is not running, otherwise disabled with grey
     * text.
     */
    private void setSystemSettingButtonEnable() {
    	TextView tv = (TextView)btnLayout.findViewById(R.id.menu_by_text_title_system_setting);
    	boolean isNaviStart = CommonLib.isNaviStart();
    	boolean isEnable = (!isNaviStart);
    	if (mSystemSettingButton != null) {
    		mSystemSettingButton.setEnabled(isEnable);
    		if (isEnable) {
    			tv.setTextColor(Color.WHITE);
    		} else {
    			tv.setTextColor(Color.GRAY);
    		}
    	}
    }
    
    /**
     * Same rule as the system-setting button: usable only while guidance is not running.
     */
    private void setRegistierPointButtonEnable() {
    	TextView tv = (TextView)btnLayout.findViewById(R.id.menu_by_text_title_point);
        boolean isNaviStart = CommonLib.isNaviStart();
        boolean isEnable = (!isNaviStart);
    	if (mFavoriteEditButton != null) {
    		mFavoriteEditButton.setEnabled(isEnable);
    		if (isEnable) {
    			tv.setTextColor(Color.WHITE);
    		} else {
    			tv.setTextColor(Color.GRAY);
    		}
    	}
    }
    
    private void setSearchDestinationButtonEnable() {
    	TextView tv = (TextView)btnLayout.findViewById(R.id.id_navimenu_search_destination_exp);
		boolean isEnable = (!CommonLib.isNaviStart());
    }
    
    /**
     * The opposite rule from the others: route edit is enabled only while guidance is running.
     */
    private void setRouteEditButtonEnable() {
    	TextView tv = (TextView)btnLayout.findViewById(R.id.menu_by_text_title_edit_route);
		boolean isEnable = CommonLib.isNaviStart();
		if (mRouteEditButton != null) {
			mRouteEditButton.setEnabled(isEnable);
			if (isEnable) {
    			tv.setTextColor(Color.WHITE);
    		} else {
    			tv.setTextColor(Color.GRAY);
    		}
		}
    }
    
    /**
     * Swaps the drawable and text colour by the "Help" button status, but the button stays
     * clickable in both states; this runs only from initViews, so the status is refreshed only
     * when the views are rebuilt.
     */
    private void updateHelpNetButton() {
    	TextView tv = (TextView)btnLayout.findViewById(R.id.menu_by_text_title_helpnet);
		boolean helpStatus = SmartGbookDelegate.getCurrentButtonStatus("Help");
		if (helpStatus) {
			mHelpNetButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_men_hlp));
			tv.setTextColor(Color.WHITE);
		} else {
			mHelpNetButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_men_hlp_dis));
			tv.setTextColor(Color.GRAY);
		}    
    }
}
