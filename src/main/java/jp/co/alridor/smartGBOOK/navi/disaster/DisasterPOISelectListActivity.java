/*
 * Settings list of disaster-related facility genres, each row showing a label, an icon and a
 * toggle. The set of enabled genre codes is read from a file in the user data directory when the
 * screen opens, changed in place by the row toggles and rewritten in full after each real change.
 * The activity also serves as the ScrollListener for the shared ScrollTool: it reports whether
 * more rows lie above or below, pages by one screen of rows and forwards list scroll positions to
 * the tool's control listener.
 */
package jp.co.alridor.smartGBOOK.navi.disaster;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.activity.MenuBaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollControlListener;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollListener;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;

public class DisasterPOISelectListActivity extends MenuBaseActivity implements ScrollListener, OnScrollListener
{
    ListView listView;
    
    /**
     * Genre codes currently switched on; read by every row's toggle listener and passed whole to
     * settingSave.
     */
    Set<String> enableGenre;

    /**
     * Keys used in every row map of dataSourceList.
     */
    static final String LabelKey = "labelKey";
    static final String IconNameKey = "iconNameKey";
    static final String GenreCodeKey = "genreCodeKey";
    static final String DispScaleKey = "dispScaleKey";
    
    /**
     * Fixed row table whose list order is the on-screen order; each entry holds a label, an icon
     * asset base name, a genre code and a scale value saved alongside the code. Entries use
     * double-brace initialisation, so each one is an anonymous HashMap subclass.
     */
    static final List<HashMap<String, String>> dataSourceList = new ArrayList<HashMap<String, String>>(Arrays.asList(
            new HashMap<String, String>()
            {
                {
                    put(LabelKey, "広域避難所");
                    put(IconNameKey, "icon_disaster_wide_evacuation_area");
                    put(GenreCodeKey, "0900200000");
                    put(DispScaleKey, "2000");
                }
            },
            new HashMap<String, String>()
            {
                {
                    put(LabelKey, "避難所");
                    put(IconNameKey, "icon_disaster_evacuation_area");
                    put(GenreCodeKey, "0900100000");
                    put(DispScaleKey, "2000");
                }
            },
            new HashMap<String, String>()
            {
                {
                    put(LabelKey, "災害拠点病院");
                    put(IconNameKey, "icon_disaster_emergency_hospital");
                    put(GenreCodeKey, "0900300000");
                    put(DispScaleKey, "2000");
                }
            },
            new HashMap<String, String>()
            {
                {
                    put(LabelKey, "病院");
                    put(IconNameKey, "icon_disaster_hospital");
                    put(GenreCodeKey, "0900400000");
                    put(DispScaleKey, "2000");
                }
            },
            new HashMap<String, String>()
            {
                {
                    put(LabelKey, "学校");
                    put(IconNameKey, "icon_disaster_school");
                    put(GenreCodeKey, "0900500000");
                    put(DispScaleKey, "2000");
                }
            },
            new HashMap<String, String>()
            {
                {
                    put(LabelKey, "駅");
                    put(IconNameKey, "icon_disaster_station");
                    put(GenreCodeKey, "0900600000");
                    put(DispScaleKey, "2000");
                }
            },
            new HashMap<String, String>()
            {
                {
                    put(LabelKey, "役所");
                    put(IconNameKey, "icon_disaster_government");
                    put(GenreCodeKey, "0900700000");
                    put(DispScaleKey, "2000");
                }
            },
            new HashMap<String, String>()
            {
                {
                    put(LabelKey, "警察");
                    put(IconNameKey, "icon_disaster_police");
                    put(GenreCodeKey, "0900800000");
                    put(DispScaleKey, "2000");
                }
            },
            new HashMap<String, String>()
            {
                {
                    put(LabelKey, "コンビニ");
                    put(IconNameKey, "icon_disaster_convenience_store");
                    put(GenreCodeKey, "0900900000");
                    // This entry and the next carry a scale of 200 instead of 2000; this class
                    // only copies the value into the saved file.
                    put(DispScaleKey, "200");
                }
            },
            new HashMap<String, String>()
            {
                {
                    put(LabelKey, "ガソリンスタンド");
                    put(IconNameKey, "icon_disaster_gas_station");
                    put(GenreCodeKey, "0901000000");
                    put(DispScaleKey, "200");
                }
            }
    ));
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Loaded before the adapter is attached, because getView reads enableGenre to set each
        // toggle.
        this.enableGenre = settingLoad();
        
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout rootView = (LinearLayout)inflater.inflate(R.layout.disaster_navi_select_list, null);
        
