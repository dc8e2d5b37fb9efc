package jp.co.alridor.smartGBOOK.launcher.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * フォーム用リスト
 * 
 */
public class FormView extends ListView {

    /**
     * コンストラクタ
     * @param context context
     */
    public FormView(Context context) {
        // A plain ListView with no extra behaviour, so it can be used from code or inflated from
        // XML.
        super(context);
    }
    
    /**
     * コンストラクタ
     * @param context context
     * @param attrs   attrs
     */
    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
