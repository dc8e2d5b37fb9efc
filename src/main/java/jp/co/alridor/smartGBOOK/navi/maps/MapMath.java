package jp.co.alridor.smartGBOOK.navi.maps;

/**
 * @brief 地図操作用の幾何計算
 *
 * Geometry used by the map gestures: the pinch zoom compares the length of the vector between
 * the two fingers now and before.
 */
public final class MapMath {

	private MapMath() {
	}

	/**
	 * @brief 2次元ベクトル
	 */
	public static class Vector2 {
		public float x;
		public float y;

		public Vector2(float x, float y) {
			this.x = x;
			this.y = y;
		}

		/**
		 * @return ベクトルの長さ
		 */
		public float length() {
			// Example: (3, 4) gives 5. The pinch zoom divides the length now by the length before.
			return (float) Math.sqrt(x * x + y * y);
		}
	}
}
