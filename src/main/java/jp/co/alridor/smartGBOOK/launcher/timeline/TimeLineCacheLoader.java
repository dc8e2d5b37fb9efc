/*
 * Runs one cache operation on a background thread through the AndroidX loader: a full replace, an
 * append, or a read for one user, chosen by the type fixed at construction. The result carries
 * that type with the feeds, which are null after either save. The last delivered result is held,
 * so a restarted loader redelivers it rather than repeating the database work.
 */
package jp.co.alridor.smartGBOOK.launcher.timeline;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

public class TimeLineCacheLoader extends AsyncTaskLoader<TimeLineResultItem> {

	public enum CacheLoaderType {
		CacheLoaderType_initComplete,
		CacheLoaderType_save,
		CacheLoaderType_load,
	}

	private String mUserId;

	private CacheLoaderType mType;

	private List<TimeLineFeed> mTimeLineItems;

	private TimeLineResultItem data;

	public TimeLineCacheLoader(Context context, String userId, CacheLoaderType type, List<TimeLineFeed> timeLineItems) {
		super(context);
		mType = type;
		mTimeLineItems = timeLineItems;
		mUserId = userId;
		Log4z.debug(new String[]{">> TimeLineCacheLoader コンストラクタ"});
	}

	@Override
	public void deliverResult(TimeLineResultItem result) {
		// Results that arrive after reset are dropped and not cached.
		if (this.isReset()) {
			return;
		}
		this.data = result;
		super.deliverResult(result);
	}

	@Override
	protected void onStartLoading() {
		// A held result is redelivered at once; a new load starts only if content changed or
		// nothing is held yet.
		if (data != null) {
			this.deliverResult(data);
		}

		if (takeContentChanged() || data == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		this.cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		this.onStopLoading();
		this.data = null;
	}

	@Override
	public TimeLineResultItem loadInBackground() {
		return perationDBData();
	}

	private TimeLineResultItem perationDBData() {
		TimeLineCacheHelper cache = new TimeLineCacheHelper(getContext());
		TimeLineResultItem result = new TimeLineResultItem();

		List<TimeLineFeed> timeLineItems = new ArrayList<TimeLineFeed>();
		switch (mType) {
			case CacheLoaderType_initComplete:
				if (mTimeLineItems != null) {
					Log4z.debug(new String[]{">> 最新キャッシュ保存"});
					cache.saveInitData(mUserId, mTimeLineItems);
				}
				timeLineItems = null;
				break;
			case CacheLoaderType_save:
				if (mTimeLineItems != null) {
					Log4z.debug(new String[]{">> キャッシュ追加"});
					cache.saveData(mUserId, mTimeLineItems);
				}
				timeLineItems = null;
				break;
			case CacheLoaderType_load:
				Log4z.debug(new String[]{">> キャッシュ全取得"});
				timeLineItems = cache.getAllCacheData(mUserId);
				break;
		}
		// The helper is created and closed once per load.
		cache.close();
		result.setTimeLineFeeds(timeLineItems);
		result.setCacheLoaderType(mType);

		return result;
	}

}
