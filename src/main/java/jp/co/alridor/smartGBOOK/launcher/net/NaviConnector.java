/*
 * Sends SPML XML requests to the navigation center through the shared HttpConnector, or through
 * StubNaviControl when Constants.STUB_ENABLED is set. The two requestXml variants return the
 * response body, or an empty string when the transport does not report 1. The upload and download
 * methods fetch one SAML ticket through getAssertion, which may issue and persist a new one, and
 * then send one request per file descriptor. Each of these methods reports its outcome as a coded
 * result string, and the first failing item stops the loop.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.debug.StubNaviControl;
import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncherInterface;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.GXmlBase;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * NaviCoreI/F ラッパ
 * <br>概要：
 * <ul>
 * <li>NaviCoreI/Fのラッパ</li>
 * </ul>
 * <br>詳細：
 * <ul>
 * <li>
 * NaviCoreI/Fのラッパクラス
 * </li>
 * </ul>
 */
public class NaviConnector implements CallLauncherInterface {

    /**
     * File kind whose content is sent as escaped UTF-8 text rather than Base64; it is compared
     * after trimming, so " 09" also matches.
     */
    private static final String FILE_TYPE_ERROR_INFO = "09"; // 09:ERROR_INFO

    /**
     * http通信コントローラー.
     */
    private HttpConnector httpConnector = null;

    /**
     * インスタンス
     */
    private static NaviConnector connector = new NaviConnector();

    /**
     * コンストラクタ
     */
    private NaviConnector() {

        // Captured once when the singleton is built; requestDownload and both requestXml variants
        // use this field, while requestUpload looks the instance up again itself.
        httpConnector = HttpConnector.getInstance();
    }

    /**
     * インスタンス取得
     *
     * @return 実体
     */
    public static NaviConnector getInstance() {

        // Eagerly created static instance, so every caller shares the same connector and its
        // httpConnector.
        return connector;
    }

    /*
     * execute NaviCoreI/F by XML
     */
    public String requestXml(Context context, String apiName, String tag, String rid, String sig) {

        Log4z.trace("### start");

        // The fragments rid, tag and sig are appended verbatim in that order after an empty COMMON
        // element, with no escaping, so callers must pass well-formed XML; for example rid "<A/>",
        // tag "<B/>" and sig "" give "<COMMON />\n<A/><B/></SPML>\n".
        StringBuilder responseXml = new StringBuilder();
        StringBuffer requestXml = new StringBuffer();

        requestXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        requestXml.append("<SPML>\n");
        requestXml.append("<COMMON />\n");
        requestXml.append(rid);
        requestXml.append(tag);
        requestXml.append(sig);
        requestXml.append("</SPML>\n");

        int ret = 0;
        if (Constants.STUB_ENABLED) {
            ret = StubNaviControl.getInstance().ReqXml(responseXml, apiName, requestXml.toString(), context);
        } else {
            ret = httpConnector.requestXml(responseXml, apiName, requestXml.toString(), context);
        }

        String result = "";
        // Only return code 1 counts as success; any other code yields "", so callers cannot tell a
        // failed request from an empty response.
        if (ret == 1) {
            result = responseXml.toString();
        }

        Log4z.trace("### result: " + result);
        return result;

    }

    /*
     * execute NaviCoreI/F by Raw XML
     */
    public String requestXml(Context context, String apiName, String requestXml) {

        Log4z.trace("### start");

        StringBuilder responseXml = new StringBuilder();

        // Unlike the other variant, the caller's document is sent unchanged with no SPML wrapper
        // or COMMON element.
        StringBuffer xmlData = new StringBuffer();
        xmlData.append(requestXml);
        int ret = 0;
        if (Constants.STUB_ENABLED) {
            ret = StubNaviControl.getInstance().ReqXml(responseXml, apiName, xmlData.toString(), context);
        } else {
            ret = httpConnector.requestXml(responseXml, apiName, xmlData.toString(), context);
        }

        String result = "";
        if (ret == 1) {
            result = responseXml.toString();
        }

        Log4z.trace("### result: " + result);
        return result;

    }

    /**
     * 事前登録ファイルアップロード
     */
    public String requestUpload(final Context context, final String apiName,
            final ArrayList<String[][]> fileInfo) {

        // Delegates to the four-argument overload with a freshly built HttpInfo.
        return this.requestUpload(context, apiName, fileInfo, new HttpInfo());
    }

