/*
 * Builds a fixed two-level drawer menu from a GBookUser once, in the constructor, and serves it to
 * an expandable list as categories (groups) and items (children). createMenuList calls the add*
 * helpers in a set order, so each group's position depends on that order. The add* helpers pick
 * items and accessory icons from the user's flags. Rows are drawn on demand, and the highlighted
 * row is decided at draw time by comparing each item's action with
 * AppMain.getLastSelectedAction(). Changes to the user's flags after construction are not
 * reflected unless a new adapter is built.
 */
package jp.co.alridor.smartGBOOK.slidemenu;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.freetrial.FreeTrialUtil;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;

/**
 * ExpandableListAdapter
 * 親(メニュー)-子(サブメニュー)の二段階固定のListデータを扱う。
 */
public class DrawerExListAdapter extends BaseExpandableListAdapter {

	/**
	 * コンストラクタ
	 * @param user GBookユーザ
	 */
	public DrawerExListAdapter(GBookUser user) {

		// createMenuList is protected and called from this constructor, so a subclass override
		// runs before that subclass's own field initializers.
		mCategories = createMenuList(user);

	}

	/**
	 * Assigned only in the constructor, so the group and child counts reported to the list never
	 * change for the life of the adapter.
	 */
	private List<DrawerCategoryItem> mCategories;
	/**
	 * メニューリストデータを作成する
	 * @return
	 */
	protected List<DrawerCategoryItem> createMenuList(GBookUser user)
	{
		// The call order below fixes the group positions. What's-new is always added, so it is
		// always group 0, which getGroupView relies on to hide the spacer. My-car is added only
		// when the navi status is "1", so navi is group 1 or group 2.
		ArrayList<DrawerCategoryItem> data = new ArrayList<DrawerCategoryItem>();

		// 新着情報
		addNewInfo(data, user.getNaviStatus());

		// マイカー
		addMyCarInfo(data, user);

		// ナビ
		addNavigation(data, user);

		//　関連アプリ
		addRelationApp(data, user);

		// 設定・その他
		addSettingAndTool(data);

		return data;
	}

	/**
	 * Resolves the text through the application context once, while the list is built, so each
	 * title is stored as a string rather than a resource id.
	 */
	private String getTitle(int resourceId) {
		return AppMain.getApp().getString(resourceId);
	}

	/**
	 * 新着情報を追加する
	 *
	 * @param data
	 * @param naviStatus
	 */
	private void addNewInfo(List<DrawerCategoryItem> data, String naviStatus) {
		// naviStatus must be non-null, because equals is called on it.
		DrawerCategoryItem category = new DrawerCategoryItem(getTitle(R.string.menu_category_whatsnew));

		// Example: "0" gives timeline then information, "1" gives information then dealer-news,
		// and any other value gives information alone.
		if (naviStatus.equals("0")) {// ナビ無し

			// タイムライン
			category.addMenuItem(new DrawerMenuItem("timeline",
					R.drawable.icon_timeline_selector, getTitle(R.string.form_title_timeline)));
		}

		// お知らせ
		category.addMenuItem(new DrawerMenuItem("information",
				R.drawable.icon_info_selector, getTitle(R.string.form_title_information)));

		if (naviStatus.equals("1")) {// ナビあり

			// 販売店ニュース
			category.addMenuItem(new DrawerMenuItem("dealer-news",
					R.drawable.icon_news_selector, getTitle(R.string.form_title_dealer_news)));
		}

		data.add(category);
	}

