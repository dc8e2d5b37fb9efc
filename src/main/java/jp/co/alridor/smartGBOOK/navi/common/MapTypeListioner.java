/*
 * Polls every 10 seconds on the thread running it, for as long as isRuning is true. While isActive
 * is also true, it reads the current position from NaviRun, recalculates the shared static
 * SunClock and records the daylight result in a six-entry history. The map display mode is
 * switched to day or night only after six consecutive samples agree, so a switch takes at least
 * about a minute. After a switch, the history is cleared. The redraw is posted through a Handler
 * bound to the Looper of the thread that created this object, so that thread must have one.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.os.Handler;

import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

public class MapTypeListioner implements Runnable {

    //--------------------------------------------------
    // 定数定義
    //--------------------------------------------------
    private static final int MAP_TYPE_CHECK_INTEVAL_TIME = 10000;
    /**
     * Number of consecutive identical samples required before a day/night decision is acted on.
     */
    private static final int EVAL_HISTORY_NUM = 6;

    private static final int DAYNIGHT_UNDECIDED = 0;
    private static final int DAYNIGHT_DAY = 1;
    private static final int DAYNIGHT_NIGHT = 2;

    public static final int NE_MapDParaMode_Day = 0;
    public static final int NE_MapDParaMode_Night = 1;
    public static final int NE_MapDParaMode_Sunlight = 2;
    
    //--------------------------------------------------
    // クラス変数定義
    //--------------------------------------------------
    public static boolean isActive       = false;
    /**
     * Read at the top of each loop pass; clearing it ends run only after the current 10 s sleep
     * finishes.
     */
    public static boolean isRuning       = false;
    /**
     * Static and shared with getClockStsIsDay, whose recalc also changes the position this clock
     * holds.
     */
    private static SunClock sunClock      = null;
    
    //--------------------------------------------------
    // インスタンス変数定義
    //--------------------------------------------------
    private int[] evalDayNightHistory     = new int[EVAL_HISTORY_NUM];
    
    private Handler mHandler        = new Handler();

    //--------------------------------------------------
    // インターフェース設計（パブリックアクセスレベル）
    //--------------------------------------------------
    @Override
    public void run() {
        JNITwoLong position = new JNITwoLong();
        JNIInt MapDParaMode = new JNIInt();
        if(sunClock == null){
            for (int i=0;i<EVAL_HISTORY_NUM;i++){
                evalDayNightHistory[i] = DAYNIGHT_UNDECIDED;
            }

            // The clock starts at (0, 0) and is recalculated for the real position before every
            // read.
            sunClock = new SunClock(0, 0);
        }

        while(isRuning){
            if(isActive){
                NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(position);
                sunClock.recalc((int)position.getM_lLat(),(int)position.getM_lLong());
                int dayNight = evalDayNight();
                if(dayNight != DAYNIGHT_UNDECIDED){
                    NaviRun.GetNaviRunObj().JNI_NE_GetMapDParaMode(MapDParaMode);
                    if(dayNight == DAYNIGHT_DAY){
                        // Any current mode other than Day, including Sunlight, is replaced; when
                        // the mode already matches, no JNI set or redraw happens.
                        if(MapDParaMode.getM_iCommon() != NE_MapDParaMode_Day){
                            NaviRun.GetNaviRunObj().JNI_NE_SetMapDParaMode(NE_MapDParaMode_Day); 
                            // Only the redraw goes through the Handler's thread; the mode itself
                            // is set directly from this loop thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
                                }
                            });
                        }
                    }else if(dayNight == DAYNIGHT_NIGHT){
                        if(MapDParaMode.getM_iCommon() != NE_MapDParaMode_Night){
                            NaviRun.GetNaviRunObj().JNI_NE_SetMapDParaMode(NE_MapDParaMode_Night);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
                                }
                            });
                        }
                    }
                }
            }
            try {
                Thread.sleep(MAP_TYPE_CHECK_INTEVAL_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the shared clock to the given position and reads daylight in one step, creating the
     * clock first if run has not yet done so.
     */
    public static boolean getClockStsIsDay(int lat, int lon) {
        if(sunClock == null) {
            sunClock = new SunClock(0, 0);
        }

        sunClock.recalc(lat, lon);
        return sunClock.isDaylight();
    }

    /**
     * Shifts the history right and puts the newest sample at index 0. For example,
     * [DAY,DAY,DAY,DAY,DAY,NIGHT] breaks at i=5 and returns UNDECIDED, while six DAY entries let i
     * reach 6, clear the history and return DAY.
     */
    private int evalDayNight() {
        for (int i=EVAL_HISTORY_NUM-1;i>0;i--){
            evalDayNightHistory[i] = evalDayNightHistory[i-1];
        }
        evalDayNightHistory[0] = sunClock.isDaylight() ? DAYNIGHT_DAY : DAYNIGHT_NIGHT;

        int tmp = evalDayNightHistory[0];
        int i = 1;
        for(i=1;i<EVAL_HISTORY_NUM;i++){
            if(tmp == evalDayNightHistory[i]){
                tmp = evalDayNightHistory[i];
            }else{
                break;
            }
        }

        if(i==EVAL_HISTORY_NUM){
            clearEvalHistory();
            return tmp;
        }else{
            return DAYNIGHT_UNDECIDED;
        }
    }

    private void clearEvalHistory() {
        for (int i=0;i<EVAL_HISTORY_NUM;i++){
            evalDayNightHistory[i] = DAYNIGHT_UNDECIDED;
        }
    }

}
