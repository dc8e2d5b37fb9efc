/*
 * Reads back GPS records from a log in the format written for LogTypeGPS, where each record begins
 * with a GPSCount=n header. The constructor opens the file through the inherited openFile. Each
 * getter takes a record number and asks the inherited readData for the line with a given tag,
 * passing header n and header n+1. It then splits that line on commas and parses one field. Every
 * getter fetches its own line and overwrites mReadData, so getters need no call order, and the two
 * boolean methods only report whether a line was found.
 */
package jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning;

public class GPSLogReader extends FileManager
{
    /**
     * Must match the header that DeadReckoningLogWriter prints for GPS records; the tags below
     * name the lines inside a record.
     */
    private final String  DataHeader = "GPSCount=";
	private final String  SpeedHeader = "[speed";
	private final String  LatLonHeader = "[lat";
	private final String  DirectionAccuracyHeader = "[Bearing";
	private final String  TimeHeader = "[Time";
	
	// エラー時の返り値を定義
	public static final int ErrorValue = -2;
	
	// 読み取ったデータ
	private String mReadData = null;
	
	/*-----------------------------------------------------------------------------------------------
	 * 	コンストラクタ
	 * 
	 * 	@param 	String FilePath
	 *----------------------------------------------------------------------------------------------*/			
	public GPSLogReader(String FilePath)
	{
		// ファイルパスを設定
		openFile(FilePath);
	}
	
	/*-----------------------------------------------------------------------------------------------
	 * 	setTargetHeaderString : 指定カウントの行を取得
	 * 
	 * 	@return boolean 成否
	 *----------------------------------------------------------------------------------------------*/	
	public boolean setTargetHeaderString(int headerIndex)
	{
		// 探索カウント設定
		String CheckReadData = DataHeader + String.valueOf(headerIndex);
		
		// 指定行を取得
		mReadData = readData(CheckReadData);
		// データの存在するかを確認
		if(mReadData == null)
		{
			return false;
		}
		
		// 設定成功
		return true;
	}
	
	/*-----------------------------------------------------------------------------------------------
	 * 	renewalReadData : 新しい行を取得
	 * 
	 * 	@param 	int count
	 * 	@return boolean 成否
	 *----------------------------------------------------------------------------------------------*/			
	public boolean renewalReadData(int count)
	{
		// 新しい行を取得
		mReadData = readData(DataHeader + String.valueOf(count), DataHeader + String.valueOf(count+1), SpeedHeader);
		// データの存在するかを確認
		if(mReadData == null)
		{
			return false;
		}
		
		// 設定成功
		return true;
	}
	
	/*-----------------------------------------------------------------------------------------------
	 * 	GetLonPoint : 経度座標取得
	 * 
	 * 	@return double 経度座標
	 *----------------------------------------------------------------------------------------------*/	
	public double getLonPoint(int count)
	{	
		// 現在のカウントと次のカウントの間にある座標情報を検索する
		mReadData = readData(DataHeader + String.valueOf(count), DataHeader + String.valueOf(count+1), LatLonHeader);		
		if( mReadData == null ){
			return ErrorValue;
		}
	
		// データ切り分け
		String[] tempSplit = mReadData.split(",");
		if(tempSplit.length > 4)
		{
			return ErrorValue;
		}
		
		// Parsed as a float and then widened to double on return.
		float temp = Float.valueOf(tempSplit[3]).floatValue();
		// 読み取り成功
		return temp;
	}

	/*-----------------------------------------------------------------------------------------------
	 * 	GetLatPoint : 緯度座標取得
	 * 
	 * 	@return double 緯度座標
	 *----------------------------------------------------------------------------------------------*/	
	public  double getLatPoint(int count)
	{	
		// 現在のカウントと次のカウントの間にある座標情報を検索する
		mReadData = readData(DataHeader + String.valueOf(count), DataHeader + String.valueOf(count+1), LatLonHeader);		
		if( mReadData == null ){
			return ErrorValue;
		}
		
		// データ切り分け
		String[] tempSplit = mReadData.split(",");
		if(tempSplit.length > 4)
		{
			return ErrorValue;
		}
		
		double temp = Float.valueOf(tempSplit[2]).floatValue();
		// 読み取り成功
		return temp;
	}	
	
	/*-----------------------------------------------------------------------------------------------
	 * 	getSpeed : 速度取得
	 * 
	 * 	@return float 速度
	 *----------------------------------------------------------------------------------------------*/	
	public float getSpeed(int count)
	{	
		// 現在のカウントと次のカウントの間にある速度情報を検索する
		mReadData = readData(DataHeader + String.valueOf(count), DataHeader + String.valueOf(count+1), SpeedHeader);		
		if( mReadData == null ){
			return ErrorValue;
		}
		
		String[] tempSplit = mReadData.split(",");
		if(tempSplit.length > 4)
		{
			return ErrorValue;
		}
		
		// Speed is in field 3 of its line.
		float temp = Float.valueOf(tempSplit[3]).floatValue();
		// 読み取り成功
		return temp;
	}	
	
	/*-----------------------------------------------------------------------------------------------
	 * 	GetDirection : 方向角取得
	 * 
	 * 	@return float 方向角
	 *----------------------------------------------------------------------------------------------*/	
	public float getDirection(int count)
	{	
		// 現在のカウントと次のカウントの間にある方向情報を検索する
		mReadData = readData(DataHeader + String.valueOf(count), DataHeader + String.valueOf(count+1), DirectionAccuracyHeader);		
		if( mReadData == null ){
			return ErrorValue;
		}
		
		// データ切り分け
		String[] tempSplit = mReadData.split(",");
		if(tempSplit.length > 4)
		{
			return ErrorValue;
		}
		
		// The bearing line holds the bearing in field 2 and its accuracy in field 3, which
		// getAccuracy reads.
		float temp = Float.valueOf(tempSplit[2]).floatValue();
		// 読み取り成功
		return temp;
	}	
	
	/*-----------------------------------------------------------------------------------------------
	 * 	getTime : 時刻取得
	 * 
	 * 	@return long 時刻
	 *----------------------------------------------------------------------------------------------*/	
	public long getTime(int count)
	{	
		// 現在のカウントと次のカウントの間にある時刻情報を検索する
		mReadData = readData(DataHeader + String.valueOf(count), DataHeader + String.valueOf(count+1), TimeHeader);		
		if( mReadData == null ){
			return ErrorValue;
		}
		
		// データ切り分け
		String[] tempSplit = mReadData.split(",");
		if(tempSplit.length > 4)
		{
			return ErrorValue;
		}
		
		// The time line holds the value in field 1, parsed as a long.
		long temp = Long.valueOf(tempSplit[1]).longValue();
		// 読み取り成功
		return temp;
	}	
	
	/*-----------------------------------------------------------------------------------------------
	 * 	getAccuracy : 方向精度取得
	 * 
	 * 	@return float 方向精度
	 *----------------------------------------------------------------------------------------------*/	
	public float getAccuracy(int count)
	{	
		// 現在のカウントと次のカウントの間にある方向情報を検索する
		mReadData = readData(DataHeader + String.valueOf(count), DataHeader + String.valueOf(count+1), DirectionAccuracyHeader);		
		if( mReadData == null ){
			return ErrorValue;
		}

		// データ切り分け
		String[] tempSplit = mReadData.split(",");
		if(tempSplit.length > 4)
		{
			return ErrorValue;
		}
		
		// Reads the same line as getDirection, taking field 3.
		float temp = Float.valueOf(tempSplit[3]).floatValue();
		// 読み取り成功
		return temp;
	}
}
