/*
 * Maps an integer adapter kind, plus the extras carried by an Intent, to the concrete list adapter
 * that an inquiry list screen should show. The constants give both the kind values and the extra
 * keys that callers use when they build the intent. create switches on the kind and reads only the
 * extras that the chosen adapter needs. Both favorite-edit branches first refresh the HOME
 * position through SyncHomeInfo and then construct the adapter. A kind with no matching case,
 * including ADAPTER_INVALID, yields null.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import android.content.Intent;

import jp.co.alridor.smartGBOOK.navi.common.SyncHomeInfo;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryAddressAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryAreaSelectAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryDeleteHistoryAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryEditFavoriteAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryFavoriteAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryFreewordAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryFrwdAdrsAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryGenreBigAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryGenreMiddleAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryGenrePoiAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryGenreSmallAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryHistoryAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryPoiAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryTelNumberAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryZipcodeAdapter;

/**
 * アダプター生成クラス
 */
public class InquiryAdapterFactory {

	/* アダプター種別 */
	public static final String KEY_ADAPTER_KIND = "KEY_ADAPTER_KIND";
	/**
	 * Zero matches no case in create, so passing it (or any unlisted value) returns null.
	 */
	public static final int ADAPTER_INVALID = 0;
	public static final int ADAPTER_ADDRESS = 1;
	public static final int ADAPTER_AREA_SELECT = 2;
	public static final int ADAPTER_FAVORITE = 3;
	public static final int ADAPTER_FAVORITE_EDIT = 4;
	public static final int ADAPTER_FREEWORD = 5;
	public static final int ADAPTER_FRWDADRS = 6;
	public static final int ADAPTER_GENRE_BIG = 7;
	public static final int ADAPTER_GENRE_MIDDLE = 8;
	public static final int ADAPTER_GENRE_SMALL = 9;
	public static final int ADAPTER_GENRE_POI = 10;
	public static final int ADAPTER_HISTORY = 11;
	public static final int ADAPTER_TEL = 12;
	public static final int ADAPTER_ZIPCODE = 13;
	public static final int ADAPTER_HISTORY_DELETE = 14;

	/* Key:その他のインテントパラメータ */
	public static final String PARAM_NAME = "PARAM_NAME";
	public static final String PARAM_ADCD = "PARAM_ADCD";
	public static final String PARAM_LEVEL = "PARAM_LEVEL";
	public static final String PARAM_GENRE_NAME = "PARAM_GENRE_NAME";
	public static final String PARAM_GENRE_CODE = "PARAM_GENRE_CODE";
	public static final String PARAM_LATITUDE = "PARAM_LATITUDE";
	public static final String PARAM_LONGITUDE = "PARAM_LONGITUDE";

	/**
	 * Keys for the genre hierarchy: a small-genre adapter needs both the big and middle codes and
	 * names, while a middle-genre adapter needs only the big pair.
	 */
	public static final String PARAM_BIG_GENRE_CODE = "PARAM_BIG_GENRE_CODE";
	public static final String PARAM_BIG_GENRE_NAME = "PARAM_BIG_GENRE_NAME";
	public static final String PARAM_MDL_GENRE_CODE = "PARAM_MDL_GENRE_CODE";
	public static final String PARAM_MDL_GENRE_NAME = "PARAM_MDL_GENRE_NAME";
	public static final String PARAM_AREA_NAME = "PARAM_AREA_NAME";
	public static final String PARAM_AREA_CODE = "PARAM_AREA_CODE";
	public static final String PARAM_TELNUMBER = "PARAM_TELNUMBER";
	public static final String PARAM_ZIPCODE = "PARAM_ZIPCODE";
	public static final String PARAM_GENRE_INDEX = "PARAM_GENRE_INDEX";
	public static final String PARAM_TITLE = "PARAM_TITLE";


