/*
 * Lane guidance container that picks between a normal and a small crossing-name label and
 * horizontally centres the lane drawing, based on lane count, orientation and screen density.
 * setVisibility and setLaneCount both go through action(). It ignores a repeat call with the same
 * visibility and count unless the orientation changed. Only when visible does it look up the child
 * views once and apply the mode chosen by check(). A global layout listener records the lane
 * container width once it is known and re-applies the mode, correcting any centring done before
 * the first layout.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScreenAdapter;

public class LaneGuideLayout extends RelativeLayout {

	/**
	 * Display modes: NOP shows the normal label, LANE_5 shows the small label and centres the
	 * lanes, and LANE_OVER_6 hides both labels.
	 */
	private final static int CUSTOMIZE_MODE_NOP = 0;
	private final static int CUSTOMIZE_MODE_LANE_5 = 1;
	private final static int CUSTOMIZE_MODE_LANE_OVER_6 = 2;

	private final static int CUSTOMIZE_LANE_5 = 5;
	private final static int CUSTOMIZE_LANE_6 = 6;

	/**
	 * When IS_DEBUGGING_VIEW is true, the lane thresholds become 3 and 4 instead of 5 and 6.
	 */
	private final static boolean IS_DEBUGGING_LOG = false;
	private final static boolean IS_DEBUGGING_VIEW = false;
	private final static int DEBUG_LANE_5_DUMMY = 3;
	private final static int DEBUG_LANE_6_DUMMY = 4;

	private DrawLaneGuideView laneView;
	private TextView txtLaneName;
	private TextView txtLaneName_small;
	private LinearLayout root_layoutLaneInfo;
	private boolean is_init = false;
	private boolean is_init_views = false;
	/**
	 * True for densities of 320 dpi or less, set in init.
	 */
	private boolean is_under_xhdpi = true;
	private int lane_count = 0;
	/**
	 * Last visibility, orientation and lane count applied, used by action() to skip repeat calls.
	 */
	private int lastvisibility = VISIBLE;
	private boolean lastlandmode = ScreenAdapter.isLandMode();
	private int lastlanecount = 0;
	/**
	 * 0 until the first layout pass reports a positive container width; while 0, the lanes are not
	 * offset.
	 */
	private int stock_width_laneview = 0;

	private static final String TAG = "LaneGuideLayout";


	public LaneGuideLayout(Context context) {
		super(context);
		init(context);
	}
	public LaneGuideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public LaneGuideLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// 车道导航显示控制
	@Override
	public void setVisibility(int v){
		super.setVisibility(v);
		// Passes the last applied lane count, so only the visibility dimension changes here;
		// setLaneCount does the reverse.
		action(v,lastlanecount);
	}

	// 车道数量
	public void setLaneCount(int count){
		lane_count = count;
		action(lastvisibility,count);
	}

	// 交差名称
	public void setCrossName(String crossName){
		// txtLaneName stays null until a visible action() has bound the views, so names set before
		// that are dropped.
		if(txtLaneName != null){
			set_textview(crossName);
		}
	}

	// 车道显示控制
	private void action(int visibility,int lane_count){

		boolean new_land = ScreenAdapter.isLandMode();
		// An orientation change forces the mode to be re-applied even when visibility and count
		// are unchanged; calls while not visible only record state.
		if(new_land != lastlandmode){
			lastlandmode = new_land;
			lastvisibility = visibility;
			lastlanecount = lane_count;
		}else{
			if(lastvisibility == visibility && lastlanecount == lane_count)
			{
				return;
			}
			else
			{
				lastvisibility = visibility;
				lastlanecount = lane_count;
			}
		}

		if(visibility == VISIBLE){
			init_views();
			int mode = check();
			switch_textview(mode);
			switch_laneview(mode);
		}
	}

	/**
	 * Runs once. If the small label is missing, the normal label reference is dropped too, because
	 * the text methods need both.
	 */
	private void init_views(){
		if(is_init_views){
			return;
		}
		is_init_views = true;
		txtLaneName = (TextView) findViewById(R.id.txtLaneName);
		if(txtLaneName != null){
			txtLaneName_small = (TextView) findViewById(R.id.txtLaneName_small);
			if(txtLaneName_small == null){
				txtLaneName = null;
			}
		}
		root_layoutLaneInfo = (LinearLayout) findViewById(R.id.root_layoutLaneInfo);
		laneView = (DrawLaneGuideView)findViewById(R.id.layoutLaneInfo);
	}

	/**
	 * Examples at 320 dpi or less in landscape: 5 lanes give LANE_5 and 6 or more give OVER_6;
	 * portrait gives NOP. Above 320 dpi, only more than 6 lanes give OVER_6, whatever the
	 * orientation.
	 */
	private int check(){
		int mode = CUSTOMIZE_MODE_NOP;
		if(txtLaneName != null){
			if(is_under_xhdpi){
				if(ScreenAdapter.isLandMode()){
					if(lane_count == getlane5_lanecount()){
						mode = CUSTOMIZE_MODE_LANE_5;
					}else if(lane_count >= getlane6_lanecount()){
						mode = CUSTOMIZE_MODE_LANE_OVER_6;
					}
				}
			}
		}
		if(!(is_under_xhdpi || lane_count <= getlane6_lanecount())){
			mode = CUSTOMIZE_MODE_LANE_OVER_6;
		}
		return mode;
	}

	private void init(Context context){
		// The guard keeps the layout listener from being registered twice; the resets repeat the
		// field initialisers.
		if(is_init){
			return;
		}
		is_init = true;
		init_globallayout();

		is_init_views = false;
		lane_count = 0;
		txtLaneName = null;
		txtLaneName_small = null;
		laneView = null;
		lastvisibility = VISIBLE;
		lastlandmode = ScreenAdapter.isLandMode();
		lastlanecount = 0;

		is_under_xhdpi = context.getResources().getDisplayMetrics().densityDpi <= 320;
	}

	private void set_textview(String crossName){
		if(txtLaneName != null){
			String name_small = crossName;
			String name_normal = crossName;
			
			// A name longer than 6 characters (normal) or 4 characters (small) gets a full-width
			// space appended; e.g. a 5-character name pads only the small label.
			if(crossName != null && crossName.length() > 6){
				name_normal = crossName + "　";
			}
			if(crossName != null && crossName.length() > 4){
				name_small = crossName + "　";
			}
			txtLaneName.setText(name_normal);
			txtLaneName_small.setText(name_small);
		}
	}

	private void switch_textview(int mode){
		if(txtLaneName != null && txtLaneName_small != null){
			switch(mode){
			case CUSTOMIZE_MODE_NOP:
				txtLaneName_small.setVisibility(GONE);
				txtLaneName.setVisibility(VISIBLE);
				break;
			case CUSTOMIZE_MODE_LANE_5:
				txtLaneName.setVisibility(GONE);
				txtLaneName_small.setVisibility(VISIBLE);
				break;
			case CUSTOMIZE_MODE_LANE_OVER_6:
				txtLaneName.setVisibility(GONE);
				txtLaneName_small.setVisibility(GONE);
				break;
			}
		}
	}

	private void switch_laneview(int mode){
		// Centres the lanes only in LANE_5 mode with a known width. Example: density 2.0 gives an
		// offset of 91 px, so a width of 800 with 5 lanes of 100 gives 400 − 91 − 250 = 59. A zero
		// or negative result becomes 0.
		if(laneView != null && root_layoutLaneInfo != null && mode == CUSTOMIZE_MODE_LANE_5){
			if(stock_width_laneview <= 0){
				laneView.setUserOffsetX(0);
			}else{
				int laneview_width = (int) (laneView.getBackGroundWidth() * lane_count);
				int pixel_offset = (int) (getResources().getDisplayMetrics().density * 45.751f);
				int center_offset = stock_width_laneview/2 - pixel_offset - laneview_width/2;
				if(center_offset > 0){
					laneView.setUserOffsetX(center_offset);
				}else{
					laneView.setUserOffsetX(0);
				}
			}
		}else{
			if(laneView != null){
				laneView.setUserOffsetX(0);
			}
		}
	}

	private void init_globallayout(){
		// The listener is never removed, so it runs on every layout pass, and it acts only once
		// the container exists and has a positive width.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {            
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if(root_layoutLaneInfo != null){
					int width = root_layoutLaneInfo.getWidth();
					if(width > 0){
						stock_width_laneview = width;

						// 取得宽度后重新调整车道与名称显示
						int mode = check();
						switch_laneview(mode);
						switch_textview(mode);
					}
				}
			}
		});
	}

	private void log(String strlog){
		Log.d(TAG,"[log]" + strlog);
	}

	private static int getlane5_lanecount(){
		return IS_DEBUGGING_VIEW ? DEBUG_LANE_5_DUMMY : CUSTOMIZE_LANE_5;
	}

	private static int getlane6_lanecount(){
		return IS_DEBUGGING_VIEW ? DEBUG_LANE_6_DUMMY : CUSTOMIZE_LANE_6;
	}
}
