/*
 * Base screen for menu-style activities. It builds a shared frame of title area, operation area,
 * work area, back buttons and a back-to-map button, and subclasses fill it through the protected
 * add, set and show methods. Subclasses change behaviour by overriding onClickGoBack,
 * onClickGoMap, updateNaviStateIcon and setLimit. onCreate builds the frame and creates a
 * CarMountStatusService with this class as listener; onResume registers it and takes a full wake
 * lock; onPause releases both. Car-mount events and the O and F keys write the static
 * Constants.NaviOnOffflag, pass it to SensorDataManager and then call systemLimit. An O press can
 * also open dialog 256, which switches the navi mode to 1.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusService;
import jp.co.alridor.smartGBOOK.navi.common.services.SystemService;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.HelpButton;
import jp.co.alridor.smartGBOOK.navi.common.view.SignalIcon;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.sensor.SensorDataManager;

/**
 * MenuBaseActivityクラス
 */
public class MenuBaseActivity extends BaseActivity implements CarMountStatusEventListener {
	/**
	 * 戻るボタンモード 単語帳モード
	 */
	protected static final int GO_BACK_BTN_MODE_STRING = 0;

	/**
	 * 戻るボタンモード イメージボタンモード
	 */
	protected static final int GO_BACK_BTN_MODE_IMAGE = 1;
	public static final String SIGN_TYPE = "type";
	public static final String SIGN_TITLE = "title";
	public static final String SIGN_ID = "id";
	
	/**
	 * Starts at 1 and is replaced by Constants.GET_JNI_COUNT in onCreate, so any read before
	 * onCreate sees 1.
	 */
	public int ONCE_GET_COUNT = 1 ;

	/**
	 * dialogクローズフラグ
	 */
	private boolean dialogCloseFlag = true;

	/** メニュータイトル文字サイズ */
	private final float MENU_TITLE_TEXTSIZE = 22;
	/** 高解像度時のメニュータイトル文字サイズ */
	private final float MENU_TITLE_TEXTSIZE_HDPI = 20;
	/** Dialog MAX数メニュ基底*/
	protected static final short DIALOG_MENUBASE_MAX = 0x10;

	/** 共通部レイアウト */
	protected View mBaseLayout;

	/** 操作エリア */
	private LinearLayout m_oOperArea = null;

	/** 動作エリア */
	private LinearLayout m_oWorkArea = null;
	/** タイトルエリア */
	private RelativeLayout m_oTitleArea = null;

	/**
	 * Created in onCreate, registered in onResume, and released in both onPause and onDestroy, so
	 * release can run twice for one instance.
	 */
	private CarMountStatusService mCarMountStatusService = null;

	/**
	 * Non-null only after acquireWakeLock has created a lock; releaseWakeLock sets it back to null
	 * after releasing a held lock.
	 */
	PowerManager.WakeLock wakeLock = null;

	/**
	 * Looked up at the end of onCreate, after systemLimit has run, so setLimit overrides called
	 * during onCreate see it as null.
	 */
	private SignalIcon imgSignal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ONCE_GET_COUNT = Constants.GET_JNI_COUNT ;
		//フルスクリーンに設定
		SystemService.setFullScreen(this);
		
