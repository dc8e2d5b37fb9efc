/*
 * Stands in for the IDAService AIDL interface of the head unit's display-audio connection
 * service SDK (jp.co.belnonex.ten), which DAConnect binds to; written from DAConnect's calls.
 */
package jp.co.belnonex.ten;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * @brief ディスプレイオーディオ接続サービスのインターフェース (AIDL)
 * 
 * Binder interface of the head unit's connection service that DAConnect binds with the
 * action jp.co.belnonex.ten.intent.action.START_SERVICE: session, images, sounds, car and
 * AVN information.
 */
public interface IDAService extends IInterface {

	/** Local-side IPC implementation (binder object of the service). */
	public static abstract class Stub extends Binder implements IDAService {
		private static final String DESCRIPTOR = "jp.co.belnonex.ten.IDAService";

		static final int TRANSACTION_openSession = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_closeSession = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getDisplaySizeHorizontal = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getDisplaySizeVertical = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_sendAppInfo = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_sendAppInfoByStatusChange = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_requestAVNInfo = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_requestCarInfo = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_playBeep = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_sendImage = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_hasSoundExist = IBinder.FIRST_CALL_TRANSACTION + 11;
		static final int TRANSACTION_sendSoundData = IBinder.FIRST_CALL_TRANSACTION + 12;
		static final int TRANSACTION_requestPlaySound = IBinder.FIRST_CALL_TRANSACTION + 13;
		static final int TRANSACTION_requestStopSound = IBinder.FIRST_CALL_TRANSACTION + 14;
		static final int TRANSACTION_requestSetLocation = IBinder.FIRST_CALL_TRANSACTION + 15;
		static final int TRANSACTION_requestPlaySoundList = IBinder.FIRST_CALL_TRANSACTION + 16;
		static final int TRANSACTION_requestStopSoundList = IBinder.FIRST_CALL_TRANSACTION + 17;
		static final int TRANSACTION_hasSoundListVersion = IBinder.FIRST_CALL_TRANSACTION + 18;
		static final int TRANSACTION_sendSoundList = IBinder.FIRST_CALL_TRANSACTION + 19;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object when the binder lives in this process, otherwise a proxy that
		 * forwards each call through transact.
		 */
		public static IDAService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IDAService) {
				return (IDAService) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel _data, Parcel _reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				_reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_openSession: {
				_data.enforceInterface(DESCRIPTOR);
				boolean _result = openSession();
				_reply.writeNoException();
				_reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_closeSession: {
				_data.enforceInterface(DESCRIPTOR);
				closeSession();
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_isConnected: {
				_data.enforceInterface(DESCRIPTOR);
				boolean _result = isConnected();
				_reply.writeNoException();
				_reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getDisplaySizeHorizontal: {
				_data.enforceInterface(DESCRIPTOR);
				int _result = getDisplaySizeHorizontal();
				_reply.writeNoException();
				_reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getDisplaySizeVertical: {
				_data.enforceInterface(DESCRIPTOR);
				int _result = getDisplaySizeVertical();
				_reply.writeNoException();
				_reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_sendAppInfo: {
				_data.enforceInterface(DESCRIPTOR);
				String appIdentifier = _data.readString();
				int appVersionMajor = _data.readInt();
				int appVersionMinor = _data.readInt();
				int appVersionRevision = _data.readInt();
				int _result = sendAppInfo(appIdentifier, appVersionMajor, appVersionMinor, appVersionRevision);
				_reply.writeNoException();
				_reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_sendAppInfoByStatusChange: {
				_data.enforceInterface(DESCRIPTOR);
				String appIdentifier = _data.readString();
				int status = _data.readInt();
				int appVersionMajor = _data.readInt();
				int appVersionMinor = _data.readInt();
				int appVersionRevision = _data.readInt();
				int _result = sendAppInfoByStatusChange(appIdentifier, status, appVersionMajor, appVersionMinor, appVersionRevision);
				_reply.writeNoException();
				_reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_requestAVNInfo: {
				_data.enforceInterface(DESCRIPTOR);
				boolean _result = requestAVNInfo();
				_reply.writeNoException();
				_reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_requestCarInfo: {
				_data.enforceInterface(DESCRIPTOR);
				int mode = _data.readInt();
				int rate = _data.readInt();
				int interval = _data.readInt();
				int mask = _data.readInt();
				boolean _result = requestCarInfo(mode, rate, interval, mask);
				_reply.writeNoException();
				_reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_playBeep: {
				_data.enforceInterface(DESCRIPTOR);
				int beepType = _data.readInt();
				boolean _result = playBeep(beepType);
				_reply.writeNoException();
				_reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_sendImage: {
				_data.enforceInterface(DESCRIPTOR);
				String imageID = _data.readString();
				int originX = _data.readInt();
				int originY = _data.readInt();
				int imageWidth = _data.readInt();
				int imageHeight = _data.readInt();
				byte[] image = _data.createByteArray();
				boolean _result = sendImage(imageID, originX, originY, imageWidth, imageHeight, image);
				_reply.writeNoException();
				_reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_hasSoundExist: {
				_data.enforceInterface(DESCRIPTOR);
				int mediaType = _data.readInt();
				int _result = hasSoundExist(mediaType);
				_reply.writeNoException();
				_reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_sendSoundData: {
				_data.enforceInterface(DESCRIPTOR);
				int mediaType = _data.readInt();
				byte[] audio = _data.createByteArray();
				boolean _result = sendSoundData(mediaType, audio);
				_reply.writeNoException();
				_reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_requestPlaySound: {
				_data.enforceInterface(DESCRIPTOR);
				int mediaType = _data.readInt();
				boolean isSpeex = (0 != _data.readInt());
				int _result = requestPlaySound(mediaType, isSpeex);
				_reply.writeNoException();
				_reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_requestStopSound: {
				_data.enforceInterface(DESCRIPTOR);
				boolean _result = requestStopSound();
				_reply.writeNoException();
				_reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_requestSetLocation: {
				_data.enforceInterface(DESCRIPTOR);
				byte[] data = _data.createByteArray();
				boolean _result = requestSetLocation(data);
				_reply.writeNoException();
				_reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_requestPlaySoundList: {
				_data.enforceInterface(DESCRIPTOR);
				int mediaType = _data.readInt();
				boolean isSpeex = (0 != _data.readInt());
				int[] playIds = _data.createIntArray();
				int _result = requestPlaySoundList(mediaType, isSpeex, playIds);
				_reply.writeNoException();
				_reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_requestStopSoundList: {
				_data.enforceInterface(DESCRIPTOR);
				int mediaType = _data.readInt();
				boolean _result = requestStopSoundList(mediaType);
				_reply.writeNoException();
				_reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_hasSoundListVersion: {
				_data.enforceInterface(DESCRIPTOR);
				int mediaType = _data.readInt();
				int _result = hasSoundListVersion(mediaType);
				_reply.writeNoException();
				_reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_sendSoundList: {
				_data.enforceInterface(DESCRIPTOR);
				int mediaType = _data.readInt();
				int listId = _data.readInt();
				byte[] audioData = _data.createByteArray();
				boolean _result = sendSoundList(mediaType, listId, audioData);
				_reply.writeNoException();
				_reply.writeInt(_result ? 1 : 0);
				return true;
			}
			default:
				return super.onTransact(code, _data, _reply, flags);
			}
		}

		private static class Proxy implements IDAService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public boolean openSession() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_openSession, _data, _reply, 0);
					_reply.readException();
					return (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void closeSession() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_closeSession, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isConnected() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_isConnected, _data, _reply, 0);
					_reply.readException();
					return (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getDisplaySizeHorizontal() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getDisplaySizeHorizontal, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getDisplaySizeVertical() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getDisplaySizeVertical, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int sendAppInfo(String appIdentifier, int appVersionMajor, int appVersionMinor, int appVersionRevision) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appIdentifier);
					_data.writeInt(appVersionMajor);
					_data.writeInt(appVersionMinor);
					_data.writeInt(appVersionRevision);
					mRemote.transact(TRANSACTION_sendAppInfo, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int sendAppInfoByStatusChange(String appIdentifier, int status, int appVersionMajor, int appVersionMinor, int appVersionRevision) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appIdentifier);
					_data.writeInt(status);
					_data.writeInt(appVersionMajor);
					_data.writeInt(appVersionMinor);
					_data.writeInt(appVersionRevision);
					mRemote.transact(TRANSACTION_sendAppInfoByStatusChange, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean requestAVNInfo() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_requestAVNInfo, _data, _reply, 0);
					_reply.readException();
					return (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean requestCarInfo(int mode, int rate, int interval, int mask) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(mode);
					_data.writeInt(rate);
					_data.writeInt(interval);
					_data.writeInt(mask);
					mRemote.transact(TRANSACTION_requestCarInfo, _data, _reply, 0);
					_reply.readException();
					return (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean playBeep(int beepType) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(beepType);
					mRemote.transact(TRANSACTION_playBeep, _data, _reply, 0);
					_reply.readException();
					return (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean sendImage(String imageID, int originX, int originY, int imageWidth, int imageHeight, byte[] image) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(imageID);
					_data.writeInt(originX);
					_data.writeInt(originY);
					_data.writeInt(imageWidth);
					_data.writeInt(imageHeight);
					_data.writeByteArray(image);
					mRemote.transact(TRANSACTION_sendImage, _data, _reply, 0);
					_reply.readException();
					return (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int hasSoundExist(int mediaType) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(mediaType);
					mRemote.transact(TRANSACTION_hasSoundExist, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean sendSoundData(int mediaType, byte[] audio) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(mediaType);
					_data.writeByteArray(audio);
					mRemote.transact(TRANSACTION_sendSoundData, _data, _reply, 0);
					_reply.readException();
					return (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int requestPlaySound(int mediaType, boolean isSpeex) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(mediaType);
					_data.writeInt(isSpeex ? 1 : 0);
					mRemote.transact(TRANSACTION_requestPlaySound, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean requestStopSound() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_requestStopSound, _data, _reply, 0);
					_reply.readException();
					return (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean requestSetLocation(byte[] data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(data);
					mRemote.transact(TRANSACTION_requestSetLocation, _data, _reply, 0);
					_reply.readException();
					return (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int requestPlaySoundList(int mediaType, boolean isSpeex, int[] playIds) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(mediaType);
					_data.writeInt(isSpeex ? 1 : 0);
					_data.writeIntArray(playIds);
					mRemote.transact(TRANSACTION_requestPlaySoundList, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean requestStopSoundList(int mediaType) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(mediaType);
					mRemote.transact(TRANSACTION_requestStopSoundList, _data, _reply, 0);
					_reply.readException();
					return (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int hasSoundListVersion(int mediaType) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(mediaType);
					mRemote.transact(TRANSACTION_hasSoundListVersion, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean sendSoundList(int mediaType, int listId, byte[] audioData) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(mediaType);
					_data.writeInt(listId);
					_data.writeByteArray(audioData);
					mRemote.transact(TRANSACTION_sendSoundList, _data, _reply, 0);
					_reply.readException();
					return (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	boolean openSession() throws RemoteException;

	void closeSession() throws RemoteException;

	boolean isConnected() throws RemoteException;

	int getDisplaySizeHorizontal() throws RemoteException;

	int getDisplaySizeVertical() throws RemoteException;

	int sendAppInfo(String appIdentifier, int appVersionMajor, int appVersionMinor, int appVersionRevision) throws RemoteException;

	int sendAppInfoByStatusChange(String appIdentifier, int status, int appVersionMajor, int appVersionMinor, int appVersionRevision) throws RemoteException;

	boolean requestAVNInfo() throws RemoteException;

	boolean requestCarInfo(int mode, int rate, int interval, int mask) throws RemoteException;

	boolean playBeep(int beepType) throws RemoteException;

	boolean sendImage(String imageID, int originX, int originY, int imageWidth, int imageHeight, byte[] image) throws RemoteException;

	int hasSoundExist(int mediaType) throws RemoteException;

	boolean sendSoundData(int mediaType, byte[] audio) throws RemoteException;

	int requestPlaySound(int mediaType, boolean isSpeex) throws RemoteException;

	boolean requestStopSound() throws RemoteException;

	boolean requestSetLocation(byte[] data) throws RemoteException;

	int requestPlaySoundList(int mediaType, boolean isSpeex, int[] playIds) throws RemoteException;

	boolean requestStopSoundList(int mediaType) throws RemoteException;

	int hasSoundListVersion(int mediaType) throws RemoteException;

	boolean sendSoundList(int mediaType, int listId, byte[] audioData) throws RemoteException;
}
