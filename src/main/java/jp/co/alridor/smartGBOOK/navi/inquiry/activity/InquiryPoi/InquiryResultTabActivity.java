/*
 * Shows free-word search results in two tabs, facilities and addresses, over one list whose
 * mAdapter is swapped between two adapters. onCreate sends both searches at once, and
 * firstRequestResponse waits until each request type has answered. It then selects the facility
 * tab, the address tab if there are no facilities, or dialog 4 if both are empty; later responses
 * go to the base class. Choosing an area starts InquiryAreaListActivity and re-runs only the
 * facility search with the returned coordinates and code, while each tab keeps its own scroll
 * position.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.utils.TrackingHelper;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryFreewordAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryFrwdAdrsAdapter;

/**
 * 地点名/住所検索の一覧画面
 * タブ切り替え
 *
 */
public class InquiryResultTabActivity extends InquiryListBaseActivity {

	/**
	 * パラメータ名; 検索ワード
	 */
	public static final String KEY_SEARCH_WORD = "KEY_SEARCH_WORD";

	/**
	 * Bundle keys for the chosen search area, written in onSaveInstanceState and read in
	 * restoreSaveInstanceState.
	 */
	private static final String KEY_LATITUDE = "KEY_LATITUDE";
	private static final String KEY_LONGITUDE = "KEY_LONGITUDE";
	private static final String KEY_NARROW_ADCD = "KEY_NARROW_ADCD";
	private static final String KEY_AREA_NAME = "KEY_AREA_NAME";

	/**
	 * Zero coordinates and an empty code are the values restoreSaveInstanceState pairs with the
	 * all-country area label.
	 */
	private long mSearchLat = (long)0;
	private long mSearchLon = (long)0;
	private String mNarrowAdcd = "";
	private String mSearchWord;
	private String mAreaName;

	private Button mBtnDisplayNearPoi;
	private ViewGroup mBtnTabFacility;
	private ViewGroup mBtnTabAddress;
	private TextView mBtnChangeArea;

	private InquiryFreewordAdapter mFacilityAdapter;
	private InquiryFrwdAdrsAdapter mAddressAdapter;

	private TextView mSearchAreaLabel;
	private TextView mFreewordLabel;

	/**
	 * First visible list position of each tab, saved when that tab is left and scrolled back to
	 * when it is chosen again.
	 */
	private int mFacilityLastVisiblePos;
	private int mAddressLastVisiblePos;

	/**
	 * mIsFirstRequesting stays true from firstRequest until both initial searches have answered;
	 * the other two flags mark which of them is still pending.
	 */
	private boolean mIsFirstRequesting;
	private boolean mIsFacilityRequesting;
	private boolean mIsAddressRequesting;

	/**
	 * Once set, onInquiryEndCallbackFromAdapter drops every later response, including those from a
	 * search started by an area change.
	 */
	private boolean mFoundFirstRequestError;

