/*
 * A LinearLayout that builds a set of ToggleButtons and keeps at most one of them checked, like a
 * radio group. The attribute constructor reads background, label, colour, spacing, column and
 * height settings into fields, then calls setSize, which builds the buttons inside one or more
 * inner LinearLayouts and records them in m_ovList. A checked-change or click on a button leads to
 * setSelected, which unchecks the others and reports the index to the SwitchGroupListener.
 * setEnabled saves the checked index in mBackSelected on disable and re-checks it on enable. The
 * one-argument constructor builds nothing until setSize is called.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.util.Vector;

import jp.co.alridor.smartGBOOK.navi.R;

/**
 * ラジオボタンレイアウトに対応したような
 * ToggleButtonのレイアウトクラス
 * 
 */
public class SwitchGroup extends LinearLayout {

    /**
     * ボタン背景リソース
     */
    private int[]                  m_wResId   = null;
    /** 
     * ボタン文字列
     * */
    private int[]                  m_wText    = null;
    /**
     * ボタンリスナー
     */
    private SwitchGroupListener    m_oListener     = null;
    /**
     * ボタンのリスト
     */
    private Vector<ToggleButton>   m_ovList   = new Vector<ToggleButton>();
    
    /**
     *flagボタンのwidthが調節する
     */
    private int flgBtnWidth = 0;
    
    /** 複数行に表示するか */
    private boolean mMultiLine = false;
    
    /** 1列、列数 */
    private int mColumnSize = 0;
    
    /** テキストの色情報 */
    private ColorStateList colors = null;
    
    /** サイズ均等配置 */
    private boolean mJustification = false;
    
    /** Viewの間隔(px) */
    private float mSpace = 0;
    
    /** ボタンの高さ(px)  */
    private float mButtonHeight = 0;
    
    /** ドロワブルのIntrinsic比率でサイズ変更 */
    private boolean mKeepDrawableRatio = false;
    
    /** 無効時のフォーカスの退避場所 */
    private int mBackSelected = -1;
    
