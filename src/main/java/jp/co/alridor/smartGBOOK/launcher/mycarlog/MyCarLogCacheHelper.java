/*
 * Keeps a local SQLite cache of car-log data in six tables: one car-info row, one newest-trip row,
 * yearly, monthly and daily summaries keyed by a date string, and trips keyed by date plus trip
 * id. The insertUpdate methods take item objects, turn most null fields into empty strings and
 * write inside a transaction that commits only on the success path. Read methods rebuild items
 * from the cursor and return null or an empty list when nothing matches. Image lists are flattened
 * into ';'-joined strings on save and split again on read. Any version change drops and rebuilds
 * all tables.
 */
package jp.co.alridor.smartGBOOK.launcher.mycarlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * Because it extends SQLiteOpenHelper, the database file is created or upgraded lazily on the
 * first getReadableDatabase or getWritableDatabase call. The column-name constants are public, and
 * several tables reuse the same names, such as "date" and "averageFuelCost".
 */
public class MyCarLogCacheHelper extends SQLiteOpenHelper{
    // バージョン
    private static final int VERSION = 6;
    // テーブル名（My Carリスト）
    public static final String TABLE_NAME_MCL_CARINFOTBL = "MCLCARINFO_TBL";
    // カラム名（My Carリスト）
    public static final String COL_CARINFO_USERID = "user";                                     // ユーザーID
    public static final String COL_CARINFO_SELTPE = "selTyp";                                   // ユーザー選択車種
    public static final String COL_CARINFO_VIN = "VIN";                                         // VINコード
    public static final String COL_CARINFO_DISTANCESUMMARY = "distanceSummary";                 // 走行距離
    public static final String COL_CARINFO_AVERAGEFUELCOSTSUMMARY = "averageFuelCostSummary";   // 平均燃費
    /**
     * Stored as one string with the URLs joined by ';'. Position i here pairs with position i in
     * the type list, and getTopCacheCarInfoData restores no images at all when the two counts
     * differ.
     */
    public static final String COL_CARINFO_IMAGELISTURL = "imageListUrl";                       // イメージURLリスト
    /**
     * Joined with ';' in the same order as the URL list. insertUpdateCarInfo keeps every entry,
     * while saveImageList keeps only entries whose type is "1" or "2".
     */
    public static final String COL_CARINFO_IMAGELISTTYPE = "imageListType";                     // イメージTypeリスト
    /**
     * Set to "0" when insertUpdateCarInfo first inserts the row and later replaced by
     * updateImagePosition. The int written there is stored as text under the column's TEXT
     * affinity and read back with getString.
     */
    public static final String COL_CARINFO_IMAGEPOSITION = "imageposition";                     // イメージポジション
    /**
     * insertUpdateCarInfo writes this column only when the new value is non-empty. An empty value
     * on update keeps what was stored before, and on a first insert the column stays NULL.
     */
    public static final String COL_CARINFO_TOFC = "TOFC";                                       // 車両盗難情報
    /**
     * Follows the same non-empty-only write rule as the TOFC column.
     */
    public static final String COL_CARINFO_ODO = "ODO";                                         // ODO

    // テーブル名（最新TRIP）
    public static final String TABLE_NAME_MCL_NEWESTTRIPTBL = "MCLNEWESTTRIP_TBL";
    // カラム名（最新TRIP）
    public static final String COL_TRIP_ID = "id";                                       // トリップID
    /**
     * The COL_TRIP_ column names serve both the newest-trip table and the per-day trip table, so
     * the read and write code of both uses the same constants.
     */
    public static final String COL_TRIP_NAME = "name";                                   // トリップ名
    public static final String COL_TRIP_LAT = "lat";                                     // 緯度
    public static final String COL_TRIP_LON = "lon";                                     // 経度
    public static final String COL_TRIP_STARTTIME = "startTime";                         // 開始時間
    public static final String COL_TRIP_ARRIVALTIME = "arrivalTime";                     // 終了時間
    public static final String COL_TRIP_DISTANCE = "distance";                           // 走行距離
    public static final String COL_TRIP_DURATION = "duration";                           // 走行時間
    public static final String COL_TRIP_AVERAGEFUELCOST = "averageFuelCost";             // 平均燃費
    public static final String COL_TRIP_AVERAGESPEED = "averageSpeed";                   // 平均速度
    public static final String COL_TRIP_MEMO = "memo";                                   // メモ
    /**
     * Used only by the newest-trip table. It has the same "user" name as COL_CARINFO_USERID, and
     * clearTopCacheData deletes rows whose value here differs from the current user id.
     */
    public static final String COL_TRIP_USERID = "user";                                 // ユーザーID

    // テーブル名（年度データ）
    public static final String TABLE_NAME_MCL_YTBL = "MCLY_TBL";
    // カラム名（年度データ）
    public static final String COL_Y_DATE = "date";                                       // 日付
    /**
     * The date column of this table is its primary key, so each date string has at most one yearly
     * row. Every metric column is TEXT, and missing values are saved as empty strings.
     */
    public static final String COL_Y_AVERAGEFUELCOST = "averageFuelCost";                 // 平均燃費
    public static final String COL_Y_AVERAGEFUELCOSTCOMPARISON = "averageFuelCostComparison"; // 平均燃費比較
    public static final String COL_Y_DISTANCE = "distance";                               // 走行距離
    public static final String COL_Y_DISTANCECOMPARISON = "distanceComparison";           // 走行距離比較
    public static final String COL_Y_DURATION = "duration";                               // 走行時間
    public static final String COL_Y_DURATIONCOMPARISON = "durationComparison";           // 走行時間比較
    public static final String COL_Y_AVERAGEDISTANCE = "averageDistance";                 // 平均走行距離
    public static final String COL_Y_AVERAGEDURATION = "averageDuration";                 // 平均走行時間

    // テーブル名（年月度データ）
    public static final String TABLE_NAME_MCL_YMTBL = "MCLYM_TBL";
    // カラム名（月度データ）
    public static final String COL_YM_DATE = "date";                                       // 日付
    /**
     * Same layout and column names as the yearly table. getYMListByYear finds a year's rows by
     * matching the start of this date string with LIKE.
     */
    public static final String COL_YM_AVERAGEFUELCOST = "averageFuelCost";                 // 平均燃費
    public static final String COL_YM_AVERAGEFUELCOSTCOMPARISON = "averageFuelCostComparison"; // 平均燃費比較
    public static final String COL_YM_DISTANCE = "distance";                               // 走行距離
    public static final String COL_YM_DISTANCECOMPARISON = "distanceComparison";           // 走行距離比較
    public static final String COL_YM_DURATION = "duration";                               // 走行時間
    public static final String COL_YM_DURATIONCOMPARISON = "durationComparison";           // 走行時間比較
    public static final String COL_YM_AVERAGEDISTANCE = "averageDistance";                 // 平均走行距離
    public static final String COL_YM_AVERAGEDURATION = "averageDuration";                 // 平均走行時間

    // テーブル名（日データ）
    public static final String TABLE_NAME_MCL_DAYTBL = "MCLDAY_TBL";
    // カラム名（日データ）
    public static final String COL_DAY_DATE = "date";                                       // 日付
    /**
     * The day date is the primary key, and its text is compared by prefix: getDayListByMonth and
     * checkFullMonthData match the month string followed by '%'.
     */
    public static final String COL_DAY_AVERAGEFUELCOST = "averageFuelCost";                 // 平均燃費
    public static final String COL_DAY_AVERAGESPEED = "averageSpeed";                       // 平均速度
    public static final String COL_DAY_DISTANCE = "distance";                               // 走行距離
    public static final String COL_DAY_DURATION = "duration";                               // 走行時間
    public static final String COL_DAY_MEMO = "memo";                                       // メモ
    /**
     * Image entries joined by ';', with an empty string meaning no images. getDayDataByDate splits
     * it back and skips empty pieces.
     */
    public static final String COL_DAY_IMAGELIST = "imageList";                             // イメージリスト
    public static final String COL_DAY_TRIPCOUNT = "tripcount";                             // トリップカウント
    /**
     * Filled by insertUpdateDayData with the next item's date in the saved list, or with the
     * preDate argument for the final item. checkFullMonthData reads it on the month's earliest
     * row.
     */
    public static final String COL_DAY_PREDATE = "preDate";                                 // 一つ前
    /**
     * Filled with the previous item's date in the saved list, or with the lastDate argument for
     * the first item. checkFullMonthData reads it on the month's latest row.
     */
    public static final String COL_DAY_LASTDATE = "lastDate";                               // 一つ後
    /**
     * Written as "0" only when insertUpdateDayData is called with isPost true. Otherwise an update
     * leaves it unchanged and a new row leaves it NULL.
     */
    public static final String COL_DAY_TRIPOVER = "tripover";                               // トリップ超過

    // テーブル名（トリップ）
    public static final String TABLE_NAME_MCL_TRIPTBL = "MCLTRIP_TBL";
    // カラム名（トリップ）
    public static final String COL_TRIP_DATE = "date";                                       // 日付

    // ファイル名（DB）
    public static final String DB_NAME = "MyCarLogCache.db";

    /**
     * The constructor only records the file name and version; the tables are built on first
     * database access.
     */
    public MyCarLogCacheHelper(Context context){
        // A null cursor factory selects the default cursor type.
        super(context, DB_NAME, null,VERSION);
    }

    /**
     * Runs when the database file does not exist yet and creates all six tables in the same order
     * that onUpgrade rebuilds them.
     */
    @Override
    public void onCreate(SQLiteDatabase db){
        // 車両情報テーブルの作成
        String sql = createMyCarInfoTBL();
        db.execSQL(sql);
        // 最新TRIPテーブルの作成
        sql = createNewestTripTBL();
        db.execSQL(sql);
        // 年度テーブルの作成
        sql = createYTBL();
        db.execSQL(sql);
        // 年月度テーブルの作成
        sql = createYMTBL();
        db.execSQL(sql);
        // 日度テーブルの作成
        sql = createDayTBL();
        db.execSQL(sql);
        // トリップテーブルの作成
        sql = createTripTBL();
        db.execSQL(sql);
    }

