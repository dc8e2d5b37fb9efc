/*
 * Fills the news detail screen from the news item in the latest VA03 response: category, title,
 * summary, detail, a date, and the provider name. Tapping the provider name opens its URL with
 * toBrowser, but only when controls are enabled and the URL is non-empty.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import jp.co.alridor.smartGBOOK.VoiceAgent.R;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.BaseActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAModel;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.Util;

/**
 * ニュースデータ詳細画面.
 */
public class NewsDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);

		TextView category = (TextView) findViewById(R.id.activity_news_detail_category);
		TextView title = (TextView) findViewById(R.id.activity_news_detail_title);
		TextView date = (TextView) findViewById(R.id.activity_news_detail_date);
		TextView summary = (TextView) findViewById(R.id.activity_news_detail_summary);
		TextView detail = (TextView) findViewById(R.id.activity_news_detail_detail);

		// Final so that the provider click listener can read its URL.
		final VAModel.News news = VAData.latestVA03Response.results.news;

		category.setText(news.Category);
		title.setText(news.Title);
		// poiToDate turns NewsUpdateDatetime into a Date, which is formatted using the default
		// locale and time zone of SimpleDateFormat.
		date.setText(new SimpleDateFormat("yyyy年MM月dd日 HH時mm分").format(Util.poiToDate(news.NewsUpdateDatetime)));
		summary.setText(news.Summary);
		detail.setText(news.Detail);

		// この記事の情報提供元
		TextView cpName = (TextView) findViewById(R.id.activity_news_detail_detail_information_resource);

		cpName.setText("情報提供元：" + news.CpName);
		cpName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mAllControlEnable) {
					Log.i("BaseActivity", "all control disabled.");
					return;
				}
				if (news.CpUrl != null && !news.CpUrl.isEmpty()) {
					toBrowser(news.CpUrl);
				}
			}
		});

	}
}
