/*
 * Shows one saved route file, named by the "params_click_name" extra, and can replay it in the
 * navigation engine. dispDetails reads three header values (navi mode, search type, traffic flag)
 * and then seven point lines (start, five vias, destination). Any of these lines may be preceded
 * by a "#" line. It builds the display text and caches the values in fields and mRouteNodeDate.
 * routeCalculate, run from the Go button, pushes those cached values to NaviRun, sets the route
 * points and starts a calculation. It then returns RESULTCODE_ROUTE_DETERMINATION and finishes, so
 * it depends on dispDetails having run first in onCreate.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryBase;
import jp.co.alridor.smartGBOOK.navi.route.data.RouteNodeData;

public class DebugRouteDetails extends InquiryBase {

    /**
     * Bit mask for the traffic option inside the engine's complex property. It is ORed in to set
     * the option and ANDed out with its complement to clear it.
     */
    private static final int CarNaviComplexProperty_UseVICS = 0x00000010; // 0000 0000 0001 0000

    int mSearchType;
    int mTrafficFlag;
    int mNaviModeType;
    /**
     * Indexed by file slot: 0 is the start, 1 to 5 are vias and 6 is the destination. An empty
     * slot holds null, so indices stay aligned with slots.
     */
    private List<RouteNodeData> mRouteNodeDate = new ArrayList<RouteNodeData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent preIntent = getIntent();

        LinearLayout llVw = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.debug_route_details, null);

        ScrollBox scrBox = (ScrollBox) llVw.findViewById(R.id.search_main_menu);

        TextView title = (TextView) llVw.findViewById(R.id.inquiry_title);
        String pageTitle = preIntent.getStringExtra("params_click_name");
        title.setText(pageTitle);

        Button routeBtn = (Button) llVw.findViewById(R.id.btn_go_to);
        routeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routeCalculate();
            }
        });

        ScrollTool mScrollTool = new ScrollTool(this);
        mScrollTool.bindView(scrBox);

        setViewInOperArea(mScrollTool);
        setViewInWorkArea(llVw);

        // dispDetails runs last, after llVw has been handed to setViewInWorkArea. It looks up its
        // text view through the activity rather than through llVw.
        dispDetails(pageTitle);
    }

    private void dispDetails(String pageTitle) {
        String readString;
        int recordCount;
        String data = "";
        TextView tv = (TextView) findViewById(R.id.inquiry_txt);
        // The reader is fetched from CommonLib right after readNaviDataFile is given the file
        // name, and every following read comes from that one reader.
        CommonLib.readNaviDataFile(true, pageTitle);
        BufferedReader bf = CommonLib.getBf();

            // Navi Mode conditions
            try {
                data += "<Navi Mode conditions>" + "\n";

                // Only one "#" line is skipped per record, so two comment lines in a row would
                // leave the second one as the value.
                readString = bf.readLine();
                if (readString != null && readString.startsWith("#")) {
                    readString = bf.readLine();
                }
                // A missing or non-numeric line throws NumberFormatException, which the
                // IOException handler does not catch.
                recordCount = Integer.valueOf(readString);
                // Only 1 and 2 get a label. Any other value adds nothing to the text but is still
                // stored as mNaviModeType.
                switch (recordCount) {
                    case 1:
                        data += " Car Navi" + "\n\n";
                        break;

                    case 2:
                        data += " Man Navi" + "\n\n";
                        break;

                    default:
                        break;
                }
                mNaviModeType = recordCount;

                // Route search conditions
                data += "<Route search conditions>" + "\n";
                readString = bf.readLine();
                if (readString != null && readString.startsWith("#")) {
                    readString = bf.readLine();
                }
                recordCount = Integer.valueOf(readString);
                // Values outside 1 to 5 are shown as "Invalid" but are still stored and later
                // passed to the engine unchanged.
                switch (recordCount) {
                    case 1:
                        data += " Recommended" + "\n\n"; // 推薦
                        break;
                    case 2:
                        data += " No Tollway" + "\n\n"; // 高速回避優先
                        break;
                    case 3:
                        data += " Shortest" + "\n\n"; // 最短
                        break;
                    case 4:
                        data += " Main Road" + "\n\n"; // 一般道優先
                        break;
                    case 5:
                        data += " Other Route" + "\n\n"; // 別ルート
                        break;
                    default:
                        data += " Invalid" + "\n\n";
                        break;
                }
                mSearchType = recordCount;

                // Traffic conditions
                data += "<Traffic conditions>" + "\n";
                readString = bf.readLine();
                if (readString != null && readString.startsWith("#")) {
                    readString = bf.readLine();
                }
                recordCount = Integer.valueOf(readString);
                // Any value other than 0 or 1 is shown as "Invalid". routeCalculate then leaves
                // the complex property untouched.
                switch (recordCount) {
                    case 0:
                        data += " OFF" + "\n\n";
                        break;
                    case 1:
                        data += " ON" + "\n\n";
                        break;
                    default:
                        data += " Invalid" + "\n\n";
                        break;
                }
                mTrafficFlag = recordCount;
            }catch (IOException e) {
                e.printStackTrace();
            }

            // The list is rebuilt on each call, so every slot is added afresh in order.
            mRouteNodeDate = new ArrayList<RouteNodeData>();
            // Search conditions
            for (int i = 0; i < 7; i++) {
                if (i == 0) {
                    data += "<Start Pos>" + "\n";
                } else if (i == 6) {
                    data += "<Destination>" + "\n";
                } else {
                    data += "<Via " + i + ">" + "\n";
                }

                try {
                    readString = bf.readLine();
                    if(readString != null && readString.startsWith("#") ){
                        readString = bf.readLine();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
                // End of file (null), an empty line or "NULL" in any case marks the slot empty.
                // The null placeholder keeps later indices equal to slot numbers.
                if (readString == null || readString.length() == 0 || readString.equalsIgnoreCase("NULL")) {
                    data += "null" + "\n\n";
                    mRouteNodeDate.add(i, null);
                    continue;
                }

                // Fields are tab separated as lon, lat, name, passed. For example,
                // "1000\t2000\tHome\t1" shows "2000, 1000", then "Home", then "passed = 1". The
                // start needs two fields, the destination three and a via four, or the index
                // lookup throws.
                String[] iconvert = readString.split("\t");

                if (iconvert != null) {
                    data += iconvert[1] + ", " + iconvert[0] + "\n";
                    RouteNodeData mRouteNodeData = new RouteNodeData();
                    mRouteNodeData.setLon(iconvert[0]);
                    mRouteNodeData.setLat(iconvert[1]);
                    if (i == 0) {
                        data += "\n";
                    } else if (i == 6) {
                        data += iconvert[2] + "\n";
                        data += "\n";
                        mRouteNodeData.setName(iconvert[2]);
                    } else {
                        data += iconvert[2] + "\n";
                        data += "passed = " + iconvert[3] + "\n\n";
                        mRouteNodeData.setName(iconvert[2]);
                        mRouteNodeData.setIpass(Integer.valueOf(iconvert[3]));
                    }
                    // Each earlier slot has added exactly one entry, so the list size equals i and
                    // add(i, ...) appends.
                    mRouteNodeDate.add(i, mRouteNodeData);
                }
            }
        tv.setText(data);
    }

    private void routeCalculate() {
        // set navi mode type, from node file
        NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(mNaviModeType);

        // Search type
        NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, mSearchType);

        // 高速VICSの使用有無を設定する
        JNIInt ResultProperty = new JNIInt();
        // The current complex property is read first so that only the traffic bit changes. For
        // example, 0x25 becomes 0x35 when traffic is ON, and 0x35 becomes 0x25 when it is OFF.
        NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(ResultProperty);
        switch (mTrafficFlag) {
            case 1:
                NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(ResultProperty.getM_iCommon() | CarNaviComplexProperty_UseVICS);
                break;

            case 0:
                NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(ResultProperty.getM_iCommon() & ~CarNaviComplexProperty_UseVICS);
                break;
        }
        // 1 Current position
        // 2-7 Passed point
        // 8 Destination
        for (int i = 0; i < 8; i++) {
            // All eight engine points (1 to 8) are cleared, so a slot left empty in the file does
            // not keep a point from an earlier route.
            NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(i + 1);
        }

        // Slot 0 maps to point 1 and slot 6 to point 8. Via slots use i + 2, so slot 1 goes to
        // point 3 and slot 5 to point 7, leaving point 2 cleared. Stored lon/lat strings are
        // parsed with Long.parseLong.
        for (int i = 0; i < 7; i++) {
            if (mRouteNodeDate.get(i) == null) {
                continue;
            }

            if (i == 0) {
                // The start point takes its name from a string resource instead of the file and is
                // sent with a passed value of 0.
                NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1, Long.parseLong(mRouteNodeDate.get(i).getLon()), Long.parseLong(mRouteNodeDate.get(i).getLat()), getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name)), 0);
            } else if (i == 6) {
                NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(8, Long.parseLong(mRouteNodeDate.get(i).getLon()), Long.parseLong(mRouteNodeDate.get(i).getLat()), mRouteNodeDate.get(i).getName(), 0);
            } else {
                NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(i +2, Long.parseLong(mRouteNodeDate.get(i).getLon()), Long.parseLong(mRouteNodeDate.get(i).getLat()), mRouteNodeDate.get(i).getName(), mRouteNodeDate.get(i).getIpass());
            }
        }

        // calculate routine
        NaviRun.GetNaviRunObj().JNI_CT_NAVI_WG_setStatus_fromDebug();
        NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(5, 0, (byte)0, 0.0, 0l, 0l, 0.0f);
        // This static flag is left true after the call. Nothing in these files resets it.
        Constants.DEBUG_ROUTE_SEARCH = true;

        // RESULTCODE_ROUTE_DETERMINATION is returned to the caller before closing.
        setResult(Constants.RESULTCODE_ROUTE_DETERMINATION);

        // finish() delivers the result set above to the activity that started this one for a
        // result.
        finish();
    }
}
