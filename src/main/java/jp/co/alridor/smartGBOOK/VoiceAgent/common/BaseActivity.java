/*
 * Shared base for the voice agent screens: it sends VA requests through a fresh VAConnection,
 * shows progress and error dialogs while they run, records and streams speech through VoiceSender,
 * and turns each response into spoken text, an in-place update, a screen change or a hand-off to
 * the launcher or navigation. Requests go out through request(), and results come back through the
 * VAConnectionCallback methods, where onSuccess branches on ResultCode and request type and then
 * calls the successVAxx hooks that subclasses override. Static VAData holds state shared across
 * screens, while mAllControlEnable, isMicButtonEnabled and mIsProgressCancelled gate clicks, the
 * mic and late callbacks within one screen. setContentView must run before clicks, keys or titles
 * are handled, because it creates the header and footer wrappers those paths dereference. Every
 * instance listens for an app-internal broadcast, so one call can finish all open screens.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.common;

import static jp.co.alridor.smartGBOOK.VoiceAgent.Const.*;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.alridor.smartGBOOK.VoiceAgent.Const.AppType;
import jp.co.alridor.smartGBOOK.VoiceAgent.R;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.MenuListActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.POIResultDetailActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.SEPlayer.SEType;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.VoiceSender.CallbackType;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.AsyncHttpClient;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.AsyncHttpClientResult;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.VAConnection;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.VAConnection.VAConnectionCallback;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.VAConnection.VAType;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.AuthInfoData;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.AuthInfoData.AuthType;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.HomeInfoData;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.HomeInfoData.HomeInfo;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.NL02;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.NL07;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.NL14;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.NL15;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.NL17;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.NL20;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VA02;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VA03;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VA04;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VA05;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAModel;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAModel.Command;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAModel.VAResponse;
import jp.co.alridor.smartGBOOK.VoiceAgent.ui.FooterView;
import jp.co.alridor.smartGBOOK.VoiceAgent.ui.FooterView.ConfirmType;
import jp.co.alridor.smartGBOOK.VoiceAgent.ui.Header1View;
import jp.co.alridor.smartGBOOK.VoiceAgent.ui.Header2View;
import jp.co.alridor.smartGBOOK.VoiceAgent.ui.HeaderAgentView;
import jp.co.alridor.smartGBOOK.VoiceAgent.ui.VAAlertDialog;
import jp.co.alridor.smartGBOOK.VoiceAgent.ui.VAAlertDialog.VAAlertDialogCallback;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.Util;

/**
 * Acts as the click listener of its header and footer wrappers and as the callback of each
 * VAConnection it creates. The lint suppression covers the inner Handler subclass, which holds an
 * implicit reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class BaseActivity extends Activity implements OnClickListener,
        VAConnectionCallback {

    /**
     * Milliseconds between a mic tap, which also plays the tap sound through setVoiceSendEndMode,
     * and the start of recording.
     */
    private final static int VOICE_RECORDING_DELAY_MILLIS = 350;

    /**
     * Wrappers around the header and footer views, created in setContentView; they stay null until
     * then, so setTitle, the click handlers and onKeyDown all need a layout to have been set
     * first.
     */
    protected Header1View mHeader1View;
    protected Header2View mHeader2View;
    protected HeaderAgentView mHeaderAgentView;
    protected FooterView mFooterView;

    /**
     * Fixed dialog ids that lie outside the rotating VAAlertDialog range of 2000 to 2010, so
     * showDialog calls for them never collide with progress or error dialogs.
     */
    protected final static int DIALOG_ID_VA04 = 1004;
    protected final static int DIALOG_ID_VA05 = 1005;
    protected final static int DIALOG_ID_CHOICE = 1006;

    /**
     * Every fixed id that dismissAllDialog dismisses and removes on each call.
     */
    protected final static int[] DIALOG_IDS = {
            DIALOG_ID_VA04,
            DIALOG_ID_VA05,
            DIALOG_ID_CHOICE,
    };

    /**
     * Stops any playing speech, puts up the progress state that fits the request type, then builds
     * a new VAConnection with this activity as callback and stores it in mLatestVaConnection, so a
     * later cancel reaches only the newest request. Two cases return before any connection is
     * made: a VA_04 while InstanceId is null, and a VA_02 with no network.
     */
    protected void request(VAType type, String sendXml) {
        VoicePlayer.getInstance(getApplicationContext()).stop();
        switch (type) {
            case VA_01:
                showVa01VaAlertDialog();
                break;
            // sendVA04Request checks latestVA01Response and identificationInfo before it calls
            // here; this branch then drops the request when InstanceId is null, showing nothing
            // and opening no connection.
            case VA_04:
                //VA04は無応答
                if (VAData.latestVA01Response.identificationInfo.InstanceId == null) {
                    return;
                }
                // The VA04 and VA05 alerts appear only in debug mode; otherwise these requests run
                // without a visible dialog of their own.
                if (DEBUG_MODE) {
                    showDialog(DIALOG_ID_VA04);
                }
                break;
            case VA_05:
                if (DEBUG_MODE) {
                    showDialog(DIALOG_ID_VA05);
                }
                break;
            case VA_02:
                // Without a network an error dialog with no close action is shown instead, and no
                // connection is opened.
                if (!Util.isConnected(getApplicationContext())) {
                    showErrorDialog(MSG_996601,
                            ErrorDialogCloseMode.NONE);
                    return;
                }
                // Keeps the id so the VA_03 request that follows a successful VA_02 (see
                // successVA02) can reuse this dialog and only change its text.
                va02VaAlertDialogId = showProgressDialog(
                        "\u901a\u4fe1\u4e2d", ProgressCancelType.VA05);
                break;
            case VA_03:
                // Default progress text for VA_03; when the last VA_02 result carries UserSpeech,
                // the format string wraps that speech instead, so the dialog shows what the server
                // returned for the user's words.
                String progressMessage = "\u691c\u7d22\u4e2d";
                if (VAData.latestVA02Response.results
                        .UserSpeech != null) {
                    progressMessage = String.format("\u300e%s\u300f",
                            VAData.latestVA02Response.results.UserSpeech);
                }
                Log.v("va02VaAlertDialogId", "va02VaAlertDialogId :" + va02VaAlertDialogId);
                // The lookup finds the VA_02 dialog only while its id still maps to it;
                // dismissAllDialog empties the map and an id of -1 never maps, and in either case
                // a new progress dialog is opened instead.
                VAAlertDialog dialog = mVaAlertDialogMap.get(va02VaAlertDialogId);
                if (dialog != null) {
                    dialog.mText.setText(progressMessage);
                } else {
                    va02VaAlertDialogId = showProgressDialog(
                            progressMessage, ProgressCancelType.VA05);
                }
                break;
            case VA_07:
                // VA_07 progress has no cancel button; VA_08 progress can be cancelled, which in
                // showProgressDialog cancels the connection and restores controls.
                showProgressDialog("\u901a\u4fe1\u4e2d", ProgressCancelType.NOT_ABLE);
                break;
            case VA_08:
                showProgressDialog("\u901a\u4fe1\u4e2d", ProgressCancelType.VA08);
                break;
        }
        mLatestVaConnection = new VAConnection(this, this);
        mLatestVaConnection.request(type, sendXml);
    }

    protected volatile boolean mConnectionLock = false;

    /**
     * Chooses what onBack does: DEFAULT finishes the activity, VA02 sends a back request to the
     * server instead; VA02 is the initial value.
     */
    public enum BackMode {
        DEFAULT, VA02
    }

    /**
     * Action taken when the user closes an error dialog, carried out in showErrorDialog: go to the
     * launcher, restart the voice agent at its top screen, do nothing, or recheck the network and
     * send VA_05.
     */
    public enum ErrorDialogCloseMode {
        TO_VATOP, TO_LAUNCHER, NONE, CHECK_CONNECTION
    }

    /**
     * What a progress dialog's cancel button does: NOT_ABLE hides the button, VA05 aborts
     * recording and the request and sends a VA_05, VA08 aborts the request and gives controls
     * back.
     */
    private enum ProgressCancelType {
        NOT_ABLE, VA05, VA08
    }

    public static final String EXTRA_SCREEN_ID = "SCREEN_ID";
    /**
     * Action string of the app-internal close broadcast; the "what" extra holds a BROADCAST_WHAT
     * name.
     */
    public final static String BROADCAST_ACTION_VA = "VoiceAgent";
    public final static String BROADCAST_KEY_WHAT = "what";
    private final static String BROADCAST_KEY_TOKEN = "token";
    /**
     * Random token made once per process when this class loads; the receiver ignores any broadcast
     * that does not carry it, so only intents built by newVaIntent in this process take effect.
     */
    private final static String BROADCAST_TOKEN = UUID.randomUUID().toString();

    /**
     * Builds the close broadcast; setPackage limits delivery to this app's own package, and the
     * enum name and the token go in as string extras.
     */
    private static Intent newVaIntent(Context context, BROADCAST_WHAT what) {
        Intent intent = new Intent(BROADCAST_ACTION_VA);
        intent.setPackage(context.getPackageName());
        intent.putExtra(BROADCAST_KEY_WHAT, what.name());
        intent.putExtra(BROADCAST_KEY_TOKEN, BROADCAST_TOKEN);
        return intent;
    }

    /**
     * CLOSE_ALL finishes every registered screen, MENU_CLOSE only screens whose mIsMenu is set.
     */
    public enum BROADCAST_WHAT {
        CLOSE_ALL,
        MENU_CLOSE
    }

    /**
     * Registered in onCreate and removed in onDestroy, so every live BaseActivity, the sender
     * included, receives each close broadcast.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without this process's token are dropped before the "what" extra is read, so
            // valueOf only sees names written by newVaIntent.
            if (!BROADCAST_TOKEN.equals(intent.getStringExtra(BROADCAST_KEY_TOKEN))) {
                return;
            }
            BROADCAST_WHAT what = BROADCAST_WHAT.valueOf(intent
                    .getStringExtra(BROADCAST_KEY_WHAT));
            switch (what) {
                case CLOSE_ALL:
                    finish();
                    break;
                case MENU_CLOSE:
                    if (mIsMenu) {
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Static so any Context can close all screens; after the broadcast is sent it clears the
     * shared VAData, so the next screen starts from reset state.
     */
    protected static void finishAllActivity(Context context) {
        Intent intent = newVaIntent(context, BROADCAST_WHAT.CLOSE_ALL);
        context.sendBroadcast(intent);
        VAData.reset();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before super.onCreate, and the no-title feature is requested
        // before any layout is set, which Android requires of requestWindowFeature.
        IntentFilter filter = new IntentFilter(BROADCAST_ACTION_VA);
        registerReceiver(mBroadcastReceiver, filter);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the exception is dropped so destruction always reaches super.onDestroy.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Also writes the title into the first header when its title view exists; mHeader1View itself
     * must exist, so this needs setContentView to have run.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mHeader1View.mTitleView != null) {
            mHeader1View.mTitleView.setText(title);
        }
    }

    /**
     * The wrappers are built after the layout is inflated so they can find their views, and this
     * activity becomes their click listener. If a VA03 response is cached and the subclass allows
     * it, its speech text is shown at once and its audio played, unless the command maps to BACK.
     * Example: a CommandId that valueByName maps to BACK shows the text without replaying the
     * audio; a null CommandId shows and plays.
     */
    @Override
    public void setContentView(int id) {
        super.setContentView(id);
        mHeader1View = new Header1View(this);
        mHeader2View = new Header2View(this);
        mFooterView = new FooterView(this);
        mHeaderAgentView = new HeaderAgentView(this);
        mHeader1View.mOnClickListener = this;
        mHeader2View.mOnClickListener = this;
        mFooterView.mOnClickListener = this;
        mHeaderAgentView.mOnClickListener = this;
        updateVoiceAgentImage();

        if (VAData.latestVA03Response != null && isAutoShowAndPlaySpeech()) {
            setSpeechText(VAData.latestVA03Response.message.SpeechText);
            if (VAData.latestVA03Response.results.commandInfo.CommandId == null
                    || !VAModel.Command.BACK.equals(VAModel.Command.valueByName(VAData.latestVA03Response.results.commandInfo.CommandId))) {
                requestPlayMessage(VAData.latestVA03Response.message.SpeechUrl);
            }
        }
    }

    /**
     * Initial back behaviour; subclasses set DEFAULT when back should simply finish the screen.
     */
    protected BackMode mBackMode = BackMode.VA02;
    protected boolean mIsBackEnabled = true;
    /**
     * True while recording: the next mic tap ends the recording instead of starting a new one.
     */
    protected boolean mIsVoiceSendEndMode = false;
    /**
     * Marks menu screens: the menu button then broadcasts MENU_CLOSE instead of opening another
     * menu, that broadcast finishes them, and successVA03 always changes screen from them.
     */
    protected boolean mIsMenu = false;

    /**
     * Subclasses return false to keep setContentView from showing and playing the cached VA03
     * speech.
     */
    protected boolean isAutoShowAndPlaySpeech() {
        return true;
    }

    protected Animation mMicButtonOverlayAnimation;

    /**
     * Newest connection built by request; the cancel paths in showProgressDialog act on it.
     */
    protected VAConnection mLatestVaConnection;

    /**
     * Set by showDespaierFilter; once set, the back key is routed to this button's click, which
     * leads to backToLauncherApp.
     */
    private View mDespaierViewMneuButton;

    /**
     * All clicks are dropped while mAllControlEnable is false. The mic branch runs synchronized on
     * this activity, the same lock showProgressDialog holds, and returns at once while a progress
     * dialog has disabled the mic. The mic id matches none of the ids in the second chain, so it
     * passes through that chain without effect.
     */
    @Override
    public void onClick(View v) {
        if (!mAllControlEnable) {
            Log.i("BaseActivity", "all control disabled.");
            return;
        }
        if (v.getId() == R.id.header_agent_btn_previous) {
            //戻る・前の画面
            onBack();
        } else if (v.getId() == R.id.footer_btn_mic) {
            synchronized (this) {
                if (!isMicButtonEnabled) {
                    return;
                }
                // Ending a recording leaves controls disabled until a sender callback gives them
                // back on SUCCESS or on a failure path.
                if (mIsVoiceSendEndMode) {
                    Log.v("mic_tap", "\u30de\u30a4\u30af\u306b\u3088\u308b\u7d42\u7aef");
                    if (mVoiceSender != null) {
                        setAllControlEnable(false);
                        mVoiceSender.sendEnd();
                    }
                } else {
                    // Clears any earlier cancel so the new recording's callbacks are not dropped
                    // by the handler or the connection callbacks.
                    mIsProgressCancelled = false;

                    if (!Util.isConnected(getApplicationContext())) {
                        showErrorDialog(MSG_996601,
                                ErrorDialogCloseMode.NONE);
                        return;
                    }
                    mFooterView.showVoiceFilter();
                    setVoiceSendEndMode(true);
                    VoicePlayer.getInstance(getApplicationContext()).stop();
                    // The handler of an earlier recording is switched off first, so late messages
                    // from its sender are ignored and only the newest handler acts.
                    if (mCurrentVoiceSenderCallbackHandler != null) {
                        mCurrentVoiceSenderCallbackHandler.isCallbackEnable = false;
                    }
                    mCurrentVoiceSenderCallbackHandler = new VoiceSenderCallbackHandler();
                    mVoiceSender = new VoiceSender(getApplicationContext(),
                            mCurrentVoiceSenderCallbackHandler);
                    // Recording starts after VOICE_RECORDING_DELAY_MILLIS, 350 ms.
                    mVoiceSender.startDelayed(VOICE_RECORDING_DELAY_MILLIS);
                }
            }
        }

        // A separate chain, checked after the first one; from a menu screen the broadcast closes
        // every menu screen, this one included, otherwise a menu list is opened.
        if (v.getId() == R.id.footer_btn_menu) {
            //メニュー
            if (mIsMenu) {
                Intent intent = newVaIntent(this, BROADCAST_WHAT.MENU_CLOSE);
                getBaseContext().sendBroadcast(intent);
            } else {
                Intent intent = new Intent(this, MenuListActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.header2_btn_voiceagent) {
            //ボイスエージェントミュート
            VoicePlayer.getInstance(getApplicationContext()).stop();
            // Mute lives in shared VAData, so every screen sees it; onResume refreshes the icon on
            // screens that were in the background when it changed.
            VAData.isMute = !VAData.isMute;
            updateVoiceAgentImage();
        } else if (v.getId() == R.id.header_agent_btn_navi
                || v.getId() == R.id.header1_btn_navi) {
            //ナビとスマホとの連携
            startNavi();
        } else if (v.getId() == R.id.footer_bottom_ok) {
            //確認 OK
            confirm(true);
        } else if (v.getId() == R.id.footer_bottom_cancel) {
            //確認 キャンセル
            confirm(false);
        } else if (v.getId() == R.id.footer_btn_home) {
            //ボタンホーム
            toBegin();
        } else if (v.getId() == R.id.header_agent_btn_menu
                || v.getId() == R.id.despaier_filter_menue_button) {
            //スマホとランチャアプリとの連携
            backToLauncherApp();
        }
    }

    /**
     * Returns quietly when the current layout has no voice agent button.
     */
    protected void updateVoiceAgentImage() {
        ImageButton button = (ImageButton) findViewById(R.id.header2_btn_voiceagent);
        if (button == null) {
            return;
        }
        if (VAData.isMute) {
            button.setImageResource(R.drawable.va_icon_talk_off);
        } else {
            button.setImageResource(R.drawable.va_icon_talk_on);
        }
    }

    /**
     * Holds the VAAlertDialog for each rotating id so onCreateDialog can hand the prepared
     * instance back to showDialog.
     */
    private volatile Map<Integer, VAAlertDialog> mVaAlertDialogMap = Collections.synchronizedMap(new HashMap<Integer, VAAlertDialog>());
    /**
     * Last id handed out; showVAAlertDialog increments before use, so the first dialog gets 2001.
     */
    private volatile int mCurrentVaAlertDialogId = DIALOG_VA_ALERT_MIN;
    protected static final int DIALOG_VA_ALERT_MIN = 2000;
    /**
     * Rotating ids run from 2000 through 2010 inclusive, 11 slots; after 2010 the next id is 2000
     * again.
     */
    protected static final int DIALOG_VA_ALERT_MAX = DIALOG_VA_ALERT_MIN + 10;

    /**
     * Ids in the rotating range return the dialog stored in the map, or null with a warning when
     * none is stored. DIALOG_ID_VA04 and DIALOG_ID_VA05 get a plain non-cancelable alert showing
     * their label; every other id goes to the platform default.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Log.v("BaseActivity", "onCreateDialog id :" + id);
        String message = null;

        if (id >= DIALOG_VA_ALERT_MIN && id <= DIALOG_VA_ALERT_MAX) {
            if (mVaAlertDialogMap.containsKey(id)) {
                return mVaAlertDialogMap.get(id);
            } else {
                Log.w("BaseActivity", "VAAlertDialogNotContained");
                return null;
            }
        } else {
            switch (id) {
                case DIALOG_ID_VA04:
                    message = "VA04";
                    break;
                case DIALOG_ID_VA05:
                    message = "VA05";
                    break;
            }
        }

        if (message != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage(message);
            dialogBuilder.setCancelable(false);
            return dialogBuilder.create();
        }
        return super.onCreateDialog(id);
    }

    /**
     * Builds VA03 XML from this activity and sends it; runs after a successful VA02 and after a
     * voice send reports SUCCESS.
     */
    protected void sendVA03() {
        String xml = VA03.createXML(this);
        request(VAType.VA_03, xml);
    }

    protected void onBack() {
        switch (mBackMode) {
            case DEFAULT:
                finish();
                break;
            case VA02:
                String xml = VA02.createBackXML(this);
                request(VAType.VA_02, xml);
                break;
        }
    }

    /**
     * The null check covers layouts that have no result text view.
     */
    protected void setSpeechText(final String text) {
        if (mHeader2View.mResultTextView != null) {
            mHeader2View.mResultTextView.setText(text);
        }
    }

    /**
     * Entering the mode plays the tap sound, swaps in the active mic image and shows the overlay;
     * leaving restores the item image and hides the overlay.
     */
    protected void setVoiceSendEndMode(final boolean isEnabled) {
        mIsVoiceSendEndMode = isEnabled;
        if (mIsVoiceSendEndMode) {
            SEPlayer.getInstance(getApplicationContext()).play(SEType.TAPMIC);
            mFooterView.mMicButton
                    .setImageResource(R.drawable.va_button_mic);

            mFooterView.mMicButtonOverlay
                    .setVisibility(View.VISIBLE);

        } else {
            mFooterView.mMicButton
                    .setImageResource(R.drawable.va_button_mic_item);
            mFooterView.mMicButtonOverlay
                    .setVisibility(View.GONE);
        }
    }

    protected void setVoiceVolumeLevelIndicator(final int level) {
        mFooterView.setVolume(level);
    }

    /**
     * For back, tries targets in order: mDespaierViewMneuButton when set, the agent header's
     * previous button when enabled, then the first header's previous button while select-all is
     * hidden. Each goes through onClick, so the control lock still applies. Returns false when
     * none applies so the system handles back; other keys go to the platform.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mDespaierViewMneuButton != null) {
                    onClick(mDespaierViewMneuButton);
                    return true;
                }
                if (mHeaderAgentView.mPreviousButton != null && mHeaderAgentView.mPreviousButton.isEnabled()) {
                    onClick(mHeaderAgentView.mPreviousButton);
                    return true;
                }
                if (mHeader1View.mPreviousButton != null && mHeader1View.mSelectAll.getVisibility() != View.VISIBLE) {
                    onClick(mHeader1View.mPreviousButton);
                    return true;
                }
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    protected void requestPlayMessage(final String url) {
        VoicePlayer.getInstance(getApplicationContext()).play(url);
    }

    /**
     * The response Timeout is in seconds and is stored in milliseconds in the static
     * AsyncHttpClient.timeOutInterval; example: Timeout 30 gives 30000.
     */
    protected void successVA01(VAResponse response) {
        AsyncHttpClient.timeOutInterval = response.identificationInfo.Timeout * 1000;
        setSpeechText(response.message.SpeechText);
        requestPlayMessage(response.message.SpeechUrl);
    }

    /**
     * A successful VA02 is always followed by VA03, whose progress text replaces the text of the
     * VA02 progress dialog.
     */
    protected void successVA02(VAResponse response) {
        sendVA03();
    }

    protected void successVA03(VAResponse response) {
        // Clears dialogs first; responseId then becomes the returned id or an empty string when
        // the id is missing or empty.
        dismissAllDialog();

        //レスポンスID
        if (response.results != null
                && response.results.ResponseId != null
                && !response.results.ResponseId.isEmpty()) {
            VAData.responseId = response.results.ResponseId;
        } else {
            VAData.responseId = "";
        }

        //検索モード
        if (response.results != null
                && response.results.PoiSearchMode != null
                && !response.results.PoiSearchMode.isEmpty()) {
            // Only a non-empty PoiSearchMode replaces the stored one; a missing or empty value
            // keeps the previous mode.
            VAData.latestVA01Response.identificationInfo.PoiSearchMode = response.results.PoiSearchMode;
        }

        //コマンド実行
        if (response.results.commandInfo.Enabled == 1) {
            // An enabled command takes priority over everything else; any exception from the
            // command handling, such as a null command reaching the switch, is swallowed, so such
            // a response is simply ignored.
            try {
                onVA03Command(VAModel.Command.valueByName(response.results.commandInfo.CommandId), response);
            } catch (Exception e) {
            }
            return;
        } else if (response.results.Smalltalk == 1) {
            requestPlayMessage(response.message.SpeechUrl);
            setSpeechText(response.message.SpeechText);
            return;
        }

        // The screen updates in place only when the response targets the current screen id, has no
        // enabled detail info and this is not a menu screen. Example: the same ScrId with enabled
        // detailInfo still launches a screen, and any ScrId received on a menu screen launches
        // one.
        if (response.displayControl.ScrId.equals(VAData.currentScreenId) && !(response.results.detailInfo != null && response.results.detailInfo.IsEnabled()) && !mIsMenu) {
            if (response.results.list.IsEnabled()) {
                updateList(response);
            } else {
                updateContent(response);
            }

            requestPlayMessage(response.message.SpeechUrl);
            setSpeechText(response.message.SpeechText);
        } else {
            //画面遷移
            ActivityLauncher.launch(this, response.displayControl.ScrId);
        }
    }

    /**
     * Hook for subclasses that show lists; does nothing here.
     */
    protected void updateList(VAResponse response) {
    }

    /**
     * Hook for subclasses that show non-list content; does nothing here.
     */
    protected void updateContent(VAResponse response) {
    }

    /**
     * A completed VA05 or VA07 only clears dialogs, which also gives controls and mic back.
     */
    protected void successVA05(VAResponse response) {
        dismissAllDialog();
    }

    protected void successVA07(VAResponse response) {
        dismissAllDialog();
    }


    /**
     * The history detail screen gets HISTORY_MODE true and this screen's menu flag; the
     * startActivity override closes open dialogs first.
     */
    protected void successVA08(VAResponse response) {
        //履歴でのPOI検索結果詳細へ遷移
        Intent intent = new Intent(this, POIResultDetailActivity.class);
        intent.putExtra("HISTORY_MODE", true);
        intent.putExtra("IS_MENU", mIsMenu);
        startActivity(intent);
    }

    /**
     * Set when a progress dialog is cancelled; while set, every VAConnection callback except those
     * for VA_05 is ignored and voice sender messages are dropped. Reset by showProgressDialog and
     * by starting a recording.
     */
    protected volatile boolean mIsProgressCancelled = false;
    /**
     * Current voice sender; set to null after a failure callback.
     */
    protected volatile VoiceSender mVoiceSender;

    /**
     * -1 means no startup dialog is open; showVa01VaAlertDialog reads this to open only one.
     */
    protected volatile int va01VaAlertDialogId = -1;
    /**
     * -1 means none; set when VA_02 or FOUND_END opens a progress dialog and read by the VA_03
     * branch of request.
     */
    private volatile int va02VaAlertDialogId = -1;
    /**
     * False while a progress dialog runs; restored by dismissAllDialog, by VA_01 completion and by
     * the VA08 cancel.
     */
    protected volatile boolean isMicButtonEnabled = true;

    /**
     * Shares its lock with the mic branch of onClick. Disables controls and the mic and clears the
     * cancel flag before the dialog opens, so only the newest request's callbacks count. Returns
     * the rotating id the dialog received.
     */
    private synchronized int showProgressDialog(String message, final ProgressCancelType cancelType) {

        setAllControlEnable(false);
        isMicButtonEnabled = false;
        mIsProgressCancelled = false;

        VAAlertDialog dialog = new VAAlertDialog(this, 0, new VAAlertDialogCallback() {

            @Override
            public void onVAAlertDialogOk(VAAlertDialog dialog) {
            }

            @Override
            public void onVAAlertDialogCancel(VAAlertDialog dialog) {
                // The flag makes callbacks of the aborted request be ignored, while callbacks for
                // the VA_05 sent next still pass.
                mIsProgressCancelled = true;
                switch (cancelType) {
                    case VA05:
                        if (mVoiceSender != null) {
                            mVoiceSender.canlcel();
                        }
                        Log.i("mLatestVaConnection", "check01");
                        if (mLatestVaConnection != null) {
                            mLatestVaConnection.cancel();
                        }
                        Log.i("mLatestVaConnection", "check02");
                        // request creates a new connection for the VA_05 and replaces
                        // mLatestVaConnection; outside debug mode it opens no dialog, so this
                        // dialog stays up, with its cancel button hidden and new text, until
                        // onComplete for VA_05 dismisses everything.
                        request(VAType.VA_05, VA05.createXML(BaseActivity.this));
                        Log.i("mLatestVaConnection", "check03");
                        dialog.mBtnCancel.setVisibility(View.INVISIBLE);
                        dialog.mText.setText("\u30ad\u30e3\u30f3\u30bb\u30eb\u4e2d");
                        Log.i("mLatestVaConnection", "check04");
                        mFooterView.dismissVoiceFilter();
                        Log.i("mLatestVaConnection", "check05");
                        break;
                    case VA08:
                        // Closes the dialog with the newest rotating id and gives controls and mic
                        // back at once, without waiting for a response.
                        mLatestVaConnection.cancel();
                        requestDismissDialog(mCurrentVaAlertDialogId);
                        setAllControlEnable(true);
                        isMicButtonEnabled = true;
                        break;
                }

            }
        }, message);

        // A NOT_ABLE dialog offers no cancel button at all.
        if (ProgressCancelType.NOT_ABLE.equals(cancelType)) {
            dialog.mBtnCancel.setVisibility(View.INVISIBLE);
        }

        return showVAAlertDialog(dialog);
    }

    /**
     * Advances and wraps the id, then removeDialog drops any Dialog the Activity cached for that
     * id, so showDialog calls onCreateDialog again and gets the new map entry. Example: a current
     * id of 2010 becomes 2011, which exceeds 2010, so 2000 is used.
     */
    protected int showVAAlertDialog(VAAlertDialog dialog) {
        mCurrentVaAlertDialogId++;
        if (mCurrentVaAlertDialogId > DIALOG_VA_ALERT_MAX) {
            mCurrentVaAlertDialogId = DIALOG_VA_ALERT_MIN;
        }
        removeDialog(mCurrentVaAlertDialogId);
        mVaAlertDialogMap.put(mCurrentVaAlertDialogId, dialog);
        showDialog(mCurrentVaAlertDialogId);

        return mCurrentVaAlertDialogId;
    }

    /**
     * Called when a request finishes; ignored after a cancel unless it is VA_05. VA_01 closes the
     * startup dialog, resets its id to -1 so a later VA_01 can show one again, and gives controls
     * and mic back; VA_05 closes its debug alert and every other dialog.
     */
    @Override
    public void onComplete(VAType type, AsyncHttpClientResult result) {
        if (mIsProgressCancelled && !VAType.VA_05.equals(type)) {
            return;
        }
        switch (type) {
            case VA_01:
                requestDismissDialog(va01VaAlertDialogId);
                va01VaAlertDialogId = -1;
                setAllControlEnable(true);
                isMicButtonEnabled = true;
                break;
            case VA_04:
                requestDismissDialog(DIALOG_ID_VA04);
                break;
            case VA_05:
                requestDismissDialog(DIALOG_ID_VA05);
                dismissAllDialog();
                break;
        }
    }

    protected void voiceAgentReset() {
        voiceAgentReset(true);
    }

    /**
     * The CLOSE_ALL broadcast also reaches this activity and finishes it; VAData is reset only
     * when asked, any recording is cancelled, and the "SP01-01" screen is launched fresh.
     */
    protected void voiceAgentReset(boolean isInitVAData) {
        Intent intent = newVaIntent(this, BROADCAST_WHAT.CLOSE_ALL);
        getBaseContext().sendBroadcast(intent);
        if (isInitVAData) {
            VAData.reset();
        }
        if (mVoiceSender != null) {
            mVoiceSender.canlcel();
        }
        ActivityLauncher.launch(this, "SP01-01");
    }

    /**
     * Opens the startup dialog only when none is open, so repeated VA_01 requests do not stack
     * dialogs.
     */
    protected void showVa01VaAlertDialog() {
        if (va01VaAlertDialogId < 0) {
            va01VaAlertDialogId = showProgressDialog("\u8d77\u52d5\u4e2d", ProgressCancelType.NOT_ABLE);
        }
    }

    /**
     * dismissDialog throws IllegalArgumentException for an id that was never shown; that is
     * ignored so callers can dismiss any id without checking.
     */
    protected void requestDismissDialog(int id) {
        try {
            dismissDialog(id);
        } catch (Exception e) {
        }
    }

    protected void backToLauncherApp() {
        backToLauncherApp("1");
    }

    /**
     * The type string reaches the VA04 report through finishApp. On TConnect the screens stay open
     * after the launcher call; on every other app type all screens are closed.
     */
    protected void backToLauncherApp(String type) {
        NL02.startLauncherFromNavi(this, "301");
        if (AppType.getType(this) != AppType.TConnect) {
            finishApp(type, "", "", "", "");
        }
    }

    /**
     * Reports the closing through VA04 when possible, then broadcasts CLOSE_ALL and resets VAData;
     * the five strings go into the VA04 XML.
     */
    protected void finishApp(String appling_appno, String poi_name, String poi_type, String poi_log, String poi_lat) {
        sendVA04Request(appling_appno, poi_name, poi_type, poi_log, poi_lat);
        finishAllActivity(this);
    }

    /**
     * Sends VA04 only after VA01 completed with an InstanceId. The XML is built before VAData is
     * reset, and the reset happens whether or not a request went out.
     */
    private void sendVA04Request(String appling_appno, String poi_name, String poi_type, String poi_log, String poi_lat) {
        if (VAData.isCompleteVA01
                && VAData.latestVA01Response != null
                && VAData.latestVA01Response.identificationInfo != null
                && VAData.latestVA01Response.identificationInfo.InstanceId != null) {
            request(VAType.VA_04, VA04.createXML(this, appling_appno, poi_name, poi_type, poi_log, poi_lat));
        }
        VAData.isInitialized = false;
        VAData.reset();
    }

    /**
     * Refreshes the mute icon, since another screen may have toggled VAData.isMute, and logs
     * elapsed times from the VAData timestamps.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateVoiceAgentImage();
        long currentTime = SystemClock.uptimeMillis();
        Log.i("BaseActivity", "onResume end:" + currentTime
                + " length:" + (currentTime - VAData.devStartActivityStart) + "ms"
                + " TotalFromConnectionStart:" + (currentTime - VAData.devConnectionStart) + "ms");
    }

    /**
     * Stops speech so audio does not go on once this screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        VoicePlayer.getInstance(getApplicationContext()).stop();
    }


    /**
     * Gives controls and mic back first, then dismisses and removes each fixed id and every id
     * from 2000 to 2010, and empties the map. removeDialog drops cached instances, so a reused id
     * rebuilds its dialog through onCreateDialog.
     */
    protected void dismissAllDialog() {
        setAllControlEnable(true);
        isMicButtonEnabled = true;
        for (int id : DIALOG_IDS) {
            requestDismissDialog(id);
            removeDialog(id);
        }

        mVaAlertDialogMap.clear();
        for (int id = DIALOG_VA_ALERT_MIN; id <= DIALOG_VA_ALERT_MAX; id++) {
            requestDismissDialog(id);
            removeDialog(id);
        }
    }

    /**
     * Clears all dialogs, which re-enables controls, then disables controls again while the error
     * shows. The dialog is built with the single label OK; its close action runs in
     * onVAAlertDialogCancel, while onVAAlertDialogOk does nothing.
     */
    protected void showErrorDialog(String message,
                                   final ErrorDialogCloseMode closeMode) {
        dismissAllDialog();

        setAllControlEnable(false);

        showVAAlertDialog(new VAAlertDialog(this, 2, new VAAlertDialogCallback() {

            @Override
            public void onVAAlertDialogOk(VAAlertDialog dialog) {
            }

            @Override
            public void onVAAlertDialogCancel(VAAlertDialog dialog) {

                // TO_LAUNCHER also shows the mDespaierViewMneuButton overlay on TConnect, where
                // backToLauncherApp leaves the screens open.
                switch (closeMode) {
                    case TO_LAUNCHER:
                        backToLauncherApp("0");
                        if (AppType.getType(BaseActivity.this) == AppType.TConnect) {
                            showDespaierFilter();
                        }
                        break;
                    case TO_VATOP:
                        voiceAgentReset();
                        break;
                    // When the network is back, a progress dialog without cancel opens and VA_05
                    // is sent; otherwise a second error leads to the launcher.
                    case CHECK_CONNECTION:
                        if (Util.isConnected(getApplicationContext())) {
                            showProgressDialog("\u30ad\u30e3\u30f3\u30bb\u30eb\u4e2d", ProgressCancelType.NOT_ABLE);
                            request(VAType.VA_05, VA05.createXML(BaseActivity.this));
                        } else {
                            showErrorDialog(MSG_996602, ErrorDialogCloseMode.TO_LAUNCHER);
                        }
                        break;
                }
                // Controls are re-enabled after every close mode.
                dialog.dismiss();

                setAllControlEnable(true);
            }
        }, message, "OK"));
    }


    /**
     * Maps a VA03 command to its action; commands not listed do nothing. BACK launches the
     * response's screen id and WEBSEARCH opens the returned URL.
     */
    protected void onVA03Command(Command command, VAResponse response) {
        switch (command) {
            case EXIT:
                backToLauncherApp();
                break;
            case BACK:
                ActivityLauncher.launch(this, response.displayControl.ScrId);
                break;
            case OPERATOR:
                startOperator();
                break;
            case WEBSEARCH:
                websearch(response.results.urlInfo.Url);
                break;
            case GOHOME:
                goHome();
                break;
            case LASTONEMILE:
                startLastonemile();
                break;
            default:
                break;
        }
    }

    /**
     * getAuthInfo already shows an error when the auth text cannot be parsed, so a null just
     * returns. Only the two listed return codes count as success and close the app with type "6";
     * any other code, or auth without last-one-mile, shows an error.
     */
    private void startLastonemile() {
        AuthInfoData authInfo = getAuthInfo();
        if (authInfo == null) {
            return;
        }
        if (authInfo.canLastonemile()) {
            String retCode = NL15.startLastOneMileOverLauncher(this);
            if ("011300010000".equals(retCode) || "211300010000".equals(retCode)) {
                finishApp("6", "", "", "", "");
            } else {
                showErrorDialog(MSG_998801, ErrorDialogCloseMode.NONE);
            }
        } else {
            showErrorDialog(MSG_997711, ErrorDialogCloseMode.NONE);
        }
    }

    /**
     * The purchase check may itself start the purchase flow. GLink reads the home point from a
     * file at once; other app types ask the launcher and continue in a callback.
     */
    private void goHome() {
        if (!isNaviPurchases()) {
            return;
        }
        if (AppType.getType(this) == AppType.GLink) {
            HomeInfo homeInfo = getHomeInfoByFile();
            setDestinationWithHomeInfo(homeInfo);
        } else {
            getHomeInfoByLauncher();
        }
    }

    /**
     * A null or failed lookup shows one error and an unregistered home another; only a registered
     * home sets the destination.
     */
    private void setDestinationWithHomeInfo(HomeInfo homeInfo) {
        if (homeInfo != null && homeInfo.isSuccess) {
            if (homeInfo.isRegisted()) {
                setDestinationToHome(homeInfo.latitude, homeInfo.longitude);
            } else {
                showErrorDialog(MSG_997707, ErrorDialogCloseMode.NONE);
            }
        } else {
            showErrorDialog(MSG_998801, ErrorDialogCloseMode.NONE);
        }
    }

    /**
     * The progress dialog has no cancel button and stays until the launcher callback dismisses all
     * dialogs and parses the result.
     */
    private void getHomeInfoByLauncher() {
        showProgressDialog("\u51e6\u7406\u4e2d", ProgressCancelType.NOT_ABLE);
        NL20.getHomeInfoFromLauncher(this, new NL20.Callback() {
            @Override
            public void onGetHomeInfo(String result) {
                dismissAllDialog();
                Log.d("VoiceAgent", result);
                HomeInfo homeInfo = HomeInfoData.parse(result);
                setDestinationWithHomeInfo(homeInfo);
            }
        });
    }

    /**
     * Reports success even when the file is missing or unreadable; latitude and longitude then
     * stay unset. Only the first line is read, with the platform default charset.
     */
    private HomeInfo getHomeInfoByFile() {

        HomeInfo info = new HomeInfo();
        info.isSuccess = true;

        File homeFile = new File(Environment.getExternalStorageDirectory(), "smartGLINK_jp/User/home.dat");
        if (!homeFile.exists()) {
            return info;
        }

        BufferedReader br = null;
        String homeData = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(
                    homeFile)));
            homeData = br.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Matcher matcher = null;
        if (homeData != null) {
            // Leading whitespace, then two signed decimals split by a comma with optional spaces;
            // the rest of the line is ignored. Example: " 12.5 , -3.25,x" gives latitude "12.5"
            // and longitude "-3.25"; "12." also counts as a number.
            Pattern pattern = Pattern
                    .compile("^\\s*([+-]?\\d+(?:\\.(?:\\d+)?)?)\\s*,\\s*([+-]?\\d+(?:\\.(?:\\d+)?)?)");
            matcher = pattern.matcher(homeData);
        }
        if (matcher != null && matcher.find()) {
            info.latitude = matcher.group(1);
            info.longitude = matcher.group(2);
        }
        return info;
    }

    /**
     * Confirmation before dialling; OK starts an ACTION_CALL intent for the number, which Android
     * allows only with the CALL_PHONE permission, and it goes through startActivity, which closes
     * open dialogs.
     */
    protected void toCall(final String tel) {
        showVAAlertDialog(new VAAlertDialog(this, 1, new VAAlertDialogCallback() {

            @Override
            public void onVAAlertDialogOk(VAAlertDialog dialog) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onVAAlertDialogCancel(VAAlertDialog dialog) {
                dialog.dismiss();
            }
        }, "\u96fb\u8a71\u3092\u304b\u3051\u3066\u3082\u3088\u308d\u3057\u3044\u3067\u3059\u304b\uff1f", "\u30ad\u30e3\u30f3\u30bb\u30eb", "OK"));
    }

    /**
     * Controls stay disabled while the confirmation is open; both buttons re-enable them.
     */
    protected void toBrowser(final String url) {
        setAllControlEnable(false);
        showVAAlertDialog(new VAAlertDialog(this, 1, new VAAlertDialogCallback() {

            @Override
            public void onVAAlertDialogOk(VAAlertDialog dialog) {
                openURL(url);
                dialog.dismiss();
                setAllControlEnable(true);
            }

            @Override
            public void onVAAlertDialogCancel(VAAlertDialog dialog) {
                dialog.dismiss();
                setAllControlEnable(true);
            }
        }, "\u3053\u306e\u30b5\u30a4\u30c8\u306b\u63a5\u7d9a\u3057\u3066\u3082\n\u3088\u308d\u3057\u3044\u3067\u3059\u304b\uff1f", "\u30ad\u30e3\u30f3\u30bb\u30eb", "\u63a5\u7d9a"));
    }

    private void openURL(String url) {
        if (url != null && url.matches("https?://.+")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * The footer's confirm type picks the action; any other confirm type does nothing.
     */
    private void confirm(boolean isOk) {
        switch (mFooterView.getConfirmType()) {
            case Operator:
                if (isOk) {
                    startOperator();
                } else {
                    cancelOperator();
                }
                break;
            case Websearch:
                if (isOk) {
                    requestWebsearch();
                } else {
                    cancelWebsearch();
                }
                break;
        }
    }

    /**
     * Controls are disabled before the launcher call, and the app closes with type "3".
     */
    protected void startOperator() {
        setAllControlEnable(false);
        NL02.startLauncherFromNavi(this, "305");
        finishApp("3", "", "", "", "");
    }

    /**
     * Clearing isCompleteVA01 keeps sendVA04Request from sending VA04 until it is set again; then
     * the "SP01-01" screen is launched.
     */
    protected void cancelOperator() {
        VAData.isCompleteVA01 = false;
        ActivityLauncher.launch(this, "SP01-01");
    }

    /**
     * Goes through VA_02, so success chains into VA03, whose command can lead to websearch.
     */
    protected void requestWebsearch() {
        String xml = VA02.createCommandXML(this, Command.WEBSEARCH);
        request(VAType.VA_02, xml);
    }

    protected void cancelWebsearch() {
        VAData.isCompleteVA01 = false;
        ActivityLauncher.launch(this, "SP01-01");
    }

    private void websearch(String url) {
        openURL(url);
    }

    /**
     * Controls are disabled while the confirmation is open and cancel re-enables them. OK proceeds
     * only when navigation is purchased, then starts navigation through the launcher and closes
     * the app with type "1".
     */
    protected void startNavi() {
        setAllControlEnable(false);
        showVAAlertDialog(new VAAlertDialog(this, 1, new VAAlertDialogCallback() {

            @Override
            public void onVAAlertDialogOk(VAAlertDialog dialog) {

                if (!isNaviPurchases()) {
                    return;
                }
                NL14.startNaviOverLauncher(BaseActivity.this);
                finishApp("1", "", "", "", "");
            }

            @Override
            public void onVAAlertDialogCancel(VAAlertDialog dialog) {
                dialog.dismiss();
                setAllControlEnable(true);
            }
        }, MSG_007701, "\u30ad\u30e3\u30f3\u30bb\u30eb", "OK"));
    }

    /**
     * Returns without change when navigation is not purchased. The destination goes to the
     * launcher and the app closes with type "2", passing the nickname, poiName and coordinates on
     * to the VA04 report.
     */
    protected void setDestination(String nickname, String longitude,
                                  String latitude, String poiName, String adress1, String address2) {
        if (!isNaviPurchases()) {
            return;
        }
        setAllControlEnable(false);
        NL15.setDestinationOverLauncher(this, nickname, longitude, latitude, adress1, address2);
        finishApp("2", nickname, poiName, longitude, latitude);
    }

    /**
     * No purchase check here; goHome checks before this is reached. Sets the fixed home nickname
     * and closes the app with type "5".
     */
    protected void setDestinationToHome(String latitude, String longitude) {
        setAllControlEnable(false);
        NL15.setDestinationOverLauncher(this, "\u81ea\u5b85", latitude, longitude, "", "");
        finishApp("5", "", "0", "", "");
    }

    /**
     * Not offered on GLink. One return code gets its own error, any code other than the success
     * code gets a general one, and success leaves the screen as it is.
     */
    protected void startNaviConFromNavi(String startPosName, String lat, String lon, String posType) {
        if (AppType.getType(this) == AppType.GLink) {
            showErrorDialog(MSG_997709, ErrorDialogCloseMode.NONE);
            return;
        }
        String retCode = NL17.startNaviConFromNavi(this, startPosName, lat, lon, posType);
        if ("211300010010".equals(retCode)) {
            showErrorDialog(MSG_997708, ErrorDialogCloseMode.NONE);
        } else if (!"011300010000".equals(retCode)) {
            showErrorDialog(MSG_998801, ErrorDialogCloseMode.NONE);
        }
    }

    /**
     * Shows the error itself when parsing fails, so callers only need to return on null.
     */
    private AuthInfoData getAuthInfo() {
        String authInfoText = NL07.checkAuthorizationFromNavi(this);
        AuthInfoData authInfo = AuthInfoData.parse(authInfoText);
        if (authInfo == null) {
            showErrorDialog(MSG_998801, ErrorDialogCloseMode.NONE);
        }
        return authInfo;
    }

    /**
     * True only when auth contains NAVI. Otherwise it starts the purchase flow as a side effect
     * and returns false; a parse failure returns false after getAuthInfo's error.
     */
    private boolean isNaviPurchases() {
        AuthInfoData authInfo = getAuthInfo();
        if (authInfo == null) {
            return false;
        }
        if (authInfo.contatins(AuthType.NAVI)) {
            return true;
        }
        startPurchases();
        return false;
    }

    /**
     * Dialogs are cleared first; the two listed return codes count as success and close the app
     * with type "1", any other code shows an error.
     */
    private void startPurchases() {
        dismissAllDialog();
        String retCode = NL02.startLauncherFromNavi(this, "308");
        if ("011300010000".equals(retCode) || "211300010000".equals(retCode)) {
            finishApp("1", "", "", "", "");
        } else {
            showErrorDialog(MSG_998801, ErrorDialogCloseMode.NONE);
        }
    }

    /**
     * The footer keeps the confirm type, which confirm() reads when OK or cancel is tapped.
     */
    public void showOperatorView() {
        mFooterView.showConfirmView(ConfirmType.Operator);
    }

    public void showConfirmWebsearchView() {
        mFooterView.showConfirmView(ConfirmType.Websearch);
    }

    /**
     * Gate checked first in onClick; false while requests, errors or confirmations are showing.
     */
    protected volatile boolean mAllControlEnable = true;

    public void setAllControlEnable(boolean isEnable) {
        mAllControlEnable = isEnable;
    }

    public boolean getAllControlEnable() {
        return mAllControlEnable;
    }

    /**
     * Handler of the newest recording; onClick disables the previous one before replacing it.
     */
    private volatile VoiceSenderCallbackHandler mCurrentVoiceSenderCallbackHandler = null;

    /**
     * Overrides dispatchMessage so every message is handled directly; msg.what carries the ordinal
     * of VoiceSender.CallbackType, and what msg.obj holds depends on that type.
     */
    private class VoiceSenderCallbackHandler extends Handler {

        /**
         * Creation time, used only in the log to tell handlers apart.
         */
        private volatile long time = SystemClock.uptimeMillis();
        private volatile boolean isCallbackEnable = true;

        /**
         * msg.obj is the XML that was sent; a chunk with VoiceEndFlag 0 counts as VA_02_NOTEND,
         * which changes the error handling, e.g. a timeout then closes with NONE instead of
         * returning to the top.
         */
        public VAType getVaType(Object obj) {
            String sendXml = (String) obj;
            if (sendXml.contains("<VoiceEndFlag>0</VoiceEndFlag>")) {
                return VAType.VA_02_NOTEND;
            } else {
                return VAType.VA_02;
            }
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Messages stop after SUCCESS, after a failure, once onClick replaces this handler,
            // and while a progress dialog is cancelled.
            if (!isCallbackEnable || mIsProgressCancelled) {
                return;
            }
            CallbackType callbackType = VoiceSender.CallbackType
                    .values()[msg.what];
            Log.d("VoiceSender", "Callback:" + time + " : " + callbackType.name());
            // Volume updates only move the level meter and keep recording mode on; every other
            // message ends it.
            if (callbackType == CallbackType.RECORDER_VOLUME) {
                setVoiceVolumeLevelIndicator((Integer) msg.obj);
                return;
            }
            setVoiceSendEndMode(false);
            switch (callbackType) {
                // Speech end found: a progress dialog cancellable through VA05 opens, and its id
                // is kept so the VA_03 request reuses it.
                case FOUND_END:
                    va02VaAlertDialogId = showProgressDialog(
                            "\u901a\u4fe1\u4e2d", ProgressCancelType.VA05);
                    SEPlayer.getInstance(getApplicationContext()).play(
                            SEType.SUCCESS);
                    mFooterView.dismissVoiceFilter();

                    break;
                // Sends VA03 and stops listening; the progress dialog stays until VA03 returns.
                case SUCCESS:
                    sendVA03();
                    isCallbackEnable = false;
                    setAllControlEnable(true);
                    break;
                // Every other type is a failure: controls back, sendEnd, handler disabled, dialogs
                // and filter cleared, sender dropped; then the specific type picks the error path.
                default:
                    setAllControlEnable(true);
                    mVoiceSender.sendEnd();
                    isCallbackEnable = false;
                    dismissAllDialog();
                    mFooterView.dismissVoiceFilter();
                    mVoiceSender = null;
                    switch (callbackType) {
                        case RESULT_CODE_ERROR:
                            // A result-code error from the voice request is run through onSuccess
                            // as VA_02, so its ResultCode switch picks the message.
                            onSuccess(VAType.VA_02, (VAResponse) msg.obj);
                            break;
                        case SAML_ERROR:
                            onSamlError();
                            break;
                        case RETRY_OVER:
                            onRetryOver(null);
                            break;
                        // NO_SEND_END and START_TIMEOUT only play the failure sound; no dialog is
                        // shown.
                        case NO_SEND_END:
                            SEPlayer.getInstance(getApplicationContext()).play(
                                    SEType.FAIL);
                            break;
                        case START_TIMEOUT:
                            SEPlayer.getInstance(getApplicationContext()).play(
                                    SEType.FAIL);
                            break;
                        case CONNECTION_IO_ERROR:
                            onIOError(getVaType(msg.obj), null);
                            break;
                        case CONNECTION_TIMEOUT:
                            onTimeout(getVaType(msg.obj), null);
                            break;
                        case CONNECTION_HTTP_ERROR:
                            onHttpError(getVaType(msg.obj), null);
                            break;
                        case XML_PARSE_ERROR:
                            onXmlParseError(getVaType(msg.obj), null);
                            break;
                    }
            }
        }
    }

    /**
     * Does nothing when the layout lacks the overlay. Otherwise it shows the overlay, wires its
     * button to onClick, which leads to backToLauncherApp, stores the button so the back key uses
     * it, and reports VA04 with type "0".
     */
    private void showDespaierFilter() {
        View v = findViewById(R.id.despair_filter);
        if (v == null) {
            return;
        }
        v.setVisibility(View.VISIBLE);
        ImageButton despaier_filter_menue_button = (ImageButton) v.findViewById(R.id.despaier_filter_menue_button);
        despaier_filter_menue_button.setOnClickListener(this);
        mDespaierViewMneuButton = despaier_filter_menue_button;
        sendVA04Request("0", "", "", "", "");
    }

    /**
     * Ignored after a cancel unless it is VA_05, and VA_04 responses are always ignored.
     * ResultCode 0 goes to the successVAxx hook for the type; other listed codes show speech or an
     * error with a close mode; any code not listed does nothing. Example: 202 on VA_03 speaks the
     * message, clears dialogs and stays on the screen.
     */
    @Override
    public void onSuccess(VAType type, VAResponse response) {

        if (mIsProgressCancelled && !VAType.VA_05.equals(type)) {
            return;
        }

        if (VAType.VA_04.equals(type)) {
            return;
        }
        switch (response.commonInfo.ResultCode) {
            case 0:
                switch (type) {
                    case VA_01:
                        successVA01(response);
                        break;
                    case VA_02:
                        successVA02(response);
                        break;
                    case VA_03:
                        successVA03(response);
                        break;
                    case VA_05:
                        successVA05(response);
                        break;
                    case VA_07:
                        successVA07(response);
                        break;
                    case VA_08:
                        successVA08(response);
                        break;
                }
                break;
            // 1000 and 203 share handling: VA_01 goes to the launcher, VA_05 to the top, and other
            // types show the server's speech text and return to the top.
            case 1000:
            case 203:
                switch (type) {
                    case VA_01:
                        showErrorDialog(MSG_999901, ErrorDialogCloseMode.TO_LAUNCHER);
                        break;
                    case VA_05:
                        showErrorDialog(MSG_999903, ErrorDialogCloseMode.TO_VATOP);
                        break;
                    default:
                        showErrorDialog(response.message.SpeechText, ErrorDialogCloseMode.TO_VATOP);
                        break;
                }
                break;
            case 101:
                showErrorDialog(MSG_999909, ErrorDialogCloseMode.NONE);
                break;
            case 100:
                switch (type) {
                    case VA_05:
                        showErrorDialog(MSG_999901, ErrorDialogCloseMode.TO_LAUNCHER);
                        break;
                    default:
                        showErrorDialog(response.message.SpeechText, ErrorDialogCloseMode.TO_LAUNCHER);
                        break;
                }
                break;
            // 201 only shows and plays the message; any open progress dialog stays open.
            case 201:
                setSpeechText(response.message.SpeechText);
                requestPlayMessage(response.message.SpeechUrl);
                break;
            case 202:
                switch (type) {
                    case VA_01:
                        showErrorDialog(MSG_999901, ErrorDialogCloseMode.TO_LAUNCHER);
                        break;
                    case VA_05:
                        showErrorDialog(MSG_999903, ErrorDialogCloseMode.TO_VATOP);
                        break;
                    case VA_02:
                    case VA_03:
                        setSpeechText(response.message.SpeechText);
                        requestPlayMessage(response.message.SpeechUrl);
                        dismissAllDialog();
                        break;
                    case VA_07:
                    case VA_08:
                        showErrorDialog(response.message.SpeechText, ErrorDialogCloseMode.NONE);
                        break;
                    default:
                        showErrorDialog(response.message.SpeechText, ErrorDialogCloseMode.TO_LAUNCHER);
                        break;
                }
                break;
        }
    }

    /**
     * VA_01 leads to the launcher, every other listed type shows the same message and returns to
     * the top; VA_04 and unlisted types do nothing.
     */
    @Override
    public void onHttpError(VAType type, AsyncHttpClientResult result) {
        if (mIsProgressCancelled && !VAType.VA_05.equals(type)) {
            return;
        }
        switch (type) {
            case VA_01:
                showErrorDialog(MSG_999904, ErrorDialogCloseMode.TO_LAUNCHER);
                break;
            case VA_02:
            case VA_02_NOTEND:
            case VA_03:
            case VA_07:
                showErrorDialog(MSG_999905, ErrorDialogCloseMode.TO_VATOP);
                break;
            case VA_05:
                showErrorDialog(MSG_999905, ErrorDialogCloseMode.TO_VATOP);
                break;
            case VA_08:
                showErrorDialog(MSG_999905, ErrorDialogCloseMode.TO_VATOP);
                break;
            default:
                break;
        }
    }

    /**
     * VA_01 timeouts lead to the launcher, VA_02, VA_03 and VA_05 to the top, and a mid-stream
     * chunk, VA_07 or VA_08 just show the message.
     */
    @Override
    public void onTimeout(VAType type, AsyncHttpClientResult result) {
        if (mIsProgressCancelled && !VAType.VA_05.equals(type)) {
            return;
        }
        switch (type) {
            case VA_01:
                showErrorDialog(MSG_999906, ErrorDialogCloseMode.TO_LAUNCHER);
                break;
            case VA_02:
            case VA_03:
            case VA_05:
                showErrorDialog(MSG_999908, ErrorDialogCloseMode.TO_VATOP);
                break;
            case VA_02_NOTEND:
            case VA_07:
            case VA_08:
                showErrorDialog(MSG_999907, ErrorDialogCloseMode.NONE);
                break;
            default:
                break;
        }
    }

    /**
     * VA_02 and VA_03 use CHECK_CONNECTION, so closing the error rechecks the network and then
     * sends VA_05 or goes to the launcher.
     */
    @Override
    public void onIOError(VAType type, AsyncHttpClientResult result) {
        if (mIsProgressCancelled && !VAType.VA_05.equals(type)) {
            return;
        }
        switch (type) {
            case VA_01:
                showErrorDialog(MSG_996602, ErrorDialogCloseMode.TO_LAUNCHER);
                break;
            case VA_02:
            case VA_03:
                showErrorDialog(MSG_996601, ErrorDialogCloseMode.CHECK_CONNECTION);
                break;
            case VA_05:
                showErrorDialog(MSG_996602, ErrorDialogCloseMode.TO_LAUNCHER);
                break;
            case VA_08:
                showErrorDialog(MSG_996601, ErrorDialogCloseMode.NONE);
                break;
            case VA_07:
                showErrorDialog(MSG_996601, ErrorDialogCloseMode.NONE);
                break;
            case VA_02_NOTEND:
                showErrorDialog(MSG_996601, ErrorDialogCloseMode.NONE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs even after a cancel, unlike the other error callbacks.
     */
    @Override
    public void onSamlError() {
        showErrorDialog(MSG9999911,
                ErrorDialogCloseMode.TO_LAUNCHER);
    }

    /**
     * The voice sender passes a null type; it never equals VA_05, so the guard applies as for
     * other types.
     */
    @Override
    public void onRetryOver(VAType type) {
        if (mIsProgressCancelled && !VAType.VA_05.equals(type)) {
            return;
        }
        showErrorDialog(MSG_999902, ErrorDialogCloseMode.TO_VATOP);
    }

    /**
     * Parse errors of any type lead to the launcher.
     */
    @Override
    public void onXmlParseError(VAType type, AsyncHttpClientResult result) {
        if (mIsProgressCancelled && !VAType.VA_05.equals(type)) {
            return;
        }
        showErrorDialog(MSG9999910, ErrorDialogCloseMode.TO_LAUNCHER);
    }

    /**
     * Dialogs are dismissed before finishing so none stays attached to the finishing window.
     */
    @Override
    public void finish() {
        dismissAllDialog();
        super.finish();
    }

    /**
     * Every start of another activity from here closes open dialogs and gives controls back first.
     */
    @Override
    public void startActivity(Intent intent) {
        Log.v("BaseActivity", "startActivity");
        dismissAllDialog();
        super.startActivity(intent);
    }

    /**
     * The home button sends a begin request through VA_02, so success chains into VA03.
     */
    protected void toBegin() {
        String xml = VA02.createBeginXML(this);
        request(VAType.VA_02, xml);
    }

    protected interface SendVA05CompleteCallback {
        void onSendVA05Complete();
    }

    protected volatile SendVA05CompleteCallback mSendVA05CompleteCallback;

}
