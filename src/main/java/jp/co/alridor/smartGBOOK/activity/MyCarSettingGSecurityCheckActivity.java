/*
 * Shows the G-Security on/off settings handed over from the previous screen as two lists, a main
 * list and an optional engine option list, and sends the user's choices to the server. onCreate
 * runs prepareFormData before the base class starts; it copies each incoming item into a new row
 * and works out pixel heights for both lists. resetControls then finds the views and decides what
 * is shown, and updateData fills the option list and applies the heights. The decision button
 * writes ON or OFF into each row's typevalue and sends all rows in one request. The reply either
 * opens the complete screen or shows an error dialog that closes this screen.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormAdapter;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.form.FormView;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarSettingAsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarSettingConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

public class MyCarSettingGSecurityCheckActivity extends BaseFormActivity {

    private Button buttonGSecurityDecision  = null;
    private TextView textViewEngineHint  = null;

    /**
     * Set when any option row has the typecode option_tenminutes; it controls whether the engine
     * hint text is shown.
     */
    private boolean isEngineVisible  = false;
    /**
     * Set only when at least one option row is built, so a missing or empty option list keeps the
     * option area hidden.
     */
    private boolean isOptionVisible  = false;

    /**
     * Pixel heights are computed in prepareFormData and applied in updateData;
     * onWindowFocusChanged can later replace the main list's height with a measured one.
     */
    private int listHeight = 0;
    private int optionListHeight = 0;

    private FormView mListViewEngineOption  = null;

    /**
     * Rows for the option list; stays null when no option list was handed over.
     */
    private ArrayList<FormItem> optionItems = null;

    /**
     * Status labels shown in each row for the on and off radio states.
     */
    private final String CHECK_STR_ON = "オン";
    private final String CHECK_STR_OFF = "オフ";

    /**
     * 初始化操作
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        //Activity切り替え用Intentの取得
        Intent intent = getIntent();

        // formData is built here, before super.onCreate, so the intent already carries it when the
        // base class's onCreate runs; with no extras nothing is added.
        Bundle extras = intent.getExtras();
        if (extras != null) {

            //formData を生成して格納
            extras.putSerializable("formData", prepareFormData());

            //formDataを入れたExtrasをintentに設定
            intent.putExtras(extras);
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * 准备数据
     */
    @Override
    protected ArrayList<FormItem> prepareFormData()
    {
        //formData用のArrayListを用意
        ArrayList<FormItem> formItemList = new ArrayList<FormItem>();

        // Both lists default to empty and are replaced by what formParams holds. The option list
        // becomes null when its key is absent, which the check further down handles.
        ArrayList<FormItem> srcFormItemList = new ArrayList<FormItem>();
        ArrayList<FormItem> srcFormItemListOption = new ArrayList<FormItem>();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            Bundle formParams = extras.getBundle("formParams");
            if ( formParams != null ) {

                //引継ぎデータの受取
                srcFormItemList = (ArrayList<FormItem>)formParams.getSerializable("formItemList");
                srcFormItemListOption = (ArrayList<FormItem>) formParams.getSerializable("formItemOptionList");
            }
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Row heights scale with font density: with scaledDensity 2.0, a one-line row is 88 px and
        // each extra line adds 20 px.
        int listItemHeight = (int)(44 * metrics.scaledDensity);
        int listItemLineHeight = (int)(10 * metrics.scaledDensity);
        int valueStringLength = 0;


        int height = 0;
        //リストの高さを文字数に合わせて算出
        for (int i=0; i < srcFormItemList.size(); i++) {

            FormItem srcItem = srcFormItemList.get(i);

            //データ値を取得
            String typecode = (String)srcItem.map.get("typecode");

            String itemStatus = "";
            if (srcItem.isRadioCheckState().equals("radioCheckOn")) {
                itemStatus = CHECK_STR_ON;
            } else {
                itemStatus = CHECK_STR_OFF;
            }

            // The new row keeps the source id, value and action, and shows the on or off label as
            // its status.
            FormItem destFormItem = new FormItem(27, srcItem.getId(), srcItem.getValue(), itemStatus, srcItem.getAction(), false, false);

            destFormItem.map.put("typecode", typecode);
            destFormItem.map.put("typevalue", (String)srcItem.map.get("typevalue"));
            destFormItem.map.put("datetime", (String) srcItem.map.get("datetime"));
            // The radio state string is copied so that onClick can read it back when the decision
            // button is pressed.
            destFormItem.setRadioOn(srcItem.isRadioCheckState());

            formItemList.add(destFormItem);

            try
            {
                // Length is counted in Shift_JIS bytes, so a double-byte character counts as two;
                // if the encoding is unavailable the length falls to zero.
                valueStringLength = srcItem.getValue().getBytes("SJIS").length;
            }
            catch (UnsupportedEncodingException e)
            {
                Log4z.fatal(e,"MyCarSettingGSecurityActivity.setSeruciryNoticeSetup");
                valueStringLength = 0;
            }

            //文字の数によってリストの高さを変更
            valueStringLength = valueStringLength + 19;
            // Adding 19 before dividing by 20 rounds up to one line per 20 bytes. With
            // scaledDensity 2.0, a 30-byte value gives 49/20 = 2 lines, so the row is (2-1)*20 +
            // 88 + 1 = 109 px, the extra 1 px being the divider.
            height += (valueStringLength / 20 - 1) * listItemLineHeight + listItemHeight + 1;

        }
        // A fixed 4 px is added once per list after all rows are summed.
        height += 4;
        listHeight = height;

        // When no option list was passed, optionItems stays null and optionListHeight stays 0.
        if(srcFormItemListOption != null){
            optionItems = new ArrayList<FormItem>();
            height = 0;

            for(int i=0; i<srcFormItemListOption.size(); i++){
                FormItem chOpItem = srcFormItemListOption.get(i);

                //データ値を取得
                String typecode = (String)chOpItem.map.get("typecode");

                String itemStatus = null;
                if (chOpItem.isRadioCheckState().equals("radioCheckOn")) {
                    itemStatus = CHECK_STR_ON;
                } else {
                    itemStatus = CHECK_STR_OFF;
                }

                //デフォルト値の表示
                FormItem destFormItem = new FormItem(27, chOpItem.getId(), chOpItem.getValue(), itemStatus, chOpItem.getAction(), false, false);

                //保存しておくアイテムを設定
                destFormItem.map.put("typecode", typecode);
                destFormItem.map.put("typevalue", (String)chOpItem.map.get("typevalue"));
                destFormItem.map.put("datetime", (String)chOpItem.map.get("datetime"));

                //表示がオンであればオンを設定
                destFormItem.setRadioOn(chOpItem.isRadioCheckState());

                //エンジンアイテムであるかを判定してフラグを変更
                if(typecode != null){
                    // Any option row with this typecode turns on the engine hint in resetControls.
                    if(typecode.equals("option_tenminutes")){
                        isEngineVisible = true;
                    }
                }

                optionItems.add(destFormItem);

                try
                {
                    valueStringLength = chOpItem.getValue().getBytes("SJIS").length;

                }
                catch (UnsupportedEncodingException e)
                {
                    Log4z.fatal(e,"MyCarSettingGSecurityActivity.setSeruciryNoticeSetup");
                    valueStringLength = 0;
                }

                //文字の数によってリストの高さを変更
                valueStringLength = valueStringLength + 19;
                // Same height rule as the main list: one 20-byte line per line height, plus the
                // base row height and a 1 px divider.
                height += (valueStringLength / 20 - 1) * listItemLineHeight + listItemHeight + 1;

                isOptionVisible = true;
            }

            height += 4;
            optionListHeight = height;
        }

        return formItemList;
    }

    /**
     * レイアウト配置し画面を表示させる
     */
    @Override
    protected void resetControls()
    {
        super.resetControls();

        // The option list starts with an empty adapter. updateData later casts this adapter back
        // to FormAdapter and fills it with optionItems.
        mListViewEngineOption = (FormView) findViewById(R.id.formBodyEngineOption);
        // アダプタを設定
        FormAdapter formAdapter = new FormAdapter(this, new ArrayList<FormItem>() {});
        mListViewEngineOption.setAdapter(formAdapter);

        // オプションデータエリア
        LinearLayout mNormalArea = ((LinearLayout)findViewById(R.id.LinearLayoutNoticeOptionEngine));

        // The visibility flags come from prepareFormData, which onCreate runs before handing over
        // to the base class.
        if (isOptionVisible)
        {
            mNormalArea.setVisibility(LinearLayout.VISIBLE);
        }
        else
        {
            mNormalArea.setVisibility(LinearLayout.GONE);
        }

        textViewEngineHint = (TextView) findViewById(R.id.TextViewGSecurityEngineHint);

        if (isEngineVisible)
        {
            textViewEngineHint.setVisibility(TextView.VISIBLE);
        }
        else
        {
            textViewEngineHint.setVisibility(TextView.GONE);
        }

        //決定ボタンの反映
        buttonGSecurityDecision = (Button) findViewById(R.id.ButtonGSecurityDecision);
        //イベントの登録
        buttonGSecurityDecision.setOnClickListener(this);
    }

    /**
     * リスト項目のサイズ画面に合わせ画面を更新
     */
    @Override
    protected void updateData(){

        super.updateData();

        if (mListViewEngineOption != null)
        {
            // Replaces the empty rows with optionItems and sizes the list to the height computed
            // from its text.
            FormAdapter formAdapter = (FormAdapter) mListViewEngineOption.getAdapter();
            formAdapter.updateItems(optionItems);
            mListViewEngineOption.getLayoutParams().height = optionListHeight;
            //フッターを非表示に
            mListViewEngineOption.setFooterDividersEnabled(false);
            mListViewEngineOption.requestLayout();
        }

        // The main list gets its computed height here; onWindowFocusChanged may later overwrite it
        // with the measured height of its row views.
        mListView.getLayoutParams().height = listHeight;
        //フッターを非表示に
        mListView.setFooterDividersEnabled(false);
        mListView.requestLayout();
    }

    /**
     * 画面のクリック処理
     */
    @Override
    public void onClick(View v)
    {
        // Clicks are ignored while isProcessing is set, before the base class sees them.
        if (isProcessing) {
            return;
        }
        super.onClick(v);

        //GSecurity決定ボタン押下時処理
        if(v.getId() == R.id.ButtonGSecurityDecision)
        {
            ArrayList<FormItem> alfItem = new ArrayList<FormItem>();

            FormAdapter formAdapter = (FormAdapter) mListView.getAdapter();
            FormAdapter optionFormAdapter = (FormAdapter) mListViewEngineOption.getAdapter();

            // Each row's radio state is written into typevalue as ON or OFF, overwriting the value
            // taken over from the previous screen.
            for( int i = 0; i < formAdapter.getCount(); i++  ){

                FormItem fItem = (FormItem) formAdapter.getItem(i);
                //ONのときはtypevalue にON OFFの時はtypevalueにOFFを設定する

                if(fItem.isRadioCheckState().equals("radioCheckOn") ){
                    fItem.map.put("typevalue", "ON");
                }else{
                    fItem.map.put("typevalue", "OFF");
                }
                //設定データを保持
                alfItem.add(fItem);
            }

            // Option rows get the same treatment and are appended after the main rows, so the
            // request lists the main rows first.
            for( int i = 0; i < optionFormAdapter.getCount(); i++  ){

                FormItem fItem = (FormItem) optionFormAdapter.getItem(i);
                //ONのときはtypevalue にON OFFの時はtypevalueにOFFを設定する

                if(fItem.isRadioCheckState().equals("radioCheckOn") ){
                    fItem.map.put("typevalue", "ON");
                }else{
                    fItem.map.put("typevalue", "OFF");
                }
                //設定データを保持
                alfItem.add(fItem);
            }

            //設定データ送信
            updateGSecurity(alfItem);
        }
    }

    /**
     * 送付するデータを取得する
     */
    @Override
    protected Bundle prepareNextFormParams(FormItem formItem)
    {
        Bundle params = super.prepareNextFormParams(formItem);

        // Only the complete action carries the item. It is stored under formItem, the key the
        // complete screen reads in its resetControls to show the message.
        if (formItem.getAction().equals("mycar-gsecurity-complete")) {
            //画面設定完了時データを設定
            params.putSerializable("formItem", formItem);
        }

        return params;
    }


    /**
     * View変更時のイベント
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){

        super.onWindowFocusChanged(hasFocus);

        if (hasFocus){
            int chIndex;
            int sumHeight = 0;


            // Sums the actual heights of the row views the list currently holds.
            for (chIndex = 0; chIndex < mListView.getChildCount(); chIndex++) {
                sumHeight += mListView.getChildAt(chIndex).getHeight();
            }

            // セルの区切り線の高さを加算
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            sumHeight += 4;

            // After the loop, chIndex equals the child count, adding 1 px per row for dividers.
            // Three rows of 100 px give 300 + 4 + 3 = 307 px.
            params.height = sumHeight + chIndex;
            mListView.requestLayout();
        }

    }

    /**
     * 終了処理
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        buttonGSecurityDecision = null;
        textViewEngineHint = null;
        isEngineVisible = false;
        listHeight = 0;
    }

    //============================== net ==============================

    /**
     * 送信データの設定
     */
    private void updateGSecurity(ArrayList<FormItem> formData )
    {
        //ハンドラ
        Handler handler = new Handler (){
            public void handleMessage(Message msg)
            {
                // A what of 0 carries the server reply in obj; any other value closes the screen
                // without a dialog.
                if(msg.what == 0){
                    //レスポンスデータ受信処理
                    String result = MyCarSettingConnector.getInstance().receiveUpdateGSecurity((String) msg.obj);

                    // 011000：正常応答
                    if (result.equals("011000"))
                    {
                        // This code and 111001 both lead to the complete screen and differ only in
                        // the message it shows.
                        FormItem updateOKItem = new FormItem("mycar-gsecurity-complete");
                        updateOKItem.map.put("message", getString(R.string.form_msg_g_s_completion_hint1));
                        //次画面へ
                        gotoNextForm(updateOKItem);
                    }
                    // 111001
                    else if (result.equals("111001"))
                    {
                        //formItemのmessage要素に表示メッセージが加えられます。
                        FormItem updateOKItem = new FormItem("mycar-gsecurity-complete");
                        updateOKItem.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV001));
                        //次画面へ
                        gotoNextForm(updateOKItem);
                    }

                    // 111002
                    else if (result.equals("111002"))
                    {
                        // This code shows an error dialog instead of moving on.
                        handleError(R.string.dlg_msg_error_result_code_1VV002);
                    }

                    // 211000～211003：電文処理エラー
                    else if (result.equals("211000") || result.equals("211001") ||  result.equals("211002") || result.equals("211003"))
                    {
                        //メッセージ変換
                        int strId = DialogFactory.getErrMeg(result);
                        //エラー処理
                        handleError(strId);
                    }

                    // その他のエラー
                    else
                    {
                        // Any code not matched above shows the default error message.
                        handleError(R.string.dlg_msg_error_default);
                    }
                }else{
                    finish();
                }
            }
        };

        //送信処理
        MyCarSettingAsyncTaskManager asyncTaskManager = new MyCarSettingAsyncTaskManager(this, "11003", handler);
        // All collected rows are handed to the manager before execute, and the manager is given
        // the handler above to report back to.
        asyncTaskManager.setGSecurityInfo(formData);
        asyncTaskManager.execute();
    }

    /**
     * エラー処理
     */
    private void handleError(int messageId) {
        //エラー処理ハンドラ
        Handler handler = new Handler() {
            // Any message from the dialog closes this screen, so every error path ends the check
            // screen.
            public void handleMessage(Message msg) {
                finish();
            }
        };
        // エラーダイアログを表示
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, handler);
    }

}
