/*
 * Shows the traffic item of the latest VA03 response when the screen opens, and replaces it each
 * time updateContent delivers a response whose traffic item is enabled. Both paths go through
 * setContent, which fills the category, title, detail and provider text views. When a provider URL
 * is present, setContent also makes the provider line open that URL in a browser.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.VoiceAgent.R;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.BaseActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAModel;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.Util;

public class TrafficDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_detail);
		VAModel.Traffic t = VAData.latestVA03Response.results.traffic;
		// A disabled item is swapped for a new empty Traffic, so the layout is still filled
		// through the same path instead of showing stale or missing data.
		setContent(t.IsEnabled() ? t : new VAModel.Traffic());
	}
	
	@Override
	protected void updateContent(VAModel.VAResponse res) {
		super.updateContent(res);
		VAModel.Traffic t = res.results.traffic;
		// A disabled traffic item in an update is ignored, so whatever is shown stays on screen.
		if(t.IsEnabled()){
			setContent(t);
		}
	}
	
	private void setContent(final VAModel.Traffic traffic) {
		TextView textView;
		textView = (TextView)findViewById(R.id.activity_traffic_detail_category);
		textView.setText(Util.getStringWithFormatOrDefault(traffic.Type, "", ""));

		textView = (TextView)findViewById(R.id.activity_traffic_detail_traffic);
		textView.setText(Util.getStringWithFormatOrDefault(traffic.Title, "", ""));

		textView = (TextView)findViewById(R.id.activity_traffic_detail_detail);
		textView.setText(Util.getStringWithFormatOrDefault(traffic.Detail, "", ""));

		textView = (TextView)findViewById(R.id.activity_traffic_detail_detail_information_resource);
		textView.setText(Util.getStringWithFormatOrDefault(traffic.CpName, "【%s】", ""));
		// The listener is attached only when a URL exists, so a provider line without a URL does
		// nothing when tapped.
		if (!Util.isNullOrEmpty(traffic.CpUrl)) {
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mAllControlEnable is read at tap time, not when the listener is attached, so
					// disabling controls later still blocks navigation.
					if (!mAllControlEnable) {
						Log.i("BaseActivity", "all control disabled.");
						return;
					}
					if (traffic.CpUrl != null && !traffic.CpUrl.isEmpty()) {
						toBrowser(traffic.CpUrl);
					}
				}
			});
		}
	}

}
