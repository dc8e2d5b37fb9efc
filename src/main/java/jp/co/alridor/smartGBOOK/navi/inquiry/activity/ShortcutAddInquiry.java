/*
 * Lets the user name a shortcut and save it as a record in the navigation engine's Mybox store
 * (store 0), then moves the map to the saved point. onCreate builds an InputText pre-filled from
 * the "params_addr_from_cgi" extra, or a fallback string, cut to 40 characters. The add button
 * opens confirmation dialog 12311. Its OK handler removes the old record at "params_list_index"
 * when "shortcut_override_add" is set, writes the new record with coordinates from "poi_data" or
 * the current map centre, clears the store and opens the map. onStart forces the soft keyboard
 * open after 200 ms unless onPause has run first.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAController;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_DataIF;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InputText;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

/**
 * ショートカットの追加画面
 */
public class ShortcutAddInquiry extends InquiryBaseLoading implements DialogInterface.OnCancelListener{
	
	/**
	 * Input view created in onCreate; its text becomes both the record's display name and its
	 * single data block.
	 */
	private InputText oView = null;

	/**
	 * Assigned by initTwoBtn, so it is still null when the InputText constructor receives it, but
	 * set when the min/max limit setters receive it.
	 */
	private Button oLoadBtn = null;

    /** 入力桁の最小数 */
    private int MIN_LIMITED = 1;

    /** 入力桁の最大数 */
    private int MAX_LIMITED = 40;
    
    /**
     * True from onStart until onPause; the delayed keyboard runnable checks it so the keyboard is
     * not forced open on a screen that has already paused.
     */
    private boolean mKeyboardShowFlg = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must exist before initTwoBtn, which looks up the add button inside this view.
        oView = new InputText(this, 0, oLoadBtn);
        
        initTwoBtn(oView);
        
        oView.setType(oView.FAVORITES);
        oView.setMinLimited(MIN_LIMITED, oLoadBtn);
        oView.setMaxLimited(MAX_LIMITED, oLoadBtn);
        oView.setPermitAllSpace(false);
        
        oView.getTextObj().setBackgroundColor(Color.WHITE);
        oView.getTextObj().setTextColor(Color.BLACK);
        
        String strText = getIntent().getStringExtra("params_addr_from_cgi");
		
		if (strText == null) {
			strText = getResources().getString(ResourceManager.getStringID(R.string.name_null));
		}
		
		// The prefill keeps at most MAX_LIMITED characters and then trims, e.g. a 50-character
		// address keeps its first 40 characters, while a 12-character one is kept whole; trimming
		// can leave fewer than 40.
		int nIndex = 0;
		int nCount = strText.length();
		if (nCount > MAX_LIMITED) {
			nIndex = MAX_LIMITED;
		} else {
			nIndex = nCount;
		}
		
		oView.getTextObj().setText(strText.substring(0, nIndex).trim());
		
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  	     
		 
		// 最大文字数制限
        InputFilter inputFilter[] = { new LengthFilter( MAX_LIMITED ) };
        oView.getTextObj().setFilters( inputFilter );
        
        setViewInWorkArea(oView.getView());
        
