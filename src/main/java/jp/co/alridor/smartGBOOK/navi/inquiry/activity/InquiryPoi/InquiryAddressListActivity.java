/*
 * Final address list screen. It reads the area name and coordinates from the launching intent and
 * titles itself from the adapter's data source. Its top-right button opens the map at that
 * address. onCreate calls mDataSource after super.onCreate returns, so it relies on initDataSource
 * having assigned it by then.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.co.alridor.smartGBOOK.navi.R;

/**
 * 住所リストページ（最終階層）
 */
public class InquiryAddressListActivity extends InquiryListBaseActivity{

	public interface InquiryAddressListDataSource {
		public String getTitleString();
	}

	/**
	 * These key strings have the same values as the factory's PARAM_AREA_NAME, PARAM_LATITUDE and
	 * PARAM_LONGITUDE, so one intent serves both the factory and this screen.
	 */
	public static final String PARAM_AREA_NAME = "PARAM_AREA_NAME";
	public static final String PARAM_LATITUDE = "PARAM_LATITUDE";
	public static final String PARAM_LONGITUDE = "PARAM_LONGITUDE";

	private InquiryAddressListDataSource mDataSource;

	private String mAreaName;
	private long mAdrsLat;
	private long mAdrsLon;

	/* ▼▼▼ ライフサイクル関連 ▼▼▼ */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mAreaName = intent.getStringExtra(PARAM_AREA_NAME);
		mAdrsLat = intent.getLongExtra(PARAM_LATITUDE, 0);
		mAdrsLon = intent.getLongExtra(PARAM_LONGITUDE, 0);

		setTitleString(mDataSource.getTitleString());
	}


	/* ▲▲▲ ライフサイクル関連 ▲▲▲ */


	/* ▼▼▼ 初期化処理メソッド郡 ▼▼▼ */

	@Override
	protected void initDataSource() {
		// If the adapter does not implement InquiryAddressListDataSource, mDataSource stays null.
		if (mAdapter instanceof InquiryAddressListDataSource) {
			mDataSource = (InquiryAddressListDataSource)mAdapter;
		}
	}

	@Override
	protected int getMainLayoutId() {
		return R.layout.inquirypoi_layout_address_list;
	}

	@Override
	protected void initViews() {
		super.initViews();

		/* 右上ボタンのラベルを設定 */
		setRightButtonText(getLangString(R.string.menu_mapsearch_text));
		setRightButtonDrawable(null, null, getResources().getDrawable(R.drawable.btn_arw_rig), null);
		setRightButtonListener(mBtnAdrsLocationListener);
	}

	/* ▲▲▲ 初期化処理メソッド郡 ▲▲▲ */

	/* ▼▼▼ イベントリスナー ▼▼▼ */

	private View.OnClickListener mBtnAdrsLocationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both coordinates must be strictly positive. Missing extras default to 0, which makes
			// the button do nothing.
			if (mAdrsLat > 0 && mAdrsLon > 0) {
				InquiryPoi.Poi addr = new InquiryPoi.Poi();
				addr.set("item_name", mAreaName);
				addr.set("item_latitude", mAdrsLat);
				addr.set("item_longitude", mAdrsLon);

				// 地図画面に遷移する
				goMap(addr);
			}
		}
	};

	/* ▲▲▲ イベントリスナー ▲▲▲ */
}
