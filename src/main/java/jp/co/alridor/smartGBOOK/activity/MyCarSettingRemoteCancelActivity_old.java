/*
 * Shows the remote operations (door lock, power window, hazard lamp) found in the incoming form
 * item, lets the user tick which ones to cancel, and sends that choice to the server. onCreate
 * runs prepareFormData before the base class starts. This builds the checkable rows and also fills
 * the position, time and door-lock fields that resetControls later reads to set up the hint and
 * buttons. Both tick paths copy the checkbox state into the row's FormItem and enable the execute
 * button only while the adapter reports a tick. onClick turns the ticked rows into three "1"/"0"
 * flags for executeRemoteOperationCancel, whose handler maps the server's result code to a
 * completion form or to an error dialog that closes the screen.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.form.FormView;
import jp.co.alridor.smartGBOOK.launcher.form.MyCarFormAdapter;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarSettingConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * Row taps go through checkBoxItemClickListener, and direct checkbox changes come here through
 * onCheckedChanged; both update the same FormItem state.
 */
public class MyCarSettingRemoteCancelActivity_old  extends BaseFormActivity implements CompoundButton.OnCheckedChangeListener
{
    /**
     * These ids are given to the rows in prepareFormData and matched again in onClick to set the
     * request flags, so a change to one place must be made in both.
     */
    private final static String ID_DOORLOCK_CLOSE = "idDoorLockClose";

    private final static String ID_POWERWINDOW_CLOSE = "idPowerWindowClose";

    private final static String ID_HAZARDLAMP_OFF = "idHazardLampOff";

    /**
     * A row's result status equal to this value selects the completed text in setRemoteInfoList;
     * any other value selects the other message.
     */
    private final static String FLAG_OPERATION_RESULT_STATUS_COMPLETE = "1";

    /**
     * Sent for each ticked operation; unticked operations keep the literal "0" that onClick starts
     * with.
     */
    private final static String FLAG_CHECK_STATUS_ON = "1";

    private final static String FLAG_CHECK_STATUS_OFF = "0";

    // コントローラーの宣言
    private Button buttonExecute = null;

    private ImageButton buttonQuestionRemote = null;

    private Button buttonCarPositionCheck = null;

    // 停車位置
    private String carLat = null;
    /**
     * Both coordinates are set only when the location splits into exactly two parts; otherwise
     * they stay null, and resetControls disables the car position button.
     */
    private String carLon = null;

    // 停車時刻
    private String datetime = null;

    // ドアロック操作の有無
    private boolean isDoorLockOperationEnable = false;

    /**
     * The list from prepareFormData is stored as "formData" before super.onCreate, so the base
     * class finds it at start-up. The bundle is written back with putExtras so the change reaches
     * the intent. With no extras at all, prepareFormData is not called, so the list is not stored
     * and the position, time and door-lock fields keep their defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if(extras != null)
        {
            extras.putSerializable("formData", this.prepareFormData());
            intent.putExtras(extras);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the previous screen's FormItem through extras, then "formParams", then "formItem", and
     * returns an empty list if any of these is absent. The item's map is expected to hold
     * "location" as "lat,lon", "datetime", and "remoteInfo" as a list of row maps.
     */
    @Override
    protected ArrayList<FormItem> prepareFormData()
    {
        ArrayList<FormItem> items = new ArrayList<FormItem>();
        Bundle params = null;
        FormItem item = null;

        if(this.getIntent().getExtras() != null)
        {
            params = this.getIntent().getExtras().getBundle("formParams");

            if(params != null)
            {
                item = (FormItem) params.getSerializable("formItem");
            }
        }

        if(item == null)
        {
            return items;
        }

        String strLocation = (String) item.map.get("location");
        this.datetime = (String) item.map.get("datetime");
        
        // For example, "35.68,139.76" splits into two parts and sets both coordinates; a value
        // that does not split into exactly two parts leaves them null.
        String[] latlon = strLocation.split(",");

        if(latlon.length == 2)
        {
        	this.carLat = latlon[0];
        	this.carLon = latlon[1];
        }

        @SuppressWarnings("unchecked")
        ArrayList<Map<String, Object>> remoteInfoList = (ArrayList<Map<String, Object>>) item.map.get("remoteInfo");

        // Each row names its operation in keyTargetName and carries its date and result status
        // under keys specific to that operation. Rows with other names are skipped, rows are
        // listed in the order received, and a repeated name adds another row.
        for (Map<String, Object> rowMap : remoteInfoList)
        {
            String targetName = (String) rowMap.get("keyTargetName");

            if(targetName.equals("keyDoorLockInfo"))
            {
                FormItem itemDoor = setRemoteInfoList(ID_DOORLOCK_CLOSE, this.getString(R.string.form_msg_DL), (String) rowMap.get("keyDoorLockOpeDate"),
                                                      (String) rowMap.get("keyDoorLockResultStatus"));
                // Only a door-lock row makes resetControls show the door-lock hint.
                this.isDoorLockOperationEnable = true;

                items.add(itemDoor);
            }
            else if(targetName.equals("keyPowerWindowInfo"))
            {
                FormItem itemPower = setRemoteInfoList(ID_POWERWINDOW_CLOSE, this.getString(R.string.form_msg_PW), (String) rowMap.get("keyPowerWindowOpeDate"),
                                                       (String) rowMap.get("keyPowerWindowResultStatus"));

                items.add(itemPower);
            }
            else if(targetName.equals("keyHazardLampInfo"))
            {
                FormItem hazardPower = setRemoteInfoList(ID_HAZARDLAMP_OFF, this.getString(R.string.form_msg_HZ), (String) rowMap.get("keyHazardLampOpeDate"),
                                                         (String) rowMap.get("keyHazardLampResultStatus"));

                items.add(hazardPower);
            }
        }

        return items;
    }

