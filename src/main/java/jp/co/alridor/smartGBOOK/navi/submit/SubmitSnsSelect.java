/*
 * Shows a screen for choosing where to post (Twitter, Facebook, or one app-specific button) and
 * opens SubmitSnsEditNew for the chosen target. Submission parameters are read from the launching
 * intent in onCreate and again in each onResume. A button tap writes the SNS type and tag name
 * into them and passes them to the editor. An OK result from the editor is forwarded to this
 * screen's caller, which then closes. A static Location slot is shared across instances through
 * setLocation and getLocation.
 */
package jp.co.alridor.smartGBOOK.navi.submit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
 * SNS 画面
 *
 *
 */

public class SubmitSnsSelect extends MainMenu {

	/* Instance Valiable*/
	private static Location mLocation = null;
	/**
	 * Looked up on the first initParts call, reused on later resumes, and released in onDestroy.
	 */
	private LinearLayout btnTweet = null;
	private LinearLayout btnShare = null;
	/** Activityが前面に出ているかのフラグ */
	private boolean isForeground = false;
	/**
	 * Rebuilt from the intent on every resume, so a type or tag name set by an earlier tap does
	 * not carry over.
	 */
	private SubmitTrafficIF.SubmitCommonParams params;
    /**
     * Stays null when the app directory name matches none of the three names in
     * getApplicationBehaviorInfo, and then no app-specific button is wired or made visible.
     */
    private ApplicationBehaviorInfo mAppInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIsAbnormalActivityStart(false);
		super.onCreate(savedInstanceState);

		// Canceled is the default result, so leaving without a successful edit reports cancel.
		// Only onActivityResult replaces it with OK.
		setResult( Activity.RESULT_CANCELED );
		isForeground = true;

		params = new SubmitTrafficIF.SubmitCommonParams(getIntent());

		LayoutInflater inflater = LayoutInflater.from( this );
		TableLayout mainView = (TableLayout)inflater.inflate( R.layout.submit_sns_select, null );
		// The inflated layout must be in the work area before the findViewById calls below, since
		// every button they find lives inside it.
		setViewInWorkArea( mainView );

