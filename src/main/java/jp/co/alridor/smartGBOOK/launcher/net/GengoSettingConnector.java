/*
 * Downloads a text document from the URL in Constants.URL_GENGO_SETTING_TXT and returns it as one
 * string, through the instance from getInstance. The read blocks the calling thread until the
 * whole body has arrived or an error occurs. Any failure is reported as an empty string, not as an
 * exception.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import jp.co.alridor.smartGBOOK.launcher.util.Constants;

/**
 * 元号設定通信クラスです。
 */
public class GengoSettingConnector {
    private static GengoSettingConnector connector = new GengoSettingConnector();

    private String  TEST_XML = "<SMGBML>\n" +
                        "    <GENGO>\n" +
                        "        <YM_ST>200001</YM_ST>\n" +
                        "        <YM_EN>201803</YM_EN>\n" +
                        "        <NAME>平成</NAME>\n" +
                        "    </GENGO>\n" +
                        "    <GENGO>\n" +
                        "        <YM_ST>201804</YM_ST>\n" +
                        "        <YM_EN>201807</YM_EN>\n" +
                        "        <NAME>テスト</NAME>\n" +
                        "    </GENGO>\n" +
                        "    <GENGO>\n" +
                        "        <YM_ST>201808</YM_ST>\n" +
                        "        <YM_EN>299912</YM_EN>\n" +
                        "        <NAME>架空</NAME>\n" +
                        "    </GENGO>\n" +
                        "</SMGBML>\n";

	/**
	 * 当クラスのインスタンスを取得します。
	 * @return 当クラスのインスタンス
	 */
	public static GengoSettingConnector getInstance(){
		return GengoSettingConnector.connector;
	}

    /**
     * 元号設定ファイルの文字列を取得します
     * @param context コンテキスト
     * @return 元号設定ファイルの文字列、異常時は空文字.
     */
    public String requestGetGengoSettingTxt(Context context){
        InputStreamReader in = null;
        BufferedReader br = null;
        String result = "";

        try{
            URL url = new URL(Constants.URL_GENGO_SETTING_TXT);
            URLConnection con = url.openConnection();
            in = new InputStreamReader(con.getInputStream(), "UTF-8");
            br = new BufferedReader(in);
            String buf;
            StringBuilder sb = new StringBuilder();
            // readLine strips each line terminator and a "\n" is appended in its place. For
            // example, "A\r\nB" becomes "A\nB\n", and an empty body gives "".
            while((buf = br.readLine()) != null) {
                sb.append(buf);
                sb.append("\n");
            }
            result = sb.toString();
      } catch(Exception e){
          // Any exception, whether from building the URL, connecting or reading, discards the
          // partial text and yields "".
          e.printStackTrace();
          result = "";
      } finally{
          // Closing the BufferedReader also closes the reader it wraps, so the second close
          // repeats it. A close failure is only printed and does not change the result.
          try{
              if(br != null){
                  br.close();
              }
              if(in != null){
                  in.close();
              }
          } catch(IOException e){
              e.printStackTrace();
          }
      }
      return result;
    }
}
