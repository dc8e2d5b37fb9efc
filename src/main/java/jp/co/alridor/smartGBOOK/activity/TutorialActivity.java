/*
 * Shows swipeable tutorial pages with a position indicator and a start button. The pager adapter
 * builds each page from the image and text arrays at the same index, and the page listener keeps
 * the indicator in step. The start button records the tutorial as seen before moving on to the
 * home form.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.form.ViewPagerIndicator;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;

/**
 * 初回起動時のチュートリアル画面
 * <p>
 * ホーム画面（tconnect-home）の代わりに、チュートリアルを見終わるまで表示される（AppMain.getHomeAction）。
 * 「はじめる」で記録フラグを立て、本来のホーム画面へ進む。
 */
public class TutorialActivity extends BaseFormActivity implements ViewPager.OnPageChangeListener {

	/** ページの画像 */
	private static final int[] PAGE_IMAGES = {
		R.drawable.tutorial_page_1, R.drawable.tutorial_page_2, R.drawable.tutorial_page_3
	};
	/** ページの説明 */
	private static final int[] PAGE_TEXTS = {
		R.string.form_msg_tutorial_1, R.string.form_msg_tutorial_2, R.string.form_msg_tutorial_3
	};

	private ViewPagerIndicator indicator = null;
	private Button startButton = null;

	@Override
	protected void resetControls() {
		super.resetControls();

		ViewPager pager = (ViewPager) findViewById(R.id.ViewPagerTutorial);
		pager.setAdapter(new TutorialPagerAdapter());
		pager.addOnPageChangeListener(this);

		indicator = (ViewPagerIndicator) findViewById(R.id.ViewPagerIndicatorTutorial);
		// The indicator count and the adapter's getCount both come from PAGE_IMAGES, so PAGE_TEXTS
		// needs at least as many entries.
		indicator.setCount(PAGE_IMAGES.length);

		startButton = (Button) findViewById(R.id.ButtonTutorialStart);
		startButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ButtonTutorialStart) {
			// チュートリアルを記録して本来のホーム画面へ
			AuthConnector.getInstance().setRecordTutorialFlag(this, true);
			// The flag is set before navigating so that the next home lookup no longer routes
			// here, and finish keeps Back from returning to the tutorial.
			gotoNextForm(new FormItem(ActivityFactory.ACTION_HOME));
			finish();
			return;
		}
		// Any other view goes to the base class handler.
		super.onClick(v);
	}

	@Override
	public void onPageSelected(int position) {
		// Receives the index of the newly selected page, from 0 to 2 for the three pages.
		indicator.setCurrentPosition(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * チュートリアルのページ
	 */
	private class TutorialPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGE_IMAGES.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is inflated without attaching to the container and is added by hand below.
			// The pager expects instantiateItem to add the page and return the key that
			// isViewFromObject and destroyItem later receive.
			View page = LayoutInflater.from(container.getContext())
					.inflate(R.layout.tutorial_page, container, false);
			((ImageView) page.findViewById(R.id.ImageViewTutorial)).setImageResource(PAGE_IMAGES[position]);
			((TextView) page.findViewById(R.id.TextViewTutorial)).setText(PAGE_TEXTS[position]);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view is its own key, so matching is by identity.
			return view == object;
		}
	}
}
