package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;

public class MapCacheCapacitySetting extends MenuBaseActivity implements
		SeekBar.OnSeekBarChangeListener {

	/** Minimum setup value of map data cache size, in MB */
	private final int MAP_CACHE_SIZE_MIN = 100;

	/** Maximum setup value of map data cache size, in MB */
	private final int MAP_CACHE_SIZE_MAX = 2000;

	/** Minimum setup value of 3D data cache size, in MB */
	private final int TD_CACHE_SIZE_MIN = 25;

	/** Maximum setup value of 3D data cache size, in MB */
	private final int TD_CACHE_SIZE_MAX = 500;

	private final float MENU_TITLE_TEXTSIZE = 20;
	private final float MENU_TITLE_TEXTSIZE_HDPI = 16;

	private ScrollTool oTool = null;

	/** Slider for user to set up the map data cache */
	private SeekBar mMapCacheSizeSeekBar;

	/** Value label of the map data cache size in the slide area */
	private TextView mMapCacheSizeLabel;

	/** Slider for user to set up the 3D data cache size */
	private SeekBar m3DCacheSizeSeekBar;

	/** 3D label of the 3D data cache size in the slide area */
	private TextView m3DCacheSizeLabel;
	
	LinearLayout oLayout;

	@Override
	protected void onPause() {
		super.onPause();

		// Save the setup results when the activity is switched to the background.
		{
			// The slider runs from 0, so the stored size is progress plus the minimum. Example:
			// progress 0 gives 100 MB, and 1900 gives 2000 MB.
			int int_DefaultCacheSize = mMapCacheSizeSeekBar.getProgress();
			int int_MgrMapCacheSize = int_DefaultCacheSize + MAP_CACHE_SIZE_MIN; // MB
			NaviRun.GetNaviRunObj().JNI_MAPDL_SetMapCacheSize(int_MgrMapCacheSize);
		}

		{
			// Same offset scheme for 3D data: progress 0..475 maps to 25..500 MB.
			int int_DefaultCacheSize3D = m3DCacheSizeSeekBar.getProgress();
			int int_MgrMapCacheSize3D = int_DefaultCacheSize3D + TD_CACHE_SIZE_MIN; // MB
			NaviRun.GetNaviRunObj().JNI_MAPDL_Set3DCacheSize(int_MgrMapCacheSize3D);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		oLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.map_cache_capacity_setting, null);
		// HDPI screens get the smaller title size, 16 instead of 20.
		float title_textSize = CommonLib.isHdpiDensity(getApplicationContext()) ? MENU_TITLE_TEXTSIZE_HDPI : MENU_TITLE_TEXTSIZE;
		setTitleString(ResourceManager.getString(getApplicationContext(), R.string.setting_map_cache_capacity), title_textSize);
		ScrollBox oScrollBox = (ScrollBox) oLayout.findViewById(R.id.scroll_area);
		oTool = new ScrollTool(this);
		oTool.bindView(oScrollBox);
		// Slider for user to set up the map data cache size
		initMapDataCacheSizeSlider(oLayout);
		// Slider for user to set up the 3D data cache size
		init3DDataCacheSizeSlider(oLayout);
		setViewInOperArea(oTool);
		setViewInWorkArea(oLayout);
		// Called again on every configuration change, so the scroll box stays disabled after
		// rotation.
		oTool.forceScrollBoxDisable(getApplicationContext());
	}

	@SuppressLint("DefaultLocale")
	String humanReadableSizeString(int lcount) {
		// Strictly above 1000. Example: 1000 shows "1000MB", 1500 shows "1.5GB" and 2000 shows
		// "2.0GB".
		if (lcount > 1000) {
			final float f = lcount / 1000.0f;
			return String.format("%.1fGB", f);
		} else {
			return String.format("%dMB", lcount);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		oTool.forceScrollBoxDisable(getApplicationContext());
	}

	/**
	 * Update the label showing the current map data cache size. <br />
	 */
	void mapDataCacheSizeUpdate() {
		int seekBarValue = mMapCacheSizeSeekBar.getProgress();
		// Adds back the offset removed when the slider was loaded, so the label shows the real
		// size.
		int cacheSize = seekBarValue + MAP_CACHE_SIZE_MIN;

		String sizeString = humanReadableSizeString(cacheSize);
		String retmsg = CommonMethd.reSetMsg(sizeString, getResources().getString(ResourceManager.getStringID(R.string.map_data_cache_capacity)));

		mMapCacheSizeLabel.setText(retmsg);
	}

	void TDDataCacheSizeUpdate() {
		int seekBarValue = m3DCacheSizeSeekBar.getProgress();
		int cacheSize = seekBarValue + TD_CACHE_SIZE_MIN;

		String sizeString = humanReadableSizeString(cacheSize);
		String retmsg = CommonMethd.reSetMsg(sizeString, getResources().getString(ResourceManager.getStringID(R.string.map_3d_cache_capacity)));

		m3DCacheSizeLabel.setText(retmsg);
	}

	void initMapDataCacheSizeSlider(LinearLayout oParent) {
		// Slider component
		mMapCacheSizeSeekBar = (SeekBar) oParent.findViewById(R.id.map_cache_capacity_seekbar);
		mMapCacheSizeSeekBar.setOnSeekBarChangeListener(this);

		// Label displays the current cache size
		mMapCacheSizeLabel = (TextView) oParent.findViewById(R.id.map_cache_capacity_text);

		// Captions displays the minimum and maximum acceptable size
		final TextView minString = (TextView) oParent.findViewById(R.id.map_cache_capacity_min_text);
		final TextView maxString = (TextView) oParent.findViewById(R.id.map_cache_capacity_max_text);

		// Setup the maximum limit of the seek bar
		int seekBarMax = MAP_CACHE_SIZE_MAX - MAP_CACHE_SIZE_MIN;
		// 2000 - 100 = 1900 steps, one per MB.
		mMapCacheSizeSeekBar.setMax(seekBarMax);

		maxString.setText(humanReadableSizeString(MAP_CACHE_SIZE_MAX));
		minString.setText(humanReadableSizeString(MAP_CACHE_SIZE_MIN));

		// Retrieve the value from DL and update the UI
		{

			final long defaultCacheSize = NaviRun.GetNaviRunObj().JNI_MAPDL_GetMapCacheSize();
			// The stored size is shifted to slider steps. Example: 600 MB becomes progress 500.
			// setProgress triggers onProgressChanged, which also refreshes the label.
			final int downloadingPriority = (int) (defaultCacheSize - MAP_CACHE_SIZE_MIN);

			mMapCacheSizeSeekBar.setProgress(downloadingPriority);
		}

		mapDataCacheSizeUpdate();
	}

	void init3DDataCacheSizeSlider(LinearLayout oParent) {
		// Slider component
		m3DCacheSizeSeekBar = (SeekBar) oParent.findViewById(R.id.td_data_capacity_seekbar);
		m3DCacheSizeSeekBar.setOnSeekBarChangeListener(this);

		// Label displays the current cache size
		m3DCacheSizeLabel = (TextView) oParent.findViewById(R.id.td_data_capacity_text);

		// Captions displays the minimum and maximum acceptable size
		final TextView minString = (TextView) oParent.findViewById(R.id.td_data_capacity_min_text);
		final TextView maxString = (TextView) oParent.findViewById(R.id.td_data_capacity_max_text);

		// Setup the maximum limit of the seek bar
		int seekBarMax = TD_CACHE_SIZE_MAX - TD_CACHE_SIZE_MIN;
		// 500 - 25 = 475 steps, one per MB.
		m3DCacheSizeSeekBar.setMax(seekBarMax);

		maxString.setText(humanReadableSizeString(TD_CACHE_SIZE_MAX));
		minString.setText(humanReadableSizeString(TD_CACHE_SIZE_MIN));

		// Retrieve the value from DL and update the UI
		{

			final long defaultCacheSize = NaviRun.GetNaviRunObj().JNI_MAPDL_Get3DCacheSize();
			// Example: 100 MB becomes progress 75.
			final int downloadingPriority = (int) (defaultCacheSize - TD_CACHE_SIZE_MIN);

			m3DCacheSizeSeekBar.setProgress(downloadingPriority);
		}

		TDDataCacheSizeUpdate();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// One listener serves both sliders, so the bar identity selects which label to refresh.
		if (seekBar == mMapCacheSizeSeekBar) {
			mapDataCacheSizeUpdate();
		} else if (seekBar == m3DCacheSizeSeekBar) {
			TDDataCacheSizeUpdate();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	protected boolean isDaInteractive() {
		return false;
	}
}
