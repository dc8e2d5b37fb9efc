/*
 * Shows a paged list of drive-content items that the user switches on or off, keeps at most three
 * enabled, and mirrors each choice into the native navigation engine through NaviRun. onCreate
 * runs initPage first, which builds the lists the rest of the class shares: nativeSpots (the fixed
 * items, from string resources), savedSpots and its start-of-page copy backupSpots (the engine's
 * stored selection), newSpots (one row per engine content item), and two maps recording whether
 * each item requests Orbis or highway-image data. A row tap goes to spotButton, which flips the
 * row through refleshList, checks the limit with checkNumOfSelecting, sets the matching icon
 * display flag, and may open a dialog from onCreateDialog. That dialog later confirms or reverts
 * the row stored in nativeSpotPosition. Leaving by back or by the map button compares savedSpots
 * with backupSpots and, when they differ, clears map POI data and notifies the engine.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CheckAuthentication;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.SwitchGroup;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

/**
 * The base class owns the page frame; this class fills its operation and work areas and hooks the
 * back and map navigation handlers.
 */
public class DriveContentsSettings extends MenuBaseActivity
{
    /**
     * Name of the SharedPreferences file that holds the Orbis warning's checkbox state;
     * initializeDriveContentsCheckBox clears the whole file under this name.
     */
    private static final String KEY_DIALOG_WARNING_ORBIS_ASK_AGAIN = "key_dialog_warning_orbis_ask_again";
	private LinearLayout	oLayout;
	private CustomAdapter	customAdapater;

	private ToggleButton swParkingEmpty		= null; // Parking Empty Information Button
	private ToggleButton swOrbisInfo		= null; // Orbis  Information Button
	private ToggleButton swConvinienceStore = null; // Convenience Store Information Button
	private ToggleButton swFamilyRestaurant = null;	// Family Restaurant Information Button
	private ToggleButton swFastFood			= null; // FastFood          Information Button
	private ToggleButton swHighwayImage 	= null; // Highway Image     Information Button
	/**
	 * Row index in newSpots of the last tapped item that can open a dialog. The dialog listeners
	 * read it when clicked rather than when built, because a managed dialog is created once per id
	 * and then reused. Being static, it is shared by every instance of this screen.
	 */
	private static         int nativeSpotPosition =  -1; // Position of Native Spot

	/**
	 * Upper limit on enabled rows; initPage also reads exactly this many saved slots (0 to 2) from
	 * the engine.
	 */
	private final int MAXIMUM_ENABLED_DRIVE_CONTENTS_NUM		= 3; // Maximum Number of Enabled Drive Contents
	/**
	 * Ids 2 to 8 all open the same over-limit dialog; the id only selects which icon flag that
	 * dialog's OK button clears.
	 */
	private final int DIALOG_DRIVE_CONTENTS_PARKING_EMPTY		= 2; // Dialog:: Maximum Number Over (Parking Empty)
	private final int DIALOG_DRIVE_CONTENTS_ORBIS_INFO			= 3; // Dialog:: Maximum Number Over (Orbis Information)
	private final int DIALOG_DRIVE_CONTENTS_CONVINIENCE_STORE	= 4; // Dialog:: Maximum Number Over (Convenience Store)
	private final int DIALOG_DRIVE_CONTENTS_FAMILY_RESTAURANT	= 5; // Dialog:: Maximum Number Over (Family Restaurant)
	private final int DIALOG_DRIVE_CONTENTS_FAST_FOOD			= 6; // Dialog:: Maximum Number Over (FastFood)

	private final int DIALOG_DRIVE_CONTENTS_NEW_SPOT			= 7; // Dialog:: Maximum Number Over (New Spot)
	private final int DIALOG_DRIVE_CONTENTS_HIGHWAY_IMAGE		= 8; // Dialog:: Maximum Number Over (Highway Image)

	/**
	 * Id of the Orbis usage warning; its OK enables the pending row and its cancel leaves the row
	 * off.
	 */
	private final int DIALOG_WARNING_SELECTING_ORBIS_INFO       = 101;

	SharedPreferences mPref = null;
	SharedPreferences.Editor mEdit = null;
	/**
	 * Key inside the preferences file; a stored true means the user ticked the warning's checkbox,
	 * so later Orbis selections set the icon without asking.
	 */
	private final String KEY_IS_CHECKED_ORBIS_ASK_AGAIN = "key_is_checked_orbis_ask_again";

	private long mBackupParking		= 0;	// ドライブコンテンツ（駐車場空き状況）の設定値バックアップ用
	private long mBackupOrbis		= 0;	// ドライブコンテンツ（ORBIS情報）の設定値バックアップ用
	private long mBackupShop		= 0;	// ドライブコンテンツ（コンビニ）の設定値バックアップ用
	private long mBackupFamilyRest	= 0;	// ドライブコンテンツ（ファミレス）の設定値バックアップ用
	private long mBackupFastfood	= 0;	// ドライブコンテンツ（ファストフード）の設定値バックアップ用
	private long mBackupHighwayImage	= 0;	// ドライブコンテンツ（カメラ画像）の設定値バックアップ用

