/*
 * Menu screen base that needs no loading of its own: onStartShowPage reports success at once, so
 * the base class's loader thread goes straight to onFinishShowPage on the UI thread, which reads
 * the map center from the navigation engine.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.content.Intent;
import android.view.KeyEvent;

import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

public abstract class MainMenu extends InquiryBaseLoading {

	@Override
	protected boolean onStartShowPage() throws Exception {
		return true;
	}


	@Override
	protected void onFinishShowPage(boolean result) throws Exception {
		
		JNITwoLong poiCenter = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(poiCenter);
		
		String strPoiCenter1 = "";
		String strPoiCenter2 = "";
		
		strPoiCenter1 = String.valueOf(poiCenter.getM_lLong());
		strPoiCenter2 = String.valueOf(poiCenter.getM_lLat());
	
		// Splits each coordinate into degree:minute:second text: 503000000 gives 139
		// (503000000/3600000), minute 43 (2600000/60000), second 20 ((503000000/1000)%60), so
		// "139:43:20.0"; seconds keep no fraction because integer division runs first.
		Long Latpos = (poiCenter.getM_lLong()/3600000);
			long Latmin = (poiCenter.getM_lLong()%3600000)/60000;
			double Latsec = (double) ((poiCenter.getM_lLong()/1000)%60);
			
			Long Lngpos = (poiCenter.getM_lLat()/3600000);
			long Lngmin = (poiCenter.getM_lLat()%3600000)/60000;
			double Lngsec = (double) ((poiCenter.getM_lLat()/1000)%60);
			
			strPoiCenter1 = String.valueOf(Latpos)+":"+String.valueOf(Latmin)+":"+String.valueOf(Latsec);
			strPoiCenter2 = String.valueOf(Lngpos)+":"+String.valueOf(Lngmin)+":"+String.valueOf(Lngsec);
			
			
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 戻るボタン
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen here and returns true, so the parent's key handling never
			// runs for it.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
