/*
 * List adapter for SpotData rows, each with a toggle button and a title. The toggle shows the
 * item's status, and a click on it is reported to the host ListView as an item click with id
 * SPOT_LIST_BUTTON_ID. The list's item-click handler can therefore tell a button press from a
 * plain row tap. In landscape each row gets a 60dp left margin.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;

/**
 * <p>タイトル: スポット情報一覧アダプタ</p>
 */
class CustomAdapter extends ArrayAdapter<SpotData>
{
	//地点リスト
    private List<SpotData> list;
	//レイアウトインスタンス
    private LayoutInflater layoutInflater_;
	//アダプタの結果を返すコンテキスト
    Context context;
	//ボタン押下を示すアイテムID
	public static int SPOT_LIST_BUTTON_ID = -1;

    public CustomAdapter(Context context, int textViewResourceId, List<SpotData> objects)
    {
        super(context, textViewResourceId, objects);
        layoutInflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same list object passed to ArrayAdapter, used only for the empty check.
        list = objects;
        this.context = context;
    }

    public View getView(final int position, View convertView, final ViewGroup parent)
    {
    	// Stays null when the list is empty; the row is then returned with its toggle and title
    	// untouched.
    	SpotData item = null;
    	
    	// 作成した地点数分表現
    	if(list.size()!=0)
    		item = getItem(position);
    	
        // A recycled row is reused, so every field set below must be set again for each position.
        if (null == convertView)
        {
        	//初期作成
            convertView = layoutInflater_.inflate(R.layout.drive_contents_settings_row, null);
        }
        // ボタンの状態を地点データと対応させる
        ToggleButton toggleButton = (ToggleButton) convertView
                .findViewById(R.id.button);
        if (null != item)
        {
            // チェック状態
            toggleButton.setChecked(item.getStatus());
            // ボタンリスナーの設定
            toggleButton.setOnClickListener(new View.OnClickListener() {
                // The listener is replaced on every bind, so a recycled row reports the position
                // it now shows; parent must be a ListView for the cast.
                public void onClick(View v)
                {
                	// ボタンの押下を関連付ける
                    ((ListView) parent).performItemClick(v, position,
                   		 SPOT_LIST_BUTTON_ID);
                }
            });
            
         }

        // 項目の表示
        TextView textView = (TextView) convertView.findViewById(R.id.title);
		
		if(null != item)
        {
            textView.setText(item.getTitle());
			
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				// Converts 60dp to pixels with rounding, e.g. density 1.5 gives 90.5, truncated to
				// 90.
				int val = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
				
				LinearLayout rowlayout = (LinearLayout) convertView.findViewById(R.id.rowlayout);
			
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rowlayout.getLayoutParams();
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				
				// Only the left margin changes; top, right and bottom are copied from the row's
				// current parameters.
				params.setMargins(val, param.topMargin, param.rightMargin, param.bottomMargin);
				
				rowlayout.setLayoutParams(params);
			}
        }

        return convertView;
    }
	
	}
