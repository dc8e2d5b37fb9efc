/*
 * Builds the destination-search main menu. It loads up to seven saved shortcut records from the
 * native navigation engine and shows them on six shortcut buttons. It also routes free-word input
 * and the menu icons to other search screens. The free-word box sends its text by pattern to
 * telephone, postal-code or facility search, and a shortcut tap moves the map to the stored
 * position. initShortcutRecordData must fill m_Poi_UserFile_Listitem before setViewShortcut reads
 * it. mIsBackToScreen decides where the back button and back key lead, and the base-class flag
 * mIsNextShowing blocks a second shortcut navigation once one has started.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

public class SearchMainMenuActivity extends InquiryBase
{
	/**
	 * Seven slots filled by initShortcutRecordData; setViewShortcut and the shortcut click
	 * handlers search it by data number rather than by position.
	 */
	private POI_UserFile_RecordIF[] m_Poi_UserFile_Listitem = null;
	/**
	 * Handed to the native record-list fetch as its last argument; this class never reads it
	 * afterwards.
	 */
	protected JNILong mShortcutRec = new JNILong();
	
	private EditText mEtFreeword = null;
	
	/**
	 * Holds the no-data dialog built in createDialog so onPause can dismiss it.
	 */
	private Dialog mNodataDialog = null;
	/**
	 * Taken from the launch extra; when true, both the back button and the back key call goMap
	 * instead of returning to the previous screen.
	 */
	private boolean mIsBackToScreen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		final Intent intent = getIntent();
		mIsBackToScreen = intent.getBooleanExtra("key_start_navi_last_screen", false);
		// Must run before the setViewShortcut calls below, because they index
		// m_Poi_UserFile_Listitem, which is null until this fills it.
		initShortcutRecordData(0);
		
		final LayoutInflater factory = LayoutInflater.from(this);
		NaviAppBehavior.initBehavior(getApplicationContext());
		NaviAppBehavior.getBehavior();
		final FrameLayout layout = (FrameLayout) factory.inflate(
				R.layout.search_mainmenu, null);

		ScrollBox scv = (ScrollBox) layout
				.findViewById(R.id.search_main_menu);
		
		initLayout01(layout);
		Button button = (Button) layout.findViewById(R.id.btn_short01);
		this.setViewShortcut(button, 0);
		button = (Button) layout.findViewById(R.id.btn_short02);
		this.setViewShortcut(button, 1);
		button = (Button) layout.findViewById(R.id.btn_short03);
		this.setViewShortcut(button, 2);
		button = (Button) layout.findViewById(R.id.btn_short04);
		this.setViewShortcut(button, 3);
		button = (Button) layout.findViewById(R.id.btn_short05);
		this.setViewShortcut(button, 4);
		button = (Button) layout.findViewById(R.id.btn_short06);
		this.setViewShortcut(button, 5);
		ResourceManager.setTextForTextView(layout, R.id.search_destination_shortcut_title, R.string.menu_search_destination_shortcut_title);
		ResourceManager.setTextForTextView(layout, R.id.search_destination_title, R.string.search_destination_title);
		
		ResourceManager.setTextForTextView(layout, R.id.menu_search_by_text3_title, R.string.str_registered_point);
		ResourceManager.setTextForTextView(layout, R.id.menu_search_by_text4_title, R.string.menu_history_text);
		ResourceManager.setTextForTextView(layout, R.id.menu_search_by_text6_title, R.string.search_genre_text);
		ResourceManager.setTextForTextView(layout, R.id.menu_search_by_text11_title, R.string.str_gmemory_myroute);
		
		// The scroll box is bound to a ScrollTool placed in the operation area, while the whole
		// inflated layout goes into the work area.
		ScrollTool st = new ScrollTool(this);
		st.bindView(scv);
		this.setViewInOperArea(st);
		this.setViewInWorkArea(layout);
		// Looked up on the activity itself, not on the inflated layout, so the button comes from
		// the view tree the base class sets up.
		Button btnGoBack = (Button) findViewById(R.id.btnGoBack);
		boolean isLaunchFromMap = intent.getBooleanExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap",false);
		PNDNavi.setLaunchFromMap(isLaunchFromMap);
		if (isLaunchFromMap){
			btnGoBack.setText(ResourceManager.getStringID(R.string.backbtn_to_map));
		}
		btnGoBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				if (mIsBackToScreen)
				{
					goMap();
				}else {
					goBack();
				}
				
			}
		});
		// Registered here and registered again in onActivityResult each time a child screen
		// returns.
		NaviRun.GetNaviRunObj().setPoiEventListener(this);
	}

	/**
	 * Wires the free-word box, the help button and four menu icons; each icon opens its screen
	 * only when canNextShowing() from the base class allows it.
	 */
	private void initLayout01(FrameLayout layout)
	{
		mEtFreeword = (EditText) layout.findViewById(R.id.edittext_freeword);
		mEtFreeword.setHint(ResourceManager
				.getStringID(R.string.tb_freeword_hint));
		mEtFreeword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Only the search action is handled; any other action, or empty text, returns
				// false so the editor keeps its default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String searchKey = mEtFreeword.getText().toString();
					if (searchKey == null || searchKey.isEmpty()) {
						return false;
					}
					
					// telephone number, postal code, otherwise facility keyword
					if (searchKey.matches("^0[0-9]{9,10}$") == true) {
						Intent nextIntent = new Intent(getIntent());
						nextIntent.putExtra("FROM_WHICH_SEARCH_KEY", "Tel");
						nextIntent.putExtra("params_search_key", searchKey);
						nextIntent.setClass(SearchMainMenuActivity.this, TelResultInquiry.class);
						startActivityForResult(nextIntent, 26);
						return true;
					} else if (searchKey.matches("^[0-9]{7}$") == true) {
						// The native postal-code search is issued here, before the result activity
						// is started with request code 42.
						NaviRun.GetNaviRunObj().JNI_NE_POIZip_SearchList(searchKey);
						createDialog(12320, -1);
						Intent nextIntent = new Intent(getIntent());
						nextIntent.putExtra("FROM_WHICH_SEARCH_KEY", "PostalCode");
						nextIntent.putExtra("params_search_key", searchKey);
						nextIntent.setClass(SearchMainMenuActivity.this, PostalCodeResultInquiry.class);
						startActivityForResult(nextIntent, 42);
						return true;
					} else {
						Intent nextIntent = new Intent(getIntent());
						nextIntent.setClass(SearchMainMenuActivity.this, FacilityResultInquiry.class);
						nextIntent.putExtra("params_search_key", searchKey);
						nextIntent.putExtra("params_search_from_genre", "params_search_from_facility");
		                nextIntent.putExtra("param_search_area_code", "00");
		                nextIntent.putExtra("params_search_area_key", "");
		                nextIntent.putExtra("FROM_WHICH_SEARCH_KEY","Key");
		                nextIntent.putExtra("params_search_name", searchKey);
						startActivityForResult(nextIntent, 103);
						// Only the facility branch hides the soft keyboard before returning.
						AppInfo.hiddenSoftInputMethod(SearchMainMenuActivity.this, true);	
						return true;
					}
					
				}
				return false;
			}
		});
		
		Button btnHelp = (Button) layout.findViewById(R.id.btn_help);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shows the help panel; nothing in this class hides it again.
				LinearLayout helpLayout = (LinearLayout) layout.findViewById(R.id.help_layout);
				helpLayout.setVisibility(View.VISIBLE);
			}
		});
		
		Button menuSearchIcon3 = (Button) layout.findViewById(R.id.menu_search_icon3);
		menuSearchIcon3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (canNextShowing()) {
					goFavoritesGenreSearch();
				}
			}
		});
		
		Button menuSearchIcon4 = (Button) layout.findViewById(R.id.menu_search_icon4);
		menuSearchIcon4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (canNextShowing()) {
					goHistorySearch();
				}
			}
		});
		
		Button menuSearchIcon6 = (Button) layout.findViewById(R.id.menu_search_icon6);
		menuSearchIcon6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (canNextShowing()) {
					goGenreSearch();
				}
			}
		});
		
		Button menuSearchIcon11 = (Button) layout.findViewById(R.id.menu_search_icon11);
		menuSearchIcon11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (canNextShowing()) {
					goGmemory();
				}
			}
		});
	}
	
	/**
	 * Removes the view from its current parent so it can be added to another group; a null view or
	 * a view without a parent is left alone.
	 */
	private void detachParent(View view) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		NaviRun.GetNaviRunObj().setPoiEventListener(this);

		// When a screen started with request code 39 comes back cancelled, the selected-POI set
		// and the native address-key, address and area search state are all cleared.
		if (requestCode == 39 && resultCode == Activity.RESULT_CANCELED) {
			hashSelectedPoi.clear();
			NaviRun.GetNaviRunObj().JNI_NE_POIAddrKey_Clear();
			NaviRun.GetNaviRunObj().JNI_NE_POIAddr_Clear();
			NaviRun.GetNaviRunObj().JNI_NE_POIArea_Clear();
		} 
		
		// The base class handles the result only after the listener has been re-registered and any
		// cancel cleanup is done.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Copies the current intent so its extras carry over, and replaces routeFlag with "ROUTE_ADD"
	 * only when one is present; the search kind and the request code are both 57.
	 */
	private void goAddressSearch()
	{
		final Intent intent = new Intent(this.getIntent());
		intent.setClass(this, AddressSearch.class);
		if (intent.hasExtra("routeFlag")) {
			intent.putExtra("routeFlag", "ROUTE_ADD");
		}
		intent.putExtra("param_search_area_level", 0);
		NaviRun.GetNaviRunObj().setSearchKind(57);
		intent.putExtra("params_search_key", getResources().getString(ResourceManager.getStringID(R.string.address_search_title)));
		startActivityForResult(intent, 57);
	}
	private void goGmemory(){
		// Sets the source screen before starting the launcher with 202.
		PNDNavi.setSrcScree(2);
		SmartGbookDelegate.startLauncher(this, 202);
	}
	private void goFavoritesGenreSearch() {
		final Intent intent = new Intent(this.getIntent());
		intent.setClass(this, FavoritesGenreInquiry.class);
		if (intent.hasExtra("routeFlag")) {
			intent.putExtra("routeFlag", "ROUTE_ADD");
		}
		startActivityForResult(intent, 33);
	}
	private void goGenreSearch() {
		// Starts from an empty intent, so routeFlag is the only thing carried over from the
		// current screen, along with the fixed limits of 2 and 40.
		final Intent intent = new Intent();
		CommonLib.setAroundFlg(false); // other than perimeter search
		
		intent.setClass(this, GenreSearchMainMenuActivity.class);
		Intent currentIntent = this.getIntent();
		if (currentIntent != null) {
			if (currentIntent.hasExtra("routeFlag")) {
				intent.putExtra("routeFlag", "ROUTE_ADD");
			}
		}
		intent.putExtra("params_min_limited", 2);
		intent.putExtra("params_max_limited", 40);
		intent.putExtra("params_search_key", "");
		intent.putExtra("from", 51);
		startActivityForResult(intent, 51);
	}
	private void goHistorySearch() {
		final Intent intent = new Intent(this.getIntent());
		intent.setClass(this, HistoryInquiry.class);
		if (intent.hasExtra("routeFlag")) {
			intent.putExtra("routeFlag", "ROUTE_ADD");
		}
		startActivityForResult(intent, 25);
	}

	/**
	 * Clears the native mybox state and asks for the record count, which lands in listgenre and is
	 * not used again. It then creates seven fresh records so every slot is non-null, and fetches
	 * up to seven records of dataType, starting at record 0, into them.
	 */
	private void initShortcutRecordData(int dataType) {
		POI_Mybox_ListGenreCount listgenre = new POI_Mybox_ListGenreCount();
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount((long) dataType,
				listgenre);
		m_Poi_UserFile_Listitem = new POI_UserFile_RecordIF[7];

		for (int i = 0; i < 7; i++) {
			m_Poi_UserFile_Listitem[i] = new POI_UserFile_RecordIF();
		}
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecList((long) dataType, 0L,
				7L, m_Poi_UserFile_Listitem,
				mShortcutRec);
	}

	/**
	 * Finds the slot whose data number equals index. Example: if index is 2 and slot 4 holds data
	 * number 2, then iNo is 4 and the button shows slot 4's display name. Index 0 is home, which
	 * shows only a registered or unregistered label; any index without a matching record is
	 * disabled and drawn dark gray.
	 */
	public void setViewShortcut(Button btn, final int index) {
		btn.setEnabled(true);
		int iNo = -1;
		
		for (int i = 0; i < 7; i++) {
			if (m_Poi_UserFile_Listitem[i].getM_sDataNo() == index) {
				iNo = i;
				break;
			}
		}

		if (index == 0) { // home shortcut
			if (iNo == -1) {
				btn.setText(ResourceManager.getStringID(R.string.btn_gohome_text_unregistered));
				btn.setEnabled(false);
				btn.setTextColor(Color.DKGRAY);
			} else {
				btn.setText(ResourceManager.getStringID(R.string.btn_gohome_text));
				btn.setEnabled(true);
				btn.setTextColor(Color.WHITE);
			}
		} else {
			if (iNo == -1) {
				btn.setText(ResourceManager.getStringID(R.string.shortcut_no_data));
				btn.setTextColor(Color.DKGRAY);
				btn.setEnabled(false);
			} else {
				btn.setText(m_Poi_UserFile_Listitem[iNo].getM_DispName());
				btn.setEnabled(true);
				btn.setTextColor(Color.WHITE);
			}
		}
		
		
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mIsNextShowing) {
					return;
				}
				
				// Searches again at click time. If no slot matches, i moves to the first slot
				// marked -1, which the data-number check below then skips, so the tap does
				// nothing.
				int i = 0;
				for (i = 0; i < 7; i++)
					if (m_Poi_UserFile_Listitem[i].getM_sDataNo() == index)
						break;
				if (i == 7) {
					for (i = 0; i < 7; i++)
						if (m_Poi_UserFile_Listitem[i].getM_sDataNo() == -1)
							break;
				}
				
				final Intent handlerDatas = getIntent();
				// A routeFlag extra marks the position change as coming from search; either way
				// the plain change-position flag is cleared.
				if (handlerDatas!=null&&handlerDatas.hasExtra("routeFlag")) {
					CommonLib.setChangePosFromSearch(true);
					CommonLib.setChangePos(false);
				} else {
					CommonLib.setChangePosFromSearch(false);
					CommonLib.setChangePos(false);
				}
				if (m_Poi_UserFile_Listitem[i].getM_sDataNo() != -1) {
					final POIData pData = new POIData();
					pData.m_sName = m_Poi_UserFile_Listitem[i].getM_DispName();
					pData.m_sAddress = m_Poi_UserFile_Listitem[i].getM_DispName();
					pData.m_wLong = m_Poi_UserFile_Listitem[i].getM_lLon();
					pData.m_wLat = m_Poi_UserFile_Listitem[i].getM_lLat();
					pData.m_sPoiCode = m_Poi_UserFile_Listitem[i].getM_PoiCode();
					// After the map move starts, mIsNextShowing is set so later shortcut taps
					// return at once.
					OpenMap.moveMapTo(SearchMainMenuActivity.this, pData, getIntent(), 0, 21);
					createDialog(12320, -1);
					mIsNextShowing = true;
				}
				
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	@Override
	public Dialog createDialog(int id, int resid) {
		// Only the no-data alarm is built here; OK and cancel both remove and dismiss it, then
		// call goBack. Every other id goes to the base class.
		if (id == DIALOG_NODATA_ALARM) {
			final CustomDialog oDialog = new CustomDialog(this);
			oDialog.setTitle(resid);
			oDialog.setMessage(this.getResources().getString(ResourceManager.getStringID(R.string.dialog_nodata_msg)));
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(DIALOG_NODATA_ALARM);
					oDialog.dismiss();
					goBack();
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					removeDialog(DIALOG_NODATA_ALARM);
					oDialog.dismiss();
					goBack();
				}
			});
			oDialog.show();
			// Kept so onPause can close the dialog if the activity pauses while it is showing.
			mNodataDialog = oDialog;
			return mNodataDialog;
		}

		return super.createDialog(id, resid);
	}
	@Override
	protected void onPause() {
		// Setting the field to null afterwards means later pauses skip this block.
		if (mNodataDialog != null) {
			removeDialog(DIALOG_NODATA_ALARM);
			mNodataDialog.dismiss();
			mNodataDialog = null;
		}
		super.onPause();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("SearchMainMenuActivity", "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With mIsBackToScreen set, this returns false after goMap, so the event is not consumed.
		// Otherwise it finishes only when canNextShowing() allows, and consumes the key in both
		// cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsBackToScreen)
			{
				goMap();
				return false;
			} else {
				if (canNextShowing()) {
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
