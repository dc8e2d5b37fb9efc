/*
 * Defines the binder contract for mirroring screen content to the car display, with a caller side
 * (Proxy) and a service side (Stub) that share one descriptor and one set of transaction codes. A
 * caller obtains an IDAService through Stub.asInterface. In the same process, calls go straight to
 * the implementation. Across processes, each Proxy method writes the interface token and its
 * arguments into a Parcel and sends them with a code. Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the abstract method, then writes a no-exception marker
 * followed by any result. Every write sequence in Proxy must mirror the read sequence in
 * onTransact exactly.
 */
package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * @brief DAサービスのインターフェース (AIDL)
 * 
 * Binder interface of the app's own display-audio service (DAServiceImpl): screen sizes,
 * GL frame bytes and the activity/dialog bitmaps that are mirrored to the car display.
 */
public interface IDAService extends IInterface {

	/** Local-side IPC implementation (binder object of the service). */
	public static abstract class Stub extends Binder implements IDAService {
		/**
		 * Written first by every Proxy call and checked by enforceInterface on the service side.
		 * It is also the key used by attachInterface and queryLocalInterface, so both sides need
		 * the identical string.
		 */
		private static final String DESCRIPTOR = "jp.co.alridor.smartGBOOK.navi.common.displayaudio.IDAService";

