/*
 * Builds the header of the car log timeline list: a swipeable car image pager, total average fuel
 * cost and total distance, car name, model and days since contract start, and a column of meter
 * rows. onCreateListHeaderView inflates the layout, and resetControls binds the views, installs a
 * one-image placeholder pager, fills the user details and draws any meter items already stored.
 * Callers then push data in through setCarInfoData, setCarInfoDataForFuel, setCarImageData and
 * refreshImage, which rewrite the shared imageList, mPagerAdapter and arrDrivingMonitorInfo
 * fields. The view-based setters expect the header view to exist first, because they write
 * straight into the bound widgets. The chosen image page and the image list are saved through
 * MyCarLogCacheHelper, and setCarImageData reads them back.
 */
package jp.co.alridor.smartGBOOK.launcher.mycarlog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.timeline.TimeLineListViewFragment;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * マイカーログメイン画面
 */
public class MyCarLogInfoFragment extends TimeLineListViewFragment implements ViewPager.OnPageChangeListener {

    /**
     * Only STR_ODO, STR_RAGE, STR_RAGE_65535 and STR_FUGAGE are compared in setloginInfo2: FUGAGE
     * is drawn as a gauge, ODO and RAGE lose their decimals, and RAGE with data "65535" shows a
     * refuel message instead of a number.
     */
    static final String STR_ODO = "ODO";
    static final String STR_TOFC = "TOFC";
    static final String STR_TRIPA = "TRIPA";
    static final String STR_TRIPB = "TRIPB";
    static final String STR_RAGE = "RAGE";
    static final String STR_RAGE_65535 = "65535";
    static final String STR_FUGAGE = "FUGAGE";
    static final String STR_AFFC = "AFFC";
    static final String STR_NO_DETECTED = "no_detected"; //車両情報取得のない場合デフォルト値

    /**
     * Data value meaning a reading was not detected; setloginInfo2 turns it into a "cannot detect"
     * row, and setCarInfoData treats it like a missing value.
     */
    private static final String PARAM_NO_DETECTED = "no_detected"; //車両情報取得のない場合デフォルト値

    /**
     * Built in resetControls and rebuilt in setCarImageData; refreshImage only swaps its list, so
     * refreshImage does nothing while this is null.
     */
    private MyCarLogImagePagerAdapter mPagerAdapter = null;
    private ViewPager vpImage;

    // 平均燃費表示用レイアウト
    private RelativeLayout rlAverageFuelCost;
    private TextView tvAverageFuelCost;
    private TextView tvAverageFuelCostTitle;

    private View vSeparator;

    // 累計距離表示用レイアウト
    private TextView tvDistance;
    private TextView tvDistanceTitle;

    // イメージ用
    private ArrayList<MyCarLogItemImage> imageList = null;
    /**
     * Set when a drag starts and again when the pager settles on a new page; refreshImage returns
     * to this page after replacing the list.
     */
    private int mCurrentIndex = 0;

    //車名、型式、初度登録から経過日数用
    private TextView tvCarName,tvRegNo,tvSelType,tvGbookTotalDate,tvGbookTotalDateHeader;
    private LinearLayout llCarName,llRegNo,llSelType,llGbookTotalDate;

    // システム情報（各種メーターレベル＆表示順）
    private ArrayList<FormItem> arrDrivingMonitorInfo;


    //チェック変数
    private int mCheckView = 0;

