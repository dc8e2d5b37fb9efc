/*
 * Shows a pull-to-refresh timeline list whose rows come from two loaders: one fetches feeds over
 * HTTP and one reads or writes a disk cache of them. At creation the cache is read first. A
 * non-null cached list then starts the first HTTP load, and each HTTP result is passed back to the
 * cache loader to be saved. Every loader restart goes through one main-thread Handler, so the pull
 * gesture, the scroll-to-bottom check and a background polling timer can all ask for newer or
 * older pages. Tapping a row opens a browser, a linked app, a car-position or log screen, or an
 * edit popup for delete and sharing.
 */
package jp.co.alridor.smartGBOOK.launcher.timeline;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.ActivityFactory;
import jp.co.alridor.smartGBOOK.activity.BaseFormActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarLogSubActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarLogTopActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.debug.StubControl;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory.DialogType;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.lib.GbmoInterface;
import jp.co.alridor.smartGBOOK.launcher.sns.EditPopup;
import jp.co.alridor.smartGBOOK.launcher.sns.EditPopup.EditPopupType;
import jp.co.alridor.smartGBOOK.launcher.sns.SnsShared;
import jp.co.alridor.smartGBOOK.launcher.timeline.TimeLineCacheLoader.CacheLoaderType;
import jp.co.alridor.smartGBOOK.launcher.timeline.TimeLineLoader.LoaderType;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;
import jp.co.alridor.smartGBOOK.launcher.vc.ValuesChainCooperation;
import jp.co.alridor.smartGBOOK.launcher.vc.ValuesChainCooperation.CallbackInfo;

/**
 * Acts as its own list click, refresh, scroll, loader and edit-popup listener, so every callback
 * below shares the fields of one instance.
 */
public class TimeLineListViewFragment extends PullToRefreshListFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshInterface, AbsListView.OnScrollListener, LoaderManager.LoaderCallbacks<TimeLineResultItem>, EditPopup.EditPopupListener {

	public static final String TAG = "TAG_TimeLineListViewFragment";

	/**
	 * Cap on the rows loaded. With mListCount 3, onScroll hides the footer once the list reports
	 * 303 or more rows, and the delete and scroll checks compare the adapter count against 300.
	 */
	private static final int LIST_MAX = 300;
	/**
	 * Extra row allowance added to LIST_MAX; mListCount takes 5 when the header is visible and 3
	 * otherwise, and the scroll-state check always subtracts the timeline value.
	 */
	private static final int LIST_DEF_TIMELINE = 3;
	private static final int LIST_DEF_MYCARLOG = 5;
	/**
	 * Appended to the custom URL scheme to build the class name handed to CallbackInfo in
	 * runVCApp.
	 */
	private static final String VC_CLASS_NAME = ".MainActivity";

	private TimeLineAdapter mAdapter;
	private PullToRefreshListView mListView;
	private View mFooterView;
	private int mListCount;
	private FooterType mFooterType = FooterType.FooterType_read;
	/**
	 * Static, so one queue is shared by every instance of this fragment; getRequestQueue creates
	 * it lazily, onPause stops it and onResume starts it again.
	 */
	private static RequestQueue mIconLoaderQueue;
	private EditPopup mEditPopup;
	/**
	 * Feed chosen when the edit popup was opened; the delete request, the cache delete and the
	 * share text all read it, so it must be set before any popup action runs.
	 */
	private TimeLineFeed mSelectedTimeLineFeed;
	/**
	 * Replaced on every startPolling, because a cancelled java.util.Timer cannot schedule tasks
	 * again.
	 */
	private Timer mTimer;

	/** 画像のキャッシュディレクトリ名 */
	private final String DIR_NAME = "volley";

	/** Loaderの種別キー */
	private final String BUNDLE_ID_LOADER_TYPE = "loader-type";
	/** LoaderのID */
	private final String BUNDLE_ID_TIMELINE_ID = "id";
	/** Loaderのデータ */
	private final String BUNDLE_ID_TIMELINE_DATA = "timeline-data";
	/** LiveFeed通信ローダー指定 */
	private final int ID_LOADER_HTTP = 0;
	/** ディスクキャッシュローダー指定 */
	private final int ID_LOADER_CACHE = 1;
	/** T-Connectタイムラインリトライインターバル(分) */
	private final int TIMELINE_RETRY_INTERVAL = 5;

	/**
	 * Share text for the Twitter icon is cut to this many characters in createSnsSendText.
	 */
	private final int TWITTER_MAX = 140;
	private final String TITLE_TCONNECT = "T-Connect ";

	/**
	 * Set during a touch scroll that did not start an older-page load, so onScroll can start one
	 * once the last row comes into view; cleared when scrolling goes idle or a load starts.
	 */
	private boolean isPullUp = false;
	/**
	 * True when the host form's action id is not "timeline"; it selects the row allowance, is
	 * passed to the adapter and HTTP loader, and disables the HTTP request on pull.
	 */
	private boolean isHeaderVisible;
	/**
	 * True until the first HTTP result with a feed list arrives; that result is then handled as an
	 * init load whatever type was requested, which resets the cache.
	 */
	private boolean isCache = true;

	/**
	 * Returns no header here; a subclass can return a view, which onViewCreated adds above the
	 * list.
	 */
	protected View onCreateListHeaderView(LayoutInflater inflater) {
		return null;
	}

