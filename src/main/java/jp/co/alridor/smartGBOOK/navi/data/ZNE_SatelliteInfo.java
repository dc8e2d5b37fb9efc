package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZNE_SatelliteInfo
* Engine struct named in NaviRun signatures; no Java code reads or writes its
* fields.
**************************************************************************/
public class ZNE_SatelliteInfo {
}
