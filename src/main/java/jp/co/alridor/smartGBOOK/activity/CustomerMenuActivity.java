/*
 * Builds the customer menu for the current user. updateData asks getMenuItems for a list chosen by
 * the user's classification and, for mobile and DCM users, by whether the user type is "1". It
 * wraps each entry in a FormItem with positional ids and hands the result to the base class as
 * formData. Each CustomerMenuItem pairs a title read from string resources with the action string
 * that drives navigation. gotoNextForm intercepts the "g-book-settings" action and shows an error
 * dialog instead of navigating when the telephone number is empty.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;

/**
 * お客様情報メニューを表示するActivityのクラスです。
 *
 */
public class CustomerMenuActivity extends BaseFormActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void updateData() {
		ArrayList<FormItem> formItems = new ArrayList<FormItem>();

		// ユーザの種類に応じて、メニューの内容を可変とする
		GBookUser user = AppMain.getGBookUser();
		// Without a user the method returns before super.updateData, so formData keeps whatever it
		// held before.
		if (user == null) {
			return;
		}

		List<CustomerMenuItem> menuItems = getMenuItems(user);
		// index gives each item a positional id: the first entry gets "id0" and the third gets
		// "id2".
		int index = 0;
		for (CustomerMenuItem menuItem : menuItems) {
			// The FormItem takes the inner class's menuAction field directly; this is the string
			// gotoNextForm later compares against.
			FormItem item = new FormItem("id" + index++, menuItem.getMenuTitle(), "", menuItem.menuAction, 0);
			formItems.add(item);
		}

		// formData is replaced as a whole, so a second call rebuilds the menu rather than
		// appending to it.
		formData = formItems;

		//formDataの作成が終了したのでメニュー項目リストは解放
		menuItems.clear();