    /**
     * Ignores both version numbers. Any upgrade discards all cached rows by dropping the six
     * tables, then recreates them with the current schema, so the cache is only refilled by later
     * save calls.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // 車両情報テーブルの削除後、再作成
        String sql = dropTBL(TABLE_NAME_MCL_CARINFOTBL);
        // DROP TABLE IF EXISTS lets this run even when an older schema lacked one of the tables.
        db.execSQL(sql);
        // 最新TRIPテーブルの削除後、再作成
        sql = dropTBL(TABLE_NAME_MCL_NEWESTTRIPTBL);
        db.execSQL(sql);
        // 年度テーブルの削除後、再作成
        sql = dropTBL(TABLE_NAME_MCL_YTBL);
        db.execSQL(sql);
        // 年月度テーブルの削除後、再作成
        sql = dropTBL(TABLE_NAME_MCL_YMTBL);
        db.execSQL(sql);
        // 日度テーブルの削除後、再作成
        sql = dropTBL(TABLE_NAME_MCL_DAYTBL);
        db.execSQL(sql);
        // トリップテーブルの削除後、再作成
        sql = dropTBL(TABLE_NAME_MCL_TRIPTBL);
        db.execSQL(sql);

        // 車両情報テーブルの作成
        sql = createMyCarInfoTBL();
        // The create statements must come after the drops, because CREATE TABLE without IF NOT
        // EXISTS fails on a table that still exists.
        db.execSQL(sql);
        // 最新TRIPテーブルの作成
        sql = createNewestTripTBL();
        db.execSQL(sql);
        // 年度テーブルの作成
        sql = createYTBL();
        db.execSQL(sql);
        // 年月度テーブルの作成
        sql = createYMTBL();
        db.execSQL(sql);
        // 日度テーブルの作成
        sql = createDayTBL();
        db.execSQL(sql);
        // トリップテーブルの作成
        sql = createTripTBL();
        db.execSQL(sql);
    }

    /**
     * 概要：車両情報キャッシュテーブル作成SQL
     * @return sql clauses
     */
    private String createMyCarInfoTBL(){
        // Builds CREATE TABLE with ten TEXT columns and no key. The single row is kept single by
        // insertUpdateCarInfo, which updates an existing row instead of inserting a second one.
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE ").append(TABLE_NAME_MCL_CARINFOTBL).append("\t( ").append(COL_CARINFO_USERID + " TEXT, ").append(COL_CARINFO_SELTPE + " TEXT, ").append(COL_CARINFO_VIN + " TEXT, ").append(COL_CARINFO_DISTANCESUMMARY + " TEXT, ").append(COL_CARINFO_AVERAGEFUELCOSTSUMMARY + " TEXT, ").append(COL_CARINFO_IMAGELISTURL + " TEXT, ").append(COL_CARINFO_IMAGELISTTYPE + " TEXT, ").append(COL_CARINFO_IMAGEPOSITION + " TEXT, ").append(COL_CARINFO_TOFC + " TEXT, ").append(COL_CARINFO_ODO + " TEXT ").append("\t);");
        return sql.toString();
    }

    /**
     * 概要：最新TRIPキャッシュテーブル作成SQL
     * @return sql clauses
     */
    private String createNewestTripTBL(){
        StringBuffer sql = new StringBuffer();
        // No key here either. insertUpdateNewestTripData deletes all rows before inserting, so
        // after a committed save the table holds one trip.
        sql.append("CREATE TABLE ").append(TABLE_NAME_MCL_NEWESTTRIPTBL).append("\t( ").append(COL_TRIP_USERID + " TEXT, ").append(COL_TRIP_ID + " TEXT, ").append(COL_TRIP_NAME + " TEXT, ").append(COL_TRIP_LAT + " TEXT, ").append(COL_TRIP_LON + " TEXT, ").append(COL_TRIP_STARTTIME + " TEXT, ").append(COL_TRIP_ARRIVALTIME + " TEXT, ").append(COL_TRIP_DISTANCE + " TEXT, ").append(COL_TRIP_DURATION + " TEXT, ").append(COL_TRIP_AVERAGEFUELCOST + " TEXT, ").append(COL_TRIP_AVERAGESPEED + " TEXT, ").append(COL_TRIP_MEMO + " TEXT ").append("\t);");
        return sql.toString();
    }

    /**
     * 概要：年度キャッシュテーブル作成SQL
     * @return sql clauses
     */
    private String createYTBL(){
        StringBuffer sql = new StringBuffer();
        // ON CONFLICT ROLLBACK makes SQLite roll back the whole enclosing transaction on a
        // duplicate date insert. insertUpdateYData deletes the date's row before inserting, so
        // this conflict does not arise there.
        sql.append("CREATE TABLE ").append(TABLE_NAME_MCL_YTBL).append("\t( ").append(COL_Y_DATE + " TEXT PRIMARY KEY ON CONFLICT ROLLBACK, ").append(COL_Y_AVERAGEFUELCOST + " TEXT, ").append(COL_Y_AVERAGEFUELCOSTCOMPARISON + " TEXT, ").append(COL_Y_DISTANCE + " TEXT, ").append(COL_Y_DISTANCECOMPARISON + " TEXT, ").append(COL_Y_DURATION + " TEXT, ").append(COL_Y_DURATIONCOMPARISON + " TEXT, ").append(COL_Y_AVERAGEDISTANCE + " TEXT, ").append(COL_Y_AVERAGEDURATION + " TEXT ").append("\t);");
        return sql.toString();
    }

    /**
     * 概要：年月度キャッシュテーブル作成SQL
     * @return sql clauses
     */
    private String createYMTBL(){
        StringBuffer sql = new StringBuffer();
        // Same conflict rule as the yearly table; insertUpdateYMData also deletes before it
        // inserts.
        sql.append("CREATE TABLE ").append(TABLE_NAME_MCL_YMTBL).append("\t( ").append(COL_YM_DATE + " TEXT PRIMARY KEY ON CONFLICT ROLLBACK, ").append(COL_YM_AVERAGEFUELCOST + " TEXT, ").append(COL_YM_AVERAGEFUELCOSTCOMPARISON + " TEXT, ").append(COL_YM_DISTANCE + " TEXT, ").append(COL_YM_DISTANCECOMPARISON + " TEXT, ").append(COL_YM_DURATION + " TEXT, ").append(COL_YM_DURATIONCOMPARISON + " TEXT, ").append(COL_YM_AVERAGEDISTANCE + " TEXT, ").append(COL_YM_AVERAGEDURATION + " TEXT ").append("\t);");
        return sql.toString();
    }

    /**
     * 概要：日度キャッシュテーブル作成SQL
     * @return sql clauses
     */
    private String createDayTBL(){
        StringBuffer sql = new StringBuffer();
        // Same ROLLBACK conflict rule. insertUpdateDayData avoids it by trying an update first and
        // inserting only when no row matched.
        sql.append("CREATE TABLE ").append(TABLE_NAME_MCL_DAYTBL).append("\t( ").append(COL_DAY_DATE + " TEXT PRIMARY KEY ON CONFLICT ROLLBACK, ").append(COL_DAY_AVERAGEFUELCOST + " TEXT, ").append(COL_DAY_AVERAGESPEED + " TEXT, ").append(COL_DAY_DISTANCE + " TEXT, ").append(COL_DAY_DURATION + " TEXT, ").append(COL_DAY_MEMO + " TEXT, ").append(COL_DAY_IMAGELIST + " TEXT, ").append(COL_DAY_TRIPCOUNT + " TEXT, ").append(COL_DAY_PREDATE + " TEXT, ").append(COL_DAY_LASTDATE + " TEXT, ").append(COL_DAY_TRIPOVER + " TEXT ").append("\t);");
        return sql.toString();
    }

    /**
     * 概要：トリップキャッシュテーブル作成SQL
     * @return sql clauses
     */
    private String createTripTBL(){
        StringBuffer sql = new StringBuffer();
        // The composite key on date and trip id lets one trip id appear under several dates, but
        // not twice under one date. This key uses the default conflict handling, not ROLLBACK.
        sql.append("CREATE TABLE ").append(TABLE_NAME_MCL_TRIPTBL).append("\t( ").append(COL_TRIP_DATE + " TEXT, ").append(COL_TRIP_ID + " TEXT, ").append(COL_TRIP_NAME + " TEXT, ").append(COL_TRIP_LAT + " TEXT, ").append(COL_TRIP_LON + " TEXT, ").append(COL_TRIP_STARTTIME + " TEXT, ").append(COL_TRIP_ARRIVALTIME + " TEXT, ").append(COL_TRIP_DISTANCE + " TEXT, ").append(COL_TRIP_DURATION + " TEXT, ").append(COL_TRIP_AVERAGEFUELCOST + " TEXT, ").append(COL_TRIP_AVERAGESPEED + " TEXT, ").append(COL_TRIP_MEMO + " TEXT, ").append("PRIMARY KEY (").append(COL_TRIP_DATE + "," + COL_TRIP_ID).append(")").append("\t);");
        return sql.toString();
    }

    /**
     * 概要：テーブル削除SQL
     * @param tableName　テーブル名
     * @return sql clauses
     */
    private String dropTBL(String tableName){
        StringBuffer sql = new StringBuffer();
        // Called only from onUpgrade, and always with one of the table constants, since the name
        // is appended straight into the statement.
        sql.append("DROP TABLE IF EXISTS ").append(tableName).append(";");
        return sql.toString();
    }

