/*
 * Lists the optional products available on the device with their purchase or validity status, and
 * checks whether a chosen product may be bought. onCreate starts an asynchronous product-list
 * request, and its handler calls createListView on "OK". createListView builds FormItems from the
 * device's billing records and installs OptionProductAdapter through updateData. gotoNextForm runs
 * its purchase checks in order and shows an information dialog for the first one that fails.
 * Communication and build errors show an error dialog whose handler, mErrorDialogHandler, finishes
 * the screen, or opens the side drawer when it is the root activity; result 102 for request 4
 * reloads the list.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory.DialogType;
import jp.co.alridor.smartGBOOK.launcher.form.FormAdapter;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector.AppContentRecord;
import jp.co.alridor.smartGBOOK.launcher.net.BillingConnector.PurchaseRecord;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * The anonymous Handler subclasses below are bound to the thread that creates them, and the lint
 * warning about them is suppressed.
 */
@SuppressLint("HandlerLeak")
public class OptionProductActivity extends BaseFormActivity {
	
	// CLASS NAME for LOG
	private static final String CLASS_NAME = "OptionProductActivity";
	
	// FormItem key組み立て
	private static final String FORM_ITEM_KEY_REFERENCE_ID = "referenceId";
	/**
	 * Map key for the Boolean built from the record's isAvailableForPurchase text.
	 */
	private static final String FORM_ITEM_KEY_IS_AVAILABLE = "isAvailable";
	/**
	 * Map key for the text shown as the row description.
	 */
	private static final String FORM_ITEM_KEY_CONTENT_DESCRIPTION = "content-description";
	    
    /**
     * onCreate
     * 
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The list is requested right after the base form is set up; the list has no data until
		// the reply arrives.
		super.onCreate(savedInstanceState);
		
		getProductList();
		
		return;
	}
	
	/**
	 * gotoNextForm
	 * 
	 * @param item 遷移用フォームデータ
	 */
	@Override
	protected void gotoNextForm(FormItem item) {
		Log4z.trace(CLASS_NAME, ":gotoNextForm ---------->>>");
		
		// アクションIDで分岐
		if (item.getAction().equals("billing-purchase")) {
									
			// 商品ID取得
			String productId = item.getId();
			// reference ID取得
			String referenceId = (String) item.map.get(FORM_ITEM_KEY_REFERENCE_ID);
			// 購入ボタン表示フラグ取得
			boolean isAvailable = (Boolean) item.map.get(FORM_ITEM_KEY_IS_AVAILABLE);

			Log4z.trace(CLASS_NAME, ":>>>Param.item.productId:" + productId);
			Log4z.trace(CLASS_NAME, ":>>>Param.item.referenceId:" + referenceId);
			Log4z.trace(CLASS_NAME, ":>>>Param.item.isAvailable:" + isAvailable);
			
			
			// Checks run in order and only the first match acts: a purchase already on the device,
			// a valid period or campaign covering 30 days ahead, the fixed navigation product's
			// status being "5", and navigation not enabled. Only the navigation product itself
			// then moves on; other products that pass every check do nothing.
			BillingConnector billingConnector = BillingConnector.getInstance();
			
			Date date_cal = new Date();
			// Thirty days in milliseconds: 3600 × 24 × 1000 × 30 = 2,592,000,000, computed in long
			// so it does not overflow int.
			long lThirtyDays = 3600L * 24L * 1000L * 30L;
			long lExpirationDate = date_cal.getTime() + lThirtyDays;
			
			// デバイスに購入履歴がある場合は、エラーダイアログを表示する
			if (billingConnector.hasPurchaseInDevice(productId, this)) {
				// デバイスに購入履歴有りのエラーダイアログの表示				
				DialogFactory.show(this, DialogType.INFORMATION, R.string.dlg_msg_option_product_info_purchase_not_available);
			}
			
			// デバイスに操作しようとしている商品の期限切れ前履歴or近々期限切れの意思がある場合は、
			// エラーダイアログを表示する
			else if (billingConnector.inValidPeriod(productId, lExpirationDate, this) ||
				billingConnector.inCampaign(productId, lExpirationDate)) {
				// デバイスに、ナビサポの期限切れ前履歴ありのエラーダイアログの表示
				DialogFactory.show(this, DialogType.INFORMATION, R.string.dlg_msg_option_product_info_purchase_not_available);
			}
			
			// 有効期限がないか、有効期限外の場合、その旨のエラーダイアログを表示する
            else if (!"jp.co.alridor.smart_gbook.android.navi.365days".equals(productId)
            		&& (AppMain.getNaviUser().getStatus("jp.co.alridor.smart_gbook.android.navi.365days",System.currentTimeMillis()).equals("5"))) {
            	// 必須ナビサポの購入がないときのエラーダイアログ表示
            	DialogFactory.show(this, DialogType.INFORMATION, R.string.dlg_msg_option_product_need_purchase);
            }
            else if (!"jp.co.alridor.smart_gbook.android.navi.365days".equals(productId) && !AppMain.getNaviUser().isNaviEnabled(System.currentTimeMillis())) {
            	// ナビ未契約のエラーダイアログ表示
            	DialogFactory.show(this, DialogType.INFORMATION, R.string.dlg_msg_navi_never_purchased);
            }
            else if("jp.co.alridor.smart_gbook.android.navi.365days".equals(productId)){
            	// Reached only for the navigation product after the earlier checks pass.
            	Bundle nextFormparams = prepareNextFormParams(new FormItem("navi-guide"));
            	ActivityFactory.getInstance().gotoNextForm(this, nextFormparams, true);

            }
            
		} else {
			
			// 親クラスのgotoNextForm(FormItem item)を呼び出し
			super.gotoNextForm(item);
			
		}
		
		Log4z.trace(CLASS_NAME, ":gotoNextForm <<<----------");
		return;
	}
	
