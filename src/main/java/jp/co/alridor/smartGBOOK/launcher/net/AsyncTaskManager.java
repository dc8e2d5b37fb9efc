/*
 * Runs one server request on a background thread and reports the outcome to a caller-supplied
 * Handler. The taskType string picks the branch in doInBackground, and the positional String
 * params passed to execute mean different things in each branch. The calls run in AsyncTask order.
 * First onPreExecute, on the UI thread, may build and show a modal progress dialog held in dlg.
 * Then doInBackground calls the matching connector and returns its text, and onPostExecute closes
 * the dialog and sends TASK_OK with the text. If the task is cancelled, onCancelled sends
 * TASK_CANCELED instead; when noService is true, the request is skipped and TASK_OUT_OF_SERVICE is
 * sent by way of an error dialog.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.debug.StubControl;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.lib.GbmoInterface;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogCacheHelper;
import jp.co.alridor.smartGBOOK.launcher.search.GoogleAjaxSearch;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.exception.NetworkConnectionException;

/**
 * The String params are the per-task arguments, and the String result is the connector's raw
 * response.
 */
public class AsyncTaskManager extends AsyncTask<String, Integer, String> {

	/**
	 * Is non-null only between onPreExecute with showProgress true and the dismissal in
	 * onCancelled; it stays null for tasks that show no progress.
	 */
	private AlertDialog dlg = null;

	/**
	 * Receives every outcome message; onCancelled and onPostExecute use it without a null check,
	 * so it must be non-null.
	 */
	private Handler handler = null;
	/**
	 * the type of communication to perform
	 */
	protected String taskType = "";

	/**
	 * Is sent as Message.what after a normal finish, with the response string as Message.obj.
	 */
	public static final int TASK_OK = 0;
	/**
	 * Is sent from onCancelled, with no obj.
	 */
	public static final int TASK_CANCELED = 1;
	/**
	 * Is sent once the connection-failed error dialog posts back to its handler.
	 */
	public static final int TASK_OUT_OF_SERVICE = 3;

	/**
	 * the context of the application
	 */
	protected Activity context = null;

	/**
	 * Controls both whether the back key cancels the dialog and whether the cancel button is
	 * shown.
	 */
	private boolean cancelable = true;
	/**
	 * Also lets onPostExecute deliver TASK_OK when no dialog was ever created.
	 */
	private boolean showProgress = true;
	/**
	 * Is set only by the six-argument constructor and stays null otherwise.
	 */
	protected HttpInfo info = null;
	protected Thread mThisThread = null;
	/**
	 * When true, the network call is skipped: doInBackground returns at once and onPostExecute
	 * sends no TASK_OK.
	 */
	protected boolean noService = false;

	/**
	 * Uses the field defaults, so the task shows progress and is cancelable.
	 */
	public AsyncTaskManager(Activity context, String taskType, Handler handler) {
		super();

		this.context = context;
		this.taskType = taskType;
		this.handler = handler;
	}

	/**
	 * Lets a task run silently (showProgress false) or hide the cancel button (cancelable false).
	 */
	public AsyncTaskManager(Activity context, String taskType, Handler handler,
			boolean showProgress, boolean cancelable) {
		super();

		this.context = context;
		this.taskType = taskType;
		this.handler = handler;
		this.showProgress = showProgress;
		this.cancelable = cancelable;
	}

	/**
	 * Same as the five-argument form, and also keeps the HttpInfo.
	 */
	public AsyncTaskManager(Activity context, String taskType, Handler handler,
			boolean showProgress, boolean cancelable, HttpInfo info) {
		super();
		this.context = context;
		this.taskType = taskType;
		this.handler = handler;
		this.showProgress = showProgress;
		this.cancelable = cancelable;
		this.info = info;
	}

