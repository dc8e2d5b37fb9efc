/*
 * On each resume, either terminates the app and closes this screen, or reads "truenaviaction" from
 * formParams and forwards it. NAVI_SET_DESTINATION_FROM_VA sends its "callvaactionnavipara" data
 * to CallNavi.requestFromVA; any other action goes with its "truenaviactionlist" to
 * startNaviForFake.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNavi;

public class FakeNaviActivity extends BaseFormActivity {

    @Override
    public void onResume() {
        super.onResume();

        if(AppMain.isTerminateEnabled()){
            //アプリ強制終了
            AppMain.terminate();
            finish();
        }else{
            Bundle params = getIntent().getExtras().getBundle("formParams");

            String naviAction = params.getString("truenaviaction");
            if (naviAction.equals("NAVI_SET_DESTINATION_FROM_VA")) {
                String data = params.getString("callvaactionnavipara");
                CallNavi.requestFromVA(this,data);
            } else {
                ArrayList truenaviactionlist = (ArrayList)params.getSerializable("truenaviactionlist");
                startNaviForFake(naviAction, truenaviactionlist);
            }
        }
    }
}
