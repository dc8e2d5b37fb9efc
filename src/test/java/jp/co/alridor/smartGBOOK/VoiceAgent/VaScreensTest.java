package jp.co.alridor.smartGBOOK.VoiceAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import jp.co.alridor.smartGBOOK.VoiceAgent.activity.POIResultListActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.TrafficDetailActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity;

import org.junit.Test;

/** Paths from the agent's top screen to each result screen, through the server stand-in. */
public class VaScreensTest extends VaTestBase {

    @Test
    public void trafficListThenDetail() {
        VAActivity top = startTop();
        assertEquals("ご用件をどうぞ。", text(top, R.id.header2_text_search_result));

        tapRow((ListView) top.findViewById(R.id.activity_top_listview), 0); // 交通情報を調べる
        POIResultListActivity list = next(top, POIResultListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.activity_poi_result_list_listview);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("交通情報は3件です。", text(list, R.id.activity_poi_result_list_search_result));

        tapRow(rows, 0);
        TrafficDetailActivity detail = next(list, TrafficDetailActivity.class);
        assertEquals("首都高速 渋滞 3km", text(detail, R.id.activity_traffic_detail_traffic));
        assertTrue(text(detail, R.id.activity_traffic_detail_detail).contains("3kmの渋滞"));
    }
}
