/*
 * Shows an edit and share menu as a PopupWindow anchored to a view, over a full-screen tint View
 * added to the activity content. showEditPopup builds a grid of items: LINE and mail always, spot
 * edit for trip monitor, and close except for day summary. It places the grid below or above the
 * anchor with a pointer triangle and reports the tapped item's drawable id to the listener.
 * onDismiss removes the tint and clears the fields; a non-null mListener marks a popup as open.
 */
package jp.co.alridor.smartGBOOK.launcher.sns;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.R;

/**
 * 各種編集系ポップアップを表示するクラス
 */
public class EditPopup implements PopupWindow.OnDismissListener {
	/** ポップアップID */ 
	public static final long EDIT_POPUP_ID = 84332035843956L;
	/** ツイッター編集ポップアップ種別：画像 */
    public static final int EDIT_POPUP_TYPE_TWITTER = R.drawable.icon_twitter_selector;
    /** ファイスブック編集ポップアップ種別：画像 */
    public static final int EDIT_POPUP_TYPE_FACEBOOK = R.drawable.icon_fb_selector;
    /** LINE編集ポップアップ種別：画像 */
	public static final int EDIT_POPUP_TYPE_LINE = R.drawable.icon_line_selector;
	/** メール編集ポップアップ種別：画像 */
	public static final int EDIT_POPUP_TYPE_MAIL = R.drawable.icon_mail_selector;
	/** 編集ポップクローズ種別：画像 */
	public static final int EDIT_POPUP_TYPE_CLOSE = R.drawable.icon_close_selector;
	/** 編集ポップアップ種別・編集 */
	public static final int EDIT_POPUP_TYPE_SPOTEDIT = R.drawable.icon_spotedit_selector;

	/**
	 * Chooses which items the popup offers, as built in showEditPopup.
	 */
	public static enum EditPopupType {
		EDITPOPUPTYPE_DAYSUMMARY,
		EDITOPUPTYPE_TIMELINE,
		EDITPOPUPTYPE_TRIPMONITOR;
	};

	private PopupWindow mPopupWindow;
	private View mView;
	/**
	 * Set by showEditPopup and cleared in onDismiss; while it is set, further showEditPopup calls
	 * do nothing.
	 */
	private EditPopupListener mListener;

	/**
	 * 編集ポップアップの表示。
	 * ポップアップ表示する場合はこのメソッドを使う。
	 * ポップアップ表示中は何もしない。
	 * @param ac 名指し元アクティビティ
	 * @param anchorView アンカービュー
	 * @param edittype 編集種別
	 * @param listener 編集イベントリスナ
	 */
	synchronized public void showEditPopup(Activity ac, View anchorView, EditPopupType edittype,
			EditPopupListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("編集ポップアップlistenerは必須です");
		}
		// A second call while a popup is open is ignored, not queued.
		if (null != mListener) {
			return;
		}
		mListener = listener;
		Resources res = ac.getResources();

		// Full-screen tint behind the popup, faded in here and removed in onDismiss.
		mView = new View(ac);
		mView.setBackgroundColor(res.getColor(R.color.editpopupwindow_background));
		mView.setAnimation(AnimationUtils.loadAnimation(ac, android.R.anim.fade_in));
		ac.addContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

		final int wide = ac.getWindowManager().getDefaultDisplay().getWidth();
		final int heigh = ac.getWindowManager().getDefaultDisplay().getHeight();
		// Number of item columns that fit across the screen; for example, 1080 px with 200 px
		// items gives floor(5.4) = 5. It is reduced to the item count when that is smaller.
		int colitem = (int) Math.floor((float) wide / res.getDimension(R.dimen.editpopup_item));
		final LayoutInflater inflater = LayoutInflater.from(ac);
		View cntv = inflater.inflate(R.layout.form_edit_popup, null);
		GridView gv = (GridView) cntv.findViewById(R.id.editpopup_gridview);
		gv.setNumColumns(colitem);
		EditPopupIndicatorView ivtop = (EditPopupIndicatorView) cntv.findViewById(R.id.indicator_top);
		EditPopupIndicatorView ivbottom = (EditPopupIndicatorView) cntv.findViewById(R.id.indicator_bottom);

