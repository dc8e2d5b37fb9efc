/*
 * Loads one image for a car log pager into an ImageView. It prefers a file already cached under
 * the app cache directory and otherwise fetches the image through AuthConnector into that same
 * file. The constructor fixes the cache path from the date, or the fixed folder name, plus the
 * item's image name. onPreExecute shows the cached copy and cancels the task, or shows a
 * placeholder, and doInBackground then downloads and reloads from the cache file for
 * onPostExecute. Decoding is downsampled against width, and items of type "1" are centred onto a
 * background image.
 */
package jp.co.alridor.smartGBOOK.launcher.mycarlog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

public class MyCarLogDownloaderTask extends AsyncTask<Object, Object, Bitmap> {
	private Activity activity;
	private ImageView imageView;
	/**
	 * Target size in pixels; every decode divides the larger image side by it to get inSampleSize,
	 * and ImagePager downloads request it as the image width.
	 */
	private int width;
	private MyCarLogItemImage item;
	private String date;

	/**
	 * Cache file shared by the download, which is given this path, and getCacheImage, which reads
	 * it back.
	 */
	private String filePath;
	
	private MyCarLogDownloaderTaskType type;

	enum MyCarLogDownloaderTaskType {
		DayPager,
		ImagePager
	}

	
	/**
	 * Cache subfolder used when no date is given.
	 */
	public final static String MYCARLOG_FOLDER = "MYCARLOG";

	/**
	 * Leaves every field unset; saveCacheImage uses only its parameters and getViewPagerHeight
	 * sets activity and width itself.
	 */
	public MyCarLogDownloaderTask() {
	}

	public MyCarLogDownloaderTask(Activity activity, ImageView imageView,
			String date, MyCarLogItemImage item, int width, MyCarLogDownloaderTaskType type) {
		this.activity = activity;
		this.imageView = imageView;
		this.date = date;
		this.item = item;
		this.width = width;
		this.type = type;
		
		String folder;
		
		// A null or empty date falls back to MYCARLOG_FOLDER, so images with a date are kept in a
		// folder named by that date.
		if(this.date != null && !this.date.equals(""))
			folder = this.date;
		else
			folder = MYCARLOG_FOLDER;

		File dir = new File(activity.getCacheDir().getPath() + "/"	+ folder);
		if (!dir.exists()) {
			dir.mkdir();
		}
		this.filePath = dir.getPath() + "/"	+ item.getImage();
		
		
	}