	private View.OnClickListener mOnClickTabButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onClickTabButton(v);
		}
	};

	private View.OnClickListener mOnClickAreaSelectButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = createIntent();
			intent.setClass(InquiryResultTabActivity.this, InquiryAreaListActivity.class);

			intent.putExtra("KEY_ADAPTER_KIND", 2);
			intent.putExtra("PARAM_NAME", getLangString(R.string.title_search_area_select));
			intent.putExtra("PARAM_ADCD", "");
			intent.putExtra("PARAM_LEVEL", 0);

			startActivityForResult(intent, 1);
		}
	};

	private View.OnClickListener mOnClickDisplayNearPoiButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Acts only on the facility tab; updateUI also hides this button in the address tab.
			if (mBtnTabFacility.isSelected()) {
				goMapMulti();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSearchWord = getIntent().getStringExtra(KEY_SEARCH_WORD);

		// A missing or empty extra becomes "" and any other value is trimmed, so firstRequest's
		// emptiness check also catches a word made only of spaces.
		if(TextUtils.isEmpty(mSearchWord)){
			mSearchWord = "";

		} else {
			mSearchWord = mSearchWord.trim();
		}

		mIsFirstRequesting = false;
		mIsFacilityRequesting = false;
		mIsAddressRequesting = false;

		mFoundFirstRequestError = false;

		// 初回リクエスト
		firstRequest();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// Only the facility search is redone for the new area: its buffer is cleared,
					// page 0 is requested and the list scrolls to the top, while the address
					// results stay as they were.
					mAreaName = data.getStringExtra("KEY_SEARCH_RESULT_TITLE");
					mSearchLat = data.getLongExtra("KEY_SEARCH_RESULT_LAT", 0);
					mSearchLon = data.getLongExtra("KEY_SEARCH_RESULT_LON", 0);
					mNarrowAdcd = data.getStringExtra("KEY_SEARCH_RESULT_ADCD");

					// 選択されたエリアで施設を再検索
					mFacilityAdapter.setCoordinate(mSearchLat, mSearchLon);
					mFacilityAdapter.setNarrowAdcd(mNarrowAdcd);
					mFacilityAdapter.clearItemBuffer();
					mFacilityAdapter.request(0);
					mFacilityAdapter.scrollTo(0);
				}
			}

			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	protected void onStop() {
		// 終了時のみアダプタを解放する
		if (isFinishing()) {
			mAdapter = null;
			if (mFacilityAdapter != null) {
				mFacilityAdapter.destroy();
				mFacilityAdapter = null;
			}
			if (mAddressAdapter != null) {
				mAddressAdapter.destroy();
				mAddressAdapter = null;
			}
		}

		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Tab selection and list position are read before super.onConfigurationChanged and written
		// back after it, then the labels are refreshed.
		boolean isSelectedFacility = mBtnTabFacility.isSelected();
		boolean isSelectedAddress = mBtnTabAddress.isSelected();
		int listFirstVisiblePos = getListFirstVisiblePosition();

		super.onConfigurationChanged(newConfig);

		mBtnTabFacility.setSelected(isSelectedFacility);
		mBtnTabAddress.setSelected(isSelectedAddress);

		scrollTo(listFirstVisiblePos);

		updateUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the area choice is saved; onCreate reads the search word from the intent again.
		outState.putLong(KEY_LATITUDE, mSearchLat);
		outState.putLong(KEY_LONGITUDE, mSearchLon);
		outState.putString(KEY_NARROW_ADCD, mNarrowAdcd);
		outState.putString(KEY_AREA_NAME, mAreaName);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void restoreSaveInstanceState(Bundle savedInstanceState) {
		super.restoreSaveInstanceState(savedInstanceState);

		// Without a saved bundle the area falls back to the whole country: zero coordinates, an
		// empty code and the all-country label.
		if (savedInstanceState != null) {
			mSearchLat = savedInstanceState.getLong(KEY_LATITUDE);
			mSearchLon = savedInstanceState.getLong(KEY_LONGITUDE);
			mNarrowAdcd = savedInstanceState.getString(KEY_NARROW_ADCD);
			mAreaName = savedInstanceState.getString(KEY_AREA_NAME);

		} else {
			// 保存状態がない場合は初期値
			mSearchLat = (long)0;
			mSearchLon = (long)0;
			mNarrowAdcd = "";
			mAreaName = getLangString(R.string.btn_all_country);
		}
	}

	@Override
	protected void initAdapter() {
		// Both adapters exist for the screen's whole life; mAdapter starts on the facility adapter
		// and onClickTabButton switches it.
		mFacilityAdapter = new InquiryFreewordAdapter(this);
		mAddressAdapter = new InquiryFrwdAdrsAdapter(this);

		mAdapter = mFacilityAdapter;	//初期値
	}

	@Override
	protected void initViews() {
		super.initViews();

		mSearchAreaLabel = (TextView)mLayoutBody.findViewById(R.id.text_search_area);
		mFreewordLabel = (TextView)mLayoutBody.findViewById(R.id.text_search_frwd);

		mBtnDisplayNearPoi = (Button)mLayoutBody.findViewById(R.id.btn_display_around_poi);

		mBtnChangeArea = (TextView)mLayoutBody.findViewById(R.id.btn_select_area);

		mBtnTabFacility = (ViewGroup)mLayoutBody.findViewById(R.id.btn_tab_left);
		mBtnTabAddress = (ViewGroup)mLayoutBody.findViewById(R.id.btn_tab_right);

		mBtnDisplayNearPoi.setOnClickListener(mOnClickDisplayNearPoiButton);
		mBtnChangeArea.setOnClickListener(mOnClickAreaSelectButton);
		mBtnTabFacility.setOnClickListener(mOnClickTabButton);
		mBtnTabAddress.setOnClickListener(mOnClickTabButton);

		setTitleString(getLangString(R.string.title_search_result));
		setTabButtonTitle(mBtnTabFacility, getLangString(R.string.frwd_tab_facility), 0);
		setTabButtonTitle(mBtnTabAddress, getLangString(R.string.frwd_tab_address), 0);

		setVisibleLoaing(true);
	}

	@Override
	protected int getMainLayoutId() {
		return R.layout.inquirypoi_layout_result_tab;
	}

	@Override
	protected void initDataSource() {
		// 使用しない
	}

	private void firstRequest() {
		// Here, and for an empty or refused word below, no search is sent, and the error flag
		// makes the screen ignore any later response.
		if (!isEnableSearchRequest()) {
			showDialogOutOfRangeNet();
			mFoundFirstRequestError = true;
			return;
		}

		if (TextUtils.isEmpty(mSearchWord)
			|| isOnlySpecifiedString(mSearchWord, "@＠　")) {

			showDialog(4);
			mFoundFirstRequestError = true;
			return;
		}

		// The facility search gets the word plus the area code and coordinates; the address search
		// gets the word and an empty address code.
		mFacilityAdapter.setSearchWord(mSearchWord);
		mFacilityAdapter.setNarrowAdcd(mNarrowAdcd);
		mFacilityAdapter.setCoordinate(mSearchLat, mSearchLon);

		mAddressAdapter.setSearchWord(mSearchWord);
		mAddressAdapter.setAdcd("");

		// 文字列検索を両方実施
		mFacilityAdapter.request(0);
		mAddressAdapter.request(0);

		// 施設・住所両方の検索完了を待つ
		mIsFirstRequesting = true;
		// Both pending flags are set; firstRequestResponse clears each one when a response of its
		// request type arrives.
		mIsFacilityRequesting = true;
		mIsAddressRequesting = true;

		// タブごとの表示位置を初期化
		mFacilityLastVisiblePos = 0;
		mAddressLastVisiblePos = 0;

		setVisibleLoaing(true);
	}

	/**
	 * The label is the title, two spaces, the count and the suffix; a title of Facility with 12
	 * items gives "Facility  12" followed by the suffix.
	 */
	private void setTabButtonTitle(ViewGroup aButton, String aTitle, int aCount) {
		String suffix = getLangString(R.string.tab_title_suffix);

		TextView button = (TextView)aButton.findViewById(R.id.button);
		button.setText(aTitle + "  " + aCount + suffix);

	}

	@Override
	public void onInquiryStartCallbackFromAdapter() {
		if (!isVisibleLoading()) {
			setVisibleLoaing(true);
		}
	}

	@Override
	public void onInquiryEndCallbackFromAdapter(InquiryResultData aData) {
		// After a first-request error no response is handled, so no list or tab update follows.
		if (mFoundFirstRequestError) {
			return;
		}

		if (mIsFirstRequesting) {
			firstRequestResponse(aData);
		} else {
			super.onInquiryEndCallbackFromAdapter(aData);
		}
	}

	private void firstRequestResponse(InquiryResultData aData) {
		// An error response still clears its pending flag below, so the completion check counts it
		// as answered.
		if (aData.getRequestResult() != InquiryPoi.RESULT_SUCCESS) {
			// エラーがあれば表示
			showSearchErrorDialog(aData);
			mFoundFirstRequestError = true;
		}

		if (aData.getRequestType() == InquiryPoi.REQUEST_FREEWORD) {
			mIsFacilityRequesting = false;
		}

		if (aData.getRequestType() == InquiryPoi.REQUEST_ADDRESS) {
			mIsAddressRequesting = false;
		}

		// Runs once both types have answered; an empty pair is logged through TrackingHelper and
		// gets dialog 4.
		if (!mIsFacilityRequesting && !mIsAddressRequesting) {
			// 施設/住所のリクエストが両方完了してから更新
			if (mFacilityAdapter.isEmpty() && mAddressAdapter.isEmpty()) {
				// 検索結果なしを記録
				TrackingHelper.inquiryNotFound(getString(R.string.screenName_K_T0), mSearchWord);

				// どちらもない場合、エラーダイアログを表示する
				showDialog(4);

			} else {
				// Both tabs are deselected first because onClickTabButton does nothing for a tab
				// that is already selected.
				mBtnTabFacility.setSelected(false);
				mBtnTabAddress.setSelected(false);
				if (mFacilityAdapter.isEmpty()) {
					// 施設がない場合、住所を選択状態にセットする
					onClickTabButton(mBtnTabAddress);

				} else {
					// 施設がある場合、施設を選択状態にセットする
					onClickTabButton(mBtnTabFacility);
				}
			}

			// ローディング表示をオフ
			setVisibleLoaing(false);

			// 初回リクエスト中フラグオフ
			mIsFirstRequesting = false;
		}
	}

	@Override
	protected void updateUI() {
		// The near-POI button uses INVISIBLE and keeps its layout space, while the area button
		// uses GONE and frees its space; both show only on the facility tab.
		super.updateUI();

		// 検索エリア表示
		mSearchAreaLabel.setText(getLangString(R.string.search_area));
		mBtnChangeArea.setText(mAreaName);

		// フリーワード表示
		mFreewordLabel.setText(mSearchWord);

		// タブに件数を表示
		setTabButtonTitle(mBtnTabFacility, getLangString(R.string.frwd_tab_facility), mFacilityAdapter.getItemNum());
		setTabButtonTitle(mBtnTabAddress, getLangString(R.string.frwd_tab_address), mAddressAdapter.getItemNum());

		// 周辺施設一括表示ボタン切り替え
		if (mBtnTabFacility.isSelected() && mFacilityAdapter.hasEnablePresentLocation()) {
			// 施設タブ選択中、かつ現在地が有効な場合
			mBtnDisplayNearPoi.setVisibility(View.VISIBLE);

		} else {
			// それ以外は非表示
			mBtnDisplayNearPoi.setVisibility(View.INVISIBLE);
		}

		// 範囲変更ボタン (施設タブ選択時のみ)
		mBtnChangeArea.setVisibility((mBtnTabFacility.isSelected() ? View.VISIBLE : View.GONE));
	}

	private void onClickTabButton(View aSender) {
		if (aSender.isSelected()) {
			// 変更なし
			return;
		}

		// タブボタン選択状態切り替え
		mBtnTabFacility.setSelected(aSender.getId() == mBtnTabFacility.getId());
		mBtnTabAddress.setSelected(aSender.getId() == mBtnTabAddress.getId());

		// 表示位置保持
		if (aSender.getId() == mBtnTabFacility.getId()) {
			// The leaving tab's position is read before mAdapter is swapped and the list reloaded;
			// for example, at row 30 in facilities, switching to addresses and back scrolls to row
			// 30 again.
			mAddressLastVisiblePos = getListFirstVisiblePosition();

			mAdapter = mFacilityAdapter;
			reload(false);
			scrollTo(mFacilityLastVisiblePos);

		} else if (aSender.getId() == mBtnTabAddress.getId()) {
			mFacilityLastVisiblePos = getListFirstVisiblePosition();

			mAdapter = mAddressAdapter;
			reload(false);
			scrollTo(mAddressLastVisiblePos);
		}

		// UIも更新
		updateUI();
	}
}