	/**
	 * The intent is dereferenced for every kind that reads extras, so it must be non-null for
	 * those kinds. Missing string extras reach the adapters as null, and missing numeric extras
	 * reach them as the defaults given in each call.
	 */
	public static InquiryPoiAdapter create(InquiryListBaseActivity activity,int adapterKind, Intent intent) {
		InquiryPoiAdapter adapter = null;
		switch (adapterKind) {
		case ADAPTER_ADDRESS:
			adapter = new InquiryAddressAdapter(activity, intent.getStringExtra(PARAM_NAME), intent.getStringExtra(PARAM_ADCD));
			break;

		case ADAPTER_AREA_SELECT:
			// Unlike the favorite branch, a missing level here defaults to 0xff rather than 0.
			adapter = new InquiryAreaSelectAdapter(activity, intent.getStringExtra(PARAM_NAME), intent.getStringExtra(PARAM_ADCD), intent.getIntExtra(PARAM_LEVEL, 0xff));
			break;

		case ADAPTER_FAVORITE:
		case ADAPTER_FAVORITE_EDIT:

			// Read before the presence check, so an absent value becomes level 0, index 0 or title
			// null.
			int level =	intent.getIntExtra(PARAM_LEVEL, 0);
			int index = intent.getIntExtra(PARAM_GENRE_INDEX, 0);
			String title = intent.getStringExtra(PARAM_TITLE);
			// The full constructor is used for a plain favorite only when all three extras are
			// present. For the edit kind both branches do the same thing, so it always gets level,
			// index and title, possibly as their defaults.
			if (intent.hasExtra(PARAM_LEVEL) && intent.hasExtra(PARAM_GENRE_INDEX) && intent.hasExtra(PARAM_TITLE)) {
				if(adapterKind == ADAPTER_FAVORITE_EDIT){
					// HOME info is refreshed before the edit adapter is built.
					updateHomeInfo(activity);
					adapter = new InquiryEditFavoriteAdapter(activity,level,index,title);
				}else{
					adapter = new InquiryFavoriteAdapter(activity,level,index,title);
				}
			}else {
				if(adapterKind == ADAPTER_FAVORITE_EDIT){
					updateHomeInfo(activity);
					adapter = new InquiryEditFavoriteAdapter(activity,level,index,title);
				}else{
					// A plain favorite missing any of the three extras falls back to the
					// single-argument constructor. For example, an intent with level and index but
					// no title takes this path.
					adapter = new InquiryFavoriteAdapter(activity);
				}
			}
			break;

		case ADAPTER_FREEWORD:
			adapter = new InquiryFreewordAdapter(activity);
			break;

		case ADAPTER_FRWDADRS:
			adapter = new InquiryFrwdAdrsAdapter(activity);
			break;

		case ADAPTER_GENRE_BIG:
			adapter = new InquiryGenreBigAdapter(activity);
			break;

		case ADAPTER_GENRE_MIDDLE:
			adapter = new InquiryGenreMiddleAdapter(activity, intent.getStringExtra(PARAM_BIG_GENRE_CODE), intent.getStringExtra(PARAM_BIG_GENRE_NAME));
			break;

		case ADAPTER_GENRE_SMALL:
			adapter = new InquiryGenreSmallAdapter(activity, intent.getStringExtra(PARAM_BIG_GENRE_CODE), intent.getStringExtra(PARAM_BIG_GENRE_NAME), intent.getStringExtra(PARAM_MDL_GENRE_CODE),
					intent.getStringExtra(PARAM_MDL_GENRE_NAME));
			break;

		case ADAPTER_GENRE_POI:
			adapter = new InquiryGenrePoiAdapter(activity, intent.getStringExtra(PARAM_AREA_NAME), intent.getStringExtra(PARAM_AREA_CODE), intent.getStringExtra(PARAM_GENRE_NAME), intent.getStringExtra(PARAM_GENRE_CODE),
					intent.getLongExtra(PARAM_LATITUDE, 0), intent.getLongExtra(PARAM_LONGITUDE, 0));
			break;

		case ADAPTER_HISTORY:
			adapter = new InquiryHistoryAdapter(activity);
			break;

		case ADAPTER_HISTORY_DELETE:
			adapter = new InquiryDeleteHistoryAdapter(activity);
			break;

		case ADAPTER_TEL:
			adapter = new InquiryTelNumberAdapter(activity, intent.getStringExtra(PARAM_TELNUMBER));
			break;

		case ADAPTER_ZIPCODE:
			adapter = new InquiryZipcodeAdapter(activity, intent.getStringExtra(PARAM_ZIPCODE));
			break;


		// The adapter stays null, so the caller must handle a null return.
		default:
			break;
		}

		return adapter;
	}

	/**
	 * HOMEの位置情報情報を最新の状態にする。
	 * @param activity
	 */
	private static void updateHomeInfo(InquiryListBaseActivity activity) {
		// Called only from the two ADAPTER_FAVORITE_EDIT paths in create, just before the edit
		// adapter is constructed.
		SyncHomeInfo syncHomeInfo = SyncHomeInfo.getInstance(activity);
		syncHomeInfo.updateHomeInfo(activity);
	}
}