	/**
	 * マイカー情報を追加する
	 *
	 * @param data
	 * @param user
	 */
	private void addMyCarInfo(List<DrawerCategoryItem> data, GBookUser user) {
		// Any navi status other than "1" leaves this category out entirely, which shifts every
		// later group up by one position.
		if (!(user.getNaviStatus().equals("1"))) {
			// ナビを持っていないユーザの場合、このカテゴリは表示しない
			return;
		}
		DrawerCategoryItem category = new DrawerCategoryItem(getTitle(R.string.menu_category_mycar));

		// With user type "1" and telema type "1", a DCM-simple user gets mycar-log-info and other
		// users get mycar-log-Top. Every other combination gets mycar-log-info, so exactly one
		// my-car entry is always added.
		if (user.getUserType().equals("1") && user.getTelemaType().equals("1")){//TCユーザ
			if(user.isDCMSimpleUser()){
				category.addMenuItem(new DrawerMenuItem("mycar-log-info",
						R.drawable.icon_mycarinfo_selector, getTitle(R.string.form_title_mycar_info_top)));
			}else {
				// マイカー情報
				category.addMenuItem(new DrawerMenuItem("mycar-log-Top",
						R.drawable.icon_mycarlog_selector, getTitle(R.string.form_title_mycar_log_top)));
			}
		} else {
			// マイカー情報
			category.addMenuItem(new DrawerMenuItem("mycar-log-info",
					R.drawable.icon_mycarinfo_selector, getTitle(R.string.form_title_mycar_info_top)));
		}
		// The same test as above, kept separate so that link-app always follows the my-car entry.
		if (user.getUserType().equals("1") && user.getTelemaType().equals("1")) {
			//TCユーザ
			// TC連携アプリ
			category.addMenuItem(new DrawerMenuItem("link-app",
					R.drawable.icon_apps_selector, getTitle(R.string.form_title_link_app)));
		}

		// User type "0" is a different value from the "1" tested above, so a user never gets both
		// link-app and the diary item.
		if (user.getUserType().equals("0")) {// G-Bookユーザ

			// マイカー点検
			category.addMenuItem(new DrawerMenuItem("mycar-info-car-diary",
					R.drawable.icon_maintenance_selector, getTitle(R.string.form_title_mycar_info_car_diary)));
		}

		// 通常版ユーザの場合
		if (user.getNaviPlan().equals("0")) {

			// マイカーセキュリティ
			category.addMenuItem(new DrawerMenuItem("mycar-setting",
					R.drawable.icon_mycarsecurity_selector, getTitle(R.string.form_title_g_security)));

			// 車両探索アプリ
			if (user.getMycarFinderUseFlag().equals("0")) {
				// The security item is always added on navi plan "0". Each of the three items
				// after it is added only when its own flag is "0", so each one can be hidden
				// independently.
				category.addMenuItem(new DrawerMenuItem("car-finder-top",
						R.drawable.icon_carfinder_selector, getTitle(R.string.form_title_car_finder)));
			}

			// マイカーカスタマイズアプリ
			if (user.getCustomizeFlag().equals("0")) {
				category.addMenuItem(new DrawerMenuItem("gcustom-top",
						R.drawable.icon_mycarcustomise_selector, getTitle(R.string.form_title_g_customize)));
			}

			// ヘルスチェックレポート
			if (user.getHealthCheckReportFlag().equals("0")) {
				category.addMenuItem(new DrawerMenuItem("mycar-health-check-report",
						R.drawable.icon_ecar_selector, getTitle(R.string.form_title_health_check_report)));
			}
		}

		data.add(category);
	}

	/**
	 * ナビを追加する
	 *
	 * @param data
	 * @param user
	 */
	private void addNavigation(List<DrawerCategoryItem> data, GBookUser user) {
		DrawerCategoryItem category = new DrawerCategoryItem(getTitle(R.string.menu_category_navi));

		// noUseNavi comes from AppMain.getNaviUser(), not from the user argument, and it feeds
		// both the navi and agent accessory choices.
		final boolean noUseNavi = AppMain.getNaviUser().getNaviEnabled().equals("0");
		final boolean naviTrial = FreeTrialUtil.isNaviFreeTrial();

		// ナビゲーション
		category.addMenuItem(new DrawerMenuItem("navi",
				R.drawable.icon_navigation_selector, getTitle(R.string.form_title_navi),
				getNaviAccessoryIcon(user, noUseNavi)));

		// エージェント
		category.addMenuItem(new DrawerMenuItem("va", R.drawable.icon_agent_selector,
				getTitle(R.string.form_title_va), getVoiceAgentAccessoryIcon(user, noUseNavi, naviTrial)));

		// オペレータサービス
		category.addMenuItem(new DrawerMenuItem("operator-service",
				R.drawable.icon_oparationservice_selector, getTitle(R.string.form_title_ops),
				getOperatorAccessoryIcon(user, noUseNavi)));

		// スポット検索
		category.addMenuItem(new DrawerMenuItem("spot2",
				R.drawable.icon_spot_selector, getTitle(R.string.form_title_spot_top)));

		// G-Memory
		category.addMenuItem(new DrawerMenuItem("g-memory",
				R.drawable.icon_gmemory_selector, getTitle(R.string.form_title_mydata_list)));

		data.add(category);
	}

