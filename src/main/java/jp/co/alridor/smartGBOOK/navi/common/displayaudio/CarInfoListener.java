/*
 * Callback that receives a CarInfo; it is registered through the controller's addCarInfoListener.
 */
package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

public interface CarInfoListener {
	void onReceiveCarInfo(CarInfo car_info);
}