	List    <String      > nativeSpots;	// List of Native Spots
	List    <String      > savedSpots;	// List of Saved  Spots
	List    <String      > backupSpots;		// Backup of Saved Spots at page start
	List    <SpotData    > newSpots;	// List of New Spots (rows of the settings list)
	/**
	 * Holds entries only for items that were added as rows; the value is true when the engine
	 * marks that content as requesting Orbis data.
	 */
	HashMap <String,Boolean> newSpotsOrbisMap; // Map of New Spots Orbis Request Parameter
	HashMap <String,Boolean> newSpotsHighwayImageMap; // Map of New Spots Highway Image Request Parameter

	/**
	 * Rows shown per page by the ScrollList.
	 */
	private final int SPOTS_PER_PAGE		= 5; // Number of Spots Per Page

	/**
	 * Indices into nativeSpots in the order initPage adds them. Index 5 exists only when highway
	 * images are enabled, so indexOf cannot return it otherwise.
	 */
	private final int NATIVE_SPOT_PARKING_EMPTY		= 0; // Position of Parking Empty Information
	private final int NATIVE_SPOT_ORBIS_INFO		= 1; // Position of Orbis  Information
	private final int NATIVE_SPOT_CONVINIENCE_STORE = 2; // Position of Convenience Store
	private final int NATIVE_SPOT_FAMILY_RESTAURANT = 3; // Position of Family Restaurant
	private final int NATIVE_SPOT_FAST_FOOD			= 4; // Position of FastFood
	private final int NATIVE_SPOT_HIGHWAY_IMAGE		= 5; // Position of Highway Image

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		CommonLib.setBIsBackground(false);

		// setup DrawLayout
		LayoutInflater inflater		= LayoutInflater.from(this);
	    // The inflated layout is not attached here; it is handed to the base class as the work
	    // area further down.
	    oLayout			         = (LinearLayout)inflater.inflate(R.layout.drive_contents_settings_add, null);

	    // initPage must run before the adapter is built, because it creates newSpots, the
	    // adapter's backing list, and opens the preferences the tap handlers read. The adapter
	    // shares that list, so refleshList edits it in place and then calls notifyDataSetChanged.
	    initPage();

	    // Set adapter
	    customAdapater = new CustomAdapter(this, 0, newSpots);

