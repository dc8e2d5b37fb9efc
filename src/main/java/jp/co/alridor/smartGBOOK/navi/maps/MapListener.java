/*
 * Three callbacks, taking no arguments, that implementers receive for map notifications.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

public interface MapListener {

	public void onMapMove();
	
	public void onMapDrawEnd();
	
	public void onMapUIChange();
}
