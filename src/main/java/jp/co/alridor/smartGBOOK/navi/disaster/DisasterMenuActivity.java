/*
 * Menu screen for disaster navigation whose buttons relaunch PNDNavi with extras that select
 * either a current-position map display or a cache update. During onCreate it builds the layout,
 * switches off the scroll controls and, if guidance is running or a route already exists, raises a
 * confirmation dialog through showDialog and onCreateDialog. Confirming ends guidance or clears
 * the route, while cancelling either dialog leaves the screen through goBack. Each onResume
 * enables the two map buttons only when the native layer reports a disaster cache directory.
 */
package jp.co.alridor.smartGBOOK.navi.disaster;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.MainMenu;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBar;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficIF;

public class DisasterMenuActivity extends MainMenu
{    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the flag is already in place while the base class runs its
        // own creation.
        setIsAbnormalActivityStart(false);
        super.onCreate(savedInstanceState);
        
        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(R.layout.disaster_navi_menu, null);
        this.setViewInWorkArea(rootView);
        
        ScrollTool oScrollTool = new ScrollTool(this);
        this.setViewInOperArea(oScrollTool);
        // The scroll tool placed in the operation area drives the ScrollBox found in the inflated
        // layout.
        oScrollTool.bindView((ScrollBox)findViewById(R.id.map_area));
        
        Button downBtn = (Button)oScrollTool.findViewById(R.id.btn_down);
        // The down button and scrollbar are disabled as soon as they are bound, so paging starts
        // inactive on this screen.
        downBtn.setEnabled(false);
        
        ScrollBar scrollBar =(ScrollBar) oScrollTool.findViewById(R.id.scrollBar);
        scrollBar.setEnabled(false);
        
        getIntent();
        
