/*
 * Area selection list screen, titled with the name from the adapter's data source. Its result
 * defaults to canceled. When a screen started with request code 1 returns OK, its data is passed
 * up unchanged and this screen closes. The "around present location" button gets the current
 * position from the navigation engine and completes the selection through the adapter, so it skips
 * the list entirely.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryAreaSelectAdapter;

public class InquiryAreaListActivity extends InquiryListBaseActivity {

	public interface InquiryAreaListDataSource {
		public String getSelectAreaName();
	}

	private InquiryAreaListDataSource mDataSource;

	// View部品
	private View mAroundPresentLocBtn;
	private TextView mAroundPresentLocBtnText;

	/* ▼▼▼ ライフサイクル関連 ▼▼▼ */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//　途中でキャンセルされた場合のデータを考慮
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// setResult must run before goBack so that the forwarded data becomes this screen's
		// result. Any other code or result leaves RESULT_CANCELED in place.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			goBack();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* ▲▲▲ ライフサイクル関連 ▲▲▲ */

	/* ▼▼▼ 初期化処理メソッド郡 ▼▼▼ */

	@Override
	protected void initDataSource() {
		if (mAdapter instanceof InquiryAreaListDataSource) {
			mDataSource = (InquiryAreaListDataSource)mAdapter;
		}
	}

	@Override
	protected int getMainLayoutId() {
		return R.layout.inquirypoi_layout_area_list;
	}

	@Override
	protected void initViews() {
		super.initViews();

		// 近くから探すボタンのクリックを有効に
		mAroundPresentLocBtn = findViewById(R.id.btn_around_present_location_area);
		// The enclosing view holds the click listener set below.
		mAroundPresentLocBtn.setClickable(true);
		mAroundPresentLocBtn.setEnabled(true);

		mAroundPresentLocBtnText = (TextView) mLayoutBody.findViewById(R.id.btn_around_present_location);
		// The inner text is made non-clickable so that taps on it reach the enclosing button view.
		mAroundPresentLocBtnText.setClickable(false);

		// Depends on initDataSource having found an InquiryAreaListDataSource adapter, otherwise
		// mDataSource is null here.
		setTitleString(mDataSource.getSelectAreaName());

		mAroundPresentLocBtnText.setText(getLangString(R.string.search_around_present_location));

		mAroundPresentLocBtn.setOnClickListener(mOnClickAroundPresentLoctionButton);


	}


	/* ▲▲▲ 初期化処理メソッド郡 ▲▲▲ */

	/* ▼▼▼ イベントリスナー ▼▼▼ */

	private View.OnClickListener mOnClickAroundPresentLoctionButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Empty holder that JNI_NE_GetMyPosi fills with the current latitude and longitude.
			JNITwoLong locationData = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(locationData);
			// The screen assumes its adapter is an InquiryAreaSelectAdapter; any other adapter
			// type fails this cast.
			InquiryAreaSelectAdapter adapter = ((InquiryAreaSelectAdapter) mAdapter);
			// Finishes selection with the localized "near area" label, an empty area code and the
			// current position in place of a chosen area.
			adapter.finishAreaSelect(getLangString(R.string.btn_near_area_text), "", locationData.getM_lLat(), locationData.getM_lLong());
		}
	};

	/* ▲▲▲ イベントリスナー ▲▲▲ */
}
