/*
 * Shows the photos for one car-log date as ViewPager pages and routes taps on them back to the
 * hosting activity. For each page, instantiateItem inflates a layout and picks click listeners
 * from the item's photo type code. Photos are loaded asynchronously by MyCarLogDownloaderTask,
 * except the add placeholder, which uses a fixed drawable. A tap on a photo toggles its delete
 * button. Delete and add actions open a dialog from DialogFactory, and the dialog's Handler
 * callback calls registImage, registDefaultImage or openGallery on the activity, chosen by its
 * concrete type. The cache folder for the date is pruned of files not in the list at construction
 * (when requested) and on every setList.
 */
package jp.co.alridor.smartGBOOK.launcher.mycarlog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.MyCarLogInfoActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarLogSubActivity;
import jp.co.alridor.smartGBOOK.activity.MyCarLogTopActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory.DialogType;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogDownloaderTask.MyCarLogDownloaderTaskType;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

public class MyCarLogImagePagerAdapter extends PagerAdapter {
    private Activity mActivity;
    private ArrayList<MyCarLogItemImage> mImageList;
    private String date;
    private int width;
    private int height;

    /**
     * Mode codes passed to the activity: "C" goes with openGallery for a new photo, "D" with
     * registImage for deletion, and "DA" and "DD" with registDefaultImage to add or delete a
     * default image.
     */
    public static final String REGIST_MODE_CREATE           = "C";
    public static final String REGIST_MODE_DELETE           = "D";
    public static final String REGIST_MODE_DEFAULT_ADD      = "DA";
    public static final String REGIST_MODE_DEFAULT_DELETE   = "DD";

    public static final int maxImagesize = 4;
    /**
     * Compared with MyCarLogItemImage.getType() in instantiateItem: "2" is a user photo with a
     * delete button, "99" the add placeholder, and "1" and "98" default images that can be deleted
     * only when type_11flg is false.
     */
    public static final String PHOTO_TYPE_DEFAULT = "1";
    public static final String PHOTO_TYPE_NORMAL = "2";
    public static final String PHOTO_TYPE_ADD = "99";
    public static final String PHOTO_TYPE_11 = "98";

    private LayoutInflater mInflater;
    /**
     * Checked first by all four listeners, so setClickAble(false) makes every tap on every page do
     * nothing until it is set back to true.
     */
    private boolean clickAble = true;

    /**
     * Static, so it is shared by all adapter instances, and each instantiateItem call overwrites
     * it from the current user's classification.
     */
    public static boolean type_11flg = false;

    /**
     * v is the page's root view, so findViewById returns that page's own delete button, and each
     * tap flips it between visible and invisible.
     */
    private OnClickListener onViewClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (!clickAble) {
                return;
            }
            
