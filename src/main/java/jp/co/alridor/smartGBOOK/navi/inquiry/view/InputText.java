/*
 * Wraps an EditText and drives the enabled state of a button from the length of what is typed.
 * Each constructor stores the Activity and a button, looking the button up in the inflated layout
 * when none is passed. init or init_direct then attaches a TextWatcher. On every change the
 * watcher counts the text, with blanks removed when they are not permitted, and enables the button
 * only when the count fits minLimited and maxLimited. setType adds extra behaviour: the key type
 * rewrites the text through AppInfo.getKanaList, and the favorites type keeps the button off until
 * the text has really changed.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;

/**
 * テキスト入力ビュー
 */
public class InputText extends ItemView {
	// フリーワード入力画面からのコール時のタイプ
	// "favorites" => お気に入り追加・編集 "key"　=> 鍵 "around"=> 周辺入力
	public static String KEY = "key";
	public static String ADDRESS = "address";
	public static String POSTAL = "postal";
	public static String TEL = "tel";
	public static String AROUND_GENRE = "around_genre";
	public static String OTHER_AROUND_GENRE = "other_around_genre";
	public static String GENRE = "genre";
	public static String ROAD = "road";
	public static String ROAD_NARROWING = "road_narrowing";
	/**
	 * Unlike the other type constants, FAVORITES is an instance field; the watchers compare
	 * keyType against it with equals.
	 */
	public  String FAVORITES = "favorites";
	
	// 最小入力文字数
	private int minLimited = 0;
	// 最大入力文字数
	private int maxLimited = 0;
	// ボタン有効化フラグ
	private boolean btnEnable = false;

	// 表示文字列
	private EditText oText = null;
	// 「検索」ボタン
	private Button o_Button = null;
	// InputText利用時の方を判別
	private String keyType = "";
	/**
	 * Both watchers clear this on every text change; apart from that, only its accessors read or
	 * set it.
	 */
	private boolean flag_AddAndDel = false;
	/**
	 * Set once the text differs from beforeStr, or once more than one character arrives in a
	 * single change. Nothing in this class resets it, so in favorites mode the button follows the
	 * length checks from the first real change on.
	 */
	private boolean textChangeFlag = false;
	/**
	 * Static, so it holds the Activity of the most recently constructed InputText; isChangeTitle
	 * reads it and needs at least one instance to have been constructed.
	 */
	private static Activity m_oContext;
	
	// 空白のみの入力を許可する場合は、true
	private boolean permitAllSpace = true;

	/**
	 * Snapshot of the text taken just before each change, in favorites mode only; for other types
	 * it stays empty.
	 */
	private String beforeStr= "";

	public Button getO_Button() {
		return o_Button;
	}

	public void setO_Button(Button oButton) {
		o_Button = oButton;
	}

	public int getMinLimited() {
		return minLimited;
	}

	public int getMaxLimited() {
		return maxLimited;
	}

	/**
	 * Also replaces the button that the watchers enable and disable; the new limit is applied from
	 * the next text change.
	 */
	public void setMinLimited(int minLimited, Button o_Button) {
		this.minLimited = minLimited;
		this.o_Button = o_Button;
	}

	/**
	 * A maximum of 0 means no upper limit: the watchers then skip every check that uses it.
	 */
	public void setMaxLimited(int maxLimited, Button o_Button) {
		this.maxLimited = maxLimited;
		this.o_Button = o_Button;
		}
	/**
	 * Returns false only when textString equals the text_key_input string, which is the same
	 * string init uses as the hint; a null textString throws.
	 */
	public static boolean isChangeTitle(String textString){
		int text = ResourceManager.getStringID(R.string.text_key_input);
		if (textString.equals(m_oContext.getResources().getString(text))) {
		return false;}
		else{ return true;
		}
	}
	/**
	 * コンストラクタ
	 */
	public InputText(Activity context, int id, Button button) {
		super(context, id, R.layout.input_text);

		m_oContext = context;
		// With no button given, the search button is looked up in the inflated input_text layout
		// and labelled; otherwise the watcher drives the caller's button.
		if (button == null) {
			o_Button = (Button) super.findViewById(context,R.id.Button_search);
			o_Button.setText(ResourceManager.getStringID(R.string.btn_search));

		} else
			o_Button = button;
		init(context);

	}

	/**
	 * コンストラクタ
	 */
	public InputText(Activity context, Button button) {
		// Passes STYLE_DEFAULT as the view id.
		super(context, ItemView.STYLE_DEFAULT, R.layout.input_text);
		m_oContext = context;
		if (button == null) {
			o_Button = (Button) super.findViewById(context,R.id.Button_search);
			o_Button.setText(ResourceManager.getStringID(R.string.btn_search));
		} else
			o_Button = button;
		init(context);
	}

