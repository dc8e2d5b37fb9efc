package jp.co.alridor.smartGBOOK.slidemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 親項目
 */
public class DrawerCategoryItem {

	/** メニュー所属子項目リスト */
	private final List<DrawerMenuItem> mItems;

	/** メニュー名 */
	private final String mTitle;

	/**
	 * コンストラクタ
	 * @param title メニュー名
	 */
	public DrawerCategoryItem(String title) {
		mTitle = title;
		// Starts empty; a category with no items still appears as a group with zero children.
		mItems = new ArrayList<DrawerMenuItem>();
	}

	/**
	 * 子項目追加
	 *
	 * @param item
	 */
	public void addMenuItem(DrawerMenuItem item) {
		mItems.add(item);
	}

	/**
	 * メニュー名取得
	 * @return タイトル
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * 所属子項目リスト取得
	 * @return サブメニューリスト
	 */
	public List<DrawerMenuItem> getMenuItems() {
		// The list itself is returned, not a copy, so callers that add or remove items change what
		// the adapter shows.
		return mItems;
	}

}
