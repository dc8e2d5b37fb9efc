/*
 * Builds the settings menu as form rows chosen by the current user's classification, and decides
 * where each row leads. updateData asks setMenu2 for SettingsMenuItem entries and turns them into
 * FormItem rows whose action strings drive gotoNextForm. For some actions gotoNextForm swaps the
 * target for a "login-check" or "gazoo-entry" form and records the wanted action in lastAction.
 * prepareNextFormParams then copies that value into the next form's parameters once and clears it.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;

/**
 * 設定メニュー画面アクティビティクラス
 */
public class SettingsMenuActivity extends BaseFormActivity {
	/** 最後に実行したアクション */
	private String lastAction = null;

	/**
	 * 生成メソッド
	 * @param savedInstanceState 保存された画面状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	///////////////////////////////////////////////////////////
	// BaseFormActivityのオーバーライドメソッド群
	///////////////////////////////////////////////////////////

	/**
	 * Formデータ更新
	 */
	@Override
	protected void updateData() {
		// The list is built locally and only assigned to this.formData once every row exists. If
		// no user is available, the early return leaves the previous form data in place and skips
		// super.updateData.
		ArrayList<FormItem> formData = new ArrayList<FormItem>();

		// ユーザ情報取得できない場合はメニュー生成しない
		if (AppMain.getGBookUser() == null) return;

		// Row ids are positional (id0, id1, ...) in menu order. For example, a G_BOOK_DCM user
		// with user type "0" gets seven entries, id0 to id6, with "email" at id3.
		List<SettingsMenuItem> menu = setMenu2(AppMain.getGBookUser());
		int i = 0;
		for (SettingsMenuItem item : menu) {
			formData.add(new FormItem("id" + i, item.getMenuTitle(), "", item.menuAction, 0));
			i++;
		}
		menu.clear();
		this.formData = formData;

		super.updateData();
	}

	/**
	 * アクティビティ起動前の引数セット
	 * @param item フォームアイテム
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		// Builds on the base class's Bundle. lastAction is added under the "lastAction" key and
		// then reset to null, so it reaches exactly one following form, and a later tap with no
		// redirect passes none.
		Bundle params = super.prepareNextFormParams(item);

		// 最後に実行したアクションが存在する場合、それを引数にセットする
		if(lastAction != null) {
			params.putString("lastAction", lastAction);
			lastAction = null;
		}

		// 作成済のParamsを返す
		return params;
	}

	/**
	 * 設定メニュー画面遷移処理
	 * @param item フォームアイテム
	 */
	@Override
	protected void gotoNextForm(FormItem item) {
		// Only "customer", "email", "drivePlan" and "trip-monitor-setting" can be redirected.
		// Every other action, including "settings", "link", "home-screen-setting" and "log-off",
		// goes straight to the base navigation.
		String nextForm = item.getAction();
		if (nextForm.equals("customer")) {
			// Pre-members skip the login check here. Other users go to "login-check" only while
			// the "customer" authorization has not yet been checked.
			if (!AppMain.isAuthorizationChecked("customer") && !AppMain.getGBookUser().isPreMember()) {
				// アクティビティの非表示/表示を跨るため、最後に実行したアクションを取得しておく
				// 実行後に引数でFromActivityに渡す
				this.lastAction = "customer";
				super.gotoNextForm(new FormItem("login-check"));
			}
			else {
				super.gotoNextForm(item);
			}
		}
		else if (nextForm.equals("email")) {
			// Only pre-members are redirected, to "gazoo-entry". "email" is kept in lastAction so
			// that it is passed on to that form.
			if (AppMain.getGBookUser().isPreMember()) {
				// アクティビティの非表示/表示を跨るため、最後に実行したアクションを取得しておく
				// 実行後に引数でFromActivityに渡す
				this.lastAction = nextForm;
				super.gotoNextForm(new FormItem("gazoo-entry"));
			}
			else {
				super.gotoNextForm(item);
			}
		}
		else if (nextForm.equals("drivePlan")) {
			// Same rule as "email": pre-members go to "gazoo-entry" with "drivePlan" recorded, and
			// everyone else goes directly.
			if (AppMain.getGBookUser().isPreMember()) {
				// アクティビティの非表示/表示を跨るため、最後に実行したアクションを取得しておく
				// 実行後に引数でFromActivityに渡す
				this.lastAction = nextForm;
				super.gotoNextForm(new FormItem("gazoo-entry"));
			}
			else {
				super.gotoNextForm(item);
			}
		}else if (nextForm.equals("trip-monitor-setting")) {
			// Unlike "customer", pre-member status plays no part here: any user without the
			// "trip-monitor-setting" authorization goes to "login-check".
			if (AppMain.isAuthorizationChecked("trip-monitor-setting")) {
				super.gotoNextForm(item);
			} else {
				// アクティビティの非表示/表示を跨るため、最後に実行したアクションを取得しておく
				// 実行後に引数でFromActivityに渡す
				this.lastAction = nextForm;
				super.gotoNextForm(new FormItem("login-check"));
			}
		}
		else {
			super.gotoNextForm(item);
		}

	}