	/**
	 * コンストラクタ
	 */
	public InputText(Activity context, Button button, int nId) {
		// Layout nId must contain txtTitle_freeword, and Button_search as well when button is
		// null, because init and this lookup cast the views they find.
		super(context, ItemView.STYLE_DEFAULT, nId);
		m_oContext = context;
		if (button == null) {
			o_Button = (Button) super.findViewById(context,R.id.Button_search);
			o_Button.setText(ResourceManager.getStringID(R.string.btn_search));
		} else
			o_Button = button;
		init(context);
	}

	/**
	 * コンストラクタ
	 */
	public InputText(Activity context,final EditText text, Button button, int nId) {
		// Uses the caller's EditText instead of one from a layout; button must be non-null because
		// the watcher enables and disables it on every change.
		super(context, ItemView.STYLE_DEFAULT, nId);
		m_oContext = context;
		 o_Button = button;
		 init_direct(text);
	}

	/**
	 * 初期化
	 */
	private void init(Context context) {
		// The watcher below owns the button's enabled state: each change recounts the text and
		// decides it again from minLimited, maxLimited and keyType.
		oText = (EditText) findViewById(context,R.id.txtTitle_freeword);
		oText.setHint(ResourceManager.getStringID(R.string.text_key_input));
		oText.requestFocus();

		// テキスト入力時イベント処理
		oText.addTextChangedListener(new TextWatcher() {
			// テキスト変更の直前に呼出される
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// beforeStrに入力前のテキストを設定
				if (keyType.equals(FAVORITES))
				{
					beforeStr=s.toString();
				}
			}
			
			// テキスト変更中に呼出される
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// １．２文字以上入力された時は、最新ワードで使用済
				// ２。前の入力と違う入力の時（文字列の途中の削除等)も、最新ワードで使用済
                setFlag_AddAndDel(false);
				// beforeStr is refreshed only in favorites mode, so for other types this compares
				// against the empty string.
				if (count > 1 || (!s.toString().equals(beforeStr))) {
					textChangeFlag = true;
				}
			}

			// テキスト変更後に呼出される
			public void afterTextChanged(Editable s) {
				// 入力値をチェック
				int nCnt = 0;
				// 空白類のチェックと除去
				String checkStr = getEnableCheckStr(s.toString());
				nCnt = checkStr.length();

				// Example with min 2 and max 5: "abc" counts 3, is enabled here and stays enabled
				// through the range check; "abcdef" counts 6, is enabled here and then disabled
				// below. With max 0, this call alone decides.
				checkMinLimited(nCnt);

				// 最大文字数が設定されている場合
				if (getMaxLimited() != 0) {

					// 入力文字数が範囲外の場合
					if (nCnt > getMaxLimited() || nCnt < getMinLimited()) {
						// ボタン非活性化
						o_Button.setEnabled(false);
						
						// お気に入りの場合
						if (keyType.equals(FAVORITES))
						{
							oText.setHint(ResourceManager.getStringID(R.string.text_key_input));
						}
					}
					else{
						
						// 範囲内の場合 ボタン活性化
						o_Button.setEnabled(true);
					}
				}

				// 鍵入力の場合
				if (keyType.equals(KEY)) {
					// Html.toHtml renders an underline span as <u>, so the kana conversion runs
					// only on text without one.
					CharSequence text = Html.toHtml(s);
					// 「検索」ボタン未クリック（下線が入っていない場合）の場合
					if(! text.toString().contains("<u>")){
						// フリーワード入力時イベント処理
						String str = AppInfo.getKanaList(s.toString());
						if( str.length() != s.toString().length()){
							// setText fires this watcher again; the repetition ends once
							// getKanaList returns a string of the same length.
							oText.setText(str);
						}
					}
				}
			
				// お気に入りの場合
				else if (keyType.equals(FAVORITES) ) {
					
					// 最新キーワードのボタン活性化
					if(textChangeFlag) {
						textChangeFlag = true;
						// 新キーワードボタンを活性化
						o_Button.setEnabled(true);
						// 最小文字数のチェック
						checkMinLimited(nCnt);
						// 最大文字数のチェック
						if (getMaxLimited() != 0 && nCnt > getMaxLimited()) {
							o_Button.setEnabled(false);
						}
					}
					else
					{
						// Until the first real change, favorites mode keeps the button disabled,
						// overriding the length checks above.
						o_Button.setEnabled(false);
					}
					
				}
			
			}

			// With the default minimum of 0 every count passes, so the button ends up enabled
			// unless a maximum is set and exceeded.
			private void checkMinLimited(int nCnt) {
				// 入力文字数が最小文字数以上のとき
				if (nCnt >= getMinLimited()) {
					// ボタン活性化
					o_Button.setEnabled(true);
				}
				// 入力文字数が最小文字数未満の時
				else {
					// ボタン非活性化
					o_Button.setEnabled(false);
				}
			}
		});
		


	}
	/**
	 * 初期化（EditText指定）
	 */
	private void init_direct(final EditText text) {
		// Same watcher as in init, except that an out-of-range favorites entry shows
		// please_enter_a_word as the hint.
		oText = text;
		oText.setHint(ResourceManager.getStringID(R.string.text_key_input));
		oText.requestFocus();

		// テキスト入力時イベント処理
		oText.addTextChangedListener(new TextWatcher() {
			// テキスト変更の直前に呼出される
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// beforeStrに入力前のテキストを設定
				if (keyType.equals(FAVORITES))
				{
					beforeStr=s.toString();
				}
			}
			
			// テキスト変更中に呼出される
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// １．２文字以上入力された時は、最新ワードで使用済
				// ２。前の入力と違う入力の時（文字列の途中の削除等)も、最新ワードで使用済
                setFlag_AddAndDel(false);
				if (count > 1 || (!s.toString().equals(beforeStr))) {
					textChangeFlag = true;
				}
			}

			// テキスト変更後に呼出される
			public void afterTextChanged(Editable s) {
				// 入力値をチェック
				int nCnt = 0;
				// 空白類のチェックと除去
				String checkStr = getEnableCheckStr(s.toString());
				nCnt = checkStr.length();

				checkMinLimited(nCnt);

				// 最大文字数が設定されている場合
				if (getMaxLimited() != 0) {

					// 入力文字数が範囲外の場合
					if (nCnt > getMaxLimited() || nCnt < getMinLimited()) {
						// ボタン非活性化
						o_Button.setEnabled(false);
						
						// お気に入りの場合
						if (keyType.equals(FAVORITES))
						{
							oText.setHint(ResourceManager.getStringID(R.string.please_enter_a_word));
						}
					}
					else{
						
						// 範囲内の場合 ボタン活性化
						o_Button.setEnabled(true);
					}
				}

				// 鍵入力の場合
				if (keyType.equals(KEY)) {
					CharSequence text = Html.toHtml(s);
					// 「検索」ボタン未クリック（下線が入っていない場合）の場合
					if(! text.toString().contains("<u>")){
						// フリーワード入力時イベント処理
						String str = AppInfo.getKanaList(s.toString());
						if( str.length() != s.toString().length()){
							oText.setText(str);
						}
					}
				}
				
			
				// お気に入りの場合
				else if (keyType.equals(FAVORITES) ) {
					
					// 最新キーワードのボタン活性化
					if(textChangeFlag) {
						textChangeFlag = true;
						// 新キーワードボタンを活性化
						o_Button.setEnabled(true);
						// 最小文字数のチェック
						checkMinLimited(nCnt);
						// 最大文字数のチェック
						if (getMaxLimited() != 0 && nCnt > getMaxLimited()) {
							o_Button.setEnabled(false);
						}
					}
					else
					{
						o_Button.setEnabled(false);
					}
					
				}
			
			}

			private void checkMinLimited(int nCnt) {
				// 入力文字数が最小文字数以上のとき
				if (nCnt >= getMinLimited()) {
					// ボタン活性化
					o_Button.setEnabled(true);
				}
				// 入力文字数が最小文字数未満の時
				else {
					// ボタン非活性化
					o_Button.setEnabled(false);
				}
			}
		});
		


	}
	public boolean isFlag_AddAndDel() {
		return flag_AddAndDel;
	}

	public void setFlag_AddAndDel(boolean flag_AddAndDel) {
		this.flag_AddAndDel = flag_AddAndDel;
	}

	/**
	 * ボタン有効可判定取得
	 */
	public boolean isBtnEnable() {
		return btnEnable;
	}

	/**
	 * @param btnEnable ボタン有効可否設定
	 */
	public void setBtnEnable(boolean btnEnable) {
		this.btnEnable = btnEnable;
	}

	/**
	 * テキスト取得 .
	 */
	public String getText(){
		// Returns the raw text, before getEnableCheckStr removes any blanks.
		return oText.getText().toString();
	}
	
	/**
	 * EditText取得 .
	 * @return EditText EditText表示欄
	 */
	public EditText getTextObj() {
		return oText;
	}

	/**
	 * Only KEY and FAVORITES change the watcher's behaviour; the empty default and every other
	 * type get the length checks alone.
	 */
	public void setType(String keyType) {
		this.keyType = keyType;
	}


	// ###################内部関数

		/**
		 * 入力値の空白類不正チェック
		 * 
		 * @param checkStr チェック対象文字列
		 * @return 空白のみの入力を許可しない場合は空白類を除去した文字列
		 */
		private String getEnableCheckStr(String checkStr) {

			// When blanks are not permitted, the limits are checked against the string returned by
			// CommonLib.getTrimedAllSpace instead of the raw text.
			if (! permitAllSpace) {
				checkStr = CommonLib.getTrimedAllSpace(checkStr);
			}
			return checkStr;
		}


		/**
		 * Takes effect from the next text change; text already entered is not rechecked.
		 */
		public void setPermitAllSpace(boolean permitAllSpace) {
			this.permitAllSpace = permitAllSpace;
		}
}
