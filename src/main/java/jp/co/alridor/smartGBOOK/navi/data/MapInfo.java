/*
 * Mutable snapshot of a map view: map center and own position as Coordinate objects, an app level
 * byte, a scale double, map and own-position angles as floats, and a vehicle status byte, each
 * with a getter and setter. isSameMap compares two snapshots on center, level, scale and map
 * angle, and toString prints those same values. Both read the map center first, so setMapPoint
 * needs a non-null Coordinate before either is called.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class MapInfo {

    /**
     * App level bounds, 0 to 13 inclusive; setAppLevel stores any byte as given, with no check
     * against them.
     */
    public static final byte MIN_APP_LEVEL = 0;
    public static final byte MAX_APP_LEVEL = 13;
    /**
     * mMapPoint and mMyPosition start null; the setters store the reference passed in, so later
     * changes to that Coordinate show through this object.
     */
    private Coordinate mMapPoint;
    private byte mAppLevel;
    /**
     * isSameMap compares the scale with ==, so it must match exactly; 0.1 + 0.2 and 0.3 count as
     * different maps, and a NaN scale never matches, not even its own snapshot.
     */
    private double mScale;
    private Coordinate mMyPosition;
    private float mMapAngle;
    private float mMyPositionAngle;
    /**
     * Not used by isSameMap or toString; its setter is spelled setmVehicleStatus.
     */
    private byte mVehicleStatus;
    
    /*****************************************************************************
    * 関数名称：getAppLevel
    * 引数：なし
    * 戻り値：現在のアプリレベル
    * 機能概要：アプリレベルの取得
    *****************************************************************************/
    public byte getAppLevel() {
        return mAppLevel;
    }
    
    /*****************************************************************************
    * 関数名称：setAppLevel
    * 引数：アプリレベル
    * 戻り値：無し
    * 機能概要：アプリレベルの設定
    *****************************************************************************/
    public void setAppLevel(byte appLevel) {
        this.mAppLevel = appLevel;
    }
    
    /*****************************************************************************
    * 関数名称：getScale
    * 引数：なし
    * 戻り値：現在のスケール
    * 機能概要：スケールの取得
    *****************************************************************************/
    public double getScale() {
        return mScale;
    }
    
    /*****************************************************************************
    * 関数名称：setScale
    * 引数：スケール
    * 戻り値：無し
    * 機能概要：スケールの設定
    *****************************************************************************/
    public void setScale(double scale) {
        this.mScale = scale;
    }
    
    /*****************************************************************************
    * 関数名称：getMapPoint
    * 引数：なし
    * 戻り値：現在の地図中心緯経度
    * 機能概要：現在の地図中心緯経度の取得
    *****************************************************************************/
    public Coordinate getMapPoint() {
        return mMapPoint;
    }
    
    /*****************************************************************************
    * 関数名称：setMapPoint
    * 引数：地図中心緯経度オブジェクト
    * 戻り値：無し
    * 機能概要：地図中心緯経度の設定
    *****************************************************************************/
    public void setMapPoint(Coordinate mapPoint) {
        this.mMapPoint = mapPoint;
    }
    
    /*****************************************************************************
    * 関数名称：getMyPosition
    * 引数：なし
    * 戻り値：現在の自車位置緯経度
    * 機能概要：現在の自車位置緯経度の取得
    *****************************************************************************/
    public Coordinate getMyPosition() {
        return mMyPosition;
    }
    
    /*****************************************************************************
    * 関数名称：setMyPosition
    * 引数：自車位置緯経度オブジェクト
    * 戻り値：無し
    * 機能概要：自車位置緯経度の設定
    *****************************************************************************/
    public void setMyPosition(Coordinate myPosition) {
        this.mMyPosition = myPosition;
    }
    
    /*****************************************************************************
    * 関数名称：getMapAngle
    * 引数：なし
    * 戻り値：現在の地図角度
    * 機能概要：現在の地図角度の取得
    *****************************************************************************/
    public float getMapAngle() {
        return mMapAngle;
    }
    
    /*****************************************************************************
    * 関数名称：setMapAngle
    * 引数：地図角度
    * 戻り値：無し
    * 機能概要：地図角度の設定
    *****************************************************************************/
    public void setMapAngle(short mapAngle) {
        // The short is widened to float, so setMapAngle((short) 90) stores 90.0f and no fractional
        // angle can be set through this method.
        this.mMapAngle = mapAngle;
    }
    
    /*****************************************************************************
    * 関数名称：getMyPositionAngle
    * 引数：なし
    * 戻り値：現在の自車矢印角度
    * 機能概要：現在の自車矢印角度の取得
    *****************************************************************************/
    public float getMyPositionAngle() {
        return mMyPositionAngle;
    }
    
    /*****************************************************************************
    * 関数名称：setMyPositionAngle
    * 引数：自車矢印角度
    * 戻り値：無し
    * 機能概要：自車矢印角度の設定
    *****************************************************************************/
    public void setMyPositionAngle(short myPositionAngle) {
        // Widens the short in the same way, so -30 is stored as -30.0f; this angle is not compared
        // by isSameMap.
        this.mMyPositionAngle = myPositionAngle;
    }
    
    /*****************************************************************************
    * 関数名称：getVehicleStatus
    * 引数：なし
    * 戻り値：走行モード
    * 機能概要：走行モードの取得
    *****************************************************************************/
    public byte getVehicleStatus() {
        return mVehicleStatus;
    }

    /*****************************************************************************
    * 関数名称：setmVehicleStatus
    * 引数：走行モード
    * 戻り値：無し
    * 機能概要：走行モードの設定
    *****************************************************************************/
    public void setmVehicleStatus(byte vehicleStatus) {
        this.mVehicleStatus = vehicleStatus;
    }
    
    /*****************************************************************************
    * 関数名称：isSameMap
    * 引数：MapInfoオブジェクト
    * 戻り値：true：同じ地図、false：異なる地図
    * 機能概要：中心位置・アプリレベル・スケール・角度が同じかどうかを判定する
    *****************************************************************************/
    public boolean isSameMap(MapInfo mapInfo) {
        // Short-circuits in order: centers first, through Coordinate.equals, so a null mMapPoint
        // or a null argument throws NullPointerException; then app level, scale and map angle with
        // ==. Own position, own-position angle and vehicle status are ignored, so two snapshots
        // that differ only there count as the same map. Float == treats 0.0f and -0.0f as equal.
        return  (this.mMapPoint.equals(mapInfo.getMapPoint())
                && (this.mAppLevel == mapInfo.mAppLevel)
                && (this.mScale == mapInfo.mScale))
                && (this.mMapAngle == mapInfo.mMapAngle);
    }
    
    /*****************************************************************************
    * 関数名称：toString
    * 引数：なし
    * 戻り値：地図の基本情報
    * 機能概要：地図の基本情報の文字列取得
    *****************************************************************************/
    @Override
    public String toString() {
        // Reads mMapPoint's longitude and latitude, so it throws NullPointerException while no map
        // point is set; with level 5, scale 1.0 and angle 90 it ends ". AppLevel: 5. Scale: 1.0.
        // Angle: 90.0".
        return "Lon: " + mMapPoint.getLongitude() + ". Lat: " + mMapPoint.getLatitude() +
                ". AppLevel: " + mAppLevel + ". Scale: " + mScale + ". Angle: " + mMapAngle;
    }
}
