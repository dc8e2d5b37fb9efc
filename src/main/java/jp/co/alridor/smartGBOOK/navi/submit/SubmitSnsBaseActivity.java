/*
 * Lets the user pick a submission category and sends the post, with three tab views and one image
 * button per row of a subclass's type array. onCreate inflates the subclass layout and reads
 * SubmitCommonParams from the intent. onResume wires the tabs and buttons. A button tap fills
 * params and opens SubmitSnsEditNew for a result. An OK result comes back through
 * onActivityResult, which rebuilds params and calls submit; submit runs the request on a
 * SubmitTrafficIF submit thread and posts the outcome back to the main thread, where managed
 * dialogs from onCreateDialog show progress, success or failure, and isForeground decides whether
 * an outcome is shown at once or held until the next onResume.
 */
package jp.co.alridor.smartGBOOK.navi.submit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.MainMenu;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

/**
 * Subclasses supply the type array, the three tab navigation methods and isOwnTab, and must call
 * onCreate(Bundle, int) with a layout that holds the three tab views and every view id named in
 * the type array.
 */
public abstract class SubmitSnsBaseActivity extends MainMenu {

    /**
     * Carries the submission between this screen and the edit screen. It is rebuilt from the
     * activity intent in onCreate and onResume and from the returned intent in onActivityResult,
     * and a category tap changes it before it is written into the edit intent.
     */
    protected SubmitTrafficIF.SubmitCommonParams params;

    /**
     * Column indexes into each int[] row of getTypeArray, which also travels as
     * params.mSnsTypeArray: column 0 is the image button view id, 1 the label view id, 2 and 3 are
     * keys passed to ResourceManager.getStringID for the connecting and connected dialog text, and
     * 4 is the contribution type given to SubmitTrafficIF and getPoiTitleName.
     */
    public static final int RES_IDX_IMGBTN = 0;

    public static final int RES_IDX_TXTVIEW = 1;

    public static final int RES_IDX_STR_CONNECTING = 2;

    public static final int RES_IDX_STR_CONNECTED = 3;

    public static final int RES_IDX_CONTRIBUTION_TYPE = 4;

    public static final int RES_IDX_STR_PRESET_RESID = 5;

    /**
     * Inflated once in onCreate. The tab fields below stay null until the first onResume runs
     * initParts.
     */
    TableLayout layout_2 = null;
    ViewGroup btnTabTraffic = null;
    ViewGroup btnTabSpot1 = null;
    ViewGroup btnTabSpot2 = null;

    /**
     * Called many times, so it must keep the same length across calls: buttons is sized from the
     * first call, and later loops index buttons by the current length. A row's position becomes
     * its button's tag.
     */
    protected abstract int[][] getTypeArray();

    /**
     * Static, so one array of 100 entries is allocated by the first onCreate of any subclass and
     * shared by all later instances.
     */
    private static SubmitIconArray[] iconArray;

    protected abstract void gotoTrafficTab();

    protected abstract void gotoSpot2Tab();

    protected abstract void gotoSpot1Tab();

    /**
     * Read only once per tab, in initParts, to decide which tab starts out selected.
     */
    protected abstract boolean isOwnTab(ViewGroup v);

    /**
     * Sent as the substitute type in submitTConnect and passed as the last argument of
     * getPoiTitleName for every button label.
     */
    public static final int SUBMIT_TRAFFIC_TYPE_UNKNOWN = 0;

    /**
     * One entry per type-array row, filled lazily in initParts and tagged with its row index.
     */
    ImageButton buttons[] = null;

    /**
     * Static, so every instance of every subclass reads and writes the same value through
     * setLocation and getLocation.
     */
    private static Location location = null;

