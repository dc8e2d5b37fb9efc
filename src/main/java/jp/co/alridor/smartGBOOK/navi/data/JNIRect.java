/*
 * Four int edges, left, top, right and bottom, each with a getter and setter; values are stored as
 * given, with no check that left stays below right.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**************************************************************************
* JNIRect
**************************************************************************/
public class JNIRect{

	public int getM_lLeft() {
		return m_lLeft;
	}

	public void setM_lLeft(int m_lLeft) {
		this.m_lLeft = m_lLeft;
	}

	public int getM_lTop() {
		return m_lTop;
	}

	public void setM_lTop(int m_lTop) {
		this.m_lTop = m_lTop;
	}

	public int getM_lRight() {
		return m_lRight;
	}

	public void setM_lRight(int m_lRight) {
		this.m_lRight = m_lRight;
	}

	/**
	 * The bottom field and its accessors are spelled with a capital L (m_LBottom, getM_LBottom,
	 * setM_LBottom), unlike the other three edges.
	 */
	public int getM_LBottom() {
		return m_LBottom;
	}

	public void setM_LBottom(int m_lBottom) {
		this.m_LBottom = m_lBottom;
	}

	private int m_lLeft;
	private int m_lTop;
	private int m_lRight;
	private int m_LBottom;

}
