/*
 * Drives the voice agent's top screen down each path to a result screen, against the test server
 * that VaTestBase starts. Each test gets the top screen from startTop, which returns once the
 * position fix and VA-01 are done. It then taps a preset row or sends a VA-02 text search itself.
 * next waits for the intent that screen starts and builds the following activity from it. The test
 * then checks the texts, row counts and visibility of what the server's answer produced. The row
 * numbers passed to listFromTop are positions in the top list, so they follow the order of its
 * preset requests.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import jp.co.alridor.smartGBOOK.VoiceAgent.activity.FaqDetailActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.NewsDetailActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.POIResultDetailActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.POIResultListActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.TrafficDetailActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.WeatherDetailActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.VAConnection;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VA02;

import org.junit.Test;

/** Paths from the agent's top screen (preset requests) to each result screen, via the server stand-in. */
public class VaScreensTest extends VaTestBase {

    /**
     * Taps the given top-list row and builds the list screen that the tap starts; next fails the
     * test if no screen is started in time.
     */
    private POIResultListActivity listFromTop(VAActivity top, int row) {
        tapRow((ListView) top.findViewById(R.id.activity_top_listview), row);
        return next(top, POIResultListActivity.class);
    }

    /**
     * Every list-screen test reads its rows from this one ListView, whatever kind of result it
     * holds.
     */
    private static ListView rows(POIResultListActivity list) {
        return (ListView) list.findViewById(R.id.activity_poi_result_list_listview);
    }

    @Test
    public void trafficListThenDetail() {
        VAActivity top = startTop();
        // The greeting is on screen because startTop waited for VA-01 to complete.
        assertEquals("ご用件をどうぞ。", text(top, R.id.header2_text_search_result));

        POIResultListActivity list = listFromTop(top, 0); // 交通情報を調べる
        // Both the row count and the header text come from the server's traffic answer, so they
        // must agree.
        assertEquals(3, rows(list).getAdapter().getCount());
        assertEquals("交通情報は3件です。", text(list, R.id.activity_poi_result_list_search_result));

        // Tapping a traffic row starts the traffic detail screen rather than the POI detail used
        // by the other lists.
        tapRow(rows(list), 0);
        TrafficDetailActivity detail = next(list, TrafficDetailActivity.class);
        assertEquals("首都高速 渋滞 3km", text(detail, R.id.activity_traffic_detail_traffic));
        assertTrue(text(detail, R.id.activity_traffic_detail_detail).contains("3kmの渋滞"));
    }

