/*
 * Mutable GPS sample whose public fields are written directly and read back through plain getters:
 * latitude and longitude as longs, a short direction, a float speed and a long timestamp.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class GPSSensorData {
		public long latitude1000;
		public long longitude1000;
		public short nDirDegCW;
		public float fSpeedMPS;
		public long timestamp;
		
		
		public long getTimestamp() {
			return timestamp;
		}
		public long getlongitude1000() {
			return longitude1000;
		}
		public long getlatitude1000() {
			return latitude1000;
		}
		public short getNDireDegCW() {
			return nDirDegCW;
		}
		public float getSpeedMPS() {
			return fSpeedMPS;
		}

}
