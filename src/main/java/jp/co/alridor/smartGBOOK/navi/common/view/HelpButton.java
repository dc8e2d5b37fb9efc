/*
 * A Button that opens a help dialog and fills it with a message and a back button. Each
 * constructor calls init, which registers the button with a BaseActivity host and sets a click
 * listener that asks the host to show dialog 12330. The XML constructors then read a message
 * resource id from the layout attributes. The host is expected to pass the dialog it builds to
 * setHelpContentView, which inflates help_layout, fills the text from getHelpContentText and shows
 * one of two back buttons. SetMessage and setBackbutton only take effect if they are called before
 * that point.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;

/**
 * ［概　要］ヘルプメッセージボタン
 */
public class HelpButton extends Button {

    /**
     * Namespace used with the "text" attribute in parseAttributeSet, so the message id is read
     * from the app's own attribute and not from the framework's text attribute.
     */
    private static final String myns = "http://schemas.android.com/apk/res-auto";

    /**
     * Default back-button label; setHelpContentView compares against it to choose between the
     * arrow button and the no-arrow button.
     */
    private static final int BACK_BTN_RES_ID = R.string.str_goback_menu_base;

    private int mBackButtonResId = BACK_BTN_RES_ID;

    /**
     * -1 means no resource id, and getHelpContentText then falls back to mMessageStr; any other id
     * here wins over a string given to SetMessage(String).
     */
    private int mMessageStrResId = -1;

    private String mMessageStr = "No Message";

    private Context mContext = null;

    private Button mBtnBack = null;
    private Button mBtnBackNoArrow = null;

    /**
     * Dialog currently holding the help content; it is set to null again on a back click or on
     * dismiss.
     */
    private Dialog mParent = null;

    /**
     * ［概　要］コンストラクタ
     */
    public HelpButton(Context context) {
        super(context);

        init(context);
    }

    /**
     * ［概　要］コンストラクタ
     */
    public HelpButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
        // Runs after init, so an XML text attribute replaces the -1 default; when the attribute is
        // absent, getAttributeResourceValue returns -1 and the string message is used.
        parseAttributeSet(attrs);
    }

    /**
     * ［概　要］コンストラクタ
     */
    public HelpButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
        parseAttributeSet(attrs);
    }

    /**
     * ［概　要］ヘルプメッセージポップアップ表示用パラメータ設定
     */
    public void SetMessage(String str) {
        mMessageStr = str;
    }

    /**
     * ［概　要］ヘルプメッセージポップアップ表示用パラメータ設定
     */
    public void SetMessage(int res) {
        mMessageStrResId = res;
    }

    /**
     * ［概　要］属性設定
     */
    private void parseAttributeSet(AttributeSet attrs) {
        mMessageStrResId = attrs.getAttributeResourceValue(myns, "text", -1);
    }

    /**
     * ＜概　要＞ヘルプメッセージ画面で戻るボタンの設定を行う。
     * ＜補　足＞ヘルプメッセージ画面生成前に呼び出すこと。
     */
    public void setBackbutton(int resId) {
        mBackButtonResId = resId;
    }

    /**
     * ［概　要］初期化
     */
    private void init(Context context) {

        this.mContext = context;

        // Registering lets the activity find this button when it builds dialog 12330.
        if ((mContext instanceof BaseActivity)) {
            ((BaseActivity)mContext).setHelpButton(this);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside a BaseActivity a click does nothing.
                if ((mContext instanceof BaseActivity)) {
                ((BaseActivity)mContext).showDialog(12330);
                }
            }
        });
    }

    /**
     * ＜概　要＞ヘルプメッセージのテキスト文字列を取得する。
     */
    public String getHelpContentText() {
        if (mMessageStrResId != -1) {
            // The stored id is passed through ResourceManager.getStringID before lookup, so the
            // text shown depends on that mapping.
            return mContext.getString(ResourceManager.getStringID(mMessageStrResId));
        } else {
            return mMessageStr;
        }
    }

    public void setHelpContentView(Dialog dialog) {

        // For a null dialog nothing is inflated and mParent keeps its previous value.
        if (dialog == null) {
            return;
        }

        mParent = dialog;

        ViewGroup parent = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.help_layout, null);

        // Android accepts requestWindowFeature only before content is set, so this call must stay
        // ahead of setContentView below.
        mParent.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ((TextView)parent.findViewById(R.id.message)).setText(getHelpContentText());

        mBtnBack = ((Button)parent.findViewById(R.id.btnGoBack));
        mBtnBackNoArrow = ((Button)parent.findViewById(R.id.btnGoBackNoArrow));

        OnClickListener onClick = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside a BaseActivity the dialog is removed by id, so the activity builds it
                // again, and calls back here, the next time it is shown; otherwise it is only
                // dismissed.
                if ((mContext instanceof BaseActivity)) {
                    ((BaseActivity)mContext).removeDialog(12330);
                } else {
                    mParent.dismiss();
                }
                mParent = null;
            }
        };

        mBtnBack.setOnClickListener(onClick);
        mBtnBackNoArrow.setOnClickListener(onClick);

        // Only the default label shows the arrow button. Any other id given to setBackbutton hides
        // it and shows the no-arrow button with that text instead.
        if (BACK_BTN_RES_ID == mBackButtonResId) {
            mBtnBack.setText(mContext.getString(ResourceManager.getStringID(mBackButtonResId)));
            mBtnBack.setVisibility(View.VISIBLE);
            mBtnBackNoArrow.setVisibility(View.GONE);
        } else {
            mBtnBackNoArrow.setText(mContext.getString(ResourceManager.getStringID(mBackButtonResId)));
            mBtnBack.setVisibility(View.GONE);
            mBtnBackNoArrow.setVisibility(View.VISIBLE);
        }

        mParent.setContentView(parent);

        // Also clears mParent when the dialog closes some other way, such as the system back key.
        mParent.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mParent = null;
            }
        });
    }
}