		List<EditPopupItem> arr = new ArrayList<EditPopupItem>();
		arr.add(new EditPopupItem(EDIT_POPUP_TYPE_LINE, res.getString(R.string.edit_popup_line)));
		arr.add(new EditPopupItem(EDIT_POPUP_TYPE_MAIL, res.getString(R.string.edit_popup_mail)));	
		if (edittype == EditPopupType.EDITPOPUPTYPE_TRIPMONITOR) {
			arr.add(new EditPopupItem(EDIT_POPUP_TYPE_SPOTEDIT, res.getString(R.string.edit_popup_spotedit)));
		}
		if( edittype != EditPopupType.EDITPOPUPTYPE_DAYSUMMARY ){
			arr.add(new EditPopupItem(EDIT_POPUP_TYPE_CLOSE, res.getString(R.string.edit_popup_close)));
		}
		// With fewer items than columns, the grid uses one column per item, so no columns are left
		// empty.
		if( colitem > arr.size() ){
			gv.setNumColumns(arr.size());
		}
		
		gv.setAdapter(new ArrayAdapter<EditPopupItem>(ac, 0, arr) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused, so only the text and top drawable are set again for
				// each position.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.formitem_edit_popup, null);
				}
				EditPopupItem item = getItem(position);
				TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
				text1.setText(item.getTitle());
				text1.setCompoundDrawablesWithIntrinsicBounds(0, item.getResourceId(), 0, 0);
				return convertView;
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					EditPopupItem item = (EditPopupItem) parent.getAdapter().getItem(position);
					mListener.onItemClick(item.getResourceId());
				}
				// The popup closes after any item tap, which in turn runs onDismiss.
				mPopupWindow.dismiss();
			}
		});

		mPopupWindow = new PopupWindow(ac);
		mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 背景を適用するしないでOutSideTouchのふるまいが異なる
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
		// Focusable lets the back key close the popup; together with the background and
		// outside-touchable setting, a tap outside also closes it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.setContentView(cntv);
		int[] loc = new int[2];
		anchorView.getLocationInWindow(loc);
		// measure(0, 0) uses UNSPECIFIED specs to get the content's natural height before showing,
		// which is needed to place the popup above the anchor.
		cntv.measure(0, 0);
		int measuredHeight = cntv.getMeasuredHeight();
		int y=0;
		// An anchor in the top 60% of the screen gets the popup below it with the top pointer; a
		// lower anchor gets it above with the bottom pointer. On a 1920 px screen the switch is at
		// y 1152.
		if (heigh * 0.6 > loc[1]) {
			// The pointer x is the anchor's horizontal center in its parent's coordinates.
			ivtop.setIndicateX(anchorView.getLeft() + anchorView.getWidth() / 2);
			ivtop.invalidate();
			ivbottom.setVisibility(View.GONE);
			y = anchorView.getHeight() - res.getDimensionPixelSize(R.dimen.editpopup_negative_margin);
		} else {
			ivbottom.setVisibility(View.VISIBLE);
			ivbottom.setIndicateX(anchorView.getLeft() + anchorView.getWidth() / 2);
			ivbottom.invalidate();
			ivtop.setVisibility(View.GONE);
			// showAsDropDown normally places the popup under the anchor; shifting it up by its
			// measured height plus the margin moves it above the anchor's bottom edge instead.
			y = -measuredHeight - res.getDimensionPixelSize(R.dimen.editpopup_negative_margin);
		}

		mPopupWindow.setAnimationStyle(R.style.EditPopupAnimation);
		mPopupWindow.showAsDropDown(anchorView, anchorView.getPaddingLeft(),
				y);
	}

	/**
	 * Runs on every dismissal, whether from an item tap, dismiss(), back or an outside touch;
	 * resetting mListener lets the next showEditPopup proceed.
	 */
	@Override
	/**
	 * ポップアップがdismissされたときの処理
	 */
	public void onDismiss() {
		((ViewGroup) mView.getParent()).removeView(mView);
		mView = null;
		mPopupWindow = null;
		//ここをnullにしないと2重に表示しない。
		mListener = null;
	}

	/**
	 * 編集ポップアップを表示している場合、閉じる
	 */
	public void dismiss() {
		// Calls with no popup, or one already closed, do nothing, so onDismiss is not triggered a
		// second time.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * ポップアップを表示しているかを返す。
	 * @return boolean true: 表示中
	 *                 false: 未表示中
	 */
	public boolean isShowing() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			return true;
		}
		return false;
	}

	/** 編集ポップアップのリスナ */
	public static interface EditPopupListener {
		/** ポップアップのアイテム選択 */
		public void onItemClick(int resourceId);
	}

	/** 編集ポップアップのアイテム */
	private static class EditPopupItem {
		private final String mItemTitle;
		private final int mItemResource;

		EditPopupItem(int editPopupType, String popuptitle) {
			mItemResource = editPopupType;
			mItemTitle = popuptitle;
		}
		String getTitle() {
			return mItemTitle;
		}
		int getResourceId() {
			return mItemResource;
		}
	}
}