    /**
     * 事前登録ファイルアップロード
     */
    public String requestUpload(final Context context, final String apiName,
            final ArrayList<String[][]> fileInfo, final HttpInfo httpInfo) {

        Log4z.trace("### start");
        HttpConnector thisHttpConenctor = HttpConnector.getInstance();

        // 引数チェック
        if ((fileInfo == null) || (fileInfo.size() == 0)) {
            // A null or empty list is rejected before any ticket is requested or network traffic
            // happens.
            return "111300010002";

        }

        // SAMLチケット取得
        String strSAMLTicket = this.getAssertion(context);
        // The ticket is fetched once and reused for every file; an empty value means there is no
        // current user or issuing a ticket failed.
        if ((strSAMLTicket == null) || strSAMLTicket.equals("")) {
            return "111300010004";
        }

        int ret = 0;
        StringBuilder responseXml = new StringBuilder();
        StringBuffer requestData = new StringBuffer();
        try {
            // ファイル登録
            for (int index = 0; index < fileInfo.size(); index++) {
                // Both buffers are cleared each pass so that every file gets its own request and
                // response.
                responseXml.setLength(0);
                requestData.setLength(0);
                requestData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
                requestData.append("<SPML>\n");
                requestData.append("<COMMON>\n");
                requestData.append("<SAML_TICKET>");
                requestData.append(strSAMLTicket);
                requestData.append("</SAML_TICKET>\n");
                requestData.append("</COMMON>\n");

                // FILE_KIND：ファイル種別
                // FILE_NAME：登録ファイル名
                String[][] thisItem = fileInfo.get(index);
                String fileKind = null; // 登録ファイル種別
                String fileName = null; // 登録ファイル名
                // Each entry is a key/value pair; a later duplicate key overwrites an earlier one,
                // and a null key or an entry shorter than two elements throws, which the catch
                // below turns into "111300010004".
                for (int idx = 0; idx < thisItem.length; idx++) {
                    if (thisItem[idx][0].equals("FILE_KIND")) {
                        fileKind = thisItem[idx][1];
                    } else if (thisItem[idx][0].equals("FILE_NAME")) {
                        fileName = thisItem[idx][1];
                    }
                }

                // Returning here leaves files from earlier iterations already uploaded; nothing is
                // rolled back.
                if (fileKind == null) {
                    return "111300010001";
                }

                // FILE_NAME
                if (fileName == null) {
                    return "111300010001";
                }

                // UP_NAV_DAT
                requestData.append("<UP_NAV_DAT>\n");
                // NAV_FILE_KND
                requestData.append("<NAV_FILE_KND>");
                requestData.append(fileKind);
                requestData.append("</NAV_FILE_KND>\n");
                // NAV_DAT
                byte[] fileData = this.loadFile(fileName);
                if (fileData == null) {
                    return "111300010005";
                }
                requestData.append("<NAV_DAT>");
                // Error-info data is embedded as escaped text, and every other kind is encoded as
                // Base64 with NO_WRAP so that no line breaks appear inside the element.
                if (fileKind.trim().equals(NaviConnector.FILE_TYPE_ERROR_INFO)) {
                    // エラー通知の場合のみ
                    requestData.append(thisHttpConenctor.escape(new String(fileData, "UTF-8")));
                } else {
                    requestData.append(Base64.encodeToString(fileData, Base64.NO_WRAP));
                }
                requestData.append("</NAV_DAT>\n");
                requestData.append("</UP_NAV_DAT>\n");
                requestData.append("</SPML>");

                // SAMLチケットはログに出さない
                Log4z.trace(requestData.toString().replace(strSAMLTicket, "***"));
                if (Constants.STUB_ENABLED) {
                    ret =
                            StubNaviControl.getInstance().ReqUpload(responseXml, apiName, requestData.toString(),
                                    context);
                } else {
                    ret =
                            thisHttpConenctor.requestXmlforTSC(responseXml, apiName, requestData.toString(), context,
                                    true);
                }

                if (ret != 1) {
                    return "111300010003";
                } else {
                    // RES_CD is classified by pattern: a leading 0 and a trailing 000 with at
                    // least one character between them, such as "01000", moves on to the next
                    // file, whereas "0000" is too short to match and ends with "111300010004".
                    String errCd = GXmlBase.getXmlElement(responseXml.toString(), "RES_CD");
                    if ((errCd == null) || (errCd.length() == 0)) {
                        Log4z.error("error end  center I/F");
                        return "111300010003";
                    } else if (errCd.matches("^0.+000$")) {
                        continue;
                    } else if (errCd.matches("^2.+1010$")) {
                        Log4z.error("error end  center error:" + errCd);
                        return "111300010001";
                    } else if (errCd.matches("^2.+1021$") || errCd.matches("^2.+1022$")) {
                        Log4z.error("error end  center error:" + errCd);
                        return "111300010002";
                    }
                    Log4z.error("error end  center error:" + errCd);
                    return "111300010004";
                }
            }

        } catch (Exception e) {
            // Any exception, including one from file reading, from decoding the text as UTF-8 or
            // from a malformed entry, ends the whole upload with "111300010004".
            Log4z.fatal(e);
            return "111300010004";

        }

        Log4z.trace("### return");
        // Reached only when every item received a 0…000 result code.
        return "011300010000";
    }

