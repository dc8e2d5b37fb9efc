/*
 * Appends timestamped text records from the dead-reckoning sensor pipeline to log files, one per
 * category. setRootPath must run first: it creates a date-named directory under the given root and
 * fixes one file path per category, each stamped with the minute of the call. WriteData then maps
 * a record type to a header, a per-type counter and one of those files, and appends one record.
 * Several types share a file: accelerometer, gyro and high-pass records go to the sensor log, and
 * speed, direction and degree records go to the calc log.
 */
package jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

public class DeadReckoningLogWriter
{
	/**
	 * Type codes accepted by WriteData and MakeLogFileName. Any other value makes WriteData return
	 * without writing and makes MakeLogFileName return null.
	 */
	public static final int LogTypeGPS = 0x00020000;					/*	GPS生データ				*/
	public static final int LogTypeAcc = 0x00020001;					/*	加速度・地磁気・回転角	*/	//加速度・地磁気・回転角・磁北方向角
	public static final int LogTypeGyro = 0x00020002;					/*	ジャイロの出力値		*/
	public static final int LogTypeAccHiPath = 0x00020003;			/*	ハイパスフィルタ後		*/
	public static final int LogTypeMM = 0x00020004;					/*	マップマッチング後		*/
	
	public static final int LogTypeLearningSpeed = 196603;		/*	学習後の各種パラメータ	*/
	public static final int LogTypeLearningDirection = 196604;	/*	学習後の各種パラメータ	*/
	
	public static final int LogTypeDegrees = 196605;				/*	方向角					*/
	public static final int LogTypeDirection = 196606;			/*	方向					*/
	public static final int LogTypeSpeed = 196607;				/*	速度					*/
	
	// ログ出力先のパス
	private String RootPath = null;
	
	// センサログファイル名
	private String SensorDataFile = null;
	private String GPSDataFile = null;
	private String ClcDataFile = null;
	private String LearningDataFile = null;
	private String MMDataFile = null;
	
	// 各レコード数
	private int GpsCount = 0;
	private int ACCCount = 0;
	private int GyroCount = 0;
	private int AccHiPathFilterCount = 0;
	private int SpeedCount = 0;
	private int DirectionCount = 0;
	private int DegreesCount = 0;
	private int MMCount = 0;
	
	/*-----------------------------------------------------------------------------------------------
	 * 	setRootPath	ログ出力先のパスを設定
	 * 
	 * 	@param 	RootPath Path
	 * 	@return void
	 *----------------------------------------------------------------------------------------------*/	
	public void setRootPath(String RootPath)
	{
		// ルートディレクトリ(ログ出力用)作成
		File LogDir = new File( RootPath );
		// File.mkdir creates only the last path element, so the parent of RootPath must already
		// exist. An existing directory is left as it is, and the false return value is ignored.
		LogDir.mkdir();
		
		// ログファイルの格納ディレクトリ（日付ディレクトリ）を作成
		this.RootPath = RootPath + "/" + getTimeString();
		LogDir = new File( this.RootPath );
		LogDir.mkdir();
		
		// ログファイルの格納ディレクトリ（パス）を生成
		LogDir = new File( this.RootPath );
		LogDir.mkdir();
		this.RootPath = this.RootPath + "/";
		
		// 各ログファイルパスを設定
		SensorDataFile = MakeLogFileName(LogDir.getPath(), LogTypeAcc);
		GPSDataFile = MakeLogFileName(LogDir.getPath(), LogTypeGPS);
		ClcDataFile = MakeLogFileName(LogDir.getPath(), LogTypeSpeed);
		LearningDataFile = MakeLogFileName(LogDir.getPath(), LogTypeLearningSpeed);
		MMDataFile = MakeLogFileName(LogDir.getPath(), LogTypeMM);
	}
	