            Button deleteBtn = (Button) v.findViewById(R.id.buttonDelete);
            if (deleteBtn.getVisibility() == View.INVISIBLE) {
                deleteBtn.setVisibility(View.VISIBLE);
            } else {
                deleteBtn.setVisibility(View.INVISIBLE);
            }
        }
    };
    
    private OnClickListener onDeleteClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (!clickAble) {
                return;
            }
            
            // The tag is the image file name that instantiateItem stored on the button.
            String fileName = (String) v.getTag();
            showDeleteComfirmDialog(
                    R.string.dlg_msg_delete_dayimage_data, fileName);
        }
    };
    /**
     * Same gate and tag as the normal delete listener, but the confirmation leads to
     * registDefaultImage with "DD" instead of registImage.
     */
    private OnClickListener onDefaultDeleteClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (!clickAble) {
                return;
            }
            
            String fileName = (String) v.getTag();
            showDefaultDeleteComfirmDialog(
                    R.string.dlg_msg_delete_dayimage_data, fileName);
        }
    };
    
    /**
     * In Top and Sub activities, getHideDefaultimage decides the path: when true, a choice dialog
     * offers gallery or default image; otherwise the gallery opens at once. Info activities always
     * go straight to the gallery.
     */
    private OnClickListener onAddClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (!clickAble) {
                return;
            }
            boolean addFlg;
            if (mActivity instanceof MyCarLogTopActivity) {
                addFlg = ((MyCarLogTopActivity) mActivity).getHideDefaultimage();
    
                if (addFlg) {
                    String fileName = (String) v.getTag();
                    // Both sides of this size check call showChoiceDialog with the same file name,
                    // so the list size does not change the result.
                    if (4 <= mImageList.size()) {
                        showChoiceDialog(fileName);
                    }else{
                        showChoiceDialog(fileName);
                    }
                    
                } else {
                    ((MyCarLogTopActivity) mActivity).openGallery(date,
                            REGIST_MODE_CREATE);
                }
            }else if(mActivity instanceof MyCarLogInfoActivity) {
                ((MyCarLogInfoActivity) mActivity).openGallery(date,
                        REGIST_MODE_CREATE);
            } else if (mActivity instanceof MyCarLogSubActivity){
                addFlg = ((MyCarLogSubActivity) mActivity).getHideDefaultimage();
    
                if (addFlg) {
                    String fileName = (String) v.getTag();
                    if (4 <= mImageList.size()) {
                        showChoiceDialog(fileName);
                    }else{
                        showChoiceDialog(fileName);
                    }
                    
                    
                } else {
                    ((MyCarLogSubActivity) mActivity).openGallery(date,
                            REGIST_MODE_CREATE);
                }
            }

        }
    };
    
    /**
     * Stores the collaborators for page creation. If activity is null it returns before setting
     * any field. Any exception thrown inside is logged rather than passed to the caller.
     */
    public MyCarLogImagePagerAdapter(Activity activity,
            ArrayList<MyCarLogItemImage> list, String strDate, int intWidth,
            boolean isReCache) {
        try {
            Log4z.trace("> >" + "ここでよくヌルポイントで落ちる：");
            Log4z.trace("> >" + "activity：" + activity);
            Log4z.trace("> >" + "list：" + list);
            Log4z.trace("> >" + "strDate：" + strDate);
            Log4z.trace("> >" + "intWidth：" + intWidth);
            if (activity == null){
                Log4z.warn("> >" + "ここでよくヌルポイントで落ちるのでとばす：");
                return;
            }

            mInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mActivity = activity;
            mImageList = list;
            date = strDate;
            width = intWidth;
            // The layout-size override in instantiateItem runs only when height is non-zero, and
            // here it is set to zero.
            height = 0;
            clickAble = true;

            // Pruning here, before any page loads, removes cached files for photos that are no
            // longer in the list.
            if (isReCache) {
                reCacheImageFolder();
            }
        } catch (Exception e) {
            Log4z.error("> >" + e);
        }
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // position is always below getCount(), which is mImageList.size(), so it can index the
        // list directly.
        MyCarLogItemImage myCarLog = mImageList.get(position);
                
        View itemView = mInflater.inflate(
                R.layout.fragment_mycarlog_image_layout, null);
        itemView.setTag(myCarLog.getImage());
        try{
            // G_BOOK_DCM and G_BOOK_MOBILE users set the flag to true. Every other classification,
            // and any exception during the lookup, sets it to false.
            switch (AppMain.getGBookUser().getUserClassfication()) {
            case G_BOOK_DCM:
            case G_BOOK_MOBILE:
                type_11flg = true;
                break;
            default:
                type_11flg = false;
            }    
        }catch(Exception e ){
            type_11flg = false;
        }
        Button btnDelete = (Button)itemView.findViewById(R.id.buttonDelete);
        btnDelete.setTag(myCarLog.getImage());
        // Default ("1") and "98" items get listeners only when type_11flg is false and the host is
        // a Top or Sub activity. In every other case, including any unlisted type, the page has no
        // listeners and ignores taps.
        if (myCarLog.getType().equals(PHOTO_TYPE_NORMAL)) {
            itemView.setOnClickListener(onViewClickListener);
            btnDelete.setOnClickListener(onDeleteClickListener);
        } else if(myCarLog.getType().equals(PHOTO_TYPE_ADD)) {
            itemView.setOnClickListener(onAddClickListener);
        } else if(myCarLog.getType().equals(PHOTO_TYPE_DEFAULT)){
            if(!type_11flg){
                if (mActivity instanceof MyCarLogTopActivity) {
                    itemView.setOnClickListener(onViewClickListener);
                    btnDelete.setOnClickListener(onDefaultDeleteClickListener);
                } else if (mActivity instanceof MyCarLogSubActivity){
                    itemView.setOnClickListener(onViewClickListener);
                    btnDelete.setOnClickListener(onDefaultDeleteClickListener);
                }
            }
        }else if(myCarLog.getType().equals(PHOTO_TYPE_11)){
            if(!type_11flg){
                if (mActivity instanceof MyCarLogTopActivity) {
                    itemView.setOnClickListener(onViewClickListener);
                    btnDelete.setOnClickListener(onDefaultDeleteClickListener);
                } else if (mActivity instanceof MyCarLogSubActivity){
                    itemView.setOnClickListener(onViewClickListener);
                    btnDelete.setOnClickListener(onDefaultDeleteClickListener);
                }
            }
        }
        
        // Every new page starts with its delete button hidden, and onViewClickListener reveals it.
        btnDelete.setVisibility(View.INVISIBLE);

        ImageView imageView =  (ImageView)itemView.findViewById(R.id.imageViewImage);
        // The placeholder needs no download. Any other type is fetched into imageView by a task
        // given the date, the item, the target width and the ImagePager task type.
        if (myCarLog.getType().equals(PHOTO_TYPE_ADD)) {
            imageView.setImageResource(R.drawable.main_nophoto);
        }else{
            if (height != 0) {
                ViewGroup.LayoutParams lp;
                lp = imageView.getLayoutParams();
                lp.width = width;
                lp.height = height;
                imageView.requestLayout();
            }
            MyCarLogDownloaderTask MyCarLogDownloaderTask = new MyCarLogDownloaderTask(
                    mActivity, imageView, date, myCarLog, width,
                    MyCarLogDownloaderTaskType.ImagePager);
            MyCarLogDownloaderTask.execute();
        }
        
        ((ViewPager) container).addView(itemView);
        return itemView;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so it can be cast and removed
        // directly.
        View vIt = (View) object;
         
        ImageView iv = (ImageView) vIt.findViewById(R.id.imageViewImage);
        if(iv!=null)
        {
         // Setting resource 0 clears the drawable, so the ImageView stops holding the loaded image
         // before the view is removed.
         iv.setImageResource(0);
         Log4z.info("Recycle:"+position);
        }
    
        ((ViewPager) container).removeView(vIt);
    }
    
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager discard and rebuild every page when the data set
        // changes, so a list swapped in by setList is fully redrawn.
        return POSITION_NONE;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the views themselves, so equality is enough to match them.
        return view.equals(object);
    }

    @Override
    public int getCount() {
        int cnt = 0;
        
        // A null list, as after a constructor that returned early, gives zero pages instead of
        // throwing.
        if (mImageList != null) {
            cnt = mImageList.size();
            Log4z.trace("> >","sizeをセット");
        }else{
            Log4z.trace("> >","mImageList：nullでした。");
        }

        Log4z.trace("> >","mImageList.size()：" + cnt);
        return cnt;
    }

    /**
     * Replaces the list and prunes the cache folder against it. It does not notify the pager of
     * the change.
     */
    public void setList(ArrayList<MyCarLogItemImage> list) {
        mImageList = list;

        reCacheImageFolder();
    }

    public void setClickAble(boolean flg) {
        clickAble = flg;
    }
    
    // Deletes cached image files that are no longer in the image list
    private void reCacheImageFolder() {
        // The folder is cacheDir/<date>, or cacheDir/MYCARLOG when date is null or empty.
        String basePath = "MYCARLOG";
        if (date != null && !date.equals("")) {
            basePath = date;
        }
        File file = new File(mActivity.getCacheDir().getPath() + "/" + basePath);
        if (file.exists()) {
            ArrayList<String> fileNames = new ArrayList<String>();
            // Example: the list names a.jpg and b.jpg, and the folder holds a.jpg and c.jpg; only
            // c.jpg is missing from fileNames, so only c.jpg is deleted.
            for (int i=0; i<mImageList.size(); i++) {
                fileNames.add(mImageList.get(i).getImage());
            }
            if (file.isDirectory()) {
                File[] allFiles = file.listFiles();
                // listFiles returns null when the directory cannot be read, and pruning then
                // simply stops.
                if (allFiles != null) {
                    for (int i = 0; i < allFiles.length; i++) {
                        String name = allFiles[i].getName();
                        if (name != null && !name.equals("")) {
                            if (!fileNames.contains(name)) {
                                File deleteFile = new File(mActivity.getCacheDir().getPath() + "/" + basePath + "/" + name);
                                if (deleteFile.exists()) {
                                    deleteFile.delete();
                                }
                            }
                        }
                    }
                }
            }
            
        }
    }
    
    /**
     * The confirmation dialog reports its result through this Handler. Only message 1 acts, asking
     * whichever of the three activity types hosts the adapter to delete the file with mode "D".
     * Any other message is ignored.
     */
    @SuppressLint("HandlerLeak")
    private void showDeleteComfirmDialog(int resId, final String fileName) {
        // Built without a Looper argument, so it binds to the calling thread's looper, here the UI
        // thread that ran the click listener.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    if (mActivity instanceof MyCarLogTopActivity) {
                        ((MyCarLogTopActivity) mActivity).registImage(date,
                                fileName, REGIST_MODE_DELETE);
                    } else if (mActivity instanceof MyCarLogInfoActivity) {
                        ((MyCarLogInfoActivity) mActivity).registImage(date,
                                fileName, REGIST_MODE_DELETE);
                    } else if (mActivity instanceof MyCarLogSubActivity){
                        ((MyCarLogSubActivity) mActivity).registImage(date,
                                fileName, REGIST_MODE_DELETE);
                    }
                    break;
                }
                
            }
        };
        DialogFactory.show(mActivity, DialogType.CONFIRMATION, resId, handler);

    }
    
    /**
     * Like the normal delete confirmation, but it reaches only Top and Sub activities and calls
     * registDefaultImage with "DD".
     */
    @SuppressLint("HandlerLeak")
    private void showDefaultDeleteComfirmDialog(int resId, final String fileName) {
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    if (mActivity instanceof MyCarLogTopActivity) {
                        ((MyCarLogTopActivity) mActivity).registDefaultImage(
                                date, fileName, REGIST_MODE_DEFAULT_DELETE);
                    } else if (mActivity instanceof MyCarLogSubActivity){
                        ((MyCarLogSubActivity) mActivity).registDefaultImage(
                                date, fileName, REGIST_MODE_DEFAULT_DELETE);
                    }
                    break;
                }
                
            }
        };
        DialogFactory.show(mActivity, DialogType.CONFIRMATION, resId, handler);

    }

    /**
     * The choice dialog sends message 1 to open the gallery for a new photo, or message 0 to
     * register the tapped default image with "DA". It acts only in Top and Sub activities.
     */
    public void showChoiceDialog(final String fileName) {
    	@SuppressLint("HandlerLeak")
        Handler handler = new Handler(){
    		public void handleMessage(Message msg) {
    			if(msg.what == 1){
    				if (mActivity instanceof MyCarLogTopActivity) {
                        ((MyCarLogTopActivity) mActivity).openGallery(date,
                                REGIST_MODE_CREATE);
                    } else if (mActivity instanceof MyCarLogSubActivity){
                        ((MyCarLogSubActivity) mActivity).openGallery(date,
                                REGIST_MODE_CREATE);
                    }
    			}else if(msg.what == 0){
    				if (mActivity instanceof MyCarLogTopActivity) {
                        ((MyCarLogTopActivity) mActivity).registDefaultImage(date,
                                fileName, REGIST_MODE_DEFAULT_ADD);
                    } else if (mActivity instanceof MyCarLogSubActivity){
                        ((MyCarLogSubActivity) mActivity).registDefaultImage(date,
                                fileName, REGIST_MODE_DEFAULT_ADD);
                    }
    			}
    		}
    	};
    	  DialogFactory.showDefaultAddDialog(mActivity, handler);
    }
    /**
     * Uses the IMAGE_GET_DEFAULT dialog type. Message 1 adds the named default image with "DA" in
     * a Top or Sub activity, and other messages are ignored.
     */
    @SuppressLint("HandlerLeak")
    private void showDefaultAddComfirmDialog(int resId, final String fileName) {
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    
                    if (mActivity instanceof MyCarLogTopActivity) {
                        ((MyCarLogTopActivity) mActivity).registDefaultImage(
                                date, fileName, REGIST_MODE_DEFAULT_ADD);
                    } else if (mActivity instanceof MyCarLogSubActivity){
                        ((MyCarLogSubActivity) mActivity).registDefaultImage(
                                date, fileName, REGIST_MODE_DEFAULT_ADD);
                    }
                    
                    
                    break;
                }
                
            }
        };
        DialogFactory.show(mActivity, DialogType.IMAGE_GET_DEFAULT, resId, handler);

    }
}
