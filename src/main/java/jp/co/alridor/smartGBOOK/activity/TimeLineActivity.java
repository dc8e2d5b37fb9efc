package jp.co.alridor.smartGBOOK.activity;

import android.widget.ListAdapter;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import jp.co.alridor.smartGBOOK.R;

/**
 * タイムライン画面（"timeline"）
 * The feed list is the TimeLineListViewFragment of the layout; the radio buttons above it choose
 * between every feed and the information feeds only, which the list's adapter is told of.
 */
public class TimeLineActivity extends BaseFormActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * 表示切替（全て・インフォ）の通知先
	 */
	public interface OnCheckedChangeListener {
		/**
		 * Implemented by the list adapter of the timeline fragment, not by the fragment.
		 */
		void onCheckedChanged(RadioGroup group, int checkedId);
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup_timeline);
		group.setOnCheckedChangeListener(this);
	}

	/**
	 * 表示切替：一覧のアダプターへ通知する
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.timeline_fragment);
		// If the fragment is missing or its adapter is not set yet, the switch is ignored. The
		// adapter is not told of it later.
		if (fragment instanceof ListFragment) {
			ListAdapter adapter = ((ListFragment) fragment).getListAdapter();
			if (adapter instanceof OnCheckedChangeListener) {
				((OnCheckedChangeListener) adapter).onCheckedChanged(group, checkedId);
			}
		}
	}
}
