/*
 * Shows a vehicle's current customization settings, grouped in an expandable list, and lets the
 * user pick new values before moving to a check screen. onCreate reads the caller's FormItem.
 * Depending on where the user came from and the request status, it either fetches the settings at
 * once or first shows a status dialog whose dismissal starts the fetch. The fetch result fills the
 * list through setPresentSettingList. Tapping a child opens a radio-choice dialog, and each choice
 * goes through updateValue, which keeps item and group changed flags and the action button state
 * in sync. The changed rows are collected by getChangeItems when the next form's parameters are
 * built.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormExpandableListAdapter;
import jp.co.alridor.smartGBOOK.launcher.form.FormExpandableListItem;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.form.FormView;
import jp.co.alridor.smartGBOOK.launcher.form.MyCarFormAdapter;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.GCustomizeConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

public class GCustomPresentSettingActivity extends BaseFormActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * List view bound in setPresentSettingList once the fetch succeeds; the click listeners read
     * groups and children through exAdapter, not through this view.
     */
    private ExpandableListView exList = null;

    /**
     * Bound in resetControls; setPresentSettingList writes the fetched date into it, so it must be
     * bound before the fetch result arrives.
     */
    private TextView textviewDatetime = null;

    private FormExpandableListAdapter exAdapter = null;

    /**
     * Option rows of the child last tapped, replaced on every child click; this field is separate
     * from the same-named local map in the fetch handler.
     */
    private ArrayList<Map<String, String>> setKindDataList = null;

    /**
     * Id forwarded to the fetch task and to the check screen; cleared to "" when a menu item other
     * than next is chosen.
     */
    private String customizeId = "";

    /**
     * First entry of the fetched data list, forwarded to the check screen as "datetime".
     */
    private String timeStamp = "";

    /**
     * Second entry of the fetched data list; replaced by "-" when blank so the date view always
     * gets text.
     */
    private String getDate = "";

    /**
     * Stays "" unless the caller is "gcustom-top"; "01" means the values can be fetched and edited
     * right away.
     */
    private String requestStatus = "";

    /**
     * Caller tag; it chooses the menu, whether a request status is read, and whether reserved
     * values are applied to the list.
     */
    private String beforeActivity = "";

    /**
     * Kept so that a second child tap while a choice dialog is showing opens no second dialog, and
     * so itemClickListener can dismiss it.
     */
    private AlertDialog dialogKindList = null;

    private FormView formviewKindList = null;

    /**
     * Group and item ids of the child whose dialog is open, set by childItemClickListener and
     * passed to updateValue when an option is chosen.
     */
    private String selectGroupId = null;

    private String selectItemId = null;

    /**
     * First action-bar button; it is disabled when the menu is built and is only enabled by
     * updateValue while exAdapter reports a change.
     */
    private Button mActionButton = null;

    /**
     * Fields taken from the FormItem are set before super.onCreate runs; requestStatus is only
     * read when the caller is "gcustom-top".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Received parameters from activity
        Bundle extras = this.getIntent().getExtras();
        Bundle b = null;
        FormItem item = null;

        // Get the form data
        if (this.getIntent().getExtras() != null)
            b = this.getIntent().getExtras().getBundle("formParams");
        if (b != null) {
            item = (FormItem) b.getSerializable("formItem");
        }
        if (item == null) {
            this.finish();
        }

        // Get beforeActivity
        beforeActivity = (String) item.map.get("beforeActivity");

        // Get customizeId
        customizeId = (String) item.map.get("customizeId");

        // Get requestStatus
        if (beforeActivity.equals("gcustom-top")) {
            requestStatus = (String) item.map.get("requestStatus");
        }
        super.onCreate(savedInstanceState);

        // Fetch now when the caller is not the top screen or the status is "01". Otherwise show a
        // status dialog first; each dialog's handler starts the same fetch. For example, coming
        // from "gcustom-top" with status "21" shows the setting-change message, and the fetch
        // starts when that dialog is dismissed.
        if (!beforeActivity.equals("gcustom-top") || requestStatus.equals("01")) {
            this.getGCustomizePresentSettingInfo(customizeId);
        } else {
            // 11:Requesting other
            if (requestStatus.equals("11")) {
                // Status "11" gets the longer dialog with an extra guide message and a reservation
                // button.
                this.displayRequestStatusPlusMsg(R.string.form_msg_requesting_now);
            }
            // 12:UnderNewestValueAcquisition
            else if (requestStatus.equals("12")) {
                displayRequestStatus(R.string.from_msg_under_newest_value_acquisition);
            }
            // 21:UnderSettingChangeExecution
            else if (requestStatus.equals("21")) {
                displayRequestStatus(R.string.form_msg_under_setting_change_execution);
            }
            // Other statuses:UnderNewestValueAcquisitionExecution
            else {
                displayRequestStatus(R.string.form_msg_under_newest_value_acquisition_execution);
            }
        }
    }

    /**
     * Binds the date view and, when a date is already known, shows it again in the display format.
     */
    @Override
    protected void resetControls() {
        super.resetControls();

        textviewDatetime = (TextView) findViewById(R.id.TextViewDateTime);
        if (getDate != null && !getDate.equals("")) {
            textviewDatetime.setText(Utility.formatDateDateGLink(getDate));
        }
    }

    /**
     * The caller chooses the menu: an update menu for "gcustom-top", otherwise a next menu. In
     * both cases the first item's button starts disabled until a value changes.
     */
    @Override
    public boolean onCreateOriginalOptionMenu(Menu menu) {

        if (beforeActivity.equals("gcustom-top")) {
            createOriginalOptionMenu(menu, R.menu.actionbar_head_menu_update);
        } else {
            createOriginalOptionMenu(menu, R.menu.actionbar_head_menu_next);
        }

        MenuItem menuItem = menu.getItem(0);
        // The button is looked up by the menu item's id, so it must exist in the view tree once
        // createOriginalOptionMenu returns.
        mActionButton = (Button) findViewById(menuItem.getItemId());
        mActionButton.setEnabled(false);

        return true;
    }

    /**
     * Every menu item goes to the same check action. Only the next item carries customizeId and
     * timeStamp; any other item clears both fields first. prepareNextFormParams then attaches the
     * changed rows.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FormItem nextItem = new FormItem("g-custom-present-setting-check");

        // Not the next button: clear the parameters
        if (item.getItemId() != R.id.actionbar_menu_next) {
            customizeId = "";
            timeStamp = "";
        }

        nextItem.map.put("customizeId", customizeId);
        nextItem.map.put("datetime", timeStamp);
        gotoNextForm(nextItem);
        return true;
    }

    /**
     * Runs the request with code "11012" in the background. In the handler, what 0 means a reply
     * in msg.obj, and any other value closes the screen. receiveGetPresentSettingInfo fills the
     * six empty collections and returns a result code.
     */
    private void getGCustomizePresentSettingInfo(String customizeId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    ArrayList<String> dataList = new ArrayList<String>();
                    ArrayList<Map<String, String>> groupDataList = new ArrayList<Map<String, String>>();
                    HashMap<String, ArrayList<Map<String, String>>> groupItemDataList = new HashMap<String, ArrayList<Map<String, String>>>();
                    HashMap<String, ArrayList<Map<String, String>>> groupItemOptionDataList = new HashMap<String, ArrayList<Map<String, String>>>();
                    HashMap<String, ArrayList<Map<String, String>>> setKindDataList = new HashMap<String, ArrayList<Map<String, String>>>();
                    ArrayList<Map<String, String>> changeItemDataList = new ArrayList<Map<String, String>>();
                    String errorCode = GCustomizeConnector.getInstance().receiveGetPresentSettingInfo((String) msg.obj, dataList, groupDataList, groupItemDataList,
                            groupItemOptionDataList, setKindDataList, changeItemDataList);
                    // "011000" fills the list; "111018" goes to the error form with a
                    // no-configurable message; "211000" and "211003" get their own dialog text;
                    // every other code gets the default error dialog. Each error dialog closes the
                    // screen.
                    if (errorCode.equals("011000")) {
                        setPresentSettingList(dataList, groupDataList, groupItemDataList, groupItemOptionDataList, setKindDataList, changeItemDataList);
                    } else if (errorCode.equals("111018")) {
                        FormItem item = new FormItem("g-custom-error");
                        item.map.put("message", getString(R.string.form_msg_no_configurable));
                        gotoNextForm(item);
                    } else if (errorCode.equals("211000") || errorCode.equals("211003")) {
                        int errMsg = DialogFactory.getErrMeg(errorCode);
                        handleError(errMsg);
                    } else {
                        handleError(R.string.dlg_msg_error_default);
                    }
                } else {
                    finish();
                }
            }
        };
        AsyncTaskManager asyncTaskManager = new AsyncTaskManager(GCustomPresentSettingActivity.this, "11012", handler);
        asyncTaskManager.execute(customizeId);
    }

    /**
     * Shows an error dialog; its handler finishes the activity whichever way the dialog is closed.
     */
    private void handleError(int errMsg) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, errMsg, handler);
    }

    /**
     * Information dialog whose handler starts the settings fetch, so the list only loads after the
     * user dismisses the message.
     */
    private void displayRequestStatus(int errMsg) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getGCustomizePresentSettingInfo(customizeId);
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, errMsg, true, handler);
    }

    /**
     * Like displayRequestStatus, but it adds a guide message and a reservation button label;
     * dismissing it still starts the fetch.
     */
    private void displayRequestStatusPlusMsg(int errMsg) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getGCustomizePresentSettingInfo(customizeId);
            }
        };

        String buttonText = getString(R.string.form_btn_reservation_of_setup);
        DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, errMsg, R.string.form_msg_requesting_menu_guide, true, handler, buttonText);
    }

    /**
     * All three known actions pass the FormItem on. Only the check action also gets the list of
     * changed rows; any other action gets the base bundle unchanged.
     */
    @Override
    protected Bundle prepareNextFormParams(FormItem item) {
        Bundle b = super.prepareNextFormParams(item);

        if (item.getAction().equals("g-custom-present-setting-check")) {
            b.putSerializable("formItem", item);
            b.putSerializable("formItemList", getChangeItems());
        } else if (item.getAction().equals("g-custom-explain")) {
            b.putSerializable("formItem", item);
        } else if (item.getAction().equals("g-custom-error")) {
            b.putSerializable("formItem", item);
        }

        return b;
    }

    /**
     * Ignored while isProcessing is set. For the question icon, the view tag holds the group
     * position as an Integer, which is turned into that group's id for the explain form.
     */
    @Override
    public void onClick(View v) {
        if (isProcessing) return;
        super.onClick(v);
        FormItem item = null;
        int groupId = 0;
        if (v.getId() == R.id.itemQuestion) {
            item = new FormItem("g-custom-explain");
            groupId = (Integer) v.getTag();
            FormExpandableListItem group = (FormExpandableListItem) exAdapter.getGroup(groupId);

            item.map.put("groupId", group.getId());
        }

        if (item != null) {
            this.gotoNextForm(item);
        }

    }

    /**
     * Builds the group and child rows from the parsed reply and installs a new adapter. dataList
     * must hold at least two entries: the timestamp, then the fetch date.
     */
    public void setPresentSettingList(ArrayList<String> dataList, ArrayList<Map<String, String>> groupDataList,
            Map<String, ArrayList<Map<String, String>>> groupItemDataList, Map<String, ArrayList<Map<String, String>>> groupItemOptionDataList,
            Map<String, ArrayList<Map<String, String>>> setKindDataList, ArrayList<Map<String, String>> reserveDataList) {

        // set initial parameters
        ArrayList<FormExpandableListItem> groupList = new ArrayList<FormExpandableListItem>();
        ArrayList<FormExpandableListItem> groupList2 = new ArrayList<FormExpandableListItem>();
        Map<String, ArrayList<FormExpandableListItem>> childList = new HashMap<String, ArrayList<FormExpandableListItem>>();
        ArrayList<FormExpandableListItem> itemList = new ArrayList<FormExpandableListItem>();

        // Set TimeStamp
        timeStamp = dataList.get(0);

        // Set textView getDate
        getDate = dataList.get(1);
        if (getDate == null || getDate.equals("")) {
            getDate = "-";
        }
        textviewDatetime.setText(Utility.formatDateDateGLink(getDate));

        boolean bFlag;

        // Same test as the immediate fetch in onCreate. Values fetched behind a pending request
        // (status other than "01") are shown read-only.
        if (!beforeActivity.equals("gcustom-top") || requestStatus.equals("01")) {
            bFlag = true;
        } else {
            bFlag = false;
        }

        boolean bFlag2 = false;
        boolean bFlag3 = false;
        FormExpandableListItem group = null;

        for (Map<String, String> groupData : groupDataList) {
            ArrayList<FormExpandableListItem> expListItems = new ArrayList<FormExpandableListItem>();

            String groupId = groupData.get("groupId");
            String groupNm = groupData.get("groupNm");
            // Check existing groupId
            bFlag2 = false;
            // Group rows with a repeated groupId create no second group; their items are appended
            // to the child list already stored for that id.
            for (FormExpandableListItem existGroup : groupList) {
                if (groupId.equals(existGroup.getId())) {
                    bFlag2 = true;
                    break;
                }
            }
            if (!bFlag2) {
                group = new FormExpandableListItem(1, groupId, groupId, groupNm, "", "", "", true, true, false);
                groupList.add(group);
            } else {
                expListItems = childList.get(groupId);
            }

            // Both lookups are keyed by groupId, so every group in groupDataList is expected to
            // have entries in both maps.
            ArrayList<Map<String, String>> itemDataList = groupItemOptionDataList.get(groupId);
            ArrayList<Map<String, String>> setKindDataList2 = setKindDataList.get(groupId);

            for (Map<String, String> itemData : itemDataList) {
                String itemId = itemData.get("itemId"); // 商品ID
                // Check existing itemId
                bFlag3 = false;
                // Duplicate item ids are only skipped inside a repeated group; the first pass over
                // a group adds every item.
                if (bFlag2) {
                    for (FormExpandableListItem existItem : expListItems) {
                        if (itemId.equals(existItem.getId())) {
                            bFlag3 = true;
                            break;
                        }
                    }
                }

                if (!bFlag3) {
                    String oyakoFlg = itemData.get("oyakoFlg"); // 親子フラグ
                    String abledFlg = itemData.get("abledFlg"); // 設定可否フラグ
                    String itemNm = itemData.get("itemNm"); // 商品名
                    String nowValueId = itemData.get("nowValueId"); // 現在設定値ID
                    String nowValueName = itemData.get("nowValueName"); // 現在設定名
                    String serviceKubun = itemData.get("serviceKubun"); // サービス区分
                    ArrayList<Map<String, String>> setKindList = new ArrayList<Map<String, String>>();

                    // Use setEnabled
                    boolean isChange = false;
                    // An item is editable only when abledFlg is not "0", serviceKubun is not "2",
                    // and bFlag holds; oyakoFlg does not change the result. Example: abledFlg "1",
                    // serviceKubun "1", bFlag true gives an editable row.
                    if (abledFlg.equals("0")) {
                        isChange = false;
                    } else {
                        if (oyakoFlg.equals("1")) {
                            if (serviceKubun.equals("2")) {
                                isChange = false;
                            } else {
                                isChange = bFlag;
                            }
                        } else {
                            if (serviceKubun.equals("2")) {
                                isChange = false;
                            } else {
                                isChange = bFlag;
                            }
                        }
                    }

                    // Keeps only this item's option rows from the group-wide list; an item with
                    // none gets an empty option dialog.
                    for (Map<String, String> setKind : setKindDataList2) {
                        String setItemId = setKind.get("itemId");
                        if (itemId.equals(setItemId)) {
                            setKindList.add(setKind);
                        }
                    }

                    FormExpandableListItem item = new FormExpandableListItem(1, groupId, itemId, itemNm, nowValueId, nowValueName, null, true, isChange, false);

                    item.map.put("itemsSetKind", setKindList);
                    // "setItemId" is the baseline that updateValue compares a new choice against
                    // to decide whether the item counts as changed.
                    item.map.put("setItemId", nowValueId);
                    // After a reservation check, each reserved group/item pair shows its reserved
                    // option instead of the current one, and `group` is flagged so getChangeItems
                    // looks at its children.
                    if (beforeActivity.equals("g-custom-setting-reserve-check")) {
                        for (Map<String, String> reserveData : reserveDataList) {
                            String reGroupId = reserveData.get("groupId");
                            String reItemId = reserveData.get("itemId");
                            if (reGroupId.equals(groupId) && reItemId.equals(itemId)) {
                                String setId = reserveData.get("setId");

                                for (Map<String, String> setKindData : setKindList) {
                                    String setKindId = setKindData.get("setKinId");
                                    if (setKindId.equals(setId)) {
                                        // update value of itemExpandableListItem.
                                        item.setExtraId(setId);
                                        item.setExtra(setKindData.get("setKinName"));
                                        item.setSetValueFlg(true);
                                        group.setChanged(true);

                                        // Clearing the baseline to "" makes every later choice
                                        // differ from it, so updateValue marks the item changed
                                        // even when the reserved option is picked again.
                                        item.map.put("setItemId", "");
                                    }
                                }
                            }
                        }

                    }
                    expListItems.add(item);
                    itemList.add(item);

                }
            }
            childList.put(groupId, expListItems);

        }

        // A new adapter replaces any previous one; itemList is filled but not used after this
        // point.
        exAdapter = new FormExpandableListAdapter(this, groupList, childList);
        exList = (ExpandableListView) findViewById(R.id.ExpandableListView);
        exList.setAdapter(exAdapter);

        exList.setOnChildClickListener(childItemClickListener);
    }

    /**
     * Collects a map per child that is changed or carries a reserved value, but only inside groups
     * flagged changed. For example, if group "A" is unflagged, its children are skipped even if
     * one is set. Returns an empty list when nothing qualifies.
     */
    private ArrayList<Map<String, String>> getChangeItems() {
        ArrayList<Map<String, String>> changeItems = new ArrayList<Map<String, String>>();

        for (int i = 0; i < exAdapter.getGroupCount(); i++) {
            FormExpandableListItem group = (FormExpandableListItem) exAdapter.getGroup(i);
            for (int j = 0; j < exAdapter.getChildrenCount(i); j++) {
                if (!group.isChanged()) {
                    continue;
                }
                FormExpandableListItem item = (FormExpandableListItem) exAdapter.getChild(i, j);
                if (item.isChanged() || item.isSetValue()) {
                    Map<String, String> mapItems = new HashMap<String, String>();
                    mapItems.put("groupId", group.getId());
                    mapItems.put("groupNm", group.getValue());

                    mapItems.put("itemId", item.getId());
                    mapItems.put("itemNm", item.getValue());

                    mapItems.put("setId", item.getExtraId());
                    mapItems.put("setNm", item.getExtra());

                    changeItems.add(mapItems);

                }
            }
        }

        return changeItems;
    }

    /**
     * Releases views and state after the superclass has finished its own teardown.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        exList = null;
        exAdapter = null;

        customizeId = null;
        timeStamp = null;
        getDate = null;
        setKindDataList = null;
        requestStatus = null;
        beforeActivity = null;
        textviewDatetime = null;
        mActionButton = null;
    }

    /**
     * Opens the choice dialog for the tapped child. Each option is editable only if the child is,
     * and the option whose id matches the child's shown value starts checked. Returning false lets
     * the list handle the click as well.
     */
    private ExpandableListView.OnChildClickListener childItemClickListener = new ExpandableListView.OnChildClickListener() {
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            FormExpandableListItem group = (FormExpandableListItem) exAdapter.getGroup(groupPosition);
            FormExpandableListItem item = (FormExpandableListItem) exAdapter.getChild(groupPosition, childPosition);
            selectGroupId = group.getId();
            selectItemId = item.getId();
            setKindDataList = (ArrayList<Map<String, String>>) item.map.get("itemsSetKind");
            ArrayList<FormItem> itemList = setDialogData(item.getExtraId(), item.isEditable(), setKindDataList);
            View dialogViewKindList = LayoutInflater.from(GCustomPresentSettingActivity.this).inflate(R.layout.formitem_dialog_list, null);
            formviewKindList = (FormView) dialogViewKindList.findViewById(R.id.formDialogList);
            MyCarFormAdapter settingAdapter = new MyCarFormAdapter(GCustomPresentSettingActivity.this, itemList);
            formviewKindList.setAdapter(settingAdapter);
            formviewKindList.setScrollingCacheEnabled(false);

            formviewKindList.setOnItemClickListener(itemClickListener);

            AlertDialog.Builder dialogListBuilder = new AlertDialog.Builder(GCustomPresentSettingActivity.this);

            dialogListBuilder.setTitle(item.getValue());
            dialogListBuilder.setPositiveButton("Cancel", null);

            dialogListBuilder.setView(dialogViewKindList);
            // A new dialog is only built when none is showing, so a fast second tap does not stack
            // dialogs over the first.
            if (dialogKindList == null || (dialogKindList != null && !dialogKindList.isShowing())) {
                dialogKindList = dialogListBuilder.create();
                dialogKindList.setCanceledOnTouchOutside(false);
                dialogKindList.show();
            }

            return false;
        }
    };

    /**
     * The choice dialog's radio buttons (MyCarFormAdapter) report to the screen; the choice itself
     * is taken by itemClickListener.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Handles a choice inside the dialog. It does nothing while loading; otherwise it closes the
     * dialog, moves the radio check to the tapped row and records the choice through updateValue.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            if (loading) {
                return;
            }
            hideKeyboard();
            dialogKindList.dismiss();

            MyCarFormAdapter adapter = (MyCarFormAdapter) formviewKindList.getAdapter();
            // getChildAt only covers rows that currently have views, so recycled or off-screen
            // positions come back null and are skipped.
            for (int i = 0; i < formviewKindList.getCount(); i++) {
                LinearLayout rowLL = (LinearLayout) formviewKindList.getChildAt(i);
                if (rowLL != null) {
                    RadioButton radio = (RadioButton) rowLL.getChildAt(0);
                    if (radio.isChecked()) {
                        radio.setChecked(false);
                    }
                }
            }
            FormItem formItem = (FormItem) adapter.getItem(position);

            RadioButton radio = (RadioButton) ((LinearLayout) view).getChildAt(0);
            if (!radio.isChecked()) {
                radio.toggle();
            }
            String setId = formItem.getId();
            String setNm = formItem.getValue();
            updateValue(selectGroupId, selectItemId, setId, setNm);
        }
    };

    /**
     * Finds the child by group and item id and marks it changed when setId differs from its
     * baseline "setItemId". Example: baseline "2", choosing "3" sets changed; choosing "2" again
     * clears it but still shows "2". Then every group's flag and the action button are recomputed
     * from the adapter.
     */
    private void updateValue(String groupId, String itemId, String setId, String setNm) {

        FormExpandableListItem group;

        for (int i = 0; i < exAdapter.getGroupCount(); i++) {
            group = (FormExpandableListItem) exAdapter.getGroup(i);

            if (groupId.equals(group.getId())) {
                for (int j = 0; j < exAdapter.getChildrenCount(i); j++) {
                    FormExpandableListItem item = (FormExpandableListItem) exAdapter.getChild(i, j);

                    if (itemId.equals(item.getId())) {
                        if (!setId.equals((String) item.map.get("setItemId"))) {
                            item.setChanged(true);
                            item.setExtraId(setId);
                            item.setExtra(setNm);
                        } else {
                            item.setChanged(false);
                            item.setExtraId(setId);
                            item.setExtra(setNm);
                        }
                        exAdapter.notifyDataSetChanged();
                    }
                }
            }

            // Runs for every group, not only the matched one, so each group flag is rebuilt from
            // its children's state on each choice.
            if (exAdapter.isGroupChanged(i) || exAdapter.isGroupSetValueItem(i)) {
                group.setChanged(true);
            } else {
                group.setChanged(false);
            }
        }

        if (exAdapter.isChanged()) {
            mActionButton.setEnabled(true);
        } else {
            mActionButton.setEnabled(false);
        }
    }

    /**
     * Turns option rows into type-14 FormItems, using the same flag for both editable arguments.
     * Only the row whose "setKinId" equals changeId is pre-checked; an empty setData gives an
     * empty list.
     */
    protected ArrayList<FormItem> setDialogData(String changeId, boolean isChange, ArrayList<Map<String, String>> setData) {

        ArrayList<FormItem> itemList = new ArrayList<FormItem>();
        FormItem item;

        for (Map<String, String> setItem : setData) {
            String id = setItem.get("setKinId");
            String value = setItem.get("setKinName");
            // Create FormItem Object
            item = new FormItem(14, id, value, "", "", isChange, isChange);

            // Set value
            if (id.equals(changeId)) {
                item.setChecked(true);
            }

            // Add FormItem Object to itemList
            itemList.add(item);
        }
        return itemList;
    }
}