    /**
     * 事前登録ファイルダウンロード
     */
    public String requestDownload(final Context context, final String apiName,
            final ArrayList<String[][]> filelist) {

        // Delegates to the four-argument overload with a freshly built HttpInfo.
        return this.requestDownload(context, apiName, filelist, new HttpInfo());
    }

    /**
     * 事前登録ファイルダウンロード
     */
    public String requestDownload(final Context context, final String apiName,
            final ArrayList<String[][]> filelist, final HttpInfo httpInfo) {

        Log4z.trace("### start");

        // 引数チェック
        if ((filelist == null) || (filelist.size() == 0)) {
            return "111300010002";
        }
        // SAMLチケット取得
        String strSAMLTicket = this.getAssertion(context);
        if ((strSAMLTicket == null) || strSAMLTicket.equals("")) {
            return "111300010004";
        }

        StringBuilder responseXml = new StringBuilder();
        StringBuffer requestData = new StringBuffer();

        String responseData = null;
        String errCd = null;
        int ret = 0;

        // There is no try/catch in this loop, so exceptions from malformed entries or from
        // Base64.decode on bad input reach the caller instead of becoming a result code.
        for (int index = 0; index < filelist.size(); index++) {
            responseXml.setLength(0);
            requestData.setLength(0);
            requestData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
            requestData.append("<SPML>\n");
            requestData.append("<COMMON>\n");
            requestData.append("<SAML_TICKET>");
            requestData.append(strSAMLTicket);
            requestData.append("</SAML_TICKET>\n");
            requestData.append("</COMMON>\n");

            // FILE_KIND：ファイル種別
            // FILE_NAME：登録ファイル名
            String[][] thisItem = filelist.get(index);
            String fileKind = null; // 登録ファイル種別
            String fileName = null; // 登録ファイル名
            for (int idx = 0; idx < thisItem.length; idx++) {
                if (thisItem[idx][0].equals("FILE_KIND")) {
                    fileKind = thisItem[idx][1];
                } else if (thisItem[idx][0].equals("FILE_NAME")) {
                    fileName = thisItem[idx][1];
                }
            }

            if (fileKind == null) {
                Log4z.error("error FILE_KIND");
                return "111300010001";
            }

            // FILE_NAME
            if (fileName == null) {
                Log4z.error("error FILE_NAME");
                return "111300010001";
            }

            requestData.append("<DOWN_NAV_DAT>\n");
            requestData.append("<NAV_FILE_KND>");
            requestData.append(fileKind);
            requestData.append("</NAV_FILE_KND>\n");
            requestData.append("</DOWN_NAV_DAT>\n");
            requestData.append("</SPML>");

            if (Constants.STUB_ENABLED) {
                // The stub also receives the kind and the target file name, which the HTTP path
                // does not send.
                ret =
                        StubNaviControl.getInstance().ReqDownload(responseXml, apiName, fileKind, fileName,
                                requestData.toString(),
                                context);
            } else {
                ret =
                        httpConnector.requestXmlforTSC(responseXml, apiName, requestData.toString(), context,
                                true);
            }

            if (ret != 1) {
                Log4z.error("error center I/F");
                return "111300010003";
            }

            // Same result-code classification as the upload, plus a not-found case handled below.
            errCd = GXmlBase.getXmlElement(responseXml.toString(), "RES_CD");
            if ((errCd == null) || (errCd.length() == 0)) {
                Log4z.error("error end  center I/F");
                return "111300010003";
            } else if (errCd.matches("^0.+000$")) {
                // NAV_DATにファイルデータが格納される
                responseData =
                        GXmlBase.getXmlSubstring(responseXml.toString(), "NAV_DAT", false);
                if ((responseData == null) || (responseData.length() == 0)) {
                    Log4z.error("error center I/F");
                    return "111300010003";
                } else {
                    // データを保存する
                    byte[] fileData = Base64.decode(responseData, Base64.DEFAULT);
                    // Files already saved by earlier iterations stay on disk if this save fails.
                    if (!saveFile(fileName, fileData)) {
                        Log4z.error("error file acccess");
                        return "111300010005";
                    }
                    continue;
                }
            } else if (errCd.matches("^1.+1001$")) {
                Log4z.trace("warrning end data not found");
                return "211300010000";
            } else if (errCd.matches("^2.+1010$")) {
                Log4z.error("error end  center error:" + errCd);
                return "111300010001";
            } else if (errCd.matches("^2.+1021$") || errCd.matches("^2.+1022$")) {
                Log4z.error("error end  center error:" + errCd);
                return "111300010002";
            }
            Log4z.error("error end  center error:" + errCd);
            return "111300010004";
        }

        Log4z.trace("### return");
        // Reached only when every file was received and saved.
        return "011300010000";
    }

