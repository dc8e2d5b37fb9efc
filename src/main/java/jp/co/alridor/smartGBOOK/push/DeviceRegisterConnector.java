/*
 * Sends this device's push token and user ID to the server as an XML request, then reports the
 * outcome to a handler through Message.arg1. The request body comes from
 * RegDeviceTokenXmlGenerator and GenericResultCodeParser reads the result code from the reply. The
 * handler is called synchronously on the caller's thread before the method returns.
 */
package jp.co.alridor.smartGBOOK.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import jp.co.alridor.smartGBOOK.launcher.freetrial.IXmlGenerator;
import jp.co.alridor.smartGBOOK.launcher.net.HttpConnector;
import jp.co.alridor.smartGBOOK.launcher.util.GenericResultCodeParser;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * デバイストークンをサーバに送信
 */
public class DeviceRegisterConnector {

    public static void requestRegisterDevice(Context context, String deviceToken, String user, Handler handler) {

        Message localMessage = Message.obtain();

        IXmlGenerator<RegDeviceTokenXmlGenerator.RegDeviceTokenInfo, String> xmlGenerator = new RegDeviceTokenXmlGenerator();
        RegDeviceTokenXmlGenerator.RegDeviceTokenInfo regDeviceTokenInfo = new RegDeviceTokenXmlGenerator.RegDeviceTokenInfo(deviceToken, user);
        String messageInputXml = xmlGenerator.generate(regDeviceTokenInfo);
        StringBuilder messageOutputXml = new StringBuilder();

        // The reply XML is written into messageOutputXml. Any return value other than 1 counts as
        // a transport failure and is reported as arg1 31 without parsing the reply.
        int result = HttpConnector.getInstance().requestXml(messageOutputXml, "18001", messageInputXml, context);
        if (result != 1) {
            localMessage.arg1 = 31;
            handler.handleMessage(localMessage);
            return;
        }

        String resultXml = messageOutputXml.toString();
        GenericResultCodeParser resultCodeParser = new GenericResultCodeParser();
        String strResultCode = resultCodeParser.parse(resultXml);

        // 空でなく、1または2で始まらない結果コードを成功とする
        if (!strResultCode.isEmpty() && !strResultCode.matches("^[12].*")) {
            // Example: a code of "000" passes and gives arg1 1. A code of "100" or "2", or an
            // empty code, falls through to the error path and gives arg1 30.
            localMessage.arg1 = 1;
            handler.handleMessage(localMessage);
            return;
        }
        Log4z.error("Error Occurred With requestRegisterDevice! ResultCode:" + strResultCode);
        localMessage.arg1 = 30;
        handler.handleMessage(localMessage);
    }
}
