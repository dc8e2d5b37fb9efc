/*
 * Shows the car's security notification settings as on/off rows, and lets the user change them and
 * send them on to a check form. onCreate starts an asynchronous fetch. Its handler parses the
 * reply and calls setSeruciryNoticeSetup, which splits the items into a main list and an
 * engine-option list. That method sizes both lists from each title's Shift_JIS byte length and
 * refreshes them through updateData. Radio changes write on/off state into the shared FormItem
 * objects. Turning "engine_started" off disables both option rows and switches them off. The
 * Update button leads to prepareNextFormParams, which copies both adapters' items into the next
 * form's parameters. The same reply also supplies the phone number used by the call button.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormAdapter;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.form.FormView;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarSettingConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

public class MyCarSettingGSecurityActivity extends BaseFormActivity implements RadioGroup.OnCheckedChangeListener {
	private ImageButton		buttonQuestionGSecurity = null;
	private Button			buttonNoticePlaceSetup = null;
	private Button			buttonCarelesslyNoticeStop = null;
	private Button			buttonOPSCall = null;
	/**
	 * Phone number read from the settings reply. It stays null until the fetch handler stores it.
	 */
	private String			strOPSTell = null;

	private TextView		textViewEngineHint = null;
	private FormView		mListViewEngineOption = null;
	/**
	 * Option rows (typecodes option_accoff and option_tenminutes), rebuilt on each setup call and
	 * pushed into the option list by updateData.
	 */
	private ArrayList<FormItem>			optionItems = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getGSecuritySetupInfo();
	}

	@Override
	protected void resetControls(){
		super.resetControls();

		// The option list starts with an empty adapter, and the option block and its hint stay
		// hidden until the reply shows option items.
		mListViewEngineOption = (FormView) findViewById(R.id.formBodyEngineOption);

		ArrayList<FormItem> adapterData = new ArrayList<FormItem>();
		FormAdapter adapter = new FormAdapter(this, adapterData);
		mListViewEngineOption.setAdapter(adapter);

		((LinearLayout)findViewById(R.id.LinearLayoutNoticeOptionEngine)).setVisibility(View.GONE);
		textViewEngineHint = (TextView)findViewById(R.id.TextViewGSecurityEngineHint);
		textViewEngineHint.setVisibility(View.GONE);

		buttonQuestionGSecurity = (ImageButton) findViewById(R.id.ButtonQuestionGSecurity);
		buttonQuestionGSecurity.setOnClickListener(this);

		buttonNoticePlaceSetup = (Button) findViewById(R.id.ButtonNoticePlaceSetup);
		buttonNoticePlaceSetup.setOnClickListener(this);

		buttonCarelesslyNoticeStop = (Button) findViewById(R.id.ButtonCarelesslyNoticeStop);
		buttonCarelesslyNoticeStop.setOnClickListener(this);
		// Hidden until an item with typecode careless_mail has value ON.
		buttonCarelesslyNoticeStop.setVisibility(View.GONE);

		buttonOPSCall = (Button) findViewById(R.id.ButtonOPS_GSec);
		buttonOPSCall.setOnClickListener(this);

		findViewById(R.id.ButtonUpdate).setOnClickListener(this);
	}

	@Override
	protected void updateData(){
		super.updateData();
		// Guards calls made before resetControls has found the option list view.
		if(mListViewEngineOption != null){
			((FormAdapter)mListViewEngineOption.getAdapter()).updateItems(optionItems);
		}
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem itemData){
		Bundle params = super.prepareNextFormParams(itemData);

		// Only the Update action copies the current rows, including any radio states the user
		// changed, from both adapters into the parameters for the next form.
		if (itemData.getAction().equals("mycar-gsecurity-check")) {
			FormAdapter mFormListAdapter = (FormAdapter) this.mListView.getAdapter();
			FormAdapter mOptionEngineListAdapter = (FormAdapter) this.mListViewEngineOption.getAdapter();

			ArrayList<FormItem> formItemList = new ArrayList<FormItem>();
			ArrayList<FormItem> formItemOptionList = new ArrayList<FormItem>();
			// Adapterからデータを抽出してParamに格納
			for( int i = 0; i < mFormListAdapter.getCount(); i++ ){
				FormItem formItem = (FormItem)mFormListAdapter.getItem(i);
				formItemList.add(formItem);
			}
			for( int i = 0; i < mOptionEngineListAdapter.getCount(); i++ ){
				FormItem formItem = (FormItem)mOptionEngineListAdapter.getItem(i);
				formItemOptionList.add(formItem);
			}
			params.putSerializable("formItemList", formItemList);
			params.putSerializable("formItemOptionList", formItemOptionList);
		}

		return params;
	}
	// =========================================================================================
	// RadioGroup のイベント
	// =========================================================================================
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio changes are ignored while loading is true.
		if(this.loading){
			return;
		}

		// 選択されたID
		FormAdapter adapter = (FormAdapter) mListView.getAdapter();
		FormAdapter OptionAdapter = (FormAdapter) mListViewEngineOption.getAdapter();
		// The radio group's tag holds the id of its FormItem. The main list is searched first,
		// then the option list.
		String groupId = group.getTag().toString();

		FormItem item = null;
		boolean itemIsNotFound = true;

		// データ領域の選択ID
		for (int i = 0; i < adapter.getCount(); i++) {
			item = (FormItem) adapter.getItem(i);
			if( item.getId().equals(groupId) ){
				itemIsNotFound = false;
				break;
			}
		}

		// オプション欄の選択ID
		if( itemIsNotFound ){
			for (int i = 0; i < OptionAdapter.getCount(); i++) {
				item = (FormItem) OptionAdapter.getItem(i);
				if( item.getId().equals(groupId) ){
					break;
				}
			}
		}

		String mapType = (String)item.map.get("typecode");

		// When engine_started is switched off, every option row becomes non-editable and is forced
		// off. Switching it on makes the rows editable again but leaves their on/off state as it
		// was.
		if( mapType != null && mapType.equals("engine_started") ){
			boolean enabled = true;
			if (checkedId == R.id.RadioButtonOn) {
				item.setRadioOn("radioCheckOn");
			} else {
				item.setRadioOn("radioCheckOff");
				enabled = false;
			}
			for (int i = 0; i < OptionAdapter.getCount(); i++) {
				FormItem optionItem = (FormItem) OptionAdapter.getItem(i);
				optionItem.setEditable(enabled);
				if( !enabled ){
					// 無効の場合はオフとする
					optionItem.setRadioOn("radioCheckOff");
				}
				mListViewEngineOption.invalidateViews();
			}
		} else if (checkedId == R.id.RadioButtonOn) {
			item.setRadioOn("radioCheckOn");
		} else {
			item.setRadioOn("radioCheckOff");
		}
	}

	// =========================================================================================
	// ボタンのイベント
	// =========================================================================================
	@Override
	public void onClick(View v) {
		// Clicks are ignored while isProcessing is set.
		if(this.isProcessing){
			return;
		}
		super.onClick(v);
		FormItem itemData = null;
		int id = v.getId();
		if (id == R.id.ButtonQuestionGSecurity) {
			itemData = new FormItem("mycar-gsecurity-explain");
		} else if (id == R.id.ButtonNoticePlaceSetup) {
			itemData = new FormItem("customer-support");
		} else if (id == R.id.ButtonCarelesslyNoticeStop) {
			itemData = new FormItem("mycar-gsecurity-careless");
		} else if (id == R.id.ButtonOPS_GSec) {
			// The call button dials the stored number instead of opening a form. itemData stays
			// null, so gotoNextForm is skipped.
			call(strOPSTell, true);
		} else if (id == R.id.ButtonUpdate) {
			itemData = new FormItem("mycar-gsecurity-check");
		}

		if(itemData != null){
			gotoNextForm(itemData);
		}
	}

	// =========================================================================================
	// ライフサイクル
	// =========================================================================================
	public void onDestroy() {
		super.onDestroy();

		buttonQuestionGSecurity = null;
		buttonNoticePlaceSetup = null;
		buttonCarelesslyNoticeStop = null;

		textViewEngineHint = null;
	}

	// =========================================================================================
	// 内部関数
	// =========================================================================================
	/**
	 * Gｾｷｭﾘﾃｨ設定通知情報取得
	 */
	private void getGSecuritySetupInfo(){
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// A non-zero what means the request itself failed, so the screen closes without
				// parsing the reply.
				if( msg.what != 0 ){
					// 失敗時はフォーム画面から遷移させる
					finish();
				} else {
					ArrayList<FormItem> dataArray = new ArrayList<FormItem>();

					String response = MyCarSettingConnector.getInstance().receiveGetMyCarGSecurity((String)msg.obj,dataArray);

					// "011000" fills the screen. The four listed codes get a specific message from
					// DialogFactory, and any other code gets the default message.
					if( response.equals("011000") ){
						// 成功
						setSeruciryNoticeSetup(dataArray);
					} else if( response.equals("211000") ||
							   response.equals("211001") ||
							   response.equals("211002") ||
							   response.equals("211003")    ){
						// 失敗
						int resourceId = DialogFactory.getErrMeg(response);
						handleError(resourceId);
					} else {
						// 通信エラーまたは条件分岐外はデフォルトメッセージが表示される
						handleError(R.string.dlg_msg_error_default);
					}
					// OPS情報取得
					HashMap<String,String> resultMap = new HashMap<String,String>();
					// The phone number is parsed from the same raw reply whatever the result code
					// was.
					MyCarSettingConnector.getInstance().receiveGetOPSTelInfo((String)msg.obj,resultMap);
					strOPSTell = resultMap.get("kyeOpsTelInfo");
				}
			}
		};
		// Sends the request with no arguments. The reply arrives in the handler above.
		AsyncTaskManager atm = new AsyncTaskManager(this, "11002", handler);
		atm.execute(new String[]{});
	}

	/**
	 * エラー表示
	 */
	private void handleError(int resourceId){
		// This handler runs when the error dialog is dismissed, so every error path closes the
		// screen once the user acknowledges it.
		Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resourceId, mHandler);
	}

	/**
	 * Gｾｷｭﾘﾃｨ設定通知情報設定
	 */
	private void setSeruciryNoticeSetup(ArrayList<FormItem> apiData){

		ArrayList<FormItem> dataArray = new ArrayList<FormItem>();
		optionItems = new ArrayList<FormItem>();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each row is 44 scaled pixels, plus 10 for each extra text line and 1 for the divider.
		// For a 30-byte title at density 2, the title takes (30+19)/20 = 2 lines, so the row is 88
		// + 20 + 1 = 109.
		int baseHeight = (int)(dm.scaledDensity * 44);
		int diffHeight = (int)(dm.scaledDensity * 10);

		FormItem accoffItem = null;
		FormItem tenminutesItem = null;
		int totalHeight = 0;
		for( FormItem _item : apiData ){

			String title = _item.getValue();
			// Each item must carry typecode, typevalue and datetime, because toString is called on
			// all three.
			String tcode = _item.map.get("typecode").toString();
			String tvalue = _item.map.get("typevalue").toString();
			String datetime = _item.map.get("datetime").toString();

			FormItem itemData = new FormItem(14,tcode,title,"","",false,true);
			itemData.map.put("typecode", tcode);
			itemData.map.put("typevalue", tvalue);
			itemData.map.put("datetime", datetime);

			if( tcode.equals("careless_mail") &&
				tvalue.equals("ON") ){
				buttonCarelesslyNoticeStop.setVisibility(View.VISIBLE);
			}

			// 設定値に応じてラジオON
			if (tvalue.equals("ON") ||
				tvalue.equals("SUSPEND") ) {
				itemData.setRadioOn("radioCheckOn");
			} else {
				itemData.setRadioOn("radioCheckOff");
			}

			// The two option rows are kept apart and do not add to the main list's height.
			if( tcode.equals("option_accoff") ){
				accoffItem = itemData;
				continue;
			}
			if( tcode.equals("option_tenminutes") ){
				tenminutesItem = itemData;
				continue;
			}

			dataArray.add(itemData);

			int spaceCount = 0;
			try{
				// Shift_JIS encodes ASCII in one byte and Japanese characters in two, so the byte
				// count serves as a width estimate.
				spaceCount =  title.getBytes("SJIS").length;
			} catch(UnsupportedEncodingException e){
				Log4z.fatal(e, "MyCarSettingGSecurityActivity.setSeruciryNoticeSetup");
			}

			// 20バイトごとに1行として切り上げ
			int count =  (spaceCount+19)/20;
			totalHeight += baseHeight + diffHeight*(count - 1) + 1;
		}
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		// Four extra pixels are added to the list height before it is applied.
		totalHeight += 4;
		params.height = totalHeight;
		mListView.setFadingEdgeLength(0);
		mListView.requestLayout();

		// The option block is shown only when at least one option row came back.
		if( accoffItem != null ||
			tenminutesItem != null ){
			((LinearLayout)findViewById(R.id.LinearLayoutNoticeOptionEngine)).setVisibility(View.VISIBLE);
			int size = 0;
			totalHeight = 0;

			if( accoffItem != null ){
				optionItems.add(accoffItem);

				try{
					size =  accoffItem.getValue().getBytes("SJIS").length;
				} catch(UnsupportedEncodingException e){
					Log4z.fatal(e, "MyCarSettingGSecurityActivity.setSeruciryNoticeSetup");
					size = 0;
				}
				// Uses the same height formula as the main rows, including the 1-pixel divider.
				totalHeight += baseHeight + diffHeight*((size+19)/20 - 1) + 1;
			}
			if( tenminutesItem != null ){
				optionItems.add(tenminutesItem);

				// The engine hint text is shown only when the ten-minute option is present.
				textViewEngineHint.setVisibility(View.VISIBLE);
				try{
					size =  tenminutesItem.getValue().getBytes("SJIS").length;
				} catch(UnsupportedEncodingException e){
					Log4z.fatal(e, "MyCarSettingGSecurityActivity.setSeruciryNoticeSetup");
				}
				// Same rounding to 20-byte lines as the other rows, but no divider pixel is added
				// for this row.
				size += 19;
				size /=  20;
				totalHeight += baseHeight + diffHeight*(size - 1);
			}
			ViewGroup.LayoutParams optionParams = mListViewEngineOption.getLayoutParams();
			totalHeight += 4;
			optionParams.height = totalHeight;
			mListViewEngineOption.setFadingEdgeLength(0);
			mListViewEngineOption.requestLayout();
		}

		// Setting formData before updateData lets the refresh fill the main list and the option
		// list together.
		formData = dataArray;

		updateData();
	}

}
