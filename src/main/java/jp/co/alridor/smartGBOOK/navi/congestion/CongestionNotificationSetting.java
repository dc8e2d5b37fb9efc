/*
 * Shows the congestion-notification settings screen: five numbered route slots and an auto slot,
 * each with a defined and an undefined layout plus register, deliver-time and delete buttons.
 * onCreate installs the layout. onResume calls initContents to put every slot into its undefined
 * state, then looks up the views, labels them through ResourceManager and attaches click handlers.
 * Register taps on the numbered slots and delete taps on every slot go through showDialog to
 * onCreateDialog, which builds a base_dialog and fills it in an OnShowListener; Yes dismisses it
 * and opens the matching completion dialog. Deliver-time taps start CongestionDeliverTimeSetting
 * through editDeliverTime.
 */
package jp.co.alridor.smartGBOOK.navi.congestion;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;

/**
 * 渋滞通知設定画面.
 */
public class CongestionNotificationSetting extends Activity {

    /** 未設定コンテンツ-1. */
    private LinearLayout layoutDefined1 = null;
    /**
     * Partner of layoutDefined1: initContents hides the defined layout and shows this one, so
     * after each resume only this row of slot 1 is visible.
     */
    private LinearLayout layoutUndefined1 = null;
    /** 未設定コンテンツ-2. */
    private LinearLayout layoutDefined2 = null;
    private LinearLayout layoutUndefined2 = null;
    /** 未設定コンテンツ-3. */
    private LinearLayout layoutDefined3 = null;
    private LinearLayout layoutUndefined3 = null;
    /** 未設定コンテンツ-4. */
    private LinearLayout layoutDefined4 = null;
    private LinearLayout layoutUndefined4 = null;
    /** 未設定コンテンツ-5. */
    private LinearLayout layoutDefined5 = null;
    private LinearLayout layoutUndefined5 = null;
    /** 未設定コンテンツ-自宅. */
    private LinearLayout layoutDefinedAuto = null;
    /**
     * Partner of layoutDefinedAuto for the auto slot, toggled the same way as the numbered pairs
     * in initContents.
     */
    private LinearLayout layoutUndefinedAuto = null;

    /** 渋滞通知設定タイトル. */
    private TextView txtSettingTitle = null;
    /** 渋滞通知設定サブタイトル.(設定済み). */
    private TextView txtSettingSubTitleSetting = null;
    /** 渋滞通知設定サブタイトル.(ルート登録). */
    private TextView txtSettingSubTitleRegister = null;
    /** 通知設定済みコンテンツ-1	. */
    private TextView txtDeliverTime1 = null;
    /** 未設定コンテンツ-1. */
    private TextView txtUndefined1 = null;
    /**
     * Re-fetched, relabelled and given a new listener on every onResume; a tap opens the
     * route-registration confirmation dialog.
     */
    private Button btnRegister1 = null;

    /**
     * A tap calls editDeliverTime, which leaves this screen for CongestionDeliverTimeSetting.
     */
    private Button btnDelivertime1 = null;

    /**
     * A tap opens the route-deletion confirmation dialog, the same dialog that every slot's delete
     * button opens.
     */
    private Button btnDelete1 = null;

    /** 通知設定済みコンテンツ-2	. */
    private TextView txtDeliverTime2 = null;
    /** 未設定コンテンツ-2. */
    private TextView txtUndefined2 = null;
    private Button btnRegister2 = null;

    private Button btnDelivertime2 = null;

    private Button btnDelete2 = null;

    /** 通知設定済みコンテンツ-3. */
    private TextView txtDeliverTime3 = null;
    /** 未設定コンテンツ-3. */
    private TextView txtUndefined3 = null;
    private Button btnRegister3 = null;

    private Button btnDelivertime3 = null;

    private Button btnDelete3 = null;

    /** 通知設定済みコンテンツ-4. */
    private TextView txtDeliverTime4 = null;
    /** 未設定コンテンツ-4. */
    private TextView txtUndefined4 = null;
    private Button btnRegister4 = null;

