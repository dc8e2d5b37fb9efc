/*
 * Feeds destination history records from the native engine to the list base class through a paging
 * buffer. initResultObj allocates a fetch buffer of ONCE_GET_COUNT records and a display buffer
 * twice that size. getRecList fills the fetch buffer, and resetShowList copies it into the display
 * buffer that the index getters read.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;

/**
 * 履歴 検索結果表示画面
 */
public class HistoryInquiry extends HistoryInquiryBase {

	/**
	 * Fetch buffer of ONCE_GET_COUNT records, filled in place by the native call.
	 */
	private POI_UserFile_RecordIF[] m_Poi_UserFile_Listitem = null;// 履歴保持用変数
	/**
	 * Display buffer of 2 × ONCE_GET_COUNT records read by the getters.
	 */
	private POI_UserFile_RecordIF[] m_Poi_Show_Listitem = null;// 表示用変数

	/**
	 * 一回分の履歴を取得
	 */
	@Override
	protected void getRecList(long lStartIndex) {
		// Writes into the fetch buffer in place, so initOnceGetList must have run first.
		NaviRun.GetNaviRunObj().JNI_NE_POIHist_GetRecList(lStartIndex, ONCE_GET_COUNT,
				m_Poi_UserFile_Listitem, Rec); // 履歴リストをONCE_GET_COUNT個取得
	}

	/**
	 * 履歴保持用変数を初期化
	 */
	@Override
	protected void initOnceGetList() {
		m_Poi_UserFile_Listitem = new POI_UserFile_RecordIF[ONCE_GET_COUNT];
		for (int i = 0; i < ONCE_GET_COUNT; i++) {
			m_Poi_UserFile_Listitem[i] = new POI_UserFile_RecordIF();
		}
	}

	/**
	 * 取得した履歴を表示用変数にセット
	 */
	@Override
	protected void resetShowList(Long count, JNILong recCountTip) {
		int iTemp = 0;

		// With ONCE_GET_COUNT = N, a count below N copies the whole fetch buffer into the first
		// half.
		if (count < ONCE_GET_COUNT) {// 初回取得の場合
			for (POI_UserFile_RecordIF ite : m_Poi_UserFile_Listitem) {
				m_Poi_Show_Listitem[iTemp] = ite;
				iTemp++;
			}
		} else {// 以外は取得したデータをm_Poi_Show_Listitemの後半に入れる
			// ONCE_GET_COUNT * 2以上となる場合、後半の取得分を前半へシフトさせる
			if (count >= (ONCE_GET_COUNT * 2)) {
				// When count ≥ 2N, the second half moves to the first and the second half gets
				// fresh empty records; at count N only the refill below runs.
				for (int i = iTemp; i < (ONCE_GET_COUNT * 2); i++) {
					if (i < ONCE_GET_COUNT) {
						m_Poi_Show_Listitem[i] = m_Poi_Show_Listitem[i
								+ ONCE_GET_COUNT];
					} else {
						m_Poi_Show_Listitem[i] = new POI_UserFile_RecordIF();
					}
				}
			}
			// Copies recCountTip.lcount fetched records into slots N and up; this stays within the
			// array only while lcount ≤ N.
			for (int idx = ONCE_GET_COUNT; idx < (recCountTip.lcount + ONCE_GET_COUNT); idx++) {
				m_Poi_Show_Listitem[idx] = m_Poi_UserFile_Listitem[iTemp];
				iTemp++;
			}
		}

	}
	
	/**
     * DB中の履歴数を調べる
     */
	@Override
    protected void initCount() {
		NaviRun.GetNaviRunObj().JNI_NE_POIHist_GetRecCount(RecCount);// 履歴合計数を取得
		// The total is shown as a toast before being stored as an int.
		showToast(this, RecCount);
		allRecordCount = (int) RecCount.lcount;
	}
	
	/**
     * データを入れるObjを初期化
     */
	@Override
    protected void initResultObj() {
		// Both buffers are rebuilt, which discards any records shown before.
		initOnceGetList();
		m_Poi_Show_Listitem = new POI_UserFile_RecordIF[ONCE_GET_COUNT * 2];
		for (int i = 0; i < (ONCE_GET_COUNT * 2); i++) {
			m_Poi_Show_Listitem[i] = new POI_UserFile_RecordIF();
		}
	}

	/**
	 * 目的地名称を取得
	 * @param index 履歴データ番号
	 * @return 目的地名称
	 */
	@Override
	protected String getShowObjName(int index) {
		// index ranges over 0 to 2N-1 of the display buffer.
		return m_Poi_Show_Listitem[index].m_DispName;
	}

	/**
	 * 目的地経度を取得
	 * @param index 履歴データ番号
	 * @return 目的地経度
	 */
	@Override
	protected long getShowObjLon(int index) {
		return m_Poi_Show_Listitem[index].m_lLon;
	}

	/**
	 * 目的地緯度を取得
	 * @param index 履歴データ番号
	 * @return 目的地緯度
	 */
	@Override
	protected long getShowObjLat(int index) {
		return m_Poi_Show_Listitem[index].m_lLat;
	}

	/**
	 * 目的地設定日を取得
	 * @param index 履歴データ番号
	 * @return 目的地設定日
	 */
	@Override
	protected long getShowObjDate(int index) {
		return m_Poi_Show_Listitem[index].m_lDate;
	}
}
