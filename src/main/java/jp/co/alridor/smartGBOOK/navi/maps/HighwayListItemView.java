/*
 * Shows one highway guide entry as a list row: a facility sign icon, the point name, distance,
 * remaining time, an optional toll charge and up to five service icons. Callers give the row an
 * icon cache with setIconCacheMap, then fill it with setHighwayGuideInfo, which passes the entry's
 * fields to the private setters for each view. Service icons come from the shared cache when
 * present; otherwise they are built from native icon data and stored in that cache for later rows.
 * The layout variant, distance font size and icon size limits all follow the same test: hdpi
 * density and not landscape mode.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ImageManager;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScreenAdapter;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZDGHighwayGuideInfo;
import jp.co.alridor.smartGBOOK.navi.data.ZLandmarkData_t;

/**
 * List row view whose child views come from an inflated layout; the fields below hold those
 * children, so every setter assumes the constructor has run.
 */
public class HighwayListItemView extends RelativeLayout {
    private ImageView mSignImageView;
    private TextView mPointName;
    private TextView mDistanceTextView;
    private TextView mRequiredTimeTextView;
    private TextView mTollChargeYenTextView;
    private ImageView mCurrentIcon;
    private ImageView mBackGround;
    private ImageView mImgSAPA1;
    private ImageView mImgSAPA2;
    private ImageView mImgSAPA3;
    private ImageView mImgSAPA4;
    private ImageView mImgSAPA5;
    private ImageView mImgSAPA6;
    private ImageView mImgSAPA7;
    private ImageView mImgSAPA8;

    /**
     * Entry shown last; setHighwayGuideInfo compares its service codes with the next entry's to
     * decide whether to rebuild the icons.
     */
    private ZDGHighwayGuideInfo mHighwayGuideInfo;
    /**
     * Set only by setLastInterChange and read only by isLastInterChange; setHighwayGuideInfo takes
     * its own flag and does not update this field.
     */
    private boolean mLastInterChange;
    /**
     * Cache of service icons keyed by genre code; the caller supplies it and may share it between
     * rows. It must be set before any entry with service codes is shown, because setSAPA reads
     * from it and writes to it without a check.
     */
    private Map<Integer, Bitmap> iconCacheMap = null;
    /**
     * Kept so that setDistance and setSAPA can repeat the hdpi density test after construction.
     */
    private Context context;

    public HighwayListItemView(Context context) {
        this(context, null);
    }

