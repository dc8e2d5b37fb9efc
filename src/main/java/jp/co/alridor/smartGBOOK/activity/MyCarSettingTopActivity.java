/*
 * Shows the my-car settings menu, revealing its security, remote-operation and remote-check
 * sections only after a server reply decides which apply, and routes button taps either to another
 * form or to a further server request. onCreate starts one request through AsyncTaskManager, and
 * its Handler toggles the three LinearLayout fields that resetControls looked up and hid when the
 * reply arrives. The remote-operation and remote-cancel buttons each start their own request. From
 * its result code they either show an error dialog or build a FormItem that gotoNextForm opens,
 * and prepareNextFormParams attaches that item to the next form's bundle. onDestroy clears the
 * layout fields, and the car-info reply handler checks one of them before touching any view.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarInfoConnector;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarSettingConnector;

/**
 * Registers itself as the click listener for all four menu buttons, so every tap on them arrives
 * in onClick.
 */
public class MyCarSettingTopActivity extends BaseFormActivity
{
    /** 車クラス/車載機種ID取得結果コード　表示:1 */
    private static final String CAR_TYPE_VISIBLE = "1";

    /**
     * Each of these three layouts starts hidden in resetControls and is shown or hidden only by
     * reply handlers; onDestroy sets them back to null, which the getMyCarInfo handler uses as its
     * signal to stop.
     */
    private LinearLayout securitySettingLayout = null;
    private LinearLayout remoteLayout = null;
    private LinearLayout remoteCheckLayout = null;

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The car-info request starts on every creation, so the menu sections stay hidden until
        // its reply arrives; a reply with what 1 or 3 closes the screen instead.
        getMyCarInfo();
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#resetControls()
     */
    @Override
    protected void resetControls()
    {
        super.resetControls();

        securitySettingLayout = (LinearLayout)findViewById( R.id.LinearLayoutSecuritySetting );
        remoteLayout = (LinearLayout)findViewById( R.id.LinearLayoutRemoteOperation );
        remoteCheckLayout = (LinearLayout)findViewById( R.id.LinearLayoutRemoteCheck );

        // Hidden up front so nothing is visible until the car-info reply decides which sections
        // apply; a reply with an unhandled what value leaves them all hidden.
        securitySettingLayout.setVisibility( LinearLayout.GONE );
        remoteLayout.setVisibility( LinearLayout.GONE );
        remoteCheckLayout.setVisibility( LinearLayout.GONE );

        ((Button)findViewById( R.id.ButtonSecuritySetting )).setOnClickListener( this );
        ((Button)findViewById( R.id.ButtonRemoteOperation )).setOnClickListener( this );
        ((Button)findViewById( R.id.ButtonRemoteOperationCancel )).setOnClickListener( this );
        ((Button)findViewById( R.id.ButtonRemoteCheck )).setOnClickListener( this );
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#onClick(android.view.View)
     */
    @Override
    public void onClick(
                    View v )
    {
        // Taps while isProcessing is set are dropped before even the base class sees them.
        if ( isProcessing )
            return;
        // The base class handles the click before this class dispatches on the button id.
        super.onClick( v );

        // Only the security and remote-check buttons set item here; the two remote buttons leave
        // it null and start a request whose handler opens a form later, if at all.
        FormItem item = null;

        int id = v.getId();
        if ( id==R.id.ButtonSecuritySetting ) {
            // Gセキュリティ設定
            item = new FormItem( "mycar-gsecurity" );
        }
        else if ( id==R.id.ButtonRemoteOperation ) {
            // 遠隔操作
            getRemoteInfo();
        }
        else if ( id==R.id.ButtonRemoteOperationCancel ) {
            // 遠隔操作取消
            getRemoteCancelInfo();
        }
        else if ( id==R.id.ButtonRemoteCheck ) {
            // 遠隔確認
            item = new FormItem( "mycar-remote-check" );
        }

        if(item!=null){
            gotoNextForm( item );
        }
    }

    /**
     * マイカー設定情報取得
     */
    private void getMyCarSetting()
    {
        Handler handler = new Handler() {

            /*
             * (非 Javadoc)
             * @see android.os.Handler#handleMessage(android.os.Message)
             */
            @Override
            public void handleMessage(
                            Message msg )
            {
                if ( msg.what==0 ) {
                    ArrayList<String> param = new ArrayList<String>();
                    String resultCode = MyCarSettingConnector.getInstance().receiveGetMyCar( (String)msg.obj, param );
                    if ( resultCode.equals("011000") ) {
                        // 正常
                        setViewVisibility( param );
                    }
                    else if ( resultCode.equals("211001")
                                    || resultCode.equals("211003") ) {
                        int resourceId = DialogFactory.getErrMeg( resultCode );
                        handleError( resourceId );
                    }
                    else {
                        // 異常
                        handleError( R.string.dlg_msg_error_default );
                    }
                }
                else {
                    finish();
                }
            }
        };

        AsyncTaskManager task =
                        new AsyncTaskManager( this, "11001", handler );
        task.execute();
    }

    /**
     * マイカー設定情報取得
     */
    private void getMyCarInfo()
    {
        // Created with no arguments, so the Handler is bound to the creating thread's looper;
        // msg.obj holds the reply as a String and msg.what the outcome of request 10011.
        Handler handler = new Handler() {

            /*
             * (非 Javadoc)
             * @see android.os.Handler#handleMessage(android.os.Message)
             */
            @Override
            public void handleMessage(
                            Message msg )
            {
            	
            	// The screen was destroyed before the reply arrived.
            	if ( securitySettingLayout==null )
            		return;
            	// what 0 is parsed, 1 and 3 close the screen, and any other value is ignored,
            	// leaving every section as resetControls left it.
            	switch(msg.what){
            	case 0: 
            		ArrayList<FormItem> remoteParam = new ArrayList<FormItem>();
            		HashMap<String,String> param2 = new HashMap<String,String>();

            		// The same reply string is parsed twice: first by MyCarInfoConnector, whose
            		// result code decides the remote-check section, then by MyCarSettingConnector,
            		// whose code and first element decide the remote-operation section.
            		String resultCode = MyCarInfoConnector.getInstance().receiveGetRemote( (String)msg.obj,remoteParam,param2 );
            		// 正常
            		securitySettingLayout.setVisibility( LinearLayout.VISIBLE );
            		// The security section is shown for any what-0 reply before either result code
            		// is checked; only 010000 from the first parse reveals remote check, and any
            		// other code hides it.
            		if ( resultCode.equals("010000") ) {
            			remoteCheckLayout.setVisibility( LinearLayout.VISIBLE );
            		}
            		else {
            			remoteCheckLayout.setVisibility( LinearLayout.GONE );
            		}

            		ArrayList<String> param = new ArrayList<String>();
            		String  resultCode1 = MyCarSettingConnector.getInstance().receiveGetMyCar( (String)msg.obj, param );
            		// With any code other than 011000 the remote-operation section keeps its
            		// current visibility, which after resetControls is hidden; with 011000, param
            		// must hold at least one element for the get(0) below.
            		if ( resultCode1.equals("011000") ) {
            			// 先頭要素が"1"なら遠隔操作ボタンを表示
            			if ( param.get( 0 ).equals("1") ) {
            				remoteLayout.setVisibility( LinearLayout.VISIBLE );
            			}
            			else {
            				remoteLayout.setVisibility( LinearLayout.GONE );
            			}
            		}
            		
            		break;
                case 3:
                case 1:
                	// 取得失敗時は画面を閉じる
                	finish();
                	break;
                default:break;
            	}
            }
        };

        AsyncTaskManager task =
                        new AsyncTaskManager( this, "10011", handler );
        task.execute();
    }

    /**
     * 遠隔状態確認情報取得
     */
    private void getRemoteInfo()
    {
        // Only what 0 is handled; any other value does nothing, so the screen stays as it was.
        Handler handler = new Handler() {

            /*
             * (非 Javadoc)
             * @see android.os.Handler#handleMessage(android.os.Message)
             */
            @Override
            public void handleMessage(
                            Message msg )
            {
                FormItem item = null;
                if ( msg.what==0 ) {
                    ArrayList<String> param = new ArrayList<String>();
                    // The success branch reads param by index: 0 is the timestamp, 1 the latitude
                    // and 2 the longitude, so a success reply must yield all three.
                    String resultCode = MyCarSettingConnector.getInstance().receiveGetMyCarRemote( (String)msg.obj, param );
                    if ( resultCode.equals("011000") ) {
                        //タイムスタンプの取得
                        String updateTime = param.get( 0 );
                        //位置情報緯度の取得
                        String latitude = param.get( 1 );
                        //位置情報経度の取得
                        String longitude = param.get( 2 );

                        item = new FormItem( "mycar-remote" );
                        // Latitude and longitude are joined with a comma, so "35.1" and "136.9"
                        // become "35.1,136.9" under the key location.
                        item.map.put( "location", latitude + "," + longitude );
                        item.map.put( "datetime", updateTime );
                    }
                    else if ( resultCode.equals("111003") ) {
                        // Code 111003 opens the error form instead of a dialog, with the message
                        // built by inserting the state-retrieval label into the 1VV003 template
                        // through String.format.
                        item = new FormItem( "mycar-remote-cancel-error" );
                        item.map.put( "message", String.format(
                                        getString( R.string.dlg_msg_error_result_code_1VV003 ),
                                        getString( R.string.form_msg_remote_op_state_get ) ) );
                    }
                    else if ( resultCode.equals("211000")
                                    || resultCode.equals("211001")
                                    || resultCode.equals("211002")
                                    || resultCode.equals("211003") ) {
                        // Each of these four codes maps to its own message resource through
                        // DialogFactory; any other code falls through to the default error text.
                        int resourceId = DialogFactory.getErrMeg( resultCode );
                        handleError( resourceId );
                    }
                    else {
                        handleError( R.string.dlg_msg_error_default );
                    }

                    // item stays null on the dialog branches, so only success and 111003 move to
                    // another form.
                    if ( item!=null ) {
                        gotoNextForm( item );
                    }
                }
            }
        };

        AsyncTaskManager task =
                        new AsyncTaskManager( this, "11005", handler );
        task.execute();
    }

    /**
     * 遠隔操作取消情報取得
     */
    private void getRemoteCancelInfo()
    {
        Handler handler = new Handler() {

            /*
             * (非 Javadoc)
             * @see android.os.Handler#handleMessage(android.os.Message)
             */
            @Override
            public void handleMessage(
                            Message msg )
            {
                FormItem item = null;
                if ( msg.what==0 ) {
                    ArrayList<String> param = new ArrayList<String>();
                    // Filled by the connector alongside param; its size on success decides between
                    // the cancel form and the no-operation error form.
                    ArrayList<Map<String, String>> remoteOpInfo = new ArrayList<Map<String, String>>();

                    String resultCode =
                                    MyCarSettingConnector.getInstance().receiveGetMyCarRemoteCancel(
                                                                              (String)msg.obj, param,
                                                                              remoteOpInfo );
                    if ( resultCode.equals("011000") ) {
                        // A success code with an empty list is shown exactly like result 111010:
                        // the error form with the no-cancellable-operation message.
                        if ( remoteOpInfo.size()==0 ) {
                            item = new FormItem( "mycar-remote-cancel-error" );
                            item.map.put( "message", getString( R.string.form_msg_no_cancel_op ) );
                        }
                        else {
                            String updateTime = param.get( 0 );
                            String latitude = param.get( 1 );
                            String longitude = param.get( 2 );

                            item = new FormItem( "mycar-remote-cancel" );
                            item.map.put( "location", latitude + "," + longitude );
                            item.map.put( "datetime", updateTime );
                            // The whole list travels inside the item, which prepareNextFormParams
                            // puts into the bundle as a Serializable under formItem.
                            item.map.put( "remoteInfo", remoteOpInfo );
                        }
                    }
                    else if ( resultCode.equals("111003") ) {
                        item = new FormItem( "mycar-remote-cancel-error" );
                        // Same template as in getRemoteInfo, but with the cancel label inserted
                        // instead of the state-retrieval label.
                        item.map.put( "message", String.format(
                                        getString( R.string.dlg_msg_error_result_code_1VV003 ),
                                        getString( R.string.form_msg_remote_op_cancel ) ) );
                    }
                    else if ( resultCode.equals("111010") ) {
                        item = new FormItem( "mycar-remote-cancel-error" );
                        item.map.put( "message", getString( R.string.form_msg_no_cancel_op ) );
                    }
                    else if ( resultCode.equals("211000")
                                    || resultCode.equals("211001")
                                    || resultCode.equals("211002")
                                    || resultCode.equals("211003") ) {
                        int resourceId = DialogFactory.getErrMeg( resultCode );
                        handleError( resourceId );
                    }
                    else {
                        handleError( R.string.dlg_msg_error_default );
                    }

                    // Dialog branches leave item null, so after them the screen stays open as it
                    // is.
                    if ( item!=null ) {
                        gotoNextForm( item );
                    }
                }
            }
        };

        AsyncTaskManager task =
                        new AsyncTaskManager( this, "11007",
                                              handler );
        task.execute();
    }

    /**
     * エラーメッセージ表示
     * 
     * @param id
     */
    private void handleError(
                    int id )
    {
        // The handler passed to the dialog has an empty handleMessage, so any message it receives
        // causes no further action here.
        Handler handler = new Handler() {

            /*
             * (非 Javadoc)
             * @see android.os.Handler#handleMessage(android.os.Message)
             */
            @Override
            public void handleMessage(
                            Message msg )
            {
            }
        };

        DialogFactory.show( this, DialogFactory.DialogType.ERROR, id, handler );
    }
    /**
     * 次ページ表示前の前処理
     */
    @Override
    protected Bundle prepareNextFormParams(
                    FormItem item )
    {
        // Only the three remote actions get the FormItem attached under formItem; the security and
        // remote-check forms receive just the base parameters.
        Bundle params = super.prepareNextFormParams( item );

        if ( item.getAction().equals("mycar-remote") ) {
            params.putSerializable( "formItem", item );
        }
        else if ( item.getAction().equals("mycar-remote-cancel") ) {
            params.putSerializable( "formItem", item );
        }
        else if ( item.getAction().equals("mycar-remote-cancel-error") ) {
            params.putSerializable( "formItem", item );
        }
        return params;
    }

    /**
     * ボタン表示設定
     * 
     * @param param
     */
    private void setViewVisibility(
                    ArrayList<String> param )
    {
        String carClass = param.get( 0 );
        String carVehicleId = param.get( 1 );

        securitySettingLayout.setVisibility( LinearLayout.VISIBLE );
        if ( carVehicleId.equals(CAR_TYPE_VISIBLE) )
            remoteLayout.setVisibility( LinearLayout.VISIBLE );
        else
            remoteLayout.setVisibility( LinearLayout.GONE );

        if ( carVehicleId.equals(CAR_TYPE_VISIBLE) )
            remoteCheckLayout.setVisibility( LinearLayout.VISIBLE );
        else
            remoteCheckLayout.setVisibility( LinearLayout.GONE );

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing the fields after super.onDestroy is what the getMyCarInfo handler checks, so a
        // reply arriving afterwards returns without touching views.
        securitySettingLayout = null;
        remoteLayout = null;
        remoteCheckLayout = null;
    }
}
