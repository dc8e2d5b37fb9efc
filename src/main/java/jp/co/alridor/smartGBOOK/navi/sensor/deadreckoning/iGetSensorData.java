/*
 * Binder plumbing for the dead-reckoning service's thirteen calls. They cover switching DR,
 * direction, map-matching and GPS input, callback registration, a reset of learning data,
 * switching GPS off and four int status queries. On the caller's side, Proxy writes the interface
 * token and the arguments into a Parcel and blocks in transact. On the service side, Stub's
 * onTransact checks the token, reads the arguments in the same order, calls the abstract method,
 * writes the no-exception marker and then any int result. Every argument's position and type, and
 * every transaction code, must be the same on both sides.
 */
package jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * @brief 自律航法サービスのインターフェース (AIDL)
 *
 * Binder interface of DeadReckoningService that DRConnector binds: DR on/off, GPS and
 * map-matching input, registration of the location callback and the movement states.
 */
public interface iGetSensorData extends IInterface {

	/** Local-side IPC implementation (binder object of the service). */
	public static abstract class Stub extends Binder implements iGetSensorData {
		private static final String DESCRIPTOR = "jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.iGetSensorData";

		/**
		 * Codes run from FIRST_CALL_TRANSACTION + 0 to + 12 in method order. Inserting a method in
		 * the middle shifts every later code, so both sides need the same list.
		 */
		static final int TRANSACTION_setUseDRStatus = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_setDirection = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_setMapMatchDataMillsec = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_setMapMatchData = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_setGPSLocation = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_registCallback = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_unregistCallback = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_initLearningData = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_getMoveStatus = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_getCurveStatus = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_getAutonomyStatus = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_GPSDisable = IBinder.FIRST_CALL_TRANSACTION + 11;
		static final int TRANSACTION_getAngleStatus = IBinder.FIRST_CALL_TRANSACTION + 12;

