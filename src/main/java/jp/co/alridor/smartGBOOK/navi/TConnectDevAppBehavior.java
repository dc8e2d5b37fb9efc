/*
 * Dev variant that turns on purchased-debug; traffic-jam push stays true, as in the base.
 */
package jp.co.alridor.smartGBOOK.navi;

/**
 * 開発・テスト専用のBehavior
 */
public class TConnectDevAppBehavior extends TConnectAppBehavior
{
    @Override
    public boolean isPurchasedDebugEnable() {
        return true;
    }
    @Override
    public boolean isTrafficJamPushEnable() {
        return true;
    }
}