    /**
     * An extra overload, not an override, so each subclass must call it. It clears the
     * abnormal-start flag before super.onCreate, so the value is in place while the base class
     * creates itself.
     */
    protected void onCreate(Bundle savedInstanceState, int resID) {

        setIsAbnormalActivityStart(false);

        super.onCreate(savedInstanceState);

        isForeground = true;

        LayoutInflater inflater = LayoutInflater.from(this);
        // SNS選択画面表示用レイアウト
        layout_2 = (TableLayout)inflater.inflate(resID, null );

        // initParts later finds the tabs and the category buttons through findViewById, so the
        // inflated layout has to be attached here before the first onResume.
        setViewInWorkArea(layout_2);

        params = new SubmitTrafficIF.SubmitCommonParams(this.getIntent());

        Button backBtn = (Button)this.findViewById(R.id.btnGoBack);

        // When the caller came from the map, only the back button's icon, text, color and size
        // change; its click still calls goBack.
        if ( params.mIsGoMap )
        {
            Drawable nav_drawable_des = this.getResources().getDrawable(R.drawable.btn_des_bck);

            backBtn.setCompoundDrawablesWithIntrinsicBounds(nav_drawable_des,null,null,null);
            backBtn.setText(ResourceManager.getStringID(R.string.backbtn_to_map));
            backBtn.setTextColor(getResources().getColor(R.color.menu_blue_text_color));
            backBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        }
        backBtn.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        goBack();
                    }
                });

        // The same local now holds the map button. Its listener runs goToMap rather than goBack.
        backBtn = (Button)this.findViewById(R.id.btnGoMap);
        backBtn.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        goToMap();
                    }
                });

        // The static array is allocated only while it is still null, so later instances reuse the
        // first one's entries.
        if(iconArray == null)
        {
            iconArray = new SubmitIconArray[100];
            for(int i=0;i<100;i++)
            {
                iconArray[i] = new SubmitIconArray();
            }
        }

        setTitleString(ResourceManager.getString(getApplicationContext(), R.string.sns_edit_title));

    }


    /**
     * The key used for the selected category in the saved instance state bundle.
     */
    private static final String PREFS_STATE_SELECTED_SUBMIT_CATEGORY  = "mSelectedSubmitCategory";

    /**
     * Holds the tapped button's row index plus one, so row 0 gives 1. It stays 0 until a button is
     * tapped or a saved state is restored.
     */
    int mSelectedSubmitCategory = 0;


    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putInt(PREFS_STATE_SELECTED_SUBMIT_CATEGORY, this.mSelectedSubmitCategory);

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // Bundle.getInt returns 0 when the key is absent, which matches the field's starting
        // value.
        this.mSelectedSubmitCategory = savedInstanceState.getInt(PREFS_STATE_SELECTED_SUBMIT_CATEGORY);

    }

    /**
     * Does nothing when no MapView instance exists. When the map has been scrolled in navi mode,
     * it first passes 6 to JNI_NE_CT_SetNEActiveType, then calls locusMap.
     */
    private void goToMap()
    {
        if ( MapView.getInstance() != null )
        {
            if ( MapView.getInstance().isMapScrolled() && CommonLib.isNaviMode() )
            {
                NaviRun.GetNaviRunObj().JNI_NE_CT_SetNEActiveType(6);
            }
            CommonLib.locusMap(this);
        }
    }

    /**
     * Always reports true to the base class's regulation-screen check.
     */
    @Override
    protected boolean isRegulationScr()
    {
        return true;
    }

    @Override
    protected
    void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only an OK result from the edit screen submits; any other result,
        // including a cancelled edit, goes to the base class.
        if ( requestCode == AppInfo.ID_ACTIVITY_SUBMIT_SNS_EDIT && resultCode == Activity.RESULT_OK )
        {
            // The onResume that follows rebuilds params from getIntent, so storing the returned
            // intent keeps that rebuild in step with the submission started here.
            setIntent(data); // 再度呼び出されても、整合性有りのIntentにして置く
            this.params = new SubmitTrafficIF.SubmitCommonParams(data);
            this.submit();
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }



    /**
     * True from onStart and onResume, false from onPause, onStop and onDestroy. It is read on the
     * main thread by the posted result runnables and the timed auto-close.
     */
    private boolean isForeground = false;

    @Override
    protected void onStart()
    {
        super.onStart();
        isForeground = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        isForeground = false;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        isForeground = false;
    }

    /**
     * Listeners are set again on each resume and replace the previous ones. initParts runs first
     * so the tab and button fields are non-null here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isForeground = true;

        initParts();

        btnTabTraffic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onClickTab(view);
                gotoTrafficTab();
            }

        });

        btnTabSpot1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                onClickTab(view);
                gotoSpot1Tab();
            }

        });

        btnTabSpot2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                onClickTab(view);
                gotoSpot2Tab();
            }

        });

        if ( buttons != null )
        {
            for (int i = 0;i<this.getTypeArray().length;i++)
            {
                buttons[i].setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // The tag is the row index that initParts stored, so it indexes the type
                        // array directly.
                        Integer tag = (Integer)view.getTag();
                        // Each of the three known app directory names fixes the tag name and
                        // mSnsType: 0, 2 or 1. Any other name keeps whatever values params already
                        // held from the intent.
                        String appDirectoryName = NaviAppBehavior.getBehavior().getAppDirectoryName();
                        if ( "smartGBOOK_jp".equals( appDirectoryName ) ) {
                            params.mSnsTagName = ResourceManager.getString(SubmitSnsBaseActivity.this.getApplicationContext(), R.string.sns_edit_tagname_t_connect);
                            params.mSnsType = 0;
                        }
                        else if ( "smartGLINK_jp".equals( appDirectoryName ) ) {
                            params.mSnsTagName = ResourceManager.getString(SubmitSnsBaseActivity.this.getApplicationContext(), R.string.sns_edit_tagname_g_link);
                            params.mSnsType = 2;
                        }
                        else if ( "smartGBOOK_jp_au".equals( appDirectoryName ) ) {
                            params.mSnsTagName = ResourceManager.getString(SubmitSnsBaseActivity.this.getApplicationContext(), R.string.sns_edit_tagname_t_connect_for_au);
                            params.mSnsType = 1;
                        }

                        // Shifted by one, so tapping row 2 stores 3.
                        mSelectedSubmitCategory = tag + 1;

                        Intent intent = new Intent();

                        // The chosen row goes with params, so the dialogs and submitTConnect later
                        // read its contribution type and string keys from mSnsTypeArray.
                        params.mSnsTypeArray = SubmitSnsBaseActivity.this.getTypeArray()[tag];

                        // Cleared before the intent is written, so the edit screen receives false
                        // whatever this screen was opened with.
                        params.mIsGoMap = false;
                        params.setToIntent(intent);

                        intent.setClass(
                                SubmitSnsBaseActivity.this.getApplicationContext()
                                ,SubmitSnsEditNew.class);

                        // This request code must match the check in onActivityResult, which is the
                        // only place that starts a submission.
                        startActivityForResult(intent,AppInfo.ID_ACTIVITY_SUBMIT_SNS_EDIT);

                    }

                });
            }
        }

        // Rebuilt on every resume, so changes a tap made to params last time are dropped unless
        // onActivityResult stored the returned intent.
        this.params = new SubmitTrafficIF.SubmitCommonParams(this.getIntent());

        // The flag is cleared before the held result is shown, so one held result is shown at most
        // once.
        if ( mHasPendingTConnectResult )
        {
            mHasPendingTConnectResult = false;
            showTConnectResult(mPendingTConnectResult);
            mPendingTConnectResult = null;
        }

    }

    /**
     * タブのSelect状態を変更する
     * @param view タブ
     */
    private void onClickTab(View view){
        //すでに選択状態だったら何もしない
        if (view.isSelected())
        {
            return;
        }

        // Selection is decided by view id, so only the tapped tab stays selected. For example,
        // tapping the middle tab sets false, true, false.
        btnTabTraffic.setSelected(view.getId() == btnTabTraffic.getId());
        btnTabSpot1.setSelected(view.getId() == btnTabSpot1.getId());
        btnTabSpot2.setSelected(view.getId() == btnTabSpot2.getId());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Each lookup runs only while its field is null, so repeated resumes reuse the same views and
     * the labels are set once per instance.
     */
    private void initParts(){
        // タブの文言変更
        if (btnTabTraffic == null)
        {
            btnTabTraffic = (ViewGroup) findViewById(R.id.btn_tab_left);

            ((TextView)btnTabTraffic.findViewById(R.id.button)).setText(this.getString(ResourceManager.getStringID(R.string.submit_data_traffic_tab_traffic_info)));

            //ポジション表示
            btnTabTraffic.setSelected(this.isOwnTab(btnTabTraffic));

        }

        if (btnTabSpot1 == null)
        {
            btnTabSpot1 = (ViewGroup) findViewById(R.id.btn_tab_middle);

            ((TextView)btnTabSpot1.findViewById(R.id.button)).setText(this.getString(ResourceManager.getStringID(R.string.submit_data_traffic_tab_spot1)));

            //ポジション表示
            btnTabSpot1.setSelected(this.isOwnTab(btnTabSpot1));
        }

        if (btnTabSpot2 == null)
        {
            btnTabSpot2 = (ViewGroup) findViewById(R.id.btn_tab_right);

            ((TextView)btnTabSpot2.findViewById(R.id.button)).setText(this.getString(ResourceManager.getStringID(R.string.submit_data_traffic_tab_spot2)));

            //ポジション表示
            btnTabSpot2.setSelected(this.isOwnTab(btnTabSpot2));
        }

        if ( buttons == null )
        {
            buttons = new ImageButton[this.getTypeArray().length];
        }

        // Each label is filled from getPoiTitleName with the row's contribution type column. The
        // label view id comes from column 1.
        for (int i = 0;i<this.getTypeArray().length;i++)
        {
            if ( buttons[i] == null )
            {
                buttons[i] = (ImageButton)findViewById(this.getTypeArray()[i][RES_IDX_IMGBTN]);
                buttons[i].setTag(i);

                TextView tv = (TextView)findViewById(this.getTypeArray()[i][RES_IDX_TXTVIEW]);
                tv.setText(SubmitTraffic.getPoiTitleName(getApplicationContext(), this.getTypeArray()[i][RES_IDX_CONTRIBUTION_TYPE],SUBMIT_TRAFFIC_TYPE_UNKNOWN));
            }
        }

    }

    public static void setLocation(Location loc) {
        SubmitSnsBaseActivity.location = loc;
    }

    public static Location getLocation() {
        return location;
    }

    /**
     * mSnsType values 0, 1 and 2 take the same path, since submitTConnect never reads mSnsType.
     * Any value outside 0 to 4 does nothing and shows no dialog.
     */
    private void submit()
    {
        // 0:T-Connect 1:T-Connect(au) 2:G-Link 3:Facebook 4:Twitter
        switch ( params.mSnsType )
        {
            case 0:
            case 1:
            case 2:
            {
                this.submitTConnect();
                break;
            }

            case 3:
            {
                this.requestSubmitSNSData(3,CONNECTING_FACEBOOK,CONNECTED_FACEBOOK,FAILED_FACEBOOK);
                break;
            }

            case 4:
            {
                this.requestSubmitSNSData(4,CONNECTING_TWITTER,CONNECTED_TWITTER,FAILED_TWITTER);
                break;
            }
        }
    }

    /**
     * Dialog ids in three groups of three: connecting, connected, failed. They are used both with
     * showDialog and as onCreateDialog cases, so they must stay distinct from each other and from
     * 12330.
     */
    private final int CONNECTING_TWITTER = 101;
    private final int CONNECTED_TWITTER = 102;
    private final int FAILED_TWITTER = 103;

    private final int CONNECTING_FACEBOOK = 201;
    private final int CONNECTED_FACEBOOK = 202;
    private final int FAILED_FACEBOOK = 203;

    private final int CONNECTING_T_CONNECT = 301;
    private final int CONNECTED_T_CONNECT = 302;
    private final int FAILED_T_CONNECT = 303;

    /**
     * Written by the posted result runnable when the activity is not in the foreground, and
     * consumed once by onResume.
     */
    private String mPendingTConnectResult = null;
    private boolean mHasPendingTConnectResult = false;

    /**
     * Closes the connecting dialog first. Only a result equal to the fixed code shows the
     * connected dialog and refreshes the submit list through getListSubmitInfomation; any other
     * string, or null, shows the failed dialog.
     */
    private void showTConnectResult(String result)
    {
        dismissDialog(CONNECTING_T_CONNECT);
        if ( "011300010000".equals(result) )
        {
            showDialog(CONNECTED_T_CONNECT);

            SubmitTraffic.getListSubmitInfomation(getApplicationContext());
        }
        else
        {
            showDialog(FAILED_T_CONNECT);
        }
    }

    /**
     * All values are set on SubmitTrafficIF statics before the request is queued. The submit
     * thread then works from that shared state, not from params.
     */
    private void submitTConnect()
    {
        SubmitTrafficIF.setContributeType(this.params.mSnsTypeArray[RES_IDX_CONTRIBUTION_TYPE]);

        SubmitTrafficIF.setSubstituteType(SUBMIT_TRAFFIC_TYPE_UNKNOWN);

        // Each coordinate is chosen on its own: a non-zero other-place value wins, otherwise the
        // normal-place value is used. For example, mOtherPlace_Lon 0 with mNormalPlace_Lon 500
        // sends 500.
        SubmitTrafficIF.setLonLatToSubmit(
                this.params.mOtherPlace_Lon != 0 ? this.params.mOtherPlace_Lon : this.params.mNormalPlace_Lon
                , this.params.mOtherPlace_Lat != 0 ? this.params.mOtherPlace_Lat : this.params.mNormalPlace_Lat);

        SubmitTrafficIF.setComment(this.params.mSnsTagBody);

        showDialog(CONNECTING_T_CONNECT);

        // Posting defers the hand-off to the submit thread until the current main-thread message,
        // including showDialog, has finished.
        new Handler().post(new Runnable(){

            @Override
            public void run()
            {
                SubmitTrafficIF.postSubmitThreadHandlerNL08(new Runnable(){

                    // Created while the outer run() on the main thread builds this Runnable, so
                    // the handler is bound to the main looper and the result runnable runs on the
                    // UI thread.
                    final Handler handler = new Handler();

                    @Override
                    public void run()
                    {
                        Log.d("SubmitTrafficIF","SpotSubmitTraffic post");

                        // syncReqUpdate is called before the blocking submitTrafficInfo call, both
                        // on the submit thread.
                        SubmitTrafficIF.syncReqUpdate();

                        final String result = SmartGbookDelegate.submitTrafficInfo(getApplicationContext());

                        handler.post(new Runnable(){

                            @Override
                            public void run()
                            {
                                // The result is held while the activity is paused or stopped,
                                // so no dialog call is made on a screen that is not showing. In
                                // that case it is shown on the next resume.
                                if ( isForeground )
                                {
                                    showTConnectResult(result);
                                }
                                else
                                {
                                    mPendingTConnectResult = result;
                                    mHasPendingTConnectResult = true;
                                }
                            }
                        });
                    }

                });
            }
        });
    }

    /**
     * The caller passes the three dialog ids, so one method serves both services. snsType 4 and 3
     * become the service names passed to reqSubmitSNSData, and any other value sends an empty
     * string.
     */
    private void requestSubmitSNSData(final int snsType,final int connectingDialogID,final int connectedDialogID,final int failedDialogID)
    {
        showDialog(connectingDialogID);

        new Handler().post(new Runnable(){

            @Override
            public void run()
            {

                SubmitTrafficIF.postSubmitThreadHandler(new Runnable(){

                    // Built during the outer run() on the main thread, so results are posted back
                    // to the UI thread.
                    final Handler handler = new Handler();

                    @Override
                    public void run() {
                        String snsTypeString = "";
                        if (snsType == 4) {
                            snsTypeString = "Twitter";
                        } else if (snsType == 3) {
                            snsTypeString = "Facebook";
                        }

                        final String result = SmartGbookDelegate.reqSubmitSNSData(getApplicationContext(), snsTypeString, params.mSnsTagBody);

                        dismissDialog(connectingDialogID);

                        handler.post(new Runnable(){

                            @Override
                            public void run() {
                                // The outcome dialog is chosen by the same fixed-code comparison
                                // as in showTConnectResult.
                                dismissDialog(connectingDialogID);
                                if("011300010000".equals(result)) {
                                    showDialog(connectedDialogID);
                                }
                                else {
                                    showDialog(failedDialogID);
                                }
                            }
                        });
                    }
                });
            }
        });


    }


    /**
     * Managed dialogs are created once per id and reused. Their text is filled in OnShowListener
     * so each showing reflects the params in force at that moment. Id 12330 is delegated to the
     * base class, and any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {

        Dialog dialog = null;

        switch ( id )
        {
        case CONNECTING_TWITTER:
        case CONNECTED_TWITTER:
        case FAILED_TWITTER:
        case CONNECTING_FACEBOOK:
        case CONNECTED_FACEBOOK:
        case FAILED_FACEBOOK:
        {

            dialog = new Dialog(this, R.style.custom_dialog_style);
            dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );

            dialog.setContentView(R.layout.submit_dialog);

            final int kind = id;
            final Dialog f_dialog = dialog;

            // kind is captured so connectSNSDialog can tell which of the six service dialogs is
            // showing.
            dialog.setOnShowListener(new DialogInterface.OnShowListener(){

                @Override
                public void onShow(DialogInterface dialog)
                {
                    connectSNSDialog(f_dialog,kind);

                }

            });

        }
        break;

        case CONNECTING_T_CONNECT:
        {
            dialog = new Dialog(this, R.style.custom_dialog_style);
            dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );

            dialog.setContentView(R.layout.submit_dialog);

            final Dialog f_dialog = dialog;

            dialog.setOnShowListener( new DialogInterface.OnShowListener(){

                @Override
                public void onShow(DialogInterface arg0)
                {
                    setConnectingDialog(f_dialog);
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event)
                {
                    // Only the up event of the back key is consumed, which keeps the connecting
                    // dialog open while the submission runs; every other event is left to default
                    // handling.
                    if ( event.getAction() == KeyEvent.ACTION_UP )
                    {
                        if ( keyCode == KeyEvent.KEYCODE_BACK )
                        {
                            return true;    //戻る以外のキーはデフォルト処理にする
                        }
                    }

                    return false;
                }
            });

        }
        break;

        case CONNECTED_T_CONNECT:
        {
            dialog = new Dialog(this, R.style.custom_dialog_style);
            dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );

            dialog.setContentView(R.layout.submit_dialog);

            final Dialog f_dialog = dialog;

            // The done button and its separator are hidden, so this dialog closes only through the
            // timer below or a cancel.
            final Button doneBtn = (Button) dialog.findViewById(R.id.btn_submit_dialog_done);
            doneBtn.setVisibility( Button.GONE );
            final View separator = dialog.findViewById(R.id.separator_dialog_done);
            separator.setVisibility( View.GONE );

            dialog.setOnShowListener( new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface arg0)
                {
                    setConnectedDialog(f_dialog);

                    // Two seconds after showing, it closes the dialog and calls goBack, but only
                    // if the dialog is still showing. Unlike the service path, it does not check
                    // isForeground.
                    new Handler().postDelayed( new Runnable() {

                        @Override
                        public void run() {
                            if ( f_dialog != null && f_dialog.isShowing() ) {
                                f_dialog.dismiss();
                                goBack();
                            }
                        }

                    }, 2000);
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface arg0)
                {
                    // dismissDialog throws IllegalArgumentException when no dialog with that id
                    // was ever shown through showDialog, so the catch keeps a cancel from failing
                    // in that case.
                    try
                    {
                        dismissDialog(CONNECTING_T_CONNECT);
                    }
                    catch (IllegalArgumentException e)
                    {
                        //無視 at dismissDialog
                    }

                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event)
                {
                    if ( event.getAction() == KeyEvent.ACTION_UP )
                    {
                        if ( keyCode == KeyEvent.KEYCODE_BACK )
                        {
                            return true;    //戻る以外のキーはデフォルト処理にする
                        }
                    }

                    return false;
                }
            });


        }
        break;

        case FAILED_T_CONNECT:
        {
            dialog = new Dialog(this, R.style.custom_dialog_style);
            dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );

            dialog.setContentView(R.layout.submit_dialog);

            final Dialog f_dialog = dialog;

            dialog.setOnShowListener( new DialogInterface.OnShowListener(){

                @Override
                public void onShow(DialogInterface arg0)
                {
                    setFailDialog(f_dialog);
                }
            });

        }
        break;

        case 12330:
        {
            dialog = super.onCreateDialog(id);
        }
        break;
        }
        return dialog;

    }

    private void setConnectedDialog(Dialog dialog)
    {
        // Reads the connected-text key from column 3 of the chosen row. A key that resolves to 0
        // leaves the inflated layout untouched.
        int idText = ResourceManager.getStringID(params.mSnsTypeArray[RES_IDX_STR_CONNECTED]);

        if (idText != 0)
        {
            LinearLayout ll_selection = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_selection);
            LinearLayout ll_cancel = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_cancel);
            LinearLayout ll_done = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_done);

            ll_selection.setVisibility(LinearLayout.GONE);
            ll_cancel.setVisibility(LinearLayout.GONE);
            ll_done.setVisibility(LinearLayout.VISIBLE);

            TextView txtTitle = (TextView) dialog.findViewById(R.id.submit_dialog_done_content);
            // The message joins the row's own string and the common connected suffix.
            txtTitle.setText( getString(idText) + ResourceManager.getString(this.getApplicationContext(), R.string.submit_traffic_connected_dialog_msg) );

            TextView dialogTitle = (TextView) dialog.findViewById(R.id.submit_dialog_title);
            dialogTitle.setText(ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));

            Button doneBtn = (Button) dialog.findViewById(R.id.btn_submit_dialog_done);
            doneBtn.setText(ResourceManager.getStringID(R.string.btn_ok));

            doneBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    goBack();
                }

            });
        }
    }

    private void setConnectingDialog(Dialog dialog)
    {
        // Reads the connecting-text key from column 2 of the chosen row, so the body text depends
        // on the category tapped.
        int idText = ResourceManager.getStringID(this.params.mSnsTypeArray[RES_IDX_STR_CONNECTING]);

        LinearLayout ll_selection = (LinearLayout)dialog.findViewById(R.id.ll_submit_dialog_selection);
        LinearLayout ll_cancel = (LinearLayout)dialog.findViewById(R.id.ll_submit_dialog_cancel);
        LinearLayout ll_done = (LinearLayout)dialog.findViewById(R.id.ll_submit_dialog_done);

        ll_selection.setVisibility(LinearLayout.GONE);
        ll_cancel.setVisibility(LinearLayout.VISIBLE);
        ll_done.setVisibility(LinearLayout.GONE);

        TextView txtTitle = (TextView)dialog.findViewById(R.id.submit_dialog_title);
        txtTitle.setText( ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting) );

        TextView txtContent = (TextView)dialog.findViewById(R.id.submit_dialog_content);
        txtContent.setText(idText);
    }

    private void setFailDialog(Dialog dialog)
    {
        this.dismissDialog(CONNECTING_T_CONNECT);

        TextView fail_title = (TextView)dialog.findViewById(R.id.submit_dialog_title);
        fail_title.setText( ResourceManager.getStringID( R.string.submit_traffic_fail_dialog_error ) );

        LinearLayout ll_selection = (LinearLayout)dialog.findViewById(R.id.ll_submit_dialog_selection);
        LinearLayout ll_cancel = (LinearLayout)dialog.findViewById(R.id.ll_submit_dialog_cancel);
        LinearLayout ll_done = (LinearLayout)dialog.findViewById(R.id.ll_submit_dialog_done);

        ll_selection.setVisibility(LinearLayout.GONE);
        ll_cancel.setVisibility(LinearLayout.GONE);
        ll_done.setVisibility(LinearLayout.VISIBLE);

        TextView title_tv = (TextView)dialog.findViewById(R.id.submit_dialog_done_content);
        title_tv.setText( ResourceManager.getStringID(R.string.submit_traffic_fail_dialog_msg) );


        Button doneBtn = (Button)dialog.findViewById(R.id.btn_submit_dialog_done);
        doneBtn.setText( ResourceManager.getStringID(R.string.btn_ok) );
        // Dismissing through dismissDialog keeps the failed dialog managed, so a later showDialog
        // reuses it.
        doneBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                dismissDialog(FAILED_T_CONNECT);
            }

        });

    }

    /**
     * Twitter/Facebook投稿ダイアログの表示内容を種別(接続中・完了・失敗)に合わせて設定する
     * @param dialog ダイアログ
     * @param kind   ダイアログID
     */
    private void connectSNSDialog(final Dialog dialog, final int kind)
    {
        // All three sections are hidden first, then one is shown according to kind. Each lookup is
        // checked for null before use.
        LinearLayout ll_selection = (LinearLayout)dialog.findViewById(R.id.ll_submit_dialog_selection);
        if ( ll_selection != null )
        {
            ll_selection.setVisibility(LinearLayout.GONE);
        }
        LinearLayout ll_cancel = (LinearLayout)dialog.findViewById(R.id.ll_submit_dialog_cancel);
        if ( ll_cancel != null )
        {
            ll_cancel.setVisibility(LinearLayout.GONE);
        }
        LinearLayout ll_done = (LinearLayout)dialog.findViewById(R.id.ll_submit_dialog_done);
        if ( ll_done != null )
        {
            ll_done.setVisibility(LinearLayout.GONE);
        }

        TextView txtContent = null;
        TextView txtTitle = null;

        switch ( kind )
        {
        case CONNECTING_TWITTER:
        case CONNECTING_FACEBOOK:
        {
            if ( ll_cancel != null )
            {
                ll_cancel.setVisibility(LinearLayout.VISIBLE);
                txtContent = (TextView)dialog.findViewById(R.id.submit_dialog_content);
                txtTitle = (TextView)dialog.findViewById(R.id.submit_dialog_title);
                txtTitle.setText( ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting) );
            }

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event)
                {
                    if ( event.getAction() == KeyEvent.ACTION_UP )
                    {
                        if ( keyCode == KeyEvent.KEYCODE_BACK )
                        {
                            return true;
                        }
                    }

                    return false;
                }
            });
        }
        break;

        case CONNECTED_TWITTER:
        case CONNECTED_FACEBOOK:
        {
            if ( ll_done != null )
            {
                ll_done.setVisibility(LinearLayout.VISIBLE);

                Button doneBtn = (Button)dialog.findViewById(R.id.btn_submit_dialog_done);
                doneBtn.setVisibility( Button.GONE );
                View separator = dialog.findViewById(R.id.separator_dialog_done);
                separator.setVisibility( View.GONE );

                txtContent = (TextView)dialog.findViewById(R.id.submit_dialog_done_content);
                txtTitle = (TextView)dialog.findViewById(R.id.submit_dialog_title);

                // Two seconds later the dialog closes and goBack runs, but only if the activity is
                // still in the foreground.
                new Handler().postDelayed( new Runnable() {

                    @Override
                    public void run() {
                        if ( isForeground ) {
                            dismissDialog(kind);
                            goBack();
                        }
                    }

                }, 2000);

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                {
                    @Override
                    public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event)
                    {
                        if ( event.getAction() == KeyEvent.ACTION_UP )
                        {
                            if ( keyCode == KeyEvent.KEYCODE_BACK )
                            {
                                return true;
                            }
                        }

                        return false;
                    }
                });

                setMapIcon();
            }
        }
        break;

        case FAILED_TWITTER:
        case FAILED_FACEBOOK:
        {
            if ( ll_done != null )
            {
                ll_done.setVisibility(LinearLayout.VISIBLE);

                Button doneBtn = (Button)dialog.findViewById(R.id.btn_submit_dialog_done);
                doneBtn.setText( ResourceManager.getStringID(R.string.btn_ok) );
                doneBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dismissDialog(kind);
                    }
                });

                txtContent = (TextView)dialog.findViewById(R.id.submit_dialog_done_content);
                txtTitle = (TextView)dialog.findViewById(R.id.submit_dialog_title);
            }
        }
        break;
        }

        // Each kind maps to a content and title pair. For example, CONNECTED_FACEBOOK gives the
        // complete_submit_to_fb text with the confirm title, and an unmatched kind leaves both ids
        // 0.
        int idContent = 0;
        int idTitle;

        if ( kind == CONNECTING_TWITTER )
        {
            idContent = R.string.submit_data_traffic_sns_submitting_to_tw;
            idTitle = R.string.submit_data_traffic_sns_connecting;
        }
        else if ( kind == CONNECTED_TWITTER )
        {
            idContent = R.string.submit_data_traffic_sns_complete_submit_to_tw;
            idTitle = R.string.str_dialog_title_confirm;
        }
        else if ( kind == FAILED_TWITTER )
        {
            idContent = R.string.submit_data_traffic_sns_complete_fail_to_tw;
            idTitle = R.string.dialog_title_error;
        }
        else if ( kind == CONNECTING_FACEBOOK )
        {
            idContent = R.string.submit_data_traffic_sns_submitting_to_fb;
            idTitle = R.string.submit_data_traffic_sns_connecting;
        }
        else if ( kind == CONNECTED_FACEBOOK )
        {
            idContent = R.string.submit_data_traffic_sns_complete_submit_to_fb;
            idTitle = R.string.str_dialog_title_confirm;
        }
        else if ( kind == FAILED_FACEBOOK )
        {
            idContent = R.string.submit_data_traffic_sns_complete_fail_to_fb;
            idTitle = R.string.dialog_title_error;
        }
        else
        {
            idTitle = 0;
        }

        // Both ids pass through ResourceManager.getStringID, as the other dialogs' texts do.
        txtContent.setText( ResourceManager.getStringID(idContent) );
        txtTitle.setText( ResourceManager.getStringID(idTitle) );
    }

    private void setMapIcon(){
    }

    @Override
    protected void onDaStatusChanged(boolean daStatus, boolean isChanged)
    {
    }

}
