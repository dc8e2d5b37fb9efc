/*
 * Map data download error screen shown inside the menu work area: two message lines and a retry
 * button, with the map and back buttons hidden. Retry brings PNDNavi to the front;
 * REORDER_TO_FRONT moves an existing instance up instead of stacking a new one. The slide-menu
 * button is shown only in portrait. It is refreshed on resume and on the orientation notice
 * BaseActivity sends to onOrientationChanged, and tapping it opens the launcher top menu with
 * START_LAUNCHER_TOP_MENU_FROM_RETRY.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;

public class BaseMapDataDownloadError extends MenuBaseActivity{
	
	/*
	 * 定義
	 */
	public static final int START_LAUNCHER_TOP_MENU_FROM_RETRY = 151;   
	
	
	/*
	 * インスタンス
	 */
	LinearLayout oLayout;
	

	@Override
	protected void onPause() {
		super.onPause();
	}
    	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// レイアウトの読み込み
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflated with no parent; setViewInWorkArea places it in the menu layout.
		oLayout = (LinearLayout) layoutInflater.inflate(R.layout.caution_retry_map_info, null);

		// ワークエリアにセット
		setViewInWorkArea(oLayout);
		
		// 一行目テキスト
		TextView tvMessageAbove = (TextView)oLayout.findViewById(R.id.tv_message_above);
		tvMessageAbove.setText(ResourceManager.getStringID(R.string.map_download_error_result_msg1));
		
		// 二行目テキスト
		TextView tvMessageBelow = (TextView)oLayout.findViewById(R.id.tv_message_below);
		tvMessageBelow.setText(ResourceManager.getStringID(R.string.map_download_error_result_msg2));
		
		// ボタン
		Button btnRetry = (Button)oLayout.findViewById(R.id.btn_retry);
		btnRetry.setText(ResourceManager.getStringID(R.string.map_download_error_result_btn));		
		btnRetry.setOnClickListener( new View.OnClickListener() {

			public void onClick(View arg0) {
				// PNDNaviに遷移する
				Intent intent = new Intent();
				// The application context is enough here because only a class name is needed.
				intent.setClass(getApplicationContext(), PNDNavi.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				BaseMapDataDownloadError.this.startActivity(intent);
			}
		});
		
		// 地図ボタンと戻るボタンを非表示にする
		showGoMapButton(false);
		showbackButton(false);
	}

	
    @Override
    public void onResume()
    {
        super.onResume();

        // Done on every resume so the button matches an orientation that changed while the screen
        // was away.
        updateSlideMenuBtn();
    }
    @Override
    public void onOrientationChanged() {
        updateSlideMenuBtn();
    }

    private void updateSlideMenuBtn() {
        Button slideMenuBtn = (Button)findViewById(R.id.btn_slide_menu);

        // Portrait shows the button and reattaches its listener; landscape removes it from layout
        // with GONE.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            slideMenuBtn.setVisibility(View.VISIBLE);

            slideMenuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	SmartGbookDelegate.startLauncher(BaseMapDataDownloadError.this, START_LAUNCHER_TOP_MENU_FROM_RETRY);
                }
            });

        } else {
            slideMenuBtn.setVisibility(View.GONE);
        }
    }
}
