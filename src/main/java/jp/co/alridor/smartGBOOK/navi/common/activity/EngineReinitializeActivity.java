/*
 * Shows a message screen while the navigation engine is reinitialized, then closes itself.
 * onCreate marks the reinitializing state on the NaviRun object and starts a one-second timer. The
 * timer starts the reinitialization on its third tick and polls the engine's reinit flag from the
 * fifth tick on. Once the flag clears, it waits three more ticks, then clears the state, requests
 * a delayed route calculation and finishes. The back key is swallowed so the screen cannot be left
 * early.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

public class EngineReinitializeActivity extends BaseActivity {
	
	private Timer timer = null;
	/**
	 * timerCount counts ticks. endCount stays 0 until the engine reports done, then counts down
	 * from 3, and reaching 1 triggers the finish.
	 */
	private int timerCount = 0;
	private int endCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enginereinitializeactivity);
		
		NaviRun.GetNaviRunObj().setEngineReinitializingActivityState( true );

		TextView oTextView = (TextView)findViewById(R.id.txt_message);
		if( oTextView != null )
		{
			oTextView.setText(
					getResources().getString(
							ResourceManager.getStringID(
									R.string.engine_reinitialize_message )));
		}
		startTimer();
	}
	
	/**
	 * キーダウン
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {	// BackKeyを無効化
			return true;
		}
		return super.onKeyDown( keyCode, event );
	}
	
	@Override
	public void onDestroy() {
		Timer oTimer = timer;
		if ( oTimer != null ) {
			oTimer.cancel();  //タイマーをキャンセル
		}
		super.onDestroy();
	}
	
	/**
	 * タイマーを開始する 
	 */
	private void startTimer() {
		timerCount = 0;  //カウント数クリア
		endCount = 0;
		timer = new Timer();   //タイマーを生成
		
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				//タイマーのスケジュールが設定された時間に達すると呼び出される
				if(endCount == 1) {
					// Runs on the timer thread. The timer is cancelled and cleared before the
					// engine state is reset and the route calculation is requested.
					timer.cancel();  //タイマーをキャンセル
					timer = null;
					NaviRun.GetNaviRunObj().setEngineReinitializingActivityState( false );
					NaviRun.GetNaviRunObj().delayRequestRouteCalc();
					finish();
				} else if(endCount > 1) {
					endCount--;
				}
				if(timerCount == 2 ) {
					NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(true);
					NaviRun.GetNaviRunObj().EngineReinitializeStart();
				}
				if(timerCount >= 4 && endCount == 0) {
					if(!NaviRun.GetNaviRunObj().JNI_NE_GetReinitState()) {
						// Example: if the flag reads false at tick N, endCount becomes 3, then 2
						// at N+1 and 1 at N+2, and tick N+3 finishes the activity about three
						// seconds later.
						endCount = 3;
					}
				}
				timerCount++;  //タイマー実行回数の更新をする
			}
		}, 0, 1000);
		//最初のパラメータでTimerTask型のインスタンス、2番目のパラメータで実行開始までの時間
		//3番目のパラメータで実行間隔を指定する。
	};
	
}
