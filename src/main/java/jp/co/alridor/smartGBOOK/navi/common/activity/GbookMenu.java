/*
 * Builds the SmartGBOOK launcher menu in the work area and sends each tile either to
 * SmartGbookDelegate.startLauncher with its own code, or to the navigation menu, the map, or a
 * guidance-end dialog. onCreate picks a density-specific layout, sets tile texts, and shows or
 * hides tiles from NaviAppBehavior and the map's state. The intent extra
 * key_start_navi_last_screen decides whether back actions go to the map or to the previous screen.
 * onDaStatusChanged later enables or disables tiles as the driving and regulation state changes.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

/**
 * 
 * SmartGBOOK共通ランチャー画面
 * 
 */
public class GbookMenu extends MainMenu {
	// メニュー画面
	private FrameLayout mTopButton; // SmartGBOOK
	private FrameLayout mGmemoryButton; // G-Memory
	private FrameLayout mMyRouteButton;
	private FrameLayout mRecieveListButton;
	private FrameLayout mHelpNetButton;
	private FrameLayout mHelpNetDisButton;
	private FrameLayout mRoadAssistButton;
	private Button mNaviMenuButton; // ナビメニュー
	private Button mGuideExitButton;
	private FrameLayout mSpaceForHelpnetGone;
	/**
	 * True when the launching intent asked to return to the map; both the back key and the return
	 * button then call goMap.
	 */
	private boolean mIsBackToScreen = false;

	/**
	 * 初期化処理
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		TableLayout gbookMenuLayout = null;
		// High-density screens get their own layout. Both layouts need every view id looked up
		// below, since only the guide-end button is null-checked.
		if (CommonLib.isHdpiDensity(this.getApplicationContext())) {
			gbookMenuLayout = (TableLayout) layoutInflater.inflate(
					R.layout.gbook_menu_hdpi, null);
		} else {
			gbookMenuLayout = (TableLayout) layoutInflater.inflate(
					R.layout.gbook_menu, null);
		}

		// Read once in onCreate; it is false when the extra is missing.
		mIsBackToScreen = getIntent().getBooleanExtra(
				"key_start_navi_last_screen", false);

		final Button gbookMenuBtn = (Button) gbookMenuLayout
				.findViewById(R.id.btn_gbook_menu);

		NaviAppBehavior.initBehavior(getApplicationContext());
		NaviAppBehavior oBehavior = NaviAppBehavior.getBehavior();
		// The menu button's background depends on whether Help Net or always-available navigation
		// is offered. With no behavior object, the layout's default background stays.
		if (oBehavior != null) {
			if (oBehavior.isHelpnetAvailable()
					|| oBehavior.isNavigationAlwaysAvailable()) {
				gbookMenuBtn.setBackgroundResource(R.drawable.btn_gbook_menu_select);
			} else {
				gbookMenuBtn
						.setBackgroundResource(R.drawable.btn_smart_g_link_menu_select);
			}
		}

		// ナビメニューのボタンを押した場合
		mNaviMenuButton = (Button) gbookMenuLayout
				.findViewById(R.id.btn_navi_menu);
		mNaviMenuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The menu finishes before starting NaviMenu, so it is not left underneath it.
				finish();
				// Call a new activity
				Intent startNaviMenuActivity = new Intent();
				startNaviMenuActivity.setClass(GbookMenu.this, NaviMenu.class);
				startActivity(startNaviMenuActivity);

			}
		});

		/*
		 * Buttons of GbookMenu
		 */

