/*
 * Supplies the pages of a ViewPager of driving-log summaries: one page per month key or per year
 * key, chosen by a month/year mode flag. instantiateItem inflates a page, tags it with its key and
 * passes it to setViewMonthItem or setViewYearItem. Those read summary rows and per-day or
 * per-month rows from MyCarLogCacheHelper, fill the text fields and, below API 28, build an
 * AFreeChart of distance bars with an optional fuel-economy line. The chart builders share the
 * paints made in the constructor and take each Y tick step from the scale helpers. The user's
 * espoUse value decides whether fuel views and the second axis appear, and getItemPosition lets a
 * data-set change rebuild every page after a mode switch.
 */
package jp.co.alridor.smartGBOOK.launcher.mycarlog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.afree.chart.AFreeChart;
import org.afree.chart.axis.DateAxis;
import org.afree.chart.axis.DateTickMarkPosition;
import org.afree.chart.axis.DateTickUnit;
import org.afree.chart.axis.DateTickUnitType;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.axis.NumberTickUnit;
import org.afree.chart.axis.TickUnits;
import org.afree.chart.axis.ValueAxis;
import org.afree.chart.plot.DatasetRenderingOrder;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.StandardXYItemRenderer;
import org.afree.chart.renderer.xy.XYBarRenderer;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.data.time.Day;
import org.afree.data.time.Month;
import org.afree.data.time.TimePeriodAnchor;
import org.afree.data.time.TimeSeries;
import org.afree.data.time.TimeSeriesCollection;
import org.afree.data.xy.IntervalXYDataset;
import org.afree.data.xy.XYDataset;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.graphics.geom.OvalShape;

/** マイカーログ棒グラフページャアダブター
 */
public class MyCarLogGraphPagerAdapter extends PagerAdapter {

    //表示に必要な変数群

    /** 日軸描写数。*/
    private int DAY_SCALE_COUNT = 5;

    /** 月軸描写数。*/
    private int MONTH_SCALE_COUNT = 1;

    /** Y軸5本になるようにスケール数設定。*/
    private int Y_SCALE_COUNT = 5;

    /** 文字サイズ。*/
    private Font font = new Font("SansSerif", Typeface.NORMAL, 40);

    /** 線色。*/
    private PaintType lineColor;

    /** 軸グリッド色。*/
    private PaintType plotColor;

    /** テキストカラー。*/
    private PaintType white;

    /** 透明。*/
    private PaintType transparency;

    /** 燃費ライングラフ色。*/
    private PaintType fualLine;

    /** 走行距離棒グラフ色。*/
    private PaintType distenceLine;

    //その他必要変数群

    /** Viewのインフレートに必要なインスタンス。*/
    private LayoutInflater mInflater;

    /**
     * Used to read colour resources in the constructor, to open a MyCarLogCacheHelper for each
     * page, and to read the display width that sizes each chart.
     */
    private Context mContext;

    /** 月モードリスト。*/
    private ArrayList<String> mMonthList = new ArrayList<String>();

    /** 年モードリスト。*/
    private ArrayList<String> mYearList = new ArrayList<String>();

    /** 月モードフラグ、trueなら月モード、falseなら年モード*/
    private boolean monthMode = true;

    /**
     * コンストラクタ。
     * @param context コンテキスト
     * @param inflater レイアウトインフレート用のインスタンス
     * @param months 月モードリスト
     * @param years 年モードリスト
     */
    MyCarLogGraphPagerAdapter (Context context, LayoutInflater inflater, ArrayList<String> months, ArrayList<String> years) {
        // The lists are stored by reference and replace the empty initial lists. getCount and
        // instantiateItem index straight into them. The chart builders parse keys with substring,
        // so month keys must start with six digits (yyyyMM) and year keys with four (yyyy).
        mContext = context;
        mInflater = inflater;
        mMonthList = months;
        mYearList = years;

        // The paints are built once here and shared by every chart this adapter makes. setAlpha(0)
        // makes the background paint fully transparent whatever colour the resource holds, so the
        // page layout shows through the plot and the chart.
        transparency = new SolidColor(mContext.getResources().getColor(R.color.bg_mycarlog_main));
        transparency.setAlpha(0);
        lineColor = new SolidColor(mContext.getResources().getColor(R.color.mycarlog_border));
        plotColor = new SolidColor(mContext.getResources().getColor(R.color.mycarlog_gray));
        white = new SolidColor(mContext.getResources().getColor(R.color.mycarlog_white));
        distenceLine = new SolidColor(mContext.getResources().getColor(R.color.mycarlog_graph_total));
        fualLine = new SolidColor(mContext.getResources().getColor(R.color.mycarlog_graph_fuel));
    }

    /**
     * ViewPagerに表示するViewを生成する。生成時にViewPagerに追加する。
     * @param container ViewPagerのcontainer
     * @param position 現在ページ位置
     */
    @SuppressWarnings("ResourceType")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //グラフ表示用Viewを生成
        View graphView = mInflater.inflate(R.layout.fragment_mycarlog_graph_layout, null);

        //Android9以降は棒グラフViewを隠す
        if(Build.VERSION.SDK_INT >= 28){
            // From API 28 upward the graph container is hidden. setViewMonthItem and
            // setViewYearItem repeat the same SDK test before building a chart, so no chart work
            // happens on those versions.
            LinearLayout graphLayout = (LinearLayout)graphView.findViewById(R.id.LinearLayoutGraph);
            graphLayout.setVisibility(View.GONE);
        }

        // When espoUse is "1" the average-fuel unit label is made INVISIBLE rather than GONE, so
        // it keeps its space in the layout. The fuel rows themselves are removed later through the
        // intFuel id list.
        TextView unitTextView = graphView.findViewById(R.id.graph_unit_avefuel);
        if (AppMain.getGBookUser().getEspoUse().equals("1")) {
            unitTextView.setVisibility(View.INVISIBLE);
        }

        //月モード年モード判定
        if(isMonthMode()) {
            //月のキーをタグとしてViewにセット
            String key = mMonthList.get(position);
            // The key becomes the page's tag, so the view carries the month it shows. The same key
            // drives the database reads and the chart's date range in setViewMonthItem.
            graphView.setTag(key);

            setViewMonthItem(key, graphView);
        } else {
            //年のキーをタグとしてViewにセット
            String key = mYearList.get(position);
            graphView.setTag(key);

            // Year pages follow the same path, but they are filled from yearly totals and get a
            // chart with one bar per month.
            setViewYearItem(key, graphView);
        }

        //ViewPagerにViewを追加
        ViewPager pager = (ViewPager)container;
        // The layout was inflated with a null parent, so it is attached here. The view itself is
        // returned as the page object, and that is what lets isViewFromObject compare the two by
        // equality.
        pager.addView(graphView);