	// エラーダイアログイベントリスナ
	private final Handler mErrorDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissing an error dialog that uses this handler ends through finishIfNotRoot.
			finishIfNotRoot();
		}
	};
	
	// 商品リスト取得非同期通信関数
	private void getProductList() {
		Log4z.trace(CLASS_NAME, ":getProductList ---------->>>");
		
        AsyncTaskManager task;
		
		// API id passed to AsyncTaskManager; the reply arrives in the handler below as msg.what 0
		// with the result in msg.obj.
		String api = "61001";
		
		// 通信結果ハンドラ
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log4z.trace(CLASS_NAME, ":Handler.handleMessage ---------->>>");
				Log4z.trace(CLASS_NAME, ":>>>Param.massage:" + msg.what);
				
				// The result defaults to empty, so a null reply counts as a failure rather than
				// throwing.
				String result = "";
				
				switch (msg.what) {
				case 0:	// 戻りあり
					
					if (msg.obj != null) {
						result = (String) msg.obj;	//OK or NG
					}
					Log4z.trace(CLASS_NAME, ":>>>Param.result:" + result);
					
					// Only the exact string "OK" builds the list; anything else shows an error
					// whose dismissal goes through finishIfNotRoot.
					if (result.equals("OK")) { // 正常
						createListView();
					} else { // 異常
						Log4z.error(CLASS_NAME, "Param.result is not OK");
						DialogFactory.show(OptionProductActivity.this, DialogType.ERROR, R.string.dlg_msg_option_product_error_get_list, mErrorDialogHandler);
                    }
					break;
				}
				Log4z.trace(CLASS_NAME, ":Handler.handleMessage <<<----------");
			}
		};
		
		// Failing to create or start the task is reported with a general error dialog that ends
		// the same way.
		try {
			// 商品リスト問い合わせ
			task = new AsyncTaskManager( 
					this, api, handler, true, false
					);
			task.execute();
		} catch (Exception e) {
			// 通信失敗時のエラーダイアログの表示
			Log4z.fatal(e, CLASS_NAME );
			DialogFactory.show( this, DialogType.ERROR, R.string.dlg_msg_error_default, mErrorDialogHandler);
		}

		Log4z.trace(CLASS_NAME, ":getProductList <<<----------");
		return;
	}

	// 購入状況確認処理
	private void verifyPurchase() {
		// Sends the first stored device purchase to the server for checking. On "OK" it runs
		// again; on any other result, or when no purchase is stored, it falls back to loading the
		// product list.
		Log4z.trace(CLASS_NAME, ":verifyPurchase ---------->>>");

        AsyncTaskManager task;
		
		String api = "61002";
		
		// 通信結果ハンドラ
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log4z.trace(CLASS_NAME, ":Handler.handleMessage ---------->>>");
				Log4z.trace(CLASS_NAME, ":>>>Param.massage:" + msg.what);
				
				String result = "";
				
				switch (msg.what) {
				case 0:	// 戻りあり
					
					if (msg.obj != null) {
						result = (String) msg.obj;	//OK or NG
					}
					Log4z.trace(CLASS_NAME, ":>>>Param.result:" + result);
					
					if (result.equals("OK")) { // 正常
						verifyPurchase();
					} else { // 異常
						Log4z.error(CLASS_NAME, "Param.result is not OK");
						// 商品情報取得
						getProductList();
                    }
					break;
				}
				Log4z.trace(CLASS_NAME, ":Handler.handleMessage <<<----------");
			}
		};
		
		try {

			
			List<PurchaseRecord> purchaseRecords = BillingConnector.getInstance().getPurchaseListInDevice(this);
			if (purchaseRecords.size() == 0){
				// 商品情報の取得開始
				getProductList();
			}else {
				// 購入記録が存在する場合は、購入状況確認
				PurchaseRecord purchaseRecord = purchaseRecords.get(0);
				
				task = new AsyncTaskManager( 
						this, api, handler, true, false
						);
				// Only the first purchase record is sent, with its product id, data, signature and
				// reference id as task arguments.
				task.execute(purchaseRecord.productId , purchaseRecord.data, purchaseRecord.signature, purchaseRecord.referenceId);
			}
		} catch (Exception e ) 
		{
			// Error dialog
			Log4z.fatal(e, CLASS_NAME );
			// This dialog has no handler, so dismissing it leaves the screen open.
			DialogFactory.show( this, DialogType.ERROR, R.string.dlg_msg_error_default);
		}
		
		Log4z.trace(CLASS_NAME, ":verifyPurchase <<<----------");
		return;
	}
	
	/**
	 * リストビュー作成
	 */
	private void createListView()
	{
		Log4z.trace(CLASS_NAME, ":createListView ---------->>>");
		
		ArrayList<FormItem> listData = new ArrayList<FormItem>();

		String productId = "";
		String productName = getString( R.string.form_msg_purchase_close_title );
		String referenceId = "";
		
		String productPeriod = "";
		
		// A fixed type-31 header with an empty id and the close title comes first, followed by a
		// type-13 footer; clearing its map leaves only the description.
		FormItem buttonItem = new FormItem (31,productId, productName, productPeriod, "billing-purchase", true, false);
		
		buttonItem.map.clear();
		buttonItem.map.put(FORM_ITEM_KEY_CONTENT_DESCRIPTION, getString( R.string.form_msg_purchase_close) );

		listData.add(buttonItem);
		FormItem item = new FormItem(13, "idfooter", "");
		listData.add(item);
		
		try
		{
			BillingConnector billingConnector = BillingConnector.getInstance();

			// 購入可能なアイテムがデバイスにない場合はエラーメッセージ
			// 該当する productIdのAppContentのproduct が 0の場合
			List<AppContentRecord> recordList = billingConnector.getProductListInDevice(this);
			// ナビ購入可否判定 
			if (recordList == null || recordList.size() < 1)
			{
				Log4z.error(CLASS_NAME, ":no product in device");
				DialogFactory.show(this, DialogType.INFORMATION, R.string.dlg_msg_option_product_info_no_available, mErrorDialogHandler);
				return;
			}
			
			for (int i = 0; i < recordList.size(); i++) 
			{
				// 商品情報取得
				AppContentRecord record = recordList.get(i);
				
				// A record with no products stops the whole loop, so later records are not listed.
				if (record.products.size() == 0 ){
					break;
				}
				
				// Each pass overwrites the three values, so only a record's last product is used.
				for (int j = 0; j < record.products.size(); j++ ){
					productId 		= record.products.get(j).platformSpecificId;
					productName 	= record.name;
					referenceId 	= record.products.get(j).referenceId;
				}
				
				// A device purchase sets the period text first; otherwise status "5" shows the
				// trial end date, and otherwise the validity and campaign checks choose between
				// the no-purchase text and the last end date.
				if (billingConnector.hasPurchaseInDevice(productId, this)) {
					// デバイスに購入記録がある場合には、有効期限内表示
					productPeriod = getString( R.string.form_msg_option_product_period_purchase );
				}
				else {
					// 未購入の場合
					String status = AppMain.getNaviUser().getStatus(productId, System.currentTimeMillis());
					if("5".equals(status)){ //ナビオプション契約開始状態がトライアル中の場合
						String trialEndDate = AppMain.getGBookUser().getTrialEndDate();
						// The trial end date needs at least ten characters, with year at 0–3,
						// month at 5–6 and day at 8–9, as in a yyyy-MM-dd string.
						productPeriod = getString( R.string.form_msg_state_trial, trialEndDate.substring(0, 4), trialEndDate.substring(5, 7), trialEndDate.substring(8, 10) );
					}else{
						if (!billingConnector.inValidPeriod(productId ,this ) &&
							!billingConnector.inCampaign(productId)) { // 有効期間外かつキャンペーン外の場合
							// 購入記録なしの表示
							productPeriod = getString( R.string.form_msg_option_product_period_no_purchase );
						}
						else 
						{
							// 有効期限の表示
							String lastEndInAll = billingConnector.getLastEndInAll(productId,this);
							String prod = getString( R.string.form_msg_option_product_period );
							productPeriod = prod + lastEndInAll;
						}
					}
				}
		
				FormItem itemTMP = new FormItem(31,
						productId,
						productName,
						productPeriod,
						"billing-purchase",
						true,
						false);
				
				// The constructor's map is cleared so that only the three keys below are stored.
				itemTMP.map.clear();
				itemTMP.map.put(FORM_ITEM_KEY_REFERENCE_ID, referenceId);
				// The purchase flag is true only for the exact string "True".
				itemTMP.map.put(FORM_ITEM_KEY_IS_AVAILABLE, record.isAvailableForPurchase.equals("True"));
				if(record.referenceId.equals("jp.co.toyota-ms.smartGBOOK.Android.Navi")){
					// For this reference id the summary loses its last character before the
					// disabled-purchase note is appended.
					record.summary = record.summary.substring(0, record.summary.length()-1);
				}
				itemTMP.map.put(FORM_ITEM_KEY_CONTENT_DESCRIPTION, record.summary +"\n"+ getString( R.string.form_msg_purchase_disabled) );
				listData.add(itemTMP);
			}
				
			item = new FormItem(13, "idfooter", "");
			listData.add(item);
			
			// formData is replaced only after every record has been built; updateData then shows
			// it.
			this.formData = listData;
			
			updateData();
		}
		catch (Exception e)
		{
			// Error dialog
			Log4z.fatal(e, CLASS_NAME);
			DialogFactory.show(this, DialogType.ERROR, R.string.dlg_msg_error_default, mErrorDialogHandler);
		}
		Log4z.trace(CLASS_NAME, ":createListView <<<----------");
		return;
	}
	
	View.OnClickListener mPurchaseClickListener = new View.OnClickListener() {
		
		// 購入ボタン処理
		@Override
		public void onClick(View v) {
			
			// The clicked view's tag must hold its FormItem.
			FormItem item = (FormItem)v.getTag();
			gotoNextForm(item);
		}
	};
	
	
	/**
	 * Draws type-31 rows with name, description, period text and an image chosen by reference id,
	 * with the purchase button hidden; other types use the base view.
	 */
	class OptionProductAdapter extends FormAdapter {

		private Map<String, Integer> optionItemResources = null;
				
		public OptionProductAdapter(Context context, ArrayList<FormItem> data) 
		{
			super(context, data);
			// Image resources keyed by product reference id.
			optionItemResources = new HashMap<String, Integer>() {
				{
					put("jp.co.toyota-ms.smartGBOOK.Android.Navi.365Days", R.drawable.option_item_navi);
					put("jp.co.toyota-ms.smartGBOOK.Android.Vics.365Days", R.drawable.option_item_vics);
					put("jp.co.toyota-ms.smartGBOOK.Android.CityArea.365Days", R.drawable.option_item_citymap);					
				}
			};
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = null;
			
			FormItem item = (FormItem)getItem(position);
			if (item.getType() == 31) 
			{
				view = mInflater.inflate(R.layout.formitem_option_item, null);
				TextView name = (TextView)view.findViewById(R.id.contentName);
				TextView description = (TextView)view.findViewById(R.id.contentDescription);
				TextView limit = (TextView)view.findViewById(R.id.contentLimit);
				ImageView image = (ImageView)view.findViewById(R.id.contentImage);
				Button buttonPurchase = (Button)view.findViewById(R.id.buttonPurchase);
				
				name.setText(item.getValue());
				description.setText((String)item.map.get(FORM_ITEM_KEY_CONTENT_DESCRIPTION));
								
				String referenceId = (String)item.map.get(FORM_ITEM_KEY_REFERENCE_ID);
								
				// The image is set only when the item carries a reference id; the header item has
				// none.
				if (referenceId != null) {
					image.setImageDrawable(getResources().getDrawable(optionItemResources.get(referenceId)));
				}
								
				limit.setText(item.getExtra());
				
				// 購入ボタンは非表示
				buttonPurchase.setVisibility(View.GONE);
				
			} 
			else 
			{
				// 親クラスのviewを使用
				view = super.getView(position, convertView, parent);
			}

			return view;
		}
	}
	
	
	/**
	 * 一覧データの更新
	 */
	@Override
	protected void updateData() {
		// A new adapter is set on each call, and row clicks are turned off.
		if (mListView != null && formData != null) {
			FormAdapter adapter = (FormAdapter)mListView.getAdapter();
			adapter = new OptionProductAdapter(this, formData);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(null);
		}
	}
	
    /**
     * onActivityResult アクティビティから戻ってきた時のイベント
     */
    protected void onActivityResult( int requestCode , int resultCode , Intent data ){
    	    	
    	super.onActivityResult(requestCode, resultCode, data);

    	// Request 4 returning 102 reloads the product list; other results reach only the base
    	// handler.
    	if (requestCode == 4) {
	    	if (resultCode == 102) {
        	
	    		getProductList();
	    	
	    	}
    	}
    }
    
    /**
     * Finishes a pushed screen; the root screen stays open and its left drawer opens instead.
     */
    private void finishIfNotRoot() {
		if (mIsRootActivity == false) {
			finish();
		}
		else {
			mDrawerLayout.openDrawer(Gravity.LEFT);
		}
    }

}
