/*
 * Shows the details of one detection history entry and lets the user step to the previous or next
 * entry. The calling screen supplies parallel arrays of history ids and dates plus a starting
 * index. getCarelessHistoryDetail runs a background request for the id at intIndex; its handler
 * parses the response, sorts and installs the rows, sizes the list, and updates the flag hint
 * areas, the date text and the arrows. The arrow listener moves intIndex, clears the list and the
 * row counter, then fetches again, so every step shares intIndex and carelessHistoryLineCount.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormAdapter;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarInfoConnector;

/**
 * 車両のお知らせ履歴詳細画面
 *
 */
public class MyCarInfoCarelessHistoryDetailActivity extends BaseFormActivity {

    /**
     * Type value that setCarelessHistoryDetail compares against to mark a row as a caution entry.
     */
    private static final String SECURITY_CAUTION = "caution";           // "caution"
    private static final String SECURITY_INVALID = "invalid";           // "invalid"

    private LinearLayout carelessHistoryDetailLinearLayout = null;      // 検知履歴詳細エリア(リニアレイアウト)
    private ImageView triangleLeftImageView = null;                     // 左三角(イメージ)
    private ImageView triangleRightImageView = null;                    // 右三角(イメージ)
    private TextView detectionTimeTextView = null;                      // 検知日時(テキスト)
    private LinearLayout cautionInfoLinearLayout = null;                // 注意喚起メッセージと関連エリア(リニアレイアウト)

    private LinearLayout sensorFlagHintLinearLayout = null;             // 一部機能異常のお知らせエリア(リニアレイアウト)
    private LinearLayout metaltopFlagHintLinearLayout = null;           // 受電コイル干渉のお知らせエリア(リニアレイアウト)

	private String[] arrCarelessHistId = null;              // 呼び出し元から受け取った配列(注意喚起履歴ID)
	private String[] arrDatetime = null;                    // 呼び出し元から受け取った配列(日付)
    /**
     * Shared index into arrCarelessHistId and arrDatetime; the arrow listener changes it, and
     * every fetch and screen update reads it.
     */
    private int intIndex = 0;		                        // 呼び出し元から受け取ったタップしたリストの位置(0～)

    /**
     * Incremented once per row in setCarelessHistoryDetail and used by updateData to size the
     * list, so it must be back at zero before each new fetch.
     */
    private int carelessHistoryLineCount = 0;               // 設定したDetailデータ行数(初期化：0)

    /**
     * Handles both arrows, telling them apart by view id. The index changes before the fetch, so
     * the request uses the new entry's id. The handler keeps the bounds by hiding the left arrow
     * at index 0 and the right arrow at the last entry.
     */
    protected View.OnClickListener PreOrNext_Onclick = new View.OnClickListener() {
        public void onClick(View v) {
            Bitmap bitmap;

            if(v.getId() == R.id.imageViewTriangleLeft) {       // 左三角タップ時

                intIndex--;

                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_arrow_left_blue_selector);
                if(bitmap != null) {
                    if( triangleLeftImageView != null ){
                        triangleLeftImageView.setImageBitmap(bitmap);
                    }
                }

            } else if(v.getId() == R.id.imageViewTriangleRight) {       // 右三角タップ時

                intIndex++;

                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_arrow_right_blue_selector);
                if(bitmap != null) {
                    if( triangleRightImageView != null ){
                        triangleRightImageView.setImageBitmap(bitmap);
                    }
                }
            }

            // Without this reset the count would carry over from the previous entry, and the
            // height computed in updateData would include both entries' rows.
            carelessHistoryLineCount = 0;       // 初期化

            // 表示リセット
            if(mListView != null) {
                // Clears the rows currently laid out in the list before the next entry is loaded.
                mListView.removeAllViewsInLayout();
            }

            // Detailマスタから取得
            getCarelessHistoryDetail();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getIntent().getExtras();
        Bundle param = bundle.getBundle("formParams");

