/*
 * Stores map packages and the files belonging to each one in an SQLite file named MAPINFO.db under
 * a user data directory, and answers questions about download progress from those rows. One shared
 * instance is handed out by getInstance, which must run first because it sets the directory that
 * openDatabase uses to build the file path. Each public operation follows the same cycle.
 * openDatabase opens or creates the file, creating both tables only when the file is new. The work
 * then runs, often inside a transaction, and a finally block closes any cursor and the shared
 * connection, so the next call reopens it. Rows are mapped to and from MapInfo and MapFileInfo by
 * column positions that follow the two column arrays, and progress checks compare each status with
 * the MVCOMPLETE value of MapInfoStatus.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.downloaderutil.preference.PreferrenceUtil;

/**
 * MAPINFO.dbに対するDBアクセスクラスです。
 *
 */
public class MapInfoDAO {

    /** DBファイル名. */
    private static final String DATABASE_NAME = "MAPINFO" + ".db";
    /** MapInfo管理テーブル名. */
    private static final String MAP_INFO_TBL = "MAP_INFO";

    /** MapFileInfo管理テーブル名. */
    private static final String MAP_FILE_INFO_TBL = "MAP_FILE_INFO";

    /** MapInfoテーブルのカラム. */
    private static final String[] MAP_INFO_TBL_COLS = {
            "package_id", // パッケージID
            "name", // パッケージ名
            "description", // 説明
            "required_flag", // 必須フラグ
            "base_url", // ベースURL
            "status", // ステータス
            "update_date" // 更新日時
    };

    /** MapFileInfoテーブルのカラム. */
    private static final String[] MAP_FILE_INFO_TBL_COLS = {
            "file_id", // ファイルID
            "package_id", // パッケージID
            "dest_path", // 配置ファイルパス
            "src_path", // DLファイルパス
            "hash", // ハッシュ値
            "size", // サイズ
            "status", // ステータス
            "update_date" // 更新日時
    };

    /** フィールド：DBファイル格納ディレクトリパス. */
    private static String m_dbDirPath = null;

    /** フィールド：DAOインスタンス. */
    private static final MapInfoDAO daoInstance = new MapInfoDAO();

    /** フィールド：DBインスタンス. */
    private SQLiteDatabase db;

    /**
     * コンストラクタ : プライベートを使用（Singleton）
     */
    private MapInfoDAO() {
    }

    /**
     * インスタンス取得
     *
     * @param context
     *            コンテキスト
     * @return インスタンス
     */
    public static MapInfoDAO getInstance(final Context context) {
        // The directory is static and is overwritten on every call, so the path from the most
        // recent context applies to the single shared instance. Every method that builds the
        // database path relies on this having run at least once.
        m_dbDirPath = PreferrenceUtil.getUserDataPath(context);
        return daoInstance;
    }

    /**
     * テーブルの作成.
     */
    private void createTables() {
        // テーブルが存在しない場合は作成します。
        StringBuilder createSqlMapInfo = new StringBuilder();
        // package_id is declared integer primary key, so SQLite uses it as the rowid and assigns a
        // value whenever an insert leaves it out, as convertValues does.
        createSqlMapInfo.append("CREATE TABLE IF NOT EXISTS ");
        createSqlMapInfo.append(MAP_INFO_TBL);
        createSqlMapInfo.append(" (");
        createSqlMapInfo.append("package_id");
        createSqlMapInfo.append(" integer primary key not null,");
        createSqlMapInfo.append("name");
        createSqlMapInfo.append(" text,");
        createSqlMapInfo.append("description");
        createSqlMapInfo.append(" text,");
        // required_flag is text and holds the strings true or false written by convertValues;
        // every query filters on those strings.
        createSqlMapInfo.append("required_flag");
        createSqlMapInfo.append(" text,");
        createSqlMapInfo.append("base_url");
        createSqlMapInfo.append(" text,");
        createSqlMapInfo.append("status");
        createSqlMapInfo.append(" integer,");
        createSqlMapInfo.append("update_date");
        createSqlMapInfo.append(" text");
        createSqlMapInfo.append(")");
        db.execSQL(createSqlMapInfo.toString());

        StringBuilder createSqlMapFileInfo = new StringBuilder();
        createSqlMapFileInfo.append("CREATE TABLE IF NOT EXISTS ");
        createSqlMapFileInfo.append(MAP_FILE_INFO_TBL);
        createSqlMapFileInfo.append(" (");
        createSqlMapFileInfo.append("file_id");
        createSqlMapFileInfo.append(" integer primary key not null,");
        createSqlMapFileInfo.append("package_id");
        createSqlMapFileInfo.append(" integer not null,");
        createSqlMapFileInfo.append("dest_path");
        createSqlMapFileInfo.append(" text,");
        createSqlMapFileInfo.append("src_path");
        createSqlMapFileInfo.append(" text,");
        createSqlMapFileInfo.append("hash");
        createSqlMapFileInfo.append(" text,");
        createSqlMapFileInfo.append("size");
        createSqlMapFileInfo.append(" integer,");
        createSqlMapFileInfo.append("status");
        createSqlMapFileInfo.append(" integer,");
        createSqlMapFileInfo.append("update_date");
        createSqlMapFileInfo.append(" text,");
        // Declares the link from each file row to its package row through package_id.
        createSqlMapFileInfo.append("FOREIGN KEY(");
        createSqlMapFileInfo.append("package_id");
        createSqlMapFileInfo.append(") REFERENCES ");
        createSqlMapFileInfo.append(MAP_INFO_TBL);
        createSqlMapFileInfo.append("(");
        createSqlMapFileInfo.append("package_id");
        createSqlMapFileInfo.append(")");
        createSqlMapFileInfo.append(")");
        db.execSQL(createSqlMapFileInfo.toString());
    }