    @Test
    public void restaurantListNearestFirstThenDetail() {
        POIResultListActivity list = listFromTop(startTop(), 1); // レストランを探す
        ListView rows = rows(list);
        assertEquals(2, rows.getAdapter().getCount());
        // getView builds a fresh cell from the adapter, so its texts can be read even if the list
        // has not been laid out.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("1.レストラン丸の内", text(first, R.id.poi_result_list_cell_text_name));
        assertEquals("現在地から約0.1km", text(first, R.id.poi_result_list_cell_text_distance));
        // Unlike getView, getChildAt takes the row the ListView actually holds, so the wait below
        // watches the image view that is on screen.
        final ImageView icon = (ImageView) rows.getChildAt(0).findViewById(R.id.poi_result_list_cell_icon);
        // The icon arrives on a real thread, so waitFor keeps running the main looper until the
        // drawable changes; it fails after the 20 s that VaTestBase allows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the genre icon fetched from the server, no longer the layout's no-photo picture
                return shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.va_list_no_photo;
            }
        });
        // The map opens inside the same list activity, and no new screen is started; only the
        // freenavi view and the header title change.
        list.findViewById(R.id.activity_poi_result_list_btn_map).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.activity_poi_result_list_freenavi).getVisibility());
        assertEquals("地図", text(list, R.id.header_agent_title));
        list.findViewById(R.id.header_agent_btn_previous).performClick(); // closes the map only
        assertEquals(View.INVISIBLE, list.findViewById(R.id.activity_poi_result_list_freenavi).getVisibility());

        // Row 1 is the farther restaurant, since row 0 showed the nearest at about 0.1 km.
        tapRow(rows, 1);
        POIResultDetailActivity detail = next(list, POIResultDetailActivity.class);
        assertEquals("そば処 神田", text(detail, R.id.poi_result_detail_content_title_text_name));
        // two numbers in Tel1: two call buttons
        assertEquals("03-1111-0002", text(detail, R.id.poi_result_detail_content_detail_btn_tel1));
        assertEquals("03-1111-0003", text(detail, R.id.poi_result_detail_content_detail_btn_tel2));
        // This entry shows no parking icon, so the icon stays INVISIBLE and keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.poi_result_detail_content_title_icon_parking).getVisibility());
    }

    @Test
    public void famousSpotsByNameThenDetail() {
        POIResultListActivity candidates = listFromTop(startTop(), 3); // 有名スポットを探す
        ListView rows = rows(candidates);
        // The tower's row is looked up by name, not by a fixed position; if several rows match,
        // the last one is kept.
        int tower = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // endsWith matches the name whatever the cell puts before it, such as the "1."
            // numbering seen in the restaurant list.
            if (text(rows.getAdapter().getView(i, null, rows), R.id.top_list_cell_text_name).endsWith("東京タワー")) {
                tower = i;
            }
        }
        tapRow(rows, tower);
        POIResultDetailActivity detail = next(candidates, POIResultDetailActivity.class);
        assertEquals("東京タワー", text(detail, R.id.poi_result_detail_content_title_text_name));
        assertEquals("東京都港区芝公園4-2-8", text(detail, R.id.poi_result_detail_content_detail_text_add));
    }

    @Test
    public void newsListThenArticle() {
        // the news times are shown in Japan time: the minute of the request or the next
        SimpleDateFormat japan = new SimpleDateFormat("yyyy年MM月dd日 HH時mm分", Locale.JAPAN);
        // Formatting in the Tokyo zone makes the expected strings independent of the machine's own
        // time zone.
        japan.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        // The time is taken before the request, so the server's timestamp is this minute or later.
        // For example, a request at 10:59:59.9 may be stamped 11:00, and both "10時59分" and
        // "11時00分" are accepted.
        long asked = System.currentTimeMillis();
        List<String> times = Arrays.asList(japan.format(new Date(asked)), japan.format(new Date(asked + 60000)));
        POIResultListActivity list = listFromTop(startTop(), 7); // ニュースを調べる
        ListView rows = rows(list);
        assertEquals(3, rows.getAdapter().getCount());
        String listed = text(rows.getAdapter().getView(1, null, rows), R.id.newslist_cell_time);
        // The shown text is passed as the message, so a failure reports what the list actually
        // displayed.
        assertTrue(listed, times.contains(listed));
        tapRow(rows, 1);
        NewsDetailActivity news = next(list, NewsDetailActivity.class);
        assertEquals("週末は各地で花火大会", text(news, R.id.activity_news_detail_title));
        assertEquals("社会", text(news, R.id.activity_news_detail_category));
        String dated = text(news, R.id.activity_news_detail_date);
        // The article screen must show the same kind of time as the list row, within the same
        // two-minute window.
        assertTrue(dated, times.contains(dated));
    }

    @Test
    public void weatherListThenForecastWithRainfall() {
        // Fixing the server's clock makes the update line deterministic: 12:44 UTC plus the nine
        // hours of the Tokyo zone gives the expected 21時44分.
        server.setTime(Instant.parse("2026-12-14T12:44:00Z").toEpochMilli()); // 21:44 in Japan
        POIResultListActivity list = listFromTop(startTop(), 6); // 天気を調べる
        ListView rows = rows(list);
        assertEquals("28", text(rows.getAdapter().getView(0, null, rows), R.id.weatherlist_cell_text_temp_hi));
        // Row 2 is the forecast that carries rain data; row 0 was only used for its high
        // temperature.
        tapRow(rows, 2);
        WeatherDetailActivity weather = next(list, WeatherDetailActivity.class);
        assertEquals("埼玉県", text(weather, R.id.activity_weather_detail_location));
        assertEquals("雨", text(weather, R.id.activity_weather_detail_weather));
        assertEquals("2026年12月14日 21時44分 更新", text(weather, R.id.activity_weather_detail_update_date));
        ViewGroup rain = (ViewGroup) weather.findViewById(R.id.activity_weather_detail_rain_base);
        // The rain area holds four child rows, built from the answer, and the second of them shows
        // the 80% chance.
        assertEquals(4, rain.getChildCount());
        assertEquals("80%", text(rain.getChildAt(1), R.id.activity_weather_detail_rain_fall));
    }

    @Test
    public void recognisedQuestionShowsFaqAndBackReturnsToTop() {
        VAActivity top = startTop();
        // what the recogniser would hand on for "how do I use this?"
        new VAConnection(top, top).request(VAConnection.VAType.VA_02, VA02.createTextSearchXML(top, "使い方を教えて"));
        FaqDetailActivity faq = next(top, FaqDetailActivity.class);
        assertTrue(text(faq, R.id.activity_display_text).startsWith("マイクボタンを押して"));

        faq.findViewById(R.id.header_agent_btn_previous).performClick(); // BACK
        // BACK returns to the top by starting VAActivity again; next asserts that this intent
        // names a component.
        next(faq, VAActivity.class);
    }

    @Test
    public void unknownRequestOffersWebSearchAndOpensBrowser() {
        VAActivity top = startTop();
        // A request the server cannot match still opens the list screen, with the footer window
        // offering a web search instead of rows.
        new VAConnection(top, top).request(VAConnection.VAType.VA_02, VA02.createTextSearchXML(top, "宇宙旅行"));
        POIResultListActivity offer = next(top, POIResultListActivity.class);
        assertEquals(View.VISIBLE, offer.findViewById(R.id.footer_bottom_window).getVisibility());
        assertEquals("ウェブで検索する", text(offer, R.id.footer_bottom_ok));

        offer.findViewById(R.id.footer_bottom_ok).performClick(); // WEBSEARCH
        // nextIntent is used instead of next because the browser intent is only inspected, not
        // built into an activity.
        Intent browser = nextIntent(offer);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://search.example/?q=宇宙旅行", browser.getData().toString());
    }
}