    /**
     * Adds to the base bundle according to the action. The car-position screen gets the item plus
     * the two user objects from AppMain, and the cancel-complete screen gets only the item, which
     * carries its "message". Any other action gets the base bundle unchanged.
     */
    @Override
    protected Bundle prepareNextFormParams(FormItem item)
    {
        Bundle bundle = super.prepareNextFormParams(item);

        if(item.getAction().equals("mycar-remote-car_position"))
        {
            bundle.putSerializable("formItem", item);
            bundle.putSerializable("gBookUser", AppMain.getGBookUser());
            bundle.putSerializable("naviUser", AppMain.getNaviUser());
        }
        else if(item.getAction().equals("mycar-remote-cancel-complete"))
        {
            bundle.putSerializable("formItem", item);
        }

        return bundle;
    }

    /**
     * Sets up the screen from the fields that prepareFormData filled: the stop time, the door-lock
     * hint, the button listeners and enabled states, and the row list.
     */
    @Override
    protected void resetControls()
    {
        this.updateFormTitle();

        TextView textDateTime = (TextView) super.findViewById(R.id.TextViewDateTime);
        String text = this.datetime;

        // A null time is shown as blank; a present time is formatted by Utility.formatDateGLink.
        if(text != null && text != "")
        {
            text = Utility.formatDateGLink(text);
        }
        else
        {
            text = "";
        }
        textDateTime.setText(text);

        TextView textDLHint = (TextView) super.findViewById(R.id.TextViewDoorLockHint);
        if(this.isDoorLockOperationEnable == true)
        {
            textDLHint.setVisibility(View.VISIBLE);
        }
        else
        {
            textDLHint.setVisibility(View.GONE);
        }

        this.buttonQuestionRemote = (ImageButton) findViewById(R.id.ButtonQuestionRemoteCancel);
        this.buttonQuestionRemote.setOnClickListener(this);

        this.buttonCarPositionCheck = (Button) findViewById(R.id.ButtonCarPositionCheck);
        this.buttonCarPositionCheck.setOnClickListener(this);

        // The position button is enabled only when both coordinates were parsed, because onClick
        // passes them on as "lat,lon".
        if(this.carLat == null  || this.carLon == null ||
           this.carLat == ""    || this.carLon == "")
        {
            this.buttonCarPositionCheck.setEnabled(false);
        }
        else
        {
            this.buttonCarPositionCheck.setEnabled(true);
        }

        this.buttonExecute = (Button) super.findViewById(R.id.ButtonRemoteCancelExecute);
        this.buttonExecute.setOnClickListener(this);

        mListView = (FormView) super.findViewById(R.id.formBody);
        if(mListView != null)
        {
            mListView.setOnItemClickListener(this.checkBoxItemClickListener);
            // The adapter starts with no rows; updateData fills it from formData, and the execute
            // button's state is taken from this empty adapter.
            MyCarFormAdapter adapter = new MyCarFormAdapter(this, new ArrayList<FormItem>()
            {
            });

            mListView.setAdapter(adapter);

            this.buttonExecute.setEnabled(adapter.isChecked());
        }

        // Rows that cannot take focus let a row tap reach the list's item click listener, and
        // multiple choice mode lets several rows be ticked at once.
        mListView.setItemsCanFocus(false);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    /**
     * Ignores taps while loading. Otherwise it toggles the checkbox, which must be the first child
     * of the row's LinearLayout, copies the new state into that row's FormItem, and enables
     * execute only if the adapter still reports a tick.
     */
    private AdapterView.OnItemClickListener checkBoxItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
            if(loading) return;

            hideKeyboard();

            MyCarFormAdapter adapter = (MyCarFormAdapter)parent.getAdapter();
            FormItem item = (FormItem)adapter.getItem(position);

            if(item == null) return;

            buttonExecute = (Button) findViewById(R.id.ButtonRemoteCancelExecute);

            LinearLayout layout = (LinearLayout)v;
            CheckBox checkbox = (CheckBox)layout.getChildAt(0);

            checkbox.toggle();

            item.setChecked(checkbox.isChecked());

            buttonExecute.setEnabled(adapter.isChecked());
        }
    };

    /**
     * Handles a change made directly on a checkbox. The adapter must tag each checkbox with its
     * row position as an Integer, and that position selects the FormItem to update.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(loading) return;

        hideKeyboard();

        MyCarFormAdapter adapter = (MyCarFormAdapter)mListView.getAdapter();

        buttonExecute = (Button) super.findViewById(R.id.ButtonRemoteCancelExecute);

        int position = (Integer)buttonView.getTag();
        FormItem item = (FormItem)adapter.getItem(position);

        item.setChecked(isChecked);

        buttonExecute.setEnabled(adapter.isChecked());
    }

    /**
     * When the window gains focus, sets the list height to the sum of the heights of its laid-out
     * children plus 4 px. For example, three rows of 156 px give 472. Only children currently
     * attached to the list are counted.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus)
        {
            int totalHeight = 0;
            for(int i = 0, max = mListView.getChildCount(); i < max; i++)
            {
                View childView = mListView.getChildAt(i);
                totalHeight += childView.getHeight();
            }

            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = totalHeight + 4;
            mListView.requestLayout();
        }
    }

    /**
     * Loads formData into the adapter and sets the list height from a fixed 52 dp per row, since
     * the rows are not measured yet; onWindowFocusChanged recomputes the height from the measured
     * rows. It returns early if there is no list or no data.
     */
    @Override
    protected void updateData()
    {
        if(mListView == null) return;

        if(formData == null) return;

        MyCarFormAdapter adapter = (MyCarFormAdapter)mListView.getAdapter();

        adapter.updateItems(formData);

        mListView.setFooterDividersEnabled(false);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 1行あたり52dpとして高さを算出
        int height = mListView.getCount() * (int) (metrics.scaledDensity * 52.0F);

        mListView.setFooterDividersEnabled(false);

        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = height + 4;
        mListView.requestLayout();
    }

    /**
     * Ignored while isProcessing, and the base onClick runs first. The help and position buttons
     * build a FormItem that is shown through gotoNextForm. Execute leaves nextItem null and sends
     * the request instead, so for execute any navigation happens only in the request handler.
     */
    @Override
    public void onClick(View v)
    {
        if(isProcessing) return;

        super.onClick(v);

        FormItem nextItem = null;

        int id = v.getId();

        if(id == R.id.ButtonQuestionRemoteCancel)
        {
    		nextItem = new FormItem("mycar-remote-cancel-explain");
        }
        else if(id == R.id.ButtonCarPositionCheck)
        {
    		nextItem = new FormItem("mycar-remote-car_position");
    		// Rebuilds the location in the same "lat,lon" form that prepareFormData parsed, so the
    		// position screen receives it unchanged.
    		nextItem.map.put("location", this.carLat + "," + this.carLon);
    		nextItem.map.put("datetime", this.datetime);
        }
        else if(id == R.id.ButtonRemoteCancelExecute)
        {
            MyCarFormAdapter adapter = (MyCarFormAdapter)mListView.getAdapter();
            boolean isCkecked = adapter.isChecked();

            if(isCkecked == false)
            {
    			// Nothing ticked means no request is sent; only the error dialog is shown.
    			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_no_item_selected);
    			return;
            }

            FormItem item = null;

            String flagDoorLock = "0";
            String flagPowerWindow = "0";
            String flagHazardLamp = "0";

            // For example, ticking door lock and hazard lamp sends ("1", "0", "1"). An unticked or
            // absent operation stays "0". The argument order is always door lock, power window,
            // hazard lamp.
            for(int i = 0, max = adapter.getCount(); i < max; i++)
            {
                item = (FormItem)adapter.getItem(i);

                if(item.isChecked() == true)
                {
                    String itemId = item.getId();

                    if(itemId.equals(ID_DOORLOCK_CLOSE) == true)
                    {
                        flagDoorLock = FLAG_CHECK_STATUS_ON;
                    }
                    else if(itemId.equals(ID_POWERWINDOW_CLOSE) == true)
                    {
                        flagPowerWindow = FLAG_CHECK_STATUS_ON;
                    }
                    else if(itemId.equals(ID_HAZARDLAMP_OFF) == true)
                    {
                        flagHazardLamp = FLAG_CHECK_STATUS_ON;
                    }
                }
            }

            this.executeRemoteOperationCancel(flagDoorLock, flagPowerWindow, flagHazardLamp);
        }

        if(nextItem != null)
        {
            this.gotoNextForm(nextItem);
        }
    }

    @Override
    public void onDestroy()
    {
        // The screen fields are reset after the base teardown.
        super.onDestroy();

        this.datetime = null;
        this.carLat = null;
        this.carLon = null;
        this.buttonExecute = null;
        this.buttonQuestionRemote = null;
        this.isDoorLockOperationEnable = false;
        this.buttonCarPositionCheck = null;
    }

    /**
     * リモート操作キャンセル実行
     */
    private void executeRemoteOperationCancel(String flagDoorLock, String flagPowerWindow, String flagHazardLamp)
    {
        // The handler is bound to the thread that builds it and receives the outcome from
        // AsyncTaskManager. For what 0, msg.obj holds the raw reply, which MyCarSettingConnector
        // turns into a result code; any other what closes the screen.
        Handler handler = new Handler()
        {
    		@Override
    		public void handleMessage(Message msg)
    		{
    			switch (msg.what)
    			{
    				case 0:	// success
    				{
    					FormItem nextItem = null;
    					StringBuilder resultCodeMsg = new StringBuilder();

    					String resultCode = MyCarSettingConnector.getInstance().receiveExecuteMyCarRemoteOperationCancel((String)msg.obj, resultCodeMsg);

    					// Code "011000" and codes "111004" to "111009" all lead to the
    					// cancel-complete form and differ only in the message they carry.
    					if(resultCode.equals("011000") == true)
    					{
    						nextItem = new FormItem("mycar-remote-cancel-complete");
    						nextItem.map.put("message", MyCarSettingRemoteCancelActivity_old.this.getString(R.string.form_msg_compl_of_cancel_op));
    					}
    					else if(resultCode.equals("111004") == true)
    					{
    						nextItem = new FormItem("mycar-remote-cancel-complete");
    						nextItem.map.put("message", MyCarSettingRemoteCancelActivity_old.this.getString(R.string.dlg_msg_error_result_code_1VV004));
    					}
    					else if(resultCode.equals("111005") == true)
    					{
    						nextItem = new FormItem("mycar-remote-cancel-complete");
    						nextItem.map.put("message", MyCarSettingRemoteCancelActivity_old.this.getString(R.string.dlg_msg_error_result_code_1VV005));
    					}
    					else if(resultCode.equals("111006") == true)
    					{
    						nextItem = new FormItem("mycar-remote-cancel-complete");
    						nextItem.map.put("message", MyCarSettingRemoteCancelActivity_old.this.getString(R.string.dlg_msg_error_result_code_1VV006));
    					}
    					else if(resultCode.equals("111007") == true)
    					{
    					    nextItem = new FormItem("mycar-remote-cancel-complete");
    						nextItem.map.put("message", MyCarSettingRemoteCancelActivity_old.this.getString(R.string.dlg_msg_error_result_code_1VV007));
    					}
                        else if(resultCode.equals("111008") == true)
                        {
                            nextItem = new FormItem("mycar-remote-cancel-complete");
                            // The messages for 111008 and 111009 are format strings, filled with
                            // the remote-operation-cancel label.
                            nextItem.map.put("message", String.format(MyCarSettingRemoteCancelActivity_old.this.getString(R.string.dlg_msg_error_result_code_1VV008)
                                                                                               , MyCarSettingRemoteCancelActivity_old.this.getString(R.string.form_msg_remote_op_cancel)));
                        }
                        else if(resultCode.equals("111009") == true)
                        {
                            nextItem = new FormItem("mycar-remote-cancel-complete");
                            nextItem.map.put("message", String.format(MyCarSettingRemoteCancelActivity_old.this.getString(R.string.dlg_msg_error_result_code_1VV009)
                                                                                               , MyCarSettingRemoteCancelActivity_old.this.getString(R.string.form_msg_remote_op_cancel)));
                        }
    					else if(resultCode.equals("211000") == true
    						|| resultCode.equals("211001") == true
    						|| resultCode.equals("211002") == true
    						|| resultCode.equals("211003") == true)
    					{
    						// These codes show DialogFactory's message for the code, and the
    						// dialog's handler then closes the screen.
    						int errMessage = DialogFactory.getErrMeg(resultCode);
    						MyCarSettingRemoteCancelActivity_old.this.handleError(errMessage);
    					}
    					else if(resultCode.equals("211010") == true)
    					{
                            int errMessage = DialogFactory.getErrMeg(resultCode);
                            // For 211010 and 211011, the message for the code is shown through
                            // handleErrorSubMsg, together with the cancel label.
                            MyCarSettingRemoteCancelActivity_old.this.handleErrorSubMsg(errMessage, MyCarSettingRemoteCancelActivity_old.this.getString(R.string.form_msg_remote_op_cancel));
    					}
                        else if(resultCode.equals("211011") == true)
                        {
                            int errMessage = DialogFactory.getErrMeg(resultCode);
                            MyCarSettingRemoteCancelActivity_old.this.handleErrorSubMsg(errMessage, MyCarSettingRemoteCancelActivity_old.this.getString(R.string.form_msg_remote_op_cancel));
                        }
    					else
    					{
                            // Any code not listed above shows the default error and closes the
                            // screen.
                            MyCarSettingRemoteCancelActivity_old.this.handleError(R.string.dlg_msg_error_default);
    					}

    					// The error paths leave nextItem null, so only the listed codes navigate.
    					if(nextItem != null)
    					{
    			            MyCarSettingRemoteCancelActivity_old.this.gotoNextForm(nextItem);
    					}
    					break;
    				}
    				default:	// cancel, error.
    				{
    					MyCarSettingRemoteCancelActivity_old.this.finish();
    					break;
    				}
    			}
    		}
    	};

        // Sends the three flags under request identifier "11008"; the outcome arrives in the
        // handler above.
        new AsyncTaskManager(this, "11008", handler).execute(flagDoorLock, flagPowerWindow, flagHazardLamp);
    }

    /**
     * Shows an error dialog whose handler finishes this activity when DialogFactory sends it a
     * message, so every error reported this way ends the screen.
     */
    private void handleError(int errMessage)
    {
        // error message.
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // finish this activity.
                MyCarSettingRemoteCancelActivity_old.this.finish();
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, errMessage, handler);
    }

    /**
     * Shows the error dialog for errMessage and, like handleError, finishes the activity through
     * the dialog's handler.
     */
    private void handleErrorSubMsg(int errMessage, String subMessage)
    {
        // error message.
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // finish this activity.
                MyCarSettingRemoteCancelActivity_old.this.finish();
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, errMessage, handler);
    }

    /**
     * The car-position action goes straight to ActivityFactory, with the bundle from
     * prepareNextFormParams and the flag true; every other action uses the base navigation.
     */
    @Override
    protected void gotoNextForm(FormItem item)
    {
		if(item.getAction().equals("mycar-remote-car_position"))
		{
			Bundle parames = this.prepareNextFormParams(item);
            ActivityFactory.getInstance().gotoNextForm(this, parames, true);
		}
		else
		{
			super.gotoNextForm(item);
		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Only request code 4 with result 101 calls closeActivities. Other results are ignored,
        // and the base implementation is not called.
        if(requestCode == 4 && resultCode == 101)
        {
            this.closeActivities();
        }
    }

	/**
	 * リモート用リスト項目設定
	 */
	private FormItem setRemoteInfoList(String formID, String title, String opeDate, String resultStatus)
	{
        // Builds one checkable row whose text is the formatted operation date followed directly by
        // the status text. Status "1" gives the completed message, and any other value gives the
        // other message.
        String ope = Utility.formatDateGLink(opeDate);

		String status = "";

		if(resultStatus.equals(FLAG_OPERATION_RESULT_STATUS_COMPLETE) == true)
		{
			status = this.getString(R.string.form_msg_operation_complated);
		}
		else
		{
			status = this.getString(R.string.form_msg_check_is_impossible);
		}

		return new FormItem(6, formID, title, ope + status, "", true, true);
	}
}
