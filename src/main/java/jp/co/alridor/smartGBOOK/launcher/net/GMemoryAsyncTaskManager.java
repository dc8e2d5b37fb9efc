/*
 * Background task that either sends a batch of queued location entries for registration or leaves
 * the request to the base AsyncTaskManager. Callers queue GMemoryInfo objects through setgMemories
 * before the task runs. For task type "02003", doInBackground hands the whole queued list to
 * GMemoryConnector.requestAddMultiple; for any other type the parent class handles the request.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * 「Gメモリ」用AsyncTaskを表すクラスです。
 */
public class GMemoryAsyncTaskManager extends AsyncTaskManager {

    /**
     * Entries waiting for the batch send. The list only grows and is never cleared, so an entry
     * added twice is sent twice.
     */
    private ArrayList<GMemoryInfo>  gMemories   = null;

    public GMemoryAsyncTaskManager(Activity context,
                                    String sType,
                                    Handler handler){
        super(context, sType, handler);
        gMemories  = new ArrayList<GMemoryInfo>();
    }

    public GMemoryAsyncTaskManager(Activity context,
                                    String sType,
                                    Handler handler,
                                    boolean visibleDialog,
                                    boolean enableCancel){
        super(context, sType, handler, visibleDialog, enableCancel);
        gMemories  = new ArrayList<GMemoryInfo>();
    }

    @Override
    protected String doInBackground(String... params) {
        String result = "";     // 通信結果

        // When the inherited noService flag is set, no request is made and the result is empty.
        if(noService){
            return "";
        }

        Log4z.trace("### GMemoryAsyncTaskManager.doInBackground: " + taskType);
        try{
            if(taskType.equals("02003")){
                result = GMemoryConnector.getInstance().requestAddMultiple(gMemories, context);
            }else{
                result = super.doInBackground(params);
            }

        }catch(Exception e){
            // A failure is logged and the result stays at its initial "".
            Log4z.fatal(e, "GMemoryAsyncTaskManager.doInBackground: " + taskType);
        }
        return result;
    }

    public void setgMemories(GMemoryInfo gMemoryInfo){
        this.gMemories.add(gMemoryInfo);
    }
}
