/*
 * Shows the details of one VICS traffic event. onCreate inflates the detail layout, binds its map
 * area to a ScrollTool for the operation area, and fills a text view with the text that
 * getVicsInfoText builds from the int "poi_data" extra. getVicsInfoText asks the navigation engine
 * through NaviRun for the event record and turns it into labelled blocks, using placeholder words
 * for empty fields. The back button and onClickGoMap both leave through goBack; onClickGoMap first
 * recentres the map when the map activity is holding its current-position edit.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.MainMenu;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

import net.lorlalio.v2.naviengine.data.VicsEventDetailInfo;

/**
 * VICS詳細画面
 */
public class NaviVicsEventDetailInfoActivity extends MainMenu {

    ///	ツール
    private ScrollTool oTool = null;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ///	テンプレートの展開
        LayoutInflater inflater = LayoutInflater.from(this);
        View tempView = inflater.inflate(R.layout.vics_event_detail_info, null);

        ///	地図表示部
        oTool = new ScrollTool(this);
        // The ScrollBox is looked up in tempView itself, so it can be bound before the template is
        // placed in the work area below.
        oTool.bindView((ScrollBox) tempView.findViewById(R.id.map_area));
        setViewInOperArea(oTool);
        setViewInWorkArea(tempView);        ///	作業領域にメイン処理領域を配置
        setTitleString(ResourceManager.getString(getApplicationContext(), R.string.str_vics_detail_info_title)); ///	作業領域タイトルを変更

        ///	データ取得
        final String strVics = getVicsInfoText(getIntent().getIntExtra("poi_data", 0));

        ///	テキスト生成
        TextView textView = (TextView) findViewById(R.id.vicsDetailTextView);
        // When the intent has no "poi_data" extra, the lookup uses event ID 0. The text is never
        // null, because getVicsInfoText returns a fixed placeholder when no record comes back.
        textView.setText(strVics);

        // 地図へ戻るボタン
        Button btnBack = (Button)findViewById(R.id.btnGoBack);
        btnBack.setText(ResourceManager.getStringID(R.string.backbtn_to_map));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * 詳細情報テキストの生成
     *
     * @param vicsEventId VICS事象ID
     * @return 詳細情報テキスト
     */
    String getVicsInfoText(int vicsEventId) {
        final VicsEventDetailInfo oVics = NaviRun.GetNaviRunObj().JNI_NE_CT_GetVicsEventInfo(vicsEventId);

        ///	番兵
        if (oVics == null) {
            return "詳細情報なし";
        }

        ///	テキストの整形
        if (oVics.ControlName.length() == 0) oVics.ControlName = "情報無し";
        // The placeholders are written into the returned record's own fields before the two type
        // lines, which always appear, are added.
        if (oVics.CauseName.length() == 0) oVics.CauseName = "情報無し";
        String strVics = "";
        strVics += "規制種別 : \n" + oVics.ControlName + "\n\n";
        strVics += "原因種別 : \n" + oVics.CauseName + "\n\n";

        String strStartPosition = oVics.startPositionName;
        String strEndPosition = oVics.endPositionName;

        if (strStartPosition.length() == 0) {
            strStartPosition = "不明";
        }
        if (strEndPosition.length() == 0) {
            strEndPosition = "不明";
        }

        // Equal names collapse into one 地点 block. For example, start "A" and end "A" give one
        // block, and two empty names both become 不明 and also give one block. Start "A" and end "B"
        // give separate start and end blocks.
        if(strStartPosition.equals(strEndPosition) == false) {
            strVics += "開始地点 : \n" + strStartPosition + "\n\n";
            strVics += "終了地点 : \n" + strEndPosition + "\n\n";
        } else {
            strVics += "地点　　 : \n" + strStartPosition + "\n\n";
        }

        // Zero or negative lengths are left out, and a length of 1200 prints as "1200m".
        if (oVics.length > 0) {
            strVics += "規制距離 : \n" + Integer.toString(oVics.length) + "m\n\n";
        }

        // Type 0 shows one whole period made from day text joined directly to time text. Any other
        // type shows a time band instead.
        if (oVics.regulationType == 0) {
            String strTime1 = oVics.startDay.toString() + oVics.startTime.toString();
            String strTime2 = oVics.endDay.toString() + oVics.endTime.toString();
            // The period appears if either end has text. With only an end it reads as that value
            // followed by まで, and with only a start it ends in the wave dash. This block adds no
            // trailing blank line.
            if (strTime1.length() > 0 || strTime2.length() > 0) {
                strVics += "規制期間 : \n";
                if (strTime1.length() > 0) {
                    strTime1 += " \u301c\n ";
                }
                if (strTime2.length() > 0) {
                    strTime2 += "まで";
                }
                strVics += strTime1 + strTime2;
            }
        } else {
            String strTime1 = oVics.startTime.toString();
            String strTime2 = oVics.endTime.toString();
            // A time band needs both times. The day line is added when either day is non-empty, so
            // one empty day leaves one side of its dash bare.
            if (strTime1.length() > 0 && strTime2.length() > 0) {
                strVics += "規制時間帯 : \n";
                String strDay1 = oVics.startDay.toString();
                String strDay2 = oVics.endDay.toString();
                if (strDay1.length() > 0 || strDay2.length() > 0) {
                    strVics += strDay1 + " \u301c " + strDay2 + "\n ";
                }
                strVics += strTime1 + " \u301c " + strTime2;
            }
        }

        return strVics;
    }

    /**
     * 地図画面が現在地保持中の場合は現在地を表示して戻る
     * @return 処理した場合はtrue
     */
    @Override
    protected boolean onClickGoMap() {
        // The map view's context is cast to MapActivity. When there is no map view, no activity,
        // or no current-position edit in progress, the base class handles the click.
        MapView oMap = MapView.getInstance();
        if( oMap != null ){
            MapActivity oActivity = (MapActivity)oMap.getContext();
            if( oActivity != null ){
                if( oActivity.isCurrentPosKeepEdit() ){
                    oActivity.showCurrentLocation();
                    goBack();
                    return true;
                }
            }
        }
        return super.onClickGoMap();
    }
}