	    ScrollList listView = (ScrollList)oLayout.findViewById(R.id.listView);
	    listView.setCountInPage(SPOTS_PER_PAGE);
	    // 分線なし
        listView.setDividerHeight(0);
	    // Listアダプタを設定します
        listView.setAdapter(customAdapater);
        final int normalColor = getResources().getColor(R.color.list_menu_item_back_normal);
        listView.setBackgroundColor(normalColor);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only clicks whose item id equals the adapter's button id count as toggles, and
                // that id is what makes the cast to ToggleButton valid; any other click is
                // ignored.
                if( id == CustomAdapter.SPOT_LIST_BUTTON_ID ) {
                	// Spot Button was Pushed
                    final ToggleButton btn = (ToggleButton)v;
                    spotButton(position,btn);
                }
            }
        });

        // スクロールバーを設定します
        ScrollTool scrollTool = new ScrollTool(this);
        scrollTool.bindView(listView);

        setViewInOperArea(scrollTool);
        setViewInWorkArea(oLayout);
        // updateScrollBox runs last, after both the scroll tool and the list have been placed in
        // the page.
        scrollTool.updateScrollBox(getApplicationContext());

		// set title
		setTitleString(ResourceManager.getString(getApplicationContext(), R.string.drive_contents_settings_title));

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/***********************************************************************
	 * Name         : onCreateDialog
	 * Description  : 指定内容のダイアログを生成する
	 * Parameters   : 表示するダイアログの種類
	 * Return Value : 生成したダイアログ
	 *************************************************************************/
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// A fresh CustomDialog is built for the given id; an unknown id returns it unconfigured.
		CustomDialog oDialog = new CustomDialog(this);
		switch (id) {
		// Orbisの注意喚起ダイアログ
		case DIALOG_WARNING_SELECTING_ORBIS_INFO:
			// The warning fills the display height minus 40 pixels.
			Display localDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			int displayHeight    = localDisplay.getHeight();
			int dialogHeight     = displayHeight - 40;
			oDialog.adjustHeight(dialogHeight);
			oDialog.setTitle(ResourceManager.getStringID(R.string.dialog_warning_orbis_usage_title), 18);
			TextView context = (TextView)(oDialog.findViewById(R.id.context));
			context.setGravity(Gravity.LEFT);
			oDialog.setMessage(ResourceManager.getStringID(R.string.dialog_warning_orbis_usage_msg), 18);
			oDialog.setVisibilityCheckBox(View.VISIBLE);
			oDialog.setCheckBoxMessage(ResourceManager.getStringID(R.string.dialog_warning_orbis_usage_chkbox_msg));
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Turns the Orbis icon flag on and re-enables the row at nativeSpotPosition,
					// which spotButton switched back off before showing this dialog. refleshList
					// also registers the item with the engine and adds it to savedSpots.
					NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispOrbisIcon(1); // ORBIS情報アイコン表示設定 = あり
					refleshList(nativeSpotPosition, true);

					// Stores the checkbox state. Once true is stored, spotButton skips this dialog
					// and sets the icon directly.
					mEdit.putBoolean(KEY_IS_CHECKED_ORBIS_ASK_AGAIN,oDialog.getCheckBox().isChecked());
					mEdit.commit();
					dismissDialog(DIALOG_WARNING_SELECTING_ORBIS_INFO);
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is turned off first. dismissDialog throws IllegalArgumentException
					// when this dialog was not shown through showDialog, and the catch ignores
					// that case.
					try {
						refleshList(nativeSpotPosition, false);
						dismissDialog(DIALOG_WARNING_SELECTING_ORBIS_INFO);
					} catch (IllegalArgumentException e) {
						// ダイアログが消えているのに呼ばれた場合は何もしない
					}
				}
			});
			// Cancelling the dialog, for example with the back key, takes the same path as the
			// cancel button.
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						refleshList(nativeSpotPosition, false);
						dismissDialog(DIALOG_WARNING_SELECTING_ORBIS_INFO);
					} catch (IllegalArgumentException e) {
						// ダイアログが消えているのに呼ばれた場合は何もしない
					}
				}
			});
			break;

		// スポット上限数確認ダイアログ
		case DIALOG_DRIVE_CONTENTS_PARKING_EMPTY:
		case DIALOG_DRIVE_CONTENTS_ORBIS_INFO:
		case DIALOG_DRIVE_CONTENTS_CONVINIENCE_STORE:
		case DIALOG_DRIVE_CONTENTS_FAMILY_RESTAURANT:
		case DIALOG_DRIVE_CONTENTS_FAST_FOOD:
		case DIALOG_DRIVE_CONTENTS_NEW_SPOT:
		case DIALOG_DRIVE_CONTENTS_HIGHWAY_IMAGE:
			// One dialog text serves every over-limit id. spotButton has already turned the row
			// back off before showing it.
			oDialog.setTitle(ResourceManager.getStringID(R.string.drive_contents_dialog_confirm_title), 18);
			oDialog.setMessage(ResourceManager.getStringID(R.string.drive_contents_dialog_confirm_content), 18);
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToggleButton tb = null;
			       	// id is the onCreateDialog argument captured by this listener, so the dialog
			       	// built for each id keeps its own branch.
			       	switch (id) {
			    	// Parking, convenience store, family restaurant and fast-food flags are
			    	// cleared unconditionally.
			    	case DIALOG_DRIVE_CONTENTS_PARKING_EMPTY:
			    		tb = swParkingEmpty;
			    		NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispParkingEmpty(0); // 駐車場空き状況アイコン表示設定 = なし
			    		break;
			    	case DIALOG_DRIVE_CONTENTS_ORBIS_INFO:
			    		tb = swOrbisInfo;
			    		// The Orbis and highway-image flags are cleared only when no saved item
			    		// still needs them, either through its request-map entry or by being the
			    		// native item itself.
			    		if (!isRequestedBySavedSpot(newSpotsOrbisMap, NATIVE_SPOT_ORBIS_INFO)) {
			    			NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispOrbisIcon(0); // ORBIS情報アイコン表示設定 = なし
			    		}
			    		break;
			    	case DIALOG_DRIVE_CONTENTS_CONVINIENCE_STORE:
			    		tb = swConvinienceStore;
			    		NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispShopIcon(0); // コンビニアイコン表示設定 = なし
			    		break;
			    	case DIALOG_DRIVE_CONTENTS_FAMILY_RESTAURANT:
			    		tb = swFamilyRestaurant;
			    		NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispFamiltyRestIcon(0); // ファミレスアイコン表示設定 = なし
			    		break;
			    	case DIALOG_DRIVE_CONTENTS_FAST_FOOD:
			    		tb = swFastFood;
			    		NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispFastFoodIcon(0); // ファストフードアイコン表示設定 = なし
			    		break;
			    	case DIALOG_DRIVE_CONTENTS_HIGHWAY_IMAGE:
			    		tb = swHighwayImage;
			    		if (!isRequestedBySavedSpot(newSpotsHighwayImageMap, NATIVE_SPOT_HIGHWAY_IMAGE)) {
			    			NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispHighwayImageIcon(0); // カメラ画像アイコン表示設定 = なし
			    		}
			    		break;
			    	default:
			    		break;
			    	}
			    	// tb stays null for the new-spot id, and for a native id whose toggle field
			    	// has not yet been stored; in those cases the row is not touched. Otherwise
			    	// the row at nativeSpotPosition is set off again, which also releases it in
			    	// the engine.
			    	if(tb != null) {
			    		refleshList(nativeSpotPosition, false);
			    	}
			   		oDialog.dismiss();
				}
			});
			break;

		default:
			break;
		}

		return oDialog;
	}

	// Initialize Spot List Page
	private void initPage() {

		// カメラ画像使用購入チェック
		boolean cameraPurchase = CheckAuthentication.isPurchasedItemVics( this );

		// カメラ名取得
		String cameraName = ResourceManager.getString(this, R.string.drive_contents_settings_highway_image);

		// au版ではカメラ画像を無効にする
		if ("smartGBOOK_jp_au".equals(NaviAppBehavior.getBehavior().getAppDirectoryName())) {
			// For this app directory name, the highway-image item is treated as not purchased
			// whatever the check above returned.
			cameraPurchase = false;
		}
		// カメラ画像が無効な場合、データベースの登録を解除する
		if( !cameraPurchase ) {
			// Drops the highway-image item from the engine's saved selection so it cannot stay
			// enabled while it has no row.
			NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_ReleaseDriveContentsItem(ResourceManager.getString(this, R.string.drive_contents_settings_highway_image));
		}

	    // Get List of Native Spots
	    nativeSpots = new ArrayList<String>();
	    // The order of these adds must match the NATIVE_SPOT_* indices, since every switch
	    // compares nativeSpots.indexOf against them.
	    nativeSpots.add(ResourceManager.getString(this,R.string.drive_contents_settings_displayable_parking_empty)); // Parking Empty
	    nativeSpots.add(ResourceManager.getString(this,R.string.drive_contents_settings_orbis_info));  // Orbis Information Spot
	    nativeSpots.add(ResourceManager.getString(this,R.string.drive_contents_settings_convinience_store));           // Convinience Store
	    nativeSpots.add(ResourceManager.getString(this,R.string.drive_contents_settings_family_restaurant));           // Family Restaurant
	    nativeSpots.add(ResourceManager.getString(this,R.string.drive_contents_settings_fastfood));           // Fast Food
    	if( cameraPurchase ) {
    		// カメラ画像が有効な場合のみカメラを設定
            nativeSpots.add(ResourceManager.getString(this,R.string.drive_contents_settings_highway_image));           // Highway Image
    	}

    	// 今回取得したアイコン状態は変更されるため一旦ビットを落とす
    	NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispParkingEmpty(0); // 駐車場空き状況アイコン表示設定 = なし
		// All six icon flags are cleared first and then set again below only for saved items, so a
		// flag left over from earlier state does not survive.
		NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispOrbisIcon(0); // ORBIS情報アイコン表示設定 = なし
		NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispShopIcon(0); // コンビニアイコン表示設定 = なし
		NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispFamiltyRestIcon(0); // ファミレスアイコン表示設定 = なし
		NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispFastFoodIcon(0); // ファストフードアイコン表示設定 = なし
		NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispHighwayImageIcon(0); // カメラ画像アイコン表示設定 = なし

	    // Get List of All System Contents
	    List tempList = new ArrayList(); //テンポラリリスト
	    // tempList holds every content name the engine reports; it is used only to check that
	    // saved names still exist.
	    int count = NaviRun.GetNaviRunObj().JNI_DAL_GetContentsNum();
	    for( int i = 0; i < count; i++ ) {
	    	tempList.add(NaviRun.GetNaviRunObj().JNI_DAL_GetContentsName(i));
	    }

	    // Get List of Saved Spots
	    savedSpots  = new ArrayList<String>();
	    backupSpots = new ArrayList<String>();
	    // Reads each saved slot; null or empty means the slot is free. A saved name the engine no
	    // longer lists is released. A highway-image name is skipped when not purchased. Every
	    // other name goes into both savedSpots and backupSpots and turns on the icon flag of the
	    // native item it matches, if any.
	    for(int i = 0; i < MAXIMUM_ENABLED_DRIVE_CONTENTS_NUM; i++) {
	    	String spot = NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_GetSelectDriveContentsItem(i);
	    	// セーブがない時もNULLが返ってくるため戻り値のチェックだけはしておく
	        if( spot != null && spot.length() != 0 ) {
	        	// データベースに登録されているドライブコンテンツが
	        	// 全ドライブコンテンツ情報に登録されているか存在チェック
	            if( tempList.indexOf(spot) < 0 ) {
	            	// 存在がない場合、ドライブコンテンツ情報から一旦削除する
	            	NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_ReleaseDriveContentsItem( spot );
	            // 全ドライブコンテンツ情報に存在する場合（カメラが無効な場合のカメラ画像を除く）
	            } else if (cameraPurchase || !cameraName.equals(spot)) {
	        		// backupSpots is not changed after this point, so checkSearchDrvCnts can
	        		// compare against the state at page start.
	        		savedSpots.add(spot);
	        		backupSpots.add(spot);
        			// スポットに応じてアイコンの表示設定をON
            		switch (nativeSpots.indexOf(spot)) {
    		        case NATIVE_SPOT_PARKING_EMPTY:
    		            NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispParkingEmpty(1); // 駐車場空き状況アイコン表示設定 = あり
    		        	break;
    		        case NATIVE_SPOT_ORBIS_INFO:
    		            NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispOrbisIcon(1); // ORBIS情報アイコン表示設定 = あり
    		        	break;
    		        case NATIVE_SPOT_CONVINIENCE_STORE:
    		            NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispShopIcon(1); // コンビニアイコン表示設定 = あり
    		        	break;
    		        case NATIVE_SPOT_FAMILY_RESTAURANT:
    		            NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispFamiltyRestIcon(1); // ファミレスアイコン表示設定 = あり
    		        	break;
    		        case NATIVE_SPOT_FAST_FOOD:
    		            NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispFastFoodIcon(1); // ファストフードアイコン表示設定 = あり
    		        	break;
    			    case NATIVE_SPOT_HIGHWAY_IMAGE:
    		            NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispHighwayImageIcon(1); // カメラ画像アイコン表示設定 = あり
    			    	break;
    		        default:
    		        	break;
    				}
	            }
	        }
	    }

	    // Get List of New Spots
	    newSpots = new ArrayList<SpotData>();
	    // Rows are rebuilt from the engine's content list, and each row's status starts true only
	    // when its name is already in savedSpots.
	    newSpotsOrbisMap = new HashMap<String,Boolean>();
	    newSpotsHighwayImageMap = new HashMap<String,Boolean>();
	    count = NaviRun.GetNaviRunObj().JNI_DAL_GetContentsNum();
	    for(int i = 0; i < count; i++) {
	    	String ob = NaviRun.GetNaviRunObj().JNI_DAL_GetContentsName(i);
	    	SpotData sd = new SpotData();
	    	sd.setTitle(ob);
	    	sd.setStatus(getInitialStatus(ob));
	    	boolean isSet   = true;
	    	// カメラ画像の場合
	    	if (null != cameraName && !cameraName.isEmpty() &&
	    		cameraName.equals(ob)) {
		    	// When not purchased, the highway-image item gets no row and no map entries, and
		    	// its icon flag is cleared again.
		    	if( !cameraPurchase ) {
			    	// ドライブコンテンツに追加しない
		    		isSet = false;
			    	// ドライブコンテンツ情報からデータベースをリセットしておく
			    	NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispHighwayImageIcon(0); // カメラ画像アイコン表示設定 = なし
		    	} else {
			    	// ドライブコンテンツにカメラ画像追加
			    	newSpots.add(sd);
		    	}
	    	} else {
		    	// 上記以外は全て追加
		    	newSpots.add(sd);
	    	}
	    	// ドライブコンテンツに追加されている場合
	    	if( isSet ) {
	    		// Map values come from the engine at the same index i; a nonzero result means the
	    		// item requests that data.
	    		newSpotsOrbisMap.put(ob, (NaviRun.GetNaviRunObj().JNI_DAL_IsOrbisRequestPara(i) != 0));
	    		newSpotsHighwayImageMap.put(ob, (NaviRun.GetNaviRunObj().JNI_DAL_IsHighwayImageRequestPara(i) != 0));
	    	}
	    }

	    // Every saved name has a map entry, because both the saved list and the maps skip only the
	    // unpurchased highway-image item. An item requesting Orbis data turns the Orbis flag on;
	    // its highway-image request is checked only when it does not, so an item requesting both
	    // sets only the Orbis flag here.
	    for(String spot : savedSpots) {
	    	if(newSpotsOrbisMap.get(spot)) {
	    		NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispOrbisIcon(1);
	    	} else if(newSpotsHighwayImageMap.get(spot)) {
	    		NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispHighwayImageIcon(1);
	    	}
	    }

		// Preferences and the editor are opened once and kept for the dialog and spotButton.
		if (mPref == null) {
			mPref = getSharedPreferences(KEY_DIALOG_WARNING_ORBIS_ASK_AGAIN, MODE_PRIVATE);
		}

		if (mEdit == null) {
			if (mPref != null) {
				mEdit = mPref.edit();
			}
		}

	}

	/**
	 * Sets a row's status, redraws the list, and syncs the engine selection with savedSpots.
	 * Switching on asks the engine to store the item and adds the name only if the engine accepts
	 * it. Switching off releases the item and removes the first matching name.
	 */
	private void refleshList(int position, Boolean status) {
		SpotData sd = newSpots.get(position);

		// Update Status
		sd.setStatus(status);
		newSpots.set(position, sd);
        customAdapater.notifyDataSetChanged();

        // Update Saved Spots
        String spot = sd.getTitle();

        if(status) {
        	if(!NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetSelectDriveContentsItem(spot)) {
        		return;
        	}
        	savedSpots.add(spot);
        } else {
        	NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_ReleaseDriveContentsItem(spot);
        	savedSpots.remove(spot);
        }
	}

	// Whether a saved spot still needs the icon, either by request or as the native item itself
	private boolean isRequestedBySavedSpot(HashMap<String,Boolean> map, int nativePosition) {
		for (String e : savedSpots) {
			// Boolean.TRUE.equals treats a missing map entry as false. Example: with savedSpots
			// holding only the parking item, which has no Orbis request, and nativePosition 1, the
			// result is false.
			if (Boolean.TRUE.equals(map.get(e)) || nativeSpots.indexOf(e) == nativePosition) {
				return true;
			}
		}
		return false;
	}

	// Get Initial Status of Spot List
	private Boolean getInitialStatus(String spot) {
		// True exactly when the name is in savedSpots, so rows open in the state read from the
		// engine.
		final int position = savedSpots.indexOf(spot);
		if(position < 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Handles one toggle tap on row i, keeping the button in a field so the over-limit dialog
	 * knows which item it concerns. Items are tested in this order: those requesting Orbis data,
	 * those requesting highway images, native items, then all others. Each branch switches the row
	 * on through refleshList before calling checkNumOfSelecting, so the count includes it, and
	 * switches it back with a dialog when the limit is passed.
	 */
	private void spotButton(final int i, final ToggleButton v) {
		SpotData sd = newSpots.get(i);
		// nextStatus is the state the tap asks for, the opposite of the row's current status.
		Boolean nextStatus = !sd.getStatus();
		String spot = sd.getTitle();
		// Matching New Spot to Native Spot
		int position;

		// Counted before this row changes, so it covers the other saved items, plus this one when
		// switching off.
		int orbisRequestSpotNum = 0;
		if(newSpotsOrbisMap.get(spot)) { // Check whether this spot needs Orbis Information
			this.swOrbisInfo = v;
			nativeSpotPosition = i;
			for(String e : savedSpots) { // Check number of Orbis Information
				if(newSpotsOrbisMap.get(e)) { // Check whether each saved spots need Orbis Information
					orbisRequestSpotNum++;
				}
			}
			// Example: with three rows already on, switching a fourth on makes the count 4, which
			// exceeds 3, so the row is turned back and the over-limit dialog opens.
			if(nextStatus) { // switching ON
				refleshList(i, true);
				if (checkNumOfSelecting()) { // 上限以内の場合
					// The warning appears only when no saved item already requested Orbis data,
					// that is, when the icon would go from off to on. The row stays off until the
					// user confirms with OK.
					if(orbisRequestSpotNum == 0) {
						final boolean alertAgain = mPref.getBoolean(KEY_IS_CHECKED_ORBIS_ASK_AGAIN, false);
						if(!alertAgain) {
							refleshList(i, false);
							showDialog(DIALOG_WARNING_SELECTING_ORBIS_INFO);
						} else {
							NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispOrbisIcon(1); // ORBIS情報アイコン表示設定 = あり
						}
					}
				} else { // turn back
					refleshList(i, false);
					showDialog(DIALOG_DRIVE_CONTENTS_ORBIS_INFO);
				}
			} else { // switching OFF
				refleshList(i, false);
				// A count of 1 means this item was the only saved one requesting Orbis data, so
				// the icon flag goes off with it.
				if(orbisRequestSpotNum == 1) {
					NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispOrbisIcon(0); // ORBIS情報アイコン表示設定 = なし
				}
			}
		} else if(newSpotsHighwayImageMap.get(spot)) { // Check whether this spot needs Highway Image
			this.swHighwayImage = v;
			nativeSpotPosition = i;
			int highwayImageRequestSpotNum = 0;
			for(String e : savedSpots) { // Check number of Highway Image
				if(newSpotsHighwayImageMap.get(e)) { // Check whether each saved spots need Highway Image
					highwayImageRequestSpotNum++;
				}
			}
			if(nextStatus) { // switching ON
				refleshList(i, true);
				if (checkNumOfSelecting()) { // 上限以内の場合
					// The highway-image flag is set only when no saved item already requested it,
					// and no warning exists for this kind.
					if(highwayImageRequestSpotNum == 0) {
						NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispHighwayImageIcon(1); // カメラ画像アイコン表示設定 = あり
					}
				} else { // turn back
					refleshList(i, false);
					showDialog(DIALOG_DRIVE_CONTENTS_HIGHWAY_IMAGE);
				}
			} else { // switching OFF
				refleshList(i, false);
				if(highwayImageRequestSpotNum == 1) {
					NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispHighwayImageIcon(0); // カメラ画像アイコン表示設定 = なし
				}
			}
		} else if ((position = nativeSpots.indexOf(spot)) >= 0) {
			refleshList(i, nextStatus);
			nativeSpotPosition = i;
	        switch (position) {
	        case NATIVE_SPOT_PARKING_EMPTY:
	        	swParkingEmpty = v;
	            if (nextStatus) {
	                if (checkNumOfSelecting()) {
	                    NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispParkingEmpty(1); // 駐車場空き状況アイコン表示設定 = あり
	                } else {
			    		// turn back
			    		refleshList(i, false);
	            		showDialog(DIALOG_DRIVE_CONTENTS_PARKING_EMPTY);
	                }
	            } else {
		            NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispParkingEmpty(0); // 駐車場空き状況アイコン表示設定 = なし
	            }
	            break;
	        case NATIVE_SPOT_ORBIS_INFO:
	        	swOrbisInfo = v;
	            // When the Orbis flag is already on, for example because a saved item requests
	            // Orbis data, only the limit is checked. When it is off, the warning is shown
	            // unless the user opted out, as for requesting items.
	            if (nextStatus) { // 選択
	    	    	// Orbis情報ONの時は上限確認のみ行う
	            	if (NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_GetDrvDispOrbisIcon() == 0) { // オービス情報アイコンの表示設定が「なし」の時
	                    if (checkNumOfSelecting()) { // 上限以内の場合
	        				final boolean alertAgain = mPref.getBoolean(KEY_IS_CHECKED_ORBIS_ASK_AGAIN, false);
	        				if (!alertAgain) {	// 確認ダイアログの「次回から確認しない」にチェックがついていない場合
	        		    		// turn back
	        		    		refleshList(i, false);
	        		            showDialog(DIALOG_WARNING_SELECTING_ORBIS_INFO);
	        				} else {
	    		                NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispOrbisIcon(1); // ORBIS情報アイコン表示設定 = あり
	        				}
	                    } else { // 上限を超える場合
				    		// turn back
				    		refleshList(i, false);
		            		showDialog(DIALOG_DRIVE_CONTENTS_ORBIS_INFO);
	                    }
	            	} else if (!checkNumOfSelecting()) { // 上限を超える場合
			    		// turn back
			    		refleshList(i, false);
	            		showDialog(DIALOG_DRIVE_CONTENTS_ORBIS_INFO);
	            	}
	            } else { // 解除
		            NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispOrbisIcon(0); // ORBIS情報アイコン表示設定 = なし
	            }
	            break;
	        case NATIVE_SPOT_CONVINIENCE_STORE:
	        	swConvinienceStore = v;
	            if (nextStatus) {
	                if (checkNumOfSelecting()) {
	                    NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispShopIcon(1); // コンビニアイコン表示設定 = あり
	                } else {
			    		// turn back
	                    refleshList(i, false);
	            		showDialog(DIALOG_DRIVE_CONTENTS_CONVINIENCE_STORE);
	                }
	            } else {
	                NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispShopIcon(0); // コンビニアイコン表示設定 = なし
	            }
	            break;
	        case NATIVE_SPOT_FAMILY_RESTAURANT:
	        	swFamilyRestaurant = v;
	            if (nextStatus) {
	                if (checkNumOfSelecting()) {
	                	NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispFamiltyRestIcon(1); // ファミレスアイコン表示設定 = あり
	                } else {
			    		// turn back
	                    refleshList(i, false);
	                    showDialog(DIALOG_DRIVE_CONTENTS_FAMILY_RESTAURANT);
	                }
	            } else {
	                NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispFamiltyRestIcon(0); // ファミレスアイコン表示設定 = なし
	            }
	            break;
	        case NATIVE_SPOT_FAST_FOOD:
	        	swFastFood = v;
	            if (nextStatus) {
	                if (checkNumOfSelecting()) {
	            	    NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispFastFoodIcon(1); // ファストフードアイコン表示設定 = あり
	                } else {
			    		// turn back
	                    refleshList(i, false);
	                    showDialog(DIALOG_DRIVE_CONTENTS_FAST_FOOD);
	                }
	            } else {
	                NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispFastFoodIcon(0); // ファストフードアイコン表示設定 = なし
	            }
	            break;
	        case NATIVE_SPOT_HIGHWAY_IMAGE:
	        	swHighwayImage = v;
	            if (nextStatus) {
	            	if (checkNumOfSelecting()) {
	            	    NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispHighwayImageIcon(1); // カメラ画像アイコン表示設定 = あり
	            	}  else {
			    		// turn back
	                    refleshList(i, false);
	                    showDialog(DIALOG_DRIVE_CONTENTS_HIGHWAY_IMAGE);
	            	}
	            }  else {
	                NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispHighwayImageIcon(0); // カメラ画像アイコン表示設定 = なし
	            }
	            break;
	        default:
	            break;
	        }
		} else {
			// Items with no icon flag and no native match need only the limit check.
			refleshList(i, nextStatus);
			if (nextStatus) {
				if (!checkNumOfSelecting()) { // turn back
					refleshList(i, false);
					showDialog(DIALOG_DRIVE_CONTENTS_NEW_SPOT);
				}
			}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    // Back runs the leave-page checks in onClickGoBack before the base class handles the key.
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	onClickGoBack();
	    }

	    // 戻り処理の離脱はMenuBaseActivityへ遷移
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean onClickGoBack(){
		// The change check and the redraw run before the base class navigates away, using
		// savedSpots as edited on this page; onClickGoMap does the same.
		checkSearchDrvCnts();
		redrawMap();
		return super.onClickGoBack();
	}

	@Override
	protected boolean onClickGoMap(){
		checkSearchDrvCnts();
		redrawMap();
		return super.onClickGoMap();
	}

	/**
	 * Counts rows whose status is on and allows up to three. Callers switch the new row on first,
	 * so a false result means the tap would exceed the limit.
	 */
	private boolean checkNumOfSelecting() {
		int numOfSelecting = 0;
		for (SpotData s : newSpots) {
			if(s.getStatus()) {
				numOfSelecting++;
			}
		}
		return numOfSelecting <= MAXIMUM_ENABLED_DRIVE_CONTENTS_NUM;
	}

	@SuppressWarnings("unused")
	private boolean isSelectedSwitchGroup(SwitchGroup sw) {
		return sw != null && sw.getSelected() == 0;
	}

	private void redrawMap(){
    	// The engine is forced to redraw only when the last mode was not navigation mode.
    	if(!CommonLib.isNaviMode()){
			// 最終モードがナビモードでなかった場合
    		NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
		}
	}

	private void backupDrvCntsSetting() {
		mBackupParking			= NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_GetDrvDispParkingEmpty();
		mBackupOrbis			= NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_GetDrvDispOrbisIcon();
		mBackupShop				= NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_GetDrvDispShopIcon();
		mBackupFamilyRest		= NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_GetDrvDispFamiltyRestIcon();
		mBackupFastfood			= NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_GetDrvDispFastFoodIcon();
		mBackupHighwayImage 	= NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_GetDrvDispHighwayImageIcon();

	}

	/**
	 * Treats the selection as unchanged when both lists have the same size and every saved name
	 * appears in backupSpots, so order does not matter. Example: backup [A, B] with saved [B, A]
	 * is unchanged, while saved [A, C] is a change. On a change it clears POI data on the
	 * MapActivity taken from the MapView instance's context and calls the engine's change
	 * callback.
	 */
	private void checkSearchDrvCnts(){
		// ドライブコンテンツ設定に変化ががあったか
		boolean isSameSetting = true;
		// 数が違う場合なし
		if (savedSpots.size() != backupSpots.size()) {
			isSameSetting = false;
		}
		else {
			// 要素の比較
			for (String spot : savedSpots) {
				if (backupSpots.indexOf(spot) < 0) {
					isSameSetting = false;
					break;
				}
			}
		}

		// 変化がある
		if(!isSameSetting){
			// POI検索をクリアする
			MapActivity mActivity = ((MapActivity)MapView.getInstance().getContext());
			mActivity.releasePoiData();

			// ドライブコンテンツの変更を通知する
			NaviRun.GetNaviRunObj().JNI_DrvCtnsChangeSettingCallback();
		}
	}



	/**
	 * Clears every value in the Orbis warning preferences file, so the stored checkbox state is
	 * gone and the warning shows again on the next Orbis selection. It is static so it can be
	 * called with any Context without this screen open.
	 */
	public static void initializeDriveContentsCheckBox(Context context) {
		SharedPreferences.Editor edit = context.getSharedPreferences(KEY_DIALOG_WARNING_ORBIS_ASK_AGAIN, MODE_PRIVATE).edit();
		edit.clear();
		edit.commit();
	}
}
