/*
 * Runs one timeline network call on a background thread for the androidx Loader framework and
 * keeps the result for redelivery. The constructor fixes the operation (mType), the feed id and
 * whether a header is visible; loadInBackground maps the operation to a TimeLineConnector call and
 * stamps the result with the type and whether an error dialog should show. onStartLoading,
 * deliverResult and onReset cache and clear the data field in the usual AsyncTaskLoader way.
 */
package jp.co.alridor.smartGBOOK.launcher.timeline;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

public class TimeLineLoader extends AsyncTaskLoader<TimeLineResultItem> {

    /**
     * Kinds of load; init and polling are not sent as such but are turned into befor and after
     * requests.
     */
    enum LoaderType{
        LoaderType_init,
        LoaderType_after,
        LoaderType_befor,
        LoaderType_delete,
        LoaderType_polling,
    }

    private Context mContext;

    private TimeLineResultItem data;

    private LoaderType mType;

    private String mId;

    private boolean isHeaderVisible;

    public TimeLineLoader(Context context, LoaderType type, String id, boolean isHeaderVisible) {
        super(context);
        this.mContext = context;
        this.mType = type;
        this.mId = id;
        this.isHeaderVisible = isHeaderVisible;
    }

    @Override
    public void deliverResult(TimeLineResultItem newData) {
        if (isReset()) {
            return;
        }
        data = newData;
        super.deliverResult(newData);
    }

    /**
     * タイムラインを開始する
     */
    @Override
    protected void onStartLoading() {
        // A cached result is handed back at once, and a fresh load runs only if none exists or the
        // content was marked changed.
        if (data != null) deliverResult(data);
        if (takeContentChanged() || data == null) forceLoad();
    }

    @Override
    protected void onStopLoading() {
        // Cancel the loads task if the loader is stopped
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();
        data = null;
    }

    @Override
    public TimeLineResultItem loadInBackground() {
        TimeLineResultItem resultItem = new TimeLineResultItem();
        // Default: an error dialog is wanted only when the header is hidden; the befor, delete and
        // polling cases override it below.
        boolean isVisible = !isHeaderVisible;

        switch (mType){
            case LoaderType_init:{
                // The initial load asks the server in the same direction as LoaderType_befor, but
                // its result keeps the init type and the header-based dialog flag.
                resultItem = TimeLineConnector.requestTimeLine(mContext, mId, LoaderType.LoaderType_befor);
                break;
            }
            case LoaderType_befor:{
                resultItem = TimeLineConnector.requestTimeLine(mContext, mId, LoaderType.LoaderType_befor);
                isVisible = true;
                break;
            }
            case LoaderType_after:{
                resultItem = TimeLineConnector.requestTimeLine(mContext, mId, LoaderType.LoaderType_after);
                break;
            }
            case LoaderType_delete:{
                resultItem = TimeLineConnector.deleteTimeLine(mContext, mId);
                isVisible = true;
                break;
            }
            case LoaderType_polling:{
                // Polling fetches like LoaderType_after and never asks for an error dialog; mType
                // is rewritten to after, so this result and any later load by the same loader
                // report after.
                resultItem = TimeLineConnector.requestTimeLine(mContext, mId, LoaderType.LoaderType_after);
                mType = LoaderType.LoaderType_after;
                isVisible = false;
                break;
            }
        }

        resultItem.setLoaderType(mType);
        resultItem.setShowErrorDialog(isVisible);

        return resultItem;
    }
}
