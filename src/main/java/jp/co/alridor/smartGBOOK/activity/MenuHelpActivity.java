/*
 * Builds the fixed help menu. updateData asks setListData for four title/action pairs, turns each
 * into a FormItem with a sequential id, and hands the new list to the base form through formData
 * before calling the base updateData. When AppMain returns no GBookUser, updateData stops before
 * touching formData.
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
 * ヘルプメニュー画面
 *
 */
public class MenuHelpActivity extends BaseFormActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * データの設定を行う
     */
    @Override
    protected void updateData() {

        ArrayList<FormItem> arrFormData = new ArrayList<FormItem>();

        GBookUser gbookUser = AppMain.getGBookUser();
        // Without a user the method returns before formData is replaced or the base updateData
        // runs, so whatever list was set before stays as it was.
        if (gbookUser == null) {
            return;
        }

        List<SettingsListItem> listItems = setListData(gbookUser);

        int i = 0;
        for (SettingsListItem listItem : listItems) {
            // Ids run id0, id1, ... in list order; the menuAction string becomes the item's action
            // and the detail text is left empty.
            arrFormData.add(new FormItem("id"+i, listItem.getMenuTitle(), "", listItem.menuAction, 0));
            i++;
        }
        // The titles and actions are already copied into FormItems, so the temporary list is no
        // longer needed.
        listItems.clear();
        formData = arrFormData;

        super.updateData();
    }

    /**
     * リストデータを設定します
     * @param gbookUser GBOOKユーザー情報
     * @return  list_item
     */
    protected List<SettingsListItem> setListData(GBookUser gbookUser) {
        // Entries keep insertion order, so this order is the order on screen; the gbookUser
        // argument is not read here.
        List<SettingsListItem> listItems = new ArrayList<SettingsListItem>();

        listItems.add(new SettingsListItem(getString(R.string.form_title_help), "13autumn-added-help"));
        listItems.add(new SettingsListItem(getString(R.string.form_title_faq), "faq"));
        listItems.add(new SettingsListItem(getString(R.string.form_title_terms_of_service), "terms-of-service"));
        listItems.add(new SettingsListItem(getString(R.string.form_title_privacy), "privacy-policy"));


        return listItems;
    }

    /**
     *リストビューに使うアイテム
     *
     */
    protected class SettingsListItem {
        /**
         * コンストラクタ
         * @param menuTitle      メニューの項目
         * @param menuTargetId   メニュー選択時のアクション
         */
        private SettingsListItem(String menuTitle, String menuTargetId) {
            this.menuTitle = menuTitle;
            // The target id is stored as menuAction, which updateData reads directly to build each
            // FormItem's action.
            this.menuAction = menuTargetId;
        }

        /**
         * ListViewに設定するために、タイトルを返します
         * @return String menuTitle
         */
        protected String getMenuTitle() {
            return this.menuTitle;
        }

        private final String menuTitle;
        private final String menuAction;

        public String toString() {
            return "[Title:" + menuTitle + ", Action:" + menuAction + "]";
        }
    }
}
