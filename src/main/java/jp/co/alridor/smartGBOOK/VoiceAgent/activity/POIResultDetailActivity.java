package jp.co.alridor.smartGBOOK.VoiceAgent.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.VoiceAgent.Const;
import jp.co.alridor.smartGBOOK.VoiceAgent.R;
import jp.co.alridor.smartGBOOK.VoiceAgent.UIAsyncImageView.UIAsyncImageView;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.BaseActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.VoicePlayer;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.NL13;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAModel;
import jp.co.alridor.smartGBOOK.VoiceAgent.ui.FreenaviView;
import jp.co.alridor.smartGBOOK.VoiceAgent.ui.VAAlertDialog;

/*******************************************************************************
 * POI detail screen
 *******************************************************************************
 */
public class POIResultDetailActivity extends BaseActivity {

	/**
	 * Public static constant
	 */
	public static final String MSG_GMEMORY_SUCCESS = "G\u30e1\u30e2\u30ea\u306b\u767b\u9332\u3057\u307e\u3057\u305f\u3002";
	public static final String MSG_GMEMORY_REGIST_OVER = "G\u30e1\u30e2\u30ea\u306f100\u4ef6\u307e\u3067\u3057\u304b\u767b\u9332\u3067\u304d\u307e\u305b\u3093\u3002\u524a\u9664\u3057\u3066\u304b\u3089\u518d\u5ea6\u767b\u9332\u3057\u3066\u304f\u3060\u3055\u3044\u3002";
	public static final String MSG_GMEMORY_ERROR = "\u3054\u5229\u7528\u3042\u308a\u304c\u3068\u3046\u3054\u3056\u3044\u307e\u3059\u3002\u6050\u308c\u3044\u308a\u307e\u3059\u304c\u3001\u3057\u3070\u3089\u304f\u7d4c\u3063\u3066\u304b\u3089\u518d\u5ea6\u30a2\u30af\u30bb\u30b9\u3057\u3066\u304f\u3060\u3055\u3044\u3002";

	// Intent
	public static final String KEY_IS_MENU = "IS_MENU";
	/**
	 * When true, onCreate uses the history layout and VAData.latestVA08Response; otherwise the
	 * normal layout and VAData.latestVA03Response.
	 */
	public static final String KEY_HISTORY_MODE = "HISTORY_MODE";

	// Title
	public static String VA08Title = "\u95b2\u89a7\u5c65\u6b74";

	/**
	 * Generic variable declaration
	 */
	private VAModel.VAResponse mResponse;

	// Full screen map
	private FreenaviView mFreenaviViewFull;

	/**
	 * Detail block of mResponse, set once in onCreate and read by every listener, so it must not
	 * be null after onCreate.
	 */
	private VAModel.DetailInfo mDetailInfo;

	/**
	 * Also decides which header back button closes the full screen map and whether speech plays
	 * automatically.
	 */
	private boolean mIsHistoryMode;

	/**
	 * Text shown for missing values, read from resources at the start of onCreate.
	 */
	private String EMPTY;

	// FreeNavi Pin
	private List<FreenaviView.PinInfo> mPinInfoList;
	/**
	 * Small embedded map, while mFreenaviViewFull is initialised only when the full map is opened.
	 */
	private FreenaviView mFreenaviView;

	// Call
	private String mTitleTel = null;
	/**
	 * First collected phone number. The title call button, the CALLTEL command, setDestination and
	 * startNavicon all read it. It stays null when the POI has no number.
	 */
	private String mTel1;
	private String mTel2;

