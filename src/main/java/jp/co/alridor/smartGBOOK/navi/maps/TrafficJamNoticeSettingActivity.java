/*
 * Shows and edits up to six traffic-jam notification routes stored on a push server for the
 * current user, plus a server-side notification on/off flag and an engine-side auto-create flag.
 * Every server call (RouteSelect, RouteCreate, RouteDelete, TrafficPush, RouteGet) runs as one
 * TrafficJamAyncConnectionTask held in mConnectionTask, and the previous task is always released
 * before a new one starts. All responses come back through mPostRunner, which chooses the
 * follow-up dialog by request id. The RouteSelect text is kept raw in mRawDataRouteSelect, parsed
 * by parseRouteSelect into mRouteInfoArray keyed by slot number, and drawn by prepareView onto
 * five item rows plus the auto-setting row, which is slot 6. Dialogs use the managed showDialog,
 * onCreateDialog and onPrepareDialog calls, with at most one waiting dialog tracked in
 * mWaitingDialogId. When the intent carries PARAM_NAVI_ID, rows offer to register the current
 * navigation route instead of checking a stored one.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.MenuBaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

import net.lorlalio.v2.naviengine.TrafficJamPushDisplay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficJamNoticeSettingActivity extends MenuBaseActivity implements NaviRun.PoiEventListener
{
	/**
	 * Bundle keys: the first two carry the delete-confirmation names into onPrepareDialog, the
	 * next two keep state across recreation through onSaveInstanceState, and KEY_REQUEST_ID tells
	 * the error dialogs which request failed.
	 */
	private static final String KEY_DEPARTURE = "KEY_DEPARTURE";
	private static final String KEY_ARRIVAL = "KEY_ARRIVAL";
	private static final String KEY_PUSH_ENABLE = "KEY_PUSH_ENABLE";
	private static final String KEY_DATA_ROUTE_SELECT = "KEY_DATA_ROUTE_SELECT";
	private static final String KEY_REQUEST_ID = "KEY_REQUEST_ID";
	/**
	 * Request ids given to each task and handed back to mPostRunner.callback, which compares them
	 * with equals to decide how to treat the response.
	 */
	private static final String REQUEST_ID_ROUTESELECT              = "REQUEST_ID_ROUTESELECT"              ;
	private static final String REQUEST_ID_ROUTE_REGISTER           = "REQUEST_ID_ROUTE_REGISTER"           ;
	private static final String REQUEST_ID_ROUTE_DELETE             = "REQUEST_ID_ROUTE_DELETE"             ;
	private static final String REQUEST_ID_TRAFFIC_PUSH             = "REQUEST_ID_TRAFFIC_PUSH"             ;
	private static final String REQUEST_ID_GET_ROUTE				= "REQUEST_ID_GET_ROUTE"				;
	/**
	 * Capacity hint for mRouteInfoArray and also the highest slot number; prepareView reads slot 6
	 * for the auto-setting row.
	 */
	private static final int ROUTE_INFO_NUM = 6;
	/**
	 * A route whose length extra is at or above this value is refused before any server call, with
	 * DIALOG_ID_FAILED_ROUTE_CREATE_BY_DISTANCE.
	 */
	private static final int CREATE_MAX_DISTANCE = 1000000;

	/**
	 * Managed dialog ids. The value -1 also serves as the "no waiting dialog" marker in
	 * mWaitingDialogId.
	 */
	private static final int DIALOG_ID_INVALID                      = -1;
	private static final int DIALOG_ID_CONFIRM_CHANGE_PUSH_ENABLE   =  1;
	private static final int DIALOG_ID_WAITING_CHANGE_PUSH_ENABLE   =  2;
	private static final int DIALOG_ID_SUCCESS_CHANGE_PUSH_ENABLE   =  3;
	private static final int DIALOG_ID_FAILED_CHANGE_PUSH_ENABLE    =  4;
	private static final int DIALOG_ID_CONFIRM_REGISTER_ROUTE     	 =  5;
	private static final int DIALOG_ID_WAITING_REGISTER_ROUTE     	 =  6;
	private static final int DIALOG_ID_SUCCESS_REGISTER_ROUTE     	 =  7;
	private static final int DIALOG_ID_FAILED_REGISTER_ROUTE      	 =  8;
	private static final int DIALOG_ID_CONFIRM_DELETE_ROUTE 		 =  9;
	private static final int DIALOG_ID_WAITING_DELETE_ROUTE       	 = 10;
	private static final int DIALOG_ID_SUCCESS_DELETE_ROUTE       	 = 11;
	private static final int DIALOG_ID_FAILED_DELETE_ROUTE        	 = 12;
	private static final int DIALOG_ID_WAITING_GET_ROUTE      	   	 = 13;
	private static final int DIALOG_ID_FAILED_GET_ROUTE        	 = 14;
	private static final int DIALOG_ID_WAIT_ROUTE_SELECT         	 = 15;
	private static final int DIALOG_ID_FAILED_ROUTE_SELECT_CGI      = 16;
	private static final int DIALOG_ID_WAITING_GET_ADDRESS        	 = 17;
	private static final int DIALOG_ID_ERROR_OUT_OF_NEWWORK   		 = 18;
	private static final int DIALOG_ID_ERROR_TIMEOUT         		 = 19;
	private static final int DIALOG_ID_ERROR_OTHER           		 = 20;
	private static final int DIALOG_ID_FAILED_ROUTE_CREATE_BY_DISTANCE = 21;

	/**
	 * One route slot, read from a RouteSelect response or built for RouteCreate. num is the slot
	 * key (1 to 5 for the rows, 6 for the auto-setting row), and guid is the server id that
	 * RouteDelete and RouteGet send.
	 */
	private static class RouteInfo
	{
		public int num;
		public String fromName;
		public String fromLatlon;
		public String toName;
		public String toLatlon;
		public TrafficJamHelper.DataTime dataTime = new TrafficJamHelper.DataTime();
		public String guid;
		
		/**
		 * Parses a push window written as two comma-separated HHMM fields. For example,
		 * "0730,0915" gives start 7:30 and end 9:15, because substring(0,2) of "0730" is "07" and
		 * substring(2,4) is "30". Only NumberFormatException is caught here, so exceptions from
		 * split or substring reach the caller.
		 */
		public void setDataTime(String pushDateTime)
		{
			try
			{
				// Resetting first means every exit, including the empty-string return, leaves a
				// default window rather than the previous one.
				dataTime = new TrafficJamHelper.DataTime();
				if(TextUtils.isEmpty(pushDateTime))
				{
					return;
				}
				String [] dataTimeStrs = pushDateTime.split(",");
				dataTime.startHour = Integer.valueOf(dataTimeStrs[0].substring(0, 2));
				dataTime.startMin = Integer.valueOf(dataTimeStrs[0].substring(2, 4));
				dataTime.endHour = Integer.valueOf(dataTimeStrs[1].substring(0, 2));
				dataTime.endMin = Integer.valueOf(dataTimeStrs[1].substring(2, 4));
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
				dataTime = new TrafficJamHelper.DataTime();
			}
		}
	}

	/**
	 * Routes from the last RouteSelect parse, keyed by RouteInfo.num. parseRouteSelect clears the
	 * array at the start of every parse.
	 */
	private SparseArray<RouteInfo> mRouteInfoArray = new SparseArray<RouteInfo>(ROUTE_INFO_NUM);
	private LinearLayout mHeaderView;
	private LinearLayout mAutoSettingView;
	private List<View> mItemLayoutList = new ArrayList<View>();
	private ViewGroup mLayoutBody;
	/**
	 * Pending route built by showDialogConfirmRegister and sent by executeCgiRouteCreate. A null
	 * value means there is nothing to register.
	 */
	private RouteInfo mRegisterInfo;
	/**
	 * The one in-flight server task. It is volatile so that a read sees the latest reference even
	 * when the field is written from another thread.
	 */
	private volatile TrafficJamAyncConnectionTask mConnectionTask;
	private Button mBtnNoticeSwitch;
	private Button mBtnAutoSwitch;
	/**
	 * Server push flag as last reported by RouteSelect or confirmed by a successful TrafficPush.
	 * It is saved across recreation.
	 */
	private boolean mJamPushEnable;
	/**
	 * Slot number of the row last clicked, taken from the button tag. The register, delete,
	 * route-get and delivery-time flows read it later.
	 */
	private int mSelectIndex;
	/**
	 * Raw RouteSelect response. It stays non-null only after a response parsed successfully or was
	 * restored from saved state, which lets onCreate skip the network call.
	 */
	private String mRawDataRouteSelect;
	/**
	 * Id of the waiting dialog currently shown, or -1 when none is shown.
	 */
	private int mWaitingDialogId = -1;

	public static final String PARAM_NAVI_ID = "PARAM_NAVI_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A fresh start clears both fields, so parseRouteSelect fails and a RouteSelect request is
		// sent. A restored instance reuses the saved response and push flag.
		if (savedInstanceState == null) {
			this.mJamPushEnable = false;
			this.mRawDataRouteSelect = null;
		} else {
			this.mJamPushEnable = savedInstanceState.getBoolean(KEY_PUSH_ENABLE);
			this.mRawDataRouteSelect = savedInstanceState.getString(KEY_DATA_ROUTE_SELECT);
		}
		// Registers for NaviRun POI callbacks so that onCallBack receives the asynchronous address
		// lookup started by the register flow. onPause clears the listener again when the activity
		// is finishing.
		NaviRun.GetNaviRunObj().setPoiEventListener(this);
		// Order matters: initLayout inflates the body that initView searches, and initView creates
		// mBtnNoticeSwitch, which parseRouteSelect updates through setJamPushEnable.
		initLayout();
		initView();
		// A restored response is drawn at once. Otherwise RouteSelect is fetched, and mPostRunner
		// parses and draws the result.
		if(parseRouteSelect()) {
			prepareView();
		} else {
			executeCgiRouteSelect();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Only the push flag and the raw response are saved. Slots, dialogs and the pending
		// registration are rebuilt or lost on recreation.
		outState.putBoolean(KEY_PUSH_ENABLE, mJamPushEnable);
		outState.putString(KEY_DATA_ROUTE_SELECT, mRawDataRouteSelect);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onPause()
	{
		// The task and the POI listener are dropped only when the activity is going away; an
		// ordinary pause keeps both.
		if (isFinishing()) {
			releaseConnectionTask();
			NaviRun.GetNaviRunObj().setPoiEventListener(null);
		}
		super.onPause();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Rebuilds the whole screen from the kept raw response without refetching: the old areas
		// are removed, the layout and views are built again, and the same data is parsed and
		// shown.
		removeOperArea();
		removeWorkArea();
		initLayout();
		initView();
		parseRouteSelect();
		prepareView();
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returned from the delivery time setting screen
		if(requestCode == AppInfo.ID_ACTIVITY_TRAFFIC_PUSH_JAM_DELIVERY_TIME_SETTING && resultCode == RESULT_OK)
		{
			// A saved delivery time changes server data, so the list is fetched again.
			executeCgiRouteSelect();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(final int id, Bundle args) {
		// Builds each managed dialog once per id. Titles and fixed messages come from
		// getDialogTitle and getDialogMessage; messages that depend on current state are set in
		// onPrepareDialog.
		CustomDialog dialog = new CustomDialog(this);
		
		// Shared by the RouteSelect wait dialog and the RouteSelect error dialogs. Both the
		// back-key cancel and the button call goBack.
		final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				goBack();
			}
		};
		
		final View.OnClickListener cancelDialogListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		};		
		
		dialog.setTitle(getDialogTitle(id));
		dialog.setMessage(getDialogMessage(id));
		switch (id) {
		// OK sends TrafficPush, which requests the opposite of the current mJamPushEnable.
		case DIALOG_ID_CONFIRM_CHANGE_PUSH_ENABLE:
			dialog.addOkButton(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					executeCgiTrafficPush();
				}
			});
			dialog.addCancelButton();
			break;
			
		// The route and address waits can be cancelled by the user. The runner dismisses the
		// dialog and calls cancel(false) on whichever task is current, without interrupting it.
		case DIALOG_ID_WAITING_GET_ROUTE:
		case DIALOG_ID_WAITING_GET_ADDRESS:
			final Runnable runner = new Runnable() {
				
				@Override
				public void run() {
					dialog.dismiss();
					if (mConnectionTask != null) {
						mConnectionTask.cancel(false);
					}
				}
			};
			dialog.setShowProGressBar(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					runner.run();
				}
			});
			dialog.addCancelButton(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					runner.run();
				}
			});
			break;
			
		case DIALOG_ID_SUCCESS_CHANGE_PUSH_ENABLE:
		case DIALOG_ID_FAILED_CHANGE_PUSH_ENABLE:
		case DIALOG_ID_FAILED_GET_ROUTE:
		case DIALOG_ID_FAILED_DELETE_ROUTE:
			dialog.addOkDismissButton();
			break;
			
		case DIALOG_ID_CONFIRM_REGISTER_ROUTE:
			dialog.addOkButton(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					executeCgiRouteCreate();
				}
			});
			dialog.addCancelButton();
			break;
			
		// The register, delete and push-change waits cannot be cancelled. They stay up until
		// mPostRunner dismisses them when the response arrives.
		case DIALOG_ID_WAITING_CHANGE_PUSH_ENABLE:
		case DIALOG_ID_WAITING_REGISTER_ROUTE:
		case DIALOG_ID_WAITING_DELETE_ROUTE:
			dialog.setShowProGressBar(true);
			dialog.setCancelable(false);
			break;
			
		// After a successful register or delete, the list is fetched again when the dialog closes,
		// so the rows match the server.
		case DIALOG_ID_SUCCESS_REGISTER_ROUTE:
		case DIALOG_ID_SUCCESS_DELETE_ROUTE:
			dialog.addOkDismissButton();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					executeCgiRouteSelect();
				}
			});
			break;
			
		// The failure dialog has only a cancel button. Pressing it also drops the pending
		// mRegisterInfo.
		case DIALOG_ID_FAILED_REGISTER_ROUTE:
			dialog.addCancelButton(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mRegisterInfo = null;
					dialog.dismiss();
				}
			});
			break;

		case DIALOG_ID_CONFIRM_DELETE_ROUTE:
			dialog.addOkButton(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					executeCgiRouteDelete();
				}
			});
			dialog.addCancelButton();
			break;
			
		case DIALOG_ID_WAIT_ROUTE_SELECT:
			dialog.setShowProGressBar(true);
			dialog.addCancelButton(cancelDialogListener);
			dialog.setOnCancelListener(cancelListener);
			break;
			
		// Reached when a RouteSelect response did not parse. Closing the dialog leaves the screen.
		case DIALOG_ID_FAILED_ROUTE_SELECT_CGI:
			dialog.addOkDismissButton();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					goBack();
				}
			});
			break;
			
		// The error dialogs check the request id from args: a failed RouteSelect leaves the
		// screen, and any other failure removes the dialog. removeDialog is needed instead of
		// dismiss because the listeners chosen here depend on args, which onCreateDialog sees only
		// when the dialog is first built.
		case DIALOG_ID_ERROR_OUT_OF_NEWWORK:
		case DIALOG_ID_ERROR_TIMEOUT:
		case DIALOG_ID_ERROR_OTHER:
			String requestId = null;
			if(args != null) {
				requestId = args.getString(KEY_REQUEST_ID);
			}
			if(!TextUtils.isEmpty(requestId) && requestId.equals(REQUEST_ID_ROUTESELECT)){
				dialog.addOkButton(cancelDialogListener);
				dialog.setOnCancelListener(cancelListener);
			} else {
				dialog.addOkButton(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeDialog(id);
					}
				});
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						removeDialog(id);
					}
				});
			}
			break;
			
		case DIALOG_ID_FAILED_ROUTE_CREATE_BY_DISTANCE:
			dialog.addOkDismissButton();
			break;
			
		// Unknown ids go to the base activity.
		default:
			return super.onCreateDialog(id, args);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// Runs before every showing, so messages that depend on the selected slot or the current
		// flag are rebuilt here each time.
		CustomDialog dialog1 = (CustomDialog) dialog;
		String message;
		if(id == DIALOG_ID_CONFIRM_REGISTER_ROUTE) 
		{
			// The register message names the slot's current route (or the unregistered label), the
			// new departure from mDepartureName, and the address string returned for route point
			// 8.
			JNITwoLong To = new JNITwoLong();
			JNIString ToName = new JNIString();
			JNIInt ToPointSize = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, To, ToName, ToPointSize);
			
			RouteInfo info = mRouteInfoArray.get(mSelectIndex);
			if(info != null) {
				String fromNameL = String.format("%s～%s", info.fromName, info.toName);
				message = getString(ResourceManager.getStringID(R.string.cn_dialog_msg_register_route), fromNameL, mDepartureName, ToName.getM_StrAddressString()) ;
			} else {
				message = getString(ResourceManager.getStringID(R.string.cn_dialog_msg_register_route), getLangString(R.string.cn_setting_contents_unregistered), mDepartureName, ToName.getM_StrAddressString()) ;
			}
			dialog1.setMessage(message);
		} 
		else if(id == DIALOG_ID_CONFIRM_DELETE_ROUTE) {
			// Both names come from the bundle built by mOnClickDeleteListener.
			message = getString(ResourceManager.getStringID(R.string.cn_dialog_msg_delete_route), args.getString(KEY_DEPARTURE), args.getString(KEY_ARRIVAL));
			dialog1.setMessage(message);
		}
		else if(id == DIALOG_ID_CONFIRM_CHANGE_PUSH_ENABLE) {
			// The wording follows the current flag, so the dialog offers to switch to the opposite
			// state.
			message = mJamPushEnable ? getLangString(R.string.cn_dialog_msg_set_to_off) : getLangString(R.string.cn_dialog_msg_set_to_on);
			dialog1.setMessage(message);
		}
		super.onPrepareDialog(id, dialog, args);
	}

	/**
	 * Groups ids into confirm, connecting and error titles. Any other id, including
	 * DIALOG_ID_INVALID, gets an empty title.
	 */
	private String getDialogTitle(int id)
	{
		switch (id) {
		case DIALOG_ID_CONFIRM_CHANGE_PUSH_ENABLE:
		case DIALOG_ID_SUCCESS_CHANGE_PUSH_ENABLE:
		case DIALOG_ID_CONFIRM_REGISTER_ROUTE:
		case DIALOG_ID_SUCCESS_REGISTER_ROUTE:
		case DIALOG_ID_CONFIRM_DELETE_ROUTE:
		case DIALOG_ID_SUCCESS_DELETE_ROUTE:
		case DIALOG_ID_FAILED_ROUTE_CREATE_BY_DISTANCE:
			return getLangString(R.string.str_dialog_title_confirm);

		case DIALOG_ID_WAITING_CHANGE_PUSH_ENABLE:
		case DIALOG_ID_WAITING_REGISTER_ROUTE:
		case DIALOG_ID_WAITING_DELETE_ROUTE:
		case DIALOG_ID_WAITING_GET_ROUTE:
		case DIALOG_ID_WAIT_ROUTE_SELECT:
		case DIALOG_ID_WAITING_GET_ADDRESS:
			return getLangString(R.string.cn_dialog_title_connecting);

		case DIALOG_ID_FAILED_CHANGE_PUSH_ENABLE:
		case DIALOG_ID_FAILED_REGISTER_ROUTE:
		case DIALOG_ID_FAILED_DELETE_ROUTE:
		case DIALOG_ID_FAILED_GET_ROUTE:
		case DIALOG_ID_FAILED_ROUTE_SELECT_CGI:
		case DIALOG_ID_ERROR_OUT_OF_NEWWORK:
		case DIALOG_ID_ERROR_TIMEOUT:
		case DIALOG_ID_ERROR_OTHER:
			return getLangString(R.string.dialog_title_error);

		case DIALOG_ID_INVALID:
		default:
			return "";
		}
	}
	
	/**
	 * Fixed message per id. The confirm ids return empty here because onPrepareDialog supplies
	 * their text.
	 */
	private String getDialogMessage(int id)
	{
		switch (id) {
		case DIALOG_ID_CONFIRM_CHANGE_PUSH_ENABLE:
			return "";
			
		case DIALOG_ID_WAITING_CHANGE_PUSH_ENABLE:
			return getLangString(R.string.cn_dialog_msg_waiting_register_notice_setting);

		case DIALOG_ID_SUCCESS_CHANGE_PUSH_ENABLE:
			return getLangString(R.string.cn_dialog_msg_success_register_notice_setting);

		case DIALOG_ID_FAILED_CHANGE_PUSH_ENABLE:
			return getLangString(R.string.cn_dialog_msg_failed_register_notice_setting);

		case DIALOG_ID_WAITING_REGISTER_ROUTE:
			return getLangString(R.string.cn_dialog_msg_waiting_register_route);

		case DIALOG_ID_SUCCESS_REGISTER_ROUTE:
			return getLangString(R.string.cn_dialog_msg_has_registered_route);

		case DIALOG_ID_FAILED_REGISTER_ROUTE:
			return getLangString(R.string.cn_dialog_msg_failed_register_route);

		case DIALOG_ID_WAITING_DELETE_ROUTE:
			return getLangString(R.string.cn_dialog_msg_waiting_delete_route);

		case DIALOG_ID_SUCCESS_DELETE_ROUTE:
			return getLangString(R.string.cn_dialog_msg_has_deleted_route);

		case DIALOG_ID_FAILED_DELETE_ROUTE:
			return getLangString(R.string.cn_dialog_msg_failed_delete_route);

		case DIALOG_ID_WAITING_GET_ROUTE:
			return getLangString(R.string.cn_dialog_msg_waiting_get_route);

		case DIALOG_ID_FAILED_GET_ROUTE:
			return getLangString(R.string.cn_dialog_msg_failed_get_route);

		case DIALOG_ID_WAIT_ROUTE_SELECT:
			return getLangString(R.string.cn_dialog_msg_waiting_route_select);

		case DIALOG_ID_FAILED_ROUTE_SELECT_CGI:
			return getLangString(R.string.cn_dialog_msg_failed_route_select);

		case DIALOG_ID_WAITING_GET_ADDRESS:
			return getLangString(R.string.address_searching_msg);

		case DIALOG_ID_ERROR_OUT_OF_NEWWORK:
			return getLangString(R.string.cn_error_dialog_msg_out_of_network);

		case DIALOG_ID_ERROR_TIMEOUT:
			return getLangString(R.string.cn_error_dialog_msg_timeout);

		case DIALOG_ID_ERROR_OTHER:
			return getLangString(R.string.cn_error_dialog_msg_other);

		case DIALOG_ID_FAILED_ROUTE_CREATE_BY_DISTANCE:
			return getLangString(R.string.cn_error_msg_failed_route_create_by_distance);

		case DIALOG_ID_INVALID:
		default:
			return "";
		}
	}
	
	/**
	 * Inflates the body into the work area, colours the ScrollBox, and binds a ScrollTool in the
	 * operation area to it. It is called again on a configuration change after the old areas are
	 * removed, so each call builds fresh views.
	 */
	private void initLayout()
	{
		mLayoutBody = (ViewGroup) ((LinearLayout) LayoutInflater.from(TrafficJamNoticeSettingActivity.this).inflate(
				R.layout.traffic_jam_notice_setting, null));
		setViewInWorkArea(mLayoutBody);
		ScrollBox sbox = (ScrollBox) findViewById(R.id.scroll_box);
		sbox.setBackgroundColor(this.getResources().getColor(R.color.list_menu_item_back_normal));
		ScrollTool scrollTool = new ScrollTool(this);
		setViewInOperArea(scrollTool);
		scrollTool.bindView(sbox);
	}
	
	/**
	 * Only the presence of PARAM_NAVI_ID, not its value, switches the rows between register mode
	 * and route-check mode.
	 */
	private boolean hasNaviId()
	{
		return getIntent().hasExtra(PARAM_NAVI_ID);
	}
	
	/**
	 * Fetches all slots and the push flag for this uid. The engine's server address is used as a
	 * prefix, with the CGI name and "?" appended. The waiting dialog is shown after execute, and
	 * mPostRunner dismisses it when the response arrives.
	 */
	private void executeCgiRouteSelect() {
		// Any earlier task is destroyed first, so only one request's callback drives the dialogs.
		releaseConnectionTask();
		String serverUrl = NaviRun.GetNaviRunObj().JNI_NE_GetJamPushServerAddress();
		ContentValues values = new ContentValues();
		values.put("uid", TrafficJamHelper.getUid(this));
		serverUrl += "RouteSelect?";
		mConnectionTask = new TrafficJamAyncConnectionTask(this, mPostRunner, serverUrl, values, REQUEST_ID_ROUTESELECT);
		mConnectionTask.execute();
		showWaitingDialog(DIALOG_ID_WAIT_ROUTE_SELECT);
	}
	
	/**
	 * Sends mRegisterInfo as the route for slot num, together with the navi id from the intent and
	 * the engine's map version. pushdatetime carries the slot's previous window, or the DataTime
	 * default for an empty slot. Nothing is sent when mRegisterInfo is null, for example after the
	 * failure dialog's cancel button cleared it.
	 */
	private void executeCgiRouteCreate()
	{
		if(mRegisterInfo != null) {
			releaseConnectionTask();
			Intent intent = getIntent();
			ContentValues values = new ContentValues();
			values.put("naviid", intent.getStringExtra(PARAM_NAVI_ID));
			values.put("uid", TrafficJamHelper.getUid(this));
			values.put("num", String.valueOf(mRegisterInfo.num));
			values.put("fromname", mRegisterInfo.fromName);
			values.put("fromlatlon", mRegisterInfo.fromLatlon);
			values.put("toname", mRegisterInfo.toName);
			values.put("tolatlon", mRegisterInfo.toLatlon);
			values.put("pushdatetime", mRegisterInfo.dataTime.toPushDataTimeString());
			values.put("dataver", NaviRun.GetNaviRunObj().JNI_NE_GetMapVersion());
			String serverUrl = NaviRun.GetNaviRunObj().JNI_NE_GetJamPushServerAddress() + "RouteCreate?";
			mConnectionTask = new TrafficJamAyncConnectionTask(this, mPostRunner, serverUrl, values, REQUEST_ID_ROUTE_REGISTER);
			mConnectionTask.execute();
			showWaitingDialog(DIALOG_ID_WAITING_REGISTER_ROUTE);
		}
	}
	
	/**
	 * Deletes the selected slot's route by its guid. No request is made when the slot is empty.
	 */
	private void executeCgiRouteDelete()
	{
		RouteInfo info = mRouteInfoArray.get(mSelectIndex);
		if(info != null) {
			releaseConnectionTask();
			ContentValues values = new ContentValues();
			values.put("uid", TrafficJamHelper.getUid(this));
			values.put("guid", info.guid);
			String serverUrl = NaviRun.GetNaviRunObj().JNI_NE_GetJamPushServerAddress() + "RouteDelete?";
			mConnectionTask = new TrafficJamAyncConnectionTask(this, mPostRunner, serverUrl, values, REQUEST_ID_ROUTE_DELETE);
			mConnectionTask.execute();
			showWaitingDialog(DIALOG_ID_WAITING_DELETE_ROUTE);
		}
	}
	
	/**
	 * Requests the inverse of the current flag: "0" while enabled and "1" while disabled.
	 * mJamPushEnable changes only after the server reports success.
	 */
	private void executeCgiTrafficPush()
	{
		releaseConnectionTask();
		ContentValues values = new ContentValues();
		values.put("uid", TrafficJamHelper.getUid(this));
		values.put("push", mJamPushEnable ? "0" : "1");
		String serverUrl = NaviRun.GetNaviRunObj().JNI_NE_GetJamPushServerAddress() + "TrafficPush?";
		mConnectionTask = new TrafficJamAyncConnectionTask(this, mPostRunner, serverUrl, values, REQUEST_ID_TRAFFIC_PUSH);
		mConnectionTask.execute();
		showWaitingDialog(DIALOG_ID_WAITING_CHANGE_PUSH_ENABLE);
	}
	
	/**
	 * Fetches the selected slot's route geometry by guid. goMapWithRouteData handles the response.
	 */
	private void executeCgiGetRoute()
	{
		RouteInfo info = mRouteInfoArray.get(mSelectIndex);
		if(info != null) {
			releaseConnectionTask();
			ContentValues values = new ContentValues();
			values.put("uid", TrafficJamHelper.getUid(this));
			values.put("guid", info.guid);
			String serverUrl = NaviRun.GetNaviRunObj().JNI_NE_GetJamPushServerAddress() + "RouteGet?";
			mConnectionTask = new TrafficJamAyncConnectionTask(this, mPostRunner, serverUrl, values, REQUEST_ID_GET_ROUTE);
			mConnectionTask.execute();
			showWaitingDialog(DIALOG_ID_WAITING_GET_ROUTE);
		}
	}
	
	/**
	 * Single receiver for every task's result. After a finishing check it dismisses the waiting
	 * dialog, maps a non-OK result to an error dialog that carries the request id, and otherwise
	 * branches on the request id. The task is released at the end of every callback that gets past
	 * the finishing check.
	 */
	private TrafficJamAyncConnectionTask.PostRunner mPostRunner = new TrafficJamAyncConnectionTask.PostRunner() {
		
		@Override
		public void callback(String rawData, String requestId, TrafficJamAyncConnectionTask.Result result) {
			synchronized (this) {
				// A response that arrives after finish() shows nothing.
				if(isFinishing()) {
					return;
				}
				dismissWaitingDialog();
				if(result != TrafficJamAyncConnectionTask.Result.RESULT_OK) {
					Bundle args = new Bundle();
					args.putString(KEY_REQUEST_ID, requestId);
					if(result == TrafficJamAyncConnectionTask.Result.RESULT_OUT_OF_NEWWORK) {
						showDialog(DIALOG_ID_ERROR_OUT_OF_NEWWORK, args);
					} else if(result == TrafficJamAyncConnectionTask.Result.RESULT_TIMEOUT) {
						showDialog(DIALOG_ID_ERROR_TIMEOUT, args);
					} else {
						showDialog(DIALOG_ID_ERROR_OTHER, args);
					}
				} else {
					if(requestId.equals(REQUEST_ID_ROUTESELECT)) {
						// The raw text is assigned before parsing and cleared if parsing fails. A
						// later rotation or restore therefore never reuses a bad response.
						mRawDataRouteSelect = rawData;
						if(parseRouteSelect()) {
							prepareView();
						} else {
							showDialog(DIALOG_ID_FAILED_ROUTE_SELECT_CGI);
							mRawDataRouteSelect = null;
						}
					} else if(requestId.equals(REQUEST_ID_ROUTE_REGISTER)) {
						if (TrafficJamHelper.isSuccessed(rawData)) {
				            showDialog(DIALOG_ID_SUCCESS_REGISTER_ROUTE);
						} else {
				            showDialog(DIALOG_ID_FAILED_REGISTER_ROUTE);
						}
					} else if(requestId.equals(REQUEST_ID_ROUTE_DELETE)) {
						if (TrafficJamHelper.isSuccessed(rawData)) {
				            showDialog(DIALOG_ID_SUCCESS_DELETE_ROUTE);
						} else {
				            showDialog(DIALOG_ID_FAILED_DELETE_ROUTE);
						}
					} else if(requestId.equals(REQUEST_ID_TRAFFIC_PUSH)) {
						if (TrafficJamHelper.isSuccessed(rawData)) {
							// The local flag flips only after the server confirms, so the switch
							// shows the last acknowledged state.
							setJamPushEnable(!mJamPushEnable);
				            showDialog(DIALOG_ID_SUCCESS_CHANGE_PUSH_ENABLE);
						} else {
				            showDialog(DIALOG_ID_FAILED_CHANGE_PUSH_ENABLE);
						}
					} else if(requestId.equals(REQUEST_ID_GET_ROUTE)) {
						// On success goMapWithRouteData moves to the map. Only a failure shows a
						// dialog here.
						if (!goMapWithRouteData(rawData)) {
							showDialog(DIALOG_ID_FAILED_GET_ROUTE);
						}
					}
				}
				releaseConnectionTask();
			}
		}
		
		@Override
		public void canceled(String requestId) {
			releaseConnectionTask();
		}
	};
	
	/**
	 * Destroys and forgets the current task. Does nothing when no task is held.
	 */
	private void releaseConnectionTask() {
		if(mConnectionTask != null) {
			mConnectionTask.destroy();
			mConnectionTask = null;
		}
	}
	
	/**
	 * Looks up the header, the five item rows and the auto-setting block, and resets every row to
	 * the unregistered state. The body stays invisible until prepareView has data to show.
	 */
	private void initView() {
		mItemLayoutList.clear();
		mLayoutBody.setVisibility(View.INVISIBLE);
		setTitleString(getLangString(R.string.cn_setting_title_setting));
		mHeaderView = (LinearLayout) mLayoutBody.findViewById(R.id.notice_header);
		mItemLayoutList.add(mLayoutBody.findViewById(R.id.notice_item1));
		mItemLayoutList.add(mLayoutBody.findViewById(R.id.notice_item2));
		mItemLayoutList.add(mLayoutBody.findViewById(R.id.notice_item3));
		mItemLayoutList.add(mLayoutBody.findViewById(R.id.notice_item4));
		mItemLayoutList.add(mLayoutBody.findViewById(R.id.notice_item5));
		mAutoSettingView = (LinearLayout) mLayoutBody.findViewById(R.id.notice_auto_setting);
		
		((TextView)mHeaderView.findViewById(R.id.text_explanation)).setText(getLangString(R.string.cn_setting_subtitle_setting));
		mBtnNoticeSwitch = (Button)mHeaderView.findViewById(R.id.btn_notice_switch);
		mBtnNoticeSwitch.setSelected(mJamPushEnable);
		mBtnNoticeSwitch.setOnClickListener(mOnClickNoticeSwitch);
		
		// Rows are numbered from 1 to match RouteInfo.num. initItemButton stores that number as
		// each button's tag.
		int i = 1;
		for(View item : mItemLayoutList) {
			initItemButton(item, i);
			i++;
		}
		
		initAutoSettingView();
	}
	
	/**
	 * Fills row i from slot i (1 to 5) and the auto-setting row from slot 6. An empty slot is
	 * reset, so a route that disappeared from the list, for example after a delete, no longer
	 * shows.
	 */
	private void prepareView() {
		mLayoutBody.setVisibility(View.VISIBLE);
		int i = 1;
		for(View item : mItemLayoutList) {
			RouteInfo info = mRouteInfoArray.get(i);
			if(info != null) {
				setItemContents(item, info.fromName, info.toName,
						info.dataTime.toStringStartTime(), info.dataTime.toStringEndTime());
			} else {
				initItemButton(item, i);
			}
			i++;
		}
		View item = mAutoSettingView.findViewById(R.id.item_in_auto_setting);
		RouteInfo info = mRouteInfoArray.get(6);
		if(info != null) {
			setItemContents(item, info.fromName, info.toName,
					info.dataTime.toStringStartTime(), info.dataTime.toStringEndTime());
		} else {
			initItemButton(item, 6);
		}
	}
	
	/**
	 * Resets a row to unregistered: the delivery line is hidden, each button is tagged with the
	 * slot number, and the delivery-time and delete buttons are disabled. In register mode the
	 * first button stays enabled and registers the current route; otherwise it is a route-check
	 * button that only setItemContents enables. The null checks let rows that lack some of the
	 * buttons pass through.
	 */
	private void initItemButton(View item, int num)
	{
		TextView tv = ((TextView)item.findViewById(R.id.text_departure_arrival));
		tv.setText(getLangString(R.string.cn_setting_contents_unregistered));
		TextView tvDelivery = (TextView)item.findViewById(R.id.text_delivery);
		tvDelivery.setText("");
		tvDelivery.setVisibility(View.GONE);
		TextView btnRouteCheck = (TextView)item.findViewById(R.id.btn_route_check);
		if(btnRouteCheck != null) {
			btnRouteCheck.setTag(num);
			if(hasNaviId()) {
				btnRouteCheck.setText(getLangString(R.string.cn_setting_contents_select_register));
				btnRouteCheck.setOnClickListener(mOnClickRouteRegisterListener);
			} else {
				btnRouteCheck.setText(getLangString(R.string.cn_setting_route_check));
				btnRouteCheck.setOnClickListener(mOnClickRouteCheckListener);
				btnRouteCheck.setEnabled(false);
			}
		}
		TextView btnSettingDeliveryTime = (TextView)item.findViewById(R.id.btn_setting_delivery_time);
		if(btnSettingDeliveryTime != null) {
			btnSettingDeliveryTime.setText(getLangString(R.string.cn_setting_contents_select_deliver_time));
			btnSettingDeliveryTime.setOnClickListener(mOnClickDeliveryTimeSettingListener);
			btnSettingDeliveryTime.setTag(num);
			btnSettingDeliveryTime.setEnabled(false);
		}
		TextView btnDelete = (TextView)item.findViewById(R.id.btn_delete);
		if(btnDelete != null) {
			btnDelete.setText(getLangString(R.string.cn_setting_contents_select__delete));
			btnDelete.setOnClickListener(mOnClickDeleteListener);
			btnDelete.setTag(num);
			btnDelete.setEnabled(false);
		}
	}
	
	private View.OnClickListener mOnClickRouteCheckListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The tag holds the Integer slot number set in initItemButton.
			mSelectIndex = (Integer) view.getTag();
			executeCgiGetRoute();
		}
	};
	
	/**
	 * Gathers the departure name for a new registration and ends in showDialogConfirmRegister,
	 * either directly or through onCallBack. A route at or over CREATE_MAX_DISTANCE is refused
	 * first.
	 */
	private View.OnClickListener mOnClickRouteRegisterListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			mSelectIndex = (Integer) view.getTag();
			JNITwoLong MyPos = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(MyPos);
			
			JNIInt FromPointSize = new JNIInt();
			JNITwoLong From = new JNITwoLong();
			JNIString FromName = new JNIString();
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(1, From, FromName, FromPointSize);
			// A missing extra gives 0, so the length check passes.
			long routeLength = getIntent().getLongExtra("jp.co.alridor.smartBBOOK.navi.keyRouteLength", 0);
			
			if(routeLength >= CREATE_MAX_DISTANCE)
			{
				showDialog(DIALOG_ID_FAILED_ROUTE_CREATE_BY_DISTANCE);
				return;
			}
			
			mDepartureName = FromName.getM_StrAddressString();
			// An empty name, or one equal to the generic start-point label, is replaced by an
			// address looked up at the current position.
			if(TextUtils.isEmpty(mDepartureName) || mDepartureName.equals(getLangString(R.string.route_start_point_name)))
			{
				JNIString tempFromName = new JNIString() ;
				NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(MyPos.getM_lLong(), MyPos.getM_lLat(),tempFromName);
				
				mDepartureName = tempFromName.getM_StrAddressString();
				if(TextUtils.isEmpty(mDepartureName)) {
					// When the direct lookup yields nothing, a POI address lookup is started after
					// clearing the previous one. The flow then waits for onCallBack, which
					// dismisses this waiting dialog and continues.
					NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Clear();
			        NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_GetAddressString(MyPos.getM_lLat(), MyPos.getM_lLong());
					showDialog(DIALOG_ID_WAITING_GET_ADDRESS);
					return;
				}
			}
			showDialogConfirmRegister();
			return;
		}
	};

	/**
	 * Opens the delivery-time screen with the slot's guid, names and current window. A RESULT_OK
	 * return triggers a refetch in onActivityResult. An empty slot does nothing.
	 */
	private View.OnClickListener mOnClickDeliveryTimeSettingListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			mSelectIndex = (Integer) view.getTag();
			RouteInfo info = mRouteInfoArray.get(mSelectIndex);
			if(info != null) {
				Intent i = new Intent();
				i.setClass(TrafficJamNoticeSettingActivity.this, TrafficJamDeliveryTimeSettingActivity.class);
				
				i.putExtra("PARAM_GUID", info.guid);
				i.putExtra("PARAM_DEPARTURE", info.fromName);
				i.putExtra("PARAM_ARRIVAL", info.toName);
				i.putExtra("PARAM_DELIVERY_START_HOUR", info.dataTime.startHour);
				i.putExtra("PARAM_DELIVERY_START_MIN", info.dataTime.startMin);
				i.putExtra("PARAM_DELIVERY_END_HOUR", info.dataTime.endHour);
				i.putExtra("PARAM_DELIVERY_END_MIN", info.dataTime.endMin);
				startActivityForResult(i, AppInfo.ID_ACTIVITY_TRAFFIC_PUSH_JAM_DELIVERY_TIME_SETTING);
			}
			return;
		}
	};
	
	/**
	 * Stores the slot and asks for confirmation. The names travel in the bundle so that
	 * onPrepareDialog can build the message.
	 */
	private View.OnClickListener mOnClickDeleteListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			mSelectIndex = (Integer) view.getTag();
			RouteInfo info = mRouteInfoArray.get(mSelectIndex);
			if(info != null) {
				Bundle bundle = new Bundle();
				bundle.putString(KEY_DEPARTURE, info.fromName);
				bundle.putString(KEY_ARRIVAL, info.toName);
				showDialog(DIALOG_ID_CONFIRM_DELETE_ROUTE, bundle);
			}
		}
	};
	
	/**
	 * Only shows the confirm dialog. The flag itself changes after TrafficPush succeeds.
	 */
	private View.OnClickListener mOnClickNoticeSwitch = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			showDialog(DIALOG_ID_CONFIRM_CHANGE_PUSH_ENABLE);
		}
	};

	/**
	 * Auto-create is an engine setting that is toggled immediately, with no server call. The
	 * selected state is read back from the engine, so the button shows the stored value.
	 */
	private View.OnClickListener mOnClickAutoSettingSwitch = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			setAutoRouteCreateEnable(!isAutoRouteCreateEnable());
			view.setSelected(isAutoRouteCreateEnable());
		}
	};
	
	/**
	 * Sets up the auto-setting block: its switch mirrors the engine flag, and its item row is
	 * reset as slot 6. In register mode that row's first button is then blanked, unhooked and
	 * disabled.
	 */
	private void initAutoSettingView()
	{
		TextView tv = ((TextView)mAutoSettingView.findViewById(R.id.text_explanation_auto_setting));
		tv.setText(getLangString(R.string.cn_setting_subtitle_register));
		
		mBtnAutoSwitch = (Button) mAutoSettingView.findViewById(R.id.btn_auto_setting_switch);
		mBtnAutoSwitch.setSelected(isAutoRouteCreateEnable());
		mBtnAutoSwitch.setOnClickListener(mOnClickAutoSettingSwitch);

		View item = mAutoSettingView.findViewById(R.id.item_in_auto_setting);
		initItemButton(item, 6);
		if(hasNaviId()) {
			TextView btnRouteCheck = (TextView)item.findViewById(R.id.btn_route_check);
			btnRouteCheck.setText("");
			btnRouteCheck.setOnClickListener(null);
			btnRouteCheck.setEnabled(false);
		}
	}
	
	/**
	 * Shows a registered route as "from ～ to" with its delivery window, and enables the
	 * delivery-time and delete buttons. The route-check button is enabled only outside register
	 * mode.
	 */
	private void setItemContents(View item, String fromNameL, String toNameL, String startTime, String endTime)
	{
		((TextView)item.findViewById(R.id.text_departure_arrival)).setText(String.format("%s ～ %s", fromNameL, toNameL));
		TextView tv = (TextView)item.findViewById(R.id.text_delivery);
		String d = getLangString(R.string.cn_setting_contents_deliver_time);
		tv.setText(String.format("%s %s ～ %s", d,	startTime, endTime));
		tv.setVisibility(View.VISIBLE);
		if(!hasNaviId()) {
			((TextView)item.findViewById(R.id.btn_route_check)).setEnabled(true);
		}
		((TextView)item.findViewById(R.id.btn_setting_delivery_time)).setEnabled(true);
		((TextView)item.findViewById(R.id.btn_delete)).setEnabled(true);
	}

	/**
	 * Departure name for the pending registration. It is set by the register click or by
	 * onCallBack.
	 */
	private String mDepartureName;
	/**
	 * Continues the register flow after the asynchronous address lookup. A callback type other
	 * than the lookup result falls back to the name_null label, and rst is not examined; the
	 * confirm dialog follows in both cases.
	 */
	@Override
	public void onCallBack(int type, int rst) {
		dismissDialog(DIALOG_ID_WAITING_GET_ADDRESS);
		// 269027585: address lookup result is available
		if(type != 269027585) {
			mDepartureName = getLangString(R.string.name_null);
		} else {
			JNIString stringPoiStr = new JNIString();
			NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(stringPoiStr);
			mDepartureName = stringPoiStr.getM_StrAddressString();
		}
		
		showDialogConfirmRegister();
	}
	
	/**
	 * Builds mRegisterInfo for the selected slot from mDepartureName and the coordinates of route
	 * points 1 and 8, then asks for confirmation. guid stays empty for a new registration.
	 */
	private void showDialogConfirmRegister()
	{
		// An empty name is shown and sent as the name_null label.
		if(TextUtils.isEmpty(mDepartureName)) {
			mDepartureName = getLangString(R.string.name_null);
		}
		
		JNIInt FromPointSize = new JNIInt();
		JNITwoLong From = new JNITwoLong();
		JNIString FromName = new JNIString();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(1, From, FromName, FromPointSize);
		
		JNITwoLong To = new JNITwoLong();
		JNIString ToName = new JNIString();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, To, ToName, FromPointSize);
		mRegisterInfo = new RouteInfo();
		mRegisterInfo.num = mSelectIndex;
		mRegisterInfo.fromName = mDepartureName;
		mRegisterInfo.fromLatlon = TrafficJamHelper.toCoordString(From.getM_lLat(), From.getM_lLong());
		mRegisterInfo.toName = ToName.getM_StrAddressString();
		mRegisterInfo.toLatlon = TrafficJamHelper.toCoordString(To.getM_lLat(), To.getM_lLong());
		mRegisterInfo.guid = "";
		RouteInfo info = mRouteInfoArray.get(mSelectIndex);
		if(info != null) {
			// The pending route gets a new DataTime built from the slot's existing window, so
			// re-registering a slot keeps its delivery time.
			mRegisterInfo.dataTime = new TrafficJamHelper.DataTime(info.dataTime);
		}
		showDialog(DIALOG_ID_CONFIRM_REGISTER_ROUTE);
		return;
	}
	
	/**
	 * Rebuilds mRouteInfoArray from mRawDataRouteSelect. It returns true for the success or
	 * no-data return code, even when routeData is absent, and sets the push flag from "push" (a
	 * missing key reads as 0, off). It returns false for empty text, any other return code or
	 * malformed JSON; after a JSON error the array may still hold the entries parsed before it.
	 */
	private boolean parseRouteSelect()
	{
		boolean status = false;
		try {
			mRouteInfoArray.clear();
			if(!TextUtils.isEmpty(mRawDataRouteSelect))
			{
				String returnCode = TrafficJamHelper.getReturnCode(mRawDataRouteSelect);
				if(TrafficJamHelper.compReturnCode(returnCode, TrafficJamHelper.RETURNCODE_SUCCESS)
						|| TrafficJamHelper.compReturnCode(returnCode, TrafficJamHelper.RETURNCODE_NO_DATA))
				{
					JSONObject jsonResult = new JSONObject(mRawDataRouteSelect);
					setJamPushEnable(jsonResult.optInt("push") != 0);
					JSONArray routeDataArray = jsonResult.optJSONArray("routeData");
					if(routeDataArray != null) {
						for(int i = 0; i < routeDataArray.length(); i++)
						{
							JSONObject itemData = routeDataArray.getJSONObject(i);
							RouteInfo info = new RouteInfo();
							info.num = itemData.getInt("num");
							info.fromName = itemData.getString("fromname");
							info.fromLatlon = TrafficJamHelper.toCoordString(itemData.getJSONArray("fromlatlon"));
							info.toName = itemData.getString("toname");
							info.toLatlon = TrafficJamHelper.toCoordString(itemData.getJSONArray("tolatlon"));
							info.guid = itemData.getString("guid");
							info.setDataTime(itemData.getString("pushdatetime"));
							// append also accepts keys out of order. A duplicate num replaces the
							// earlier entry, so the last one in the response wins.
							mRouteInfoArray.append(info.num, info);
						}
					}
					status = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * On a successful RouteGet, converts the "coordinates" pairs for TrafficJamPushDisplay, turns
	 * on route-check mode, moves to the map, and zooms to the bounding box of all points. It
	 * returns false when the response failed, the selected slot is empty, or the JSON is
	 * malformed.
	 */
	private boolean goMapWithRouteData(String rawData)
	{
		boolean status = false;
		try {
			if(TrafficJamHelper.isSuccessed(rawData)) {
				RouteInfo info = mRouteInfoArray.get(mSelectIndex);
				JSONObject jsonResult = new JSONObject(rawData);
				if(info != null) {
					JSONArray coordinates = jsonResult.getJSONArray("coordinates");
					TrafficJamPushDisplay.MilliSecLonLat [] milliSecCoordinates = new TrafficJamPushDisplay.MilliSecLonLat[coordinates.length()];
					for(int i = 0; i < coordinates.length(); i++)
					{
						JSONArray indexCoord = coordinates.getJSONArray(i);
						milliSecCoordinates[i] = new TrafficJamPushDisplay.MilliSecLonLat(indexCoord.getInt(1), indexCoord.getInt(0));
					}
					
					new TrafficJamPushDisplay().setRoute(milliSecCoordinates);
					TrafficJamHelper.setJamRouteCheckMode(true);
					
					PoiBaseData poi = new PoiBaseData();
					poi.m_sName = info.fromName + "～" + info.toName;
					poi.m_wLat = 0;
					poi.m_wLong = 0;
					OpenMap.moveMapTo(this, poi, getIntent(), 0,
							21);

					// The box is seeded from the first point; top takes the largest latitude and
					// bottom the smallest. For example, points (lon 100, lat 50) and (lon 120, lat
					// 40) give left 100, right 120, top 50 and bottom 40.
					int mapLeft = milliSecCoordinates[0].longitude;
					int mapRight = milliSecCoordinates[0].longitude;
					int mapTop = milliSecCoordinates[0].latitude;
					int mapBottom = milliSecCoordinates[0].latitude;
					for(TrafficJamPushDisplay.MilliSecLonLat coordinate : milliSecCoordinates)
					{
						mapLeft = Math.min(mapLeft, coordinate.longitude);
						mapRight = Math.max(mapRight, coordinate.longitude);
						mapTop = Math.max(mapTop, coordinate.latitude);
						mapBottom = Math.min(mapBottom, coordinate.latitude);
					}
					// Zooms the display to the box and requests a redraw.
					NaviRun.GetNaviRunObj().JNI_CT_MD_DispDigitalZoom(
							mapLeft, mapTop, mapRight, mapBottom);
					NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
					status = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * Keeps the field and the header switch in step. It needs mBtnNoticeSwitch, which initView
	 * creates.
	 */
	private void setJamPushEnable(boolean enable)
	{
		mJamPushEnable = enable;
		mBtnNoticeSwitch.setSelected(mJamPushEnable);
	}
	
	/**
	 * Reads the engine flag on every call. Only the value 1 counts as enabled.
	 */
	private boolean isAutoRouteCreateEnable()
	{
		JNIInt enable = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetTrafficJamAutoCreate(enable);
		return enable.getM_iCommon() == 1;
	}
	
	private void setAutoRouteCreateEnable(boolean enable)
	{
		NaviRun.GetNaviRunObj().JNI_NE_SetTrafficJamAutoCreate(enable ? 1 : 0);
	}
	
	/**
	 * Allows one waiting dialog at a time: any previous one is dismissed before the new id is
	 * shown and remembered.
	 */
	private void showWaitingDialog(int dialogId)
	{
		dismissWaitingDialog();
		showDialog(dialogId);
		mWaitingDialogId = dialogId;
	}
	
	private void dismissWaitingDialog() 
	{
		// Does nothing when no waiting dialog is shown. Resetting the id to -1 keeps a second call
		// from dismissing again.
		if(-1 != mWaitingDialogId) {
			dismissDialog(mWaitingDialogId);
			mWaitingDialogId = -1;
		}
	}
}
