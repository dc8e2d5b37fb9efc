package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* ZGRL_SIZE
* Width and height of one map surface, handed in to CT_SCM_ChangeSettingInfo.
**************************************************************************/
public class ZGRL_SIZE {

	/**
	 * Write-only from Java: set both before handing it in; a short caps each side at 32767.
	 */
	private short unWidth;
	private short unHigth;

	public void setUnWidth(short width) {
		unWidth = width;
	}

	public void setUnHigth(short height) {
		unHigth = height;
	}
}
