/*
 * Carries two service-to-client calls across a binder. On the caller's side, Proxy writes the
 * interface token and the arguments into a Parcel and sends it with transact. On the receiving
 * side, Stub checks the token in onTransact, reads the arguments in the same order and calls the
 * abstract method. Both sides rely on the same DESCRIPTOR and transaction codes, and with flags 0
 * each call waits for the reply.
 */
package jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * @brief 自律航法の位置・状態通知コールバック (AIDL)
 *
 * Callback that DeadReckoningService calls (through RemoteCallbackList) with each
 * dead-reckoning location and each change of the autonomy state.
 */
public interface ILocationCallback extends IInterface {

	/** Local-side IPC implementation (binder object of the service). */
	public static abstract class Stub extends Binder implements ILocationCallback {
		private static final String DESCRIPTOR = "jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.ILocationCallback";

		/**
		 * Codes are numbered from FIRST_CALL_TRANSACTION in method order; sender and receiver must
		 * agree on them.
		 */
		static final int TRANSACTION_updateLocation = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_AutonomyStatechange = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface finds it for callers
			// in the same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object when the binder lives in this process, otherwise a proxy that
		 * forwards each call through transact.
		 */
		public static ILocationCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ILocationCallback) {
				return (ILocationCallback) local;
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
			case TRANSACTION_updateLocation: {
				_data.enforceInterface(DESCRIPTOR);
				// A leading int says whether a DRLocationInfo follows. A value of 0 gives null;
				// anything else reads the object through CREATOR, matching what the proxy writes.
				DRLocationInfo deadReckoningLocation = (0 != _data.readInt()) ? DRLocationInfo.CREATOR.createFromParcel(_data) : null;
				updateLocation(deadReckoningLocation);
				// Marks the reply as error-free; the proxy's readException reads this marker
				// first.
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_AutonomyStatechange: {
				_data.enforceInterface(DESCRIPTOR);
				int type = _data.readInt();
				AutonomyStatechange(type);
				_reply.writeNoException();
				return true;
			}
			default:
				// Unknown codes go to Binder's own handling.
				return super.onTransact(code, _data, _reply, flags);
			}
		}

		private static class Proxy implements ILocationCallback {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void updateLocation(DRLocationInfo deadReckoningLocation) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (deadReckoningLocation != null) { _data.writeInt(1); deadReckoningLocation.writeToParcel(_data, 0); } else { _data.writeInt(0); }
					mRemote.transact(Stub.TRANSACTION_updateLocation, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Both parcels are recycled in finally, so they return to the pool even when
					// transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void AutonomyStatechange(int type) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(type);
					mRemote.transact(Stub.TRANSACTION_AutonomyStatechange, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	void updateLocation(DRLocationInfo deadReckoningLocation) throws RemoteException;

	void AutonomyStatechange(int type) throws RemoteException;
}
