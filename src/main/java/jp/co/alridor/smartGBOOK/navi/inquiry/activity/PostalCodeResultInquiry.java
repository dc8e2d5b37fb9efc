/*
 * Shows the results of a postal-code destination search run by the native engine through NaviRun,
 * and sends the chosen entry to the map. onCreate reads the search key, narrowing string and list
 * index from the launching Intent or from saved state, builds the layout, registers itself as POI
 * event listener and starts a plain or narrowed search. search() and searchError() close the
 * waiting dialog and either build the list or show an error dialog. The ScrollList asks getView
 * for rows; getView calls getList, which fetches records in blocks of ONCE_GET_COUNT into a paged
 * DataBuffer, and getShowObj reads from that buffer.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_ZipCode_ListItem;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.DataBuffer;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InquiryBaseAdapter;

/**
 * 目的地設定：郵便番号（住所選択）検索．
 */
public class PostalCodeResultInquiry extends InquiryBaseLoading implements
		ScrollBoxAdapter {

	/** 検索キーを表示 */
	private TextView mTitle;
	/** 一覧件数 */
	private TextView mResult;

	/** 全てPOIデータ */
	private DataBuffer<POI_ZipCode_ListItem> buffer = new DataBuffer<POI_ZipCode_ListItem>();

	/**
	 * Paging list built in initDialog, so onSaveInstanceState, doClick and initList need
	 * initDialog to have run first.
	 */
	ScrollList oList = null;

	/** レコード件数 */
	private int llRecordCount = 0;

	/** ダイアログ表示用，キャンセル実行判断用 */
	private boolean mIsInCancelQuery = false;
	/** 保存状態から再生成されたかのフラグ */
	private boolean hasSavedInstanceState = false;
	/**
	 * The open no-data dialog, kept so that onPause can dismiss it and clear the field.
	 */
	private Dialog mNodataDialog = null;
	/** 前回表示したPositionを復元するための値 */
	private int restoredPosition = 0;

	/** 検索キーNaviRun.GetNaviRunObj().JNI_NE_POIZip_GetSearchKey()ー代わりにLocalパラメータ使用する */
	private String mParamsSearchKey = null;

	/**
	 * 絞込検索画面から戻ったフラグ．<BR>
	 * {@link #onActivityResult(int, int, Intent)}で本フラグが立つので
	 * その時点でKeyboardBackモードに入って，絞込の検索実行するとする．
	 */
	private boolean mFlagKeyboardBack = false;
	/** 絞込の文字列は Local変数 */
	private String mParamsNarrowString = null;
	/** NaviRun.GetNaviRunObj().JNI_NE_POIZip_GetListIndex() 代わりにLocalパラメータ使用する． */
	private long mParamsListIndex = 0;

	/**
	 * Fields are restored before initDialog, because the title uses mParamsSearchKey. They are
	 * also restored before onStartShowPage, which reads hasSavedInstanceState to avoid repeating
	 * the search.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// このActivity(画面)は再生成したタイミング．
			// 値を復元する．
			restoredPosition = savedInstanceState.getInt("SelectedPosition", 0);

			mParamsSearchKey = savedInstanceState.getString("mParamsSearchKey");
			mParamsNarrowString = savedInstanceState
					.getString("mParamsNarrowString");
			mFlagKeyboardBack = savedInstanceState.getBoolean(
					"mFlagKeyboardBack", false);
			mParamsListIndex = savedInstanceState.getLong("mParamsListIndex", 0);
			// When true, onStartShowPage skips the native search and onResume rebuilds the list at
			// restoredPosition.
			hasSavedInstanceState = true;
		} else {
			// 本画面は初めて作成されました．
			Intent intent = this.getIntent();
			mParamsSearchKey = intent.getStringExtra("params_search_key");
			mParamsNarrowString = intent
					.getStringExtra("params_search_narrow_string");
			mParamsListIndex = intent
					.getLongExtra("params_list_index", 0);
			hasSavedInstanceState = false;
		}

		this.initDialog();

		// The listener is registered before the search request is sent, so that the engine's
		// callbacks reach this activity.
		NaviRun.GetNaviRunObj().setPoiEventListener(this);
		try {
			// 検索要求を開始する．
			this.onStartShowPage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The keys here match the ones read in onCreate, and the first visible row becomes
	 * restoredPosition on recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 表示位置と検索条件を保存する．
		outState.putInt("SelectedPosition", oList.getFirstVisiblePosition());
		outState.putString("mParamsSearchKey", mParamsSearchKey);
		outState.putString("mParamsNarrowString", mParamsNarrowString);
		outState.putBoolean("mFlagKeyboardBack", mFlagKeyboardBack);
		outState.putLong("mParamsListIndex", mParamsListIndex);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 画面レイアウトを初期化する．
	 */
	private void initDialog() {
		// The inflated list layout goes into the work area, and a ScrollTool bound to the same
		// list goes into the operation area.
		LinearLayout oLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.inquiry_midle_list_freescroll, null);
		TextView title = (TextView) oLayout.findViewById(R.id.page_title);
		if (null != title) {
			title.setText(getResources().getString(
					ResourceManager.getStringID(R.string.title_search_result)));
		}

		mTitle = (TextView) oLayout.findViewById(R.id.inquiry_title);
		// NaviRun.GetNaviRunObj().JNI_NE_POIZip_GetSearchKey()の代わりに．
		if (null == mParamsSearchKey) {
			// With a null key the title shows only the label and ": ", so the text "null" is never
			// shown.
			mTitle.setText(getResources().getString(
					ResourceManager.getStringID(R.string.postalcode_text))
					+ ": ");
		} else {
			mTitle.setText(getResources().getString(
					ResourceManager.getStringID(R.string.postalcode_text))
					+ ": " + mParamsSearchKey);
		}

		mResult = (TextView) oLayout.findViewById(R.id.inquiry_result);
		mResult.setText("");
		this.oList = (ScrollList) oLayout.findViewById(R.id.scrollList);
		// Rows per page come from getCountOnListPage and are set again in onConfigurationChanged.
		oList.setCountInPage(getCountOnListPage());
		oList.setDividerHeight(0);

		ScrollTool oTool = new ScrollTool(this);
		oTool.bindView(oList);
		setViewInOperArea(oTool);
		setViewInWorkArea(oLayout);
	}

	private void setScrollAdapter() {
		InquiryBaseAdapter oAdapter = new InquiryBaseAdapter(this);
		oList.setAdapter(oAdapter);
	}

	/**
	 * After a cancel (see onCancel) the screen simply closes. Otherwise the buffer is replaced
	 * with an empty one, so blocks from an earlier search cannot be shown, and the list starts at
	 * row 0.
	 */
	@Override
	protected void search() {
		this.closeWaitingDialog();
		if (mIsInCancelQuery) {
			this.finish();
		} else {
			restoredPosition = 0;
			buffer = new DataBuffer<POI_ZipCode_ListItem>();
			initList(restoredPosition);
		}
	}

	@Override
	protected void searchError(int error) {
		this.closeWaitingDialog();

		// The error codes are compared as raw numbers. Each one opens a dialog with its own id but
		// the same message, and any other code only closes the waiting dialog.
		if (error == 269090817) {
			Log.d("PostalCodeResultInquiry", "onCallBack: Network timeout.");
			createDialog(12327,
					ResourceManager
							.getStringID(R.string.submit_data_traffic_sns_connecting));
		} else if (error == 269090818) {
			Log.d("PostalCodeResultInquiry", "onCallBack: Network error.");
			createDialog(12326,
					ResourceManager
							.getStringID(R.string.submit_data_traffic_sns_connecting));
		}
	}

	@Override
	protected void refreshList() {
		oList.reset();
	}

	/**
	 * リストを表示．
	 */
	private void initList(int selectedPosition) {
		// レコード件数の取得
		JNILong lcOut = new JNILong();
		// The engine writes the record count into lcOut, and llRecordCount keeps it narrowed to
		// int.
		NaviRun.GetNaviRunObj().JNI_NE_POIZip_GetRecCount(lcOut);
		this.showToast(this, lcOut);
		llRecordCount = (int) lcOut.lcount;

		// A count of zero or less opens the no-data dialog, whose OK and cancel actions both
		// finish the activity.
		if (lcOut.lcount > 0) {
			// 項目リスト取得
			if (mFlagKeyboardBack) {
				// In narrowing mode the title gets a trailing ">" after the search key.
				mTitle.setText(getResources().getString(
						ResourceManager.getStringID(R.string.postalcode_text))
						+ ": " + mParamsSearchKey + ">");
			}
			String sAroundText = CommonMethd.reSetMsg(lcOut.lcount,
					getResources().getString(
							ResourceManager.getStringID(R.string.search_results)));
			mResult.setText(sAroundText);

			// The block holding selectedPosition is loaded before the adapter is bound and the
			// list is scrolled there.
			getList(selectedPosition);
			setScrollAdapter();
			oList.scroll(selectedPosition);
		} else {
			// データがありません
			mNodataDialog = createDialog(DIALOG_NODATA_ALARM,
					ResourceManager
							.getStringID(R.string.around_search_no_data_title));
		}
	}

	@Override
	public Dialog createDialog(int id, int res) {
		// Only DIALOG_NODATA_ALARM is built here, and the dialog is shown before it is returned.
		// Both OK and cancel (for example the back key) remove it, dismiss it and finish the
		// screen. Other ids go to the base class.
		if (id == DIALOG_NODATA_ALARM) {
			final CustomDialog oDialog = new CustomDialog(this);
			oDialog.setTitle(res);
			oDialog.setMessage(getResources().getString(
					ResourceManager.getStringID(R.string.dialog_nodata_msg)));
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PostalCodeResultInquiry.this
							.removeDialog(DIALOG_NODATA_ALARM);
					oDialog.dismiss();
					PostalCodeResultInquiry.this.finish();
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					PostalCodeResultInquiry.this
							.removeDialog(DIALOG_NODATA_ALARM);
					oDialog.dismiss();
					PostalCodeResultInquiry.this.finish();
				}
			});

			oDialog.show();
			mNodataDialog = oDialog;

			return oDialog;
		} else {
			return super.createDialog(id, res);
		}
	}

	// ------------------------------------ ScrollBoxAdapter -------------------------------
	@Override
	public int getCount() {
		// 最低1ページはあるようにする
		if (llRecordCount > getCountOnListPage()) {
			// The count never drops below one page. For example, with 8 rows per page and 3
			// records it returns 8, and getView hides rows 3 to 7.
			return llRecordCount;
		} else {
			return getCountOnListPage();
		}
	}

	@Override
	public int getCountInBox() {
		return getCountOnListPage();
	}

	/**
	 * The convert view is reused when given. getList(wPos) runs on every bind, so scrolling into a
	 * block that is not yet loaded fetches it. A missing item is replaced with an empty one, so
	 * padding rows and rows still loading can render.
	 */
	@Override
	public View getView(final int wPos, View vConvertView) {
		View vResultView = vConvertView;
		LinearLayout distance_main = null;
		if (null == vConvertView) {
			// ----------- create view ----------- //
			LayoutInflater inflater = LayoutInflater.from(this);
			distance_main = (LinearLayout) inflater.inflate(
					R.layout.inquiry_distance_button_freescroll, null);

			vResultView = distance_main;

			// --------------------------------- //
		} else {
			distance_main = (LinearLayout) vConvertView;
		}

		getList(wPos);
		POI_ZipCode_ListItem oItem = getShowObj(wPos);
		if (null == oItem) {
			oItem = new POI_ZipCode_ListItem();
		}

		LinearLayout distance_button = null;
		TextView textViewAreaValue = null;

		// ----------- create view ----------- //
		distance_button = (LinearLayout) distance_main
				.findViewById(R.id.LinearLayout_distance);
		textViewAreaValue = (TextView) distance_main
				.findViewById(R.id.TextView_value);

		// ------------------------ //
		if (wPos < llRecordCount) {
			distance_button.setVisibility(View.VISIBLE);
			distance_button.setEnabled(true);

			// 名称あり表示
			if (null != oItem.getM_Name() && !oItem.getM_Name().equals("")) {
				textViewAreaValue.setText(oItem.getM_Name() + " "
						+ "(" + oItem.getM_ZipCode() + ")");
			} // 名称なし、郵便番号なし表示
			else if (!isValidItem(oItem)) {
				textViewAreaValue.setText("---");
			} // 名称なし、郵便番号あり表示
			else {
				textViewAreaValue.setText(oItem.getM_FullZipCode());
			}
		} else {
			distance_button.setVisibility(View.INVISIBLE);
		}

		// The listener is set again on each bind. mIsNextShowing blocks further taps once a map
		// move has started.
		distance_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 次画面ヘ遷移中の場合
				if (mIsNextShowing) {
					return;
				}

				doClick(v, wPos);
			}
		});

		return vResultView;
	}

	/**
	 * 選択した項目の地点へ地図を移動する．
	 */
	private void doClick(View view, int wPos) {
		// Missing items and items without a full zip code (the "---" rows) do nothing when tapped.
		POI_ZipCode_ListItem oItem = getShowObj(wPos);
		if (null == oItem) {
			return;
		}
		if (!isValidItem(oItem)) {
			return;
		}

		// 選択位置を記録
		restoredPosition = oList.getFirstVisiblePosition();

		// 地図点設定用のポイントデータへセットする
		// -----------------------------------------------------------------
		mData = new POIData();
		// The name falls back to the full zip code when the name is null or empty.
		if (null != oItem.getM_Name() && !oItem.getM_Name().equals("")) {
			mData.m_sName = oItem.getM_Name();
		} else {
			mData.m_sName = oItem.getM_FullZipCode();
		}

		// getCount is at least one page, so it returns 1 only when a page holds one row and there
		// is at most one record. Only in that case is the address left unset.
		if (getCount() != 1) {
			mData.m_sAddress = oItem.getM_Name();
		}
		mData.m_wLong = oItem.getM_lLon();
		mData.m_wLat = oItem.getM_lLat();
		mData.m_lPoiID = oItem.getM_lPoiId();
		mData.m_sPoiCode = "";

		moveMapTo();
		// The flag is set after moveMapTo so that later taps are ignored.
		mIsNextShowing = true;
	}

	/**
	 * リストの取得．<BR>
	 * 呼出：JNI_NE_POIZip_GetRecList()
	 *
	 * @param wPos
	 */
	private void getList(int wPos) {
		// Negative positions are clamped to 0.
		if (wPos <= 0) {
			wPos = 0;
		}

		// The position is rounded down to the start of its block. For example, if ONCE_GET_COUNT
		// is 20, wPos 45 gives 45 / 20 * 20 = 40.
		int wStartPos = wPos / ONCE_GET_COUNT * ONCE_GET_COUNT;
		// A block counts as loaded when its first item is in the buffer, and then no native call
		// is made.
		POI_ZipCode_ListItem oFind = getShowObj(wStartPos);
		if (null != oFind) {
			return;
		}

		JNILong lcCount = new JNILong();
		POI_ZipCode_ListItem[] oItemGet = new POI_ZipCode_ListItem[ONCE_GET_COUNT];
		for (int i = 0; i < ONCE_GET_COUNT; i++) {
			oItemGet[i] = new POI_ZipCode_ListItem();
		}

		// The engine fills up to ONCE_GET_COUNT items from wStartPos and writes into lcCount how
		// many it returned.
		NaviRun.GetNaviRunObj().JNI_NE_POIZip_GetRecList(
				wStartPos, ONCE_GET_COUNT, oItemGet, lcCount);

		// When nothing is returned, dialog 12320 is shown unless another dialog id is already
		// active. Nothing is buffered, so the next getView for that block asks again.
		if (lcCount.getLcount() == 0) {
			if (mShowDialogID < 0) {
				// 「リスト 受信中」
				createDialog(12320, -1);
			}
			return;
		}

		// Only the lcCount items actually returned are stored in the page starting at wStartPos.
		buffer.addData(wStartPos, (int) lcCount.getLcount(), oItemGet);
	}

	private boolean isValidItem(POI_ZipCode_ListItem oItem2) {
		// Validity depends only on a non-null, non-empty full zip code; the name is not checked.
		return oItem2 != null && oItem2.getM_FullZipCode() != null
				&& !oItem2.getM_FullZipCode().isEmpty();
	}

	@Override
	protected boolean onClickGoMap() {
		// POI施設振分け設定をクリア
		NaviRun.GetNaviRunObj().JNI_NE_POIZip_Clear();
		return super.onClickGoMap();
	}

	/**
	 * 指定位置の項目を取得する．
	 *
	 * @param nPos
	 */
	private POI_ZipCode_ListItem getShowObj(int nPos) {
		POI_ZipCode_ListItem oItem = null;

		// getPage returns the page that covers nPos, or null if there is none. The item is found
		// at its offset from the page start; for example, with page index 40 and nPos 45 it is
		// items.get(5).
		DataBuffer.DataPage<POI_ZipCode_ListItem> oPage = buffer.getPage(nPos);
		if (null != oPage) {
			oItem = oPage.items
					.get(nPos - oPage.index);
		}

		return oItem;
	}

	/**
	 * 一覧要求．<BR>
	 * 呼出：JNI_NE_POIZip_SearchList() / JNI_NE_POIZip_SearchList_Narrowing().
	 */
	@Override
	protected boolean onStartShowPage() throws Exception {
		// After recreation no new request is sent; onResume rebuilds the list from the engine's
		// current record count instead.
		if (!hasSavedInstanceState) {
			// このActivity(画面)は再生成した場合に、
			// 再度リスト要求関数を呼ばない．
			if (!mFlagKeyboardBack) {
				NaviRun.GetNaviRunObj().JNI_NE_POIZip_SearchList(
						mParamsSearchKey);
			} else {
				// Narrowing mode sends both the key and the narrowing string.
				NaviRun.GetNaviRunObj().JNI_NE_POIZip_SearchList_Narrowing(
						mParamsSearchKey, mParamsNarrowString);
			}
		}

		return true;
	}

	@Override
	protected void onFinishShowPage(boolean bRet) throws Exception {
		// 何もしない．
	}

	// [ユーザにリクエストをキャンセルされた場合の処理]:
	@Override
	public void onCancel(DialogInterface dialog) {
		// The native query is cancelled, and the flag makes the next search() call finish the
		// screen instead of listing.
		super.onCancel(dialog);
		NaviRun.GetNaviRunObj().JNI_NE_POIZip_Cancel();
		mIsInCancelQuery = true;
	}

	@Override
	protected void onPause() {
		// Both the waiting dialog and the no-data dialog are closed when the activity pauses.
		// After recreation, onResume runs initList again and may show the no-data dialog once
		// more.
		this.closeWaitingDialog();

		if (mNodataDialog != null) {
			this.removeDialog(DIALOG_NODATA_ALARM);
			mNodataDialog.dismiss();
			mNodataDialog = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a recreated screen builds its list here; a fresh one waits for search().
		if (hasSavedInstanceState) {
			initList(restoredPosition);
		}
	}

	/**
	 * 絞込検索画面から戻った場合，本フラグが立つので
	 * その時点でKeyboardBackモードに入って，絞込の検索実行するとする．
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The listener is registered again before any new search is started from here.
		NaviRun.GetNaviRunObj().setPoiEventListener(this);

		// Request code 67 with RESULT_OK triggers a narrowed search; any other result turns
		// narrowing mode off and goes to the base class.
		if ((requestCode == 67)
				&& resultCode == RESULT_OK) {
			mFlagKeyboardBack = true;
			// Clearing this flag makes onStartShowPage send the request even if the screen had
			// been recreated.
			hasSavedInstanceState = false;
			mParamsNarrowString = data
					.getStringExtra("params_search_narrow_string");
			this.createDialog(12320, -1);
			try {
				// 検索要求を開始する．
				this.onStartShowPage();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			mFlagKeyboardBack = false;
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 絞込を解除して、リストを再検索する．
	 */
	protected void restoreList() {
		try {
			// The flag is cleared so that the request is sent. The narrowing string is emptied,
			// but mFlagKeyboardBack keeps its value, and that value still decides which native
			// call onStartShowPage makes.
			hasSavedInstanceState = false;
			this.createDialog(12320, -1);

			mTitle.setText(getResources().getString(
					ResourceManager.getStringID(R.string.postalcode_text))
					+ ": " + mParamsSearchKey + ">");
			mParamsNarrowString = "";

			onStartShowPage();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// ページ内件数を再設定する．
		if (null != oList) {
			// The page size is read again after the change; the null check skips this when the
			// list has not been built.
			oList.setCountInPage(getCountOnListPage());
		}
		super.onConfigurationChanged(newConfig);
	}

}
