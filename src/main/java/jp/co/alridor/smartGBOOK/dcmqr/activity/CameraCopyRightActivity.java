package jp.co.alridor.smartGBOOK.dcmqr.activity;

import android.app.Activity;
import android.os.Bundle;

import jp.co.alridor.smartGBOOK.dcmqr.R;

/**
 * 相机扫描QR版权
 */
public class CameraCopyRightActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_copyright);
	}
}