		((Button)findViewById(R.id.btnGoMap)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToMap();
			}
		});

		/* 前画面へボタン */
		Button btnBack = (Button)findViewById(R.id.btnGoBack);
		// When the caller came from the map, the back button is restyled with the map icon, label,
		// colour and 16dip text. Otherwise it keeps its layout defaults.
		if (params.mIsGoMap) {
			btnBack.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_des_bck), null, null, null);
			btnBack.setText(ResourceManager.getStringID(R.string.backbtn_to_map));
			btnBack.setTextColor(getResources().getColor(R.color.menu_blue_text_color));
			btnBack.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		}
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		setTitleString(ResourceManager.getString(getApplicationContext(), R.string.sns_edit_title));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void goToMap() {
		// Does nothing when there is no MapView instance. The active-type call is made only when
		// the map is scrolled and navigation mode is on.
		if (MapView.getInstance() != null) {
			if (MapView.getInstance().isMapScrolled()) {
				if (CommonLib.isNaviMode()) {
					NaviRun.GetNaviRunObj().JNI_NE_CT_SetNEActiveType(6);
				}
			}
			CommonLib.locusMap(SubmitSnsSelect.this);
		}
	}
	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SNS編集画面からの正常終了
		if (requestCode == AppInfo.ID_ACTIVITY_SUBMIT_SNS_EDIT && resultCode == Activity.RESULT_OK) {
			// Passes the editor's result data straight to this screen's caller and finishes, so
			// both screens close together after a successful post.
			setResult(Activity.RESULT_OK, data);
			finish();
			return;
		}
		//	基底クラスの処理
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		isForeground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Listener references are detached here so the cached views and the app-specific info no
        // longer point back into this activity after destruction.
        isForeground = false;
        if ( mAppInfo != null )
        {
            mAppInfo.destroy();
            mAppInfo = null;
        }
        if (btnTweet != null) {
            btnTweet.setOnClickListener(null);
            btnTweet = null;
        }
        if (btnShare != null) {
            btnShare.setOnClickListener(null);
            btnShare = null;
        }
        params = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isForeground = false;
	}


	@Override
	protected void onResume() {
		super.onResume();

		isForeground = true;
		params = new SubmitTrafficIF.SubmitCommonParams(getIntent());

		// Runs on every resume, so each button's enabled state follows the current status reported
		// by SmartGbookDelegate.
		initParts();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * パーツ毎の初期化
	 *
	 */
	private void initParts() {
		TextView tvTitle = (TextView)findViewById(R.id.tv_body_title);
		tvTitle.setText(ResourceManager.getStringID(R.string.sns_select_message));

        // Looked up only once. Later resumes reuse the cached info and replace its click listener.
        if ( mAppInfo == null )
        {
            mAppInfo = getApplicationBehaviorInfo( this );
        }
        if ( mAppInfo != null )
        {
            mAppInfo.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //　オンライン編集画面呼び出し
                    kick_edit_activity(mAppInfo.getType());
                }
            });
            mAppInfo.getButton().setVisibility( View.VISIBLE );
        }

		/* Twitterの場合 */
		if (btnTweet == null) {
			btnTweet = (LinearLayout)findViewById(R.id.btn_submit_sns_tweet);
		}
		// A button whose status is false is only disabled. A listener attached on an earlier
		// resume is not removed.
		if (!SmartGbookDelegate.getCurrentButtonStatus("Twitter")){
			btnTweet.setEnabled(false);
		} else {
			btnTweet.setEnabled(true);
			btnTweet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/* Twitterボタン押下 */
					kick_edit_activity(4);
				}
			});
		}

		/* Facebookの場合 */
		if (btnShare == null) {
			btnShare = (LinearLayout)findViewById(R.id.btn_submit_sns_share);
		}
		if (!SmartGbookDelegate.getCurrentButtonStatus("Facebook")){
			btnShare.setEnabled(false);
		} else {
			btnShare.setEnabled(true);
			btnShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/* Facebookボタン押下 */
					kick_edit_activity(3);
				}
			});
		}
	}

	/**
	 * SNS編集画面を呼び出す
	 *
	 * @param snsType
	 */
	private void kick_edit_activity(int snsType) {
		Intent intent = new Intent();
		// The type codes in use are 3 for Facebook, 4 for Twitter, and 0, 1 or 2 for the
		// app-specific button. Every tap goes through this method, so all of them share request
		// code ID_ACTIVITY_SUBMIT_SNS_EDIT.
		params.mSnsType = snsType;  /* SNS種別 */
        // The app-specific tag name is sent with every type, Twitter and Facebook included. It is
        // null only when no app-specific info exists.
        params.mSnsTagName = ( mAppInfo != null )? mAppInfo.tag_name : null;
		params.setToIntent(intent);
		intent.setClass(getApplicationContext(), SubmitSnsEditNew.class);
		// The editor's result comes back through onActivityResult, which acts only on RESULT_OK
		// for this request code.
		startActivityForResult(intent, AppInfo.ID_ACTIVITY_SUBMIT_SNS_EDIT);
	}

	public static void setLocation( Location location ) {
		// Static, so the value outlives any single screen, and onDestroy does not clear it.
		mLocation = location;
	}

	public static Location getLocation() {
		return mLocation;
	}

   @Override
   protected boolean isRegulationScr() {
       return true;
   }

    /**
     * Connection status changes are ignored on this screen.
     */
    @Override
    protected void onDaStatusChanged(boolean connected, boolean error) {
    }

    private static ApplicationBehaviorInfo getApplicationBehaviorInfo( Activity activity )
    {
        ApplicationBehaviorInfo info = null;
        // Each recognised directory name picks its own button, tag string and type code. For
        // example, "smartGBOOK_jp_au" gives type 1, which kick_edit_activity later sends as the
        // SNS type.
        String currentApp = NaviAppBehavior.getBehavior().getAppDirectoryName();

        if("smartGBOOK_jp".equals(currentApp))
        {
            info = new ApplicationBehaviorInfo( activity, R.id.btn_submit_sns_t_connect, R.string.sns_edit_tagname_t_connect, 0 );
        }
        else if("smartGLINK_jp".equals(currentApp))
        {
            info = new ApplicationBehaviorInfo( activity, R.id.btn_submit_sns_smartglink, R.string.sns_edit_tagname_g_link, 2 );
        }
        else if("smartGBOOK_jp_au".equals(currentApp))
        {
            info = new ApplicationBehaviorInfo( activity, R.id.btn_submit_sns_t_connect_for_au, R.string.sns_edit_tagname_t_connect_for_au, 1 );
        }
        return info ;
    }

    /**
     * アプリケーションの個体差変更情報原本
     */
    private static class ApplicationBehaviorInfo
    {
        public LinearLayout btn;
        public String tag_name;
        public int     type;

        public LinearLayout getButton()
        {
            return this.btn;
        }
        public int getType()
        {
            return this.type;
        }

        public ApplicationBehaviorInfo( Activity activity, int btnID, int tagNameID, int type )
        {
            // Uses the activity's current view tree, so it must be built after setViewInWorkArea.
            // This holds because it is first called from onResume.
            btn = ( LinearLayout )activity.findViewById( btnID );
            tag_name = ResourceManager.getString(activity, tagNameID);
            this.type     = type;
        }

        /**
         * 破棄処理
         */
        public void destroy()
        {
            // Clears the listener and both references. The type code stays as it was.
            btn.setOnClickListener(null);
            btn = null;
            tag_name = null;
        }
    }
}
