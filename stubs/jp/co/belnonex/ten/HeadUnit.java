/*
 * Stands in for the car's display-audio head unit together with its connection service (the
 * service behind jp.co.belnonex.ten.intent.action.START_SERVICE that DAConnect binds). A device,
 * kept plain: it keeps the session, its display size, the last image sent to its display, the
 * app's reported status and the beeps and sound lists it was asked to play (the car stays
 * parked), and tells the phone app of its events by the broadcasts DAConnect listens to. They
 * are ordered broadcasts, so the app's answer comes back in the result extras, as the unit reads it.
 */
package jp.co.belnonex.ten;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeadUnit extends IDAService.Stub {

	public static final String ACTION_START_SERVICE = "jp.co.belnonex.ten.intent.action.START_SERVICE";
	private static final String ACTION = "jp.co.belnonex.ten.intent.action.";
	private static final String EXTRA = "jp.co.belnonex.ten.intent.extra.";

	private final Context mPhone;
	private final int mDisplayWidth;
	private final int mDisplayHeight;

	private boolean mPluggedIn;
	private boolean mSessionOpen;
	private String mAppIdentifier;
	private int mAppStatus = -1;
	private String mImageId;
	private byte[] mImage;
	private final List<Integer> mBeeps = new ArrayList<Integer>();
	private final Map<Integer, byte[]> mSoundList = new HashMap<Integer, byte[]>();
	private int mSoundListVersion = -1;
	private int[] mPlayingSoundList;
	private Bundle mAnswer;

	/**
	 * @param phone the phone app's context, to which the unit's broadcasts go
	 */
	public HeadUnit(Context phone, int displayWidth, int displayHeight) {
		mPhone = phone;
		mDisplayWidth = displayWidth;
		mDisplayHeight = displayHeight;
	}

	// ---- what the car does

	/** The phone is plugged into the unit's USB port. */
	public void plugIn() {
		mPluggedIn = true;
		notifyApp("USB_CONNECTED_BROADCAST", new Bundle());
	}

	/** The unit asks for the screen image. */
	public void requestImage() {
		notifyApp("REQUEST_IMAGE", new Bundle());
	}

	/** A touch on the unit's display (display pixels) on the image shown last. */
	public void touch(int x, int y) {
		Bundle extras = new Bundle();
		extras.putString(EXTRA + "IMAGE_ID", mImageId);
		extras.putInt(EXTRA + "TOUCH_TYPE", DAConstants.TOUCH_TYPE_TOUCH);
		extras.putInt(EXTRA + "TOUCH_X", x);
		extras.putInt(EXTRA + "TOUCH_Y", y);
		notifyApp("RECEIVE_TOUCH_POINT", extras);
	}

	/** The unit's navigation starts (1) or ends (0); the app answers its own status. */
	public void changeMode(int naviAppStatus) {
		Bundle extras = new Bundle();
		extras.putInt(EXTRA + "NAVI_APP_STATUS", naviAppStatus);
		notifyApp("RECEIVE_AVN_MODE_CHANGED", extras);
	}

	/** @return the result extras the app set on the last broadcast, null before it answered */
	public Bundle getAnswer() {
		return mAnswer;
	}

	public String getAppIdentifier() {
		return mAppIdentifier;
	}

	public int getAppStatus() {
		return mAppStatus;
	}

	public String getImageId() {
		return mImageId;
	}

	/** @return the JPEG on the unit's display */
	public byte[] getImage() {
		return mImage;
	}

	/**
	 * The unit's events go out one at a time, each after the app has answered the one before, and
	 * never from inside a call of the app (they reach it later, as from a device).
	 */
	private void notifyApp(String action, Bundle extras) {
		Intent intent = new Intent(ACTION + action);
		extras.putInt(EXTRA + "TARGET_UID", mPhone.getApplicationInfo().uid);
		intent.putExtras(extras);
		mEvents.add(intent);
		if (mEvents.size() == 1) {
			mHandler.post(mSendNext);
		}
	}

	private final List<Intent> mEvents = new ArrayList<Intent>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mSendNext = new Runnable() {
		@Override
		public void run() {
			mAnswer = null;
			mPhone.sendOrderedBroadcast(mEvents.get(0), null, new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent answer) {
					mAnswer = getResultExtras(false);
					mEvents.remove(0);
					if (!mEvents.isEmpty()) {
						mHandler.post(mSendNext);
					}
				}
			}, null, Activity.RESULT_CANCELED, null, null);
		}
	};

	private void sendCarInfo() {
		Bundle extras = new Bundle();
		extras.putInt(EXTRA + "MASK", 0);
		extras.putInt(EXTRA + "REGULATION", DAConstants.REGULATION_NO); // parked
		extras.putInt(EXTRA + "CAUTION_SOUND", DAConstants.CAUTION_SOUND_NONE);
		extras.putInt(EXTRA + "SPEED_PULSE_CLR_FLG", DAConstants.SPEED_PULSE_CLR_FLG_OFF);
		extras.putInt(EXTRA + "SPEED_PULSE", 0);
		notifyApp("RECEIVE_CAR_INFO", extras);
	}

	// ---- the connection service (IDAService)

	@Override
	public boolean openSession() {
		if (!mPluggedIn) {
			return false;
		}
		mSessionOpen = true;
		notifyApp("CONNECTED", new Bundle());
		return true;
	}

	@Override
	public void closeSession() {
		if (mSessionOpen) {
			mSessionOpen = false;
			mImageId = null;
			mImage = null;
			notifyApp("CLOSE", new Bundle());
		}
	}

	@Override
	public boolean isConnected() {
		return mSessionOpen;
	}

	@Override
	public int getDisplaySizeHorizontal() {
		return mSessionOpen ? mDisplayWidth : -1;
	}

	@Override
	public int getDisplaySizeVertical() {
		return mSessionOpen ? mDisplayHeight : -1;
	}

	@Override
	public int sendAppInfo(String appIdentifier, int appVersionMajor, int appVersionMinor, int appVersionRevision) {
		if (!mSessionOpen) {
			return 0x01;
		}
		mAppIdentifier = appIdentifier;
		return DAConstants.APP_SUPPORTED;
	}

	@Override
	public int sendAppInfoByStatusChange(String appIdentifier, int status, int appVersionMajor, int appVersionMinor, int appVersionRevision) {
		if (!mSessionOpen || !appIdentifier.equals(mAppIdentifier)) {
			return 0x01;
		}
		mAppStatus = status;
		return DAConstants.APP_SUPPORTED;
	}

	@Override
	public boolean requestAVNInfo() {
		if (!mSessionOpen) {
			return false;
		}
		Bundle extras = new Bundle();
		extras.putString(EXTRA + "TEN_PRODUCT_NUMBER", "HU-1");
		extras.putString(EXTRA + "SERIAL_NUMBER", "0001");
		extras.putInt(EXTRA + "AVN_VERSION_MAJOR", 1);
		extras.putInt(EXTRA + "AVN_VERSION_MINOR", 0);
		extras.putInt(EXTRA + "AVN_VERSION_REVISION", 0);
		extras.putInt(EXTRA + "TRANCE_MODE", DAConstants.TRANCE_MODE_USB_PACKET_64K);
		extras.putInt(EXTRA + "DISPLAY_SIZE_VERTICAL", mDisplayHeight);
		extras.putInt(EXTRA + "DISPLAY_SIZE_HORIZONTAL", mDisplayWidth);
		extras.putInt(EXTRA + "HARDWARE_FLAG", 0);
		notifyApp("RECEIVE_AVN_INFO", extras);
		return true;
	}

	@Override
	public boolean requestCarInfo(int mode, int rate, int interval, int mask) {
		if (!mSessionOpen) {
			return false;
		}
		if (mode != DAConstants.CAR_INFO_MODE_END) {
			sendCarInfo();
		}
		return true;
	}

	@Override
	public boolean playBeep(int beepType) {
		mBeeps.add(beepType);
		return mSessionOpen;
	}

	@Override
	public boolean sendImage(String imageID, int originX, int originY, int imageWidth, int imageHeight, byte[] image) {
		if (!mSessionOpen) {
			return false;
		}
		mImageId = imageID;
		mImage = image;
		return true;
	}

	@Override
	public int hasSoundExist(int mediaType) {
		return mSoundList.containsKey(mediaType) ? DAConstants.SOUND_DATA_EXISTS : DAConstants.SOUND_DATA_NONE;
	}

	@Override
	public boolean sendSoundData(int mediaType, byte[] audio) {
		mSoundList.put(mediaType, audio);
		return mSessionOpen;
	}

	@Override
	public int requestPlaySound(int mediaType, boolean isSpeex) {
		return mSessionOpen && mSoundList.containsKey(mediaType) ? 0x01 : 0x02;
	}

	@Override
	public boolean requestStopSound() {
		return mSessionOpen;
	}

	@Override
	public boolean requestSetLocation(byte[] data) {
		return mSessionOpen;
	}

	@Override
	public int requestPlaySoundList(int mediaType, boolean isSpeex, int[] playIds) {
		if (!mSessionOpen || mediaType != mSoundListVersion) {
			return 0x02;
		}
		mPlayingSoundList = playIds;
		return 0x01;
	}

	@Override
	public boolean requestStopSoundList(int mediaType) {
		mPlayingSoundList = null;
		return mSessionOpen;
	}

	@Override
	public int hasSoundListVersion(int mediaType) {
		if (!mSessionOpen) {
			return DAConstants.IO_FAIL;
		}
		return mediaType == mSoundListVersion ? 1 : 0;
	}

	@Override
	public boolean sendSoundList(int mediaType, int listId, byte[] audioData) {
		if (!mSessionOpen) {
			return false;
		}
		if (listId == 0) {
			mSoundList.clear();
		}
		mSoundList.put(listId, audioData);
		// the version comes with the list's last file only
		if (mediaType != 0) {
			mSoundListVersion = mediaType;
		}
		return true;
	}
}
