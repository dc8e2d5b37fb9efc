/*
 * Builds a 4×4 homogeneous rotation from three axis angles and applies it to 3D vectors. invert
 * fills the X, Y and Z rotation matrices and stores the product X·Y in mMultMatrix. convert
 * multiplies that product by the Z rotation and transforms (x, y, z, 1), returning the first three
 * components. On a fresh instance every matrix is zero, so convert returns 0, 0, 0 until invert
 * has run.
 */
package jp.co.alridor.smartGBOOK.navi.sensor;

/**
 * 3次元回転行列用計算クラス
 */
public class Matrix3D {
	private double[][] mRotationMatrixX;
	private double[][] mRotationMatrixY;
	private double[][] mRotationMatrixZ;
	private double[][] mMultMatrix;

	private static final int MATRIX_SIZE = 4;

	public static final int AXIS_X = 0;
	public static final int AXIS_Y = 1;
	public static final int AXIS_Z = 2;

	/**
	 * コンストラクタ<br>
	 * 各種定数バッファのセット
	 */
	public Matrix3D(){
		mRotationMatrixX = new double[MATRIX_SIZE][MATRIX_SIZE];
		mRotationMatrixY = new double[MATRIX_SIZE][MATRIX_SIZE];
		mRotationMatrixZ = new double[MATRIX_SIZE][MATRIX_SIZE];
		mMultMatrix = new double[MATRIX_SIZE][MATRIX_SIZE];

		for( int i = 0; i < MATRIX_SIZE; i++ ){
			for( int j = 0; j < MATRIX_SIZE; j++ ){
				mRotationMatrixX[i][j] = 0.0;
				mRotationMatrixY[i][j] = 0.0;
				mRotationMatrixZ[i][j] = 0.0;
				mMultMatrix[i][j] = 0.0;
			}
		}
	}

	/**
	 * 回転行列のセット
	 * @param matrix 配列
	 * @param rad 角度
	 * @param axis 軸
	 */
	public void makeRotationMatrix(double[][] matrix , double rad, int axis){

		// The matrix is cleared first, so only the chosen axis's entries are set; any other axis
		// value leaves it all zero.
		for( int i = 0; i < MATRIX_SIZE; i++ ){
			for( int j = 0; j < MATRIX_SIZE; j++ ){
				matrix[i][j] = 0.0;
			}
		}

		switch( axis ){
		case AXIS_X:
			matrix[0][0] = 1.0;
			// Angles are radians, as Math.cos and Math.sin expect; at rad = 0 each case yields the
			// identity.
			matrix[1][1] = Math.cos(rad);
			matrix[1][2] = -Math.sin(rad);
			matrix[2][1] = Math.sin(rad);
			matrix[2][2] = Math.cos(rad);
			matrix[3][3] = 1.0;
			break;
		case AXIS_Y:
			matrix[0][0] = Math.cos(rad);
			matrix[0][2] = Math.sin(rad);
			matrix[1][1] = 1.0;
			matrix[2][0] = -Math.sin(rad);
			matrix[2][2] = Math.cos(rad);
			matrix[3][3] = 1.0;
			break;
		case AXIS_Z:
			matrix[0][0] = Math.cos(rad);
			matrix[0][1] = -Math.sin(rad);
			matrix[1][0] = Math.sin(rad);
			matrix[1][1] = Math.cos(rad);
			matrix[2][2] = 1.0;
			matrix[3][3] = 1.0;
			break;
		}
	}

	/**
	 * 行列の乗算（結果は result に加算される）
	 * @param matrixX 左側の行列
	 * @param matrixY 右側の行列
	 * @param result 結果格納先
	 * @param size 行列のサイズ
	 */
	public void product(double[][] matrixX, double[][] matrixY, double[][] result, int size) {
		for(int j = 0; j < size; j++) {
			for(int i = 0; i < size; i++) {
				for(int k = 0; k < size; k++) {
					// Adds into result instead of assigning, so callers must zero result first, as
					// invert and convert do.
					result[j][i] += ( matrixX[j][k] * matrixY[k][i] );
				}
			}
		}
	}

	/**
	 * マトリクスの作成
	 * @param rx X軸の傾き
	 * @param ry Y軸の傾き
	 * @param rz Z軸の傾き
	 */
	public void invert(float rx, float ry, float rz){
		makeRotationMatrix( mRotationMatrixX, rx, AXIS_X );
		makeRotationMatrix( mRotationMatrixY, ry, AXIS_Y );
		makeRotationMatrix( mRotationMatrixZ, rz, AXIS_Z );
		for( int i = 0; i < MATRIX_SIZE; i++ ){
			for( int j = 0; j < MATRIX_SIZE; j++ ){
				mMultMatrix[i][j] = 0.0;
			}
		}
		product( mRotationMatrixX, mRotationMatrixY, mMultMatrix, MATRIX_SIZE );
	}

	/**
	 * ベクトルを地面に水平にする
	 * @param x X座標
	 * @param y Y座標
	 * @param z Z座標
	 * @return 傾き補正後のベクトル
	 */
	public float[] convert(float x, float y, float z){
		float resoult[] = new float[3];
		double[][] sourceMatrix = new double[MATRIX_SIZE][MATRIX_SIZE];
		double[][] mult = new double[MATRIX_SIZE][MATRIX_SIZE];

		for( int i = 0; i < MATRIX_SIZE; i++ ){
			for( int j = 0; j < MATRIX_SIZE; j++ ){
				sourceMatrix[i][j] = mMultMatrix[i][j];
				mult[i][j] = 0.0;
			}
		}
		// The Z rotation is applied on each convert call, giving X·Y·Z.
		product( sourceMatrix, mRotationMatrixZ, mult, MATRIX_SIZE );

		for( int i = 0; i < 3; i++ ){
			// Row i of the product dotted with (x, y, z, 1). The fourth term adds nothing because
			// pure rotations keep column 3's top entries zero. After invert(0, 0, 0) the vector
			// comes back unchanged.
			resoult[i] = (float)(x * mult[i][0] + y * mult[i][1] + z * mult[i][2] + mult[i][3]);
		}

		return resoult;
	}

}
