/*
 * Fetches the first Tel or Zip search record from the native navigation layer and moves the map to
 * it. Each Get method allocates a one-element array, asks NaviRun for start 0 and count 1, and
 * keeps the array in its field. It then hands the record's latitude and longitude to moveMap.
 * moveMap reads the current map scale and calls JNI_NE_ActivateControl with that scale and the new
 * point.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.data;

import jp.co.alridor.smartGBOOK.navi.data.JNIByte;
import jp.co.alridor.smartGBOOK.navi.data.JNIDouble;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Tel_ListItem;
import jp.co.alridor.smartGBOOK.navi.data.POI_ZipCode_ListItem;

public class TelData {
	private POI_Tel_ListItem[]  m_Poi_Tel_Listitem = null;                   //tel
	private POI_ZipCode_ListItem[]  m_Poi_ZipCode_Listitem = null;  		  //zip
	
	
	 /*
	  * Tel搜索数据的获取
	  */
	 public void GetTelSearchInfo(){
		 JNILong screenNumCount = new JNILong();
		 
		 m_Poi_Tel_Listitem = new POI_Tel_ListItem[1];
		 m_Poi_Tel_Listitem[0] = new POI_Tel_ListItem();
		 // The element is created before the call, so the getters read right after it have an
		 // object to work on.
		 NaviRun.GetNaviRunObj().JNI_NE_POITel_GetRecList(0L, 1L, m_Poi_Tel_Listitem, screenNumCount);
		 //JNI_NE_ActivateControl()调动，设置地图显示位置
		 moveMap(m_Poi_Tel_Listitem[0].getM_lLat(),m_Poi_Tel_Listitem[0].getM_lLon());
	 }
	
	 /*
	  * Zip搜索数据的获取
	  */
	 public void GetZipSearchInfo(){
		 JNILong screenNumCount = new JNILong();
		 
		 m_Poi_ZipCode_Listitem = new POI_ZipCode_ListItem[1];
		 m_Poi_ZipCode_Listitem[0] = new POI_ZipCode_ListItem();
		 NaviRun.GetNaviRunObj().JNI_NE_POIZip_GetRecList(0L, 1L, m_Poi_ZipCode_Listitem, screenNumCount);
		 //JNI_NE_ActivateControl()调动，设置地图显示位置
		 moveMap(m_Poi_ZipCode_Listitem[0].getM_lLat(),m_Poi_ZipCode_Listitem[0].getM_lLon());
	 }

	 /*
	  * 地图的表示
	  */
	 private void moveMap(long lat ,long lon){
		 byte wScale;
		 double dScale;
		 JNIByte jWscale = new JNIByte();
		 JNIDouble jDscale = new JNIDouble();
		 
		 // The scale read here is passed unchanged to JNI_NE_ActivateControl together with the
		 // target coordinates.
		 NaviRun.GetNaviRunObj().JNI_NE_GetMapLevelScale(jWscale, jDscale);                   //获得地图比例尺 
		 wScale = jWscale.getM_bScale();
		 dScale = jDscale.getM_dCommon();                                                      //普通坐标
		 NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(2, 2, wScale, dScale, lat, lon, 0.0F);   //设置地图焦点位置
	 }
	
}
