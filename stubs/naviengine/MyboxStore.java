/*
 * Stands in for the navigation engine's favourites ("My box", natives JNI_NE_POIMybox_* and
 * JNI_NE_POI_Mybox_ChangeData of jp.co.alridor.smartGBOOK.navi.data.NaviRun, answered by
 * ShadowNaviRun): the records the app hands in, kept per genre for the engine's life. Genre 0
 * holds the shortcuts, each in the slot of its data number (slot 0 the home point); genres 1 to 5
 * are the user's genres, named here. Records are addressed by data number in genre 0 and by list
 * position in the others; a list read fills the slots it has no record for as empty (data number
 * -1). The home point is written to User/home.dat on request.
 */
package naviengine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_DataIF;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;

final class MyboxStore {

	/** names of genres 0 (shortcuts, named by the app itself) to 5 */
	private static final String[] GENRE_NAMES = {"", "お気に入り", "グルメ", "ショッピング", "レジャー", "その他"};

	/** records per genre, in registration order */
	private final List<List<POI_UserFile_RecordIF>> mGenres = new ArrayList<List<POI_UserFile_RecordIF>>();
	/** records of the last around-list request, nearest first, per genre */
	private final List<List<POI_UserFile_RecordIF>> mAround = new ArrayList<List<POI_UserFile_RecordIF>>();

	MyboxStore() {
		for (int i = 0; i < GENRE_NAMES.length; i++) {
			mGenres.add(new ArrayList<POI_UserFile_RecordIF>());
			mAround.add(new ArrayList<POI_UserFile_RecordIF>());
		}
	}

	int genreCount() {
		return GENRE_NAMES.length;
	}

	/** The genre's name; "" for a genre not held (the screens skip it). */
	String genreName(long id) {
		return id >= 0 && id < GENRE_NAMES.length ? GENRE_NAMES[(int) id] : "";
	}

	List<POI_UserFile_RecordIF> records(long id) {
		return id >= 0 && id < mGenres.size() ? mGenres.get((int) id) : new ArrayList<POI_UserFile_RecordIF>();
	}

	/** Adds a record; the name is the data's text. A shortcut replaces the one in its slot. */
	void set(long id, POI_UserFile_RecordIF in, POI_UserFile_DataIF data) {
		POI_UserFile_RecordIF rec = copy(in);
		if (data != null && data.m_Data != null) {
			rec.m_DispName = data.m_Data;
		}
		if (id == 0) {
			remove(0, rec.m_sDataNo);
		}
		records(id).add(rec);
	}

	/** Removes the record: by data number in genre 0, by list position in the others. */
	void remove(long id, long recId) {
		List<POI_UserFile_RecordIF> records = records(id);
		for (int i = 0; i < records.size(); i++) {
			if (id == 0 ? records.get(i).m_sDataNo == recId : i == recId) {
				records.remove(i);
				return;
			}
		}
	}

	/** Renames the record at the list position. */
	void rename(long id, long recId, String name) {
		List<POI_UserFile_RecordIF> records = records(id);
		if (recId >= 0 && recId < records.size()) {
			records.get((int) recId).m_DispName = name;
		}
	}

	void removeAll() {
		for (List<POI_UserFile_RecordIF> records : mGenres) {
			records.clear();
		}
	}

	/**
	 * Fills the slots from start: records with their distance from the position, then empty ones
	 * (data number -1). Returns how many records were filled.
	 */
	static int fill(List<POI_UserFile_RecordIF> records, long start, long num, POI_UserFile_RecordIF[] out,
			long myLon, long myLat) {
		int filled = 0;
		for (int i = 0; i < num && i < out.length; i++) {
			POI_UserFile_RecordIF slot = out[i];
			if (start + i < records.size()) {
				POI_UserFile_RecordIF rec = records.get((int) (start + i));
				slot.m_DispName = rec.m_DispName;
				slot.m_lLon = rec.m_lLon;
				slot.m_lLat = rec.m_lLat;
				slot.m_PoiCode = rec.m_PoiCode;
				slot.m_sDataNo = rec.m_sDataNo;
				slot.m_sDataIdx = (short) (start + i);
				slot.m_lDate = rec.m_lDate;
				slot.m_lUserFlag = rec.m_lUserFlag;
				slot.m_lImport = rec.m_lImport;
				slot.m_lIconCode = rec.m_lIconCode;
				slot.m_lDistance = myLon == 0 && myLat == 0 ? 0 : CommonLib.calcDist(myLon, myLat, rec.m_lLon, rec.m_lLat);
				filled++;
			} else {
				slot.m_sDataNo = -1;
			}
		}
		return filled;
	}

	/** Lists each genre's records nearest first from the position, for the around reads. */
	void listAround(final long lon, final long lat) {
		for (int i = 0; i < mGenres.size(); i++) {
			List<POI_UserFile_RecordIF> around = mAround.get(i);
			around.clear();
			around.addAll(mGenres.get(i));
			Collections.sort(around, new Comparator<POI_UserFile_RecordIF>() {
				@Override
				public int compare(POI_UserFile_RecordIF a, POI_UserFile_RecordIF b) {
					return Long.compare(CommonLib.calcDist(lon, lat, a.m_lLon, a.m_lLat),
							CommonLib.calcDist(lon, lat, b.m_lLon, b.m_lLat));
				}
			});
		}
	}

	List<POI_UserFile_RecordIF> around(long id) {
		return id >= 0 && id < mAround.size() ? mAround.get((int) id) : new ArrayList<POI_UserFile_RecordIF>();
	}

	/** Writes the home point (genre 0, data number 0) as "longitude,latitude" to home.dat; none deletes it. */
	void writeHome(File file) {
		for (POI_UserFile_RecordIF rec : mGenres.get(0)) {
			if (rec.m_sDataNo == 0) {
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write((rec.m_lLon + "," + rec.m_lLat).getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				return;
			}
		}
		file.delete();
	}

	private static POI_UserFile_RecordIF copy(POI_UserFile_RecordIF in) {
		POI_UserFile_RecordIF rec = new POI_UserFile_RecordIF();
		rec.m_DispName = in.m_DispName;
		rec.m_lLon = in.m_lLon;
		rec.m_lLat = in.m_lLat;
		rec.m_PoiCode = in.m_PoiCode;
		rec.m_sDataNo = in.m_sDataNo;
		rec.m_lDate = in.m_lDate;
		rec.m_lUserFlag = in.m_lUserFlag;
		rec.m_lImport = in.m_lImport;
		rec.m_lIconCode = in.m_lIconCode;
		return rec;
	}
}
