package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import servicecenter.ServiceCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** J25: option products from the billing stand-in, which answers unpaid unless a test pays. */
public class OptionProductJobTest extends AccountTestBase {

	static final String NAVI = "jp.co.alridor.smart_gbook.android.navi.365days";
	static final String VICS = "jp.co.alridor.smart_gbook.android.vics.365days";

	@After
	public void unpay() {
		ServiceCenter.setPaid(NAVI, false);
	}

	@Test
	public void productsShowUnpaidUntilBought() {
		Activity products = menu(startAndLogin(), "option-product");
		assertEquals(text(R.string.form_msg_option_product_period_no_purchase), period(products, NAVI));
		assertEquals(text(R.string.form_msg_option_product_period_no_purchase), period(products, VICS));

		ServiceCenter.setPaid(NAVI, true);
		products = menu(products, "option-product");
		assertTrue(period(products, NAVI).startsWith(text(R.string.form_msg_option_product_period)));
		assertEquals(text(R.string.form_msg_option_product_period_no_purchase), period(products, VICS));
	}

	/** The period text of a product's row. */
	private static String period(Activity a, String productId) {
		ListAdapter adapter = ((ListView) a.findViewById(R.id.formBody)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof FormItem && productId.equals(((FormItem) item).getId())) {
				return ((FormItem) item).getExtra();
			}
		}
		fail("no product " + productId);
		return null;
	}
}