		// Called last so the base class works on the freshly built formData.
		super.updateData();
	}

    @Override
    protected void gotoNextForm(final FormItem item) {
    	//電話番号が存在しない場合は、専用ダイアログを表示したい為、特別処理
    	if (item.getAction().equals("g-book-settings")) 
    	{
    		// Only this action is checked. An empty telephone number blocks it with an error
    		// dialog, and a non-empty number passes through to the base navigation.
    		if (AppMain.getTelephoneNumber().equals("")) {
				DialogFactory.show(CustomerMenuActivity.this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_sim_not_found);
    		} else {
    			super.gotoNextForm(item);
    		}
		}else{
			// Every other action goes straight to the base class.
			super.gotoNextForm(item);
		}
    }
    

	/**
	 * Returns a new list whose order is the on-screen order. A classification with no case reaches
	 * default and yields an empty list, leaving the menu without items.
	 */
	protected List<CustomerMenuItem> getMenuItems(GBookUser user) {
		List<CustomerMenuItem> menuItems = new ArrayList<CustomerMenuItem>();

		// ユーザ登録電文で取得した会員種別で分岐する
		switch (user.getUserClassfication()) {
		// Both mobile classifications share this branch, and each inner branch ends with break, so
		// control never falls into the DCM cases.
		case G_BOOK_MOBILE:
		case TCONNECT_MOBILE:
			// G-BOOKモバイルT-Connectメニュー（ログイン）の場合
			if(user.getUserType().equals("1")){
				//会員データ連携の場合
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_privacy, "customer-privacy"));

				// 「T-Connect ユーザ」の場合のみ納車日設定メニューを表示
				if (AppMain.getGBookUser().getUserClassfication().isTConnect()) {
					// The delivery-date entry opens the screen that stores a per-user delivery
					// date, and it is added only when the classification reports isTConnect. The
					// user is read from AppMain again, which is the same user updateData passed
					// in.
					menuItems.add(new CustomerMenuItem(R.string.form_title_customer_delivery, "customer-deliverydate"));
				}

				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_statement, "customer-statement"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_support, "customer-support"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_pin, "customer-pin"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_g_book_settings, "g-book-settings"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_g_book_cancellation_2, "g-book-cancellation-2"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_password_change, "password-change-edit"));
				break;
			}else{
				//取引データ連携の場合
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_privacy, "customer-privacy"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_statement, "customer-statement"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_support, "customer-support"));
				// Users whose type is not "1" get customer-id and helpnet-cancellation entries,
				// but no password change or delivery date.
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_id, "customer-id"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_pin, "customer-pin"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_g_book_settings, "g-book-settings"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_g_book_cancellation_2, "g-book-cancellation-2"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_helpnet_cancellation,"helpnet-cancellation"));
				break;
			}
		case G_BOOK_DCM:
		case TCONNECT_DCM:
			// G-BOOK DCM / T-Connect DCMの場合
			if(user.getUserType().equals("1")){
				//会員データ連携の場合
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_privacy, "customer-privacy"));
				// デモアカウントは除外
				if (!user.isDCMSimpleUser()) {
					// 「T-Connect ユーザ」の場合のみ納車日設定メニューを表示
					if (AppMain.getGBookUser().getUserClassfication().isTConnect()) {
						// Here the delivery-date entry needs two conditions: isDCMSimpleUser must
						// be false and the classification must report isTConnect.
						menuItems.add(new CustomerMenuItem(R.string.form_title_customer_delivery, "customer-deliverydate"));
					}
				}
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_statement, "customer-statement"));
				// The DCM branches use the "g-book-cancellation" action, whereas the mobile
				// branches use "g-book-cancellation-2".
				menuItems.add(new CustomerMenuItem(R.string.form_title_g_book_cancellation, "g-book-cancellation"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_support, "customer-support"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_pin, "customer-pin"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_g_book_settings, "g-book-settings"));
				// DCMユーザの場合のみ契約状況確認メニューを表示
				if (user.isDCMUser()) {
					// The contract-status entry is inserted between settings and password change
					// only when isDCMUser is true.
					menuItems.add(new CustomerMenuItem(R.string.form_title_customer_contract_status, "customer-contract-status"));
				}
				menuItems.add(new CustomerMenuItem(R.string.form_title_password_change, "password-change-edit"));
				break;
			}else{
				//取引データ連携の場合
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_privacy, "customer-privacy"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_statement, "customer-statement"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_g_book_cancellation, "g-book-cancellation"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_support, "customer-support"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_id, "customer-id"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_customer_pin, "customer-pin"));
				menuItems.add(new CustomerMenuItem(R.string.form_title_g_book_settings, "g-book-settings"));
				break;
			}
		// The three smartphone classifications ignore the user type and build fixed lists.
		case SMARTPHONE_TCONNECT:
			// G-BOOKスマートのT-Connect導入端末(ログイン)の場合

			// 会員情報
			menuItems.add(new CustomerMenuItem(R.string.form_title_customer_privacy, "customer-privacy"));
			// G-BOOKスマートサービス設定
			menuItems.add(new CustomerMenuItem(R.string.form_title_g_book_settings, "g-book-settings"));
			// パスワード変更
			menuItems.add(new CustomerMenuItem(R.string.form_title_password_change, "password-change-edit"));
			// G-BOOKスマート解約
			menuItems.add(new CustomerMenuItem(R.string.form_title_smart_g_book_cancellation, "smart-g-book-cancellation"));
			break;

		// Guests get no customer-privacy or password-change entry; a pre-member-info entry appears
		// instead.
		case SMARTPHONE_TCONNECT_GUEST:
			// G-BOOKスマートのT-Connect導入端末(ゲスト)の場合

			// G-BOOKスマートサービス設定
			menuItems.add(new CustomerMenuItem(R.string.form_title_g_book_settings, "g-book-settings"));
			// 会員登録
			menuItems.add(new CustomerMenuItem(R.string.form_title_pre_member_info_2, "pre-member-info"));
			// G-BOOKスマート解約
			menuItems.add(new CustomerMenuItem(R.string.form_title_smart_g_book_cancellation, "smart-g-book-cancellation"));
			break;

		case SMARTPHONE_GAZOO:
			// G-BOOKスマートのGAZOO導入端末の場合

			// 会員情報
			menuItems.add(new CustomerMenuItem(R.string.form_title_customer_privacy, "customer-privacy"));
			// G-BOOKスマートサービス設定
			menuItems.add(new CustomerMenuItem(R.string.form_title_g_book_settings, "g-book-settings"));
			// G-BOOKスマート解約
			menuItems.add(new CustomerMenuItem(R.string.form_title_smart_g_book_cancellation, "smart-g-book-cancellation"));
			break;

		default:
			break;
		}

		return menuItems;
	}

	/**
	 * Non-static so that each item can resolve its title through the enclosing activity's
	 * getString at construction; both fields are final, so an item never changes after creation.
	 */
	protected class CustomerMenuItem {
		private final String menuTitle;
		private final String menuAction;

		private CustomerMenuItem(int titleResourceId, String action) {
			menuTitle = CustomerMenuActivity.this.getString(titleResourceId);
			menuAction = action;
		}

		protected String getMenuTitle() {
			return menuTitle;
		}

		@Override
		public String toString() {
			// Gives a bracketed title/action pair, such as "[Title:..., Action:customer-pin]".
			return "[Title:" + menuTitle + ", Action:" + menuAction + "]";
		}
	}

}
