/*
 * Binds the footer's home, menu and microphone buttons, a yes/no confirmation bar and a
 * voice-input overlay from the activity's layout, and controls when each is shown. Taps on all six
 * buttons come back through onClick, which hands them to the single public mOnClickListener and
 * reports the translucent microphone overlay as the normal microphone button. showConfirmView and
 * dismissConfirmView open and close the confirmation bar and record which kind of question it
 * carries. showVoiceFilter and dismissVoiceFilter toggle the recording overlay and disable home
 * and menu while it is up. setVolume feeds the indicator that the fade-in animation reveals.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.co.alridor.smartGBOOK.VoiceAgent.R;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.VolumeIndicator;

/**
 * フッター
 */
public class FooterView implements View.OnClickListener {
    /** クリックイベントリスナ */
    public View.OnClickListener mOnClickListener;
    /** ホームボタン */
    public ImageButton mHomeButton;
    /** メニューボタン */
    public ImageButton mMenuButton;
    /** マイクボタン */
    public ImageButton mMicButton;
    /** マイクボタン(半透明上層) */
    public ImageButton mMicButtonOverlay;
    /** 確認ビュー */
    public LinearLayout mConfirmLayout;
    /** フィルタ */
    public RelativeLayout mVoiceFilter;
    /** 確認タイプ */
    public enum ConfirmType {
        /** オペレータ */
        Operator,
        /** ウェブ検索 */
        Websearch
    };
    
    /**
     * 確認タイプ取得
     * @return 確認タイプ
     */
    public ConfirmType getConfirmType() {
        // Null until showConfirmView has applied a caption pair; dismissConfirmView does not clear
        // it, so after a dismiss it still returns the last type shown.
        return mConfirmType;
    }
    
    /** リソース */
    private Activity mActivity;
    /** コンテナ */
    private LinearLayout mControlFilterMain;
    /** はい */
    private Button mConfirmButtonOK;
    /** いいえ */
    private Button mConfirmButtonCancel;
    /** 音量インジケータ */
    private VolumeIndicator mVolumeIndicator;
    /** 録音中ダイアログ */
    private View mRecodingDialogView;
    /** アニメーション */
    private Animation mFadeinAnimation;
    /** 確認バータイプ */
    private FooterView.ConfirmType mConfirmType;
    
