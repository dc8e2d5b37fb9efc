/*
 * Simulates a remote service for debug builds, using one shared instance that answers login, XML
 * requests, HTTP requests and web-service lookups. Answers come from inline strings, from files
 * bundled as assets, and from flags that callers set through the setters. Two pieces of state are
 * shared across calls. sSignature holds the login type and passport and is saved to
 * StubSignature.xml in app file storage; sService holds the service definitions read from
 * StubService.xml. loadFile fills both lazily before the operations that need them, and login
 * replaces both files on success. ReqXml and requestHttp block for one second before returning.
 */
package jp.co.alridor.smartGBOOK.launcher.debug;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * The only instance lives in stubCtrl; callers reach it through getInstance.
 */
public class StubControl {
    /**
     * Fixed value placed in the Tel field of the header that getGBookHeader builds.
     */
    private static final String OUTSIDE_CP_TEL         = "0000000000000";
    /**
     * Fixed value placed in the Serial field of the header that getGBookHeader builds.
     */
    private static final String OUTSIDE_CP_SERIAL      = "applink";

    /** ログイン種別：利用規約に承諾済みで、IDログインしている */
    private static final int LOGIN_TYPE_BIT_LOGINED = 0x02;

    /** ログイン種別：IDログイン保存している */
    private static final int LOGIN_TYPE_BIT_SAVE = 0x01;

    /** ログイン種別：Gログインしている */
    private static final int LOGIN_TYPE_BIT_G_LOGIN = 0x04;

    /** ログイン種別：署名ファイルが無いときの初期値 */
    private static final int DEFAULT_LOGIN_TYPE = LOGIN_TYPE_BIT_SAVE;

    /**
     * Created eagerly when the class initialises; the constructor is private, so this is the only
     * instance.
     */
    private static StubControl stubCtrl = new StubControl();
    /**
     * Name of the file in the app's private file storage that holds the login type and passport.
     */
    private static final String SIGNATURE_FILE = "StubSignature.xml";
    /**
     * Used both as an asset name (the copy source in InstallServiceKey) and as a private file name
     * (the file that loadFile reads and login writes).
     */
    private static final String SERVICE_FILE = "StubService.xml";

    /**
     * Status codes returned by most int methods. ReqXml can also return 30, and login and ReqXml
     * can return whatever integer the "error" asset contains.
     */
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_DATA_ERROR = 10;
    private static final int STATUS_IO_ERROR = 20;

    private static final String TAG = "StubControl";

    /**
     * Null until loadFile reads it. It is set back to null after a failed parse, so the next
     * loadFile call tries again.
     */
    private StubSignature sSignature;
    /**
     * Null until a load succeeds. Any error during loadFile discards it, and a successful login
     * replaces it.
     */
    private StubService sService;

    /**
     * Placeholders {0} to {6} are filled in order by getGBookHeader: ver, model, serial, tel, OS
     * release, language, app version.
     */
    private static final String HTTP_REQ_HEADER_FORMAT_SMART_GBOOK = "ver={0};Device=Android {1};Serial={2};Tel={3};sysver=Android {4};lang={5};appver={6}";
    /**
     * Selects the canned reply requestHttp gives for the zenryoku target; an empty or null value
     * answers like "0".
     */
    private String zenryokuStatus = "";

    /**
     * Only stored and returned here; the setter turns null or empty into "3".
     */
    private String loginStatus = "";

    /**
     * Set through setSimFlag, which also derives number from it.
     */
    private String simFlag = "";
    private String number = "";

    /**
     * Result code that decides which layout setLoginResponse emits; the setter turns null or empty
     * into "001000".
     */
    private String code = "";
    private String naviStatus = "";
    private String naviPlan = "";
    private String userId = "";
    private String password = "";
    private String telNo = "";
    private String helpNetStatus = "";

    private String opsCenterTelNo = "";

    private String opsNaviFlag = "";
    private String gSecurityFlag = "";
    private String espoUse = "";
    private String preFlag = "";

    /**
     * Result code for setLoginEntryResponse, with the same defaulting rule as code.
     */
    private String codeEntry = "";

    /**
     * Private so that no instance exists besides the one held in stubCtrl.
     */
    private StubControl() {
        // シングルトンパターンなので、インスタンス生成をさせない
        stubCtrl = getInstance();
    }

    public static StubControl getInstance() {
        return stubCtrl;
    }

    /**
     *
     * @param context
     * @param loginType ログイン種別 (0-7)
     * @return 処理結果 (STATUS_SUCCESS / STATUS_DATA_ERROR / STATUS_IO_ERROR)
     *
     */
    public int UpdateLoginstatus(Context context,int loginType) {


        // Passing !isPassport (false) means the service file is read only if it is not loaded yet.
        final boolean isPassport = true;
        if (!loadFile(context,!isPassport)) {
            // ファイル読み込み失敗
            return STATUS_IO_ERROR;
        }

        // The range 0 to 7 covers every combination of the three bits 0x01, 0x02 and 0x04.
        if (0 <= loginType && 7>=loginType) {
            // ログイン種別 範囲内
            int oldType = sSignature.getLoginType();
            // The rule depends on the current type. If it is neither 0 nor G-login alone (4), a
            // saved passport must exist. Otherwise the new type may only be 0 or 4. Example: from
            // 4, asking for 3 gives STATUS_DATA_ERROR; from 3 with a passport, asking for 5 is
            // allowed.
            if (oldType != 0 && oldType != LOGIN_TYPE_BIT_G_LOGIN) {
                if (!sSignature.hasPassport()) {
                    // パスポートが無い
                    return STATUS_DATA_ERROR;
                }
            }
            else if (loginType != 0 && loginType != LOGIN_TYPE_BIT_G_LOGIN) {
                // 今のステータスからは、0 か G ログイン以外へ変更できない
                return STATUS_DATA_ERROR;
            }

            // The type changes in memory before the save, so a failed save still leaves the new
            // type in sSignature.
            sSignature.setLoginType(loginType);
            // Same name as SIGNATURE_FILE, so this overwrites the file that loadFile reads.
            final File signature = context.getFileStreamPath("StubSignature.xml");
            if (sSignature.saveXML(signature)) {
                // 署名ファイル保存成功
                return STATUS_SUCCESS;
            }
            else {
                // 署名ファイル保存失敗
                return STATUS_IO_ERROR;
            }
        }
        else {
            // ログイン種別が的外れ
            return STATUS_DATA_ERROR;
        }
    }

