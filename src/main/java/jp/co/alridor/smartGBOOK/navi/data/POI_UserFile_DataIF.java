package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* POI_UserFile_DataIF
* Payload attached to a favourite/history record (name, memo, attribute),
* handed in to POIMybox_SetRec / POIHist_SetRec together with the record.
**************************************************************************/
public class POI_UserFile_DataIF {

	/** データ */
	public String m_Data;
	/** データインデックス */
	public short m_sDataIndex;
	/** データサイズ */
	public short m_sDataSize;

	/**
	 * Only m_Data has a getter; index and size are public and read or set directly as fields.
	 */
	public String getM_Data() {
		return m_Data;
	}
}
