/*
 * Lets the user edit the text of an SNS post that starts from preset wording, and returns the
 * result to the calling activity. onCreate reads SubmitCommonParams from the intent, picks a
 * character limit from mSnsType, inflates the work-area layout and calls initParts. initParts
 * fills the editor from createPresetWord, and calcAndShowRemaining then updates the remaining
 * count and the submit button on every text change. A submit tap escapes the text, stores it in
 * params.mSnsTagBody, writes params into a new intent and finishes with RESULT_OK; any other exit
 * leaves RESULT_CANCELED.
 */
package jp.co.alridor.smartGBOOK.navi.submit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.MainMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.MapSetting;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

/**
 ******************************************************************************
 * @file    SubmitSnsEditNew.java
 * @brief   SNS post text edit screen
 ******************************************************************************
 */
public class SubmitSnsEditNew extends MainMenu {

	/**
	 * Limits in characters, counted with String.length: the Facebook and Twitter types allow 140,
	 * and mSnsType 0 to 2 allow 100.
	 */
	private static final int TEXTEDIT_REMAINING_MAX_FACEBOOK = 140;
	private static final int TEXTEDIT_REMAINING_MAX_TWITTER = 140;
	private static final int TEXTEDIT_REMAINING_MAX_TCONNECT = 100;
	
	private TextView tv_sns_edit_category 				= null;		/* category */
	private LinearLayout btn_sns_submit 				= null;		/* button */
	private TextView btntxt_sns_submit 					= null;		/* button(text) */
	private EditText et_sns_edit_body					= null;		/* edit text */
	private TextView tv_sns_edit_remaining 				= null;		/* remaining characters */
	private TextView tv_sns_edit_warning_crlf 			= null;		/* line break warning */
	private TextView tv_sns_edit_prefix_remaining		= null;
	private TextView tv_sns_edit_suffix_remaining		= null;

	/**
	 * -1 when mSnsType has no limit; then mRemainingEnabled is false and the counter views are
	 * hidden.
	 */
	private int mRemainingMax = 0;
	private boolean mRemainingEnabled = false;
	private int mRemaining = 0;
	
	/**Working area Tablelayout*/
	private TableLayout layout_2 = null;     

	/** activity form */
	private boolean isForeground = false;
	/** parameters */
	private SubmitTrafficIF.SubmitCommonParams params;
	/**
	 * Static, so one value is shared by all instances and outlives any single activity.
	 */
	private static Location mLocation = null;
	/**
	 * [onCreate]
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setIsAbnormalActivityStart(false);
		super.onCreate(savedInstanceState);
		
		/*Default result: canceled*/
		setResult(Activity.RESULT_CANCELED);

		// Set true in onCreate, onStart and onResume, and false in onPause, onStop and onDestroy.
		isForeground = true;

		params = new SubmitTrafficIF.SubmitCommonParams(getIntent());

		int tmpTextEdit = -1;
		// Types 0 to 2 are tested first and take 100. Type 3 takes 140 and type 4 takes 140; any
		// other type leaves -1. For example, type 5 gives mRemainingMax -1, mRemaining -1 and no
		// counter.
		if( isSumbitTConnect() ){
			tmpTextEdit = TEXTEDIT_REMAINING_MAX_TCONNECT;
		}else{
			if( params.mSnsType == 3 ) {
				tmpTextEdit = TEXTEDIT_REMAINING_MAX_FACEBOOK;
			}else
			if( params.mSnsType == 4 ) {	/* twitter */
				tmpTextEdit = TEXTEDIT_REMAINING_MAX_TWITTER;
			}
		}
		mRemainingMax = tmpTextEdit;
		mRemaining = mRemainingMax;
		mRemainingEnabled = ( mRemaining != -1 );

