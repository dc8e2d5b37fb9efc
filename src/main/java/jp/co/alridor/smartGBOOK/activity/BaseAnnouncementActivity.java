/*
 * Runs a screen's announcement sequence in a fixed order. It first uploads the first stored
 * purchase receipt. If there is none, it downloads the product list when no list is stored. Next
 * it walks the stored products and shows an expiration dialog for each one that is due. After that
 * it shows unread news entries, and finally calls onCompleteAnnouncement with the action saved by
 * showAnnouncement. Each step that starts an async task or a dialog returns at once and passes
 * control through a Handler whose handleMessage runs the next step later. The steps share mAction,
 * productIndex and appContents, and store notice dates in the "PrefAnnouncement" preferences.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * 親画面
 * お知らせ画面に対応する親クラス
 *  
 */
public abstract class BaseAnnouncementActivity extends BaseFormActivity {
	
	// お知らせを出す処理を行う際にその処理がどの処理の場合であるのかを識別するための文字列
	private String mAction;
	// お知らせする商品の場所を示す位置
	private int productIndex = 0;
	// 端末に保存されている商品一覧
	private List<BillingConnector.AppContentRecord> appContents = null;
	
	
	/**
	 * 画面の破棄
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 商品一覧の破棄
		if (appContents != null) {
			// Empties and releases the product list that showExpiration loaded and that its
			// dismissal handler walks by productIndex.
			appContents.clear();
			appContents = null;
		}
	}
	
	/**
	 * お知らせ(新着情報や期限切れ)を出す処理
	 * @param action お知らせを出す処理を示す文字列
	 */
	protected void showAnnouncement(String action) {
		Log4z.trace("##### showAnnouncement: " + this);

		// Saved for onCompleteAnnouncement, which receives it at the end of whichever handler
		// chain finishes the sequence, possibly long after this method returns.
		mAction = action;
		// 画面表示開始時に行うべき子画面側の処理
		onBeginAnnouncement();
		// レシート送信子画面を呼び出し、呼び出し先で処理が行われた場合はここまでとする
		if (sendReceipt()) {
			// A receipt upload is running, and its handler later moves on to showExpiration, never
			// to getProductList.
			return;
		}
		// 商品一覧取得子画面を呼び出し、呼び出し先で処理が行われた場合はここまでとする
		if (getProductList()) {
			// The product list download is running, and its handler continues with showExpiration
			// on an "OK" result or with showNewInfo otherwise.
			return;
		}
		// 期限表示処理を呼び出し、呼び出し先で処理が行われた場合はここまでとする
		if (showExpiration()) {
			// When showExpiration returns false it has already called showNewInfo itself, so
			// nothing is left to do here.
			return;
		}
	}
	
	
	/**
	 * レシート送信子画面を呼び出す処理 
	 * return boolean 呼び出したか否か
	 */
	private boolean sendReceipt() {
		Log4z.trace("##### sendReceipt: " + this);
		// Becomes true only when an upload of the first stored purchase record has started. An
		// empty record list or an exception leaves it false, so showAnnouncement goes on to
		// getProductList.
		boolean callOperate = false;
		// On code 0 with "OK", re-reads the stored purchases and, while any remain, uploads the
		// first one with this same handler; when none remain it shows expirations. Any other
		// result shows an error dialog and still proceeds to expirations.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Log4z.trace("sendReceipt:Handler.handleMessage ---------->>>");
				Log4z.trace("sendReceipt:>>>Param.massage:" + msg.what);
				
				switch (msg.what) {
				// 処理結果を確認する場合
				case 0:
					// A null obj stays as the empty string, so it counts as a non-OK result
					// instead of failing on equals.
					String result = "";
					if (msg.obj != null) {
						result = (String)msg.obj; 
					}
					Log4z.trace("sendReceipt:>>>Param.result:" + result);

					if (result.equals("OK")){	
						//-----------------------------------------
						// OK
						//-----------------------------------------
						
						// 端末に購入記録が残っていればレシート送信を続ける
						List<BillingConnector.PurchaseRecord> purchaseRecords = BillingConnector.getInstance().getPurchaseListInDevice(BaseAnnouncementActivity.this);
						if (purchaseRecords.size() > 0) {
							BillingConnector.PurchaseRecord p = purchaseRecords.get(0);
							AsyncTaskManager asyncTaskManager = new AsyncTaskManager(
									BaseAnnouncementActivity.this,
									"61002", 
									this,
									true,
									false
							);
							asyncTaskManager.execute(p.productId, p.data, p.signature, p.referenceId);
						} else {
							showExpiration();
						}
					} else {
						//-----------------------------------------
						// NOK
						//-----------------------------------------
						
						Log4z.error("Param.result is not OK");
						// エラーダイアログを出して期限表示へ進む
						handleError(R.string.dlg_msg_option_product_error_get_list);
						showExpiration();
					}
					break;

				// 処理結果を確認せずに期限表示へ進む場合
				case 1:
				// Codes 1 and 3 skip the result check and go straight to expirations. Any code not
				// listed falls to default, which does nothing, so the sequence stops there without
				// onCompleteAnnouncement.
				case 3:
					showExpiration();
					break;

				default:
					// 処理結果をチェックしない場合
				}

				Log4z.trace("sendReceipt:Handler.handleMessage <<<----------");
			};
		};
		
		try {
			// サーバ側へレシート送信を行う子画面を呼び出す
			List<BillingConnector.PurchaseRecord> purchaseRecords = BillingConnector.getInstance().getPurchaseListInDevice(BaseAnnouncementActivity.this);
			if (purchaseRecords.size() > 0) {
				BillingConnector.PurchaseRecord p = purchaseRecords.get(0);
				// Request code "61002" is the same one the handler uses for follow-up uploads, and
				// the four record fields are passed in this order.
				AsyncTaskManager asyncTaskManager = new AsyncTaskManager(
						this, 
						"61002", 
						handler, 
						true,
						false
				);
				asyncTaskManager.execute(p.productId, p.data, p.signature, p.referenceId);
				callOperate = true;
			} else {
				callOperate = false;
			}
			
		} catch (Exception e1) {
			// 購入記録の取得やレシート送信の開始に失敗した場合のエラー
			Log4z.fatal(e1);
			// After the error dialog, callOperate is still false, so showAnnouncement continues
			// with getProductList.
			handleError(R.string.dlg_msg_error_default);
		}
		
		return callOperate;
	}

	/**
	 * 商品一覧取得子画面を呼び出す処理
	 * @return boolean 呼び出したか否か
	 */
	private boolean getProductList() {
		Log4z.trace("##### getProductList: " + this);
		// Becomes true only when no product list is stored and a download starts. With a stored
		// list, showAnnouncement goes directly to showExpiration.
		boolean callOpeate = false;
		
		// Only code 0 with an "OK" result goes on to expirations. Every other code or result skips
		// them and continues with news.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Log4z.trace("getProductList:Handler.handleMessage ---------->>>");
				Log4z.trace("getProductList:>>>Param.massage:" + msg.what);
				
				switch (msg.what) {
				// 商品一覧取得子画面の処理結果の確認
				case 0:
					String result = "";
					if (msg.obj != null) {
						result = (String)msg.obj; 
					}
					Log4z.trace("getProductList:>>>Param.result:" + result);

					if (result.equals("OK")){	
						//-----------------------------------------
						// OK
						//-----------------------------------------
						showExpiration();
						Log4z.trace("getProductList:Handler.handleMessage <<<----------");
						return;
					} else {
						//-----------------------------------------
						// NOK
						//-----------------------------------------
						Log4z.error("Param.result is not OK");
					}
				}
				showNewInfo();
				Log4z.trace("getProductList:Handler.handleMessage <<<----------");
			};
		};
		
		try {
			// 商品一覧取得子画面を利用する
			List<BillingConnector.AppContentRecord> appContents = BillingConnector.getInstance().getProductListInDevice(this);
			// 登録されている商品が存在しないのであれば商品一覧取得を行う
			if (appContents == null || appContents.size() < 1) {
				// The list checked above is a local variable used only for this empty test; the
				// appContents field is filled later by showExpiration. "61001" starts the
				// download.
				AsyncTaskManager asyncTaskManager = new AsyncTaskManager(this, "61001", handler, true, false);
				asyncTaskManager.execute();
				callOpeate = true;
			}
			
		} catch (Exception e) {
			// 商品一覧の取得や商品一覧取得の開始に失敗した場合のエラー
			Log4z.fatal(e);
		}
		
		// An exception while reading the list or starting the download also leaves false, so the
		// caller proceeds with showExpiration.
		return callOpeate;
	}
	
	/**
	 * 価格情報の有効期限表示
	 * @return boolean 呼び出したか否か
	 */
	private boolean showExpiration() {
		Log4z.trace("##### showExpiration: " + this);
		// Returns true when an expiration dialog is shown. When none is due, it calls showNewInfo
		// itself before returning false.
		boolean callOperate = true;
		// Runs when an expiration dialog is dismissed. It stamps the time for the product just
		// shown, then resumes the scan at the next index and shows the next due product with this
		// same handler, or goes on to news after the last one.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Log4z.trace("showExpiration:Handler.handleMessage ---------->>>");
				Log4z.trace("showExpiration:>>>Param.massage:" + msg.what);
				
				// The time is taken at dismissal, so products after the first are judged against
				// this later moment rather than the time of the first scan.
				long now = new Date().getTime();
				BillingConnector billingConnector = BillingConnector.getInstance();
				// 期限のお知らせを行った商品のIDを商品リストから取得
				BillingConnector.AppContentRecord appContent = appContents.get(productIndex);
				// productIndex still points at the product whose dialog was just shown, because
				// neither scan advances it past a match. As in the scan, the last entry of
				// products supplies the id.
				String productId = appContent.products.get(appContent.products.size() - 1).platformSpecificId;
				// スマートフォンにプリファレンス(期限切れのお知らせを出した日時を保存しておくためのデータベース)を取得
				SharedPreferences pref = getSharedPreferences("PrefAnnouncement", MODE_PRIVATE);
				// プリファレンスのインスタンスを生成
				SharedPreferences.Editor editor = pref.edit();
				// 期限切れ表示をした商品ごとに日時を記録しておく
				editor.putLong("announcementDateByProduct_" + productId, (new Date()).getTime());
				// commit writes synchronously, and this stamp is what isShowExpiration later reads
				// as showDate for this product.
				editor.commit();
				
				// 次回の表示対象商品の参照位置とする
				productIndex++;
				// 期限切れ表示誌すべき商品を決定する
				while (productIndex < appContents.size()) {
					appContent = appContents.get(productIndex);
					productId = appContent.products.get(appContent.products.size() - 1).platformSpecificId;
					// 期限切れ表示すべきか否か判定する処理
					if (isShowExpiration(productId, now, pref)) {
						// 期限切れ表示を行う商品名を取得
						String productName = appContent.products.get(appContent.products.size() - 1).name;
						// 有効期限を取得する
						String lastEnd = billingConnector.getLastEndInAll(productId, BaseAnnouncementActivity.this);
						// 画面表示するダイアログのテキストを生成する
						String message = getString(R.string.dlg_msg_announcement_expirtation, productName, lastEnd);
						// ダイアログを画面表示させる
						DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ANNOUNCEMENT_EXPIRATION, message, this);
						// Stops with productIndex on the shown product, which this handler stamps
						// again when that dialog is dismissed.
						break;
					}
					else {
						productIndex++;
						continue;
					}
				}
				
				// The index is only past the end when no further product was due. After a break it
				// is still in range, and news waits for the next dismissal.
				if (productIndex>=appContents.size()) {
					showNewInfo();
				}
				
				Log4z.trace("showExpiration:Handler.handleMessage <<<----------");
			};
		};
		
		// 商品リストの参照位置を一番先頭とする
		productIndex = 0;
		
		long nowDate = (new Date()).getTime();
		// スマートフォンに登録されている商品リスト(課金された商品)の取得
		BillingConnector instance = BillingConnector.getInstance();
		// Reloaded on every call and kept in the field because the dismissal handler walks it by
		// productIndex after this method returns.
		appContents = instance.getProductListInDevice(this);
		// 登録済みの商品数の確認
		// 登録されている商品が存在しないのでそのまま次の処理へ遷移する
		if (appContents == null || appContents.size() < 1) {
			// 期限切れ表示すべき商品が存在しないため戻り値はFalse
			callOperate = false;
			showNewInfo();
		}
		else {
			// スマートフォンに保存されているプリファレンス
			SharedPreferences pref = getSharedPreferences("PrefAnnouncement", MODE_PRIVATE);
			// 登録済みの商品ごとに期限切れ表示するかの処理
			while (productIndex < appContents.size()) {
				// 最上位商品を取得する
				BillingConnector.AppContentRecord cnt = appContents.get(productIndex);
				// 最上位商品の商品IDを取得
				String productId = cnt.products.get(cnt.products.size() - 1).platformSpecificId;
				
				// 期限切れの通知を行うか否かの判定を行う
				if (isShowExpiration(productId, nowDate, pref)) {
					// 期限切れ表示を行う商品を取得
					cnt = appContents.get(productIndex);
					// 商品の商品IDを取得
					productId = cnt.products.get(cnt.products.size() - 1).platformSpecificId;
					// 表記する商品名を取得する
					String productName = cnt.products.get(cnt.products.size() - 1).name;
					// 表示する有効期限を取得する
					String lastEnd = instance.getLastEndInAll(productId, this);
					// 画面表示するテキストを生成する
					String message = getString(R.string.dlg_msg_announcement_expirtation, productName, lastEnd);
					// ダイアログを画面表示させる
					DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ANNOUNCEMENT_EXPIRATION, message, handler);
					// 最初に見つかった商品のみを処理するのでループを抜ける
					callOperate = true;
					break;
				}
				else {
					// 商品の取得と表示判定インデックスに1を加算
					++productIndex;
					callOperate = false;
					continue;
				}
			}
			
			// callOperate is false here only when the loop passed every product without a match,
			// so news is shown directly.
			if (!callOperate) {
				showNewInfo();
			}
		}
		
		return callOperate;
	}
	
	/**
	 * 期限切れのお知らせを出すか否かの判定
	 * 期限切れ間近とは
	 *   キャンペーン⇒現在日時＋一週間がキャンペーン期限日時を超えていること
	 *   パック⇒現在日時＋一週間がパック期限日時を超えていること
	 *   但し、お知らせを出した日時＋一週間以降であること
	 * @param productId 対象商品のプロダクトID
	 * @param now チェック対象となる現在日時
	 * @param pref スマートフォンに保存されているプリファレンス
	 * @return boolean お知らせを出す必要があるか否か
	 */
	private boolean isShowExpiration(String productId, long now, SharedPreferences pref) {
		// 判定結果
		boolean result = false;
		// 期限切れ表示をするか否か判定のログ
		Log4z.trace("##### isShowExpiration　Start: " + this);
		// ログ
		Log4z.trace("productId: " + productId);

		// Example in days: now is day 0 and the pack ends on day 5, with no campaign and no
		// earlier notice. If neither check passes for day 7, then showDate is 0, and 5 days in ms
		// is not below 0 plus one week, so the result is true.
		BillingConnector bc = BillingConnector.getInstance();
		// キャンペーン期限の取得
		Calendar cmpEnd = bc.getCampaignEnd(productId);
		// Zero stands for a missing end date. With only a pack end, 0 > packEndLong is false and
		// the pack branch is used; with only a campaign end, the campaign branch is used.
		long cmpEndLong = 0;
		if (cmpEnd != null) {
			cmpEndLong = cmpEnd.getTimeInMillis();
		}
		// 通常のパックの期限の取得
		Calendar packEnd = bc.getLastSubscriptionPeriodEnd(productId, this);
		long packEndLong = 0;
		if (packEnd != null) {
			packEndLong = packEnd.getTimeInMillis();
		}
		
		if (packEnd != null || cmpEnd != null) {
			// One week in ms is 604,800,000, which fits in an int, so the int product does not
			// overflow before it is added to the long now.
			long nowPlus7 = now + (60 * 60 * 24 * 7 * 1000);
			
			// 現在日時＋一週間がキャンペーン期限日時を超えていないこと and
			// 現在日時＋一週間がパック期限日時を超えていないこと
			if ( (bc.inCampaign(productId, nowPlus7) != true) && (bc.inValidPeriod(productId, nowPlus7, this) != true) ) {
				// お知らせを出した日時を取得
				long showDate = pref.getLong("announcementDateByProduct_" + productId, 0);
				
				// Checks the later of the two end dates against the last notice; when the two are
				// equal, the pack end is used.
				if (cmpEndLong > packEndLong) {
					// お知らせを出した日時＋一週間以降であること(1週間経つまで同じ商品に対して表示し続けないようにする)
					if ( !( cmpEndLong < (showDate + 60 * 60 * 24 * 7 * 1000)) ) {
						// True only when that end is at least one week after the last notice. For
						// example, a notice on day 0 with an end on day 5 gives 5 < 7, which
						// blocks it; if the end later moves to day 10, it is shown again.
						result = true;
						Log4z.trace("##### isShowExpiration End  : result true");
					}
					else {
						Log4z.trace("##### isShowExpiration End  : already shown as campaign");
					}
				}
				else {
					// お知らせを出した日時＋一週間以降であること(1週間経つまで同じ商品に対して表示し続けないようにする)
					if ( !( packEndLong < (showDate + 60 * 60 * 24 * 7 * 1000)) ) {
						result = true;
						Log4z.trace("##### isShowExpiration End  : result true");
					}
					else {
						Log4z.trace("##### isShowExpiration End  : already shown as parchase");
					}
				}
			}
			else {
				Log4z.trace("##### isShowExpiration End  : Product is validate");
			}
		}
		else {
			Log4z.trace("##### isShowExpiration End  : Product is not Parchased");
		}

		return result;
	}
	
	/**
	 * 新着情報(お知らせ)を出す処理
	 */
	private void showNewInfo() {
		Log4z.trace("##### showNewInfo: " + this);

		// Removes news entries from the head of the user's list until one is dated later than the
		// saved read date, then shows it. If none remains, it finishes the sequence at once.
		boolean callOperate = false;
		Handler handler = new Handler() {
			// On dismissal, the head entry is the one just shown, so its date becomes the saved
			// read date before it is removed. The next head is shown without being compared to the
			// saved date, since older entries were already removed.
			public void handleMessage(Message msg) {
				GBookUser gbookUser = AppMain.getGBookUser();
				// スマートフォンに保存されているプリファレンスを取得
				SharedPreferences pref = getSharedPreferences("PrefAnnouncement", MODE_PRIVATE);
				// プリファレンスのインスタンスを生成
				SharedPreferences.Editor editor = pref.edit();
				// 現在参照しているお知らせ文を最後に読んだ日付を保持しておく
				editor.putString("announcementLatestDate", (String)((Map)gbookUser.getNewInfo().get(0)).get("date"));
				editor.commit();
				
				// お知らせの配列から現在のデータは削除
				gbookUser.getNewInfo().remove(0);
				// 次の新着情報が存在するのであればお知らせを出す処理を再度行う
				if(gbookUser.getNewInfo().size() > 0) {
					// 表示内容のタイトルと本文を取得
					String title = (String)((Map)gbookUser.getNewInfo().get(0)).get("title");
					String message = (String)((Map)gbookUser.getNewInfo().get(0)).get("message");
					DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ANNOUNCEMENT_INFO, title, message, this);
				}
				else {
					onCompleteAnnouncement(mAction);
				}
			};
		};
		
		// GBook
		GBookUser gbookUser = AppMain.getGBookUser();
		// スマートフォンに保存されているプリファレンス
		SharedPreferences pref = getSharedPreferences("PrefAnnouncement", MODE_PRIVATE);
		// 最終お知らせ表示済み日付(プリファレンス取得)
		String readDate = pref.getString("announcementLatestDate", "");
		Log4z.trace("readDate=" + readDate);
		Log4z.trace("size    =" + gbookUser.getNewInfo().size());
		// 最終お知らせ表示済み日付以降かつ最新のお知らせから順に見ていく
		while (gbookUser.getNewInfo().size() > 0) {
			// The loop relies on getNewInfo returning the same list on every call, because it
			// removes through one call and re-reads the size through the next.
			String date = (String)((Map)gbookUser.getNewInfo().get(0)).get("date");
			Log4z.trace("date    =" + date);

			// 最終お知らせ表示済み日付のお知らせよりも最新のお知らせが存在するのであれば表示しその処理を中断
			if(readDate.compareTo(date) < 0) {
				// compareTo orders the date strings as text, so this matches time order only when
				// all dates use one fixed-width sortable format.
				String title = (String)((Map)gbookUser.getNewInfo().get(0)).get("title");
				String message = (String)((Map)gbookUser.getNewInfo().get(0)).get("message");
				// ダイアログを画面表示させる
				DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ANNOUNCEMENT_INFO, title, message, handler);
				callOperate = true;
				break;
			}
			else {
				// 表示済みのお知らせなのでループ内の現在のデータを削除とする
				gbookUser.getNewInfo().remove(0);
				callOperate = false;
				continue;
			}
		}
		
		if (callOperate != true) {
			// Also reached when the news list was empty from the start, so onCompleteAnnouncement
			// is called without any dialog.
			onCompleteAnnouncement(mAction);
		}
	}
	
	
	/**
	 * 画面表示時のイベント
	 */
	protected abstract void onBeginAnnouncement();
	/*
	 * お知らせ処理が完了した際のイベント 
	 * @param action お知らせ処理を示す文字列
	 */
	protected abstract void onCompleteAnnouncement(String mAction);
	
	/**
	 * エラー発生時にエラーメッセージを画面表示する処理の実装
	 * @param resId エラーのメッセージIDを示す値
	 */
	private void handleError(int resId) {
		// Shown without a handler, so dismissing it continues no chain; each caller proceeds to
		// its next step itself.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resId);
	}
}
