/*
 * Shows the details of one submitted traffic contribution, chosen by a POI code from the launching
 * intent, and lets the user release (delete) it. onCreate inflates the layout and reads the code.
 * Each onResume rebuilds the view references and the release button, then fills the text from the
 * list XML held by SubmitTrafficIF. The release button shows a connecting dialog and hands the
 * work to SubmitTrafficIF's submit handler, which posts its outcome back to the UI thread. Three
 * dialog ids share one layout, and mIsCancelFlag is shared between the UI and that work.
 */
package jp.co.alridor.smartGBOOK.navi.submit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

public class SubmitTrafficDetailInfo extends InquiryBaseLoading {
	/**
	 * Intent extra key whose value becomes mPoiCode in onCreate.
	 */
	public static final String KEY_SUBMIT_TRAFFIC_DETAIL_INFO_POICODE = "key_submit_traffic_detail_info_poicode";
	private TextView tvTitleRoadAbbreviation;
	private TextView tvTitleUpDownTrack;
	private TextView tvTitleKiloPost;
	private TextView tvContentMessage;
	private TextView tvContentComment;

	/**
	 * Static, so these raw type strings are shared by every instance and overwritten on each
	 * setContents call.
	 */
	public static String mContributeType = "";
	public static String mSubstituteType = "";
	private TextView tvContentContribution;
	private TextView tvContentRoadAbbreviation;
	private TextView tvContentUpDownTrack;
	private TextView tvContentKiloPost;
	private TableLayout layout_2;
	private String mPoiCode = "";
	/**
	 * Ids passed to showDialog and matched in onCreateDialog to pick which show listener fills the
	 * shared dialog layout.
	 */
	private final int SUBMIT_DETAIL_DIALOG_FAIL = -1;
	private final int SUBMIT_DETAIL_DIALOG_CONNECTING = 0;
	private final int SUBMIT_DETAIL_DIALOG_UNCAUGHT_GPS = 1;
	/**
	 * Read by the release work; when true, the pending position error or delete request is dropped
	 * and the flag is reset to false.
	 */
	private boolean mIsCancelFlag = false;
	private OnClickListener mOnClickDelete = new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	@Override
	protected boolean onStartShowPage() throws Exception {
		return false;
	}

