/*
 * Checks the option products screen's rows under different free-trial states of the member, set on
 * the ServiceCenter member by reflection before logging in. products opens the screen from the
 * menu and collects the product rows. The @After method puts the trial back to state 0 with no end
 * date, so one test's trial cannot carry into the next.
 */
package jp.co.alridor.smartGBOOK.account;

import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.OptionProductActivity;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** J25: option products from the slide menu (61001): unpaid; a free trial shows for navi only, until it ends. */
public class OptionProductJobTest extends AccountTestBase {

	@After
	public void noTrial() throws Exception {
		ReflectionHelpers.setField(member(), "trialState", "0");
		ReflectionHelpers.setField(member(), "trialEndDate", "");
	}

	/** Logs in, opens the option products: the product rows (id → period text), pictures drawn. */
	private List<FormItem> products() {
		OptionProductActivity screen = (OptionProductActivity) menu(startAndLogin(), "option-product");
		ListView list = (ListView) screen.findViewById(R.id.formBody);
		ListAdapter adapter = list.getAdapter();
		List<FormItem> rows = new ArrayList<FormItem>();
		for (int i = 0; i < adapter.getCount(); i++) {
			FormItem item = (FormItem) adapter.getItem(i);
			// Only items of type 31 with a non-empty ID count as product rows; other list items
			// are skipped.
			if (item.getType() == 31 && item.getId().length() > 0) {
				rows.add(item);
				// Building each row's view checks that its product picture is loaded; the product
				// ID is the failure message.
				ImageView image = (ImageView) adapter.getView(i, null, list).findViewById(R.id.contentImage);
				assertNotNull(item.getId(), image.getDrawable());
			}
		}
		return rows;
	}

	@Test
	public void productsAreListedUnpaidAfterTheTrialEnded() throws Exception {
		ReflectionHelpers.setField(member(), "trialState", "1");
		ReflectionHelpers.setField(member(), "trialEndDate", "2020/03/31 23:59:59");
		List<FormItem> rows = products();
		assertEquals(3, rows.size());
		assertEquals(BillingConnector.PRODUCT_HYBRID_NAVI, rows.get(0).getId());
		for (FormItem row : rows) {
			assertEquals(text(R.string.form_msg_option_product_period_no_purchase), row.getExtra());
		}
	}

	@Test
	public void freeTrialShowsForNaviOnly() throws Exception {
		ReflectionHelpers.setField(member(), "trialState", "1");
		ReflectionHelpers.setField(member(), "trialEndDate", "2099/03/31 23:59:59");
		List<FormItem> rows = products();
		// The end date 2099/03/31 is split into year, month and day for the trial text. The second
		// product keeps the unpaid text even while the trial runs.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.form_msg_state_trial, "2099", "03", "31"), rows.get(0).getExtra());
		assertEquals(text(R.string.form_msg_option_product_period_no_purchase), rows.get(1).getExtra());
	}
}
