/*
 * Collects the vehicle identification entry, checks it locally and sends it to the server.
 * onCreate starts the download of the licence-text and kana master, and its handler fills three
 * lists and binds the two spinners. The plate fields can then be typed in or filled from a scanned
 * certificate code by setPlate, which looks the values up in those lists. Next runs checkInput and
 * sends the entry only when that returns 0; the reply's handler then routes the result code to the
 * next screen, the error screen or a dialog.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.dcmqr.activity.CameraScanActivity;
import jp.co.alridor.smartGBOOK.dcmqr.bean.ScanResultBean;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.DcmConnector;
import jp.co.alridor.smartGBOOK.launcher.net.DcmLicenseTextInfo;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * DCM本人確認の入力画面を表示するActivityのクラス (USE_START_STATUS 1).
 * <p>
 * The user enters the vehicle identification number, the number plate (license text and kana
 * chosen from the master served at URL_LICENSETEXT_KANA_MASTER, class number, serial number) and
 * the first registration year-month, or reads the plate from the QR codes of the vehicle
 * certificate (CameraScanActivity). The entry is sent with 30001 (PROC_TYPE 3: identify and fetch
 * the vehicle); on 030000 the start-use screen follows, another code opens the error screen as the
 * confirmation screen does.
 */
public class DcmIdentificationInputActivity extends BaseFormActivity {

	/** QR読取の要求コード */
	static final int REQUEST_SCAN = 301;

	/** 車検証QRの登録番号欄の長さ (表示文字4・分類番号3・かな1・一連指定番号4) */
	private static final int PLATE_LENGTH = 12;

	private EditText mEditTextVIN;
	private Spinner mSpinnerLicenseText;
	private EditText mEditTextGroupNumber;
	private Spinner mSpinnerKana;
	private EditText mEditTextSerialNumber;
	private EditText mEditTextFirstRegYm;