    /**
      * 入力されたDBファイル指定のデータベースを開く.
      */
    public void openDatabase() {
        // Built from the static directory that getInstance set.
        String dbPath = m_dbDirPath + "/" + DATABASE_NAME;
        File dbFile = new File(dbPath);

        // Only an existing regular file takes this branch; anything else goes to the creation
        // branch below.
        if (dbFile.exists() && dbFile.isFile()) {
            // 既にオープンされている場合はそのまま処理を終了します
            if (this.db != null && this.db.isOpen()) {
                // The connection is open only between this call and the sqliteClose in the
                // caller's finally block, so after any completed public method this return is
                // skipped and the connection is reopened below.
                return;
            }

            // An existing file is taken to already hold both tables, so createTables is not called
            // on this path.
            this.db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        } else {
            // DBファイル用のディレクトリを作成します。
            File dir = new File(m_dbDirPath);
            if (!dir.exists() || !dir.isDirectory()) {
                // Creates any missing parent directories so that openOrCreateDatabase can create
                // the file inside them.
                dir.mkdirs();
            }

            this.db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            // Tables are created only when the file did not exist beforehand; IF NOT EXISTS makes
            // a repeated run harmless.
            createTables();
        }

    }

    /**
     * パッケージ情報、パッケージファイル情報の登録.
     *
     * @param mapInfo
     *            パッケージ情報
     */
    public long insert(final MapInfo mapInfo) {
        // The package row and all of its file rows are written in one transaction. If an exception
        // escapes, setTransactionSuccessful is never reached and endTransaction rolls back
        // everything.
        openDatabase();
        long ret = 0;

        db.beginTransaction();
        try {
            // convertValues leaves package_id out, so SQLite generates it and insert returns that
            // new row id, or -1 when SQLiteDatabase.insert fails. The id is both the return value
            // and the foreign key for the file rows.
            ret = db.insert(MAP_INFO_TBL, null, convertValues(mapInfo));

            for (MapFileInfo mapFileInfo : mapInfo.getMapFileInfoList()) {
                // Writes the generated id back into each caller-owned MapFileInfo before
                // converting it, so the objects held by mapInfo carry the id afterwards too.
                mapFileInfo.setPackageId((int)ret);
                db.insert(MAP_FILE_INFO_TBL, null, convertValues(mapFileInfo));
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            sqliteClose(db);
        }

        return ret;
    }

    /**
     * パッケージ情報、パッケージファイル情報の登録.
     *
     * @param accessInfo
     *            パッケージ情報リストを持つアクセス情報
     */
    public long insert(final AccessInfo accessInfo) {
        openDatabase();
        long max = 0;

        db.beginTransaction();
        try {
            for (MapInfo mapInfo : accessInfo.getMapInfoList()) {

                // Each package gets its own generated id for its file rows. Only the id of the
                // last package inserted is kept and returned, and 0 is returned when the list is
                // empty.
                max = db.insert(MAP_INFO_TBL, null, convertValues(mapInfo));

                for (MapFileInfo mapFileInfo : mapInfo.getMapFileInfoList()) {
                    mapFileInfo.setPackageId((int)max);
                    db.insert(MAP_FILE_INFO_TBL, null, convertValues(mapFileInfo));
                }
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            sqliteClose(db);
        }

        return max;
    }

    /**
     * パッケージ情報のステータスを更新する.
     *
     * @param mapInfo
     *            パッケージ情報
     */
    public long updateStatus(final MapInfo mapInfo) {
        openDatabase();

        db.beginTransaction();
        long ret = 0;

        try {
            ContentValues values = new ContentValues();
            // Status is stored as its integer value, the same form that the comparisons against
            // MVCOMPLETE elsewhere use.
            values.put("status", mapInfo.getStatus().getIntValue());
            values.put("update_date", getCurrentDate());

            // キー指定：変更対象カラム名
            String whereClause = "package_id" + "=?";
            // キー値指定
            String[] whereArgs = new String[] { String.valueOf(mapInfo.getPackageId()) };

            // Only status and update_date change. update returns the number of rows matched, which
            // is 0 when the package id is not in the table.
            ret = db.update(MAP_INFO_TBL, values, whereClause, whereArgs);

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            sqliteClose(db);
        }

        return ret;
    }

    /**
     * パッケージファイル情報のステータスを更新する.
     *
     * @param mapFileInfo
     *            パッケージファイル情報
     */
    public long updateStatus(final MapFileInfo mapFileInfo) {
        openDatabase();

        db.beginTransaction();
        long ret = 0;

        try {
            ContentValues values = new ContentValues();
            values.put("status", mapFileInfo.getStatus().getIntValue());
            values.put("update_date", getCurrentDate());

            // キー指定：変更対象カラム名（ファイルID）
            String whereClause = "file_id" + "=?";
            // キー値指定
            String[] whereArgs = new String[] { String.valueOf(mapFileInfo.getFileId()) };

            // Matches on file_id, the primary key, so at most one row changes; the returned count
            // is 0 or 1.
            ret = db.update(MAP_FILE_INFO_TBL, values, whereClause, whereArgs);

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            sqliteClose(db);
        }

        return ret;
    }


    /**
     * ダウンロード状況に合わせたステータスをDBに登録します。
     *
     * @param mapInfo
     *            パッケージ情報
     * @param mapFileInfoList
     *            パッケージファイル情報リスト
     * @return true：DB登録成功, false：DB登録失敗
     */
    public boolean updateStatuses(final MapInfo mapInfo, final List<MapFileInfo> mapFileInfoList) {
        openDatabase();

        db.beginTransaction();
        try {
            // The package row and every listed file row are updated in one transaction, so their
            // statuses are stored together or not at all.
            ContentValues values = new ContentValues();
            values.put("status", mapInfo.getStatus().getIntValue());
            values.put("update_date", getCurrentDate());

            // キー指定：変更対象カラム名
            String whereClause = "package_id" + "=?";
            // キー値指定
            String[] whereArgs = new String[] { String.valueOf(mapInfo.getPackageId()) };

            // パッケージ情報更新
            db.update(MAP_INFO_TBL, values, whereClause, whereArgs);

            // パッケージファイル情報更新
            MapFileInfo mapFileInfo;
            // An empty list updates only the package row.
            for (int i = 0, len = mapFileInfoList.size(); i < len; i++) {
                mapFileInfo = mapFileInfoList.get(i);
                values = new ContentValues();
                values.put("status", mapFileInfo.getStatus().getIntValue());
                // getCurrentDate is called once per row, so timestamps within one batch can differ
                // by a few milliseconds.
                values.put("update_date", getCurrentDate());

                // キー指定：変更対象カラム名
                whereClause = "file_id" + "=?";
                // キー値指定
                whereArgs = new String[] { String.valueOf(mapFileInfo.getFileId()) };

                db.update(MAP_FILE_INFO_TBL, values, whereClause, whereArgs);
            }

            db.setTransactionSuccessful();

            // The finally block runs before this value reaches the caller, committing the
            // transaction and closing the connection.
            return true;

        } catch (Exception e) {
            // DB登録失敗
            return false;
        } finally {
            // When any update throws, the catch returns false and setTransactionSuccessful was
            // skipped, so ending the transaction here rolls back the package and file updates
            // together.
            db.endTransaction();
            sqliteClose(db);
        }

    }

    /**
     * 指定されたパッケージIDのMAP_INFOの行を削除する.
     *
     * @param packageId
     *            削除対象のパッケージID
     */
    public void deleteMapInfo(final String packageId) {
        // Takes the id as a string and removes only the package row. File rows with the same
        // package_id stay in MAP_FILE_INFO, whereas deletePackage removes both.
        openDatabase();
        db.beginTransaction();
        try {
            String whereClause = "package_id" + "=?";
            String[] whereArgs = new String[] { packageId };
            db.delete(MAP_INFO_TBL, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            sqliteClose(db);
        }
    }

    /**
     * 指定されたファイルIDのMAP_FILE_INFOの行を削除する.
     *
     * @param fileId
     *            削除対象のファイルID
     */
    public void deleteMapFileInfo(final String fileId) {
        // Removes at most one file row by primary key; a fileId with no row deletes nothing.
        openDatabase();
        db.beginTransaction();
        try {
            String whereClause = "file_id" + "=?";
            String[] whereArgs = new String[] { fileId };
            db.delete(MAP_FILE_INFO_TBL, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            sqliteClose(db);
        }
    }

    /**
     * パッケージ情報の一覧を取得します.
     *
     * @return パッケージ情報の一覧
     */
    public List<MapInfo> selectAllMapInfo() {
        openDatabase();
        Cursor cursor = null;

        try {
            // Columns are requested in MAP_INFO_TBL_COLS order, which the fixed indexes in
            // convertMapInfo depend on.
            cursor = db.query(MAP_INFO_TBL, MAP_INFO_TBL_COLS, null, null, null, null, null);
            cursor.moveToFirst();
            List<MapInfo> mapInfoList = new ArrayList<MapInfo>();

            // On an empty table, moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            while (!cursor.isAfterLast()) {
                final MapInfo mapInfo = convertMapInfo(cursor);
                mapInfoList.add(mapInfo);
                cursor.moveToNext();
            }

            // 戻り値作成
            return mapInfoList;
        } finally {
            cursorClose(cursor);
            sqliteClose(db);
        }
    }

    /**
     *　基本パッケージ情報の一覧を取得します.
     *
     * @return パッケージ情報の一覧
     */
    public List<MapInfo> selectBaseMapInfo() {
        // Base packages are those whose required_flag is true.
        return selectMapInfo(true);
    }


    /**
     * オプションパッケージ情報の一覧を取得します.
     *
     * @return パッケージ情報の一覧
     */
    public List<MapInfo> selectOptMapInfo() {
        // Optional packages are those whose required_flag is false.
        return selectMapInfo(false);
    }

    /**
     * パッケージ情報の一覧を取得します.
     *
     * @return パッケージ情報の一覧
     */
    public List<MapInfo> selectMapInfo(final boolean requiredFlag) {
        openDatabase();
        Cursor cursor = null;

        try {
            // 必須フラグが一致し、MVコピー完了以外のMapInfoレコードを取得
            String where = "required_flag" + " = ? " + " AND " + "status"
                    + " != ?";

            String[] params = new String[2];
            // Boolean.toString yields the same true or false text that convertValues stores
            // through String.valueOf, so the string comparison matches.
            params[0] = Boolean.toString(requiredFlag);
            // Excludes only packages whose status equals MVCOMPLETE; any other status, including
            // values above it, is returned.
            params[1] = MapInfoStatus.MVCOMPLETE.getStringValue();

            cursor = db.query(MAP_INFO_TBL, MAP_INFO_TBL_COLS, where, params, null, null, null);

            cursor.moveToFirst();
            List<MapInfo> mapInfoList = new ArrayList<MapInfo>();

            while (!cursor.isAfterLast()) {
                final MapInfo mapInfo = convertMapInfo(cursor);
                mapInfoList.add(mapInfo);
                cursor.moveToNext();
            }

            return mapInfoList;
        } finally {
            cursorClose(cursor);
            sqliteClose(db);
        }
    }

    /**
     * パッケージ情報の一覧を取得します.
     *
     * @return パッケージ情報の一覧
     */
    public List<MapInfo> selectMapInfoWithStatus(final boolean requiredFlag,
            final MapInfoStatus status) {
        openDatabase();
        Cursor cursor = null;

        try {
            // 必須フラグとステータスが一致するMapInfoレコードを取得
            String where = "required_flag" + " = ? " + " AND " + "status"
                    + " = ?";

            String[] params = new String[2];
            params[0] = Boolean.toString(requiredFlag);
            // Requires an exact status match, unlike selectMapInfo, which excludes one status.
            params[1] = status.getStringValue();

            cursor = db.query(MAP_INFO_TBL, MAP_INFO_TBL_COLS, where, params, null, null, null);

            cursor.moveToFirst();

            int selectCount = cursor.getCount();
            List<MapInfo> mapInfoList = new ArrayList<MapInfo>(selectCount);

            // Iterates by the row count rather than by isAfterLast; with zero rows the loop does
            // not run and the list stays empty.
            for (int index = 0; index < selectCount; index++) {
                final MapInfo mapInfo = convertMapInfo(cursor);
                mapInfoList.add(mapInfo);
                cursor.moveToNext();
            }

            return mapInfoList;
        } finally {
            cursorClose(cursor);
            sqliteClose(db);
        }
    }

    /**
     * パッケージファイル情報の一覧を取得します.
     *
     * @param packageId
     *            パッケージID
     *
     * @return パッケージファイル情報の一覧
     */
    public List<MapFileInfo> selectMapFileInfo(final int packageId) {
        openDatabase();
        Cursor cursor = null;
        List<MapFileInfo> mapFileInfoList = new ArrayList<MapFileInfo>();

        try {
            // MapFileInfoレコード取得(引数のpackageIdのデータを取得）
            String where = "package_id" + " = ? ";

            String[] params = new String[1];
            params[0] = String.valueOf(packageId);

            cursor = db.query(MAP_FILE_INFO_TBL, MAP_FILE_INFO_TBL_COLS, where, params, null, null,
                    null);
            cursor.moveToFirst();

            int len = cursor.getCount();

            for (int i = 0; i < len; i++) {
                // Only file-table columns are selected here, so the file fields start at column 0.
                // That is why the offset is 0 and not the joined-query offset of 7.
                MapFileInfo mapFileInfo = convertMapFileInfo(cursor, 0);
                mapFileInfoList.add(mapFileInfo);
                cursor.moveToNext();
            }
        } finally {
            cursorClose(cursor);
            sqliteClose(db);
        }

        return mapFileInfoList;
    }

    /**
     * 復帰対象のパッケージ情報のパッケージIDのリストを取得する.
     *
     * @return パッケージIDのリスト
     */
    public int[] selectPackageIds() {
        openDatabase();
        Cursor cursor = null;
        try {
            // Packages whose status is numerically below MVCOMPLETE are the ones returned for
            // resuming.
            int mvComplete = MapInfoStatus.MVCOMPLETE.getIntValue();
            // パッケージIDを昇順で取得
            String query = "SELECT " + "package_id" + " FROM " + MAP_INFO_TBL
                    + " WHERE " + "status" + " < " + mvComplete
                    + " ORDER BY " + "package_id";

            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            int len = cursor.getCount();

            // The array is sized from the row count so that every row fills exactly one slot;
            // ascending order comes from ORDER BY package_id.
            int[] packageIdList = new int[len];

            int i = 0;
            while(!cursor.isAfterLast()) {
                // Column 0 is package_id, the only column selected.
                packageIdList[i] = cursor.getInt(0);
                cursor.moveToNext();
                i++;
            }

            return packageIdList;
        } finally {
            cursorClose(cursor);
            sqliteClose(db);
        }
    }

    /**
     * パッケージＩＤに対応するパッケージ情報を取得する.
     *
     * @param packageId
     *            パッケージID
     * @return パッケージ情報
     */
    public MapInfo selectByPackageId(final int packageId) {

        List<MapInfo> mapInfoList = selectByPackageIds(packageId);

        // selectByPackageIds returns only packages that still have a file row below MVCOMPLETE.
        // For a finished or unknown id the list is empty, and get(0) throws
        // IndexOutOfBoundsException.
        return mapInfoList.get(0);

    }

    /**
     * パッケージＩＤリストに対応するパッケージ情報を取得する.
     *
     * @param packageIds
     *            パッケージIDのリスト
     * @return パッケージ情報のリスト
     */
    public List<MapInfo> selectByPackageIds(final int... packageIds) {
        openDatabase();

        Cursor cursor = null;

        try {
            // [SELECT一覧作成処理]
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT ");

            // マップ情報管理テーブルのカラム名を１つのテーブルに結合するのでカラムが重複する場合もあるのでテープル名を付与する。
            for (String col : MapInfoDAO.MAP_INFO_TBL_COLS) {
                // The result holds the MAP_INFO columns at indexes 0 to 6 and the MAP_FILE_INFO
                // columns at 7 to 14, which is the layout that convertMapInfo and
                // convertMapFileInfo(cursor) read.
                sqlBuilder.append(MAP_INFO_TBL);
                sqlBuilder.append(".");
                sqlBuilder.append(col);
                sqlBuilder.append(",");
            }

            // マップ情報ファイル管理テーブルのカラム名を１つのテーブルに結合するのでカラムが重複する場合もあるのでテープル名を付与する。
            for (String col : MapInfoDAO.MAP_FILE_INFO_TBL_COLS) {
                sqlBuilder.append(MAP_FILE_INFO_TBL);
                sqlBuilder.append(".");
                sqlBuilder.append(col);
                sqlBuilder.append(",");
            }

            // 最後の「,」を削除
            sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);

            // FROM（内部結合）
            sqlBuilder.append(" FROM ");
            // The inner join drops any package that has no file rows.
            sqlBuilder.append(MAP_INFO_TBL);
            sqlBuilder.append(" INNER JOIN ");
            sqlBuilder.append(MAP_FILE_INFO_TBL);

            sqlBuilder.append(" ON ");
            sqlBuilder.append(MAP_INFO_TBL).append(".").append("package_id");
            sqlBuilder.append(" = ");
            sqlBuilder.append(MAP_FILE_INFO_TBL).append(".").append("package_id");

            // WHERE
            sqlBuilder.append(" WHERE ");
            // The status filter applies to file rows. Only files still below MVCOMPLETE are joined
            // in, so a package whose files have all reached MVCOMPLETE does not appear.
            sqlBuilder.append(MAP_FILE_INFO_TBL).append(".").append("status");
            sqlBuilder.append(" < ").append(MapInfoStatus.MVCOMPLETE.getIntValue());
            sqlBuilder.append(" AND ");
            sqlBuilder.append(MAP_INFO_TBL).append(".").append("package_id");
            sqlBuilder.append(" IN( ");

            String[] array = new String[packageIds.length];

            // Adds one placeholder per id and passes each id as a bind argument. For ids 3 and 5
            // the text becomes IN(  ? , ? , with bind values "3" and "5"; the deleteCharAt below
            // then removes the trailing comma before the closing parenthesis.
            for (int i = 0; i < packageIds.length; i++) {
                sqlBuilder.append(" ? ");
                sqlBuilder.append(",");
                array[i] = String.valueOf(packageIds[i]);
            }

            sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
            sqlBuilder.append(" ) ");

            // ORDER BY（パッケージIDで昇順）
            sqlBuilder.append(" ORDER BY ")
                    .append(MAP_INFO_TBL).append(".").append("package_id");

            // Ordering by package_id places all rows of one package next to each other, which the
            // grouping loop below depends on.
            cursor = db.rawQuery(sqlBuilder.toString(), array);
            cursor.moveToFirst();

            MapInfo mapInfo = null;
            String oldPackageId = null;

            List<MapInfo> mapInfoList = new ArrayList<MapInfo>();

            while (!cursor.isAfterLast()) {
                // The package_id at column 0 is compared, as a string, with the previous row's id
                // to decide whether a new MapInfo begins. For example, rows with ids 3, 3, 5 give
                // two MapInfo objects: the first holds two files and the second holds one.
                String currentPackageId = cursor.getString(0);

                if (!currentPackageId.equals(oldPackageId)) {
                    // パッケージIDが異なる場合は新規にインスタンス作成
                    mapInfo = convertMapInfo(cursor);
                    mapInfoList.add(mapInfo);
                    oldPackageId = currentPackageId;

                }

                // Every joined row contributes one file, read from offset 7 after the seven
                // package columns.
                MapFileInfo mapFileInfo = convertMapFileInfo(cursor);
                mapInfo.addMapFileInfo(mapFileInfo);

                cursor.moveToNext();
            }

            return mapInfoList;

        } finally {
            cursorClose(cursor);
            sqliteClose(db);
        }
    }

    /**
     * DBが存在するかを確認.
     *
     * @return true：存在する、false：存在しない
     */
    public boolean exists() {
        String dbPath = m_dbDirPath + "/" + DATABASE_NAME;
        File dbFile = new File(dbPath);

        // Checking the file first avoids calling openDatabase, which would create an empty
        // database and its tables as a side effect. The method returns true only when the file
        // exists and MAP_INFO has at least one row.
        if (dbFile.exists() && dbFile.isFile()) {
            // DBを開く
            openDatabase();

            Cursor cursor = null;

            try {
                // レコードが存在するかの判定
                String query = "SELECT COUNT(" + "package_id" + ") FROM " + MAP_INFO_TBL;
                cursor = db.rawQuery(query, null);
                cursor.moveToFirst();
                int count = cursor.getInt(0);

                if (count > 0) {
                    // データが存在すればtrue
                    return true;
                } else {
                    // データが存在しなければfalse
                    return false;
                }

            } finally {
                cursorClose(cursor);
                // Closes the connection before returning, so callers such as isBaseCompleted
                // reopen it afterwards.
                sqliteClose(db);
            }

        } else {
            // DBファイルが無い場合はfalse
            return false;
        }
    }

    /**
     * 基本パッケージのダウンロードが完了しているかをDBから確認します。
     */
    public boolean isBaseCompleted() {

        // DBが存在しない＝ダウンロード未実施なのでfalseを返す。
        if (!exists()) {
            // exists() also returns false for an existing file with no package rows, so an empty
            // table is reported as not completed.
            return false;
        }

        // DBを開く
        openDatabase();

        Cursor cursor = null;

        try {
            String query = "SELECT COUNT( " + "package_id" + " ) FROM " + MAP_INFO_TBL
                    + " WHERE " + "required_flag" + " = ? " + "AND " + "status"
                    + " < ? ";

            // Counts required packages whose status is below MVCOMPLETE; the literal true matches
            // the text convertValues stores. A count of zero means every base package has reached
            // at least MVCOMPLETE.
            cursor = db.rawQuery(query, new String[] { "true",
                    MapInfoStatus.MVCOMPLETE.getStringValue() });
            cursor.moveToFirst();
            int count = cursor.getInt(0);

            if (count == 0) {
                // 復帰できるデータが存在しなければ全てのダウンロードが完了しているのでtrue
                return true;
            } else {
                // 復帰できるデータが存在すればfalse
                return false;
            }

        } finally {
            cursorClose(cursor);
            sqliteClose(db);
        }
    }


    /**
     * 全てのダウンロードが完了しているかをDBから確認します。
     */
    public boolean isAllCompleated() {

        // DBが存在しない＝ダウンロード未実施なのでfalseを返す。
        if (!exists()) {
            return false;
        }

        // DBを開く
        openDatabase();

        Cursor cursor = null;

        try {
            String query = "SELECT COUNT( " + "package_id" + ") FROM " + MAP_INFO_TBL
                    + " WHERE " + "status" + " < ? ";

            // Runs the same count without the required_flag filter, so optional packages must also
            // have reached MVCOMPLETE.
            cursor = db.rawQuery(query, new String[] { MapInfoStatus.MVCOMPLETE.getStringValue() });
            cursor.moveToFirst();
            int count = cursor.getInt(0);

            if (count == 0) {
                // 復帰できるデータが存在しなければ全てのダウンロードが完了しているのでtrue
                return true;
            } else {
                // 復帰できるデータが存在すればfalse
                return false;
            }

        } finally {
            cursorClose(cursor);
            sqliteClose(db);
        }
    }

    /**
     * 指定したIDに関わるファイル情報が完了しているかを確認します.
     *
     */
    public boolean isCompleted(final int... packageIds) {
        openDatabase();

        Cursor cursor = null;

        try {
            // [SELECT一覧作成処理]
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT COUNT(");
            sqlBuilder.append("file_id");
            sqlBuilder.append(") FROM ");
            sqlBuilder.append(MAP_FILE_INFO_TBL);

            // WHERE
            sqlBuilder.append(" WHERE ");
            sqlBuilder.append("status");
            // Uses <> rather than <, so a file row counts as unfinished for any status other than
            // MVCOMPLETE, including values above it.
            sqlBuilder.append(" <> ").append(MapInfoStatus.MVCOMPLETE.getIntValue());
            sqlBuilder.append(" AND ");
            sqlBuilder.append("package_id");
            sqlBuilder.append(" IN( ");

            String[] array = new String[packageIds.length];

            for (int i = 0; i < packageIds.length; i++) {
                sqlBuilder.append(" ? ");
                sqlBuilder.append(",");
                array[i] = String.valueOf(packageIds[i]);
            }

            sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
            sqlBuilder.append(" ) ");

            cursor = db.rawQuery(sqlBuilder.toString(), array);
            cursor.moveToFirst();

            // COUNT returns a single row, so reading column 0 after moveToFirst is valid. A count
            // of zero gives true, which also holds for ids that have no file rows at all.
            if (cursor.getInt(0) == 0) {
                // 復帰できるデータが存在しなければtrueを返す
                return true;
            } else {
                // 復帰できるデータが存在すればfalseを返す
                return false;
            }

        } finally {
            cursorClose(cursor);
            sqliteClose(db);
        }
    }

    /**
     * 指定されたIDに関するファイルのサイズを取得.
     *
     * @param packageIds
     *            パッケージIDのリスト
     * @return ファイルサイズ
     */
    public long getFileSizeByPackageId(final int... packageIds) {
        openDatabase();

        Cursor cursor = null;

        try {
            // [SELECT一覧作成処理]
            StringBuilder sqlBuilder = new StringBuilder();
            // Adds up the size column of file rows that are still below MVCOMPLETE and belong to
            // the given packages; placeholders are built the same way as in isCompleted.
            sqlBuilder.append("SELECT SUM( ");
            sqlBuilder.append("size");
            sqlBuilder.append(") FROM ");
            sqlBuilder.append(MAP_FILE_INFO_TBL);

            // WHERE
            sqlBuilder.append(" WHERE ");
            sqlBuilder.append("status");
            sqlBuilder.append(" < ").append(MapInfoStatus.MVCOMPLETE.getIntValue());
            sqlBuilder.append(" AND ");
            sqlBuilder.append("package_id");
            sqlBuilder.append(" IN( ");

            String[] array = new String[packageIds.length];

            for (int i = 0; i < packageIds.length; i++) {
                sqlBuilder.append(" ? ");
                sqlBuilder.append(",");
                array[i] = String.valueOf(packageIds[i]);
            }

            sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
            sqlBuilder.append(" ) ");

            cursor = db.rawQuery(sqlBuilder.toString(), array);
            cursor.moveToFirst();
            // The aggregate yields exactly one row, and its value is read as a long.
            return cursor.getLong(0);
        } finally {
            cursorClose(cursor);
            sqliteClose(db);
        }
    }

    /**
     * Cursorをcloseします.
     *
     * @param cursor
     *            カーソル.
     */
    private void cursorClose(final Cursor cursor) {
        // The null check covers the case where the query threw before a cursor was assigned.
        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * DBアクセスの終了.
     *
     * @param db
     *            DBインスタンス
     */
    private void sqliteClose(final SQLiteDatabase db) {
        // Closes the instance's shared connection, which every public method passes in. The next
        // openDatabase finds it closed and opens a new one.
        if (db != null) {
            db.close();
        }
    }

    /**
     * MapInfoのContentValuesオブジェクトに変換します.
     *
     * @param mapInfo
     *            MapInfoオブジェクト
     * @return ContentValuesオブジェクト
     */
    private ContentValues convertValues(final MapInfo mapInfo) {
        // package_id is not put, so inserts receive a generated id. required_flag is stored as the
        // text true or false.
        ContentValues values = new ContentValues();
        values.put("name", mapInfo.getName());
        values.put("description", mapInfo.getDescription());
        values.put("required_flag", String.valueOf(mapInfo.isRequiredFlag()));
        values.put("base_url", mapInfo.getBaseUrl());
        values.put("status", mapInfo.getStatus().getIntValue());
        // update_date is set to the time of conversion rather than taken from the object.
        values.put("update_date", getCurrentDate());
        return values;
    }

    /**
     * MapFileInfoのContentValuesオブジェクトに変換します.
     *
     * @param mapFileInfo
     *            MapFileInfoオブジェクト
     * @return ContentValuesオブジェクト
     */
    private ContentValues convertValues(final MapFileInfo mapFileInfo) {
        ContentValues values = new ContentValues();
        // package_id must already be set on the file object, as both insert methods do before
        // calling this.
        values.put("package_id", mapFileInfo.getPackageId());
        values.put("dest_path", mapFileInfo.getDestPath());
        values.put("src_path", mapFileInfo.getSrcPath());
        values.put("hash", mapFileInfo.getHash());
        values.put("size", mapFileInfo.getSize());
        values.put("status", mapFileInfo.getStatus().getIntValue());
        values.put("update_date", getCurrentDate());
        return values;
    }

    /**
     * Cursorを変換します.
     *
     * @param cursor
     *            カーソル
     * @return MapInfo
     */
    private MapInfo convertMapInfo(final Cursor cursor) {
        // Indexes 0 to 6 follow MAP_INFO_TBL_COLS, so the cursor must list those columns first and
        // in that order, as every MAP_INFO query and the joined query do.
        MapInfo mapInfo = new MapInfo();
        mapInfo.setPackageId(cursor.getInt(0));
        mapInfo.setName(cursor.getString(1));
        mapInfo.setDescription(cursor.getString(2));
        // Boolean.valueOf gives true only for the text true, ignoring case; any other value,
        // including null, gives false.
        mapInfo.setRequiredFlag(Boolean.valueOf(cursor.getString(3)));
        mapInfo.setBaseUrl(cursor.getString(4));
        mapInfo.setStatus(MapInfoStatus.valueOf(cursor.getInt(5)));
        mapInfo.setUpdateDate(cursor.getString(6));
        return mapInfo;
    }

    /**
     * Cursorを変換します.
     *
     * @param cursor
     *            カーソル
     * @return MapFileInfo
     */
    private MapFileInfo convertMapFileInfo(final Cursor cursor) {
        // Offset 7 skips the seven MAP_INFO columns that come before the file columns in the
        // joined query of selectByPackageIds.
        return convertMapFileInfo(cursor, 7);
    }

    /**
     * Cursorを変換します.
     *
     * @param cursor
     *            カーソル
     * @return MapFileInfo
     */
    private MapFileInfo convertMapFileInfo(final Cursor cursor, final int colIndex) {
        int index = colIndex;
        MapFileInfo mapFileInfo = new MapFileInfo();
        // Reads eight consecutive columns starting at colIndex. With colIndex 7, the columns are
        // file_id 7, package_id 8, dest_path 9, src_path 10, hash 11, size 12, status 13 and
        // update_date 14.
        mapFileInfo.setFileId(cursor.getInt(index++));
        mapFileInfo.setPackageId(cursor.getInt(index++));
        mapFileInfo.setDestPath(cursor.getString(index++));
        mapFileInfo.setSrcPath(cursor.getString(index++));
        mapFileInfo.setHash(cursor.getString(index++));
        mapFileInfo.setSize(cursor.getLong(index++));
        // status is read without advancing the index, and the pre-increment on the next line moves
        // to update_date, so the last index read is still colIndex plus 7.
        mapFileInfo.setStatus(MapInfoStatus.valueOf(cursor.getInt(index)));
        mapFileInfo.setUpdateDate(cursor.getString(++index));
        return mapFileInfo;
    }

    /**
     * 現在時刻を文字列で取得します.
     *
     * @return 現在時刻
     */
    public String getCurrentDate() {
        // The pattern is fixed-width, includes milliseconds and uses the default time zone, so
        // strings produced in one zone sort in time order when compared as text.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(calendar.getTime());
    }

    /**
     * 指定されたパッケージIDのパッケージ情報とパッケージファイル情報を削除する.
     *
     * @param packageId
     *            パッケージID
     *
     */
    public void deletePackage(final int packageId) {
        // DBを開く
        openDatabase();

        // Both deletes share one transaction, so the package row and its file rows are removed
        // together or not at all.
        db.beginTransaction();

        try {
            // MAP_INFOテーブルから削除
            String mapInfoWhere = "package_id" + "=?";
            String[] mapInfoWhereArg = new String[] { String.valueOf(packageId) };
            db.delete(MAP_INFO_TBL, mapInfoWhere, mapInfoWhereArg);

            // MAP_FILE_INFOから削除
            String mapFileInfoWhere = "package_id" + "=?";
            String[] mapFileInfoWhereArg = new String[] { String.valueOf(packageId) };
            db.delete(MAP_FILE_INFO_TBL, mapFileInfoWhere, mapFileInfoWhereArg);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            sqliteClose(db);
        }
    }


    /**
     * ダウンロード中断状態かを確認.
     *
     * @return ダウンロード状態 true：中断中、false：中断中以外
     */
    public boolean isDownloadSuspended() {

        // DBが存在しない＝ダウンロード未実施なのでfalseを返す。
        if (!exists()) {
            // No database file, or no package rows, counts as not suspended. Otherwise the result
            // is the negation of isAllCompleated, which calls exists() again and so opens and
            // closes the database a second time.
            return false;
        }

        // 復帰対象のデータが存在するかどうかをtrue/falseで返す。
        return !isAllCompleated();
    }

    /**
     * 指定したステータスのパッケージ情報の取得.
     *
     * @param status ダウンロードステータス
     * @return List<MapInfo>
     */
    public List<MapInfo> selectMapInfoWithStatus(final MapInfoStatus status) {
        openDatabase();
        Cursor cursor = null;

        try {
            // 指定したステータスのMapInfoレコードを取得
            String where = "status" + " = ?";

            String[] params = new String[1];
            // Matches the status across required and optional packages alike.
            params[0] = status.getStringValue();

            cursor = db.query(MAP_INFO_TBL, MAP_INFO_TBL_COLS, where, params, null, null, null);

            cursor.moveToFirst();

            int selectCount = cursor.getCount();
            List<MapInfo> mapInfoList = new ArrayList<MapInfo>(selectCount);

            // With no matching rows the count is 0, and an empty list is returned.
            for (int index = 0; index < selectCount; index++) {
                final MapInfo mapInfo = convertMapInfo(cursor);
                mapInfoList.add(mapInfo);

                cursor.moveToNext();
            }

            return mapInfoList;
        } finally {
            cursorClose(cursor);
            sqliteClose(db);
        }
    }

    /**
     * MAP_INFOとMAP_FILE_INFOの行を全て削除する.
     */
    public void deleteAllPackages() {
        openDatabase();
        db.beginTransaction();
        try {
            // A null where clause makes delete remove every row of the table.
            String whereClause = null;
            String[] whereArgs = null;
            db.delete(MAP_INFO_TBL, whereClause, whereArgs);
            // Both tables are emptied in one transaction. The file and the tables remain, so
            // exists() reports false afterwards while openDatabase still reuses the file.
            db.delete(MAP_FILE_INFO_TBL, whereClause, whereArgs);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            sqliteClose(db);
        }
    }


}