	/**
	 * ユーザ種別に応じた設定画面メニューを生成する
	 * @param user ユーザ情報
	 * @return 設定画面メニュー
	 */
	protected List<SettingsMenuItem> setMenu2(GBookUser user){
		List<SettingsMenuItem> menu = new ArrayList<SettingsMenuItem>();
		// Each case adds rows in display order. A classification not listed falls to default and
		// yields an empty list, which updateData turns into a form with no rows.
		switch(user.getUserClassfication()) {
		case G_BOOK_DCM:		// (g-bookユーザー)DCM会員
		case G_BOOK_MOBILE:	// (g-bookユーザー)モバイル会員
			
			menu.add(new SettingsMenuItem(R.string.form_title_settings, "settings"));
			menu.add(new SettingsMenuItem(R.string.form_title_customer, "customer"));
			menu.add(new SettingsMenuItem(R.string.form_title_drive_plan, "drivePlan"));
			//メール利用可否判定
			if(AppMain.getGBookUser().getUserType().equals("0")){
				menu.add(new SettingsMenuItem(R.string.form_title_email, "email"));
			}
			menu.add(new SettingsMenuItem(R.string.form_title_link_top, "link"));
			menu.add(new SettingsMenuItem(R.string.form_title_home_screen, "home-screen-setting"));
			menu.add(new SettingsMenuItem(R.string.form_title_goto_login, "log-off"));
			break;
		case TCONNECT_DCM:		// (DCM)Tコネクト
		case TCONNECT_MOBILE:	// (モバイル)Tコネクト
			// The two branches differ only in the "trip-monitor-setting" row. It is offered, as
			// the third entry, only when isDCMSimpleUser() is false, giving seven rows instead of
			// six.
			if(user.isDCMSimpleUser()){//簡易会員

				menu.add(new SettingsMenuItem(R.string.form_title_settings, "settings"));
				menu.add(new SettingsMenuItem(R.string.form_title_customer, "customer"));
				menu.add(new SettingsMenuItem(R.string.form_title_drive_plan, "drivePlan"));
				menu.add(new SettingsMenuItem(R.string.form_title_link_top, "link"));
				menu.add(new SettingsMenuItem(R.string.form_title_home_screen, "home-screen-setting"));
				menu.add(new SettingsMenuItem(R.string.form_title_goto_login, "log-off"));
			}
			else{
				menu.add(new SettingsMenuItem(R.string.form_title_settings, "settings"));
				menu.add(new SettingsMenuItem(R.string.form_title_customer, "customer"));
				menu.add(new SettingsMenuItem(R.string.form_title_setting_tripmonitor, "trip-monitor-setting"));
				menu.add(new SettingsMenuItem(R.string.form_title_drive_plan, "drivePlan"));
				menu.add(new SettingsMenuItem(R.string.form_title_link_top, "link"));
				menu.add(new SettingsMenuItem(R.string.form_title_home_screen, "home-screen-setting"));
				menu.add(new SettingsMenuItem(R.string.form_title_goto_login, "log-off"));
			}
			break;
		// Unlike the first two cases, "email" is always present here and there is no
		// "home-screen-setting" row.
		case SMARTPHONE_GAZOO:	// (スマートフォン)g-bookユーザー
			menu.add(new SettingsMenuItem(R.string.form_title_settings, "settings"));
			menu.add(new SettingsMenuItem(R.string.form_title_customer, "customer"));
			menu.add(new SettingsMenuItem(R.string.form_title_email, "email"));
			menu.add(new SettingsMenuItem(R.string.form_title_drive_plan, "drivePlan"));
			menu.add(new SettingsMenuItem(R.string.form_title_link_top, "link"));
			menu.add(new SettingsMenuItem(R.string.form_title_goto_login, "log-off"));
			break;
		// These two classifications get neither an "email" nor a "home-screen-setting" row,
		// leaving five entries.
		case SMARTPHONE_TCONNECT:	// (スマートフォン)T-CONNECTユーザー
		case SMARTPHONE_TCONNECT_GUEST:	// (スマートフォン)T-CONNECTゲストユーザー
			menu.add(new SettingsMenuItem(R.string.form_title_settings, "settings"));
			menu.add(new SettingsMenuItem(R.string.form_title_customer, "customer"));
			menu.add(new SettingsMenuItem(R.string.form_title_drive_plan, "drivePlan"));
			menu.add(new SettingsMenuItem(R.string.form_title_link_top, "link"));
			menu.add(new SettingsMenuItem(R.string.form_title_goto_login, "log-off"));
			break;
		default:
			break;
		}
		return menu;
	}

	///////////////////////////////////////////////////////////
	// 内部クラス
	///////////////////////////////////////////////////////////

	/**
	 * 設定メニューリストアイテムのクラス
	 */
	protected class SettingsMenuItem {
		private final String menuTitle;
		/**
		 * updateData reads this field directly, since the class offers no getter for it.
		 */
		private final String menuAction;

		/**
		 * コンストラクタ
		 * @param resId タイトルの文字列リソースID
		 * @param action アクション
		 */
		private SettingsMenuItem(int resId, String action) {
			// getString belongs to the enclosing activity. Items can therefore only be created
			// through an activity instance, and titles are resolved once, at creation time.
			this.menuTitle = getString(resId);
			this.menuAction = action;
		}

		/**
		 * タイトル取得
		 * @return タイトル
		 */
		protected String getMenuTitle() {
			return this.menuTitle;
		}

		/**
		 * 文字列変換メソッド
		 * @return 文字列
		 */
		@Override
		public String toString() {
			return "[Title:" + menuTitle + ", Action:" + menuAction + "]";
		}
	}
}
