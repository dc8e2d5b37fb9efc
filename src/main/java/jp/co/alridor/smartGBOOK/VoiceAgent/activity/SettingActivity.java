/*
 * Builds the agent settings screen with one row per SettingKey except AUTO_RESPONSE_LEVEL. The row
 * kind follows the key type: a toggle for BOOLEAN, a number choice dialog for NUM_LIST, and a
 * named level dialog for WORDING_LVL. Each SettingData holds a working value read from VASetting.
 * Any change updates that value and calls save, which writes every row back; PLAY_VOICE also sets
 * VAData.isMute. Row labels switch between portrait and landscape names, pairing mTextViewList
 * with mSettingDataList by index.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.VoiceAgent.R;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.BaseActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VASetting;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VASetting.SettingKey;

/**
 * 設定画面.
 */
public class SettingActivity extends BaseActivity {

    /** リスト一覧. */
    private ArrayList<SettingData> mSettingDataList = null;
    /** テキスト一覧. */
    private ArrayList<TextView> mTextViewList = new ArrayList<TextView>();
    /** レイアウトのインスタンス. */
    private LayoutInflater mLayoutInflater = null;
    /** 画面の向き. */
    private int mOrientation;
    /** アラートダイアログ. */
    private AlertDialog mChoiceDialog = null;
    /** アラートリストダイアログ. */
    private AlertDialog mChoiceLvlDialog = null;

    /**
     * レベル選択リスト用ダイアログID.
     */
    final int DIALOG_ID_LVL_CHOICE = 1007;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Stored so that onConfigurationChanged relabels rows only when the orientation actually
        // differs.
        mOrientation = getResources().getConfiguration().orientation;

        // 画面タイトルを設定画面名に変更する。
        setTitle("エージェント設定");

        /**ヘッダ設定記述部分 */        
        // ヘッダの設定
        mIsMenu = true;// メニュー画面として扱うためフラグをON
        // The screen counts as a menu with default back handling. Mic, home and the header
        // previous button are disabled or hidden below.
        mBackMode = BaseActivity.BackMode.DEFAULT;
        
        /**フッタ設定記述部分 */
        // フッタ＞マイクボタン
        mFooterView.mMicButton.setEnabled(false);
        // フッタ＞ホームボタン
        mFooterView.mHomeButton.setEnabled(false);
        
        /** その他の設定 */
        // ヘッダ＞前画面ボタン
        mHeader1View.mPreviousButton.setVisibility(View.GONE);

        mLayoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        // Rows follow SettingKey declaration order, with one fewer entry than there are keys.
        mSettingDataList = new ArrayList<SettingData>();
        for (SettingKey key : SettingKey.values()) {
            // 自動応答レベルは一覧に表示しない
            if (SettingKey.AUTO_RESPONSE_LEVEL != key) {
                mSettingDataList.add(new SettingData(key));
            }
        }

        LinearLayout listLayout = (LinearLayout)findViewById(R.id.activity_setting_listview);

