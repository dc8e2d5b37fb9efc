/*
 * Base activity for search input screens: it receives POI search events from the shared NaviRun
 * object, routes them to the overridable search() and searchError() hooks, and builds a few
 * CustomDialogs by id. SrchProc calls search() only on the success code. onCallBack sends the two
 * network codes to searchError() and every other key to search(). mShowNodataDialog records
 * whether the no-data dialog is up and is carried across recreation through the saved-instance
 * bundle. The base hooks are empty, so subclasses supply the actual reaction.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.MenuBaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

public class InquiryBase extends MenuBaseActivity  implements NaviRun.PoiEventListener{
	public static int INDEX_0 = 0;
	public static int INDEX_1 = 1;
	public static int INDEX_2 = 2;
	public static int STRINGLEN = 3;
	public static ArrayList< String[] > hashSelectedPoi = new ArrayList< String[] >();
	public static int DIALOG_NODATA_ALARM = 1;// 无搜索结果
	public static int TYPE_DEFAULT = 0;// 都不是
	public static int TYPE_MYTEL = 1;// 本车
	public static int TYPE_TELNUMS = 2;// 号码
	
	private static final int POI_SUCCESS = 0x10091001;
	protected static final int POI_NET_TIMEOUT = 0x100A0001;
	protected static final int POI_NET_ERROR = 0x100A0002;

	/**
	 * True only while the no-data dialog is showing: createDialog sets it, and both the OK button
	 * and the dismiss listener clear it.
	 */
	protected boolean mShowNodataDialog = false;
	
	protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mShowNodataDialog", mShowNodataDialog);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        // The key must match the one written in onSaveInstanceState; this runs after onCreate, so
        // it overrides the reset done there.
        mShowNodataDialog = savedInstanceState.getBoolean("mShowNodataDialog");
    }

	protected boolean onClickGoMap() {
		// Both position-change flags in CommonLib are cleared before the superclass handles the
		// return to the map.
		CommonLib.setChangePos(false);
		CommonLib.setChangePosFromSearch(false);
		return super.onClickGoMap();
	}

	public void SrchProc(int SearchType, int SearchResult) {
		// Any other result code is ignored, so neither hook runs.
		if (SearchResult == POI_SUCCESS) {
			search();
		}
	}

	public void onCallBack(int nCallBackKey, int nParam) {
		// Every key other than the two network codes, including unrelated ones, is treated as a
		// completed search.
		if (nCallBackKey == POI_NET_TIMEOUT || nCallBackKey == POI_NET_ERROR) {
			Log.d("InquiryBase", "onCallBack: "+
					"Network error 0x" + Integer.toHexString(nCallBackKey));
			searchError(nCallBackKey);
		} else
			search();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only a fresh start resets the flag; on recreation the restored value stands.
		if (savedInstanceState == null) {
            mShowNodataDialog = false;
        }
	}

	/**
	 * 功能: 检查输入的String是否位于hashPoi中 参数: select:选中的String
	 * hashPoi:待检查的String数组 返回: false:不存在 true:存在
	 */
	public boolean check(String select, String[] hashPoi) {
		// Only select is trimmed, and entries are compared as they are, so check(" A ", {"A"}) is
		// true but check("A", {" A"}) is false. An empty array returns false, and a null select or
		// entry throws NullPointerException.
		if (hashPoi.length > 0) {
			// a):有数据
			for (int i = 0; i < hashPoi.length; i++) {
				if (hashPoi[i].equals(select.trim())) {
					// 存在
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 按ID创建并显示对话框
	 * 
	 * @param id 对话框ID
	 * @param resid 标题的资源ID
	 * @return 显示的对话框
	 */
	public Dialog createDialog(int id, final int resid) {
		// Unlike onCreateDialog, each branch shows its dialog right away and returns it. The flag
		// is set before show().
		if (id == DIALOG_NODATA_ALARM) {
			final CustomDialog oDialog = new CustomDialog(InquiryBase.this);

			oDialog.setTitle(resid);
			oDialog.setMessage(getResources().getString(
					ResourceManager.getStringID(R.string.dialog_nodata_msg)));
			oDialog.addOkButton(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is removed from the activity's managed dialogs before it is
					// cancelled, so a later call builds it fresh.
					mShowNodataDialog = false;
					removeDialog(DIALOG_NODATA_ALARM);
					oDialog.cancel();
				}
			});
			
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowNodataDialog = false;
				}
			});
			
			mShowNodataDialog = true;
			oDialog.show();
			return oDialog;
		} else if (id == 12326) {
			final CustomDialog oDialog = new CustomDialog(this);
			oDialog.setMessage(getResources().getString(
					ResourceManager
							.getStringID(R.string.download_network_error)));
			oDialog.addOkButton(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// do NG process
					removeDialog(12326);
					oDialog.dismiss();
					InquiryBase.this.finish();
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					removeDialog(12326);
					oDialog.dismiss();
				}
			});
			oDialog.show();
			return oDialog;
		} else if (id == 12327) {
			CustomDialog oDialog = new CustomDialog(this);
			oDialog.setTitle(resid);
			oDialog.setMessage(getResources().getString(
					ResourceManager
							.getStringID(R.string.download_network_error)));
			oDialog.addOkButton(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(12327);
					oDialog.dismiss();
					InquiryBase.this.finish();
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					removeDialog(12327);
					oDialog.dismiss();
				}
			});
			oDialog.show();
			return oDialog;
		}
		// Unknown ids fall through to the superclass, which only builds the dialog and does not
		// show it.
		return super.onCreateDialog(id);
	}
	public static void showToast(Activity actTmp, JNILong pNaviIndex) {
		long lCnt;
		lCnt = pNaviIndex.lcount;
	}

	protected void search() {
	}

	protected void searchError(int nError) {
	}

	public int checkGroupBtnShow(String checkTel) {
		return 0;
	}
}
