/*
 * Favorite rename screen. It takes the default text, genre name, genre index and record index from
 * the launching intent and prefills an edit box with the default text. Register opens a
 * confirmation dialog whose message combines the typed name with the genre name. Confirming writes
 * the new name into the navigation engine's Mybox entry and goes back. Cancelling leaves the entry
 * unchanged.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;

/**
 * お気に入り名称編集画面
 */
public class InquiryFavoriteNameEditActivity extends InquiryFoundationActivity {
	public static final String PARAM_DEFAULT_TEXT = "PARAM_DEFAULT_TEXT";
	public static final String PARAM_GENRE_NAME = "PARAM_GENRE_NAME";
	public static final String PARAM_GENRE_INDEX = "PARAM_GENRE_INDEX";
	public static final String PARAM_RECORD_INDEX = "PARAM_RECORD_INDEX";
	/**
	 * Id for the managed confirmation dialog that showDialog, onCreateDialog and onPrepareDialog
	 * share.
	 */
	private static final int DIALOG_ID_CONFIRM_EDIT = 1000;

	// ここで受け取るIntentパラメータ
	private String mDefaultText;
	private String mGenreName;
	private int mGenreIndex;
	private int mRecordIndex;

	// インスタンス
	private EditText mInputText;
	private Button mBtnRegister ;

	@Override
	protected void restoreSaveInstanceState(Bundle savedInstanceState) {
		super.restoreSaveInstanceState(savedInstanceState);

		// Values come from the intent rather than from savedInstanceState, so they are the same
		// after a restore.
		Intent intent = getIntent();

		mDefaultText = intent.getStringExtra(PARAM_DEFAULT_TEXT);
		mGenreName = intent.getStringExtra(PARAM_GENRE_NAME);
		mGenreIndex = intent.getIntExtra(PARAM_GENRE_INDEX, 0);
		// Genre and record indices default to 0 when absent, which points at the first entry of
		// the first genre.
		mRecordIndex = intent.getIntExtra(PARAM_RECORD_INDEX, 0);

	}

	/* ▼▼▼ ライフサイクル関連 ▼▼▼ */

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs are created once per id. The OK handler therefore reads the text box at
		// click time, not at creation time.
		if(id == DIALOG_ID_CONFIRM_EDIT){
			CustomDialog dialog = new CustomDialog(this);
			dialog.setTitle(getLangString(R.string.load_favorites_title));
			dialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The name is written before goBack so that the change happens before this
					// screen closes.
					editFavoriteItem();
					goBack();
				}
			});

			dialog.addCancelButton();
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// The message is rebuilt on every show so it reflects the text currently typed, not the
		// text at first creation.
		if(id == DIALOG_ID_CONFIRM_EDIT){
			((CustomDialog)dialog).setMessage(CommonMethd.reSetMsg( mInputText.getText().toString(),mGenreName,getLangString(R.string.load_favorites_msg)));
		}
		super.onPrepareDialog(id, dialog);
	}

	/* ▲▲▲ ライフサイクル関連 ▲▲▲ */


	/* ▼▼▼ 初期化処理メソッド郡 ▼▼▼ */

	@Override
	protected void initViews() {
		super.initViews();

		mInputText = (EditText)mLayoutBody.findViewById(R.id.text_input);
		mBtnRegister = (Button)mLayoutBody.findViewById(R.id.btn_register);

		// A single space is set as the title, leaving it visually blank.
		setTitleString(" "); // ここでは設定しない

		mInputText.setText(mDefaultText);
		mBtnRegister.setOnClickListener(mOnClickBtnRegister);
	}

	@Override
	protected int getMainLayoutId() {
		return R.layout.inquirypoi_text_input;
	}

	/* ▲▲▲ 初期化処理メソッド郡 ▲▲▲ */

	/* ▼▼▼ イベントリスナー ▼▼▼ */

	/**
	 * 登録ボタン押下時のリスナー
	 */
	private View.OnClickListener mOnClickBtnRegister = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDialog(DIALOG_ID_CONFIRM_EDIT);
		}
	};

	/* ▲▲▲ イベントリスナー ▲▲▲ */


	/**
	 * お気に入り項目編集
	 */
	private void editFavoriteItem(){
		NaviRun naviRun = NaviRun.GetNaviRunObj();

		String name = mInputText.getText().toString();
		// The length passed with the name is the value CommonMethd.reSetlen returns for it, not
		// String.length().
		int nameLen = CommonMethd.reSetlen(name);
		// The genre index and record index from the intent select which Mybox entry is renamed.
		naviRun.JNI_NE_POI_Mybox_ChangeData(mGenreIndex, mRecordIndex, name, nameLen);
	}

}
