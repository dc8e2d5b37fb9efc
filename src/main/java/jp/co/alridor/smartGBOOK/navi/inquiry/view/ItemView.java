/*
 * Holds one view inflated from a layout resource together with a caller-chosen id, and forwards
 * focus changes of that view to hooks that subclasses can override. Subclasses find child views
 * through findViewById and hand out the root through getView.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.view;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 表示アイテムビュークラス<br>
 */
public class ItemView extends InputMethodService {
	



	// 通常アイテム　　
	public final static short STYLE_DEFAULT = 0;
	
	
	// ビューID
	private int m_wId = -1;
	// ビューリソースID
	private int m_oResId;
	// ビュー
	protected View m_oView = null;


	
	/**
	 * The context argument is ignored; the lookup searches only the inflated root view.
	 */
	public View findViewById(Context context,int id)
	{
		return m_oView.findViewById(id);
	}

	/**
	 * コンストラクタ
	 * 
	 */
	public ItemView(Context context, int wId,
			int nId) {

		m_oResId = nId;
		// Inflated with no parent, so the caller has to attach getView() to a layout itself.
		m_oView = LayoutInflater.from(context).inflate(nId, null);
		m_oView.requestFocus();
		m_oView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					onFocus();
				} else {
					onLostFocus();
				}
			}
		});
		m_wId = wId;
	}
	
	/**
	 * コンストラクタ
	 * 
	 */
	public ItemView(int wId,
			View oView) {
		// This form installs no focus listener and leaves the resource id at 0.
		m_oView = oView;
		m_wId = wId;
	}


	/**
	 * ビューを取得します．
	 * 
	 * @return ビュー
	 */
	public View getView() {
		return m_oView;
	}

	/**
	 * IDを取得します.
	 * 
	 * @return ID
	 */
	public int getId() {
		return m_wId;
	}
	
	/**
	 * リソースIDを取得します.
	 * 
	 * @return リソースID
	 */
	public int getResId() {
		return m_oResId;
	}
	
	
	/**
	 * フォーカス時.
	 */
	public void onFocus() {
	}
	
	/**
	 * フォーカスロスト時.
	 */
	public void onLostFocus() {
	}
	
	/**
	 * クリック時.
	 */
	public void onClick() {
	}

	/**
	 * ロングクリック時.
	 */
	public void onLongClick() {
	}

}
