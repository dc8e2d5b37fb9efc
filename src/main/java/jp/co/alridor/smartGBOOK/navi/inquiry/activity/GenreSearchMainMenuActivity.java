/*
 * Shows a seven-button menu of nearby-facility genres and opens the matching search screen for the
 * current map centre. onCreate reads the search parameters from the saved Bundle or the launching
 * Intent, records the map centre and builds the panel through makePanel. Each button's click goes
 * through clickItem, which opens either AroundGenreInquiry with a genre code or
 * OtherAroundGenreInquiry for the last button. Native POI events come back through onCallBack,
 * which swaps the searching dialog for a timeout or error dialog. onWindowFocusChanged then
 * shrinks every label in landscape to one common size.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.utils.AutoFontResize;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.WaitDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNIThreeShort;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InputText;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

public class GenreSearchMainMenuActivity extends InquiryBase implements
		DialogInterface.OnCancelListener {
	/**
	 * Root view inflated by makePanel; onWindowFocusChanged looks labels up through it, so
	 * makePanel must run first.
	 */
	LinearLayout oLayout;

	/**
	 * Number of menu buttons; initLayout01 loops over this many entries of menu_id, title_id and
	 * genre_code, so all three tables must hold at least 7 entries in the same order as the
	 * AROUND_INDEX constants.
	 */
	private static final int MENU_MUX_NUM = 7 ; // ジャンルメニュー
	/**
	 * Shared label size in pixels; 0 means not yet computed, and once set it is reused on every
	 * later landscape focus change.
	 */
	private float mTxtSize = 0;

	// 画面部品用のテーブル
	private final int[] menu_id = { R.id.mainmenu_1, R.id.mainmenu_2,
			R.id.mainmenu_3, R.id.mainmenu_4, R.id.mainmenu_5,
			R.id.mainmenu_6, R.id.mainmenu_7 };


	// テーブルインデックス定義
	private static final int AROUND_INDEX_GAS = 0;
	// 給油所
	private static final int AROUND_INDEX_SHOP = 1;
	// コンビニ
	private static final int AROUND_INDEX_PARKING = 2;
	// 駐車場
	private static final int AROUND_INDEX_RESTAURANT = 3;
	// レストラン
	private static final int AROUND_INDEX_BANK = 4;
	// 銀行
	private static final int AROUND_INDEX_FASTFOOD = 5;
	// ファストフード
	private static final int AROUND_INDEX_GENRE = 6;
	// ジャンル検索
	// テーブルインデックス定義/

	// テーブル
	private final int[] title_id = {
			ResourceManager.getStringID(R.string.around_titel_gas),// GAS
			ResourceManager.getStringID(R.string.around_titel_shop),// SHOP
			ResourceManager.getStringID(R.string.around_titel_parking),// PARKING
			ResourceManager.getStringID(R.string.around_titel_restaurant),// RESTAURANT
			ResourceManager.getStringID(R.string.around_titel_bank),// BANK
			ResourceManager.getStringID(R.string.around_title_fastfood),// FASTFOOD
			-1 };// ジャンル検索

	// ジャンル検索用
	private final String[] genre_code = {
			// GAS
			"0400000000:0400300000",
			// SHOP
			"0600000000:0600100000",
			// PARKING
			"0400000000:0400200000:040020001k",
			// RESTAURANT
			"0100000000:0100900000:010090001k",
			// BANK
			"0500000000:0500800000,0500000000:0500900000",
            // FASTFOOD
            "0100000000:0101000000:010100002k",
			// ジャンル検索
			"0" };// 無し

	/**
	 * Area name passed to both search screens as params_search_area_key; nothing in this class
	 * assigns it.
	 */
	private String mMyPosName = "";

	/**
	 * Map-centre latitude captured in onCreate and passed to the child searches as the search
	 * datum.
	 */
	private long mDatumPointLat;
	/**
	 * Map-centre longitude captured in onCreate alongside mDatumPointLat.
	 */
	private long mDatumPointLon;

	private WaitDialog oWaitingDialog = null;

	/**
	 * True when onCreate restored state from a Bundle; onResume only tries to bring a dialog back
	 * in that case.
	 */
	private boolean hasSavedInstanceState = false;
	private String restoredText = null;
	private String mParamsSearchKey = null;
	private String mFromNaviSearch = null;
	private String mInputString = null;
	private String mParamsNarrowString = null;
	/**
	 * Dialog id saved across recreation; -1 means none, and search() resets it to -1.
	 */
	private int mShowDialogID = -1;

	/**
	 * Set by onCancel when the screen was opened from navi input search; search() then finishes
	 * the activity.
	 */
	private boolean mIsInCancelQuery = false;

	/** 
	 * Activityが最初に生成されたときに呼び出される。 
	 * 
	 * 引数として、最後にActivityが破棄されたときにActivityから保存された任意の保存されたデータを含むBundleオブジェクト 
	 * なお、Activityが最初に生成されて時は、Nullが渡される 
	 */ 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 共通初期化
		super.onCreate(savedInstanceState);

		// Leaves the soft keyboard in whatever state it already had when this screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		
		// ダイアログをユーザが消してしまう前にバンドルに退避した変数をもとに戻す
		if (savedInstanceState != null) {
			// Restored values use the same keys that onSaveInstanceState writes.
			restoredText    = savedInstanceState.getString("restoredText");
			mParamsSearchKey = savedInstanceState.getString("mParamsSearchKey");
			mFromNaviSearch = savedInstanceState.getString("mFromNaviSearch");
			mInputString    = savedInstanceState.getString("mInputString");
			mParamsNarrowString = savedInstanceState.getString("mParamsNarrowString");
			// Defaults to -1 when the key is absent, so no dialog is restored.
			mShowDialogID   = savedInstanceState.getInt("mShowDialogID", -1);
			hasSavedInstanceState = true;
		} else {
			Intent oIntent = getIntent();
			// The incoming search key fills both mParamsSearchKey and mInputString.
			mParamsSearchKey = oIntent.getStringExtra("params_search_key");
			mFromNaviSearch = oIntent.getStringExtra("navi");
			mInputString =  oIntent.getStringExtra("params_search_key");
			mParamsNarrowString = oIntent.getStringExtra("params_search_narrow_string");
			// Marks a fresh start, so onResume skips dialog restoration.
			hasSavedInstanceState = false;
		}

		// リスナーの設定
		NaviRun.GetNaviRunObj().setPoiEventListener(this);

		// 地図中心の座標を取得
		JNITwoLong center = new JNITwoLong();
		JNIThreeShort addr = new JNIThreeShort();
		// Fills center with the current map centre; its longitude and latitude become the datum
		// for every search started from here.
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(center);
		// Longitude is passed before latitude here, matching the getter order.
		NaviRun.GetNaviRunObj().JNI_NE_GetAddressCode(center.getM_lLong(),
				center.getM_lLat(), addr);
		mDatumPointLat = center.getM_lLat();
		mDatumPointLon = center.getM_lLong();

		// Built only after the parameters and datum are set.
		makePanel();

	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		// Labels are resized only in landscape; in portrait they keep the DIP sizes set by
		// makePanel.
		int orientation = getApplicationContext().getResources().getConfiguration().orientation;
		if(Configuration.ORIENTATION_LANDSCAPE != orientation){
			return;
		}
		
		TextView v_gas = (TextView) oLayout
				.findViewById(R.id.menu_gas_text);
		TextView v_shop = (TextView) oLayout
				.findViewById(R.id.menu_shop_text);
		TextView v_parking = (TextView) oLayout
				.findViewById(R.id.menu_parking_text);
		TextView v_restaurant = (TextView) oLayout
				.findViewById(R.id.menu_restaurant_text);
		TextView v_bank = (TextView) oLayout
				.findViewById(R.id.menu_bank_text);
		TextView v_fastfood = (TextView) oLayout
				.findViewById(R.id.menu_navi_fast_food_text);
		TextView v_genre = (TextView) oLayout
				.findViewById(R.id.menu_genre_text);
		
		
		// The DIP size used by makePanel for the first six labels is converted to pixels as the
		// starting size for the fit.
		int defFontSize = ResourceManager.getFontSize(2);

		float defText_size = AutoFontResize.convertPixelFromDp(getApplicationContext(),
				defFontSize);

		
		// Each label's current pixel width bounds how large its text may be drawn on one line.
		float txt_size_gas = v_gas.getWidth();
		String str_txt_gas = ResourceManager.getString(getApplicationContext(),
				R.string.around_titel_gas);
		txt_size_gas = AutoFontResize.getAutoResizeToLine(str_txt_gas,
				txt_size_gas, defText_size);

		float txt_size_shop = v_shop.getWidth();
		String str_txt_shop = ResourceManager.getString(
				getApplicationContext(), R.string.around_titel_shop);
		txt_size_shop = AutoFontResize.getAutoResizeToLine(str_txt_shop,
				txt_size_shop, defText_size);

		float txt_size_parking = v_parking.getWidth();
		String str_txt_parking = ResourceManager.getString(
				getApplicationContext(), R.string.around_titel_parking);
		txt_size_parking = AutoFontResize.getAutoResizeToLine(str_txt_parking,
				txt_size_parking, defText_size);

		float txt_size_restaurant = v_restaurant.getWidth();
		String str_txt_restaurant = ResourceManager.getString(
				getApplicationContext(), R.string.around_titel_restaurant);
		txt_size_restaurant = AutoFontResize.getAutoResizeToLine(
				str_txt_restaurant, txt_size_restaurant, defText_size);

		float txt_size_bank = v_bank.getWidth();
		String str_txt_bank = ResourceManager.getString(
				getApplicationContext(), R.string.around_titel_bank);
		txt_size_bank = AutoFontResize.getAutoResizeToLine(str_txt_bank,
				txt_size_bank, defText_size);

		float txt_size_fastfood = v_fastfood
				.getWidth();
		String str_txt_fastfood = ResourceManager
				.getString(getApplicationContext(),
						R.string.around_title_fastfood);
		txt_size_fastfood = AutoFontResize.getAutoResizeToLine(
				str_txt_fastfood, txt_size_fastfood, defText_size);

		float txt_size_genre = v_genre.getWidth();
		String str_txt_genre = ResourceManager.getString(
				getApplicationContext(), R.string.menu_another_facilities_text);
		txt_size_genre = AutoFontResize.getAutoResizeToLine(str_txt_genre,
				txt_size_genre, defText_size);

		// 全ボタンの文字サイズを最小のものに揃える
		float txt_size_array[] = {txt_size_gas, txt_size_shop,
				txt_size_parking, txt_size_restaurant,
				txt_size_bank, 
				txt_size_fastfood, txt_size_genre };
		// The minimum over all seven fitted sizes is taken only once, so every later focus change
		// reuses the stored value.
		if (mTxtSize == 0) {
			mTxtSize = AutoFontResize.getMinimumSize(txt_size_array,
					defText_size);
		}

		// Sizes are applied in pixels because mTxtSize was derived from pixel widths.
		v_gas.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTxtSize);
		v_shop.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTxtSize);
		v_parking.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTxtSize);
		v_restaurant.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTxtSize);
		v_bank.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTxtSize);
		v_fastfood.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mTxtSize);
		v_genre.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTxtSize);

	}

	/**
	 * Inflates the menu layout, wires the buttons and sets titles, texts and sizes, then installs
	 * the scroll area and layout; onConfigurationChanged calls it again to rebuild the panel.
	 */
	private void makePanel() {
		// Viewで使用されている文字列の設定
		oLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.genrel_search_main_menu, null);

		ScrollBox scroll = (ScrollBox) oLayout
				.findViewById(R.id.aroundSearchArea);
		// Must follow the inflate above, since it finds the buttons through oLayout.
		initLayout01();
		// スクロール設定
		ScrollTool scrollTool = new ScrollTool(this);
		scrollTool.bindView(scroll);
		
		// タイトルのテキストを設定する
		TextView oTextView = (TextView) oLayout
				.findViewById(R.id.page_title);
		oTextView
				.setText(getResources()
						.getString(
								ResourceManager.getStringID(R.string.menu_genre_text)));
		TextView v_gas = (TextView) oLayout
				.findViewById(R.id.menu_gas_text);
		TextView v_shop = (TextView) oLayout
				.findViewById(R.id.menu_shop_text);
		TextView v_parking = (TextView) oLayout
				.findViewById(R.id.menu_parking_text);
		TextView v_restaurant = (TextView) oLayout
				.findViewById(R.id.menu_restaurant_text);
		TextView v_bank = (TextView) oLayout
				.findViewById(R.id.menu_bank_text);
		TextView v_fastfood = (TextView) oLayout
				.findViewById(R.id.menu_navi_fast_food_text);
		TextView v_genre = (TextView) oLayout
				.findViewById(R.id.menu_genre_text);

		v_gas.setText(ResourceManager.getStringID(R.string.around_titel_gas));
		v_shop.setText(ResourceManager
				.getStringID(R.string.around_titel_shop));
		v_parking.setText(ResourceManager
				.getStringID(R.string.around_titel_parking));
		v_restaurant.setText(ResourceManager
				.getStringID(R.string.around_titel_restaurant));
		v_bank.setText(ResourceManager.getStringID(R.string.around_titel_bank));
		v_fastfood.setText(ResourceManager
				.getStringID(R.string.around_title_fastfood));
		v_genre.setText(ResourceManager
				.getStringID(R.string.menu_another_facilities_text));

		// The first six labels use font size 2; the last one uses the smaller setting 1.
		v_gas.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				ResourceManager.getFontSize(2));
		v_shop.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				ResourceManager.getFontSize(2));
		v_parking.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				ResourceManager.getFontSize(2));
		v_restaurant.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				ResourceManager.getFontSize(2));
		v_bank.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				ResourceManager.getFontSize(2));
		v_fastfood.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				ResourceManager.getFontSize(2));
		v_genre.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				ResourceManager.getFontSize(1));

	
		// The scroll tool bound to the layout's scroll box goes to the operation area, and the
		// whole layout to the work area.
		setViewInOperArea(scrollTool);
		setViewInWorkArea(oLayout);
	}

	/**
	 * Attaches a click listener to each menu button, passing its table index and title.
	 */
	private void initLayout01() {// 画像と文字からなる基本ボタンを使用
		// 設定されたテーブルを使い、順番に画面にならんでいくパターン
		for (int idx = 0; idx < MENU_MUX_NUM; idx++) {
			LinearLayout llBtn = (LinearLayout) oLayout.findViewById(menu_id[idx]);
			// A button missing from the layout is skipped, so its index simply has no action.
			if (llBtn == null) {
				continue;
			}
			String tmptitle = "";
			// An entry of -1 gets an empty title; only the last entry (other genres) has -1.
			if (title_id[idx] != -1) {
				tmptitle = getResources().getString(title_id[idx]);
			}

			// Final copies are needed so the anonymous listener can capture the loop values.
			final int index = idx;
			final String genreName = tmptitle;

			llBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickItem(index, genreName);
				}
			});
		}
	}

	/**
	 * Indices 0 to 5 start a fixed-genre search; index 6 opens the other-genre screen; any other
	 * index does nothing.
	 */
	private void clickItem(int menuIndex, String genreName) {
		switch (menuIndex) {
		case AROUND_INDEX_GAS:
		case AROUND_INDEX_SHOP:
		case AROUND_INDEX_PARKING:
		case AROUND_INDEX_RESTAURANT:
		case AROUND_INDEX_BANK:
		case AROUND_INDEX_FASTFOOD:
			goGenreSearch(menuIndex, genreName);
			break;
		case AROUND_INDEX_GENRE:
			goOtherGenreSearch();
			break;
		}
	}

	/**
	 * Starts the other-genre screen with request code 56, copying all extras of the incoming
	 * Intent and adding the search datum.
	 */
	private void goOtherGenreSearch() {

		Intent intent =new Intent(getIntent());
		intent.setClass(this, OtherAroundGenreInquiry.class);
		intent.putExtra("params_search_key",
				getResources().getString(
						ResourceManager.getStringID(R.string.favorite_search_title)));
		intent.putExtra("params_search_area_key", mMyPosName);
		// Area code "-1" is sent together with the datum coordinates, in the same way as
		// goGenreSearch.
		intent.putExtra("param_search_area_code", "-1");
		intent.putExtra("params_search_datum_lat", mDatumPointLat);
		intent.putExtra("params_search_datum_lon", mDatumPointLon);
		// Tells the next screen whether the map was scrolled away before the search began.
		intent.putExtra("params_search_is_datum_point_scrolled", MapView.getInstance().isMapScrolled());
		// ルート追加フラグを次画面へ引き継ぐ
		Intent GetIntent = getIntent();
		if (null != GetIntent) {
			// Because the copied Intent already carries routeFlag, this sets its value to
			// ROUTE_ADD whenever the key is present.
			if (GetIntent.hasExtra("routeFlag")) {
				intent.putExtra("routeFlag", "ROUTE_ADD");
			}
		}
		// The search kind is set and earlier around-search results are cleared before the next
		// screen starts.
		NaviRun.GetNaviRunObj().setSearchKind(56);
		NaviRun.GetNaviRunObj().JNI_NE_POI_Around_Clear();
		startActivityForResult(intent, 56);

		
	}

	/**
	 * Starts AroundGenreInquiry with request code 55, using genre_code at the same index; for
	 * example index 2 sends genre_code[2] with the parking title.
	 */
	private void goGenreSearch(int genreIndex, String genreName) {
		Intent oIntent = new Intent(getIntent());
		oIntent.setClass(this, AroundGenreInquiry.class);

		oIntent.putExtra("params_search_key", genreName);
		
		oIntent.putExtra("params_search_area_key", mMyPosName);
		oIntent.putExtra("param_search_area_code", "-1");
		oIntent.putExtra("params_search_genre_index", genreIndex);
		oIntent.putExtra("params_search_genre_code", genre_code[genreIndex]);
		oIntent.putExtra("params_search_datum_lat", mDatumPointLat);
		oIntent.putExtra("params_search_datum_lon", mDatumPointLon);
		oIntent.putExtra("params_search_is_datum_point_scrolled", MapView.getInstance().isMapScrolled());

		startActivityForResult(oIntent, 55);

	}

	/**
	 * NaviRunObjからのコールバックを受け取る。
	 * 
	 * @param nNotifyID
	 *            通知ID
	 * @param nError
	 *            処理結果
	 */
	@Override
	public void onCallBack(int nNotifyID, int nError) {
		// Event ids other than the four handled here go to the base class.
		switch (nNotifyID) {
		case 269027585:
			// Reads the found address through the native call, then closes the searching dialog.
			JNIString addr = new JNIString();
			NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(addr);
			removeDialog(12329);
			break;
		case 269027586:
			goBack();
			break;
		
		case 269027587:
			// The searching dialog is removed before the timeout dialog is shown, so the two never
			// overlap.
			removeDialog(12329);
			showDialog(12327); // タイムアウトダイアログ
			break;
		case 269027588:
			removeDialog(12329);
			showDialog(12326); // エラーダイアログ
			break;

		default:
			super.onCallBack(nNotifyID, nError);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each of the three dialog ids is built through createDialog with mode -1; unknown ids go
		// to the base class.
		if (id == 12329) { // 検索中ダイアログ
			return (CustomDialog) createDialog(
					12329, -1);
		} else if (id == 12327) { // 検索タイムアウトダイアログ
			return (CustomDialog) createDialog(
					12327, -1);
		} else if (id == 12326) { // 検索エラーダイアログ
			return (CustomDialog) createDialog(
					12326, -1);

		}
		return super.onCreateDialog(id);
	}

	@Override
	public Dialog createDialog(int id, int dialogMode) {
		if (id == 12329) { // 検索中ダイアログ
			final CustomDialog oDialog = new CustomDialog(this);
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.address_searching_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.address_searching_msg));
			// Cancelable so that the back key reaches the cancel listener below.
			oDialog.setCancelable(true);
			oDialog.setShowProGressBar(true);
			oDialog.addCancelButton(new View.OnClickListener() { // キャンセルボタンのクリック時アクション
				@Override
				public void onClick(View v) {
					// Both the cancel button and the back key stop the native address search
					// before dismissing, so the search does not keep running with no dialog on
					// screen.
					NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_CancelSearch(); // 検索キャンセル
					oDialog.dismiss();
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() { // バックキー押下時アクション
				@Override
				public void onCancel(DialogInterface dialog) {
					NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_CancelSearch(); // 検索キャンセル
					oDialog.dismiss();
				}
			});
			return oDialog;
		} else if (id == 12327) { // 検索タイムアウトダイアログ
			final CustomDialog oDialog = new CustomDialog(this);
			oDialog.setTitle(getResources().getString(
					ResourceManager
							.getStringID(R.string.search_result_error_title)));
			oDialog.setMessage(getResources().getString(
					ResourceManager
							.getStringID(R.string.search_result_timeout)));
			oDialog.setCancelable(true);
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					// Both the OK button and the back key dismiss the dialog and then leave the
					// screen through goBack.
					goBack();
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					oDialog.dismiss();
					goBack();
				}
			});
			return oDialog;
		} else if (id == 12326) { // 検索エラーダイアログ
			final CustomDialog oDialog = new CustomDialog(this);
			oDialog.setTitle(getResources().getString(
					ResourceManager
							.getStringID(R.string.search_result_error_title)));
			oDialog.setMessage(getResources().getString(
					ResourceManager.getStringID(R.string.search_result_error)));
			oDialog.setCancelable(true);
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					goBack();
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					oDialog.dismiss();
					goBack();
				}
			});
			return oDialog;
		}
		return super.createDialog(id, dialogMode);
	}

	@Override
	protected void onResume() {
		// ダイアログをユーザが消してしまったときに、バンドルに退避した変数をもとにダイアログを復帰させる
		if (hasSavedInstanceState) {
			switch (mShowDialogID) {
				case 12320: {
					createDialog(12320, -1);
					break;
				}
				default :{
					break;
				}
			}
		}
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Closes any wait dialog before the activity goes into the background.
		closeWaitingDialog();
		super.onPause();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only the navi input-search entry, identified by InputText.KEY, marks the query as
		// cancelled.
		if(InputText.KEY.equals(mFromNaviSearch)){
			mIsInCancelQuery = true;
		}
	}

	/**
	 * Removes dialog 12320 and dismisses the wait dialog, then clears the field so repeated calls
	 * do nothing.
	 */
	public void closeWaitingDialog() {
		// 旧来の仕組みのWaitDialogを閉じる
		if (oWaitingDialog != null) {
			removeDialog(12320);
			this.oWaitingDialog.dismiss();
			this.oWaitingDialog = null;
		}
	}

	@Override
	protected void search() {
		// Closes any wait dialog and clears the saved dialog id; if a cancel was recorded, the
		// screen is finished instead of staying open.
		closeWaitingDialog();
		mShowDialogID = -1;

		if (mIsInCancelQuery) {
			finish();
		}
	}

	/**
	 * ポップアップウインドウ実行結果を受け取る。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Registers this activity again as the POI event listener after any child screen returns,
		// so onCallBack keeps receiving events.
		NaviRun.GetNaviRunObj().setPoiEventListener(this);
		// A cancelled result for request 58 is passed upward, and the engine is asked for the
		// previous road list.
		if (requestCode == 58
				&& resultCode == Activity.RESULT_CANCELED) {
			setResult(resultCode, data);
			NaviRun.GetNaviRunObj().setPoiEventListener(this);
			NaviRun.GetNaviRunObj().JNI_NE_POIRoad_SearchPrevList();
		} else if (requestCode == 24
				&& resultCode == Activity.RESULT_CANCELED) {
			// A cancelled result for request 24 is passed upward with no further action; all other
			// results go to the base class.
			setResult(resultCode, data);
			NaviRun.GetNaviRunObj().setPoiEventListener(this);
		} else {
			NaviRun.GetNaviRunObj().setPoiEventListener(this);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Keys must match the ones onCreate reads back.
		savedInstanceState.putString("mParamsSearchKey", mParamsSearchKey);
		savedInstanceState.putString("mFromNaviSearch", mFromNaviSearch);
		savedInstanceState.putString("mInputString", mInputString);
		savedInstanceState.putString("mParamsNarrowString", mParamsNarrowString);
		savedInstanceState.putInt("mShowDialogID", mShowDialogID);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("AroundSearchMainMenuActivity", "onConfigurationChanged()");

		// Removes the old operation area before makePanel adds a new one, so the new panel
		// replaces the old rather than being stacked on it.
		this.removeOperArea();
		this.makePanel();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected boolean isDaInteractive() {
		// Always reports false for this screen.
		return false;
	}

	/**
	 * KEYDOWNに対するイベントオーバーライド
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed; the activity finishes only when canNextShowing() allows
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 端末の戻るボタン
			if (canNextShowing()) {

				this.finish();
			}
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
