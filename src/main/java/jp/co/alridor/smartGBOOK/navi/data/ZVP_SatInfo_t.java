/*
 * Plain record for one satellite: an integer id, float azimuth, elevation and signal-to-noise
 * values, and an enable flag, each public field mirrored by a getter.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class ZVP_SatInfo_t
{
    public int wSatID;
    public float wAzimuth;
    public float wElevation;
    public float wSNRate;
    public boolean bEnable;
    
    public int getWSatID()
    {
        return this.wSatID;
    }
    
    public float getWAzimuth()
    {
        return this.wAzimuth;
    }
    
    public float getWElevation()
    {
        return this.wElevation;
    }
    
    public float getWSNRate()
    {
        return this.wSNRate;
    }
    
    public boolean isBEnable()
    {
        return this.bEnable;
    }
}
