/*
 * Builds a debug screen of nine buttons. Each button sends one fixed request to the navi-linkage
 * entry points of CallLauncher or CallLauncherVA and shows the returned string in a text view. The
 * three launcher-start buttons call synchronously on the UI thread. The other six run their call
 * on a new worker thread and route the result through the handler, which writes it on the main
 * thread. onCreate also initialises AppMain, registers this activity with it and restores the
 * stored user before any button can be pressed.
 */
package jp.co.alridor.smartGBOOK.launcher.debug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher;
import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncherVA;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;

/** ナビゲーションのデバッグ用アクティビティ
 * ナビゲーションのシミュレーション用
 */
@SuppressLint("HandlerLeak")
public class DebugNaviLauncherActivity extends Activity {
	/**
	 * Single result display shared by all buttons. Every click handler clears it first, so an
	 * earlier result never stays visible while a new request runs. The worker threads never touch
	 * it directly; only the handler does.
	 */
	private TextView mTextView = null;

	/**
	 * 処理結果を表示するハンドラ.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// The Handler was built with no Looper argument while the activity was being created,
			// so it is bound to the main thread and this setText runs there. msg.obj is cast to
			// String because every sender stores the string code returned by CallLauncher in it.
			DebugNaviLauncherActivity.this.mTextView.setText((String) msg.obj);
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Vertical column holding the nine buttons, in click-handler order, with the result view
		// last.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		// The trailing tags pair each button with its request code, and the same codes open the
		// button labels below.
		Button button01 = new Button(this);// NL-02(205)
		Button button02 = new Button(this);// NL-02(210)
		Button button03 = new Button(this);// NL-02(305)
		Button button04 = new Button(this);// NL-08
		Button button05 = new Button(this);// NL-09
		Button button06 = new Button(this);// NL-10
		Button button07 = new Button(this);// NL-11
		Button button08 = new Button(this);// NL-12 Twitter
		Button button09 = new Button(this);// NL-12 Facebook

		// Left gravity keeps the long labels aligned at the start of each full-width button.
		button01.setGravity(Gravity.LEFT);
		button02.setGravity(Gravity.LEFT);
		button03.setGravity(Gravity.LEFT);
		button04.setGravity(Gravity.LEFT);
		button05.setGravity(Gravity.LEFT);
		button06.setGravity(Gravity.LEFT);
		button07.setGravity(Gravity.LEFT);
		button08.setGravity(Gravity.LEFT);
		button09.setGravity(Gravity.LEFT);

		button01.setText("【NL-02】ランチャー起動（205.オペレータサービス画面）");
		button02.setText("【NL-02】ランチャー起動（210.SNS設定画面）");
		button03.setText("【NL-02】ランチャー起動（305.VAからのオペレータサービス画面）");
		button04.setText("【NL-08】投稿情報登録依頼");
		button05.setText("【NL-09】投稿情報削除依頼");
		button06.setText("【NL-10】投稿情報取得");
		button07.setText("【NL-11】釦状態取得");
		button08.setText("【NL-12】SNSへの投稿依頼（Twitter）");
		button09.setText("【NL-12】SNSへの投稿依頼（Facebook）");

		mTextView = new TextView(this);
		mTextView.setText("");

		// Each child fills the width and wraps its height, so the column's height grows with the
		// label lengths and the result text.
		layout.addView(button01, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				 LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(button02, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				 LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(button03, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                 LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(button04, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				 LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(button05, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                 LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(button06, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                 LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(button07, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                 LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(button08, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                 LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(button09, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                 LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(mTextView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				 LinearLayout.LayoutParams.WRAP_CONTENT));

		// Views are attached before listeners and AppMain setup, so the screen shows even if user
		// restoration below is slow. The buttons scroll: they are taller than a small screen.
		ScrollView scroll = new ScrollView(this);
		// The ScrollView becomes the content root, and the LinearLayout is its only child, as
		// ScrollView allows just one.
		scroll.addView(layout);
		this.setContentView(scroll);

		// リスナを登録する
		button01.setOnClickListener(new OnClickListener() {
			// Each listener only forwards to a private handler method, so the request logic lives
			// in one place per button.
			@Override
			public void onClick(final View v) {
				DebugNaviLauncherActivity.this.buttonNL02_205_OnClick(v);
			}
		});
		button02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                DebugNaviLauncherActivity.this.buttonNL02_210_OnClick(v);
            }
        });
		button03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                DebugNaviLauncherActivity.this.buttonNL02_305_OnClick(v);
            }
        });
		button04.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                DebugNaviLauncherActivity.this.buttonNL08_OnClick(v);
            }
        });
		button05.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                DebugNaviLauncherActivity.this.buttonNL09_OnClick(v);
            }
        });
		button06.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                DebugNaviLauncherActivity.this.buttonNL10_OnClick(v);
            }
        });
		button07.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                DebugNaviLauncherActivity.this.buttonNL11_OnClick(v);
            }
        });
		button08.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                DebugNaviLauncherActivity.this.buttonNL12_TW_OnClick(v);
            }
        });
		button09.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                DebugNaviLauncherActivity.this.buttonNL12_FB_OnClick(v);
            }
        });
		// Applicationクラス初期化
		AppMain.initialize();
		// AppMain is given this activity after initialize() has run. The launcher calls below
		// receive this activity as their context.
		AppMain.setActivity(this);

		// GBookユーザ情報の復元
		final GBookUser gBookUser = AuthConnector.getInstance().restoreGBookUser(this);
		// When no stored user is restored, AppMain keeps whatever login status and user
		// initialize() left in place.
		if (gBookUser != null) {
			// Login status is checked only when a user was restored, and it is set before the user
			// itself.
			AppMain.setLoginStatus(AuthConnector.getInstance().checkLoginStatus(this));
			AppMain.setGBookUser(gBookUser);
		}
	}

	/**
	 * Opens launcher screen 205 through CallLauncher directly on the UI thread. The call therefore
	 * blocks the UI until it returns, and its string result is shown without going through the
	 * handler.
	 */
	private void buttonNL02_205_OnClick(final View view) {

		mTextView.setText("");
		// ワークの作成
		final StringBuffer tmpSpml = new StringBuffer();
		// The request is a minimal SPML document holding only SCRN_ID. The three launcher buttons
		// differ only in this number and in the class they call.
		tmpSpml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<SPML>").append("<SCRN_ID>205</SCRN_ID>").append("</SPML>");

		// CallLauncherクラスの呼び出し
		final String result = CallLauncher.getInstance().startLauncherFromNavi(this, tmpSpml.toString());
		mTextView.setText(result);
	}

