/*
 * Base class for the app's activities. It keeps a static registry of live instances, added in
 * onCreate and removed in onDestroy under a lock on the registry; popAllActivityExceptMap and
 * sendShowDialog walk that registry. When an activity is hosted inside a parent (getParent()
 * non-null), startActivityForResult goes through the parent, setResultEx stores the result instead
 * of setting it, and finish() hands the stored code and intent to the parent's onActivityResultEx.
 * It also tracks foreground state for sendShowDialog, gives shared battery, storage and free-space
 * checks, and builds the common error and help dialogs by id.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.util.Vector;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DABaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.MediaCheckService;
import jp.co.alridor.smartGBOOK.navi.common.services.SystemService;
import jp.co.alridor.smartGBOOK.navi.common.utils.WakeLockUtils;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.HelpButton;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquirySimpleListActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;

public class BaseActivity extends DABaseActivity {
    /**
     * isUpdUpdate in this class always returns NEED_UPDATE_OK; the other two values are never
     * returned here.
     */
    public static final int NEED_UPDATE_OK       = 0;
    public static final int NO_NEED_UPDATE 	= 1;
    public static final int NEED_MORE_UPDATE_SIZE 	= 2;

	/**
	 * Battery percentage threshold used by checkBattery; a discharging level must be above it, so
	 * exactly 10 fails.
	 */
	private static final int MIN_BATTERY_LEVEL = 10;

    /** このアプリケーションのデバッグログ取得用タグ */
	private static final String LOG_TAG = "ItsmoNavi";

    /** 生成済みのアクティビティ */
    private static Vector<Activity> oAct = new Vector<Activity>();
    /**
     * オリエンテーション変更の通知です。
     */
    public final void dispatchChangeOrientation()
    {
        // Subclasses override onOrientationChanged to react; the base version does nothing.
        onOrientationChanged();
    }

    public static boolean DEBUG_LOG = false;
    
    /** 異常経路でアクティビティが起動されたかどうかのフラグ */
    private static boolean mIsAbnormalActivityStart = true;

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
    	// When embedded, the parent launches the target, so the result is delivered to the parent
    	// rather than to this child.
    	android.app.Activity oActivityGroup = this.getParent();
        if (oActivityGroup != null)
        {
        	oActivityGroup.startActivityForResult(intent, requestCode);
        } else
        {
            super.startActivityForResult(intent, requestCode);
        }
    }

    // グループ内で使う、子アクティビティ用のリクエストコード
    private int localRequestCode;
    public final void setLocalRequestCode(int code)
    {
        // This value is the requestCode that finish() reports to the parent's onActivityResultEx.
        localRequestCode = code; 
    }

    public void finish() 
    {
    	// Early return keeps a repeated finish() from forwarding the result to the parent a second
    	// time.
    	if(isFinishing()){
    		return;
    	}
    	
    	synchronized (this){
	        // Only a parent that is itself a BaseActivity receives the forwarded result; any other
	        // parent gets nothing from here.
	        android.app.Activity oActivityGroup = this.getParent();
	    	// 親がアクティビティグループならresultにより処理
	    	if (oActivityGroup != null && oActivityGroup instanceof BaseActivity) 
	        {
	                // onActivityResultExを呼び出す。
	                ((BaseActivity)oActivityGroup)
                                .onActivityResultEx(
	                                               localRequestCode,
	                                               localResultCode,
	                                               localResultIntent
	                                               );
	        }
	    	
	    	// Checked again inside the lock so super.finish() runs at most once even if finishing
	    	// began while the result was being forwarded.
	    	if(!isFinishing()){
	    		super.finish();
	    	}
    	}
    }
    
    // setResultExの戻り値用
    private int localResultCode = RESULT_CANCELED;
    /**
     * With localResultCode, this is what finish() forwards to the parent; both stay
     * RESULT_CANCELED and null unless setResultEx ran while embedded.
     */
    private Intent localResultIntent = null;
    
    public final void setResultEx(int resultCode, Intent data) 
    {
        android.app.Activity oActivityGroup = this.getParent();
    	// A standalone activity reports through the normal setResult path.
    	if (oActivityGroup==null)
        {
            // 親アクティビティが無い場合は、setResultする
            setResult(resultCode, data);
        }
        else
        {
            // 親アクティビティが有る場合は
            // setResultでは無くパラメータを保持します
            localResultCode = resultCode;
            localResultIntent = data;
        }
    }

	
	@Override
	public void finishFromChild(Activity child) {

		// Does not call super, so a finishing child does not finish this activity; it only reopens
		// the gate that canNextShowing tests.
		mIsNextShowing = false;
	}

	protected void onActivityResultEx(int requestCode, int resultCode, Intent data)
	{
		// Routes embedded-child results into onActivityResult, so subclasses handle them the same
		// way as normal results.
		this.onActivityResult(requestCode, resultCode, data);
	}

    /** 最後に生成されたアクティビティ */
    protected static Activity mSelf = null;

    /** 更新登録済みフラグ */
    protected boolean hasRegistUpdate = false;

    /** Map表示(onResume) - 一時画面表示されるまでの間のダイアログ表示、タッチイベント処理禁止とするためのコントロール用変数 */
    protected boolean	mIsNextShowing = false;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

		// Language setting is loaded before any screen setup so later string lookups use it.
		CommonLib.loadLanguageSetting(this);
    	
    	// 異常経路でアクティビティが起動された場合にはfinishします。
		if(isAbnormalActivityStart() == true)
		{
			Log.d("BaseActivity", "isAbnormalActivityStart() == false: call finish()");

			// Execution continues after finish(), so the activity is still made full screen,
			// registered in oAct and recorded as mSelf.
			finish();
		}

        // フルスクリーンを設定します
        SystemService.setFullScreen(this);
        // mSelf is overwritten by every onCreate, so it holds the most recently created instance.
        mSelf = this;
        
        synchronized (oAct){
        	// Registry lock matches popAllActivityExceptMap and onDestroy, which also modify oAct.
        	oAct.add(this);
        }

        // Gate stays closed until onResume opens it; canNextShowing returns false in the meantime.
        mIsNextShowing = true;
        // Keep display always on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    private HelpButton mHelpButton;
    
    /**
     * 異常経路でアクティビティが起動されたかどうかのフラグの設定
     * @param isAbnormalActivityStart trueの場合は異常経路でアクティビティが起動されたと見なす
     */
    protected void setIsAbnormalActivityStart(boolean isAbnormalActivityStart)
    {
    	// The field is static, so this setting applies to every later onCreate in every subclass;
    	// because it starts true, activities finish on create until some code sets it to false.
    	mIsAbnormalActivityStart = isAbnormalActivityStart;
    }
    
    /**
     * 異常経路でアクティビティが起動されたかどうかの取得
     * @return trueの場合は異常経路でアクティビティが起動されたと見なす
     */
    protected boolean isAbnormalActivityStart()
    {
    	return mIsAbnormalActivityStart;
    }
    
    public void popAllActivityExceptMap(){
    	synchronized (oAct){
    		int nIndex = -1;
    		// Scans from the end for the last MapActivity; nIndex stays -1 when there is none, so
    		// nothing is removed.
    		for( nIndex = oAct.size() -1; nIndex >= 0 && !(oAct.get(nIndex) instanceof MapActivity);nIndex--);
	
	    	// Example: registry [A, B, Map, C] gives nIndex 2, so A and B are finished and
	    	// removed, leaving [Map, C].
	    	for ( int i = 0; i < nIndex; i++ ){
	    		// Always element 0, because each pass removes the head and shifts the rest down.
	    		oAct.elementAt(0).finish();
	    		oAct.remove(oAct.elementAt(0));
	    	}
    	}
    }
    
    public void finishMapUpdate()
    {
    	Intent intent = getIntent();
    	
    	if(intent == null)
    		return;
    	
    	// Both extras default to -1 when absent; -1 matches no case, so nothing is sent.
    	int nType = intent.getIntExtra("UpdaterType", -1);
    	int nResult = intent.getIntExtra("UpdaterResult", -1);
    	
    	// Types 0 and 1 behave the same: the broadcast goes out only when the result is 0.
    	switch (nType){
    	case 0:
    		if(nResult == 0){
    			sendUpdateOverBroadcast();
    		}
    		break;
    	case 1:
    		if(nResult == 0){
    			sendUpdateOverBroadcast();
    		}
    		break;
    	default:
    		break;
    	}
    }
    
    private void sendUpdateOverBroadcast(){
		// ACTION_MAIN broadcast carrying PND_CREATED=true, sent to whatever receivers listen for
		// it.
		Intent i = new Intent( Intent.ACTION_MAIN );
		i.putExtra("PND_CREATED", true);
		sendBroadcast(i);    	
    }
    
    protected void onResume() 
    {
    	// Opens the gate closed in onCreate, so the next canNextShowing call succeeds.
    	mIsNextShowing = false;

        // sendShowDialog shows dialogs only on an activity whose flag is true, between onResume
        // and onPause.
        misForeground = true;
        
   		CommonLib.clearFirstTapTimer();
        
        super.onResume();
        WakeLockUtils.closeScreenLock(this);
        CommonLib.setBIsBackground(false);
        CommonLib.setNaviFront(true);
    }
    
    protected void onPause() 
    {
    	misForeground = false;

        super.onPause();
        // Mirror of onResume: the screen lock and background flags are reversed when the activity
        // leaves the front.
        WakeLockUtils.showScreenLock();
        CommonLib.setBIsBackground(true);
        CommonLib.setNaviFront(false);
    }
        
    protected void onDestroy()
    {
        synchronized (oAct){
        	oAct.remove(this);
        }

        try{
            if(hasRegistUpdate){
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        
        super.onDestroy();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);

    	if ( hasFocus )
    	{
	        // 1秒後に空の処理を実行する
	        Handler exeHandler = new Handler();
	        exeHandler.postDelayed(new Runnable(){
	            public void run() {
	            }}, 1000 );
    	}
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// Search key is consumed here and never reaches the default handling.
    	if(keyCode == KeyEvent.KEYCODE_SEARCH){
    		return true;
    	}
    	
        return super.onKeyDown(keyCode, event);
    }

   /**
    * オリエンテーション変更の通知です。<br>
    * 継承先のクラスで開きメソッドです。
    */
    protected void onOrientationChanged()
    {
    }


    /**
     * <p>ライト用バージョンであることを通知するダイアログを表示します。</p>
     */
    protected void showLiteVersionInfo() {

        SystemService.showMessage(this, ResourceManager.getStringID(R.string.temp));
    }

    /**
     * <p>MAIN Threadをkillする</p>
     */
    public void killMainThread() {
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            String packageName = getPackageName();
            // API 8 以降のみ有効
            if (Build.VERSION.SDK_INT >= 8) {
                // On API 8 and later the process ends right after, through System.exit(0).
                activityManager.killBackgroundProcesses(packageName);
                System.exit(0);
                
            } else {    
                // API 7 以下では restartPackageを使用
                activityManager.restartPackage(packageName);
            }
        }
    }

    public boolean isNeedUpd(int nNeededSize)
    {
    	// The result depends only on the battery check; nNeededSize is not read.
    	if(!checkBattery()){
    		return false;
    	}
        return true;
    }

    /**
     * バッテリー判定
     * 充電中の場合は問題ないと判定
     * 放電中は残容量が下限を超えなければ問題ないと判定
     */
    public boolean checkBattery(){
    	// Example: discharging at 11 passes and at 10 fails; charging passes at any level.
    	if ( CommonLib.BatteryStatusCharging ||
    		 CommonLib.BatteryLevel > MIN_BATTERY_LEVEL ) {
    		return true;
    	}

    	return false;
    }
    
    protected boolean checkSDAccess()
    {
        String state = Environment.getExternalStorageState();
        // Only a read-write mount counts; read-only and every other state return false.
        if (state.equals(Environment.MEDIA_MOUNTED))  {  
            return true;
        }
        if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            return false;
        }
        return false;
    }

    /**
     * 空き容量をチェック
     */
    protected boolean checkMemory(long needSD)
    {
        if(checkSDAccess()){
            File oAccessStorage = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs( oAccessStorage.getPath() );
            long blockSize = stat.getBlockSize();
            long availableBlocks =  stat.getAvailableBlocks();
            // Free bytes are block size times available blocks, e.g. 4096 × 1000 = 4,096,000.
            long freeMemory = (blockSize * availableBlocks);
            // Strictly less: needing exactly 4,096,000 bytes with 4,096,000 free returns false.
            if( needSD < freeMemory ){
                return true;
            }
        }
        return false;
    }

    /**
     * 最後に生成されたアクティビティ取得
     * @return アクティビティ
     */
    public static Activity getBaseActivity()
    {
    	return mSelf;
    }
    
    /**
     * Help表示設定
     * @param nHelpButton
     */
    public void setHelpButton(HelpButton nHelpButton)
    {
    	// Must be set before showDialog(12330); otherwise that id falls through to the parent
    	// class.
    	mHelpButton = nHelpButton;
    }
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
        // One CustomDialog is built up front and returned only when a case below marks it
        // processed.
        final CustomDialog oDialog = new CustomDialog(this);
        Dialog dialog = oDialog;
        
        getResources();

        boolean isProcessed = false;
        switch (id) 
        {        
            case 12325:
                // 空き容量不足
                oDialog.setTitle( ResourceManager.getStringID(R.string.not_enough_memory_title ) );
                oDialog.setMessage( ResourceManager.getStringID(R.string.not_enough_memory ));
                oDialog.addOkDismissButton();
                isProcessed = true;
                break;
            case 12330:
                // ヘルプ表示
                if (mHelpButton != null) {
                    // The help dialog is a separate plain Dialog filled by the help button and
                    // returned directly.
                    Dialog helpDialog = new Dialog(this);
                    mHelpButton.setHelpContentView(helpDialog);
                    helpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                    helpDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT);
                    ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.menu_bg));
                    // Alpha 128 of 255 makes the menu background about half opaque.
                    background.setAlpha(128);
                    helpDialog.getWindow().setBackgroundDrawable(background);
                    WindowManager.LayoutParams attributes = helpDialog.getWindow().getAttributes();
                    attributes.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                    helpDialog.getWindow().setAttributes(attributes);
                    return helpDialog;
                }
                // Without a help button, isProcessed stays false and the id goes to super.
                break;
            case 12332:// 不正アクセス関係ダイアログ処理(メッセージ変更のみ)
                oDialog.setTitle( ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title ) );
                oDialog.setMessage( ResourceManager.getStringID(R.string.dialog_msg_update_history_notification) );
                oDialog.addOkDismissButton();
                isProcessed = true;
                break;

            case 12374:
                // データ不備、古いバージョン
                oDialog.setTitle(ResourceManager.getStringID(R.string.lom_error_dialog_title ) );
                oDialog.setMessage(R.string.lom_error_dialog_msg_old);

                // The first button opens the history screen through historyTransitions; the second
                // only dismisses.
                oDialog.addButton("\u5c65\u6b74",
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                historyTransitions(oDialog);
                            }
                        });
                oDialog.addButtonDismiss("\u30ad\u30e3\u30f3\u30bb\u30eb");
                isProcessed = true;
                break;
            case 12373:
                // データ不備、遠すぎる為、操作できない
                oDialog.setTitle(ResourceManager.getStringID(R.string.lom_error_dialog_title ) );
                oDialog.setMessage(R.string.lom_error_dialog_msg_far);

                oDialog.addButton("\u5c65\u6b74",
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                historyTransitions(oDialog);
                            }
                        });
                oDialog.addButtonDismiss("\u30ad\u30e3\u30f3\u30bb\u30eb");
                isProcessed = true;
                break;
            case 12372:
                // データ不備、近すぎる為、操作できない
                oDialog.setTitle(ResourceManager.getStringID(R.string.lom_error_dialog_title ) );
                oDialog.setMessage(R.string.lom_error_dialog_msg_near);
                oDialog.addButton("\u5c65\u6b74",
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                historyTransitions(oDialog);
                            }
                        });
                oDialog.addButtonDismiss("\u30ad\u30e3\u30f3\u30bb\u30eb");
                isProcessed = true;
                break;
            case 12370:
                // ネットワーク圏外(周辺検索)
                oDialog.setTitle(ResourceManager.getStringID(R.string.search_result_error_title ) );
                oDialog.setMessage(R.string.lom_error_dialog_msg_out_of_network);
                oDialog.addOkDismissButton();
                isProcessed = true;
                break;
            case 12371:
                // データ不備、処理できない
                oDialog.setTitle(ResourceManager.getStringID(R.string.lom_error_dialog_title ) );
                oDialog.setMessage(R.string.lom_error_dialog_msg_not);

                oDialog.addButton("\u5c65\u6b74",
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                historyTransitions(oDialog);
                            }
                        });
                oDialog.addButtonDismiss("\u30ad\u30e3\u30f3\u30bb\u30eb");
                isProcessed = true;
                break;
            default:
                break;
        }

        // Ids not handled above, including 12330 without a help button, are built by the parent
        // class.
        if (!isProcessed) 
        {
            // 上で処理されなかったものは親クラスに投げる
            return super.onCreateDialog(id);
        }
		
		return dialog;
	}

    /**
     * 履歴に遷移
     */
    private void historyTransitions(final CustomDialog dialog){
        // 実処理の前の処理
        preTransitions(dialog);
        // 検索 > 履歴
        Intent intent =  new Intent();

        // Opens the history list screen; the two extras tell it which caller and list kind to use.
        intent.setClass(BaseActivity.this, InquirySimpleListActivity.class);
        // 今回呼び出し元判定のフラグとして使用
        intent.putExtra("PARAM_CALL_FROM_SEARCH_TOP", true);

        intent.putExtra("KEY_ADAPTER_KIND", 11);

        // The dialog is dismissed before the next screen starts.
        dialog.dismiss();
        // Activityの起動
    	startActivity(intent);
        // Zero resource ids turn off the transition animation.
        overridePendingTransition(0, 0);

    }

    /**
     * ダイアログのボタン押下以降から実際の遷移処理までの間にて、
     * 処理を行う場合に使用
     */
    protected void preTransitions(final CustomDialog dialog){
    	
    }
	
	public static void sendShowDialog(int id) {
		try {
			if(oAct != null) {
				// lastElement throws on an empty registry, and the cast throws if the last entry
				// is not a BaseActivity; both are caught below, so the call then does nothing.
				BaseActivity active = (BaseActivity) oAct.lastElement();
				if(active != null) {
					// Only the newest activity, and only while it is in the foreground, gets the
					// dialog and stops the media check timer.
					if(active.isForeground()) {
						active.showDialog(id);
						//  アップデート確認ダイアログ表示時、MediaCheckTimerを停止する
						MediaCheckService.stopMediaCheckTimer();
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean misForeground = false;
	
	public boolean isForeground() {
		return misForeground;
	}
	
	protected boolean canNextShowing(){
		boolean ret;

		// Test-and-set: the first call after onResume or finishFromChild returns true and closes
		// the gate; later calls return false until it reopens.
		if ( mIsNextShowing == false ){
			mIsNextShowing = true;
			ret = true;
		}
		else{
			ret = false;
		}
		return ret;
	}

	public String getLangString(int id) {
		// The id is mapped through ResourceManager before lookup, as the dialogs do.
		return getString(ResourceManager.getStringID(id));
	}

	public void debugLog(String s) {
		if(!DEBUG_LOG) {
			return;
		}
		// Tag is the concrete subclass name, so each screen's log lines are told apart.
		Log.d(this.getClass().getSimpleName(), s);
	}

	/**
		更新が必要かどうか判定する
		trueで更新、falseで更新なし
	 */
	public boolean isNeedReUPD() {
		// Always false here; only an override can request a re-update.
		return false;
	}

	/**
		アップデートエリアの更新確認を行う
	 */
	public int isUpdUpdate() {
		return NEED_UPDATE_OK;
	}
}
