/*
 * Builds the XML request body that registers a device token for a user. The SPML root holds an
 * empty COMMON element, the fixed application ID, the user name, and a Device element. The Device
 * element contains the token, the kind "Android" and operation "0". RegDeviceTokenInfo carries the
 * two variable values, and only those two go through escapeXml before being embedded.
 */
package jp.co.alridor.smartGBOOK.push;

import jp.co.alridor.smartGBOOK.launcher.freetrial.IXmlGenerator;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;

/**
 * デバイストークン登録用文字列生成クラス
 */

public class RegDeviceTokenXmlGenerator implements IXmlGenerator<RegDeviceTokenXmlGenerator.RegDeviceTokenInfo, String> {
    private static final String OPERATION_REGISTER = "0";

    private static final String DEVICE_KIND_ANDROID = "Android";

    private static final String TAG_SPML = "SPML";
    private static final String TAG_COMMON = "COMMON";
    private static final String TAG_APPLICATION_ID = "ApplicationID";
    private static final String TAG_USERNAME = "UserName";
    private static final String TAG_DEVICE = "Device";
    private static final String TAG_DEVICE_TOKEN = "DeviceToken";
    private static final String TAG_DEVICE_KIND = "DeviceKind";
    private static final String TAG_OPERATION = "Operation";

    @Override
    public String generate(RegDeviceTokenInfo regDeviceTokenInfo) {
        // Inserted as is, unlike the user name and token below.
        String applicationId = "<" + TAG_APPLICATION_ID + ">" + Constants.APPLICATION_ID + "</" + TAG_APPLICATION_ID + ">";
        // A null user ID or token comes out of escapeXml as null, and string concatenation then
        // writes the text "null" into the element.
        String userName = "<" + TAG_USERNAME + ">" + escapeXml(regDeviceTokenInfo.getUserId()) + "</" + TAG_USERNAME + ">";
        String deviceToken = "<" + TAG_DEVICE_TOKEN + ">" + escapeXml(regDeviceTokenInfo.getDeviceToken()) + "</" + TAG_DEVICE_TOKEN + ">";

        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<" + TAG_SPML + ">" +
                "<" + TAG_COMMON + " />" +
                applicationId +
                userName +
                "<" + TAG_DEVICE + ">" +
                deviceToken +
                "<" + TAG_DEVICE_KIND + ">" + DEVICE_KIND_ANDROID + "</" + TAG_DEVICE_KIND + ">" +
                "<" + TAG_OPERATION + ">" + OPERATION_REGISTER + "</" + TAG_OPERATION + ">" +
                "</" + TAG_DEVICE + ">" +
                "</" + TAG_SPML + ">";
    }

    /**
     * 要素の値として埋め込む文字列のXML特殊文字をエスケープする
     */
    private static String escapeXml(String value) {
        // Example: "a&b<c>" becomes "a&amp;b&lt;c&gt;", and null is returned unchanged.
        if (value == null) {
            return null;
        }
        // & must be replaced first; otherwise the & introduced by &lt; and &gt; would be escaped
        // again, turning "<" into "&amp;lt;". Quotes are left alone because the values go only
        // into element text.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static class RegDeviceTokenInfo {
        private final String mUserId;
        private final String mDeviceToken;

        /**
         * コンストラクタ
         *
         * @param deviceToken デバイストークン
         * @param userId      ユーザーID
         */
        public RegDeviceTokenInfo(String deviceToken, String userId) {
            // Parameter order is token then user, the reverse of the getter order;
            // DeviceRegisterConnector passes them in that order.
            this.mDeviceToken = deviceToken;
            this.mUserId = userId;
        }

        public String getUserId() {
            return mUserId;
        }

        public String getDeviceToken() {
            return mDeviceToken;
        }
    }
}