	@Override
	protected void onFinishShowPage(boolean bRet) throws Exception {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater factoryLayout2 = LayoutInflater.from(this);
		// The inflated root is kept because initParts looks up every text view through it.
		layout_2 = (TableLayout) factoryLayout2.inflate(R.layout.submit_traffic_detailinfo, null);
		setViewInWorkArea(layout_2);

		ScrollTool operArea = new ScrollTool(this);
		setViewInOperArea(operArea);

		// The scroll tool is bound to the map area and then has scrolling forced off at the end of
		// onCreate.
		operArea.bindView((ScrollBox) findViewById(R.id.map_area));
		
		//back map button
		Button btnGoBack = (Button)findViewById(R.id.btnGoBack);
		btnGoBack.setText(ResourceManager.getStringID(R.string.backbtn_to_map));
		btnGoBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		
		Intent intent = this.getIntent();
		mPoiCode = intent.getStringExtra(KEY_SUBMIT_TRAFFIC_DETAIL_INFO_POICODE);
		intent.getBooleanExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", false);
		operArea.forceScrollBoxDisable(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initParts must run before setContents, because setContents writes into tvContentComment
		// and tvContentContribution, which initParts assigns.
		initParts();
		setContents(mPoiCode);
		SubmitTrafficIF.syncDelUpdate(15, 0, mPoiCode);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;
		// Managed dialogs are created once per id and reused, so the content is filled in the show
		// listener, which runs on every show.
		dialog = new Dialog(this,R.style.custom_dialog_style);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.submit_dialog);

		if (id == SUBMIT_DETAIL_DIALOG_CONNECTING) {
			dialog.setOnShowListener(new OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {
					setConnectingDialog(dialog);
				}
			});
		} else if (id == SUBMIT_DETAIL_DIALOG_FAIL) {
			dialog.setOnShowListener(new OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {
					setFailDialog(dialog);
				}
			});
		} else if (id == SUBMIT_DETAIL_DIALOG_UNCAUGHT_GPS) {
			dialog.setOnShowListener(new OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {
					setUncatchGpsDialog(dialog);
				}
			});
		}
		// An id other than the three constants gets the bare layout with no listener.
		return dialog;
	}

	/**
	 * If a map view exists and its activity is keeping the current-position edit state, this
	 * recenters on the current location and leaves the screen, returning true; otherwise the base
	 * behaviour decides.
	 */
	protected boolean onClickGoMap() {
		MapView mapView = MapView.getInstance();
		if (mapView != null) {
			MapActivity mapActivity = (MapActivity)mapView.getContext();
			if ((mapActivity != null) && mapActivity.isCurrentPosKeepEdit()) {

				mapActivity.showCurrentLocation();
				goBack();

				return true;
			}
		}

		return super.onClickGoMap();
	}
	private void setContents(String poiCode) {
		String xml = SubmitTrafficIF.getXmlListResultData();
		// Index of the entry matching poiCode in the list XML; every field below is parsed at that
		// same index.
		int number = SubmitTraffic.checkNumOfInfoFromXml(xml, poiCode);
		mContributeType = SubmitTrafficIF.parseXmlData(xml, "ContributionType", number);
		mSubstituteType = SubmitTrafficIF.parseXmlData(xml, "ContributionTypeSubstitute", number);

		// Empty type strings map to 0 before the name lookup, so ContributionType "3" with an
		// empty substitute gives (3, 0); non-numeric text would throw NumberFormatException.
		int contributeType = "".equals(mContributeType) ? 0 : Integer.parseInt(mContributeType);
		int contributeTypeSubstitute = "".equals(mSubstituteType) ? 0 : Integer.parseInt(mSubstituteType);
		String contributeName = SubmitTraffic.getNameWithTypeOnPoiTitle(getApplicationContext(), contributeType, contributeTypeSubstitute);
		String roadAbbreviation = SubmitTrafficIF.parseXmlData(xml, "RoadAbbreviation", number);
		String upDownTrack = SubmitTrafficIF.parseXmlData(xml, "UpDownTrackClassName", number);
		String roadKilloPost = SubmitTrafficIF.parseXmlData(xml, "RoadKiloPost", number);
		String comment = SubmitTrafficIF.parseXmlData(xml, "Comments", number);

		LinearLayout rlTitleRoadAbbreviation  = (LinearLayout)findViewById(R.id.ll_submit_traffic_detail_title_road_abbreviation);
		LinearLayout rlTitleUpDownTrack = (LinearLayout)findViewById(R.id.ll_submit_traffic_detail_title_updown_track);
		LinearLayout rlTitleKiloPost = (LinearLayout)findViewById(R.id.ll_submit_traffic_detail_title_kilo_post);
		// The road, direction and kilopost title rows are always hidden, whatever values were
		// parsed.
		rlTitleRoadAbbreviation.setVisibility(View.GONE);
		rlTitleUpDownTrack.setVisibility(View.GONE);
		rlTitleKiloPost.setVisibility(View.GONE);
		// The comment row is hidden when the comment is empty; otherwise the comment text is
		// shown.
		if ("".equals(comment)) {
			LinearLayout rlTitleComment  = (LinearLayout)findViewById(R.id.ll_submit_traffic_detail_title_comment);
			rlTitleComment.setVisibility(View.GONE);
		} else {
			tvContentComment.setText(comment);
		}
		
		tvContentContribution.setText(contributeName);
	}

	/**
	 * Runs on every resume, so the title, right button listener and view references are rebuilt
	 * each time.
	 */
	private void initParts() {
		String title = ResourceManager.getString(getApplicationContext(), R.string.submit_data_traffic_sns_submit_info_title);
		setTitleString(title);
		showbackButton(true);

		final Dialog dialog;
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRightButtonText(getLangString(R.string.submit_data_traffic_sns_release_btn));
		setRightButtonListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// The connecting dialog appears at once, and the release work is then posted
				// through a handler created here on the UI thread.
				showDialog(SUBMIT_DETAIL_DIALOG_CONNECTING);

				Handler hanlder = new Handler();
				hanlder.post(new Runnable() {
					@Override
					public void run() {
						SubmitTrafficIF.postSubmitThreadHandlerNL09(new Runnable() {
							// This handler is created when the runnable is built, inside the outer
							// run on the UI thread, so its posts return results to the main
							// thread.
							final Handler m_hanlder = new Handler();
							public void run() {
								// If GPS information isn't reliable
								if (!isGpsReliable()) {
									try {
										Thread.sleep(10000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

									m_hanlder.post(new Runnable() {
										@Override
										public void run() {
											if (!mIsCancelFlag) {
												// Position error dialog
												showDialog(SUBMIT_DETAIL_DIALOG_UNCAUGHT_GPS);
											} else {
												mIsCancelFlag = false;
											}
										}
									});
									return;
								}

								// The cancel flag is consumed here, before the delete request, so
								// a cancelled release never reaches the server.
								if (mIsCancelFlag) {
									mIsCancelFlag = false;
									return;
								}
								
								// The result is a code string; only an exact match with the fixed
								// code below counts as success.
								final String result = SmartGbookDelegate.deleteTrafficInfo(getApplicationContext());
								
								m_hanlder.post(new Runnable() {
									@Override
									public void run() {
										if ("011300010000".equals(result)) {
											// On success, the map icon is cleared using mPoiCode,
											// the contribution list is refreshed, and the screen
											// closes.
											clearSubmitIcon();
											dialog.dismiss();
											// renew traffic list
											SubmitTraffic.getListSubmitInfomation(getApplicationContext());
											goBack();
										} else {
											// Any other code shows the fail dialog, whose OK
											// button also leaves the screen.
											dialog.dismiss();
											showDialog(SUBMIT_DETAIL_DIALOG_FAIL);
										}
									}
								});
							}
						});
					}
				});
			}
		});

		// Title rows get fixed string resources; the content views are looked up once here and
		// filled later by setContents.
		tvTitleRoadAbbreviation = (TextView) layout_2.findViewById(R.id.tv_submit_traffic_detail_title_road_abbreviation);
		tvTitleRoadAbbreviation.setText(ResourceManager.getStringID(R.string.submit_traffic_detail_title_road_abbreviation));

		tvTitleUpDownTrack = (TextView) layout_2.findViewById(R.id.tv_submit_traffic_detail_title_updown_track);
		tvTitleUpDownTrack.setText(ResourceManager.getStringID(R.string.submit_traffic_detail_title_updown_track));

		tvTitleKiloPost = (TextView) layout_2.findViewById(R.id.tv_submit_traffic_detail_title_kilo_post);
		tvTitleKiloPost.setText(ResourceManager.getStringID(R.string.submit_traffic_detail_title_road_kilo_post));

		tvContentMessage= (TextView) layout_2.findViewById(R.id.tv_submit_traffic_detail_message);
		tvContentMessage.setText(ResourceManager.getStringID(R.string.submit_traffic_detail_info_release_msg));

		tvContentComment = (TextView) layout_2.findViewById(R.id.tv_submit_traffic_detail_title_comment);
		tvContentComment.setText("");
		
		tvContentContribution = (TextView) layout_2.findViewById(R.id.tv_submit_traffic_detail_contribute_name);
		
		tvContentRoadAbbreviation = (TextView) layout_2.findViewById(R.id.tv_submit_traffic_detail_content_road_abbreviation);
		tvContentUpDownTrack= (TextView) layout_2.findViewById(R.id.tv_submit_traffic_detail_content_updown_track);
		tvContentKiloPost= (TextView) layout_2.findViewById(R.id.tv_submit_traffic_detail_content_kilo_post);
		
	}

	private void setFailDialog(final Dialog dialog) {
		// The layout is reset on each show, and then only the done section is shown, with the
		// error title and the release failure message.
		dialog.setContentView(R.layout.submit_dialog);

		String error = ResourceManager.getString(getApplicationContext(),R.string.submit_traffic_fail_dialog_error);
		String errMessage = ResourceManager.getString(getApplicationContext(),R.string.submit_traffic_fail_on_release);

		LinearLayout slection = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_selection);
		LinearLayout cancelDialog = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_cancel);
		LinearLayout donelDialog = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_done);
		slection.setVisibility(LinearLayout.GONE);
		cancelDialog.setVisibility(LinearLayout.GONE);
		donelDialog.setVisibility(LinearLayout.VISIBLE);
		TextView done = (TextView) dialog.findViewById(R.id.submit_dialog_done_content);
		done.setTextColor(Color.WHITE);
		done.setText(errMessage);
		TextView title = (TextView) dialog.findViewById(R.id.submit_dialog_title);
		title.setText(error);
		Button btnDone = (Button) dialog.findViewById(R.id.btn_submit_dialog_done);
		btnDone.setText(ResourceManager.getStringID(R.string.btn_ok));
		// Dismissing and then going back means a failed release always returns the user to the
		// previous screen.
		btnDone.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				goBack();
			}
		});
	}

	private void setConnectingDialog(Dialog dialog) {
		// Only the cancel section is shown, with a connecting title and a release message; no
		// listener is attached in this method.
		dialog.setContentView(R.layout.submit_dialog);

		int title = ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting);
		int content = ResourceManager.getStringID(R.string.submit_data_traffic_sns_release_information);

		LinearLayout slection = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_selection);
		LinearLayout cancelDialog = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_cancel);
		LinearLayout donelDialog = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_done);
		slection.setVisibility(LinearLayout.GONE);
		cancelDialog.setVisibility(LinearLayout.VISIBLE);
		donelDialog.setVisibility(LinearLayout.GONE);
		TextView cancel = (TextView) dialog.findViewById(R.id.submit_dialog_content);
		cancel.setText(content);
		TextView titleView = (TextView) dialog.findViewById(R.id.submit_dialog_title);
		titleView.setText(title);
	}

	/**
	 * Clear SubmitIcon by POI code
	 */
	private void clearSubmitIcon() {
		// The first 100 slots of the icon array are scanned, so it must hold at least 100, for the
		// entry whose identifier equals mPoiCode. With no match, an empty name, icon number 0 and
		// coordinates 0,0 are passed with the identifier. The native clear is followed by a forced
		// redraw.
		String identifier = mPoiCode;
		String name = new String();
		long longitude=0;
		long latitude=0;
		int iconNum=0;
		SubmitIconArray[] submitIcon = SubmitTrafficIF.getIconArray();
		for (int iconCount = 0; iconCount < 100; iconCount++) {
			if (submitIcon[iconCount] != null) {
				if (mPoiCode.equals(submitIcon[iconCount].identifier)) {
					name = submitIcon[iconCount].name;
					iconNum = submitIcon[iconCount].iconNum;
					longitude = submitIcon[iconCount].longitude;
					latitude = submitIcon[iconCount].latitude;
					break;
				}
			}
		}
		NaviRun.GetNaviRunObj().JNI_NE_ClearGenreMultiple(iconNum, longitude, latitude, name, identifier);
		NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
	}

	/**
	 * Inclusive range check: 101 and 113 return true, while 100 and 114 return false.
	 */
	public static boolean isSubmitIcon(long icon) {
		if (icon >= 101L
				&& icon <= 113L) {
			return true;
		}

		return false;
	}

	/**
	 * A null or empty identifier returns false without reading any XML.
	 */
	public static boolean hasContributionData(String identifier) {
		boolean bResult = false;
		if (identifier == null || "".equals(identifier)) {
			return bResult;
		}

		String listXmlData = SubmitTrafficIF.getXmlReqData();
		// The loop compares the Id attribute of each Contribution entry by index, up to the count
		// stored under the map icon request key, and stops at the first match. A count of zero
		// gives false.
		int iconNumber = SubmitTrafficIF.getIconNumber(listXmlData, SubmitTrafficIF.KEY_KIND_MAP_ICON_NUM_REQ);
		for (int iconCount = 0; iconCount < iconNumber; iconCount++) {
			String contributeId = SubmitTrafficIF.parseXmlDataWithAttr(listXmlData, "Contribution", "Id", iconCount);
			if (contributeId != null && contributeId.equals(identifier)) {
				bResult = true;
				break;
			}
		}
		return bResult;
	}

	private boolean isGpsReliable() {
		// Only the first entry (index 0) of the delete XML is read; any non-empty Timestamp counts
		// as reliable.
		int ret = 0;

		String xml = SubmitTrafficIF.getXmlDelData();
		String timestamp = SubmitTrafficIF.parseXmlData(xml, "Timestamp", ret);
		if (!"".equals(timestamp)) {
			return true;
		}

		return false;
	}

	private void setUncatchGpsDialog(final Dialog dialog) {
		// The connecting dialog is dismissed first, so only the error dialog stays on screen. The
		// content view set in onCreateDialog is reused without a reset.
		dismissDialog(SUBMIT_DETAIL_DIALOG_CONNECTING);
		TextView titleView = (TextView) dialog.findViewById(R.id.submit_dialog_title);
		titleView.setText(ResourceManager.getStringID(R.string.submit_traffic_fail_dialog_error));

		LinearLayout slection = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_selection);
		LinearLayout cancelDialog = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_cancel);
		LinearLayout donelDialog = (LinearLayout) dialog.findViewById(R.id.ll_submit_dialog_done);
		slection.setVisibility(LinearLayout.GONE);
		cancelDialog.setVisibility(LinearLayout.GONE);
		donelDialog.setVisibility(LinearLayout.VISIBLE);

		TextView doneTv = (TextView) dialog.findViewById(R.id.submit_dialog_done_content);
		doneTv.setText(ResourceManager.getStringID(R.string.submit_traffic_fail_dialog_position_error));
		Button btnDone = (Button) dialog.findViewById(R.id.btn_submit_dialog_done);
		btnDone.setText(ResourceManager.getStringID(R.string.btn_ok));
		// Unlike the fail dialog, OK only dismisses, so the user stays on the detail screen and
		// can try the release again.
		btnDone.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
