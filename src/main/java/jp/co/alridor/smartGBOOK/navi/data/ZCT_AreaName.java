package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZCT_AreaName
* Engine struct named in NaviRun signatures; no Java code reads or writes its
* fields.
**************************************************************************/
public class ZCT_AreaName {
}
