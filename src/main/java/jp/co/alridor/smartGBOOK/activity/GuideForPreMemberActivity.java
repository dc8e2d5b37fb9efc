/*
 * Runs the pre-member guide screen and decides where its buttons lead. onCreate sets lastAction
 * from the current form id. prepareNextFormParams then copies it into the next form's parameters
 * for the edit and TOS actions, so the value is passed from form to form. The Gazoo button either
 * opens the entry form directly or first fetches the member agreement with an async request,
 * stores its text on the shared GBookUser and then opens the TOS form. onResume closes the screen
 * once the user is missing or no longer a pre-member. A launch from the VC application makes the
 * screen finish after each navigation and makes hasAuthorizedInfo return true.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;

/**
 * tunagaru case when pre-member
 */
public class GuideForPreMemberActivity extends BaseFormActivity {

    //
    // member variables
    //
    /** last action */
    private String lastAction = "";

    /*
     * (non-JavaDoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //
        // decide the last action from the current form
        //
        String formId = this.formParams.getString("formId");
        // formId must be present in the form parameters, because equals is called on it and a
        // missing value throws NullPointerException. Two form ids set a fixed lastAction, and any
        // other form keeps the value handed in by the previous form.
        if (formId.equals("gazoo-entry-helpnet")) {
            lastAction = "helpnet-entry";
        }
        else if (formId.equals("pre-member-info")) {
            lastAction = "settings-menu";
        }
        else {
            lastAction = this.formParams.getString("lastAction");
            // A missing lastAction becomes an empty string, so prepareNextFormParams never puts a
            // null value into the next form's parameters.
            if (lastAction == null) {
                lastAction = "";
            }
        }
    }

    @Override
    protected void resetControls() {
        super.resetControls();

        // option: buttons
        Button buttonGazooIdRegistration = (Button)findViewById(R.id.ButtonGazooEntry);
        // The button is optional, so a layout without it gets no listener and the screen still
        // works.
        if (buttonGazooIdRegistration != null) {
            buttonGazooIdRegistration.setOnClickListener(this);
        }
    }

    /**
     * update data.
     */
    @Override
    protected void updateData() {
        super.updateData();

        // option: user info
        TextView textViewPreEntryId = (TextView)findViewById(R.id.TextViewPreEntryId);
        // The user is only needed when the layout shows the pre-entry id. If there is no user, the
        // error dialog closes the screen once it is dismissed.
        if (textViewPreEntryId != null) {
            GBookUser gbookUser = AppMain.getGBookUser();
            if (gbookUser == null) {
                // unexpected error occurred
                this.handleError(R.string.dlg_msg_error_default);
            }
            else {
                textViewPreEntryId.setText(gbookUser.getCardId());
            }
        }
    }

    /*
     * (non-JavaDoc)
     * @see jp.co.alridor.smartGBOOK.activity.
     *     BaseFormActivity#prepareNextFormParams(jp.co.alridor.
     *     smartGBOOK.launcher.form.FormItem)
     */
    @Override
    protected Bundle prepareNextFormParams(final FormItem formItem) {
        //
        // override parent method
        //
        Bundle nextFormParams = super.prepareNextFormParams(formItem);
        //
        String actionId = formItem.getAction();
        // Only these two actions forward lastAction. For example, on the form "pre-member-info"
        // the TOS form receives lastAction "settings-menu". Every other action gets the parent's
        // parameters unchanged.
        if (actionId.equals("gazoo-entry-edit")) {
            nextFormParams.putString("lastAction", this.lastAction);
        }
        else if (actionId.equals("tunagaru-id-member-tos")) {
            nextFormParams.putString("lastAction", this.lastAction);
        }

        //
        return nextFormParams;
    }

    /*
     * (non-JavaDoc)
     * @see jp.co.alridor.smartGBOOK.
     *     activity.BaseFormActivity#gotoNextForm(jp.co.alridor.smartGBOOK.
     *     launcher.form.FormItem)
     */
    @Override
    protected void gotoNextForm(final FormItem formNext) {
        //
        if (formNext.getAction().equals("tunagaru-id-member-tos")) {
            // The TOS form skips the parent's navigation. Its parameters come from this class's
            // prepareNextFormParams, so lastAction is included.
            Bundle formParams = this.prepareNextFormParams(formNext);
            ActivityFactory.getInstance().gotoNextForm(this, formParams, false, true);
        }
        else {
            // Whichever branch runs, the activity then finishes itself when it was launched from
            // the VC application.
            super.gotoNextForm(formNext);
        }

        //
        if (AppMain.isLaunchFromVCApplication()) {
            // no longer necessary to keep this activity.
            this.finish();
        }
    }

