package jp.co.alridor.smartGBOOK.slidemenu;

/**
 * メニュー項目
 */
public class DrawerMenuItem {

	/** アクセサリなしを表す値 */
	public static final int NO_ACCESSORY_ICON = Integer.MAX_VALUE;

	/** メニューアクション */
	private final String mAction;

	/** アイコンリソースID */
	private final int mIconResourceId;

	/** メニュー名 */
	private final String mTitle;

	/** ImageViewに設定するアクセサリアイコンID */
	private final int mAccessoryResourceId;

	/**
	 * アクセサリなしメニュー項目
	 * @param action  アクションタグ
	 * @param iconResourceId アイコンリソースID
	 * @param title メニュー名
	 */
	public DrawerMenuItem(String action, int iconResourceId, String title) {
		// This delegates with the sentinel, so hasAccessoryIcon returns false.
		this(action, iconResourceId, title, NO_ACCESSORY_ICON);
	}

	/**
	 * アクセサリ付きメニュー項目
	 * @param action  アクションタグ
	 * @param iconResourceId アイコンリソースID
	 * @param title メニュー名
	 * @param accessoryResourceId　アクセサリアイコンリソースID、NO_ACCESSORY_ICONも可
	 */
	public DrawerMenuItem(String action, int iconResourceId, String title, int accessoryResourceId) {
		mAction = action;
		mIconResourceId = iconResourceId;
		mTitle = title;
		mAccessoryResourceId = accessoryResourceId;
	}

	/**
	 * アイコンリソースID取得
	 * @return　アイコンリソースID
	 */
	public int getIconResourceId() {
		return mIconResourceId;
	}

	/**
	 * メニュー名取得
	 * @return　メニュー名
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * アクセサリがあるか判定
	 * @return アクセサリあり: true アクセサリなし: false
	 */
	public boolean hasAccessoryIcon() {
		// The check compares against Integer.MAX_VALUE, so a real resource ID of that value would
		// be treated as having no accessory.
		return mAccessoryResourceId != NO_ACCESSORY_ICON;
	}

	/**
	 * アクセサリリソースID取得
	 */
	public int getAccessoryIconResourceId() {
		return mAccessoryResourceId;
	}

	/**
	 * アクションタグ取得
	 * @return アクションタグ
	 */
	public String getAction(){
		return mAction;
	}
}
