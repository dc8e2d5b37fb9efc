/*
 * A title-less dialog that shows the loading_dialog layout with an optional progress bar. When
 * CommonLib.getIsFullScreeen() returns 0, it shifts the window by the difference between the
 * centres of the CommonLib screen size and the real display size. Its key handling consumes the
 * search key and sets Constants flags for the R, S, O and F keys. setShowProGressBar stores the
 * wanted visibility and posts a task that applies it to the bar.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DABaseDialog;

/**
 * 
 * 待ち時間表示のダイアログ
 *
 */
public class WaitDialog extends DABaseDialog {

    private Context m_oContext = null;

    private ProgressBar progressBar;

    private boolean isShowProGressBar = false;

    public WaitDialog(Context context) {
        super(context);

        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_oContext = context;
        setContentView(R.layout.loading_dialog);

        // The context must be an Activity in this branch because of the cast. Example: screenWidth
        // 800 and a 1280 px display give lp.x = 400 - 640 = -240.
        if (CommonLib.getIsFullScreeen() == 0) {
            // ディスプレイ情報
            DisplayMetrics dm = new DisplayMetrics();

            // ディスプレイ情報セット
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.x = CommonLib.screenWidth / 2 - dm.widthPixels / 2;
            lp.y = CommonLib.screenHeight / 2 - dm.heightPixels / 2;
            getWindow().setAttributes(lp);
        }

        // If the layout has no progress_bar view this is null, and the visibility task then does
        // nothing.
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    /**
     * Does the same setup as the one-argument constructor, but with the given theme.
     */
    public WaitDialog(Context context, int theme) {

        super(context, theme);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_oContext = context;
        setContentView(R.layout.loading_dialog);

        if (CommonLib.getIsFullScreeen() == 0) {
            // ディスプレイ情報
            DisplayMetrics dm = new DisplayMetrics();

            // ディスプレイ取り出し
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.x = CommonLib.screenWidth / 2 - dm.widthPixels / 2;
            lp.y = CommonLib.screenHeight / 2 - dm.heightPixels / 2;
            getWindow().setAttributes(lp);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    /**
     * ハードウェアキー押下イベント hardware key down event.
     * 
     * @param keyCode
     * @param event
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The search key is consumed here and never reaches the base dialog.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {

            return true;

        } else if (keyCode == KeyEvent.KEYCODE_R
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // R and S switch Constants.RunStopflag on and off; O and F do the same for
            // Constants.NaviOnOffflag. These keys still go on to the base handler.
            Constants.RunStopflag = true;

        } else if (keyCode == KeyEvent.KEYCODE_S
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Constants.RunStopflag = false;

        } else if (keyCode == KeyEvent.KEYCODE_O
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Constants.NaviOnOffflag = true;

        } else if (keyCode == KeyEvent.KEYCODE_F
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Constants.NaviOnOffflag = false;
            
        }
        
        // systemLimit runs for every key-down, including those that set no flag.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            systemLimit();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * ProGressBarをの表示状態
     * 
     * @param isShow
     *            表示しますか　true：表示　false：非表示
     */
    public void setShowProGressBar(boolean isShow) {
        isShowProGressBar = isShow;
        // The Handler is bound to the calling thread's Looper, so the visibility change runs later
        // on that thread's queue.
        Handler handler = new Handler();
        handler.post(updateThread);

    }

    /**
     * 表示状態コントロール
     */
    private Runnable updateThread = new Runnable() {

        @Override
        public void run() {
            if (progressBar != null) {
                if (isShowProGressBar) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * システム制限
     */
    public void systemLimit() {

    }

}
