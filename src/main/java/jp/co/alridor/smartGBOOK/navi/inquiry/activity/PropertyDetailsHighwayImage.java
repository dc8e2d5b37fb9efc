/*
 * Shows the details of one highway image point: it reads serialized point data from the saved
 * state or the launching intent, looks up the matching HighwayImageIF detail and builds the detail
 * console with a title, an address, a note and disabled action buttons. startSearch opens a wait
 * dialog and asks HighwayImageDrawableIF for the bitmap. Its listener posts back through the
 * activity's Handler, closes the wait dialog, and then either scales the bitmap to the spot image
 * width, shows a no-image placeholder, or opens a no-data dialog. mShowDialogID records which
 * dialog is up so that onSaveInstanceState and onResume can reopen it, while onPause and onDestroy
 * dismiss dialogs and stop the fetch.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.WaitDialog;
import jp.co.alridor.smartGBOOK.navi.highwayimage.HighwayImageDrawableIF;
import jp.co.alridor.smartGBOOK.navi.highwayimage.HighwayImageIF;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

public class PropertyDetailsHighwayImage extends InquiryBaseLoading
{
	// DialogをID指定で呼び出す際のcase値(これをif文内で条件指定すること) InquiryBaseLoadingの値と被らないようにすること

	/** コンテンツID */
	public final static String CKBN_WP_HIGHWAYIMAGE = "WP_HIGHWAYIMAGE";
	/**
	 * Handled only by onCreateDialog's switch; per the note above, it must not collide with any
	 * dialog ID defined in InquiryBaseLoading.
	 */
	private final int DIALOG_DURING_NAVIGATION = 51;

	/**
	 * Kept as the raw Serializable so onSaveInstanceState can put it back into the bundle
	 * unchanged; onCreate casts it to PoiBaseData.
	 */
	private Serializable poiObject;

	/**
	 * Stays null when there is no point data or no point code; onCreate then finishes without
	 * starting a search, and initConsole skips the title and address.
	 */
	private HighwayImageIF.HighwayImageDetail pdd;
	/**
	 * Holds the last fetched bitmap so that setShopImage can rescale it on later focus changes; it
	 * stays null until a fetch succeeds.
	 */
	private Bitmap shopImage;
	private TextView tv_note;
	/**
	 * Tracks whichever no-data style dialog is open, so that onPause can dismiss it.
	 */
	private Dialog mNodataDialog;
	private Handler handler;

	/**
	 * 復元済みかどうか
	 */
	private boolean hasSavedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// onCreate runs on the main thread, so this Handler posts the fetch results back onto the
		// UI thread.
		handler = new Handler();
		shopImage = null;
		mNodataDialog = null;
		hasSavedInstanceState = false;

		// Bundleから再開の場合
		if (savedInstanceState != null)
		{
			hasSavedInstanceState = true;
			// -1 means no dialog was showing; onResume reads this value to decide which dialog to
			// reopen.
			mShowDialogID = savedInstanceState.getInt("mShowDialogID", -1);
			poiObject = savedInstanceState.getSerializable("poi_data");

		}
		// アプリ再起動の場合
		else
		{
			// 引数の取得
			oIntent = getIntent();

			// インテントで渡されたポイントのデータを受け取る
			poiObject = oIntent.getSerializableExtra("poi_data");
		}

		// ポイントのデータが存在する場合
		if (poiObject != null)
		{
			// The cast assumes the extra is a PoiBaseData; any other Serializable type throws
			// ClassCastException here.
			PoiBaseData poi = (PoiBaseData) poiObject;
			if (poi.m_sPoiCode != null)
			{
				// Takes the second colon-separated field, so "A:42" gives "42"; a code with no
				// colon throws ArrayIndexOutOfBoundsException.
				String id = poi.m_sPoiCode.split(":")[1];
				pdd = HighwayImageIF.getInstance().getLastDetail(id);
			}
			else
			{
				// finish() only marks the activity to close; onCreate still runs on, so
				// initConsole follows with pdd left null.
				finish();
			}
		}

		// コンソールの描画
		initConsole();

		// サーバ検索の開始
		if (pdd != null)
		{
			// Runs only with a detail in hand, because startSearch reads
			// pdd.InformationManagementId.
			startSearch();
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Once the handler is null, onResult drops any result that arrives after the activity is
		// destroyed.
		this.handler = null;

		// Stops any fetch still running, so its listener no longer has work to do for a dead
		// activity.
		HighwayImageDrawableIF.getInstance().stop();
	}

	/**
	 * コンソールの部品をinflateして外枠の部分を作る
	 */
	private void initConsole()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent; setViewInWorkArea below attaches it.
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.property_details, null);

		// タイトルの設定
		if (pdd != null)
		{
			final TextView title = (TextView) layout.findViewById(R.id.inquiry_title);
			String route = "";
			if (pdd.Route != null && pdd.Route.length() > 0)
			{
				route = pdd.Route + " ";
			}

			// For example, Route "R1" and position "P" give "R1 P"; a null or empty route leaves
			// only the position.
			title.setText(route + pdd.ObservationPosition);
		}

		// 住所の追加
		if (pdd != null && pdd.Address != null && pdd.Address.length() > 0)
		{
			// 名前の下に追加
			final TextView address = (TextView) layout.findViewById(R.id.inquiry_title2);

			address.setVisibility(View.VISIBLE);
			// The label string and the address are placed on separate lines in the same TextView.
			address.setText(ResourceManager.getString(this, R.string.drive_contents_detail_address_highway_image) + "\n" + pdd
							.Address);
		}

		// 画像下の注意書き
		tv_note = (TextView) layout.findViewById(R.id.textDat_Notes);

		// tv_note is kept as a field because onResult makes it visible only after an image
		// arrives.
		tv_note.setText(ResourceManager.getString(this, R.string.drive_contents_detail_note_highway_image));

		// 電話
		Button phone = (Button) layout.findViewById(R.id.btn_phone_to);
		phone.setText(ResourceManager.getString(getApplicationContext(), R.string.point_menu_str_tel));
		// Every action button on this screen is labelled but disabled, including the four below.
		phone.setEnabled(false);

		// HP
		Button homepage = (Button) layout.findViewById(R.id.btn_web_to);
		homepage.setText(ResourceManager.getString(getApplicationContext(), R.string.point_menu_str_web));
		homepage.setEnabled(false);

		// お気に入り登録
		Button btn_subscription = (Button) layout.findViewById(R.id.btn_favorite_to);
		btn_subscription.setText(ResourceManager.getString(getApplicationContext(), R.string.point_menu_str_register_point));
		btn_subscription.setEnabled(false);

		// この場所へ行くボタン
		Button btn_go = (Button) layout.findViewById(R.id.btn_go_to);
		btn_go.setText(ResourceManager.getString(getApplicationContext(), R.string.point_menu_str_arraival_point));
		btn_go.setEnabled(false);

		// Navicon
		Button btn_navicon = (Button) layout.findViewById(R.id.btn_navicon);
		btn_navicon.setText(ResourceManager.getString(getApplicationContext(), R.string.point_menu_str_navi_con));
		btn_navicon.setEnabled(false);

		ScrollBox scrollBox = (ScrollBox) layout.findViewById(R.id.search_main_menu);
		ScrollTool st = new ScrollTool(this);
		st.bindView(scrollBox);
		// The ScrollBox from the inflated layout is handed to the operation area through a
		// ScrollTool.
		setViewInOperArea(st);

		setViewInWorkArea(layout);

		// The back button is looked up on the activity, not on the inflated layout, because it
		// belongs to the base frame.
		Button backButton = (Button) this.findViewById(R.id.btnGoBack);
		backButton.setText(ResourceManager.getStringID(R.string.backbtn_to_map));
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				goBack();
			}

		});

	}

	/**
	 * サーバ検索を実行する
	 */
	private void startSearch()
	{
		// ローディングダイアログ表示
		createDialog(12320, -1);
		// 画像を取得
		HighwayImageDrawableIF.getInstance().search(this, pdd.InformationManagementId, new HighwayImageDrawableIF
						.HighwayImageDrawableListener()
		{
			@Override
			public void onResult(final int errorCode, final HighwayImageIF.HighwayImageDetail detail, final Bitmap bitmap)
			{
				// Checked before posting, so nothing is queued once onDestroy has cleared the
				// handler.
				if (PropertyDetailsHighwayImage.this.handler == null)
				{
					return;
				}
				PropertyDetailsHighwayImage.this.handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Stored even when null, so a failed fetch also clears an earlier image.
						shopImage = bitmap;

						// ローディングダイアログの表示破棄
						closeWaitingDialog();

						// 画像が取得できた場合
						if ((detail != null && bitmap != null))
						{
							// Resetting the ID stops onResume from reopening the wait dialog after
							// a restore.
							mShowDialogID = -1;

							tv_note.setVisibility(View.VISIBLE);

							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							params.setMargins(getResources().getDimensionPixelOffset(R.dimen.menu_left_padding), params.topMargin, getResources()
											.getDimensionPixelOffset(R.dimen.menu_right_padding), params.bottomMargin);
							// Scales and shows the bitmap that was just stored in shopImage.
							setShopImage();

						}
						else
						{
							// Error code -2 shows the placeholder image; every other failure,
							// including a null bitmap with any other code, opens the no-data
							// dialog.
							if (errorCode == -2)
							{
								mShowDialogID = -1;

								// 画像の取得に失敗しているためnoImageを表示(状況に応じてnoImageかsetNoDataを使い分ける)
								setNoImage();
							}
							else
							{
								// SETNODATA
								mNodataDialog = createDialog(DIALOG_NODATA_ALARM, ResourceManager.getStringID(R.string
												.around_search_no_data_title));
							}
						}
					}
				});
			}
		});
	}

	// 画面サイズに合わせて画像を変えるために用意
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// scrollboxのwindowを取得
		final ScrollBox scrollBox = (ScrollBox) getWorkArea().findViewById(R.id.search_main_menu);
		// まだロード中のとき(写真表示前)は何もしない
		if (scrollBox != null)
		{
			// 写真を設定
			setShopImage();
		}

		// The rescale above runs on every focus change, gained or lost, and does nothing while
		// shopImage is still null.
		super.onWindowFocusChanged(hasFocus);
	}

	/*
	 * セパレータ用
	 */
	void insertSeparator(LinearLayout lay)
	{
		int dividerHeight = getResources().getDimensionPixelSize(R.dimen.list_divider_height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
		// The margin is 10 dp converted to pixels; at density 2.0 that is 20 px, used for both the
		// top and the bottom.
		params.topMargin = (int) (getResources().getDisplayMetrics().density * 10);
		// 下の余白も上の余白と同じ値にする
		params.bottomMargin = params.topMargin;

		View divider1 = new View(this);
		divider1.setBackgroundColor(getResources().getColor(R.color.list_divider_color));
		lay.addView(divider1, params);
	}

	/**
	 * 画像のないとき
	 */
	private void setNoImage()
	{
		final ImageView imageView = (ImageView) findViewById(R.id.imageDat_NoImage);
		imageView.setVisibility(View.VISIBLE);
		// Posted so that the measured width and height are read after the placeholder has been
		// laid out.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// With a null bitmap, setImage only resizes the placeholder view and keeps its
				// current drawable.
				setImage(R.id.imageDat_NoImage, null, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
			}
		});
	}

	/*
	 * 写真表示用
	 */
	private void setShopImage()
	{
		if (shopImage != null)
		{
			// The bitmap's own pixel size is the original size that setImage scales from.
			setImage(R.id.imageDat, shopImage, shopImage.getWidth(), shopImage.getHeight());
		}

	}

	/*
	 * 画像を表示幅に合わせて拡大し、ImageViewに設定する
	 */
	private void setImage(final int resource, final Bitmap image, final int originalWidth, final int originalHeight)
	{
		// ScrollBoxの体はフィットしているので取得
		final ScrollBox scrollBox = (ScrollBox) getWorkArea().findViewById(R.id.search_main_menu);
		if (scrollBox != null)
		{
			// 画像の表示幅を取得
			final float scrollBoxWidth = CommonLib.getSpotImageWidth(getApplicationContext());

			// スクロールボックスの内容物をフィットさせる
			scrollBox.updateAfterLoading();

			// 画像を拡大するための係数を求める
			final float scaleX = scrollBoxWidth / originalWidth;
			// Using one factor for both axes keeps the aspect ratio: at width 720, a 480x360 image
			// gets factor 1.5 and becomes 720x540.
			final float scaleY = scaleX;
			// 画像を拡大する係数をセット
			final Matrix matrix = new Matrix();
			matrix.postScale(scaleX, scaleY);

			// 画像を保持するImageViewを取得
			final ImageView imageView = (ImageView) findViewById(resource);

			if (image != null)
			{
				// 表示幅に合わせて拡大する
				final Bitmap scrollBoxWidthBitmap = Bitmap.createBitmap(image, 0, 0, originalWidth, originalHeight, matrix, true);
				final BitmapDrawable scrollBoxWidthDrawable = new BitmapDrawable(scrollBoxWidthBitmap);

				imageView.setVisibility(View.VISIBLE);
				imageView.setImageDrawable(scrollBoxWidthDrawable);
			}

			// 拡大後の画像のサイズを設定
			final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			// The view size is set to the same scaled size, so the ImageView wraps the new bitmap
			// and is centred horizontally.
			layoutParams.width = (int) (originalWidth * scaleX);
			layoutParams.height = (int) (originalHeight * scaleY);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

			imageView.setLayoutParams(layoutParams);
		}
		else
		{
			// Without the ScrollBox, the image is neither scaled nor shown.
			debugLog("scrollBoxWidth is 0");
		}
	}

	/**
	 * TextViewを動的生成して返すメソッド
	 *
	 * @param text   設定するテキスト本文
	 * @param marker マーカー
	 * @return 生成したTextView
	 */
	private TextView createContentTextView(String text, boolean marker)
	{
		Resources resources = getResources();

		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (marker)
		{
			layoutParams.bottomMargin = (int) resources.getDimension(R.dimen.poi_dtl_text_bottom_margin);
			// A marker text gets a bottom margin and a left indent of 26.143 dp converted to
			// pixels.
			layoutParams.leftMargin = ((int) (26.143 * getResources().getDisplayMetrics().density));

		}

		TextView textView = new TextView(this);
		textView.setLayoutParams(layoutParams);

		textView.setTextColor(resources.getColor(R.color.text));
		// The size is in scaled pixels, so it follows the user's font-size setting.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		// A null or empty text leaves the TextView blank.
		if (text != null && !text.isEmpty())
		{
			textView.setText(text);
		}

		return textView;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Registered on the wait dialog only when it is cancelable; cancelling it stops the image
		// fetch.
		HighwayImageDrawableIF.getInstance().stop();
	}

	@Override
	public Dialog createDialog(int id, int stringId)
	{

		Dialog dialog = null;
		if (id == DIALOG_NODATA_ALARM)
		{

			final CustomDialog oDialog = new CustomDialog(this);

			oDialog.setTitle(stringId);
			oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.dialog_nodata_msg_highwayimage)));

			oDialog.addOkButton(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					removeDialog(DIALOG_NODATA_ALARM);
					mShowDialogID = -1;
					oDialog.dismiss();

					// OK clears the dialog state and then closes the screen, while the cancel
					// listener below only dismisses.
					finish();
				}
			});

			// 解除ダイアログのキャンセルリスナー
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialoga)
				{
					removeDialog(DIALOG_NODATA_ALARM);
					mShowDialogID = -1;
					oDialog.dismiss();
				}
			});

			// KEYイベントリスナーを生成
			final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
				{
					if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
					{
						mShowDialogID = -1;
						// This resolves to the activity's onCancel, which stops the fetch before
						// the screen finishes.
						onCancel(dialogInterface);

						// 処理中画面を表示していた場合は画面を閉じます.
						finish();
					}
					return false;
				}
			};

			// ダイアログのKEYリスナーを設定
			oDialog.setOnKeyListener(keyListener);

			oDialog.show();

			mNodataDialog = oDialog;
			mShowDialogID = id;
			dialog = oDialog;
		}
		// 処理待ちダイアログ
		else if (id == 12320)
		{
			final WaitDialog oWaitDialog = new WaitDialog(this);

			// Cancelable only when stringId is -1: createDialog(12320, -1) gives true, and any
			// other value gives false.
			final boolean bIsCancelable = false == (stringId != -1);

			// Any previous wait dialog is closed first, so only one is tracked in oWaitingDialog.
			closeWaitingDialog();
			oWaitingDialog = oWaitDialog;
			oWaitDialog.setShowProGressBar(true);

			// KEYイベントリスナーを生成
			final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
				{
					// 次画面に移動しないようにリターンする.
					if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
					{

						if (bIsCancelable)
						{// キャンセル可能な場合のみ.
							mShowDialogID = -1;
							onCancel(dialogInterface);
							// 処理中画面を表示していた場合は画面を閉じます.
							finish();
						}

						// Back is always consumed, so the key never reaches the screen behind,
						// even when the dialog cannot be cancelled.
						return true;
					}
					return false;
				}
			};

			// ダイアログのKEYリスナーを設定
			oWaitDialog.setOnKeyListener(keyListener);

			oWaitDialog.setCancelable(bIsCancelable);

			// キャンセル可能な場合のみキャンセルリスナーを設定します.
			if (bIsCancelable)
			{
				// ダイアログのキャンセルリスナーを設定
				oWaitDialog.setOnCancelListener(this);
			}
			oWaitDialog.show();

			mShowDialogID = id;

			dialog = oWaitDialog;
		}
		else if (id == 12326)
		{
			// The base dialog is stored in mNodataDialog so that onPause dismisses it as well.
			mNodataDialog = super.createDialog(id, stringId);
			dialog = mNodataDialog;
		}
		else if (id == 12327)
		{
			mNodataDialog = super.createDialog(id, stringId);
			dialog = mNodataDialog;
		}
		else
		{

			// Other IDs fall through to onCreateDialog, which returns a CustomDialog in every
			// case.
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected boolean onStartShowPage() throws Exception
	{
		// Always reports success; the image loading is driven by startSearch, not by this hook.
		return true;
	}

	/* (非 Javadoc)
	 * @see jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading#onFinishShowPage()
	 */
	@Override
	protected void onFinishShowPage(boolean result) throws Exception
	{

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		CustomDialog oDialog = null;

		// A CustomDialog is built for every id, but only DIALOG_DURING_NAVIGATION gets a title, a
		// message and buttons.
		oDialog = new CustomDialog(this);

		switch (id)
		{

			// 「経路誘導中に経由地・目的地を変更する旨」のアラートダイアログの生成
			case DIALOG_DURING_NAVIGATION:

				mShowDialogID = id;

				oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.drive_contents_dialog_change_destination_title)));
				oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.drive_contents_dialog_change_destination_content)));

				// YESボタンのクリックリスナー
				oDialog.addOkButton(new View.OnClickListener()
				{
					// 経路検索を実施
					@Override
					public void onClick(View view)
					{
						// 経路探索を行っても良いのでフラグセット
						CommonLib.setBIsReserveSearchRoute(true);

						// VICS設定の復帰
						CommonLib.rollbackVicsOriginalSettings();

						// ナビを終了
						CommonLib.guideEnd(true);

						// 結果を返して画面を閉じる
						Intent intent = new Intent(getIntent());
						// The result carries a copy of the launching intent, so the caller gets
						// back the same extras, including poi_data.
						setResult(RESULT_OK, intent);
						finish();

					}
				});

				// NOボタンのクリックリスナー
				oDialog.addCancelDismissButton();

				break;

			default:
				break;
		}

		dialog = oDialog;
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);

	}

	@Override
	protected void onSaveInstanceState(Bundle bundle)
	{
		// The dialog ID and the point data are the only state saved; onCreate restores them from
		// the bundle.
		bundle.putInt("mShowDialogID", mShowDialogID);

		// ポイントデータの保持
		bundle.putSerializable("poi_data", poiObject);

		super.onSaveInstanceState(bundle);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (hasSavedInstanceState)
		{
			// Only on a restore: a saved no-data dialog triggers the base search(), and a saved
			// wait dialog is recreated.
			if (mShowDialogID == DIALOG_NODATA_ALARM)
			{
				search();

			}
			else if (mShowDialogID == 12320)
			{
				// 「お待ちください」画面の再表示
				createDialog(12320, -1);
			}

		}

		// The title and the back button are set on every resume, not only after a restore.
		setTitleString(ResourceManager.getString(getApplicationContext(), R.string.str_property_detail_title));

		this.showbackButton(true);

	}

	@Override
	protected void onPause()
	{

		// This method does not reset mShowDialogID, so a later save still records which dialog was
		// open.
		closeWaitingDialog();

		// データなしダイアログがあれば消す
		if (mNodataDialog != null)
		{
			// The dialog is both removed from the managed dialogs and dismissed, then the
			// reference is cleared so this runs once.
			removeDialog(DIALOG_NODATA_ALARM);
			mNodataDialog.dismiss();

			mNodataDialog = null;
		}

		super.onPause();
	}

	@Override
	protected boolean onClickGoMap()
	{

		MapView mapView = MapView.getInstance();
		if (null != mapView)
		{
			MapActivity activity = (MapActivity) mapView.getContext();

			// While the map is editing the current position, this handler shows the current
			// location and returns, bypassing the base map handling.
			if (null != activity && activity.isCurrentPosKeepEdit())
			{
				activity.showCurrentLocation();
				goBack();
				return true;
			}
		}

		return super.onClickGoMap();
	}
}
