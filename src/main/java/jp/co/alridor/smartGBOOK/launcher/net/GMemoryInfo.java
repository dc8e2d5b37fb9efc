/*
 * Serializable holder for one entry to register: name, latitude, longitude, address and telephone
 * number, all kept as strings. Setters store values as given, including null, and each getter
 * turns a null field into "". As a result, string concatenation such as requestAddMultiple's never
 * writes "null".
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import java.io.Serializable;

/*
 * 「Gメモリ」編集情報を保持するクラスです。
 */
public class GMemoryInfo implements Serializable {

	/**
	 * シリアライズIDです。
	 */
	private static final long serialVersionUID = 8642747892853987752L;

	/**
	 * Length limits exposed as constants; nothing in this class checks them, and setName and
	 * setAddress store values of any length.
	 */
	public static final int NAME_LENGTH_MAX = 50;
	public static final int ADDRESS_LENGTH_MAX = 100;
	
	/**
	 * Fields start as "", so an object made with the no-argument constructor returns "" from every
	 * getter.
	 */
	private String name = "";
	private String  lat = "";
	private String  lon = "";
	private String  address = "";
	private String  telNo = "";
	
	public GMemoryInfo(){
	    super();
	}

	public GMemoryInfo(String name, 
	                     String lat, 
	                     String lon, 
	                     String address, 
	                     String telNo){
        // Each argument goes through its setter, so null arguments are stored as null and left to
        // the getters to turn into "".
        this.setName(name);
        this.setLat(lat);
        this.setLon(lon);
        this.setAddress(address);
        this.setTelNo(telNo);
	}
	
	/**
	 * 表示名を設定します。
	 * @param name 表示名
	 */
	public void setName(String name){
		this.name = name;
	}

	/**
	 * 表示名を取得します。
	 * @return 表示名
	 */
	public String getName(){
		// The null check here, repeated in each getter, covers values stored through a setter or
		// through deserialization.
		if(this.name == null){
			return "";
		}
		return this.name;
	}

    /**
     * 緯度を設定します。
     * @param lat 緯度
     */
    public void setLat(String lat){
        this.lat = lat;
    }

    /**
     * 緯度を取得します。
     * @return 緯度
     */
    public String getLat(){
        if(this.lat == null){
            return "";
        }
        return this.lat;
    }

    /**
     * 経度を設定します。
     * @param lon 経度 
     */
    public void setLon(String lon){
        this.lon = lon;
    }

    /**
     * 経度を取得します。
     * @return 経度
     */
    public String getLon(){
        if(this.lon == null){
            return "";
        }
        return this.lon;
    }
    
    /**
     * 住所を設定します。
     * @param address 住所 
     */
    public void setAddress(String address){
        this.address = address;
    }

    /**
     * 住所を取得します。
     * @return 住所
     */
    public String getAddress(){
        if(this.address == null){
            return "";
        }
        return this.address;
    }
    
    /**
     * 電話番号を設定します。
     * @param telNo 電話番号 
     */
    public void setTelNo(String telNo){
        this.telNo = telNo;
    }

    /**
     * 電話番号を取得します。
     * @return 電話番号
     */
    public String getTelNo(){
        if(this.telNo == null){
            return "";
        }
        return this.telNo;
    }

}
