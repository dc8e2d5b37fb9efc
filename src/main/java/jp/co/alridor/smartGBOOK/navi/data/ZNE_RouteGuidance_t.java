package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZNE_RouteGuidance_t
* Engine struct named in NaviRun signatures; no Java code reads or writes its
* fields.
**************************************************************************/
public class ZNE_RouteGuidance_t {
}