    /**
     * onCreate.
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * onCreateListHeaderView.
     * @param inflater インフレータ
     * @return view ビュー
     */
    @Override
    protected View onCreateListHeaderView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_mycarlog_info_layout, null);
        // The views are bound here, before the view is returned, so that later setters find their
        // targets.
        resetControls(view);
        return view;
    }


    /**
     * onPageScrolled.
     * @param position ポジション
     * @param positionOffset オフセット
     * @param positionOffsetPixels ピクセル
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * onPageSelected.
     * @param position ポジション
     */
    @Override
    public void onPageSelected(int position) {

    }

    /**
     * onPageScrollStateChanged.
     * @param state イメージモード
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // The page is captured at drag start and compared when scrolling stops, so only a real
        // page change is written to the cache; a drag that snaps back to the same page writes
        // nothing.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // スクロール中
            mCurrentIndex = vpImage.getCurrentItem();
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // スクロール停止時
            if (mCurrentIndex != vpImage.getCurrentItem()) {
                // 位置が変わった場合
                mCurrentIndex = vpImage.getCurrentItem();
                // 最終状態更新
                int j = mCurrentIndex;
                // The helper is opened for this one write and closed straight away.
                MyCarLogCacheHelper cache = new MyCarLogCacheHelper(getActivity());
                cache.updateImagePosition(j);
                cache.close();
            }
        }
    }

    /**
     * getImagePosition.
     * @return int イメージポジション
     */
    public int getImagePosition() {
        // Returns 0 when the header view has not been created yet.
        int i = 0;
        if (vpImage != null) {
            i =vpImage.getCurrentItem();
        }
        return i;
    }

    /**
     * setTimeLineRefreshStatus.
     * @param falg フラグ
     */
    public void setTimeLineRefreshStatus(boolean falg) {
        startTimeLineRefresh(falg);
    }

    /**
     * resetControls.
     * @param view ビュー
     */
    private void resetControls(View view) {
        vpImage = (ViewPager) view.findViewById(R.id.ViewPagerImage);
        vpImage.setOnPageChangeListener(this);

        // ViewPagerの高さ設定
        int heightImagePager = new MyCarLogDownloaderTask().getViewPagerHeight(getActivity());
        vpImage.getLayoutParams().height = heightImagePager;
        vpImage.requestLayout();

        rlAverageFuelCost = (RelativeLayout) view.findViewById(R.id.RelativeLayoutAverageFuelCost);
        tvAverageFuelCost = (TextView) view.findViewById(R.id.TextViewAverageFuelCost);
        tvAverageFuelCostTitle = (TextView) view.findViewById(R.id.TextViewAverageFuelCostTitle);
        vSeparator = view.findViewById(R.id.ViewSeparator);

        tvDistance = (TextView) view.findViewById(R.id.TextViewDistance);
        tvDistanceTitle = (TextView) view.findViewById(R.id.TextViewDistanceTitle);
        tvDistanceTitle.setText(R.string.form_text_mycar_log_distance);

        llCarName = (LinearLayout) view.findViewById(R.id.LinearLayoutCarName);
        tvCarName = (TextView) view.findViewById(R.id.TextViewCarName);

        llRegNo = (LinearLayout) view.findViewById(R.id.LinearLayoutRegNo);
        tvRegNo = (TextView) view.findViewById(R.id.TextViewRegNo);
        llSelType = (LinearLayout) view.findViewById(R.id.LinearLayoutSelType);
        tvSelType = (TextView) view.findViewById(R.id.TextViewSelType);

        llGbookTotalDate = (LinearLayout) view.findViewById(R.id.LinearLayoutGbookTotalDate);
        tvGbookTotalDate = (TextView) view.findViewById(R.id.TextViewGbookTotalDate);
        tvGbookTotalDateHeader = (TextView) view.findViewById(R.id.TextViewGbookTotalDateHeader);

        // 事前にイメージリストが設定されていてなかった場合デフォルトイメージ設定
        imageList = new ArrayList<MyCarLogItemImage>();
        imageList.add(new MyCarLogItemImage("", "98"));

        mPagerAdapter = new MyCarLogImagePagerAdapter(getActivity(), imageList, "", Utility.getDisplayWidth(getActivity()), false);
        vpImage.setAdapter(mPagerAdapter);
        // システム情報取得
        // 車名、新式、新人登録日表示
        try {
            // Any exception while filling the user details is swallowed, so the meter rows below
            // are still drawn.
            setloginInfo();
        }
        catch(Exception e) {

        }
        // 各種メーターレベル
        setloginInfo2(view);

    }

    //車名、型式、初度登録から経過日数表示
    private void setloginInfo() {
        //車名
        String carName = AppMain.getGBookUser().getCarName();
        // Each detail row (car name, model, contract date) shows its value when it is non-empty
        // and is removed with GONE otherwise.
        if(carName!= null && !carName.equals("")){
            tvCarName.setText(carName);
        }else{
            llCarName.setVisibility(View.GONE);
        }
        //型式
        String regNo = AppMain.getGBookUser().getRegNo();
        if(regNo !=null && !regNo.equals("")){
            tvRegNo.setText(regNo);
        }else{
            llRegNo.setVisibility(View.GONE);
        }

        //テレマ契約開始日
        String telemaContractStartDate = AppMain.getGBookUser().getTelemaContractStartDate();
        if(telemaContractStartDate !=null && !telemaContractStartDate.equals("")){
            tvGbookTotalDateHeader.setText(R.string.form_text_mycar_log_gbooktotaldate);
            // The header is set only here; setUsedDate returns "" for a malformed date, which
            // leaves this row visible but with an empty value.
            tvGbookTotalDate.setText(setUsedDate(telemaContractStartDate));
        }else{
            llGbookTotalDate.setVisibility(View.GONE);
        }
    }

    /** 各種メーターレベル表示 */
    private void setloginInfo2(View view) {
        // システム情報
        // 各種メーターレベル、ソート順
        LinearLayout lm = (LinearLayout) view.findViewById(R.id.LinearLayoutDriveMonitor);
        // Clearing first lets setCarInfoDataForFuel call this repeatedly and rebuild the rows
        // instead of appending duplicates.
        lm.removeAllViews();
        // 項目メーター情報を表示順でソートする。バブルソート
        if ((arrDrivingMonitorInfo != null)&&(arrDrivingMonitorInfo.size()>0)) {
            // Bubble sort, ascending by display sequence. Items are swapped only when strictly
            // greater, so equal sequences keep their order. Example: sequences 3,1,2 become 1,2,3
            // after the first pass.
            int size = arrDrivingMonitorInfo.size();
            for (int i = 0; i < size - 1; i++) {
                for (int j = 1; j < size - i; j++) {
                    if (arrDrivingMonitorInfo.get(j - 1).getMyCarInfoDispSeq() > arrDrivingMonitorInfo.get(j).getMyCarInfoDispSeq()) {
                        FormItem tempSub = arrDrivingMonitorInfo.get(j - 1);
                        arrDrivingMonitorInfo.set(j - 1, arrDrivingMonitorInfo.get(j));
                        arrDrivingMonitorInfo.set(j, tempSub);
                    }
                }
            }

            // データを描画
            for (int i = 0; i < size; i++) {
                // A null entry is skipped here, but the sort above has already read every entry.
                FormItem Item = arrDrivingMonitorInfo.get(i);
                if (Item == null) {
                    continue;
                }
                String type = Item.getMyCarInfoType();
                //データが文字の場合
                if (Item.getMyCarInfoData().equals(PARAM_NO_DETECTED)) {
                    String nosupport = (String ) getResources().getText(R.string.form_msg_not_able_to_detect);
                    setOther(view,Item, nosupport);
                }
                //データが数値の場合
                else {
                    if (type.equals(STR_FUGAGE)) {
                        setFuel(view,Item);
                    } else {
                        // 整数・小数の場合
                        String strTemp = "";
                        // For RAGE, the value 65535 shows the refuel message instead of a
                        // distance.
                        if(type.equals( STR_RAGE ) && Item.getMyCarInfoData().equals( STR_RAGE_65535 )) {
                            strTemp = getString(R.string.form_msg_supply_with_oil);
                        } else if (Item.getMyCarInfoData().indexOf(".") == -1) {
                            strTemp = Utility.insertComma(Item.getMyCarInfoData()) + Item.getMyCarInfoUnit();
                        } else {
                            // For decimals the whole part goes through insertComma. ODO and RAGE
                            // drop the fraction, while other types keep it as it is, so "1234.5"
                            // gives insertComma("1234") + ".5" + unit.
                            String[] strArr = Item.getMyCarInfoData().split("\\.");
                            strTemp = Utility.insertComma(strArr[0]) + Item.getMyCarInfoUnit();
                            // The length check covers data such as "12.", which split turns into
                            // one element because trailing empty strings are dropped.
                            if(!type.equals(STR_ODO) && !type.equals( STR_RAGE ) && strArr.length > 1) {
                                strTemp = Utility.insertComma(strArr[0]) + "." + strArr[1] + Item.getMyCarInfoUnit();
                            }
                        }
                        setOther(view, Item, strTemp);
                    }
                }
            }




        }

    }
    // 各種トリップ表示
    private void setOther(View view,FormItem Item, String msg) {
        // Each call inflates one row and appends it to LinearLayoutDriveMonitor, so rows appear in
        // call order.
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.formitem_mycarinfo_row, null);
        TextView tvLabel = (TextView) item.findViewById(R.id.itemLabel);
        // The label is hidden when the item has no type name.
        if (tvLabel != null) {
            String myCarInfoTypeName = Item.getMyCarInfoTypeName();
            if(myCarInfoTypeName != null && !myCarInfoTypeName.equals("")) {
                tvLabel.setText(myCarInfoTypeName);
                tvLabel.setVisibility(View.VISIBLE);
            }
            else {
                tvLabel.setVisibility(View.GONE);
            }
        }
        TextView tvText = (TextView) item.findViewById(R.id.itemText);

        //可視の場合
        if(Item.visible == View.VISIBLE){
            // The length test uses the raw data bytes in the platform default encoding, not msg:
            // 21 or more bytes shrinks the text to size 11 and turns it black.
            if (Item.getMyCarInfoData().trim().getBytes().length >=21){
                tvText.setTextSize(11);
                ColorStateList SubColor = getActivity().getResources().getColorStateList(android.R.color.black);
                tvText.setTextColor(SubColor);
            }
            // msg is parsed as HTML, so markup in the resource strings or in the data is rendered
            // rather than shown as text.
            tvText.setText(Html.fromHtml(msg), TextView.BufferType.SPANNABLE);
        }else{
            // A hidden value still leaves the row and its label in the list.
            tvText.setVisibility(View.GONE);
        }

        //各種メーターレベル切替え
        LinearLayout LinearDriveMonitor = (LinearLayout) view.findViewById(R.id.LinearLayoutDriveMonitor);
        LinearDriveMonitor.addView(item);
    }

    // 航続可能距離（写真付きのメーター）表示
    private void setFuel(View view,FormItem Item) {
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.formitem_mycarinfo_fugage_row,null);
        TextView itemLabel = (TextView)item.findViewById(R.id.itemLabel);

        if(itemLabel != null){
            String myCarInfoTypeName = Item.getMyCarInfoTypeName();
            if(myCarInfoTypeName != null && !myCarInfoTypeName.equals("")) {
                itemLabel.setText(myCarInfoTypeName);
                itemLabel.setGravity(Gravity.CENTER);
                itemLabel.setVisibility(View.VISIBLE);
            }
            else {
                itemLabel.setVisibility(View.GONE);
            }
        }
        //メーターイメージ
        LinearLayout linearLayoutImageViewResidualValue = (LinearLayout) item.findViewById(R.id.linearLayoutImageViewResidualValue);
        ImageView ImageViewResidualValue = (ImageView) item.findViewById(R.id.ImageViewResidualValue);

        // The level is capped at 100. Above 30 draws blue, 16 to 30 draws yellow, and 15 or lower
        // (negatives included) draws red.
        int residualValue = Utility.parseInt(Item.getMyCarInfoData());
        if((linearLayoutImageViewResidualValue != null)&& (ImageViewResidualValue != null)){
            if(residualValue>100)
                residualValue =100;
                if(residualValue > 30 && residualValue <= 100) {
                    ImageViewResidualValue.setBackgroundResource(R.drawable.lx_mycar_fuel_blue);
                } else if(residualValue > 15 && residualValue <= 30) {
                    ImageViewResidualValue.setBackgroundResource(R.drawable.lx_mycar_fuel_yellow);
                } else if(residualValue <= 15) {
                    ImageViewResidualValue.setBackgroundResource(R.drawable.lx_mycar_fuel_red);
                }

                // ゲージサイズが100~0の間に収まっているか確認
                int iWght = 100 - residualValue;
                // A negative level makes iWght exceed 100, so the gauge is made INVISIBLE and
                // keeps its space instead of being padded.
                if(iWght >= 0 && iWght <= 100) {
                    linearLayoutImageViewResidualValue.setPadding(0,13,Utility.dip2px(iWght,getActivity()),10);

                } else {
                    linearLayoutImageViewResidualValue.setVisibility(View.INVISIBLE);
                }
            }
        LinearLayout lm = (LinearLayout) view.findViewById(R.id.LinearLayoutDriveMonitor);
        lm.addView(item);

    }
    /**
     * setCarInfoData.
     * @param carInfoData カーインフォ
     */
    public void setCarInfoData(MyCarLogItemCarInfo carInfoData) {
        // 平均・累計表示
        if (carInfoData != null) {

            // The total average fuel cost is shown only when it is present and detected, formatted
            // by Utility.formatMycarLogNumber. Otherwise the block and its separator become
            // INVISIBLE, so the layout keeps their space.
            String averageFuelCost = carInfoData.getTOFC();
            if(averageFuelCost != null && !averageFuelCost.equals("") && !averageFuelCost.equals( PARAM_NO_DETECTED )) {
                rlAverageFuelCost.setVisibility(View.VISIBLE);
                tvAverageFuelCost.setText(Utility.formatMycarLogNumber(averageFuelCost, false, false, 3, 2));
                tvAverageFuelCostTitle.setText(R.string.form_text_mycar_log_totalaveragefuelcost);
                vSeparator.setVisibility(View.VISIBLE);
            }
            else {
                rlAverageFuelCost.setVisibility(View.INVISIBLE);
                vSeparator.setVisibility(View.INVISIBLE);
            }

            String  distanceSummary = carInfoData.getODO();
            // A missing or undetected ODO shows the hyphen string instead of a number.
            if(distanceSummary!= null && !distanceSummary.equals("")&& !distanceSummary.equals( PARAM_NO_DETECTED )){
                tvDistance.setText(Utility.formatMycarLogNumber(distanceSummary, true, true, 7, 0));
            }else{
                tvDistance.setText(R.string.form_text_mycar_log_hyphen);
            }

            // 車種
            String selType = carInfoData.getSelTyp();
            if(selType == null || selType.equals("")) {
                llSelType.setVisibility(View.GONE);
            }
            else {
                llSelType.setVisibility(View.VISIBLE);
                tvSelType.setText(selType);
            }

        }
        else {
            // A null carInfoData clears all three areas the same way the missing-value branches
            // do.
            rlAverageFuelCost.setVisibility(View.INVISIBLE);
            vSeparator.setVisibility(View.INVISIBLE);
            tvDistance.setText(R.string.form_text_mycar_log_hyphen);

            // 車種
            llSelType.setVisibility(View.GONE);
        }
    }
    /**
     * 燃料情報の取得.
     * @param arrFuel arrayList
     */
    public void setCarInfoDataForFuel(ArrayList<FormItem> arrFuel) {
        // A null list keeps the previous items. Without a view the list is only stored, and
        // resetControls draws it when the header is created.
        if(arrFuel != null) {
            arrDrivingMonitorInfo = arrFuel;
        }
        if(getView() != null) {
            setloginInfo2(getView());

        }
    }

    /**
     * setCarImageData.
     */
    // 画像情報設定
    public void setCarImageData() {
        // Reads the top cached car info. With no cached entry the pager and imageList are left
        // unchanged.
        MyCarLogCacheHelper cache = new MyCarLogCacheHelper(getActivity());
        MyCarLogItemCarInfo carLoginfo = cache.getTopCacheCarInfoData();
        cache.close();
        if (carLoginfo != null) {
            imageList = carLoginfo.getImageList();

            ArrayList<MyCarLogItemImage> newImageList = new ArrayList<MyCarLogItemImage>();

            // 画像リスト再構築：未設定＞設定
            MyCarLogItemImage currentImage = null;
            int currentimagecount = 0;
            boolean hasCurrentImage = false;
            // Counts the type "2" images and picks the type "1" image; if several are type "1",
            // the last one wins.
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getType().equals("2")) {
                    currentimagecount++;
                } else if (imageList.get(i).getType().equals("1")) {
                    currentImage = imageList.get(i);
                    hasCurrentImage = true;
                }
            }
            // The first slot is always the type "1" image, or the "98" placeholder when there is
            // none.
            if (!hasCurrentImage) {
                // 未設定
                newImageList.add(new MyCarLogItemImage("", "98"));
            } else {
                // 設定
                newImageList.add(currentImage);
            }

            // 背景画像設定
            for (int i = 0; i < imageList.size(); i++) {
                // All non-"1" images follow in cached order.
                if (!imageList.get(i).getType().equals( "1" )) {
                    newImageList.add(imageList.get(i));
                }
            }

            // 「＋」マーク
            if (newImageList.size() < 4 && currentimagecount < 3) {
                newImageList.add(new MyCarLogItemImage("", "99"));
            }

            // 再構築されたリストを採用
            imageList = newImageList;

            mPagerAdapter = new MyCarLogImagePagerAdapter(getActivity(), imageList, "", Utility.getDisplayWidth(getActivity()), true);
            vpImage.setAdapter(mPagerAdapter);

            // 現在の表示位置取得
            int imagePosition = 0;
            // A null or non-numeric saved position leaves the page at 0.
            try {
                imagePosition = Integer.valueOf(carLoginfo.getImageposition());
            } catch (Exception e) {

            }

            // 背景画像削除時の保証処理
            int currentPos = imagePosition + 1;
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getType().equals("99")) {
                    // 「＋」マークの場合
                    if (currentPos == imageList.size()) {
                        // 表示位置が後ろ端だったら
                        imagePosition = i - 1;
                    }
                }
            }

            // 表示位置更新
            if (imagePosition >= imageList.size()) {
                vpImage.setCurrentItem(0);
            } else {
                vpImage.setCurrentItem(imagePosition);
            }

        }

    }

    /**
     * setUsedDate.
     * @param telemaContractStartDate 契約開始日（yyyyMMdd）
     * @return 契約開始日からの経過日数
     */
    public String setUsedDate(String telemaContractStartDate){
        // Expects yyyyMMdd. A null value or a length other than 8 returns "", and non-numeric
        // parts throw and also return "".
        String totalday = "";
        if(telemaContractStartDate != null){
            try{
                if (telemaContractStartDate.length() == 8) {
                    int year = Integer.valueOf(telemaContractStartDate.substring(0, 4));
                    // Calendar months are zero-based, so 1 is subtracted from the month.
                    int month = Integer.valueOf(telemaContractStartDate.substring(4, 6)) - 1;
                    int day = Integer.valueOf(telemaContractStartDate.substring(6, 8));

                    Calendar startTime = Calendar.getInstance();

                    // Only the date fields are set, so startTime keeps the current time of day.
                    // The difference is whole days plus a few milliseconds, and the cast truncates
                    // it: a start ten days ago gives 10.
                    startTime.set(year, month, day);

                    Calendar current = Calendar.getInstance();

                    //累計日数
                    totalday = String.valueOf((int) ((current.getTimeInMillis() - startTime.getTimeInMillis())
                            / (24 * 60 * 60 * 1000)));

                }
            }catch(Exception e) {
                 return "";
            }
        }
        return totalday;
    }
    /**
     * setImageClickAble.
     * @param clickAble クリッカブルモード
     */
    public void setImageClickAble(boolean clickAble) {
        // Ignored until resetControls has created the adapter.
        if (mPagerAdapter != null) {
            mPagerAdapter.setClickAble(clickAble);
        }
    }

    /**
     * refreshImage.
     * @param imageName String
     * @param imageType String
     */
    // 背景イメージ更新
    public void refreshImage(String imageName, String imageType) {
        if (imageList != null) {
            ArrayList<MyCarLogItemImage> newImageList = new ArrayList<MyCarLogItemImage>();
            // "C" inserts the new type "2" image just before the "+" tile; a list without a "+"
            // tile is copied unchanged.
            if (imageType.equals( "C")) {
                // 入替処理
                for (int i = 0; i < imageList.size(); i++) {
                    MyCarLogItemImage item = imageList.get(i);
                    // 「＋」マークの前に新しい背景画像を挿入する
                    if (item.getType().equals( "99")) {
                        newImageList.add(new MyCarLogItemImage(imageName, "2"));
                    }
                    newImageList.add(item);
                }

                // 画像リストを超えて生成されたものを削除する
                if (newImageList.size() > 4) {
                    newImageList.remove(4);
                }

            } else if (imageType.equals( "D")) {
                // 削除処理
                boolean hasAddItem = false;
                for (int i = 0; i < imageList.size(); i++) {
                    MyCarLogItemImage item = imageList.get(i);
                    // "D" keeps every item whose image name differs and stops once 4 items are
                    // collected.
                    if (!item.getImage().equals(imageName)) {
                        newImageList.add(item);
                    }
                    if (item.getType().equals("99")) {
                        hasAddItem = true;
                    }
                    if (newImageList.size() >= 4) {
                        break;
                    }
                }

                // 「＋」マークがない場合は挿入する
                if (newImageList.size() < 4 && !hasAddItem) {
                    newImageList.add(new MyCarLogItemImage("", "99"));
                }

            }

            // The new list is applied and cached only when an adapter exists. The page returns to
            // mCurrentIndex without animation.
            if (mPagerAdapter != null) {
                imageList = newImageList;
                mPagerAdapter.setList(imageList);
                mPagerAdapter.notifyDataSetChanged();
                vpImage.setCurrentItem(mCurrentIndex, false);

                MyCarLogCacheHelper cache = new MyCarLogCacheHelper(getActivity());
                // 画像更新
                cache.saveImageList(imageList);
                cache.close();
            }
        }
    }

}
