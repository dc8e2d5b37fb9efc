/*
 * Shows one level of the native navigation engine's expressway and toll-road tree as a scrolling
 * list, reached through NaviRun. onCreate reads the search parameters from the saved Bundle or the
 * launching Intent, builds the layout, registers this activity as the POI event listener and
 * starts the engine search through onStartShowPage. When search() runs, it closes the waiting
 * dialog and initList reads the record count and fills the list. getView then pages records in
 * blocks of ONCE_GET_COUNT into a window two blocks long. Clicking a row opens key input, opens a
 * deeper RoadInquiry, or moves the map to the road.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIThreeShort;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Road_ListItem;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InputText;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InquiryBaseAdapter;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

/**
 * @see 条件検索(高速・有料道路)一覧画面のクラス
 */
public class RoadInquiry extends InquiryBaseLoading implements ScrollBoxAdapter {

	/** 道路ツリーの階層インデックス */
	private JNILong Treeindex = new JNILong();

	/** 道路取得結果保持(1回取得定数相当) */
	private POI_Road_ListItem m_Poi_Road_Listitem[] = null;

	/** 道路からの取得結果保持(最大画面表示分2倍領域) */
	private POI_Road_ListItem m_Poi_Show_Listitem[] = null;

	/** 選択中の道路項目 */
	private POI_Road_ListItem poi = new POI_Road_ListItem();

	/**
	 * Last position passed to getView, compared with the next position to tell scroll direction;
	 * reset to 0 on a row click.
	 */
	private int wOldPos = 0;

	/** スクロールリストオブジェクト */
	ScrollList oList = null;

	/** ポイントの数 */
	private int llRecordCount = 0;
	/**
	 * Block number (startnum / ONCE_GET_COUNT) of the last getList fetch, used by getView to
	 * detect a block change.
	 */
	private int llRecordPageno = 0;

	/**
	 * Title view showing the search key, with the narrowing or search string appended after ">"
	 * when returning from keyboard input.
	 */
	private TextView mText;

	/** キャンセルフラグ */
	private boolean mIsInCancelQuery = false;

	/**
	 * The three codes below are filled by getCarPos and matched against item ids in getView to
	 * mark the current area.
	 */
	private int AreaCode = 0;
	private int WideCode = 0;
	private int MiddleCode = 0;

	// 回転後にActivityを再構築されたかどうかのフラグ
	private boolean hasSavedInstanceState = false;
	// 回転後に再構築されたインスタンにダイアログを作る必要があるかのチェック
	private Dialog mNodataDialog = null;
	/**
	 * First visible row to scroll back to; saved in the Bundle, set on row click, and kept by
	 * search() only after JNIGoBack.
	 */
	private int restoredPosition = 0;

	/**
	 * The parameters below come from the Intent on a fresh start or from the Bundle after
	 * recreation, and select which engine search doDearch issues.
	 */
	private String mParamsSearchKey = null;
	private boolean mFlagKeyboardBack = false;
	private String mParamsSearchString = null;
	private String mParamsNarrowString = null;
	private long mParamsListIndex = 0;
	// 前の階層に戻った後、表示位置を保持するためのフラグ
	private boolean mPrevFlag = false;

