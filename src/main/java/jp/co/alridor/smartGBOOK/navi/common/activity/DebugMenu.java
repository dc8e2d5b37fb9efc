/*
 * A debug screen that shows the coordinate passed in through the
 * "params_click_lat"/"params_click_lon" intent extras, lets the user type a latitude and longitude
 * and jump the map there, and opens the saved route list. The two text watchers share mLatFlag and
 * mLonFlag, so the Go button is enabled only while both fields hold more than MIN_LEN characters.
 * Each onResume checks Constants.DEBUG_PATH and disables the route list button when that directory
 * is empty.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryBase;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

public class DebugMenu extends InquiryBase {
    /**
     * A field counts as filled only at six or more characters (length > 5): "35123" keeps the Go
     * button disabled, while "351234" enables it once the other field is filled too.
     */
    private static final int MIN_LEN = 5;

    // Coordinate
    EditText mLat;
    EditText mLon;
    boolean mLatFlag = false;
    boolean mLonFlag = false;
    Button mBtnGoLatlon;

    Button btn_debug_go_save_route_list;

    /**
     * オーバーライドオンクリック処理
     */
    private View.OnClickListener OnClickListenerGoLatLon = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            POIData obj = new POIData();

            obj.m_sName = "";
            obj.m_sAddress = "";
            // Both inputs are parsed as whole numbers, so text such as "35.6" makes Long.valueOf
            // throw NumberFormatException.
            obj.m_wLat = Long.valueOf(mLat.getText().toString());
            obj.m_wLong = Long.valueOf(mLon.getText().toString());

            OpenMap.moveMapTo(DebugMenu.this, obj, getIntent(), 0, 21);
        }
    };

    private View.OnClickListener OnClickListenerGoSaveRouteList = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GoDebugRouteList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent preIntent = getIntent();
        // Both extras default to 0 when absent. They are shown below as "lat, lon", the reverse of
        // the order in which they are read.
        long lon = preIntent.getLongExtra("params_click_lon", 0);
        long lat = preIntent.getLongExtra("params_click_lat", 0);

        LinearLayout llVw = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.debug_menu, null);

        // LonLat Display
        EditText mLatLonT = (EditText) llVw.findViewById(R.id.debug_LonLat_Disp);
        String strLatLon = String.valueOf(lat) + ", " + String.valueOf(lon);
        mLatLonT.setText(strLatLon);

        // Coordinate Input
        mLatFlag = false;
        mLonFlag = false;
        mLat = (EditText) llVw.findViewById(R.id.debug_lat_input);
        // This watcher reads mBtnGoLatlon, which is assigned further down in onCreate. No text is
        // set on these fields before that assignment.
        mLat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.toString().length();
                // The button state is recomputed from both flags on every edit, so shortening
                // either field disables it again.
                if (len > MIN_LEN) {
                    mLatFlag = true;
                    if (mLonFlag) {
                        mBtnGoLatlon.setEnabled(true);
                    } else {
                        mBtnGoLatlon.setEnabled(false);
                    }
                } else {
                    mBtnGoLatlon.setEnabled(false);
                    mLatFlag = false;
                }
            }
        });
        mLon = (EditText) llVw.findViewById(R.id.debug_lon_input);
        mLon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.toString().length();
                if (len > MIN_LEN) {
                    mLonFlag = true;
                    if (mLatFlag) {
                        mBtnGoLatlon.setEnabled(true);
                    } else {
                        mBtnGoLatlon.setEnabled(false);
                    }
                } else {
                    mBtnGoLatlon.setEnabled(false);
                    mLonFlag = false;
                }
            }
        });

        // Go Button
        mBtnGoLatlon = (Button) llVw.findViewById(R.id.debug_go_latlon_btn);
        mBtnGoLatlon.setOnClickListener(OnClickListenerGoLatLon);
        // The button starts disabled because both flags were just reset to false.
        mBtnGoLatlon.setEnabled(false);

        // Save Route List Button
        btn_debug_go_save_route_list = (Button) llVw.findViewById(R.id.debug_go_save_route_list_btn);
        btn_debug_go_save_route_list.setOnClickListener(OnClickListenerGoSaveRouteList);

        ScrollBox scrBox = (ScrollBox) llVw.findViewById(R.id.debug_main_menu);

        ScrollTool mScrollTool = new ScrollTool(this);
        mScrollTool.bindView(scrBox);

        setViewInOperArea(mScrollTool);
        setViewInWorkArea(llVw);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the return from DebugRouteList, where files may
        // have been deleted.
        checkRouteListBtnActive();
    }

    private void GoDebugRouteList() {
        Intent intent = new Intent();
        intent.setClass(this, DebugRouteList.class);
        startActivityForResult(intent, 99);
    }

    private void checkRouteListBtnActive() {
        File dir = new File(Constants.DEBUG_PATH);
        // When the directory is missing, the method returns and leaves the button as it is.
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }

        File[] fileList = dir.listFiles();
        // The button is only ever disabled here, when the directory lists no files.
        if (fileList.length <= 0) {
            btn_debug_go_save_route_list.setEnabled(false);
        }
    }
}
