/*
 * Keeps one process-wide instance that receives NaviRun POI event callbacks and forwards the
 * request id and error code to whichever Host was set last.
 */
package jp.co.alridor.smartGBOOK.navi.route.data;

import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

/**
 * 経路誘導レスポンダクラス
 */
public class RouteGuideResponder implements NaviRun.PoiEventListener{

    public interface Host {
        public void onRouteGuideResponderCallback(int responderId,int errorCode);
    }

    private Host mHost = null;
    private final static RouteGuideResponder mInstance = new RouteGuideResponder();

	private RouteGuideResponder() {
	}

    public static RouteGuideResponder getInstance() {
        return mInstance;
    }

    public void setHost(Host host)
    {
        mHost=host;
    }

    @Override
    public void onCallBack(int iReqId, int iErrorCode) {

        // With no host set, the callback is dropped rather than queued.
        if(mHost != null) {
            mHost.onRouteGuideResponderCallback(iReqId, iErrorCode);
        }
    }
}
