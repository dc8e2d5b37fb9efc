/*
 * Base activity for form screens, which builds each screen from a formParams Bundle and a
 * serialized FormItem list taken from the launching intent, or from subclass hooks when the intent
 * lacks them. launchForm puts the screen's layout inside a drawer layout, then resetControls and
 * updateData show formData in the formBody list. Taps on list rows, or on views tagged with a
 * FormItem, go through gotoNextForm. It handles navi, agent, dial and market actions itself and
 * passes everything else to ActivityFactory. AppMain holds the state shared across screens: the
 * current activity, the users, the terminate flag, the startup mode and the drawer's expanded
 * groups and scroll position. isProcessing blocks back, clicks and list taps while it is set.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormAdapter;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.form.MyCarFormAdapter;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNavi;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.NaviUser;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.va.CallVa;
import jp.co.alridor.smartGBOOK.launcher.va.CallVaInterface;
import jp.co.alridor.smartGBOOK.slidemenu.DrawerExListAdapter;
import jp.co.alridor.smartGBOOK.slidemenu.DrawerMenuItem;

/**
 * 各フォーム画面を管理する親画面
 * <p>
 * 起動インテントの formParams（formId, formTitle, resId, form-param-is-root）と formData から画面を作り、
 * 画面遷移は ActivityFactory で行う。ルート画面ではスライドメニュー（ドロワー）を表示する。
 * 地図系画面の {@link BaseMapActivity} と同じ約束に従う。
 */
public class BaseFormActivity extends BaseActivity implements View.OnClickListener {
	//==========================================================
	// メンバ
	//==========================================================
	// GBOOKユーザー情報
	protected GBookUser gBookUser = null;
	// AVN側ユーザー情報
	protected NaviUser naviUser = null;
	// 画面記述情報
	protected Bundle formParams = null;
	// 画面データ
	protected ArrayList<FormItem> formData = null;
	// リスト（レイアウトの R.id.formBody）
	protected ListView mListView = null;
	// 通信処理中（画面操作を受け付けない）
	protected boolean isProcessing = false;
	// 読み込み中
	protected boolean loading = false;
	// 戻るキー無効
	protected boolean isBackButtonOFF = false;
	// 必要な権限がすべて許可されている
	protected boolean isPermissionsGranted = false;
	// ルート画面（ドロワーメニューから開いた画面）
	protected boolean mIsRootActivity = false;
	// スライドメニュー
	protected DrawerLayout mDrawerLayout = null;

	/** ドロワーを使用中 */
	private boolean drawerEnabled = false;

	//==========================================================
	// オーバライド
	//==========================================================
	/**
	 * 初期化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log4z.trace("##### onCreate: " + this);

		super.onCreate(savedInstanceState);

		// 参照中アクティビティを保存
		AppMain.setActivity(this);
		// Users are read before launchForm, so the hooks it calls (prepareFormParams,
		// resetControls, updateData) already see them set.
		gBookUser = AppMain.getGBookUser();
		naviUser = AppMain.getNaviUser();

		//------------------------------------------------------
		// 画面記述情報を取得してユーザーが操作する画面を生成する
		//------------------------------------------------------
		launchForm(getIntent());
	}

	/**
	 * 画面の再表示
	 */
	@Override
	public void onResume() {
		Log4z.trace("##### onResume: " + this);

		super.onResume();

		// 参照中アクティビティを保存
		AppMain.setActivity(this);
		// Only gBookUser is refreshed on resume; naviUser keeps the value from onCreate or the
		// last navi recheck.
		gBookUser = AppMain.getGBookUser();

		// 情報がなくなった場合はシャットダウンフラグをONにする
		if (!hasAuthorizedInfo()) {
			// Once the terminate flag is on, every BaseFormActivity that resumes later also
			// finishes, so the back stack unwinds screen by screen.
			AppMain.setTerminateEnabled(true);
		}

		// シャットダウンフラグを調べてONならアプリ終了
		if (AppMain.isTerminateEnabled()) {
			finish();
		}
	}

