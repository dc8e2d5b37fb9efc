package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZDG_ORBIS_INFO
* Engine struct named in NaviRun signatures; no Java code reads or writes its
* fields.
**************************************************************************/
public class ZDG_ORBIS_INFO {
}
