/*
 * Base for POI inquiry list screens: it owns an InquiryPoiAdapter chosen by the intent's
 * KEY_ADAPTER_KIND and serves that adapter's items to a paged ScrollList, acting as its
 * ScrollBoxAdapter. initPrepareViews creates the adapter and data source before initViews builds
 * the list, and lifecycle events are forwarded to the adapter. The adapter reports each inquiry's
 * start and end. The start shows a loading mask over the list; the end routes to the success or
 * error hook, may show an error dialog, refreshes the list and hides the mask. Dialog buttons pass
 * their dialog id back to the adapter, which decides what each confirmation does.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.NetworkState;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryPoiAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InquiryBaseAdapter;

public abstract class InquiryListBaseActivity extends InquiryFoundationActivity implements ScrollBoxAdapter {
    /**
     * Saved into this activity's own intent by onConfigurationChanged and read once, then removed,
     * by initListView, so the scroll position survives the layout rebuild.
     */
    private static final String KEY_FIRST_VISIBLE_POS = "KEY_FIRST_VISIBLE_POS";
    public static final String KEY_SEARCH_RESULT_ADCD = "KEY_SEARCH_RESULT_ADCD";
    public static final String KEY_SEARCH_RESULT_LAT = "KEY_SEARCH_RESULT_LAT";
    public static final String KEY_SEARCH_RESULT_LON = "KEY_SEARCH_RESULT_LON";
    public static final String KEY_SEARCH_RESULT_TITLE = "KEY_SEARCH_RESULT_TITLE";
    /**
     * Set by initAdapter through InquiryAdapterFactory. It supplies the item count, row views and
     * dialog reactions.
     */
    protected InquiryPoiAdapter mAdapter;
    private ScrollList mListView;
    private FrameLayout mLoadingFrame;
    private final int FAVORITE_HOME_ITEM_INDEX = 0;

    /**
     * Hook for subclasses, called from onInquiryEndCallbackFromAdapter before the error dialog is
     * shown.
     */
    public void onResultErrorCallback(InquiryResultData result) {
    }

    /**
     * Hook for subclasses, called only when the request result is 0 and at least one item came
     * back.
     */
    public void onResultSuccessCallback(InquiryResultData result) {
    }

    /**
     * Hook for subclasses, run after each inquiry ends and on every configuration change, before
     * the list is reset.
     */
    protected void updateUI() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips the adapter callbacks when initAdapter has not set an adapter.
        if (this.mAdapter != null) {
            this.mAdapter.onCreateCallback();
            this.mAdapter.prepareItems();
        }
    }

    /**
     * Builds the dialogs that need no arguments. OK and Cancel listeners capture mAdapter and the
     * id when the dialog is created and forward the id to the adapter's callbacks.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 5) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(getLangString(R.string.title_favorite_batch_deletion));
            dialog.setMessage(getLangString(R.string.msg_favorite_batch_deletion));
            dialog.addOkButton(new DialogOkButtonOnClickListener(this.mAdapter, id, dialog));
            dialog.addCancelButton(new DialogCancelButtonOnClickListener(this.mAdapter, id, dialog));
            return dialog;
        } else if (id == 12342) {
            CustomDialog dialog2 = new CustomDialog(this);
            dialog2.setTitle(ResourceManager.getStringID(R.string.cn_dialog_msg_confirm_delete_gohome_title));
            dialog2.setMessage(ResourceManager.getStringID(R.string.cn_dialog_msg_delete_gohome));
            return dialog2;
        } else if (id == 12343) {
            CustomDialog dialog3 = new CustomDialog(this);
            dialog3.setTitle(ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title));
            dialog3.setMessage(ResourceManager.getStringID(R.string.cn_dialog_msg_delete_gohome_success));
            dialog3.addOkButton(new DialogOkButtonOnClickListener(this.mAdapter, id, dialog3));
            return dialog3;
        } else if (id == 12344) {
            CustomDialog dialog4 = new CustomDialog(this);
            dialog4.setTitle(ResourceManager.getStringID(R.string.dialog_title_error));
            dialog4.setMessage(ResourceManager.getStringID(R.string.cn_dialog_msg_delete_gohome_error));
            dialog4.addOkButton(new DialogOkButtonOnClickListener(this.mAdapter, id, dialog4));
            return dialog4;
        } else if (id == 12321) {
            CustomDialog dialog5 = new CustomDialog(this);
            dialog5.setTitle(ResourceManager.getStringID(R.string.title_history_batch_deletion));
            dialog5.setMessage(getResources().getString(ResourceManager.getStringID(R.string.msg_del_hist_title)));
            dialog5.addOkButton(new DialogOkButtonOnClickListener(this.mAdapter, id, dialog5));
            dialog5.addCancelButton(new DialogCancelButtonOnClickListener(this.mAdapter, id, dialog5));
            return dialog5;
        } else if (id == 12316) {
            CustomDialog dialog6 = new CustomDialog(this);
            dialog6.setTitle(ResourceManager.getStringID(R.string.history_delete_title));
            dialog6.setMessage("");
            dialog6.addOkButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InquiryListBaseActivity.this.removeDialog(12316);
                }
            });
            dialog6.addCancelButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InquiryListBaseActivity.this.removeDialog(12316);
                }
            });
            return dialog6;
        } else if (id == 12353) {
            CustomDialog dialog7 = new CustomDialog(this);
            dialog7.setTitle(ResourceManager.getStringID(R.string.msg_route_search_connection_waiting_title));
            dialog7.setMessage(ResourceManager.getStringID(R.string.dialog_msg_deleting_histroy));
            return dialog7;
        } else if (id == 12354) {
            CustomDialog dialog8 = new CustomDialog(this);
            dialog8.setTitle(ResourceManager.getStringID(R.string.str_dialog_title_confirm));
            dialog8.setMessage(ResourceManager.getStringID(R.string.dialog_msg_deleted_history));
            dialog8.addOkButton(new DialogOkButtonOnClickListener(this.mAdapter, id, dialog8));
            return dialog8;
        } else if (id == 12355) {
            CustomDialog dialog9 = new CustomDialog(this);
            dialog9.setTitle(ResourceManager.getStringID(R.string.dialog_title_error));
            dialog9.setMessage(ResourceManager.getStringID(R.string.dialog_msg_error_delete_history));
            dialog9.addOkButton(new DialogOkButtonOnClickListener(this.mAdapter, id, dialog9));
            return dialog9;
        } else {
            return super.onCreateDialog(id);
        }
    }

    public void showDialogDeletingHistory() {
        showDialog(12353);
    }

    public void showDialogDeletedHistory() {
        // removeDialog closes the in-progress dialog and discards it, so the next
        // showDialog(12353) builds it again before the result dialog appears.
        removeDialog(12353);
        showDialog(12354);
    }

    public void showDialogErrorDeleteHistory() {
        removeDialog(12353);
        showDialog(12355);
    }

    /**
     * Ids 6 and 7 are built with buttons but no text. onPrepareDialog fills in their text from the
     * Bundle each time they are shown.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        if (id == 6) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.addOkButton(new DialogOkButtonOnClickListener(this.mAdapter, id, dialog));
            dialog.addCancelButton(new DialogCancelButtonOnClickListener(this.mAdapter, id, dialog));
            return dialog;
        } else if (id == 7) {
            CustomDialog dialog2 = new CustomDialog(this);
            dialog2.addOkButton(new DialogOkButtonOnClickListener(this.mAdapter, id, dialog2));
            dialog2.addCancelButton(new DialogCancelButtonOnClickListener(this.mAdapter, id, dialog2));
            return dialog2;
        } else if (id == 12352) {
            CustomDialog dialog3 = new CustomDialog(this);
            dialog3.setTitle(ResourceManager.getStringID(R.string.history_delete_title));
            dialog3.setMessage(ResourceManager.getStringID(R.string.msg_del_select_hist_msg));
            dialog3.addOkButton(new DialogOkButtonOnClickListener(this.mAdapter, id, dialog3));
            dialog3.addCancelButton(new DialogCancelButtonOnClickListener(this.mAdapter, id, dialog3));
            return dialog3;
        } else {
            return super.onCreateDialog(id, args);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        if (dialog instanceof CustomDialog) {
            CustomDialog mDialog = (CustomDialog) dialog;
            if (id == 6) {
                mDialog.setTitle(args.getString("KEY_DIALOG_TITLE"));
                mDialog.setMessage(args.getString("KEY_DIALOG_MSG"));
            } else if (id == 7) {
                // Genre index 0 with item index 0 gets the fixed go-home deletion wording. Every
                // other item uses the title and message supplied in args.
                if (args.getInt("KEY_DIALOG_GENRE_INDEX") == 0 && args.getInt("KEY_DIALOG_ITEM_INDEX") == 0) {
                    mDialog.setTitle(ResourceManager.getStringID(R.string.cn_dialog_msg_confirm_delete_gohome_title));
                    mDialog.setMessage(ResourceManager.getStringID(R.string.cn_dialog_msg_confirm_delete_gohome));
                } else {
                    mDialog.setTitle(args.getString("KEY_DIALOG_TITLE"));
                    mDialog.setMessage(args.getString("KEY_DIALOG_MSG"));
                }
            }
        }
        super.onPrepareDialog(id, dialog, args);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The adapter gets the result first. Its callback returns true when it has handled the
        // result, and only otherwise does the default handling run.
        if (!this.mAdapter.onActivityResultCallback(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mAdapter != null) {
            this.mAdapter.onResumeCallback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.mAdapter != null) {
            // The adapter is told whether the activity is finishing. It is destroyed only in that
            // case, after onStopCallback, so a plain stop keeps its data.
            this.mAdapter.onStopCallback(isFinishing());
        }
        if (isFinishing() && this.mAdapter != null) {
            this.mAdapter.destroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The position must be stored before the layout is torn down, because initViews below
        // builds a new ScrollList that reads and clears this extra. The adapter is not recreated,
        // so loaded items survive the rebuild.
        getIntent().putExtra(KEY_FIRST_VISIBLE_POS, this.mListView.getFirstVisiblePosition());
        removeOperArea();
        removeWorkArea();
        initLayout();
        initViews();
        updateUI();
        reload();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The body fills a FrameLayout (-1 is MATCH_PARENT), and the loading mask is added after
        // it so it draws on top.
        this.mLayoutBody = (ViewGroup) inflater.inflate(getMainLayoutId(), null);
        FrameLayout mainLayout = new FrameLayout(getApplicationContext());
        this.mLayoutBody.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        mainLayout.addView(this.mLayoutBody);
        this.mLoadingFrame = (FrameLayout) inflater.inflate(R.layout.inquirypoi_loading_mask, null);
        this.mLoadingFrame.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        mainLayout.addView(this.mLoadingFrame);
        // Consume clicks so the list below cannot be touched while loading
        this.mLoadingFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setViewInWorkArea(mainLayout);
    }

    protected void initAdapter() {
        Intent intent = getIntent();
        // Adapter kind 0 is used when the intent has no KEY_ADAPTER_KIND extra. The whole intent
        // is passed so the factory can read the search parameters.
        this.mAdapter = InquiryAdapterFactory.create(this, intent.getIntExtra("KEY_ADAPTER_KIND", 0), intent);
    }

    private void initListView() {
        this.mListView = (ScrollList) this.mLayoutBody.findViewById(R.id.scrollList);
        // Rows per page depend on orientation: 5 in portrait and 3 otherwise, unless a subclass
        // overrides the getters.
        this.mListView.setCountInPage(getCountOnListPage());
        this.mListView.setDividerHeight(0);
        // The list asks this activity, as ScrollBoxAdapter, for its count and row views through
        // InquiryBaseListAdapter.
        this.mListView.setAdapter(new InquiryBaseListAdapter(this));
        this.mListView.setBackgroundColor(getResources().getColor(R.color.list_menu_item_back_normal));
        Intent intent = getIntent();
        if (intent.hasExtra(KEY_FIRST_VISIBLE_POS)) {
            this.mListView.scroll(intent.getIntExtra(KEY_FIRST_VISIBLE_POS, 0));
            intent.removeExtra(KEY_FIRST_VISIBLE_POS);
        }
        // The ScrollTool drives the same list and is placed in the operation area.
        // onConfigurationChanged removes that area before this runs again.
        ScrollTool st = new ScrollTool(this);
        st.bindView(this.mListView);
        setViewInOperArea(st);
    }

    @Override
    protected void initPrepareViews() {
        super.initPrepareViews();
        // The adapter must exist before initDataSource and before initViews, whose list queries
        // it.
        initAdapter();
        initDataSource();
    }

    @Override
    protected void initViews() {
        super.initViews();
        initListView();
    }

    protected void initDataSource() {
    }

    public void onInquiryStartCallbackFromAdapter() {
        // Shows the mask, which swallows taps, until onInquiryEndCallbackFromAdapter hides it.
        setVisibleLoaing(true);
    }

    public void onInquiryEndCallbackFromAdapter(InquiryResultData result) {
        // Success needs both request result 0 and a positive count. For example, result 0 with
        // count 0 takes the error path and shows dialog 4.
        if (result.getRequestResult() == 0 && result.getCount() > 0) {
            onResultSuccessCallback(result);
        } else {
            onResultErrorCallback(result);
            showSearchErrorDialog(result);
        }
        updateUI();
        // The list is reset after the hooks and updateUI have run, so it redraws from the
        // adapter's new item count. reload() already hides the mask, and the next line hides it
        // again.
        reload();
        setVisibleLoaing(false);
    }

    /**
     * Maps a failed result to a dialog id. Result 0 with count 0 shows 4, result 1 shows 1, and
     * anything else, including result 0 with a negative count, shows 2.
     */
    protected void showSearchErrorDialog(InquiryResultData result) {
        if (result.getRequestResult() == 0 && result.getCount() == 0) {
            showDialog(4);
        } else if (result.getRequestResult() == 1) {
            showDialog(1);
        } else {
            showDialog(2);
        }
    }

    protected void setVisibleLoaing(boolean isVisible) {
        // The mask exists only after initLayout, so calls made before that are ignored.
        if (this.mLoadingFrame != null) {
            this.mLoadingFrame.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    protected boolean isVisibleLoading() {
        if (this.mLoadingFrame != null) {
            return this.mLoadingFrame.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    protected boolean isEnableSearchRequest() {
        // A state of -1 from NetworkState means no connection, so no request should be made.
        return NetworkState.getState(this) != -1;
    }

    public void showDialogOutOfRangeNet() {
        showDialog(3);
    }

    protected void goMapMulti() {
        if (this.mAdapter != null) {
            List<InquiryPoi.Poi> itemList = new ArrayList<>();
            int itemCount = this.mAdapter.getItemNum();
            // Takes at most the first 10 items. With 25 items, 10 are passed; with 4 items, 4 are
            // passed; with none, an empty list is still passed on.
            for (int i = 0; i < 10 && i < itemCount; i++) {
                itemList.add(this.mAdapter.getItem(i));
            }
            goMapMultiWithItemList(itemList);
        }
    }

    protected int getCountOnListPage() {
        // 1 is Configuration.ORIENTATION_PORTRAIT. Landscape and undefined orientations both use
        // the landscape count.
        if (getResources().getConfiguration().orientation == 1) {
            return getPortraitCountOnList();
        }
        return getLandscapeCountOnList();
    }

    protected int getLandscapeCountOnList() {
        return 3;
    }

    protected int getPortraitCountOnList() {
        return 5;
    }

    protected int getListFirstVisiblePosition() {
        return this.mListView.getFirstVisiblePosition();
    }

    public void scrollTo(int row) {
        this.mListView.scroll(row);
    }

    public void reload() {
        reload(true);
    }

    public void reload(boolean isResetArea) {
        // reset makes the list rebuild its rows from getCount and getView. isResetArea
        // additionally hides the loading mask.
        this.mListView.reset();
        if (isResetArea) {
            setVisibleLoaing(false);
        }
    }

    @Override
    public int getCount() {
        // Reports 0 rows until the adapter exists.
        if (this.mAdapter != null) {
            return this.mAdapter.getItemNum();
        }
        return 0;
    }

    @Override
    public int getCountInBox() {
        return getCountOnListPage();
    }

    @Override
    public View getView(int scrollPos, View convertView) {
        // scrollPos is the item index in the whole list, passed straight to the adapter to build
        // or reuse the row view.
        return this.mAdapter.getListItemView(scrollPos, convertView);
    }

    private class InquiryBaseListAdapter extends InquiryBaseAdapter {
        public InquiryBaseListAdapter(ScrollBoxAdapter adapter) {
            super(adapter);
        }
    }

    /**
     * Being static, these listeners keep no reference to the activity. Each one holds the adapter,
     * dialog and id it was created with.
     */
    protected static abstract class DialogButtonOnClickListener implements View.OnClickListener {
        protected InquiryPoiAdapter mAdapter;
        protected CustomDialog mDialog;
        protected int mId;

        public DialogButtonOnClickListener(InquiryPoiAdapter adapter, int id, CustomDialog dialog) {
            this.mAdapter = adapter;
            this.mDialog = dialog;
            this.mId = id;
        }
    }

    protected static class DialogOkButtonOnClickListener extends DialogButtonOnClickListener {
        public DialogOkButtonOnClickListener(InquiryPoiAdapter adapter, int id, CustomDialog dialog) {
            super(adapter, id, dialog);
        }

        @Override
        public final void onClick(View view) {
            // The adapter reacts to the id before the dialog is dismissed.
            this.mAdapter.onDialogOkCallback(this.mId);
            this.mDialog.dismiss();
        }
    }

    protected static class DialogCancelButtonOnClickListener extends DialogButtonOnClickListener {
        public DialogCancelButtonOnClickListener(InquiryPoiAdapter adapter, int id, CustomDialog dialog) {
            super(adapter, id, dialog);
        }

        @Override
        public final void onClick(View view) {
            // Same order as OK: the adapter is told about the cancel first, then the dialog is
            // dismissed.
            this.mAdapter.onDialogCancelCallback(this.mId);
            this.mDialog.dismiss();
        }
    }
}