	/**
	 * Lifecycle methods
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
        // Must run before the first getDetailString call, or null values would display as null
        // instead of the blank text.
        EMPTY = getResources().getString(R.string.blank_text);

        // Display
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The display metrics are only logged; nothing else here reads them.
        Log.v("widthPixels", String.valueOf(metrics.widthPixels));
        Log.v("heightPixels", String.valueOf(metrics.heightPixels));

		// Both flags default to false when the extra is absent.
		mIsMenu = getIntent().getExtras().getBoolean(KEY_IS_MENU, false);
		mIsHistoryMode = getIntent().getExtras().getBoolean(KEY_HISTORY_MODE, false);

		// Layout
		if (mIsHistoryMode) {
			setContentView(R.layout.activity_poi_result_detail_history);

			// Response
			mResponse = VAData.latestVA08Response;

			// Footer buttons
			mFooterView.mMenuButton.setEnabled(mIsMenu);
			mFooterView.mMicButton.setEnabled(false);
			mFooterView.mHomeButton.setEnabled(false);

			// Back button
			mBackMode = BackMode.DEFAULT;

			// Header
			mHeader1View.mTitleView.setText(VA08Title);

			// In history mode the previous button starts hidden; the full-map branch of onClick
			// still checks it as the way to close the map.
			mHeader1View.mPreviousButton.setVisibility(View.GONE);

            // only detail screen invoked by Navi needs show navi button.
            if (VA08Title.equals("\u8a73\u7d30\u753b\u9762")) {
                mHeader1View.mNaviButton.setVisibility(View.VISIBLE);
            }

            if (!mIsMenu) {
                // The screen id is set only when the screen is not opened from the menu.
                VAData.currentScreenId = "SP09-01";
            }
			
		} else {
			setContentView(R.layout.activity_poi_result_detail);

			// Response
			mResponse = VAData.latestVA03Response;

		}

		// mResponse comes from a static field filled elsewhere, so both modes read whichever
		// response was stored last.
		mDetailInfo = mResponse.results.detailInfo;

		//
		// Content
		//

		/*******************************************************************************
		 * Content title
		 ******************************************************************************/

		// Genre icon
		((UIAsyncImageView) findViewById(R.id.poi_result_detail_content_title_icon_image))
				.setImageUrl(mDetailInfo.GenreIconUrl, -1);

		// Name
		((TextView) findViewById(R.id.poi_result_detail_content_title_text_name)).setText(getDetailString(mDetailInfo.Name));

		// Genre / area
		((TextView) findViewById(R.id.poi_result_detail_content_title_text_category_area)).setText(getDetailString(mDetailInfo.Genre) + " / "
				+ getDetailString(mDetailInfo.Area));

		// Tel1 and Tel2 may each hold several comma-separated numbers
		List<String> telList = new ArrayList<String>();
		// Both fields are split on commas into one list, Tel1 entries first. For example, Tel1
		// "A,B" and Tel2 "C" give [A, B, C], but only the first two get buttons. Java split keeps
		// inner empty entries ("A,,B" gives A, "", B), drops trailing ones ("A," gives A), and
		// trims no spaces.
		if (mDetailInfo.Tel1 != null && !mDetailInfo.Tel1.isEmpty()) {
			String[] tels = mDetailInfo.Tel1.split(",");
			for (String tel : tels) {
				telList.add(tel);
			}
		}
		if (mDetailInfo.Tel2 != null && !mDetailInfo.Tel2.isEmpty()) {
			String[] tels = mDetailInfo.Tel2.split(",");
			for (String tel : tels) {
				telList.add(tel);
			}
		}
		// Call Button
		Button telButton = (Button) findViewById(R.id.poi_result_detail_content_title_btn_tel);