    /**
     * life cycle callback.
     */
    @Override
    public void onResume() {
        super.onResume();

        // guide for pre-member
        // : leave this screen when the user is no longer a pre-member.
        GBookUser gbookUser = AppMain.getGBookUser();
        // This check runs on every resume, so returning to this screen after the user's state has
        // changed closes it at once.
        if (gbookUser == null || !gbookUser.isPreMember()) {
            this.finish();
            return;
        }
    }

    /**
     * life cycle callback.
     */
    @Override
    public void onDestroy() {
        // lastAction is cleared on destroy, and nothing in this class reads it afterwards.
        super.onDestroy();

        // member value
        this.lastAction = null;
    }

    /*
     * (non-JavaDoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.ButtonGazooEntry:
                // On the "pre-member-info" form the entry form opens directly. On any other form
                // the agreement must be fetched first, and navigation waits for the async
                // response.
                if (this.getFormActionId().equals("pre-member-info")) {
                    //
                    // to gazoo-entry
                    //
                    FormItem nextFormItem = new FormItem("gazoo-entry");
                    Bundle formParams = this.prepareNextFormParams(nextFormItem);
                    ActivityFactory.getInstance().gotoNextForm(this, formParams, false, true);
                }
                else {
                    //
                    // obtain the member agreement, then show the TOS
                    //
                    this.getTunagauMemberAgreementTOS();
                }
                // After the switch, the parent's onClick runs for every view, including this
                // button.
                break;
            default:
                break;
        }
        //
        // call parent method
        //
        super.onClick(view);
    }

    /**
     * handle error
     * @param messageResourceId message resource ID
     */
    private void handleError(final int messageResourceId) {
        // The dialog's handler finishes the activity on any message, so every error shown through
        // this method ends the screen.
        Handler handler = new Handler() {
            @Override public void handleMessage(final Message msg) {
                finish();
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageResourceId, handler);
    }

    /**
     * Acquiring User TOS
     */
    private void getTunagauMemberAgreementTOS() {
        //
        // request handler
        //
        Handler handler = new Handler() {
            @Override public void handleMessage(final Message message) {
                //
                switch (message.what) {
                    // Only message code 0 carries a response to parse. Other codes are ignored.
                    case 0:
                        handleMemberAgreementResponse((String) message.obj);
                        break;
                }
            }
        };

        //
        // API call
        //
        new AsyncTaskManager(this, "01012", handler, true, false)
                .execute();
    }


    /**
     * Response processing for obtaining the user's agreement to
     * tunagaruID (01012)
     * 
     * @param responseData The return data
     */
    private void handleMemberAgreementResponse(final String responseData) {
        //
        StringBuilder agreementString = new StringBuilder();
        // The agreement text comes back through the StringBuilder passed in, and the return value
        // is the result code. "001000" opens the TOS form through this class's gotoNextForm, 30
        // shows the connection-failed message, and any other code shows the default error.
        String resultCode = AuthConnector.getInstance().receiveGetMemberAgreement(responseData, agreementString);
        //
        GBookUser gbookUser = AppMain.getGBookUser();
        // The user must exist at this point. The agreement text is stored and written back to
        // AppMain before the result code is checked, so it is saved even when the request failed.
        gbookUser.setAgreementContent(agreementString.toString());
        AppMain.setGBookUser(gbookUser);
        //
        if (resultCode.equals("001000")) {
            // "001000":Service has terminated normally
            // -> TOS Screen
            this.gotoNextForm(new FormItem("tunagaru-id-member-tos"));
        }
        else if (resultCode.equals(Integer.toString(30))) {
            // Exceeded re-connection limit
            this.handleError(R.string.dlg_msg_error_connection_failed);
        }
        else {
            // other error
            this.handleError(R.string.dlg_msg_error_default);
        }
    }

    /*
     * (non-JavaDoc)
     * @see jp.co.alridor.smartGBOOK.
     *     activity.BaseFormActivity#hasAuthorizedInfo()
     */
    @Override
    protected boolean hasAuthorizedInfo() {
        //
        if (AppMain.isLaunchFromVCApplication()) {
            //
            return true;
        }

        //
        // override behavior
        //
        return super.hasAuthorizedInfo();
    }

    /* (non-Javadoc)
     * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#onCreateOriginalOptionMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOriginalOptionMenu(final Menu menu) {
        //
        return true;
    }
}
