/*
 * Plain holder for one button of the app-end notice: its title, display position and per-platform
 * actions, with accessors that neither validate nor convert.
 */
package jp.co.alridor.smartGBOOK.launcher.append;

/**
 * アプリ終了お知らせのボタン情報。
 * @see title 「ボタン名」
 * @see position 「表示位置」
 * @see actionA 「Android用アクション（URL、空は続行）」
 * @see actionI 「iOS用アクション」
 */
public class AppEndButtonBean {
	private String title;
	/**
	 * Stays 0 until setPosition is called.
	 */
	private int position;
	private String actionA;
	private String actionI;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getActionA() {
		return actionA;
	}
	public void setActionA(String actionA) {
		this.actionA = actionA;
	}
	public void setActionI(String actionI) {
		this.actionI = actionI;
	}
}