		if (telList.size() > 0) {
			// The listener reads mTitleTel when clicked, not now, so it sees the value assigned
			// further down at the Tel1 step.
			telButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!mAllControlEnable) {
						Log.i("BaseActivity", "all control disabled.");
						return;
					}
					toCall(mTitleTel);
				}
			});
		} else {
			// INVISIBLE keeps the button's space in the layout, unlike the GONE used for the
			// detail phone buttons.
			telButton.setVisibility(View.INVISIBLE);
		}
		
		// Parking button
		ImageView parkingButtonView = (ImageView) findViewById(R.id.poi_result_detail_content_title_icon_parking);
		// FlagParking also adds a parking icon to the service grid below.
		if (!mDetailInfo.FlagParking) {
			parkingButtonView.setVisibility(View.INVISIBLE);
		}

		/*****************************************
		 * Detail
		 ****************************************/
		((TextView) findViewById(R.id.poi_result_detail_content_detail_text_profile)).setText(getDetailString(mDetailInfo.Description));

		((TextView) findViewById(R.id.poi_result_detail_content_detail_text_kananame)).setText(getDetailString(mDetailInfo.NameKana));
		((TextView) findViewById(R.id.poi_result_detail_content_detail_text_name)).setText(getDetailString(mDetailInfo.Name));
		((TextView) findViewById(R.id.poi_result_detail_content_detail_text_add)).setText(getDetailString(getDetailString(mDetailInfo.Address)));

		// Tell1
		Button tel1Button = (Button) findViewById(R.id.poi_result_detail_content_detail_btn_tel1);
		if (telList.size() > 0) {
			// The first number also becomes the title number used for calls from the title button
			// and voice commands.
			mTitleTel = telList.get(0);
			mTel1 = telList.get(0);

			tel1Button.setText(getDetailString(mTel1));
			tel1Button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!mAllControlEnable) {
						Log.i("BaseActivity", "all control disabled.");
						return;
					}

					toCall(mTel1);
				}
			});
		} else {
			tel1Button.setVisibility(View.GONE);
		}

		// Tell2
		Button tel2Button = (Button) findViewById(R.id.poi_result_detail_content_detail_btn_tel2);
		// A second button appears only when at least two numbers were collected; numbers past the
		// second are not shown.
		if (telList.size() > 1) {
			mTel2 = telList.get(1);

			tel2Button.setText(mTel2);
			tel2Button.setVisibility(View.VISIBLE);
			tel2Button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!mAllControlEnable) {
						Log.i("BaseActivity", "all control disabled.");
						return;
					}

					toCall(mTel2);
				}
			});

		} else {
			tel2Button.setVisibility(View.GONE);
		}

		// No phone number: show the blank text instead
		if (mTel1 == null && mTel2 == null) {
			((TextView) findViewById(R.id.poi_result_detail_content_detail_text_tel_ampty)).setText(EMPTY);

		} else {
			((TextView) findViewById(R.id.poi_result_detail_content_detail_text_tel_ampty)).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.poi_result_detail_content_detail_text_hour)).setText(getDetailString(mDetailInfo.BusinessHours));
		((TextView) findViewById(R.id.poi_result_detail_content_detail_holiday)).setText(getDetailString(mDetailInfo.RegularHoliday));
		((TextView) findViewById(R.id.poi_result_detail_content_detail_text_parking)).setText(getDetailString(mDetailInfo.Parking));
		((TextView) findViewById(R.id.poi_result_detail_content_detail_text_category)).setText(getDetailString(mDetailInfo.Genre));

		// URL
		TextView urlTextView = (TextView) findViewById(R.id.poi_result_detail_content_detail_text_url);
		urlTextView.setText(getDetailString(mDetailInfo.Url));

		// Only a non-empty URL is styled as a link and made clickable; otherwise the view just
		// shows the blank text.
		if (mDetailInfo.Url != null && !mDetailInfo.Url.isEmpty()) {
			urlTextView.setTextColor(Color.rgb(64, 134, 240));

			urlTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!mAllControlEnable) {
						Log.i("BaseActivity", "all control disabled.");
						return;
					}

					toBrowser(mDetailInfo.Url);
				}
			});
		}

		// Copyright link
		OnClickListener copyrightClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!mAllControlEnable) {
					Log.i("BaseActivity", "all control disabled.");
					return;
				}

				if (mDetailInfo.CopyrightUrl != null && !mDetailInfo.CopyrightUrl.isEmpty()) {
					toBrowser(mDetailInfo.CopyrightUrl);
				}
			}
		};

		// Information source
		TextView copyTextView = (TextView) findViewById(R.id.poi_result_detail_content_detail_information_resource);
		TextView copyTextView2 = (TextView) findViewById(R.id.poi_result_detail_content_detail_information_resource2);
		String copyText = "";

		// Provider names are joined one per line, and trim drops the final newline. For example,
		// names X and Y give "X\nY\n", then "X\nY".
		for (final VAModel.CPInfo cpInfo : mDetailInfo.CPInfos) {
			copyText += cpInfo.CpName + "\n";
		}

		copyTextView.setText(copyText.trim());
		copyTextView.setOnClickListener(copyrightClickListener);
		copyTextView2.setOnClickListener(copyrightClickListener);

		// Service icons
		List<Integer> serviceIconList = new ArrayList<Integer>();
		// Icons are added in this fixed flag order, which is the order they appear in the grid.
		if (mDetailInfo.FlagFreeDrink) {
			serviceIconList.add(R.drawable.va_icon_ser_drink);
		}
		if (mDetailInfo.FlagFreeEat) {
			serviceIconList.add(R.drawable.va_icon_ser_food);
		}
		if (mDetailInfo.FlagPrivateRoom) {
			serviceIconList.add(R.drawable.va_icon_ser_room);
		}
		if (mDetailInfo.FlagKaraoke) {
			serviceIconList.add(R.drawable.va_icon_ser_karaok);
		}
		if (mDetailInfo.FlagCoupon) {
			serviceIconList.add(R.drawable.va_icon_ser_coupon);
		}
		if (mDetailInfo.FlagTatamiRoom) {
			serviceIconList.add(R.drawable.va_icon_ser_zashiki);
		}
		if (mDetailInfo.FlagSmokingSeat) {
			serviceIconList.add(R.drawable.va_icon_ser_smorkingroom);
		}
		if (mDetailInfo.FlagSmoking) {
			serviceIconList.add(R.drawable.va_icon_ser_smorking);
		}
		if (mDetailInfo.Flag24Hour) {
			serviceIconList.add(R.drawable.va_icon_ser_24time);
		}
		if (mDetailInfo.FlagParking) {
			serviceIconList.add(R.drawable.va_icon_ser_parking);
		}

		// With no flags set, the empty-grid text is shown and the grid keeps its layout
		// visibility.
		if (serviceIconList.size() == 0) {
			((TextView) findViewById(R.id.poi_result_detail_content_detail_gridview_empty)).setVisibility(View.VISIBLE);

		} else {
			GridView serviceIconGridView = (GridView) findViewById(R.id.poi_result_detail_content_detail_gridview);
			serviceIconGridView.setVisibility(View.VISIBLE);
			serviceIconGridView.setAdapter(new ServiceAdapter(this, 0, serviceIconList));
			// The grid is disabled after the adapter is set.
			serviceIconGridView.setEnabled(false);
		}

		// Photo
		UIAsyncImageView photoAsyncImageView = (UIAsyncImageView) findViewById(R.id.poi_result_detail_content_title_photo);
		if (mDetailInfo.ImageUrl != null && !mDetailInfo.ImageUrl.isEmpty()) {
			// Without an image URL the photo view keeps whatever the layout gives it.
			photoAsyncImageView.setImageUrl(mDetailInfo.ImageUrl, R.drawable.va_photo_no_image);

		}

		// Button listeners
		findViewById(R.id.poi_result_detail_content_title_btn_destination).setOnClickListener(this);
		findViewById(R.id.poi_result_detail_content_title_btn_gmemory).setOnClickListener(this);
		findViewById(R.id.poi_result_detail_content_detail_btn_destination).setOnClickListener(this);
		findViewById(R.id.poi_result_detail_content_detail_btn_gmemroy).setOnClickListener(this);
		findViewById(R.id.poi_result_detail_content_title_btn_navicon).setOnClickListener(this);

		// Scroll to top
		ScrollView scrollView = (ScrollView) findViewById(R.id.poi_result_detail_content_scrollview);
		// The view scrolls to its top once the content is filled in.
		scrollView.smoothScrollTo(0, 0);

		// Pin
		mPinInfoList = new ArrayList<FreenaviView.PinInfo>();
		// The single pin marks this POI. The same list is reused when the full screen map is
		// initialised.
		mPinInfoList.add(new FreenaviView.PinInfo(mDetailInfo.Latitude, mDetailInfo.Longitude, mDetailInfo.Name, "", ""));

		// Small map
		mFreenaviView = (FreenaviView) findViewById(R.id.poi_result_detail_content_freenavi);

		// The small map gets "0" as its second argument where the full map gets "1"; the other
		// arguments match.
		mFreenaviView.init(mPinInfoList, "0", mDetailInfo.Latitude, mDetailInfo.Longitude,
				"1", Integer.toString(Const.DETAIL_INITIAL_ZOOM_LEVEL), "0", "0");

		// Tapping the small map opens the full screen map
		findViewById(R.id.poi_result_detail_content_freenavi_overlay).setOnClickListener(this);

		// Full screen map
		mFreenaviViewFull = (FreenaviView) findViewById(R.id.poi_result_detail_content_freenavi_full);
	}

	/**
	 * Activity methods
	 */
	@Override
	public void onClick(View view) {
		// Every click is ignored while the base class has all controls disabled.
		if (!mAllControlEnable) {
			Log.i("BaseActivity", "all control disabled.");
			return;
		}

		// Action buttons are checked first, so they work whether or not the full screen map is
		// showing.
		if (view.getId() == R.id.poi_result_detail_content_title_btn_destination || view.getId() == R.id.poi_result_detail_content_detail_btn_destination) {
			setDestination();

		} else if (view.getId() == R.id.poi_result_detail_content_title_btn_gmemory || view.getId() == R.id.poi_result_detail_content_detail_btn_gmemroy) {
			registGMemory();

		} else if (view.getId() == R.id.poi_result_detail_content_title_btn_navicon) {
			startNavicon();

		} else if (mFreenaviViewFull.getVisibility() == View.VISIBLE) {
			// Full screen map is shown: the back button closes it
			if(mIsHistoryMode && view.getId() == R.id.header1_btn_previous) {
				// History mode closes the map with header1's previous button and restores only the
				// menu button and title. Agent mode uses the agent header's button and re-enables
				// mic, menu and home and the navi button.
				mFreenaviViewFull.setVisibility(View.INVISIBLE);
				mFooterView.mMenuButton.setEnabled(mIsMenu);
				setTitle(VA08Title); 
			} else if(!mIsHistoryMode && view.getId() == R.id.header_agent_btn_previous) {
				mFreenaviViewFull.setVisibility(View.INVISIBLE);
				mFooterView.mMicButton.setEnabled(true);
				mFooterView.mMenuButton.setEnabled(true);
				mHeaderAgentView.mTitleView.setText(R.string.header_title_agent);
				mHeaderAgentView.mNaviButton.setVisibility(View.VISIBLE);
				mFooterView.mHomeButton.setEnabled(true);
			} else {
				// Other clicks while the full map shows go to the base class, including a repeated
				// overlay tap.
				super.onClick(view);
			}

		} else {
			if (view.getId() == R.id.poi_result_detail_content_freenavi_overlay) {
				VoicePlayer.getInstance(getApplicationContext()).stop();
				// The full map is initialised each time it opens, from the same pin list and
				// coordinates as the small map.
				mFreenaviViewFull.init(mPinInfoList, "1", mDetailInfo.Latitude, mDetailInfo.Longitude,
						"1", Integer.toString(Const.DETAIL_INITIAL_ZOOM_LEVEL), "0", "0");

				mFreenaviViewFull.setVisibility(View.VISIBLE);

				// Mic and menu are disabled while the map shows; the matching close branch above
				// enables them again.
				mFooterView.mMicButton.setEnabled(false);
				mFooterView.mMenuButton.setEnabled(false);
				if(mIsHistoryMode) {
					setTitle(R.string.header_title_map); 				
					
				} else {
					mHeaderAgentView.mTitleView.setText(R.string.header_title_map);
					mHeaderAgentView.mNaviButton.setVisibility(View.INVISIBLE);
					mFooterView.mHomeButton.setEnabled(false);
				}

			} else if (view.getId() == R.id.header1_btn_previous) {
				// The previous button goes back only when the full map is hidden.
				onBack();

			} else {
				super.onClick(view);
			}
		}
	}

	/**
	 * Overridable method
	 */
	@Override
	protected boolean isAutoShowAndPlaySpeech() {
		// Speech is shown and played automatically only in agent mode, not in history mode.
		return !mIsHistoryMode;
	}

	/**
	 * VA methods
	 */
	@Override
	protected void onVA03Command(VAModel.Command command, VAModel.VAResponse response) {
		switch (command) {
		case DESTSET:
			setDestination();
			break;

		case CALLTEL:
			toCall(mTitleTel);
			break;

		case MAPSHOW:
			// MAPSHOW simulates a tap on the overlay, so it passes the same control check and
			// opening steps as a real tap.
			onClick(findViewById(R.id.poi_result_detail_content_freenavi_overlay));
			break;

		case MEMORY:
			registGMemory();
			break;

		case NAVICON:
			startNavicon();
			break;

		default:
			super.onVA03Command(command, response);
			break;
		}
	}

	// Set this POI as destination
	private void setDestination() {
		// This is the same object as mDetailInfo, read again through mResponse.
		VAModel.DetailInfo detailInfo = mResponse.results.detailInfo;
		setDestination(detailInfo.Name, detailInfo.Latitude, detailInfo.Longitude, detailInfo.PoiId, detailInfo.Address, mTitleTel);
	}

	// Returns the blank text for null values
	public String getDetailString(String str) {
		// For example, null gives the blank text and "" stays "".
		return str == null ? EMPTY : str;
	}

	// Receives the G-Memory registration result
	private Handler mRegistGmemoryHandler = new Handler() {
		// dispatchMessage is overridden, so every message reaches this code. The progress dialog
		// is dismissed first, even when the message is then ignored.
		public void dispatchMessage(Message msg) {
			requestDismissDialog(gmemoryProgressDialogId);

			// A non-zero what ends here with no result dialog.
			if (msg.what != 0) {
				return;
			}

			// NL13 parses the reply body into a result code string.
			String resCode = NL13.receiveAdd((String) msg.obj);
			Log.i("POIResultDetailActivity", "result:" + resCode);

			String errorMessage = MSG_GMEMORY_ERROR;

			// The message defaults to the error text: "002000" selects the success text, "102001"
			// the limit text, and "102002", "202001" or any other code keeps the error text.
			if ("002000".equals(resCode)) {
				errorMessage = MSG_GMEMORY_SUCCESS;

			} else if ("102001".equals(resCode)) {
				errorMessage = MSG_GMEMORY_REGIST_OVER;

			} else if ("102002".equals(resCode)) {
				errorMessage = MSG_GMEMORY_ERROR;

			} else if ("202001".equals(resCode)) {
				errorMessage = MSG_GMEMORY_ERROR;
			}

			// The outcome, success included, is shown through the base error dialog.
			showErrorDialog(errorMessage, ErrorDialogCloseMode.NONE);
		}
	};

	// Id of the progress dialog shown while registering
	private int gmemoryProgressDialogId;

	// Shows a progress dialog without buttons
	private synchronized void showGMemoryProgressDialog() {
		// Both callbacks are empty, so the dialog's buttons do nothing.
		VAAlertDialog dialog = new VAAlertDialog(this, 0, new VAAlertDialog.VAAlertDialogCallback() {
			@Override
			public void onVAAlertDialogCancel(VAAlertDialog dialog) {
			}

			@Override
			public void onVAAlertDialogOk(VAAlertDialog dialog) {
			}
		}, "\u51e6\u7406\u4e2d");

		// The cancel button is hidden, so the user cannot close the dialog; only the handler's
		// dismiss removes it.
		dialog.mBtnCancel.setVisibility(View.INVISIBLE);

		// The returned id is stored so the reply handler can dismiss this dialog.
		gmemoryProgressDialogId = showVAAlertDialog(dialog);
	}

	// Register this POI to G-Memory
	private void registGMemory() {
		// The dialog is shown before the request is sent, so gmemoryProgressDialogId is set before
		// the handler can need it.
		showGMemoryProgressDialog();

		// The reply arrives on mRegistGmemoryHandler.
		NL13.reqRegistGmemory(this, mRegistGmemoryHandler, mResponse.results.detailInfo);
	}

	// Start Navicon with this POI
	private void startNavicon() {
		VAModel.DetailInfo detailInfo = mResponse.results.detailInfo;
		// The title number is passed along and is null when the POI has no phone number.
		startNaviConFromNavi(detailInfo.Latitude, detailInfo.Longitude, detailInfo.Name, mTitleTel);
	}

	private void sendBluetooth() {
	}

	/**
	 * Adapter
	 */
	public class ServiceAdapter extends ArrayAdapter<Integer> {
		/**
		 * Each cell shows one drawable resource id from the list.
		 */
		private LayoutInflater mLayoutInflater;

		public ServiceAdapter(Context context, int resource, List<Integer> objects) {
			// The resource argument is 0 here, and getView below inflates its own cell layout.
			super(context, resource, objects);
			mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View listItem = convertView; // null when there is no view to reuse

			if (listItem == null) {
				// A new cell is inflated only when there is no view to reuse; reused views just
				// get their image replaced.
				listItem = mLayoutInflater.inflate(R.layout.poi_result_detail_content_service_list_cell, null);

			}
			// The Integer item is unboxed to the drawable id.
			int image = getItem(position);
			ImageView imageView = (ImageView) listItem.findViewById(R.id.poi_result_detail_content_service_list_cell_image);

			imageView.setImageResource(image);

			return listItem;
		}

	}
}
