/*
 * Holds one list entry: name, genre code and POI code strings that start empty, plus distance,
 * latitude, longitude, name size, kinde code, POI id and existence flag as longs. The name, genre
 * code, POI code and kinde code have setters; the other longs have only getters and read 0 on a
 * new instance.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class POI_Around_ListItem {
    private String pucName = "";
    private long Distance;
    private String genreCode = "";
    private String poiCode = "";
    private long Latitude;
    private long Longitude;
    private long NameSize;
    private long kindeCode;
    private long PoiID;
    private long ExistenceFlg;


    public long getPoiId(){
        return PoiID;
    }

    public long getKindeCode() {
        return kindeCode;
    }
    
    public void setKindeCode(long kindeCode){
         this.kindeCode = kindeCode;
    }

    public long getNameSize() {
        return NameSize;
    }

    public String getPucName() {
        return pucName;
    }

    public void setPucName(String value){
        this.pucName = value;
    }

    public String getPoiCode() {
        return poiCode;
    }

    /**
     * Spelled setpoiCode with a lower-case p, unlike getPoiCode.
     */
    public void setpoiCode(String poiCode){
         this.poiCode = poiCode;
    }
    public String getGenreCode() {
        return genreCode;
    }

    public void setGenreCode (String value){
        this.genreCode = value;
    }

    public long getDistance(){
        return Distance;
    }

    public long getLatitude(){
        return Latitude;
    }

    public long getLongitude(){
        return Longitude;
    }

    public long getExistenceFlg(){
        return ExistenceFlg;
    }
}