	/**
	 * Same flow as screen 205, but with SCRN_ID 210, and it calls CallLauncherVA instead of
	 * CallLauncher.
	 */
	private void buttonNL02_210_OnClick(final View view) {

        mTextView.setText("");
        // ワークの作成
        final StringBuffer tmpSpml = new StringBuffer();
        tmpSpml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<SPML>").append("<SCRN_ID>210</SCRN_ID>").append("</SPML>");

        // CallLauncherVAクラスの呼び出し
        final String result = CallLauncherVA.getInstance().startLauncherFromNavi(this, tmpSpml.toString());
        mTextView.setText(result);
    }

	/**
	 * Same flow as screen 210, with SCRN_ID 305, also through CallLauncherVA.
	 */
	private void buttonNL02_305_OnClick(final View view) {

        mTextView.setText("");
        // ワークの作成
        final StringBuffer tmpSpml = new StringBuffer();
        tmpSpml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<SPML>").append("<SCRN_ID>305</SCRN_ID>").append("</SPML>");

        // CallLauncherVAクラスの呼び出し
        final String result = CallLauncherVA.getInstance().startLauncherFromNavi(this, tmpSpml.toString());
        mTextView.setText(result);
    }

	/**
	 * Sends a post-registration request from a new worker thread. The result comes back through
	 * the handler, because mTextView must only be changed on the main thread.
	 */
	private void buttonNL08_OnClick(final View view) {

		mTextView.setText("");
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// ワークの作成
				final StringBuffer tmpXmlText = new StringBuffer();
				// The body is a Contributions element with Id "xxx", a type and its substitute,
				// and two samples, one for start-up timing and one for contribution timing. Each
				// sample holds a Position block plus road fields. Every text value is literally
				// its own tag name.
				tmpXmlText.append("<Contributions>")
				.append("<Contribution Id=\"xxx\" />")
				.append("<ContributionType>ContributionType</ContributionType>")
				.append("<ContributionTypeSubstitute>ContributionTypeSubstitute</ContributionTypeSubstitute>")

				.append("<StartUpTimingSample>")
				.append("<Position>")
				.append("<Latitude>Latitude</Latitude>")
				.append("<Longitude>Longitude</Longitude>")
				.append("<HorizonAccuracy>HorizonAccuracy</HorizonAccuracy>")
				.append("<Heading>Heading</Heading>")
				.append("<Speed>Speed</Speed>")
				.append("<Timestamp>Timestamp</Timestamp>")
				.append("</Position>")
				.append("<RoadType>RoadType</RoadType>")
				.append("<ContributionRoadInfomation>ContributionRoadInfomation</ContributionRoadInfomation>")
				.append("</StartUpTimingSample>")

				.append("<ContributionTimingSample>")
				.append("<Position>")
				.append("<Latitude>Latitude</Latitude>")
				.append("<Longitude>Longitude</Longitude>")
				.append("<HorizonAccuracy>HorizonAccuracy</HorizonAccuracy>")
				.append("<Heading>Heading</Heading>")
				.append("<Speed>Speed</Speed>")
				.append("<Timestamp>Timestamp</Timestamp>")
				.append("</Position>")
				.append("<RoadType>RoadType</RoadType>")
				.append("<ContributionRoadInfomation>ContributionRoadInfomation</ContributionRoadInfomation>")
				.append("</ContributionTimingSample>")
				.append("</Contributions>");

				// CallLauncherクラスの呼び出し
				final StringBuilder sbErrorMsg = new StringBuilder();
				// sbErrorMsg is passed as an output buffer, but only the returned code is
				// forwarded to the screen, so any message written into the buffer is not
				// displayed.
				final String errorCode = CallLauncher.getInstance().reqSubmitDataFromNavi(DebugNaviLauncherActivity.this, tmpXmlText.toString(),
						sbErrorMsg);
				// The code travels in msg.obj, which the handler casts back to String.
				final Message message = new Message();
				message.obj = errorCode;
				handler.sendMessage(message);
			}
		});
		// A new thread is started on every click, so repeated taps can run requests at the same
		// time, and whichever finishes last sets the text.
		thread.start();
	}

	/**
	 * Post-deletion request, built the same way as the registration request. It has only the
	 * contribution-timing sample, and after the closing Contributions tag it appends a sibling
	 * ContributedInformations block naming Id "xxx".
	 */
	private void buttonNL09_OnClick(final View view) {

		mTextView.setText("");
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// ワークの作成
				final StringBuffer tmpXmlText = new StringBuffer();
				tmpXmlText.append("<Contributions>")
				.append("<Contribution Id=\"xxx\" />")
				.append("<ContributionType>ContributionType</ContributionType>")

				.append("<ContributionTimingSample>")
				.append("<Position>")
				.append("<Latitude>Latitude</Latitude>")
				.append("<Longitude>Longitude</Longitude>")
				.append("<HorizonAccuracy>HorizonAccuracy</HorizonAccuracy>")
				.append("<Heading>Heading</Heading>")
				.append("<Speed>Speed</Speed>")
				.append("<Timestamp>Timestamp</Timestamp>")
				.append("</Position>")
				.append("<RoadType>RoadType</RoadType>")
				.append("<ContributionRoadInfomation>ContributionRoadInfomation</ContributionRoadInfomation>")
				.append("</ContributionTimingSample>")
				.append("</Contributions>")

				.append("<ContributedInformations>")
				.append("<ContributedInformation Id=\"xxx\" />")
				.append("</ContributedInformations>");

				// CallLauncherクラスの呼び出し
				final StringBuilder sbErrorMsg = new StringBuilder();
				// The same thread-and-handler hand-off as registration, but through
				// deleteSubmitDataFromNavi.
				final String errorCode = CallLauncher.getInstance().deleteSubmitDataFromNavi(DebugNaviLauncherActivity.this, tmpXmlText.toString(),
						sbErrorMsg);
				final Message message = new Message();
				message.obj = errorCode;
				handler.sendMessage(message);
			}
		});
		thread.start();


	}

	/**
	 * Post-retrieval query. Its Position carries only latitude, longitude, heading and speed, with
	 * no accuracy or timestamp, followed by Distance and MaxRecordCount limits.
	 */
	private void buttonNL10_OnClick(final View view) {

		mTextView.setText("");
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// ワークの作成
				final StringBuffer tmpXmlText = new StringBuffer();
				tmpXmlText.append("<ContributedInformations>")
				.append("<Position>")
				.append("<Latitude>Latitude</Latitude>")
				.append("<Longitude>Longitude</Longitude>")
				.append("<Heading>Heading</Heading>")
				.append("<Speed>Speed</Speed>")
				.append("</Position>")
				.append("<Distance>Distance</Distance>")
				.append("<MaxRecordCount>MaxRecordCount</MaxRecordCount>")
				.append("</ContributedInformations>");

				// CallLauncherクラスの呼び出し
				final StringBuilder sbErrorMsg = new StringBuilder();
				final String errorCode = CallLauncher.getInstance().getSubmitFromNavi(DebugNaviLauncherActivity.this, tmpXmlText.toString(),
						sbErrorMsg);
				final Message message = new Message();
				message.obj = errorCode;
				handler.sendMessage(message);
			}
		});
		thread.start();
	}

	/**
	 * Button-status query. It sends no request body, and getButtonStatus takes only the error
	 * buffer, with no context argument.
	 */
	private void buttonNL11_OnClick(final View view) {

		mTextView.setText("");
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// CallLauncherクラスの呼び出し
				final StringBuilder sbErrorMsg = new StringBuilder();
				final String errorCode = CallLauncher.getInstance().getButtonStatus(sbErrorMsg);
				final Message message = new Message();
				message.obj = errorCode;
				handler.sendMessage(message);
			}
		});
		thread.start();
	}

	/**
	 * Posts a test message to the SNS named in SNSTYPE, on a worker thread, and shows the returned
	 * code through the handler.
	 */
	private void buttonNL12_TW_OnClick(final View view) {

		mTextView.setText("");
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 現在時刻取得
				final Calendar calendar = Calendar.getInstance();
				// A new formatter is created inside each thread. SimpleDateFormat is not
				// thread-safe, so overlapping clicks must not share one instance.
				final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
				// The formatted time has the pattern yyyy/MM/dd HH:mm:ss. A click at 9:05:07
				// therefore ends the CONTENTS text with "09:05:07", which makes each repeated test
				// post different.
				final String msg = format.format(calendar.getTime());

				// ワークの作成
				final StringBuffer tmpSpml = new StringBuffer();
				tmpSpml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<SPML>")
				.append("<SNSTYPE>Twitter</SNSTYPE>")
				.append("<CONTENTS>【投稿テスト】" + msg + "</CONTENTS>")
				.append("</SPML>");

				// CallLauncherクラスの呼び出し
				final String errorCode = CallLauncher.getInstance().reqSubmitSNSDataFromNavi(DebugNaviLauncherActivity.this, tmpSpml.toString());
				final Message message = new Message();
				message.obj = errorCode;
				handler.sendMessage(message);
			}
		});
		thread.start();
	}

	/**
	 * Identical to the other SNS button except that SNSTYPE is Facebook. The same
	 * reqSubmitSNSDataFromNavi call handles both services.
	 */
	private void buttonNL12_FB_OnClick(final View view) {

		mTextView.setText("");
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 現在時刻取得
				final Calendar calendar = Calendar.getInstance();
				final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
				final String msg = format.format(calendar.getTime());

				// ワークの作成
				final StringBuffer tmpSpml = new StringBuffer();
				tmpSpml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<SPML>")
				.append("<SNSTYPE>Facebook</SNSTYPE>")
				.append("<CONTENTS>【投稿テスト】" + msg + "</CONTENTS>")
				.append("</SPML>");

				// CallLauncherクラスの呼び出し
				final String errorCode = CallLauncher.getInstance().reqSubmitSNSDataFromNavi(DebugNaviLauncherActivity.this, tmpSpml.toString());
				final Message message = new Message();
				message.obj = errorCode;
				handler.sendMessage(message);
			}
		});
		thread.start();
	}

}
