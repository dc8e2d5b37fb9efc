/*
 * Shows the first page of SNS category buttons: it hands its table of eight categories to the
 * shared base activity, and moves to the traffic page or the second page when their tabs are
 * chosen. Each row of button_resides pairs a button and a text view with connecting, connected and
 * preset string resources and an int code. Leaving the page removes the operation area and
 * finishes this activity. It then sets mIsDisableDefaultGotoSpot1 in the shared params and starts
 * the target activity with those params written into its intent.
 */
package jp.co.alridor.smartGBOOK.navi.submit;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import jp.co.alridor.smartGBOOK.navi.R;

/**
 ******************************************************************************
 * @file    SubmitSns1.java
 * @brief   traffic information registration SNS courses selection screen: first page (event information)
 ******************************************************************************
 */
public class SubmitSns1 extends SubmitSnsBaseActivity {
	
	/**
	 * Each row holds, in order: button id, text view id, connecting string, connected string, int
	 * code, preset string. The codes do not follow row order; for example, the fourth row holds 34
	 * and the fifth holds 31.
	 */
	private static final int[][] button_resides = {
									{R.id.btn_submit_spot1_1, R.id.tv_submit_spot1_1, R.string.submit_data_traffic_sns_connecting_flower_viewing, 	R.string.submit_data_traffic_sns_connected_flower_viewing, 	28, R.string.submit_data_traffic_sns_preset_flower_viewing},
									{R.id.btn_submit_spot1_2, R.id.tv_submit_spot1_2, R.string.submit_data_traffic_sns_connecting_maple, 			R.string.submit_data_traffic_sns_connected_maple, 			29, R.string.submit_data_traffic_sns_preset_maple},
									{R.id.btn_submit_spot1_3, R.id.tv_submit_spot1_3, R.string.submit_data_traffic_sns_connecting_festival, 		R.string.submit_data_traffic_sns_connected_festival, 		30, R.string.submit_data_traffic_sns_preset_festival},
									{R.id.btn_submit_spot1_4, R.id.tv_submit_spot1_4, R.string.submit_data_traffic_sns_connecting_event, 			R.string.submit_data_traffic_sns_connected_event, 			34, R.string.submit_data_traffic_sns_preset_event},
									{R.id.btn_submit_spot1_5, R.id.tv_submit_spot1_5, R.string.submit_data_traffic_sns_connecting_pretty_view, 	R.string.submit_data_traffic_sns_connected_pretty_view, 	31, R.string.submit_data_traffic_sns_preset_pretty_view},
									{R.id.btn_submit_spot1_6, R.id.tv_submit_spot1_6, R.string.submit_data_traffic_sns_connecting_beautiful_night_view, 		R.string.submit_data_traffic_sns_connected_beautiful_night_view, 		32, R.string.submit_data_traffic_sns_preset_beautiful_night_view},
									{R.id.btn_submit_spot1_7, R.id.tv_submit_spot1_7, R.string.submit_data_traffic_sns_connecting_psychic_spot, 	R.string.submit_data_traffic_sns_connected_psychic_spot, 	33, R.string.submit_data_traffic_sns_preset_psychic_spot},
									{R.id.btn_submit_spot1_8, R.id.tv_submit_spot1_8, R.string.submit_data_traffic_sns_connecting_fireworks, 		R.string.submit_data_traffic_sns_connected_fireworks, 		35, R.string.submit_data_traffic_sns_preset_fireworks},
								};
								
	/**
	 * Returns the static table itself, so every instance of this page reads the same rows.
	 */
	protected int[][] getTypeArray(){
		return button_resides;
	}

	/**
	 * oncreate procedure
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The base onCreate takes the layout id as a second argument, so this page's own layout
		// must be passed here.
		super.onCreate(savedInstanceState,R.layout.submit_sns_menu1);
		
	}

	/**
	 * True only when the group's id is the middle tab, which is the tab for this first page.
	 */
	protected boolean isOwnTab(ViewGroup group) {
		return (group.getId() == R.id.btn_tab_middle) ? true : false;
	}
	protected void gotoTrafficTab() {
		// The operation area is removed and this activity finished before the next page starts, so
		// pages replace each other instead of stacking.
		removeOperArea();
		finish();
		Intent intent = new Intent(SubmitSns1.this, SubmitTraffic.class);
		// The flag is set before setToIntent so that the SubmitTraffic screen receives it through
		// the intent.
		params.mIsDisableDefaultGotoSpot1 = true;
		params.setToIntent(intent);
		startActivity(intent);
	}
	/**
	 * Has no body: this activity already is the first page, so calling it starts nothing.
	 */
	protected void gotoSpot1Tab() {
	}
	/**
	 * Builds the intent like gotoTrafficTab, but targets SubmitSns2 with the same flag.
	 */
	protected void gotoSpot2Tab() {
		removeOperArea();
		finish();
		Intent intent = new Intent(SubmitSns1.this, SubmitSns2.class);
		params.mIsDisableDefaultGotoSpot1 = true;
		params.setToIntent(intent);
		startActivity(intent);
	}
}
