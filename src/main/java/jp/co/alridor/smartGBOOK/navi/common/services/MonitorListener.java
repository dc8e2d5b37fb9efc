package jp.co.alridor.smartGBOOK.navi.common.services;

/**
 * 
 * モニタリングコマンド受信リスナー
 * 
 *
 */
public interface MonitorListener {

	/**
	 * 
	 * コマンド受信コールバック
	 * 
	 * @param iCommand
	 * @param strParam
	 */
	public void onCommandReceived( int iCommand, String strParam );
	
}
