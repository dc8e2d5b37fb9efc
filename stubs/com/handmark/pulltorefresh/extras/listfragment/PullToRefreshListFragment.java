// Stand-in for the pull-to-refresh library's list fragment (com.handmark.pulltorefresh.extras): the
// served library apklib holds the pull-to-refresh views but not its extras, so only this class stays,
// a small replacement written from the app's calls around the served PullToRefreshListView.
package com.handmark.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A ListFragment whose list can be pulled down to refresh: the standard list of the fragment's
 * layout is replaced by a PullToRefreshListView in the same place.
 */
public class PullToRefreshListFragment extends ListFragment {

	private PullToRefreshListView mPullToRefreshListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		ListView listView = (ListView) layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) listView.getParent();
		int index = parent.indexOfChild(listView);
		parent.removeViewAt(index);

		mPullToRefreshListView = new PullToRefreshListView(inflater.getContext());
		// This fills the parent instead of reusing the removed list's layout params, as the
		// library's fragment does.
		parent.addView(mPullToRefreshListView, index, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	public final PullToRefreshListView getPullToRefreshListView() {
		return mPullToRefreshListView;
	}
}