	/**
	 * 関連アプリを追加する
	 *
	 * @param data
	 * @param user
	 */
	private void addRelationApp(List<DrawerCategoryItem> data, GBookUser user) {
		DrawerCategoryItem category = new DrawerCategoryItem(getTitle(R.string.menu_category_app));

		// エコ・ドライブ
		category.addMenuItem(new DrawerMenuItem("espo", R.drawable.icon_eco_selector,
				getTitle(R.string.form_title_espo)));

		// おでかけアプリ
		category.addMenuItem(new DrawerMenuItem("odekake", R.drawable.icon_outing_selector,
				getTitle(R.string.form_title_odekake)));

		// ツールアプリ
		category.addMenuItem(new DrawerMenuItem("tool-app",
				R.drawable.icon_tool_selector, getTitle(R.string.form_title_tool)));

		data.add(category);
	}

	/**
	 * 設定・その他を追加する
	 *
	 * @param data
	 */
	private void addSettingAndTool(List<DrawerCategoryItem> data) {
		DrawerCategoryItem category = new DrawerCategoryItem(getTitle(R.string.menu_category_settings));

		// 災害統制
		category.addMenuItem(new DrawerMenuItem("disaster-control",
				R.drawable.icon_disaster_selector, getTitle(R.string.form_title_disaster)));

		// 設定
		category.addMenuItem(new DrawerMenuItem("settings-menu",
				R.drawable.icon_setting_selector, getTitle(R.string.form_title_settings_menu)));

		// オプション商品情報
		category.addMenuItem(new DrawerMenuItem("option-product",
				R.drawable.icon_option_selector, getTitle(R.string.form_title_option_product)));

		// ヘルプ・他
		category.addMenuItem(new DrawerMenuItem("menu-help",
				R.drawable.icon_help_selector, getTitle(R.string.form_title_menu_help)));

		// T-Connectについて
		category.addMenuItem(new DrawerMenuItem("about-tconnect",
				R.drawable.icon_tc_selector, getTitle(R.string.form_title_about_T_Connect)));

		data.add(category);
	}

	/**
	 * Both indices must be in range for mCategories and for that category's items, or List.get
	 * throws.
	 */
	@Override
	public DrawerMenuItem getChild(int groupPosition, int childPosition) {
		return mCategories.get(groupPosition).getMenuItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so two items in different groups share an id.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		// convertView may be a recycled row showing another item, so every visual property is set
		// below on both branches.
		View child = convertView;

		// 子表示処理
		if (child == null) {
			LayoutInflater infl = LayoutInflater.from(parent.getContext());
			// Inflated without a parent, so layout parameters from the root element of the layout
			// file are not applied.
			child = infl.inflate(R.layout.slidemenu_list_child, null);
		}
		ImageView iconView = (ImageView) child.findViewById(R.id.drawer_item_icon);
		TextView titleView = (TextView) child.findViewById(R.id.drawer_item_title);
		ImageView accessoryView = (ImageView) child.findViewById(R.id.drawer_item_accessory);
		View separator = child.findViewById(R.id.drawer_separator);

		DrawerMenuItem model = getChild(groupPosition, childPosition);
		iconView.setImageResource(model.getIconResourceId());
		titleView.setText(model.getTitle());

		// アクセサリは常に非表示
		accessoryView.setImageDrawable(null);
		// The row hides the accessory slot whatever accessory id the item holds. Clearing the
		// drawable first stops a recycled view from keeping an old image.
		accessoryView.setVisibility(View.GONE);

		// 選択メニューか判定
		if (model.getAction().equals(AppMain.getLastSelectedAction())) {
			// This row matches the last selected action, so it gets the gradation background,
			// white text and a selected icon state. The separator is hidden for this row.
			separator.setVisibility(View.GONE);
			child.setBackgroundResource(R.drawable.slidemenu_gradation);
			titleView.setTextColor(Color.WHITE);
			iconView.setSelected(true);
		} else {
			// This branch resets every property the selected branch changed, so a recycled row
			// does not stay highlighted.
			separator.setVisibility(View.VISIBLE);
			child.setBackgroundResource(R.drawable.slidemenu_background);
			titleView.setTextColor(child.getResources().getColorStateList(R.color.slidemenu_textcolor));
			iconView.setSelected(false);
		}

		return child;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mCategories.get(groupPosition).getMenuItems().size();
	}

