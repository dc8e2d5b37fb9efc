/*
 * Sets the number of favorite rows and fills one page of records for a genre, building on
 * FavoritesGenreMenuInquiry. Genre 0 always has 7 fixed slots, which are matched by data number so
 * they stay in order, with empty slots shown as blank records. Other genres take their count from
 * the intent and fetch each page directly into the array they are given.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;

import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;

public class FavoritesMenuInquiry extends FavoritesGenreMenuInquiry {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(getIntent());
		int genreCode = intent.getIntExtra("params_search_genre_index", 0);
		if (genreCode == 0) {
			recordCount = 7; //固定で7個に目的地記憶を表示する
		} else {
			recordCount = intent.getIntExtra("params_record_count", 0);
		}
	}

	@Override
	protected POI_UserFile_RecordIF[] reShowData(long wPos, int pageCount,
			long genreCode, POI_UserFile_RecordIF[] mListitem) {

		if (genreCode == 0) {
			//目的地記憶のジャンルの場合は、7件分の地点情報を取得する。
			int iWant = pageCount + (int) wPos;
			POI_UserFile_RecordIF[] m_Poi_UserFile_Listitem_new = new POI_UserFile_RecordIF[7];
			for(int n=0;n<7;n++){
				m_Poi_UserFile_Listitem_new[n]=new POI_UserFile_RecordIF();

			}
			NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecList(genreCode, wPos, pageCount, m_Poi_UserFile_Listitem_new, Rec);
			long count = Rec.getLcount();
			if (iWant > 7) {
				iWant = 7; //7件を取得する。
			}
			//目的地記憶の7件は順番通りに表示する必要があるため、ただしい順番にします。
			int start = (int) (wPos > 6 ? 6 : wPos);
			for (int n = 0; start < iWant; start++) {
				int count1 = -1;
				for (int m = 0; m < count; m++) {
					if (m_Poi_UserFile_Listitem_new[m].getM_sDataNo() == start) {
						count1 = m;
						break;
					}
				}
				if (count1 == -1) {
					//空いている場合は
					POI_UserFile_RecordIF poiufrif = new POI_UserFile_RecordIF();
					mListitem[n] = poiufrif;
				} else {
					//既に登録されている場合は
					mListitem[n] = m_Poi_UserFile_Listitem_new[count1];
					// Stores the record's index within the fetched array, which can differ from
					// its slot number.
					mListitem[n].m_sDataIdx = (short) count1;
				}
				n++;
			}
		} else {
			//リスト内容を最新化にします。
			for (int i = 0; i < this.getCountInBox(); i++) {
				POI_UserFile_RecordIF poiufrif = new POI_UserFile_RecordIF();
				mListitem[i] = poiufrif;
			}
			NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecList(genreCode, wPos, pageCount, mListitem, Rec);
		}
		return mListitem;

	}

}
