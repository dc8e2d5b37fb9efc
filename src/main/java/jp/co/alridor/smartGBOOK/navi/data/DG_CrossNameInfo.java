/*
 * Read-only pair of cross name and direction name; both getters return null on a new instance,
 * since the class declares no setter.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class DG_CrossNameInfo {
	
	private String _crossName;
	private String _directionName;
	
	public String getCrossName(){
		return _crossName;
	}
	
	public String getDirectionName(){
		return _directionName;
	}
	
}
