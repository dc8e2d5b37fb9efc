package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.co.alridor.smartGBOOK.launcher.append.AppEndBean;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;

import org.apache.http.util.EncodingUtils;

/**
 * Connection class to fetch and check the app end messages.
 * 
 */
public class AppEndConnector {
	
	/**
	 * Eagerly created single instance shared by every caller through getInstance().
	 */
	private static AppEndConnector connector = new AppEndConnector();
	
	public static AppEndConnector getInstance() {
		return connector;
	}

	/**
	 * Download the app end text.
	 * 
	 * @param context
	 *            Activity
	 * @return the downloaded text, or an empty string on failure. (String)
	 */
	public String requestGetAppEndTxt(Context context) {
		InputStreamReader streamReader = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(Constants.URL_APP_END_TXT);
			URLConnection uri = url.openConnection();
			// The remote text is always decoded as UTF-8, whatever charset the server declares.
			streamReader = new InputStreamReader(uri.getInputStream(), "UTF-8");
			reader = new BufferedReader(streamReader);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line terminators, so each line gets "\n" back. A body of
				// "a\r\nb" comes out as "a\nb\n".
				sb.append(line).append("\n");
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a malformed URL or a network error, yields "" rather than
			// null, so callers can always use the result.
			return "";
		} finally {
			try {
				// The reader is closed first because closing it also closes the stream reader it
				// wraps. The second close then has nothing left to do.
				if (reader != null) {
					reader.close();
				}
				if (streamReader != null) {
					streamReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String requestGetAppEndTxtFromAssets(Context context) {
		String result = "";
		try {
			InputStream iS =context.getResources().getAssets().open("AppEnd.txt");
			int size = iS.available();
			byte[] byteArray = new byte[size];
			iS.read(byteArray);
			// An empty result means either an empty asset or a failure to open or read it.
			result = EncodingUtils.getString(byteArray, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	

	/**
	 * Find the app end message to show now.
	 * 
	 * @param xml
	 *            App end XML data. (UTF-8)
	 * @param context
	 *            Activity
	 * @return index of the message to show, or -1 if none.
	 */
	public int checkAppEnd(String xml, Context context) {
		List<AppEndBean> list = AppEndBean.parseXml(xml);
		// No entries parsed means there is nothing to show.
		if(list.size() < 1 ){
			return -1;
		}
		// Display counts persist per message number in the "PreAppEnd" preferences, so they
		// survive restarts.
		SharedPreferences preferences = context.getSharedPreferences("PreAppEnd",Context.MODE_PRIVATE);
		// first message within its display period and display count
		for(int i = 0; i < list.size(); i++){
			AppEndBean bean = list.get(i);
			if(compareShowTime(bean.getsDay(),bean.geteDay())){
				int number = bean.getDisplayNum();
				// A display count of 0 means no limit. The message is returned without touching
				// its stored count.
				if(number == 0) return i;
				String packagesgc = bean.getMessageNo();
				int i_number = preferences.getInt(packagesgc,0);
				// With a limit of 3, the message is shown at stored counts 0, 1 and 2, stored as
				// 1, 2 and 3. From then on it is skipped and the next in-period entry is tried.
				if(i_number < number){
					// count this display
					SharedPreferences.Editor ed = preferences.edit();
					ed.putInt(packagesgc, i_number+1);
					ed.apply();
					return i;
				}
			}
		}
		return -1;
	}
	
	private boolean compareShowTime(String sday,String eday){
		SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			Date show_sDay = hourFormat.parse(sday);
			Date show_eDay = hourFormat.parse(eday);
			Date sysDay =new Date();
			// Both bounds are exclusive. At exactly the start or end instant the message is not in
			// its period.
			if((sysDay.after(show_sDay))&&(sysDay.before(show_eDay))){
				return true;
			}
		} catch (ParseException e) {
			// An unparseable start or end date puts the message out of its period rather than
			// failing the check.
			return false;
		}
		return false;
	}

}
