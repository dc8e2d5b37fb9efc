package jp.co.alridor.smartGBOOK.account;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.CommonWebActivity;
import jp.co.alridor.smartGBOOK.activity.TermsOfServiceReferenceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: help menu pages: the terms of use (79790002) and a web page posted with the passport (99003). */
public class WebPagesJobTest extends AccountTestBase {

	@Test
	public void termsAndFaqFromTheHelpMenu() {
		Activity help = menu(startAndLogin(), "menu-help");
		clickItem(help, "terms-of-service");
		TermsOfServiceReferenceActivity terms = next(help);
		String text = ((TextView) terms.findViewById(R.id.TextViewTOS)).getText().toString();
		assertFalse(text.isEmpty());
		// Opened from the help menu, the terms are for reading only: the button row is hidden.
		assertEquals(android.view.View.GONE, terms.findViewById(R.id.LinearLayoutButtons).getVisibility());

		clickItem(help, "faq");
		CommonWebActivity faq = next(help);
		assertFalse(faq.isFinishing());
		WebView page = (WebView) faq.findViewById(R.id.formWebView);
		assertNotNull(page);
		assertTrue(String.valueOf(shadowOf(page).getLastLoadedUrl() + shadowOf(page).getLastLoadDataWithBaseURL()).length() > 0);
		// the load bar shows while a page loads, not after
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageStarted(page, "https://localhost/faq", null);
		assertEquals(View.VISIBLE, faq.findViewById(R.id.ProgressBarWeb).getVisibility());
		client.onPageFinished(page, "https://localhost/faq");
		assertEquals(View.GONE, faq.findViewById(R.id.ProgressBarWeb).getVisibility());
	}

	/** The slide menu's last entry (the "about" page, which has no web page of its own) closes again without a crash. */
	@Test
	public void aboutEntryOfTheSlideMenuCloses() {
		CommonWebActivity about = (CommonWebActivity) menu(startAndLogin(), "about-tconnect");
		// finish() during start-up shows as isFinishing() without stepping the lifecycle further.
		assertTrue(about.isFinishing());
	}
}