	/*
	 * Operation to be performed when the cancel ( non-Javadoc)
	 * 
	 * @ see android.os.AsyncTask # onCancelled ()
	 */
	@Override
	protected void onCancelled() {

		// Is null when no progress dialog was built, and then only the cancel message is sent.
		if (dlg != null) {
			if (dlg.isShowing()) {
				// Skips the dismiss while the activity window is inactive; the reference is still
				// dropped below.
				if (context.getWindow().isActive()) {
					dlg.dismiss();
				}
			}
			// Clearing it keeps any later dismissal code from touching the same dialog again.
			dlg = null;
		}

		// AsyncTask calls onCancelled instead of onPostExecute, so this is the only message a
		// cancelled task sends.
		handler.sendMessage(Message.obtain(handler, TASK_CANCELED));
	}

	/*
	 * processing by the initiator (non-Javadoc)
	 * 
	 * @ see android.os.AsyncTask # onPreExecute ()
	 */
	@Override
	protected void onPreExecute() {

		// Replaces the progress dialog with an error dialog, so the caller learns of the failure
		// from that dialog rather than from a response.
		if (noService) {
			// Keeps onPostExecute from waiting on a dialog; with noService it still sends nothing.
			showProgress = false;

			// No Internet Connection Information Acquisition Processing
			Handler messageHandler = new Handler() {
				// The no-argument Handler binds to the UI thread's looper, since onPreExecute runs
				// there; any message the dialog posts becomes TASK_OUT_OF_SERVICE for the caller.
				@Override
				public void handleMessage(Message msg) {
					// Establishment to OutOfService
					handler.sendMessage(Message.obtain(handler, TASK_OUT_OF_SERVICE));
				}
			};

			// The error dialog is handed messageHandler, which relays its callback to the caller's
			// handler.
			DialogFactory.show(context,
					DialogFactory.DialogType.ERROR,
					R.string.dlg_msg_error_connection_failed,
					messageHandler);
			// The task still runs on; doInBackground sees noService and returns an empty string at
			// once.
			return;
		}

		// nothing to show without progress
		if (!showProgress) {
			// dlg stays null here, and onPostExecute delivers the result because showProgress is
			// false.
			return;
		}

		// The dialog title and message come from string resources.
		Resources resource = context.getResources();

		// A custom layout supplies the spinner, the text and the cancel button.
		LayoutInflater inflater = LayoutInflater.from(context);
		// Acquisition layout
		View view = inflater.inflate(R.layout.progress_dialog, null);

		// Progress Obtain a bar and text instance
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
		TextView message = (TextView) view.findViewById(R.id.message);

		// Get cancel button object
		Button button = (Button) view.findViewById(R.id.progress_cancel);

		// hide the cancel button when the task is not cancelable
		if (!cancelable) {
			// GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
			button.setVisibility(View.GONE);
		}

		// Builder creation
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Set the layout
		builder.setView(view);
		// Set the ability to cancel
		builder.setCancelable(cancelable);
		// Set the title
		builder.setTitle(resource.getString(R.string.dlg_net_waiting_title));
		// Set Messages
		message.setText(resource.getString(R.string.dlg_net_waiting_msg));
		// Set bar indeterminate
		progress.setIndeterminate(true);

		// Set the listener
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Interrupts the background thread if it is running; AsyncTask then calls
				// onCancelled on the UI thread instead of onPostExecute.
				cancel(true);
			}
		});

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() rather than dismiss(), so the OnCancelListener above runs and cancels
				// the task too; dlg is assigned before the dialog can be shown and clicked.
				dlg.cancel();
			}
		});

		dlg = builder.create();
		// Only the back key (when cancelable) or the button can end the dialog; taps outside it
		// are ignored.
		dlg.setCanceledOnTouchOutside(false);

		// A dialog is not shown for a finishing activity; dlg stays set, and the later isShowing
		// checks simply find it not shown.
		if (!context.isFinishing()) {
			dlg.show();
		}
	}

	/*
	 * process the background (non-Javadoc)
	 * 
	 * @ see android.os.AsyncTask # doInBackground ()
	 */
	@Override
	protected String doInBackground(String... params) {
		// Stays empty when noService is set, when taskType matches no branch, or when an exception
		// is thrown before any assignment.
		String response = "";
		if (noService)
			return response;

		Log4z.trace("### AsyncTaskManager.doInBackground: " + taskType);

		try {
			// Each branch reads params by position, so the caller must pass exactly that order.
			// For example, "01011" called with one param fails at params[1], the exception is
			// caught below, and the result is "".
			if (taskType.equals("serviceLoginRegular")) {
				// service
				String uri = params[0];
				String cookie = params[1];
				String deviceId = params[2];

				// Passes the URI, cookie and device ID in that order, plus the activity.
				response = AuthConnector.getInstance().requestLoginRegular(uri, cookie, deviceId, context);

			} else if (taskType.equals("serviceLoginSimple")) {
				// service
				String id = params[0];
				String password = params[1];
				response = AuthConnector.getInstance().requestLoginSimple(id, password, context);

			} else if (taskType.equals("01002")) {
				// entry onetimePassword
				String onetimePassword = params[0];
				String messageLangCd = params[1];
				String cookie = params[2];
				String deviceId = params[3];

				response = AuthConnector.getInstance().requestEntry(onetimePassword, messageLangCd, cookie, deviceId, context);

			} else if (taskType.equals("01003")) {
				// update userInfo
				String messageType = params[0];
				String messageLangCd = params[1];
				String cookie = params[2];
				String contentsXml = params[3];

				response = AuthConnector.getInstance().requestUpdate(messageType, messageLangCd, cookie, contentsXml, context);

			} else if (taskType.equals("01008")) {
				// regist g-bookID
				String messageType = params[0];
				String messageLangCd = params[1];
				String cookie = params[2];
				String deviceId = params[3];
				String onetimePassword = params[4];
				String userInfoKbn = params[5];
				String familyName = params[6];
				String firstName = params[7];
				String taAgreeYMD = params[8];

				// Takes nine params, indices 0 to 8, forwarded in the same order.
				response = AuthConnector.getInstance().requestRegisterGazooMember(messageType, messageLangCd, cookie, deviceId,onetimePassword,
						userInfoKbn, familyName, firstName, taAgreeYMD, context);
			} else if (taskType.equals("01009")) {
				// regist pre member
				String cookie = params[0];
				String membershipAgreeYMD = params[1];

				response = AuthConnector.getInstance().requestRegisterPreMember(cookie, membershipAgreeYMD, context);
			} else if (taskType.equals("01010")) {
				// update pre member
				String messageType = params[0];
				String messageLangCd = params[1];
				String cookie = params[2];
				String deviceId = params[3];
				String userInfoKbn = params[4];
				String familyName = params[5];
				String firstName = params[6];
				String taAgreeYMD = params[7];

				// Is like "01008" but without the one-time password, so it takes eight params.
				response = AuthConnector.getInstance().requestUpdatePreMember(messageType, messageLangCd, cookie, deviceId, userInfoKbn, familyName, firstName, taAgreeYMD, context);
			} else if (taskType.equals("01011")) {
				// gather pre member
				String messageLangCd = params[0];
				String cookie = params[1];
				response = AuthConnector.getInstance().requestGatherPreMember(
						messageLangCd, cookie, context);

			} else if (taskType
					.equals("serviceCallEmergency")) {
				// service
				String userId = params[0];
				String password = params[1];
				String deviceId = params[2];
				String deviceCategory = params[3];
				String latitude = params[4];
				String longitude = params[5];
				String addressStr = params[6];
				// HelpNet emergency and test calls take no Context, unlike the other HelpNet
				// requests.
				response = HelpNetConnector.getInstance().requestEmergency(userId, password, deviceId, deviceCategory, latitude, longitude, addressStr);

			} else if (taskType.equals("serviceCallTest")) {
				// service
				String userId = params[0];
				String password = params[1];
				String deviceId = params[2];
				String deviceCategory = params[3];
				String latitude = params[4];
				String longitude = params[5];

				// Is like the emergency call but without the address string, so it takes six
				// params.
				response = HelpNetConnector.getInstance().requestTest(userId, password, deviceId, deviceCategory, latitude, longitude);

			} else if (taskType.equals("01004")) {
				// terms of use
				response = HelpNetConnector.getInstance().requestGetTermsOfService(context);
			} else if (taskType.equals("01005")) {
				// user info
				response = HelpNetConnector.getInstance().requestGetUserInfo(context);

			} else if (taskType.equals("01006")) {
				// entry onetimePassword
				String sourceKbn = params[0];
				String userId = params[1];
				String password = params[2];
				String deviceId = params[3];
				String contactAddress = params[4];
				String kokyakuKanriNo = params[5];
				String planCode = params[6];

				response = HelpNetConnector.getInstance().requestEntry(sourceKbn, userId, password, deviceId, contactAddress, kokyakuKanriNo, planCode, context);
			} else if (taskType.equals("01007")) {
				// informTestCompleted
				response = HelpNetConnector.getInstance().requestInformTestCompleted(context);
			} else if (taskType.equals("02001")) {
				// Acquisition of destination list
				response = GMemoryConnector.getInstance().requestGetList(context);
			} else if (taskType.equals("02002")) {
				// Acquisition of destination details
				String destinationCode = params[0];

				// The destination code from params[0] is the only argument.
				response = GMemoryConnector.getInstance().requestGetDetail(destinationCode, context);
			} else if (taskType.equals("02003")) {
				// Additional destination
				String latitude = params[0];
				String longitude = params[1];
				String destinationName = params[2];
				String destinationAddress = params[3];
				String destinationTelNo = params[4];

				response = GMemoryConnector.getInstance().requestAdd(latitude, longitude, destinationName, destinationAddress, destinationTelNo, context);
			} else if (taskType.equals("02004")) {
				// Destination to delete
				String destinationCode = params[0];

				response = GMemoryConnector.getInstance().requestDelete(destinationCode, context);
			} 
				else if (taskType.equals("04001")) {
				// inform location
				String latitude = params[0];
				String longitude = params[1];
				String dateTime = params[2];

				// Passes latitude, longitude and date-time strings as given, without parsing.
				response = OpsConnector.getInstance().requestInformLocation(latitude, longitude, dateTime, context);
			}
				else if (taskType.equals("04002")) {
				// get receives
				response = OpsConnector.getInstance().requestGetReceives(context);
			} 
				else if (taskType.equals("04003")) {
				// operation center
				response = OpsConnector.getInstance().requestGetTelNo(context);
			}
				else if (taskType.equals("serviceGetAddress")) {
				// get address info
				String lat = params[0];
				String lng = params[1];
				GoogleAjaxSearch googleAjaxSearch = new GoogleAjaxSearch();
				// A new search object is created per call; the lat/lng strings are passed through
				// unchanged.
				response = googleAjaxSearch.getPointToAddress(context, lat, lng);

			} else if (taskType.equals("10001")) {
				// my car info
				response = MyCarInfoConnector.getInstance().requestGetDrivingMonitorInfo(context);

			} else if (taskType.equals("11001")) {
				// my car settings
				response = MyCarSettingConnector.getInstance().requestGetMyCar(context);

			} else if (taskType.equals("11005")) {
				// get remote operation
				response = MyCarSettingConnector.getInstance().requestGetMyCarRemote(context);

			} else if (taskType.equals("11006")) {
				// execute remote operation
				String clientId = params[0];
				String now = params[1];
				String signature = params[2];

				// Client ID, timestamp and signature are forwarded in the order received.
				response = MyCarSettingConnector.getInstance().requestExecuteMyCarRemoteOperation(context,clientId,now,signature);

			} else if (taskType.equals("11009")) {
				// get remote operation explanation
				response = MyCarSettingConnector.getInstance().requestGetMyCarRemoteExplainText(context);

			} else if (taskType.equals("11007")) {
				// get remote operation cancel
				response = MyCarSettingConnector.getInstance().requestGetMyCarRemoteCancel(context);

			} else if (taskType.equals("11008")) {
				// execute remote operation cancel
				String clientId = params[0];
				String now = params[1];
				String signature = params[2];

				// Uses the same three-param layout as "11006", sent to the cancel endpoint.
				response = MyCarSettingConnector.getInstance().requestExecuteMyCarRemoteOperationCancel(context,clientId,now,signature);

			} else if (taskType.equals("11010")) {
				// get remote operation cancel explanation
				response = MyCarSettingConnector.getInstance().requestGetMyCarRemoteCancelExplainText(context);

			} else if (taskType.equals("11002")) {
				// my car g security
				response = MyCarSettingConnector.getInstance().requestGetMyCarGSecurity(context);

			} else if (taskType.equals("11004")) {
				// my car g security explanation
				response = MyCarSettingConnector.getInstance().requestGetMyCarGSecurityExplainText(context);

			} else if (taskType.equals("10007")) {
				// my car info careless history detail
				String troubleHistoryNo = params[0];
				response = MyCarInfoConnector.getInstance().requestGetCarelessHistoryDetail(context, troubleHistoryNo);

			} else if (taskType.equals("10005")) {
				// my car info health check remote
				response = MyCarInfoConnector.getInstance().requestGetMyCarRemoteCheck(context);

			} else if (taskType.equals("10008")) {
				// my car info health check remote description
				response = MyCarInfoConnector.getInstance().requestGetRemoteInfoDescription(context);

			} else if (taskType.equals("10004")) {
				// get health check report
				response = MyCarInfoConnector.getInstance().requestHealthCheckReport(context);

			} else if (taskType.equals("10009")) {
				// get health check description
				response = MyCarInfoConnector.getInstance().requestGetKbnExplainText(context);

			} else if (taskType.equals("11012")) {
				// get present setting info
				String clientKbnId = params[0];
				response = GCustomizeConnector.getInstance().requestGetPresentSettingInfo(context, clientKbnId);

			} else if (taskType.equals("11011")) {
				// get request status
				response = GCustomizeConnector.getInstance().requestGetRequestStatus(context);

			} else if (taskType.equals("11016")) {
				// get group explanation
				response = GCustomizeConnector.getInstance().requestGetGroupExplainText(context);

			} else if (taskType.equals("11014")) {
				// get ReserveTableInfo
				response = GCustomizeConnector.getInstance().requestGetReserveSettingInfo(context);

			} else if (taskType.equals("11015")) {
				// do ReserveCancel
				String accountId = params[0];
				String vin = params[1];

				// The account ID and VIN come from the caller here, while "16005" reads the VIN
				// from the local cache.
				response = GCustomizeConnector.getInstance().requestExecuteReserveCancel(context, accountId, vin);

			} else if (taskType.equals("11017")) {
				// get GCustomizeHistory
				response = GCustomizeConnector.getInstance().requestGetReqHistory(context);

			} else if (taskType.equals("11018")) {
				// get GCustomizeHistoryDetail
				String requestDate = params[0];
				response = GCustomizeConnector.getInstance().requestGetReqHistoryDetail(context, requestDate);

			} else if (taskType.equals("11021")) {
				// get CarFinder
				response = MyCarSettingConnector.getInstance().requestGetCarFinder(context);

			} else if (taskType.equals("11020")) {
				// get CarFinder explanation
				response = MyCarSettingConnector.getInstance().requestGetCarFinderExplainText(context);

			}  else if (taskType.equals("14001")) {
				// get my route receives
				response = MyRouteConnector.getInstance().requestGetReceives(context);
			} else if (taskType.equals("61001")) {
				// billing
				response = BillingConnector.getInstance().getProductList(context);
			} else if (taskType.equals("61002")) {
				// billing
				String messageType = params[0];
				String messageLangCd = params[1];
				String cookie = params[2];
				String gazooID = params[3];

				// Forwards message type, language code, cookie and the ID from params[3].
				response = BillingConnector.getInstance().verifyPurchase(messageType, messageLangCd, cookie, gazooID, context);
			} else if (taskType.equals("10010")) {

				response = MyCarInfoConnector.getInstance().requestGetDrivingMonitorInfo2(context);
			} else if (taskType.equals("01013")) {

				response = AuthConnector.getInstance().requestRegisterTunagaruPreMember(context);
			} else if (taskType.equals("01015")) {

				response = AuthConnector.getInstance().requestShiftToTunagaruPreMember(context);
			} else if (taskType.equals("01012")) {

				response = AuthConnector.getInstance().requestGetMemberAgreement(context);
			} else if (taskType.equals("01014")) {
				// Tconnect regist G-BOOK ID
				String messageType = params[0];
				String messageLangCd = params[1];
				String cookie = params[2];
				String deviceId = params[3];
				String onetimePassword = params[4];
				String userInfoKbn = params[5];
				String familyName = params[6];
				String firstName = params[7];
				String taAgreeYMD = params[8];

				// Uses the same nine-param layout as "01008", sent to a different AuthConnector
				// method.
				response = AuthConnector.getInstance().requestTConnectUpdatePreMember(messageType,
						messageLangCd,
						cookie,
						deviceId,
						onetimePassword,
						userInfoKbn,
						familyName,
						firstName,
						taAgreeYMD,
						context);

			} else if (taskType.equals("01016")) {

				response = AuthConnector.getInstance().requestIssueSAML(context);
			} else if (taskType.equals("01017")) {

				String goodooId = params[0];
				// The single param is the ID the reset mail is sent for.
				response = AuthConnector.getInstance().requestSendPasswordResetMail(context,goodooId);
			} else if (taskType.equals("01018")) {

				String authCode = params[0];
				String newPassWord = params[1];
				response = AuthConnector.getInstance().requestPasswordReset(context,authCode,newPassWord);
			} else if (taskType.equals("01019")) {

				String oldPassWord = params[0];
				String newPassWord = params[1];
				// The old password comes first and the new one second, the reverse of "01018",
				// where the auth code comes first.
				response = AuthConnector.getInstance().requestPasswordChange(context,oldPassWord,newPassWord);
			}

			else if (taskType.equals("79790002")) {
				// terms of service
				if (Constants.STUB_ENABLED == true) {
					StringBuilder builder = new StringBuilder();
					// With stubs enabled, StubControl fills the builder in place for this code and
					// no network call is made.
					StubControl.getInstance().ReqXml(builder, "79790002", null, context);
					response = builder.toString();
				} else {
					try {
						response = GbmoInterface.getTermsOfService(context);
					} catch (NetworkConnectionException e) {
						// A null result here differs from the "" of other failures, and
						// onPostExecute forwards it as obj unchanged.
						response = null;
					}
				}
			}
			else if(taskType.equals("16004")){
				String mode = params[0];

				response = AuthConnector.getInstance().requestTripMonitorModeChange(context, mode);

			}else if(taskType.equals("16001")){
				// Takes twenty params, indices 0 to 19, forwarded to requestGetMyCarLog in the
				// same order.
				String messageType = params[0];
				String messageLangCd = params[1];
				String cookie = params[2];
				String startTrafficHr = params[3];
				String endTrafficHr = params[4];
				String startMyecoHr = params[5];
				String endMyecoHr = params[6];
				String myecoThreshold = params[7];
				String startTime = params[8];
				String endTime = params[9];
				String startYMD = params[10];
				String endYMD = params[11];
				String limit = params[12];
				String nextIndex = params[13];
				String searchDay = params[14];
				String searchTime = params[15];
				String category = params[16];
				String keyword = params[17];
				String isAcquisition = params[18];
				String operationId = params[19];

				response = AuthConnector.getInstance().requestGetMyCarLog(
							messageType,
							messageLangCd,
							cookie,
							startTrafficHr,
							endTrafficHr,
							startMyecoHr,
							endMyecoHr,
							myecoThreshold,
							startTime,
							endTime,
							startYMD,
							endYMD,
							limit,
							nextIndex,
							searchDay,
							searchTime,
							category,
							keyword,
							isAcquisition,
							operationId,
							context
						);
			}else if(taskType.equals("16002")){
				// regist Memo
				String mode = params[0];
				String memo = params[1];
				String tripId = params[2];
				String clientId = params[3];
				String operationId = params[4];

				// Context comes first, then the five params in index order.
				response = AuthConnector.getInstance().requestRegistMemo(context,mode,memo,tripId,clientId,operationId);

			}else if(taskType.equals("16003")){
				// delete MyCarLog
				String accessLogId = params[0];

				response = AuthConnector.getInstance().requestDeleteMyCarLog(context,accessLogId);

			}else if(taskType.equals("16005")){
				// The VIN is read from the local car-log cache, not from params, and the helper is
				// closed before the network call starts.
				MyCarLogCacheHelper helper = new MyCarLogCacheHelper(context);
				String vin = helper.getVIN();
				helper.close();
				// image
				String mode = params[0];
				String memo = params[1];
				String tripId = params[2];
				String imagePath = params[3];

				// The image path from params[3] is passed with the cached VIN.
				response = AuthConnector.getInstance().requestRegistImage(context,vin,mode,memo,tripId,imagePath);
			}else if(taskType.equals("14002")){
				// get my route list
				response = NewfMyRouteConnector.requestGetMyRouteList(context);
			} else if (taskType.equals("11022")) {
				// get CarFinder and my car
				response = MyCarSettingConnector.getInstance().requestGetCarFinderAndMyCar(context);
			} else if (taskType.equals("10011")) {
				// my car info(driving_monitor + my_car_setting)
				response = MyCarInfoConnector.getInstance().requestGetDrivingMonitorInfoAndMyCar(context);
			}
			// DCM registration
			else if (taskType.equals("30001")) {
				// DCM ユーザ新規登録
				response = DcmConnector.getInstance().requestRegistrationIdentification(context,
						params[0],
						params[1],
						params[2],
						params[3],
						params[4],
						params[5],
						params[6],
						params[7],
						params[8]
						);
			} else if (taskType.equals("30002")) {
				// 契約済か否か判定
				response = DcmConnector.getInstance().requestGetContractStatus(context);
			}else if(taskType.equals("serviceGetLicensetextKanaMaster")){
				// Get the license kana master
				response = DcmConnector.getInstance().requestGetLicensetextKanaMaster(context);
			}else if (taskType.equals("serviceGetAppEndTxt")) {
				AppEndConnector connector = AppEndConnector.getInstance();
				// requestGetAppEndTxt catches its own errors and returns "" on failure, so this
				// branch never reaches the catch below.
				response = connector.requestGetAppEndTxt(context);
			}else if (taskType.equals("serviceGetGengoSettingTxt")) {
				GengoSettingConnector connector = GengoSettingConnector.getInstance();
				// Takes no params; only the activity is passed.
				response = connector.requestGetGengoSettingTxt(context);
			}
		} catch (Exception e) {
			// The failure is logged but the task still finishes normally, so the handler gets
			// TASK_OK with whatever response held, usually "".
			Log4z.fatal(e, "AsyncTaskManager.doInBackground: " + taskType);
		}
		// The result goes to onPostExecute on the UI thread unless the task was cancelled.
		return response;
	}

	/*
	 * Processing after processing of the background (non-Javadoc)
	 * 
	 * @ see android.os.AsyncTask # onPostExecute (java.lang.Object)
	 */
	@Override
	protected void onPostExecute(String response) {

		// Dismiss the dialog when progressing bar is displayed
		if (dlg != null || !showProgress) {

			// dlg is null for tasks that show no progress, and then only the message is sent.
			if (dlg != null) {
				if (dlg.isShowing()) {
					// Like onCancelled, dismisses only while the window is active, so a
					// backgrounded activity is not touched.
					if (context.getWindow().isActive()) {
						dlg.dismiss();
					}
				}
			}

			// With noService, the outcome was already reported as TASK_OUT_OF_SERVICE by the error
			// dialog, so no second message is sent.
			if (!noService) {
				// obj may be "" or null on failure, so receivers must check it before parsing.
				handler.sendMessage(Message.obtain(handler, TASK_OK, response));
			}
		}
	}
}
