/*
 * A frame layout with two image views, one for a direction sign and one for a pedestrian sign,
 * which show drawables chosen by resource id and cached per id.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGBOOK.navi.R;

public class DirectionSign extends FrameLayout {
	
	public static final int NULL_IMAGE = -1;
	private ImageView directionSignImg;
	private ImageView pedestrianSignImg;
	private Map<Integer, Drawable> imageMap = new HashMap<Integer, Drawable>();
	public DirectionSign(Context context, AttributeSet attrset) {
		super(context, attrset);
		// NULL_IMAGE maps to null, so passing it clears the image without any resource lookup.
		imageMap.put(NULL_IMAGE, null);
	}
	
	public void setDirectionSign(int id) {
		setImage(directionSignImg, id);
	}
	
	public void setPedestrianSign(int id) {
		setImage(pedestrianSignImg, id);
	}

	@Override
	protected void onFinishInflate() {
		// The setters need these views, so they can be called only after inflation has finished.
		directionSignImg = (ImageView) findViewById(R.id.direction_sign_img);
		pedestrianSignImg = (ImageView) findViewById(R.id.pedestrian_sign_img);
	}

	private void setImage(ImageView view, int id) {
		Drawable drawableImg;
		if (!imageMap.containsKey(id)) {
			Resources resources = getContext().getResources();
			// Each resource id is loaded once; later calls reuse the same Drawable instance, even
			// across the two image views.
			drawableImg = resources.getDrawable(id);
			imageMap.put(id, drawableImg);
		} else {
			drawableImg = imageMap.get(id);
		}
		view.setImageDrawable(drawableImg);
	}
}
