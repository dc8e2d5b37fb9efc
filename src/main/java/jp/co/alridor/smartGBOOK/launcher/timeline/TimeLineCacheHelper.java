/*
 * Keeps a local SQLite cache of timeline feeds in three tables: one row per feed, sub-entries tied
 * to a feed by its id, and a map from provider id to icon URL. Saving writes each feed and
 * replaces its sub-entries in one transaction. It then records each provider's icon URL only if
 * that provider is not yet stored, and trims the feed table to the newest 300 rows. Reading first
 * deletes feeds kept for any other user and any sub-entries left without a feed. It then rebuilds
 * feed objects newest first, running one extra query per feed for its sub-entries.
 */
package jp.co.alridor.smartGBOOK.launcher.timeline;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * Column constants double as ContentValues keys, but several queries spell column names out
 * literally (the date columns in fixCacheLimit, MCLID, the ICNMAP key), so renaming a constant
 * alone does not rename the column everywhere.
 */
public class TimeLineCacheHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "TimeLineCache.db";

	public static final String TABLE_NAME_TMLFIL = "TMLFIL";
	public static final String TML_ID = "TMLID";
	public static final String TML_USER_ID = "TMLユーザーID";
	public static final String TML_PROVIDER = "TMLプロバイダ名";
	public static final String TML_PROVIDER_ICON_URL = "TMLプロバイダアイコンURL";
	public static final String TML_INFO = "TMLお知らせ内容";
	public static final String TML_DATE = "TML掲載日付";
	public static final String TML_UPDATE = "TML更新日付";
	public static final String TML_TITLE = "TMLタイトル";
	public static final String TML_TYPE = "TML表示種類";
	public static final String TML_CUSTOM_URL = "TMLアプリカスタムURL";
	public static final String TML_CUSTOM_WEB_URL = "TMLアプリWEBURL";
	public static final String TML_MAP_LATITUDE = "TML地図緯度";
	public static final String TML_MAP_LONGITUDE = "TML地図経度";
	public static final String TML_MAP_ADDRESS = "TML地図住所";
	public static final String TML_LINK_URL = "TMLリンクURL";

	public static final String TABLE_NAME_MCLFIL = "MCLFIL";
	public static final String MCL_ID = "MCLID";
	public static final String MCL_TYPE = "MCL種別";
	public static final String MCL_TITLE = "MCL見出し";
	public static final String MCL_BODY = "MCL内容";

	public static final String ICN_PROVIDER_NAME = "ICNプロバイダー名";
	/**
	 * ICNMAP's key column is written literally in SQL; this URL column is read back by name in
	 * searchIconData.
	 */
	public static final String ICN_ICON_URL = "ICNアイコンURL";

	/**
	 * Raising this number makes onUpgrade drop and recreate all three tables, so every cached row
	 * is lost.
	 */
	private static final int VERSION = 1;

	public TimeLineCacheHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTMLFIL());
		db.execSQL(createMCLFIL());
		db.execSQL(createICNMAP());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is no migration: any version change rebuilds the three tables empty.
		dropTable(db);
		onCreate(db);
	}

	/** 生成していたテーブルの廃棄 */
	private void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE " + TABLE_NAME_TMLFIL + ";");
		db.execSQL("DROP TABLE " + TABLE_NAME_MCLFIL + ";");
		db.execSQL("DROP TABLE ICNMAP" + ";");
	}

	// ////////////////////////////////////////////////////////////////////////
	// TABLE作成文字列
	// ////////////////////////////////////////////////////////////////////////

	/** 通知一覧用テーブル */
	private String createTMLFIL() {
		StringBuffer sb = new StringBuffer();
		// TMLID carries ON CONFLICT ROLLBACK, but saveData inserts with CONFLICT_REPLACE, whose
		// statement-level clause takes precedence, so a repeated ID overwrites its row. Type is an
		// INTEGER holding an enum ordinal; every other column, coordinates included, is TEXT.
		sb//
				.append("CREATE TABLE ") // -- CREATE TABLE
				.append(TABLE_NAME_TMLFIL + " ") // -- TABLE名
				.append("	( ")//
				.append("	" + TML_ID + " TEXT PRIMARY KEY ON CONFLICT ROLLBACK,").append(" ") // -- id
				.append("	" + TML_USER_ID + " TEXT,").append(" ") // -- ユーザーID
				.append("	" + TML_PROVIDER + " TEXT,").append(" ") // --プロバイダ名
				.append("	" + TML_PROVIDER_ICON_URL + " TEXT,")// --プロバイダアイコンURL
				.append("	" + TML_DATE + " TEXT,").append(" ") // -- 掲載日付
				.append("	" + TML_UPDATE + " TEXT,").append(" ") // -- 更新日付
				.append("	" + TML_TITLE + " TEXT,").append(" ") // -- タイトル
				.append("	" + TML_TYPE + " INTEGER,").append(" ") // -- 表示種類
				.append("	" + TML_CUSTOM_URL + " TEXT,").append(" ") // -- アプリカスタムURL
				.append("	" + TML_CUSTOM_WEB_URL + " TEXT,").append(" ") // -- アプリカスタムWEB_URL
				.append("	" + TML_MAP_LATITUDE + " TEXT,").append(" ") // -- 地図緯度
				.append("	" + TML_MAP_LONGITUDE + " TEXT,").append(" ") // -- 地図経度
				.append("	" + TML_MAP_ADDRESS + " TEXT,").append(" ") // -- 地図住所
				.append("	" + TML_LINK_URL + " TEXT,").append(" ") // -- リンクURL
				.append("	" + TML_INFO + " TEXT ")// -- お知らせ内容
				.append("	);");
		return sb.toString();
	}

	/** MyCarLog用テーブル */
	private String createMCLFIL() {
		StringBuffer sb = new StringBuffer();
		// ID is an auto-assigned integer key, so one feed can own many rows; MCLID holds the
		// parent feed's TMLID and is the column deleteOrphanSubsets and readSubset match on.
		sb//
				.append("CREATE TABLE ") // -- CREATE TABLE
				.append(TABLE_NAME_MCLFIL + " ") // -- TABLE名
				.append("	( ")//
				.append("	ID INTEGER PRIMARY KEY,").append(" ") // -- ID
				.append("	" + MCL_ID + " TEXT,").append(" ") // -- MyCarLogID
				.append("	" + MCL_TYPE + " TEXT,") // -- MyCarLog種別
				.append("	" + MCL_TITLE + " TEXT,")// -- MyCarLog見出し
				.append("	" + MCL_BODY + " TEXT ")// -- MyCarLog内容
				.append("	);");
		return sb.toString();
	}

	/** ICN用テーブル */
	private String createICNMAP() {
		StringBuffer sb = new StringBuffer();
		// One row per provider id; setIconData counts rows on this key to decide whether a
		// provider is already stored.
		sb//
				.append("CREATE TABLE ") // -- CREATE TABLE
				.append("ICNMAP" + " ") // -- 固定TABLE名
				.append("	( ")//
				.append("	ICNプロバイダID TEXT PRIMARY KEY,").append(" ") // -- ICNプロバイダID
				.append("	" + ICN_ICON_URL + " TEXT ") // -- ICNアイコンURL
				.append("	);");
		return sb.toString();
	}

	// ////////////////////////////////////////////////////////////////////////
	// データ読出し
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * 全データ読み込み </br>
	 * 通知一覧と紐くマイカーログ情報も含まれる。
	 * 
	 * @param userId
	 *          ユーザID
	 * @return 保存データ
	 */
	public List<TimeLineFeed> getAllCacheData(String userId) {
		long startTime = System.nanoTime();

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		List<TimeLineFeed> result = new ArrayList<TimeLineFeed>();
		try {

			// ログインユーザーのキャッシュ情報以外を削除
			if (userId == null)
				userId = "";
			// Rows whose user id is NULL compare as unknown under <> and are kept, so only rows
			// with a different non-null user id are removed.
			db.delete(TABLE_NAME_TMLFIL, TML_USER_ID + " <> ?", new String[] { userId });
			// Removes the sub-entries whose feeds the delete above just dropped.
			deleteOrphanSubsets(db);

			// TimeLineFeedテーブルの読出し
			String sql = "SELECT * FROM TMLFIL ORDER BY " + TML_DATE + " DESC, " + TML_UPDATE + " DESC";

			cursor = db.rawQuery(sql, null);

			// If anything in this block throws, the exception is printed and swallowed, and result
			// stays the empty list created above.
			result = readDatabase(db, cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			/** カーソルを閉じ、DBを閉じる */
			if (cursor != null)
				cursor.close();
			// The database is closed after every read; later calls reopen it through
			// getReadableDatabase or getWritableDatabase.
			if (db != null)
				db.close();
		}
		Log4z.debug(new String[] { ">> タイムラインデータキャッシュ読み込み SQlite select処理時間="
				+ ((System.nanoTime() - startTime) / 1000000 + " 件数=" + result.size()) });
		return result;
	}

	/** データを全部削除する */
	public void clearAllData() {
		// ICNMAP is not cleared here, so stored icon URLs outlive a full clear.
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME_TMLFIL, null, null);
		db.delete(TABLE_NAME_MCLFIL, null, null);
	}

	/**
	 * １件削除する </br>
	 * 
	 * @param feed
	 * @return
	 */
	public boolean deleteTMLFIL(TimeLineFeed feed) {
		String id = feed.getId();
		if (id == null)
			id = "";
		SQLiteDatabase db = getWritableDatabase();
		// Returns true only when exactly one row matched; a null feed id is matched as the empty
		// string.
		int ret = db.delete(TABLE_NAME_TMLFIL, "TMLID = ?", new String[] { id });
		deleteOrphanSubsets(db);
		return (ret == 1);
	}

	/** 300件を越えるときにキャッシュする件数を制御する */
	private void fixCacheLimit() {
		SQLiteDatabase db = getWritableDatabase();
		// Deletes every row after the first 300 of this ordering; with 305 rows the last 5 go. The
		// posting date here sorts descending, as in the read query.
		db.delete(TABLE_NAME_TMLFIL, "TMLID IN ( SELECT TMLID FROM TMLFIL ORDER BY TML掲載日付 DESC, TML更新日付 DESC LIMIT -1 OFFSET ?)", new String[]{String.valueOf(300)});
		// Drops the sub-entries of the feeds that were trimmed.
		deleteOrphanSubsets(db);
	}

	/** 親の通知が存在しないMyCarLog情報を削除する */
	private void deleteOrphanSubsets(SQLiteDatabase db) {
		// A sub-entry survives only while some feed row has a TMLID equal to its MCLID; rows whose
		// MCLID is NULL never match and are deleted.
		db.delete(TABLE_NAME_MCLFIL, "NOT EXISTS ( SELECT 1 FROM TMLFIL WHERE TMLFIL.TMLID = MCLFIL.MCLID )", null);
	}

	// ////////////////////////////////////////////////////////////////////////
	// データ保存
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * ユーザモデル存在時の全取得後の保存処理。
	 * 
	 * @param userId
	 * @param list
	 *          取得データ
	 */
	public void saveInitData(String userId, List<TimeLineFeed> list) {
		// Full replace: the feed and sub-entry tables are emptied first, so afterwards the cache
		// holds only this list, cut to 300 rows.
		clearAllData();
		saveData(userId, list);
	}

	/**
	 * DBにデータを登録する
	 * 
	 * @param userId
	 * @param list
	 *          取得データ
	 */
	public void saveData(String userId, List<TimeLineFeed> list) {
		if (isStubMode()) {
			clearAllData();
		}
		long startTime = System.nanoTime();
		
		// If two feeds in the batch share a provider id, the later feed's URL overwrites the
		// earlier one before setIconData sees the map.
		Map<String,String> providerMap = new HashMap<String,String>();

		SQLiteDatabase db = getWritableDatabase();
		try {
			// All feed and sub-entry writes share this transaction; if any call throws,
			// endTransaction runs without setTransactionSuccessful, every write of this call is
			// rolled back and the exception propagates.
			db.beginTransaction();

			for (int i = 0; i < list.size(); i++) {
				TimeLineFeed feed = list.get(i);

				ContentValues cv = new ContentValues();
				cv.put(TML_ID, feed.getId());
				cv.put(TML_USER_ID, userId);
				cv.put(TML_PROVIDER, feed.getProviderName());
				cv.put(TML_PROVIDER_ICON_URL, feed.getProviderIconUrl());
				cv.put(TML_DATE, feed.getDateTime());
				cv.put(TML_UPDATE, feed.getUpdateTime());
				cv.put(TML_TITLE, feed.getContentTitle());
				cv.put(TML_INFO, feed.getContentBody());
				// The enum is stored as its ordinal and readDatabase maps it back with
				// values()[n], so reordering the enum changes what cached rows mean.
				cv.put(TML_TYPE, feed.getTimeLineType().ordinal());
				// Parts that are absent are never put into cv, so their columns stay NULL.
				if (feed.getUrlSchemes() != null) {
					cv.put(TML_CUSTOM_URL, feed.getUrlSchemes().getCustomUrl());
					cv.put(TML_CUSTOM_WEB_URL, feed.getUrlSchemes().getCustomWebUrl());
				}
				if (feed.getLocation() != null) {
					cv.put(TML_MAP_LATITUDE, feed.getLocation().getLat());
					cv.put(TML_MAP_LONGITUDE, feed.getLocation().getLon());
				}
				if (feed.getLink() != null) {
					cv.put(TML_LINK_URL, feed.getLink().getLinkUrl());
				}
				// Return value is ignored; a duplicate ID replaces the stored row and the loop goes
				// on.
				db.insertWithOnConflict(TABLE_NAME_TMLFIL, null, cv, SQLiteDatabase.CONFLICT_REPLACE);

				// Existing sub-entries for this feed are deleted before the current set is
				// inserted, so they are replaced rather than merged.
				db.delete(TABLE_NAME_MCLFIL, MCL_ID + " = ?", new String[] { feed.getId() == null ? "" : feed.getId() });
				List<TimeLineSubSet> subSet = feed.getSubSets();
				if (subSet != null) {
					for (TimeLineSubSet v : subSet) {

						ContentValues mcl = new ContentValues();
						mcl.put(MCL_ID, feed.getId());
						// The boolean is bound as 1 or 0 into a TEXT column, so it reads back as
						// "1" or "0"; readSubset treats "0" as false.
						mcl.put(MCL_TYPE, v.isDisplay());
						mcl.put(MCL_TITLE, v.getTitle());
						mcl.put(MCL_BODY, v.getBody());
						db.insert(TABLE_NAME_MCLFIL, null, mcl);
					}
				}
				providerMap.put(feed.getProviderId(), feed.getProviderIconUrl());
				Log4z.debug(new String[]{">> キャッシュ保存 ID=" + feed.getId() + "  タイトル=" + feed.getContentTitle()});
			}
			
			db.setTransactionSuccessful();
			
		} finally {
			// The database is closed here, so setIconData and fixCacheLimit below reopen it and
			// run outside this transaction; feeds already committed stay saved even if either of
			// them fails.
			db.endTransaction();
			db.close();
		}
		setIconData(providerMap);
		
		Log4z.debug(new String[] { ">> タイムラインデータ保存 SQlite insert処理時間="
				+ ((System.nanoTime() - startTime) / 1000000 + " 件数=" + list.size()) });

		// Trimming runs after every save, so no more than 300 feed rows remain once this returns.
		fixCacheLimit();
	}

	// ////////////////////////////////////////////////////////////////////////
	// 内部処理
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * 配信情報を取り出して詰め直す。
	 * 
	 */
	private List<TimeLineFeed> readDatabase(SQLiteDatabase db, Cursor cursor) {
		// TMLFIL用カラムId取得
		int id = cursor.getColumnIndex(TML_ID);
		cursor.getColumnIndex(TML_USER_ID);
		int providerName = cursor.getColumnIndex(TML_PROVIDER);
		int providerIconUrl = cursor.getColumnIndex(TML_PROVIDER_ICON_URL);
		int date = cursor.getColumnIndex(TML_DATE);
		int update = cursor.getColumnIndex(TML_UPDATE);
		int title = cursor.getColumnIndex(TML_TITLE);
		int contents = cursor.getColumnIndex(TML_INFO);
		int type = cursor.getColumnIndex(TML_TYPE);
		int customUrl = cursor.getColumnIndex(TML_CUSTOM_URL);
		int customWebUrl = cursor.getColumnIndex(TML_CUSTOM_WEB_URL);
		int surfaceLatitude = cursor.getColumnIndex(TML_MAP_LATITUDE);
		int surfaceLongitude = cursor.getColumnIndex(TML_MAP_LONGITUDE);
		int webUrl = cursor.getColumnIndex(TML_LINK_URL);

		List<TimeLineFeed> list = new ArrayList<TimeLineFeed>();
		// Rows come back in the cursor's order, so the caller's ORDER BY decides the list order;
		// each row costs one extra MCLFIL query in readSubset.
		while (cursor.moveToNext()) {

			String tmlId = cursor.getString(id);

			TimeLineFeed feed = new TimeLineFeed();
			feed.setId(tmlId);
			feed.setProviderName(cursor.getString(providerName));
			feed.setProviderIconUrl(cursor.getString(providerIconUrl));
			feed.setDateTime(cursor.getString(date));
			feed.setUpdateTime(cursor.getString(update));
			feed.setContentTitle(cursor.getString(title));
			feed.setContentBody(cursor.getString(contents));
			// An out-of-range stored ordinal throws here; when called from getAllCacheData that
			// exception is caught and the whole read returns an empty list.
			feed.setTimeLineType(TimeLineFeed.TimeLineType.values()[cursor.getInt(type)]);

			// Scheme, location and link objects are always attached, even when all their columns
			// are NULL, so callers see objects with null fields rather than null references.
			TimeLineUrlSchemes scheme = new TimeLineUrlSchemes();
			scheme.setCustomUrl(cursor.getString(customUrl));
			scheme.setCustomWebUrl(cursor.getString(customWebUrl));
			feed.setUrlSchemes(scheme);

			TineLineLocation location = new TineLineLocation();
			location.setLat(cursor.getString(surfaceLatitude));
			location.setLon(cursor.getString(surfaceLongitude));
			feed.setLocation(location);

			TimeLineLink link = new TimeLineLink();
			link.setLinkUrl(cursor.getString(webUrl));
			feed.setLink(link);

			feed.setSubSets(readSubset(db, feed, tmlId));

			list.add(feed);
		}
		return list;
	}

	/** DBから関連するMyCarログ情報 読み込み、セット */
	private List<TimeLineSubSet> readSubset(SQLiteDatabase db, TimeLineFeed feed, String id) {
		List<TimeLineSubSet> subSet = new ArrayList<TimeLineSubSet>();
		// 該当のMyCarログが存在するとき検索する
		if (id == null) {
			// A null feed id yields an empty list without any query.
			return subSet;
		}

		String subSql = "SELECT * FROM MCLFIL WHERE MCLID = ?";
		Cursor subCursor = db.rawQuery(subSql, new String[] { id });
		int subType = subCursor.getColumnIndex(MCL_TYPE);
		int subTitle = subCursor.getColumnIndex(MCL_TITLE);
		int subBody = subCursor.getColumnIndex(MCL_BODY);

		while (subCursor.moveToNext()) {

			String type = subCursor.getString(subType);
			boolean display = (type.equals("0")) ? false : true;
			String title = subCursor.getString(subTitle);
			String body = subCursor.getString(subBody);
			subSet.add(new TimeLineSubSet(display, title, body));
			// A sub-entry titled "OnDateTime" also sets the feed's log date from its body; if
			// several exist, the last one read wins.
			if (title.equals("OnDateTime")) {
				feed.setMyCarLogDate(body);
			}
		}
		subCursor.close();
		return subSet;

	}

	// ////////////////////////////////////////////////////////////////////////
	// アイコンキャッシュ関連
	// ////////////////////////////////////////////////////////////////////////

	/** ICNデータの保存 */
	private void setIconData(Map<String,String> providerMap) {

		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();

			// A HashMap allows one null key, which is stored below as "".
			for (String providerName : providerMap.keySet()) {

				String url = providerMap.get(providerName);

				// Null ids and URLs are stored as "", so searchIconData can later return "" for
				// such a provider.
				if (providerName == null) providerName = "";
				if (url == null) url = "";

				// 未登録のプロバイダのみ登録する
				int i = -1;
				String sql = "SELECT COUNT(*) FROM ICNMAP";
				sql += " WHERE ICNプロバイダID = ?";
				Cursor cursor = db.rawQuery(sql, new String[] { providerName });
				if (cursor != null) {
					cursor.moveToFirst();
					i = cursor.getInt(0);
				}
				cursor.close();
				// Only unknown providers are inserted; a provider already present keeps its first
				// stored URL, and newer URLs are never written.
				if (i == 0) {
					sql = "INSERT INTO ICNMAP VALUES (?,?)";
					db.execSQL(sql, new String[] { providerName, url });
				}
			}
			
			db.setTransactionSuccessful();
			
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	// ###########################################
	// # DBのICNアイコンマップから、プロバイダアイコンURLを取得します。
	// # 存在しない場合は、引数のURLを返却します。
	// -->
	public String searchIconData(String providerName, String iconUrl) {
		// Starts from the caller's URL and swaps in the stored one when the provider has a row; a
		// provider saved with a null URL returns "" here.
		String searchUrl = iconUrl;

		SQLiteDatabase db = getWritableDatabase();

		String sql = "SELECT " + ICN_ICON_URL + " FROM ICNMAP WHERE ICNプロバイダID = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { providerName == null ? "" : providerName });
		if (cursor.moveToNext()) {
			searchUrl = cursor.getString(cursor.getColumnIndex(ICN_ICON_URL));
			cursor.close();
		}
		// Each lookup opens and closes the database.
		db.close();
		return searchUrl;
	}
	
	/*
	 * プロバイダーIDを基にアイコンURLを取得して設定します。
	 */
	public List<TimeLineFeed> setProviderIconUrl(List<TimeLineFeed> list){
		// Feeds are updated in place and the same list is returned; each feed costs one
		// searchIconData call, which opens and closes the database.
		for (TimeLineFeed feed : list) {
			String providerId = (feed.getProviderId() != null) ? feed.getProviderId() : "";
			feed.setProviderIconUrl(searchIconData(providerId,feed.getProviderIconUrl()));
		}
		return list;
	}

	// ################### デバッグコード

	@SuppressLint("DefaultLocale")
	public void generateTestData() {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();

			// Ids, provider names, dates, titles and bodies all take the same zero-padded
			// three-digit counter, so i = 7 gives "007" in each.
			for (int i = 0; i < 300; i++) {
				String index = String.format("%1$03d", i);
				String id = "20140526" + index;
				String provider = "プロバイダ" + index;
				String dateTime = "2014-05-26 10:00:00." + index;
				String title = "タイトル" + index;
				String body = "内容" + index;

				ContentValues cv = new ContentValues();
				cv.put(TML_ID, id);
				cv.put(TML_PROVIDER, provider);
				cv.put(TML_DATE, dateTime);
				cv.put(TML_TITLE, title);
				cv.put(TML_TYPE, 5);
				cv.put(TML_INFO, body);
				long ret = db.insert(TABLE_NAME_TMLFIL, null, cv);
				System.out.println("inserted:" + ret);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	private boolean isStubMode() {
		return false;
	}

	/**
	 * テスト用データを取得する。 引数の範囲のデータのみが返る
	 * 
	 * @param from
	 * @param to
	 * @return
	 */
	public List<TimeLineFeed> getTestData(int from, int to) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		List<TimeLineFeed> result = new ArrayList<TimeLineFeed>();
		try {
			String sql = "SELECT * FROM TMLFIL ORDER BY TML掲載日付 DESC";

			cursor = db.rawQuery(sql, null);

			result = readDatabase(db, cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Keeps only indices strictly between from and to: from = 0, to = 3 keeps items 1 and 2.
		List<TimeLineFeed> result2 = new ArrayList<TimeLineFeed>();
		for (int i = 0; i < result.size(); i++) {
			if (i > from && i < to) {
				result2.add(result.get(i));
			}
		}

		return result2;
	}
	// ################### デバッグコード 終わり
}
