package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZPOI_Route_ListItem
* Engine struct named in NaviRun signatures; no Java code reads or writes its
* fields.
**************************************************************************/
public class ZPOI_Route_ListItem {
}