		// 共通部を作成
		LayoutInflater inflter = LayoutInflater.from(this);
		// The cast requires the root element of menu_base to be a RelativeLayout. With a null
		// parent, the root's own layout params are not applied here.
		mBaseLayout = (RelativeLayout)inflter.inflate(R.layout.menu_base, null);
		mBaseLayout.setBackgroundColor(getResources().getColor(R.color.menu_bg));
		// 作成した共通部を表示
		setContentView(mBaseLayout);
		// When CommonLib.getIsFullScreeen() returns 0, the window's first root child is forced to
		// CommonLib.screenWidth by CommonLib.screenHeight. Any other value leaves the decor size
		// untouched.
		final ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content).getRootView();
		final ViewGroup.LayoutParams decroLp = decorView.getChildAt(0).getLayoutParams();
		final boolean isFullScreen = CommonLib.getIsFullScreeen() != 0 ? true : false;
		if(!isFullScreen){
			decroLp.width = CommonLib.screenWidth;
			decroLp.height = CommonLib.screenHeight;
			decorView.getChildAt(0).setLayoutParams(decroLp);
		}
		// One listener is shared by the text back button, its surrounding area and the image back
		// button, so all three go through goBack and its onClickGoBack hook.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		};
		findViewById(R.id.btnGoBack).setOnClickListener(listener);
		findViewById(R.id.btnGoBack_area).setOnClickListener(listener);
		findViewById(R.id.btnGoBack_img_btn).setOnClickListener(listener);

		// Default labels. The int overload keeps the text button's drawable because it passes
		// isDrawable as true.
		setGoBackStrBtnString(R.string.str_goback_menu_base);
		setGoBackImgBtnString(R.string.backbtn_to_map);

		// 地図に戻るボタン
		((Button) findViewById(R.id.btnGoMap)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goMap();
			}
		});

		m_oTitleArea = (RelativeLayout)findViewById(R.id.titleArea);
		m_oTitleArea.setBackgroundColor(getResources().getColor(R.color.menu_title_bg));
		// 操作エリアの取得
		m_oOperArea = (LinearLayout)findViewById(R.id.operArea);
		// INVISIBLE still keeps the operation area's space in the layout. onConfigurationChanged
		// applies the same rule when the orientation changes later.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			m_oOperArea.setVisibility(View.INVISIBLE);

		// 動作エリアの取得
		m_oWorkArea = (LinearLayout)findViewById(R.id.workArea);

		// This hook runs inside super.onCreate of a subclass, so an override must not rely on
		// fields the subclass sets after its super.onCreate call.
		updateNaviStateIcon();

		mCarMountStatusService = new CarMountStatusService(this, this);

		// Applies the default limit through setLimit(false), which a subclass may override.
		systemLimit();

		imgSignal = (SignalIcon) findViewById(R.id.imgSignal);

	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {

		// Exceptions from the icon's release are swallowed so the service release and
		// super.onDestroy still run.
		try {
			if( imgSignal != null ){
				imgSignal.release();
			}
		} catch (Exception e) {
		}

		if( mCarMountStatusService != null )
			mCarMountStatusService.release();

		super.onDestroy();
	}

	private void acquireWakeLock() {
		// A lock is created only when none is stored. It is tagged with the runtime subclass name,
		// and FULL_WAKE_LOCK keeps the screen on while this menu is in front.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		// Releases only a lock that is actually held, which avoids the exception that releasing an
		// unheld lock would raise.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume, so the wake lock and the car-mount registration are only active
		// while the screen is in front.
		releaseWakeLock();

		if( mCarMountStatusService != null )
			mCarMountStatusService.release();
	}

	/**
	 * 戻るボタンを選択したときに呼び出される処理<br>
	 * ボタン押下時の挙動を変更したい場合はonClickGoBackメソッドをOverrideしてください<br>
	 * @see #onClickGoBack()
	 */
	protected void goBack() {
		// The hook returns true when the subclass has handled the press. The default false closes
		// this activity.
		if (!onClickGoBack()) {
			finish();
		}
	}

	/**
	 * 地図へボタンを選択したときに呼び出される処理<br>
	 * ボタン押下時の挙動を変更したい場合はonClickGoMapメソッドをOverrideしてください<br>
	 * @see #onClickGoMap()
	 */
	protected void goMap() {
		// The default path needs a live MapView instance; without one, nothing happens and the
		// screen stays open. If the map was scrolled while in navi mode, the native side is set
		// first, then CommonLib.locusMap returns to the map.
		if (!onClickGoMap() ) {
			// 地図画面へ戻る
			if(MapView.getInstance() != null) {
				if (MapView.getInstance().isMapScrolled() == true && CommonLib.isNaviMode()) {
					NaviRun.GetNaviRunObj().JNI_NE_CT_SetNEActiveType(6);
				}
				CommonLib.locusMap(this);
			}
		}
	}

	/**
	 * タイトルエリアを取得
	 * @return タイトルエリア
	 */
	protected RelativeLayout getTitleArea() {
		return m_oTitleArea;
	}

	/**
	 * 操作エリアを取得
	 * @return 操作エリア
	 */
	protected LinearLayout getOperArea() {
		return m_oOperArea;
	}

	/**
	 * 動作エリアを取得
	 * @return 動作エリア
	 */
	protected LinearLayout getWorkArea() {
		return m_oWorkArea;
	}

	/**
	 * ヘルプ文字列設定
	 * @param string ヘルプ文字列
	 */
	protected void setHelpString(String string) {
		// Setting a message also makes the help button visible. If the layout has no help_button,
		// nothing is set or shown.
		HelpButton button = (HelpButton) findViewById(R.id.help_button);
		if (button != null) {
			button.SetMessage(string);
			showHelpButton(true);
		}
	}

	/**
	 * ヘルプ文字列設定
	 * @param resId ヘルプ文字列ID
	 */
	protected void setHelpString(int resId) {
		HelpButton button = (HelpButton) findViewById(R.id.help_button);
		if (button != null) {
			button.SetMessage(resId);
			showHelpButton(true);
		}
	}

	/**
	 * ヘルプメッセージ表示時の back button 設定
	 * @param keyCode back button 設定値
	 */
	protected void setHelpBackButton(int keyCode) {
		// Forwards the key code to the help button, which uses it while its message is shown. If
		// the button is missing, this does nothing.
		HelpButton button = (HelpButton) findViewById(R.id.help_button);
		if (button != null) {
			button.setBackbutton(keyCode);
		}
	}


	/**
	 * 地図へ戻るボタンの表示/非表示制御<br>
	 * 引数にはtrue/falseを設定してください<br>
	 * trueの場合は表示、falseの場合は非表示になります
	 * @param isView trueは表示、falseは非表示
	 */
	protected void showGoMapButton(boolean isView) {
		// GONE also removes the button's space, so neighbouring title views can move.
		findViewById(R.id.btnGoMap).setVisibility(isView ? View.VISIBLE : View.GONE);
	}


	/**
	 * ヘルプボタン表示の表示/非表示制御<br>
	 * 引数にはtrue/falseを設定してください<br>
	 * trueの場合は表示、falseの場合は非表示になります
	 * @param isView trueは表示、falseは非表示
	 */
	protected void showHelpButton(boolean isView) {
		findViewById(R.id.help_button).setVisibility(isView ? View.VISIBLE : View.GONE);
	}


	/**
	 * 戻るボタンの表示/非表示制御<br>
	 * 引数にはtrue/falseを設定してください<br>
	 * trueの場合は表示、falseの場合は非表示になります
	 * @param isView trueは表示、falseは非表示
	 */
	protected void showbackButton(boolean isView) {
		// This hides the area that contains both the text and the image back buttons.
		findViewById(R.id.btnGoBack_area).setVisibility(isView ? View.VISIBLE : View.GONE);
	}


	/**
	 * マイBOXボックス数を設定して表示<br>
	 * 上限(100)を超えた場合は赤字で表示します
	 * @param nCount マイBOXボックス数
	 */
	protected void setMyBoxCountText(int nCount) {
		// The maximum shown is fixed at 100. For example, a count of 101 is drawn in red and a
		// count of 100 is not. Nothing is shown unless both text views exist.
		LinearLayout oRecCount = (LinearLayout)findViewById( R.id.myBoxRecCount );;
		if(oRecCount != null){
			TextView oRecNow = (TextView)oRecCount.findViewById(R.id.myBoxRecCountNow);
			TextView oRecMax = (TextView)oRecCount.findViewById(R.id.myBoxRecCountMax);
			if (oRecNow != null && oRecMax != null) {
				oRecNow.setText(Integer.toString(nCount));
				oRecMax.setText(Integer.toString(100));
				if (nCount > 100) {
					oRecNow.setTextColor(Color.RED);
				}
				showMyBoxCount(true);
			}
		}
	}
	protected void showMyBoxCount(boolean isView){
		findViewById(R.id.myBoxRecCount).setVisibility(isView ? View.VISIBLE : View.GONE);
	}
	/**
	 * Only portrait and landscape are handled. Any other orientation value leaves the operation
	 * area's visibility as it was.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			m_oOperArea.setVisibility(View.INVISIBLE);
		else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			m_oOperArea.setVisibility(View.VISIBLE);
	}

	/**
	 * 戻るボタンのモードを設定<br>
	 * 引数には以下の定数を設定してください<br>
	 * テキスト  ：  GO_BACK_BTN_MODE_STRING<br>
	 * イメージ  ：  GO_BACK_BTN_MODE_IMAGE<br>
	 * @param resid 戻るボタンのモード
	 */
	protected void setGoBackBtnMode(int resid) {
		// Any value other than GO_BACK_BTN_MODE_IMAGE, unknown values included, falls to the
		// default and shows the text button.
		View strBtn = findViewById(R.id.btnGoBack);
		View imgBtn = findViewById(R.id.btnGoBack_img_btn);

		switch (resid) {
		case GO_BACK_BTN_MODE_IMAGE :
			strBtn.setVisibility(View.GONE);
			imgBtn.setVisibility(View.VISIBLE);
			break;
		case GO_BACK_BTN_MODE_STRING :
		default :
			strBtn.setVisibility(View.VISIBLE);
			imgBtn.setVisibility(View.GONE);
		}
	}


	/**
	 * 戻るボタンの文字を変更(単語帳、イメージボタンどちらも対象)<br>
	 * 引数には文字列が設定されたリソースのIDを設定してください<br>
	 * @param resId 文字列が設定されているリソースのID
	 */
	protected void setGoBackBtnString(int resId) {
		// The id is first mapped through ResourceManager.getStringID, and only then looked up. The
		// resulting text goes to both back buttons.
		String str = getResources().getString(ResourceManager.getStringID(resId));
		setGoBackBtnString(str);
	}


	/**
	 * 戻るボタンの文字を変更(単語帳、イメージボタンどちらも対象)<br>
	 * 引数には文字列を設定してください<br>
	 * @param str 文字列
	 */
	protected void setGoBackBtnString(String str) {
		// The text button keeps its compound drawable on this path.
		setGoBackStrBtnString(str, true);
		setGoBackImgBtnString(str);
	}

	/**
	 * 単語帳モードの戻るボタンの文字を変更<br>
	 * 引数には文字列が設定されたリソースのIDを設定してください<br>
	 * @param resId 文字列が設定されているリソースのID
	 */
	protected void setGoBackStrBtnString(int resId) {
		String str = getResources().getString(ResourceManager.getStringID(resId));
		setGoBackStrBtnString(str, true);
	}


	/**
	 * 単語帳モードの戻るボタンの文字を変更<br>
	 * 引数には文字列と、ドロアブルの有無状態を設定してください<br>
	 * @param str 文字列
	 * @param isDrawable trueはドロアブルを有効にする、falseはドロアブルを無効にする
	 */
	protected void setGoBackStrBtnString(String str, boolean isDrawable) {
		// With isDrawable set to false, all compound drawables are removed before the text is set;
		// with true, the current drawables stay. On HDPI screens the text size is then fixed at
		// 14dip.
		Button strBtn = (Button) findViewById(R.id.btnGoBack);
		if (isDrawable) {
			strBtn.setText(str);
		} else {
			strBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			strBtn.setText(str);
		}

		if (CommonLib.isHdpiDensity(this)) {
			strBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
	}

	/**
	 * イメージボタンモードの戻るボタンの文字を変更<br>
	 * 引数には文字列が設定されたリソースのIDを設定してください<br>
	 * @param resId 文字列が設定されているリソースのID
	 */
	protected void setGoBackImgBtnString(int resId) {
		String str = getResources().getString(ResourceManager.getStringID(resId));
		setGoBackImgBtnString(str);
	}


	/**
	 * イメージボタンモードの戻るボタンの文字を変更<br>
	 * 引数には文字列を設定してください<br>
	 * @param str 文字列
	 */
	protected void setGoBackImgBtnString(String str) {
		// The same id mapping as the text button applies in the int overload before this is
		// called.
		Button imgBtn = (Button) findViewById(R.id.btnGoBack_img_btn);
		imgBtn.setText(str);
	}


	/**
	 * イメージボタンモードの戻るボタンの背景を変更<br>
	 * 引数には画像を設定してください<br>
	 * @param resId 背景画像
	 */
	protected void setGoBackImgBtnBackground(Drawable resId) {
		Button imgBtn = (Button) findViewById(R.id.btnGoBack_img_btn);
		// The parameter is a Drawable, not a resource id, and it replaces the whole background of
		// the image back button.
		imgBtn.setBackgroundDrawable(resId);
	}


	/**
	 * タイトル左隅にViewを追加<br>
	 * 引数にはViewを設定してください<br>
	 * @param view タイトル左隅に追加するView
	 */
	protected void addViewInTitleAreaLeft(View view) {

		// The default is content width and full height of the left title slot. The three-argument
		// form does the actual add.
		addViewInTitleAreaLeft(view, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * タイトル左隅にViewを追加<br>
	 * 引数にはView、追加する際の幅、高さを設定してください<br>
	 * @see android.view.ViewGroup.LayoutParams
	 * @param view タイトル左隅に追加するView
	 * @param width 追加するViewの幅
	 * @param height 追加するViewの高さ
	 */
	protected void addViewInTitleAreaLeft(View view, int width, int height) {
		// A null view, or a layout without the left append area, is ignored silently. Views are
		// appended, so repeated calls stack up.
		LinearLayout area = null;
		if (view != null) {
			area = (LinearLayout) findViewById(R.id.title_appennd_area_left);
			if (area != null) {
				area.addView(view, new LayoutParams(width, height));
			}
		}
	}


	/**
	 * タイトル右隅にViewを追加<br>
	 * 引数にはViewを設定してください<br>
	 * @param view タイトル右隅に追加するView
	 */
	protected void addViewInTitleAreaRight(View view) {

		// The default is content width and full height of the right title slot.
		addViewInTitleAreaRight(view, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}


	/**
	 * タイトル右隅にViewを追加<br>
	 * 引数にはView、追加する際の幅、高さを設定してください<br>
	 * @see android.view.ViewGroup.LayoutParams
	 * @param view タイトル右隅に追加するView
	 * @param width 追加するViewの幅
	 * @param height 追加するViewの高さ
	 */
	protected void addViewInTitleAreaRight(View view, int width, int height) {
		// This works like the left variant, using the right append area. Nothing is removed first,
		// so earlier views stay.
		LinearLayout area = null;
		if (view != null) {
			area = (LinearLayout) findViewById(R.id.title_appennd_area_right);
			if (area != null) {
				area.addView(view, new LayoutParams(width, height));
			}
		}
	}


	/**
	 * 地図へ戻るボタン横にViewを追加<br>
	 * 引数にはViewを設定してください<br>
	 * @param view 地図へ戻るボタン横に追加するView
	 */
	protected void addViewInMapBtnAreaRight(View view) {

		// The default is content width and full height next to the map button.
		addViewInMapBtnAreaRight(view, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}


	/**
	 * 地図へ戻るボタン横にViewを追加<br>
	 * 引数にはView、追加する際の幅、高さを設定してください<br>
	 * @see android.view.ViewGroup.LayoutParams
	 * @param view 地図へ戻るボタン横に追加するView
	 * @param width 追加するViewの幅
	 * @param height 追加するViewの高さ
	 */
	protected void addViewInMapBtnAreaRight(View view, int width, int height) {
		// A null view or a missing area is ignored. Each call adds one more child.
		LinearLayout area = null;
		if (view != null) {
			area = (LinearLayout) findViewById(R.id.mapbtn_appennd_area_right);
			if (area != null) {
				area.addView(view, new LayoutParams(width, height));
			}
		}
	}

	/**
	 * ナビ状態アイコンの表示を更新します.<br>
	 * 必要に応じてサブクラスでOverrideしてください<br>
	 */
	protected void updateNaviStateIcon() {
	}



	/**
	 * 右ボタンの文字列を設定します.<br>
	 * 空文字列の場合は右ボタンを非表示にします<br>
	 * @param message 表示する文字列
	 */
	public void setRightButtonText(String message) {
		// Null or empty text clears the label and hides it with GONE. Non-empty text shows it. On
		// HDPI screens the size is set to 14dip either way.
		View view = findViewById(R.id.title_area_right_text);
		if (view != null) {
			TextView label = (TextView)view;
			if (!TextUtils.isEmpty(message)) {
				label.setText(message);
				view.setVisibility(View.VISIBLE);
			} else {
				label.setText("");
				view.setVisibility(View.GONE);
			}
			if (CommonLib.isHdpiDensity(this)) {
				label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			}
		}
	}

	/**
	 * This only sets the listener or enabled state and never changes visibility. Use
	 * setRightButtonText to show the button.
	 */
	public void setRightButtonListener(View.OnClickListener listener) {
		View view = findViewById(R.id.title_area_right_text);
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	public void setRightButtonEnabled(boolean enabled) {
		View view = findViewById(R.id.title_area_right_text);
		if (view != null) {
			view.setEnabled(enabled);
		}
	}

	/**
	 * This sets the four compound drawables of the right title label. A null argument leaves that
	 * side without a drawable.
	 */
	public void setRightButtonDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		View v = findViewById(R.id.title_area_right_text);
		if (v != null) {
			TextView label = (TextView)v;
			label.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		}
	}

	/**
	 * 引数にタイトルを設定<br>
	 * @param title タイトル
	 */
	public void setTitleString(String title){
		// 20dip on HDPI screens, 22dip otherwise.
		if(CommonLib.isHdpiDensity(getApplicationContext())){
			setTitleString(title, MENU_TITLE_TEXTSIZE_HDPI);
		}else{
			setTitleString(title, MENU_TITLE_TEXTSIZE);
		}
	}

	/**
	 * 引数にタイトルを設定<br>
	 * @param title タイトル
	 * @param new_textSize テキストサイズ
	 */
	protected void setTitleString(String title, float new_textSize){
		// title must not be null, because isEmpty is called on it. An empty title hides the whole
		// title area with GONE instead of showing a blank bar.
		if(m_oTitleArea != null){
			final TextView v = (TextView)findViewById(R.id.page_title);
			if (v != null) {
				if (title.isEmpty()) {
					m_oTitleArea.setVisibility(View.GONE);
				}else {
					// 2行を超える場合は2行目末尾を「...」で省略する
					ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							if (v.getLineCount() > 2) {
								final int lineEndIndex = (v.getLayout().getLineEnd(1)) - 2;

								final CharSequence currentText = v.getText();
								if (lineEndIndex >= 0 &&  lineEndIndex < currentText.length()) {
									final CharSequence ellipsisedText = v.getText().subSequence(0, lineEndIndex);
									v.setText(ellipsisedText + "...");
								}
							}
							// The listener removes itself after its first pass whether or not it
							// cut the text. Its own setText is therefore not checked again, and
							// later titles get a new listener.
							removeOnPreDrawListener(v.getViewTreeObserver(),this);
							return true;
						}
						private void removeOnPreDrawListener(ViewTreeObserver viewTreeObserver,
								ViewTreeObserver.OnPreDrawListener onPreDrawListener) {
							if (viewTreeObserver == null) {
								return;
							}
							viewTreeObserver.removeOnPreDrawListener(onPreDrawListener);
						}
					};
					// The listener is registered before setText, so the pre-draw pass sees the
					// layout of the new title.
					v.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);

					v.setText(title);
					v.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, new_textSize);
					m_oTitleArea.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * タイトルエリアの高さを取得(単位はピクセル)
	 * @return タイトルエリア高さ
	 */
	protected int getTitleAreaHeightInPixels() {

		// Returns 0 if the view is missing or has not been laid out yet.
		int height = 0;
		View titleArea = findViewById(R.id.titleArea);
		if (titleArea != null) {
			height = titleArea.getHeight();
		}
		return height;
	}


	/**
	 * タイトルエリアの高さを設定(単位はピクセル)
	 * @param height 高さ(ピクセル)
	 */
	protected void setTitleAreaHeight(int height) {

		//タイトルエリア
		View titleArea = findViewById(R.id.titleArea);
		// The casts require the title area and its left and right parts to sit in RelativeLayouts.
		// All three get the same pixel height.
		if (titleArea != null) {
			//設定
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleArea.getLayoutParams();
			params.height = height;
			titleArea.setLayoutParams(params);
			titleArea.requestLayout();
		}

		//タイトルエリア:左
		View titleAreaLeft = findViewById(R.id.title_area_left);
		if (titleAreaLeft != null) {
			//設定
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleAreaLeft.getLayoutParams();
			params.height = height;
			titleAreaLeft.setLayoutParams(params);
			titleAreaLeft.requestLayout();
		}

		//タイトルエリア:右
		View titleAreaRight = findViewById(R.id.title_area_right);
		if (titleAreaRight != null) {
			//設定
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleAreaRight.getLayoutParams();
			params.height = height;
			titleAreaRight.setLayoutParams(params);
			titleAreaRight.requestLayout();
		}

	}

	/**
	 * The do-while(false) block works only as a breakable block. The colour changes only when the
	 * title area is visible and page_title exists. Transparent means alpha 0.
	 */
	protected void setTitleAreaTransparent(boolean isTransparent){
		do {
			if (m_oTitleArea == null) break;
			if (m_oTitleArea.getVisibility() != View.VISIBLE) break;
			TextView v = (TextView)findViewById(R.id.page_title);
			if (v == null) break;
			m_oTitleArea.setBackgroundColor(isTransparent ? Color.argb(0, 0, 0, 0) : getResources().getColor(R.color.menu_title_bg));
		} while(false);
	}


	/**
	 * 操作エリアにViewを追加<br>
	 * 引数にはViewを設定してください<br>
	 * @param view 操作エリアに追加するView
	 */
	protected void setViewInOperArea(View view) {
		// Views are appended without clearing the area first, unlike setViewInWorkArea, which
		// replaces the content.
		if (view != null && m_oOperArea != null) {
			m_oOperArea.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * 操作エリアのView全削除<br>
	 */
	protected void removeOperArea() {
		// This requires onCreate to have found operArea.
		m_oOperArea.removeAllViews();
	}

	/**
	 * 動作エリアのView全削除<br>
	 */
	protected void removeWorkArea() {
		m_oWorkArea.removeAllViews();
	}

	/**
	 * 動作エリアにViewを追加<br>
	 * 引数にはViewを設定してください<br>
	 * @param view 動作エリアに追加するView
	 */
	protected void setViewInWorkArea(View view) {
		// The work area holds one view at a time: the old content is removed before the new view
		// fills it.
		if (view != null && m_oWorkArea != null) {
			removeWorkArea();
			m_oWorkArea.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Refreshes the state icon, takes the wake lock and registers for car-mount events again.
		// Each of these is undone in onPause.
		super.onResume();
		updateNaviStateIcon();
		acquireWakeLock();

		if( mCarMountStatusService != null ){
			mCarMountStatusService.register(this);
		}
	}

	/**
	 * <br>
	 * 動作エリア表示<br>
	 */
	public void showWorkArea(){
		// The work area is shown or hidden with INVISIBLE, so its space in the layout stays
		// reserved.
		m_oWorkArea.setVisibility(View.VISIBLE);
	}
	/**
	 * <br>
	 * 動作エリア非表示<br>
	 */
	public void hideWorkArea(){
		m_oWorkArea.setVisibility(View.INVISIBLE);
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key press is logged under the tag KeyCode.
		Log.i("KeyCode", Integer.toString(keyCode));

		// D-pad up and down, search and menu return true here, so they never reach super.onKeyDown
		// and never trigger systemLimit.
		if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
			return true;
		if(keyCode == KeyEvent.KEYCODE_DPAD_UP)
			return true;

		if(keyCode == KeyEvent.KEYCODE_SEARCH)
			return true;
		if(keyCode == KeyEvent.KEYCODE_MENU )
			return true;

		// O sets the car-mount flag on and passes it to the sensor layer. If the navi mode is not
		// 1, the confirmation dialog 256 is opened and dialogCloseFlag is cleared.
		if(keyCode == KeyEvent.KEYCODE_O && event.getAction() == KeyEvent.ACTION_DOWN){
			Constants.NaviOnOffflag = true;
			SensorDataManager.onCarMountStatusChange(Constants.NaviOnOffflag);
			int natecc_mode = CommonLib.getNaviMode();
			dialogCloseFlag = true;
			if(natecc_mode != 1) {
				dialogCloseFlag = false;
				// ナビ動作モード切り替え確認ダイアログ
				showDialog(256);
			}
		}
		// F sets the car-mount flag off and passes it to the sensor layer without touching
		// dialogCloseFlag.
		if(keyCode == KeyEvent.KEYCODE_F && event.getAction() == KeyEvent.ACTION_DOWN ){
			Constants.NaviOnOffflag = false;
			SensorDataManager.onCarMountStatusChange(Constants.NaviOnOffflag);
		}

		// dialogCloseFlag is changed only by the O branch. Once the dialog has been requested,
		// later key presses skip systemLimit until an O press finds mode 1.
		if ( event.getAction() == KeyEvent.ACTION_DOWN &&
				dialogCloseFlag) {

			systemLimit();

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The shared entry point for limits after create, key and car-mount events. By default it
	 * calls setLimit(false).
	 */
	protected void systemLimit() {
		setLimit(false);
	}

	/**
	 * Override and return true to replace the default finish in goBack.
	 */
	protected boolean onClickGoBack() {
		return false;
	}

	/**
	 * Override and return true to replace the default return to the map in goMap.
	 */
	protected boolean onClickGoMap() {
		return false;
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes RESULTCODE_FINISH_EXCEPT_MAPVIEW, RESULT_REROUTE, RESULT_CHANGE_NAVI_MODE_MANUAL
		// and RESULTCODE_ROUTE_DETERMINATION are passed back unchanged to this activity's caller, and
		// this screen closes. Any other code goes to the superclass.
		if(resultCode == Constants.RESULTCODE_FINISH_EXCEPT_MAPVIEW){
			setResult(resultCode,data);
			finish();

		}else 	if(resultCode == Constants.RESULT_REROUTE){
			setResult(resultCode,data);
			finish();
		}else 	if(resultCode == Constants.RESULT_CHANGE_NAVI_MODE_MANUAL){
			setResult(resultCode,data);
			finish();
		}else 	if(resultCode == Constants.RESULTCODE_ROUTE_DETERMINATION){
			setResult(resultCode,data);
			finish();
		}else{

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * An empty hook that subclasses override to apply their limits.
	 */
	public void setLimit(boolean flg){

	}

	@Override
	public void onCarMountEventChange(Intent intent) {
		// The flag is read from the shared preferences named status in another package's context.
		// A missing key counts as false. If that package is not found, the exception is only
		// printed, and the flag and limits stay unchanged.
		Context pc;
		try {
			pc = createPackageContext("com.fujitsu.service", 0);
			SharedPreferences pref = pc.getSharedPreferences("status", MODE_PRIVATE);
			if( pref.getBoolean("car_mount_status_key", false) == true){
				Constants.NaviOnOffflag = true;
			}
			else{
				Constants.NaviOnOffflag = false;
			}
			SensorDataManager.onCarMountStatusChange(Constants.NaviOnOffflag);
			systemLimit();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// A CustomDialog is created for every id, but only id 256 returns it. Any other id returns
		// the superclass result instead.
		final CustomDialog oDialog = new CustomDialog(this);
		switch (id) {

		case 256:{
			//ナビ動作モード切り替えメッセージを出力します。
				oDialog.addOkButton(new View.OnClickListener() {
					// removeDialog makes the next showDialog(256) build a new dialog. If
					// navigation has started, the mode switch goes through the native side with
					// route display on, the map is redrawn and the screen returns to the map.
					// Otherwise mode 1 is only stored, and the icon and limits are refreshed.
					public void onClick(View v) {
						oDialog.dismiss();
						removeDialog(256);

						if(CommonLib.isNaviStart()) {
							CommonLib.setBIsRouteDisplay(true);
							NaviRun.GetNaviRunObj().JNI_Java_ct_ChangeNaviMode(1);
							NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
							goMap();

						}else {
							CommonLib.setNaviMode(1);
							updateNaviStateIcon();
							systemLimit();

						}

					}
				});
			}
			break;
			default:
				return super.onCreateDialog(id);
		}
		return oDialog;
	}

}
