/*
 * Lists the files in Constants.DEBUG_PATH in reverse name order and serves as the ScrollBoxAdapter
 * for its own ScrollList, supplying the row count, the row views and five rows per page. Tapping a
 * row opens DebugRouteDetails with that file's name. The delete icon removes the file, decrements
 * allRecordCount and calls startShowPage, whose onStartShowPage re-reads mFileList. allRecordCount
 * and mFileList must stay in step, because getView indexes the array by row position.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InquiryBaseAdapter;

public class DebugRouteList extends InquiryBaseLoading implements ScrollBoxAdapter {

    /**
     * Row position indexes this array directly. It is filled in onCreate and again in
     * onStartShowPage.
     */
    private File[] mFileList;
    protected long RecIndex = 0;
    protected ScrollList oList = null;
    protected int allRecordCount = 0;
    private int wOldPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout llVw = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.inquiry_base_list_freescroll, null);

        TextView title = (TextView) llVw.findViewById(R.id.inquiry_title);
        title.setText("Save Route List");

        TextView pageTitle = (TextView) llVw.findViewById(R.id.page_title);
        pageTitle.setVisibility(View.INVISIBLE);

        Button clearAll = (Button) llVw.findViewById(R.id.inquiry_btn);
        clearAll.setVisibility(View.GONE);

        // get file list
        File dir = new File(Constants.DEBUG_PATH);
        if (dir.exists() && dir.isDirectory()) {
            mFileList = dir.listFiles();
            // allRecordCount stays 0 when the directory is missing, so no adapter is attached
            // below.
            allRecordCount = mFileList.length;

            // sort file list by reverse
            sortFileList();
        }
        oList = (ScrollList) llVw.findViewById(R.id.scrollList);
        // Five rows per page, matching getCountInBox.
        oList.setCountInPage(5);
        oList.setDividerHeight(0);

        // An empty or missing directory leaves the list without an adapter.
        if (allRecordCount > 0) {
            steScrollAdapter();
        }

        ScrollTool mScrollTool = new ScrollTool(this);
        mScrollTool.bindView(oList);

        setViewInOperArea(mScrollTool);
        setViewInWorkArea(llVw);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LinearLayout layout = (LinearLayout) findViewById(R.id.scrollbox_layout);
        // The lookup may find nothing in this layout, so the view is hidden only when it exists.
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    private void steScrollAdapter() {
        InquiryBaseAdapter recAdapter = new InquiryBaseAdapter(this);
        this.oList.setAdapter(recAdapter);
    }

    @Override
    public int getCount() {
        return allRecordCount;
    }

    @Override
    public View getView(final int wPos, View convertView) {
        LinearLayout llView;
        // A recycled row is reused as is. The name and both listeners are rebound below for the
        // new position.
        if (convertView == null) {
            LayoutInflater liInflator = LayoutInflater.from(this);
            llView = (LinearLayout) liInflator.inflate(R.layout.inquiry_history, null);
            convertView = llView;
        } else {
            llView = (LinearLayout) convertView;
        }

        TextView btnHistory = (TextView) llView.findViewById(R.id.btn_date);
        btnHistory.setText(mFileList[wPos].getName());

        ImageView ivDelete = (ImageView) llView.findViewById(R.id.btn_delete);
        ivDelete.setEnabled(true);
        ivDelete.setVisibility(View.VISIBLE);
        // The delete order is: remove the file, scroll to the top, reset the list, decrement the
        // count, then reload. For example, deleting one of three files makes getCount return 2,
        // and onStartShowPage re-reads a two-file listing.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFileList[wPos].delete();
                oList.scroll(0);
                oList.reset();
                allRecordCount--;
                startShowPage(InquiryBaseLoading.NOTSHOWCANCELBTN);
            }
        });

        LinearLayout llHistory = (LinearLayout) llView.findViewById(R.id.LinearLayout_history);
        llHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClick(v, wPos);
            }
        });

        wOldPos = wPos;
        return convertView;
    }

    private void doClick(View v, int wPos) {
        Intent intent = new Intent();
        // Only the file name is passed. DebugRouteDetails resolves it through CommonLib.
        intent.putExtra("params_click_name", mFileList[wPos].getName());
        intent.setClass(this, DebugRouteDetails.class);
        startActivityForResult(intent, 100);
    }

    @Override
    protected boolean onStartShowPage() throws Exception {
        // get file list
        File dir = new File(Constants.DEBUG_PATH);
        // When the directory is missing, this still reports success and keeps the previous
        // mFileList.
        if (!dir.exists() || !dir.isDirectory()) {
            return true;
        }

        mFileList = dir.listFiles();
        return true;
    }

    @Override
    protected void onFinishShowPage(boolean bSuccess) throws Exception {
    }

    @Override
    public int getCountInBox() {
        return 5;
    }

    // sort file list with name
    private void sortFileList() {
        // Collections.reverseOrder uses File.compareTo, which compares pathnames, so the order is
        // descending. For example, "route_02" is listed before "route_01".
        Arrays.sort(mFileList, Collections.reverseOrder());
    }
}
