/*
 * Shows one app-end notice loaded from an XML file whose path is kept in shared preferences,
 * picking the entry by the position passed in the launch extras. resetControls finds the title,
 * body and button container and calls showInfo. showInfo underlines the title, sets the message
 * and adds one button per control, sorted by position. A button with no action finishes the screen
 * with RESULT_OK; any other button opens its action as a URI.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.append.AppEndBean;
import jp.co.alridor.smartGBOOK.launcher.append.AppEndButtonBean;

public class AppEndActivity extends BaseAnnouncementActivity
{
    private TextView titileTv;
    private TextView contentTv;
    private LinearLayout bottonsLayout;
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState){

    	Intent intent = getIntent();
    	Bundle bundle = intent.getExtras();
        Bundle bundle2 = bundle.getBundle("formParams");
	    // position comes from the formParams bundle inside the extras and is stored before the
	    // base onCreate runs.
	    position = bundle2.getInt("position");

        super.onCreate(savedInstanceState);
    }
    
	@Override
	protected boolean hasAuthorizedInfo(){
		return true;
	}


    @Override
    protected void resetControls()
    {
        // 强制终止文本提示

        titileTv = (TextView) this.findViewById(R.id.fanl_title_tv);
        contentTv = (TextView) this.findViewById(R.id.fanl_content_tv);
        bottonsLayout = (LinearLayout) this.findViewById(R.id.fanl_bottom_btn_layout);

        showInfo();
    }

    private void showInfo()
    {

		// Path saved under AppEndTxt in PreAppEnd; it is an empty string when none was saved.
		String filepath = getAppEndTxt();
    	List<AppEndBean> beanList = AppEndBean.parseXml(filepath);

    	// The title is wrapped in u tags so that Html.fromHtml renders it underlined.
    	String titleText = "<u>"+beanList.get(position).getTitle()+"</u>";
    	titileTv.setText(Html.fromHtml(titleText));

    	String message = beanList.get(position).getMessage();
    	contentTv.setText(message);

    	//ボタンを表示する
    	List<AppEndButtonBean> buttonsList = null;

    	buttonsList = beanList.get(position).getControlList();

    	if(buttonsList!=null && buttonsList.size()>0)
    	{
    		Collections.sort(buttonsList, new ButtonComparator());

    		for (final AppEndButtonBean appEndButtonBean : buttonsList)
    		{

    			Button button = new Button(this);

    			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
    					LinearLayout.LayoutParams.WRAP_CONTENT);
    			lp.setMargins(0, 20, 0, 0);

    			button.setLayoutParams(lp);
    			button.setTextAppearance(this, android.R.attr.textAppearanceSmall);
    			button.setBackgroundResource(R.drawable.button_frame_circle_selector);
    			button.setText(appEndButtonBean.getTitle());
    			button.setTextColor(getResources().getColor(R.color.circlebutton_textcolor));

    			Resources r = getResources();
    			// Converts 35 dp to pixels with rounding: at density 2.0 this is 70.5, cast to 70.
    			int px = (int)(35 * r.getDisplayMetrics().density + 0.5f);
    			button.setMinHeight(px);

    			button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String uri = appEndButtonBean.getActionA();

						// A null or empty action ends the screen with RESULT_OK; otherwise the
						// screen stays open and the URI is viewed.
						if(uri == null || uri.equals(""))
						{
							setResult(RESULT_OK, null);
							finish();
							return;
						}

        					Uri uri2 = Uri.parse(uri);
        					Intent intent3 = new Intent(Intent.ACTION_VIEW, uri2);
        					startActivity(intent3);
					}
				});
    			bottonsLayout.addView(button);
    		}
    	}
    }

     private String getAppEndTxt()
    {
        SharedPreferences sharePreference = getSharedPreferences("PreAppEnd", MODE_PRIVATE);
        String filepath = "";
        filepath = sharePreference.getString("AppEndTxt", "");
        return filepath;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means the back press is never tracked, so it does
        // not close this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // here back event is ignored (do nothing);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onBeginAnnouncement() {

	}

	@Override
	protected void onCompleteAnnouncement(String text) {
	}

	private class ButtonComparator implements Comparator<AppEndButtonBean>{

		@Override
		public int compare(AppEndButtonBean o1, AppEndButtonBean o2) {
			// Sorts in ascending getPosition order; it returns -1 whenever the first is not
			// greater, including equal positions.
			if(o1.getPosition()>o2.getPosition()){
				return 1;
			}else{
				return -1;
			}
		}

	}
}
