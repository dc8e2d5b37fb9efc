/*
 * Stores voice agent settings in a private SharedPreferences file keyed by each SettingKey
 * constant's name. Through the enum it also describes each setting for display, with its names,
 * type, default, suffix and choice lists. initialize must run before any read or write, because
 * every accessor uses the static preferences field that it sets. A read falls back to the key's
 * mDefault cast to the requested type, so boolean reads suit keys with a Boolean default and int
 * reads suit keys with an Integer default.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VASetting {
    private static final String SHARED_PREFERENCE_NAME = "VASetting";

    /**
     * Null until initialize runs; it is shared by the static accessors and by the
     * RESPOND_WORDING_LEVEL override.
     */
    private static SharedPreferences sSharedPreferences;

    public static void initialize(Context context) {
        sSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void writeSetting(SettingKey key, boolean value) {
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        editor.putBoolean(key.name(), value);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public static void writeSetting(SettingKey key, int value) {
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        editor.putInt(key.name(), value);
        editor.commit();
    }

    public static boolean readBooleanSetting(SettingKey key) {
        // The cast throws ClassCastException for a key whose default is not a Boolean, such as
        // SEARCH_RESULT_COUNT.
        return sSharedPreferences.getBoolean(key.name(), (boolean) key.mDefault);
    }

    public static int readIntSetting(SettingKey key) {
        // Unboxes an Integer default, so SEARCH_RESULT_COUNT falls back to 1 when nothing is
        // stored.
        return sSharedPreferences.getInt(key.name(), (int) key.mDefault);
    }

    public static enum SettingType {
        /**
         * NUM_LIST keys carry a choice list and a suffix, and WORDING_LVL keys are built from a
         * map with parallel choice and name lists.
         */
        BOOLEAN, NUM_LIST, WORDING_LVL
    }

    public static enum SettingKey {
        PLAY_VOICE("音声読み上げ", "音声読み上げ", SettingType.BOOLEAN, Boolean.TRUE),
        SOHW_START_REQUEST("スタート画面のリクエスト表示", "スタート画面の\nリクエスト表示", SettingType.BOOLEAN, Boolean.FALSE),
        /**
         * An anonymous ArrayList subclass filled by an instance initializer supplies the choices
         * 10, 30 and 50 with the suffix 件; no name list is built for this key.
         */
        SEARCH_RESULT_COUNT("検索結果リストの表示件数", "検索結果リストの表示件数", SettingType.NUM_LIST, 1, "件", new ArrayList<Object>() {
            private static final long serialVersionUID = 1L;
            {
                add(10);
                add(30);
                add(50);
            }
        }),
        /**
         * Map keys 0 to 3 become mChoiceList and their labels become mNameList, in insertion
         * order.
         */
        AUTO_RESPONSE_LEVEL("応答文言レベル(自動)", "応答文言レベル(自動)", SettingType.WORDING_LVL, 0, new LinkedHashMap<Integer, String>() {
            private static final long serialVersionUID = 1L;
            {
                put(0, "自動");
                put(1, "自動");
                put(2, "自動");
                put(3, "自動");
            }
        }),
        RESPOND_WORDING_LEVEL("ご案内のくわしさ", "ご案内のくわしさ", SettingType.WORDING_LVL, 0, new LinkedHashMap<Integer, String>() {
            private static final long serialVersionUID = 1L;
            {
                put(0, "");
                put(1, "");
                put(2, "");
                put(3, "");
            }
        }) {
            // Rebuilds the display names on each call. The stored AUTO_RESPONSE_LEVEL value is
            // located in that key's choice list and its label becomes entry 0, followed by three
            // fixed labels; a stored 2 has index 2, so the third label leads. The stored value
            // must be one of the choices, since indexOf gives -1 otherwise and get throws. Each
            // call replaces the list, so a name set by fixNameList does not survive the next call.
            @Override
            public List<String> mNameList() {
                // AUTO_RESPONSE_LEVELの値に応じて文言レベル(自動)の表記を変える
                int index = AUTO_RESPONSE_LEVEL.mChoiceList.indexOf(sSharedPreferences.getInt(SettingKey.AUTO_RESPONSE_LEVEL.name(), (int) SettingKey.AUTO_RESPONSE_LEVEL.mDefault));

                String autoRespondWordingLevelName = SettingKey.AUTO_RESPONSE_LEVEL.mNameList().get(index);
                SettingKey.RESPOND_WORDING_LEVEL.mNameList = new ArrayList<>();
                SettingKey.RESPOND_WORDING_LEVEL.mNameList.add(autoRespondWordingLevelName);
                SettingKey.RESPOND_WORDING_LEVEL.mNameList.add("簡単");
                SettingKey.RESPOND_WORDING_LEVEL.mNameList.add("普通");
                SettingKey.RESPOND_WORDING_LEVEL.mNameList.add("詳細");
                return SettingKey.RESPOND_WORDING_LEVEL.mNameList;
            }
        };

        public String mSettingNameLandscape; // 横画面時の設定項目名称
        public String mSettingNamePortlate; // 縦画面時の設定項目名称
        public SettingType mType;
        public Object mDefault;
        public String mSuffix;
        private List<Object> mChoiceList; // 値のリスト
        /**
         * One name for each mChoiceList entry, at the same index; null for keys built without a
         * map.
         */
        private List<String> mNameList; // 名称(mChoiceListに対応)のリスト

        public List<Object> mChoiceList() {
            return mChoiceList;
        }

        public List<String> mNameList() {
            return mNameList;
        }

        /**
         * Replaces only the first name, and needs a non-null list, so it works only for map-built
         * keys.
         */
        public void fixNameList(String nameAutoRespondWordingLvl) {
            mNameList.set(0, nameAutoRespondWordingLvl);
        }

        /**
         * Leaves the suffix and both lists null.
         */
        private SettingKey(String settingNameLandscape, String settingNamePortlate, SettingType type, Object defaultValue) {
            this(settingNameLandscape, settingNamePortlate, type, defaultValue, null, null);
        }

        /**
         * Builds no name list, so mNameList stays null.
         */
        private SettingKey(String settingNameLandscape, String settingNamePortlate, SettingType type, Object defaultValue, String suffix, List<Object> choiceList) {
            mSettingNameLandscape = settingNameLandscape;
            mSettingNamePortlate = settingNamePortlate;
            mType = type;
            mDefault = defaultValue;
            mSuffix = suffix;
            mChoiceList = choiceList;
        }

        /**
         * mSuffix stays null for map-built keys.
         */
        private SettingKey(String settingNameLandscape, String settingNamePortlate, SettingType type, Object defaultValue, LinkedHashMap<Integer, String> param) {
            mSettingNameLandscape = settingNameLandscape;
            mSettingNamePortlate = settingNamePortlate;
            mType = type;
            mDefault = defaultValue;

            mChoiceList = new ArrayList<>();
            mNameList = new ArrayList<>();
            for (Map.Entry<Integer, String> entry : param.entrySet()) {
                mChoiceList.add(entry.getKey());
                mNameList.add(entry.getValue());
            }
        }
    }

}