    /**
     * コンストラクタ
     * @param activity アクティビティ
     */
    public FooterView(Activity activity) {
        // When the layout has no footer, construction stops here and every field stays null, so
        // the other methods may only be called on an instance whose footer was found.
        if (activity.findViewById(R.id.footer) == null) {
            // invisible
            return;
        }
        mActivity = activity;
        
        // hooking up sub views
        mHomeButton = (ImageButton)activity.findViewById(R.id.footer_btn_home);
        mMenuButton = (ImageButton)activity.findViewById(R.id.footer_btn_menu);
        mMicButton = (ImageButton)activity.findViewById(R.id.footer_btn_mic);
        mMicButtonOverlay = (ImageButton)activity.findViewById(R.id.footer_btn_mic_overlay);
        mConfirmLayout = (LinearLayout)activity.findViewById(R.id.footer_bottom_window);
        mControlFilterMain = (LinearLayout)activity.findViewById(R.id.footer_filter);
        mConfirmButtonOK = (Button)activity.findViewById(R.id.footer_bottom_ok);
        mConfirmButtonCancel = (Button)activity.findViewById(R.id.footer_bottom_cancel);
        mVoiceFilter = (RelativeLayout)activity.findViewById(R.id.footer_voice_filter);
        mVolumeIndicator = (VolumeIndicator)activity.findViewById(R.id.footer_volume_indicator);
        mRecodingDialogView = activity.findViewById(R.id.footer_voice_recording_dialog);
        
        // animation
        mFadeinAnimation = AnimationUtils.loadAnimation(activity, jp.co.alridor.smartGBOOK.R.anim.fade_in);
        // Ties the recording dialog to the indicator: when the animation starts, the dialog
        // appears and the indicator is hidden, and the indicator becomes visible only once the
        // fade-in ends.
        mFadeinAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                mVolumeIndicator.setVisibility(View.VISIBLE);
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {
                mRecodingDialogView.setVisibility(View.VISIBLE);
                mVolumeIndicator.setVisibility(View.INVISIBLE);
            }
        });
        
        // clicks on each button are forwarded to mOnClickListener
        mHomeButton.setOnClickListener(this);
        mHomeButton.setLongClickable(true);
        mMenuButton.setOnClickListener(this);
        mMicButton.setOnClickListener(this);
        mMicButtonOverlay.setOnClickListener(this);
        mConfirmButtonOK.setOnClickListener(this);
        mConfirmButtonCancel.setOnClickListener(this);

        // Starts with the voice overlay, recording dialog and indicator hidden and the home and
        // menu buttons enabled, the same state that dismissVoiceFilter restores later.
        dismissVoiceFilter();
    }
    
    /**
     * 各種ボタンクリック
     * @param v 
     */
    @Override
    public void onClick(View v) {
        // Taps are dropped while no listener is set; the field is read on each click, so the
        // listener can be assigned any time after construction.
        if (mOnClickListener == null) {
            return;
        }
        View view = v;
        // Both microphone buttons are reported as mMicButton, so the listener needs only one
        // comparison to detect a microphone tap.
        if (v.equals(mMicButtonOverlay)) {
            // change overlay button into normal button on clicking notice
            view = mMicButton;
        }
        mOnClickListener.onClick(view);
    }
    
    /**
     * 音声認識結果の下に表示される[はい/いいえ]のビューを表示します。
     */
    public void showConfirmView(ConfirmType confirmType) {
        // A fresh slide-in animation is loaded on each call, but only the Operator case starts it,
        // so the web-search bar appears without animating.
        Animation animation = AnimationUtils.loadAnimation(mActivity, jp.co.alridor.smartGBOOK.R.anim.bottom_in);
        
        // make visible confirm bar
        mConfirmLayout.setVisibility(View.VISIBLE);
        mControlFilterMain.setVisibility(View.VISIBLE);
        mConfirmButtonOK.setVisibility(View.VISIBLE);
        mConfirmButtonCancel.setVisibility(View.VISIBLE);
        // Re-enables the two buttons that dismissConfirmView disabled, so they respond again once
        // the bar is shown.
        mConfirmButtonOK.setEnabled(true);
        mConfirmButtonCancel.setEnabled(true);
        // change button captions
        int resOK = 0;
        int resCancel = 0;
        // The type picks the caption pair, for example Websearch sets both websearch strings;
        // mConfirmType is written only after the captions are applied.
        switch (confirmType) {
            case Operator:
                mConfirmLayout.startAnimation(animation);
                resOK = R.string.confirm_view_ok_operator;
                resCancel = R.string.confirm_view_cancel_operator;
                break;
            case Websearch:
                resOK = R.string.confirm_view_ok_websearch;
                resCancel = R.string.confirm_view_cancel_websearch;
                break;
            default:
                return;
        }
        mConfirmButtonOK.setText(resOK);
        mConfirmButtonCancel.setText(resCancel);
        mConfirmType = confirmType;
    }

    /**
     * 音声認識結果の下の[はい/いいえ]のビューを非表示にします。
     */
    public void dismissConfirmView() {
        // Slides the bar out and hides it together with its container; OK and cancel are disabled
        // so they ignore taps until showConfirmView enables them again.
        Animation animation = AnimationUtils.loadAnimation(mActivity, jp.co.alridor.smartGBOOK.R.anim.bottom_out);
        mConfirmLayout.startAnimation(animation);
        mConfirmLayout.setVisibility(View.GONE);
        mControlFilterMain.setVisibility(View.GONE);
        mConfirmButtonOK.setEnabled(false);
        mConfirmButtonCancel.setEnabled(false);
    }
    
    /**
     * 音声入力フィルタを表示します。
     */
    public void showVoiceFilter() {
        mVoiceFilter.setVisibility(View.VISIBLE);
        // Reuses the one fade-in animation built in the constructor; its listener shows the dialog
        // at the start and the volume indicator at the end.
        mRecodingDialogView.startAnimation(mFadeinAnimation);
        // ホーム・メニューボタン無効
        mHomeButton.setEnabled(false);
        // Home and menu stay disabled until dismissVoiceFilter re-enables them.
        mMenuButton.setEnabled(false);
    }

    /**
     * 音声入力フィルタを非表示にします。
     */
    public void dismissVoiceFilter() {
        mVoiceFilter.setVisibility(View.INVISIBLE);
        mRecodingDialogView.setVisibility(View.INVISIBLE);
        // The indicator is set to GONE here; the next fade-in start makes it INVISIBLE, and it
        // turns VISIBLE only when the fade ends.
        mVolumeIndicator.setVisibility(View.GONE);
        // ホーム・メニューボタン有効
        mHomeButton.setEnabled(true);
        mMenuButton.setEnabled(true);
    }
    
    /**
     * 音量設定
     * @param volume 設定値
     */
    public void setVolume(int volume) {
        // Passes the level straight to the indicator whether or not it is currently visible.
        mVolumeIndicator.setVolume(volume);
    }
}