	/**
	 * 終了するときに呼び出される
	 */
	@Override
	public void onDestroy() {
		Log4z.trace("##### onDestroy: " + this);

		super.onDestroy();

		gBookUser = null;
		naviUser = null;
		if (formData != null) {
			formData = null;
		}
	}

	/**
	 * 戻るキー
	 */
	@Override
	public void onBackPressed() {
		// While busy or when back is disabled, the key is swallowed entirely, including closing an
		// open drawer.
		if (isBackButtonOFF || isProcessing) {
			return;
		}
		// An open drawer is closed first, so back only leaves the screen when the drawer is
		// already shut.
		if (mDrawerLayout != null && isDrawerOpen()) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			return;
		}
		super.onBackPressed();
	}

	/**
	 * アクションバーのメニュー作成
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The subclass inflates its items first, so the loop below sees the final menu.
		onCreateOriginalOptionMenu(menu);
		// 画面が使えなくした項目はそのボタンも使えなくする
		for (int i = 0; i < menu.size(); i++) {
			// createOriginalOptionMenu gives each action-bar Button the same ID as its menu item,
			// so this lookup finds the button standing in for a disabled item.
			View button = findViewById(menu.getItem(i).getItemId());
			if (button != null && !menu.getItem(i).isEnabled()) {
				button.setEnabled(false);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * アクションバーのメニュー選択
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// On drawer screens the home button toggles the drawer; elsewhere it acts as back
			// unless back is disabled.
			if (drawerEnabled && mDrawerLayout != null) {
				// ドロワーの開閉
				if (isDrawerOpen()) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				} else {
					mDrawerLayout.openDrawer(Gravity.LEFT);
				}
			} else if (!isBackButtonOFF) {
				// 戻るキーと同じ扱い（画面ごとの onKeyDown / onKeyUp の規則に従う）
				KeyEvent.DispatcherState state = getWindow().getDecorView().getKeyDispatcherState();
				// Both down and up are needed: Activity's default back handling starts tracking on
				// down and calls onBackPressed on the tracked up, and passing the window's
				// dispatcher state makes that tracking work.
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(this, state, this);
				new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(this, state, this);
			}
			// The home press counts as handled even when back is disabled and nothing happens.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * ボタンなどのクリック。FormItemをタグに持つビューはその画面へ遷移する。
	 */
	@Override
	public void onClick(View v) {
		// Taps are dropped while a request is running; views without a FormItem tag are ignored.
		if (isProcessing) {
			return;
		}
		Object tag = v.getTag();
		if (tag instanceof FormItem) {
			gotoNextForm((FormItem) tag);
		}
	}

	//==========================================================
	// 画面生成
	//==========================================================
	/**
	 * 画面ファクトリの利用準備
	 * @param intent インテント
	 */
	@SuppressWarnings("unchecked")
	protected void launchForm(Intent intent) {
		//------------------------------------------------------
		// Intentからパラメータを取得する（無ければサブクラスが用意する）
		//------------------------------------------------------
		Bundle currParameters = intent.getExtras();
		// Extras are null when the activity starts without any, and then both hooks below decide.
		if (currParameters != null) {
			formParams = currParameters.getBundle("formParams");
			formData = (ArrayList<FormItem>) currParameters.getSerializable("formData");
		}
		// Lookup order is intent first, then the subclass hook, then an empty Bundle, so
		// formParams is never null after this point.
		if (formParams == null) {
			formParams = prepareFormParams();
		}
		if (formParams == null) {
			formParams = new Bundle();
		}
		// formData can still be null here if the subclass hook returns null; updateData and
		// FormAdapter receive it as is.
		if (formData == null) {
			formData = prepareFormData();
		}
		mIsRootActivity = formParams.getBoolean(ActivityFactory.KEY_ROOT_ACTIVITY, false);

		//------------------------------------------------------
		// 画面生成（スライドメニューの中に画面のレイアウトを置く）
		//------------------------------------------------------
		setContentView(R.layout.form_base_layout);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The drawer starts locked closed; only setActionBarToggleAndDrawer unlocks it, so
		// non-root screens never open it by swipe.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// getInt returns 0 when the key is absent, and then the content area stays empty.
		int resourceId = formParams.getInt(ActivityFactory.PARAM_RESID);
		if (resourceId != 0) {
			getLayoutInflater().inflate(resourceId, (ViewGroup) findViewById(R.id.form_content), true);
		}

		updateFormTitle();
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// Non-root screens show an up arrow; root screens get the menu icon from
			// setActionBarToggleAndDrawer, which turns home back on.
			actionBar.setDisplayHomeAsUpEnabled(!mIsRootActivity);
		}
		if (mIsRootActivity) {
			setActionBarToggleAndDrawer();
		}

		//------------------------------------------------------
		// 初期化処理
		//------------------------------------------------------
		resetControls();
		// updateData runs after resetControls because it needs the mListView that resetControls
		// finds.
		updateData();
	}

	/**
	 * 画面タイトルの更新
	 */
	protected void updateFormTitle() {
		String title = formParams == null ? null : formParams.getString(ActivityFactory.PARAM_FORMTITLE);
		// A missing or empty title keeps the activity's existing title.
		if (title != null && title.length() > 0) {
			setTitle(title);
		}
	}

	/**
	 * 画面IDの取得
	 * @return formId
	 */
	public String getFormActionId() {
		return formParams == null ? null : formParams.getString(ActivityFactory.PARAM_FORMID);
	}

	/**
	 * アクションバー左ボタン（戻る／メニュー）を隠す
	 */
	protected void hideLeftBarbutton() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setHomeButtonEnabled(false);
		}
	}

	/**
	 * アクションバーにメニューを追加する（各項目はその項目IDのボタンとしてアクションバーに置く）
	 * @param menu メニュー
	 * @param menuRes メニューリソース
	 */
	protected void createOriginalOptionMenu(Menu menu, int menuRes) {
		// Each menu item becomes a Button in the action bar's custom view and is hidden from the
		// normal menu; a tap on the button calls onOptionsItemSelected with that item. When there
		// is no action bar, the items stay as an ordinary menu.
		getMenuInflater().inflate(menuRes, menu);
		ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return;
		}
		LinearLayout buttons = new LinearLayout(this);
		for (int i = 0; i < menu.size(); i++) {
			final MenuItem item = menu.getItem(i);
			Button button = new Button(this);
			button.setId(item.getItemId());
			button.setText(item.getTitle());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onOptionsItemSelected(item);
				}
			});
			buttons.addView(button);
			item.setVisible(false);
		}
		actionBar.setCustomView(buttons, new ActionBar.LayoutParams(Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		actionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * キーボードを閉じる
	 */
	protected void hideKeyboard() {
		// Without a focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	//==========================================================
	// スライドメニュー
	//==========================================================
	/**
	 * アクションバーのメニューボタンとスライドメニューを使えるようにする
	 */
	protected void setActionBarToggleAndDrawer() {
		// The setup runs at most once per activity and needs a GBOOK user, because the drawer's
		// adapter is built from it.
		if (mDrawerLayout == null || drawerEnabled || AppMain.getGBookUser() == null) {
			return;
		}
		drawerEnabled = true;

		final DrawerExListAdapter adapter = new DrawerExListAdapter(AppMain.getGBookUser());
		final ExpandableListView list = (ExpandableListView) findViewById(R.id.drawer_list);
		list.setAdapter(adapter);
		// 開いていたグループとスクロール位置を戻す
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// With no saved state every group expands, and a group index missing from the saved
			// array also defaults to expanded.
			if (AppMain.getExpandedStatusArray() == null || AppMain.getExpandedStatusArray().get(i, true)) {
				list.expandGroup(i);
			}
		}
		// Restores the first visible row and its pixel offset saved by saveDrawerState, so the
		// menu reopens where the user left it.
		list.setSelectionFromTop(AppMain.getDrawerListFirstVisiblePosition(), AppMain.getDrawerListTopY());
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				DrawerMenuItem item = adapter.getChild(groupPosition, childPosition);
				// The state is saved before the drawer closes and the next root screen opens, so
				// that screen's drawer restores the same groups and scroll.
				saveDrawerState(list, adapter.getGroupCount());
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				performRootAction(item.getAction());
				return true;
			}
		});

		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerClosed(View drawerView) {
				// The state is also saved on every close, not only when an item is chosen.
				saveDrawerState(list, adapter.getGroupCount());
				BaseFormActivity.this.onDrawerClosed();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				BaseFormActivity.this.onDrawerSlide(drawerView, slideOffset);
			}
		});

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.icon_slidemenu);
		}
	}

	private void saveDrawerState(ExpandableListView list, int groupCount) {
		// Records each group's expanded flag by index; with three groups where only 0 and 2 are
		// open, it stores {0:true, 1:false, 2:true}.
		android.util.SparseBooleanArray expanded = new android.util.SparseBooleanArray();
		for (int i = 0; i < groupCount; i++) {
			expanded.put(i, list.isGroupExpanded(i));
		}
		AppMain.setExpandedStatusArray(expanded);
		AppMain.setDrawerListFirstVisiblePosition(list.getFirstVisiblePosition());
		View first = list.getChildAt(0);
		// The first child's top is negative when the row is partly scrolled off; with no child
		// rows the offset saved is 0.
		AppMain.setDrawerListTopY(first == null ? 0 : first.getTop());
	}

	private boolean isDrawerOpen() {
		View area = findViewById(R.id.drawer_menu_area);
		// The drawer counts as closed when the menu area view is absent.
		return area != null && mDrawerLayout.isDrawerOpen(area);
	}

	/**
	 * スライドメニューが閉じた
	 */
	protected void onDrawerClosed() {
	}

	/**
	 * スライドメニューが動いた
	 * @param drawerView メニュー
	 * @param slideOffset 開き具合（0～1）
	 */
	protected void onDrawerSlide(View drawerView, float slideOffset) {
	}

	/**
	 * トップレベルの機能（スライドメニューの項目）をルート画面として開く
	 * @param action アクション
	 */
	public void performRootAction(String action) {
		performRootAction(action, new FormItem(action));
	}

	private void performRootAction(String action, FormItem item) {
		// The chosen action is recorded before dispatch, even when it starts navi or the agent
		// instead of a screen.
		AppMain.setLastSelectedAction(action);
		if (ActivityFactory.ACTION_NAVI.equals(action)) {
			startNavi();
		} else if (ActivityFactory.ACTION_VA.equals(action)) {
			startVa();
		} else if ("operator-service".equals(action)) {
			// The operator service goes through the navi-user recheck, which checks the phone
			// number before choosing its screen.
			recheckNaviUser(action, null);
		} else {
			Bundle params = prepareNextFormParams(item);
			// Marking the params as root makes the next screen show the drawer instead of an up
			// arrow.
			params.putBoolean(ActivityFactory.KEY_ROOT_ACTIVITY, true);
			ActivityFactory.getInstance().gotoNextForm(this, params);
		}
	}

	//==========================================================
	// 画面遷移
	//==========================================================
	/**
	 * 次画面へ遷移
	 * @param formItem 画面項目
	 */
	protected void gotoNextForm(FormItem formItem) {
		String action = formItem.getAction();
		// ホーム指定はユーザごとのホームアクション（ナビ・エージェントもある）
		if (ActivityFactory.ACTION_HOME.equals(action)) {
			// The home action is replaced by the user's own home action, which may itself be navi
			// or the agent and is checked next.
			action = AppMain.getHomeAction();
		}
		if (ActivityFactory.ACTION_NAVI.equals(action)) {
			startNavi();
			return;
		}
		if (ActivityFactory.ACTION_VA.equals(action)) {
			startVa();
			return;
		}
		if (ActivityFactory.ACTION_DIAL.equals(action) || ActivityFactory.ACTION_DIAL_NEED_RESULT.equals(action)) {
			// The NEED_RESULT variant starts the call for a result with
			// ActivityFactory.REQUEST_CALL, so the screen is told when the call ends.
			call(formItem.getValue(), ActivityFactory.ACTION_DIAL_NEED_RESULT.equals(action));
			return;
		}
		if (ActivityFactory.ACTION_MARKET.equals(action)) {
			// Opens this app's own store page, in a new task.
			browse("market://details?id=" + getPackageName(), true);
			return;
		}
		//------------------------------------------------------
		// 次画面のための準備と画面遷移
		//------------------------------------------------------
		Bundle nextParameters = prepareNextFormParams(formItem);
		ActivityFactory.getInstance().gotoNextForm(this, nextParameters);
	}

	/**
	 * 次画面への準備を行う
	 * @param formItem 画面項目
	 * @return 次画面描画情報
	 */
	protected Bundle prepareNextFormParams(FormItem formItem) {
		return ActivityFactory.getInstance().prepareNextFormParams(formItem);
	}

	/**
	 * 起動モード（プッシュ通知・URI・他アプリからの起動）に従ってログイン後の画面へ遷移する
	 * @param isRoot 遷移先をルート画面として開く
	 * @return true：遷移した / false：起動モード無し
	 */
	protected boolean gotoNextFormWithStartUpModeAfterLogin(boolean isRoot) {
		String action = ActivityFactory.getInstance().getStartUpAction();
		Intent startUpIntent = AppMain.getStartUpIntent();

		// A jam push is handled before a launch-app push and before any startup action.
		if (AppMain.isJamPush()) {
			// 渋滞プッシュ：ナビの渋滞画面へ
			AppMain.setJamPush(false);
			// The startup mode and intent are cleared before navigating, so they are not acted on
			// a second time.
			clearStartUpMode();
			// If navi is not enabled the user gets the navi guide screen; otherwise the push
			// payload is forwarded to navi.
			if (!NaviUser.STATUS_ENABLED.equals(AppMain.getNaviUser().getNaviEnabled())) {
				gotoNextForm(new FormItem("navi-guide"));
			} else {
				String payload = startUpIntent == null ? null : startUpIntent.getStringExtra("message-payload");
				ArrayList<FormItem> items = new ArrayList<FormItem>();
				items.add(new FormItem("", payload, "action-navi-jam-push"));
				callNavi(CallNaviInterface.CallNaviId.NAVI_JAM_PUSH, items);
			}
			return true;
		}
		if (AppMain.isLaunchAppPush()) {
			// アプリ起動プッシュ：表示IDの画面へ
			String displayId = startUpIntent == null ? null
					: startUpIntent.getStringExtra(ActivityFactory.PARAM_LAUNCH_APP_DISPLAY_ID);
			clearStartUpMode();
			// 001/003/004 はここでフラグを下ろし、002/005/006 は遷移先の画面が見て下ろす
			if ("001".equals(displayId)) {
				AppMain.setLaunchAppPush(false);
				performRootAction("car-finder-top");
			} else if ("002".equals(displayId)) {
				AppMain.setInfomationLaunchAppPush(2);
				performRootAction("information");
			} else if ("003".equals(displayId)) {
				AppMain.setLaunchAppPush(false);
				performRootAction("va");
			} else if ("004".equals(displayId)) {
				AppMain.setLaunchAppPush(false);
				performRootAction("navi");
			} else if ("005".equals(displayId)) {
				performRootAction("disaster-control");
			} else if ("006".equals(displayId)) {
				AppMain.setInfomationLaunchAppPush(1);
				performRootAction("information");
			} else {
				// An unknown or missing display ID clears the flag and returns false, so the
				// caller carries on with its normal screen.
				AppMain.setLaunchAppPush(false);
				return false;
			}
			return true;
		}
		// With no startup action and no push, nothing happens and false is returned.
		if (action == null || action.equals("")) {
			return false;
		}
		clearStartUpMode();

		if (ActivityFactory.ACTION_GO_HERE.equals(action)) {
			// 目的地を指定してナビを起動する
			String data = null;
			if (startUpIntent != null) {
				// The destination comes from the intent's data URI, or from its "data" extra when
				// the URI is absent.
				data = startUpIntent.getDataString() != null ? startUpIntent.getDataString()
						: startUpIntent.getStringExtra("data");
			}
			recheckNaviUser(action, data);
			return true;
		}

		FormItem item = new FormItem(action);
		if (startUpIntent != null && startUpIntent.getExtras() != null) {
			// Only the startup intent's String extras are copied into the new item's map; see
			// bundleToMap.
			item.map.putAll(bundleToMap(startUpIntent.getExtras()));
		}
		if (isRoot) {
			performRootAction(action, item);
		} else {
			gotoNextForm(item);
		}
		return true;
	}

	private static java.util.Map<String, Object> bundleToMap(Bundle bundle) {
		java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			// Values that are not Strings are dropped; for example, an Integer extra never reaches
			// the FormItem.
			if (value instanceof String) {
				map.put(key, value);
			}
		}
		return map;
	}

	private static void clearStartUpMode() {
		AppMain.setStartUpMode("");
		AppMain.setStartUpIntent(null);
	}

	/**
	 * すべての画面を閉じてアプリを終了する
	 */
	protected void closeActivities() {
		// Setting the flag makes each form activity below this one finish in onResume as well.
		AppMain.setTerminateEnabled(true);
		finish();
	}

	/**
	 * ナビから呼ばれた画面か
	 */
	protected boolean isCallFromNavi() {
		return formParams != null
				&& ActivityFactory.CALLER_NAVI.equals(formParams.getString(ActivityFactory.PARAM_CALLER));
	}

	//==========================================================
	// ユーザー情報
	//==========================================================
	/**
	 * ユーザー判定
	 * @return true：認証あり / false：認証なし
	 */
	protected boolean hasAuthorizedInfo() {
		// The GBOOK user is read from AppMain, but the navi user is this activity's field, which
		// is refreshed only at create and on navi recheck.
		return (AppMain.getGBookUser() != null && naviUser != null);
	}

	/**
	 * ナビの利用権（購入・キャンペーン・トライアル）を確認してハンドラへ通知する
	 * @param activity 呼び出し元
	 * @param handler 完了ハンドラ（what=0、obj=利用可否ステータス）
	 */
	protected void getNaviUserInfo(android.app.Activity activity, Handler handler) {
		naviUser = AppMain.getNaviUser();
		String status = naviUser.getNaviEnabled();
		// The current enabled status is copied into the user's status and then sent at once as
		// message what=0 with the status as obj.
		naviUser.setStatus(status);
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, 0, status));
		}
	}

	/**
	 * Naviユーザー再チェック
	 * @param state アクション
	 * @param data 付帯データ
	 */
	protected void recheckNaviUser(String state, String data) {
		naviUser = AppMain.getNaviUser();
		doWithNaviStatus(state, data);
	}

	/**
	 * Naviユーザー状態による処理
	 * @param state アクション
	 * @param data 付帯データ
	 */
	protected void doWithNaviStatus(String state, String data) {
		// Only the operator-service state is handled; any other state does nothing.
		if ("operator-service".equals(state)) {
			//--------------------------------------------------
			// オペレータサービス
			//--------------------------------------------------
			String phoneNumber = AppMain.getTelephoneNumber();
			// Without a phone number the error dialog is shown and no screen opens.
			if (phoneNumber.equals("")) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_sim_not_found);
			} else {
				GBookUser user = AppMain.getGBookUser();
				// The operator-service screen is chosen by ActivityFactory from the user's OPS
				// navi flag, the navi enabled status and whether the phone number is disabled.
				gotoNextForm(ActivityFactory.getInstance().getFormItemOPS(
						user.getOpsNaviFlag(),
						AppMain.getNaviUser().getNaviEnabled(),
						user.isTelNoDisabled()));
			}
		}
	}

	//==========================================================
	// ナビ・エージェント
	//==========================================================
	/**
	 * ナビゲーション開始
	 */
	protected String startNavi() {
		return checkNaviResult(CallNavi.request(this, CallNaviInterface.CallNaviId.NAVI_START, null));
	}

	/**
	 * ナビの最後の画面へ戻る
	 */
	protected void startNaviLastScreen() {
		checkNaviResult(CallNavi.request(this, CallNaviInterface.CallNaviId.NAVI_LAST_SCREEN_START, null));
	}

	/**
	 * エージェントからの依頼でナビを呼び出す
	 * @param naviAction 呼び出しID名
	 * @param items 送信パラメータ
	 */
	protected void startNaviForFake(String naviAction, ArrayList<FormItem> items) {
		checkNaviResult(CallNavi.request2(this, naviAction, items));
	}

	/**
	 * エージェント開始
	 */
	protected String startVa() {
		String result = CallVa.request(this, CallVaInterface.CallVaId.VA_START, null);
		// A null result, or one starting with "1" or "2", shows the default error dialog; for
		// example, "100" shows the dialog and "000" does not. The result is returned either way.
		if (result == null || result.startsWith("1") || result.startsWith("2")) {
			Log4z.fatal("BaseFormActivity.startVa:" + result);
			handleError(R.string.dlg_msg_error_default);
		}
		return result;
	}

	/**
	 * ナビゲーションへのアクセス実行
	 * @param callNaviId ナビゲーションID
	 * @return AVNからのレスポンス
	 */
	protected String callNavi(CallNaviInterface.CallNaviId callNaviId) {
		return checkNaviResult(CallNavi.request(this, callNaviId, null));
	}

	/**
	 * ナビゲーションへのアクセス実行
	 * @param callNaviId ナビゲーションID
	 * @param param 送信パラメータ
	 * @return AVNからのレスポンス
	 */
	protected String callNavi(CallNaviInterface.CallNaviId callNaviId, FormItem param) {
		// Wraps the single parameter in a list so it uses the same request path as the list
		// variant.
		ArrayList<FormItem> list = new ArrayList<FormItem>(1);
		list.add(param);
		return callNavi(callNaviId, list);
	}

	/**
	 * ナビゲーションへのアクセス実行
	 * @param callNaviId ナビゲーションID
	 * @param param 送信パラメータ
	 * @return AVNからのレスポンス
	 */
	protected String callNavi(CallNaviInterface.CallNaviId callNaviId, ArrayList<FormItem> param) {
		return checkNaviResult(CallNavi.request(this, callNaviId, param));
	}

	/**
	 * 呼び出し結果がエラー（null、"1"～、"2"～）ならエラーを表示する
	 */
	private String checkNaviResult(String result) {
		if (result == null || result.startsWith("1") || result.startsWith("2")) {
			Log4z.fatal("BaseFormActivity.callNavi:" + result);
			handleError(R.string.dlg_msg_error_default);
		}
		return result;
	}

	//==========================================================
	// 外部アプリ
	//==========================================================
	/**
	 * ブラウザでURLを開く
	 * @param url URL
	 */
	protected void browse(String url) {
		browse(url, false);
	}

	/**
	 * ブラウザでURLを開く
	 * @param url URL
	 * @param newTask ブラウザを別タスクで開く
	 */
	protected void browse(String url, boolean newTask) {
		// A null or empty URL is ignored without any message.
		if (url == null || url.length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startExternal(intent, false);
	}

	/**
	 * 電話をかける
	 * @param tel 電話番号
	 * @return true：発信画面を開いた
	 */
	protected boolean call(String tel) {
		return call(tel, false);
	}

	/**
	 * 電話をかける
	 * @param tel 電話番号
	 * @param needResult 通話後に結果を受け取る
	 * @return true：発信画面を開いた
	 */
	protected boolean call(String tel, boolean needResult) {
		// Unlike browse, a missing number shows the error dialog and returns false.
		if (tel == null || tel.length() == 0) {
			handleError(R.string.dlg_msg_error_default);
			return false;
		}
		// ACTION_CALL places the call directly, whereas dial below only opens the dialer with the
		// number filled in.
		return startExternal(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)), needResult);
	}

	/**
	 * tel:リンクを開く（ダイヤル画面）
	 * @param url tel:URL
	 */
	protected void dial(String url) {
		startExternal(new Intent(Intent.ACTION_DIAL, Uri.parse(url)), false);
	}

	/**
	 * mailto:リンクを開く
	 * @param url mailto:URL
	 */
	protected void sendMail(String url) {
		startExternal(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)), false);
	}

	private boolean startExternal(Intent intent, boolean forResult) {
		try {
			if (forResult) {
				// A result is requested only for dial actions that need one.
				startActivityForResult(intent, ActivityFactory.REQUEST_CALL);
			} else {
				startActivity(intent);
			}
			return true;
		} catch (ActivityNotFoundException e) {
			Log4z.fatal(e, "BaseFormActivity.startExternal");
			handleError(R.string.dlg_msg_error_default);
			return false;
		}
	}

	//==========================================================
	// アプリ終了
	//==========================================================
	/**
	 * アプリ終了の確認
	 */
	protected void showAppEndConfirmDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dlg_title_terminate)
				.setMessage(R.string.dlg_msg_app_end_confirm)
				.setPositiveButton(R.string.dlg_btn_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						closeActivities();
					}
				})
				.setNegativeButton(R.string.dlg_btn_no, null)
				.create();
		// Subclasses can adjust the dialog in onCreateDialog before it is shown.
		onCreateDialog(dialog);
		dialog.show();
	}

	/**
	 * ナビ起動中のためアプリを終了できない
	 */
	protected void showAppCanNotEndDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dlg_title_terminate)
				.setMessage(R.string.dlg_msg_app_can_not_end)
				.setPositiveButton(R.string.dlg_btn_ok, null)
				.create();
		onCreateDialog(dialog);
		dialog.show();
	}

	/**
	 * アプリ終了関連のダイアログを表示する直前に呼ばれる
	 * @param dialog ダイアログ
	 */
	public void onCreateDialog(Dialog dialog) {
	}

	//----------------------------------------------------------
	// プライベート
	//----------------------------------------------------------
	/**
	 * エラー処理
	 * @param resId リソースＩＤ
	 */
	private void handleError(int resId) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resId);
	}

	//==========================================================
	// 機能継承の都合上メソッドのみ定義
	//==========================================================
	/**
	 * 画面部品の初期化（リストがあればクリックで次画面へ遷移する）
	 */
	protected void resetControls() {
		// A list is wired up only when the screen's formBody view is a ListView; otherwise
		// mListView stays null and updateData does nothing.
		View body = findViewById(R.id.formBody);
		if (body instanceof ListView) {
			mListView = (ListView) body;
			// 画面が一覧を埋める前からアダプタを持たせる（サブクラスは getAdapter() を FormAdapter として使う）
			mListView.setAdapter(new FormAdapter(this, formData));
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (isProcessing) {
						return;
					}
					// getItemAtPosition counts header rows, so the position maps to the right
					// item.
					Object item = parent.getItemAtPosition(position);
					if (item instanceof FormItem) {
						gotoNextForm((FormItem) item);
					}
				}
			});
		}
	}

	/**
	 * formData をリストに表示する
	 */
	protected void updateData() {
		if (mListView == null) {
			return;
		}
		// FormAdapter and MyCarFormAdapter get the new items in place, and a list with no adapter
		// gets a new FormAdapter. Any other adapter a subclass installed is left untouched.
		ListAdapter adapter = mListView.getAdapter();
		if (adapter instanceof FormAdapter) {
			((FormAdapter) adapter).updateItems(formData);
		} else if (adapter instanceof MyCarFormAdapter) {
			((MyCarFormAdapter) adapter).updateItems(formData);
		} else if (adapter == null && formData != null) {
			mListView.setAdapter(new FormAdapter(this, formData));
		}
	}

	/**
	 * Called by launchForm only when the intent carries no formData; null leaves formData null.
	 */
	protected ArrayList<FormItem> prepareFormData() {
		return null;
	}

	/**
	 * Called by launchForm only when the intent carries no formParams; null there becomes an empty
	 * Bundle.
	 */
	protected Bundle prepareFormParams() {
		return null;
	}

	/**
	 * アクションバーのメニューを作る
	 * @return true：基本のメニューを出さない
	 */
	public boolean onCreateOriginalOptionMenu(Menu menu) {
		return false;
	}
}