		/*Inflate the layout into the work area*/
		layout_2 = (TableLayout)LayoutInflater.from(this).inflate(
				R.layout.submit_sns_editnew,
				null
		);
		// layout_2 must be placed before the findViewById calls below and before initParts, whose
		// hide_keyboard call uses layout_2's window token.
		setViewInWorkArea(layout_2);
		
		
		//map button
		Button btnGoMap = (Button) findViewById(R.id.btnGoMap);
		btnGoMap.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v){
        		goToMap();
              }
        });
        //change the back button
		Button btnGoBack = (Button) findViewById(R.id.btnGoBack);
		// When params.mIsGoMap is set, the back button is restyled with a drawable, the
		// back-to-map text, blue colour and 16dp text size; otherwise it keeps its layout style.
		if(params.mIsGoMap){
			btnGoBack.setCompoundDrawablesWithIntrinsicBounds(
			        getResources().getDrawable(R.drawable.btn_des_bck),
			        null, //top
			        null,
			        null);
			btnGoBack.setText(ResourceManager.getStringID(R.string.backbtn_to_map));
			btnGoBack.setTextColor(getResources().getColor(R.color.menu_blue_text_color));
			btnGoBack.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		}
		btnGoBack.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v){
        		goBack();
              }
        });
		
 		/*Set the title*/
 		setTitleString(ResourceManager.getString(getApplicationContext(), R.string.sns_edit_title));

 		//Control creation
		initParts();
	}

	private void hide_keyboard(){
		//hide the software keyboard
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(
				layout_2.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Map button tap
	 */
	private void goToMap()
     {
    	 // Does nothing when no MapView instance exists. The native call with its fixed argument
    	 // is made only if the map was scrolled while in navi mode; locusMap runs whenever a
    	 // MapView exists.
    	 if(MapView.getInstance() != null)
    	 {
    		 if(MapView.getInstance().isMapScrolled()){
    			 //scrolling If this is a navi mode, go back to the map drawing processing and current location
    			 if(CommonLib.isNaviMode()){
    				 NaviRun.GetNaviRunObj().JNI_NE_CT_SetNEActiveType(6);
    			 }
    		 }
    		 CommonLib.locusMap(this);
    	 }
     }
     
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        //set the language
        MapSetting.setLanguageSetting(this, data);
        // Applies the language setting from the returned data, then saves the configuration; the
        // request and result codes are not checked.
        NaviRun.GetNaviRunObj().saveConfige();
    }

	@Override
	protected void onStart() {
		super.onStart();
		isForeground = true;
	}
	
	/**
	 * [onPause]
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.alridor.smartGBOOK.navi.common.activity.MainMenu#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		isForeground = false;
		// Cleared after super.onDestroy, so nothing may use params once the activity is destroyed.
		params = null;

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();

		isForeground = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		isForeground = true;
		// Rebuilt from the launching intent on every resume, which replaces the instance created
		// in onCreate.
		params = new SubmitTrafficIF.SubmitCommonParams(getIntent());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged( newConfig );
	}
	
	private void initParts(){
		
		hide_keyboard();
		
		tv_sns_edit_warning_crlf = (TextView) findViewById(R.id.tv_sns_edit_warning_crlf);
		if( tv_sns_edit_warning_crlf != null ){
			// The line-break warning is shown only for types 0 to 2, matching
			// replaceEscapeSequence, which turns line feeds into spaces for those types.
			if( isSumbitTConnect() ){
				tv_sns_edit_warning_crlf.setText( ResourceManager.getStringID(R.string.sns_edit_warning_ignore_crlf) );
			}else{
				tv_sns_edit_warning_crlf.setVisibility(View.GONE);
			}			
		}

		// The category label comes from element 4 of mSnsTypeArray and also becomes the bracketed
		// title in the preset text.
		String strCategory = SubmitTraffic.getPoiTitleName( this, params.mSnsTypeArray[4], 0 );

		//category
		tv_sns_edit_category = (TextView) findViewById(R.id.tv_sns_edit_category);
		if( tv_sns_edit_category != null ){
			tv_sns_edit_category.setText( strCategory );
		}
				
		//button
		btntxt_sns_submit = (TextView) findViewById(R.id.btntxt_sns_submit);
		if( btntxt_sns_submit != null ){
			// Type 4 gets its own button label; every other type uses the general submit text.
			int resId = (params.mSnsType == 4 ? R.string.sns_edit_button_only_twitter_submit : R.string.sns_edit_button_submit);

			btntxt_sns_submit.setText( ResourceManager.getStringID(resId) );
		}
		//button layout
		btn_sns_submit = (LinearLayout )findViewById(R.id.btn_sns_submit);
		if( btn_sns_submit != null ){
			// The listener is attached only if the button layout exists. calcAndShowRemaining,
			// however, uses btn_sns_submit and both affix views without checking them, so those
			// views must be found before the editor below.
			btn_sns_submit.setOnClickListener(

					new Button.OnClickListener(){

						/**
						 * button click
						 * Return the edited text to the caller
						 */
						public void onClick(View v) {
							
							hide_keyboard();

							Intent intent = new Intent();
							if( et_sns_edit_body != null ){
								// For types 0 to 2, line feeds become spaces as well; see
								// replaceEscapeSequence.
								params.mSnsTagBody = replaceEscapeSequence( et_sns_edit_body.getText().toString(), isSumbitTConnect() );
							}else{
								// If the editor view was not found, an empty body is returned.
								params.mSnsTagBody = "";
							}
							
							params.setToIntent(intent);

							setResult( Activity.RESULT_OK, intent );
							finish();
						}
				
					}
			);
		}
		
		//Remaining Title
		tv_sns_edit_prefix_remaining = (TextView) findViewById(R.id.tv_sns_edit_prefix_remaining);
		if( tv_sns_edit_prefix_remaining != null ){
			if( mRemainingEnabled ){
				tv_sns_edit_prefix_remaining.setText( ResourceManager.getStringID(R.string.sns_edit_prefix_remaining) );
			}else{
				tv_sns_edit_prefix_remaining.setVisibility(View.GONE);
			}
		}

		tv_sns_edit_suffix_remaining = (TextView) findViewById(R.id.tv_sns_edit_suffix_remaining);
		if( tv_sns_edit_suffix_remaining != null ){
			if( mRemainingEnabled ){
				tv_sns_edit_suffix_remaining.setText( ResourceManager.getStringID(R.string.sns_edit_suffix_remaining) );
			}else{
				tv_sns_edit_suffix_remaining.setVisibility(View.GONE);
			}
		}

		//et_sns_edit_body
		et_sns_edit_body = (EditText) findViewById(R.id.et_sns_edit_body);
		// Placed after all the other views because calcAndShowRemaining, called here and in the
		// watcher, reads them.
		if( et_sns_edit_body != null ){

			PresetWordInfo preset_word_info = createPresetWord( strCategory );

			et_sns_edit_body.setText( preset_word_info.word );
			// setSelection(preset_word_len + 1) puts the cursor after the line feed that always
			// follows the preset. For example, category "X" gives a 3-character title and preset
			// "abc" adds 3, so preset_word_len is 6 and the cursor goes to 7.
			et_sns_edit_body.setSelection( preset_word_info.preset_word_len + 1 );	//place the cursor after the line break that follows the preset word

			// Sets the counter and button once for the initial text, since the watcher is attached
			// only afterwards.
			calcAndShowRemaining( preset_word_info.word.length() );

			et_sns_edit_body.addTextChangedListener(
					new TextWatcher(){
						// Passes the full current length, not the size of the change, so the count
						// always matches the whole text.
						public void onTextChanged(CharSequence s, int start, int before, int count){
							int len = s.length();
							calcAndShowRemaining( len );
						}
		
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
						public void afterTextChanged(Editable s) {}
					}
			);
		}

		
		Log.d( "SubmitSnsEditNew", "Extras:" + params.toLogString() );

	}

	/**
	 * preset text and the length of its preset part
	 */
	private static class PresetWordInfo {
		public String word;
		public int preset_word_len;
	}
	/**
	 *  create the preset_word
	 * @param category
	 * @return PresetWordInfo
	 */
	private PresetWordInfo createPresetWord( String category ){
		PresetWordInfo preset_word_info = new PresetWordInfo();

		StringBuilder preset_word = new StringBuilder(1024);

		String title = "";
		// An empty or null category gives no title, so preset_word_len starts at 0.
		if( category != null && category.length() > 0 ){
			title = "\u3010" + category + "\u3011";
		}

		int preset_word_len = title.length();
		
		if( preset_word_len > 0 ){
			preset_word.append( title );
		}

		// Element 5 of mSnsTypeArray is read as a string resource for the preset wording.
		String sns_preset_word = ResourceManager.getString( this, params.mSnsTypeArray[5] );
		preset_word_len += sns_preset_word.length();
		preset_word_info.preset_word_len = preset_word_len;

		preset_word.append( sns_preset_word );
		preset_word.append( "\n" );

		// Only types 3 and 4 get the extra lines. After a blank line comes the address, or, when
		// there is no address and the screen was not opened from the launcher, the unknown-address
		// text. A "#" tag line follows if mSnsTagName is non-empty.
		if( isSumbitSNS() == true ){
			preset_word.append("\n");
			if(params.mSnsAddress != null && params.mSnsAddress.length() != 0) preset_word.append("\n" + params.mSnsAddress);
			else if(!params.mIsFromLauncher) preset_word.append("\n" + ResourceManager.getString(getApplicationContext(), R.string.sns_edit_unknown_address));
			preset_word.append( 
				(params.mSnsTagName != null && params.mSnsTagName.length() > 0 ) ? 
						"\n#" + params.mSnsTagName : 
						""
			);
		}

		preset_word_info.word = preset_word.toString();
			
		return preset_word_info;
	}

	/**
	 * calculate the remaining characters
	 */
	private void calcAndShowRemaining( int len ){
		//Remaining
		tv_sns_edit_remaining = (TextView) findViewById(R.id.tv_sns_edit_remaining);
		// The view is looked up again on every call, and only hidden here when counting is off.
		if( tv_sns_edit_remaining != null ){
			if( mRemainingEnabled == false ){
				tv_sns_edit_remaining.setVisibility(View.GONE);
			}
		}

		if( mRemainingEnabled ) {

			// Example: with a limit of 100, 95 characters leave 5, so the text is white and the
			// button enabled; 105 characters leave -5, so the text is red and the button disabled.
			// An empty text disables the button even though 100 would remain.
			mRemaining = mRemainingMax - len;

				tv_sns_edit_remaining.setText( String.valueOf(mRemaining) );

				btn_sns_submit.setEnabled( 
						(len == 0 ) ? false : 
										(mRemaining >= 0) ? true : false
				);
			
				if( mRemaining >= 0 ){
					tv_sns_edit_remaining.setTextColor( Color.WHITE);
					tv_sns_edit_prefix_remaining.setTextColor(Color.WHITE);
					tv_sns_edit_suffix_remaining.setTextColor(Color.WHITE);
				}else{
					tv_sns_edit_remaining.setTextColor( Color.RED);
					tv_sns_edit_prefix_remaining.setTextColor(Color.RED);
					tv_sns_edit_suffix_remaining.setTextColor(Color.RED);
				}
			
		}else{
			// Without a limit, only an empty text disables the button.
			btn_sns_submit.setEnabled( ( len == 0 ) ? false :  true);
		}

	}

	/** <summary>set the location info the launcher gives</summary> */
	public static void setLocation(Location location) {
		mLocation = location;
	}
	/** <summary>return the location info the launcher give</summary> */
	public static Location getLocation() {
		return mLocation;
	}

	//Do the escape sequence
	private String replaceEscapeSequence(String srcString, boolean ignore_crlf ){

		// "&" is escaped before "<", ">" and the double quote, so the "&" in "&lt;" is not escaped
		// twice: "&<" becomes "&amp;&lt;".
		srcString = srcString.replaceAll("'", "'");
		srcString = srcString.replaceAll("&","&amp;");
		srcString = srcString.replaceAll("<", "&lt;" );
		srcString = srcString.replaceAll(">","&gt;");
		srcString = srcString.replaceAll("\"", "&quot;");
				
		if( ignore_crlf == true ){
			//replace each LF with a space character because it cannot contain LF(\n). 
			srcString = srcString.replaceAll("\n"," "); 
		}
		
		return srcString;
	}

	/**
	 * Types 0 to 2 set the 100-character limit, the line-break warning and the line-feed
	 * replacement.
	 */
	private boolean isSumbitTConnect(){
		return (params.mSnsType == 0)||
			   (params.mSnsType == 1)||
			   (params.mSnsType == 2);
	}
	/**
	 * Types 3 and 4 add the blank line, the address and the tag lines to the preset text.
	 */
	private boolean isSumbitSNS(){
		return (params.mSnsType == 3)||
			   (params.mSnsType == 4);
	}
	@Override
	protected void onDaStatusChanged(boolean isDaMode, boolean isDaDemoMode){
		/*nothing to do*/
	}
	/**
	 * regulation screen
	 * @return always true
	 */
	@Override
	protected boolean isRegulationScr(){
		return true;
	}
}
