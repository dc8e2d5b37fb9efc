/*
 * Lists the route's waypoints and destination and lets the user pick car or walk, a route
 * condition and a car size, then builds a FreeNaviRouteSearch and opens the route form. onCreate
 * stores the list from prepareFormData in the intent extras as "formData" before super.onCreate
 * runs. Every non-empty list ends with a footer item of type 13, which onClick and resizeListView
 * skip by stopping one index early. onResume discards any search held in AppMain, and the route
 * button stores a new one there before moving on.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.search.FreeNaviRouteSearch;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.json.JSONException;

public class FreeNaviDestActivity extends BaseFormActivity implements
DialogInterface.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Checked index in the car-type dialog. The value 1 matches the default "normal" in
	 * strCarType, and onClick(DialogInterface, int) updates both together.
	 */
	private int carType = 1;

	private String strCarType = "normal";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With no extras, the form data is never placed in the intent.
		if(bundle!=null){
			bundle.putSerializable("formData", prepareFormData());
			intent.putExtras(bundle);
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> formData = new ArrayList<FormItem>();
		FormItem formItem = null;
		ArrayList<FormItem> formItemList = null;

		// Input is either one "formItem" or a "formItemList" from the "formParams" bundle; when
		// both are present, the list is used.
		if(getIntent().getExtras()!= null && getIntent().getExtras() != null){
			Bundle bundle = getIntent().getExtras().getBundle(
					"formParams");
			if (bundle != null) {
				formItem = (FormItem) bundle
						.getSerializable("formItem");
				formItemList = (ArrayList<FormItem>) bundle
						.getSerializable("formItemList");
			}
		}
		
		// With nothing to show, an empty list is returned without the footer item.
		if (formItem == null && formItemList == null) {
			Log4z.trace("### FreeNaviDestActivity.prepareFormData itemIn is null.");
			return formData;
		}
		
		if (formItemList != null) {
			int size = formItemList.size();
			
			// leave out a trailing footer item
			if (formItemList.get(size - 1).getType() == 13) {
				size -= 1;
			} 
			
			for (int i = 0; i < size; i++) {
				FormItem item = formItemList.get(i);
				// Only id, value and extra are copied into the new item, plus the header, telno
				// and location map entries below.
				FormItem itemIn = new FormItem(item.getId(), item.getValue(), item.getExtra(),
						null, 0);
				
				String name = (String)item.map.get("header");
				// A missing header is filled by position: with three items, the labels are via
				// text plus "1", via text plus "2", then destination text.
				if (name == null || "".equals(name)) {
					if (i == size - 1) {
						name = getString(R.string.form_msg_destination);
					} else {
						name = getString(R.string.form_msg_via) + (i + 1);
					}
				}
				itemIn.map.put("header", name);
				
				Object telno = item.map.get("telno");
				itemIn.map.put("telno", telno);
				
				Object location = item.map.get("location");
				itemIn.map.put("location", location);
				
				formData.add(itemIn);
			}
		} else {
			String value = formItem.getValue();
			FormItem itemIn = new FormItem(formItem.getId(), value, formItem.getExtra(),
					null, 0);
			
			String name = (String)formItem.map.get("header"); 
			if (name == null || "".equals(name)) {
				name = getString(R.string.form_msg_destination);
			}
			itemIn.map.put("header", name);
			
			Object telno = formItem.map.get("telno");
			itemIn.map.put("telno", telno);
			
			Object location = formItem.map.get("location");
			itemIn.map.put("location", location);
			
			formData.add(itemIn);
		}
		
		// This footer is the last item that later loops exclude by using formData.size() - 1.
		FormItem footer = new FormItem(13, "idfooter", "");
		formData.add(footer);
		
		return formData;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Clears and removes any search left in AppMain, so none persists while this screen is
		// showing again.
		FreeNaviRouteSearch search = AppMain.getFreeNaviRouteSearch();
		if (search != null) {
			search.clear();
			AppMain.setFreeNaviRouteSearch(null);
		}
	}

	@Override
	protected void resetControls() {
		super.resetControls();
		
		RadioGroup group = null;
		group = (RadioGroup)findViewById(R.id.RadioGroupRouteSearch);
		// check is called before the listener is set, so this default selection does not trigger
		// onCheckedChanged.
		group.check(R.id.RadioButtonRouteSearchByCar);
		group.setOnCheckedChangeListener(this);
		
		group = (RadioGroup)findViewById(R.id.RadioGroupRouteCondition);
		group.check(R.id.RadioButtonRouteConditionDistance);

		Button btnCartype = (Button)findViewById(R.id.ButtonRouteCartype);
		btnCartype.setOnClickListener(this);
		Button btnRouteSearch = (Button)findViewById(R.id.ButtonRouteSearch);
		btnRouteSearch.setOnClickListener(this);
		
		// Needs formData to be filled already, since the list height is computed from it.
		resizeListView();
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.ButtonRouteSearch) {
			RadioGroup group = (RadioGroup)findViewById(R.id.RadioGroupRouteSearch);
			RadioGroup group2 = (RadioGroup)findViewById(R.id.RadioGroupRouteCondition);
			
			FreeNaviRouteSearch info = new FreeNaviRouteSearch();
			
			// Car gives route type "0" with the chosen car type; walk gives "1" with no car type
			// set. Distance gives condition "0", and the other choice gives "1".
			if (group.getCheckedRadioButtonId() ==  R.id.RadioButtonRouteSearchByCar) {
				info.setRouteType("0");
				info.setCarType(strCarType);
			} else {
				info.setRouteType("1");
			}
			
			if (group2.getCheckedRadioButtonId() ==  R.id.RadioButtonRouteConditionDistance) {
				info.setCondition("0");
			} else {
				info.setCondition("1");
			}
			
			// the last item is the footer
			int size = formData.size() - 1;
			for (int i = 0; i < size; i++) {
				try {
					String location = (String)formData.get(i).map.get("location");
					String latitudeStr = "";
					String longitudeStr = "";
					// The location is "a,b" with integers scaled by 1E6: "35681236,139767125"
					// yields 35.681236 and 139.767125 as formatted by Utility.formatDouble. Any
					// other shape adds a pair of empty strings for that point.
					String[] locationArray = location.split(",");
					if (locationArray != null && locationArray.length == 2) {
	        			int latitude = Utility.parseInt(locationArray[0]);
	        			latitudeStr = Utility.formatDouble((double)latitude / 1E6);
	        			int longitude = Utility.parseInt(locationArray[1]);
	        			longitudeStr = Utility.formatDouble((double)longitude / 1E6);
	        		}
					
					info.add(latitudeStr, longitudeStr);
					
				} catch (JSONException e) {
					Log4z.fatal(e, "FreeNaviDestActivity.onClick");
					return;
				}
			}
			
			AppMain.setFreeNaviRouteSearch(info);
			
			gotoNextForm(new FormItem("free-navi-route"));

		} else if (viewId == R.id.ButtonRouteCartype) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.form_msg_route_cartype);
			// The dialog preselects carType, and a choice calls back onClick(DialogInterface, int)
			// on this activity.
			builder.setSingleChoiceItems(R.array.array_route_cartype,
					this.carType, this);
			AlertDialog dlg = builder.create();
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();
		}
		
		// The base handler runs after this class's own branches.
		super.onClick(v);
	}
	
	/**
	 * Sets the list height so every row fits without scrolling. Each row is 66 scaled pixels, and
	 * an item with non-empty extra text adds 17 per extra line. Lines are counted as 22-byte lines
	 * of the value's Shift_JIS bytes. For example, at density 1, a 50-byte value gives (50+21)/22
	 * = 3 lines, so the row takes 66 + 2*17 = 100. Four pixels are added to the total.
	 */
	private void resizeListView() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int rowHeight = (int)(66 * metrics.scaledDensity);
		int lineHeight = (int)(17 * metrics.scaledDensity);
		int size = formData.size() - 1;
		
		int totalHeight = 0;
		
		for(int i = 0; i < size; i++) {
			FormItem item = formData.get(i);
			String text = item.getValue();
			String extra = item.getExtra();
			
			int length = 0;
			try {
				// Measured in Shift_JIS bytes, so double-byte characters count twice. If the
				// encoding fails, length stays 0 and is raised to 1, giving one line.
				length = text.getBytes("SJIS").length;
			} catch (UnsupportedEncodingException e) {
				Log4z.fatal(e, "MyRouteDestActivity.resizeListView");
			}
			if(length < 1) {
				length = 1;
			}
			// number of 22-byte lines, rounded up
			length += 21;
			int line = length / 22;
			
			if(!extra.equals("")) {
				totalHeight += rowHeight + lineHeight * (line - 1);
			} else {
				totalHeight += rowHeight;
			}
		}
		
		ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
		totalHeight += 4;
		layoutParams.height = totalHeight;
		
		mListView.setFooterDividersEnabled(false);
		
		mListView.requestLayout();
		
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		Button button = (Button)findViewById(R.id.ButtonRouteCartype);
		carType = which;
		switch(which) {
		case 0:
			button.setText(R.string.form_btn_cartype_light);
			strCarType = "light";
			break;
		case 1:
			button.setText(R.string.form_btn_cartype_nomal);
			strCarType = "normal";
			break;
		case 2:
			button.setText(R.string.form_btn_cartype_middle);
			strCarType = "middle";
			break;
		case 3:
			button.setText(R.string.form_btn_cartype_large);
			strCarType = "large";
			break;
		case 4:
			button.setText(R.string.form_btn_cartype_big);
			strCarType = "big";
			break;
		}
		
		dlg.cancel();
	}

	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the search-type group has this listener. The car-type row is hidden only while walk
		// is selected.
		if (group.getId() == R.id.RadioGroupRouteSearch) {
			LinearLayout carType = (LinearLayout)findViewById(R.id.LinearLayoutCarType);
			if (checkedId == R.id.RadioButtonRouteSearchByWalk) {
				carType.setVisibility(View.GONE);
			} else {
				carType.setVisibility(View.VISIBLE);
			}
		}
	}
}