        return graphView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //ViewをViewPagerから削除
        ViewPager pager = (ViewPager)container;
        // The object is the View returned by instantiateItem, so removing it directly undoes the
        // addView done there.
        pager.removeView((View)object);
    }

    @Override
    public int getCount() {
        //モードに応じたリストサイズを返す
        if(isMonthMode()){
            // The count follows the current mode. Positions index into the same list that
            // instantiateItem reads, so count and content stay consistent as long as the mode does
            // not change between the two calls.
            return mMonthList.size();
        }
        return mYearList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * 月オブジェクトに対する処理
     * @param date 年月
     * @param view ViewPagerに登録するView
     */
    private void setViewMonthItem(String date, View view) {
        //表示対象月の月間サマリを取得
        MyCarLogCacheHelper dbHelper = new MyCarLogCacheHelper(mContext);
        // All three reads use one helper, which is closed before any view work starts. A page gets
        // its text only when the month summary exists, checkFullMonthData returns true and at
        // least one day row is present. Otherwise only the blank chart is built, and the text
        // containers are left as the layout defines them.
        boolean isData = dbHelper.checkFullMonthData(date);                     //対象月区画に空のデータが含まれているか
        MyCarLogItemYM monthItem = dbHelper.getYMDataByMonth(date);             //月間データ取得
        ArrayList<MyCarLogItemDay> dayItems = dbHelper.getDayListByMonth(date); //指定月の日別リストを取得
        dbHelper.close();

        if(monthItem != null && isData && dayItems.size() > 0) {
            //(参考)個々に必要な要素を設定にセット
            TextView text = null;
            LinearLayout linearLayoutTotalDistance = (LinearLayout) view.findViewById(R.id.LinearLayoutTotalDistance);
            LinearLayout linearLayoutTotalDuration = (LinearLayout) view.findViewById(R.id.LinearLayoutTotalDuration);
            LinearLayout linearLayoutAverageFualCost = (LinearLayout) view.findViewById(R.id.LinearLayoutAverageFualCost);
            LinearLayout linearLayoutAverageDistance = (LinearLayout) view.findViewById(R.id.LinearLayoutAverageDistance);
            LinearLayout linearLayoutAverageDuration = (LinearLayout) view.findViewById(R.id.LinearLayoutAverageDuration);
            LinearLayout linearLayoutComparisonFualCost = (LinearLayout) view.findViewById(R.id.LinearLayoutComparisonFualCost);
            LinearLayout linearLayoutComparisonDistance = (LinearLayout) view.findViewById(R.id.LinearLayoutComparisonDistance);
            LinearLayout linearLayoutComparisonDuration = (LinearLayout) view.findViewById(R.id.LinearLayoutComparisonDuration);
            TextView textViewTotalDistance = (TextView) view.findViewById(R.id.TextViewTotalDistance);
            TextView textViewTotalDuration = (TextView) view.findViewById(R.id.TextViewTotalDuration);
            TextView textViewAverageFualCost = (TextView) view.findViewById(R.id.TextViewAverageFualCost);
            TextView textViewAverageDistance = (TextView) view.findViewById(R.id.TextViewAverageDistance);
            TextView textViewAverageDuration = (TextView) view.findViewById(R.id.TextViewAverageDuration);
            TextView textViewComparisonFualCost = (TextView) view.findViewById(R.id.TextViewComparisonFualCost);
            TextView textViewComparisonDistance = (TextView) view.findViewById(R.id.TextViewComparisonDistance);
            TextView textViewComparisonDuration = (TextView) view.findViewById(R.id.TextViewComparisonDuration);

            //比較文字列を変更
            text = view.findViewById(R.id.TextViewComparisonFualCostTitle);
            // Month and year pages share one layout, so the comparison title is set per mode: the
            // previous-month string here, the previous-year string in setViewYearItem.
            text.setText(R.string.form_text_mycar_log_comparelastmonth);

            //データをViewに表示＋グラフにデータをセット
            //処理に必要なデータを取得
            String totalDistance                 = monthItem.getDistance();
            String totalDuration                 = monthItem.getDuration();
            String averageFualCost               = monthItem.getAverageFuelCost();
            String averageDistance               = monthItem.getAverageDistance();
            String averageDuration               = monthItem.getAverageDuration();
            String comparisonAverageFualCost     = monthItem.getAverageFuelCostComparison();
            String comparisonAverageDistance     = monthItem.getDistanceComparison();
            String comparisonAverageDuration     = monthItem.getDurationComparison();

            //それぞれのContainerを表示
            linearLayoutTotalDistance.setVisibility(View.VISIBLE); //マイカーログ：今月の合計走行距離コンテナ
            linearLayoutTotalDuration.setVisibility(View.VISIBLE); //マイカーログ：今月の合計時間コンテナ
            linearLayoutAverageFualCost.setVisibility(View.VISIBLE); //マイカーログ：今月の平均燃費コンテナ
            linearLayoutAverageDistance.setVisibility(View.VISIBLE); //マイカーログ：1回あたりの平均走行距離コンテナ
            linearLayoutAverageDuration.setVisibility(View.VISIBLE); //マイカーログ：1回あたりの平均時間コンテナ
            linearLayoutComparisonFualCost.setVisibility(View.VISIBLE); //マイカーログ：先月比の平均燃費コンテナ
            linearLayoutComparisonDistance.setVisibility(View.VISIBLE); //マイカーログ：先月比の走行距離コンテナ
            linearLayoutComparisonDuration.setVisibility(View.VISIBLE); //マイカーログ：先月比の時間コンテナ

            //各アイテムのテキストをセット

            if(totalDistance == null || totalDistance.equals("")){
                // All eight fields follow one rule: a null or empty string shows the hyphen
                // placeholder, otherwise the value goes through a Utility formatter. Distances use
                // formatMycarLogNumber with (true, true, 6, 0), fuel economy uses (false, false,
                // 3, 2), durations use formatMycarLogTime, and the three comparisons use
                // formatMycarLogComparison.
                textViewTotalDistance.setText(R.string.form_text_mycar_log_hyphen2); //マイカーログ：この月の走行距離なしはハイフンの文字列をセット
            } else {
                textViewTotalDistance.setText(Utility.formatMycarLogNumber(totalDistance, true, true, 6, 0)); //マイカーログ：この月の走行距離
            }

            if (totalDuration == null || totalDuration.equals("")) {
                textViewTotalDuration.setText(R.string.form_text_mycar_log_hyphen2); //マイカーログ：この月の時間なしはハイフンの文字列をセット
            } else {
                textViewTotalDuration.setText(Utility.formatMycarLogTime(totalDuration, 6, "999,999")); //マイカーログ：この月の時間
            }

            if (averageFualCost == null || averageFualCost.equals("")) {
                textViewAverageFualCost.setText(R.string.form_text_mycar_log_hyphen2); //マイカーログ：今月の平均燃費なしはハイフンの文字列をセット
            } else {
                textViewAverageFualCost.setText(Utility.formatMycarLogNumber(averageFualCost, false, false, 3, 2)); //マイカーログ：今月の平均燃費
            }

            if (averageDistance == null || averageDistance.equals("")) {
                textViewAverageDistance.setText(R.string.form_text_mycar_log_hyphen2); //マイカーログ：1回あたりの平均走行距離なしはハイフンの文字列をセット
            } else {
                textViewAverageDistance.setText(Utility.formatMycarLogNumber(averageDistance, true, true, 6, 0)); //マイカーログ：1回あたりの平均走行距離
            }

            if (averageDuration == null || averageDuration.equals("")) {
                textViewAverageDuration.setText(R.string.form_text_mycar_log_hyphen2); //マイカーログ：1回あたりの平均時間なしはハイフンの文字列をセット
            } else {
                textViewAverageDuration.setText(Utility.formatMycarLogTime(averageDuration, 6, "999,999")); //マイカーログ：1回あたりの平均時間
            }

            if (comparisonAverageFualCost == null || comparisonAverageFualCost.equals("")) {
                textViewComparisonFualCost.setText(R.string.form_text_mycar_log_hyphen2); //マイカーログ：先月比の平均燃費なしはハイフンの文字列をセット
            } else {
                textViewComparisonFualCost.setText(Utility.formatMycarLogComparison(comparisonAverageFualCost, false, false, 3, 1)); //マイカーログ：先月比の平均燃費
            }

            if (comparisonAverageDistance == null || comparisonAverageDistance.equals("")) {
                textViewComparisonDistance.setText(R.string.form_text_mycar_log_hyphen2); //マイカーログ：先月比の走行距離なしはハイフンの文字列をセット
            } else {
                textViewComparisonDistance.setText(Utility.formatMycarLogComparison(comparisonAverageDistance, false, false, 3, 1)); //マイカーログ：先月比の走行距離
            }

            if (comparisonAverageDuration == null || comparisonAverageDuration.equals("")) {
                textViewComparisonDuration.setText(R.string.form_text_mycar_log_hyphen2); //マイカーログ：先月比の時間なしはハイフンの文字列をセット
            } else {
                textViewComparisonDuration.setText(Utility.formatMycarLogComparison(comparisonAverageDuration, false, false, 3, 1)); //マイカーログ：先月比の時間
            }

            // espoUse is read again, this time with a null check. "1" sets every id in intFuel to
            // GONE: the fuel title, its divider lines, and the average-fuel and comparison
            // containers. Some of those were made VISIBLE above, so this loop must run after those
            // calls or the later VISIBLE would bring them back.
            String espoUse = AppMain.getGBookUser().getEspoUse();
            if (espoUse != null && espoUse.equals("1")) {
                for(int n : intFuel){
                    View v = view.findViewById(n);
                    v.setVisibility(View.GONE);
                }
            }

            //Android9未満のみグラフを描画
            if(Build.VERSION.SDK_INT < 28) {
                //月間の日別情報からグラフ用ChartViewを生成
                MyCarLogGraphGraphView ChartView = view.findViewById(R.id.GraphViewMyCarLog);
                // The chart gets the display width from Utility and the day rows already loaded
                // above, so it needs no second database read.
                ChartView.setChart(getAFreeChartDayData(date, dayItems), Utility.getDisplayWidth(mContext));
            }
        } else {
            //Android9未満のみグラフを描画
            if(Build.VERSION.SDK_INT < 28) {
                //データなしの空グラフを生成
                MyCarLogGraphGraphView ChartView = view.findViewById(R.id.GraphViewMyCarLog);
                // Without data the page still gets a chart with the month's full date axis and a
                // fixed tick step of 1, so the pager keeps the same look for months with and
                // without rows.
                ChartView.setChart(getAFreeChartBlankDayData(date), Utility.getDisplayWidth(mContext));
            }
        }

    }

    /**
     * 年オブジェクトに対する処理
     * @param date 年
     * @param view ViewPagerに登録するView
     */
    private void setViewYearItem(String date, View view) {
        //表示対象年の年間サマリを取得
        MyCarLogCacheHelper dbHelper = new MyCarLogCacheHelper(mContext);
        // Unlike the month path there is no completeness check here: a yearly summary plus at
        // least one month row is enough to fill the page.
        MyCarLogItemY yearItem = dbHelper.getYDataByYear(date); //年間データ取得
        ArrayList<MyCarLogItemYM> monthItems = dbHelper.getYMListByYear(date); //指定年の月別リストを取得
        dbHelper.close();

        if(yearItem != null && monthItems.size() > 0) {
            //(参考)個々に必要な要素を設定にセット
            TextView text = null;
            LinearLayout linearLayoutTotalDistance = (LinearLayout) view.findViewById(R.id.LinearLayoutTotalDistance);
            LinearLayout linearLayoutTotalDuration = (LinearLayout) view.findViewById(R.id.LinearLayoutTotalDuration);
            LinearLayout linearLayoutAverageFualCost = (LinearLayout) view.findViewById(R.id.LinearLayoutAverageFualCost);
            LinearLayout linearLayoutAverageDistance = (LinearLayout) view.findViewById(R.id.LinearLayoutAverageDistance);
            LinearLayout linearLayoutAverageDuration = (LinearLayout) view.findViewById(R.id.LinearLayoutAverageDuration);
            LinearLayout linearLayoutComparisonFualCost = (LinearLayout) view.findViewById(R.id.LinearLayoutComparisonFualCost);
            LinearLayout linearLayoutComparisonDistance = (LinearLayout) view.findViewById(R.id.LinearLayoutComparisonDistance);
            LinearLayout linearLayoutComparisonDuration = (LinearLayout) view.findViewById(R.id.LinearLayoutComparisonDuration);
            TextView textViewTotalDistance = (TextView) view.findViewById(R.id.TextViewTotalDistance);
            TextView textViewTotalDuration = (TextView) view.findViewById(R.id.TextViewTotalDuration);
            TextView textViewAverageFualCost = (TextView) view.findViewById(R.id.TextViewAverageFualCost);
            TextView textViewAverageDistance = (TextView) view.findViewById(R.id.TextViewAverageDistance);
            TextView textViewAverageDuration = (TextView) view.findViewById(R.id.TextViewAverageDuration);
            TextView textViewComparisonFualCost = (TextView) view.findViewById(R.id.TextViewComparisonFualCost);
            TextView textViewComparisonDistance = (TextView) view.findViewById(R.id.TextViewComparisonDistance);
            TextView textViewComparisonDuration = (TextView) view.findViewById(R.id.TextViewComparisonDuration);

            //比較文字列を変更
            text = view.findViewById(R.id.TextViewComparisonFualCostTitle);
            // The shared comparison title switches to the previous-year string for year pages.
            text.setText(R.string.form_text_mycar_log_comparelastyear);

            //データをViewに表示＋グラフにデータをセット
            //処理に必要なデータを取得
            String totalDistance                 = yearItem.getDistance();
            String totalDuration                 = yearItem.getDuration();
            String averageFualCost               = yearItem.getAverageFuelCost();
            String averageDistance               = yearItem.getAverageDistance();
            String averageDuration               = yearItem.getAverageDuration();
            String comparisonAverageFualCost     = yearItem.getAverageFuelCostComparison();
            String comparisonAverageDistance     = yearItem.getDistanceComparison();
            String comparisonAverageDuration     = yearItem.getDurationComparison();

            //それぞれのContainerを表示
            linearLayoutTotalDistance.setVisibility(View.VISIBLE); //マイカーログ：今年の合計走行距離コンテナ
            linearLayoutTotalDuration.setVisibility(View.VISIBLE); //マイカーログ：今年の合計時間コンテナ
            linearLayoutAverageFualCost.setVisibility(View.VISIBLE); //マイカーログ：今年の平均燃費コンテナ
            linearLayoutAverageDistance.setVisibility(View.VISIBLE); //マイカーログ：1回あたりの平均走行距離コンテナ
            linearLayoutAverageDuration.setVisibility(View.VISIBLE); //マイカーログ：1回あたりの平均時間コンテナ
            linearLayoutComparisonFualCost.setVisibility(View.VISIBLE); //マイカーログ：前年比の平均燃費コンテナ
            linearLayoutComparisonDistance.setVisibility(View.VISIBLE); //マイカーログ：前年比の走行距離コンテナ
            linearLayoutComparisonDuration.setVisibility(View.VISIBLE); //マイカーログ：前年比の時間コンテナ

            //各アイテムのテキストをセット

            if(totalDistance == null || totalDistance.equals("")){
                textViewTotalDistance.setText(R.string.form_text_mycar_log_hyphen2); //マイカーログ：この年の走行距離なしはハイフンの文字列をセット
            } else {
                textViewTotalDistance.setText(Utility.formatMycarLogNumber(totalDistance, true, true, 6, 0)); //マイカーログ：この年の走行距離
            }

            if (totalDuration == null || totalDuration.equals("")) {
                textViewTotalDuration.setText(R.string.form_text_mycar_log_hyphen2); //マイカーログ：この年の時間なしはハイフンの文字列をセット
            } else {
                textViewTotalDuration.setText(Utility.formatMycarLogTime(totalDuration, 6, "999,999")); //マイカーログ：この年の時間
            }

            if (averageFualCost == null || averageFualCost.equals("")) {
                textViewAverageFualCost.setText(R.string.form_text_mycar_log_hyphen2); //マイカーログ：今年の平均燃費なしはハイフンの文字列をセット
            } else {
                textViewAverageFualCost.setText(Utility.formatMycarLogNumber(averageFualCost, false, false, 3, 2)); //マイカーログ：今年の平均燃費
            }

            if (averageDistance == null || averageDistance.equals("")) {
                textViewAverageDistance.setText(R.string.form_text_mycar_log_hyphen2); //マイカーログ：1回あたりの平均走行距離なしはハイフンの文字列をセット
            } else {
                textViewAverageDistance.setText(Utility.formatMycarLogNumber(averageDistance, true, true, 6, 0)); //マイカーログ：1回あたりの平均走行距離
            }

            if (averageDuration == null || averageDuration.equals("")) {
                textViewAverageDuration.setText(R.string.form_text_mycar_log_hyphen2); //マイカーログ：1回あたりの平均時間なしはハイフンの文字列をセット
            } else {
                textViewAverageDuration.setText(Utility.formatMycarLogTime(averageDuration, 6, "999,999")); //マイカーログ：1回あたりの平均時間
            }

            if (comparisonAverageFualCost == null || comparisonAverageFualCost.equals("")) {
                textViewComparisonFualCost.setText(R.string.form_text_mycar_log_hyphen2); //マイカーログ：前年比の平均燃費なしはハイフンの文字列をセット
            } else {
                textViewComparisonFualCost.setText(Utility.formatMycarLogComparison(comparisonAverageFualCost, false, false, 3, 1)); //マイカーログ：前年比の平均燃費
            }

            if (comparisonAverageDistance == null || comparisonAverageDistance.equals("")) {
                textViewComparisonDistance.setText(R.string.form_text_mycar_log_hyphen2); //マイカーログ：前年比の走行距離なしはハイフンの文字列をセット
            } else {
                textViewComparisonDistance.setText(Utility.formatMycarLogComparison(comparisonAverageDistance, false, false, 3, 1)); //マイカーログ：前年比の走行距離
            }

            if (comparisonAverageDuration == null || comparisonAverageDuration.equals("")) {
                textViewComparisonDuration.setText(R.string.form_text_mycar_log_hyphen2); //マイカーログ：前年比の時間なしはハイフンの文字列をセット
            } else {
                textViewComparisonDuration.setText(Utility.formatMycarLogComparison(comparisonAverageDuration, false, false, 3, 1)); //マイカーログ：前年比の時間
            }

            // Same ordering rule as the month page: the fuel views are set to GONE only after
            // their containers were made VISIBLE, so GONE is the state that remains.
            String espoUse = AppMain.getGBookUser().getEspoUse();
            if (espoUse != null && espoUse.equals("1")) {
                for(int n : intFuel){
                    View v = view.findViewById(n);
                    v.setVisibility(View.GONE);
                }
            }

            //Android9未満のみグラフを描画
            if(Build.VERSION.SDK_INT < 28) {
                //年間の月別情報からグラフ用ChartViewを生成
                MyCarLogGraphGraphView ChartView = view.findViewById(R.id.GraphViewMyCarLog);
                // Below API 28 the year chart is built from the month rows already loaded, one bar
                // and one fuel point per month.
                ChartView.setChart(getAFreeChartMonthData(date, monthItems), Utility.getDisplayWidth(mContext));
            }
        } else {
            //Android9未満のみグラフを描画
            if(Build.VERSION.SDK_INT < 28) {
                //データなしの空グラフを生成
                MyCarLogGraphGraphView ChartView = view.findViewById(R.id.GraphViewMyCarLog);
                // A year without data still shows a January-to-December axis with a tick step of 1
                // on each value axis.
                ChartView.setChart(getAFreeChartBlankMonthData(date), Utility.getDisplayWidth(mContext));
            }
        }

    }

    /**
     * マイカーログの日別データグラフを生成する。
     * @param yearMonth 年月
     * @param dayItems 対象月の日デ－タ　(yyyyMMdd)
     * @return AFreeChart:日別データグラフ
     */
    private AFreeChart getAFreeChartDayData(
            String yearMonth,
            ArrayList<MyCarLogItemDay> dayItems
    ) {

        //横軸
        DateAxis dateAxis = new DateAxis("");
        // The X axis is a date axis with one tick every DAY_SCALE_COUNT (5) days, labelled with
        // the day number. Ticks are centred on their day so they line up with bar centres and line
        // points.
        dateAxis.setAxisLinePaintType(lineColor);
        dateAxis.setTickLabelPaintType(white);
        dateAxis.setTickUnit(new DateTickUnit(DateTickUnitType.DAY, DAY_SCALE_COUNT, new SimpleDateFormat("d")));
        //表示対象月の範囲を設定
        int intYear = Integer.valueOf(yearMonth.substring(0,4));
        int intMonth = Integer.valueOf(yearMonth.substring(4,6));
        Calendar calBegining = Calendar.getInstance();
        calBegining.set(intYear, intMonth-1, 1, 0, 0, 0); //指定月の初日に設定
        Date begin = calBegining.getTime();
        // calEnding is the same Calendar object as calBegining, not a copy. This works only
        // because getTime above already produced begin as a separate Date, so moving the shared
        // calendar to the month's end leaves begin unchanged.
        Calendar calEnding = calBegining; //同じ月のまま最終日時を設定
        //月の最終日を取得
        int intLineBorder = Integer.valueOf(getMaxDayOfMonth(yearMonth));
        calEnding.set(Calendar.DAY_OF_MONTH,  intLineBorder);
        //最終日の終わりの時刻に設定
        calEnding.set(Calendar.HOUR, 23);
        calEnding.set(Calendar.MINUTE, 59);
        calEnding.set(Calendar.SECOND, 59);
        Date end = calEnding.getTime();
        // Auto-ranging is switched off, so the axis spans the whole month even when only a few
        // days have rows, and days without data appear as gaps.
        dateAxis.setAutoRange(false);
        dateAxis.setRange(begin, end);
        dateAxis.setTickLabelFont(font);
        dateAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);

        //縦軸(走行距離)と縦軸(燃費)の目盛り間隔を求める
        int max = getDayDistenceScale(dayItems);
        int max2 = getDayFualCostScale(dayItems);

        //縦軸(走行距離)
        ValueAxis valueAxis1 = new NumberAxis("");
        valueAxis1.setAxisLineVisible(false);
        valueAxis1.setTickLabelPaintType(plotColor);
        valueAxis1.setAutoRange(false);
        // The top of the range is five steps plus a fifth of a step. For a step of 20 that is 20*5
        // + 20/5.0 = 104: five labelled gridlines with a little headroom above the highest one.
        valueAxis1.setRange(0, (max * Y_SCALE_COUNT) + ((float)max/Y_SCALE_COUNT));
        TickUnits unit1 = new TickUnits();
        // Only one tick unit is offered, so the axis has just this step to choose from. Labels use
        // one decimal place with grouping separators.
        unit1.add(new NumberTickUnit(max, new DecimalFormat("#,##0.0")));
        valueAxis1.setStandardTickUnits(unit1);
        valueAxis1.setTickLabelFont(font);

        //縦軸(走行距離)の描写
        IntervalXYDataset intervalDataset1 = getDayDistenceData(dayItems);
        final XYBarRenderer xyBarRenderer = new XYBarRenderer(0.6);
        xyBarRenderer.setSeriesPaintType(0, distenceLine);
        xyBarRenderer.setShadowVisible(false);
        final XYPlot plot = new XYPlot(intervalDataset1, dateAxis, valueAxis1, xyBarRenderer);

        // The fuel axis and line are added only when espoUse is exactly "0". Any other value,
        // including null, leaves a distance-only chart.
        String espoUse = AppMain.getGBookUser().getEspoUse();
        if (espoUse != null && espoUse.equals("0")) {
            //縦軸(燃費)
            ValueAxis valueAxis2 = new NumberAxis("");
            valueAxis2.setAxisLineVisible(false);
            valueAxis2.setTickLabelPaintType(plotColor);
            valueAxis2.setAutoRange(false);
            // The fuel axis gets its own step from getDayFualCostScale but the same
            // five-plus-a-fifth range rule. Both axes therefore span 5.2 steps, so their ticks
            // fall at the same heights.
            valueAxis2.setRange(0, (max2 * Y_SCALE_COUNT) + ((float)max2/Y_SCALE_COUNT));
            plot.setRangeAxis(1, valueAxis2);
            TickUnits unit2 = new TickUnits();
            unit2.add(new NumberTickUnit(max2, new DecimalFormat("#,##0.0")));
            valueAxis2.setStandardTickUnits(unit2);
            valueAxis2.setTickLabelFont(font);

            //縦軸(燃費)の描写
            plot.setDataset(1, getDayFualData(dayItems));
            final XYItemRenderer xyLineAndShapeRenderer = new XYLineAndShapeRenderer();
            xyLineAndShapeRenderer.setSeriesPaintType(0, fualLine);
            xyLineAndShapeRenderer.setSeriesStroke(0, 3f);
            xyLineAndShapeRenderer.setSeriesShape(0, new OvalShape(-3f, -3f, 6f, 6f));
            plot.setRenderer(1, xyLineAndShapeRenderer);
        }

        //軸のセット
        plot.mapDatasetToRangeAxis(1, 1);
        plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
        plot.setOrientation(PlotOrientation.VERTICAL);
        plot.setBackgroundPaintType(transparency);
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinePaintType(lineColor);
        // The final true requests a legend, which shows the series keys (km) and (km/L). The chart
        // background uses the transparent paint, and the border is switched off.
        final AFreeChart chart = new AFreeChart("", AFreeChart.DEFAULT_TITLE_FONT, plot, true);
        chart.setBackgroundPaintType(transparency);
        chart.setBorderVisible(false);
        return chart;
    }

    /**
     * 年グラフデータを表示するためにデータを取得
     * @param year 対象年 (yyyy)
     * @param dayItems 対象年の月デ－タ　(yyyyMM)
     * @return AFreeChart:月別データグラフ
     */
    private AFreeChart getAFreeChartMonthData(
            String year,
            ArrayList<MyCarLogItemYM> dayItems
    ) {

        //横軸
        DateAxis dateAxis = new DateAxis("");
        // Same construction as the day chart, but over a whole year: one tick per month
        // (MONTH_SCALE_COUNT is 1), labelled with the month number, and bars from Month periods.
        dateAxis.setAxisLinePaintType(lineColor);
        dateAxis.setTickLabelPaintType(white);
        dateAxis.setTickUnit(new DateTickUnit(DateTickUnitType.MONTH, MONTH_SCALE_COUNT, new SimpleDateFormat("M")));
        //表示対象年の範囲を設定
        int intYear = Integer.valueOf(year.substring(0,4));
        Calendar calBegining = Calendar.getInstance();
        calBegining.set(intYear, 0, 1, 0, 0, 0); //指定年の初月に設定
        Date begin = calBegining.getTime();
        // As in the day chart, calEnding aliases calBegining, and begin stays intact only because
        // getTime copied it out first. December has 31 days in every year, so a fixed 31 needs no
        // lookup.
        Calendar calEnding = calBegining; //同じ年のまま最終日時を設定
        calEnding.set(Calendar.MONTH, 11);  //指定年の最終月に設定
        calEnding.set(Calendar.DAY_OF_MONTH, 31); //指定年の最終日に設定
        //最終日の終わりの時刻に設定
        calEnding.set(Calendar.HOUR, 23);
        calEnding.set(Calendar.MINUTE, 59);
        calEnding.set(Calendar.SECOND, 59);
        Date end = calEnding.getTime();
        dateAxis.setAutoRange(false);
        dateAxis.setRange(begin, end);
        dateAxis.setTickLabelFont(font);
        dateAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);

        //縦軸(走行距離)と縦軸(燃費)の目盛り間隔を求める
        int max = getYMDistenceScale(dayItems);
        int max2 = getYMFualCostScale(dayItems);

        //縦軸(走行距離)
        ValueAxis valueAxis1 = new NumberAxis("");
        valueAxis1.setAxisLineVisible(false);
        valueAxis1.setTickLabelPaintType(plotColor);
        valueAxis1.setAutoRange(false);
        valueAxis1.setRange(0, (max * Y_SCALE_COUNT) + ((float)max/Y_SCALE_COUNT));
        TickUnits unit1 = new TickUnits();
        unit1.add(new NumberTickUnit(max, new DecimalFormat("#,##0.0")));
        valueAxis1.setStandardTickUnits(unit1);
        valueAxis1.setTickLabelFont(font);

        //縦軸(走行距離)の描写
        IntervalXYDataset intervalDataset1 = getYMDistenceData(dayItems);
        final XYBarRenderer xyBarRenderer = new XYBarRenderer(0.6);
        xyBarRenderer.setSeriesPaintType(0, distenceLine);
        xyBarRenderer.setShadowVisible(false);
        final XYPlot plot = new XYPlot(intervalDataset1, dateAxis, valueAxis1, xyBarRenderer);

        String espoUse = AppMain.getGBookUser().getEspoUse();
        // The same espoUse "0" gate as the day chart decides whether the fuel axis and line exist.
        if (espoUse != null && espoUse.equals("0")) {
            //縦軸(燃費)
            ValueAxis valueAxis2 = new NumberAxis("");
            valueAxis2.setAxisLineVisible(false);
            valueAxis2.setTickLabelPaintType(plotColor);
            valueAxis2.setAutoRange(false);
            valueAxis2.setRange(0, (max2 * Y_SCALE_COUNT) + ((float)max2/Y_SCALE_COUNT));
            plot.setRangeAxis(1, valueAxis2);
            TickUnits unit2 = new TickUnits();
            unit2.add(new NumberTickUnit(max2, new DecimalFormat("#,##0.0")));
            valueAxis2.setStandardTickUnits(unit2);
            valueAxis2.setTickLabelFont(font);

            //縦軸(燃費)の描写
            plot.setDataset(1, getYMFualData(dayItems));
            final XYItemRenderer xyLineAndShapeRenderer = new XYLineAndShapeRenderer();
            xyLineAndShapeRenderer.setSeriesPaintType(0, fualLine);
            xyLineAndShapeRenderer.setSeriesStroke(0, 3f);
            xyLineAndShapeRenderer.setSeriesShape(0, new OvalShape(-3f, -3f, 6f, 6f));
            plot.setRenderer(1, xyLineAndShapeRenderer);
        }

        //軸のセット
        plot.mapDatasetToRangeAxis(1, 1);
        plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
        plot.setOrientation(PlotOrientation.VERTICAL);
        plot.setBackgroundPaintType(transparency);
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinePaintType(lineColor);
        final AFreeChart chart = new AFreeChart("", AFreeChart.DEFAULT_TITLE_FONT, plot, true);
        chart.setBackgroundPaintType(transparency);
        chart.setBorderVisible(false);
        return chart;
    }

    /**
     * データなしの場合の日別グラフを生成する。
     * @param yearMonth 対象月 (yyyyMM)
     * @return AFreeChart:空の日別グラフ
     */
    private AFreeChart getAFreeChartBlankDayData(String yearMonth) {

        // An empty list goes through the same dataset builders, so the chart gets its series and
        // legend entries but no points.
        ArrayList<MyCarLogItemDay> dayItems = new ArrayList<MyCarLogItemDay>();

        //横軸
        DateAxis dateAxis = new DateAxis("");
        dateAxis.setAxisLinePaintType(lineColor);
        dateAxis.setTickLabelPaintType(white);
        dateAxis.setTickUnit(new DateTickUnit(DateTickUnitType.DAY, DAY_SCALE_COUNT, new SimpleDateFormat("d")));
        //表示対象月の範囲を設定
        int intYear = Integer.valueOf(yearMonth.substring(0,4));
        int intMonth = Integer.valueOf(yearMonth.substring(4,6));
        Calendar calBegining = Calendar.getInstance();
        calBegining.set(intYear, intMonth-1, 1, 0, 0, 0); //指定月の初日に設定
        Date begin = calBegining.getTime();
        Calendar calEnding = calBegining; //同じ月のまま最終日時を設定
        //月の最終日を取得
        int intLineBorder = Integer.valueOf(getMaxDayOfMonth(yearMonth));
        calEnding.set(Calendar.DAY_OF_MONTH,  intLineBorder);
        //最終日の終わりの時刻に設定
        calEnding.set(Calendar.HOUR, 23);
        calEnding.set(Calendar.MINUTE, 59);
        calEnding.set(Calendar.SECOND, 59);
        Date end = calEnding.getTime();
        dateAxis.setAutoRange(false);
        dateAxis.setRange(begin, end);
        dateAxis.setTickLabelFont(font);
        dateAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);

        //データなしのため目盛り間隔は1固定
        int max = 1;
        int max2 = 1;

        //縦軸(走行距離)
        ValueAxis valueAxis1 = new NumberAxis("");
        valueAxis1.setAxisLineVisible(false);
        valueAxis1.setTickLabelPaintType(plotColor);
        valueAxis1.setAutoRange(false);
        valueAxis1.setRange(0, (max * Y_SCALE_COUNT) + ((float)max/Y_SCALE_COUNT));
        TickUnits unit1 = new TickUnits();
        unit1.add(new NumberTickUnit(max, new DecimalFormat("#,##0.0")));
        valueAxis1.setStandardTickUnits(unit1);
        valueAxis1.setTickLabelFont(font);

        //縦軸(走行距離)の描写
        IntervalXYDataset intervalDataset1 = getDayDistenceData(dayItems);
        final XYBarRenderer xyBarRenderer = new XYBarRenderer(0.6);
        xyBarRenderer.setSeriesPaintType(0, distenceLine);
        xyBarRenderer.setShadowVisible(false);
        final XYPlot plot = new XYPlot(intervalDataset1, dateAxis, valueAxis1, xyBarRenderer);

        String espoUse = AppMain.getGBookUser().getEspoUse();
        if (espoUse != null && espoUse.equals("0")) {
            //縦軸(燃費)
            ValueAxis valueAxis2 = new NumberAxis("");
            valueAxis2.setAxisLineVisible(false);
            valueAxis2.setTickLabelPaintType(plotColor);
            valueAxis2.setAutoRange(false);
            valueAxis2.setRange(0, (max2 * Y_SCALE_COUNT) + ((float)max2/Y_SCALE_COUNT));
            plot.setRangeAxis(1, valueAxis2);
            TickUnits unit2 = new TickUnits();
            unit2.add(new NumberTickUnit(max2, new DecimalFormat("#,##0.0")));
            valueAxis2.setStandardTickUnits(unit2);
            valueAxis2.setTickLabelFont(font);

            //縦軸(燃費)の描写
            plot.setDataset(1, getDayFualData(dayItems));
            // The blank chart uses StandardXYItemRenderer with no point shapes. With an empty
            // series there is nothing for it to draw anyway.
            final XYItemRenderer xyLineAndShapeRenderer = new StandardXYItemRenderer();
            xyLineAndShapeRenderer.setSeriesPaintType(0, fualLine);
            xyLineAndShapeRenderer.setSeriesStroke(0, 3f);
            plot.setRenderer(1, xyLineAndShapeRenderer);
        }

        //軸のセット
        plot.mapDatasetToRangeAxis(1, 1);
        plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
        plot.setOrientation(PlotOrientation.VERTICAL);
        plot.setBackgroundPaintType(transparency);
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinePaintType(lineColor);
        final AFreeChart chart = new AFreeChart("", AFreeChart.DEFAULT_TITLE_FONT, plot, true);
        chart.setBackgroundPaintType(transparency);
        chart.setBorderVisible(false);
        return chart;
    }

    /**
     * データなしの場合の月別グラフを生成する。
     * @param yearMonth 対象年 (yyyy)
     * @return AFreeChart:空の月別グラフ
     */
    private AFreeChart getAFreeChartBlankMonthData(String yearMonth) {

        // Mirrors getAFreeChartBlankDayData over a year: an empty month list, a
        // January-to-December axis and tick steps of 1.
        ArrayList<MyCarLogItemYM> dayItems = new ArrayList<MyCarLogItemYM>();

        //横軸
        DateAxis dateAxis = new DateAxis("");
        dateAxis.setAxisLinePaintType(lineColor);
        dateAxis.setTickLabelPaintType(white);
        dateAxis.setTickUnit(new DateTickUnit(DateTickUnitType.MONTH, MONTH_SCALE_COUNT, new SimpleDateFormat("M")));
        //表示対象年の範囲を設定
        int intYear = Integer.valueOf(yearMonth.substring(0,4));
        Calendar calBegining = Calendar.getInstance();
        calBegining.set(intYear, 0, 1, 0, 0, 0); //指定年の初月に設定
        Date begin = calBegining.getTime();
        Calendar calEnding = calBegining; //同じ年のまま最終日時を設定
        calEnding.set(Calendar.MONTH, 11);  //指定年の最終月に設定
        calEnding.set(Calendar.DAY_OF_MONTH, 31); //指定年の最終日に設定
        //最終日の終わりの時刻に設定
        calEnding.set(Calendar.HOUR, 23);
        calEnding.set(Calendar.MINUTE, 59);
        calEnding.set(Calendar.SECOND, 59);
        Date end = calEnding.getTime();
        dateAxis.setAutoRange(false);
        dateAxis.setRange(begin, end);
        dateAxis.setTickLabelFont(font);
        dateAxis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);

        //データなしのため目盛り間隔は1固定
        int max = 1;
        int max2 = 1;

        //縦軸(走行距離)
        ValueAxis valueAxis1 = new NumberAxis("");
        valueAxis1.setAxisLineVisible(false);
        valueAxis1.setTickLabelPaintType(plotColor);
        valueAxis1.setAutoRange(false);
        valueAxis1.setRange(0, (max * Y_SCALE_COUNT) + ((float)max/Y_SCALE_COUNT));
        TickUnits unit1 = new TickUnits();
        unit1.add(new NumberTickUnit(max, new DecimalFormat("#,##0.0")));
        valueAxis1.setStandardTickUnits(unit1);
        valueAxis1.setTickLabelFont(font);

        //縦軸(走行距離)の描写
        IntervalXYDataset intervalDataset1 = getYMDistenceData(dayItems);
        final XYBarRenderer xyBarRenderer = new XYBarRenderer(0.6);
        xyBarRenderer.setSeriesPaintType(0, distenceLine);
        xyBarRenderer.setShadowVisible(false);
        final XYPlot plot = new XYPlot(intervalDataset1, dateAxis, valueAxis1, xyBarRenderer);

        String espoUse = AppMain.getGBookUser().getEspoUse();
        if (espoUse != null && espoUse.equals("0")) {
            //縦軸(燃費)
            ValueAxis valueAxis2 = new NumberAxis("");
            valueAxis2.setAxisLineVisible(false);
            valueAxis2.setTickLabelPaintType(plotColor);
            valueAxis2.setAutoRange(false);
            valueAxis2.setRange(0, (max2 * Y_SCALE_COUNT) + ((float)max2/Y_SCALE_COUNT));
            plot.setRangeAxis(1, valueAxis2);
            TickUnits unit2 = new TickUnits();
            unit2.add(new NumberTickUnit(max2, new DecimalFormat("#,##0.0")));
            valueAxis2.setStandardTickUnits(unit2);
            valueAxis2.setTickLabelFont(font);

            //縦軸(燃費)の描写
            plot.setDataset(1, getYMFualData(dayItems));
            final XYItemRenderer xyLineAndShapeRenderer = new StandardXYItemRenderer();
            xyLineAndShapeRenderer.setSeriesPaintType(0, fualLine);
            xyLineAndShapeRenderer.setSeriesStroke(0, 3f);
            plot.setRenderer(1, xyLineAndShapeRenderer);
        }

        //軸のセット
        plot.mapDatasetToRangeAxis(1, 1);
        plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
        plot.setOrientation(PlotOrientation.VERTICAL);
        plot.setBackgroundPaintType(transparency);
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinePaintType(lineColor);
        final AFreeChart chart = new AFreeChart("", AFreeChart.DEFAULT_TITLE_FONT, plot, true);
        chart.setBackgroundPaintType(transparency);
        chart.setBorderVisible(false);
        return chart;
    }

    /**
     * 日別走行距離グラフデータを生成する。
     * 日付(yyyyMMdd)が不正なデータは読み飛ばす。
     */
    private static IntervalXYDataset getDayDistenceData(ArrayList<MyCarLogItemDay> items) {

        // Builds the (km) series from day rows. A row whose date is not exactly 8 characters is
        // skipped. Any exception while parsing the date or adding to the series skips only that
        // row. Distances go through castFloat: an unparsable distance becomes 0 and is still
        // plotted, and a value at or above 999999 is capped there.
        TimeSeries series1 = new TimeSeries("(km)");

        for (int i = 0; i < items.size(); i++) {
            MyCarLogItemDay item = items.get(i);
            String date = item.getDate();
            try {
                float distance = castFloat(item.getDistance(), 6);           //走行距離
                // "20240215" gives year 2024, month 2, day 15. Day takes day, month, year in that
                // order, with a 1-based month, unlike Calendar.
                if(date.length() == 8){
                    int intYear = Integer.valueOf(date.substring(0, 4));            //年
                    int intMonth = Integer.valueOf(date.substring(4, 6));           //月
                    int intDay = Integer.valueOf(date.substring(6));                //日
                    series1.add(new Day(intDay, intMonth, intYear), distance);
                }
            } catch (Exception e) {
                continue;
            }
        }
        return new TimeSeriesCollection(series1);
    }

    /**
     * 日別平均燃費ラインデータを生成する。
     * 日付(yyyyMMdd)が不正なデータは読み飛ばす。
     */
    private static XYDataset getDayFualData(ArrayList<MyCarLogItemDay> items) {

        //燃費
        TimeSeries series2 = new TimeSeries("(km/L)");
        for (int i = 0; i < items.size(); i++) {
            MyCarLogItemDay item = items.get(i);
            String date = item.getDate();
            try {
                float fuel = castFloat(item.getAverageFuelCost(), 3);        //平均燃費
                if(date.length() == 8){
                    int intYear = Integer.valueOf(date.substring(0, 4));            //年
                    int intMonth = Integer.valueOf(date.substring(4, 6));           //月
                    int intDay = Integer.valueOf(date.substring(6));                //日
                    series2.add(new Day(intDay, intMonth, intYear), fuel);
                }
            } catch (Exception e) {
                continue;
            }
        }
        TimeSeriesCollection timeSeriesCollection2 = new TimeSeriesCollection(series2);
        // MIDDLE places each point at the centre of its day, matching the centred tick marks and
        // the middle of each bar.
        timeSeriesCollection2.setXPosition(TimePeriodAnchor.MIDDLE);

        return timeSeriesCollection2;
    }

    /**
     * 月別走行距離グラフデータを生成する。
     * 年月(yyyyMM)が不正なデータは読み飛ばす。
     */
    private static IntervalXYDataset getYMDistenceData(ArrayList<MyCarLogItemYM> items) {

        // Rows need a 6-character yyyyMM date: "202403" becomes Month(3, 2024), with a 1-based
        // month. Other lengths and exceptions skip the row, as in the day version.
        TimeSeries series1 = new TimeSeries("(km)");

        for (int i = 0; i < items.size(); i++) {
            MyCarLogItemYM item = items.get(i);
            String date = item.getDate();
            try {
                float distance = castFloat(item.getDistance(), 6);           //走行距離
                if(date.length() == 6){
                    int intYear = Integer.valueOf(date.substring(0,4));            //年
                    int intMonth = Integer.valueOf(date.substring(4,6));           //月
                    series1.add(new Month(intMonth  , intYear), distance);
                }
            } catch (Exception e) {
                continue;
            }
        }
        return new TimeSeriesCollection(series1);
    }

    /**
     * 月別平均燃費ラインデータを生成する。
     * 年月(yyyyMM)が不正なデータは読み飛ばす。
     */
    private static XYDataset getYMFualData(ArrayList<MyCarLogItemYM> items) {

        //燃費
        TimeSeries series2 = new TimeSeries("(km/L)");
        // Monthly fuel averages are walked the same way, capped at 999, and anchored at the middle
        // of each month below.
        for (int i = 0; i < items.size(); i++) {
            MyCarLogItemYM item = items.get(i);
            String date = item.getDate();
            try {
                float fuel = castFloat(item.getAverageFuelCost(), 3);        //平均燃費
                if(date.length() == 6){
                    int intYear = Integer.valueOf(date.substring(0,4));            //年
                    int intMonth = Integer.valueOf(date.substring(4,6));           //月
                    series2.add(new Month(intMonth  , intYear), fuel);
                }
            } catch (Exception e) {
                continue;
            }
        }
        TimeSeriesCollection timeSeriesCollection2 = new TimeSeriesCollection(series2);
        timeSeriesCollection2.setXPosition(TimePeriodAnchor.MIDDLE);

        return timeSeriesCollection2;
    }

    /**
     * 燃費縦軸の目盛り間隔取得
     * @param items 日別データリスト
     * @return 目盛り間隔（エラー時は0）
     */
    private int getDayFualCostScale(ArrayList<MyCarLogItemDay> items) {
        // 日別燃費：MAX5以下は1、25以下は5、50以下は10、50超は（MAX/5）を先頭桁で切り上げた値
        try {
            // The largest value is tracked, but each new maximum is truncated to an int: a fuel
            // value of 12.7 is stored as 12. A row that fails to parse counts as 0, and an empty
            // list leaves max at 0.
            float max = 0; //MAX　燃費値　x.xf
            for (int i = 0; i < items.size(); i++) {
                MyCarLogItemDay item = items.get(i);
                float r = castFloat(item.getAverageFuelCost(), 3);
                if (r > max) { //MAX更新
                    max = (int)r;
                }
            }

            float scale_max = 0f; //判定用数値
            // Thresholds: a max up to 5 (including 0) gives a step of 1, above 5 up to 25 a step
            // of 5, and above 25 up to 50 a step of 10.
            if ((max == 0) || (max > 0 && max <= 5f)) { //MAX0～5
                return 1;
            } else if ((max > 5f) && (max <= 25f)){ //MAX 6~25
                return 5;
            } else if(max <= 50f){ //MAX 25~50
                return 10;
            } else { //50超
                // Above 50 the step is max/5 rounded up at its leading digit. For max 73: max/5 =
                // 14.6, the leading digit (plane) is 1, cubic is 10, and the non-zero fraction
                // gives (1+1)*10 = 20. Fuel values are capped at 999, so the text is plain
                // decimal.
                scale_max = max / 5.0f;
                String sScale_max = String.valueOf(scale_max);

                int plane = castInteger(sScale_max); //先頭桁の数値
                int cubic = 1;

                int point = sScale_max.indexOf(".");
                //整数部の桁数に応じた10の累乗を取得
                for(int i = 0 ; i < point - 1; i++){
                    cubic *= 10;
                }

                //自然数かどうかチェック
                boolean isCheck = false;
                // Scans every digit after the point. Any non-zero digit means max/5 is not whole,
                // which forces rounding up to the next leading digit.
                for(int i = point ; i < sScale_max.length() - 1 ; i++){
                    String chk = sScale_max.substring(i + 1, i + 2);
                    if(!chk.equals("0")){      //小数部に0以外があればisCheck true
                        isCheck = true;
                        break;
                    }
                }
                if(isCheck){
                    return ((plane + 1) * cubic);
                } else {
                    // For a whole quotient the remainder against cubic decides. Max 100 gives
                    // 20.0, and 20 % 10 = 0, so the step stays 2*10 = 20. Max 55 gives 11.0, and
                    // 11 % 10 = 1, so the step rounds up to 20.
                    int mod = ((int)scale_max) % cubic;
                    if(mod == 0){
                        return (plane * cubic);
                    } else {
                        return ((plane + 1) * cubic);
                    }
                }
            }
        } catch (Exception e) {
            // On any exception the caller receives 0 and builds its axis with a step and a range
            // of 0.
            return 0;
        }
    }

    /**
     * 距離縦軸の目盛り間隔取得
     * @param items 日別データリスト
     * @return 目盛り間隔（エラー時は0）
     */
    private int getDayDistenceScale(ArrayList<MyCarLogItemDay> items) {
        // 日別走行距離：MAX5以下は1、25以下は5、50以下は10、50超は（MAX/5）を先頭桁で切り上げた値
        try {
            // Same rule as getDayFualCostScale, applied to daily distances, which castFloat caps
            // at 999999.
            float max = 0; //MAX　距離値　x.xf
            for (int i = 0; i < items.size(); i++) {
                MyCarLogItemDay item = items.get(i);
                float r = castFloat(item.getDistance(), 6);
                if (r > max) { //MAX更新
                    max = (int)r;
                }
            }

            float scale_max = 0f; //判定用数値
            if ((max == 0) || (max > 0 && max <= 5f)) {
                return 1;
            } else if ((max > 5f) && (max <= 25f)){
                return 5;
            } else if(max <= 50f){
                return 10;
            } else { //50超
                // Worked cases: max 480 gives 96.0, so plane 9, cubic 10 and 96 % 10 = 6, giving
                // (9+1)*10 = 100. Max 1234 gives 246.8, so plane 2 and cubic 100, and the non-zero
                // fraction gives 300.
                scale_max = max / 5.0f;
                String sScale_max = String.valueOf(scale_max);

                int plane = castInteger(sScale_max); //先頭桁の数値
                int cubic = 1;

                // Float.toString switches to exponent form only from 10^7 upward. The 999999 cap
                // keeps max/5 at 199999.8 or less, so the point and the digit count read here come
                // from plain decimal text.
                int point = sScale_max.indexOf(".");
                //整数部の桁数に応じた10の累乗を取得
                for(int i = 0 ; i < point - 1; i++){
                    cubic *= 10;
                }

                //自然数かどうかチェック
                boolean isCheck = false;
                for(int i = point ; i < sScale_max.length() - 1 ; i++){
                    String chk = sScale_max.substring(i + 1, i + 2);
                    if(!chk.equals("0")){      //小数部に0以外があればisCheck true
                        isCheck = true;
                        break;
                    }
                }
                if(isCheck){
                    return ((plane + 1) * cubic);
                } else {
                    int mod = ((int)scale_max) % cubic;
                    if(mod == 0){
                        return (plane * cubic);
                    } else {
                        return ((plane + 1) * cubic);
                    }
                }
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 燃費縦軸の目盛り間隔取得
     * @param items 月別データリスト
     * @return 目盛り間隔（エラー時は0）
     */
    private int getYMFualCostScale(ArrayList<MyCarLogItemYM> items) {
        // 月別燃費：MAX5以下は1、25以下は5、50以下は10、50超は（MAX/5）を先頭桁で切り上げた値
        try {
            // Same rule again, over the monthly fuel averages, each capped at 999 by castFloat.
            float max = 0; //MAX　燃費値　x.xf
            for (int i = 0; i < items.size(); i++) {
                MyCarLogItemYM item = items.get(i);
                float r = castFloat(item.getAverageFuelCost(), 3);
                if (r > max) { //MAX更新
                    max = (int)r;
                }
            }

            float scale_max = 0f; //判定用数値
            if ((max == 0) || (max > 0 && max <= 5f)) { //MAX0～5
                return 1;
            } else if ((max > 5f) && (max <= 25f)){ //MAX 6~25
                return 5;
            } else if(max <= 50f){ //MAX 25~50
                return 10;
            } else { //50超
                scale_max = max / 5.0f;
                String sScale_max = String.valueOf(scale_max);

                int plane = castInteger(sScale_max); //先頭桁の数値
                int cubic = 1;

                int point = sScale_max.indexOf(".");
                //整数部の桁数に応じた10の累乗を取得
                for(int i = 0 ; i < point - 1; i++){
                    cubic *= 10;
                }

                //自然数かどうかチェック
                boolean isCheck = false;
                for(int i = point ; i < sScale_max.length() - 1 ; i++){
                    String chk = sScale_max.substring(i + 1, i + 2);
                    if(!chk.equals("0")){      //小数部に0以外があればisCheck true
                        isCheck = true;
                        break;
                    }
                }
                if(isCheck){
                    return ((plane + 1) * cubic);
                } else {
                    int mod = ((int)scale_max) % cubic;
                    if(mod == 0){
                        return (plane * cubic);
                    } else {
                        return ((plane + 1) * cubic);
                    }
                }
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 距離縦軸の目盛り間隔取得
     * @param items 月別データリスト
     * @return 目盛り間隔（エラー時は0）
     */
    private int getYMDistenceScale(ArrayList<MyCarLogItemYM> items) {
        // 月別走行距離：MAX5以下は1、25以下は5、50以下は10、50超は（MAX/5）を先頭桁で切り上げた値
        try {
            // Same rule over monthly distances. At the 999999 cap: max/5 = 199999.8, so plane 1,
            // cubic 100000 and a non-zero fraction give 200000, which puts the axis top at
            // 200000*5 + 40000 = 1040000.
            float max = 0; //MAX　距離値　x.xf
            for (int i = 0; i < items.size(); i++) {
                MyCarLogItemYM item = items.get(i);
                float r = castFloat(item.getDistance(), 6);
                if (r > max) { //MAX更新
                    max = (int)r;
                }
            }

            float scale_max = 0f; //判定用数値
            if ((max == 0) || (max > 0 && max <= 5f)) {
                return 1;
            } else if ((max > 5f) && (max <= 25f)){
                return 5;
            } else if(max <= 50f){
                return 10;
            } else { //50超
                scale_max = max / 5.0f;
                String sScale_max = String.valueOf(scale_max);

                int plane = castInteger(sScale_max); //先頭桁の数値
                int cubic = 1;

                int point = sScale_max.indexOf(".");
                //整数部の桁数に応じた10の累乗を取得
                for(int i = 0 ; i < point - 1; i++){
                    cubic *= 10;
                }

                //自然数かどうかチェック
                boolean isCheck = false;
                for(int i = point ; i < sScale_max.length() - 1 ; i++){
                    String chk = sScale_max.substring(i + 1, i + 2);
                    if(!chk.equals("0")){      //小数部に0以外があればisCheck true
                        isCheck = true;
                        break;
                    }
                }
                if(isCheck){
                    return ((plane + 1) * cubic);
                } else {
                    int mod = ((int)scale_max) % cubic;
                    if(mod == 0){
                        return (plane * cubic);
                    } else {
                        return ((plane + 1) * cubic);
                    }
                }
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the last day of a yyyyMM month as a string: "29" for "202402", "31" for "202403". On
     * any failure it logs a warning and returns the string it started with.
     */
    private String getMaxDayOfMonth(String targetMonth){
        Log4z.info("> >graph対象月の月間最終日取得getMaxDayOfMonth：" + targetMonth);
        String ret = "";

        try {
            int intYear = Integer.valueOf(targetMonth.substring(0,4));
            int intMonth = Integer.valueOf(targetMonth.substring(4,6));
            Log4z.debug(new String[]{"> >対象月の月間最終日取得intYear：" + intYear});
            Log4z.debug(new String[]{"> >対象月の月間最終日取得intMonth-1：" + (intMonth-1)});
            Calendar cal = Calendar.getInstance();
            // The day is set to 1 in the same call as year and month. Otherwise the current day,
            // say the 31st, would carry into a shorter month and roll the calendar into the next
            // month before getActualMaximum reads it.
            cal.set(intYear, intMonth-1, 1);
            int lastDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            Log4z.debug(new String[]{"> >対象月の月間最終日取得lastDayOfMonth：" + lastDayOfMonth});
            ret = Integer.toString(lastDayOfMonth);
        } catch(Exception e){
            Log4z.warn("> >対象月の月間最終日取得処理エラー：" + e);
        }

        Log4z.debug(new String[]{"> >対象月の月間最終日取得ret：" + ret});
        return ret;
    }

    /**
     * Parses value as a float and clamps it to max_length nines: with length 6, 1234567 becomes
     * 999999; with length 3, a fuel value of 1500 becomes 999. Null or unparsable input returns 0.
     * Values below the cap, negatives included, pass through unchanged.
     */
    private static float castFloat(String value, int max_length){
        float rtn = 0;
        try {
            // 数値変換 error
            rtn = Float.parseFloat(value);
        } catch(Exception e) {
            return rtn;
        }
        try {
            String max_value = "";
            for ( int i =0 ; i < max_length ; i++){
                max_value += "9";
            }
            float max_num = Float.valueOf(max_value);
            if ( rtn >= max_num ) {
                rtn = max_num;
            }
        } catch(Exception e) {
            //変換前の値をそのまま返す
        }
        return rtn;
    }

    /**
     * Returns only the first character as a digit. The scale helpers use it to read the leading
     * digit of max/5, for example 1 from "14.6". A non-digit first character gives 0.
     */
    private static int castInteger(String value){
        int rtn = 0;
        try {
            // 数値変換 error
            rtn = Integer.parseInt(value.substring(0, 1));
        } catch(Exception e) {
            return rtn;
        }
        return rtn;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so a data-set change destroys and
        // re-instantiates all pages. A mode switch changes both the count and the list behind each
        // position, so pages built before it are not reused.
        return POSITION_NONE;
    }

    //mode accesser
    public boolean isMonthMode(){
        return monthMode;
    }

    public void setMonthMode( boolean mode ){
        // Setting the flag alone does not rebuild anything. getCount and instantiateItem read it
        // only when the pager next asks, so pages already built keep the old mode until they are
        // recreated.
        this.monthMode = mode;
    }

    //燃費関連の表示項目（espoUseが"1"の場合は非表示）
    private int[] intFuel = {
            R.id.TextViewTitleFualCost,                    //マイカーログ：平均燃費タイトル
            R.id.TextViewLineFualCost,                     //　　　　　　　区切りライン
            R.id.LinearLayoutFualCost,                     //マイカーログ：平均燃費コンテナ
            R.id.TextViewLineAverageFualCost,              //　　　　　　　区切りライン
            R.id.LinearLayoutAverageFualCost,              //マイカーログ：平均燃費コンテナ
            R.id.TextViewLineComparisonFualCost,           //　　　　　　　区切りライン
            R.id.LinearLayoutComparisonFualCost            //マイカーログ：平均燃費比較コンテナ
    };

}
