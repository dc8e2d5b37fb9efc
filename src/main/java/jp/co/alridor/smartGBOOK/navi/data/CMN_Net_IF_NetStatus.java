package jp.co.alridor.smartGBOOK.navi.data;

public class CMN_Net_IF_NetStatus {
	// Response code
	public static final int STATE_SUCCESS = 0;
	public static final int STATE_CANCEL = 1;
	public static final int STATE_ERROR_NETWORK_CONNECTION = 2;
	public static final int STATE_ERROR_HTTP_ERROR = 3;
	public static final int STATE_ERROR_SERVER_ERROR = 4;
	public static final int STATE_ERROR_TIME_OUT = 5;
	public static final int STATE_ERROR_EMPTY_RESPONSE = 6;
	public static final int STATE_ERROR_UNKNOWN = 7;
	
	private int mState;	//!< Plugin status
	private int mHttpState;	//!< HTTP State Code
	private long mServerResultCode;
	
	/**
	 * <pre>
	 * ・機  能  名：コンストラクタ
	 * ・処理概要	：initialize member variables
	 * ・パラメータ	：
	 * ・戻り値	：
	 * ・備  考  ：
	 * </pre>
	 */
	public CMN_Net_IF_NetStatus(){
		// MEMO: do nothing
	}
	
	/**
	 * <pre>
	 * ・機  能  名：コンストラクタ
	 * ・処理概要	：initialize member variables
	 * ・パラメータ	：state, HTTP state code, server result code
	 * ・戻り値	：
	 * ・備  考  ：
	 * </pre>
	 */
	public CMN_Net_IF_NetStatus( int state, int nHttpState, long lResultCode ){
		// initialize member variables
		mState = state;
		mHttpState = nHttpState;
		mServerResultCode = lResultCode;
	}
	
	public int getState(){
		return mState;
	}
	
	public int getHttpState(){
		return mHttpState;
	}
	
	public long getServerResultCode(){
		return mServerResultCode;
	}
}