    public HighwayListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The hdpi portrait layout must define the same view ids as the default one, since the lookups
     * below do not check which layout was inflated.
     */
    public HighwayListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
            inflater.inflate(R.layout.highway_list_item_port_hdpi, this, true);
        } else {
            inflater.inflate(R.layout.highway_list_item, this, true);
        }

        mSignImageView = (ImageView) findViewById(R.id.sign_image);
        mPointName = (TextView) findViewById(R.id.point_name);
        mDistanceTextView = (TextView) findViewById(R.id.distance);
        mRequiredTimeTextView = (TextView) findViewById(R.id.required_time);
        mTollChargeYenTextView = (TextView) findViewById(R.id.toll_charge);

        mCurrentIcon = (ImageView) findViewById(R.id.current_image);
        mBackGround = (ImageView) findViewById(R.id.highway_item_bg);

        mImgSAPA1 = (ImageView) findViewById(R.id.sa_1);
        mImgSAPA2 = (ImageView) findViewById(R.id.sa_2);
        mImgSAPA3 = (ImageView) findViewById(R.id.sa_3);
        mImgSAPA4 = (ImageView) findViewById(R.id.sa_4);
        mImgSAPA5 = (ImageView) findViewById(R.id.sa_5);
        mImgSAPA6 = (ImageView) findViewById(R.id.sa_6);
        mImgSAPA7 = (ImageView) findViewById(R.id.sa_7);
        mImgSAPA8 = (ImageView) findViewById(R.id.sa_8);
        // All eight service slots start empty, so a row shows no leftover images before its first
        // entry is set.
        mImgSAPA1.setImageDrawable(null);
        mImgSAPA2.setImageDrawable(null);
        mImgSAPA3.setImageDrawable(null);
        mImgSAPA4.setImageDrawable(null);
        mImgSAPA5.setImageDrawable(null);
        mImgSAPA6.setImageDrawable(null);
        mImgSAPA7.setImageDrawable(null);
        mImgSAPA8.setImageDrawable(null);
    }

    public void setIconCacheMap(Map<Integer, Bitmap> iconCacheMap) {
		this.iconCacheMap = iconCacheMap;
	}

    public ZDGHighwayGuideInfo getHighwayGuideInfo() {
        return mHighwayGuideInfo;
    }

    /**
     * The lastInterChange argument only chooses the sign image and toll display; it is not stored.
     * The entry object is kept by reference and can be changed here.
     */
    public void setHighwayGuideInfo(ZDGHighwayGuideInfo highwayGuideInfo, boolean lastInterChange) {
        ZDGHighwayGuideInfo tmpHighwayGuideInfo = mHighwayGuideInfo;
        mHighwayGuideInfo = highwayGuideInfo;

        // A remaining distance with zero minutes is raised to one minute in the caller's object.
        // For example, 300 m and 0 min is shown as 1 min, while 0 m and 0 min stays 0.
        if (mHighwayGuideInfo.getUlnRestTimeMinute() == 0 && mHighwayGuideInfo.getUlnDistMeter() != 0) {
            mHighwayGuideInfo.setUlnRestTimeMinute(1);
        }
        setSingImage(mHighwayGuideInfo.getIKindCode(), lastInterChange);
        setPointName(mHighwayGuideInfo.getSzName());
        setDistance(mHighwayGuideInfo.getUlnDistMeter());
        setRequiredTime(mHighwayGuideInfo.getUlnRestTimeMinute());
        // The icons are kept only when both code arrays are non-null and equals holds; for int[]
        // that is a reference comparison, so a new array with the same codes still clears and
        // rebuilds the icons.
        if (tmpHighwayGuideInfo != null && tmpHighwayGuideInfo.getUnSAPAServiceCode() != null
                && mHighwayGuideInfo != null && mHighwayGuideInfo.getUnSAPAServiceCode() != null
                && mHighwayGuideInfo.getUnSAPAServiceCode().equals(tmpHighwayGuideInfo.getUnSAPAServiceCode())) {
        } else {
            // All eight slots are cleared first, so an entry with fewer codes than the last one
            // leaves no old icons behind.
            mImgSAPA1.setImageDrawable(null);
            mImgSAPA2.setImageDrawable(null);
            mImgSAPA3.setImageDrawable(null);
            mImgSAPA4.setImageDrawable(null);
            mImgSAPA5.setImageDrawable(null);
            mImgSAPA6.setImageDrawable(null);
            mImgSAPA7.setImageDrawable(null);
            mImgSAPA8.setImageDrawable(null);

            int[] temp = mHighwayGuideInfo.getUnSAPAServiceCode();
            int outCount = temp == null ? 0 : temp.length;
            for (int i = 0; i < outCount; i++) {
                // Only the first five codes are drawn, into slots 0 to 4; with seven codes, the
                // sixth and seventh are skipped and sa_6 to sa_8 stay empty.
                if (i < 5) {
                    int genreCode = temp[i];
                    setSAPA(i, genreCode);
                }
            }
        }
    }

    public boolean isCurrentVisible() {
        return mCurrentIcon.getVisibility() == VISIBLE;
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the icon's space stays reserved and the row
     * layout does not shift.
     */
    public void setCurrnetVisible(boolean visible) {
        if (visible) {
            mCurrentIcon.setVisibility(VISIBLE);
        } else {
            mCurrentIcon.setVisibility(INVISIBLE);
        }
    }

    public boolean isLastInterChange() {
        return mLastInterChange;
    }

    /**
     * Stores the flag and sets the bck_fw background resource.
     */
    public void setLastInterChange(boolean lastInterChange) {
        mLastInterChange = lastInterChange;
        if (mLastInterChange) {
            mBackGround.setImageResource(R.drawable.bck_fw);
        } else {
            mBackGround.setImageResource(R.drawable.bck_fw);
        }
    }

    /**
     * The toll text is hidden first and made visible again only through setTollChargeYen, so rows
     * that are not toll gates never show an old charge.
     */
    private void setSingImage(int iKindCode, boolean lastInterChange) {
        mTollChargeYenTextView.setVisibility(GONE);
        // The last interchange always gets the exit icon, whatever its kind code; a kind 4 entry
        // also shows its toll charge here.
        if (lastInterChange) {
            Log.d("HighwayListItemView", "set lastInterChange");
            mSignImageView.setImageResource(R.drawable.navi_icon_highway_exit);
            if (iKindCode == 4) {
                setTollChargeYen(mHighwayGuideInfo.getUlnTollChargeYen());
            }
        } else if (iKindCode == 32) {
            mSignImageView.setImageResource(R.drawable.navi_icon_sic);
        } else if (iKindCode == 40) {
            mSignImageView.setImageResource(R.drawable.navi_icon_sic_sa);
        } else if (iKindCode == 42) {
            mSignImageView.setImageResource(R.drawable.navi_icon_jct_sa_sic);
        } else {
            // Facility kind code selects the sign icon
            switch (iKindCode) {
                case 0x01:
                    mSignImageView.setImageResource(R.drawable.navi_icon_ic);
                    break;
                case 0x02:
                    mSignImageView.setImageResource(R.drawable.navi_icon_jct);
                    break;
                case 0x03:
                    mSignImageView.setImageResource(R.drawable.navi_icon_jct_ic);
                    break;
                case 0x04:
                    mSignImageView.setImageResource(R.drawable.navi_icon_toll);
                    // Toll gates are the only non-exit entries that show a charge; this reads
                    // mHighwayGuideInfo, which setHighwayGuideInfo assigns before it calls this
                    // method.
                    setTollChargeYen(mHighwayGuideInfo.getUlnTollChargeYen());
                    break;
                case 0x08:
                    mSignImageView.setImageResource(R.drawable.navi_icon_sa);
                    break;
                case 0x09:
                    mSignImageView.setImageResource(R.drawable.navi_icon_sa_ic);
                    break;
                case 0x0A:
                    mSignImageView.setImageResource(R.drawable.navi_icon_jct_sa);
                    break;
                case 0x0B:
                    mSignImageView.setImageResource(R.drawable.navi_icon_jct_sa_ic);
                    break;
                case 0x10:
                    mSignImageView.setImageResource(R.drawable.navi_icon_pa);
                    break;
                case 0x11:
                    mSignImageView.setImageResource(R.drawable.navi_icon_pa_ic);
                    break;
                case 0x12:
                    mSignImageView.setImageResource(R.drawable.navi_icon_jct_pa);
                    break;
                case 0x13:
                    mSignImageView.setImageResource(R.drawable.navi_icon_jct_pa_ic);
                    break;
                case 0x30:
                    mSignImageView.setImageResource(R.drawable.navi_icon_sic_pa);
                    break;
                case 0x31:
                    mSignImageView.setImageResource(R.drawable.navi_icon_sic_pa);
                    break;
                case 0x32:
                    mSignImageView.setImageResource(R.drawable.navi_icon_jct_pa_sic);
                    break;
                default:
                    // Unknown kind codes clear the sign image rather than keep the previous row's
                    // icon.
                    mSignImageView.setImageDrawable(null);
                    break;
            }
        }
    }

    private void setPointName(String pointName) {
        mPointName.setText(pointName);
    }

    /**
     * CommonLib formats the metres into text; the last argument is 15 on hdpi portrait and 20
     * otherwise, matching the two inflated layouts.
     */
    private void setDistance(long distance) {
        String distanceText = CommonLib.getFormatGuideDistance(distance);
        if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
            CommonLib.setDistenceText(mDistanceTextView, distanceText, 15);
        } else {
            CommonLib.setDistenceText(mDistanceTextView, distanceText, 20);
        }
    }

    private void setRequiredTime(long time) {
        // When both native checks return true, a fixed placeholder is shown instead of the
        // formatted minutes.
        if (NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()
                && NaviRun.GetNaviRunObj().JNI_DG_IsActiveRSLinkMaxedOut()) {
            mRequiredTimeTextView.setText("  --:-- ");
        } else {
            mRequiredTimeTextView.setText(CommonLib.getFormatGuideMinute(time));
        }
    }

    /**
     * The result depends on the sign of the charge: 1200 gives "￥1200"; a value above
     * Integer.MAX_VALUE or below zero gives "￥---"; exactly zero keeps "---" with no yen sign.
     */
    private void setTollChargeYen(long tollChargeYen) {
        String str = "---";
        if (tollChargeYen > 0) {
            if (tollChargeYen <= Integer.MAX_VALUE) {
                str = "\uffe5" + String.valueOf(tollChargeYen);
            } else {
                str = "\uffe5---";
            }
        } else {
            if (tollChargeYen < 0) {
                str = "\uffe5---";
            }
        }
        mTollChargeYenTextView.setText(str);
        // Visibility is set to VISIBLE every time, undoing the GONE set at the start of
        // setSingImage.
        mTollChargeYenTextView.setVisibility(VISIBLE);
    }

    /**
     * Draws one service icon into slot i (0 to 7). It looks up the genre code in the cache and
     * builds and caches the bitmap only on a miss.
     */
    private void setSAPA(int i, int genreCode) {
        Bitmap bmp = iconCacheMap.get(genreCode);
        if (bmp == null) {
            ZLandmarkData_t landMark = new ZLandmarkData_t();
            NaviRun.GetNaviRunObj().JNI_DAL_GetGenreIconData(genreCode, landMark);
            // Without pixel data, or when width and height are both zero, the method returns
            // early: no bitmap is cached and the cleared slot stays empty. If only one dimension
            // is zero, the method still goes on.
            if((landMark.getSPixRGBA32() == null) || (landMark.getSWidth() == 0&&landMark.getSHeight()==0)){
                return;
            }
            bmp = ImageManager.getImage(
                     landMark.getSPixRGBA32(), landMark.getSWidth(),
                     landMark.getSHeight());

            // A failed build is not cached, so the next lookup for this code calls the native
            // source again.
            this.iconCacheMap.put(genreCode, bmp);
        }
        if (bmp != null) {
            // Every bitmap is marked as 240 dpi on each use, including cached ones, so the
            // ImageView scales it relative to the screen density.
            bmp.setDensity(240);
        }

        switch (i) {
            case 0:
                mImgSAPA1.setVisibility(VISIBLE);
                mImgSAPA1.setImageBitmap(bmp);
                // On hdpi portrait the slot is limited to 80% of the bitmap's pixel size,
                // truncated to int; for example, 40x30 gives 32x24.
                if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
                    mImgSAPA1.setMaxHeight((int) ( bmp.getHeight() * 0.8));
                    mImgSAPA1.setMaxWidth((int) (bmp.getWidth() * 0.8));
                }
                break;
            case 1:
                mImgSAPA2.setVisibility(VISIBLE);
                mImgSAPA2.setImageBitmap(bmp);
                if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
                    mImgSAPA2.setMaxHeight((int) ( bmp.getHeight() * 0.8));
                    mImgSAPA2.setMaxWidth((int) (bmp.getWidth() * 0.8));
                }
                break;
            case 2:
                mImgSAPA3.setVisibility(VISIBLE);
                mImgSAPA3.setImageBitmap(bmp);
                if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
                    mImgSAPA3.setMaxHeight((int) ( bmp.getHeight() * 0.8));
                    mImgSAPA3.setMaxWidth((int) (bmp.getWidth() * 0.8));
                }
                break;
            case 3:
                mImgSAPA4.setVisibility(VISIBLE);
                mImgSAPA4.setImageBitmap(bmp);
                if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
                    mImgSAPA4.setMaxHeight((int) ( bmp.getHeight() * 0.8));
                    mImgSAPA4.setMaxWidth((int) (bmp.getWidth() * 0.8));
                }
                break;
            case 4:
                mImgSAPA5.setVisibility(VISIBLE);
                mImgSAPA5.setImageBitmap(bmp);
                if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
                    mImgSAPA5.setMaxHeight((int) ( bmp.getHeight() * 0.8));
                    mImgSAPA5.setMaxWidth((int) (bmp.getWidth() * 0.8));
                }
                break;
            case 5:
                mImgSAPA6.setVisibility(VISIBLE);
                mImgSAPA6.setImageBitmap(bmp);
                if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
                    mImgSAPA6.setMaxHeight((int) ( bmp.getHeight() * 0.8));
                    mImgSAPA6.setMaxWidth((int) (bmp.getWidth() * 0.8));
                }
                break;
            case 6:
                mImgSAPA7.setVisibility(VISIBLE);
                mImgSAPA7.setImageBitmap(bmp);
                if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
                    mImgSAPA7.setMaxHeight((int) ( bmp.getHeight() * 0.8));
                    mImgSAPA7.setMaxWidth((int) (bmp.getWidth() * 0.8));
                }
                break;
            case 7:
                mImgSAPA8.setVisibility(VISIBLE);
                mImgSAPA8.setImageBitmap(bmp);
                if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
                    mImgSAPA8.setMaxHeight((int) ( bmp.getHeight() * 0.8));
                    mImgSAPA8.setMaxWidth((int) (bmp.getWidth() * 0.8));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Insertion sort by getPriority, lowest value first. The strict < stops at equal priorities,
     * so equal codes keep their order. For example, [0x8801 (130), 0x4081 (50)] becomes [0x4081,
     * 0x8801] after one swap.
     */
    private void sortData(int[] data) {
        if (data != null && data.length > 0) {
            int i, index, indexPerFlag;
            for (i = 1; i < data.length; ++i) {
                index = i;
                indexPerFlag = index - 1;
                // index and indexPerFlag move left together, so the element being moved is always
                // compared with its direct left neighbour until one pass finds no swap.
                for (; index > 0; --indexPerFlag, --index) {
                    int temp = getPriority(data[index]);
                    int temp2 = getPriority(data[indexPerFlag]);
                    if (temp < temp2) {
                        swap(data, index, indexPerFlag);
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Swaps two elements in place; both indices must be inside the array.
     */
    private void swap(int[] data, int i, int j) {
        int temp = data[i];
        data[i] = data[j];
        data[j] = temp;
    }

    // Sort priority of a SA/PA service genre code; lower values sort first
    private int getPriority(int type) {
        // Several codes share one value, for example 0x8807, 0x880C and 0x880E all give 64, so
        // sortData leaves such codes in their original order.
        int priority = 0;
        switch (type) {
            case 0x2080:
                priority = 93;
                break;
            case 0x208B:
                priority = 92;
                break;
            case 0x208C:
                priority = 85;
                break;
            case 0x208E:
                priority = 84;
                break;
            case 0x2094:
                priority = 89;
                break;
            case 0x2095:
                priority = 83;
                break;
            case 0x209B:
                priority = 82;
                break;
            case 0x209E:
                priority = 88;
                break;
            case 0x20A0:
                priority = 86;
                break;
            case 0x20A4:
                priority = 81;
                break;
            case 0x20B0:
                priority = 93;
                break;
            case 0x20B1:
                priority = 91;
                break;
            case 0x20B3:
                priority = 90;
                break;
            case 0x20C9:
                priority = 87;
                break;
            case 0x20CA:
            case 0x20D3:
            case 0x20D4:
            case 0x20D5:
            case 0x20D6:
            case 0x20D7:
                priority = 93;
                break;
            case 0x4081:
                priority = 50;
                break;
            case 0x4083:
                priority = 56;
                break;
            case 0x4084:
                priority = 53;
                break;
            case 0x4085:
                priority = 49;
                break;
            case 0x4086:
                priority = 52;
                break;
            case 0x4087:
                priority = 54;
                break;
            case 0x408A:
                priority = 57;
                break;
            case 0x408B:
                priority = 55;
                break;
            case 0x408C:
            case 0x408D:
            case 0x4097:
            case 0x4099:
                priority = 58;
                break;
            case 0x4092:
                priority = 51;
                break;
            case 0x8801:
                priority = 130;
                break;
            case 0x8802:
                priority = 113;
                break;
            case 0x8803:
                priority = 99;
                break;
            case 0x8804:
                priority = 161;
                break;
            case 0x8805:
                priority = 162;
                break;
            case 0x8806:
                priority = 163;
                break;
            case 0x8807:
            case 0x880C:
            case 0x880E:
                priority = 64;
                break;
            case 0x8808:
            case 0x8811:
            case 0x8812:
                priority = 80;
                break;
            case 0x8809:
                priority = 114;
                break;
            case 0x880A:
                priority = 101;
                break;
            case 0x880B:
                priority = 177;
                break;
            case 0x880D:
                priority = 98;
                break;
            case 0x880F:
                priority = 32;
                break;
            case 0x8810:
                priority = 97;
                break;
            case 0x8814:
                priority = 16;
                break;
            case 0x8816:
                priority = 129;
                break;
            case 0x881C:
                priority = 100;
                break;
            case 0x881D:
                priority = 145;
                break;
            case 0x881E:
                priority = 146;
                break;
            case 0x881F:
                priority = 32;
                break;
            case 0x8940:
                priority = 177;
                break;
            default:
                // Codes not listed get 255, higher than every listed value (the largest is 177),
                // so sortData moves unknown codes to the end.
                priority = 255;
                break;
        }
        return priority;
    }
}
