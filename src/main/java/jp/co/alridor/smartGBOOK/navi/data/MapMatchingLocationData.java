package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* 関数名      	:  MapMatchingLocationData
**************************************************************************/
public class MapMatchingLocationData{
     /**
    *	longitude
    */
    public long longitude;
    /**
     * latitude
     */
    public long latitude;
    /**
     * direction
     */
    public short direction;
    /**
     * speed
     */
    public long speed;
    /**
     * timestamp
     */
    public long timestamp;
}
