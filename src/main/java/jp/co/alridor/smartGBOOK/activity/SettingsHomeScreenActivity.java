/*
 * Lets the user choose which screen opens as the home screen. updateData turns the entries from
 * setListData into FormItems, with an icon kept in each item's map and a checked flag for the
 * current AppMain home action. The adapter installed by resetControls draws each entry as a
 * CheckedTextView. gotoNextForm does not navigate: it saves the tapped item's action as the home
 * action and redraws the list, so the checkmark moves to that row.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormAdapter;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.form.FormView;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;

/**
 * 起動画面を変更する画面
 *
 */
public class SettingsHomeScreenActivity extends BaseFormActivity{
    
    /** Formアイテムのマップキー（アイコン） */
    private static final String FORMITEM_MAPKEY_ICON = "form-item-mapkey-icon";
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void resetControls() {
        super.resetControls();
        //リストのフォーマットセット
        mListView = (FormView)findViewById(R.id.formBody);
        if(mListView != null){
            FormAdapter mMenuAdapter = new FormAdapter(this, new ArrayList<FormItem>()){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if(convertView == null){
                        convertView = SettingsHomeScreenActivity.this.getLayoutInflater().inflate(R.layout.formitem_home_setting, null);
                    }
                    CheckedTextView textView = (CheckedTextView)convertView.findViewById(R.id.itemText);
    
                    FormItem formItem = (FormItem)this.getItem(position);
                    textView.setText(formItem.getValue());
                    // The icon is read from the map entry that updateData puts under
                    // FORMITEM_MAPKEY_ICON, so that entry must be set for every item.
                    textView.setCompoundDrawablesWithIntrinsicBounds(((Integer)formItem.map.get(FORMITEM_MAPKEY_ICON)).intValue(), 0, 0, 0);
                    textView.setChecked(formItem.getAction().equals(AppMain.getHomeAction()));
                    return convertView;
                }
            };
            mListView.setAdapter(mMenuAdapter);
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mListView.setItemsCanFocus(false);
            mListView.setFooterDividersEnabled(true);
        }
    }

    @Override
    protected void updateData() {
        ArrayList<FormItem> formList = new ArrayList<FormItem>();
        
        GBookUser gBookUser = AppMain.getGBookUser();
        
        // No user means an empty list, and formData and the base update are left untouched.
        if(gBookUser == null){
            //Activity破棄時
            return;
        }
        
        List<SettingsListItem> mMenuList = setListData(gBookUser);
        
        int count = 0;
        FormItem formItem;
        for(SettingsListItem listItem : mMenuList){
            // Ids run "id0", "id1" and so on, in list order. The entry's action becomes the
            // FormItem action that gotoNextForm later stores as the home action.
            formItem = new FormItem(6, 
                                    "id" + count++, 
                                    listItem.getMenuTitle(), 
                                    "", 
                                    listItem.menuAction, 
                                    true, true);
            formItem.map.put(FORMITEM_MAPKEY_ICON, listItem.getMenuItemResource());
            if(AppMain.getHomeAction().equals(listItem.menuAction)){
                formItem.setChecked(true);
            }
            formList.add(formItem);
        }
        // The entries have all been copied into FormItems by this point, so the temporary list is
        // emptied before formData is replaced.
        mMenuList.clear();

        formData = formList;
        super.updateData();
    }
    
    @Override
    protected void gotoNextForm(FormItem item) {
        // This replaces the base navigation, so tapping a row only records its action and
        // refreshes the list while the screen stays open.
        AppMain.setHomeAction(item.getAction());
        ((BaseAdapter) (mListView.getAdapter())).notifyDataSetChanged();
    }
    
    /*
     * ACTIONと文字列をまとめておく
     */
    protected class SettingsListItem {
        /**
         * menuAction has no getter. The outer class reads it directly, which Java allows for the
         * private fields of an inner class.
         */
        private final String menuTitle;
        private final String menuAction;
        private final int menuItemResource;
        
        private SettingsListItem(String title, String action, int menuItemRes) {
            menuTitle = title;
            menuAction = action;
            menuItemResource = menuItemRes;
        }
        protected String getMenuTitle(){ return menuTitle; }
        protected int getMenuItemResource() { return menuItemResource; }
        @Override
        public String toString() {
            return "[Title:" + menuTitle + ", Action:" + menuAction + "]";
        }

    }
    
    /*
     * リストビューデータをセットする
     */
    protected List<SettingsListItem> setListData(GBookUser gBookUser) {
        List<SettingsListItem> list = new ArrayList<SettingsListItem>();
        // The navi home entry is offered only when getNaviEnabled() returns "0". Any other value
        // offers the spot top entry in its place.
        boolean navigationStatus = AppMain.getNaviUser().getNaviEnabled().equals("0");
        boolean dcmSimpleUser = AppMain.getGBookUser().isDCMSimpleUser();
        SettingsListItem mItem;
        
        // 環境設定タップ時メニュー一覧
        switch (gBookUser.getUserClassfication()) {
        case G_BOOK_MOBILE:
        case G_BOOK_DCM:
            
            // マイカー情報/ログ
            mItem = new SettingsListItem(getString(R.string.form_title_mycar_info_top),
                    "mycar-log-info", R.drawable.icon_mycarinfo_current);
            list.add(mItem);
            if(navigationStatus){
                // ナビ設定あり。ナビホーム
                mItem = new SettingsListItem(getString(R.string.form_title_navi_home),
                        "navi", R.drawable.icon_navigation_current);
                list.add(mItem);
            } else{
                // ナビ設定なし。スポットTOP
                mItem = new SettingsListItem(getString(R.string.form_title_spot_top),
                        "spot2", R.drawable.icon_spot_current);
                list.add(mItem);
            }
            break;
        case TCONNECT_MOBILE:
        case TCONNECT_DCM:
            
            // マイカー情報/ログ
            if(dcmSimpleUser){
                // マイカー情報
                mItem = new SettingsListItem(getString(R.string.form_title_mycar_info_top),
                        "mycar-log-info", R.drawable.icon_mycarinfo_current);
                list.add(mItem);
            } else{
                // マイカーログ
                mItem = new SettingsListItem(getString(R.string.form_title_mycar_log_top),
                        "mycar-log-Top", R.drawable.icon_mycarlog_current);
                list.add(mItem);
            }
            
            if(navigationStatus){
                // ナビ設定あり。ナビホーム
                mItem = new SettingsListItem(getString(R.string.form_title_navi_home),
                        "navi", R.drawable.icon_navigation_current);
                list.add(mItem);
            } else{
                // ナビ設定なし。スポットTOP
                mItem = new SettingsListItem(getString(R.string.form_title_spot_top),
                        "spot2", R.drawable.icon_spot_current);
                list.add(mItem);
            }

            break;
        default:
            break;
        }
        return list;
    }
    
    
}
