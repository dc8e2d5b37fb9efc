/*
 * Turns a JSON map list into an AccessInfo, reading the text from a file, a stream or a string.
 * The result holds optional S3 access values and, for the file and stream forms, one MapInfo per
 * package with its MapFileInfo entries. The two public parse overloads read text through FileUtils
 * and pass it to the private parse(String). parseAccessInfo reads only the S3 block. Any JSON
 * error, including a missing required key, is rethrown as an unchecked RuntimeException, so
 * callers get either a complete result or an exception.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist;

import java.io.File;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地図情報 JSON パーサ.
 * 
 */
public class MapInfoParser {
    /**
     * 地図情報を読み込みます.
     * 
     * @param file 地図情報ファイル
     * @return 地図情報
     */
    public static AccessInfo parse(File file) {
        String jsonText = FileUtils.readFileToString(file, null);
        return parse(jsonText);
    }

    /**
     * 地図情報を読み込みます.
     * 
     * @param input 地図情報ファイルの入力ストリーム
     * @param size 読み込みサイズ
     * @return 地図情報
     */
    public static AccessInfo parse(InputStream input, int size) {
        String jsonText = FileUtils.readInputStreamToString(input, size, null);
        return parse(jsonText);
    }

    /**
     * アクセス情報を読み込みます.
     * 
     * @param jsonText JSON テキスト
     * @return アクセス情報
     */
    public static AccessInfo parseAccessInfo(String jsonText) {
        AccessInfo accessInfo = new AccessInfo();
        try {
            JSONObject root = new JSONObject(jsonText);
            // JSON からパース
            // s3情報
            if (root.has("s3_url")) {
                // Only s3_url gates this block; if it exists but access_key or secret_key is
                // absent, getString throws and the whole parse fails.
                accessInfo.setUrl(root.getString("s3_url"));
                accessInfo.setAccessKey(root.getString("access_key"));
                accessInfo.setSecretKey(root.getString("secret_key"));
            }

            // アクセス情報を返します
            return accessInfo;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * JSON をパースして地図情報を取得します.
     * 
     * @param jsonText JSON テキスト
     * @return 地図情報
     */
    private static AccessInfo parse(String jsonText) {
        AccessInfo accessInfo = new AccessInfo();
        try {
            JSONObject root = new JSONObject(jsonText);
            // JSON からパース
            // s3情報
            if (root.has("s3_url")) {
                accessInfo.setUrl(root.getString("s3_url"));
                accessInfo.setAccessKey(root.getString("access_key"));
                accessInfo.setSecretKey(root.getString("secret_key"));
            }

            // 地図情報
            JSONArray packages = root.getJSONArray("packages");
            int cnt = packages.length();
            for (int i = 0; i < cnt; i++) {
                // 地図情報
                JSONObject jmap = packages.getJSONObject(i);
                MapInfo map = new MapInfo();
                map.setName(jmap.getString("name"));
                map.setDescription(jmap.getString("description"));
                map.setRequiredFlag(jmap.getBoolean("required_flag"));
                map.setBaseUrl(jmap.getString("base_url"));
                try {
                    // A missing or non-integer display_total_size falls back to 0 instead of
                    // failing the package.
                    map.setDisplayTotalSize(jmap.getInt("display_total_size"));
                } catch (JSONException e) {
                    map.setDisplayTotalSize(0);
                }

                // 地図ファイル情報
                JSONArray files = jmap.getJSONArray("files");
                int fcnt = files.length();
                for (int j = 0; j < fcnt; j++) {
                    JSONObject jrel = files.getJSONObject(j);
                    MapFileInfo rel = new MapFileInfo();
                    // The package id is copied from the MapInfo just built, so each file carries
                    // whatever id that object holds at this point.
                    rel.setPackageId(map.getPackageId());
                    // optString yields an empty string when the key is absent, so paths may be
                    // empty, while hash and size are required and throw when missing.
                    rel.setDestPath(jrel.optString("dest_path"));
                    rel.setSrcPath(jrel.optString("src_path"));
                    rel.setHash(jrel.getString("hash"));
                    rel.setSize(jrel.getInt("size"));
                    map.addMapFileInfo(rel);
                }
                accessInfo.addMapInfo(map);
            }

            // 地図情報を返します
            return accessInfo;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
