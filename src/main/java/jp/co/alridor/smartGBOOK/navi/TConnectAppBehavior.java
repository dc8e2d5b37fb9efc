/*
 * Behavior for the "jp.co.alridor.smartGBOOK" package, and the base of the dev behavior. It
 * enables Helpnet, VICS, voice agent, city map and regulation navigation, and keeps the base
 * defaults for navicon, my route, map download error screen, home sync and traffic-jam push.
 */
package jp.co.alridor.smartGBOOK.navi;

import android.content.Context;

public class TConnectAppBehavior extends NaviAppBehavior
{
    @Override
    public MenuOption getAppMenuOption()
    {
        return new MenuOption();
    }
    @Override
	public boolean isNavigationAlwaysAvailable() {
		// ナビコン未接続時はナビ連係業務を利用不可とする
		return false;
	}
    @Override
    public String getAppDirectoryName() {
        return "smartGBOOK_jp";
    }

    @Override
    public String getMapPermissionText() {
        return "\r\n" + "この地図の作成に当たっては、国土地理院長の承認を得て、同院発行の50万分の1　地方図、2万5千分の1地形図及び電子地形図25000を使用した。（承認番号 平29情使、第444－B39号）";
    }
    @Override
    public boolean isRegulationNavigation(Context cxt) {
    	// 交通規制対応状態を返す
        return true;
    }
    @Override
    public boolean isCityMapAvailable(){
    	return true;
    }
    @Override
    public boolean isVicsAvailable() {
        return true;
    }
    @Override
    public boolean isVoceAgentAvailable() {
        return true;
    }
    @Override
    public boolean isHelpnetAvailable() {
        return true;
    }

    /**
     * Intentionally empty, as regulation navigation always returns true here.
     */
    @Override
    public void setRegulationNavigation(Context mContext) {
        
    }
}
