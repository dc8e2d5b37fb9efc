/*
 * Shows the navigation system-settings screen: a scrollable list of buttons for version info,
 * system reset, vehicle-track deletion, history deletion, map cache size, favorites/history backup
 * and restore, and map data download. Button handlers either start another activity or call
 * showDialog, and onCreateDialog builds each confirmation, progress or result dialog from its id.
 * Destructive actions record the pending action in waitDialogType when their dialog is built, and
 * the OK button calls the base class's startShowPage, whose onStartShowPage override runs the
 * native resets through NaviRun while onFinishShowPage refreshes the screen and map. Backup and
 * restore go through SmartGbookDelegate with a Handler callback, and restore saves the home point
 * from the favorites store first and writes it back after favorites are reloaded.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.File;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.CheckAuthentication;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.MapTypeListioner;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_History_FilePath;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_DataIF;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.downloader.DownloadActivity;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoDAO;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquirySimpleListActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;

/**
 * Settings activity built on InquiryBaseLoading, which supplies the startShowPage /
 * onStartShowPage / onFinishShowPage hooks used for the long-running reset actions. It also
 * implements SeekBar.OnSeekBarChangeListener so a volume slider can store its position while
 * dragging and apply it to the engine on release.
 */
public class NaviDetailSetting extends InquiryBaseLoading implements SeekBar.OnSeekBarChangeListener {

    /**
     * Bit flags OR-ed together for JNI_NE_Drv_SetComplexProperty during system initialization.
     * Each constant is a distinct power of two, so combining them with | sets independent bits:
     * UseVICS | ThinkWinterClose | ThinkTimeRule gives 16 + 64 + 1024 = 1104, with the ferry bit
     * (32) left clear.
     */
    private static final int CarNaviComplexProperty_ThinkTimeRule = 1024;

    private static final int CarNaviComplexProperty_ThinkWinterClose = 64;

    private static final int CarNaviComplexProperty_UseFerry = 32;

    private static final int CarNaviComplexProperty_UseVICS = 16;

    private static final int ON = 1;

    /**
     * Dialog ids passed to showDialog, removeDialog and dismissDialog and matched in
     * onCreateDialog's switch. Each id must stay unique, or two dialogs would share one cached
     * Dialog instance inside the Activity.
     */
    private final int DIALOG_VERSION = 1; // バージョン情報

    private final int DIALOG_WALK_LINE = 2; // 歩测轨迹削除

    private final int DIALOG_DEL_LIKE = 3; // お気に入り削除

    private final int DIALOG_DEL_HISTORY = 4; // 履歴削除

    private final int DIALOG_DEL_SYSTEM_INIT = 5; // システム初期化

    private final int DIALOG_FAVORITES_HISTORY_BACKUP = 6; // お気に入り履歴

    private final int DIALOG_FAVORITES_HISTORY_DOWNLOAD = 7; // お気に入り履歴

    /**
     * Progress dialog shown while the backup upload runs. It is built non-cancelable, so only the
     * upload Handler callback closes it.
     */
    private final int DIALOG_BACKUP_UPLOADING = 9; // Loading...

    private final int DIALOG_UPLOAD_SUCCESS = 10; // バックアップ完了(お気に入り及び履歴)

    private final int DIALOG_UPLOAD_FAILURE = 11; // バックアップ失敗(お気に入り及び履歴)

    /**
     * Progress dialog shown while the backup download runs. Like the upload dialog it cannot be
     * cancelled, and only the download Handler closes it.
     */
    private final int DIALOG_BACKUP_DOWNLOADING = 12; // Loading...

    private final int DIALOG_DOWNLOAD_SUCCESS = 13; // ダウンロード完了(お気に入り及び履歴)

    private final int DIALOG_DOWNLOAD_FAILURE = 14; // ダウンロード失敗(お気に入り及び履歴)

    private final int DIALOG_DEL_SYSTEM_INIT_DURING_GUIDANCE = 15; //システム初期化(ドライブ中)

    // 等待对话框
    private int waitDialogType = -1;

    // 系统初始化
    private int SYS_INIT = 0;

    // 历史删除
    private int HIS_DEL = 1;

    // 收藏删除
    private int FAVORITES_DEL = 2;

    // 步行轨迹删除
    private int WALK_LINE_DEL = 3;

    private final int ANDROID_4_2_SDK_JB_MR1 = 17;

    /**
     * Text size passed to CustomDialog.setMessage for the version dialog only. The other dialogs
     * use the one-argument setMessage.
     */
    private final int VERSION_INFO_TEXTSIZE = 15;

    /**
     * Whether the city-area item is purchased. It is read when the system-init button is pressed,
     * before the confirmation dialog appears. onStartShowPage later uses it to pick the 3D pointer
     * type (1 when purchased, 0 otherwise).
     */
    private boolean mIsPurchased = false;
    
    /**
     * Scroll container for the settings area. It is rebuilt on every create and configuration
     * change and bound to the ScrollBox in the freshly inflated layout.
     */
    private ScrollTool oTool = null;

    /**
     * Home coordinates saved by backupHomeData before a favorites download. restoreHomeData
     * consumes the value and sets it back to null, so each backup is written back at most once.
     * While it is null, restoreHomeData does nothing.
     */
    private JNITwoLong mHomeLonLat = null;