    /**
     * ファイルの入力処理
     *
     * @param srcfile         入力ファイル
     * @return 入力データ
     */
    private static byte[] loadFile(String srcfile) {

        // 戻り値
        byte[] buf = null;
        FileInputStream finput = null;
        BufferedInputStream bufInput = null;
        ByteArrayOutputStream byteArray = null;

        try {
            // A null or empty name leaves buf null, which callers treat as a load failure.
            if (srcfile != null && srcfile.length() != 0) {

                // load file
                File inputFile = null;
                // Absolute paths are used as given; any other name resolves in the app's private
                // files directory, where Android rejects names containing a separator by throwing,
                // which the catch below turns into a null result.
                if (srcfile.startsWith("/")) {
                    inputFile = new File(srcfile);
                } else {
                    Context context = AppMain.getApp().getApplicationContext();
                    inputFile = context.getFileStreamPath(srcfile);
                }
                if (inputFile == null || !inputFile.exists()) {
                    return null;
                }

                finput = new FileInputStream(inputFile);
                bufInput = new BufferedInputStream(finput);
                byteArray = new ByteArrayOutputStream();

                byte[] wk = new byte[1024];
                int read = 0;

                // Reads in 1024-byte chunks until read reports no more data (-1 at end of stream).
                while (true) {
                    read = bufInput.read(wk);

                    if (read <= 0) {
                        break;
                    }

                    byteArray.write(wk, 0, read);
                }

                buf = byteArray.toByteArray();

                bufInput.close();
                byteArray.close();
            }
        } catch (Exception ex) {
            // On any exception buf stays null, so the caller sees the same result as for a missing
            // file.
            Log4z.fatal(ex, "");
        }
        return buf;
    }

    private static boolean saveFile(String filename, byte[] fileData) {

        // Only two name forms are accepted: a bare name without any slash, or an absolute path; a
        // relative path containing a slash returns false.
        if (filename == null || filename.length() == 0) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            Context con = AppMain.getApp().getApplicationContext();

            if (filename.indexOf("/") == -1) {
                // MODE_PRIVATE replaces any existing file of that name in the app's private
                // storage.
                fos = con.openFileOutput(filename, Context.MODE_PRIVATE);
            } else if (filename.startsWith("/")) {

                // ディレクトリを作成
                File fl = new File(filename);
                // Missing parent directories are created first; for a path like "/x" the parent is
                // the root, which already exists.
                File dir = fl.getParentFile();
                if (!dir.exists() && !dir.mkdirs()) {
                    return false;
                }
                // The append flag is false, so an existing file is truncated and overwritten.
                fos = new FileOutputStream(filename, false);
            } else {
                return false;
            }

            // A null fileData throws here, which the catch turns into false.
            fos.write(fileData);
            fos.close();

            return true;
        } catch (Exception ex) {
            Log4z.fatal(ex, "");
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ignore) {
            }
        }
    }

    /*
     * get SAML ticket
     */
    private String getAssertion(Context ctx) {

        Log4z.trace(this.getClass().getSimpleName(), ":getAssertion ---------->>>");

        // Stays "" when there is no current user, which both transfer methods map to
        // "111300010004".
        String strAssertion = "";

        if (AppMain.getGBookUser() != null) {
            strAssertion = AppMain.getGBookUser().getAssertion();
            // A ticket cached on the user object is reused; a new one is issued only when none is
            // stored.
            if ((strAssertion == null) || strAssertion.equals("")) {
                // SAMLチケット取得
                String prm = AuthConnector.getInstance().requestIssueSAML(ctx);

                StringBuilder sb = new StringBuilder();
                String rsltIssue = AuthConnector.getInstance().receiveIssueSAML(prm, sb);
                // Only result "001000" is accepted, in which case the issued ticket has been
                // written into sb.
                if (rsltIssue.equals("001000")) {
                    strAssertion = sb.toString();

                    if ((strAssertion != null) && !strAssertion.equals("")) {
                        // The new ticket is stored on the user, set back on AppMain and saved
                        // through AuthConnector, so later calls reuse it instead of issuing again.
                        GBookUser o = AppMain.getGBookUser();
                        o.setAssertion(strAssertion);
                        AppMain.setGBookUser(o);
                        AuthConnector.getInstance().saveGBookUser(AppMain.getActivity(), o);
                    }
                }
            }
        }

        Log4z.trace(this.getClass().getSimpleName(), ":getAssertion <<<----------");
        // SAMLチケットの値はログに出さない
        Log4z.trace(this.getClass().getSimpleName(),
                ":<<<Return:" + ((strAssertion == null || strAssertion.equals("")) ? "" : "***"));

        return strAssertion;
    }
}
