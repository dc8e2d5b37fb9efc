/*
 * Runs the customer menu, reached after the password is entered again, against ServiceCenter. One
 * test checks the contract status texts that follow from the member's profile values. The other
 * checks the delivery date screen: its preset date, the refusal of a future date, and where an
 * accepted date is stored.
 */
package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.CustomerContractStatusActivity;
import jp.co.alridor.smartGBOOK.activity.CustomerDeliveryActivity;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J8: the customer menu (after re-authentication): DCM contract status from 30002, the delivery date. */
public class CustomerJobTest extends AccountTestBase {

	@Test
	public void contractStatusFromTheCustomerMenu() throws Exception {
		// With these profile values the status screen shows the contract and use-start "yes"
		// texts.
		setMember("DCM_TYPE", "1");
		setMember("HELPNET_STS", "2");
		Activity home = startAndLogin();
		Activity customer = loginCheck(menu(home, "settings-menu"), "customer", ServiceCenter.ACCOUNT_PASSWORD);
		clickItem(customer, "customer-contract-status");
		CustomerContractStatusActivity status = next(customer);
		assertEquals(text(R.string.form_title_customer_contract_yes), ((TextView) status.findViewById(R.id.TextViewContractDCM)).getText().toString());
		assertEquals(text(R.string.form_title_customer_usestart_yes), ((TextView) status.findViewById(R.id.TextViewContractHelpnet)).getText().toString());
	}

	@Test
	public void deliveryDateStartsAtTheContractAndIsNotInTheFuture() throws Exception {
		Activity customer = loginCheck(menu(startAndLogin(), "settings-menu"), "customer", ServiceCenter.ACCOUNT_PASSWORD);
		clickItem(customer, "customer-deliverydate");
		CustomerDeliveryActivity delivery = next(customer);
		assertEquals("2024年4月1日", ((TextView) delivery.findViewById(R.id.TextViewDeliveryDate)).getText().toString());
		DatePicker picker = (DatePicker) delivery.findViewById(R.id.deliverydatePicker);
		// DatePicker months count from zero: (2099, 0, 1) is 1 January 2099, a future date, which
		// the change refuses with an error dialog.
		picker.updateDate(2099, 0, 1);
		click(delivery, R.id.ButtonDeliveryDateChange);
		assertEquals(text(R.string.dlg_msg_delivery_date_change_error), dialog());
		pressOk();
		// Month index 4 is May. The confirmation reads 2024年5月10日, and the date is saved as
		// 20240510 in the PreDeliveryTag preferences under DeliveryDate_ plus the account ID.
		picker.updateDate(2024, 4, 10);
		click(delivery, R.id.ButtonDeliveryDateChange);
		assertEquals("納車日を2024年5月10日に変更しました。", dialog());
		pressOk();
		assertTrue(delivery.isFinishing());
		assertEquals("20240510", delivery.getSharedPreferences("PreDeliveryTag", 0).getString("DeliveryDate_" + ServiceCenter.ACCOUNT_ID, ""));
	}
}