    /**
     * Root of the inflated settings layout. Every Init* method looks up its button inside it, so
     * it must be inflated before InitState or InitDisplayStrings run.
     */
    LinearLayout oLayout;
    Button btn_version;
    Button btn_system_init;
    Button btn_del_vehicle_trace;
    Button btn_ｆavorites_history_backup;
    Button btn_ｆavorites_history_download;
    Button btn_new_map_download;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The layout is inflated without a parent. It is shown only after setViewInWorkArea hands
        // it to the base class, so the button lookups below work on views that are not yet on
        // screen.
        oLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.setting_navi_detail_data, null);
        ScrollBox oBox = (ScrollBox)oLayout.findViewById(R.id.setting_navi_area);
        // InitState attaches the click handlers and sets enabled state, and InitDisplayStrings
        // then sets the button texts on the same layout. Both need oLayout from the line above.
        InitState();
        InitDisplayStrings();
        oTool = new ScrollTool(this);
        oTool.bindView(oBox);
        setViewInOperArea(oTool);
        setViewInWorkArea(oLayout);
        // The scroll box is updated only after both the operation area and the work area have been
        // installed.
        oTool.updateScrollBox(getApplicationContext());
        setTitleString(ResourceManager.getString(getApplicationContext(), R.string.system_setting_title));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        oLayout =
            (LinearLayout)LayoutInflater.from(this).inflate(R.layout.setting_navi_detail_data,
                null);
        ScrollBox oBox = (ScrollBox)oLayout.findViewById(R.id.setting_navi_area);
        InitState();
        InitDisplayStrings();
        oTool = new ScrollTool(this);
        oTool.bindView(oBox);
        setViewInOperArea(oTool);
        setViewInWorkArea(oLayout);
        oTool.updateScrollBox(getApplicationContext());
    }

    /**
     * Sets each button's label through ResourceManager. The method runs again after system
     * initialization, where CommonLib.saveLanguageSetting may change the display language, so
     * labels can follow the new setting without rebuilding the layout.
     */
    private void InitDisplayStrings(){
        // バージョン情報
        ResourceManager.setTextForButton(oLayout, R.id.btn_version, R.string.version_information);
        // システム初期化
        ResourceManager.setTextForButton(oLayout, R.id.btn_system_init, R.string.title_system_initialization);
        // 歩测轨迹削除
        ResourceManager.setTextForButton(oLayout, R.id.btn_delete_vehicle_track, R.string.title_trace_deletion);
        // 履歴削除
        ResourceManager.setTextForButton(oLayout, R.id.btn_delete_hisotry, R.string.history_delete_title);
        // 地图キャッシュ容量設定
        ResourceManager.setTextForButton(oLayout, R.id.btn_set_map_cache_capacity, R.string.setting_map_cache_capacity);
        // お気に入り及び履歴データのバックアップ
        ResourceManager.setTextForButton(oLayout, R.id.btn_favorites_history_backup, R.string.setting_navi_text_19);
        // お気に入り及び履歴データのダウンロード
        ResourceManager.setTextForButton(oLayout, R.id.btn_favorites_history_download, R.string.setting_navi_text_20);
        // 最新地图データのダウンロード
        ResourceManager.setTextForButton(oLayout, R.id.btn_new_map_download, R.string.setting_navi_text_21);

        // Requests a redraw so the new texts appear even when the layout is already shown.
        oLayout.invalidate();
    }


    /**
     * Looks up every button in oLayout and wires its click handler. It is re-run by
     * updateNaviDetailSetting after a system reset, which replaces the listeners and also
     * re-evaluates whether map download is enabled.
     */
    private void InitState() {
        // バージョン情報
        InitVersion();

        // システム初期化
        InitSystemInit();

        // 歩测轨迹削除
        InitDelVehicleTrace();

        // お気に入り及び履歴データのバックアップ
        InitFavoritesHistoryBackup();

        // お気に入り及び履歴データのダウンロード
        InitFavoritesHistoryDownload();

        // 地图キャッシュ容量設定
        InitMapCacheCapacitySettingButton();

        // 最新地图データのダウンロード
        InitNewMapDownload();

        // 履歴削除
        InitHistroyDeleteButton();
    }

    // 版本信息
    private void InitVersion() {
        btn_version = (Button) oLayout.findViewById(R.id.btn_version);
        btn_version.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDialog(DIALOG_VERSION);
            }
        });
    }
    
    // 系统初始化
    private void InitSystemInit() {
        btn_system_init = (Button) oLayout.findViewById(R.id.btn_system_init);

        btn_system_init.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // While route guidance is active, only an information dialog is shown and no reset
                // can be started from this button.
                if(CommonLib.isNaviStart()) {
                    showDialog(DIALOG_DEL_SYSTEM_INIT_DURING_GUIDANCE);
                }
                else {
                    // The purchase state is captured here, before the confirmation dialog appears.
                    // The value later decides the 3D pointer type applied during the reset in
                    // onStartShowPage.
                    NaviDetailSetting.this.mIsPurchased = CheckAuthentication.isPurchasedItemCityArea(
                        NaviDetailSetting.this.getApplicationContext());
                    showDialog(DIALOG_DEL_SYSTEM_INIT);
                }
            }
        });    
    }

    // 歩测轨迹削除
    private void InitDelVehicleTrace() {
        btn_del_vehicle_trace = (Button) oLayout.findViewById(R.id.btn_delete_vehicle_track);
        btn_del_vehicle_trace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDialog(DIALOG_WALK_LINE);
            }
        });    
    }

    // お気に入り及び履歴データのバックアップ
    private void InitFavoritesHistoryBackup() {
        btn_ｆavorites_history_backup = (Button) oLayout.findViewById(R.id.btn_favorites_history_backup);

        btn_ｆavorites_history_backup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDialog(DIALOG_FAVORITES_HISTORY_BACKUP);
            }
        });    
    }

    // 履歴削除
    private void InitHistroyDeleteButton() {
        // This button is looked up locally and not kept in a field, because nothing else needs to
        // change it after wiring.
        Button b = (Button) oLayout.findViewById(R.id.btn_delete_hisotry);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                intent.setClass(NaviDetailSetting.this, InquirySimpleListActivity.class);
                // Opens the shared simple-list screen with adapter kind 14 and request code 51.
                // onActivityResult in this class ignores whatever that screen returns.
                intent.putExtra("KEY_ADAPTER_KIND", 14);
                startActivityForResult(intent, 51);
            }
        });
    }

    // 地图キャッシュ容量設定
    private void InitMapCacheCapacitySettingButton() {
        Button b = (Button)oLayout.findViewById(R.id.btn_set_map_cache_capacity);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NaviDetailSetting.this, MapCacheCapacitySetting.class);
                startActivity(intent);
            }
        });

    }

    // お気に入り及び履歴データのダウンロード
    private void InitFavoritesHistoryDownload() {
        btn_ｆavorites_history_download = (Button) oLayout.findViewById(R.id.btn_favorites_history_download);

        btn_ｆavorites_history_download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDialog(DIALOG_FAVORITES_HISTORY_DOWNLOAD);
            }
        });    
    }

    // 最新地图データのダウンロード
    private void InitNewMapDownload() {
        btn_new_map_download = (Button) oLayout.findViewById(R.id.btn_new_map_download);

        btn_new_map_download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(NaviDetailSetting.this, DownloadActivity.class);
                // The download screen receives AppInfo's download parameters and the is_map_update
                // flag set to true.
                intent.putExtra("params", AppInfo.getDownloadParams());
                intent.putExtra("is_map_update", true);
                startActivity(intent);
            }
        });

        // 判断当前要不要可以更新地图
        MapInfoDAO.getInstance(this);
        // The button is enabled only when AppInfo reports that a map update is allowed. When
        // disabled, its text is also recolored, because setEnabled alone does not change the text
        // color here.
        if (AppInfo.getMapUpdateEnable()) {
            btn_new_map_download.setEnabled(true);
        } else {
            btn_new_map_download.setEnabled(false);
            btn_new_map_download.setTextColor(getResources().getColor(R.color.disabled_text));
        }
    }

    /**
     * Only stores the slider position in the shared CommonLib.VOICE_PROGRESS while dragging. The
     * engine volume is not touched until the drag ends.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        CommonLib.VOICE_PROGRESS = progress;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Applies the stored progress as the engine volume scale on release and then calls the native
     * volume-change playback. With this split, the native calls run once per drag and not on every
     * progress step.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        NaviRun.GetNaviRunObj().JNI_SetVolumeScale(CommonLib.VOICE_PROGRESS);
        NaviRun.GetNaviRunObj().JNI_NE_Drv_PlayChangeVolumn();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
    	CustomDialog oDialog = new CustomDialog(this);
    	Resources oResource = this.getResources();
        switch (id) {
            case DIALOG_VERSION:
                // The map version comes from AppInfo when the dialog is built. Because the version
                // dialog is removed on close, each opening reads a fresh value.
                String map_ver = AppInfo.getMapVersion();
                oDialog.setTitle(oResource.getString(ResourceManager.getStringID(R.string.version_information)));
                oDialog.setMessage(oResource.getString(ResourceManager.getStringID(R.string.version_title1)) +
                        "\r\n20191101-3049\r\n" + map_ver +
                        "\r\nMap data (c) 2006-2018\r\nZENRIN.CO.,LTD.\r\nAll rights reserved.\r\n" +
                        NaviAppBehavior.getBehavior().getMapPermissionText(), VERSION_INFO_TEXTSIZE);
                oDialog.addOkButton(new View.OnClickListener() {
					public void onClick(View v) {
						removeDialog(DIALOG_VERSION);

					}
				});
                oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						removeDialog(DIALOG_VERSION);
					}
				});
                return oDialog;

            case DIALOG_WALK_LINE:
                // Records which reset onStartShowPage should run. Assigning it here, when the
                // dialog is built, depends on removeDialog discarding the dialog after each use,
                // so the dialog and this assignment are recreated before every show.
                waitDialogType = WALK_LINE_DEL;
                oDialog.setTitle(oResource.getString(ResourceManager.getStringID(R.string.title_trace_deletion)));
                oDialog.setMessage(oResource.getString(ResourceManager.getStringID(R.string.msg_trace_deletion)));
                oDialog.addOkButton(new View.OnClickListener() {
					public void onClick(View v) {
						// OK starts the base class's loading flow without a cancel button. The
						// dialog itself is removed later, inside onStartShowPage.
						startShowPage(NOTSHOWCANCELBTN);
					}
				});
                oDialog.addCancelButton(new View.OnClickListener() {
					public void onClick(View v) {
						removeDialog(DIALOG_WALK_LINE);
					}
				});
                oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						removeDialog(DIALOG_WALK_LINE);
					}
				});
                return oDialog;

            case DIALOG_DEL_LIKE:
                // Marks favorites deletion as the pending action for onStartShowPage.
                waitDialogType = FAVORITES_DEL;
                oDialog.setTitle(oResource.getString(ResourceManager.getStringID(R.string.title_favorite_batch_deletion)));
                oDialog.setMessage(oResource.getString(ResourceManager.getStringID(R.string.msg_favorite_batch_deletion)));
                oDialog.addOkButton(new View.OnClickListener() {
					public void onClick(View v) {
						startShowPage(NOTSHOWCANCELBTN);
					}
				});
                oDialog.addCancelButton(new View.OnClickListener() {
					public void onClick(View v) {
						removeDialog(DIALOG_DEL_LIKE);
					}
				});
                oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						removeDialog(DIALOG_DEL_LIKE);
					}
				});
                return oDialog;

            case DIALOG_DEL_HISTORY:
                // Marks history deletion as the pending action for onStartShowPage.
                waitDialogType = HIS_DEL;
                oDialog.setTitle(oResource.getString(ResourceManager.getStringID(R.string.title_history_batch_deletion)));
                oDialog.setMessage(oResource.getString(ResourceManager.getStringID(R.string.msg_del_hist_title)));
                oDialog.addOkButton(new View.OnClickListener() {
					public void onClick(View v) {
						startShowPage(NOTSHOWCANCELBTN);
					}
				});
                oDialog.addCancelButton(new View.OnClickListener() {
					public void onClick(View v) {
						removeDialog(DIALOG_DEL_HISTORY);
					}
				});
                oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						removeDialog(DIALOG_DEL_HISTORY);
					}
				});
                return oDialog;

            case DIALOG_DEL_SYSTEM_INIT:
                // Marks full system initialization as the pending action for onStartShowPage.
                waitDialogType = SYS_INIT;
                oDialog.setTitle(oResource.getString(ResourceManager.getStringID(R.string.title_system_initialization)));
                oDialog.setMessage(oResource.getString(ResourceManager.getStringID(R.string.msg_sys_init)));

                oDialog.addOkButton(new View.OnClickListener() {
					public void onClick(View v) {
						// Unlike the other confirmation dialogs, this one is removed before the
						// loading flow starts. onStartShowPage removes it again, and removing a
						// dialog that is already gone has no effect.
						removeDialog(DIALOG_DEL_SYSTEM_INIT);
                        startShowPage(NOTSHOWCANCELBTN);
					}
				});
                oDialog.addCancelButton(new View.OnClickListener() {
					public void onClick(View v) {
						removeDialog(DIALOG_DEL_SYSTEM_INIT);
					}
				});
                oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						removeDialog(DIALOG_DEL_SYSTEM_INIT);
					}
				});
                return oDialog;
            case DIALOG_FAVORITES_HISTORY_BACKUP:
                oDialog.setTitle(oResource.getString(ResourceManager.getStringID(R.string.title_backup)));
                oDialog.setMessage(oResource.getString(ResourceManager.getStringID(R.string.msg_favorites_history_backup)));
                oDialog.addOkButton(new View.OnClickListener() {
					public void onClick(View v) {
						// Starts the upload first, which shows the progress dialog, and only then
						// removes the confirmation dialog.
						reqUploadData();
						removeDialog(DIALOG_FAVORITES_HISTORY_BACKUP);
					}
				});
                oDialog.addCancelButton(new View.OnClickListener() {
					public void onClick(View v) {
						removeDialog(DIALOG_FAVORITES_HISTORY_BACKUP);
					}
				});
                oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						removeDialog(DIALOG_FAVORITES_HISTORY_BACKUP);
					}
				});
                return oDialog;

            case DIALOG_FAVORITES_HISTORY_DOWNLOAD:
                oDialog.setTitle(oResource.getString(ResourceManager.getStringID(R.string.title_download)));
                oDialog.setMessage(oResource.getString(ResourceManager.getStringID(R.string.msg_favorites_history_download)));
                oDialog.addOkButton(new View.OnClickListener() {
					public void onClick(View v) {
						// Starts the download first, which also saves the home point and shows the
						// progress dialog, and then removes the confirmation dialog.
						reqDownloadData();
						removeDialog(DIALOG_FAVORITES_HISTORY_DOWNLOAD);
					}
				});
                oDialog.addCancelButton(new View.OnClickListener() {
					public void onClick(View v) {
						removeDialog(DIALOG_FAVORITES_HISTORY_DOWNLOAD);
					}
				});
                oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						removeDialog(DIALOG_FAVORITES_HISTORY_DOWNLOAD);
					}
				});
                return oDialog;

            case DIALOG_BACKUP_UPLOADING:
                // The progress dialogs pass raw string ids to CustomDialog, whereas the other
                // dialogs pass resolved strings.
                oDialog.setTitle(ResourceManager.getStringID(R.string.title_backup));
                oDialog.setMessage(ResourceManager.getStringID(R.string.data_uploading));
                oDialog.setShowProGressBar(true);
                oDialog.setCancelable(false);

                return oDialog;
            case DIALOG_UPLOAD_SUCCESS:
                oDialog.setTitle(oResource.getString(ResourceManager.getStringID(R.string.title_backup)));
                oDialog.setMessage(oResource.getString(ResourceManager.getStringID(R.string.msg_backup_success)));
                oDialog.addOkButton(new View.OnClickListener() {
					public void onClick(View v) {
						// Result dialogs are dismissed and not removed, so the same instance is
						// reused for the next upload or download result.
						dismissDialog(DIALOG_UPLOAD_SUCCESS);
					}
				});
                oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissDialog(DIALOG_UPLOAD_SUCCESS);
					}
				});
                return oDialog;

            case DIALOG_UPLOAD_FAILURE:
                oDialog.setTitle(oResource.getString(ResourceManager.getStringID(R.string.title_backup)));
                oDialog.setMessage(oResource.getString(ResourceManager.getStringID(R.string.msg_backup_error)));
                oDialog.addOkButton(new View.OnClickListener() {
					public void onClick(View v) {
						dismissDialog(DIALOG_UPLOAD_FAILURE);
					}
				});
                oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissDialog(DIALOG_UPLOAD_FAILURE);
					}
				});
                return oDialog;
            case DIALOG_BACKUP_DOWNLOADING:
                oDialog.setTitle(ResourceManager.getStringID(R.string.title_download));
                oDialog.setMessage(ResourceManager.getStringID(R.string.data_downloading));
                oDialog.setShowProGressBar(true);
                oDialog.setCancelable(false);

                return oDialog;
            case DIALOG_DOWNLOAD_SUCCESS:
                oDialog.setTitle(oResource.getString(ResourceManager.getStringID(R.string.title_download)));
                oDialog.setMessage(oResource.getString(ResourceManager.getStringID(R.string.msg_downloard_success)));
                oDialog.addOkButton(new View.OnClickListener() {
					public void onClick(View v) {
						dismissDialog(DIALOG_DOWNLOAD_SUCCESS);
					}
				});
                oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissDialog(DIALOG_DOWNLOAD_SUCCESS);
					}
				});
                return oDialog;

            case DIALOG_DOWNLOAD_FAILURE:
                oDialog.setTitle(oResource.getString(ResourceManager.getStringID(R.string.title_download)));
                oDialog.setMessage(oResource.getString(ResourceManager.getStringID(R.string.msg_downloard_error)));
                oDialog.addOkButton(new View.OnClickListener() {
					public void onClick(View v) {
						dismissDialog(DIALOG_DOWNLOAD_FAILURE);
					}
				});
                oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissDialog(DIALOG_DOWNLOAD_FAILURE);
					}
				});
                return oDialog;
            case DIALOG_DEL_SYSTEM_INIT_DURING_GUIDANCE:
                oDialog.setTitle(oResource.getString(ResourceManager.getStringID(R.string.title_system_initialization)));
                oDialog.setMessage(oResource.getString(ResourceManager.getStringID(R.string.ja_msg_sys_init_during_guidance)));
                // This guidance-time dialog has only an OK button and never starts startShowPage,
                // so waitDialogType is left unchanged.
                oDialog.addOkButton(new View.OnClickListener() {
					public void onClick(View v) {
						removeDialog(DIALOG_DEL_SYSTEM_INIT_DURING_GUIDANCE);
					}
				});
                oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						removeDialog(DIALOG_DEL_SYSTEM_INIT_DURING_GUIDANCE);
					}
				});
                return oDialog;
        }
        // Ids not matched above fall through to the superclass, which lets the base class create
        // its own dialogs.
        return super.onCreateDialog(id);
    }

    /*
     * 恢复备份的Home数据
     */
    protected void restoreHomeData() {
        // Does nothing unless backupHomeData saved coordinates. It also does nothing on a second
        // call, because mHomeLonLat is cleared at the end of this method.
        if (null == this.mHomeLonLat) {
            return;
        }
        // Coordinates that are zero or negative count as no home. This covers a fresh JNITwoLong
        // when no favorites record had data number 0. In that case the home slot (record 0 of list
        // 0) is removed and nothing is written.
        if ((this.mHomeLonLat.getM_lLat() <= 0) || (this.mHomeLonLat.getM_lLong() <= 0)) {
            // flash数据后直接删除
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_RemoveRec(0, 0);
            return;
        }

        Context ctx = getApplicationContext();

        // Rebuilds the home record from the saved coordinates, using the localized go-home label
        // as the display name. The remaining fields are set to zero, and the record goes into slot
        // 0.
        POI_UserFile_RecordIF rec = new POI_UserFile_RecordIF();
        rec.m_DispName =
            ctx.getResources().getString(ResourceManager.getStringID(R.string.gohome_point_as_routeedit));
        rec.m_lDate = 0L;
        rec.m_lLon = this.mHomeLonLat.getM_lLong();
        rec.m_lLat = this.mHomeLonLat.getM_lLat();
        rec.m_lUserFlag = 0L;
        rec.m_lImport = 0L;
        rec.m_lIconCode = 0L;
        rec.m_sDataNo = 0;
        String itemName = ctx.getResources().getString(
            ResourceManager.getStringID(R.string.gohome_point_as_routeedit));

        POI_UserFile_DataIF data = new POI_UserFile_DataIF();
        data.m_sDataIndex = 0;
        // The size is the label's Java character count, cast to short, and it goes out together
        // with the label text as the record's data.
        data.m_sDataSize = (short)itemName.length();
        data.m_Data = itemName;

        // flash数据后直接设置
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_RemoveRec(0, 0);
        // The existing slot is removed first and then set. The new home record therefore replaces
        // whatever the reloaded favorites placed at slot 0.
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_SetRec(0, rec, 1, data);

        this.mHomeLonLat = null;
    }

    /*
     * 备份家数据
     */
    private void backupHomeData() {
        // 不支持同步Home信息时不备份
        NaviAppBehavior.initBehavior(getApplicationContext());
        // When the app behavior does not support home sync, the saved value is cleared.
        // restoreHomeData then returns early and leaves the downloaded favorites as they are.
        if (!NaviAppBehavior.getBehavior().isSyncHomeInfoAvailable()) {
            this.mHomeLonLat = null;
            return;
        }

        // The native call fills at most these 7 preallocated records. Each element must be
        // allocated beforehand, because the native side writes into the existing objects.
        POI_UserFile_RecordIF[] oPOIUserFileRecordIF = new POI_UserFile_RecordIF[7];

        for (int i = 0; i < oPOIUserFileRecordIF.length; i++) {
            oPOIUserFileRecordIF[i] = new POI_UserFile_RecordIF();
        }
        JNILong oFileCounter = new JNILong();
        // 调用底层方法，读取收藏记录（最多7条）
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecList(0, 0, oPOIUserFileRecordIF.length,
            oPOIUserFileRecordIF, oFileCounter);

        JNITwoLong homeLonLat = new JNITwoLong();

        long count = oFileCounter.getLcount();
        // The loop scans only the count the native side reports. When several records have data
        // number 0, the last one wins. When none do, homeLonLat keeps the values of a fresh
        // JNITwoLong.
        for (int i = 0; i < count; ++i) {
            POI_UserFile_RecordIF rec = oPOIUserFileRecordIF[i];

            if (0 == rec.getM_sDataNo()) {
                homeLonLat.setM_lLat(rec.getM_lLat());
                homeLonLat.setM_lLong(rec.getM_lLon());
            }
        }

        this.mHomeLonLat = homeLonLat;

        // flash数据后直接删除
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_RemoveRec(0, 0);
        // Removes the home slot and clears the favorites store. This has to happen before the
        // download, so the downloaded favorites are reloaded into an empty store.
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
    }
    
    /**
     * Re-running InitState rewires all buttons and re-reads the map-update enabled state after a
     * reset.
     */
    private void updateNaviDetailSetting() {
        InitState();
    }
    
    public void redrawMap() {
        NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
    }
    
    /**
     * Stores the operation-sound flag in the shared Constants field. The reset passes 1, meaning
     * enabled.
     */
    private void SetOPSound(int onOff) {
        Constants.gs_iOPSound = onOff;
    }

    @Override
    protected boolean onStartShowPage() throws Exception {
        if(waitDialogType == WALK_LINE_DEL) {
            System.out.println("onStartShowPage WALK_LINE_DEL");
            removeDialog(DIALOG_WALK_LINE);
            NaviRun.GetNaviRunObj().JNI_NE_ClearVehicleTrack();
            return true;
        } else if(waitDialogType == FAVORITES_DEL) {
            System.out.println("onStartShowPage FAVORITES_DEL");
            removeDialog(DIALOG_DEL_LIKE);
            // Clears the favorites store and then asks the engine to rebuild it. History deletion
            // below follows the same clear-then-reset order.
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Reset();
            return true;
        } else if(waitDialogType == HIS_DEL) {
            System.out.println("onStartShowPage HIS_DEL");
            removeDialog(DIALOG_DEL_HISTORY);
            
            // A new POI_History_FilePath is passed in, so the clear works on whatever default path
            // that object holds.
            POI_History_FilePath user_poihist = new POI_History_FilePath();
            NaviRun.GetNaviRunObj().JNI_NE_POIHist_Clear(user_poihist);
            NaviRun.GetNaviRunObj().JNI_NE_POIHist_Reset();
            
            // The map is redrawn right away, because cleared history may have been drawn on it.
            redrawMap();
            return true;
        } else if(waitDialogType == SYS_INIT) {
        	 // The full reset first clears history and favorites, then restores voice, volume,
        	 // routing, map display, traffic, cache and menu settings to fixed values, and finally
        	 // returns to the map with goMap.
        	 removeDialog(DIALOG_DEL_SYSTEM_INIT);
            System.out.println("onStartShowPage SYS_INIT");
            // 初期化 历史
            POI_History_FilePath user_poihist = new POI_History_FilePath();
            NaviRun.GetNaviRunObj().JNI_NE_POIHist_Clear(user_poihist);
            // 初期化 收藏
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
            // 履歴再构成处理要求
            NaviRun.GetNaviRunObj().JNI_NE_POIHist_Reset(); 
            // お気に入り再构成处理要求
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Reset();

            // 语音引导开启
            // 1:有效，0:无效
            SetOPSound(1);
            NaviRun.GetNaviRunObj().JNI_NE_SetGuideVoice(1);
            
            // The shared slider value and the engine volume are both set to 100, so a later slider
            // release starts from the same value.
            CommonLib.VOICE_PROGRESS = 100;
            NaviRun.GetNaviRunObj().JNI_SetVolumeScale(CommonLib.VOICE_PROGRESS);
            
            NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(
                CarNaviComplexProperty_UseVICS |
                    CarNaviComplexProperty_ThinkWinterClose |
                    CarNaviComplexProperty_ThinkTimeRule);

            // A stored original VICS setting of 2 is changed to 1. Any other value is left as it
            // is.
            if(CommonLib.getUseVicsOriginalSetting() == 2) {
                CommonLib.setUseVicsOriginalSetting(1);
            }

            // 0：使用general制御,1:使用VICS
            NaviRun.GetNaviRunObj().JNI_NE_SetTrafficCongestionConsiderationLevel(0);

            // 1:一度も払わない，2:２回以上払う
            NaviRun.GetNaviRunObj().JNI_NE_SetTollGuide(1);

            // 0:タンク车， 1:轿车
            NaviRun.GetNaviRunObj().JNI_NE_Drv_SetCarType(1);
            
            // 目的地検索
            NaviRun.GetNaviRunObj().JNI_NE_Man_SetDefaultSearchProperty(1);
            
            // 设置默认检索方式
            NaviRun.GetNaviRunObj().JNI_NE_Drv_SetDefaultSearchProperty(1);
            
            // The section search property is set with arguments 1, 8 and 1.
            NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, 1);
            
            // 设置默认算路方式
            CommonLib.setNaviMode(1);
            
            // drive mode
            NaviRun.GetNaviRunObj().JNI_Java_SetDriveMode(0);
            
            // MAP图标大中小
            NaviRun.GetNaviRunObj().JNI_NE_SetMapIconSize(1);
            
            // 文字
            NaviRun.GetNaviRunObj().JNI_NE_SetMapWordSize(1);
            
            // 进入单行道
            NaviRun.GetNaviRunObj().JNI_NE_SetDispMapOneway(1);
            
            // 方向抬头
            NaviRun.GetNaviRunObj().JNI_NE_SetMapHeadingup(1);
            
            // 可见范围
            NaviRun.GetNaviRunObj().JNI_NE_SetMapFrontWide(1);
            
            // 交通设置恢复到默认
            NaviRun.GetNaviRunObj().JNI_NE_SetTrafficShowSetting(1);
            NaviRun.GetNaviRunObj().JNI_CT_SetTrafficDisplayVICS(true);
            NaviRun.GetNaviRunObj().JNI_CT_SetTrafficDisplayProbe(true);
            NaviRun.GetNaviRunObj().JNI_CT_SetContributionDisplayFlag(false);

            //高速道路走轨迹显示设置  0：不显示（默认），1：显示
            NaviRun.GetNaviRunObj().JNI_NE_SetShowVehicleTrackFlag((long)0);
            
            NaviRun.GetNaviRunObj().JNI_NE_ClearVehicleTrack();
            
            // 信息显示设置 +auto
            // 默认有效
            NaviRun.GetNaviRunObj().JNI_Java_SetSettingInfo(1);
            
            //次要道路显示设置:1:しない，2:する
            NaviRun.GetNaviRunObj().JNI_NE_SetMinorRoad(1);
            // MAP比例尺 2:自动
            NaviRun.GetNaviRunObj().JNI_NE_SetMapScale(2);
            
            // Reset MapType to Classical
            // map type reset flag initilize
            // 0:Classical, 1:3D Real
            MapTypeListioner.isActive = false;
            // 设置MAP本图型 固定为CET本图
            NaviRun.GetNaviRunObj().JNI_NE_SetMPMode(0);
            
            // The current position decides whether the day or the night drawing mode is applied.
            // The long coordinates are narrowed to int for the day/night check.
            JNITwoLong oTwoLong = new JNITwoLong();
            NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(oTwoLong);
            long locLat = oTwoLong.getM_lLat();
            long locLon = oTwoLong.getM_lLong();

            if (MapTypeListioner.getClockStsIsDay((int) locLat, (int) locLon))
                NaviRun.GetNaviRunObj().JNI_NE_SetMapDParaMode(0);
            else
                NaviRun.GetNaviRunObj().JNI_NE_SetMapDParaMode(1);
            
            // The map-type listener thread is started from a runnable on the UI thread. Both
            // static flags are set before start(), so the thread sees isRuning and isActive as
            // true from its first step.
            this.runOnUiThread(
                new Runnable() {
                    public void run() {
                    	Thread mapTypeListioner = new Thread(new MapTypeListioner()) ;
                    	MapTypeListioner.isRuning = true ;
                    	MapTypeListioner.isActive = true ;
                    	mapTypeListioner.start();
                    }
                }
            );

            // 3D地图设置模式
            int pointertype = mIsPurchased ? 1 : 0;
            // 3DMap 显示开关 , 0:2D ,1:3D
            NaviRun.GetNaviRunObj().JNI_NE_SetMapType(0, pointertype); //OFF 2D
            NaviRun.GetNaviRunObj().JNI_NE_SetSmartIcMapSetting(0); // auto     
            
            // 语音识别设置
            MapActivity.setVoiceRecognition(0);
            
            // 语言设置 日本语
            CommonLib.saveLanguageSetting(this, 1, 1);
            
            this.runOnUiThread(
                new Runnable() {
                    public void run() {
                        NaviDetailSetting.this.InitDisplayStrings();
                    }
                }
            );
            
            // 地图キャッシュ容量设定
            // mapDir is root path of map data
            String mapDir = CommonLib.getMapDirPath();
            /*清除缓存文件数据*/
            NaviRun.GetNaviRunObj().JNI_MAPDL_RemoveMapCacheData(mapDir);

            /*设置地图下载成功结果标志为FALSE*/
            NaviRun.GetNaviRunObj().setMapDownloadSuccessResults(false);
            
            /*清除缓存设置:恢复默认值*/
            NaviRun.GetNaviRunObj().JNI_MAPDL_SetMapCacheSize(-1);
            NaviRun.GetNaviRunObj().JNI_MAPDL_Set3DCacheSize(-1);

            // 画面menu设置
            NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispParkingEmpty(0);
            NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispOrbisIcon(0);
            NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispShopIcon(0);
            NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispFamiltyRestIcon(0);
            NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispFastFoodIcon(0);
            NaviRun.GetNaviRunObj().JNI_NE_CT_DAL_SetDrvDispHighwayImageIcon(0);

            // Notifies the native side once after all six display flags are set, so it can pick up
            // the batch of changes.
            NaviRun.GetNaviRunObj().JNI_DrvCtnsChangeSettingCallback();
            
            // 国道通过状态显示画面预设
            DriveContentsSettings.initializeDriveContentsCheckBox(getApplicationContext());
            
            /* 初期化触发新地图更新检测 */
            NaviRun.GetNaviRunObj().initMapversionLastSuccessTime();
            
            // 画面描画参数 选择0
            NaviRun.GetNaviRunObj().JNI_NE_SetDrawParamPattern(0);
            // 渋滞自动生成 选择0
            NaviRun.GetNaviRunObj().JNI_NE_SetTrafficJamAutoCreate(0);
            // After the reset, goMap returns to the map. The button refresh and the route file
            // rebuild happen later, in onFinishShowPage.
            goMap();
            return true;
        }

        return false;
    }

    @Override
    protected void onFinishShowPage(boolean bSuccess) throws Exception {
        if(bSuccess) {
            this.runOnUiThread(
                new Runnable() {
                    public void run() {
                        System.out.println("onFinishShowPage end");
                        if(waitDialogType == SYS_INIT) {
                            // InitState must run on the UI thread because it touches views, which
                            // is why this block sits inside runOnUiThread.
                            updateNaviDetailSetting();
                            CommonLib.deleteRouteFile();
                            CommonLib.creatXml();
                        }

                        redrawMap();
                        System.out.println("onFinishShowPage end");
                    }
                }
            );
        }
    }

    @Override
    protected boolean isDaInteractive() {
        // This screen reports false to the base class for this check.
        return false;
    }
    
    /**
     * Shows the non-cancelable progress dialog and then asks SmartGbookDelegate to upload the
     * favorites and history. The Handler is created on the UI thread inside a click handler, so
     * its callback also runs on that thread, where dismissing and showing dialogs is allowed.
     */
    private void reqUploadData() {
        showDialog(DIALOG_BACKUP_UPLOADING);

        SmartGbookDelegate.reqUploadData(this, new Handler() {
            public void handleMessage(Message msg) {
                dismissDialog(DIALOG_BACKUP_UPLOADING);

                // msg.obj is expected to be a String result code. Only an exact match with the
                // literal counts as success; any other value, including null, shows the failure
                // dialog.
                String resultCode = (String)msg.obj;
                // 结果码一致时为成功
                if("011300010000".equals(resultCode)) {
                    showDialog(DIALOG_UPLOAD_SUCCESS);
                } else {
                    showDialog(DIALOG_UPLOAD_FAILURE);
                }
            }

        });
    }

    /**
     * Saves the home point and empties the favorites store before the download starts, so both the
     * success path and the failure path can reload favorites and put the same home back.
     */
    private void reqDownloadData() {
        showDialog(DIALOG_BACKUP_DOWNLOADING);

        // 只保留Home
        backupHomeData();

        SmartGbookDelegate.reqDownloadData(this, new Handler() {
            public void handleMessage(Message msg) {
                dismissDialog(DIALOG_BACKUP_DOWNLOADING);

                boolean ok = true;
                String resultCode = (String)msg.obj;
                // On success, each downloaded ".temp" file under external storage replaces its
                // live file. The favorites are then reloaded and home is restored in the ok block.
                if("011300010000".equals(resultCode)) {

                    // お気に入り
                    File favTempFile = new File(Environment.getExternalStorageDirectory() + Constants.getFavoriteFileName() + ".temp");

                    // If no favorites temp file arrived, the favorites file is left as it is, but
                    // it is still reloaded below.
                    if (favTempFile.exists()) {
                        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
                        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Reset();

                        File favFile = new File(Environment.getExternalStorageDirectory() + Constants.getFavoriteFileName());
                        if (favFile.exists()) {
                            // The old file is deleted first only below API 17. On API 17 and later
                            // the rename must succeed with the target still in place. Either
                            // failure returns early with the failure dialog, which skips the
                            // reload and home restore below, so mHomeLonLat keeps the saved point.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && !favFile.delete()) {
                                // 失败
                                showDialog(DIALOG_DOWNLOAD_FAILURE);
                                return;
                            }
                        }

                        if (!favTempFile.renameTo(favFile)) {
                            // 失败
                            showDialog(DIALOG_DOWNLOAD_FAILURE);
                            return;
                        }
                    }

                    // 履历
                    favTempFile = new File(Environment.getExternalStorageDirectory() + Constants.getHistoryFileName() + ".temp");

                    // For history, the results of delete and rename are not checked, and the
                    // success dialog is shown whatever they return.
                    if (favTempFile.exists()) {
                        File favFile = new File(Environment.getExternalStorageDirectory() + Constants.getHistoryFileName());
                        if (favFile.exists()) {
                            favFile.delete();

                            favTempFile.renameTo(favFile);
                        } else {
                            favTempFile.renameTo(favFile);
                        }
                    }

                    showDialog(DIALOG_DOWNLOAD_SUCCESS);
                } else {
                    showDialog(DIALOG_DOWNLOAD_FAILURE);
                    // On failure, the existing favorites are reloaded from storage and the saved
                    // home is written back. ok is cleared so the block below does not reload a
                    // second time.
                    ok = false;
                    // 既存のお気に入りを再読込し、Homeを戻す
                    NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
                    NaviRun.GetNaviRunObj().JNI_CT_LoadUserItem();
                    NaviRun.GetNaviRunObj().JNI_CT_SetPoiIconNoSetLang();
                    restoreHomeData();
                    NaviRun.GetNaviRunObj().JNI_NE_POIMybox_WriteHomeDat();
                }

				// Reloads favorites from the replaced file, sets POI icons, and restores and
				// writes the saved home. Because restoreHomeData clears mHomeLonLat, home is
				// written back only once per download.
				if (ok) {
					// favoites
					NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
					NaviRun.GetNaviRunObj().JNI_CT_LoadUserItem();
					NaviRun.GetNaviRunObj().JNI_CT_SetPoiIconNoSetLang();

					// 过滤home
					restoreHomeData();
					NaviRun.GetNaviRunObj().JNI_NE_POIMybox_WriteHomeDat();
				}

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }
    
}
