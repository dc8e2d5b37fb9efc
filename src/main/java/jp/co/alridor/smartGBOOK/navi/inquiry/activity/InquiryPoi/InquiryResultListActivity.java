/*
 * Result list screen whose header texts come from the current adapter. initDataSource takes
 * mAdapter as the data source when it implements InquiryResultListDataSource, initViews sets the
 * title from it, and each updateUI refreshes the request and result labels.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;

/**
 * 簡単検索結果の一覧画面
 *
 */
public class InquiryResultListActivity extends InquiryListBaseActivity {

	public interface InquiryResultListDataSource {
		String getTitleString();
		String getRequestString();
		String getResultString();
	}

	private InquiryResultListDataSource mDataSource;

	private TextView mRequestLabel;
	private TextView mResultLabel;

	@Override
	protected int getMainLayoutId() {
		return R.layout.inquirypoi_layout_result_list;
	}

	@Override
	protected void initDataSource() {
		if (mAdapter instanceof InquiryResultListDataSource) {
			mDataSource = (InquiryResultListDataSource)mAdapter;
		}
	}

	@Override
	protected void initViews() {
		super.initViews();

		mRequestLabel = (TextView)mLayoutBody.findViewById(R.id.text_request);
		mResultLabel = (TextView)mLayoutBody.findViewById(R.id.text_result);

		// mDataSource is used here and in updateUI without a null check, so the adapter must
		// implement InquiryResultListDataSource.
		setTitleString(mDataSource.getTitleString());
	}

	@Override
	protected void updateUI() {
		super.updateUI();

		mRequestLabel.setText(mDataSource.getRequestString());
		mResultLabel.setText(mDataSource.getResultString());
	};
}