    /**
     * Copies the bundled service asset into private storage and then forces sService to be re-read
     * from the copy. Assets are taken from AppMain's activity, not from the context argument.
     */
    public int InstallServiceKey(Context context) {
        final boolean isLoadServiceFile = true;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = AppMain.getActivity().getAssets().open(SERVICE_FILE);

            // サービスファイルをアプリ領域へコピーする
            os = new FileOutputStream(context.getFileStreamPath(SERVICE_FILE));

            // Copies in 4 KiB chunks; read returns -1 at the end of the stream, which ends the
            // loop.
            byte[] buffer = new byte[1024*4];
            int size = 0;
            while (true) {
                size = is.read(buffer);
                if (-1 == size) {
                    break;
                }

                os.write(buffer, 0, size);
            }
            os.flush();
            // The forced reload makes sService match the new file. Its result is not part of the
            // return value, so STATUS_SUCCESS means only that the copy finished.
            loadFile(context,isLoadServiceFile);
            return STATUS_SUCCESS;
        } catch (Exception e) {
            // Any exception, such as a missing asset or a write error, is logged and reported as
            // STATUS_IO_ERROR.
            Log.w(TAG, "", e);
            return STATUS_IO_ERROR;
        } finally {
            // Both streams are closed on every path, including after a failure partway through the
            // copy.
            Util.closeQuietly(is);
            Util.closeQuietly(os);
        }
    }

    /**
     * ログイン状態取得
     *
     * @param context
     * @return ログイン種別
    */
    public int LoginStatus(Context context) {
        // STATUS_IO_ERROR (20) is outside the valid login types 0 to 7, so callers can tell it
        // apart from a real type.
        if (!loadFile(context, false)) {
            // ファイル破損
            return STATUS_IO_ERROR;
        }

        return sSignature.getLoginType();
    }

    public int IDLogin(StringBuilder requestXml, String requestUrl, String id, String pw,
                       boolean isSave, Context context) {
        // ID login shares one flow with G login; only the id argument differs.
        return login(requestXml, requestUrl,id,pw,isSave,context);
    }

    public int GLogin(StringBuilder requestXml, String requestUrl, String pw, boolean isSave, Context context) {
        // The id is always empty here. A null pw makes login reuse the saved passport's asset and
        // keeps the signature unchanged. A non-null pw such as "123" selects "_123.xml" and saves
        // "_123" as the passport.
        return login(requestXml, requestUrl,"",pw,isSave,context);
    }

    /**
     * （必要なら）署名＆サービスファイルの読み込み
     *
     * @param context
     * @param isForceLoadServiceFile サービスファイルは強制して読み込み直す
     * @return true: ファイル読み込んだ or 既に読み込み済みなど理由でファイルの読み込みをしないでOK <br>
     *         false: ファイルの読み込みに失敗した
     */
    private boolean loadFile(Context context, boolean isForceLoadServiceFile) {
        // Collects failures from both steps; the signature step can set it before the service step
        // runs.
        boolean isError = false;

        // The signature is read only once per process. A missing file is not an error: it gives
        // the default type 1, the save bit alone.
        if (null == sSignature) {
            final File signature = context.getFileStreamPath(SIGNATURE_FILE);

            sSignature = new StubSignature();
            if (signature.exists()) {
                if (!sSignature.loadXML(signature)) {
                    // Dropping the half-filled instance makes the next call read the file again
                    // instead of using bad data.
                    sSignature = null;
                    isError = true;
                }
            }
            else {
                // ファイルが無いときは、デフォルトの値をセットする
                sSignature.setLoginType(DEFAULT_LOGIN_TYPE);
            }
        }

        // The service is reloaded when it is absent or when the caller forces it, for example
        // right after InstallServiceKey writes a new copy.
        if (null == sService || isForceLoadServiceFile) {
            sService = new StubService();
            boolean isSuccess;
            try {
                // openFileInput reads from app private storage; a missing file throws
                // FileNotFoundException and counts as an error.
                isSuccess = sService.loadXML(context.openFileInput(SERVICE_FILE));
                if (!isSuccess) {
                    isError = true;
                }
            } catch (FileNotFoundException e) {
                Log.w(TAG, "", e);
                isError = true;
            }

            // isError may come from the signature step alone, so a bad signature file also
            // discards a service that loaded correctly.
            if (isError) {
                // 読み込み失敗したら、サービスのインスタンスを破棄する
                sService = null;
            }
        }

        // ファイル破損してたら false
        return !isError;
    }

    /**
     * Steps run in order: load state, check the error asset, pick the response asset, parse it,
     * write the service file, update the signature, then fill xml. Any failure returns early, so
     * xml is appended to only on full success.
     */
    private int login(StringBuilder xml, String url, String id, String pw, boolean isSave, Context context) {
        if (!loadFile(context, false)) {
            // ファイル破損
            return STATUS_IO_ERROR;
        }

        try {
            // Opening and closing the asset checks only whether it exists. When it is missing,
            // FileNotFoundException skips the override and normal login continues.
            context.getAssets().open("error").close();

            // エラーファイルが在る場合、エラーコードが中身
            StringBuilder errorXml = loadXml("error", context);
            // loadXml trims and joins lines, so content such as " 101 " on one line returns 101 as
            // the status. Content that is not a number is logged and normal login continues.
            return Integer.parseInt(errorXml.toString());
        } catch (FileNotFoundException e) {
            // 何もしない
        } catch (NumberFormatException e) {
            Log4z.fatal(e,"StubCotrol#login");
        } catch (IOException e) {
            Log4z.fatal(e,"StubCotrol#login");
        }

        String filename;
        // The saved-passport path needs both an empty or null id and a null pw. For example,
        // passport "abc_123" selects "abc_123.xml".
        if ((null == id || id.equals("")) && null == pw) {
            // 保存済みパスポートのファイル
            filename = sSignature.getPassport() + ".xml";
        } else {
            // IDログイン
            filename = id + "_" + pw + ".xml";
        }

        StringBuilder serviceXml = new StringBuilder();
        try {
            // Opening the asset first makes a missing file fail with STATUS_IO_ERROR before
            // anything is parsed or written.
            context.getAssets().open(filename);
            serviceXml = loadXml(filename, context);
        } catch (IOException e) {
            e.printStackTrace();
            return STATUS_IO_ERROR;
        }

        StubService service = new StubService();
        // The content is parsed before it is written, so an unreadable response never replaces the
        // stored service file.
        if (!service.loadXML(serviceXml.toString())) {
            // サービスファイル内容に不備
            return STATUS_IO_ERROR;
        }

        File serviceFile = context.getFileStreamPath(SERVICE_FILE);
        // The file is written before sService is swapped, so the in-memory service changes only
        // after a successful write.
        if (!service.saveXML(serviceFile)) {
            // サービスファイル書き込み失敗
            return STATUS_IO_ERROR;
        }

        sService = service;

        // The saved-passport path (null pw) skips this block and keeps the existing passport and
        // login type.
        if (null != id && null != pw) {
            // パスポートとログイン種別を署名ファイルへ保存する
            final boolean idLogin = true;
            sSignature.setPassport(id + "_" + pw);
            // toLoginType(true, true, isSave) gives 0x02 | 0x01 = 3 when isSave is true and 2 when
            // it is false.
            sSignature.setLoginType(toLoginType(idLogin, idLogin, isSave));
            File signatureFile = context.getFileStreamPath(SIGNATURE_FILE);
            // By this point the service file and sService have already been replaced, so a failure
            // here leaves them updated while the signature is not.
            if (!sSignature.saveXML(signatureFile)) {
                // 署名ファイル書き込み失敗
                return STATUS_IO_ERROR;
            }
        }

        // The caller receives the raw asset text, not the parsed service.
        xml.append(serviceXml.toString());
        return STATUS_SUCCESS;
    }

    /**
     * サーバーからの応答XMLのダミーデータを作る
     * 
     * @param result [out] リクエストの結果(XML形式の文字列)
     * @param url 要求コード
     * @param body リクエスト本文 (未使用)
     * @param context アプリコンテキスト
     * @return 処理結果
     */
    public int ReqXml(StringBuilder result, String url, String body, Context context) {
        // Known request codes get inline strings; any other code is answered from assets by the
        // else branch at the end.
        StringBuilder xml = new StringBuilder();
        int error = STATUS_SUCCESS;
        // Code "01001" is built by setLoginResponse, so its content depends on the values given to
        // the setters.
        if (url.equals("01001")) {
            // IDログイン
            xml.append(setLoginResponse());
        } else if (url.equals("01009")) {
            // 利用者違反更新依頼
            String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>001000</CODE></RESULT><REG_USER_ID>PRE@123456</REG_USER_ID><REG_PASSWORD>111111</REG_PASSWORD></SPML>";
            xml.append(userRegXmlStr);
        } else if (url.equals("01008")) {
            // HELPNET利用解除
            String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>001000</CODE></RESULT></SPML>";
            xml.append(userRegXmlStr);
        } else if (url.equals("01010")) {
            // セキュリティオプション利用解除
            String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>001000</CODE></RESULT></SPML>";
            xml.append(userRegXmlStr);
        } else if (url.equals("01011")) {
            // (旧)セキュリティオプション利用解除
            String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>001000</CODE></RESULT></SPML>";
            xml.append(userRegXmlStr);
        } else if (url.equals("01003")) {
            // PLAN変更
            String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>001000</CODE></RESULT></SPML>";
            xml.append(userRegXmlStr);
        } else if (url.equals("01004")) {
            // HELPNET利用規約取得・利用
            String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>001000</CODE></RESULT><HELPNET_AGREEMENT_CONTENT>HELPNETの規約をご確認の上、ご登録ください。</HELPNET_AGREEMENT_CONTENT></SPML>";
            xml.append(userRegXmlStr);
        } else if (url.equals("01005")) {
            // 契約者情報取得
            String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>001000</CODE></RESULT><MEM_STATUS>1</MEM_STATUS><MEM_NAME>豊田　太郎</MEM_NAME><MEM_NAME_KANA_SEI>トヨタ</MEM_NAME_KANA_SEI><MEM_NAME_KANA_MEI>タロウ</MEM_NAME_KANA_MEI><MEM_SEX>1</MEM_SEX><MEM_BIRTHDAY>20100101</MEM_BIRTHDAY><TEL_NO>"
                    + AppMain.getTelephoneNumber() + "</TEL_NO></SPML>";
            xml.append(userRegXmlStr);
        } else if (url.equals("01006")) {
            // HELPNET利用登録
            String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>001000</CODE></RESULT><HELPNET_ID>001MOSPGB#201010130001</HELPNET_ID></SPML>";
            xml.append(userRegXmlStr);
        } else if (url.equals("01007")) {
            // セキュリティオプション利用登録
            String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>001000</CODE></RESULT></SPML>";
            xml.append(userRegXmlStr);
        } else if (url.equals("02001")) {
            // G BOOK 一覧情報取得
            String gMemoryListInfoXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>002000</CODE></RESULT>"
                    + "<GMEMORYLISTINFO><MEM_NO>1</MEM_NO><USER_ID>TEST123</USER_ID><TITLE_NO>1</TITLE_NO><CP_ID>SmartG</CP_ID><TITLE>トヨタ会館あいうえおかきくけこさしすせそたちつてと</TITLE><TEXT></TEXT><LAT>+35.3.6.714</LAT><LON>+137.9.36.673</LON><ADID>SmartG#111111*1123</ADID><ADDRESS>愛知県豊田市トヨタ町1</ADDRESS><TELEPHONE>0565-29-3355</TELEPHONE><GENRE_LARGE_ID>2</GENRE_LARGE_ID><GENRE_MIDDLE_ID>2</GENRE_MIDDLE_ID><GENRE_SMALL_ID>2</GENRE_SMALL_ID><GENRE_LARGE_NAME></GENRE_LARGE_NAME><GENRE_MIDDLE_NAME></GENRE_MIDDLE_NAME><GENRE_SMALL_NAME></GENRE_SMALL_NAME><KANA></KANA></GMEMORYLISTINFO>"
                    + "<GMEMORYLISTINFO><MEM_NO>2</MEM_NO><USER_ID>TEST123</USER_ID><TITLE_NO>2</TITLE_NO><CP_ID>SmartG</CP_ID><TITLE>ミッドランドスクエア</TITLE><TEXT></TEXT><LAT>+35.10.12.428</LAT><LON>+136.53.6.659</LON><ADID>SmartG#999999*aa</ADID><ADDRESS>愛知県名古屋市中村区名駅４丁目７－１</ADDRESS><TELEPHONE>052-527-8877</TELEPHONE><GENRE_LARGE_ID>2</GENRE_LARGE_ID><GENRE_MIDDLE_ID>2</GENRE_MIDDLE_ID><GENRE_SMALL_ID>2</GENRE_SMALL_ID><GENRE_LARGE_NAME></GENRE_LARGE_NAME><GENRE_MIDDLE_NAME></GENRE_MIDDLE_NAME><GENRE_SMALL_NAME></GENRE_SMALL_NAME><KANA></KANA></GMEMORYLISTINFO>"
                    + "<GMEMORYLISTINFO><MEM_NO>3</MEM_NO><USER_ID>TEST123</USER_ID><TITLE_NO>3</TITLE_NO><CP_ID>SmartG</CP_ID><TITLE>メガウェブ</TITLE><TEXT></TEXT><LAT>+35.37.33.686</LAT><LON>+139.46.53.504</LON><ADID>SmartG#999999*aa</ADID><ADDRESS>東京都江東区青海１丁目３－１２</ADDRESS><TELEPHONE>03-3599-0808</TELEPHONE><GENRE_LARGE_ID>2</GENRE_LARGE_ID><GENRE_MIDDLE_ID>2</GENRE_MIDDLE_ID><GENRE_SMALL_ID>2</GENRE_SMALL_ID><GENRE_LARGE_NAME></GENRE_LARGE_NAME><GENRE_MIDDLE_NAME></GENRE_MIDDLE_NAME><GENRE_SMALL_NAME></GENRE_SMALL_NAME><KANA></KANA></GMEMORYLISTINFO>"
                    + "<GMEMORYLISTINFO><MEM_NO>4</MEM_NO><USER_ID>TEST123</USER_ID><TITLE_NO>4</TITLE_NO><CP_ID>SmartG</CP_ID><TITLE>test spot</TITLE><TEXT></TEXT><LAT></LAT><LON></LON><ADID>SmartG#999999*bb</ADID><ADDRESS>東京都品川区１丁目１－１</ADDRESS><TELEPHONE>03-1234-5678</TELEPHONE><GENRE_LARGE_ID>2</GENRE_LARGE_ID><GENRE_MIDDLE_ID>2</GENRE_MIDDLE_ID><GENRE_SMALL_ID>2</GENRE_SMALL_ID><GENRE_LARGE_NAME></GENRE_LARGE_NAME><GENRE_MIDDLE_NAME></GENRE_MIDDLE_NAME><GENRE_SMALL_NAME></GENRE_SMALL_NAME><KANA></KANA></GMEMORYLISTINFO>"
                    + "</SPML>";

            xml.append(gMemoryListInfoXmlStr);
        } else if (url.equals("02002")) {
            // G BOOK 現在地情報保存
            String gMemoryInfoXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>002000</CODE></RESULT><GMEMORYLISTINFO><MEM_NO>1</MEM_NO><USER_ID>TEST123</USER_ID><LAT>+35.10.16.907</LAT><LON>+136.52.53.972</LON></GMEMORYLISTINFO></SPML>";
            xml.append(gMemoryInfoXmlStr);
        } else if (url.equals("02003")) {
            // G BOOK 登録
            String gMemoryRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>002000</CODE></RESULT></SPML>";
            xml.append(gMemoryRegXmlStr);
        } else if (url.equals("02004")) {
            // G BOOK 削除
            String gMemoryDELXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>002000</CODE></RESULT></SPML>";
            xml.append(gMemoryDELXmlStr);
        } else if (url.equals("04001")) {
            // メールアドレス変更
            String mailRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>004000</CODE></RESULT></SPML>";
            xml.append(mailRegXmlStr);
        } else if (url.equals("04002")) {
            // ユーザ呼受信一覧情報取得
            String mailRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><Result><CODE>004000</CODE></Result><LIST><DATE>20101201</DATE><TIME>060203</TIME><READ>0</READ><RCDSNM>7</RCDSNM><DIST><RCDELM><SEQ_NO>1</SEQ_NO><NAME>TOKYO SKY TREE</NAME><TEL></TEL><ADR>address1</ADR><TXT></TXT><LAT>+35.42.37.123</LAT><LON>+139.48.39.726</LON><BYWY_NO>6</BYWY_NO><SNDFLG>1</SNDFLG></RCDELM><RCDELM><SEQ_NO>2</SEQ_NO><NAME>Mega Web</NAME><TEL>03-3599-0808</TEL><ADR>Tokyo</ADR><TXT>営業時間10：00～19：00</TXT><LAT>+35.37.33.686</LAT><LON>+139.46.53.504</LON><BYWY_NO>1</BYWY_NO><SNDFLG>2</SNDFLG></RCDELM><RCDELM><SEQ_NO>3</SEQ_NO><NAME>経由地その２</NAME><TEL>03-3599-0808</TEL><ADR>Tokyo</ADR><TXT>営業時間10:00～19:00</TXT><LAT>+35.37.33.686</LAT><LON>+139.46.53.504</LON><BYWY_NO>2</BYWY_NO><SNDFLG>2</SNDFLG></RCDELM><RCDELM><SEQ_NO>4</SEQ_NO><NAME>経由地その３</NAME><TEL>03-3599-0808</TEL><ADR>Tokyo</ADR><TXT>営業時間10:00～19:00</TXT><LAT>+35.37.33.686</LAT><LON>+139.46.53.504</LON><BYWY_NO>3</BYWY_NO><SNDFLG>2</SNDFLG></RCDELM><RCDELM><SEQ_NO>5</SEQ_NO><NAME>経由地その４</NAME><TEL>03-3599-0808</TEL><ADR>Tokyo</ADR><TXT>営業時間10:00～19:00</TXT><LAT>+35.37.33.686</LAT><LON>+139.46.53.504</LON><BYWY_NO>4</BYWY_NO><SNDFLG>2</SNDFLG></RCDELM><RCDELM><SEQ_NO>6</SEQ_NO><NAME>経由地その５</NAME><TEL>03-3599-0808</TEL><ADR>Tokyo</ADR><TXT>営業時間10:00～19:00</TXT><LAT>+35.37.33.686</LAT><LON>+139.46.53.504</LON><BYWY_NO>5</BYWY_NO><SNDFLG>2</SNDFLG></RCDELM></DIST><INFO><RCDELM><SEQ_NO>3</SEQ_NO><NAME>タイムズ飯田橋３丁目</NAME><TEL>123-999-9999</TEL><ADR>東京都千代田区飯田橋３－１３</ADR><TXT></TXT><LAT>+35.42.8.086</LAT><LON>+139.44.55.122</LON><BYWY_NO></BYWY_NO><SNDFLG>3</SNDFLG></RCDELM><RCDELM><SEQ_NO>4</SEQ_NO><NAME>後楽森ビル駐車場</NAME><TEL>03-3818-3291</TEL><ADR>東京都文京区後楽１－４－１４</ADR><TXT>営業時間10：00～19：00</TXT><LAT>+35.42.19.134</LAT><LON>+139.44.56.753</LON><BYWY_NO></BYWY_NO><SNDFLG>3</SNDFLG></RCDELM><RCDELM><SEQ_NO>5</SEQ_NO><NAME>タイムズ後楽</NAME><TEL></TEL><ADR>東京都文京区後楽１－１</ADR><TXT></TXT><LAT>+35.42.12.334</LAT><LON>+139.45.14.029</LON><BYWY_NO></BYWY_NO><SNDFLG>3</SNDFLG></RCDELM><RCDELM><SEQ_NO>6</SEQ_NO><NAME>タイムズ飯田橋一丁目</NAME><TEL></TEL><ADR>東京都千代田区飯田橋１－９</ADR><TXT></TXT><LAT>+35.42.2.545</LAT><LON>+139.44.52.555</LON><BYWY_NO></BYWY_NO><SNDFLG>3</SNDFLG></RCDELM><RCDELM><SEQ_NO>7</SEQ_NO><NAME>東京ドーム駐車場</NAME><TEL></TEL><ADR>東京都文京区後楽１－３</ADR><TXT></TXT><LAT>+35.43.7.615</LAT><LON>+139.46.4.422</LON><BYWY_NO></BYWY_NO><SNDFLG>3</SNDFLG></RCDELM></INFO></LIST><LIST><DATE>20101106</DATE><TIME>145230</TIME><READ>1</READ><RCDSNM>2</RCDSNM><DIST><RCDELM><SEQ_NO>1</SEQ_NO><NAME>メガウェブ</NAME><TEL>03-3599-0808</TEL><ADR>東京都江東区青海１丁目３－１２</ADR><TXT>営業時間10：00～19：00</TXT><LAT>+35.37.33.686</LAT><LON>+139.46.53.504</LON><BYWY_NO>1</BYWY_NO><SNDFLG>1</SNDFLG></RCDELM></DIST><INFO><RCDELM><SEQ_NO>2</SEQ_NO><NAME>後楽森ビル駐車場</NAME><TEL>03-3818-3291</TEL><ADR>東京都文京区後楽１－４－１４</ADR><TXT>営業時間10：00～19：00</TXT><LAT>+35.42.19.134</LAT><LON>+139.44.56.753</LON><BYWY_NO></BYWY_NO><SNDFLG>3</SNDFLG></RCDELM></INFO></LIST><LIST><DATE>20101101</DATE><TIME>093015</TIME><READ>1</READ><RCDSNM>1</RCDSNM><DIST></DIST><INFO><RCDELM><SEQ_NO>1</SEQ_NO><NAME>東京ドーム駐車場</NAME><TEL></TEL><ADR>東京都文京区後楽１－３</ADR><TXT></TXT><LAT>+35.43.7.615</LAT><LON>+139.46.4.422</LON><BYWY_NO></BYWY_NO><SNDFLG>3</SNDFLG></RCDELM></INFO></LIST><LIST><DATE>20101020</DATE><TIME>104515</TIME><READ>1</READ><RCDSNM>3</RCDSNM><DIST><RCDELM><SEQ_NO>1</SEQ_NO><NAME>タイムズ飯田橋一丁目</NAME><TEL></TEL><ADR>東京都千代田区飯田橋１－９</ADR><TXT></TXT><LAT>+35.42.2.545</LAT><LON>+139.44.52.555</LON><BYWY_NO>1</BYWY_NO><SNDFLG>1</SNDFLG></RCDELM><RCDELM><SEQ_NO>2</SEQ_NO><NAME>経由地A</NAME><TEL>03-3599-0808</TEL><ADR>Tokyo</ADR><TXT>営業時間10:00～19:00</TXT><LAT>+35.37.33.686</LAT><LON>+139.46.53.504</LON><BYWY_NO>1</BYWY_NO><SNDFLG>2</SNDFLG></RCDELM></DIST><INFO><RCDELM><SEQ_NO>3</SEQ_NO><NAME>施設B</NAME><TEL></TEL><ADR>東京都千代田区飯田橋４－９</ADR><TXT></TXT><LAT>+35.42.2.545</LAT><LON>+139.44.52.555</LON><BYWY_NO></BYWY_NO><SNDFLG>3</SNDFLG></RCDELM></INFO></LIST><LIST><DATE>20101005</DATE><TIME>094059</TIME><READ>1</READ><RCDSNM>2</RCDSNM><DIST></DIST><INFO><RCDELM><SEQ_NO>1</SEQ_NO><NAME>タイムズ飯田橋四丁目</NAME><TEL></TEL><ADR>東京都千代田区飯田橋４－９</ADR><TXT></TXT><LAT>+35.42.2.545</LAT><LON>+139.44.52.555</LON><BYWY_NO></BYWY_NO><SNDFLG>3</SNDFLG></RCDELM><RCDELM><SEQ_NO>2</SEQ_NO><NAME>東京ドーム駐車場</NAME><TEL></TEL><ADR></ADR><TXT></TXT><LAT>+35.43.7.615</LAT><LON>+139.46.4.422</LON><BYWY_NO></BYWY_NO><SNDFLG>3</SNDFLG></RCDELM></INFO></LIST><LIST><DATE>20100801</DATE><TIME>104515</TIME><READ>1</READ><RCDSNM>1</RCDSNM><DIST><RCDELM><SEQ_NO>1</SEQ_NO><NAME>not displayed spot</NAME><TEL></TEL><ADR>not displayed address</ADR><TXT></TXT><LAT>+35.42.2.545</LAT><LON>+139.44.52.555</LON><BYWY_NO>1</BYWY_NO><SNDFLG>1</SNDFLG></RCDELM></DIST></LIST></SPML>";
            xml.append(mailRegXmlStr);
        } else if (url.equals("04003")) {
            // 問い合わせ先 一覧情報取得
            String mailRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>004000</CODE></RESULT><MAIL_ADDRESS>abc@abc.com</MAIL_ADDRESS><OPS_TEL>117</OPS_TEL></SPML>";
            xml.append(mailRegXmlStr);
        } else if (url.equals("79790002")) {
            // TConnect利用規約
            String mailRegXmlStr = "【TConnect利用規約】";
            xml.append(mailRegXmlStr);
        } else if (url.equals("23001")) {
            // メッセージ未読数問い合わせ
            String buff = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>004000</CODE></RESULT>";
            // The reply is built in two pieces; the result is a single XML document.
            buff += "<UNREAD_CNT>1</UNREAD_CNT><ALL_CNT>5</ALL_CNT></SPML>";
            xml.append(buff);
        } else {
            boolean isErrorFileExist = false;
            boolean isResponseFileExist = false;

            // The asset name is the request code plus ".xml"; for example, "05001" looks for
            // "05001.xml".
            String filename = url + ".xml";
            AssetManager assetMgr = context.getAssets();
            try {
                // Success here only records that the "error" asset exists. It is used only if the
                // response asset also exists.
                assetMgr.open("error");
                isErrorFileExist = true;
            } catch (FileNotFoundException e) {
                isErrorFileExist = false;
            } catch (IOException e) {
                // アセット読み込みでExceptionって・・・ありえないはず・・・
                e.printStackTrace();
                isErrorFileExist = false;
            }
            try {
                assetMgr.open(filename);
                isResponseFileExist = true;
            } catch (FileNotFoundException e) {
                // 応答ファイルが無いときは、エラーファイルも使わない
                isErrorFileExist = false;
            } catch (IOException e) {
                // アセット読み込みでExceptionって・・・ありえないはず・・・
                e.printStackTrace();
            }

            // The error asset takes priority over the response. Its text becomes both the returned
            // XML and the return code.
            if (isErrorFileExist) {
                // エラーコードファイルが在る場合、エラーコードが中身
                StringBuilder errorCodeBuf = loadXml("error", context);
                xml = errorCodeBuf;
                // Content that is not a number makes parseInt throw, and nothing in this method
                // catches it.
                int errorCode = Integer.parseInt(errorCodeBuf.toString());
                error = errorCode;
            } else if (isResponseFileExist) {
                // 原則: ファイルが見付かれば、成功したとする、ほとんどの場合、これ
                StringBuilder serviceBuf = loadXml(filename, context);
                xml = serviceBuf;
            } else {
                // どちらのファイルも無い
                error = 30;
            }
        }

        // The result is appended on every path, so an error code still comes with its text, or
        // with an empty string.
        result.append(xml.toString());
		// Blocks the calling thread for one second on every request, so it should not be called
		// where blocking matters.
		sleep(1000); //インジケータ表示を確認するため意図的にthreadをsleepさせる。
        return error;
    }

    public int ReqWeb(WebView webView, String serviceKey, Context context) {
        // Unlike getServiceUrl, this loads state first, so it also works before any other method
        // has run.
        if (!loadFile(context, false)) {
            // ファイル破損
            return STATUS_IO_ERROR;
        }

        // A service key not defined in the service file gives STATUS_DATA_ERROR without touching
        // the WebView.
        ServiceInfo serviceInfo = sService.getServiceInfo(serviceKey);
        if (null == serviceInfo) {
            // サービス情報が無い
            return STATUS_DATA_ERROR;
        }

        String url = serviceInfo.getUrl();
        webView.loadUrl(url);

        return STATUS_SUCCESS;
    }

    /**
     * Does not call loadFile, so sService must already be loaded by an earlier call. An unknown
     * key is logged and returns null.
     */
    public String getServiceUrl(String serviceKey) {
        ServiceInfo serviceInfo = sService.getServiceInfo(serviceKey);
        if (null == serviceInfo) {
            // サービス情報が無い
            Log4z.error("getServiceUrl: serviceInfo("+serviceKey+") is null");
            return null;
        }

        return serviceInfo.getUrl();
    }
    
     /**
     * ダミーデータを返す
     * 
     * @param target [in] リクエストのURLが入っている
     * 
     * @return ダミーの応答文字列
     */
    public String requestHttp(String target,String reqURL,String sessionId) {

    	// Only two targets produce text; any other target returns an empty string after the same
    	// one-second wait.
    	StringBuffer retuenStrBuff = new StringBuffer();

        if(target.equals(Constants.URL_HELPNET)){
        	//ヘルプネットXML送信
        	String helpMLTestStrBuff = "<help-ml><HelpReportRes>"
    		 +"<EMGKind></EMGKind>"
			 +"<SeqNo></SeqNo>"
			 +"<Result>"
			 +"<Judge>OK</Judge>"
			 +"<TelNo>117</TelNo>"
			 +"</Result>"
			 +"<Reason></Reason>"
			 +"<Detail></Detail>"
			 +"</HelpReportRes></help-ml>";
        	retuenStrBuff.append(helpMLTestStrBuff);
        }
        else if(target.equals(Constants.URL_ZENRYOKU_SERVER)){
            // Reads the field through the single instance, which is this same object.
            String zenryokuStatus = stubCtrl.getZenryokuStatus();
            Log4z.trace("zenryokuStatus: "+zenryokuStatus);
            //正常：0　エラー：1　サーバエラー：2　ID未登録：3　ID登録済：4
            if((zenryokuStatus != null) && (!zenryokuStatus.equals(""))){
    	        if(zenryokuStatus.equals("0")){
    	        	String zenryokuTestStrBuff = "\"dummyid\",\"0\"";
    	        	retuenStrBuff.append(zenryokuTestStrBuff);        		
    	        }
    	        else if(zenryokuStatus.equals("1")){
    	        	String zenryokuTestStrBuff = "\"dummyid\",\"1\"";
    	        	retuenStrBuff.append(zenryokuTestStrBuff);
    	        }
    	        else if(zenryokuStatus.equals("2")){
    	        	String zenryokuTestStrBuff = "\"\",\"2\"";
    	        	retuenStrBuff.append(zenryokuTestStrBuff);        		
    	        }
    	        else if(zenryokuStatus.equals("3")){
    	        	String zenryokuTestStrBuff = "\"dummyid\",\"3\"";
    	        	retuenStrBuff.append(zenryokuTestStrBuff);        		
    	        }
    	        else if(zenryokuStatus.equals("4")){
    	        	String zenryokuTestStrBuff = "\"dummyid\",\"4\"";
    	        	retuenStrBuff.append(zenryokuTestStrBuff);        		
    	        }else{
    	        	//通信エラー
    	        	String zenryokuTestStrBuff = "";
    	        	retuenStrBuff.append(zenryokuTestStrBuff);        		
    	        }
            }
            else{
            	String zenryokuTestStrBuff = "\"dummyid\",\"0\"";
            	retuenStrBuff.append(zenryokuTestStrBuff);
            }
        }
		// The delay applies to every target, including ones that get no reply text.
		sleep(1000);
		return retuenStrBuff.toString();
    }    

    /**
     * ダミーデータを返す
     * 
     * @return ログイン応答XML
     */
    private String setLoginResponse() {
    	// The current field values are traced before building the reply, which helps match a reply
    	// to its configuration.
    	StringBuffer retuenStrBuff = new StringBuffer();
    	Log4z.trace("code: "+code);
    	Log4z.trace("naviStatus: "+naviStatus);
    	Log4z.trace("naviPlan: "+naviPlan);
    	Log4z.trace("telNo: "+telNo);
    	Log4z.trace("helpNetStatus: "+helpNetStatus);
    	Log4z.trace("opsNaviFlag: "+opsNaviFlag);
    	Log4z.trace("gSecurityFlag: "+gSecurityFlag);
    	Log4z.trace("espoUse: "+espoUse);
    	Log4z.trace("preFlag: "+preFlag);
    	
        // The full success layout includes every field set through the setters. If setCode was
        // never called, code is still "" and the final else branch applies.
        if(code.equals("001000")){
        	// Values are inserted as-is with no XML escaping, so a value containing "<" would
        	// break the document.
        	String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>"+code+"</CODE></RESULT><ext1 /><NAVI_STATUS>"+naviStatus+"</NAVI_STATUS><NAVI_PLAN>"+naviPlan+"</NAVI_PLAN><USER_ID>"+userId+"</USER_ID><PASSWORD>111111</PASSWORD><TEL_NO>"+telNo+"</TEL_NO><MAIL_ADDRESS></MAIL_ADDRESS><HELPNET_STS>"+helpNetStatus+"</HELPNET_STS><HELPNET_ID>001MOSPGB#201010130001</HELPNET_ID><OPS_CENTER_TEL_NO>"+opsCenterTelNo+"</OPS_CENTER_TEL_NO><OPS_NAVI_FLAG>"+opsNaviFlag+"</OPS_NAVI_FLAG><G_SECURITY_FLAG>"+gSecurityFlag+"</G_SECURITY_FLAG><ESPO_USE>"+espoUse+"</ESPO_USE><PRE_FLAG>"+preFlag+"</PRE_FLAG></SPML>";
        	retuenStrBuff.append(userRegXmlStr);
        }else if(code.equals("101005")){
        	String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>"+code+"</CODE></RESULT><ext1 /><USER_ID>"+userId+"</USER_ID><PASSWORD>111111</PASSWORD></SPML>";
        	retuenStrBuff.append(userRegXmlStr);
        	
        }else if(code.equals("101006")){
        	String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>"+code+"</CODE></RESULT><ext1 /><USER_ID>"+userId+"</USER_ID><PASSWORD>111111</PASSWORD><AGREEMENT_CONTENT>Terms of service ... </AGREEMENT_CONTENT></SPML>";
        	retuenStrBuff.append(userRegXmlStr);
        	
        }else if(code.equals("101007")){
        	String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>"+code+"</CODE></RESULT><ext1 /><USER_ID>"+userId+"</USER_ID><PASSWORD>111111</PASSWORD><TEL_NO>"+telNo+"</TEL_NO><AGREEMENT_CONTENT>Terms of service ... </AGREEMENT_CONTENT></SPML>";
        	retuenStrBuff.append(userRegXmlStr);
    	
        }else if((code.equals("101008"))||(code.equals("101009"))||(code.equals("101010"))){
        	String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>"+code+"</CODE></RESULT><ext1 /><USER_ID>"+userId+"</USER_ID><PASSWORD>111111</PASSWORD><TEL_NO>"+telNo+"</TEL_NO></SPML>";
        	retuenStrBuff.append(userRegXmlStr);
        	
        }else{
        	// Any other code, including the empty default, gives only the result element.
        	String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>"+code+"</CODE></RESULT><ext1 /></SPML>";
        	retuenStrBuff.append(userRegXmlStr);
        }
		return retuenStrBuff.toString();
    }
    
    /**
     * ダミーデータを返す スマートG-BOOK向け新ログインインターフェース
     * 
     * @return ログイン応答XML
     */
    private String setLoginEntryResponse() {
    	// Follows setLoginResponse branch for branch but is driven by codeEntry, and it also
    	// traces userId.
    	StringBuffer retuenStrBuff = new StringBuffer();
    	Log4z.trace("codeEntry: "+codeEntry);
    	Log4z.trace("naviStatus: "+naviStatus);
    	Log4z.trace("naviPlan: "+naviPlan);
    	Log4z.trace("userId: "+userId);
    	Log4z.trace("telNo: "+telNo);
    	Log4z.trace("helpNetStatus: "+helpNetStatus);
    	Log4z.trace("opsNaviFlag: "+opsNaviFlag);
    	Log4z.trace("gSecurityFlag: "+gSecurityFlag);
    	Log4z.trace("espoUse: "+espoUse);
    	Log4z.trace("preFlag: "+preFlag);
    	
        if(codeEntry.equals("001000")){
        	String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>"+codeEntry+"</CODE></RESULT><ext1 /><NAVI_STATUS>"+naviStatus+"</NAVI_STATUS><NAVI_PLAN>"+naviPlan+"</NAVI_PLAN><USER_ID>"+userId+"</USER_ID><PASSWORD>111111</PASSWORD><TEL_NO>"+telNo+"</TEL_NO><MAIL_ADDRESS></MAIL_ADDRESS><HELPNET_STS>"+helpNetStatus+"</HELPNET_STS><HELPNET_ID>001MOSPGB#201010130001</HELPNET_ID><OPS_CENTER_TEL_NO>"+opsCenterTelNo+"</OPS_CENTER_TEL_NO><OPS_NAVI_FLAG>"+opsNaviFlag+"</OPS_NAVI_FLAG><G_SECURITY_FLAG>"+gSecurityFlag+"</G_SECURITY_FLAG><ESPO_USE>"+espoUse+"</ESPO_USE><PRE_FLAG>"+preFlag+"</PRE_FLAG></SPML>";
        	retuenStrBuff.append(userRegXmlStr);
        }else if(codeEntry.equals("101005")){
        	String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>"+codeEntry+"</CODE></RESULT><ext1 /><USER_ID>"+userId+"</USER_ID><PASSWORD>111111</PASSWORD></SPML>";
        	retuenStrBuff.append(userRegXmlStr);
        	
        }else if(codeEntry.equals("101006")){
        	String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>"+codeEntry+"</CODE></RESULT><ext1 /><USER_ID>"+userId+"</USER_ID><PASSWORD>111111</PASSWORD><AGREEMENT_CONTENT>Terms of service ... </AGREEMENT_CONTENT></SPML>";
        	retuenStrBuff.append(userRegXmlStr);
        	
        }else if(codeEntry.equals("101007")){
        	String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>"+codeEntry+"</CODE></RESULT><ext1 /><USER_ID>"+userId+"</USER_ID><PASSWORD>111111</PASSWORD><TEL_NO>"+telNo+"</TEL_NO><AGREEMENT_CONTENT>Terms of service ... </AGREEMENT_CONTENT></SPML>";
        	retuenStrBuff.append(userRegXmlStr);
    	
        }else if((codeEntry.equals("101008"))||(codeEntry.equals("101009"))||(codeEntry.equals("101010"))){
        	String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>"+codeEntry+"</CODE></RESULT><ext1 /><USER_ID>"+userId+"</USER_ID><PASSWORD>111111</PASSWORD><TEL_NO>"+telNo+"</TEL_NO></SPML>";
        	retuenStrBuff.append(userRegXmlStr);
        	
        }else{
        	String userRegXmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><RESULT><CODE>"+codeEntry+"</CODE></RESULT><ext1 /></SPML>";
        	retuenStrBuff.append(userRegXmlStr);
        }
		return retuenStrBuff.toString();
    }

    /**
     *　指定時間スリープさせる
     *
     */
    private void sleep(long sleepTime) {
    	try{
    		// An interrupt ends the wait early and is swallowed; the thread's interrupted status
    		// is not restored.
    		Thread.sleep(sleepTime);
        }catch(InterruptedException exIE){

        }
    }
    
    /**
     * 全使連利用規約　画面表示試験用フラグをセット
     * @param zenryokuStatus
     * 
     */
    public void setZenryokuStatus(String zenryokuStatus) {
    	this.zenryokuStatus = zenryokuStatus;
    }
    
    /**
     * 全使連利用規約　画面表示試験用フラグを取得
     * @return zenryokuStatus
     */
    public String getZenryokuStatus(){
    	return this.zenryokuStatus;
    }

    /**
     * ログイン状態フラグをセット
     * @param loginStatus
     * 
     */
    public void setLoginStatus(String loginStatus) {
    	// Null or empty becomes "3", so the stored value is never empty after this setter runs.
    	if((loginStatus != null)&&(!loginStatus.equals(""))){
    		this.loginStatus = loginStatus;
    	}else{
    		this.loginStatus = "3";
    	}
    }
    
    /**
     * ログイン状態フラグを取得
     * @return loginStatus
     */
    public String getLoginStatus(){
    	return this.loginStatus;
    }

	/**
	 * 返却コードをセット
	 * @param codeEntry
	 * 
	 */
	public void setCodeEntry(String codeEntry) {
		// Null or empty becomes "001000", which selects the full success layout in
		// setLoginEntryResponse.
		if((codeEntry == null)||(codeEntry.equals(""))){
			this.codeEntry = "001000";
		}else{
			this.codeEntry = codeEntry;
		}
	}
	
	/**
	 * 返却コードを取得
	 * @return codeEntry
	 */
	public String getCodeEntry(){
		return this.codeEntry;
	}    

    /**
     * 返却コードをセット
     * @param code
     * 
     */
    public void setCode(String code) {
    	// Null or empty becomes "001000", which selects the full success layout in
    	// setLoginResponse.
    	if((code == null)||(code.equals(""))){
        	this.code = "001000";
    	}else{
    		this.code = code;
    	}
    }
    
    /**
     * 返却コードを取得
     * @return code
     */
    public String getCode(){
    	return this.code;
    }
    
    
    
    /**
     * ナビゲーションステータスをセット
     * @param naviStatus
     * 
     */
    public void setNaviStatus(String naviStatus) {
    	// Null or empty becomes "1".
    	if((naviStatus == null)||(naviStatus.equals(""))){
    		this.naviStatus = "1";
    	}else{
    		this.naviStatus = naviStatus;
    	}
    }
    
    
    
    /**
     * ナビゲーションステータス取得
     * @return naviStatus
     */
    public String getNaviStatus(){
    	return this.naviStatus;
    }
    
    
    
    /**
     * ナビゲーションプランをセット
     * @param naviPlan
     * 
     */
    public void setNaviPlan(String naviPlan) {
    	// Null or empty becomes "0".
    	if((naviPlan == null)||(naviPlan.equals(""))){
    		this.naviPlan = "0";
    	}else{
    		this.naviPlan = naviPlan;
    	}
    }
    
    
    
    /**
     * ナビゲーションプラン取得
     * @return naviPlan
     */
    public String getNaviPlan(){
    	return this.naviPlan;
    }
    
    
    
    /**
     * T-Connect tel_noをセット
     * @param telNo
     * 
     */
    public void setTelNo(String telNo) {
    	    // Stored with no defaulting, so a null telNo appears as the text "null" in login
    	    // replies.
    	    this.telNo = telNo;
    }
    
    
    
    /**
     * T-Connect tel_no取得
     * @return telNo
     */
    public String getTelNo(){
    	return this.telNo;
    }
    
    
    
    /**
     * Helpnetステータスをセット
     * @param helpNetStatus
     * 
     */
    public void setHelpNetStatus(String helpNetStatus) {
    	// Null or empty becomes "1".
    	if((helpNetStatus == null)||(helpNetStatus.equals(""))){
    		this.helpNetStatus = "1";
    	}else{
    		this.helpNetStatus = helpNetStatus;
    	}
    }
    
    
    
    /**
     * Helpnetステータス取得
     * @return helpNetStatus
     */
    public String getHelpNetStatus(){
    	return this.helpNetStatus;
    }
    
    
    
    /**
     * Opsnaviフラグをセット
     * @param opsNaviFlag
     * 
     */
    public void setOpsNaviFlag(String opsNaviFlag) {
    	// Null or empty becomes "0".
    	if((opsNaviFlag == null)||(opsNaviFlag.equals(""))){
    		this.opsNaviFlag = "0";
    	}else{
    		this.opsNaviFlag = opsNaviFlag;
    	}
    }
    
    
    
    /**
     * Opsnaviフラグ取得
     * @return opsNaviFlag
     */
    public String getOpsNaviFlag(){
    	return this.opsNaviFlag;
    }
        
  
    
    /**
     * ESPO用フラグをセット
     * @param espoUse
     * 
     */
    public void setEspoUse(String espoUse) {
    	// Null or empty becomes "0".
    	if((espoUse == null)||(espoUse.equals(""))){
    		this.espoUse = "0";
    	}else{
    		this.espoUse = espoUse;
    	}
    }
    
    
    
    /**
     * ESPO用フラグ取得
     * @return espoUse
     */
    public String getEspoUse(){
    	return this.espoUse;
    }
    
    
    
    /**
     * gSecurityフラグをセット
     * @param gSecurityFlag
     * 
     */
    public void setgSecurityFlag(String gSecurityFlag) {
    	// Null or empty becomes "0".
    	if((gSecurityFlag == null)||(gSecurityFlag.equals(""))){
    		this.gSecurityFlag = "0";
    	}else{
    		this.gSecurityFlag = gSecurityFlag;
    	}
    }
    
    
    
    /**
     * gSecurityフラグ取得
     * @return gSecurityFlag
     */
    public String getgSecurityFlag(){
    	return this.gSecurityFlag;
    }
    
 
    
    /**
     * pre_flagフラグをセット
     * @param preFlag
     * 
     */
    public void setPreFlag(String preFlag) {
    	// Null or empty becomes "0".
    	if((preFlag == null)||(preFlag.equals(""))){
    		this.preFlag = "0";
    	}else{
    		this.preFlag = preFlag;
    	}
    }
    
    
    
    /**
     * pre_flagフラグ取得
     * @return preFlag
     */
    public String getPreFlag(){
    	return this.preFlag;
    }
     
  
    
    /**
     * ops_centerフラグをセット
     * @param opsCenterTelNo
     * 
     */
    public void setOpsCenterTelNo(String opsCenterTelNo) {
    	// Null or empty becomes "117".
    	if((opsCenterTelNo == null)||(opsCenterTelNo.equals(""))){
    		this.opsCenterTelNo = "117";
    	}else{
    		this.opsCenterTelNo = opsCenterTelNo;
    	}
    }
    
    
    
    /**
     * ops_centerフラグ取得
     * @return opsCenterTelNo
     */
    public String getOpsCenterTelNo(){
    	return this.opsCenterTelNo;
    }
    
     
    
    /**
     * user_idをセット
     * @param userId
     * 
     */
    public void setUserId(String userId) {
    	// Null or empty is replaced with a fixed default id.
    	if((userId == null)||(userId.equals(""))){
    		this.userId = "GB#201010130001";
    	}else{
    		this.userId = userId;
    	}
    }
    
    
    
    /**
     * user_id取得
     * @return userId
     */
    public String getUserId(){
    	return this.userId;
    }

    /**
     * SIMフラグをセット
     * @param simFlag
     * 
     */
    public void setSimFlag(String simFlag) {
    	// Null or empty becomes "0".
    	if((simFlag == null)||(simFlag.equals(""))){
    		this.simFlag = "0";
    	}else{
    		this.simFlag = simFlag;
    	}
    	// Keeps number in step with the flag; setting the flag is the path that updates both
    	// fields together.
    	this.setNumber(this.simFlag);
    }
    
    /**
     * SIMフラグ取得
     * @return simFlag
     */
    public String getSimFlag(){
    	return this.simFlag;
    }

    /**
     * 電話番号設定
     * @param simFlag
     */
    public void setNumber(String simFlag){
    	// "0" gives a fixed number and "1" clears it. Any other flag value leaves the previous
    	// number in place, and a null argument would throw.
    	if(simFlag.equals("0")){
    		this.number = "09012345678";
    	}else if(simFlag.equals("1")){
    		this.number = "";
    	}
        Log4z.trace("simFlag: "+simFlag);
        Log4z.trace("number: "+number);
    }
    
    /**
     * 電話番号取得
     * @return number
     */
    public String getNumber(){
    	return this.number;
    }
    
    /**
     * パスワードをセット
     * @param password
     * 
     */
    public void setPassword(String password) {
    	// Stored as given; the login replies in this class write their own fixed password instead
    	// of reading this field.
    	this.password = password;
    }
    
    /**
     * パスワード取得
     * @return password
     */
    public String getPassword(){
    	return this.password;
    }  


    /**
     * Reads a bundled asset line by line into one string and returns what it has read, possibly
     * empty, if an IOException occurs.
     */
    private StringBuilder loadXml(String filename, Context context) {
        StringBuilder buffer = new StringBuilder();
        AssetManager assetMgr = context.getAssets();
        InputStream inputS = null;
        try {
            inputS = assetMgr.open(filename);
            // InputStreamReader without a charset uses the platform default encoding.
            BufferedReader br = new BufferedReader(new InputStreamReader(inputS));
            String line;
            while (null != (line = br.readLine())) {
                String subLine = "";
                // Lines are trimmed and joined with no separator; "  <A>", "", " <B/>" become
                // "<A><B/>".
                line = line.trim();

                // Lines shorter than four characters keep subLine empty, so they are never treated
                // as comment lines.
                if (line.length() >= 4) {
                    subLine = line.substring(0, 4);
                }

                // コメント行と空行は読み飛ばす
                if (!subLine.equals("<!--") && !line.equals("")) {
                    // Only lines that begin with "<!--" are dropped; the later lines of a comment
                    // that spans several lines are kept.
                    buffer.append(line);
                }
            }
            br.close();
        } catch (IOException ignored) {
        }
        return buffer;
    }


    /**
     * Returns {count, interval} for a service key, or two empty strings when no service is loaded
     * or the key is unknown. It does not load files itself.
     */
    public String[] getPollingInfo(String serviceKey) {
        String[] strings = { "", "" };
        if (null == sService) {
            return strings;
        }

        ServiceInfo serviceInfo = sService.getServiceInfo(serviceKey);
        if (null == serviceInfo) {
            return strings;
        }

        strings[0] = serviceInfo.getCount();
        strings[1] = serviceInfo.getInterval();

        return strings;
    }

    /**
     * Scans the pickup list in order and returns the returnUrl of the first match, or "" when
     * nothing matches or no service is loaded.
     */
    public String getReplacementUrl(String presentUrl, String destUrl) {
        String returnUrl = "";
        if (null == sService) {
            return returnUrl;
        }

        ArrayList<Pickup> pickupList = sService.getPickupList();
        if (null == pickupList) {
            return returnUrl;
        }

        for (Pickup pickup : pickupList) {
            // An entry with no presentUrl matches on the destination prefix alone and needs a
            // non-empty url. For example, url "/pay" matches destUrl "/pay/done".
            if (null == pickup.getPresentUrl() || pickup.getPresentUrl().equals("")) {
                if (!pickup.getUrl().equals("") && null != destUrl && destUrl.startsWith(pickup.getUrl())) {
                    returnUrl = pickup.getReturnUrl();
                    break;
                }
            }
            else {
                // An entry with a presentUrl needs both prefixes to match. An empty url matches
                // any destination, because startsWith("") is true.
                if (null != presentUrl && null != destUrl &&
                        presentUrl.startsWith(pickup.getPresentUrl()) && destUrl.startsWith(pickup.getUrl())) {
                    returnUrl = pickup.getReturnUrl();
                    break;
                }
            }
        }

        return returnUrl;
    }

    public String getPassport() {
        // Returns null when the signature is not loaded yet (this method does not call loadFile)
        // or when no passport is saved.
        if (null == sSignature || !sSignature.hasPassport()) {
            return null; //Passportが無い
        }

        return sSignature.getPassport();
    }

    private static String getVersionName(Context context) {
        // Stays null if the package lookup fails; getGBookHeader turns that into an empty string.
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionName;
    }

    /**
     * Requires sService to be loaded already. Example result: "ver=V;Device=Android
     * M;Serial=applink;Tel=0000000000000;sysver=Android R;lang=ja;appver=A".
     */
    public String getGBookHeader(Context context) {
        // HTTPリクエストに付与する G-BOOK 規定のヘッダ文字列
        return MessageFormat.format(
                HTTP_REQ_HEADER_FORMAT_SMART_GBOOK,
                nullSafe(sService.getVer()),
                android.os.Build.MODEL,
                OUTSIDE_CP_SERIAL,
                OUTSIDE_CP_TEL,
                nullSafe(android.os.Build.VERSION.RELEASE),
                nullSafe(Locale.getDefault().getLanguage()),
                nullSafe(getVersionName(context)));
    }

    private String nullSafe(String s) {
        // Keeps MessageFormat from writing "null" into the header for missing values.
        return null == s ? "" : s;
    }

    /**
     *
     * @param isIdLogin IDログインしている(false: Gログイン)
     * @param isAcceptedRules 規約承諾済み
     * @param isSaved IDログイン保存(false: 保存してない)
     * @return ログイン種別
     */
    private static int toLoginType(boolean isIdLogin, boolean isAcceptedRules,boolean isSaved) {

        // Builds the type from bits: G login sets 0x04, accepted rules add 0x02, saved adds 0x01.
        // For example, (false, false, true) gives 4 | 1 = 5 and (true, true, false) gives 2.
        int loginType;
        if (!isIdLogin) {
            loginType = LOGIN_TYPE_BIT_G_LOGIN;
        }
        else {
            loginType = 0;
        }

        if (isAcceptedRules) {
            loginType |= LOGIN_TYPE_BIT_LOGINED;
        }

        if (isSaved) {
            loginType |= LOGIN_TYPE_BIT_SAVE;
        }

        return loginType;
    }
}
