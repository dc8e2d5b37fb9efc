/*
 * Lists the detection dates passed in by the calling screen and opens the detail screen for the
 * tapped one. onCreate copies the history id and date arrays out of the "formParams" bundle, then
 * setList shows one row per date. A tap forwards both arrays unchanged, with the row position as
 * "index". resetControls fills the header with the car name and registration number from AppMain.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;

/**
 * 車両のお知らせ履歴画面
 *
 */
public class MyCarInfoCarelessHistoryActivity extends BaseFormActivity {

    private TextView carNameTextView = null;                // 車の名前
    private TextView regNoTextView = null;                  // ナンバープレート

    /**
     * Read in parallel with arrDatetime: the detail screen uses one index into both arrays.
     */
    private String[] arrCarelessHistId = null;              // 呼び出し元から受け取った配列(注意喚起履歴ID)
    private String[] arrDatetime = null;                    // 呼び出し元から受け取った配列(日付)


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getIntent().getExtras();
        Bundle param = bundle.getBundle("formParams");

        // Without "formParams" both arrays stay null, and the list is shown empty.
        if( param != null ){
            arrCarelessHistId = param.getStringArray( "CARELESS_HIST_ID" );
            arrDatetime = param.getStringArray( "DATETIME" );
        }

        // Must follow the array reads, because the list rows are built from arrDatetime.
        setList();
    }



    /**
     * 一覧表示するリストを設定する
     */
    private void setList() {
        final ListView listView = (ListView) findViewById(R.id.list_view);

        final List<String> listItems = new ArrayList<String>();

        if( arrDatetime != null ) {
            // アイテムを追加します
            for(int i = 0; i < arrDatetime.length; i++) {
                listItems.add(arrDatetime[i]);
            }
        }

        // アダプターを経由してアイテムを登録します
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                R.layout.formitem_default,
                R.id.itemText,
                listItems);

        listView.setAdapter(adapter);
        listView.setScrollingCacheEnabled(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 遷移先画面へ履歴IDと日付の配列、選択位置を渡す
                Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams( new FormItem("mycar-detail-notice-history") );
                // The whole arrays go forward rather than just the tapped entry, so the detail
                // screen can step to neighbouring entries.
                bundle.putStringArray( "CARELESS_HIST_ID", arrCarelessHistId );
                bundle.putStringArray( "DATETIME", arrDatetime );
                // Position equals the index into arrDatetime because rows were added in array
                // order; for example, tapping the third row sends index 2.
                bundle.putInt( "index", position );

                ActivityFactory.getInstance().gotoNextForm( MyCarInfoCarelessHistoryActivity.this, bundle );

            }
        });
    }

    /**
     * データの設定を行う
     */
    @Override
    protected void resetControls() {
        super.resetControls();

        //　ヘッダ情報の設定を行う
        // 車の名前
        carNameTextView = (TextView) findViewById(R.id.TextViewCarName);
        if( carNameTextView != null ){
            String carName = AppMain.getcarName();
            // A null, empty or "-" value is shown as a blank header field instead of the raw text.
            if(carName == null || carName == "" || carName.equals("-")) {
                carNameTextView.setText("");
            } else {
                carNameTextView.setText(carName);
            }
        }

        // ﾅﾝﾊﾞｰﾌﾟﾚｰﾄ
        regNoTextView = (TextView) findViewById(R.id.TextViewRegNo);
        if( regNoTextView != null ){
            String regNo = AppMain.getregNo();
            // Same blanking rule as the car name, applied to the registration number.
            if(regNo == null || regNo == ""|| regNo.equals("-")) {
                regNoTextView.setText("");
            } else {
                regNoTextView.setText(regNo);
            }
        }

    }

    @Override
    public void onDestroy() {
    	super.onDestroy();

    	carNameTextView = null;
        regNoTextView = null;

    }
}