		public Stub() {
			// With the interface attached, asInterface in the same process returns this object,
			// and calls skip the parcel entirely.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object when the binder lives in this process, otherwise a proxy that
		 * forwards each call through transact.
		 */
		public static iGetSensorData asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			// A local object is returned as is, so in-process calls run directly on the caller's
			// thread.
			if (local instanceof iGetSensorData) {
				return (iGetSensorData) local;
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
			case TRANSACTION_setUseDRStatus: {
				_data.enforceInterface(DESCRIPTOR);
				// Booleans travel as an int: the proxy writes 1 or 0, and any nonzero value reads
				// as true.
				boolean isuse = 0 != _data.readInt();
				setUseDRStatus(isuse);
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_setDirection: {
				_data.enforceInterface(DESCRIPTOR);
				float direction = _data.readFloat();
				setDirection(direction);
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_setMapMatchDataMillsec: {
				_data.enforceInterface(DESCRIPTOR);
				// Latitude is read before longitude, each as a long, followed by direction and
				// speed; the proxy writes the same four values in the same order.
				long LatPoint = _data.readLong();
				long LonPoint = _data.readLong();
				int Direction = _data.readInt();
				float Speed = _data.readFloat();
				setMapMatchDataMillsec(LatPoint, LonPoint, Direction, Speed);
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_setMapMatchData: {
				_data.enforceInterface(DESCRIPTOR);
				// Same order as the millisecond variant, but here latitude and longitude travel as
				// floats.
				float LatPoint = _data.readFloat();
				float LonPoint = _data.readFloat();
				int Direction = _data.readInt();
				float Speed = _data.readFloat();
				setMapMatchData(LatPoint, LonPoint, Direction, Speed);
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_setGPSLocation: {
				_data.enforceInterface(DESCRIPTOR);
				// An int flag says whether a Location follows, and 0 gives null. Mode and Option
				// come after the Location's own fields, so if the flag does not match what was
				// written, both ints are misread.
				Location SetLocation = (0 != _data.readInt()) ? Location.CREATOR.createFromParcel(_data) : null;
				int Mode = _data.readInt();
				int Option = _data.readInt();
				setGPSLocation(SetLocation, Mode, Option);
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_registCallback: {
				_data.enforceInterface(DESCRIPTOR);
				// readStrongBinder gives the client's callback binder. asInterface turns it into
				// the local object for a callback in this process, a Proxy for one elsewhere, or
				// null for a null binder.
				ILocationCallback callback = ILocationCallback.Stub.asInterface(_data.readStrongBinder());
				registCallback(callback);
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregistCallback: {
				_data.enforceInterface(DESCRIPTOR);
				// For a remote client this is a new Proxy, not the object registCallback received,
				// so matching it to the registered callback has to go through asBinder() rather
				// than object identity.
				ILocationCallback callback = ILocationCallback.Stub.asInterface(_data.readStrongBinder());
				unregistCallback(callback);
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_initLearningData: {
				_data.enforceInterface(DESCRIPTOR);
				// No arguments and no result; the reply carries only the exception marker.
				initLearningData();
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_getMoveStatus: {
				_data.enforceInterface(DESCRIPTOR);
				int _result = getMoveStatus();
				// The exception marker is written before the result, the same order in which the
				// proxy calls readException and then readInt.
				_reply.writeNoException();
				_reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getCurveStatus: {
				_data.enforceInterface(DESCRIPTOR);
				int _result = getCurveStatus();
				_reply.writeNoException();
				_reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getAutonomyStatus: {
				_data.enforceInterface(DESCRIPTOR);
				int _result = getAutonomyStatus();
				_reply.writeNoException();
				_reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_GPSDisable: {
				_data.enforceInterface(DESCRIPTOR);
				GPSDisable();
				_reply.writeNoException();
				return true;
			}
			case TRANSACTION_getAngleStatus: {
				_data.enforceInterface(DESCRIPTOR);
				int _result = getAngleStatus();
				_reply.writeNoException();
				_reply.writeInt(_result);
				return true;
			}
			default:
				// Codes outside the thirteen, apart from INTERFACE_TRANSACTION, go to Binder's
				// default handling.
				return super.onTransact(code, _data, _reply, flags);
			}
		}

		private static class Proxy implements iGetSensorData {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void setUseDRStatus(boolean isuse) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// true is sent as 1 and false as 0.
					_data.writeInt(isuse ? 1 : 0);
					// With flags 0, the call blocks until the service has handled it and replied.
					mRemote.transact(Stub.TRANSACTION_setUseDRStatus, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setDirection(float direction) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeFloat(direction);
					mRemote.transact(Stub.TRANSACTION_setDirection, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setMapMatchDataMillsec(long LatPoint, long LonPoint, int Direction, float Speed) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Latitude is written first, matching the order in which the stub reads.
					_data.writeLong(LatPoint);
					_data.writeLong(LonPoint);
					_data.writeInt(Direction);
					_data.writeFloat(Speed);
					mRemote.transact(Stub.TRANSACTION_setMapMatchDataMillsec, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setMapMatchData(float LatPoint, float LonPoint, int Direction, float Speed) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeFloat(LatPoint);
					_data.writeFloat(LonPoint);
					_data.writeInt(Direction);
					_data.writeFloat(Speed);
					mRemote.transact(Stub.TRANSACTION_setMapMatchData, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setGPSLocation(Location SetLocation, int Mode, int Option) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Writes the presence flag, then the Location's fields, then Mode and Option,
					// which is the order case TRANSACTION_setGPSLocation reads them.
					if (SetLocation != null) { _data.writeInt(1); SetLocation.writeToParcel(_data, 0); } else { _data.writeInt(0); }
					_data.writeInt(Mode);
					_data.writeInt(Option);
					mRemote.transact(Stub.TRANSACTION_setGPSLocation, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registCallback(ILocationCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, which the stub turns back into
					// null.
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_registCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregistCallback(ILocationCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_unregistCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void initLearningData() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_initLearningData, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getMoveStatus() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getMoveStatus, _data, _reply, 0);
					// readException first rethrows any exception the service reported; only after
					// that is the int result read.
					_reply.readException();
					return _reply.readInt();
				} finally {
					// Parcels are recycled in finally, after the return value has been read, so
					// they are still freed when an exception is thrown.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getCurveStatus() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getCurveStatus, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getAutonomyStatus() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getAutonomyStatus, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void GPSDisable() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GPSDisable, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getAngleStatus() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getAngleStatus, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	void setUseDRStatus(boolean isuse) throws RemoteException;

	void setDirection(float direction) throws RemoteException;

	void setMapMatchDataMillsec(long LatPoint, long LonPoint, int Direction, float Speed) throws RemoteException;

	void setMapMatchData(float LatPoint, float LonPoint, int Direction, float Speed) throws RemoteException;

	void setGPSLocation(Location SetLocation, int Mode, int Option) throws RemoteException;

	void registCallback(ILocationCallback callback) throws RemoteException;

	void unregistCallback(ILocationCallback callback) throws RemoteException;

	void initLearningData() throws RemoteException;

	int getMoveStatus() throws RemoteException;

	int getCurveStatus() throws RemoteException;

	int getAutonomyStatus() throws RemoteException;

	void GPSDisable() throws RemoteException;

	int getAngleStatus() throws RemoteException;
}