	/**
	 * Footer states: read allows older-page loads, No_Data means an empty page ended them, and
	 * Gone means the row cap or the initial cache load hid the footer.
	 */
	enum FooterType {
		FooterType_read, FooterType_No_Data, FooterType_Gone
	}

	public TimeLineListViewFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log4z.debug(">> onAttach()");

		// Runs in onAttach because saveIconSize needs the attached activity to read the display
		// density.
		saveIconSize();
	}

	/**
	 * Created in onCreate on the main thread, so messages sent from the polling timer thread are
	 * still handled on that thread where LoaderManager calls belong.
	 */
	private Handler restartTimeLineListHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log4z.debug(">> onCreate()");

		// ローダー再開指示用ハンドラ
		restartTimeLineListHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {

				Log4z.debug(String.format(">> getLoaderManager().restartLoader{%d}：%s", message.what, message.getData().toString()));
				// message.what is the loader id (HTTP or cache); restartLoader drops any running
				// loader with that id and builds a new one from the message's bundle through
				// onCreateLoader.
				getLoaderManager().restartLoader(message.what, message.getData(), TimeLineListViewFragment.this);
			}
		};

		// 初期起動のみのキャッシュデータ取得処理
		Bundle bundle = new Bundle();
		// No timeline data is put in this bundle, so uncheckBundleCast returns null and the cache
		// loader receives a null feed list, meaning read rather than write.
		bundle.putSerializable(BUNDLE_ID_LOADER_TYPE, TimeLineCacheLoader.CacheLoaderType.CacheLoaderType_load);

		Message message = new Message();
		message.setData(bundle);
		message.what = ID_LOADER_CACHE;
		// Posted rather than run directly, so the cache load starts after onCreate returns.
		restartTimeLineListHandler.sendMessage(message);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log4z.debug(">> onStart()");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log4z.debug(">> onPause()");
		// 画像取得キューを停止
		if (mIconLoaderQueue != null) {
			// Pausing stops icon downloads from the shared queue until onResume starts it again.
			mIconLoaderQueue.stop();
		}

		// Polling runs only between onResume and onPause; each resume schedules a fresh timer.
		cancelPolling();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log4z.debug(">> onResume()");
		// 画像取得キューを開始
		if (mIconLoaderQueue != null) {
			mIconLoaderQueue.start();
		}

		startPolling();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log4z.debug(">> onDetach()");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// ヘッダーの追加
		View inflateHeader = onCreateListHeaderView(getActivity().getLayoutInflater());
		if (inflateHeader != null) {
			getListView().addHeaderView(inflateHeader);
		}

		// フッターのセット
		mFooterView = getActivity().getLayoutInflater().inflate(R.layout.form_timeline_footer_layout, null);
		// Passing false makes the footer row unselectable, so taps on the progress or no-data text
		// do not reach onItemClick.
		getListView().addFooterView(mFooterView, null, false);

		mIconLoaderQueue = getRequestQueue();

		// Requires the host activity to be a BaseFormActivity; any other host throws
		// ClassCastException here.
		isHeaderVisible = !((BaseFormActivity) getActivity()).getFormActionId().equals("timeline");

		// Create an empty adapter we will use to display the loaded data.
		mAdapter = new TimeLineAdapter(getActivity(), isHeaderVisible,  mIconLoaderQueue);

		mListView = getPullToRefreshListView();
		mListView.setBackgroundColor(getResources().getColor(R.color.background_darkgray));

		// リスナのセット
		mListView.setOnRefreshListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);

		// ロード中の画像を非表示
		mListView.getLoadingLayoutProxy().setLoadingDrawable(null);

		// Binds the empty adapter now; rows arrive later through setListItem as loaders finish.
		setListAdapter(mAdapter);

		// 一覧表示件数のセット
		mListCount = isHeaderVisible ? LIST_DEF_MYCARLOG : LIST_DEF_TIMELINE;
	}

	/**
	 * Synchronized lazy creation of the static queue, so every caller gets the same instance once
	 * it exists.
	 */
	protected synchronized RequestQueue getRequestQueue() {
		if (mIconLoaderQueue == null) {
			mIconLoaderQueue = newTimeLineRequestQueue(getActivity());
		}
		return mIconLoaderQueue;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Set after the activity is created, once the list view exists.
		getListView().setDivider(null);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// Only the timeline mode asks the server for feeds newer than the latest shown id; in both
		// modes the host activity and fragments are told about the refresh.
		if(!isHeaderVisible){
			restartHttpLoader(LoaderType.LoaderType_after, mAdapter.getLatestTimeLineFeedId());
		}

		// 共通処理
		notificationRefreshing();
	}

	/**
	 * 呼び出し元のFragmentへ通知
	 */
	private void notificationRefreshing() {
		// Activityを取得
		Activity activity = getActivity();
		// Activityがインターフェースを実装しているか判定
		if (activity instanceof OnPullRefreshListener) {
			((OnPullRefreshListener) activity).onRefresh();
		}

		// Fragmentを取得
		List<Fragment> fragmentList = getActivity().getSupportFragmentManager().getFragments();
		// Every attached fragment that implements OnPullRefreshListener is notified, in the order
		// the fragment manager returns them.
		for (Fragment fragment : fragmentList) {
			if (fragment instanceof OnPullRefreshListener) {
				((OnPullRefreshListener) fragment).onRefresh();
			}
		}
	}

	/**
	 * スクロール時に呼び出される
	 *
	 * @param view
	 *            呼び出し元のview
	 * @param firstVisibleItem
	 *            先頭表示アイテムのposition
	 * @param visibleItemCount
	 *            表示されている数
	 * @param totalItemCount
	 *            ヘッダ、フッター含むアイテム全体の数
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// For example, with mListCount 3 and 303 rows reported, the footer is hidden for good and
		// no more older pages are requested from scrolling.
		if (totalItemCount >= mListCount + LIST_MAX) {
			mFooterView.setVisibility(View.GONE);
			mFooterType = FooterType.FooterType_Gone;
			return;
		}

		// 過去データを取得する
		if (mFooterType == FooterType.FooterType_read && isPullUp) {
			// True only when the last row is visible: firstVisibleItem 10 plus visibleItemCount 8
			// equals totalItemCount 18.
			if (totalItemCount == firstVisibleItem + visibleItemCount) {
				Log4z.debug(">>>> totalItemCount = " + totalItemCount);
				// Cleared before requesting, so later onScroll calls at the same position do not
				// start duplicate older-page loads.
				isPullUp = false;
				Log4z.debug(">> onScroll() 過去データ取得開始");

				// loaderの生成指示
				restartHttpLoader(LoaderType.LoaderType_befor, mAdapter.getOldestTimeLineFeedId());

				// Visibility 0 shows the footer progress spinner while the older page loads.
				setFooterView(R.string.form_text_timeline_footer_more_read, 0);
			}
		}
	}

	/**
	 * リストのスクロール状態が変化した時に呼び出される
	 *
	 * @param view
	 *            この状態遷移が通知されるview
	 * @param scrollState
	 *            変化後のスクロール状態.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		case SCROLL_STATE_FLING:
			Log4z.debug(">> はじいた！");
			break;
		case SCROLL_STATE_IDLE:
			isPullUp = false;
			Log4z.debug(">> スクロールしていない");
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			Log4z.debug(">> スクロール中");
			// Turns the last visible position into an item index: with last visible position 22, 3
			// subtracted and 1 header, the value is 20, which starts a load when the adapter holds
			// 20 items.
			int lastVisibleItem = view.getLastVisiblePosition() - LIST_DEF_TIMELINE + getListView().getHeaderViewsCount();
			int totalItem = mAdapter.getItemCount();
			// Loads only below the cap and while the footer state allows it; otherwise isPullUp
			// records that the user is still dragging.
			if (totalItem < LIST_MAX && lastVisibleItem == totalItem && mFooterType == FooterType.FooterType_read) {

				Log4z.debug(">> スクロール中 過去データ取得開始");
				// 通信ループの開始
				restartHttpLoader(LoaderType.LoaderType_befor, mAdapter.getOldestTimeLineFeedId());

				setFooterView(R.string.form_text_timeline_footer_more_read, 0);
			} else {
				isPullUp = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public Loader<TimeLineResultItem> onCreateLoader(int id, Bundle args) {

		Log4z.debug(">> ローダー生成 identifier=" + id);

		Loader<TimeLineResultItem> loader = null;

		// HTTP loader: the bundle carries the loader type and the feed id used as the paging
		// point, an empty string for the first init request.
		if (id == ID_LOADER_HTTP) {

			LoaderType loaderType = (LoaderType) args.getSerializable(BUNDLE_ID_LOADER_TYPE);
			String id1 = args.getString(BUNDLE_ID_TIMELINE_ID);
			loader = new TimeLineLoader(getActivity(), loaderType, id1, isHeaderVisible);
		} else {
			CacheLoaderType loaderType = (CacheLoaderType) args.getSerializable(BUNDLE_ID_LOADER_TYPE);
			// Null for the initial cache read; for save and initComplete requests it holds the
			// HTTP result whose feeds are written.
			TimeLineResultItem timeLineResultItem = uncheckBundleCast(args);
			List<TimeLineFeed> timeLineFeedList = null;
			if (timeLineResultItem != null) {
				timeLineFeedList = timeLineResultItem.getTimeLineFeeds();
			}

			// Cache読み込み時ユーザーIDを取得
			String userId = getUserId();
			// The user id may be null when getUserId fails; the cache loader receives it as it is.
			loader = new TimeLineCacheLoader(getActivity(), userId, loaderType, timeLineFeedList);
		}

		return loader;
	}

	@SuppressWarnings("unchecked")
	private TimeLineResultItem uncheckBundleCast(Bundle bundle) {
		return (TimeLineResultItem) bundle.getSerializable(BUNDLE_ID_TIMELINE_DATA);
	}


	@Override
	public void onLoadFinished(Loader<TimeLineResultItem> loader, TimeLineResultItem resultItem) {
		Log4z.debug(">> ローダー終了 id=" + loader.getId());

		// Pull-To-Refreshの更新完了処理
		if (mListView.isRefreshing()) {
			// The pull spinner is closed for every finished load, HTTP or cache, before the result
			// is handled.
			mListView.onRefreshComplete();
		}

		if (loader.getId() == ID_LOADER_HTTP) {
			onHttpLoadFinished(loader, resultItem);
		} else {
			onCacheLoadFinished(loader, resultItem);
		}
	}

	private void onHttpLoadFinished(Loader<TimeLineResultItem> loader, TimeLineResultItem resultItem) {

		// ローダー指定種別を取得
		LoaderType loaderType = resultItem.getLoaderType();

		// Results that arrive while the edit popup is open are dropped, so the list and
		// mSelectedTimeLineFeed stay as the user is seeing them.
		if (isShowingEditPopup()) {
			Log4z.debug(">> 編集ポップアップ表示中！ データ破棄");
			return;
		}

		// アプリ外のエラー処理
		if (resultItem.getInterfaceResultCode() == 1) {

			// 通信結果コードをチェック
			String resultCoded = resultItem.getResultCode();
			// Success needs interface code 1 and exactly this result code; a null or any other
			// code goes to error() and leaves the list and cache untouched.
			if (resultCoded == null || !resultCoded.equals("017000")) {

				// アプリ側の通信処理結果コードエラー
				error(resultItem, R.string.dlg_msg_get_result_error);

				Log4z.warn(">> 通信処理結果エラー エラーコード=" + resultItem.getResultCode());
				return;
			}
		} else {
			// サーバーインタフェースエラーの設定
			error(resultItem, R.string.dlg_msg_get_http_error);
			Log4z.warn(">> サーバーインターフェースエラー エラーコード=" + resultItem.getInterfaceResultCode());
			return;
		}

		List<TimeLineFeed> timeLineFeedList = resultItem.getTimeLineFeeds();

		// 表示履歴データ削除完了の場合はデータキャッシュ削除処理を実施
		if (loaderType == LoaderType.LoaderType_delete) {

			Log4z.debug(">> ローダー終了 データ削除");
			// Delete path: the cache entry for the selected feed is removed first, and only if
			// that succeeds is the row removed from the adapter.
			TimeLineCacheHelper helper = new TimeLineCacheHelper(getActivity());
			if (helper.deleteTMLFIL(mSelectedTimeLineFeed)) {
				// 表示しているリストから削除
				mAdapter.removeViewIem(mSelectedTimeLineFeed);
			}
			stopProgress();
			// After a delete the list is below the cap again, so the footer returns to the read
			// state and older pages can load.
			if (LIST_MAX > mAdapter.getItemCount()) {
				mFooterView.setVisibility(View.VISIBLE);
				mFooterType = FooterType.FooterType_read;
			}
			return;
		}

		if (timeLineFeedList != null) {
			Log4z.debug(">> ローダー終了 リスト更新");

            // 初回のHTTP処理は初期化として扱う
            if(isCache) {
                // The first HTTP result replaces the cached rows, so it is treated as init even if
                // it was a refresh or polling request.
                loaderType = LoaderType.LoaderType_init;
                isCache = false;
            }

            // 取得したアイコン画像をDBより製造元アイコンのURLをセットする(存在しない場合はAPIから取得したURLをセット)
            TimeLineCacheHelper helper = new TimeLineCacheHelper(getActivity());
            // Icon URLs come from the cache database where a provider icon is stored; otherwise
            // the URL from the response is kept.
            timeLineFeedList = helper.setProviderIconUrl(timeLineFeedList);

            // The adapter merges the feeds according to the loader type, such as replacing,
            // prepending or appending.
            setListItem(timeLineFeedList, loaderType);
            // データの更新を通知
            mAdapter.notifyDataSetChanged();
		}

		// フッターのセット
		// 無限スクロールの場合プログレスを非表示
		if (loaderType == LoaderType.LoaderType_befor || loaderType == LoaderType.LoaderType_init) {
			// loaderType判断して過去データ取得中ならフッター非表示
			int id = R.string.form_text_timeline_footer_more_read;
			// Init and older-page loads reset the footer to read; a non-empty page then shows the
			// more-read text without the spinner.
			mFooterType = FooterType.FooterType_read;
			// On init or older loads, a missing or empty page switches the footer to
			// "no data", which stops further older-page requests from scrolling.
			if (timeLineFeedList == null || timeLineFeedList.size() == 0) {
				id = R.string.form_text_timeline_footer_no_data;
				mFooterType = FooterType.FooterType_No_Data;
			}
			// Any non-zero visibility selects the text branch of setFooterView, hiding the
			// spinner.
			setFooterView(id, View.GONE);
		}

		// Decides what the cache loader does with this HTTP result.
		switch (loaderType) {
		case LoaderType_init:
			Log4z.debug(">> 通信ローダー終了 キャッシュ初期化開始");

			// An init result rebuilds the cache from the new feeds.
			restartCacheLoader(CacheLoaderType.CacheLoaderType_initComplete, resultItem);
			break;
		case LoaderType_befor:
		case LoaderType_after:
			Log4z.debug(">> 通信ローダー終了 キャッシュ追加");

			// Newer and older pages are added to the existing cache.
			restartCacheLoader(CacheLoaderType.CacheLoaderType_save, resultItem);
			break;
		// Polling results reach this branch and are not written to the cache.
		default:
			break;
		}
	}

	private void onCacheLoadFinished(Loader<TimeLineResultItem> loader, TimeLineResultItem resultItem) {

		// ローダー指定種別を取得
		LoaderType loaderType = resultItem.getLoaderType();

		// キャッシュローダー指定種別を取得
		CacheLoaderType cacheLoaderType = resultItem.getCacheLoaderType();

		List<TimeLineFeed> timeLineFeedList = resultItem.getTimeLineFeeds();
		if (timeLineFeedList != null) {
			Log4z.debug(">> ローダー終了 リスト更新");

			// A null loader type with the load cache type marks the first cache read; it starts
			// the first HTTP init request with an empty id, but only when the cache returned a
			// non-null list.
			if (loaderType == null && cacheLoaderType == CacheLoaderType.CacheLoaderType_load) {
				loaderType = LoaderType.LoaderType_init;

				restartHttpLoader(LoaderType.LoaderType_init, "");
			}

			// DBよりアイコンURLを取得してセットする
			TimeLineCacheHelper helper = new TimeLineCacheHelper(getActivity());
			timeLineFeedList = helper.setProviderIconUrl(timeLineFeedList);

			setListItem(timeLineFeedList, loaderType);

			// データの更新を通知
			mAdapter.notifyDataSetChanged();
		}

		// After the initial cache read the footer is hidden and older-page scrolling is off until
		// an HTTP init or older load sets it back to read.
		if (cacheLoaderType == CacheLoaderType.CacheLoaderType_load) {
			mFooterView.setVisibility(View.GONE);
			mFooterType = FooterType.FooterType_Gone;
		}
	}


	/**
	 * @param timeLineFeedLineList
	 *            取得したタイムラインデータ
	 * @param loaderType
	 *            ローダー種別
	 */
	private void setListItem(List<TimeLineFeed> timeLineFeedLineList, LoaderType loaderType) {
		// setItemMap decides how the new feeds join the existing rows; this method and both
		// callers all notify the adapter afterwards.
		mAdapter.setItemMap(timeLineFeedLineList, loaderType);

        // データの更新を通知
        mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<TimeLineResultItem> loader) {
        // なにもしない
	}


	/**
	 * HTTPローダー再実行
	 *
	 * @param loaderType
	 * @param id
	 */
	private void restartHttpLoader(LoaderType loaderType, String id) {

		// 通信ループの開始
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_ID_LOADER_TYPE, loaderType);
		bundle.putString(BUNDLE_ID_TIMELINE_ID, id);

		Message message = new Message();
		message.setData(bundle);
		message.what = ID_LOADER_HTTP;
		// Sending through the handler lets this run from the polling timer thread as well as from
		// UI callbacks.
		restartTimeLineListHandler.sendMessage(message);
	}

	/**
	 * キャッシュローダー再実行
	 *
	 * @param cacheLoaderType
	 * @param timeLineResultItem
	 */
	private void restartCacheLoader(CacheLoaderType cacheLoaderType, TimeLineResultItem timeLineResultItem) {

		// ディスクキャッシュ操作ループの開始
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_ID_LOADER_TYPE, cacheLoaderType);
		// The whole result, feeds included, is serialized into the bundle for the cache loader to
		// read back in onCreateLoader.
		bundle.putSerializable(BUNDLE_ID_TIMELINE_DATA, timeLineResultItem);

		Message message = new Message();
		message.setData(bundle);
		message.what = ID_LOADER_CACHE;
		restartTimeLineListHandler.sendMessage(message);
	}

	/**
	 * Lets outside code start a newer-feeds request from the latest shown id, or close the pull
	 * spinner when isOpen is false.
	 */
	public void startTimeLineRefresh(boolean isOpen) {
		if (isOpen) {
			restartHttpLoader(LoaderType.LoaderType_after, mAdapter.getLatestTimeLineFeedId());
		} else {
			mListView.onRefreshComplete();
		}
	}

	/**
	 * 無限スクロールのフッター表示の処理
	 *
	 * @param resId int型
	 * @param visibility int型
	 */
	private void setFooterView(int resId, int visibility) {

		// The footer view is made visible in both branches; only its spinner and text switch.
		mFooterView.setVisibility(View.VISIBLE);

		// 0 equals View.VISIBLE, so callers pass 0 for spinner mode and any other value for text
		// mode.
		if (visibility == 0) {
			mFooterView.findViewById(R.id.progress_time_line_footer).setVisibility(View.VISIBLE);

			TextView textView = (TextView) mFooterView.findViewById(R.id.textView_time_line_footer);
			// A resId of 0 keeps the text the footer already shows.
			if (resId != 0) {
				textView.setText(resId);
			}
			textView.setVisibility(View.GONE);
		} else {
			mFooterView.findViewById(R.id.progress_time_line_footer).setVisibility(View.GONE);
			TextView textView = (TextView) mFooterView.findViewById(R.id.textView_time_line_footer);
			if (resId != 0) {
				textView.setText(resId);
			}
			textView.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Log4z.debug(">> onItemClick id=" + id + "  position=" + position);

		// 編集ポップアップの表示
		if (id == 84332035843956L) {

			// For the row id matched above, the edit popup is created once and reused, and the
			// feed at the tapped position is remembered for the popup actions.
			if (mEditPopup == null) {
				mEditPopup = new EditPopup();
			}
			mEditPopup.showEditPopup(getActivity(), view, EditPopupType.EDITOPUPTYPE_TIMELINE, this);

			mSelectedTimeLineFeed = (TimeLineFeed) mAdapter.getItem(position);
		} else {
			transitionScreen(position);
		}
	}

	public static final String KEY_FROM_TIMELINE_TO_MYCARLOG_DATE = "from_timeline_to_mycarlog_date";
	public static final String KEY_FROM_TIMELINE_TO_MYCARLOG_TAB_TYPE = "from_timeline_to_mycarlog_tab_type";

	/**
	 * タイムライン画面の各セルをタップした際の画面遷移 ※ヘッダーがある場合はポジションに注意
	 * @param position
	 */
	private void transitionScreen(int position) {

		// ヘッダーがある場合に先頭どおりにタップされるように位置補正
		int headerMargin = getListView().getHeaderViewsCount();
		// List positions count header rows, so the header count is subtracted to get the adapter
		// index.
		TimeLineFeed timeLineFeed = (TimeLineFeed) mAdapter.getItem(position - headerMargin);

		switch (timeLineFeed.getTimeLineType()) {

			case TimeLine_MyCarLog:
				if (getActivity() instanceof MyCarLogTopActivity) { // 車両状態表示タブからのみ遷移
					// Needs more than 10 characters; a value shaped like yyyy-MM-dd followed by a
					// time becomes the eight-digit yyyyMMdd passed to the day tab.
					if (!isNoDataString(timeLineFeed.getMyCarLogDate()) && timeLineFeed.getMyCarLogDate().length() > 10) {
						FormItem formItem = new FormItem("mycar-log-Sub");
						String date = timeLineFeed.getMyCarLogDate().substring(0, 10).replace("-", "");
						formItem.map.put(KEY_FROM_TIMELINE_TO_MYCARLOG_DATE, date);
						// '日'のタブを指定する。
						formItem.map.put(KEY_FROM_TIMELINE_TO_MYCARLOG_TAB_TYPE, MyCarLogSubActivity.tabIdDay);

						// The log top activity builds the parameters for the next form, so this
						// path runs only when it hosts the list.
						Bundle bundle = ((MyCarLogTopActivity) getActivity()).prepareNextFormParams(formItem);
						ActivityFactory.getInstance().gotoNextForm(getActivity(), bundle);
					}
				}
				break;
			case TimeLine_Link: // リンク
				// runBrowser ignores a null or empty URL.
				runBrowser(timeLineFeed.getLink().getLinkUrl());
				break;
			case TimeLine_UrlSchemes:
				runVCApp(timeLineFeed.getUrlSchemes());
				break;
			case TimeLine_Map:
				// Rows without a location do nothing on tap.
				if (timeLineFeed.getLocation() != null) {
					showCarPosition(timeLineFeed.getLocation(), timeLineFeed.getContentTitle(), timeLineFeed.getUpdateTime());
				}
				break;
			default:
				// 何もしない
				break;
		}
	}

	/**
	 * 車両の位置を表示するアクティビティに遷移する
	 *
	 * @param location
	 */
	private void showCarPosition(TineLineLocation location, String spotName, String dateTime) {

		FormItem formItem = new FormItem("car-position");
		// Each coordinate is converted to degrees-minutes-seconds and joined with a comma in
		// latitude, longitude order.
		String locationStr = Utility.convertDegreeToDMS(location.getLat(), "lat") + "," + Utility.convertDegreeToDMS(location.getLon(), "lon");
		formItem.map.put("location", locationStr);
		formItem.map.put("datetime", Utility.formatData(dateTime, "yyyyMMddHHmmss"));
		formItem.map.put("from-time-line", true);
		formItem.map.put("spotName", spotName);

		ActivityFactory factory = ActivityFactory.getInstance();

		// 未認証状態ならまずアカウント一括認証へ
		if (!AppMain.isAuthorizationChecked("car-finder-top")) {
			// Without prior authorization the login-check form opens, carrying the car-position
			// action and its form item so that screen can follow afterwards.
			Bundle extras = factory.prepareNextFormParams(new FormItem("login-check"));
			extras.putString("lastAction", "car-position");
			extras.putSerializable("formItem", formItem);

			factory.gotoNextForm(getActivity(), extras);
		} else {
			Bundle extras = factory.prepareNextFormParams(formItem);
			extras.putSerializable("formItem", formItem);
			factory.gotoNextForm(getActivity(), extras);
		}
	}

	/**
	 * VC連携先アプリを起動する
	 *
	 * @param timeLineUrlSchemes
	 */
	private void runVCApp(TimeLineUrlSchemes timeLineUrlSchemes) {

		// A missing scheme object returns silently, with no error dialog.
		if (timeLineUrlSchemes == null) {
			Log4z.debug(">> customUrlShemes is null.");
			return;
		}
		String customUrlScheme = timeLineUrlSchemes.getCustomUrl();
		String classUrlScheme = customUrlScheme + VC_CLASS_NAME;
		String webUrlScheme = timeLineUrlSchemes.getCustomWebUrl();

		boolean done = false;
		String passport;
		// The passport comes from the stub when stubs are enabled and from GbmoInterface
		// otherwise; null ends with an error dialog.
		if (Constants.STUB_ENABLED) {
			passport = StubControl.getInstance().getPassport();
		} else {
			passport = GbmoInterface.getPassport();
		}

		if (passport == null) {
			//パスポートIDを取得できなかった場合エラーを表示
			showErrorDialog(true, R.string.dlg_msg_error_default);
			return;
		}

		// An installed target app is launched with the card id and passport; otherwise the web
		// URL, when present, opens in a browser.
		if (!isNoDataString(customUrlScheme) && AppMain.isAppInstalled(customUrlScheme)) {

			CallbackInfo info = new CallbackInfo(customUrlScheme, classUrlScheme);
			done = ValuesChainCooperation.launchVCApplication(getActivity(), "boot", AppMain.getGBookUser().getCardId(), passport, info);
		} else {
				try {
					if (!isNoDataString(webUrlScheme)) {

						runBrowser(webUrlScheme);
						done = true;
					}
				} catch (ActivityNotFoundException e) {
			}
		}

		// An error dialog is shown when neither the app launch reported success nor a web URL was
		// opened.
		if (!done) {
			showErrorDialog(true, R.string.dlg_msg_error_default);
		}
	}

	/**
	 * ブラウザ起動.
	 *
	 * @param url
	 */
	private void runBrowser(String url) {

		// Null or empty URLs are ignored; when no activity can handle the view intent, the
		// exception is printed and nothing else happens.
		if (url == null || url.length() == 0) {
			return;
		}

		try {
			Uri uri = Uri.parse(url);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(int tag) {

		// Popup callback: the tag is the drawable id of the tapped icon, so each branch maps one
		// icon to delete or a share target.
		if (tag == R.drawable.icon_close_selector) {
			// タイムラインデータの一部削除処理

			// はい・いいえダイアログを表示して、「いいえ」の場合、何もしない
			showConfirmationDialog(R.string.dlg_msg_delete_timeline_data, new Handler() {
				@Override
				public void handleMessage(Message message) {
					// what equal to 1 is the confirming answer; any other answer leaves the feed
					// in place.
					if (message.what == 1) {
						startProgress();
						restartHttpLoader(LoaderType.LoaderType_delete, mSelectedTimeLineFeed.getId());
					}
				}
			});
		} else if (tag == R.drawable.icon_fb_selector) {

			// Facebookへデータ送信
			SnsShared.sendToFacebook(getActivity(), createSnsSendText(R.drawable.icon_fb_selector));
		} else if (tag == R.drawable.icon_twitter_selector) {

			// Twitterへデータ送信
			SnsShared.sendToTwitter(getActivity(), createSnsSendText(R.drawable.icon_twitter_selector));
		} else if (tag == R.drawable.icon_line_selector) {

			// LINEへデータ送信
			SnsShared.sendToLine(getActivity(), createSnsSendText(R.drawable.icon_line_selector));
		} else if (tag == R.drawable.icon_mail_selector) {

			// メールへデータ送信
			SnsShared.sendToMail(getActivity(), TITLE_TCONNECT + mSelectedTimeLineFeed.getProviderName(), createSnsSendText(R.drawable.icon_mail_selector));
		}
	}

	private String createSnsSendText(int tag) {

		StringBuilder builder = new StringBuilder();

		// Provider name, title and body each go in only when non-empty, each followed by a blank
		// line.
		String providerName = mSelectedTimeLineFeed.getProviderName();
		if (!isNoDataString(providerName)) {
			builder.append(providerName);
			builder.append("\n\n");
		}

		if (!isNoDataString(mSelectedTimeLineFeed.getContentTitle())) {
			builder.append(mSelectedTimeLineFeed.getContentTitle());
			builder.append("\n\n");
		}

		if (!isNoDataString(mSelectedTimeLineFeed.getContentBody())) {
			builder.append(mSelectedTimeLineFeed.getContentBody());
			builder.append("\n\n");
		}

		int i = 0;
		List<TimeLineSubSet> timeLineSubSetList = mSelectedTimeLineFeed.getSubSets();
		if (timeLineSubSetList != null) {
			for (TimeLineSubSet timeLineSubSet : timeLineSubSetList) {
				if (timeLineSubSet.isDisplay() && !isNoDataString(timeLineSubSet.getTitle()) && !isNoDataString(timeLineSubSet.getBody())) {
					builder.append(timeLineSubSet.getTitle() + ":" + timeLineSubSet.getBody());
					// Shown subsets alternate separators: the first pair ends with a space and the
					// second with a newline, so "A:a" and "B:b" give "A:a B:b" and then a line
					// break.
					if (i % 2 == 0) {
						builder.append(" ");
					} else {
						builder.append("\n");
					}
					i++;
				}
			}
		}

		// Twitterの場合は140文字。
		String sendtext = builder.toString();
		// Only the Twitter share is truncated; other targets receive the full text.
		if (tag == R.drawable.icon_twitter_selector && sendtext.length() > TWITTER_MAX) {

			sendtext = sendtext.substring(0, TWITTER_MAX);
		}

		return sendtext;
	}

	/**
	 * ユーザーIDを返却
	 *
	 * @return userId
	 */
	private String getUserId() {
		String userId = null;
		try {
			// Any exception while reading the user gives null instead of failing the cache loader
			// setup.
			userId = AppMain.getGBookUser().getUserId();
			Log4z.debug(">> ログインユーザーID=" + userId);
		} catch (Exception e) {
            // データが取得できなかった場合は、nullを返却
		}

		return userId;
	}

	private RequestQueue newTimeLineRequestQueue(Context context) {

		File cacheDir = new File(context.getCacheDir(), DIR_NAME);

		// Fallback user agent, kept when the package info lookup throws NameNotFoundException.
		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			// The user agent is the package name and version code, used only by HttpClientStack.
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
        }

        HttpStack stack;
        // API 9 and above use HurlStack; older releases wrap AndroidHttpClient with the user agent
        // built above.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStack();
        } else {
            // API 9未満はHttpClientStackを使用
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }

        // ネットワーククラスにスタックを指定
        BasicNetwork network = new BasicNetwork(stack);

        // キューにネットワーククラスを指定してRequestQueueを作成
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir, 20 * 1024 * 1024), network);
        // The queue is started before being returned; onPause and onResume then stop and start it
        // again.
        queue.start();

        return queue;
	}

	/**
	 * ポーリングの開始
	 */
	private void startPolling() {
		Log4z.debug(">> start timeline polling.");

		// インターバル設定値の取得
		String []input = GbmoInterface.getPollingInfo("17001");
		int timelineRetry = 0;
		// Polling info is used only when it has exactly two entries; the second holds the interval
		// in minutes.
		if(input != null && input.length == 2){
			Log4z.trace(">> OpsPollingService retry: " + input[0] + " interval: " + input[1]);
			if(!input[1].equals("")){
				timelineRetry = Integer.parseInt(input[1]);
			}
		}
		// An empty or zero interval falls back to 5 minutes.
		if(timelineRetry == 0){
			timelineRetry = TIMELINE_RETRY_INTERVAL;
		}

		TimerTask task = new TestTask();

		mTimer = new Timer(true);
		// Delay and period are both minutes times 60000; 10 minutes gives 600000 ms. The daemon
		// timer does not keep the process alive.
		mTimer.schedule(task, timelineRetry * 60 * 1000, timelineRetry * 60 * 1000);
	}

	/**
	 * ポーリングの停止
	 */
	private void cancelPolling() {
		if (mTimer != null) {
			Log4z.debug(">> cancel timeline polling.");
			// A cancelled Timer cannot be reused, which is why startPolling creates a new one each
			// time.
			mTimer.cancel();
		}
	}

	/**
	 * ポーリング実行クラス
	 */
	private class TestTask extends TimerTask {

		@Override
		public void run() {

			// Runs on the timer thread; while the edit popup is showing, this tick is skipped but
			// the timer keeps running.
			if (isShowingEditPopup()) {
				Log4z.debug(">> stop timeline polling...");
				return;
			}

			Log4z.debug(">> timeline polling!!");

			// loaderの開始指示
			restartHttpLoader(LoaderType.LoaderType_polling, mAdapter.getLatestTimeLineFeedId());
		}
	}

	private boolean isShowingEditPopup() {
		// False before the popup is first created.
		return mEditPopup != null && mEditPopup.isShowing();
	}

	/**
	 * 進行状況ダイアログ表示.
	 */
	private void startProgress() {
		// ダイアログの表示
		DialogFactory.startProgress(getActivity());
	}

	/**
	 * 進行状況ダイアログ非表示.
	 */
	private void stopProgress() {
		// ダイアログを消す
		DialogFactory.stopProgress(getActivity());
	}

	/**
	 * 通信エラーダイアログ表示.
	 *
	 * @param isErrorDialog
	 *        ダイアログを出力するかフラグ
	 * @param resId
	 *        表示するメッセージのリソースID
	 *
	 */
	private void showErrorDialog(boolean isErrorDialog, int resId) {
		if (isErrorDialog) {
            // エラーダイアログ表示処理
			DialogFactory.show(getActivity(), DialogType.ERROR, resId);
		}
	}

	/**
	 * 確認ダイアログ表示.
	 *
	 * @param resId
	 *        表示するメッセージのリソースID
	 * @param handler
	 *        表示後の処理を実装したハンドラ
	 *
	 */
	private void showConfirmationDialog(int resId, Handler handler) {

		// 確認ダイアログ表示処理
		DialogFactory.show(getActivity(), DialogType.CONFIRMATION, resId, handler);
	}

	/**
	 * エラー処理
	 *
	 * @param 	resultItem レスポンスの解析結果
	 * @param 	resId エラーダイアログに表示するフォーマットID
	 */
	private void error(TimeLineResultItem resultItem, int resId) {

		// エラーダイアログ表示
		stopProgress();
		// Whether a dialog appears is decided by the result item's own flag.
		showErrorDialog(resultItem.isShowErrorDialog(), resId);

		// A failed older-page load replaces the footer spinner with its current text, leaving the
		// footer state unchanged.
		if (resultItem.getLoaderType() == LoaderType.LoaderType_befor) {
			setFooterView(0, View.GONE);
		}
	}

	/**
	 * タイムライン画像サイズを保存する(アプリの起動時に必要なパラメータの画像サイズ)
	 */
	private void saveIconSize() {

		// 既に保存済み直接プリファレンスから画像サイズを取得
		if (Utility.getTimeLineIconSize(getActivity()) != null) {
    		// プリファレンスが存在していれば何もしない
			return;
		}

		// 初回やアプリ消して起動なら、セット
		String iconSize = "96";
		// 画面密度を取得
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Icon size in pixels follows density: 36, 48, 72, 96, 144 or 192 for low to xxxhigh; any
		// other density keeps the default 96.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH: // 240dpi
			iconSize = "72";
            break;
		case DisplayMetrics.DENSITY_LOW: // 120dpi
			iconSize = "36";
			break;
		case DisplayMetrics.DENSITY_MEDIUM: // 160dpi
			iconSize = "48";
			break;
		case DisplayMetrics.DENSITY_XHIGH: // 320dpi
			iconSize = "96";
			break;
		case DisplayMetrics.DENSITY_XXHIGH: // 480dpi
			iconSize = "144";
			break;
		case DisplayMetrics.DENSITY_XXXHIGH: // 640dpi
			iconSize = "192";
			break;
		default:

			break;
		}

		// Stored once; later attaches return early because a saved size already exists.
		Utility.setTimeLineIconSize(getActivity(), iconSize);
	}

	@Override
	public void OnRefreshComplete(List<TimeLineItem> list) {
	}

	/**
	 * Treats null and the empty string alike as no data.
	 */
	private boolean isNoDataString(String stringData) {
        if (stringData == null || stringData.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Implemented by the host activity or other fragments that must react when the user pulls to
	 * refresh.
	 */
	public interface OnPullRefreshListener {
		void onRefresh();
	}
}
