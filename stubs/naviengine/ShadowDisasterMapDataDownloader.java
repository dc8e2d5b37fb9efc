/*
 * Stands in for the native disaster map-cache downloader behind the natives of
 * net.lorlalio.v2.naviengine.DisasterMapDataDownloader (library "Navi"), under Robolectric (listed
 * in robolectric.properties "shadows="). A download clears the previous cache, then stores the
 * meshes selected on the mesh-select map in the engine stand-in (ShadowNaviRun), reporting through
 * the downloader's own call-backs on the main thread as the engine's thread would.
 */
package naviengine;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

import net.lorlalio.v2.naviengine.DisasterMapDataDownloader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DisasterMapDataDownloader.class)
public class ShadowDisasterMapDataDownloader {

	/** error code reported when no mesh is selected */
	public static final int ERROR_NO_MESH = 1;

	@RealObject
	private DisasterMapDataDownloader realDownloader;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	@Implementation
	protected void createNative() {
	}

	@Implementation
	protected void deleteNative() {
		mMainHandler.removeCallbacksAndMessages(null);
	}

	@Implementation
	protected void start() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack("onPreviousCacheCleared");
				if (engine().storeDisasterCache() == 0) {
					callBack("onDownloadFailure", ERROR_NO_MESH);
					return;
				}
				callBack("onDownloadProgress", 1.0f);
				callBack("onDownloadSuccess");
			}
		});
	}

	@Implementation
	protected void cancel() {
		mMainHandler.removeCallbacksAndMessages(null);
	}

	/** the engine stand-in of the running NaviRun (Robolectric's Shadow.extract, from the test runtime) */
	private static ShadowNaviRun engine() {
		try {
			return (ShadowNaviRun) Class.forName("org.robolectric.shadow.api.Shadow")
					.getMethod("extract", Object.class).invoke(null, NaviRun.instance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void callBack(String name, Object... args) {
		try {
			Class<?>[] types = new Class<?>[args.length];
			for (int i = 0; i < args.length; i++) {
				types[i] = args[i] instanceof Float ? float.class : int.class;
			}
			Method method = DisasterMapDataDownloader.class.getDeclaredMethod(name, types);
			method.setAccessible(true);
			method.invoke(realDownloader, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
