/*
 * Shows the drawer menu as a short-lived screen that closes itself once the menu is no longer in
 * use. The drawer opens 500 ms after each resume. The activity finishes when the drawer closes or
 * slides shut, when a dialog is dismissed, or after startVa or startNavi. The isDialogShowing flag
 * stops a drawer close from finishing the activity while a dialog opened from the menu is still on
 * screen.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;

public class MenuFromOutsideActivity extends BaseFormActivity implements DialogInterface.OnDismissListener {

    /**
     * Set when a dialog is registered through onCreateDialog and cleared on its dismissal.
     */
    private boolean isDialogShowing;

    private Handler mHandler;
    private Runnable mRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setActionBarToggleAndDrawer(); // ルート画面でなくてもドロワーを使う
	}

	@Override
	public void onResume() {
		super.onResume();
		mHandler = new Handler();
		mRunnable = new Runnable() {
			public void run() {
				if (mDrawerLayout != null) {
					mDrawerLayout.openDrawer(Gravity.LEFT);
				}
			}
		};
		// The delay lets the screen settle before the drawer opens. The runnable skips the open if
		// the drawer layout is null.
		mHandler.postDelayed(mRunnable, 500);
	}

	@Override
	public void onPause() {
		super.onPause();
		// ドロワーを開くrunnableをキャンセルする
		mHandler.removeCallbacks(mRunnable);
		mHandler = null;
		mRunnable = null;
		// The pending drawer open is cancelled above so it cannot fire after pause. A non-root
		// instance is also finished here.
		if (!mIsRootActivity) {
			finish();
		}
	}
	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log4z.debug(new String[]{"backkeyPressed:" + CommonLib.isNaviStart() + ",mIsRootActivity:" + mIsRootActivity + ",myself is:" + this.getClass().getName()});
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log4z.debug(new String[]{"rootstatus1:" + CommonLib.isNaviStart()});
			// With the drawer open, back shows the end-or-refuse dialog and consumes the key. With
			// it closed, back opens the drawer.
			if(mDrawerLayout.isDrawerOpen(findViewById(R.id.drawer_menu_area))) {
				if (CommonLib.isNaviStart()) {
					// ナビ起動中はアプリ終了不可
					showAppCanNotEndDialog();
				} else {
					showAppEndConfirmDialog();
				}
				return true;
			} else {
				mDrawerLayout.openDrawer(Gravity.LEFT);
				// Returns false without calling the base handler. Every non-back key is consumed
				// by the final return true.
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onDrawerClosed() {
		// A drawer closed by a dialog's appearance keeps the activity alive until onDismiss.
		if(!isDialogShowing) {
			finish();
		}
	}

	@Override
	protected void onDrawerSlide(View drawerView, float slideOffset) {
		// Finishes as soon as the slide offset reaches zero, without waiting for the close
		// callback.
		if (slideOffset <= 0f && !isDialogShowing) {
			finish();
		}
	}

	/**
	 * Registers this activity as the dismiss listener, so closing the dialog also ends the screen.
	 */
	public void onCreateDialog(Dialog dialog) {
		isDialogShowing = true;
		dialog.setOnDismissListener(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		isDialogShowing = false;
		finish();
	}
	@Override
	protected String startVa() {
		String result = super.startVa();
		// Finishes after the base call has returned its result, so the caller still gets it.
		finish();
		return result;
	}

	@Override
	protected String startNavi() {
		String result = super.startNavi();
		finish();
		return result;
	}
}
