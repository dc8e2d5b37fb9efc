/*
 * Edits one text value of a car log entry: a day memo, a trip memo or a trip name, chosen by the
 * "mycarlogMemoType" form parameter and keyed by "mycarlogMemoId". onCreate reads both parameters,
 * and initialization then sets the title, attaches the length watcher and fills the field from the
 * local cache. Pressing the complete menu item sends the text to the server through
 * AsyncTaskManager. The reply handler writes the text to the local cache only on the success code,
 * and the screen closes only when that cache write succeeds. The complete button is looked up when
 * the menu is built, so the watcher checks it for null before toggling it.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogCacheHelper;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemDay;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemTrip;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogXmlParser;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;

public class MyCarLogEditActivity extends BaseFormActivity implements
		View.OnClickListener {
	/**
	 * These values are matched against the "mycarlogMemoType" parameter, and every switch in this
	 * class branches on them.
	 */
	public static final int EDITTYPE_DAY_MEMO = 0;
	public static final int EDITTYPE_TRIP_MEMO = 1;
	public static final int EDITTYPE_TRIP_NAME = 2;

	/**
	 * The watcher compares these limits with the trimmed text length; going over a limit disables
	 * the complete button instead of cutting the text.
	 */
	public static final int DAY_MEMO_MAXLENGTH = 256;
	public static final int TRIP_MEMO_MAXLENGTH = 4000;
	public static final int TRIP_NAME_MAXLENGTH = 256;


	/**
	 * The sentinel -1 means no type was passed; with it or with a null id, onCreate skips
	 * initialization.
	 */
	private int mMemoType = -1;
	private String mMemoId = null;

	private Button buttonComplete;
	private EditText etMemo = null;



	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMemoType = formParams.getInt("mycarlogMemoType", -1);
		mMemoId = formParams.getString("mycarlogMemoId");




		// When this check fails, etMemo stays null and no text or watcher is set up.
		if((mMemoType != -1)&&(mMemoId != null)){

			initialization();
		}

	}

		@Override
		public boolean onCreateOriginalOptionMenu(Menu menu) {
			createOriginalOptionMenu(menu, R.menu.actionbar_head_menu_complete);

			// The inflated items are scanned to keep a reference to the complete button's view;
			// until this runs, buttonComplete is null.
			for(int i=0; i<menu.size(); i++){

				if(menu.getItem(i).getItemId() == R.id.actionbar_menu_complete){
					buttonComplete = (Button)findViewById(menu.getItem(i).getItemId());
				}
			}
			return true;
		}


		@Override
		public boolean onOptionsItemSelected(MenuItem item){

			// Every selection returns true, but only the complete item does anything.
			switch (item.getItemId()) {
			case R.id.actionbar_menu_complete:
				registMemo();
				break;

			}
			return true;
		}


	@Override
	public void onClick(View view) {
		super.onClick(view);


	}

		private void initialization() {



		// Both memo types share one title; any other type leaves the title unchanged.
		switch (mMemoType) {
		case EDITTYPE_DAY_MEMO:
		case EDITTYPE_TRIP_MEMO:
			setTitle(getString(R.string.form_title_mycar_edit_memo));
			break;
		case EDITTYPE_TRIP_NAME:
			setTitle(getString(R.string.form_title_mycar_edit_name));
			break;
		}

		etMemo = (EditText) findViewById(R.id.EditTextMemo);
		// The watcher is attached before the cached text is loaded, so that setText also runs
		// afterTextChanged for the loaded value.
		etMemo.addTextChangedListener(textWatcher);
		getLocalMemo();

	}

	/**
	 * A day memo is looked up by date and trip values by trip id; a missing record or a null field
	 * leaves the box empty.
	 */
	private void getLocalMemo() {
		MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(this);
		switch (mMemoType) {
		case EDITTYPE_DAY_MEMO:

			MyCarLogItemDay dayItem = cacheHelper.getDayDataByDate(mMemoId);
			if (dayItem != null) {
				if (dayItem.getMemo() != null) {
					etMemo.setText(dayItem.getMemo());
				}
			}
			break;
		case EDITTYPE_TRIP_MEMO:

			MyCarLogItemTrip tripMemoItem = cacheHelper.getTripDataById(mMemoId);
			if (tripMemoItem != null) {

				if (tripMemoItem.getMemo() != null) {
					etMemo.setText(tripMemoItem.getMemo());
				}

			}
			break;
		case EDITTYPE_TRIP_NAME:

			MyCarLogItemTrip tripNameItem = cacheHelper.getTripDataById(mMemoId);
			if (tripNameItem != null) {
				if (tripNameItem.getName() != null) {
					etMemo.setText(tripNameItem.getName());

				}
			}
			break;
		}
		cacheHelper.close();

	}

	/**
	 * Stores the current text in the cache row matching the type, and then closes the helper; a
	 * failed update leaves the screen open with no message.
	 */
	private void setLocalMemo() {

		boolean isSuccess = false;
		String editText = etMemo.getText().toString();

		MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(this);
		switch (mMemoType) {
		case EDITTYPE_DAY_MEMO:
			isSuccess = cacheHelper.updateDayMemoByDate(mMemoId, editText);
			break;
		case EDITTYPE_TRIP_MEMO:
			isSuccess = cacheHelper.updateTripMemoById(mMemoId, editText);
			break;
		case EDITTYPE_TRIP_NAME:
			isSuccess = cacheHelper.updateTripNameById(mMemoId, editText);
			break;
		}
		cacheHelper.close();

		if (isSuccess == true) {
			finish();
		}

	}

	/**
	 * Builds the request from the field and handles the asynchronous reply; only a success reply
	 * leads on to setLocalMemo.
	 */
	private void registMemo() {
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Replies with any other what value are ignored.
				if (msg.what == 0) {
					MyCarLogXmlParser myCarLogXmlParser = new MyCarLogXmlParser();
					// A null reply gives a null result and falls through to the HTTP error branch.
					String result = (msg.obj != null) ? myCarLogXmlParser.parseMyCarLogResult(MyCarLogEditActivity.this, msg.obj.toString()) : null;


					// "016000" is the server's success code for a memo registration
					if ("016000".equals(result)) {

						setLocalMemo();



					} else {
						// A non-empty reply that is not the success code counts as a registration
						// error; an empty or missing reply counts as an HTTP error.
						if ((msg.obj != null) && (msg.obj != "")) {
							showErrorDialog(R.string.dlg_msg_regist_memo_error);
						} else {
							showErrorDialog(R.string.dlg_msg_get_http_error);
						}

					}
				}
			}
		};

		// All five arguments are always sent; the unused day fields stay empty, and the unused
		// trip field is set to null.
		String day = "";
		String memo = "";
		String trip = "";
		String tripComment = "";
		String tripName = "";

		switch (mMemoType) {

		case EDITTYPE_DAY_MEMO:
			day = mMemoId;
			memo = etMemo.getText().toString();

			break;
		case EDITTYPE_TRIP_MEMO:
			trip = mMemoId;
			tripComment = etMemo.getText().toString();
			tripName = null;

			break;
		case EDITTYPE_TRIP_NAME:
			trip = mMemoId;
			tripName = etMemo.getText().toString();
			tripComment = null;
			break;
		}


		// The arguments go in a fixed order: day, memo, trip, tripComment, tripName. For example,
		// a trip name "Drive" for trip id X sends ("", "", X, null, "Drive").
		new AsyncTaskManager(this, "16002",
				mHandler, true, false).execute(day, memo, trip, tripComment, tripName);

	}


	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(final CharSequence s, final int start,
				final int before, final int count) {
		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start,
				final int count, final int after) {
		}

		@Override
		public void afterTextChanged(final Editable s) {
			// Because the text is trimmed first, a day memo of 257 non-space characters disables
			// the button, while 256 characters enable it.
			final String str =  etMemo.getText().toString().trim();

			if (str == null) {
				return;
			} else {

				switch (mMemoType) {
				case EDITTYPE_DAY_MEMO:

					if(str.length() > DAY_MEMO_MAXLENGTH){

						if(buttonComplete != null){
						buttonComplete.setEnabled(false);
						}
					} else{
						if(buttonComplete != null){
						buttonComplete.setEnabled(true);
						}
					}
					break;
				case EDITTYPE_TRIP_MEMO:
					if(str.length() > TRIP_MEMO_MAXLENGTH){

						if(buttonComplete != null){
						buttonComplete.setEnabled(false);
						}
					} else{

						if(buttonComplete != null){
						buttonComplete.setEnabled(true);
						}
					}
					break;

				case EDITTYPE_TRIP_NAME:
					if(str.length() > TRIP_NAME_MAXLENGTH){

						if(buttonComplete != null){
						buttonComplete.setEnabled(false);
						}
					} else{
						if(buttonComplete != null){
						buttonComplete.setEnabled(true);
						}
					}
					break;
				}
			}
		}
	};

	/**
	 * Shows an error dialog with the given string resource through DialogFactory.
	 */
	private void showErrorDialog(final int resourceId) {
		DialogFactory.show(MyCarLogEditActivity.this,
				DialogFactory.DialogType.ERROR, resourceId);
	}




}
