/*
 * Walks the agent menu through real screen changes, building each screen from the intent the
 * previous one started with VaTestBase helpers. A restaurant detail is opened so that it lands in
 * the browsing history, then the history list is checked, the spot is reopened from it and the
 * entry is deleted in edit mode. A second test flips the mute toggle and picks a result count on
 * the settings screen, then checks both what the screen shows and what is stored.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.util.concurrent.Callable;

import jp.co.alridor.smartGBOOK.VoiceAgent.activity.HistoryActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.MenuListActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.POIResultDetailActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.POIResultListActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.SettingActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VASetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The agent menu: browsing history (list, detail, delete) and the agent settings. */
public class VaMenuTest extends VaTestBase {

    @Test
    public void historyListsViewedSpotShowsItAndDeletesIt() {
        VAActivity top = startTop();
        tapRow((ListView) top.findViewById(R.id.activity_top_listview), 1); // レストランを探す
        POIResultListActivity list = next(top, POIResultListActivity.class);
        tapRow((ListView) list.findViewById(R.id.activity_poi_result_list_listview), 0);
        POIResultDetailActivity viewed = next(list, POIResultDetailActivity.class);

        viewed.findViewById(R.id.footer_btn_menu).performClick();
        MenuListActivity menu = next(viewed, MenuListActivity.class);
        tapRow((ListView) menu.findViewById(R.id.activity_menulist_listview), 0); // 閲覧履歴
        final HistoryActivity history = next(menu, HistoryActivity.class);
        final ListView rows = (ListView) history.findViewById(R.id.activity_history_listview);
        // Only the detail opened above is in the history, so the list has exactly one row.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("レストラン丸の内", text(rows.getAdapter().getView(0, null, rows), R.id.historylist_cell_name));

        tapRow(rows, 0);
        POIResultDetailActivity again = next(history, POIResultDetailActivity.class);
        // Reopened from history, the detail carries the history title in its header.
        assertEquals("閲覧履歴", text(again, R.id.header1_text_title));
        assertEquals("レストラン丸の内", text(again, R.id.poi_result_detail_content_title_text_name));

        // The first press enters edit mode, where tapping a row selects it and the edit button
        // turns into the delete button.
        history.findViewById(R.id.header1_btn_edit).performClick(); // 編集
        tapRow(rows, 0);
        assertEquals("削除", text(history, R.id.header1_btn_edit));
        history.findViewById(R.id.header1_btn_edit).performClick(); // 削除 (VA-07)
        // Deletion finishes asynchronously, so the test waits until the list is empty and the
        // screen has re-enabled its controls.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() == 0 && history.getAllControlEnable();
            }
        });
        assertEquals(View.VISIBLE, history.findViewById(R.id.activity_history_empty).getVisibility());
    }

    @Test
    public void settingsAreSavedAsChosen() {
        VAActivity top = startTop();
        top.findViewById(R.id.footer_btn_menu).performClick();
        MenuListActivity menu = next(top, MenuListActivity.class);
        tapRow((ListView) menu.findViewById(R.id.activity_menulist_listview), 1); // エージェント設定
        SettingActivity settings = next(menu, SettingActivity.class);
        LinearLayout cells = (LinearLayout) settings.findViewById(R.id.activity_setting_listview);
        // The settings screen lays out four cells in a LinearLayout; cell 0 holds the mute toggle
        // and cell 2 the result-count choice.
        assertEquals(4, cells.getChildCount());

        ((ToggleButton) cells.getChildAt(0).findViewById(R.id.setting_switch_cell_toggleButton)).performClick();
        assertTrue(VAData.isMute);

        cells.getChildAt(2).performClick(); // 検索結果リストの表示件数
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The stored setting is the chosen item's index: picking item 2 shows 50件 and saves 2, not
        // 50.
        shadowOf(choice).clickOnItem(2);
        assertEquals("50件", text(cells.getChildAt(2), R.id.setting_num_list_cell_value));
        assertEquals(2, VASetting.readIntSetting(VASetting.SettingKey.SEARCH_RESULT_COUNT));
    }
}
