package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.CustomerContractStatusActivity;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;

/** J8: the customer menu (after re-authentication) shows the DCM contract status from 30002. */
public class CustomerJobTest extends AccountTestBase {

	@Test
	public void contractStatusFromTheCustomerMenu() throws Exception {
		setMember("DCM_TYPE", "1");
		setMember("HELPNET_STS", "2");
		Activity home = startAndLogin();
		Activity customer = loginCheck(menu(home, "settings-menu"), "customer", ServiceCenter.ACCOUNT_PASSWORD);
		clickItem(customer, "customer-contract-status");
		CustomerContractStatusActivity status = next(customer);
		assertEquals(text(R.string.form_title_customer_contract_yes), ((TextView) status.findViewById(R.id.TextViewContractDCM)).getText().toString());
		assertEquals(text(R.string.form_title_customer_usestart_yes), ((TextView) status.findViewById(R.id.TextViewContractHelpnet)).getText().toString());
	}
}