    /**
     * コンストラクタ
     * @param context
     * @param attrs
     */
    public SwitchGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // 属性情報を読み込む
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchGroup);
        // ボタンの大きさ調節する
        flgBtnWidth = a.getInt(R.styleable.SwitchGroup_switch_5width, 0);
        // スペースサイズ
        mSpace = a.getDimension(R.styleable.SwitchGroup_spacing, 0);
        // 複数行に表示するか
        mMultiLine = a.getBoolean(R.styleable.SwitchGroup_switch_multiline, false);
        
        // orientation
        int orientation = a.getInt(R.styleable.SwitchGroup_switch_orientation, 0);   // default=0 horizontal
        if (orientation != 0) {
            setOrientation(LinearLayout.VERTICAL);
        } else {
            setOrientation(LinearLayout.HORIZONTAL);
        }
        
        // １列、列数
        mColumnSize = a.getInt(R.styleable.SwitchGroup_numColumns, 1);   // default=1 one button a row
        
        // ボタンの個数（最低2つ）
        
        int iSize       = a.getInt(R.styleable.SwitchGroup_switch_size, 0);
          // Fewer than two buttons is raised to two, so a missing attribute (0) or a value of 1
          // both give two buttons.
          if ( iSize <= 1 ) iSize = 2;
        // サイズ均等化
          mJustification = a.getBoolean(R.styleable.SwitchGroup_justification, false);
        
        // ID取得
        int resId = a.getResourceId(R.styleable.SwitchGroup_styles, 0);
        // Sized to the button count; positions the styles array does not cover stay 0.
        m_wResId        = new int[iSize];
        if ( resId != 0 ) {
            TypedArray typedArray = a.getResources().obtainTypedArray(resId);
            // Loops over the typed array's length, capped at iSize, so entries beyond the
            // button count are ignored.
            for ( int icnt=0; icnt<typedArray.length() && icnt<iSize; icnt++ ) {
                m_wResId[icnt]  = typedArray.getResourceId(icnt, 0);
            }
            typedArray.recycle();
        }
        
        // ボタン文字列
        m_wText        = new int[iSize];
        // Each label comes from a plain attribute named text1, text2, … (no namespace), whose
        // value is looked up as a string resource name in the app package; -1 marks an absent
        // attribute so setSize can leave that button blank.
        for ( int icnt=0; icnt<m_wResId.length; icnt++ ) {
            String tmp = attrs.getAttributeValue(null, "text" + (icnt+1) );
            if ( tmp != null ) {
                // ToggleButtonのテキスト内容設定
                m_wText[icnt] = this.getResources().getIdentifier(tmp, "string", getContext().getPackageName() );
            } else {
                m_wText[icnt] = -1;
            }
        }
        
        // ボタンテキスト色定義
        int textColorStateId = a.getResourceId(R.styleable.SwitchGroup_textColorState, R.color.switchgroup_text_color);
        
        // If the colour XML cannot be parsed, colors stays null and setSize leaves the buttons'
        // default text colour in place.
        try {
            XmlResourceParser x = getResources().getXml(textColorStateId);
            colors = ColorStateList.createFromXml(getResources(), x);
        } catch (Exception e) {
            Log.d("SwitchGroup", "parse error");
        }
        
        /** ボタン高さ(px)の取得 */
        mButtonHeight = a.getDimension(R.styleable.SwitchGroup_button_height, 0);
        // The default here is true, so the drawable-ratio sizing path in setSize is used unless
        // the layout turns it off.
        mKeepDrawableRatio = a.getBoolean(R.styleable.SwitchGroup_keep_backdrawable_ratio, true);
        
        // インスタンス作成
        setSize( iSize );
        // Recycling after setSize is fine because setSize reads only the fields already copied out
        // of the TypedArray.
        a.recycle();
    }

    /**
     * Uses dip units and touches only the buttons that exist now; setSize replaces them with
     * buttons at default size, so call this after setSize.
     */
    public void setTextSize( float size ) {
        for ( int i=0; i<m_ovList.size(); i++ ) {
            m_ovList.elementAt(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }
    
    /**
     * Same as the single-argument form but with a caller-chosen unit; it too affects only the
     * current buttons.
     */
    public void setTextSize( int unit, float size ) {
        for ( int i=0; i<m_ovList.size(); i++ ) {
            m_ovList.elementAt(i).setTextSize(unit, size);
        }
    }
    
    /**
     * コンストラクタ
     * @param context
     */
    public SwitchGroup(Context context) {
        // Nothing is read from attributes here: the resource and text arrays stay null,
        // mColumnSize 0, mKeepDrawableRatio false, and no buttons exist until setSize runs.
        super(context);
    }
    
    /**
     * インスタンス作成.
     * @param iSize
     */
    public void setSize( int iSize ) {
        // A non-positive count is ignored and the existing buttons stay as they are.
        if ( iSize <= 0 ) return;
        
        // 初期化クリーン
        this.removeAllViews();
        // Cleared together with the child views so list indices match the newly built buttons.
        m_ovList.clear();
        LinearLayout compLayout = null;
        
        // ボタンの作成
        for ( int icnt=0; icnt<iSize; icnt++ ) {
        	
            // インスタンス作成.
            final ToggleButton oToggle = new ToggleButton(getContext());
            // Captured so each button's listener reports its own position.
            final int wIndex = icnt;
            
            // When switch_5width is 1 the button gets left padding 0 and right padding 300 px; any
            // other value gives zero padding on all sides.
            final int INT_FLG_5WIDTH_ON = 1;
            final int INT_FLG_5WIDTH_ON_POS1_OFFSET =0;
            final int INT_FLG_5WIDTH_ON_POS2_OFFSET =300;
            
            // 背景が設定されているか、すなわち有効な数字かをチェックする
            if ( m_wResId != null && icnt < m_wResId.length && m_wResId[icnt] != -1 ) {
                // 外枠プロパティ
                oToggle.setBackgroundResource(m_wResId[icnt]);
                
            } else {
                // 存在しない場合は、透過にし
                // disableにする
                oToggle.setBackgroundColor(Color.TRANSPARENT);
                // With no background resource (for example when m_wResId is null after the
                // one-argument constructor) the button is transparent and cannot be pressed.
                oToggle.setEnabled(false);
            }
            
            // リスナー
            oToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
       
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the transition to checked is handled; the setChecked(false) calls made
                    // by setSelected come back here with false and do nothing, so they do not
                    // recurse.
                    if ( isChecked ) {
                        // handling the conflictions
                        setSelected( wIndex );
                    }
                }
            });
            
            oToggle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                	// ToggleButton flips its state before onClick runs, so clicking the already
                	// checked button unchecks it; re-checking it here keeps one button selected
                	// and also fires onCheckedChanged, which calls setSelected and the listener
                	// again for the same index.
                	ToggleButton oToggle = (ToggleButton)v;
                	// handling the conflictions
                    if ( !oToggle.isChecked() ) {
                        oToggle.setChecked( true );
                    }                	
                }
            });
            
            // ボタン文字列
            // ToggleButtonのテキスト内容設定
            if ( m_wText != null && icnt < m_wText.length && m_wText[icnt] != -1 ) {
                // The same string is used for the normal, on and off texts, so the label does not
                // change with the checked state.
                oToggle.setText(getResources().getString(m_wText[icnt]));
                oToggle.setTextOff(getResources().getString(m_wText[icnt]));
                oToggle.setTextOn(getResources().getString(m_wText[icnt]));
                oToggle.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                oToggle.setText( "" );
                oToggle.setTextOff( "" );
                oToggle.setTextOn( "" );
            }

            // ボタン文字列幅調節
            if (flgBtnWidth == INT_FLG_5WIDTH_ON) {
                oToggle.setPadding(INT_FLG_5WIDTH_ON_POS1_OFFSET, 0, INT_FLG_5WIDTH_ON_POS2_OFFSET, 0);    
            }else{
                oToggle.setPadding(0, 0, 0, 0);
            }
            
            // ボタンテキスト色
            if (colors != null) {
                oToggle.setTextColor(colors);
            }

            oToggle.postInvalidate();
            
            // レイアウトパラメータ作成
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams( 
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT );
                
            // マージン設定
            childParams.setMargins(0, 0, 3, 6);
            
            /** ボタンを格納するLayout */
            boolean isLayoutAdd = false;
            
            // 新しくLayoutを追加するか
            
            if (compLayout == null) {
                // 最初にはボタンを格納するLayout必要
                isLayoutAdd = true;
            } else if (mMultiLine && (icnt % mColumnSize == 0)) {
                // 複数行の時、列数分のボタンを置いたら新しい行を追加する
                isLayoutAdd = true;
            }
            
            // Viewグループを追加
            if(isLayoutAdd) {
                // A new container is started at the first button and, in multiline mode, at every
                // multiple of mColumnSize; for 7 buttons and 3 columns that gives containers
                // holding 3, 3 and 1 buttons.
                compLayout = new LinearLayout(getContext());
                addView(compLayout, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                
                // In multiline mode each container runs across the group's orientation, so a
                // vertical group gets horizontal rows of mColumnSize buttons and a horizontal
                // group gets vertical columns; otherwise a single container follows the group's
                // own orientation.
                if (mMultiLine) {
                    if (getOrientation() == LinearLayout.VERTICAL) {
                        // 縦方向の時は、ボタン毎に左右に並べて配置
                        compLayout.setOrientation(LinearLayout.HORIZONTAL);
                    } else {
                        // 横方向の時は、ボタン毎に上下に並べて配置
                        compLayout.setOrientation(LinearLayout.VERTICAL);
                    }
                } else {
                    if (getOrientation() == LinearLayout.VERTICAL) {
                        compLayout.setOrientation(LinearLayout.VERTICAL);
                    } else {
                        compLayout.setOrientation(LinearLayout.HORIZONTAL);
                    }
                }
            }
            
            // Viewの間隔を広げるための処理
            if (mSpace != 0) {
                // スペースの変更があればMarginをクリア
                childParams.setMargins(0, 0, 0, 0);
                
                // Viewの間隔がある時に処理を行う
                boolean isShowSpace = false;
                if (mMultiLine) {
                    // もし決められた列数の最後にボタンを配置している、
                    // 次の処理は行い、且つ最後のボタンの時以外
                    // ブランクを入れるRowを作成する
                    if (icnt % mColumnSize == 0 && (iSize - icnt  >= iSize % mColumnSize)) {
                        isShowSpace = false;
                    } else {
                        isShowSpace = true;
                    }
                } else {
                    if (icnt == 0) {
                        // 最初のボタンは間隔を設定しない
                        isShowSpace = false;
                    } else {
                        isShowSpace = true;
                    }
                }
                if (isShowSpace) {
                    // The spacer is mSpace px wide and 1 px high, so it opens a gap only inside a
                    // horizontal container.
                    compLayout.addView(new FrameLayout(getContext()), 
                            new LinearLayout.LayoutParams((int)mSpace, 1));
                }
            } else {
                // Without spacing, each button keeps a 6 px bottom margin and no side margins.
                childParams.setMargins(0, 0, 0, 6);
            }
            
            // サイズ均等配置
            if (mJustification) {
                // Width 0 with weight 1 makes the buttons share the container's width equally.
                childParams.weight = 1f;
                childParams.width = 0;
            }
            
            // ボタンの高さ
            if (mButtonHeight != 0) {
                childParams.height = (int)mButtonHeight;
            }
            
            if (mKeepDrawableRatio) {
                boolean isFillSpace = false;
                if (mMultiLine) {
                    // もし決められた列数の最後にボタンを配置しているなら
                    // 次の処理は行い、且つ最後のボタンの時以外
                    // ブランクを入れるRowを作成する
                    if (icnt % mColumnSize == 0 && (iSize - 1 - icnt >= iSize % mColumnSize)) {
                        isFillSpace = false;
                    } else {
                        isFillSpace = true;
                    }
                } else if (icnt == 0) {
                    // 横方向の時は最初のボタンは間隔を設定しない
                    isFillSpace = false;
                } else {
                    isFillSpace = true;
                }
                if (isFillSpace) {
                    // ボタンとのパディングを作成
                    compLayout.addView(new FrameLayout(getContext()), 
                            new LinearLayout.LayoutParams(0, 1, 1f));
                }

                
                // トグルボタンのバックーグラウンドイメージ設定
                // mButtonHeightが設定されていれば、その高さを維持
                // 横幅はビックマップの比率
                int mHeight = 0;
                int mWidth = 0;
                Drawable drawable = oToggle.getBackground();
                if (drawable != null) {
                    // 高さ設定
                    if (mButtonHeight != 0) {
                        mHeight = (int)mButtonHeight;
                        // The height is fixed and the width follows the drawable's shape; for an
                        // intrinsic size of 200x100 and mButtonHeight 60, the ratio is 2.0 and the
                        // width is 120.
                        double ratio = (double)drawable.getIntrinsicWidth() / 
                                (double)drawable.getIntrinsicHeight();
                        // 横幅を計算
                        mWidth = (int)(ratio * mButtonHeight);
                    } else {
                        // Without a set height the button takes the drawable's intrinsic size.
                        mWidth = drawable.getIntrinsicWidth();
                        mHeight = drawable.getIntrinsicHeight();
                    }
                    
                    // レイアウトパラメータ設定
                    childParams.width = mWidth;
                    childParams.height = mHeight;
                    childParams.weight = 0f;
                    // Remembered so a later button whose background is null can get the same size.
                    prev_width = mWidth;
                    prev_height = mHeight;
                } else {
                    // 前回のサイズでレイアウトパラメータ設定
                    childParams.width = prev_width;
                    childParams.height = prev_height;
                    childParams.weight = 0f;
                }
                // 下でSpace分をaddするため
                // 現ボタンのMarginをクリアする
                childParams.setMargins(0, 0, 0, 0);
                
                // Margins were cleared above because fillers provide the spacing in this mode.
                compLayout.addView(oToggle, childParams);
                
                // After the last button of a partial row a closing filler is added, so with 7
                // buttons and 3 columns the last row is filler, button, filler and the button sits
                // centred.
                if (mMultiLine && iSize % mColumnSize != 0 && icnt == iSize - 1) {
                    // ボタンとのパディングを作成
                    compLayout.addView(new FrameLayout(getContext()), 
                            new LinearLayout.LayoutParams(0, 1, 1f));
                }
            } else {
                // Without ratio sizing the button uses the wrap-content, margin, weight and height
                // settings worked out above.
                compLayout.addView(oToggle, childParams);
            }
            
            // ボタンを配列に追加
            m_ovList.addElement( oToggle );
        }
    }
    
    /**
     * Instance fields outside setSize, so the last sizes carry over between calls to setSize and
     * start at 0.
     */
    int prev_width = 0;
    int prev_height = 0;
    
    /**
     * 選択.
     * @param index 選択したインデックス(selected tab)
     */
    public void setSelected( int index ) {
        // indexの範囲チェックを行う
        if ( index >= 0 && index < m_ovList.size() ) {
            // An out-of-range index changes no button, but mBackSelected is still cleared below.
            for ( int icnt=0; icnt<m_ovList.size(); icnt++ ) {
                ToggleButton oToggle = m_ovList.elementAt( icnt );
                // ターゲットの選択、その他を未選択に
                if ( index == icnt ) {
                    // If the target was unchecked, this fires its onCheckedChanged, which
                    // re-enters setSelected with the same index. The listener is then reached once
                    // from that inner call and once more here.
                    oToggle.setChecked(true);
                    
                    // リスナーが指定されていれば、リスナーが呼び出される
                    if ( m_oListener != null ) {
                        // When the listener runs, buttons after the target may still be checked
                        // because they are unchecked later in this loop.
                        m_oListener.onSelectChange( icnt );
                    }
                } else {
                    oToggle.setChecked(false);
                }
            }
        }
        
        // フォーカス退避を無効にする
        mBackSelected = -1;
    }
    
    /**
     * 選択されているインデックス.
     * @return 選択されているボタン(selected tab index, if none -1)
     */
    public int getSelected() {
        // もし存在すれば、リストの[0]スタートと見なす
        for ( int icnt=0; icnt<m_ovList.size(); icnt++ ) {
            // Returns the first checked button; -1 when none is checked or no buttons exist.
            ToggleButton oToggle = m_ovList.elementAt( icnt );
            if ( oToggle.isChecked() ) {
                return icnt;
            }
        }
        return -1;
    }
 
    /**
     * リスナー設置.
     * @param oListener
     */
    public void setListener( SwitchGroupListener oListener ) {
        m_oListener = oListener;
    }
   
    /**
     * ToggleButton返す.
     * 
     * @param index
     * @return ToggleButton
     */
    public ToggleButton getView( int index ) {
        // Out-of-range indexes give null rather than throwing.
        if ( index < 0 || index >= m_ovList.size() ) {
            return null;
        } else {
            return m_ovList.elementAt(index);
        }
    }

    /**
     * タブのテキストを変更する.
     * @param resId1
     * @param resId2
     */
    public void setText(int resId1, int resId2) {
        // Does nothing unless the group was built with exactly two labels. A call with two ints
        // reaches this overload rather than the varargs one.
        if ( m_wText == null ) return;
        if ( m_wText.length != 2 ) return;
        setToggleButtonText(0, resId1);
        setToggleButtonText(1, resId2);
    }
    
    /**
     * タブのテキストを変更する.
     * @param resIds
     */
    public void setText(int... resIds) {
        // The count of ids must equal the label count; a mismatch changes nothing.
        if ( m_wText == null ) return;
        if ( m_wText.length != resIds.length ) return;
        for (int i = 0; i < resIds.length; i++) {
            setToggleButtonText(i, resIds[i]);
        }
    }
    
    /**
     * タブのテキストを変更する.
     * @param resId1
     * @param resId2
     * @param resId3
     * @param resId4
     * @param resId5
     */
    public void setText(int resId1, int resId2,
            int resId3, int resId4, int resId5) {
        // Applies only to groups built with exactly five labels.
        if ( m_wText == null ) return;
        if ( m_wText.length != 5 ) return;
        setToggleButtonText(0, resId1);
        setToggleButtonText(1, resId2);
        setToggleButtonText(2, resId3);
        setToggleButtonText(3, resId4);
        setToggleButtonText(4, resId5);
    }
    
    /**
     * タブのテキストを変更する.
     * @param resId1
     * @param resId2
     * @param resId3
     * @param resId4
     */
    public void setTextForWalk(int resId1, int resId2,
            int resId3, int resId4) {
        // Applies only to groups built with exactly four labels.
        if ( m_wText == null ) return;
        if ( m_wText.length != 4 ) return;
        setToggleButtonText(0, resId1);
        setToggleButtonText(1, resId2);
        setToggleButtonText(2, resId3);
        setToggleButtonText(3, resId4);
    }
    
    /**
     * 各トグルボタンの文字列を変更する.
     * @param idx
     * @param resId
     */
    private void setToggleButtonText(final int idx, final int resId) {
        ToggleButton toggle = getView(idx);
        if (toggle == null) {
            return;
        }
        // The new id is stored in m_wText as well, so the label array matches the text the button
        // shows.
        m_wText[idx] = resId;
        toggle.setText(getResources().getString(resId));
        toggle.setTextOff(getResources().getString(resId));
        toggle.setTextOn(getResources().getString(resId));
    }
    
    @Override
    public void setEnabled(final boolean enabled) {
        // Re-enabling also enables buttons that setSize disabled for lacking a background.
        super.setEnabled(enabled);
        // set back selected item
        final int backSelect = this.mBackSelected;
        if (enabled) {
            this.mBackSelected = -1;
        } else {
            // The index saved here survives only one disable; a second disable before enabling
            // reads -1 from getSelected, because the first call already unchecked every button.
            this.mBackSelected = getSelected();
        }
        for ( int icnt=0; icnt<m_ovList.size(); icnt++ ) {
            ToggleButton oButton = m_ovList.elementAt(icnt);
            oButton.setEnabled(enabled);
            
            if ( enabled ) {
                // 退避していた選択を復元する
                if ( icnt == backSelect ) {
                    // Re-checking fires onCheckedChanged, so setSelected runs and the listener is
                    // told about the restored index.
                    oButton.setChecked(true);
                }
            } else {
                // The false checked-change callbacks are ignored, so disabling does not notify the
                // listener.
                oButton.setChecked(false);
            }
        }
    }
}
