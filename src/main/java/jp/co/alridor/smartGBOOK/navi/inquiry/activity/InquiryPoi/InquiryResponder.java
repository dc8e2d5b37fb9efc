/*
 * Routes native POI search callbacks to the screen waiting for them. One shared instance keeps a
 * map from context id to Host: owners register with setOwner, unregister with removeOwner, and
 * onCallBack looks the id up and calls that host.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import android.util.Log;

import java.util.HashMap;

import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

public class InquiryResponder implements NaviRun.PoiEventListener {

	/**
	 * シングルトン
	 */
	private static final InquiryResponder mInstance;
	static {
		mInstance = new InquiryResponder();
	}

	private HashMap<Long, Host> mObjects;

	private InquiryResponder() {
		super();
		mObjects = new HashMap<Long, Host>();
	}

	public static InquiryResponder getInstance() {
		return mInstance;
	}

	public interface Host
	{
		void onInquiryResponderCallback(long aId);
	}

	@Override
	public void onCallBack(int aSubId, int aContextId) {
		/*
		 * UIスレッドに限らないのでスレッドセーフにします
		 */
		synchronized (mObjects) {
			long id = (long)aContextId;

			// The host is called while the map's lock is held; Java locks are reentrant, so the
			// host may call removeOwner from inside its callback, while other threads wait until
			// it returns.
			Host host = mObjects.get(id);
			if (host != null) {
				host.onInquiryResponderCallback(id);
			} else {
				Log.d("", "host was not found. maybe already released. contextId = " + id);
			}
		}
	}

	public void setOwner(Host aHost, long aContextId) {
		/*
		 * UIスレッドに限らないのでスレッドセーフにします
		 */
		synchronized (mObjects) {
			mObjects.put(aContextId, aHost);
		}
	}

	public void removeOwner(long aContextId) {
		/*
		 * UIスレッドに限らないのでスレッドセーフにします
		 */
		synchronized (mObjects) {
			mObjects.remove(aContextId);
		}
	}
}
