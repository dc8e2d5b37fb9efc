/*
 * Binder plumbing for the log service's two calls, neither of which returns a result. The proxy
 * writes the interface token and then the arguments. The stub's onTransact checks the token and
 * reads the arguments back in the same order before calling SetLogPath or DataWrite. Each proxy
 * call waits for the reply and rethrows, through readException, any exception the service wrote.
 */
package jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * @brief 自律航法ログ出力サービスのインターフェース (AIDL)
 *
 * Binder interface of DeadReckoningLoggerService: the log folder and the lines to write.
 */
public interface ILoggerService extends IInterface {

	/** Local-side IPC implementation (binder object of the service). */
	public static abstract class Stub extends Binder implements ILoggerService {
		private static final String DESCRIPTOR = "jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.ILoggerService";

		/**
		 * These are FIRST_CALL_TRANSACTION plus 0 and plus 1; both sides must use the same number
		 * for the same method.
		 */
		static final int TRANSACTION_SetLogPath = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_DataWrite = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object when the binder lives in this process, otherwise a proxy that
		 * forwards each call through transact.
		 */
		public static ILoggerService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ILoggerService) {
				return (ILoggerService) local;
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
			case TRANSACTION_SetLogPath: {
				// enforceInterface rejects a parcel whose token is not DESCRIPTOR before any
				// argument is read.
				_data.enforceInterface(DESCRIPTOR);
				String RootPath = _data.readString();
				SetLogPath(RootPath);
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_DataWrite: {
				_data.enforceInterface(DESCRIPTOR);
				// The string comes before the int, the order in which DataWrite's proxy writes
				// them. Swapping the order on either side would misread both values.
				String DataString = _data.readString();
				int type = _data.readInt();
				DataWrite(DataString, type);
				_reply.writeNoException();
				return true;
			}
			default:
				// Other codes are left to Binder's default handling.
				return super.onTransact(code, _data, _reply, flags);
			}
		}

		private static class Proxy implements ILoggerService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void SetLogPath(String RootPath) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(RootPath);
					// With flags 0, transact blocks until the service has run SetLogPath and
					// replied.
					mRemote.transact(Stub.TRANSACTION_SetLogPath, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void DataWrite(String DataString, int type) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(DataString);
					_data.writeInt(type);
					mRemote.transact(Stub.TRANSACTION_DataWrite, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	void SetLogPath(String RootPath) throws RemoteException;

	void DataWrite(String DataString, int type) throws RemoteException;
}
