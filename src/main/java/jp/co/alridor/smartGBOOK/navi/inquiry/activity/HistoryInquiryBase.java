/*
 * Drives a paged, scrollable history list whose record kind and storage come from subclass hooks
 * that are empty here. On create and on every activity result, it clears the native history and
 * lets the subclass start its query. It then builds the page: it sizes the buffers, reads the
 * total, fetches group 0 and binds a five-row ScrollList. As rows are drawn, getView tracks scroll
 * direction in wOldPos and the last fetched group in getRecordIndex, calls search when a row falls
 * in a group that is not loaded, and maps the position into the two-group display buffer with
 * getShowIndex. A non-empty main-menu extra turns on edit mode, which allows per-row and batch
 * deletion through confirmation dialogs that refetch from index 0.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_History_FilePath;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

/**
 * 
 * Description:历史记录检索画面的基类<br/>
 */
public class HistoryInquiryBase extends InquiryBaseLoading implements ScrollBoxAdapter {
	
	// 获取一次要的个数
	protected JNILong RecCount = new JNILong();
	// 获取一次要的个数
	protected JNILong Rec = new JNILong();
	// 要查询的项的索引
	protected long RecIndex = 0;
	// 滚动条类
	protected ScrollList oList = null;
	// 总个数
	protected int allRecordCount = 0;
	// 从哪个画面调过来的
	protected int fromFlagKey = -1;
	// 是否区域记录vs路线记录
	protected boolean mbAroundFlg = false;
	// 上次滚动条到达位置
	private int wOldPos = 0;
	// 上次取得的分组下标
	private int getRecordIndex = 0;
	// 从画面传来的哪个区域的哪个按钮
	private String strFromFlag = "";
	/**
	 * Batch-delete button, shown only in edit mode; it is enabled only while getCount() is above
	 * zero, checked again after each deletion.
	 */
	private Button allDelBtn;
	/**
	 * List position of the row whose delete icon was tapped, -1 until a tap. It is saved with the
	 * instance state so the delete dialog still names and removes that row after recreation.
	 */
	private int clickWPos = -1;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("clickWPos", clickWPos);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Bundle.getInt yields 0 when the key is absent.
		clickWPos = savedInstanceState.getInt("clickWPos");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 取得从哪个画面调过来的
		fromFlagKey = getIntent().getIntExtra("from", 20);

		// 是否为路线记录
		mbAroundFlg = CommonLib.isAroundFlg();
		
		// 初始化
		initClear();
		
		// 由子类取得历史记录
		initHistory();

