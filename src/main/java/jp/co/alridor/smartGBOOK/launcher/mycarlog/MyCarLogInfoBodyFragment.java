/*
 * Shows a vehicle information screen hosted by MyCarLogSubActivity: an image pager, summary
 * figures from cached car info, account fields from AppMain.getGBookUser(), and one row per
 * driving monitor item. onCreateView reads the items from the arguments and calls resetControls,
 * which binds views, fills account fields and, for two accepted user classifications, loads cached
 * car data and builds the monitor rows. The image list lives in imageList, with a copy lacking its
 * first entry used while the activity's hide-default-image flag is on. refreshImage edits that
 * list and saves it to the cache; onPause saves the pager page.
 */
package jp.co.alridor.smartGBOOK.launcher.mycarlog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.MyCarLogSubActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * MyCarLogInfoBodyFragment
 *
 * car information fragment
 *
 */
@SuppressLint("ResourceAsColor")
public class MyCarLogInfoBodyFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Assigned in resetControls from getActivity(); checkUserClass calls finish() on it, so it
     * must be set before that call.
     */
    private MyCarLogSubActivity mParentActivity;

    private TextView tvDistance;
    private LinearLayout llCarName;
    private TextView tvCarName;
    private LinearLayout llRegNo;
    private TextView tvRegNo;
    private LinearLayout llSelType;
    private TextView tvSelType;
    private LinearLayout llGbookTotalDate;
    private TextView tvGbookTotalDate;
    private TextView tvGbookTotalDateHeader;
    private TextView tvDistanceTitle;

    /**
     * Codes compared against FormItem values in setloginInfo2: data equal to STR_NO_DETECTED shows
     * a not-detectable message, STR_FUGAGE items get the gauge row, and STR_ODO and STR_RAGE
     * values keep only their integer part.
     */
    static final String STR_NO_DETECTED = "no_detected";
    static final String STR_ODO = "ODO";
    static final String STR_TRIPA = "TRIPA";
    static final String STR_TRIPB = "TRIPB";
    static final String STR_FUGAGE = "FUGAGE";
    static final String STR_AFFC = "AFFC";
    static final String STR_RAGE = "RAGE";
    static final String STR_TOFC = "TOFC";
    /**
     * Matched against the whole data string only for STR_RAGE items; on a match the
     * supply-with-oil message replaces the number.
     */
    static final String STR_RAGE_65535 = "65535";

    // image pager
    private ViewPager vpImage;

    /**
     * Full image list in pager order, as last built by setCarImageData, setUserInfoFromLacal or
     * refreshImage; refreshImage does nothing while it is null.
     */
    private ArrayList<MyCarLogItemImage> imageList = null;
    private MyCarLogImagePagerAdapter mPagerAdapter;

    /**
     * Pager page recorded by onPageScrollStateChanged and reset by the DA action; refreshImage
     * moves the pager back to it after swapping the adapter list.
     */
    private int mCurrentIndex = 0;
    /**
     * Flips between 0 and 1 each time setCarImageData runs while the activity reports gallery
     * view; the second such run clears the activity's gallery flag.
     */
    private int mCheckView = 0;

    // average fuel cost section
    private RelativeLayout rlAverageFuelCost;
    private TextView tvAverageFuelCost;

    // separator line
    private View vSeparator;

    /**
     * Driving monitor items shown by setloginInfo2, set from the arguments in onCreateView and
     * replaced by callSetloginInfo2; setloginInfo2 reorders this list in place.
     */
    private ArrayList<FormItem> arrDrivingMonitorInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {

        super.onPause();

        // Stays 0 when the pager was never created, so the cache is then set to the first page.
        int currentIndex = 0;

        if (vpImage != null) {
            currentIndex = vpImage.getCurrentItem();
        }

        // update cache
        MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(getActivity());
        // Saving the page here lets setCarImageData restore it through getImageposition() the next
        // time the view is built.
        cacheHelper.updateImagePosition(currentIndex);
        cacheHelper.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the main form
        View resultView = inflater.inflate(R.layout.fragment_mycarlog_info_layout, null);

        // get items for driving monitor data
        Bundle bundle = this.getArguments();
        // getArguments() must be non-null or this line throws NullPointerException; a missing key
        // leaves the list null, which setloginInfo2 treats as no rows.
        arrDrivingMonitorInfo = (ArrayList<FormItem>) bundle.getSerializable("drivemonitorDispSeq");

        // initiate controls
        resetControls(resultView);

        return resultView;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Drag start captures the page being left and the idle state refreshes it, so after each
        // completed swipe mCurrentIndex holds the visible page.
        if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
            mCurrentIndex = vpImage.getCurrentItem();
        } else if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
            if (mCurrentIndex != vpImage.getCurrentItem()) {
                mCurrentIndex = vpImage.getCurrentItem();
            }
        }
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    /**
     * reset controls
     */
    private void resetControls(View view) {

        // The cast requires the host to be MyCarLogSubActivity; any other host throws
        // ClassCastException here.
        mParentActivity = ((MyCarLogSubActivity) getActivity());

        vpImage = (ViewPager) view.findViewById(R.id.ViewPagerImage);
        vpImage.setOnPageChangeListener(this);
        MyCarLogDownloaderTask downloader = new MyCarLogDownloaderTask();
        // The pager height comes from MyCarLogDownloaderTask.getViewPagerHeight and overrides the
        // layout value; requestLayout applies the change.
        int height = downloader.getViewPagerHeight(getActivity());
        vpImage.getLayoutParams().height = height;
        vpImage.requestLayout();

        rlAverageFuelCost = (RelativeLayout) view.findViewById(R.id.RelativeLayoutAverageFuelCost);
        tvAverageFuelCost = (TextView) view.findViewById(R.id.TextViewAverageFuelCost);

        vSeparator = view.findViewById(R.id.ViewSeparator);

        // Every lookup must finish before setloginInfo and checkUserClass, which write into these
        // fields.
        tvDistance = (TextView) view.findViewById(R.id.TextViewDistance);

        tvDistanceTitle = (TextView) view.findViewById(R.id.TextViewDistanceTitle);
        tvDistanceTitle.setText(R.string.form_text_mycar_log_drivedistance);

        llCarName = (LinearLayout) view.findViewById(R.id.LinearLayoutCarName);
        tvCarName = (TextView) view.findViewById(R.id.TextViewCarName);

        llRegNo = (LinearLayout) view.findViewById(R.id.LinearLayoutRegNo);
        tvRegNo = (TextView) view.findViewById(R.id.TextViewRegNo);

        llSelType = (LinearLayout) view.findViewById(R.id.LinearLayoutSelType);
        tvSelType = (TextView) view.findViewById(R.id.TextViewSelType);

        llGbookTotalDate = (LinearLayout) view.findViewById(R.id.LinearLayoutGbookTotalDate);
        tvGbookTotalDate = (TextView) view.findViewById(R.id.TextViewGbookTotalDate);
        tvGbookTotalDateHeader = (TextView) view.findViewById(R.id.TextViewGbookTotalDateHeader);

        // set login informations
        setloginInfo();

        // check user class
        checkUserClass(view);
    }

    /**
     * set login informations
     */
    private void setloginInfo() {
        // car name
        String getCarName = AppMain.getGBookUser().getCarName();

        // A null or empty value hides the whole row instead of showing a blank label; the
        // registration number and start date rows follow the same rule.
        if (getCarName != null && !getCarName.equals("")) {
            tvCarName.setText(getCarName);
        } else {
            llCarName.setVisibility(LinearLayout.GONE);
        }

        // Car Number
        String getCarNumber = AppMain.getGBookUser().getRegNo();

        if (getCarNumber != null && !getCarNumber.equals("")) {
            tvRegNo.setText(getCarNumber);
        } else {
            llRegNo.setVisibility(LinearLayout.GONE);
        }

        // GBookTotalDate
        String strTelemaContractStartDate = AppMain.getGBookUser().getTelemaContractStartDate();

        if (strTelemaContractStartDate != null && !strTelemaContractStartDate.equals("")) {
            tvGbookTotalDateHeader.setText(R.string.form_text_mycar_log_tconnecttotaldate);
            // setUsedDate returns the day count as text, or an empty string for a value that is
            // not eight numeric characters, in which case the row stays visible with an empty
            // value.
            tvGbookTotalDate.setText(setUsedDate(strTelemaContractStartDate));
        } else {
            llGbookTotalDate.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * set login informations2
     */
    public void callSetloginInfo2(ArrayList<FormItem> arrFormItem){
        // The list is stored even when no view exists, but rows are rebuilt only when getView() is
        // non-null; a later onCreateView replaces this list with the one from the arguments.
        arrDrivingMonitorInfo = arrFormItem;

        // call this function to reset vehicle information when calendar retrive car info on refresh
        if(null != getView()){
            setloginInfo2(getView());
        }
    }

    private void setloginInfo2(View view) {
        LinearLayout llDriveMonitor = (LinearLayout) view.findViewById(R.id.LinearLayoutDriveMonitor);

        // Clearing first makes repeated calls rebuild the rows rather than append duplicates; with
        // a null or empty list the method returns right after, leaving the section empty.
        llDriveMonitor.removeAllViews();

        int iArrSize = 0;

        // sort odometer info by disp sequence
        if (arrDrivingMonitorInfo != null && arrDrivingMonitorInfo.size() > 0) {
            iArrSize = arrDrivingMonitorInfo.size();

            // Bubble sort ascending by getMyCarInfoDispSeq; items swap only when strictly greater,
            // so items with equal sequence keep their relative order.
            for (int i = 0; i < iArrSize - 1; i++) {
                for (int j = 1; j < (iArrSize - i); j++) {
                    if (arrDrivingMonitorInfo.get(j - 1).getMyCarInfoDispSeq() > arrDrivingMonitorInfo.get(j).getMyCarInfoDispSeq()) {
                        FormItem fitemTmp = arrDrivingMonitorInfo.get(j - 1);

                        arrDrivingMonitorInfo.set(j - 1, arrDrivingMonitorInfo.get(j));
                        arrDrivingMonitorInfo.set(j, fitemTmp);
                    }
                }
            }
        } else {
            return;
        }

        for (int i = 0; i < iArrSize; i++) {
            FormItem item = arrDrivingMonitorInfo.get(i);

            if (item != null) {
                String sMycarInfoType = item.getMyCarInfoType();

                // Null items are skipped, but getMyCarInfoData() and getMyCarInfoType() are
                // dereferenced directly, so every non-null item needs both.
                if (item.getMyCarInfoData().equals(STR_NO_DETECTED)) {
                    setOther(view, item, (String)getResources().getText(R.string.form_msg_not_able_to_detect));
                } else {
                    if (sMycarInfoType.equals(STR_FUGAGE)) {
                        // fuel
                        // fuel image
                        setFuel(view, item);
                    } else {
                        // other data
                        String str = "";
                        String myCarInfoData = item.getMyCarInfoData();

                        // set text by text formating
                        if (sMycarInfoType.equals(STR_RAGE) && myCarInfoData.equals(STR_RAGE_65535)) {
                            str = getString(R.string.form_msg_supply_with_oil);
                        } else {
                            // Data without a dot passes whole through Utility.insertComma, with
                            // the unit appended.
                            if (item.getMyCarInfoData().indexOf(".") == -1) {
                                str = Utility.insertComma(item.getMyCarInfoData()) + item.getMyCarInfoUnit();
                            } else {

                                // Example: ODO data "12345.6" keeps only insertComma("12345") plus
                                // unit; TRIPA data "12345.6" keeps ".6" after the integer part;
                                // data "123." splits into one element, so strTemp is used.
                                String[] strArray = item.getMyCarInfoData().split("\\.");
                                String strTemp = Utility.insertComma(strArray[0]) + item.getMyCarInfoUnit();

                                if (sMycarInfoType.equals(STR_ODO) || sMycarInfoType.equals(STR_RAGE)) {
                                    // integer part only
                                    str = strTemp;

                                } else {
                                    if (strArray.length > 1) {
                                        str = Utility.insertComma(strArray[0]) + "." + strArray[1] + item.getMyCarInfoUnit();
                                    } else {
                                        str = strTemp;
                                    }
                                }
                            }
                        }

                        // set other view
                        setOther (view, item, str);
                    }
                }
            }
        }
    }

    /**
     * Other information view set
     *
     * @param view
     * @param item
     * @param str
     */
    private void setOther(View view, FormItem item, String str) {
        // view inflater
        LayoutInflater inflater = null;
        // Each call inflates a fresh row and appends it to LinearLayoutDriveMonitor, so the order
        // of calls sets the order of rows.
        inflater = LayoutInflater.from(getActivity());

        View formItemView = null;

        // view inflate
        formItemView = inflater.inflate(R.layout.formitem_mycarinfo_row, null);

        // label set
        TextView mLabel = (TextView) formItemView.findViewById(R.id.itemLabel);
        if (mLabel != null) {
            String labelText = item.getMyCarInfoTypeName();

            if (labelText != null && !labelText.equals("")) {
                mLabel.setText(labelText);
                mLabel.setVisibility(View.VISIBLE);
            } else {
                mLabel.setVisibility(View.GONE);
            }
        }

        // text set
        TextView listValue = (TextView) formItemView.findViewById(R.id.itemText);

        // show/hide value
        if (item.visible == 0) {
            // more than 20 bytes
            if (item.getMyCarInfoData().trim().getBytes().length >= 21) {
                // smaller font size
                listValue.setTextSize(11);
                listValue.setTextColor(getActivity().getResources().getColorStateList(android.R.color.black));
            }
            // str is parsed as HTML, so markup or entities in the data or unit are rendered rather
            // than shown as typed.
            listValue.setText(Html.fromHtml(str), TextView.BufferType.SPANNABLE);
        } else {
            listValue.setVisibility(View.GONE);
        }


        // add
        LinearLayout llDriveMonitor = (LinearLayout) view.findViewById(R.id.LinearLayoutDriveMonitor);
        llDriveMonitor.addView(formItemView);
    }

    private void setFuel(View view, FormItem item) {
        // view inflater
        LayoutInflater inflater = null;
        inflater = LayoutInflater.from(getActivity());

        View formItemView = null;

        // view inflate
        formItemView = inflater.inflate(R.layout.formitem_mycarinfo_fugage_row, null);

        // label set
        TextView mLabel = (TextView) formItemView.findViewById(R.id.itemLabel);
        if (mLabel != null) {
            String labelText = item.getMyCarInfoTypeName();
            if (labelText != null && !labelText.equals("")) {
                mLabel.setText(labelText);
                mLabel.setGravity(Gravity.CENTER);
                mLabel.setVisibility(View.VISIBLE);
            } else {
                mLabel.setVisibility(View.GONE);
            }
        }

        // LinearLayout
        LinearLayout residualValueImgContainer = (LinearLayout) formItemView
                .findViewById(R.id.linearLayoutImageViewResidualValue);

        // imageView
        ImageView splitVaule = (ImageView) formItemView
                .findViewById(R.id.ImageViewResidualValue);

        // Residual value image set
        int rest = Utility.parseInt(item.getMyCarInfoData());
        if (residualValueImgContainer != null && splitVaule != null) {
            if (rest > 100) {
                rest = 100;
            }

            if (rest > 30 && rest <= 100) {
                splitVaule.setBackgroundResource(R.drawable.lx_mycar_fuel_blue);
            } else if (rest > 15 && rest <= 30) {
                splitVaule.setBackgroundResource(R.drawable.lx_mycar_fuel_yellow);
            } else if (rest <= 15) {
                splitVaule.setBackgroundResource(R.drawable.lx_mycar_fuel_red);
            }

            // The empty share becomes right padding, so a fuller tank leaves a wider image; a
            // negative reading gives more than 100 here and hides the container instead.
            rest = 100 - rest;

            if (rest >= 0 && rest <= 100) {
                // set padding (pading-left,padding-top,padding-right,padding-bottom )
                residualValueImgContainer
                        .setPadding(0, 13, Utility.dip2px(rest, getActivity()), 10);
            } else {
                residualValueImgContainer.setVisibility(View.INVISIBLE);
            }
        }

        // add
        LinearLayout llDriveMonitor = (LinearLayout) view.findViewById(R.id.LinearLayoutDriveMonitor);
        llDriveMonitor.addView(formItemView);
    }

    /**
     * To be changed according to the user classification setting
     *
     * @param view
     */
    private void checkUserClass(View view) {
        // get user classification
        switch (AppMain.getGBookUser().getUserClassfication()) {
            // The first case falls through to the second, so both run the same body; any other
            // classification closes the host activity without loading cached data or monitor rows.
            case TCONNECT_DCM:

            case TCONNECT_MOBILE: {
                // Only main function
                setUserInfoFromLacal();

                setloginInfo2(view);
                break;
            }

            default:
                mParentActivity.finish();
                break;
        }

    }

    /**
     * set user information from local
     */
    private void setUserInfoFromLacal() {
        // cached car information
        MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(getActivity());
        // Only the top cached car info entry is read, and the helper is closed before its data is
        // used.
        MyCarLogItemCarInfo carInfoData = cacheHelper.getTopCacheCarInfoData();
        cacheHelper.close();

        if (carInfoData != null) {
            // set local information
            setCarImageData(carInfoData);

            // get average fuel cost
            String sumAverageFuelCost = carInfoData.getAverageFuelCostSummary();

            if (sumAverageFuelCost != null && !sumAverageFuelCost.equals("")) {
                // format number
                sumAverageFuelCost = Utility.formatMycarLogNumber(sumAverageFuelCost, false,
                        false, 3, 2);
                rlAverageFuelCost.setVisibility(View.VISIBLE);
                tvAverageFuelCost.setText(sumAverageFuelCost);
                vSeparator.setVisibility(View.VISIBLE);
            } else {
                rlAverageFuelCost.setVisibility(View.INVISIBLE);
                vSeparator.setVisibility(View.INVISIBLE);
            }

            // get distance
            String sumDistance = carInfoData.getDistanceSummary();

            if (sumDistance != null && !sumDistance.equals("")) {
                // format number
                sumDistance = Utility.formatMycarLogNumber(sumDistance, true, true, 7, 0);
                tvDistance.setText(sumDistance);
            } else {
                // no distance
                tvDistance.setText(R.string.form_text_mycar_log_hyphen);
            }

            // selected type
            String selType = carInfoData.getSelTyp();

            if (selType != null && !selType.equals("")) {
                llSelType.setVisibility(View.VISIBLE);
                tvSelType.setText(selType);
            } else {
                llSelType.setVisibility(View.GONE);
            }
        } else {
            // no value
            rlAverageFuelCost.setVisibility(View.INVISIBLE);
            vSeparator.setVisibility(View.INVISIBLE);
            tvDistance.setText(R.string.form_text_mycar_log_hyphen);

            llSelType.setVisibility(View.GONE);

            // set image
            imageList = new ArrayList<MyCarLogItemImage>();
            MyCarLogItemImage carInfoImage = new MyCarLogItemImage("", "98");
            imageList.add(carInfoImage);
            mPagerAdapter = new MyCarLogImagePagerAdapter(this.getActivity(),
                    imageList, "", Utility.getDisplayWidth(getActivity()), false);
            vpImage.setAdapter(mPagerAdapter);
        }
    }

    /**
     * myCar image info set
     *
     * @param carInfoData
     */
    private void setCarImageData(MyCarLogItemCarInfo carInfoData) {
        // capture to all images
        imageList = carInfoData.getImageList();

        ArrayList<MyCarLogItemImage> carImageListTemp = new ArrayList<MyCarLogItemImage>();
        ArrayList<MyCarLogItemImage> mTemp = new ArrayList<MyCarLogItemImage>();
        MyCarLogItemImage carImage = null;
        int c = 0;
        boolean imgCarFlag = false;

        for (int j = 0; j < imageList.size(); j++) {

            if (imageList.get(j).getType().equals("2")) {
                // get other images count
                ++c;
            } else if (imageList.get(j).getType().equals("1")) {
                carImage = imageList.get(j);
                imgCarFlag = true;
            }
        }

        // Position 0 holds the car image, or a type "98" entry when no type "1" exists; every
        // other entry follows in its original order, so carImageListTemp always has at least one
        // element.
        if (imgCarFlag == false) {
            MyCarLogItemImage isNull = new MyCarLogItemImage("", "98");
            carImageListTemp.add(isNull);
        } else {
            carImageListTemp.add(carImage);
        }

        for (int j = 0; j < imageList.size(); j++) {
            // get values other than car image
            if (!imageList.get(j).getType().equals("1")) {
                carImageListTemp.add(imageList.get(j));
            }
        }

        boolean isHideFlg = isHideFlg();

        mTemp = new ArrayList<MyCarLogItemImage>(carImageListTemp);

        // whether image display is limited or not judged
        if (isHideFlg) {
            // Removes index 0 once, since k is 0 only on the first pass; the hidden list therefore
            // starts after the car slot.
            for (int k = 0; k < carImageListTemp.size(); k++) {
                if (k == 0) {
                    // remove default image
                    mTemp.remove(0);
                }
            }

            // Example in hidden mode: a car plus two type "2" images leaves mTemp with two entries
            // and c at 2, so a type "99" entry is appended.
            if (mTemp.size() <= 3 && c <= 3) {
                mTemp.add(new MyCarLogItemImage("", "99"));
            }
        } else {
            // Five or more entries switch the activity to hidden mode and re-read the flag, so the
            // adapter below receives mTemp without its first entry.
            if (mTemp.size() >= 5) {
                mTemp.remove(0);
                ((MyCarLogSubActivity) getActivity()).setHideDefaultimage(true);

                isHideFlg = isHideFlg();
            }
        }

        // set default image
        if (carImageListTemp.size() < 4 && c < 3) {
            carImageListTemp.add(new MyCarLogItemImage("", "99"));
        }

        imageList = carImageListTemp;

        if (isHideFlg) {
            mPagerAdapter = new MyCarLogImagePagerAdapter(getActivity(), mTemp, "",
                    Utility.getDisplayWidth(getActivity()), true);
        } else {
            mPagerAdapter = new MyCarLogImagePagerAdapter(getActivity(), imageList, "",
                    Utility.getDisplayWidth(getActivity()), true);
        }

        vpImage.setAdapter(mPagerAdapter);

        int imagePosition = 0;
        int currentPosition = 0;

        try {
            // The position comes from the cache; a null or non-numeric value leaves it at 0.
            imagePosition = Integer.valueOf(carInfoData.getImageposition());
        } catch (Exception e) {
        }

        currentPosition = imagePosition + 1;

        MyCarLogSubActivity myCarLogSubActivity = ((MyCarLogSubActivity) getActivity());

        // Outside gallery view, a saved position whose next index equals the list size moves to
        // one before the type "99" entry. Example: [car, a, b, 99] with saved 3 gives
        // currentPosition 4, equal to size 4, and the "99" at index 3 sets position 2.
        if (!myCarLogSubActivity.getGalleryView()) {
            if (isHideFlg) {
                for (int i = 0; i < mTemp.size(); i++) {
                    if (mTemp.get(i).getType().equals("99")
                            && currentPosition == mTemp.size()) {
                        imagePosition = i - 1;
                    }
                }
            } else {
                for (int i = 0; i < imageList.size(); i++) {
                    if (imageList.get(i).getType().equals("99")
                            && currentPosition == imageList.size()) {
                        imagePosition = i - 1;
                    }
                }
            }
        } else {
            // The gallery flag is cleared only on every second call, with mCheckView tracking
            // which call this is.
            if (mCheckView == 1) {
                myCarLogSubActivity.setGalleryView(false);
                mCheckView = 0;
            } else {
                mCheckView = 1;
            }
        }

        // The bound uses imageList even when the adapter holds the shorter mTemp; a position at or
        // past imageList's size falls back to page 0.
        if (imagePosition >= imageList.size()) {
            vpImage.setCurrentItem(0);
        } else {
            vpImage.setCurrentItem(imagePosition);
        }
    }

    /**
     * get use day
     *
     * @param strDate
     * @return
     */
    public String setUsedDate(String strDate) {
        // Expects YYYYMMDD and returns the whole days from that date until now as text; null, a
        // wrong length or non-numeric parts give an empty string.
        String strResult = "";

        if (strDate != null) {
            // parameter is expected as YYYYMMDD
            if (strDate.length() == 8) {
                try {
                    int year = Integer.valueOf(strDate.substring(0, 4));
                    // Calendar months are zero-based, hence the minus one; the day of month is
                    // used as given.
                    int month = Integer.valueOf(strDate.substring(4, 6)) - 1;
                    int date = Integer.valueOf(strDate.substring(6, 8));

                    // set date
                    Calendar startCalendar = Calendar.getInstance();
                    // set keeps the current hour, minute, second and millisecond, so the
                    // difference below is whole days plus the milliseconds between the two
                    // getInstance calls. Example: a start eight days back gives 8 * 86400000 plus
                    // a little, truncated to 8.
                    startCalendar.set(year, month, date);

                    // calculate difference
                    long diffms = Calendar.getInstance().getTimeInMillis()
                            - startCalendar.getTimeInMillis(); // ms

                    // convert to day
                    int diffday = (int) (diffms / (1000 * 60 * 60 * 24));
                    // Division truncates toward zero, so a start date tomorrow yields 0 and dates
                    // further ahead give negative counts.
                    strResult = String.valueOf(diffday);
                } catch (Exception ex) {
                }
            }
        }

        return strResult;
    }

    /**
     * Refresh image
     *
     * @param imagePath
     * @param type
     */
    public void refreshImage(String imagePath, String type) {
        // type selects the action: C adds imagePath as a type "2" image, D removes entries with
        // that path, DD rebuilds only the hidden list, and DA returns to the first page without
        // changing the list.
        if (null != imageList) {
            ArrayList<MyCarLogItemImage> imageListTemp = new ArrayList<MyCarLogItemImage>();
            ArrayList<MyCarLogItemImage> mTemp = new ArrayList<MyCarLogItemImage>();

            // add image
            if (type.equals("C")) {
                boolean isHideFlg = isHideFlg();
                mTemp = new ArrayList<MyCarLogItemImage>(imageList);

                if (isHideFlg) {
                    // In hidden mode the new image goes at the end, type "99" entries are dropped,
                    // and a single "99" is re-added when four or fewer entries remain.
                    mTemp.add(new MyCarLogItemImage(imagePath, "2"));

                    for (int k = 0; k < mTemp.size(); k++) {
                        MyCarLogItemImage imageData = mTemp.get(k);

                        // get values other than default image
                        if (!imageData.getType().equals("99")) {
                            imageListTemp.add(imageData);
                        }
                    }

                    // set default image
                    if (imageListTemp.size() <= 4) {
                        imageListTemp.add(new MyCarLogItemImage("", "99"));
                    }

                    // Clearing mTemp makes the adapter step below rebuild it from imageListTemp
                    // minus its first entry.
                    mTemp.clear();

                } else {
                    for (int k = 0; k < imageList.size(); k++) {
                        MyCarLogItemImage imageData = imageList.get(k);

                        // Outside hidden mode the new image is inserted before each type "99"
                        // entry; example: [car, a, 99] becomes [car, a, p, 99]. A list with no
                        // "99" entry gets no new image.
                        if (imageData.getType().equals("99")) {
                            // insert before the default image
                            imageListTemp.add(new MyCarLogItemImage(imagePath, "2"));
                        }

                        imageListTemp.add(imageData);
                    }
                }

                // Outside hidden mode, a result of more than four entries loses the one at index
                // 4.
                if (imageListTemp.size() > 4 && !isHideFlg) {
                    imageListTemp.remove(4);
                }

            } else if (type.equals("D")) {
                // Entries with a matching path and all type "99" entries are dropped; the loop
                // stops at four kept entries, so the check below always appends one type "99"
                // entry.
                for (int k = 0; k < imageList.size(); k++) {
                    MyCarLogItemImage imageData = imageList.get(k);

                    // capture some files
                    if (!imageData.getImage().equals(imagePath)
                            && !imageData.getType().equals("99")) {
                        imageListTemp.add(imageData);
                    }

                    if (imageListTemp.size() >= 4) {
                        break;
                    }

                }

                // set the default image
                if (imageListTemp.size() <= 4) {
                    imageListTemp.add(new MyCarLogItemImage("", "99"));
                }

            } else if (type.equals("DD")) {
                // imageListTemp is the same object as imageList, so the full list stays unchanged
                // and only mTemp, the hidden-mode list, is built.
                imageListTemp = imageList;

                for (int k = 0; k < imageList.size(); k++) {

                    MyCarLogItemImage imageData = imageList.get(k);

                    // capture some files
                    if (!imageData.getType().equals("99")) {
                        mTemp.add(imageData);
                    }

                    // At k 0 the first element of mTemp is removed, matching the hidden list in
                    // setCarImageData, which omits the first slot.
                    if (k == 0) {
                        mTemp.remove(0);
                    }

                    if (mTemp.size() >= 4) {
                        break;
                    }
                }

                // set the default image
                if (mTemp.size() <= 4) {
                    mTemp.add(new MyCarLogItemImage("", "99"));
                }

            } else if (type.equals("DA")) {
                // img
                // set cache information
                MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(getActivity());
                cacheHelper.updateImagePosition(0);
                cacheHelper.close();

                // vpImage set
                imageListTemp = imageList;
                mCurrentIndex = 0;
                vpImage.setCurrentItem(0);
            }

            // Without an adapter nothing below runs, so imageList and the cache keep their
            // previous values; a type other than C, D, DD or DA reaches here with imageListTemp
            // empty.
            if (mPagerAdapter != null) {

                imageList = imageListTemp;

                // In hidden mode an empty mTemp is rebuilt as imageListTemp without its first
                // entry; DD arrives with mTemp already filled and skips the rebuild.
                if (isHideFlg()) {
                    if (mTemp.size() <= 0) {
                        mTemp = new ArrayList<MyCarLogItemImage>(imageListTemp);

                        if (imageListTemp.size() > 0) {
                            mTemp.remove(0);
                        }
                    }

                    mPagerAdapter.setList(mTemp);
                } else {
                    mPagerAdapter.setList(imageList);
                }

                mPagerAdapter.notifyDataSetChanged();

                // display the current row
                vpImage.setCurrentItem(mCurrentIndex, false);

                // update local cache
                MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(getActivity());
                // The full list, not the hidden mTemp, is written to the cache.
                cacheHelper.saveImageList(imageList);
                cacheHelper.close();
            }
        }

    }

    /**
     * Whether the display is limited or not is judged
     *
     * @return true: display limit, false: unlimited
     */
    public boolean isHideFlg() {

        // Read from the activity on every call, so a change through setHideDefaultimage takes
        // effect at once; a caller that keeps the result in a local sees the older value until it
        // calls again.
        return ((MyCarLogSubActivity) getActivity())
                .getHideDefaultimage();
    }

}
