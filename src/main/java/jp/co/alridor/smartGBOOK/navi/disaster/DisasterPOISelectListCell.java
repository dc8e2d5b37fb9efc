/*
 * Row view for the disaster genre list: it inflates its item layout into itself and keeps the
 * icon, genre label and toggle, which the list adapter fills through the setters and switchOn.
 */
package jp.co.alridor.smartGBOOK.navi.disaster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.io.InputStream;

import jp.co.alridor.smartGBOOK.navi.R;

public class DisasterPOISelectListCell extends RelativeLayout
{
    ToggleButton toggleButton;
    TextView genreName;
    ImageView poiIcon;
    Context mContext;
    
    public DisasterPOISelectListCell(Context context)
    {
        // Both shorter constructors chain to the three-argument one, which does all the inflation.
        this(context, null);
    }

    public DisasterPOISelectListCell(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DisasterPOISelectListCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this cell and the
        // findViewById calls below find them.
        inflater.inflate(R.layout.disaster_navi_select_list_item, this, true);
        poiIcon = (ImageView)findViewById(R.id.poi_icon);
        genreName = (TextView)findViewById(R.id.poi_genre_name);
        toggleButton = (ToggleButton)findViewById(R.id.switch_disp_poi);
    }
    
    public void setTitle(String title)
    {
        this.genreName.setText(title);
    }
    
    public void setIcon(String fileName)
    {
        try
        {
            // Icons are read from the assets NaviResource folder; if the file is missing, the
            // IOException is ignored and the view keeps its previous bitmap, which on a recycled
            // cell is the earlier row's icon.
            InputStream iconFile = this.mContext.getResources().getAssets().open("NaviResource/" + fileName);
            
            Bitmap bitmap = BitmapFactory.decodeStream(iconFile);
            iconFile.close();
            this.poiIcon.setImageBitmap(bitmap);
        }
        catch (IOException exception)
        {
            // 何もしない
        }
    }
    
    public void switchOn(boolean on)
    {
        // setChecked calls the registered change listener when the state actually changes.
        this.toggleButton.setChecked(on);
    }
    
    public boolean switchIsOn()
    {
        return this.toggleButton.isChecked();
    }
    
    public void setToggleListener(CompoundButton.OnCheckedChangeListener listener)
    {
        this.toggleButton.setOnCheckedChangeListener(listener);
    }
}