		// initHistory must run before initDialog, because initDialog reads the count and first
		// group of the query it started.
		initDialog();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
    		final Intent data) {
		
		// 初始化
		initClear();
		
		// 由子类取得历史记录
		initHistory();
		
		// Returning from another screen rebuilds the whole list from a fresh query; this happens
		// before the superclass handling.
		initDialog();
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
     * 初始化操作,调用相应的loading
     */
	private void initClear() {
		// 初始化
		POI_History_FilePath path = new POI_History_FilePath();
		// Clears the native history using a new file-path object; the same happens before leaving
		// through back or map.
		NaviRun.GetNaviRunObj().JNI_NE_POIHist_Clear(path);
	}
	
	/**
     * 初始化页面
     */
	private void initDialog() {
		// 标题
		TextView oPageTitleStr = null;
		// 标题(编辑时)
		TextView oInquiryTitlStr = null;
		
		Intent oIt = getIntent();
		// A non-empty value here means edit mode, which controls the delete icons, the batch
		// button and the edit title.
		if (oIt.hasExtra("params_history_from_mainmenu")) {
			strFromFlag = oIt.getStringExtra("params_history_from_mainmenu");
		} else {
			strFromFlag = "";
		}
		
		// 初始化显示结果的数组
		initResultObj();
		// 个数求取,每次都取
		initCount();
		
		// 从第0个开始显示
		RecIndex = 0;
		// 查询个数和最初的显示
		search();
		
		// The buffers are ready and group 0 is loaded before the list is bound below, because
		// getView reads them once rows are drawn.
		LinearLayout loLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.inquiry_base_list_freescroll, null);
		
		oPageTitleStr = (TextView) loLayout.findViewById(R.id.page_title);
		if (oPageTitleStr != null) {
			oPageTitleStr.setText(getResources().getString(ResourceManager.getStringID(R.string.menu_history_text)));
		}
		
		oInquiryTitlStr = (TextView) loLayout.findViewById(R.id.inquiry_title);
		allDelBtn = (Button) loLayout.findViewById(R.id.inquiry_btn);
		
		
		if (!AppInfo.isEmpty(strFromFlag)) {
			oInquiryTitlStr.setText(getResources().getString(ResourceManager.getStringID(R.string.edit_history)));
			oInquiryTitlStr.setVisibility(View.VISIBLE);
			allDelBtn.setVisibility(View.VISIBLE);
			
			allDelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dialog 12321 is the batch-delete confirmation built in onCreateDialog.
					showDialog(12321);
				}
			});
			if (getCount() > 0) {
				allDelBtn.setEnabled(true);
			} else {
				allDelBtn.setEnabled(false);
			}
		} else {
			oInquiryTitlStr.setText(getResources().getString(ResourceManager.getStringID(R.string.history_title)));
			oInquiryTitlStr.setVisibility(View.VISIBLE);
			allDelBtn.setVisibility(View.GONE);
		}
		
		//显示页面,现在5行
		oList = (ScrollList) loLayout.findViewById(R.id.scrollList);
		// Five rows per page, matching getCountInBox and the adapter's five-row minimum.
		oList.setCountInPage(5);
		oList.setDividerHeight(0);
		oList.setAdapter(listAdapter);

		//绑定滚动条
		ScrollTool oScrollTool = new ScrollTool(this);
		oScrollTool.bindView(oList);

		//设置滚动条位于OperArea的区域
		setViewInOperArea(oScrollTool);
		//设置这个区域为工作区域
		setViewInWorkArea(loLayout);
	}

	@Override
	protected boolean onStartShowPage() throws Exception {
		return false;
	}
	
	@Override
	protected void onFinishShowPage(boolean bSucess) throws Exception {
	}
	
	/**
	 * 查询,每次只查询一组
	 */
	protected void search() {
		// The group is recorded from the unrounded RecIndex. With a group size of 10, RecIndex 37
		// gives group 3 and is then rounded down to 30, so the fetch starts on a group boundary.
		getRecordIndex = ((int) RecIndex / ONCE_GET_COUNT);
		// Fresh fetch buffer before each fetch; getRecList fills it and sets Rec to the number of
		// records returned.
		initOnceGetList();
		if (ONCE_GET_COUNT != 0
				&& RecIndex % ONCE_GET_COUNT != 0L) {
			RecIndex = (RecIndex / ONCE_GET_COUNT) * ONCE_GET_COUNT;;
		}
		// 获取记录的Item
		getRecList(RecIndex);
		// Rec bounds how many fetched records are copied into the display buffer.
		resetShowList(RecIndex, Rec);
	}
	
	/**
	 * 获取数组的index,方便显示界面根据当前数组进行变换
	 * @param wPos
	 * @return
	 */
	private int getShowIndex(int wPos) {
		// Positions in the first two groups map to themselves, and any later position maps into
		// the upper half at its offset within its group. With a group size of 10, position 37
		// becomes 10 + 7 = 17. This relies on search having placed that group in the upper half.
		int wTmpPos = wPos;
		if (wTmpPos >= (ONCE_GET_COUNT * 2)) {
			int wTmpCnt = wTmpPos / ONCE_GET_COUNT;
			wTmpPos = wTmpPos - (ONCE_GET_COUNT * wTmpCnt);
			// 超过两组时即是显示数组的第二组
			wTmpPos = ONCE_GET_COUNT + wTmpPos;
		}
		return wTmpPos;
	}

	/**
	 * 取得显示的个数
	 */
	@Override
	public int getCount() {
		// 返回总记录数
		return allRecordCount;
	}

	@Override
	public View getView(final int wPos, View allItemLayout) {
		
		LinearLayout loLayout = null;
		
		// Reuses the recycled row when one is given; otherwise inflates a new one.
		if (allItemLayout == null) {
			loLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.inquiry_history,null);
			allItemLayout = loLayout;
		} else {
			loLayout = (LinearLayout) allItemLayout;
		}
					
		// Outside edit mode the delete icon is hidden.
		if (AppInfo.isEmpty(strFromFlag)) {
			ImageView img = (ImageView) loLayout.findViewById(R.id.btn_delete);
			img.setVisibility(View.GONE);
		}
		
		// 如果取得的数在前一个数组前是否向下滚动,或者超过了前一个的数组那么进行查询
		if (wOldPos <= wPos) {
			if (wPos < getCount()) {
				if (ONCE_GET_COUNT != 0
						&& wPos >= ONCE_GET_COUNT) {
					if (wPos % ONCE_GET_COUNT != 0) {
						if (getRecordIndex != (wPos / ONCE_GET_COUNT)) {
							// 超过了,那么前面的index就不是你要显示开头的那个index了
							RecIndex = wPos;
							search();
						}
					} else {
						// 恰好是这轮的第一个
						RecIndex = wPos;
						search();
					}
				}
			}
		} else if (getRecordIndex != (wPos / ONCE_GET_COUNT)) {

			// Scrolling up into a group other than the last fetched one fetches that group.
			RecIndex = wPos;
			search();
		}

		// 主体部分
		LinearLayout loMainLinLayout = (LinearLayout) loLayout.findViewById(R.id.LinearLayout_history);
		// 显示名
		TextView loPoiNameBtn = (TextView) loLayout.findViewById(R.id.btn_value);
		// 时间
		TextView loPoiTimeBtn = (TextView) loLayout.findViewById(R.id.btn_date);

		// Rows past the real count, which exist because the adapter pads to five, render
		// invisible. A row whose name is empty shows no date and is disabled.
		if (wPos < getCount() && getCount()>0) {
			loPoiTimeBtn.setText(initDate(wPos));
			
			int wTmpPos = getShowIndex(wPos);
			loPoiNameBtn.setText(getShowObjName(wTmpPos));
			if(AppInfo.isEmpty(getShowObjName(wTmpPos))){
				loPoiTimeBtn.setText("");
				loMainLinLayout.setEnabled(false);
			}else{
				loMainLinLayout.setEnabled(true);
			}
			loMainLinLayout.setVisibility(View.VISIBLE);
			if (!AppInfo.isEmpty(strFromFlag)) {
				ImageView img = (ImageView) loLayout.findViewById(R.id.btn_delete);
				img.setEnabled(true);
				img.setVisibility(View.VISIBLE);
			}
		} else {
			loMainLinLayout.setVisibility(View.INVISIBLE);
			if (!AppInfo.isEmpty(strFromFlag)) {
				ImageView img = (ImageView) loLayout.findViewById(R.id.btn_delete);
				img.setVisibility(View.INVISIBLE);
			}
		}
		
		// 点击显示地点
		loMainLinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!canNextShowing()) return;
				
				// The tapped row's group is fetched again, so the display buffer holds this row
				// before its fields are read.
				RecIndex = wPos;
				// 查询个数和最初的显示
				search();
				
				int wTmpPos = getShowIndex(wPos);
				//取得当前的选中的点的POIData
				POIData oData = new POIData();
				// The display name serves as both name and address, and the POI code is left
				// empty.
				oData.m_sName = (getShowObjName(wTmpPos));
				oData.m_sAddress = getShowObjName(wTmpPos);
				oData.m_wLong = (getShowObjLon(wTmpPos));
				oData.m_wLat  = (getShowObjLat(wTmpPos));
				oData.m_sPoiCode = "";
					
				Intent oIt=getIntent();
				// A routeFlag extra on the launching intent marks the move as coming from a
				// search; either way setChangePos is cleared.
				if(oIt != null && oIt.hasExtra("routeFlag")){
					CommonLib.setChangePosFromSearch(true);
					CommonLib.setChangePos(false);
				} else{
					CommonLib.setChangePosFromSearch(false);
					CommonLib.setChangePos(false);
				}
				// 设置当前要显示的地点
				CommonLib.setPinDisp(oData);
				// 调用地图控制类,显示地图，for callback
				OpenMap.moveMapTo(HistoryInquiryBase.this, oData, getIntent(), 0, 21);
				createDialog(12320, -1);
			}
		});
			
		// 点击删除地点
		if (!AppInfo.isEmpty(strFromFlag)) {
			ImageView img = (ImageView) loLayout.findViewById(R.id.btn_delete);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Stored in a field because onCreateDialog builds the delete dialog from
					// clickWPos.
					clickWPos = wPos;
					showDialog(12316);
				}
			});
		}

		// 向上滚动时重新查询前一组
		if (wOldPos > wPos) {
			// Second scroll-up check, after drawing. The earlier check already leaves
			// getRecordIndex equal to wPos / ONCE_GET_COUNT, so only a row that starts a group
			// refetches here. It uses wOldPos - ONCE_GET_COUNT, which search rounds down: with a
			// group size of 10, wOldPos 21 and wPos 20 give RecIndex 11, fetched from 10.
			if (wPos < getCount()) {
				if (ONCE_GET_COUNT != 0
						&& wPos >= ONCE_GET_COUNT) {
					if (wPos % ONCE_GET_COUNT != 0) {
						if (getRecordIndex != (wPos / ONCE_GET_COUNT)) {
							//超过了,那么前面的index就不是你要显示开头的那个index了
							RecIndex =  wOldPos - ONCE_GET_COUNT;
							search();
						}
					} else {
						//恰好是这轮的第一个
						RecIndex  = wOldPos - ONCE_GET_COUNT;
						search();
					}
				}
			}
		}
		// Remembered so the next call can tell the scroll direction.
		wOldPos = wPos;
		return allItemLayout;
	}

	/**
	 * 时间格式变化
	 */
	private String initDate(int wPos) {
		
		String sDate = "";
		
		int wTmpPos = getShowIndex(wPos);
		
		//Long型变换,再toString
		
		//年
		long lYear = ((getShowObjDate(wTmpPos) & ~0x000000000FFFFFFFL) >> 28) * 1000
				+ ((getShowObjDate(wTmpPos) & 0x000000000F000000L) >> 24) * 100
				+ ((getShowObjDate(wTmpPos) & 0x0000000000F00000L) >> 20) * 10
				+ ((getShowObjDate(wTmpPos) & 0x00000000000F0000L) >> 16);
		
		//月
		long lMonth =((getShowObjDate(wTmpPos) & 0x000000000000F000L) >> 12) * 10
				+ ((getShowObjDate(wTmpPos) & 0x0000000000000F00L) >> 8);
		
		//日
		long lDay = ((getShowObjDate(wTmpPos) & 0x00000000000000F0L) >> 4) * 10
				+ (getShowObjDate(wTmpPos) & 0x000000000000000FL);
		//结合
		String sPOIYear = String.valueOf(lYear);
		// A year from 10 to 99 gets a 20 prefix; a one-digit or three-digit year is left as is.
		if(sPOIYear.length() == 2){
			// 两位数的年份补全为20xx
			sPOIYear = "20" + sPOIYear;
		}
		// Month and day below 10 are zero-padded to two digits.
		sDate = sPOIYear + "/" +(lMonth > 9 ? lMonth : "0" + lMonth) + "/" + (lDay > 9 ? lDay : "0" + lDay);
		
		return sDate;
	}
	
	/**
	 * 删除指定列表
	 * @param Index 收藏列表ID
	 */
	private void deleteItem(int Index) {
		//删除指定位置的地点信息
		NaviRun.GetNaviRunObj().JNI_NE_POIHist_RemoveRec(Index);
    	// 初始化页面
		initCount();
		// After removal the count is re-read and group 0 refetched before the list resets, so rows
		// redraw from fresh data.
		RecIndex = 0;
		search();
		oList.reset();
    	if(getCount() > 0){
			allDelBtn.setEnabled(true);
		}else{
			allDelBtn.setEnabled(false);
		}
	}

	/**
	 * 全部删除
	 */
	private void allDeleteItem() {
		// The path object goes to the clear call that follows the reset; the page is then rebuilt
		// as after a single deletion.
		POI_History_FilePath path = new POI_History_FilePath();
		//全部清空
		NaviRun.GetNaviRunObj().JNI_NE_POIHist_Reset();
		//保存
		NaviRun.GetNaviRunObj().JNI_NE_POIHist_Clear(path);
	    // 初始化页面
		initCount();
		RecIndex = 0;
		search();
		oList.reset();
		if(getCount() > 0){
			allDelBtn.setEnabled(true);
		}else{
			allDelBtn.setEnabled(false);
		}
	}
	
	/**
	 * DIALOG处理
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids: 12321 confirms batch deletion and 12316 confirms deleting the row at
		// clickWPos; any other id goes to the superclass.
		if(id == 12321) {
			//批删除
			CustomDialog oDialog = new CustomDialog(this);
	        oDialog.setTitle(ResourceManager.getStringID(R.string.title_history_batch_deletion));
	        oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.msg_del_hist_title)));
	        oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(12321);
					allDeleteItem();
				}
			});
	        oDialog.addCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					removeDialog(12321);
				}
			});
	        return oDialog;
		} 
		// 提示记录删除
    	else if (id == 12316) {
            CustomDialog oDialog = new CustomDialog(this);
            oDialog.setTitle(ResourceManager.getStringID(R.string.history_delete_title));
            // The row name is read from the display buffer when the dialog is built. Both buttons
            // call removeDialog, so the next showDialog builds it again for the new clickWPos.
            oDialog.setMessage(CommonMethd.reSetMsg(getShowObjName(getShowIndex(clickWPos)), getResources().getString(ResourceManager.getStringID(R.string.history_delete_msg))));
            oDialog.addOkButton(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	            	removeDialog(12316);
	            	deleteItem(clickWPos);
	            }
            });
            oDialog.addCancelButton(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	            	removeDialog(12316);
	            }
            });
            return oDialog;
        }		
		
		// 没有匹配的Dialog返回父类的处理
		return super.onCreateDialog(id);
	}
	
	@Override
	protected boolean onClickGoBack() {	
		// Clears the native history before leaving the screen.
		initClear(); // 画面跳转,要清除
		return super.onClickGoBack();
	}
	
	@Override
	protected boolean onClickGoMap() {	
		initClear(); // 画面跳转,要清除
		return super.onClickGoMap();
	}
	
	@Override
	protected void onPause() {
		// 关闭所有正在等待
		closeWaitingDialog();
		super.onPause();
	}
	
	/**
	 * 获取当前屏幕内最多可显示几行
	 * @return 可显示的最大行数
	 */
	@Override
	public int getCountInBox() {
		// Matches the five rows per page set on the list.
		return 5;
	}
	
	/**
     * 获取数据
     * @param lRecIndex开始索引
     */
	protected void getRecList(long lRecIndex) {
	}
	
	
	/**
     * 初始化每次查询结果的列表
     */
	protected void initOnceGetList() {
	}
	
	/**
     * 当前查询的显示结果做变换
     * @param lRecIndex开始索引
     * @param count 取得的记录数目
     */
	protected void resetShowList(Long lRecIndex, JNILong count) {
	}
	
	/**
     * 初始化历史记录的查询
     */
	protected void initHistory() {
	}
	
	/**
	 * 消息取得最初总个数
	 */
	protected void initCount(){
	}
	
	/**
     * 查询结果格式定义变换
     */
    protected void initResultObj() {
	}
	
	/**
     * 获取画面显示名
     * @param iIndex 显示数组的下标
     * @return 地点的名字
     */
    protected String getShowObjName(int iIndex) {
		// Without an override every row has an empty name, so getView disables it.
		return "";
	}
	
	/**
     * 获取画面显示经度
     * @param iIndex 显示数组的下标
     * @return 经度
     */
	protected long getShowObjLon(int iIndex) {
		return 0;
	}

	/**
     * 获取画面显示纬度
     * @param iIndex 显示数组的下标
     * @return 纬度
     */
	protected long getShowObjLat(int iIndex) {
		return 0;
	}
	
	/**
     * 获取画面显示日期
     * @param iIndex 显示数组的下标
     * @return 日期
     */
	protected long getShowObjDate(int iIndex) {
		return 0;
	}
	
	/**
	 * Adapter that forwards row drawing to getView(int, View).
	 */
	private ListAdapter listAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return HistoryInquiryBase.this.getView(position, convertView);
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			// Pads the list to at least five rows so a short history still fills the page; getView
			// draws the padded rows invisible.
			int count = HistoryInquiryBase.this.getCount();
			if(count < 5) {
				count = 5;
			}
			return count;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Rows report disabled, so the list's own selection is off; taps are handled by the
			// listeners set on each row's views.
			return false;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
	};
}
