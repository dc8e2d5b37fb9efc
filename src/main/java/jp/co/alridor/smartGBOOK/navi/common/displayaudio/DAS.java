package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * <pre>
 * DisplayAudioに送信する描画を合成するサービス
 * </pre>
 * 
 * Hosts DAServiceImpl for DAServiceManager, which binds it by the action
 * jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAS.
 */
public class DAS extends Service {

	/**
	 * A single binder is created with the service, and every bind receives this same object.
	 */
	private final DAServiceImpl mBinder = new DAServiceImpl();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