        Button button = (Button)findViewById(R.id.btnGoBack);
        button.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goBack();
            }
        });
        
        // The header map button and the display button below share one handler, and onResume
        // enables or disables both together.
        button = (Button)findViewById(R.id.btnGoMap);
        button.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dispCurrentPositionButtonClick(v);
            }
        });
        
        TextView detailText = (TextView)findViewById(R.id.disaster_navi_disp_detail_text);
        // Label and button texts are resolved through ResourceManager.getStringID rather than
        // taken from the resource ids directly.
        detailText.setText(ResourceManager.getStringID(R.string.disaster_navi_disp_detail_text));
        
        button = (Button)findViewById(R.id.disaster_navi_disp_button);
        button.setText(ResourceManager.getStringID(R.string.disaster_navi_disp_button_text));
        button.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				dispCurrentPositionButtonClick(v);
			}
        });
        
        detailText = (TextView)findViewById(R.id.disaster_cache_update_detail_text);
        detailText.setText(ResourceManager.getStringID(R.string.disaster_cache_update_detail_text));
        
        button = (Button)findViewById(R.id.disaster_cache_update_button);
        button.setText(ResourceManager.getStringID(R.string.disaster_cache_update_button_text));
        button.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				cacheUpdateButtonClick(v);
			}
        });
        
        /* タイトル表示 */
        setTitleString(this.getResources().getString(ResourceManager.getStringID(R.string.disaster_navi_menu_title)));
        
        /* 現在誘導中の場合にアラートを表示　*/
        if (CommonLib.isNaviStart() == true)
        {
            // Running guidance takes precedence: the route-cancel dialog is considered only when
            // guidance has not started.
            showDialog(12290);
        }
        else
        {
            /* ルートが生成されている場合、ルートキャンセルのアラートを表示　*/
            MapView mapView = MapView.getInstance();
            // MapView.getInstance is null-checked because no map view may exist yet.
            if ((mapView != null) && (mapView.isHasRoute() == true))
            {
                showDialog(12333);
            }
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // isDialog records whether one of the ids below was handled; otherwise the base class
        // builds the dialog.
        Dialog dialog = null;
        boolean isDialog = false;
        
        // Both the cancel button and a cancel of the dialog itself go through goBack, so declining
        // the prompt leaves this menu rather than keeping it open with guidance or a route still
        // active.
        OnCancelListener onCancel = new OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                goBack();
            }
        };
        
        OnClickListener onCancelClick = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goBack();
            }
        };
        
        final CustomDialog _dialog = new CustomDialog(this);
        
        switch (id)
        {
            case 12290:
                dialog = _dialog;
                isDialog  = true;
                
                _dialog.setTitle(ResourceManager.getStringID(R.string.txt_navi_exit_title));
                _dialog.setMessage(ResourceManager.getStringID(R.string.txt_navi_exit));
                _dialog.addOkButton(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Guidance is ended before the dialog closes, and OK keeps the user on
                        // this menu.
                        guideEnd();
                        _dialog.dismiss();
                    }
                });
                _dialog.addCancelButton(onCancelClick);
                _dialog.setOnCancelListener(onCancel);
                break;

            case 12333:
                dialog = _dialog;
                isDialog  = true;
                
                _dialog.setTitle(ResourceManager.getStringID(R.string.txt_navi_cancel_title));
                _dialog.setMessage(ResourceManager.getStringID(R.string.txt_navi_cancel));
                _dialog.addOkButton(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The route is cleared on the activity hosting the map view only when that
                        // host is a MapActivity; the native route resources are deleted in either
                        // case.
                        Context context = MapView.getInstance().getContext();
                        
                        if ((context instanceof MapActivity) == true)
                        {
                            ((MapActivity) context).clearRoute();
                        }

                        NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
                        _dialog.dismiss();
                    }
                });
                _dialog.addCancelButton(onCancelClick);
                _dialog.setOnCancelListener(onCancel);
                break;

            default:
                // 何もしない
                break;
        }
        
        // Ids other than the two above fall through to the base class implementation.
        if (isDialog == false)
        {
            dialog = super.onCreateDialog(id);
        }
        
        return dialog;
    }
    
    /**
     * Restores the saved VICS display settings first, then ends guidance through
     * CommonLib.guideEnd with true.
     */
    protected void guideEnd()
    {
        /* VICSの表示設定を復元 */
        CommonLib.rollbackVicsOriginalSettings();
        
        /* 誘導終了 */
        CommonLib.guideEnd(true);
    }
    
    @Override
    protected void onResume()
    {
        // Mesh map selection mode is switched off every time this screen comes to the front.
        NaviRun.instance().JNI_CT_SetSelectMeshMapMode(false);
        
        // Checked on each resume rather than once in onCreate, so returning after a cache update
        // refreshes whether the map buttons can be used.
        boolean isCacheFolderExist = NaviRun.instance().JNI_DAL_ExistDisasterCacheDirectory();
        
        Button button = (Button)findViewById(R.id.btnGoMap);
        Button button2 = (Button)findViewById(R.id.disaster_navi_disp_button);
        button.setEnabled(isCacheFolderExist);
        button2.setEnabled(isCacheFolderExist);
        super.onResume();
    }
    
    /**
     * REORDER_TO_FRONT brings an existing PNDNavi activity forward instead of stacking a new one;
     * it is sent car_location true and DisasterNaviMode 1.
     */
    void dispCurrentPositionButtonClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), PNDNavi.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        intent.putExtra("car_location", true);
        intent.putExtra("DisasterNaviMode", 1);

        startActivity(intent);
    }
    
    /**
     * Same launch as the display button, but with car_location false and DisasterNaviMode 3 for
     * the cache update path.
     */
    void cacheUpdateButtonClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), PNDNavi.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        intent.putExtra("car_location", false);
        intent.putExtra("DisasterNaviMode", 3);

        startActivity(intent);
    }
    
    /**
     * Reuses the map through goMap when a MapView exists; otherwise it sends a fixed SPML map
     * request, every field zero, to SubmitTrafficIF.NaviXmlParse together with an intent carrying
     * the launcher operation.
     */
    private void goToMap()
    {
        if (MapView.getInstance() != null)
        {
            goMap();
        }
        else
        {
            final String mapXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "<SPML>\n" +
                    "  <MAP_INF>\n" +
                    "    <MAP_FLG>0</MAP_FLG>\n" +
                    "    <MAP_VER>0</MAP_VER>\n" +
                    "    <MAP_URL>0</MAP_URL>\n" +
                    "  </MAP_INF>\n" +
                    "</SPML>\n";
            
            Intent intent = new Intent();
            intent.putExtra("LUNCHER_OPERATION", "startNaviFromLauncher");
            
            // 画面遷移response
            String naviResXml = SubmitTrafficIF.NaviXmlParse(intent, mapXml);
            // Only the one accepted response string lets the launch go ahead; any other result,
            // null included, returns without starting PNDNavi.
            if(!"011300010000".equals(naviResXml))
            {
                return;
            }
            
            // Class and flags are set after parsing, on the same intent that NaviXmlParse was
            // given.
            intent.setClass(this, PNDNavi.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            startActivity(intent);
        }
    }
}
