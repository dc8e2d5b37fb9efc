/*
 * Drives a DCM member's identity check after login. An empty form is refused. The certificate scan
 * is answered by handing a ScanResultBean back to the input screen, and the plate spinners filled
 * from it are checked. A first-registration month of 13 gets the date error, a VIN other than the
 * scanned one gets the error screen with the server's code, and the scanned VIN opens the
 * use-start screen, whose back button leads to login.
 */
package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.DcmConfirmErrorActivity;
import jp.co.alridor.smartGBOOK.activity.DcmIdentificationInputActivity;
import jp.co.alridor.smartGBOOK.activity.DcmStartUseActivity;
import jp.co.alridor.smartGBOOK.activity.LoginActivity;
import jp.co.alridor.smartGBOOK.dcmqr.activity.CameraScanActivity;
import jp.co.alridor.smartGBOOK.dcmqr.bean.ScanResultBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: a DCM member's first login asks for the vehicle certificate; the plate comes from its QR code. */
public class DcmJobTest extends AccountTestBase {

	@Test
	public void identityCheckWithCertificateScan() throws Exception {
		// With these profile values the login lands on the identification input screen, so the
		// cast holds.
		setMember("DCM_TYPE", "1");
		setMember("USE_START_STATUS", "1");
		DcmIdentificationInputActivity input = (DcmIdentificationInputActivity) startAndLogin();

		click(input, R.id.ButtonNext);
		assertEquals(text(R.string.form_msg_dcm_identification_input_empty), dialog());
		pressOk();

		click(input, R.id.ButtonQrScan);
		Intent scan = shadowOf(input).getNextStartedActivityForResult().intent;
		assertEquals(CameraScanActivity.class.getName(), scan.getComponent().getClassName());
		ScanResultBean bean = new ScanResultBean();
		// The region and kana checked below are taken from the plate in this second message.
		bean.setMsg2("2/練馬  300あ1234/x/a/NHP10-0012345/y");
		bean.setMsg3(CertificateScanTest.CODE4);
		shadowOf(input).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("resultBean", bean));
		assertEquals("練馬", ((Spinner) input.findViewById(R.id.SpinnerLicenseText)).getSelectedItem());
		assertEquals("あ", ((Spinner) input.findViewById(R.id.SpinnerKana)).getSelectedItem());

		// a VIN that is not the car's: the error screen with the server's code
		type(input, R.id.EditTextVIN, "NHP10-9999999");
		// Month 13 is refused on the screen with the month error dialog.
		type(input, R.id.EditTextFirstRegYm, "201513");
		click(input, R.id.ButtonNext);
		assertEquals(text(R.string.form_msg_dcm_identification_input_ym_error), dialog());
		pressOk();
		type(input, R.id.EditTextFirstRegYm, "201504");
		click(input, R.id.ButtonNext);
		DcmConfirmErrorActivity error = next(input);
		assertEquals("130001", ((android.widget.TextView) error.findViewById(R.id.TextViewResultCode)).getText().toString());
		// a tap on the service center's number calls it
		click(error, R.id.TextViewTel);
		assertEquals(Intent.ACTION_CALL, shadowOf(error).getNextStartedActivity().getAction());

		// The same VIN as in the scanned message; the input screen finishes once the use-start
		// screen opens.
		type(input, R.id.EditTextVIN, "NHP10-0012345");
		click(input, R.id.ButtonNext);
		DcmStartUseActivity started = next(input);
		assertTrue(input.isFinishing());
		click(started, R.id.ButtonBack);
		assertTrue(next(started) instanceof LoginActivity);
	}
}
