/*
 * Opens the disaster-control menu, follows its search button to the shelter map, feeds the map
 * page a detail callback for one shelter, and checks that the detail screen shows that shelter's
 * name.
 */
package jp.co.alridor.smartGBOOK.spots;

import android.widget.TextView;

import org.junit.Test;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.DisasterControlActivity;
import jp.co.alridor.smartGBOOK.activity.DisasterControlDetailActivity;
import jp.co.alridor.smartGBOOK.activity.DisasterControlMapActivity;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;

import static org.junit.Assert.assertEquals;

/** J21: disaster-prevention maps (shelters on map 70002). */
public class DisasterMapTest extends SpotsTestBase {

	@Test
	public void shelterOnMapOpensItsDetail() throws Exception {
		DisasterControlActivity menu = open(new FormItem("disaster-control"), DisasterControlActivity.class);
		menu.findViewById(R.id.ButtonDisSearch).performClick();
		DisasterControlMapActivity map = follow(menu, DisasterControlMapActivity.class);

		// The page's callback is driven directly with a JSON shelter record, and the name asserted
		// below must match its poiName field.
		callPage(map, "callback_detailinfo", "1",
				"{\"poiName\":\"Central Park Shelter\",\"address\":\"Chuo 1\",\"tel\":\"0311112222\",\"lat\":\"35.68\",\"lon\":\"139.76\"}");
		DisasterControlDetailActivity detail = follow(map, DisasterControlDetailActivity.class);
		assertEquals("Central Park Shelter", ((TextView) detail.findViewById(R.id.TextViewName)).getText().toString());
	}

}
