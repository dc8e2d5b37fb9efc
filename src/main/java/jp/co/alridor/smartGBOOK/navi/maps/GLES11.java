package jp.co.alridor.smartGBOOK.navi.maps;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * @brief GLES 2.0 上の GLES 1.1 風行列操作
 *
 * The map surface is a GLES 2.0 context, while the overlay drawing (junction inset) is written
 * in the GLES 1.1 style: matrix mode, load identity, orthographic projection. This class keeps
 * the projection and model-view matrices itself and hands their product to one small shader
 * program as the uniform uMVPMatrix. {@link #setup()} builds the program on the GL thread once
 * the context exists; {@link #program()} gives it to glUseProgram.
 */
public final class GLES11 {

	/**
	 * These values equal the GLES 1.1 constants GL_MODELVIEW and GL_PROJECTION, so code written
	 * for GL10 keeps its arguments.
	 */
	public static final int GL_MODELVIEW = 0x1700;
	public static final int GL_PROJECTION = 0x1701;

	private static final String VERTEX_SHADER =
			"uniform mat4 uMVPMatrix;\n"
			+ "attribute vec4 aPosition;\n"
			+ "attribute vec4 aColor;\n"
			+ "varying vec4 vColor;\n"
			+ "void main() {\n"
			+ "  gl_Position = uMVPMatrix * aPosition;\n"
			+ "  vColor = aColor;\n"
			+ "}\n";
	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "varying vec4 vColor;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = vColor;\n"
			+ "}\n";

	/**
	 * This stays 0 until setup. upload does nothing while it is 0, but the matrices still change.
	 */
	private static int sProgram;
	private static int sMatrixMode = GL_MODELVIEW;
	private static final float[] sModelView = new float[16];
	private static final float[] sProjection = new float[16];

	static {
		// Both matrices start as identity, so matrix calls before setup start from a defined
		// state.
		Matrix.setIdentityM(sModelView, 0);
		Matrix.setIdentityM(sProjection, 0);
	}

	private GLES11() {
	}

	/**
	 * Compiles and links the shader program in the current GL context and resets both matrices.
	 * Must run on the GL thread (onSurfaceCreated); a new context needs a new program.
	 */
	public static void setup() {
		int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
		int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertex);
		GLES20.glAttachShader(program, fragment);
		GLES20.glLinkProgram(program);
		sProgram = program;
		// A new context starts the way GLES 1.1 does: model-view mode and identity matrices.
		sMatrixMode = GL_MODELVIEW;
		Matrix.setIdentityM(sModelView, 0);
		Matrix.setIdentityM(sProjection, 0);
	}

	/**
	 * @return the program built by {@link #setup()} (0 before it)
	 */
	public static int program() {
		return sProgram;
	}

	/**
	 * Any value other than GL_PROJECTION selects the model-view matrix (see current()).
	 */
	public static void glMatrixMode(int mode) {
		sMatrixMode = mode;
	}

	public static void glLoadIdentity() {
		Matrix.setIdentityM(current(), 0);
		upload();
	}

	/**
	 * Multiplies the current matrix by an orthographic projection (near -1, far 1).
	 */
	public static void glOrthof(float left, float right, float bottom, float top) {
		float[] ortho = new float[16];
		// For example, glOrthof(0, w, 0, h) maps x 0..w and y 0..h each to -1..1.
		Matrix.orthoM(ortho, 0, left, right, bottom, top, -1f, 1f);
		float[] result = new float[16];
		// The current matrix is multiplied by the ortho matrix, as in GLES 1.1. Call
		// glLoadIdentity first to get a plain orthographic matrix.
		Matrix.multiplyMM(result, 0, current(), 0, ortho, 0);
		// A temporary array is used because multiplyMM is undefined when the result overlaps an
		// input.
		System.arraycopy(result, 0, current(), 0, 16);
		upload();
	}

	private static float[] current() {
		return sMatrixMode == GL_PROJECTION ? sProjection : sModelView;
	}

	/** Hands projection x model-view to the program's uMVPMatrix. */
	private static void upload() {
		if (sProgram == 0) {
			return;
		}
		float[] mvp = new float[16];
		// Projection is on the left, so vertices go through model-view first and projection
		// second.
		Matrix.multiplyMM(mvp, 0, sProjection, 0, sModelView, 0);
		// Every upload leaves this program bound in the GL state.
		GLES20.glUseProgram(sProgram);
		// The location is looked up on each call because setup may have replaced the program.
		int location = GLES20.glGetUniformLocation(sProgram, "uMVPMatrix");
		GLES20.glUniformMatrix4fv(location, 1, false, mvp, 0);
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}
}
