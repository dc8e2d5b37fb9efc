package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZNUI_UI_MARK_DATA
* Engine struct named in NaviRun signatures; no Java code reads or writes its
* fields.
**************************************************************************/
public class ZNUI_UI_MARK_DATA {
}
