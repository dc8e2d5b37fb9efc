/*
 * Shows the text that the CallNavi stub passed in its "xml" extra, and offers buttons that call
 * the other way, from navigation to launcher. Each button builds a fixed sample SMGBML request and
 * passes it to one CallLauncher singleton method; apart from the start-launcher branch, the
 * returned string is only written to the trace log. The back key closes the screen.
 */
package jp.co.alridor.smartGBOOK.launcher.debug;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

public class DebugNaviActivity extends Activity implements View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A missing extra is replaced by an empty string, so the TextView never gets null.
		String xml = getIntent().getStringExtra("xml");
		if (xml == null) {
			xml = "";
		}
		setContentView(R.layout.form_debug_navi_layout);

		TextView textView = (TextView)findViewById(R.id.TextViewDebugNavi);
		textView.setText(xml);

		Button button;

		// Each button is null-checked, so the layout may leave any of them out without a crash.
		button = (Button)findViewById(R.id.ButtonNaviStartLauncher);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (Button)findViewById(R.id.ButtonNaviGetTraffic);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (Button)findViewById(R.id.ButtonNaviSendProbe);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (Button)findViewById(R.id.ButtonNaviReqUpload);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (Button)findViewById(R.id.ButtonNaviReqDownload);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (Button)findViewById(R.id.ButtonNaviCheckAuthorization);
		if (button != null) {
			button.setOnClickListener(this);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/*==============/
	/	KEY EVENT
	/==============*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode) {
		// Back is consumed here and finishes the activity; other keys fall through to the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*==============/
	/	ON CLICK
	/==============*/
	public void onClick(View view)
	{
		// The initial sb is replaced in each branch; destination is handed as an output builder to
		// the traffic and authorization calls, and its contents are not read afterwards.
		StringBuffer sb = new StringBuffer();
		StringBuilder destination = new StringBuilder(0);

		// Stays null for the start-launcher branch and for any other view, so the trace then logs
		// null.
		String xml = null;
		int vId = view.getId();
		if (vId == R.id.ButtonNaviStartLauncher) {
			EditText editText = (EditText)findViewById(R.id.EditTextNaviLauncher);
			// The typed screen ID is wrapped in a single SCRN_ID element before being passed to
			// startLauncherFromNavi.
			String screenXml = sendXmlScreenId("SCRN_ID", editText.getText().toString());
			CallLauncher.getInstance().startLauncherFromNavi(this, screenXml);
		}
		else if (vId == R.id.ButtonNaviGetTraffic) {
			sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<SMGBML>");
			sb.append("<TRF_KIND>2</TRF_KIND>");
			sb.append("<PRC_MD>1</PRC_MD>");  
			sb.append("<USR_POS_DTM>wgs</USR_POS_DTM>");
			sb.append("<USR_POS_UNT>deg</USR_POS_UNT>");
			sb.append("<ORG_LAT>123.456789</ORG_LAT>");
			sb.append("<ORG_LON>21.987654</ORG_LON>");
			sb.append("<ORG_RAD>100000</ORG_RAD>");
			sb.append("</SMGBML>");
			xml = CallLauncher.getInstance().getTrafficInfoFromNavi(this, sb.toString(), destination);
		}
		else if (vId == R.id.ButtonNaviSendProbe) {
			sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<SMGBML>");
			sb.append("<USR_POS_DTM>wgs</USR_POS_DTM>");
			sb.append("<USR_POS_UNT>dms</USR_POS_UNT>");
			sb.append("<RUTE_COND>0</RUTE_COND>");
			sb.append("<JAM_FLG>0</JAM_FLG>");
			sb.append("<PRDCT_TIME>120</PRDCT_TIME>");
			sb.append("<ORG_LAT>35.12.34.056</ORG_LAT>");
			sb.append("<ORG_LON>135.12.34.056</ORG_LON>");
			sb.append("<DST_LAT>35.12.35.056</DST_LAT>");
			sb.append("<DST_LON>135.12.34.056</DST_LON>");
			sb.append("<OD_CRE_DT>2011-08-22T15:27:50Z</OD_CRE_DT>");
			// CRS_NUM is 2, matching the two CRS_LST entries appended below.
			sb.append("<CRS_NUM>2</CRS_NUM>");
			sb.append("<CRS_LST><CRS_LAT>35.12.34.080</CRS_LAT><CRS_LON>135.12.34.056</CRS_LON></CRS_LST>");
			sb.append("<CRS_LST><CRS_LAT>35.12.34.100</CRS_LAT><CRS_LON>135.12.34.056</CRS_LON></CRS_LST>");
			sb.append("</SMGBML>");
			xml = CallLauncher.getInstance().sendOdDataFromNavi(this, sb.toString());
		}
		else if (vId == R.id.ButtonNaviReqUpload) {
			sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<SMGBML>");
			// UP_NUM is 2, matching the two UP_LST entries that follow.
			sb.append("<UP_NUM>2</UP_NUM>");
			sb.append("<UP_LST><FILE_KIND>01</FILE_KIND><FILE_NAME>/data/data/th.co.dmap.smartGBOOK/files/myfavorite</FILE_NAME></UP_LST>");
			sb.append("<UP_LST><FILE_KIND>02</FILE_KIND><FILE_NAME>history</FILE_NAME></UP_LST>");
			sb.append("</SMGBML>");
			xml = CallLauncher.getInstance().reqUploadDataFromNavi(this, sb.toString());
		}
		else if (vId == R.id.ButtonNaviReqDownload) {
			sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<SMGBML>");
			// DOWN_NUM is 2, matching the two DOWN_LST entries that follow.
			sb.append("<DOWN_NUM>2</DOWN_NUM>");
			sb.append("<DOWN_LST><FILE_KIND>01</FILE_KIND><FILE_NAME>/data/data/th.co.dmap.smartGBOOK/aaa/myfavorite</FILE_NAME></DOWN_LST>");
			sb.append("<DOWN_LST><FILE_KIND>02</FILE_KIND><FILE_NAME>history</FILE_NAME></DOWN_LST>");
			sb.append("</SMGBML>");
			xml = CallLauncher.getInstance().reqDownloadDataFromNavi(this, sb.toString());
		}
		else if (vId == R.id.ButtonNaviCheckAuthorization) {
			sb = new StringBuffer();
			// Unlike the other requests, this one includes newlines and indentation between
			// elements.
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
			sb.append("<SMGBML>\n");
			sb.append("  <GPS_TIME>1315100263892</GPS_TIME>\n");
			sb.append("</SMGBML>\n");
			xml = CallLauncher.getInstance().checkAuthorizationFromNavi(this, sb.toString(), destination);
		}
		Log4z.trace("result ", xml);
	}

	/**
	 * Builds a one-element document with screenId inserted as-is; for example tag "SCRN_ID" and
	 * screenId "A01" give the XML header followed by <SMGBML><SCRN_ID>A01</SCRN_ID></SMGBML>.
	 */
	String sendXmlScreenId(String tag, String screenId) {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<SMGBML>");
		sb.append("<" + tag + ">" + screenId + "</" + tag + ">");
		sb.append("</SMGBML>");
		return sb.toString();
	}
}