	/**
	 * initDialog must run before the Treeindex check, because on a fresh start it advances
	 * Treeindex from mParamsListIndex.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Recreated instance: restore tree index and scroll position; no new engine search is
		// started because doSearch checks hasSavedInstanceState.
		if (savedInstanceState != null) {
			Treeindex.lcount = savedInstanceState.getLong("Treeindex", 0);
			restoredPosition = savedInstanceState.getInt("SelectedPosition", 0);

			mParamsSearchKey = savedInstanceState.getString("mParamsSearchKey");
			mFlagKeyboardBack = savedInstanceState.getBoolean("mFlagKeyboardBack", false);
			mParamsSearchString = savedInstanceState.getString("mParamsSearchString");
			mParamsNarrowString = savedInstanceState.getString("mParamsNarrowString");
			mParamsListIndex = savedInstanceState.getLong("mParamsListIndex", 0);

			hasSavedInstanceState = true;
		} else {
			// Fresh start: take the parameters passed by the caller.
			Intent localIntent = getIntent();

			mParamsSearchKey = localIntent.getStringExtra("params_search_key");
			mFlagKeyboardBack = localIntent.getBooleanExtra("keyboard_back", false);
			mParamsSearchString = localIntent.getStringExtra("params_search_string");
			mParamsNarrowString = localIntent.getStringExtra("params_search_narrow_string");
			mParamsListIndex = localIntent.getLongExtra("params_list_index", 0);

			hasSavedInstanceState = false;
		}

		// 画面の初期化
		initDialog();

		// Only a fresh start shows the waiting dialog; at the root level (index 0) the map centre
		// becomes the engine's search position.
		if (!hasSavedInstanceState) {
			// データの処理中のDialogを表示
			createDialog(12320, -1);

			if (Treeindex.lcount == 0) {
				JNITwoLong CenterLocate = new JNITwoLong();
				NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(CenterLocate);
				NaviRun.GetNaviRunObj().JNI_NE_POIRoad_SetPosition(CenterLocate.getM_lLong(), CenterLocate.getM_lLat());
			}
		}

		// Registered before onStartShowPage issues the search so the engine's result reaches this
		// activity.
		NaviRun.GetNaviRunObj().setPoiEventListener(this);

		// Startup failures are printed and not rethrown, leaving the screen open.
		try {
			onStartShowPage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Relies on oList being set, which initDialog does in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putLong("Treeindex", Treeindex.lcount);
		outState.putInt("SelectedPosition", oList.getFirstVisiblePosition());

		outState.putString("mParamsSearchKey", mParamsSearchKey);
		outState.putBoolean("mFlagKeyboardBack", mFlagKeyboardBack);
		outState.putString("mParamsSearchString", mParamsSearchString);
		outState.putString("mParamsNarrowString", mParamsNarrowString);
		outState.putLong("mParamsListIndex", mParamsListIndex);

		super.onSaveInstanceState(outState);
	}

	/**
	 * 条件検索(高速・有料道路)スクリーン初期化
	 */
	private void initDialog() {

		LinearLayout oLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.inquiry_base_list_freescroll, null);
		mText = (TextView) oLayout.findViewById(R.id.inquiry_title);
		if (mParamsSearchKey == null) {
			mText.setText("");
		} else {
			mText.setText(mParamsSearchKey);
		}

		Button mNarrowBtn = (Button) oLayout.findViewById(R.id.inquiry_btn);

		// A restored tree index from the Bundle is kept, so the advance happens only on a fresh
		// start.
		if (!hasSavedInstanceState) {
			NaviRun.GetNaviRunObj().JNI_NE_POIRoad_GetNextTreeIndex(mParamsListIndex, Treeindex);
		}

		// Narrowing button is hidden here, so narrowing starts only through doClick() and request
		// 67.
		mNarrowBtn.setVisibility(View.GONE);

		oList = (ScrollList) oLayout.findViewById(R.id.scrollList);
		// Five rows per page, matching getCountInBox and the minimum from getCount.
		oList.setCountInPage(5);
		oList.setDividerHeight(0);

		// スクロールバー
		ScrollTool oTool = new ScrollTool(this);
		oTool.bindView(oList);
		setViewInOperArea(oTool);