	/** 陸運支局マスタ (表示可の行) */
	private final ArrayList<DcmLicenseTextInfo> mLicenseInfos = new ArrayList<DcmLicenseTextInfo>();
	/**
	 * Row i here, spinner position i and index i of mLicenseInfos must name the same row: setPlate
	 * searches this list, and registrationIdentification reads mLicenseInfos by spinner position.
	 */
	private final ArrayList<String> mLicenseTexts = new ArrayList<String>();
	/**
	 * setPlate looks up one plate character in this list, and the selected string itself is what
	 * gets sent.
	 */
	private final ArrayList<String> mKanas = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ナンバープレートかなマスタ取得
		getLicensetextKanaMaster();
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		// The master handler, setPlate and checkInput all use these fields, so they rely on this
		// lookup having run first.
		mEditTextVIN = (EditText) findViewById(R.id.EditTextVIN);
		mSpinnerLicenseText = (Spinner) findViewById(R.id.SpinnerLicenseText);
		mEditTextGroupNumber = (EditText) findViewById(R.id.EditTextGroupNumber);
		mSpinnerKana = (Spinner) findViewById(R.id.SpinnerKana);
		mEditTextSerialNumber = (EditText) findViewById(R.id.EditTextSerialNumber);
		mEditTextFirstRegYm = (EditText) findViewById(R.id.EditTextFirstRegYm);
		((Button) findViewById(R.id.ButtonQrScan)).setOnClickListener(this);
		((Button) findViewById(R.id.ButtonNext)).setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);

		int cid = v.getId();
		if (cid == R.id.ButtonQrScan) {
			// The scan extras go on an explicit CameraScanActivity intent, and the reply arrives
			// in onActivityResult under REQUEST_SCAN.
			Intent intent = new Intent(this, CameraScanActivity.class);
			intent.setAction("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			startActivityForResult(intent, REQUEST_SCAN);
		} else if (cid == R.id.ButtonNext) {
			registrationIdentification();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans and other request codes are ignored. A missing bean or a rejected plate
		// shows the scan error and leaves the fields as they were.
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
			ScanResultBean bean = (ScanResultBean) data.getSerializableExtra("resultBean");
			if (bean == null || !setPlate(bean.getMsg2())) {
				handleWarning(R.string.form_msg_dcm_identification_scan_error);
			}
		}
	}

	/**
	 * 車検証QR (3分割コード) の2番目の欄の登録番号を入力欄に設定する
	 * 
	 * @param msg2 "2/<登録番号12桁>/..."
	 * @return false when the plate does not match the master
	 */
	boolean setPlate(String msg2) {
		// A null input becomes an empty array, so it fails the length check.
		String[] fields = msg2 == null ? new String[0] : msg2.split("/");
		if (fields.length < 2 || fields[1].length() != PLATE_LENGTH) {
			return false;
		}
		String plate = fields[1];
		// For example, fields[1] "AB  330K・・12" (4+3+1+4 characters) gives licence text "AB" after
		// trim, group "330", kana "K" and serial "12" once the non-digits are stripped.
		int license = mLicenseTexts.indexOf(plate.substring(0, 4).trim());
		int kana = mKanas.indexOf(plate.substring(7, 8));
		// Both lookups must hit the master before any field is touched, so a rejected plate
		// changes nothing.
		if (license < 0 || kana < 0) {
			return false;
		}
		mSpinnerLicenseText.setSelection(license);
		mEditTextGroupNumber.setText(plate.substring(4, 7).trim());
		mSpinnerKana.setSelection(kana);
		// 一連指定番号の「・」と空白は数字でない
		mEditTextSerialNumber.setText(plate.substring(8).replaceAll("[^0-9]", ""));
		return true;
	}

	/**
	 * 入力チェック
	 * 
	 * @return エラーメッセージのリソースID、問題なければ0
	 */
	int checkInput() {
		String vin = Utility.dcmTrim(this, mEditTextVIN.getText().toString());
		String group = Utility.dcmTrim(this, mEditTextGroupNumber.getText().toString());
		String serial = Utility.dcmTrim(this, mEditTextSerialNumber.getText().toString());
		String ym = Utility.dcmTrim(this, mEditTextFirstRegYm.getText().toString());
		// The first failure wins, in this order: empty fields, then plate numbers, then
		// year-month. A spinner with no rows reports position -1 and counts as empty.
		if (vin.length() == 0 || group.length() == 0 || serial.length() == 0 || ym.length() == 0
				|| mSpinnerLicenseText.getSelectedItemPosition() < 0 || mSpinnerKana.getSelectedItemPosition() < 0) {
			return R.string.form_msg_dcm_identification_input_empty;
		}
		if (!Utility.isNum(group) || group.length() > 3 || !Utility.isNum(serial) || serial.length() > 4) {
			return R.string.form_msg_dcm_identification_input_plate_error;
		}
		// parseInt is reached only after isNum and the length check pass, by short-circuit.
		// "202413" fails with month 13, "202400" fails with month 0, and "202404" passes.
		if (!Utility.isNum(ym) || ym.length() != 6 || Integer.parseInt(ym.substring(4)) < 1 || Integer.parseInt(ym.substring(4)) > 12) {
			return R.string.form_msg_dcm_identification_input_ym_error;
		}
		return 0;
	}

	/**
	 * DCM本人確認 (30001)
	 */
	private void registrationIdentification() {
		int error = checkInput();
		if (error != 0) {
			handleWarning(error);
			return;
		}
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any what other than 0 returns silently.
				if (msg.what != 0) {
					return;
				}
				String resultCode = DcmConnector.getInstance().receiveRegistrationIdentification((String) msg.obj);
				// RESULT_OK opens the start-use screen and closes this one. Any other non-empty
				// code opens the error screen with that code but keeps this screen open, and an
				// empty code shows the generic dialog.
				if (resultCode.equals(DcmConnector.RESULT_OK)) {
					ActivityFactory.getInstance().gotoNextForm(DcmIdentificationInputActivity.this, prepareNextFormParams(new FormItem("dcm-start-use")));
					finish();
				} else if (resultCode.length() > 0) {
					Bundle nextFormParams = prepareNextFormParams(new FormItem("dcm-confirm-error"));
					nextFormParams.putString("registration-identification-code", resultCode);
					ActivityFactory.getInstance().gotoNextForm(DcmIdentificationInputActivity.this, nextFormParams);
				} else {
					handleWarning(R.string.dlg_msg_error_default);
				}
			}
		};
		// The position is never -1 here, because checkInput has already rejected that.
		DcmLicenseTextInfo info = mLicenseInfos.get(mSpinnerLicenseText.getSelectedItemPosition());
		AsyncTaskManager task = new AsyncTaskManager(this, "30001", handler, true, false);
		// Arguments in order: card ID, processing type, VIN, licence text, info.getTSPBRNLAGCLF(),
		// group, kana, serial and year-month. The text fields are trimmed the same way checkInput
		// saw them.
		task.execute(new String[] { AppMain.getGBookUser().getCardId(), DcmConnector.PROC_TYPE_IDENTIFICATION_AND_VEHICLE,
				Utility.dcmTrim(this, mEditTextVIN.getText().toString()), info.getLSNTXT(), info.getTSPBRNLAGCLF(),
				Utility.dcmTrim(this, mEditTextGroupNumber.getText().toString()), (String) mSpinnerKana.getSelectedItem(),
				Utility.dcmTrim(this, mEditTextSerialNumber.getText().toString()), Utility.dcmTrim(this, mEditTextFirstRegYm.getText().toString()) });
	}

	/**
	 * ナンバープレートかなマスタ取得
	 */
	private void getLicensetextKanaMaster() {
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The lists are replaced only when a non-empty response arrives. Otherwise they
				// keep their earlier contents, which are empty on the first load, and the check
				// below shows the error.
				if (msg.what == 0 && msg.obj != null && ((String) msg.obj).length() > 0) {
					mLicenseInfos.clear();
					mLicenseTexts.clear();
					mKanas.clear();
					DcmConnector.getInstance().receiveGetLicensetextKanaMaster(DcmIdentificationInputActivity.this, (String) msg.obj, mLicenseInfos, mLicenseTexts,
							mKanas);
				}
				if (mLicenseTexts.isEmpty() || mKanas.isEmpty()) {
					handleWarning(R.string.dlg_msg_error_default);
				}
				// Adapters are set even when the lists are empty, which leaves the spinners with
				// no selection, so checkInput reports missing input.
				mSpinnerLicenseText.setAdapter(new ArrayAdapter<String>(DcmIdentificationInputActivity.this, android.R.layout.simple_spinner_item, mLicenseTexts));
				mSpinnerKana.setAdapter(new ArrayAdapter<String>(DcmIdentificationInputActivity.this, android.R.layout.simple_spinner_item, mKanas));
			}
		};
		AsyncTaskManager task = new AsyncTaskManager(this, "serviceGetLicensetextKanaMaster", handler, true, false);
		task.execute(new String[] {});
	}

	/**
	 * 論理エラーを表示する
	 * 
	 * @param strResId エラーのメッセージ文字列リソースId
	 */
	private void handleWarning(int strResId) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, strResId);
	}
}