	/*-----------------------------------------------------------------------------------------------
	 * 	WriteData : ログファイル出力
	 * 
	 * 	@param 	String DataString 出力データ
	 * 	@param 	int type タイプ情報
	 * 	@return void
	 *----------------------------------------------------------------------------------------------*/
	public synchronized void WriteData(String DataString, int type)
	{
		// OutPutFile holds the record's header text, not a path; tempstring holds the target path.
		String OutPutFile = null;
		String tempstring = null;
		int count = 0;
		
		// タイプに応じたデータを格納
		switch( type )
		{
		case LogTypeGPS:
			OutPutFile = "GPSCount=";
			tempstring = GPSDataFile;
			// The record is numbered with the counter value from before the increment, so the
			// first GPS record is GPSCount=0.
			count = GpsCount;
			GpsCount++;
			break;
			
		case LogTypeAcc:
			OutPutFile = "ACCCount=";
			tempstring = SensorDataFile;
			count = ACCCount;
			ACCCount++;
			break;
			
		case LogTypeGyro:
			OutPutFile = "GyroCount=";
			tempstring = SensorDataFile;
			count = GyroCount;
			GyroCount++;
			break;
			
		case LogTypeAccHiPath:
			OutPutFile = "AccHiPathFilter=";
			tempstring = SensorDataFile;
			count = AccHiPathFilterCount;
			AccHiPathFilterCount++;
			break;
			
		case LogTypeMM:
			OutPutFile = "MMLocationCount=";
			tempstring = MMDataFile;
			count = MMCount;
			MMCount++;
			break;

		// Learning records have no counter, so count stays 0 and the header has no '='; such a
		// record starts with LearningGravity0.
		case LogTypeLearningSpeed:
			OutPutFile = "LearningGravity";
			tempstring = LearningDataFile;
			break;
			
		case LogTypeLearningDirection:
			OutPutFile = "LearningDirection";
			tempstring = LearningDataFile;
			break;
			
		case LogTypeDegrees:
			OutPutFile = "Degrees=";
			tempstring = ClcDataFile;
			count = DegreesCount;
			DegreesCount++;
			break;
			
		case LogTypeDirection:
			OutPutFile = "Direction=";
			tempstring = ClcDataFile;
			count = DirectionCount;
			DirectionCount++;
			break;
			
		case LogTypeSpeed:
			OutPutFile = "Speed=";
			tempstring = ClcDataFile;
			count = SpeedCount;
			SpeedCount++;
			break;
			
		default:
			return;
		}
		
		// ファイルパスとデータがセットされていなければ終了
		if( tempstring == null || DataString == null ){
			return;
		}
	
		// 時刻を取得
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The time line is HHmmss with zero padding; for example, 9:05:07 becomes 090507.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);	
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		
		// ファイルを開く
		File ExportFile = new File( tempstring );
		
		PrintWriter pw = null;
		try
		{
			// FileWriter opens in append mode, so records accumulate across calls. The PrintWriter
			// flushes on println, and close flushes the rest.
			pw = new PrintWriter(new BufferedWriter(new FileWriter(ExportFile, true)), true);

			// ログ出力
			pw.print(OutPutFile);
			pw.print(count);
			pw.print("  ");
			pw.println( String.format("%1$02d", hour ) + String.format("%1$02d", minute ) + String.format("%1$02d", second  ));
			// DataString is written without a line break after it, so it must end with one for the
			// next record's header to start on its own line.
			pw.print(DataString);
			pw.close();
		}
		catch (IOException e)
		{
			// Only opening the file throws here; PrintWriter reports write errors through its
			// error flag instead of exceptions.
			e.printStackTrace();
		}
	}
	
	/*-----------------------------------------------------------------------------------------------
	 * 	getTimeString : 日時文字列を取得
	 * 
	 * 	@param 	無し
	 * 	@return String 日付文字列
	 *----------------------------------------------------------------------------------------------*/
	private  String getTimeString()
	{
		// 時刻を取得
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, hence the +1.
		int month = calendar.get(Calendar.MONTH) + 1;	
		int day = calendar.get(Calendar.DAY_OF_MONTH);	

		return String.format("%1$04d", year ) + String.format("%1$02d", month ) + String.format("%1$02d", day );
	}
	
	/*-----------------------------------------------------------------------------------------------
	 * 	MakeLogFileName : ログファイルパスを作成
	 * 
	 * 	@param 	String LogDir 作成ディレクトリ
	 * 	@param 	int FileType ログファイルタイプ
	 * 	@return String 作成したログファイルのパス
	 *----------------------------------------------------------------------------------------------*/
	private String MakeLogFileName(String LogDir , int FileType)
	{
		// Types that share a file map to the same prefix, so this mapping must stay in step with
		// the paths WriteData chooses.
		String FileData = null;
		switch( FileType )
		{
		case LogTypeGPS:
			FileData = "GPSLog_";
			break;	
		case LogTypeAcc:
			FileData = "SensorLog_";
			break;
		case LogTypeAccHiPath:
			FileData = "SensorLog_";
			break;
		case LogTypeGyro:
			FileData = "SensorLog_";
			break;
		case LogTypeMM:
			FileData = "MMLocationLog_";
			break;
		case LogTypeSpeed:
			FileData = "CalcLog_";
			break;
		case LogTypeDirection:
			FileData = "CalcLog_";
			break;
		case LogTypeDegrees:
			FileData = "CalcLog_";
			break;
		case LogTypeLearningSpeed:
			FileData = "Lerning_";
			break;
		case LogTypeLearningDirection:
			FileData = "Lerning_";
			break;
		default:
			return null;
		}
		
		// 時刻を取得
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);	
		int minute = calendar.get(Calendar.MINUTE);
		// Only the last two digits of the year are kept, so the stamp is yyMMddHHmm. For example,
		// a GPS file made at 14:03 is named GPSLog_, then the six date digits, then 1403, then
		// _Service.txt.
		int year = calendar.get(Calendar.YEAR) % 100;
		int month = calendar.get(Calendar.MONTH) + 1;	
		int day = calendar.get(Calendar.DAY_OF_MONTH);	
		
		// ログファイルパスを生成
		return LogDir + "/" + FileData + String.format("%1$02d", year ) + String.format("%1$02d", month ) + String.format("%1$02d", day  ) + String.format("%1$02d", hour ) + String.format("%1$02d", minute ) + "_Service.txt" ;
	}
}