    private Button btnDelivertime4 = null;

    private Button btnDelete4 = null;

    /** 通知設定済みコンテンツ-5. */
    private TextView txtDeliverTime5 = null;
    /** 未設定コンテンツ-5. */
    private TextView txtUndefined5 = null;
    private Button btnRegister5 = null;

    private Button btnDelivertime5 = null;

    private Button btnDelete5 = null;

    /** 通知設定済みコンテンツ-自宅. */
    private TextView txtDeliverTimeAuto = null;
    /** 未設定コンテンツ-自宅. */
    private TextView txtUndefinedAuto = null;
    /**
     * Looked up and labelled in onResume in the same way as the numbered slots' register buttons.
     */
    private Button btnRegisterAuto = null;

    private Button btnDelivertimeAuto = null;

    private Button btnDeleteAuto = null;

    /** CN ダイアログ ルート登録確認. 	*/
    private final int CN_DIALOG_CONFIRM_REGISTER = 51;
    /** CN ダイアログ ルート登録完了. */
    private final int CN_DIALOG_REGISTER_OK = 52;
    /** ダイアログ CN ダイアログ ルート削除確認. */
    private final int CN_DIALOG_CONFIRM_DELETE = 53;
    /** ダイアログ CN ダイアログ ルート削除完了. */
    private final int CN_DIALOG_DELETE_OK = 54;
    /** ダイアログ CN ダイアログ 通知設定OFF確認. */
    private final int CN_DIALOG_CONFIRM_DEACTIVATE = 55;
    /** ダイアログ CN ダイアログ 通知設定ON確認. */
    private final int CN_DIALOG_CONFIRM_ACTIVATE = 56;
    /** ダイアログ CN ダイアログ 通知設定成功. */
    private final int CN_DIALOG_SUCCESS_REGISTER = 57;
    /** ダイアログ CN ダイアログ 通知設定失敗. */
    private final int CN_DIALOG_FAIL_REGISTER = 58;
    /** CN ダイアログ 配信時刻登録. 	*/
    private final int CN_DIALOG_DELIVERTIME_REGISTER = 59;
    /* (非 Javadoc)
     * 渋滞通知設定画面作成.
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the window feature and the layout are set here. Every view lookup happens in
        // onResume, which Android runs after onCreate, so the layout is already in place when
        // findViewById is called there.
        super.onCreate(savedInstanceState);
        //タイトル領域非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /* レイアウトの設定*/
        setContentView(R.layout.congestion_notification_setting); //NOPMD
    }
    /**
     * 各コンテンツを未設定表示に初期化.
     */
    private void initContents() {
        // All twelve layouts are looked up again on each call because initContents runs on every
        // resume; it relies on setContentView having run in onCreate, otherwise findViewById
        // returns null and the setVisibility calls below fail.
        layoutDefined1 = (LinearLayout)findViewById(R.id.layout_content_defined_1);
        layoutUndefined1 = (LinearLayout)findViewById(R.id.layout_content_undefined_1);
        layoutDefined2 = (LinearLayout)findViewById(R.id.layout_content_defined_2);
        layoutUndefined2 = (LinearLayout)findViewById(R.id.layout_content_undefined_2);
        layoutDefined3 = (LinearLayout)findViewById(R.id.layout_content_defined_3);
        layoutUndefined3 = (LinearLayout)findViewById(R.id.layout_content_undefined_3);
        layoutDefined4 = (LinearLayout)findViewById(R.id.layout_content_defined_4);
        layoutUndefined4 = (LinearLayout)findViewById(R.id.layout_content_undefined_4);
        layoutDefined5 = (LinearLayout)findViewById(R.id.layout_content_defined_5);
        layoutUndefined5 = (LinearLayout)findViewById(R.id.layout_content_undefined_5);
        layoutDefinedAuto = (LinearLayout)findViewById(R.id.layout_content_defined_auto);
        layoutUndefinedAuto = (LinearLayout)findViewById(R.id.layout_content_undefined_auto);
        //未設定コンテンツ
        layoutDefined1.setVisibility(View.GONE);
        // GONE takes the defined layout out of the layout pass entirely, so the undefined row sits
        // in its place without leaving the gap that INVISIBLE would leave.
        layoutUndefined1.setVisibility(View.VISIBLE);
        //未設定コンテンツ
        layoutDefined2.setVisibility(View.GONE);
        layoutUndefined2.setVisibility(View.VISIBLE);
        //未設定コンテンツ
        layoutDefined3.setVisibility(View.GONE);
        layoutUndefined3.setVisibility(View.VISIBLE);
        //未設定コンテンツ
        layoutDefined4.setVisibility(View.GONE);
        layoutUndefined4.setVisibility(View.VISIBLE);
        //未設定コンテンツ
        layoutDefined5.setVisibility(View.GONE);
        layoutUndefined5.setVisibility(View.VISIBLE);
        //未設定コンテンツ(自宅)
        layoutDefinedAuto.setVisibility(View.GONE);
        // The auto slot is reset the same way, so all six slots start in the unregistered view; no
        // code in this class makes a defined layout visible.
        layoutUndefinedAuto.setVisibility(View.VISIBLE);
    }
    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Rebuilds the screen each time it comes to the foreground, including on return from
        // CongestionDeliverTimeSetting.
        super.onResume();

        // Runs before the text and button setup so that the visibility reset is applied first; the
        // lookups below do not depend on it, but they assume the same layout.
        initContents();
        /* タイトル表示 */
        if (txtSettingTitle == null) {
            // The null check means the title is looked up and labelled only on the first resume of
            // this Activity instance; later resumes keep the stored reference and its text.
            txtSettingTitle = (TextView) findViewById(R.id.txt_title_setting);
            txtSettingTitle.setText(ResourceManager.getStringID(R.string.cn_setting_title_setting));
        }
        /* サブタイトル-設定済み表示 */
        if (txtSettingSubTitleSetting == null) {
            // Same once-per-instance pattern as the title.
            txtSettingSubTitleSetting = (TextView) findViewById(R.id.txt_subtitle_setting);
            txtSettingSubTitleSetting.setText(ResourceManager.getStringID(R.string.cn_setting_subtitle_setting));
        }
        /* サブタイトル-ルート登録表示 */
        if (txtSettingSubTitleRegister == null) {
            // Same once-per-instance pattern as the title.
            txtSettingSubTitleRegister = (TextView) findViewById(R.id.txt_subtitle_register);
            txtSettingSubTitleRegister.setText(ResourceManager.getStringID(R.string.cn_setting_subtitle_register));
        }

        /* 未設定-1 表示		*/
        txtDeliverTime1 = (TextView) findViewById(R.id.txt_cn_deliver_time_1);
        // Unlike the titles, the slot views have no null check, so they are looked up and
        // relabelled on every resume.
        txtDeliverTime1.setText(ResourceManager.getStringID(R.string.cn_setting_contents_deliver_time));
        txtUndefined1 = (TextView) findViewById(R.id.cn_setting_content_undefined_1);
        txtUndefined1.setText(ResourceManager.getStringID(R.string.cn_setting_contents_unregistered));
        /* ルート登録ボタン表示 */
        btnRegister1 = (Button)findViewById(R.id.btn_txt_register_1);
        btnRegister1.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select_register));
        // setOnClickListener replaces any earlier listener, so re-running this on each resume
        // leaves a single handler on the button rather than stacking them.
        btnRegister1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog(int) calls onCreateDialog only the first time this id is used and
                // reuses that Dialog afterwards; the OnShowListener installed there refills its
                // texts every time it appears.
                showDialog(CN_DIALOG_CONFIRM_REGISTER);
            }
        });
        /* 配信時刻編集ボタン表示 */
        btnDelivertime1 = (Button)findViewById(R.id.btn_txt_delivertime_1);
        btnDelivertime1.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select_deliver_time));
        btnDelivertime1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot number is not passed on, so the deliver-time screen opened here is the
                // same for every slot.
                editDeliverTime();
            }
        });
        /* ルート削除ボタン表示 */
        btnDelete1 = (Button)findViewById(R.id.btn_txt_delete_1);
        btnDelete1.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select__delete));
        btnDelete1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog id does not carry the slot, so all six delete buttons lead to the
                // same confirmation dialog.
                showDialog(CN_DIALOG_CONFIRM_DELETE);
            }
        });

        /* 未設定-2 表示		*/
        txtDeliverTime2 = (TextView) findViewById(R.id.txt_cn_deliver_time_2);
        // Slot 2 repeats the slot 1 wiring with its own view ids, and it opens the same shared
        // dialogs.
        txtDeliverTime2.setText(ResourceManager.getStringID(R.string.cn_setting_contents_deliver_time));
        txtUndefined2 = (TextView) findViewById(R.id.cn_setting_content_undefined_2);
        txtUndefined2.setText(ResourceManager.getStringID(R.string.cn_setting_contents_unregistered));
        /* ルート登録ボタン表示 */
        btnRegister2 = (Button)findViewById(R.id.btn_txt_register_2);
        btnRegister2.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select_register));
        btnRegister2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(CN_DIALOG_CONFIRM_REGISTER);
            }
        });
        /* 配信時刻編集ボタン表示 */
        btnDelivertime2 = (Button)findViewById(R.id.btn_txt_delivertime_2);
        btnDelivertime2.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select_deliver_time));
        btnDelivertime2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		editDeliverTime();
            }
        });
        /* ルート削除ボタン表示 */
        btnDelete2 = (Button)findViewById(R.id.btn_txt_delete_2);
        btnDelete2.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select__delete));
        btnDelete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(CN_DIALOG_CONFIRM_DELETE);
            }
        });

        /* 未設定-3 表示		*/
        txtDeliverTime3 = (TextView) findViewById(R.id.txt_cn_deliver_time_3);
        // Slot 3 follows the same pattern: labels first, then the three button handlers.
        txtDeliverTime3.setText(ResourceManager.getStringID(R.string.cn_setting_contents_deliver_time));
        txtUndefined3 = (TextView) findViewById(R.id.cn_setting_content_undefined_3);
        txtUndefined3.setText(ResourceManager.getStringID(R.string.cn_setting_contents_unregistered));
        /* ルート登録ボタン表示 */
        btnRegister3 = (Button)findViewById(R.id.btn_txt_register_3);
        btnRegister3.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select_register));
        btnRegister3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(CN_DIALOG_CONFIRM_REGISTER);
            }
        });
        /* 配信時刻編集ボタン表示 */
        btnDelivertime3 = (Button)findViewById(R.id.btn_txt_delivertime_3);
        btnDelivertime3.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select_deliver_time));
        btnDelivertime3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		editDeliverTime();
            }
        });
        /* ルート削除ボタン表示 */
        btnDelete3 = (Button)findViewById(R.id.btn_txt_delete_3);
        btnDelete3.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select__delete));
        btnDelete3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(CN_DIALOG_CONFIRM_DELETE);
            }
        });

        /* 未設定-4 表示		*/
        txtDeliverTime4 = (TextView) findViewById(R.id.txt_cn_deliver_time_4);
        // Slot 4 follows the same pattern with the _4 view ids.
        txtDeliverTime4.setText(ResourceManager.getStringID(R.string.cn_setting_contents_deliver_time));
        txtUndefined4 = (TextView) findViewById(R.id.cn_setting_content_undefined_4);
        txtUndefined4.setText(ResourceManager.getStringID(R.string.cn_setting_contents_unregistered));
        /* ルート登録ボタン表示 */
        btnRegister4 = (Button)findViewById(R.id.btn_txt_register_4);
        btnRegister4.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select_register));
        btnRegister4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(CN_DIALOG_CONFIRM_REGISTER);
            }
        });
        /* 配信時刻編集ボタン表示 */
        btnDelivertime4 = (Button)findViewById(R.id.btn_txt_delivertime_4);
        btnDelivertime4.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select_deliver_time));
        btnDelivertime4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		editDeliverTime();
            }
        });
        /* ルート削除ボタン表示 */
        btnDelete4 = (Button)findViewById(R.id.btn_txt_delete_4);
        btnDelete4.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select__delete));
        btnDelete4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(CN_DIALOG_CONFIRM_DELETE);
            }
        });

        /* 未設定-5 表示		*/
        txtDeliverTime5 = (TextView) findViewById(R.id.txt_cn_deliver_time_5);
        // Slot 5 follows the same pattern with the _5 view ids.
        txtDeliverTime5.setText(ResourceManager.getStringID(R.string.cn_setting_contents_deliver_time));
        txtUndefined5 = (TextView) findViewById(R.id.cn_setting_content_undefined_5);
        txtUndefined5.setText(ResourceManager.getStringID(R.string.cn_setting_contents_unregistered));
        /* ルート登録ボタン表示 */
        btnRegister5 = (Button)findViewById(R.id.btn_txt_register_5);
        btnRegister5.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select_register));
        btnRegister5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(CN_DIALOG_CONFIRM_REGISTER);
            }
        });
        /* 配信時刻編集ボタン表示 */
        btnDelivertime5 = (Button)findViewById(R.id.btn_txt_delivertime_5);
        btnDelivertime5.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select_deliver_time));
        btnDelivertime5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		editDeliverTime();
            }
        });
        /* ルート削除ボタン表示 */
        btnDelete5 = (Button)findViewById(R.id.btn_txt_delete_5);
        btnDelete5.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select__delete));
        btnDelete5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(CN_DIALOG_CONFIRM_DELETE);
            }
        });

        /* 自宅から表示		*/
        txtDeliverTimeAuto = (TextView) findViewById(R.id.txt_cn_deliver_time_auto);
        // The auto slot uses the same strings as the numbered slots; only its view ids differ.
        txtDeliverTimeAuto.setText(ResourceManager.getStringID(R.string.cn_setting_contents_deliver_time));
        txtUndefinedAuto = (TextView) findViewById(R.id.cn_setting_content_undefined_auto);
        txtUndefinedAuto.setText(ResourceManager.getStringID(R.string.cn_setting_contents_unregistered));
        /* ルート登録ボタン表示 */
        btnRegisterAuto = (Button)findViewById(R.id.btn_txt_register_auto);
        btnRegisterAuto.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select_register));
        btnRegisterAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        /* 配信時刻編集ボタン表示 */
        btnDelivertimeAuto = (Button)findViewById(R.id.btn_txt_delivertime_auto);
        btnDelivertimeAuto.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select_deliver_time));
        btnDelivertimeAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		// The auto slot shares the deliver-time handler with the numbered slots.
        		editDeliverTime();
            }
        });

        /* ルート削除ボタン表示 */
        btnDeleteAuto = (Button)findViewById(R.id.btn_txt_delete_auto);
        btnDeleteAuto.setText(ResourceManager.getStringID(R.string.cn_setting_contents_select__delete));
        btnDeleteAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auto slot shares the delete confirmation dialog with the numbered slots.
                showDialog(CN_DIALOG_CONFIRM_DELETE);
            }
        });

    }

    /**
     * 配信時刻編集.
     */
    private void editDeliverTime(){
    	// An explicit Intent with no extras, so CongestionDeliverTimeSetting gets no value saying
    	// which slot's button was tapped.
    	Intent intent = new Intent();
        intent.setClass(getApplicationContext(), CongestionDeliverTimeSetting.class);
        // startActivity is called on this Activity rather than on the application context, so no
        // FLAG_ACTIVITY_NEW_TASK is needed; when the started screen finishes, onResume here runs
        // again and resets every slot.
        startActivity(intent);
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        // Only delegates to the superclass; nothing is saved here because onResume rebuilds the
        // whole screen anyway.
        super.onPause();
    }
    /* (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Only delegates to the superclass; this class holds only view references and dialog ids.
        super.onDestroy();
    }

    /**
     * ルート削除確認時のポップアップ.
     * @param dialog 選択肢確認ポップアップ
     */
    private void confirmDeleteDialog(final Dialog dialog) {
		// Called from the OnShowListener each time the delete-confirmation dialog appears, so the
		// texts and listeners are reapplied on every show. It needs the dialog to carry the
		// base_dialog layout with title, context, btn_1 and btn_2.
		TextView txtTitle = (TextView)dialog.findViewById(R.id.title);
		// The same title string is used in every dialog this class builds; only the context text
		// differs.
		txtTitle.setText(ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title));  //タイトル

		TextView txtContext = (TextView)dialog.findViewById(R.id.context);
		txtContext.setText(ResourceManager.getStringID(R.string.cn_dialog_msg_delete_route));

		Button btnYes = (Button) dialog.findViewById(R.id.btn_1);
		// Both buttons are made visible explicitly so that this two-choice dialog shows Yes and No
		// whatever base_dialog declares.
		btnYes.setVisibility(View.VISIBLE);
		btnYes.setText(ResourceManager.getStringID(R.string.btn_yes));
		btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before showing the completion dialog keeps the two from stacking; the
                // completion dialog is a separate managed Dialog kept under its own id.
                dialog.dismiss();
                /* 削除完了ダイアログへ */
                showDialog(CN_DIALOG_DELETE_OK);
            }
        });
		Button btnNo = (Button) dialog.findViewById(R.id.btn_2);
		btnNo.setVisibility(View.VISIBLE);
		btnNo.setText(ResourceManager.getStringID(R.string.btn_no));
		btnNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No only closes the dialog; the slot views are left as they were.
                dialog.dismiss();
            }
        });
}

    /**
     * ルート登録確認時のポップアップ.
     * @param dialog 選択肢確認ポップアップ
     */
    private void confirmRegisterDialog(final Dialog dialog) {
		// Same structure as confirmDeleteDialog, with the register message, and it leads to
		// CN_DIALOG_REGISTER_OK.
		TextView txtTitle = (TextView)dialog.findViewById(R.id.title);
		txtTitle.setText(ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title));  //タイトル

		TextView txtContext = (TextView)dialog.findViewById(R.id.context);
		txtContext.setText(ResourceManager.getStringID(R.string.cn_dialog_msg_register_route));

		Button btnYes = (Button) dialog.findViewById(R.id.btn_1);
		btnYes.setVisibility(View.VISIBLE);
		btnYes.setText(ResourceManager.getStringID(R.string.btn_yes));
		btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the confirmation dialog before opening the registration-complete dialog.
                dialog.dismiss();
                /* 登録完了ダイアログへ */
                showDialog(CN_DIALOG_REGISTER_OK);
            }
        });
		Button btnNo = (Button) dialog.findViewById(R.id.btn_2);
		btnNo.setVisibility(View.VISIBLE);
		btnNo.setText(ResourceManager.getStringID(R.string.btn_no));
		btnNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
}

    /**
     * 通知設定OFF確認時のポップアップ.
     * @param dialog 選択肢確認ポップアップ
     */
    private void deactivateCnDialog(final Dialog dialog) {
		// Runs on each show of the turn-off confirmation dialog; Yes leads to the same success
		// dialog that the turn-on confirmation uses.
		TextView txtTitle = (TextView)dialog.findViewById(R.id.title);
		txtTitle.setText(ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title));  //タイトル

		TextView txtContext = (TextView)dialog.findViewById(R.id.context);
		txtContext.setText(ResourceManager.getStringID(R.string.cn_dialog_msg_set_to_off));

		Button btnYes = (Button) dialog.findViewById(R.id.btn_1);
		btnYes.setVisibility(View.VISIBLE);
		btnYes.setText(ResourceManager.getStringID(R.string.btn_yes));
		btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then CN_DIALOG_SUCCESS_REGISTER is shown, the
                // same as in activateCnDialog.
                dialog.dismiss();
        		showDialog(CN_DIALOG_SUCCESS_REGISTER);
            }
        });
		Button btnNo = (Button) dialog.findViewById(R.id.btn_2);
		btnNo.setVisibility(View.VISIBLE);
		btnNo.setText(ResourceManager.getStringID(R.string.btn_no));
		btnNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
}

    /**
     * 通知設定ON確認時のポップアップ.
     * @param dialog 選択肢確認ポップアップ
     */
    private void activateCnDialog(final Dialog dialog){
	// Counterpart of deactivateCnDialog with the turn-on message; both end in
	// CN_DIALOG_SUCCESS_REGISTER.
	TextView txtTitle = (TextView)dialog.findViewById(R.id.title);
	txtTitle.setText(ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title));  //タイトル

	TextView txtContext = (TextView)dialog.findViewById(R.id.context);
	txtContext.setText(ResourceManager.getStringID(R.string.cn_dialog_msg_set_to_on));

	Button btnYes = (Button) dialog.findViewById(R.id.btn_1);
	btnYes.setVisibility(View.VISIBLE);
	btnYes.setText(ResourceManager.getStringID(R.string.btn_yes));
	btnYes.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing first means that only the success dialog stays on screen.
            dialog.dismiss();
            /* 設定成功ダイアログ表示処理へ */
    		showDialog(CN_DIALOG_SUCCESS_REGISTER);
        }
    });
	Button btnNo = (Button) dialog.findViewById(R.id.btn_2);
	btnNo.setVisibility(View.VISIBLE);
	btnNo.setText(ResourceManager.getStringID(R.string.btn_no));
	btnNo.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    });
}

    /** (非 Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {

    	// Android calls this only the first time showDialog is used with a given id; the returned
    	// Dialog is cached, which is why its content is filled in an OnShowListener that runs on
    	// every show rather than once here.
    	final Dialog dialog = new Dialog(this);
        // Must come before setContentView, as with the Activity window, or the feature request is
        // rejected.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.base_dialog);

        // Every branch only installs an OnShowListener; the same base_dialog layout serves all
        // ids, and the texts differ only in what each listener writes into it.
        switch (id) {
        case CN_DIALOG_CONFIRM_REGISTER:
        	/* 選択確認ポップアップ */
           	dialog.setOnShowListener(new OnShowListener(){
    			// The listener's own parameter is not used; the captured final dialog is the same
    			// object and is passed on to the helper.
    			public void onShow(DialogInterface dialog2) {
    				confirmRegisterDialog(dialog);
        		}
           	});
        	break;

        case CN_DIALOG_REGISTER_OK:
           	// Registration-complete dialog: a single acknowledgement button that only closes it.
           	dialog.setOnShowListener(new OnShowListener(){
    			public void onShow(DialogInterface dialog2) {
            		TextView txtTitle = (TextView)dialog.findViewById(R.id.title);
            		txtTitle.setText(ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title));  //タイトル
            		TextView txtContext = (TextView)dialog.findViewById(R.id.context);
            		txtContext.setText(ResourceManager.getStringID(R.string.cn_dialog_msg_has_registered_route));

            		// Only btn_1 is configured, with the done image as its background instead of a
            		// text label; btn_2 is not touched, so its visibility comes from base_dialog.
            		Button btnYes = (Button)dialog.findViewById(R.id.btn_1);
            		btnYes.setVisibility(View.VISIBLE);
            		btnYes.setBackgroundResource(R.drawable.btn_done);
            		btnYes.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        		}
           	} );
        	break;
        // Delete confirmation; its Yes leads to CN_DIALOG_DELETE_OK.
        case CN_DIALOG_CONFIRM_DELETE:
        	/* 選択確認ポップアップ */
           	dialog.setOnShowListener(new OnShowListener(){
    			public void onShow(DialogInterface dialog2) {
    				confirmDeleteDialog(dialog);
        		}
           	});
        	break;

        // Deletion-complete dialog, built the same way as the registration-complete one but with
        // the deleted-route message.
        case CN_DIALOG_DELETE_OK:
           	dialog.setOnShowListener(new OnShowListener(){
    			public void onShow(DialogInterface dialog2) {
            		TextView txtTitle = (TextView)dialog.findViewById(R.id.title);
            		txtTitle.setText(ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title));  //タイトル
            		TextView txtContext = (TextView)dialog.findViewById(R.id.context);
            		txtContext.setText(ResourceManager.getStringID(R.string.cn_dialog_msg_has_deleted_route));

            		Button btnYes = (Button)dialog.findViewById(R.id.btn_1);
            		btnYes.setVisibility(View.VISIBLE);
            		btnYes.setBackgroundResource(R.drawable.btn_done);
            		btnYes.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        		}
           	} );
        	break;
        // Turn-off confirmation, filled by deactivateCnDialog on each show.
        case CN_DIALOG_CONFIRM_DEACTIVATE:
        	/* 選択確認ポップアップ */
           	dialog.setOnShowListener(new OnShowListener(){
    			public void onShow(DialogInterface dialog2) {
    				deactivateCnDialog(dialog);
        		}
           	});
        	break;

        // Turn-on confirmation, filled by activateCnDialog on each show.
        case CN_DIALOG_CONFIRM_ACTIVATE:
        	/* 選択確認ポップアップ */
           	dialog.setOnShowListener(new OnShowListener(){
    			public void onShow(DialogInterface dialog2) {
    				activateCnDialog(dialog);
        		}
           	});
        	break;

        // Shared success dialog reached from both the turn-on and the turn-off confirmation.
        case CN_DIALOG_SUCCESS_REGISTER:
           	dialog.setOnShowListener(new OnShowListener(){
    			public void onShow(DialogInterface dialog2) {
            		TextView txtTitle = (TextView)dialog.findViewById(R.id.title);
            		txtTitle.setText(ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title));  //タイトル
            		TextView txtContext = (TextView)dialog.findViewById(R.id.context);
            		txtContext.setText(ResourceManager.getStringID(R.string.cn_dialog_msg_suc_reg));

            		Button btnYes = (Button)dialog.findViewById(R.id.btn_1);
            		btnYes.setVisibility(View.VISIBLE);
            		btnYes.setBackgroundResource(R.drawable.btn_done);
            		btnYes.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        		}
           	} );
        	break;
        // Failure dialog with the same single-button layout as the success dialog and the failure
        // message.
        case CN_DIALOG_FAIL_REGISTER:
        	dialog.setOnShowListener(new OnShowListener(){
    			public void onShow(DialogInterface dialog2) {
            		TextView txtTitle = (TextView)dialog.findViewById(R.id.title);
            		txtTitle.setText(ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title));
            		TextView txtContext = (TextView)dialog.findViewById(R.id.context);
            		txtContext.setText(ResourceManager.getStringID(R.string.cn_dialog_msg_fail_reg));

            		Button btnYes = (Button)dialog.findViewById(R.id.btn_1);
            		btnYes.setVisibility(View.VISIBLE);
            		btnYes.setBackgroundResource(R.drawable.btn_done);
            		btnYes.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
           	} );
            break;

        case CN_DIALOG_DELIVERTIME_REGISTER:
           	dialog.setOnShowListener(new OnShowListener(){
    			public void onShow(DialogInterface dialog2) {
                }
           	} );
            break;
        // Unknown ids still return a base_dialog with no texts or listeners applied instead of
        // null.
        default:
            break;
        }
        // The same Dialog object is returned for every id, so the framework caches it per id and
        // later showDialog calls only trigger its OnShowListener.
        return dialog;
    }
}
