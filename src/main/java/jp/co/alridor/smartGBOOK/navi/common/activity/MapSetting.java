/*
 * Builds the navigation and map settings screen: each switch shows the engine's current value
 * through NaviRun getters and writes a change straight back through the matching setter when the
 * user flips it. Several toggles share one complex-property bitmask, and each handler reads it
 * again and sets or clears only its own bit, so the other bits are kept. The voice volume lives in
 * the static CommonLib.VOICE_PROGRESS, which the seek bar and the up/down buttons share. The
 * language choices stay in fields until the go-to-map action, or the static helpers that read a
 * result Intent, apply them. On create the stored SmartIC setting is copied into the bitmask; on
 * destroy that bit is saved back, and posted-traffic data is cleared if its switch is off.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CheckAuthentication;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.MapTypeListioner;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAController;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.SwitchGroup;
import jp.co.alridor.smartGBOOK.navi.common.view.SwitchGroupListener;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficIF;

import net.lorlalio.v2.naviengine.VicsUpdater;

/**
 * 地図設定画面. <br>
 */
public class MapSetting extends MenuBaseActivity implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Agent kinds passed to MapActivity.setVoiceRecognition; they also equal the agent switch
	 * indices, so a stored kind can be used directly as a selection index.
	 */
	public static final int Agent_Kind_Agent_Voice_Recognition = 0;
	public static final int Agent_Kind_Agent_Ops = 1;

	// CarNaviComplexProperty_SmartIC
	private static final int CarNaviComplexProperty_ThinkTimeRule = (1 << 10);
	/**
	 * Bit masks inside the engine's complex-property int. Toggling works by read-modify-write:
	 * with the property at 0x10 (UseVICS on), turning SmartIC on gives 0x10 | 0x1000 = 0x1010, and
	 * turning it off again gives 0x1010 & ~0x1000 = 0x10.
	 */
	private static final int CarNaviComplexProperty_UseVICS       = (1 << 4);
	private static final int CarNaviComplexProperty_UseWinterClose= (1 << 6);
	private static final int CarNaviComplexProperty_SmartIC		  = (1 << 12);
	
	/**
	 * These keys serve both the saved-instance Bundle and the result Intent extras, so the static
	 * setLanguageSetting and setTrafficLevelSetting read back exactly what setResult writes.
	 */
	private static final String SELECTED_DISPLAY_LANGUAGE = "selectedDisplayLanguage";
	private static final String SELECTED_VOICE_LANGUAGE = "selectedVoiceLanguage";
	private static final String SELECTED_TRAFFIC_LEVEL = "selectedTrafficLevel";
	
	/**
	 * BUTTON_JAPANESE and BUTTON_DEFAULT are both 0, so a missing extra is read as the Japanese
	 * button.
	 */
	private static final int BUTTON_DEFAULT = 0;
	private static final int BUTTON_ENGLISH = 1;
	private static final int BUTTON_JAPANESE = 0;
	
	// 言語設定の退避値
	private int selectedDisplayLanguage;
	/**
	 * Holds a button index (0 or 1), not an engine language code; setLanguageSetting converts it.
	 */
	private int selectedVoiceLanguage;
	/**
	 * Holds the engine's congestion level (1 or 0), not the switch index; initTrafficLevelSwitch
	 * converts between the two.
	 */
	private int selectedTrafficLevel;
	
	private final int SWITCH_TEXT_SIZE = 16;
	private final int SWITCH_TRAFFIC_LEVEL_TEXT_SIZE = 20;
	
	/**
	 * Set in initTrafficLevelSwitch; setTrafficLevelEnabled dims or enables both this switch and
	 * its label.
	 */
	private SwitchGroup mSwitchTrafficLevel;
	private TextView mTextTrafficLevel;
	
	/**
	 * Kept as fields so setTProbeEnabled can change them after initTrafficInfoSwitch has found
	 * them.
	 */
	private TextView mTextTprobe;
	private ToggleButton mBtnSwitchTprobe;
	
	/**
	 * Written only in initTrafficSwitch, and only when the behavior reports
	 * isNavigationAlwaysAvailable; resetTrafficDisplayJam reads it, but only in that same case.
	 */
	private boolean isRegForAU;

	private SeekBar mSeekBar;
	
    /**
     * Gate for the VICS toggle listener: it is reset to false at the start of initTrafficSwitch
     * and set to true once the listener is attached; the listener writes nothing while it is
     * false.
     */
    private boolean initTrafficUse = false;
	/**
	 * Stay null until initPage finds them; onProgressChanged looks them up itself, because
	 * initPage sets the seek bar progress before these fields are assigned.
	 */
	private Button mUpButton = null;
	private Button mDownButton = null;

    // 地図の色設定
    int mapColor;
 	/**
 	 * Inflated root of the screen; every findViewById in this class goes through it, so it must be
 	 * set before initPage runs.
 	 */
 	LinearLayout oLayout = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cleared on every create; initTrafficSwitch sets it again only under the always-available
		// behavior.
		isRegForAU = false;
		CommonLib.setBIsBackground(false);
		LayoutInflater oInflater = LayoutInflater.from(this);
		oLayout = (LinearLayout) oInflater.inflate(R.layout.map_setting, null);
		ScrollBox oSb = (ScrollBox) oLayout.findViewById(R.id.map_area);

		// On a first launch the choices come from CommonLib: language type 2 selects the English
		// button, and any other value selects Japanese. After recreation the indices saved in
		// onSaveInstanceState are used, so unapplied choices survive.
		if (savedInstanceState == null) {
			// 言語設定の退避値
			if (CommonLib.getDisplayLanguageType() == 2) {
				selectedDisplayLanguage = BUTTON_ENGLISH;
			} else {
				selectedDisplayLanguage = BUTTON_JAPANESE;
			}
			if (CommonLib.getVoiceLanguageType() == 2) {
				selectedVoiceLanguage = BUTTON_ENGLISH;
			} else {
				selectedVoiceLanguage = BUTTON_JAPANESE;
			}
		} else {
			selectedDisplayLanguage = savedInstanceState.getInt(SELECTED_DISPLAY_LANGUAGE);
			selectedVoiceLanguage = savedInstanceState.getInt(SELECTED_VOICE_LANGUAGE);
		}

		// Must come before initPage, because initSmartICSwitch shows the SmartIC bit that this
		// call has just synced from the stored setting.
		restoreSmartIcSetting();
		
		initPage();
		// The scroll tool is bound to the map_area scroll box and placed in the operation area;
		// the inflated layout goes into the work area.
		ScrollTool st = new ScrollTool(this);
		st.bindView(oSb);
		setViewInOperArea(st);
		setViewInWorkArea(oLayout);
		setTitleString(ResourceManager.getString(getApplicationContext(), R.string.navi_setting_title));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only the two language indices are saved; the traffic level is not saved, since
		// initTrafficLevelSwitch reads it again from the engine.
		outState.putInt(SELECTED_DISPLAY_LANGUAGE, selectedDisplayLanguage);
		outState.putInt(SELECTED_VOICE_LANGUAGE, selectedVoiceLanguage);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// VOICE_PROGRESS is static, so the button states are checked again on each resume from its
		// current value.
		setVolumeButton();
	}
	
	/**
	 * SmartIC使用設定<br>
	 * <br>
	 * 画面起動時に、SmartIC使用設定を読み込み、複合プロパティに反映する。
	 * <br>
	 */
	private void restoreSmartIcSetting()
	{
		// Reads the complex property, forces its SmartIC bit to match the stored SmartIC map
		// setting (1 sets the bit, any other value clears it) and writes the whole property back.
		JNIInt cpbSetting = new JNIInt();
		int complexProperty;

		NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(cpbSetting);
		complexProperty = cpbSetting.getM_iCommon();
		
		// SmartIC使用設定の取得
		JNIInt smartIcSetting = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetSmartIcMapSetting(smartIcSetting);
		if (smartIcSetting.getM_iCommon() == 1) {
			complexProperty |= CarNaviComplexProperty_SmartIC;
		} else {
			complexProperty &= ~CarNaviComplexProperty_SmartIC;
		}
		
		// 設定を書き込む
		NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(complexProperty);
	}

		private void setVolumeButton()
		{
			// Does nothing until initPage has assigned both buttons. At 0 or below only the down
			// button is disabled, and at 100 or above only the up button; the other button keeps
			// its previous state. Between those limits both are enabled.
			if ((mUpButton != null) && (mDownButton != null))
			{
				if (CommonLib.VOICE_PROGRESS <= 0)
					mDownButton.setEnabled(false);
				else if (CommonLib.VOICE_PROGRESS >= 100)
					mUpButton.setEnabled(false);
				else
				{
					mDownButton.setEnabled(true);
					mUpButton.setEnabled(true);
				}
			}
		}
		
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The SmartIC bit is saved before resetSubmitTraffic runs; both steps read state that the
		// switches on this screen changed.
		backupSmartIcSetting();
		resetSubmitTraffic();
	}
	
	/**
	 * SmartIC使用設定<br>
	 * <br>
	 * 画面終了時に、複合プロパティのSmartICビットをSmartIC使用設定に保存する。
	 * <br>
	 */
	private void backupSmartIcSetting()
	{
		JNIInt cpbsetting = new JNIInt();
		
		// bitが立っているかどうかでSmartIC使用設定を保存する
		NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(cpbsetting);
		// Mirror of restoreSmartIcSetting: a set bit stores 1, a clear bit stores 0, so changes
		// made with the SmartIC toggle persist.
		if (( cpbsetting.getM_iCommon() & CarNaviComplexProperty_SmartIC ) != 0) {
			// ON
			NaviRun.GetNaviRunObj().JNI_NE_SetSmartIcMapSetting(1);
		} else {
			// OFF
			NaviRun.GetNaviRunObj().JNI_NE_SetSmartIcMapSetting(0);
		}
	}
	
	/**
	 * Reads the posted-traffic toggle as it stands when the screen closes; when it is off, the
	 * cached traffic data is cleared.
	 */
	private void resetSubmitTraffic() {
		// 投稿情報表示のスイッチを取得
		ToggleButton btn = (ToggleButton) oLayout.findViewById(R.id.btnSwitchSubmitTraffic);
		if(!btn.isChecked()) {
			// 表示スイッチがOFFの場合
			SubmitTrafficIF.clearTrafficData();
		}
	}
	
	/**
	 * Entry point for a caller that holds the Intent built by setResult; a missing extra falls
	 * back to BUTTON_DEFAULT, which is the Japanese index.
	 */
	public static void setLanguageSetting(Context context, Intent data) {
		setLanguageSetting(context,
						   data.getIntExtra(SELECTED_DISPLAY_LANGUAGE, BUTTON_DEFAULT),
						   data.getIntExtra(SELECTED_VOICE_LANGUAGE, BUTTON_DEFAULT));
	}
	
	private static void setLanguageSetting(Context context, int selectedDisplayLanguage, int selectedVoiceLanguage) {
		// 日本語ボタン以外は英語
		int displayLanguage = selectedDisplayLanguage == BUTTON_JAPANESE ? 1 : 2;
		int soundLanguage = selectedVoiceLanguage == BUTTON_JAPANESE ? 1 : 2;
		
		CommonLib.saveLanguageSetting(context, displayLanguage, soundLanguage);
	}
	
	/**
	 * Passes the extra to the engine as it is, since setResult already stores the engine level (1
	 * or 0) rather than the switch index; a missing extra gives 0.
	 */
	public static void setTrafficLevelSetting(Context context, Intent data) {
		NaviRun.GetNaviRunObj().JNI_NE_SetTrafficCongestionConsiderationLevel(
				data.getIntExtra(SELECTED_TRAFFIC_LEVEL, BUTTON_DEFAULT));
	}

	/**
	 * initSeekBar must run first: it finds mSeekBar, attaches the listener and loads
	 * VOICE_PROGRESS from the engine.
	 */
	private void initPage() {
		initSeekBar();
		// Setting the progress fires onProgressChanged, which looks up the buttons lazily and sets
		// their enabled state.
		mSeekBar.setProgress(CommonLib.VOICE_PROGRESS);
		
		mDownButton = (Button)oLayout.findViewById(R.id.btn_seek_down);
		mDownButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSeekBar != null) {
					// incrementProgressBy stays within the bar's range and triggers
					// onProgressChanged, which updates VOICE_PROGRESS before the next line sends
					// it to the engine; for example, 35 becomes 25.
					mSeekBar.incrementProgressBy(-10);
					NaviRun.GetNaviRunObj().JNI_SetVolumeScale(CommonLib.VOICE_PROGRESS);
					NaviRun.GetNaviRunObj().JNI_NE_Drv_PlayChangeVolumn();
				}
			}
		});
		
		mUpButton = (Button)oLayout.findViewById(R.id.btn_seek_up);
		mUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSeekBar != null) {
					// Same as the down button with +10: the listener updates VOICE_PROGRESS, and
					// the new value is sent to the engine and then JNI_NE_Drv_PlayChangeVolumn is
					// called.
					mSeekBar.incrementProgressBy(10);
					NaviRun.GetNaviRunObj().JNI_SetVolumeScale(CommonLib.VOICE_PROGRESS);
					NaviRun.GetNaviRunObj().JNI_NE_Drv_PlayChangeVolumn();
				}
			}
		});
		
		// Each init reads the engine's current value into its control and attaches a listener that
		// writes changes back. initTrafficLevelSwitch must come before initTrafficSwitch, because
		// initTrafficSwitch calls setTrafficLevelEnabled on the fields it sets.
		initCarModeSwitch();
		initWalkRouteSearchModeSwitch();
		initCarTypeSwitch();
		initTrafficInfoSwitch();
		initTrafficLevelSwitch();
		initTrafficSwitch();
		initSeasonRegSwitch();
		initTimeRegSwitch();
		initIconSizeSwitch();
		initTextSizeSwitch();
		initMapColorSwitch();
		initHeadingupSwitch();
		initFrontWideSwitch();
		initShowSubmitTrafficSwitch();
		initShowVehicleTrackSwitch();
		initShowOnewaySwitch();
		initShowEnteringSubstandardStreetSwitch();
		initSmartICSwitch();
		initUrbanFigureSwitch();
		initAgentLayout();
		initAgentButtonSwitch();
		initMapColorPattern();
		// Runs after the init calls above, so the rows it hides have already been filled in.
		checkLayoutForAuSmartPass();
		
		// Each label's text is set from string resources through ResourceManager rather than left
		// as the layout text.
		ResourceManager.setTextForTextView(oLayout, R.id.setting_navi_text_1, R.string.setting_navi_text_1);
		ResourceManager.setTextForTextView(oLayout, R.id.setting_navi_text_8, R.string.setting_navi_text_car_search_condition);
		ResourceManager.setTextForTextView(oLayout, R.id.setting_navi_text_walk_search, R.string.setting_navi_text_walk_search);
		ResourceManager.setTextForTextView(oLayout, R.id.setting_navi_text_car_type, R.string.setting_navi_text_car_type);
		ResourceManager.setTextForTextView(oLayout, R.id.setting_navi_text_season_reg, R.string.setting_navi_text_2);
		ResourceManager.setTextForTextView(oLayout, R.id.setting_navi_text_time_reg, R.string.setting_navi_text_3);
		ResourceManager.setTextForTextView(oLayout, R.id.setting_navi_text_4, R.string.setting_navi_text_4);
		ResourceManager.setTextForTextView(oLayout, R.id.setting_navi_traffic_level, R.string.traffic_level_text);
		ResourceManager.setTextForTextView(oLayout, R.id.setting_map_text_1, R.string.setting_map_text_1);
		ResourceManager.setTextForTextView(oLayout, R.id.setting_map_text_2, R.string.setting_map_text_2);
		ResourceManager.setTextForTextView(oLayout, R.id.setting_map_text_10, R.string.setting_map_text_10);
		ResourceManager.setTextForTextView(oLayout, R.id.setting_map_text_4, R.string.setting_map_text_4);
		ResourceManager.setTextForTextView(oLayout, R.id.setting_map_text_5, R.string.setting_map_text_5);
		ResourceManager.setTextForTextView(oLayout, R.id.traffic_display_vics, R.string.traffic_information_display_vics_enable);
		ResourceManager.setTextForTextView(oLayout, R.id.traffic_display_probe, R.string.traffic_information_display_probe_enable);
		ResourceManager.setTextForTextView(oLayout, R.id.traffic_display_jam, R.string.traffic_information_display_jam_enable);
		ResourceManager.setTextForTextView(oLayout, R.id.traffic_display_title, R.string.traffic_information_display_title);
		ResourceManager.setTextForTextView(oLayout, R.id.textSwitchSubmitTraffic, R.string.submit_traffic_display_enable);
		ResourceManager.setTextForTextView(oLayout, R.id.setting_map_text_6, R.string.setting_map_text_6);
		ResourceManager.setTextForTextView(oLayout, R.id.setting_map_text_3, R.string.setting_map_text_3);
		ResourceManager.setTextForTextView(oLayout, R.id.map_change_when_entering_substandard_street, R.string.map_change_when_entering_substandard_street);
		ResourceManager.setTextForTextView(oLayout, R.id.smart_ic_usage, R.string.setting_smart_ic_usage);
		ResourceManager.setTextForTextView(oLayout, R.id.urban_figure, R.string.setting_urban_figure);
		ResourceManager.setTextForTextView(oLayout, R.id.agent_button, R.string.agent_button);
		ResourceManager.setTextForTextView(oLayout, R.id.map_color_pattern_button, R.string.map_color_pattern_button);
	}
	
	/**
	 * Hides the agent row only when a behavior exists and reports that the voice agent is
	 * unavailable; with no behavior the row stays visible.
	 */
	private void initAgentLayout() {
		LinearLayout layout = (LinearLayout) oLayout.findViewById(R.id.switchAgentLayout);
		NaviAppBehavior.initBehavior(getApplicationContext());
		NaviAppBehavior oBehavior = NaviAppBehavior.getBehavior();
		if (oBehavior != null && !oBehavior.isVoceAgentAvailable()) {
			layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Under the always-available behavior, the urban-figure row, the VICS display row and their
	 * separator lines are hidden together.
	 */
	private void checkLayoutForAuSmartPass() {
		LinearLayout urbanFigureLayout = (LinearLayout) oLayout.findViewById(R.id.switchUrbanFigureLayout);
		View lineForUrbanFigure = oLayout.findViewById(R.id.lineForUrbanFigureLayout);
		
		LinearLayout displayVicsLayout = (LinearLayout) oLayout.findViewById(R.id.switchDisplayVICSLayout);
		View lineForDisplayVics = oLayout.findViewById(R.id.lineForhDisplayVICS);
		NaviAppBehavior.initBehavior(getApplicationContext());
		NaviAppBehavior oBehavior = NaviAppBehavior.getBehavior();
		if ( oBehavior != null && oBehavior.isNavigationAlwaysAvailable()) {
			urbanFigureLayout.setVisibility(View.GONE);
			lineForUrbanFigure.setVisibility(View.GONE);
			displayVicsLayout.setVisibility(View.GONE);
			lineForDisplayVics.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDaStatusChanged(boolean daStatus, boolean statusChg) {
		// The parameters are not used; DA connection is queried again, and the seek bar and both
		// volume buttons are disabled while it is connected.
		mSeekBar.setEnabled(!DAController.getInstance().isDAConnected());
		oLayout.findViewById(R.id.btn_seek_down).setEnabled(!DAController.getInstance().isDAConnected());
		oLayout.findViewById(R.id.btn_seek_up).setEnabled(!DAController.getInstance().isDAConnected());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back redraws the map through onClickGoBack; the key event still goes on to the
		// superclass handler.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			onClickGoBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected boolean onClickGoBack(){
		// Back does not apply the language choices; only onClickGoMap does.
		redrawMap();
		return super.onClickGoBack();
	}

	@Override
	protected boolean onClickGoMap()
	{
		// Going to the map redraws, applies the pending language indices, and then saves the
		// engine configuration.
		redrawMap();
		setLanguageSetting(this, selectedDisplayLanguage, selectedVoiceLanguage);
		NaviRun.GetNaviRunObj().saveConfige();
		return super.onClickGoMap();
	}

	private void redrawMap()
	{
		// A forced redraw is requested only when CommonLib reports that navi mode is off.
		if(!CommonLib.isNaviMode())
		{
			NaviRun oNaviRun = NaviRun.GetNaviRunObj();
			oNaviRun.JNI_NE_ForceRedraw();
		}
	}
	
	/**
	 * The listener is attached before initPage calls setProgress, so that first progress change
	 * already runs onProgressChanged.
	 */
	private void initSeekBar() {
		mSeekBar = (SeekBar) oLayout.findViewById(R.id.seek);
		mSeekBar.setOnSeekBarChangeListener(this);

		JNILong volScale = new JNILong();
		NaviRun.GetNaviRunObj().JNI_GetVolumeScale(volScale);
		// Narrows the engine's long volume scale to int for the shared VOICE_PROGRESS.
		CommonLib.VOICE_PROGRESS = (int) (volScale.getLcount());
	}

	// カーモード
	private void initCarModeSwitch() {
		SwitchGroup searchMode = (SwitchGroup) oLayout.findViewById(R.id.switchCarMode);
		searchMode.setListener(new SwitchGroupListener() {

			@Override
			public void onSelectChange(int selectIndex) {
				// Maps switch index to engine search property (0→1, 1→3, 2→4, 3→2, 4→5); the
				// section search property gets the same value with arguments 1 and 8. The manual
				// search property follows only while no route exists.
				switch (selectIndex) {
				case 0:
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetDefaultSearchProperty(1);
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1,
							8, 1);
					if (!CommonLib.hasRoute()) {
						CommonLib.setManualSearchProperty(1);
					}
					break;
				case 1:
					// While hamo-ride mode is on, choosing index 1 writes nothing to the engine.
					if(CommonLib.isHamoRideMode()) {
						//HaMoRide設定中は何もしない
						return;
					}
					
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetDefaultSearchProperty(3);
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1,
							8, 3);
					if (!CommonLib.hasRoute()) {
						CommonLib.setManualSearchProperty(3);
					}
					break;
				case 2:
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetDefaultSearchProperty(4);
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1,
							8, 4);
					if (!CommonLib.hasRoute()) {
						CommonLib.setManualSearchProperty(4);
					}
					break;
				case 3:
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetDefaultSearchProperty(2);
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1,
							8, 2);
					if (!CommonLib.hasRoute()) {
						CommonLib.setManualSearchProperty(2);
					}
					break;
				case 4:
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetDefaultSearchProperty(5);
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1,
							8, 5);
					if (!CommonLib.hasRoute()) {
						CommonLib.setManualSearchProperty(5);
					}
					break;
				}
			}
		});

		if (searchMode != null) {
			// In hamo-ride mode the switch is disabled and shows index 1, whatever the engine
			// holds.
			if(CommonLib.isHamoRideMode()) {
				//HaMoRide中は選択不可
				searchMode.setEnabled(false);
				searchMode.setSelected(1);
			} else {
				JNIInt intNaviPro = new JNIInt();
				NaviRun.GetNaviRunObj().JNI_NE_Drv_GetDefaultSearchProperty(intNaviPro);

				// Reverse of the listener mapping (1→0, 2→3, 3→1, 4→2, 5→4); any other engine
				// value leaves the selection unset.
				switch (intNaviPro.getM_iCommon()) {
				case 1:
					searchMode.setSelected(0);
					break;
				case 2:
					searchMode.setSelected(3);
					break;
				case 3:
					searchMode.setSelected(1);
					break;
				case 4:
					searchMode.setSelected(2);
					break;
				case 5:
					searchMode.setSelected(4);
					break;
				}
			}
		}
	}

	// 徒歩ルート探索モード
	private void initWalkRouteSearchModeSwitch() {
		SwitchGroup searchMode = (SwitchGroup) oLayout.findViewById(R.id.switchWalkRouteSearchMode);
		
		searchMode.setListener(new SwitchGroupListener() {

			@Override
			public void onSelectChange(int selectIndex) {
				// Walk search mapping: index 0→1, 1→4, 2→3, 3→5; the reverse below falls back to
				// index 0 for an unknown engine value.
				switch (selectIndex) {
				case 0:
					NaviRun.GetNaviRunObj().JNI_NE_Man_SetDefaultSearchProperty(1);
					break;
				case 1:
					NaviRun.GetNaviRunObj().JNI_NE_Man_SetDefaultSearchProperty(4);
					break;
				case 2:
					NaviRun.GetNaviRunObj().JNI_NE_Man_SetDefaultSearchProperty(3);
					break;
				case 3:
					NaviRun.GetNaviRunObj().JNI_NE_Man_SetDefaultSearchProperty(5);
					break;
				}
			}
		});

		if (searchMode != null) {
			JNIInt intNaviPro = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_Man_GetDefaultSearchProperty(intNaviPro);

			switch (intNaviPro.getM_iCommon()) {
			case 1:
				searchMode.setSelected(0);
				break;
			case 4:
				searchMode.setSelected(1);
				break;
			case 3:
				searchMode.setSelected(2);
				break;
			case 5:
				searchMode.setSelected(3);
				break;
			default:
				searchMode.setSelected(0);
			}
		}
	}

	// 車種
	private void initCarTypeSwitch() {
		SwitchGroup carModeType = (SwitchGroup) oLayout.findViewById(R.id.switchCarType);
		
		carModeType.setListener(new SwitchGroupListener() {

			@Override
			public void onSelectChange(int selectIndex) {
				// Only indices 0 to 4 reach the engine, which receives the index unchanged as the
				// car type.
				if ((selectIndex >= 0) && (selectIndex < 5)) {
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetCarType(selectIndex);
				}
			}
		});

		if (carModeType != null) {
			JNIInt intCarModeType = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_Drv_GetCarType(intCarModeType);
			// The engine's car type is used directly as the switch index.
			carModeType.setSelected(intCarModeType.getM_iCommon());
		}
	}

	/**
	 * Packs the pending language indices and the engine traffic level into the activity result; it
	 * is called each time the traffic level switch changes.
	 */
	private void setResult() {
		Intent data = new Intent();
		data.putExtra(SELECTED_DISPLAY_LANGUAGE, selectedDisplayLanguage);
		data.putExtra(SELECTED_VOICE_LANGUAGE, selectedVoiceLanguage);
		data.putExtra(SELECTED_TRAFFIC_LEVEL, selectedTrafficLevel);
		setResult(RESULT_OK, data);
	}

	private void initAgentButtonSwitch() {
		SwitchGroup agentButton = (SwitchGroup) oLayout.findViewById(R.id.switchAgentButton);

		if (agentButton != null) {
			agentButton.setListener(new SwitchGroupListener() {
				@Override
				public void onSelectChange(int selectIndex) {
					switch (selectIndex) {
					case 0:
						MapActivity.setVoiceRecognition(Agent_Kind_Agent_Voice_Recognition);
						break;
					case 1:
						MapActivity.setVoiceRecognition(Agent_Kind_Agent_Ops);
						break;
					}
				}
			});

			// The stored agent kind comes from MapActivity's preference file, and voice
			// recognition is the default when nothing is stored.
			SharedPreferences pref = getApplicationContext().getSharedPreferences(MapActivity.sKeyVoiceAgent,
					Context.MODE_PRIVATE);
			int agent = pref.getInt(MapActivity.sKeyVoiceAgentKind, Agent_Kind_Agent_Voice_Recognition);
			agentButton.setSelected(agent);
		}
	}

	// 投稿情報表示スイッチ
	private void initShowSubmitTrafficSwitch() {
		ToggleButton btn = (ToggleButton) oLayout.findViewById(R.id.btnSwitchSubmitTraffic);
		if (btn != null) {
			// The toggle starts from the engine's contribution display flag; the listener below
			// writes each change back right away.
			btn.setChecked(NaviRun.GetNaviRunObj().JNI_CT_GetContributionDisplayFlag());
		}
		
		btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				//利用者の選択状態に応じて
				NaviRun.GetNaviRunObj().JNI_CT_SetContributionDisplayFlag(isChecked);
			}
		});
	}
	
	// 自車履歴表示スイッチ
	private void initShowVehicleTrackSwitch() {
		ToggleButton btn = (ToggleButton) oLayout.findViewById(R.id.btnSwitchTrack);
		if (btn != null) {
		    JNILong data = new JNILong();
			NaviRun.GetNaviRunObj().JNI_NE_GetShowVehicleTrackFlag(data);
			// Only an engine flag of 1 counts as on; any other value shows the toggle off.
			if(data.getLcount() == 1) {
				btn.setChecked(true);
			} else {
				btn.setChecked(false);
			}
		}
		
		btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				//利用者の選択状態に応じて
				if (isChecked){
					//ONの場合
					//自車履歴表示フラグを１(表示）に
					NaviRun.GetNaviRunObj().JNI_NE_SetShowVehicleTrackFlag(1L);
				} else {
					//OFFの場合
					//自車履歴表示フラグを0(非表示）に
					NaviRun.GetNaviRunObj().JNI_NE_SetShowVehicleTrackFlag(0L);
				}
			}
		});
	}

	private void initShowEnteringSubstandardStreetSwitch() {
		ToggleButton btn = (ToggleButton) oLayout.findViewById(R.id.btnSwitchEnteringSubstandardStreet);

		if (btn != null) {
			JNIInt data = new JNIInt();
			// Only a minor-road value of 1 counts as on; checking the toggle writes 1 and
			// unchecking writes 0.
			NaviRun.GetNaviRunObj().JNI_NE_GetMinorRoad(data);
			if (data.getM_iCommon() == 1) {
				btn.setChecked(true);
			} else {
				btn.setChecked(false);
			}
		}

		btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					NaviRun.GetNaviRunObj().JNI_NE_SetMinorRoad(1);
				} else {
					NaviRun.GetNaviRunObj().JNI_NE_SetMinorRoad(0);
				}
			}
		});
	}

	private void initSmartICSwitch() {
		ToggleButton btn = (ToggleButton) oLayout.findViewById(R.id.btnSwitchSmartIc);
		if (btn != null) {
		    JNIInt data = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(data);
			// The toggle shows the SmartIC bit that restoreSmartIcSetting synced during onCreate.
			if(( data.getM_iCommon() & CarNaviComplexProperty_SmartIC ) != 0) {
				btn.setChecked(true);
			} else {
				btn.setChecked(false);
			}
		}
		
		btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// SmartICスイッチの操作時に、SmartICの設定状態を取得し、設定状態を変更する。
				JNIInt channel = new JNIInt();
				int complexProperty;
				
				// The property is read again on each change rather than cached, so bits written by
				// the other toggles since this screen opened are kept.
				NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(channel);
				complexProperty = channel.getM_iCommon();

				if (isChecked){
					complexProperty |= CarNaviComplexProperty_SmartIC;
				} else {
					complexProperty &= ~CarNaviComplexProperty_SmartIC;
				}
				
				// 設定を書き込む
				NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(complexProperty);
			}
		});
	}

	private void initUrbanFigureSwitch() {
		ToggleButton btn = (ToggleButton) oLayout.findViewById(R.id.btnSwitchUrbanFigure);
		
		if (btn != null) {
			JNIInt data = new JNIInt();
			JNIInt mapStyle = new JNIInt();
			// Only the second output (map style) decides the toggle: 1 is checked, any other value
			// unchecked. The setter below always passes 0 as its first argument.
			NaviRun.GetNaviRunObj().JNI_NE_GetMapType(data, mapStyle);

			if (mapStyle.getM_iCommon() == 1) {
				btn.setChecked(true);
			} else {
				btn.setChecked(false);
			}
		}
		
		btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				NaviRun.GetNaviRunObj().JNI_NE_SetMapType(0, isChecked? 1 : 0);
			}
		});
		
		TextView textUrbanFigure = (TextView) oLayout.findViewById(R.id.urban_figure);
		// Whatever its stored state, the toggle can be changed only after the city-area item is
		// purchased; otherwise it and its label are shown disabled.
		if (CheckAuthentication.isPurchasedItemCityArea(this)) {
			btn.setEnabled(true);
			textUrbanFigure.setTextColor(Color.WHITE);
		} else {
			btn.setEnabled(false);
			textUrbanFigure.setTextColor(getApplication().getResources().getColor(
					R.color.list_itmetext_disable));
		}
	}

	private void initShowOnewaySwitch() {
		ToggleButton btn = (ToggleButton) oLayout.findViewById(R.id.btnSwitchDispOneway);
		
		if (btn != null) {
			JNIInt b = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_GetDispMapOneway(b);
			if (b.getM_iCommon() == 1) {
				btn.setChecked(true);
			} else {
				btn.setChecked(false);
			}
		}
		
		btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					NaviRun.GetNaviRunObj().JNI_NE_SetDispMapOneway(1);
				} else {
					NaviRun.GetNaviRunObj().JNI_NE_SetDispMapOneway(0);
				}
			}
		});
	}
	
	private void initTrafficInfoSwitch() {
		ToggleButton vicsButton = (ToggleButton) oLayout.findViewById(R.id.btnSwitchVICSDisp);
		
		if (vicsButton != null) {
			if (NaviRun.GetNaviRunObj().JNI_CT_GetTrafficDisplayVICS()) {
				vicsButton.setChecked(true);
			} else {
				vicsButton.setChecked(false);
			}
			
			TextView textVics = (TextView)oLayout.findViewById(R.id.traffic_display_vics);
			// The VICS display toggle and its label are enabled only when the traffic mode equals
			// 2; a disabled toggle still shows the engine's flag.
			if (VicsUpdater.getInstance().getTrafficMode() == 2) {
				textVics.setTextColor(Color.WHITE);
				vicsButton.setEnabled(true);
			} else {
				textVics.setTextColor(getApplication().getResources().getColor(
						R.color.list_itmetext_disable));
				vicsButton.setEnabled(false);
			}
		}
		
		vicsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					NaviRun.GetNaviRunObj().JNI_CT_SetTrafficDisplayVICS(true);
				} else {
					NaviRun.GetNaviRunObj().JNI_CT_SetTrafficDisplayVICS(false);
				}
				// The jam toggle depends on the VICS and probe flags, so its enabled state is
				// recomputed after every change.
				resetTrafficDisplayJam();
			}
		});
		
		//t-probeのボタン
		mTextTprobe = (TextView)oLayout.findViewById(R.id.traffic_display_probe);
		mBtnSwitchTprobe = (ToggleButton) oLayout.findViewById(R.id.btnSwitchDisplayProbe);

		if (mBtnSwitchTprobe != null){
			if (NaviRun.GetNaviRunObj().JNI_CT_GetTrafficDisplayProbe()) {
				mBtnSwitchTprobe.setChecked(true);
			} else {
				mBtnSwitchTprobe.setChecked(false);
			}
		}
		// Same pattern for probe display: write the flag, then recompute the jam toggle's
		// availability.
		mBtnSwitchTprobe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					NaviRun.GetNaviRunObj().JNI_CT_SetTrafficDisplayProbe(true);
				} else {
					NaviRun.GetNaviRunObj().JNI_CT_SetTrafficDisplayProbe(false);
				}
				resetTrafficDisplayJam();
			}
		});
		
		ToggleButton jamBtn = (ToggleButton) oLayout.findViewById(R.id.btnSwitchDisplayJam);
		if (jamBtn != null) {
			if (NaviRun.GetNaviRunObj().JNI_CT_GetTrafficDisplayJam()) {
				jamBtn.setChecked(true);
			} else {
				jamBtn.setChecked(false);
			}
			TextView textJam = (TextView)oLayout.findViewById(R.id.traffic_display_jam);
			textJam.setTextColor(Color.WHITE);
			// Sets the jam toggle's starting enabled state from the VICS and probe flags read
			// above.
			resetTrafficDisplayJam();
		}
		
		jamBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					NaviRun.GetNaviRunObj().JNI_CT_SetTrafficDisplayJam(true);
				} else {
					NaviRun.GetNaviRunObj().JNI_CT_SetTrafficDisplayJam(false);
				}
			}
		});
	}
	
	private void initFrontWideSwitch() {
		ToggleButton btn = (ToggleButton) oLayout.findViewById(R.id.btnSwitchWide);
		
		if (btn != null) {
			JNIInt curIsWide = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_GetMapFrontWide(curIsWide);

			if (curIsWide.getM_iCommon() == 1) {
				btn.setChecked(true);
			} else {
				btn.setChecked(false);
			}
		}
		
		btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					NaviRun.GetNaviRunObj().JNI_NE_SetMapFrontWide(1);
				} else {
					NaviRun.GetNaviRunObj().JNI_NE_SetMapFrontWide(0);
				}
			}
		});
	}

	private void initHeadingupSwitch() {
		ToggleButton btn = (ToggleButton) oLayout.findViewById(R.id.btnSwitchHead);
		
		if (btn != null) {
			JNIInt curIsWide = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_GetMapHeadingup(curIsWide);

			if (curIsWide.getM_iCommon() == 1) {
				btn.setChecked(true);
			} else {
				btn.setChecked(false);
			}
		}
		
		btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					NaviRun.GetNaviRunObj().JNI_NE_SetMapHeadingup(1);
					// Heading-up is written to the engine and also passed to MapView, so the live
					// map follows without a reload.
					MapView.getInstance().changedHeadingupStateOnNavisettings(1);
				} else {
					NaviRun.GetNaviRunObj().JNI_NE_SetMapHeadingup(0);
					MapView.getInstance().changedHeadingupStateOnNavisettings(0);
				}
			}
		});
	}

	private void initMapColorSwitch() {
		SwitchGroup colour = (SwitchGroup) oLayout.findViewById(R.id.switchMapColor);
		colour.setListener(new SwitchGroupListener() {
			@Override
			public void onSelectChange(int selectIndex) {
				// mapColor holds the last applied index, so selecting the same index again does
				// nothing.
				if (mapColor == selectIndex) {
					return;
				}
				mapColor = selectIndex;

				switch (selectIndex) {
				// Index 0 and index 2 both fix the mode: DPara mode 0 or 1, the listener marked
				// inactive, and MP mode 1. Index 1 sets MP mode 0 instead and picks DPara from the
				// day/night state at the vehicle's position.
				case 0:
					NaviRun.GetNaviRunObj().JNI_NE_SetMapDParaMode(0);
					MapTypeListioner.isActive = false;
					NaviRun.GetNaviRunObj().JNI_NE_SetMPMode(1L);
					break;
				case 1:
					NaviRun.GetNaviRunObj().JNI_NE_SetMPMode(0L);
					JNITwoLong posi = new JNITwoLong();
					NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(posi);
					if (MapTypeListioner.getClockStsIsDay((int) posi.getM_lLat(), (int) posi.getM_lLong())) {
						NaviRun.GetNaviRunObj().JNI_NE_SetMapDParaMode(0);
					} else {
						NaviRun.GetNaviRunObj().JNI_NE_SetMapDParaMode(1);
					}
					// Each selection of index 1 starts a new MapTypeListioner thread, after its
					// static running and active flags are set.
					Thread dayOrNightThread = new Thread(new MapTypeListioner());
					MapTypeListioner.isRuning = true;
					MapTypeListioner.isActive = true;
					dayOrNightThread.start();
					break;
				case 2:
					NaviRun.GetNaviRunObj().JNI_NE_SetMapDParaMode(1);
					MapTypeListioner.isActive = false;
					NaviRun.GetNaviRunObj().JNI_NE_SetMPMode(1L);
					break;
				}
				// 地図状態の更新
				if (CommonLib.isNaviMode()) {
					NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
				}
			}
		});

		if (colour != null) {
			JNILong mpMode = new JNILong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMPMode(mpMode);
			// A nonzero MP mode means a fixed colour: DPara 0 shows index 0, DPara 1 shows index
			// 2, and any other value shows index 1. An MP mode of 0 shows index 1.
			if (mpMode.getLcount() != 0) {
				JNIInt mapColor = new JNIInt();
				NaviRun.GetNaviRunObj().JNI_NE_GetMapDParaMode(mapColor);
				this.mapColor = mapColor.getM_iCommon();
				switch (this.mapColor) {
				case 0:
					colour.setSelected(0);
					break;
				case 1:
					this.mapColor = 2;
					colour.setSelected(2);
					break;
				default:
					colour.setSelected(1);
					break;
				}
			} else {
				mapColor = 2;
				colour.setSelected(1);
			}
		}
	}

	private void initTextSizeSwitch() {
		SwitchGroup textSizeGroup = (SwitchGroup) oLayout.findViewById(R.id.switchTextSize);
		
		textSizeGroup.setListener(new SwitchGroupListener() {

			@Override
			public void onSelectChange(int selectIndex) {
				// The switch index is passed unchanged as the map word size; the initial selection
				// below uses the engine value directly as the index.
				switch (selectIndex) {
				case 0:
					NaviRun.GetNaviRunObj().JNI_NE_SetMapWordSize(0);
					break;
				case 1:
					NaviRun.GetNaviRunObj().JNI_NE_SetMapWordSize(1);
					break;
				case 2:
					NaviRun.GetNaviRunObj().JNI_NE_SetMapWordSize(2);
					break;
				}
			}

		});

		if (textSizeGroup != null) {
			JNIInt textSize = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_GetMapWordSize(textSize);
			textSizeGroup.setSelected(textSize.getM_iCommon());
		}
	}

	private void initIconSizeSwitch() {
		SwitchGroup iconSizeGroup = (SwitchGroup) oLayout.findViewById(R.id.switchIconSize);
		
		iconSizeGroup.setListener(new SwitchGroupListener() {

			@Override
			public void onSelectChange(int selectIndex) {
				// Same direct index-to-value rule for map icon size, with 0 to 2 handled.
				switch (selectIndex) {
				case 0:
					NaviRun.GetNaviRunObj().JNI_NE_SetMapIconSize(0);
					break;
				case 1:
					NaviRun.GetNaviRunObj().JNI_NE_SetMapIconSize(1);
					break;
				case 2:
					NaviRun.GetNaviRunObj().JNI_NE_SetMapIconSize(2);
					break;
				}
			}

		});

		if (iconSizeGroup != null) {
			JNIInt iconSize = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_GetMapIconSize(iconSize);
			iconSizeGroup.setSelected(iconSize.getM_iCommon());
		}
	}

	/**
	 * Picks the starting VICS state: an original setting of 1 forces on and 2 forces off, and any
	 * other value falls back to the UseVICS bit. The traffic level controls are enabled to match.
	 */
	private void initTrafficSwitch() {
		// AUサポート強化: アプリ規制の状態によって、VICS使用設定の有効/無効が変わる
        initTrafficUse = false;
		
		ToggleButton btn = (ToggleButton) oLayout.findViewById(R.id.btnSwitchTraffic);
		TextView textNaviTraffic = (TextView) oLayout.findViewById(R.id.setting_navi_text_4);
		
		if (btn != null) {
			int sysValue = CommonLib.getUseVicsOriginalSetting();
			if(sysValue == 1) {
				btn.setChecked(true);
				setTrafficLevelEnabled(true);
			} else if(sysValue == 2) {
				btn.setChecked(false);
				setTrafficLevelEnabled(false);
			} else {
				JNIInt complexProperty = new JNIInt();
				NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(complexProperty);
				if ((complexProperty.getM_iCommon() & CarNaviComplexProperty_UseVICS) != 0) {
					btn.setChecked(true);
					setTrafficLevelEnabled(true);
				} else {
					btn.setChecked(false);
					setTrafficLevelEnabled(false);
				}
			}
		}

		btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				JNIInt complexProperty;
                // Writes only after initialization: on sets UseVICS and turns an original setting
                // of 2 into 1; off clears the bit and turns 1 into 2, so the stored override
                // follows the user's choice.
                if( initTrafficUse == true){
				if ((isChecked == true) ) {
					if (initTrafficUse == true) {
						complexProperty = new JNIInt();
						NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(complexProperty);
						NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(complexProperty.getM_iCommon() | CarNaviComplexProperty_UseVICS);
						setTrafficLevelEnabled(true);
						if(CommonLib.getUseVicsOriginalSetting() == 2){
							CommonLib.setUseVicsOriginalSetting(1);
						}
					}
				} else {
					if (initTrafficUse == true) {
						complexProperty = new JNIInt();
						NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(complexProperty);
						NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(complexProperty.getM_iCommon() & (~CarNaviComplexProperty_UseVICS));
                        setTrafficLevelEnabled(false);
                        if(CommonLib.getUseVicsOriginalSetting() == 1){
                        	CommonLib.setUseVicsOriginalSetting(2);
                        }
					}
				}
                }
			}
		});
		// From here on, setChecked calls go through the listener and write to the engine,
		// including those in the block below.
		initTrafficUse = true;
		NaviAppBehavior.initBehavior(this.getApplicationContext()); 
		// The rest applies only when the behavior reports isNavigationAlwaysAvailable; there the
		// regulation preference decides whether the VICS toggle can be changed.
		boolean applicationSwitch = NaviAppBehavior.getBehavior().isNavigationAlwaysAvailable();
		if(applicationSwitch)
		{			
			// When nothing is stored, the regulation flag defaults to true, which leaves the
			// toggle enabled.
			SharedPreferences isRegulation = this.getApplicationContext().getSharedPreferences("key_preference_regulation",Context.MODE_PRIVATE);
			isRegForAU = isRegulation.getBoolean("key_is_regulation", true);
			
			ToggleButton jambtn = (ToggleButton) oLayout.findViewById(R.id.btnSwitchDisplayJam);
			if(isRegForAU == false)
			{
				SharedPreferences sp = getSharedPreferences(MapView.sTrafficCongestionBehaivorKey,
						Context.MODE_PRIVATE);
				// With the flag false, a stored congestion condition of 2 turns VICS on; any other
				// value turns both VICS and jam display off.
				int condition = sp.getInt("jp.co.alridor.smartGBOOK.navi.maps.keyOriginalTrafficCongestion", 0);
				if(condition == 2)
				{
					btn.setChecked(true);
				}
				else
				{
					btn.setChecked(false);
					jambtn.setChecked(false);
				}				
			}
			// ボタン無効化
			btn.setEnabled(isRegForAU);
			
			// The traffic level switch is enabled only if the VICS toggle may be changed and is
			// on.
			if(isRegForAU && btn.isChecked())
			{
				setTrafficLevelEnabled(true);
			}
			else{
				setTrafficLevelEnabled(false);
			}
			
			//T-Probe
			setTProbeEnabled(isRegForAU);
			
			// 文字色の制御
			if(isRegForAU == false){
				// The VICS label is dimmed to match a disabled toggle.
				textNaviTraffic.setTextColor(getApplication().getResources().getColor(
						R.color.list_itmetext_disable));
			}else{
				textNaviTraffic.setTextColor(Color.WHITE);
			}
			// 渋滞表示の有効/無効を更新
			resetTrafficDisplayJam();
		}

	}

	// 季節規制
	private void initSeasonRegSwitch() {
		ToggleButton season = (ToggleButton) oLayout.findViewById(R.id.btnSwitchSeasonReg);
		
		if (season != null) {
			JNIInt complexProperty = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(complexProperty);
			// Season regulation uses the UseWinterClose bit, with the same read-modify-write as
			// the other complex-property toggles.
			if ((complexProperty.getM_iCommon() & CarNaviComplexProperty_UseWinterClose) != 0) {
				season.setChecked(true);
			} else {
				season.setChecked(false);
			}
		}
		
		season.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					JNIInt complexProperty = new JNIInt();
					NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(complexProperty);
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(complexProperty.getM_iCommon() | CarNaviComplexProperty_UseWinterClose);
				} else {
					JNIInt complexProperty = new JNIInt();
					NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(complexProperty);
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(complexProperty.getM_iCommon() & (~CarNaviComplexProperty_UseWinterClose));
				}
			}
		});
	}

	// 時間規制
	private void initTimeRegSwitch() {
		ToggleButton btn = (ToggleButton) oLayout.findViewById(R.id.btnSwitchTimeReg);
		
		if (btn != null) {
		    JNIInt data = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(data);
			// Time regulation uses the ThinkTimeRule bit, the same way.
			if(( data.getM_iCommon() & CarNaviComplexProperty_ThinkTimeRule ) != 0) {
				btn.setChecked(true);
			} else {
				btn.setChecked(false);
			}
		}
		
		btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					JNIInt complexProperty = new JNIInt();
					NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(complexProperty);
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(complexProperty.getM_iCommon() | CarNaviComplexProperty_ThinkTimeRule);
				} else {
					JNIInt complexProperty = new JNIInt();
					NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(complexProperty);
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(complexProperty.getM_iCommon() & (~CarNaviComplexProperty_ThinkTimeRule));
				}
			}
		});
	}

	// 渋滞考慮レベル
	private void initTrafficLevelSwitch() {
		mTextTrafficLevel = (TextView) oLayout.findViewById(R.id.setting_navi_traffic_level);
		mSwitchTrafficLevel = (SwitchGroup) oLayout.findViewById(R.id.switchTrafficLevel);
		
		mSwitchTrafficLevel.setListener(new SwitchGroupListener() {

			@Override
			public void onSelectChange(int selectIndex) {
				// Index 0 means engine level 1 and index 1 means level 0; any other index leaves
				// the previous level, which is then written to the engine and to the activity
				// result.
				switch (selectIndex) {
				case 0:
					selectedTrafficLevel = 1;
					break;
				case 1:
					selectedTrafficLevel = 0;
					break;
				}
				NaviRun.GetNaviRunObj().JNI_NE_SetTrafficCongestionConsiderationLevel(selectedTrafficLevel);
				setResult();
			}

		});

		JNIInt data = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetTrafficCongestionConsiderationLevel(data);
		// An engine level of 1 selects index 0; any other value is treated as 0 and selects index
		// 1.
		if(data.getM_iCommon() == 1) {
			selectedTrafficLevel = 1;
			mSwitchTrafficLevel.setSelected(0);
		} else {
			selectedTrafficLevel = 0;
			mSwitchTrafficLevel.setSelected(1);
		}
	}

	//地図デザイン
	private void initMapColorPattern() {
		SwitchGroup colour = (SwitchGroup) oLayout.findViewById(R.id.switchMapColorPatternButton);
		colour.setListener(new SwitchGroupListener() {
			@Override
			public void onSelectChange(int selectIndex) {
				switch (selectIndex) {
				case 0:
					NaviRun.GetNaviRunObj().JNI_NE_SetDrawParamPattern(0);
					break;
				case 1:
					NaviRun.GetNaviRunObj().JNI_NE_SetDrawParamPattern(1);
					break;
				case 2:
					NaviRun.GetNaviRunObj().JNI_NE_SetDrawParamPattern(2);
					break;
				}
			}
		});

		JNIInt tmp = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetDrawParamPattern(tmp);
		int type = 0;
		// Patterns 1 and 2 map to the same index; any other engine value shows index 0.
		switch (tmp.getM_iCommon()) {
		case 1:
			type = 1;
			break;
		case 2:
			type = 2;
			break;
		default:
			type = 0;
			break;
		}
		colour.setSelected(type);
	}
	
	/**
	 * Enables or disables the traffic level switch and sets its label to white or the disabled
	 * colour to match.
	 */
	private void setTrafficLevelEnabled(boolean enable) {
		if(enable) {
			mTextTrafficLevel.setTextColor(Color.WHITE);
		} else {
			mTextTrafficLevel.setTextColor(getApplication().getResources().getColor(
					R.color.list_itmetext_disable));
		}

		mSwitchTrafficLevel.setEnabled(enable);
	}

	/**
	 * Same pairing for the probe toggle and its label; it must run after initTrafficInfoSwitch has
	 * set both fields.
	 */
	private void setTProbeEnabled(boolean enable){
		if(enable){
			mTextTprobe.setTextColor(Color.WHITE);
		} else {
			mTextTprobe.setTextColor(getApplication().getResources().getColor(
					R.color.list_itmetext_disable));
		}
		mBtnSwitchTprobe.setEnabled(enable);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Every progress change, including programmatic ones, updates the shared VOICE_PROGRESS;
		// the engine is updated only on drag release or a button click.
		CommonLib.VOICE_PROGRESS = progress;
		if (mUpButton == null) {
			mUpButton = (Button) oLayout.findViewById(R.id.btn_seek_up);
		}
		if (mDownButton == null) {
			mDownButton = (Button) oLayout.findViewById(R.id.btn_seek_down);
		}
		// Same limits as setVolumeButton: at 0 only the down button is disabled, and at 100 only
		// the up button.
		if (progress <= 0) {
			mDownButton.setEnabled(false);
		}else if (progress >= 100) {
			mUpButton.setEnabled(false);
		}else {
			mDownButton.setEnabled(true);
			mUpButton.setEnabled(true);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// After a drag ends, the final value is sent to the engine and then
		// JNI_NE_Drv_PlayChangeVolumn is called, once per drag rather than on each step.
		NaviRun.GetNaviRunObj().JNI_SetVolumeScale(CommonLib.VOICE_PROGRESS);
		NaviRun.GetNaviRunObj().JNI_NE_Drv_PlayChangeVolumn();
	}
	
	/**
	 * Jam display is allowed when VICS or probe display is on, but the VICS flag counts only while
	 * its toggle is enabled. For example, with the VICS toggle disabled, VICS on and probe off,
	 * jam stays disabled.
	 */
	private void resetTrafficDisplayJam() {
		Boolean vicsValid = false;

		ToggleButton vicsBtn = (ToggleButton) oLayout.findViewById(R.id.btnSwitchVICSDisp);

		if (vicsBtn != null && vicsBtn.isEnabled()) {
			if (NaviRun.GetNaviRunObj().JNI_CT_GetTrafficDisplayVICS()
					|| NaviRun.GetNaviRunObj().JNI_CT_GetTrafficDisplayProbe()) {
				vicsValid = true;
			}
		} else if (NaviRun.GetNaviRunObj().JNI_CT_GetTrafficDisplayProbe()) {
			vicsValid = true;
		}

		TextView textJam = (TextView) oLayout.findViewById(R.id.traffic_display_jam);
		if (textJam != null) {
			boolean applicationSwitch = NaviAppBehavior.getBehavior().isNavigationAlwaysAvailable();
			// Under the always-available behavior, isRegForAU must also be true; otherwise only
			// the VICS/probe result matters.
			if (vicsValid && (!applicationSwitch || isRegForAU)) {
				textJam.setTextColor(Color.WHITE);
				
				ToggleButton jamBtn = (ToggleButton) oLayout.findViewById(R.id.btnSwitchDisplayJam);
				jamBtn.setEnabled(true);
			} else {
				textJam.setTextColor(getApplication().getResources().getColor(
						R.color.list_itmetext_disable));

				ToggleButton jamBtn = (ToggleButton) oLayout.findViewById(R.id.btnSwitchDisplayJam);
				jamBtn.setEnabled(false);
			}
		}
	}
}