        for (final SettingData data : mSettingDataList) {
            View settingView = null;

            // The cell layout and its handlers depend on the key type.
            switch (data.settingKey.mType) {
                case BOOLEAN:
                    settingView = mLayoutInflater.inflate(R.layout.setting_switch_cell, null);

                    ToggleButton toggleButton = (ToggleButton)settingView.findViewById(R.id.setting_switch_cell_toggleButton);
                    // BOOLEAN rows hold a Boolean filled by the SettingData constructor.
                    toggleButton.setChecked((Boolean)data.tempVal);
                    toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Updates only this row's working value, but save then writes every
                            // setting.
                            data.tempVal = isChecked;
                            save();
                        }
                    });

                    break;

                case NUM_LIST:
                    settingView = mLayoutInflater.inflate(R.layout.setting_num_list_cell, null);

                    final TextView valText = (TextView)settingView.findViewById(R.id.setting_num_list_cell_value);
                    // For NUM_LIST the stored value is an index into mChoiceList, not the number
                    // itself. With tempVal 2, the row shows mChoiceList().get(2) followed by the
                    // suffix.
                    valText.setText(String.format("%d%s", data.settingKey.mChoiceList().get((Integer)data.tempVal), data.settingKey.mSuffix));
                    settingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (!mAllControlEnable) {
                                Log.i("BaseActivity", "all control disabled.");
                                return;
                            }
                            // Dialog items are built in choice-list order, so the tapped index
                            // "which" is also the choice index.
                            int listSize = data.settingKey.mChoiceList().size();
                            final String[] itemList = new String[listSize];
                            for (int i=0; i<listSize; i++) 
                                itemList[i] = String.format("%d%s", data.settingKey.mChoiceList().get(i), data.settingKey.mSuffix);

                            mChoiceDialog = new AlertDialog.Builder(SettingActivity.this).setTitle(data.settingKey.mSettingNameLandscape)
                                    .setItems(itemList, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The index is stored as is and shown with the text
                                            // already built for that item.
                                            data.tempVal = which;
                                            valText.setText(itemList[which]);
                                            save();
                                        }
                                    }).create();
                            // onCreateDialog returns mChoiceDialog for ID 1006, so the dialog must
                            // be assigned before this call.
                            showDialog(1006);
                        }
                    });

                    break;
                    
                case WORDING_LVL:
                    settingView = mLayoutInflater.inflate(R.layout.setting_lvl_list_cell, null);

                    final TextView levelValText = (TextView)settingView.findViewById(R.id.setting_num_list_cell_value);
                    // For WORDING_LVL the stored value is the choice itself. Its position in
                    // mChoiceList picks the label at the same position in mNameList, so the two
                    // lists must line up.
                    Integer levelIndex = data.settingKey.mChoiceList().indexOf(data.tempVal);
                    levelValText.setText(String.format("%s", data.settingKey.mNameList().get(levelIndex)));
                    settingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (!mAllControlEnable) {
                                Log.i("BaseActivity", "all control disabled.");
                                return;
                            }
                            // The level names are the dialog items, in the same order as
                            // mChoiceList.
                            final String[] itemList = data.settingKey.mNameList().toArray(new String[0]);
                            mChoiceLvlDialog = new AlertDialog.Builder(SettingActivity.this).setTitle(data.settingKey.mSettingNameLandscape)
                                    .setItems(itemList, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Unlike NUM_LIST, this stores the choice value at the
                                            // tapped index, not the index.
                                            data.tempVal = data.settingKey.mChoiceList().get(which);
                                            levelValText.setText(itemList[which]);
                                            save();
                                        }
                                    }).create();
                            // onCreateDialog returns mChoiceLvlDialog for this ID.
                            showDialog(DIALOG_ID_LVL_CHOICE);
                        }
                    });

                    break;
                default:
                    break;
            }
            // Labels are added in the same order as mSettingDataList; onConfigurationChanged
            // depends on that index pairing.
            TextView textView = (TextView)settingView.findViewById(R.id.setting_cell_text);
            textView.setText((mOrientation == Configuration.ORIENTATION_PORTRAIT) ? data.settingKey.mSettingNamePortlate
                    : data.settingKey.mSettingNameLandscape);
            mTextViewList.add(textView);
            listLayout.addView(settingView);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relabels only when the orientation changes, walking both lists by the same index.
        if (newConfig.orientation != mOrientation) {
            mOrientation = newConfig.orientation;
            for (int i = 0; i < mSettingDataList.size(); i++) {
                mTextViewList.get(i).setText(
                        (mOrientation == Configuration.ORIENTATION_PORTRAIT) ? mSettingDataList.get(i).settingKey.mSettingNamePortlate
                                : mSettingDataList.get(i).settingKey.mSettingNameLandscape);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Returns the dialog last built by the matching row's click handler.
        switch (id) {
            case 1006:
                return mChoiceDialog;
            case DIALOG_ID_LVL_CHOICE:
                return mChoiceLvlDialog;

            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * 保存作業.
     */
    private void save() {

        // Writes every row on each call, whichever one changed.
        for (SettingData data : mSettingDataList) {
            switch (data.settingKey.mType) {
                case BOOLEAN:
                    VASetting.writeSetting(data.settingKey, (Boolean)data.tempVal);
                    if (SettingKey.PLAY_VOICE.equals(data.settingKey)) {
                        // Voice playback on means not muted, so isMute is the inverse of the
                        // PLAY_VOICE value.
                        VAData.isMute = !(Boolean)data.tempVal;
                    }
                    break;

                case NUM_LIST:
                    // NUM_LIST writes the stored choice index.
                    VASetting.writeSetting(data.settingKey, (Integer)data.tempVal);
                    break;
                case WORDING_LVL:
                    VASetting.writeSetting(data.settingKey, (Integer)data.tempVal);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 自動表示・音声再生を行わないため、overrideして必ずfalseとする.
     * @return boolean 必ずfalseを返す
     */
    protected boolean isAutoShowAndPlaySpeech() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while BaseActivity has controls disabled.
        if (!mAllControlEnable) {
            Log.i("BaseActivity", "all control disabled.");
            return;
        }
        // The header previous button calls onBack; every other view goes to the base class.
        if (v.getId() == R.id.header1_btn_previous) {// ヘッダ＞前画面ボタン
            onBack();
        } else {
            super.onClick(v);
        }
    }


    /**
     * Pairs a key with its working value: a Boolean for BOOLEAN, an Integer for NUM_LIST and
     * WORDING_LVL, and null for any other type.
     */
    private class SettingData {
        public SettingKey settingKey;
        public Object tempVal;

        /**
         * The initial value is read from VASetting once, when the row list is built in onCreate.
         */
        public SettingData(SettingKey settingKey) {
            this.settingKey = settingKey;
            switch (settingKey.mType) {
                case BOOLEAN:
                    this.tempVal = VASetting.readBooleanSetting(settingKey);
                    break;
                case NUM_LIST:
                    this.tempVal = VASetting.readIntSetting(settingKey);
                    break;
                case WORDING_LVL:
                    this.tempVal = VASetting.readIntSetting(settingKey);
                    break;
                default:
                    break;
            }
        }
    }

}
