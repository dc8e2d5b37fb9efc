/*
 * Shows the weather item of the latest VA03 response when the screen opens, and re-renders it each
 * time updateContent delivers an enabled weather item. setContent fills the icon, area, forecast
 * date, update time, forecast text and high and low temperatures. It then rebuilds one rainfall
 * row per RainfallInfo and sets up the provider credit line, which opens the provider URL when one
 * is given. Timestamps are parsed as UTC and shown in Tokyo time.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.TimeZone;

import jp.co.alridor.smartGBOOK.VoiceAgent.R;
import jp.co.alridor.smartGBOOK.VoiceAgent.UIAsyncImageView.UIAsyncImageView;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.BaseActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAModel;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.Util;

public class WeatherDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_detail);
		VAModel.Weather w = VAData.latestVA03Response.results.weather;
		setContent(w.IsEnabled() ? w : new VAModel.Weather());
	}
	
	@Override
	protected void updateContent(VAModel.VAResponse res) {
		super.updateContent(res);
		VAModel.Weather w = res.results.weather;
		if(w.IsEnabled()){
			setContent(w);
		}
	}
	
	private void setContent(final VAModel.Weather weather) {
		TextView textView;
		UIAsyncImageView imageView;

		String baseUrl = weather.weatherInfo.ImageUrl;
		// The image request is made only when a URL exists, so an empty URL leaves the icon view
		// as it was.
		if (!Util.isNullOrEmpty(baseUrl)) {
			imageView = (UIAsyncImageView) findViewById(R.id.activity_weather_detail_icon_image);
			imageView.setImageUrl(baseUrl, R.drawable.va_photo_no_image);
		}

		textView = (TextView) findViewById(R.id.activity_weather_detail_location);
		textView.setText(weather.AreaName);

		TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
		TimeZone jpnTimeZone = TimeZone.getTimeZone("Asia/Tokyo");
		textView = (TextView) findViewById(R.id.activity_weather_detail_date);
		// The forecast date is shown as month, day and weekday, for example a UTC instant
		// converted to the matching Tokyo calendar day.
		textView.setText(Util.convertFormatDateString("yyyy-MM-dd'T'hh:mm:ss",
				utcTimeZone, "M月d日(E)", jpnTimeZone, weather.weatherInfo.Datetime));

		textView = (TextView) findViewById(R.id.activity_weather_detail_update_date);
		// 年月日時分で表示
		{
			String date = Util.convertFormatDateString("yyyy-MM-dd'T'HH:mm:ss",
					utcTimeZone, "yyyy年MM月dd日 HH時mm分 更新", jpnTimeZone, weather.WeatherUpdateDatetime);
			// If the update time cannot be produced, a row of dashes is passed as the fallback
			// text.
			textView.setText(Util.getStringWithFormatOrDefault(date, "", "----------"));
		}

		textView = (TextView) findViewById(R.id.activity_weather_detail_weather);
		textView.setText(weather.weatherInfo.Forecast);

		/* temp hi */
		textView = (TextView) findViewById(R.id.activity_weather_detail_temp_hi);
		textView.setText(Util.getStringWithFormatOrDefault(weather.weatherInfo.TemperatureHigh, "", "-"));

		textView = (TextView) findViewById(R.id.activity_weather_detail_temp_low);
		textView.setText(Util.getStringWithFormatOrDefault(weather.weatherInfo.TemperatureLow, "", "-"));

		/* rainfall */
		ViewGroup rainBase = (ViewGroup) findViewById(R.id.activity_weather_detail_rain_base);
		// findViewById returns the first matching view, so the loop keeps removing template rows
		// until none remain. This clears both the template row from the layout and rows added by
		// an earlier setContent call, so repeated updates do not pile up rows.
		View target = findViewById(R.id.activity_weather_detail_rain_template);
		while (target != null) {
			((ViewGroup) target.getParent()).removeView(target);
			target = findViewById(R.id.activity_weather_detail_rain_template);
		}
		for (VAModel.RainfallInfo r : weather.weatherInfo.RainfallInfos) {
			// Each entry inflates a fresh copy of the whole layout only to take its template row.
			// With three entries, three new rows are added to rainBase.
			ViewGroup parent = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_weather_detail, null);
			View rainView = parent.findViewById(R.id.activity_weather_detail_rain_template);
			((ViewGroup) rainView.getParent()).removeView(rainView);
			// The row was detached from its throwaway parent on the line above, because a view
			// with a parent cannot be added to another ViewGroup.
			rainBase.addView(rainView);
	
			// These lookups are scoped to rainView, so they fill the new row and not the first
			// matching view in the activity.
			textView = (TextView) rainView.findViewById(R.id.activity_weather_detail_rain_term);
			textView.setText(Util.getStringWithFormatOrDefault(r.Term, "", "-"));
	
			textView = (TextView) rainView.findViewById(R.id.activity_weather_detail_rain_fall);
			textView.setText(Util.getStringWithFormatOrDefault(r.Rainfall, "", "-"));
		}

		/* resource */
		textView = (TextView) findViewById(R.id.activity_weather_detail_detail_information_resource);
		textView.setText("情報提供：" + Util.getStringWithFormatOrDefault(weather.CpName, "", ""));
		if (!Util.isNullOrEmpty(weather.CpUrl)) {
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mAllControlEnable is checked when tapped, so the provider link respects
					// controls disabled after setup.
					if (!mAllControlEnable) {
						Log.i("BaseActivity", "all control disabled.");
						return;
					}
					if (weather.CpUrl != null && !weather.CpUrl.isEmpty()) {
						toBrowser(weather.CpUrl);
					}
				}
			});
		}
	}

}