    /**
     * 概要：車両情報キャッシュデータ取得
     * @return
     */
    public MyCarLogItemCarInfo getTopCacheCarInfoData(){
        // Returns null when the table is empty. Only the first row is read, because the table is
        // kept to one row.
        MyCarLogItemCarInfo itemCarInfo = null;
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();

        try{
            String sql = "SELECT * FROM " + TABLE_NAME_MCL_CARINFOTBL;
            cursor = db.rawQuery(sql,null);

            // Column indexes are looked up by name, so the column order in the CREATE statement
            // does not matter to this reader.
            if(cursor.moveToFirst()){
                int columnSelType = cursor.getColumnIndex(COL_CARINFO_SELTPE);
                int columnVIN = cursor.getColumnIndex(COL_CARINFO_VIN);
                int columnDistanceSummary = cursor.getColumnIndex(COL_CARINFO_DISTANCESUMMARY);
                int columnAverageFuelCostSummary = cursor.getColumnIndex(COL_CARINFO_AVERAGEFUELCOSTSUMMARY);
                int columnImageListUrl = cursor.getColumnIndex(COL_CARINFO_IMAGELISTURL);
                int columnImageListType = cursor.getColumnIndex(COL_CARINFO_IMAGELISTTYPE);
                int columnImageposition = cursor.getColumnIndex(COL_CARINFO_IMAGEPOSITION);
                int columnTOFC = cursor.getColumnIndex(COL_CARINFO_TOFC);
                int columnODO = cursor.getColumnIndex(COL_CARINFO_ODO);

                itemCarInfo = new MyCarLogItemCarInfo();

                itemCarInfo.setSelTyp(cursor.getString(columnSelType));
                itemCarInfo.setVIN(cursor.getString(columnVIN));
                itemCarInfo.setDistanceSummary(cursor.getString(columnDistanceSummary));
                itemCarInfo.setAverageFuelCostSummary(cursor.getString(columnAverageFuelCostSummary));

                ArrayList<MyCarLogItemImage> arrayListImage = new ArrayList<MyCarLogItemImage>();
                String listUrl = cursor.getString(columnImageListUrl);
                String listType = cursor.getString(columnImageListType);
                // String.split drops trailing empty pieces but keeps a lone empty piece. An empty
                // stored list gives [""] for both arrays; that passes the equal-length check, and
                // the empty check then skips it, leaving an empty image list. A NULL column throws
                // here, and the catch returns the item with only the fields set so far.
                String[] imageUrls = listUrl.split(";");
                String[] imageTypes = listType.split(";");
                // The URL and type lists must have the same count, or no image is restored.
                // Example: "a;b" with "1;2" gives two images, while "a;b" with "1" gives none.
                if(imageUrls != null && imageTypes != null && imageUrls.length == imageTypes.length){
                    for (int i = 0; i < imageUrls.length; i++) {
                        // An entry is kept only when both its URL and its type are non-empty.
                        // Example: "a;;c" with "1;;2" gives images a/1 and c/2.
                        if (!imageUrls[i].equals("") && !imageTypes[i].equals("")) {
                            MyCarLogItemImage image = new MyCarLogItemImage(imageUrls[i], imageTypes[i]);
                            arrayListImage.add(image);
                        }
                    }
                }
                // The image list is set even when it is empty.
                itemCarInfo.setImageList(arrayListImage);

                itemCarInfo.setImageposition(cursor.getString(columnImageposition));
                itemCarInfo.setTOFC(cursor.getString(columnTOFC));
                itemCarInfo.setODO(cursor.getString(columnODO));
            }

        }catch(Exception ex){
            // The error is logged and not rethrown, so the caller gets whatever itemCarInfo holds
            // at that point, possibly null.
            Log4z.debug("getTopCacheCarInfoData error :" + ex.getMessage());
            ex.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return itemCarInfo;
    }

    /**
     * 概要：最新TRIPデータ取得
     * @return
     */
    public MyCarLogItemTrip getTopCacheNewestTripData(){
        MyCarLogItemTrip itemTrip = null;
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();

        try{
            String sql = "SELECT * FROM " + TABLE_NAME_MCL_NEWESTTRIPTBL;
            cursor = db.rawQuery(sql,null);
            // Only the first row becomes an item. Null is returned when the table is empty.
            if(cursor.moveToFirst()){
                int columnId = cursor.getColumnIndex(COL_TRIP_ID);
                int columnName = cursor.getColumnIndex(COL_TRIP_NAME);
                int columnLat = cursor.getColumnIndex(COL_TRIP_LAT);
                int columnLon = cursor.getColumnIndex(COL_TRIP_LON);
                int columnStartTime = cursor.getColumnIndex(COL_TRIP_STARTTIME);
                int columnArrivalTime = cursor.getColumnIndex(COL_TRIP_ARRIVALTIME);
                int columnDistance = cursor.getColumnIndex(COL_TRIP_DISTANCE);
                int columnDuration = cursor.getColumnIndex(COL_TRIP_DURATION);
                int columnAverageFuelCost = cursor.getColumnIndex(COL_TRIP_AVERAGEFUELCOST);
                int columnAverageSpeed = cursor.getColumnIndex(COL_TRIP_AVERAGESPEED);
                int columnMemo = cursor.getColumnIndex(COL_TRIP_MEMO);

                itemTrip = new MyCarLogItemTrip();

                itemTrip.setId(cursor.getString(columnId));
                itemTrip.setName(cursor.getString(columnName));
                itemTrip.setLat(cursor.getString(columnLat));
                itemTrip.setLon(cursor.getString(columnLon));
                itemTrip.setStartTime(cursor.getString(columnStartTime));
                itemTrip.setArrivalTime(cursor.getString(columnArrivalTime));
                itemTrip.setDistance(cursor.getString(columnDistance));
                itemTrip.setDuration(cursor.getString(columnDuration));
                itemTrip.setAverageFuelCost(cursor.getString(columnAverageFuelCost));
                itemTrip.setAverageSpeed(cursor.getString(columnAverageSpeed));
                itemTrip.setMemo(cursor.getString(columnMemo));
            }

        }catch(Exception ex){
            // The error is only logged, and itemTrip is returned as it stands.
            Log4z.debug("getTopCacheNewestTripData error :" + ex.getMessage());
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return itemTrip;
    }

    /**
     * 概要：最新TRIPデータ保存
     * @param itemTrip　最新TRIPデータ
     */
    public void insertUpdateNewestTripData(MyCarLogItemTrip itemTrip){
        // getReadableDatabase returns the writable database whenever it can be opened for writing,
        // so the delete and insert below go through this handle.
        SQLiteDatabase db = this.getReadableDatabase();

        try{
            // The delete with an empty where clause clears every row, then the single new row is
            // inserted. Both sit in one transaction, so a failure before setTransactionSuccessful
            // also rolls back the delete, and the previous trip stays cached.
            db.beginTransaction();
            //データ削除
            db.delete(TABLE_NAME_MCL_NEWESTTRIPTBL, "", null);
            //データ追加
            ContentValues contentValues = new ContentValues();
            // ユーザーID
            String  userID = AppMain.getGBookUser().getUserId();
            // The current user id is stored with the trip so that clearTopCacheData can later
            // remove rows saved under another user. A null id becomes the empty string.
            contentValues.put(COL_TRIP_USERID, userID==null?"":userID);
            // トリップID
            contentValues.put(COL_TRIP_ID, itemTrip.getId());
            // トリップ名
            contentValues.put(COL_TRIP_NAME, itemTrip.getName()==null?"":itemTrip.getName());
            // 緯度
            contentValues.put(COL_TRIP_LAT, itemTrip.getLat()==null?"":itemTrip.getLat());
            // 経度
            contentValues.put(COL_TRIP_LON, itemTrip.getLon()==null?"":itemTrip.getLon());
            // 開始時間
            contentValues.put(COL_TRIP_STARTTIME, itemTrip.getStartTime()==null?"":itemTrip.getStartTime());
            // 完了時間
            contentValues.put(COL_TRIP_ARRIVALTIME, itemTrip.getArrivalTime()==null?"":itemTrip.getArrivalTime());
            // 走行距離
            contentValues.put(COL_TRIP_DISTANCE, itemTrip.getDistance()==null?"":itemTrip.getDistance());
            // 走行時間
            contentValues.put(COL_TRIP_DURATION, itemTrip.getDuration() == null ? "" : itemTrip.getDuration());
            // 平均燃費
            contentValues.put(COL_TRIP_AVERAGEFUELCOST, itemTrip.getAverageFuelCost() == null ? "" : itemTrip.getAverageFuelCost());
            // 平均速度
            contentValues.put(COL_TRIP_AVERAGESPEED, itemTrip.getAverageSpeed() == null ? "" : itemTrip.getAverageSpeed());
            // メモ
            contentValues.put(COL_TRIP_MEMO, itemTrip.getMemo() == null ? "" : itemTrip.getMemo());

            // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing, so
            // only exceptions from the earlier steps reach the catch.
            db.insert(TABLE_NAME_MCL_NEWESTTRIPTBL, null, contentValues);
            db.setTransactionSuccessful();
        }catch(Exception ex){
            Log4z.debug("insertUpdateNewestTripData error :" + ex.getMessage());
        }
        finally{
            // endTransaction commits only if setTransactionSuccessful ran; otherwise every change
            // since beginTransaction is rolled back.
            db.endTransaction();
        }
    }

    /**
     * 概要：車両情報データ保存
     * @param itemCarInfo 車両情報データ
     */
    public void insertUpdateCarInfo(MyCarLogItemCarInfo itemCarInfo) {
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();

        try{
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            // ユーザーID
            String  userID = AppMain.getGBookUser().getUserId();
            // A null user id is saved as the empty string, the same substitution clearTopCacheData
            // uses when it compares ids.
            contentValues.put(COL_CARINFO_USERID, userID==null?"":userID);
            // ユーザー選択車種
            contentValues.put(COL_CARINFO_SELTPE, itemCarInfo.getSelTyp()==null?"":itemCarInfo.getSelTyp());
            // VINコード
            contentValues.put(COL_CARINFO_VIN, itemCarInfo.getVIN()==null?"":itemCarInfo.getVIN());
            // 走行距離
            contentValues.put(COL_CARINFO_DISTANCESUMMARY, itemCarInfo.getDistanceSummary()==null?"":itemCarInfo.getDistanceSummary());
            // 平均燃費
            contentValues.put(COL_CARINFO_AVERAGEFUELCOSTSUMMARY, itemCarInfo.getAverageFuelCostSummary() == null ? "" : itemCarInfo.getAverageFuelCostSummary());

            // イメージURLリスト
            StringBuilder imageURL = new StringBuilder();
            StringBuilder imageType = new StringBuilder();
            ArrayList<MyCarLogItemImage> imageList = itemCarInfo.getImageList();
            // A null or empty list leaves both builders empty, so both columns become empty
            // strings.
            if(null != imageList && imageList.size() > 0){
                for (int i = 0; i < imageList.size(); i++) {
                    MyCarLogItemImage image = imageList.get(i);
                    // The first entry gets no separator and each later one gets a leading ';'.
                    // Example: images (u1, t1) and (u2, t2) give "u1;u2" and "t1;t2", which
                    // getTopCacheCarInfoData splits back into pairs by position.
                    if(i == 0){
                        imageURL.append(image.getImage());
                        imageType.append(image.getType());
                    }else{
                        imageURL.append(";" + image.getImage());
                        imageType.append(";" + image.getType());
                    }
                }
            }
            // Both joined strings are written on every call, so the stored images are replaced,
            // not merged, on both update and insert.
            contentValues.put(COL_CARINFO_IMAGELISTURL, imageURL.toString());
            contentValues.put(COL_CARINFO_IMAGELISTTYPE, imageType.toString());

            // 車両盗難情報
            if(null != itemCarInfo.getTOFC() && !itemCarInfo.getTOFC().equals("")){
                // Only a non-empty TOFC is put into the values, so an update leaves the stored
                // value untouched when the new one is empty.
                contentValues.put(COL_CARINFO_TOFC, itemCarInfo.getTOFC()==null?"":itemCarInfo.getTOFC());
            }
            // ODO
            if(null != itemCarInfo.getODO() && !itemCarInfo.getODO().equals("")){
                contentValues.put(COL_CARINFO_ODO, itemCarInfo.getODO()==null?"":itemCarInfo.getODO());
            }

            // Checks whether the car-info row already exists, to choose between update and insert.
            String sql = "SELECT * FROM " + TABLE_NAME_MCL_CARINFOTBL;
            cursor = db.rawQuery(sql, null);

            long updata = 0l;
            if(cursor.moveToFirst()){
                // With a null where clause the update applies to every row in the table, which
                // holds one. The image position is not in the values, so it keeps its stored
                // value.
                updata = db.update(TABLE_NAME_MCL_CARINFOTBL, contentValues, null, null);
            }else{
                // イメージポジション初期化
                contentValues.put(COL_CARINFO_IMAGEPOSITION, "0");
                // insert returns the new row id, or -1 on failure, so a failed insert also fails
                // the check below.
                updata = db.insert(TABLE_NAME_MCL_CARINFOTBL, null, contentValues);
            }
            // The transaction commits only when a row was changed or added. Zero rows updated, or
            // a -1 insert result, rolls it back.
            if(updata > 0){
                db.setTransactionSuccessful();
            }
        }catch(Exception ex){
            Log4z.debug("insertUpdateCarInfo error :" + ex.getMessage());
        }finally{
            // The transaction is ended before the cursor is closed, and both run even after an
            // exception.
            db.endTransaction();
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * 概要：年度データ保存
     * @param arrayItemY 年度データリスト
     */
    public void insertUpdateYData(ArrayList<MyCarLogItemY> arrayItemY){
        SQLiteDatabase db = this.getReadableDatabase();
        try{
            // All yearly rows in the list are saved in one transaction. An exception skips
            // setTransactionSuccessful, and then no row of the batch is kept.
            db.beginTransaction();
            for(int i = 0;i < arrayItemY.size();i++){
                MyCarLogItemY itemY = arrayItemY.get(i);
                // Deleting the date's row first turns the insert into a replace and stays clear of
                // the ROLLBACK conflict rule on the date key.
                db.delete(TABLE_NAME_MCL_YTBL, COL_Y_DATE + " = ?", new String[]{String.valueOf(itemY.getDate())});
                ContentValues contentValues = new ContentValues();
                // 日付
                contentValues.put(COL_Y_DATE, itemY.getDate());
                // 平均燃費
                contentValues.put(COL_Y_AVERAGEFUELCOST, itemY.getAverageFuelCost() == null ? "" : itemY.getAverageFuelCost());
                // 平均燃費比較
                contentValues.put(COL_Y_AVERAGEFUELCOSTCOMPARISON, itemY.getAverageFuelCostComparison() == null ? "" : itemY.getAverageFuelCostComparison());
                // 走行距離
                contentValues.put(COL_Y_DISTANCE, itemY.getDistance() == null ? "" : itemY.getDistance());
                // 走行距離比較
                contentValues.put(COL_Y_DISTANCECOMPARISON, itemY.getDistanceComparison() == null ? "" : itemY.getDistanceComparison());
                // 走行時間
                contentValues.put(COL_Y_DURATION, itemY.getDuration() == null ? "" : itemY.getDuration());
                // 走行時間比較
                contentValues.put(COL_Y_DURATIONCOMPARISON, itemY.getDurationComparison() == null ? "" : itemY.getDurationComparison());
                // 平均走行距離
                contentValues.put(COL_Y_AVERAGEDISTANCE, itemY.getAverageDistance() == null ? "" : itemY.getAverageDistance());
                // 平均走行時間
                contentValues.put(COL_Y_AVERAGEDURATION, itemY.getAverageDuration() == null ? "" : itemY.getAverageDuration());

                // Rows for dates not in the list are left as they are. An empty list commits an
                // empty transaction.
                db.insert(TABLE_NAME_MCL_YTBL, null, contentValues);
            }
            db.setTransactionSuccessful();

        }catch(Exception ex){
            Log4z.debug("insertUpdateYData error :" + ex.getMessage());
        }finally{
            db.endTransaction();
        }
    }

    /**
     * 概要：年月度データ保存
     * @param arrayItemYM 年月度データリスト
     */
    public void insertUpdateYMData(ArrayList<MyCarLogItemYM> arrayItemYM){
        SQLiteDatabase db = this.getReadableDatabase();
        try{
            // Works like insertUpdateYData: a delete and an insert for each item, all in one
            // transaction.
            db.beginTransaction();
            for(int i = 0;i < arrayItemYM.size();i++){
                MyCarLogItemYM itemYM = arrayItemYM.get(i);

                db.delete(TABLE_NAME_MCL_YMTBL, COL_YM_DATE + " = ?", new String[]{String.valueOf(itemYM.getDate())});
                ContentValues contentValues = new ContentValues();
                // 日付
                contentValues.put(COL_YM_DATE, itemYM.getDate());
                // 平均燃費
                contentValues.put(COL_YM_AVERAGEFUELCOST, itemYM.getAverageFuelCost() == null ? "" : itemYM.getAverageFuelCost());
                // 平均燃費比較
                contentValues.put(COL_YM_AVERAGEFUELCOSTCOMPARISON, itemYM.getAverageFuelCostComparison() == null ? "" : itemYM.getAverageFuelCostComparison());
                // 走行距離
                contentValues.put(COL_YM_DISTANCE, itemYM.getDistance() == null ? "" : itemYM.getDistance());
                // 走行距離比較
                contentValues.put(COL_YM_DISTANCECOMPARISON, itemYM.getDistanceComparison() == null ? "" : itemYM.getDistanceComparison());
                // 走行時間
                contentValues.put(COL_YM_DURATION, itemYM.getDuration() == null ? "" : itemYM.getDuration());
                // 走行時間比較
                contentValues.put(COL_YM_DURATIONCOMPARISON, itemYM.getDurationComparison() == null ? "" : itemYM.getDurationComparison());
                // 平均走行距離
                contentValues.put(COL_YM_AVERAGEDISTANCE, itemYM.getAverageDistance() == null ? "" : itemYM.getAverageDistance());
                // 平均走行時間
                contentValues.put(COL_YM_AVERAGEDURATION, itemYM.getAverageDuration() == null ? "" : itemYM.getAverageDuration());

                // Each month is handled on its own, so months missing from the list remain cached.
                db.insert(TABLE_NAME_MCL_YMTBL, null, contentValues);
            }
            db.setTransactionSuccessful();

        }catch(Exception ex){
            Log4z.debug("insertUpdateYMData error :" + ex.getMessage());
        }finally{
            db.endTransaction();
        }
    }

    /**
     * 概要：日度データ保存
     * @param arrayItemDay 日度データリスト
     * @param preDate リスト最後の日度の一つ前の年月日
     * @param lastDate リスト先頭の日度の一つ後の年月日
     * @param isPost trueの場合、トリップ超過を"0"にする
     */
    public void insertUpdateDayData(ArrayList<MyCarLogItemDay> arrayItemDay, String preDate, String lastDate, boolean isPost){
        SQLiteDatabase db = this.getReadableDatabase();
        try{
            // Per the parameter doc, preDate is the day before the list's last item and lastDate
            // the day after its first, so the list runs newest first. The neighbour links below
            // are filled in that order.
            db.beginTransaction();
            for(int i = 0;i < arrayItemDay.size();i++){
                MyCarLogItemDay itemDay = arrayItemDay.get(i);
                ContentValues contentValues = new ContentValues();
                // 日付
                contentValues.put(COL_DAY_DATE, itemDay.getDate());
                // 平均燃費
                contentValues.put(COL_DAY_AVERAGEFUELCOST, itemDay.getAverageFuelCost() == null ? "" : itemDay.getAverageFuelCost());
                // 平均速度
                contentValues.put(COL_DAY_AVERAGESPEED, itemDay.getAverageSpeed() == null ? "" : itemDay.getAverageSpeed());
                // 走行距離
                contentValues.put(COL_DAY_DISTANCE, itemDay.getDistance() == null ? "" : itemDay.getDistance());
                // 走行時間
                contentValues.put(COL_DAY_DURATION, itemDay.getDuration() == null ? "" : itemDay.getDuration());
                // メモ
                contentValues.put(COL_DAY_MEMO, itemDay.getMemo() == null ? "" : itemDay.getMemo());
                // 画像リスト
                ArrayList<String> arrayImageList = itemDay.getImageList();
                // A non-empty image list is joined with ';'. A null or empty list is stored as an
                // empty string, which replaces any images already saved for that date.
                if (null != arrayImageList) {
                    if (arrayImageList.size() > 0) {
                        StringBuilder imageList = new StringBuilder();
                        for (int j = 0; j < arrayImageList.size(); j++) {
                            if (j == 0) {
                                imageList.append(arrayImageList.get(j));
                            } else {
                                imageList.append(";" + arrayImageList.get(j));
                            }
                        }
                        contentValues.put(COL_DAY_IMAGELIST, imageList.toString());
                    } else {
                        contentValues.put(COL_DAY_IMAGELIST, "");
                    }
                } else {
                    contentValues.put(COL_DAY_IMAGELIST, "");
                }
                // トリップカウント
                contentValues.put(COL_DAY_TRIPCOUNT, itemDay.getTripcount() == null ? "" : itemDay.getTripcount());

                // preDate links each day to the item after it in the list. Example with list [C,
                // B, A] and arguments P and L: C gets B, B gets A, and A, the last item, gets P.
                if (i == arrayItemDay.size() - 1) {
                    contentValues.put(COL_DAY_PREDATE, preDate == null ? "" : preDate);
                } else {
                    String tempDate = arrayItemDay.get(i + 1).getDate();
                    contentValues.put(COL_DAY_PREDATE, tempDate == null ? "" : tempDate);
                }

                // lastDate links each day to the item before it. With [C, B, A] and L, C gets L, B
                // gets C and A gets B.
                if (i == 0) {
                    contentValues.put(COL_DAY_LASTDATE, lastDate == null ? "" : lastDate);
                } else {
                    String tempDate = arrayItemDay.get(i - 1).getDate();
                    contentValues.put(COL_DAY_LASTDATE, tempDate == null ? "" : tempDate);
                }

                // When isPost is false, the tripover key is left out of the values, so an update
                // keeps the stored flag.
                if(isPost){
                    contentValues.put(COL_DAY_TRIPOVER, "0");
                }

                // An update by date is tried first and replaces every column in the values. The
                // where string names the "date" column literally.
                int updata = db.update(TABLE_NAME_MCL_DAYTBL, contentValues, "date=?", new String[]{String.valueOf(itemDay.getDate())});
                // Inserting only when no row matched avoids a duplicate date, which under the
                // ROLLBACK conflict rule would undo the whole batch.
                if(updata < 1){
                    db.insert(TABLE_NAME_MCL_DAYTBL, null, contentValues);
                }

            }
            db.setTransactionSuccessful();

        }catch(Exception ex){
            Log4z.debug("insertUpdateDayData error :" + ex.getMessage());
        }finally{
            db.endTransaction();
        }
    }

    /**
     * 概要：トリップデータ保存
     * @param yearMonthDay 年月日
     * @param arrayItemTrip トリップデータリスト
     */
    public void insertUpdateTripData(String yearMonthDay, ArrayList<MyCarLogItemTrip> arrayItemTrip){
        SQLiteDatabase db = this.getReadableDatabase();
        try{
            db.beginTransaction();
            for(int i = 0;i < arrayItemTrip.size();i++){
                MyCarLogItemTrip itemTrip = arrayItemTrip.get(i);
                // The date's old trips are deleted only while handling the first item. An empty
                // list leaves the stored trips for that date untouched, and a non-empty list
                // replaces them all.
                if(i == 0){
                    db.delete(TABLE_NAME_MCL_TRIPTBL, COL_TRIP_DATE + " = ?", new String[]{String.valueOf(yearMonthDay)});
                }
                ContentValues contentValues = new ContentValues();
                // 日付
                contentValues.put(COL_TRIP_DATE, yearMonthDay);
                // トリップid
                contentValues.put(COL_TRIP_ID, itemTrip.getId());
                // トリップ名
                contentValues.put(COL_TRIP_NAME, itemTrip.getName() == null ? "" : itemTrip.getName());
                // 緯度
                contentValues.put(COL_TRIP_LAT, itemTrip.getLat() == null ? "" : itemTrip.getLat());
                // 経度
                contentValues.put(COL_TRIP_LON, itemTrip.getLon() == null ? "" : itemTrip.getLon());
                // 開始時間
                contentValues.put(COL_TRIP_STARTTIME, itemTrip.getStartTime() == null ? "" : itemTrip.getStartTime());
                // 完了時間
                contentValues.put(COL_TRIP_ARRIVALTIME, itemTrip.getArrivalTime() == null ? "" : itemTrip.getArrivalTime());
                // 走行距離
                contentValues.put(COL_TRIP_DISTANCE, itemTrip.getDistance() == null ? "" : itemTrip.getDistance());
                // 走行時間
                contentValues.put(COL_TRIP_DURATION, itemTrip.getDuration() == null ? "" : itemTrip.getDuration());
                // 平均燃費
                contentValues.put(COL_TRIP_AVERAGEFUELCOST, itemTrip.getAverageFuelCost() == null ? "" : itemTrip.getAverageFuelCost());
                // 平均速度
                contentValues.put(COL_TRIP_AVERAGESPEED, itemTrip.getAverageSpeed() == null ? "" : itemTrip.getAverageSpeed());
                // メモ
                contentValues.put(COL_TRIP_MEMO, itemTrip.getMemo() == null ? "" : itemTrip.getMemo());

                // Two items with the same id in one list clash on the date-plus-id key. insert
                // then returns -1 for the second one, and that row is not stored.
                db.insert(TABLE_NAME_MCL_TRIPTBL, null, contentValues);
            }
            db.setTransactionSuccessful();

        }catch(Exception ex){
            Log4z.debug("insertUpdateTripData error :" + ex.getMessage());
        }finally{
            db.endTransaction();
        }
    }

    /**
     * 概要：月間の日度データリスト取得
     * @param yearMonth 年月
     * @return
     */
    public ArrayList<MyCarLogItemDay> getDayListByMonth(String yearMonth){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        ArrayList<MyCarLogItemDay> arrayItemDay = new ArrayList<MyCarLogItemDay>();
        try{
            StringBuffer sql = new StringBuffer();
            String queryKey = "";
            sql.append(queryKey).append("SELECT * FROM ").append(TABLE_NAME_MCL_DAYTBL);
            sql.append(" WHERE " + COL_DAY_DATE + " LIKE ?");
            sql.append(" ORDER BY " + COL_DAY_DATE + " DESC; ");
            // LIKE with the month string plus '%' selects every day whose date text starts with
            // that string. DESC returns the rows newest first.
            cursor = db.rawQuery(sql.toString(), new String[]{yearMonth + "%"});
            if(cursor.moveToFirst()){
                int columnDate = cursor.getColumnIndex(COL_DAY_DATE);
                int columnAverageFuelCost = cursor.getColumnIndex(COL_DAY_AVERAGEFUELCOST);
                int columnAverageSpeed = cursor.getColumnIndex(COL_DAY_AVERAGESPEED);
                int columnDistance = cursor.getColumnIndex(COL_DAY_DISTANCE);
                int columnDuration = cursor.getColumnIndex(COL_DAY_DURATION);
                int columnMemo = cursor.getColumnIndex(COL_DAY_MEMO);

                // The image list column is not read here; getDayDataByDate is the reader that
                // splits it.
                int columnPreDate = cursor.getColumnIndex(COL_DAY_PREDATE);
                int columnLastDate = cursor.getColumnIndex(COL_DAY_LASTDATE);
                int columnTripOver = cursor.getColumnIndex(COL_DAY_TRIPOVER);
                int columnTripcount = cursor.getColumnIndex(COL_DAY_TRIPCOUNT);

                do{
                    MyCarLogItemDay itemDay = new MyCarLogItemDay();
                    itemDay.setDate(cursor.getString(columnDate));
                    itemDay.setAverageFuelCost(cursor.getString(columnAverageFuelCost));
                    itemDay.setAverageSpeed(cursor.getString(columnAverageSpeed));
                    itemDay.setDistance(cursor.getString(columnDistance));
                    itemDay.setDuration(cursor.getString(columnDuration));
                    itemDay.setMemo(cursor.getString(columnMemo));
                    itemDay.setPreDate(cursor.getString(columnPreDate));
                    itemDay.setLastDate(cursor.getString(columnLastDate));
                    itemDay.setTripOver(cursor.getString(columnTripOver));
                    itemDay.setTripcount(cursor.getString(columnTripcount));
                    arrayItemDay.add(itemDay);
                }while(cursor.moveToNext());
            }
        }catch(Exception ex){
            Log4z.debug("getDayListByMonth error :" + ex.getMessage());
        }
        finally{
            if(cursor != null){
                cursor.close();
            }
        }
        // Returns an empty list, never null, when no day matches or the query fails.
        return arrayItemDay;
    }


    /**
     * 全データチェック
     * @param yearMonth
     * @return
     */
    public boolean checkFullMonthData(String yearMonth){
        // 前後の日付が同じ月に含まれていれば、月のデータが揃っていないと判断する
        boolean isFullData = true;
        // Starts from true, and only the checks below turn it false. An exception keeps whatever
        // value was reached so far.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try{
            StringBuffer sql = new StringBuffer();
            String queryKey = "";
            sql.append(queryKey).append("SELECT * FROM ").append(TABLE_NAME_MCL_DAYTBL);
            sql.append(" WHERE " + COL_DAY_DATE + " LIKE ?");
            sql.append(" ORDER BY " + COL_DAY_DATE + " ASC; ");
            // Rows come in ascending date order, so the first row is the month's earliest cached
            // day and the last row is its latest.
            cursor = db.rawQuery(sql.toString(), new String[]{yearMonth + "%"});
            String firstPreDate = "";
            String lastLastDate = "";
            // With two or more rows the two ends are different rows; zero or one row goes to the
            // else branch.
            if(cursor.getCount() > 1){
                if (cursor.moveToFirst()) {
                    int columnPreDate = cursor.getColumnIndex(COL_DAY_PREDATE);
                    firstPreDate = cursor.getString(columnPreDate);
                    // The first six characters of preDate are compared with yearMonth, so only a
                    // six-character yearMonth can ever match. An empty or shorter preDate counts
                    // as no earlier day and keeps the result true. A NULL preDate throws, and the
                    // catch leaves the current value.
                    if (!firstPreDate.equals("") && firstPreDate.length() >= 6 && yearMonth.equals(firstPreDate.substring(0, 6))) {
                        isFullData = false;
                    }
                }
                // The latest row's lastDate is checked the same way, and a match returns false at
                // once.
                if (cursor.moveToLast()) {
                    int columnLastDate = cursor.getColumnIndex(COL_DAY_LASTDATE);
                    lastLastDate = cursor.getString(columnLastDate);
                    if(!lastLastDate.equals("") && lastLastDate.length() >=6 && yearMonth.equals(lastLastDate.substring(0, 6))){
                        return false;
                    }
                }
            }else{
                // No row means nothing is cached for the month, so it is not full.
                if(!cursor.moveToFirst()){
                    return false;
                }
                int columnPreDate = cursor.getColumnIndex(COL_DAY_PREDATE);
                int columnLastDate = cursor.getColumnIndex(COL_DAY_LASTDATE);
                firstPreDate = cursor.getString(columnPreDate);
                lastLastDate = cursor.getString(columnLastDate);
                // A single row is both the earliest and the latest day, so both of its links are
                // checked. Example: with yearMonth M, a row whose preDate starts with M and whose
                // lastDate is empty still gives false.
                if (!firstPreDate.equals("") && firstPreDate.length() >= 6 && yearMonth.equals(firstPreDate.substring(0, 6))) {
                    isFullData = false;
                }
                if(!lastLastDate.equals("") && lastLastDate.length() >=6 && yearMonth.equals(lastLastDate.substring(0, 6))){
                    return false;
                }
            }
        }catch(Exception ex){
            Log4z.debug("checkFullMonthData error :" + ex.getMessage());
        }
        finally{
            if(cursor != null){
                cursor.close();
            }
        }
        // Reached with true only when neither end link falls inside the month and no error
        // occurred first.
        return isFullData;
    }

    /**
     * 概要：年間の年月度データリスト取得
     * @param year 年
     * @return
     */
    public ArrayList<MyCarLogItemYM> getYMListByYear(String year){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        ArrayList<MyCarLogItemYM> arrayItemYM = new ArrayList<MyCarLogItemYM>();
        try{
            StringBuffer sql = new StringBuffer();
            String queryKey = "";
            sql.append(queryKey).append("SELECT * FROM ").append(TABLE_NAME_MCL_YMTBL);
            sql.append(" WHERE " + COL_YM_DATE + " LIKE ?");
            sql.append(" ORDER BY " + COL_YM_DATE + " DESC; ");
            // year plus '%' matches every month whose date text starts with the year, newest month
            // first.
            cursor = db.rawQuery(sql.toString(), new String[]{year + "%"});
            if(cursor.moveToFirst()){
                int columnDate = cursor.getColumnIndex(COL_YM_DATE);
                int columnAverageFuelCost = cursor.getColumnIndex(COL_YM_AVERAGEFUELCOST);
                int columnAverageFuelCostComparison = cursor.getColumnIndex(COL_YM_AVERAGEFUELCOSTCOMPARISON);
                int columnDistance = cursor.getColumnIndex(COL_YM_DISTANCE);
                int columnDistanceComparison = cursor.getColumnIndex(COL_YM_DISTANCECOMPARISON);
                int columnDuration = cursor.getColumnIndex(COL_YM_DURATION);
                int columnDurationComparison = cursor.getColumnIndex(COL_YM_DURATIONCOMPARISON);
                int columnAverageDistance = cursor.getColumnIndex(COL_YM_AVERAGEDISTANCE);
                int columnAverageDuration = cursor.getColumnIndex(COL_YM_AVERAGEDURATION);
                do{
                    MyCarLogItemYM itemYM = new MyCarLogItemYM();
                    itemYM.setDate(cursor.getString(columnDate));
                    itemYM.setAverageFuelCost(cursor.getString(columnAverageFuelCost));
                    itemYM.setAverageFuelCostComparison(cursor.getString(columnAverageFuelCostComparison));
                    itemYM.setDistance(cursor.getString(columnDistance));
                    itemYM.setDistanceComparison(cursor.getString(columnDistanceComparison));
                    itemYM.setDuration(cursor.getString(columnDuration));
                    itemYM.setDurationComparison(cursor.getString(columnDurationComparison));
                    itemYM.setAverageDistance(cursor.getString(columnAverageDistance));
                    itemYM.setAverageDuration(cursor.getString(columnAverageDuration));
                    arrayItemYM.add(itemYM);
                }while(cursor.moveToNext());
            }
        }catch(Exception ex){
            Log4z.debug("getYMListByYear error :" + ex.getMessage());
        }
        finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return arrayItemYM;
    }

    /**
     * 概要：年度を利用するデータが存在するかをチェックする
     * @param year 年
     * @return
     */
    public boolean checkFullYearData(String year){
        boolean success = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try{
            StringBuffer sql = new StringBuffer();
            String queryKey = "";
            sql.append(queryKey).append("SELECT * FROM ").append(TABLE_NAME_MCL_YTBL);
            sql.append(" WHERE " + COL_Y_DATE + " = ?");
            // Existence check only: true when a yearly row has exactly this date.
            cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(year)});
            success = cursor.moveToFirst();
        }catch(Exception ex){
            Log4z.debug("checkFullYearData error :" + ex.getMessage());
        }
        finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return success;
    }

    /**
     * 概要：年月度データ取得
     * @param yearMonth 年月
     * @return
     */
    public MyCarLogItemYM getYMDataByMonth(String yearMonth){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        MyCarLogItemYM itemYM = null;
        try{
            // Exact match on the date key, so at most one row exists. Null when the month is not
            // cached or on error.
            String sql = "SELECT * FROM " + TABLE_NAME_MCL_YMTBL + " WHERE " + COL_YM_DATE + " = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(yearMonth)});
            if(cursor.moveToFirst()){
                int columnDate = cursor.getColumnIndex(COL_YM_DATE);
                int columnAverageFuelCost = cursor.getColumnIndex(COL_YM_AVERAGEFUELCOST);
                int columnAverageFuelCostComparison = cursor.getColumnIndex(COL_YM_AVERAGEFUELCOSTCOMPARISON);
                int columnDistance = cursor.getColumnIndex(COL_YM_DISTANCE);
                int columnDistanceComparison = cursor.getColumnIndex(COL_YM_DISTANCECOMPARISON);
                int columnDuration = cursor.getColumnIndex(COL_YM_DURATION);
                int columnDurationComparison = cursor.getColumnIndex(COL_YM_DURATIONCOMPARISON);
                int columnAverageDistance = cursor.getColumnIndex(COL_YM_AVERAGEDISTANCE);
                int columnAverageDuration = cursor.getColumnIndex(COL_YM_AVERAGEDURATION);
                itemYM = new MyCarLogItemYM();
                itemYM.setDate(cursor.getString(columnDate));
                itemYM.setAverageFuelCost(cursor.getString(columnAverageFuelCost));
                itemYM.setAverageFuelCostComparison(cursor.getString(columnAverageFuelCostComparison));
                itemYM.setDistance(cursor.getString(columnDistance));
                itemYM.setDistanceComparison(cursor.getString(columnDistanceComparison));
                itemYM.setDuration(cursor.getString(columnDuration));
                itemYM.setDurationComparison(cursor.getString(columnDurationComparison));
                itemYM.setAverageDistance(cursor.getString(columnAverageDistance));
                itemYM.setAverageDuration(cursor.getString(columnAverageDuration));
            }
        }catch(Exception ex){
            Log4z.debug("getYMDataByMonth error :" + ex.getMessage());
        }
        finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return itemYM;
    }

    /**
     * 概要：年度データ取得
     * @param year 年
     * @return
     */
    public MyCarLogItemY getYDataByYear(String year){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        MyCarLogItemY itemY = null;
        try{
            // Same exact-key lookup against the yearly table, returning null when the year is not
            // cached.
            String sql = "SELECT * FROM " + TABLE_NAME_MCL_YTBL + " WHERE " + COL_Y_DATE + " = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(year)});
            if(cursor.moveToFirst()){
                int columnDate = cursor.getColumnIndex(COL_Y_DATE);
                int columnAverageFuelCost = cursor.getColumnIndex(COL_Y_AVERAGEFUELCOST);
                int columnAverageFuelCostComparison = cursor.getColumnIndex(COL_Y_AVERAGEFUELCOSTCOMPARISON);
                int columnDistance = cursor.getColumnIndex(COL_Y_DISTANCE);
                int columnDistanceComparison = cursor.getColumnIndex(COL_Y_DISTANCECOMPARISON);
                int columnDuration = cursor.getColumnIndex(COL_Y_DURATION);
                int columnDurationComparison = cursor.getColumnIndex(COL_Y_DURATIONCOMPARISON);
                int columnAverageDistance = cursor.getColumnIndex(COL_Y_AVERAGEDISTANCE);
                int columnAverageDuration = cursor.getColumnIndex(COL_Y_AVERAGEDURATION);
                itemY = new MyCarLogItemY();
                itemY.setDate(cursor.getString(columnDate));
                itemY.setAverageFuelCost(cursor.getString(columnAverageFuelCost));
                itemY.setAverageFuelCostComparison(cursor.getString(columnAverageFuelCostComparison));
                itemY.setDistance(cursor.getString(columnDistance));
                itemY.setDistanceComparison(cursor.getString(columnDistanceComparison));
                itemY.setDuration(cursor.getString(columnDuration));
                itemY.setDurationComparison(cursor.getString(columnDurationComparison));
                itemY.setAverageDistance(cursor.getString(columnAverageDistance));
                itemY.setAverageDuration(cursor.getString(columnAverageDuration));
            }
        }catch(Exception ex){
            Log4z.debug("getYDataByYear error :" + ex.getMessage());
        }
        finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return itemY;
    }

    /**
     * 概要：日度データ取得
     * @param yearMonthDay 年月日
     * @return
     */
    public MyCarLogItemDay getDayDataByDate(String yearMonthDay){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        MyCarLogItemDay itemDay = null;
        try{
            // Exact date match, returning null when the day is not cached.
            String sql = "SELECT * FROM " + TABLE_NAME_MCL_DAYTBL + " WHERE " + COL_DAY_DATE + " = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(yearMonthDay)});
            if(cursor.moveToFirst()){
                int columnDate = cursor.getColumnIndex(COL_DAY_DATE);
                int columnAverageFuelCost = cursor.getColumnIndex(COL_DAY_AVERAGEFUELCOST);
                int columnAverageSpeed = cursor.getColumnIndex(COL_DAY_AVERAGESPEED);
                int columnDistance = cursor.getColumnIndex(COL_DAY_DISTANCE);
                int columnDuration = cursor.getColumnIndex(COL_DAY_DURATION);
                int columnMemo = cursor.getColumnIndex(COL_DAY_MEMO);
                int columnImageList = cursor.getColumnIndex(COL_DAY_IMAGELIST);

                int columnTripcount = cursor.getColumnIndex(COL_DAY_TRIPCOUNT);
                int columnPreDate = cursor.getColumnIndex(COL_DAY_PREDATE);
                int columnLastDate = cursor.getColumnIndex(COL_DAY_LASTDATE);
                int columnTripOver = cursor.getColumnIndex(COL_DAY_TRIPOVER);
                itemDay = new MyCarLogItemDay();
                itemDay.setDate(cursor.getString(columnDate));
                itemDay.setAverageFuelCost(cursor.getString(columnAverageFuelCost));
                itemDay.setAverageSpeed(cursor.getString(columnAverageSpeed));
                itemDay.setDistance(cursor.getString(columnDistance));
                itemDay.setDuration(cursor.getString(columnDuration));
                itemDay.setMemo(cursor.getString(columnMemo));

                ArrayList<String> imageList = new ArrayList<String>();
                String liststr = cursor.getString(columnImageList);
                // Splitting the joined list and dropping empty pieces turns "a;b" into [a, b], ""
                // into an empty list and "a;;b" into [a, b]. A NULL column throws here, and the
                // caller receives the item with only the fields set so far.
                String[] tempList = liststr.split(";");
                if (null != tempList) {
                    for (int i = 0; i < tempList.length; i++) {
                        if (!tempList[i].equals("")) {
                            imageList.add(tempList[i]);
                        }
                    }
                }
                itemDay.setImageList(imageList);
                itemDay.setTripcount(cursor.getString(columnTripcount));
                itemDay.setPreDate(cursor.getString(columnPreDate));
                itemDay.setLastDate(cursor.getString(columnLastDate));
                itemDay.setTripOver(cursor.getString(columnTripOver));
            }
        }catch(Exception ex){
            Log4z.debug("getDayDataByDate error :" + ex.getMessage());
        }
        finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return itemDay;
    }

    /**
     * 概要：日度のトリップデータリスト取得
     * @param yearMonthDay 年月日
     * @return
     */
    public ArrayList<MyCarLogItemTrip> getTripListByDate(String yearMonthDay){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        ArrayList<MyCarLogItemTrip> arrayItemTrip = new ArrayList<MyCarLogItemTrip>();
        try{
            String sql = "SELECT * FROM " + TABLE_NAME_MCL_TRIPTBL + " WHERE " + COL_TRIP_DATE + " = ?";
            // Trips of one day are sorted by id as text, so "10" sorts before "9".
            sql += " ORDER BY " + COL_TRIP_ID + " ASC";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(yearMonthDay)});
            if(cursor.moveToFirst()){
                int columnId = cursor.getColumnIndex(COL_TRIP_ID);
                int columnName = cursor.getColumnIndex(COL_TRIP_NAME);
                int columnLat = cursor.getColumnIndex(COL_TRIP_LAT);
                int columnLon = cursor.getColumnIndex(COL_TRIP_LON);
                int columnStartTime = cursor.getColumnIndex(COL_TRIP_STARTTIME);
                int columnArrivalTime = cursor.getColumnIndex(COL_TRIP_ARRIVALTIME);
                int columnDistance = cursor.getColumnIndex(COL_TRIP_DISTANCE);
                int columnDuration = cursor.getColumnIndex(COL_TRIP_DURATION);
                int columnAverageFuelCost = cursor.getColumnIndex(COL_TRIP_AVERAGEFUELCOST);
                int columnAverageSpeed = cursor.getColumnIndex(COL_TRIP_AVERAGESPEED);
                int columnMemo = cursor.getColumnIndex(COL_TRIP_MEMO);
                do{
                    MyCarLogItemTrip itemTrip = new MyCarLogItemTrip();
                    itemTrip.setId(cursor.getString(columnId));
                    itemTrip.setName(cursor.getString(columnName));
                    itemTrip.setLat(cursor.getString(columnLat));
                    itemTrip.setLon(cursor.getString(columnLon));
                    itemTrip.setStartTime(cursor.getString(columnStartTime));
                    itemTrip.setArrivalTime(cursor.getString(columnArrivalTime));
                    itemTrip.setDistance(cursor.getString(columnDistance));
                    itemTrip.setDuration(cursor.getString(columnDuration));
                    itemTrip.setAverageFuelCost(cursor.getString(columnAverageFuelCost));
                    itemTrip.setAverageSpeed(cursor.getString(columnAverageSpeed));
                    itemTrip.setMemo(cursor.getString(columnMemo));
                    arrayItemTrip.add(itemTrip);
                }while(cursor.moveToNext());
            }
        }catch(Exception ex){
            Log4z.debug("getTripListByDate error :" + ex.getMessage());
        }
        finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return arrayItemTrip;
    }

    /**
     * 概要：トリップデータ取得
     * @param Id トリップID
     * @return
     */
    public MyCarLogItemTrip getTripDataById(String Id){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        MyCarLogItemTrip itemTrip = null;
        try{
            // Looks up by id alone across all dates. If the same id is stored under several dates,
            // the first row the query returns is used.
            String sql = "SELECT * FROM " + TABLE_NAME_MCL_TRIPTBL + " WHERE " + COL_TRIP_ID + " = ?;";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(Id)});
            if(cursor.moveToFirst()){
                int columnId = cursor.getColumnIndex(COL_TRIP_ID);
                int columnName = cursor.getColumnIndex(COL_TRIP_NAME);
                int columnLat = cursor.getColumnIndex(COL_TRIP_LAT);
                int columnLon = cursor.getColumnIndex(COL_TRIP_LON);
                int columnStartTime = cursor.getColumnIndex(COL_TRIP_STARTTIME);
                int columnArrivalTime = cursor.getColumnIndex(COL_TRIP_ARRIVALTIME);
                int columnDistance = cursor.getColumnIndex(COL_TRIP_DISTANCE);
                int columnDuration = cursor.getColumnIndex(COL_TRIP_DURATION);
                int columnAverageFuelCost = cursor.getColumnIndex(COL_TRIP_AVERAGEFUELCOST);
                int columnAverageSpeed = cursor.getColumnIndex(COL_TRIP_AVERAGESPEED);
                int columnMemo = cursor.getColumnIndex(COL_TRIP_MEMO);

                itemTrip = new MyCarLogItemTrip();
                itemTrip.setId(cursor.getString(columnId));
                itemTrip.setName(cursor.getString(columnName));
                itemTrip.setLat(cursor.getString(columnLat));
                itemTrip.setLon(cursor.getString(columnLon));
                itemTrip.setStartTime(cursor.getString(columnStartTime));
                itemTrip.setArrivalTime(cursor.getString(columnArrivalTime));
                itemTrip.setDistance(cursor.getString(columnDistance));
                itemTrip.setDuration(cursor.getString(columnDuration));
                itemTrip.setAverageFuelCost(cursor.getString(columnAverageFuelCost));
                itemTrip.setAverageSpeed(cursor.getString(columnAverageSpeed));
                itemTrip.setMemo(cursor.getString(columnMemo));
            }
        }catch(Exception ex){
            Log4z.debug("getTripDataById error :" + ex.getMessage());
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return itemTrip;
    }

    /***
     * 概要：日度のメモを更新する
     * @param yearMonthDay
     * @param memo
     * @return
     */
    public boolean updateDayMemoByDate(String yearMonthDay, String memo){
        boolean success = false;
        SQLiteDatabase db = this.getReadableDatabase();
        try{
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            // メモ
            contentValues.put(COL_DAY_MEMO, memo);
            // Updates the row with this date, of which there is at most one. A null memo is stored
            // as NULL.
            int updata = db.update(TABLE_NAME_MCL_DAYTBL, contentValues, "date=?", new String[]{String.valueOf(yearMonthDay)});
            if(updata > 0){
                success = true;
            }
            // The transaction commits even when no row matched; only the return value tells
            // whether a day was updated.
            db.setTransactionSuccessful();
        }catch(Exception ex){
            Log4z.debug("updateDayMemoByDate error :" + ex.getMessage());
        }finally{
            db.endTransaction();
        }
        return success;
    }


    /**
     * 概要：トリップのメモを更新する
     * @param id
     * @param memo
     * @return
     */
    public boolean updateTripMemoById(String id, String memo){
        boolean success = false;
        SQLiteDatabase db = this.getReadableDatabase();
        try{
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            // メモ
            contentValues.put(COL_TRIP_MEMO, memo);
            // Matches the id across every date, so all rows sharing the id get the new memo.
            // Returns true when at least one row changed.
            int updata = db.update(TABLE_NAME_MCL_TRIPTBL, contentValues, "id=?", new String[]{String.valueOf(id)});
            if(updata > 0){
                success = true;
            }
            db.setTransactionSuccessful();
        }catch(Exception ex){
            Log4z.debug("updateTripMemoById error :" + ex.getMessage());
        }finally{
            db.endTransaction();
        }
        return success;
    }

    /**
     * 概要：トリップの名前を更新する
     * @param id
     * @param name
     * @return
     */
    public boolean updateTripNameById(String id, String name){
        boolean success = false;
        SQLiteDatabase db = this.getReadableDatabase();
        try{
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            // トリップ名
            contentValues.put(COL_TRIP_NAME, name);
            // Same id-wide match as updateTripMemoById.
            int updata = db.update(TABLE_NAME_MCL_TRIPTBL, contentValues, "id=?", new String[]{String.valueOf(id)});
            if(updata > 0){
                success = true;
            }
            db.setTransactionSuccessful();
        }catch(Exception ex){
            Log4z.debug("updateTripNameById error :" + ex.getMessage());
        }finally{
            db.endTransaction();
        }
        return success;
    }

    /**
     * 概要：トリップを削除する
     * @param id
     * @return
     */
    public boolean deleteTripById(String id){
        boolean success = false;
        SQLiteDatabase db = this.getReadableDatabase();
        try{
            db.beginTransaction();
            // Deletes every stored trip with this id, under any date, and returns true when at
            // least one row was removed.
            int updata = db.delete(TABLE_NAME_MCL_TRIPTBL, "id=?", new String[]{String.valueOf(id)});
            if(updata > 0){
                success = true;
            }
            db.setTransactionSuccessful();
        }catch(Exception ex){
            Log4z.debug("updateTripNameById error :" + ex.getMessage());
        }finally{
            db.endTransaction();
        }
        return success;
    }

    /**
     * 概要：VINコードの読み込み
     * @return
     */
    public String getVIN(){
        // Stays the empty string when no car-info row exists; a NULL VIN column is returned as
        // null.
        String vin = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try{
            String sql = "SELECT * FROM " + TABLE_NAME_MCL_CARINFOTBL;
            cursor = db.rawQuery(sql,null);
            // Reads only the first row's VIN.
            if(cursor.moveToFirst()){
                int columnVIN = cursor.getColumnIndex(COL_CARINFO_VIN);
                vin = cursor.getString(columnVIN);
            }
        }catch (Exception ex){
            Log4z.debug("getVIN error :" + ex.getMessage());
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return vin;
    }

    /**
     * 概要：イメージリストを保存する Car Info
     * @param imageList　ArrayList<MyCarLogItemImage>　イメージリスト
     */
    public void saveImageList(ArrayList<MyCarLogItemImage> imageList){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try{
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();

            // Only an existing car-info row is updated. With no row, nothing is written and the
            // transaction rolls back.
            String sql = "SELECT * FROM " + TABLE_NAME_MCL_CARINFOTBL;
            cursor = db.rawQuery(sql, null);

            long updata = 0l;
            if(cursor.moveToFirst()){
                StringBuilder imageURL = new StringBuilder("");
                StringBuilder imageType = new StringBuilder("");
                if(null != imageList && imageList.size() > 0){
                    for (int i = 0; i < imageList.size(); i++) {
                        MyCarLogItemImage image = imageList.get(i);
                        // Only images of type "1" or "2" are kept. Example: (a,"1"), (b,"3"),
                        // (c,"2") gives "a;c" and "1;2".
                        if(image.getType().equals("1") || image.getType().equals("2")){
                            // The separator depends on whether both builders are still empty, not
                            // on the loop index, so a skipped first entry never leaves a leading
                            // ';'.
                            if(imageURL.toString().equals("") && imageType.toString().equals("")){
                                imageURL.append(image.getImage());
                                imageType.append(image.getType());
                            }else{
                                imageURL.append(";" + image.getImage());
                                imageType.append(";" + image.getType());
                            }
                        }
                    }
                }
                contentValues.put(COL_CARINFO_IMAGELISTURL, imageURL.toString());
                contentValues.put(COL_CARINFO_IMAGELISTTYPE, imageType.toString());
                // Both columns are replaced even when the filtered list is empty, which stores
                // empty strings and clears the images.
                updata = db.update(TABLE_NAME_MCL_CARINFOTBL, contentValues, null, null);
            }
            // Commits only when the update changed a row.
            if(updata > 0){
                db.setTransactionSuccessful();
            }
        }catch (Exception ex){
            Log4z.debug("saveImageList error :" + ex.getMessage());
        }finally{
            db.endTransaction();
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * 概要：イメージ表示ポジションを更新する
     * @param position　イメージポジション
     */
    public void updateImagePosition(int position){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try{
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();

            String sql = "SELECT * FROM " + TABLE_NAME_MCL_CARINFOTBL;
            cursor = db.rawQuery(sql, null);

            long updata = 0l;
            // Writes only when the car-info row already exists. Otherwise updata stays 0 and
            // nothing is committed.
            if(cursor.moveToFirst()){
                //イメージポジション
                contentValues.put(COL_CARINFO_IMAGEPOSITION, position);
                updata = db.update(TABLE_NAME_MCL_CARINFOTBL, contentValues, null, null);
            }
            if(updata > 0){
                db.setTransactionSuccessful();
            }
        }catch (Exception ex){
            Log4z.debug("updateImagePosition error :" + ex.getMessage());
        }finally{
            db.endTransaction();
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * 概要：日領域のイメージリストを保存する
     * @param dayDate　String　DATE
     * @param imageList　String　imageList
     * @return 保存後のイメージリスト
     */
    public ArrayList<String> saveDayImageList(String dayDate,String imageList){
        ArrayList<String> list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try{
            StringBuffer sql = new StringBuffer();
            String queryKey  = "";
            sql.append(queryKey).append("SELECT * FROM ").append(TABLE_NAME_MCL_DAYTBL);
            sql.append(" WHERE " + COL_DAY_DATE + " = ?");
            // The current list is read before the transaction begins, and the new entries are then
            // appended to it.
            cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(dayDate)});

            if (cursor.moveToFirst()) {
                int columnImageList = cursor.getColumnIndex(COL_DAY_IMAGELIST);
                String returnImageList = cursor.getString(columnImageList);

                // An empty stored list gets no prefix, which avoids a leading ';'. Example: stored
                // "a;b" plus "c" gives "a;b;c", and stored "" plus "c" gives "c".
                if (!returnImageList.equals("")) {
                    imageList = returnImageList + ";" + imageList;
                }
            }

            db.beginTransaction();
            ContentValues contentValues = new ContentValues();

            contentValues.put(COL_DAY_IMAGELIST, imageList);
            // If no day row exists for the date, the update changes nothing, nothing is committed
            // and an empty list is returned.
            long updata = db.update(TABLE_NAME_MCL_DAYTBL, contentValues, "date=?", new String[]{String.valueOf(dayDate)});
            if (updata > 0) {
                // The returned list is the combined string split on ';'. Trailing empty pieces are
                // dropped by split, but empty pieces in the middle are kept.
                String[] newArrayURL = imageList.split(";");
                for (int i = 0; i < newArrayURL.length; i++) {
                    list.add(newArrayURL[i]);
                }
                db.setTransactionSuccessful();
            }
        }catch (Exception ex){
            Log4z.debug("saveDayImageList error :" + ex.getMessage());
        }finally{
            db.endTransaction();
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 概要：return {BOOLEAN}  イメージリストを更新する
     * @param dayDate String　DATE
     * @param imageList String　imageList
     * @return
     */
    public boolean updateDayImageList(String dayDate, String imageList) {
        boolean success = false;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            // 画像リスト
            contentValues.put(COL_DAY_IMAGELIST, imageList);
            // Replaces the whole list rather than appending to it, unlike saveDayImageList.
            // Returns true and commits only when the day row exists.
            int updata = db.update(TABLE_NAME_MCL_DAYTBL, contentValues, "date=?", new String[]{String.valueOf(dayDate)});
            if (updata > 0) {
                success = true;
                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            Log4z.debug("updateDayImageList error :" + ex.getMessage());
        } finally {
            db.endTransaction();
        }
        return success;
    }


    /**
     * 概要：MyCarログのトップキャッシュデータをクリアする
     */
    public void clearTopCacheData(){
        try {
            // Both deletes remove rows whose user column holds any value other than the current
            // user id, with a null id compared as the empty string. Each delete runs on its own,
            // with no shared transaction, and any exception is ignored.
            String  userID = AppMain.getGBookUser().getUserId();
            // 車両情報テーブルのデータを削除する
            getWritableDatabase().delete(TABLE_NAME_MCL_CARINFOTBL, COL_CARINFO_USERID + " <> ?", new String[]{userID == null ? "" : userID});
            // 最新TRIPテーブルのデータを削除する
            getWritableDatabase().delete(TABLE_NAME_MCL_NEWESTTRIPTBL, COL_TRIP_USERID + " <> ?", new String[]{userID == null ? "" : userID});
        } catch (Exception ex) {

        }
    }

    /**
     * 概要：MyCarログのサブキャッシュデータをクリアする
     */
    public void clearSubCacheData(){
        // 年度テーブルのデータを削除する
        getWritableDatabase().delete(TABLE_NAME_MCL_YTBL, null, null);
        // 年月度テーブルのデータを削除する
        getWritableDatabase().delete(TABLE_NAME_MCL_YMTBL, null, null);
        // 日度テーブルのデータを削除する
        getWritableDatabase().delete(TABLE_NAME_MCL_DAYTBL, null, null);
        // トリップテーブルのデータを削除する
        getWritableDatabase().delete(TABLE_NAME_MCL_TRIPTBL, null, null);
    }
}