		mTopButton = (FrameLayout) gbookMenuLayout
				.findViewById(R.id.btn_menu_gbook_top);
		mGmemoryButton = (FrameLayout) gbookMenuLayout
				.findViewById(R.id.btn_menu_gbook_gmemory);
		mMyRouteButton = (FrameLayout) gbookMenuLayout
				.findViewById(R.id.btn_menu_gbook_myroute);
		mRecieveListButton = (FrameLayout) gbookMenuLayout
				.findViewById(R.id.btn_menu_gbook_recieve_list);
		mHelpNetButton = (FrameLayout) gbookMenuLayout
				.findViewById(R.id.btn_menu_gbook_help_net);
		mHelpNetDisButton = (FrameLayout) gbookMenuLayout
				.findViewById(R.id.btn_menu_gbook_help_net_dis);
		mRoadAssistButton = (FrameLayout) gbookMenuLayout
				.findViewById(R.id.btn_menu_gbook_road_assist);
		mSpaceForHelpnetGone = (FrameLayout) gbookMenuLayout
				.findViewById(R.id.btn_menu_space_for_helpnet_gone);

		// トップ
		mTopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tile launches only when CommonLib.isFirstTap() returns true, and each
				// passes its own code to startLauncher.
				if (CommonLib.isFirstTap()) {
					SmartGbookDelegate.startLauncher(GbookMenu.this, 201);
				}
			}

		});

		// Gメモリー
		mGmemoryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (CommonLib.isFirstTap()) {
					// G-Memory, My Route and Receive List set the source screen to 1 before
					// launching; Top, Help Net and Road Assist do not.
					PNDNavi.setSrcScree(1);
					SmartGbookDelegate.startLauncher(GbookMenu.this, 202);
				}
			}

		});

		// 編集ルート
		mMyRouteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (CommonLib.isFirstTap()) {
					PNDNavi.setSrcScree(1);
					SmartGbookDelegate.startLauncher(GbookMenu.this, 203);
				}
			}

		});

		// 受信リスト
		mRecieveListButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (CommonLib.isFirstTap()) {
					PNDNavi.setSrcScree(1);
					SmartGbookDelegate.startLauncher(GbookMenu.this, 204);
				}
			}

		});

		// マップに戻るボタン
		final Button mGoBack = (Button) findViewById(R.id.btnGoBack);

		// 地図から画面遷移は1。
		PNDNavi.setLaunchFromMap(true);

		// メッセージを設定
		mGoBack.setText(ResourceManager
				.getStringID(R.string.backbtn_to_map));

		// マップに戻るボタンを押した場合
		mGoBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// mIsBackToScreen chooses between goMap and goBack, matching the back key handling
				// in onKeyDown.
				if (mIsBackToScreen) {
					goMap();
				} else {
					goBack();
				}
			}
		});

		// ヘルプネット
		if (oBehavior != null) {
			// Without Help Net, both its tiles are removed but the spacer is only made invisible,
			// so it still holds their place in the table. With no behavior object, none of these
			// three views change and the Help Net tiles get no listeners.
			if (!oBehavior.isHelpnetAvailable()) {
				mHelpNetButton.setVisibility(View.GONE);
				mHelpNetDisButton.setVisibility(View.GONE);
				mSpaceForHelpnetGone.setVisibility(View.INVISIBLE);
			} else {
				// One of the two Help Net tiles is shown, chosen by the delegate's "Help" status;
				// both launch code 206.
				if (SmartGbookDelegate.getCurrentButtonStatus("Help")) {
					mHelpNetButton.setVisibility(View.VISIBLE);
					mHelpNetDisButton.setVisibility(View.GONE);
				} else {
					mHelpNetButton.setVisibility(View.GONE);
					mHelpNetDisButton.setVisibility(View.VISIBLE);
				}
				mHelpNetButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (CommonLib.isFirstTap()) {
							SmartGbookDelegate.startLauncher(GbookMenu.this, 206);
						}
					}

				});

				mHelpNetDisButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (CommonLib.isFirstTap()) {
							SmartGbookDelegate.startLauncher(GbookMenu.this, 206);
						}
					}

				});
			}

		}

		// ロードアシスト
		mRoadAssistButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (CommonLib.isFirstTap()) {
					SmartGbookDelegate.startLauncher(GbookMenu.this, 207);
				}
			}
		});

		// ガイド終了
		mGuideExitButton = (Button) gbookMenuLayout
				.findViewById(R.id.btn_guide_end);
		// The guide-end button is null-checked, unlike the other views. INVISIBLE keeps its space
		// in the layout when the map view flag is not 3.
		if (mGuideExitButton != null) {
			// 案内中のみガイド終了ボタンを表示する
			if (MapView.getInstance().getMap_view_flag() == 3) {
				mGuideExitButton.setVisibility(Button.VISIBLE);
			} else {
				mGuideExitButton.setVisibility(Button.INVISIBLE);
			}
			mGuideExitButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (CommonLib.isFirstTap()) {
						// Opens dialog 12290, which onCreateDialog builds. Activity-managed
						// dialogs call onCreateDialog only the first time an id is shown and reuse
						// that dialog after that.
						showDialog(12290);
					}
				}
			});
		}

		// Text of Gbook Menu
		TextView topTextTitle = (TextView) gbookMenuLayout
				.findViewById(R.id.menu_gbook_top_text_title);
		TextView topTextExp = (TextView) gbookMenuLayout
				.findViewById(R.id.menu_gbook_top_text_exp);
		TextView gmemoryTextTitle = (TextView) gbookMenuLayout
				.findViewById(R.id.menu_gbook_gmemory_text_title);
		TextView gmemoryTextExp = (TextView) gbookMenuLayout
				.findViewById(R.id.menu_gbook_gmemory_text_exp);
		TextView myrouteTextTitle = (TextView) gbookMenuLayout
				.findViewById(R.id.menu_gbook_myroute_text_title);
		TextView myrouteTextExp = (TextView) gbookMenuLayout
				.findViewById(R.id.menu_gbook_myroute_text_exp);
		TextView recieveListTextTitle = (TextView) gbookMenuLayout
				.findViewById(R.id.menu_gbook_recieve_list_text_title);
		TextView recieveListTextExp = (TextView) gbookMenuLayout
				.findViewById(R.id.menu_gbook_recieve_list_text_exp);
		TextView helpnetTextTitle = (TextView) gbookMenuLayout
				.findViewById(R.id.menu_gbook_help_net_text_title);
		TextView helpnetTextExp = (TextView) gbookMenuLayout
				.findViewById(R.id.menu_gbook_help_net_text_exp);
		TextView helpnetTextDisTitle = (TextView) gbookMenuLayout
				.findViewById(R.id.menu_gbook_help_net_text_dis_title);
		TextView helpnetTextDisExp = (TextView) gbookMenuLayout
				.findViewById(R.id.menu_gbook_help_net_text_dis_exp);
		TextView roadassistTextExp = (TextView) gbookMenuLayout
				.findViewById(R.id.menu_gbook_road_assist_text);

		// Tile texts come from resource ids resolved through ResourceManager.getStringID; both
		// Help Net variants share the same title and description.
		topTextTitle.setText(ResourceManager
				.getStringID(R.string.gbookmenu_goto_top_title));
		topTextExp.setText(ResourceManager
				.getStringID(R.string.gbookmenu_goto_top_exp));
		gmemoryTextTitle.setText(ResourceManager
				.getStringID(R.string.gbookmenu_gmemory_title));
		gmemoryTextExp.setText(ResourceManager
				.getStringID(R.string.gbookmenu_gmemory_exp));
		myrouteTextTitle.setText(ResourceManager
				.getStringID(R.string.gbookmenu_myroute_title));
		myrouteTextExp.setText(ResourceManager
				.getStringID(R.string.gbookmenu_myroute_exp));
		recieveListTextTitle.setText(ResourceManager
				.getStringID(R.string.gbookmenu_receive_list_title));
		recieveListTextExp.setText(ResourceManager
				.getStringID(R.string.gbookmenu_receive_list_exp));
		helpnetTextTitle.setText(ResourceManager
				.getStringID(R.string.gbookmenu_helpnet_title));
		helpnetTextExp.setText(ResourceManager
				.getStringID(R.string.gbookmenu_helpnet_exp));
		helpnetTextDisTitle.setText(ResourceManager
				.getStringID(R.string.gbookmenu_helpnet_title));
		helpnetTextDisExp.setText(ResourceManager
				.getStringID(R.string.gbookmenu_helpnet_exp));
		roadassistTextExp.setText(ResourceManager
				.getStringID(R.string.menu_gbook_road_assist_text));

		ResourceManager.setTextForButton(
				gbookMenuLayout, R.id.btn_guide_end, R.string.stop_guidance);

		// The menu layout goes into the work area before the scroll tool is bound to map_area,
		// which is looked up on the whole activity.
		setViewInWorkArea(gbookMenuLayout);

		ScrollTool oTool = new ScrollTool(this);
		super.setViewInOperArea(oTool);
		oTool.bindView((ScrollBox) findViewById(R.id.map_area));

	}

	/**
	 * キーダウン
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With mIsBackToScreen, the back key goes to the map and returns false without calling
		// super; otherwise the base class handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsBackToScreen) {
				goMap();
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * ガイド終了
	 */
	protected void guideEnd() {
		// VICS settings are rolled back before guidance is ended and the map is shown.
		CommonLib.rollbackVicsOriginalSettings();
		CommonLib.guideEnd(true);
		goMap();
	}

	/**
	 * ダイアログを作成する
	 * 
	 * @param sId
	 *            ダイアログID
	 */
	@Override
	protected Dialog onCreateDialog(int sId) {
		boolean isCreatedDialog = false;
		// A CustomDialog is built for every id, but only 12290 returns it; other ids fall back to
		// the base class.
		CustomDialog oDialog = new CustomDialog(this);
		switch (sId) {
		// ガイド終了ボタンを押下した時
		case 12290:
			isCreatedDialog = true;
			oDialog.setTitle(ResourceManager.getStringID(R.string.txt_navi_exit_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.txt_navi_exit));
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					// OK ends guidance and then dismisses the dialog; the cancel and dismiss
					// listeners do nothing.
					guideEnd();
					oDialog.dismiss();
				}
			});
			oDialog.addCancelDismissButton();
			// キャンセル・押下なしの共通化
			oDialog.setOnCancelListener(new Dialog.OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
				}
			});
			break;
		}
		if (!isCreatedDialog) {
			return super.onCreateDialog(sId);
		}

		return oDialog;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 走行状態変更時
	 */
	@Override
	protected void onDaStatusChanged(boolean a_isDrivingMode,
			boolean a_isRegulation) {
		// While driving, the Top tile is disabled and regulation decides the other four; when not
		// driving, all five are enabled. Help Net, Road Assist and guide-end buttons are not
		// changed here.
		if (a_isDrivingMode == true) {
			mTopButton.setEnabled(false);
			if (a_isRegulation == true) {
				// 規制の場合は全て非活性にする
				mNaviMenuButton.setEnabled(false);
				mGmemoryButton.setEnabled(false);
				mMyRouteButton.setEnabled(false);
				mRecieveListButton.setEnabled(false);
			} else {
				// 規制でない場合
				mNaviMenuButton.setEnabled(true);
				mGmemoryButton.setEnabled(true);
				mMyRouteButton.setEnabled(true);
				mRecieveListButton.setEnabled(true);
			}

		} else {
			// 走行中でない場合は全て活性にする
			mTopButton.setEnabled(true);
			mNaviMenuButton.setEnabled(true);
			mGmemoryButton.setEnabled(true);
			mMyRouteButton.setEnabled(true);
			mRecieveListButton.setEnabled(true);
		}
	}

	@Override
	protected boolean isRegulationScr() {
		// Reports false to the base class for this screen.
		return false;
	}

}
