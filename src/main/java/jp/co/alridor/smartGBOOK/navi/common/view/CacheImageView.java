/*
 * ImageView that remembers the Drawable produced for each resource id. Repeated setImageResource
 * calls with an id already seen reuse that Drawable instead of loading the resource again.
 * clearCache forgets every entry, so the next call for each id loads it afresh.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public class CacheImageView extends ImageView {

    private Map<Integer, Drawable> mResouceIdMap = new HashMap<Integer, Drawable>();

    public CacheImageView(Context context) {
        super(context);
    }

    public CacheImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void clearCache () {
    	mResouceIdMap.clear();
    }

    @Override
    public void setImageResource(int resId) {
        if (mResouceIdMap.containsKey(resId)) {
            setImageDrawable(mResouceIdMap.get(resId));
        } else {
            super.setImageResource(resId);
            // Stores what the ImageView now holds, so later calls for this id get back this same
            // Drawable object.
            mResouceIdMap.put(resId, getDrawable());
        }
    }
}
