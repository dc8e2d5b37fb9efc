/*
 * Runs as a bound service whose binder passes a log root path and typed data strings to one
 * DeadReckoningLogWriter owned by the service instance.
 */
package jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public class DeadReckoningLoggerService extends Service
{
	DeadReckoningLogWriter Writer = new DeadReckoningLogWriter();
	
	
	@Override
	public IBinder onBind(Intent arg0)
	{
		// Each bind returns this same stub, so all clients share the one Writer.
		return loggerIF;
	}
	
	private ILoggerService.Stub loggerIF = new ILoggerService.Stub()
	{
		// ログ出力先のパスを設定 
		@Override
		public void SetLogPath(String RootPath) throws RemoteException
		{
			Writer.setRootPath( RootPath );
		}
		
		// 出力文字列を渡す。
		@Override
		public void DataWrite(String DataString, int type) throws RemoteException
		{
			Writer.WriteData( DataString, type );
		}
	};
}
