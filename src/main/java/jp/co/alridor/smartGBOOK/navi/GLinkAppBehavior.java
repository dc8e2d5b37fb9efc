/*
 * Gives the feature answers for packages that NaviAppBehavior maps to this class, and is also its
 * debug substitute. It turns off navicon use, my-route registration, Helpnet, the map download
 * error screen and home sync, and turns on VICS, voice agent, city map and regulation navigation.
 */
package jp.co.alridor.smartGBOOK.navi;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * smartGLINK特有の定義を行うクラス
 */
public class GLinkAppBehavior extends NaviAppBehavior {

    @Override
    public MenuOption getAppMenuOption() {
        return new MenuOption();
    }

    @Override
    public boolean isNavigationAlwaysAvailable() {
        // ナビコン未接続時はナビ連携業務を利用しない
        return false;
    }

    @Override
    public String getAppDirectoryName() {
        return "smartGLINK_jp";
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
    public boolean isMyRouteRegistrationAvailable() {
        return false;
    }

    @Override
    public boolean isHelpnetAvailable() {
        return false;
    }

    @Override
    public boolean isMapDownloadErrorScreenAvailable() {
        return false;
    }

    @Override
    public boolean isSyncHomeInfoAvailable() {
        return false;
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
    public boolean isCityMapAvailable() {
        return true;
    }

    /**
     * Intentionally empty: regulation navigation is fixed to true above.
     */
    @Override
    public void setRegulationNavigation(Context mContext) {
    }

    @Override
    public boolean isNaviConAvailable() {
        return false;
    }

    /**
     * smart GLINK用debug flg
     * @return デバッグ用ファイルが存在すればtrue
     */
    static boolean isGLinkDebugEnable() {
        // The debug switch is the mere existence of this directory on external storage; the path
        // sits under smartGBOOK_jp, not this class's own directory name.
        final String dirPath = Environment.getExternalStorageDirectory().toString() + "/smartGBOOK_jp/TMP/smartglink";
        final File file = new File(dirPath);
        return file.exists();
    }
}