		// 工作区域設置层
		setViewInWorkArea(oLayout);

	}

	/**
	 * Adapterを設定
	 */
	private void setScrollAdapter() {
		// オペレーションボタン
		InquiryBaseAdapter buttonAdatper = new InquiryBaseAdapter(this);
		// A new adapter is set each time initList finds records, so rows are rebuilt from the
		// current buffers.
		oList.setAdapter(buttonAdatper);
	}

	/**
	 * 条件検索
	 */
	protected void search() {
		closeWaitingDialog();
		// A cancel request made while the wait dialog was shown ends the screen instead of showing
		// results.
		if (mIsInCancelQuery) {
			finish();
			return;
		}
		// restoredPosition survives only once after a return to the previous level; otherwise the
		// list starts at the top.
		if (!mPrevFlag) {
			restoredPosition = 0;
		}
		mPrevFlag = false;
		initList(restoredPosition);
	}

	/**
	 * リストの初期化
	 */
	private void initList(int position) {
		JNILong RecCount = new JNILong();

		NaviRun.GetNaviRunObj().JNI_NE_POIRoad_GetRecCount(RecCount);

		// The count is passed to showToast before the empty check, so zero records also reach it.
		showToast(this, RecCount);
		llRecordCount = (int) RecCount.lcount;
		if (RecCount.lcount > 0) {
			// Tree index 0xff marks the narrowing level, whose title shows the narrowing string
			// instead of the search string.
			if (mFlagKeyboardBack) {
				if (Treeindex.lcount == 0xff) {
					mText.setText(mParamsSearchKey + ">" + mParamsNarrowString);
				} else {
					mText.setText(mParamsSearchKey + ">" + mParamsSearchString);
				}
			}
			// Loads the block holding position before the adapter asks for rows, then scrolls
			// there.
			getList(position);
			setScrollAdapter();
			oList.scroll(position);
		} else {
			// No records: the no-data dialog is kept in mNodataDialog so onPause can dismiss it.
			mNodataDialog = createDialog(DIALOG_NODATA_ALARM, ResourceManager.getStringID(R.string.around_search_no_data_title));
		}
	}

	/**
	 * ダイアログ作成
	 */
	@Override
	public Dialog createDialog(int dialogId, int iTitle) {
		// OK and cancel act the same way: at the narrowing level (0xff) the unnarrowed list is
		// reloaded, elsewhere the screen goes back. Other ids go to the base class.
		if (dialogId == DIALOG_NODATA_ALARM) {
			final CustomDialog oDialog = new CustomDialog(this);
			oDialog.setTitle(iTitle);
			oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.dialog_nodata_msg)));
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View view) {
					removeDialog(DIALOG_NODATA_ALARM);
					oDialog.dismiss();
					if (Treeindex.lcount == 0xff) {
						restoreList();
					} else {
						goBack();
					}
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					removeDialog(DIALOG_NODATA_ALARM);
					oDialog.dismiss();
					if (Treeindex.lcount == 0xff) {
						restoreList();
					} else {
						goBack();
					}
				}
			});
			oDialog.show();
			mNodataDialog = oDialog;
			return oDialog;
		}
		return super.createDialog(dialogId, iTitle);
	}

	private void doSearch() {
		// Runs only when not restored; picks the next-level search by list index, the narrowing
		// search at level 0xff, or the keyword search with the index.
		if (!hasSavedInstanceState) {
			if (!mFlagKeyboardBack) {
				NaviRun.GetNaviRunObj().JNI_NE_POIRoad_SearchNextList(mParamsListIndex);
			} else {
				if (Treeindex.lcount == 0xff) {
					NaviRun.GetNaviRunObj().JNI_NE_POIRoad_SearchNarrowingList(mParamsNarrowString);
				} else {
					NaviRun.GetNaviRunObj().JNI_NE_POIRoad_InputSearchList(mParamsSearchString, mParamsListIndex);
				}
			}
		}
	}

	/**
	 * 調査データ取得
	 */
	private void initDataObj() {
		// POI道路情報取得リスト初期化
		initOnceGetList();
		// POI道路情報表示リスト初期化
		m_Poi_Show_Listitem = new POI_Road_ListItem[ONCE_GET_COUNT * 2];
		// Display window holds two blocks: one earlier block and the most recent fetch.
		for (int i = 0; i < ONCE_GET_COUNT * 2; i++) {

			m_Poi_Show_Listitem[i] = new POI_Road_ListItem();
		}
	}

	/**
	 * POI道路情報取得リスト初期化
	 */
	private void initOnceGetList() {
		// POI道路情報取得リスト
		m_Poi_Road_Listitem = new POI_Road_ListItem[ONCE_GET_COUNT];
		// Fresh items each time so a short fetch does not leave entries from the previous one.
		for (int i = 0; i < ONCE_GET_COUNT; i++) {
			// POI道路情報取得リスト初期化
			m_Poi_Road_Listitem[i] = new POI_Road_ListItem();
		}
	}

	/**
	 * POI道路情報リスト数量取得
	 */
	public int getCount() {
		// At least 5 so the page is always full; rows beyond llRecordCount are hidden in getView.
		return llRecordCount > 5 ? llRecordCount : 5;
	}

	/** スクロールボタン表示インタフェース */
	public View getView(final int position, View view) {
		LinearLayout mLinear;
		if (view == null) {
			mLinear = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.inquiry_distance_button_freescroll, null);
			view = mLinear;
		} else {
			mLinear = (LinearLayout) view;
		}

		LinearLayout mLayout = (LinearLayout) mLinear.findViewById(R.id.LinearLayout_distance);
		TextView mDistance = (TextView) mLinear.findViewById(R.id.TextView_value);

		// Moving forward past the first block: refetch at a block start or when the block differs
		// from the last fetch. With ONCE_GET_COUNT of 10, position 23 is block 2.
		if (wOldPos <= position) {
			if ((position < getCount()) && (ONCE_GET_COUNT != 0) && (position >= ONCE_GET_COUNT)) {
				if ((position % ONCE_GET_COUNT == 0) || (llRecordPageno != (position / ONCE_GET_COUNT))) {
					getList(position);
				}
			}
		} else {
			// 前ページ
			if (llRecordPageno != (position / ONCE_GET_COUNT)) {
				getList(position);
			}
		}
		// Padding rows up to getCount are made invisible rather than removed.
		if (position < llRecordCount) {
			mLayout.setEnabled(true);
			mLayout.setVisibility(View.VISIBLE);
			mDistance.setText(getButtonValue(position));
		} else {
			mLayout.setVisibility(View.INVISIBLE);
		}
		// Listener is rebound on each call because recycled views carry the old position.
		mLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				doClick(v, position);
			}
		});
		// After a backward move across a block beyond the first, the block at wOldPos -
		// ONCE_GET_COUNT is loaded again.
		if (wOldPos > position) {
			if ((position < getCount()) && (ONCE_GET_COUNT != 0) && (position >= ONCE_GET_COUNT)) {
				if ((position % ONCE_GET_COUNT == 0) || (llRecordPageno != (position / ONCE_GET_COUNT))) {
					getList(wOldPos - ONCE_GET_COUNT);
				}
			}
		}

		wOldPos = position;
		// At tree levels 0 and 1 a row whose id equals one of the car-position codes gets the
		// current-position icon; other rows are cleared because views are reused.
		if ((Treeindex.lcount == 0) || (Treeindex.lcount == 1)) {
			int getshow_position = getShowIndex(position);
			long buttonvalueId = m_Poi_Show_Listitem[getshow_position].m_id;
			if ((AreaCode == buttonvalueId) || (WideCode == buttonvalueId) || (MiddleCode == buttonvalueId)) {
				Drawable drawable = getResources().getDrawable(R.drawable.icon_current_list);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its intrinsic size first.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				mDistance.setCompoundDrawables(null, null, drawable, null);
			} else {
				mDistance.setCompoundDrawables(null, null, null, null);
			}
		}
		return view;
	}

	/**
	 * 詳細ボタン内容取得
	 */
	private String getButtonValue(int position) {
		int getshow_position = getShowIndex(position);
		return m_Poi_Show_Listitem[getshow_position].getM_Name();
	}

	/**
	 * 取得データインデックス取得
	 */
	private int getShowIndex(int position) {
		// Positions in the first two blocks map directly; later ones map into the second half.
		// With ONCE_GET_COUNT of 10, position 37 is page 3, giving 37 - 30 + 10 = 17.
		int setpage = position / ONCE_GET_COUNT;
		int getData_position = position;
		if (position >= ONCE_GET_COUNT * 2) {
			getData_position = (position - (ONCE_GET_COUNT * setpage)) + ONCE_GET_COUNT;
		}
		return getData_position;
	}

	/**
	 * リスト項目クリック
	 */
	private void doClick(View view, int position) {
		// Remembers the first visible row for the return, resets direction tracking and reloads
		// the clicked row's block so the buffer holds it.
		restoredPosition = oList.getFirstVisiblePosition();
		wOldPos = 0;
		int getshow_position = getShowIndex(position);
		getList(position);
		poi = m_Poi_Show_Listitem[getshow_position];

		// Flag 1 means a deeper level exists; the input-key flag chooses keyword input
		// (KeyInquiry) over a further road list.
		if (poi.getM_iNextCategoryFlag() == 1) {
			if (poi.getM_iNextInputKeyFlag()) {
				Intent localIntent = new Intent(getIntent());
				localIntent.setClass(RoadInquiry.this, KeyInquiry.class);

				String nextSearchKey;
				// At level 1 without keyboard return the item name starts a new key; otherwise it
				// is appended after ">".
				if ((Treeindex.lcount == 1) && (!mFlagKeyboardBack)) {
					nextSearchKey = m_Poi_Show_Listitem[getshow_position].getM_Name();
				} else {
					nextSearchKey = mParamsSearchKey + ">" + m_Poi_Show_Listitem[getshow_position].getM_Name();
				}
				String mRouteHistory[] = new String[STRINGLEN];
				mRouteHistory[INDEX_0] = String.valueOf(poi.getM_lLongitude());
				mRouteHistory[INDEX_1] = String.valueOf(poi.getM_lLatitude());
				mRouteHistory[INDEX_2] = nextSearchKey.replace(">", " ");

				localIntent.putExtra("params_search_key", nextSearchKey);
				localIntent.putExtra("params_list_index", (long) position);
				// Input length limits of 2 and 40 plus the ROAD mode go to the key input screen;
				// request 58 is handled in onActivityResult.
				localIntent.putExtra("params_min_limited", 2);
				localIntent.putExtra("params_max_limited", 40);
				localIntent.putExtra("navi", InputText.ROAD);
				startActivityForResult(localIntent, 58);

			} else {
				Intent localIntent = new Intent(getIntent());
				localIntent.setClass(RoadInquiry.this, RoadInquiry.class);
				String nextSearchKey;
				if ((Treeindex.lcount == 0) && (!mFlagKeyboardBack)) {
					nextSearchKey = m_Poi_Show_Listitem[getshow_position].getM_Name();
				} else {
					nextSearchKey = mParamsSearchKey + ">" + m_Poi_Show_Listitem[getshow_position].getM_Name();
				}
				// Longitude, latitude and the key with ">" turned into spaces are recorded in
				// hashSelectedPoi for the selected route.
				String mRouteHistory[] = new String[STRINGLEN];
				mRouteHistory[INDEX_0] = String.valueOf(poi.getM_lLongitude());
				mRouteHistory[INDEX_1] = String.valueOf(poi.getM_lLatitude());
				mRouteHistory[INDEX_2] = nextSearchKey.replace(">", " ");
				hashSelectedPoi.add(mRouteHistory);

				localIntent.putExtra("params_search_key", nextSearchKey);
				// The child starts with keyboard_back false, so its doSearch uses the plain
				// next-list search.
				localIntent.putExtra("keyboard_back", false);
				localIntent.putExtra("params_click_lat", poi.getM_lLatitude());
				localIntent.putExtra("params_click_lon", poi.getM_lLongitude());
				localIntent.putExtra("params_list_index", (long) position);
				localIntent.putExtra("params_click_name", poi.getM_Name());
				startActivityForResult(localIntent, 58);
			}
		} else {
			// 画面を移行する
			moveMaptoNoEntrance();
		}
	}

	/**
	 * 条件検索(高速・有料道路)取得リスト
	 */
	private void getList(int startnum) {
		JNILong GetCount = new JNILong();
		// Negative starts are clamped to 0, then rounded down to a block start. With
		// ONCE_GET_COUNT of 10, 23 becomes page 2 and start 20.
		if (startnum <= 0) {
			startnum = 0;
		}

		initOnceGetList();
		llRecordPageno = startnum / ONCE_GET_COUNT;
		if ((ONCE_GET_COUNT != 0) && (startnum % ONCE_GET_COUNT != 0)) {
			startnum = (startnum / ONCE_GET_COUNT) * ONCE_GET_COUNT;
		}

		// Engine writes up to ONCE_GET_COUNT records into the fetch buffer and the real count into
		// GetCount.
		NaviRun.GetNaviRunObj().JNI_NE_POIRoad_GetRecList(startnum, ONCE_GET_COUNT, m_Poi_Road_Listitem, GetCount);

		resetShowList(startnum, GetCount);
	}

	/**
	 * リスト再設定
	 */
	private void resetShowList(int startnum, JNILong getcount) {
		// A fetch of the first block copies every buffer entry into the first half, whatever the
		// real count.
		if (startnum < ONCE_GET_COUNT) {
			int number = 0;
			for (POI_Road_ListItem element : m_Poi_Road_Listitem) {
				m_Poi_Show_Listitem[number++] = element;
			}
		} else {
			// From the third block on, the window slides: the second half moves to the first half
			// before the second half is replaced. The copy reads x + ONCE_GET_COUNT before that
			// slot is cleared, so the loop order matters.
			if (startnum >= ONCE_GET_COUNT * 2) {
				for (int x = m_Poi_Road_Listitem.length - ONCE_GET_COUNT; x < ONCE_GET_COUNT * 2; x++) {
					if (x < ONCE_GET_COUNT) {
						m_Poi_Show_Listitem[x] = m_Poi_Show_Listitem[x + ONCE_GET_COUNT];
					} else {
						m_Poi_Show_Listitem[x] = new POI_Road_ListItem();
					}
				}
			}
			int number = 0;
			int count = (int) getcount.lcount;
			// Only the fetched count is copied into the second half; for blocks at index 1 the
			// first half is left untouched.
			for (int index = ONCE_GET_COUNT; index < ONCE_GET_COUNT + count; index++) {
				m_Poi_Show_Listitem[index] = m_Poi_Road_Listitem[number++];
			}
		}
	}

	/**
	 * 絞込クリック
	 */
	private void doClick() {
		// Opens keyword narrowing with the current narrowing string; the result returns as request
		// 67.
		Intent localIntent = new Intent(getIntent());
		localIntent.setClass(RoadInquiry.this, KeyInquiry.class);
		localIntent.putExtra("navi", InputText.ROAD_NARROWING);
		localIntent.putExtra("params_search_narrow_string", mParamsNarrowString);
		startActivityForResult(localIntent, 67);
	}

	private View.OnClickListener OnClickListenerNarrowDown = new View.OnClickListener() {
		public void onClick(View view) {
			doClick();
		}
	};

	@Override
	protected boolean onClickGoMap() {
		// Both road keyword and road search state are cleared in the engine before leaving for the
		// map.
		NaviRun.GetNaviRunObj().JNI_NE_POIRoadKey_Clear();
		NaviRun.GetNaviRunObj().JNI_NE_POIRoad_Clear();
		return super.onClickGoMap();
	}

	@Override
	protected boolean onClickGoBack() {
		return super.onClickGoBack();
	}

	protected void onFinishShowPage(boolean bShowResult) throws Exception {
	}

	/**
	 * 前の階層に戻る
	 *
	 */
	private void JNIGoBack() {
		// Moves the engine to the previous tree level and list, and sets mPrevFlag so search()
		// keeps restoredPosition.
		if (Treeindex == null) {
			Treeindex = new JNILong();
		}
		NaviRun.GetNaviRunObj().JNI_NE_POIRoad_GetPrevTreeIndex(Treeindex);
		NaviRun.GetNaviRunObj().JNI_NE_POIRoad_SearchPrevList();
		mPrevFlag = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Child list or input was backed out of: the result is passed up, the listener is taken
		// back (a child RoadInquiry registers itself in onCreate) and this level reloads its
		// parent list.
		if (requestCode == 58 && resultCode == Activity.RESULT_CANCELED) {
			setResult(resultCode, data);
			NaviRun.GetNaviRunObj().setPoiEventListener(this);
			createDialog(12320, -1);
			JNIGoBack();
		} else if (requestCode == 67 && resultCode == Activity.RESULT_OK) {
			// Narrowing accepted: clearing hasSavedInstanceState lets doSearch run again with the
			// new narrowing string.
			mFlagKeyboardBack = true;
			hasSavedInstanceState = false;
			mParamsNarrowString = data.getStringExtra("params_search_narrow_string");
			NaviRun.GetNaviRunObj().setPoiEventListener(this);
			createDialog(12320, -1);
			try {
				onStartShowPage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected boolean onStartShowPage() throws Exception {
		// Buffers must exist before any fetch, and car codes are read before the search whose rows
		// use them.
		initDataObj();
		getCarPos();
		doSearch();
		return true;

	}

	/**
	 * キャンセル
	 */
	public void onCancel(DialogInterface dialog) {
		// Only sets the flag; search() finishes the activity when results arrive.
		mIsInCancelQuery = true;
	}

	/**
	 * 地図画面に移行
	 */
	private void moveMaptoNoEntrance() {
		POIData data = new POIData();
		// Name and address both use the full key path plus the road name.
		data.m_sName = mParamsSearchKey + ">" + poi.getM_Name();
		data.m_sAddress = data.m_sName;
		data.m_wLong = poi.getM_lLongitude();
		data.m_wLat = poi.getM_lLatitude();
		data.m_sPoiCode = "";

		Intent intent = new Intent(getIntent());
		// 地点から開始地点-目的地設定する場合
		if (intent.hasExtra("routeFlag")) {
			CommonLib.setChangePosFromSearch(true);
			CommonLib.setChangePos(false);
		} else {
			CommonLib.setChangePosFromSearch(false);
			CommonLib.setChangePos(false);
		}
		CommonLib.setPinDisp(data);
		OpenMap.moveMapTo(this, data, getIntent(), 0, 21);
		createDialog(12320, -1);
	}

	/**
	 * 自車地点
	 */
	private void getCarPos() {
		JNITwoLong GetITwoLong = new JNITwoLong();
		JNIThreeShort GetThreeShort = new JNIThreeShort();
		JNILong GetAreaCode = new JNILong();

		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(GetITwoLong);
		NaviRun.GetNaviRunObj().JNI_NE_GetAddressCode(GetITwoLong.getM_lLong(), GetITwoLong.getM_lLat(), GetThreeShort);

		AreaCode = (int) GetAreaCode.getLcount();
		WideCode = GetThreeShort.getM_sWideCode();
		// Middle code is combined with the wide code as wide * 100 + middle; wide 13 and middle 1
		// give 1301.
		MiddleCode = WideCode * 100 + GetThreeShort.getM_sMiddleCode();
	}

	@Override
	protected void onPause() {
		// Dismisses the waiting and no-data dialogs when paused so they are not left attached;
		// mNodataDialog is cleared so it is dismissed only once.
		closeWaitingDialog();
		if (null != mNodataDialog) {
			removeDialog(DIALOG_NODATA_ALARM);
			mNodataDialog.dismiss();
			mNodataDialog = null;
		}
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// After recreation, the waiting dialog is shown again if the base class recorded it as
		// showing; otherwise the list is rebuilt at the restored position.
		if (hasSavedInstanceState) {
			if (mShowDialogID == 12320) {
				// データの処理中のDialogを表示
				createDialog(12320, -1);
			} else {
				// リストの初期化
				initList(restoredPosition);
			}
		}
	}

	protected void restoreList() {
		try {
			// Clearing the flag lets doSearch run; the title returns to the plain key and the
			// narrowing string is cleared before the search restarts.
			hasSavedInstanceState = false;
			createDialog(12320, -1);
			mText.setText(mParamsSearchKey);
			mParamsNarrowString = "";
			onStartShowPage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCountInBox() {
		return 5;
	}

}