        if( param != null ){
            arrCarelessHistId = param.getStringArray( "CARELESS_HIST_ID" );
            arrDatetime = param.getStringArray( "DATETIME" );
            // Bundle.getInt returns 0 when "index" is absent, so the first entry is used by
            // default.
            intIndex = param.getInt( "index" );
        }

        // 初回データ読み込み
        getCarelessHistoryDetail();

    }

    /**
     * UI初期化を行う
     */
    @Override
    protected void resetControls() {
    	super.resetControls();

        //　ヘッダ情報の設定を行う
        // 検知履歴詳細エリア(リニアレイアウト)
        carelessHistoryDetailLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutCarelessHistoryDetail);
        if(carelessHistoryDetailLinearLayout != null) {
            // Kept hidden until a response has been applied; the handler makes it visible after
            // filling it.
            carelessHistoryDetailLinearLayout.setVisibility(View.INVISIBLE);
        }

        // 左三角(イメージ)
        triangleLeftImageView = (ImageView) findViewById(R.id.imageViewTriangleLeft);
        if(triangleLeftImageView != null) {
            triangleLeftImageView.setOnClickListener(PreOrNext_Onclick);
        }

        // 右三角(イメージ)
        triangleRightImageView = (ImageView) findViewById(R.id.imageViewTriangleRight);
        if(triangleRightImageView != null) {
            triangleRightImageView.setOnClickListener(PreOrNext_Onclick);
        }

        // 検知日時(テキスト)
        detectionTimeTextView = (TextView) findViewById(R.id.TextViewDetectionTime);

        // 注意喚起メッセージと関連エリア(リニアレイアウト)
        cautionInfoLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutCautionInfo);

        // 一部機能異常のお知らせエリア(リニアレイアウト)
        sensorFlagHintLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutSensorFlagHint);
        // 非表示
        if(sensorFlagHintLinearLayout != null) {
            // Both flag areas start hidden, and the handler shows one only when its flag value is
            // "1".
            sensorFlagHintLinearLayout.setVisibility(View.GONE);
        }

        // 受電コイル干渉のお知らせエリア(リニアレイアウト)
        metaltopFlagHintLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutMetaltopFlagHint);
        // 非表示
        if(metaltopFlagHintLinearLayout != null) {
            metaltopFlagHintLinearLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        carelessHistoryDetailLinearLayout = null;
        triangleLeftImageView = null;
        triangleRightImageView = null;
        detectionTimeTextView = null;
        cautionInfoLinearLayout = null;
        sensorFlagHintLinearLayout = null;
        metaltopFlagHintLinearLayout = null;
    }

    /**
     * Detailマスタの取得を行う
     */
    private void getCarelessHistoryDetail() {
    	// Result callback for the request below. Message 0 passes msg.obj as a String to the
    	// connector for parsing, while messages 1 and 3 close the screen.
    	Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:

                    ArrayList<FormItem> arrFormData = new ArrayList<FormItem>();
                    HashMap<String, String> map = new HashMap<String, String>();

                    // The connector fills arrFormData with the rows and map with extra fields such
                    // as the two flags, then returns a result code.
                    String resultAsString = MyCarInfoConnector.getInstance().receiveGetCarelessHistoryDetail((String) msg.obj, arrFormData, map);
                    // Any code other than "010000" shows the default error dialog and skips every
                    // screen update below.
                    if (!resultAsString.equals("010000")) {
                        handleError(R.string.dlg_msg_error_default);
                        return;
                    }

                    // This must come first: it rebuilds the list, and the flag areas below are
                    // hidden and then shown only when their flag is set.
                    setCarelessHistoryDetail(arrFormData);       // Detailマスタ情報を設定

                    // 以降のFlag処理はDetail情報設定後に行うこと

                    // 一部機能異常のお知らせエリア(リニアレイアウト)
                    if(sensorFlagHintLinearLayout != null) {
                        // Hidden first so that a "1" flag from the previous entry does not stay
                        // shown when the new entry has no flag.
                        sensorFlagHintLinearLayout.setVisibility(View.GONE);

                        // 「DESCRIPTION_SENSOR_FLG」を取得
                        String strDESCRIPTION_SENSOR_FLG = map.get("DESCRIPTION_SENSOR_FLG");

                        if(strDESCRIPTION_SENSOR_FLG != null && strDESCRIPTION_SENSOR_FLG != ""){

                            if(strDESCRIPTION_SENSOR_FLG.equals("1")){
                                // 表示
                                sensorFlagHintLinearLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // 受電コイル干渉のお知らせエリア(リニアレイアウト)
                    if(metaltopFlagHintLinearLayout != null) {
                        // Same reset-then-show rule as the sensor area, keyed on
                        // DESCRIPTION_METALTOP_FLG.
                        metaltopFlagHintLinearLayout.setVisibility(View.GONE);

                        // 「DESCRIPTION_METALTOP_FLG」を取得
                        String strDESCRIPTION_METALTOP_FLG = map.get("DESCRIPTION_METALTOP_FLG");

                        if(strDESCRIPTION_METALTOP_FLG != null && strDESCRIPTION_METALTOP_FLG != ""){

                            if(strDESCRIPTION_METALTOP_FLG.equals("1")){
                                // 表示
                                metaltopFlagHintLinearLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // 検知日時(テキスト)
                    if (detectionTimeTextView != null) {
                        // The length check means a missing or shorter date array clears the text
                        // instead of failing on the array access.
                        if(arrDatetime != null && arrDatetime.length > intIndex) {
                            detectionTimeTextView.setText(arrDatetime[intIndex]);
                        } else {
                            detectionTimeTextView.setText("");
                        }
                    }

                    // 左三角(イメージ)
                    if (triangleLeftImageView != null) {
                        // For example, with three entries the left arrow shows for index 1 and 2,
                        // and the right arrow only for 0 and 1, so tapping keeps intIndex within 0
                        // to 2.
                        if(arrDatetime != null && intIndex > 0) {     // 最初のEntry以外の場合
                            triangleLeftImageView.setVisibility(View.VISIBLE);
                        } else {
                            triangleLeftImageView.setVisibility(View.INVISIBLE);
                        }
                    }

                    // 右三角(イメージ)
                    if (triangleRightImageView != null) {
                        // With length 3 and index 2, 2 < 2 is false, so the right arrow is hidden
                        // on the last entry.
                        if(arrDatetime != null && intIndex < arrDatetime.length -1) {     // 最後のEntry以外の場合
                            triangleRightImageView.setVisibility(View.VISIBLE);
                        } else {
                            triangleRightImageView.setVisibility(View.INVISIBLE);
                        }
                    }

                    // 検知履歴詳細エリア(リニアレイアウト)
                    if(carelessHistoryDetailLinearLayout != null) {
                        // 表示
                        carelessHistoryDetailLinearLayout.setVisibility(View.VISIBLE);
                    }

                    // 左三角(イメージ)
                    if (triangleLeftImageView != null) {
                        // After each load, both arrow images are set again to the same drawables
                        // that the click listener sets.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_arrow_left_blue_selector);
                        if(bitmap != null) {
                            triangleLeftImageView.setImageBitmap(bitmap);
                        }
                    }

                    // 右三角(イメージ)
                    if (triangleRightImageView != null) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_arrow_right_blue_selector);
                        if(bitmap != null) {
                            triangleRightImageView.setImageBitmap(bitmap);
                        }
                    }

                    break;

                case 1:
                case 3:
                    // 画面を閉じる
                    finish();
                    break;
                }
            }
        };

        // Each fetch creates a new manager bound to the handler above, which receives that
        // request's result.
        AsyncTaskManager tm = new AsyncTaskManager(this, "10007", handler);

        // Guards the array access; when the ids are missing or intIndex is past their end, the
        // request runs with no arguments.
        if(arrCarelessHistId != null && arrCarelessHistId.length > intIndex ){
            // 履歴詳細取得APIの実行
            tm.execute(new String[] { arrCarelessHistId[intIndex] });
        } else {
            // 履歴詳細取得APIの実行
            tm.execute(new String[] {});
        }

    }

    /**
     * Shows an error dialog whose button handler closes this screen.
     */
    private void handleError(int errorMessageId) {
        Handler btnHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                MyCarInfoCarelessHistoryDetailActivity.this.finish();
            }
        };

        DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorMessageId, btnHandler);
    }

    /**
     * Detailマスタ情報を設定
     * @param arrFormData Detailマスタ情報
     */
    private void setCarelessHistoryDetail(ArrayList<FormItem> arrFormData) {
        // Sorts arrFormData in place by getMyCarInfoDispSeq, then copies each row into a new list
        // item with its type name stored as the header.
        int size = arrFormData.size();

        ArrayList<FormItem> arrFormData2 = new ArrayList<FormItem>();

        // 表示順「getMyCarInfoDispSeq」の小さい順で並べ替える(bubbleSort)
        // ここでは、配列の要素を交換して　ソートする　交換ソートです
        for(int i=0; i<size -1; i++){

            // Each pass moves the largest remaining sequence to the end, so pass i can stop i
            // elements early. For example, sequences 3,1,2 become 1,3,2 and then 1,2,3 within the
            // first pass. Equal sequences are never swapped, so they keep their response order.
            for(int j = 1; j<size - i; j++){

                if(arrFormData.get(j-1).getMyCarInfoDispSeq() > arrFormData.get(j).getMyCarInfoDispSeq()){

                    FormItem work = arrFormData.get(j-1);
                    arrFormData.set(j-1, arrFormData.get(j));
                    arrFormData.set(j, work);
                }
            }
        }

        for (int i = 0; i <size; i++) {
            FormItem source = arrFormData.get(i);

            String strType = source.getMyCarInfoType();
            String strMyCarInfoData = source.getMyCarInfoData();
            String strMyCarInfoTypeName = source.getMyCarInfoTypeName();

            FormItem dest;

            // Only rows of type "caution" get the "mycar-detail-notice-history" action and false
            // as the last argument; every other type gets an empty action and true.
            if(strType != null && strType != "" && strType.equals(SECURITY_CAUTION)) {
                // 「caution」の場合
                dest = new FormItem(25, "id" + i, strMyCarInfoData, "mycar-detail-notice-history", false, false);
            } else {
                dest = new FormItem(25, "id" + i, strMyCarInfoData, "", false, true);
            }
            dest.map.put("header", strMyCarInfoTypeName);

            arrFormData2.add(dest);

            // One increment per row, so after the loop the count equals size, given that it
            // started at zero.
            carelessHistoryLineCount++;
        }

        formData = arrFormData2;

        // Calls this class's updateData override, which needs formData and
        // carelessHistoryLineCount already set.
        updateData();

    }

    /**
     * フォームの内容を再設定します。
     */
    @Override
    protected void updateData(){
    	// Does nothing until both the list view and formData exist; the cast requires the list's
    	// adapter to be a FormAdapter.
    	if( mListView != null && formData != null ){

    		FormAdapter adapter = (FormAdapter) mListView.getAdapter();
    		adapter.updateItems(formData);

    		// リストの枠線を表示
    		this.mListView.setHeaderDividersEnabled(true);
    		this.mListView.setFooterDividersEnabled(true);

            // 項目高さ：48dp
            // プラス　listviewでは　区切り線(Divider)は計算しないので、別途計算する　その計算
            int height = (int) (getResources().getDisplayMetrics().density * 48 * carelessHistoryLineCount)
                    + (mListView.getDividerHeight() * carelessHistoryLineCount -1);
            // Worked example with density 2.0, three rows and a divider height of 1: 2.0*48*3 =
            // 288, plus 1*3 - 1 = 2 gives 290, and adding the row count makes the final height 293
            // pixels.
            mListView.getLayoutParams().height = height + carelessHistoryLineCount;

            // Needed so that the new height set on the layout params takes effect.
            mListView.requestLayout();
    	}
    }

}