	@Override
	public DrawerCategoryItem getGroup(int groupPosition) {
		return mCategories.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mCategories.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		View parentView = convertView;

		if (parentView == null) {

			LayoutInflater infl = LayoutInflater.from(parent.getContext());
			parentView = infl.inflate(R.layout.slidemenu_list_parent, null);
		}
		DrawerCategoryItem model = getGroup(groupPosition);

		ImageView icon = (ImageView) parentView.findViewById(R.id.drawer_parent_icon);
		TextView title = (TextView) parentView.findViewById(R.id.drawer_parent_title);
		View spacer = parentView.findViewById(R.id.category_spacer);

		// The minus icon shows when the group is expanded and the plus icon when it is collapsed.
		// It is chosen again on each bind.
		icon.setImageResource(isExpanded ? R.drawable.button_g_minus_selector : R.drawable.button_g_plus_selector);
		title.setText(model.getTitle());
		// The spacer is hidden only for the first group, so the gaps appear between categories and
		// not above the list.
		spacer.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);

		return parentView;

	}

	@Override
	public boolean hasStableIds() {
		// Returns true because the ids are positions and the data never changes after
		// construction.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	/**
	 * ナビ項目のアクセサリアイコンを取得する。
	 *
	 * @param user
	 *            GBookユーザ
	 * @param noUseNavi
	 *            ナビ無料ユーザ
	 * @return 設定するアクセサリID。アクセサリを表示しないとき NO_ACCESSORY_ICON。
	 */
	private int getNaviAccessoryIcon(GBookUser user, boolean noUseNavi) {

		// When navi is unused, no accessory is shown, whatever the trial state.
		if (noUseNavi) {
			return DrawerMenuItem.NO_ACCESSORY_ICON;

		} else {
			// Only trial state "0" gives the free icon. Any other value, null included, gives the
			// payment icon, because equals is called on the literal.
			return "0".equals(user.getTrialState()) ? R.drawable.icon_free_selector : R.drawable.icon_payment_selector;
		}
	}

	/**
	 * エージェント項目のアクセサリアイコンを取得する。
	 *
	 * @param user
	 *            GBookユーザ
	 * @param noUseNavi
	 *            ナビ無料ユーザ
	 * @param naviTrial
	 *            ナビトライアル実施中
	 * @return 設定するアクセサリID。アクセサリを表示しないとき NO_ACCESSORY_ICON。
	 */
	private int getVoiceAgentAccessoryIcon(GBookUser user, boolean noUseNavi, boolean naviTrial) {

		// T-Connectユーザはアクセサリ不要
		if (user.getUserClassfication().isTConnect()) {
			// T-Connect users get no accessory, whatever the navi flags.
			return DrawerMenuItem.NO_ACCESSORY_ICON;

		} else {

			// Example: with navi in use, or with navi unused but the trial running, the result is
			// payment. With navi unused and no trial, there is no accessory.
			if (!noUseNavi || naviTrial) {
				return R.drawable.icon_payment_selector;
			} else {
				return DrawerMenuItem.NO_ACCESSORY_ICON;
			}
		}
	}

	/**
	 * オペレータサービス項目のアクセサリアイコンを取得する。
	 *
	 * @param user
	 *            GBookユーザ
	 * @param noUseNavi
	 *            ナビ無料ユーザ
	 * @return 設定するアクセサリID。アクセサリを表示しないとき NO_ACCESSORY_ICON。
	 */
	private int getOperatorAccessoryIcon(GBookUser user, boolean noUseNavi) {

		// Either navi unused or an ops-navi flag of "0" hides the accessory. Otherwise the choice
		// matches the navi item: free for trial state "0", payment for anything else.
		if (noUseNavi || "0".equals(user.getOpsNaviFlag())) {
			return DrawerMenuItem.NO_ACCESSORY_ICON;

		} else {
			return "0".equals(user.getTrialState()) ? R.drawable.icon_free_selector : R.drawable.icon_payment_selector;
		}
	}
}
