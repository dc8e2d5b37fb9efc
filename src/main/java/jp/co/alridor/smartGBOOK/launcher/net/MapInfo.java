/*
 * Static helpers that read and write map-display entries in a FormItem's map under fixed keys such
 * as "iconid", "lat", "lon", "telno", "text", "seqno", "type" and "multiple". setPassMapInfo and
 * setDistMapInfo both build on setMapInfo, then add a sequence number and a "pass" or "dist" type
 * tag. IsTypeDist later checks that tag. The copy helpers transfer entries from one item's map to
 * another's.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import java.util.Iterator;

import jp.co.alridor.smartGBOOK.launcher.form.FormItem;

public class MapInfo {
	/**
	 * Created eagerly during class initialization and returned by getInstance. No instance state
	 * is kept, because every helper is static.
	 */
	private static MapInfo mapInfo = new MapInfo();

	private static final String TYPE_PASS = "pass";
	private static final String TYPE_DIST = "dist";

	/**
	 * Singletonクラスコンストラクタ
	 */
	private MapInfo() {
		mapInfo = getInstance();
	}

	/**
	 * このクラスのインスタンスを返す
	 * @return
	 */
	public static MapInfo getInstance() {
		return mapInfo;
	}

	/**
	 * 地図表示関連の情報をFormItemのマップリストに設定する
	 * @param fi FormItemクラス
	 */
	public static void setMapInfo(
			FormItem fi, 
			String iconid, 
			String lat,
			String lon,
			String telno,
			String text){

		// A null item makes the call do nothing; the individual setMap setters have no such guard.
		if(fi == null){
			return ;
		}

		setMapIconId(fi, iconid);
		setMapLat(fi, lat);
		setMapLon(fi, lon);
		setMapTel(fi, telno);
		setMapText(fi, text);
	}

	/**
	 * パス地図表示関連の情報をFormItemのマップリストに設定する
	 * @param fi FormItemクラス
	 */
	public static void setPassMapInfo(
			FormItem fi, 
			String iconid, 
			String lat,
			String lon,
			String telno,
			String text,
			String seqno){

		if(fi == null){
			return ;
		}

		// Writes the five common entries first, then the sequence number and the "pass" tag that
		// IsTypeDist distinguishes from "dist".
		setMapInfo(fi, iconid, lat, lon, telno, text);
		setMapSeqNo(fi, seqno);
		setMapType(fi, TYPE_PASS);
	}

	/**
	 * 距離地図表示関連の情報をFormItemのマップリストに設定する
	 * @param fi FormItemクラス
	 */
	public static void setDistMapInfo(
			FormItem fi, 
			String iconid, 
			String lat,
			String lon,
			String telno,
			String text,
			String seqno){

		if(fi == null){
			return ;
		}

		// Same steps as setPassMapInfo; only the stored type differs, so IsTypeDist returns true
		// for items filled here.
		setMapInfo(fi, iconid, lat, lon, telno, text);
		setMapSeqNo(fi, seqno);
		setMapType(fi, TYPE_DIST);
	}

	/**
	 * ＦｏｒｍＩｔｅｍのマップリストを複製する
	 * @param from 複製元FormItemクラス
	 * @param to 複写先FormItemクラス
	 */
	public static void copyMapInfo(FormItem from, FormItem to){
		if(from == null || to == null){
			return ;
		}

		String tmp_key = "";
		Object tmp_value = "";

		// Copies every entry except "receives". Keys already present in the target are
		// overwritten, and keys only in the target are kept.
		Iterator<String> it = from.map.keySet().iterator();
		while(it.hasNext()){
			tmp_key = it.next();
			tmp_value = from.map.get(tmp_key);
			if(tmp_key.equals("receives")){
				// receivesは複写しない
				continue;
			}
			// The value object itself is stored, so a mutable value ends up shared by both items.
			to.map.put(tmp_key.toString(), tmp_value);
		}
	}

	/**
	 * ＦｒｏｍにあるＦｒｏｍＩｔｅｍのマップキーのマップリストを、ＴｏのＦｒｏｍＩｔｅｍのマップキーのマップリストに複写する
	 * @param from 複製元FormItemクラス
	 * @param to 複写先FormItemクラス
	 * @param key 複写するキー
	 */
	public static void copyMapInfo(FormItem from, FormItem to, String key){
		if(from == null || to == null || key == null || key.equals("") == true){
			return ;
		}

		// The cast fails if the stored value is not a String. A missing key stores null in the
		// target under that key.
		String tmp_value = (String) from.map.get(key);
		to.map.put(key, tmp_value);
	}

	/**
	 * Each setter stores "" in place of null. After a setter has run, the matching getter returns
	 * "" rather than null; it returns null only if the key was never set.
	 */
	public static void setMapIconId(FormItem item, String iconid){
		if(iconid != null){
			item.map.put("iconid", iconid);
		}else{
			item.map.put("iconid", "");
		}
	}

	public static void setMapLat(FormItem item, String lat){
		if(lat != null){
			item.map.put("lat", lat);
		}else{
			item.map.put("lat", "");
		}
	}

	public static void setMapLon(FormItem item, String lon){
		if(lon != null){
			item.map.put("lon", lon);
		}else{
			item.map.put("lon", "");
		}
	}

	public static void setMapTel(FormItem item, String tel){
		if(tel != null){
			item.map.put("telno", tel);
		}else{
			item.map.put("telno", "");
		}
	}

	public static void setMapText(FormItem item, String text){
		if(text != null){
			item.map.put("text", text);
		}else{
			item.map.put("text", "");
		}
	}

	public static void setMapSeqNo(FormItem item, String seqno){
		if(seqno != null){
			item.map.put("seqno", seqno);
		}else{
			item.map.put("seqno", "");
		}
	}

	public static void setMapType(FormItem item, String type){
		if(type != null){
			item.map.put("type", type);
		}else{
			item.map.put("type", "");
		}
	}

	public static void setMapMultiple(FormItem item, String multi){
		if(multi != null){
			item.map.put("multiple", multi);
		}else{
			item.map.put("multiple", "");
		}
	}

	public static String getMapIconId(FormItem item){
		return (String) item.map.get("iconid");
	}

	public static String getMapLat(FormItem item){
		return (String) item.map.get("lat");
	}

	public static String getMapLon(FormItem item){
		return (String) item.map.get("lon");
	}

	public static String getMapTel(FormItem item){
		return (String) item.map.get("telno");
	}

	public static String getMapText(FormItem item){
		return (String) item.map.get("text");
	}

	public static String getmapSeqNo(FormItem item){
		return (String) item.map.get("seqno");
	}

	public static String getMapType(FormItem item){
		return (String) item.map.get("type");
	}

	public static String getMapMultiple(FormItem item){
		return (String) item.map.get("multiple");
	}

	/**
	 * Returns false for a null item or an unset type, so items never filled by setDistMapInfo are
	 * not treated as distance maps.
	 */
	public static boolean IsTypeDist(FormItem item){
		if(item != null && getMapType(item) != null){
			return getMapType(item).equals(TYPE_DIST);
		}
		return false;
	}
}
