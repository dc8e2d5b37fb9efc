/*
 * Junction guide panel that inflates its layout, keeps the intersection name read from the native
 * engine, and moves a car icon along a vertical progress bar as the distance value runs between 0
 * and 150. If a distance arrives before the views are bound, it is stored in mDistance and
 * flagged, and bindViews applies it once the views exist. onConfiguraionChanged re-inflates the
 * layout and re-applies the stored distance. update() tells CommonLib whether a non-empty name is
 * available.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

public class JunctionView extends RelativeLayout {
	
	/**
	 * Distances above this are clamped to 0, and both 0 and this value hide the bar.
	 */
	private static final int PROGRESS_DISTANCE = 150;
	/**
	 * Layout sizes are scaled by densityDpi/160; e.g. at 320 dpi the width is 2 × 258 = 516 px.
	 */
	private static final float DEFAULT_DPI = 160f;
	
	public static final int BITMAP_WIDTH = 249;
	public static final int BITMAP_HEIGHT = 174;

	public static final int PORT_HEIGHT = 203;
	public static final int LAND_WIDTH = 258;

	private boolean mVisible;
	private View mJunctionMapView;
	private Handler mHandler = new Handler();
	
	private String mJunctionName;//交差点名称
	private ImageView mCurrentPos;
	private ImageView mProgressBarRest;
	private ImageView mProgressBarBase;
	
	/**
	 * Set when a distance could not be drawn because the views were not bound yet.
	 */
	private boolean mJunctionNeedUpdate;
	private int mDistance;

	public int getLayoutWidth(){
      return (int) (((float)getResources().getDisplayMetrics().densityDpi/DEFAULT_DPI)*LAND_WIDTH);
    }
    public int getLayoutHeight(){
      return (int) (((float)getResources().getDisplayMetrics().densityDpi/DEFAULT_DPI)*PORT_HEIGHT);
    }
    
	public JunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mJunctionNeedUpdate = false;
		mDistance = 0;
		bindViews();
		this.setClickable(true);
		this.setEnabled(false);
	}
	
	public boolean getVisible() {
		return mVisible;
	}

	public View getJunctionMapView() {
		return mJunctionMapView;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}
	
	/**
	 * 更新交差点名称
	 */
	public void updateJunctionName() {
		// A null name is stored as an empty string, so update() reports that no name should be
		// shown.
		JNIString jniString = new JNIString();
		NaviRun naviRun = NaviRun.GetNaviRunObj();
		naviRun.JNI_Java_GetName(jniString);
		String name = jniString.getM_StrAddressString();
		if (null != name) {
			mJunctionName = name;
		} else {
			mJunctionName = "";
		}
	}

	public synchronized void update() {
		if (mJunctionName != null && mJunctionName.length() > 0) {
			CommonLib.setBIsShowMagMapName(true);
		} else {
			CommonLib.setBIsShowMagMapName(false);
		}
	}

	public synchronized void drawCompass() {
	}
	
	public void draw() {
	}
	
	public void setJunctionCompassType(int visibility) {
	}
	
	public void onConfiguraionChanged() {
		removeAllViews();
		bindViews();
	}
	
	public void clrJunctionName() {
		mJunctionName = "";
	}

	private void bindViews() {
		// The name is replaced only when non-null here, so a name fetched earlier survives a
		// rebind.
		inflate(getContext(), R.layout.junction_view, this);

		//交差点
		mJunctionMapView = findViewById(R.id.junction);
		
		//更新交差点名称
		JNIString jniString = new JNIString();
		NaviRun naviRun = NaviRun.GetNaviRunObj();
		naviRun.JNI_Java_GetName(jniString);
		String name = jniString.getM_StrAddressString();
		if(null != name) {
			mJunctionName = name;
		}
		
		// 更新交叉点前进度条的车当前位置
		mCurrentPos = (ImageView)findViewById(R.id.jct_progress_icon);
		mProgressBarRest = (ImageView)findViewById(R.id.junction_progress_bar_rest);
		mProgressBarBase = (ImageView)findViewById(R.id.junction_progress_bar_base);
		
		//初始化进度条控件的初期显示状态
		showProgressBarOutOfDistance();
		if (mDistance <= PROGRESS_DISTANCE) {
			mJunctionNeedUpdate = true;
		}
		
		if(mCurrentPos != null && mJunctionNeedUpdate){
			updateJunctionProgressBarCtrls(mDistance);
			mJunctionNeedUpdate = false;
		}
	}
	
	public void updateJunctionProgressBar(int distance) {
		// Clamping to 0 makes the controls method hide the bar rather than draw past its end.
		if (distance > PROGRESS_DISTANCE) {
			distance = 0;
		}
		
		mDistance = distance;
		
		if(mCurrentPos != null){
			updateJunctionProgressBarCtrls(distance);
			mJunctionNeedUpdate = false;
		}else{
			mJunctionNeedUpdate = true;
		}
	}
	
	/**
	 * Bar height runs from 18 px up to 18 + 282 px as distance grows. Example: a distance of 75
	 * gives 75×282/150 = 141, a bar of 159 px, and with a 40 px icon the car's top at 139.
	 * Positions are set directly through layout().
	 */
	private void updateJunctionProgressBarCtrls(int distance) {
		if (null == mCurrentPos || null == mProgressBarRest) {
			return;
		}
		// Distance 1 to 149 draws the bar; 0, negatives and 150 or more hide it.
		if(distance <=0 || distance >= PROGRESS_DISTANCE) {
			showProgressBarOutOfDistance();
			return;
		}
		
		// 重新显示进度条和车
		mCurrentPos.setVisibility(View.VISIBLE);
		mProgressBarRest.setVisibility(View.VISIBLE);
		int basebottom = 312;
		int toptopadj = 18;
		int bottomtopadj = 12;
		int deltalen = basebottom - (toptopadj + bottomtopadj);
		// 算出车所在进度条的位置处
		int centeradjust = distance * deltalen / PROGRESS_DISTANCE;
		int rectheight = toptopadj + centeradjust;
		// 计算车当前所在位置
		int carheight = rectheight - mCurrentPos.getHeight()/2;
		
		// 确认底框
		mProgressBarBase.layout(2, mProgressBarBase.getTop(), 2 + mProgressBarBase.getWidth(), mProgressBarBase.getTop() + mProgressBarBase.getHeight());
				
		// 设定进度条
		mProgressBarRest.layout(4, mProgressBarRest.getTop(), 4 + mProgressBarRest.getWidth(), mProgressBarRest.getTop() + rectheight);

		// 设定车
		mCurrentPos.layout(0, carheight, 0 + mCurrentPos.getWidth(), carheight + mCurrentPos.getHeight());
	}
	
	private void showProgressBarOutOfDistance() {
		if (null == mCurrentPos || null == mProgressBarRest) {
			return;
		}
		mCurrentPos.setVisibility(View.INVISIBLE);
		mProgressBarRest.setVisibility(View.INVISIBLE);
	}
}
