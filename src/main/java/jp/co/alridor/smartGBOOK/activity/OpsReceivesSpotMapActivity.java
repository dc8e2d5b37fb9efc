/*
 * Shows the receiving spots passed in from the previous screen as pins on a web-based map, and
 * opens a detail screen when the page reports a pin's details. Before the base onCreate runs,
 * prepareFormData turns the incoming form item into pin entries and stores them in the intent as
 * "formData"; the item is either a list under "receives" or a single spot. updateData loads the
 * map page centred on spotLat/spotLon. MyInterface drops the pins once the page reports completion
 * and hands detail payloads to showDetail. keepSelf is set just before each forward navigation so
 * that onPause keeps the activity alive; any other pause finishes it.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 受入地点地図画面アクティビティ
 */
public class OpsReceivesSpotMapActivity extends BaseRasterMapActivity {	

	/**
	 * Form item received from the previous screen; prepareFormData fills it and it is handed back
	 * when returning to the list.
	 */
	private FormItem itemIn = null;
	/**
	 * Map centre in microdegrees; updateData divides by 1,000,000, so 35681383 becomes 35.681383.
	 */
	private int spotLat = 35681383;
	private int spotLon = 139766082;
	/**
	 * True only between starting a forward navigation and the next onPause.
	 */
	private boolean keepSelf = false;	

	public void onCreate(Bundle savedInstanceState) {
		
		// formData must be in the extras before super.onCreate reads them; when the intent has no
		// extras, nothing is added.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			extras.putSerializable("formData", prepareFormData());
			intent.putExtras(extras);
		}
		
		super.onCreate(savedInstanceState);
		
		// finish() only schedules closing, so the rest of onCreate still runs.
		if(!hasAuthorizedInfo()){
			Log4z.trace("### No authorization information was found. "+this);
			finish();
		}
		
