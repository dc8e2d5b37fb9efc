/*
 * Shows the cached images of one day in a ViewPager that opens on the tapped image, and lets the
 * user delete the image on screen. onCreate reads the date and image name, and initialization
 * builds the image list from the cached day record. Delete opens a confirmation dialog, whose
 * handler calls registImage to send a "D" request. On the success code, updateImagePager removes
 * the image from the list, the adapter, the cache directory and the cached day record.
 * mCurrentDayIndex is shared by all these steps as the index of the page on screen.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogCacheHelper;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogImagePagerAdapter;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemDay;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemImage;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogXmlParser;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

public class MyCarLogImageActivity extends BaseFormActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager vpImage;
	private MyCarLogImagePagerAdapter mPagerAdapter;

	private Button buttonDelete;

    /**
     * The eight-character year-month-day string is used as the cache lookup key, the cache
     * subdirectory name and the title source.
     */
    private String mDayDate = null;
    String mImageName = null;
    ArrayList<MyCarLogItemImage> imageList = null;
	/**
	 * Index into imageList of the page on screen. It starts at the tapped image, follows swipes
	 * through the scroll-state callback, and picks the image to delete.
	 */
	private int mCurrentDayIndex = 0;



	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		mDayDate = formParams.getString("mycarlogViewDate");
		mImageName = formParams.getString("mycarlogViewImageName");
		initialization();
	}

	@Override
	protected void resetControls() {
		super.resetControls();


		// The pager's page changes are reported to this activity; onPageScrollStateChanged keeps
		// the page index up to date.
		vpImage = (ViewPager) findViewById(R.id.ViewPagerImage);
		vpImage.setOnPageChangeListener(this);


		buttonDelete = (Button) findViewById(R.id.ButtonDelete);
		buttonDelete.setOnClickListener(this);
	}




	@Override
	public void onClick(View view) {

		super.onClick(view);


		// The confirmation dialog opens only while the index still points inside the current list.
		if (view.getId() == R.id.ButtonDelete) {
			if (mCurrentDayIndex < imageList.size()) {
				showDeleteComfirmDialog(R.string.dlg_msg_delete_dayimage_data);
			}

	}
	}

	@Override
	public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
	}

	@Override
	public void onPageSelected(final int arg0) {
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
		// 1: dragging started, 0: scrolling settled
		if (state == 1) {
			// onPageSelected does nothing, so the index is read here: once when dragging starts
			// and again when the pager settles.
			mCurrentDayIndex = vpImage.getCurrentItem();
		} else if (state == 0) {
			if (mCurrentDayIndex != vpImage.getCurrentItem()) {
				mCurrentDayIndex = vpImage.getCurrentItem();
			}
		}
	}


	/**
	 * Sets the formatted date as the title, turns the day's stored image names into items and
	 * opens the pager on the tapped one.
	 */
	private void initialization() {

		setTitle(formatYMDDate(mDayDate));

		MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(MyCarLogImageActivity.this);

		MyCarLogItemDay dayItem = cacheHelper.getDayDataByDate(mDayDate);


		if((dayItem != null) ){

			ArrayList<String> imageListStr = dayItem.getImageList();

			imageList = new ArrayList<MyCarLogItemImage>();


			for (int i = 0; i < imageListStr.size(); i++) {

				// If the tapped name is absent, the index stays 0; if it appears twice, the last
				// match wins.
				if (imageListStr.get(i).equals(mImageName)) {
					mCurrentDayIndex = i;
				}

				MyCarLogItemImage itemTemp = new MyCarLogItemImage(imageListStr.get(i), "");
				imageList.add(itemTemp);



			}
			if (imageList != null) {

				mPagerAdapter = new MyCarLogImagePagerAdapter(this, imageList, mDayDate, Utility.getDisplayWidth(this), true);
				// The adapter is set before setCurrentItem so that the starting page already
				// exists.
				vpImage.setAdapter(mPagerAdapter);

				vpImage.setCurrentItem(mCurrentDayIndex);
			}
        }







		cacheHelper.close();






	}





	private void showErrorDialog(int errMessageId) {
		DialogFactory.show(MyCarLogImageActivity.this,
				DialogFactory.DialogType.ERROR, errMessageId);
	}


	private void showDeleteComfirmDialog(final int resourceId) {

		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any other result from the confirmation dialog deletes nothing.
				if (msg.what == 1) {
					// The index is read when the user confirms, so it is the page showing at that
					// moment.
					MyCarLogItemImage item = imageList.get(mCurrentDayIndex);
					// "D" requests deletion of the image
					registImage(mDayDate, item.getImage(), "D");

				}
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION,
				resourceId, mHandler);

	}

	private void registImage(final String strDayDate, final String strImageName, final String strType) {
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == 0) {
					MyCarLogXmlParser myCarLogXmlParser = new MyCarLogXmlParser();
					String result = myCarLogXmlParser.parseMyCarLogResult(MyCarLogImageActivity.this, msg.obj.toString());

					if (result.equals("000000")) {
						// The list and cache change only on "000000"; any other result leaves them
						// untouched and shows an error.
						updateImagePager(strDayDate,strImageName);
					} else{
						if ((msg.obj != null) && (msg.obj != "")) {
							showErrorDialog(R.string.dlg_msg_delete_image_error);
						} else {
							showErrorDialog(R.string.dlg_msg_get_http_error);
						}
					}
				}
			}
		};


		// The request sends the date, the image name, the type and an empty fourth argument.
		new AsyncTaskManager(this, "16005",
				mHandler, true, false).execute(strDayDate, strImageName, strType, "");
	}

	/**
	 * Keeps every image whose name differs from the deleted one and joins the remaining names with
	 * ";". For example, deleting b from a, b, c leaves the list [a, c] and the string "a;c".
	 */
	private void updateImagePager(final String strDayDate, final String strimageName) {
		String strImageListStr = "";
		ArrayList<MyCarLogItemImage> imageListInit = new ArrayList<MyCarLogItemImage>();
		for(int i=0; i<imageList.size(); i++){
			ArrayList<MyCarLogItemImage> imageListTemp = imageList;
			String str = imageListTemp.get(i).getImage();
			if (!str.equals(strimageName)) {
				imageListInit.add(imageListTemp.get(i));
				if (strImageListStr.equals("")) {
					strImageListStr = str;
				} else {
					strImageListStr = strImageListStr + ";" + str;
				}
			}
		}

		imageList = imageListInit;


		mPagerAdapter.setList(imageList);
		mPagerAdapter.notifyDataSetChanged();

		// The index stays put, so the image that followed now shows. Removing the last of three
		// images, at index 2, leaves a size of 2 and moves to index 1.
		if (mCurrentDayIndex < imageList.size()) {
			vpImage.setCurrentItem(mCurrentDayIndex);
		} else {
			vpImage.setCurrentItem(mCurrentDayIndex-1);
		}

		// The image file cached under cacheDir/date/name is removed if it exists.
		File file = new File(getCacheDir().getPath() + "/" + strDayDate + "/" + strimageName);
		if (file.exists() == true) {
			file.delete();
		}

		MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(MyCarLogImageActivity.this);

		// The joined string replaces the day's stored image list; removing every image stores an
		// empty string.
		cacheHelper.updateDayImageList(strDayDate, strImageListStr);

		cacheHelper.close();

	}

	/**
	 * Turns an eight-digit year-month-day string into "Y年 M月D日" plus a full-width space and the
	 * weekday name, with the month and day printed without leading zeros. A wrong length, null or
	 * non-numeric input returns "".
	 */
	private String formatYMDDate(final String str) {
		// The labels start with Sunday, matching Calendar.DAY_OF_WEEK values 1 to 7, which is why
		// the index is nDayofWeek - 1.
		String[] youbi = { "日曜日", "月曜日", "火曜日", "水曜日", "木曜日", "金曜日", "土曜日" };

		String strFormOutput = "";

		if (str != null && str.length() == 8) {

			try {
				int nYear = Integer.parseInt(str.substring(0, 4));
				int nMonth = Integer.parseInt(str.substring(4, 6)) - 1;
				int nDay = Integer.parseInt(str.substring(6, 8));

				Calendar cal = Calendar.getInstance();
				cal.set(nYear, nMonth, nDay);
				int nDayofWeek = cal.get(Calendar.DAY_OF_WEEK);
				String strDay = youbi[nDayofWeek - 1];

				strFormOutput = String.valueOf(nYear) + "年 "
						+ String.valueOf(nMonth + 1) + "月" + String.valueOf(nDay) + "日" + "　" + strDay;

			} catch (Exception e) {
				strFormOutput = "";
			}
		}

		return strFormOutput;

	}









	/**
	 * Returns true without inflating a menu, so this screen adds no option items of its own.
	 */
	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu) {
		return true;
	}


}