	@Override
	protected void onPreExecute() {
		Bitmap bitmap = getCacheImage();
		if (bitmap != null) {
			if(imageView != null){
				imageView.setImageBitmap(bitmap);
			}
			// A cache hit cancels the task, so doInBackground returns null at once and AsyncTask
			// skips onPostExecute.
			cancel(true);
		} else {
			if(imageView != null){
				// The placeholder stays until the download finishes; for DayPager
				// getAppDefaultImage returns null, so the view is cleared instead.
				imageView.setImageBitmap(getAppDefaultImage());
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		}
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		if (isCancelled())
			return null;

		return getWebImage();
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (imageView != null && result != null) {
			imageView.setImageBitmap(null);
			imageView.setImageBitmap(result);
		}
	}

	private Bitmap getWebImage() {
		Bitmap resultBitmap = null;
		try {
			MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(activity);
			String vin = cacheHelper.getVIN();
			cacheHelper.close();

			int imageWidth;
			
			if(type == MyCarLogDownloaderTaskType.DayPager){
				// DayPager requests the image with no width bound, while ImagePager requests it at
				// the view width.
				imageWidth = Integer.MAX_VALUE;
			}else{
				imageWidth = width;
			}
			
			// Only a return value of 1 leads to reading the image back from filePath; any other
			// value cancels the task and leaves the result null.
			if (AuthConnector.getInstance().requestGetImage(activity, vin, date, item,imageWidth,filePath) == 1) {
				resultBitmap = getCacheImage();
			} else {
				cancel(true);
			}
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError is only logged and the task is not cancelled, so onPostExecute
			// still runs with null and leaves the placeholder.
			Log4z.info(item.getImage()+" OutOfMemoryError");
		} catch (Exception e) {
			cancel(true);
		}
		return resultBitmap;
	}

	private Bitmap getCacheImage() {
		Bitmap resultBitmap = null;
		try {

			// Items of type "98" never load an image and cancel the task.
			if (item.getType().equals("98")) {
				cancel(true);
				return null;
			} else {
				File file = new File(filePath);
				if (file.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The first pass reads only the dimensions, so the sample size is chosen
					// before pixels are allocated; for example, a 2000x1500 file with width 720
					// gives inSampleSize 2000/720 = 2.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath, options);
					int imgWidth = options.outWidth;
					int imgHeight = options.outHeight;

					if (width < Math.max(imgWidth, imgHeight)) {
						options.inSampleSize = Math.max(imgWidth, imgHeight)
								/ width;
					}
					options.inJustDecodeBounds = false;
					resultBitmap = BitmapFactory.decodeFile(filePath, options);

					// Type "1" images are composed onto the background; mixBitmap recycles the
					// decoded bitmap it is given, so only its returned bitmap may be used
					// afterwards.
					if (item.getType().equals("1")){
						Bitmap mixbmst = mixBitmap(resultBitmap);
						resultBitmap = mixbmst.copy(Bitmap.Config.ARGB_8888, true);
						if(mixbmst != null){
							mixbmst.recycle();
						}
					}
				}
			}

		} catch (Exception e) {
			resultBitmap = null;
		}

		return resultBitmap;
	}

	private Bitmap mixBitmap(Bitmap thumbnail) {
		Bitmap bitmap = null;
		Bitmap newthumbnail = null;
		Bitmap bmp = null;
		Bitmap result = null;

		try {
			bmp = getBackgroundImage();

			// create bitmap for DRAW
			int w = bmp.getWidth();
			int h = bmp.getHeight();

			int bw = thumbnail.getWidth();
			int bh = thumbnail.getHeight();

			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			// create canvas for DRAW
			Canvas canvas = new Canvas(bitmap);

			// create scale
			float scale = 1;
			// Picks the smaller ratio so the whole thumbnail fits inside the background; for
			// example, a 720x1280 background and a 1000x500 image give ratios 0.72 and 2.56, so
			// scale is 0.72, the size is 720x360, and it is drawn at (0, 460).
			if ((float) w / (float) bw < (float) h / (float) bh) {
				scale = (float) w / (float) bw;
			} else {
				scale = (float) h / (float) bh;
			}

			int nw = Math.round((float) bw * scale);
			int nh = Math.round((float) bh * scale);

			// draw bitmap for background
			canvas.drawBitmap(bmp, 0, 0, null);

			// create bitmap for thumbnail
			newthumbnail = ThumbnailUtils.extractThumbnail(thumbnail, nw, nh);

			// draw bitmap for thumbnail
			canvas.drawBitmap(newthumbnail, (w - nw) / 2, (h - nh) / 2, null);

			// Copied because the finally block recycles the drawing bitmap, the background, the
			// scaled thumbnail and the caller's input.
			result = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		} catch (Exception e) {
			result = null;
		} finally {
			if (thumbnail != null)
				thumbnail.recycle();
			if (bmp != null)
				bmp.recycle();

			if (newthumbnail != null)
				newthumbnail.recycle();

			if (bitmap != null)
				bitmap.recycle();
		}

		return result;
	}

	private Bitmap getBackgroundImage() {
		Bitmap resultBitmap = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.main_bg, options);
			int imgWidth = options.outWidth;
			int imgHeight = options.outHeight;

			if (width < Math.max(imgWidth, imgHeight)) {
				// The background is downsampled by the same width rule as cached images.
				options.inSampleSize = Math.max(imgWidth, imgHeight) / width;
			}

			options.inJustDecodeBounds = false;
			resultBitmap = BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.main_bg, options);
		} catch (Exception e) {
			cancel(true);
		}

		return resultBitmap;
	}

	private Bitmap getAppDefaultImage() {
		Bitmap resultBitmap = null;
		
		// DayPager gets no placeholder image.
		if(type == MyCarLogDownloaderTaskType.DayPager){
			return null;
		}
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.main_tconnect, options);
			int imgWidth = options.outWidth;
			int imgHeight = options.outHeight;

			if (width < Math.max(imgWidth, imgHeight)) {
				options.inSampleSize = Math.max(imgWidth, imgHeight) / width;
			}

			options.inJustDecodeBounds = false;
			resultBitmap = BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.main_tconnect, options);
		} catch (Exception e) {
			cancel(true);
		}

		return resultBitmap;
	}

	/**
	 * Re-encodes the image at filePath, downsampled against width, as a quality-100 JPEG named
	 * fileName in the cache subfolder localPath; a missing source file returns without writing
	 * anything.
	 */
	public void saveCacheImage(Activity activity, String localPath,
			String filePath, String fileName, int width) {
		FileOutputStream fos = null;
		Bitmap fgbmp = null;

		try {
			File file = new File(filePath);

			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);
				int imgWidth = options.outWidth;
				int imgHeight = options.outHeight;

				if (width < Math.max(imgWidth, imgHeight)) {
					options.inSampleSize = Math.max(imgWidth, imgHeight)
							/ width;
				}

				options.inJustDecodeBounds = false;
				fgbmp = BitmapFactory.decodeFile(filePath, options);
			} else {
				return;
			}

			File dirSub = new File(activity.getCacheDir().getPath() + "/"
					+ localPath);
			if (!dirSub.exists()) {
				dirSub.mkdir();
			}

			fos = new FileOutputStream(dirSub.getAbsolutePath() + "/" + fileName);
			fgbmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (fgbmp != null)
					fgbmp.recycle();
			} catch (IOException e) {
			}
		}
	}

	public int getViewPagerHeight(Activity activity) {
		this.activity = activity;
		this.width = Utility.getDisplayWidth(activity);
		Bitmap bmp = null;
		int height = 0;

		try {
			bmp = getAppDefaultImage();
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			// Height keeps the placeholder's aspect ratio at display width in integer arithmetic;
			// for example, 1080 wide with a 600x400 image gives 1080*400/600 = 720, and any
			// failure gives 0.
			height = this.width * h / w;
		} catch (Exception e) {
			height = 0;
		} finally {
			if (bmp != null)
				bmp.recycle();
		}

		return height;
	}
}