		keepSelf = false;		
	}
	
	/**
	 * Builds one pin entry per receiving spot with action "ops-receives-detail", copies telno and
	 * location, and sets pinType "1"; returns an empty list when no form item arrived.
	 */
	protected ArrayList<FormItem> prepareFormData() {
		
		ArrayList<FormItem> formData = new ArrayList<FormItem>();
		
		// 遷移元情報があれば取得 		
		if(getIntent().getExtras() != null){
			Bundle formParamsInner = getIntent().getExtras().getBundle("formParams");		
			if (formParamsInner != null) {
				itemIn = (FormItem) formParamsInner.getSerializable("formItem");
			}			
		}
		
		if(itemIn == null){
			return formData;
		}
		
		// 複数地点の場合
		if(itemIn.map.get("receives") != null){
			// The "receives" value is cast unchecked to a list of FormItem.
			ArrayList<FormItem> receivesInfo = (ArrayList<FormItem>) itemIn.map.get("receives");
			for(FormItem item : receivesInfo){
				
				FormItem value = new FormItem(item.getId(),item.getValue(),item.getExtra(),"ops-receives-detail",0);
				// 選択地点の電話番号 
				String tel = (String) item.map.get("telno");
				value.map.put("telno",tel);
				// 選択地点の緯度経度
				String loc = (String) item.map.get("location");
				value.map.put("location",loc);
				value.map.put("pinType", "1");
				formData.add(value);				
			}	
		}
		// 単一地点の場合
		else{			
			FormItem value = new FormItem(itemIn.getId(),itemIn.getValue(),itemIn.getExtra(),"ops-receives-detail",0);
			// 選択地点の電話番号			
			String tel = (String) itemIn.map.get("telno");
			value.map.put("telno",tel);
			// 選択地点の緯度経度
			String loc = (String) itemIn.map.get("location");
			value.map.put("location",loc);
			
			
			value.map.put("pinType", "1");
			formData.add(value);
		}
		
		return formData;
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		itemIn = null;
	}
	
	public boolean onCreateOriginalOptionMenu(Menu menu) {

		//リストへ戻る
		createOriginalOptionMenu(menu, R.menu.actionbar_head_menu_list);
		
		return true;
	}	

	/**
	 * Returns true for every id, including ones not handled here.
	 */
	public boolean onOptionsItemSelected (MenuItem item){
		
		switch (item.getItemId()) {
		case R.id.actionbar_menu_list:  // 受入リストへ
				
				// Set before navigating so the onPause caused by the new screen does not finish
				// this one.
				keepSelf = true;
				Bundle nextFormParams = prepareNextFormParams(new FormItem("ops-receives-spot"));
				ActivityFactory.getInstance().gotoNextForm(OpsReceivesSpotMapActivity.this, nextFormParams, true);
			break;
			
		default:
			break;
		}
		
		return true;
	}

	public void onClick(View v) {
		
		super.onClick(v);		
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		
		Bundle nextFormParams = super.prepareNextFormParams(item);

		// The detail screen receives the tapped item, and the list screen receives the item this
		// screen was opened with; other actions get only the base parameters.
		if (item.getAction().equals("ops-receives-detail")) {
			nextFormParams.putSerializable("formItem", item);
			
		}else if (item.getAction().equals("ops-receives-spot")) {
			nextFormParams.putSerializable("formItem", this.itemIn);
		}
		
		return nextFormParams;
	}
	
	@Override
	protected void resetControls() {
		super.resetControls();
		
		setTitle(formParams.getString("formTitle"));
	}

	@Override
	public void updateData() {
		String strlat = "0";
		String strlng = "0";
		int lat = 0;
		int lng = 0;
		
		String strNow  = "0";
		String strPinDrop =  "0";
		String strList = "0";
		String strButtonState = "0";
		
		// 取得した緯度経度
		lat = this.spotLat;
		lng = this.spotLon;
		// Example: 139766082 / 1e6 gives 139.766082 before formatting.
		strlat = Utility.formatDouble((double)lat / 1000000);
		strlng = Utility.formatDouble((double)lng / 1000000);
		
		
		SettingBuilder builder = new SettingBuilder()
			.setStrNow(strNow)
			.setStrPinDrop(strPinDrop)
			.setStrList(strList)
			.setStrButtonState(strButtonState)
			.setStrLat(strlat)
			.setStrLon(strlng);
		
		this.getWebView(this, "70001", new OpsReceivesSpotMapActivity.MyInterface(),builder);
	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		// A pause without a planned navigation finishes the screen; otherwise the flag is reset
		// for the next pause.
		if(!keepSelf){
			 this.finish(); 
	    }else{		    	
	    	keepSelf = false;
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 4, result 101 is passed on to the caller before closing; result 100 closes
		// without setting a result.
		if (requestCode == 4) {
			if (resultCode == 101) {
				this.setResult(101);
				this.finish();
			}
			else if (resultCode == 100) {
				this.finish();
			}
		}
	}
	
	

	// 詳細画面遷移
	private void showDetail(String name,String addr,String tel,int lat,int lng){

		// 詳細内容の設定
		FormItem item = new FormItem("iddummy",name,addr,"ops-receives-detail",0);
		// 選択地点の電話番号
		item.map.put("telno",tel);
		// 選択地点の緯度経度
		item.map.put("location",lat + "," + lng);
		
		// Location was stored above as integer microdegrees joined by a comma; the flag keeps this
		// screen alive across the pause that follows.
		keepSelf = true; 
		
		Bundle nextFormparams = prepareNextFormParams(item);
		ActivityFactory.getInstance().gotoNextForm(this, nextFormparams, true);		
	}

	private class MyInterface extends JavaScriptInterface{

		// Handlerオブジェクトの生成（インタフェース生成時のスレッドで処理する）
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				
				// callback_completeの場合のみ
				switch(msg.what){
					case 0:
						
						// Pins are dropped only when prepareFormData produced at least one entry.
						if (formData != null && formData.size() > 0) {
							
							// 複数地点をドロップピンする
							dropMultiPin("0", formData);
						}							
					break;
				}
			}
		};

		@Override
		@JavascriptInterface
		public void callback_complete(final String result){
			// The base callback runs first; the message then moves pin drawing onto the thread
			// that created the handler, because JavaScript interface methods are called off that
			// thread.
			super.callback_complete(result);

			// Handlerにメッセージを渡す
			handler.sendMessage(Message.obtain(handler, 0,result));
		}


		// 詳細情報を受取った時の処理をオーバーライドします
		@JavascriptInterface
		public void callback_detailinfo(String id, String strJson){
			super.callback_detailinfo(id,strJson);
			
			// A null payload is ignored.
			if(strJson == null){
				return;
			}
			
			try{
				JSONObject json = new JSONObject(strJson);
				String name = json.getString("poiName");
				String addr = json.getString("address");
				String tel = json.getString("tel");
				// Degrees are converted to microdegrees and truncated: "35.6813839" gives
				// 35681383.
				int lat = (int)(Utility.parseDouble(json.getString("lat")) * 1E6);
				int lon = (int)(Utility.parseDouble(json.getString("lon")) * 1E6);
				
				// 詳細画面に遷移
				showDetail(name,addr,tel,lat,lon);				
			}
	        catch(JSONException e){
	        	// A missing key throws JSONException, so no detail screen opens.
	        	e.printStackTrace();
	        }
		}
	}

}
