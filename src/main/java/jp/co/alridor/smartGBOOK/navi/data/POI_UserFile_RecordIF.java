package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* POI_UserFile_RecordIF
* One favourite (My box) or history record. The engine fills the fields by
* name (POIMybox_GetRecList, POIHist_GetRecList ...) and reads them back when
* Java hands a record in (POIMybox_SetRec, POIHist_SetRec ...).
**************************************************************************/
public class POI_UserFile_RecordIF {

	/** 表示名称 */
	public String m_DispName;
	/** 経度 */
	public long m_lLon;
	/** 緯度 */
	public long m_lLat;
	/** POIコード */
	public String m_PoiCode;
	/** データ番号 */
	public short m_sDataNo;
	/** データインデックス */
	public short m_sDataIdx;
	/** 登録日時 */
	public long m_lDate;
	/** ユーザーフラグ */
	public long m_lUserFlag;
	/** インポートフラグ */
	public long m_lImport;
	/** アイコンコード */
	public long m_lIconCode;
	/** 距離 */
	public long m_lDistance;

	/**
	 * The engine fills and reads these fields by name, so keep names and types. The accessors
	 * cover only part of them; the rest are used as public fields.
	 */
	public String getM_DispName() {
		return m_DispName;
	}

	/**
	 * The only setter; all other fields are written directly.
	 */
	public void setM_DispName(String dispName) {
		m_DispName = dispName;
	}

	public long getM_lLon() {
		return m_lLon;
	}

	public long getM_lLat() {
		return m_lLat;
	}

	public String getM_PoiCode() {
		return m_PoiCode;
	}

	public short getM_sDataNo() {
		return m_sDataNo;
	}

	public long getM_lDate() {
		return m_lDate;
	}

	public long getM_lDistance() {
		return m_lDistance;
	}
}