        Resources resources = getResources();
        
        this.listView = (ListView)rootView.findViewById(R.id.listView);
        this.listView.setAdapter(new ListViewDataAdaper(this));
        // The activity receives scroll events so it can forward them to the ScrollTool's control
        // listener.
        this.listView.setOnScrollListener(this);
        
        this.listView.setCacheColorHint(resources.getColor(R.color.menu_bg));
        this.listView.setFadingEdgeLength(resources.getDimensionPixelSize(R.dimen.list_fading_edge_length));
        this.listView.setVerticalScrollBarEnabled(false);

        ColorDrawable divColor = new ColorDrawable(resources.getColor(R.color.list_divider_color));
        this.listView.setDivider(divColor);
        
        int divHeight = resources.getDimensionPixelSize(R.dimen.list_divider_height);
        this.listView.setDividerHeight(divHeight);
        
        ScrollTool scrollTool = new ScrollTool(this);
        // Binding to this activity makes the tool call the isHas and move methods below.
        scrollTool.bindView(this);
        this.setViewInOperArea(scrollTool);
        this.setViewInWorkArea(rootView);
        
        this.setTitleString("災害関連施設");
        
        this.setGoBackBtnMode(1);
    }
    
    @Override
    public boolean isHasNextPage()
    {
        boolean result = false;
        
        // A row past the last visible one means there is more content below; with 10 rows and the
        // last visible at index 7, for example, the result is true.
        if (this.listView.getLastVisiblePosition() != (this.listView.getCount() - 1))
        {
            result =true;           
        }
        else
        {
            // getChildAt counts only attached views, so the last visible row's child index is
            // lastVisible minus firstVisible.
            View child = this.listView.getChildAt(this.listView.getLastVisiblePosition() - this.listView.getFirstVisiblePosition());
            
            // No child exists before the first layout pass, so nothing is reported below.
            if (child == null)
            {
                return false;
            }
            
            // With the last row visible, there is still more if that row is cut off at the bottom
            // edge.
            if (child.getBottom() > this.listView.getHeight())
            {
                result =true;
            }
        }
        
        return result;
    }

    @Override
    public boolean isHasPreviousPage()
    {
        boolean result = false;
        
        // Mirror of isHasNextPage: either rows lie above the first visible one, or the first row
        // is partly scrolled above the top.
        if (this.listView.getFirstVisiblePosition() != 0)
        {
            result =true;
        }
        else
        {
            View child = this.listView.getChildAt(0);
            
            if (child == null)
            {
                return false;
            }
            
            if (child.getTop() < 0)
            {
                result =true;
            }
        }
        return result;
    }

    @Override
    public void moveNextPage()
    {
        // Jumps one screen of rows: with rows 0 to 4 visible (5 children) in a 10-row list, the
        // target is min(10, 4 + 5) = 9.
        this.listView.smoothScrollToPosition(
                Math.min(this.listView.getCount(), 
                this.listView.getLastVisiblePosition() + this.listView.getChildCount()));
    }

    @Override
    public void movePreviousPage()
    {
        // Moves back one screen, floored at 0: first visible 6 with 5 children targets position 1.
        this.listView.smoothScrollToPosition(
                Math.max(this.listView.getFirstVisiblePosition() - this.listView.getChildCount(), 0));
    }

    /**
     * Set by the ScrollTool through setControlListener and null until then, which onScroll checks.
     */
    private ScrollControlListener m_oListener = null;
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (this.m_oListener != null)
        {
            // Passes the list's current child count rather than the visibleItemCount argument.
            m_oListener.update(firstVisibleItem, this.listView.getChildCount(), totalItemCount);
        }
    }

    @Override
    public void setControlListener(ScrollControlListener controlListener)
    {
        this.m_oListener = controlListener;
    }
    
    /**
     * Adapter over dataSourceList, where row position equals table index.
     */
    private class ListViewDataAdaper extends BaseAdapter
    {
        private Context context;

        public ListViewDataAdaper(Context context)
        {
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses a recycled cell when the list offers one; recycled views come from this
            // adapter, so the cast holds.
            DisasterPOISelectListCell componentView = (DisasterPOISelectListCell)convertView;
            
            if (componentView == null)
            {
                componentView = new DisasterPOISelectListCell(this.context);
            }
            
            componentView.setTag(position);
            
            HashMap<String, String> source = dataSourceList.get(position);
            final String iconName= source.get(IconNameKey);
            final String genreCode = source.get(GenreCodeKey);
            componentView.setTitle(source.get(LabelKey));
            componentView.setIcon(iconName + ".png");
            // The listener is replaced on every bind, so a recycled cell never changes the genre
            // of the row it showed before. It is installed before switchOn below, so switchOn can
            // fire it.
            componentView.setToggleListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean checked)
                {
                    boolean enPOICheck  = enableGenre.contains(genreCode);
                    
                    // switchOn sets the toggle to match the set, so this comparison turns that
                    // callback into a no-op and only a user change triggers a save.
                    if (checked != enPOICheck)
                    {
                        if (checked == true)
                        {
                            enableGenre.add(genreCode);
                            // The whole set is rewritten on each change, not just the toggled
                            // genre.
                            settingSave(enableGenre);
                        }
                        else
                        {
                            enableGenre.remove(genreCode);
                            settingSave(enableGenre);
                        }
                    }
                }
            });
            componentView.switchOn(enableGenre.contains(genreCode));

            return componentView;
        }

        @Override
        public Object getItem(int position)
        {
            return dataSourceList.get(position);
        }

        @Override
        public int getCount()
        {
            return dataSourceList.size();
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
    }
    
    /**
     * Linear search of the table rows by exact genre code, returning the row map or null when none
     * matches; genreCode must be non-null because it is passed to compareTo.
     */
    HashMap<String, String> getDispDataFromGenreCode(String genreCode)
    {
        for (HashMap<String, String> dataMap : dataSourceList)
        {
            String mapGenreCode = dataMap.get(GenreCodeKey);
            
            if (mapGenreCode.compareTo(genreCode) == 0)
            {
                return dataMap;
            }
        }
        
        return null;
    }
    
    /**
     * Prefers the newer settings file and falls back to the older file name only when the newer
     * one cannot be opened; with neither present the empty set is returned, so all genres start
     * switched off.
     */
    private HashSet<String> settingLoad()
    {
        HashSet<String> result = new HashSet<String>();
        
        FileInputStream fileInputStream = null;
        final String settingFilePath = CommonLib.getUserDataDirPath() ;
        
        try
        {
            fileInputStream = new FileInputStream(settingFilePath + "/disaster_navi_poi_setting_new");
        }
        catch (FileNotFoundException e)
        {
            // ファイルが無いので before のファイルを読みにいく
        }
       
        if (fileInputStream == null)
        {
            try
            {
                fileInputStream = new FileInputStream(settingFilePath + "/disaster_navi_poi_setting");
            }
            catch (FileNotFoundException e)
            {
                return result;
            }
        }
           
        // A read error stops reading and keeps the codes collected so far.
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            String line = null;
            
            while ((line = reader.readLine()) != null)
            {
                // Lines hold code,icon,scale; lines with fewer than two comma-separated fields are
                // skipped and only the first field is kept, so
                // "0900100000,icon_disaster_evacuation_area,2000" yields 0900100000.
                String[] splitResult = line.split(",");
                
                if (splitResult.length < 2)
                {
                    continue;
                }
                
                // Codes missing from dataSourceList are still loaded here, but settingSave drops
                // them on the next write.
                result.add(splitResult[0]);
            }
            
            reader.close();
            fileInputStream.close();
        }
        catch (IOException exception)
        {
        }
        
        return result;        
    }
    
    /**
     * Always writes the newer file name, replacing its contents with one code,icon,scale line per
     * enabled genre and leaving the older file untouched; an IO error is ignored, while
     * enableGenre already holds the change.
     */
    private void settingSave(Set<String> enableItemSet)
    {
        final String settingFilePath = CommonLib.getUserDataDirPath();
        
        try
        {
            BufferedWriter writer = new BufferedWriter(new FileWriter(settingFilePath + "/disaster_navi_poi_setting_new"));
            
            // HashSet iteration gives the lines no fixed order, and settingLoad does not depend on
            // it.
            for (String str : enableItemSet)
            {
                // Codes with no row in the table are left out, so unknown codes carried over from
                // an old file disappear here.
                HashMap<String, String> iconNameMap = getDispDataFromGenreCode(str);
                
                if (iconNameMap == null)
                {
                    continue;
                }
                
                writer.write(str + "," + iconNameMap.get(IconNameKey) + "," + iconNameMap.get(DispScaleKey) + "\n");
            }
            
            writer.close();
        }
        catch (IOException exception)
        {
            // 諦める
        }
    }
}