		/**
		 * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, one per method; for example,
		 * getJpgBytes travels as FIRST_CALL_TRANSACTION + 10. Proxy sends and onTransact switches
		 * on the same constant, so inserting or reordering a code makes every later call dispatch
		 * to a different method on a side built with the old values.
		 */
		static final int TRANSACTION_setDASize = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_setWindowSize = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getSyncViewId = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_setGLRect = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_sendGLBytes = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_resetGLBytes = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_setActivityPos = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_setActivityBitmap = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_setDialogPos = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_setDialogBitmap = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_getJpgBytes = IBinder.FIRST_CALL_TRANSACTION + 10;

		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
			// can find it when caller and service share a process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object when the binder lives in this process, otherwise a proxy that
		 * forwards each call through transact.
		 */
		public static IDAService asInterface(IBinder obj) {
			// A null binder yields null, so callers must check the result before use.
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			// Same-process case: the stub itself is returned and calls run directly on the
			// implementation, with no Parcel copying of bitmaps or byte arrays.
			if (local instanceof IDAService) {
				return (IDAService) local;
			}
			// A new Proxy is created on each call for a remote binder; it holds no state besides
			// that binder.
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel _data, Parcel _reply, int flags) throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query with the interface name; this is the one
			// case that does not check the token.
			case INTERFACE_TRANSACTION:
				_reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_setDASize: {
				// enforceInterface throws SecurityException when the leading token is not
				// DESCRIPTOR. After it, the arguments are read in exactly the order
				// Proxy.setDASize wrote them (width, then height).
				_data.enforceInterface(DESCRIPTOR);
				int width = _data.readInt();
				int height = _data.readInt();
				setDASize(width, height);
				// The no-exception marker must precede any result, because Proxy calls
				// readException before reading a return value.
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_setWindowSize: {
				_data.enforceInterface(DESCRIPTOR);
				int width = _data.readInt();
				int height = _data.readInt();
				setWindowSize(width, height);
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_getSyncViewId: {
				_data.enforceInterface(DESCRIPTOR);
				long _result = getSyncViewId();
				_reply.writeNoException();
				_reply.writeLong(_result);
				return true;
			}
			case TRANSACTION_setGLRect: {
				_data.enforceInterface(DESCRIPTOR);
				int x = _data.readInt();
				int y = _data.readInt();
				int width = _data.readInt();
				int height = _data.readInt();
				setGLRect(x, y, width, height);
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendGLBytes: {
				_data.enforceInterface(DESCRIPTOR);
				// createByteArray yields the full array the caller wrote. Position and length
				// arrive as separate ints and are not applied here, so the implementation receives
				// the whole array and does any slicing itself.
				byte[] bytes = _data.createByteArray();
				int position = _data.readInt();
				int length = _data.readInt();
				int _result = sendGLBytes(bytes, position, length);
				_reply.writeNoException();
				_reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_resetGLBytes: {
				_data.enforceInterface(DESCRIPTOR);
				resetGLBytes();
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_setActivityPos: {
				_data.enforceInterface(DESCRIPTOR);
				long viewId = _data.readLong();
				int x = _data.readInt();
				int y = _data.readInt();
				setActivityPos(viewId, x, y);
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_setActivityBitmap: {
				_data.enforceInterface(DESCRIPTOR);
				long viewId = _data.readLong();
				// Nullable bitmap encoding: a leading int that is non-zero means a parceled Bitmap
				// follows; 0 means null. This must match the flag written in
				// Proxy.setActivityBitmap.
				Bitmap bitmap = (0 != _data.readInt()) ? Bitmap.CREATOR.createFromParcel(_data) : null;
				setActivityBitmap(viewId, bitmap);
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_setDialogPos: {
				_data.enforceInterface(DESCRIPTOR);
				long viewId = _data.readLong();
				int x = _data.readInt();
				int y = _data.readInt();
				setDialogPos(viewId, x, y);
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_setDialogBitmap: {
				_data.enforceInterface(DESCRIPTOR);
				long viewId = _data.readLong();
				Bitmap bitmap = (0 != _data.readInt()) ? Bitmap.CREATOR.createFromParcel(_data) : null;
				setDialogBitmap(viewId, bitmap);
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_getJpgBytes: {
				_data.enforceInterface(DESCRIPTOR);
				long viewId = _data.readLong();
				byte[] _result = getJpgBytes(viewId);
				_reply.writeNoException();
				// writeByteArray accepts null, and Proxy reads it back as null through
				// createByteArray, so getJpgBytes can hand null to callers.
				_reply.writeByteArray(_result);
				return true;
			}
			default:
				// Codes not listed here fall through to Binder's default handling, which reports
				// them as not handled.
				return super.onTransact(code, _data, _reply, flags);
			}
		}

		/**
		 * Caller-side implementation for a binder in another process. Each method obtains two
		 * Parcels, writes the token and its arguments, transacts, checks for a remote exception,
		 * reads any result, and recycles both Parcels.
		 */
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
			public void setDASize(int width, int height) throws RemoteException {
				// Both Parcels come from the pool and are recycled in finally, so they go back
				// even when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(width);
					_data.writeInt(height);
					// Flags 0 makes this a blocking two-way call: the caller waits until the
					// service's onTransact has returned and the reply is filled.
					mRemote.transact(TRANSACTION_setDASize, _data, _reply, 0);
					// Rethrows any exception the service side recorded in the reply; it has to run
					// before a result is read, since the marker comes first.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setWindowSize(int width, int height) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(width);
					_data.writeInt(height);
					mRemote.transact(TRANSACTION_setWindowSize, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public long getSyncViewId() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getSyncViewId, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setGLRect(int x, int y, int width, int height) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(x);
					_data.writeInt(y);
					_data.writeInt(width);
					_data.writeInt(height);
					mRemote.transact(TRANSACTION_setGLRect, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int sendGLBytes(byte[] bytes, int position, int length) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The entire array is sent no matter what position and length say, so the
					// parcel size follows the array length, not the length argument.
					_data.writeByteArray(bytes);
					_data.writeInt(position);
					_data.writeInt(length);
					mRemote.transact(TRANSACTION_sendGLBytes, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void resetGLBytes() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_resetGLBytes, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setActivityPos(long viewId, int x, int y) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(viewId);
					_data.writeInt(x);
					_data.writeInt(y);
					mRemote.transact(TRANSACTION_setActivityPos, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setActivityBitmap(long viewId, Bitmap bitmap) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(viewId);
					// Writes the 1/0 presence flag that onTransact tests before Bitmap.CREATOR
					// reads the bitmap. Leaving it out would shift every following read on the
					// service side.
					if (bitmap != null) {
						_data.writeInt(1);
						bitmap.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_setActivityBitmap, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setDialogPos(long viewId, int x, int y) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(viewId);
					_data.writeInt(x);
					_data.writeInt(y);
					mRemote.transact(TRANSACTION_setDialogPos, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setDialogBitmap(long viewId, Bitmap bitmap) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(viewId);
					if (bitmap != null) {
						_data.writeInt(1);
						bitmap.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_setDialogBitmap, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public byte[] getJpgBytes(long viewId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(viewId);
					mRemote.transact(TRANSACTION_getJpgBytes, _data, _reply, 0);
					_reply.readException();
					// Returns null when the service replied with a null array.
					return _reply.createByteArray();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	/**
	 * Each method declares RemoteException because a Proxy call can fail in transit or rethrow an
	 * exception recorded by the service.
	 */
	void setDASize(int width, int height) throws RemoteException;

	void setWindowSize(int width, int height) throws RemoteException;

	long getSyncViewId() throws RemoteException;

	void setGLRect(int x, int y, int width, int height) throws RemoteException;

	int sendGLBytes(byte[] bytes, int position, int length) throws RemoteException;

	void resetGLBytes() throws RemoteException;

	void setActivityPos(long viewId, int x, int y) throws RemoteException;

	void setActivityBitmap(long viewId, Bitmap bitmap) throws RemoteException;

	void setDialogPos(long viewId, int x, int y) throws RemoteException;

	void setDialogBitmap(long viewId, Bitmap bitmap) throws RemoteException;

	byte[] getJpgBytes(long viewId) throws RemoteException;
}
