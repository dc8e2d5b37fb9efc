/*
 * Shows the second page of SNS category buttons: it supplies a table of seven categories to the
 * shared base activity and switches to the first page or the traffic page when their tabs are
 * chosen. Its rows follow the same column layout as the first page. Each switch removes the
 * operation area and finishes this activity. It then sets mIsDisableDefaultGotoSpot1 in the shared
 * params, writes them into the new intent and starts the target activity.
 */
package jp.co.alridor.smartGBOOK.navi.submit;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import jp.co.alridor.smartGBOOK.navi.R;

/**
 ******************************************************************************
 * @file    SubmitSns2.java
 * @brief   traffic information registration SNS courses selection screen: second page (not form information)
 ******************************************************************************
 */
public class SubmitSns2 extends SubmitSnsBaseActivity {
	
	/**
	 * Seven rows; column 4 holds the int codes 24, 26, 27, 36, 37, 38 and 39 in row order.
	 */
	private static final int[][] button_resides = {
									{R.id.btn_submit_spot2_1, R.id.tv_submit_spot2_1, R.string.submit_data_traffic_sns_connecting_temporary_parking, 		R.string.submit_data_traffic_sns_connected_temporary_parking, 		24, R.string.submit_data_traffic_sns_preset_temporary_parking},
									{R.id.btn_submit_spot2_2, R.id.tv_submit_spot2_2, R.string.submit_data_traffic_sns_connecting_non_open_rail_crossing, 	R.string.submit_data_traffic_sns_connected_non_open_rail_crossing, 	26, R.string.submit_data_traffic_sns_preset_non_open_rail_crossing},
									{R.id.btn_submit_spot2_3, R.id.tv_submit_spot2_3, R.string.submit_data_traffic_sns_connecting_animal_caution, 			R.string.submit_data_traffic_sns_connected_animal_caution, 		27, R.string.submit_data_traffic_sns_preset_animal_caution},
									{R.id.btn_submit_spot2_4, R.id.tv_submit_spot2_4, R.string.submit_data_traffic_sns_connecting_crowd, 					R.string.submit_data_traffic_sns_connected_crowd, 			36, R.string.submit_data_traffic_sns_preset_crowd},
									{R.id.btn_submit_spot2_5, R.id.tv_submit_spot2_5, R.string.submit_data_traffic_sns_connecting_procession, 				R.string.submit_data_traffic_sns_connected_procession, 		37, R.string.submit_data_traffic_sns_preset_procession},
									{R.id.btn_submit_spot2_6, R.id.tv_submit_spot2_6, R.string.submit_data_traffic_sns_connecting_location_site, 			R.string.submit_data_traffic_sns_connected_location_site, 	38, R.string.submit_data_traffic_sns_preset_location_site},
									{R.id.btn_submit_spot2_7, R.id.tv_submit_spot2_7, R.string.submit_data_traffic_sns_connecting_outlet, 					R.string.submit_data_traffic_sns_connected_outlet, 			39, R.string.submit_data_traffic_sns_preset_outlet},
								};
	
	/**
	 * Returns the shared static table, not a per-instance array.
	 */
	protected int[][] getTypeArray(){		return button_resides;	}
	
	/**
	 * oncreate procedure
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Passes this page's layout id to the base onCreate.
		super.onCreate(savedInstanceState,R.layout.submit_sns_menu2);
		
	}

	/**
	 * True only for the right tab's id, which belongs to this second page.
	 */
	protected boolean isOwnTab(ViewGroup group) {		return (group.getId() == R.id.btn_tab_right) ? true : false;	}
	protected void gotoSpot1Tab() {
		removeOperArea();
		finish();
		Intent intent = new Intent(SubmitSns2.this, SubmitSns1.class);
		// The flag is set before setToIntent so that SubmitSns1 receives it in the intent.
		params.mIsDisableDefaultGotoSpot1 = true;
		params.setToIntent(intent);
		startActivity(intent);
	}
	/**
	 * Empty because this activity is already the second page.
	 */
	protected void gotoSpot2Tab() {
	}
	protected void gotoTrafficTab() {
		removeOperArea();
		finish();
		Intent intent = new Intent(SubmitSns2.this, SubmitTraffic.class);
		// Same order as gotoSpot1Tab: the flag is set first, then the params are copied into the
		// intent and the traffic screen is started.
		params.mIsDisableDefaultGotoSpot1 = true;
		params.setToIntent(intent);
		startActivity(intent);
	}
}
