/*
 * Shows a vehicle's remote-check screen. On create it starts an AsyncTaskManager job whose
 * handler, on message 0, uses the message's string to fetch two things through MyCarInfoConnector:
 * the remote-check items and the caution-notice history. The remote items are sorted by display
 * sequence and turned into list rows by setRemoteCheckInfo, which then resizes the list in
 * updateData, and flags in the returned map show the hint areas and enable the security-camera
 * button. The history is sorted newest first into two parallel arrays, which the notice-history
 * button passes to the next form. resetControls hides the area and disables both buttons, and the
 * handler shows the area again only if it reaches its end without an error return.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormAdapter;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarInfoConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

public class MyCarInfoRemoteCheckActivity extends BaseFormActivity {
	
	private LinearLayout remoteCheckLinearLayout = null;
	private TextView detectionTimeTextView = null;
	private ImageView descriptionImageView = null;
	private LinearLayout sensorFlagHintLinearLayout = null;
	private LinearLayout metaltopFlagHintLinearLayout = null;
	
	private Button securityCameraButton = null;
	private Button noticeHistoryButton = null;
	private TextView datetimeTextView = null;
	
	/** 検知日時と履歴IDの配列 */
	private String[] arrCarelessHistId = null;
	/**
	 * Parallel to arrCarelessHistId: index i holds the formatted date of the history entry whose
	 * id is at index i, newest first. Both arrays stay null until a non-empty history is loaded
	 * while datetimeTextView is present.
	 */
	private String[] arrDatetime = null;
	
	/**
	 * Incremented once per row built in setRemoteCheckInfo; updateData multiplies it into the list
	 * height.
	 */
	private int remoteCheckLineCount = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// リモートチェックエリア情報取得
		getRemoteCheckInfo();
		
	}
	
	/**
	 * Looks up each view and puts it in its waiting state until the fetch result arrives. The
	 * remote-check area is invisible but still takes space, the hint areas are gone, the detection
	 * time is blank and both buttons are disabled. Views that come back null are skipped, so a
	 * layout without one of them is tolerated.
	 */
	protected void resetControls() {
		super.resetControls();
		// リモートチェックエリアレイアウトの設定
		remoteCheckLinearLayout = (LinearLayout) this.findViewById(R.id.LinearLayoutRemoteCheck);
		if(remoteCheckLinearLayout != null) {
			remoteCheckLinearLayout.setVisibility(View.INVISIBLE);
		}
		// 検知日時の設定
		detectionTimeTextView = (TextView) this.findViewById(R.id.TextViewDetectionTime);
		if(detectionTimeTextView != null) {
			detectionTimeTextView.setText("");
		}
		// レイアウトの設定
		descriptionImageView = (ImageButton) this.findViewById(R.id.imageViewDescription);
		if(detectionTimeTextView != null) {
			descriptionImageView.setOnClickListener(Description_Onclick);
		}
		// センサ異常ヒントレイアウトの設定
		sensorFlagHintLinearLayout = (LinearLayout) this.findViewById(R.id.LinearLayoutSensorFlagHint);
		if(sensorFlagHintLinearLayout != null) {
			sensorFlagHintLinearLayout.setVisibility(View.GONE);
		}
		// 金属トップ落ちヒントレイアウトの設定
		metaltopFlagHintLinearLayout = (LinearLayout) this.findViewById(R.id.LinearLayoutMetaltopFlagHint);
		if(metaltopFlagHintLinearLayout != null) {
			metaltopFlagHintLinearLayout.setVisibility(View.GONE);
		}
		
		// セキュリティカメラボタンの設定
		securityCameraButton = (Button) this.findViewById(R.id.ButtonSecurityCamera);
		if(securityCameraButton != null) {
			securityCameraButton.setOnClickListener(this);
			securityCameraButton.setEnabled(false);
		}
		// 注意通知履歴ボタンの設定
		noticeHistoryButton = (Button) this.findViewById(R.id.ButtonNoticeHistory);
		if(noticeHistoryButton != null) {
			noticeHistoryButton.setOnClickListener(this);
			noticeHistoryButton.setEnabled(false);
		}
		// 最新検知日時の設定
		datetimeTextView = (TextView) this.findViewById(R.id.TextViewDatetime);
	}

	/**
	 * Pushes formData into the list's FormAdapter and sets the list height explicitly so that
	 * every row is shown at once.
	 */
	@Override
	protected void updateData() {
		if(mListView != null && formData != null) {
			// アダプタを設定する
			((FormAdapter) mListView.getAdapter()).updateItems(formData);

			mListView.setHeaderDividersEnabled(true);
			mListView.setFooterDividersEnabled(true);
			
			// ListViewの考慮して,全体のListViewの高さを指定する
			int height = (int)(48 * this.getResources().getDisplayMetrics().density * remoteCheckLineCount);
			height += (mListView.getDividerHeight() * remoteCheckLineCount) - 1;
			height += remoteCheckLineCount;
			mListView.getLayoutParams().height = height;
			
			mListView.requestLayout();
		}
	}

	/**
	 * The security-camera button opens its form directly. The notice-history button builds the
	 * next form's params and adds both history arrays under CARELESS_HIST_ID and DATETIME, so ids
	 * and dates arrive in the same newest-first order. super.onClick runs afterwards for every
	 * view, including these two.
	 */
	public void onClick(View aView) {
		switch (aView.getId()) {
		case R.id.ButtonSecurityCamera:
			// セキュリティカメラ
			FormItem formItemSC = new FormItem("security_camera_paint");
			gotoNextForm(formItemSC);
			break;
			
		case R.id.ButtonNoticeHistory:
			FormItem formItemAH = new FormItem("mycar-notice-history");
			Bundle formParamsAH = ActivityFactory.getInstance().prepareNextFormParams(formItemAH);
			formParamsAH.putStringArray("CARELESS_HIST_ID", arrCarelessHistId);
			formParamsAH.putStringArray("DATETIME", arrDatetime);
			ActivityFactory.getInstance().gotoNextForm(this, formParamsAH);
			break;
		}
		super.onClick(aView);
	}

	/**
	 * Drops the view references. The fetch handler null-checks these fields, so a result that
	 * arrives after destroy skips the view updates guarded by those checks.
	 */
	public void onDestroy() {
		super.onDestroy();
		
		remoteCheckLinearLayout = null;
		detectionTimeTextView = null;
		descriptionImageView = null;
		sensorFlagHintLinearLayout = null;
		metaltopFlagHintLinearLayout = null;
		
		securityCameraButton = null;
		noticeHistoryButton = null;
		datetimeTextView = null;
	}

	/*********************************************
	 *	リモートチェックエリア情報取得
	 ********************************************/
	/** セキュリティ(SECURITY)ラベル(無効) */
	private static final String SECURITY_INVALID = "invalid";
	/** セキュリティ(SECURITY)ラベル(注目) */
	private static final String SECURITY_CAUTION = "caution";
	
	/**
	 * Builds the result handler and hands it to AsyncTaskManager. Message 0 carries a String in
	 * msg.obj that both connector calls use, messages 1 and 3 close the screen, and other values
	 * are ignored.
	 */
	private void getRemoteCheckInfo () {
		
		Handler handler = new Handler(){ 
			public void handleMessage(Message msg) { 
				switch (msg.what) {
				case 0 :
					
					String sql = (String) msg.obj;
					
					String remoteResult = null;
					String carelessResult = null;
					
					ArrayList<FormItem> carelessFormData = new ArrayList<FormItem>();
					HashMap<String,String> remoteInfo = new HashMap<String,String>();
					ArrayList<FormItem> remoteFormData = new ArrayList<FormItem>();
					
					// リモートチェックエリア(「リモートチェック」画面0)の情報取得
					remoteResult = MyCarInfoConnector.getInstance().receiveGetRemote(
							sql, remoteFormData, remoteInfo);

					// 注意通知履歴の取得
					carelessResult = MyCarInfoConnector.getInstance().receiveGetCarelessHistoryList(
							sql, carelessFormData);
					
					// Outcomes: if the remote fetch succeeds, the area is filled. If both fetches
					// fail, an error dialog that finishes the activity is shown and the handler
					// stops. If only the remote fetch fails, a non-finishing dialog is shown and
					// the history is still processed.
					if (remoteResult.equals("010000")) {
						if (remoteFormData.size() > 0) {
							setRemoteCheckInfo(remoteFormData);
						}

						// 検知日時
						if(detectionTimeTextView != null) {
							// The date is formatted with Utility.formatDateSpacePadding; a missing
							// or empty value blanks the field.
							String sDetectionTime = remoteInfo.get("DATETIME");
							if ((sDetectionTime != null) && (sDetectionTime != "")) {
								sDetectionTime = Utility.formatDateSpacePadding(sDetectionTime);
								detectionTimeTextView.setText(sDetectionTime);
							}
							else {
								detectionTimeTextView.setText("");
							}
						}
						// センサ異常ヒント
						if(sensorFlagHintLinearLayout != null) {
							// The hint is reset to GONE first and shown only when
							// DESCRIPTION_SENSOR_FLG is exactly "1"; a missing key, an empty
							// string or any other value keeps it hidden.
							sensorFlagHintLinearLayout.setVisibility(View.GONE);
							String strSensorFlg = remoteInfo.get("DESCRIPTION_SENSOR_FLG");
							if((strSensorFlg != null) && (strSensorFlg != "")) {
								if(strSensorFlg.equals("1")) {
									sensorFlagHintLinearLayout.setVisibility(View.VISIBLE);
								}
							}
						}
						// 金属トップ落ちヒント
						if(metaltopFlagHintLinearLayout != null) {
							// Same rule, applied to DESCRIPTION_METALTOP_FLG.
							metaltopFlagHintLinearLayout.setVisibility(View.GONE);
							String strMetaltopFlg = remoteInfo.get("DESCRIPTION_METALTOP_FLG");
							if((strMetaltopFlg != null) && (strMetaltopFlg != "")) {
								if(strMetaltopFlg.equals("1")) {
									metaltopFlagHintLinearLayout.setVisibility(View.VISIBLE);
								}
							}
						}
						
						// 「セキュリティカメラ」ボタン
						if(securityCameraButton != null) {
							// The button stays disabled unless CAR_IMAGE_FLG is exactly "1".
							securityCameraButton.setEnabled(false);
							String strCarImgFlg = remoteInfo.get("CAR_IMAGE_FLG");
							if ((strCarImgFlg != null) && (strCarImgFlg != "")) {
								if(strCarImgFlg.equals("1")) {
									securityCameraButton.setEnabled(true);
								}
							}
						}
					}
					else {
						if (!carelessResult.equals("010000")) {
							// エラーダイアログ表示
							handleError(R.string.dlg_msg_error_default);
							return;
						}
						// データなしダイアログ表示
						handleNoData(R.string.dlg_msg_error_default);
					}
					
					// This branch runs whenever the history fetch succeeded, whatever the remote
					// result was. An empty history disables the button and leaves the arrays
					// unset.
					if(carelessResult.equals("010000")) {
						int carelessHistoryCount = carelessFormData.size();
						if(carelessHistoryCount > 0) {
							// 注意通知履歴ボタン
							if(noticeHistoryButton != null) {
								noticeHistoryButton.setEnabled(true);
							}
							
							// 履歴の設定
							if ((carelessHistoryCount > 0) && (datetimeTextView != null)) {
								// Both arrays are sized to the history count, so entry i of each
								// describes the same history item.
								arrDatetime = new String[carelessHistoryCount];
								arrCarelessHistId = new String[carelessHistoryCount];

								// 降順（検知日時が新しい順）でソート
								for (int i = 0; i < carelessHistoryCount-1; i++) {
									for(int j = 1; j < carelessHistoryCount - i; j++) {
										if(carelessFormData.get(j-1).getMyCarInfoDate().compareTo(carelessFormData.get(j).getMyCarInfoDate()) < 0) {
											FormItem item = carelessFormData.get(j-1);
											carelessFormData.set(j-1, carelessFormData.get(j));
											carelessFormData.set(j, item);
										}
									}
								}

								for (int i = 0; i < carelessHistoryCount; i++) {
									FormItem item = carelessFormData.get(i);
									arrCarelessHistId[i] = item.getId();
									String sDate = Utility.formatDateSpacePadding(item.getMyCarInfoDate());
									arrDatetime[i] = sDate;
								}
								
								// After sorting, index 0 holds the newest entry, so this shows the
								// latest detection date; an empty formatted value hides the field.
								if ((arrDatetime[0] != null) && (arrDatetime[0] != "")) {
									datetimeTextView.setVisibility(View.VISIBLE);
									datetimeTextView.setText(arrDatetime[0]);
								}
								else {
									datetimeTextView.setVisibility(View.GONE);
									datetimeTextView.setText("");
								}
							}
						}
						else{
							// 注意通知履歴ボタン
							if(noticeHistoryButton != null) {
								noticeHistoryButton.setEnabled(false);
							}
						}
					}
					else if (remoteResult.equals("010000")) {
						// 取得成功...処理を続行。
					}
					else {
						// エラーダイアログ表示
						handleError(R.string.dlg_msg_error_default);
						return;
					}
					
					// 画面を表示する。
					if(remoteCheckLinearLayout != null) {
						remoteCheckLinearLayout.setVisibility(View.VISIBLE);
					}
					break;
				// Both message values close the screen without showing a dialog.
				case 1 :
				case 3 :
					finish();
					break;
				}
		} 
		}; 
		
		AsyncTaskManager dialoghandler = new AsyncTaskManager(this, "10005", handler);
		dialoghandler.execute(new String[0]);
	}
	
	/**
	 * The dialog's handler finishes the activity on any message, so the screen closes once the
	 * dialog reports back.
	 */
	private void handleError(int stringId) {

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		// エラーダイアログを表示
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, stringId, handler);
	}
	
	/**
	 * Same dialog type and message as handleError but with no handler, so the screen stays open
	 * and processing continues.
	 */
	private void handleNoData(int stringId) {
		// エラーダイアログを表示
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, stringId);
	}
	
	/****************************************************************
	 *	センサ異常ヒント「おもな要因や発生しやすい環境などは」押下
	 ****************************************************************/
	protected View.OnClickListener Description_Onclick = new View.OnClickListener() {
		
		public void onClick(View v) {
			//「リモートチェック」画面1 へ遷移
			FormItem formItemDescription = new FormItem("mycar-explanation");
			gotoNextForm(formItemDescription);
		}
	};
	
	
	/****************************************************
	 *	リモートチェック情報設定
	 ****************************************************/
	private void setRemoteCheckInfo(ArrayList<FormItem> remoteFormData) {
		String type;	// MyCarInfoType
		String value;	// MyCarInfoData
		String label;	// MyCarInfoTypeName

		ArrayList<FormItem> array_remoteFormData = null;

		// Builds a new row list from remoteFormData. It sorts the input in place by display
		// sequence, maps each item to a row with its type name stored under "header", then
		// replaces formData and redraws.
		array_remoteFormData = new ArrayList<FormItem>();
		
		// リモートチェック情報件数
		int remoteCount = remoteFormData.size();
		if(remoteCount == 0) {
			return;
		}
		
		// 表示順でソート
		for (int i = 0; i < remoteCount-1; i++) {
			// Bubble sort, ascending by getMyCarInfoDispSeq. It swaps only on strictly greater, so
			// equal sequences keep their received order; for example [3,1,2] becomes [1,3,2], then
			// [1,2,3].
			for(int j = 1; j < remoteCount - i; j++) {
				if(remoteFormData.get(j-1).getMyCarInfoDispSeq() > remoteFormData.get(j).getMyCarInfoDispSeq()) {
					FormItem item = remoteFormData.get(j-1);
					remoteFormData.set(j-1, remoteFormData.get(j));
					remoteFormData.set(j, item);
				}
			}
		}
		
		for (int i = 0; i < remoteCount; i++) {
			FormItem item = remoteFormData.get(i);

			type = item.getMyCarInfoType();	// MyCarInfoType
			value = item.getMyCarInfoData();// MyCarInfoData
			label = item.getMyCarInfoTypeName();// MyCarInfoTypeName

			// An invalid type replaces the received value with the not-able-to-detect message
			// string.
			if(SECURITY_INVALID.equals(type)){
				// invalidの場合
				value = this.getString(R.string.form_msg_not_able_to_detect);	// 「検知できず」設定
			}

			FormItem formItem = null;
			
			// Caution rows get "mycar-remote-check" with false, false; every other row gets ""
			// with false, true. Row ids are "id" plus the sorted index, so id0 is the lowest
			// display sequence.
			if((type != null) && (type != "") && (type.equals(SECURITY_CAUTION))) {
				formItem = new FormItem(
						25,
						"id" + i,	// 項目Id
						value, "mycar-remote-check", false, false);
			}
			else {
				formItem = new FormItem(
						25,
						"id" + i,	// 項目Id
						value, "", false, true);
			}

			/* 以下　Mapヘセット */
			formItem.map.put("header", label);

			array_remoteFormData.add(formItem);

			remoteCheckLineCount += 1;
		}
		this.formData = array_remoteFormData;
		updateData();
	}
	

}