        if (oView.getTextObj() != null) {
        	oView.getTextObj().setOnEditorActionListener(new TextView.OnEditorActionListener() {
    			
    			// Returns true for every action, so the editor's default handling is always
    			// consumed; only DONE hides the keyboard and tells DAController the soft input is
    			// off.
    			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    				if (actionId == EditorInfo.IME_ACTION_DONE) {
    					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    					DAController.getInstance().setSoftInputOff();
    				}
    				
    				return true;
    			}
    		});
		}
	}
	@Override
	protected boolean isDaInteractive() {
		return false;
	}
	
	@Override
	protected void onStart() {
		mKeyboardShowFlg = true;
		Handler handler = new Handler();
		// The 200 ms delay lets the screen settle before the keyboard is toggled; the flag check
		// skips the toggle if onPause ran in between.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (mKeyboardShowFlg){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				}
			}
		}, 200);		
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		DAController.getInstance().setSoftInputOn();
		AppInfo.hiddenSoftInputMethod(this, true);
		
		super.onResume();
	}
	
	@Override
	protected void onFinishShowPage(boolean bRet) throws Exception {
		
	}
	
	@Override
	protected void onPause() {
		mKeyboardShowFlg = false;
		// Closes the waiting dialog 12320 that AddShortCut opens before the native calls.
		closeWaitingDialog();
		AppInfo.hiddenSoftInputMethod(this, true);
		
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		closeWaitingDialog();
		AppInfo.hiddenSoftInputMethod(this, true);
		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected boolean onStartShowPage() throws Exception {
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int wId) {
		
		// Dialog 12311 is requested by the add button's click listener.
		if ( wId == 12311 ) {
			Intent intent = getIntent();
			final boolean overrideFlag = intent.getBooleanExtra("shortcut_override_add", false);
			final int recordIndex = intent.getIntExtra("params_list_index", 0);
			
			String strCopyMsg = null;
			// Chooses the second message part: slot 0 uses the home-button label; any other slot
			// uses the no-data label for a new entry, or the slot's previous name from
			// "params_search_key" when overwriting (e.g. index 3 with override true shows the old
			// name).
			if (recordIndex == 0)
			{
				strCopyMsg = getResources().getString(ResourceManager.getStringID(R.string.btn_gohome_text));
			} else {
				if (!overrideFlag)
					strCopyMsg = getResources().getString(ResourceManager.getStringID(R.string.shortcut_no_data));
				else 
					strCopyMsg = intent.getStringExtra("params_search_key");
			}
			
			// The current input text is read when the dialog is built; Cancel removes the dialog
			// so the next showDialog rebuilds it with fresh text.
			String strTitleMsg =  oView.getTextObj().getText().toString();
			CustomDialog d = new CustomDialog(this);
			d.setTitle(ResourceManager.getStringID(R.string.tel_dialog_shortcut_register));
			d.setMessage(CommonMethd.reSetMsg(strTitleMsg, strCopyMsg, getResources().getString(ResourceManager.getStringID(R.string.load_favorites_msg))));
			
			WindowManager.LayoutParams lp = d.getWindow().getAttributes();
			lp.gravity = Gravity.CENTER;
			d.getWindow().setAttributes(lp);
			
			d.addOkButton(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AddShortCut();
				}
				
				private void AddShortCut(){
					// Shows the waiting dialog before the store is changed; onPause and onStop
					// close it.
					createDialog(12320, -1);
					// When overwriting, the existing record at recordIndex in store 0 is removed
					// before the new one is written.
					if (overrideFlag)
					{
						NaviRun.GetNaviRunObj().JNI_NE_POIMybox_RemoveRec(0, recordIndex);
					}
					
					String poiCode = "";
					JNITwoLong oLatLong = new JNITwoLong();
					PoiBaseData sPoiBaseData = (PoiBaseData) ShortcutAddInquiry.this.getIntent()
					.getSerializableExtra("poi_data");
					long m_wLat;
					long m_wLong;
					// A POI passed in by the caller supplies coordinates and POI code; otherwise
					// the native map centre is used and the POI code stays empty.
					if (sPoiBaseData != null) {
						m_wLat = sPoiBaseData.m_wLat;
						m_wLong = sPoiBaseData.m_wLong;
						poiCode = sPoiBaseData.m_sPoiCode;
					} else {
						NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(oLatLong);
						m_wLat = oLatLong.getM_lLat();
						m_wLong = oLatLong.getM_lLong();	 
					}
					
					POI_UserFile_RecordIF rec = new POI_UserFile_RecordIF();
					rec.m_DispName = oView.getTextObj().getText().toString();
					rec.m_lDate = 0L;
					rec.m_lLon = m_wLong;
					rec.m_lLat = m_wLat;
					rec.m_lUserFlag = 0L;
					rec.m_lImport = 0L;
					rec.m_lIconCode = 0L;
					// The slot index is stored as the data number; the shortcut list treats -1 as
					// an empty slot.
					rec.m_sDataNo = (short)recordIndex;
					rec.m_PoiCode = poiCode;
					
					POI_UserFile_DataIF recData = new POI_UserFile_DataIF();
					recData.m_sDataIndex = 0;
					// Data size is the text's character count, matching the string stored in
					// m_Data.
					recData.m_sDataSize = (short)oView.getTextObj().length();
					recData.m_Data = oView.getTextObj().getText().toString();
					// Writes the record with one data block to store 0, then moves on to the map.
					NaviRun.GetNaviRunObj().JNI_NE_POIMybox_SetRec(0, rec, 1, recData);					 
					onAddSucc(rec);
				}
				
				private void onAddSucc(POI_UserFile_RecordIF recordUserFile){
					POIData poiData = new POIData();
					poiData.m_sName = recordUserFile.getM_DispName();
					// The record has no separate address, so the name doubles as the address.
					poiData.m_sAddress = poiData.m_sName;
					poiData.m_wLong = recordUserFile.getM_lLon();
					poiData.m_wLat = recordUserFile.getM_lLat();
					poiData.m_sPoiCode = recordUserFile.getM_PoiCode();
					// Reuses this activity's intent so its extras travel on with the two map flags
					// added below.
					Intent intent = getIntent();
					if ( intent == null ) {
						intent = new Intent();
					}
					
					intent.putExtra("map_scale_no_change", true);
					intent.putExtra("favorite_map", true);
					
					// Clears the Mybox store before leaving for the map.
					NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
					OpenMap.moveMapTo(ShortcutAddInquiry.this, poiData, intent,
							0, 25);
				}
			});
			
			d.addCancelButton(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					removeDialog(12311);
				}});
			
			return d;
		}
		return super.onCreateDialog(wId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
			// Back sets RESULT_CANCELED with the original intent and finishes, yet still passes
			// the key on to the superclass.
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
			
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Replaces the search button's text and background with the map-add look and routes its clicks
	 * to the confirmation dialog.
	 */
	private void initTwoBtn(InputText view) {
		oLoadBtn = ((Button)view.findViewById(this, R.id.Button_search));
		oLoadBtn.setText("");
        oLoadBtn.setBackgroundResource(R.drawable.btn_map_add);   
        oLoadBtn.setOnClickListener(onLoadClickListener);
    }
	
	private View.OnClickListener onLoadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the keyboard first so it does not cover the confirmation dialog.
			AppInfo.hiddenSoftInputMethod(ShortcutAddInquiry.this, true);
			showDialog(12311);
		}
	};
}
