/*
 * Builds the header of a timeline list for the car log top screen and fills it with data that the
 * hosting MyCarLogTopActivity pushes in through the public setters: days in use, this month's fuel
 * cost and distance, the newest trip, and a pager of car images. onCreateListHeaderView inflates
 * the layout and calls resetControls to bind every view field, so that must happen before any
 * setter runs. setCarImageData builds the pager list, its adapter and the shared imageList.
 * refreshImage later edits that list, resets the pager to mCurrentIndex and saves the list to
 * MyCarLogCacheHelper. Clicks and the hide-default-image flag are handled by the activity.
 */
package jp.co.alridor.smartGBOOK.launcher.mycarlog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.MyCarLogTopActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.timeline.TimeLineListViewFragment;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * マイカーログトップのコントロールです。
 */
public class MyCarLogTopFragment extends TimeLineListViewFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Log tag used when setUsedDate fails to parse or format.
     */
    private static final String TAG = "MyCarLogTopFragment";

    /**
     * Its current page is written to the cache each time a swipe settles on a different page.
     */
    private ViewPager vpImage; //!< 車画像

    private TextView tvUseDate;   //!< 使用日数

    /* 今月の燃料費/走行距離(開始) */
    private TextView tvAvgFuelCostSummary;   //!< 燃料費
    private View vSeparator; //!< セパレーター
    private LinearLayout llTripFuelCostCircle; //!< 囲み線（燃料費）
    private RelativeLayout rlAverageFuelCost; //!< 燃料費
    private TextView tvDistanceSummary; //!< 走行距離
    private LinearLayout llTripDistanceCircle; //!< 囲み線（走行距離）
    /* 今月の燃料費/走行距離(終了) */

    /* 新しい走行データ(開始) */
    private TextView tvTripDataTitle;//!< 新しい走行データ

    private TextView tvTripDate;//!< 走行日時
    private TextView tvTripFuelCost;//!< 燃料費
    private TextView tvTripDistance;//!< 距離
    private TextView tvTripDuration;//!< 時間
    private TextView tvTripDurationTitle;//!< 時間
    private TextView tvTripAvgSpeed;//!< 平均速度
    private LinearLayout llTripAVGSpeedCircle;//!< 囲み線（平均速度）
    /* 新しい走行データ(終了) */

    private View vMessaeg; //!< 一度もデータを取得していない場合のメッセージ

    /**
     * Day, list and graph start disabled in resetControls and are enabled by setNewestTripData
     * once a trip exists; buttonInfo is never disabled here.
     */
    private ImageButton buttonDay;
    private ImageButton buttonList;
    private ImageButton buttonGraph;
    private ImageButton buttonInfo;
    
    /**
     * Full image list: the entry at index 0 (a type "1" image or a "98" placeholder), then the
     * other images, possibly a trailing "99" entry; refreshImage saves this list to the cache.
     */
    private ArrayList<MyCarLogItemImage> imageList = null; //!<　車画像リスト
    /**
     * Recorded when a drag starts and updated when the pager settles; refreshImage moves the pager
     * back to this index after swapping lists.
     */
    private int mCurrentIndex = 0;//!< 画像位置
    private MyCarLogImagePagerAdapter mPagerAdapter;//!< PagerViewAdapter
    /**
     * Becomes true the first time setNewestTripData receives a non-null trip; no shown code sets
     * it back to false.
     */
    private boolean mTabEnabled = false;//!< タブが活性化かどうか
    /**
     * Toggles between 0 and 1 on each setCarImageData call while the activity's gallery-view flag
     * is set; the second such call clears that flag.
     */
    private int mCheckView = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Android P (API 28) and later get layout2; resetControls binds every field before the view is
     * returned.
     */
    @Override
    protected View onCreateListHeaderView(LayoutInflater inflater) {
        View listHeader = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            listHeader = inflater.inflate(R.layout.fragment_mycarlog_top_layout2, null);
        } else {
            listHeader = inflater.inflate(R.layout.fragment_mycarlog_top_layout, null);
        }
        resetControls(listHeader);
        return listHeader;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * When a drag starts, the page is remembered; when the pager is idle again, the cache is
     * written only if the page changed. Example: a swipe from page 1 to page 2 records 1 and then
     * writes 2, while a swipe that snaps back to 1 writes nothing.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            mCurrentIndex = vpImage.getCurrentItem();
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {

            // 画像のスクロールが完了したら現在の画像の位置をキャッシュに保存しておく。
            if (mCurrentIndex != vpImage.getCurrentItem()) {

                mCurrentIndex = vpImage.getCurrentItem();

                Context context = getActivity();

                // A helper is opened for each write and closed right after it.
                MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(
                        context);
                cacheHelper.updateImagePosition(mCurrentIndex);
                cacheHelper.close();
            }
        }
    }

    /**
     * タイムラインの更新状態を設定します。
     *
     * @param refresh 更新状態
     */
    public void setTimeLineRefreshStatus(boolean refresh) {

        startTimeLineRefresh(refresh);
    }

    /**
     * コントロールを初期化します。
     */
    private void resetControls(View view) {

        // ビューページ
        vpImage = view.findViewById(R.id.ViewPagerImage);
        vpImage.setOnPageChangeListener(this);

        // 画像の高さを設定
        int height = new MyCarLogDownloaderTask().getViewPagerHeight(getActivity());
        // Changing the existing layout params does not trigger a new layout pass, so requestLayout
        // is needed for the new height to take effect.
        vpImage.getLayoutParams().height = height;
        vpImage.requestLayout();

        tvUseDate = view.findViewById(R.id.TextViewUseDate);

        /* 今月の燃料費/走行距離 */
        tvAvgFuelCostSummary = view.findViewById(R.id.TextViewAvgFuelCost);
        tvTripDataTitle = view.findViewById(R.id.TextViewTripDataTitle);

        tvDistanceSummary = view.findViewById(R.id.TextViewDistance);

        /* 新しい走行データ */
        tvTripDate = view.findViewById(R.id.TextViewTripDate);
        tvTripFuelCost = view.findViewById(R.id.TextViewTripFuelCost);
        tvTripDistance = view.findViewById(R.id.TextViewTripDistance);
        tvTripDuration = view.findViewById(R.id.TextViewTripDuration);
        tvTripDurationTitle = view.findViewById(R.id.TextViewTripDurationTitle);
        tvTripAvgSpeed = view.findViewById(R.id.TextViewTripAvgSpeed);

        vMessaeg = view.findViewById(R.id.ViewTripMessage);

        // These three stay disabled until setNewestTripData sees a trip, so they cannot be used
        // before there is data.
        buttonDay = view.findViewById(R.id.ButtonDay);
        buttonDay.setOnClickListener(this);
        buttonDay.setEnabled(false);

        buttonList = view.findViewById(R.id.ButtonList);
        buttonList.setOnClickListener(this);
        buttonList.setEnabled(false);

        buttonGraph = view.findViewById(R.id.ButtonGraph);
        buttonGraph.setOnClickListener(this);
        buttonGraph.setEnabled(false);

        buttonInfo = view.findViewById(R.id.ButtonInfo);
        buttonInfo.setOnClickListener(this);

        /* 今月の燃料費 */
        llTripFuelCostCircle = view.findViewById(R.id.LinearLayoutTripFuelCostCircle);
        rlAverageFuelCost = view.findViewById(R.id.RelativeLayoutAverageFuelCost);
        vSeparator = view.findViewById(R.id.ViewSeparator);
        //走行距離
        llTripDistanceCircle = view.findViewById(R.id.LinearLayoutTripDistanceCircle);
        llTripAVGSpeedCircle = view.findViewById(R.id.LinearLayoutTripAvgSpeedCircle);
    }

    /**
     * Forwards every click to the host, so this fragment must be hosted by MyCarLogTopActivity or
     * the cast fails.
     */
    @Override
    public void onClick(View v) {
        ((MyCarLogTopActivity) getActivity()).onClick(v);
    }

    /**
     * ViewPageにセットされている写真の位置を取得します。
     *
     * @return 写真の位置
     */
    public int getImagePosition() {

        // Returns 0 before the header has been inflated.
        if (vpImage != null) {
            return vpImage.getCurrentItem();

        } else {
            return 0;
        }
    }

    /**
     * 使用日数を表示します。
     *
     * @param data 日付情報
     */
    public void setUsedDate(String data) {

        // Expects exactly eight digits, year, month, day; a null value or any other length leaves
        // the text unchanged, and a non-numeric value throws and is logged below.
        try {
            if (data == null || data.length() != 8) return;

            int year = Integer.valueOf(data.substring(0, 4));
            // One is subtracted because Calendar months start at 0.
            int month = Integer.valueOf(data.substring(4, 6)) - 1;
            int day = Integer.valueOf(data.substring(6, 8));
            Calendar currentDate = Calendar.getInstance();
            // set(year, month, day) keeps the current time of day, so the difference below is
            // close to a whole number of days.
            currentDate.set(year, month, day);

            Calendar cal = Calendar.getInstance();
            // Integer division by 86,400,000 ms truncates; for example, a gap of 36 hours shows as
            // 1 day.
            int days = (int) ((cal.getTimeInMillis() - currentDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));

            tvUseDate.setText(String
                    .format(getString(R.string.form_text_mycar_log_totaldate),
                            String.valueOf(days)));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 今月の燃料費の表示を制御します。
     *
     * @param data 表示設定
     */
    public void setExpoData(String data) {

        // A null value leaves visibility as it is.
        if (data != null) {

            // "1" removes the fuel cost circle and makes the average cost block and the separator
            // INVISIBLE, so they still take up space; any other value shows all three.
            if (data.equals("1")) {
                llTripFuelCostCircle.setVisibility(View.GONE);
                rlAverageFuelCost.setVisibility(View.INVISIBLE);
                vSeparator.setVisibility(View.INVISIBLE);
            } else {
                llTripFuelCostCircle.setVisibility(View.VISIBLE);
                rlAverageFuelCost.setVisibility(View.VISIBLE);
                vSeparator.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 車情報をセットします。
     *
     * @param carInfo 車情報
     */
    public void setCarInfoData(MyCarLogItemCarInfo carInfo) {

        // Each summary shows the hyphen string when its value is null or empty, and both do when
        // carInfo itself is null.
        if (carInfo != null) {

            // 平均燃費
            if (carInfo.getAverageFuelCostSummary() != null
                    && !carInfo.getAverageFuelCostSummary().equals("")) {

                String value = Utility.formatMycarLogNumber(
                        carInfo.getAverageFuelCostSummary(), false, false,
                        3, 2);
                tvAvgFuelCostSummary.setText(value);
            } else {
                tvAvgFuelCostSummary.setText(R.string.form_text_mycar_log_hyphen);
            }

            // 走行距離
            if (carInfo.getDistanceSummary() != null
                    && !carInfo.getDistanceSummary().equals("")) {

                // Distance uses different format arguments from fuel cost: true, true, 7 digits, 0
                // decimals, instead of false, false, 3, 2.
                String value = Utility.formatMycarLogNumber(
                        carInfo.getDistanceSummary(), true, true,
                        7, 0);

                tvDistanceSummary.setText(value);
            } else {
                tvDistanceSummary.setText(R.string.form_text_mycar_log_hyphen);
            }

        } else {
            tvAvgFuelCostSummary.setText(R.string.form_text_mycar_log_hyphen);
            tvDistanceSummary.setText(R.string.form_text_mycar_log_hyphen);
        }
    }

    /**
     * 最新の走行データをセットします。
     *
     * @param tripItem 走行データ
     */
    public void setNewestTripData(MyCarLogItemTrip tripItem) {

        // With a trip, the arrival time is always shown, but the four numbers are shown only when
        // the trip monitor flag is "1" and otherwise become hyphens. A null trip clears the
        // numbers and shows the no-data message, but leaves the date, the buttons and mTabEnabled
        // as they were.
        if (tripItem != null) {

            // 到着日時
            String value = Utility.formatMycarLogDateTime(
                    tripItem.getArrivalTime(),
                    "yyyy/MM/dd HH:mm");

            tvTripDate.setText(value);

            //諸費用、距離、時間、平均速度の表示判定
            if (AppMain.getTripMonitorEnabled().equals("1")) {

                // 燃料費
                if (tripItem.getAverageFuelCost() != null
                        && !tripItem.getAverageFuelCost().equals("")) {

                    value = Utility
                            .formatMycarLogNumber(tripItem.getAverageFuelCost(), false,
                                    false,
                                    3,
                                    2);

                    tvTripFuelCost.setText(value);
                } else {
                    tvTripFuelCost.setText(R.string.form_text_mycar_log_hyphen);
                }

                // 距離
                if (tripItem.getDistance() != null
                        && !tripItem.getDistance().equals("")) {

                    value = Utility
                            .formatMycarLogNumber(tripItem.getDistance(), true,
                                    false,
                                    3,
                                    0);

                    tvTripDistance.setText(value);
                } else {
                    tvTripDistance.setText(R.string.form_text_mycar_log_hyphen);
                }

                // 時間
                if (tripItem.getDuration() != null
                        && !tripItem.getDuration().equals("")) {

                    // Duration is formatted by formatMycarLogTime with 3 and "24.0", not by the
                    // number formatter used for the other fields.
                    value = Utility
                            .formatMycarLogTime(
                                    tripItem.getDuration(),
                                    3,
                                    "24.0");

                    tvTripDuration.setText(value);
                } else {
                    tvTripDuration.setText(R.string.form_text_mycar_log_hyphen);
                }

                // 平均速度
                if (tripItem.getAverageSpeed() != null
                        && !tripItem.getAverageSpeed().equals("")) {

                    value = Utility
                            .formatMycarLogNumber(tripItem.getAverageSpeed(), false,
                                    false,
                                    3,
                                    2);

                    tvTripAvgSpeed.setText(value);
                } else {
                    tvTripAvgSpeed.setText(R.string.form_text_mycar_log_hyphen);
                }

                //車載器利用可否の判断
                AppMain.setCanMounted(tripItem.getDistance(), tripItem.getAverageSpeed(), getActivity());
            } else {
                tvTripFuelCost.setText(R.string.form_text_mycar_log_hyphen);
                tvTripDistance.setText(R.string.form_text_mycar_log_hyphen);
                tvTripDuration.setText(R.string.form_text_mycar_log_hyphen);
                tvTripAvgSpeed.setText(R.string.form_text_mycar_log_hyphen);

            }

            // Hides the message shown when no data has ever been received.
            vMessaeg.setVisibility(View.GONE);
            buttonDay.setEnabled(true);
            buttonList.setEnabled(true);


            // The graph button follows the mounted state, while day and list are enabled for any
            // trip.
            if (AppMain.isCanMounted()) {
                buttonGraph.setEnabled(true);
            } else {
                buttonGraph.setEnabled(false);
            }


            mTabEnabled = true;
        } else {
            tvTripFuelCost.setText(R.string.form_text_mycar_log_hyphen);
            tvTripDistance.setText(R.string.form_text_mycar_log_hyphen);
            tvTripDuration.setText(R.string.form_text_mycar_log_hyphen);
            tvTripAvgSpeed.setText(R.string.form_text_mycar_log_hyphen);

            vMessaeg.setVisibility(View.VISIBLE);
        }

        // Runs for both null and non-null trips, so the circles always match the current mounted
        // state.
        setCircleVisible();
    }

    /**
     * 囲み線の表示非表示を設定します。
     */
    private void setCircleVisible() {
        if (AppMain.isCanMounted()) {
            tvTripDurationTitle.setVisibility(View.VISIBLE);
            tvTripDataTitle.setText(R.string.form_text_mycar_log_newtripdata);
            llTripDistanceCircle.setVisibility(View.VISIBLE);
            llTripAVGSpeedCircle.setVisibility(View.VISIBLE);

            String espoUse = null;

            // If reading the user fails, espoUse stays null, so the fuel cost circle is left as it
            // is.
            try {
                espoUse = AppMain.getGBookUser().getEspoUse();
            } catch (Exception ignore) {
            }

            if (espoUse != null && espoUse.equals("0")) {
                llTripFuelCostCircle.setVisibility(View.VISIBLE);
            }

        } else {
            tvTripDurationTitle.setVisibility(View.GONE);
            tvTripDataTitle.setText(R.string.form_text_mycar_log_newlastdrivetime);
            llTripDistanceCircle.setVisibility(View.GONE);
            llTripAVGSpeedCircle.setVisibility(View.GONE);
            llTripFuelCostCircle.setVisibility(View.GONE);
        }
    }

    /**
     * 車画像をセットします。
     *
     * @param carInfo 車情報
     */
    public void setCarImageData(MyCarLogItemCarInfo carInfo) {

        // Puts one leading entry first, then every non-"1" image, and may append a "99" entry.
        // Example with no hide flag: input [type1 N, type2 P1, type2 P2] gives [N, P1, P2, 99].
        // With the hide flag set, the pager gets workList, which is the same list without its
        // first entry: [P1, P2, 99].
        if (carInfo != null) {
            imageList = carInfo.getImageList();

            ArrayList<MyCarLogItemImage> newList = new ArrayList<>();
            MyCarLogItemImage image = null;

            int iType = 0;
            int iType2Count = 0;

            // If several type "1" entries exist, the last one wins; iType2Count decides below
            // whether a "99" entry is added.
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getType().equals("1")) {
                    image = imageList.get(i);
                    iType = 1;
                } else if (imageList.get(i).getType().equals("2")) {
                    iType2Count += 1;
                }
            }

            // With no type "1" image, an empty-path "98" placeholder takes the leading slot, so
            // newList always has at least one entry.
            if (iType == 0) {
                image = new MyCarLogItemImage("",
                        "98");
                newList.add(image);
            } else {
                newList.add(image);
            }

            for (int i = 0; i < imageList.size(); i++) {
                if (!imageList.get(i).getType()
                        .equals("1")) {
                    newList.add(imageList.get(i));
                }
            }

            //デフォルト画像の設定を変更
            boolean hideDefaultimage = isHideFlg();

            // 画像ワークリストのコピー
            ArrayList<MyCarLogItemImage> workList = new ArrayList<>(newList);

            if (hideDefaultimage) {

                // ニックネームの削除
                for (int i = 0; i < newList.size(); i++) {
                    // newList is never empty here, so this removes the leading entry exactly once.
                    if (i == 0) {
                        workList.remove(0);
                    }
                }

                // デフォルトを追加
                if (workList.size() <= 3 && iType2Count <= 3) {
                    workList.add(new MyCarLogItemImage("",
                            "99"));
                }

            } else {
                //写真の数が5個以上の場合はデフォルト画像を削除
                if (workList.size() >= 5) {
                    // At five or more entries the leading one is dropped and the activity's hide
                    // flag is set. The flag is read again so the adapter and position logic below
                    // use workList.
                    workList.remove(0);
                    ((MyCarLogTopActivity) getActivity()).setHideDefaultimage(true);
                    hideDefaultimage = isHideFlg();
                }
            }

            // デフォルトを追加
            if (newList.size() < 4 && iType2Count < 3) {
                newList.add(new MyCarLogItemImage("",
                        "99"));
            }

            imageList = newList;

            if (hideDefaultimage) {
                mPagerAdapter = new MyCarLogImagePagerAdapter(getActivity(), workList,
                        "",
                        Utility.getDisplayWidth(getActivity()), true);
            } else {
                mPagerAdapter = new MyCarLogImagePagerAdapter(getActivity(), imageList,
                        "",
                        Utility.getDisplayWidth(getActivity()), true);
            }

            vpImage.setAdapter(mPagerAdapter);

            int iImagePosition = 0;

            try {
                // The saved position falls back to 0 when it is missing or not numeric.
                iImagePosition = Integer.valueOf(carInfo.getImageposition());
            } catch (Exception ignore) {
            }

            int iNextPosition = iImagePosition + 1;

            MyCarLogTopActivity myCarLogTopActivity = (MyCarLogTopActivity) getActivity();
            //ギャラリー画面からの呼び出し時の表示位置の設定
            if (!myCarLogTopActivity.getGalleryView()) {
                if (hideDefaultimage) {
                    //デフォルトPlas画像の位置にズレを調整
                    for (int i = 0; i < workList.size(); i++) {
                        if (workList.get(i).getType().equals("99")) {
                            if (iNextPosition == workList.size()) {
                                iImagePosition = i - 1;
                            }
                        }

                    }
                } else {
                    //デフォルトPlas画像の位置にズレを調整
                    for (int i = 0; i < imageList.size(); i++) {
                        if (imageList.get(i).getType().equals("99")) {
                            if (iNextPosition == imageList.size()) {
                                iImagePosition = i - 1;
                            }
                        }

                    }
                }
            } else {
                //ギャラリー画面からの呼び出し時の表示位置の設定
                //1回だけでOK
                if (mCheckView == 1) {
                    myCarLogTopActivity.setGalleryView(false);
                    mCheckView = 0;
                } else {
                    mCheckView = 1;
                }
            }

            // The bound is checked against imageList even when the adapter shows workList; a
            // position at or beyond imageList's size falls back to 0.
            if (iImagePosition >= imageList.size()) {
                vpImage.setCurrentItem(0);
            } else {
                vpImage.setCurrentItem(iImagePosition);
            }

        } else {
            // Without car info, the pager shows only the "98" placeholder, and the adapter gets
            // false as its last argument.
            imageList = new ArrayList<>();
            imageList.add(new MyCarLogItemImage("",
                    "98"));
            mPagerAdapter = new MyCarLogImagePagerAdapter(getActivity(), imageList, "", Utility.getDisplayWidth(getActivity()),  false);
            vpImage.setAdapter(mPagerAdapter);
        }
    }

    /**
     * 画像のクリック可否を設定します。
     *
     * @param clickAble true:クリック可、false:クリック不可
     */
    public void setImageClickAble(boolean clickAble) {

        // Does nothing before setCarImageData has created an adapter.
        if (mPagerAdapter != null) {
            mPagerAdapter.setClickAble(clickAble);
        }
    }

    /**
     * 画像を更新します。
     *
     * @param path ファイル名
     * @param type 操作種別
     */
    public void refreshImage(String path, String type) {

        // type selects the change. "C" adds the image at path as type "2", "D" removes the image
        // at path, "DD" rebuilds the hide-mode list, and "DA" resets the cached position to 0 and
        // asks the activity to refresh. Any other type leaves newList empty. Nothing happens
        // before imageList exists.
        if (imageList != null) {
            ArrayList<MyCarLogItemImage> newList = new ArrayList<>();
            ArrayList<MyCarLogItemImage> workList = new ArrayList<>();

            if (type.equals("C")) {

                //デフォルト画像の設定を変更
                boolean hideDefaultimage = isHideFlg();

                //コピーを作成
                ArrayList<MyCarLogItemImage> tmpList = new ArrayList<>(imageList);

                //デフォルトの画像を削除
                if (hideDefaultimage) {
                    // With the hide flag set, the new image goes at the end, every "99" entry is
                    // dropped, and one "99" is appended again while there are at most four
                    // entries.
                    tmpList.add(new MyCarLogItemImage(path, "2"));

                    for (int i = 0; i < tmpList.size(); i++) {
                        MyCarLogItemImage item = tmpList.get(i);
                        if (!item.getType().equals("99")) {
                            newList.add(item);
                        }
                    }

                    if (newList.size() <= 4) {
                        newList.add(new MyCarLogItemImage("", "99"));
                    }
                } else {
                    for (int i = 0; i < imageList.size(); i++) {

                        MyCarLogItemImage item = imageList.get(i);

                        // Without the hide flag, the new image is inserted just before each "99"
                        // entry, so it sits before the add tile.
                        if (item.getType().equals("99")) {
                            newList.add(new MyCarLogItemImage(path, "2"));
                        }

                        newList.add(item);
                    }
                }

                // Example: [N, P1, P2, 99] plus P3 gives [N, P1, P2, P3, 99], and removing index 4
                // drops the add tile once four slots are full.
                if (newList.size() > 4 && !hideDefaultimage) {
                    newList.remove(4);
                }

            } else if (type.equals("D")) {

                for (int i = 0; i < imageList.size(); i++) {

                    MyCarLogItemImage item = imageList.get(i);

                    // Keeps every entry except the one whose image equals path and any "99" entry,
                    // stopping at four.
                    if (!item.getImage().equals(path) && !item.getType().equals("99")) {
                        newList.add(item);
                    }

                    // 写真が4枚以上あれば抜ける
                    if (newList.size() >= 4) {
                        break;
                    }
                }

                // The loop stops at four entries, so this condition always holds and a "99" entry
                // is always appended.
                if (newList.size() <= 4) {
                    newList.add(new MyCarLogItemImage("", "99"));
                }

            } else if (type.equals("DD")) {

                // newList is the same object as imageList, so imageList does not change. Only
                // workList is rebuilt, from the non-"99" entries.
                newList = imageList;

                for (int i = 0; i < imageList.size(); i++) {

                    MyCarLogItemImage item = imageList.get(i);

                    if (!item.getType().equals("99")) {
                        workList.add(item);
                    }

                    //ニックネームの削除
                    if (i == 0) {
                        workList.remove(0);
                    }

                    // 写真が4枚以上あれば抜ける
                    if (workList.size() >= 4) {
                        break;
                    }
                }

                //デフォルトPlasアイコンを追加
                if (workList.size() <= 4) {
                    workList.add(new MyCarLogItemImage("", "99"));
                }
            } else if (type.equals("DA")) {

                // newList stays empty, so the block below sets imageList and the adapter to an
                // empty list and saves that to the cache.
                Context context = getActivity();
                MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(context);
                cacheHelper.updateImagePosition(0);
                cacheHelper.close();

                ((MyCarLogTopActivity) getActivity()).onRefresh();
            }

            if (mPagerAdapter != null) {
                // For "C" and "D", workList is still empty here, so in hide mode it is rebuilt as
                // newList without its first entry.
                imageList = newList;
                if (isHideFlg()) {
                    // データがない場合、ニックネームを除いたリストを作成
                    if (workList.size() <= 0) {
                        workList = new ArrayList<>(newList);

                        if (newList.size() > 0) {
                            workList.remove(0);
                        }
                    }
                    mPagerAdapter.setList(workList);
                } else {
                    mPagerAdapter.setList(imageList);
                }


                mPagerAdapter.notifyDataSetChanged();

                // Returns to the page the user last settled on, without animation.
                vpImage.setCurrentItem(mCurrentIndex, false);

                Context context = getActivity();

                MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(
                        context);

                // 画像キャッシュ登録
                cacheHelper.saveImageList(imageList);

                cacheHelper.close();
            }
        }

    }

    /**
     * タブが有効かどうかを判断します。
     *
     * @return タブの有効/無効
     */
    public boolean isTabEnabled() {
        // Lets the activity decide whether tabs may be used.
        return mTabEnabled;
    }

    /**
     * デフォルト画像を非表示にするかどうかを取得します。
     */
    public boolean isHideFlg() {
        // Read from the activity on every call, so the value can change within one method, as it
        // does in setCarImageData after setHideDefaultimage.
        return ((MyCarLogTopActivity) getActivity()).getHideDefaultimage();
    }

}
